/*
 * Dialog action that creates a new Scheduler database destination, creates one like an existing
 * destination, or updates one, depending on the operation named in the args string. createControls
 * loads the existing destination's values into fields, unless the operation is CREATE_NEW, and
 * builds the input controls from them. getScript then reads the controls, normalises blanks to
 * null, and compares each value with the loaded fields to build a "changes" map. It passes that
 * map, with the new values, to DBMSSchedulerCodeGenerator under a template key. createControls
 * must run before getScript, which reads ownerCtl and the loaded fields.
 */
package oracle.dbtools.scheduler.panels.dbdestination;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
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
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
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

public class DBDestinationCreateAction extends ActionDialogBase {

	/**
	 * OWNER through COMMENTS serve as control keys in createControls, as value keys in getScript
	 * and as keys of the model and changes maps given to the generator.
	 */
	public static final String OWNER = "owner", NAME = "destination_name", CONNECT_INFO = "connect_info", AGENT = "agent",
			ENABLED = "enabled", COMMENTS = "comments", NAME_VALID_MSG = "namevalidmsg", AGENT_VALID_MSG = "agentvalidmsg",
			CONNECT_INFO_VALID_MSG = "connect_infovalidmsg", SCHEMA_LIST = "schemaList";
	/**
	 * While false, the owner control built for the operation is left out of the dialog and swapped
	 * for a text box holding the owner; see the end of createControls.
	 */
	boolean showOwner = false;
	/**
	 * Values loaded from the existing destination, or for CREATE_NEW just the owner; getScript
	 * compares the user's input against these to mark changes.
	 */
	String owner = null, dest_name = null, connect_info = null, agent = null, comments = null;
	/**
	 * Starts TRUE, so a brand-new destination's checkbox is initially checked.
	 */
	Boolean enabled = Boolean.TRUE;

	// need to keep references so we can get the latest values
	ActionControl ownerCtl = null, nameCtl = null, conInfoCtl = null, agentCtl = null, enabledCtl = null, commentsCtl = null;

	public DBDestinationCreateAction() {
		super();
		// The SQL is always produced by getScript; the user does not edit it.
		setScriptEditingEnabled(false);
	}

	@Override
	protected String getTitle() {
		return SchedulerArb.getString("DB_DESTINATION_CREATE_TITLE");
	}

	@Override
	protected DatabaseQueryTask<List<String>> getListTask() {
		return new ListTask();
	}

	@Override
	protected String getObjectType() {
		return "SCHDBDESTINATION";
	}

	private enum Operation {
		CREATE_NEW, CREATE_LIKE, UPDATE
	}

	/**
	 * The args string must be exactly one of the enum names; Operation.valueOf throws on any other
	 * text and on null.
	 */
	private Operation getOperation() {
		String stgProgOper = getArgs();
		return Operation.valueOf(stgProgOper);
	}

	@Override
	protected String getQuery(Connection con, String key) {
		// The query text is the generator's template for the given key, chosen by the connection's
		// canonical version string; no model map is supplied.
		String dbVersion = DBUtil.getDbVersion(con).toCanonicalString();
		return DBMSSchedulerCodeGenerator.getInstance().generate(dbVersion, key, null);
	}

