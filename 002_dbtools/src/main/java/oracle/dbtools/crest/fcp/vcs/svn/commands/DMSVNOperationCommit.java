/*
 * Commits the selected Subversion working-copy files and, first, any added parent folders they
 * need. The flow runs from invokeCommand, which may redirect to a working-copy-wide commit,
 * through the dialog or silent path into invokeCommit. invokeCommit first offers to update files
 * that changed on the server and stops if that update leaves a conflict. It then commits added
 * ancestor folders one by one and commits the files. When the command state carries an ALM
 * context, a notify listener collects repository-relative paths during the commit, and postInvoke
 * passes them, stamped with the new revision, to the ALM commit manager.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.model.Locatable;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.Assert;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.dialogs.progress.IndeterminateProgressMonitor;
import oracle.jdeveloper.vcs.changelist.ChangeListItem;
import oracle.jdeveloper.vcs.generic.CommandState;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.generic.VCSProfiles;
import oracle.jdeveloper.vcs.spi.VCSCommentsCustomizer;
import oracle.jdeveloper.vcs.spi.VCSDirectoryInvokableState;
import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;
import oracle.jdeveloper.vcs.spi.VCSOverlayItem;
import oracle.jdeveloper.vcs.spi.VCSOverlayItemProducer;
import oracle.jdeveloper.vcs.spi.VCSRecentCommentsModel;
import oracle.jdeveloper.vcs.util.VCSCommandUtils;
import oracle.jdeveloper.vcs.util.VCSFileSystemUtils;
import oracle.jdeveloper.vcs.util.VCSModelUtils;
import oracle.jdeveloper.vcs.util.VCSNavigableUtils;
import oracle.jdeveloper.vcs.util.VCSWindowUtils;
import oracle.jdevimpl.vcs.svn.SVNOperationLogger;
import oracle.jdevimpl.vcs.svn.SVNProfile;
import oracle.jdevimpl.vcs.svn.model.SVNRepositoryInfo;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;
import oracle.jdevimpl.vcs.svn.op.SVNOperationCommit;
import oracle.jdevimpl.vcs.svn.op.ui.CommitOptionsCustomizer;
import oracle.jdevimpl.vcs.svn.res.Resource;
import oracle.jdevimpl.vcs.svn.util.NotifyListenerAdapter;
import oracle.jdevimpl.vcs.svn.util.SVNComponents;
import oracle.jdevimpl.vcs.svn.util.SVNUtil;
import oracle.jdevimpl.vcs.xspi.ALMCommitContext;
import oracle.jdevimpl.vcs.xspi.ALMCommitFile;
import oracle.jdevimpl.vcs.xspi.ALMCommitManager;
import oracle.jdevimpl.vcs.xspi.XVCSCommandState;
import oracle.jdevimpl.vcs.xspi.XVCSComponents;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNStatus;
import org.tigris.subversion.svnclientadapter.SVNClientException;
import org.tigris.subversion.svnclientadapter.SVNNodeKind;
import org.tigris.subversion.svnclientadapter.SVNRevision;
import org.tigris.subversion.svnclientadapter.SVNStatusKind;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.wc.admin.SVNEntry;
import org.tmatesoft.svn.core.internal.wc.admin.SVNWCAccess;

/**
 * This command commits changes to a subversion repository.
 */
public class DMSVNOperationCommit extends AbstractSVNOperation {
    /**
     * Shared by every instance and created lazily on the first call to getRecentCommentsModel.
     */
    private static VCSRecentCommentsModel _recentCommentsModel = null;
    /**
     * Set by invokeCommandImpl for the dialog path; invokeCommit receives the monitor as a
     * parameter, and it is null on the silent path.
     */
    IndeterminateProgressMonitor progress;
    /**
     * Constants that defines return values of server update checking routine
     */
    private static final int UPDATE_NOT_NEEDED = 0;

