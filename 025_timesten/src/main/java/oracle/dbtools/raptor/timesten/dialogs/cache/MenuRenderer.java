/*
 * Renders one entry of a column's type choices, setting only its font style from the entry's
 * value. The entry is plain when it is null, equals the remembered default, or matches the
 * localized "CGCColInfo.Change" text, and italic otherwise. The table model is kept from
 * construction, and setDefault must be called before painting for the default to be recognized.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/*
 * MenuRenderer
 * Renders the TimesTen type choices of a column: the default type plain, the others italic, as
 * TTTypeRenderer shows the chosen one.
 */
@SuppressWarnings("serial")
class MenuRenderer extends DefaultListCellRenderer {

    CGCTableColsTableModel _tm;
    String _default;

    public MenuRenderer(CGCTableColsTableModel tm) {
        _tm = tm;
    }

    public void setDefault(String def) {
        _default = def;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The null check comes first so toString is never called on null; with no default set,
        // equals(null) is simply false.
        boolean isDef = value == null || value.equals(_default)
                || value.toString().equals(oracle.dbtools.raptor.timesten.Messages.getString("CGCColInfo.Change"));
        Font f = c.getFont();
        // The super call has just set the list's font on the reused component, so deriving from it
        // changes only the style and never compounds across entries.
        c.setFont(isDef ? f.deriveFont(Font.PLAIN) : f.deriveFont(Font.ITALIC));
        return c;
    }
}
