/*
 * Provides a table cell editor that shows a combo box of TimesTen type names for one row of the
 * column model, and opens a LOB size dialog when the Change entry is picked. The combo is built on
 * the first edit and reused after that. Each edit refills its model for row r and stores r in _r,
 * which itemStateChanged later reads because item events carry no row. The menu renderer is told
 * which entry is the default: the first title for LOB columns, otherwise the model's default name.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.ide.dialogs.DialogUtil;

/*
 * TTTypeEditor.java
 *
 * Makes combobox for Timesten type.
 */
class TTTypeEditor extends DefaultCellEditor implements ItemListener {

    CGCTableColsTableModel _tm;
    MenuRenderer _menuRenderer;
    /**
     * Created on the first call to getTableCellEditorComponent and reused for every later row.
     */
    JComboBox _cb = null;
    int _r;            // row of selected cell

    public TTTypeEditor(CGCTableColsTableModel tm) {
        // The combo given to the superclass starts with one empty item; its model is replaced on
        // each edit.
        super(new JComboBox(new String[] { "" }));
        _tm = tm;
        _menuRenderer = new MenuRenderer(tm);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object o, boolean isSelected, final int r, int c) {
        // Listeners are attached only when the combo is first fetched, so repeated edits do not
        // stack duplicate listeners.
        if (_cb == null) {
            _cb = (JComboBox) super.getTableCellEditorComponent(table, o, false,
                                                                r, c);

            _cb.addItemListener(this);
            _cb.setRenderer(_menuRenderer);
            // Opening the popup on focus shows the choices as soon as the cell is entered.
            _cb.addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(FocusEvent fe) {
                    _cb.setPopupVisible(true);
                }
            });
        }
        String[] titles = _tm.getTTTypeNames(r);
        if (_tm.getCol(r).getOraTypeName().endsWith("LOB")) {
            _menuRenderer.setDefault(titles[0]);
        } else {
            _menuRenderer.setDefault(_tm.getTTTypeNameDefault(r));
        }

        // A fresh model is built on each edit so each row shows only its own choices; the row's
        // current value is selected afterwards.
        _cb.setModel(new DefaultComboBoxModel(titles) { });
        _cb.setSelectedItem(_tm.getTTTypeName(r));
        // Stored for itemStateChanged, which has no row argument.
        _r = r;
        return _cb;
    }

    // this is called when ttType is for LOB type and user wants to change
    // length and unit; the dialog may be cancelled, and if not the new
    // size is set.
    LOBDialog getLOBDialog(int r) {
        // The size dialog is parented to the dialog that holds the shared CGCPanel table panel and
        // is centred on it.
        Dialog d = DialogUtil.getAncestorDialog(CGCPanel.theDialog.getTablePanel());
        LOBDialog ds = new LOBDialog(d, _tm, r);
        ds.setLocationRelativeTo(d);
        return ds;
    }

    // Implement ItemListener to handle Change item.
    public void itemStateChanged(ItemEvent e) {

        JComboBox cb = (JComboBox)(JComboBox) e.getSource();
        Object item = e.getItem();

        // Only a SELECTED event for the Change entry opens the dialog; ordinary type picks pass
        // through untouched.
        if ((e.getStateChange() == ItemEvent.SELECTED) && item.
                toString().equals(Messages.getString("CGCColInfo.Change"))) {
            LOBDialog ds = getLOBDialog(_r);
            ds.show();                      // blocks
            if (!ds.isCancelled()) {        // True if they cancelled
                long olen = ds.getLOBSize();
                String unit = ds.getLOBUnit();
                // setLOBSize returns the new type name, which is written into model column 2.
                String newTTTypeName = _tm.getCol(_r).setLOBSize(olen, unit);
                _tm.setValueAt(newTTTypeName, _r, 2);
                Vector v = new Vector(2);
                v.add(newTTTypeName);
                v.add(Messages.getString("CGCColInfo.Change"));
                // After a resize, the list holds just two entries: the new name and Change.
                cb.setModel(new DefaultComboBoxModel(v) { });
            }
            // Index 0 is reselected whether or not the dialog was cancelled, so Change does not
            // remain the selected value.
            cb.setSelectedIndex(0);
        }
    }
}
