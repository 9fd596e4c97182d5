/*
 * Tracks the version-control state of one file in a stored design and ties that file back to the
 * model object it holds. A status is built either from a StorableObject directly or through the
 * protected parse, which sorts a path on disk by file name and parent folder names. parse records
 * the object class, design part, owning collection and a TreePathHelper path from the root.
 * getStorableObject later resolves the object lazily from that collection and the stored ID. The
 * short text status code drives isAdded and the related checks, and subclasses supply getRevision.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Icon;

import oracle.dbtools.crest.fcp.vcs.svn.SVNObjectHelper;
import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ChangeRequestSet;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DomainFileWrapper;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesignSet;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesignSet;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.model.Displayable;

import org.tigris.subversion.svnclientadapter.SVNUrl;

/**
 * Equality uses only the design and the file path, so two statuses built differently for the same
 * file compare equal.
 */
public abstract class StorableObjectStatus implements Displayable {
	/**
	 * Short status codes; only textStatus is compared against them by the is-methods below.
	 */
	public final static String SHORT_STATUS_ADDED = "A";
	public final static String SHORT_STATUS_MODIFIED = "M";
	public final static String SHORT_STATUS_DELETED = "D";
	public final static String SHORT_STATUS_CONFLICTED = "C";
	public final static String SHORT_STATUS_MISSING = "MI";
	public final static String SHORT_STATUS_NOT_RECOGNISED = "?";
	public final static String SHORT_STATUS_NORMAL = "";

	/**
	 * Starts as the normal code; propertyStatus below is only exposed through its getter.
	 */
	protected String textStatus = SHORT_STATUS_NORMAL;
	protected String propertyStatus = SHORT_STATUS_NORMAL;
	/** Whether the status was asked of the repository as well as the working copy. */
	protected boolean remoteStatus;

	// information
	protected Design design;
	/**
	 * Taken from the object's storage name in the constructor, or reset by the parse helpers;
	 * equals dereferences it, so it must not be null there.
	 */
	protected File filePath;
	/**
	 * Fallback name, returned only while no object can be resolved.
	 */
	private String storableObjectName;
	/**
	 * Lookup key used by getStorableObject; parse first sets it to the file name without
	 * extension.
	 */
	private String storableObjectID;

	// non Design parts
	private String storableObjectParentID;

	// URL
	private String repositoryUrl;
	/**
	 * Appended to repositoryUrl by getURL.
	 */
	private String pathUrl;

	// Revision
	private Long copyRevision;
	private String copyPath;

	// specific Objects
	private Class objectClass;
	private String objectType;
	private StorableObject storableObject;
	private boolean isFile;

	// Design
	private DesignPart designPart;
	private RDBMSSite rdbmsSite;
	/**
	 * Recorded by the find methods even when no matching design part exists, so getDesignPartClass
	 * can still answer.
	 */
	private Class<? extends DesignPart> designPartClass;
	/**
	 * Fallback short ID for when designPart is null; set only by findRelationalDesignPart.
	 */
	private String shortObjectID;

	// Collection
	private ModelObject objectSet;
	// Path
	private List<TreePathHelper> treePath = new ArrayList<TreePathHelper>();

	public StorableObjectStatus() {
	};

	/**
	 * ModelIDObject instances keep their segmented storage name and other objects their plain
	 * storage name, and the design is read from the object itself.
	 */
	public StorableObjectStatus(StorableObject storableObject) {
		super();
		this.storableObject = storableObject;
		this.filePath = new File((this.storableObject instanceof ModelIDObject) ? ((ModelIDObject) this.storableObject)
				.getSegmentedStorageName() : this.storableObject.getStorageName());
		this.design = this.storableObject.getDesign();
	}

	public abstract Long getRevision();

	public void setStorableObjectName(String storableObjectName) {
		this.storableObjectName = storableObjectName;
	}

