/*
 * Sets up the schema browser when the IDE loads this add-in. It registers a package for XML-based
 * object actions, a dockable factory under the "SchemaBrowser" id, the browser's command actions
 * with their localized labels, and a context-menu listener on the database navigator. Only the
 * show action gets a controller here, SBController; the other four are created with a label alone.
 */
package oracle.dbtools.raptor.schemabrowser;

import java.util.logging.Logger;

import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.ide.Addin;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;

public class SBAddin implements Addin {
    /**
     * The logger is named for the package, not the class.
     */
    public static final Logger LOGGER = Logger.getLogger(SBAddin.class.getPackage().getName());

    public void initialize() {
        XMLBasedObjectAction.registerPackage("oracle.dbtools.raptor.schemabrowser.xml");
        DockStation dock = DockStation.getDockStation();
        // The id "SchemaBrowser" here is the key under which the dock looks up this factory.
        dock.registerDockableFactory("SchemaBrowser",
                                     new SBDockableFactory());
        // the browser's actions with their labels, and its item in the Connections navigator's menu
        IdeAction.get(SBController.SHOW_ACTION_ID, null, SchemaBrowserResources.getString(SchemaBrowserResources.SCHEMA_BROWSER_LABEL).replace("&", "")).addController(new SBController());
        // IdeAction.get creates or finds the action for the command id; no controller is attached
        // here.
        IdeAction.get(Ide.findOrCreateCmdID("SchemaBrowser.REOPEN_BROWSER"), null, SchemaBrowserResources.getString(SchemaBrowserResources.BUTTON_REOPEN));
        IdeAction.get(Ide.findOrCreateCmdID("SchemaBrowser.FILTER_DUMMY"), null, SchemaBrowserResources.getString(SchemaBrowserResources.FILTER_DUMMY_LABEL));
        IdeAction.get(Ide.findOrCreateCmdID("SchemaBrowser.SCHEMA_FILTER"), null, SchemaBrowserResources.getString(SchemaBrowserResources.SCHEMA_FILTER_DUMMY_LABEL));
        IdeAction.get(Ide.findOrCreateCmdID("SchemaBrowser.CLEAR_SCHEMA_FILTER"), null, SchemaBrowserResources.getString(SchemaBrowserResources.CLEAR_SCHEMA_FILTER));
        DatabaseNavigatorManager.getInstance().addContextMenuListener(new SBNavigatorMenuListener(), null);
    }
}
