/*
 * Gives static access to the localized strings, images, icons and integers of this package's
 * resource bundle. Every static method delegates to one shared instance of MessagesBase, created
 * when the class loads and bound to the bundle named below. The public constants are key names
 * whose values equal their own names, so callers can pass them instead of literal strings.
 */
package oracle.dmt.dataminer.workflow.dialog.text;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class TextDialogLrb extends MessagesBase {
	public final static String REFRESHING_NODE_NAMES_MESSAGE = "REFRESHING_NODE_NAMES_MESSAGE";
	public final static String REFRESHING_NODE_NOT_FOUND = "REFRESHING_NODE_NOT_FOUND";
	public final static String BUILD_TEXT_NODES = "BUILD_TEXT_NODES";
	public final static String RETRIEVING_NODE_CONTENTS_MESSAGE = "RETRIEVING_NODE_CONTENTS_MESSAGE";
	public final static String SELECT_NODE_REF_BUTTON_TOOLTIP = "SELECT_NODE_REF_BUTTON_TOOLTIP";
	public final static String SHOW_WORKFLOW_LABEL = "SHOW_WORKFLOW_LABEL";
	public final static String WORKFLOW_FILTER_ALL = "WORKFLOW_FILTER_ALL";
	public final static String REFRESHING_NODE_NAMES_TITLE = "REFRESHING_NODE_NAMES_TITLE";
	public final static String SELECT_NODE_DIALOG_TITLE = "SELECT_NODE_DIALOG_TITLE";
	public final static String REFRESH_NODE_REF_BUTTON_TOOLTIP = "REFRESH_NODE_REF_BUTTON_TOOLTIP";
	public final static String WORKFLOW_FILTER_CURRENT = "WORKFLOW_FILTER_CURRENT";
	public final static String TEXT_NODE_EDIT_TRANSACTION_NAME = "TEXT_NODE_EDIT_TRANSACTION_NAME";
	public final static String SELECT_NODE_COLUMN_PROJ_NAME = "SELECT_NODE_COLUMN_PROJ_NAME";
	public final static String SELECT_NODE_INSTRUCTION = "SELECT_NODE_INSTRUCTION";
	public final static String VIEW_TEXT_COLUMN_SPECIFICATION = "VIEW_TEXT_COLUMN_SPECIFICATION";
	public final static String SELECT_NODE_COLUMN_NODE_STATUS = "SELECT_NODE_COLUMN_NODE_STATUS";
	public final static String SELECT_NODE_COLUMN_NODE_NAME = "SELECT_NODE_COLUMN_NODE_NAME";
	public final static String SHOW_WORKFLOW_LABEL_ADA = "SHOW_WORKFLOW_LABEL_ADA";
	public final static String RETRIEVING_NODE_CONTENTS_TITLE = "RETRIEVING_NODE_CONTENTS_TITLE";
	public final static String SELECT_NODE_COLUMN_WK_NAME = "SELECT_NODE_COLUMN_WK_NAME";
	public final static String SELECT_NODE_ERR_ONLY_COMPLETED_NODES = "SELECT_NODE_ERR_ONLY_COMPLETED_NODES";
	public final static String SELECT_NODE_REF_BUTTON = "SELECT_NODE_REF_BUTTON";
	public final static String SELECT_NODE_ERR_NO_NODE_SELECTED = "SELECT_NODE_ERR_NO_NODE_SELECTED";

    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.text.TextDialogLrb";
    /**
     * Created eagerly during class initialization, and the constructor is private, so all lookups
     * share this one bundle instance.
     */
    private static final TextDialogLrb INSTANCE = new TextDialogLrb();

    private TextDialogLrb() {
	// Passing this class's own loader means the bundle is looked up where this class was loaded
	// from.
	super(BUNDLE_NAME, TextDialogLrb.class.getClassLoader());
    }

    public static String getString(String key) {
	return INSTANCE.getStringImpl(key);
    }

    /**
     * Short alias of getString; the column headers of the node table and the filter labels are
     * read through it.
     */
    public static String get(String key) {
	return getString(key);
    }

    public static Image getImage(String key) {
	return INSTANCE.getImageImpl(key);
    }

    /**
     * Looks up the pattern for the key and fills it with the given arguments.
     */
    public static String format(String key, Object... args) {
	return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key) {
	return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) {
	return INSTANCE.getIntegerImpl(key);
    }
}
