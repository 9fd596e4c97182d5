package oracle.dbtools.raptor.controls.grid;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the headers of a grid: the column name, and for a sorted column an arrow for the direction
 * followed by its place in the sort when several columns are sorted.
 */
public class ColumnHeaderCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all tables. Each call sets the label's font, colors and text again, so no table's
     * state carries over.
     */
    public static final ColumnHeaderCellRenderer INSTANCE = new ColumnHeaderCellRenderer();

    protected ColumnHeaderCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.LEADING);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Selection and focus are passed as false, so headers never take selection colors.
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, false, false, row, column);
        label.setBorder(UIManager.getBorder("TableHeader.cellBorder")); //$NON-NLS-1$
        if (table != null && table.getTableHeader() != null) {
            label.setFont(table.getTableHeader().getFont());
            label.setBackground(table.getTableHeader().getBackground());
            label.setForeground(table.getTableHeader().getForeground());
        }
        // A null header value shows empty, without a sort mark.
        label.setText(value == null ? "" : value.toString() + getSortMark(table, column)); //$NON-NLS-1$
        return label;
    }

    /**
     * @return " ▲" or " ▼", with the sort position after it when more than one column is sorted; "" when unsorted
     */
    protected String getSortMark(JTable table, int viewColumn) {
        if (table instanceof RaptorGridTable && viewColumn >= 0) {
            AbstractRaptorGridModel model = ((RaptorGridTable)table).getGridModel();
            List<? extends GridColumn> columns = model != null ? model.getGridColumns() : null;
            // Sort settings live on the model's columns. Converting the index keeps the mark on
            // the right column after columns are moved.
            int modelColumn = table.convertColumnIndexToModel(viewColumn);
            if (columns != null && modelColumn < columns.size()) {
                GridColumnSortParameter sort = columns.get(modelColumn).getSortParameter();
                if (sort != null) {
                    int sorted = 0;
                    for (GridColumn c : columns) {
                        sorted += c.getSortParameter() != null ? 1 : 0;
                    }
                    String arrow = sort.getSortDir() == GridColumnSortParameter.SortDir.ASCENDING ? " \u25b2" : " \u25bc"; //$NON-NLS-1$ //$NON-NLS-2$
                    // Example: two sorted columns, this one second and ascending, gives " ▲2".
                    // With one sorted column, only the arrow is shown.
                    return sorted > 1 ? arrow + sort.getSortOrder() : arrow;
                }
            }
        }
        return ""; //$NON-NLS-1$
    }
}
