/*
 * Holds the lookup keys and the static accessors for one resource bundle of text, images, icons
 * and integers. Callers pass one of the public key constants to a static method such as getString
 * or format. That method hands the key to the single shared instance, which is built on the bundle
 * named by BUNDLE_NAME. The class has no mutable state, so the methods need no setup call and can
 * be called in any order once the class is loaded.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extends MessagesBase and adds only key constants plus static wrappers, so all actual resolution
 * of a key happens in the inherited *Impl methods that each wrapper calls. Because the constructor
 * is private and the sole instance is created inside this class, callers never hold an instance
 * and reach the bundle only through the static methods below.
 */
public class DpWizardArb extends MessagesBase {

	/**
	 * Every key constant's value is spelled exactly like its field name, so DpWizardArb.EXP_TRUE
	 * passes the literal "EXP_TRUE" to a lookup. A key literal must stay character for character
	 * as written, because changing it changes which entry is looked up, even when the field name
	 * is left alone.
	 */
	public static final String EXP_TRUE = "EXP_TRUE";

	public static final String EXP_DIRECTORY_TEXT = "EXP_DIRECTORY_TEXT";

	public static final String EXP_SCHEMA_STEP = "EXP_SCHEMA_STEP";

	public static final String EXP_CONNECTION = "EXP_CONNECTION";

	/**
	 * These fields are compile-time constant Strings, so the Java compiler copies their values
	 * into any class that uses them. If a key's value is ever changed, the calling classes must be
	 * recompiled as well, or they will keep passing the old literal.
	 */
	public static final String CLOUD_TASK_FAILED = "CLOUD_TASK_FAILED";

	public static final String EXP_DATA_LABEL = "EXP_DATA_LABEL";

	public static final String EXP_SCHEMA_ON_NO_EXPORT_LIST = "EXP_SCHEMA_ON_NO_EXPORT_LIST";

	public static final String EXP_INTERVAL = "EXP_INTERVAL";

	public static final String EXP_BY_DATE = "EXP_BY_DATE";

	public static final String EXP_GET_DATABASE_SETTINGS = "EXP_GET_DATABASE_SETTINGS";

	public static final String EXP_FILE_OPTIONS_STEP = "EXP_FILE_OPTIONS_STEP";

	public static final String USER_HAS_CANCELLED = "USER_HAS_CANCELLED";

	public static final String CLOUD_GET_LAST_XML_ENTRY_TEXT = "CLOUD_GET_LAST_XML_ENTRY_TEXT";

	public static final String EXP_MAIN_TITLE = "EXP_MAIN_TITLE";

	public static final String EXP_SCHEMA = "EXP_SCHEMA";

	/**
	 * EXP_JOB_OVER_4000 and EXP_JOB_OVER_4000_TEXT are separate keys that resolve independently.
	 * Looking up one never falls back to the other, so each needs its own entry under its exact
	 * name.
	 */
	public static final String EXP_JOB_OVER_4000_TEXT = "EXP_JOB_OVER_4000_TEXT";

	public static final String EXP_JOB_OVER_4000 = "EXP_JOB_OVER_4000";

	public static final String EXP_ESTIMATE_CANCEL_FAILED = "EXP_ESTIMATE_CANCEL_FAILED";

	public static final String EXP_THIS_USER_ONLY_TEXT = "EXP_THIS_USER_ONLY_TEXT";

	public static final String NO_IMPORT_FILE = "NO_IMPORT_FILE";

	public static final String IMP_NO_ROWS = "IMP_NO_ROWS";

	public static final String IMP_REPLACE = "IMP_REPLACE";

	public static final String IMP_EMPTY = "IMP_EMPTY";

	public static final String EXP_BY_SCN = "EXP_BY_SCN";

	public static final String EXP_ENABLE_LOGGING = "EXP_ENABLE_LOGGING";

	public static final String EXP_TABLE = "EXP_TABLE";

	public static final String EXP_CONNECTING = "EXP_CONNECTING";

	public static final String EXP_TYPE_LABEL = "EXP_TYPE_LABEL";

