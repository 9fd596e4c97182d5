/*
 * Builds the dialog for recovering chosen tablespaces. createControls queries each tablespace's
 * datafiles while holding the connection lock, groups them per tablespace in targetTablespacesData
 * and offers the tablespace names as selectable items. getScript later filters that saved list by
 * the user's selection and hands the result to RecoveryScriptGenerator, which writes the RMAN
 * script. createControls must therefore run before getScript, because getScript only reads the
 * list that createControls fills.
 */
package oracle.dbtools.raptor.dba.navigator.actions.recovery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.recovery.RecoveryScriptGenerator.TargetTablespaceData;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.SelectionActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class RecoverTablespacesAction extends ActionDialog {

	/**
	 * Key of the tablespace selection control; getScript reads the control's "SELECTED_ITEMS" list
	 * under this same key.
	 */
	public static final String TABLESPACES = "TABLESPACES";
	
	/**
	 * One entry per tablespace, in the order each name first appears in the query result; filled
	 * by createControls and filtered by getScript.
	 */
	private List<TargetTablespaceData> targetTablespacesData;
	
	@Override
	protected ScriptProcessor createScriptProcessor() {
		return new RMANScriptProcessor();
	}

	@Override
	protected String getTitle() {
		return DbaNavigatorResources.getString("RECOVER_TABLESPACES_TITLE");
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		
		// Recreated on each call, so entries from an earlier call never carry over.
		targetTablespacesData = new ArrayList<TargetTablespaceData>();
		ArrayList<String> tablespaces = new ArrayList<String>();
		
		// The query runs only if the lock is obtained; otherwise both lists stay empty and the
		// selection control offers no choices.
		if (Connections.getInstance().lock(connection)) {
			ResultSetWrapper rsw = null;
			
			try {
				final Map<String, Object> bindVariables = new HashMap<String, Object>();
				
				DBUtil dbUtil = DBUtil.getInstance(connection);
				dbUtil.setRaiseError(true);
				
				String query = getQuery(connection, "getTablespacesInfo");
				
				rsw = dbUtil.executeOracleQuery(query, bindVariables);
				
				if (rsw != null) {
					
					HashMap<String, ArrayList<String>> datafilesBytablespace = new HashMap<String, ArrayList<String>>();
					
					ResultSet rset = rsw.getResultSet();
					
					while (rset.next()) {
						
						String tablespace = rset.getString("NAME");
						String datafileName = rset.getString("DATAFILE");
						
						// Rows arrive one per datafile, and the first row for a tablespace records
						// its name and creates its list. For example, rows (USERS,a), (SYSTEM,b),
						// (USERS,c) give tablespaces [USERS, SYSTEM] and USERS -> [a, c].
						ArrayList<String> datafiles = datafilesBytablespace.get(tablespace);
						
						if (datafiles == null) {
							tablespaces.add(tablespace);
							datafiles = new ArrayList<String>();
							datafilesBytablespace.put(tablespace, datafiles);
						}
						
						datafiles.add(datafileName);
					}
					
					// Pairs each name with its datafile list, keeping the order in which the names
					// first appeared.
					for (String tablespace : tablespaces)
						targetTablespacesData.add(
							new TargetTablespaceData(tablespace, datafilesBytablespace.get(tablespace)));
				}
					
			} catch (SQLException e) {

				Logger logger = Logger.getLogger(this.getClass().getName());
				// The top stack frame is logged as the message, with the exception attached.
				logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				
			} finally {
				if (rsw != null) {
					rsw.close();
				}
				
				// Unlocking in finally releases the lock whether the query succeeded or threw.
				Connections.getInstance().unlock(connection);
			}		
		}
		
		// The empty list means no item starts selected; every tablespace name read above is
		// offered.
		SelectionActionControl tablespacesControl = new SelectionActionControl(
			TABLESPACES, 
			DbaNavigatorResources.getString("TABLESPACES_LABEL"),	
			new ArrayList<String>(), 
			tablespaces);
		
		RecoverControlGroup recoverControlGroup = new RecoverControlGroup(connection);
		
		List<ActionControl> controls = new ArrayList<ActionControl>();
		controls.add(tablespacesControl);
		controls.add(recoverControlGroup);
		controls.add(new SeperatorActionControl());
		// The last argument passes whether the database runs in archive log mode.
		controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman", DbaUtil.isArchiveLogMode(connection)));		
		
		return controls;
	}

	@Override
	protected String getScript(Values values) {
		
		// A set gives quick membership tests; the filter keeps the order of the saved list, not
		// the order of the selection.
		HashSet<String> selectedTablespaces = 
			new HashSet<String>(values.getList(TABLESPACES, "SELECTED_ITEMS"));

		List<TargetTablespaceData> targetTablespacesData = new ArrayList<TargetTablespaceData>();
		
		for (TargetTablespaceData targetTablespaceData : this.targetTablespacesData)
			if (selectedTablespaces.contains(targetTablespaceData.tablespace))
				targetTablespacesData.add(targetTablespaceData);
		
		// Only tablespace data is passed, with whole-database and datafile data left null, so the
		// generator takes its tablespace branches.
		RecoveryScriptGenerator scriptGenerator = 
			new RecoveryScriptGenerator(this, values, null, null, targetTablespacesData);
		
		return scriptGenerator.generateScript();
	}

}
