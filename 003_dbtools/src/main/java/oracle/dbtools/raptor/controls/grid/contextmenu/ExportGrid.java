/*
 * A single context-menu item for result set grids that opens the export wizard on the grid's rows.
 * It builds a list model from the grid and the connection name of its model. Oracle sources get
 * the wizard for data and DDL, other sources the wizard for data only.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import oracle.dbtools.raptor.controls.grid.IResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.dialogs.actions.TableExportAction;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

/**
 * Singleton context-menu item of the result set grids: opens the export wizard on the grid's query,
 * as the export context menu does for a grid.
 */
public class ExportGrid extends GridContextMenuItem {
    private static ExportGrid _instance = null;
    public static final String _cmdExportGrid = "cmdExportGrid"; //$NON-NLS-1$
    /**
     * The command id is looked up or created once, when the class loads, and compared against in
     * handleEvent.
     */
    public static final int _cmdIdExportGrid = Ide.findOrCreateCmdID(_cmdExportGrid);
    private IdeAction _actionExportGrid;

    private ExportGrid() {
        _actionExportGrid = createAction(_cmdIdExportGrid, RSTCMMessages.getString("ExportGrid.0"), null); //$NON-NLS-1$
    }

    public static ExportGrid getInstance() {
        if (_instance == null) {
            // Made on the first call and reused after that.
            _instance = new ExportGrid();
        }
        return _instance;
    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        // Shown only on a result set grid that has a model to export.
        return _table instanceof ResultSetTable && _table.getGridModel() != null;
    }

    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        menu.add(menu.createMenuItem(_actionExportGrid));
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        // Another command, or a grid of another kind, is left to other handlers.
        if (ideAction.getCommandId() != _cmdIdExportGrid || !(_table instanceof ResultSetTable)) {
            return false;
        }
        TableExportAction action = new TableExportAction();
        // The table's model is cast to IResultSetTableModel to get the connection the export reads
        // from.
        action.setListModel(new ExtractListModel(_table, ((IResultSetTableModel)_table.getModel()).getConnectionName()));
        // DDL can only be offered for an Oracle source, so other sources export data alone.
        if (action.getListModel().isSourceConnOracle()) {
            action.launchForDataAndDDL();
        } else {
            action.launchForData();
        }
        return true;
    }

    public boolean update(IdeAction ideAction, Context context) {
        // Enabled whenever the grid has a model. The check for a result set grid is done by
        // canShow and handleEvent.
        ideAction.setEnabled(_table != null && _table.getGridModel() != null);
        return true;
    }
}
