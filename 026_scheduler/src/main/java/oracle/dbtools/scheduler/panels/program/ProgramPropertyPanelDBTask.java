package oracle.dbtools.scheduler.panels.program;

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

/**
 * Basic Query Task for Program Property panels
 * <p>
 * Executes the supplied query against the database and returns the result set
 * to the supplied method on the supplied model.
 *
 * @see ProgramPropertyPanelModel
 */
public class ProgramPropertyPanelDBTask extends DatabaseQueryTask<Boolean>
{
    /**
     * The name of the database connection.
     */
    protected String connectionName;
    /**
     * The name of the associated Program object.
     */
    protected String objectName;
    /**
     * The name of the associated Program object's owner.
     */
    protected String objectOwner;
    /**
     * The name of the task.
     */
    protected String taskName;
    /**
     * The query to execute against the supplied database.
     */
    protected String query;
    /**
     * The SQLPlus Statement to execute against the supplied database.
     */
    protected String statement;
    /**
     * The method on the Program Property Model to provide the query result set
     * to.
     */
    protected Method method;
    /**
     * The Program Property Model to provide the query result set to.
     */
    protected ProgramPropertyPanelModel model;

    /**
     * Create a task to execute the supplied query against the supplied database
     * connection and provide the result set to the supplied method on the
     * supplied model.
     * 
     * @param connectionName The connection to use
     * @param objectName The name of the associated Program object
     * @param objectOwner The owner of the associated Program object
     * @param taskName The name of the task
     * @param query The query to execute
     * @param model The model to send the result set to
     * @param methodName The method on the model to send the result set to
     */
    public ProgramPropertyPanelDBTask(final String connectionName,
            final String objectName, final String objectOwner, final ProgramPropertyPanelModel model, 
            final String taskName, final String query,
            final String methodName)
    {
        super(DatabaseNavigatorResources.getString("CONNECTION_FILTER_OPEN"),
                IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true);
        this.connectionName = connectionName;
        this.objectName = objectName;
        this.objectOwner = objectOwner;
        this.taskName = taskName;
        this.query = query;
        try
        {
            // The method must be public and take exactly one ResultSet; if the lookup fails the
            // task is still built, leaving method null.
            this.method = ProgramPropertyPanelModel.class.getMethod(methodName,
                    ResultSet.class);
        } catch (Exception exception)
        {
            // With a null method a later query that returns rows fails inside doWorkQuery, where
            // the error is wrapped in a TaskException.
            this.method = null;
        }
        this.model = model;
    }

    /**
     * Create a task to execute the supplied statement against the supplied
     * database connection.
     * 
     * @param connectionName The connection to use
     * @param objectName The name of the associated Program object
     * @param objectOwner The owner of the associated Program object
     * @param taskName The name of the task
     * @param statement The statement to execute
     */
    public ProgramPropertyPanelDBTask(final String connectionName,
            final String objectName, final String objectOwner,
            final String taskName, final String statement)
    {
        super(DatabaseNavigatorResources.getString("CONNECTION_FILTER_OPEN"),
                IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true);
        this.connectionName = connectionName;
        this.objectName = objectName;
        this.objectOwner = objectOwner;
        	this.taskName = taskName;
        this.statement = statement;
    }

    /**
     * Create a task to execute the supplied query against the supplied database
     * connection and provide the result set to the supplied method on the
     * supplied model.
     * 
     * @param connectionName The connection to use
     * @param objectName The name of the associated Program object
     * @param objectOwner The owner of the associated Program object
     * @param taskName The name of the task
     * @param query The query to execute
     * @param model The model to send the result set to
     * @param method The method on the model to send the result set to
     */
    public ProgramPropertyPanelDBTask(final String connectionName,
            final String objectName, final String objectOwner, final ProgramPropertyPanelModel model, 
            final String taskName, final String query, final Method method)
    {
        super(DatabaseNavigatorResources.getString("CONNECTION_FILTER_OPEN"),
                IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true);
        this.connectionName = connectionName;
        this.objectName = objectName;
        this.objectOwner = objectOwner;
        this.taskName = taskName;
        this.query = query;
        this.method = method;
        this.model = model;
    }

