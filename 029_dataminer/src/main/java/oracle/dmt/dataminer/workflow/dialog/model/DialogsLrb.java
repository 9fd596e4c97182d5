/*
 * Supplies localized dialog text, images, icons and integers by key for the model node, model
 * chooser, cost matrix, cost benefit, target values and algorithm settings dialogs. Each public
 * constant is a key string. Callers pass a key to a static accessor such as getString or format,
 * which forwards it to the single shared instance built when the class initializes. That instance
 * is created through the MessagesBase constructor with this class's bundle base name and class
 * loader, so every accessor reads from the same bundle. No call order is required, because the
 * instance exists before any static method here can run.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Holds only key constants and static forwarders. The inherited Impl methods do all the lookup
 * work, so changing how text is resolved means changing MessagesBase, not this class.
 */
public class DialogsLrb extends MessagesBase {
    /**
     * Each constant's value spells the same as its name, so the Java field and the bundle entry
     * share one spelling. Lookups use the string value, not the field name, so a value edited
     * without the matching bundle entry makes the key resolve to a different entry.
     */
    public static final String MODEL_NODE_MODEL_FUNCTION = "MODEL_NODE_MODEL_FUNCTION";
    public static final String ALGORITHM_SETTINGS_TITLE = "ALGORITHM_SETTINGS_TITLE";

    /**
     * GLM keys cover the reference class, confidence level, ridge value, missing value handling
     * and row weights. Several come as a label plus an _INVALID or _TOOLTIP companion, for example
     * GLM_CONFIDENCE_LEVEL with GLM_CONFIDENCE_LEVEL_INVALID and GLM_CONFIDENCE_LEVEL_TOOLTIP.
     */
    public static final String GLM_REFERENCE_CLASS_NAME_DEFAULT = "GLM_REFERENCE_CLASS_NAME_DEFAULT";

    /**
     * Each of the five DT_TREE_TERM settings has three keys: a bare label, a _TOOLTIP and an
     * _INVALID. The five settings are MINREC_SPLIT, MINPCT_SPLIT, MINREC_NODE, MINPCT_NODE and
     * MAX_DEPTH, so a new termination setting would follow the same three-key pattern.
     */
    public static final String DT_TREE_TERM_MINREC_SPLIT = "DT_TREE_TERM_MINREC_SPLIT";
    /**
     * Cost benefit dialog keys are scattered through the list rather than grouped. They include
     * the title, the short and detailed descriptions, the benefit label and the two target table
     * column headings.
     */
    public static final String COST_BENEFIT_DIALOG_TITLE = "COST_BENEFIT_DIALOG_TITLE";
    public static final String COST_MATRIX_FN_DEFINITION = "COST_MATRIX_FN_DEFINITION";
    public static final String MODEL_NODE_CHOOSER_DIALOG_TITLE = "MODEL_NODE_CHOOSER_DIALOG_TITLE";

    /**
     * Model chooser progress text comes in TITLE and DESC pairs. This one pairs with
     * MODEL_NODE_CHOOSER_VALIDATING_COMPATIBILITY_DESC, and the loading target values keys follow
     * the same TITLE/DESC scheme.
     */
    public static final String MODEL_NODE_CHOOSER_VALIDATING_COMPATIBILITY_TITLE = "MODEL_NODE_CHOOSER_VALIDATING_COMPATIBILITY_TITLE";
    public static final String GLMS_REFERENCE_CLASS_DLG_AUTO = "GLMS_REFERENCE_CLASS_DLG_AUTO";
    public static final String GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_TITLE = "GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_TITLE";

    public static final String DT_TREE_TERM_MINPCT_SPLIT_INVALID = "DT_TREE_TERM_MINPCT_SPLIT_INVALID";

    public static final String MODEL_NODE_CHOOSER_LOADING_TARGET_VALUES_DESC = "MODEL_NODE_CHOOSER_LOADING_TARGET_VALUES_DESC";

    public static final String MODEL_NODE_COMMENTS = "MODEL_NODE_COMMENTS";

    public static final String GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES_DETAILS = "GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES_DETAILS";
    public static final String COST_MATRIX_MATRIX_NOTE = "COST_MATRIX_MATRIX_NOTE";

