package oracle.dmt.dataminer.controls;

import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Class that is representative of a tree node.
 */
public class BaseTreeTableNode extends DefaultMutableTreeNode {

    /**
     * Listeners are accepted and discarded; none is ever notified.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }
}
