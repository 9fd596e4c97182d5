/*
 * Opens the Subversion properties dock window and fills it from the current context. The window is
 * docked next to the IDE log window only on first use and reused afterwards. Availability is
 * decided by the add-in's generic VCS client helper.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.svn.SVNViewPropertiesWindow;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockingParam;
import oracle.ide.log.LogManager;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;

public class SVNViewPropertiesCommand extends AbstractSVNOperation {
    /**
     * Takes the fixed view-properties id when Extension.isDataModeler() is true, otherwise this
     * class's name; the constructor registers under it.
     */
    public static final String COMMAND_ID =
            Extension.isDataModeler() ?
                    "oracle.jdeveloper.subversion.viewproperties" : SVNViewPropertiesCommand.class.getName();
    /**
     * Built once at class load and returned by getAction.
     */
    private static final IdeAction ACTION =
            DataModelerAddin.overrideAction("oracle.jdeveloper.subversion.viewproperties",
                    SVNViewPropertiesCommand.class.getName());

    public SVNViewPropertiesCommand()
    {
        super(COMMAND_ID);
    }

    public static IdeAction getAction() {
        return ACTION;
    }

    protected boolean isAvailableImpl() throws Exception {
        // Only the first flag after the context is true here; the flags' meanings belong to the
        // helper.
        return DataModelerAddin.getVCSClientHelper().actionsEnabled(null, getContext(), 
                true, false, false, false, false, false, false, false);
    }

    protected int doitImpl(VCSProfile profile) throws Exception {
        DockStation dockStation = DockStation.getDockStation();
        SVNViewPropertiesWindow window =
            (SVNViewPropertiesWindow) dockStation.getDockable(SVNViewPropertiesWindow.VIEW_ID);
        // A null dockable means the window has never been docked, so the singleton is fetched and
        // docked relative to the log window.
        if (window == null) {
            window = SVNViewPropertiesWindow.getInstance();
            DockingParam dockParam = new DockingParam();
            dockParam.setPosition(LogManager.getIdeLogWindow(), 4);
            dockStation.dock(window, dockParam);
        }
        // Refreshing before show makes the window display properties for the current context
        // rather than the last one.
        window.refresh(getContext());
        window.show();
        dockStation.activateDockable(window);
        // Returns 0 once the window is shown and activated.
        return 0;
    }

}