    /**
     * SINGLTETON_THRESHOLD pairs with SINGLTETON_THRESHOLD_TIP, just as PAIRWISE_THRESHOLD pairs
     * with PAIRWISE_THRESHOLD_TIP. Bundle entries must match this exact spelling.
     */
    public static final String SINGLTETON_THRESHOLD = "SINGLTETON_THRESHOLD";

    public static final String MODEL_NODE_CHOOSER_VALIDATING_COMPATIBILITY_DESC = "MODEL_NODE_CHOOSER_VALIDATING_COMPATIBILITY_DESC";
    public static final String MODEL_NODE_EDIT_ERROR_TITLE = "MODEL_NODE_EDIT_ERROR_TITLE";
    public static final String DT_TREE_TERM_MINPCT_SPLIT = "DT_TREE_TERM_MINPCT_SPLIT";

    public static final String DT_TREE_TERM_MINREC_NODE_INVALID = "DT_TREE_TERM_MINREC_NODE_INVALID";

    /**
     * Tooltip keys in this class end in either _TIP or _TOOLTIP. A new key must match whichever
     * suffix its bundle entry uses.
     */
    public static final String PAIRWISE_THRESHOLD_TIP = "PAIRWISE_THRESHOLD_TIP";

    public static final String MODEL_NODE_CHOOSER_REFRESH_MESG = "MODEL_NODE_CHOOSER_REFRESH_MESG";
    public static final String MODEL_NODE_MODEL_ALGORITHM = "MODEL_NODE_MODEL_ALGORITHM";
    /**
     * SVMS keys include the kernel choice labels SVMS_LINEAR, SVMS_GAUSSIAN and
     * SVMS_SYSTEM_DEFAULT. Elsewhere in the list are the validation messages for convergence
     * tolerance and the complexity, cache size and standard deviation fields.
     */
    public static final String SVMS_LINEAR = "SVMS_LINEAR";
    public static final String MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_FULL_NAME = "MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_FULL_NAME";
    public static final String PAIRWISE_THRESHOLD = "PAIRWISE_THRESHOLD";
    /**
     * Several keys exist both bare and with an _ADA suffix, such as MODEL_NODE_MODEL_FUNCTION,
     * MODEL_NODE_SELECTED_MODELS, MODEL_NODE_AVAILABLE_MODELS and MODEL_NODE_INCLUDE_FROM_SCHEMAS.
     * Each is a separate bundle entry, so editing one form leaves the other untouched.
     */
    public static final String MODEL_NODE_MODEL_FUNCTION_ADA = "MODEL_NODE_MODEL_FUNCTION_ADA";
    public static final String SVMS_CONV_TOLERANCE_OUT_OF_RANGE = "SVMS_CONV_TOLERANCE_OUT_OF_RANGE";

    /**
     * Cost matrix keys cover the dialog title and descriptions, the weighting text, the target
     * table title and tooltip, and the FN/FP definitions. COST_MATRIX_SETTINGS_EMPTY is the text
     * shown for an empty settings case.
     */
    public static final String COST_MATRIX_DIALOG_TITLE = "COST_MATRIX_DIALOG_TITLE";
    public static final String COST_MATRIX_WEIGHT_APPLY = "COST_MATRIX_WEIGHT_APPLY";
    public static final String DT_TREE_TERM_MAX_DEPTH_TOOLTIP = "DT_TREE_TERM_MAX_DEPTH_TOOLTIP";
    public static final String GLM_MISSING_VALUES_COLUMN_LABEL = "GLM_MISSING_VALUES_COLUMN_LABEL";

    public static final String COST_MATRIX_WEIGHTING_DESCRIPTION = "COST_MATRIX_WEIGHTING_DESCRIPTION";
    public static final String SVMS_SYSTEM_DEFAULT = "SVMS_SYSTEM_DEFAULT";
    public static final String COST_BENEFIT_TARGET_TABLE_FIRST_COLUMN = "COST_BENEFIT_TARGET_TABLE_FIRST_COLUMN";
    public static final String MODEL_NODE_MODEL_NAME = "MODEL_NODE_MODEL_NAME";
    public static final String GLMS_REFERENCE_CLASS_DLG_CUSTOM = "GLMS_REFERENCE_CLASS_DLG_CUSTOM";

