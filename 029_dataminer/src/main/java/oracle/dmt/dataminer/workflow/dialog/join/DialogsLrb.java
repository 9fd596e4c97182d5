/*
 * Gives the join dialogs static access to resources by key. Each public constant holds its own
 * name as the key string, and the static getters pass that key to one shared instance built over
 * the bundle name below. Callers pass a constant, such as JOIN_FILTER_DIALOG_TITLE, to get or
 * getString for text, to format when arguments are needed, or to getImage, getIcon and getInteger
 * for other resource types. The instance is created during class initialisation, so no setup call
 * is needed before use.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

 /**
  * Subclasses MessagesBase so the static methods can reach getStringImpl, getImageImpl,
  * formatImpl, getIconImpl and getIntegerImpl through one private instance.
  */
 public class DialogsLrb extends MessagesBase {

   /**
    * Only the string value is passed on as the lookup key, and the field name merely mirrors it. A
    * field can be renamed without effect, but changing a string changes which bundle entry is
    * read.
    */
   public static final java.lang.String JOIN_DATA_DIALOG_TITLE = "JOIN_DATA_DIALOG_TITLE" ;
public static final java.lang.String JOIN_ADD_BTN_TOOLTIP = "JOIN_ADD_BTN_TOOLTIP" ;
public static final java.lang.String JOIN_FILTER_REMOVE_EXPRESSION = "JOIN_FILTER_REMOVE_EXPRESSION" ;
public static final java.lang.String JOIN_FILTER_REMOVE_WHERE = "JOIN_FILTER_REMOVE_WHERE" ;
public static final java.lang.String JOIN_TYPE_RIGHT_OUTER = "JOIN_TYPE_RIGHT_OUTER" ;
public static final java.lang.String JOIN_DATA_TAB = "JOIN_DATA_TAB" ;
public static final java.lang.String JOIN_KEY_NODE_NAME = "JOIN_KEY_NODE_NAME" ;
public static final java.lang.String JOIN_DATA_AUTO_SETTING = "JOIN_DATA_AUTO_SETTING" ;
public static final java.lang.String JOIN_FILTER_TAB = "JOIN_FILTER_TAB" ;
public static final java.lang.String JOIN_SOURCE_TABLE_TITLE = "JOIN_SOURCE_TABLE_TITLE" ;
public static final java.lang.String PREF_AUTOMATE_DATA_SETTING_OFF = "PREF_AUTOMATE_DATA_SETTING_OFF" ;
public static final java.lang.String JOIN_FILTER_DEFINITION_PI = "JOIN_FILTER_DEFINITION_PI" ;
public static final java.lang.String JOIN_DATA_REMOVE_ATTRIBUTE = "JOIN_DATA_REMOVE_ATTRIBUTE" ;
public static final java.lang.String JOIN_RESOLVER_RESOLVE_BTN = "JOIN_RESOLVER_RESOLVE_BTN" ;
public static final java.lang.String JOIN_KEY_COLUMN_NAME2 = "JOIN_KEY_COLUMN_NAME2" ;
public static final java.lang.String JOIN_KEY_COLUMN_NAME1 = "JOIN_KEY_COLUMN_NAME1" ;
public static final java.lang.String PREF_AUTOMATE_KEY_SETTING = "PREF_AUTOMATE_KEY_SETTING" ;
public static final java.lang.String JOIN_FILTER_VALIDATE_UNAVAILABLE = "JOIN_FILTER_VALIDATE_UNAVAILABLE" ;
public static final java.lang.String JOIN_KEY_SOURCE_NAME2 = "JOIN_KEY_SOURCE_NAME2" ;
public static final java.lang.String JOIN_KEY_SOURCE_NAME1 = "JOIN_KEY_SOURCE_NAME1" ;
public static final java.lang.String JOIN_FILTER_VALIDATE_BTN = "JOIN_FILTER_VALIDATE_BTN" ;
public static final java.lang.String JOIN_DATA_ALIAS_TOO_LONG = "JOIN_DATA_ALIAS_TOO_LONG" ;
public static final java.lang.String JOIN_ICON = "JOIN_ICON" ;
public static final java.lang.String JOIN_DATA_AUTO_SETTING_ON = "JOIN_DATA_AUTO_SETTING_ON" ;
public static final java.lang.String JOIN_TYPE_LEFT_OUTER = "JOIN_TYPE_LEFT_OUTER" ;
public static final java.lang.String PREF_AUTOMATE_KEY_SETTING_ADA = "PREF_AUTOMATE_KEY_SETTING_ADA" ;
public static final java.lang.String JOIN_TYPE_INNER = "JOIN_TYPE_INNER" ;
public static final java.lang.String PREF_AUTOMATE_KEY_SETTING_ON = "PREF_AUTOMATE_KEY_SETTING_ON" ;
public static final java.lang.String JOIN_RESOLVER_SELECT_NEW_NODE = "JOIN_RESOLVER_SELECT_NEW_NODE" ;
public static final java.lang.String PREF_AUTOMATE_DATA_SETTING = "PREF_AUTOMATE_DATA_SETTING" ;
public static final java.lang.String JOIN_NODE_TABLE_TITLE = "JOIN_NODE_TABLE_TITLE" ;
public static final java.lang.String JOIN_NODE_EDIT_ERROR_MESG = "JOIN_NODE_EDIT_ERROR_MESG" ;
public static final java.lang.String EDIT_DIALOG_TITLE = "EDIT_DIALOG_TITLE" ;
public static final java.lang.String JOIN_RESOLVER_DIALOG_TITLE = "JOIN_RESOLVER_DIALOG_TITLE" ;
public static final java.lang.String JOIN_RESOLVER_MISSING_WARN = "JOIN_RESOLVER_MISSING_WARN" ;
public static final java.lang.String JOIN_FILTER_DEFINITION = "JOIN_FILTER_DEFINITION" ;
public static final java.lang.String EDIT_COLUMN_DIALOG_TITLE = "EDIT_COLUMN_DIALOG_TITLE" ;
public static final java.lang.String JOIN_RESOLVER_TABLE_TITLE = "JOIN_RESOLVER_TABLE_TITLE" ;
public static final java.lang.String JOIN_FILTER_EXPRESSION_BUILDER = "JOIN_FILTER_EXPRESSION_BUILDER" ;
public static final java.lang.String JOIN_DATA_TABLE_TITLE = "JOIN_DATA_TABLE_TITLE" ;
public static final java.lang.String JOIN_RESOLVE_ISSUES = "JOIN_RESOLVE_ISSUES" ;
public static final java.lang.String JOIN_NODE_NOT_USED_IN_KEY = "JOIN_NODE_NOT_USED_IN_KEY" ;
public static final java.lang.String JOIN_NODE_EDIT_TRANSACTION_NAME = "JOIN_NODE_EDIT_TRANSACTION_NAME" ;
public static final java.lang.String JOIN_REMOVE_KEY = "JOIN_REMOVE_KEY" ;
public static final java.lang.String JOIN_DATA_TYPE = "JOIN_DATA_TYPE" ;
public static final java.lang.String PREF_AUTOMATE_KEY_SETTING_OFF = "PREF_AUTOMATE_KEY_SETTING_OFF" ;
public static final java.lang.String JOIN_RESOLVER_NEW_COLUMN = "JOIN_RESOLVER_NEW_COLUMN" ;
public static final java.lang.String JOIN_SELECT_NODE = "JOIN_SELECT_NODE" ;
public static final java.lang.String JOIN_CARTESIAN_SETTING_ON = "JOIN_CARTESIAN_SETTING_ON" ;
public static final java.lang.String JOIN_RESOLVE_TOOLTIP = "JOIN_RESOLVE_TOOLTIP" ;
public static final java.lang.String JOIN_DATA_COLUMN_SPECIFIED = "JOIN_DATA_COLUMN_SPECIFIED" ;
public static final java.lang.String JOIN_REMOVE_BTN_TOOLTIP = "JOIN_REMOVE_BTN_TOOLTIP" ;
public static final java.lang.String WARNING_TITLE = "WARNING_TITLE" ;
public static final java.lang.String JOIN_ATTR_ALIAS = "JOIN_ATTR_ALIAS" ;
public static final java.lang.String JOIN_RESOLVER_REMOVE_BTN = "JOIN_RESOLVER_REMOVE_BTN" ;
public static final java.lang.String JOIN_ATTR_NAME = "JOIN_ATTR_NAME" ;
public static final java.lang.String JOIN_FILTER_VALIDATE_FILTER = "JOIN_FILTER_VALIDATE_FILTER" ;
public static final java.lang.String JOIN_KEY_DUPLICATE = "JOIN_KEY_DUPLICATE" ;
public static final java.lang.String ERROR_TITLE = "ERROR_TITLE" ;
public static final java.lang.String JOIN_ATTR_NODE = "JOIN_ATTR_NODE" ;
public static final java.lang.String JOIN_KEY_NO_SELF_JOIN = "JOIN_KEY_NO_SELF_JOIN" ;
public static final java.lang.String JOIN_KEY_TABLE_TITLE = "JOIN_KEY_TABLE_TITLE" ;
public static final java.lang.String JOIN_KEY_ADD_BTN = "JOIN_KEY_ADD_BTN" ;
public static final java.lang.String PREF_AUTOMATE_DATA_SETTING_ON = "PREF_AUTOMATE_DATA_SETTING_ON" ;
public static final java.lang.String JOIN_FILTER_VALIDATED = "JOIN_FILTER_VALIDATED" ;
public static final java.lang.String JOIN_KEY_COLUMN_JOIN = "JOIN_KEY_COLUMN_JOIN" ;
public static final java.lang.String JOIN_KEY_INCOMPATIBLE = "JOIN_KEY_INCOMPATIBLE" ;
public static final java.lang.String JOIN_KEY_TAB = "JOIN_KEY_TAB" ;
public static final java.lang.String PREF_AUTOMATE_DATA_SETTING_ADA = "PREF_AUTOMATE_DATA_SETTING_ADA" ;
public static final java.lang.String JOIN_FILTER_DIALOG_TITLE = "JOIN_FILTER_DIALOG_TITLE" ;
public static final java.lang.String JOIN_RESOLVER_MISSING_COLUMN = "JOIN_RESOLVER_MISSING_COLUMN" ;
public static final java.lang.String JOIN_DATA_ALIAS_DUPLICATE = "JOIN_DATA_ALIAS_DUPLICATE" ;
public static final java.lang.String JOIN_KEY_CARTESIAN_SETTING = "JOIN_KEY_CARTESIAN_SETTING" ;


  /**
   * Bundle base name handed to the superclass together with this class's loader; it equals this
   * class's fully qualified name.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.join.DialogsLrb";
  /**
   * Built eagerly when the class is initialised, before any static getter can run, so the getters
   * never see a null instance.
   */
  private static final DialogsLrb INSTANCE = new DialogsLrb();

  /**
   * Private, so INSTANCE is the only object; the bundle name is paired with the loader that loaded
   * DialogsLrb.
   */
  private DialogsLrb() {
    super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
  }

  /**
   * Returns the text for key by delegating to getStringImpl on the shared instance; what a missing
   * key yields is decided there.
   */
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Short alias for getString with the same result; the join dialogs use this form, for example
   * DialogsLrb.get(DialogsLrb.ERROR_TITLE).
   */
  public static String get(String key) {
    return getString(key);
  }

  /**
   * Image lookup by key, delegated to getImageImpl on the shared instance.
   */
  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Passes key and the argument array unchanged to formatImpl; a call with no arguments arrives
   * there as an empty array.
   */
  public static String format(String key, Object... arguments) {
    return INSTANCE.formatImpl(key, arguments);
  }

  /**
   * Icon lookup by key through getIconImpl on the shared instance.
   */
  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Integer lookup by key through getIntegerImpl on the shared instance.
   */
  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }
}
