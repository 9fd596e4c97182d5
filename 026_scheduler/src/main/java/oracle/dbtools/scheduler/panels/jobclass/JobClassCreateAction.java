/*
 * Builds the input dialog for creating, copying or altering a scheduler job class, and turns the
 * entered values into a script. The operation comes from the dialog arguments. For copy and alter,
 * createControls first reads the existing class's attributes into instance fields and seeds the
 * controls with them. getScript later compares the submitted values against those same fields to
 * build a per-attribute change map. Both the read and the script come from
 * DBMSSchedulerCodeGenerator templates, chosen by database version and a key name. Logging levels
 * are shown as localized labels and mapped back to keywords such as FULL or OFF before generation.
 */
package oracle.dbtools.scheduler.panels.jobclass;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SpinnerActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.ActionDialogBase;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.IdentifierImpl;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;
import oracle.javatools.util.Version;

public class JobClassCreateAction extends ActionDialogBase {

	/**
	 * Disables script editing for this dialog, which leaves the controls as the only input
	 * getScript reads.
	 */
	public JobClassCreateAction() {
		super();
		setScriptEditingEnabled(false);
	}

	/**
	 * Keys that identify each control. getScript reads the submitted values and fills the model
	 * and change maps under these same keys, so a control and its template parameter must share
	 * one.
	 */
	public static final String NAME = "name";
	public static final String COMMENTS = "comments";
    public static final String LOGGING_LEVEL = "logging_level";
    public static final String LOG_HISTORY = "log_history";
    public static final String RESOURCE_CONSUMER_GROUP = "resource_consumer_group";
    public static final String SERVICE = "service";
    
    public static final String NAME_VALID_MSG = "namevalidmsg";
	public static final String LOG_HISTORY_VALID_MSG = "log_historyvalidmsg";
    
	public static final String RESOURCE_CONSUMER_GROUP_LIST = "ResourceConsumerGroupList";
	public static final String SERVICE_NAME_LIST = "ServiceNameList";

	protected String getTitle() {
		return SchedulerArb.getString("JOBCLASSCREATEDIALOG_TITLE");
	}

	protected boolean isCloseOnError() {
		return false;
	}
	
	@Override
	protected DatabaseQueryTask<List<String>> getListTask() {
		return new ListTask();
	}

	@Override
	protected String getObjectType() {
		return "SCHJOBCLASS";
	}
	
	/**
	 * The constant names must match the dialog argument text exactly, because getOperation
	 * resolves that text with valueOf.
	 */
	private enum Operation {
		CREATE_NEW,
        CREATE_LIKE,
		UPDATE,
	}
	
	private Operation getOperation() {
		// Enum.valueOf throws IllegalArgumentException for any argument that is not one of the
		// three names, and NullPointerException for null.
		return Operation.valueOf(getArgs());
	}
	
	@Override
	protected String getQuery(Connection connection,String name) {
		// The canonical version string selects the template variant. For example, the key
		// JOB_CLASS_DATA yields the query that loads one class's attributes.
		String dbVersion = DBUtil.getDbVersion(connection).toCanonicalString();
		String query = DBMSSchedulerCodeGenerator.getInstance().generate(dbVersion, name, null);
		return query;
	}
	
	
	
	/**
	 * Background task that fetches the names of existing job classes without progress UI. The
	 * dialog obtains it through getListTask.
	 */
	private class ListTask extends DatabaseQueryTask<List<String>> {
		public ListTask() {
			super("ListTask", IRaptorTaskRunMode.NO_GUI, false, false);
		}

		public String getConnectionName() {
			return getDBObject().getConnectionName();
		}

		public String getQuery() {
			// The list query is picked by the DB object's stored version, whereas the outer
			// getQuery asks the live connection for it.
			return DBMSSchedulerCodeGenerator.getInstance().generate(getDBObject().getDBVersion(),
					"JOB_CLASS_LIST", null);
		}