	/**
	 * Keys such as FAILED, CANCELLED and PROCESSING have no prefix, but lookup treats them exactly
	 * like the prefixed keys. The prefix is part of the literal string and carries no meaning for
	 * getString or format.
	 */
	public static final String FAILED = "FAILED";

	public static final String EXP_FILE_TITLE = "EXP_FILE_TITLE";

	public static final String EXP_REUSE_LABEL = "EXP_REUSE_LABEL";

	public static final String EXP_TABLES_WITH_WHERE_CLAUSE = "EXP_TABLES_WITH_WHERE_CLAUSE";

	public static final String IMP_REMAP_DATAFILE = "IMP_REMAP_DATAFILE";

	public static final String EXP_JOB_SCHEDULE = "EXP_JOB_SCHEDULE";

	public static final String EXP_OPTIONS_STEP = "EXP_OPTIONS_STEP";

	public static final String EXP_FLASHBACK_LABEL = "EXP_FLASHBACK_LABEL";

	public static final String EXP_FILE_NAMES = "EXP_FILE_NAMES";

	public static final String CLOUD_GET_LAST_XML_ENTRY_LABEL = "CLOUD_GET_LAST_XML_ENTRY_LABEL";

	public static final String EXP_READ_CONSISTANT_FORMAT = "EXP_READ_CONSISTANT_FORMAT";

	public static final String IMP_APPEND = "IMP_APPEND";

	public static final String IMP_CANNOT_GET_STATUS_ROW = "IMP_CANNOT_GET_STATUS_ROW";

	/**
	 * WIZ_LOGO is declared like the text keys. Whether it resolves to text, an image or an icon
	 * depends only on which accessor the caller passes it to, such as getImage or getIcon, since
	 * every accessor takes the same plain String key.
	 */
	public static final String WIZ_LOGO = "WIZ_LOGO";

	public static final String IMP_STEP_SHUTTLE = "IMP_STEP_SHUTTLE";

	public static final String IMP_ALTER = "IMP_ALTER";

	public static final String EXP_JOB_PARAMETERS = "EXP_JOB_PARAMETERS";

	public static final String IMP_ORIGINAL = "IMP_ORIGINAL";

	public static final String EXP_DDL_LABEL = "EXP_DDL_LABEL";

	public static final String EXP_FIN_STEP = "EXP_FIN_STEP";

	/**
	 * EXP_JOB_NAME and EXP_JOB_NAME_NO_COLON are two distinct entries rather than one string with
	 * a suffix trimmed off. No code here derives one value from the other, so each must be
	 * supplied separately.
	 */
	public static final String EXP_JOB_NAME = "EXP_JOB_NAME";

	public static final String EXP_JOB_NAME_NO_COLON = "EXP_JOB_NAME_NO_COLON";

	public static final String EXP_THREAD_TEXT = "EXP_THREAD_TEXT";

	public static final String INCOMPATIBLE_FILE_AND_OPTION = "INCOMPATIBLE_FILE_AND_OPTION";

	public static final String EXP_TABLESPACE = "EXP_TABLESPACE";

	public static final String IMP_STEP_TYPE = "IMP_STEP_TYPE";

	public static final String IMP_TASK_FAILED = "IMP_TASK_FAILED";

	public static final String EXP_NOT_PRIVILEGED = "EXP_NOT_PRIVILEGED";

	public static final String EXP_TABLESPACE_STEP = "EXP_TABLESPACE_STEP";

	public static final String AVAILABLE_SOURCE_TABLES = "AVAILABLE_SOURCE_TABLES";

	public static final String IMP_STEP_REMAPPING = "IMP_STEP_REMAPPING";

	public static final String EXP_DATE = "EXP_DATE";

	public static final String EXP_BUILDING_PLSQL_SCRIPT = "EXP_BUILDING_PLSQL_SCRIPT";

	public static final String EXP_DBA_REQUIRED = "EXP_DBA_REQUIRED";

	public static final String IMP_VALIDATION_OF_DRIVING_TABLE_FAILED = "IMP_VALIDATION_OF_DRIVING_TABLE_FAILED";

