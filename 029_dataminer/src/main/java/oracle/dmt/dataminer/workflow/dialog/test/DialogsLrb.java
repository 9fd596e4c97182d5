/*
 * Supplies localized text, images, icons and integers for the tuning dialogs from one resource
 * bundle. The constants are bundle keys whose values equal their own names. A single instance,
 * built when the class loads, backs the static accessors, each of which passes the key to the
 * matching MessagesBase method.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DialogsLrb extends MessagesBase
{
  public static final String TUNE_COMMON_CRITERIA_ADA =
    "TUNE_COMMON_CRITERIA_ADA";
  public static final String TUNE_COMMON_METHOD = "TUNE_COMMON_METHOD";
  public static final String TUNE_TAB_PROFIT = "TUNE_TAB_PROFIT";
  public static final String TUNE_FAILURE_TITLE = "TUNE_FAILURE_TITLE";
  public static final String TUNE_COMMON_PROFIT = "TUNE_COMMON_PROFIT";
  public static final String TUNE_COMMON_THRESHOLD = "TUNE_COMMON_THRESHOLD";
  public static final String TUNE_COMMON_METHOD_ADA =
    "TUNE_COMMON_METHOD_ADA";
  public static final String TUNE_COMMON_PERF_MATRIX_HINT =
    "TUNE_COMMON_PERF_MATRIX_HINT";
  public static final String TUNE_APPLY_TUNNING_INFO =
    "TUNE_APPLY_TUNNING_INFO";
  public static final String TUNE_TAB_LIFT = "TUNE_TAB_LIFT";
  public static final String TUNE_COMMON_CLEAR_ADA =
    "TUNE_COMMON_CLEAR_ADA";
  public static final String TUNE_COMMON_PERFORMANCE_MATRIX =
    "TUNE_COMMON_PERFORMANCE_MATRIX";
  public static final String TUNE_COMMON_DERIVED_COST_MATRIX =
    "TUNE_COMMON_DERIVED_COST_MATRIX";
  public static final String TUNE_COMMON_DEFAULT_ADA =
    "TUNE_COMMON_DEFAULT_ADA";
  public static final String TUNE_DIALOG_TITLE = "TUNE_DIALOG_TITLE";
  public static final String TUNE_COMMON_TUNE_ADA = "TUNE_COMMON_TUNE_ADA";
  public static final String TUNE_FAILURE_MESG = "TUNE_FAILURE_MESG";
  public static final String TUNE_COMMON_DERIVED_COST_MATRIX_ADA =
    "TUNE_COMMON_DERIVED_COST_MATRIX_ADA";
  public static final String TUNE_COMMON_PROFIT_ADA =
    "TUNE_COMMON_PROFIT_ADA";
  public static final String TUNE_COMMON_OPTION_ADA =
    "TUNE_COMMON_OPTION_ADA";
  public static final String TUNE_COMMON_TUNE_SETTINGS =
    "TUNE_COMMON_TUNE_SETTINGS";
  public static final String BENEFIT_DETAIL_DIALOG =
    "BENEFIT_DETAIL_DIALOG";
  public static final String TUNE_TAB_BENEFIT = "TUNE_TAB_BENEFIT";
  public static final String TUNE_TAB_ROC = "TUNE_TAB_ROC";
  public static final String TUNE_COMMON_THRESHOLD_ADA =
    "TUNE_COMMON_THRESHOLD_ADA";
  public static final String TUNE_TAB_COST = "TUNE_TAB_COST";
  public static final String TUNE_OPTION_NONE = "TUNE_OPTION_NONE";
  public static final String TUNE_COMMON_PERFORMANCE_MATRIX_ADA =
    "TUNE_COMMON_PERFORMANCE_MATRIX_ADA";
  public static final String TUNE_COMMON_TARGET = "TUNE_COMMON_TARGET";
  public static final String TUNE_COMMON_TARGET_ADA =
    "TUNE_COMMON_TARGET_ADA";
  public static final String COST_DETAIL_DIALOG = "COST_DETAIL_DIALOG";
  public static final String TUNE_COMMON_CLEAR = "TUNE_COMMON_CLEAR";
  public static final String TUNE_COMMON_TUNE = "TUNE_COMMON_TUNE";
  public static final String TUNE_COMMON_CRITERIA = "TUNE_COMMON_CRITERIA";

    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.test.DialogsLrb";

    /**
     * Created eagerly during class initialization, so the static accessors can use it at any time.
     */
    private static final DialogsLrb INSTANCE = new DialogsLrb();

    /**
     * Private so that only INSTANCE exists; the bundle is resolved with this class's class loader.
     */
    private DialogsLrb() {
        super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
    }

    public static String getString(final String key) {
        return INSTANCE.getStringImpl(key);
    }
    /**
     * Alias for getString, which callers such as TuneDialog use.
     */
    public static String get(final String key) {
        return getString(key);
    }
    public static Image getImage(final String key) {
        return INSTANCE.getImageImpl(key);
    } 
    /**
     * Fills the bundle text for key with the given arguments through the base class.
     */
    public static String format(final String key, final Object... args) {
        return INSTANCE.formatImpl(key,args);
    }
    public static Icon getIcon(final String key) {
        return INSTANCE.getIconImpl(key);
    }
    public static Integer getInteger(final String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
