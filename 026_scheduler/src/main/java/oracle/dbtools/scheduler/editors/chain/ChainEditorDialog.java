/*
 * Builds a dialog with two editable grids for the chain selected in the IDE: the chain's steps
 * from ALL_SCHEDULER_CHAIN_STEPS on top and its rules from ALL_SCHEDULER_CHAIN_RULES below, in a
 * vertical split. The constructor reads the chain object and connection name from the context
 * node. For each grid it then sets the edit permissions, a toolbar and the query, and opens the
 * grid through a task shown in the IDE status bar. Each query string is completed by appending the
 * chain name as a quoted SQL literal.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.awt.Toolkit;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.controls.IActionUpdater;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;
import oracle.dbtools.raptor.controls.grid.RaptorEditableGridTaskWrapper;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.dialogs.program.ProgramEditorDialog;
import oracle.ide.Context;
import oracle.ide.IdeMainWindow;
import oracle.ide.controls.Toolbar;

public class ChainEditorDialog extends JEWTDialog {

	private JSplitPane splitPane;

	private EditableResultSetTable stepTable;
	private JScrollPane stepTableScroll;
	private EditableResultSetTable ruleTable;
	private JScrollPane ruleTableScroll;

	/**
	 * The query ends with the equality test on CHAIN_NAME, and createSqlForStep appends the
	 * literal, so nothing may follow the final '='.
	 */
	private String STEP_QUERY = "select "
			+ "\"STEP_NAME\", \"PROGRAM_NAME\", \"EVENT_SCHEDULE_NAME\", "
			+ "\"STEP_TYPE\", \"OWNER\", \"CHAIN_NAME\",  \"PROGRAM_OWNER\", "
			+ "\"SKIP\", \"PAUSE\" ,\"RESTART_ON_FAILURE\" from \"SYS\".\"ALL_SCHEDULER_CHAIN_STEPS\" where \"CHAIN_NAME\" = ";
	private String RULE_QUERY = "select "
			+ "OWNER,CHAIN_NAME,RULE_OWNER,RULE_NAME,CONDITION,ACTION,COMMENTS  from sys.all_scheduler_chain_rules "
			+ "where CHAIN_NAME = ";
	/**
	 * Assigned first in the constructor; both query builders dereference it, so it must be set
	 * before setQuery is called.
	 */
	private DBObject dbObj;

	public ChainEditorDialog(IdeMainWindow ideMainWindow, Context context) {
		super(ideMainWindow, "Edit Chain");

		/*
		 * Get current context infos.
		 */
		dbObj = ((ViewerNode) context.getNode()).getDBObject();
		// Both grids use this connection name, so they query the same database as the selected
		// node.
		String connName = ((ViewerNode) context.getNode()).getDBObject()
				.getConnectionName();

		/*
		 * "Steps" table initialization.
		 */
		stepTable = new EditableResultSetTable(new IActionUpdater() {
			// The updater reads the stepTable field when it is called, so commit and rollback stay
			// enabled exactly while the grid holds unsaved changes.
			@Override
			public void updateActions() {
				// Updates actions states when table changes
				stepTable.getController().getCommitAction()
						.setEnabled(stepTable.isChanged());
				stepTable.getController().getRollbackAction()
						.setEnabled(stepTable.isChanged());

			}
		});
		// Inserts, deletes, cell edits and refresh are all allowed, so the grid acts as a full
		// editor over the rows of its query.
		stepTable.setInsertAllowed(true);
		stepTable.setDeleteAllowed(true);
		stepTable.setEditable(true);
		stepTable.setRefreshAllowed(true);
		// A fresh Toolbar is handed to the controller so it can register the grid's actions on it.
		stepTable.getController().addToolBarActions(new Toolbar());
		// The query must be set before open, which runs it as a background task.
		stepTable.setQuery(connName, createSqlForStep(), null, null);
		try {
			stepTable.open(new RaptorEditableGridTaskWrapper("Chain Step Table",
					IRaptorTaskRunMode.IDE_STATUSBAR, false, null, null, null,
					null));
		} catch (ExecutionException e) {
		}
		stepTableScroll = new JScrollPane(stepTable);

		/*
		 * "Rules" table initialization.
		 */
		ruleTable = new EditableResultSetTable(new IActionUpdater() {
			// Same rule as the step grid: commit and rollback follow ruleTable.isChanged().
			@Override
			public void updateActions() {
				// Updates actions states when table changes
				ruleTable.getController().getCommitAction()
						.setEnabled(ruleTable.isChanged());
				ruleTable.getController().getRollbackAction()
						.setEnabled(ruleTable.isChanged());

			}
		});
		ruleTable.setInsertAllowed(true);
		ruleTable.setDeleteAllowed(true);
		ruleTable.setEditable(true);
		ruleTable.setRefreshAllowed(true);
		ruleTable.getController().addToolBarActions(new Toolbar());
		ruleTable.setQuery(connName, createSqlForRule(), null, null);
		try {
			ruleTable
					.open(new RaptorEditableGridTaskWrapper("Chain Step Table",
							IRaptorTaskRunMode.IDE_STATUSBAR, false, null,
							null, null, null));
		} catch (ExecutionException e) {
		}
		ruleTableScroll = new JScrollPane(ruleTable);

		/*
		 * "Steps" and "Rules" panels initialization.
		 */
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, stepTableScroll,
				ruleTableScroll);
		// The divider sits 320 pixels from the top, half of the 640-pixel preferred dialog height.
		splitPane.setDividerLocation(320);

		setContent(splitPane);
		// The icon path is a resource key looked up in SchedulerArb and resolved relative to the
		// ProgramEditorDialog class.
		URL url = ProgramEditorDialog.class
				.getResource(SchedulerArb.getString("PROGRAMUPDATEDIALOG_PRODUCT_ICON"));
		setIconImage(Toolkit.getDefaultToolkit().getImage(url));

		// ButtonMask (specifying which default buttons to show on the dialog)
		setButtonMask(7);

		// Dialog size
		setPreferredSize(800, 640);
	}

	/**
	 * Appends a WHERE clause to <code>RULE_QUERY</code> for the current
	 * chain.
	 */
	private String createSqlForRule() {
		// The name is uppercased and each single quote is doubled, so it stays one SQL string
		// literal; for example, my'chain becomes 'MY''CHAIN'.
		return RULE_QUERY + "'" + dbObj.getObjectName().toUpperCase().replace("'", "''") + "'";
	}

	/**
	 * Appends a WHERE clause to <code>STEP_QUERY</code> for the current chain.
	 */
	private String createSqlForStep() {
		// Uses the same quoting as createSqlForRule, so both grids filter on an identical literal.
		return STEP_QUERY + "'" + dbObj.getObjectName().toUpperCase().replace("'", "''") + "'";
	}

}