    public static final String COST_BENEFIT_DIALOG_DETAILED_DESCRIPTION = "COST_BENEFIT_DIALOG_DETAILED_DESCRIPTION";
    public static final String GLMS_REFERENCE_CLASS_NAME_DIALOG_FAILED = "GLMS_REFERENCE_CLASS_NAME_DIALOG_FAILED";
    public static final String COST_BENEFIT_DIALOG_BENEFIT_LBL = "COST_BENEFIT_DIALOG_BENEFIT_LBL";
    public static final String SVMS_CONV_POSITIVE_VALUE_TOOLTIP = "SVMS_CONV_POSITIVE_VALUE_TOOLTIP";
    public static final String GLM_CONFIDENCE_LEVEL = "GLM_CONFIDENCE_LEVEL";

    public static final String MODEL_NODE_CHOOSER_INCOMPATIBLE_WITH_SELECTED = "MODEL_NODE_CHOOSER_INCOMPATIBLE_WITH_SELECTED";
    public static final String DT_TREE_TERM_MINREC_SPLIT_TOOLTIP = "DT_TREE_TERM_MINREC_SPLIT_TOOLTIP";
    public static final String COST_MATRIX_MATRIX_TARGET_TABLE_TITLE = "COST_MATRIX_MATRIX_TARGET_TABLE_TITLE";
    public static final String GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_APP_ERROR = "GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_APP_ERROR";
    /**
     * Chooser failures use a MESG and TITLE pair: MODEL_NODE_CHOOSER_ERROR_MESG goes with
     * MODEL_NODE_CHOOSER_ERROR_TITLE, which is declared later in the list.
     */
    public static final String MODEL_NODE_CHOOSER_ERROR_MESG = "MODEL_NODE_CHOOSER_ERROR_MESG";
    public static final String MODEL_NODE_CHOOSER_REMOVE_ADA = "MODEL_NODE_CHOOSER_REMOVE_ADA";
    public static final String MODEL_NODE_TARGET = "MODEL_NODE_TARGET";
    public static final String COST_MATRIX_MATRIX_TARGET = "COST_MATRIX_MATRIX_TARGET";
    public static final String GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES = "GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES";
    public static final String GLM_REFERENCE_CLASS_NAME_EDIT = "GLM_REFERENCE_CLASS_NAME_EDIT";

    public static final String GLM_CONFIDENCE_LEVEL_INVALID = "GLM_CONFIDENCE_LEVEL_INVALID";
    public static final String MODEL_PROPERTY_DIALOG_TITLE = "MODEL_PROPERTY_DIALOG_TITLE";

    public static final String MODEL_NODE_MODEL_TARGET_VALUES = "MODEL_NODE_MODEL_TARGET_VALUES";
    public static final String MODEL_NODE_CHOOSER_SELECT_ALL_ADA = "MODEL_NODE_CHOOSER_SELECT_ALL_ADA";
    public static final String DT_TREE_TERM_MINPCT_NODE_INVALID = "DT_TREE_TERM_MINPCT_NODE_INVALID";

    public static final String MODEL_NODE_CHOOSER_SELECT_ADA = "MODEL_NODE_CHOOSER_SELECT_ADA";
    public static final String COST_BENEFIT_TARGET_TABLE_SECOND_COLUMN = "COST_BENEFIT_TARGET_TABLE_SECOND_COLUMN";
    public static final String MODEL_NODE_CHOOSER_ERROR_TITLE = "MODEL_NODE_CHOOSER_ERROR_TITLE";
    public static final String MODEL_NODE_INCLUDE_FROM_SCHEMAS = "MODEL_NODE_INCLUDE_FROM_SCHEMAS";

    /**
     * Target values dialog keys pair messages with titles. This filter error message goes with
     * TARGET_VALUES_DIALOG_FILTER_ERROR_TITLE, and TARGET_VALUES_DIALOG_ERROR_MESG goes with
     * TARGET_VALUES_DIALOG_ERROR_TITLE.
     */
    public static final String TARGET_VALUES_DIALOG_FILTER_ERROR_MESG = "TARGET_VALUES_DIALOG_FILTER_ERROR_MESG";
    public static final String DT_TREE_TERM_MINPCT_SPLIT_TOOLTIP = "DT_TREE_TERM_MINPCT_SPLIT_TOOLTIP";
    public static final String GLM_ENABLE_RIDGE_REGRESSION = "GLM_ENABLE_RIDGE_REGRESSION";