		@Override
		protected List<String> doWork() throws TaskException {
			List<String> list = new Vector<String>();
			Connection connection = getDBObject().getConnection();
			// The resolver lock is held for the whole query and released in the outer finally,
			// even when the query or the row reading fails.
			DBUtil.getConnectionResolver().lock(connection);
			try {
				DBUtil db = DBUtil.getInstance(connection);
				// Raise-error mode is set so query failures reach the catch below, which wraps
				// every Throwable in a TaskException.
				db.setRaiseError(true);
				ResultSetWrapper wrapper = db.executeOracleQuery(getQuery(), null);
				try {
					ResultSet resultSet = wrapper.getResultSet();
					while (resultSet.next()) {
						// Each row contributes its JOB_CLASS_NAME in result order; an empty result
						// gives an empty list.
						String name = resultSet.getString("JOB_CLASS_NAME");
						list.add(name);
					}
				} finally {
					wrapper.close();
				}
			} catch (Throwable e) {
				throw new TaskException(e);
			} finally {
				DBUtil.getConnectionResolver().unlock(connection);
			}
			return list;
		}
	}

	/**
	 * Attributes of the existing job class, filled by createControls for CREATE_LIKE and UPDATE.
	 * They stay null or 0 for CREATE_NEW, or when the lock or the query fails. getScript treats
	 * them as the "before" values when flagging changes.
	 */
	String job_class_name 			= null;
	String resource_consumer_group 	= null;
	String service 					= null;
	int log_history 				= 0;
	String comments					= null;
	String logging_level			= null;
	
