// Stand-in for the host IDE framework: a tree whose nodes have column values.
package oracle.ide.controls;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel
{
  int getColumnCount();

  String getColumnName(int column);

  Class getColumnClass(int column);

  Object getValueAt(Object node, int column);

  boolean isCellEditable(Object node, int column);

  void setValueAt(Object value, Object node, int column);
}
