/*
 * Adds the "publish query to APEX" entry to a result set grid's context menu and copies the grid's
 * SQL to the clipboard when it is chosen. canShow checks the grid each time a menu is built and,
 * if the grid qualifies, queries its connection for users whose names start with APEX.
 * createAndShowMenu adds the one action made in the constructor. handleEvent and update work on
 * the grid the base class keeps in _table.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.util.Collections;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.ResultSetTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

/**
 * Singleton context-menu item of the result set grids, shown where the connection's database has
 * APEX installed: hands the grid's query, as run, over on the clipboard, to be made an application
 * page from.
 */
public class PublishQueryToApexApplication extends GridContextMenuItem {
    /**
     * Created by the first getInstance call and reused for every later menu.
     */
    private static PublishQueryToApexApplication _instance = null;
    public static final String _cmdPublishToApex = "cmdPublishQueryToApex"; //$NON-NLS-1$
    /**
     * Resolved once when the class loads, so handleEvent can match the command by this int id.
     */
    public static final int _cmdIdPublishToApex = Ide.findOrCreateCmdID(_cmdPublishToApex);
    private IdeAction _actionPublishToApex;

    private PublishQueryToApexApplication() {
        _actionPublishToApex = createAction(_cmdIdPublishToApex, RSTCMMessages.getString("PublishQueryToApexApplication.0"), null); //$NON-NLS-1$
    }

    public static PublishQueryToApexApplication getInstance() {
        if (_instance == null) {
            _instance = new PublishQueryToApexApplication();
        }
        return _instance;
    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        // Grids that are not a ResultSetTable, or that sit inside a dialog, never get the entry.
        if (!(_table instanceof ResultSetTable) || _table.isHostedInDialog()) {
            return false;
        }
        ResultSetTableModel model = ((ResultSetTable)_table).getGridModel();
        if (model == null) {
            return false;
        }
        // Runs each time the menu is built. The bound pattern APEX% matches every user whose name
        // starts with APEX, and the count comes back as text.
        String apexSchemas = DBUtil.getInstance(model.getConnectionName()).executeReturnOneCol(
            "SELECT COUNT(*) FROM ALL_USERS WHERE USERNAME LIKE ?", Collections.singletonList("APEX%")); //$NON-NLS-1$ //$NON-NLS-2$
        // A null result hides the entry, and so does a count of "0" after trimming. A count such
        // as "3" shows it.
        return apexSchemas != null && !"0".equals(apexSchemas.trim()); //$NON-NLS-1$
    }

    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        menu.add(menu.createMenuItem(_actionPublishToApex));
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        if (ideAction.getCommandId() == _cmdIdPublishToApex && _table instanceof ResultSetTable) {
            String sql = ((ResultSetTable)_table).getCurrentSql();
            if (sql != null) {
                UIUtils.setClipboard(sql);
            }
            // Returns true for this command even when there is no SQL, so the event counts as
            // handled although the clipboard is left as it was.
            return true;
        }
        return false;
    }

    public boolean update(IdeAction ideAction, Context context) {
        // Only the grid type is checked here; the APEX query is not run again.
        ideAction.setEnabled(_table instanceof ResultSetTable);
        return true;
    }
}
