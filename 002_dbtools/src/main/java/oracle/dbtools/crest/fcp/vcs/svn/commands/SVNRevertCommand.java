/*
 * Reverts the files selected in the outgoing changes list through the shared client helper, which
 * also decides availability against that list. doitImpl gets its files from collectFilePaths, the
 * hook subclasses override to choose what is reverted. It then reverts those files, refreshes the
 * node list it passed in and refreshes the outgoing changes list.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.generic.VCSActionInfo;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.generic.VCSProfiles;
import oracle.jdevimpl.vcs.svn.op.SVNOperationRevert;

/**
 * Command used to revert changes to an artifact associated with a Data Modeling design.
 */
public class SVNRevertCommand extends SVNOperationRevert {
	public static final String COMMAND_ID = Extension.isDataModeler() ? "oracle.jdeveloper.subversion.revert" 
		                                  : SVNRevertCommand.class.getName();

	private static final IdeAction ACTION = DataModelerAddin.overrideAction(
    	"oracle.jdeveloper.subversion.revert", SVNRevertCommand.class.getName());
	
	private final static SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();
	
	public SVNRevertCommand() {
		super(COMMAND_ID);		
		
		setProfile(VCSProfiles.getInstance().getProfile("oracle.jdeveloper.subversion"));	
	}

	@Override
	protected VCSActionInfo getActionInfo() {
		return getProfile().getActionInfo("oracle.jdeveloper.subversion.revert");
	}	
	
	@Override
	public boolean isAvailableImpl() {
		
		boolean result = SVN_CLIENT_HELPER.actionsEnabled(
				SVNChangeListWindow.getSVNOutgoingChangesChangeList(), null,
				false,true, false, false, true, true, false, false);
		return result;
	}

	@Override
	protected int doitImpl(VCSProfile profile) throws Exception {
		// The same list given to collectFilePaths is later passed to VersioningTreeNode.refresh;
		// it starts empty.
		List<VersioningTreeNode> resources = new ArrayList<VersioningTreeNode>();
		List<File> filePaths = collectFilePaths(resources);
		
		// With no files, nothing is reverted or refreshed, and 0 is still returned.
		if(!filePaths.isEmpty()){
			// The list is reversed in place, so the helper receives the paths in the opposite of
			// the collected order.
			Collections.reverse(filePaths);
			SVN_CLIENT_HELPER.doRevert((File[])filePaths.toArray(new File[0]), true);
			VersioningTreeNode.refresh(resources, true);
			SVNChangeListWindow.getSVNOutgoingChangesChangeList().refresh();
		}
		
		return 0;
	}
	
    /**
     * Overridable hook. Here the first getSelectedFilePaths flag is false, where
     * SVNRevertAllCommand passes true.
     */
    protected List<File> collectFilePaths(List<VersioningTreeNode> selectedResourceNodes) {
    	return SVNChangeListWindow.getSVNOutgoingChangesChangeList().getPanel()
    		.getSelectedFilePaths(selectedResourceNodes,false,true);
	}
    
	public static IdeAction getAction() {
		return ACTION;
	}	
}
