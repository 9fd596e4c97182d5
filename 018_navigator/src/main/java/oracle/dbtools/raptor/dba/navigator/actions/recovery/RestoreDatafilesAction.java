/*
 * Loads the datafile list with a query run under the connection lock. It offers the files as a
 * multi-select list, followed by the target controls and an RMAN script processor, and turns the
 * selection into a script. createControls stores each file's name and number in a field, and
 * getScript later filters that field by the selected names, so getScript relies on createControls
 * having run for the same dialog. Overriding createTargetControl swaps in a different target
 * group.
 */
package oracle.dbtools.raptor.dba.navigator.actions.recovery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.recovery.RecoveryScriptGenerator.TargetDatafileData;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.SelectionActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Dialog that lists the database's datafiles and builds an RMAN script to restore the selected
 * ones, taken offline while they are restored.
 */
public class RestoreDatafilesAction extends ActionDialog {

	/**
	 * Name of the selection control; getScript reads its SELECTED_ITEMS part under this key.
	 */
	public static final String DATAFILES = "DATAFILES";

	/** One entry per datafile in query order; rebuilt on every createControls call. */
	private List<TargetDatafileData> targetDatafilesData;

	@Override
	protected ScriptProcessor createScriptProcessor() {
		return new RMANScriptProcessor();
	}

	@Override
	protected String getTitle() {
		return DbaNavigatorResources.getString("RESTORE_DATAFILES_TITLE");
	}

	/** The restore's target; the recover dialog gives its own. */
	protected ActionControl createTargetControl(Connection connection) {
		return new RestoreControlGroup(connection);
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		targetDatafilesData = new ArrayList<TargetDatafileData>();
		ArrayList<String> datafiles = new ArrayList<String>();
		// If the lock is not obtained, nothing is queried and the list stays empty, but the other
		// controls are still built.
		if (Connections.getInstance().lock(connection)) {
			ResultSetWrapper rsw = null;
			try {
				DBUtil dbUtil = DBUtil.getInstance(connection);
				dbUtil.setRaiseError(true);
				rsw = dbUtil.executeOracleQuery(getQuery(connection, "getDatafilesInfo"), new HashMap<String, Object>());
				if (rsw != null) {
					ResultSet rset = rsw.getResultSet();
					while (rset.next()) {
						datafiles.add(rset.getString("DATAFILE"));
						targetDatafilesData.add(new TargetDatafileData(rset.getString("DATAFILE"), rset.getInt("FILE#")));
					}
				}
			} catch (SQLException e) {
				// A failure is logged, and the dialog still opens with whatever rows were read
				// before the failure.
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			} finally {
				if (rsw != null) {
					rsw.close();
				}
				// Unlocking in finally releases the connection even when the query fails.
				Connections.getInstance().unlock(connection);
			}
		}
		List<ActionControl> controls = new ArrayList<ActionControl>();
		// The list starts with nothing selected and shows only the file names.
		controls.add(new SelectionActionControl(DATAFILES, DbaNavigatorResources.getString("DATAFILES_LABEL"), new ArrayList<String>(), datafiles));
		controls.add(createTargetControl(connection));
		controls.add(new SeperatorActionControl());
		// The third argument tells the processor whether the database runs in archive log mode.
		controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman", DbaUtil.isArchiveLogMode(connection)));
		return controls;
	}

	@Override
	protected String getScript(Values values) {
		// A set gives constant-time lookups. Matching is by file name, so two rows with the same
		// name would both be picked.
		HashSet<String> selectedDatafiles = new HashSet<String>(values.getList(DATAFILES, "SELECTED_ITEMS"));
		List<TargetDatafileData> targetDatafilesData = new ArrayList<TargetDatafileData>();
		// Walking the stored list rather than the selection keeps the files in query order, not in
		// the order they were clicked.
		for (TargetDatafileData targetDatafileData : this.targetDatafilesData)
			if (selectedDatafiles.contains(targetDatafileData.datafile))
				targetDatafilesData.add(targetDatafileData);
		return new RecoveryScriptGenerator(this, values, null, targetDatafilesData, null).generateScript();
	}
}
