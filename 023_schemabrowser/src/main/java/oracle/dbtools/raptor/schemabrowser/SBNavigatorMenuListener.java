/*
 * Adds the schema browser item to database navigator context menus when exactly one connection or
 * catalog folder is selected. menuWillShow finds the action SBAddin registered, checks the context
 * and selection, and inserts the item in the window section. The other callbacks do nothing, and
 * handleDefaultAction returns false.
 */
package oracle.dbtools.raptor.schemabrowser;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.model.Element;

public class SBNavigatorMenuListener implements ContextMenuListener {

    @Override
    public boolean handleDefaultAction(Context context) {
        return false;
    }
    @Override
    public void menuWillHide(ContextMenu menu) {

    }

    public void menuWillShow(ContextMenu menu) {
        final Context context = menu.getContext();
        final IdeAction action = IdeAction.find(SBController.SHOW_ACTION_ID);
        // If the action isn't registered, find returns null and no item is added.
        if (action != null && DatabaseNavigatorManager.isDatabaseNavigatorContext(context)) {
            final Element[] selection = context.getSelection();
            // Returning early on an empty selection keeps selection[0] from throwing.
            if(selection.length == 0) return;
            // With several nodes selected the item is left out, even if the first one is a
            // connection.
            final boolean multi = selection.length > 1;
            final Element element = selection[0];
            boolean enabled = false;
            if (!multi) {                    
                if (element instanceof DatabaseConnection) {
                    enabled = true;
                }
                else if(element instanceof CatalogFolder) {
                    enabled = true;
                }
            }
            if (enabled) {
                // Weight 3.0 sets the item's position within the section.
                JMenuItem favsItem = menu.createMenuItem(action, 3.0F);
                menu.add(favsItem, MenuConstants.SECTION_WINDOW_CTXT_MENU);
            }
        }
    }
}
