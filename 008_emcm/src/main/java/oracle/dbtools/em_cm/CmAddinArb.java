package oracle.dbtools.em_cm;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Gives access to the resources in the oracle.dbtools.em_cm.CmAddinArb bundle through one shared
 * instance. Each constant below is a key name and holds the same text as its field name. A
 * constant that is renamed or removed has to stay in step with the keys in the bundle.
 */
public class CmAddinArb extends MessagesBase {
  public static final String TAB_OBJECTS = "TAB_OBJECTS";
  public static final String DROP_RESULTS_TITLE = "DROP_RESULTS_TITLE";
  public static final String POPUP_ADD = "POPUP_ADD";
  public static final String INFO_LABEL = "INFO_LABEL";
  public static final String NAME_LABEL = "NAME_LABEL";
  public static final String DESCRIPTION = "DESCRIPTION";
  public static final String POPUP_DETAILS = "POPUP_DETAILS";
  public static final String TABLE_NO_ACTION = "TABLE_NO_ACTION";
  public static final String TABLE_MODIFY = "TABLE_MODIFY";
  public static final String DROP_FAILED = "DROP_FAILED";
  public static final String MONITOR_BUTTON = "MONITOR_BUTTON";
  public static final String CLIENT_SOURCE = "CLIENT_SOURCE";
  public static final String POPUP_DELETE = "POPUP_DELETE";
  public static final String BAD_CONNECTION_TITLE = "BAD_CONNECTION_TITLE";
  public static final String POST_SCRIPT = "POST_SCRIPT";
  public static final String PLAN_LABEL = "PLAN_LABEL";
  public static final String ADD_PLAN_TITLE = "ADD_PLAN_TITLE";
  public static final String REQUEST_ACTION_LABEL = "REQUEST_ACTION_LABEL";
  public static final String SCHEMA = "SCHEMA";
  public static final String DELETE_PLAN_TITLE = "DELETE_PLAN_TITLE";
  public static final String ADD_PLAN = "ADD_PLAN";
  public static final String TYPE = "TYPE";
  public static final String POPUP_UNKNOWN = "POPUP_UNKNOWN";
  public static final String POPUP_NO_ACTION = "POPUP_NO_ACTION";
  public static final String BAD_CONNECTION = "BAD_CONNECTION";
  public static final String LOGIN_TASK_NAME = "LOGIN_TASK_NAME";
  public static final String SCHEMA_LABEL = "SCHEMA_LABEL";
  public static final String REFRESH_ITEM = "REFRESH_ITEM";
  public static final String NOT_CONNECTED = "NOT_CONNECTED";
  public static final String SHOW_DDL_TITLE = "SHOW_DDL_TITLE";
  public static final String TABLE_MONITOR = "TABLE_MONITOR";
  public static final String REFRESH_PLAN = "REFRESH_PLAN";
  public static final String NOT_CONNECTED_TITLE = "NOT_CONNECTED_TITLE";
  public static final String DISCONNECT = "DISCONNECT";
  public static final String ACTION = "ACTION";
  public static final String DELETE_PLAN = "DELETE_PLAN";
  public static final String GLOBAL_NAME = "GLOBAL_NAME";
  public static final String POPUP_SYNC = "POPUP_SYNC";
  public static final String PRE_LABEL = "PRE_LABEL";
  public static final String NAME = "NAME";
  public static final String MENU_CM = "MENU_CM";
  public static final String EM_SOURCE = "EM_SOURCE";
  public static final String PLANS_LABEL = "PLANS_LABEL";
  public static final String POPUP_MODIFY = "POPUP_MODIFY";
  public static final String NO_PROCESS = "NO_PROCESS";
  public static final String TYPE_LABEL = "TYPE_LABEL";
  public static final String DESCR_LABEL = "DESCR_LABEL";
  public static final String POPUP_DROP = "POPUP_DROP";
  public static final String DROP_BUTTON = "DROP_BUTTON";
  public static final String RUN_FAILED = "RUN_FAILED";
  public static final String REMOVE_ITEM = "REMOVE_ITEM";
  public static final String CON_LABEL = "CON_LABEL";
  public static final String TABLE_DROP = "TABLE_DROP";
  public static final String PRE_SCRIPT = "PRE_SCRIPT";
  public static final String POST_LABEL = "POST_LABEL";
  public static final String TABLE_UNKNOWN = "TABLE_UNKNOWN";
  public static final String TABLE_ADD = "TABLE_ADD";
  public static final String POPUP_MONITOR = "POPUP_MONITOR";
  public static final String REMOVE_PLAN = "REMOVE_PLAN";
  public static final String NEWITEMDIALOGTITLE = "NEWITEMDIALOGTITLE";
  public static final String ADD_BUTTON = "ADD_BUTTON";
  //Begin Generated

  private static final String BUNDLE_NAME = "oracle.dbtools.em_cm.CmAddinArb"; // NOT L18N
  /**
   * Created when the class is first used. The static getters below all delegate to this instance.
   */
  private static final CmAddinArb INSTANCE = new CmAddinArb();

  // Private constructor
  private CmAddinArb() {
      // The bundle is loaded with this class's own loader, so the lookup happens where the addin's
      // classes live and not through the context loader.
      super(BUNDLE_NAME, CmAddinArb.class.getClassLoader());
  }

  /**
   * Get a String resource.
   * 
   * @param key the key of the resource string
   * @return the resource as a string
   */
  public static String getString(String key) {
      return INSTANCE.getStringImpl(key);
  }

  /**
   * Get a String resource.
   * 
   * @param key the key of the resource string
   * @return the resource as a string
   */
  public static String get(String key) {
      // Same as getString, under a shorter name.
      return getString(key);
  }

  /**
   * Get a Image resource.
   * 
   * @param key the key of the resource Image
   * @return the resource as a Image
   */
  public static Image getImage(String key) {
      return INSTANCE.getImageImpl(key);
  }
  
  /**
   * Get a formatted String resource.
   * 
   * @param key the key of the resource string
   * @param objects the format arguments
   * @return the resource as a string
   */
  public static String format(String key, Object... objects) {
      // The key's resource string is formatted with objects as arguments through
      // MessagesBase.formatImpl.
      return INSTANCE.formatImpl(key,objects);
  }

  /**
   * Get a Icon resource.
   * 
   * @param key the key of the resource icon
   * @return the resource as an Icon
   */
  public static Icon getIcon(String key) {
      return INSTANCE.getIconImpl(key);
  }

  /**
   * Get an Integer resource.
   * 
   * @param key the key of the resource integer
   * @return the resource as a integer
   */
  public static Integer getInteger(String key) {
      return INSTANCE.getIntegerImpl(key);
  }

  //End Generated
}
