package oracle.dbtools.crest.model.design;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.fcp.vcs.DeletedFile;
import oracle.dbtools.crest.fcp.vcs.MergeConflict;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.ChangeRequestSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.compare.MergingModels;
import oracle.dbtools.crest.model.design.constraint.ConstraintSet;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.FWDEngineering;
import oracle.dbtools.crest.model.design.engineering.ReverseEngineering;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesignSet;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.RDBMSTypeSet;
import oracle.dbtools.crest.model.design.undo.DP_UndoManager;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.compare.CompareMapping;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * Root of a design. It owns the logical, relational, multidimensional, process, data type and
 * business information parts, plus the shared domains, datatypes and the id registry.
 */
public class Design extends ModelIDObject implements ModelObjectSetListener, NamingConstants {
	/**
	 * The merge conflict and deleted file lists are returned as the live lists, so callers change
	 * the settings in place.
	 */
	public class DLSettings extends Settings {
		/**
		 * merge conflicts on design level.
		 */
		private List<MergeConflict> mergeConflicts = new ArrayList<MergeConflict>();
		/**
		 * deleted files on design level.
		 */
		private List<DeletedFile> deletedFiles = new ArrayList<DeletedFile>();
		
		public DLSettings(ApplicationView view) {
			super(view);
		}
		public List<MergeConflict> getMergeConflicts() {
			return mergeConflicts;
		}
		public List<DeletedFile> getDeletedFiles() {
			return deletedFiles;
		}
		@Override
		public String toString() {
			return Messages.getString("Design.DesignLevelSettings");
		}
	}
	
