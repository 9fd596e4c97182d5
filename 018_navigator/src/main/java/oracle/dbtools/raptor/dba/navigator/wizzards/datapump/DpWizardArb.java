/*
 * Supplies the Data Pump wizard with localized text, images, icons and integers from one resource
 * bundle, looked up by string keys. Each public constant is a key whose value is its own name, so
 * callers write DpWizardArb.get(DpWizardArb.EXP_MAIN_TITLE) rather than a bare literal. A single
 * private instance is built when the class initializes, and it passes the bundle name and this
 * class's loader to MessagesBase. Every public static method hands its key to the matching
 * inherited Impl method on that instance, so callers never hold an instance or need to set
 * anything up first.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Class for holding messages used by the Data Pump wizard classes.
 *
 */
public class DpWizardArb extends MessagesBase { 

  /**
   * Each constant's value is the same as its identifier, so DpWizardArb.EXP_TRUE reaches the
   * lookup methods as the literal "EXP_TRUE". The lookup uses the literal, not the Java name. You
   * can rename an identifier without touching the bundle as long as the literal stays the same. If
   * you change a literal, the bundle entry with that key must change with it, or the lookup will
   * miss.
   */
  public static final String EXP_TRUE = "EXP_TRUE"; //NOI18N
  public static final String EXP_DIRECTORY_TEXT = "EXP_DIRECTORY_TEXT"; //NOI18N
  public static final String EXP_SCHEMA_STEP = "EXP_SCHEMA_STEP"; //NOI18N
  public static final String EXP_CONNECTION = "EXP_CONNECTION"; //NOI18N
  public static final String EXP_DATA_LABEL = "EXP_DATA_LABEL"; //NOI18N
  public static final String EXP_SCHEMA_ON_NO_EXPORT_LIST = "EXP_SCHEMA_ON_NO_EXPORT_LIST"; //NOI18N
  public static final String EXP_INTERVAL = "EXP_INTERVAL"; //NOI18N
  public static final String EXP_BY_DATE = "EXP_BY_DATE"; //NOI18N
  public static final String EXP_GET_DATABASE_SETTINGS = "EXP_GET_DATABASE_SETTINGS"; //NOI18N
  public static final String EXP_FILE_OPTIONS_STEP = "EXP_FILE_OPTIONS_STEP"; //NOI18N
  /**
   * The constants are not sorted by prefix or alphabetically, and some keys, like this one, have
   * no EXP_ or IMP_ prefix. Search the whole list before adding a key. Two constants with the same
   * literal would resolve to the same bundle entry, so they could never show different text.
   */
  public static final String USER_HAS_CANCELLED = "USER_HAS_CANCELLED"; //NOI18N
  public static final String EXP_MAIN_TITLE = "EXP_MAIN_TITLE"; //NOI18N
  public static final String EXP_SCHEMA = "EXP_SCHEMA"; //NOI18N
  public static final String EXP_JOB_OVER_4000_TEXT = "EXP_JOB_OVER_4000_TEXT"; //NOI18N
  public static final String EXP_JOB_OVER_4000 = "EXP_JOB_OVER_4000"; //NOI18N
  public static final String EXP_ESTIMATE_CANCEL_FAILED = "EXP_ESTIMATE_CANCEL_FAILED"; //NOI18N
  public static final String NO_IMPORT_FILE = "NO_IMPORT_FILE"; //NOI18N
  public static final String IMP_NO_ROWS = "IMP_NO_ROWS"; //NOI18N
  public static final String IMP_REPLACE = "IMP_REPLACE"; //NOI18N
  public static final String IMP_EMPTY = "IMP_EMPTY"; //NOI18N
  public static final String EXP_BY_SCN = "EXP_BY_SCN"; //NOI18N
  public static final String EXP_ENABLE_LOGGING = "EXP_ENABLE_LOGGING"; //NOI18N
  public static final String EXP_TABLE = "EXP_TABLE"; //NOI18N
  public static final String EXP_CONNECTING = "EXP_CONNECTING"; //NOI18N
  public static final String EXP_TYPE_LABEL = "EXP_TYPE_LABEL"; //NOI18N
  public static final String FAILED = "FAILED"; //NOI18N
  public static final String EXP_FILE_TITLE = "EXP_FILE_TITLE"; //NOI18N
  public static final String EXP_REUSE_LABEL = "EXP_REUSE_LABEL"; //NOI18N
  public static final String EXP_TABLES_WITH_WHERE_CLAUSE = "EXP_TABLES_WITH_WHERE_CLAUSE"; //NOI18N
  public static final String IMP_REMAP_DATAFILE = "IMP_REMAP_DATAFILE"; //NOI18N
  public static final String EXP_JOB_SCHEDULE = "EXP_JOB_SCHEDULE"; //NOI18N
  public static final String EXP_OPTIONS_STEP = "EXP_OPTIONS_STEP"; //NOI18N
  public static final String EXP_FLASHBACK_LABEL = "EXP_FLASHBACK_LABEL"; //NOI18N
  public static final String EXP_FILE_NAMES = "EXP_FILE_NAMES"; //NOI18N
  /**
   * Lookups use the literal exactly as written, character for character. A caller or bundle entry
   * that spells this key any other way will not match it.
   */
  public static final String EXP_READ_CONSISTANT_FORMAT = "EXP_READ_CONSISTANT_FORMAT"; //NOI18N
  public static final String IMP_APPEND = "IMP_APPEND"; //NOI18N
  public static final String IMP_CANNOT_GET_STATUS_ROW = "IMP_CANNOT_GET_STATUS_ROW"; //NOI18N
  public static final String WIZ_LOGO = "WIZ_LOGO"; //NOI18N
  public static final String IMP_STEP_SHUTTLE = "IMP_STEP_SHUTTLE"; //NOI18N
  public static final String IMP_ALTER = "IMP_ALTER"; //NOI18N
  public static final String EXP_JOB_PARAMETERS = "EXP_JOB_PARAMETERS"; //NOI18N
  public static final String IMP_ORIGINAL = "IMP_ORIGINAL"; //NOI18N
  public static final String EXP_DDL_LABEL = "EXP_DDL_LABEL"; //NOI18N
  public static final String EXP_FIN_STEP = "EXP_FIN_STEP"; //NOI18N
  public static final String EXP_JOB_NAME = "EXP_JOB_NAME"; //NOI18N
  public static final String EXP_JOB_NAME_NO_COLON = "EXP_JOB_NAME_NO_COLON"; //NOI18N
  public static final String EXP_THREAD_TEXT = "EXP_THREAD_TEXT"; //NOI18N
  public static final String INCOMPATIBLE_FILE_AND_OPTION = "INCOMPATIBLE_FILE_AND_OPTION"; //NOI18N
  public static final String EXP_TABLESPACE = "EXP_TABLESPACE"; //NOI18N
  public static final String IMP_STEP_TYPE = "IMP_STEP_TYPE"; //NOI18N
  public static final String IMP_TASK_FAILED = "IMP_TASK_FAILED"; //NOI18N
  public static final String EXP_NOT_PRIVILEGED = "EXP_NOT_PRIVILEGED"; //NOI18N
  public static final String EXP_TABLESPACE_STEP = "EXP_TABLESPACE_STEP"; //NOI18N
  public static final String AVAILABLE_SOURCE_TABLES = "AVAILABLE_SOURCE_TABLES"; //NOI18N
  public static final String IMP_STEP_REMAPPING = "IMP_STEP_REMAPPING"; //NOI18N
  public static final String EXP_DATE = "EXP_DATE"; //NOI18N
  public static final String EXP_BUILDING_PLSQL_SCRIPT = "EXP_BUILDING_PLSQL_SCRIPT"; //NOI18N
  public static final String EXP_DBA_REQUIRED = "EXP_DBA_REQUIRED"; //NOI18N
  public static final String IMP_VALIDATION_OF_DRIVING_TABLE_FAILED = "IMP_VALIDATION_OF_DRIVING_TABLE_FAILED"; //NOI18N
  public static final String EXP_NOT_CALCULATED = "EXP_NOT_CALCULATED"; //NOI18N
  public static final String EXP_AT_LEAST_ONE_SCHEMA = "EXP_AT_LEAST_ONE_SCHEMA"; //NOI18N
  public static final String IMP_STEP_SCHEDULE = "IMP_STEP_SCHEDULE"; //NOI18N
  public static final String IMP_TASK_CANCELLED_CANCEL_WIZARD = "IMP_TASK_CANCELLED_CANCEL_WIZARD"; //NOI18N
  public static final String EXP_JNAME_TOO_LONG_SCHEDULED = "EXP_JNAME_TOO_LONG_SCHEDULED"; //NOI18N
  public static final String EXP_GLOBAL_WHERE = "EXP_GLOBAL_WHERE"; //NOI18N
  public static final String EXP_SCHEMA_ERROR = "EXP_SCHEMA_ERROR"; //NOI18N
  public static final String EXP_TYPE_STEP = "EXP_TYPE_STEP"; //NOI18N
  public static final String IMP_OUTPUT_FILE = "IMP_OUTPUT_FILE"; //NOI18N
  public static final String IMP_OVERWRITE_EXISTING_DATAFILES = "IMP_OVERWRITE_EXISTING_DATAFILES"; //NOI18N
  public static final String SELECTED_SOURCE_TABLES = "SELECTED_SOURCE_TABLES"; //NOI18N
  public static final String EXP_HOURS = "EXP_HOURS"; //NOI18N
  public static final String EXP_DDL_LABEL_ARG = "EXP_DDL_LABEL_ARG"; //NOI18N
  public static final String EXP_INCLUDE_EXCLUDE_FILTER = "EXP_INCLUDE_EXCLUDE_FILTER"; //NOI18N
  public static final String EXP_FILE_TEXT = "EXP_FILE_TEXT"; //NOI18N
  public static final String EXP_LOG_FILE = "EXP_LOG_FILE"; //NOI18N
  public static final String EXP_TABLE_TITLE = "EXP_TABLE_TITLE"; //NOI18N
  public static final String EXP_NO_CONNECTION = "EXP_NO_CONNECTION"; //NOI18N
  public static final String IMP_REMAP_TABLESPACE = "IMP_REMAP_TABLESPACE"; //NOI18N
  public static final String EXP_ERROR_SUMIT = "EXP_ERROR_SUMIT"; //NOI18N
  public static final String EXP_CUSTOM = "EXP_CUSTOM"; //NOI18N
  public static final String EXP_INDEFINATE = "EXP_INDEFINATE"; //NOI18N
  public static final String EXP_NEITHER_OF_THE_FOLLOWING = "EXP_NEITHER_OF_THE_FOLLOWING"; //NOI18N
  /**
   * Any placeholder values a key's text expects are supplied through format, which passes its
   * arguments on with the key. getString and get pass only the key, so they supply no such values.
   */
  public static final String IMP_OPTION_LABEL_VALUE = "IMP_OPTION_LABEL_VALUE"; //NOI18N
  public static final String EXP_OUTPUT_FILE_WITH_SIZE = "EXP_OUTPUT_FILE_WITH_SIZE"; //NOI18N
  public static final String EXP_FALSE = "EXP_FALSE"; //NOI18N
  public static final String IMP_DELETING_CREATED_TABLE = "IMP_DELETING_CREATED_TABLE"; //NOI18N
  public static final String EXP_THREADS = "EXP_THREADS"; //NOI18N
  public static final String IMP_REMAP_DATAFILES = "IMP_REMAP_DATAFILES"; //NOI18N
  public static final String IMP_FIN_SUMMARY = "IMP_FIN_SUMMARY"; //NOI18N
  public static final String IMP_EXCEPTION_OCCURRED = "IMP_EXCEPTION_OCCURRED"; //NOI18N
  public static final String EXP_SCHEDULE_OPTIONS_STEP = "EXP_SCHEDULE_OPTIONS_STEP"; //NOI18N
  public static final String EXP_JOB_DESCRIPTION = "EXP_JOB_DESCRIPTION"; //NOI18N
  public static final String EXP_OVERWRITE_EXISTING_WARN_FOR_10G = "EXP_OVERWRITE_EXISTING_WARN_FOR_10G"; //NOI18N
  public static final String EXP_SCHED_LATER = "EXP_SCHED_LATER"; //NOI18N
  public static final String IMP_EXCEPTION = "IMP_EXCEPTION"; //NOI18N
  public static final String CANCELLED = "CANCELLED"; //NOI18N
  public static final String EXP_SCN_TITLE = "EXP_SCN_TITLE"; //NOI18N
  public static final String IMP_MAIN_TITLE = "IMP_MAIN_TITLE"; //NOI18N
  public static final String EXP_OVERWRITE_EXISTING_FILE = "EXP_OVERWRITE_EXISTING_FILE"; //NOI18N
  public static final String EXP_EXCLUDE_LABEL = "EXP_EXCLUDE_LABEL"; //NOI18N
  public static final String EXP_OUTPUT_FILES = "EXP_OUTPUT_FILES"; //NOI18N
  public static final String IMP_REMAP_LABEL = "IMP_REMAP_LABEL"; //NOI18N
  public static final String EXP_START = "EXP_START"; //NOI18N
  public static final String EXP_REMOVE_ROW = "EXP_REMOVE_ROW"; //NOI18N
  public static final String EXP_FULL_DATABASE = "EXP_FULL_DATABASE"; //NOI18N
  public static final String SETTING_UP_DATAPUMP_JOB = "SETTING_UP_DATAPUMP_JOB"; //NOI18N
  public static final String EXP_GET_INCLUDE_EXCLUDE_FILTER = "EXP_GET_INCLUDE_EXCLUDE_FILTER"; //NOI18N
  public static final String IMP_REMAP_SCHEMAS = "IMP_REMAP_SCHEMAS"; //NOI18N
  public static final String EXP_TABLESPACE_NOT_GOT_TITLE = "EXP_TABLESPACE_NOT_GOT_TITLE"; //NOI18N
  public static final String EXP_MONTHLY = "EXP_MONTHLY"; //NOI18N
  public static final String IMP_TYPE_LABEL = "IMP_TYPE_LABEL"; //NOI18N
  public static final String EXP_DDL_COMBO_DATA = "EXP_DDL_COMBO_DATA"; //NOI18N
  public static final String EXP_TABLESPACE_TEXT = "EXP_TABLESPACE_TEXT"; //NOI18N
  public static final String EXP_APPEND_DATE = "EXP_APPEND_DATE"; //NOI18N
  public static final String IMP_TABLE_NOT_GOT_TEXT = "IMP_TABLE_NOT_GOT_TEXT"; //NOI18N
  public static final String IMP_FULL = "IMP_FULL"; //NOI18N
  public static final String EXP_SCN_TEXT = "EXP_SCN_TEXT"; //NOI18N
  public static final String EXP_OUTPUT_INFO_LABEL = "EXP_OUTPUT_INFO_LABEL"; //NOI18N
  public static final String EXP_TABLE_TITLE2 = "EXP_TABLE_TITLE2"; //NOI18N
  public static final String IMP_CHOOSE_INPUT_FILES = "IMP_CHOOSE_INPUT_FILES"; //NOI18N
  public static final String EXP_STATISTICS = "EXP_STATISTICS"; //NOI18N
  public static final String PROCESSING = "PROCESSING"; //NOI18N
  public static final String EXP_APPEND_SYSDATE_LABEL = "EXP_APPEND_SYSDATE_LABEL"; //NOI18N
  public static final String IMP_STEP_OPTIONS = "IMP_STEP_OPTIONS"; //NOI18N
  public static final String IMP_TRUNCATE = "IMP_TRUNCATE"; //NOI18N
  public static final String EXP_TABLE_STEP = "EXP_TABLE_STEP"; //NOI18N
  public static final String EXP_WEEKS = "EXP_WEEKS"; //NOI18N
  public static final String IMP_REMAP_SCHEMA = "IMP_REMAP_SCHEMA"; //NOI18N
  /**
   * This key sits among the wizard's messages, like the others. It is read through the same shared
   * instance and resolved against the same bundle name as every other constant here.
   */
  public static final String ATTEMPT_TO_LOCK_A_LOCKED_CONN = "ATTEMPT_TO_LOCK_A_LOCKED_CONN"; //NOI18N
  public static final String EXP_DDL_COMBO_DLL = "EXP_DDL_COMBO_DLL"; //NOI18N
  public static final String EXP_DEFAULT_NO_OVERWRITE = "EXP_DEFAULT_NO_OVERWRITE"; //NOI18N
  public static final String EXP_ESTIMATE = "EXP_ESTIMATE"; //NOI18N
  public static final String EXP_NO_TABLES = "EXP_NO_TABLES"; //NOI18N
  public static final String EXP_SOURCE = "EXP_SOURCE"; //NOI18N
  public static final String EXP_OUTPUT_FILE = "EXP_OUTPUT_FILE"; //NOI18N
  public static final String EXP_MINUTES = "EXP_MINUTES"; //NOI18N
  public static final String IMP_STEP1 = "IMP_STEP1"; //NOI18N
  public static final String EXP_PRIV_ERROR = "EXP_PRIV_ERROR"; //NOI18N
  public static final String EXP_DATABASE = "EXP_DATABASE"; //NOI18N
  public static final String EXP_TABLESPACE_TITLE = "EXP_TABLESPACE_TITLE"; //NOI18N
  public static final String IMP_SKIP_INDEXES = "IMP_SKIP_INDEXES"; //NOI18N
  public static final String NO_ENTRY_OF_TYPE = "NO_ENTRY_OF_TYPE"; //NOI18N
  public static final String IMP_INCLUDE_EXCLUDE_SETTING_VALUE = "IMP_INCLUDE_EXCLUDE_SETTING_VALUE"; //NOI18N
  public static final String IMP_SKIP = "IMP_SKIP"; //NOI18N
  public static final String EXP_INCLUDE_LABEL = "EXP_INCLUDE_LABEL"; //NOI18N
  public static final String EXP_STEP1 = "EXP_STEP1"; //NOI18N
  public static final String EXP_DIRECTORY_TITLE = "EXP_DIRECTORY_TITLE"; //NOI18N
  public static final String IMP_TABLE_NOT_GOT_TITLE = "IMP_TABLE_NOT_GOT_TITLE"; //NOI18N
  public static final String EXP_JNAME_TOO_LONG = "EXP_JNAME_TOO_LONG"; //NOI18N
  public static final String EXP_VALUE = "EXP_VALUE"; //NOI18N
  public static final String EXP_LATER = "EXP_LATER"; //NOI18N
  public static final String IMP_DRIVING_TABLE_ALREADY_EXISTS_RENAME_JOB = "IMP_DRIVING_TABLE_ALREADY_EXISTS_RENAME_JOB"; //NOI18N
  public static final String EXP_EMPTY_DIR_TITLE = "EXP_EMPTY_DIR_TITLE"; //NOI18N
  public static final String EXP_BYTES = "EXP_BYTES"; //NOI18N
  public static final String EXP_SUMMARY = "EXP_SUMMARY"; //NOI18N
  public static final String EXP_THREAD_LABEL = "EXP_THREAD_LABEL"; //NOI18N
  public static final String EXP_BLOCKS = "EXP_BLOCKS"; //NOI18N
  public static final String FAILED_TO_GET_METADATA = "FAILED_TO_GET_METADATA"; //NOI18N
  public static final String EXP_DIRECTORIES = "EXP_DIRECTORIES"; //NOI18N
  public static final String EXP_TABLES_LABEL = "EXP_TABLES_LABEL"; //NOI18N
  public static final String EXP_FLASHBACK_OPTIONS_STEP = "EXP_FLASHBACK_OPTIONS_STEP"; //NOI18N
  public static final String EXP_FILTER_TYPE = "EXP_FILTER_TYPE"; //NOI18N
  public static final String EXP_EMPTY_FILE_TEXT = "EXP_EMPTY_FILE_TEXT"; //NOI18N
  public static final String EXP_NO_DIRECTORIES = "EXP_NO_DIRECTORIES"; //NOI18N
  public static final String EXP_JNAME_TOO_LONG_NOT_SCHEDULED = "EXP_JNAME_TOO_LONG_NOT_SCHEDULED"; //NOI18N
  public static final String EXP_OUTPUT_INFO_TEXT = "EXP_OUTPUT_INFO_TEXT"; //NOI18N
  public static final String IMPORT_FILE = "IMPORT_FILE"; //NOI18N
  public static final String EXP_ONE_TIME_ONLY = "EXP_ONE_TIME_ONLY"; //NOI18N
  public static final String META_DATA_DOES_NOT_MATCH = "META_DATA_DOES_NOT_MATCH"; //NOI18N
  public static final String EXP_DAYS = "EXP_DAYS"; //NOI18N
  public static final String EXP_EMPTY_DIR_TEXT = "EXP_EMPTY_DIR_TEXT"; //NOI18N
  public static final String EXP_YEARLY = "EXP_YEARLY"; //NOI18N
  /**
   * The class itself places no limit on which lookup method takes which key. Whether getImage or
   * getIcon can use a key depends on what the bundle holds under that key, not on anything
   * declared here.
   */
  public static final String WIZ_IMAGE = "WIZ_IMAGE"; //NOI18N
  public static final String EXP_TYPE = "EXP_TYPE"; //NOI18N
  public static final String EXP_NO_WHERE_CLAUSES = "EXP_NO_WHERE_CLAUSES"; //NOI18N
  public static final String IMP_ERROR_COUNT_STATUS = "IMP_ERROR_COUNT_STATUS"; //NOI18N
  public static final String EXP_ADD_ROW = "EXP_ADD_ROW"; //NOI18N
  public static final String EXP_ENABLE_INCLUDE_EXCLUDE_FILTER = "EXP_ENABLE_INCLUDE_EXCLUDE_FILTER"; //NOI18N
  public static final String EXP_SYS_WARNING = "EXP_SYS_WARNING"; //NOI18N
  public static final String IMP_WAITING3 = "IMP_WAITING3"; //NOI18N
  public static final String EXP_TABLE_TEXT2 = "EXP_TABLE_TEXT2"; //NOI18N
  public static final String IMP_WAITING2 = "IMP_WAITING2"; //NOI18N
  public static final String IMP_NO_INPUT_FILES = "IMP_NO_INPUT_FILES"; //NOI18N
  public static final String EXP_NO_OUTPUT_FILES = "EXP_NO_OUTPUT_FILES"; //NOI18N
  public static final String EXP_TABLES_FOR_DATAPUMP = "EXP_TABLES_FOR_DATAPUMP"; //NOI18N
  public static final String CANCEL_OF_DP_ESTIMATE_JOB = "CANCEL_OF_DP_ESTIMATE_JOB"; //NOI18N
  public static final String EXP_DATAPUMP_SUMMARY = "EXP_DATAPUMP_SUMMARY"; //NOI18N
  public static final String EXP_TABLEDATA_STEP = "EXP_TABLEDATA_STEP"; //NOI18N
  public static final String EXP_REPEAT = "EXP_REPEAT"; //NOI18N
  public static final String EXP_TABLEWHERE_STEP = "EXP_TABLEWHERE_STEP"; //NOI18N
  public static final String CLEANUP_MAY_FAIL = "CLEANUP_MAY_FAIL"; //NOI18N
  public static final String IMP_REMAP_TABLESPACES = "IMP_REMAP_TABLESPACES"; //NOI18N
  public static final String EXP_SCHED_REPEAT = "EXP_SCHED_REPEAT"; //NOI18N
  public static final String EXP_IMMEDIATELY = "EXP_IMMEDIATELY"; //NOI18N
  public static final String EXP_REPEAT_UNTIL = "EXP_REPEAT_UNTIL"; //NOI18N
  public static final String EXP_CHOOSE_OUTPUT_FILES = "EXP_CHOOSE_OUTPUT_FILES"; //NOI18N
  public static final String EXP_TIME_ZONE = "EXP_TIME_ZONE"; //NOI18N
  public static final String EXP_LOG_FILE_ARG = "EXP_LOG_FILE_ARG"; //NOI18N
  public static final String IMP_TABLESPACE_NOT_GOT_TEXT = "IMP_TABLESPACE_NOT_GOT_TEXT"; //NOI18N
  public static final String EXP_ENABLE_FLASHBACK_OPTIONS = "EXP_ENABLE_FLASHBACK_OPTIONS"; //NOI18N
  public static final String EXP_CALCULATE = "EXP_CALCULATE"; //NOI18N
  public static final String EXP_FREQUENCY = "EXP_FREQUENCY"; //NOI18N
  public static final String IMP_TASK_CANCELLED = "IMP_TASK_CANCELLED"; //NOI18N
  public static final String EXP_TABLE_TEXT = "EXP_TABLE_TEXT"; //NOI18N
  public static final String EXP_OPTIONS = "EXP_OPTIONS"; //NOI18N
  public static final String EXP_SIZE = "EXP_SIZE"; //NOI18N
  public static final String EXP_TABLESPACE_NOT_GOT_TEXT = "EXP_TABLESPACE_NOT_GOT_TEXT"; //NOI18N
  public static final String SCANNING_INPUT_FILES = "SCANNING_INPUT_FILES"; //NOI18N
  public static final String EXP_ESTIMATION_FAILED = "EXP_ESTIMATION_FAILED"; //NOI18N
  public static final String EXP_DDL_COMBO_BOTH = "EXP_DDL_COMBO_BOTH"; //NOI18N
  public static final String EXP_FILTER_STEP = "EXP_FILTER_STEP"; //NOI18N
  public static final String EXP_SCHED_IMMEDIATE = "EXP_SCHED_IMMEDIATE"; //NOI18N
  public static final String EXP_EMPTY_FILE_TITLE = "EXP_EMPTY_FILE_TITLE"; //NOI18N
  public static final String IMP_ACTION_ON_TABLE_EXISTS = "IMP_ACTION_ON_TABLE_EXISTS"; //NOI18N
  public static final String IMP_FIN_STEP = "IMP_FIN_STEP"; //NOI18N

