/*
 * Update variant that adds the path of the design selected in DataModelerChangeList to the paths
 * SVNUpdateAllCommand collects. It skips the pre-update of not-added parents. Its action reuses
 * the small icon of SVNUpdateCommand's action.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.ide.controller.IdeAction;

public class SVNUpdateWorkingCopyCommand extends SVNUpdateAllCommand {
	public static final String COMMAND_ID =
			"oracle.dbtools.crest.fcp.vcs.svn.commands.SVNUpdateWorkingCopyCommand";
	/**
	 * Reading SVNUpdateCommand.getAction() here makes SVNUpdateCommand's static action exist
	 * before this one is created.
	 */
	private static final IdeAction ACTION =
			DataModelerAddin.createAction(COMMAND_ID, Messages.getString("DataModelingAddin.UpdateWorkingCopy"),
					(Icon) SVNUpdateCommand.getAction().getValue(IdeAction.SMALL_ICON),
					new SVNUpdateWorkingCopyCommand());
	private static final SVNClientHelper SVN_CLIENT_HELPER =
			SVNClientHelper.getInstance();

	public static IdeAction getAction() {
		return ACTION;
	}

	@Override
	public boolean isAvailableImpl() {
		// Passes null for both the change list and the context, so the result does not depend on
		// any list selection.
		return SVN_CLIENT_HELPER.actionsEnabled(null,
				null, false, false, false, true, true, true, false, false);
	}

	@Override
	protected List<File> collectFilePaths(List<VersioningTreeNode> nodes) {
		List<File> paths = super.collectFilePaths(nodes);
		// A selected design is required, because getDesignPath is called on the result directly.
		Design selectedDesignChangeList = DataModelerChangeList.getSelectedDesign();
		File file = new File(selectedDesignChangeList.getDesignPath());
		// File.equals compares path strings, so the design path is added only when that exact path
		// is not already present.
		if (!paths.contains(file)) {
			// Adds to the list returned by the parent, which must therefore be mutable.
			paths.add(file);
		}
		return paths;
	}

	/**
	 * Left empty so doitImpl goes straight from sorting and confirmation to the main update.
	 */
	@Override
	protected void updateNotAddedParents(List<File> paths) {
		// -- do nothing here --
	}

}
