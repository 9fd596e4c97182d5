package oracle.dbtools.raptor.controls.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes table columns to their content: the header, the data, or the wider of both (optimum), or all
 * columns to the visible width (screen). A double click on the edge of a header sizes that column.
 * The mode names are also the labels of the menus offering them.
 */
public class ColumnAutoSizer extends MouseAdapter {

    /**
     * Modes are compared with equals against these strings, so callers pass these constants, not
     * their own text.
     */
    public static final String AUTO_FIT_ALL = Messages.getString("ColumnAutoSizer.0"); //$NON-NLS-1$
    public static final String AUTO_FIT_SELECTED = Messages.getString("ColumnAutoSizer.1"); //$NON-NLS-1$
    public static final String AUTO_FIT_ON_HEADER = Messages.getString("ColumnAutoSizer.2"); //$NON-NLS-1$
    public static final String AUTO_FIT_ON_DATA = Messages.getString("ColumnAutoSizer.3"); //$NON-NLS-1$
    public static final String AUTO_FIT_OPTIMUM = Messages.getString("ColumnAutoSizer.4"); //$NON-NLS-1$
    public static final String AUTO_FIT_SCREEN = Messages.getString("ColumnAutoSizer.5"); //$NON-NLS-1$

    /** Space added on each side of the widest content. */
    private static final int MARGIN = 4;
    /** Distance from a header edge within which a double click sizes the column. */
    private static final int EDGE = 3;

    public static void autoResizeTable(JTable table, String mode) {
        if (AUTO_FIT_SCREEN.equals(mode)) {
            fitScreen(table);
        } else {
            // Any mode other than header or data (AUTO_FIT_ALL too) measures both, as optimum
            // does.
            for (int i = 0; i < table.getColumnCount(); i++) {
                resize(table, table.getColumnModel().getColumn(i), mode);
            }
        }
    }

    public static void autoResizeSelectedColumns(JTable table, String mode) {
        // getSelectedColumns gives view indexes, which is what the column model takes.
        for (int viewColumn : table.getSelectedColumns()) {
            resize(table, table.getColumnModel().getColumn(viewColumn), mode);
        }
    }

    private static void resize(JTable table, TableColumn column, String mode) {
        // Every row of the table is measured, not just the visible ones.
        int width = getMaxColumnWidth(table, column, mode, table.getRowCount());
        column.setPreferredWidth(width);
        column.setWidth(width);
    }

    /**
     * Shares the visible width among the columns in proportion to their optimum widths.
     */
    private static void fitScreen(JTable table) {
        // Inside a scroll pane, the parent's width is the visible width.
        int available = table.getParent() != null ? table.getParent().getWidth() : table.getWidth();
        int total = 0;
        int[] widths = new int[table.getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = getMaxColumnWidth(table, table.getColumnModel().getColumn(i), AUTO_FIT_OPTIMUM, table.getRowCount());
            total += widths[i];
        }
        // Nothing changes when there is no content width or no space. Example: optimum widths 100
        // and 300 in 800 pixels give 200 and 600. Integer division may leave the sum a few pixels
        // short.
        for (int i = 0; i < widths.length && total > 0 && available > 0; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(widths[i] * available / total);
        }
    }

    /**
     * @param table the table
     * @param column the column to measure
     * @param mode AUTO_FIT_ON_HEADER, AUTO_FIT_ON_DATA or AUTO_FIT_OPTIMUM
     * @param rows how many rows, from the top, the data is measured in
     * @return the width the content of the column needs
     */
    public static int getMaxColumnWidth(JTable table, TableColumn column, String mode, int rows) {
        int width = 0;
        // -1 when the column is not in the view; its data is then not measured.
        int viewColumn = table.convertColumnIndexToView(column.getModelIndex());
        if (!AUTO_FIT_ON_DATA.equals(mode)) {
            TableCellRenderer renderer = column.getHeaderRenderer();
            if (renderer == null && table.getTableHeader() != null) {
                renderer = table.getTableHeader().getDefaultRenderer();
            }
            if (renderer != null) {
                // Row -1 renders the header, not a cell.
                Component c = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, viewColumn);
                width = c.getPreferredSize().width;
            }
        }
        if (!AUTO_FIT_ON_HEADER.equals(mode) && viewColumn >= 0) {
            // rows is capped at the table's row count.
            for (int row = 0; row < rows && row < table.getRowCount(); row++) {
                Component c = table.prepareRenderer(table.getCellRenderer(row, viewColumn), row, viewColumn);
                width = Math.max(width, c.getPreferredSize().width);
            }
        }
        // Example: content 60 pixels wide gives 68.
        return width + 2 * MARGIN;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && e.getSource() instanceof JTableHeader) {
            JTableHeader header = (JTableHeader)e.getSource();
            JTable table = header.getTable();
            int viewColumn = header.columnAtPoint(e.getPoint());
            if (table != null && viewColumn >= 0) {
                // the click must be on the right edge of the column (or the left edge of the next)
                java.awt.Rectangle r = header.getHeaderRect(viewColumn);
                // Within 3 pixels of the right edge the column itself is sized. Near the left edge
                // the previous column is sized, since that edge is its right edge. The first
                // column's left edge does nothing.
                if (e.getX() >= r.x + r.width - EDGE) {
                    resize(table, table.getColumnModel().getColumn(viewColumn), AUTO_FIT_OPTIMUM);
                } else if (e.getX() <= r.x + EDGE && viewColumn > 0) {
                    resize(table, table.getColumnModel().getColumn(viewColumn - 1), AUTO_FIT_OPTIMUM);
                }
            }
        }
    }
}
