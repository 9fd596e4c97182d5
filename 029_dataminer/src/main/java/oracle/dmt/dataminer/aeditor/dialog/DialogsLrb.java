/*
 * Gives static access to the localized strings, images, icons and integers of the dialogs'
 * resource bundle. Each public constant is a bundle key whose value is its own name, so callers
 * pass a constant to one of the static lookups. Each lookup forwards to the matching instance
 * method inherited from MessagesBase on one shared instance. That instance is created when the
 * class is initialized and is bound to the bundle named by BUNDLE_NAME.
 */
package oracle.dmt.dataminer.aeditor.dialog;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DialogsLrb extends MessagesBase
{
    /**
     * Each constant's string is the key looked up in the bundle, so the value must match the
     * entry's name in the bundle for the lookup to find it.
     */
    public static final String PROPERTIES_DLG_GENERAL = "PROPERTIES_DLG_GENERAL";
    public static final String MODEL_PROPERTY_DIALOG_TITLE = "MODEL_PROPERTY_DIALOG_TITLE";
    /**
     * Keys prefixed COMPARE_TEST_RESULTS_DLG are spread through the list rather than kept
     * together, so search by prefix when adding or changing one of that dialog's keys.
     */
    public static final String COMPARE_TEST_RESULTS_DLG_HEADER_DESCRIPTION = "COMPARE_TEST_RESULTS_DLG_HEADER_DESCRIPTION";
    public static final String COST_MATRIX_WEIGHTING_DESCRIPTION = "COST_MATRIX_WEIGHTING_DESCRIPTION";
    public static final String COST_MATRIX_MATRIX_TARGET_TABLE_TITLE = "COST_MATRIX_MATRIX_TARGET_TABLE_TITLE";
    public static final String PRIORS_PANEL_VALUE_REGENERATE_CONFIRM = "PRIORS_PANEL_VALUE_REGENERATE_CONFIRM";
    public static final String COST_MATRIX_MATRIX_TARGET_TOOLTIP = "COST_MATRIX_MATRIX_TARGET_TOOLTIP";
    public static final String PERFORMANCE_PRIORS_BORDER_TITLE = "PERFORMANCE_PRIORS_BORDER_TITLE";
    public static final String MODEL_PROPERTY_TAB_ALGORITHM = "MODEL_PROPERTY_TAB_ALGORITHM";
    public static final String COMPARE_TEST_RESULTS_DLG_TARGET = "COMPARE_TEST_RESULTS_DLG_TARGET";
    public static final String COST_MATRIX_SETTINGS_EMPTY = "COST_MATRIX_SETTINGS_EMPTY";
    public static final String SVMS_COMPLEXITY_FACTOR_NULL = "SVMS_COMPLEXITY_FACTOR_NULL";
    public static final String PERFORMANCE_WEIGHTS_BORDER_TITLE = "PERFORMANCE_WEIGHTS_BORDER_TITLE";
    public static final String COMPARE_TEST_RESULTS_DLG_TITLE = "COMPARE_TEST_RESULTS_DLG_TITLE";
    public static final String COMPARE_TEST_RESULTS_DLG_TABLE_COL_MODEL = "COMPARE_TEST_RESULTS_DLG_TABLE_COL_MODEL";
    public static final String PERFORMANCE_WEIGHTS_TARGET_VALUE = "PERFORMANCE_WEIGHTS_TARGET_VALUE";
    public static final String COMPARE_TEST_RESULTS_DLG_TABLE_COL_RESULT_NAME = "COMPARE_TEST_RESULTS_DLG_TABLE_COL_RESULT_NAME";
    public static final String COMPARE_TEST_RESULTS_DLG_ERROR_LOADING_TITLE = "COMPARE_TEST_RESULTS_DLG_ERROR_LOADING_TITLE";
    public static final String SVMS_COMPLEXITY_CACHE_SIZE_NULL = "SVMS_COMPLEXITY_CACHE_SIZE_NULL";
    public static final String SVMS_GAUSSIAN = "SVMS_GAUSSIAN";
    public static final String COST_MATRIX_FN_DEFINITION = "COST_MATRIX_FN_DEFINITION";
    public static final String SVMS_CONV_POSITIVE_VALUE_TOOLTIP = "SVMS_CONV_POSITIVE_VALUE_TOOLTIP";
    public static final String COST_MATRIX_MATRIX_TARGET = "COST_MATRIX_MATRIX_TARGET";
    public static final String COST_MATRIX_MATRIX_NOTE = "COST_MATRIX_MATRIX_NOTE";
    public static final String COST_MATRIX_FP_DEFINITION = "COST_MATRIX_FP_DEFINITION";
    public static final String PRIORS_PANEL_USE_PRIORS_FOR_MODEL_BUILD = "PRIORS_PANEL_USE_PRIORS_FOR_MODEL_BUILD";
    public static final String BUILD_MODEL_IMMUTABLE_MSG = "BUILD_MODEL_IMMUTABLE_MSG";
    public static final String PRIORS_PANEL_VALUE_REGENERATE = "PRIORS_PANEL_VALUE_REGENERATE";
    public static final String COST_MATRIX_SETTINGS_DIALOG_DETAILED_DESCRIPTION = "COST_MATRIX_SETTINGS_DIALOG_DETAILED_DESCRIPTION";
    public static final String MODEL_PROPERTY_DLG_PERFORMANCE_NATURAL = "MODEL_PROPERTY_DLG_PERFORMANCE_NATURAL";
    public static final String MODEL_PROPERTY_DIALOG_PERSISTING_TITLE = "MODEL_PROPERTY_DIALOG_PERSISTING_TITLE";
    public static final String COMPARE_TEST_RESULTS_DLG_ERROR_MSG = "COMPARE_TEST_RESULTS_DLG_ERROR_MSG";
    public static final String SVMS_CONV_TOLERANCE_TOOLTIP = "SVMS_CONV_TOLERANCE_TOOLTIP";
    public static final String MODEL_PROPERTY_TAB_PERFORMANCE = "MODEL_PROPERTY_TAB_PERFORMANCE";
    public static final String COMPARE_TEST_RESULTS_DLG_ERROR_LOADING_MSG = "COMPARE_TEST_RESULTS_DLG_ERROR_LOADING_MSG";
    public static final String PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE_CONFIRM = "PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE_CONFIRM";
    public static final String MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY = "MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY";
    public static final String ALGORITHM_SETTINGS_TITLE = "ALGORITHM_SETTINGS_TITLE";
    public static final String COMPARE_TEST_RESULTS_DLG_COMPARE_TO = "COMPARE_TEST_RESULTS_DLG_COMPARE_TO";
    public static final String PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE = "PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE";
    public static final String SVMS_CONV_TOLERANCE_OUT_OF_RANGE = "SVMS_CONV_TOLERANCE_OUT_OF_RANGE";
    public static final String MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM = "MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM";
    public static final String MODEL_PROPERTY_DIALOG_DESCRIPTION = "MODEL_PROPERTY_DIALOG_DESCRIPTION";
    public static final String MODEL_PROPERTY_DLG_PERFORMANCE_BALANCED = "MODEL_PROPERTY_DLG_PERFORMANCE_BALANCED";
    public static final String SVMS_LINEAR = "SVMS_LINEAR";
    public static final String LOADING_STATUS = "LOADING_STATUS";
    public static final String MODEL_PROPERTY_DIALOG_PERSISTING = "MODEL_PROPERTY_DIALOG_PERSISTING";
    public static final String SVMS_COMPLEXITY_STD_DEV_NULL = "SVMS_COMPLEXITY_STD_DEV_NULL";
    public static final String PERFORMANCE_WEIGHTS_GENERATE_BUTTON = "PERFORMANCE_WEIGHTS_GENERATE_BUTTON";
    public static final String COMPARE_TEST_RESULTS_DLG_TABLE_COL_BUILT_ON = "COMPARE_TEST_RESULTS_DLG_TABLE_COL_BUILT_ON";
    public static final String BUILD_MODEL_IMMUTABLE_TITLE = "BUILD_MODEL_IMMUTABLE_TITLE";
    public static final String PERFORMANCE_WEIGHTS_WEIGHT_VALUE = "PERFORMANCE_WEIGHTS_WEIGHT_VALUE";

  /**
   * Fully qualified base name of the bundle. It matches this class's own package and name, and the
   * constructor resolves it with this class's loader.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.aeditor.dialog.DialogsLrb";
  /**
   * Created eagerly during class initialization, so every static method below works on this one
   * instance without locking of its own.
   */
  private static final DialogsLrb INSTANCE = new DialogsLrb();

  /**
   * Private so that INSTANCE stays the only object, and all access goes through the static
   * methods.
   */
  private DialogsLrb()
  {
    // Passes this class's own loader so the bundle is looked up from the classpath that loaded
    // DialogsLrb.
    super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
  }

  /**
   * Provides support for resource keys defined in this file.
   * @param key resource string display name to resolve.
   * @return Resolved resource string display name.
   */
  public static String getString(String key)
  {
    // Delegates to the inherited getStringImpl of the shared instance. The key is normally one of
    // the constants above.
    return INSTANCE.getStringImpl(key);
  }

  /** @see DialogsLrb#getString(String) */
  public static String get(String key)
  {
    // Short alias that only forwards to getString, so both return the same text for a key.
    return DialogsLrb.getString(key);
  }

  /**
   * Provides support for resource (image) keys defined in this file.
   * @param key resource (image) key to resolve.
   * @return Resolved resource (image) key
   */
  public static Image getImage(String key)
  {
    // Looks the key up as an image through the inherited getImageImpl of the shared instance.
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Provides support for formatted versions of resource strings.
   * A {@link Object} array should be provided for substitution
   * in the resource string. Message format arguments {0}, {1},
   * etc in the resource string.
   * @param key name or display name of a resource string to resolve.
   * @param args array of objects {@link Object} containing the runtime
   * values to substitute in the string.
   * @return Resolved resource string substituted with the runtime
   * values supplied at the time this method was called.
   */
  public static String format(String key, Object... args)
  {
    // The varargs arrive as an array and are handed unchanged to formatImpl. For example,
    // format(key, "A", 3) fills {0} with A and {1} with 3 in the resolved pattern.
    return INSTANCE.formatImpl(key, args);
  }


    /**
     * Same delegation pattern as getImage, returning an Icon through getIconImpl.
     */
    public static Icon getIcon(String key)
    {
        return INSTANCE.getIconImpl(key);
    }
    
    /**
     * Returns an Integer object rather than an int, so the result comes straight from
     * getIntegerImpl without unboxing here.
     */
    public static Integer getInteger(String key)
    {
      return INSTANCE.getIntegerImpl(key);
    }
}
