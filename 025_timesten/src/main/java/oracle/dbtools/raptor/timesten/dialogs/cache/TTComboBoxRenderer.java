package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/*
 * TTComboBoxRenderer
 * Shows a cell's value as a combo box, so the user sees that a choice can be made there.
 */
@SuppressWarnings("serial")
class TTComboBoxRenderer extends JComboBox implements TableCellRenderer {

    TableModel _tm;
    boolean _onlyIfEditable;   // a cell that cannot be edited is shown as a disabled box

    public TTComboBoxRenderer(JTable t) {
        this(t, false);
    }

    public TTComboBoxRenderer(JTable t, boolean onlyIfEditable) {
        _tm = t.getModel();
        _onlyIfEditable = onlyIfEditable;
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
                                                   int r, int c) {
        // The model is read from the table at each call, as the table's model may have been
        // replaced since construction.
        _tm = table.getModel();
        // A one-item model holding just the value; null shows as an empty box.
        setModel(new DefaultComboBoxModel(new Object[] { obj == null ? "" : obj }));
        setSelectedIndex(0);
        // The cell only affects the box when the flag is set. The view column is converted because
        // the model expects model columns.
        setEnabled(!_onlyIfEditable || _tm.isCellEditable(r, table.convertColumnIndexToModel(c)));
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setFont(table.getFont());
        return this;
    }
}
