package oracle.dbtools.raptor.controls.celleditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * The base of a cell editor: it keeps the component it built and reads the value from it, and
 * builds combo boxes that end the grid's edit as soon as an item is chosen.
 */
public abstract class AbstractCustomCellEditor implements ICellEditor {

    /**
     * The item a combo box offers for no value.
     */
    protected static final String NULLVALUE = "NULL"; //$NON-NLS-1$

    /**
     * The component built last; getValue reads it.
     */
    protected JComponent editorComp = null;

    /**
     * @return the text typed, the item chosen or the box ticked in the component built last, or
     *         null
     */
    public Object getValue() {
        // Reads whichever component getJComboBox or a subclass stored last, so one editor instance
        // serves one cell at a time.
        if (editorComp instanceof JTextComponent) {
            return ((JTextComponent)editorComp).getText();
        } else if (editorComp instanceof JComboBox) {
            // An editable box returns the typed text here. Typed text equal to NULL therefore also
            // reads as no value.
            Object item = ((JComboBox)editorComp).getSelectedItem();
            return NULLVALUE.equals(item) ? null : item;
        } else if (editorComp instanceof JCheckBox) {
            // A check box always yields a Boolean, never null.
            return Boolean.valueOf(((JCheckBox)editorComp).isSelected());
        }
        // Without a stored component, or with one of another kind, the value is null.
        return null;
    }

    /**
     * @param items the items offered
     * @param editable whether other text may be typed
     * @param nullChosen whether an item for no value comes first
     * @return a combo box that ends the table's edit when an item is chosen
     */
    protected JComboBox getJComboBox(final JTable table, Object[] items, boolean editable, boolean nullChosen) {
        final JComboBox comboBox = new JComboBox(items);
        if (nullChosen) {
            // Put at index 0 so the no-value item comes first. Inserting does not change which
            // item is selected.
            comboBox.insertItemAt(NULLVALUE, 0);
        }
        comboBox.setEditable(editable);
        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED ends the edit; changing the selection also fires DESELECTED for
                // the old item. The edit is stopped only while the table is editing, and a null
                // table never stops one.
                if (e.getStateChange() == ItemEvent.SELECTED && table != null && table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
            }
        });
        // Stored so that getValue reads this box; each call replaces the previous one.
        editorComp = comboBox;
        return comboBox;
    }

    /**
     * @return a combo box of true and false with the value chosen
     */
    protected JComboBox getBooleanJComboBox(JTable table, Boolean value, boolean editable, boolean nullChosen) {
        JComboBox comboBox = getJComboBox(table, new Object[] { Boolean.TRUE, Boolean.FALSE }, editable, nullChosen);
        // The listener is already attached, but it stops no edit unless the table is editing.
        comboBox.setSelectedItem(value);
        return comboBox;
    }
}
