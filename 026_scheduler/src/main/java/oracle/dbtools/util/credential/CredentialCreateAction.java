/*
 * Builds the create credential dialog on the ActionDialog framework. createControls supplies seven
 * fields keyed by the constants below, and getScript turns the entered values into a template
 * model and asks DBMSSchedulerCodeGenerator for the CREDENTIAL_CREATE script. The inner ListTask
 * runs the CREDENTIAL_LIST query and returns the existing credentials as OWNER.NAME strings. The
 * title, the controls, the script and the list all read the schema, database version or connection
 * from getDBObject().
 */
package oracle.dbtools.util.credential;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.PasswordActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;

/**
 * The shared create credential dialog: owner, name, user name, password, database role, Windows
 * domain and comments become a CREDENTIAL_CREATE call.
 */
public class CredentialCreateAction extends ActionDialog {

	/**
	 * These keys name the controls in createControls, the values read back in getScript, and the
	 * keys of the template model, so renaming one changes what the generator template receives.
	 */
	public static final String OWNER = "owner", NAME = "credential_name", USERNAME = "username", PASSWORD = "password",
			DATABASE_ROLE = "database_role", WINDOWS_DOMAIN = "windows_domain", COMMENTS = "comments";

	@Override
	protected String getTitle() {
		return SchedulerArb.getString("CREDENTIALUPDATEDIALOG_TITLE");
	}

	@Override
	protected String getQuery(Connection con, String key) {
		// Hands the connection and key to the code generator with a null model.
		return DBMSSchedulerCodeGenerator.getInstance().generate(con, key, null);
	}

	protected DatabaseQueryTask<List<String>> getListTask() {
		return new ListTask();
	}

	protected String getObjectType() {
		return "SCHCREDENTIAL";
	}

	@Override
	protected List<ActionControl> createControls(Connection con) {
		String owner;
		// If the schema name cannot be read, the owner field starts as null instead of the
		// exception leaving createControls.
		try {
			owner = getDBObject().getSchemaName();
		} catch (Exception e) {
			owner = null;
		}
		List<ActionControl> list = new ArrayList<ActionControl>();
		list.add(new TextBoxActionControl(OWNER, SchedulerArb.getString("CREDENTIALPANEL_SCHEMA_LABEL"), owner));
		list.add(new TextBoxActionControl(NAME, SchedulerArb.getString("CREDENTIALPANEL_NAME_LABEL"), ""));
		list.add(new TextBoxActionControl(USERNAME, SchedulerArb.getString("CREDENTIALUPDATEDIALOG_USERNAME_TOOLTIP"), ""));
		list.add(new PasswordActionControl(PASSWORD, SchedulerArb.getString("CREDENTIALUPDATEDIALOG_PASSWORD_TOOLTIP")));
		list.add(new TextBoxActionControl(DATABASE_ROLE, SchedulerArb.getString("CREDENTIALUPDATEDIALOG_DATABASEROLE_TOOLTIP"), ""));
		list.add(new TextBoxActionControl(WINDOWS_DOMAIN, SchedulerArb.getString("CREDENTIALUPDATEDIALOG_WINDOWSDOMAIN_TOOLTIP"), ""));
		list.add(new TextBoxActionControl(COMMENTS, SchedulerArb.getString("CREDENTIALPANEL_DESC_LABEL"), ""));
		return list;
	}

	@Override
	protected String getScript(ActionDialog.Values values) {
		// Empty entries become absent, so the template leaves their parameters out.
		Map<String, Object> model = new TreeMap<String, Object>();
		// Each field is read once: null or blank text such as "   " maps to null, and " abc " is
		// stored as "abc".
		for (String key : new String[] { OWNER, NAME, USERNAME, PASSWORD, DATABASE_ROLE, WINDOWS_DOMAIN, COMMENTS }) {
			String value = values.get(key);
			model.put(key, value == null || value.trim().length() == 0 ? null : value.trim());
		}
		// The template receives the per-field map nested under the single entry "model".
		Map<String, Object> map = new TreeMap<String, Object>();
		map.put("model", model);
		// The script is generated for the database object's version, not for a live connection.
		return DBMSSchedulerCodeGenerator.getInstance().generate(getDBObject().getDBVersion(),
				DBMSSchedulerCodeGenerator.CREDENTIAL_CREATE, map);
	}

	@Override
	protected boolean isCloseOnError() {
		return false;
	}

	@Override
	protected void initializeValues(JEWTDialog dialog) {
		super.initializeValues(dialog);
	}

	/**
	 * Queries the database for the credentials the user sees, as OWNER.CREDENTIAL_NAME.
	 */
	private class ListTask extends DatabaseQueryTask<List<String>> {
		public ListTask() {
			// Named "ListTask" and run in NO_GUI mode.
			super("ListTask", IRaptorTaskRunMode.NO_GUI, false, false);
		}

		@Override
		public String getConnectionName() {
			return getDBObject().getConnectionName();
		}

		@Override
		public String getQuery() {
			return DBMSSchedulerCodeGenerator.getInstance().generate(getDBObject().getDBVersion(),
					DBMSSchedulerCodeGenerator.CREDENTIAL_LIST, null);
		}

		@Override
		protected List<String> doWork() throws TaskException {
			List<String> names = new Vector<String>();
			Connection conn = getDBObject().getConnection();
			// The connection stays locked for the whole query and is unlocked in the outer
			// finally, even when the query or the row reading fails.
			DBUtil.getConnectionResolver().lock(conn);
			try {
				DBUtil dbUtil = DBUtil.getInstance(conn);
				// Errors are raised here, and the catch below wraps any Throwable in a
				// TaskException; the null check still guards a missing result.
				dbUtil.setRaiseError(true);
				ResultSetWrapper tsrs = dbUtil.executeOracleQuery(getQuery(), null);
				if (tsrs != null) {
					try {
						ResultSet rs = tsrs.getResultSet();
						while (rs.next()) {
							// Each row becomes owner and name joined by a dot, e.g. HR and CRED1
							// give "HR.CRED1"; no quoting is added.
							names.add(rs.getString("OWNER") + "." + rs.getString("CREDENTIAL_NAME"));
						}
					} finally {
						// The wrapper is closed in this inner finally even if reading the rows
						// fails.
						tsrs.close();
					}
				}
			} catch (Throwable ee) {
				throw new TaskException(ee);
			} finally {
				DBUtil.getConnectionResolver().unlock(conn);
			}
			// An empty list comes back when the query returns no rows or no result wrapper.
			return names;
		}
	}
}
