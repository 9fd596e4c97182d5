/*
 * Serves the DBA navigator's texts, formatted messages, integers and icons from one bundle through
 * static calls. Each call delegates to a single shared instance built at class load with this
 * class's loader.
 */
package oracle.dbtools.raptor.dba;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts, mnemonics and icons of the DBA navigator and its actions.
 */
public class DbaNavigatorResources extends MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dba.DbaNavigatorResources"; //$NON-NLS-1$

    /**
     * Created eagerly, so the bundle name and class loader are fixed once for all callers.
     */
    private static final DbaNavigatorResources INSTANCE = new DbaNavigatorResources();

    private DbaNavigatorResources()
    {
        super(BUNDLE_NAME, DbaNavigatorResources.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    public static String format(String key, Object... args)
    {
        return INSTANCE.formatImpl(key, args);
    }

    public static Integer getInteger(String key)
    {
        return INSTANCE.getIntegerImpl(key);
    }

    public static Icon getIcon(String key)
    {
        return INSTANCE.getIconImpl(key);
    }
}
