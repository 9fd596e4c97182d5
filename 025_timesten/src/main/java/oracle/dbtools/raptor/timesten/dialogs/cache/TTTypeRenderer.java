/*
 * Renders the TimesTen type cell through TTComboBoxRenderer and sets the font style by the shown
 * value: plain when the row offers at most one name or the value equals the model's default,
 * italic otherwise.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

/*
 * TTTypeRenderer
 * Make the combo box that is Timesten type display italic when NOT default
 */
class TTTypeRenderer extends TTComboBoxRenderer {

    public TTTypeRenderer(JTable t) {
        super(t, true);
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
                                                   int r, int c) {
        Component cbc = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, r, c);
        CGCTableColsTableModel tm = (CGCTableColsTableModel) _tm;
        boolean isDef = (tm.getTTTypeNames(r).length <= 1 || obj.equals(tm.getTTTypeNameDefault(r)));
        if (tm.getCol(r).getOraTypeName().endsWith("LOB")) {
        }
        Font f = cbc.getFont();
        // deriveFont keeps the family and size and changes only the style.
        cbc.setFont(isDef ? f.deriveFont(Font.PLAIN) : f.deriveFont(Font.ITALIC));
        return cbc;
    }
}
