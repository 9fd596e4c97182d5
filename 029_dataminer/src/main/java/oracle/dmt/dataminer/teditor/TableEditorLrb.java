/*
 * Resource-bundle accessor for the table editor: one private instance is built on the bundle named
 * after this class's fully qualified name, loaded through this class's loader, and each static
 * method forwards to the matching lookup on it.
 */
package oracle.dmt.dataminer.teditor;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class TableEditorLrb extends MessagesBase {

    // Table editor
    public static final String TABLE_EDITOR_ICON = "TABLE_EDITOR_ICON";

    private static final String BUNDLE_NAME = TableEditorLrb.class.getName();
    private static final TableEditorLrb INSTANCE = new TableEditorLrb();

    private TableEditorLrb() {
        super(BUNDLE_NAME, TableEditorLrb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Short alias for getString.
     */
    public static String get(String key) {
        return getString(key);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Fills the message for key with args using the base class formatting.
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