    public static final String COST_MATRIX_FP_DEFINITION = "COST_MATRIX_FP_DEFINITION";
    public static final String GLM_RIDGE_VALUE_INVALID = "GLM_RIDGE_VALUE_INVALID";
    public static final String GLMS_REFERENCE_CLASS_LOADING = "GLMS_REFERENCE_CLASS_LOADING";

    public static final String MODEL_NODE_UPDATING_DESC = "MODEL_NODE_UPDATING_DESC";
    public static final String MODEL_NODE_EDIT_ERROR_MESG = "MODEL_NODE_EDIT_ERROR_MESG";
    public static final String MODEL_PROPERTY_DIALOG_DESCRIPTION = "MODEL_PROPERTY_DIALOG_DESCRIPTION";
    /**
     * The MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT keys label the search categories: function,
     * algorithm, full name, comments, model, target, target data type and schema.
     */
    public static final String MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_FUNCTION = "MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_FUNCTION";
    public static final String MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_ALGORITHM = "MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_ALGORITHM";
    public static final String MODEL_NODE_SELECTED_MODELS_ADA = "MODEL_NODE_SELECTED_MODELS_ADA";
    public static final String TARGET_VALUES_DIALOG_TARGET = "TARGET_VALUES_DIALOG_TARGET";
    public static final String DT_TREE_TERM_MAX_DEPTH = "DT_TREE_TERM_MAX_DEPTH";
    public static final String DT_TREE_TERM_MINREC_NODE_TOOLTIP = "DT_TREE_TERM_MINREC_NODE_TOOLTIP";

    public static final String MODEL_NODE_CHOOSER_LOADING = "MODEL_NODE_CHOOSER_LOADING";
    public static final String GLM_REFERENCE_CLASS_NAME = "GLM_REFERENCE_CLASS_NAME";
    /**
     * The _NULL keys are messages for SVMS input fields left without a value, one each for cache
     * size, complexity factor and standard deviation.
     */
    public static final String SVMS_COMPLEXITY_CACHE_SIZE_NULL = "SVMS_COMPLEXITY_CACHE_SIZE_NULL";
    public static final String SVMS_CONV_TOLERANCE_TOOLTIP = "SVMS_CONV_TOLERANCE_TOOLTIP";
    public static final String MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS_TARGET_VALUES = "MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS_TARGET_VALUES";
    public static final String GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES = "GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES";
    public static final String GLMS_REFERENCE_CLASS_DLG_TARGET = "GLMS_REFERENCE_CLASS_DLG_TARGET";
    public static final String COST_BENEFIT_WEIGHTING_DESCRIPTION = "COST_BENEFIT_WEIGHTING_DESCRIPTION";
    public static final String TARGET_VALUES_DIALOG_TITLE = "TARGET_VALUES_DIALOG_TITLE";
    public static final String MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_COMMENTS = "MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_COMMENTS";
    public static final String MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS = "MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS";
    public static final String SVMS_COMPLEXITY_FACTOR_NULL = "SVMS_COMPLEXITY_FACTOR_NULL";
    public static final String MODEL_NODE_CHOOSER_FAILED_TO_LOAD = "MODEL_NODE_CHOOSER_FAILED_TO_LOAD";
    public static final String MODEL_NODE_SELECTED_MODELS = "MODEL_NODE_SELECTED_MODELS";
    public static final String COST_BENEFIT_MATRIX_TARGET_TABLE_TITLE = "COST_BENEFIT_MATRIX_TARGET_TABLE_TITLE";

