/*
 * A single context-menu item for editable grids that duplicates the selected row. It appears only
 * when the grid is editable and allows inserts. It is enabled only when a row is selected, and
 * running it asks the grid to insert the copy.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

/**
 * Singleton context-menu item of the editable grids: inserts a copy of the selected row after it.
 */
public class DuplicateRow extends GridContextMenuItem {
    private static DuplicateRow _instance = null;
    public static final String _cmdDuplicateRow = "cmdDuplicateRow"; //$NON-NLS-1$
    /**
     * The command id is looked up or created once, when the class loads, and is shared by the
     * action and handleEvent.
     */
    public static final int _cmdIdDuplicateRow = Ide.findOrCreateCmdID(_cmdDuplicateRow);
    private IdeAction _actionDuplicateRow;

    private DuplicateRow() {
        _actionDuplicateRow = createAction(_cmdIdDuplicateRow, RSTCMMessages.getString("DuplicateRow.0"), null); //$NON-NLS-1$
    }

    public static DuplicateRow getInstance() {
        if (_instance == null) {
            // Made on the first call and reused after that.
            _instance = new DuplicateRow();
        }
        return _instance;
    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        return _table instanceof EditableResultSetTable && ((EditableResultSetTable)_table).isInsertAllowed();
    }

    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        menu.add(menu.createMenuItem(_actionDuplicateRow));
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        // Only this item's command is handled; false lets other handlers have the event.
        if (ideAction.getCommandId() == _cmdIdDuplicateRow && _table instanceof EditableResultSetTable) {
            ((EditableResultSetTable)_table).duplicateRow();
            return true;
        }
        return false;
    }

    public boolean update(IdeAction ideAction, Context context) {
        // Returning true means the enabled state has been decided here.
        ideAction.setEnabled(_table instanceof EditableResultSetTable && _table.getSelectedRow() != -1);
        return true;
    }
}
