/*
 * Gives static access to one resource bundle, oracle.dbtools.raptor.ConnectionArb, through a
 * single eagerly created instance. The public String constants are keys for the accessors, and
 * each constant's value is spelled the same as its name. Each static accessor passes its key to
 * the matching inherited method on that instance, for text, formatted text, images, icons or
 * integers. No call order is needed, because the instance exists once the class is initialized.
 */
package oracle.dbtools.raptor;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ConnectionArb
  extends
    MessagesBase
{

    /**
     * Each key below holds a string equal to its own name, so ICON_NEWOPER reaches the accessors
     * as the text ICON_NEWOPER. Renaming a constant leaves its value unchanged, so the value, not
     * the identifier, is what links callers to the bundle entry.
     */
    public static final String ICON_NEWOPER = "ICON_NEWOPER";

    public static final String SQL_VIEWER_CONNECTION_CHOICE_LABEL = "SQL_VIEWER_CONNECTION_CHOICE_LABEL";

    public static final String ICON_FIXEDTABLE = "ICON_FIXEDTABLE";

    public static final String OPENING_WORKSHEET = "OPENING_WORKSHEET";

    public static final String ICON_SQL = "ICON_SQL";

    public static final String ICON_UPDATEAT = "ICON_UPDATEAT";

    public static final String ICON_PARTITIONHASH = "ICON_PARTITIONHASH";

    public static final String IMPORT_NO_CONNS = "IMPORT_NO_CONNS";

    public static final String COMPILE_SELECTED = "COMPILE_SELECTED";

    public static final String SQL_VIEWER_CONNECTION_CHOICE_TITLE = "SQL_VIEWER_CONNECTION_CHOICE_TITLE";

    public static final String ICON_SORTJOIN = "ICON_SORTJOIN";

    /**
     * Mixed case, unlike its neighbours, yet the same rule holds: the key text is exactly
     * RTSWriter, with that casing.
     */
    public static final String RTSWriter = "RTSWriter";

    public static final String EXPLAIN = "EXPLAIN";

    public static final String IMPORT_TITLE = "IMPORT_TITLE";

    public static final String EXPLAIN_OPTIMIZER = "EXPLAIN_OPTIMIZER";

    public static final String PLAN_TABLE_CREATE_ERROR_TITLE = "PLAN_TABLE_CREATE_ERROR_TITLE";

    public static final String EXPLAIN_COST = "EXPLAIN_COST";

    public static final String BODY_FORMAT = "BODY_FORMAT";

    public static final String CM_SOURCE_FINDER_MANAGER_RADIO_LABEL = "CM_SOURCE_FINDER_MANAGER_RADIO_LABEL";

    public static final String ICON_REMOTE = "ICON_REMOTE";

    public static final String IMPEXP_BAD_FILE_TITLE = "IMPEXP_BAD_FILE_TITLE";

    public static final String ICON_PARTITIONRANGE = "ICON_PARTITIONRANGE";

    public static final String ICON_BITMAP2 = "ICON_BITMAP2";

    public static final String ICON_BITMAP1 = "ICON_BITMAP1";

    public static final String ICON_CONNECTBY = "ICON_CONNECTBY";

    public static final String EXPLAIN_CARDINALITY = "EXPLAIN_CARDINALITY";

    public static final String ICON_ANDEQU = "ICON_ANDEQU";

    public static final String CONFIG_PANEL_VALIDATE_DATE_TIME = "CONFIG_PANEL_VALIDATE_DATE_TIME";

    public static final String IMPEXP_EXPORT_FAILURE = "IMPEXP_EXPORT_FAILURE";

    public static final String ERROR_SAVING_WHILE_DEBUGGING = "ERROR_SAVING_WHILE_DEBUGGING";

    public static final String ICON_FORUDATE = "ICON_FORUDATE";

    public static final String ICON_INDEX = "ICON_INDEX";

    public static final String ICON_UNION = "ICON_UNION";

    public static final String SELECT_ON_DISCONNECT_OPTIONS_MSG = "SELECT_ON_DISCONNECT_OPTIONS_MSG";

    public static final String RESULTS = "RESULTS";

    public static final String IMPEXP_EXISTING_FILE_WARNING = "IMPEXP_EXISTING_FILE_WARNING";

    public static final String NEWPLSQL_TYPE = "NEWPLSQL_TYPE";

    public static final String ICON_CONCATENATION = "ICON_CONCATENATION";

    public static final String CONFIRM_REPLACE_CTN = "CONFIRM_REPLACE_CTN";

    public static final String RDEP_ROLLBACK = "RDEP_ROLLBACK";

    public static final String EXPLAIN_BYTES = "EXPLAIN_BYTES";

    public static final String IMPEXP_IMPORT_DLG_TITLE = "IMPEXP_IMPORT_DLG_TITLE";

    public static final String IMPORT_INSTRUCT = "IMPORT_INSTRUCT";

    public static final String ICON_FIRSTROW = "ICON_FIRSTROW";

    public static final String SQL_VIEWER_NAME = "SQL_VIEWER_NAME";

    public static final String ICON_SEQUENCE = "ICON_SEQUENCE";

    public static final String DB_MENU_ACTION_CATEGORY = "DB_MENU_ACTION_CATEGORY";

    public static final String EXPORT_TITLE = "EXPORT_TITLE";

    public static final String NEWPLSQL_NAME = "NEWPLSQL_NAME";

    public static final String GLOGIN_FILE = "GLOGIN_FILE";

    public static final String EDITRS_SING_ERR = "EDITRS_SING_ERR";

    public static final String ONE_ROW_AFFECTED = "ONE_ROW_AFFECTED";

    public static final String RS_MODEL_ROW_COLUMN = "RS_MODEL_ROW_COLUMN";

    public static final String EXPORT_INSTRUCT = "EXPORT_INSTRUCT";

    public static final String ICON_PROJECTION = "ICON_PROJECTION";

    public static final String ICON_COUNT = "ICON_COUNT";

    public static final String RDEP_DELETE = "RDEP_DELETE";

    public static final String EDITRS_PLUR_ERR = "EDITRS_PLUR_ERR";

    public static final String ICON_MINUS = "ICON_MINUS";

    public static final String EXPLAIN_PARTITION_START = "EXPLAIN_PARTITION_START";

    public static final String PLAN_TABLE_CREATE_ERROR = "PLAN_TABLE_CREATE_ERROR";

    public static final String CMD_COMPLETED = "CMD_COMPLETED";

    public static final String PLAN_TABLE_DOES_NOT_EXIST_MESSAGE = "PLAN_TABLE_DOES_NOT_EXIST_MESSAGE";

    public static final String OPTION_CANCEL_DISCONNECT = "OPTION_CANCEL_DISCONNECT";

    public static final String ICON_INTERSECTION = "ICON_INTERSECTION";

    public static final String IMPEXP_EXISTING_FILE_TITLE = "IMPEXP_EXISTING_FILE_TITLE";

    public static final String PLAN_TABLE_DOES_NOT_EXIST_TITLE = "PLAN_TABLE_DOES_NOT_EXIST_TITLE";

    public static final String EDITRSM_DELETE_ERR = "EDITRSM_DELETE_ERR";

    public static final String ICON_SORT = "ICON_SORT";

    public static final String EXPLAIN_OPERATION = "EXPLAIN_OPERATION";

    public static final String CONNECTION_HAS_TRANSACTIONS_MSG = "CONNECTION_HAS_TRANSACTIONS_MSG";

    public static final String EDITRSM_UPDATE_ERR = "EDITRSM_UPDATE_ERR";

    public static final String ICON_INLISTITER = "ICON_INLISTITER";

    public static final String ERROR_COMPILING_WHILE_DEBUGGING = "ERROR_COMPILING_WHILE_DEBUGGING";

    public static final String ICON_MERGEJOIN = "ICON_MERGEJOIN";

    public static final String ICON_UNIONALL = "ICON_UNIONALL";

    public static final String IMPEXP_BROWSE = "IMPEXP_BROWSE";

    public static final String ICON_FILTER = "ICON_FILTER";

    public static final String GLOGIN_DIALOG_LABEL = "GLOGIN_DIALOG_LABEL";

    public static final String IMPEXP_XML_FILTER_MASK = "IMPEXP_XML_FILTER_MASK";

    public static final String IMPEXP_BAD_FILE_ERROR = "IMPEXP_BAD_FILE_ERROR";

    public static final String GLOGIN_LABEL = "GLOGIN_LABEL";

    public static final String ICON_MERGECARTESIAN = "ICON_MERGECARTESIAN";

    public static final String IMPEXP_XML_FILTER_NAME = "IMPEXP_XML_FILTER_NAME";

    public static final String ICON_DOMAININDEX = "ICON_DOMAININDEX";

    public static final String IMPEXP_EXPORT_DLG_TITLE = "IMPEXP_EXPORT_DLG_TITLE";

    public static final String ICON_HASHJOIN = "ICON_HASHJOIN";

    public static final String IMPEXP_ERROR_CREATING_FILE = "IMPEXP_ERROR_CREATING_FILE";

    public static final String IMPEXP_EXPORT_SUCCESS_TITLE = "IMPEXP_EXPORT_SUCCESS_TITLE";

    public static final String IMPEXP_EXPORT_SUCCESS_TEXT = "IMPEXP_EXPORT_SUCCESS_TEXT";

    public static final String SCN_CHANGED_ERR_MSG = "SCN_CHANGED_ERR_MSG";

    public static final String IMPEXP_LABEL = "IMPEXP_LABEL";

    public static final String TABLE_GIF = "TABLE_GIF";

    public static final String EXPLAIN_PARTITION_STOP = "EXPLAIN_PARTITION_STOP";

    public static final String IMPEXP_IMPORT_WARNING_TITLE = "IMPEXP_IMPORT_WARNING_TITLE";

    public static final String ICON_NESTEDLOOP = "ICON_NESTEDLOOP";

    public static final String DATA_FETCH_ERROR_TITLE = "DATA_FETCH_ERROR_TITLE";

    public static final String EDITRSM_FORMAT_ERR = "EDITRSM_FORMAT_ERR";

    public static final String IMPEXP_NEED_FILE_ERROR = "IMPEXP_NEED_FILE_ERROR";

    public static final String ICON_TABLEACCESS = "ICON_TABLEACCESS";

    public static final String IMPEXP_FILE = "IMPEXP_FILE";

    public static final String ICON_DELETEFROM = "ICON_DELETEFROM";

    public static final String RDEP_COMMIT = "RDEP_COMMIT";

    public static final String EXPLAIN_PARTITION_ID = "EXPLAIN_PARTITION_ID";

    public static final String ENTER_SQL_STATEMENT = "ENTER_SQL_STATEMENT";

    public static final String WORKING = "WORKING";

    public static final String DOWN_ALL_ARROW_GIF = "DOWN_ALL_ARROW_GIF";

    public static final String EXECUTE_NO_STATEMENT = "EXECUTE_NO_STATEMENT";

    public static final String IMPEXP_PROPS_FILTER_MASK = "IMPEXP_PROPS_FILTER_MASK";

    public static final String ROWS_AFFECTED = "ROWS_AFFECTED";

    public static final String ICON_VIEW = "ICON_VIEW";

    public static final String IMPEXP_PROPS_FILTER_NAME = "IMPEXP_PROPS_FILTER_NAME";

    public static final String RDEP_INSERT = "RDEP_INSERT";

    public static final String ICON_PARTITION = "ICON_PARTITION";

    /**
     * Last key in the list; a new key is added as another constant whose value repeats its name.
     */
    public static final String EDITRS_ROW_ERR = "EDITRS_ROW_ERR";

    /**
     * Bundle base name passed to MessagesBase. It equals this class's fully qualified name, so
     * moving or renaming the class does not update it.
     */
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.ConnectionArb";

    /**
     * Created during class initialization and shared by every static accessor; the private
     * constructor keeps it the only instance.
     */
    private static final ConnectionArb INSTANCE = new ConnectionArb();

    /**
     * Private, so only the INSTANCE field creates an object; it hands MessagesBase the bundle name
     * and this class's own class loader.
     */
    private ConnectionArb() {
        super(BUNDLE_NAME, ConnectionArb.class.getClassLoader());
    }

    /**
     * Delegates to the inherited getStringImpl on the shared instance; what a missing key yields
     * is decided there.
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Gives the same result as getString for the same key, under a shorter name.
     */
    public static String get(String key) {
        return getString(key);
}

    /**
     * Passes the key unchanged to getImageImpl; whatever that returns, null included, goes
     * straight back.
     */
    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * The varargs arrive as one array: format(k) passes an empty array, and format(k, "x", 3)
     * passes {"x", 3} to formatImpl.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    /**
     * Returns getIconImpl's result for the key directly, with no caching in this class.
     */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    /**
     * Returns the Integer from getIntegerImpl for the key unchanged.
     */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }

}