    /**
     * The update ran and no updated file ended up conflicted.
     */
    private static final int UPDATE_SUCCESSFUL = 1;

    /**
     * Any exception during the update or the status read after it maps to this value.
     */
    private static final int UPDATE_FAILED = 2;

    /**
     * At least one updated file has a conflicted text or property status; invokeCommit stops on
     * this value.
     */
    private static final int UPDATE_CONFLICT = 3;

    public DMSVNOperationCommit(String id) {
        super(id);
    }

    @Override
    protected boolean invokeCommand(VCSProfile profile, CommandState commandState) throws Exception {
        // The working-copy check applies only to the plain commit command when it runs with a
        // dialog; every other id, and every silent run, goes straight to the base class.
        if (getId() == Ide.findCmdID("oracle.jdeveloper.subversion.commit") &&  //$NON-NLS-1$
            !isSilent(getContext(), profile)) {
            URL[] urls = VCSModelUtils.convertNodesToURLs(commandState.getLocatables());
            // Only the first operand is examined; with no operands there is no working copy to
            // check.
            URL workingCopyURL = (urls.length > 0 ? SVNUtil.resolveWorkingCopy(urls[0]) : null);

            // The prompt appears only when the first operand is not itself the working-copy root
            // and the root's cached status is the profile's MODIFIED instance.
            if ((workingCopyURL != null) && !URLFileSystem.equals(workingCopyURL, urls[0]) &&
                (profile.getStatusCache().get(workingCopyURL) ==
                 profile.getStatusInstance("MODIFIED"))) {
                int status =
                    MessageDialog.confirmOrCancel(Ide.getMainWindow(), Resource.get("ACTION_COMMIT_CONFIRM_WORKING_COPY_COMMIT"),
                                                  Resource.get("ACTION_COMMIT_CONFIRM_WORKING_COPY_COMMIT_TITLE"),
                                                  null, false);

                // A result of -1 cancels the whole command; 1 runs the working-copy commit action
                // in place of this one; any other result falls through to the normal commit of the
                // selected files.
                if (status == -1) {
                    return false;
                } else if (status == 1) {
                    IdeAction action =
                        IdeAction.find(Ide.findCmdID("oracle.jdeveloper.subversion.commit-workingcopy")); //$NON-NLS-1$
                    action.performAction(getContext());
                    return true;
                }
            }
        }
        return super.invokeCommand(profile, commandState);
    }

    /**
     * Creates the model on first use and returns that same instance afterward.
     */
    public final static VCSRecentCommentsModel getRecentCommentsModel() {
        if (_recentCommentsModel == null) {
            _recentCommentsModel = new VCSRecentCommentsModel();
        }
        return _recentCommentsModel;
    }

    protected boolean invokeCommandImpl(VCSProfile profile, CommandState commandState, Component parentComponent,
                                        Map settings) throws Exception {
        // The monitor pops up at once and cannot be cancelled. It is finished in the finally
        // block, so it closes even when invokeCommit throws.
        progress = new IndeterminateProgressMonitor(parentComponent, _res.getString("ACTION_COMMIT_PROGRESS_TITLE")); //$NON-NLS-1$
        progress.setMillisToPopup(0);
        progress.setCloseOnFinish(true);
        progress.setCancellable(false);
        progress.start();
       try {
            invokeCommit(profile, commandState, settings, progress);
       } finally {
            if (!progress.isCancelled()) {
                progress.finish();
            }
        }
        return true;
    }

    /**
     * Same commit without a progress monitor. invokeCommit passes the null monitor through to the
     * logger's two-argument beginOperation.
     */
    protected boolean invokeCommandSilentlyImpl(VCSProfile profile, CommandState commandState, Map settings) throws Exception {
        invokeCommit(profile, commandState, settings, null);
        return true;
    }

    protected CommandState createCommandState() {
        // Supplies the XVCSCommandState subclass. The casts in configureCommandState,
        // createOperationDialog, invokeCommit and postInvoke depend on it.
        return new XVCSCommandState();
    }

