/*
 * Holds the string keys for one localized resource bundle and gives static lookups for its
 * strings, formatted messages, images, icons and integers. A single private instance is built on
 * the bundle name and this class's loader. Each static method hands its key to the matching
 * inherited lookup on that instance.
 */
package oracle.dbtools.raptor;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * The private constructor and the INSTANCE field let only one object exist; callers use only the
 * static methods.
 */
public class DBDevExtensionResource extends MessagesBase {
	/**
	 * Each constant's value is the same text as its field name, so renaming a field without its
	 * string keeps lookups working, while changing the string changes the key looked up in the
	 * bundle. Many keys come in pairs, such as X and X_SEARCH, and each key of a pair is looked up
	 * on its own.
	 */
	public static final String PDF_SECURITY_PREF_SEARCH = "PDF_SECURITY_PREF_SEARCH";
	public static final String DBDIFF_MNEMONIC = "DBDIFF_MNEMONIC";
	public static final String DND_OPTIONS_SEARCH = "DND_OPTIONS_SEARCH";
	public static final String REFACTOR_CASE_ICON = "REFACTOR_CASE_ICON";
	public static final String SAVE_AS_SEARCH = "SAVE_AS_SEARCH";
	public static final String EDIT_TABLE_MENU = "EDIT_TABLE_MENU";
	public static final String PDF_TABLE_LAYOUT_PREF = "PDF_TABLE_LAYOUT_PREF";
	public static final String RECONNECT_TITLE = "RECONNECT_TITLE";
	public static final String PDF_CELL_LAYOUT_PREF = "PDF_CELL_LAYOUT_PREF";
	public static final String NAVIGATOR_CLEAR_FILTER_LABEL = "NAVIGATOR_CLEAR_FILTER_LABEL";
	public static final String REFACTOR_WHILE = "REFACTOR_WHILE";
	public static final String EXPORT_TEXT_PREF_SEARCH = "EXPORT_TEXT_PREF_SEARCH";
	public static final String PDF_HEADER_FOOTER_PREF = "PDF_HEADER_FOOTER_PREF";
	public static final String CODE_TEMPLATE_INFO_SEARCH = "CODE_TEMPLATE_INFO_SEARCH";
	public static final String PRODUCT_ABOUT_BANNER_IMAGE = "PRODUCT_ABOUT_BANNER_IMAGE";
	public static final String NAVIGATOR_NEW_CONN_LABEL = "NAVIGATOR_NEW_CONN_LABEL";
	public static final String EXTERNAL_EDITOR = "EXTERNAL_EDITOR";
	public static final String NAVIGATOR_NEW_CONN_ICON = "NAVIGATOR_NEW_CONN_ICON";
	public static final String NEW_TABLE_MENU = "NEW_TABLE_MENU";
	public static final String DIFF_EDITOR_NODE_LABEL = "DIFF_EDITOR_NODE_LABEL";
	public static final String REORG_MENU_ICON = "REORG_MENU_ICON";
	public static final String PRODUCT_ICON = "PRODUCT_ICON";
	public static final String PDF_CELL_LAYOUT_PREF_SEARCH = "PDF_CELL_LAYOUT_PREF_SEARCH";
	public static final String SQL_FORMATTER_SEARCH = "SQL_FORMATTER_SEARCH";
	public static final String CART_SEARCH = "CART_SEARCH";
	public static final String DATA_MENU_ICON = "DATA_MENU_ICON";
	public static final String COMPILE_ACTION_LABEL = "COMPILE_ACTION_LABEL";
	public static final String REPORTS_PREFS = "REPORTS_PREFS";
	public static final String DATA_MNEMONIC = "DATA_MNEMONIC";
	public static final String IMPORT_MODE_SQLLOADER_PREF = "IMPORT_MODE_SQLLOADER_PREF";
	public static final String COMPILEDEBUG_ICON = "COMPILEDEBUG_ICON";
	public static final String OTHER_VENDORS_SEARCH = "OTHER_VENDORS_SEARCH";
	public static final String SYBASE_FORMATTING = "SYBASE_FORMATTING";
	public static final String AUTOTRACE_INFO_SEARCH = "AUTOTRACE_INFO_SEARCH";
	public static final String REFACTOR_RENAME = "REFACTOR_RENAME";
	public static final String CART_PREF = "CART_PREF";
	public static final String PLB_SOURCE_FILE = "PLB_SOURCE_FILE";
	public static final String LICENSING_EDITOR = "LICENSING_EDITOR";
	public static final String CONNECTIONS_CBR_CONNECT = "CONNECTIONS_CBR_CONNECT";
	public static final String PLSQL_COMPILER_OPTIONS_SEARCH = "PLSQL_COMPILER_OPTIONS_SEARCH";
	public static final String EXPORT_MNEMONIC = "EXPORT_MNEMONIC";
	public static final String DIFF_VIEWER_LABEL = "DIFF_VIEWER_LABEL";
	public static final String COPY_MENU_ICON = "COPY_MENU_ICON";
	public static final String FORMAT_SQL = "FORMAT_SQL";
	public static final String IMPORT_DELIMITED_PREF_SEARCH = "IMPORT_DELIMITED_PREF_SEARCH";
	public static final String IMPORT_EXCEL_PREF = "IMPORT_EXCEL_PREF";
	public static final String CART_DEPLOY_PREF = "CART_DEPLOY_PREF";
	public static final String IMPORT_MODES_PREF = "IMPORT_MODES_PREF";
	public static final String NAVIGATOR_SHOW_ICON = "NAVIGATOR_SHOW_ICON";
	public static final String PLSQL_COMPILER_OPTIONS = "PLSQL_COMPILER_OPTIONS";
	public static final String EXPORT_MENU_ICON = "EXPORT_MENU_ICON";
	public static final String EXPORT_LOADER_PREF_SEARCH = "EXPORT_LOADER_PREF_SEARCH";
	public static final String NAVIGATOR_SETTINGS = "NAVIGATOR_SETTINGS";
	public static final String PLS_SOURCE_FILE = "PLS_SOURCE_FILE";
	public static final String URLFILECHOOSER_PREF_SEARCH = "URLFILECHOOSER_PREF_SEARCH";
	public static final String DEPENDENCIES_EDITOR_LABEL = "DEPENDENCIES_EDITOR_LABEL";
	public static final String IMPORT_MODE_EXTERNAL_TABLE_PREF = "IMPORT_MODE_EXTERNAL_TABLE_PREF";
	public static final String EXPORT_PREF_SEARCH = "EXPORT_PREF_SEARCH";
	public static final String SQL_SOURCE_FILE = "SQL_SOURCE_FILE";
	public static final String EXPORT_WIZARD_TITLE = "EXPORT_WIZARD_TITLE";
	public static final String NLS_INFO_SEARCH = "NLS_INFO_SEARCH";
	public static final String IMPORT_FILE_FMT_PREF = "IMPORT_FILE_FMT_PREF";
	public static final String ADVANCED_INFO_SEARCH = "ADVANCED_INFO_SEARCH";
	public static final String COPY_WIZARD_TITLE = "COPY_WIZARD_TITLE";
	public static final String GRANTS_EDITOR_LABEL = "GRANTS_EDITOR_LABEL";
	public static final String EXPORT_FIXED_PREF_SEARCH = "EXPORT_FIXED_PREF_SEARCH";
	public static final String DIFF_MENU_ICON = "DIFF_MENU_ICON";
	public static final String PDF_SECURITY_PREF = "PDF_SECURITY_PREF";
	public static final String CART_DEPLOY_SEARCH = "CART_DEPLOY_SEARCH";
	public static final String SYBASE_FORMATTING_SEARCH = "SYBASE_FORMATTING_SEARCH";
	public static final String NAVIGATOR_COLLAPSEALL_LABEL = "NAVIGATOR_COLLAPSEALL_LABEL";
	public static final String REFACTOR_CASE = "REFACTOR_CASE";
	public static final String EXPORT_SEARCH = "EXPORT_SEARCH";
	public static final String IMPORT_MODE_INSERT_PREF_SEARCH = "IMPORT_MODE_INSERT_PREF_SEARCH";
	public static final String EXPORT_FIXED_PREF = "EXPORT_FIXED_PREF";
	public static final String UTILITIES_PREF = "UTILITIES_PREF";
	public static final String EXPORT_CSV_PREF_SEARCH = "EXPORT_CSV_PREF_SEARCH";
	public static final String PRODUCT_COPYRIGHT = "PRODUCT_COPYRIGHT";
	public static final String ACCESS_FORMATTING_SEARCH = "ACCESS_FORMATTING_SEARCH";
	public static final String DATABASE_MENU_LABEL = "DATABASE_MENU_LABEL";
	public static final String COMPILEDEBUG_ACTION_LABEL = "COMPILEDEBUG_ACTION_LABEL";
	public static final String DND_OPTIONS_LABEL = "DND_OPTIONS_LABEL";
	public static final String WORKSHEET_INFO_SEARCH = "WORKSHEET_INFO_SEARCH";
	public static final String IMPORT_CSV_PREF = "IMPORT_CSV_PREF";
	public static final String COPY_MNEMONIC = "COPY_MNEMONIC";
	public static final String PRODUCT_SHORT_NAME = "PRODUCT_SHORT_NAME";
	public static final String DIFF_WIZARD_TITLE = "DIFF_WIZARD_TITLE";
	public static final String EXTENSION_DESCRIPTION = "EXTENSION_DESCRIPTION";
	public static final String REFACTOR_BLOCK = "REFACTOR_BLOCK";
	public static final String ORACLE_FORMATTING = "ORACLE_FORMATTING";
	public static final String SAVE_AS_PREF = "SAVE_AS_PREF";
	public static final String IMPORT_MODES_PREF_SEARCH = "IMPORT_MODES_PREF_SEARCH";
	public static final String NEW_CLOUD_CONNECTION = "NEW_CLOUD_CONNECTION";
	public static final String PDF_PREF = "PDF_PREF";
	public static final String IMPORT_MODE_EXTERNAL_TABLE_PREF_SEARCH = "IMPORT_MODE_EXTERNAL_TABLE_PREF_SEARCH";
	public static final String SQL_FORMATTER = "SQL_FORMATTER";
	public static final String OTHER_VENDORS = "OTHER_VENDORS";
	public static final String PDF_PREF_SEARCH = "PDF_PREF_SEARCH";
	public static final String XML_ACTIONS_LABEL = "XML_ACTIONS_LABEL";
	public static final String OBJECTVIEWER_INFO_SEARCH = "OBJECTVIEWER_INFO_SEARCH";
	public static final String NAVIGATOR_FILTER_MNEMONIC = "NAVIGATOR_FILTER_MNEMONIC";
	public static final String AUTOTRACE_INFO = "AUTOTRACE_INFO";
	public static final String NLS_INFO = "NLS_INFO";
	public static final String EXPORT_HTML_PREF = "EXPORT_HTML_PREF";
	public static final String DATA_WIZARD_TITLE = "DATA_WIZARD_TITLE";
	public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
	public static final String EXPORT_PREFS_SEARCH = "EXPORT_PREFS_SEARCH";
	public static final String URLFILECHOOSER_PREF = "URLFILECHOOSER_PREF";
	public static final String IMPORT_DELIMITED_PREF = "IMPORT_DELIMITED_PREF";
	public static final String ACCESS_FORMATTING = "ACCESS_FORMATTING";
	public static final String DIFF_PREF = "DIFF_PREF";
	public static final String FORMAT_ICON = "FORMAT_ICON";
	public static final String CODEADVISOR_INFO = "CODEADVISOR_INFO";
	public static final String PACKAGED_NAVIGATOR_MENU = "PACKAGED_NAVIGATOR_MENU";
	public static final String CODE_EDITOR_LABEL = "CODE_EDITOR_LABEL";
	public static final String CM_HELP = "CM_HELP";
	public static final String SQLSERVER_FORMATTING = "SQLSERVER_FORMATTING";
	public static final String RECONNECT_MESSAGE = "RECONNECT_MESSAGE";
	public static final String EXPORT_PREF = "EXPORT_PREF";
	public static final String ORACLE_FORMATTING_SEARCH = "ORACLE_FORMATTING_SEARCH";
	public static final String DEBUG_ACTION_LABEL = "DEBUG_ACTION_LABEL";
	public static final String NAVIGATOR_IMPORT_CONNECTIONS_LABEL = "NAVIGATOR_IMPORT_CONNECTIONS_LABEL";
	public static final String REFERENCES_EDITOR_LABEL = "REFERENCES_EDITOR_LABEL";
	public static final String DBDIFF_MENU_ICON = "DBDIFF_MENU_ICON";
	public static final String PDF_HEADER_FOOTER_PREF_SEARCH = "PDF_HEADER_FOOTER_PREF_SEARCH";
	public static final String PKB_SOURCE_FILE = "PKB_SOURCE_FILE";
	public static final String PDF_TABLE_LAYOUT_PREF_SEARCH = "PDF_TABLE_LAYOUT_PREF_SEARCH";
	public static final String DB2_FORMATTING_SEARCH = "DB2_FORMATTING_SEARCH";
	public static final String IMPORT_CSV_PREF_SEARCH = "IMPORT_CSV_PREF_SEARCH";
	public static final String PDF_COLUMN_LAYOUT_PREF_SEARCH = "PDF_COLUMN_LAYOUT_PREF_SEARCH";
	public static final String NAVIGATOR_SHOW_LABEL = "NAVIGATOR_SHOW_LABEL";
	public static final String COMPILE_ICON = "COMPILE_ICON";
	public static final String REPORTS_PREFS_SEARCH = "REPORTS_PREFS_SEARCH";
	public static final String OBJECTVIEWER_INFO = "OBJECTVIEWER_INFO";
	public static final String FORMATTER_INFO = "FORMATTER_INFO";
	public static final String EXPORT_XML_PREF = "EXPORT_XML_PREF";
	public static final String EXTENSION_NAME = "EXTENSION_NAME";
	public static final String NAVIGATOR_EXPORT_CONNECTIONS_LABEL = "NAVIGATOR_EXPORT_CONNECTIONS_LABEL";
	public static final String PDF_COLUMN_LAYOUT_PREF = "PDF_COLUMN_LAYOUT_PREF";
	public static final String IMPORT_MODE_SQLLOADER_PREF_SEARCH = "IMPORT_MODE_SQLLOADER_PREF_SEARCH";
	public static final String CODE_TEMPLATE_INFO = "CODE_TEMPLATE_INFO";
	public static final String SQLSERVER_FORMATTING_SEARCH = "SQLSERVER_FORMATTING_SEARCH";
	public static final String REORG_MNEMONIC = "REORG_MNEMONIC";
	public static final String DBDIFF_WIZARD_TITLE = "DBDIFF_WIZARD_TITLE";
	public static final String DB2_FORMATTING = "DB2_FORMATTING";
	public static final String WORKSHEET_INFO = "WORKSHEET_INFO";
	public static final String EXPORT_DELIMITED_PREF_SEARCH = "EXPORT_DELIMITED_PREF_SEARCH";
	public static final String IMPORT_MODE_INSERT_PREF = "IMPORT_MODE_INSERT_PREF";
	public static final String EXT_INFO_SEARCH = "EXT_INFO_SEARCH";
	public static final String DIFF_MNEMONIC = "DIFF_MNEMONIC";
	public static final String PDF_BLOB_PREF = "PDF_BLOB_PREF";
	public static final String UTILITIES_SEARCH = "UTILITIES_SEARCH";
	public static final String PDF_BLOB_PREF_SEARCH = "PDF_BLOB_PREF_SEARCH";
	public static final String EXPORT_HTML_PREF_SEARCH = "EXPORT_HTML_PREF_SEARCH";
	public static final String ERRORS_EDITOR_LABEL = "ERRORS_EDITOR_LABEL";
	public static final String REFACTOR_FOR = "REFACTOR_FOR";
	public static final String EXPORT_CSV_PREF = "EXPORT_CSV_PREF";
	public static final String URLFILECHOOSER_SHORTCUTS_PREF = "URLFILECHOOSER_SHORTCUTS_PREF";
	public static final String IMPORT_EXCEL_PREF_SEARCH = "IMPORT_EXCEL_PREF_SEARCH";
	public static final String ADVANCED_INFO = "ADVANCED_INFO";
	public static final String NAVIGATOR_FILTER_LABEL = "NAVIGATOR_FILTER_LABEL";
	public static final String IDENTIFIER_LOOKUP_ACTION = "IDENTIFIER_LOOKUP_ACTION";
	public static final String FORMAT_SQL_POPUP = "FORMAT_SQL_POPUP";
	public static final String EXPORT_TEXT_PREF = "EXPORT_TEXT_PREF";
	public static final String EXT_INFO = "EXT_INFO";
	public static final String DATABASE_INFO = "DATABASE_INFO";
	public static final String REORG_WIZARD_TITLE = "REORG_WIZARD_TITLE";
	public static final String IMPORT_TEXT_PREF = "IMPORT_TEXT_PREF";
	public static final String REFACTOR_EXTRACT = "REFACTOR_EXTRACT";
	public static final String DIFF_SEARCH = "DIFF_SEARCH";
	public static final String EXPORT_LOADER_PREF = "EXPORT_LOADER_PREF";
	public static final String IMPORT_FILE_FMT_PREF_SEARCH = "IMPORT_FILE_FMT_PREF_SEARCH";
	public static final String EXPORT_EXCEL_PREF_SEARCH = "EXPORT_EXCEL_PREF_SEARCH";
	public static final String PRODUCT_ICON_LG = "PRODUCT_ICON_LG";
	public static final String EXPORT_EXCEL_PREF = "EXPORT_EXCEL_PREF";
	public static final String QUERY_BUILDER_ACTION = "QUERY_BUILDER_ACTION";
	public static final String PROFILES_EDITOR_LABEL = "PROFILES_EDITOR_LABEL";
	public static final String DATABASE_INFO_SEARCH = "DATABASE_INFO_SEARCH";
	public static final String NAVIGATOR_SHOW_MNEMONIC = "NAVIGATOR_SHOW_MNEMONIC";
	public static final String PKS_SOURCE_FILE = "PKS_SOURCE_FILE";
	public static final String IMPORT_PREF_SEARCH = "IMPORT_PREF_SEARCH";
	public static final String EXPORT_XML_PREF_SEARCH = "EXPORT_XML_PREF_SEARCH";
	public static final String RUN_ACTION_LABEL = "RUN_ACTION_LABEL";
	public static final String OFFLINEDB_EXTENSION_NAME = "OFFLINEDB_EXTENSION_NAME";
	public static final String IMPORT_PREF = "IMPORT_PREF";
	public static final String IMPORT_TEXT_PREF_SEARCH = "IMPORT_TEXT_PREF_SEARCH";
	public static final String CONNECTIONS_CBR_DISCONNECT = "CONNECTIONS_CBR_DISCONNECT";
	public static final String EXPORT_DELIMITED_PREF = "EXPORT_DELIMITED_PREF";
	public static final String DETAILS_EDITOR_LABEL = "DETAILS_EDITOR_LABEL";
	