	protected List<ActionControl> createControls(Connection connection) {
		// Defaults to false, so if the metadata call fails, the three-level list without
		// FAILED_RUNS is offered.
		boolean v11 = false;
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			int majorVersion = metaData.getDatabaseMajorVersion();
			// For example, major version 11 or 12 adds FAILED_RUNS to the choices, while 10 shows
			// only FULL, RUNS and OFF.
			v11 = majorVersion >= 11;
		} catch (SQLException e) {
			// Logs the first stack frame as the message and carries on with the shorter list.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		final String[] loggingLevels;
		if (v11) {
			loggingLevels = new String[] {
					SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"),
					SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"),
					SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FAILED_RUNS"),
					SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF")
			 };
			
		} else {
			loggingLevels = new String[] {
					SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"),
					SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"),
					SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF")
			 };
		}

		
		Operation operation = getOperation();
		String id = null;
		try {
			id = getObjectName();
		} catch (Exception e) {
			// If the name cannot be obtained, the literal text "null" is bound as the object name
			// instead of failing.
			id = "null";
		}
		
		// Existing data is read only when copying or altering, and only if the connection lock was
		// obtained; otherwise the controls use the default field values. The unlock in the finally
		// therefore runs only after a successful lock.
		if(operation!=Operation.CREATE_NEW && Connections.getInstance().lock(connection)){
			ResultSetWrapper wrapper = null;
			try {
				DBUtil db = DBUtil.getInstance(connection);
				HashMap<String, String> bindVars = new HashMap<String, String>();
				bindVars.put("OBJECT_NAME", id);
				db.setRaiseError(true);
				// The id is bound under OBJECT_NAME, and only the first returned row is read.
				wrapper = db.executeOracleQuery(getQuery(connection,"JOB_CLASS_DATA"), bindVars);
				if (wrapper != null) {
					ResultSet res = wrapper.getResultSet();
					if (res.next()) {
						job_class_name = res.getString("JOB_CLASS_NAME");
						resource_consumer_group = res.getString("RESOURCE_CONSUMER_GROUP");
						service = res.getString("SERVICE");
						logging_level = res.getString("LOGGING_LEVEL");
						log_history = res.getInt("LOG_HISTORY");
						comments = res.getString("COMMENTS");
					}
				}
			} catch (Exception ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
			} finally {
				if (wrapper != null) {
					wrapper.close();
				}
				Connections.getInstance().unlock(connection);
			}
		}
		
		ActionControl job_class_name_control_1 = null;
		ActionControl logging_level_control_1  = null;
		ActionControl log_history_control_1    = null;
		ActionControl resource_consumer_group_control_1 = null;
		ActionControl service_control_1 = null;
		ActionControl comments_control_1 = null;

		// Each branch fills all six controls. The enum has only these three values, so default is
		// not reached.
		switch (operation) {
        // Copy mode starts with an empty name so a new one is entered, while every other attribute
        // is copied from the loaded class.
        case CREATE_LIKE:
            // add name
            job_class_name_control_1 = new TextBoxActionControl(NAME, SchedulerArb.getString("JOBCLASSPANEL_NAME_LABEL"),"");
			// add comments
			comments_control_1 = new TextBoxActionControl(COMMENTS, SchedulerArb.getString("JOBCLASSPANEL_DESC_LABEL"), comments);
			// add service name drop down
			service_control_1 = new SqlComboBoxActionControl(SERVICE, SchedulerArb.getString("JOBCLASSPANEL_SVCNAME_LABEL"), connection, getQuery(connection,"SERVICE_LIST_WITH_NULL"), service);
			// add lhr textbox spinner
			log_history_control_1 = new SpinnerActionControl(LOG_HISTORY,
                    SchedulerArb.getString("JOBCLASSPANEL_LOGRET_LABEL"), log_history,0,1000000,1);
			// add resource consumer group
            resource_consumer_group_control_1 = new SqlComboBoxActionControl(RESOURCE_CONSUMER_GROUP, SchedulerArb.getString("JOBCLASSPANEL_RESCONGRP_LABEL"), connection, getQuery(connection,"RESOURCE_CONSUMER_GROUP_LIST_WITH_NULL"), resource_consumer_group);
            //add logging level
			logging_level_control_1 = new ComboBoxActionControl(LOGGING_LEVEL,
                    SchedulerArb.getString("JOBCLASSPANEL_LOGLEV_LABEL"), loggingLevels,
					getLocalLoggingLevel(logging_level));

			break;
        	// Here the fields were not loaded, so the controls start empty and log history starts
        	// at 0. If building a drop-down from its query throws, a free-text box under the same
        	// key is used instead, and getScript reads it the same way.
        	case CREATE_NEW:
				// add name
				job_class_name_control_1 = new TextBoxActionControl(NAME, SchedulerArb.getString("JOBCLASSPANEL_NAME_LABEL"),
						job_class_name);
				// add comments
				comments_control_1       = new TextBoxActionControl(COMMENTS,
						SchedulerArb.getString("JOBCLASSPANEL_DESC_LABEL"), comments);
				// add service name
				try {
					// add service name drop down
					service_control_1 = new SqlComboBoxActionControl(SERVICE, SchedulerArb.getString("JOBCLASSPANEL_SVCNAME_LABEL"),
							connection, getQuery(connection,"SERVICE_LIST_WITH_NULL"), service);
				} catch (Exception e) {
					// fall back to a plain service name text box
					service_control_1 = new TextBoxActionControl(SERVICE, SchedulerArb.getString("JOBCLASSPANEL_SVCNAME_LABEL"),
							service);
				}

				// add lhr textbox spinner
				log_history_control_1    = new SpinnerActionControl(LOG_HISTORY,
						SchedulerArb.getString("JOBCLASSPANEL_LOGRET_LABEL"), log_history,0,1000000,1);
				// add resource consumer group
				try {
					// add resource consumer group drop down
				    resource_consumer_group_control_1 = new SqlComboBoxActionControl(RESOURCE_CONSUMER_GROUP, SchedulerArb.getString("JOBCLASSPANEL_RESCONGRP_LABEL"), connection, getQuery(connection,"RESOURCE_CONSUMER_GROUP_LIST_WITH_NULL"), resource_consumer_group);
				} catch (Exception e) {
					// fall back to a plain resource consumer group text box
				    resource_consumer_group_control_1 = new TextBoxActionControl(RESOURCE_CONSUMER_GROUP, SchedulerArb.getString("JOBCLASSPANEL_RESCONGRP_LABEL"), resource_consumer_group);
				}
				// add logging level
				logging_level_control_1      = new ComboBoxActionControl(LOGGING_LEVEL,
						SchedulerArb.getString("JOBCLASSPANEL_LOGLEV_LABEL"), loggingLevels,
						getLocalLoggingLevel(logging_level));
				
			break;
        	case UPDATE:
				// add name (in UPDATE mode the name text box is shown disabled, the name cannot be
				//           changed from this dialog)
				job_class_name_control_1 = new TextBoxActionControl(NAME, SchedulerArb.getString("JOBCLASSPANEL_NAME_LABEL"),
						job_class_name);
				// Other modes leave the name editable; here job_class_name is also the value
				// getScript compares against.
				job_class_name_control_1.setEditable(false);
				// Add comments
				comments_control_1 = new TextBoxActionControl(COMMENTS, SchedulerArb.getString("JOBCLASSPANEL_DESC_LABEL"), comments);
		        // Add Service name drop down
				service_control_1 = new SqlComboBoxActionControl(SERVICE, SchedulerArb.getString("JOBCLASSPANEL_SVCNAME_LABEL"), connection, getQuery(connection,"SERVICE_LIST_WITH_NULL"), service);

		        // add lhr textbox spinner
				log_history_control_1 = new SpinnerActionControl(LOG_HISTORY,
		                SchedulerArb.getString("JOBCLASSPANEL_LOGRET_LABEL"), log_history,0,1000000,1);
				// Add Resource Consumer Group drop down
				resource_consumer_group_control_1 = new SqlComboBoxActionControl(RESOURCE_CONSUMER_GROUP, SchedulerArb.getString("JOBCLASSPANEL_RESCONGRP_LABEL"), connection, getQuery(connection,"RESOURCE_CONSUMER_GROUP_LIST_WITH_NULL"), resource_consumer_group);

		        // Add logging level combo box
				logging_level_control_1 = new ComboBoxActionControl(LOGGING_LEVEL,
		                SchedulerArb.getString("JOBCLASSPANEL_LOGLEV_LABEL"), loggingLevels,
						getLocalLoggingLevel(logging_level));

			break;
		default:
			break;

		}
			
		List<ActionControl> controls = new ArrayList<ActionControl>();
		controls.add(job_class_name_control_1);
		controls.add(comments_control_1);
        controls.add(logging_level_control_1);
		controls.add(log_history_control_1);
		controls.add(service_control_1);
        controls.add(resource_consumer_group_control_1);
		return controls;
	}

