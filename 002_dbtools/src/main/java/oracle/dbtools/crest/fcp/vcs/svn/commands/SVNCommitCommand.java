/*
 * Commits files from the outgoing-changes change list through the shared SVNClientHelper. doitImpl
 * collects tree nodes via the overridable collectTreeNodes and drops missing nodes and deleted
 * nodes that depend on another node. It then passes the rest as locatables to the inherited commit
 * flow. invokeCommit expands each node into its file, any dependant file, and any ancestor
 * directories that were added but never committed, then sorts them and commits them with the
 * comment and keep-locks options.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.ChangeListTreePanel;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNOutgoingChangesChangeList;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Locatable;
import oracle.javatools.dialogs.progress.IndeterminateProgressMonitor;
import oracle.jdeveloper.vcs.generic.CommandState;
import oracle.jdeveloper.vcs.generic.VCSActionInfo;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.generic.VCSProfiles;
import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;
import oracle.jdeveloper.vcs.util.VCSWindowUtils;
import oracle.jdevimpl.vcs.xspi.XVCSCommandState;
import oracle.jdevimpl.vcs.xspi.XVCSComponents;

public class SVNCommitCommand extends DMSVNOperationCommit {
    
    /**
     * In Data Modeler the IDE's commit id is reused; otherwise the class name serves as the id.
     */
    public static final String COMMAND_ID = Extension.isDataModeler() ?
        "oracle.jdeveloper.subversion.commit" : SVNCommitCommand.class.getName();
    private static final IdeAction ACTION;
    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();

    static {
        ACTION = DataModelerAddin.overrideAction(
            "oracle.jdeveloper.subversion.commit", 
            SVNCommitCommand.class.getName());
    }
    
    public SVNCommitCommand() {
        super(COMMAND_ID);
        setProfile(VCSProfiles.getInstance().getProfile(
            "oracle.jdeveloper.subversion"));
    }
    
    public static IdeAction getAction() {
        return ACTION;
    }
    
    @Override
    protected VCSActionInfo getActionInfo() {
        return getProfile().getActionInfo(
            "oracle.jdeveloper.subversion.commit");
    }
    
    @Override
    protected boolean isSilent(Context context, VCSProfile profile) {
        // Every invocation is reported as silent, whatever the context or profile.
        return true;
    }

    public boolean isAvailableImpl() {
        List<VersioningTreeNode> treeNodes = new ArrayList<VersioningTreeNode>();
        SVNOutgoingChangesChangeList changeList = SVNChangeListWindow.getSVNOutgoingChangesChangeList();
        ChangeListTreePanel panel = (ChangeListTreePanel) changeList.getPanel();
        // A single selected node that is missing disables the command. With several nodes
        // selected, missing ones are instead filtered out later by
        // removeMissingAndDeletedDependantNodes.
        if (panel.getTree().getSelectionCount() > 0) {
            panel.getSelectedFilePaths(treeNodes, true, true);
            if (treeNodes.size() == 1) {
                if (treeNodes.get(0).getStorableObjectStatus().isMissing()) {
                    // missing file, no commit possible.
                    return false;
                }
            }
        }
        
        // Past that check, availability is decided by the helper's flag set for the
        // outgoing-changes list.
        return SVN_CLIENT_HELPER.actionsEnabled(SVNChangeListWindow.getSVNOutgoingChangesChangeList(), 
            null, false, false, false, true, true, false, false, false);
    }
    
    protected int doitImpl(VCSProfile profile) throws Exception {
        SVNOutgoingChangesChangeList changeList = SVNChangeListWindow.getSVNOutgoingChangesChangeList();
        List<VersioningTreeNode> treeNodes = new ArrayList<VersioningTreeNode>();
        CommandState commandState = new XVCSCommandState();
        collectTreeNodes(changeList, treeNodes);
        removeMissingAndDeletedDependantNodes(treeNodes);
        commandState.setLocatables(treeNodes.toArray(new Locatable[0]));
        // The change list is refreshed only after the inherited invokeCommand returns normally; an
        // exception skips the refresh.
        super.invokeCommand(profile, commandState);
        changeList.refresh();
        return 0;
    }
    
    /**
     * Override point: this version takes only the selected paths, while SVNCommitDesignCommand
     * takes all of them.
     */
    protected void collectTreeNodes(SVNOutgoingChangesChangeList changeList, List<VersioningTreeNode> treeNodes) {        
        changeList.getPanel().getSelectedFilePaths(treeNodes, true, true);
    }

    /** 
     * Removes missing nodes and deleted nodes that depend on another node.
     * 
     * @param treeNodes
     */
    protected void removeMissingAndDeletedDependantNodes(List<VersioningTreeNode> treeNodes) {
        // Iterates backwards so removing index i doesn't shift nodes not yet checked. Example:
        // [deleted with a dependency, modified, missing] becomes [modified].
        for (int i = treeNodes.size() - 1; i >= 0; i--) {
            VersioningTreeNode node = treeNodes.get(i);
            StorableObjectStatus objectStatus = node.getStorableObjectStatus();
            if ((objectStatus.isDeleted() && node.getDependingOn() != null) || objectStatus.isMissing()) {
                treeNodes.remove(i);
            }
        }
    }

    @Override
    protected void invokeCommit(VCSProfile profile, CommandState state,
        Map options, IndeterminateProgressMonitor progressMonitor) throws Exception {
        
        Locatable[] locatables = state.getLocatables();
        List<File> filesToAdd = new ArrayList<File>(locatables.length);
        for (Locatable locatable : locatables) {
            VersioningTreeNode versioningTreeNode = (VersioningTreeNode) locatable;
            findNotAddedParents(versioningTreeNode, filesToAdd);
            filesToAdd.add(versioningTreeNode.getFilePath());
            File dependantFile = versioningTreeNode.getDependantFilePath();
            if (dependantFile != null) {
                filesToAdd.add(dependantFile);
            }
        }
        
        // File.compareTo compares path names lexicographically, and a directory's path is a prefix
        // of its children's paths, so parents sort ahead of the files inside them, for example
        // /wc/a, /wc/a/b, /wc/a/b/x.dmd.
        Collections.sort(filesToAdd);

        // options must hold a String under setting_comments and a Boolean under the keep-locks
        // key, or the casts fail.
        SVN_CLIENT_HELPER.doCommit(filesToAdd.toArray(new File[0]),
            (String) options.get("setting_comments"), false, 
            (Boolean) options.get("oracle.jdeveloper.subversion.KEEP_LOCKS"));
    }
    
    @Override
    protected JEWTDialog createOperationDialog(Collection treeNodes, 
        VCSOptionsCustomizer customizer, CommandState commandState) {

        // Casts commandState to XVCSCommandState to reach the commit context, so this dialog path
        // needs that type; doitImpl always builds one.
        return XVCSComponents.createCommitOperationDialog(
            VCSWindowUtils.getCurrentWindow(), getDialogTitle(), getDialogHint(), 
            SVN_CLIENT_HELPER.createVersionOperationTablePanel((List)treeNodes), 
            customizer, getHelpTopicId(), 
            ((XVCSCommandState)commandState).getALMCommitContext());
    }


    /**
     * Only nodes whose text status is "A", meaning scheduled for addition, start the parent
     * search; other nodes add no ancestors.
     */
    public void findNotAddedParents(VersioningTreeNode stVersioningTreeNode, List<File> filesToAddIn) {
        StorableObjectStatus oStatus = stVersioningTreeNode.getStorableObjectStatus();
        if (oStatus != null && "A".equals(oStatus.getTextStatus())) {
            findNotAddedParents(stVersioningTreeNode.getFilePath(), filesToAddIn);
        }
    }

    /**
     * Walks upward, adding each versioned parent whose last changed revision is 0 or less, and
     * stops at the first parent that is unversioned or already committed. Example: for
     * /wc/a/b/x.dmd, where b has revision 0 and a has revision 12, only /wc/a/b is added.
     */
    public void findNotAddedParents(File file, List<File> filesToAddIn) {
        File parent = file.getParentFile();
        if ( SVN_CLIENT_HELPER.isVersioned(parent)) {
            long revision = SVN_CLIENT_HELPER.getLastChangedRevision(parent);
            // The parent is versioned but has no committed revision yet, so it is committed too.
            if ( revision <=0) {
                filesToAddIn.add(parent);
                findNotAddedParents(parent, filesToAddIn);
            }
        }
    }
    
}
