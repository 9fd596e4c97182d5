package oracle.dbtools.raptor.navigator;

import java.util.List;
import java.util.logging.Logger;

import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.javatools.util.Pair;

/**
 * Lends the database navigator's context menu to other views of database objects (such as the
 * schema browser), so they offer the same entries on the same objects.
 */
public class BaseNavigatorManager
{
    /** The tag of the database navigator's own context menu entries. */
    public static final String DB_NAV_MENU_TAG = "db_nav";

    /**
     * Adds to the menu the entries of the menus the tags name; the database navigator's are
     * named by DB_NAV_MENU_TAG.
     */
    public static void populateDatabaseNavigatorContextMenu(ContextMenu menu, String[] tags)
    {
        for (String tag : tags)
        {
            // Tags other than DB_NAV_MENU_TAG add nothing. The navigator's listeners are added
            // once for each time that tag appears.
            if (DB_NAV_MENU_TAG.equals(tag))
            {
                List<Pair<String, ContextMenuListener>> listeners =
                    DatabaseNavigatorManager.getInstance().getContextMenu().getContextMenuListeners();
                for (Pair<String, ContextMenuListener> p : listeners)
                {
                    try
                    {
                        // A null class name passes a null class. A name that cannot be loaded is
                        // logged and skips only that listener.
                        Class elementClass = p.getFirst() != null ? Class.forName(p.getFirst()) : null;
                        menu.addContextMenuListener(p.getSecond(), elementClass);
                    }
                    catch (ClassNotFoundException e)
                    {
                        Logger.getLogger(BaseNavigatorManager.class.getName()).warning(e.getMessage());
                    }
                }
            }
        }
    }
}
