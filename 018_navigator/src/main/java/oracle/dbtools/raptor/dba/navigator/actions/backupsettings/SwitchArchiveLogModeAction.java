/*
 * Switches archive log mode through an RMAN script rather than SQL*Plus. createControls reads
 * LOG_MODE to seed a check box and adds a separator plus an RMAN processor control for this
 * connection. getScript turns the box, and a job name taken from the submitted values, into RMAN
 * commands that restart the database in MOUNT state, change the mode and reopen it. When a job
 * name is present, the script ends by closing that scheduler job run.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupsettings;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.utils.Connections;

/*
 * Switch archive log mode action (RMAN)
 */
public class SwitchArchiveLogModeAction extends ActionDialog {	
	//values
	private static final String ARCHIVELOG_MODE_ENABLED = "ARCHIVELOG_MODE_ENABLED";
	
	@Override
	protected ScriptProcessor createScriptProcessor() {
		return new RMANScriptProcessor(true, this);
	}

	@Override
	protected String getTitle() {
		return DbaNavigatorResources.getString("SWITCH_ARCHIVE_LOG_MODE_TITLE");
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		//get the current values
		boolean archiveLogModeEnabled = false;
		// If the lock is not obtained, nothing is read and the box starts unchecked.
		if (Connections.getInstance().lock(connection)) {
			ResultSetWrapper wrapper = null;
			try {
				HashMap binds = new HashMap();
				DBUtil util = DBUtil.getInstance(connection);
				util.setRaiseError(true);
				wrapper = util.executeOracleQuery(getQuery(connection, "getArchiveLogMode"), binds);
		        if (wrapper != null) {   
		            ResultSet rs = wrapper.getResultSet();
		            while (rs.next()) {
		            	// Any mode other than the exact text NOARCHIVELOG counts as enabled; the
		            	// last row wins.
		            	archiveLogModeEnabled = !rs.getString("LOG_MODE").equals("NOARCHIVELOG");
		            }
		        }
			} catch (SQLException ex) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);			
			} finally {
				if (wrapper != null) {
					wrapper.close();
				}
				Connections.getInstance().unlock(connection);
			}
		}
		
		//create the controls
		ActionControl archiveLogModeCtl = new BooleanCheckBoxActionControl(ARCHIVELOG_MODE_ENABLED, DbaNavigatorResources.getString("ENABLE_ARCHIVELOG_MODE_LABEL"), archiveLogModeEnabled);

		//add the controls to a list and return it
		ArrayList<ActionControl> controls = new ArrayList();
		controls.add(archiveLogModeCtl);
		controls.add(new SeperatorActionControl());
		// getScript reads its job name through the static
		// RMANScriptProcessorActionControl.getJobName on the submitted values.
		controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman"));
		return controls;
	}

	@Override
	protected String getScript(Values values) {
		//create the script and return it
		StringBuffer script = new StringBuffer();
		boolean archiveLogModeEnabled = Boolean.parseBoolean((String)values.get(ARCHIVELOG_MODE_ENABLED));
		// A null job name means no scheduler step is appended.
		String jobName = RMANScriptProcessorActionControl.getJobName(values);
		script.append("SHUTDOWN IMMEDIATE;\n");
		script.append("STARTUP MOUNT;\n");
		// ALTER DATABASE ARCHIVELOG is not an RMAN command, so it is wrapped in SQL "..."; the
		// ALTER DATABASE OPEN below is native RMAN and needs no wrapper. Example: a checked box
		// gives SQL "ALTER DATABASE ARCHIVELOG";
		script.append("SQL \"ALTER DATABASE ");
		if (archiveLogModeEnabled) {	
			script.append("ARCHIVELOG");			
		} else {
			script.append("NOARCHIVELOG");			
		}
		script.append("\";\n");		
		script.append("ALTER DATABASE OPEN;\n");
		if (jobName != null) {
			// The job name sits in doubled single quotes because the call is inside RMAN's
			// double-quoted SQL string. For a job J1 the text is SQL "BEGIN
			// DBMS_SCHEDULER.END_DETACHED_JOB_RUN(''J1'', 0, null); END;"; and the 0 reports the
			// run as ending without error. Unlike the earlier lines, this one has no trailing
			// newline.
			script.append("SQL \"BEGIN DBMS_SCHEDULER.END_DETACHED_JOB_RUN(''");
			script.append(jobName);			
			script.append("'', 0, null); END;\";");
		}
		
		return script.toString();
	}
}