    /**
     * Subclasses and both work paths resolve the connection through this getter, so overriding it
     * redirects every query.
     */
    public String getConnectionName()
    {
        return connectionName;
    }

    /**
     * This returns the task name, not the query text, so callers receive the name passed to the
     * constructor.
     */
    public String getQuery()
    {
        return taskName;
    }

    @Override
    protected Boolean doWork() throws TaskException
    {
        // Only the statement constructor sets statement, so a non-null statement selects the
        // statement path and every other task runs as a query.
        if ( statement != null )
        {
            return doWorkStatement();
        }
        return doWorkQuery();
    }

    /**
     * Executes the statement against the database.
     * 
     * @return the result of the statement, FALSE if no connection could be
     *         obtained
     * @throws TaskException if the statement failed
     */
    protected Boolean doWorkStatement() throws TaskException
    {
        Connection connection;
        try
        {
            connection = DBUtil.getConnectionResolver().getConnection(
                    getConnectionName());
        } catch (Exception e)
        {
            /*
             * Couldn't get a connection.
             */
            return Boolean.FALSE;
        }

        // The connection is locked for the whole execution and always released in the finally
        // block, even when execution throws.
        DBUtil.getConnectionResolver().lock(connection);
        try
        {
            /*
             * Set up the substitution map
             */
            Map<String, String> map = new HashMap<String, String>();
            // Keys are added only for non-null values, so a null name or owner leaves that
            // placeholder without a substitution.
            if ( objectName != null )
            {
                map.put("PROGRAM_NAME", objectName);
            }
            if ( objectOwner != null )
                map.put("OWNER", objectOwner);
            DBUtil dbuTool = DBUtil.getInstance(connection);
            // Raising errors makes a failing statement throw, which becomes a TaskException,
            // instead of being swallowed by DBUtil.
            dbuTool.setRaiseError(true);
            return dbuTool.execute(statement, map);
        } catch (Throwable t)
        {
            throw new TaskException(t);
        } finally
        {
            DBUtil.getConnectionResolver().unlock(connection);
        }
    }

    /**
     * Executes the query against the database and updates the model, if
     * necessary, with the result of the query.
     * 
     * @return TRUE if the query was run, FALSE if no connection could be
     *         obtained
     * @throws TaskException if the statement/query failed
     */
    protected Boolean doWorkQuery() throws TaskException
    {
        Connection connection;
        try
        {
            // A failure to obtain a connection is reported as FALSE rather than an exception, so
            // callers cannot tell it apart from a query that returned nothing.
            connection = DBUtil.getConnectionResolver().getConnection(
                    getConnectionName());
        } catch (Exception e)
        {
            /*
             * Couldn't get a connection.
             */
            return Boolean.FALSE;
        }

        DBUtil.getConnectionResolver().lock(connection);
        try
        {
            /*
             * Set up the substitution map
             */
            Map<String, String> map = new HashMap<String, String>();
            if ( objectName != null )
            {
                map.put("PROGRAM_NAME", objectName);
            }
            if ( objectOwner != null )
                map.put("OWNER", objectOwner);
            DBUtil dbuTool = DBUtil.getInstance(connection);
            dbuTool.setRaiseError(true);
            ResultSetWrapper resultSetWrapper =
                    dbuTool.executeOracleQuery(query, map);
            // The wrapper is closed in its own finally block, before the connection is unlocked,
            // so the result set is released even if the model method throws.
            if ( resultSetWrapper != null )
            {
                try
                {
                    ResultSet resultSet = resultSetWrapper.getResultSet();
                    // The model method receives the live result set, so it must read every row it
                    // needs before returning, because the set is closed straight afterwards.
                    if ( ( model != null ) && ( resultSet != null ) )
                    {
                        method.invoke(model, resultSet);
                    } else
                    {
                        // With no result set the model reference is dropped, so later runs of this
                        // same task no longer update any model.
                        this.model = null;
                    }
                } finally
                {
                    resultSetWrapper.close();
                }
            }
        } catch (Throwable t)
        {
            throw new TaskException(t);
        } finally
        {
            DBUtil.getConnectionResolver().unlock(connection);
        }
        // TRUE means the query ran, even when it produced no result set and the model was not
        // updated.
        return Boolean.TRUE;
    }
}
