/*
 * Plugs the OWA output window into the IDE at startup. initialize first registers the dockable
 * factory under the view type, then createActions builds a View-menu command. That command's
 * controller later asks the same factory for the dockable by its full view id and activates it.
 * _viewActionId and _dockableFactory are filled in initialize and read by the controller, so
 * initialize must run before the menu item is used.
 */
package oracle.dbtools.worksheet.commands.owaoutput;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.worksheet.Messages;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;

public class OWAOutputDockableAddin implements Addin {
    private int _viewActionId;
    private OWAOutputDockableFactory _dockableFactory; 

    public void initialize() {
        // startup code
        _dockableFactory = new OWAOutputDockableFactory();
        final DockStation ds = DockStation.getDockStation();

        // The factory is also kept in a field because SController asks it directly for the
        // dockable.
        ds.registerDockableFactory(OWAOutputDockable.VIEW_TYPE, _dockableFactory );

        createActions();
    }

    private void createActions() {
        // The id stored here is what SController.handleEvent compares incoming actions against.
        _viewActionId =
                Ide.findOrCreateCmdID(OWAOutputDockable.COMMAND_ID);
        // The title carries a mnemonic marker: it is stripped for the action label and separately
        // turned into the mnemonic key code passed to IdeAction.get.
        String dockableTitle =
            Messages.getString("OWAOutputDockableAddin.0");
        // Create an action, using the constant from the Ide main window as
        // the action category for the view
        IdeAction action =
            IdeAction.get(_viewActionId,null, StringUtils.stripMnemonic(dockableTitle), 
                                IdeMainWindow.ACTION_CATEGORY_VIEW,
            new Integer(StringUtils.getMnemonicKeyCode(dockableTitle)), RaptorImagesArb.getIcon("OWA_OUTPUT") , null, true);
        // Add the controller to the action
        action.addController(new SController());
        Menubar menubar = Ide.getMenubar();
        // Add the action to the View menu, weighted just after the component palette
        menubar.add(menubar.createMenuItem(action,
                MenuConstants.WEIGHT_VIEW_COMPONENT_PALETTE + 0.001f),
                MenuManager.getJMenu("View")); //$NON-NLS-COM$
    }

    /**
     * Opens the OWA window for the View-menu command; update returns false for every action.
     */
    private class SController implements Controller {
        public boolean update(IdeAction action, Context context) {
            return false;
        }

        public boolean handleEvent(IdeAction action, Context context) {
            if (action.getCommandId() == _viewActionId) {
                final DockStation ds = DockStation.getDockStation();
                DockingParam param =
                    new DockingParam();
                // Position 3 is the same value the factory uses when docking the window at
                // install.
                param.setPosition(3);
                // The id is built like OWAOutputDockable.getViewId so that it can match the
                // dockable's own id inside the factory.
                final Dockable dockable =
                    _dockableFactory.getDockable(new ViewId(OWAOutputDockable.VIEW_TYPE + "."+ OWAOutputDockable.VIEW_ID));
                ds.activateDockable(dockable);
                return true;
            }
            // Any other command id falls through as unhandled.
            return false;
        }
    }

}
