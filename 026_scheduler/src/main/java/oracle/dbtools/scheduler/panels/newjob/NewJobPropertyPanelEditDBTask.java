/*
 * Carries out one database step for editing an existing job as a background task. A non-null
 * statement makes doWork execute it; otherwise a query runs and its ResultSet is passed by
 * reflection to a NewJobPropertyPanelModel method that loads the model. The job name and owner
 * given to the constructors are bound as OBJECT_NAME and OWNER, so the SQL must use those bind
 * names. Each path resolves the named connection, locks it for exclusive use while working, and
 * releases it in a finally block.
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
public class NewJobPropertyPanelEditDBTask extends DatabaseQueryTask<Boolean> {
	private String connectionName;
	private String objectName;
	private String objectOwner;
	private String taskName;
	private String query;
	private String statement;
	private Method method;
	private NewJobPropertyPanelModel model;


	/*standard open*/
	public NewJobPropertyPanelEditDBTask(String connectionName, String jobName,
			String owner, NewJobPropertyPanelModel model,
			String taskName, String query,String methodName) {
		super(DatabaseNavigatorResources
				.getString("CONNECTION_FILTER_OPEN"),
				IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true);

		this.connectionName = connectionName;
		this.objectName = jobName;
		this.objectOwner = owner;
		this.taskName = taskName;
		this.query = query;
		try {
			// Only a public model method with a single ResultSet parameter is found. Any lookup
			// error leaves method null, which later fails inside doWorkQuery and is reported as a
			// TaskException.
			this.method = NewJobPropertyPanelModel.class.getMethod(methodName, java.sql.ResultSet.class);
		}
		catch (Exception e){
			this.method = null;
		}
		this.model = model;
	}
	
	/*non query alter*/	
	public NewJobPropertyPanelEditDBTask(String connectionName, String jobName, String owner,
			String taskName, String statement) {

		super(DatabaseNavigatorResources
				.getString("CONNECTION_FILTER_OPEN"),
				IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true);

		this.connectionName = connectionName;
		this.objectName = jobName;
		this.objectOwner = owner;
		this.taskName = taskName;
		// Only this constructor sets statement, which routes doWork to doWorkStatement; model,
		// query and method stay null.
		this.statement = statement;

	}
	
	/*query with supplied model method*/
	public NewJobPropertyPanelEditDBTask(String connectionName, String jobName,
			String owner, NewJobPropertyPanelModel model,
			String taskName, String query, Method method) {

		super(DatabaseNavigatorResources
				.getString("CONNECTION_FILTER_OPEN"),
				IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true);

		this.connectionName = connectionName;
		this.objectName = jobName;
		this.objectOwner = owner;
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
			// If the connection name does not resolve, the method returns FALSE without locking
			// anything.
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
			// Bind entries are added only for non-null values, so a null job name or owner
			// produces no OBJECT_NAME or OWNER bind.
			if (this.objectName != null) {
				binds.put("OBJECT_NAME", this.objectName);
			}
			if (this.objectOwner != null) {
				binds.put("OWNER", this.objectOwner);
			}
			DBUtil util = DBUtil.getInstance(connection);
			util.setRaiseError(true);
			// 1. Run the query or anonymous block.
			return util.execute(this.statement,binds);

		} catch (Throwable e) {
			// Every error from running the statement is rethrown as a TaskException, and the lock
			// is still released by the finally.
			throw new TaskException(e);
		} finally{
			DBUtil.getConnectionResolver().unlock(connection);
		}
	}

	/*
	 * run query
	 */
	protected Boolean doWorkQuery() throws TaskException {
		Connection connection;
		try {
			connection = DBUtil.getConnectionResolver().getConnection(getConnectionName());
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
				binds.put("OBJECT_NAME", this.objectName);
			}
			if (this.objectOwner != null) {
				binds.put("OWNER", this.objectOwner);
			}
			DBUtil util = DBUtil.getInstance(connection);
			util.setRaiseError(true);
			// 1. Run the query.
			ResultSetWrapper rs = util.executeOracleQuery(query, binds);
			try{
			    ResultSet resultSet = rs.getResultSet();
			    // The model method runs only when both the model and the result set exist;
			    // otherwise the model reference is cleared and execution still reaches the TRUE
			    // return.
			    if(model != null && resultSet != null){
		            method.invoke(model, resultSet);
		        }else{
		            model = null;
		        }
			} finally{
			    // The result set wrapper is closed whether or not the model method succeeds.
			    if(rs != null){
			        rs.close();
			    }
			}
		} catch (Throwable e) {
			throw new TaskException(e);
		} finally{
			// Releasing the lock here covers both the normal return and the TaskException path.
			DBUtil.getConnectionResolver().unlock(connection);
		}
		return Boolean.TRUE;
	}
}
