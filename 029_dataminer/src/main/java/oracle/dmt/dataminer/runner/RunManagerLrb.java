/*
 * Looks up the runner's localized strings, images, icons and integers in the resource bundle named
 * by BUNDLE_NAME. Each public constant's value is exactly its own name, so callers may pass either
 * the constant or the same literal text, as RunnerPreferencesPanel and TasksWindow do with strings
 * like "TASKS_WINDOW_TITLE". Every static accessor forwards to one instance that is created when
 * the class initializes. That instance's constructor hands the bundle name and this class's loader
 * to MessagesBase, so no setup call is needed before the first lookup.
 */
package oracle.dmt.dataminer.runner;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * This class implements localization of the Runner.
 */

public class RunManagerLrb extends MessagesBase
{

  // Table Columns:
    public static final String TABLE_COL_TIME = "TABLE_COL_TIME" ;
    /**
     * Each key string must match an entry in the bundle character for character, because the
     * value, not the field name, is what gets looked up.
     */
    public static final String TABLE_COL_MESSAGE = "TABLE_COL_MESSAGE" ;
    public static final String TABLE_COL_NODE = "TABLE_COL_NODE" ;
    public static final String TABLE_COL_SUBNODE = "TABLE_COL_SUBNODE" ;
    public static final String TABLE_COL_JOB = "TABLE_COL_JOB" ;
    public static final String TABLE_COL_EVENT = "TABLE_COL_EVENT" ;
    public static final String TABLE_COL_DURATION = "TABLE_COL_DURATION" ;
    
  // Status mesages
  
    public static final String STATUS_INITIALIZING = "STATUS_INITIALIZING" ;
    /**
     * Changing the text of any of these values without changing the bundle entry breaks the
     * lookup, even though code that refers to the constant still compiles.
     */
    public static final String STATUS_CANCELLED = "STATUS_CANCELLED" ;
    public static final String STATUS_STOPPING = "STATUS_STOPPING" ;
    public static final String STATUS_UNEXPECTED = "STATUS_UNEXPECTED" ;

    // Connection Status:
    public static final String CONNECTION_CONNECTED = "CONNECTION_CONNECTED" ;
    /**
     * These keys are grouped only by the screen that uses them; the grouping has no effect on
     * lookup.
     */
    public static final String CONNECTION_PRIVILEGED = "CONNECTION_PRIVILEGED" ;
    public static final String CONNECTION_LACKS_PRIVS = "CONNECTION_LACKS_PRIVS" ;
    public static final String CONNECTION_FAILED = "CONNECTION_FAILED" ;
    public static final String CONNECTION_NOT_AUTH = "CONNECTION_NOT_AUTH" ;
    public static final String CONNECTION_TOOLTIP = "CONNECTION_TOOLTIP" ;
    public static final String CONNECTION_LACKS_REPOS = "CONNECTION_LACKS_REPOS" ;
    
    // Menuitem Stuff:
    public static final String MODEL_ICON = "MODEL_ICON" ;
    /**
     * Keys ending in ICON are looked up the same way as text keys; they are meant for getIcon or
     * getImage rather than getString.
     */
    public static final String MENU_SHOW_COMMAND = "MENU_SHOW_COMMAND" ;
    public static final String JOB_ICON = "JOB_ICON" ;
    public static final String JOB_STEP_ICON = "JOB_STEP_ICON" ;
    public static final String AUTHENTICATE_TIP = "AUTHENTICATE_TIP" ;
    public static final String SHOW_ERRORS_TIP = "SHOW_ERRORS_TIP" ;
    public static final String SHOW_WARNINGS_TIP = "SHOW_WARNINGS_TIP" ;
    public static final String SHOW_INFO_TIP = "SHOW_INFO_TIP" ;
    public static final String REFRESH_TIP = "REFRESH_TIP" ;
    public static final String CANCEL_ICON_ENA = "CANCEL_ICON_ENA" ;
    public static final String CANCEL_ICON_DIS = "CANCEL_ICON_DIS" ;
    public static final String TOOLBAR_TITLE = "TOOLBAR_TITLE" ;
    public static final String RUN_MANAGER_MENUITEM_ICON = "RUN_MANAGER_MENUITEM_ICON" ;
    