  /**
   * This literal is identical to the fully qualified name of this class, so the bundle's base name
   * matches the class's package and simple name. The string is not derived from the class. If the
   * class is moved or renamed, the literal stays as written, and the class and its bundle name
   * will then differ unless the string is edited too.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb";

  /**
   * The instance is created eagerly while the class initializes, and the JVM runs class
   * initialization once and completes it before any static method can use the class. So every
   * getter sees the same fully constructed instance without extra locking. BUNDLE_NAME is a
   * compile-time constant declared above, so it already holds its value when this constructor call
   * runs.
   */
  private static final DpWizardArb INSTANCE = new DpWizardArb();

  /**
   * The private constructor keeps other code from making a second instance, so INSTANCE is the
   * only one. It gives the base class the bundle name together with the loader that loaded
   * DpWizardArb. How those two values are used to find and cache the bundle is decided in
   * MessagesBase.
   */
  private DpWizardArb() {
    super(BUNDLE_NAME, DpWizardArb.class.getClassLoader());
  }

  /**
   * Hands the key unchanged to the inherited getStringImpl on the shared instance and returns its
   * result. What comes back for a null or unknown key is decided by MessagesBase, not here.
   */
  public static String getString(String v) {
    return INSTANCE.getStringImpl(v);
  }
  /**
   * Short alias that calls getString with the same key. The two methods return the same value for
   * any key, and this one adds only an extra call frame.
   */
  public static String get(String v) {
    return getString(v);
  }
  
