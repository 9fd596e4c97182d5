package oracle.dbtools.util.objectpriv;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * The permission checks of each connection type and object type (a folder's type ends in
 * _FOLDER). Where no check is registered the action is allowed, and the database refuses what the
 * user may not do.
 */
public class PermissionRegistry
{
    /**
     * Keyed by connection type, ".", object type; registering the same key again replaces the
     * handler.
     */
    private static final Map<String, Class<? extends IObjectCheck>> s_handlers =
        new HashMap<String, Class<? extends IObjectCheck>>();

    private PermissionRegistry()
    {
    }

    /**
     * Synchronized with the lookup in getHandler.
     */
    public static synchronized void registerHandler(String connType, String objectType, Class<? extends IObjectCheck> handler)
    {
        s_handlers.put(connType + "." + objectType, handler);
    }

    public static boolean canCreate(DBObject dbo)
    {
        IObjectCheck check = getHandler(dbo);
        // Allowed when no handler is registered or the handler cannot be made.
        return check == null || check.canCreate(dbo);
    }

    private static IObjectCheck getHandler(DBObject dbo)
    {
        Class<? extends IObjectCheck> cls;
        // Only the map lookup holds the lock; the handler is made and asked outside it.
        synchronized (PermissionRegistry.class)
        {
            cls = s_handlers.get(dbo.getConnectionType() + "." + dbo.getObjectType());
        }
        if (cls == null)
        {
            return null;
        }
        try
        {
            // A new handler per check, so nothing is kept between checks.
            return cls.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            // Logged at WARNING with the class name as the message.
            Logger.getLogger(PermissionRegistry.class.getName()).log(Level.WARNING, cls.getName(), e);
            return null;
        }
    }
}
