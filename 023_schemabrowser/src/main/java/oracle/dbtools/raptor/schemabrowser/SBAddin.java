package oracle.dbtools.raptor.schemabrowser;

import java.util.logging.Logger;

import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.ide.Addin;
import oracle.ide.docking.DockStation;

/**
 * Add-in entry point for the schema browser; registers its action definitions and its dockable
 * factory with the IDE on startup.
 */
public class SBAddin implements Addin {
    public static final Logger LOGGER = Logger.getLogger(SBAddin.class.getPackage().getName());

    public void initialize() {
        XMLBasedObjectAction.registerPackage("oracle.dbtools.raptor.schemabrowser.xml");
        DockStation dock = DockStation.getDockStation();
        // The key must match the factory name the docking system uses to restore schema browser
        // windows.
        dock.registerDockableFactory("SchemaBrowser",
                                     new SBDockableFactory());
    }
}
