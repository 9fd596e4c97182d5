/*
 * Gives static access to the localized strings, images, icons and integers of the utilities
 * package. The private constructor binds the superclass to the bundle named by BUNDLE_NAME, loaded
 * through this class's own class loader. One instance is built when the class is initialized, and
 * every static accessor forwards its key to the matching method on that shared instance; get goes
 * through getString. The public String constants are the keys callers pass in, which keeps literal
 * key strings out of calling code.
 */
package oracle.dmt.dataminer.utils;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Data Miner resource bundle.
 *
 *
 */
public class UtilsLrb extends MessagesBase {

    /**
     * Creates an instance of the resource bundle.
     */
    private UtilsLrb() {
        // BUNDLE_NAME is a constant expression, so its value is already available here even though
        // INSTANCE is created during static initialization. Passing this class's loader means the
        // bundle is resolved by the same loader that loaded UtilsLrb, not by the caller's loader.
        super(BUNDLE_NAME, UtilsLrb.class.getClassLoader());
    }

    /**
     * Each key constant holds its own field name as its value, and that value must match an entry
     * in the bundle named by BUNDLE_NAME for a lookup to find it. Because these are compile-time
     * constants, the Java compiler copies their values into the classes that use them. A changed
     * value therefore takes effect in a caller only after that caller is recompiled.
     */
    public static final String NAME_ERROR_NAME_UNQUOTED_INVALID = "NAME_ERROR_NAME_UNQUOTED_INVALID";
	public static final String COMMENT_ERROR_NAME_TOO_LONG_FOR_DB = "COMMENT_ERROR_NAME_TOO_LONG_FOR_DB";
	public static final String NOT_COMPAT_OLD_APP = "NOT_COMPAT_OLD_APP";
	public static final String COMMENT_VALIDATION_DB_BYTES = "COMMENT_VALIDATION_DB_BYTES";
	/**
	 * Keys come in families. The _TITLE keys and the matching _PROMPT or message keys are separate
	 * entries, so a dialog that uses one usually needs the other fetched as well.
	 */
	public static final String XML_SCHEMA_NOT_COMPATIBLE_MIGRATE_TITLE = "XML_SCHEMA_NOT_COMPATIBLE_MIGRATE_TITLE";
	public static final String REPOS_NOT_COMPATIBLE_OR_MIGRATABLE_PROMPT = "REPOS_NOT_COMPATIBLE_OR_MIGRATABLE_PROMPT";
	public static final String CANCEL_CONFIRM = "CANCEL_CONFIRM";
	public static final String REPOS_NOT_COMPATIBLE_OVERWRITE_PROMPT = "REPOS_NOT_COMPATIBLE_OVERWRITE_PROMPT";
	public static final String CONFIG_REPOS = "CONFIG_REPOS";
	public static final String INSTALLMESSAGES = "INSTALLMESSAGES";
	public static final String TS_DIRECTIVE = "TS_DIRECTIVE";
	public static final String NAME_ERROR_UNEXPECTED_FAILURE_MESG = "NAME_ERROR_UNEXPECTED_FAILURE_MESG";
	public static final String INSTALLDEMOGRANTS = "INSTALLDEMOGRANTS";
	public static final String WORKFLOWS_ARE_NOT_ALL_INACTIVE = "WORKFLOWS_ARE_NOT_ALL_INACTIVE";
	public static final String BACKUPWORKFLOWS = "BACKUPWORKFLOWS";
	public static final String REPOS_NOT_COMPATIBLE_UPGRADE_TITLE = "REPOS_NOT_COMPATIBLE_UPGRADE_TITLE";
	public static final String DROPCHAINS = "DROPCHAINS";
	public static final String CONFIG_CANCELED = "CONFIG_CANCELED";
	public static final String CANCELING_MSG = "CANCELING_MSG";
	public static final String DEFAULT_FILE_NAME = "DEFAULT_FILE_NAME";
	public static final String DROPODMRSYS = "DROPODMRSYS";
	public static final String CANCEL_CONFIRM_TITLE = "CANCEL_CONFIRM_TITLE";
	public static final String TABLE_NAME_ERROR_TITLE = "TABLE_NAME_ERROR_TITLE";
	public static final String INSTALL_DETAIL_STATUS = "INSTALL_DETAIL_STATUS";
	public static final String INSTALLGRANTS = "INSTALLGRANTS";
	public static final String DROPROLE = "DROPROLE";
	public static final String NOT_COMPAT_UNKNOWN_REPOS_TITLE = "NOT_COMPAT_UNKNOWN_REPOS_TITLE";
	public static final String UPDATE_REPOSITORY_VERSION = "UPDATE_REPOSITORY_VERSION";
	public static final String DROPSYNONYMS = "DROPSYNONYMS";
	public static final String INSTALLPACKAGES = "INSTALLPACKAGES";
	public static final String REPOS_VERSION_AFTER_MIGRATE = "REPOS_VERSION_AFTER_MIGRATE";
	/**
	 * Key names that read like installer steps are still plain lookup keys. Their text comes only
	 * from the bundle, and nothing in this class ties them to any action or order.
	 */
	public static final String MIGRATING_PROPERTIES_TABLE = "MIGRATING_PROPERTIES_TABLE";
	public static final String WIZARD_TITLE = "WIZARD_TITLE";
	public static final String LOG_SAVE_TO_FILE = "LOG_SAVE_TO_FILE";
	public static final String DROPUSERTABLES = "DROPUSERTABLES";
	public static final String ODMRSYS_TO_BE_DROPPED_CONFIRM = "ODMRSYS_TO_BE_DROPPED_CONFIRM";
	public static final String VALIDATE_SCHEMA = "VALIDATE_SCHEMA";
	public static final String LOG = "LOG";
	public static final String INSTALLUSERGRANTS = "INSTALLUSERGRANTS";
	public static final String UPDATE_REPOSITORY_STATUS = "UPDATE_REPOSITORY_STATUS";
	public static final String CONFIG_FAILED = "CONFIG_FAILED";
	public static final String INSTALLODMRSYS = "INSTALLODMRSYS";
	public static final String TABLE_NAME_ERROR_NAME_DUPLICATE = "TABLE_NAME_ERROR_NAME_DUPLICATE";
	public static final String DEFAULT_TS = "DEFAULT_TS";
	public static final String REPOS_NOT_COMPATIBLE_SCHEMA_MIGRATE_PROMPT = "REPOS_NOT_COMPATIBLE_SCHEMA_MIGRATE_PROMPT";
	public static final String LOG_FILE_EXISTS = "LOG_FILE_EXISTS";
	public static final String CONFIG_TITLE_GRANTOR = "CONFIG_TITLE_GRANTOR";
	public static final String NOT_COMPAT_OLD_REPOS_TITLE = "NOT_COMPAT_OLD_REPOS_TITLE";
	public static final String CONFIG_TITLE_INSTALLER = "CONFIG_TITLE_INSTALLER";
	public static final String DISCONNECT_ODMRUSER = "DISCONNECT_ODMRUSER";
	public static final String REPOS_VERSION_AFTER_UPGRADE = "REPOS_VERSION_AFTER_UPGRADE";
	public static final String TABLE_NAME_ERROR_NAME_INVALID = "TABLE_NAME_ERROR_NAME_INVALID";
	public static final String LOG_FILE_EXISTS_TITLE = "LOG_FILE_EXISTS_TITLE";
	public static final String NAME_ERROR_NAME_INVALID = "NAME_ERROR_NAME_INVALID";
	public static final String SH_MISSING_MESSAGE = "SH_MISSING_MESSAGE";
	public static final String ACCOUNT = "ACCOUNT";
	public static final String INSTALLSCHEMA = "INSTALLSCHEMA";
	public static final String COMMENT_ERROR_NAME_TOO_LONG = "COMMENT_ERROR_NAME_TOO_LONG";
	public static final String CONFIG_SETTINGS_TITLE = "CONFIG_SETTINGS_TITLE";
	public static final String CANCEL = "CANCEL";
	public static final String REPOS_NOT_COMPATIBLE_MIGRATE_PROMPT = "REPOS_NOT_COMPATIBLE_MIGRATE_PROMPT";
	public static final String COMMENT_VALIDATION_TITLE = "COMMENT_VALIDATION_TITLE";
	public static final String INSTALLWFSTORE = "INSTALLWFSTORE";
	public static final String INSTALLSTOPWORDS = "INSTALLSTOPWORDS";
	public static final String REPOS_VERSION = "REPOS_VERSION";
	public static final String LOG_FILE_LABEL = "LOG_FILE_LABEL";
	public static final String INSTALL_SAMPLE_DATA = "INSTALL_SAMPLE_DATA";
	public static final String NAME_ERROR_TITLE = "NAME_ERROR_TITLE";
	public static final String COMMENT_ERROR_TITLE = "COMMENT_ERROR_TITLE";
	public static final String INSTALLOBJECTS = "INSTALLOBJECTS";
	public static final String REPOS_NOT_COMPATIBLE_MIGRATE_TITLE = "REPOS_NOT_COMPATIBLE_MIGRATE_TITLE";
	public static final String REPOS_NOT_COMPATIBLE_UPGRADE_PROMPT = "REPOS_NOT_COMPATIBLE_UPGRADE_PROMPT";
	public static final String SHOW_LOG = "SHOW_LOG";
	public static final String CONFIG_MIGRATE_REPOS = "CONFIG_MIGRATE_REPOS";
	public static final String LOG_CLOSE = "LOG_CLOSE";
	public static final String TABLE_NAME_ERROR_NAME_UNQUOTED_INVALID = "TABLE_NAME_ERROR_NAME_UNQUOTED_INVALID";
	public static final String START = "START";
	public static final String INSTALL_STATUS = "INSTALL_STATUS";
	public static final String INSTALLDEMO = "INSTALLDEMO";
	public static final String PRESS_START = "PRESS_START";
	/**
	 * This key name is used as it stands. Its value equals its field name like the others, so the
	 * bundle entry must carry exactly this spelling.
	 */
	public static final String SCHEMA11_2_0_1_9TO11_2_1_1_1 = "SCHEMA11_2_0_1_9TO11_2_1_1_1";
	public static final String NAME_ERROR_NAME_DUPLICATE = "NAME_ERROR_NAME_DUPLICATE";
	public static final String CLIENT_VERSION = "CLIENT_VERSION";
	public static final String DEFAULT_TEMP_TS = "DEFAULT_TEMP_TS";
	public static final String GMT = "GMT";
	public static final String CANCELING_TASK = "CANCELING_TASK";
	public static final String NOT_COMPAT_OLD_APP_TITLE = "NOT_COMPAT_OLD_APP_TITLE";
	public static final String CONFIG_SUCCESS = "CONFIG_SUCCESS";
	public static final String FAILURE_WITHOUT_MESSAGE = "FAILURE_WITHOUT_MESSAGE";
	public static final String XML_SCHEMA_VERSION = "XML_SCHEMA_VERSION";
	public static final String LOG_FILE_MISSING_ERROR = "LOG_FILE_MISSING_ERROR";
	public static final String DB_VERSION = "DB_VERSION";
	public static final String INTRO = "INTRO";
	public static final String RESTRICT_DB = "RESTRICT_DB";
	public static final String CONFIG_DROP_REPOS = "CONFIG_DROP_REPOS";
	public static final String INSTALL_START = "INSTALL_START";
	/**
	 * New keys can be appended anywhere in this list. Order has no effect, since each lookup goes
	 * by the string value alone.
	 */
	public static final String CANCELING_TITLE = "CANCELING_TITLE";