	protected String getScript(ActionDialog.Values values) {
		final Operation operation = getOperation();
		String version = getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
		

		// Values come back as strings keyed by the control names; the spinner's number arrives as
		// text too.
		String name = values.get(NAME);
		String commentsNew = values.get(COMMENTS);
		String serviceNew = values.get(SERVICE);
		String log_historyNew = values.get(LOG_HISTORY);
		String resourceNew = values.get(RESOURCE_CONSUMER_GROUP);
		// The combo returns the localized label, which is translated back to the keyword. For
		// example, the label for FAILED_RUNS becomes "FAILED_RUNS".
		String loggingLevel = localToLogLevelMap.get(values.get(LOGGING_LEVEL));

		// An empty name becomes null, so it is neither trimmed nor passed to IdentifierImpl.
		if (name !=null && name.length() == 0)
			name = null;
		
		if(name!=null){
			name = name.trim();
			IdentifierImpl impl = new IdentifierImpl(name);
			// Trimming happens before IdentifierImpl sees the text, so surrounding spaces never
			// reach the identifier.
			name = impl.getId();
		}
		// The text "null", like an empty string, is treated as no service; the resource consumer
		// group below gets the same rule.
		if (serviceNew !=null && (serviceNew.length() == 0 || serviceNew.equals("null")))
			serviceNew = null;
		if (log_historyNew != null && log_historyNew.length() == 0)
			log_historyNew = null;
		if (commentsNew != null && commentsNew.length() == 0)
			commentsNew = null;
		if (resourceNew != null && (resourceNew.length() == 0 || resourceNew.equals("null")))
			resourceNew = null;
		if (loggingLevel != null && loggingLevel.length() == 0)
			loggingLevel = null;
		
		// The model holds the values to generate with, each null when the field was left blank.
		final Map<String, Object> model = new TreeMap<String, Object>();
		model.put(NAME, name);
		model.put(SERVICE, serviceNew);
		model.put(LOG_HISTORY, log_historyNew);
		model.put(RESOURCE_CONSUMER_GROUP, resourceNew);		
		model.put(LOGGING_LEVEL, loggingLevel);
		model.put(COMMENTS, commentsNew);
		
		// One flag per attribute tells the template whether the value differs from what was
		// loaded. For example, comments "nightly" against a loaded "nightly" gives false, while a
		// null on either side gives true.
		Map<String, Object> changes = new TreeMap<String, Object>();
		changes.put(NAME, !equals(name, job_class_name));
		changes.put(SERVICE, !equals(serviceNew, service));
		changes.put(LOG_HISTORY, !equals(log_historyNew, log_history));
		changes.put(LOGGING_LEVEL, !equals(loggingLevel, logging_level));
		changes.put(RESOURCE_CONSUMER_GROUP, !equals(resourceNew, resource_consumer_group));
		changes.put(COMMENTS, !equals(commentsNew, comments));
		
		// The template receives both maps under the names model and changes.
		final Map<String, Object> args = new TreeMap<String, Object>();
		args.put("model", model);
		args.put("changes", changes);

		// Setup the parameters
		String script = null;
		String key = null;

		// Each operation selects its own template key, and all are generated for the DB object's
		// version.
		switch (operation) {
        case CREATE_LIKE:
            key = "JOB_CLASS_CREATE_LIKE";
            break;
		case CREATE_NEW:
			key = "JOB_CLASS_CREATE";
			break;
		case UPDATE:
			key = "JOB_CLASS_UPDATE";
			break;
		}

        script = generator.generate(version, key, args);
		return script;
	}