    @Override
    protected void configureCommandState(CommandState commandState, VCSDirectoryInvokableState invokableState, Map settings,
                                         Locatable[] locatables) {
        super.configureCommandState(commandState, invokableState, settings, locatables);

        // Coalesced operand URLs are used to look up the first associated repository, whose URL
        // goes into the ALM context under the "url" key.
        URL[] files = VCSModelUtils.convertNodesToURLs(locatables);
        files = VCSFileSystemUtils.coalesceURLs(files);

        try {
            SVNRepositoryInfo info = SVNUtil.getFirstAssociatedRepository(files);
            Map<String, String> args = new HashMap<String, String>();
            args.put("url", info.getURL().toString());
            ALMCommitContext almContext = new ALMCommitContext("oracle.jdeveloper.subversion", args);
            ((XVCSCommandState) commandState).setALMCommitContext(almContext);
        } catch (SVNClientException svne) {
            // On a client failure the ALM context is left unset. invokeCommit then finds no
            // context and skips collecting ALM files and the revision.
            Assert.printStackTrace(svne);
        }
    }

    protected VCSOptionsCustomizer createOptionsCustomizer(Collection files) {
        // Wraps the commit options panel in a comments customizer. The customizer offers the
        // recent-comments model and the comment templates stored in the Subversion profile's
        // settings.
        VCSCommentsCustomizer customizer = new VCSCommentsCustomizer(new CommitOptionsCustomizer());
        customizer.setShowReuseCommentsOption(false);
        customizer.setRecentCommentsModel(SVNOperationCommit.getRecentCommentsModel());
        customizer.setShowTemplatesAndCommentsCombo(true);
        VCSProfile profile = VCSProfiles.getInstance().getProfile("oracle.jdeveloper.subversion");
        customizer.setClientSetting(profile.getSettings());
        customizer.setTemplatesDataKey(profile.getQualifiedDataKey("COMMENT_TEMPLATES"));
        customizer.setTemplatesSettingsPath(VCSNavigableUtils.getSystemNavigablePath(Resource.get("SVN_SHORT_NAME"), new String[] {VCSCommentsCustomizer.COMMENT_TEMPLATES_NAVIGABLE_LABEL}));

        // Set the custom context URLs
        URL[] urls = VCSFileSystemUtils.coalesceURLs(VCSModelUtils.convertNodesToURLs(files));
        // The coalesced operand URLs become the customizer's context URLs.
        customizer.setContextURLs(urls);

        return customizer;
    }
    
    protected JEWTDialog createOperationDialog(Collection files, VCSOptionsCustomizer customizer, CommandState commandState) {
        // The dialog lists the operand files and shows the ALM context prepared in
        // configureCommandState.
        return XVCSComponents.createCommitOperationDialog(VCSWindowUtils.getCurrentWindow(), getDialogTitle(),
                                                          getDialogHint(), SVNComponents.createFileListerComponent(files),
                                                          customizer, getHelpTopicId(),
                                                          ((XVCSCommandState) commandState).getALMCommitContext());
    }

    @Override
    protected Locatable[] getOperands(VCSProfile profile) throws Exception {
        // Each base-class operand is replaced by a change-list item for the same URL that carries
        // the status overlay taken from the status cache.
        URL[] urls = getUrlArray(super.getOperands(profile));
        return (Locatable[]) createChangeListItems(urls);
    }

   protected boolean saveDirtyNodes(Locatable[] nodes) throws Exception {
       // Saves the nodes the base class reports as operands rather than the array passed in, which
       // here holds the change-list items built by getOperands.
       return VCSCommandUtils.saveDirtyNodes(super.getOperands(getProfile()));
   }
    
    private URL[] getUrlArray(Locatable[] locatables) {
        // The result has the same length and order as the input.
        URL[] urls = new URL[locatables.length];
        //loop through and assign
        for (int i = 0; i < urls.length; i++) {
            urls[i] = locatables[i].getURL();
        }
        return urls;
    }

