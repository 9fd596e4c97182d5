/*
 * Updates files from the Subversion repository using the selection in the incoming-changes change
 * list. doitImpl collects the paths and fills a node list, then sorts the paths. If a default
 * RDBMS or types file is among the deleted nodes, it asks for confirmation. It next updates any
 * parents not yet added, then the paths themselves, then refreshes the nodes and the change list.
 * Subclasses change the selection by overriding collectFilePaths and may skip the parent step by
 * overriding updateNotAddedParents.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.generic.VCSActionInfo;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.generic.VCSProfiles;

public class SVNUpdateCommand extends DMSVNOperationUpdate
{
    public static final String COMMAND_ID =
            Extension.isDataModeler() ?
                    "oracle.jdeveloper.subversion.update" : SVNUpdateCommand.class.getName();

    private static final IdeAction ACTION =
            DataModelerAddin.overrideAction("oracle.jdeveloper.subversion.update",
                    SVNUpdateCommand.class.getName());
    private static final SVNClientHelper SVN_CLIENT_HELPER =
            SVNClientHelper.getInstance();

    public static IdeAction getAction() {
        return ACTION;
    }

    public SVNUpdateCommand()
    {
        super(COMMAND_ID);
        setProfile(VCSProfiles.getInstance().getProfile("oracle.jdeveloper.subversion"));
    }

    @Override
    protected VCSActionInfo getActionInfo()
    {
        return getProfile().getActionInfo("oracle.jdeveloper.subversion.update");
    }

    @Override
    public boolean isAvailableImpl() {
        // Checks availability against the incoming-changes change list with no context passed.
        return SVN_CLIENT_HELPER.actionsEnabled(SVNChangeListWindow.getSVNIncomingChangesChangeList(),
                null, false, false, false, true, true, true, false, true);
    }

    @Override
    protected int doitImpl(VCSProfile profile) throws Exception {
        // Left empty here and filled by collectFilePaths; it feeds both the system-file check and
        // the refresh afterwards.
        List<VersioningTreeNode> nodes = new ArrayList<VersioningTreeNode>();
        List<File> paths = collectFilePaths(nodes);
        if (!paths.isEmpty()) {
            // File ordering is lexicographic on the path, so a folder such as /m/d sorts before
            // /m/d/t.
            Collections.sort(paths);
            if (containsDeletedSystemFiles(nodes)) {
                if (JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                        Messages.getString("SVNCommitCommand.UpdateDeletedSystemTypes"),
                        Messages.getString("SVNCommitCommand.UpdateDeletedSystemTypesTitle"),
                        JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                    // Cancelling returns 1 with nothing updated and nothing refreshed.
                    return 1;
                }
            }
            // Runs before the main update, so parents that are not yet added are updated first.
            updateNotAddedParents(paths);
            // The second argument is true here and false in updateNotAddedParents; its meaning
            // belongs to the helper.
            SVN_CLIENT_HELPER.doUpdate(paths.toArray(new File[0]), true);
            VersioningTreeNode.refresh(nodes, false);
            SVNChangeListWindow.getSVNIncomingChangesChangeList().refresh();
        }
        // Also returns 0 when no path was collected.
        return 0;
    }

    protected void updateNotAddedParents(List<File> paths) {
        // The helper appends to this list for each path; parents found for several paths are not
        // removed as duplicates here.
        List<File> notAddedParents = new ArrayList<File>();
        for (File filePath : paths) {
            SVN_CLIENT_HELPER.findNotAddedParents(filePath, notAddedParents);
        }
        // The extra update runs only when at least one not-added parent was found.
        if (!notAddedParents.isEmpty()) {
            Collections.sort(notAddedParents);
            SVN_CLIENT_HELPER.doUpdate(notAddedParents.toArray(new File[0]), false);
        }
    }

    private boolean containsDeletedSystemFiles(List<VersioningTreeNode> nodes) {
        File rdbms = XMLTransformationManager.getDefaultRDBMSFile();
        File types = XMLTransformationManager.getDefaultTypesFile();
        for (VersioningTreeNode node : nodes) {
            File file = node.getFilePath();
            // Path equality is checked with File.equals, and the node must also report a deleted
            // status.
            if ((file.equals(rdbms) || file.equals(types)) &&
                    node.getStorableObjectStatus().isDeleted()) {
                return true;
            }
        }
        return false;
    }

    protected List<File> collectFilePaths(List<VersioningTreeNode> nodes)
    {
        // The base selection query; nodes is filled as a side effect.
        return SVNChangeListWindow.getSVNIncomingChangesChangeList().getPanel().getSelectedFilePaths(nodes, false, true);
    }

}