	public static final String EXP_NOT_CALCULATED = "EXP_NOT_CALCULATED";

	public static final String EXP_AT_LEAST_ONE_SCHEMA = "EXP_AT_LEAST_ONE_SCHEMA";

	public static final String IMP_STEP_SCHEDULE = "IMP_STEP_SCHEDULE";

	public static final String CLOUD_EXISTING_CLOUD_EXPORT_FILE = "CLOUD_EXISTING_CLOUD_EXPORT_FILE";

	public static final String IMP_TASK_CANCELLED_CANCEL_WIZARD = "IMP_TASK_CANCELLED_CANCEL_WIZARD";

	public static final String EXP_JNAME_TOO_LONG_SCHEDULED = "EXP_JNAME_TOO_LONG_SCHEDULED";

	public static final String EXP_GLOBAL_WHERE = "EXP_GLOBAL_WHERE";

	public static final String EXP_SCHEMA_ERROR = "EXP_SCHEMA_ERROR";

	public static final String EXP_TYPE_STEP = "EXP_TYPE_STEP";

	public static final String IMP_OUTPUT_FILE = "IMP_OUTPUT_FILE";

	public static final String IMP_OVERWRITE_EXISTING_DATAFILES = "IMP_OVERWRITE_EXISTING_DATAFILES";

	public static final String SELECTED_SOURCE_TABLES = "SELECTED_SOURCE_TABLES";

	public static final String CLOUD_LOG_DIR = "CLOUD_LOG_DIR";

	public static final String EXP_HOURS = "EXP_HOURS";

	public static final String CLOUD_TASK_FINISHED = "CLOUD_TASK_FINISHED";

	/**
	 * EXP_DDL_LABEL_ARG is its own key, distinct from EXP_DDL_LABEL. When a value needs arguments,
	 * the caller picks format over getString; the key string itself does not choose the method.
	 */
	public static final String EXP_DDL_LABEL_ARG = "EXP_DDL_LABEL_ARG";

	public static final String EXP_INCLUDE_EXCLUDE_FILTER = "EXP_INCLUDE_EXCLUDE_FILTER";

	public static final String EXP_FILE_TEXT = "EXP_FILE_TEXT";

	public static final String EXP_LOG_FILE = "EXP_LOG_FILE";

	public static final String EXP_TABLE_TITLE = "EXP_TABLE_TITLE";

	public static final String EXP_SCHEMA_NO_S = "EXP_SCHEMA_NO_S";

	public static final String EXP_NO_CONNECTION = "EXP_NO_CONNECTION";

	public static final String IMP_REMAP_TABLESPACE = "IMP_REMAP_TABLESPACE";

	public static final String EXP_ERROR_SUMIT = "EXP_ERROR_SUMIT";

	public static final String EXP_CUSTOM = "EXP_CUSTOM";

	public static final String EXP_INDEFINATE = "EXP_INDEFINATE";

	public static final String IMP_OPTION_LABEL_VALUE = "IMP_OPTION_LABEL_VALUE";

	public static final String EXP_OUTPUT_FILE_WITH_SIZE = "EXP_OUTPUT_FILE_WITH_SIZE";

	public static final String EXP_FALSE = "EXP_FALSE";

	public static final String IMP_DELETING_CREATED_TABLE = "IMP_DELETING_CREATED_TABLE";

	public static final String EXP_THREADS = "EXP_THREADS";

	public static final String IMP_REMAP_DATAFILES = "IMP_REMAP_DATAFILES";

	public static final String IMP_FIN_SUMMARY = "IMP_FIN_SUMMARY";

	public static final String CLOUD_NO_FILE_SIZES = "CLOUD_NO_FILE_SIZES";

	public static final String IMP_EXCEPTION_OCCURRED = "IMP_EXCEPTION_OCCURRED";

	public static final String EXP_SCHEDULE_OPTIONS_STEP = "EXP_SCHEDULE_OPTIONS_STEP";

	public static final String EXP_JOB_DESCRIPTION = "EXP_JOB_DESCRIPTION";

