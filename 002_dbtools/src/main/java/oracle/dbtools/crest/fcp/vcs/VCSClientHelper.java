/*
 * Connects a data modeling design tree to a version control working copy. Subclasses supply the
 * primitive repository operations such as add, status, commit, property read and write, log and
 * merge. The code here decides which files get added, and writes a "dm:properties" record on each
 * stored file holding the object's ID, class, owner ID, connection ends and name. It also decides,
 * from the active view and the change list, whether a versioning action may run. Records are built
 * by generateProperty and read back by getProperty using the same six positional fields, and
 * saveProperties(Design) does nothing until the design's versioned flag is set, normally by
 * checkVersioned.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.fcp.BrowserDockable;
import oracle.dbtools.crest.fcp.DMDiagramEditor;
import oracle.dbtools.crest.fcp.DisplayableLocatableNode;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.svn.SVNHistoryWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNViewPropertiesWindow;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNMergeWindow;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.metadata.XMLFromMapTransformer;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.browser.BrowserPanel;
import oracle.dbtools.crest.swingui.browser.NavigationTreeRenderer;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.view.View;
import oracle.jdeveloper.vcs.generic.CommandState;
import oracle.jdeveloper.vcs.vop.VersionOperationPanel;

/**
 * The repository calls are left abstract for a concrete client. The shared logic in this class
 * only combines them: recursive adds, property records, selection mapping and enablement rules.
 */
public abstract class VCSClientHelper<L, R, S, U, I, D, P> {
	private static final Logger LOGGER = new Logger(VCSClientHelper.class);
	/**
	 * Name of the one property that carries a file's whole record; the fields inside it are joined
	 * with DM_PROPERTIES_SEPARATOR.
	 */
	public static final String DM_PROPERTIES = "dm:properties";
	public static final String DM_PROPERTIES_SEPARATOR = ":::";
	/**
	 * Positions of the fields in a record, as written by generateProperty and indexed by
	 * getProperty. PROPERTY_NAME is the last position, so PROPERTIES_COUNT is six.
	 */
	public static final int PROPERTY_ID = 0;
	public static final int PROPERTY_CLASS_NAME = 1;
	public static final int PROPERTY_PARENT_ID = 2;
	public static final int PROPERTY_SOURCE_ID = 3;
	public static final int PROPERTY_TARGET_ID = 4;
	public static final int PROPERTY_NAME = 5;
	public static final int PROPERTIES_COUNT = PROPERTY_NAME + 1;
	/**
	 * A record that splits into exactly this many fields is read by getProperty as the shorter
	 * layout, where a request for the name at index 5 is redirected to index 3.
	 */
	public static final int PROPERTIES_COUNT_OLD = 4;

	public abstract I doInfo(File file);

	protected abstract void doAdd(File file, boolean isForced);

	/**
	 * A directory is added non-forced together with its ignore patterns. Each subdirectory is then
	 * handled by the same method, while plain files are added only when accept passes. A single
	 * file is also filtered by accept. For example, a directory holding a.xml and notes.txt adds
	 * the directory and a.xml only.
	 */
	public void doAdd(final File file) {
		if (file.isDirectory()) {
			// The children are listed once, before the directory itself is added, and the loop
			// below works on that array.
			File[] listFiles = file.listFiles();
			doAdd(file, false);
			doIgnore(file, "*.localz");
			doIgnore(file, "*.local");
			for (File file2 : listFiles) {
				if (file2.isDirectory()) {
					// recursive directory tree navigation
					doAdd(file2);
				} else {
					if (accept(file2)) {
						doAdd(file2, false);
					}
				}
			}
		} else {
			if (accept(file)) {
				doAdd(file, false);
			}
		}
	}

	/**
	 * Paths are turned into files, and any that no longer exist on disk are silently dropped
	 * before one batch call. An empty input makes no call at all. A list in which no path exists
	 * still calls doRemove with an empty array.
	 */
	public void doRemove(final List<String> filePaths) {
		if (!filePaths.isEmpty()) {
			List<File> files = new ArrayList<File>();
			for (String path : filePaths) {
				File file = new File(path);
				if (file.exists()) {
					files.add(file);
				}
			}
			doRemove(files.toArray(new File[0]));
		}
	}

	public abstract void doRemove(File files[]);

	public abstract boolean isDeleted(File file);

	public abstract List<S> doStatus(File file, boolean recursive);

	public abstract void doUpdate(File files[], boolean recursive);

	public abstract void doCommit(File[] files, String message,
			boolean keepLocks, boolean recursive);

	public abstract void doRevert(File files[], boolean recursive);

	public abstract void doCleanup(File file);

	public abstract InputStream doGetRevision(U url, R rev);

	public abstract InputStream doGetRevision(File file, R rev);

	public abstract void doResolved(File file);

	public abstract void doIgnore(File file, String pattern);

	public abstract List<D> doDiffSummarize(U url, U url2);

	public abstract List<MergeConflict> doMerge(U srcURL, File path,
			List<RevisionRange> ranges, boolean recordOnly, boolean ignoreAncestry);

	public abstract boolean doMergeReintegrate(U url, File wcPath,
			List<MergeConflict> mergeConflicts);

	public abstract void doCopy(String source, File destination,
			Long lastRepositoryRevision);

