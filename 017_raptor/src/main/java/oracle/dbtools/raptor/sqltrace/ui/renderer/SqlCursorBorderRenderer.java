/*
 * Renders table header cells as light gray labels with a lowered etched border and a tooltip that
 * repeats the cell text.
 */
package oracle.dbtools.raptor.sqltrace.ui.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer to render SqlTrace Table Header with border.
 */
public class SqlCursorBorderRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        Component comp = null;

        comp = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        ((JLabel)comp).setToolTipText(((JLabel)comp).getText());
        comp.setBackground(Color.LIGHT_GRAY);
        // The superclass returns this same label, so setting the border on this styles the
        // returned component.
        this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        return comp;
    }
}
