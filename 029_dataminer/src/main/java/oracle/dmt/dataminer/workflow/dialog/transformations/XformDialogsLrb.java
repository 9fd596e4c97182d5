/*
 * Gives the transformation dialogs one static entry point for looking up localized strings,
 * images, icons, integers and formatted messages by key. The class holds String key constants
 * whose values repeat their own names, a bundle name, and one eagerly built private instance. Each
 * static accessor forwards its key to an inherited Impl method on that instance. The private
 * constructor hands the bundle name and this class's class loader to MessagesBase, so callers
 * never create or configure anything before looking up a key.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extending MessagesBase supplies getStringImpl, getImageImpl, getIconImpl, getIntegerImpl and
 * formatImpl; this class adds only keys, the bundle name, the shared instance and static wrappers.
 * Every key below is a static final String set from a literal, which makes it a compile-time
 * constant that javac copies into each calling class, so editing a value here changes the key a
 * caller passes only after that caller is recompiled.
 */
public class XformDialogsLrb extends MessagesBase {
  /**
   * Each value repeats its constant's name character for character, and it is the value, not the
   * field name, that reaches the lookup methods. For example,
   * getString(TOOLTIP_REMOVE_BIN_ASSIGNMENT) passes the literal text TOOLTIP_REMOVE_BIN_ASSIGNMENT
   * as the key.
   */
  public static final String TOOLTIP_REMOVE_BIN_ASSIGNMENT = "TOOLTIP_REMOVE_BIN_ASSIGNMENT";
  /**
   * Key values are matched as exact strings, spelling included, so they stand exactly as written.
   * Changing a single letter of a value yields a different key, and that value then has to be
   * edited together with whatever resource entry carries the same text.
   */
  public static final String CUSTOM_TRANSFORMATION_ADD_BIN_ASSIGNEMENT_DIALOG_TITLE = "CUSTOM_TRANSFORMATION_ADD_BIN_ASSIGNEMENT_DIALOG_TITLE";
  /**
   * Title and message keys do not share one suffix: this key ends in MESG while other failure
   * messages end in MSG. Code that builds a key by appending a fixed suffix to a prefix would
   * therefore not reach every key here; passing the constant avoids that.
   */
  public static final String TABLE_SUMMARY_EDITOR_FAILURE_MESG = "TABLE_SUMMARY_EDITOR_FAILURE_MESG";
  public static final String ADD_TRANSFORMATION_DIALOG_XFORM_TYPE = "ADD_TRANSFORMATION_DIALOG_XFORM_TYPE";
  public static final String REFRESHING_STATISTICS_DETAILS = "REFRESHING_STATISTICS_DETAILS";
  /**
   * The DATEPICKER keys (TIME, DATE, AM, LABEL, TIME_ZONE and PM) are spread through the list
   * rather than grouped. Searching by the shared prefix finds all six, because declaration order
   * carries no meaning anywhere in this class.
   */
  public static final String DATEPICKER_TIME = "DATEPICKER_TIME";
  public static final String TRANSFORMATION_WIZ_COLUMNS_PAGE_VALIDATE_TITLE = "TRANSFORMATION_WIZ_COLUMNS_PAGE_VALIDATE_TITLE";
  public static final String APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_HEADER_EDIT = "APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_HEADER_EDIT";
  public static final String CUSTOM_BINNING_PANEL_UNBOUNDED = "CUSTOM_BINNING_PANEL_UNBOUNDED";
  public static final String CUSTOM_TRANSFORMATION_VALIDATION_TITLE = "CUSTOM_TRANSFORMATION_VALIDATION_TITLE";
  public static final String TRANSFORMATION_TYPE_MISS_VALUES_CATEGORICAL = "TRANSFORMATION_TYPE_MISS_VALUES_CATEGORICAL";
  public static final String DATEPICKER_DATE = "DATEPICKER_DATE";
  /**
   * Several keys exist in both a full form and an _ABBR form, such as this one and
   * TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX. Each form is a separate key with its own lookup, so
   * adding or renaming one form leaves the other unchanged.
   */
  public static final String TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX_ABBR = "TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX_ABBR";
  public static final String TRANSFORMATION_TYPE_MISS_VALUES_VALUE = "TRANSFORMATION_TYPE_MISS_VALUES_VALUE";
  public static final String OUTLIER_COMMON_REPLACE_WITH = "OUTLIER_COMMON_REPLACE_WITH";
  /**
   * The TRANSFORMATION_TYPE_MISS_VALUES keys share a prefix but are independent strings. Nothing
   * in this class enumerates or parses them, so the prefix is a naming habit only and has no
   * structural role in lookups.
   */
  public static final String TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MIN = "TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MIN";
  public static final String ADD_TRANSFORMATION_DIALOG_ERROR_INVALID_NAME = "ADD_TRANSFORMATION_DIALOG_ERROR_INVALID_NAME";
  public static final String CUSTOM_BINNING_PANEL_GENERATE_DEFAULTS = "CUSTOM_BINNING_PANEL_GENERATE_DEFAULTS";
  public static final String NORMALIZATION_SCALE = "NORMALIZATION_SCALE";
  public static final String TOOLTIP_EDIT_BIN_DEFINITION = "TOOLTIP_EDIT_BIN_DEFINITION";
  public static final String EDIT_TRANSFORMATION_DIALOG_TITLE = "EDIT_TRANSFORMATION_DIALOG_TITLE";
  public static final String TRANSFORMATION_TYPE_BINNING_TOPN = "TRANSFORMATION_TYPE_BINNING_TOPN";
  /**
   * The _TEMPLATE_START key and its _TEMPLATE_END partner, declared far below, are two distinct
   * keys. A caller that needs both pieces has to make two separate lookups; neither key yields the
   * other.
   */
  public static final String CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_DEFAUT_BIN_NAME_TEMPLATE_START = "CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_DEFAUT_BIN_NAME_TEMPLATE_START";
  public static final String TRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION = "TRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION";
  public static final String CUSTOM_BINNING_PANEL_LOWER_BOUND = "CUSTOM_BINNING_PANEL_LOWER_BOUND";
  public static final String TABLE_SUMMARY_EDITOR_FAILURE_TITLE = "TABLE_SUMMARY_EDITOR_FAILURE_TITLE";
  public static final String ADD_TRANSFORMATION_DIALOG_MISSING_VALUES_REPLACE_WITH = "ADD_TRANSFORMATION_DIALOG_MISSING_VALUES_REPLACE_WITH";
  public static final String REFRESH_TRANSFORMATION_DIALOG_INFO = "REFRESH_TRANSFORMATION_DIALOG_INFO";
  public static final String OUTLIER_PERCENT_UPPER = "OUTLIER_PERCENT_UPPER";
  public static final String DATEPICKER_AM = "DATEPICKER_AM";
  public static final String ADD_TRANSFORMATION_DIALOG_ERROR_DUPLICATE_NAME = "ADD_TRANSFORMATION_DIALOG_ERROR_DUPLICATE_NAME";
  public static final String TOP_N_OTHER = "TOP_N_OTHER";
  public static final String ADD_TRANSFORMATION_DIALOG_ERROR_TITLE = "ADD_TRANSFORMATION_DIALOG_ERROR_TITLE";
  public static final String CUSTOM_BINNING_PANEL_OTHER_DEFAULT = "CUSTOM_BINNING_PANEL_OTHER_DEFAULT";
  public static final String APPLY_TRANSFORMATION_WIZARD_FAILURE_MSG = "APPLY_TRANSFORMATION_WIZARD_FAILURE_MSG";
  public static final String TRANSFORMATION_TYPE_OUTLIER = "TRANSFORMATION_TYPE_OUTLIER";
  /**
   * CUSTOM_BINNING_PANEL_BIN_VALUES_TABLE and CUSTOM_BINNING_PANEL_BIN_VALUES are unrelated keys
   * as far as lookup goes. A key that is a prefix of another key is not reached by looking up the
   * longer key, and the reverse is also true.
   */
  public static final String CUSTOM_BINNING_PANEL_BIN_VALUES_TABLE = "CUSTOM_BINNING_PANEL_BIN_VALUES_TABLE";
  public static final String ADD_TRANSFORMATION_DIALOG_BIN_COUNT_TOOLTIP = "ADD_TRANSFORMATION_DIALOG_BIN_COUNT_TOOLTIP";
  public static final String DATEPICKER_LABEL = "DATEPICKER_LABEL";
  public static final String CUSTOM_BINNING_PANEL_OTHER = "CUSTOM_BINNING_PANEL_OTHER";
  public static final String ADD_TRANSFORMATION_DIALOG_TITLE = "ADD_TRANSFORMATION_DIALOG_TITLE";
  public static final String ADD_TRANSFORMATION_DIALOG_SOURCE_COLUMN = "ADD_TRANSFORMATION_DIALOG_SOURCE_COLUMN";
  public static final String OUTLIER_PERCENT_ERROR = "OUTLIER_PERCENT_ERROR";
  public static final String ADD_TRANSFORMATION_DIALOG_BIN_LABELS_NUMBER = "ADD_TRANSFORMATION_DIALOG_BIN_LABELS_NUMBER";
  public static final String TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP_WITH_TIME_ZONE = "TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP_WITH_TIME_ZONE";
  public static final String CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_BIN_TITLE = "CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_BIN_TITLE";
  public static final String ADD_TRANSFORMATION_TAB_HISTOGRAM = "ADD_TRANSFORMATION_TAB_HISTOGRAM";
  public static final String CUSTOM_BINNING_PANEL_STATUS = "CUSTOM_BINNING_PANEL_STATUS";
  public static final String APPLY_TRANSFORMATION_WIZARD_NAME = "APPLY_TRANSFORMATION_WIZARD_NAME";
  public static final String TOOLTIP_ADD_BIN_ASSIGNMENT = "TOOLTIP_ADD_BIN_ASSIGNMENT";
  public static final String APPLY_TRANSFORMATION_WIZARD_PAGE_ONE_HEADER = "APPLY_TRANSFORMATION_WIZARD_PAGE_ONE_HEADER";
  public static final String STATISTIC_TAB_COLUMN_STATISTICS_TITLE = "STATISTIC_TAB_COLUMN_STATISTICS_TITLE";
  public static final String APPLY_TRANSFORMATION_WIZARD_STEP_TWO = "APPLY_TRANSFORMATION_WIZARD_STEP_TWO";
  public static final String TRANSFORMATION_TYPE_CUSTOM_CATEGORICAL = "TRANSFORMATION_TYPE_CUSTOM_CATEGORICAL";
  public static final String TRANSFORMATION_TYPE_BINNING_EQW_RANGE = "TRANSFORMATION_TYPE_BINNING_EQW_RANGE";
  public static final String TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP = "TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP";
  public static final String ADD_TRANSFORMATION_DIALOG_ERROR_MISS_VALUE_INVALID = "ADD_TRANSFORMATION_DIALOG_ERROR_MISS_VALUE_INVALID";
  public static final String TRANSFORMATION_TYPE_NORM = "TRANSFORMATION_TYPE_NORM";
  public static final String OUTLIER_VALUE_LOWER = "OUTLIER_VALUE_LOWER";
  public static final String XFROM_NODE_PROPERTIES_DIALOG_FAILURE_TITLE = "XFROM_NODE_PROPERTIES_DIALOG_FAILURE_TITLE";
  public static final String ADD_TRANSFORMATION_DIALOG_ERROR_BIN_COUNT_INVALID = "ADD_TRANSFORMATION_DIALOG_ERROR_BIN_COUNT_INVALID";
  public static final String TRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE = "TRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE";
  public static final String REFRESH_TRANSFORMATION_DIALOG_INFO_TITLE = "REFRESH_TRANSFORMATION_DIALOG_INFO_TITLE";
  public static final String ADD_TRANSFORMATION_DIALOG_AUTO = "ADD_TRANSFORMATION_DIALOG_AUTO";
  public static final String OUTLIER_COMMON_NULLS = "OUTLIER_COMMON_NULLS";
  public static final String MAIN_TRANSFORMATION_DIALOG_REFRESH_STATS = "MAIN_TRANSFORMATION_DIALOG_REFRESH_STATS";
  public static final String ADD_TRANSFORMATION_DIALOG_BIN_LABELS_RANGE = "ADD_TRANSFORMATION_DIALOG_BIN_LABELS_RANGE";
  public static final String XFROM_NODE_PROPERTIES_DIALOG_FAILURE_MSG = "XFROM_NODE_PROPERTIES_DIALOG_FAILURE_MSG";
  public static final String OUTLIER_STD_DEV_LOWER = "OUTLIER_STD_DEV_LOWER";
  public static final String TRANSFORMATION_TYPE_OUTLIER_PERCENT_ABBR = "TRANSFORMATION_TYPE_OUTLIER_PERCENT_ABBR";
  public static final String TRANSFORMATION_TYPE_BINNING_BINS = "TRANSFORMATION_TYPE_BINNING_BINS";
  public static final String TRANSFORMATION_TYPE_NORMALIZATION_MANUAL_ABBR = "TRANSFORMATION_TYPE_NORMALIZATION_MANUAL_ABBR";
  public static final String CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_BINS = "CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_BINS";
  public static final String INIT_WIZARD_MSG = "INIT_WIZARD_MSG";
  public static final String APPLY_TRANSFORMATION_WIZARD_PAGE_ONE_TRANSFORMS = "APPLY_TRANSFORMATION_WIZARD_PAGE_ONE_TRANSFORMS";
  public static final String TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX = "TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX";
  public static final String ADD_TRANSFORMATION_DIALOG_MISSING_VALUES_STATS = "ADD_TRANSFORMATION_DIALOG_MISSING_VALUES_STATS";
  public static final String TOOLTIP_REMOVE_BIN_DEFINITION = "TOOLTIP_REMOVE_BIN_DEFINITION";
  public static final String TRANSFORMATION_TYPE_OUTLIER_ST_DEV = "TRANSFORMATION_TYPE_OUTLIER_ST_DEV";
  public static final String TRANSFORMATION_ERROR_ATTRIBUTE_TOOLONG = "TRANSFORMATION_ERROR_ATTRIBUTE_TOOLONG";
  public static final String CUSTOM_BINNING_PANEL_NO_LOWER_BOUND = "CUSTOM_BINNING_PANEL_NO_LOWER_BOUND";
  public static final String REFRESHING_STATISTICS_ABORTED = "REFRESHING_STATISTICS_ABORTED";
  public static final String TRANSFORMATION_TYPE_BINNING_QUANTILE = "TRANSFORMATION_TYPE_BINNING_QUANTILE";
  public static final String TRANSFORMATION_TYPE_BINNING_TS_TZ = "TRANSFORMATION_TYPE_BINNING_TS_TZ";
  public static final String TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE = "TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE";
  public static final String TRANSFORMATION_TYPE_CUSTOM_NUMERRICAL = "TRANSFORMATION_TYPE_CUSTOM_NUMERRICAL";
  public static final String APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_GENERATE_STATS = "APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_GENERATE_STATS";
  public static final String APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_TITLE = "APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_TITLE";
  public static final String TRANSFORMATION_TYPE_BINNING_EQW_NUMBER = "TRANSFORMATION_TYPE_BINNING_EQW_NUMBER";
  public static final String TRANSFORMATION_TYPE_CUSTOM_EXPRESSION = "TRANSFORMATION_TYPE_CUSTOM_EXPRESSION";
  public static final String STATISTIC_TAB_COLUMN_SRC_COLUMN = "STATISTIC_TAB_COLUMN_SRC_COLUMN";
  public static final String ADD_TRANSFORMATION_DIALOG_MISSING_VALUES = "ADD_TRANSFORMATION_DIALOG_MISSING_VALUES";
  public static final String ADD_TRANSFORMATION_DIALOG_OUTPUT_COLUMN = "ADD_TRANSFORMATION_DIALOG_OUTPUT_COLUMN";
  public static final String TRANSFORMATION_TYPE_OUTLIER_VALUE_ABBR = "TRANSFORMATION_TYPE_OUTLIER_VALUE_ABBR";
  public static final String DIALOG_TITLE = "DIALOG_TITLE";
  public static final String ADD_TRANSFORMATION_DIALOG_BIN_LABLES_TOOLTIP = "ADD_TRANSFORMATION_DIALOG_BIN_LABLES_TOOLTIP";
  public static final String CUSTOM_TRANSFORMATION_DIALOG_NO_ASSIGNMENT = "CUSTOM_TRANSFORMATION_DIALOG_NO_ASSIGNMENT";
  public static final String APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_MESSAGE = "APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_MESSAGE";
  public static final String TRANSFORM_NULL_VALUE = "TRANSFORM_NULL_VALUE";
  /**
   * ADD_TRANSFORMATION_PRE_RUN_2 is declared before ADD_TRANSFORMATION_PRE_RUN_1. This is harmless
   * because the numbers sit in the key text only and nothing here reflects over the fields or
   * depends on their order.
   */
  public static final String ADD_TRANSFORMATION_PRE_RUN_2 = "ADD_TRANSFORMATION_PRE_RUN_2";
  public static final String TABLE_SUMMARY_EDITOR_FAILED_TO_LOAD_TABLE_SUMMARY = "TABLE_SUMMARY_EDITOR_FAILED_TO_LOAD_TABLE_SUMMARY";
  public static final String NORMALIZATION_SHIFT = "NORMALIZATION_SHIFT";
  public static final String ADD_TRANSFORMATION_PRE_RUN_1 = "ADD_TRANSFORMATION_PRE_RUN_1";
  public static final String TRANSFORMATION_WIZ_XFORMS_PAGE_VALIDATION_MESSAGE = "TRANSFORMATION_WIZ_XFORMS_PAGE_VALIDATION_MESSAGE";
  public static final String CUSTOM_VALIDATE_BUTTON = "CUSTOM_VALIDATE_BUTTON";
  public static final String TRANSFORMATION_TYPE_MISS_VALUES = "TRANSFORMATION_TYPE_MISS_VALUES";
  public static final String OUTLIER_MULTIPLE_ERROR = "OUTLIER_MULTIPLE_ERROR";
  public static final String TRANSFORMATION_TYPE_OUTLIER_PERCENT = "TRANSFORMATION_TYPE_OUTLIER_PERCENT";
  public static final String TRANSFORMATION_TYPE_MISS_VALUES_NUMERICAL = "TRANSFORMATION_TYPE_MISS_VALUES_NUMERICAL";
  public static final String OUTLIER_STD_DEV_MULTIPLES = "OUTLIER_STD_DEV_MULTIPLES";
  public static final String ADD_TRANSFORMATION_TAB_STATISTICS = "ADD_TRANSFORMATION_TAB_STATISTICS";
  public static final String OUTLIER_VALUE_UPPER = "OUTLIER_VALUE_UPPER";
  public static final String TOOLTIP_ADD_CUSTOM_XFORM = "TOOLTIP_ADD_CUSTOM_XFORM";
  public static final String CUSTOM_BINNING_PANEL_NO_BINS = "CUSTOM_BINNING_PANEL_NO_BINS";
  public static final String TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE_ABBR = "TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE_ABBR";
  public static final String TRANSFORMATION_TYPE_BINNING_AUTO = "TRANSFORMATION_TYPE_BINNING_AUTO";
  public static final String TRANSFORMATION_TYPE_NORMALIZATION_MANUAL = "TRANSFORMATION_TYPE_NORMALIZATION_MANUAL";
  public static final String ADD_TRANSFORMATION_MULTIPLE_ITEMS_SELECTED = "ADD_TRANSFORMATION_MULTIPLE_ITEMS_SELECTED";
  public static final String TRANSFORMATION_TYPE_OUTLIER_VALUE = "TRANSFORMATION_TYPE_OUTLIER_VALUE";
  public static final String OUTLIER_PERCENT_MISSING_ERROR = "OUTLIER_PERCENT_MISSING_ERROR";
  public static final String APPLY_TRANSFORMATION_WIZARD_STEP_ONE = "APPLY_TRANSFORMATION_WIZARD_STEP_ONE";
  public static final String ADD_TRANSFORMATION_DIALOG_BIN_COUNT = "ADD_TRANSFORMATION_DIALOG_BIN_COUNT";
  public static final String OUTLIER_STD_DEV_UPPER = "OUTLIER_STD_DEV_UPPER";
  public static final String ADD_TRANSFORMATION_DIALOG_ORIGINAL_COLUMN = "ADD_TRANSFORMATION_DIALOG_ORIGINAL_COLUMN";
  public static final String OUTLIER_VALUE_MISSING_ERROR = "OUTLIER_VALUE_MISSING_ERROR";
  public static final String TRANSFORMATION_TYPE_MISS_VALUES_STATS = "TRANSFORMATION_TYPE_MISS_VALUES_STATS";
  /**
   * Constants are ordinary public fields with no validation. Nothing in this class checks that a
   * key passed to the accessors is one of those declared here, so any string reaches the
   * superclass unchanged.
   */
  public static final String CUSTOM_TRANSFORMATION_DIALOG_OUT_OF_BOUNDS_BOUNDS = "CUSTOM_TRANSFORMATION_DIALOG_OUT_OF_BOUNDS_BOUNDS";
  public static final String APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_HEADER_EDIT_REVERT = "APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_HEADER_EDIT_REVERT";
  public static final String TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MAX = "TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MAX";
  public static final String APPLY_TRANSFORMATION_WIZARD_FAILURE_TITLE = "APPLY_TRANSFORMATION_WIZARD_FAILURE_TITLE";
  public static final String TRANSFORMATION_WIZ_COLUMNS_PAGE_VALIDATION_MESSAGE = "TRANSFORMATION_WIZ_COLUMNS_PAGE_VALIDATION_MESSAGE";
  public static final String OUTLIER_VALUE_ERROR = "OUTLIER_VALUE_ERROR";
  public static final String CUSTOM_BINNING_PANEL_BIN_NAMES = "CUSTOM_BINNING_PANEL_BIN_NAMES";
  public static final String CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_ERROR_DUPLICATE_NAME = "CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_ERROR_DUPLICATE_NAME";
  public static final String TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MEAN = "TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MEAN";
  public static final String CUSTOM_TRANSFORMATION_DIALOG_ERROR_TITLE = "CUSTOM_TRANSFORMATION_DIALOG_ERROR_TITLE";
  public static final String MAIN_TRANSFORMATION_DIALOG_SHOW_STATS = "MAIN_TRANSFORMATION_DIALOG_SHOW_STATS";
  public static final String EXISTING_COLUMN_TRANSFORMED_COLUMN = "EXISTING_COLUMN_TRANSFORMED_COLUMN";
  public static final String TOOLTIP_EXCLUDE_BIN_DEFINITION = "TOOLTIP_EXCLUDE_BIN_DEFINITION";
  public static final String ADD_TRANSFORMATION_DIALOG_UPDATE_WHEN_FINISHED = "ADD_TRANSFORMATION_DIALOG_UPDATE_WHEN_FINISHED";
  public static final String TOOLTIP_ADD_BIN_DEFINITION = "TOOLTIP_ADD_BIN_DEFINITION";
  public static final String TRANSFORMATION_TYPE_BINNING_EQW_DATE = "TRANSFORMATION_TYPE_BINNING_EQW_DATE";
  public static final String OUTLIER_COMMON_EDGE_VALUES = "OUTLIER_COMMON_EDGE_VALUES";
  public static final String ADD_TRANSFORMATION_DIALOG_INCOMPATIBLE_COLUMNS = "ADD_TRANSFORMATION_DIALOG_INCOMPATIBLE_COLUMNS";
  public static final String ADD_TRANSFORMATION_DIALOG_BINNING_TYPE = "ADD_TRANSFORMATION_DIALOG_BINNING_TYPE";
  public static final String ADD_TRANSFORMATION_DIALOG_ORIGINAL_SELECTED_COLUMNS = "ADD_TRANSFORMATION_DIALOG_ORIGINAL_SELECTED_COLUMNS";
  public static final String TRANSFORMATION_TYPE_BINNING = "TRANSFORMATION_TYPE_BINNING";
  public static final String TRANSFORMATION_TYPE_EXISTNG_COLUMN = "TRANSFORMATION_TYPE_EXISTNG_COLUMN";
  public static final String TRANSFORMATION_TYPE_MISS_VALUES_DATE = "TRANSFORMATION_TYPE_MISS_VALUES_DATE";
  public static final String ADD_TRANSFORMATION_DIALOG_MISSING_VALUES_VALUE = "ADD_TRANSFORMATION_DIALOG_MISSING_VALUES_VALUE";
  public static final String CUSTOM_TRANSFORMATION_TITLE = "CUSTOM_TRANSFORMATION_TITLE";
  public static final String CUSTOM_TRANSFORMATION_CATEGORIC_AVAILABLE_VALUES = "CUSTOM_TRANSFORMATION_CATEGORIC_AVAILABLE_VALUES";
  public static final String NORMALIZATION_TYPE = "NORMALIZATION_TYPE";
  public static final String CUSTOM_TRANSFORMATION_VALIDATION_SUCCESS = "CUSTOM_TRANSFORMATION_VALIDATION_SUCCESS";
  public static final String CUSTOM_BINNING_PANEL_BIN_VALUES = "CUSTOM_BINNING_PANEL_BIN_VALUES";
  public static final String TRANSFORMATION_TYPE_OUTLIER_ST_DEV_ABBR = "TRANSFORMATION_TYPE_OUTLIER_ST_DEV_ABBR";
  public static final String CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_DEFAUT_BIN_NAME_TEMPLATE_END = "CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_DEFAUT_BIN_NAME_TEMPLATE_END";
  public static final String TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE_ABBR = "TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE_ABBR";
  public static final String STATISTIC_TAB_COLUMN_STATISTICS = "STATISTIC_TAB_COLUMN_STATISTICS";
  public static final String ADD_TRANSFORMATION_LOADING = "ADD_TRANSFORMATION_LOADING";
  public static final String REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE = "REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE";
  public static final String OUTLIER_MAIN_TYPE = "OUTLIER_MAIN_TYPE";
  public static final String ADD_TRANSFORMATION_DIALOG_ERROR_OTHER_MISSING = "ADD_TRANSFORMATION_DIALOG_ERROR_OTHER_MISSING";
  /**
   * TRANSFORMATION_TYPE_CUSTOM is the stem of longer keys such as
   * TRANSFORMATION_TYPE_CUSTOM_CATEGORICAL and TRANSFORMATION_TYPE_CUSTOM_EXPRESSION. Each of
   * these is still looked up as a whole string, never by stem.
   */
  public static final String TRANSFORMATION_TYPE_CUSTOM = "TRANSFORMATION_TYPE_CUSTOM";
  public static final String OUTLIER_PERCENT_LOWER = "OUTLIER_PERCENT_LOWER";
  public static final String CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_ASSIGNMENTS = "CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_ASSIGNMENTS";
  public static final String DATEPICKER_TIME_ZONE = "DATEPICKER_TIME_ZONE";
  public static final String DATEPICKER_PM = "DATEPICKER_PM";
  public static final String REFRESHING_STATISTICS = "REFRESHING_STATISTICS";
  public static final String TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE = "TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE";
  public static final String TOOLTIP_INCLUDE_BIN_DEFINITION = "TOOLTIP_INCLUDE_BIN_DEFINITION";
  public static final String NORMALIZATION_VALUE_MISSING_ERROR = "NORMALIZATION_VALUE_MISSING_ERROR";
  public static final String CUSTOM_BINNING_PANEL_STATUS_LOADING = "CUSTOM_BINNING_PANEL_STATUS_LOADING";
  public static final String XFROM_NODE_PROPERTIES_TRANSACTION_NAME = "XFROM_NODE_PROPERTIES_TRANSACTION_NAME";
  public static final String ADD_TRANSFORMATION_NO_DATA = "ADD_TRANSFORMATION_NO_DATA";
  public static final String APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_HEADER_ADD = "APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_HEADER_ADD";
  public static final String ADD_TRANSFORMATION_DIALOG_BIN_LABLES = "ADD_TRANSFORMATION_DIALOG_BIN_LABLES";
  /**
   * ADD_TRANSFORMATION_DIALOG_ERROR_MSG pairs by name with ADD_TRANSFORMATION_DIALOG_ERROR_TITLE,
   * declared earlier. As with the other title and message keys, each pair is fetched with two
   * calls.
   */
  public static final String ADD_TRANSFORMATION_DIALOG_ERROR_MSG = "ADD_TRANSFORMATION_DIALOG_ERROR_MSG";
  /**
   * The bundle name equals this class's fully qualified name, so the base name is the same package
   * and simple name as the class. Being a compile-time constant, it already holds its value when
   * INSTANCE's constructor reads it during static initialization. If it were computed at run time
   * and declared after INSTANCE, the constructor would receive null.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.transformations.XformDialogsLrb";
  /**
   * The single instance is built eagerly when the class initializes. The JVM locks class
   * initialization, so concurrent first callers still see exactly one instance. Reading a key
   * constant does not trigger that initialization, because the constant's value is inlined; the
   * first call to a static method does.
   */
  private static final XformDialogsLrb INSTANCE = new XformDialogsLrb();

