package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The jtable that shows the list of columns. This mainly just disables the
 * selection of rows/cols, because there's no need to select cells. The only
 * important nugget here is the static utility to set the column widths based on
 * the headers/cells in a methodical way. This way all jtables can have the
 * columns be initially formatted consistently, using initColumnWidth()
 */
public final class CGCTableColsJTable extends JTable {

	public static boolean __debug__ = false;	// true = print some debugging output

	public CGCTableColsJTable(DefaultTableModel model) {
		super(model);
		// With auto resize off, the preferred widths set by initColumnWidth are used as given, and
		// a horizontal scrollbar shows when they overflow.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // can be set back to
													// AUTO_RESIZE_NEXT_COLUMN
		setRowSelectionAllowed(false); // no row selection
		setColumnSelectionAllowed(false); // no column selection

		// Four extra pixels per row are added to whatever height the look and feel chose.
		setRowHeight(getRowHeight() + 4); // provide some spacing so it's more
											// readable

		JTableHeader header = getTableHeader();
		header.setReorderingAllowed(false); // disable column drag/ drop
											// rearranging
		header.setFont(header.getFont().deriveFont(Font.BOLD)); // bold header
																// text

		// no tooltips for the table itself
		ToolTipManager.sharedInstance().unregisterComponent(this);

		// no tooltips for the table header either
		ToolTipManager.sharedInstance().unregisterComponent(getTableHeader());

		// end any cell editing when the table loses focus
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * set the column widths so they fit the headers and cells
	 */
	public void initColumnWidth() {
		initColumnWidth(this);
	}

	/**
	 * set the column widths so they fit the headers and cells
	 */
	public static void initColumnWidth(final JTable table) {
		initColumnWidth(table, false);
	}

	/**
	 * init the column widths to fit the entire window
	 * @param fitFullWindow if true, make the last col wide enough that the table will fill up the entire window width, left to right. 
	 */
	public static void initColumnWidth(final JTable table,
	        final boolean fitFullWindow) {
		final TableModel tm = table.getModel();
		final TableCellRenderer dtcr = table.getTableHeader()
		        .getDefaultRenderer();

		final int nFields = tm.getColumnCount();
		final int nRows = tm.getRowCount();

		int totalWidth = 0;

		// loop thru each column
		for (int i = 0; i < nFields; i++) {
			final TableColumn col = table.getColumnModel().getColumn(i);

			// compute width of the column header
			final Object headerValue = col.getHeaderValue();
			// The header renderer is called with a null table, so it lays out the header text
			// without any table-specific state; row 0 is only a placeholder.
			final Component c = dtcr.getTableCellRendererComponent(null,
			        headerValue //
			, false, // not selected
			        false // no focus
			        , 0 // row
			        , i);
			final int headerwidth = c.getPreferredSize().width;

			// compute width of the maximum sized cell
			int maxCellWidth = -1;
			final TableCellRenderer dtcr2 = table
			        .getDefaultRenderer(tm.getColumnClass(i));
			for (int j = 0; j < nRows; j++) {
				final Component c2 = dtcr2.getTableCellRendererComponent(table,
				        tm.getValueAt(j, i), //
				        false, // not selected
				        false // no focus
				        , j // row
				        , i // column
				);
				maxCellWidth = Math
				        .max(maxCellWidth, c2.getPreferredSize().width);
			}

			if (__debug__) {
				System.out.println("Column " + i + ": " //
				        + "headerWidth = " + headerwidth //
				        + ", maxCellWidth = " + maxCellWidth);
			}

			// set the prefered size and keep track of the total width
			// give it a little right margin too
			final int colWidth = Math.max(headerwidth, maxCellWidth) + 20;
			// Only the last column is stretched to fill the parent; this needs the table to
			// already have a parent, and it is never narrower than twice its fitted width.
			if (fitFullWindow && (i == (nFields - 1))) {
				col.setPreferredWidth(Math.max(colWidth * 2, table.getParent()
				        .getWidth() - totalWidth));
			}
			else {
				col.setPreferredWidth(colWidth);
			}
			// The running total adds the fitted width, not the stretched one, so only earlier
			// columns count toward the space left for the last column.
			totalWidth += colWidth;
		}
	}
}
