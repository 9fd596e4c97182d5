/*
 * Builds a PL/SQL block that creates a Resource Manager plan from scratch, creates one modelled on
 * an existing plan, or updates an existing plan's comment and management method. createControls
 * reads the operation from the dialog arguments and checks the database version, which sets
 * is11gOrLater. For the copy and edit operations it preloads the existing plan's values into the
 * form. For a copy it also fills the directives list. getScript reads both of those fields, so
 * createControls must run before it. allowApplyScript rejects plan names containing whitespace
 * before the script can be applied.
 */
package oracle.dbtools.raptor.dba.navigator.actions.resourcemanagerplans;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class CreateEditAction extends ActionDialog {
	private static final String PLAN_NAME = "PlanName";
	private static final String DESCRIPTION = "Description";
	private static final String MGMT_METHOD = "ManagementMethod";
	private static final String COPY_DIRECTIVES = "CopyDirectives";

	/**
	 * Set in createControls and read later by loadDirectives and getScript; it stays false if the
	 * metadata lookup fails, so the pre-11g parameter names are then used.
	 */
	private boolean is11gOrLater;

	@Override
	protected String getTitle() {
		String title = null;
		// Both CREATE_NEW and CREATE_LIKE fall through to the create title.
		if (getOperation() == Operation.EDIT) {
			title = DbaNavigatorResources.getString("EDIT_PLAN_TITLE");
		}
		else {
			title = DbaNavigatorResources.getString("CREATE_PLAN_TITLE");
		}
		return title;
	}

	private enum Operation {
		CREATE_NEW, CREATE_LIKE, EDIT
	}

	private Operation getOperation() {
		// The dialog arguments must spell an enum constant exactly, e.g. "CREATE_LIKE";
		// Enum.valueOf throws for any other string.
		return Operation.valueOf(getArgs());
	}

	@Override
	protected List<ActionControl> createControls(Connection conn) {

		boolean is9i = false;

		try {
			// If this throws, is9i stays false, so both management methods are offered, and
			// is11gOrLater also stays false.
			is9i = conn.getMetaData().getDatabaseMajorVersion() == 9;
			is11gOrLater = conn.getMetaData().getDatabaseMajorVersion() >= 11;
		}
		catch (SQLException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}

		Operation operation = getOperation();
		String objectName = getObjectName();
		// The name box starts with prompt text rather than a real name; only EDIT replaces it with
		// the existing plan's name.
		String planName_preLoad = DbaNavigatorResources.getString("ENTER_VALUE_PROMPT");

		String comments_preLoad = "";
		String mgmtMethod_preLoad = "EMPHASIS";
		// Preloading happens only when the connection lock is obtained; otherwise the empty
		// comment and EMPHASIS defaults are shown.
		if (operation != Operation.CREATE_NEW && Connections.getInstance().lock(conn)) {
			ResultSetWrapper listInfo = null;

			try {
				HashMap bindMap = new HashMap();
				bindMap.put("PLANNAME", objectName);
				DBUtil dbUtil = DBUtil.getInstance(conn);
				dbUtil.setRaiseError(true);
				listInfo = dbUtil.executeOracleQuery(this.getQuery(conn, "getPlan"), bindMap);
				if (listInfo != null) {
					ResultSet rs = listInfo.getResultSet();
					// Each row overwrites the preload values, so if several rows come back the
					// last one wins.
					while (rs.next()) {
						comments_preLoad = rs.getString("COMMENTS");
						mgmtMethod_preLoad = rs.getString("MGMT_METHOD");
						// A copy keeps the prompt in the name box so the user must type a new plan
						// name while inheriting the comment and method.
						if (operation == Operation.EDIT) {
							planName_preLoad = objectName;
						}

					}
				}
			}
			catch (SQLException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
			finally {
				if (listInfo != null) {
					listInfo.close();
				}
				// Unlocking in finally releases the connection even when the query fails.
				Connections.getInstance().unlock(conn);
			}
		}

		TextBoxActionControl planName = new TextBoxActionControl(PLAN_NAME, DbaNavigatorResources.getString("PLAN_NAME_LABEL"),
				planName_preLoad);
		TextBoxActionControl description = new TextBoxActionControl(DESCRIPTION,
				DbaNavigatorResources.getString("DESCRIPTION_LABEL"), comments_preLoad);

		String[] mgmtMethods;
		// On a version 9 database only EMPHASIS is offered; all other versions also get RATIO.
		if (is9i) {
			mgmtMethods = new String[] { "EMPHASIS" };
		}
		else {
			mgmtMethods = new String[] { "EMPHASIS", "RATIO" };
		}

		ComboBoxActionControl mgmtMethod = new ComboBoxActionControl(MGMT_METHOD,
				DbaNavigatorResources.getString("MANAGEMENT_METHOD_LABEL"), mgmtMethods, mgmtMethod_preLoad);

		// The copy checkbox exists only for CREATE_LIKE and starts checked.
		BooleanCheckBoxActionControl copyDirectives = operation == Operation.CREATE_LIKE ? new BooleanCheckBoxActionControl(
				COPY_DIRECTIVES, DbaNavigatorResources.getString("COPY_DIRECTIVES_LABEL"), true) : null;

		if (operation == Operation.EDIT) {
			// EDIT issues UPDATE_PLAN against the existing name, so the name is shown but cannot
			// be changed.
			planName.setEditable(false);
		}

		ArrayList<ActionControl> controls = new ArrayList<ActionControl>();

		controls.add(planName);
		controls.add(description);
		controls.add(mgmtMethod);

		if (copyDirectives != null) {
			controls.add(copyDirectives);
			// Directives are fetched only when the copy checkbox exists; getScript reads the list
			// only in that same CREATE_LIKE case.
			loadDirectives(conn);
		}

		return controls;
	}

	/**
	 * Holds one directive row of the source plan; any field left null is written as NULL in the
	 * generated call.
	 */
	private class Directive {
		boolean isGroup;
		String groupOrSubPlan;
		Integer cpuP1;
		Integer cpuP2;
		Integer cpuP3;
		Integer cpuP4;
		Integer cpuP5;
		Integer cpuP6;
		Integer cpuP7;
		Integer cpuP8;
		Integer activeSessPoolP1;
		Integer queueingP1;
		Integer parallelDegreeLimitP1;
		String switchGroup;
		Integer switchTime;
		Integer maxEstExecTime;
		Integer undoPool;
		Integer maxIdleTime;
		Integer maxIdleBlockerTime;
		Integer switchIOMegabytes;
		Integer switchIOReqs;
	}

	private ArrayList<Directive> directives;

	/**
	 * Rebuilds the list on every call, binding the source plan name as PLAN. If the lock is not
	 * obtained or the query fails, the list is left empty or partial, and a copy then emits only
	 * the directives that were read.
	 */
	private void loadDirectives(Connection conn) {
		directives = new ArrayList<Directive>();

		if (Connections.getInstance().lock(conn)) {
			ResultSetWrapper listInfo = null;

			try {
				HashMap bindMap = new HashMap();
				bindMap.put("PLAN", getObjectName());
				DBUtil dbUtil = DBUtil.getInstance(conn);
				dbUtil.setRaiseError(true);
				listInfo = dbUtil.executeOracleQuery(this.getQuery(conn, "getDirectives"), bindMap);
				if (listInfo != null) {
					ResultSet rs = listInfo.getResultSet();
					while (rs.next()) {
						Directive directive = new Directive();
						// Rows of type CONSUMER_GROUP carry the extra group limits; other rows
						// (sub-plans) get only the eight CPU/management percentages.
						directive.isGroup = rs.getString("TYPE").equals("CONSUMER_GROUP");
						directive.groupOrSubPlan = rs.getString("GROUP_OR_SUBPLAN");
						directive.cpuP1 = getDirective(rs, "CPU_P1");
						directive.cpuP2 = getDirective(rs, "CPU_P2");
						directive.cpuP3 = getDirective(rs, "CPU_P3");
						directive.cpuP4 = getDirective(rs, "CPU_P4");
						directive.cpuP5 = getDirective(rs, "CPU_P5");
						directive.cpuP6 = getDirective(rs, "CPU_P6");
						directive.cpuP7 = getDirective(rs, "CPU_P7");
						directive.cpuP8 = getDirective(rs, "CPU_P8");
						if (directive.isGroup) {
							directive.activeSessPoolP1 = getDirective(rs, "ACTIVE_SESS_POOL_P1");
							directive.queueingP1 = getDirective(rs, "QUEUEING_P1");
							directive.parallelDegreeLimitP1 = getDirective(rs, "PARALLEL_DEGREE_LIMIT_P1");
							directive.switchGroup = rs.getString("SWITCH_GROUP");
							directive.switchTime = getDirective(rs, "SWITCH_TIME");
							directive.maxEstExecTime = getDirective(rs, "MAX_EST_EXEC_TIME");
							directive.undoPool = getDirective(rs, "UNDO_POOL");
							directive.maxIdleTime = getDirective(rs, "MAX_IDLE_TIME");
							directive.maxIdleBlockerTime = getDirective(rs, "MAX_IDLE_BLOCKER_TIME");
							// The IO switch columns are read only on 11g or later, matching the
							// only case in which getScript writes them.
							if (is11gOrLater) {
								directive.switchIOMegabytes = getDirective(rs, "SWITCH_IO_MEGABYTES");
								directive.switchIOReqs = getDirective(rs, "SWITCH_IO_REQS");
							}
						}
						directives.add(directive);
					}
				}
			}
			catch (SQLException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
			finally {
				if (listInfo != null) {
					listInfo.close();
				}
				Connections.getInstance().unlock(conn);
			}
		}
	}

	/**
	 * Reads the column as text and parses it. A SQL NULL gives a null string, which makes parseInt
	 * throw NumberFormatException, so it becomes null, as does a non-integer such as "2.5"; "10"
	 * gives 10.
	 */
	private Integer getDirective(ResultSet rs, String name) throws SQLException {
		Integer result = null;
		try {
			result = Integer.parseInt(rs.getString(name));
		}
		catch (NumberFormatException e) {
		}
		return result;
	}

	@Override
	protected boolean allowApplyScript() {
		// Scans the name for space, newline, carriage return, form feed and tab; e.g. "DAY PLAN"
		// fails and shows an error, while "DAY_PLAN" passes.
		String planName = getValues().get(PLAN_NAME);

		String whitespace = " \n\r\f\t";
		boolean containsWhitespace = false;

		for (int i = 0; i < whitespace.length(); i++) {
			if (planName.indexOf(whitespace.charAt(i)) >= 0) {
				containsWhitespace = true;
				break;
			}
		}

		if (containsWhitespace) {
			showErrorDialog(DbaNavigatorResources.getString("PLAN_NAME_CONTAINS_SPACE_ERROR"));
			return false;
		}

		return true;
	}

	@Override
	protected String getScript(Values values) {
		StringBuffer script = new StringBuffer();

		// Clearing any leftover pending area before creating a new one keeps stale uncommitted
		// changes out of this submission; nothing takes effect until SUBMIT_PENDING_AREA at the
		// end.
		script.append("BEGIN\n");
		script.append("    DBMS_RESOURCE_MANAGER.CLEAR_PENDING_AREA();\n");
		script.append("    DBMS_RESOURCE_MANAGER.CREATE_PENDING_AREA();\n");

		// Both create operations make a new plan; only EDIT updates one.
		if (getOperation() != Operation.EDIT) {
			script.append("    DBMS_RESOURCE_MANAGER.CREATE_PLAN(\n");
			script.append("        PLAN => '");
			script.append(quoteForPLSQL(values.get(PLAN_NAME)));
			script.append("',\n");
			script.append("        COMMENT => '");
			script.append(quoteForPLSQL(values.get(DESCRIPTION)));
			script.append("',\n");
			// 11g and later name the method parameter MGMT_MTH; older releases use CPU_MTH.
			if (is11gOrLater) {
				script.append("        MGMT_MTH => '");
			}
			else {
				script.append("        CPU_MTH => '");
			}
			// Written without escaping because the value comes from the fixed combo box list.
			script.append(values.get(MGMT_METHOD));
			script.append("');\n");

			// A new plan gets a default OTHER_GROUPS directive unless this is a copy with
			// directives copied, in which case the source plan's directives are emitted instead.
			if (getOperation() != Operation.CREATE_LIKE || !Boolean.parseBoolean(values.get(COPY_DIRECTIVES))) {
				script.append("    DBMS_RESOURCE_MANAGER.CREATE_PLAN_DIRECTIVE(\n");
				script.append("        PLAN => '");
				script.append(quoteForPLSQL(values.get(PLAN_NAME)));
				script.append("',\n");
				script.append("        GROUP_OR_SUBPLAN => 'OTHER_GROUPS',\n");
				script.append("        COMMENT => '');\n");
			}
		}
		else {
			// The edit path changes only the comment and management method of the named plan.
			script.append("    DBMS_RESOURCE_MANAGER.UPDATE_PLAN(\n");
			script.append("        PLAN => '");
			script.append(quoteForPLSQL(values.get(PLAN_NAME)));
			script.append("',\n");
			script.append("        NEW_COMMENT => '");
			script.append(quoteForPLSQL(values.get(DESCRIPTION)));
			script.append("',\n");
			if (is11gOrLater) {
				script.append("        NEW_MGMT_MTH => '");
			}
			else {
				script.append("        NEW_CPU_MTH => '");
			}
			script.append(values.get(MGMT_METHOD));
			script.append("');\n");
		}

		if (getOperation() == Operation.CREATE_LIKE && Boolean.parseBoolean(values.get(COPY_DIRECTIVES))) {
			// Gives MGMT_P1..MGMT_P8 on 11g or later and CPU_P1..CPU_P8 otherwise, the same
			// version split used for the method parameter.
			String mth = is11gOrLater ? "MGMT" : "CPU";

			for (Directive directive : directives) {

				script.append("    DBMS_RESOURCE_MANAGER.CREATE_PLAN_DIRECTIVE(\n");
				script.append("        PLAN => '");
				script.append(quoteForPLSQL(values.get(PLAN_NAME)));
				script.append("',\n");
				script.append("        GROUP_OR_SUBPLAN => '");
				script.append(directive.groupOrSubPlan);
				script.append("',\n");
				// Each directive starts with an empty comment; every following parameter begins
				// with ",\n" so the argument list never ends in a stray comma.
				script.append("        COMMENT => ''");

				script.append(",\n");
				script.append("        " + mth + "_P1 => ");
				script.append(intStringForPLSQLCall(directive.cpuP1));
				script.append(",\n");
				script.append("        " + mth + "_P2 => ");
				script.append(intStringForPLSQLCall(directive.cpuP2));
				script.append(",\n");
				script.append("        " + mth + "_P3 => ");
				script.append(intStringForPLSQLCall(directive.cpuP3));
				script.append(",\n");
				script.append("        " + mth + "_P4 => ");
				script.append(intStringForPLSQLCall(directive.cpuP4));
				script.append(",\n");
				script.append("        " + mth + "_P5 => ");
				script.append(intStringForPLSQLCall(directive.cpuP5));
				script.append(",\n");
				script.append("        " + mth + "_P6 => ");
				script.append(intStringForPLSQLCall(directive.cpuP6));
				script.append(",\n");
				script.append("        " + mth + "_P7 => ");
				script.append(intStringForPLSQLCall(directive.cpuP7));
				script.append(",\n");
				script.append("        " + mth + "_P8 => ");
				script.append(intStringForPLSQLCall(directive.cpuP8));

				// Group-only limits are emitted only for consumer-group rows, matching the fields
				// loadDirectives filled.
				if (directive.isGroup) {
					script.append(",\n");
					script.append("        ACTIVE_SESS_POOL_P1 => ");
					script.append(intStringForPLSQLCall(directive.activeSessPoolP1));
					script.append(",\n");
					script.append("        QUEUEING_P1 => ");
					script.append(intStringForPLSQLCall(directive.queueingP1));
					script.append(",\n");
					script.append("        PARALLEL_DEGREE_LIMIT_P1 => ");
					script.append(intStringForPLSQLCall(directive.parallelDegreeLimitP1));
					script.append(",\n");
					script.append("        SWITCH_GROUP => '");
					// A missing switch group is written as an empty literal ''.
					if (directive.switchGroup != null) {
						script.append(directive.switchGroup);
					}
					script.append("',\n");
					script.append("        SWITCH_TIME => ");
					script.append(intStringForPLSQLCall(directive.switchTime));
					script.append(",\n");
					script.append("        MAX_EST_EXEC_TIME => ");
					script.append(intStringForPLSQLCall(directive.maxEstExecTime));
					script.append(",\n");
					script.append("        UNDO_POOL => ");
					script.append(intStringForPLSQLCall(directive.undoPool));
					script.append(",\n");
					script.append("        MAX_IDLE_TIME => ");
					script.append(intStringForPLSQLCall(directive.maxIdleTime));
					script.append(",\n");
					script.append("        MAX_IDLE_BLOCKER_TIME => ");
					script.append(intStringForPLSQLCall(directive.maxIdleBlockerTime));

					if (is11gOrLater) {
						script.append(",\n");
						script.append("        SWITCH_IO_MEGABYTES => ");
						script.append(intStringForPLSQLCall(directive.switchIOMegabytes));
						script.append(",\n");
						script.append("        SWITCH_IO_REQS => ");
						script.append(intStringForPLSQLCall(directive.switchIOReqs));
					}
				}

				// Closes this CREATE_PLAN_DIRECTIVE call after whichever optional parameters were
				// appended.
				script.append(");\n");
			}
		}

		// Validates and commits the plan and all its directives together.
		script.append("    DBMS_RESOURCE_MANAGER.SUBMIT_PENDING_AREA();\n");
		script.append("END;\n");

		return script.toString();
	}

	// Doubles single quotes so the value stays inside a PL/SQL string literal
	private String quoteForPLSQL(String value) {
		// A null value is returned unchanged; otherwise "O'Brien" becomes "O''Brien".
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Maps a missing value to the PL/SQL NULL literal and any other to its decimal text, e.g. null
	 * gives NULL and 20 gives "20".
	 */
	private String intStringForPLSQLCall(Integer value) {
		if (value == null) {
			return "NULL";
		}
		else {
			return value.toString();
		}
	}
}