	/**
	 * Passed with this class's loader, so the bundle is searched through the loader that loaded
	 * this class.
	 */
	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.DBDevExtensionResource";
	/**
	 * Built during class initialization, before any static lookup below can run.
	 */
	private static final DBDevExtensionResource INSTANCE = new DBDevExtensionResource();

	private DBDevExtensionResource() {
		// The superclass receives both the bundle name and the loader; every ...Impl call below
		// works against them.
		super(BUNDLE_NAME, DBDevExtensionResource.class.getClassLoader());
	}

	/**
	 * Locale specific message string from this resource bundle.
	 * 
	 * @param propName
	 *           Name of the property
	 * @return Message string for the property.
	 */
	public static String getString(String propName) {
		// Takes one of the key constants above, or any other key string.
		return INSTANCE.getStringImpl(propName);
	}

	/**
	 * @see #getString(String)
	 */
	public static String get(String propName) {
		// Same result as getString, because it only forwards to it.
		return DBDevExtensionResource.getString(propName);
	}

	/**
	 * Locale specific image from this resource bundle.
	 * 
	 * @param propName
	 *           Name of the property
	 * @return Image for the property.
	 */
	public static Image getImage(String propName) {
		// Uses the same shared instance and bundle as the string lookups.
		return INSTANCE.getImageImpl(propName);
	}

	/**
	 * Locale specific formatted message from this resource bundle.
	 * 
	 * @param propName
	 *           Name of the property
	 * @param params
	 *           Arguments of the string
	 * @return Formatted message string for the property.
	 */
	public static String format(String propName, Object... params) {
		// The variable arguments go to formatImpl as an array; with none given, that array is
		// empty.
		return INSTANCE.formatImpl(propName, params);
	}

	/**
	 * Locale specific icon from this resource bundle.
	 * 
	 * @param propName
	 *           Name of the property
	 * @return Icon for the property.
	 */
	public static Icon getIcon(String propName) {
		// Resolved through the same bundle as getImage.
		return INSTANCE.getIconImpl(propName);
	}

	/**
	 * Locale specific integer from this resource bundle.
	 * 
	 * @param propName
	 *           Name of the property
	 * @return Integer for the property.
	 */
	public static Integer getInteger(String propName) {
		// The return type is the boxed Integer.
		return INSTANCE.getIntegerImpl(propName);
	}

}
