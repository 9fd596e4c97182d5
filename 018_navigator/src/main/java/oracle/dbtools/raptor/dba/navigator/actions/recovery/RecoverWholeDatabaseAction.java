/*
 * Builds the dialog for recovering the whole database. createControls reads the datafile names
 * into a WholeDatabaseData while holding the connection lock, and getScript passes that object,
 * along with the user's values, to RecoveryScriptGenerator. Because the generator receives a
 * non-null WholeDatabaseData, it wraps the script in a shutdown and mount preamble and an open
 * postamble. There is no selection control; RecoverControlGroup supplies the recovery target.
 */
package oracle.dbtools.raptor.dba.navigator.actions.recovery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.recovery.RecoveryScriptGenerator.WholeDatabaseData;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class RecoverWholeDatabaseAction extends ActionDialog {
	
	/**
	 * Assigned only when the lock is obtained and the query returns a wrapper; getScript hands it
	 * to the generator as it stands.
	 */
	private WholeDatabaseData wholeDatabaseData;
	
	@Override
	protected ScriptProcessor createScriptProcessor() {
		return new RMANScriptProcessor(true, this);
	}

	@Override
	protected String getTitle() {
		return DbaNavigatorResources.getString("RECOVER_WHOLE_DATABASE_TITLE");
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		
		if (Connections.getInstance().lock(connection)) {
			ResultSetWrapper rsw = null;
			
			try {
				final Map<String, Object> bindVariables = new HashMap<String, Object>();
				
				DBUtil dbUtil = DBUtil.getInstance(connection);
				dbUtil.setRaiseError(true);
				
				String query = getQuery(connection, "getWholeDatabaseInfo");
				
				rsw = dbUtil.executeOracleQuery(query, bindVariables);
				
				if (rsw != null) {
					ResultSet rset = rsw.getResultSet();

					// Each row adds one datafile name, in query order; the generator uses these
					// names only for SET NEWNAME when restoring to a new location.
					ArrayList<String> datafiles = new ArrayList<String>();
					
					while (rset.next()) 
						datafiles.add(rset.getString("DATAFILE"));
					
					wholeDatabaseData = new WholeDatabaseData(datafiles);
				}
					
			} catch (SQLException e) {
				
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				
			} finally {
				if (rsw != null) {
					rsw.close();
				}
				
				// Unlocking in finally releases the lock even after a logged SQLException.
				Connections.getInstance().unlock(connection);
			}		
		}
		
		RecoverControlGroup recoverControlGroup = new RecoverControlGroup(connection);
	
		List<ActionControl> controls = new ArrayList<ActionControl>();
		controls.add(recoverControlGroup);
		controls.add(new SeperatorActionControl());
		// Unlike the tablespace dialog, no archive log mode flag is passed here.
		controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman"));		
		
		return controls;
	}

	@Override
	protected String getScript(Values values) {		
		// Only whole-database data is given, so the generator emits RESTORE/RECOVER DATABASE along
		// with the preamble and postamble.
		RecoveryScriptGenerator scriptGenerator = new RecoveryScriptGenerator(this, values, wholeDatabaseData, null, null);
		return scriptGenerator.generateScript();
	}
	
}
