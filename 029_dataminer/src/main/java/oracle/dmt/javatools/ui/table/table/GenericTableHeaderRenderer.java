package oracle.dmt.javatools.ui.table.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The header renderer a GenericTable installs: the column name, bold-free, with the header's
 * look; its alignment may be changed by the table's users.
 */
public class GenericTableHeaderRenderer extends DefaultTableCellRenderer {

  public GenericTableHeaderRenderer() {
    setHorizontalAlignment(LEFT);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    // Selection and focus are passed as false, so a header cell never takes the selected or
    // focused look.
    super.getTableCellRendererComponent(table, value, false, false, row, column);
    // The table or its header may be null. The font and colours are then left as the superclass
    // set them.
    if (table != null && table.getTableHeader() != null) {
      setFont(table.getTableHeader().getFont());
      setBackground(table.getTableHeader().getBackground());
      setForeground(table.getTableHeader().getForeground());
    }
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    return this;
  }
}
