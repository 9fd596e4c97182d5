/*
 * Exposes the resource bundle named by BUNDLE_NAME through static methods, each of which delegates
 * to one shared MessagesBase instance built from that bundle name and this class's loader.
 */
package oracle.dmt.dataminer;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class CommonLrb extends MessagesBase
{

    public static final String COMMON_LOADING = "COMMON_LOADING";

    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.CommonLrb";

    /**
     * Created once when the class loads; with the private constructor, every static lookup goes
     * through this one object.
     */
    private static final CommonLrb INSTANCE = new CommonLrb();

    private CommonLrb()
    {
        super(BUNDLE_NAME, CommonLrb.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Same result as getString, by delegating to it.
     */
    public static String get(String key)
    {
        return getString(key);
    }

    public static Image getImage(String key)
    {
        return INSTANCE.getImageImpl(key);
    }
    
    public static String format(String pattern, Object... arguments)
    {
        return INSTANCE.formatImpl(pattern, arguments);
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
