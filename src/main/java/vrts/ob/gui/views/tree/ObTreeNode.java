package vrts.ob.gui.views.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import vrts.ob.ci.dom.IData;

/**
 * A tree node that shows an ob data object.
 *
 */
public class ObTreeNode extends DefaultMutableTreeNode {

    /**
     * makes the node for the data
     * @param data - the data shown by this node
     */
    public ObTreeNode( IData data ) {
        super( data );
    }

    /**
     * @return the data shown by this node
     */
    public IData getDataObject() {
        // Throws ClassCastException if setUserObject was given something other than IData.
        return (IData)getUserObject();
    }

    /**
     * gets the first child node whose data equals the passed one
     * @param data - the data to look for
     * @return the child node or null if none
     */
    public ObTreeNode getChildByObject( IData data ) {
        // Direct children only, and the first match wins; the data's equals decides, and null data
        // throws.
        for( int i=0; i<getChildCount(); i++ ) {
            ObTreeNode child = (ObTreeNode)getChildAt( i );
            if( data.equals( child.getDataObject() ) ) {
                return child;
            }
        }
        return null;
    }
}
