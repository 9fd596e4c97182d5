// Stand-in for the host IDE framework: the host's tree component.
package oracle.ide.controls.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class CustomJTree extends JTree
{
  public CustomJTree(TreeModel model)
  {
    super(model);
  }
}
