package oracle.dmt.javatools.ui.table.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The cell renderer of a GenericTable: hands the cell to the given renderer (a plain label if
 * none) and aligns it as the table's GenericTableModel asks.
 */
public class GenericTableCellRenderer implements TableCellRenderer {

  private final TableCellRenderer _renderer;

  public GenericTableCellRenderer() {
    this(new DefaultTableCellRenderer());
  }

  public GenericTableCellRenderer(TableCellRenderer renderer) {
    _renderer = renderer;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    Component c = _renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // Only a DefaultTableCellRenderer component can take an alignment. Components from other
    // renderers, and tables whose model is not a GenericTableModel, are returned as rendered.
    if (c instanceof DefaultTableCellRenderer && table.getModel() instanceof GenericTableModel) {
      // The model numbers its alignments by model column, and the view column differs from it once
      // columns are moved or hidden.
      int modelCol = table.convertColumnIndexToModel(column);
      ((DefaultTableCellRenderer)c).setHorizontalAlignment(((GenericTableModel)table.getModel()).getColumnAlignment(modelCol));
    }
    return c;
  }
}
