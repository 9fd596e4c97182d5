/*
 * Gives static access to the navigator's message texts: one shared instance, bound to the named
 * bundle and this class's loader, answers getString and format through the base class lookups.
 */
package oracle.dbtools.raptor.navigator;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts of the database navigator.
 */
public class DatabaseNavigatorResources extends MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.navigator.DatabaseNavigatorResources"; //$NON-NLS-1$

    /**
     * Built when the class loads, so both static methods can use it with no null check.
     */
    private static final DatabaseNavigatorResources INSTANCE = new DatabaseNavigatorResources();

    private DatabaseNavigatorResources()
    {
        super(BUNDLE_NAME, DatabaseNavigatorResources.class.getClassLoader());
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
