package vrts.ob.gui.globalobject;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.INavigationView;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.integration.ExtensionRegistry;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.isis.ISISNavigationalView;
import vrts.ob.gui.isis.ISISTreeNode;
import vrts.ob.gui.utils.DatabaseUtility;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.GUIObject;
import vrts.ob.gui.views.tree.ObTreeNode;

/**
 * This class contains the utility methods for manipulating the
 * global tree.
 *
 */
public class GlobalObjectUtility {

    /**
     * gets the navigational view.
     * @return the INavigationView or null if the skin is not ISIS
     */
    private static ISISNavigationalView getNavigationalView() {
        ISISNavigationalView navView = null;
        INavigationView v = Environment.getCurrentSkinObject().getNavigationalView();
        // the view may be null or of another type, so check before the cast
        if( v instanceof ISISNavigationalView ) {
            navView = (ISISNavigationalView)v;
        }
        return navView;
    }

    /**
     * this method gets the tree node in the global tree corresponding
     * to the passed data
     * @param  data - passed ob data
     * @return treenode corresponding to this in the global tree
     */
    public static synchronized ObTreeNode getGlobalTreeNode( IData data ) {
        return searchForNode( data );
    }
    /**
     * add the passed object as a global node
     * @param  data - the passed object
     * @param  pos - position for adding in tree
     * @param  db - data base
     * @param  rootGuid - identifier used for loading the global extension
     * @return tree node if added otherwise null
     * @exception GlobalObjectNotSupportedException if no global object support provided by skin
     */

    public static synchronized ObTreeNode addGlobalNodeToTree(IData data,
                                                              int pos,
                                                              IContainer db,
                                                              GUID rootGuid ) throws GlobalObjectNotSupportedException {

        ISISNavigationalView v = getNavigationalView();
        if( v == null) {
            return null;
        }

        if( data == null ) return null;
        if( data instanceof GUIObject == false) return null;

        IClientExtension ext = null;
        GUIObject guiObj = (GUIObject)data;
        ISISTreeNode node = (ISISTreeNode)searchForNode( data );
        // search for this object in the tree

        if( node == null ) { // not in tree
            // add it to the global database
            DatabaseUtility.addUtilityObject( guiObj );

            // do extension loading only the first time
            if( rootGuid != null ) {
                // A failure here is logged and swallowed, so the node is still added without an
                // extension.
                try {
                    ext = getGlobalExtension(db, rootGuid.toString(), guiObj );
                }
                catch( Throwable e ) {
                    Debug.write( e );
                    ext = null;
                }
                finally {
                    // Runs whether or not the lookup succeeded, so a failed extension load still
                    // leaves the object with a null extension instead of a stale one.
                    guiObj.setClientExtension( ext );
                }
            }


            node=new ISISTreeNode( guiObj ); // new node
            // to be added

            node.setHasExpandedBefore( true );
            // A new node starts from a cleared count, so the increment below leaves it at exactly
            // one for the first holder.
            guiObj.resetRefCount( );

            // check that the insert has to be done from Event dispatch Thread
            try {
                // Tree model changes must happen on the event dispatch thread. invokeAndWait from
                // that thread would throw, so it is called directly there and handed over from any
                // other thread.
                if( SwingUtilities.isEventDispatchThread() ) {
                    // just insert it
                    v.insertNodeAtRootLevel( node, pos );

                } else {
                    // do this from Swing Thread
                    SwingUtilities.invokeAndWait( new InsertThread( node, pos) );
                }
            }
            catch( Throwable e ) {
                // This branch is empty, so the failure is logged either way. The node is not in
                // the tree, but the object has still been added to the utility database and its
                // count is still incremented below.
                if( Environment.debug ) {
                }
                Debug.write( "Inserting a Global node failed");
                Debug.write( e );
            }
        }
        else // already in the tree
        {
            // When the node already exists, the count is kept on the GUIObject stored in the tree,
            // not on the passed instance, which may be a different object for the same data.
            guiObj = (GUIObject) node.getDataObject();
        }
        // Reached on both paths, so every successful add, whether it creates the node or finds an
        // existing one, raises the count by one. removeGlobalNodeFromTree takes the node out only
        // when the count falls back to zero, so each add must be matched by one remove.
        guiObj.incrementRefCount();
        return node;
    }