  // Authentication Dialog:
    public static final String PROMPT_PWD_INSTRUCTIONS = "PROMPT_PWD_INSTRUCTIONS" ;

  // NOT Authentiated Dialog:
    public static final String NOT_AUTHENITCATED = "NOT_AUTHENITCATED" ;

  // Options/Preferences Stuff:
    public static final String AUTO_DISPLAY_CONN = "AUTO_DISPLAY_CONN" ;
    public static final String MAX_AGE_TITLE_LABEL = "MAX_AGE_TITLE_LABEL" ;
    public static final String MAX_AGE_TIME_MEASURE = "MAX_AGE_TIME_MEASURE" ;
    public static final String PROMPT_PWD = "PROMPT_PWD" ;
    public static final String PROMPT_USERNAME = "PROMPT_USERNAME" ;
    public static final String MINIMUM_VALUE_ERROR = "MINIMUM_VALUE_ERROR" ;
    public static final String RUN_MGR_PREFS = "RUN_MGR_PREFS" ;
    
  // Side Pane Split View:
    public static final String SORT_BY_TIME = "SORT_BY_TIME" ;
    public static final String NO_JOBS_MSG = "NO_JOBS_MSG" ;
    
    
  // Column header stuff
    public static final String RUN_COL_PROJ = "RUN_COL_PROJ" ;
    public static final String RUN_COL_WF = "RUN_COL_WF" ;
    public static final String RUN_COL_TIME = "RUN_COL_TIME" ;
    public static final String RUN_COL_STATUS = "RUN_COL_STATUS" ;
    
    // Filter Stuff
    public static final String FILTER_NODE = "FILTER_NODE" ;
    public static final String FILTER_NODE_EXACT = "FILTER_NODE_EXACT" ;
    public static final String FILTER_ANY = "FILTER_ANY" ;
    
    // Stop Workflow Dialog:
    public static final String WORKFLOW_NOT_RUNNING_DESCR = "WORKFLOW_NOT_RUNNING_DESCR" ;
    public static final String WORKFLOW_SOME_NOT_RUNNING_DESCR = "WORKFLOW_SOME_NOT_RUNNING_DESCR" ;
    public static final String WORKFLOW_CANCEL_WARNING_TITLE = "WORKFLOW_CANCEL_WARNING_TITLE" ;
    public static final String STOP_WORKFLOW = "STOP_WORKFLOW" ;
    public static final String WORKFLOW_NOT_RUNNING = "WORKFLOW_NOT_RUNNING" ;
    public static final String CANCEL_WORKFLOW_DESCR = "CANCEL_WORKFLOW_DESCR" ;
    public static final String CANCEL_WORKFLOW = "CANCEL_WORKFLOW" ;
    public static final String WORKFLOW_WILL_BE_CANCELED = "WORKFLOW_WILL_BE_CANCELED" ;
    public static final String OPEN_ERROR = "OPEN_ERROR" ;
    
    // Open Menu Stuff:
    public static final String OPEN_OPENING = "OPEN_OPENING" ;
    public static final String OPEN_LOCATING = "OPEN_LOCATING" ;
    public static final String OPEN_OPEN = "OPEN_OPEN" ;
    public static final String CLOSE_VIEWER = "CLOSE_VIEWER" ;
    public static final String OPEN_WORKFLOW = "OPEN_WORKFLOW" ;

      // View Menu Stuff:
        public static final String VIEW_TOO_MANY_SELECTED = "VIEW_TOO_MANY_SELECTED" ;
        public static final String VIEW_NO_SELECTION = "VIEW_NO_SELECTION" ;
        public static final String VIEW_LOG = "VIEW_LOG" ;
        public static final String VIEW_NO_INFO = "VIEW_NO_INFO" ;
    
