package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.export.wizard.ExportWizMain;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Exports what a context menu was shown on (navigator objects or a grid's rows): their data,
 * their DDL or both, through the export wizard. One export runs at a time.
 */
public class TableExportAction {

    /**
     * Static, so while one export runs every instance refuses to start another.
     */
    private static boolean s_exportInProgress = false;

    private ExtractListModel _listModel;
    private String _args;

    public static boolean isExportInProgress() {
        return s_exportInProgress;
    }

    public void clearData() {
        _listModel = null;
        _args = null;
    }

    public void setListModel(ExtractListModel listModel) {
        _listModel = listModel;
    }

    public ExtractListModel getListModel() {
        return _listModel;
    }

    /**
     * @param args the command of the menu item chosen
     */
    public void setArgs(String args) {
        _args = args;
    }

    /**
     * @return the first object to export, or null when there is none
     */
    public DBObject getDBObject() {
        // No model, or an empty first list, gives null.
        if (_listModel == null || _listModel.getList(0).isEmpty()) {
            return null;
        }
        return _listModel.getList(0).get(0).getDBObject();
    }

    public void launchForDDL() {
        // The wizard type string picks the export: "1" lets the user choose, "2" DDL, "3" data,
        // "4" both.
        launch(_listModel, "2");
    }

    public void launchForData() {
        launch(_listModel, "3");
    }

    public void launchForDataAndDDL() {
        launch(_listModel, "4");
    }

    /**
     * Opens the wizard with nothing chosen yet: the user picks the connection.
     */
    public void launchDlg() {
        launch(new ExtractListModel(), "1");
    }

    private static void launch(ExtractListModel listModel, String wizardType) {
        // Check and set happen together under the class lock, so two launches cannot both start.
        synchronized (TableExportAction.class) {
            if (s_exportInProgress) {
                // A launch while an export runs is dropped without notice.
                return;
            }
            s_exportInProgress = true;
        }
        try {
            ExportWizMain.runWizard(listModel, listModel.getSourceConnName(), wizardType);
        } finally {
            // Cleared in finally, so a wizard that fails does not block later exports.
            s_exportInProgress = false;
        }
    }
}
