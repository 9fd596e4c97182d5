/*
 * Holds one open data-modeling design as the root of a tree of design parts: the logical model,
 * sets of relational and multidimensional models, domains, data types, the process model, business
 * information and change requests, most of them created on first access. openDesign reads every
 * part, through the XML transformation manager or, for the old repository format, through each
 * part's own load, then rebuilds mappings and shows the diagrams that should be visible; saveAll
 * writes through the same manager and deletes the files of parts removed since the last snapshot.
 * A shared idMap indexes every design-level object by object ID, and IDs of the form top#local are
 * resolved through their container. The class also reads and writes the design-level settings file
 * dl_settings.xml with hand-built XML, converts names between logical and relational form using
 * glossaries, and decides which objects an export writes while the current operation is export.
 */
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
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.ide.Ide;
import javax.swing.JOptionPane;
import oracle.dbtools.crest.util.MessageDialogs;
import java.text.MessageFormat;
import oracle.dbtools.crest.swingui.OpenDesignDialog;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Table;
import java.util.TreeSet;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.engineering.AbstractEngineering;
import oracle.dbtools.crest.model.design.glossary.GlossaryWord;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.swingui.editor.SelectExportDialog;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.engineering.AttributeColumnComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EntityTableComparator;
import oracle.dbtools.crest.model.design.engineering.KeyIndexComparator;
import oracle.dbtools.crest.model.design.engineering.RelationFKComparator;
import oracle.dbtools.crest.model.design.engineering.EntViewTableViewComparator;
import oracle.dbtools.crest.swingui.editor.DesignPropertiesDialog;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.persistence.db.RepDeleteDescr;
import oracle.dbtools.crest.model.design.storage.StorageDesignFactory;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.persistence.xml.RXMLDefaultRDBMSSiteSet;
import java.io.IOException;
import java.util.LinkedHashMap;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.model.MDConfiguration;
import org.w3c.dom.Document;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.FileInputStream;
import org.xml.sax.InputSource;
import java.io.InputStreamReader;
import oracle.dbtools.crest.util.compare.CompareMappingObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import oracle.dbtools.crest.util.SubstitutionPattern;
import oracle.dbtools.crest.model.ClassificationType;
import java.awt.Color;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import java.awt.Font;
import oracle.dbtools.crest.util.options.format.DefaultLineWidthAndColor;
import oracle.dbtools.crest.util.options.namingstandards.GlossaryFile;
import oracle.dbtools.crest.util.options.namingstandards.WordRule;
import oracle.dbtools.crest.util.string.StringUtilities;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import oracle.dbtools.crest.model.ChangeRequest;

