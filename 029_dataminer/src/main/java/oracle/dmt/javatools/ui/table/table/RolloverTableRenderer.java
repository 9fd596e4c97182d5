/*
 * Wraps another cell renderer and shades the unselected row under the mouse in a GenericTable.
 * Every other unselected cell gets the table's own background.
 */
package oracle.dmt.javatools.ui.table.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps a column's renderer and shades the row under the mouse.
 */
public class RolloverTableRenderer implements TableCellRenderer {

  private final TableCellRenderer _baseRenderer;

  public RolloverTableRenderer(TableCellRenderer baseRenderer) {
    _baseRenderer = baseRenderer;
  }

  public TableCellRenderer getBaseRenderer() {
    return _baseRenderer;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    Component c = _baseRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The row here is a view row, as is getRolloverRow, which comes from rowAtPoint. Selected
    // cells keep the base renderer's colours.
    if (!isSelected && table instanceof GenericTable && ((GenericTable)table).getRolloverRow() == row) {
      Color bg = table.getBackground();
      // Red and green drop by 16, clamped at 0, and blue stays, so a white background
      // (255,255,255) becomes (239,239,255).
      c.setBackground(new Color(Math.max(bg.getRed() - 16, 0), Math.max(bg.getGreen() - 16, 0), bg.getBlue()));
    }
    else if (!isSelected) {
      // Renderer components are reused across cells, so the shade set for the rollover row must be
      // cleared here.
      c.setBackground(table.getBackground());
    }
    return c;
  }
}
