/*
 * Provides the DBA navigator as a lazily created singleton. Construction registers node filters
 * for DBA connections and for the database root. Windows are built as DbaNavWindow instances
 * rooted at the Databases singleton. The view-menu action and the toolbar-toggle action get their
 * labels and mnemonics from DbaNavigatorResources.
 */
package oracle.dbtools.raptor.dba.navigator;

import java.util.logging.Logger;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.IdeAction;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.ViewId;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ideri.navigator.DefaultNavigatorWindow;

public class DbaNavigatorManager extends DatabaseNavigatorManager {
    private static final String DEFAULT_NAME = "DbaNavigatorName";
    public static final Logger LOGGER =
        Logger.getLogger(DbaNavigatorManager.class.getName());

    private static final int TOGGLE_TOOLBAR_CMD_ID =
        Ide.findOrCreateCmdID("DbaNavigator.TOGGLE_TOOLBAR_CMD_ID");

    private static final String DBA_NAVIGATOR_WINDOW_ID = "DbaNavigatorWindow";

    private static final String DBA_NAV_CMD = "DbaNavigator.SHOW_NAVIGATOR";
    private static final int DBA_NAV_CMD_ID = Ide.findOrCreateCmdID(DBA_NAV_CMD);

    private static NavigatorManager s_instance;

    /**
     * Synchronized so that concurrent first calls create a single manager; every later call
     * returns that same instance.
     */
    public static synchronized NavigatorManager getInstance() {
        if (s_instance == null) {
            s_instance = new DbaNavigatorManager();
        }
        return s_instance;
    }

    public DbaNavigatorManager() {
        // register filters for DbaConnection and Databases
        registerFilter(DbaConnection.class, DbaFilter.class, null);
        registerFilter(Databases.class, DbaConnectionsFilter.class, null);
    }

    @Override
    protected DefaultNavigatorWindow createNavigatorWindow(Context context,
                                                           ViewId id) {
        // The window takes its identifier string from the view id and its title from getTabTitle.
        return new DbaNavWindow(context, id.getId(), getTabTitle());
    }

    protected NavigatorWindow createNavigatorWindow() {
        // Roots the navigator window at the shared Databases node.
        return createNavigatorWindow(Databases.getInstance(), true, 0);
    }

    protected IdeAction createShowNavigatorAction() {
        String labelString = DbaNavigatorResources.getString("DBA_NAVIGATOR_LABEL");
        // The command id is resolved once from the fixed DBA_NAV_CMD string. The action is placed
        // in the View category and uses the connections-folder icon.
        return (IdeAction.get(DBA_NAV_CMD_ID, null, labelString,
                              IdeMainWindow.ACTION_CATEGORY_VIEW,
                              DbaNavigatorResources.getInteger("DBA_NAVIGATOR_MNEMONIC"),
                              RaptorImagesArb.getIcon("CONNECTIONS_FOLDER"), null, true));
    }

    /**
     * Uses its own command id, separate from the show-navigator action, and has no icon.
     */
    protected IdeAction createToggleToolbarAction() {
        return IdeAction.get(TOGGLE_TOOLBAR_CMD_ID, null,
                             DbaNavigatorResources.getString("DBA_NAVIGATOR_TOOLBAR_LABEL"),
                             IdeMainWindow.ACTION_CATEGORY_VIEW,
                             DbaNavigatorResources.getInteger("DBA_NAVIGATOR_TOOLBAR_MNEMONIC"),
                             null, null, null, true);
    }

    /**
     * Returns the resource key string, not a display text.
     */
    protected String getDefaultName() {
        return DEFAULT_NAME;
    }

    /**
     * The view category is the same string used as the navigator window id.
     */
    protected String getViewCategory() {
        return DBA_NAVIGATOR_WINDOW_ID;
    }

    public HelpInfo getHelpInfo() {
        // Supplies the help topic id used for context help on this navigator.
        return new HelpInfo("f1_idedbanavigator_html");
    }
}
