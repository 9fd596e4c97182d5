/*
 * Gives the UI code a single access point to one message bundle. The string constants are lookup
 * keys, and the static methods turn a key into a text, an image, an icon, an integer or a
 * formatted message. A single private instance built at class load passes the bundle name and this
 * class's loader to the MessagesBase constructor. Each static method forwards to the matching
 * *Impl method inherited from MessagesBase on that instance. Callers never create this class
 * themselves and only use the static methods.
 */
package oracle.dbtools.raptor.ui;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class UiResources extends MessagesBase
{
  /**
   * Each key's value is exactly its own name, so a key maps to the entry of the same name in the
   * bundle and a rename must change both sides.
   */
  public static final String SELECTED_SCHEMA_DESC = "SELECTED_SCHEMA_DESC";
  public static final String EO_TITLE_COLUMNS = "EO_TITLE_COLUMNS";
  public static final String PERFORM_ACTION = "PERFORM_ACTION";
  public static final String TYPE_REQUIRED = "TYPE_REQUIRED";
  public static final String DelayedLoadingComboBox_LOADING_MSG = "DelayedLoadingComboBox_LOADING_MSG";
  public static final String TYPES_INSTRUCTIONS = "TYPES_INSTRUCTIONS";
  /**
   * The SIZE_* keys run from bytes up to yotta bytes, one key per unit.
   */
  public static final String SIZE_EXA_BYTE = "SIZE_EXA_BYTE";
  public static final String EO_COLUMNS_TIP = "EO_COLUMNS_TIP";
  public static final String EO_URL = "EO_URL";
  public static final String TYPE = "TYPE";
  public static final String SQL_FAILURE = "SQL_FAILURE";
  public static final String SIZE_ZETTA_BYTE = "SIZE_ZETTA_BYTE";
  public static final String SQL_SUCCESS = "SQL_SUCCESS";
  public static final String GOTO_SUMMARY = "GOTO_SUMMARY";
  public static final String TOGGLE = "TOGGLE";
  public static final String CONS = "CONS";
  public static final String REMOVE_SELECTED = "REMOVE_SELECTED";
  public static final String SIZE_YOTTA_BYTE = "SIZE_YOTTA_BYTE";
  public static final String DEP = "DEP";
  public static final String OBJ_TITLE = "OBJ_TITLE";
  public static final String NULL_DESELECT_TOOLTIP = "NULL_DESELECT_TOOLTIP";
  public static final String VIEW = "VIEW";
  public static final String SEARCH_ALL_OBJECTS = "SEARCH_ALL_OBJECTS";
  public static final String SIZE_GIGA_BYTE = "SIZE_GIGA_BYTE";
  public static final String PROC = "PROC";
  public static final String EO_WHERE_TIP = "EO_WHERE_TIP";
  public static final String SOURCE_TABLESPACE_DESC = "SOURCE_TABLESPACE_DESC";
  public static final String SIZE_MEGA_BYTE = "SIZE_MEGA_BYTE";
  public static final String SUCCESS_TITLE = "SUCCESS_TITLE";
  public static final String TRIG = "TRIG";
  public static final String SELECT_OPEN_DIALOG_TITLE = "SELECT_OPEN_DIALOG_TITLE";
  public static final String SELECT_TABLESPACE_DESC = "SELECT_TABLESPACE_DESC";
  public static final String MAT_VIEW_LOG = "MAT_VIEW_LOG";
  public static final String SIZE_PETA_BYTE = "SIZE_PETA_BYTE";
  public static final String DIRECTORY = "DIRECTORY";
  public static final String PROPERTIES_TAB = "PROPERTIES_TAB";
  public static final String SELECT_LABEL = "SELECT_LABEL";
  public static final String SQL_TAB = "SQL_TAB";
  public static final String TAB = "TAB";
  public static final String SELECTIONS_TAB = "SELECTIONS_TAB";
  public static final String SELECT_SAVE_DIALOG_TITLE = "SELECT_SAVE_DIALOG_TITLE";
  public static final String SIZE_KILO_BYTE = "SIZE_KILO_BYTE";
  public static final String QUEUE_TABLE = "QUEUE_TABLE";
  public static final String SYN = "SYN";
  public static final String SELECT_SCHEMA_DESC = "SELECT_SCHEMA_DESC";
  public static final String NULL_LABEL = "NULL_LABEL";
  public static final String EO_COLUMNS = "EO_COLUMNS";
  public static final String NO_PROPS_LABEL = "NO_PROPS_LABEL";
  public static final String SEARCH_ALL = "SEARCH_ALL";
  public static final String FUN = "FUN";
  public static final String SELECTED_TABLESPACE_DESC = "SELECTED_TABLESPACE_DESC";
  public static final String EO_WHERE = "EO_WHERE";
  public static final String QUEUE = "QUEUE";
  public static final String SIZE_TERA_BYTE = "SIZE_TERA_BYTE";
  public static final String IND = "IND";
  public static final String REMOVE_ALL = "REMOVE_ALL";
  public static final String SIZE_BYTE = "SIZE_BYTE";
  public static final String ALL_DEP = "ALL_DEP";
  public static final String EO_URL_TIP = "EO_URL_TIP";
  public static final String ADD_SELECTED = "ADD_SELECTED";
  public static final String DATA = "DATA";
  public static final String NULL_SELECT_TOOLTIP = "NULL_SELECT_TOOLTIP";
  public static final String SEQ = "SEQ";
  public static final String ADD_BUTTON_LABEL = "ADD_BUTTON_LABEL";
  public static final String ERROR_TITLE = "ERROR_TITLE";
  public static final String USE_DEFAULT_LABEL = "USE_DEFAULT_LABEL";
  public static final String USE_DEFAULT_SELECT_TOOLTIP = "USE_DEFAULT_SELECT_TOOLTIP";
  public static final String USE_DEFAULT_DESELECT_TOOLTIP = "USE_DEFAULT_DESELECT_TOOLTIP";
  public static final String ACCESS_ERROR = "ACCESS_ERROR";
  public static final String MAT_VIEW = "MAT_VIEW";
  public static final String DB_LINK = "DB_LINK";
  public static final String PACKS = "PACKS";
  public static final String LIST_ACCESS = "LIST_ACCESS";
  public static final String EO_TITLE_WHERE = "EO_TITLE_WHERE";
  public static final String SOURCE_SCHEMA_DESC = "SOURCE_SCHEMA_DESC";
  public static final String ADD_ALL = "ADD_ALL";  
  public static final String FILTER_LIST_ACCESS = "FILTER_LIST_ACCESS";
  public static final String PACKB = "PACKB";
  /**
   * Same bundle name that the constructor passes as a literal, so the two must be changed
   * together.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.ui.UiResources";
  /**
   * Created eagerly during class initialization, so every static method below works as soon as the
   * class is loaded and all of them share this one instance.
   */
  private static final UiResources INSTANCE = new UiResources();

  /**
   * The private constructor blocks outside instantiation, and using this class's own loader makes
   * the bundle resolve from the jar or classpath this class was loaded from.
   */
  private UiResources() { super("oracle.dbtools.raptor.ui.UiResources", UiResources.class.getClassLoader());
  }

  public static String getString(String key){
    // Every public accessor goes through INSTANCE, so each lookup behaves the same way the
    // inherited *Impl method does.
    return INSTANCE.getStringImpl(key);
  }
  
  public static String get(String key){
    // A shorter alias for getString with the same result for the same key.
    return getString(key);
  }
  
  public static Image getImage(String key){
    return INSTANCE.getImageImpl(key);
  }
  
  public static String format(String key, Object... parameters){
    // The varargs reach formatImpl as an array, so format(KEY) with no parameters passes an empty
    // array and format(KEY, "x", 3) passes two elements.
    return INSTANCE.formatImpl(key, parameters);
  }
  
  public static Icon getIcon(String key){
    return INSTANCE.getIconImpl(key);
  }
  
  public static Integer getInteger(String key){
    return INSTANCE.getIntegerImpl(key);
  }
}
