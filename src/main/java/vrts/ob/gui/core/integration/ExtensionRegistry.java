package vrts.ob.gui.core.integration;

import java.util.Hashtable;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.gui.extension.IClientExtension;

/**
 * Keeps the client extensions registered for each database.
 *
 */
public class ExtensionRegistry {

    /**
     * Created eagerly, so getExtensionRegistry never returns null.
     */
    private static ExtensionRegistry m_registry = new ExtensionRegistry();

    // database -> ( identifier -> extension )
    private Hashtable m_extensions = new Hashtable();

    /**
     * @return the one registry
     */
    public static ExtensionRegistry getExtensionRegistry() {
        return m_registry;
    }

    /**
     * registers the extension under the identifier for the database
     * @param id - identifier of the extension
     * @param db - database it serves
     * @param ext - the extension
     */
    public synchronized void registerGlobalExtension( String id, IContainer db, IClientExtension ext ) {
        // The key is the database's equals; the stub database keeps Object identity, so two of one
        // name are separate keys.
        Hashtable ids = (Hashtable)m_extensions.get( db );
        if( ids == null ) {
            ids = new Hashtable();
            m_extensions.put( db, ids );
        }
        // A second registration under the same identifier for the same database replaces the
        // first.
        ids.put( id, ext );
    }

    /**
     * gets the extension registered under the identifier for the database,
     * else for the parent container
     * @param id - identifier of the extension
     * @param db - database
     * @param parent - parent container of the data
     * @return the extension or null if none is registered
     */
    public synchronized IClientExtension getGlobalExtension( String id, IContainer db, IContainer parent ) {
        // The database's own registration wins; the parent's is used only when the database has
        // none under the identifier.
        IClientExtension ext = getExtension( id, db );
        if( ext == null ) {
            ext = getExtension( id, parent );
        }
        return ext;
    }

    private IClientExtension getExtension( String id, IContainer db ) {
        // Hashtable throws on a null key, so a null database or parent finds nothing instead.
        if( db == null ) return null;
        Hashtable ids = (Hashtable)m_extensions.get( db );
        return ids == null ? null : (IClientExtension)ids.get( id );
    }
}
