/*
 * Gives static access to the localized strings, images, icons and integers of this package's
 * resource bundle through one eagerly built instance. Each static method delegates to the matching
 * MessagesBase method of that instance.
 */
package oracle.dmt.dataminer.teditor.sql;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class SQLEditorLrb extends MessagesBase 
{
    /**
     * Each key constant holds its own name as the bundle key.
     */
    public static final String EDITOR_NAME = "EDITOR_NAME";
    public static final String SQL_VIEWER_FAILURE_TITLE = "SQL_VIEWER_FAILURE_TITLE";
    public static final String SQL_VIEWER_FIND = "SQL_VIEWER_FIND";
    public static final String EDITOR_ICON = "EDITOR_ICON";
    public static final String SQL_VIEWER_FAILURE_MESG = "SQL_VIEWER_FAILURE_MESG";
    public static final String SQL_VIEWER_EDITOR_LOADING = "SQL_VIEWER_EDITOR_LOADING";
    public static final String SQL_VIEWER_TEXT_AREA_TITLE = "SQL_VIEWER_TEXT_AREA_TITLE";
    public static final String EDITOR_PANEL_MNEMONIC = "EDITOR_PANEL_MNEMONIC";
    
    /**
     * Matches this class's fully qualified name, and the bundle is looked up with this class's
     * class loader.
     */
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.teditor.sql.SQLEditorLrb";
    private static final SQLEditorLrb INSTANCE;

    static {
        // Built when the class initializes, so every static accessor finds INSTANCE already set.
        INSTANCE = new SQLEditorLrb();
    }

    private SQLEditorLrb() {
        super(BUNDLE_NAME, SQLEditorLrb.class.getClassLoader());
    }

    public static String getString(final String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Short alias for getString, with the same result.
     */
    public static String get(final String key) {
        return getString(key);
    }

    public static Image getImage(final String key) {
        return INSTANCE.getImageImpl(key);
    }

    public static String format(final String key, final Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(final String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(final String key) {
        return INSTANCE.getIntegerImpl(key);
    }

}
