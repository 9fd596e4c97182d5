/*
 * Serves as the message catalogue for the model package: it exposes string keys and static lookups
 * that fetch localized text, images, icons and integers from one resource bundle. Every lookup
 * goes through a single eagerly created instance, and each call is handed to the matching
 * implementation inherited from MessagesBase. Callers pass one of the key constants to a static
 * method. That instance is the only state the methods share, and no setup call is needed before
 * the first lookup.
 */
package oracle.dmt.dataminer.server.model;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ModelLrb extends MessagesBase {
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.server.model.ModelLrb";
    /**
     * Each key constant's value is spelled exactly like its own name, so renaming a constant
     * without changing its string would break the bundle lookup for that entry.
     */
    public static final String GLM_ROW_DIAG_DIFDEV = "GLM_ROW_DIAG_DIFDEV";
    public static final String MINIMUM_ITEMS_RANGE_ERROR = "MINIMUM_ITEMS_RANGE_ERROR";
    public static final String TREE_TERM_MINREC_NODE = "TREE_TERM_MINREC_NODE";
    public static final String CLUS_NUM_CLUSTERS = "CLUS_NUM_CLUSTERS";
    public static final String SVMS_CONV_TOLERANCE = "SVMS_CONV_TOLERANCE";
    public static final String GLM_ROW_DIAG_TARGET_VALUE = "GLM_ROW_DIAG_TARGET_VALUE";
    public static final String PREP_AUTO = "PREP_AUTO";
    public static final String TREE_TERM_MAX_DEPTH = "TREE_TERM_MAX_DEPTH";
    public static final String GLM_ROW_DIAG_TARGET_VALUE_PROB = "GLM_ROW_DIAG_TARGET_VALUE_PROB";
    public static final String ODMS_MISSING_VALUE_TREATMENT = "ODMS_MISSING_VALUE_TREATMENT";
    public static final String MINIMUM_COEFFICIENT_RANGE_ERROR = "MINIMUM_COEFFICIENT_RANGE_ERROR";
    public static final String GLMS_VIF_RIDGE_DISABLE = "GLMS_VIF_RIDGE_DISABLE";
    public static final String NMFS_CONV_TOLERANCE = "NMFS_CONV_TOLERANCE";
    public static final String SVMS_LINEAR = "SVMS_LINEAR";
    public static final String TREE_IMPURITY_GINI = "TREE_IMPURITY_GINI";
    public static final String SVMS_ACTIVE_LEARNING = "SVMS_ACTIVE_LEARNING";
    public static final String ASSO_MIN_CONFIDENCE = "ASSO_MIN_CONFIDENCE";
    public static final String OCLT_MAX_BUFFER = "OCLT_MAX_BUFFER";
    public static final String RC_NAME_SUBNAME = "RC_NAME_SUBNAME";
    public static final String MODEL_NOT_BUILT = "MODEL_NOT_BUILT";
    public static final String GLMS_VIF_RIDGE_ENABLE = "GLMS_VIF_RIDGE_ENABLE";
    public static final String GLM_ROW_DIAG_WORKING_RESIDUAL = "GLM_ROW_DIAG_WORKING_RESIDUAL";
    public static final String ASSO_MAX_RULE_LENGTH = "ASSO_MAX_RULE_LENGTH";
    public static final String GLMS_RIDGE_REG_ENABLE = "GLMS_RIDGE_REG_ENABLE";
    public static final String SVMS_AL_DISABLE = "SVMS_AL_DISABLE";
    public static final String SVMS_AL_ENABLE = "SVMS_AL_ENABLE";
    public static final String RC_SUBNAME = "RC_SUBNAME";
    public static final String GLMS_RIDGE_REGRESSION = "GLMS_RIDGE_REGRESSION";
    /**
     * The range-error keys can be passed to format when the bundle text has placeholders, which
     * fill from the trailing arguments; getString returns the text without substitution.
     */
    public static final String MINIMUM_SUPPORT_RANGE_ERROR = "MINIMUM_SUPPORT_RANGE_ERROR";
    public static final String GLM_ROW_DIAG_RESIDUAL = "GLM_ROW_DIAG_RESIDUAL";
    public static final String KMNS_NUM_BINS = "KMNS_NUM_BINS";
    public static final String GLMS_RIDGE_REG_DISABLE = "GLMS_RIDGE_REG_DISABLE";
    public static final String FEAT_NUM_FEATURES = "FEAT_NUM_FEATURES";
    public static final String GLMS_REFERENCE_CLASS_NAME = "GLMS_REFERENCE_CLASS_NAME";
    public static final String GLM_ROW_DIAG_COOKS_D = "GLM_ROW_DIAG_COOKS_D";
    public static final String SVMS_KERNEL_FUNCTION = "SVMS_KERNEL_FUNCTION";
    public static final String GLM_ROW_DIAG_CBAR = "GLM_ROW_DIAG_CBAR";
    public static final String PREP_AUTO_OFF = "PREP_AUTO_OFF";
    public static final String GLM_ROW_DIAG_DEVIANCE_RESIDUAL = "GLM_ROW_DIAG_DEVIANCE_RESIDUAL";
    public static final String TREE_IMPURITY_METRIC = "TREE_IMPURITY_METRIC";
    public static final String GLM_ROW_DIAG_CASE_ID = "GLM_ROW_DIAG_CASE_ID";
    public static final String GLMS_CONF_LEVEL = "GLMS_CONF_LEVEL";
    public static final String GLM_ROW_DIAG_C = "GLM_ROW_DIAG_C";
    public static final String NABS_SINGLETON_THRESHOLD = "NABS_SINGLETON_THRESHOLD";
    public static final String KMNS_DISTANCE = "KMNS_DISTANCE";
    public static final String ODMS_MISSING_VALUE_DELETE_ROW = "ODMS_MISSING_VALUE_DELETE_ROW";
    public static final String NMFS_RANDOM_SEED = "NMFS_RANDOM_SEED";
    public static final String ASSO_MIN_SUPPORT = "ASSO_MIN_SUPPORT";
    public static final String MINIMUM_LIFT_RANGE_ERROR = "MINIMUM_LIFT_RANGE_ERROR";
    public static final String KMNS_SPLIT_CRITERION = "KMNS_SPLIT_CRITERION";
    public static final String MAXIMUM_ITEMS_RANGE_ERROR = "MAXIMUM_ITEMS_RANGE_ERROR";
    public static final String KMNS_ITERATIONS = "KMNS_ITERATIONS";
    public static final String PREP_AUTO_ON = "PREP_AUTO_ON";
    public static final String RC_SUBNAME_VALUE = "RC_SUBNAME_VALUE";
    public static final String KMNS_CONV_TOLERANCE = "KMNS_CONV_TOLERANCE";
    public static final String SORT_ATTRIBUTE_NAME_ERROR = "SORT_ATTRIBUTE_NAME_ERROR";
    public static final String SVMS_KERNEL_CACHE_SIZE = "SVMS_KERNEL_CACHE_SIZE";
    public static final String GLM_ROW_DIAG_STUDENTIZED_RESIDUAL = "GLM_ROW_DIAG_STUDENTIZED_RESIDUAL";
    public static final String KMNS_MIN_PCT_ATTR_SUPPORT = "KMNS_MIN_PCT_ATTR_SUPPORT";
    public static final String GLM_ROW_DIAG_PEARSON_RESIDUAL = "GLM_ROW_DIAG_PEARSON_RESIDUAL";
    public static final String GLM_ROW_DIAG_STD_ERR_RESIDUAL = "GLM_ROW_DIAG_STD_ERR_RESIDUAL";
    public static final String MAXIMUM_COEFFICIENT_RANGE_ERROR = "MAXIMUM_COEFFICIENT_RANGE_ERROR";
    public static final String GLM_ROW_DIAG_DIFCHISQ = "GLM_ROW_DIAG_DIFCHISQ";
    public static final String GLM_ROW_DIAG_HAT = "GLM_ROW_DIAG_HAT";
    public static final String TREE_IMPURITY_ENTROPY = "TREE_IMPURITY_ENTROPY";
    public static final String SVMS_COMPLEXITY_FACTOR = "SVMS_COMPLEXITY_FACTOR";
    public static final String MINIMUM_CONFIDENCE_RANGE_ERROR = "MINIMUM_CONFIDENCE_RANGE_ERROR";
    /**
     * ON and OFF are generic keys that can be shared by any on/off setting, separate from the
     * algorithm-specific PREP_AUTO_ON and PREP_AUTO_OFF pairs.
     */
    public static final String ON = "ON";
    public static final String GLM_ROW_DIAG_PREDICTED_VALUE = "GLM_ROW_DIAG_PREDICTED_VALUE";
    public static final String ODMS_MISSING_VALUE_MEAN_MODE = "ODMS_MISSING_VALUE_MEAN_MODE";
    public static final String OFF = "OFF";
    public static final String SVMS_GAUSSIAN = "SVMS_GAUSSIAN";
    public static final String NABS_PAIRWISE_THRESHOLD = "NABS_PAIRWISE_THRESHOLD";
    public static final String ALGO_NAME = "ALGO_NAME";
    public static final String KMNS_BLOCK_GROWTH = "KMNS_BLOCK_GROWTH";
    public static final String NMFS_NUM_ITERATIONS = "NMFS_NUM_ITERATIONS";
    public static final String OCLT_SENSITIVITY = "OCLT_SENSITIVITY";
    public static final String GLMS_RIDGE_VALUE = "GLMS_RIDGE_VALUE";
    public static final String TREE_TERM_MINREC_SPLIT = "TREE_TERM_MINREC_SPLIT";
    public static final String RC_NAME_SUBNAME_VALUE = "RC_NAME_SUBNAME_VALUE";
    public static final String GLMS_VIF_FOR_RIDGE = "GLMS_VIF_FOR_RIDGE";
    public static final String SVMS_STD_DEV = "SVMS_STD_DEV";
    public static final String GLM_ROW_DIAG_PRED_RES = "GLM_ROW_DIAG_PRED_RES";
    public static final String TREE_TERM_MINPCT_SPLIT = "TREE_TERM_MINPCT_SPLIT";
    /**
     * Created once when the class is initialized, so the bundle setup runs a single time and every
     * static method below reads through this same object. The key constants are compile-time
     * strings, so declaring INSTANCE after them does not change their values.
     */
    private static final ModelLrb INSTANCE = new ModelLrb();

    /**
     * Private so that INSTANCE stays the only object of this class. It hands the superclass the
     * bundle base name together with the loader that loaded ModelLrb, which the superclass uses to
     * resolve the bundle.
     */
    private ModelLrb() {
        super("oracle.dmt.dataminer.server.model.ModelLrb", ModelLrb.class.getClassLoader());
    }

    /**
     * Returns whatever the inherited string lookup yields for the key. Any handling of a key the
     * bundle lacks comes from MessagesBase, not from this method.
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * A shorter alias that returns exactly what getString returns for the same key, so the two
     * names can be used interchangeably.
     */
    public static String get(String key) {
        return getString(key);
    }

    /**
     * Resolves the key to an Image through the shared instance, so image entries live in the same
     * bundle as the text entries.
     */
    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * The varargs are forwarded as one array to the shared instance for substitution. A call with
     * no extra arguments passes an empty array, not null.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }
    /**
     * Gives the Swing Icon form of a bundle entry, looked up through the same shared instance as
     * the images and text.
     */
    public static Icon getIcon(String key){		
	return INSTANCE.getIconImpl(key);
    }

    /**
     * Returns the entry for the key as an Integer, converted by the inherited implementation. The
     * boxed type allows the result to be null.
     */
    public static Integer getInteger(String key){
	return INSTANCE.getIntegerImpl(key);
    }
}
