/*
 * Edits the include check box cells of a column table with one shared, left-aligned check box,
 * whose state comes from the table model rather than from the value passed in.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * 
 * CheckBoxCellEditor is used in CGCTableColsTable to allow the user to check the include checkbox
 *
 */
@SuppressWarnings("serial")
class CheckBoxCellEditor extends DefaultCellEditor {
    CGCTableColsTableModel _tm;
    JCheckBox _cb = null;
    public CheckBoxCellEditor(CGCTableColsTableModel tm) {
        super(new JCheckBox());
        _tm = tm;   
    }
 
    public Component getTableCellEditorComponent(
        JTable table, Object value, boolean isSelected,
        int row, int column) {
        // Created on first use and then reused; later calls only reset its checked state.
        if (_cb == null) {
            _cb = (JCheckBox)super.getTableCellEditorComponent(table, value, false, row, column);
            _cb.setHorizontalAlignment(JLabel.LEFT);
        }
        // The model must hold a Boolean here; a null or any other type throws.
        _cb.setSelected(((Boolean)_tm.getValueAt(row, column)).booleanValue());
        return _cb;
    }
}