  /**
   * Private, so code outside this class cannot create a second instance. It passes this class's
   * own class loader explicitly instead of leaving the superclass to choose one, which ties
   * resource lookup to the loader that loaded XformDialogsLrb.
   */
  private XformDialogsLrb() {
    super(BUNDLE_NAME,  XformDialogsLrb.class.getClassLoader());
  }

  /**
   * Returns the resource string identified by {@code s}.
   * @return a String.
   */
  public static String getString(String s) {
    // All string lookups funnel through this one line: get calls getString, and getString hands
    // the key unchanged to the shared instance. A change to how strings are resolved therefore
    // only needs to be made in getStringImpl.
    return INSTANCE.getStringImpl(s);
  }

  /**
   * Returns the resource string identified by {@code s}.
   * @return a String.
   */
  public static String get(String s) {
    // Adds nothing beyond a call through getString, so get(k) and getString(k) always reach the
    // same getStringImpl call with the same key.
    return getString(s);
  }

  /**
   * Returns the resource Image identified by {@code propKey}.
   * @return an Image.
   * @param propKey the key for the required resource.
   */
  public static Image getImage(String propKey) {
    // Uses the same shared instance as the string lookups but goes through getImageImpl. None of
    // the key constants above has IMAGE in its name, so callers pass their own key string here.
    return INSTANCE.getImageImpl(propKey);
  }

  /**
   * Returns the resource Icon identified by {@code propKey}.
   * @return an Icon.
   * @param propKey the key for the required resource.
   */
  public static Icon getIcon(String propKey) {
    // Same forwarding pattern as getImage, through getIconImpl on the shared instance. The key
    // text arrives exactly as the caller wrote it.
    return INSTANCE.getIconImpl(propKey);
  }

  /**
   * Returns the resource Integer identified by {@code propKey}.
   * @return an Integer.
   * @param propKey the key for the required resource.
   */
  public static Integer getInteger(String propKey) {
    // The return type is the boxed Integer, so callers that unbox it into an int depend on
    // getIntegerImpl returning a non-null value for that key.
    return INSTANCE.getIntegerImpl(propKey);
  }

  /**
   * Returns the formatted resource string identified by {@code propKey}.
   * @return a formatted String.
   */
  public static String format(String propKey, Object... parameters) {
    // Java packs the trailing arguments into an Object array before the call. For example,
    // format(k, "A", 3) passes an array of length 2, and format(k) passes an empty array rather
    // than null. A single Object[] argument becomes the parameters array itself and is not wrapped
    // in another array.
    return INSTANCE.formatImpl(propKey, parameters);
  }
}
