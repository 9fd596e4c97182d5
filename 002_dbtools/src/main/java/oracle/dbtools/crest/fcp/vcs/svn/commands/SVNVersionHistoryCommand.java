/*
 * Opens the Subversion history dock window for the object selected in the current view. The
 * selection is resolved from one of three view kinds: the SVN change list, the browser tree or the
 * diagram editor. isAvailable requires that resolution to succeed and the helper check to pass.
 * doitImpl docks the window on first use, hands it the resolved status through init, then shows
 * and activates it.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import oracle.dbtools.crest.fcp.BrowserDockable;
import oracle.dbtools.crest.fcp.DMDiagramEditor;
import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNHistoryWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNStorableObjectStatus;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.browser.BrowserPanel;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockingParam;
import oracle.ide.log.LogManager;
import oracle.ide.view.View;
import oracle.jdeveloper.vcs.versionhistory.VersionHistoryCommand;

public class SVNVersionHistoryCommand extends VersionHistoryCommand {
    /**
     * Used as the command id whenever Extension.isDataModeler() is true.
     */
    private static String HISTORY_COMMAND_ID =
            "oracle.jdeveloper.subversion.oracle.jdeveloper.vcs.action.HISTORY";
    public static final String COMMAND_ID =
            Extension.isDataModeler() ?
                    HISTORY_COMMAND_ID : SVNVersionHistoryCommand.class.getName();
    /**
     * Declared after COMMAND_ID so that the id is already set when the numeric command id is
     * looked up; the constructor passes this value to the superclass.
     */
    public static final int HISTORY_CMD_ID = Ide.findOrCreateCmdID(COMMAND_ID);
    private static final IdeAction ACTION =
            DataModelerAddin.overrideAction(COMMAND_ID, SVNVersionHistoryCommand.class.getName());

    private static final SVNClientHelper SVN_CLIENT_HELPER =
            SVNClientHelper.getInstance();

    public SVNVersionHistoryCommand() {
        super(HISTORY_CMD_ID);
    }

    public static IdeAction getAction() {
        return ACTION;
    }

    public boolean isAvailable() {
        // The selection is resolved first, and the helper is consulted only when it gives a
        // non-null status.
        return getSelectedStorableObjectStatus() != null &&
                SVN_CLIENT_HELPER.actionsEnabled(null, context,
                        true, true, true, false, false, true, true, true);
    }

    protected int doitImpl() throws Exception {
        showSVNHistoryWindow();
        return 0;
    }

    private void showSVNHistoryWindow() {
        DockStation dockStation = DockStation.getDockStation();
        SVNHistoryWindow window =
            (SVNHistoryWindow) dockStation.getDockable(SVNHistoryWindow.VIEW_ID);
        // The first call creates the singleton window and docks it relative to the IDE log window;
        // later calls reuse the docked one.
        if (window == null) {
            window = SVNHistoryWindow.getInstance();
            DockingParam dockParam = new DockingParam();
            dockParam.setPosition(LogManager.getIdeLogWindow(), 4);
            dockStation.dock(window, dockParam);
        }
        // The status is set before show, so the window opens on the current selection.
        init(window);
        window.show();
        dockStation.activateDockable(window);
    }

    /**
     * Protected hook that subclasses can override to feed the window differently.
     */
    protected void init(SVNHistoryWindow window) {
        window.setStorableObjectStatus(getSelectedStorableObjectStatus());
    }

    private StorableObjectStatus getSelectedStorableObjectStatus() {
        // Stays null when the view is none of the three kinds handled below.
        StorableObjectStatus selectedStorableObject = null;

        View view = context.getView();
        if (view instanceof SVNChangeListWindow) {
            DataModelerChangeList ui =
                (DataModelerChangeList) ((SVNChangeListWindow) view).getContextChangeList();
            // No selected node gives a null status, which makes the command unavailable.
            VersioningTreeNode node = ui.getPanel().getSelectedNode();
            selectedStorableObject =
                    node == null ? null : node.getStorableObjectStatus();
        } else if (view instanceof BrowserDockable) {
            BrowserPanel browser = (BrowserPanel) ((BrowserDockable) view).getBrowser();
            StorableObject storableObject =
                (StorableObject) browser.getJTree().getLastSelectedPathComponent();
            selectedStorableObject = new SVNStorableObjectStatus(storableObject);
        } else if (view instanceof DMDiagramEditor) {
            DesignPartView designPart =
                ((DMDiagramEditor) view).getDesignPartView();
            Object[] selecteDBObjects = designPart.getSelectedObjects();
            // no selected object means the diagram itself is in context
            if (selecteDBObjects == null || selecteDBObjects.length <= 0) {
                // A non-master part view is replaced by its master, so the history shown belongs
                // to the master diagram view.
                if (!designPart.isMasterDPV()) {
                    designPart = designPart.getMasterDPV();
                }
                selectedStorableObject = new SVNStorableObjectStatus(designPart);
            } else if (selecteDBObjects.length == 1) {
                StorableObject storableObject =
                    (StorableObject) selecteDBObjects[0];
                selectedStorableObject =
                        new SVNStorableObjectStatus((StorableObject) storableObject);
            }
        }
        return selectedStorableObject;
    }

}