	public static final String EXP_SCHED_LATER = "EXP_SCHED_LATER";

	public static final String CLOUD_RUNNING_DATAPUMP_TASK = "CLOUD_RUNNING_DATAPUMP_TASK";

	public static final String IMP_EXCEPTION = "IMP_EXCEPTION";

	public static final String CANCELLED = "CANCELLED";

	public static final String EXP_SCN_TITLE = "EXP_SCN_TITLE";

	public static final String IMP_MAIN_TITLE = "IMP_MAIN_TITLE";

	public static final String EXP_EXCLUDE_LABEL = "EXP_EXCLUDE_LABEL";

	public static final String EXP_OUTPUT_FILES = "EXP_OUTPUT_FILES";

	public static final String IMP_REMAP_LABEL = "IMP_REMAP_LABEL";

	public static final String CLOUD_ESTIMATE_CANCEL_FAILED = "CLOUD_ESTIMATE_CANCEL_FAILED";

	public static final String EXP_START = "EXP_START";

	public static final String EXP_REMOVE_ROW = "EXP_REMOVE_ROW";

	public static final String EXP_FULL_DATABASE = "EXP_FULL_DATABASE";

	public static final String SETTING_UP_DATAPUMP_JOB = "SETTING_UP_DATAPUMP_JOB";

	public static final String EXP_GET_INCLUDE_EXCLUDE_FILTER = "EXP_GET_INCLUDE_EXCLUDE_FILTER";

	public static final String IMP_REMAP_SCHEMAS = "IMP_REMAP_SCHEMAS";

	public static final String EXP_TABLESPACE_NOT_GOT_TITLE = "EXP_TABLESPACE_NOT_GOT_TITLE";

	public static final String CLOUD_DMP_DIR_LABEL = "CLOUD_DMP_DIR_LABEL";

	public static final String EXP_MONTHLY = "EXP_MONTHLY";

	/**
	 * The order in which key constants are declared has no effect on lookup. Each access is by
	 * exact string, so a new key can be added anywhere in the list without shifting or changing
	 * any existing one.
	 */
	public static final String IMP_TYPE_LABEL = "IMP_TYPE_LABEL";

	public static final String EXP_DDL_COMBO_DATA = "EXP_DDL_COMBO_DATA";

	public static final String EXP_TABLESPACE_TEXT = "EXP_TABLESPACE_TEXT";

	public static final String EXP_APPEND_DATE = "EXP_APPEND_DATE";

	public static final String IMP_TABLE_NOT_GOT_TEXT = "IMP_TABLE_NOT_GOT_TEXT";

	public static final String IMP_FULL = "IMP_FULL";

	public static final String EXP_SCN_TEXT = "EXP_SCN_TEXT";

	public static final String EXP_OUTPUT_INFO_LABEL = "EXP_OUTPUT_INFO_LABEL";

	public static final String EXP_TABLE_TITLE2 = "EXP_TABLE_TITLE2";

	public static final String IMP_CHOOSE_INPUT_FILES = "IMP_CHOOSE_INPUT_FILES";

	public static final String EXP_STATISTICS = "EXP_STATISTICS";

	public static final String PROCESSING = "PROCESSING";

	public static final String EXP_APPEND_SYSDATE_LABEL = "EXP_APPEND_SYSDATE_LABEL";

	public static final String IMP_STEP_OPTIONS = "IMP_STEP_OPTIONS";

	public static final String IMP_TRUNCATE = "IMP_TRUNCATE";

	public static final String CLOUD_CONNECTION_STUB = "CLOUD_CONNECTION_STUB";

	public static final String EXP_TABLE_STEP = "EXP_TABLE_STEP";

	public static final String EXP_WEEKS = "EXP_WEEKS";

	public static final String IMP_REMAP_SCHEMA = "IMP_REMAP_SCHEMA";

	public static final String ATTEMPT_TO_LOCK_A_LOCKED_CONN = "ATTEMPT_TO_LOCK_A_LOCKED_CONN";