	public void setStorableObjectID(String storableObjectID) {
		this.storableObjectID = storableObjectID;
	}

	// ------------------------------------------------------------------------
	// OBJECT
	// ------------------------------------------------------------------------
	public String getStorableObjectParentID() {
		return storableObjectParentID;
	}

	public void setStorableObjectParentID(String storableObjectParentID) {
		this.storableObjectParentID = storableObjectParentID;
	}

	/**
	 * Resolves lazily and caches the result; a collection that is neither a DesignObjectSet nor a
	 * ModelIDObjectSet leaves the object null.
	 */
	public StorableObject getStorableObject() {
		if (storableObject == null && objectSet != null) {
			if (objectSet instanceof DesignObjectSet) {
				storableObject = ((DesignObjectSet) objectSet).getObjectByID(storableObjectID);
			} else if (objectSet instanceof ModelIDObjectSet) {
				storableObject = ((ModelIDObjectSet) objectSet).getObjectByID(storableObjectID);
			}
		}
		// Design files carry no collection, so the design field itself is the object.
		if (storableObject == null && objectClass == Design.class) {
			storableObject = design;
		}
		return storableObject;
	}

	// ------------------------------------------------------------------------
	// DESIGN
	// ------------------------------------------------------------------------
	public Class<? extends DesignPart> getDesignPartClass() {
		// A live design part wins; otherwise the class recorded while searching is returned, which
		// may be null.
		return designPart != null ? designPart.getClass() : designPartClass;
	}

	public String getShortObjectID() {
		return designPart != null ? designPart.getShortObjectID() : shortObjectID;
	}

	public DesignPart getDesignPart() {
		return designPart;
	}

	public RDBMSSite getRdbmsSite() {
		return rdbmsSite;
	}

	public File getFilePath() {
		return filePath;
	}

	// ------------------------------------------------------------------------
	// REPOSITORY
	// ------------------------------------------------------------------------
	public String getURL() {
		// Plain concatenation with no separator added, so pathUrl must carry any slash it needs.
		return repositoryUrl + pathUrl;
	}

	public void setRepositoryUrl(String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	// ------------------------------------------------------------------------
	// VERSION
	// ------------------------------------------------------------------------
	public Long getCopyRevision() {
		return copyRevision;
	}

	public void setCopyRevision(Long copyRevision) {
		this.copyRevision = copyRevision;
	}

	public String getCopyPath() {
		return copyPath;
	}

	public void setCopyPath(String copyPath) {
		this.copyPath = copyPath;
	}

	// ------------------------------------------------------------------------
	public boolean isAdded() {
		// Compares textStatus only; the conflicted and not-recognised codes have no test of their
		// own.
		return SHORT_STATUS_ADDED.equals(textStatus);
	}

	public boolean isModified() {
		return SHORT_STATUS_MODIFIED.equals(textStatus);
	}

	public boolean isDeleted() {
		return SHORT_STATUS_DELETED.equals(textStatus);
	}

	public boolean isMissing() {
		return SHORT_STATUS_MISSING.equals(textStatus);
	}

	public String getTextStatus() {
		return textStatus;
	}

	public String getPropertyStatus() {
		return propertyStatus;
	}

	public void setTextStatus(String textStatus) {
		this.textStatus = textStatus;
	}

	public String getStorableObjectID() {
		StorableObject storableObject = getStorableObject();
		// Once an object is resolved it must be a DesignPartView, giving its DPV ID, or a
		// ModelIDObject; before that the stored ID is returned.
		return storableObject == null ? storableObjectID
				: (storableObject instanceof DesignPartView ? ((DesignPartView) storableObject).getDPVId()
						: ((ModelIDObject) storableObject).getObjectID());
	}

	public String getStorableObjectName() {
		StorableObject storableObject = getStorableObject();
		// Prefers the live object's current name over the name parsed from the file.
		return storableObject == null ? storableObjectName : storableObject.getName();
	}

	@Override
	public String getShortLabel() {
		return null;
	}

	@Override
	public String getLongLabel() {
		return null;
	}

	@Override
	public Icon getIcon() {
		return null; // null no icon
	}

	@Override
	public String getToolTipText() {
		return null;
	}

	public Class getObjectClass() {
		// Falls back to the runtime class of an already set object; it does not call
		// getStorableObject, so no lazy lookup happens here.
		if (objectClass == null && storableObject != null) {
			return storableObject.getClass();
		}
		return objectClass;
	}

	/**
	 * @return the objectSet
	 */
	public ModelObject getParent() {
		return objectSet;
	}

	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType;
	}

