/*
 * Gives the workflow model static access to localized node messages. The public constants are the
 * lookup keys, and each static accessor hands its key to one shared instance built over a resource
 * bundle named after this class. That instance is created once, when the class initializes, so
 * callers never construct or pass it around. Every call goes through the inherited MessagesBase
 * lookups, which return a string, formatted text, an image, an icon or an integer for a key.
 * Nothing here checks keys or caches results, so the behaviour for an absent key is whatever those
 * inherited lookups do.
 */
package oracle.dmt.dataminer.workflow.model;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extending MessagesBase supplies the getStringImpl, formatImpl and related lookups that the
 * static methods call on INSTANCE. This class itself only adds the key constants, the bundle name
 * and the static facade over one private instance.
 */
public class NodeMessagesLrb extends MessagesBase {
    /**
     * Each key constant's value is exactly its own name, so a constant and the literal key string
     * are interchangeable when passed to the accessors below. Changing a value changes which
     * bundle entry is looked up, while renaming only the constant leaves lookups as they were.
     */
    public static final String NODE_FAILURE = "NODE_FAILURE";
    public static final String APPLY_PREDICTION_TOP_N = "APPLY_PREDICTION_TOP_N";
    public static final String DATAPROFILE_SETTINGS_INVALID = "DATAPROFILE_SETTINGS_INVALID";
    public static final String DATAPROFILE_OUTPUT = "DATAPROFILE_OUTPUT";
    /**
     * Long keys wrap onto a second line, but the value still equals the constant's name like every
     * other key here.
     */
    public static final String COLUMN_FILTER_DETAIL_INVALID_OUTPUT_COLUMNS =
        "COLUMN_FILTER_DETAIL_INVALID_OUTPUT_COLUMNS";
    public static final String CREATE_TABLE_PASTE_OPERATION_TITLE = "CREATE_TABLE_PASTE_OPERATION_TITLE";
    public static final String CACHE_SETTINGS_TARGET = "CACHE_SETTINGS_TARGET";
    public static final String CREATE_TABLE_INCOMPLETE = "CREATE_TABLE_INCOMPLETE";
    public static final String APPLY_NO_DATA = "APPLY_NO_DATA";
    public static final String APPLY_PREDICTION_COST_CUTOFF = "APPLY_PREDICTION_COST_CUTOFF";
    public static final String COLUMN_FILTER_NO_DATA = "COLUMN_FILTER_NO_DATA";
    public static final String DATASRC_INVALID_ATTR = "DATASRC_INVALID_ATTR";
    public static final String BUILD_INVALID_CASEIDS = "BUILD_INVALID_CASEIDS";
    public static final String BUILD_INVALID_MODEL = "BUILD_INVALID_MODEL";
    public static final String CACHE_SETTINGS_RANDOM = "CACHE_SETTINGS_RANDOM";
    public static final String SAMPLE_SETTINGS_TARGET = "SAMPLE_SETTINGS_TARGET";
    public static final String BUILD_NO_BUILD_DATA = "BUILD_NO_BUILD_DATA";
    public static final String TEST_NO_DATA = "TEST_NO_DATA";
    public static final String MODEL_DETAIL_INVALID_OUTPUT_COLUMNS = "MODEL_DETAIL_INVALID_OUTPUT_COLUMNS";
    public static final String SAMPLE_SETTINGS_TOPN = "SAMPLE_SETTINGS_TOPN";
    public static final String DATAPROFILE_SETTINGS_INCOMPLETE = "DATAPROFILE_SETTINGS_INCOMPLETE";
    public static final String JOIN_NO_OUTPUT = "JOIN_NO_OUTPUT";
    public static final String MODEL_DETAIL_NO_MODELS = "MODEL_DETAIL_NO_MODELS";
    public static final String BUILD_NO_ITEM_ID = "BUILD_NO_ITEM_ID";
    public static final String APPLY_INVAL_MODEL = "APPLY_INVAL_MODEL";
    public static final String SAMPLE_SETTINGS_RANDOM = "SAMPLE_SETTINGS_RANDOM";
    public static final String DATASRC_NO_TABLE = "DATASRC_NO_TABLE";
    public static final String TEST_DUPLICATE_MODEL = "TEST_DUPLICATE_MODEL";
    public static final String NODE_READY = "NODE_READY";
    /**
     * Keys are only strings with no grouping or ordering among them, so where a constant sits in
     * this list has no effect on lookups.
     */
    public static final String SQL_EXPRESSION_BEGIN = "SQL_EXPRESSION_BEGIN";
    public static final String APPLY_PREDICTION_TARGET = "APPLY_PREDICTION_TARGET";
    public static final String SAMPLE_SETTINGS_SEED = "SAMPLE_SETTINGS_SEED";
    public static final String APPLY_TEXT_NO_DATA = "APPLY_TEXT_NO_DATA";
    public static final String MODEL_NO_MINING_FUNCTION = "MODEL_NO_MINING_FUNCTION";
    public static final String NODE_WARNING = "NODE_WARNING";
    public static final String SAMPLE_NO_DATA = "SAMPLE_NO_DATA";
    public static final String BUILD_TEST_NO_CASEID = "BUILD_TEST_NO_CASEID";
    public static final String CACHE_SETTINGS_TOPN = "CACHE_SETTINGS_TOPN";
    public static final String APPLY_TEXT_ONE_BUILD_TEXT = "APPLY_TEXT_ONE_BUILD_TEXT";
    public static final String TRANSFORM_NODE_INVALID_ATTR = "TRANSFORM_NODE_INVALID_ATTR";
    public static final String BUILD_TEST_NO_TARGET = "BUILD_TEST_NO_TARGET";
    public static final String BUILD_MISSING_MODELS = "BUILD_MISSING_MODELS";
    public static final String TRANSFORM_TABLE_INPUT = "TRANSFORM_TABLE_INPUT";
    public static final String CREATE_TABLE_NAME_TOO_LONG = "CREATE_TABLE_NAME_TOO_LONG";
    public static final String BUILD_NO_BUILD_ATTR = "BUILD_NO_BUILD_ATTR";
    public static final String BUILD_INVALID_ITEM_ID = "BUILD_INVALID_ITEM_ID";
    public static final String BUILD_TEXT_ADD_STOPLIST = "BUILD_TEXT_ADD_STOPLIST";
    public static final String DATAPROFILE_SETTINGS = "DATAPROFILE_SETTINGS";
    public static final String UPDATE_TABLE_INCOMPLETE_TARGET_ATTRIBUTE_UNDEFINED = "UPDATE_TABLE_INCOMPLETE_TARGET_ATTRIBUTE_UNDEFINED";
    public static final String CREATE_TABLE_INPUT = "CREATE_TABLE_INPUT";
    public static final String DATAPROFILE_GROUP_BY_INVALID = "DATAPROFILE_GROUP_BY_INVALID";
    public static final String MODEL_DETAIL_NO_OUTPUT_COLUMNS = "MODEL_DETAIL_NO_OUTPUT_COLUMNS";
    public static final String ERROR_MODEL_DETAILS_UNEXPECTED = "ERROR_MODEL_DETAILS_UNEXPECTED";
    public static final String CREATE_TABLE_SPEC = "CREATE_TABLE_SPEC";
    public static final String CACHE_SETTINGS_SEED = "CACHE_SETTINGS_SEED";
    public static final String TRANSFORM_NODE_SOURCE_COLUMNS_MISSING = "TRANSFORM_NODE_SOURCE_COLUMNS_MISSING";
    public static final String UPDATE_TABLE_SPEC = "UPDATE_TABLE_SPEC";
    public static final String MODEL_INCOMPLETE_MODELS = "MODEL_INCOMPLETE_MODELS";
    public static final String CACHE_SETTINGS_PERCENT = "CACHE_SETTINGS_PERCENT";
    public static final String DATASRC_DUPLICATE_ATTR_NAMES = "DATASRC_DUPLICATE_ATTR_NAMES";
    public static final String APPLY_PREDICTION_PROB_CUTOFF = "APPLY_PREDICTION_PROB_CUTOFF";
    public static final String JOIN_NODE_NOT_USED_IN_KEY = "JOIN_NODE_NOT_USED_IN_KEY";
    public static final String DATASRC_SELECT_TABLE = "DATASRC_SELECT_TABLE";
    public static final String BUILD_TEXT_REF_NO_REFERENCE = "BUILD_TEXT_REF_NO_REFERENCE";
    public static final String APPLY_DUPLICATE_MODEL = "APPLY_DUPLICATE_MODEL";
    public static final String BUILD_INVALID_ITEM_VALUE = "BUILD_INVALID_ITEM_VALUE";
    public static final String TEST_NO_TARGET = "TEST_NO_TARGET";
    public static final String APPLY_INVAL_DATA = "APPLY_INVAL_DATA";
    public static final String ROW_FILTER_NO_OUTPUT = "ROW_FILTER_NO_OUTPUT";
    public static final String SAMPLE_SETTINGS_NUMBER_OF_ROWS = "SAMPLE_SETTINGS_NUMBER_OF_ROWS";
    public static final String COLUMN_FILTER_DETAIL_NO_RESULT_TABLE = "COLUMN_FILTER_DETAIL_NO_RESULT_TABLE";
    public static final String UPDATE_TABLE_INCOMPLETE_SRC_DATA = "UPDATE_TABLE_INCOMPLETE_SRC_DATA";
    public static final String BUILD_NO_TRANSACTION_ID = "BUILD_NO_TRANSACTION_ID";
    public static final String COLUMN_FILTER_NO_OUTPUT = "COLUMN_FILTER_NO_OUTPUT";
    public static final String DATAPROFILE_INPUT = "DATAPROFILE_INPUT";
    public static final String AGGREGATION_MISSING_COLUMN = "AGGREGATION_MISSING_COLUMN";
    public static final String COLUMN_FILTER_INVAL_COLUMN = "COLUMN_FILTER_INVAL_COLUMN";
    public static final String BUILD_TEXT_NO_DATA = "BUILD_TEXT_NO_DATA";
    public static final String SQL_EXPRESSION_END = "SQL_EXPRESSION_END";
    public static final String JOIN_INVAL_KEY = "JOIN_INVAL_KEY";
    public static final String APPLY_PREDICTION_CLUSTER_ID = "APPLY_PREDICTION_CLUSTER_ID";
    public static final String CACHE_SETTINGS_STRATIFIED = "CACHE_SETTINGS_STRATIFIED";
    public static final String JOIN_NO_DATA = "JOIN_NO_DATA";
    public static final String UPDATE_TABLE_PROPERTIES_REQIRED_ATTRIBUTE_MISSING = "UPDATE_TABLE_PROPERTIES_REQIRED_ATTRIBUTE_MISSING";
    public static final String BUILD_NO_CASEID = "BUILD_NO_CASEID";
    public static final String CREATE_TABLE_PASTE_OPERATION_TITLE_MSG =
        "CREATE_TABLE_PASTE_OPERATION_TITLE_MSG";
    public static final String COLUMN_FILTER_DETAIL_NO_OUTPUT_COLUMNS =
        "COLUMN_FILTER_DETAIL_NO_OUTPUT_COLUMNS";
    public static final String JOIN_OUTPUT_EXCEED_LIMIT = "JOIN_OUTPUT_EXCEED_LIMIT";
    public static final String AGGREGATION_INCOMPLETE_AGGREGATION_UNDEFINED =
        "AGGREGATION_INCOMPLETE_AGGREGATION_UNDEFINED";
    public static final String BUILD_NO_TARGET = "BUILD_NO_TARGET";
    public static final String MODEL_NO_MODELS = "MODEL_NO_MODELS";
    public static final String SAMPLE_INVAL_COLUMN = "SAMPLE_INVAL_COLUMN";
    public static final String JOIN_INVAL_COLUMN = "JOIN_INVAL_COLUMN";
    public static final String DATASRC_INPUT = "DATASRC_INPUT";
    public static final String SAMPLE_INVAL_CASEID = "SAMPLE_INVAL_CASEID";
    public static final String COLUMN_FILTER_DETAIL_NO_OUTPUT_TYPE = "COLUMN_FILTER_DETAIL_NO_OUTPUT_TYPE";
    public static final String UPDATE_TABLE_INPUT = "UPDATE_TABLE_INPUT";
    public static final String TEST_INVAL_MODEL = "TEST_INVAL_MODEL";
    public static final String TRANSFORM_NODE_SETTINGS_INCOMPLETE = "TRANSFORM_NODE_SETTINGS_INCOMPLETE";
    public static final String CREATE_TABLE_INVALID_OUPUT_TABLE_NAME = "CREATE_TABLE_INVALID_OUPUT_TABLE_NAME";
    public static final String ERROR_TITLE = "ERROR_TITLE";
    public static final String COLUMN_FILTER_INVAL_TARGET_COLUMN = "COLUMN_FILTER_INVAL_TARGET_COLUMN";
    public static final String BUILD_NO_TEST_ATTR = "BUILD_NO_TEST_ATTR";
    public static final String MODEL_DETAIL_INVALID_MODELS = "MODEL_DETAIL_INVALID_MODELS";
    public static final String ERROR_MODEL_LOADING_UNEXPECTED = "ERROR_MODEL_LOADING_UNEXPECTED";
    public static final String CACHE_SETTINGS_NUMBER_OF_ROWS = "CACHE_SETTINGS_NUMBER_OF_ROWS";
    public static final String BUILD_INVALID_TARGET = "BUILD_INVALID_TARGET";
    public static final String APPLY_PREDICTION_CLUSTER_ID_MOST_LIKELY =
        "APPLY_PREDICTION_CLUSTER_ID_MOST_LIKELY";
    public static final String APPLY_PREDICTION_FEATURE_ID_MOST_LIKELY =
        "APPLY_PREDICTION_FEATURE_ID_MOST_LIKELY";
    public static final String DATAPROFILE_NO_STATS = "DATAPROFILE_NO_STATS";
    public static final String ROW_FILTER_INVAL_COLUMN = "ROW_FILTER_INVAL_COLUMN";
    public static final String APPLY_NO_OUTPUT = "APPLY_NO_OUTPUT";
    public static final String UPDATE_TABLE_PROPERTIES = "UPDATE_TABLE_PROPERTIES";
    public static final String MODEL_NO_TARGET = "MODEL_NO_TARGET";
    public static final String MODEL_DETAIL_NO_LINKS = "MODEL_DETAIL_NO_LINKS";
    public static final String AGGREGATION_MISSING_MAIN_GROUP_BY = "AGGREGATION_MISSING_MAIN_GROUP_BY";
    public static final String UPDATE_TABLE_INCOMPLETE_TARGET_ATTRIBUTES = "UPDATE_TABLE_INCOMPLETE_TARGET_ATTRIBUTES";
    public static final String AGGREGATION_INCOMPLETE_ATTRIBUTES = "AGGREGATION_INCOMPLETE_ATTRIBUTES";
    public static final String ERROR_VALIDATING_TITLE = "ERROR_VALIDATING_TITLE";
    public static final String APPLY_PREDICTION_FEATURE_ID = "APPLY_PREDICTION_FEATURE_ID";
    public static final String SAMPLE_SETTINGS_STRATIFIED = "SAMPLE_SETTINGS_STRATIFIED";
    public static final String NODE_COMPLETE = "NODE_COMPLETE";
    public static final String COLUMN_FILTER_DETAIL_OUTPUT_TYPE_NOT_AVAILABLE = "COLUMN_FILTER_DETAIL_OUTPUT_TYPE_NOT_AVAILABLE";
    public static final String CODE_GEN_ERROR_NODE_STATE_INVALID =
      "CODE_GEN_ERROR_NODE_STATE_INVALID";
    public static final String APPLY_PREDICTION_TARGET_MOST_LIKELY =
        "APPLY_PREDICTION_TARGET_MOST_LIKELY";
    public static final String APPLY_PREDICTION_CONFIDENCE_PERC = "APPLY_PREDICTION_CONFIDENCE_PERC";
    public static final String ROW_FILTER_NO_DATA = "ROW_FILTER_NO_DATA";
    public static final String AGGREGATION_INCOMPLETE_SRC_DATA = "AGGREGATION_INCOMPLETE_SRC_DATA";
    public static final String CREATE_TABLE_PROPERTIES = "CREATE_TABLE_PROPERTIES";
    public static final String DATASRC_NO_ATTR = "DATASRC_NO_ATTR";
    public static final String TEST_NO_MODEL = "TEST_NO_MODEL";
    public static final String COLUMN_FILTER_DETAIL_NO_COLUMN_FILTER =
        "COLUMN_FILTER_DETAIL_NO_COLUMN_FILTER";
    public static final String SAMPLE_SETTINGS_PERCENT = "SAMPLE_SETTINGS_PERCENT";
    public static final String COLUMN_FILTER_NO_TARGET = "COLUMN_FILTER_NO_TARGET";
    public static final String SAMPLE_NO_COLUMN = "SAMPLE_NO_COLUMN";
    /**
     * Base name of the resource bundle.
     */
    private static final String BUNDLE_NAME = NodeMessagesLrb.class.getName();
    /**
     * Must stay declared after BUNDLE_NAME. That field is set by a method call, not a compile-time
     * constant, and static fields initialize in textual order, so putting this line first would
     * run the constructor while BUNDLE_NAME is still null.
     */
    private static final NodeMessagesLrb INSTANCE = new NodeMessagesLrb();

    /**
     * Singleton.
     */
    private NodeMessagesLrb() {
        // Passes this class's own class loader together with the base name, tying the bundle
        // lookup in MessagesBase to the loader that loaded this class.
        super(BUNDLE_NAME, NodeMessagesLrb.class.getClassLoader());
    }

    /**
     * Forwards the key unchanged to the shared instance. A null or unknown key is not checked
     * here, so the result in those cases is whatever getStringImpl returns.
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Alias for getString, so both names return the same value for any key.
     */
    public static String get(String key) {
        return getString(key);
    }

    /**
     * Same pattern as getString: the key goes straight to the inherited image lookup on the single
     * instance.
     */
    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * The varargs array is handed on as is; a call with no extra arguments passes an empty array
     * rather than null.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    /**
     * Delegates to the inherited icon lookup for the key, with no handling of its own.
     */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    /**
     * Returns a boxed Integer from the inherited lookup, so callers that unbox it must allow for a
     * null result if the lookup can return one.
     */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
