/*
 * Gives the test-viewer code one place to look up localized text, images, icons and integers from
 * the resource bundle named oracle.dmt.dataminer.tviewer.TestViewerLrb. Callers pass one of the
 * public String constants as a key. Each static accessor forwards that key to one shared instance,
 * which hands it to the matching lookup method inherited from MessagesBase. The only shared state
 * is that instance, built once when the class is initialized, so no setup call is needed before
 * the first lookup. The constants hold no logic; their values are the keys themselves.
 */
package oracle.dmt.dataminer.tviewer;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extends MessagesBase so that loading the bundle and looking up entries happen in the base class.
 * This subclass only fixes which bundle name and class loader are used, and turns the inherited
 * instance methods into static calls.
 */
public class TestViewerLrb
  extends MessagesBase
{
  /**
   * Every public key constant below holds a string identical to its own field name, so the token a
   * caller passes and the entry searched for in the bundle are the same. Changing a value without
   * adding a matching bundle entry breaks the lookup. These are compile-time constants, so they
   * are copied into calling classes; referring to one does not by itself initialize this class or
   * build INSTANCE.
   */
  public static final String PMATRIX = "PMATRIX";
  public static final String PERF_MAE_GRAPH_TITLE = "PERF_MAE_GRAPH_TITLE";
  /**
   * Several keys come in pairs where one variant adds the _ADA suffix, for example
   * TRUE_POSITIVE_RATE_VALUE and TRUE_POSITIVE_RATE_VALUE_ADA. Each one is looked up on its own,
   * so each needs its own entry in the bundle.
   */
  public static final String TRUE_POSITIVE_RATE_VALUE_ADA = "TRUE_POSITIVE_RATE_VALUE_ADA";
  public static final String LIFT_GRAPH_DATA_THRESHOLD = "LIFT_GRAPH_DATA_THRESHOLD";
  public static final String PMATRIX_OVERALL_ACCURACY = "PMATRIX_OVERALL_ACCURACY";
  /**
   * Keys ending in ICON, such as this one and CHART_ICON, EDITOR_ICON and QUERY_ICON, are plain
   * strings like the text keys. The key does not choose between getIcon, getImage and getString.
   * The caller picks the accessor, and each accessor forwards to a different inherited method.
   */
  public static final String TREND_EDITOR_ICON = "TREND_EDITOR_ICON";
  public static final String RESIDUAL_ACTUAL_VALUE = "RESIDUAL_ACTUAL_VALUE";
  public static final String FALSE_NEGATIVE = "FALSE_NEGATIVE";
  public static final String PMATRIX_ROWS_COLS = "PMATRIX_ROWS_COLS";
  public static final String AREA_UNDER_CURVE = "AREA_UNDER_CURVE";
  public static final String QUANTILE_NUMBER = "QUANTILE_NUMBER";
  public static final String TARGET_VALUE = "TARGET_VALUE";
  public static final String PERFORMANCE_MATRIX_VALUE_ADA = "PERFORMANCE_MATRIX_VALUE_ADA";
  public static final String OTHER_TARGETS = "OTHER_TARGETS";
  public static final String BUDGET_ADA = "BUDGET_ADA";
  public static final String AVG_ACCURACY_VALUE_ADA = "AVG_ACCURACY_VALUE_ADA";
  public static final String PMATRIX_CORRECT_PREDICTED_COUNT = "PMATRIX_CORRECT_PREDICTED_COUNT";
  public static final String TEST_VIEWER_MEASURE = "TEST_VIEWER_MEASURE";
  public static final String VALUE = "VALUE";
  public static final String CUSTOM_THRESHOLD_DIALOG_HEADER = "CUSTOM_THRESHOLD_DIALOG_HEADER";
  public static final String PROBABILITY_THRESHOLD = "PROBABILITY_THRESHOLD";
  public static final String RESIDUAL_X_AXIS = "RESIDUAL_X_AXIS";
  public static final String TARGET_ATTRIBUTE = "TARGET_ATTRIBUTE";
  public static final String TARGET = "TARGET";
  public static final String STARTUP_COST = "STARTUP_COST";
  public static final String GAIN_CUMULATIVE = "GAIN_CUMULATIVE";
  public static final String BUDGET_LINE = "BUDGET_LINE";
  public static final String TEST_VIEWER_TARGET_VALUE_DETAILS = "TEST_VIEWER_TARGET_VALUE_DETAILS";
  public static final String TARGET_VALUE_ADA = "TARGET_VALUE_ADA";
  public static final String FALSE_POSITIVE_RATE_VALUE = "FALSE_POSITIVE_RATE_VALUE";
  public static final String DETAIL_BTN_ADA = "DETAIL_BTN_ADA";
  public static final String RESIDUAL_GRAPH_VIEW = "RESIDUAL_GRAPH_VIEW";
  public static final String PMATRIX_DISPLAY_DETAILS = "PMATRIX_DISPLAY_DETAILS";
  public static final String ROOT_MEAN_SQRT_ERROR = "ROOT_MEAN_SQRT_ERROR";
  public static final String PERF_AA_GRAPH_TITLE = "PERF_AA_GRAPH_TITLE";
  public static final String FALSE_ALARM_ADA = "FALSE_ALARM_ADA";
  public static final String MAX_PROFIT_POPULATION = "MAX_PROFIT_POPULATION";
  public static final String TEST_VIEWER_PERFORMANCE_METRICS_TAB = "TEST_VIEWER_PERFORMANCE_METRICS_TAB";
  public static final String RESIDUAL_SELECTED_RESULT = "RESIDUAL_SELECTED_RESULT";
  public static final String DISPLAY_OPTION = "DISPLAY_OPTION";
  public static final String CREATION_DATE = "CREATION_DATE";
  public static final String MEAN_ABSOLUTE_ERROR = "MEAN_ABSOLUTE_ERROR";
  public static final String ROC_GRAPH_DATA_MAX_AVG_ACC = "ROC_GRAPH_DATA_MAX_AVG_ACC";
  public static final String FALSE_POSITIVE = "FALSE_POSITIVE";
  public static final String ROC_RESULT_SUMMARY_TABLE = "ROC_RESULT_SUMMARY_TABLE";
  public static final String RESIDUAL_RESULT_SHOW_ADA = "RESIDUAL_RESULT_SHOW_ADA";
  public static final String ADD_REMOVE_BTN_ICON_DIS = "ADD_REMOVE_BTN_ICON_DIS";
  public static final String APPLY_COST_MATRIX_CONFIRMATION = "APPLY_COST_MATRIX_CONFIRMATION";
  public static final String IDEAL_LINE = "IDEAL_LINE";
  public static final String SELECTED_POPULATION_ADA = "SELECTED_POPULATION_ADA";
  public static final String STARTUP_COST_VALID_RANGE = "STARTUP_COST_VALID_RANGE";
  public static final String PERF_PC_GRAPH_TITLE = "PERF_PC_GRAPH_TITLE";
  public static final String PERF_OA_GRAPH_TITLE = "PERF_OA_GRAPH_TITLE";
  public static final String TRUE_NEGATIVE = "TRUE_NEGATIVE";
  public static final String INCREMENTAL_COST_VALID_RANGE = "INCREMENTAL_COST_VALID_RANGE";
  public static final String PROFIT_SETTINGS_BTN_ADA = "PROFIT_SETTINGS_BTN_ADA";
  public static final String OVERALL_ACCURACY_COL = "OVERALL_ACCURACY_COL";
  public static final String POPULATION_ADA = "POPULATION_ADA";
  public static final String ROC_CUSTOM_BTN = "ROC_CUSTOM_BTN";
  public static final String PERF_RMSE_GRAPH_TITLE = "PERF_RMSE_GRAPH_TITLE";
  public static final String COST = "COST";
  public static final String RESIDUAL_Y_AXIS = "RESIDUAL_Y_AXIS";
  public static final String FALSE_POSITIVE_RATE_VALUE_ADA = "FALSE_POSITIVE_RATE_VALUE_ADA";
  public static final String CUMULATIVE_LIFT = "CUMULATIVE_LIFT";
  public static final String PERF_CO_GRAPH_TITLE = "PERF_CO_GRAPH_TITLE";
  public static final String RESULT_NAME = "RESULT_NAME";
  public static final String PROFIT_SETTINGS_BTN = "PROFIT_SETTINGS_BTN";
  public static final String STARTUP_COST_ADA = "STARTUP_COST_ADA";
  public static final String PMATRIX_RESULTS_COL_NAME = "PMATRIX_RESULTS_COL_NAME";
  public static final String ADD_REMOVE_BTN_ICON_ENA = "ADD_REMOVE_BTN_ICON_ENA";
  public static final String DISPLAY_OPTION_CUMULATIVE_LIFT = "DISPLAY_OPTION_CUMULATIVE_LIFT";
  /**
   * LOADING and LOADING_SHORTENED are separate keys. Choosing the shorter form means passing the
   * other constant; nothing here derives one from the other.
   */
  public static final String LOADING = "LOADING";
  public static final String NAME = "NAME";
  public static final String MEAN_ACTUAL_VALUE = "MEAN_ACTUAL_VALUE";
  public static final String NUMBER_OF_RESULTS = "NUMBER_OF_RESULTS";
  public static final String OVERALL_ACCURACY_VALUE = "OVERALL_ACCURACY_VALUE";
  public static final String PMATRIX_CORRECT_PREDICTIONS = "PMATRIX_CORRECT_PREDICTIONS";
  public static final String RESIDUAL_RESULT_SHOW = "RESIDUAL_RESULT_SHOW";
  public static final String RESIDUAL_QUERY_BTN_ADA = "RESIDUAL_QUERY_BTN_ADA";
  public static final String PMATRIX_AVG_ACCURACY = "PMATRIX_AVG_ACCURACY";
  public static final String DETAIL_BTN = "DETAIL_BTN";
  public static final String RESIDUAL_PREDICTED_VALUE = "RESIDUAL_PREDICTED_VALUE";
  public static final String RESIDUAL_SAMPLE_SIZE = "RESIDUAL_SAMPLE_SIZE";
  public static final String RESIDUAL_SAMPLE_SIZE_ADA = "RESIDUAL_SAMPLE_SIZE_ADA";
  public static final String OVERALL_ACCURACY_VALUE_ADA = "OVERALL_ACCURACY_VALUE_ADA";
  public static final String TEST_VIEWER_LIFT_TAB = "TEST_VIEWER_LIFT_TAB";
  public static final String RESIDUAL_RESULT_SUMMARY_TABLE = "RESIDUAL_RESULT_SUMMARY_TABLE";
  public static final String MODEL_NAME = "MODEL_NAME";
  public static final String SELECTED_QUANTILE_ADA = "SELECTED_QUANTILE_ADA";
  public static final String ROC_GRAPH_DATA_CUSTOM_ACC = "ROC_GRAPH_DATA_CUSTOM_ACC";
  public static final String INCREMENTAL_REVENUE_ADA = "INCREMENTAL_REVENUE_ADA";
  public static final String TEST_VIEWER_ROC_TAB = "TEST_VIEWER_ROC_TAB";
  public static final String ROC_GRAPH_DATA_ROC = "ROC_GRAPH_DATA_ROC";
  public static final String PREDICTIVE_CONFIDENCE_COL = "PREDICTIVE_CONFIDENCE_COL";
  public static final String ROC_GRAPH_DATA_MAX_OVERALL_ACC = "ROC_GRAPH_DATA_MAX_OVERALL_ACC";
  public static final String ASCENDING = "ASCENDING";
  public static final String TRUE_POSITIVE = "TRUE_POSITIVE";
  public static final String PMATRIX_CORRECT_PERC_PREDICTED = "PMATRIX_CORRECT_PERC_PREDICTED";
  public static final String TARGETS_CUMULATIVE = "TARGETS_CUMULATIVE";
  public static final String Y_PROFIT = "Y_PROFIT";
  public static final String TEST_RESULT = "TEST_RESULT";
  public static final String POPULATION_VALID_RANGE = "POPULATION_VALID_RANGE";
  public static final String POPULATION = "POPULATION";
  public static final String TRUE_POSITIVE_RATE_VALUE = "TRUE_POSITIVE_RATE_VALUE";
  public static final String TEST_VIEWER_PERFORMANCE_MATRIX_TAB = "TEST_VIEWER_PERFORMANCE_MATRIX_TAB";
  public static final String BUDGET_VALID_RANGE = "BUDGET_VALID_RANGE";
  public static final String TEST_VIEWER_FAILURE_MESG = "TEST_VIEWER_FAILURE_MESG";
  public static final String TEST_VIEWER_RESIDUAL_TAB = "TEST_VIEWER_RESIDUAL_TAB";
  public static final String PMATRIX_SHOW_TOTALS_COST = "PMATRIX_SHOW_TOTALS_COST";
  public static final String QUANTILE_TOTAL_COUNT = "QUANTILE_TOTAL_COUNT";
  public static final String TARGET_DENSITY_CUMULATIVE = "TARGET_DENSITY_CUMULATIVE";
  public static final String TEST_VIEWER_FAILURE_TITLE = "TEST_VIEWER_FAILURE_TITLE";
  public static final String AVG_ACCURACY_VALUE = "AVG_ACCURACY_VALUE";
  public static final String CUMULATIVE_POSITIVE_CASES = "CUMULATIVE_POSITIVE_CASES";
  public static final String ROC_GRAPH_DATA_MODEL_ACC = "ROC_GRAPH_DATA_MODEL_ACC";
  public static final String TEST_VIEWER_PROFIT_TAB = "TEST_VIEWER_PROFIT_TAB";
  public static final String DESCENDING = "DESCENDING";
  public static final String PROB_THRESHOLD_VALUE = "PROB_THRESHOLD_VALUE";
  public static final String CURRENT_ACCURACY = "CURRENT_ACCURACY";
  public static final String MULTIPLE_SELECTION = "MULTIPLE_SELECTION";
  public static final String HIT_RATE = "HIT_RATE";
  public static final String PROFIT_GRAPH_DATA_THRESHOLD = "PROFIT_GRAPH_DATA_THRESHOLD";
  public static final String PMATRIX_TOTAL_ACTUALS = "PMATRIX_TOTAL_ACTUALS";
  public static final String DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES = "DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES";
  public static final String SORT_BY = "SORT_BY";
  public static final String INCREMENTAL_COST_ADA = "INCREMENTAL_COST_ADA";
  public static final String TRUE_POSITIVE_FRACTION = "TRUE_POSITIVE_FRACTION";
  public static final String MEASURE = "MEASURE";
  public static final String PMATRIX_TOTAL = "PMATRIX_TOTAL";
  public static final String LIFT_GRAPH_DATA_IDEAL = "LIFT_GRAPH_DATA_IDEAL";
  public static final String PERF_MPV_GRAPH_TITLE = "PERF_MPV_GRAPH_TITLE";
  public static final String ROI = "ROI";
  public static final String LIFT_GRAPH_DATA_RANDOM = "LIFT_GRAPH_DATA_RANDOM";
  public static final String LIFT_CUMULATIVE = "LIFT_CUMULATIVE";
  public static final String FALSE_POS_FALSE_NEG = "FALSE_POS_FALSE_NEG";
  public static final String RESIDUAL_RESULT_COMPARE_ADA = "RESIDUAL_RESULT_COMPARE_ADA";
  public static final String PERF_TREND_TAB_NAME = "PERF_TREND_TAB_NAME";
  public static final String PMATRIX_CORRECT_PERC = "PMATRIX_CORRECT_PERC";
  public static final String PMATRIX_DISPLAY_COMPARE = "PMATRIX_DISPLAY_COMPARE";
  public static final String ALGORITHM = "ALGORITHM";
  public static final String RESIDUAL_X_AXIS_ADA = "RESIDUAL_X_AXIS_ADA";
  public static final String ADD_REMOVE_BTN = "ADD_REMOVE_BTN";
  public static final String HIT_RATE_ADA = "HIT_RATE_ADA";
  public static final String PERFORMANCE_MATRIX_VALUE = "PERFORMANCE_MATRIX_VALUE";
  public static final String INCREMENTAL_REVENUE = "INCREMENTAL_REVENUE";
  public static final String PMATRIX_TARGET_VALUE = "PMATRIX_TARGET_VALUE";
  public static final String PMATRIX_TEST_RESULTS = "PMATRIX_TEST_RESULTS";
  public static final String QUANTILE_TARGET_COUNT = "QUANTILE_TARGET_COUNT";
  public static final String LIFT_QUANTILE = "LIFT_QUANTILE";
  public static final String CUSTOM_ACCURACY_COL = "CUSTOM_ACCURACY_COL";
  public static final String RESIDUAL_RESIDUAL_VALUE = "RESIDUAL_RESIDUAL_VALUE";
  public static final String MAX_AVG_ACCURACY_COL = "MAX_AVG_ACCURACY_COL";
  public static final String FALSE_ALARM = "FALSE_ALARM";
  public static final String LOADING_SHORTENED = "LOADING_SHORTENED";
  public static final String CHART_ICON = "CHART_ICON";
  public static final String TARGET_DENSITY = "TARGET_DENSITY";
  public static final String INCREMENTAL_REVENUE_VALID_RANGE = "INCREMENTAL_REVENUE_VALID_RANGE";
  public static final String NON_TARGETS_CUMULATIVE = "NON_TARGETS_CUMULATIVE";
  public static final String MAX_OVERALL_ACCURACY_COL = "MAX_OVERALL_ACCURACY_COL";
  public static final String RANDOM_LINE = "RANDOM_LINE";
  public static final String X_POPULATION = "X_POPULATION";
  public static final String RATIO_VALID_RANGE = "RATIO_VALID_RANGE";
  public static final String MODELS = "MODELS";
  public static final String PROFIT_GRAPH_DATA_BUDGET = "PROFIT_GRAPH_DATA_BUDGET";
  public static final String INCREMENTAL_COST = "INCREMENTAL_COST";
  public static final String PROB_THRESHOLD_VALUE_ADA = "PROB_THRESHOLD_VALUE_ADA";
  public static final String AVG_ACCURACY_COL = "AVG_ACCURACY_COL";
  public static final String RESIDUAL_Y_AXIS_ADA = "RESIDUAL_Y_AXIS_ADA";
  public static final String CUSTOM_THRESHOLD_DIALOG = "CUSTOM_THRESHOLD_DIALOG";
  public static final String RESIDUAL_DATA_VIEW = "RESIDUAL_DATA_VIEW";
  public static final String RESIDUAL_QUERY_BTN = "RESIDUAL_QUERY_BTN";
  public static final String CUSTOM_ACCURACY = "CUSTOM_ACCURACY";
  public static final String FALSE_POSITIVE_FRACTION = "FALSE_POSITIVE_FRACTION";
  public static final String PMATRIX_COST = "PMATRIX_COST";
  public static final String PROFIT = "PROFIT";
  public static final String APPLY_COST_MATRIX_BTN_ADA = "APPLY_COST_MATRIX_BTN_ADA";
  public static final String EDITOR_ICON = "EDITOR_ICON";
  public static final String RESIDUAL_RESULT_COMPARE = "RESIDUAL_RESULT_COMPARE";
  public static final String PMATRIX_TOTAL_COST = "PMATRIX_TOTAL_COST";
  public static final String PERF_ALL_GRAPH_TITLE = "PERF_ALL_GRAPH_TITLE";
  public static final String AVG_ACCURACY = "AVG_ACCURACY";
  public static final String PROB_THRESHOLD = "PROB_THRESHOLD";
  public static final String PROFIT_INPUT_DIALOG = "PROFIT_INPUT_DIALOG";
  public static final String PROFIT_DETAIL_DIALOG = "PROFIT_DETAIL_DIALOG";
  public static final String BUDGET = "BUDGET";
  public static final String QUERY_ICON = "QUERY_ICON";
  public static final String LIFT_DETAIL_DIALOG = "LIFT_DETAIL_DIALOG";
  public static final String RESIDUAL_CASE_ID = "RESIDUAL_CASE_ID";
  public static final String FALSE_POS_FALSE_NEG_ADA = "FALSE_POS_FALSE_NEG_ADA";
  public static final String CURRENT_ACCURACY_COL = "CURRENT_ACCURACY_COL";
  public static final String RESIDUAL_RESULT_NONE = "RESIDUAL_RESULT_NONE";
  public static final String DISPLAY_OPTION_ADA = "DISPLAY_OPTION_ADA";
  public static final String OVERALL_ACCURACY = "OVERALL_ACCURACY";
  public static final String APPLY_COST_MATRIX_BTN = "APPLY_COST_MATRIX_BTN";
  public static final String ROC_CUSTOM_BTN_ADA = "ROC_CUSTOM_BTN_ADA";
  public static final String QUANTILE = "QUANTILE";
  public static final String PMATRIX_SELECT_TEST_RESULT = "PMATRIX_SELECT_TEST_RESULT";
  public static final String MEAN_PREDICTED_VALUE = "MEAN_PREDICTED_VALUE";
  public static final String ROC_DETAIL_DIALOG = "ROC_DETAIL_DIALOG";
  public static final String MAX_PROFIT = "MAX_PROFIT";
  public static final String PMATRIX_COST_PERC = "PMATRIX_COST_PERC";
  public static final String EDITOR_PANEL_NAME = "EDITOR_PANEL_NAME";
  public static final String PMATRIX_DISPLAY = "PMATRIX_DISPLAY";
  public static final String PERCENTAGE_RECORDS_CUMULATIVE = "PERCENTAGE_RECORDS_CUMULATIVE";
  /**
   * Last key constant. Field order has no effect on lookups, because each constant is initialized
   * from its own literal, so new keys can go anywhere in the list.
   */
  public static final String PREDICTIVE_CONFIDENCE = "PREDICTIVE_CONFIDENCE";
  /**
   * Base name of the bundle. It is the same text as this class's fully qualified name and as the
   * literal the constructor passes to the base class.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.tviewer.TestViewerLrb";
  /**
   * Created during static initialization, after the constants above. The constructor reads only a
   * literal and this class's loader, so it does not depend on any other static field having been
   * set first. The JVM initializes a class once, so every caller on every thread shares this
   * single instance.
   */
  private static final TestViewerLrb INSTANCE = new TestViewerLrb();
  
  /**
   * Private, so INSTANCE is the only object of this type, and the bundle is reached only through
   * the static methods below.
   */
  private TestViewerLrb()
  {
    // Passes the bundle base name and the loader that defined this class to the base constructor.
    // The base receives both at construction, and nothing in this subclass changes them
    // afterwards.
    super("oracle.dmt.dataminer.tviewer.TestViewerLrb", TestViewerLrb.class.getClassLoader());
  }
  
  /**
   * Returns the localized text for key by calling the inherited getStringImpl on the shared
   * instance. What comes back for an unknown or null key is decided there, not here. For example,
   * getString(TestViewerLrb.PMATRIX) searches for the entry named "PMATRIX".
   */
  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }
  
  /**
   * Alias that only forwards to getString, so get(k) and getString(k) give the same result for any
   * k and can be used interchangeably.
   */
  public static String get(String key)
  {
    return getString(key);
  }
  
  /**
   * Looks the key up through getImageImpl and returns a java.awt.Image. Swing code that needs an
   * Icon for the same entry goes through getIcon instead, which calls a different inherited
   * method.
   */
  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }
  
  /**
   * Forwards the key and the argument array unchanged to formatImpl. Under Java varargs rules,
   * format(k) passes an empty array and format(k, a, b) passes a two-element array. A single
   * Object[] argument is passed as the array itself rather than wrapped, so format(k, new
   * Object[]{1, 2}) supplies two arguments, not one.
   */
  public static String format(String key, Object... args)
  {
    return INSTANCE.formatImpl(key, args);
  }
  
  /**
   * Returns a Swing Icon from getIconImpl on the shared instance. Use this rather than getImage
   * when the result goes straight onto a label or button, since the two accessors return different
   * types.
   */
  public static Icon getIcon(String key)
  {
    return INSTANCE.getIconImpl(key);
  }
  
  /**
   * Returns a boxed Integer from getIntegerImpl. A caller that assigns the result to an int
   * unboxes it, and that throws NullPointerException whenever the returned value is null.
   */
  public static Integer getInteger(String key)
  {
    return INSTANCE.getIntegerImpl(key);
  }
}
