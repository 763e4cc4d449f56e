package vrts.ob.gui.isis;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.INavigationView;
import vrts.ob.gui.views.tree.ObTreeNode;

/**
 * The navigation tree of the ISIS skin. Its root is hidden, so the
 * nodes at root level are the first rows. Changes go through the
 * tree model, so the tree on screen follows them.
 *
 */
public class ISISNavigationalView extends JTree implements INavigationView {

    public ISISNavigationalView() {
        // The root holds null data, so getNodeVector never matches it for data whose equals
        // rejects null.
        super( new DefaultTreeModel( new ObTreeNode( null ) ) );
        // Hidden, so root-level nodes are the first rows; show in the example skips the root too.
        setRootVisible( false );
        setShowsRootHandles( true );
    }

    private DefaultTreeModel getTreeModel() {
        return (DefaultTreeModel)getModel();
    }

    /**
     * gets every node of the tree, in tree order, whose data equals the passed one
     * @param data - the data to look for
     * @return vector of the nodes found
     */
    public Vector getNodeVector( IData data ) {
        Vector nodes = new Vector();
        // Preorder: the root comes first and each parent's node comes before its children's nodes.
        Enumeration e = ((ObTreeNode)getTreeModel().getRoot()).preorderEnumeration();
        while( e.hasMoreElements() ) {
            ObTreeNode node = (ObTreeNode)e.nextElement();
            // Matched by the data's equals, so for a GUIObject any node with the same GUID and
            // identifier counts, not just the same instance.
            if( data.equals( node.getDataObject() ) ) {
                nodes.addElement( node );
            }
        }
        return nodes;
    }

    /**
     * inserts the node at the root level
     * @param node - node to insert
     * @param pos - position, any other than 0 to the child count appends
     */
    public void insertNodeAtRootLevel( ObTreeNode node, int pos ) {
        insertNodeInto( node, (ObTreeNode)getTreeModel().getRoot(), pos );
    }

    /**
     * inserts the child node under the parent node
     * @param child - node to insert
     * @param parent - parent node
     * @param pos - position, any other than 0 to the child count appends
     */
    public void insertNodeInto( ObTreeNode child, ObTreeNode parent, int pos ) {
        // With 3 children, -1 or 7 becomes 3 and appends, while 0 to 3 are kept; an out-of-range
        // index would otherwise make DefaultMutableTreeNode throw.
        if( pos < 0 || pos > parent.getChildCount() ) {
            pos = parent.getChildCount();
        }
        // Going through the model fires the insert event, so the JTree on screen updates.
        getTreeModel().insertNodeInto( child, parent, pos );
    }

    /**
     * removes the node from its parent
     * @param node - node to remove
     */
    public void removeNodeFromParent( ObTreeNode node ) {
        // DefaultTreeModel throws IllegalArgumentException for a node that has no parent.
        getTreeModel().removeNodeFromParent( node );
    }
}
