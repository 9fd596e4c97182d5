/*
 * Gives static access to the strings, images, icons and integers in this package's DB2ExplorerArb
 * bundle. All of them go through one instance, created when the class loads, and each static
 * method calls the matching MessagesBase method on it.
 */
package oracle.dbtools.thirdparty.db2;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DB2ExplorerArb extends MessagesBase
{

    /**
     * Key of the database name label that DB2BasicPanel puts beside its data source field.
     */
    public static final String LABEL_CHOOSEDATABASE = "LABEL_CHOOSEDATABASE";
    private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.db2.DB2ExplorerArb";

    private static final DB2ExplorerArb INSTANCE = new DB2ExplorerArb();

    private DB2ExplorerArb()
    {
        super(BUNDLE_NAME, DB2ExplorerArb.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    public static String get(String key)
    {
        // Alias that calls getString.
        return getString(key);
    }

    public static Image getImage(String key)
    {
        return INSTANCE.getImageImpl(key);
    }

    public static String format(String key, Object... args)
    {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key)
    {
        return INSTANCE.getIconImpl(key);
    }
    public static Integer getInteger(String key)
    {
        return INSTANCE.getIntegerImpl(key);
    }

}
