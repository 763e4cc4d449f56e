package vrts.ob.gui.utils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.gui.extension.IClientExtension;

/**
 * An ob object as the client keeps it: its GUID and identifier, its
 * children, the count of its holders and its client extension.
 *
 */
public class GUIObject implements IData {

    private GUID                  m_guid;
    private String                m_identifier;
    private IContainer            m_parent;
    private int                   m_refCount;
    private IClientExtension      m_clientExtension;
    private Vector                m_children = new Vector();
    /**
     * Events carry this object as their source.
     */
    private PropertyChangeSupport m_listeners = new PropertyChangeSupport( this );

    /**
     * @param guid - GUID of the object
     * @param identifier - identifier of the object
     * @param parent - database that holds the object
     */
    public GUIObject( GUID guid, String identifier, IContainer parent ) {
        m_guid = guid;
        m_identifier = identifier;
        m_parent = parent;
    }

    public IContainer getParentContainer() {
        return m_parent;
    }

    /**
     * @return the GUID of this object
     */
    public GUID getGUID() {
        return m_guid;
    }

    /**
     * equal to another object of the same GUID and identifier
     */
    public boolean equals( Object obj ) {
        if( obj instanceof GUIObject == false ) {
            return false;
        }
        GUIObject other = (GUIObject)obj;
        // The parent container is not compared, so the same GUID and identifier from two databases
        // are equal; a null GUID or identifier throws.
        return m_guid.equals( other.m_guid ) && m_identifier.equals( other.m_identifier );
    }

    public int hashCode() {
        // Built from the GUID alone, which stays consistent with equals; objects that differ only
        // in identifier share a hash.
        return m_guid.hashCode();
    }

    /**
     * @return the identifier, which the tree shows
     */
    public String toString() {
        // The tree shows this, since DefaultMutableTreeNode.toString uses the user object's
        // toString.
        return m_identifier;
    }

    /**
     * clears the count of holders
     */
    public void resetRefCount() {
        m_refCount = 0;
    }

    /**
     * counts one more holder
     */
    public void incrementRefCount() {
        m_refCount++;
    }

    /**
     * counts one holder less
     */
    public void decrementRefCount() {
        // Nothing here stops the count at 0.
        m_refCount--;
    }

    /**
     * @return the count of holders
     */
    public int getRefCount() {
        return m_refCount;
    }

    /**
     * @param ext - the client extension of this object
     */
    public void setClientExtension( IClientExtension ext ) {
        m_clientExtension = ext;
    }

    /**
     * @return the client extension of this object, null if none
     */
    public IClientExtension getClientExtension() {
        return m_clientExtension;
    }

    /**
     * adds the child, once
     * @param child - child to add
     */
    public void addChild( IData child ) {
        // Matched by equals, so an equal child from another instance is ignored and the first
        // stays.
        if( m_children.contains( child ) == false ) {
            m_children.addElement( child );
        }
    }

    /**
     * @param child - child to remove
     */
    public void removeChild( IData child ) {
        // Removes the first equal element; addChild never keeps more than one.
        m_children.removeElement( child );
    }

    /**
     * @return vector of the children, IData each
     */
    public Vector getChildren() {
        // The live vector, not a copy: changes made by callers change the children, and this
        // vector is what the "children" event carries.
        return m_children;
    }

    /**
     * @param l - listener told of the changes of this object
     */
    public void addPropertyChangeListener( PropertyChangeListener l ) {
        m_listeners.addPropertyChangeListener( l );
    }

    /**
     * tells the listeners that the property changed
     * @param name - name of the property
     * @param oldValue - value before
     * @param newValue - value now
     */
    public void firePropertyChange( String name, Object oldValue, Object newValue ) {
        // PropertyChangeSupport fires nothing when the old and new values are both non-null and
        // equal.
        m_listeners.firePropertyChange( name, oldValue, newValue );
    }
}
