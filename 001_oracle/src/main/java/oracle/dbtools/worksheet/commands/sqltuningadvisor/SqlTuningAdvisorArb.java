/*
 * Gives the SQL Tuning Advisor its localized strings, images, icons and integers, looked up by the
 * key constants declared here. Each static accessor delegates to one private instance built on
 * MessagesBase, loaded with this class's class loader from a bundle named after the class. The
 * keys cover labels, report text, tree node names, icon keys ending in _ICON, and message
 * patterns. Some patterns, such as the privilege errors, are filled through MessageFormat by
 * SqlTuningAdvisorActionProvider. Callers use only the static methods and never create instances.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class SqlTuningAdvisorArb extends MessagesBase {
	public static final String LABEL_SQL_STATEMENT = "LABEL_SQL_STATEMENT";
	public static final String LABEL_COMPLETED = "LABEL_COMPLETED";
	public static final String LABEL_RUN_SCRIPT = "LABEL_RUN_SCRIPT";
	public static final String REPORT_STRING_EXPLAIN_PLAN = "REPORT_STRING_EXPLAIN_PLAN";
	public static final String INDEXES_NODE_NAME = "INDEXES_NODE_NAME";
	public static final String TABLE_COL_FINDINGS_NAME = "TABLE_COL_FINDINGS_NAME";
	public static final String STATISTICS_NODE_NAME = "STATISTICS_NODE_NAME";
	public static final String SQL_PROFILE_NODE_NAME = "SQL_PROFILE_NODE_NAME";
	public static final String LABEL_SCOPE = "LABEL_SCOPE";
	public static final String SqlTuningAdvisorPanel_NAME = "SqlTuningAdvisorPanel_NAME";
	public static final String REPORT_STRING_SQL_PROFILE = "REPORT_STRING_SQL_PROFILE";
	public static final String LABEL_TUNING_TASK_NAME = "LABEL_TUNING_TASK_NAME";
	public static final String TABLE_COL_RATIONALE_NAME = "TABLE_COL_RATIONALE_NAME";
	public static final String SqlTuningAdvisor_currentUser = "SqlTuningAdvisor_currentUser";
	public static final String TAB_NAME_OVERVIEW = "TAB_NAME_OVERVIEW";
	public static final String REPORT_STRING_OBJECT_ID = "REPORT_STRING_OBJECT_ID";
	/**
	 * Dialog title shared by both privilege-error messages in the action provider.
	 */
	public static final String ACTION_REQUIRED_TITLE = "ACTION_REQUIRED_TITLE";
	public static final String REPORT_STRING_STATISTICS = "REPORT_STRING_STATISTICS";
	/**
	 * Keys ending in _ICON are meant for getIcon or getImage rather than getString.
	 */
	public static final String INDEXES_FOLDER_ICON = "INDEXES_FOLDER_ICON";
	public static final String SQLRESTRUCT_FOLDER_ICON = "SQLRESTRUCT_FOLDER_ICON";
	public static final String TITLE_SQL_RESULT = "TITLE_SQL_RESULT";
	public static final String LABEL_WORKLOAD_TYPE = "LABEL_WORKLOAD_TYPE";
	/**
	 * Pattern filled with one argument, the user name wrapped in single quotes.
	 */
	public static final String NO_ADVISOR_PRIVILEGE_ERR = "NO_ADVISOR_PRIVILEGE_ERR";
	public static final String SQLPROFILE_FOLDER_ICON = "SQLPROFILE_FOLDER_ICON";
	/**
	 * Pattern filled with two arguments: the quoted user name and the comma-separated list of
	 * missing privileges.
	 */
	public static final String NO_SQLSET_PRIVILEGE_ERR = "NO_SQLSET_PRIVILEGE_ERR";
	public static final String LABEL_SQL_SET_STATEMENT = "LABEL_SQL_SET_STATEMENT";
	public static final String TABLE_COL_RECOMMENDATIONS_NAME = "TABLE_COL_RECOMMENDATIONS_NAME";
	public static final String LABEL_COMPLETION_STATUS = "LABEL_COMPLETION_STATUS";
	public static final String REPORT_STRING_FINDING_SECTION = "REPORT_STRING_FINDING_SECTION";
	public static final String REPORT_STRING_INDEXES = "REPORT_STRING_INDEXES";
	public static final String STATISTICS_FOLDER_ICON = "STATISTICS_FOLDER_ICON";
	public static final String RESTRUCTURE_SQL_NODE_NAME = "RESTRUCTURE_SQL_NODE_NAME";
	public static final String LABEL_TUNING_TASK_OWNER = "LABEL_TUNING_TASK_OWNER";
	public static final String LABEL_OPEN_WORKSHEET = "LABEL_OPEN_WORKSHEET";
	public static final String TAB_NAME_DETAIL = "TAB_NAME_DETAIL";
	public static final String LABEL_COMPREHENSIVE = "LABEL_COMPREHENSIVE";
	public static final String SQL_EXECUTION_COMPLETED = "SQL_EXECUTION_COMPLETED";
	public static final String SQLROOT_FOLDER_ICON = "SQLROOT_FOLDER_ICON";
	public static final String REPORT_STRING_RESTRUCTURE_SQL = "REPORT_STRING_RESTRUCTURE_SQL";
	public static final String ROOT_NODE_NAME = "ROOT_NODE_NAME";
	/**
	 * Same base name that the constructor passes to MessagesBase as a literal.
	 */
	private static final String BUNDLE_NAME = "oracle.dbtools.worksheet.commands.sqltuningadvisor.SqlTuningAdvisorArb";
	/**
	 * Created when the class loads, so every static accessor can delegate to it straight away.
	 */
	private static final SqlTuningAdvisorArb INSTANCE = new SqlTuningAdvisorArb();

	/**
	 * Private so that INSTANCE is the only instance; the bundle is resolved through this class's
	 * class loader.
	 */
	private SqlTuningAdvisorArb() {
		super("oracle.dbtools.worksheet.commands.sqltuningadvisor.SqlTuningAdvisorArb",
				SqlTuningAdvisorArb.class.getClassLoader());
	}

	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}

	/**
	 * Shorthand for getString with identical behaviour.
	 */
	public static String get(String key) {
		return getString(key);
	}

	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}

	/**
	 * Looks up the pattern under key and fills it with the given arguments through the base
	 * formatImpl.
	 */
	public static String format(String key, Object... arguments) {
		return INSTANCE.formatImpl(key, arguments);
	}

	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}

	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}
}
