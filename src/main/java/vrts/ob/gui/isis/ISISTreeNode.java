package vrts.ob.gui.isis;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.views.tree.ObTreeNode;

/**
 * A node of the ISIS navigation tree.
 *
 */
public class ISISTreeNode extends ObTreeNode {

    /**
     * False until setHasExpandedBefore sets it, so a new node counts as never expanded.
     */
    private boolean m_hasExpandedBefore;

    /**
     * makes the node for the data
     * @param data - the data shown by this node
     */
    public ISISTreeNode( IData data ) {
        super( data );
    }

    /**
     * @param expanded - whether the node has been expanded before
     */
    public void setHasExpandedBefore( boolean expanded ) {
        m_hasExpandedBefore = expanded;
    }
}
