/*
 * Colors table cells by focus alone: the focused cell is white on blue and every other cell is
 * black on white, whatever the selection.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class CustomCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass call still sets the cell's text and border before the colors are
		// overridden.
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (hasFocus) {
			c.setBackground(Color.BLUE);
			c.setForeground(Color.WHITE);
		} else {
			c.setBackground(Color.WHITE);
			c.setForeground(Color.BLACK);
		}

		return c;
	}
}
