/*
 * Builds a dialog that adds a consumer-group or subplan directive to a resource plan, or edits an
 * existing one, and turns the entered values into a PL/SQL block for DBMS_RESOURCE_MANAGER.
 * createControls runs first: it records the database major version and whether the item is a group
 * in two fields, loads current values when editing, and builds text boxes keyed by the string
 * constants. getScript later reads the same keys back from Values and relies on those two fields,
 * so it must run after createControls on the same instance. The value -1 marks an unset directive
 * at both ends: a missing or non-numeric column becomes -1, and -1 is written as NULL in the
 * script.
 */
package oracle.dbtools.raptor.dba.navigator.actions.resourcemanagerplans;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * The action's argument string selects the operation and must match an Operation constant name
 * exactly. For adds, getObjectName supplies the plan; for edits, the plan and item come from
 * getDBObjectName and getDBObjectChildName.
 */
public class AddOrEditItemAction extends ActionDialog {

	/**
	 * These keys are shared by the controls built in createControls and the values.get lookups in
	 * getScript. Renaming a key on one side only makes the lookup miss that field.
	 */
	private static final String GROUP_OR_SUBPLAN = "GroupOrSubplan";
	private static final String LEVEL1 = "Level1";
	private static final String LEVEL2 = "Level2";
	private static final String LEVEL3 = "Level3";
	private static final String LEVEL4 = "Level4";
	private static final String LEVEL5 = "Level5";
	private static final String LEVEL6 = "Level6";
	private static final String LEVEL7 = "Level7";
	private static final String LEVEL8 = "Level8";
	private static final String MAX_DEGREE_PARALLELISM = "MaxDegreeParallelism";
	private static final String SWITCH_GROUP = "SwitchGroup";
	private static final String MAX_NUMBER_ACTIVE_SESSIONS = "MaxNumberActiveSessions";
	private static final String QUEUE_TIMEOUT = "QueueTimeout";
	private static final String MAX_UNDO_SPACE = "MaxUndoSpace";
	private static final String MAX_EST_EXECUTION_TIME = "MaxEstExecutionTime";
	private static final String MAX_IDLE_TIME = "MaxIdleTime";
	private static final String MAX_BLOCKING_IDLE_TIME = "MaxBlockingIdleTime";
	private static final String EXECUTION_TIME_LIMIT = "ExecutionTimeLimit";
	private static final String IO_LIMIT = "IoLimit";
	private static final String IO_REQUEST_LIMT = "IoRequestLimit";

	/**
	 * Set in createControls from the connection's major version. It selects MGMT_ or CPU_
	 * parameter names in getScript and decides whether the two I/O fields exist. If the metadata
	 * call fails, the field keeps its previous value, which is false for a new instance.
	 */
	private boolean is11gOrLater;
	/**
	 * True when the directive targets a consumer group. Only then are the fields after Level8
	 * shown and written into the script.
	 */
	private boolean isGroup;

	@Override
	protected String getTitle() {
		// Every operation except EDIT, including both add variants, gets the create title.
		return (getOperation() != Operation.EDIT ?
			DbaNavigatorResources.getString("CREATE_ITEM_TITLE") :
			DbaNavigatorResources.getString("EDIT_ITEM_TITLE"));
	}

	private enum Operation {
		ADD_GROUP,
		ADD_SUBPLAN,
		EDIT,
	}

	private Operation getOperation() {
		// Enum valueOf throws IllegalArgumentException for an argument that names no constant.
		return Operation.valueOf(getArgs());
	}