	public static final String EXP_DDL_COMBO_DLL = "EXP_DDL_COMBO_DLL";

	public static final String EXP_ESTIMATE = "EXP_ESTIMATE";

	public static final String EXP_NO_TABLES = "EXP_NO_TABLES";

	public static final String EXP_SOURCE = "EXP_SOURCE";

	public static final String EXP_OUTPUT_FILE = "EXP_OUTPUT_FILE";

	public static final String EXP_MINUTES = "EXP_MINUTES";

	public static final String IMP_STEP1 = "IMP_STEP1";

	public static final String CLOUD_OUTPUT_FILE_DETAILS_RETURNED = "CLOUD_OUTPUT_FILE_DETAILS_RETURNED";

	public static final String EXP_PRIV_ERROR = "EXP_PRIV_ERROR";

	public static final String EXP_DATABASE = "EXP_DATABASE";

	public static final String EXP_TABLESPACE_TITLE = "EXP_TABLESPACE_TITLE";

	public static final String IMP_SKIP_INDEXES = "IMP_SKIP_INDEXES";

	public static final String EXP_OUTPUT_FILE_LABEL = "EXP_OUTPUT_FILE_LABEL";

	public static final String NO_ENTRY_OF_TYPE = "NO_ENTRY_OF_TYPE";

	public static final String CLOUD_DMP_FILE_LABEL = "CLOUD_DMP_FILE_LABEL";

	public static final String IMP_INCLUDE_EXCLUDE_SETTING_VALUE = "IMP_INCLUDE_EXCLUDE_SETTING_VALUE";

	public static final String IMP_SKIP = "IMP_SKIP";

	public static final String EXP_INCLUDE_LABEL = "EXP_INCLUDE_LABEL";

	public static final String EXP_STEP1 = "EXP_STEP1";

	public static final String EXP_DIRECTORY_TITLE = "EXP_DIRECTORY_TITLE";

	public static final String CLOUD_NO_FILE_NAMES = "CLOUD_NO_FILE_NAMES";

	public static final String IMP_TABLE_NOT_GOT_TITLE = "IMP_TABLE_NOT_GOT_TITLE";

	public static final String EXP_JNAME_TOO_LONG = "EXP_JNAME_TOO_LONG";

	public static final String EXP_VALUE = "EXP_VALUE";

	public static final String EXP_LATER = "EXP_LATER";

	public static final String EXP_THIS_USER_ONLY_TITLE = "EXP_THIS_USER_ONLY_TITLE";

	public static final String IMP_DRIVING_TABLE_ALREADY_EXISTS_RENAME_JOB = "IMP_DRIVING_TABLE_ALREADY_EXISTS_RENAME_JOB";

	public static final String EXP_EMPTY_DIR_TITLE = "EXP_EMPTY_DIR_TITLE";

	public static final String EXP_BYTES = "EXP_BYTES";

	public static final String EXP_SUMMARY = "EXP_SUMMARY";

	public static final String EXP_THREAD_LABEL = "EXP_THREAD_LABEL";

	public static final String EXP_BLOCKS = "EXP_BLOCKS";

	public static final String FAILED_TO_GET_METADATA = "FAILED_TO_GET_METADATA";

	public static final String EXP_DIRECTORIES = "EXP_DIRECTORIES";

	public static final String EXP_TABLES_LABEL = "EXP_TABLES_LABEL";

	public static final String EXP_FLASHBACK_OPTIONS_STEP = "EXP_FLASHBACK_OPTIONS_STEP";

	public static final String EXP_FILTER_TYPE = "EXP_FILTER_TYPE";

	public static final String EXP_EMPTY_FILE_TEXT = "EXP_EMPTY_FILE_TEXT";

	public static final String EXP_NO_DIRECTORIES = "EXP_NO_DIRECTORIES";

	public static final String EXP_JNAME_TOO_LONG_NOT_SCHEDULED = "EXP_JNAME_TOO_LONG_NOT_SCHEDULED";

	public static final String EXP_OUTPUT_INFO_TEXT = "EXP_OUTPUT_INFO_TEXT";

