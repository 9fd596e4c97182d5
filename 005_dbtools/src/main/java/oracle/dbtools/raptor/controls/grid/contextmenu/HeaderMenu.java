/*
 * Adds a submenu to the grid's context menu and fills it with the menu items supplied by the
 * header context menu's listeners. It is a lazily created singleton with one action whose events
 * it never handles. createAndShowMenu walks the header context menu's listeners, keeps only those
 * that are GridHeaderContextMenuItem instances, and copies their items into the submenu, so what
 * appears depends on which listeners are registered there.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.javatools.util.Pair;

public class HeaderMenu extends GridContextMenuItem {
	private static HeaderMenu _instance = null;
	
    public static final String _cmdHeaderMenu = "cmdHeaderMenu";
    public static final int _cmdIdHeaderMenu = Ide.findOrCreateCmdID(_cmdHeaderMenu);
    private IdeAction _actionHeaderMenu;

    private HeaderMenu() {
    	initAction();
    }
    
	public static HeaderMenu getInstance() {
		if (_instance == null) {
			_instance = new HeaderMenu();
		}
		return _instance;
	}

    private void initAction() {
    	if (null == _actionHeaderMenu)
    		_actionHeaderMenu = createAction(_cmdIdHeaderMenu, Messages.getString("HeaderMenu.0"), null); //$NON-NLS-1$
    }
    

    /**
     * Shown only when the menu's context has a view and a table is attached.
     */
    @Override
    protected boolean canShow(ContextMenu menu) {
    	
        Context context = menu.getContext();
        if ( context.getView()!=null) {
	        return _table!=null;
        }
        return false;
    }
     
    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        menu.addSeparator();
        final JMenu jmHeaderMenu = menu.createMenu(Messages.getString("HeaderMenu.0"), MenuConstants.WEIGHT_ADDITIONAL_MENU); //$NON-NLS-1$
        //make sure the menu is not selected when first drawn.
        jmHeaderMenu.setSelected(false);
        // Each listener is stored as a pair whose second element is the listener; the double cast
        // reads the raw list as pairs.
        List<Pair> localMenuActions = (List<Pair>) (List) _table.getHeaderContextMenu().getContextMenuListeners();
        for (final Pair listener:localMenuActions) {
        	ContextMenuListener contextuallistener = (ContextMenuListener) listener.getSecond();
        	// Skips listeners that cannot supply menu items.
        	if (!(contextuallistener instanceof GridHeaderContextMenuItem))
        		continue;
            JMenuItem[] actions = ((GridHeaderContextMenuItem)contextuallistener).getJMenuItems(menu);
            // Each item source is handed the menu's context before its items are added; the value
            // it returns is not used here.
            if (actions!=null) {
            	((GridHeaderContextMenuItem)contextuallistener).getTableFromContext(menu.getContext());
            	for (JMenuItem action:actions) {
    		        jmHeaderMenu.add(action);
            	}
            }
        }
  
        // The submenu is added even if no items were collected.
        menu.add(jmHeaderMenu);
    }

    /**
     * Never handles an event itself, and update below leaves the action enabled.
     */
    public boolean handleEvent(IdeAction action, Context context) {
        return false;
    }

    public boolean update(IdeAction action, Context context) {
        return true;
    }
}
