/*
 * Background task, run with status-bar progress, that either executes a single statement or runs a
 * query and passes its ResultSet to a NewJobPropertyPanelModel method. The constructor used
 * decides which: the statement form stores the statement, the query forms store the query and the
 * target method. Both paths look up the connection by name, lock it for the duration and unlock it
 * in finally. PROGRAM_NAME and OWNER are bound from the object name and owner when those are
 * non-null.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;

public class NewJobProgramArgumentDBTask extends DatabaseQueryTask<Boolean> {
    private String connectionName;
    private String objectName;
    private String objectOwner;
    private String taskName;
    private String query;
    private String statement;
    private Method method;
    private NewJobPropertyPanelModel model;


    /**
     * 
     * @param connectionName
     * @param objectName
     * @param objectOwner
     * @param taskName
     */
    public NewJobProgramArgumentDBTask(String connectionName, String objectName, String objectOwner, NewJobPropertyPanelModel model, String taskName, String query, String method_str) {
        // The method is found by name as a public model method taking a single ResultSet; if the
        // lookup fails, method is left null.
        super(DatabaseNavigatorResources.getString("CONNECTION_FILTER_OPEN"), IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true); //$NON-NLS-1$
        this.connectionName = connectionName;
        this.objectName = objectName;
        this.objectOwner = objectOwner;
        this.taskName = taskName;
        this.query = query;
        try {
           method = (NewJobPropertyPanelModel.class).getMethod(method_str, ResultSet.class);
        } catch (Exception ex) {
            method = null;
        }
        this.model = model;
    }

    /**
     * The statement form leaves query, method and model null; because statement is non-null,
     * doWork takes the statement path.
     */
    public NewJobProgramArgumentDBTask(String connectionName, String objectName, String objectOwner, String taskName,
                                       String statement)  {
        super(DatabaseNavigatorResources.getString("CONNECTION_FILTER_OPEN"), IRaptorTaskRunMode.IDE_STATUSBAR, false, false,
              true); //$NON-NLS-1$
        this.connectionName = connectionName;
        this.objectName = objectName;
        this.objectOwner = objectOwner;
        this.taskName = taskName;       
        this.statement = statement;
    }

    /**
     * Takes the Method directly, so no lookup by name is done.
     */
    public NewJobProgramArgumentDBTask(String connectionName, String objectName, String objectOwner, NewJobPropertyPanelModel model, String taskName, String query, Method method) {
        super(DatabaseNavigatorResources.getString("CONNECTION_FILTER_OPEN"), IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true); //$NON-NLS-1$
        this.connectionName = connectionName;
        this.objectName = objectName;
        this.objectOwner = objectOwner;
        this.taskName = taskName;
        this.query = query;
        this.method = method;
        this.model = model;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getQuery() {
        return taskName;
    }

    /**
     * 
     * @return Boolean
     * @throws TaskException
     */
    @Override
    protected Boolean doWork() throws TaskException {
        // The path is chosen by whether statement is non-null, so only the statement constructor
        // leads to doWorkStatement.
        if (statement != null) {
            return doWorkStatement();
        } else {
            return doWorkQuery();
        }
    }
    
    protected Boolean doWorkStatement() throws TaskException {
        // Do work.
        Connection conn;
        try {
            // If no connection is found, the task returns FALSE instead of throwing.
            conn = DBUtil.getConnectionResolver().getConnection(getConnectionName());
        } catch (Exception e1) {
            return Boolean.FALSE;
        }
        // The lock is taken before the try, and the finally below releases it on success and on
        // failure alike.
        DBUtil.getConnectionResolver().lock(conn);
        try {
            // Only non-null values are bound, under the keys PROGRAM_NAME and OWNER.
            Map<String,Object> map = new HashMap<String, Object>();
            if (objectName != null) {
                map.put("PROGRAM_NAME", objectName);
            }
            if (objectOwner != null) {                
                map.put("OWNER", objectOwner);
            }
            DBUtil dbUtil = DBUtil.getInstance(conn);
            dbUtil.setRaiseError(true);
            System.out.println(">>>> statement =" + statement);
            // Returns whatever execute reports; any Throwable is wrapped in TaskException, and the
            // connection is still unlocked.
            return(dbUtil.execute(statement, map));
  } catch (Throwable e) {
            throw new TaskException(e);
        } finally {
            DBUtil.getConnectionResolver().unlock(conn);
        }
    }        

    protected Boolean doWorkQuery() throws TaskException {
        // Do work.
        Connection conn;
        try {
            conn = DBUtil.getConnectionResolver().getConnection(getConnectionName());
        } catch (Exception e1) {
            return Boolean.FALSE;
        }
        DBUtil.getConnectionResolver().lock(conn);
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            if (objectName != null) {
                System.out.println("objectName=" + objectName);
                map.put("PROGRAM_NAME", objectName);
            }
            if (objectOwner != null) {
                System.out.println("objectowner=" + objectOwner);
                map.put("OWNER", objectOwner);
            }
            DBUtil dbUtil = DBUtil.getInstance(conn);
            dbUtil.setRaiseError(true);
            System.out.println(">>>> query =" + query);
            // The result set is closed in the finally below as soon as the callback returns, so
            // the model method must read all it needs during the invoke.
            ResultSetWrapper rsw  = dbUtil.executeOracleQuery(query, map);
            try {
                ResultSet rs = rsw.getResultSet();
                // The callback runs only when both a model and a result set are present; otherwise
                // the model reference is cleared and nothing is called.
                if (model != null && rs != null) {
                    System.out.println("(model != null && rs != null) >> columnCount=" + rs.getMetaData().getColumnCount());
                    System.out.println("(model != null && rs != null) >> rs.getRow()=" + rs.getRow());
                    System.out.println("(model != null && rs != null) >> stmt>");
                    method.invoke(model, rs);
                } else {
                    model = null;
                }
            } finally {
                if (rsw != null) {
                    rsw.close();
                }
            }
     } catch (Throwable e) {
            // The stack trace is printed before wrapping, so reflection and database errors show
            // on standard error as well as in the TaskException.
            e.printStackTrace();
            throw new TaskException(e);
        } finally {
            DBUtil.getConnectionResolver().unlock(conn);
        }
                   
        // TRUE means the query ran and any callback returned without error, whether or not a model
        // method was actually called.
        return Boolean.TRUE;
    }
}
