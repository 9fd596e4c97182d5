/*
 * Exposes one resource bundle of display strings, images, icons and integers for the coefficient
 * viewer through static lookup methods backed by a single private instance. Callers pass one of
 * the key constants declared here to get, getString, format, getImage, getIcon or getInteger. Each
 * call is forwarded to the matching Impl method inherited from MessagesBase on that instance. The
 * instance is built during class initialization, so the first static call constructs it with
 * BUNDLE_NAME and this class's loader before the method body runs.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Subclasses MessagesBase only to fix the bundle name and class loader; every public method is
 * static and delegates to INSTANCE.
 */
public class CoefficientsLrb extends MessagesBase {
    /**
     * Each key's value is the same text as its constant name, and that text is what the bundle is
     * searched for, so changing the value without changing the bundle entry breaks the lookup
     * while renaming only the constant does not.
     */
    public static final String ADD_ITEM_SEARCH_CATEGORY_NAME = "ADD_ITEM_SEARCH_CATEGORY_NAME";
    /**
     * EDITOR_ICON, EXPAND_ICON, COLLAPSE_ICON and QUERY_ICON are plain strings like every other
     * key; nothing in this class ties a key to a particular accessor, so the caller picks getIcon,
     * getImage or get.
     */
    public static final String EDITOR_ICON = "EDITOR_ICON";
    public static final String QUERY = "QUERY";
    public static final String COEFFICIENT_VIEWER_FAILURE_TITLE =
        "COEFFICIENT_VIEWER_FAILURE_TITLE";
    /**
     * Read by CoefficientItemTableModel for its first column heading; the text is fetched each
     * time a model instance is created, through that class's _columnNames field initializer.
     */
    public static final String ADD_ITEM_NAME_COLUMN = "ADD_ITEM_NAME_COLUMN";
    public static final String EXPAND_ICON = "EXPAND_ICON";
    public static final String ADD_ITEM_ICON_ADA = "ADD_ITEM_ICON_ADA";
    /**
     * Keys are not grouped in declaration order: the GLM_FILTER_CATEGORY_, SVM_FILTER_CATEGORY_
     * and NB_PRIORS_EDITOR_FILTER_CATEGORY_ families are spread through the list, so search by
     * prefix before adding one. A second constant with an existing name fails to compile, while a
     * new name holding an existing value silently shares that bundle entry.
     */
    public static final String GLM_FILTER_CATEGORY_ALL_OR =
        "GLM_FILTER_CATEGORY_ALL_OR";
    public static final String ADD_ITEM_SEARCH_CATEGORY_VALUE =
        "ADD_ITEM_SEARCH_CATEGORY_VALUE";
    public static final String SVM_MODEL_VIEWER_ERROR_TITLE =
        "SVM_MODEL_VIEWER_ERROR_TITLE";
    public static final String COEFFICIENT_ADD_ITEM_DIALOG_DESC =
        "COEFFICIENT_ADD_ITEM_DIALOG_DESC";
    public static final String GLM_FILTER_CATEGORY_NAME =
        "GLM_FILTER_CATEGORY_NAME";
    /**
     * Many keys come in pairs, a plain key and the same key with an _ADA suffix (FEATURE_EDIT and
     * FEATURE_EDIT_ADA here, QUERY and QUERY_ADA, ORDER and ORDER_ADA); each is a separate lookup
     * and needs its own bundle entry.
     */
    public static final String FEATURE_EDIT = "FEATURE_EDIT";
    public static final String EDITOR_PANEL_NAME = "EDITOR_PANEL_NAME";
    public static final String PREDICTIVE_CLASS_ADA = "PREDICTIVE_CLASS_ADA";
    public static final String FEATURE_NAME_ALEADY_USED =
        "FEATURE_NAME_ALEADY_USED";
    public static final String COEFFICIENT_ADD_ITEM_FILTER_DLG =
        "COEFFICIENT_ADD_ITEM_FILTER_DLG";
    public static final String ADD_ITEM_NAME_TARGET = "ADD_ITEM_NAME_TARGET";
    public static final String COEFFICIENT_FAILURE = "COEFFICIENT_FAILURE";
    public static final String FETCH_SIZE_ADA = "FETCH_SIZE_ADA";
    public static final String COEFFICIENT_COLUMN = "COEFFICIENT_COLUMN";
    public static final String EXP_UPPER_COEFF_LIMIT_COLUMN =
        "EXP_UPPER_COEFF_LIMIT_COLUMN";
    public static final String FEATURE_VALUE = "FEATURE_VALUE";
    public static final String FILTER_SORT_OPTION_VALUE =
        "FILTER_SORT_OPTION_VALUE";
    public static final String EDITOR_PANEL_NAME_NB = "EDITOR_PANEL_NAME_NB";
    public static final String PREDICTIVE_CLASS = "PREDICTIVE_CLASS";
    public static final String COEFFICIENT_DLG_LOADING_ATTRIBUTES =
        "COEFFICIENT_DLG_LOADING_ATTRIBUTES";
    public static final String FILTER_SORT_OPTION = "FILTER_SORT_OPTION";
    public static final String LOWER_COEFF_LIMIT_COLUMN =
        "LOWER_COEFF_LIMIT_COLUMN";
    public static final String STATISTICS_FAILURE = "STATISTICS_FAILURE";
    public static final String PRIORS_ATTRIBUTE_VALUE =
        "PRIORS_ATTRIBUTE_VALUE";
    public static final String FEATURE_RENAME_FEATURE =
        "FEATURE_RENAME_FEATURE";
    public static final String NB_PRIORS_EDITOR_FILTER_CATEGORY_ALL_AND =
        "NB_PRIORS_EDITOR_FILTER_CATEGORY_ALL_AND";
    public static final String ATTRIBUTE_COLUMN = "ATTRIBUTE_COLUMN";
    public static final String COEFFICIENT_ADD_ITEM_ITEMS_RETRIEVED =
        "COEFFICIENT_ADD_ITEM_ITEMS_RETRIEVED";
    public static final String FEATURE_RENAME_FAILURE_TITLE =
        "FEATURE_RENAME_FAILURE_TITLE";
    /**
     * Supplies the heading of CoefficientItemTableModel's second column, index VALUE, which that
     * model leaves empty for items that are not name-subname-value sorted.
     */
    public static final String ADD_ITEM_VALUE_COLUMN = "ADD_ITEM_VALUE_COLUMN";
    public static final String FEATURE_EDIT_ADA = "FEATURE_EDIT_ADA";
    public static final String COLLAPSE_ICON = "COLLAPSE_ICON";
    public static final String FILTER_SORT_OPTION_NAME_SUBNAME =
        "FILTER_SORT_OPTION_NAME_SUBNAME";
    public static final String FEATURE_RENAME_FAILURE_MESG =
        "FEATURE_RENAME_FAILURE_MESG";
    public static final String EDITOR_COMPARE_PANEL_MNEMONIC =
        "EDITOR_COMPARE_PANEL_MNEMONIC";
    public static final String FEATURE_ERROR_TITLE = "FEATURE_ERROR_TITLE";
    public static final String COEFFICIENTS_ROWS_OUT_OF_TOTAL =
        "COEFFICIENTS_ROWS_OUT_OF_TOTAL";
    public static final String NB_PRIORS_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME =
        "NB_PRIORS_EDITOR_FILTER_CATEGORY_ATTRIBUTE_NAME";
    public static final String COEFFICIENT_DLG_ERROR_LOADING_TITLE =
        "COEFFICIENT_DLG_ERROR_LOADING_TITLE";
    public static final String NB_PRIORS_EDITOR_FILTER_CATEGORY_ALL_OR =
        "NB_PRIORS_EDITOR_FILTER_CATEGORY_ALL_OR";
    public static final String FEATURE_RENAME_TO_LABEL =
        "FEATURE_RENAME_TO_LABEL";
    public static final String PROBABILTIES_ROWS_OUT_OF_TOTAL =
        "PROBABILTIES_ROWS_OUT_OF_TOTAL";
    public static final String TARGET_VALUE = "TARGET_VALUE";
    public static final String FILTER_PROCESS_MESG = "FILTER_PROCESS_MESG";
    public static final String GLM_FILTER_CATEGORY_VALUE =
        "GLM_FILTER_CATEGORY_VALUE";
    public static final String ERROR_MSG_EMPTY_SET = "ERROR_MSG_EMPTY_SET";
    public static final String QUERY_ADA = "QUERY_ADA";
    public static final String ADD_ITEM_QUERY_FAILURE_TITLE =
        "ADD_ITEM_QUERY_FAILURE_TITLE";
    public static final String COEFFICIENT_VIEWER_UNRECOGNIZED_MODEL_TYPE =
        "COEFFICIENT_VIEWER_UNRECOGNIZED_MODEL_TYPE";
    public static final String GLM_FILTER_CATEGORY_EXP_UPPER_COEFF_LIMIT =
        "GLM_FILTER_CATEGORY_EXP_UPPER_COEFF_LIMIT";
    public static final String TARGET_VALUE_ADA = "TARGET_VALUE_ADA";
    public static final String FEATURE_NAME_EMPTY = "FEATURE_NAME_EMPTY";
    public static final String ADD_ITEM_QUERY_FAILURE_MESSAGE =
        "ADD_ITEM_QUERY_FAILURE_MESSAGE";
    public static final String COEFFICIENT_ADD_ITEM_DETAIL =
        "COEFFICIENT_ADD_ITEM_DETAIL";
    public static final String SVM_FILTER_CATEGORY_COEFFICIENT =
        "SVM_FILTER_CATEGORY_COEFFICIENT";
    public static final String COEFFICIENT_LOADING = "COEFFICIENT_LOADING";
    public static final String COEFFICIENT_ADD_ITEM_DETAIL_ADA =
        "COEFFICIENT_ADD_ITEM_DETAIL_ADA";
    public static final String ABSOLUTE_VALUE = "ABSOLUTE_VALUE";
    public static final String ORDER = "ORDER";
    public static final String ADD_ITEM_NAME_NAME_ADA = "ADD_ITEM_NAME_NAME_ADA";
    public static final String REMOVE_ITEM_ICON_ADA = "REMOVE_ITEM_ICON_ADA";
    public static final String VALUE_COLUMN = "VALUE_COLUMN";
    public static final String COEFFICIENT_ERROR_TITLE =
        "COEFFICIENT_ERROR_TITLE";
    public static final String ORDER_ADA = "ORDER_ADA";
    public static final String PROBABILITIES_FAILURE = "PROBABILITIES_FAILURE";
    public static final String GLM_FILTER_CATEGORY_ALL_AND =
        "GLM_FILTER_CATEGORY_ALL_AND";
    public static final String GLM_FILTER_CATEGORY_EXP_LOWER_COEFF_LIMIT =
        "GLM_FILTER_CATEGORY_EXP_LOWER_COEFF_LIMIT";
    public static final String ADD_ITEM_NAME_TARGET_ADA =
        "ADD_ITEM_NAME_TARGET_ADA";
    public static final String LESS_ADA = "LESS_ADA";
    public static final String GLM_FILTER_CATEGORY_TEST_STATISTIC =
        "GLM_FILTER_CATEGORY_TEST_STATISTIC";
    public static final String SVM_FILTER_CATEGORY_ALL_OR =
        "SVM_FILTER_CATEGORY_ALL_OR";
    public static final String COEFFICIENT_VIEWER_FAILURE_MESG =
        "COEFFICIENT_VIEWER_FAILURE_MESG";
    public static final String FEATURE_NAME_DUPLICATE =
        "FEATURE_NAME_DUPLICATE";
    public static final String FEATURE_VALUE_ADA = "FEATURE_VALUE_ADA";
    public static final String COEFFICIENT_ITEM_DIALOG_DESC =
        "COEFFICIENT_ITEM_DIALOG_DESC";
    public static final String EXP_LOWER_COEFF_LIMIT_COLUMN =
        "EXP_LOWER_COEFF_LIMIT_COLUMN";
    public static final String FILTER_PROCESS_FAILURE_MESG =
        "FILTER_PROCESS_FAILURE_MESG";
    public static final String FEATURE_NAME_TOO_LONG =
        "FEATURE_NAME_TOO_LONG";
    public static final String EDITOR_PANEL_MNEMONIC =
        "EDITOR_PANEL_MNEMONIC";
    public static final String NB_PRIORS_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE =
        "NB_PRIORS_EDITOR_FILTER_CATEGORY_ATTRIBUTE_VALUE";
    public static final String SVM_FILTER_CATEGORY_NAME =
        "SVM_FILTER_CATEGORY_NAME";
    public static final String ADD_ITEM_NAME_GRID_FILTER_ADA =
        "ADD_ITEM_NAME_GRID_FILTER_ADA";
    public static final String STD_COEFFICIENT_COLUMN =
        "STD_COEFFICIENT_COLUMN";
    public static final String NB_PRIORS_EDITOR_FILTER_CATEGORY_PROBABILITY_VALUE =
        "NB_PRIORS_EDITOR_FILTER_CATEGORY_PROBABILITY_VALUE";
    public static final String COEFFICIENT_VIEWER_NO_TARGET_PRIORS_VALUES =
        "COEFFICIENT_VIEWER_NO_TARGET_PRIORS_VALUES";
    public static final String PRIORS_ATTRIBUTE_PROBABILITY =
        "PRIORS_ATTRIBUTE_PROBABILITY";
    public static final String DESCENDING = "DESCENDING";
    public static final String ADD_ITEM_NAME_NAME = "ADD_ITEM_NAME_NAME";
    public static final String P_VALUE_COLUMN = "P_VALUE_COLUMN";
    public static final String FILTER_PROCESS_TITLE = "FILTER_PROCESS_TITLE";
    public static final String TEST_STATISTIC_COLUMN =
        "TEST_STATISTIC_COLUMN";
    public static final String TARGET_VALUE_OUTLIER =
        "TARGET_VALUE_OUTLIER";
    public static final String STATISTICS_LOADING = "STATISTICS_LOADING";
    public static final String MORE_ADA = "MORE_ADA";
    public static final String FEATURE_FAILURE_MESG = "FEATURE_FAILURE_MESG";
    public static final String GLM_FILTER_CATEGORY_COEFFICIENT =
        "GLM_FILTER_CATEGORY_COEFFICIENT";
    public static final String GLM_FILTER_CATEGORY_P_VALUE =
        "GLM_FILTER_CATEGORY_P_VALUE";
    public static final String UPPER_COEFF_LIMIT_COLUMN =
        "UPPER_COEFF_LIMIT_COLUMN";
    public static final String FETCH_SIZE_RANGE_ERROR =
        "FETCH_SIZE_RANGE_ERROR";
    public static final String FETCH_SIZE_RANGE = "FETCH_SIZE_RANGE";
    public static final String COEFFICIENT_DLG_ERROR_MSG =
        "COEFFICIENT_DLG_ERROR_MSG";
    public static final String FILTER_SORT_OPTION_NAME =
        "FILTER_SORT_OPTION_NAME";
    public static final String INTERCEPT_NAME = "INTERCEPT_NAME";
    public static final String ASCENDING = "ASCENDING";
    public static final String GLM_FILTER_CATEGORY_UPPER_COEFF_LIMIT =
        "GLM_FILTER_CATEGORY_UPPER_COEFF_LIMIT";
    public static final String PRIORS_ATTRIBUTE_NAME =
        "PRIORS_ATTRIBUTE_NAME";
    public static final String QUERY_ICON = "QUERY_ICON";
    public static final String SVM_FILTER_CATEGORY_VALUE =
        "SVM_FILTER_CATEGORY_VALUE";
    public static final String GLM_FILTER_CATEGORY_STD_ERROR =
        "GLM_FILTER_CATEGORY_STD_ERROR";
    public static final String ADD_ITEM_NAME_GRID_FILTER =
        "ADD_ITEM_NAME_GRID_FILTER";
    public static final String SVM_MODEL_MODEL_VIEWER_ERROR_MESG =
        "SVM_MODEL_MODEL_VIEWER_ERROR_MESG";
    public static final String ABSOLUTE_VALUE_ADA = "ABSOLUTE_VALUE_ADA";
    public static final String GLM_FILTER_CATEGORY_EXP_COEFFICIENT =
        "GLM_FILTER_CATEGORY_EXP_COEFFICIENT";
    public static final String TARGET_VALUE_TYPICAL = "TARGET_VALUE_TYPICAL";
    public static final String COEFFICIENT_ADD_ITEM_ITEMS_RETRIEVED_ADA =
        "COEFFICIENT_ADD_ITEM_ITEMS_RETRIEVED_ADA";
    /**
     * FETCH_SIZE is one of four keys sharing that prefix, declared at scattered points along with
     * FETCH_SIZE_ADA, FETCH_SIZE_RANGE and FETCH_SIZE_RANGE_ERROR.
     */
    public static final String FETCH_SIZE = "FETCH_SIZE";
    public static final String MORE = "MORE";
    public static final String FEATURE_RENAME_NO_PRIVILEGE_MESG =
        "FEATURE_RENAME_NO_PRIVILEGE_MESG";
    public static final String PROBABILITIES_LOADING =
        "PROBABILITIES_LOADING";
    public static final String FILTER_PROCESS_FAILURE_TITLE =
        "FILTER_PROCESS_FAILURE_TITLE";
    public static final String LESS = "LESS";
    public static final String COEFFICIENT_ADD_ITEM_FILTER_DLG_TITLE =
        "COEFFICIENT_ADD_ITEM_FILTER_DLG_TITLE";
    public static final String STD_ERROR_COLUMN = "STD_ERROR_COLUMN";
    public static final String SVM_FILTER_CATEGORY_ALL_AND =
        "SVM_FILTER_CATEGORY_ALL_AND";
    public static final String GLM_FILTER_CATEGORY_LOWER_COEFF_LIMIT =
        "GLM_FILTER_CATEGORY_LOWER_COEFF_LIMIT";
    public static final String FILTER_SORT_OPTION_ADA =
        "FILTER_SORT_OPTION_ADA";
    public static final String ROW_COUNT_ADA = "ROW_COUNT_ADA";
    public static final String FEATURE_RENAME_TO_LABEL_ADA =
        "FEATURE_RENAME_TO_LABEL_ADA";
    public static final String EXP_COEFFICIENT_COLUMN =
        "EXP_COEFFICIENT_COLUMN";

