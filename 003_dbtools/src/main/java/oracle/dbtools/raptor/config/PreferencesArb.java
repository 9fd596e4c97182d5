/*
 * Holds the resource keys for the preferences panels and serves their localized values from the
 * bundle named by BUNDLE_NAME. Each public constant's value is the same text as its field name, so
 * callers pass a constant such as DND_TITLE instead of a literal, and a misspelled key fails to
 * compile instead of failing at lookup. One private instance is built when the class loads. Every
 * static accessor forwards its key to an inherited MessagesBase method on that instance, so
 * callers never construct or hold the class themselves.
 */
package oracle.dbtools.raptor.config;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class PreferencesArb extends MessagesBase {

        /**
         * The lookup uses each constant's string value, not its field name. Editing a value
         * without editing the bundle's matching key breaks that lookup even though every caller
         * still compiles.
         */
        public final static String LICENSING_YES_BUTTON = "LICENSING_YES_BUTTON";
        public final static String DEFAULT_TRANSFER_DIRECTORY = "DEFAULT_TRANSFER_DIRECTORY";
        public final static String IMPORT_ORA_DISCARD_FILE_DIR = "IMPORT_ORA_DISCARD_FILE_DIR";
        /**
         * The order of constants has no effect anywhere, because each is looked up by its value
         * alone. New keys can go anywhere in this list.
         */
        public final static String LAST_CR_BUFFER_GETS = "LAST_CR_BUFFER_GETS";
        /**
         * The DND_ keys feed WorksheetDndOptionPanel. Each label key, such as DND_INSERT, also
         * carries the mnemonic, which the panel splits off with StringUtils, and each _TIP key is
         * the matching tooltip.
         */
        public final static String DND_TABLE = "DND_TABLE";
        public final static String	AUTO_COMMIT_CHANGE_TEXT	= "AUTO_COMMIT_CHANGE_TEXT";
        public final static String SQL_FILE_TYPE = "SQL_FILE_TYPE";
        public final static String SQLHISTORY_LIMIT = "SQLHISTORY_LIMIT";

        public final static String REINIT_ON_EXIT = "REINIT_ON_EXIT";
        public final static String	LICENSING_CHANGE_MGMT_PACK	= "LICENSING_CHANGE_MGMT_PACK";
        public final static String	PROJECTION = "PROJECTION";
        public final static String	EXTERNAL_EDITOR	= "EXTERNAL_EDITOR";
        public final static String IMPORT_USE_LOG = "IMPORT_USE_LOG";
        public final static String EXPORT_DIR = "EXPORT_DIR";
        public final static String IMPORT_ENCODING	= "IMPORT_ENCODING";
        public final static String	LICENSING_CONNECTION_NAME	= "LICENSING_CONNECTION_NAME";
        public final static String	AUTO_OTHER_XML	= "AUTO_OTHER_XML";
        public final static String	TP_PATH_LABEL	= "TP_PATH_LABEL";
        public final static String	DND_SELECT	= "DND_SELECT";
        public final static String	DND_JOIN	= "DND_JOIN";
        public final static String	LICENSING_DEFAULT_LABEL	= "LICENSING_DEFAULT_LABEL";
        public final static String	NULLDISPLAY	= "NULLDISPLAY";
        /**
         * The CODEADVISOR_ keys are spread through the list rather than grouped. Search by prefix
         * when adding or removing one, so that no sibling key is missed.
         */
        public final static String	CODEADVISOR_BASIC	= "CODEADVISOR_BASIC";
        public final static String	LAST_ELAPSED_TIME = "LAST_ELAPSED_TIME";
        public final static String CODEADVISOR_ENVIRONMENT = "CODEADVISOR_ENVIRONMENT";
        public final static String	POST_EDITS_ROW_CHANGE_TEXT	= "POST_EDITS_ROW_CHANGE_TEXT";
        public final static String DIFF_OPTIONS	= "DIFF_OPTIONS";
        public final static String	CARDINALITY	= "CARDINALITY";
        public final static String	IMPORT_GEN_ENCODING	= "IMPORT_GEN_ENCODING";
        public final static String TP_INFO = "TP_INFO";
        public final static String DDL_SCHEMA = "DDL_SCHEMA";
        public final static String DND_PROMPT	= "DND_PROMPT";
        public final static String	SAVEBINDS	= "SAVEBINDS";
        public final static String	LICENSING_EDITOR	= "LICENSING_EDITOR";
        public final static String CODEADVISOR_ENABLE = "CODEADVISOR_ENABLE";
        public final static String	IMPORT_ORA_LOG_FILE_DIR	= "IMPORT_ORA_LOG_FILE_DIR";
        public final static String	IMPORT_LOG_DIR	= "IMPORT_LOG_DIR";
        public final static String	OPTIONS	= "OPTIONS";
        public final static String AUTO_OPTIONS = "AUTO_OPTIONS";
        public final static String MAXSCRIPTLINES = "MAXSCRIPTLINES";
        /**
         * The NLS_ keys are scattered like the others. A key declared here still needs an entry in
         * the bundle, or the lookup has nothing to return.
         */
        public final static String NLS_LANG = "NLS_LANG";
        public final static String	OBJECT_NAME	= "OBJECT_NAME";
        public final static String	IMPORT_GEN_FILES	= "IMPORT_GEN_FILES";
        public final static String	SQLPLUS_HINT_TEXT	= "SQLPLUS_HINT_TEXT";
        public final static String	DDL_PRETTY	= "DDL_PRETTY";
        public final static String	NLS_SORT	= "NLS_SORT";
        /**
         * The KERBEROS_ keys follow the same rule: the value equals the field name letter for
         * letter.
         */
        public final static String	KERBEROS_CONFIG	= "KERBEROS_CONFIG";
        public final static String DND_INSERT	= "DND_INSERT";
        public final static String	REPORTCLOSE	= "REPORTCLOSE";
        public final static String IMPORT_USE_BAD = "IMPORT_USE_BAD";
        public final static String	ARRAYFETCHSIZE	= "ARRAYFETCHSIZE";
        public final static String	AUTOPIN_RESULTS_TAB	= "AUTOPIN_RESULTS_TAB";
        public final static String DND_INDIV_TIP = "DND_INDIV_TIP";
        public final static String	PROMPTWHENCLOSE	= "PROMPTWHENCLOSE";
        public final static String	MAXSCRIPTROWS	= "MAXSCRIPTROWS";
        public final static String PREDICATES	= "PREDICATES";
        public final static String	COST	= "COST";
        public final static String	SQL_FILE_TITLE	= "SQL_FILE_TITLE";
        public final static String	IMPORT_ORA_FILE_DIR	= "IMPORT_ORA_FILE_DIR";
        public final static String OTHER_XML = "OTHER_XML";
        public final static String	UNSHAREDWORKSHEETOPEN	= "UNSHAREDWORKSHEETOPEN";
        public final static String LICENSING_NO_BUTTON = "LICENSING_NO_BUTTON";
        public final static String DDL_FORCE = "DDL_FORCE";
        public final static String NLS_CAL = "NLS_CAL";
        public final static String WORKSHEETOPEN	= "WORKSHEETOPEN";
        public final static String MYSTAT = "MYSTAT";
        public final static String MYSTATLEGACY	= "MYSTATLEGACY";
        public final static String LICENSING_EDITOR_DES	= "LICENSING_EDITOR_DES";
        public final static String NLS_DATE_LANG = "NLS_DATE_LANG";
        public final static String TNS_NAMES_DIR_TEXT = "TNS_NAMES_DIR_TEXT";
        public final static String UTILITY_INSTR2 = "UTILITY_INSTR2";
        public final static String UTILITY_INSTR1 = "UTILITY_INSTR1";
        public final static String	DND_OBJNAME	= "DND_OBJNAME";
        public final static String LAST_STARTS = "LAST_STARTS";
        public final static String	AUTO_CARDINALITY	= "AUTO_CARDINALITY";
        public final static String CLEAR_SETTINGS_LABEL_TEXT	= "CLEAR_SETTINGS_LABEL_TEXT";
        public final static String	DEPLOY_OPTIONS	= "DEPLOY_OPTIONS";
        public final static String DND_UPDATE	= "DND_UPDATE";
        public final static String DND_INDIVIDUAL_STATEMENTS = "DND_INDIVIDUAL_STATEMENTS";
        public final static String IMPORT_GEN_LINE_TERMINATOR = "IMPORT_GEN_LINE_TERMINATOR";
        public final static String	DATAEDITOR_OPTIONS_TITLE	= "DATAEDITOR_OPTIONS_TITLE";
        public final static String SQLPLUS_BROWSE_TEXT	= "SQLPLUS_BROWSE_TEXT";
        public final static String DND_INSERT_TIP	= "DND_INSERT_TIP";
        public final static String EXT_WARN	= "EXT_WARN";
        public final static String AUTO_OBJECT_NAME = "AUTO_OBJECT_NAME";
        public final static String	DND_TABLE_TIP	= "DND_TABLE_TIP";
        public final static String TNS_NAMES_BROWSE = "TNS_NAMES_BROWSE";
        public final static String EXPORT_OPTIONS = "EXPORT_OPTIONS";
        public final static String LAST_OUTPUT_ROWS	= "LAST_OUTPUT_ROWS";
        public final static String DND_TITLE = "DND_TITLE";
        public final static String CODEADVISOR_DETAILED	= "CODEADVISOR_DETAILED";
        public final static String	AUTOFORMAT_TEXT	= "AUTOFORMAT_TEXT";
        public final static String NLS_TERR	= "NLS_TERR";
        public final static String AUTOTRACE_INFO = "AUTOTRACE_INFO";
        public final static String NLS_INFO	= "NLS_INFO";
        public final static String IMPORT_DISCARD_DIR = "IMPORT_DISCARD_DIR";
        public final static String DND_SELECT_TIP	= "DND_SELECT_TIP";
        public final static String CODEADVISOR_ADVICEGROUPS	= "CODEADVISOR_ADVICEGROUPS";
        public final static String	SINGLE_CLICK_TREE	= "SINGLE_CLICK_TREE";
        public final static String	ZEBRA_ROWS	= "ZEBRA_ROWS";
        public final static String	DND_PROMPT_TIP	= "DND_PROMPT_TIP";
        public final static String	IMPORT_ORA_DIR	= "IMPORT_ORA_DIR";
        public final static String DDL_LABEL	= "DDL_LABEL";
        public final static String	DND_UPDATE_TIP	= "DND_UPDATE_TIP";
        public final static String	EXISTING_IMPORT_MODE	= "EXISTING_IMPORT_MODE";
        public final static String IMPORT_BAD_DIR	= "IMPORT_BAD_DIR";
        public final static String EXPORT_PREF = "EXPORT_PREF";
        public final static String IMPORT_ORA_STAGING_SUFFIX_LABEL = "IMPORT_ORA_STAGING_SUFFIX_LABEL";
        public final static String USE_SCN	= "USE_SCN";
        public final static String	NLS_DATE_FORM	= "NLS_DATE_FORM";
        public final static String	DND_JOIN_TIP	= "DND_JOIN_TIP";
        public final static String	AUTO_PIN	= "AUTO_PIN";
        public final static String DDL_BYTE = "DDL_BYTE";
        public final static String DDL_TERMINATOR = "DDL_TERMINATOR";
        public final static String	SQLPLUS_EXECUTABLE = "SQLPLUS_EXECUTABLE";
        public final static String	AUTO_COST	= "AUTO_COST";
        public final static String OBJECTVIEWER_INFO   = "OBJECTVIEWER_INFO";
        public final static String CODE_TEMPLATE_INFO = "CODE_TEMPLATE_INFO";
        public final static String NLS_CHAR = "NLS_CHAR";
        public final static String IMPORT_GEN_DIR = "IMPORT_GEN_DIR";
        public final static String	CODEADVISOR_INACTIVITYDELAY	= "CODEADVISOR_INACTIVITYDELAY";
        public final static String WORKSHEET_INFO = "WORKSHEET_INFO";
        public final static String	CLEAR_SETTINGS_BUTTON_TEXT	= "CLEAR_SETTINGS_BUTTON_TEXT";
        public final static String DND_DELETE_TIP	= "DND_DELETE_TIP";
        public final static String	AUTO_PROJECTION	= "AUTO_PROJECTION";
        public final static String WORKSHEETCLOSE	= "WORKSHEETCLOSE";
        public final static String	NULLCOLOR	= "NULLCOLOR";
        public final static String COMMIT_OPTIONS_TITLE	= "COMMIT_OPTIONS_TITLE";
        public final static String DND_LABEL	= "DND_LABEL";
        public final static String	AUTOFORMAT_TITLE	= "AUTOFORMAT_TITLE";
        public final static String	OPEN_FILE_OPTIONS	= "OPEN_FILE_OPTIONS";
        public final static String	EXTEDITOR_DES	= "EXTEDITOR_DES";
        public final static String	ADVANCED_INFO	= "ADVANCED_INFO";
        public final static String	CODEADVISOR_REFRESHDELAY	= "CODEADVISOR_REFRESHDELAY";
        public final static String	EXT_INFO	= "EXT_INFO";
        public final static String	DATABASE_INFO	= "DATABASE_INFO";
        public final static String LICENSING_TUNING_PACK	= "LICENSING_TUNING_PACK";
        public final static String SCRIPT_DIR	= "SCRIPT_DIR";
        public final static String	IMPORT_USE_DISCARD	= "IMPORT_USE_DISCARD";
        public final static String	IMPORT_ORA_BAD_FILE_DIR	= "IMPORT_ORA_BAD_FILE_DIR";
        public final static String DND_DELETE = "DND_DELETE";
        public final static String LICENSING_DIAGNOSTICS_PACK = "LICENSING_DIAGNOSTICS_PACK";
        public final static String	USE_THICK_DRIVER	= "USE_THICK_DRIVER";
        public final static String DDL_SEGMENTS	= "DDL_SEGMENTS";
        public final static String KERBEROS_CACHE = "KERBEROS_CACHE";
        public final static String NEW_IMPORT_MODE = "NEW_IMPORT_MODE";
        public final static String DDL_ALTER = "DDL_ALTER";
        public final static String	SQL_PATH_OVERRIDE	= "SQL_PATH_OVERRIDE";
        public final static String AUTOCOMMIT	= "AUTOCOMMIT";
        /**
         * The value matches the field name letter for letter, so the bundle entry must use exactly
         * this spelling for the lookup to match.
         */
        public final static String	DFAULT_DIR	= "DFAULT_DIR";
        public final static String SEARCH_AUTO_WILDCARD	= "SEARCH_AUTO_WILDCARD";
        public final static String KERBEROS_THIN_CONFIG = "KERBEROS_THIN_CONFIG";
        public final static String DEPLOY_FILE_OPTIONS = "DEPLOY_FILE_OPTIONS";
        public final static String	AUTO_PREDICATES	= "AUTO_PREDICATES";

        /**
         * This base name is passed to MessagesBase and equals this class's fully qualified name.
         */
        private static final String BUNDLE_NAME = "oracle.dbtools.raptor.config.PreferencesArb";

        /**
         * This field is created during class initialization, so the constructor runs once, before
         * any static accessor can use it. Every accessor below goes through this single object.
         */
        private static final PreferencesArb  INSTANCE = new PreferencesArb();

        /**
         * The constructor is private so that INSTANCE is the only object. The class loader handed
         * to MessagesBase is the one that loaded PreferencesArb, not the caller's.
         */
        private PreferencesArb() {
                super(BUNDLE_NAME, PreferencesArb.class.getClassLoader());
        }

        /**
         * This is the main text lookup. All key handling, including what happens for a null key or
         * a key absent from the bundle, is left to the inherited getStringImpl.
         */
        public static String getString(String key) {
                return INSTANCE.getStringImpl(key);
        }

        /**
         * Gets the string by calling PreferencesArb.getString(key)
         * @param key
         * @return localized string
         */
        public static String get(String key) {
                // This is a plain alias. It adds no handling of its own and returns exactly what
                // getString returns for the same key.
                return getString(key);
        }
        
        /**
        * Gets the image for the given bundle key
        * 
        * @param key
        * 
        * @return Image
        */
        public static Image getImage(String key) {
                // The key is handed unchanged to getImageImpl, which decides how the bundle entry
                // becomes an Image.
                return INSTANCE.getImageImpl(key);
        }

        /**
         * The pattern stored under key is filled with args by formatImpl. With no arguments, Java
         * passes an empty array here, not null, unless a caller passes null explicitly.
         */
        public static String format(String key, Object... args) {
                return INSTANCE.formatImpl(key, args);
        }

        /**
        * Gets the icon for the given bundle key
        * 
        * @param key
        * 
        * @return Icon
        */
        public static Icon getIcon(String key) {
                // Like getImage, this only forwards the key, here to getIconImpl, and returns its
                // Icon as is.
                return INSTANCE.getIconImpl(key);
        }

        /**
         * The key goes to getIntegerImpl. The result is a boxed Integer, so callers unboxing it
         * must allow for whatever that method returns when no number is found.
         */
        public static Integer getInteger(String key) {
                return INSTANCE.getIntegerImpl(key);
        }
}
