/*
 * Adds a context-menu item to result grids that opens the report dialog with the grid's current
 * SQL and saves the user-defined reports only when the dialog returns true. One shared instance is
 * created lazily and builds its IDE action once. update enables the item only when all of these
 * hold: the grid is a result-set grid, its connection can be fetched, that connection passes the
 * isOracle check, and the grid is not in vertical display. handleEvent acts only on this item's
 * command id.
 */
package oracle.dbtools.raptor.report.actions;

import java.sql.Connection;

import oracle.dbtools.raptor.controls.grid.AbstractRaptorGridModel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.ResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridContextMenuItem;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.navigatorV2.ReportNavigatorContextMenu;
import oracle.dbtools.raptor.report.navigatorV2.RootNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.javatools.db.DBException;

public class SaveGridAsReport extends GridContextMenuItem  {
	
	private static SaveGridAsReport _instance = null;
	public static final String _cmdSaveGridAsReport = "cmdSaveGridAsReport";
	public static final int _cmdIdSaveGridAsReport =
		Ide.findOrCreateCmdID(_cmdSaveGridAsReport);
	private IdeAction _actionSaveGridAsReport = null;
	
	private SaveGridAsReport() {
		super();
		initAction();
	}
	public static SaveGridAsReport getInstance() {
		// The instance is created lazily without locking, and every later call returns the same
		// instance.
		if (_instance == null) _instance = new SaveGridAsReport();

		return _instance;
    }
	private void initAction() {
		if (_actionSaveGridAsReport == null) {
			_actionSaveGridAsReport = createAction(_cmdIdSaveGridAsReport,Messages.getString("SaveGridAsReport.0"), null);
		}
	}
	@Override
	protected boolean canShow(ContextMenu arg0) {
		return true;
	}
	@Override
	protected void createAndShowMenu(ContextMenu menu) {
		menu.add(menu.createMenuItem(_actionSaveGridAsReport));
	}
	@Override
	public boolean handleEvent(IdeAction action, Context menu) {
		// Any other command id returns false. This one returns true even when nothing was done
		// because the table is not a ResultSetTable.
		if (action.getCommandId() == _cmdIdSaveGridAsReport) {
			if (_table != null && _table instanceof ResultSetTable) {
				if (ReportNavigatorContextMenu.getInstance().reportDialog(RootNode.getInstance().getUserDefined(), null, ((ResultSetTable)_table).getCurrentSql())) {
					ReportNavigatorContextMenu.getInstance().saveUserDefined();
				}
			}

		} else {
			return false;
		}
		return true;
	}
	@Override
	public boolean update(IdeAction action, Context menu) {
		boolean enableThis = false;
		// With no table, the enabled state is left as it was.
		if (_table != null) {
			AbstractRaptorGridModel m = _table.getGridModel();
			if (m != null) {
				if (m instanceof ResultSetTableModel) {
					String connName = ((ResultSetTableModel)m).getConnectionName();
					if (connName != null) {
						Connection conn = null;
						try {
							// A DBException is swallowed and leaves conn null, which keeps the
							// item disabled.
							conn = Connections.getInstance().getConnection(connName, false);
						} catch (DBException e) {
						}
						if (conn != null && Connections.getInstance().isOracle(connName)) {
							// Looks to be valid connection is Oracle.
							enableThis = true;
						}
					}
				}
			}
			if (enableThis && !_table.isVerticalDisplay()) {
				action.setEnabled(true);
			} else {
				action.setEnabled(false);				
			}
		}
		return true;
	}

}
