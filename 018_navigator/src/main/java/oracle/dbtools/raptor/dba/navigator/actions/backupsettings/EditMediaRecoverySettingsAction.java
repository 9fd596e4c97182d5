/*
 * Reads the database's current log archive format and minimal supplemental logging flag, shows
 * them as a text box and a check box, and turns the edited values into a two-statement SQL script.
 * createControls runs the lookup query and seeds the controls. getScript later reads the values
 * back from Values under the same keys, so the control names and the keys used in getScript must
 * stay identical.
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
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class EditMediaRecoverySettingsAction extends ActionDialog {    
	
	//values
	private static final String LOG_ARCHIVE_FORMAT = "LOG_ARCHIVE_FORMAT";
	private static final String SUPPLEMENTAL_LOG_DATA_MIN = "SUPPLEMENTAL_LOG_DATA_MIN";
	
	@Override
	protected String getTitle() {
		return DbaNavigatorResources.getString("EDIT_MEDIA_RECOVERY_SETTINGS_TITLE");
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		//get the current values
		String logArchiveFormat = null;
		boolean supplementalLogDataMin = false;
		// If the connection lock is not obtained, the query is skipped and the controls open with
		// the defaults: a null format and supplemental logging unchecked.
		if (Connections.getInstance().lock(connection)) {
			ResultSetWrapper wrapper = null;
			try {
				HashMap binds = new HashMap();
				DBUtil util = DBUtil.getInstance(connection);
				util.setRaiseError(true);
				wrapper = util.executeOracleQuery(getQuery(connection, "getMediaRecoverySettings"), binds);
		        if (wrapper != null) {   
		            ResultSet rs = wrapper.getResultSet();
		            // Each row overwrites the previous values, so with several rows the last one
		            // wins; with no rows the defaults stay.
		            while (rs.next()) {
		            	logArchiveFormat = rs.getString(LOG_ARCHIVE_FORMAT);
		            	// Only the exact text YES checks the box; any other value leaves it
		            	// cleared.
		            	supplementalLogDataMin = rs.getString(SUPPLEMENTAL_LOG_DATA_MIN).equals("YES");
		            }
		        }
			} catch (SQLException ex) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);			
			} finally {
				if (wrapper != null) {
					wrapper.close();
				}
				// Unlocking in finally releases the connection even when the query throws, and the
				// wrapper is closed before that.
				Connections.getInstance().unlock(connection);
			}
		}
		
		//create the controls
		ActionControl logArchiveFormatCtl = new TextBoxActionControl(LOG_ARCHIVE_FORMAT, DbaNavigatorResources.getString("LOG_ARCHIVE_FORMAT_LABEL"), logArchiveFormat);
		ActionControl supplementalLogDataMinCtl = new BooleanCheckBoxActionControl(SUPPLEMENTAL_LOG_DATA_MIN, DbaNavigatorResources.getString("SUPPLEMENTAL_LOG_DATA_MIN_LABEL"), supplementalLogDataMin);

		//add the controls to a list and return it
		ArrayList<ActionControl> controls = new ArrayList();
		controls.add(logArchiveFormatCtl);
		controls.add(supplementalLogDataMinCtl);
		return controls;
	}

	@Override
	protected String getScript(Values values) {
		//create the script and return it
		StringBuffer script = new StringBuffer();
		String logArchiveFormat = (String)values.get(LOG_ARCHIVE_FORMAT);
		// parseBoolean gives true only for the text true, ignoring case; null or anything else
		// gives false, which produces the DROP statement.
		boolean supplementalLogDataMin = Boolean.parseBoolean((String)values.get(SUPPLEMENTAL_LOG_DATA_MIN));
		script.append("ALTER SYSTEM SET log_archive_format = \"");
		script.append(logArchiveFormat);
		// SCOPE=SPFILE records the new format only in the server parameter file, so it takes
		// effect at the next instance start.
		script.append("\" SCOPE=SPFILE;\n");
		if (supplementalLogDataMin) {
			script.append("ALTER DATABASE ADD SUPPLEMENTAL LOG DATA;\n");			
		} else {
			script.append("ALTER DATABASE DROP SUPPLEMENTAL LOG DATA;\n");						
		}
					
		return script.toString();
	}
}
