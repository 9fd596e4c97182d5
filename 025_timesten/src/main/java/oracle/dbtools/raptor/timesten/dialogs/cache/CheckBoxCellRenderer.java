/*
 * Draws the include check box column by reusing this one component for every cell, setting its
 * state from the model and greying it out when the model reports the cell as not editable.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * CheckBoxCellRenderer is used in CGCTableColsTable JTable to display the include checkbox.
 *
 */
@SuppressWarnings("serial")
class CheckBoxCellRenderer
    extends JCheckBox
    implements TableCellRenderer {
    
    CGCTableColsTableModel _tm;
    public CheckBoxCellRenderer(CGCTableColsTableModel tm) {
        _tm = tm;
    }
    
    
    public Component getTableCellRendererComponent(
        JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column) {
        // Any failure, such as a non-Boolean value, is swallowed, and the component is returned in
        // whatever state the previous cell left.
        try {
        setSelected(((Boolean)_tm.getValueAt(row, column)).booleanValue());
        boolean b = _tm.isCellEditable(row, column);
        setEnabled(b);
        // Editable cells get a white background and the others a light grey of 220, 220, 220.
        setBackground(b ? Color.white : new Color(220, 220, 220));
        setHorizontalAlignment(JLabel.LEFT);
        }
        catch (Exception e) {}
        return this;
    }
}
