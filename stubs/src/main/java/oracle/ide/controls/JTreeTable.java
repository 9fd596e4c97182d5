// Stand-in for the host IDE framework: a table whose first column is a tree.
package oracle.ide.controls;

public class JTreeTable extends JFastTreeTable
{
  public JTreeTable(TreeTableModel model)
  {
    super(model);
  }
}