    public static final String TARGET_VALUES_DIALOG_TARGET_VALUES_TABLE = "TARGET_VALUES_DIALOG_TARGET_VALUES_TABLE";
    public static final String MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_MODEL = "MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_MODEL";
    public static final String COST_MATRIX_MATRIX_TARGET_TOOLTIP = "COST_MATRIX_MATRIX_TARGET_TOOLTIP";
    public static final String DT_TREE_TERM_MINREC_SPLIT_INVALID = "DT_TREE_TERM_MINREC_SPLIT_INVALID";
    public static final String GLM_DIAGNOSTIC_TABLE_NAME = "GLM_DIAGNOSTIC_TABLE_NAME";
    public static final String GLM_ROW_WEIGHT_COLUMN_NAME_EMPTY = "GLM_ROW_WEIGHT_COLUMN_NAME_EMPTY";
    public static final String MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_TARGET = "MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_TARGET";
    public static final String MODEL_NODE_INCLUDE_FROM_SCHEMAS_ADA = "MODEL_NODE_INCLUDE_FROM_SCHEMAS_ADA";
    public static final String SVMS_COMPLEXITY_STD_DEV_NULL = "SVMS_COMPLEXITY_STD_DEV_NULL";
    public static final String DT_TREE_TERM_MAX_DEPTH_INVALID = "DT_TREE_TERM_MAX_DEPTH_INVALID";
    public static final String MODEL_NODE_CHOOSER_LOADING_TARGET_VALUES_TITLE = "MODEL_NODE_CHOOSER_LOADING_TARGET_VALUES_TITLE";
    public static final String COST_BENEFIT_DIALOG_DESCRIPTION = "COST_BENEFIT_DIALOG_DESCRIPTION";
    public static final String GLM_RIDGE_VALUE = "GLM_RIDGE_VALUE";
    public static final String DT_HOMOGENITY_METRIC = "DT_HOMOGENITY_METRIC";
    public static final String COST_MATRIX_SETTINGS_EMPTY = "COST_MATRIX_SETTINGS_EMPTY";
    public static final String GLM_MISSING_VALUES_COLUMN_DELETE_ROW = "GLM_MISSING_VALUES_COLUMN_DELETE_ROW";
    public static final String TARGET_VALUES_DIALOG_ERROR_MESG = "TARGET_VALUES_DIALOG_ERROR_MESG";
    public static final String DT_TREE_IMPURITY_ENTROPY = "DT_TREE_IMPURITY_ENTROPY";
    public static final String GLMS_REFERENCE_CLASS_NAME_DIALOG_TITLE = "GLMS_REFERENCE_CLASS_NAME_DIALOG_TITLE";

    public static final String MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS_TARGET_VALUES_WITH_SELECTED = "MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS_TARGET_VALUES_WITH_SELECTED";
    public static final String MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_SCHEMA = "MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_SCHEMA";
    public static final String MODEL_NODE_EDIT_TRANSACTION_NAME = "MODEL_NODE_EDIT_TRANSACTION_NAME";
    public static final String SVMS_GAUSSIAN = "SVMS_GAUSSIAN";
    public static final String COST_MATRIX_SETTINGS_DIALOG_DETAILED_DESCRIPTION = "COST_MATRIX_SETTINGS_DIALOG_DETAILED_DESCRIPTION";

    public static final String GLM_CONFIDENCE_LEVEL_TOOLTIP = "GLM_CONFIDENCE_LEVEL_TOOLTIP";
    public static final String MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_TARGET_DATA_TYPE = "MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_TARGET_DATA_TYPE";
    public static final String MODEL_NODE_FUNCTION = "MODEL_NODE_FUNCTION";
    public static final String GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_MSG = "GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_MSG";

    public static final String MODEL_NODE_CREATION_DATE = "MODEL_NODE_CREATION_DATE";
    public static final String MODEL_NODE_AVAILABLE_MODELS = "MODEL_NODE_AVAILABLE_MODELS";
    public static final String DT_TREE_IMPURITY_GINI = "DT_TREE_IMPURITY_GINI";
    public static final String GLM_ROW_WIGHTS_COLUMN_LABEL = "GLM_ROW_WIGHTS_COLUMN_LABEL";

    public static final String DT_TREE_TERM_MINPCT_NODE_TOOLTIP = "DT_TREE_TERM_MINPCT_NODE_TOOLTIP";
    public static final String SINGLTETON_THRESHOLD_TIP = "SINGLTETON_THRESHOLD_TIP";
    public static final String TARGET_VALUES_DIALOG_TARGET_VALUES = "TARGET_VALUES_DIALOG_TARGET_VALUES";
    public static final String TARGET_VALUES_DIALOG_FILTER_ERROR_TITLE = "TARGET_VALUES_DIALOG_FILTER_ERROR_TITLE";
    public static final String MODEL_NODE_UPDATING_TITLE = "MODEL_NODE_UPDATING_TITLE";