    /**
     *  search for the tree node corresponding to the data.
     *  Not synchronized: it also runs on the event dispatch thread while
     *  a synchronized caller waits there in invokeAndWait.
     */
    private static ObTreeNode searchForNode( IData data  ) {

        if( data == null ) return null;

        ISISNavigationalView view = getNavigationalView();
        if( view == null ) return null;

        ObTreeNode node = null;
        Vector v = view.getNodeVector( data );

        if( v != null  && v.size() >0) {
            // Only the first node found for the data is used, even if the view holds several.
            node = (ObTreeNode)v.elementAt(0);
        }

        return node;
    }

    /**
     * helper class for adding from EventDispatching thread
     */
    private static class InsertThread implements Runnable {
        ObTreeNode  m_node;
        int         m_index;
        ISISNavigationalView m_tree;
        public InsertThread( ObTreeNode node, int index ) {
            m_node = node;
            m_index = index;
            // The view is looked up when the runnable is built, not when it runs, so a skin change
            // in between uses the earlier view. A null view makes run a no-op.
            m_tree = getNavigationalView();
        }

        public void run() {
            if( m_tree != null ) {
                m_tree.insertNodeAtRootLevel( m_node, m_index );
            }
        }
    }
    /**
     * helper method for inserting the child node.
     */
    private static ObTreeNode insertChildNode( ISISNavigationalView view,
                                               IData parent,
                                               IData child,
                                               int pos ) {
        ObTreeNode retVal = null;
        if( view != null ) {

            ObTreeNode pNode = searchForNode( parent );
            if( pNode == null ) {
                return null;
            }
            // The existing child is reused if present, so inserting the same child twice never
            // creates a duplicate node.
            ObTreeNode tryNode = pNode.getChildByObject( child );
            if( tryNode == null ) {
                retVal = new ISISTreeNode( child );
                // A position of -1 is passed through unchanged by addChildToGlobalNode, and its
                // meaning is left to insertNodeInto.
                view.insertNodeInto( retVal, pNode, pos );
            }
            else {
                retVal = tryNode;
            }
        }
        return retVal;
    }
    /**
     * helper class for removing a node from the parent
     * from the event dispatch thread
     */
    private static class RemoveThread implements Runnable {
        ObTreeNode m_node;
        ISISNavigationalView m_tree;
        public RemoveThread( ObTreeNode node ) {
            m_node = node;
            m_tree = getNavigationalView();
        }
        public void run() {
            if( m_tree != null ) {
                m_tree.removeNodeFromParent( m_node );
            }
        }
    }

    /**
     * helper class for removing children of the node
     */
    private static class RemoveChildren implements Runnable {
        IData           m_parentObj;
        IContainer      m_db;
        ISISNavigationalView m_tree;
        int             m_count;

        public RemoveChildren( ISISNavigationalView view,
                               IData p,
                               IContainer db) {
            m_parentObj = p;
            m_db = db;
            m_tree = view;
        }

        public void run ( ) {
            // The count is read through getRemovalCount only after invokeAndWait returns, so the
            // caller sees the value written here.
            m_count = removeChildrenFromNode( m_tree, m_parentObj, m_db );
        }

        public int getRemovalCount() {
            return m_count;
        }
    }
    /**
     * helper class for removing a child node from the parent.
     */
    private static class RemoveChild implements Runnable {
        IData m_parentObj;
        IData m_childObj;
        ISISNavigationalView m_tree;

        ObTreeNode m_childNode;

        public RemoveChild(ISISNavigationalView view,
                           IData p,
                           IData child ) {

            m_parentObj = p;
            m_childObj = child;
            m_tree = view;

        }

        public void run() {
            // The result is null when the parent node or the child node is not found, and callers
            // use that to skip updating the object.
            m_childNode = removeChildFromNode(m_tree, m_parentObj, m_childObj );
        }

