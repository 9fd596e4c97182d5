/*
 * Keeps the revert flow of SVNRevertCommand but changes two switches: the last flag passed to
 * actionsEnabled and the first boolean given to the outgoing changes panel's getSelectedFilePaths.
 * No constructor is declared, so construction runs SVNRevertCommand's constructor with that
 * class's COMMAND_ID.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.util.List;

import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;

/**
 * Command used to revert changes to all artifacts associated with a Data Modeling design.
 */
public class SVNRevertAllCommand extends SVNRevertCommand {
	public static final String COMMAND_ID = "oracle.dbtools.crest.fcp.vcs.svn.commands.SVNRevertAllCommand";
	
	private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();
	
	@Override
	public boolean isAvailableImpl() {
		boolean result = SVN_CLIENT_HELPER.actionsEnabled(
				SVNChangeListWindow.getSVNOutgoingChangesChangeList(), null,
				false,true, false, false, true, true, false, true);
		return result;
	}
	
    @Override
	protected List<File> collectFilePaths(List<VersioningTreeNode> selectedResourceNodes) {
    	return SVNChangeListWindow.getSVNOutgoingChangesChangeList().getPanel()
    		.getSelectedFilePaths(selectedResourceNodes,true,true);
	}
}