	@Override
	protected List<ActionControl> createControls(final Connection con) {
		Operation op = getOperation();
		String dbObjectName;
		try {
			// If the name can't be read, the literal text "null" is used, and later bound as
			// OBJECT_NAME, rather than failing.
			dbObjectName = getObjectName();
		} catch (Exception exception) {
			dbObjectName = "null";
		}

		String dbObjectSchemaName;
		try {
			dbObjectSchemaName = getDBObjectSchemaName();
			// An explicitly supplied schema wins; the DB object's own schema is only the fallback.
			if (dbObjectSchemaName == null) {
				dbObjectSchemaName = getDBObject().getSchemaName();
			}
		} catch (Exception exception) {
			dbObjectSchemaName = "null";
		}

		// Initialize values if required
		if (op != Operation.CREATE_NEW) {
			// If the lock can't be taken, nothing is loaded and the controls start from the field
			// defaults.
			if (Connections.getInstance().lock(con)) {
				ResultSetWrapper tsrs = null;
				try {
					// set the params to invoke procedure to get data
					HashMap<String, String> bindings = new HashMap<String, String>();
					bindings.put("OBJECT_NAME", dbObjectName);
					bindings.put("OBJECT_OWNER", dbObjectSchemaName);

					DBUtil dbUtil = DBUtil.getInstance(con);
					// Raising errors makes a failed query throw into the catch below, where it is
					// logged and the dialog still opens with whatever fields were set.
					dbUtil.setRaiseError(true);
					tsrs = dbUtil.executeOracleQuery(getQuery(con, "DB_DESTINATION_DATA"), bindings);
					if (tsrs != null) {
						ResultSet rs = tsrs.getResultSet();
						// Only the first row is read; the name and owner bindings identify a
						// single destination.
						if (rs.next()) {
							owner = rs.getString("OWNER");
							dest_name = rs.getString("DESTINATION_NAME");
							connect_info = rs.getString("CONNECT_INFO");
							agent = rs.getString("AGENT");
							// Don't just do Boolean.getBoolean as it might be null
							// and also because Boolean.getBoolean seems to return false regardless
							enabled = rs.getString("ENABLED") == null ? null : rs.getString("ENABLED").equalsIgnoreCase("true") ? true
									: false;

							comments = rs.getString("COMMENTS");
						}
					}

				} catch (Exception ee) {
					// The first stack frame is used as the log message, with the full exception
					// attached.
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ee.getStackTrace()[0].toString(), ee);
				} finally {
					// The result set is closed and the connection unlocked even if the query
					// failed; the unlock sits inside the branch that took the lock, so the two
					// stay paired.
					if (tsrs != null) {
						tsrs.close();
					}
					Connections.getInstance().unlock(con);
				}
			}
		} else {
			// A new destination defaults to the current object's schema as owner; the other fields
			// stay null.
			owner = dbObjectSchemaName;
		}

		switch (op) {
		case UPDATE:
			// Owner and name identify the destination being altered, so both are shown but not
			// editable.
			ownerCtl = new TextBoxActionControl(OWNER, SchedulerArb.getString("DB_DESTINATION_OWNER_LABEL"), owner);
			ownerCtl.setEditable(false);
			nameCtl = new TextBoxActionControl(NAME, SchedulerArb.getString("DB_DESTINATION_DESTINATION_NAME_LABEL"),
					dest_name);
			nameCtl.setEditable(false);
			conInfoCtl = new TextBoxActionControl(CONNECT_INFO,
					SchedulerArb.getString("DB_DESTINATION_CONNECTION_INFO_LABEL"), connect_info);
			agentCtl = new SqlComboBoxActionControl(AGENT, SchedulerArb.getString("DB_DESTINATION_AGENT_LABEL"), con,
					getQuery(con, "AGENT_LIST"), agent);
			enabledCtl = new BooleanCheckBoxActionControl(ENABLED,
					SchedulerArb.getString("DB_DESTINATION_ENABLED_LABEL"), enabled.booleanValue(), false);
			commentsCtl = new TextBoxActionControl(COMMENTS,
					SchedulerArb.getString("DB_DESTINATION_COMMENTS_LABEL"), comments);
			break;

		case CREATE_LIKE:
			// CREATE_LIKE copies the source's values but blanks the name; dest_name still holds
			// the source name, so getScript will always mark NAME as changed.
			ownerCtl = new SqlComboBoxActionControl(OWNER, SchedulerArb.getString("DB_DESTINATION_OWNER_LABEL"), con,
					getQuery(con, "SCHEMAS_LIST"), null, owner);
			nameCtl = new TextBoxActionControl(NAME, SchedulerArb.getString("DB_DESTINATION_DESTINATION_NAME_LABEL"),
					"");
			conInfoCtl = new TextBoxActionControl(CONNECT_INFO,
					SchedulerArb.getString("DB_DESTINATION_CONNECTION_INFO_LABEL"), connect_info);

			agentCtl = new SqlComboBoxActionControl(AGENT, SchedulerArb.getString("DB_DESTINATION_AGENT_LABEL"), con,
					getQuery(con, "AGENT_LIST"), agent);
			enabledCtl = new BooleanCheckBoxActionControl(ENABLED,
					SchedulerArb.getString("DB_DESTINATION_ENABLED_LABEL"), enabled.booleanValue(), false);
			commentsCtl = new TextBoxActionControl(COMMENTS,
					SchedulerArb.getString("DB_DESTINATION_COMMENTS_LABEL"), comments);
			break;

		case CREATE_NEW:
			// Same controls as CREATE_LIKE, except the name starts from dest_name, which is null
			// for a new destination.
			ownerCtl = new SqlComboBoxActionControl(OWNER, SchedulerArb.getString("DB_DESTINATION_OWNER_LABEL"), con,
					getQuery(con, "SCHEMAS_LIST"), null, owner);
			nameCtl = new TextBoxActionControl(NAME, SchedulerArb.getString("DB_DESTINATION_DESTINATION_NAME_LABEL"),
					dest_name);
			conInfoCtl = new TextBoxActionControl(CONNECT_INFO,
					SchedulerArb.getString("DB_DESTINATION_CONNECTION_INFO_LABEL"), connect_info);
			agentCtl = new SqlComboBoxActionControl(AGENT, SchedulerArb.getString("DB_DESTINATION_AGENT_LABEL"), con,
					getQuery(con, "AGENT_LIST"), agent);
			enabledCtl = new BooleanCheckBoxActionControl(ENABLED,
					SchedulerArb.getString("DB_DESTINATION_ENABLED_LABEL"), enabled.booleanValue(), false);
			commentsCtl = new TextBoxActionControl(COMMENTS,
					SchedulerArb.getString("DB_DESTINATION_COMMENTS_LABEL"), comments);
			break;
		}