      // Event Log Stuff
        public static final String GETTING_EVENT_LOG_TITLE = "GETTING_EVENT_LOG_TITLE" ;
        public static final String GETTING_EVENT_LOG_DESCRIPTION = "GETTING_EVENT_LOG_DESCRIPTION" ;
        public static final String EVENT_VIEWER_DETAIL_HEADER = "EVENT_VIEWER_DETAIL_HEADER" ;
        public static final String EVENT_VIEWER_MESSAGE_HEADER = "EVENT_VIEWER_MESSAGE_HEADER" ;
        public static final String EVENT_LOG_TITLE = "EVENT_LOG_TITLE" ;
      
        //Cancel/Stop Job Dialog Stuff
        public static final String JOB_UI_CANCEL_FAIL = "JOB_UI_CANCEL_FAIL" ;
        public static final String JOB_UI_CANCEL_FAIL_DESCR = "JOB_UI_CANCEL_FAIL_DESCR" ;
        public static final String JOB_UI_INIT_FAIL = "JOB_UI_INIT_FAIL" ;
        public static final String JOB_UI_INIT_FAIL_DESCR = "JOB_UI_INIT_FAIL_DESCR" ;
    
      // Misc
      public static final String CONNECT_FAIL_TITLE = "CONNECT_FAIL_TITLE";
      public static final String CONNECT_FAIL = "CONNECT_FAIL";
      public static final String NO_LOG_ENTRIES_TEXT = "NO_LOG_ENTRIES_TEXT";
      public static final String NOT_MONITORED = "NOT_MONITORED" ;
      public static final String NOTHING_TO_MONITOR = "NOTHING_TO_MONITOR" ;
      public static final String TASKS_WINDOW_TITLE = "TASKS_WINDOW_TITLE" ;
      
    /**
     * The bundle's base name is the same as this class's fully qualified name.
     */
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.runner.RunManagerLrb";

    /**
     * Built during static initialization, so it exists before any static accessor can run; every
     * accessor goes through this single object.
     */
    private static final RunManagerLrb INSTANCE = new RunManagerLrb();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private RunManagerLrb()
    {
        // The bundle is resolved with the loader that loaded this class, so it is found wherever
        // this class itself was found.
        super(BUNDLE_NAME, RunManagerLrb.class.getClassLoader());
    }

    /**
     * @param key
     * @return The configured string.
     */
    public static String getString(String key)
    {
        // Delegates to the inherited getStringImpl on the shared instance.
        return INSTANCE.getStringImpl(key);
    }
    
      /**
     * @param key
     * @return The configured string.
     */
    public static String get(String key)
    {
        // Exactly the same as getString; both names are used by callers in this package.
        return getString(key);
    }

    /**
     * @param key
     * @return The configured image.
     */
    public static Image getImage(String key)
    {
        // Returns whatever the inherited getImageImpl resolves for key.
        return INSTANCE.getImageImpl(key);
    }
    
    /**
     * @param key
     * @param arguments
     * @return The configured string.
     */
    public static String format(String key, Object... arguments)
    {
        // Passes key and the varargs array unchanged to formatImpl; an empty argument list arrives
        // there as a zero-length array.
        return INSTANCE.formatImpl(key, arguments);
    }
    

    /**
     * @param key
     * @return The configured icon
     */
    public static Icon getIcon(String key)
    {
        // Returns the Icon that the inherited getIconImpl resolves for key.
        return INSTANCE.getIconImpl(key);
    }

    /**
     * @param key
     * @return The configured integer
     */
    public static Integer getInteger(String key)
    {
        // Returns the boxed Integer from getIntegerImpl, so callers must handle it as an object
        // rather than a primitive int.
        return INSTANCE.getIntegerImpl(key);
    }
}
