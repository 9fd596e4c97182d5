/*
 * Adds an enable/disable toggle for scheduler objects shown in the graphical editor. update()
 * reads the selected node, its object type and its database object from the IDE context, picks the
 * dictionary view and name column for that type, and runs GetEnabledTask to read the current
 * state, which sets the action's label and check state. handleEvent() then queues DisableTask or
 * EnableTask according to that state. All three tasks get their SQL from
 * DBMSSchedulerCodeGenerator using the same table, name column, owner and name, and lock the
 * connection while they run. update() has to run before handleEvent() so that isEnabled, table and
 * colName are set.
 */
package oracle.dbtools.scheduler.editors.graphical.xml;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorController;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class SchedulerEnableDisableActionController implements Controller {
	/**
	 * Shared with the inner tasks; the enable and disable tasks copy them when they are built, the
	 * state-reading task reads them when it runs.
	 */
	DBObject dbObject;
	String table;
	String colName;
	String owner;
	String name;
	Boolean isEnabled;
	/**
	 * Starts the toggle for the node in the context. Only dbObject, owner and name are refreshed
	 * here; table and colName stay as the last update() left them, so the task uses the view and
	 * column of the most recently checked type.
	 */
	public boolean handleEvent(IdeAction action, Context context) {
		GraphicalEditorController controller = (GraphicalEditorController)context.getProperty("GraphicalEditorController");
		GraphEngineNode node = (GraphEngineNode)context.getProperty("GraphicalEditorController.object");
		String type = (String)context.getProperty("GraphicalEditorController.type");
		DBObject dbObj = (DBObject)context.getProperty("GraphicalEditorController.dbObject");
		RaptorTask task = null;
		try {
			if (controller != null) {
					// Fields are set before the task is built because the task copies them then.
					dbObject = dbObj;
					owner = node.getOwner();
					name = node.getName();
					// toggles the state found by the last update()
					task = isEnabled ? new DisableTask() : new EnableTask();
		            RaptorTaskManager.getInstance().addTask(task);
			}
		} catch (Throwable e) {
			// When isEnabled is still null, for example because update() never read a state,
			// unboxing it throws and ends up here, so the action is disabled and no task is
			// queued.
			action.setEnabled(false);
		}
		// Returns true in every case, including when the context has no controller and nothing is
		// queued.
		return true;
	}

	/**
	 * Runs before the action is shown. The action starts disabled and is enabled only once a state
	 * has been read for a mapped type that has a database object.
	 */
	public boolean update(IdeAction action, Context context) {
		GraphicalEditorController controller = (GraphicalEditorController)context.getProperty("GraphicalEditorController");
		GraphEngineNode node = (GraphEngineNode)context.getProperty("GraphicalEditorController.object");
		String type = (String)context.getProperty("GraphicalEditorController.type");
		DBObject dbObj = (DBObject)context.getProperty("GraphicalEditorController.dbObject");
		String tablename = null;
		String columnName = null;
		action.setEnabled(false);
		if (controller != null && node != null && type != null) {
			// Each object type (the code's or the navigator's name for it) maps to the dictionary
			// view and name column its state is read from; other types leave the action disabled.
			if (type.equals("SCHCHAIN")) {
				tablename = "SYS.ALL_SCHEDULER_CHAINS";
				columnName = "CHAIN_NAME";
			} else if (type.equals("SCHJOB") || type.equals("SCHNEWJOB") || type.equals("SCHEDULER JOB")) {
				tablename = "SYS.ALL_SCHEDULER_JOBS";
				columnName = "JOB_NAME";
			} else if (type.equals("SCHPROGRAM") || type.equals("SCHEDULER PROGRAM")) {
				tablename = "SYS.ALL_SCHEDULER_PROGRAMS";
				columnName = "PROGRAM_NAME";
			} else if (type.equals("SCHWINDOW") || type.equals("SCHEDULER WINDOW")) {
				tablename = "SYS.ALL_SCHEDULER_WINDOWS";
				columnName = "WINDOW_NAME";
			} else if (type.equals("SCHWINDOWGROUP")) {
				tablename = "SYS.ALL_SCHEDULER_WINDOW_GROUPS";
				columnName = "WINDOW_GROUP_NAME";
			}
			// Unmapped types leave tablename null, so no query is made and the action stays
			// disabled.
			if (dbObj != null && tablename != null) {
				try {
					dbObject = dbObj;
					table = tablename;
					colName = columnName;
					owner = node.getOwner();
					name = node.getName();
					RaptorTask task = new GetEnabledTask();
	                RaptorTaskManager.getInstance().addTask(task);
	                // The task result is cast straight to Boolean. A null result, as when the view
	                // has no row for this owner and name, makes the test below throw, and the
	                // catch then disables the action.
	                isEnabled = (Boolean)task.getResult();
	                // Example: ENABLED reads TRUE, so the menu offers Disable and the action is
	                // shown checked.
	                if (isEnabled) {
		                action.setName(SchedulerArb.getString("SCHEDULER_POPUP_DISABLE"));
	                } else {
		                action.setName(SchedulerArb.getString("SCHEDULER_POPUP_ENABLE"));
	                }
	                action.setState(isEnabled);
	                action.setEnabled(true);
				} catch (Throwable e) {
					action.setEnabled(false);
				}
			}
		}
		return true;
	}
    
	/**
	 * Runs the generated DISABLE statement for the object captured when the task was built. It
	 * returns no value.
	 */
	private class DisableTask extends DatabaseQueryTask<Boolean> {
		// Copies of the shared fields, taken when the task is built.
		private final DBObject dbObject = SchedulerEnableDisableActionController.this.dbObject;
		private final String table = SchedulerEnableDisableActionController.this.table;
		private final String colName = SchedulerEnableDisableActionController.this.colName;
		private final String owner = SchedulerEnableDisableActionController.this.owner;
		private final String name = SchedulerEnableDisableActionController.this.name;
		
		public DisableTask() {
			super("EnabledTask", IRaptorTaskRunMode.NO_GUI, false, false);
		}
		
		@Override
		public String getConnectionName() {
			return getDBObject().getConnectionName();
		}

        /**
         * The code generator fills the DISABLE template for the connection's database version from
         * these four keys. table and namecol come from the last update().
         */
        @Override
        public String getQuery()
        {
            DBMSSchedulerCodeGenerator instance = DBMSSchedulerCodeGenerator.getInstance();
            Map map = new HashMap();
            
            map.put("table", table);
            map.put("namecol", colName);
            map.put("owner", owner);
            map.put("name", name);
            
            return instance.generate(getDBObject().getDBVersion(), "DISABLE", map);
            
        }

		@Override
		protected Boolean doWork() throws TaskException {
			Boolean result = null;
	        Connection conn = getDBObject().getConnection();
	        // The connection is locked for the statement and unlocked in finally, so a failed
	        // statement still releases it.
	        DBUtil.getConnectionResolver().lock(conn);
	        try {
                DBUtil util = DBUtil.getInstance(conn);
                util.setRaiseError(true);
                util.execute(getQuery());
            } finally {
	            DBUtil.getConnectionResolver().unlock(conn);
	        }
			// Always null, because the statement has no result to report.
			return result;
		}

		public DBObject getDBObject() {
			return dbObject;
		}
	}

	/**
	 * Same as DisableTask but with the ENABLE template, and any failure is wrapped in a
	 * TaskException.
	 */
	private class EnableTask extends DatabaseQueryTask<Boolean> {
		// Copies of the shared fields, taken when the task is built.
		private final DBObject dbObject = SchedulerEnableDisableActionController.this.dbObject;
		private final String table = SchedulerEnableDisableActionController.this.table;
		private final String colName = SchedulerEnableDisableActionController.this.colName;
		private final String owner = SchedulerEnableDisableActionController.this.owner;
		private final String name = SchedulerEnableDisableActionController.this.name;
		
		public EnableTask() {
			super("EnabledTask", IRaptorTaskRunMode.NO_GUI, false, false);
		}
		
		@Override
		public String getConnectionName() {
			return getDBObject().getConnectionName();
		}

        @Override
        public String getQuery()
        {
            DBMSSchedulerCodeGenerator instance = DBMSSchedulerCodeGenerator.getInstance();
            Map map = new HashMap();
            
            map.put("table", table);
            map.put("namecol", colName);
            map.put("owner", owner);
            map.put("name", name);
            
            // Same keys as DisableTask; only the template name differs.
            return instance.generate(getDBObject().getDBVersion(), "ENABLE", map);
            
        }

		@Override
		protected Boolean doWork() throws TaskException {
			Boolean result = null;
	        Connection conn = getDBObject().getConnection();
	        DBUtil.getConnectionResolver().lock(conn);
	        try {
	            DBUtil util = DBUtil.getInstance(conn);
                util.setRaiseError(true);
	            util.execute(getQuery());
	        } catch (Throwable e) {
	            throw new TaskException(e);
            } finally {
	            DBUtil.getConnectionResolver().unlock(conn);
	        }
			return result;
		}

		public DBObject getDBObject() {
			return dbObject;
		}
	}

	/**
	 * Reads whether the object is enabled, using the outer fields as they are when the query is
	 * built and run.
	 */
	private class GetEnabledTask extends DatabaseQueryTask<Boolean> {
		
		public GetEnabledTask() {
			super("GetEnabledTask", IRaptorTaskRunMode.NO_GUI, false, false);
		}
		
		@Override
		public String getConnectionName() {
			return getDBObject().getConnectionName();
		}

        @Override
        public String getQuery()
        {
            DBMSSchedulerCodeGenerator instance = DBMSSchedulerCodeGenerator.getInstance();
            Map map = new HashMap();
            
            map.put("table", table);
            map.put("namecol", colName);
            map.put("owner", owner);
            map.put("name", name);
            
            // The GET_ENABLED query has to return an ENABLED column, which doWork reads.
            return instance.generate(getDBObject().getDBVersion(), "GET_ENABLED", map);
            
        }

		@Override
		protected Boolean doWork() throws TaskException {
			Boolean result = null;
	        Connection conn = getDBObject().getConnection();
	        DBUtil.getConnectionResolver().lock(conn);
	        try {
                DBUtil util = DBUtil.getInstance(conn);
                util.setRaiseError(true);
	            // OWNER and NAME are also passed as binds, with the same values given to the
	            // template.
	            Map<String, String> binds = new HashMap<String, String>();
	            binds.put("OWNER", owner);
	            binds.put("NAME", name);
	            final ResultSetWrapper rw = util.executeOracleQuery(getQuery(), binds);
	            try {
	                ResultSet rs = rw.getResultSet();
	                // Only the first row counts; with no row the result stays null. ENABLED is
	                // compared ignoring case, so TRUE or true gives true and any other value gives
	                // false.
	                if (rs.next()) {
	                	result = rs.getString("ENABLED").equalsIgnoreCase("true");
	                }
	            } finally {
	                // Closed in its own finally so the result set is released even when reading
	                // the row fails.
	                rw.close();
	            }
	        } catch (Throwable e) {
				// Any failure, including a null ENABLED value, is rethrown as a TaskException, and
				// the finally block still unlocks the connection.
				throw new TaskException(e);
	        } finally {
	            DBUtil.getConnectionResolver().unlock(conn);
	        }
			return result;
		}

		public DBObject getDBObject() {
			return dbObject;
		}
	}
}