    private ChangeListItem[] createChangeListItems(URL[] urls) {
        ChangeListItem[] items = new ChangeListItem[urls.length];
        // One producer, backed by this command's status cache, serves all items.
        VCSOverlayItemProducer itemProducer = new VCSOverlayItemProducer(getStatusCache());

        for (int i = 0; i < urls.length; i++) {
            items[i] = createChangeListItem(urls[i], itemProducer);
        }

        return items;
    }

    private ChangeListItem createChangeListItem(URL url, VCSOverlayItemProducer itemProducer) {
        VCSOverlayItem item = null;

        try {
            // Asks for the overlay of a single URL and takes the first entry of the result.
            item = (itemProducer != null ? itemProducer.getOverlayItems(new URL[] { url })[0] : null);
        } catch (Exception e) {
            // A failure is only logged as a warning. The item is still built, with a null overlay.
            SVNProfile.getQualifiedLogger(getClass().getName()).warning(e.getMessage());
        }

        return new ChangeListItem(url, (item != null ? item.getOverlay() : null));
    }

    protected void invokeCommit(VCSProfile profile, CommandState commandState, Map settings, IndeterminateProgressMonitor progress) throws Exception {
        // A missing comment becomes an empty string, and a missing keep-locks setting becomes
        // false.
        String message = getComments(settings);
        boolean keepLocks = getKeepLocks(settings);
        URL[] files = VCSFileSystemUtils.coalesceURLs(VCSModelUtils.convertNodesToURLs(commandState.getLocatables()));
        SVNRepositoryInfo repositoryInfo = SVNUtil.getFirstAssociatedRepository(files);
        //check server version 
        int serverCheckUpdateStatus = checkUpdate(repositoryInfo, files);
        if (serverCheckUpdateStatus == UPDATE_CONFLICT){
            MessageDialog.information(Ide.getMainWindow(), _res.getString("ACTION_COMMIT_INTERRUPTED_CONFLICT_MESSAGE") , _res.getString("ACTION_COMMIT_INTERRUPTED_CONFLICT_TITLE"), null);
            return;
        }

        try {
            ISVNClientAdapter client = SVNUtil.getIDEClientAdapter();

            if (progress != null) {
                // Only the dialog path hands the progress monitor to the operation logger.
                SVNOperationLogger.getInstance().beginOperation(client, repositoryInfo, progress);
            } else {
                SVNOperationLogger.getInstance().beginOperation(client, repositoryInfo);
            }

            // Added ancestor folders are committed before the files themselves, each in its own
            // non-recursive commit.
            commitParents(profile, client, files, message, keepLocks);
            XVCSCommandState xcs = (XVCSCommandState) commandState;
            ALMCommitContext context = xcs.getALMCommitContext();
            NotifyListenerAdapter nla = null;

            if ((context != null) && context.canCommitToALM()) {
                // The working-copy access object is reused for every notification, and it is
                // opened and closed around each lookup.
                final SVNWCAccess wcAccess = SVNWCAccess.newInstance(null);
                nla =
                        new NotifyListenerAdapter() {
                            public void onNotify(File file, SVNNodeKind kind) {
                                // Only file notifications are recorded; directory notifications
                                // are ignored.
                                if (kind.equals(SVNNodeKind.FILE)) {
                                    try {
                                        wcAccess.open(file.getParentFile(), false, 0);
                                        SVNEntry entry = wcAccess.retrieve(file.getParentFile()).getEntry(file.getName(), true);

                                        // A file with no entry in its parent's administrative area
                                        // contributes no ALM path.
                                        if (entry == null) {
                                            return;
                                        }

                                        String rootURL = entry.getRepositoryRootURL().toString();
                                        String entryURL = entry.getSVNURL().toString();

                                        // Appending the slash makes the prefix strip yield a
                                        // relative path. For example, root ".../repo" and entry
                                        // ".../repo/trunk/A.java" give "trunk/A.java".
                                        if (!rootURL.endsWith("/")) {
                                            rootURL += '/';
                                        }

                                        if (entryURL.startsWith(rootURL)) {
                                            Collection<ALMCommitFile> files = xcs.getALMCommitFiles();

                                            // The collection of ALM files is created on the first
                                            // recorded file and stored in the command state.
                                            if (files == null) {
                                                files = new ArrayList<ALMCommitFile>();
                                                xcs.setALMCommitFiles(files);
                                            }

                                            files.add(new ALMCommitFile(entryURL.substring(rootURL.length()), null));
                                        }
                                    } catch (SVNException e) {
                                        FeedbackManager.reportException(e);
                                    } finally {
                                        try {
                                            wcAccess.close();
                                        } catch (SVNException e) {
                                        }
                                    }
                                }
                            }
                        };
                // The listener is attached before the commit so that it receives notifications for
                // every file the commit sends.
                client.addNotifyListener(nla);
            }

            // This commit is recursive and covers the coalesced operand URLs. The revision number
            // it returns is stamped on the collected ALM files and on the context.
            long rev = client.commit(SVNUtil.toFiles(files), message, true, keepLocks);

            if (nla != null) {
                client.removeNotifyListener(nla);
            }

            if ((context != null) && context.canCommitToALM()) {
                String rstring = String.valueOf(rev);
                Collection<ALMCommitFile> almFiles = xcs.getALMCommitFiles();

                if (almFiles != null) {
                    for (ALMCommitFile f : almFiles) {
                        f.setRevision(rstring);
                    }
                }

                context.setVCSRevisionName(rstring);
            }

            // The committed URLs are reported as processed only after the commit succeeds.
            getProcessedUrlsNotifier(commandState).addAll(Arrays.asList(files));
        } finally {
            // The logger operation ends and the recursive flag is set even when the commit throws.
            SVNOperationLogger.getInstance().endOperation();
            commandState.setProperty("oracle.jdeveloper.subversion.RECURSIVE", Boolean.TRUE);
        }
    }