	public static final String IMPORT_FILE = "IMPORT_FILE";

	public static final String EXP_ONE_TIME_ONLY = "EXP_ONE_TIME_ONLY";

	public static final String META_DATA_DOES_NOT_MATCH = "META_DATA_DOES_NOT_MATCH";

	public static final String EXP_DAYS = "EXP_DAYS";

	public static final String EXP_EMPTY_DIR_TEXT = "EXP_EMPTY_DIR_TEXT";

	public static final String EXP_YEARLY = "EXP_YEARLY";

	/**
	 * WIZ_IMAGE, like WIZ_LOGO, is a plain String key. Two constants that held the same literal
	 * would resolve to the same bundle entry, so each new key needs a value no other constant
	 * already uses.
	 */
	public static final String WIZ_IMAGE = "WIZ_IMAGE";

	public static final String EXP_TYPE = "EXP_TYPE";

	public static final String EXP_NO_WHERE_CLAUSES = "EXP_NO_WHERE_CLAUSES";

	public static final String IMP_ERROR_COUNT_STATUS = "IMP_ERROR_COUNT_STATUS";

	public static final String EXP_ADD_ROW = "EXP_ADD_ROW";

	public static final String EXP_ENABLE_INCLUDE_EXCLUDE_FILTER = "EXP_ENABLE_INCLUDE_EXCLUDE_FILTER";

	public static final String CLOUD_CONNECTION = "CLOUD_CONNECTION";

	public static final String EXP_SYS_WARNING = "EXP_SYS_WARNING";

	public static final String IMP_WAITING3 = "IMP_WAITING3";

	public static final String EXP_TABLE_TEXT2 = "EXP_TABLE_TEXT2";

	public static final String IMP_WAITING2 = "IMP_WAITING2";

	public static final String IMP_NO_INPUT_FILES = "IMP_NO_INPUT_FILES";

	public static final String EXP_NO_OUTPUT_FILES = "EXP_NO_OUTPUT_FILES";

	public static final String EXP_TABLES_FOR_DATAPUMP = "EXP_TABLES_FOR_DATAPUMP";

	public static final String CANCEL_OF_DP_ESTIMATE_JOB = "CANCEL_OF_DP_ESTIMATE_JOB";

	public static final String EXP_DATAPUMP_SUMMARY = "EXP_DATAPUMP_SUMMARY";

	public static final String EXP_TABLEDATA_STEP = "EXP_TABLEDATA_STEP";

	public static final String EXP_REPEAT = "EXP_REPEAT";

	public static final String EXP_TABLEWHERE_STEP = "EXP_TABLEWHERE_STEP";

	public static final String CLEANUP_MAY_FAIL = "CLEANUP_MAY_FAIL";

	public static final String IMP_REMAP_TABLESPACES = "IMP_REMAP_TABLESPACES";

	public static final String EXP_SCHED_REPEAT = "EXP_SCHED_REPEAT";

	public static final String EXP_IMMEDIATELY = "EXP_IMMEDIATELY";

	public static final String EXP_REPEAT_UNTIL = "EXP_REPEAT_UNTIL";

	public static final String EXP_CHOOSE_OUTPUT_FILES = "EXP_CHOOSE_OUTPUT_FILES";

	public static final String EXP_TIME_ZONE = "EXP_TIME_ZONE";

	public static final String EXP_LOG_FILE_ARG = "EXP_LOG_FILE_ARG";

	public static final String IMP_TABLESPACE_NOT_GOT_TEXT = "IMP_TABLESPACE_NOT_GOT_TEXT";

	public static final String EXP_ENABLE_FLASHBACK_OPTIONS = "EXP_ENABLE_FLASHBACK_OPTIONS";

	public static final String EXP_CALCULATE = "EXP_CALCULATE";

	public static final String EXP_FREQUENCY = "EXP_FREQUENCY";

	public static final String IMP_TASK_CANCELLED = "IMP_TASK_CANCELLED";

	public static final String EXP_TABLE_TEXT = "EXP_TABLE_TEXT";

