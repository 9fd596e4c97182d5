/*
 * A singleton dockable window that lists the Subversion log of a merge source URL and merges its
 * changes into the working copy of the current design. setMergeUrl binds the window to that URL
 * and to the current design through init, which derives the repository root and both
 * repository-relative design paths before refresh() is called. Selected history rows are turned
 * into RevisionRange lists, and every merge action sets the helper's current design for the
 * duration of the call and clears it again in a finally block. The two renderers color rows red
 * when a change counts as a tree conflict, and whole-design merges are refused while the working
 * copy reports outgoing changes.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.DeletedFile;
import oracle.dbtools.crest.fcp.vcs.MergeConflict;
import oracle.dbtools.crest.fcp.vcs.MergeConflictsDialog;
import oracle.dbtools.crest.fcp.vcs.RevisionRange;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VCSHistoryWindow;
import oracle.dbtools.crest.fcp.vcs.VCSTextCompareFrame;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNHistoryWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNStorableObjectStatus;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.metadata.XMLFromMapTransformer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.compare.xmlmeta.XMLMetadataComparator;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;
import oracle.ide.layout.ViewId;

import org.tigris.subversion.svnclientadapter.ISVNInfo;
import org.tigris.subversion.svnclientadapter.ISVNLogMessage;
import org.tigris.subversion.svnclientadapter.ISVNLogMessageChangePath;
import org.tigris.subversion.svnclientadapter.ISVNStatus;
import org.tigris.subversion.svnclientadapter.SVNStatusKind;
import org.tigris.subversion.svnclientadapter.SVNUrl;

public class SVNMergeWindow extends SVNHistoryWindow {
	public static final String WINDOW_ID = "SVNMergeWindow";
	public static final ViewId VIEW_ID = new ViewId("EXTDockable", WINDOW_ID);

	private static final String TEST_MERGE = Messages.getString("SVNMergeWindow.TestMerge");

	private final static Logger LOGGER = new Logger(SVNMergeWindow.class);

	/**
	 * Created eagerly; the constructor is protected, so getInstance is the way other code reaches
	 * the shared window.
	 */
	private final static SVNMergeWindow INSTANCE = new SVNMergeWindow();

	/**
	 * Source of the merge; null until setMergeUrl runs and reset to null by clear, and
	 * getLogMessages returns null while it is unset.
	 */
	protected SVNUrl mergeUrl;
	protected String mergeSvnDesignPath;

	/**
	 * Multiple-interval selection on the history table lets the user pick several separate blocks
	 * of revisions, each of which becomes its own RevisionRange.
	 */
	protected SVNMergeWindow() {
		historyTable.setDefaultRenderer(Object.class,
				new ConflictedRevisionCellRenderer());
		changedObjectsTable.setDefaultRenderer(Object.class,
				new ConflictedFileCellRenderer());
		historyTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
	}

	public static oracle.dbtools.crest.fcp.vcs.svn.commands.SVNMergeWindow getInstance() {
		return INSTANCE;
	}

	protected void addToolbarActions() {
		toolbar.add(new MergeReintegrateAction());
		toolbar.addSeparator();
	}

	public String getTitleName() {
		return Messages.getString("SVNMergeWindow.MergeDesign");
	}

	public Icon getTabIcon() {
		return (Icon) SVNMergeDesignCommand.getAction().getValue("SmallIcon");
	}

	/**
	 * Returns null rather than an empty list when no merge URL has been set; otherwise asks for
	 * the log of the whole merge URL.
	 */
	protected List<ISVNLogMessage> getLogMessages() {
		List<ISVNLogMessage> logMessages = null;
		if (mergeUrl != null) {
			logMessages = getLogMessages(mergeUrl.toString(), null, null, true,
					false);
		}
		return logMessages;
	}

	protected void installPopupMenus() {
		installPopupMenu(historyTable, new MergeRevisionAction(), new TestMergeRevisionAction());
		installPopupMenu(changedObjectsTable,
				new ComparePreviousAction(Messages
						.getString("SVNMergeWindow.ComparePrevious")),
				new ComparePreviousAsTextAction(Messages
						.getString("SVNMergeWindow.ComparePreviousAsText")),
				new CompareAndMergeAction(), new CompareAndMergeAsTextAction(),
				new MergeAction(),
				new TestMergeAction(),
				new DeleteLocalFolderAction(),
				new DeleteLocalFilesAction(),
				new CopyAction(),
				new MarkAsMergedAction(),
				SVNViewPropertiesCommand.getAction());
	}

	/**
	 * Added objects have nothing in the working copy to read yet, so the inherited lookup is
	 * skipped for them and the property is read from the object's repository URL at the given
	 * revision; the same fallback runs when the inherited lookup gives an empty result.
	 */
	protected String readPropertyName(File file,
			SVNStorableObjectStatus svnStorableObjectStatus, Long revision) {
		String propertyName = null;
		if (!svnStorableObjectStatus.isAdded()) {
			propertyName = super.readPropertyName(file,
					svnStorableObjectStatus, revision);
		}
		if (!StringUtilities.isNotEmpty(propertyName)) {
			try {
				propertyName = SVN_CLIENT_HELPER.doGetProperty(new SVNUrl(
						svnStorableObjectStatus.getURL()),
						5,
						revision);
			} catch (MalformedURLException e1) {
				LOGGER.error(e1);
			}
		}
		return propertyName;
	}

	/**
	 * Order matters: the working-copy info supplies repositoryUrl, and mergeSvnDesignPath can only
	 * be derived after repositoryUrl is set.
	 */
	protected void init(SVNUrl mergeUrl, Design design) {
		this.mergeUrl = mergeUrl;
		this.design = design;
		ISVNInfo info = SVN_CLIENT_HELPER.doInfo(new File(design.getDesignPath()));
		repositoryUrl = info.getRepository().toString();
		svnDesignPath = resolveSvnDesignPath(info);
		mergeSvnDesignPath = mergeUrl.toString().replaceAll(repositoryUrl, "");
		updateDesignLabel(design);
	}

	/**
	 * Reads the design path from the application's current design, not from this.design, so the
	 * two are expected to be the same.
	 */
	protected Long findLastMergedRevision() {
		File file = new File(ApplicationView.getInstance().getCurrentDesign()
				.getDesignPath());
		Long revision = SVN_CLIENT_HELPER.getLastMergedRevision(file, null,
				mergeUrl.toString());
		return revision;
	}

	/**
	 * Takes the revision of the first log message returned for the design folder; an empty result
	 * makes get(0) throw.
	 */
	protected Long findLastCopiedRevision() {
		File file = new File(ApplicationView.getInstance().getCurrentDesign()
				.getDesignPath());
		List<ISVNLogMessage> msgs = SVN_CLIENT_HELPER.doGetLogMessages(file,
				null, null, true, false, 1);
		return msgs.get(0).getRevision().getNumber();
	}

	/**
	 * A change path under the design's own repository path loses that prefix, otherwise the
	 * merge-side prefix is removed; the remainder is appended to the local design path, e.g.
	 * "/branches/b/design/rel/x.xml" with mergeSvnDesignPath "/branches/b/design" maps to
	 * designPath + "/rel/x.xml".
	 */
	protected File resolveLocalFile(ISVNLogMessageChangePath changedPath) {
		File lf = null;
		String path = changedPath.getPath();
		int i = path.indexOf(svnDesignPath);
		if (i > -1) {
			path = path.replace(svnDesignPath, "");
		} else {
			path = path.replace(mergeSvnDesignPath, "");
		}
		lf = new File(design.getDesignPath()+ path);
		return lf;
	}
	
	/**
	 * Dropping mergeUrl makes later log loading return null until a new URL is set.
	 */
	public void clear() {
		super.clear();
		mergeUrl = null;
	}
	
	/**
	 * Only the window bound to the design being closed is cleared.
	 */
	public void clearForDesign(Design design) {
		if (design.equals(this.design)) {
			clear();
		}
	}

	/**
	 * Binds to the current design first so that refresh works with the new paths.
	 */
	public void setMergeUrl(SVNUrl mergeUrl) {
		init(mergeUrl, ApplicationView.getInstance().getCurrentDesign());
		fileLabel.setText(mergeUrl.toString());
		refresh();
	}

	/**
	 * With all set, or with nothing selected, every row of the changed-objects table is taken;
	 * otherwise only the selected rows.
	 */
	private List<VersioningTreeNode> collectNodesForMerging(boolean all) {
		List<VersioningTreeNode> nodes = new ArrayList<VersioningTreeNode>();
		if (all || changedObjectsTable.getSelectedRowCount() == 0) {
			for (int i = 0; i < changedObjectsTable.getRowCount(); i++) {
				createAndAddNodeForMerging(i, nodes, all);
			}
		} else {
			for (int i : changedObjectsTable.getSelectedRows()) {
				createAndAddNodeForMerging(i, nodes, all);
			}
		}
		return nodes;
	}

	/**
	 * The row index is used directly as the model index. Added objects are kept only when all is
	 * true, so per-file merges skip them.
	 */
	private void createAndAddNodeForMerging(int i,
			List<VersioningTreeNode> nodes, boolean all) {
		SVNStorableObjectStatus status = (SVNStorableObjectStatus) changedObjectsTableModel
				.getChangedObjects().get(i);
		if (all
				|| !status.isAdded()) {
			nodes.add(new VersioningTreeNode(status));
		}
	}

	/**
	 * Each conflict removes at most the first node with an equal status; the break after remove
	 * avoids continuing an iteration over a list that has just been modified.
	 */
	private void removeMergeConflicts(List<VersioningTreeNode> nodes,
			List<MergeConflict> mergeConflicts) {
		if (mergeConflicts.isEmpty() || nodes.isEmpty()) {
			return;
		}
		for (MergeConflict mergeConflict : mergeConflicts) {
			StorableObjectStatus soStatus = mergeConflict
					.getStorableObjectStatus();
			for (VersioningTreeNode versioningTreeNode : nodes) {
				if (versioningTreeNode.getStorableObjectStatus().equals(
						soStatus)) {
					nodes.remove(versioningTreeNode);
					break;
				}
			}
		}
	}

	/**
	 * Merges each selected changed object separately, from its own repository URL into its own
	 * local file, for the revision ranges selected in the history table.
	 */
	private class MergeAction extends MergeRevisionAction {

		protected MergeAction() {
			super();
		}

		protected MergeAction(String name) {
			super(name);
		}
		
		@Override
		public void update() {
			// Enabled only while every selected row lies under the merge path and none is an added
			// object.
			setEnabled(mergeEnabled());
		}

		@Override
		protected void merge(List<RevisionRange> collectSelectedRevisionRanges) {
			List<MergeConflict> mergeConflicts = new ArrayList<MergeConflict>();
			List<VersioningTreeNode> nodes = collectNodesForMerging(false);
			List<VersioningTreeNode> mergedObjects = new ArrayList<VersioningTreeNode>();
			// The helper's current design is set for the whole loop and cleared in the finally
			// block even when a merge throws.
			SVN_CLIENT_HELPER.setCurrentDesign(design);
			try {
			for (VersioningTreeNode versioningTreeNode : nodes) {
				try {
					SVNStorableObjectStatus status = (SVNStorableObjectStatus) versioningTreeNode
							.getStorableObjectStatus();
					// A malformed URL is logged and only that object is skipped; the others are
					// still merged.
					SVNUrl url = new SVNUrl(status.getURL());
					List<MergeConflict> mcs = SVN_CLIENT_HELPER.doMerge(url,
							status.getFilePath(),
							collectSelectedRevisionRanges, false, dryRun);
					mergedObjects.addAll(SVN_CLIENT_HELPER.getLastMergedObjects());
					mergeConflicts.addAll(mcs);
				} catch (MalformedURLException e1) {
					LOGGER.error(e1);
				}
			}
			// In a dry run the conflict dialog and the tree refresh are skipped.
			if (!dryRun) {
				MergeConflictsDialog.getInstance().processConflicts(design,
						mergeConflicts, nodes, false);
				VersioningTreeNode.refresh(mergedObjects, false, true);
			}
			}
			finally {
				SVN_CLIENT_HELPER.setCurrentDesign(null);
			}
		}

	}

	/**
	 * Same per-file merge run as a dry run; its update does nothing, so its enabled state is not
	 * tied to mergeEnabled.
	 */
	private class TestMergeAction extends MergeAction {

		protected TestMergeAction() {
			super(TEST_MERGE);
			dryRun = true;
		}
		
		@Override
		public void update() {
		}
	}
	
	/**
	 * History-table action that merges the selected revision ranges into the whole design folder
	 * in one call.
	 */
	private class MergeRevisionAction extends UpdateableAction {
		
		/**
		 * Set to true only by the constructors of the two test subclasses.
		 */
		protected boolean dryRun;

		protected MergeRevisionAction() {
			this(Messages.getString("SVNMergeWindow.Merge"));
		}
		
		protected MergeRevisionAction(String text) {
			super(text);
		}

		@Override
		public void update() {
			// The label switches to the conflict text as soon as any selected range touches an
			// object that containsTreeConflict flags.
			if (containsTreeConflicts()) {
				putValue(NAME, Messages.getString("SVNMergeWindow.MergeConflict"));
			}
			else {
				putValue(NAME, Messages.getString("SVNMergeWindow.Merge"));
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Nothing happens with no revision selected, and the merge is refused with a warning
			// while the working copy has outgoing changes.
			List<RevisionRange> collectSelectedRevisionRanges = collectSelectedRevisionRanges();
			if (!collectSelectedRevisionRanges.isEmpty()) {
				if (hasOutgoingChanges()) {
					MessageDialogs.showWarningMessage(Messages
							.getString("SVNMergeWindow.OutgoingChangesFound"));
				}
				else {
					merge(collectSelectedRevisionRanges);
				}
			}
		}

		protected void merge(List<RevisionRange> collectSelectedRevisionRanges) {
			SVN_CLIENT_HELPER.setCurrentDesign(design);
			try {
			// All rows, including added objects, are passed on to the conflict dialog as the nodes
			// of this merge.
			List<VersioningTreeNode> nodes = collectNodesForMerging(true);
			List<MergeConflict> mergeConflicts = SVN_CLIENT_HELPER.doMerge(
					mergeUrl, new File(design.getDesignPath()),
					collectSelectedRevisionRanges, false, dryRun);
			List<VersioningTreeNode> mergedObjects = new ArrayList<VersioningTreeNode>();
			mergedObjects.addAll(SVN_CLIENT_HELPER.getLastMergedObjects());
			if (!dryRun) {
				// After a real merge the last merged revision is read back from the repository so
				// later views use the new value.
				lastMergedRevision = findLastMergedRevision();
				MergeConflictsDialog.getInstance().processConflicts(
						design, mergeConflicts, nodes, false);
				VersioningTreeNode.refresh(mergedObjects, false, true);
			}
			}
			finally {
				SVN_CLIENT_HELPER.setCurrentDesign(null);
			}
		}
		
	}
	
	private class TestMergeRevisionAction extends MergeRevisionAction {
		
		private TestMergeRevisionAction() {
			super(TEST_MERGE);
			dryRun = true;
		}
		
		@Override
		public void update() {
		}
	}

	/**
	 * Shows the merge-source version of an object next to the design's own repository version; a
	 * saved result is written to the local file, the object is reloaded, and the merge is then
	 * recorded with the same doMerge call and flags that MarkAsMergedAction uses.
	 */
	private class CompareAndMergeAction extends ComparePreviousAction {
		
		protected File localFile;

		protected CompareAndMergeAction() {
			super(Messages.getString("SVNMergeWindow.CompareAndMerge"));
		}
		
		@Override
		public void update() {
			super.update();
			setEnabled(mergeEnabled());
		}
		
		@Override
		protected void init() {
			super.init();
			localFile = new File(url.replace(repositoryUrl, "").replace(mergeSvnDesignPath, design.getDesignPath()));
		}
		
		protected InputStream getRightText() {
			// The right side is the same relative path under the design's own repository path
			// instead of the merge path.
			return getRevision(url.replace(mergeSvnDesignPath, svnDesignPath), null);
		}
		
		protected void compare(InputStream xmlStreamBefore, String nameBefore,
				InputStream xmlStreamAfter, String nameAfter) {
			StorageDesign leftDesign = null;
			StorableObjectStatus status = getSelectedStorableObjectStatus();
            if (status != null) {
            	leftDesign = getVCSClientHelper().findStorageDesign(design, status.getStorableObjectID());
            }
			XMLMetadataComparator comparator = new XMLMetadataComparator(
					design, leftDesign, xmlStreamBefore,  nameBefore,
					xmlStreamAfter, nameAfter, true);
			@SuppressWarnings("unchecked")
			Map<String, Object> compareResultMap = (Map<String, Object>) comparator
					.showModal();
			// A null result map or no selected status leaves the local file untouched and records
			// no merge.
			if (compareResultMap != null && status != null) {
				StorableObject storableObject = status.getStorableObject();
				// The file is written before the object is reloaded from it, and the merge is
				// recorded only after both steps.
				XMLFromMapTransformer.transformMapToXMLFile(compareResultMap,
						localFile.getPath(), design.isCompressedDesign());
				if (storableObject != null) {
					DataModelerAddin.getVCSClientHelper().reloadStorableObject(
							storableObject, localFile,
							status.getDesignPart());
				}
				try {
					SVNUrl url = new SVNUrl(status.getURL());
					SVN_CLIENT_HELPER.doMerge(url,
							status.getFilePath(),
							collectSelectedRevisionRanges(), true, false);
				} catch (MalformedURLException e) {
					LOGGER.error(e);
				}
			}
		}
		
	}
	
	/**
	 * Text variant: the right side is the local file itself, and the merge is recorded in
	 * afterSave, so only when the user saves in the compare frame.
	 */
	private class CompareAndMergeAsTextAction extends ComparePreviousAsTextAction {
		
		protected File localFile;
		
		public CompareAndMergeAsTextAction() {
			super(Messages.getString("SVNMergeWindow.CompareAndMergeAsText"));
		}
		
		@Override
		public void update() {
			super.update();
			setEnabled(mergeEnabled());
		}
		
		@Override
		protected void init() {
			super.init();
			localFile = new File(url.replace(repositoryUrl, "").replace(mergeSvnDesignPath, design.getDesignPath()));
		}
		
		@Override
		protected InputStream getRightText() {
			return getRevision(localFile, null);
		}
		
		@Override
		protected void compare(InputStream leftText, String leftTitle, InputStream rightText, String rightTitle) {
			final StorableObjectStatus status = getSelectedStorableObjectStatus();
			new VCSTextCompareFrame(Ide.getMainWindow(),
					localFile, leftText, leftTitle, rightText, rightTitle, true, false, status) {
				
				@Override
				public void afterSave() {
					super.afterSave();
					try {
			    		SVNUrl url = new SVNUrl(status.getURL());
			    		SVN_CLIENT_HELPER.doMerge(url,
								status.getFilePath(),
								collectSelectedRevisionRanges(), true, false);
					}
			    	catch (MalformedURLException e) {
			    		LOGGER.error(e);
			    	}
				}
				
			}.showModal();
		}
		
	}
	
	/**
	 * Reintegrates the whole merge URL into the design folder after the outgoing-changes check and
	 * a yes/no confirmation; conflicts are gathered in the list handed to the helper, and the
	 * dialog and refresh run only when the helper returns true.
	 */
	private class MergeReintegrateAction extends AbstractAction  {
		
		protected MergeReintegrateAction() {
			super(Messages.getString("SVNMergeWindow.MergeReintegrate"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if (hasOutgoingChanges()) {
				MessageDialogs.showWarningMessage(Messages
						.getString("SVNMergeWindow.OutgoingChangesFound"));
				return;
			}
			else if (JOptionPane.showConfirmDialog(Ide.getMainWindow(),
					Messages.getString("SVNMergeWindow.MergeReintegrateQuestion"),
					Messages.getString("SVNMergeWindow.MergeReintegrate"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			List<MergeConflict> mergeConflicts = new ArrayList<MergeConflict>();
			SVN_CLIENT_HELPER.setCurrentDesign(design);
			try {
				if (SVN_CLIENT_HELPER.doMergeReintegrate(mergeUrl, new File(
						design.getDesignPath()), mergeConflicts)) {
					List<VersioningTreeNode> mergedObjects = SVN_CLIENT_HELPER
							.getLastMergedObjects();
					MergeConflictsDialog.getInstance().processConflicts(
							design, mergeConflicts, mergedObjects,
							false);
					VersioningTreeNode.refresh(mergedObjects, false, true);
				}
			} finally {
				SVN_CLIENT_HELPER.setCurrentDesign(null);
			}
		}
		
	}
	
	/**
	 * Base action for removing local paths: collectFiles gathers them, the helper removes them,
	 * then refresh and commit decide follow-up steps; a commit is followed by an update of the
	 * design folder.
	 */
	private class DeleteLocalFolderAction extends UpdateableAction {
		
		protected DeleteLocalFolderAction(String name) {
			super(name);
		}
		
		protected DeleteLocalFolderAction() {
			super(Messages.getString("SVNMergeWindow.DeleteLocalFolder"));
		}
		
		@Override
		public void update() {
			// Always enabled, whatever is selected.
			setEnabled(true);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			List<StorableObjectStatus> selection = getSelectedStorableObjectsStatuses();
			List<File> files = new ArrayList<File>();
			List<StorableObject> objects = new ArrayList<StorableObject>();
			for (StorableObjectStatus status: selection) {
				collectFiles(status, files);
			}
			// With nothing collected no remove, commit or update is run.
			if (files.isEmpty()) {
                return;
            }
			File[] filesArray = files.toArray(new File[files.size()]);
			SVN_CLIENT_HELPER.doRemove(filesArray);
			refresh(filesArray);
			if (commit()) {
				SVN_CLIENT_HELPER.doCommit(filesArray, Messages.getString("SVNMergeWindow.DeleteLocalCommitMessage"), false, false);
				SVN_CLIENT_HELPER.doUpdate(new File[] {new File(design.getDesignPath())}, true);
			}
			
		}

		/**
		 * Does nothing here; the files subclass refreshes the tree nodes.
		 */
		protected void refresh(File[] filesArray) {
		}

		/**
		 * The folder variant commits without asking.
		 */
		protected boolean commit() {
			return true;
		}

		protected void collectFiles(StorableObjectStatus status, List<File> files) {
			files.add(status.getFilePath());
		}
		
	}
	
	/**
	 * Removes only files: for a folder its direct files are taken, each removal is recorded in the
	 * design-level settings, tree nodes are refreshed, and the user is asked before committing.
	 */
	private class DeleteLocalFilesAction extends DeleteLocalFolderAction {
		
		private DeleteLocalFilesAction() {
			super(Messages.getString("SVNMergeWindow.DeleteLocalFiles"));
		}
		
		@Override
		protected void refresh(File[] filesArray) {
			List<VersioningTreeNode> nodes = new ArrayList<VersioningTreeNode>();
			for (File file: filesArray) {
				// Each removed file gets a new status built with the text "D" so the tree shows it
				// through VersioningTreeNode.refresh.
				SVNStorableObjectStatus status = 
						new SVNStorableObjectStatus(design, file, "D", null, null);
				nodes.add(new VersioningTreeNode(status));
			}
			VersioningTreeNode.refresh(nodes, false, true);
		}

		@Override
		protected boolean commit() {
			// Commits only when the user answers yes; closing the dialog counts as no.
			return JOptionPane.showConfirmDialog(Ide.getMainWindow(),
					Messages.getString("SVNMergeWindow.DeleteLocalFilesCommitDialogText"),
					Messages.getString("SVNMergeWindow.DeleteLocalCommitDialogTitle"), 
					JOptionPane.YES_OPTION, 
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
		}

		@Override
		protected void collectFiles(StorableObjectStatus status, List<File> files) {
			// The deleted-files list from the settings is extended in place and persisted by
			// saveDesignLevelSettings below.
			List<DeletedFile> deletedFiles = design.getDLSettings()
					.getDeletedFiles();
			File[] fs = null;
			// For a folder only its direct files are taken, not subfolders. listFiles returns null
			// for an unreadable path, which is treated as having no files.
			if (status.getFilePath().isFile()) {
				fs = new File[] {status.getFilePath()};
			}
			else {
				fs = status.getFilePath().listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						return pathname.isFile();
					}
					
				});
			}
			if (fs == null) {
				fs = new File[0];
			}
			// For each file the repository URL and working revision are read before removal and
			// stored with it in a DeletedFile entry.
			for (File file: fs) {
				ISVNInfo info = SVN_CLIENT_HELPER.doInfo(file);
				String svnUrl = info.getUrlString();
				Long revision = info.getRevision().getNumber();
				files.add(file);
				deletedFiles.add(new DeletedFile(file, svnUrl, revision));
			}
			// Runs for every selected status, even when no files were found.
			design.saveDesignLevelSettings();
		}
		
	}

	
	/**
	 * For each selected object builds a single-revision range at the object's own revision that
	 * holds only that object and calls doMerge for it with its fourth argument set to true;
	 * objects with malformed URLs are skipped silently.
	 */
	private class MarkAsMergedAction extends UpdateableAction {
		
		private MarkAsMergedAction() {
			super("Mark local as Merged");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			List<StorableObjectStatus> selection = getSelectedStorableObjectsStatuses();
			for (StorableObjectStatus status: selection) {
				Long lastCopiedRevision = getRevisionToCopy(status);
				try {
					List<RevisionRange> revisionRanges = new ArrayList<RevisionRange>();
					Set<StorableObjectStatus> changedObjects = new HashSet<StorableObjectStatus>();
					changedObjects.add(status);
					revisionRanges.add(new RevisionRange(lastCopiedRevision, lastCopiedRevision, changedObjects));
					getVCSClientHelper().doMerge(new SVNUrl(status.getURL()), status.getFilePath(), revisionRanges, true, false);
				} catch (MalformedURLException e1) {
					continue;
				}
			}
		}

		/**
		 * Hook for the revision used as both ends of the range; here the status's own revision.
		 */
		protected Long getRevisionToCopy(StorableObjectStatus status) {
			return status.getRevision();
		}

		@Override
		public void update() {
		}
		
	}
	
	/**
	 * True for an empty selection; column 1 of each row holds its status, and any row outside the
	 * merge path or marked added disables merging.
	 */
	private boolean mergeEnabled() {
		for (int i: changedObjectsTable.getSelectedRows()) {
			StorableObjectStatus s = (StorableObjectStatus) changedObjectsTableModel.getValueAt(i, 1);
			if (!s.getPathUrl().startsWith(mergeSvnDesignPath) || ((SVNStorableObjectStatus)s).isAdded()) {
				return false;
			}
		}
		return true;
	}
	
	// Walks the history selection from the bottom up, one contiguous block of selected rows per range.
	private List<RevisionRange> collectSelectedRevisionRanges() {
		List<RevisionRange> revisionRanges = new ArrayList<RevisionRange>();
		ListSelectionModel selectionModel = historyTable.getSelectionModel();
		if (selectionModel.isSelectionEmpty()) {
			return revisionRanges;
		}
		// Example: selected rows 2,3,5,6 give end index 5 for row 6, so range (6,5); the next
		// selected row below 5 is 3, giving range (3,2); below 2 nothing is selected, -1 < 2, and
		// the loop ends.
		int firstSelectedIndex = selectionModel.getMinSelectionIndex();
		int lastSelectedIndex = selectionModel.getMaxSelectionIndex();
		int index = -1;
		do {
			index = findSelectionEndIndex(selectionModel, lastSelectedIndex);
			revisionRanges.add(createRevisionRange(lastSelectedIndex, index));
			lastSelectedIndex = findSelectionStartIndex(selectionModel, index);
		}
		while (lastSelectedIndex >= firstSelectedIndex);
		return revisionRanges;
	}
	
	private int findSelectionStartIndex(ListSelectionModel selectionModel,
			int index) {
		return findNextSelectedIndex(selectionModel, index, true);
	}

	private int findSelectionEndIndex(ListSelectionModel selectionModel,
			int index) {
		return findNextSelectedIndex(selectionModel, index, false) + 1;
	}
	
	/**
	 * Looks only at rows strictly below start and returns -1 when no row has the wanted selection
	 * state.
	 */
	private int findNextSelectedIndex(ListSelectionModel selectionModel, int start, boolean selected) {
		int index = start;
		while (--index >= 0) {
			if (selectionModel.isSelectedIndex(index) == selected) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * The revision of the higher row index becomes fromRev and the lower one toRev; e.g. (6,5)
	 * takes fromRev from row 6, toRev from row 5 and objects from rows 5 and 6.
	 */
	private RevisionRange createRevisionRange(int first, int last) {
		Long fromRev = getRevisionNumber(first);
		Long toRev = getRevisionNumber(last);
		Set<StorableObjectStatus> changedObjects = getChangedObjects(last, first);
		return new RevisionRange(fromRev, toRev, changedObjects);
	}

	private Long getRevisionNumber(int i) {
		Object lm = historyTableModel.getRows().get(i);
		return ((ISVNLogMessage)lm).getRevision().getNumber();
	}

	/**
	 * The set merges objects changed in several revisions of the range into single entries.
	 */
	private Set<StorableObjectStatus> getChangedObjects(int first, int last) {
		Set<StorableObjectStatus> changedObjects = new HashSet<StorableObjectStatus>();
		for (int i = first; i <= last; i++) {
			ISVNLogMessage lm = (ISVNLogMessage) historyTableModel.getRows().get(i);
			changedObjects.addAll(storableObjectStatusesMap.get(lm));
		}
		return changedObjects;
	}
	
	private class ConflictedRevisionCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			final Component tableCellRendererComponent = super
					.getTableCellRendererComponent(table, value, isSelected,
							hasFocus, row, column);
			
			// Each row is checked as a one-row range, so a revision turns red when any object it
			// changed is a tree conflict.
			RevisionRange range = createRevisionRange(row, row);
			if (containsTreeConflicts(range)) {
				setForeground(Color.RED);
			}
			else {
				setForeground(Color.BLACK);
			}
			return tableCellRendererComponent;
		}
		
	}

	private class ConflictedFileCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			final Component tableCellRendererComponent = super
					.getTableCellRendererComponent(table, value, isSelected,
							hasFocus, row, column);
			
			// Column 1 holds the row's status, the same column mergeEnabled reads.
			StorableObjectStatus status = (StorableObjectStatus) changedObjectsTableModel.getValueAt(row, 1);
			if (containsTreeConflict(status)) {
				setForeground(Color.RED);
			}
			else {
				setForeground(Color.BLACK);
			}
			
			return tableCellRendererComponent;
		}
		
	}
	
	/**
	 * True when the same object is changed in two different selected ranges; the first range only
	 * fills changedSoFar.
	 */
	private boolean containsMergeConflicts() {	
		List<RevisionRange> ranges = collectSelectedRevisionRanges();
		List<StorableObjectStatus> changedSoFar = new ArrayList<StorableObjectStatus>();
		for (RevisionRange revisionRange : ranges) {
			Set<StorableObjectStatus> changedObjects = revisionRange
					.getChangedObjects();
			if (!changedSoFar.isEmpty()) {
				for (StorableObjectStatus storableObjectStatus : changedObjects) {
					if (changedSoFar.contains(storableObjectStatus)) {
						return true;
					}
				}
			}
			changedSoFar.addAll(changedObjects);
		}
		return false;
	}

	private boolean containsTreeConflicts() {
		List<RevisionRange> ranges = collectSelectedRevisionRanges();
		for (RevisionRange range: ranges) {
			if (containsTreeConflicts(range)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean containsTreeConflicts(RevisionRange range) {
		for (StorableObjectStatus status: range.getChangedObjects()) {
			if (containsTreeConflict(status)) {
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * Every condition must hold: revision newer than lastCopiedRevision, added status, local file
	 * existing and versioned, path under the merge path, and no copy source under the design's own
	 * path. E.g. lastCopiedRevision 100 and an added object at 120 copied from nowhere gives true;
	 * a copy path under svnDesignPath gives false.
	 */
	private boolean containsTreeConflict(StorableObjectStatus status) {
		Long statusRevision = status.getRevision();
		String copyPath = status.getCopyPath();
		if (statusRevision != null
				&& lastCopiedRevision != null
				&& statusRevision > lastCopiedRevision
				&& status.isAdded()
				&& status.getFilePath().exists() 
				&& SVN_CLIENT_HELPER.isVersioned(status.getFilePath())
				&& status.getPathUrl().startsWith(mergeSvnDesignPath)
				&& !(StringUtilities.isNotEmpty(copyPath) && copyPath.startsWith(svnDesignPath))) {
			return true;
		}
		return false;
	}

	/**
	 * Any status other than unversioned counts as an outgoing change, so unversioned files alone
	 * do not block a merge.
	 */
	private boolean hasOutgoingChanges() {
		ISVNStatus[] statuses = SVN_CLIENT_HELPER.doStatus(new File(design.getDesignPath()), false).toArray(new ISVNStatus[0]);
		for (ISVNStatus status: statuses) {
			if (!SVNStatusKind.UNVERSIONED.equals(status.getTextStatus())) {
				return true;
			}
		}
		return false;
	}

}