    @Override
    protected void postInvoke(VCSProfile profile, CommandState commandState) throws Exception {
        super.postInvoke(profile, commandState);
        // Runs after the base post-invoke work and passes the command state, which holds the ALM
        // files and the revision, to the ALM commit worker.
        ALMCommitManager.getALMCommitManager().executeCommitWorker((XVCSCommandState) commandState);
    }
    
    /**
     * Check version of server files and offer to update outdated local files.
     * 
     * @param info repository of the files
     * @param urls files to check
     * @return one of the UPDATE_* constants
     * @throws SVNClientException
     * @throws Exception
     */
    protected int checkUpdate (SVNRepositoryInfo info, URL[] urls) throws SVNClientException, Exception {
        // doCheckUpdate fills this list with the files whose repository revision is newer than
        // their working-copy revision.
        List<File> updatedFiles = new ArrayList<File>();
        if (doCheckUpdate(info, urls, updatedFiles)) {
            // If the user declines the update, the result is UPDATE_NOT_NEEDED and the commit goes
            // ahead.
            if (MessageDialog.confirm(Ide.getMainWindow(), _res.getString("ACTION_COMMIT_NEED_UPDATE_MESSAGE") , _res.getString("ACTION_COMMIT_NEED_UPDATE_TITLE"), null)) {
                return doUpdate(info, updatedFiles);
            }
        }
        return UPDATE_NOT_NEEDED;
    }
    
