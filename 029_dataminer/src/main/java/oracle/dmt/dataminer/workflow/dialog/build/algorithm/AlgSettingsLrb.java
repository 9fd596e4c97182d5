/*
 * Holds the lookup keys for the algorithm-settings text as string constants. It also offers static
 * methods that turn a key into a string, formatted text, an image, an icon or an integer. Every
 * static method forwards to one shared instance, built when the class is initialized, whose
 * constructor passes a package-qualified base name and this class's loader to MessagesBase. The
 * actual resolution is done by the inherited ...Impl methods. Callers just pass a constant to a
 * static method; no setup call or order of calls is needed.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * The constructor is private, so INSTANCE is the only object of this type. The class adds no
 * lookup logic of its own: it only names keys and routes each static call to the matching
 * inherited method.
 */
public class AlgSettingsLrb extends MessagesBase
{
  /**
   * Each constant's value is the same text as its name, so the lookup uses exactly that text as
   * its key. Changing a value without changing the matching entry the resolver reads breaks that
   * key. These are compile-time constants, so the compiler copies them into the calling classes,
   * and reading one does not initialize this class or create INSTANCE.
   */
  public static final String KMNS_CONV_TOLERANCE = "KMNS_CONV_TOLERANCE";
  public static final String DT_TREE_TERM_MINREC_NODE = "DT_TREE_TERM_MINREC_NODE";
  public static final String COST_MATRIX_WEIGHT_APPLY = "COST_MATRIX_WEIGHT_APPLY";
  /**
   * Keys ending in _NULL form an SVMS_ family next to SVMS_COMPLEXITY_FACTOR_NULL,
   * SVMS_OUTLIER_RATE_NULL and SVMS_COMPLEXITY_CACHE_SIZE_NULL. When adding another setting of
   * that family, follow the same suffix so related keys stay easy to find.
   */
  public static final String SVMS_COMPLEXITY_STD_DEV_NULL = "SVMS_COMPLEXITY_STD_DEV_NULL";
  public static final String ASSO_MAX_RULE_LENGTH_INVALID = "ASSO_MAX_RULE_LENGTH_INVALID";
  public static final String NABS_SINGLETON_THRESHOLD_OUT_OF_RANGE = "NABS_SINGLETON_THRESHOLD_OUT_OF_RANGE";
  public static final String PRIORS_PANEL_VALUE_REGENERATE = "PRIORS_PANEL_VALUE_REGENERATE";
  public static final String GLM_REFERENCE_SELECT_TARGET = "GLM_REFERENCE_SELECT_TARGET";
  public static final String OCLT_MAX_BUFFER_TIP = "OCLT_MAX_BUFFER_TIP";
  public static final String LOADING_SETTINGS_STATUS = "LOADING_SETTINGS_STATUS";
  /**
   * Title and body keys are paired by suffix, but the body suffix varies: this pair uses _TITLE
   * and _MSG, while MODEL_SETTINGS_VIEWER_FAILURE uses _TITLE and _MESG. When searching for a
   * message that belongs to a title, look for both endings.
   */
  public static final String GLMS_ROW_DIAGNOSTIC_TABLE_UNEXPECTED_ERROR_TITLE = "GLMS_ROW_DIAGNOSTIC_TABLE_UNEXPECTED_ERROR_TITLE";
  public static final String MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM_CREATE = "MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM_CREATE";
  /**
   * KMNS_ keys come in families of a base key, a _TIP key and an _INVALID key, as in
   * KMNS_ITERATIONS, KMNS_ITERATIONS_TIP and KMNS_ITERATIONS_INVALID. A new setting of this kind
   * normally needs all three entries on both sides of the lookup.
   */
  public static final String KMNS_ITERATIONS = "KMNS_ITERATIONS";
  public static final String KMNS_CONV_TOLERANCE_INVALID = "KMNS_CONV_TOLERANCE_INVALID";
  public static final String KMNS_DISTANCE_EUCLIDEAN = "KMNS_DISTANCE_EUCLIDEAN";
  public static final String GLMS_ROW_DIAGNOSTIC_TABLE_UNEXPECTED_ERROR_MSG = "GLMS_ROW_DIAGNOSTIC_TABLE_UNEXPECTED_ERROR_MSG";
  public static final String GLM_REFERENCE_CLASS_NAME = "GLM_REFERENCE_CLASS_NAME";
  public static final String GLMS_REFERENCE_CLASS_LOADING = "GLMS_REFERENCE_CLASS_LOADING";
  public static final String MODEL_SETTINGS_VIEWER_FAILURE_MESG = "MODEL_SETTINGS_VIEWER_FAILURE_MESG";
  public static final String NMFS_NUM_ITERATIONS_TOOLTIP = "NMFS_NUM_ITERATIONS_TOOLTIP";
  public static final String PAIRWISE_THRESHOLD_TIP = "PAIRWISE_THRESHOLD_TIP";
  public static final String SVMS_CONV_POSITIVE_VALUE_TOOLTIP = "SVMS_CONV_POSITIVE_VALUE_TOOLTIP";
  public static final String NMFS_CONV_TOLERANCE_TOOLTIP = "NMFS_CONV_TOLERANCE_TOOLTIP";
  public static final String MODEL_SETTINGS_CHK_BOX_STDEV = "MODEL_SETTINGS_CHK_BOX_STDEV";
  public static final String GLMS_REFERENCE_CLASS_DLG_TARGET = "GLMS_REFERENCE_CLASS_DLG_TARGET";
  public static final String ASSO_MIN_SUPPORT = "ASSO_MIN_SUPPORT";
  public static final String DT_TREE_TERM_MINREC_SPLIT_INVALID = "DT_TREE_TERM_MINREC_SPLIT_INVALID";
  public static final String KMNS_NUM_BINS_TIP = "KMNS_NUM_BINS_TIP";
  public static final String OCLT_MAX_BUFFER = "OCLT_MAX_BUFFER";
  public static final String SVMS_SYSTEM_DEFAULT = "SVMS_SYSTEM_DEFAULT";
  public static final String GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_MSG = "GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_MSG";
  /**
   * COST_MATRIX_ and COST_BENEFIT_ keys run in parallel sets: a weighting description, a dialog
   * title, a dialog description and target-table column headers. A change to one set's layout
   * usually calls for checking its counterpart.
   */
  public static final String COST_MATRIX_WEIGHTING_DESCRIPTION = "COST_MATRIX_WEIGHTING_DESCRIPTION";
  public static final String SVMS_LINEAR = "SVMS_LINEAR";
  public static final String COST_MATRIX_DIALOG_TITLE = "COST_MATRIX_DIALOG_TITLE";
  public static final String OCLT_SENSITIVITY_TIP = "OCLT_SENSITIVITY_TIP";
  public static final String MODEL_SETTINGS_KERNEL_FUNCTION = "MODEL_SETTINGS_KERNEL_FUNCTION";
  public static final String COST_BENEFIT_MATRIX_TARGET_TABLE_TITLE = "COST_BENEFIT_MATRIX_TARGET_TABLE_TITLE";
  public static final String MODEL_PROPERTY_DIALOG_DESCRIPTION = "MODEL_PROPERTY_DIALOG_DESCRIPTION";
  public static final String SVMS_COMPLEXITY_FACTOR_NULL = "SVMS_COMPLEXITY_FACTOR_NULL";
  public static final String DT_TREE_IMPURITY_GINI = "DT_TREE_IMPURITY_GINI";
  public static final String COST_MATRIX_SETTINGS_EMPTY = "COST_MATRIX_SETTINGS_EMPTY";
  public static final String COST_BENEFIT_TARGET_TABLE_SECOND_COLUMN = "COST_BENEFIT_TARGET_TABLE_SECOND_COLUMN";
  public static final String KMNS_MIN_PCT_ATTR_SUPPORT_TIP = "KMNS_MIN_PCT_ATTR_SUPPORT_TIP";
  public static final String MODEL_SETTINGS_CACHE_SIZE = "MODEL_SETTINGS_CACHE_SIZE";
  public static final String GLM_MISSING_VALUES_COLUMN_MEAN_MODE = "GLM_MISSING_VALUES_COLUMN_MEAN_MODE";
  /**
   * DT_TREE_TERM_ keys follow the same triple pattern as the KMNS_ ones but end in _TOOLTIP rather
   * than _TIP. An example is DT_TREE_TERM_MINPCT_SPLIT with DT_TREE_TERM_MINPCT_SPLIT_INVALID and
   * DT_TREE_TERM_MINPCT_SPLIT_TOOLTIP. Match the suffix to the family when adding keys.
   */
  public static final String DT_TREE_TERM_MINPCT_SPLIT = "DT_TREE_TERM_MINPCT_SPLIT";
  public static final String NMFS_CONV_TOLERANCE = "NMFS_CONV_TOLERANCE";
  public static final String DT_TREE_TERM_MAX_DEPTH_INVALID = "DT_TREE_TERM_MAX_DEPTH_INVALID";
  public static final String SVMS_GAUSSIAN = "SVMS_GAUSSIAN";
  public static final String PERFORMANCE_PRIORS_BORDER_TITLE = "PERFORMANCE_PRIORS_BORDER_TITLE";
  public static final String GLM_MISSING_VALUES_COLUMN_LABEL = "GLM_MISSING_VALUES_COLUMN_LABEL";
  /**
   * Regenerate keys also come with a _CONFIRM partner here and for the priors panel, as in
   * PRIORS_PANEL_VALUE_REGENERATE and PRIORS_PANEL_VALUE_REGENERATE_CONFIRM. Adding one without
   * its partner leaves that lookup without text.
   */
  public static final String PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE_CONFIRM = "PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE_CONFIRM";
  public static final String FEAT_NUM_FEATURES = "FEAT_NUM_FEATURES";
  public static final String SVMS_OUTLIER_RATE_NULL = "SVMS_OUTLIER_RATE_NULL";
  public static final String OCLT_MAX_BUFFER_INVALID = "OCLT_MAX_BUFFER_INVALID";
  public static final String FEAT_NUM_FEATURES_INVALID = "FEAT_NUM_FEATURES_INVALID";
  public static final String DT_TREE_TERM_MINPCT_NODE_INVALID = "DT_TREE_TERM_MINPCT_NODE_INVALID";
  public static final String SVMS_CONV_TOLERANCE_TOOLTIP = "SVMS_CONV_TOLERANCE_TOOLTIP";
  public static final String ASSO_MAX_RULE_LENGTH_TOOLTIP = "ASSO_MAX_RULE_LENGTH_TOOLTIP";
  public static final String MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM = "MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM";
  public static final String NMFS_RANDOM_SEED = "NMFS_RANDOM_SEED";
  public static final String COST_BENEFIT_DIALOG_BENEFIT_LBL = "COST_BENEFIT_DIALOG_BENEFIT_LBL";
  public static final String KMNS_ITERATIONS_TIP = "KMNS_ITERATIONS_TIP";
  public static final String PRIORS_PANEL_USE_PRIORS_FOR_MODEL_BUILD = "PRIORS_PANEL_USE_PRIORS_FOR_MODEL_BUILD";
  public static final String COST_BENEFIT_WEIGHTING_DESCRIPTION = "COST_BENEFIT_WEIGHTING_DESCRIPTION";
  public static final String GLM_MISSING_VALUES_COLUMN_DELETE_ROW = "GLM_MISSING_VALUES_COLUMN_DELETE_ROW";
  public static final String GLM_CONFIDENCE_LEVEL_INVALID = "GLM_CONFIDENCE_LEVEL_INVALID";
  public static final String MODEL_PROPERTY_DLG_PERFORMANCE_NATURAL = "MODEL_PROPERTY_DLG_PERFORMANCE_NATURAL";
  public static final String NMFS_NUM_ITERATIONS = "NMFS_NUM_ITERATIONS";
  public static final String GLMS_REFERENCE_CLASS_DLG_AUTO = "GLMS_REFERENCE_CLASS_DLG_AUTO";
  public static final String DT_TREE_TERM_MINREC_SPLIT_TOOLTIP = "DT_TREE_TERM_MINREC_SPLIT_TOOLTIP";
  public static final String COST_BENEFIT_DIALOG_TITLE = "COST_BENEFIT_DIALOG_TITLE";
  public static final String PERFORMANCE_WEIGHTS_GENERATE_BUTTON = "PERFORMANCE_WEIGHTS_GENERATE_BUTTON";
  public static final String NABS_PAIRWISE_THRESHOLD_OUT_OF_RANGE = "NABS_PAIRWISE_THRESHOLD_OUT_OF_RANGE";
  public static final String GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_TITLE = "GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_TITLE";
  public static final String GLMS_ROW_DIAGNOSTIC_TABLE_GEN_DESC = "GLMS_ROW_DIAGNOSTIC_TABLE_GEN_DESC";
  public static final String GLM_RIDGE_VALUE_INVALID = "GLM_RIDGE_VALUE_INVALID";
  public static final String SYSTEM_DETERMINED = "SYSTEM_DETERMINED";
  public static final String PERFORMANCE_WEIGHTS_WEIGHT_VALUE = "PERFORMANCE_WEIGHTS_WEIGHT_VALUE";
  public static final String DT_TREE_TERM_MAX_DEPTH_TOOLTIP = "DT_TREE_TERM_MAX_DEPTH_TOOLTIP";
  public static final String KMNS_DISTANCE_COSINE = "KMNS_DISTANCE_COSINE";
  public static final String DT_TREE_TERM_MINPCT_SPLIT_INVALID = "DT_TREE_TERM_MINPCT_SPLIT_INVALID";
  public static final String COST_MATRIX_MATRIX_TARGET_TABLE_FIRST_COLUMN = "COST_MATRIX_MATRIX_TARGET_TABLE_FIRST_COLUMN";
  public static final String COST_BENEFIT_DIALOG_DESCRIPTION = "COST_BENEFIT_DIALOG_DESCRIPTION";
  public static final String GLM_DIAGNOSTIC_TABLE_NAME_INVALID = "GLM_DIAGNOSTIC_TABLE_NAME_INVALID";
  public static final String CLUS_NUM_CLUSTERS_INVALID = "CLUS_NUM_CLUSTERS_INVALID";
  public static final String DT_TREE_IMPURITY_ENTROPY = "DT_TREE_IMPURITY_ENTROPY";
  public static final String ASSO_MIN_CONFIDENCE = "ASSO_MIN_CONFIDENCE";
  public static final String COST_MATRIX_DIALOG_DESCRIPTION = "COST_MATRIX_DIALOG_DESCRIPTION";
  public static final String KMNS_NUM_BINS_INVALID = "KMNS_NUM_BINS_INVALID";
  public static final String KMNS_SPLIT_CRITERION = "KMNS_SPLIT_CRITERION";
  public static final String COST_MATRIX_FP_DEFINITION = "COST_MATRIX_FP_DEFINITION";
  public static final String ALGORITHM_SETTINGS_ERROR_TITLE = "ALGORITHM_SETTINGS_ERROR_TITLE";
  public static final String DT_TREE_TERM_MINREC_NODE_INVALID = "DT_TREE_TERM_MINREC_NODE_INVALID";
  public static final String GLM_RIDGE_VALUE_SYSTEM = "GLM_RIDGE_VALUE_SYSTEM";
  public static final String GLM_RIDGE_VALUE_USER = "GLM_RIDGE_VALUE_USER";
  public static final String DT_TREE_TERM_MAX_DEPTH = "DT_TREE_TERM_MAX_DEPTH";
  public static final String FEAT_NUM_FEATURES_TOOLTIP = "FEAT_NUM_FEATURES_TOOLTIP";
  public static final String DT_TREE_TERM_MINPCT_NODE_TOOLTIP = "DT_TREE_TERM_MINPCT_NODE_TOOLTIP";
  public static final String KMNS_MIN_PCT_ATTR_SUPPORT = "KMNS_MIN_PCT_ATTR_SUPPORT";
  public static final String KMNS_BLOCK_GROWTH_INVALID = "KMNS_BLOCK_GROWTH_INVALID";
  public static final String KMNS_BLOCK_GROWTH = "KMNS_BLOCK_GROWTH";
  public static final String KMNS_MIN_PCT_ATTR_SUPPORT_INVALID = "KMNS_MIN_PCT_ATTR_SUPPORT_INVALID";
  public static final String GLM_ENABLE_RIDGE_REGRESSION = "GLM_ENABLE_RIDGE_REGRESSION";
  public static final String CLUS_NUM_CLUSTERS = "CLUS_NUM_CLUSTERS";
  public static final String GLM_REFERENCE_CLASS_NAME_EDIT = "GLM_REFERENCE_CLASS_NAME_EDIT";
  public static final String PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE = "PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE";
  public static final String GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES = "GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES";
  public static final String SINGLTETON_THRESHOLD = "SINGLTETON_THRESHOLD";
  public static final String KMNS_ITERATIONS_INVALID = "KMNS_ITERATIONS_INVALID";
  public static final String MODEL_SETTINGS_OUTLIERS_RATE = "MODEL_SETTINGS_OUTLIERS_RATE";
  public static final String ASSO_MAX_RULE_LENGTH = "ASSO_MAX_RULE_LENGTH";
  public static final String SVMS_COMPLEXITY_CACHE_SIZE_NULL = "SVMS_COMPLEXITY_CACHE_SIZE_NULL";
  public static final String ASSO_MIN_CONFIDENCE_INVALID = "ASSO_MIN_CONFIDENCE_INVALID";
  public static final String GLM_CONFIDENCE_LEVEL_TOOLTIP = "GLM_CONFIDENCE_LEVEL_TOOLTIP";
  public static final String MODEL_SETTINGS_VIEWER_FAILURE_TITLE = "MODEL_SETTINGS_VIEWER_FAILURE_TITLE";
  public static final String GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES = "GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES";
  public static final String PAIRWISE_THRESHOLD = "PAIRWISE_THRESHOLD";
  public static final String MODEL_SETTINGS_ACTIVE_LEARNING = "MODEL_SETTINGS_ACTIVE_LEARNING";
  public static final String COST_MATRIX_MATRIX_TARGET_TABLE_TITLE = "COST_MATRIX_MATRIX_TARGET_TABLE_TITLE";
  public static final String KMNS_BLOCK_GROWTH_TIP = "KMNS_BLOCK_GROWTH_TIP";
  public static final String PERFORMANCE_WEIGHTS_FAILURE_TITLE = "PERFORMANCE_WEIGHTS_FAILURE_TITLE";
  public static final String COST_MATRIX_MATRIX_TARGET = "COST_MATRIX_MATRIX_TARGET";
  public static final String GLM_RIDGE_VALUE_TOOLTIP = "GLM_RIDGE_VALUE_TOOLTIP";
  public static final String ASSO_MIN_SUPPORT_INVALID = "ASSO_MIN_SUPPORT_INVALID";
  public static final String COST_BENEFIT_DIALOG_DETAILED_DESCRIPTION = "COST_BENEFIT_DIALOG_DETAILED_DESCRIPTION";
  public static final String MODEL_PROPERTY_DIALOG_TITLE = "MODEL_PROPERTY_DIALOG_TITLE";
  public static final String DT_TREE_TERM_MINPCT_SPLIT_TOOLTIP = "DT_TREE_TERM_MINPCT_SPLIT_TOOLTIP";
  public static final String COST_MATRIX_FN_DEFINITION = "COST_MATRIX_FN_DEFINITION";
  public static final String COST_MATRIX_MATRIX_NOTE = "COST_MATRIX_MATRIX_NOTE";
  public static final String GLMS_REFERENCE_CLASS_NAME_DIALOG_FAILED = "GLMS_REFERENCE_CLASS_NAME_DIALOG_FAILED";
  public static final String GLMS_REFERENCE_CLASS_NAME_DIALOG_TITLE = "GLMS_REFERENCE_CLASS_NAME_DIALOG_TITLE";
  public static final String MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY = "MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY";
  public static final String CLUS_NUM_CLUSTERS_TOOLTIP = "CLUS_NUM_CLUSTERS_TOOLTIP";
  public static final String SVMS_SVMS_OUTLIER_RATE_TOOLTIP = "SVMS_SVMS_OUTLIER_RATE_TOOLTIP";
  public static final String MODEL_PROPERTY_DLG_PERFORMANCE_BALANCED = "MODEL_PROPERTY_DLG_PERFORMANCE_BALANCED";
  public static final String COST_BENEFIT_TARGET_TABLE_FIRST_COLUMN = "COST_BENEFIT_TARGET_TABLE_FIRST_COLUMN";
  public static final String GLMS_REFERENCE_CLASS_DLG_TARGET_VALUE = "GLMS_REFERENCE_CLASS_DLG_TARGET_VALUE";
  public static final String DT_TREE_TERM_MINREC_NODE_TOOLTIP = "DT_TREE_TERM_MINREC_NODE_TOOLTIP";
  public static final String KMNS_NUM_BINS = "KMNS_NUM_BINS";
  public static final String GLM_RIDGE_VALUE = "GLM_RIDGE_VALUE";
  public static final String KMNS_SPLIT_CRITERION_SIZE = "KMNS_SPLIT_CRITERION_SIZE";
  public static final String DT_HOMOGENITY_METRIC = "DT_HOMOGENITY_METRIC";
  public static final String NMFS_NUM_ITERATIONS_INVALID = "NMFS_NUM_ITERATIONS_INVALID";
  public static final String SINGLTETON_THRESHOLD_TIP = "SINGLTETON_THRESHOLD_TIP";
  public static final String MODEL_SETTINGS_COMPLEXITY_FACTOR = "MODEL_SETTINGS_COMPLEXITY_FACTOR";
  public static final String PERFORMANCE_WEIGHTS_TARGET_VALUE_GENERATE_FAILURE = "PERFORMANCE_WEIGHTS_TARGET_VALUE_GENERATE_FAILURE";
  public static final String KMNS_CONV_TOLERANCE_TIP = "KMNS_CONV_TOLERANCE_TIP";
  public static final String MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM_EDIT = "MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM_EDIT";
  public static final String NMFS_CONV_TOLERANCE_INVALID = "NMFS_CONV_TOLERANCE_INVALID";
  public static final String DT_TREE_TERM_MINPCT_NODE = "DT_TREE_TERM_MINPCT_NODE";
  public static final String OCLT_SENSITIVITY_INVALID = "OCLT_SENSITIVITY_INVALID";
  public static final String NMFS_SPECIFY_NUM_FEATURES = "NMFS_SPECIFY_NUM_FEATURES";
  public static final String OCLT_SENSITIVITY = "OCLT_SENSITIVITY";
  public static final String ALGORITHM_SETTINGS_TITLE = "ALGORITHM_SETTINGS_TITLE";
  public static final String GLM_PRODUCE_VIF = "GLM_PRODUCE_VIF";
  public static final String GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_APP_ERROR = "GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_APP_ERROR";
  public static final String KMNS_DISTANCE = "KMNS_DISTANCE";
  public static final String GLMS_ROW_DIAGNOSTIC_TABLE_GEN_TITLE = "GLMS_ROW_DIAGNOSTIC_TABLE_GEN_TITLE";
  public static final String GLM_CONFIDENCE_LEVEL = "GLM_CONFIDENCE_LEVEL";
  public static final String MODEL_SETTINGS_TOLERANCE_VALUE = "MODEL_SETTINGS_TOLERANCE_VALUE";
  public static final String DT_TREE_TERM_MINREC_SPLIT = "DT_TREE_TERM_MINREC_SPLIT";
  public static final String PRIORS_PANEL_VALUE_REGENERATE_CONFIRM = "PRIORS_PANEL_VALUE_REGENERATE_CONFIRM";
  public static final String GLM_DIAGNOSTIC_TABLE_NAME = "GLM_DIAGNOSTIC_TABLE_NAME";
  public static final String COST_MATRIX_MATRIX_TARGET_TOOLTIP = "COST_MATRIX_MATRIX_TARGET_TOOLTIP";
  public static final String GLMS_REFERENCE_CLASS_DLG_CUSTOM = "GLMS_REFERENCE_CLASS_DLG_CUSTOM";
  public static final String PERFORMANCE_WEIGHTS_BORDER_TITLE = "PERFORMANCE_WEIGHTS_BORDER_TITLE";
  public static final String ASSO_MIN_CONFIDENCE_TOOLTIP = "ASSO_MIN_CONFIDENCE_TOOLTIP";
  public static final String KMNS_DISTANCE_FAST_COSINE = "KMNS_DISTANCE_FAST_COSINE";
  public static final String ASSO_MIN_SUPPORT_TOOLTIP = "ASSO_MIN_SUPPORT_TOOLTIP";
  public static final String SVMS_CONV_TOLERANCE_OUT_OF_RANGE = "SVMS_CONV_TOLERANCE_OUT_OF_RANGE";
  public static final String GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES_DETAILS = "GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES_DETAILS";
  public static final String SVMS_SVMS_OUTLIER_RATE_OUT_OF_RANGE = "SVMS_SVMS_OUTLIER_RATE_OUT_OF_RANGE";
  public static final String GLM_ROW_WIGHTS_COLUMN_LABEL = "GLM_ROW_WIGHTS_COLUMN_LABEL";
  public static final String GLM_ROW_WEIGHT_COLUMN_NAME_EMPTY = "GLM_ROW_WEIGHT_COLUMN_NAME_EMPTY";
  public static final String COST_MATRIX_SETTINGS_DIALOG_DETAILED_DESCRIPTION = "COST_MATRIX_SETTINGS_DIALOG_DETAILED_DESCRIPTION";
  public static final String PERFORMANCE_WEIGHTS_TARGET_VALUE = "PERFORMANCE_WEIGHTS_TARGET_VALUE";
  public static final String KMNS_SPLIT_CRITERION_VARIANCE = "KMNS_SPLIT_CRITERION_VARIANCE";
  /**
   * This holds the same literal the constructor passes to MessagesBase. The constructor spells the
   * string out instead of reading this field, so renaming the bundle means updating both places.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.build.algorithm.AlgSettingsLrb";
  /**
   * Created during class initialization, which the JVM runs once, and thread-safely, on the first
   * call to any static method here. Every static method goes through this one object, so whatever
   * MessagesBase sets up in its constructor is shared by all callers in the class loader.
   */
  private static final AlgSettingsLrb INSTANCE = new AlgSettingsLrb();

