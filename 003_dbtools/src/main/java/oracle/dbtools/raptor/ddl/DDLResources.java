/*
 * Gives static access to strings, images, icons, integers and formatted messages from the resource
 * bundle named by BUNDLE_NAME. All of them go through one shared instance of this MessagesBase
 * subclass. The public constants are the keys callers pass in. Each static accessor forwards to
 * the matching Impl method of INSTANCE, which is built once during class initialisation by the
 * private constructor.
 */
package oracle.dbtools.raptor.ddl;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DDLResources extends MessagesBase{
    /**
     * Each constant's value spells its own name, so the bundle must hold an entry under exactly
     * that text. Changing a value changes which entry is looked up, while renaming only the
     * identifier leaves lookups unchanged.
     */
    public static final String SAVE_AS_CLIPBOARD = "SAVE_AS_CLIPBOARD";
    /**
     * Most object kinds have both a FOLDER_LABEL key and a FOLDER_ICON key.
     */
    public static final String FUNCTION_FOLDER_ICON = "FUNCTION_FOLDER_ICON";
    public static final String QUEUE_TABLE_FOLDER_LABEL = "QUEUE_TABLE_FOLDER_LABEL";
    public static final String GEN_SCRIPT = "GEN_SCRIPT";
    public static final String SYNONYM_FOLDER_LABEL = "SYNONYM_FOLDER_LABEL";
    public static final String FORCE = "FORCE";
    public static final String PRETTY = "PRETTY";
    public static final String OVERWRITE_DIR = "OVERWRITE_DIR";
    public static final String PACKAGE_FOLDER_ICON = "PACKAGE_FOLDER_ICON";
    public static final String UNABLE_TO_DELETE_FILE = "UNABLE_TO_DELETE_FILE";
    public static final String OPEN_FILE = "OPEN_FILE";
    public static final String TYPE_FOLDER_LABEL = "TYPE_FOLDER_LABEL";
    public static final String REF_CON = "REF_CON";
    public static final String APEX_PAGE_FOLDER_LABEL = "APEX_PAGE_FOLDER_LABEL";
    public static final String CREATE_DIRS = "CREATE_DIRS";
    public static final String DDL_GEN_OPTIONS = "DDL_GEN_OPTIONS";
    public static final String QUEUE_FOLDER_LABEL = "QUEUE_FOLDER_LABEL";
    public static final String SCHEMA = "SCHEMA";
    public static final String INVALID_FILE = "INVALID_FILE";
    public static final String DEPS = "DEPS";
    public static final String IGN_STG = "IGN_STG";
    public static final String TRIGGER_FOLDER_ICON = "TRIGGER_FOLDER_ICON";
    public static final String INDEX_FOLDER_ICON = "INDEX_FOLDER_ICON";
    public static final String COMPARISON_OPTIONS = "COMPARISON_OPTIONS";
    public static final String GEN_PASS = "GEN_PASS";
    /**
     * DB_LINK and DATABASE_LINK are separate spellings that each have their own keys, so the
     * bundle needs entries for both.
     */
    public static final String DB_LINK_FOLDER_ICON = "DB_LINK_FOLDER_ICON";
    public static final String SEQUENCE_FOLDER_ICON = "SEQUENCE_FOLDER_ICON";
    public static final String DEFAULT_DIR_NOT_WRITABLE = "DEFAULT_DIR_NOT_WRITABLE";
    public static final String NOT_WRITABLE = "NOT_WRITABLE";
    public static final String FILE_TYPE = "FILE_TYPE";
    public static final String ENCODING = "ENCODING";
    public static final String CONFIRM_CREATE_DIR = "CONFIRM_CREATE_DIR";
    public static final String DIR_FOUND = "DIR_FOUND";
    public static final String NO_DIR = "NO_DIR";
    public static final String SAVE_AS_SEP_DIRS = "SAVE_AS_SEP_DIRS";
    public static final String TERM = "TERM";
    public static final String MATERIALIZED_VIEW_FOLDER_LABEL = "MATERIALIZED_VIEW_FOLDER_LABEL";
    public static final String DIR_REQUIRED = "DIR_REQUIRED";
    public static final String SAVE_AS_BY_TYPE = "SAVE_AS_BY_TYPE";
    public static final String FUNCTION_FOLDER_LABEL = "FUNCTION_FOLDER_LABEL";
    public static final String CONFIRM_OVERWRITE = "CONFIRM_OVERWRITE";
    public static final String PACKAGE_BODY_FOLDER_ICON = "PACKAGE_BODY_FOLDER_ICON";
    public static final String APEX_PAGE_FOLDER_ICON = "APEX_PAGE_FOLDER_ICON";
    public static final String VIEW_FOLDER_ICON = "VIEW_FOLDER_ICON";
    public static final String MATERIALIZED_VIEW_LOG_FOLDER_LABEL = "MATERIALIZED_VIEW_LOG_FOLDER_LABEL";
    public static final String TRIG = "TRIG";
    public static final String SAVE_AS_MULTIPLE_FILES = "SAVE_AS_MULTIPLE_FILES";
    public static final String SYNONYM_FOLDER_ICON = "SYNONYM_FOLDER_ICON";
    public static final String FILE_FOUND = "FILE_FOUND";
    public static final String IGN_PARTITIONING = "IGN_PARTITIONING";
    public static final String PROCEDURE_FOLDER_LABEL = "PROCEDURE_FOLDER_LABEL";
    public static final String STATS = "STATS";
    public static final String TRIGGER_FOLDER_LABEL = "TRIGGER_FOLDER_LABEL";
    /**
     * The connection icon is the only FOLDER_ICON key with no matching FOLDER_LABEL key.
     */
    public static final String CONNECTION_FOLDER_ICON = "CONNECTION_FOLDER_ICON";
    public static final String TYPE_FOLDER_ICON = "TYPE_FOLDER_ICON";
    public static final String IGN_TBL_COL_POS = "IGN_TBL_COL_POS";
    public static final String ALTER = "ALTER";
    public static final String TABLE_FOLDER_ICON = "TABLE_FOLDER_ICON";
    public static final String PROCEDURE_FOLDER_ICON = "PROCEDURE_FOLDER_ICON";
    public static final String DEPLOY_OPT_TITLE_PREF = "DEPLOY_OPT_TITLE_PREF";
    public static final String QUEUE_TABLE_FOLDER_ICON = "QUEUE_TABLE_FOLDER_ICON";
    public static final String MATCH_CONS_BY_NAME = "MATCH_CONS_BY_NAME";
    public static final String MATERIALIZED_VIEW_FOLDER_ICON = "MATERIALIZED_VIEW_FOLDER_ICON";
    public static final String GEN_SCHEMA = "GEN_SCHEMA";
    public static final String IGN_SCHEMA = "IGN_SCHEMA";
    public static final String DIRECTORY_FOLDER_ICON = "DIRECTORY_FOLDER_ICON";
    public static final String GEN_REF_CON = "GEN_REF_CON";
    public static final String PACKAGE_SPEC_FOLDER_LABEL = "PACKAGE_SPEC_FOLDER_LABEL";
    public static final String GEN_CON = "GEN_CON";
    public static final String GEN_SQL_TERM = "GEN_SQL_TERM";
    public static final String IGN_HIGH_VALUES = "IGN_HIGH_VALUES";
    public static final String DEFAULT_DEPLOY_FILENAME = "DEFAULT_DEPLOY_FILENAME";
    public static final String DIRECTORY_FOLDER_LABEL = "DIRECTORY_FOLDER_LABEL";
    public static final String DEFAULT_CART_FILENAME = "DEFAULT_CART_FILENAME";
    public static final String QUEUE_FOLDER_ICON = "QUEUE_FOLDER_ICON";
    public static final String NO_SAVE_AS = "NO_SAVE_AS";
    public static final String PACKAGE_FOLDER_LABEL = "PACKAGE_FOLDER_LABEL";
    public static final String DATABASE_LINK_FOLDER_ICON = "DATABASE_LINK_FOLDER_ICON";
    public static final String MATCH_CONS_BY_DEF = "MATCH_CONS_BY_DEF";
    public static final String APEX_FOLDER_LABEL = "APEX_FOLDER_LABEL";
    public static final String GRANT = "GRANT";
    public static final String LOG_COMPARE = "LOG_COMPARE";
    public static final String STORAGE = "STORAGE";
    public static final String IGN_PHYS = "IGN_PHYS";
    public static final String SEQUENCE_FOLDER_LABEL = "SEQUENCE_FOLDER_LABEL";
    public static final String OVERWRITE_FILE = "OVERWRITE_FILE";
    public static final String DIFF_DDL_GEN_OPTIONS = "DIFF_DDL_GEN_OPTIONS";
    public static final String CON = "CON";
    public static final String CONFIRM_DEFAULT_DIR = "CONFIRM_DEFAULT_DIR";
    public static final String VIEW_FOLDER_LABEL = "VIEW_FOLDER_LABEL";
    public static final String DDL_OPTIONS = "DDL_OPTIONS";
    public static final String MATERIALIZED_VIEW_LOG_FOLDER_ICON = "MATERIALIZED_VIEW_LOG_FOLDER_ICON";
    public static final String TABLE_FOLDER_LABEL = "TABLE_FOLDER_LABEL";
    public static final String IGN_TABLESPACE = "IGN_TABLESPACE";
    public static final String DEFAULT_EXPORT = "DEFAULT_EXPORT";
    public static final String PACKAGE_SPEC_FOLDER_ICON = "PACKAGE_SPEC_FOLDER_ICON";
    public static final String FILE_REQUIRED = "FILE_REQUIRED";
    public static final String INDEX_FOLDER_LABEL = "INDEX_FOLDER_LABEL";
    public static final String TARGET_OPTIONS = "TARGET_OPTIONS";
    public static final String SAVE_AS_SINGLE = "SAVE_AS_SINGLE";
    public static final String DB_LINK_FOLDER_LABEL = "DB_LINK_FOLDER_LABEL";
    public static final String GEN_CON_IDX = "GEN_CON_IDX";
    public static final String DIR_LABEL = "DIR_LABEL";
    public static final String INVALID_DIR = "INVALID_DIR";
    public static final String TRUNCATE = "TRUNCATE";
    public static final String COMPRESSION = "COMPRESSION";
    public static final String DATABASE_LINK_FOLDER_LABEL = "DATABASE_LINK_FOLDER_LABEL";
    public static final String APEX_FOLDER_ICON = "APEX_FOLDER_ICON";
    public static final String FILE_NOT_FOUND = "FILE_NOT_FOUND";
    public static final String CASCADE = "CASCADE";
    public static final String RPT_CONS_NAME_DIFF = "RPT_CONS_NAME_DIFF";
    public static final String IGN_SEG_ATTR = "IGN_SEG_ATTR";
    public static final String PACKAGE_BODY_FOLDER_LABEL = "PACKAGE_BODY_FOLDER_LABEL";
    public static final String BYTE = "BYTE";
    public static final String INVALID_DEFAULT_DIR = "INVALID_DEFAULT_DIR";
    public static final String SAVE_AS_WORKSHEET = "SAVE_AS_WORKSHEET";
    public static final String SAVE_AS = "SAVE_AS";
    public static final String FILE_LABEL = "FILE_LABEL";
    public static final String DROP = "DROP";
    public static final String GEN_COMMENTS = "GEN_COMMENTS";
    public static final String NO_DEFAULT_DIR = "NO_DEFAULT_DIR";
    public static final String DEFAULT_EXPORT_FILENAME = "DEFAULT_EXPORT_FILENAME";
	
    /**
     * Base name of the bundle, handed to MessagesBase along with the loader of this class. As a
     * compile-time constant it already holds its value when INSTANCE is built on the next line.
     */
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.ddl.DDLResources";
    /**
     * Built during class initialisation, so the first use of any static accessor triggers it. If
     * the superclass constructor throws here, class initialisation fails, and every later use of
     * the class fails as well.
     */
    private static final DDLResources INSTANCE = new DDLResources();


	/**
	 * Being private keeps INSTANCE the only object of this class. The bundle name and the loader
	 * that loaded this class are passed straight to MessagesBase.
	 */
	private DDLResources() {
		super(BUNDLE_NAME, DDLResources.class.getClassLoader());
	}
	
	/**
	 * Forwards to getStringImpl on the shared instance, so what comes back for a key missing from
	 * the bundle is decided there.
	 */
	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}
	
	/**
	 * Shorter alias of getString; it goes through the same path, so the two always return the same
	 * result.
	 */
	public static String get(String key) {
		return getString(key);
	}
	
	/**
	 * Delegates to getImageImpl on the shared instance, the same route getIcon takes through
	 * getIconImpl.
	 */
	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}
	
	/**
	 * The varargs arrive as one Object array; calling with no arguments passes an empty array, not
	 * null, to formatImpl.
	 */
	public static String format(String key, Object... args) {
		return INSTANCE.formatImpl(key, args);
	}
	
	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}
	
	/**
	 * The result is a boxed Integer, so unboxing it directly throws if getIntegerImpl returns
	 * null.
	 */
	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}
}