	/**
	 * @return the design
	 */
	public Design getDesign() {
		return design;
	}

	/**
	 * @return the isFile
	 */
	public boolean isFile() {
		return isFile;
	}

	/**
	 * @return the path
	 */
	public TreePathHelper[] getPath() {
		// Returns a new array, so callers cannot change treePath through it.
		return treePath.toArray(new TreePathHelper[0]);
	}

	/**
	 * @return the path
	 */
	public String getPathString() {
		// Joins the path names with slashes, for example entries named rel and M1 give "rel/M1".
		StringBuilder path = new StringBuilder();
		for (TreePathHelper helper : treePath) {
			path.append(helper.getPathName());
			path.append("/");
		}
		if (path.length() > 0) {
			// Removes the trailing slash left by the loop; an empty path gives an empty string.
			path.deleteCharAt(path.length() - 1);
		}
		return path.toString();
	}

	// ------------------------------------------------------------------------

	protected void parse(File filePath, SVNUrl url) {
		try {
			String fileName = filePath.getName();
			String fileNameNoExt = FileUtils.removeExt(fileName);
			// Clears any object from the constructor so that the classification below decides what
			// the file holds.
			storableObject = null;
			isFile = isFile(filePath);
			// folders
			if (!isFile) {
				parseFolder(filePath);
			} else if ("dl_settings.xml".equalsIgnoreCase(fileName)) {
				parseDLSettings(filePath);
			} else if ("ExtendedMap".equalsIgnoreCase(fileNameNoExt)
					|| fileNameNoExt.startsWith("ExtendedMap_RM")) {
				parseMappings(filePath);
			} else if ("defaultRDBMSSites.xml".equalsIgnoreCase(fileName) || "defaultdomains.xml".equalsIgnoreCase(fileName)
					|| "types.xml".equalsIgnoreCase(fileName) || "dr_custom_scripts.xml".equalsIgnoreCase(fileName)
					|| "report_templates.xml".equalsIgnoreCase(fileName)) {
				parseSystemTypes(filePath);
			} else if (fileName.endsWith("_RDBMSSites.xml")) {
				parseDesignRDBMSSites(filePath);
			} else {
				// Read by the design parsers below as the ID or short ID to search for.
				storableObjectID = FileUtils.removeExt(fileName);
				String path = FileUtils.fixPath(filePath.getCanonicalPath());
				// The trailing slash on designPath lets parseObject cut off the prefix and leave a
				// relative path with no leading slash, such as "rel/abc/x.xml".
				String designPath = FileUtils.addLastSlash(FileUtils.fixPath(design.getStoragePath()));
				// Short-circuits: each parser returns true when it claims the file, so later
				// parsers and parseObject are not tried.
				if (!parseDesign(filePath) && !parseBusinessInfoDesign(filePath) && !parseDatatypeDesign(filePath)
						&& !parseLogicalDesign(filePath) && !parseRelationalDesign(filePath)
						&& !parseMultidimensionalDesign(filePath) && !parseProcessModel(filePath)
						&& !parseDataFlowDesign(filePath) && !parseFKFolder(filePath) && !parseChangeRequest(filePath)) {
					parseObject(filePath, url, path, designPath);
				}
			}
		} catch (IOException e) {
			LOGGER.error(e);
		}
	}

	
	/**
	 * Splits the path below the design folder: the first segment names the design part folder and
	 * the second the reference. A missing part, or any exception such as running out of tokens,
	 * makes it return false.
	 */
	private boolean parseObject(File filePath, SVNUrl url, String path, String designPath) {
		try {
			String relativePath = path.substring(designPath.length());
			StringTokenizer st = new StringTokenizer(relativePath, "/");
			String designPartName = st.nextToken();
			String referenceName = st.hasMoreTokens() ? st.nextToken() : null;
			// Domain files are identified only by their file name and get a single tree entry.
			if ("domains".equalsIgnoreCase(designPartName)) {
				// Domain
				this.filePath = filePath;
				objectClass = DomainFileWrapper.class;
				storableObjectName = FileUtils.removeExt(filePath.getName());
				storableObjectID = storableObjectName;
				treePath.add(new TreePathHelper("domains", filePath.getParentFile(),
						DomainFileWrapper.class));
			} else {
				// all other
				StorableObjectStatusHelper helper = design.getDesignPart(designPartName, referenceName);
				// No design part is known for this folder pair, so nothing is recorded.
				if (helper == null) {
					return false;
				}
				// object
				if (helper.designPartClass == BusinessInfoDesign.class) {
					BusinessInfoDesign.initObjectDetails(design, filePath, referenceName, helper, storableObjectID);
				} else if (helper.designPartClass == DataTypesDesign.class) {
					DataTypesDesign.initObjectDetails(design, filePath, referenceName, helper, storableObjectID);
				} else if (helper.designPartClass == LogicalDesign.class) {
					LogicalDesign.initObjectDetails(design, filePath, referenceName, helper, storableObjectID);
				} else if (helper.designPartClass == RelationalDesign.class) {
					// Relational paths need a third segment naming the collection, for example
					// rel/ref/table/x.xml.
					String collectionName = st.nextToken();
					RelationalDesign.initObjectDetails(design, filePath, url, remoteStatus, collectionName, helper,
							storableObjectID, relativePath);
				} else if (helper.designPartClass == MultidimensionalDesign.class) {
					String collectionName = st.nextToken();
					MultidimensionalDesign.initObjectDetails(design, filePath, collectionName, helper, storableObjectID);
				} else if (helper.designPartClass == ProcessModel.class) {
					// Three process-model cases: data-flow files under dflows, transformation
					// tasks found under a tt folder, and everything else.
					if (!isDataFlowDesign(filePath.getParentFile())
							&& "dflows".equalsIgnoreCase(referenceName)) {
						String prefix = st.nextToken();
						String file = st.nextToken();
						design.getProcessModel().initDesignPart(referenceName, prefix, helper);
						DataFlowDesign.initObjectDetails(design, filePath, file, helper, storableObjectID);
					} else if (relativePath.indexOf("/tt/") > 0) {
						String parentAdditionalInfo = null;
						// Skips the segment that comes after the reference.
						st.nextToken();
						String prefix = st.nextToken();
						String file = st.nextToken();
						// A segment that does not start with the object ID is kept as parent
						// information, and the prefix then moves to the next segment.
						if (!file.startsWith(storableObjectID)) {
							parentAdditionalInfo = file;
							prefix = st.nextToken();
						}
						TransformationTask.initObjectDetails(design, filePath, prefix, helper, storableObjectID,
								parentAdditionalInfo);
						// Only this branch records the design part class directly.
						designPartClass = helper.designPartClass;
					} else {
						ProcessModel.initObjectDetails(design, filePath, referenceName, helper, storableObjectID);
					}
				}

				// export to
				this.objectClass = helper.objectClass;
				this.objectType = helper.objectType;
				this.designPart = helper.designPart;
				this.rdbmsSite = helper.rdbmsSite;
				this.objectSet = helper.objectSet;
				this.storableObject = helper.storableObject;
				this.treePath.addAll(helper.treePath);
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("StorableObjectStatus.parseObject(): " + filePath.getAbsolutePath(), e);
		}
		return false;
	}

	/**
	 * Sets the class and collection before searching, so getDesignPartClass and getParent report
	 * them even when no ID matches.
	 */
	private DesignPart findMultidimensionalDesign(Design design, String name) {
		designPartClass = MultidimensionalDesign.class;
		objectSet = design.getMultidimensionalDesigns();
		for (Iterator iterator = design.getMultidimensionalDesigns().iterator(); iterator.hasNext();) {
			MultidimensionalDesign mdDesign = (MultidimensionalDesign) iterator.next();
			if (mdDesign.getObjectID().equals(name)) {
				return mdDesign;
			}
		}
		return null;
	}

	/**
	 * Matches on the full object ID, the same as the multidimensional search.
	 */
	private DesignPart findDataFlowDesign(Design design, String name) {
		designPartClass = DataFlowDesign.class;
		objectSet = design.getProcessModel().getDataFlowDesigns();
		for (Iterator iterator = design.getProcessModel().getDataFlowDesigns().iterator(); iterator.hasNext();) {
			DataFlowDesign dfDesign = (DataFlowDesign) iterator.next();
			if (dfDesign.getObjectID().equals(name)) {
				return dfDesign;
			}
		}
		return null;
	}

	/**
	 * Matches on the short ID, which is also kept as the fallback for getShortObjectID.
	 */
	private DesignPart findRelationalDesignPart(Design design, String storableObjectID) {
		designPartClass = RelationalDesign.class;
		objectSet = design.getRelationalDesigns();
		shortObjectID = storableObjectID;
		for (Iterator iterator = design.getRelationalDesigns().iterator(); iterator.hasNext();) {
			RelationalDesign relDesign = (RelationalDesign) iterator.next();
			if (relDesign.getShortObjectID().equals(storableObjectID)) {
				return relDesign;
			}
		}
		return null;
	}

	/**
	 * Claims only a directory whose name equals the configured fkeyPath; its parent folder's name
	 * is taken as the relational design's short ID.
	 */
	private boolean parseFKFolder(File file) {
		if (file.isDirectory() && MDConfiguration.getDefaultInstance().get("fkeyPath").equals(file.getName())) {
			System.out.println("Parsing FK Folder: " + file.getAbsolutePath());
			objectClass = FKIndexAssociationSet.class;
			objectType = "FKIndexAssociation";
			designPart = findRelationalDesignPart(design, file.getParentFile().getName());
			if (designPart != null) {
				objectSet = ((RelationalDesign) designPart).getFKIndexAssociationSet();
			}
			treePath.add(new TreePathHelper(Design.getRelationalModelsSetName(), file.getParentFile(),
					RelationalDesignSet.class));
			return true;
		}
		return false;
	}

	/**
	 * A file directly inside a "rel" folder is a relational design whose short ID is the file name
	 * without extension.
	 */
	private boolean parseRelationalDesign(File filePath) {
		if (isRelational(filePath.getParentFile())) {
			objectClass = RelationalDesign.class;
			designPart = findRelationalDesignPart(design, storableObjectID);
			treePath.add(new TreePathHelper(Design.getRelationalModelsSetName(), filePath.getParentFile(),
					RelationalDesignSet.class));
			return true;
		}
		return false;
	}

	/**
	 * The logical design is a single part, so the object is set directly and no collection lookup
	 * is needed.
	 */
	private boolean parseLogicalDesign(File filePath) {
		if (isLogical(filePath.getParentFile())) {
			objectClass = LogicalDesign.class;
			designPart = design.getLogicalDesign();
			objectSet = null;
			storableObject = designPart;
			this.filePath = filePath;
			return true;
		}
		return false;
	}

	/**
	 * Same pattern as the logical design, for a file directly inside "pm".
	 */
	private boolean parseProcessModel(File filePath) {
		if (isProcessModel(filePath.getParentFile())) {
			objectClass = ProcessModel.class;
			designPart = design.getProcessModel();
			objectSet = null;
			storableObject = designPart;
			this.filePath = filePath;
			return true;
		}
		return false;
	}

	/**
	 * Same pattern as the logical design, keyed on the "businessinfo" parent folder.
	 */
	private boolean parseBusinessInfoDesign(File filePath) {
		if ("businessinfo".equals(filePath.getParentFile().getName())) {
			objectClass = BusinessInfoDesign.class;
			designPart = design.getBusinessInfoDesign();
			objectSet = null;
			storableObject = designPart;
			this.filePath = filePath;
			return true;
		}
		return false;
	}

	/**
	 * Same pattern, keyed on "datatypes", but objectSet is left as it was.
	 */
	private boolean parseDatatypeDesign(File filePath) {
		if ("datatypes".equals(filePath.getParentFile().getName())) {
			objectClass = DataTypesDesign.class;
			designPart = design.getDataTypesDesign();
			storableObject = designPart;
			this.filePath = filePath;
			return true;
		}
		return false;
	}

	/**
	 * parseFile replaces the extension-stripped ID with the full file name, so the change request
	 * is looked up by that name.
	 */
	private boolean parseChangeRequest(File filePath) {
		if ("changerequest".equals(filePath.getParentFile().getName())) {
			parseFile(filePath);
			objectClass = ChangeRequest.class;
			objectSet = design.getChangeRequestSet();
			treePath.add(new TreePathHelper("changerequest", filePath.getParentFile(),
					ChangeRequestSet.class));
			return true;
		}
		return false;
	}

	private boolean parseMultidimensionalDesign(File filePath) {
		if (isMultidimensional(filePath.getParentFile())) {
			objectClass = MultidimensionalDesign.class;
			designPart = findMultidimensionalDesign(design, storableObjectID);
			treePath.add(new TreePathHelper(Design.getMultidimensionalDesignSetName(), filePath.getParentFile(),
					MultidimensionalDesignSet.class));
			return true;
		}
		return false;
	}

	/**
	 * Builds the tree path by walking the SVNObjectHelper parent chain. A process-model parent
	 * gives two entries, and any other chain is walked upward with each ancestor inserted at the
	 * front. A class that cannot be loaded stops the walk but still claims the file.
	 */
	private boolean parseDataFlowDesign(File filePath) {
		if ("dflows".equals(filePath.getParentFile().getName())) {
			objectClass = DataFlowDesign.class;
			designPart = findDataFlowDesign(design, storableObjectID);
			try {
				SVNObjectHelper helper = SVNObjectHelper.getSVNObjectHelperFor(design, storableObjectID);
				if (helper != null) {
					SVNObjectHelper parent = SVNObjectHelper.getSVNObjectHelperFor(design, helper.parentID);
					if (parent != null) {
						Class cls = Class.forName(parent.className);
						// isAssignableFrom holds when the parent class is ProcessModel or one of
						// its supertypes.
						if (cls.isAssignableFrom(ProcessModel.class)) {
							treePath.add(new TreePathHelper("Process Model", new File(design.getProcessModel()
									.getStorageName()), cls));
							treePath.add(new TreePathHelper(ProcessModel.getDataFlowDesignSetName(),
									filePath.getParentFile(), DataFlowDesignSet.class));
						} else {
							while (parent != null) {
								cls = Class.forName(parent.className);
								if (cls.isAssignableFrom(DataFlowDesign.class)) {
									// Inserting the item and then its set at index 0 leaves the
									// set ahead of the item, in root-first order.
									treePath.add(0, new TreePathHelper(parent.propName, new File(parent.fileName), cls));
									treePath
											.add(
													0,
													new TreePathHelper(
															ProcessModel.getDataFlowDesignSetName(),
															new File(parent.fileName)
																	.getParentFile(), cls));
								} else if (cls.isAssignableFrom(Process.class)) {
									treePath.add(0, new TreePathHelper(parent.propName, new File(parent.fileName), cls));
									treePath.add(0, new TreePathHelper(DataFlowDesign.getProcessSetName(), new File(
											parent.fileName).getParentFile(), cls));
								} else if (cls.isAssignableFrom(ProcessModel.class)) {
									treePath.add(0, new TreePathHelper("Process Model", new File(design.getProcessModel()
											.getStorageName()), cls));
								}
								parent = SVNObjectHelper.getSVNObjectHelperFor(design, parent.parentID);
								if (parent != null) {
									// When the next ancestor's class name ends in Process, the
									// front entry just added is dropped.
									if (parent.className.endsWith("Process")) {
										treePath.remove(0);
									}
								}
							}
						}
					}
				}
			} catch (ClassNotFoundException e) {}
			return true;
		}
		return false;
	}

	/**
	 * Design files (.dmd or .dmdz) set only the name and the class, and getStorableObject then
	 * returns the design.
	 */
	private boolean parseDesign(File filePath) {
		String fileName = filePath.getName();
		if (fileName.endsWith(".dmd") || fileName.endsWith(".dmdz")) {
			storableObjectName = FileUtils.removeExt(fileName);
			objectClass = Design.class;
			return true;
		}
		return false;
	}

	/**
	 * Uses the name with its extension as both the name and the ID, unlike the design parsers.
	 */
	private void parseFile(File filePath) {
		String fileName = filePath.getName();
		this.filePath = filePath;
		storableObjectName = fileName;
		storableObjectID = fileName;
	}

	private void parseFolder(File filePath) {
		parseFile(filePath);
		this.objectClass = File.class;
	}

	private void parseDLSettings(File filePath) {
		parseFile(filePath);
		this.objectClass = Design.DLSettings.class;
	}

	private void parseMappings(File filePath) {
		parseFile(filePath);
		this.objectClass = ExtendedMap.class;
		this.treePath.add(new TreePathHelper("mapping", filePath.getParentFile(), ExtendedMap.class));
	}

	/**
	 * Leaves objectClass untouched, and the tree entry has no class.
	 */
	private void parseSystemTypes(File filePath) {
		parseFile(filePath);
		this.treePath.add(new TreePathHelper("System Types", filePath.getParentFile(), null));
	}

	private void parseDesignRDBMSSites(File filePath) {
		parseFile(filePath);
		this.objectClass = RDBMSSite.class;
	}

	private boolean isRelational(File file) {
		return "rel".equals(file.getName());
	}

	private boolean isLogical(File file) {
		return "logical".equals(file.getName());
	}

	private boolean isProcessModel(File file) {
		return "pm".equals(file.getName());
	}

	private boolean isDataFlowDesign(File file) {
		return "dflows".equals(file.getName());
	}

	private boolean isMultidimensional(File file) {
		return "multidimensional".equals(file.getName());
	}

	public void setStorableObject(StorableObject storableObject) {
		this.storableObject = storableObject;
	}

	/**
	 * An existing regular file counts as a file, and so does a missing path ending in .xml, .dmd
	 * or .dmdz, such as a deleted model file; existing directories and other missing paths are
	 * treated as folders.
	 */
	private boolean isFile(File file) {
		return file.exists() && file.isFile()
				|| !file.exists()
				&& (file.getName().endsWith(".xml") || file.getName().endsWith(".dmd")
						|| file.getName().endsWith(".dmdz"));
	}

	@Override
	public boolean equals(Object object) {
		// Throws if this status has no design or file path.
		return (object instanceof StorableObjectStatus)
				&& design.equals(((StorableObjectStatus) object).getDesign())
				&& filePath.equals(((StorableObjectStatus) object).getFilePath());
	}

	private static final Logger LOGGER = new Logger(StorableObjectStatus.class);
}
