/*
 * Exposes the worksheet's localized resources through static methods that look up one of the key
 * constants below and return it as text, formatted text, an image, an icon or an integer. Each
 * constant is only a key string equal to its own name, so callers pass these constants instead of
 * raw literals. Every lookup goes through the single INSTANCE, which is built once when the class
 * loads. That instance binds the bundle to this class's class loader.
 */
package oracle.dbtools.worksheet;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Inherits its lookup methods from MessagesBase. The constructor is private, so outside code can
 * reach the bundle only through the static methods here.
 */
public class WorksheetResources extends MessagesBase {
	/**
	 * The bundle is searched by each constant's value, not its Java name. A value must therefore
	 * match an entry in the bundle, while the field name can be renamed freely.
	 */
	public static final String INDEX_ICON = "INDEX_ICON";
	public static final String RUN_SCRIPT_ICON = "RUN_SCRIPT_ICON";
	public static final String FORMAT_CLIPBOARD_LABEL = "FORMAT_CLIPBOARD_LABEL";
	public static final String WORKSHEET_BOOKMARK_STYLE = "WORKSHEET_BOOKMARK_STYLE";
	public static final String WORKSHEET_OVERWRITE_PROMPT = "WORKSHEET_OVERWRITE_PROMPT";
	public static final String APPEND_PREVIOUS_FROM_HISTORY_ACTION = "APPEND_PREVIOUS_FROM_HISTORY_ACTION";
	public static final String DBMS_OUTPUT_CLEAR_ICON = "DBMS_OUTPUT_CLEAR_ICON";
	public static final String ROLLBACK_LABEL = "ROLLBACK_LABEL";
	public static final String SQLTUNINGADVISOR = "SQLTUNINGADVISOR";
	public static final String CLEAR_ICON = "CLEAR_ICON";
	public static final String OWA_OUTPUT_CLEAR = "OWA_OUTPUT_CLEAR";
	public static final String RED_ICON = "RED_ICON";
	public static final String SELECT_CONNECTION = "SELECT_CONNECTION";
	public static final String REPLACE_PREVIOUS_FROM_HISTORY_ACTION = "REPLACE_PREVIOUS_FROM_HISTORY_ACTION";
	public static final String WORKSHEET_SAVE_TITLE = "WORKSHEET_SAVE_TITLE";
	public static final String OWA_OUTPUT_TOGGLE = "OWA_OUTPUT_TOGGLE";
	public static final String WORKSHEET_OVERWRITE_TITLE = "WORKSHEET_OVERWRITE_TITLE";
	public static final String CLEAR_LABEL = "CLEAR_LABEL";
	public static final String FORMAT_LABEL = "FORMAT_LABEL";
	public static final String AUTOTRACE_LABEL = "AUTOTRACE_LABEL";
	public static final String SIGMAKEYS_ICON = "SIGMAKEYS_ICON";
	public static final String VIEW_ICON = "VIEW_ICON";
	public static final String JOIN_ICON = "JOIN_ICON";
	public static final String UNION_ICON = "UNION_ICON";
	public static final String HISTORY_LABEL = "HISTORY_LABEL";
	public static final String DBMS_OUTPUT_CLEAR = "DBMS_OUTPUT_CLEAR";
	public static final String SQL_TUNING_ADVISOR = "SQL_TUNING_ADVISOR";
	public static final String WORKSHEET_MENU_BOOKMARKS = "WORKSHEET_MENU_BOOKMARKS";
	public static final String CASE_ICON = "CASE_ICON";
	public static final String WORKSHEET_MENU_LINE_NUMBERS = "WORKSHEET_MENU_LINE_NUMBERS";
	public static final String ENTER_BIND_VALUES = "ENTER_BIND_VALUES";
	public static final String OR_ICON = "OR_ICON";
	public static final String RUN_SCRIPT = "RUN_SCRIPT";
	public static final String WORKSHEET_NEW = "WORKSHEET_NEW";
	public static final String WORKSHEET_CODEADVICE_COLUMN = "WORKSHEET_CODEADVICE_COLUMN";
	public static final String AUTOTRACE = "AUTOTRACE";
	public static final String WORKSHEET_SAVE_PROMPT = "WORKSHEET_SAVE_PROMPT";
	public static final String EXPLAIN_PLAN = "EXPLAIN_PLAN";
	public static final String REPLACE_NEXT_FROM_HISTORY_ACTION = "REPLACE_NEXT_FROM_HISTORY_ACTION";
	public static final String OWA_OUTPUT_TOGGLE_ICON = "OWA_OUTPUT_TOGGLE_ICON";
	public static final String EMPTY_ICON = "EMPTY_ICON";
	public static final String SQLTUNINGADVISOR_MENUITEM = "SQLTUNINGADVISOR_MENUITEM";
	public static final String OTHER_XML = "OTHER_XML";
	public static final String QUERYBUILDER_TAB_TITLE = "QUERYBUILDER_TAB_TITLE";
	public static final String AUTOTRACE_MENUITEM = "AUTOTRACE_MENUITEM";
	public static final String DBMS_OUTPUT_TOGGLE_ICON = "DBMS_OUTPUT_TOGGLE_ICON";
	public static final String DBMS_OUTPUT_TOGGLE = "DBMS_OUTPUT_TOGGLE";
	public static final String GRAY_ICON = "GRAY_ICON";
	public static final String SIGMAFILTER_ICON = "SIGMAFILTER_ICON";
	public static final String TABLE_ICON = "TABLE_ICON";
	public static final String COMMIT_LABEL = "COMMIT_LABEL";
	public static final String RUN_OUTPUT_AS_SCRIPT = "RUN_OUTPUT_AS_SCRIPT";
	public static final String AUTOTRACE_ICON = "AUTOTRACE_ICON";
	public static final String ICON_UNIONALL = "ICON_UNIONALL";
	public static final String UNSHARED_WORKSHEET_ICON = "UNSHARED_WORKSHEET_ICON";
	public static final String WORKSHEET_MENU_GUTTER = "WORKSHEET_MENU_GUTTER";
	public static final String RUN_LABEL = "RUN_LABEL";
	public static final String PI_ICON = "PI_ICON";
	public static final String WORKSHEET_BOOKMARKS_COLUMN = "WORKSHEET_BOOKMARKS_COLUMN";
	public static final String AND_ICON = "AND_ICON";
	public static final String OWA_OUTPUT_CLEAR_ICON = "OWA_OUTPUT_CLEAR_ICON";
	public static final String WORKSHEET_NEW_ICON = "WORKSHEET_NEW_ICON";
	public static final String APPEND_NEXT_FROM_HISTORY_ACTION = "APPEND_NEXT_FROM_HISTORY_ACTION";
	public static final String WORKSHEET_TIMING_FORMAT = "WORKSHEET_TIMING_FORMAT";
	public static final String CASE_LABEL = "CASE_LABEL";
	public static final String SCRIPT_OUTPUT = "SCRIPT_OUTPUT";
	public static final String SQLTUNINGADVISOR_ICON = "SQLTUNINGADVISOR_ICON";
	public static final String WORKSHEET_TAB_TITLE = "WORKSHEET_TAB_TITLE";
	public static final String UNSHARED_WORKSHEET = "UNSHARED_WORKSHEET";
	public static final String WORKSHEET_BOOKMARK_MARK = "WORKSHEET_BOOKMARK_MARK";
	public static final String CHOOSE_EXISTING = "CHOOSE_EXISTING";
	public static final String FORMAT_ICON = "FORMAT_ICON";
	/**
	 * Base name handed to MessagesBase. It equals this class's fully qualified name, so the bundle
	 * is resolved under the same package path as this class.
	 */
	private static final String BUNDLE_NAME =
	  "oracle.dbtools.worksheet.WorksheetResources"; //$NON-NLS-1$
	  
