// Stand-in for the host IDE framework: the tree component of a tree explorer.
package oracle.ideimpl.explorer;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class CustomTree extends JTree
{
  public CustomTree(TreeModel model)
  {
    super(model);
  }
}
