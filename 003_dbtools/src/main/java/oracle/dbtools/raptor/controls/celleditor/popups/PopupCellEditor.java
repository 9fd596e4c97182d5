package oracle.dbtools.raptor.controls.celleditor.popups;

import java.sql.Connection;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;

/**
 * An editor of a grid cell's value shown in a dialog of its own, for values too big or too
 * structured for the cell.
 */
public interface PopupCellEditor {

    /**
     * @return the editor's whole component, put into the dialog
     */
    JComponent getComponent();

    /**
     * @return the component that gets the focus first
     */
    JComponent getDefaultComponent();

    String getHelpTopicId();

    Object getValue();

    void setValue(Object value);

    /**
     * @return true when the value edited is NULL
     */
    boolean isNULL();

    /**
     * @return why the value edited cannot be taken, or null when it can
     */
    String validateValue();

    /**
     * Closes the editor's dialog.
     */
    void dismissPopupEditor();

    /**
     * False means the value is shown but may not be changed.
     */
    boolean isEditable();

    /**
     * Read-only editors may ignore true.
     */
    void setEditable(boolean editable);

    void setConnection(Connection conn);

    /**
     * The dialog that dismissPopupEditor closes.
     */
    void setPopupDialog(JEWTDialog dialog);

    /**
     * @param rowData the row of the cell edited
     */
    void setRowData(RaptorGridRowModel rowData);
}