        public ObTreeNode getRemovedNode() {
            return m_childNode;
        }
    }

    /**
     * helper class for inserting a child node under the parent
     */
    private static class InsertChild implements Runnable {
        IData m_parentObj;
        IData m_childObj;
        int   m_index;

        ISISNavigationalView m_tree;

        ObTreeNode m_childNode;

        public InsertChild( IData childObj, IData parentObj, int index) {
            m_parentObj = parentObj;
            m_childObj = childObj;
            m_tree = getNavigationalView();
            m_index = index;
        }

        public void run() {
            m_childNode = insertChildNode( m_tree, m_parentObj, m_childObj, m_index );
        }

        public ObTreeNode getInsertedNode() {
            return m_childNode;
        }
    }

    /**
     * add a child to the global node
     * @param parent  parent of this child
     * @param childObj object to add
     */
    public static synchronized ObTreeNode addChildToGlobalNode( IData parent, IData childObj )
        throws GlobalObjectNotSupportedException {

        if( parent == null ) return null;

        try {
            if( parent instanceof GUIObject == false ) {
                return null;
            }
        }
        catch( Throwable e ) {
            throw new GlobalObjectNotSupportedException("parent not global object" );
        }
        ISISTreeNode child = null;
        GUIObject parentObj = null;
        parentObj = (GUIObject)parent;

        // Unlike the other public methods, a null view is not checked here. insertChildNode then
        // returns null, yet the object is still given the child and listeners are notified.
        ISISNavigationalView view = getNavigationalView();

        try {
            if( SwingUtilities.isEventDispatchThread() ) {
                child = (ISISTreeNode )insertChildNode( view, parent, childObj, -1 );
            }
            else {
                InsertChild insChild = new InsertChild( childObj, parent, -1 );
                SwingUtilities.invokeAndWait( insChild );
                child = (ISISTreeNode )insChild.getInsertedNode();
            }

            // update the object also
            if( parentObj != null ) {
                // The object's own child list is updated even when the parent has no node in the
                // tree and child comes back null.
                parentObj.addChild( childObj );
                EventHelper.updateForChildChange( parentObj );
            }
        }
        catch( Throwable e ) {
            Debug.write( e );
            // Any failure during insert or update is reported with this same message, so it does
            // not prove that the parent is of the wrong type.
            throw new GlobalObjectNotSupportedException("parent not global object" );
        }

        return child;
    }
    /**
     * helper method for removing all the children of a node
     * that belong to the passed container
     */
    private static int removeChildrenFromNode( ISISNavigationalView view,
                                               IData p,
                                               IContainer db ) {

        if( view == null || p == null || db == null) {
            return 0;
        }

        int removeCount = 0;
        ObTreeNode currentNode = null;
        GUIObject parent = null;

        // The callers only reach this after checking that p is a GUIObject.
        parent = (GUIObject)p;
        // get the tree node first
        DefaultMutableTreeNode  node = searchForNode( p );
        if( node != null ) { // safety net
            // The loop walks backwards so removing a child does not shift the indices of children
            // not yet visited.
            for( int i=node.getChildCount()-1; i>=0; i-- ) {
                currentNode = (ObTreeNode)node.getChildAt( i );
                // only data nodes of the passed container are removed
                Object userObj = currentNode.getUserObject();
                if( userObj instanceof IData ) {
                    IData obj = (IData)userObj;
                    // This compares identity, not equality, so only children whose parent
                    // container is this exact db instance are removed.
                    if( db == obj.getParentContainer() ) {
                        view.removeNodeFromParent( currentNode );
                        // The tree node and the object's child list are kept in step, one removal
                        // each, and each pair is counted once.
                        parent.removeChild( obj );
                        removeCount++;
                    }
                }
            }
        }
        return removeCount;
    }

