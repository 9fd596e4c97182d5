package oracle.dbtools.crest.fcp.plSqlSourceEditors;

import java.awt.Component;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.ide.ceditor.CEditorArb;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuFilter;
import oracle.ide.controller.MenuManager;

/**
 * Moves the editor's Source menu under the Edit menu instead of letting it be placed in its usual
 * position.
 */
public class PlSqlSourceMenuFilter implements MenuFilter {
    private boolean movingSourceMenu;
    private Component lastAddedMenu;

    public PlSqlSourceMenuFilter() {
    }

    /**
     * The filter runs twice for each move: the first call re-adds the menu to Edit and refuses it
     * here; the second call, caused by that re-add, accepts it.
     */
    public boolean accept(Component component) {
        String sourceMenuText = StringUtils.stripMnemonic(CEditorArb.getString(6));
        // Move source menu           
        if(component instanceof JMenuItem && ((JMenuItem)component).getText().equalsIgnoreCase(sourceMenuText)) {
            // accept the source menu when this filter re-adds it to the edit menu
            if(this.movingSourceMenu) {
                movingSourceMenu = false;
                return true;                    
            } else {
                movingSourceMenu = true;
                // remove last source menu from edit menu if any
                if(lastAddedMenu != null) {
                    Ide.getMenubar().remove(lastAddedMenu, MenuManager.getJMenu("Edit"));
                }
                // add source menu to edit menu
                Ide.getMenubar().add((JMenuItem) component, MenuManager.getJMenu("Edit"), MenuConstants.increment(MenuConstants.SECTION_EDIT_PROPERTIES));
                lastAddedMenu = component;
                // return false so that the source menu is not added
                return false;                    
            }
        }
        return true;
    }
}
