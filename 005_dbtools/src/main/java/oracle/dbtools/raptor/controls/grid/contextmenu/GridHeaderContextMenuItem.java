/*
 * Grid context menu item that can also return its menu items directly, through getJMenuItems.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import javax.swing.JMenuItem;

import oracle.ide.controller.ContextMenu;

public abstract class GridHeaderContextMenuItem extends GridContextMenuItem {

    public abstract JMenuItem[] getJMenuItems(ContextMenu menu);
}
