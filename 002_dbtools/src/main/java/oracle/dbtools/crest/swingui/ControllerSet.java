package oracle.dbtools.crest.swingui;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions every controller puts in the modeller's menus, kept in one menu structure shared by
 * the application's controllers.
 */
public class ControllerSet {

    private final MenuStructure menuStructure;

    private final List actions = new ArrayList();

    public ControllerSet(ApplicationView appView) {
        // File, Edit and View are passed together; Help is passed on its own.
        menuStructure = new MenuStructure(appView, new String[] { Messages.getString("ControllerSet.File"), //$NON-NLS-1$
                Messages.getString("ControllerSet.Edit"), Messages.getString("ControllerSet.View") }, //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("ControllerSet.Help")); //$NON-NLS-1$
    }

    public MenuStructure getMenuStructure() {
        return menuStructure;
    }

    public void add(MDBAction action) {
        // An action that is already there is not put into the menus a second time.
        if (!actions.contains(action)) {
            actions.add(action);
            menuStructure.add(action);
        }
    }

    public void remove(MDBAction action) {
        // The menu structure is asked to remove the action even when this set never held it.
        actions.remove(action);
        menuStructure.remove(action);
    }
}