		List<ActionControl> list = new ArrayList<ActionControl>();
		// add controls to the list
		if (showOwner) {
			list.add(ownerCtl);
		} else {
			// we want the owner to be set because we create it with the owner as
			// part of the sql
			ownerCtl = new TextBoxActionControl(OWNER, SchedulerArb.getString("DB_DESTINATION_OWNER_LABEL"), owner);
		}
		list.add(nameCtl);
		list.add(enabledCtl);
		list.add(conInfoCtl);
		list.add(agentCtl);
		list.add(commentsCtl);

		return list;
	}

	@Override
	protected String getScript(ActionDialog.Values values) {
		Operation op = getOperation();
		String dbVersion = getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator myCodeGenerator = DBMSSchedulerCodeGenerator.getInstance();

		// Owner comes from ownerCtl itself because, with showOwner false, that control is not in
		// the list given to the dialog.
		String script = null, owner_value = ownerCtl.getValue().get(), name_value = values.get(NAME),
				connect_info_value = values.get(CONNECT_INFO), agent_value = values.get(AGENT);
		// A missing ENABLED value becomes FALSE here, unlike the load path, where a null column
		// stays null.
		Boolean enabled_value = values.get(ENABLED) == null ? Boolean.FALSE : values.get(ENABLED).equalsIgnoreCase("true")
				? true
				: false;
		String comment_value = values.get(COMMENTS);

		// Empty owner and name become null; anything else is trimmed and passed through
		// IdentifierImpl before going into the model.
		if (owner_value != null && owner_value.length() == 0)
			owner_value = null;
		if (name_value != null && name_value.length() == 0)
			name_value = null;
		if (owner_value != null) {
			String own_strp = owner_value.trim();
			owner_value = new IdentifierImpl(own_strp).getId();
		}
		if (name_value != null) {
			String name_strp = name_value.trim();
			name_value = new IdentifierImpl(name_strp).getId();
		}

		// Connect info, agent and comments are not trimmed; only an empty string is turned into
		// null.
		if (connect_info_value != null && connect_info_value.length() == 0)
			connect_info_value = null;
		if (agent_value != null && agent_value.length() == 0)
			agent_value = null;
		if (comment_value != null && comment_value.length() == 0)
			comment_value = null;

		// Put the new and current values into the map
		Map<String, Object> newModel = new TreeMap<String, Object>();
		newModel.put(OWNER, owner_value);
		newModel.put(NAME, name_value);
		newModel.put(CONNECT_INFO, connect_info_value);
		newModel.put(AGENT, agent_value);
		newModel.put(ENABLED, enabled_value);
		newModel.put(COMMENTS, comment_value);

		// Because equals returns false whenever either side is null, null values count as changed:
		// on CREATE_NEW with no comments, comment_value and comments are both null, so COMMENTS is
		// marked true.
		Map<String, Object> changes = new TreeMap<String, Object>();
		changes.put(OWNER, !equals(owner_value, owner));
		changes.put(NAME, !equals(name_value, dest_name));
		changes.put(CONNECT_INFO, !equals(connect_info_value, connect_info));
		changes.put(AGENT, !equals(agent_value, agent));
		changes.put(ENABLED, !equals(enabled_value, enabled));
		changes.put(COMMENTS, !equals(comment_value, comments));

		// The generator receives the new values under "model" and the per-field flags under
		// "changes".
		Map<String, Object> map = new TreeMap<String, Object>();
		map.put("model", newModel);
		map.put("changes", changes);

		// Decide which script to generate
		switch (op) {
		case UPDATE:
			// UPDATE uses its own template; CREATE_LIKE and CREATE_NEW both produce the same
			// create script from the model.
			script = myCodeGenerator.generate(dbVersion, "DB_DESTINATION_UPDATE", map);
			break;

		case CREATE_LIKE:
			script = myCodeGenerator.generate(dbVersion, "DB_DESTINATION_CREATE", map);
			break;

		case CREATE_NEW:
			script = myCodeGenerator.generate(dbVersion, "DB_DESTINATION_CREATE", map);
			break;

		}

		return script;
	}

	/**
	 * Check for null before doing a comparison
	 */
	private static Boolean equals(Object o1, Object o2) {
		Boolean equals = Boolean.FALSE;
		if (o1 == null || o2 == null) {
			return equals;
		} else {
			return o1.equals(o2);
		}
	}

	@Override
	protected boolean isCloseOnError() {
		return false;
	}

	@Override
	public boolean isEnabled(Context context) {
		// Enabled only when the object's connection passes the version check against 11.2 and the
		// base class also allows the action.
		Version jobDestSupport11gAndUp = new Version("11.2");
		// we have 11.2 and up
		boolean jobDestSupport = DBUtil.checkVersion(getDBObject().getConnection(), null, jobDestSupport11gAndUp);
		return jobDestSupport && super.isEnabled(context);
	}

	@Override
	protected void initializeValues(JEWTDialog ewtContentPane) {
		// extend the default button mask
		ewtContentPane.setButtonMask(ewtContentPane.getButtonMask() | 4);
		HelpSystem helpSystem = HelpSystem.getHelpSystem();
		// Ties the dialog content to its help topic, so help opens on this dialog's page.
		helpSystem.registerTopic((JComponent) ewtContentPane.getContent(), "f1_newDBDestinationDialog_html");
	}

	/**
	 * Queries database for all database destinations
	 */
	private class ListTask extends DatabaseQueryTask<List<String>> {
		public ListTask() {
			super("ListTask", IRaptorTaskRunMode.NO_GUI, false, false);
		}

		@Override
		public String getConnectionName() {
			// Uses the outer action's current DB object, so the task follows whatever object is
			// set when it runs.
			return DBDestinationCreateAction.this.getDBObject().getConnectionName();
		}

		@Override
		public String getQuery() {
			String dbVersion = DBDestinationCreateAction.this.getDBObject().getDBVersion();
			return DBMSSchedulerCodeGenerator.getInstance().generate(dbVersion, "DB_DESTINATION_LIST", null);
		}

		@Override
		protected List<String> doWork() throws TaskException {
			List<String> programs = new Vector<String>();
			Connection conn = DBDestinationCreateAction.this.getDBObject().getConnection();
			// The connection is locked for the whole query and unlocked in the finally block,
			// whatever happens.
			DBUtil.getConnectionResolver().lock(conn);
			try {
				DBUtil dbUtil = DBUtil.getInstance(conn);
				dbUtil.setRaiseError(true);
				ResultSetWrapper tsrs = dbUtil.executeOracleQuery(getQuery(), null);
				if (tsrs != null) {
					try {
						ResultSet rs = tsrs.getResultSet();
						while (rs.next()) {
							// Each entry is owner and name joined by a dot, e.g. owner APP and
							// name DEST1 give "APP.DEST1".
							programs.add(rs.getString("OWNER") + "." + rs.getString("DESTINATION_NAME"));
						}
					} finally {
						tsrs.close();
					}
				}
			} catch (Throwable ee) {
				// Any Throwable, errors included, is wrapped so the task framework sees a
				// TaskException.
				throw new TaskException(ee);
			} finally {

				DBUtil.getConnectionResolver().unlock(conn);
			}
			// The list is empty when the query yields no rows or no result wrapper.
			return programs;
		}
	}
}