    private boolean doCheckUpdate(SVNRepositoryInfo info, URL[] urls, List<File> updatedFiles) throws SVNClientException {
        boolean updateNeeded = false;
        try {
            ISVNClientAdapter client = SVNUtil.getIDEClientAdapter();
            SVNOperationLogger.getInstance().beginOperation(client, info);
            File[] files = SVNUtil.toFiles(urls);
            for (int i = 0; i < files.length; i++) {
                // A file whose repository text status is NONE is skipped, and the files after it
                // are still checked.
                if (!client.getSingleStatus(files[i]).getRepositoryTextStatus().equals(SVNStatusKind.NONE)) {
                    // Compares the last changed revision the client reports for the file with the
                    // working-copy revision. For example, 12 against 10 marks the file for update,
                    // while 10 against 10 does not.
                    Long currentRevision = client.getInfo(files[i]).getLastChangedRevision().getNumber();
                    Long oldRevision =  client.getInfoFromWorkingCopy(files[i]).getRevision().getNumber();                    
                    if (currentRevision > oldRevision) {
                        updateNeeded = true;
                        updatedFiles.add(files[i]);
                    }
                } else {
                    continue;
                }
            }
        } finally {
            SVNOperationLogger.getInstance().endOperation();
        }
        return updateNeeded;
    }
    
    private int doUpdate(SVNRepositoryInfo info, List<File> updatedFiles) throws Exception {
        // Only the outdated files are updated, recursively, to HEAD.
        File[] files = updatedFiles.toArray(new File[] {});
        try {
            ISVNClientAdapter client = SVNUtil.getIDEClientAdapter();
            SVNOperationLogger.getInstance().beginOperation(client, info);
            client.update(files, SVNRevision.HEAD, true, true);
            ISVNStatus[] status = client.getStatus(files);
            // The first update that leaves a text or property conflict returns UPDATE_CONFLICT at
            // once.
            for (int i = 0; i < status.length; i++) {
                if (status[i].getTextStatus().equals(SVNStatusKind.CONFLICTED) || status[i].getPropStatus().equals(SVNStatusKind.CONFLICTED)) {
                    return UPDATE_CONFLICT;
                }
            }
        } catch (Exception e) {
            return UPDATE_FAILED;
        } finally {
            SVNOperationLogger.getInstance().endOperation();
        }
        return UPDATE_SUCCESSFUL;
    }

    private boolean getKeepLocks(Map settings) {
        // Reads the keep-locks option from the dialog settings.
        Boolean mode = (Boolean) settings.get("oracle.jdeveloper.subversion.KEEP_LOCKS"); //$NON-NLS-1$

        if (mode != null) {
            return mode.booleanValue();
        }

        return false;
    }

    private String getComments(Map settings) {
        String comments = (String) settings.get("setting_comments");
        return (comments != null ? comments : ""); //$NON-NLS-1$
    }

    private void commitParents(VCSProfile profile, ISVNClientAdapter client, URL[] files, String comment, boolean keepLocks) throws Exception {
        URL parent = null;

        for (int i = 0; i < files.length; i++) {
            // A URL with no parent is skipped. Files that share a parent cause that parent to be
            // checked once per file.
            if ((parent = URLFileSystem.getParent(files[i])) != null) {
                commitParent(profile, client, parent, comment, keepLocks);
            }
        }
    }

    private void commitParent(VCSProfile profile, ISVNClientAdapter client, URL parent, String comment, boolean keepLocks) throws Exception {
        // Only an ancestor whose cached status passes the ADDED filter is committed. The recursion
        // stops at the first ancestor that does not pass.
        if (profile.getStatusFilter("oracle.jdeveloper.subversion.filter.status.ADDED")
                .accept(profile.getStatusCache().get(parent))) {
            URL next = URLFileSystem.getParent(parent);

            if (next != null) {
                // Recursing before committing commits higher folders first. For a file in new
                // folders a/b under an existing root, a is committed, then b.
                commitParent(profile, client, next, comment, keepLocks);
            }
            client.commit(new File[] { SVNUtil.toFile(parent) }, comment, false, keepLocks);
            // Clears the cached status of the committed folder so that the cache does not keep
            // reporting it as added.
            profile.getStatusCache().clear(parent);
        }
    }
}
