/*
 * Runs a Subversion update over the working-copy locations behind the selected items, either
 * interactively with a cancellable progress dialog or silently. Both paths convert the selection
 * to URLs, coalesce them, open a logging operation on the first associated repository, update each
 * URL in turn, and record it in the processed-URL collection. They then fire a file-structure
 * change for all targets. The logger is ended in a finally block, so begin and end stay paired
 * even when an update throws.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Locatable;
import oracle.javatools.dialogs.progress.DeterminateProgressMonitor;
import oracle.jdeveloper.vcs.generic.CommandState;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;
import oracle.jdeveloper.vcs.util.VCSFileSystemUtils;
import oracle.jdeveloper.vcs.util.VCSModelUtils;
import oracle.jdevimpl.vcs.svn.SVNOperationLogger;
import oracle.jdevimpl.vcs.svn.model.SVNRepositoryInfo;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;
import oracle.jdevimpl.vcs.svn.op.ui.UpdateCustomizer;
import oracle.jdevimpl.vcs.svn.util.SVNUtil;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.SVNRevision;

public class DMSVNOperationUpdate  extends AbstractSVNOperation{
    public DMSVNOperationUpdate(String string) {
        super(string);
    }

    /**
     * Seeds the options dialog with defaults: head revision, externals included, depth 3 and no
     * forced update. invokeCommandImpl reads these same four keys back and unboxes them, so a
     * missing Boolean or Integer value would throw NullPointerException there.
     */
    protected VCSOptionsCustomizer createOptionsCustomizer() {

        VCSOptionsCustomizer vco = new UpdateCustomizer();
        Map opts = new HashMap(7);
        opts.put("oracle.jdeveloper.subversion.REVISION", SVNRevision.HEAD);
        opts.put("oracle.jdeveloper.subversion.IGNORE_EXTERNALS", Boolean.FALSE);
        opts.put("oracle.jdeveloper.subversion.DEPTH", 3);
        opts.put("oracle.jdeveloper.subversion.FORCE_UPDATE", Boolean.FALSE);
        vco.setOptions(opts);

        return vco;
    }

    protected String getProgressTitle() {
        return this._res.getString("ACTION_UPDATE_PROGRESS_TITLE");
    }

    protected String getProgressMessage() {
        return this._res.getString("ACTION_UPDATE_PROGRESS_MESSAGE");
    }

    /**
     * Returns true whether or not anything was selected; a null or empty selection skips all work
     * and opens no progress dialog.
     */
    protected boolean invokeCommandImpl(VCSProfile vCSProfile, CommandState commandState,
                                        Component uiContext, Map options) throws Exception {


        Locatable[] selection = commandState.getLocatables();
        if (selection != null && selection.length != 0) {
            DeterminateProgressMonitor progressMonitor =
                new DeterminateProgressMonitor(uiContext, this.getProgressTitle(), this.getProgressMessage(),
                                               "", 0, -1);
            // Cancellable so the user can stop between files, and closed automatically when
            // finish() runs in the finally block.
            progressMonitor.setCancellable(true);
            progressMonitor.setCloseOnFinish(true);

            SVNRevision revision = (SVNRevision)options.get("oracle.jdeveloper.subversion.REVISION");
            boolean ignoreExternals =
                    (Boolean)options.get("oracle.jdeveloper.subversion.IGNORE_EXTERNALS");
            boolean forceUpdate = (Boolean)options.get("oracle.jdeveloper.subversion.FORCE_UPDATE");

            int depth = (Integer)options.get("oracle.jdeveloper.subversion.DEPTH");
            // Coalescing through VCSFileSystemUtils produces the target list, and each resulting
            // URL gets its own client update call.
            URL[] urls = this.sortForRecursive(VCSModelUtils.convertNodesToURLs(selection));

            SVNRepositoryInfo repositoryInfo = SVNUtil.getFirstAssociatedRepository(urls);
            try {
                ISVNClientAdapter client = SVNUtil.getIDEClientAdapter();
                SVNOperationLogger.getInstance().beginOperation(client, repositoryInfo);

                // One step per URL plus one. Progress follows the size of the processed
                // collection, so with three URLs and an initially empty collection it goes 1, 2, 3
                // out of 4.
                progressMonitor.setMaximum(urls.length + 1);
                progressMonitor.setProgress(0);
                Collection processedUrls = this.getProcessedUrlsNotifier(commandState);
                int i = 0;

                // Cancellation is checked only between files: an update already running completes,
                // and URLs not yet reached are skipped.
                while (i < urls.length && !progressMonitor.isCancelled()) {
                    client.update(new File[] { SVNUtil.toFile(urls[i]) }, revision, depth, false, ignoreExternals, forceUpdate);
                    processedUrls.add(urls[i]);
                    progressMonitor.setProgress(processedUrls.size());
                    i++;
                }

                // Also reached after a cancelled loop, and fires for every coalesced URL,
                // including ones that were not updated.
                this.postUpdate(urls);
            } finally {
                SVNOperationLogger.getInstance().endOperation();
                progressMonitor.finish();
            }
            return true;
        }
        return true;
    }

    @Override
    protected boolean invokeCommandSilentlyImpl(VCSProfile profile, CommandState commandState,
                                                Map options) throws Exception {
        Locatable[] selection = commandState.getLocatables();
        if (selection != null && selection.length != 0) {
            SVNRevision revision = SVNRevision.HEAD;
            boolean recursive = true;
            boolean ignoreExternals = true;
            URL[] urls = VCSModelUtils.convertNodesToURLs(commandState.getLocatables());
            // coalesce URLs if recursive
            URL[] upateTargets = recursive ? this.sortForRecursive(urls) : this.sortForNonRecursive(urls);
            SVNRepositoryInfo repositoryInfo = SVNUtil.getFirstAssociatedRepository(upateTargets);

            try {
                ISVNClientAdapter client = SVNUtil.getIDEClientAdapter();
                SVNOperationLogger.getInstance().beginOperation(client, repositoryInfo);
                Collection processedUrls = this.getProcessedUrlsNotifier(commandState);
                // No progress monitor and no cancellation check. If one target throws, the
                // remaining targets and postUpdate are skipped, but the finally block still ends
                // the logger.
                for (int i = 0; i < upateTargets.length; ++i) {
                    client.update(new File[]{SVNUtil.toFile(upateTargets[i])}, revision, recursive, ignoreExternals);
                    processedUrls.add(upateTargets[i]);
                }
                this.postUpdate(upateTargets);
            } finally {
                SVNOperationLogger.getInstance().endOperation();
            }
            return true;
        }
        return true;
    }

    /**
     * Protected hook run after an update pass; it passes the URLs to fireFileStructureChanged, and
     * subclasses can override it to add work.
     */
    protected void postUpdate(URL[] urls) {
        this.fireFileStructureChanged(urls);
    }

    private URL[] sortForRecursive(URL[] theUrls) {
        return VCSFileSystemUtils.coalesceURLs(theUrls);
    }

    private URL[] sortForNonRecursive(URL[] urls){
        return new URL[0];
    }


}
