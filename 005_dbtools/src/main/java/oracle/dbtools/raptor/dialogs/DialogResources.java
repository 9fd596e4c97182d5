/*
 * Gives static access to the dialog texts through one instance created when the class loads, which
 * reads BUNDLE_NAME with this class's class loader. getString looks a key up, and format fills its
 * arguments in.
 */
package oracle.dbtools.raptor.dialogs;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts of the shared dialogs, from the bundle named by BUNDLE_NAME.
 */
public class DialogResources extends MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dialogs.DialogResources";

    private static final DialogResources INSTANCE = new DialogResources();

    private DialogResources()
    {
        super(BUNDLE_NAME, DialogResources.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    public static String format(String key, Object... args)
    {
        return INSTANCE.formatImpl(key, args);
    }
}