    /**
     * helper method for removing the child from the parent
     */
    private static ObTreeNode removeChildFromNode( ISISNavigationalView view,
                                                   IData p,
                                                   IData child ) {

        if( view == null || p == null || child == null ) {
            return null;
        }

        ObTreeNode node = null;
        ObTreeNode parentNode = searchForNode( p );
        if( parentNode != null ) {
            node = parentNode.getChildByObject( child );
            if( node != null ) {
                view.removeNodeFromParent( node );
            }
        }
        return node;
    }


    /**
     * method to remove the Global Child Node from the parent
     * @param parent Parent ob object
     * @param child ob object to be removed
     * @return node removed or null, if none removed
     */
    public static ObTreeNode removeChildFromGlobalNode( IData parent,
                                                        IData child )
        throws GlobalObjectNotSupportedException {

        if( parent == null ) {
            return null;
        }

        try {
            if( parent instanceof GUIObject == false ) {
                return null;
            }
        }
        catch( Throwable e ) {
            Debug.write( e );
            throw new GlobalObjectNotSupportedException("parent not global object" );
        }

        ISISNavigationalView view = getNavigationalView();
        if( view == null ) {
            return null;
        }

        ISISTreeNode retVal = null;
        GUIObject parentObj = null;

        parentObj = (GUIObject)parent;

        try {
            if( SwingUtilities.isEventDispatchThread() ) {
                retVal = (ISISTreeNode)removeChildFromNode( view, parent,  child );
            }
            else {
                RemoveChild obj = new RemoveChild( view, parent, child );
                SwingUtilities.invokeAndWait( obj );
                retVal = (ISISTreeNode)obj.getRemovedNode();
            }
            // check that object was actually removed
            if( retVal != null   && parentObj != null ) {
                parentObj.removeChild( child );
                EventHelper.updateForChildChange( parentObj );
            }
        }
        catch( Throwable e ) {
            Debug.write( e );
            throw new GlobalObjectNotSupportedException("Removal of Child failed" );
        }

        return retVal;
    }
    /**
     * removes all the children from the parent node
     */
    public static int removeChildrenFromGlobalNode( IData p,
                                                    IContainer db)
        throws GlobalObjectNotSupportedException {

        GUIObject parent = null;
        int removeCount = 0;
        ISISNavigationalView view;
        try {
            if( p instanceof GUIObject == false ) {
                return removeCount;
            }
            parent = (GUIObject)p;
        }
        catch( Throwable e ) {
            Debug.write( e );
            throw new GlobalObjectNotSupportedException("parent not global object" );
        }

        view = getNavigationalView();
        if( view == null ) {
            return removeCount;
        }

        try {
            if( SwingUtilities.isEventDispatchThread() ) {
                removeCount = removeChildrenFromNode( view, p, db );
            }
            else {
                RemoveChildren obj = new RemoveChildren( view, p , db);
                SwingUtilities.invokeAndWait( obj );
                removeCount = obj.getRemovalCount();
            }

            // Listeners are notified only when something was removed. A null db or a missing
            // parent node gives 0 and no event.
            if( removeCount != 0 ) {
                // some were removed. Update the listeners of the parent also
                EventHelper.updateForChildChange( parent );
            }
        }
        catch( Throwable e ) {
            Debug.write( e );
            throw new GlobalObjectNotSupportedException("removal of children failed" );
        }
        return removeCount;
    }
    /**
     * remove the node related the passed data
     * @param data - data whose node to be removed
     * @return true if removed else false
     * @exception GlobalObjectNotSupportedException if no global object support
     */
    public static synchronized boolean removeGlobalNodeFromTree( IData data )
        throws GlobalObjectNotSupportedException {

        if( data == null ) return false;
        try {
            if( data instanceof GUIObject == false ) {
                return false;
            }
        }
        catch( Throwable e ) {
            Debug.write( e );
            throw new GlobalObjectNotSupportedException("Object to be removed not global object" );
        }
        boolean retVal = false;

        try {
            ISISNavigationalView v = getNavigationalView();
            if( v == null ) return false;

            Vector vect = null;
            // get the vector from the navigational view
            vect = v.getNodeVector( data );


            if( vect != null && vect.size() > 0 ) {


                ISISTreeNode node = (ISISTreeNode) vect.elementAt( 0 );

                // The count is kept on the object stored in the tree, as addGlobalNodeToTree does.
                GUIObject guiObj = (GUIObject)node.getDataObject();
                // The count is decremented before the check, so with two holders the first remove
                // returns false and leaves the node in place. Only the second actually removes it.
                guiObj.decrementRefCount();

                // The decrement happens only when a node exists. If the data has no node, the
                // count is left alone and false is returned.
                if( guiObj.getRefCount() > 0 ) {
                    // do not remove as some one else also wants this
                    return retVal;
                }

                // check that this will has to be done from the SwingThread
                try {

                    if( SwingUtilities.isEventDispatchThread() ) {
                        v.removeNodeFromParent( node );
                    }
                    else {
                        // do this from Swing Thread
                        SwingUtilities.invokeAndWait( new RemoveThread( node ) );
                    }
                    // Set only if the removal did not throw. A failure here is logged but the
                    // decremented count is not restored.
                    retVal = true;
                }
                catch( Throwable e ) {
                    if( Environment.debug ) {
                    }
                    Debug.write("Removing Global Node from tree failed ");
                    Debug.write( e );
                }

            }
        }
        catch( NoSuchMethodError e ) {
            Debug.write( e );
            throw new GlobalObjectNotSupportedException("Remove global node from tree failed" );
        }
        catch( Throwable e ) {
            Debug.write( e );
            retVal = false;
        }

        return retVal;
    }


