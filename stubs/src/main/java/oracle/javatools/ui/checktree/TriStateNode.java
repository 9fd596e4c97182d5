// Stand-in for the host IDE's UI toolkit: a tree node with a tri-state check.
package oracle.javatools.ui.checktree;

public class TriStateNode extends javax.swing.tree.DefaultMutableTreeNode
{
}
