/*
 * Decorates the inherited header label: for a ResultSetTable, it asks the grid model for its
 * filters and appends " *" to the header text for each enabled filter on that column.
 */
package oracle.dbtools.raptor.controls.grid;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renders the headers of a result set grid: as the grid's headers, with a mark on a column the grid
 * is filtered by.
 */
public class FilterableColumnHeaderCellRenderer extends ColumnHeaderCellRenderer {

    private static final long serialVersionUID = 1L;

    public static final FilterableColumnHeaderCellRenderer INSTANCE = new FilterableColumnHeaderCellRenderer();

    protected FilterableColumnHeaderCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Other tables, and negative column indices, get the undecorated header.
        if (table instanceof ResultSetTable && column >= 0) {
            ResultSetTableModel model = ((ResultSetTable)table).getGridModel();
            List<RaptorGridFilter> filters = model != null ? model.getAllFilters() : null;
            if (filters != null) {
                // Filters record model columns, so the view index must be converted; otherwise
                // reordered columns would mark the wrong header.
                int modelColumn = table.convertColumnIndexToModel(column);
                for (RaptorGridFilter filter : filters) {
                    if (filter.getColumnModelIndex() == modelColumn && filter.isEnabled()) {
                        // Each matching enabled filter appends its own mark, so two enabled
                        // filters on one column give " * *".
                        label.setText(label.getText() + " *"); //$NON-NLS-1$
                    }
                }
            }
        }
        return label;
    }
}