    public static final String MODEL_NODE_AVAILABLE_MODELS_ADA = "MODEL_NODE_AVAILABLE_MODELS_ADA";
    public static final String COST_MATRIX_DIALOG_DESCRIPTION = "COST_MATRIX_DIALOG_DESCRIPTION";
    /**
     * This value has a dot where the field name has an underscore. Lookups use the value, so the
     * bundle entry must be spelled with the dot.
     */
    public static final String MODEL_NODE_CHOOSER_REMOVE_ALL_ADA = "MODEL_NODE_CHOOSER_REMOVE.ALL_ADA";
    public static final String MODEL_NODE_TARGET_DATA_TYPE = "MODEL_NODE_TARGET_DATA_TYPE";
    public static final String GLM_MISSING_VALUES_COLUMN_MEAN_MODE = "GLM_MISSING_VALUES_COLUMN_MEAN_MODE";

    public static final String GLM_PRODUCE_VIF = "GLM_PRODUCE_VIF";
    public static final String DT_TREE_TERM_MINREC_NODE = "DT_TREE_TERM_MINREC_NODE";
    public static final String MODEL_NODE_FILTER_ADA = "MODEL_NODE_FILTER_ADA";
    public static final String TARGET_VALUES_DIALOG_TARGET_DATA_TYPE = "TARGET_VALUES_DIALOG_TARGET_DATA_TYPE";
    public static final String TARGET_VALUES_DIALOG_ERROR_TITLE = "TARGET_VALUES_DIALOG_ERROR_TITLE";

    public static final String GLMS_REFERENCE_CLASS_DLG_TARGET_VALUE = "GLMS_REFERENCE_CLASS_DLG_TARGET_VALUE";
    public static final String DT_TREE_TERM_MINPCT_NODE = "DT_TREE_TERM_MINPCT_NODE";
    /**
     * The base name equals this class's fully qualified name. It is used only in the constructor,
     * and because it is a compile-time constant it is available before INSTANCE is built.
     */
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb";
    /**
     * Eagerly built during class initialization and never replaced. Every static accessor reads
     * through it, so all callers share one set of loaded messages.
     */
    private static final DialogsLrb INSTANCE = new DialogsLrb();

    /**
     * Being private, the constructor lets no outside code create a second instance. It passes this
     * class's own loader, so the bundle is searched through the loader that loaded DialogsLrb.
     */
    private DialogsLrb() {
        super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
    }


    /**
     * Returns whatever getStringImpl yields for the key. It adds no caching or fallback of its
     * own.
     */
    public static String getString(String msgKey) {
       return INSTANCE.getStringImpl(msgKey);
    }

    /**
     * Shorter alias that goes through getString, so both names resolve a key identically.
     */
    public static String get(String msgKey) {
        return getString(msgKey);
    }

    /**
     * Forwards to getImageImpl with the same key, so an image path is stored under a key in the
     * same bundle as the text.
     */
    public static Image getImage(String msgKey) {
        return INSTANCE.getImageImpl(msgKey);
    }

    /**
     * The parameters arrive as one Object array. A call with only a key passes an empty array, and
     * passing a single Object[] spreads its elements as the parameters instead of wrapping the
     * array as one argument. For example, format(key, "A", 3) hands formatImpl the array {"A", 3}.
     */
    public static String format(String msgKey, Object... parameters) {
      return INSTANCE.formatImpl(msgKey, parameters);
    }

    /**
     * Forwards to getIconImpl. It shares the key space with getImage, so the same bundle holds
     * icon and image entries beside the text keys.
     */
    public static Icon getIcon(String msgKey) {
      return INSTANCE.getIconImpl(msgKey);
    }
    
    /**
     * Forwards to getIntegerImpl and returns a boxed Integer rather than an int, so the value is
     * passed through without unboxing here.
     */
    public static Integer getInteger(String msgKey) {
        return INSTANCE.getIntegerImpl(msgKey);
    }
}