	/**
	 * Created eagerly during class initialization, before any static getter can run, so the
	 * getters need no null check or lazy setup.
	 */
	private static final WorksheetResources INSTANCE = new WorksheetResources();

	/**
	 * Passes this class's own loader so the bundle is found on the same classpath that loaded the
	 * worksheet classes.
	 */
	private WorksheetResources() {
		super(BUNDLE_NAME, WorksheetResources.class.getClassLoader());
	}

	/**
	 * Plain text lookup. The get method below is a shorter alias that returns the same value for
	 * the same key.
	 */
	public static String getString (String resource_key_name) {
		return INSTANCE.getStringImpl(resource_key_name);
	}

	/**
	 * Alias of getString, delegating to it directly.
	 */
	public static String get (String resource_key_name) {
		return getString(resource_key_name);
	}
	
	/**
	 * Returns the image stored under the key, as produced by the inherited getImageImpl.
	 */
	public static Image getImage (String resource_key_name) {
		return INSTANCE.getImageImpl(resource_key_name);
	}
	
	/**
	 * Substitutes args into the text stored under the key. The varargs array is passed on as is,
	 * so a call with no args passes an empty array.
	 */
	public static String format (String resource_key_name, Object... args) {
		return INSTANCE.formatImpl(resource_key_name, args);
	}
	
	/**
	 * Icon counterpart of getImage, resolved through the same shared instance.
	 */
	public static Icon getIcon (String resource_key_name) {
		return INSTANCE.getIconImpl(resource_key_name);
	}
	
	/**
	 * Returns a boxed Integer exactly as getIntegerImpl produces it.
	 */
	public static Integer getInteger (String resource_key_name) {
		return INSTANCE.getIntegerImpl(resource_key_name);
	}
}