	public abstract List<StorableObjectStatus> getStatuses(Design design, boolean handleNested,
			boolean forNestedDesign,boolean addRemoteReadOnly);

	public abstract VersionOperationPanel createVersionOperationTablePanel(
			List<DisplayableLocatableNode> displayableLocatableNodes);

	/**
	 * True when doGetProperty returns any non-null value for the name, including an empty one.
	 */
	public boolean hasProperty(File file, String name) {
		return doGetProperty(file, name) != null;
	}

	public abstract String doGetProperty(U url, String name, Long revision);

	public abstract String doGetProperty(File file, String name);

	/**
	 * Reads the full record from a repository URL at the given revision and returns one field by
	 * position. It returns null when the property is absent or the record is too short for that
	 * index.
	 */
	public String doGetProperty(U url, int index, Long revision) {
		String property = doGetProperty(url, DM_PROPERTIES, revision);
		return getProperty(property, index);
	}

	/**
	 * Same positional lookup as the URL form, but read from a working copy file.
	 */
	public String doGetProperty(File file, int index) {
		String property = doGetProperty(file, DM_PROPERTIES);
		return getProperty(property, index);
	}

	public abstract P[] doGetProperties(String target, Long revision);

	public abstract void doSetProperty(File file, String name, String value);

	public abstract boolean isVersioned(final File file);

	public abstract boolean exists(String url);

	public abstract long getRevision(File file);

	public abstract long getLastChangedRevision(File file);

	public abstract Long getLastMergedRevision(File path, Long revision, String propName);
	
	public abstract List<L> doGetLogMessages(U url, Long pegRevisionNumber, Long revisionNumber,
			boolean returnsPaths, boolean retrieveMergeSources, int limit);

	public abstract List<L> doGetLogMessages(File file, Long pegRevisionNumber, Long revisionNumber,
			boolean returnsPaths, boolean retrieveMergeSources, int limit);

	public abstract void doLock(File[] files, boolean isForced, String message);

	public abstract void doUnlock(File[] files, boolean isForced);

	/**
	 * A null or empty path counts as unversioned without asking the repository.
	 */
	public boolean isVersioned(String storagePath) {
		return StringUtilities.isNotEmpty(storagePath)
				&& isVersioned(new File(storagePath));
	}

	/**
	 * Brings the design's versioned flag in line with its storage path. For a versioned design it
	 * also makes sure records exist, showing a warning before writing them.
	 */
	public void checkVersioned(Design design) {
		if (isVersioned(design.getStoragePath())) {
			design.setVersioned(true);
			checkProperties(design, true);
		} else {
			design.setVersioned(false);
		}
	}

	public void checkProperties(Design design, boolean showMessage) {
		checkProperties(design, showMessage, true);
	}

	/**
	 * Only acts on a versioned design whose main file has no record yet. It then writes records
	 * for the whole design and, when executeCommit is true, commits the design file and the
	 * storage path non-recursively, keeping locks and with no message. For a compressed design the
	 * file name gets a "z" suffix, so "model.dmd" becomes "model.dmdz".
	 */
	public void checkProperties(Design design, boolean showMessage,
			boolean executeCommit) {
		String designPath = design.getStoragePath();
		if (isVersioned(designPath)) {
			if (!hasProperties(design)) {
				// The commit set is fixed here, before saveProperties adds records and possibly
				// new files. The commit therefore covers exactly the design file and the storage
				// path.
				File[] files = { new File(design.getStorageName() + (design.isCompressedDesign() ? "z" : "")),
						new File(designPath) };
				if (showMessage) {
					JOptionPane.showMessageDialog(
							Ide.getMainWindow(),
							Messages.getString("VCSClientHelper.SetProperties"),
							Messages.getString("VCSClientHelper.SetPropertiesTitle"),
							JOptionPane.WARNING_MESSAGE);
				}
				ApplicationView.log("save properties - start");
				TimeLog.log("save properties - start");
				saveProperties(design);
				ApplicationView.log("save properties - end");
				TimeLog.log("save properties - end");
				if (executeCommit) {
					doCommit(files, null, true, false);
					ApplicationView.log("save properties - end commit");
					TimeLog.log("save properties - end commit");
				}
			}
		}
	}

	/**
	 * Uses the same "z" suffix rule as saveProperties, so the check looks at the file that
	 * actually receives the design's record.
	 */
	public boolean hasProperties(Design design) {
		String storageName = design.getStorageName();
		if (design.isCompressedDesign()) {
			storageName = storageName + "z";
		}
		return hasProperty(new File(storageName), DM_PROPERTIES);
	}

