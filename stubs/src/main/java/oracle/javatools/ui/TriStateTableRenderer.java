// Stand-in for the host IDE's UI toolkit: shows a TriStateCheckBox.State table cell as a tri-state check box.
package oracle.javatools.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TriStateTableRenderer extends TriStateCheckBox implements TableCellRenderer
{
  public TriStateTableRenderer()
  {
    setHorizontalAlignment(CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    setState(value instanceof TriStateCheckBox.State ? (TriStateCheckBox.State) value : TriStateCheckBox.State.FALSE);
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    return this;
  }
}
