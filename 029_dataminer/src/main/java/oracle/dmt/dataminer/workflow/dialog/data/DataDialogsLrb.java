/*
 * Exposes a single resource bundle through static methods. The string constants are bundle keys,
 * and each constant's value is spelled exactly like its name. Callers can therefore pass either
 * the constant or the literal, as the dialogs in this package do with "DIALOG_TITLE" and
 * "CREATE_TABLE_DIALOG_TITLE". Every lookup goes through one instance that is created when the
 * class loads.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DataDialogsLrb extends MessagesBase {
  
  /**
   * Keys for the table chooser's tabs and messages. They are grouped by prefix, not by declaration
   * order.
   */
  public static final String TABLE_CHOOSER_DATA_TAB = "TABLE_CHOOSER_DATA_TAB";
  public static final String TABLE_CHOOSER_TRANSACTION_NAME =
      "TABLE_CHOOSER_TRANSACTION_NAME";
  public static final String PROFILE_GROUP_BY_DEFAULT_VALUE =
      "PROFILE_GROUP_BY_DEFAULT_VALUE";
  /**
   * Title of the create-table node editing dialog.
   */
  public static final String CREATE_TABLE_DIALOG_TITLE =
      "CREATE_TABLE_DIALOG_TITLE";
  public static final String COLUMN_CHOOSER_ERROR_MSG_INVALID_COLUMNS =
      "COLUMN_CHOOSER_ERROR_MSG_INVALID_COLUMNS";
  public static final String TABLE_CHOOSER_WARNING_MESG_GRANT =
      "TABLE_CHOOSER_WARNING_MESG_GRANT";
  public static final String DATA_SOURCE_QUERY_FAILURE_TITLE =
      "DATA_SOURCE_QUERY_FAILURE_TITLE";
  public static final String ATTRIBUTES_TOOLBAR_REMOVE_TOOLTIP =
      "ATTRIBUTES_TOOLBAR_REMOVE_TOOLTIP";
  public static final String UPDATE_TABLE_DIALOG_TITLE =
      "UPDATE_TABLE_DIALOG_TITLE";
  public static final String DIALOG_CREATE_TABLE_FAIL_TITLE =
      "DIALOG_CREATE_TABLE_FAIL_TITLE";
  public static final String DATATYPE_COLUMN = "DATATYPE_COLUMN";
  public static final String DATA_SOURCE_QUERY_FAILURE_MSG =
      "DATA_SOURCE_QUERY_FAILURE_MSG";
  public static final String DATA_PROFILE_ALL_COLUMNS_SELECTED =
      "DATA_PROFILE_ALL_COLUMNS_SELECTED";
  public static final String SELECTED_LABEL = "SELECTED_LABEL";
  public static final String DATA_SOURCE_DIALOG_TITLE =
      "DATA_SOURCE_DIALOG_TITLE";
  /**
   * Title used by the data profile attribute dialog.
   */
  public static final String EXPLORE_DATA_DIALOG_TITLE =
      "EXPLORE_DATA_DIALOG_TITLE";
  public static final String AVAILABLE_LABEL = "AVAILABLE_LABEL";
  public static final String DIALOG_CREATE_TABLE_FAIL_MSG =
      "DIALOG_CREATE_TABLE_FAIL_MSG";
  public static final String DATA_SOURCE_VALIDATE_TABLE_SELECTION =
      "DATA_SOURCE_VALIDATE_TABLE_SELECTION";
  public static final String TABLE_VALIDATION_ERROR_TITLE =
      "TABLE_VALIDATION_ERROR_TITLE";
  public static final String TABLE_CHOOSER_COLUMNS_TAB =
      "TABLE_CHOOSER_COLUMNS_TAB";
  public static final String UPDATE_NEW_DIALOG_TITLE =
      "UPDATE_NEW_DIALOG_TITLE";
  public static final String DATA_SOURCE_WIZ_TABLE_TITLE =
      "DATA_SOURCE_WIZ_TABLE_TITLE";
  public static final String TABLE_CHOOSER_FAILURE_MESSAGE =
      "TABLE_CHOOSER_FAILURE_MESSAGE";
  public static final String TABLE_CHOOSER_ERROR_MESG_NO_TABLE =
      "TABLE_CHOOSER_ERROR_MESG_NO_TABLE";
  public static final String NAME_COLUMN = "NAME_COLUMN";
  public static final String UPDATE_TABLE_VALIDATION_TITLE =
      "UPDATE_TABLE_VALIDATION_TITLE";
  public static final String DATA_SOURCE_WIZ_COLUMNS_TITLE =
      "DATA_SOURCE_WIZ_COLUMNS_TITLE";
  public static final String DATA_SOURCE_WIZ_UPDATE =
      "DATA_SOURCE_WIZ_UPDATE";
  public static final String TABLE_VALIDATION_ERROR_DUPLICATE =
      "TABLE_VALIDATION_ERROR_DUPLICATE";
  public static final String DATA_SOURCE_FAILURE_MSG =
      "DATA_SOURCE_FAILURE_MSG";
  /**
   * Default dialog title, used by any dialog that does not override getDialogTitle.
   */
  public static final String DIALOG_TITLE = "DIALOG_TITLE";
  public static final String DATA_SOURCE_FAILURE_TITLE =
      "DATA_SOURCE_FAILURE_TITLE";
  public static final String DATA_SOURCE_WIZ_NAME = "DATA_SOURCE_WIZ_NAME";
  public static final String TABLE_CHOOSER_FAILURE_TITLE =
      "TABLE_CHOOSER_FAILURE_TITLE";
  public static final String TABLE_CHOOSER_ERROR_MESG_COLUMNS_LOADING =
      "TABLE_CHOOSER_ERROR_MESG_COLUMNS_LOADING";
  public static final String PROFILE_GROUP_BY_LABEL =
      "PROFILE_GROUP_BY_LABEL";
  public static final String UPDATE_TABLE_RUN_PARENT_NODE =
      "UPDATE_TABLE_RUN_PARENT_NODE";
  public static final String COLUMN_CHOOSER_FAILURE_TITLE =
      "COLUMN_CHOOSER_FAILURE_TITLE";
  public static final String UPDATE_TABLE_WIZ_NAME = "UPDATE_TABLE_WIZ_NAME";
  public static final String TABLE_CHOOSER_ERROR_TITLE =
      "TABLE_CHOOSER_ERROR_TITLE";
  public static final String INIT_WIZARD_MSG = "INIT_WIZARD_MSG";
  public static final String DATA_PROFILE_ALL_COLUMNS_SELECTED_CONFIRM =
      "DATA_PROFILE_ALL_COLUMNS_SELECTED_CONFIRM";
  /**
   * Message shown in the exception dialog when building or running an attribute dialog throws an
   * exception.
   */
  public static final String DIALOG_FAIL_MSG = "DIALOG_FAIL_MSG";
  public static final String TABLE_CHOOSER_DLG_TITLE =
      "TABLE_CHOOSER_DLG_TITLE";
  public static final String COLUMN_CHOOSER_ERROR_MSG_NO_COLUMNS =
      "COLUMN_CHOOSER_ERROR_MSG_NO_COLUMNS";
  public static final String TABLE_VALIDATION_ERROR_SYSTEM_ERROR =
      "TABLE_VALIDATION_ERROR_SYSTEM_ERROR";
  public static final String TABLE_CHOOSER_ERROR_MESG_NO_COLUMNS =
      "TABLE_CHOOSER_ERROR_MESG_NO_COLUMNS";
  /**
   * Title shown in that same exception dialog.
   */
  public static final String DIALOG_FAIL_TITLE = "DIALOG_FAIL_TITLE";
  public static final String DATA_SOURCE_VALIDATE_TITLE =
      "DATA_SOURCE_VALIDATE_TITLE";
  public static final String TABLE_VALIDATION_ERROR_MISSING =
      "TABLE_VALIDATION_ERROR_MISSING";
  /**
   * The bundle name is this class's fully qualified name, so the properties resource must sit in
   * the same package.
   */
  private static final String BUNDLE_NAME =
    "oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb";

  /**
   * Eager singleton. It is created during class initialization, before any static accessor can
   * run.
   */
  private static final DataDialogsLrb INSTANCE = new DataDialogsLrb();

  /**
   * The private constructor keeps the singleton unique. Passing this class's own class loader
   * means the bundle is looked up where this class was loaded, not through the thread's context
   * loader.
   */
  private DataDialogsLrb() {
    super(BUNDLE_NAME, DataDialogsLrb.class.getClassLoader());
  }

  /**
   * Every static accessor delegates to the matching instance method inherited from MessagesBase.
   */
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Short alias for getString, used throughout the dialogs.
   */
  public static String get(String key) {
    return getString(key);
  }

  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Passes the key and the varargs arguments unchanged to formatImpl.
   */
  public static String format(String key, Object... arguments) {
    return INSTANCE.formatImpl(key, arguments);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Returns the key's value as an Integer, through the inherited lookup.
   */
  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }

}