	/**
	 * Writes the design's own record, with an empty owner ID. It then walks the parts in a fixed
	 * order: business info, data types, logical, each relational design with its storage designs
	 * and their storable objects, multidimensional designs, the process model, its data flow
	 * designs and all transformation tasks. Data types, logical and relational parts also record
	 * every subview placeholder, while the rest record only the main view.
	 */
	@SuppressWarnings("unchecked")
	public void saveProperties(Design design) {
		if (design.isVersioned()) {
			String storageName = design.getStorageName();
			if (design.isCompressedDesign()) {
				storageName = storageName + "z";
			}
			setProperties(new File(storageName), new String[] { design.getObjectID(),
					design.getClass().getName(), "", null, null,
					design.getName() });

			saveDesignPartProperties(design.getBusinessInfoDesign());
			saveDesignPartProperties(design.getDataTypesDesign());
			saveDPVs(design.getDataTypesDesign(), true);
			saveDesignPartProperties(design.getLogicalDesign());
			saveDPVs(design.getLogicalDesign(), true);
			for (Iterator<RelationalDesign> iterator = design
					.getRelationalDesigns().iterator(); iterator.hasNext();) {
				RelationalDesign relationalDesign = iterator.next();
				saveDesignPartProperties(relationalDesign);
				saveDPVs(relationalDesign, true);
				for (Iterator<StorageDesign> iterator2 = relationalDesign
						.getStorageDesignFactory().getSorageDesigns()
						.iterator(); iterator2.hasNext();) {
					StorageDesign sd = iterator2.next();
					// Storage designs and their objects are recorded one by one here, instead of
					// through saveDesignPartProperties.
					saveProperties(sd);
					for (ModelIDObject so : (List<ModelIDObject>) sd.getStorableObjects()) {
						saveProperties(so);
					}
				}
			}
			for (Iterator<DesignPart> iterator = design
					.getMultidimensionalDesigns().iterator(); iterator
					.hasNext();) {
				DesignPart mdDesign = iterator.next();
				saveDesignPartProperties(mdDesign);
				saveDPVs(mdDesign, false);
			}
			saveDesignPartProperties(design.getProcessModel());
			for (Iterator<DesignPart> iterator = design.getProcessModel()
					.getDataFlowDesigns().iterator(); iterator.hasNext();) {
				DesignPart dataFlowDesign = iterator.next();
				saveDesignPartProperties(dataFlowDesign);
				saveDPVs(dataFlowDesign, false);
			}
			for (DesignPart transformationTaskDesign : (List<DesignPart>) design
					.getProcessModel().getAllTransformationTasks()) {
				saveDesignPartProperties(transformationTaskDesign);
				saveDPVs(transformationTaskDesign, false);
			}
		}
	}

	/**
	 * Records the part itself first, then each of its storable design objects, all through the
	 * ModelIDObject path.
	 */
	@SuppressWarnings("unchecked")
	private void saveDesignPartProperties(DesignPart designPart) {
		saveProperties(designPart);
		for (ModelIDObject modelIDObject : (Collection<ModelIDObject>) designPart.getStorableDesignObjects()) {
			saveProperties(modelIDObject);
		}
	}

	/**
	 * The main view's placeholder is always recorded. The design's subview placeholders are
	 * recorded only when save is true.
	 */
	private void saveDPVs(DesignPart designPart, boolean save) {
		DesignPartView masterDesignPartView = designPart.getMainView();
		saveProperties(masterDesignPartView.getPlaceHolder());
		if (save) {
			for (Iterator<DesignPartViewPlaceHolder> iterator = designPart
					.getDesignSubviews().iterator(); iterator.hasNext();) {
				DesignPartViewPlaceHolder descriptor = iterator.next();
				saveProperties(descriptor);
			}
		}
	}

	/**
	 * Dispatches by runtime type. Model objects go straight through, a diagram view is recorded
	 * through its placeholder, and any other storable object is ignored without a message.
	 */
	public void saveProperties(StorableObject storableObject) {
		if (storableObject instanceof ModelIDObject) {
			saveProperties((ModelIDObject) storableObject);
		} else if (storableObject instanceof DesignPartView) {
			DesignPartViewPlaceHolder placeHolder = (DesignPartViewPlaceHolder) ((DesignPartView) storableObject)
					.getPlaceHolder();
			saveProperties(placeHolder);
		}
	}

	/**
	 * Storage objects that are null instances get no record. Placeholders are stored under their
	 * plain storage name and every other object under its segmented storage name.
	 */
	protected void saveProperties(ModelIDObject modelIDObject) {
		if (modelIDObject instanceof StorageObject) {
			StorageObject storageObject = (StorageObject) modelIDObject;
			if (storageObject.isNullInstance()) {
				return;
			}
		}
		saveProperties(modelIDObject,
				modelIDObject instanceof DesignPartViewPlaceHolder ? modelIDObject
						.getStorageName() : modelIDObject
						.getSegmentedStorageName());
	}