	public static final String EXP_OPTIONS = "EXP_OPTIONS";

	public static final String EXP_SIZE = "EXP_SIZE";

	public static final String EXP_TABLESPACE_NOT_GOT_TEXT = "EXP_TABLESPACE_NOT_GOT_TEXT";

	public static final String SCANNING_INPUT_FILES = "SCANNING_INPUT_FILES";

	public static final String EXP_ESTIMATION_FAILED = "EXP_ESTIMATION_FAILED";

	public static final String EXP_DDL_COMBO_BOTH = "EXP_DDL_COMBO_BOTH";

	public static final String EXP_FILTER_STEP = "EXP_FILTER_STEP";

	public static final String EXP_SCHED_IMMEDIATE = "EXP_SCHED_IMMEDIATE";

	public static final String EXP_EMPTY_FILE_TITLE = "EXP_EMPTY_FILE_TITLE";

	public static final String IMP_ACTION_ON_TABLE_EXISTS = "IMP_ACTION_ON_TABLE_EXISTS";

	/**
	 * The last key constant sits just before the private fields. It follows the same rule as the
	 * rest: its value equals its name.
	 */
	public static final String IMP_FIN_STEP = "IMP_FIN_STEP";

	/**
	 * BUNDLE_NAME is this class's own package followed by the class name "DpWizardArb". It is
	 * passed to the superclass constructor as the bundle's base name, so moving or renaming this
	 * class without changing this string would leave the name pointing at the old location.
	 */
	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb";

	/**
	 * Created eagerly when the class is initialised, so the first call to any static accessor
	 * triggers construction. The bundle is set up once and then shared by every later call. Since
	 * the constructor is private and invoked only here, this is the only DpWizardArb object there
	 * is.
	 */
	private static final DpWizardArb INSTANCE = new DpWizardArb();

	/**
	 * Private, so no other class can create a second instance that bypasses INSTANCE. It passes
	 * this class's own class loader along with the base name, so the bundle is resolved through
	 * the loader that loaded DpWizardArb rather than a caller's loader.
	 */
	private DpWizardArb() {
		// Passing DpWizardArb.class.getClassLoader() ties resource lookup to the module or plugin
		// that contains this class. The bundle therefore resolves in the same way no matter which
		// class calls the static accessors.
		super(BUNDLE_NAME, DpWizardArb.class.getClassLoader());
	}

	/**
	 * Forwards the key unchanged to INSTANCE.getStringImpl and returns its result as is. For
	 * example, getString(EXP_MAIN_TITLE) becomes getStringImpl("EXP_MAIN_TITLE"). Any handling of
	 * a null or unknown key is left entirely to that inherited method.
	 */
	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}
	
	/**
	 * A shorter alias that simply calls getString, so both names always return the same value for
	 * the same key. A change made to getString also applies here.
	 */
	public static String get(String key) {
		return getString(key);
	}

	/**
	 * Resolves the key as an Image through the inherited getImageImpl, with no caching or
	 * conversion in this class. The same key string can also be given to getIcon, which goes
	 * through a separate inherited method.
	 */
	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}

	/**
	 * Builds a string from the entry for key and the given arguments by handing both to
	 * INSTANCE.formatImpl. Java varargs rules decide what args holds. format(EXP_LOG_FILE_ARG,
	 * "a.log") passes a one-element array. format(key) with no arguments passes an empty array,
	 * not null. Passing an existing Object[] hands over that array itself as the full argument
	 * list rather than wrapping it.
	 */
	public static String format(String key, Object... args) {
		return INSTANCE.formatImpl(key, args);
	}

	/**
	 * Resolves the key as a Swing Icon through getIconImpl. It shares the INSTANCE bundle with
	 * getImage and getString, so all accessors read from the single source named by BUNDLE_NAME.
	 */
	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}

	/**
	 * Returns whatever getIntegerImpl yields for the key as a boxed Integer. Because the return
	 * type is boxed rather than int, a caller that unboxes it directly must be ready for whatever
	 * that inherited method returns for a key it cannot resolve.
	 */
	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}

}
