/*
 * Right-aligns numeric table cells and copies the displayed text into the tooltip.
 */
package oracle.dbtools.raptor.sqltrace.ui.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SqlTraceNumberRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int column, int row) {
        Component comp = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, column, row);

        // A Float gets two decimals, so 3.14159 shows as 3.14; any other non-null value must be
        // integral, such as Integer or Long, because %d throws IllegalFormatConversionException
        // otherwise; null keeps the superclass's empty text.
        if (obj instanceof Float) {
             ((JLabel)comp).setText(String.format("%.2f", obj)); //$NON-NLS-1$
        } else if (obj != null){
             ((JLabel)comp).setText(String.format("%d", obj));    //$NON-NLS-1$

        }
        ((JLabel)comp).setToolTipText(((JLabel)comp).getText());
        ((JLabel)comp).setHorizontalAlignment(JLabel.TRAILING);
        return comp;
    }
}
