/*
 * Commits every file path in the outgoing-changes list rather than only the selected ones, and
 * reports the commit-workingcopy action info. The implicit constructor runs SVNCommitCommand's
 * constructor, which passes that class's COMMAND_ID and sets the Subversion profile.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.util.List;

import oracle.dbtools.crest.fcp.vcs.ChangeListTreePanel;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNOutgoingChangesChangeList;
import oracle.dbtools.crest.util.Extension;
import oracle.jdeveloper.vcs.generic.VCSActionInfo;

public class SVNCommitDesignCommand extends SVNCommitCommand {

    public static final String COMMAND_ID = Extension.isDataModeler() ?
        "oracle.jdeveloper.subversion.commit-workingcopy" : SVNCommitDesignCommand.class.getName();
        
    @Override    
    protected void collectTreeNodes(SVNOutgoingChangesChangeList changeList, List<VersioningTreeNode> treeNodes) {        
        ChangeListTreePanel panel = (ChangeListTreePanel) changeList.getPanel();
        panel.getAllFilePaths(treeNodes, true, true);
    }
    
    @Override
    protected VCSActionInfo getActionInfo() {
        return getProfile().getActionInfo("oracle.jdeveloper.subversion.commit-workingcopy");
    }
    
    
}