	@Override
	protected List<ActionControl> createControls(final Connection con) {
		try {
			// Major version 11 or higher switches on the MGMT_ names and the I/O limit fields; 10
			// or lower keeps the CPU_ names.
			is11gOrLater = con.getMetaData().getDatabaseMajorVersion() >= 11;
		}
		catch (SQLException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}

		final Operation op = getOperation();
		String groupOrSubplan = null;
		String planName = getObjectName();

		// Reset on each call because the field outlives a single dialog build.
		isGroup = false;
		// -1 stands for no value in every numeric directive. It appears as the text "-1" in its
		// box and becomes NULL in the generated call.
		int level1 = -1;
		int level2 = -1;
		int level3 = -1;
		int level4 = -1;
		int level5 = -1;
		int level6 = -1;
		int level7 = -1;
		int level8 = -1;
		int maxDegreeParallelism = -1;
		String switchGroup = null;
		int maxNumberActiveSessions = -1;
		int queueTimeout = -1;
		int maxUndoSpace = -1;
		int maxEstExecutionTime = -1;
		int maxIdleTime = -1;
		int maxBlockingIdleTime = -1;
		int executionTimeLimit = -1;
		int ioLimit = -1;
		int ioRequestLimt = -1;

		switch (op) {
		case ADD_GROUP:
			isGroup = true;
			// A new group starts with this switch group in its text box; subplans never show the
			// field.
			switchGroup = "CANCEL_SQL"; // Default cancel SQL.
			break;
		case ADD_SUBPLAN:
			isGroup = false;
			break;
		case EDIT:
			// Values load only if the connection lock is obtained. Otherwise the dialog opens with
			// every numeric field at -1 and isGroup false. The unlock in finally pairs with this
			// lock.
			if (Connections.getInstance().lock(con)) {
				ResultSetWrapper rsw = null;
				try {
					Map<String, String> parms = new HashMap<String, String>();
					groupOrSubplan = getDBObjectChildName();
					planName = getDBObjectName();
					parms.put("GROUP_OR_SUBPLAN", groupOrSubplan);
					parms.put("PLAN", planName);
					DBUtil dbUtil = DBUtil.getInstance(con);
					dbUtil.setRaiseError(true);
					rsw = dbUtil.executeOracleQuery(getQuery(con, "getDirective"), parms);
					if (rsw != null) {
						ResultSet rs = rsw.getResultSet();
						// Each row overwrites every field, so with several rows the last one wins.
						// With no rows, the defaults above stay and isGroup remains false.
						while (rs.next()) {
							isGroup = (rs.getString("TYPE").equals("CONSUMER_GROUP") ? true : false);

							// The CPU_P1 to CPU_P8 columns are read under these names on any
							// version, while the script writes MGMT_ parameter names on 11 and
							// later.
							level1 = getDirective(rs, "CPU_P1");
							level2 = getDirective(rs, "CPU_P2");
							level3 = getDirective(rs, "CPU_P3");
							level4 = getDirective(rs, "CPU_P4");
							level5 = getDirective(rs, "CPU_P5");
							level6 = getDirective(rs, "CPU_P6");
							level7 = getDirective(rs, "CPU_P7");
							level8 = getDirective(rs, "CPU_P8");

							maxDegreeParallelism = getDirective(rs, "PARALLEL_DEGREE_LIMIT_P1");
							switchGroup = rs.getString("SWITCH_GROUP");
							maxNumberActiveSessions = getDirective(rs, "ACTIVE_SESS_POOL_P1");
							queueTimeout = getDirective(rs, "QUEUEING_P1");
							maxUndoSpace = getDirective(rs, "UNDO_POOL");
							maxEstExecutionTime = getDirective(rs, "MAX_EST_EXEC_TIME");
							maxIdleTime = getDirective(rs, "MAX_IDLE_TIME");
							maxBlockingIdleTime = getDirective(rs, "MAX_IDLE_BLOCKER_TIME");
							executionTimeLimit = getDirective(rs, "SWITCH_TIME");
							// The I/O columns are read only on 11 or later; earlier versions leave
							// both values at -1.
							if (is11gOrLater) {
								ioLimit = getDirective(rs, "SWITCH_IO_MEGABYTES");
								ioRequestLimt = getDirective(rs, "SWITCH_IO_REQS");
							}
						}
					}
				}
				catch (SQLException e) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} finally {
					if(rsw != null) {
						rsw.close();
					}
					// Runs after both success and SQLException, so the lock taken above is always
					// released.
					Connections.getInstance().unlock(con);
				}
			}
		}

		ActionControl comboBox = null;
		// When editing, the item name is shown read-only and its label follows the loaded type.
		// When adding, a combo box lists candidates from a query filtered by the plan name.
		if (op == Operation.EDIT) {
			comboBox = new TextBoxActionControl (GROUP_OR_SUBPLAN, DbaNavigatorResources.getString(isGroup ?
					"GROUP_NAME_LABEL" :
					"SUBPLAN_NAME_LABEL"), groupOrSubplan);
			comboBox.setEditable(false);
		}
		else {
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("PLAN", planName);
			// The group flag set by the operation chooses between the group list query and the
			// subplan list query.
			if (isGroup) {
				comboBox = new SqlComboBoxActionControl(GROUP_OR_SUBPLAN, DbaNavigatorResources.getString("GROUP_NAME_LABEL"), con, getQuery(con, "getGroupItems"), parms, groupOrSubplan);
			}
			else {
				comboBox = new SqlComboBoxActionControl(GROUP_OR_SUBPLAN, DbaNavigatorResources.getString("SUBPLAN_NAME_LABEL"), con, getQuery(con, "getSubPlanItems"), parms, groupOrSubplan);
			}
		}

