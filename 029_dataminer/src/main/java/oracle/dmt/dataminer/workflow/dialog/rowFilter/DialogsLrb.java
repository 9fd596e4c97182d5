/*
 * Gives static access to the row filter dialogs' localized resources, such as strings, formatted
 * messages, images, icons and integers. A single private instance is built from the bundle name
 * and this class's loader, and every static accessor forwards to it. The public constants are the
 * keys callers pass in.
 */
package oracle.dmt.dataminer.workflow.dialog.rowFilter;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DialogsLrb extends MessagesBase {

    /**
     * Each key constant's value is the same as its name, so a key in the bundle must match the
     * constant's text exactly.
     */
    public static final String JOIN_ICON = "JOIN_ICON";
    public static final String ROWFILTER_DATA_TYPE = "ROWFILTER_DATA_TYPE";
    public static final String ROWFILTER_ATTR_NAME = "ROWFILTER_ATTR_NAME";
    public static final String ROWFILTER_FILTER_REMOVE_WHERE = "ROWFILTER_FILTER_REMOVE_WHERE";
    public static final String ROWFILTER_FILTER_DIALOG_TITLE = "ROWFILTER_FILTER_DIALOG_TITLE";
    public static final String ROWFILTER_NODE_EDIT_TRANSACTION_NAME = "ROWFILTER_NODE_EDIT_TRANSACTION_NAME";
    public static final String ROWFILTER_DATA_ALIAS_TOO_LONG = "ROWFILTER_DATA_ALIAS_TOO_LONG";
    public static final String ROWFILTER_FILTER_EXPRESSION_BUILDER = "ROWFILTER_FILTER_EXPRESSION_BUILDER";
    public static final String EDIT_COLUMN_DIALOG_TITLE = "EDIT_COLUMN_DIALOG_TITLE";
    public static final String ROWFILTER_FILTER_VALIDATE_UNAVAILABLE = "ROWFILTER_FILTER_VALIDATE_UNAVAILABLE";
    public static final String ROWFILTER_DATA_TAB = "ROWFILTER_DATA_TAB";
    public static final String ROWFILTER_DATA_ALIAS_DUPLICATE = "ROWFILTER_DATA_ALIAS_DUPLICATE";
    public static final String ROWFILTER_NODE_EDIT_ERROR_MESG = "ROWFILTER_NODE_EDIT_ERROR_MESG";
    public static final String ROWFILTER_FILTER_DEFINITION = "ROWFILTER_FILTER_DEFINITION";
    public static final String ROWFILTER_ATTR_ALIAS = "ROWFILTER_ATTR_ALIAS";
    public static final String ROWFILTER_DATA_TABLE_TITLE = "ROWFILTER_DATA_TABLE_TITLE";
    public static final String WARNING_TITLE = "WARNING_TITLE";
    public static final String ERROR_TITLE = "ERROR_TITLE";

    public static final String ROWFILTER_FILTER_DEFINITION_PI = "ROWFILTER_FILTER_DEFINITION_PI";
    public static final String ROWFILTER_FILTER_TAB = "ROWFILTER_FILTER_TAB";

    public static final String EDIT_DIALOG_TITLE = "EDIT_DIALOG_TITLE";
    public static final String ROWFILTER_FILTER_VALIDATE_FILTER = "ROWFILTER_FILTER_VALIDATE_FILTER";
    public static final String ROWFILTER_FILTER_REMOVE_EXPRESSION = "ROWFILTER_FILTER_REMOVE_EXPRESSION";

    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.rowFilter.DialogsLrb";
    /**
     * Built eagerly when the class loads. The constructor is private, so this is the only instance
     * and the bundle is set up once.
     */
    private static final DialogsLrb INSTANCE = new DialogsLrb();

    private DialogsLrb() {
        super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * A short alias that gives the same result as getString for the same key.
     */
    public static String get(String key) {
        return getString(key);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Passes the key and the varargs array unchanged to the shared instance's formatImpl.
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
