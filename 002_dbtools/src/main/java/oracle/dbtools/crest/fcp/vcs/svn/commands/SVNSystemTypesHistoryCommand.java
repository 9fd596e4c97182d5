/*
 * Shows Subversion history for the default system types file instead of a design's files. The
 * command is available only when that path is versioned, and init points the inherited history
 * window at that one file.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;

import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNHistoryWindow;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;

/**
 * Command used to display the version history for customizations to system defined types
 */
public class SVNSystemTypesHistoryCommand extends SVNVersionHistoryCommand {	
	/**
	 * The id is the IDE's Subversion history action id with this class name appended.
	 */
	public static String COMMAND_ID = "oracle.jdeveloper.subversion.oracle.jdeveloper.vcs.action.HISTORY" + SVNSystemTypesHistoryCommand.class.getName();

	private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();
	
	@Override
	public boolean isAvailable() {
		return SVN_CLIENT_HELPER.isVersioned(XMLTransformationManager.getDefaultSystemTypesPath());
	}	
	
	@Override
	protected void init(SVNHistoryWindow historyWindow) {
		File[] files;
        files = new File[]{new File(XMLTransformationManager.getDefaultSystemTypesPath())};		
		historyWindow.setFilePaths(files);
	}

}