	/**
	 * Null-aware comparison that reports false when either side is null, so two nulls count as
	 * different; otherwise it defers to objA.equals.
	 */
	static private Boolean equals(Object objA, Object objB) {
		Boolean equals = true;
		if (objA == null || objB == null) {
			equals = false;
		} else {
			equals = objA.equals(objB);
		}
		return equals;
	}
	
	@Override
	public boolean isEnabled(Context context) {
		// The action is enabled only when DBUtil.checkVersion passes for the connection against
		// version 10 and the base class also enables it.
		Version v10 = new Version("10");
		return DBUtil.checkVersion(getDBObject().getConnection(), null, v10) && super.isEnabled(context);
	}

	protected void initializeValues(JEWTDialog dialog) {
        // The help bit is OR-ed into the current mask, so the buttons already configured remain.
        int currMask = dialog.getButtonMask();
        // 4 adds the help button
        dialog.setButtonMask(currMask | 4);
		// Links the dialog content to its job class help topic.
		HelpSystem.getHelpSystem().registerTopic(
				(JComponent) dialog.getContent(),
				"f1_newJobClassDialog_html");
	}
	
	/**
	 * Converts a stored keyword such as RUNS into the label shown in the combo. Null stays null,
	 * and an unknown keyword also gives null.
	 */
	private String getLocalLoggingLevel(String s) {
		if (s != null) {
			return LogLevelTolocalMap.get(s);
		} 
		return null;
	}

	/**
	 * Label-to-keyword table used by getScript, which must stay the exact inverse of
	 * LogLevelTolocalMap. Two labels with identical text would collapse into one entry. Hashtable
	 * rejects null keys and values, so if a label lookup returned null, put would throw and the
	 * dialog could not be constructed.
	 */
	Map<String,String> localToLogLevelMap =  new Hashtable<String,String>() {	
		{
			put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL") , "FULL");
			put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS") , "RUNS");
			put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FAILED_RUNS") , "FAILED_RUNS");
			put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF") , "OFF");
		}
	};

	/**
	 * Keyword-to-label table used to preselect the loaded logging level. It includes FAILED_RUNS
	 * even when the pre-11 list omits that label.
	 */
	Map<String,String> LogLevelTolocalMap =  new Hashtable<String,String>() {	
		{
			put("FULL" , SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"));
			put("RUNS" , SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"));
			put("FAILED_RUNS" , SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FAILED_RUNS"));
			put("OFF", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF"));
		}
	};
	
}
