/*
 * Shows time values in table cells as two-decimal numbers after dividing them by a factor,
 * right-aligned and with the text repeated as the tooltip; non-numeric values are shown through
 * toString.
 */
package oracle.dbtools.raptor.sqltrace.ui.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SqlTraceTimeRenderer extends DefaultTableCellRenderer {
    /**
     * Divisor applied to every Float, Long or Double; with the default 1000000, a Long of 2500000
     * shows as 2.50.
     */
    private long _factor = 1000000L;
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int column, int row) {
        Component comp = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, column, row);
        // A factor of 0 is replaced by 1, so float division shows the raw value rather than
        // Infinity.
        if (_factor == 0) { _factor = 1;}
        if (obj instanceof Float) {
            float f = ((Float)obj).floatValue();
            ((JLabel)comp).setText(String.format("%.2f", f / _factor)); //$NON-NLS-1$
        } else if (obj instanceof Long) {
            float f = ((Long)obj).floatValue();
            ((JLabel)comp).setText(String.format("%.2f", f / _factor)); //$NON-NLS-1$
        } else if (obj instanceof Double) {
            float f = ((Double)obj).floatValue();
            ((JLabel)comp).setText(String.format("%.2f", f / _factor)); //$NON-NLS-1$
        } else if (obj != null){
            ((JLabel)comp).setText(obj.toString());
        }
        ((JLabel)comp).setToolTipText(((JLabel)comp).getText());
        ( (JLabel)comp).setHorizontalAlignment(JLabel.TRAILING);
        return comp;
    }

    public void setTimeFactor(long factor) {
        _factor = factor;
    }
}