    /**
     * get the  global extension. This should be tried only after
     * loading the CI with the correct parent
     * @param db  - database
     * @param strNodeID - identifier for the extension
     * @param data - the data whose parent container is used
     * @return extension if found otherwise null
     */
    private static IClientExtension getGlobalExtension(IContainer db,
                                                       String strNodeID,
                                                       IData data ) throws GlobalObjectNotSupportedException {

        IClientExtension retVal = null;
        ExtensionRegistry reg = null;
        reg = ExtensionRegistry.getExtensionRegistry();

        try {
            // The extension is looked up by identifier together with both the given database and
            // the parent container of the data. Any failure becomes
            // GlobalObjectNotSupportedException, which addGlobalNodeToTree catches and turns
            // into a null extension.
            retVal = reg.getGlobalExtension( strNodeID,
                                             db,
                                             data.getParentContainer() );
        }
        catch( Throwable e ) {
            Debug.write( e );
            if( Environment.debug ) {
                Debug.write("Global Extension loading failed");
            }
            throw new GlobalObjectNotSupportedException("Get node for idetifier failed" );
        }
        return retVal;
    }
    /**
     * Destroy the global object for this guid
     * @return true if removed, else false
     * @exception GlobalObjectNotSupportedException if this is not the feature of the skin
     */
    public static boolean destroyGlobalObject( GUID guid )
        throws GlobalObjectNotSupportedException {

        boolean retVal = false;
        // A null guid returns false without calling the database.
        if( guid == null )
        {
            return retVal;
        }

        try {
            // Any error from the database call is reported as the feature not being supported,
            // whatever its actual cause.
            retVal = DatabaseUtility._removeRootNode( guid );
        }
        catch( Throwable e ) {
            Debug.write( e );
            throw new GlobalObjectNotSupportedException("Feature Not supported");
        }
        return retVal;
    }

    /**
     * get the global object for guid & identifier
     * @param guid of this global node
     * @param identifier
     * @return the global ob data, null if not found
     * @exception GlobalObjectNotSupportedException if the skin does not support this API
     */
    public static IData getGlobalObject( GUID guid, String identifier )
        throws GlobalObjectNotSupportedException {
        IData retVal = null;
        try {
            // Unlike destroyGlobalObject, a null guid is passed straight to the database call, and
            // whatever that call throws becomes GlobalObjectNotSupportedException.
            retVal = DatabaseUtility._getRootNode( guid, identifier );
        }
        catch( Throwable e ) {
            Debug.write( e );
            throw new GlobalObjectNotSupportedException("Feature Not supported");
        }
        return retVal;

    }
}
