/*
 * Runs one database step for a new job as a background task on a named connection. It either
 * executes a statement, or runs a query and passes its ResultSet to a chosen
 * NewJobPropertyPanelModel method that fills the model. The path doWork takes depends only on
 * which constructor was used, because only the statement constructor sets statement. Both paths
 * resolve the connection, lock it for this task, bind the job name and owner as JOB_NAME and
 * OWNER, and unlock it in a finally block.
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

/**
 * A Background async Task to populate the NewJobModel using
 * a ResultSet, a model Method and a supplied query.
 *
 */
@SuppressWarnings("serial")
public class NewJobPropertyPanelDBTask extends DatabaseQueryTask<Boolean> {
	private String connectionName;
	private String objectName;
	private String objectOwner;
	private String taskName;
	private String query;
	private String statement;
	private Method method;
	private NewJobPropertyPanelModel model;

	/*query with model method looked up by name*/
	public NewJobPropertyPanelDBTask(String connectionName, String objectName,
			String objectOwner, NewJobPropertyPanelModel model,
			String taskName, String query,String methodName) {

		super(DatabaseNavigatorResources
				.getString("CONNECTION_FILTER_OPEN"),
				IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true);

		this.connectionName = connectionName;
		this.objectName = objectName;
		this.objectOwner = objectOwner;
		this.taskName = taskName;
		this.query = query;
		try {
			// Finds a public model method that takes exactly one ResultSet. If none matches,
			// method stays null, and the failure appears only when doWorkQuery invokes it, wrapped
			// in a TaskException.
			this.method = NewJobPropertyPanelModel.class.getMethod(methodName, java.sql.ResultSet.class);
		}
		catch (Exception e){
			this.method = null;
		}
		this.model = model;
	}

	/*run block immediate*/
	public NewJobPropertyPanelDBTask(String connectionName, String objectName, String objectOwner,
			String taskName, String statement) {

		super(DatabaseNavigatorResources
				.getString("CONNECTION_FILTER_OPEN"),
				IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true);

		this.connectionName = connectionName;
		this.objectName = objectName;
		this.objectOwner = objectOwner;
		this.taskName = taskName;
		// Leaves model, query and method null; the non-null statement is what sends doWork to
		// doWorkStatement.
		this.statement = statement;
	}


	/*Populate new job from binds */			
	public NewJobPropertyPanelDBTask(String connectionName, String objectName,
			String objectOwner, NewJobPropertyPanelModel model,
			String taskName, String query, Method method) {
		super(DatabaseNavigatorResources
				.getString("CONNECTION_FILTER_OPEN"),
				IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true);
		this.connectionName = connectionName;
		this.objectName = objectName;
		this.objectOwner = objectOwner;
		this.taskName = taskName;
		this.query = query;
		this.method = method;
		this.model = model;

	}

	public String getConnectionName(){
		return connectionName;
	}

	public String getQuery() {
		return taskName;
	}

	@Override
	protected Boolean doWork() throws TaskException {
		if(statement != null){
			return doWorkStatement();
		} else {
			return doWorkQuery();
		}
	}

	/*
	 * run immediate statement
	 */
	protected Boolean doWorkStatement() throws TaskException
	{
		Connection connection;
		try {
			// A connection that cannot be resolved gives FALSE rather than an exception, so
			// callers must read FALSE as not run.
			connection = DBUtil.getConnectionResolver()
					.getConnection(getConnectionName());
		} catch (Exception e) {
			// not resolved ok, so can't execute query anyway.
			// should show error
			return Boolean.FALSE;
		}

		// lock the connection in the cache for exclusive use by this task
		DBUtil.getConnectionResolver().lock(connection);
		try {
			Map<String, String> binds = new HashMap<String, String>();
			// Only non-null values are bound; a null job name or owner adds no entry to the map.
			if (this.objectName != null) {
				binds.put("JOB_NAME", this.objectName);
			}
			if (this.objectOwner != null) {
				binds.put("OWNER", this.objectOwner);
			}
			DBUtil util = DBUtil.getInstance(connection);
			util.setRaiseError(true);
			// 1. Run the query or anonymous block.
			return util.execute(this.statement,binds);

		} catch (Throwable e) {
			// Any failure while executing is wrapped in a TaskException, and the finally below
			// still releases the lock.
			throw new TaskException(e);
		} finally {
			// Unlocking in finally keeps the connection from staying locked after an error.
			DBUtil.getConnectionResolver().unlock(connection);
		}
	}

	/*
	 * run query
	 */
	protected Boolean doWorkQuery() throws TaskException {
		Connection connection;
		try {
			connection = DBUtil.getConnectionResolver().getConnection(
					getConnectionName());
		} catch (Exception e) {
			// not resolved ok, so can't execute query anyway.
			// should show error
			return Boolean.FALSE;
		}

		// lock the connection in the cache for exclusive use by this task
		DBUtil.getConnectionResolver().lock(connection);
		try {
			Map<String, String> binds = new HashMap<String, String>();
			if (this.objectName != null) {
				binds.put("JOB_NAME", this.objectName);
			}
			if (this.objectOwner != null) {
				binds.put("OWNER", this.objectOwner);
			}
			DBUtil util = DBUtil.getInstance(connection);
			util.setRaiseError(true);
			// 1. Run the query
			ResultSetWrapper rs = util.executeOracleQuery(query, binds);
			try{
				ResultSet resultSet = rs.getResultSet();

				// If either the model or the result set is null, no model method is called, the
				// model reference is dropped, and the task still returns TRUE.
				if(model != null && resultSet != null){
					method.invoke(model, resultSet);
				}else{
					model = null;
				}
			}
			finally{
				// Closes the wrapper even when the model method throws, before the outer finally
				// unlocks the connection.
				if(rs != null){
					rs.close();
				}
			}
		} catch (Throwable e) {
			throw new TaskException(e);
		} finally {
			DBUtil.getConnectionResolver().unlock(connection);
		}
		return Boolean.TRUE;
	}
}