		ActionControl level1TextBox = new TextBoxActionControl(LEVEL1, DbaNavigatorResources.getString("LEVEL1_LABEL"), Integer.toString(level1), TextBoxActionControl.getIntegerFormat());
		ActionControl level2TextBox = new TextBoxActionControl(LEVEL2, DbaNavigatorResources.getString("LEVEL2_LABEL"), Integer.toString(level2), TextBoxActionControl.getIntegerFormat());
		ActionControl level3TextBox = new TextBoxActionControl(LEVEL3, DbaNavigatorResources.getString("LEVEL3_LABEL"), Integer.toString(level3), TextBoxActionControl.getIntegerFormat());
		ActionControl level4TextBox = new TextBoxActionControl(LEVEL4, DbaNavigatorResources.getString("LEVEL4_LABEL"), Integer.toString(level4), TextBoxActionControl.getIntegerFormat());
		ActionControl level5TextBox = new TextBoxActionControl(LEVEL5, DbaNavigatorResources.getString("LEVEL5_LABEL"), Integer.toString(level5), TextBoxActionControl.getIntegerFormat());
		ActionControl level6TextBox = new TextBoxActionControl(LEVEL6, DbaNavigatorResources.getString("LEVEL6_LABEL"), Integer.toString(level6), TextBoxActionControl.getIntegerFormat());
		ActionControl level7TextBox = new TextBoxActionControl(LEVEL7, DbaNavigatorResources.getString("LEVEL7_LABEL"), Integer.toString(level7), TextBoxActionControl.getIntegerFormat());
		ActionControl level8TextBox = new TextBoxActionControl(LEVEL8, DbaNavigatorResources.getString("LEVEL8_LABEL"), Integer.toString(level8), TextBoxActionControl.getIntegerFormat());

		ActionControl maxDegreeParallelismTextBox = new TextBoxActionControl(MAX_DEGREE_PARALLELISM, DbaNavigatorResources.getString("MAX_DEGREE_PARALLELISM_LABEL"), Integer.toString(maxDegreeParallelism), TextBoxActionControl.getIntegerFormat());
		ActionControl switchGroupTextBox = new TextBoxActionControl(SWITCH_GROUP, DbaNavigatorResources.getString("SWITCH_GROUP_LABEL"), switchGroup);
		ActionControl maxNumberActiveSessionsTextBox = new TextBoxActionControl(MAX_NUMBER_ACTIVE_SESSIONS, DbaNavigatorResources.getString("MAX_NUMBER_ACTIVE_SESSIONS_LABEL"), Integer.toString(maxNumberActiveSessions), TextBoxActionControl.getIntegerFormat());
		ActionControl queueTimeoutTextBox = new TextBoxActionControl(QUEUE_TIMEOUT, DbaNavigatorResources.getString("QUEUE_TIMEOUT_LABEL"), Integer.toString(queueTimeout), TextBoxActionControl.getIntegerFormat());
		ActionControl maxUndoSpaceTextBox = new TextBoxActionControl(MAX_UNDO_SPACE, DbaNavigatorResources.getString("MAX_UNDO_SPACE_LABEL"), Integer.toString(maxUndoSpace), TextBoxActionControl.getIntegerFormat());
		ActionControl maxEstExecutionTimeTextBox = new TextBoxActionControl(MAX_EST_EXECUTION_TIME, DbaNavigatorResources.getString("MAX_EST_EXECUTION_TIME_LABEL"), Integer.toString(maxEstExecutionTime), TextBoxActionControl.getIntegerFormat());
		ActionControl maxIdleTimeTextBox = new TextBoxActionControl(MAX_IDLE_TIME, DbaNavigatorResources.getString("MAX_IDLE_TIME_LABEL"), Integer.toString(maxIdleTime), TextBoxActionControl.getIntegerFormat());
		ActionControl maxBlockingIdleTimeTextBox = new TextBoxActionControl(MAX_BLOCKING_IDLE_TIME, DbaNavigatorResources.getString("MAX_BLOCKING_IDLE_TIME_LABEL"), Integer.toString(maxBlockingIdleTime), TextBoxActionControl.getIntegerFormat());
		ActionControl executionTimeLimitTextBox = new TextBoxActionControl(EXECUTION_TIME_LIMIT, DbaNavigatorResources.getString("EXECUTION_TIME_LIMIT_LABEL"), Integer.toString(executionTimeLimit), TextBoxActionControl.getIntegerFormat());
		// Before version 11 these are null. They are added to the list only under the same
		// is11gOrLater check, so a null never reaches the list.
		ActionControl ioLimitTextBox = (is11gOrLater ? new TextBoxActionControl(IO_LIMIT, DbaNavigatorResources.getString("IO_LIMIT_LABEL"), Integer.toString(ioLimit), TextBoxActionControl.getIntegerFormat()) : null);
		ActionControl ioRequestLimtTextBox = (is11gOrLater ? new TextBoxActionControl(IO_REQUEST_LIMT, DbaNavigatorResources.getString("IO_REQUEST_LIMT_LABEL"), Integer.toString(ioRequestLimt), TextBoxActionControl.getIntegerFormat()) : null);

