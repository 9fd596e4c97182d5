/*
 * Reuses the whole update flow of SVNUpdateCommand and changes only which incoming-change paths
 * are collected. It registers its own action with a localized label and no icon.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.util.List;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.ide.controller.IdeAction;

public class SVNUpdateAllCommand extends SVNUpdateCommand {
	private static final String COMMAND_ID =
			"oracle.dbtools.crest.fcp.vcs.svn.commands.SVNUpdateAllCommand";
	/**
	 * Created once at class load with a fresh instance of this class as its handler.
	 */
	private static final IdeAction ACTION =
			DataModelerAddin.createAction(COMMAND_ID, Messages.getString("DataModelingAddin.UpdateAll"),
					null, new SVNUpdateAllCommand());

	public static IdeAction getAction() {
		return ACTION;
	}

	@Override
	protected List<File> collectFilePaths(List<VersioningTreeNode> nodes) {
		// Same panel query as the parent, but with the second flag true instead of false; the
		// callee fills nodes as a side effect.
		return SVNChangeListWindow.getSVNIncomingChangesChangeList().getPanel().getSelectedFilePaths(nodes, true, true);
	}

}
