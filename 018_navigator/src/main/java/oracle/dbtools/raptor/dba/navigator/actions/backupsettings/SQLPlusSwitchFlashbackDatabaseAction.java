/*
 * Turns Flashback Database on or off through SQL*Plus. createControls reads the current
 * FLASHBACK_ON value and seeds a single check box. getScript builds a restart script that shuts
 * down, mounts, switches flashback and reopens the database. The SQLPLUSScriptProcessor subclass
 * derives its mount command from the same check box parameter, keeping both paths in step with the
 * FLASHBACK_ON key.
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

public class SQLPlusSwitchFlashbackDatabaseAction extends ActionDialog {	
	//values
	private static final String FLASHBACK_ON = "FLASHBACK_ON";
	
	@Override
	protected ScriptProcessor createScriptProcessor() {
		return new SQLPLUSScriptProcessor(this
		) {
			@Override
			protected String getMountCommand(ScriptProcessorContext context) {
				// Only the text true, ignoring case, turns flashback on; anything else, including
				// a missing parameter, gives ALTER DATABASE FLASHBACK OFF, with no semicolon.
				boolean flashbackOn = Boolean.parseBoolean(context.getParameter(FLASHBACK_ON));
				return "ALTER DATABASE FLASHBACK " + (flashbackOn?"ON":"OFF");
			}
			
		};
	}

	@Override
	protected String getTitle() {
		return DbaNavigatorResources.getString("SWITCH_FLASHBACK_DATABASE_TITLE");
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		//get the current values
		boolean flashbackOn = false;
		// If the lock fails, the query is skipped and the box starts unchecked.
		if (Connections.getInstance().lock(connection)) {
			ResultSetWrapper wrapper = null;
			try {
				HashMap binds = new HashMap();
				DBUtil util = DBUtil.getInstance(connection);
				util.setRaiseError(true);
				wrapper = util.executeOracleQuery(getQuery(connection, "getFlashbackOn"), binds);
		        if (wrapper != null) {   
		            ResultSet rs = wrapper.getResultSet();
		            while (rs.next()) {
		            	// Any value other than the exact text NO checks the box, and the last row
		            	// read decides.
		            	flashbackOn = !rs.getString(FLASHBACK_ON).equals("NO");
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
		ActionControl flashbackOnCtl = new BooleanCheckBoxActionControl(FLASHBACK_ON, DbaNavigatorResources.getString("ENABLE_FLASHBACK_DATABASE_LABEL"), flashbackOn);

		//add the controls to a list and return it
		ArrayList<ActionControl> controls = new ArrayList();
		controls.add(flashbackOnCtl);
		return controls;
	}

	@Override
	protected String getScript(Values values) {
		//create the script and return it
		StringBuffer script = new StringBuffer();
		boolean flashbackOn = Boolean.parseBoolean((String)values.get(FLASHBACK_ON));
		// The database is shut down and restarted in MOUNT state first, because the flashback
		// switch is issued while mounted; it is then opened again. CONNECT / AS SYSDBA reconnects
		// after the shutdown ends the previous session.
		script.append("SHUTDOWN IMMEDIATE\n");
		script.append("CONNECT / AS SYSDBA\n");
		script.append("STARTUP MOUNT\n");
		script.append("ALTER DATABASE FLASHBACK ");
		if (flashbackOn) {	
			script.append("ON;\n");			
		} else {
			script.append("OFF;\n");			
		}
					
		script.append("ALTER DATABASE OPEN;\n");		
		// EXIT closes the SQL*Plus session after the database is reopened.
		script.append("EXIT\n");
		return script.toString();
	}
}
