/*
 * Hosts a popup-mode ChainPropCellEditor inside a GridBag panel, with an optional label on top.
 * setRowData builds the editor component from the row and rebuilds the panel. getValue and isNULL
 * both read through the wrapped editor, so they reflect the component built by the latest
 * setRowData call.
 */
package oracle.dbtools.scheduler.oviewer.chain;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.scheduler.SchedulerArb;

public class ChainPropPopupCellEditor extends AbstractPopupCellEditor {

    /**
     * Created in popup mode, so the enabled row gets the editable TRUE/FALSE combo.
     */
    transient ChainPropCellEditor cellEditor     = new ChainPropCellEditor(true);
    transient JComponent        editorComponent = null;

    /**
     * Set by setValue; getValue reads from the wrapped editor instead.
     */
    transient Object      cellValue = null;
    private String helpTopicId = null;

    /**
     * This is the default constructor
     */
    public ChainPropPopupCellEditor() {
        super();
        setLayout(new GridBagLayout());
    }

    @Override
    public Object getValue() {
        return cellEditor.getValue();
    }

    public void setValue(Object newValue) {
        this.cellValue = newValue;
    }

    @Override
    public boolean isNULL() {
        Object      currentValue = (cellEditor == null)? null : cellEditor.getValue();
        return currentValue == null;
    }

    @Override
    public JComponent getDefaultComponent() {
        return editorComponent;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void dismissPopupEditor() {
    }

    @Override
    public String getHelpTopicId() {
        return helpTopicId;
    }

    @Override
    public String validateValue() {
        return null;
    }

    @Override
    public void setRowData(RaptorGridRowModel row) {
        super.setRowData(row);
        // The row's index selects which component the wrapped editor builds, and the cell at
        // ROW_NAME supplies its value.
        editorComponent = cellEditor.getComponent(null, ((RaptorGridCell) getRowData().getRow().get(ChainPropCellEditor.ROW_NAME)).getCellData(), getRowData().getRowIndex(), ChainPropCellEditor.ROW_NAME);
        // Clears any earlier row's components before the label and editor are added again.
        this.removeAll();
        Object labelData = ((RaptorGridCell) getRowData().getRow().get(4)).getCellData();
        String labelText = (labelData == null) ? null : labelData.toString();

        if (labelText != null && labelText.length() > 0) {
            // Non-empty text from the cell at index 4 is treated as a resource key and replaced by
            // its SchedulerArb text.
            labelText = SchedulerArb.get(labelText);
        }

        // The editor goes in grid row 1 when a label occupies row 0, and in row 0 otherwise.
        int iRow = 0;
        if (labelText != null && labelText.length() > 0) {
            iRow++;
            this.add(new JLabel(labelText ), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        }
        helpTopicId = "f1_extendeddataedit_html";
        this.add(editorComponent, new GridBagConstraints(0, iRow, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    }

    @Override
    public void setPopupDialog(JEWTDialog arg0) {
    }

}
