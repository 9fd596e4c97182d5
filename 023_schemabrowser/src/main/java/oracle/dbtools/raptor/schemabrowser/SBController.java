/*
 * Handles the command that shows the schema browser. update enables it for a selected open
 * connection whose database has no catalogs, or for a catalog folder. handleEvent builds a fresh
 * context naming the connection and catalog, finds the browser window for that connection, gives
 * it that context, then shows and activates it in the dock.
 */
package oracle.dbtools.raptor.schemabrowser;

import java.io.IOException;

import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.schemabrowser.view.SBWindow;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.model.Element;

public class SBController implements Controller {
    public static final String SHOW_ACTION_CMD = "SchemaBrowser.SHOW_BROWSER";
    /**
     * Resolved once at class load from SHOW_ACTION_CMD; SBAddin and SBNavigatorMenuListener use
     * this same id to find the action.
     */
    static final int SHOW_ACTION_ID = Ide.findOrCreateCmdID(SHOW_ACTION_CMD);

    public boolean handleEvent(final IdeAction action, final Context context) {
        // Because this is final, handleEvent returns false even after it has handled the show
        // command.
        final boolean done = false;
        if (action.getCommandId() == SHOW_ACTION_ID) {
            // The browser gets a new context that carries only the "SchemaBrowser.Connection" and
            // "SchemaBrowser.CATALOG" properties, not the navigator's own context.
            final Context dockCtx = createInitialBrowserContext(context);
            final String connName = (String)dockCtx.getProperty("SchemaBrowser.Connection");
            final DockStation dock = DockStation.getDockStation();
            final SBWindow browser = SBWindow.findBrowser(connName);
            // The context is set before the window is made visible and activated.
            browser.setContext(dockCtx);
            dock.setDockableVisible(browser, true);
            dock.activateDockable(browser);
            
        }
        return done;
    }
    
    /**
     * For a DatabaseConnection the catalog stays null. For a CatalogFolder both values come from
     * the node's properties. For any other element both are null.
     */
    private Context createInitialBrowserContext(final Context origCtx) {
        final Context newCtx = new Context();
        String connName = null;
        String catalog = null;
        final Element e = origCtx.getElement();
        if(e instanceof DatabaseConnection) {
            final DatabaseConnection connElem = (DatabaseConnection)e;
            connName = connElem.getQualifiedConnectionName();            
        }
        else if(e instanceof CatalogFolder) {
            final CatalogFolder catNode = (CatalogFolder)e;
            connName = (String)catNode.getProperty("ConnectionName");
            catalog = (String)catNode.getProperty("CATALOG");
        }
        newCtx.setProperty("SchemaBrowser.Connection", connName);
        newCtx.setProperty("SchemaBrowser.CATALOG", catalog);
        return newCtx;
    }

    public boolean update(final IdeAction action, final Context context) {
        boolean done = false;
        if (action.getCommandId() == SHOW_ACTION_ID) {
            // Returning true only for the show command leaves every other action to other
            // controllers.
            done = true;
            boolean enabled = false;
            final Element e = context.getElement();
            if(e instanceof DatabaseConnection) {
                final DatabaseConnection conn = (DatabaseConnection)e;
                // A closed connection leaves the action disabled.
                if(conn.isConnectionOpen()) {
                    final String connName = conn.getQualifiedConnectionName();
                    try {
                        final ObjectFactory factory = ObjectFactory.getFactory(connName, conn.getConnection());
                        // Databases that support catalogs are disabled at the connection node; for
                        // them the command is enabled from a CatalogFolder instead.
                        enabled = !factory.isSupportsCatalog();
                    } catch(IOException ex) {
                         // If the factory can't be obtained, the error is reported and the action
                         // stays disabled.
                         ExceptionHandler.handleException(ex, connName);
                    }
                }
            }
            else if(e instanceof CatalogFolder) {
                enabled = true;
            }
            action.setEnabled(enabled);
        }
        return done;
    }
}
