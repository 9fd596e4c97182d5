/*
 * Update variant that takes every file path in the incoming-changes panel rather than only the
 * selected ones. It reports the update-workingcopy action info and declares no action field of its
 * own.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.util.List;

import oracle.dbtools.crest.fcp.vcs.ChangeListTreePanel;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.util.Extension;
import oracle.jdeveloper.vcs.generic.VCSActionInfo;

public class SVNUpdateDesignCommand extends SVNUpdateAllCommand
{
    public static final String COMMAND_ID =
    Extension.isDataModeler() ?
            "oracle.jdeveloper.subversion.update-workingcopy" : SVNUpdateDesignCommand.class.getName();
    
    @Override
	protected List<File> collectFilePaths(List<VersioningTreeNode> nodes)
	{
		// The cast requires the incoming-changes panel to be a ChangeListTreePanel; any other
		// panel type throws ClassCastException.
		ChangeListTreePanel panel = (ChangeListTreePanel)SVNChangeListWindow.getSVNIncomingChangesChangeList().getPanel();
		// Fills nodes with every node in the panel, for the system-file check and refresh in
		// doitImpl.
		return panel.getAllFilePaths(nodes, true, true);
	}
    
    @Override
    protected VCSActionInfo getActionInfo()
    {
        return getProfile().getActionInfo("oracle.jdeveloper.subversion.update-workingcopy");
    }

}