	/**
	 * Writes one record for the object onto the file at the given path, or only logs when the path
	 * is null. If the file is not versioned yet, the first unversioned ancestor is added first.
	 * That add recurses into missing directories and accepted files below it, and it happens
	 * before the property is set. The branches differ mainly in what goes into the owner slot.
	 * When an object matches several instanceof tests, the first matching branch decides.
	 */
	public void saveProperties(ModelIDObject modelIDObject, String parameter) {
		if (parameter != null) {
			// Example: in a compressed design "rel/table1.xml" becomes "rel/table1.xmlz". Paths
			// with any other ending are kept unchanged.
			if (modelIDObject.getDesign().isCompressedDesign() && parameter.endsWith(".xml")) {
				parameter = parameter + "z";
			}
			File file = new File(parameter);
			if (!isVersioned(file)) {
				doAdd(findFirstNotAddedParent(file));
			}
			if (modelIDObject instanceof TransformationTask) {
				String packageId = ((TransformationTask) modelIDObject)
						.getTransformationPackage().getObjectID();
				setProperties(file, new String[] { modelIDObject.getObjectID(),
						modelIDObject.getClass().getName(),
						packageId, null, null,
						modelIDObject.getName() });
			} else if (modelIDObject instanceof DataFlowDesign) {
				// A data flow design is owned by its process when it has one, otherwise by the
				// process model.
				String id;
				if (((DataFlowDesign) modelIDObject).getProcess() != null) {
					id = ((DataFlowDesign) modelIDObject).getProcess()
							.getObjectID();
				} else {
					id = ((DataFlowDesign) modelIDObject).getProcessModel()
							.getObjectID();
				}
				setProperties(file, new String[] { modelIDObject.getObjectID(),
						modelIDObject.getClass().getName(), id, null, null,
						modelIDObject.getName() });
			} else if (modelIDObject instanceof DesignPartViewPlaceHolder) {
				// The class slot here holds the owning design part's class name, not the
				// placeholder's, and the owner slot holds that part's object ID.
				DesignPart designPart = ((DesignPartViewPlaceHolder) modelIDObject)
						.getDesignPart();
				if (designPart instanceof DataFlowDesign) {
					String id = ((DataFlowDesign) designPart).getObjectID();
					setProperties(file, new String[] { modelIDObject
							.getObjectID(), designPart.getClass().getName(), id,
							null, null, modelIDObject.getName() });
				} else {
					setProperties(file, new String[] { modelIDObject
							.getObjectID(), designPart.getClass().getName(),
							designPart.getObjectID(), null, null,
							modelIDObject.getName() });
				}
			} else if (modelIDObject instanceof DesignPart) {
				setProperties(file, new String[] { modelIDObject.getObjectID(),
						modelIDObject.getClass().getName(), "", null, null,
						modelIDObject.getName() });
			} else if (modelIDObject instanceof DesignObject) {
				// Design objects use their design part ID as owner. Connections also fill the
				// source and target slots with their end IDs. A missing end stays null, which
				// generateProperty writes as an empty field.
				String designPartId = ((DesignObject) modelIDObject)
						.getDesignPartId();
				String sourceObjectId = null;
				String targetObjectId = null;
				if (modelIDObject instanceof ConnectionInterface) {
					ConnectionInterface connection = (ConnectionInterface) modelIDObject;
					DesignObject sourceObject = connection.getSourceObject();
					DesignObject targetObject = connection.getTargetObject();
					if (sourceObject != null) {
						sourceObjectId = sourceObject.getObjectID();
					}
					if (targetObject != null) {
						targetObjectId = targetObject.getObjectID();
					}
				}
				setProperties(file, new String[] { modelIDObject.getObjectID(),
						modelIDObject.getClass().getName(), designPartId,
						sourceObjectId, targetObjectId,
						modelIDObject.getName() });
			} else if (modelIDObject instanceof StorageObject) {
				// The owner of a storage object is the short ID of its storage design's site.
				String siteId = ((StorageObject) modelIDObject)
						.getStorageDesign().getRDBMSSite().getShortObjectID();
				setProperties(file, new String[] { modelIDObject.getObjectID(),
						modelIDObject.getClass().getName(), siteId, null, null,
						modelIDObject.getName() });
			} else if (modelIDObject instanceof StorageDesign) {
				// For a storage design the ID slot holds its site's short ID rather than its own
				// object ID, and the owner slot holds the physical design's short ID.
				String designId = ((StorageDesign) modelIDObject)
						.getPhysicalDesign().getShortObjectID();
				setProperties(file, new String[] {
						((StorageDesign) modelIDObject).getRDBMSSite()
								.getShortObjectID(),
						modelIDObject.getClass().getName(), designId, null,
						null, modelIDObject.getName() });
			} else {
				// Any other model object gets the same shape as a design part: its own ID and
				// class, an empty owner and its name.
				setProperties(file, new String[] { modelIDObject.getObjectID(),
						modelIDObject.getClass().getName(), "", null, null,
						modelIDObject.getName() });
			}
		} else {
			LOGGER.info("Not recognized: " + modelIDObject.getName());
		}
	}

