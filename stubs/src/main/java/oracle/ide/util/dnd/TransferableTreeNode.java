// Stand-in for the host IDE framework: the flavour under which a dragged tree node travels.
package oracle.ide.util.dnd;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.DefaultMutableTreeNode;

public class TransferableTreeNode
{
  public static final DataFlavor TREE_NODE_FLAVOR =
    new DataFlavor(DefaultMutableTreeNode.class, "Tree node");
}