    public static final String TYPE_NAME = "Design";
    /**
     * Value of currentOperation when no open, close, save, save-as or export is in progress.
     */
    public static final int CURRENT_OPERATION_NONE = -1;
    public static final int CURRENT_OPERATION_OPEN = 1;
    public static final int CURRENT_OPERATION_CLOSE = 2;
    public static final int CURRENT_OPERATION_SAVE = 3;
    public static final int CURRENT_OPERATION_SAVE_AS = 4;
    public static final int CURRENT_OPERATION_EXPORT_TO = 5;
    private static final String SYSTEM_DESIGN = Messages.getString("Design.System");
    public static final String ENTITY_TABLE = Messages.getString("Design.EntityTable");
    public static final String ATTRIBUTE_COLUMN = Messages.getString("Design.AttributeColumn");
    public static final String KEY_INDEX = Messages.getString("Design.KeyIndex");
    public static final String RELATION_FK = Messages.getString("Design.RelationForeignkey");
    public static final String ENTVIEW_TBLVIEW = Messages.getString("Design.EntityViewView");
    /**
     * Static and mutable, so a change applies to every Design instance.
     */
    public static boolean USE_DROP_DEPENDENCY = true;
    public static boolean DROP_GENERATED_OBJECTS_ONLY = true;
    private LogicalDesign logicalDesign;
    private BusinessInfoDesign businessInfoDesign;
    private RelationalDesign relationalDesign;
    private ProcessModel processModel;
    private DataTypesDesign dataTypesDesign;
    private MultidimensionalDesign multidimensionalDesign;
    private LogicalDatatypeSet logicalDatatypeSet;
    /**
     * the name of the design file.
     */
    private String fileName;
    private String exportFileName = "";
    /**
     * Raw HashSet, so a listener added twice is held once.
     */
    private final Set listeners = new HashSet();
    private boolean readOnly = false;
    private DomainSet domainSet;
    private ConstraintSet constraintSet;
    private FWDEngineering fwdEngineering;
    private ReverseEngineering revEngineering;
    private Set importedDesigns = null;
    /**
     * TreeMap keyed by object id, so iteration follows id order and null keys are rejected.
     */
    private final Map idMap = new TreeMap(); // key: objectID, value: DesignObject 
    private final Map fkMap = new TreeMap();
    private ChangeRequestSet changeRequestSet;
    private RelationalDesignSet pdesignSet;
    private MultidimensionalDesignSet mddSet;
    private boolean engineerCoordinates = true;
    private boolean engineerAsSubView = false;
    private String defDateFormat = "YYYY/MM/DD HH24:MI:SS";
    private String defTimestampFormat = "YYYY/MM/DD HH24:MI:SS.FF";
    private String defTimestampWTZFormat = "YYYY/MM/DD HH24:MI:SS.FFTZH:TZM";
    private String engDateFormat = "YYYY/MM/DD HH24:MI:SS";
    private String engTimestampFormat = "YYYY/MM/DD HH24:MI:SS.FF";
    private String engTimestampWTZFormat = "YYYY/MM/DD HH24:MI:SS.FFTZH:TZM";
    private boolean propagatePKChahges = true;
    private boolean showEngineeringInTree = false;
    private boolean showMappingsInEngineeringDialog = true;
    private boolean engineerGenerated = false;
    private boolean replaceSpaces = false;
    private boolean capitalNames = false;
    private boolean deleteWithoutOrigin = false;
    private boolean cleaning = false;
    private final Collection loadedRelDesIDs = new ArrayList();
    private Collection domainFileNames;
    private boolean disableTreeUpdate = false;
    /** the version of the loaded design file. */
    private float loadedVersion = 3.5F;
    private boolean importToCurrent = false;
    private ExtendedMap extendedMap;
    private MergingModels mergingModels;
    private boolean applyNameSubstitution = false;
    private String unloadDirectory = "";
    private final Map dpvs = new TreeMap();
    private List diagramViews = new ArrayList();
    private int currentOperation = CURRENT_OPERATION_NONE;
    private List entTablePropertyList;
    private List attrColPropertyList;
    private List keyIdxPropertyList;
    private List relFKPropertyList;
    private List viewPropertyList;
    private boolean applyNameStandardization = false;
    private boolean usePreferredAbbreviation = true;
    private boolean saveDefaultDomains = false;
    private final List exportedDesignParts = new ArrayList();
    private final Map expDesPartsMap = new TreeMap();
    private final Map expPartialDesPartsMap = new TreeMap();
    private final Map expDesObjectsMap = new TreeMap();
    private final Map expDPVMap = new TreeMap();
    /**
     * Static, so it is shared by all designs rather than kept per instance.
     */
    private static boolean OPEN_FAILED = false;
    private boolean showSelPropsOnly = true;
    private boolean notForNewObjects = true;
    private boolean excludeFromTree = false;
    private DP_UndoManager undoManager = new DP_UndoManager();
    private RLDomains rlDomains;
    private DLDomains dlDomains;
    private TreeMap repositoryMap = new TreeMap();
    private TreeMap localDPMap = new TreeMap();
    private boolean loadFromDB = false;
    private boolean merging = false;
    private ApplicationView appView;
    private RDBMSSiteSet rdbmsSiteSet = null;
    private RDBMSTypeSet defauttRdbmsTypeSet;
    private boolean newDesign;
    private boolean modelListChanged = false;
    private boolean oldRepositoryType = false;
    private boolean changeRequestListChanged = false;
    private boolean compressedDesign = false;
    private boolean versioned;
    private Map f2tMap = null;
    private String designPath = "";
    private String exportDesignPath = "";
    private Map correspondenceMap;
    private boolean dlSettingsChanged = false;
    private DLSettings dlSettings; // design level settings
    private NamingStandardRule namingRule;
    private CompareMapping compareMapping;
    private List tempProxiesToDelete = new ArrayList();
    private List proxiesToDelete = new ArrayList();
    /**
     * TreeMap, so entries come back in key order.
     */
    private TreeMap<String, String> changeRequestsMap = new TreeMap<String, String>();
    private DesignPartView selectedSubView = null;    // the subview currently selected in diagram
    private static final Logger LOGGER = new Logger(Design.class);
    boolean closing = false;

    /**
     * A new design starts with a fresh GUID and refers to itself as its own design.
     */
    public Design(ApplicationView appView) {
        this.appView = appView;
        dlSettings = new DLSettings(appView);
        newDesign = true;
        // The relational set must be created first, since createMDDSet also calls pdesignSet.
        createRelationalDesignSet();
        createMDDSet();
        rlDomains = new RLDomains(this);
        dlDomains = new DLDomains(this);
        setDesignID(new GUID().toString());
        setDesign(this);
    }
    
    /**
     * Name of the set that holds the relational models.
     */
    public static final String getRelationalModelsSetName() {
        return Messages.getString("Design.RelationalModels");
    }