	/**
	 * Returns true only when every requested check passes. Each flag switches one rejection rule
	 * on. Context menu calls from the browser, diagram editor or history window return early from
	 * the view branch and skip the design checks below.
	 */
	public boolean actionsEnabled(DataModelerChangeList dataModelerChangeList,
			Context context, boolean contextMenu,
			boolean requiresSelectedPathSelection,
			boolean requiresSingleSelection, boolean considerConflict,
			boolean considerDependingRecursive, boolean allowDeletedDependencies,
			boolean verifyResourcesExists, boolean ignoreRootObjects) {
		if (dataModelerChangeList != null) {
			// With a change list present, an empty or missing status list disables every action.
			List<StorableObjectStatus> statuses = dataModelerChangeList.getPanel().getStatuses();
			if (statuses == null || statuses.size() == 0) {
				return false;
			}
		}
		if (contextMenu) {
			// in context menu, do not consider change list window selection
			if (context == null)
				return false;
			View view = context.getView();
			// A properties window is the only view allowed through with an empty selection, so
			// selection[0] is safe to read in the other branches that follow.
			DisplayableLocatableNode[] selection = getSelection(view);
			if ((selection == null || selection.length == 0)
					&& !(view instanceof SVNViewPropertiesWindow)) {
				return false;
			}
			Class<?> viewClass = view.getClass();
			if (DataModelerChangeListWindow.class.isAssignableFrom(viewClass)) {
				// For a change list window, the window's own change list replaces the argument, so
				// the selection checks below use what the user sees in that window.
				dataModelerChangeList = (DataModelerChangeList) ((DataModelerChangeListWindow) context
						.getView()).getContextChangeList();
			} else if (view instanceof BrowserDockable) {
				File filePath = selection[0].getFilePath();
				return filePath.exists();
			} else if (view instanceof DMDiagramEditor) {
				DesignPartView designPartView = ((DMDiagramEditor) view)
						.getDesignPartView();
				File filePath = selection[0].getFilePath();
				return filePath.exists()
						&& designPartView.getDesign().isVersioned();
			} else if (view instanceof SVNHistoryWindow) {
				StorableObjectStatus selectedStorableObjectStatus = ((SVNHistoryWindow) view)
						.getSelectedStorableObjectStatus();
				File filePath = selection[0].getFilePath();
				URL url = selection[0].getURL();
				// Enabled when the node has a file path or a URL and the selected status is not
				// deleted.
				return !(filePath == null && url == null)
						&& !selectedStorableObjectStatus.isDeleted();
			} else if (view instanceof SVNViewPropertiesWindow) {
				// A read-only properties window is rejected. A writable one falls through to the
				// design checks.
				if (((SVNViewPropertiesWindow) view).isReadOnly()) {
					return false;
				}
			}
		}
		// The design comes from the change list's global selection, whatever the view was.
		Design design = DataModelerChangeList.getSelectedDesign();
		if (design == null || !design.isVersioned()) {
			// return false for non versioned design in any case
			return false;
		} else {
			// The only call that can fill this list is getSelectedFilePaths below, which runs only
			// when ignoreRootObjects is set and a change list exists. Otherwise the list stays
			// empty, and the conflict, dependency and existence checks find nothing to reject.
			List<VersioningTreeNode> statusTreeNodes = new ArrayList<VersioningTreeNode>();
			if (ignoreRootObjects) {
				if (dataModelerChangeList != null) {
					List<File> selectedPaths = dataModelerChangeList.getPanel()
							.getSelectedFilePaths(statusTreeNodes, true, true);
					if (containsRootPath(selectedPaths)) {
						return false;
					}
				}
			}
			// Without a change list, the selection requirements here and in the next block are not
			// enforced.
			if (requiresSelectedPathSelection) {
				if (dataModelerChangeList != null) {
					IChangeListPanel panel = dataModelerChangeList
							.getPanel();
					if (!panel.hasSelection()) {
						return false;
					}
				}
			}
			if (requiresSingleSelection) {
				if (dataModelerChangeList != null) {
					IChangeListPanel panel = dataModelerChangeList
							.getPanel();
					if (!panel.hasSingleSelection()) {
						return false;
					}
				}
			}
			if (considerConflict) {
				if (containsConflicted(statusTreeNodes)) {
					return false;
				}
			}
			if (considerDependingRecursive) {
				if (!containsAllDependances(statusTreeNodes,
						allowDeletedDependencies)) {
					return false;
				}
			}
			if (verifyResourcesExists) {
				if (containsNotExisting(statusTreeNodes)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * True when each node's dependency, if it has one, is also in the list, matched with contains.
	 * For example, selecting only node B, which depends on node A, returns false. An empty list
	 * returns true.
	 */
	public boolean containsAllDependances(
			List<VersioningTreeNode> statusTreeNodes, boolean allowDeletedDependencies) {
		for (VersioningTreeNode versioningTreeNode : statusTreeNodes) {
		    if (!allowDeletedDependencies) {
		    	// nodes deleted in the working copy are not checked
    		    StorableObjectStatus storableObjectStatus = versioningTreeNode.getStorableObjectStatus();
    		    if (storableObjectStatus != null && storableObjectStatus.isDeleted()) {
    		    	continue;
    		    }
		    }
			VersioningTreeNode dependingOnTreeNode = versioningTreeNode.getDependingOn();
			if (dependingOnTreeNode != null) {
				if (!statusTreeNodes.contains(dependingOnTreeNode)) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean containsConflicted(
			List<VersioningTreeNode> statusTreeNodes) {
		// Stops at the first conflicted node; an empty list returns false.
		for (VersioningTreeNode versioningTreeNode : statusTreeNodes) {
			if (versioningTreeNode.isConflicted()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True at the first node that has no status or whose status is added or deleted. An empty list
	 * returns false.
	 */
	public boolean containsNotExisting(
			List<VersioningTreeNode> statusTreeNodes) {
		for (VersioningTreeNode versioningTreeNode : statusTreeNodes) {
		    StorableObjectStatus storableObjectStatus = versioningTreeNode.getStorableObjectStatus();
		    if (storableObjectStatus == null || storableObjectStatus.isAdded() || storableObjectStatus.isDeleted()) {
    		    // seems the status is already locally deleted or not yet remotely committed 
		        return true;
		    }
		}
		return false;
	}

	/**
	 * Compares path strings exactly with the design path of the globally selected design, so a
	 * different spelling of the same location does not match.
	 */
	public boolean containsRootPath(List<File> selectedFilePaths) {
		final Design design = DataModelerChangeList.getSelectedDesign();
		String designStoragePath = design.getDesignPath();
		for (File file : selectedFilePaths) {
			if (file.getPath().equals(designStoragePath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any node reports itself as the root; an empty list returns false.
	 */
	public boolean containsRootNode(List<VersioningTreeNode> statusTreeNodes) {
		for (VersioningTreeNode versioningTreeNode : statusTreeNodes) {
			if (versioningTreeNode.isRoot()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks up while the parent is unversioned and returns the child of the nearest versioned
	 * directory. Example: with /wc versioned but /wc/a and /wc/a/b not, a call with /wc/a/b/c.xml
	 * checks b, then a, then /wc, and returns /wc/a.
	 */
	public File findFirstNotAddedParent(File file) {
		File parentFile = file.getParentFile();
		if (!isVersioned(parentFile)) {
			return findFirstNotAddedParent(parentFile);
		}
		return file;
	}

	/**
	 * Collects the unversioned ancestors, nearest first, into the given list. In the example
	 * above, it adds /wc/a/b and then /wc/a.
	 */
	public List<File> findNotAddedParents(File currentFile,
			List<File> notAddedParents) {
		File parentFile = currentFile.getParentFile();
		if (!isVersioned(parentFile)) {
			notAddedParents.add(parentFile);
			return findNotAddedParents(parentFile, notAddedParents);
		}
		return notAddedParents;
	}

	/**
	 * Only these four endings count, and the match is case-sensitive.
	 */
	public static boolean accept(File file) {
		String name = file.getName();
		return name.endsWith(".xml") || name.endsWith(".xmlz")
				|| name.endsWith(".dmd") || name.endsWith(".dmdz");
	}

	/**
	 * Applies merged content to one stored object. Without a text status, the compression flag,
	 * design part and class come from the live object. Otherwise they come from the status entry.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void merge(StorableObjectStatus storableObjectStatus, File storageFile, Map map) {
		StorableObject storableObject = storableObjectStatus.getStorableObject();
		boolean compress;
		DesignPart designPart;
		Class objectClass;
		if (storableObjectStatus.getTextStatus() == null) {
			compress = storableObject.getDesign().isCompressedDesign();
			// This cast expects the live object to be a DesignObject whenever the status has no
			// text status.
			designPart = ((DesignObject) storableObject).getDesignPart();
			objectClass = storableObject.getClass();
		} else {
			compress = storableObjectStatus.getDesign().isCompressedDesign();
			designPart = storableObjectStatus.getDesignPart();
			objectClass = storableObjectStatus.getObjectClass();
		}
		// Matches when objectClass is the settings class or one of its supertypes. In that case
		// the settings file is reloaded from the design's storage path and the map is not used.
		if (objectClass != null && objectClass.isAssignableFrom(Design.DLSettings.class)) {
			storableObjectStatus.getDesign().loadDLSettingsFile(storableObjectStatus.getDesign().getStoragePath());
		} else {
			// The map is written as XML to the storage file, compressed as decided above. The live
			// object, if any, is then reloaded from that file.
			XMLFromMapTransformer.transformMapToXMLFile(map, storageFile.getPath(),
					compress);
			if (storableObject != null) {
				reloadStorableObject(storableObject, storageFile, designPart);
			}
		}
	}

	/**
	 * Reads the file into the existing object, using the design's compression flag. It then runs
	 * the design part's pending tasks, and re-shows a visible view together with its subordinate
	 * views.
	 */
	@SuppressWarnings("unchecked")
	public void reloadStorableObject(StorableObject storableObject,
			File tempFile, DesignPart designPart) {
		// keeps opened DPVs
		ApplicationView.getInstance().getXMLTransformationManager()
				.transformFromXMLToObject(storableObject,
				tempFile, storableObject.getDesign().isCompressedDesign());
		if (designPart != null) {
			designPart.executeTasks();
		}
		if (storableObject instanceof DesignPartView) {
			DesignPartView dpv = (DesignPartView) storableObject;
			if (dpv.isVisible()) {
				dpv.setVisible(true);
				for (DesignPartView subDPV : (List<DesignPartView>) dpv.getSubordinateViews()) {
					subDPV.setVisible(true);
				}
			}
		}
	}

	/**
	 * Searches only open storage designs and returns the first one holding a storage object under
	 * the given key, or null when none does.
	 */
	public StorageDesign findStorageDesign(Design currentDesign,
			String nullValue) {
		for (StorageDesign storageDesign : currentDesign
				.getStorageDesignFactory().getOpenStorageDesigns()) {
			StorageObject storageObject = storageDesign.getStorageObject(nullValue);
			if (storageObject != null) {
				return storageDesign;
			}
		}
		return null;
	}

	/**
	 * The positive split limit keeps trailing empty fields. A record with an empty name,
	 * "id:::cls::::::::::::", still splits into six fields instead of two. An index beyond the
	 * fields found gives null, as does null data.
	 */
	protected String getProperty(String data, int index) {
		if (data != null) {
			String[] split = data.split(DM_PROPERTIES_SEPARATOR, data.length());
			if (split.length == PROPERTIES_COUNT_OLD && index == PROPERTY_NAME) {
				index = index - 2;
			}
			if (split.length > index) {
				return split[index];
			}
		}
		return null;
	}

	/**
	 * Always emits five separators, so every record splits into six fields. Null or empty values
	 * become empty fields. The array must hold at least six entries. Example: {id, cls, "", null,
	 * null, name} gives "id:::cls::::::::::::name".
	 */
	protected String generateProperty(String[] parameters) {
		StringBuilder stringBuilder = new StringBuilder();
		String id = parameters[PROPERTY_ID];
		String ownerType = parameters[PROPERTY_CLASS_NAME];
		String ownerId = parameters[PROPERTY_PARENT_ID];
		String sourceId = parameters[PROPERTY_SOURCE_ID];
		String targetId = parameters[PROPERTY_TARGET_ID];
		String name = parameters[PROPERTY_NAME];
		if (StringUtilities.isNotEmpty(id)) {
			stringBuilder.append(id);
		}
		stringBuilder.append(DM_PROPERTIES_SEPARATOR);
		if (StringUtilities.isNotEmpty(ownerType)) {
			stringBuilder.append(ownerType);
		}
		stringBuilder.append(DM_PROPERTIES_SEPARATOR);
		if (StringUtilities.isNotEmpty(ownerId)) {
			stringBuilder.append(ownerId);
		}
		stringBuilder.append(DM_PROPERTIES_SEPARATOR);
		if (StringUtilities.isNotEmpty(sourceId)) {
			stringBuilder.append(sourceId);
		}
		stringBuilder.append(DM_PROPERTIES_SEPARATOR);
		if (StringUtilities.isNotEmpty(targetId)) {
			stringBuilder.append(targetId);
		}
		stringBuilder.append(DM_PROPERTIES_SEPARATOR);
		if (StringUtilities.isNotEmpty(name)) {
			stringBuilder.append(name);
		}
		return stringBuilder.toString();
	}

	/**
	 * Every record is stored under the single DM_PROPERTIES name, so each write replaces the
	 * file's previous record.
	 */
	private void setProperties(File file, String[] parameters) {
		String value = generateProperty(parameters);
		doSetProperty(file, DM_PROPERTIES, value);
	}

	/**
	 * Any File class gets the renderer's default icon. Otherwise the renderer's icon for the class
	 * is used, and storage objects and relational proxies without one fall back to the storage
	 * object icon.
	 */
	public static Icon getIcon(@SuppressWarnings("rawtypes") Class objectClass) {
		Icon icon = null;
		if (objectClass != null && File.class.isAssignableFrom(objectClass)) {
			return NavigationTreeRenderer.getDefaultIcon();
		} else {
			icon = NavigationTreeRenderer.getIcon(objectClass);
			if (icon == null && objectClass != null) {
				if (StorageObject.class.isAssignableFrom(objectClass)
						|| RelationalObjectProxy.class
								.isAssignableFrom(objectClass)) {
					icon = NavigationTreeRenderer.getIcon(StorageObject.class);
				}
			}
		}
		return icon;
	}
	
	/**
	 * Deletes the source, then renames the file at the source path plus the suffix onto it. For
	 * example, "a.xml" with ".local" moves "a.xml.local" to "a.xml". The result reports only
	 * whether the rename succeeded.
	 */
	public static boolean replace(File source, String localReplacement) {
		File localFile = new File(source.getPath() + localReplacement);
		source.delete();
		return localFile.renameTo(source);
	}

	public static CommandState createCommandState(View view) {
		return createCommandState(view, false);
	}

	/**
	 * Wraps the current view's selection in a command state. When includeChilds is true, each
	 * selected node is kept and followed by its expansions.
	 */
	@SuppressWarnings("unchecked")
	public static CommandState createCommandState(View view, boolean includeChilds) {
		CommandState commandState = new CommandState();
		DisplayableLocatableNode[] selection = getSelection(view);
		if (includeChilds) {
			List<DisplayableLocatableNode> list = new ArrayList<DisplayableLocatableNode>();
			for (DisplayableLocatableNode displayableLocatableNode : selection) {
				StorableObject storableObject = displayableLocatableNode
						.getStorableObject();
				list.add(displayableLocatableNode);
				if (storableObject != null) {
					// A design part brings in its storable design objects and all its diagrams.
					if (storableObject instanceof DesignPart) {
						DesignPart parent = (DesignPart) storableObject;
						for (DesignObject designObject : (Collection<DesignObject>) parent.getStorableDesignObjects()) {
							list.add(new DisplayableLocatableNode(designObject));
						}
						for (DesignPartView designPartView : parent.getAllDiagrams()) {
							list.add(new DisplayableLocatableNode(designPartView));
						}
					}
					// A diagram view, or the view behind a placeholder, brings in the models
					// behind its arcs, shapes and connectors.
					if (storableObject instanceof DesignPartView) {
						DesignPartView designPartView = (DesignPartView) storableObject;
						addDesignPartView(designPartView, list);
					} else if (storableObject instanceof DesignPartViewPlaceHolder) {
						DesignPartViewPlaceHolder designPartViewPlaceHolder = (DesignPartViewPlaceHolder) storableObject;
						DesignPartView designPartView = designPartViewPlaceHolder
								.getDesignPartView();
						addDesignPartView(designPartView, list);
					}
				}
			}
			selection = list.toArray(new DisplayableLocatableNode[0]);
		}
		commandState.setLocatables(selection);
		return commandState;
	}

	/**
	 * Adds one node per top view model, in this order: arcs, shapes, then connectors.
	 */
	@SuppressWarnings("unchecked")
	private static void addDesignPartView(DesignPartView designPartView,
			List<DisplayableLocatableNode> list) {
		List<TopView> tvArcs = designPartView.getTVArcs();
		List<TopView> tvShapes = designPartView.getTVShapes();
		List<TopView> tvConnectors = designPartView.getTVConnectors();
		for (TopView topView : tvArcs) {
			list.add(new DisplayableLocatableNode(topView.getModel()));
		}
		for (TopView topView : tvShapes) {
			list.add(new DisplayableLocatableNode(topView.getModel()));
		}
		for (TopView topView : tvConnectors) {
			list.add(new DisplayableLocatableNode(topView.getModel()));
		}
	}

	/**
	 * Maps the active view to the nodes an action should work on, or null when there are none. A
	 * browser tree item counts only if it belongs to a versioned design, is storable and has a
	 * storage name. A properties window yields its context resources. A merge window yields the
	 * status URL, and any other history window yields the stored object or else its file path.
	 */
	public static DisplayableLocatableNode[] getSelection(View view) {
		DisplayableLocatableNode[] selection = null;
		if (view instanceof DataModelerChangeListWindow) {
			List<File> paths = ((DataModelerChangeList) ((DataModelerChangeListWindow) view)
					.getContextChangeList()).getPanel().getSelectedFilePaths(
					new ArrayList<VersioningTreeNode>(), false, false);
			selection = DisplayableLocatableNode.convert(paths
					.toArray(new File[paths.size()]));
		} else if (view instanceof BrowserDockable) {
			Object selectedObject = ((BrowserPanel) ((BrowserDockable) view)
					.getBrowser()).getJTree().getLastSelectedPathComponent();
			if (selectedObject instanceof ModelIDObject
					&& ((ModelIDObject) selectedObject).getDesign().isVersioned() && selectedObject instanceof StorableObject
					&& ((StorableObject) selectedObject).getStorageName() != null) {	
				selection = new DisplayableLocatableNode[] {
						new DisplayableLocatableNode((StorableObject) selectedObject) };
			}
		} else if (view instanceof DMDiagramEditor) {
			Object[] selectedObjects = ((DMDiagramEditor) view)
					.getDesignPartView().getSelectedObjects();
			if (selectedObjects != null && selectedObjects.length > 0) {
				// More than one selected diagram object leaves the selection null.
				if (selectedObjects.length == 1) {
					selection = new DisplayableLocatableNode[] { new DisplayableLocatableNode(
							(StorableObject) selectedObjects[0]) };
				}
			} else {
				DesignPartView designPartView = ((DMDiagramEditor) view)
						.getDesignPartView();
				// With nothing selected in a subordinate diagram, the selection is its master
				// view.
				if (!designPartView.isMasterDPV()) {
					designPartView = designPartView.getMasterDPV();
				}
				selection = new DisplayableLocatableNode[] { new DisplayableLocatableNode(
						designPartView) };
			}
		} else if (view instanceof SVNViewPropertiesWindow) {
			selection = DisplayableLocatableNode.convert(((SVNViewPropertiesWindow) view)
					.getContextResources());
		} else if (view instanceof SVNHistoryWindow) {
			StorableObjectStatus selectedStorableObjectStatus = ((SVNHistoryWindow) view)
					.getSelectedStorableObjectStatus();
			if (selectedStorableObjectStatus != null) {
				if (view instanceof SVNMergeWindow) {
					selection = new DisplayableLocatableNode[] { new DisplayableLocatableNode(
							selectedStorableObjectStatus.getURL()) };
				} else {
					StorableObject storableObject = selectedStorableObjectStatus
							.getStorableObject();
					if (storableObject != null) {
						selection = new DisplayableLocatableNode[] { new DisplayableLocatableNode(
								storableObject) };
					} else {
						selection = new DisplayableLocatableNode[] { new DisplayableLocatableNode(
								selectedStorableObjectStatus.getFilePath()) };
					}
				}
			}
		}
		return selection;
	}

	/**
	 * For a browser view, the design comes from the selected tree object when it is a StorableObject.
	 */
	public static Design getSelectionDesign(View view) {
		// A change list window uses the global selected design, a diagram editor its view's
		// design, and a properties window its own design. Any other view gives null.
		if (view instanceof DataModelerChangeListWindow) {
			return DataModelerChangeList.getSelectedDesign();
		} else if (view instanceof BrowserDockable) {
			Object selectedObject = ((BrowserPanel) ((BrowserDockable) view)
					.getBrowser()).getJTree().getLastSelectedPathComponent();
			return selectedObject instanceof StorableObject ? ((StorableObject) selectedObject).getDesign() : null;
		} else if (view instanceof DMDiagramEditor) {
			return ((DMDiagramEditor) view).getDesignPartView().getDesign();
		} else if (view instanceof SVNViewPropertiesWindow) {
			return ((SVNViewPropertiesWindow) view).getDesign();
		}
		return null;
	}

}
