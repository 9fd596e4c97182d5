/*
 * Runs Subversion cleanup for Data Modeler designs. doitImpl cleans the selected design's storage
 * file and storage directory through the shared SVNClientHelper. invokeCommand instead cleans the
 * working copy holding the workspace's active project, inside a logger operation. The two paths
 * don't call each other.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.net.URL;

import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Extension;
import oracle.jdeveloper.vcs.generic.CommandState;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.generic.VCSProfiles;
import oracle.jdevimpl.vcs.svn.SVNExceptionWrapper;
import oracle.jdevimpl.vcs.svn.SVNOperationLogger;
import oracle.jdevimpl.vcs.svn.model.SVNRepositoryInfo;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;
import oracle.jdevimpl.vcs.svn.util.SVNUtil;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;

public class SVNCleanupCommand extends AbstractSVNOperation {
    
    public static final String COMMAND_ID = Extension.isDataModeler() ? 
        "oracle.jdeveloper.subversion.cleanup" : SVNCleanupCommand.class.getName();
        
    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();
        
    public SVNCleanupCommand() {
        super(COMMAND_ID);
        // The Subversion profile is set here from the global profiles rather than taken from the
        // caller.
        setProfile(VCSProfiles.getInstance().getProfile(
            "oracle.jdeveloper.subversion"));
    }


    public boolean isAvailableImpl() {
        return ApplicationView.getInstance().getCurrentDesign().isVersioned();
    }
    
    protected int doitImpl(VCSProfile profile) throws Exception {
        // Cleans the storage name first, then the storage path; a null selected design would throw
        // before either cleanup.
        Design selectedDesign = DataModelerChangeList.getSelectedDesign();
        SVN_CLIENT_HELPER.doCleanup(new File(selectedDesign.getStorageName()));
        SVN_CLIENT_HELPER.doCleanup(new File(selectedDesign.getStoragePath()));
        return 0;
    }
    
    @Override
    protected boolean invokeCommand(VCSProfile profile, CommandState commandState) throws Exception {
        // the files are taken from the active projects
        URL[] selFiles = new URL[1];
        // A one-element array holds the working-copy URL resolved from the active project. If none
        // can be resolved, the command returns false without contacting the client.
        selFiles[0] = SVNUtil.resolveWorkingCopy(getContext().getWorkspace().getActiveProjectURL());
        
        if (selFiles[0] == null) {
            return false;
        }
        
        SVNRepositoryInfo repositoryInfo = SVNUtil.getFirstAssociatedRepository(selFiles[0]);
        try {
            ISVNClientAdapter client = SVNUtil.getIDEClientAdapter();
            SVNOperationLogger.getInstance().beginOperation(client, repositoryInfo);

            client.cleanup(SVNUtil.toFile(selFiles[0]));
        } catch (Exception e) {
            // Any failure, from the client lookup or from cleanup itself, is rethrown wrapped by
            // SVNExceptionWrapper, and the finally block still ends the logger operation.
            throw SVNExceptionWrapper.wrapException(e);
        } finally {
            SVNOperationLogger.getInstance().endOperation();
        }
        return true;
    }

}