    /**
     * The name of the bundle.
     */
    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.utils.UtilsLrb";

    /**
     * The single instance of the localization resource bundle.
     */
    private static final UtilsLrb INSTANCE = new UtilsLrb();

    /**
     * Retrieves an string from the bundle.
     *
     * @param key the identifier for the string
     * @return the string
     */
    public static String getString(String key) {
        // All lookups share INSTANCE, so the bundle is bound once and then reused by every call.
        // What comes back for a key missing from the bundle is decided by getStringImpl in the
        // superclass, not here.
        return INSTANCE.getStringImpl(key);
    }
    
    /**
     * Alias for getString with the same key and the same result. It only shortens call sites.
     */
    public static String get(String key) {
        // Routing through getString rather than calling getStringImpl directly keeps one path for
        // string lookups, so a change made in getString also applies here.
        return getString(key);
    }

    /**
     * Retrieves an image from the bundle.
     *
     * @param key the identifier for the image
     * @return the image
     */
    public static Image getImage(String key) {
        // Forwards the key unchanged to the superclass image lookup. The key names an image entry,
        // not a string entry.
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Retrieves and formats an string from the bundle.
     *
     * @param key the identifier for the format
     * @param args the arguments for the format
     *
     * @return the formatted string
     */
    public static String format(String key, Object ... args) {
        // args arrives as an array built by the varargs call and is handed on as is. For example,
        // format(KEY, "a", 3) passes the array {"a", 3} to formatImpl, and format(KEY) with no
        // arguments passes an empty array rather than null.
        return INSTANCE.formatImpl(key, args);
    }

    /**
     * Retrieves an icon from the bundle.
     *
     * @param key the identifier for the icon
     * @return the icon
     */
    public static Icon getIcon(String key) {
        // Icon lookup goes through its own superclass method, separate from getImage. Callers
        // needing a Swing Icon should use this accessor instead of wrapping the result of
        // getImage.
        return INSTANCE.getIconImpl(key);
    }

    /**
     * Retrieves an integer from the bundle.
     *
     * @param key the identifier for the integer
     * @return the integer
     */
    public static Integer getInteger(String key) {
        // The result is the boxed Integer returned by getIntegerImpl, passed through unchanged.
        // Callers that unbox it should handle whatever that method returns for an absent or
        // non-numeric entry.
        return INSTANCE.getIntegerImpl(key);
    }
}