  /**
   * Hands the key to the inherited getImageImpl on the shared instance and returns the
   * java.awt.Image it gives back. Any decoding, caching, or handling of a missing entry happens in
   * the base class.
   */
  public static Image getImage(String v) {
    return INSTANCE.getImageImpl(v);
  }
  /**
   * Java packs the trailing arguments into an Object array that reaches formatImpl whole. For
   * example, format(EXP_LOG_FILE_ARG, "exp.log") passes the array {"exp.log"}, and format(key)
   * with no extra arguments passes an empty array, not null. Only an explicit (Object[]) null cast
   * makes args null. How the key's text and the array are combined is decided by formatImpl.
   */
  public static String format(String v, Object... args) {
    return INSTANCE.formatImpl(v, args);
  }
  /**
   * Hands the key to the inherited getIconImpl on the shared instance and returns a
   * javax.swing.Icon, which callers can hand directly to Swing components. How the icon is built
   * from the bundle entry is decided in MessagesBase.
   */
  public static Icon getIcon(String v) {
    return INSTANCE.getIconImpl(v);
  }
  /**
   * Returns a boxed Integer from the inherited getIntegerImpl for this key. Because the return
   * type is a reference, callers that unbox it into an int should be ready for the case where the
   * base class yields null.
   */
  public static Integer getInteger(String v) {
    return INSTANCE.getIntegerImpl(v);
  }
}
