/*
 * Adds the Install SQL Translator item to the DBA navigator's context menu. The item is added only
 * when the menu's element is a DbaConnection and exactly one node is selected. The listener takes
 * no default action and does nothing when the menu hides.
 */
package oracle.dbtools.migration.gui.babelfish;

import oracle.dbtools.raptor.dba.navigator.DbaConnection;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;

/**
 * Puts Install SQL Translator on the DBA navigator's menu of a connection.
 */
public class BabelfishDbaContextMenuListener implements ContextMenuListener
{
    private static BabelfishDbaContextMenuListener s_instance = null;

    private BabelfishDbaContextMenuListener()
    {
    }

    public static synchronized BabelfishDbaContextMenuListener getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new BabelfishDbaContextMenuListener();
        }
        return s_instance;
    }

    public boolean handleDefaultAction(Context context)
    {
        // Returns false, so the listener never claims the default action.
        return false;
    }

    public void menuWillHide(ContextMenu menu)
    {
    }

    public void menuWillShow(ContextMenu menu)
    {
        // Both tests must pass; with several nodes selected, no item is added.
        if (menu.getContext().getElement() instanceof DbaConnection
            && menu.getContext().getSelection().length == 1)
        {
            // The action is found by the command id that BabelfishDbaNavController declares, so
            // that controller's handleEvent runs when the item is chosen.
            IdeAction install = IdeAction.find(BabelfishDbaNavController.INSTALL_SQLTRANSLATOR_ID);
            menu.add(menu.createMenuItem(install), 2.0f);
        }
    }
}