		// List order is the dialog's field order: the name, then the eight levels, then the
		// group-only fields.
		List<ActionControl> controls = new ArrayList<ActionControl>();
		controls.add(comboBox);
		controls.add(level1TextBox);
		controls.add(level2TextBox);
		controls.add(level3TextBox);
		controls.add(level4TextBox);
		controls.add(level5TextBox);
		controls.add(level6TextBox);
		controls.add(level7TextBox);
		controls.add(level8TextBox);
		// Subplan directives get only the name and the eight level fields.
		if (isGroup) {
			controls.add(maxDegreeParallelismTextBox);
			controls.add(switchGroupTextBox);
			controls.add(maxNumberActiveSessionsTextBox);
			controls.add(queueTimeoutTextBox);
			controls.add(maxUndoSpaceTextBox);
			controls.add(maxEstExecutionTimeTextBox);
			controls.add(maxIdleTimeTextBox);
			controls.add(maxBlockingIdleTimeTextBox);
			controls.add(executionTimeLimitTextBox);
			if (is11gOrLater) {
				controls.add(ioLimitTextBox);
				controls.add(ioRequestLimtTextBox);
			}
		}
		return controls;
	}

	/**
	 * Parses the column text as an int and returns -1 when that fails. A SQL NULL also gives -1,
	 * because Integer.parseInt(null) throws NumberFormatException. For example, a column holding
	 * "20" gives 20, while NULL or "2.5" gives -1. SQLException from the column lookup still
	 * propagates to the caller.
	 */
	private int getDirective(ResultSet rs, String columnName) throws SQLException {
		int result = -1;
		try {
			result = Integer.parseInt(rs.getString(columnName));
		}
		catch (NumberFormatException nfe) {
			// Ignore exceptions.
		}
		return result;
	}

	@Override
	protected String getScript(Values values) {
		// With major version 11, the first level is written as MGMT_P1 => ...; with version 10, it
		// is written as CPU_P1 => ....
		String dbmsResourceManagerPrefix = (is11gOrLater ? "MGMT" : "CPU");

		StringBuffer sb = new StringBuffer();
		sb.append("BEGIN\n");
		// Clearing, then creating, gives each run a fresh pending area. The directive call below
		// only takes effect through the SUBMIT_PENDING_AREA at the end, so these three steps must
		// stay around it in this order.
		sb.append("    DBMS_RESOURCE_MANAGER.CLEAR_PENDING_AREA();\n");
		sb.append("    DBMS_RESOURCE_MANAGER.CREATE_PENDING_AREA();\n");
		if (getOperation() != Operation.EDIT) {
			sb.append("    DBMS_RESOURCE_MANAGER.CREATE_PLAN_DIRECTIVE(\n");
			sb.append("        PLAN => '").append(quoteForPLSQLLiteral(getObjectName())).append("',\n");
			sb.append("        GROUP_OR_SUBPLAN => '").append(quoteForPLSQLLiteral(values.get(GROUP_OR_SUBPLAN))).append("',\n");
			// The comment argument is always the empty PL/SQL string.
			sb.append("        COMMENT => ''").append(",\n");

			// Numbers are written unquoted. A box holding "30" yields CPU_P1 => 30, and one
			// holding "-1" yields CPU_P1 => NULL.
			sb.append("        " + dbmsResourceManagerPrefix + "_P1 => ").append(intStringForPLSQLCall(values.get(LEVEL1))).append(",\n");
			sb.append("        " + dbmsResourceManagerPrefix + "_P2 => ").append(intStringForPLSQLCall(values.get(LEVEL2))).append(",\n");
			sb.append("        " + dbmsResourceManagerPrefix + "_P3 => ").append(intStringForPLSQLCall(values.get(LEVEL3))).append(",\n");
			sb.append("        " + dbmsResourceManagerPrefix + "_P4 => ").append(intStringForPLSQLCall(values.get(LEVEL4))).append(",\n");
			sb.append("        " + dbmsResourceManagerPrefix + "_P5 => ").append(intStringForPLSQLCall(values.get(LEVEL5))).append(",\n");
			sb.append("        " + dbmsResourceManagerPrefix + "_P6 => ").append(intStringForPLSQLCall(values.get(LEVEL6))).append(",\n");
			sb.append("        " + dbmsResourceManagerPrefix + "_P7 => ").append(intStringForPLSQLCall(values.get(LEVEL7))).append(",\n");
			// The last level line has no trailing comma, and each optional block prepends its own
			// ",\n". This keeps the argument list valid whether or not the group and I/O
			// parameters follow.
			sb.append("        " + dbmsResourceManagerPrefix + "_P8 => ").append(intStringForPLSQLCall(values.get(LEVEL8)));
			if (isGroup) {
				sb.append(",\n");
				sb.append("        ACTIVE_SESS_POOL_P1 => ").append(intStringForPLSQLCall(values.get(MAX_NUMBER_ACTIVE_SESSIONS))).append(",\n");
				sb.append("        QUEUEING_P1 => ").append(intStringForPLSQLCall(values.get(QUEUE_TIMEOUT))).append(",\n");
				sb.append("        PARALLEL_DEGREE_LIMIT_P1 => ").append(intStringForPLSQLCall(values.get(MAX_DEGREE_PARALLELISM))).append(",\n");
				// The switch group is the only group field written as a quoted string, so its
				// single quotes are doubled. For example, A'B becomes 'A''B'.
				sb.append("        SWITCH_GROUP => '").append(quoteForPLSQLLiteral(values.get(SWITCH_GROUP))).append("',\n");
				sb.append("        SWITCH_TIME => ").append(intStringForPLSQLCall(values.get(EXECUTION_TIME_LIMIT))).append(",\n");
				sb.append("        MAX_EST_EXEC_TIME => ").append(intStringForPLSQLCall(values.get(MAX_EST_EXECUTION_TIME))).append(",\n");
				sb.append("        UNDO_POOL => ").append(intStringForPLSQLCall( values.get(MAX_UNDO_SPACE))).append(",\n");
				sb.append("        MAX_IDLE_TIME => ").append(intStringForPLSQLCall(values.get(MAX_IDLE_TIME))).append(",\n");
				sb.append("        MAX_IDLE_BLOCKER_TIME => ").append(intStringForPLSQLCall(values.get(MAX_BLOCKING_IDLE_TIME)));
				if (is11gOrLater) {
					sb.append(",\n");
					sb.append("        SWITCH_IO_MEGABYTES => ").append(intStringForPLSQLCall(values.get(IO_LIMIT))).append(",\n");
					sb.append("        SWITCH_IO_REQS => ").append(intStringForPLSQLCall(values.get(IO_REQUEST_LIMT)));
				}
			}
			// Closes the argument list after whichever of the optional blocks were appended.
			sb.append(");\n");
		}
		else {
			sb.append("    DBMS_RESOURCE_MANAGER.UPDATE_PLAN_DIRECTIVE(\n");
			// Editing identifies the directive by the stored DB object name for the plan and the
			// read-only name box for the item.
			sb.append("        PLAN => '").append(quoteForPLSQLLiteral(getDBObjectName())).append("',\n");
			sb.append("        GROUP_OR_SUBPLAN => '").append(
				quoteForPLSQLLiteral(intStringForPLSQLCall(values.get(GROUP_OR_SUBPLAN)))).append("',\n");
			sb.append("        NEW_COMMENT => ''").append(",\n");
			// Edits use the same sentinel mapping with NEW_ prefixed names, so a "-1" box becomes
			// NEW_MGMT_P1 => NULL on version 11 or later.
			sb.append("        NEW_" + dbmsResourceManagerPrefix + "_P1 => ").append(intStringForPLSQLCall(values.get(LEVEL1))).append(",\n");
			sb.append("        NEW_" + dbmsResourceManagerPrefix + "_P2 => ").append(intStringForPLSQLCall(values.get(LEVEL2))).append(",\n");
			sb.append("        NEW_" + dbmsResourceManagerPrefix + "_P3 => ").append(intStringForPLSQLCall(values.get(LEVEL3))).append(",\n");
			sb.append("        NEW_" + dbmsResourceManagerPrefix + "_P4 => ").append(intStringForPLSQLCall(values.get(LEVEL4))).append(",\n");
			sb.append("        NEW_" + dbmsResourceManagerPrefix + "_P5 => ").append(intStringForPLSQLCall(values.get(LEVEL5))).append(",\n");
			sb.append("        NEW_" + dbmsResourceManagerPrefix + "_P6 => ").append(intStringForPLSQLCall(values.get(LEVEL6))).append(",\n");
			sb.append("        NEW_" + dbmsResourceManagerPrefix + "_P7 => ").append(intStringForPLSQLCall(values.get(LEVEL7))).append(",\n");
			// Same comma scheme as the create branch: the group and I/O blocks each begin with
			// their own separator.
			sb.append("        NEW_" + dbmsResourceManagerPrefix + "_P8 => ").append(intStringForPLSQLCall(values.get(LEVEL8)));
			if (isGroup) {
				sb.append(",\n");
				sb.append("        NEW_ACTIVE_SESS_POOL_P1 => ").append(intStringForPLSQLCall(values.get(MAX_NUMBER_ACTIVE_SESSIONS))).append(",\n");
				sb.append("        NEW_QUEUEING_P1 => ").append(intStringForPLSQLCall(values.get(QUEUE_TIMEOUT))).append(",\n");
				sb.append("        NEW_PARALLEL_DEGREE_LIMIT_P1 => ").append(intStringForPLSQLCall(values.get(MAX_DEGREE_PARALLELISM))).append(",\n");
				// Quoted and escaped like SWITCH_GROUP in the create call.
				sb.append("        NEW_SWITCH_GROUP => '").append(quoteForPLSQLLiteral(values.get(SWITCH_GROUP))).append("',\n");
				sb.append("        NEW_SWITCH_TIME => ").append(intStringForPLSQLCall(values.get(EXECUTION_TIME_LIMIT))).append(",\n");
				sb.append("        NEW_MAX_EST_EXEC_TIME => ").append(intStringForPLSQLCall(values.get(MAX_EST_EXECUTION_TIME))).append(",\n");
				sb.append("        NEW_UNDO_POOL => ").append(intStringForPLSQLCall(values.get(MAX_UNDO_SPACE))).append(",\n");
				sb.append("        NEW_MAX_IDLE_TIME => ").append(intStringForPLSQLCall(values.get(MAX_IDLE_TIME))).append(",\n");
				sb.append("        NEW_MAX_IDLE_BLOCKER_TIME => ").append(intStringForPLSQLCall(values.get(MAX_BLOCKING_IDLE_TIME)));
				// The I/O parameters are only named on 11 or later, matching the controls that
				// exist only there.
				if (is11gOrLater) {
					sb.append(",\n");
					sb.append("        NEW_SWITCH_IO_MEGABYTES => ").append(intStringForPLSQLCall(values.get(IO_LIMIT))).append(",\n");
					sb.append("        NEW_SWITCH_IO_REQS => ").append(intStringForPLSQLCall(values.get(IO_REQUEST_LIMT)));
				}
			}
			sb.append(");\n");
		}
		// Submitting validates and applies the pending change in one step, after the create or
		// update call.
		sb.append("    DBMS_RESOURCE_MANAGER.SUBMIT_PENDING_AREA();\n");
		sb.append("END;\n");
		return sb.toString();
	}

	private String intStringForPLSQLCall(String intString) {
		// Maps the -1 sentinel to the literal NULL. Any other text passes through unchanged and
		// unquoted.
		return ("-1".equals(intString) ? "NULL" : intString);
	}

	private String quoteForPLSQLLiteral(String value) {
		// Doubles each single quote so the text fits inside a PL/SQL string literal. A null input
		// is returned as null.
		return (value == null ? null : value.replace("'", "''"));
	}
}
