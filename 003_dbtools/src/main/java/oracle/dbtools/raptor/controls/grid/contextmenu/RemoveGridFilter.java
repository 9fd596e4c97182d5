/*
 * Offers "remove filter" on a result set grid or its header. canShow asks the grid's model whether
 * it has any filters. When the item is chosen, handleEvent clears them, drops the selection and
 * fetches the rows again. update reuses canShow to enable the action, and getJMenuItems builds the
 * menu item once and hands the same item to every later menu.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.util.concurrent.ExecutionException;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.ResultSetTableModel;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

/**
 * Singleton context-menu item of the result set grids and their headers: drops the column filters
 * and fetches the rows again. Shown only while a filter is set.
 */
public class RemoveGridFilter extends GridHeaderContextMenuItem {
    private static RemoveGridFilter _instance = null;
    public static final String _cmdRemoveGridFilter = "cmdRemoveGridFilter"; //$NON-NLS-1$
    public static final int _cmdIdRemoveGridFilter = Ide.findOrCreateCmdID(_cmdRemoveGridFilter);
    private IdeAction _actionRemoveGridFilter;
    /**
     * Built from the first ContextMenu passed to getJMenuItems and then shared by every later
     * menu.
     */
    private JMenuItem _mi = null;

    private RemoveGridFilter() {
        _actionRemoveGridFilter = createAction(_cmdIdRemoveGridFilter, RSTCMMessages.getString("RemoveGridFilter.0"), null); //$NON-NLS-1$
    }

    public static RemoveGridFilter getInstance() {
        if (_instance == null) {
            _instance = new RemoveGridFilter();
        }
        return _instance;
    }

    private ResultSetTableModel getModel() {
        // Returns null for any grid that is not a ResultSetTable, and callers read that as nothing
        // to do.
        return _table instanceof ResultSetTable ? ((ResultSetTable)_table).getGridModel() : null;
    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        ResultSetTableModel model = getModel();
        // A null filter list and an empty one both hide the item. The menu argument is never read,
        // which is why update can pass null.
        return model != null && model.getAllFilters() != null && model.getAllFilters().size() > 0;
    }

    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        menu.add(getJMenuItems(menu)[0]);
    }

    @Override
    public JMenuItem[] getJMenuItems(ContextMenu menu) {
        if (_mi == null) {
            _mi = menu.createMenuItem(_actionRemoveGridFilter);
        }
        return new JMenuItem[] { _mi };
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        ResultSetTableModel model = getModel();
        if (ideAction.getCommandId() == _cmdIdRemoveGridFilter && model != null) {
            // The filters go before refresh so that the rows are fetched again without them.
            model.removeAllFilters();
            try {
                _table.clearSelection();
                model.refresh();
            } catch (ExecutionException e) {
                Logger.warn(getClass(), e);
            }
            return true;
        }
        return false;
    }

    public boolean update(IdeAction ideAction, Context context) {
        ideAction.setEnabled(canShow(null));
        return true;
    }
}