  /**
   * The first argument is the base name MessagesBase receives, and the second is this class's own
   * loader rather than one picked by a caller. The loader therefore depends only on where this
   * class was loaded from.
   */
  private AlgSettingsLrb()
  {
    super("oracle.dmt.dataminer.workflow.dialog.build.algorithm.AlgSettingsLrb", AlgSettingsLrb.class.getClassLoader());
  }

  /**
   * Returns what the inherited getStringImpl yields for the key on the shared instance. What
   * happens for a key with no entry, or for null, is decided inside getStringImpl, not here.
   */
  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Shorter alias: it calls getString, which calls getStringImpl, so both names always give the
   * same result for the same key.
   */
  public static String get(String key)
  {
    return getString(key);
  }

  /**
   * Uses the same single-instance path as getString but resolves through getImageImpl and returns
   * a java.awt.Image. Any key lookup rules are those of the inherited method.
   */
  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Varargs call forms: format(KEY, a, b) passes new Object[]{a, b}, format(KEY) passes an empty
   * array, and format(KEY, (Object[]) null) passes null itself. In every case the array reference
   * reaches formatImpl as given, and the result comes straight from that call.
   */
  public static String format(String key, Object... values)
  {
    return INSTANCE.formatImpl(key, values);
  }

  /**
   * Returns a Swing Icon from getIconImpl, as distinct from the AWT Image that getImage returns.
   * Both take a key of the same kind and go through the shared instance.
   */
  public static Icon getIcon(String key)
  {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * The result is a boxed Integer taken from getIntegerImpl, so the type allows null. Assigning it
   * to an int without a null check throws NullPointerException if null comes back.
   */
  public static Integer getInteger(String key)
  {
    return INSTANCE.getIntegerImpl(key);
  }
}
