/*
 * Builds an RMAN restore dialog for tablespaces. createControls queries every tablespace with its
 * datafiles, groups the rows per tablespace, and offers the names in a selection control next to a
 * restore option group and an RMAN script processor control. The grouped data is kept in a field
 * so that getScript, called later with the user's choices, can pick out the selected tablespaces
 * and hand them to RecoveryScriptGenerator. createControls therefore has to run before getScript
 * on the same instance.
 */
package oracle.dbtools.raptor.dba.navigator.actions.recovery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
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
 * Action dialog for restoring the selected tablespaces with RMAN.
 */
public class RestoreTablespacesAction extends ActionDialog
{
    /**
     * Tablespace-to-datafiles entries in the order the query first returned each tablespace. It is
     * rebuilt on every createControls call and read by getScript. It stays empty when the
     * connection lock is refused or the query fails.
     */
    private List<RecoveryScriptGenerator.TargetTablespaceData> targetTablespacesData;

    /**
     * Key of the selection control; getScript reads the chosen names back through it together with
     * SELECTED_ITEMS.
     */
    public static final String TABLESPACES = "TABLESPACES";


    public RestoreTablespacesAction()
    {
    }


    protected ScriptProcessor createScriptProcessor()
    {
        return new RMANScriptProcessor();
    }


    protected String getTitle()
    {
        return DbaNavigatorResources.getString("RESTORE_TABLESPACES_TITLE");
    }


    protected List<ActionControl> createControls(Connection conn)
    {
        List<ActionControl> controls = null;
        // Reset before querying so that a repeated createControls call never keeps entries from an
        // earlier run.
        targetTablespacesData = new ArrayList<RecoveryScriptGenerator.TargetTablespaceData>();

        // Tablespace names in first-seen order. The list also supplies the selectable items, so
        // the selection is empty when the lock or the query fails.
        ArrayList tsNames = new ArrayList();
        // The query runs only while the connection lock is held, and the finally block releases
        // it. If the lock is refused, the dialog still opens with no tablespaces.
        if (Connections.getInstance().lock(conn))
        {
        ResultSetWrapper rs = null;
        try
        {
            Map params = new HashMap();
            DBUtil dbutil = DBUtil.getInstance(conn);
            dbutil.setRaiseError(true); // Raise SQL errors
            String tablespacesQuery = getQuery(conn, "getTablespacesInfo");
            rs = dbutil.executeOracleQuery(tablespacesQuery, params);

            if (rs != null)
            {
                Map<String, ArrayList> tsDatafiles = new HashMap<String, ArrayList>();

                ResultSet rs2 = rs.getResultSet();
                while (rs2.next())
                {
                    String tsName = rs2.getString("NAME");
                    String dfName = rs2.getString("DATAFILE");

                    // Rows arrive one per datafile, so a tablespace can appear several times and
                    // only its first occurrence adds the name. For example, rows (USERS, a),
                    // (SYSTEM, b), (USERS, c) give names [USERS, SYSTEM], with USERS mapped to [a,
                    // c].
                    ArrayList dfNames = tsDatafiles.get(tsName);
                    if (dfNames == null)
                    {
                        tsNames.add(tsName);
                        dfNames = new ArrayList();
                        tsDatafiles.put(tsName, dfNames);
                    }
                    dfNames.add(dfName);
                }

                // Walking tsNames rather than the HashMap keeps the query's tablespace order,
                // which the map does not preserve.
                for (Iterator it = tsNames.iterator(); it.hasNext();)
                {
                    String tsName = (String)it.next();
                    targetTablespacesData.add(new RecoveryScriptGenerator.TargetTablespaceData(tsName,
                                                                                               tsDatafiles.get(tsName)));
                }
            }
        }
        catch (SQLException sql)
        {
            // A SQL failure is logged with its first stack frame as the message, and the dialog
            // continues with whatever data was gathered before the failure.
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
        
        // The control starts with nothing selected; its options are the tablespace names gathered
        // above.
        SelectionActionControl tsSelection =
            new SelectionActionControl(TABLESPACES,
                                       DbaNavigatorResources.getString("TABLESPACES_LABEL"),
                                       new ArrayList(), tsNames);
        RestoreControlGroup restoreGroup = new RestoreControlGroup(conn);

        controls = new ArrayList<ActionControl>();
        controls.add(tsSelection);
        controls.add(restoreGroup);
        controls.add(new SeperatorActionControl());
        // The last argument passes the result of DbaUtil.isArchiveLogMode for this connection to
        // the script processor control.
        controls.add(new RMANScriptProcessorActionControl(conn, "sqldev.rman", DbaUtil.isArchiveLogMode(conn)));

        return controls;
    }


    protected String getScript(Values values)
    {
        // Collect the data of the tablespaces selected by the user
        Set selectedTSNames = new HashSet(values.getList(TABLESPACES, "SELECTED_ITEMS"));
        List<RecoveryScriptGenerator.TargetTablespaceData> targetTablespaces = new ArrayList<RecoveryScriptGenerator.TargetTablespaceData>();
        for (Iterator it = targetTablespacesData.iterator(); it.hasNext();)
        {
            RecoveryScriptGenerator.TargetTablespaceData curTSData =
                (RecoveryScriptGenerator.TargetTablespaceData)it.next();
            // Membership is checked through a HashSet. The result keeps the order of
            // targetTablespacesData, not the order in which the user picked the names.
            if (selectedTSNames.contains(curTSData.tablespace))
                targetTablespaces.add(curTSData);
        }

        // Only the tablespace list is supplied; the whole-database argument and the argument
        // before the list are null.
        RecoveryScriptGenerator generator =
            new RecoveryScriptGenerator(this, values, null, null, targetTablespaces);
        return generator.generateScript();
    }


}
