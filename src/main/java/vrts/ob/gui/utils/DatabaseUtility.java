package vrts.ob.gui.utils;

import java.util.Vector;

import vrts.ob.ci.lang.dom.GUID;

/**
 * The utility database, which keeps the global objects in memory.
 *
 */
public class DatabaseUtility {

    private static Vector m_utilityObjects = new Vector();

    /**
     * keeps the object, once
     * @param obj - the global object
     */
    public static synchronized void addUtilityObject( GUIObject obj ) {
        // Matched by GUIObject equals, so a later object with the same GUID and identifier is not
        // kept; the first one stays.
        if( m_utilityObjects.contains( obj ) == false ) {
            m_utilityObjects.addElement( obj );
        }
    }

    /**
     * gets the kept object of the GUID and identifier
     * @param guid - GUID of the object
     * @param identifier - identifier of the object
     * @return the object or null if not kept
     */
    public static synchronized GUIObject _getRootNode( GUID guid, String identifier ) {
        // A probe with a null parent still finds the kept object, because equals ignores the
        // parent.
        int i = m_utilityObjects.indexOf( new GUIObject( guid, identifier, null ) );
        return i < 0 ? null : (GUIObject)m_utilityObjects.elementAt( i );
    }

    /**
     * drops the kept objects of the GUID
     * @param guid - GUID of the objects
     * @return true if any was dropped
     */
    public static synchronized boolean _removeRootNode( GUID guid ) {
        boolean removed = false;
        // Walks backwards so that removing at i does not shift entries not yet checked; every
        // identifier kept under the GUID is dropped.
        for( int i=m_utilityObjects.size()-1; i>=0; i-- ) {
            if( guid.equals( ((GUIObject)m_utilityObjects.elementAt( i )).getGUID() ) ) {
                m_utilityObjects.removeElementAt( i );
                removed = true;
            }
        }
        return removed;
    }
}
