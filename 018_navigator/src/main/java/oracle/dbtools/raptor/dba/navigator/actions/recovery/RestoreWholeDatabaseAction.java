/*
 * Builds an RMAN dialog for restoring the entire database. createControls reads every datafile
 * name into a WholeDatabaseData field, then offers a restore option group and an RMAN script
 * processor control. getScript later passes that field to RecoveryScriptGenerator as the
 * whole-database input, so createControls must run first on the same instance.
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
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Action dialog for restoring the whole database with RMAN.
 */
public class RestoreWholeDatabaseAction extends ActionDialog
{
    /**
     * Set by createControls only when the query returns a result. It stays null when the
     * connection lock is refused or the query throws, and getScript passes it on unchanged.
     */
    private RecoveryScriptGenerator.WholeDatabaseData wholeDatabaseData;


    public RestoreWholeDatabaseAction()
    {
    }


    protected ScriptProcessor createScriptProcessor()
    {
        // The processor is built with true and this dialog as arguments, unlike the no-argument
        // processor used by the tablespace restore.
        return new RMANScriptProcessor(true, this);
    }


    protected String getTitle()
    {
        return DbaNavigatorResources.getString("RESTORE_WHOLE_DATABASE_TITLE");
    }


    protected List<ActionControl> createControls(Connection conn)
    {
        List<ActionControl> controls = null;

        // The lock guards the query. The unlock in the finally block runs only on this branch, so
        // it always matches a lock that was actually taken.
        if (Connections.getInstance().lock(conn))
        {
            ResultSetWrapper rs = null;
            try
            {
                Map params = new HashMap();
                DBUtil dbutil = DBUtil.getInstance(conn);
                dbutil.setRaiseError(true); // Raise SQL errors
                String wholeDatabaseQuery = getQuery(conn, "getWholeDatabaseInfo");
                rs = dbutil.executeOracleQuery(wholeDatabaseQuery, params);

                if (rs != null)
                {
                    ResultSet rs2 = rs.getResultSet();
                    ArrayList rrs = new ArrayList();
                    // Each row adds one DATAFILE name, in result order. An empty result still
                    // produces a WholeDatabaseData holding an empty list.
                    while (rs2.next())
                        rrs.add(rs2.getString("DATAFILE"));

                    wholeDatabaseData = new RecoveryScriptGenerator.WholeDatabaseData(rrs);
                }
            }
            catch (SQLException sql)
            {
                // The failure is logged and the dialog still opens, leaving wholeDatabaseData
                // unset.
                Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                           sql.getStackTrace()[0].toString(),
                                                           sql);
            }
            finally
            {
                if (rs != null)
                rs.close();
                Connections.getInstance().unlock(conn);
            }
        }
        RestoreControlGroup restoreGroup = new RestoreControlGroup(conn);

        controls = new ArrayList<ActionControl>();
        controls.add(restoreGroup);
        controls.add(new SeperatorActionControl());
        controls.add(new RMANScriptProcessorActionControl(conn, "sqldev.rman"));

        return controls;
    }


    protected String getScript(Values values)
    {
        // Only the whole-database argument is filled; the other two data arguments are null.
        RecoveryScriptGenerator generator = new RecoveryScriptGenerator(this, values, wholeDatabaseData, null, null);

        return generator.generateScript();
    }


}
