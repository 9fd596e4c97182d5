/*
 * Resource lookup for the column filter dialogs. A single private instance, bound to a bundle
 * named after this class, serves strings, formatted messages, images, icons and integers through
 * static methods that forward to the inherited lookup methods. Each public constant holds a key
 * whose value equals its own name, so callers may pass either the constant or the same literal
 * text, as the dialogs in this package do.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilter;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DialogsLrb extends MessagesBase {
  /**
   * A key's value must stay equal to its bundle entry and to its own name, because callers also
   * pass the literal text, such as "EDIT_DIALOG_TITLE" and "ERROR_TITLE". Changing only the value
   * would break those literal lookups without any compile error.
   */
  public static final String COLUMN_FILTER_SETTING_SAMPLING_SIZE = "COLUMN_FILTER_SETTING_SAMPLING_SIZE";

  public static final String COLUMN_FILTER_SETTING_UNIQUE_PERCENT = "COLUMN_FILTER_SETTING_UNIQUE_PERCENT";

  public static final String COLUMN_FILTER_SETTING_TARGET = "COLUMN_FILTER_SETTING_TARGET";

  public static final String COLUMN_FILTER_COLUMN_RANK = "COLUMN_FILTER_COLUMN_RANK";

  public static final String COLUMN_FILTER_GOOD_ATTRIBUTE_INFO = "COLUMN_FILTER_GOOD_ATTRIBUTE_INFO";

  public static final String WARNING_TITLE = "WARNING_TITLE";

  public static final String COLUMN_FILTER_COLUMN_ATTRIBUTE = "COLUMN_FILTER_COLUMN_ATTRIBUTE";

  public static final String COLUMN_FILTER_COLUMN_NULL_PERCENT = "COLUMN_FILTER_COLUMN_NULL_PERCENT";

  public static final String COLUMN_FILTER_TOPN_LIMIT_ERROR = "COLUMN_FILTER_TOPN_LIMIT_ERROR";

  public static final String COLUMN_FILTER_AI_TABLE_GEN_DESC = "COLUMN_FILTER_AI_TABLE_GEN_DESC";

  public static final String COLUMN_FILTER_COLUMN_HINTS = "COLUMN_FILTER_COLUMN_HINTS";

  public static final String COLUMN_FILTER_COLUMN_CONSTANT_PERCENT = "COLUMN_FILTER_COLUMN_CONSTANT_PERCENT";

  public static final String ERROR_TITLE = "ERROR_TITLE";

  public static final String COLUMN_FILTER_CUTOFF_LIMIT_ERROR = "COLUMN_FILTER_CUTOFF_LIMIT_ERROR";

  public static final String COLUMN_FILTER_SETTING_ATTR_IMPORTANCE = "COLUMN_FILTER_SETTING_ATTR_IMPORTANCE";

  public static final String COLUMN_FILTER_COLUMN_REMOVE_OUTPUT = "COLUMN_FILTER_COLUMN_REMOVE_OUTPUT";

  public static final String COLUMN_FILTER_SETTING_AI_TOPN = "COLUMN_FILTER_SETTING_AI_TOPN";

  public static final String COLUMN_FILTER_COLUMN_DATA_TYPE = "COLUMN_FILTER_COLUMN_DATA_TYPE";

  public static final String COLUMN_FILTER_APPLY_RECOMM = "COLUMN_FILTER_APPLY_RECOMM";

  public static final String TEST_NONE = "TEST_NONE";

  public static final String TEST_UNKNOWN = "TEST_UNKNOWN";

  public static final String COLUMN_FILTER_UNIQUE_LIMIT_ERROR = "COLUMN_FILTER_UNIQUE_LIMIT_ERROR";

  public static final String COLUMN_FILTER_SETTING_SELECT_A_TARGET = "COLUMN_FILTER_SETTING_SELECT_A_TARGET";

  public static final String COLUMN_FILTER_AI_TABLE_GEN_TITLE = "COLUMN_FILTER_AI_TABLE_GEN_TITLE";

  public static final String COLUMN_FILTER_SETTING_AI_CUT_OFF = "COLUMN_FILTER_SETTING_AI_CUT_OFF";

  public static final String COLUMN_FILTER_COLUMN_TABLE_TITLE = "COLUMN_FILTER_COLUMN_TABLE_TITLE";

  public static final String COLUMN_FILTER_SETTING_CONSTANT_PERCENT = "COLUMN_FILTER_SETTING_CONSTANT_PERCENT";

  public static final String COLUMN_FILTER_COLUMN_IMPORTANCE = "COLUMN_FILTER_COLUMN_IMPORTANCE";

  public static final String COLUMN_FILTER_SETTING_SAMPLING_TYPE_STRATIFIED = "COLUMN_FILTER_SETTING_SAMPLING_TYPE_STRATIFIED";

  public static final String COLUMN_FILTER_CONSTANT_LIMIT_ERROR = "COLUMN_FILTER_CONSTANT_LIMIT_ERROR";

  public static final String EDIT_DIALOG_TITLE = "EDIT_DIALOG_TITLE";

  public static final String COLUMN_FILTER_SETTING_AI_TARGET = "COLUMN_FILTER_SETTING_AI_TARGET";

  public static final String COLUMN_FILTER_NULL_LIMIT_ERROR = "COLUMN_FILTER_NULL_LIMIT_ERROR";

  public static final String COLUMN_FILTER_NODE_EDIT_TRANSACTION_NAME = "COLUMN_FILTER_NODE_EDIT_TRANSACTION_NAME";

  public static final String COLUMN_FILTER_DETAILS = "COLUMN_FILTER_DETAILS";

  public static final String COLUMN_FILTER_COLUMN_SHOW_DQ = "COLUMN_FILTER_COLUMN_SHOW_DQ";

  public static final String COLUMN_FILTER_SETTING_SAMPLING_TYPE_RANDOM = "COLUMN_FILTER_SETTING_SAMPLING_TYPE_RANDOM";

  public static final String COLUMN_FILTER_NODE_EDIT_ERROR_MESG = "COLUMN_FILTER_NODE_EDIT_ERROR_MESG";

  public static final String COLUMN_FILTER_LOADING_MESSAGE = "COLUMN_FILTER_LOADING_MESSAGE";

  public static final String COLUMN_FILTER_COLUMN_SHOW_AI = "COLUMN_FILTER_COLUMN_SHOW_AI";

  public static final String COLUMN_FILTER_SETTING_NULL_PERCENT = "COLUMN_FILTER_SETTING_NULL_PERCENT";

  public static final String COLUMN_FILTER_SETTING_DATA_QUALITY = "COLUMN_FILTER_SETTING_DATA_QUALITY";

  public static final String COLUMN_FILTER_COLUMN_UNIQUE_PERCENT = "COLUMN_FILTER_COLUMN_UNIQUE_PERCENT";

  public static final String COLUMN_FILTER_COLUMN_OUTPUT = "COLUMN_FILTER_COLUMN_OUTPUT";

  public static final String COLUMN_FILTER_SETTING_DIALOG = "COLUMN_FILTER_SETTING_DIALOG";

  public static final String COLUMN_FILTER_COLUMN_AUTO_FILTER = "COLUMN_FILTER_COLUMN_AUTO_FILTER";

  public static final String COLUMN_FILTER_COLUMN_SETTINGS = "COLUMN_FILTER_COLUMN_SETTINGS";

  public static final String COLUMN_FILTER_SETTING_SAMPLING = "COLUMN_FILTER_SETTING_SAMPLING";

 /**
  * The bundle base name is the fully qualified class name, so moving or renaming this class
  * changes the name passed to the base class.
  */
 private static final String BUNDLE_NAME = DialogsLrb.class.getName();
 
 /**
  * The instance is created eagerly during class initialization. BUNDLE_NAME comes from a method
  * call, so it is not a compile-time constant. It is set first only because static initializers
  * run top to bottom; swapping these two lines would hand the constructor a null name.
  */
 private static final DialogsLrb INSTANCE = new DialogsLrb();
 
 /**
  * The constructor is private, so INSTANCE is the only instance. The class's own loader is passed
  * so the bundle is searched through the loader that loaded this class.
  */
 private DialogsLrb() {
    super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
  }

/**
 * Forwards to the shared instance. Every static accessor below works the same way and adds no
 * caching or fallback of its own.
 */
public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
  

/**
 * A short alias for getString, used by the dialogs for titles and error captions.
 */
public static String get(String key) {
    return getString(key);
  }

  

public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }
  
  
/**
 * Parameters pass through unchanged to the inherited formatter. A call with no parameters sends an
 * empty array, not null.
 */
public static String format(String key, Object... parameters) {
    return INSTANCE.formatImpl(key, parameters);
  }
  

public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }
  

public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }
}
