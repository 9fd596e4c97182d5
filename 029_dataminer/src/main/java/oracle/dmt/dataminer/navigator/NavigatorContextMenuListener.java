/*
 * Builds the context menu for the Data Miner navigator window. For menus shown there, it filters
 * out the gallery "New" item. It then asks each navigator command whether it applies to the
 * current context and adds a menu item only for enabled ones, except that disconnect is always
 * added on a connection folder. Default actions are left unhandled, and openNavigatorNode selects
 * a context's node in a navigator tree and brings that window forward.
 */
package oracle.dmt.dataminer.navigator;

import java.awt.Component;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuFilter;
import oracle.ide.docking.DockStation;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Node;
import oracle.ide.navigator.NavigatorWindow;

public final class NavigatorContextMenuListener implements ContextMenuListener {
    public NavigatorContextMenuListener()
    {
        
    }
    
    /**
     * Runs before each display, so items are rebuilt per showing; the early return keeps other
     * views' menus untouched.
     */
    public void menuWillShow(ContextMenu contextmenu)
    {
        // only handle menus shown in the data miner navigator
        if (!(contextmenu.getContext().getView() instanceof DataminerNavigatorWindow)) 
            return;
        
        // prevent the "New" menu from showing up
        contextmenu.addMenuFilter(new MenuFilter() {
            // Rejects only a JMenuItem whose action is an IdeAction with the ObjectGalleryCommand
            // id; items that are not menu items, have no action or carry another action type all
            // pass.
            public boolean accept(Component menuItem) {
                if (!(menuItem instanceof JMenuItem)) {
                    return true;
                }
                
                JMenuItem jmenuitem = (JMenuItem)menuItem;
                if (jmenuitem.getAction() == null) {
                    return true;
                }
                
                if (!(jmenuitem.getAction() instanceof IdeAction)) {
                    return true;
                }
                
                IdeAction action = (IdeAction)jmenuitem.getAction();
                
                if (action.getCommandId() == Ide.findCmdID("ObjectGalleryCommand")) {
                    return false;
                }
                
                return true;
            }
        });

        // if we are showing the menu on a connection folder
        // make the disconnect command always show up no matter what
        if (contextmenu.getContext().getNode() instanceof ConnectionFolder) 
        {
            // Passing true adds the item even if updateAction left it disabled; disconnect is not
            // in the list below, so it appears at most once.
            menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.DISCONNECT_CONN_CMD_ID), true);
        }

        // Each of these is added only when enabled for the current context, as decided by the
        // controller that NavigatorAddin.initialize bound to these IDs.
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.NEW_CONNECTION_CMD_ID));
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.NEW_WORKFLOW_CMD_ID));
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.NEW_PROJECT_CMD_ID));
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.DELETE_NODE_CMD_ID));
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.DELETE_CONN_CMD_ID));
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.CONN_PROPERTIES_CMD_ID));
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.PROJECT_PROPERTIES_CMD_ID));
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.RENAME_NODE_CMD_ID));
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.WORKFLOW_IMPORT_CMD_ID));
        menuWillShowHelper(contextmenu, IdeAction.find(NavigatorController.WORKFLOW_EXPORT_CMD_ID));
    }

    /**
     * Same as the three-argument form with perpetual false, so the item depends purely on
     * enablement.
     */
    private void menuWillShowHelper(ContextMenu contextmenu, IdeAction idemenuaction) {
        menuWillShowHelper(contextmenu, idemenuaction, false);
    }

    private void menuWillShowHelper(ContextMenu contextmenu, IdeAction idemenuaction, boolean perpetual) {
        // Must run before isEnabled so the enabled state reflects this context and not the one
        // from the previous menu.
        idemenuaction.updateAction(contextmenu.getContext());
        if (idemenuaction.isEnabled() || perpetual)
        {
            JMenuItem jmenuitem = contextmenu.createMenuItem(idemenuaction);
            contextmenu.add(jmenuitem);    
        }
    } 
    
    /**
     * Nothing to undo, because menuWillShow adds items afresh each time.
     */
    public void menuWillHide(ContextMenu contextmenu)
    {
    }
        
    /**
     * False means this listener never claims the default action for a context.
     */
    public boolean handleDefaultAction(Context context)
    {
        return false;
    }
    
    /**
     * Select the context's node in the navigator and show the navigator
     * @param dataminerNavigatorWindow the navigator window
     * @param context the context holding the node to select
     * @return true if the node was found and selected.
     */
    protected boolean openNavigatorNode(NavigatorWindow dataminerNavigatorWindow, Context context) {
        
        // A null window or context gives false without touching the tree.
        if (dataminerNavigatorWindow != null && context != null)
        {
            TreeExplorer treeexplorer = dataminerNavigatorWindow.getTreeExplorer();
            if (treeexplorer == null)
                return false;
            
            Node node = context.getNode();
            if (node == null)
                return false;
            
            // Searches the whole tree from its root; a node not shown in this navigator yields
            // false and leaves the window as it is.
            TNode tnode = treeexplorer.searchTNode(node, treeexplorer.getRoot());
            if (tnode != null) 
            {
                treeexplorer.setSelected(tnode);
                
                // The window is shown and activated only after the node was found and selected.
                dataminerNavigatorWindow.show();
                DockStation.getDockStation().activateDockable(dataminerNavigatorWindow);
                return true;
            }
            return false;
        }
        
        return false;
    }
}
