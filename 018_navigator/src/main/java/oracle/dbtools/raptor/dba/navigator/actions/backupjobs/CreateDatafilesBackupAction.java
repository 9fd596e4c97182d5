/*
 * Builds the dialog for backing up chosen datafiles. It reads the database's datafile names into a
 * selection list placed above the RMAN script processor control, and leaves tabs and script
 * generation to CreateCustomBackupAction. The name query runs only while the connection lock is
 * held, and once taken the lock is released in the finally block. The static helpers read the
 * user's selection back by the DATAFILES key.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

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
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.SelectionActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class CreateDatafilesBackupAction extends CreateCustomBackupAction {

    public static final String DATAFILES = "DATAFILES"; // NOI18N
    
	private RMANScriptProcessorActionControl _getScriptProcessorActionControl;
	
	protected String getTitle()
    {
        return DbaNavigatorResources.getString("CREATE_DATAFILES_BACKUP_TITLE"); // NOI18N
    }
    
	@Override
	protected RMANScriptProcessorActionControl getScriptProcessorActionControl()
	{
		return _getScriptProcessorActionControl;
	}
	
	@Override
	protected int getOptionsControlGroupsMask()
	{
		// Options-group mask passed to BackupOptionsTab; the archived-log dialog passes 6.
		return 15;
	}
	
	protected List<ActionControl> createControls(Connection connection)
    {
        // Must precede the next line, which reads the archive-log mode this call caches.
        onCreateControls(connection);
        
        _getScriptProcessorActionControl = new RMANScriptProcessorActionControl(connection, "sqldev.rman", isArchiveLogMode());
        
        // Stays empty when the lock can't be taken, the query returns no wrapper, or it fails
        // before any row is read; the dialog then offers no datafiles.
        final ArrayList<String> availDatafileNames = new ArrayList<String>();
        
        // Do not try to obtain a query lock before obtaining a connection lock
        if (Connections.getInstance().lock(connection))
        {    
            ResultSetWrapper rsw = null;
            try
            {
            	final HashMap<String, Object> bindVars = new HashMap<String, Object>();
                final DBUtil dbUtil = DBUtil.getInstance(connection);
                
                dbUtil.setRaiseError(true);
                
                // Runs this dialog's "getDatafiles" query with no bind variables; each row
                // contributes its NAME column.
                rsw = dbUtil.executeOracleQuery(
                    getQuery(connection, "getDatafiles"), // NOI18N
                    bindVars);
                
                if (rsw != null)
                {
                	final ResultSet rs = rsw.getResultSet();
                	while(rs.next())            		
                		availDatafileNames.add(rs.getString("NAME")); // NOI18N
                }
            }
            catch(SQLException ex)
            {
                // On failure the names read so far are kept and the dialog still opens; the first
                // stack frame is used as the log message.
                Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            }
            finally
            {
                // Closes the result set wrapper before releasing the connection lock taken above.
                if (rsw != null) rsw.close();
                Connections.getInstance().unlock(connection);
            }
        }
        
        // Starts with nothing selected; every fetched name is offered as an item.
        final SelectionActionControl datafileCtrl =
    		new SelectionActionControl(		
    				DATAFILES,
					DbaNavigatorResources.getString("DATAFILES_LABEL"), // NOI18N
					new ArrayList<String>(), // Selected item list labels
					availDatafileNames // Item list labels
			);
        
        
        ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
        
        controls.add(datafileCtrl);
        controls.add(new SeperatorActionControl());
        controls.add(_getScriptProcessorActionControl);
        
        return controls;
    }

    public static boolean hasDatafiles(final ActionDialog.Lookup values)
    {
    	// Reads the selected-items list of the selection control; null means no list was stored.
    	return values.getList(DATAFILES, "SELECTED_ITEMS") != null;
    }
    
    public static List<String> getDatafiles(final ActionDialog.Lookup values)
    {
    	return values.getList(DATAFILES, "SELECTED_ITEMS");
    }
}
