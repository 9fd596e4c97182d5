package oracle.dbtools.raptor.controls.grid;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of a result set grid: a grid cell shows its display value for the column's width,
 * any other value its text; null shows as an empty cell.
 */
public class ResultSetTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null is passed so that the default renderer sets no text of its own. It still applies
        // the selection and focus colours.
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        String text = ""; //$NON-NLS-1$
        if (value instanceof RaptorGridCell) {
            RaptorGridCell cell = (RaptorGridCell)value;
            if (cell.getCellData() != null) {
                // With no table, or a column out of range, the whole value is shown.
                int width = table != null && column >= 0 && column < table.getColumnCount() ? table.getColumnModel().getColumn(column).getWidth() : Integer.MAX_VALUE;
                text = cell.getDisplayValue(width);
            }
        } else if (value != null) {
            text = value.toString();
        }
        label.setText(text);
        return label;
    }
}
