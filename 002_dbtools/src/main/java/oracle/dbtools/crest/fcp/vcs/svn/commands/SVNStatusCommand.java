/*
 * Brings the docked Subversion change list window to the front. The command is always available;
 * running it calls showSvnChangeListWindow and returns 0.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.Ide;
import oracle.ide.docking.DockStation;
import oracle.jdeveloper.vcs.generic.ActionCommand;
import oracle.jdeveloper.vcs.generic.VCSProfile;

/**
 * Command used to show the window listing the pending SVN changes
 */
public class SVNStatusCommand extends ActionCommand {
	/**
	 * Finds or creates the IDE command number for this name. In Data Modeler, COMMAND_ID is the
	 * name the IDE holds for that number.
	 */
	public static final int STATUS_COMMAND_ID = Ide.findOrCreateCmdID("SVNStatusCommand");
	
	public static final String COMMAND_ID = Extension.isDataModeler() ? Ide.findCmdName(STATUS_COMMAND_ID) 
                                                                               : SVNStatusCommand.class.getName();
    
	public SVNStatusCommand() {
		super(COMMAND_ID);
	}

	@Override
	public boolean isAvailableImpl() {
		return true;
	}

	@Override
	protected int doitImpl(VCSProfile vcsProfile) throws Exception {
		showSvnChangeListWindow();
		return 0;
	}
	
	public static void showSvnChangeListWindow() {
    	DockStation station = DockStation.getDockStation();
    	
    	SVNChangeListWindow statusWindow = (SVNChangeListWindow)station.getDockable(SVNChangeListWindow.VIEW_ID);
    	
    	// If the window is not docked, nothing is shown; this method never creates or docks it.
    	if(statusWindow != null){
    		statusWindow.show();
    		station.activateDockable(statusWindow);
    	}
	}
}