    /**
     * Equals this class's fully qualified name. As a static final String with a literal value it
     * is a compile-time constant, available to the constructor even while static initialization is
     * still in progress.
     */
    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.mviewer.coefficients.CoefficientsLrb";

    /**
     * Private, so INSTANCE is the only object of this class; it passes BUNDLE_NAME and this
     * class's own class loader to MessagesBase.
     */
    private CoefficientsLrb() {
        super(BUNDLE_NAME, CoefficientsLrb.class.getClassLoader());
    }

    /**
     * Forwards to the shared instance; what comes back for a key absent from the bundle is decided
     * by getStringImpl in MessagesBase.
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

/**
 * Static initializers run in textual order, so this runs after the key constants, yet it depends
 * only on BUNDLE_NAME, a compile-time constant. The first call to any static method here, such as
 * CoefficientItemTableModel reading its column headings, triggers it before that method's body
 * runs.
 */
private static final CoefficientsLrb INSTANCE = new CoefficientsLrb();
/**
 * Same result as getString; both names take the same key constants.
 */
@SuppressWarnings("all")
public static String get(String key) {
 return getString(key);
}
/**
 * Like getIcon and getInteger it takes any key string; which keys hold images is set by the
 * bundle, not by anything declared here.
 */
@SuppressWarnings("all")
public static Image getImage(String key) {
 return INSTANCE.getImageImpl(key);
}
/**
 * The varargs reach formatImpl as one Object array: format(key) passes an empty array, and
 * format(key, 5, 20) passes an array of two boxed Integers, with the key looked up the same way in
 * both cases.
 */
@SuppressWarnings("all")
public static String format(String key, Object... args) {
 return INSTANCE.formatImpl(key, args);
}
/**
 * Returns a Swing Icon from getIconImpl, where getImage returns an AWT Image for a key.
 */
@SuppressWarnings("all")
public static Icon getIcon(String key) {
 return INSTANCE.getIconImpl(key);
}
/**
 * Returns a boxed Integer, so a caller unboxing it into an int depends on what getIntegerImpl
 * returns for a missing or non-numeric entry.
 */
@SuppressWarnings("all")
public static Integer getInteger(String key) {
 return INSTANCE.getIntegerImpl(key);
}
}
