/*
 * Looks up texts and icons through one shared instance over the CommonArb bundle, loaded with this
 * class's class loader; getString and getIcon pass each key to MessagesBase's implementations.
 */
package oracle.dbtools.raptor;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts and icons shared by the database tools.
 */
public class CommonArb extends MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.CommonArb"; //$NON-NLS-1$

    private static final CommonArb INSTANCE = new CommonArb();

    private CommonArb()
    {
        super(BUNDLE_NAME, CommonArb.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    public static Icon getIcon(String key)
    {
        return INSTANCE.getIconImpl(key);
    }
}