public class Design extends ModelIDObject implements ModelObjectSetListener, NamingConstants {
	/**
	 * Settings tied to one design. Besides what Settings holds, it keeps the version-control merge
	 * conflicts and deleted files that initMergeConflicts and initDeletedFiles fill from
	 * dl_settings.xml and that appendMergeConflicts and appendDeletedFiles write back. Both lists
	 * are created empty with the object and are never replaced, so every caller shares the same
	 * list instances.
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
		
		/**
		 * The application view is only handed to Settings; the two lists start empty and are
		 * filled by the design when it reads dl_settings.xml.
		 */
		public DLSettings(ApplicationView view) {
			super(view);
		}
		/**
		 * Returns the live list rather than a copy, so initMergeConflicts clears and refills it in
		 * place and appendMergeConflicts iterates the same object.
		 */
		public List<MergeConflict> getMergeConflicts() {
			return mergeConflicts;
		}
		public List<DeletedFile> getDeletedFiles() {
			return deletedFiles;
		}
		@Override
		public String toString() {
			// Gives the localized label for design-level settings wherever this object is turned
			// into text, instead of the default class name and hash.
			return Messages.getString("Design.DesignLevelSettings");
		}
	}
	
    public static final String TYPE_NAME = "Design";
    /**
     * Values for currentOperation. In the shown code only CURRENT_OPERATION_EXPORT_TO (5) changes
     * behaviour: getName, getFileName and getDesignPath then return the export values, saveAll
     * skips local clean-up, and the shouldExport methods filter objects. Several methods test the
     * literal 5 rather than this constant, so renumbering the constants would change them too.
     */
    public static final int CURRENT_OPERATION_NONE = -1;
    public static final int CURRENT_OPERATION_OPEN = 1;
    public static final int CURRENT_OPERATION_CLOSE = 2;
    public static final int CURRENT_OPERATION_SAVE = 3;
    public static final int CURRENT_OPERATION_SAVE_AS = 4;
    public static final int CURRENT_OPERATION_EXPORT_TO = 5;
    /**
     * Localized name that marks the system design. setFileName stores this exact constant when the
     * given name matches it ignoring case, and isSystem compares the current file name with it,
     * also ignoring case.
     */
    private static final String SYSTEM_DESIGN = Messages.getString("Design.System");
    /**
     * Localized labels for the five engineering comparison categories: entity to table, attribute
     * to column, key to index, relation to foreign key, and entity view to view.
     */
    public static final String ENTITY_TABLE = Messages.getString("Design.EntityTable");
    public static final String ATTRIBUTE_COLUMN = Messages.getString("Design.AttributeColumn");
    public static final String KEY_INDEX = Messages.getString("Design.KeyIndex");
    public static final String RELATION_FK = Messages.getString("Design.RelationForeignkey");
    public static final String ENTVIEW_TBLVIEW = Messages.getString("Design.EntityViewView");
    /**
     * Static and public, so a change made through one design applies to every Design instance in
     * the process.
     */
    public static boolean USE_DROP_DEPENDENCY = true;
    public static boolean DROP_GENERATED_OBJECTS_ONLY = true;
    /**
     * The main design parts. Most are created lazily by their getters with a fresh GUID and this
     * design as parent. clearDesign empties them in place but sets relationalDesign and
     * multidimensionalDesign to null, so the next getter call creates a fresh current model.
     */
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
    /**
     * While currentOperation is export, getName and getFileName both return this value, so
     * anything that builds names or paths from them uses the export name instead of the real one.
     */
    private String exportFileName = "";
    /**
     * Raw set of DesignListener objects notified by fireDesignChange. Being a HashSet, a listener
     * is registered at most once and the notification order is not defined.
     */
    private final Set listeners = new HashSet();

	/**
	 * Only used by isReadOnly when the design is not a repository design loaded from the database,
	 * or while a load is running; otherwise the checkout state decides.
	 */
	private boolean readOnly = false;
    private DomainSet domainSet;
    private ConstraintSet constraintSet;
    
    // References
    private FWDEngineering fwdEngineering;
    private ReverseEngineering revEngineering;

	// Set of the design names, imported to the design
	private Set importedDesigns = null;
    /**
     * Every design-level accessible object keyed by its object ID, filled by addDesignObject and
     * read by getDesignObject and getDesignObjectsMap. Keys are compared in natural String order,
     * so a null key would fail, which is why addDesignObject assigns an ID first.
     */
    private final Map idMap = new TreeMap(); // key: objectID, value: DesignObject 
    /**
     * Handed out raw by getFKMap; clearDesign empties it together with idMap.
     */
    private final Map fkMap = new TreeMap();
    private ChangeRequestSet changeRequestSet;
    /**
     * Ordered set of all relational models; relationalDesign points at the current one, which must
     * be a member of this set.
     */
    private RelationalDesignSet pdesignSet; // physical design
    private MultidimensionalDesignSet mddSet; // multidimensional dimension designs

	// engineering options
	private boolean engineerCoordinates = true;
    private boolean engineerAsSubView = false;
	/**
	 * Defaults returned by the engineering format getters when the matching eng field has been set
	 * to an empty string.
	 */
	private String defDateFormat = "YYYY/MM/DD HH24:MI:SS"; //$NON-NLS-1$
	private String defTimestampFormat = "YYYY/MM/DD HH24:MI:SS.FF"; //$NON-NLS-1$
	private String defTimestampWTZFormat = "YYYY/MM/DD HH24:MI:SS.FFTZH:TZM"; //$NON-NLS-1$
	// Engineer settings uses the default format if any engineer settings are not set
	private String engDateFormat = "YYYY/MM/DD HH24:MI:SS"; //$NON-NLS-1$
	/**
	 * The engineering formats start equal to the defaults; dl_settings.xml may override them
	 * through initEngineeringParams, and appendEngineeringParams writes back the value the getter
	 * returns, never an empty string.
	 */
	private String engTimestampFormat = "YYYY/MM/DD HH24:MI:SS.FF"; //$NON-NLS-1$
	private String engTimestampWTZFormat = "YYYY/MM/DD HH24:MI:SS.FFTZH:TZM"; //$NON-NLS-1$
    private boolean propagatePKChahges = true;
    private boolean showEngineeringInTree = false;
    private boolean showMappingsInEngineeringDialog = true;
    private boolean engineerGenerated = false;

	// other naming options
	private boolean replaceSpaces = false;
    private boolean capitalNames = false;

	// delete without origin
	private boolean deleteWithoutOrigin = false;

	// cleaning
	private boolean cleaning = false;

	// Loaded relDes IDs
	private final Collection loadedRelDesIDs = new ArrayList();

	// Loaded Domains
	private Collection domainFileNames;
	private boolean disableTreeUpdate = false;
    /** the version of the loaded design file. */
    private float loadedVersion = 3.5F;
    private boolean importToCurrent = false;

	// map of all design parts mappings
	private ExtendedMap extendedMap;
    private MergingModels mergingModels;
    private boolean applyNameSubstitution = false;
    private String unloadDirectory = "";
  /**
   * Design part views keyed by DPV id, kept by addDesignPartView and removeDesignPartView and read
   * by getDesignPartView. The map is raw, so it accepts any value, but the getter casts to
   * DesignPartView.
   */
  private final Map dpvs = new TreeMap(); // <String,DesignPartView> 

    /**
     * diagram views of the opened design
     */
    private List diagramViews = new ArrayList();
	
	/**
	 * Starts as CURRENT_OPERATION_NONE; export is recognised by the value 5.
	 */
	private int currentOperation = -1;
    /**
     * Engineering comparison property lists, built lazily by their getters with every property
     * selected. dl_settings.xml may then change single selections through addToList, and
     * clearCompareLists sets them back to null so the next design rebuilds them.
     */
    private List entTablePropertyList;
    private List attrColPropertyList;
    private List keyIdxPropertyList;
    private List relFKPropertyList;
    private List viewPropertyList;
    private boolean applyNameStandardization = false;
    private boolean usePreferredAbbreviation = true;
    private boolean saveDefaultDomains = false;
    /**
     * Returned live by getExportedDesignParts; clearDesign empties it, while clearExportMaps does
     * not touch it.
     */
    private final List exportedDesignParts = new ArrayList();
    /**
     * Export selection filled by buildExporMaps and read by the shouldExport methods: parts
     * exported whole, parts exported only through some of their subviews, objects placed on those
     * subviews, and the subviews themselves. All four are keyed by object ID or DPV id.
     */
    private final Map expDesPartsMap = new TreeMap();
    private final Map expPartialDesPartsMap = new TreeMap();
    private final Map expDesObjectsMap = new TreeMap();
    private final Map expDPVMap = new TreeMap();

    /**
     * Static, so it is shared by all designs. openDesign resets it at the start, loaders set it
     * through openFailed(), and openDesign checks it after loading to show a single error message.
     */
    private static boolean OPEN_FAILED = false;
    private boolean showSelPropsOnly = true;
    private boolean notForNewObjects = true;
    private boolean excludeFromTree = false;
    /**
     * Locked during openDesign so reading objects records no edits; clearDesign discards all its
     * edits.
     */
    private DP_UndoManager undoManager = new DP_UndoManager();

	// -------------------------------------------------------------------------
	// Domains
	
	private RLDomains rlDomains;
    private DLDomains dlDomains;
	// For the delete temporal objects for repository
	private TreeMap repositoryMap = new TreeMap();
	//For the delete temporal objects from local file system
	private TreeMap localDPMap = new TreeMap();
    private boolean loadFromDB = false;
    private boolean merging = false;
    private ApplicationView appView;
	//RDBMS Sites
	private RDBMSSiteSet rdbmsSiteSet = null;
	//Default RDBMS Types
	private RDBMSTypeSet defauttRdbmsTypeSet;
	// Model is new
	private boolean newDesign;
    /**
     * Set whenever a relational or multidimensional model is added or removed, and reset after an
     * open.
     */
    private boolean modelListChanged = false;
	// Model with old repository type
	private boolean oldRepositoryType = false;
	// true if ChangeRequest list changed
	private boolean changeRequestListChanged = false;

	/**
	 * Chooses the file suffix ".xmlz" instead of ".xml" when building paths of design part files
	 * to delete.
	 */
	private boolean compressedDesign = false;
	// true if design put in the VC
	private boolean versioned;
    /**
     * Built on first use by getFolderToTypeMap.
     */
    private Map f2tMap = null;
	private String designPath = ""; //$NON-NLS-1$
	//Path to store designs during export
	private String exportDesignPath = ""; //$NON-NLS-1$

	//Correspondence between model objects id and design objects id
	private Map correspondenceMap;
    /**
     * Reset by saveAll after a successful write.
     */
    private boolean dlSettingsChanged = false;
    private DLSettings dlSettings; // design level settings
    /**
     * Cached copy of the naming rule in dlSettings. getNamingStandardRule refreshes it on every
     * call, and the settings readers and writers call that getter before using this field so it
     * never lags behind dlSettings.
     */
    private NamingStandardRule namingRule;
    private CompareMapping compareMapping;
    /**
     * Object IDs of removed objects that own proxy files. removeDesignObject adds an ID once,
     * addDesignObject takes it off again when the object comes back, and saveAll copies the list
     * into proxiesToDelete, whose files removeDeletedProxies later deletes.
     */
    private List tempProxiesToDelete = new ArrayList();
																						// changeRequest.segmentedStorageName
	private List proxiesToDelete = new ArrayList();
	
	/**
	 * Change request object ID to segmented storage name, taken as a snapshot after open and after
	 * save. removeDeletedChangeRequests compares it with the current set to find requests removed
	 * since, and uses the stored names as file names.
	 */
	private TreeMap<String, String> changeRequestsMap = new TreeMap<String, String>(); // changeRequest.ObjectID ->
    /**
     * Only stored and returned here; nothing in this class changes it on its own.
     */
    private DesignPartView selectedSubView = null;    // the subview currently selected in diagram
    private static final Logger LOGGER = new Logger(Design.class);
    /**
     * True only while clearDesign runs, so that other code can tell that parts are being emptied
     * on purpose.
     */
    boolean closing = false;

    /**
     * Builds an empty design marked as new: settings, both model sets and both domain helpers are
     * created at once, and a fresh GUID becomes the design ID. The other parts appear on first
     * access. Because newDesign is true, setDirty(true) is ignored until setNewDesign(false) is
     * called after a load or by the caller.
     */
    public Design(ApplicationView appView) {
        this.appView = appView;
        dlSettings = new DLSettings(appView);
        newDesign = true;
        createRelationalDesignSet();
        createMDDSet();
        rlDomains = new RLDomains(this);
        dlDomains = new DLDomains(this);
        setDesignID(new GUID().toString());
        // The design is its own owner, matching the getDesign override that returns this.
        setDesign(this);
    }
    
    /**
     * Name of the set that holds the relational models.
     */
    public static final String getRelationalModelsSetName() {
        // The same localized name is used for the set's name, so a lookup by this name finds the
        // relational set.
        return Messages.getString("Design.RelationalModels");
    }

    /**
     * Name of the set that holds the multidimensional models.
     */
    public static final String getMultidimensionalDesignSetName() {
        return Messages.getString("Design.MultidimensionalModels");
    }

    /**
     * The element descriptor makes createElement in addRelationalDesign produce RelationalDesign
     * objects, and the parent link places the set under the design as child index 2.
     */
    private void createRelationalDesignSet() {
        pdesignSet = new RelationalDesignSet(this);
        pdesignSet.setName(getRelationalModelsSetName());
        pdesignSet.setElementDescriptor(RelationalDesign.class);
        pdesignSet.setDesign(this);
        pdesignSet.setParent(this);
    }

    /**
     * The element descriptor makes createElement in addMultidimensionalDesign produce
     * MultidimensionalDesign objects; the parent link places the set under the design as child
     * index 1.
     */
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

    /**
     * Adds a diagram view once. openDesign and clearAll clear the list, and
     * deleteNotUsedDiagramViews walks it after loading.
     */
    public void addDiagramView(DiagramView view) {
        if (!diagramViews.contains(view)) {
            diagramViews.add(view);
        }
    }

    /**
     * Returns the design to an empty state. removeDeletedProxies runs first because it finds proxy
     * files under the relational models' storage paths, and clearDesign removes those models. Any
     * open repository connection is closed with errors ignored, the viewer and logical-only modes
     * are restored from their backups, menus and toolbars are refreshed, and then the content, the
     * proxy queue, the storage designs and the diagram views are cleared.
     */
    public void clearAll(boolean clearDefaultLoc) {
    	removeDeletedProxies();
        AbstractRepositoryManager mgr = getAppView().getDBPersistenceManager().getDBRepositoryManager();
        if (mgr.isConnected()) {
            try {
                mgr.getConnection().close();
            } catch (Exception e) {
                // ignore any exceptions
            }
        }
        setLoadFromDB(false);
        // Restores the application-wide flags from their backups, so a design opened in viewer or
        // logical-only mode does not leave the application in that mode.
        ApplicationView.IS_VIEWER = ApplicationView.BACK_UP_IS_VIEWER;
        ApplicationView.LOGICAL_MODEL_ONLY = ApplicationView.BACK_UP_LOGICAL_MODEL_ONLY;
        getAppView().getController().updateMenus();
        getAppView().getController().updateToolbar();
        getAppView().updateActions();
        clearDesign(clearDefaultLoc);
        // Proxy IDs collected for the old content must not carry over into the next save.
        tempProxiesToDelete.clear();
        if (relationalDesign != null)
        	relationalDesign.closeStorageDesigns();
        diagramViews.clear();
    }

    /**
     * Deletes the proxy files whose names without extension are listed in proxiesToDelete,
     * searching each relational model's "phys" directory recursively. A versioned design schedules
     * the removal through the version-control helper; otherwise each file is deleted directly, and
     * a failure is logged while the loop goes on. proxiesToDelete is cleared only when it had
     * entries, tempProxiesToDelete always. Any exception is logged and not rethrown.
     */
    public void removeDeletedProxies() {    
    	try {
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
     * Recursively collects the files under proxyDir whose name without extension is in
     * proxiesToDelete; for example phys/a/ABC.xml matches an entry "ABC". A null, missing or
     * unreadable directory (listFiles returns null) gives an empty list.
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
    
    /**
     * Empties every part while keeping this Design object. Relational and multidimensional models
     * are cleared, removed and detached from the extended map and from the view registry; the
     * other parts are cleared in place; ID maps, domains, data types and sites are emptied and the
     * ID counter restarts at zero. closing is true while this runs. With clearDefaultLoc the
     * system defaults are read again and the logical and relational main views shown. Finally
     * dirty flags, comparison lists, repository and checkout state and undo history are reset and
     * a new object ID is assigned.
     */
    public void clearDesign(boolean clearDefaultLoc) {
        closing = true;
        getExportedDesignParts().clear();
        getExtendedMap().clearMappings();
        getChangeRequestSet().removeAll();
        // backwards, since elements are removed while iterating
        for (int i = pdesignSet.size() - 1; i >= 0; i--) {
            RelationalDesign pd = (RelationalDesign) pdesignSet.getElement(i);
            pd.clearDesignPart();
            pdesignSet.remove(pd);
            // The main view is fetched after the model is cleared and removed, and
            // removeDesignPartView also drops it as a design listener.
            DesignPartView mainView = pd.getMainView();
            removeDesignPartView(mainView); 
            pd.removeDesignPartListener(getExtendedMap());
        }
        pdesignSet.resetCounter();
        // Nulled so the next getRelationalDesign() call creates a new, empty current model; the
        // steps near the end of this method call that getter and depend on it.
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
        // A new generated file name from the application's design list; setFileName also renames
        // the design and fires a name change.
        setFileName(getAppView().getDesigns().createName(false));
        getDomainSet().removeAll();
        getLogicalDatatypeSet().removeAll();
        getDataTypesDesign().clearDesignPart();
        getRDBMSSiteSet().setLoadFromRepository(false);
        resetRDBMSSites();
        closing = false;
        getAppView().clearTree();
        loadedRelDesIDs.clear();
        // Object ID numbering starts again from zero for the emptied design.
        getAppView().getIDGenerator().setCounter(0L);
        // Free Memory
        System.gc();
        if (clearDefaultLoc) {
            // Reads the system defaults into this design again; the main views are then made
            // visible so the user sees an empty logical and relational diagram.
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
        // Undo edits refer to objects that no longer exist, so all of them are discarded.
        undoManager.discardAllEdits();
        // A new object ID makes the cleared design a different design from the one just closed.
        setObjectID(new GUID().toString());
    }

    /**
     * Delegates to the current relational model; getRelationalDesign creates one if there is none,
     * so this never meets a null model.
     */
    public String getRDBMS() {
        return getRelationalDesign().getRDBMS();
    }

    /**
     * During export both getName and getFileName return exportFileName, so everything that builds
     * names or paths from them writes under the export name.
     */
    @Override
    public String getName() {
        if (currentOperation == CURRENT_OPERATION_EXPORT_TO) {
            return exportFileName;
        } else {
            return super.getName();
        }
    }
    
    /**
     * Outside export, a null file name defaults on first call to the design name, which is then
     * kept in the field.
     */
    public String getFileName() {
        if (currentOperation == CURRENT_OPERATION_EXPORT_TO) {
            return exportFileName;
        } else {
            if(fileName==null){
               fileName=this.getName();
            }
            return fileName;
        }
    }

    /**
     * Any case variant of the system design name is stored as the constant's exact spelling, so
     * isSystem and later comparisons see one form; setName still receives the argument as given.
     * setName and fireNameChange follow, which also re-points every top-level object's owner
     * design to this design and refreshes the browser panel.
     */
    public void setFileName(String fileName) {
        if (SYSTEM_DESIGN.equalsIgnoreCase(fileName)) {
            this.fileName = SYSTEM_DESIGN;
        } else {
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

    /**
     * Compares the file name, not the design name, and ignores case.
     */
    public boolean isSystem() {
        return SYSTEM_DESIGN.equalsIgnoreCase(getFileName());
    }

    /**
     * Created on first access with this design as owner and parent.
     */
    public ConstraintSet getConstraintSet() {
        if (constraintSet == null) {
            constraintSet = new ConstraintSet();
            constraintSet.setDesign(this);
            constraintSet.setParent(this);
        }
        return constraintSet;
    }

    /**
     * Created on first access with the unknown domain already present. Its constructor takes the
     * logical design, so this call also creates that part when it is missing.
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
     * Looks up a domain by ID; on a miss it loads the named domain file into the set and looks
     * again. Returns null when the file does not contain the domain either.
     */
    public Domain getLoadDomain(String objectID, String domainFileName) {
        Domain domain = (Domain) getDomainSet().getObjectByID(objectID);
        if (null == domain) {
            getDomainSet().loadDomainFile(domainFileName);
            domain = (Domain) getDomainSet().getObjectByID(objectID);
        }
        return domain;
    }

    /**
     * Created on first access with the unknown logical type already present;
     * buildNativeToLogicalMappings relies on finding it by the name "UNKNOWN".
     */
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
     * Creates the logical model on first access with a fresh GUID and a localized name, and
     * registers the extended map as its listener. getExtendedMap, on its own first call, calls
     * back into this getter; by then the field is assigned, so no second model is created.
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

    /**
     * Created on first access with a fresh GUID; the constructor and setDesign both receive this
     * design.
     */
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

    /**
     * Returns the live map, not a copy.
     */
    public Map getFKMap() {
        return fkMap;
    }

    /**
     * Never returns null: when there is no current relational model, addRelationalDesign(null)
     * creates an unnamed one, adds it to pdesignSet and, because the field is null, makes it
     * current.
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

    /**
     * Never returns null: a missing current model is created through
     * addMultidimensionalDesign(null), which adds it to mddSet and marks the design dirty.
     */
    public MultidimensionalDesign getMultidimensionalDesign() {
        if (multidimensionalDesign == null) {
            multidimensionalDesign = this.addMultidimensionalDesign(null);
        }
        return multidimensionalDesign;
    }

    /**
     * Unlike the named variant, always makes the new model current, even if another one was
     * current before.
     */
    public MultidimensionalDesign addMultidimensionalDesign() {
        MultidimensionalDesign mdd = this.addMultidimensionalDesign(null);
        multidimensionalDesign = mdd;
        return mdd;
    }

    /**
     * Creates a model in mddSet, names it when a name is given, makes it current only if none is,
     * names its main view after it, creates its compact diagram and subscribes it to changes of
     * the logical model. Names are not made unique here, unlike in addRelationalDesign. The design
     * is marked dirty and the model list changed.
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
        // Indexes obj by object ID, creating a global ID first when it has none; an entry with the
        // same ID is replaced. If the object had been queued in tempProxiesToDelete, coming back
        // takes it off the queue so its proxy file survives the next save. Objects that are not
        // design-level accessible are rejected with a RuntimeException.
        if (obj.isDesignLevelAccessibleObject()) {
            this.registerAndAssignIDIfNull(obj);
            idMap.put(obj.getObjectID(), obj);
            if(obj.hasProxyToDelete()) {
            	if (this.tempProxiesToDelete.contains(obj.getObjectID()) )
            		this.tempProxiesToDelete.remove(obj.getObjectID());
            }
        } else {
            throw new RuntimeException("trying to add object that is not design level accessible.");
        }
    }

    /**
     * Null objects and objects without an ID are ignored. An object with a proxy is queued once in
     * tempProxiesToDelete; saveAll copies the queue to proxiesToDelete and removeDeletedProxies
     * later deletes the files.
     */
    public void removeDesignObject(DesignObject obj) {
    	if (obj == null)
    		return;
    	
    	if (obj.getObjectID() == null)
    		return;

    	if(obj.hasProxyToDelete()) {
    		if (!this.tempProxiesToDelete.contains(obj.getObjectID()))
    			this.tempProxiesToDelete.add(obj.getObjectID());
    	}
        idMap.remove(obj.getObjectID());
    }

    /**
     * Objects added without an ID get a global one, so idMap never receives a null key.
     */
    private void registerAndAssignIDIfNull(DesignObject obj) {
        if (obj.getObjectID() == null) {
            obj.createGlobalID();
        }
    }

    /**
     * Resolves an ID to an object. An ID without '#' is a plain idMap lookup. An ID with '#' is
     * first tried whole; otherwise the text before the first '#' names a top-level object, which
     * must be a ContainerObject (asked through getLocalObject) or a StructuredType (searched for
     * an element, then a method). For example "T1#C3" finds T1 and asks it for "T1#C3". Any other
     * top-level type, or no top-level object, gives null, as does a null ID.
     */
    public DesignObject getDesignObject(String oid) {
        if (oid == null) {
            return null;
        }
        DesignObject result = null;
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
    
    /**
     * Re-keys an object after its ID changes. A top-level entry under oldId moves to newId, or is
     * only dropped when newId is null or empty. If oldId is not a key but contains '#', its
     * container is found by the prefix and asked to update the local ID. A null or empty oldId
     * does nothing.
     */
    public void updateDesignObjectId(String oldId, String newId) {
        if (oldId != null && !"".equalsIgnoreCase(oldId)) {
            Object obj = idMap.get(oldId);
            if (obj != null){
                idMap.remove(oldId);
                if (newId != null && !"".equalsIgnoreCase(newId)) 
                    idMap.put(newId , obj);
            }
            else if (oldId.indexOf('#') > -1){
                // local ids have the form "<top id>#<local part>"
                String topId = getTopDesignObjectId(oldId);
                ContainerObject cObject = (ContainerObject)getTopDesignObject(topId);
                if (cObject != null){
                    cObject.updateLocalObjectId(oldId, newId);
                }
            }
        }
    }
    
    /**
     * Returns the text before the first '#', or the whole ID when there is none; for example
     * "A#B#C" gives "A" and "A" gives "A". localId must not be null.
     */
    public  String getTopDesignObjectId(String localId){
        String result = null;
        int index = -1;
        if ((index = localId.indexOf('#')) > -1) {
            result = localId.substring(0, index);
        } else {
            result = localId;
        }
        return result;
    }
    
    /**
     * Plain idMap lookup; unknown or local IDs give null.
     */
    public  DesignObject getTopDesignObject(String topId){
        return (DesignObject)idMap.get(topId);
    }
    
    /**
     * Created once and kept for the life of the design; the reverse engineering and merging
     * helpers below follow the same pattern.
     */
    public FWDEngineering getFWDEngineering() {
        if (fwdEngineering == null) {
            fwdEngineering = new FWDEngineering(this);
        }
        return fwdEngineering;
    }
    
    public ReverseEngineering getReverseEngineering() {
        if (revEngineering == null) {
            revEngineering = new ReverseEngineering(this);
        }
        return revEngineering;
    }
    
    /**
     * Delegates to the forward engineering helper; the option keys are defined by that helper.
     */
    public void forwardEngineer(DesignPartView targetDesignPartView, Map options) {
        getFWDEngineering().execute(targetDesignPartView, options);
    }
    
    /**
     * Delegates to the lazily created merging helper with both option maps passed through
     * unchanged.
     */
    public void executeMerging(DesignPart targetDesignPart, Map options1, Map options2) {
        getMergingModels().execute(targetDesignPart, options1, options2);
    }
    
    private MergingModels getMergingModels() {
        if (mergingModels == null) {
            mergingModels = new MergingModels(this);
        }
        return mergingModels;
    }
  
    public void reverseEngineer(Map options) {
        getReverseEngineering().execute(options);
    }
    
    /**
     * Only the domains count as design-level storable objects here; resetDomains walks this list
     * to set their owner.
     */
    public Collection getStorableDesignObjects(){
        List result = new ArrayList();
        getDomainSet().addAllElementsTo(result);
        return result;
    }
    
    /**
     * Gathers into a new list the objects of each part's main sets: logical entities, entity
     * views, attributes, global candidate keys, relations and notes; data types; each relational
     * model's tables, columns, indexes, foreign keys, views and notes; each multidimensional
     * model's sets; and the process model's sets, data flow contents and transformation task
     * contents. Packages and tasks themselves are not added. resetOwner and getCorrObject walk
     * this list.
     */
    public Collection getAllTopLevelObjects(){
        List result = new ArrayList();
        //logical design
        getLogicalDesign().getEntitySet().addAllElementsTo(result);
        getLogicalDesign().getEntityViewSet().addAllElementsTo(result);
        getLogicalDesign().getAttributeSet().addAllElementsTo(result);
        getLogicalDesign().getGlobalCandidateKeySet().addAllElementsTo(result);
        getLogicalDesign().getRelationSet().addAllElementsTo(result);
        getLogicalDesign().getNoteSet().addAllElementsTo(result);
        
        //data types
        getDataTypesDesign().getDistinctTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getStructuredTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getCollectionTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getNoteSet().addAllElementsTo(result);
        
        //relational design
        Iterator rit = getRelationalDesigns().iterator();
        while (rit.hasNext()) {
            RelationalDesign rd = (RelationalDesign)rit.next();
            rd.getTableSet().addAllElementsTo(result);
            rd.getColumnSet().addAllElementsTo(result);
            rd.getTableSet().getGlobalIndexSet().addAllElementsTo(result);
            rd.getFKIndexAssociationSet().addAllElementsTo(result);
            rd.getColumnViewSet().addAllElementsTo(result);
            rd.getTableViewSet().addAllElementsTo(result);
            rd.getNoteSet().addAllElementsTo(result);
        }
        
        // Multidimensional design
        Iterator mit = getMultidimensionalDesigns().iterator();
        while (mit.hasNext()) {
            MultidimensionalDesign mdd = (MultidimensionalDesign)mit.next();
            mdd.getCubeSet().addAllElementsTo(result);
            mdd.getDimensionSet().addAllElementsTo(result);
            mdd.getHierarchySet().addAllElementsTo(result);
            mdd.getLevelSet().addAllElementsTo(result);
            mdd.getMeasureSet().addAllElementsTo(result);
            mdd.getRollupLinkSet().addAllElementsTo(result);
            mdd.getSliceSet().addAllElementsTo(result);
            mdd.getNoteSet().addAllElementsTo(result);
            mdd.getMeasureFolderSet().addAllElementsTo(result);
        }
        
        // Process design
        getProcessModel().getRecordStructureSet().addAllElementsTo(result);
        getProcessModel().getExternalDataSet().addAllElementsTo(result);
        getProcessModel().getEventSet().addAllElementsTo(result);
        getProcessModel().getInfoStructureSet().addAllElementsTo(result);
        getProcessModel().getInfoStoreSet().addAllElementsTo(result);
        getProcessModel().getRoleSet().addAllElementsTo(result);
        Iterator dit = getProcessModel().getDataFlowDesigns().iterator();
        while (dit.hasNext()) {
            DataFlowDesign dfd = (DataFlowDesign)dit.next();
            dfd.getProcessSet().addAllElementsTo(result);
            dfd.getExternalAgentSet().addAllElementsTo(result);
            dfd.getFlowSet().addAllElementsTo(result);
            dfd.getNoteSet().addAllElementsTo(result);
        }
        Iterator ait = getProcessModel().getTransformationPackageSet().iterator();
        while (ait.hasNext()) {
            TransformationPackage tp = (TransformationPackage)ait.next();            
            Iterator tit = tp.getTransformationTaskSet().iterator();
            while (tit.hasNext()) {
                TransformationTask task = (TransformationTask)tit.next();
                task.getFlowSet().addAllElementsTo(result);
                task.getNoteSet().addAllElementsTo(result);
                task.getTransformationSet().addAllElementsTo(result);
            }
        }
        return result;
    }
    
    /**
     * A different selection from getAllTopLevelObjects: it adds change requests, business
     * information objects, inheritance relations, arcs, schema objects, ragged links and
     * transformation packages and tasks themselves, while attributes, columns, candidate keys and
     * indexes are not listed on their own. The order follows the part order below and the list is
     * new on each call.
     */
    public List getAllStorableObjects() {
        List result = new ArrayList();
        
        getChangeRequestSet().addAllElementsTo(result);
               
        // BusinessInfoDesign
        getBusinessInfoDesign().getEmailSet().addAllElementsTo(result);
        getBusinessInfoDesign().getLocationSet().addAllElementsTo(result);
        getBusinessInfoDesign().getPhoneSet().addAllElementsTo(result);
        getBusinessInfoDesign().getUrlSet().addAllElementsTo(result);
        getBusinessInfoDesign().getContactSet().addAllElementsTo(result);
        getBusinessInfoDesign().getResPartySet().addAllElementsTo(result);
        getBusinessInfoDesign().getDocumentSet().addAllElementsTo(result);
        
        // DataTypes
        getDataTypesDesign().getDistinctTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getStructuredTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getCollectionTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getNoteSet().addAllElementsTo(result);
        
        // LogicalDesign
        getLogicalDesign().getEntitySet().addAllElementsTo(result);
        getLogicalDesign().getEntityViewSet().addAllElementsTo(result);
        getLogicalDesign().getRelationSet().addAllElementsTo(result);
        getLogicalDesign().getInheritanceRelationSet().addAllElementsTo(result);
        getLogicalDesign().getArcSet().addAllElementsTo(result);
        getLogicalDesign().getNoteSet().addAllElementsTo(result);
        
        // RelationalDesign
        Iterator rit = getRelationalDesigns().iterator();
        while (rit.hasNext()) {
            RelationalDesign rd = (RelationalDesign)rit.next();
            rd.getSchemaObjectSet().addAllElementsTo(result);
            rd.getTableSet().addAllElementsTo(result);
            rd.getTableViewSet().addAllElementsTo(result);
            rd.getArcSet().addAllElementsTo(result);
            rd.getFKIndexAssociationSet().addAllElementsTo(result);
            rd.getNoteSet().addAllElementsTo(result);
        }
        
        // Multidimensional Design
        Iterator mit = getMultidimensionalDesigns().iterator();
        while (mit.hasNext()) {
            MultidimensionalDesign mdd = (MultidimensionalDesign)mit.next();
            mdd.getLevelSet().addAllElementsTo(result);
            mdd.getRaggedHLinkSet().addAllElementsTo(result);
            mdd.getDimensionSet().addAllElementsTo(result);
            mdd.getSliceSet().addAllElementsTo(result);
            mdd.getCubeSet().addAllElementsTo(result);
            mdd.getRollupLinkSet().addAllElementsTo(result);
            mdd.getHierarchySet().addAllElementsTo(result);
            mdd.getMeasureFolderSet().addAllElementsTo(result);
            mdd.getSQLAccessToAWSet().addAllElementsTo(result);
            mdd.getNoteSet().addAllElementsTo(result);
        }
        
        // Process design
        getProcessModel().getRecordStructureSet().addAllElementsTo(result);
        getProcessModel().getEventSet().addAllElementsTo(result);
        getProcessModel().getInfoStructureSet().addAllElementsTo(result);
        getProcessModel().getInfoStoreSet().addAllElementsTo(result);
        getProcessModel().getRoleSet().addAllElementsTo(result);
        
        Iterator dfit = getProcessModel().getDataFlowDesigns().iterator();
        while (dfit.hasNext()) {
            DataFlowDesign dfd = (DataFlowDesign)dfit.next();
            dfd.getExternalAgentSet().addAllElementsTo(result);
            dfd.getProcessSet().addAllElementsTo(result);
            dfd.getFlowSet().addAllElementsTo(result);
            dfd.getNoteSet().addAllElementsTo(result);
        }
        
        Iterator ait = getProcessModel().getTransformationPackageSet().iterator();
        while (ait.hasNext()) {
            TransformationPackage tp = (TransformationPackage)ait.next();            
            result.add(tp);
            Iterator tit = tp.getTransformationTaskSet().iterator();
            while (tit.hasNext()) {
                TransformationTask task = (TransformationTask)tit.next();
                result.add(task);
                task.getTransformationSet().addAllElementsTo(result);
                task.getFlowSet().addAllElementsTo(result);
                task.getNoteSet().addAllElementsTo(result);
            }
        }
        
        return result;
    }
    
    // ------------------------------------------------------------------------
    // Implementation of ModelObject

    public ApplicationView getAppView() {
        return appView;
    }

    /**
     * Fixed at 8, matching the cases of getChild and getIndexForChild; a change to the children
     * needs all three kept in step.
     */
    public int getNumberOfChildren() {
        return 8;
    }

    /**
     * The case order is the child order: logical model, multidimensional set, relational set,
     * domains, data types, process model, business information, change requests. An index outside
     * 0 to 7 gives null. The getters create missing parts as a side effect.
     */
    public ModelObject getChild(int index) {
        switch (index) {
            case 0: return getLogicalDesign();
            case 1: return mddSet;
            case 2: return pdesignSet;
            case 3: return getDomainSet();
            case 4: return getDataTypesDesign();
            case 5: return getProcessModel();
            case 6: return getBusinessInfoDesign();
            case 7: return getChangeRequestSet();
            default: return null;
        }
    }

    /**
     * Compares by identity; an object that is not one of the eight children gives -1. Calling the
     * getters may create parts that did not exist yet.
     */
    public int getIndexForChild(ModelObject child) {
        if(child == getLogicalDesign()) return 0;
        if(child == mddSet) return 1;
        if(child == pdesignSet) return 2;
        if(child == getDomainSet()) return 3;
        if(child == getDataTypesDesign()) return 4;
        if(child == getProcessModel()) return 5;
        if(child == getBusinessInfoDesign()) return 6;
        if(child == getChangeRequestSet()) return 7;
        return -1;
    }

    public boolean isLeaf() {
        return false;
    }
    
    // ------------------------------------------------------------------------
    // Other public methods
    
    public static String getSystemDesignName() {
        return SYSTEM_DESIGN;

    }

    /**
     * Listeners are held in a set, so adding the same listener twice has no further effect.
     */
    public void addDesignListener(DesignListener listener) {
        listeners.add(listener);
    }

    public void removeDesignListener(DesignListener listener) {
        listeners.remove(listener);
    }

    /**
     * After listeners hear of the new name, every top-level object and every object of each
     * relational model's open storage designs is re-pointed to this design as owner, and the
     * browser panel shows the new name.
     */
    protected void fireNameChange() {
        fireDesignChange(new DesignEvent(DesignEvent.NAME_CHANGED));
        resetOwner();
        getAppView().getBrowserPanel().updateDesignName();
    }
    
    /**
     * Stamps the event with this design and delivers it through an array copy of the listeners, so
     * a listener may add or remove listeners during delivery without disturbing the loop.
     */
    protected void fireDesignChange(DesignEvent event) {
        event.setDesign(this);
        DesignListener[] listenerArray = (DesignListener[])
        listeners.toArray(DesignListener.ARRAY_PROTOTYPE);
        for (int i = 0; i < listenerArray.length; i++) {
            listenerArray[i].designChanged(event);
        }
    }
    
    /**
     * Sets this design as owner of every top-level object that is a ModelIDObject, then of every
     * object in the open storage designs of each relational model; other objects are skipped.
     */
    private void resetOwner() {
        Collection colToReset = getAllTopLevelObjects();
        Iterator cit = colToReset.iterator();
        while(cit.hasNext()) {
            Object obj = cit.next();
            if (obj instanceof ModelIDObject) {
                ((ModelIDObject)obj).setOwnerDesign(this);
            }
        }
        Iterator rit = getRelationalDesigns().iterator();
        while (rit.hasNext()) {
            RelationalDesign rd = (RelationalDesign)rit.next();
            StorageDesign[] sds = rd.getStorageDesignFactory().getOpenStorageDesigns();
            for (int j = 0; j < sds.length; j++) {
                Iterator sit = sds[j].getAllTopLevelObjects().iterator();
                while (sit.hasNext()) {     
                    Object sobj = sit.next();
                    if (sobj instanceof ModelIDObject) {
                        ((ModelIDObject)sobj).setOwnerDesign(this);
                    }
                }
            }
        }
    }
    
    /**
     * Same as resetOwner but only for the domains returned by getStorableDesignObjects.
     */
    public void resetDomains(){
        Iterator cit = getStorableDesignObjects().iterator();
        while(cit.hasNext()) {
            Object obj = cit.next();
            if (obj instanceof ModelIDObject) {
                ((ModelIDObject)obj).setOwnerDesign(this);
            }
        }
    }
    
    /**
     * Remove dataTypeSize that it does not damage dataTypePrecision.
     * @param set the objects to fix
     */
    public static void fixDataTypeSize(DesignObjectSet set) {
        // Clears the size of every object that has both a non-empty size and a non-empty
        // precision; for example size "10" with precision "2" ends with a null size and precision
        // "2". Size alone or precision alone is left as it is. openDesign calls this for files
        // older than format 3.41.
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            try {
                ContainedObjectWithDomain obj = (ContainedObjectWithDomain) iterator
                        .next();
                String dataTypeSize = obj.getDataTypeSize();
                String dataTypePrecision = obj.getDataTypePrecision();
                if (dataTypeSize != null && !"".equals(dataTypeSize) //$NON-NLS-1$
                        && dataTypePrecision != null
                        && !"".equals(dataTypePrecision)) { //$NON-NLS-1$
                    obj.setDataTypeSize(null);
                }
            } catch (Exception e) {
                // objects without a domain are skipped
            }
        }
    }


    /**
     * Opens the named design.
     * @param name the name of design.
     * @return true if the design is opened successfuly, false otherwise.
     */
    public boolean openDesign(String name, String extension) {
        // Opens the named design file and fills every part from it. Returns whether the design
        // file was found, even when objects failed to load. Loading runs in a fixed order:
        // domains, business information, data types, logical model, relational models, mappings,
        // multidimensional models, process model and data flows, then mappings are checked and
        // diagrams shown. The undo lock, the global loading flag and the progress dialog are
        // released in the finally block whatever happens.
        TimeLog.log();
        diagramViews.clear();
        // Loaders call openFailed() when an object cannot be read; the flag is checked after the
        // finally block to show a single error message.
        OPEN_FAILED = false;
        String nameStr;
        // Model names longer than 18 characters are cut for the progress note; a 25-character name
        // shows its first 18 characters followed by "...".
        int NAME_LENGTH_LIMIT = 18;
        // The progress dialog is created only after the design file has been read, so the early
        // read of the old format receives null.
        ProgressDialog pd = null;
        boolean xmlExists;
        try {
            // Undo is locked for the whole load so that reading objects records no edits; the
            // finally block unlocks it even after a failure.
            getUndoManager().setLocked(true);
            RelationalDesign rd = getRelationalDesign();
            // Parts are marked not loaded and main views hidden before reading; the show methods
            // at the end decide visibility from what the readers set.
            rd.setMainViewVisible(false);
            getLogicalDesign().setLoaded(false);
            getLogicalDesign().setMainViewVisible(false);

            getBusinessInfoDesign().setLoaded(false);

            getDataTypesDesign().setLoaded(false);
            getDataTypesDesign().getMainView();

            rd.setLoaded(false);

            // setFileName also sets the design name, which getName, loadRDBMSSites and the storage
            // paths rely on in the steps below.
            setFileName(name);

            // The global loading flag is set while reading; isLoading and isReadOnly consult it,
            // and it is cleared both after loading and in the finally block.
            ApplicationView.loading = true;
            // Two formats: the old repository type reads through the persistence manager and each
            // part's load(); otherwise the file name plus extension under the design path is
            // opened by the XML transformation manager and each part through openDesignPart. The
            // same choice is made at every step below.
            if (isOldRepositoryType()) {
                xmlExists =
                    (null != getAppView().getPersistenceManager().read(name, this, pd));
            }
            else {
                File designFile = new File(getDesignPath(), name + extension);
                xmlExists  =  getAppView().getXMLTransformationManager().openDesign(this, designFile);
            }
            // Fired before the parts are read, so listeners see the design before its models are
            // filled.
            fireDesignChange(new DesignEvent(DesignEvent.DESIGN_OPENED) );

            if (appView.getSettings().isLoadDLSettingsOnOpen()) {
                loadDesignLevelSettings();
            }
            // loadedVersion is set by the reader. A file newer than format 3.5 gets an information
            // message naming the application; an older file gets an old-format notice only when
            // the application is not in viewer mode.
            if (getLoadedVersion() > getVersion()) {
                String appName = getAppView().getMDConfiguration().get("appName");
                JOptionPane.showOptionDialog(Ide.getMainWindow(),
                        MessageFormat.format(Messages.getString("Design.DesignFormatIsNewerThanFormat"), appName),
                        Messages.getString("Design.Warning"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null, new String[]{Messages.getString("Design.OK")},
                        Messages.getString("Design.OK"));
            }

            if (getLoadedVersion() < getVersion() && isEditable()) {
                JOptionPane.showOptionDialog(Ide.getMainWindow(),
                        Messages.getString("Design.ThisDesignIsInOldFormat"),
                        Messages.getString("Design.Warning"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null, new String[]{Messages.getString("Design.OK")},
                        Messages.getString("Design.OK"));
            }

            // The optional dialog lets the user choose which relational models to open; it appears
            // only when there are relational models. The loop below opens those marked to be
            // opened.
            if (getAppView().getSettings().showSelectRelModelDialog()) {
                if (getRelationalDesigns().size() > 0) {
                    new OpenDesignDialog(getAppView(), this).setVisible(true);
                }
            }

            pd = new ProgressDialog(getAppView(), "", 0, 100);
            pd.setNote(MessageFormat.format(Messages.getString("Design.OpenDesign"), name));

            // A NullPointerException while reading RDBMS sites is swallowed so that opening
            // continues without them.
            try {
                pd.setNote(Messages.getString("Design.ReadRDBMSSites"));
                pd.setProgress(20);
                if (isOldRepositoryType()) {
                    loadRDBMSSites();
                }
                pd.setProgress(30);
            } catch (NullPointerException e) {
            }

            pd.setNote(Messages.getString("Design.ReadDomains"));
            pd.setProgress(20);

            if (isOldRepositoryType()) {
                loadDomainFiles();
            }
            else {
                getAppView().getXMLTransformationManager().loadDomains(this);
            }

            // Domains are sorted after all domain files are read, since several files may add to
            // the same set.
            getDomainSet().sort();

            pd.setProgress(30);

            pd.setNote(Messages.getString("Design.OpenBusinessInformation"));
            if (isOldRepositoryType()) {
                getBusinessInfoDesign().load();
            }
            else {
                getAppView().getXMLTransformationManager().openDesignPart(getBusinessInfoDesign());
            }

            getBusinessInfoDesign().sortCollections();

            pd.setProgress(35);

            pd.setNote(Messages.getString("Design.OpenDataTypes"));
            if (isOldRepositoryType()) {
                getDataTypesDesign().load();
            }
            else {
                getAppView().getXMLTransformationManager().openDesignPart(getDataTypesDesign());
            }

            getDataTypesDesign().sortCollections();

            pd.setNote(Messages.getString("Design.OpenLogicalModel"));

            if (isOldRepositoryType()) {
                getLogicalDesign().load();
            }
            else {
                getAppView().getXMLTransformationManager().openDesignPart(getLogicalDesign());
            }

            getLogicalDesign().sortCollections();

            // Files older than format 3.41 may carry both size and precision on attributes;
            // fixDataTypeSize removes the size there and for columns below.
            if (this.getLoadedVersion() < 3.41f) {
                fixDataTypeSize(getLogicalDesign().getAttributeSet());
            }

            Iterator iter = getRelationalDesigns().iterator();

            // Relational models share 30 percent of the progress bar starting at 40. b is 30
            // divided by the model count using integer division; four models step 7 each (40, 47,
            // 54, 61). With no models b stays 30 but the loop does not run.
            int relodProgress = 40;
            int b = 30;
            if (getRelationalDesigns().size() > 0) {
                b = 30 / getRelationalDesigns().size();
            }

            while (iter.hasNext()) {
                RelationalDesign d = (RelationalDesign) iter.next();

                // Files older than format 3.5 open every relational model; newer ones only the
                // models marked to be opened. Skipped models still advance the progress value.
                if ((d.isShouldBeOpen()) || (getLoadedVersion() < 3.5f)) {
                    nameStr = d.getName();
                    if (nameStr.length() > NAME_LENGTH_LIMIT) {
                      nameStr = nameStr.substring(0, NAME_LENGTH_LIMIT) + "...";
                    }

                    pd.setNote(MessageFormat.format(Messages.getString("Design.OpenRelationalModel"), nameStr));
                    pd.setProgress(relodProgress);

                    if (isOldRepositoryType()) {
                        d.load();
                    }
                    else {
                        getAppView().getXMLTransformationManager().openDesignPart(d);
                    }
                    d.sortCollections();
                    if (this.getLoadedVersion() < 3.41f) {
                        fixDataTypeSize(d.getColumnSet());
                    }

                }

                relodProgress += b;
            }

            pd.setNote(Messages.getString("Design.ReadMappings"));
            System.out.println("Mappings begin - " + System.currentTimeMillis());

            // Mappings are read only after the logical and relational models are in memory, and
            // are marked clean afterwards because reading them is not an edit.
            if (isOldRepositoryType()) {
                getExtendedMap().load();
            }
            else {
                getAppView().getXMLTransformationManager().transformFromXMLToObject(getExtendedMap(), new File(getExtendedMap().getStorageName()), getDesign().isCompressedDesign());
            }
            getExtendedMap().setDirty(false);

            // read mappings for relational models
            if (!isOldRepositoryType()) {
                // The new format also keeps one mapping file per relational model, read here for
                // every model including those not opened.
                for (Iterator rmi = getRelationalDesigns().iterator(); rmi.hasNext();) {
                    RelationalDesign rm = (RelationalDesign) rmi.next();
                    RMExtendedMap rmxm = rm.getRMExtendedMap();
                    getAppView().getXMLTransformationManager().transformFromXMLToObject(rmxm, new File(rmxm.getStorageName()), getDesign().isCompressedDesign());
                    rmxm.setDirty(false);
                }
            }
            System.out.println("Mappings end - " + System.currentTimeMillis());

            iter = getMultidimensionalDesigns().iterator();
            while (iter.hasNext()) {
                MultidimensionalDesign d = (MultidimensionalDesign) iter.next();
                if (d.isShouldBeOpen()) {
                    nameStr = d.getName();
                    if (nameStr.length() > NAME_LENGTH_LIMIT) {
                      nameStr = nameStr.substring(0, NAME_LENGTH_LIMIT) + "...";
                    }

                    pd.setNote(MessageFormat.format(Messages.getString("Design.OpenMultidimensionalDiagram"), nameStr));
                    if (isOldRepositoryType()) {
                        d.load();
                    }
                    else {
                        getAppView().getXMLTransformationManager().openDesignPart(d);
                    }
                    // Unused objects are cleared right after loading, before the model is sorted
                    // and shown.
                    d.clearUnusedObjects();
                    d.sortCollections();
                }
            }

            ProcessModel pm = getProcessModel();
            if (isOldRepositoryType()) {
                pm.load();
            }
            else {
                getAppView().getXMLTransformationManager().openDesignPart(pm);
            }
            pm.sortCollections();

            // open the data flow diagrams that should be open
            iter = pm.getDataFlowDesigns().iterator();
            while (iter.hasNext()) {
                DataFlowDesign d = (DataFlowDesign) iter.next();
                if (d.isShouldBeOpen()) {
                    nameStr = d.getName();
                    if (nameStr.length() > NAME_LENGTH_LIMIT) {
                        nameStr = nameStr.substring(0, NAME_LENGTH_LIMIT) + "...";
                    }

                    pd.setNote(MessageFormat.format(Messages.getString("Design.OpenDataFlowDiagram"), nameStr));
                    if (isOldRepositoryType()) {
                        d.load();
                    }
                    else {
                        getAppView().getXMLTransformationManager().openDesignPart(d);
                    }
                    d.sortCollections();
                }
            }
            // add synonyms to composite process diagrams
            iter = pm.getDataFlowDesigns().iterator();
            while (iter.hasNext()) {
                Iterator flowSetIter = ((DataFlowDesign) iter.next()).getFlowSet().iterator();
                while (flowSetIter.hasNext()) {
                    Flow flow = (Flow) flowSetIter.next();
                    // Synonyms on composite process diagrams and parent flows are rebuilt here
                    // only for the old repository format.
                    if (isOldRepositoryType()) {
                        flow.addSynonymToCompositeProcDiagram();
                        flow.createOrSetParentFlow();
                    }
                }
            }
            // The process model's objects are updated once all data flow designs are in, and each
            // flow design is then marked clean so loading does not count as an edit.
            pm.updateObjects();
            iter = pm.getDataFlowDesigns().iterator();
            while (iter.hasNext()) {
                DataFlowDesign d = (DataFlowDesign) iter.next();
                d.setDirty(false);
            }
            // Files older than the current format have every storable object marked dirty, so they
            // count as changed after the upgrade.
            if (getLoadedVersion() < getVersion()) {
                resetToDirtyStorableObjects();
            }
            ApplicationView.loading = false;
            System.out.println("Mappings check and clear begin - " + System.currentTimeMillis());
            // Mappings are checked, cleaned and distributed only after the loading flag is off and
            // every part is present.
            getExtendedMap().checkAndCleanMappings();
            getExtendedMap().distributenMappings();
            System.out.println("Mappings check and clear end - " + System.currentTimeMillis());

            pd.setNote(Messages.getString("Design.CreateGraphicalObjects"));
            pd.setProgress(80);

            // add graphical objects to diagram
            if (isOldRepositoryType()) {
                // Only the old repository format needs its flows added to every diagram view here.
                iter = pm.getDataFlowDesigns().iterator();
                while (iter.hasNext()) {
                    Iterator flowSetIter = ((DataFlowDesign) iter.next()).getFlowSet().iterator();
                    while (flowSetIter.hasNext()) {
                        Flow flow = (Flow) flowSetIter.next();
                        flow.addToAllDPVs(null);
                    }
                }
            }

            pd.setNote(Messages.getString("Design.CenterDesign"));
            pd.setProgress(90);
            getAppView().centerDesign();

            // When the logical model has entities, the first one's top view becomes the logical
            // diagram's current selection.
            EntitySet entitySet = getLogicalDesign().getEntitySet();
            if (entitySet.size() > 0) {
              TopView tView =
                  ((DesignObject)entitySet.getElement(0)).getTopView();
              getAppView().getDPVLogical().setCurrentSelection(
                      tView.getSelectableObject(), tView);
            }

            // Diagram views registered during loading whose model no longer exists are removed.
            deleteNotUsedDiagramViews();

            pd.setNote(Messages.getString("Design.ShowModels"));
            pd.setProgress(98);

            if (getLogicalDesign().isVisible()) {
                getLogicalDesign().setMainViewVisible(true, true);
                getLogicalDesign().getMainView().getTabbedPane().setSelectedIndex(0);
            } else {
                getLogicalDesign().setMainViewVisible(false);
            }

            showLogicalSubViews();
            showAllRelationalDesigns();
            showDataTypesDesign();

            showAllMultidimensionalDesigns();
            showAllDataFlowDesigns();
            showAllTransformationTask();

            // Snapshots of design parts and change requests taken now let the next save find parts
            // and requests deleted since opening.
            createLocalDP_Map();
            createChangeRequestsMap();

            // The relational diagram becomes current when it has tables and is visible, otherwise
            // the logical one under the same conditions; with neither, the current view is left as
            // it was.
            if ((getRelationalDesign().getTableSet().size() > 0)
                    && (getRelationalDesign().getMainView().isVisible())) {
                getAppView().setCurrentDPV(getRelationalDesign().getMainView());
            } else if ((getLogicalDesign().getEntitySet().size() > 0)
                    && (getLogicalDesign().getMainView().isVisible())) {
                getAppView().setCurrentDPV(getLogicalDesign().getMainView());
            }

            getRelationalDesign().setDirty(false);

            getLogicalDesign().setDirty(false);

            getAppView().addRecent(getFileName(), getDesignPath());

            // Dirty and list flags are cleared last, which undoes changes caused by loading
            // itself.
            setDirty(false);
            setModelListChanged(false);
            setChangeRequestListChanged(false);

            this.setLoadFromDB(false);
            // Leaving the new state re-enables setDirty(true), which is ignored while the design
            // is new.
            this.setNewDesign(false);

        } finally {
            // Runs even when reading throws, so the application is not left in loading mode with a
            // locked undo manager and an open progress dialog.
            ApplicationView.loading = false;
            getAppView().clearTree();
            if (pd != null) {
                pd.close();
            }
            getUndoManager().setLocked(false);
        }
        TimeLog.log();

        // Only shown after all parts are processed, so several failed objects lead to one message.
        if (OPEN_FAILED) {
            MessageDialogs.showErrorMessage(Ide.getMainWindow(),
                Messages.getString("Design.SomeObjectsNotLoadedCorrectly"));
        }

        if (ApplicationView.debugMode) {
        }
        return xmlExists;
    }


    /**
     * Walks a copy of the list backwards, so views that remove themselves from diagramViews during
     * the loop do not disturb it.
     */
    private void deleteNotUsedDiagramViews() {
        Object[] arr = diagramViews.toArray();
        for (int i = arr.length - 1; i >= 0; i--) {
          ((DiagramView) arr[i]).removeIfNotModelExists();
        }
     }


    /**
     * Reads every recorded domain file except the one named "defaultdomains" (any case), which is
     * loaded separately.
     */
    public void loadDomainFiles() {
        Iterator iter = getDomainFileNames().iterator();
        String filename;
        while (iter.hasNext()) {
            filename = (String) iter.next();
            // skip the default domains file
            if (! "defaultdomains".equalsIgnoreCase(filename)) {
                getAppView().getPersistenceManager().
                        readDomainFile(filename, this, false);
            }
        }
    }

    /**
     * Reads the RDBMS sites stored in the design's _RDBMSSites file and adds
     * them to the design's site set.
     *
     */
    public void loadRDBMSSites() {
        // Reads the site file named after the design, for example "Sales_RDBMSSites" for a design
        // named "Sales", and adds each site to the design's own site set, which getRDBMSSiteSet
        // may first fill with the default sites.
        String name = getName();

        StringBuffer strBuff = new StringBuffer();
        strBuff.append(name).append("_RDBMSSites");
        String fName = strBuff.toString();
        RDBMSSiteSet rdbmsSiteSet =
            (RDBMSSiteSet) getAppView().getPersistenceManager().
                read(fName, this, false);

        RDBMSSiteSet rDbmsSiteSet = getRDBMSSiteSet();


        for (Iterator iterator = rdbmsSiteSet.iterator(); iterator.hasNext(); ) {
            RDBMSSite rdbmsSite = (RDBMSSite)iterator.next();
            rDbmsSiteSet.add(rdbmsSite);
        }

        setRDBMSSiteSet(rDbmsSiteSet);
    }


    /**
     * Shows each logical subview flagged to be visible, fixes nested box layouts when the view
     * uses them, and marks the view clean since showing it is not an edit.
     */
    public void showLogicalSubViews() {
        // show logical subviews
        Iterator iter = getLogicalDesign().getLogicalDesignSubviews()
                .iterator();

        while (iter.hasNext()) {
            DesignPartViewPlaceHolder holder =
                    (DesignPartViewPlaceHolder) iter.next();
            if (holder.getDesignPartView().mustBeVisible()) {
                holder.setVisible(true, true);
                DesignPartView dpv = holder.getDesignPartView();
                if (dpv.isBoxInBox()) {
                    getLogicalDesign().fixBoxInBox(dpv);
                }
                dpv.setDirty(false);
            }
        }
    }

    /**
     * Does nothing unless the data types part was loaded. A visible main view opens on its first
     * tab, subviews flagged to be visible are shown, and the part ends clean.
     */
    public void showDataTypesDesign() {
        // show DataTypes design
        DataTypesDesign dtd = getDataTypesDesign();

        if (dtd.isLoaded()) {

            if (dtd.isVisible()) {
                dtd.setMainViewVisible(true, true);
                DesignPartView dpv = (DesignPartView) dtd.getMainView();
                dpv.getTabbedPane().setSelectedIndex(0);
            }

            Iterator iter = dtd.getDesignSubviews().iterator();
            while (iter.hasNext()) {
                DesignPartViewPlaceHolder holder =
                        (DesignPartViewPlaceHolder) iter.next();
                if (holder.getDesignPartView().mustBeVisible()) {
                    holder.setVisible(true, true);
                    holder.setDirty(false);
                }
            }
            dtd.setDirty(false);
        }
    }

    /**
     * Only loaded models are shown. A visible model whose main view is not yet shown opens on its
     * first tab; subviews flagged to be visible are shown and marked clean. Every model, loaded or
     * not, ends clean.
     */
    public void showAllRelationalDesigns() {
        // show multiple relational designs
        Iterator iter = pdesignSet.iterator();

        while (iter.hasNext()) {
            RelationalDesign rd = (RelationalDesign) iter.next();
            if (rd.isLoaded()) {
                if ((rd.isVisible()) && (!rd.isMainViewVisible())) {
                    rd.setMainViewVisible(true, true);
                    rd.getMainView().getTabbedPane().setSelectedIndex(0);
                }

                Iterator iter1 = rd.getDesignSubviews().iterator();
                while (iter1.hasNext()) {
                    DesignPartViewPlaceHolder holder =
                            (DesignPartViewPlaceHolder) iter1.next();
                    if (holder.getDesignPartView().mustBeVisible()) {
                        holder.setVisible(true, true);
                        holder.setDirty(false);
                    }
                }
            }
            rd.setDirty(false);
        }
        // eof show multiple relational designs
    }

    /**
     * Models that are loaded but empty stay hidden; otherwise the main view and the compact
     * diagram are shown as flagged, and every model ends clean.
     */
    public void showAllMultidimensionalDesigns() {

        // show multidimensional designs
        Iterator iter = getMultidimensionalDesigns().iterator();

        while (iter.hasNext()) {
            MultidimensionalDesign md = (MultidimensionalDesign) iter.next();
            if ((md.isLoaded()) && (!md.isEmpty())) {
                if (md.isVisible()) {
                    md.setMainViewVisible(true, true);
                }

                if (md.getCompactDiagram().mustBeVisible()) {
                    md.getCompactDiagramPlaceHolder().setVisible(true, true);
                    md.getCompactDiagramPlaceHolder().setDirty(false);
                }
            }
            md.setDirty(false);
        }
        // eof show multidimensional designs
    }

    /**
     * With no data flow design open the process model's design is cleared; otherwise each loaded
     * and visible data flow design shows its main view, and all end clean.
     */
    public void showAllDataFlowDesigns() {
        if (!processModel.hasOpenedDFDesigns()) {
            processModel.clearDesign();
        } else {
            Iterator iter = processModel.getDataFlowDesigns().iterator();
            while (iter.hasNext()) {
                DataFlowDesign md = (DataFlowDesign) iter.next();
                if (md.isLoaded() && md.isVisible()) {
                    md.setMainViewVisible(true, true);
                }
                md.setDirty(false);
            }
        }
    }

    /**
     * Shows every loaded and visible transformation task and marks tasks and packages clean.
     */
    public void showAllTransformationTask() {
        Iterator pkgIter = getProcessModel().getTransformationPackageSet()
                .iterator();
        while (pkgIter.hasNext()) {
            TransformationPackage tp = (TransformationPackage) pkgIter.next();
            Iterator tIter = tp.getTransformationTaskSet().iterator();
            while (tIter.hasNext()) {
                TransformationTask task = (TransformationTask) tIter.next();
                if (task.isLoaded() && task.isVisible()) {
                    task.setMainViewVisible(true, true);
                }
                task.setDirty(false);
            }
            tp.setDirty(false);
        }
    }

    /**
     * Marks all storable objects of the design as dirty.
     */
    public void resetToDirtyStorableObjects() {
        // Collects the storable objects of the logical, data types, relational, data flow,
        // multidimensional and transformation task parts and marks each one dirty. Business
        // information and the process model's own sets are not included.
        List list = new ArrayList();
        list.addAll(getLogicalDesign().getStorableDesignObjects());
        list.addAll(getDataTypesDesign().getStorableDesignObjects());
        for (Iterator it = getRelationalDesigns().iterator(); it.hasNext(); ) {
            RelationalDesign relationalDesignObject = (RelationalDesign)it.next();
            list.addAll(relationalDesignObject.getStorableDesignObjects());
        }
        for (Iterator it = getProcessModel().getDataFlowDesigns().iterator(); it.hasNext(); ) {
            DataFlowDesign dataFlowDesignObject = (DataFlowDesign)it.next();
            list.addAll(dataFlowDesignObject.getStorableDesignObjects());
        }
        for (Iterator it = getMultidimensionalDesigns().iterator(); it.hasNext(); ) {
            MultidimensionalDesign multiDesignObject = (MultidimensionalDesign)it.next();
            list.addAll(multiDesignObject.getStorableDesignObjects());
        }
        Iterator tsIt = getProcessModel().getTransformationPackageSet().iterator();
        while (tsIt.hasNext()) {
            TransformationPackage pkg = (TransformationPackage) tsIt.next();
            Iterator tIt = pkg.getTransformationTaskSet().iterator();
            while (tIt.hasNext()) {
                TransformationTask task = (TransformationTask)tIt.next();
                list.addAll(task.getStorableDesignObjects());
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            DesignObject object = (DesignObject) it.next();
            object.setDirty(true);
        }
    }




    /*
     * save all
     *
     */
     public boolean saveDesign() {
         // Same as saveAll.
         return saveAll();
     }


    /**
     * Stores all objects of design.
     *
     * @return true if the design was saved
     */
    public boolean saveAll() {
        // Writes the design through the XML transformation manager and returns its result. Before
        // writing, the loaded version becomes the current format and the proxy IDs queued since
        // the last save become proxiesToDelete, whose files clearAll later removes. Outside
        // export, files of design parts removed since the last snapshot are deleted and the
        // snapshots taken again. Any exception is logged and shown, and false is returned.
        boolean decision = false;
        try {
            ProgressDialog pd = new ProgressDialog(getAppView(), "", 0, 100);
            try {
                setLoadedVersion(getVersion());

                pd.setNote(MessageFormat.format(Messages
                        .getString("Design.SaveDesign"), getFileName()));
                pd.setProgress(50);

                proxiesToDelete.clear();
                proxiesToDelete.addAll(tempProxiesToDelete);
                decision = getAppView().getXMLTransformationManager().saveDesign(this);

                // 5 is CURRENT_OPERATION_EXPORT_TO: an export writes somewhere else, so the local
                // clean-up and the snapshots of the real design are left alone.
                if (getCurrentOperation() != 5) {
                    removeDeletedDesignParts();
                }

                pd.setProgress(100);
                fireDesignChange(new DesignEvent(DesignEvent.DESIGN_SAVED));
                setDirty(false);
                dlSettingsChanged = false;
                if (getCurrentOperation() != 5) {
                    createLocalDP_Map();
                    createChangeRequestsMap();
                }
                // After a save the files are in the new format, so later opens take the XML path.
                setOldRepositoryType(false);
            } finally {
                pd.close();
            }
        } catch (Exception e) {
            LOGGER.error(e);
            MessageDialogs.showErrorMessage(Messages
                    .getString("Design.UnableToSaveTheDesign"));
        }

        return decision;

    }

	/**
	 * Sets the generator ids of imported objects to the ids of the objects that correspond to the generators in the
	 * original design.
	 */
	public void fixGeneratorIds(Design orig) {
		// Rewires generator IDs of imported objects from the original design to this design. For
		// each imported entity, relation, table and foreign key it finds the original by imported
		// ID, skips originals marked USER_GENERATED or whose generator is missing, and replaces
		// the generator ID with the ID of the local object whose imported ID equals the original
		// generator's ID. Attributes, columns and keys are handled inside their owners. Only the
		// current relational model's tables and foreign keys are visited.
		Iterator it = getLogicalDesign().getEntitySet().iterator();
		while (it.hasNext()) {
			Entity e = (Entity) it.next();
			if (e.getImportedId() == null) {
				continue;
			}
			// entity
			Entity origE = (Entity) orig.getDesignObject(e.getImportedId());
			if (ModelIDObject.USER_GENERATED.equals(origE.getGeneratorID())) {
				continue;
			}
			Table genT = (Table) orig.getDesignObject(origE.getGeneratorID());
			if (genT == null) {
				continue;
			}
			// getCorrObject maps an original ID to its local copy by imported ID: if original
			// table T9 was imported here as T42 with imported ID T9, the entity's generator
			// becomes T42's ID.
			e.setGeneratorID(((Table) getCorrObject(genT.getObjectID())).getObjectID());
			// attributes
			for (int i = 0; i < e.getAttributes().size(); i++) {
				Attribute a = (Attribute) e.getAttributes().get(i);
				if (a.getImportedId() == null) {
					continue;
				}
				Attribute origA = (Attribute) origE.getElementByID(a.getImportedId());
				if (ModelIDObject.USER_GENERATED.equals(origA.getGeneratorID())) {
					continue;
				}
				// An attribute's generator may be a column or a relation; other generator types
				// are left unchanged.
				if (orig.getDesignObject(origA.getGeneratorID()) instanceof Column) {
					a.setGeneratorID(((Column) getCorrObject(((Column) orig.getDesignObject(origA.getGeneratorID()))
							.getObjectID())).getObjectID());
				} else if (orig.getDesignObject(origA.getGeneratorID()) instanceof Relation) {
					a.setGeneratorID(((Relation) getCorrObject(((Relation) orig.getDesignObject(origA.getGeneratorID()))
							.getObjectID())).getObjectID());
				}
			}
			// keys
			for (int i = 0; i < e.getKeys().length; i++) {
				KeyObject ko = e.getKeys()[i];
				if (ko.getImportedId() == null) {
					continue;
				}
				KeyObject oKo = origE.getKeyObject(ko.getImportedId());
				if (ModelIDObject.USER_GENERATED.equals(oKo.getGeneratorID())) {
					continue;
				}
				ko.setGeneratorID(((KeyObject) getCorrObject(((KeyObject) orig.getDesignObject(oKo.getGeneratorID()))
						.getObjectID())).getObjectID());
			}
		}
		it = getLogicalDesign().getRelationSet().iterator();
		while (it.hasNext()) {
			Relation r = (Relation) it.next();
			if (r.getImportedId() == null) {
				continue;
			}
			Relation origR = (Relation) orig.getDesignObject(r.getImportedId());
			if (ModelIDObject.USER_GENERATED.equals(origR.getGeneratorID())) {
				continue;
			}
			FKIndexAssociation fia = (FKIndexAssociation) orig.getDesignObject(origR.getGeneratorID());
			if (fia == null) {
				continue;
			}
			r.setGeneratorID(((FKIndexAssociation) getCorrObject(fia.getObjectID())).getObjectID());
		}

		// The relational side mirrors the logical one: tables are generated from entities, and
		// columns from attributes or foreign keys.
		it = getRelationalDesign().getTableSet().iterator();
		while (it.hasNext()) {
			Table t = (Table) it.next();
			if (t.getImportedId() == null) {
				continue;
			}
			Table origT = (Table) orig.getDesignObject(t.getImportedId());
			if (origT == null) {
				continue;
			}
			if (ModelIDObject.USER_GENERATED.equals(origT.getGeneratorID())) {
				continue;
			}
			Entity genE = (Entity) orig.getDesignObject(origT.getGeneratorID());
			if (genE == null) {
				continue;
			}
			t.setGeneratorID(((Entity) getCorrObject(genE.getObjectID())).getObjectID());
			// columns
			for (int i = 0; i < t.getElements().length; i++) {
				Column c = (Column) t.getElements()[i];
				if (c.getImportedId() == null) {
					continue;
				}
				Column origC = (Column) origT.getElementByID(c.getImportedId());
				if (ModelIDObject.USER_GENERATED.equals(origC.getGeneratorID())) {
					continue;
				}
				// A column's generator may be an attribute or a foreign key association; any other
				// type leaves it unchanged.
				if (orig.getDesignObject(origC.getGeneratorID()) instanceof Attribute) {
					c.setGeneratorID(((Attribute) getCorrObject(((Attribute) orig.getDesignObject(origC.getGeneratorID()))
							.getObjectID())).getObjectID());
				} else if (orig.getDesignObject(origC.getGeneratorID()) instanceof FKIndexAssociation) {
					c.setGeneratorID(((FKIndexAssociation) getCorrObject(((FKIndexAssociation) orig.getDesignObject(origC
							.getGeneratorID())).getObjectID())).getObjectID());
				}
			}
			// keys
			for (int i = 0; i < t.getKeys().length; i++) {
				KeyObject ko = t.getKeys()[i];
				if (ko.getImportedId() == null) {
					continue;
				}
				KeyObject oKo = origT.getKeyObject(ko.getImportedId());
				if (ModelIDObject.USER_GENERATED.equals(oKo.getGeneratorID())) {
					continue;
				}
				ko.setGeneratorID(((KeyObject) getCorrObject(((KeyObject) orig.getDesignObject(oKo.getGeneratorID()))
						.getObjectID())).getObjectID());
			}
		}
		it = getRelationalDesign().getFKIndexAssociationSet().iterator();
		while (it.hasNext()) {
			FKIndexAssociation fia = (FKIndexAssociation) it.next();
			if (fia.getImportedId() == null) {
				continue;
			}
			FKIndexAssociation origFia = (FKIndexAssociation) orig.getDesignObject(fia.getImportedId());
			if (ModelIDObject.USER_GENERATED.equals(origFia.getGeneratorID())) {
				continue;
			}
			Relation genR = (Relation) orig.getDesignObject(origFia.getGeneratorID());
			if (genR == null) {
				continue;
			}
			fia.setGeneratorID(((Relation) getCorrObject(genR.getObjectID())).getObjectID());
		}
	}

	/**
	 * Linear search of all top-level objects for one whose imported ID equals importedID, ignoring
	 * case; returns the first match or null. The object list is rebuilt on each call, so the cost
	 * grows with the design size.
	 */
	public DesignObject getCorrObject(String importedID) {
		Collection objects = getAllTopLevelObjects();
		Iterator iter = objects.iterator();
		while (iter.hasNext()) {
			DesignObject object = (DesignObject) iter.next();
			if (object.getImportedId() != null) {
				if (object.getImportedId().equalsIgnoreCase(importedID)) {
					return object;
				}
			}
		}
		return null;
	}

	/**
	 * Names are kept in a sorted set, so adding a name twice has no effect.
	 */
	public void addImportedDesignName(String name) {
		getImportedDesignsSet().add(name);
	}

	/**
	 * Created on first use as a TreeSet, which keeps the names unique and sorted.
	 */
	private Set getImportedDesignsSet() {
		if (importedDesigns == null) {
			importedDesigns = new TreeSet();
		}
		return importedDesigns;
	}

	/**
	 * The array is in sorted order because the set is a TreeSet.
	 */
	public String[] getImportedDesignNames() {
		int size = getImportedDesignsSet().size();
		return (String[]) (String[]) getImportedDesignsSet().toArray(new String[size]);
	}

	public boolean isDesign() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isReadOnly() {
		// For a repository design loaded from the database, outside loading, the design is
		// read-only unless checked out by the current user; otherwise the flag set by setReadOnly
		// applies.
		if (getRepositoryOID() != null && isLoadFromDB() && !isLoading()) {
			return !isCheckedOutByMe();
		}
		return readOnly;
	}

	/** {@inheritDoc} */
	@Override
	public void setReadOnly(boolean ro) {
		readOnly = ro;
	}

	/**
	 * Creates an unnamed RelationalDesign object and makes it the current relational design of the Design object.
	 * 
	 * @see Design#addRelationalDesign
	 */
	public RelationalDesign addRelationalDesign() {
		// Unlike the named variant, always makes the new model current.
		RelationalDesign elem = addRelationalDesign(null);
		relationalDesign = elem;
		return elem;
	}

	/**
	 * Creates a new RelationalDesign object, sets its parent pointer to the design, and adds it to the list of relational
	 * designs in the design. A name already in use gets a "(n)" suffix.
	 */
	public RelationalDesign addRelationalDesign(String name) {
		// Creates a model in pdesignSet, makes it current if there is none, gives it a unique name
		// when a name is given, names its main view after it and marks the model list changed.
		RelationalDesign elem = (RelationalDesign) pdesignSet.createElement(null);
		elem.setDesign(this);
		if (relationalDesign == null) {
			relationalDesign = elem;
		}

		if (name != null) {
			RelationalDesign test = (RelationalDesign) getRelationalDesigns().getByName(name);
			// The check against elem keeps the new model itself from counting as a clash.
			if (test != null && test != elem) {
				String name1 = name;
				// Suffixes start at 2: if "HR" exists the new model becomes "HR(2)", and if that
				// exists too, "HR(3)".
				int i = 1;
				while (test != null && test != elem) {
					i++;
					name1 = name + "(" + i + ")";
					test = (RelationalDesign) getRelationalDesigns().getByName(name1);
				}
				name = name1;
			}
			elem.setName(name);
		}
		elem.getMainView().setName(elem.getName());
		setModelListChanged(true);
		return elem;
	}

	/**
	 * Records a relational model's ID once, comparing IDs ignoring case;
	 * removeDeletedRelationalDesigns uses this list.
	 */
	public void addToListOfLoaded(RelationalDesign relDes) {
		Iterator iter = loadedRelDesIDs.iterator();
		String currentID = relDes.getObjectID();
		while (iter.hasNext()) {
			String id = (String) iter.next();
			if (id.equalsIgnoreCase(currentID)) {
				return;
			}
		}
		loadedRelDesIDs.add(currentID);
	}

	/**
	 * For each recorded ID no longer in pdesignSet, deletes both the model's directory and its
	 * file through the persistence manager. For ID R7 in design Sales under path /d it deletes
	 * /d/Sales/rel/R7 and /d/Sales/rel/R7.xml, or R7.xmlz for a compressed design. Null IDs are
	 * skipped.
	 */
	public void removeDeletedRelationalDesigns() {
		List filesToDelete = new ArrayList();
		for (Iterator iterator = loadedRelDesIDs.iterator(); iterator.hasNext();) {
			String designID = (String) iterator.next();
			if (designID == null) {
				continue;
			}
			boolean exists = false;
			RelationalDesign relDesign;
			for (Iterator iter = pdesignSet.iterator(); iter.hasNext();) {
				relDesign = (RelationalDesign) iter.next();
				if (relDesign == null) {
					continue;
				}
				if (designID.equalsIgnoreCase(relDesign.getObjectID())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				String path = makeRelDesignPath(designID);
				String cpath = path + ".xml" + (compressedDesign ? "z" : ""); //$NON-NLS-1$ //$NON-NLS-2$
				filesToDelete.add(path);
				filesToDelete.add(cpath);
			}
		}
		if (filesToDelete.size() > 0) {
			getAppView().getPersistenceManager().deleteFiles(filesToDelete);
		}
	}

	/**
	 * Builds designPath/fileName/rel/id with '/' separators; during export both the path and the
	 * file name come from the export values.
	 */
	private String makeRelDesignPath(String designID) {
		StringBuffer path = new StringBuffer(getDesignPath());
		path.append("/").append(getFileName()); //$NON-NLS-1$
		path.append("/").append("rel"); //$NON-NLS-1$ //$NON-NLS-2$
		path.append("/").append(designID); //$NON-NLS-1$
		return path.toString();
	}

	/**
	 * Removes the RelationalDesign object from the design, clears its content and removes its mappings. If it was the
	 * current relational design, the first remaining one becomes current.
	 * 
	 * @see RelationalDesign#clearDesignPart
	 */
	public void removeRelationalDesign(RelationalDesign relDesign) {
		if (relDesign != null) {
			// The model leaves the set before it is cleared, so that below the first remaining
			// model can become current.
			pdesignSet.remove(relDesign);
			relDesign.clearDesignPart();
			relDesign.fireDeleted();
			relDesign.removeDesignPartListener(getExtendedMap());
			if (getRelationalDesign() == relDesign) {
				if (pdesignSet.size() > 0) {
					setRelationalDesign((RelationalDesign) pdesignSet.getElement(0));
				} else {
					setRelationalDesign(null);
				}
			}
			// Mappings are removed by the model's object ID, after the model is detached from the
			// extended map.
			getExtendedMap().removeAllMappingsForDesignPart(relDesign.getObjectID());
			setDirty(true);
			setModelListChanged(true);
		}
	}

	/**
	 * Removes the Multidimensional object from the design and clears its content.
	 */
	public void removeMultidimensionalDesign(MultidimensionalDesign relDesign) {
		// Removes the model from mddSet, clears it and fires its deletion; the design becomes
		// dirty and the model list changed.
		if (relDesign != null) {
			mddSet.remove(relDesign);
			relDesign.clearDesignPart();
			relDesign.fireDeleted();
			setDirty(true);
			setModelListChanged(true);
		}
	}

	/**
	 * Created on first access with the localized name; its constructor receives the logical
	 * design.
	 */
	public ChangeRequestSet getChangeRequestSet() {
		if (changeRequestSet == null) {
			changeRequestSet = new ChangeRequestSet(getLogicalDesign());
			changeRequestSet.setDesign(this);
			changeRequestSet.setName(Messages.getString("Design.ChangeRequests")); //$NON-NLS-1$
			changeRequestSet.setParent(this);
		}
		return changeRequestSet;
	}

	public RelationalDesignSet getRelationalDesigns() {
		return pdesignSet;
	}

	/**
	 * Prefers the current model when it is loaded; otherwise makes the first loaded model current
	 * and returns it. Null when there are no relational models or none is loaded.
	 */
	public RelationalDesign getFirstOpenRelationalDesign() {
		if (pdesignSet.size() > 0) {
			if (getRelationalDesign().isLoaded()) {
				return getRelationalDesign();
			} else {
				for (Iterator iter = pdesignSet.iterator(); iter.hasNext();) {
					RelationalDesign rd = (RelationalDesign) iter.next();
					if (rd.isLoaded()) {
						setRelationalDesign(rd);
						return rd;
					}
				}
			}
		}
		return null;
	}

	public MultidimensionalDesignSet getMultidimensionalDesigns() {
		return mddSet;
	}

	public boolean isEngineerCoordinates() {
		return engineerCoordinates;
	}

	public void setEngineerCoordinates(boolean engineerCoordinates) {
		this.engineerCoordinates = engineerCoordinates;
	}

	public boolean isPropagatePKChahges() {
		return propagatePKChahges;
	}

	public void setPropagatePKChahges(boolean propagatePKChahges) {
		this.propagatePKChahges = propagatePKChahges;
	}

	public boolean isShowEngineeringInTree() {
		return showEngineeringInTree;
	}

	public void setShowEngineeringInTree(boolean showEngineeringInTree) {
		this.showEngineeringInTree = showEngineeringInTree;
	}

	public boolean isEngineerGenerated() {
		return engineerGenerated;
	}

	public void setEngineerGenerated(boolean engineerGenerated) {
		this.engineerGenerated = engineerGenerated;
	}

	public boolean isCapitalNames() {
		return capitalNames;
	}

	public void setCapitalNames(boolean capitalNames) {
		this.capitalNames = capitalNames;
	}

	public boolean isReplaceSpaces() {
		return replaceSpaces;
	}

	public void setReplaceSpaces(boolean replaceSpaces) {
		this.replaceSpaces = replaceSpaces;
	}

	public boolean isDeleteWithoutOrigin() {
		return deleteWithoutOrigin;
	}

	public void setDeleteWithoutOrigin(boolean deleteWithoutOrigin) {
		this.deleteWithoutOrigin = deleteWithoutOrigin;
	}

	public boolean isShowMappingsInEngineeringDialog() {
		return showMappingsInEngineeringDialog;
	}

	public void setShowMappingsInEngineeringDialog(boolean showMappingsInEngineeringDialog) {
		this.showMappingsInEngineeringDialog = showMappingsInEngineeringDialog;
	}

	/**
	 * Created empty on first use and returned live, so callers add file names to it directly.
	 */
	public Collection getDomainFileNames() {
		if (domainFileNames == null)
			domainFileNames = new ArrayList();
		return domainFileNames;
	}

	public boolean isCleaning() {
		return cleaning;
	}

	public void setCleaning(boolean cleaning) {
		this.cleaning = cleaning;
	}

	/**
	 * Reads the application-wide loading flag; without an application view it reports false.
	 */
	public boolean isLoading() {
		if (getAppView() != null) {
			return ApplicationView.loading;
		}
		return false;
	}

	public boolean isDisableTreeUpdate() {
		return disableTreeUpdate;
	}

	public void setDisableTreeUpdate(boolean disableTreeUpdate) {
		this.disableTreeUpdate = disableTreeUpdate;
	}

	/** {@inheritDoc} */
	@Override
	public void changed(ModelObjectSet set, ModelObjectSetEvent e) {
	}

	public boolean isEngineerAsSubView() {
		return engineerAsSubView;
	}

	public void setEngineerAsSubView(boolean engineerAsSubView) {
		this.engineerAsSubView = engineerAsSubView;
	}

	public float getLoadedVersion() {
		return loadedVersion;
	}

	public void setLoadedVersion(float loadedVersion) {
		this.loadedVersion = loadedVersion;
	}

	/**
	 * Current file format version. openDesign compares loadedVersion with it, and saveAll stamps
	 * it onto loadedVersion before writing.
	 */
	public float getVersion() {
		return 3.5F;
	}

	public boolean isImportToCurrent() {
		return importToCurrent;
	}

	public void setImportToCurrent(boolean importToCurrent) {
		this.importToCurrent = importToCurrent;
	}

	/**
	 * Created once and subscribed to the logical model and to every relational model existing at
	 * that moment; models created later are subscribed elsewhere.
	 */
	public ExtendedMap getExtendedMap() {
		if (extendedMap == null) {
			extendedMap = new ExtendedMap(this);
			getLogicalDesign().addDesignPartListener(extendedMap);
			for (Iterator iterator = this.getRelationalDesigns().iterator(); iterator.hasNext();) {
				RelationalDesign relationalDesign = (RelationalDesign) iterator.next();
				relationalDesign.addDesignPartListener(extendedMap);
			}
		}
		return extendedMap;
	}

	/**
	 * The design ID is the object ID, so clearDesign's new object ID also changes the design ID.
	 */
	public String getDesignID() {
		return getObjectID();
	}

	public void setDesignID(String designID) {
		setObjectID(designID);
	}

	/**
	 * Hides every diagram without clearing object references. Logical and data types subviews are
	 * hidden only when flagged to be visible, relational and multidimensional subviews always, and
	 * process diagrams only when loaded and visible.
	 */
	public void closeAllDiagrams() {
		getLogicalDesign().setMainViewVisible(false);
		Iterator iter2 = getLogicalDesign().getDesignSubviews().iterator();
		while (iter2.hasNext()) {
			DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder) iter2.next();
			if (placeholder.getDesignPartView().mustBeVisible()) {
				placeholder.setVisible(false);
			}
		}
		for (int i = 0; i < getRelationalDesigns().size(); i++) {
			RelationalDesign designPart = (RelationalDesign) getRelationalDesigns().getElement(i);

			designPart.setMainViewVisible(false);
			Iterator iter = designPart.getDesignSubviews().iterator();
			while (iter.hasNext()) {
				DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder) iter.next();
			    placeholder.setVisible(false);
			}
		}
		getDataTypesDesign().setMainViewVisible(false);
		iter2 = getDataTypesDesign().getDesignSubviews().iterator();
		while (iter2.hasNext()) {
			DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder) iter2.next();
			if (placeholder.getDesignPartView().mustBeVisible()) {
				placeholder.setVisible(false);
			}
		}
		for (int i = 0; i < getMultidimensionalDesigns().size(); i++) {
			MultidimensionalDesign designPart = (MultidimensionalDesign) getMultidimensionalDesigns().getElement(i);

			designPart.setMainViewVisible(false);
			Iterator iter = designPart.getDesignSubviews().iterator();
			while (iter.hasNext()) {
				DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder) iter.next();
				placeholder.setVisible(false);
			}
		}
	    Iterator iter = getProcessModel().getDataFlowDesigns().iterator();
	    while (iter.hasNext()) {
    		DataFlowDesign dataFlow = (DataFlowDesign) iter.next();
    		if (dataFlow.isLoaded() && dataFlow.isVisible()) {
				dataFlow.setMainViewVisible(false);
			}
		}
	    iter = getProcessModel().getTransformationPackageSet().iterator();
	    while (iter.hasNext()) {
			TransformationPackage taskPack = (TransformationPackage) iter.next();
			iter2 = taskPack.getTransformationTaskSet().iterator();
			while (iter2.hasNext()) {
				TransformationTask task = (TransformationTask) iter2.next();
				if (task.isVisible()) {
					task.setMainViewVisible(false);
				}
			}
		}
	}

	/**
	 * Selects the view whose ID the settings remember as last open, if it still exists.
	 */
	public void selectLastOpenDPV() {
		DesignPartView currentDPV = findDPV(getAppView().getSettings().getLastOpenDPV());
		if (currentDPV != null) {
			getAppView().setCurrentDPV(currentDPV);
		}
	}
  /**
   * Searches main views and subviews in this order: logical, relational, data types,
   * multidimensional, then the main views of loaded and visible data flow designs and visible
   * transformation tasks, comparing IDs ignoring case. A null or empty ID, no match, or an
   * exception gives null; the exception is logged.
   */
  public DesignPartView findDPV(String id) {

    try {
      if (id == null || id.length() <= 0) {
        return null;
      }
      if (id.equalsIgnoreCase(getLogicalDesign().getMainViewID())) {
        return getLogicalDesign().getMainView();
      }
      for (Iterator iterator = getLogicalDesign().getDesignSubviews().iterator(); iterator.hasNext(); ) {
        DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
        if (id.equalsIgnoreCase(s.getDesignPartView().getDPVId())) {
          return s.getDesignPartView();
        }
      }
  
      for (int i = 0; i < getRelationalDesigns().size(); i++) {
        RelationalDesign relationalDesign = (RelationalDesign)getRelationalDesigns().getElement(i);
        if (id.equalsIgnoreCase(relationalDesign.getMainViewID())) {
          return relationalDesign.getMainView();
        }
  
        for (Iterator iterator = relationalDesign.getDesignSubviews().iterator(); iterator.hasNext(); ) {
          DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
          if (id.equalsIgnoreCase(s.getDesignPartView().getDPVId()))
            return s.getDesignPartView();
        }
  
      }
  
      if (id.equalsIgnoreCase(getDataTypesDesign().getMainViewID())) {
        return getDataTypesDesign().getMainView();
      }
      for (Iterator iterator = getDataTypesDesign().getDesignSubviews().iterator(); iterator.hasNext(); ) {
        DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
        if (id.equalsIgnoreCase(s.getDesignPartView().getDPVId())) {
          return s.getDesignPartView();
        }
      }
  
      for (int i = 0; i < getMultidimensionalDesigns().size(); i++) {
        MultidimensionalDesign relationalDesign = (MultidimensionalDesign)getMultidimensionalDesigns().getElement(i);
        if (id.equalsIgnoreCase(relationalDesign.getMainViewID())) {
          return relationalDesign.getMainView();
        }
  
        for (Iterator iterator = relationalDesign.getDesignSubviews().iterator(); iterator.hasNext(); ) {
          DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
          if (id.equalsIgnoreCase(s.getDesignPartView().getDPVId()))
            return s.getDesignPartView();
        }
  
      }
      for (Iterator iterator = getProcessModel().getDataFlowDesigns().iterator(); iterator.hasNext(); ) {
        DataFlowDesign dataFlowDesign = (DataFlowDesign)iterator.next();
  
        if (dataFlowDesign.isLoaded() && dataFlowDesign.isVisible() && 
          id.equalsIgnoreCase(dataFlowDesign.getMainViewID()))
          return dataFlowDesign.getMainView(); 
      }
      for (Iterator iterator = getProcessModel().getTransformationPackageSet().iterator(); iterator.hasNext(); ) {
        TransformationPackage transformationPackage = (TransformationPackage)iterator.next();
  
        for (Iterator iterator2 = transformationPackage.getTransformationTaskSet().iterator(); iterator2.hasNext(); ) {
          TransformationTask transformationTask = (TransformationTask)iterator2.next();
          if (transformationTask.isVisible() && 
            id.equalsIgnoreCase(transformationTask.getMainViewID()))
            return transformationTask.getMainView(); 
        } 
      } 
    } catch (Exception e) {
      LOGGER.error("Design.findDPV", e);
    } 
    return null;
  }

  /**
   * Like closeAllDiagrams but also clears each view's cell references to model objects. Here
   * logical, relational and multidimensional subviews are hidden unconditionally, and data types
   * subviews only when flagged to be visible.
   */
  public void closeAllDiagramsAndClearRefs() {
    getLogicalDesign().setMainViewVisible(false);
    getLogicalDesign().getMainView().clearCellRefsToObjects();
    for (Iterator iterator = getLogicalDesign().getDesignSubviews().iterator(); iterator.hasNext(); ) {
      DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
      s.setVisible(false);
      s.getDesignPartView().clearCellRefsToObjects();
    } 
    for (int i = 0; i < getRelationalDesigns().size(); i++) {
      RelationalDesign relationalDesign = (RelationalDesign)getRelationalDesigns().getElement(i);
      relationalDesign.setMainViewVisible(false);
      relationalDesign.getMainView().clearCellRefsToObjects();
      for (Iterator iterator = relationalDesign.getDesignSubviews().iterator(); iterator.hasNext(); ) {
        DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
        s.setVisible(false);
        s.getDesignPartView().clearCellRefsToObjects();
      } 
    } 

    getDataTypesDesign().setMainViewVisible(false);
    getDataTypesDesign().getMainView().clearCellRefsToObjects();
    for (Iterator iterator = getDataTypesDesign().getDesignSubviews().iterator(); iterator.hasNext(); ) {
      DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
      if (s.getDesignPartView().mustBeVisible()) {
        s.setVisible(false);
        s.getDesignPartView().clearCellRefsToObjects();
      } 
    } 

    for (int i = 0; i < getMultidimensionalDesigns().size(); i++) {
      MultidimensionalDesign multidimdesign = (MultidimensionalDesign)getMultidimensionalDesigns().getElement(i);
      multidimdesign.setMainViewVisible(false);
      multidimdesign.getMainView().clearCellRefsToObjects();
      for (Iterator iterator = multidimdesign.getDesignSubviews().iterator(); iterator.hasNext(); ) {
        DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
        s.setVisible(false);
        s.getDesignPartView().clearCellRefsToObjects();
      } 
    } 
    for (Iterator iterator1 = getProcessModel().getDataFlowDesigns().iterator(); iterator1.hasNext(); ) {
      DataFlowDesign dataFlowDesign = (DataFlowDesign)iterator1.next();
      if (dataFlowDesign.isLoaded() && dataFlowDesign.isVisible()) {
        dataFlowDesign.setMainViewVisible(false);
        dataFlowDesign.getMainView().clearCellRefsToObjects();
      } 
    } 
    for (Iterator iterator = getProcessModel().getTransformationPackageSet().iterator(); iterator.hasNext(); ) {
      TransformationPackage transformationPackage = (TransformationPackage)iterator.next();
      Iterator iterator2 = transformationPackage.getTransformationTaskSet().iterator();
      while (iterator2.hasNext()) {
        TransformationTask transformationTask = (TransformationTask)iterator2.next();
        if (transformationTask.isVisible()) {
          transformationTask.setMainViewVisible(false);
          transformationTask.getMainView().clearCellRefsToObjects();
        } 
      } 
    } 
  }

  public boolean isApplyNameSubstitution() { return this.applyNameSubstitution; }

  public void setApplyNameSubstitution(boolean applyNameSubstitution) { this.applyNameSubstitution = applyNameSubstitution; }

  public String getUnloadDirectory() { return this.unloadDirectory; }

  public void setUnloadDirectory(String unloadDirectory) { this.unloadDirectory = unloadDirectory; }

  public int getCurrentOperation() { return this.currentOperation; }

  public void setCurrentOperation(int currentOperation) { this.currentOperation = currentOperation; }
  
  /**
   * Registers the view under its DPV id, replacing any earlier view with that id; a view without
   * an id is not registered.
   */
  public void addDesignPartView(DesignPartView dpv) { 
	String id = dpv.getDPVId();
	if (id != null && !"".equalsIgnoreCase(id)) {
	  this.dpvs.remove(id);
	  this.dpvs.put(id, dpv);
	}
  }
  
  /**
   * With an id, every entry whose value equals the view is removed (a view may be stored under
   * several keys) and the view is dropped as a design listener, then the id key itself is removed.
   * Keys are copied to an array first so removing during the loop is allowed. Without an id, the
   * values are scanned for the same instance.
   */
  public void removeDesignPartView(DesignPartView dpv) { 
	String id = dpv.getDPVId();
	if (id != null && !"".equalsIgnoreCase(id)) {
	  Object[] keys = this.dpvs.keySet().toArray();
	  for (int i = keys.length - 1; i >= 0; --i) {
	    if (this.dpvs.get(keys[i]).equals(dpv)) {
	      this.dpvs.remove(keys[i]);
	      removeDesignListener(dpv);
		}
	  }
	  this.dpvs.remove(id);
	} else {
	  Object[] vals = this.dpvs.values().toArray();
	  for (int i = vals.length - 1; i >= 0; --i) {
	    if (vals[i] == dpv) {
	      this.dpvs.remove(dpv);
	      removeDesignListener(dpv);
		}
	  }
	}
  }
  
  /**
   * Null for unknown ids.
   */
  public DesignPartView getDesignPartView(String id) { return (DesignPartView)this.dpvs.get(id);
  }
  /**
   * True as soon as one relational model uses the structured type.
   */
  public boolean hasUsageOfStructuredType(StructuredType structuredType) {
    for (Iterator iterator = getRelationalDesigns().iterator(); iterator.hasNext(); ) {
      RelationalDesign relationalDesign = (RelationalDesign)iterator.next();
      if (relationalDesign.hasUsageOfStructuredType(structuredType)) {
        return true;
      }
    } 
    return false;
  }

  /**
   * Counts the glossary files configured in the naming rule, not loaded glossaries.
   */
  public boolean hasGlossaries() {
    return (getNamingStandardRule().getGlossariesList().size() > 0);
  }

  public void clearGlossaries() {
    getNamingStandardRule().clearGlossaries();
  }

  
  /**
   * Returns the first glossary that accepts the object's trimmed name as valid (checkValidName
   * returns null for valid), using the table or column word rules, the relational separator,
   * upper-case standardization when the object's naming options or, failing that, those for tables
   * have case type 0, and abbreviated-only mode. Null when none accepts it.
   */
  private Glossary getValidRelationalNameGlossary(DesignObject obj) {
    String name = obj.getName().trim();
    NamingStandardRule nsr = getNamingStandardRule();
    List list = null;
    if (obj instanceof Table || obj instanceof TableView) {
      list = nsr.getTablesList();
    } else if (obj instanceof Column) {
      list = nsr.getColumnsList();
    } else {
      list = new ArrayList();
    }
    Iterator iter = nsr.getGlossaries().iterator();
    NamingOptionsHolder noh = obj.getDesignPart().getNamingOptionsHolderFor(obj.getClass());
    if (noh == null) {
      noh = obj.getDesignPart().getNamingOptionsHolderFor(Table.class);
    } 
    boolean nameCaseStandardization = false;
    if (noh != null && noh.getCaseType() == 0) {
      nameCaseStandardization = true;
    } 
    char relseparator = nsr.getRelationalSeparatorChar();
    boolean abbreviationOnly = nsr.isAbbreviatedOnly();
    while (iter.hasNext()) {
      Glossary glossary = (Glossary)iter.next();

       if (glossary.checkValidName(name, list, relseparator, false, nameCaseStandardization, true, abbreviationOnly)==null)
        { return glossary; }
    } 
    return null;
  }

  /**
   * Logical counterpart of getValidRelationalNameGlossary: uses the entity or attribute word rules
   * and the logical separator, with title case when the logical separator setting is "Title Case".
   */
  private Glossary getValidLogicalNameGlossary(DesignObject obj) {
    String name = obj.getName().trim();
    NamingStandardRule nsr = getNamingStandardRule();
    List list = null;
    if (obj instanceof Entity || obj instanceof EntityView) {
      list = nsr.getEntitiesList();
    } else if (obj instanceof Attribute) {
      list = nsr.getAttributesList();
    } else {
      list = new ArrayList();
    } 
    Iterator iter = nsr.getGlossaries().iterator();
    char logsep = nsr.getLogicalSeparatorChar();
    boolean logsepTitle = "Title Case".equalsIgnoreCase(nsr.getLogicalSep());
    while (iter.hasNext()) {
      Glossary glossary = (Glossary)iter.next();

      if (glossary.checkValidName(name, list, logsep, logsepTitle, false, false, false) == null) {
        return glossary;
      }
    }

    return null;
  }

  /**
   * Maps each logical class to its relational counterpart and back: Table and Entity, Column and
   * Attribute, TableView and EntityView. Anything else maps to DesignObject, which usually has no
   * naming options, so callers fall back to the Table or Entity options.
   */
  private Class getCorrespondentClass(DesignObject obj) {
    if (obj instanceof Table) {
      return Entity.class;
    }
    if (obj instanceof Column) {
      return Attribute.class;
    }
    if (obj instanceof TableView) {
      return EntityView.class;
    }
    if (obj instanceof Entity) {
      return Table.class;
    }
    if (obj instanceof EntityView) {
      return TableView.class;
    }
    if (obj instanceof Attribute) {
      return Column.class;
    }
    return DesignObject.class;
  }

  /**
   * Computes a relational name for a logical object. Case comes from the relational naming options
   * of the counterpart class, or those for tables. With standardization on, a non-empty preferred
   * abbreviation wins when enabled; otherwise, if a glossary accepts the name, its terms are
   * shortened to fit the maximum length. Without a glossary match, separators are converted only
   * under standardization, and case type 0 or 1 gives upper or lower case.
   */
  public String transformNameFromLogicalToRelational(DesignObject obj) {
    NamingStandardRule nsr = getNamingStandardRule();

    RelationalDesign relationalDesign = obj.getDesign().getRelationalDesign();
    NamingOptionsHolder noh = relationalDesign.getNamingOptionsHolderFor(getCorrespondentClass(obj));
    if (noh == null) {
      noh = relationalDesign.getNamingOptionsHolderFor(Table.class);
    } 
    boolean nameCaseStandardization = false;
    int caseType = -1;
    if (noh != null) {
      caseType = noh.getCaseType();
      if (caseType == 0) {
        nameCaseStandardization = true;
      }
    } 

    String name = obj.getName().trim();

    char logsep = nsr.getLogicalSeparatorChar();
    char relseparator = nsr.getRelationalSeparatorChar();

    Glossary glossary = null;
    int maxRelationalNameSize = -1;
    String prefAbbr = "";
    if (obj instanceof Entity) {
      prefAbbr = ((Entity)obj).getPreferredAbbreviation();
    } else if (obj instanceof Attribute) {
      prefAbbr = ((Attribute)obj).getPreferredAbbreviation();
    }

    // For example an entity with preferred abbreviation "cus_ord" returns "CUS_ORD" when case type
    // is 0 and "cus_ord" otherwise; the separators of the abbreviation are not changed.
    if (isApplyNameStandardization() && isUsePreferredAbbreviation() && !"".equals(prefAbbr)) {
      if (nameCaseStandardization) {
        return prefAbbr.toUpperCase();
      }
      return prefAbbr;
    } 

    // Glossary conversion runs only under standardization and when at least one glossary file is
    // configured.
    if (isApplyNameStandardization() && hasGlossaries()) {
      glossary = getValidLogicalNameGlossary(obj);
      if (glossary != null) {

        maxRelationalNameSize = getRelationalNamesize(obj, relationalDesign);

        boolean logicalSepTitle = "Title Case".equalsIgnoreCase(nsr.getLogicalSep());
        List parts = glossary.getTerms(name, logsep, logicalSepTitle);
        String ptrn = "";
        // A single-term entity uses the word's plural when one is set, so "Employee" with plural
        // "Employees" gives "Employees" and no abbreviation is tried.
        if (parts.size() == 1 && obj instanceof Entity) {
          Glossary.NamePart np = (Glossary.NamePart)parts.get(0);
          if (!"".equals(np.word.getPlural().trim())) {
            ptrn = np.word.getPlural().trim();
          }
        }
        if ("".equals(ptrn)) {
          ptrn = transform(parts, maxRelationalNameSize, 0, relseparator, false);
        }
        if (nameCaseStandardization) {
          return ptrn.toUpperCase();
        }
        return ptrn;
      } 
    } 
    
    // For example "Order Line" with a space as logical separator and '_' as relational one becomes
    // "Order_Line", then "ORDER_LINE" for case type 0.
    if (isApplyNameStandardization())
      name = AbstractEngineering.transformSeparatorFromLogical(name, logsep, relseparator); 
    if (caseType == 0)
       return name.toUpperCase();  
    if (caseType == 1)
       return name.toLowerCase(); 
    return name;
  }

  /**
   * Recursively builds a relational name from glossary terms starting at index, within maxNameSize
   * characters. Each term becomes its abbreviation, or its alternate abbreviation when
   * useAlternateAbv is set or there is no abbreviation, else the word itself; unknown parts stay
   * as written. The rest is built with the budget minus this term's length and joined with
   * relSeparator unless it is the zero char. If the result is too long, the rest is retried with
   * alternate abbreviations, and an abbreviated term may switch to its alternate. The result can
   * still exceed the limit.
   */
  private String transform(List list, int maxNameSize, int index, char relSeparator, boolean useAlternateAbv) {
    String s = "";
    String s4;
    if (index < list.size()) {
      String sPlural = "";
      Glossary.NamePart np = (Glossary.NamePart)list.get(index);
      String s2;
      int type;
      // A matched glossary word is abbreviated; an unmatched part keeps its text and type 4.
      if (np.word != null) {
        GlossaryWord gw = np.word;
        // first try the abbreviation of gw (if it is not empty and useAlternateAbv is not set)
        if (!"".equalsIgnoreCase(gw.getAbbreviation()) && !useAlternateAbv) {
          //type 1 == abbreviation
          s2 = gw.getAbbreviation();
          type = 1;
          // or then try the alternate abbreviation (if it is not empty)
        }
        else if (!"".equalsIgnoreCase(gw.getAltAbbrevation())) {
          //type 2 == alt abbreviation
          s2 = gw.getAltAbbrevation();
          type = 2;
        }
        // or fall back to the abbreviation of gw when useAlternateAbv is set but there is no alternate abbreviation
        else if (useAlternateAbv && "".equalsIgnoreCase(gw.getAltAbbrevation()) && !"".equalsIgnoreCase(gw.getAbbreviation())) {
          s2 = gw.getAbbreviation();
          type = 2;
        }
        else {
          // no abbreviations
          s2 = gw.getName();
          type=3;
        }
      } else {
        s2 = np.namePart;
        type = 4;
        
      }
      s4 = s2;
      // The budget passed down is reduced only by this term's length; the separator is not
      // subtracted.
      if (index + 1 < list.size()) {
        int nSize = maxNameSize - s2.length();
        s = transform(list, nSize, index + 1, relSeparator, useAlternateAbv);
        String s5 = "";
        // Example: terms Customer (abbreviation CUST) and Number (abbreviation NO), separator '_',
        // limit 18. The tail gives "NO" with budget 14, and the whole becomes "CUST_NO", 7
        // characters, which fits.
        if (relSeparator != Character.MIN_VALUE && !"".equals(s)) {
          s4 = "" + s2 + relSeparator + s;
        } else {
          s4 = s2 + s;
        }
        // Too long: first retry the remaining terms with their alternate abbreviations, and return
        // at once if that fits.
        if (s4.length() > maxNameSize) {  // so, the abbreviation does not fit
          if (!useAlternateAbv) {
            s = transform(list, nSize, index + 1, relSeparator, true);
            if (relSeparator != Character.MIN_VALUE && !"".equals(s)) {
              s4 = "" + s2 + relSeparator + s;
            } else {
              s4 = s2 + s;
            }
            if (s4.length() <= maxNameSize) {
              return s4;
            }
          }
          // Still too long and this term used its main abbreviation: switch this term to its
          // alternate abbreviation if it has one; the result is returned even if it does not fit.
          if (type == 1) {
            if (!"".equalsIgnoreCase(np.word.getAltAbbrevation())) {
              String altName = np.word.getAltAbbrevation();
              if (relSeparator != Character.MIN_VALUE && !"".equals(s)) {
                s4 = "" + altName + relSeparator + s;
              } else {
                s4 = altName + s;
              }
            } 
            return s4;
          } 
          return s4;
        } 

        return s4;
      } 
      // The last term falls back to its alternate abbreviation only when its main abbreviation
      // alone exceeds the remaining budget.
      if (s2.length() > maxNameSize && type == 1 && !"".equalsIgnoreCase(np.word.getAltAbbrevation())) {
        return np.word.getAltAbbrevation();
      }
      return s4;
    } 
    return s;
  }

  /**
   * Maximum name length from the relational naming options of the counterpart class; candidate
   * keys and entities use the table options, attributes the column options, entity views the view
   * options. Without options the limit is 18.
   */
  private int getRelationalNamesize(final DesignObject obj, final RelationalDesign relationalDesign) {
    int maxRelationalNameSize;
    NamingOptionsHolder noh = null;
    if (obj instanceof CandidateKey || obj instanceof Entity) {
      noh = relationalDesign.getNamingOptionsHolderFor(Table.class);
    } else if (obj instanceof Attribute) {
      noh = relationalDesign.getNamingOptionsHolderFor(Column.class);
    } else if (obj instanceof EntityView) {
      noh = relationalDesign.getNamingOptionsHolderFor(TableView.class);
    } else {
      noh = relationalDesign.getNamingOptionsHolderFor(obj.getClass());
    } 
    if (noh != null)
      maxRelationalNameSize = noh.getMaxNameLength(); 
    else
      maxRelationalNameSize = 18; 
    return maxRelationalNameSize;
  }
	
	/**
	 * Transform relational names into logical ones
	 * 
	 * @param object
	 * @return
	 */
	public String transformNameFromRelationalToLogical(DesignObject object) {
		// Turns a relational name into a logical one. Case type comes from the logical naming
		// options of the counterpart class, or those for entities.
		NamingStandardRule rule = getNamingStandardRule();
		LogicalDesign ld = object.getDesign().getLogicalDesign();
		NamingOptionsHolder noh = ld.getNamingOptionsHolderFor(getCorrespondentClass(object));
		if (noh == null)
			noh = ld.getNamingOptionsHolderFor(Entity.class);

		// case type 0 is upper case, 1 is lower case
		boolean needCapital = false;
		int ct = -1;
		if (noh != null) {
			ct = noh.getCaseType();
			if (ct == 0)
				needCapital = true;
		}

		String name = object.getName().trim();

		// integration with glossaries
		Glossary gls = null;

		char separator;
		char secSeparator;

		separator = rule.getLogicalSeparatorChar();
		secSeparator = rule.getRelationalSeparatorChar();

		// Without standardization, without glossary files, or without a glossary accepting the
		// name, only separators are converted (under standardization) and the case type applied.
		if (!isApplyNameStandardization() || !hasGlossaries()
				|| (gls = getValidRelationalNameGlossary(object)) == null) {
			if (isApplyNameStandardization())
				name = AbstractEngineering.transformSeparatorFromRelational(
						name, secSeparator, separator);
			if (ct == 0)
				return name.toUpperCase();
			else if (ct == 1)
				return name.toLowerCase();
			else
				return name;
		}		

		boolean isTitle = "Title Case".equalsIgnoreCase(rule.getLogicalSep());
		// The name is split on the relational separator; each known word is replaced by its full
		// glossary name, unknown parts are kept.
		List strs = gls.getTerms(name, secSeparator, false, true, needCapital,
				rule.isAbbreviatedOnly());
		StringBuilder buff = new StringBuilder();
		boolean first = true;
		for (Iterator i = strs.iterator(); i.hasNext();) {
			String str;
			Glossary.NamePart p = (Glossary.NamePart) i.next();
			if (p.word != null) {
				str = p.word.getName();
			} else {
				str = p.namePart;
			}
			// In title case each term's first letter is upper-cased and terms are joined without a
			// separator: with words customer and number, "CUST_NO" becomes "CustomerNumber"; with
			// a space separator and no title case it becomes "customer number". Case type 0 or 1
			// is applied to the joined result.
			if (isTitle && !"".equalsIgnoreCase(str)) {
				if (str.length() > 1)
					str = Character.toUpperCase(str.charAt(0))
							+ str.substring(1, str.length());
				else
					str = "" + Character.toUpperCase(str.charAt(0));
			}
			if (!first) {
				if (separator != '\0' && !isTitle)
					buff.append(separator).append(str); // separator
				else
					buff.append(str);
			} else {
				buff.append(str);
				first = false;
			}
		}
		if (ct == 0)
			return buff.toString().toUpperCase();
		else if (ct == 1)
			return buff.toString().toLowerCase();
		else
			return buff.toString();
	}

	public boolean isApplyNameStandardization() {
		return applyNameStandardization;
	}
	public void setApplyNameStandardization(boolean applyNameStandardization) {
		this.applyNameStandardization = applyNameStandardization;
	}
	
	public boolean isUsePreferredAbbreviation() {
		return usePreferredAbbreviation;
	}
	public void setUsePreferredAbbreviation(boolean usePreferredAbbreviation) {
		this.usePreferredAbbreviation = usePreferredAbbreviation;
	}
	/**
	 * Editable unless the application runs in viewer mode.
	 */
	public boolean isEditable() {
		return !ApplicationView.IS_VIEWER;
	}
	
	
	public boolean isSaveDefaultDomains() {
		return saveDefaultDomains;
	}

	public void setSaveDefaultDomains(boolean saveDefaultDomains) {
		this.saveDefaultDomains = saveDefaultDomains;
	}
	
	/**
	 * Builds the native to logical mappings for all native types of the default RDBMS type set
	 */
	public void buildNativeToLogicalMappings(){   
		// Walks every type in the default RDBMS type set and every datatype name it allows. Names
		// that already have a mapping are left alone; missing ones get one keyed by the name as
		// listed.
		RDBMSType[] nativeTypes = getDefaultRDBMSTypeSet().toTypeArray();
		LogicalDatatype unknownDT = (LogicalDatatype)getLogicalDatatypeSet().getByName("UNKNOWN");
		   
		for(int i = 0; i < nativeTypes.length; ++i){    
			RDBMSType currentNativetype = nativeTypes[i];
			String [] dtNames = StandardDatatypeNames.getAllPossibleDatatypes(currentNativetype);
			for(int index = 0; index < dtNames.length; ++index){
				String dtName = dtNames[index];
				String usedDtName = StandardDatatypeNames.getUsedDatatypeName(dtName);
				LogicalDatatype lDT = MappingDatatypeNameLogicalDataType.getLogicalDatatype(currentNativetype, usedDtName);
				
				// fall back to the name as listed
				if(lDT == null)
					lDT = MappingDatatypeNameLogicalDataType.getLogicalDatatype(currentNativetype, dtName);
				
				// still unmapped: resolve through the logical type name, else use UNKNOWN
				if(lDT == null){
					
					String logicalDTName = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(usedDtName);
					
					
					LogicalDatatype tempDT = (LogicalDatatype)getLogicalDatatypeSet().getByName(logicalDTName);

					if(tempDT == null)
						tempDT = unknownDT;
					
					// When the set has no UNKNOWN type either, the name stays unmapped.
					if(tempDT != null){
						MappingDatatypeNameLogicalDataType.addNativeToLogicalMapping(currentNativetype, dtName, tempDT);
					}
				}
			}
		}
	}
	
	
	
	public List getExportedDesignParts() {
		return exportedDesignParts;
	}
	
	/**
	 * Rebuilds the export maps from the export dialog's rows; only rows for design parts matter. A
	 * selected part is exported whole; an unselected one contributes its subviews, the objects
	 * placed on them, and its part as a partial export.
	 */
	public void buildExporMaps(List exportobjects) {
		clearExportMaps();

		for (Iterator itr = exportobjects.iterator(); itr.hasNext();) {
			SelectExportDialog.ExpObject obj = (SelectExportDialog.ExpObject) itr
					.next();

			if (!obj.isDesignPart())
				continue;
			
			// Whole parts are keyed by object ID; shouldExportFull looks them up the same way.
			if (obj.selected) {				
				expDesPartsMap.put(obj.getObject().getObjectID(), obj.getObject());
			}
			else {
				// Each subview's part is recorded as partially exported, so shouldExportPartial is
				// true for it.
				addSubviewObjectsToObjectsExpMap(obj);
				if (obj.getSubViews().size() > 0)
					for (int i = 0; i < obj.getSubViews().size(); i++) {
						DesignPartViewPlaceHolder dpv = (DesignPartViewPlaceHolder) ((SelectExportDialog.ExpObject) obj
								.getSubViews().get(i)).getObject();
						DesignPart dp = dpv.getDesignPartView().getDesignPart();
						expPartialDesPartsMap.put(dp.getObjectID(), dp);
					}
			}
		}
		
	}

	/**
	 * For each subview, registers the view and every storable object of its part that has a view
	 * on that subview. Hierarchical entities also bring all their supertypes, so an exported
	 * subtype keeps its parents.
	 */
	private void addSubviewObjectsToObjectsExpMap(
			SelectExportDialog.ExpObject exportObject) {
		for (Iterator citr = exportObject.getSubViews().iterator(); citr
				.hasNext();) {
			DesignPartViewPlaceHolder dpv = (DesignPartViewPlaceHolder) ((SelectExportDialog.ExpObject) citr
					.next()).getObject();
			DesignPartView dpView = dpv.getDesignPartView();
			expDPVMap.put(dpView.getDPVId(), dpView);
			for (Iterator ditr = dpView.getDesignPart()
					.getStorableDesignObjects().iterator(); ditr.hasNext();) {
				DesignObject dobj = (DesignObject) ditr.next();
				if (dobj.getFirstViewForDPV(dpView) != null) {
					expDesObjectsMap.put(dobj.getObjectID(), dobj);
					if (dobj instanceof Entity 
							&& ((Entity)dobj).isHierarchicalEntityType())
						addEntitySuperTypes((Entity) dobj);
				}
			}
		}
	}

	/**
	 * Walks up the hierarchy until an entity has no parent, adding each ancestor; an entity that
	 * is not hierarchical adds nothing.
	 */
	private void addEntitySuperTypes(Entity entity) {
		if (entity.isHierarchicalEntityType()) {
			Entity parent = entity.getHierarchicalParent();
			while (parent != null) {
				expDesObjectsMap.put(parent.getObjectID(), parent);
				parent = parent.getHierarchicalParent();
			} 
		}
	}

	// operation 5 is export; any other operation exports everything
	public boolean shouldExportFull(DesignPart dp) {
		if (getCurrentOperation() != 5)
			return true;
		return (expDesPartsMap.get(dp.getObjectID()) != null);
	}

	/**
	 * Not limited to export: outside export it still reports the parts recorded by the last
	 * buildExporMaps.
	 */
	public boolean shouldExportPartial(DesignPart dp) {
		return (expPartialDesPartsMap.get(dp.getObjectID()) != null);
	}

	/**
	 * Outside export every object is exported. During export an object is exported when its whole
	 * part is, or when it was placed on a selected subview.
	 */
	public boolean shouldExport(DesignObject dobj) {
		if (getCurrentOperation() != 5)
			return true;

		DesignPart dp = dobj.getDesignPart();
		if (shouldExportFull(dp))
			return true;
		
		return (expDesObjectsMap.get(dobj.getObjectID()) != null);
	}

	/**
	 * During export a view is written when its whole part is exported or it was selected as a
	 * subview.
	 */
	public boolean shouldExportDPV(DesignPartView dpView) {
		if (getCurrentOperation() != 5) {
			return true;
		}
		DesignPart dp = dpView.getDesignPart();
		if (this.shouldExportFull(dp)) {
			return true;
		}
		return (expDPVMap.get(dpView.getDPVId()) != null);

	}

	/**
	 * A proxy follows its object: columns and indexes follow their table, a foreign key needs both
	 * its own table and the remote table, other objects follow shouldExport. During export a proxy
	 * without an object is never written.
	 */
	public boolean shouldExport(RelationalObjectProxy rop) {
		if (getCurrentOperation() != 5) {
			return true;
		}

		DesignObject dobj = rop.getObject();
		if (dobj != null) {
			DesignPart dp = dobj.getDesignPart();

			if (shouldExportFull(dp))
				return true;
			// Columns and indexes are not entered in the object map themselves; their table
			// decides.
			if (dobj instanceof Column) {
				return shouldExport(((Column) dobj).getContainerWithKeyObject());
			} else if (dobj instanceof Index) {
				return shouldExport(((Index) dobj).getContainerWithKeyObject());
			} else if (dobj instanceof FKIndexAssociation) {	
				return shouldExport( (((FKIndexAssociation) dobj).getContainerWithKeyObject())) &&
						shouldExport( ((FKIndexAssociation) dobj).getRemoteTable());
			} else {
				return shouldExport(dobj);
			}
		} else {
			return false;
		}

	}

	/**
	 * Decides by the owner: contained objects follow their container, keys and foreign keys the
	 * object holding them, others shouldExport. A null object is not exported during export.
	 */
	public boolean shouldExportMappedObject(DesignObject dobj) {
		if (getCurrentOperation() != 5) {
			return true;
		}

		if (dobj != null) {
			DesignPart dp = dobj.getDesignPart();

			if (shouldExportFull(dp))
				return true;
			if (dobj instanceof ContainedObject) {
				return shouldExport(((ContainedObject) dobj).getContainer());
			} else if (dobj instanceof KeyObject) {
				return shouldExport(((KeyObject) dobj)
						.getContainerWithKeyObject());
			} else if (dobj instanceof FKIndexAssociation) {					
				return shouldExport((((FKIndexAssociation) dobj).getContainerWithKeyObject()));
			} else {
				return shouldExport(dobj);
			}
		} else {
			return false;
		}

	}

	/**
	 * Clears only the four lookup maps; the exported parts list keeps its content.
	 */
	public void clearExportMaps() {
		expDesObjectsMap.clear();
		expDesPartsMap.clear();
		expPartialDesPartsMap.clear();
		expDPVMap.clear();
	}

	/**
	 * Removes the keys one by one through a copied array rather than calling clear, walking it
	 * backwards.
	 */
	public static void clearMap(Map map) {
		Object[] keys = map.keySet().toArray();
		for (int i=keys.length-1;i>=0;i--) {
			map.remove(keys[i]);
		}
	}

	/**
	 * Called by loaders that fail to read an object; openDesign shows one error after loading.
	 */
	public static void openFailed() {
		OPEN_FAILED = true;
	}

	
	
	

	
	/**
	 * Built on first use from a throwaway Attribute: the comparator lists the comparable
	 * properties and each one starts selected. dl_settings.xml may then deselect some through
	 * addToList.
	 */
	public List getAttrColPropertyList() {
		if (attrColPropertyList == null) {
			attrColPropertyList = new ArrayList();
			Attribute a = new Attribute(getLogicalDesign());
			AttributeColumnComparator cmp = new AttributeColumnComparator(a, null);
			List attrList = cmp.getPropertiesList();
			for(Iterator itr = attrList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				attrColPropertyList.add(holder);
			}			
		}
		return attrColPropertyList;
	}
	public void setAttrColPropertyList(List attrColPropertyList) {
		this.attrColPropertyList = attrColPropertyList;
	}
	public List getEntTablePropertyList() {
		if (entTablePropertyList == null) {
			entTablePropertyList = new ArrayList();
			Entity ent = new Entity(getLogicalDesign());
			EntityTableComparator cmp = new EntityTableComparator(ent, null);
			List etList = cmp.getPropertiesList();
			for(Iterator itr = etList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				entTablePropertyList.add(holder);
			}
		}
		return entTablePropertyList;
	}
	public void setEntTablePropertyList(List entTablePropertyList) {
		this.entTablePropertyList = entTablePropertyList;
	}
	public List getKeyIdxPropertyList() {
		if (keyIdxPropertyList == null) {
			keyIdxPropertyList = new ArrayList();
			CandidateKey ck = new CandidateKey(getLogicalDesign());
			KeyIndexComparator cmp = new KeyIndexComparator(ck, null);
			List kiList = cmp.getPropertiesList();
			for(Iterator itr = kiList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				keyIdxPropertyList.add(holder);
			}	
		}
		return keyIdxPropertyList;
	}
	public void setKeyIdxPropertyList(List keyIdxPropertyList) {
		this.keyIdxPropertyList = keyIdxPropertyList;
	}
	
	/**
	 * Case-insensitive lookup by name; entries that are not property holders are skipped, and no
	 * match gives null.
	 */
	public static EngPropertyHolder getEngPropertyHolder(List pList, String propName) {
		for(Iterator itr = pList.iterator(); itr.hasNext();) {
			Object obj = itr.next();
			if (obj instanceof EngPropertyHolder) {
				EngPropertyHolder holder = (EngPropertyHolder)obj;
				if (propName.equalsIgnoreCase(holder.getName())) {
					return holder;
				}
			}
		}
		return null;
	}
	public List getRelFKPropertyList() {
		if (relFKPropertyList == null) {
			relFKPropertyList = new ArrayList();
			Relation rel = new Relation(getLogicalDesign());
			RelationFKComparator cmp = new RelationFKComparator(rel, null);
			List rfkList = cmp.getPropertiesList();
			for(Iterator itr = rfkList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder  = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				relFKPropertyList.add(holder);
			}	
		}
		return relFKPropertyList;
	}
	public void setRelFKPropertyList(List relFKPropertyList) {
		this.relFKPropertyList = relFKPropertyList;
	}
	public List getViewPropertyList() {
		if (viewPropertyList == null) {
			viewPropertyList = new ArrayList();
			EntityView ev = new EntityView(getLogicalDesign());
			EntViewTableViewComparator cmp = new EntViewTableViewComparator(ev, null);
			List rfkList = cmp.getPropertiesList();
			for(Iterator itr = rfkList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder  = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				viewPropertyList.add(holder);
			}	
		}
		return viewPropertyList;
	}
	public void setViewPropertyList(List viewPropertyList) {
		this.viewPropertyList = viewPropertyList;
	}
	
	public boolean getShowSelPropsOnly() {
		return showSelPropsOnly;
	}
	public void setShowSelPropsOnly(boolean val) {
		showSelPropsOnly = val;
	}
	public boolean getNotForNewObjects() {
		return notForNewObjects;
	}
	public void setNotForNewObjects(boolean val) {
		notForNewObjects = val;
	}
	public boolean getExcludeFromTree() {
		return excludeFromTree;
	}
	public void setExcludeFromTree(boolean val) {
		excludeFromTree = val;
	}
	
	/**
	 * Clears and nulls every comparison list, so the next getter builds it again with all
	 * properties selected.
	 */
	private void clearCompareLists() {
		if (entTablePropertyList != null) {
			entTablePropertyList.clear();
			entTablePropertyList = null;
		}
		if (attrColPropertyList != null) {
			attrColPropertyList.clear();
			attrColPropertyList = null;
		}
		if (keyIdxPropertyList != null) {
			keyIdxPropertyList.clear();
			keyIdxPropertyList = null;
		}
		if (relFKPropertyList != null) {
			relFKPropertyList.clear();
			relFKPropertyList = null;
		}
		if (viewPropertyList != null) {
			viewPropertyList.clear();
			viewPropertyList = null;
		}
	}

	
	
	public DP_UndoManager getUndoManager() {
		return undoManager;
	}

	// Utillity functions to show design properties dialog
	
	public void showPropertyDialog() {
		// Opens the design properties dialog only when none is visible yet.
		if (!isDialogVisible()) {
			DesignPropertiesDialog dialog = new DesignPropertiesDialog(getAppView(), this);
			dialog.initProperties();
			dialog.showDialog();
		}
	}
	
	// change events are not propagated for a design
	protected void fireChange(ObjectChangeEvent evnt) {
	}
	

	/**
	 * Fixed prefix and type name; the removal descriptors use the type name to find storage paths.
	 */
	public String getIDPrefix() {
		return "Design";
	}
	public String getObjectTypeName() {
		return "Design";
	}

	
	/**
	 * Order: business information, data types, logical, each relational model, each
	 * multidimensional model, process model, each data flow design. Transformation tasks are not
	 * included.
	 */
	public List getStorableDesignParts() {
		List result = new ArrayList();
		result.add(getBusinessInfoDesign());
		result.add(getDataTypesDesign());
		result.add(getLogicalDesign());
		for(Iterator itr = getRelationalDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		for(Iterator itr = getMultidimensionalDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		result.add(getProcessModel());
		for(Iterator itr = getProcessModel().getDataFlowDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		return result;
	}

	public boolean isLoadFromDB() {
		return loadFromDB;
	}
	public void setLoadFromDB(boolean loadFromDB) {
		this.loadFromDB = loadFromDB;
	}
	
	// ---------------------------------------------------------------------------
	// Repository access
	
	

	public boolean isRepositoryRelated() {
		// A design counts as repository-related as soon as it has a repository OID.
		return getRepositoryOID() != null;
	}
	
	public RLDomains getRLDomains() {
		return rlDomains;
	}
	
	public DLDomains getDLDomains() {
		return dlDomains;
	}

	
	/**
	 * Created with the design and never replaced, so the reference stays valid for the design's
	 * life.
	 */
	public DLSettings getDLSettings() {
		return dlSettings;
	}

	/**
	 * Writes designPath/fileName/dl_settings.xml; during export the path comes from the export
	 * values.
	 */
	public void saveDesignLevelSettings() {
		saveDLSettingsFile(getDesignPath()+"/"+getFileName()); //$NON-NLS-1$
	}

	

	/**
	 * Reads from the same folder that saveDesignLevelSettings writes to.
	 */
	private void loadDesignLevelSettings() {
		String dtpFilePath = getDesignPath()+"/"+getFileName(); //$NON-NLS-1$
		loadDLSettingsFile(dtpFilePath);
	}



	/**
	 * The part kinds that can be deleted and that makeDesignPartPath knows how to locate:
	 * relational and multidimensional models, data flow designs and transformation tasks.
	 */
	private List getRemovableDesignParts() {
		List result = new ArrayList();
		for(Iterator itr = getRelationalDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		for(Iterator itr = getMultidimensionalDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		for(Iterator itr = getProcessModel().getDataFlowDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		for(Object task : getProcessModel().getAllTransformationTasks()) {
			result.add(task);
		}
		return result;
	}

	/**
	 * Snapshots only parts that have a repository OID, keyed by that OID, with type, version,
	 * object ID and path ID.
	 */
	private void createRemovableDPMap(Map map) {
		map.clear();
		List removeableDPs = getRemovableDesignParts();
		for(Iterator itr=removeableDPs.iterator(); itr.hasNext();) {
			ModelIDObject o = (ModelIDObject)itr.next();
			if (o.getRepositoryOID() != null) {
				RepDeleteDescr descr = new RepDeleteDescr();
				descr.objectType=o.getObjectTypeName();
				descr.repOID = o.getRepositoryOID();
				descr.repOVID = o.getRepositoryOVID();
				descr.objectID = o.getObjectID();
				descr.pathID = o.getPathID();
				map.put(o.getRepositoryOID(), descr);
			}
		}
	}

	/**
	 * Snapshot used by getDesignPartsToDeleteFromRepository.
	 */
	public void createDP_RepositoryMap(){
	    this.createRemovableDPMap(this.repositoryMap);
	}
	/**
	 * Snapshot of every removable part keyed by object ID, with type, repository IDs, path ID and
	 * parent; the short object ID is recorded only for files at format 3.4 or later.
	 * getDesignPartsToDeleteFromLocalFS compares the current parts with it.
	 */
	public void createLocalDP_Map(){
		this.localDPMap.clear(); 
		List deletedDesignParts = this.getRemovableDesignParts();
    	for (Iterator iter = deletedDesignParts.iterator(); iter
				.hasNext();) {
    		ModelIDObject mido = (ModelIDObject)iter.next();
    		RepDeleteDescr dsc = new RepDeleteDescr();
    		dsc.objectType = mido.getObjectTypeName();
    		dsc.repOID = mido.getRepositoryOID();
    		dsc.repOVID = mido.getRepositoryOVID();
    		dsc.objectID = mido.getObjectID();
    		if (this.getLoadedVersion()>=3.4f){
    			dsc.shortObjectID = mido.getShortObjectID();
    		}
    		dsc.pathID = mido.getPathID();
    		dsc.parent = mido.getParent();
    		this.localDPMap.put(mido.getObjectID(), dsc);
		}
    }

	/**
	 * Returns the snapshot entries whose object ID no longer belongs to any current removable
	 * part; a snapshot of {A, B} with current parts {A} returns B's descriptor.
	 */
	private List getLocalDesignPartsToDelete(Map designPartsMap){
		Collection currentDPCol = this.getRemovableDesignParts();
		TreeMap currentDPMap = new TreeMap();
		for (Iterator iter = currentDPCol.iterator(); iter.hasNext();) {
			ModelIDObject mido = (ModelIDObject) iter.next();
			currentDPMap.put(mido.getObjectID(), mido.getObjectID());
		}

		List delDesParts = new ArrayList();
		for (Iterator iter = designPartsMap.entrySet().iterator(); iter.hasNext();) {
			java.util.Map.Entry element = (java.util.Map.Entry) iter.next();
			if (currentDPMap.get(element.getKey()) == null){
				delDesParts.add(element.getValue());
			}
		}
		return delDesParts;
	}
	
	/**
	 * Same comparison as the local one but keyed by repository OID; current parts without an OID
	 * cannot match.
	 */
	private List getRepositoryDesignPartsToDelete(Map designPartsMap){
		Collection currentDPCol = this.getRemovableDesignParts();
		TreeMap currentDPMap = new TreeMap();
		for (Iterator iter = currentDPCol.iterator(); iter.hasNext();) {
			ModelIDObject mido = (ModelIDObject) iter.next();
			if (mido.getRepositoryOID() != null)
				currentDPMap.put(mido.getRepositoryOID(), mido.getRepositoryOID());
		}

		List delDesParts = new ArrayList();
		for (Iterator iter = designPartsMap.entrySet().iterator(); iter.hasNext();) {
			java.util.Map.Entry element = (java.util.Map.Entry) iter.next();
			if (currentDPMap.get(element.getKey()) == null){
				delDesParts.add(element.getValue());
			}
		}
		return delDesParts;
	}
	
	/**
	 * The repository snapshot is built by createDP_RepositoryMap and extended by
	 * addToRepositoryLoadedRemovableDesignParts.
	 */
	public List getDesignPartsToDeleteFromRepository(){
		return getRepositoryDesignPartsToDelete(repositoryMap);
	}
	/**
	 * The local snapshot is built by createLocalDP_Map after open and save.
	 */
	public List getDesignPartsToDeleteFromLocalFS(){
		return this.getLocalDesignPartsToDelete(localDPMap);
		
	}
	
	public void addToRepositoryLoadedRemovableDesignParts(DesignPart dp){
		this.addToLoadedRemovableDesignParts(dp, this.repositoryMap);
	}

	public void addToLocalLoadedRemovableDesignParts(DesignPart dp){
		this.addToLoadedRemovableDesignParts(dp, this.localDPMap);
	}

	/**
	 * Adds a descriptor only when the ID is not yet present, so the first registration wins.
	 */
	private void addToLoadedRemovableDesignParts(DesignPart dp, Map designPartsMap){
		String key = dp.getObjectID();
    	if (designPartsMap.get(key) == null ){
 		   	RepDeleteDescr dsc = new RepDeleteDescr();
 		   	dsc.objectType = dp.getObjectTypeName();
 		   	dsc.repOID = dp.getRepositoryOID();
 		   	dsc.repOVID = dp.getRepositoryOVID();
 		   	dsc.objectID = key;
 		   	dsc.pathID = dp.getPathID();
 		   	designPartsMap.put(key, dsc);
    	}
	}
	
	/**
	 * Versioned designs go through version control by default.
	 */
	public void removeDeletedDesignParts(){
		this.removeDeletedDesignParts(true);
	}
	
	/**
	 * Deletes the directory and the file of each part removed since the local snapshot; types
	 * without a known path are skipped. Versioned designs schedule the removal with version
	 * control when checkVersioning is true; otherwise the persistence manager deletes the files
	 * directly.
	 */
	public void removeDeletedDesignParts(boolean checkVersioning){
		List listFiles = new ArrayList();
		for (Iterator iter = this.getDesignPartsToDeleteFromLocalFS().iterator(); iter
				.hasNext();) {
			RepDeleteDescr repObj = (RepDeleteDescr) iter.next();
			String path = this.makeDesignPartPath(repObj);
			if (!"".equals(path)) { //$NON-NLS-1$
				String xmlPath = path + ".xml" + (this.isCompressedDesign() ? "z" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				listFiles.add(path);
				listFiles.add(xmlPath);
			} 
		}
		if (listFiles.size() > 0) {
			if (this.isVersioned() && checkVersioning) {
				SVNClientHelper.getInstance().doRemove(listFiles);
			}else {
				this.getAppView().getPersistenceManager().deleteFiles(listFiles);
			}
		}
	}

	
	/**
	 * Relational models are stored under their short object ID, or under the path ID when the
	 * snapshot has none; dimensional and data flow parts under their object ID; transformation
	 * tasks under their package. Type names are compared ignoring case, and any other type gives
	 * an empty path.
	 */
	private String makeDesignPartPath(RepDeleteDescr repObj) {
		String designPartPath = ""; //$NON-NLS-1$
		if ("RelationalModel".equalsIgnoreCase(repObj.objectType)) { //$NON-NLS-1$
			String shortObjectIDPath = "";
			if (repObj.shortObjectID != null){
				shortObjectIDPath = makeRelDesignPath(String
						.valueOf(repObj.shortObjectID)); 
				designPartPath = shortObjectIDPath;
			}else{
				shortObjectIDPath = makeRelDesignPath(String
						.valueOf(repObj.pathID)); 
				designPartPath = shortObjectIDPath;
			}
		} else if ("Dimensional Model".equalsIgnoreCase(repObj.objectType)) { //$NON-NLS-1$
			designPartPath = makeDimensionalDesignPath(repObj.objectID); 
		} else if ("Data Flow Diagram".equalsIgnoreCase(repObj.objectType)) { //$NON-NLS-1$
			designPartPath = makeDataFlowDesignPath(repObj.objectID); 
		} else if("TransformationTask".equalsIgnoreCase(repObj.objectType)) { //$NON-NLS-1$
			designPartPath = makeTransformationTaskDesignPath(repObj.objectID, ((TransformationPackage)repObj.parent).getObjectID());
		}
		return designPartPath;
	}
	
	/**
	 * For design Sales under /d and model M1 this gives /d/Sales/multidimensional/M1.
	 */
	private String makeDimensionalDesignPath(String dimModelID) {
		StringBuffer dimModelPath = new StringBuffer(this.getDesignPath());
		dimModelPath.append("/").append(this.getFileName()); 
		dimModelPath.append("/").append("multidimensional"); 
		dimModelPath.append("/").append(dimModelID); 
		return dimModelPath.toString();
	}
	/**
	 * For design Sales under /d and flow F1 this gives /d/Sales/pm/dflows/F1.
	 */
	private String makeDataFlowDesignPath(String dataFlowID) { 
		StringBuffer dataFlowPath = new StringBuffer(this.getDesignPath());
		dataFlowPath.append("/").append(this.getFileName()); 
		dataFlowPath.append("/").append("pm/dflows"); //$NON-NLS-1$ //$NON-NLS-2$
		dataFlowPath.append("/").append(dataFlowID); 
		return dataFlowPath.toString();
	}
	/**
	 * For design Sales under /d, package P1 and task T1 this gives /d/Sales/pm/tp/P1/tt/T1.
	 */
	private String makeTransformationTaskDesignPath(String transformTaskID, String transformPackageID) { 
		StringBuffer transformTaskPath = new StringBuffer();
		transformTaskPath.append(this.getDesignPath());
		transformTaskPath.append("/").append(this.getFileName()); 
		transformTaskPath.append("/").append("pm/tp"); //$NON-NLS-1$ //$NON-NLS-2$
		transformTaskPath.append("/").append(transformPackageID); 
		transformTaskPath.append("/").append("tt"); 
		transformTaskPath.append("/").append(transformTaskID); 
		return transformTaskPath.toString();
	}
	
	/**
	 * @return Returns the merging.
	 */
	public boolean isMerging() {
		return merging;
	}
	/**
	 * @param merging The merging to set.
	 */
	public void setMerging(boolean merging) {
		this.merging = merging;
	}
	/**
	 * @return Returns the engDateFormat.
	 */
	public String getEngDateFormat() {
		// An empty stored format means the default; a null one is returned as null.
		if ("".equals(this.engDateFormat)) { //$NON-NLS-1$
			return defDateFormat;
		}
		return engDateFormat;
	}
	/**
	 * @param engDateFormat The engDateFormat to set.
	 */
	public void setEngDateFormat(String engDateFormat) {
		this.engDateFormat = engDateFormat;
	}
	/**
	 * @return Returns the engTimestampFormat.
	 */
	public String getEngTimestampFormat() {
		if ("".equals(this.engTimestampFormat)) { //$NON-NLS-1$
			return defTimestampFormat;
		}
		return engTimestampFormat;
	}
	/**
	 * @param engTimestampFormat The engTimestampFormat to set.
	 */
	public void setEngTimestampFormat(String engTimestampFormat) {
		this.engTimestampFormat = engTimestampFormat;
	}
	/**
	 * @return Returns the engTimestampWTZFormat.
	 */
	public String getEngTimestampWTZFormat() {
		if ("".equals(this.engTimestampWTZFormat)) { //$NON-NLS-1$
			return defTimestampWTZFormat;
		}
		return engTimestampWTZFormat;
	}
	/**
	 * @param engTimestampWTZFormat The engTimestampWTZFormat to set.
	 */
	public void setEngTimestampWTZFormat(String engTimestampWTZFormat) {
		this.engTimestampWTZFormat = engTimestampWTZFormat;
	}
	
	/**
	 * Empties the site set if one exists; the next getRDBMSSiteSet then sees an empty set and
	 * reloads the defaults.
	 */
	public void resetRDBMSSites(){
		if (this.rdbmsSiteSet != null)
			this.rdbmsSiteSet.removeAll();
	}
	
	@Override
	public Design getDesign(){
		return this;
	}

	/**
	 * The current relational model's selected site when it has one, otherwise the set's default
	 * site for the application settings.
	 */
	@Override
	public RDBMSSite getSelectedRDBMSSite(){
		if (this.getRelationalDesign() != null && this.getRelationalDesign().getSelectedRDBMSSite() != null){
			return this.getRelationalDesign().getSelectedRDBMSSite();
		}
		return this.getRDBMSSiteSet().getDefaultRDBMSSite(this.getAppView().getSettings());
	}
	
	/**
	 * Stored on the current relational model, which getRelationalDesign creates if missing.
	 */
	public void setSelectedRDBMSSite(RDBMSSite rdbmsSite){
		if (this.getRelationalDesign() != null){
			this.getRelationalDesign().setSelectedRDBMSSite(rdbmsSite);
		}
	}
	
	/** 
	 * Returns the rdbms site set specific storage design factory of the model
	 * 
	 * @return StorageDesignFactory
	 */
	public StorageDesignFactory getStorageDesignFactory(){
		// The current relational model always exists, so the null branch is reached only if
		// getRelationalDesign's result changes.
		if (this.getRelationalDesign() != null){
			return this.getRelationalDesign().getStorageDesignFactory();
		}
		return null;
	}
	
	/**
	 * Built once with nine storage design types in a fixed order, newest versions first within
	 * each family.
	 */
	public RDBMSTypeSet getDefaultRDBMSTypeSet(){
		if (defauttRdbmsTypeSet == null){
			defauttRdbmsTypeSet = new RDBMSTypeSet();
			defauttRdbmsTypeSet.add(StorageDesignOraclev11g.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignOraclev10g.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignOraclev9i.RDBMS_TYPE);
			
			defauttRdbmsTypeSet.add(StorageDesignSqlServerv2k5.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignSqlServerv2k.RDBMS_TYPE);
			
			defauttRdbmsTypeSet.add(StorageDesignDB2v80.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignDB2v70.RDBMS_TYPE);
			
			defauttRdbmsTypeSet.add(StorageDesignUDBv81.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignUDBv71.RDBMS_TYPE);
		}
		return defauttRdbmsTypeSet;
	}
	
	public RDBMSTypeSet getRDBMSTypeSet(){
		return getDefaultRDBMSTypeSet();
	} 
	
	public void setRDBMSSiteSet(RDBMSSiteSet rdbmsSiteSet){
		this.rdbmsSiteSet = rdbmsSiteSet;
	}
	
	/**
	 * Loads the default sites when the set is missing, or empty and not loaded from the
	 * repository. The file is defaultRDBMSSites.xml in the configured system types path or, when
	 * that path is empty or missing, in the configured defaultFilePath plus typesPath.
	 */
	public RDBMSSiteSet getRDBMSSiteSet(){
		boolean loadSitesFromFile = rdbmsSiteSet != null && rdbmsSiteSet.size() == 0;
		//In the case when rdbmsSiteSet was loaded during repository loading we must not override this rdbmsSiteSet
		if (rdbmsSiteSet != null && rdbmsSiteSet.isLoadFromRepository()){
			loadSitesFromFile = false;
		}
		if (rdbmsSiteSet == null || loadSitesFromFile){
			rdbmsSiteSet = new RDBMSSiteSet(this);
			RXMLDefaultRDBMSSiteSet rXMLDefaultRDBMSSiteSet = new RXMLDefaultRDBMSSiteSet();
			String designerDir = this.getAppView().getSettings().getDefaultSystemTypesPath();
			File f = new File(designerDir);
			if ((designerDir.length() == 0) || !(f.exists())){
				designerDir = this.getAppView().getMDConfiguration().get("defaultFilePath") + "/" //$NON-NLS-1$ //$NON-NLS-2$
						+ this.getAppView().getMDConfiguration().get("typesPath"); //$NON-NLS-1$
			}
			rdbmsSiteSet = (RDBMSSiteSet)rXMLDefaultRDBMSSiteSet.readDefaultRDBMSSites(designerDir+"/"+"defaultRDBMSSites"+".xml", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return this.rdbmsSiteSet;
	}
	
	/** 
	 * Returns the first rdbms site with the given rdbms type of the model
	 * 
	 * @param rdbmsType RDBMSType
	 * @return RDBMSSite
	 */
	public RDBMSSite getFirstOfType(RDBMSType rdbmsType){
		// Compares types by identity and returns the first site of that type, or null.
		Iterator iter = this.getRDBMSSiteSet().iterator();
		while(iter.hasNext()){
			RDBMSSite site = (RDBMSSite)iter.next();
			if (site.getType() == rdbmsType){
				return site;
			}
		}
		return null;
	}
	
	/** 
	 * Returns the rdbms site specific storage design of the model
	 * 
	 * @param site RDBMSSite
	 * @return StorageDesign
	 */
	public StorageDesign getStorageDesign(RDBMSSite site){
		if (this.getRelationalDesign() != null){
			return this.getRelationalDesign().getStorageDesign(site);
		}
		return null;
	}

	/** 
	 * Returns the rdbms site specific storage design of the model specific to the given table
	 * 
	 * @param site RDBMSSite
	 * @return StorageDesign
	 */
	public StorageDesign getStorageDesign(RDBMSSite site, Table table){
		// Uses the table's own relational model, not the current one.
		if (((RelationalDesign)(table.getDesignPart())) != null){
			return ((RelationalDesign)(table.getDesignPart())).getStorageDesign(site);
		}
		return null;
	}
	
	/**
	 * The flag reaches clearAll, where it decides whether system defaults are read again; the
	 * read-only flag is then cleared.
	 */
	public void destroyAll(boolean checkVersioning) {
		//It clears all design objects
		this.clearAll(checkVersioning);
		this.setReadOnly(false);			
	}
	public boolean isNewDesign() {
		return newDesign;
	}
	public void setNewDesign(boolean newDesign) {
		this.newDesign = newDesign;
	}
	
	/**
	 * Canonical path of designPath/fileName; null when the file name is null or the path cannot be
	 * resolved.
	 */
	@Override
	public String getStoragePath() {
		try {
			String fN = getFileName();
			if (fN == null)
				return null;
			File fullPathFile = new File(getDesignPath(), fN);
			return    fullPathFile.getCanonicalPath();
		} catch (IOException ioe) {
			return null;
		}
	}
	
	/**
	 * Same as getStoragePath with ".dmd" appended to the file name.
	 */
	@Override
	public String getStorageName() {
		try {
			String fN = getFileName();
			if (fN == null)
				return null;
			File fullPathFile = new File(getDesignPath(), fN + ".dmd"); //$NON-NLS-1$
			return    fullPathFile.getCanonicalPath();
		} catch (IOException ioe) {
			return null;
		}
	}
	
	/**
	 * @param modelListChanged The modelListChanged to set.
	 */
	public void setModelListChanged(boolean modelListChanged) {
		this.modelListChanged = modelListChanged;
	}
	/**
	 * @return Returns the modelListChanged.
	 */
	public boolean isModelListChanged() {
		return modelListChanged;
	}
	/**
	 * @param oldRepositoryType The oldRepositoryType to set.
	 */
	public void setOldRepositoryType(boolean oldRepositoryType) {
		this.oldRepositoryType = oldRepositoryType;
	}
	/**
	 * @return Returns the oldRepositoryType.
	 */
	public boolean isOldRepositoryType() {
		return oldRepositoryType;
	}
	
	/**
	 * @param changeRequestListChanged The changeRequestListChanged to set.
	 */
	public void setChangeRequestListChanged(boolean changeRequestListChanged) {
		this.changeRequestListChanged = changeRequestListChanged;
	}
	/**
	 * @return Returns the changeRequestListChanged.
	 */
	public boolean isChangeRequestListChanged() {
		return changeRequestListChanged;
	}
	
	/**
	 * @param compressedDesign The compressedDesign to set.
	 */
	public void setCompressedDesign(boolean compressedDesign) {
		this.compressedDesign = compressedDesign;
	}
	/**
	 * @return Returns the compressedDesign.
	 */
	public boolean isCompressedDesign() {
		return compressedDesign;
	}
	
	/**
	 * @return Returns the versioned.
	 */
	public boolean isVersioned() {
		return versioned;
	}

	public void setVersioned(boolean versioned) {
		this.versioned = versioned;
	}
	
	/**
	 * @return Returns the folder to object type map.
	 */
 	public Map getFolderToTypeMap() {
 		// Created on first use; a LinkedHashMap keeps insertion order, and the only entry maps the
 		// "changerequest" folder to its object type.
 		if (f2tMap == null) {
 			f2tMap = new LinkedHashMap();
 			f2tMap.put("changerequest", "ChangeRequest"); //$NON-NLS-1$ //$NON-NLS-2$
 		}
		return f2tMap;
	}
 	
	/**
	 * @return Returns the designPath.
	 */
	public String getDesignPath() {
		// 5 is the export operation
		if (currentOperation == 5) {
			return exportDesignPath;
		} else {
			return designPath;
		}
	}
	/**
	 * @param designPath The designPath to set.
	 */
	public void setDesignPath(String designPath) {
		this.designPath = designPath;
	}
	
	
	/**
	 * @return Returns the exportDesignPath.
	 */
	public String getExportDesignPath() {
		return exportDesignPath;
	}
	/**
	 * @param exportDesignPath The exportDesignPath to set.
	 */
	public void setExportDesignPath(String exportDesignPath) {
		this.exportDesignPath = exportDesignPath;
	}
	
	
	
	/**
	 * Maps a storage directory name to the part stored there: business information, data types,
	 * logical model and process model directly, relational models by short object ID,
	 * multidimensional models by object ID. For those two kinds with no match the helper has only
	 * its class set. Unknown directory names give null.
	 */
	public StorableObjectStatusHelper getDesignPart(String dirName, String shortObjectID){
		if ("businessinfo".equalsIgnoreCase(dirName)){ //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPart = getBusinessInfoDesign();
			statusHelper.designPartClass = BusinessInfoDesign.class;
			return statusHelper;
		}else if ("datatypes".equalsIgnoreCase(dirName)){ //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPart = getDataTypesDesign();
			statusHelper.designPartClass = DataTypesDesign.class;
			return statusHelper;
		}else if ("logical".equalsIgnoreCase(dirName)){ //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPart = getLogicalDesign();
			statusHelper.designPartClass = LogicalDesign.class;
			return statusHelper;
		} else if ("rel".equalsIgnoreCase(dirName)){ //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPartClass = RelationalDesign.class;
			for (Iterator iter = this.getRelationalDesigns().iterator(); iter.hasNext();) {
				RelationalDesign rd = (RelationalDesign) iter.next();
				if (shortObjectID.equalsIgnoreCase(rd.getShortObjectID())){
					statusHelper.designPart = rd;
					statusHelper.shortObjectID = rd.getShortObjectID();
					break;
				}
			}
			return statusHelper;
		} else if ("multidimensional".equalsIgnoreCase(dirName)) { //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPartClass = MultidimensionalDesign.class;
			for (Iterator it = this.getMultidimensionalDesigns().iterator(); it.hasNext();) {
				MultidimensionalDesign dim = (MultidimensionalDesign)it.next();
				if (shortObjectID.equalsIgnoreCase(dim.getObjectID())) {
					statusHelper.designPart = dim;
					break;
				}
			}
			return statusHelper;
		} else if ("pm".equalsIgnoreCase(dirName)) { //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPart = getProcessModel();
			statusHelper.designPartClass = ProcessModel.class;
			return statusHelper;
		}
		return null;
	}
	
	/**
	 * Returns the live idMap, not a copy.
	 */
	public Map getDesignObjectsMap() {
		return this.idMap;
	}
	
	public Map getCorrespondenceMap() {
		return correspondenceMap;
	}
	
	public void setCorrespondenceMap(Map map) {
		correspondenceMap = map;
	}
	
	
	/**
	 * While the design is new, marking it dirty is ignored; clearing the flag always goes through.
	 */
	@Override
	public void setDirty(boolean dirty) {
		if (dirty && isNewDesign())
			return;
		super.setDirty(dirty);
	}
	
	public boolean areDlSettingsChanged() {
		return dlSettingsChanged;
	}
	
	public void setDlSettingsChanged(boolean dlSettingsChanged) {
		this.dlSettingsChanged = dlSettingsChanged;
	}
	
	/**
	 * Parses a settings string into the existing settings object rather than replacing it.
	 */
	public void setDlSettings(String sDLSettings){
		this.dlSettings.loadDLSettings(sDLSettings);
	}

	/**
	 * Builds the whole dl_settings.xml text: the configured document type line, then a settings
	 * element containing the sections in addDesignLevelSettings order.
	 */
	public String getDesignLevelSettings(){
		StringBuffer resultBuff = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype")); //$NON-NLS-1$
		resultBuff.append('\n');
		resultBuff.append('<').append("settings").append('>'); //$NON-NLS-1$
		addDesignLevelSettings(resultBuff);

		resultBuff.append('\n');
		resultBuff.append('<').append('/').append("settings").append('>'); //$NON-NLS-1$

		return resultBuff.toString();
	}

	
	//Load Design Level Settings
	public void loadDLSettingsFile(String path){
		// Reads path/dl_settings.xml as UTF-8 when present, applies it to this design and then
		// lets the application settings read their part of the same document. A missing file
		// changes nothing; any error is logged, and sections after the failing one are not
		// applied.
		try {
			File f = new File(path, "dl_settings.xml"); //$NON-NLS-1$
			if (f.exists()){
				FileInputStream fis = new FileInputStream(f);
				InputStreamReader in = new InputStreamReader(fis, "UTF-8");
				InputSource source = new InputSource(in);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// external entities and DTDs are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				factory.setExpandEntityReferences(false);
			    DocumentBuilder builder = factory.newDocumentBuilder();
			    Document doc = builder.parse(source);
				this.loadDesignLevelSettings(doc);
				this.getAppView().getSettings().loadDesignLevelSettings(doc);
			}
		} catch (Exception e) {
			Design.LOGGER.error("Unable to load Design Level Settings: ", e);
		}
	}
	
	/**
	 * Empty or missing value elements leave the current flag; Boolean.valueOf turns anything
	 * except "true" in any case into false. Compare mappings come from the file only when
	 * checkFileVersion passes; otherwise the defaults from getCompareMappingList are copied in.
	 */
	private void loadDesignLevelSettings(Document doc) {
		String pkString = getValue(doc, "automatic_pk_generation");
		if (!"".equalsIgnoreCase(pkString))
		  dlSettings.setAutomaticPKGeneration(java.lang.Boolean.valueOf(pkString));
		String ukString = getValue(doc, "automatic_uk_generation");
		if (!"".equalsIgnoreCase(ukString))
		  dlSettings.setAutomaticUKGeneration(java.lang.Boolean.valueOf(ukString));
		String fkString = getValue(doc, "automatic_fk_generation");
		if (!"".equalsIgnoreCase(fkString))
		  dlSettings.setAutomaticFKGeneration(java.lang.Boolean.valueOf(fkString));
		
		String lTypeString = getValue(doc, "logical_type_for_domain_presentation");
		if (!"".equalsIgnoreCase(lTypeString))
			dlSettings.setLogicalTypeForDomainPresentation(java.lang.Boolean.valueOf(lTypeString));
		
		
		initSubstitutionPatterns(doc);
		initClassificationTypes(doc);
		initDefaultFontsAndColors(doc);
		initDefaultLineWidthsAndColors(doc);
		// Refreshes the namingRule field from dlSettings before initNamingStandardRule changes it.
		getNamingStandardRule();
		initNamingStandardRule(doc);
		
		if (checkFileVersion())
			initCompareMappings(doc);
		else {
			dlSettings.getCompareMapping().clearCompareMappingsList();
			getCompareMappingList().init();
			Iterator<?> it = getCompareMappingList().getCompareMap().keySet().iterator();
			while (it.hasNext()) {
				dlSettings.getCompareMapping().addCompareMappingObject((CompareMappingObject)getCompareMappingList().getCompareMap().get(it.next()));
			}
		}

		initEngineeringParams(doc);
		initEngineeringCompare(doc);
		initNamingOptions(doc);
		initMergeConflicts(doc);
		initDeletedFiles(doc);
	}
	
	/**
	 * Replaces the substitution list with one pattern per descendant element of the first
	 * substitution_patterns element, whatever its tag; an entry that fails is logged and skipped.
	 */
	private void initSubstitutionPatterns(Document doc ) {
	    dlSettings.getSubstitutionList().clear();
	    NodeList spNodes = doc.getElementsByTagName("substitution_patterns");
	    
	    if (spNodes.getLength()>0) {
	    	Element el = (Element)spNodes.item(0);
	    	if (el != null) {	  
	    		NodeList substitutions = el.getElementsByTagName("*");
	    		int iNumSubstitutions = substitutions.getLength();
	    		for (int j=0; j<iNumSubstitutions; j++) {
		    		Element substEl = (Element)substitutions.item(j);
		    		try {
		    		  if (substEl != null) {
		    			  String oldstring = substEl.getAttribute("oldstring");
		    			  String newstring = substEl.getAttribute("newstring");
		    			  boolean selected = java.lang.Boolean.valueOf(substEl.getAttribute("selected")).booleanValue();
		    			  boolean casesensitive = java.lang.Boolean.valueOf(substEl.getAttribute("casesensitive")).booleanValue();
		    			  String comments = substEl.getAttribute("comments");
		    			  SubstitutionPattern sp = new SubstitutionPattern(oldstring,newstring,selected,casesensitive,comments);
		    			  dlSettings.getSubstitutionList().add(sp);
		    		  }
		    		} catch (Exception e) {
		    			LOGGER.warn(e.getMessage(), e);
		    		}
	    		}
	    	}
	    }
	}
	
	
	/**
	 * Clears the list, then for each type element updates the type matched by id, or by name when
	 * there is no id, setting color and prefix; an unmatched entry is added as a new type. The
	 * color is the stored RGB integer. An entry that fails to parse is skipped without a log.
	 */
	private void initClassificationTypes(Document doc ) {
	    dlSettings.getClassificationTypeList().clear();
	    NodeList spNodes = doc.getElementsByTagName("classification_types");
	    
	    
	    if (spNodes.getLength()>0) {
	    	Element el = (Element)spNodes.item(0);
	    	if (el != null) {	    	    
	    		NodeList substitutions = el.getElementsByTagName("type");
	    		int iNumSubstitutions = substitutions.getLength();
	    		for (int j=0; j<iNumSubstitutions; j++) {
	    			Element substEl = (Element)substitutions.item(j);
	    			try {
	    				if (substEl != null) {
		    			  String name = substEl.getAttribute("name");
		    			  int color = Integer.parseInt(substEl.getAttribute("color"));
		    			  String prefix = substEl.getAttribute("prefix");
		    			  String typeID = substEl.getAttribute("id");
		    			  ClassificationType temp = null;
		    			  if (!typeID.equalsIgnoreCase("")) 
		    				  temp = dlSettings.getClassificationTypeByID(typeID); 
		    			  else 
		    				  temp = dlSettings.getClassificationTypeByName(name);
		    			  if (temp != null) {
		    				  temp.setTypeColor(new Color(color));
		    				  temp.setTypePrefix(prefix);
		    			  }
		    			  else {
		    				  ClassificationType ct = new ClassificationType(name, new Color(color), "", prefix); 
		    				  if (!"".equalsIgnoreCase(typeID))
		    					  ct.setTypeID(typeID);
			    			  dlSettings.addClassificationType(ct);
		    			  }
	    			  }
	    			} catch(Exception e) {
	    				
	    			}
	    		}
	    	}
	    }
	}

	/**
	 * Only updates existing objects matched by class name; unknown class names and font types are
	 * ignored. Colors are RGB integers and fonts are rebuilt from name, style and size; a failing
	 * entry is logged and skipped.
	 */
	private void initDefaultFontsAndColors(Document doc ) {
		
		DefaultFontAndColor tempObject;
		
	    NodeList spNodes = doc.getElementsByTagName("default_fonts_and_colors");
	    
	    
	    if (spNodes.getLength()>0) {
	    	Element el = (Element)spNodes.item(0);
	    	if (el != null) {	    	    
	    		NodeList fonsAndColors = el.getElementsByTagName("fc_object");
	    		int iNumFC = fonsAndColors.getLength();
	    		for (int j=0; j<iNumFC; j++) {
	    			Element fcEl = (Element)fonsAndColors.item(j);
	    			try {
	    				if (fcEl != null) {
	    					String className = fcEl.getAttribute("classname");
	    					tempObject = getDefaultFCObject(className);

	    					if (tempObject != null) {
	    						int background = Integer.parseInt(fcEl.getAttribute("background"));
	    						int foreground = Integer.parseInt(fcEl.getAttribute("foreground"));
	    						
	    						tempObject.setBackgroundColor(new Color(background));
	    						tempObject.setForegroundColor(new Color(foreground));	    						
	    						
	    						Element tempEl = getFirstElementByTagName("fonts",fcEl);
	    						if (tempEl != null) {

	    							NodeList fonts = tempEl.getElementsByTagName("font_object");
	    							int iNumFonts = fonts.getLength();
	    						    FontObject tempFont;

	    							for (int k=0; k<iNumFonts; k++) {
	    								tempEl = (Element)fonts.item(k);
	    								tempFont = tempObject.getFontObject(tempEl.getAttribute("fo_type"));
	    								if (tempFont != null) {
	    									int fontCol = Integer.parseInt(tempEl.getAttribute("font_color"));
	    									String fontName = tempEl.getAttribute("font_name");
	    									int fontSize = Integer.parseInt(tempEl.getAttribute("font_size"));
	    									int fontStyle = Integer.parseInt(tempEl.getAttribute("font_style"));
	    									tempFont.setColor(new Color(fontCol));
	    									tempFont.setFont(new Font(fontName, fontStyle, fontSize));
	    								}
	    							}
	    						}
	    					}
	    				} 
	    			} catch(Exception e) {
	    				LOGGER.warn(e.getMessage(), e);
	    			}
	    		}
	    	}
	    }
	
	}

	/**
	 * Only updates existing line width and color objects matched by class name; a failing entry is
	 * logged and skipped.
	 */
	private void initDefaultLineWidthsAndColors(Document doc ) {
		DefaultLineWidthAndColor tempObject;
		
	    NodeList spNodes = doc.getElementsByTagName("default_line_widths_and_colors");
	    
	    
	    if (spNodes.getLength()>0) {
	    	Element el = (Element)spNodes.item(0);
	    	if (el != null) {	    	    
	    		NodeList fonsAndColors = el.getElementsByTagName("lwc_object");
	    		int iNumLWC = fonsAndColors.getLength();
	    		for (int j=0; j<iNumLWC; j++) {
	    			Element lwcEl = (Element)fonsAndColors.item(j);
	    			try {
	    				if (lwcEl != null) {
	    					String className = lwcEl.getAttribute("classname");
	    					tempObject = getDefaultLWCObject(className);
	    					if (tempObject != null) {
	    						int color = Integer.parseInt(lwcEl.getAttribute("color"));
	    						int width = Integer.parseInt(lwcEl.getAttribute("width"));	    						
	    						tempObject.setColor(new Color(color));
	    						tempObject.setWidth(width);
	    					}
	    				}	    				
	    			} catch (Exception e) {
	    				LOGGER.warn(e.getMessage(), e);
	    			}
	    		}
	    	}
	    }
	}

	
	/**
	 * Fills the namingRule field from naming_standard_rules: separators, word rule lists for
	 * entities, attributes, tables, columns and domains, constraint name patterns and glossary
	 * files. Each list is cleared before refilling. A failure inside the logical, relational or
	 * domains section silently abandons the rest of that section. Without the element only the
	 * final store into dlSettings happens.
	 */
	private void initNamingStandardRule(Document doc) {
		Element rules = getFirstElementByTagName("naming_standard_rules", doc.getDocumentElement());
		if (rules != null) {
			
			Element logicalRules = getFirstElementByTagName("logical",rules);
			Element separator;
			Element tempParent;
			Element childEl;
			String type, mandatory;
			if (logicalRules != null) {
			    try {
				    separator = getFirstElementByTagName("separator",logicalRules);
				    if (separator != null) {
				    	namingRule.setLogicalSep(separator.getAttribute("value"));
				    	namingRule.setLogicalChar(separator.getAttribute("char"));
				    }
				    
				    namingRule.getEntitiesList().clear();
				    tempParent = getFirstElementByTagName("entity",logicalRules);
				    if (tempParent != null) {
				    	NodeList values = tempParent.getElementsByTagName("value");
				    	int iNumValues = values.getLength();
				    	for (int j=0; j<iNumValues; j++) {
				    		childEl = (Element)values.item(j);
				    		type = childEl.getAttribute("type");
				    		mandatory = childEl.getAttribute("mandatory");
				    		namingRule.getEntitiesList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
				    	}
				    }
				
				    namingRule.getAttributesList().clear();
				    tempParent = getFirstElementByTagName("attribute",logicalRules);
				    if (tempParent != null) {
				    	NodeList values = tempParent.getElementsByTagName("value");
				    	int iNumValues = values.getLength();
				    	for (int j=0; j<iNumValues; j++) {
				    		childEl = (Element)values.item(j);
				    		type = childEl.getAttribute("type");
				    		mandatory = childEl.getAttribute("mandatory");
				    		namingRule.getAttributesList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
				    	}
				    }
			    } catch (Exception e) {}
			}
			
			Element relRules = getFirstElementByTagName("relational",rules);
			Element tempEl;
			
			if (relRules != null) {
			 try {
				separator = getFirstElementByTagName("separator",relRules);
				if (separator != null) {
					namingRule.setRelSep(separator.getAttribute("value"));
					String tempString = separator.getAttribute("abbreviated_only");
					// The abbreviated-only flag is changed only when the attribute is present and
					// not empty.
					if (tempString != null && !"".equalsIgnoreCase(tempString)) {
						if ("true".equalsIgnoreCase(tempString))
							namingRule.setAbbreviatedOnly(true);
						else
							namingRule.setAbbreviatedOnly(false);
					}
				}
				namingRule.getTablesList().clear();
				tempParent = getFirstElementByTagName("table",relRules);
			    if (tempParent != null) {
			    	NodeList values = tempParent.getElementsByTagName("value");
			    	int iNumValues = values.getLength();
			    	for (int j=0; j<iNumValues; j++) {
			    		childEl = (Element)values.item(j);
			    		type = childEl.getAttribute("type");
			    		mandatory = childEl.getAttribute("mandatory");
			    		namingRule.getTablesList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
			    	}
			    }
			    
			    namingRule.getColumnsList().clear();
			    tempParent = getFirstElementByTagName("column",relRules);
			    if (tempParent != null) {
			    	NodeList values = tempParent.getElementsByTagName("value");
			    	int iNumValues = values.getLength();
			    	for (int j=0; j<iNumValues; j++) {
			    		childEl = (Element)values.item(j);
			    		type = childEl.getAttribute("type");
			    		mandatory = childEl.getAttribute("mandatory");
			    		namingRule.getColumnsList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
	
			    	}
			    }
			 } catch (Exception e) {}
			}
			Element domains = getFirstElementByTagName("domains",rules);
			if (domains != null ) {
				try {
				  separator = getFirstElementByTagName("separator",domains);
				  if (separator != null) 
					  namingRule.setDomainsSep(separator.getAttribute("value"));
				  namingRule.getDomainsList().clear();
				  tempParent = getFirstElementByTagName("domain",domains);
				  if (tempParent != null) {
					  NodeList values = tempParent.getElementsByTagName("value");
					  int iNumValues = values.getLength();
					  for (int j=0; j<iNumValues; j++) {
						  tempEl = (Element)values.item(j);
						  type = tempEl.getAttribute("type");
						  mandatory = tempEl.getAttribute("mandatory");
						  namingRule.getDomainsList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
					  }
				  }
				} catch(Exception e) {}
			}
			
			Element constraints = getFirstElementByTagName("constraints",rules);
			if (constraints != null) {
				Element pk = getFirstElementByTagName("pk",constraints);
				if (pk != null) {
					namingRule.setPkConstr(pk.getAttribute("value"));
				}
				Element fk = getFirstElementByTagName("fk",constraints);
				if (fk != null) {
					namingRule.setFkConstr(fk.getAttribute("value"));
				}
				Element ck = getFirstElementByTagName("ck",constraints);
				if (ck != null) {
					namingRule.setCkConstr(ck.getAttribute("value"));
				}
				Element un = getFirstElementByTagName("un",constraints);
				if (un != null) {
					namingRule.setUnConstr(un.getAttribute("value"));
				}
				Element idx = getFirstElementByTagName("idx",constraints);
				if (idx != null) {
					namingRule.setIdxConstr(idx.getAttribute("value"));
				}
				Element colck = getFirstElementByTagName("colck",constraints);
				if (colck != null) {
					namingRule.setColckConstr(colck.getAttribute("value"));
				}
				
				Element cfk = getFirstElementByTagName("column_foreign_key",constraints);
				if (cfk != null) {
					namingRule.setFkColumn(cfk.getAttribute("value"));
				}
				Element ui = getFirstElementByTagName("ui",constraints);
				if (ui != null) {
					namingRule.setUIConstr(ui.getAttribute("value"));
				}
				Element ra = getFirstElementByTagName("relation_attribute", constraints);
			    if (ra != null) {
			  	  namingRule.setRelationAttribute(ra.getAttribute("value"));
			    }
			}
			Element glossaries = getFirstElementByTagName("glossaries",rules);
			// The glossary list is cleared even when the glossaries element is absent.
			namingRule.getGlossariesList().clear();
			if (glossaries != null) {
				NodeList glList = glossaries.getElementsByTagName("glossary_file");
				int numofFiles = glList.getLength();
				for (int l = 0; l < numofFiles; l++) {
					String glossaryPath = ((Element)glList.item(l)).getAttribute("value");
					namingRule.getGlossariesList().add(new GlossaryFile(glossaryPath));
				}
			}
			
		}
		dlSettings.setNamingStandardRule(namingRule);
	}
	
	
	/**
	 * Replaces the comparison mappings with one per mapping element anywhere in the document; an
	 * error is logged and leaves the mappings read so far.
	 */
	private void initCompareMappings( Document doc ) {
       try {

      dlSettings.getCompareMapping().clearCompareMappingsList();

      NodeList mappings = doc.getElementsByTagName("mapping");
      int numofmappings = mappings.getLength();
      for (int i = 0; i < numofmappings; i++) {
           Element mapEl = (Element) mappings.item(i);
           if (mapEl != null) {
                 String sParentClassName = mapEl.getAttribute("sourceparent");
                 String tParentClassName = mapEl.getAttribute("targetparent");
                 String sClassName = mapEl.getAttribute("sourceobject");
                 String tClassName = mapEl.getAttribute("targetobject");
                 CompareMappingObject obj = new CompareMappingObject(sParentClassName,sClassName,tParentClassName,tClassName);
                 dlSettings.getCompareMapping().addCompareMappingObject(obj);
           }
      }
       } catch (Exception e) {
            LOGGER.error("Unable to initialize Compare mappings: ", e);
       }
    }

	
	/**
	 * Created on first use with no arguments; loadDesignLevelSettings calls init on it when the
	 * file is too old for its own mappings.
	 */
	public CompareMapping getCompareMappingList() {
		if (compareMapping == null)
			compareMapping = new CompareMapping();
		return compareMapping;
	}
	
	
	/**
	 * Values are applied to the application's current design. Missing elements leave values
	 * unchanged; apply_naming_std and use_pref_abbreviation also ignore empty values. Text values
	 * are decoded with decodeAttributeValue.
	 */
	private void initEngineeringParams(Document doc) {
		Design dp = appView.getCurrentDesign();
		Element engineeringParams = getFirstElementByTagName("engineering_params",doc.getDocumentElement());
		if (engineeringParams != null) { 
			Element deleteLW = getFirstElementByTagName("delete_without_origin",engineeringParams);
			if (deleteLW != null) {
				dp.setDeleteWithoutOrigin("true".equalsIgnoreCase(deleteLW.getAttribute("value")));
			}
			Element engineerCoords = getFirstElementByTagName("engineer_coordinates",engineeringParams);
			if (engineerCoords != null) {
				dp.setEngineerCoordinates("true".equalsIgnoreCase(engineerCoords.getAttribute("value")));
			}
			Element engineerGenerated = getFirstElementByTagName("engineer_generated",engineeringParams);
			if (engineerGenerated != null) {
				dp.setEngineerGenerated("true".equalsIgnoreCase(engineerGenerated.getAttribute("value")));
			}
			Element showEng = getFirstElementByTagName("show_engineering_intree",engineeringParams);
			if (showEng != null) {
				dp.setShowEngineeringInTree("true".equalsIgnoreCase(showEng.getAttribute("value")));
			}

			Element apply_naming = getFirstElementByTagName("apply_naming_std",engineeringParams);
			if (apply_naming != null && !"".equals(apply_naming.getAttribute("value"))) {
				dp.setApplyNameStandardization("true".equalsIgnoreCase(apply_naming.getAttribute("value")));
			}
			Element use_pref_abr = getFirstElementByTagName("use_pref_abbreviation",engineeringParams);
			if (use_pref_abr != null && !"".equals(use_pref_abr.getAttribute("value"))) {
				dp.setUsePreferredAbbreviation("true".equalsIgnoreCase(use_pref_abr.getAttribute("value")));
			}
			
			Element upDir = getFirstElementByTagName("upload_directory",engineeringParams);
			if (upDir != null) {
				dp.setUnloadDirectory(StringUtilities.decodeAttributeValue(upDir.getAttribute("value")));
			}
			
			Element engDateFormat = getFirstElementByTagName("date_format",engineeringParams);
			if (engDateFormat != null) {
				dp.setEngDateFormat(StringUtilities.decodeAttributeValue(engDateFormat.getAttribute("value")));
			}
			Element engTimeStampFormat = getFirstElementByTagName("timestamp_format",engineeringParams);
			if (engTimeStampFormat != null) {
				dp.setEngTimestampFormat(StringUtilities.decodeAttributeValue(engTimeStampFormat.getAttribute("value")));
			}

			Element engTimeStampWTZFormat = getFirstElementByTagName("timestamp_tz_format",engineeringParams);
			if (engTimeStampWTZFormat != null) {
				dp.setEngTimestampWTZFormat(StringUtilities.decodeAttributeValue(engTimeStampWTZFormat.getAttribute("value")));
			}
		}
	}

    /**
     * Applies the last eng_compare element's flags, then for each property element the parent's
     * tag chooses the list, and addToList sets the selection of the matching holder. The getters
     * build the lists first when needed.
     */
    private void initEngineeringCompare(Document document) {
        Design design = this.appView.getCurrentDesign();
        NodeList nodeList = document.getElementsByTagName("eng_compare");
        for (int loopCount = 0; loopCount < nodeList.getLength(); ++loopCount) {
            Element element = (Element)nodeList.item(loopCount);
            String showSelPropsOnly = StringUtilities.decodeAttributeValue(element.getAttribute("show_sel_prop_only"));
            String notAppForNewObj = StringUtilities.decodeAttributeValue(element.getAttribute("not_apply_for_new_objects"));
            String excludeFromTree = StringUtilities.decodeAttributeValue(element.getAttribute("exclude_from_tree"));
            design.setShowSelPropsOnly(Boolean.valueOf(showSelPropsOnly));
            design.setNotForNewObjects((Boolean.valueOf(notAppForNewObj)).booleanValue());
            design.setExcludeFromTree(Boolean.valueOf(excludeFromTree));
        }
        nodeList = document.getDocumentElement().getElementsByTagName("property");
        int propSize = nodeList.getLength();
        for (int loopCount = 0; loopCount < propSize; ++loopCount) {
            Element element = (Element)nodeList.item(loopCount);
            if (element.getParentNode().getNodeName().equalsIgnoreCase("entity_table")) {
                this.addToList(element, design.getEntTablePropertyList());
                continue;
            }
            if (element.getParentNode().getNodeName().equalsIgnoreCase("attribute_column")) {
                this.addToList(element, design.getAttrColPropertyList());
                continue;
            }
            if (element.getParentNode().getNodeName().equalsIgnoreCase("key_index")) {
                this.addToList(element, design.getKeyIdxPropertyList());
                continue;
            }
            if (element.getParentNode().getNodeName().equalsIgnoreCase("relation_fk")) {
                this.addToList(element, design.getRelFKPropertyList());
                continue;
            }
            if (element.getParentNode().getNodeName().equalsIgnoreCase("entityview_view")) {
                this.addToList(element, design.getViewPropertyList());
                continue;
            }
        }
    };

    /**
     * Matches each model_options element to a relational model or the logical model by object ID
     * and applies every naming_option to that model's holder for the class name. The numeric
     * attributes must parse, otherwise the exception reaches loadDLSettingsFile's log and the
     * merge conflict and deleted file sections are not read.
     */
    private void initNamingOptions(Document doc) {
        ArrayList roots = new ArrayList();
        Iterator relDesIt = getRelationalDesigns().iterator();
        while (relDesIt.hasNext()) {
            Object nextObj = relDesIt.next();
            roots.add((DesignPart)nextObj);
        }
        roots.add(getLogicalDesign());
        NodeList nodeList = doc.getElementsByTagName("model_options");
        for (int cIndex = 0; cIndex < nodeList.getLength(); ++cIndex) {
            Element layoutElem = (Element)nodeList.item(cIndex);
            String objID = layoutElem.getAttribute("objectid");
            Iterator it = roots.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                DesignPart oFDes = (DesignPart)obj;
                if (!oFDes.getObjectID().equals(objID)) continue;
                NodeList namingOptions = layoutElem.getElementsByTagName("naming_option");
                for (int j = 0; j < namingOptions.getLength(); ++j) {
                    Element option = (Element)namingOptions.item(j);
                    String className = option.getAttribute("class_name");
                    int maxNameLength = Integer.parseInt(option.getAttribute("max_name_length"));
                    int caseType = Integer.parseInt(option.getAttribute("case_type"));
                    String validChars = option.getAttribute("valid_characters");
                    boolean allValid = (Boolean.valueOf(option.getAttribute("all_valid"))).booleanValue();
                    NamingOptionsHolder namingOptionsHolder = oFDes.getNamingOptionsHolderFor(className);
                    namingOptionsHolder.setCaseType(caseType);
                    namingOptionsHolder.setIsValid(allValid);
                    namingOptionsHolder.setMaxNameLength(maxNameLength);
                    namingOptionsHolder.setValidChars(validChars);
                }
                break;
            }
        }
    };

    /**
     * Paths are stored relative to the design path, so the design path is put in front again when
     * reading.
     */
    private void initMergeConflicts(Document doc) {
        NodeList nodeList = doc.getElementsByTagName("merge_conflict");
        List<MergeConflict> conflicts = getDLSettings().getMergeConflicts();
        conflicts.clear();
        for (int cIndex = 0; cIndex < nodeList.getLength(); ++cIndex) {
            Element element = (Element)nodeList.item(cIndex);
            String temp = element.getAttribute("path");
            String localVersionExtension = element.getAttribute("local_version_extension");
            String remoteVersionExtension = element.getAttribute("remote_version_extension");
            String textStatusName = element.getAttribute("text_status");
            String propertyStatusNAme = element.getAttribute("property_status");
            conflicts.add(new MergeConflict(new File(getDesignPath() + temp), localVersionExtension, null, remoteVersionExtension, textStatusName, propertyStatusNAme));
        }
    }

    /**
     * The revision attribute must be a number; a missing one throws and stops the rest of loading.
     */
    private void initDeletedFiles(Document doc) {
        NodeList nodeList = doc.getElementsByTagName("deleted_file");
        List<DeletedFile> deletedFiles = getDLSettings().getDeletedFiles();
        deletedFiles.clear();
        for (int cIndex = 0; cIndex < nodeList.getLength(); ++cIndex) {
            Element element = (Element)nodeList.item(cIndex);
            String temp = element.getAttribute("path");
            String svnUrl = element.getAttribute("url");
            Long revision = Long.valueOf(element.getAttribute("revision"));
            deletedFiles.add(new DeletedFile(new File(getDesignPath() + temp), svnUrl, revision));
        }
    }

    /**
     * Sets the selection of the first holder whose name matches ignoring case; names not in the
     * list are ignored.
     */
    private void addToList(Element e, List list) {
        String name = StringUtilities.decodeAttributeValue(e.getAttribute("name"));
        String selected = StringUtilities.decodeAttributeValue(e.getAttribute("selected"));
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) list) {
            if (!name.equalsIgnoreCase(holder.getName())) continue;
            holder.setSelected(Boolean.valueOf(selected));
            break;
        }
    };

    /**
     * Written in the shape initEngineeringCompare reads: flags on eng_compare, then one block per
     * comparison list with a property element for each holder. Names are encoded with
     * encodeAttributeValue.
     */
    private void appendEngineeringCompare(StringBuffer buffer) {
        Design design = this.appView.getCurrentDesign();
        buffer.append('\n');
        buffer.append('\t').append("<").append("eng_compare");
        buffer.append(' ').append("show_sel_prop_only").append("=").append("\"").append(design.getShowSelPropsOnly()).append("\"");
        buffer.append(' ').append("not_apply_for_new_objects").append("=").append("\"").append(design.getNotForNewObjects()).append("\"");
        buffer.append(' ').append("exclude_from_tree").append("=").append("\"").append(design.getExcludeFromTree()).append("\"").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("entity_table").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getEntTablePropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("entity_table").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("attribute_column").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getAttrColPropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("attribute_column").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("key_index").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getKeyIdxPropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("key_index").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("relation_fk").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getRelFKPropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("relation_fk").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("entityview_view").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getViewPropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("entityview_view").append(">");
        buffer.append('\n');
        buffer.append('\t').append("</").append("eng_compare").append(">");
    }

    /**
     * One model_options block per relational model, then one for the logical model, in the shape
     * initNamingOptions reads; class names are written fully qualified so the holders can be found
     * by them again.
     */
    private void appendNamingOptions(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append("<").append("naming_options").append(">");
        Iterator rIt = getRelationalDesigns().iterator();
        while (rIt.hasNext()) {
            RelationalDesign rDesign;
            Object relObj = rIt.next();
            DesignPart relPart = (DesignPart)(rDesign = (RelationalDesign)relObj);
            Iterator it = rDesign.getNamingOptionsHolderList().iterator();
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("model_options").append(" ").append("objectid").append("=").append("\"").append(relPart.getObjectID()).append("\"").append(">");
            while (it.hasNext()) {
                NamingOptionsHolder holder;
                Object nextObj = it.next();
                holder = (NamingOptionsHolder)nextObj;
                buffer.append('\n');
                buffer.append('\t').append('\t').append('\t').append("<").append("naming_option").append(" ");
                buffer.append("class_name").append("=").append("\"").append(holder.getClassName().getName()).append("\"").append(" ");
                buffer.append("max_name_length").append("=").append("\"").append(holder.getMaxNameLength()).append("\"").append(" ");
                buffer.append("case_type").append("=").append("\"").append(holder.getCaseType()).append("\"").append(" ");
                buffer.append("valid_characters").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getValidChars())).append("\"").append(" ");
                buffer.append("all_valid").append("=").append("\"").append(holder.getIsValid()).append("\"").append(" />");
            }
            buffer.append('\n');
            buffer.append('\t').append('\t').append("</").append("model_options").append(">");
        }
        LogicalDesign lDesign = getLogicalDesign();
        Iterator it = lDesign.getNamingOptionsHolderList().iterator();
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("model_options").append(" ").append("objectid").append("=").append("\"").append(lDesign.getObjectID()).append("\"").append(">");
        while (it.hasNext()) {
            NamingOptionsHolder nameOptHolder;
            Object standardObj = it.next();
            nameOptHolder = (NamingOptionsHolder)standardObj;
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("naming_option").append(" ");
            buffer.append("class_name").append("=").append("\"").append(nameOptHolder.getClassName().getName()).append("\"").append(" ");
            buffer.append("max_name_length").append("=").append("\"").append(nameOptHolder.getMaxNameLength()).append("\"").append(" ");
            buffer.append("case_type").append("=").append("\"").append(nameOptHolder.getCaseType()).append("\"").append(" ");
            buffer.append("valid_characters").append("=").append("\"").append(nameOptHolder.getValidChars()).append("\"").append(" ");
            buffer.append("all_valid").append("=").append("\"").append(nameOptHolder.getIsValid()).append("\"").append(" />");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("model_options").append(">");
        buffer.append('\n');
        buffer.append('\t').append("</").append("naming_options").append(">");
    }

    /**
     * Paths are stored relative to the design path by removing its text: /d/Sales/rel/x.xml under
     * design path /d is written as /Sales/rel/x.xml, and initMergeConflicts puts /d in front
     * again.
     */
    private void appendMergeConflicts(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append("<").append("merge_conflicts").append(">");
        for (MergeConflict conflict : getDLSettings().getMergeConflicts()) {
            String parsedPath = conflict.getLocalFile().getPath().replace(getDesignPath(), "");
            String temp = conflict.getBaseLabel();
            String remoteVersionPath = conflict.getRepositoryLabel();
            String textStatus = conflict.getStorableObjectStatus().getTextStatus();
            String propertyStatus = conflict.getStorableObjectStatus().getPropertyStatus();
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("merge_conflict").append(" ");
            buffer.append("path").append("=").append("\"").append(parsedPath).append("\" ");
            buffer.append("local_version_extension").append("=").append("\"").append(temp).append("\" ");
            buffer.append("remote_version_extension").append("=").append("\"").append(remoteVersionPath).append("\" ");
            buffer.append("text_status").append("=").append("\"").append(textStatus).append("\" ");
            buffer.append("property_status").append("=").append("\"").append(propertyStatus).append("\"");
            buffer.append(" />");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("merge_conflicts").append(">");
    }

    /**
     * Paths are shortened the same way as for merge conflicts, with the version-control URL and
     * revision stored beside them.
     */
    private void appendDeletedFiles(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append("<").append("deleted_files").append(">");
        for (DeletedFile deletedFile : getDLSettings().getDeletedFiles()) {
            String parsedPath = deletedFile.getLocalFile().getPath().replace(getDesignPath(), "");
            String svnUrl = deletedFile.getUrl();
            String revision = deletedFile.getRevision().toString();
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("deleted_file").append(" ");
            buffer.append("path").append("=").append("\"").append(parsedPath).append("\" ");
            buffer.append("url").append("=").append("\"").append(svnUrl).append("\" ");
            buffer.append("revision").append("=").append("\"").append(revision).append("\" ");
            buffer.append(" />");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("deleted_files").append(">");
    }

    /**
     * Case-insensitive lookup by class name; null when no default object exists.
     */
    public DefaultLineWidthAndColor getDefaultLWCObject(String className) {
        for (DefaultLineWidthAndColor lwc : (List<DefaultLineWidthAndColor>) dlSettings.defaultLWCObjects) {
            if (!lwc.getClassName().equalsIgnoreCase(className)) continue;
            return lwc;
        }
        return null;
    }

    /**
     * Writes the settings XML as UTF-8 to dlPath/dl_settings.xml, replacing the old file, and for
     * a versioned design adds the file to version control when it has no revision yet (-1). Errors
     * are logged, not thrown.
     */
    public void saveDLSettingsFile(String dlPath) {
        OutputStreamWriter oStreamWriter;
        try {
            File dlFile = new File(dlPath, "dl_settings.xml");
            FileOutputStream fOut = new FileOutputStream(dlFile);
            oStreamWriter = new OutputStreamWriter(fOut, "UTF-8");
            oStreamWriter.write(getDesignLevelSettings());
            oStreamWriter.close();
            if (dlFile.exists() && isVersioned() && SVNClientHelper.getInstance().getRevision(dlFile) == -1L) {
                SVNClientHelper.getInstance().doAdd(dlFile);
            }
        } catch (Exception e) {
            LOGGER.error("Unable to Save Design Level Settings: ", e);
        }
    }

    /**
     * Section order here is the file layout; the readers look elements up by tag name, so order
     * only matters to someone reading the raw file.
     */
    private void addDesignLevelSettings(StringBuffer buffer) {
        getNamingStandardRule();
        appendElement("logical_type_for_domain_presentation", Boolean.toString(dlSettings.isLogicalTypeForDomainPresentation()), buffer);
        appendElement("automatic_pk_generation", Boolean.toString(dlSettings.isAutomaticPKGeneration()), buffer);
        appendElement("automatic_uk_generation", Boolean.toString(dlSettings.isAutomaticUKGeneration()), buffer);
        appendElement("automatic_fk_generation", Boolean.toString(dlSettings.isAutomaticFKGeneration()), buffer);
        this.appendSubstitutionPatterns(buffer);
        this.appendClassificationTypes(buffer);
        this.appendDefaultFontsAndColors(buffer);
        this.appendDefaultLineWidthsAndColors(buffer);
        this.appendNamingStandardRules(buffer);
        this.appendCompareMappings(buffer);
        this.appendEngineeringParams(buffer);
        this.appendEngineeringCompare(buffer);
        this.appendNamingOptions(buffer);
        this.appendMergeConflicts(buffer);
        this.appendDeletedFiles(buffer);
    }

    /**
     * Patterns with a blank source string are skipped.
     */
    private void appendSubstitutionPatterns(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append('<').append("substitution_patterns").append('>');
        for (SubstitutionPattern subPat : (List<SubstitutionPattern>) dlSettings.getSubstitutionList()) {
            if (subPat.getSourceString().trim().length() == 0) continue;
            buffer.append('\n');
            buffer.append('\t').append('\t');
            buffer.append("<substitutions").append(' ');
            buffer.append("oldstring=\"").append(subPat.getSourceString()).append("\" ");
            buffer.append("newstring=\"").append(String.valueOf(subPat.getReplacementString())).append("\" ");
            buffer.append("selected=\"").append(String.valueOf(subPat.isSelected())).append("\" ");
            buffer.append("casesensitive=\"").append(String.valueOf(subPat.isCaseSensitive())).append("\" ");
            buffer.append("comments=\"").append(String.valueOf(subPat.getComments())).append("\" ");
            buffer.append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("substitution_patterns").append(">");
    }

    /**
     * Colors are written with getRGB, which includes the alpha byte, so opaque red is written as
     * -65536; reading with new Color(int) gives an opaque color again.
     */
    private void appendClassificationTypes(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append('<').append("classification_types").append('>');
        for (ClassificationType classTypes : (List<ClassificationType>) dlSettings.getClassificationTypeList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("type").append(' ');
            buffer.append("name=\"").append(classTypes.getTypeName()).append("\" ");
            buffer.append("color=\"").append(classTypes.getTypeColor().getRGB()).append("\" ");
            buffer.append("prefix=\"").append(classTypes.getTypePrefix()).append("\" ");
            buffer.append("id=\"").append(classTypes.getTypeID()).append("\" ");
            buffer.append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("classification_types").append(">");
    }

    /**
     * Each default object is written with its colors and one font_object per editable font, in the
     * shape initDefaultFontsAndColors reads.
     */
    private void appendDefaultFontsAndColors(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append('<').append("default_fonts_and_colors").append('>');
        for (DefaultFontAndColor dfacObj : (List<DefaultFontAndColor>) dlSettings.defaultFCObjects) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("fc_object").append(' ');
            buffer.append("classname=\"").append(dfacObj.getClassName()).append("\" ");
            buffer.append("background=\"").append(dfacObj.getBackgroundColor().getRGB()).append("\" ");
            buffer.append("foreground=\"").append(dfacObj.getForegroundColor().getRGB()).append("\"");
            buffer.append(">");
            buffer.append('\n');
            buffer.append('\t').append('\t').append('<').append("fonts").append('>');
            for (FontObject foObj : (List<FontObject>) dfacObj.getEditableFonts()) {
                buffer.append('\n');
                buffer.append('\t').append('\t').append('\t').append("<").append("font_object").append(' ');
                buffer.append("fo_type=\"").append(foObj.getType()).append("\" ");
                buffer.append("font_color=\"").append(foObj.getColor().getRGB()).append("\" ");
                buffer.append("font_name=\"").append(foObj.getFont().getName()).append("\" ");
                buffer.append("font_size=\"").append(foObj.getFont().getSize()).append("\" ");
                buffer.append("font_style=\"").append(foObj.getFont().getStyle()).append("\"");
                buffer.append("/>");
            }
            buffer.append('\n');
            buffer.append('\t').append('\t').append("</").append("fonts").append(">");
            buffer.append('\n');
            buffer.append('\t').append('\t').append("</").append("fc_object").append(">");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("default_fonts_and_colors").append(">");
    }
	
	/**
	 * Each line width and color object is written with its class name, RGB color and width.
	 */
	private void appendDefaultLineWidthsAndColors(StringBuffer buf) {
		buf.append('\n');
		buf.append('\t').append('<').append("default_line_widths_and_colors").append('>');

		List defaultLWCObjects = dlSettings.defaultLWCObjects;
		for (Iterator it = defaultLWCObjects.iterator(); it.hasNext();) {
			DefaultLineWidthAndColor lwcObject = (DefaultLineWidthAndColor) it.next();
			buf.append('\n');
			buf.append('\t').append('\t').append("<").append("lwc_object").append(' ');
			buf.append("classname=\"").append(lwcObject.getClassName()).append("\" ");
			buf.append("color=\"").append(lwcObject.getColor().getRGB()).append("\" ");
			buf.append("width=\"").append(lwcObject.getWidth()).append("\"");
			buf.append(">");
			buf.append('\n');
			buf.append('\t').append('\t').append("</").append("lwc_object").append(">");
		}
		buf.append('\n');
		buf.append('\t').append("</").append("default_line_widths_and_colors").append(">");
	}

	/**
	 * Writes the naming rule in the element layout initNamingStandardRule reads: logical,
	 * relational and domains sections with separators and word rules, constraint patterns and
	 * glossary file paths.
	 */
	private void appendNamingStandardRules(StringBuffer buf) {
		buf.append('\n');
		buf.append('\t').append("<").append("naming_standard_rules").append(">");

		// logical
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("logical").append(">");
		// separator
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("separator").append(' ');
		buf.append("value= \"").append(namingRule.getLogicalSep()).append("\"").append(' ');
		buf.append("char=\"").append(namingRule.getLogicalChar()).append("\"").append("/>");

		// entity
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("entity").append(">");
		getListElements(namingRule.getEntitiesList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("entity").append(">");

		// attribute
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("attribute").append(">");
		getListElements(namingRule.getAttributesList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("attribute").append(">");

		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("logical").append(">");

		// relational
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("relational").append(">");
		// separator
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("separator").append(' ');
		buf.append("value= \"").append(namingRule.getRelSep()).append("\"").append(' ');
		buf.append("abbreviated_only=\"").append(namingRule.isAbbreviatedOnly()).append("\"").append("/>");

		// table
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("table").append(">");
		getListElements(namingRule.getTablesList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("table").append(">");

		// column
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("column").append(">");
		getListElements(namingRule.getColumnsList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("column").append(">");

		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("relational").append(">");

		// domains
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("domains").append(">");
		// separator
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("separator").append(' ');
		buf.append("value= \"").append(namingRule.getDomainsSep()).append("\"").append("/>");

		// domain
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("domain").append(">");
		getListElements(namingRule.getDomainsList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("domain").append(">");

		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("domains").append(">");

		// constraints
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("constraints").append(">");

		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("pk").append(" value=\"")
		.append(namingRule.getPkConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("fk").append(" value=\"")
		.append(namingRule.getFkConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("ck").append(" value=\"")
		.append(namingRule.getCkConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("un").append(" value=\"")
		.append(namingRule.getUnConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("idx").append(" value=\"")
		.append(namingRule.getIdxConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("colck").append(" value=\"")
		.append(namingRule.getColckConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("column_foreign_key").append(" value=\"")
		.append(namingRule.getFkColumn()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("ui").append(" value=\"")
		.append(namingRule.getUIConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("relation_attribute").append(" value=\"")
				.append(namingRule.getRelationAttribute()).append("\"").append("/>");
				
		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("constraints").append(">");

		// glossaries
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("glossaries").append(">");

		List filesList = namingRule.getGlossariesList();
		for (Iterator it = filesList.iterator(); it.hasNext();) {
			GlossaryFile glosFile = (GlossaryFile) it.next();
			buf.append('\n');
			buf.append('\t').append('\t').append('\t').append("<").append("glossary_file").append(' ');
			buf.append("value=\"").append(glosFile.getFilePath()).append("\"");
			buf.append("/>");
		}
		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("glossaries").append(">");

		buf.append('\n');
		buf.append('\t').append("</").append("naming_standard_rules").append(">");
	}
	
	/**
	 * Writes the comparison mappings in map key order, including their selection flag.
	 */
	public void appendCompareMappings(StringBuffer buf) {
		buf.append('\n');
		buf.append('<').append ("comparemapping").append ('>');
		for (Iterator it= dlSettings.getCompareMapping().getCompareMap().keySet().iterator();it.hasNext();) {
			buf.append ('\n');
			CompareMappingObject cmObject = (CompareMappingObject) dlSettings.getCompareMapping().getCompareMap().get(it.next());
			buf.append('\t').append('<').append ("mapping").append(' ');
			buf.append("sourceparent").append(' ').append ("=\"").append(cmObject.getSourceParentName()).append("\"").append (' ');
			buf.append("sourceobject").append(' ').append ("=\"").append(cmObject.getSourceObjectName()).append("\"").append (' ');
			buf.append("targetparent").append(' ').append ("=\"").append(cmObject.getTargetParentName()).append("\"").append (' ');
			buf.append("targetobject").append(' ').append ("=\"").append(cmObject.getTargetObjectName()).append("\"").append (' ');
			buf.append("selected").append(' ').append ("=\"").append(cmObject.isSelected()).append("\" />");
		}
		buf.append('\n');
		buf.append ("</").append ("comparemapping").append ('>');
	}

	/**
	 * Reads the values from the application's current design, matching initEngineeringParams, and
	 * encodes each with encodeAttributeValue.
	 */
	private void appendEngineeringParams(StringBuffer buf) {
		Design design = appView.getCurrentDesign();
		buf.append('\n');
		buf.append('\t').append("<").append("engineering_params").append(">");
		
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("delete_without_origin").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(String.valueOf(design.isDeleteWithoutOrigin()))).append(
				"\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("engineer_coordinates").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(String.valueOf(design.isEngineerCoordinates())))
				.append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("engineer_generated").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(String.valueOf(design.isEngineerGenerated()))).append(
				"\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("show_engineering_intree").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(String.valueOf(design.isShowEngineeringInTree())))
				.append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("apply_naming_std").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.isApplyNameStandardization()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("use_pref_abbreviation").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.isUsePreferredAbbreviation()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("upload_directory").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.getUnloadDirectory()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("date_format").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.getEngDateFormat()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("timestamp_format").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.getEngTimestampFormat()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("timestamp_tz_format").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.getEngTimestampWTZFormat()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append("</").append("engineering_params").append(">");
	}
	
	/**
	 * Writes one element holding the value as given, for example an automatic_pk_generation
	 * element with value "true".
	 */
	private void appendElement(String elName, String value, StringBuffer buf) {
		buf.append('\n');
		buf.append('\t').append('<').append(elName).append(' ').append("value").append("=\"").append(value).append("\" />");
	}

	/**
	 * Returns the value attribute of the first element with that name anywhere in the document, or
	 * "" when there is none; a missing attribute also gives "".
	 */
	private String getValue(Document doc, String elementName) {
		NodeList list = doc.getElementsByTagName(elementName);
		if (list.getLength() > 0) {
			Element el = ((Element) list.item(0));
			if (el != null) {
				return el.getAttribute("value");
			}
		}
		return "";
	}
	
	/**
	 * Searches all descendants of conf_info, at any depth, and returns the first in document
	 * order, or null.
	 */
	public Element getFirstElementByTagName(String xsl, Element conf_info){
		NodeList list = conf_info.getElementsByTagName(xsl);
		if (list.getLength() > 0) {
			return ((Element) list.item(0));
		}
		
		return null;
	}
	
	/**
	 * Case-insensitive lookup by class name; null when no default object exists.
	 */
	public DefaultFontAndColor getDefaultFCObject(String className) {
		List objectList = dlSettings.defaultFCObjects;
		for (Iterator it = objectList.iterator(); it.hasNext();) {
			DefaultFontAndColor defFCObject = (DefaultFontAndColor) it.next();
			if (defFCObject.getClassName().equalsIgnoreCase(className)) {
				return defFCObject;
			}
		}
		return null;
	}

	/**
	 * Checks whether the loaded version is at least the settings file version.
	 */
	private boolean checkFileVersion() {

		// True only when Settings.fileVersion is non-empty and is not above loadedVersion; file
		// version "3.4" with loaded version 3.5 gives true. A non-numeric version throws
		// NumberFormatException.
		if (Settings.fileVersion != null && !Settings.fileVersion.isEmpty() && getLoadedVersion() >= new Float(Settings.fileVersion)) {
			return true;
		}

		return false;
	}

	/** Appends the word rules of the list as value elements. 
	 * @param list
	 * @param buf
	 */
	public void getListElements(List list, StringBuffer buf) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			WordRule wordRule = (WordRule) it.next();
			buf.append('\n');
			buf.append('\t').append('\t').append('\t').append('\t').append("<").append("value").append(' ');
			buf.append("type=\"").append(wordRule.getWordType()).append("\"").append(' ');
			buf.append("mandatory=\"").append(wordRule.isMandatory()).append("\"");
			buf.append("/>");
		}
	}
	
	/**
	 * Returns dlSettings' rule and caches it in namingRule; the settings readers and writers rely
	 * on this refresh.
	 */
	public NamingStandardRule getNamingStandardRule() {
		namingRule = getDLSettings().getNamingStandardRule();
		return namingRule;
	}
	
	public List getProxiesToDeleteList() {
		return proxiesToDelete;
	}

	/**
	 * Snapshot of the current change requests: object ID to segmented storage name.
	 */
	public void createChangeRequestsMap() {
		changeRequestsMap.clear();
		Iterator changeRequestIterator = getChangeRequestSet().iterator();
		while (changeRequestIterator.hasNext()) {
			ChangeRequest request = (ChangeRequest) changeRequestIterator.next();
			changeRequestsMap.put(request.getObjectID(), request.getSegmentedStorageName());
		}
	}

	/**
	 * Deletion runs first because it needs the old snapshot to see which requests disappeared.
	 */
	public void synchronizeChangeRequestsMap() {
		removeDeletedChangeRequests();
		createChangeRequestsMap();
	}

	/**
	 * Requests in the snapshot but no longer in the set have their stored files removed: through
	 * version control for a versioned design, otherwise through the XML transformation manager.
	 * Names that cannot become a File are skipped.
	 */
	public void removeDeletedChangeRequests() {
		List deletedChangeRequests = new ArrayList();
		Iterator changeRequestsMapIterator = changeRequestsMap.keySet().iterator();
		while (changeRequestsMapIterator.hasNext()) {
			String changeRequestObjectID = (String) changeRequestsMapIterator.next();
			if (!getChangeRequestSet().containsId(changeRequestObjectID)) {
				deletedChangeRequests.add(changeRequestsMap.get(changeRequestObjectID));
			}
		}
		if (deletedChangeRequests.size() > 0) {
			if (isVersioned()) {
				List files = new ArrayList();
				Iterator filesIterator = deletedChangeRequests.iterator();
				while (filesIterator.hasNext()) {
					File file = null;
					try {
						file = new File((String) filesIterator.next());
					} catch (Exception e) {
					}
					if (file != null)
						files.add(file);
				}
				if (files.size() > 0) 
					SVNClientHelper.getInstance().doRemove((File[]) files.toArray(new File[0]));
			} else
				getAppView().getXMLTransformationManager().deleteFiles(deletedChangeRequests);
		} 
	}
	
	/**
	 * Creates the request in the change request set, which getChangeRequestSet creates if missing.
	 */
	public ChangeRequest createChangeRequest() {
		return getChangeRequestSet().createChangeRequest(null);
	}
	
	/**
	 * Prepares the design after a load: sorts the domains, builds the local design part map and the
	 * change request map, and resets the dirty, list changed, load from DB and new design flags.
	 */
	public void doAfterExternalLoad() {
		// Sorting and snapshots come first, then the flags are reset, so the new snapshots reflect
		// the loaded content.
		sortDomains();
		createLocalDP_Map();
		createChangeRequestsMap();
		setDirty(false);
		setModelListChanged(false);
		setChangeRequestListChanged(false);
		setLoadFromDB(false);
		setNewDesign(false);
	}

	/**
	 * Domains read from the file named "defaultdomains", compared ignoring case.
	 */
	public List getDefaultDomainsList() {
		List list = new ArrayList();

		for (Iterator iter = getDomainSet().iterator(); iter.hasNext();) {
			Domain domain = (Domain) iter.next();
			if ("defaultdomains".equalsIgnoreCase(domain.getFileName())) {
				list.add(domain);
			}
		}

		return list;
	}

	/**
	 * Every domain not read from the "defaultdomains" file.
	 */
	public List getDL_DomainsList() {
		List list = new ArrayList();

		for (Iterator iter = getDomainSet().iterator(); iter.hasNext();) {
			Domain domain = (Domain) iter.next();
			if (!"defaultdomains".equalsIgnoreCase(domain.getFileName())) {
				list.add(domain);
			}
		}

		return list;
	}

	public Domain createDomain() {
		return getDomainSet().createDomain();
	}

	/**
	 * Looks the ID up in idMap through getDesignObject.
	 */
	public Domain getDomainByID(String id) {
		return (Domain) getDesignObject(id);
	}

	public void sortDomains() {
		getDomainSet().sort();
	}
	
	public RDBMSSite createRDBMSSite() {
		return getRDBMSSiteSet().createSite("", design);
	}
	
	public RDBMSSite getRDBMSSiteByID(String id) {
		return getRDBMSSiteSet().getByObjectID(id);
	}
	
	/**
	 * Sites flagged as default, in set order.
	 */
	public List getDefaultRDBMSSites() {
		List list = new ArrayList();

		for (Iterator iter = getRDBMSSiteSet().iterator(); iter.hasNext();) {
			RDBMSSite site = (RDBMSSite) iter.next();
			if (site.getIsDefault()) {
				list.add(site);
			}
		}

		return list;
	}

	/**
	 * Sites flagged as design level, in set order.
	 */
	public List getDL_RDBMSSites() {
		List list = new ArrayList();

		for (Iterator iter = getRDBMSSiteSet().iterator(); iter.hasNext();) {
			RDBMSSite site = (RDBMSSite) iter.next();
			if (site.isDesignLevel()) {
				list.add(site);
			}
		}

		return list;
	}
	
	public void clearMappings() {
		getExtendedMap().clearMappings();
	}
	
	public void setSelectedSubView(DesignPartView subView) {
		selectedSubView = subView;
	}

	public DesignPartView getSelectedSubView() {
		return selectedSubView;
	}

	/**
	 * Collects main views and subviews of data types, logical and relational models, plus the main
	 * views of data flow designs, transformation tasks and multidimensional models. Then the
	 * subordinate views of every master view are appended after them. The result is a new list.
	 */
	public List getAllDPVs() {
		List allDPViews = new ArrayList();
		List masterDPViews = new ArrayList();
		
		allDPViews.add(getDataTypesDesign().getMainView());
		for (Iterator dpvPlaceholderIterator = getDataTypesDesign().getDesignSubviews().iterator(); dpvPlaceholderIterator.hasNext();) {
			DesignPartViewPlaceHolder dpvPlaceholder = (DesignPartViewPlaceHolder) dpvPlaceholderIterator.next();
			allDPViews.add(dpvPlaceholder.getDesignPartView());
		}
			
		allDPViews.add(getLogicalDesign().getMainView());
		for (Iterator dpvPlaceholderIterator = getLogicalDesign().getDesignSubviews().iterator(); dpvPlaceholderIterator.hasNext();) {
			DesignPartViewPlaceHolder dpvPlaceholder = (DesignPartViewPlaceHolder) dpvPlaceholderIterator.next();
			allDPViews.add(dpvPlaceholder.getDesignPartView());
		}
			
		for (Iterator designIterator = getRelationalDesigns().iterator(); designIterator.hasNext();) {
			RelationalDesign rDesign = (RelationalDesign) designIterator.next();
			allDPViews.add(rDesign.getMainView());
			for (Iterator dpvPlaceholderIterator = rDesign.getDesignSubviews().iterator(); dpvPlaceholderIterator.hasNext();) {
				DesignPartViewPlaceHolder dpvPlaceholder = (DesignPartViewPlaceHolder) dpvPlaceholderIterator.next();
				allDPViews.add(dpvPlaceholder.getDesignPartView());
			}
		}
		
		for (Iterator pmIterator = getProcessModel().getDataFlowDesigns().iterator(); pmIterator.hasNext();) {
			DataFlowDesign dfDesign = (DataFlowDesign) pmIterator.next();
			allDPViews.add(dfDesign.getMainView());
		}
		
		for (Iterator ppIterator = getProcessModel().getTransformationPackageSet().iterator(); ppIterator.hasNext();) {
			TransformationPackage tPackage = (TransformationPackage) ppIterator.next();
			for (Iterator tIterator = tPackage.getTransformationTaskSet().iterator(); tIterator.hasNext();) {
				TransformationTask task = (TransformationTask) tIterator.next();
				allDPViews.add(task.getMainView());
			}
		}
		
		for (Iterator mdDesIterator = getMultidimensionalDesigns().iterator(); mdDesIterator.hasNext();) {
			MultidimensionalDesign mdDesign = (MultidimensionalDesign) mdDesIterator.next();
			allDPViews.add(mdDesign.getMainView());
		}
			
		masterDPViews.addAll(allDPViews);
		
		for (Iterator dpvIterator = allDPViews.iterator(); dpvIterator.hasNext();) {
			DesignPartView theDPView = (DesignPartView) dpvIterator.next();
			if (theDPView.isMasterDPV()) {
				for (Iterator subDPVIterator = theDPView.getSubordinateViews().iterator(); subDPVIterator.hasNext();) {
					DesignPartView subDPView = (DesignPartView) subDPVIterator.next();
					masterDPViews.add(subDPView);
				}
			}
		}	
		return masterDPViews;
	}
}
