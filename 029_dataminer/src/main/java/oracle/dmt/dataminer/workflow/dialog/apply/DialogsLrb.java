/*
 * Supplies localized strings, images, icons, formatted messages and integers for the apply dialogs
 * and wizard from one resource bundle. A single private instance, created by the static
 * initializer when the class loads, backs every public static accessor. Each accessor forwards its
 * key to the matching inherited implementation method. The public constants are the lookup keys,
 * and each holds exactly its own name, so a key can be passed either through the constant or as
 * the same literal text, as the supplementary-attributes dialog does.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DialogsLrb
  extends MessagesBase
{
  /**
   * Every key below is a plain string equal to its field name. Lookups depend only on that string
   * value matching a bundle entry, so changing a value breaks callers that use the constant, while
   * callers passing the literal text keep using the old entry. Declaration order carries no
   * meaning.
   */
  public static final String APPLY_SELECT_MODEL = "APPLY_SELECT_MODEL";
  public static final String APPLY_SELECT_NODE = "APPLY_SELECT_NODE";
  public static final String APPLY_OPTION_CUTOFF_ERROR = "APPLY_OPTION_CUTOFF_ERROR";
  /**
   * PREF_ keys come in families: a base key such as PREF_AUTOMATE_MODEL_SETTING with variants
   * ending in _ON, _OFF or _ADA, and PREF_OUTPUT_ORDER_SETTING with _DATA, _APPLY and _ADA
   * variants. Adding a variant needs both a constant here and a bundle entry.
   */
  public static final String PREF_AUTOMATE_MODEL_SETTING_ADA = "PREF_AUTOMATE_MODEL_SETTING_ADA";
  public static final String PAGE_OUTPUT_CLUSTER_COL = "PAGE_OUTPUT_CLUSTER_COL";
  public static final String APPLY_WIZ_GENERATE_OUTPUT = "APPLY_WIZ_GENERATE_OUTPUT";
  public static final String PAGE_OUTPUT_TOPN_OPTION = "PAGE_OUTPUT_TOPN_OPTION";
  public static final String PAGE_NODE_FUNCTION_COL = "PAGE_NODE_FUNCTION_COL";
  public static final String APPLY_WIZ_TITLE = "APPLY_WIZ_TITLE";
  public static final String APPLY_DATA_EDIT_OUTPUT_COLUMNS = "APPLY_DATA_EDIT_OUTPUT_COLUMNS";
  public static final String APPLY_MODEL_DEFINE_APPLY_COLUMNS_TOOLTIP = "APPLY_MODEL_DEFINE_APPLY_COLUMNS_TOOLTIP";
  public static final String APPLY_OUTPUT_CLUSTER = "APPLY_OUTPUT_CLUSTER";
  public static final String PREF_AUTOMATE_DATA_SETTING_OFF = "PREF_AUTOMATE_DATA_SETTING_OFF";
  public static final String PAGE_OUTPUT_MOST_LIKELY_BOUNDS_CONFIDENCE = "PAGE_OUTPUT_MOST_LIKELY_BOUNDS_CONFIDENCE";
  public static final String PAGE_OUTPUT_MOST_LIKELY_BOUNDS = "PAGE_OUTPUT_MOST_LIKELY_BOUNDS";
  public static final String APPLY_OUTPUT_N_VALUE = "APPLY_OUTPUT_N_VALUE";
  public static final String APPLY_OUTPUT_MODEL = "APPLY_OUTPUT_MODEL";
  public static final String APPLY_OUTPUT_USE_CUTOFF = "APPLY_OUTPUT_USE_CUTOFF";
  public static final String APPLY_DATA_TABLE_TITLE = "APPLY_DATA_TABLE_TITLE";
  public static final String PAGE_OUTPUT_MOST_LIKELY_SCORING = "PAGE_OUTPUT_MOST_LIKELY_SCORING";
  public static final String APPLY_DATA_TYPE = "APPLY_DATA_TYPE";
  public static final String PREF_OUTPUT_ORDER_SETTING_DATA = "PREF_OUTPUT_ORDER_SETTING_DATA";
  public static final String PREF_AUTOMATE_MODEL_SETTING_ON = "PREF_AUTOMATE_MODEL_SETTING_ON";
  public static final String APPLY_OUTPUT_PROB_VALUE = "APPLY_OUTPUT_PROB_VALUE";
  public static final String APPLY_WIZ_NAME = "APPLY_WIZ_NAME";
  public static final String APPLY_DATA_TAB = "APPLY_DATA_TAB";
  public static final String PREF_AUTOMATE_MODEL_SETTING = "PREF_AUTOMATE_MODEL_SETTING";
  public static final String APPLY_OUTPUT_FEATURE = "APPLY_OUTPUT_FEATURE";
  /**
   * Read by SuppAttrsDialog.buildDialog for the dialog title, through the literal key text rather
   * than this constant.
   */
  public static final String APPLY_DATA_SUPPL_DIALOG_TITLE = "APPLY_DATA_SUPPL_DIALOG_TITLE";
  public static final String PREF_AUTOMATE_MODEL_SETTING_OFF = "PREF_AUTOMATE_MODEL_SETTING_OFF";
  public static final String APPLY_OPTION_CONFIDENCE_ERROR = "APPLY_OPTION_CONFIDENCE_ERROR";
  public static final String PAGE_NODE_TARGET_COL = "PAGE_NODE_TARGET_COL";
  public static final String APPLY_OUTPUT_REMOVE_OUTPUT = "APPLY_OUTPUT_REMOVE_OUTPUT";
  public static final String PAGE_OUTPUT_TARGET_COL = "PAGE_OUTPUT_TARGET_COL";
  public static final String APPLY_DATA_AUTO_SETTING_ON = "APPLY_DATA_AUTO_SETTING_ON";
  /**
   * Keys ending in _ERROR, like any other key, can be read with get for the raw text or with
   * format when the entry has placeholders to fill.
   */
  public static final String APPLY_OPTION_NONE_ERROR = "APPLY_OPTION_NONE_ERROR";
  public static final String APPLY_MODEL_TABLE_TITLE = "APPLY_MODEL_TABLE_TITLE";
  public static final String APPLY_OUTPUT_AUTO = "APPLY_OUTPUT_AUTO";
  public static final String PAGE_OUTPUT_TOPN_CUTOFF_VALUE_TIP = "PAGE_OUTPUT_TOPN_CUTOFF_VALUE_TIP";
  public static final String APPLY_OUTPUT_MODEL_NOT_SELECTED = "APPLY_OUTPUT_MODEL_NOT_SELECTED";
  public static final String PAGE_OUTPUT_SPECIFIC_DESC = "PAGE_OUTPUT_SPECIFIC_DESC";
  public static final String PAGE_OUTPUT_MOST_LIKELY_OPTION = "PAGE_OUTPUT_MOST_LIKELY_OPTION";
  public static final String APPLY_AUTO_SETTING = "APPLY_AUTO_SETTING";
  public static final String APPLY_MODEL_NODE = "APPLY_MODEL_NODE";
  public static final String APPLY_NODE_EDIT_ERROR_MESG = "APPLY_NODE_EDIT_ERROR_MESG";
  public static final String PAGE_MODEL_NAME_COL = "PAGE_MODEL_NAME_COL";
  public static final String PREF_OUTPUT_ORDER_SETTING = "PREF_OUTPUT_ORDER_SETTING";
  public static final String PAGE_OUTPUT_MOST_LIKELY_DESC = "PAGE_OUTPUT_MOST_LIKELY_DESC";
  public static final String PREF_AUTOMATE_DATA_SETTING = "PREF_AUTOMATE_DATA_SETTING";
  public static final String PAGE_OUTPUT_TOPN_DESC = "PAGE_OUTPUT_TOPN_DESC";
  public static final String APPLY_OUTPUT_AUTO_SETTING_ON = "APPLY_OUTPUT_AUTO_SETTING_ON";
  public static final String APPLY_DATA_ALIAS = "APPLY_DATA_ALIAS";
  public static final String APPLY_OUTPUT_COLUMN = "APPLY_OUTPUT_COLUMN";
  public static final String EDIT_DIALOG_TITLE = "EDIT_DIALOG_TITLE";
  public static final String APPLY_DATA_REMOVE_ATTRIBUTE = "APPLY_DATA_REMOVE_ATTRIBUTE";
  public static final String APPLY_OPTION_SPECIFIC_NO_VALUES_ERROR = "APPLY_OPTION_SPECIFIC_NO_VALUES_ERROR";
  public static final String APPLY_OUTPUT_NODE = "APPLY_OUTPUT_NODE";
  public static final String PAGE_OUTPUT_TOPN_N_VALUE = "PAGE_OUTPUT_TOPN_N_VALUE";
  public static final String PAGE_OUTPUT_TOPN_USE_N = "PAGE_OUTPUT_TOPN_USE_N";
  public static final String APPLY_OPTION_MOST_LIKELY = "APPLY_OPTION_MOST_LIKELY";
  public static final String APPLY_MODEL_DELETE_APPLY_COLUMN_TOOLTIP = "APPLY_MODEL_DELETE_APPLY_COLUMN_TOOLTIP";
  public static final String APPLY_OUTPUT_COLUMN_TOO_LONG = "APPLY_OUTPUT_COLUMN_TOO_LONG";
  public static final String PREF_OUTPUT_ORDER_SETTING_APPLY = "PREF_OUTPUT_ORDER_SETTING_APPLY";
  public static final String APPLY_MODEL_ADD_APPLY_COLUMN_TOOLTIP = "APPLY_MODEL_ADD_APPLY_COLUMN_TOOLTIP";
  public static final String APPLY_SELECT_FUNCTION = "APPLY_SELECT_FUNCTION";
  public static final String PAGE_MODEL_ALGO_COL = "PAGE_MODEL_ALGO_COL";
  public static final String PAGE_OUTPUT_TITLE = "PAGE_OUTPUT_TITLE";
  public static final String APPLY_OPTION_DUPLICATE_COLUMN_ERROR = "APPLY_OPTION_DUPLICATE_COLUMN_ERROR";
  public static final String PAGE_OUTPUT_MOST_LIKELY_BOUNDS_CONFIDENCE_TIP = "PAGE_OUTPUT_MOST_LIKELY_BOUNDS_CONFIDENCE_TIP";
  public static final String PAGE_MODEL_TARGET = "PAGE_MODEL_TARGET";
  public static final String APPLY_OUTPUT_COST_VALUE = "APPLY_OUTPUT_COST_VALUE";
  public static final String PAGE_NODE_NO_SELECTION = "PAGE_NODE_NO_SELECTION";
  public static final String APPLY_OUTPUT_TARGET = "APPLY_OUTPUT_TARGET";
  public static final String PAGE_NODE_NAME_COL = "PAGE_NODE_NAME_COL";
  public static final String APPLY_OPTION_COST_CUTOFF_ERROR = "APPLY_OPTION_COST_CUTOFF_ERROR";
  public static final String APPLY_OUTPUT_DIALOG_EDIT_TITLE = "APPLY_OUTPUT_DIALOG_EDIT_TITLE";
  public static final String APPLY_DATA_ALIAS_TOO_LONG = "APPLY_DATA_ALIAS_TOO_LONG";
  public static final String APPLY_NODE_EDIT_TRANSACTION_NAME = "APPLY_NODE_EDIT_TRANSACTION_NAME";
  public static final String PREF_OUTPUT_ORDER_SETTING_ADA = "PREF_OUTPUT_ORDER_SETTING_ADA";
  public static final String WARNING_TITLE = "WARNING_TITLE";
  public static final String APPLY_OUTPUT_CONFIDENCE = "APPLY_OUTPUT_CONFIDENCE";
  public static final String APPLY_OUTPUT_USE_BEST_N = "APPLY_OUTPUT_USE_BEST_N";
  public static final String PAGE_MODEL_NO_SELECTION = "PAGE_MODEL_NO_SELECTION";
  public static final String APPLY_DATA_ALIAS_DUPLICATE = "APPLY_DATA_ALIAS_DUPLICATE";
  /**
   * The caption passed to the exception dialog that SuppAttrsDialog shows when building or running
   * its dialog throws.
   */
  public static final String ERROR_TITLE = "ERROR_TITLE";
  public static final String APPLY_OUTPUT_PROB_VALUE_TIP = "APPLY_OUTPUT_PROB_VALUE_TIP";
  public static final String APPLY_MODEL_MODEL = "APPLY_MODEL_MODEL";
  public static final String PAGE_OUTPUT_FEATURE_COL = "PAGE_OUTPUT_FEATURE_COL";
  public static final String APPLY_OUTPUT_FUNCTION = "APPLY_OUTPUT_FUNCTION";
  public static final String APPLY_MODEL_FUNCTION = "APPLY_MODEL_FUNCTION";
  public static final String PREF_AUTOMATE_DATA_SETTING_ON = "PREF_AUTOMATE_DATA_SETTING_ON";
  public static final String APPLY_OPTION_TOPN_CUTOFF_NULL_ERROR = "APPLY_OPTION_TOPN_CUTOFF_NULL_ERROR";
  public static final String APPLY_OUTPUT_FUNCTION_NOT_SELECTED = "APPLY_OUTPUT_FUNCTION_NOT_SELECTED";
  public static final String APPLY_OUTPUT_COST_VALUE_TIP = "APPLY_OUTPUT_COST_VALUE_TIP";
  public static final String PAGE_SELECT_COL = "PAGE_SELECT_COL";
  public static final String PAGE_MODEL_TITLE = "PAGE_MODEL_TITLE";
  public static final String PAGE_OUTPUT_TOPN_USE_CUTOFF = "PAGE_OUTPUT_TOPN_USE_CUTOFF";
  public static final String PAGE_OUTPUT_SPEC_OPTION = "PAGE_OUTPUT_SPEC_OPTION";
  public static final String PREF_AUTOMATE_DATA_SETTING_ADA = "PREF_AUTOMATE_DATA_SETTING_ADA";
  public static final String APPLY_OUTPUT_DIALOG_ADD_TITLE = "APPLY_OUTPUT_DIALOG_ADD_TITLE";
  public static final String APPLY_MODEL_COLUMN = "APPLY_MODEL_COLUMN";
  public static final String APPLY_MODEL_PARAMETER = "APPLY_MODEL_PARAMETER";
  public static final String APPLY_MODEL_TAB = "APPLY_MODEL_TAB";
  public static final String APPLY_MODEL_EDIT_APPLY_COLUMN_TOOLTIP = "APPLY_MODEL_EDIT_APPLY_COLUMN_TOOLTIP";
  public static final String PAGE_OUTPUT_TOPN_CUTOFF_VALUE = "PAGE_OUTPUT_TOPN_CUTOFF_VALUE";
  public static final String PAGE_NODE_TITLE = "PAGE_NODE_TITLE";
  public static final String APPLY_DATA_DELETE_OUTPUT_COLUMNS = "APPLY_DATA_DELETE_OUTPUT_COLUMNS";
  /**
   * Fully qualified base name of the bundle, matching this class's own package and name. The
   * constructor repeats the same text as a literal, so both must change together if the bundle
   * moves.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.apply.DialogsLrb";
  /**
   * The one shared instance. It is assigned once in the static block, so it is non-null by the
   * time any static accessor runs.
   */
  private static final DialogsLrb INSTANCE;

  /**
   * Private so the static instance is the only one. It hands the bundle base name and this class's
   * class loader to the superclass, so the bundle is resolved from the loader that loaded this
   * class.
   */
  private DialogsLrb()
  {
    super("oracle.dmt.dataminer.workflow.dialog.apply.DialogsLrb", DialogsLrb.class.getClassLoader());
  }

  /**
   * Every string accessor funnels through here, so the result for a key absent from the bundle is
   * whatever getStringImpl returns.
   */
  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Short alias for getString with identical behaviour; the dialogs in this package call this
   * form.
   */
  public static String get(String key)
  {
    return getString(key);
  }

  /**
   * Resolves the key's entry as an image through the inherited getImageImpl.
   */
  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Fills the key's message pattern with args in order through formatImpl. With no args the
   * varargs array is empty, and the call still goes through formatImpl.
   */
  public static String format(String key, Object... args)
  {
    return INSTANCE.formatImpl(key, args);
  }

  /**
   * Same key lookup as getImage, but it returns a Swing Icon for components that take icons.
   */
  public static Icon getIcon(String key)
  {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Reads the key's entry as an Integer through getIntegerImpl.
   */
  public static Integer getInteger(String key)
  {
    return INSTANCE.getIntegerImpl(key);
  }

  /**
   * Runs once when the class is initialized, before any static method body executes, so the
   * accessors never see a null INSTANCE.
   */
  static
  {
    INSTANCE = new DialogsLrb();
  }
}