    /**
     * Name of the set that holds the multidimensional models.
     */
    public static final String getMultidimensionalDesignSetName() {
        return Messages.getString("Design.MultidimensionalModels");
    }

    private void createRelationalDesignSet() {
        pdesignSet = new RelationalDesignSet(this);
        pdesignSet.setName(getRelationalModelsSetName());
        pdesignSet.setElementDescriptor(RelationalDesign.class);
        pdesignSet.setDesign(this);
        pdesignSet.setParent(this);
    }

    private void createMDDSet() {
        mddSet = new MultidimensionalDesignSet(this);
        mddSet.setName(getMultidimensionalDesignSetName());
        mddSet.setElementDescriptor(MultidimensionalDesign.class);
        pdesignSet.setDesign(this);
        mddSet.setParent(this);
    }

    public boolean isClosing() {
        return closing;
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    public void addDiagramView(DiagramView view) {
        // The list holds no duplicates, judged by equals.
        if (!diagramViews.contains(view)) {
            diagramViews.add(view);
        }
    }

    public void clearAll(boolean clearDefaultLoc) {
    	// Proxies must be removed before clearDesign empties the relational design set, because
    	// removeDeletedProxies finds their files through each relational design's storage path.
    	removeDeletedProxies();
        AbstractRepositoryManager mgr = getAppView().getDBPersistenceManager().getDBRepositoryManager();
        // Closing errors are ignored so the rest of the clearing always runs.
        if (mgr.isConnected()) {
            try {
                mgr.getConnection().close();
            } catch (Exception e) {
                // ignore any exceptions
            }
        }
        setLoadFromDB(false);
        // Viewer flags are restored from their backups before menus, toolbar and actions are
        // refreshed, so the refresh reflects the restored mode.
        ApplicationView.IS_VIEWER = ApplicationView.BACK_UP_IS_VIEWER;
        ApplicationView.LOGICAL_MODEL_ONLY = ApplicationView.BACK_UP_LOGICAL_MODEL_ONLY;
        getAppView().getController().updateMenus();
        getAppView().getController().updateToolbar();
        getAppView().updateActions();
        clearDesign(clearDefaultLoc);
        // Cleared again after clearDesign so that ids recorded during the teardown are not carried
        // into the next design.
        tempProxiesToDelete.clear();
        if (relationalDesign != null)
        	relationalDesign.closeStorageDesigns();
        diagramViews.clear();
    }

    /**
     * Deletes proxy files whose base names are listed in proxiesToDelete. It searches each
     * relational design's "phys" folder recursively and uses SVN removal when the design is
     * versioned. Any failure is logged and swallowed. If it throws before the clear,
     * proxiesToDelete keeps its entries.
     */
    public void removeDeletedProxies() {    
    	try {
	    	// With nothing queued, the disk scan is skipped, but the temporary list is still
	    	// cleared below.
	    	if (!this.proxiesToDelete.isEmpty()) {
	    		List<File> files = new ArrayList<File>();
	    		for (Iterator iterator = this.getRelationalDesigns().iterator(); iterator.hasNext();) {
	    			RelationalDesign rd = (RelationalDesign) iterator.next();
	                files.addAll(this.findFiles(new File(rd.getStoragePath(), "phys"))); //$NON-NLS-1$
	    		}
	            
	    		if (this.isVersioned())
	                SVNClientHelper.getInstance().doRemove(files.toArray(new File[0]));
	            else {
	            	for (File f: files)
	            			try {
	            				// A failure on one file is logged and the loop continues with the
	            				// rest.
	            				f.delete();
	            			} catch (Exception e) {
	            				LOGGER.error("Unable to delete file: " + f.getAbsolutePath(), e);
	            			}
	            }
	    		this.proxiesToDelete.clear();
	    	} 	
	    	this.tempProxiesToDelete.clear();

    	} catch (Exception e) {
    		LOGGER.error("Unable to remove deleted proxies", e);
    	}
    }
    
    /**
     * Returns an empty list for a null or missing folder. A null listFiles result is skipped. A
     * file matches when its name, with FileUtils.removeExt applied, is in proxiesToDelete.
     */
    private List findFiles(File proxyDir) {
        List files = new ArrayList();
        if (proxyDir != null && proxyDir.exists()) {
            File[] children = proxyDir.listFiles();
            if (children != null)
	            for (int i = 0; i < children.length; i++) {
	                File file = children[i];
	                if (file.isFile()) {
	                	String fileName = FileUtils.removeExt(file.getName());
	                	if (this.proxiesToDelete.contains(fileName))
	                		files.add(file);
	                } else if (file.isDirectory())
	                	files.addAll(findFiles(file));
	            }
        }
        return files;
    }
    
    public void clearDesign(boolean clearDefaultLoc) {
        // While true, isClosing lets listeners tell teardown removals apart from user edits.
        closing = true;
        getExportedDesignParts().clear();
        getExtendedMap().clearMappings();
        getChangeRequestSet().removeAll();
        // backwards, since elements are removed while iterating
        for (int i = pdesignSet.size() - 1; i >= 0; i--) {
            RelationalDesign pd = (RelationalDesign) pdesignSet.getElement(i);
            pd.clearDesignPart();
            pdesignSet.remove(pd);
            DesignPartView mainView = pd.getMainView();
            removeDesignPartView(mainView); 
            pd.removeDesignPartListener(getExtendedMap());
        }
        pdesignSet.resetCounter();
        // After this, getRelationalDesign creates a fresh relational design through
        // addRelationalDesign(null), so the calls below always get a non-null, new model.
        this.setRelationalDesign(null);
        // backwards, since elements are removed while iterating
        for (int i = mddSet.size() - 1; i >= 0; i--) {
            MultidimensionalDesign mdd = (MultidimensionalDesign) mddSet.getElement(i);
            mdd.clearDesignPart();
            mddSet.remove(mdd);
            DesignPartView mainView = mdd.getMainView();
            removeDesignPartView(mainView);
            mdd.removeDesignPartListener(getExtendedMap());
        }
        mddSet.resetCounter();
        this.setMultidimensionalDesign(null);
        
        getProcessModel().clearDesignPart();
        getLogicalDesign().clearDesignPart();
        getBusinessInfoDesign().clearAll();
        clearMap(idMap);
        clearMap(fkMap);
        setName("");
        setFileName(getAppView().getDesigns().createName(false));
        getDomainSet().removeAll();
        getLogicalDatatypeSet().removeAll();
        getDataTypesDesign().clearDesignPart();
        getRDBMSSiteSet().setLoadFromRepository(false);
        resetRDBMSSites();
        closing = false;
        getAppView().clearTree();
        loadedRelDesIDs.clear();
        // The ID generator restarts at 0 only after idMap and fkMap are emptied, so reused counter
        // values cannot collide with old entries.
        getAppView().getIDGenerator().setCounter(0L);
        // Free Memory
        System.gc();
        // Reloads the system defaults, then shows both main views. The relational design used here
        // is the one created lazily after the reset above.
        if (clearDefaultLoc) {
            getAppView().getPersistenceManager().readSystemInit(this);
            getLogicalDesign().setMainViewVisible(true);
            getRelationalDesign().setMainViewVisible(true);
        }
        setSaveDefaultDomains(false);
        getLogicalDesign().setDirty(false);
        getRelationalDesign().setDirty(false);
        getDataTypesDesign().setDirty(false);
        clearCompareLists();
        setRepositoryOID(null);
        setRepositoryOVID(null);
        setCheckedOut(false);
        setCheckedOutByMe(false);
        setCheckedOutBy("");
        undoManager.discardAllEdits();
        // A new object id keeps the cleared design from sharing identity with the one it replaced.
        setObjectID(new GUID().toString());
    }

    public String getRDBMS() {
        return getRelationalDesign().getRDBMS();
    }

    @Override
    public String getName() {
        // During export, both name and file name report exportFileName. In every other operation
        // they report the regular values.
        if (currentOperation == CURRENT_OPERATION_EXPORT_TO) {
            return exportFileName;
        } else {
            return super.getName();
        }
    }
    
    public String getFileName() {
        if (currentOperation == CURRENT_OPERATION_EXPORT_TO) {
            return exportFileName;
        } else {
            // The name is copied only while fileName is null. After that, later name changes do
            // not affect it.
            if(fileName==null){
               fileName=this.getName();
            }
            return fileName;
        }
    }

    public void setFileName(String fileName) {
        // A case-insensitive match is stored in the exact SYSTEM_DESIGN spelling, which is what
        // isSystem compares against. setName still gets the argument as passed.
        if (SYSTEM_DESIGN.equalsIgnoreCase(fileName)) {
            this.fileName = SYSTEM_DESIGN;
        } else {
            // Only new designs are forced dirty, so an opened design does not become dirty just
            // because its name is set again.
            if (this.isNewDesign()) {
                setDirty(true); // set dirty to true disregarding the fact the value is the same
            }
            this.fileName = fileName;
        }
        setName(fileName);
        fireNameChange();
    }

    public String getExportFileName() {
        return exportFileName;
    }

    public void setExportFileName(String exportFileName) {
        this.exportFileName = exportFileName;
    }

    public boolean isSystem() {
        return SYSTEM_DESIGN.equalsIgnoreCase(getFileName());
    }

    public ConstraintSet getConstraintSet() {
        if (constraintSet == null) {
            constraintSet = new ConstraintSet();
            constraintSet.setDesign(this);
            constraintSet.setParent(this);
        }
        return constraintSet;
    }

    /**
     * Creating the domain set also forces creation of the logical design, because its constructor
     * is passed getLogicalDesign().
     */
    public DomainSet getDomainSet() {
        if (domainSet == null) {
            domainSet = new DomainSet(getLogicalDesign());
            domainSet.setDesign(this);
            domainSet.setName(Messages.getString("Design.Domains"));
            domainSet.createUnknownDomain();
            domainSet.setParent(this);
        }
        return domainSet;
    }

    /**
     * The domain file is read only on a miss. The result is still null if that file does not hold
     * the id.
     */
    public Domain getLoadDomain(String objectID, String domainFileName) {
        Domain domain = (Domain) getDomainSet().getObjectByID(objectID);
        if (null == domain) {
            getDomainSet().loadDomainFile(domainFileName);
            domain = (Domain) getDomainSet().getObjectByID(objectID);
        }
        return domain;
    }

    public LogicalDatatypeSet getLogicalDatatypeSet() {
        if (logicalDatatypeSet == null) {
            logicalDatatypeSet = new LogicalDatatypeSet(getLogicalDesign());
            logicalDatatypeSet.setDesign(this);
            logicalDatatypeSet.createUnknownType();
            logicalDatatypeSet.setParent(this);
        }
        return logicalDatatypeSet;
    }

    /**
     * The extended map is registered as a listener only once, when the logical design is first
     * created.
     */
    public LogicalDesign getLogicalDesign() {
        if (logicalDesign == null) {
            logicalDesign = new LogicalDesign();
            logicalDesign.setObjectID(new GUID().toString());
            logicalDesign.setDesign(this);
            logicalDesign.setParent(this);
            logicalDesign.setName(Messages.getString("Design.LogicalModel"));
            logicalDesign.addDesignPartListener(getExtendedMap());
        }
        return logicalDesign;
    }

    public BusinessInfoDesign getBusinessInfoDesign() {
        if (businessInfoDesign == null) {
            businessInfoDesign = new BusinessInfoDesign(this);
            businessInfoDesign.setObjectID(new GUID().toString());
            businessInfoDesign.setDesign(this);
            businessInfoDesign.setName(Messages.getString("Design.BusinessInformation"));
            businessInfoDesign.setParent(this);
        }
        return businessInfoDesign;
    }

    public DataTypesDesign getDataTypesDesign() {
        if (dataTypesDesign == null) {
            dataTypesDesign = new DataTypesDesign();
            dataTypesDesign.setObjectID(new GUID().toString());
            dataTypesDesign.setDesign(this);
            dataTypesDesign.setName(Messages.getString("Design.DataTypes"));
            dataTypesDesign.setParent(this);
        }
        return dataTypesDesign;
    }

    public ProcessModel getProcessModel() {
        if (processModel == null) {
            processModel = new ProcessModel(this);
            processModel.setObjectID(new GUID().toString());
            processModel.setDesign(this);
            processModel.setParent(this);
        }
        return processModel;
    }

    public Map getFKMap() {
        return fkMap;
    }

    /**
     * Never returns null. A missing relational design is created on demand.
     */
    public RelationalDesign getRelationalDesign() {
        if (relationalDesign == null) {
            relationalDesign = this.addRelationalDesign(null);
        }
        return relationalDesign;
    }

    public void setRelationalDesign(RelationalDesign relationalDesign) {
        this.relationalDesign = relationalDesign;
    }

    public MultidimensionalDesign getMultidimensionalDesign() {
        if (multidimensionalDesign == null) {
            multidimensionalDesign = this.addMultidimensionalDesign(null);
        }
        return multidimensionalDesign;
    }

    /**
     * Unlike the named overload, this one always makes the new model current.
     */
    public MultidimensionalDesign addMultidimensionalDesign() {
        MultidimensionalDesign mdd = this.addMultidimensionalDesign(null);
        multidimensionalDesign = mdd;
        return mdd;
    }

    /**
     * A null name keeps whatever name createElement assigned. The first model created becomes
     * current. The design is marked dirty and its model list changed.
     */
    public MultidimensionalDesign addMultidimensionalDesign(String name) {
        MultidimensionalDesign mdd = (MultidimensionalDesign) mddSet.createElement(null);
        mdd.setDesign(this);
        if (name != null) {
            mdd.setName(name);
        }
        if (multidimensionalDesign == null) {
            multidimensionalDesign = mdd;
        }
        // The main view takes the name only after the optional rename above.
        mdd.getMainView().setName(mdd.getName());
        mdd.createCompactDiagram();
        getLogicalDesign().addDesignPartListener(mdd);
        this.setDirty(true);
        this.setModelListChanged(true);
        return mdd;
    }

    public void setMultidimensionalDesign(MultidimensionalDesign multidimensionalDesign) {
        this.multidimensionalDesign = multidimensionalDesign;
    }

    /**
     * Add the object to the design for design level access.
     */
    public void addDesignObject(DesignObject obj) {
        // The id is assigned before the put because the TreeMap idMap cannot take a null key.
        // Objects that are not design-level accessible are rejected with a RuntimeException.
        if (obj.isDesignLevelAccessibleObject()) {
            this.registerAndAssignIDIfNull(obj);
            idMap.put(obj.getObjectID(), obj);
            // Re-adding an object, for example on undo, cancels the proxy deletion recorded when
            // it was removed.
            if(obj.hasProxyToDelete()) {
            	if (this.tempProxiesToDelete.contains(obj.getObjectID()) )
            		this.tempProxiesToDelete.remove(obj.getObjectID());
            }
        } else {
            throw new RuntimeException("trying to add object that is not design level accessible.");
        }
    }

    public void removeDesignObject(DesignObject obj) {
    	// A null object or an object without an id is ignored, so removing something never
    	// registered does nothing.
    	if (obj == null)
    		return;
    	
    	if (obj.getObjectID() == null)
    		return;

    	// Ids are recorded at most once. They are only queued here; no file is touched at this
    	// point.
    	if(obj.hasProxyToDelete()) {
    		if (!this.tempProxiesToDelete.contains(obj.getObjectID()))
    			this.tempProxiesToDelete.add(obj.getObjectID());
    	}
        idMap.remove(obj.getObjectID());
    }

    private void registerAndAssignIDIfNull(DesignObject obj) {
        if (obj.getObjectID() == null) {
            obj.createGlobalID();
        }
    }

    public DesignObject getDesignObject(String oid) {
        if (oid == null) {
            return null;
        }
        DesignObject result = null;
        // Ids containing '#' are first tried as a top-level id, then resolved inside the top-level
        // owner: local objects of a ContainerObject, or elements and then methods of a
        // StructuredType. Any other owner type yields null.
        if (oid.indexOf('#') > -1) {
            result = getTopDesignObject(oid);
            if (result != null) {
                return result;
            }
            String topOid = getTopDesignObjectId(oid);
            result = getTopDesignObject(topOid);
            if (result != null) {
                if (result instanceof ContainerObject) {
                    result = (DesignObject) ((ContainerObject) result).getLocalObject(oid);
                } else if (result instanceof StructuredType) {
                    StructuredType type = (StructuredType) result;
                    result = type.getElementByID(oid);
                    if (result == null) {
                        result = type.getMethodByID(oid);
                    }
                } else {
                    result = null;
                }
                return result;
            } else {
                return null;
            }
        } else {
            return getTopDesignObject(oid);
        }
    }
}
