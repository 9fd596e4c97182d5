/*
 * Gives the dbcart code static access to its localized strings, images, icons, integers and
 * formatted messages. A single private INSTANCE, built once when the class loads, holds the
 * MessagesBase state, and each static method passes its key straight to the matching Impl method
 * on it. The public constants are the lookup keys, and each one's value is identical to its name.
 * Passing the constant or the same literal text therefore gives the same lookup, as the panels
 * here do with literals such as "USER_AUTH".
 */
package oracle.dbtools.dbcart;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extends MessagesBase so that the lookups run against one bundle; the private constructor keeps
 * INSTANCE the only object, so all callers share one loaded set of messages.
 */
public class DbCartAddinArb extends MessagesBase {
    public static final String TRUNCATE_DATA_TIP = "TRUNCATE_DATA_TIP";
    public static final String AUTH_TYPE = "AUTH_TYPE";
    public static final String SCRIPT_FILE = "SCRIPT_FILE";
    public static final String CART_TAB = "CART_TAB";
    public static final String TRUNCATE_DATA = "TRUNCATE_DATA";
    public static final String DEPLOY_LABEL = "DEPLOY_LABEL";
    public static final String DO_NOT_REPLACE_DEST_TIP = "DO_NOT_REPLACE_DEST_TIP";
    public static final String DEPLOY_DDL_OPTION_PREF = "DEPLOY_DDL_OPTION_PREF";
    public static final String DEPLOY_CLOUD_LABEL = "DEPLOY_CLOUD_LABEL";
    public static final String POST_SCRIPT = "POST_SCRIPT";
    public static final String DISABLE_CONSTRAINTS = "DISABLE_CONSTRAINTS";
    public static final String CLOUD = "CLOUD";
    public static final String WHERE = "WHERE";
    public static final String DATA = "DATA";
    public static final String DISABLE_CONSTRAINTS_TIP = "DISABLE_CONSTRAINTS_TIP";
    public static final String DEPLOY_DATA_OPTION = "DEPLOY_DATA_OPTION";
    public static final String KEY_FILE_AUTH = "KEY_FILE_AUTH";
    public static final String TYPE = "TYPE";
    public static final String PASS = "PASS";
    public static final String REMOVE_OBJECTS_INFO = "REMOVE_OBJECTS_INFO";
    public static final String META_TIP = "META_TIP";
    public static final String CART_DEPLOY_LABEL = "CART_DEPLOY_LABEL";
    public static final String CART_SAVE_LABEL = "CART_SAVE_LABEL";
    public static final String SAVE_CART_INSTRUCTIONS = "SAVE_CART_INSTRUCTIONS";
    public static final String OWNER_TIP = "OWNER_TIP";
    public static final String CLOUD_CONNECTION_TIP = "CLOUD_CONNECTION_TIP";
    public static final String POST_SCRIPT_TAG = "POST_SCRIPT_TAG";
    public static final String PRE_SCRIPT_TAG = "PRE_SCRIPT_TAG";
    public static final String OPEN_CART_INSTRUCTIONS = "OPEN_CART_INSTRUCTIONS";
    public static final String DEPLOY_INSTRUCTIONS = "DEPLOY_INSTRUCTIONS";
    public static final String META = "META";
    public static final String INCLUDE = "INCLUDE";
    public static final String DEPLOY_TYPE = "DEPLOY_TYPE";
    public static final String CONNECTION = "CONNECTION";
    public static final String FILEDIALOGTITLE = "FILEDIALOGTITLE";
    public static final String DDL_OPTION = "DDL_OPTION";
    public static final String DEPLOYFILEDIALOGTITLE = "DEPLOYFILEDIALOGTITLE";
    public static final String DEPLOY_SCRIPT_FILE_ERROR = "DEPLOY_SCRIPT_FILE_ERROR";
    public static final String INCLUDE_TIP = "INCLUDE_TIP";
    public static final String DATA_OPTION = "DATA_OPTION";
    public static final String NAME = "NAME";
    public static final String DATA_TIP = "DATA_TIP";
    public static final String CART_OPEN_LABEL = "CART_OPEN_LABEL";
    public static final String DEPLOY_DDL_OPTION = "DEPLOY_DDL_OPTION";
    public static final String FILE_TYPE = "FILE_TYPE";
    public static final String OWNER = "OWNER";
    public static final String KEY_FILE = "KEY_FILE";
    public static final String DEPLOY_CLOUD_DIALOG_TITLE = "DEPLOY_CLOUD_DIALOG_TITLE";
    public static final String NAME_TIP = "NAME_TIP";
    public static final String OPEN_CONNECTION_ERROR = "OPEN_CONNECTION_ERROR";
    public static final String POST_SCRIPT_TIP = "POST_SCRIPT_TIP";
    public static final String CLOUD_CONNECTION = "CLOUD_CONNECTION";
    public static final String PRE_SCRIPT_TIP = "PRE_SCRIPT_TIP";
    public static final String DO_REPLACE_TIP = "DO_REPLACE_TIP";
    public static final String SAVE_CART_DIALOG_TITLE = "SAVE_CART_DIALOG_TITLE";
    public static final String TYPE_TIP = "TYPE_TIP";
    public static final String DROP_TYPE_ERROR = "DROP_TYPE_ERROR";
    public static final String USER_AUTH = "USER_AUTH";
    public static final String DEPLOY_DIALOG_TITLE = "DEPLOY_DIALOG_TITLE";
    public static final String DBCART_CONFIG_LABEL = "DBCART_CONFIG_LABEL";
    public static final String OPEN_CART_DIALOG_TITLE = "OPEN_CART_DIALOG_TITLE";
    public static final String WORK_FILE = "WORK_FILE";
    public static final String USER = "USER";
    public static final String WHERE_TIP = "WHERE_TIP";
    public static final String PRE_SCRIPT = "PRE_SCRIPT";
    public static final String DO_REPLACE_DEST = "DO_REPLACE_DEST";
    public static final String DEPLOY_FILE = "DEPLOY_FILE";
    public static final String DO_NOT_REPLACE_DEST = "DO_NOT_REPLACE_DEST";
    public static final String CONNECTION_TIP = "CONNECTION_TIP";
    /**
     * The bundle name equals this class's own fully qualified name, and the constructor hands it
     * to MessagesBase together with this class's loader.
     */
    private static final String BUNDLE_NAME = "oracle.dbtools.dbcart.DbCartAddinArb";
    /**
     * Created eagerly during static initialization, before any static accessor can run, so the
     * accessors never see it null.
     */
    private static final DbCartAddinArb INSTANCE = new DbCartAddinArb();

    private DbCartAddinArb() {
        super(BUNDLE_NAME,DbCartAddinArb.class.getClassLoader());
    }

    /**
     * The other string accessors route through here, and the result is whatever getStringImpl
     * returns for the key; the panels then split that string into display text and mnemonic with
     * StringUtils.
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }
    /**
     * Short alias that returns exactly what getString returns for the same key.
     */
    public static String get(String key) {
        return getString(key);
    }

    /**
     * Image and Icon lookups use the same key namespace as the strings and are delegated to
     * INSTANCE in the same way.
     */
    public static Image getImage(String key) {
        return (INSTANCE.getImageImpl(key));
    }

    /**
     * Looks up the key and fills its placeholders from args through formatImpl; the varargs let
     * callers pass zero or more values without building an array.
     */
    public static String format(String key,Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key) {
        return (INSTANCE.getIconImpl(key));
    }

    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
