/*
 * Switches the database between ARCHIVELOG and NOARCHIVELOG mode through SQL*Plus. createControls
 * reads the current LOG_MODE and seeds a single check box. getScript builds a full restart script
 * that shuts the instance down, mounts it, changes the mode and reopens it. The script processor
 * is a SQLPLUSScriptProcessor subclass whose mount command is built from the same check box
 * parameter, so both paths take the mode from the ARCHIVELOG_MODE_ENABLED value.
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
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.SQLPLUSScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ScriptProcessorContext;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class SQLPlusSwitchArchiveLogModeAction extends ActionDialog {	
	//values
	private static final String ARCHIVELOG_MODE_ENABLED = "ARCHIVELOG_MODE_ENABLED";
	
	@Override
	protected ScriptProcessor createScriptProcessor() {
		return new SQLPLUSScriptProcessor(this
		) {
			@Override
			protected String getMountCommand(ScriptProcessorContext context) {
				// The context parameter is a string. Only true, in any case, selects ARCHIVELOG,
				// so a missing parameter yields NOARCHIVELOG. The returned statement carries no
				// semicolon.
				boolean archiveLogModeEnabled = Boolean.parseBoolean(context.getParameter(ARCHIVELOG_MODE_ENABLED));
				return "ALTER DATABASE " + (archiveLogModeEnabled?"ARCHIVELOG":"NOARCHIVELOG");
			}
			
		};
	}

	@Override
	protected String getTitle() {
		return DbaNavigatorResources.getString("SWITCH_ARCHIVE_LOG_MODE_TITLE");
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		//get the current values
		boolean archiveLogModeEnabled = false;
		// If the lock fails, no query runs and the box starts unchecked.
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
		            	// Any mode other than the exact text NOARCHIVELOG counts as enabled.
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
		return controls;
	}

	@Override
	protected String getScript(Values values) {
		//create the script and return it
		StringBuffer script = new StringBuffer();
		boolean archiveLogModeEnabled = Boolean.parseBoolean((String)values.get(ARCHIVELOG_MODE_ENABLED));
		// Order matters: the log mode can only be changed while the database is mounted but not
		// open. So the instance is shut down and restarted in MOUNT state before the ALTER, then
		// opened afterward. CONNECT / AS SYSDBA reconnects through operating system authentication
		// after the shutdown.
		script.append("SHUTDOWN IMMEDIATE\n");
		script.append("CONNECT / AS SYSDBA\n");
		script.append("STARTUP MOUNT\n");
		script.append("ALTER DATABASE ");
		if (archiveLogModeEnabled) {	
			script.append("ARCHIVELOG;\n");			
		} else {
			script.append("NOARCHIVELOG;\n");			
		}
					
		script.append("ALTER DATABASE OPEN;\n");		
		// EXIT ends the SQL*Plus session once the database is open again.
		script.append("EXIT\n");
		return script.toString();
	}
}
