/*
 * Reverts the working copy of the design selected in the change list, reusing the inherited revert
 * flow. The command is available only when a selected design exists and is versioned.
 * collectFilePaths returns just that design's path, so the inherited doitImpl reverts the single
 * design file.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.model.design.Design;
import oracle.ide.controller.IdeAction;

/**
 * Command used to revert modifications to the working copy of a Data Modeling design.
 */
public class SVNRevertWorkingCopyCommand extends SVNRevertAllCommand {
	public static final String COMMAND_ID = SVNRevertWorkingCopyCommand.class.getName();
	
	/**
	 * The action is built when the class loads, with a localized label, the small icon taken from
	 * SVNRevertCommand's action and a new instance of this command.
	 */
	private static final IdeAction ACTION = DataModelerAddin.createAction(COMMAND_ID, 
		Messages.getString("DataModelingAddin.RevertWorkingCopy"), (Icon)(SVNRevertCommand.getAction()).getValue("SmallIcon"),
		new SVNRevertWorkingCopyCommand());
	
	public static IdeAction getAction() {
		return ACTION;
	}

	@Override
	public boolean isAvailableImpl() {
		Design design = DataModelerChangeList.getSelectedDesign();
		return design != null && design.isVersioned();
	}
	
    @Override
	protected List<File> collectFilePaths(List<VersioningTreeNode> selectedResourceNodes) {
		// Needs a selected design, which isAvailableImpl requires; the returned list always holds
		// exactly this one file.
		File file = new File(DataModelerChangeList.getSelectedDesign().getDesignPath());
		List<File> filePaths = new ArrayList<File>(1);

		super.collectFilePaths(selectedResourceNodes);
		filePaths.add(file);
	
		return filePaths;
	}

}
