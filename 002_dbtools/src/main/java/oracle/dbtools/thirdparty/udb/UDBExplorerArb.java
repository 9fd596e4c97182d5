/*
 * Gives static access to the udb explorer resource bundle. Each getter forwards its key to one
 * private instance that MessagesBase backs, with the bundle named after this class and loaded
 * through this class's loader.
 */
package oracle.dbtools.thirdparty.udb;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class UDBExplorerArb extends MessagesBase
{
    private UDBExplorerArb() {super("oracle.dbtools.thirdparty.udb.UDBExplorerArb", UDBExplorerArb.class.getClassLoader());}

    public static String getString(String aKey) {
        return INSTANCE.getStringImpl(aKey);
    }

    /**
     * Alias of getString, returning the same text for the same key.
     */
    public static String get(String aKey) {
        return getString(aKey);
    }

    public static Image getImage(String aKey) {
        return INSTANCE.getImageImpl(aKey);
    }

    public static String format(String key, Object... parameters) {
        return INSTANCE.formatImpl(key, parameters);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }

    private static final UDBExplorerArb INSTANCE = new UDBExplorerArb();

    /**
     * UDBBasicPanel uses this key's text, but reads it through the Messages bundle instead of this
     * class.
     */
    public static final String LABEL_CHOOSEDATABASE = "LABEL_CHOOSEDATABASE";
}
