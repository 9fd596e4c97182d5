package oracle.dbtools.raptor.controls.celleditor.popups;

import java.sql.Connection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;

/**
 * The base of the popup cell editors: a panel that keeps the connection, the dialog and the row,
 * whether it may change the value, and closes its dialog when done.
 */
public abstract class AbstractPopupCellEditor extends JPanel implements PopupCellEditor {

    private static final long serialVersionUID = 1L;

    /**
     * The connection, dialog and row are transient, so they never go along when the panel is
     * serialized.
     */
    protected transient Connection _con = null;
    protected transient JEWTDialog _dialog = null;
    protected transient RaptorGridRowModel _rowData = null;
    /**
     * Editors start editable; read-only subclasses override setEditable.
     */
    private boolean _editable = true;

    public JComponent getComponent() {
        return this;
    }

    public String getHelpTopicId() {
        // Null means the editor names no help topic.
        return null;
    }

    public String validateValue() {
        // Null accepts any value unless a subclass checks it.
        return null;
    }

    public void dismissPopupEditor() {
        // Does nothing until setPopupDialog has been given a dialog.
        if (_dialog != null) {
            _dialog.setVisible(false);
        }
    }

    public boolean isEditable() {
        return _editable;
    }

    public void setEditable(boolean editable) {
        // Only records the flag; subclasses also lock their own components.
        _editable = editable;
    }

    public void setConnection(Connection conn) {
        _con = conn;
    }

    public Connection getConnection() {
        return _con;
    }

    public void setPopupDialog(JEWTDialog dialog) {
        _dialog = dialog;
    }

    public void setRowData(RaptorGridRowModel rowData) {
        _rowData = rowData;
    }

    public RaptorGridRowModel getRowData() {
        return _rowData;
    }
}
