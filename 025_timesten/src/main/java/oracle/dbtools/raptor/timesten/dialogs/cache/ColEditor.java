package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/*
 * ColEditor
 * The combo box of the foreign key column of CGCFKDialog: it offers the child columns still free
 * for the row.
 */
@SuppressWarnings("serial")
class ColEditor extends DefaultCellEditor {

    CGCFKTableModel _tm;

    public ColEditor(CGCFKTableModel tm) {
        super(new JComboBox());
        _tm = tm;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object o, boolean isSelected, int r, int c) {
        JComboBox cb = (JComboBox) super.getTableCellEditorComponent(table, o, isSelected, r, c);
        // The list is rebuilt at every edit, because what other rows have chosen changes what this
        // row may take.
        cb.setModel(new DefaultComboBoxModel(_tm._FKchoices.getChoices(r)));
        // A null cell selects "", the no-choice entry at the top of the list.
        cb.setSelectedItem(o == null ? "" : o);
        return cb;
    }
}
