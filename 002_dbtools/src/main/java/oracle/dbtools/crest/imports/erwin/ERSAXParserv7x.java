package oracle.dbtools.crest.imports.erwin;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import java.util.Iterator;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import java.awt.Color;
import oracle.dbtools.crest.model.design.EditableFonts;
import java.awt.Font;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import java.awt.Component;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.Note;
import java.awt.Point;
import java.awt.Rectangle;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.TopView;
import java.util.StringTokenizer;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.model.design.KeyObject;
import java.util.Collection;
import java.util.HashMap;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.constraint.GenericConstraint;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Class for parsing ERwin v7.3 XML files
 */
public class ERSAXParserv7x extends ERSAXHandler
	implements ERwinConstantsv7x
{
	/**
	 * Messages from this parser are logged under ERwinHandler's logger.
	 */
	protected final static Logger LOGGER = new Logger(ERwinHandler.class);

    /**
     * The design that provides the logical datatypes.
     */
    private Design design;
    private LogicalDesign logical; // container for logical objects
    private RelationalDesign relational; // container for relational objects
	private boolean fileOK;
	private String designName;

    // Prefixes for creating object ids
    private static String ID_PREFIX_ATTRIBUTE = "ATT-";
    /**
     * One source View id yields both an entity view and a table view, so each kind of derived
     * object id gets its own prefix to keep the two apart.
     */
    private static String ID_PREFIX_ATTRIBUTE_VIEW = "AVW-";
	private static String ID_PREFIX_CANDIDATE_KEY = "CKY-";
	private static String ID_PREFIX_COLUMN = "COL-";

	// Prefix IDs for objects in the Oracle Storage
	private static String ID_PREFIX_COLUMN_VIEW = "CVW-"; //$NON-NLS-1$
	private static String ID_PREFIX_DOMAIN = "DOM-";

    /**
     * Each kind of created object gets its own prefix for deriveObjectID, so one ERwin ID can back
     * an entity, a table and a view at once.
     */
    private static String ID_PREFIX_ENTITY = "ENT-";
	private static String ID_PREFIX_ENTITY_VIEW = "EVW-";		// view of an entity

    // ID prefix for new objects. IDs have the possibility to collide with erwin
    // IDS, which is no good, so we add a prefix and change the IDs.
    private static String ID_PREFIX_FK_INDEX_ASSOCIATION = "FKI-";
	private static String ID_PREFIX_FK_INDEX_ASSOCIATION2 = "FK2-";
	private static String ID_PREFIX_FUNCTION = "FUN-"; //$NON-NLS-1$
	private static String ID_PREFIX_INDEX = "IND-";
    /**
     * The unprefixed erwin ID stays the key in the temporary maps; only the created design objects
     * carry the prefixed IDs.
     */
    private static String ID_PREFIX_INHERITANCE_RELATION = "IHR-";
	private static String ID_PREFIX_PACKAGE = "PKG-"; //$NON-NLS-1$
	private static String ID_PREFIX_PARTITION = "PRT-";			// for physical Partition
	private static String ID_PREFIX_PK_INDEX = "XPK-";
	private static String ID_PREFIX_RELATION = "REL-";
	private static String ID_PREFIX_SEQUENCE = "SEQ-"; //$NON-NLS-1$
	private static String ID_PREFIX_STORED_PROCEDURE = "PRC-";
	private static String ID_PREFIX_TABLE = "TAB-";
	private static String ID_PREFIX_TABLE_VIEW = "TVW-";		// view of a table

    /**
     * The prefix that is used to derive the id of a tablespace.
     */
    private static String ID_PREFIX_TABLESPACE = "TSP-";
	private static String ID_PREFIX_TRIGGER = "TRG-";
    
    /**
     * Progress step passed to monitorProgress each time a View_Groups section starts.
     */
    private static int PROGRESS_INCREMENT = 5;
	private static int DO_SCRATCH_ENTITY_WIDTH = 200;			// default entity width on diagram
	private static int DO_SCRATCH_ENTITY_HEIGHT = 200;			// default entity height on diagram
	/**
	 * Many-to-many entities default to half the height of scratch entities: 200 wide by 100 high.
	 */
	private static int DO_MTM_ENTITY_WIDTH = 200;				// default entity width on diagram
	private static int DO_MTM_ENTITY_HEIGHT = 100;				// default entity height on diagram

	private String targetServer;
	private String targetVersion;
	private RDBMSType rdbmsType = null;
	private RDBMSSite rdbmsSite = null;

	/**
	 * Stays null unless set elsewhere; while it is null, packages, functions and sequences are
	 * skipped.
	 */
	private StorageDesignOracle oracleStorage = null;

    /**
     * Choose which model is built from the file. Mappings between the two models are made only
     * when both are true.
     */
    private boolean createLogical;
    private boolean createRelational; // whether relational elements are to be created
    
    /**
     * Maps a source id to the logical object created for it. Lookups here are exact string
     * matches, unlike the case-insensitive compares used on the waiting lists.
     */
    private Map logicalObjects = new TreeMap();
    /**
     * Kept apart from logicalObjects because one file id is used for both an entity and a table.
     */
    private Map relationalObjects = new TreeMap<String, DesignObject>();
    /**
     * Maps relationship ref text to the key that named it.
     */
    private Map relationKey = new TreeMap();
    private List logicalViews = new ArrayList(); // list of TempEntity wrappers
    private List relationalViews = new ArrayList(); // list of TempEntity wrappers
	private List logicalFKElements = new ArrayList();
	private List relationalFKElements = new ArrayList();

	// temps for holding intermediate objects
	private TempEntity tempEntity;

    private String tempEntityID; // ID for an Entity
	private TempAttribute tempAttribute;
	private String tempAttributeID;
	private TempKey tempKey;
	private String tempKeyID;
	private TempKeyMember tempKeyMember;
	private String tempKeyMemberID;
	private TempPhysicalStorage tempPhysicalStorage;
	private String tempPhysicalStorageID;
	private TempTrigger tempTableTrigger;
	private String tempTableTriggerID;
	private TempPartition tempPartition;

    /**
     * Source for the derived info ID of hash type "1" partitions.
     */
    private String tempPartitionID;
	private TempPartitionInfo tempPartitionInfo;
	private String tempPartitionInfoID;
	private TempSubPartitionInfo tempSubPartitionInfo;
	private String tempSubPartitionInfoID;
    // Only the used domains are kept in the model
    private Map domains = new TreeMap();
	private Map childDomains = new TreeMap();
    /**
     * Object ids of domains that were assigned to an attribute or column. resolveDomainWaitingList
     * removes every domain whose id is not listed here, so this list must be complete before that
     * runs.
     */
    private List usedDomains = new ArrayList();
	private TempDomain tempDomain;
	private String tempDomainID;

    /**
     * The temporary collection of Oracle Tablespaces.
     */
    private Map tablespaces = new TreeMap();

    /**
     * The Oracle Tablespace that is currently being parsed.
     */
    private TempOracleTablespace tempOracleTablespace;

    /**
     * The id of the Oracle Tablespace that is currently being parsed.
     */
    private String tempOracleTablespaceID;

	/**
	 * Both flags default to true, so the diagrams are rearranged at the end of the import unless a
	 * handler clears them.
	 */
	private boolean isMainLogical = true;

    /**
     * If the Subject Area group being parsed is part of the main relational model.
     */
    private boolean isMainRelational = true;

    /**
     * The temporary collection of Subject Areas.
     */
    private List subjectAreas = new ArrayList();

    /**
     * The Subject Area that is currently being parsed.
     */
    private TempSubjectArea tempSubjectArea;

    /**
     * The id of the Subject Area that is currently being parsed.
     */
    private String tempSubjectAreaID;

    /**
     * The temporary Stored Display that is currently being parsed.
     */
    private TempStoredDisplay tempStoredDisplay;

    /**
     * The id of the Stored Display that is currently being parsed.
     */
    private String tempStoredDisplayID;

    /**
     * The temporary Drawing Object that is currently being parsed.
     */
    private TempDrawingObject tempDrawingObject;

    /**
     * The id of the Drawing Object that is currently being parsed.
     */
    private String tempDrawingObjectID;

	// Manage objects created by the Transforms Process
	private List inheritanceObjects = new ArrayList();
	private List replacedAttributes = new ArrayList();
	private List manyToManyTables = new ArrayList();
	private TempRelationship tempRelationship;
	private String tempRelationshipID;
    
    /**
     * Temp object holders
     */
    // Default
    private Map defaultValues = new TreeMap();
    /**
     * A new start element replaces this holder, and later end elements write into whichever holder
     * is current.
     */
    private TempDefaultValue tempDefaultValue;
	private String tempDefaultValueID;

    /**
     * Stays empty until rules have been read. parseEntity uses that emptiness to choose between
     * resolving a rule now and deferring it.
     */
    private Map validationRules = new TreeMap(); // Validation rule rule name, expr, type
	private TempValidationRule tempValidationRule;
	private String tempValidationRuleID;


    // Stored procedure and function collections
    private Map storedProcedures = new TreeMap();
	private TempPLSQLSource tempStoredProcedure;		
	private String tempStoredProcedureID;
    // Many to Many Transform
    private TempMTMTransform tempMTMTransform;
	private String tempMTMTransformID;
    // RollUp transform
    private Map rollUpTransforms = new TreeMap();
	private TempRollUpTransform tempRollUpTransform;
	private String tempRollUpTransformID;
	private TempRollUpSubTransform tempRollUpSubTransform;
	private String tempRollUpSubTransformID;
    
    // Temporary members
    private String tempSourceObjectRef;
	private String tempTargetObjectRef;
    
    /**
     * Views that got an entity view in this group. Their attributes are built only when
     * View_Groups closes.
     */
    private List logicalViews2 = new ArrayList();
    
    /**
     * Views that got a table view in this group, kept for the column pass.
     */
    private List relationalViews2 = new ArrayList();
	private TempView tempView;
	private String tempViewID;
	private TempViewAttribute tempViewAttribute;
	private String tempViewAttributeID;
	private TempTrigger tempViewTrigger;
	private String tempViewTriggerID;

	// temporary variables used which are needed to parse sequences
	private TempSequence tempSequence;
	private String tempSequenceID;
	/**
	 * Font ID to Font. While it is empty, font requests go to fontWaitingList.
	 */
	private Map fonts = new TreeMap();
	private TempFont tempFont;
	private String tempFontID;
  /**
   * Used only when a font waiting-list entry has an empty font reference.
   */
  private String     defaultNameFontID;
	private String defaultNameColor;
	private String defaultFillColor;
	private String defaultOutlineColor;
	private String defaultAttributeFontID;
	private String defaultAttributeColor;

	// temporary variables used which are needed to parse Oracle packages
	private TempPLSQLSource tempOraclePackage;
	private String tempOraclePackageID;

	private Map functions = new TreeMap();

	// temporary variables used which are needed to parse functions
	private TempPLSQLSource tempFunction;
	private String tempFunctionID;

	// temporary variables used which are needed to parse scratch objects
	private Stack scratchGroupStack = new Stack();
	private Stack scratchObjectStack = new Stack();

    // Temporary storage for scratch objects, turned into model objects after parsing
    private Map scratchObjects = new TreeMap();
	private TempScratchObject tempScratchObject;
	private String tempScratchObjectID;

    // Lists which are used to resolve references that could not be resolved
    // during the first parse of the file
    //
    // Objects waiting for their domain
    private List domainWaitingList = new ArrayList();
    // Tables, views, indexes, proxies and storage objects waiting for their schema
    private List schemaWaitingList = new ArrayList();
    
    /**
     * Stored procedure refs kept as raw strings, each paired with the proxy of the view that
     * listed it.
     */
    private List storedProcedureWaitingList = new ArrayList();
    // Functions Waiting List for Functions using Proxies
    private List functionWaitingList = new ArrayList();

  /**
   * Waiting lists for resolving later.
   */
  private List tablespaceWaitingList = new ArrayList<>();
    // Default Value Waiting List
    private List defaultValueWaitingList = new ArrayList();

    /**
     * Each list holds references seen before their target was created, so they can be resolved
     * after parsing.
     */
    private List validationRuleWaitingList  = new ArrayList();
    // Font Waiting List
    private List fontWaitingList = new ArrayList();
    // Transform Waiting List
    private List transformWaitingList = new ArrayList();

	private class TempFont
	{
		private String id;		// temporary id of font header
		private String name;		// font name
		private int style;		// font style
		private int size;		// font size
			
		public TempFont(String aId, String aName)
		{
			id = aId;
			name = aName;
			// Style 0 and size 10 apply whenever the file gives no explicit style or size for the
			// font.
			style = 0;				// default value
			size = 10;				// default value			
		}

		public String getID()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public int getStyle()
		{
			return style;
		}

		public void setStyle(int aStyle)
		{
			style = aStyle;
		}

		public int getSize()
		{
			return size;
		}

		public void setSize(int aSize)
		{
			size = aSize;
		}
	}

    /**
     * Default values
     */
    // Inner class for default value management. This class is used to temporary 
    // store the Default Group data from input stream.
    private class TempDefaultValue {
        private String id;
        private String name;
        private int builtIn;
        private String serverValue;
        
        
        /**
         * builtIn starts at 0 and serverValue at "", and these stand when the file omits
         * Built_In_Id or Server_Value.
         */
        public TempDefaultValue(String id, String name)  {
            this.id = id;
            this.name = name;
            builtIn = 0;
            serverValue = "";
        }
        
        
        public String getID() {
            return id;
        }
        
        
        public String getName() {
            return name;
        }
        
        
        public int getBuiltIn() {
            return builtIn;
        }
        
        
        public void setBuiltIn(int builtIn) {
            this.builtIn = builtIn;
        }
        
        
        public String getServerValue() {
            return serverValue;
        }
        
        
        public void setServerValue(String serverValue) {
            this.serverValue = serverValue;
        }
    }

    /**
     * This inner class is used to represent an ERwin Stored Display while it is being parsed.
     */
    private class TempStoredDisplay
    {
        /**
         * The ERwin assigned id of the Stored Display.
         */
        private String id;

        /**
         * The name of the Stored Display.
         */
        private String name;

        /**
         * The list of drawing objects.
         */
        private List drawingObjects;

        /**
         * The constructor.
         */
        public TempStoredDisplay(String id, String name)
        {
            this.id = id;
            this.name = name;

            // The list starts empty, so a stored display with no drawing objects returns an empty
            // list rather than null.
            drawingObjects = new ArrayList();
        }

        /**
         * Gets the ERwin assigned id of the Stored Display.
         * 
         * @return The ERwin assigned id of the Stored Display.
         */
        public String getID()
        {
            return id;
        }

        /**
         * Gets the name of the Stored Display.
         * 
         * @return The name of the Stored Display.
         */
        public String getName()
        {
            return name;
        }

        /**
         * Initializes the list of drawing objects.
         */
        public void initDrawingObjects()
        {
            // This discards any drawing objects already added and does not copy them.
            drawingObjects = new ArrayList();
        }

        /**
         * Gets the list of drawing objects.
         * 
         * @return The list of drawing objects.
         */
        public List getDrawingObjects()
        {
            return drawingObjects;
        }

        /**
         * Gets the drawing object at the specified index.
         * 
         * @param index
         *            The index to retrieve the object from.
         * 
         * @return The selected drawing object.
         */
        public TempDrawingObject getDrawingObject(int index)
        {
            // An index outside the list throws IndexOutOfBoundsException.
            return (TempDrawingObject)drawingObjects.get(index);
        }

        /**
         * Adds the specified drawing object to the list.
         * 
         * @param object
         *            The drawing object that should be added.
         */
        public void addDrawingObject(TempDrawingObject object)
        {
            drawingObjects.add(object);
        }
    }

    /**
     * This inner class is used to represent an ERwin v7x Subject Area while it is being parsed.
     */
    private class TempSubjectArea
    {
        /**
         * The ERwin assigned id of the Subject Area.
         */
        private String id;

        /**
         * The name of the Subject Area.
         */
        private String name;

        /**
         * A flag to specify if the Subject Area is part of the main model.
         */
        private boolean isMain;

        /**
         * The list of Stored Displays that comprise the Subject Area.
         */
        private List storedDisplays;

        /**
         * The constructor.
         */
        public TempSubjectArea(String id, String name)
        {
            this.id = id;
            this.name = name;

            // A new subject area is not main until setIsMain is called.
            isMain = false;
            storedDisplays = new ArrayList();
        }

        /**
         * Gets the ERwin assigned id of the Subject Area.
         * 
         * @return The ERwin assigned id of the Subject Area.
         */
        public String getID()
        {
            return id;
        }

        /**
         * Gets the name of the Subject Area.
         * 
         * @return The name of the Subject Area.
         */
        public String getName()
        {
            return name;
        }

        /**
         * Sets if the Subject Area is part of the main model.
         * 
         * @param value
         *            If the subject area should be considered part of the main model.
         */
        public void setIsMain(String value)
        {
            // Only "true", in any letter case, marks the subject area as main. Null or any other
            // value clears the flag.
            if ("true".equalsIgnoreCase(value))
            {
                isMain = true;
            }
            else
            {
                isMain = false;
            }
        }

        /**
         * Gets if the Subject Area is part of the main model.
         * 
         * @return If the Subject Area is part of the main model.
         */
        public boolean isMain()
        {
            return isMain;
        }

        /**
         * Initializes the list of Stored Displays that are part of the Subject Area.
         */
        public void initTempStoredDisplays()
        {
            // This discards any stored displays already added and does not copy them.
            storedDisplays = new ArrayList();
        }

        /**
         * Gets the list of Stored Displays that are part of the Subject Area.
         * 
         * @return The list of Stored Displays that are part of the Subject Area.
         */
        public List getTempStoredDisplays()
        {
            return storedDisplays;
        }

        /**
         * Gets the Stored Display at the specified index.
         * 
         * @param index
         *            The index to retrieve the Stored Display from.
         * 
         * @return The selected Stored Display.
         */
        public TempStoredDisplay getStoredDisplay(int index)
        {
            // An index outside the list throws IndexOutOfBoundsException.
            return (TempStoredDisplay)storedDisplays.get(index);
        }

        /**
         * Adds the specified Stored Display to the list.
         * 
         * @param display
         *            The Stored Display that should be added.
         */
        public void addStoredDisplay(TempStoredDisplay display)
        {
            storedDisplays.add(display);
        }
    }

    /**
     * The attribute ref and sort order start as "". parseForeignKey orders FK elements by the
     * attribute ref.
     */
    private class TempKeyMember {
        private String id;
        private String name;
        private String attributeRef;
        private String sortOrder;

        public TempKeyMember(String id, String name) {
            this.id = id;
            this.name = name;
            this.attributeRef = "";
            this.sortOrder = "";
        }

        public String getID() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public void setAttributeRef(String attributeRef) {
            this.attributeRef = attributeRef;
        }

        public String getAttributeRef() {
            return this.attributeRef;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String getSortOrder() {
            return this.sortOrder;
        }
    }

	/**
	 * Holds one subpartition spec while its child elements are read. The tablespace reference
	 * starts as "" and the value list starts empty, never null.
	 */
	private class TempSubPartitionInfo {
		private String id;
		private String name;
		private String subTablespaceRef;
		private List subPartitionValues;

		public TempSubPartitionInfo(String id, String name) {
			this.id = id;
			this.name = name;
			subTablespaceRef = "";
			subPartitionValues = new ArrayList();
		}

		public String getID() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setSubTablespaceRef(String subTablespaceRef) {
			this.subTablespaceRef = subTablespaceRef;
		}

		public String getSubTablespaceRef() {
			return subTablespaceRef;
		}

		/**
		 * Replaces the list, dropping any values added before this call.
		 */
		public void initSubPartitionValues() {
			subPartitionValues = new ArrayList();
		}

		public List getSubPartitionValues() {
			return subPartitionValues;
		}

		public String getSubPartitionValue(int index) {
			return (String) subPartitionValues.get(index);
		}

		public void addSubPartitionValue(String value) {
			subPartitionValues.add(value);
		}
	}
	
	
	////////////////////////
	// Public methods	  //
	////////////////////////

	public ERSAXParserv7x(ApplicationView aView, boolean toLogical)
	{
		super(aView, toLogical);

		// The logical and relational designs are taken once from the design current at
		// construction time. Later objects are added to this design.
		design = aView.getCurrentDesign();
		logical = design.getLogicalDesign();
		relational = design.getRelationalDesign();

		// The flag stays false until the ERwin root tag passes the version check in startElement.
		fileOK = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		try
		{
			// A null Attributes object is treated as a malformed file rather than passed on to the
			// handlers.
			if (attributes == null)
			{
				LOGGER.error("ERSAXParserv7x.startElement() - Invalid XML File - No Attributes found for Tag " + qName);
				throw new SAXException(MessageFormat.format(Messages.getString("ERSAXParserv7x.FileFormatNoAttributes"), 
															new Object[] { qName }));
			}
	
			// The root tag is matched ignoring case, but the Stack.search tests below use exact,
			// case-sensitive equality.
			if (qName.equalsIgnoreCase("ERwin"))
			{
				monitorProgress(Messages.getString("ERSAXParserv7x.StartOfImport"), 0);			
				// Waiting lists are reset at the root tag, so a second ERwin tag in the same file
				// would discard references collected so far.
				initWaitingLists();

				String vStr = attributes.getValue("FileVersion");
				// Only FileVersion values starting with "7.3." are accepted. For example, "7.3.8"
				// passes, while "7.2.1" or a missing attribute stops the parse.
				if (vStr == null || !vStr.startsWith("7.3."))
				{
					LOGGER.error("ERSAXParserv7x.startElement() - Invalid XML File - FileVersion=" + vStr);
					throw new SAXException(MessageFormat.format(Messages.getString("ERSAXParserv7x.FileVersionNotSupported"), 
																new Object[] { "7.3", vStr }));
				}
				
				fileOK = true;
			}
			else if (fileOK == false)
			{
				LOGGER.error("ERSAXParserv7x.startElement() - Invalid XML File - First Tag is " + qName);
				throw new SAXException(MessageFormat.format(Messages.getString("ERSAXParserv7x.FileFormatInvalidTagStart"), 
															new Object[] { "ERwin", qName }));
			}

			// Every tag is pushed, even ones no handler cares about, so that the peek in
			// endElement can match each closing tag. The text buffer is cleared so character data
			// from an earlier element does not leak into this one.
			stack.push(qName);		// Add Tag name to stack
			text.reset();
	
			// Stack.search matches anywhere in the open-tag path, not just the current tag. A
			// group handler therefore receives the group tag itself and every tag nested below it.
			// Only the first matching group in this chain is called, so the order of the tests
			// decides routing if groups are ever nested.
			if (stack.search("EMX:Model") != -1)
			{
				if (stack.search("ModelEnvProps") != -1)
					startModelEnvProps(uri, localName, qName, attributes);
				else if (stack.search("ModelProps") != -1)
					startModelProps(uri, localName, qName, attributes);
				else if (stack.search("Entity_Groups") != -1)
					startEntitiesAndAttributes(uri, localName, qName, attributes);
				else if (stack.search("Domain_Groups") != -1)
					startDomains(uri, localName, qName, attributes);
				else if (stack.search("Oracle_Tablespace_Groups") != -1)
					startOracleTablespaces(uri, localName, qName, attributes);
				else if (stack.search("Subject_Area_Groups") != -1)
					startSubjectAreas(uri, localName, qName, attributes);
				else if (stack.search("Relationship_Groups") != -1)
					startRelationships(uri, localName, qName, attributes);
				else if (stack.search("Default_Groups") != -1)
					startDefaultValues(uri, localName, qName, attributes);
				else if (stack.search("Validation_Rule_Groups") != -1)
					startValidationRules(uri, localName, qName, attributes);
				else if (stack.search("Stored_Procedure_Groups") != -1)
					startStoredProcedures(uri, localName, qName, attributes);
				else if (stack.search("Many_To_Many_Transform_Groups") != -1)
					startManyToManyTransforms(uri, localName, qName, attributes);
				else if (stack.search("Supertype_Subtype_Roll_Up_Transform_Groups") != -1)
					startRollUpTransforms(uri, localName, qName, attributes);
				else if (stack.search("View_Groups") != -1)
					startViews(uri, localName, qName, attributes);
				else if (stack.search("Sequence_Groups") != -1)
					startSequences(uri, localName, qName, attributes);
				else if (stack.search("Font_Groups") != -1)
					startFonts(uri, localName, qName, attributes);
				else if (stack.search("Default_Fonts_And_Colors_Groups") != -1)
					startDefaultFontsAndColors(uri, localName, qName, attributes);
				else if (stack.search("Oracle_Package_Groups") != -1)
					startOraclePackages(uri, localName, qName, attributes);
				else if (stack.search("Function_Groups") != -1)
					startFunctions(uri, localName, qName, attributes);
				else if (stack.search("Transform_Scratch_Object_Groups") != -1)
					startTransformScratchObjects(uri, localName, qName, attributes);
			}
		}
		catch (EmptyStackException e)
		{
			LOGGER.error("ERSAXParserv7x.startElement() - Invalid XML - Stack error at " + qName, e);
			throw new SAXException(MessageFormat.format(Messages.getString("ERSAXParserv7x.FileFormatInvalidStackStart"),
														new Object[] { qName }));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException
	{
		try
		{
			// The closing tag must equal the open tag on top of the stack, ignoring case. An empty
			// stack throws EmptyStackException, which the catch below turns into a SAXException.
			if (((String) stack.peek()).equalsIgnoreCase(qName) == false)
			{
				LOGGER.error("ERSAXParserv7x.endElement() - Invalid XML - Stack error at " + qName);
				throw new SAXException(MessageFormat.format(Messages.getString("ERSAXParserv7x.FileFormatInvalidTagEnd"), 
															new Object[] { (String) stack.peek(), qName }));
			}
	
			// Dispatch happens before the pop, so a group's own closing tag is still on the stack
			// and is routed to that group's end handler.
			if (stack.search("EMX:Model") != -1)
			{
				if (stack.search("ModelEnvProps") != -1)
					endModelEnvProps(uri, localName, qName);
				else if (stack.search("ModelProps") != -1)
					endModelProps(uri, localName, qName);
				else if (stack.search("Entity_Groups") != -1)
					endEntitiesAndAttributes(uri, localName, qName);
				else if (stack.search("Domain_Groups") != -1)
					endDomains(uri, localName, qName);
				else if (stack.search("Oracle_Tablespace_Groups") != -1)
					endOracleTablespaces(uri, localName, qName);
				else if (stack.search("Subject_Area_Groups") != -1)
					endSubjectAreas(uri, localName, qName);
				else if (stack.search("Relationship_Groups") != -1)
					endRelationships(uri, localName, qName);
				else if (stack.search("Default_Groups") != -1)
					endDefaultValues(uri, localName, qName);
				else if (stack.search("Validation_Rule_Groups") != -1)
					endValidationRules(uri, localName, qName);
				else if (stack.search("Stored_Procedure_Groups") != -1)
					endStoredProcedures(uri, localName, qName);
				else if (stack.search("Many_To_Many_Transform_Groups") != -1)
					endManyToManyTransforms(uri, localName, qName);
				else if (stack.search("Supertype_Subtype_Roll_Up_Transform_Groups") != -1)
					endRollUpTransforms(uri, localName, qName);
				else if (stack.search("View_Groups") != -1)
					endViews(uri, localName, qName);
				else if (stack.search("Sequence_Groups") != -1)
					endSequences(uri, localName, qName);
				else if (stack.search("Font_Groups") != -1)
					endFonts(uri, localName, qName);
				else if (stack.search("Default_Fonts_And_Colors_Groups") != -1)
					endDefaultFontsAndColors(uri, localName, qName);
				else if (stack.search("Oracle_Package_Groups") != -1)
					endOraclePackages(uri, localName, qName);
				else if (stack.search("Function_Groups") != -1)
					endFunctions(uri, localName, qName);
				else if (stack.search("Transform_Scratch_Object_Groups") != -1)
					endTransformScratchObjects(uri, localName, qName);
			}

			if (qName.equalsIgnoreCase("ERwin"))
			{
				monitorProgress(Messages.getString("ERSAXParserv7x.ResolveReferences"), PROGRESS_INCREMENT);
				// References that could only be resolved once every object was read are settled
				// first, because subject areas and the layout steps below depend on them.
				resolveWaitingLists();
				resolveSubjectAreas();
		
				// Layout is rebuilt only while the logical model is still flagged as main. This
				// flag starts true and can only be cleared elsewhere.
				if (isMainLogical == true)
				{
					design.getLogicalDesign().rearrangeEntities();
					design.getLogicalDesign().rearrangeViews();
		
					// Auto-routing is switched on only after entities and views are placed, so
					// links are routed against their final positions.
					design.getLogicalDesign().getMainView().setAutoRoute(true);		// allow links to be routed
					design.getLogicalDesign().getMainView().getWorkSpace().updateSettings();
				}
		
				if (isMainRelational == true)
				{
					((DPVRelational) design.getRelationalDesign().getMainView()).rearrangeNewDiagram();
					design.getRelationalDesign().rearrangeViews();

					design.getRelationalDesign().getMainView().setAutoRoute(true);	// allow links to be routed
					design.getRelationalDesign().getMainView().getWorkSpace().updateSettings();
				}
	
				// Design models are resolved after both diagrams are arranged and before the
				// design is named.
				resolveDesignModels();
	
				this.setDesignName(designName);			// set design name of new design
		
				// collapse and re-expand the design's browser node to display the new models
				Object[] nodes = new Object[2];
				nodes[0] = design.getParent();
				nodes[1] = design;
				TreePath path = new TreePath(nodes);
		
				JTree browser = design.getAppView().getBrowserPanel().getJTree();
				// The row is looked up by the parent-to-design path. It is collapsed and then
				// expanded so the tree rebuilds the node's children.
				int row = browser.getRowForPath(path);
				browser.collapseRow(row);
				browser.expandRow(row);
		
				monitorProgress(Messages.getString("ERSAXParserv7x.EndOfImport"), 100);			
			}
	
			// The pop happens after the end handler and root processing, matching the push done in
			// startElement.
			stack.pop();

			if (qName.equalsIgnoreCase("ERwin"))
			{
				// Once the root is popped, nothing may remain open. Leftover tags mean the file
				// had unbalanced elements.
				if (stack.empty() == false)
				{
					LOGGER.error("ERSAXParserv7x.endElement() - Invalid XML - Stack error at " + qName);
					throw new SAXException(MessageFormat.format(Messages.getString("ERSAXParserv7x.FileFormatInvalidStackEnd"),
																new Object[] { qName }));
				}
		
				monitorProgress(Messages.getString("ERSAXParserv7x.ImportComplete"), -1);
			}
		}
		catch (EmptyStackException e)
		{
			LOGGER.error("ERSAXParserv7x.endElement() - Invalid XML - Stack error at " + qName, e);
			throw new SAXException(MessageFormat.format(Messages.getString("ERSAXParserv7x.FileFormatInvalidStackEnd"),
														new Object[] { qName }));
		}
	}

	///////////////////////////
	// Event-handling methods//
	///////////////////////////


	private void startModelEnvProps(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		// This handler is called for every tag under ModelEnvProps, but it acts only on the group
		// tag itself. It clears the target server and version so nested elements start from empty
		// strings rather than null.
		if (qName.equalsIgnoreCase("ModelEnvProps"))
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportModelEnvironment"), PROGRESS_INCREMENT);

			targetServer = "";
			targetVersion = "";
		}
	}

	/**
	 * Target_Server and Target_Server_Version end before their ModelEnvProps parent does, so both
	 * fields are already set when the mapping below runs. targetServer is dereferenced
	 * unconditionally.
	 */
	private void endModelEnvProps(String uri, String localName, String qName) throws SAXException {
		if (qName.equalsIgnoreCase("ModelEnvProps")) {
			this.rdbmsType = null;
			// Any Target_Server code other than these four leaves rdbmsType null, so no RDBMS site
			// is selected and no Oracle storage is opened.
			if (targetServer.equalsIgnoreCase("1075858978")) {
				if (targetVersion.equals("7")) {
					rdbmsType = StorageDesignDB2v70.RDBMS_TYPE;
				} else if (targetVersion.equals("8")) {
					rdbmsType = StorageDesignDB2v80.RDBMS_TYPE;
				} else {
					// An unlisted version string falls back to a default type for the family
					// rather than leaving rdbmsType null. The Oracle, SQL Server and UDB branches
					// below do the same.
					rdbmsType = StorageDesignDB2v80.RDBMS_TYPE;
				}
			} else if (targetServer.equalsIgnoreCase("1075858979")) {
				if (targetVersion.equals("9")) {
					rdbmsType = StorageDesignOraclev9i.RDBMS_TYPE;
				} else if (targetVersion.equals("10")) {
					rdbmsType = StorageDesignOraclev10g.RDBMS_TYPE;
				} else if (targetVersion.equals("11")) {
					rdbmsType = StorageDesignOraclev11g.RDBMS_TYPE;
				} else {
					rdbmsType = StorageDesignOraclev10g.RDBMS_TYPE;
				}
			} else if (targetServer.equalsIgnoreCase("1075859016")) {
				if (targetVersion.equals("8")) {
					rdbmsType = StorageDesignSqlServerv2k.RDBMS_TYPE;
				} else if (targetVersion.equals("9")) {
					rdbmsType = StorageDesignSqlServerv2k5.RDBMS_TYPE;
				} else {
					rdbmsType = StorageDesignSqlServerv2k.RDBMS_TYPE;
				}
			} else if (targetServer.equalsIgnoreCase("1075858977")) {
				if (targetVersion.equals("7")) {
					rdbmsType = StorageDesignUDBv71.RDBMS_TYPE;
				} else if (targetVersion.equals("8")) {
					rdbmsType = StorageDesignUDBv81.RDBMS_TYPE;
				} else {
					rdbmsType = StorageDesignUDBv71.RDBMS_TYPE;
				}
			}
			if(rdbmsType != null) {
				this.rdbmsSite = design.getFirstOfType(rdbmsType);
				//The imported storage is set as the one to use.
				design.setSelectedRDBMSSite(rdbmsSite);
				// The cast to StorageDesignOracle is only reached when the product name matches,
				// so other storage designs are never cast.
				if ("Oracle Database".equalsIgnoreCase(rdbmsType.getProductName())) {
					oracleStorage = (StorageDesignOracle) design.getStorageDesign(rdbmsSite);
					// Registers the storage with the relational design's factory and opens it, so
					// that the partition and storage data parsed later has a home.
					relational.getStorageDesignFactory().getSorageDesigns().add(oracleStorage);
					oracleStorage.setOpen(true);
				}
			}
		} else if (qName.equalsIgnoreCase("Target_Server")) {
			targetServer = getText();
		} else if (qName.equalsIgnoreCase("Target_Server_Version")) {
			targetVersion = getText();
		}
	}

	private void startModelProps(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("ModelProps")) {
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportModelProperties"), PROGRESS_INCREMENT);

			// Both outputs stay on unless a later Type element switches one off.
			createLogical = true;
			createRelational = true;

			// Initialise strings
			designName = ""; 
		}
	}

	private void endModelProps(String uri, String localName, String qName) throws SAXException {
		if (qName.equalsIgnoreCase("Name")) {
			designName = getText();
		} else if (qName.equalsIgnoreCase("Type")) {
			// A Type of "1" drops the relational output and "2" drops the logical one. Any other
			// value keeps both.
			if (getText().equalsIgnoreCase("1")) {
				createRelational = false;
			} else if (getText().equalsIgnoreCase("2")) {
				createLogical = false;
			}
		}
	}

	/**
	 * Each branch assumes its parent element has already started. For example, Attribute_Groups
	 * dereferences tempEntity, so it must be nested inside an Entity.
	 */
	private void startEntitiesAndAttributes(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("Entity_Groups")) {
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportEntitiesAndAttributes"), PROGRESS_INCREMENT);
			// Every Entity_Groups start replaces these collections, discarding whatever an earlier
			// group collected.
			logicalObjects = new TreeMap();
			relationalObjects = new TreeMap();
			logicalViews = new ArrayList();
			relationalViews = new ArrayList();
			logicalFKElements = new ArrayList();
			relationalFKElements = new ArrayList();
		} else if (qName.equalsIgnoreCase("Entity")) {
			tempEntityID = attributes.getValue("id");
			tempEntity = new TempEntity(tempEntityID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Attribute_Groups")) {
			tempEntity.initAttributes();
		} else if (qName.equalsIgnoreCase("Attribute")) {
			tempAttributeID = attributes.getValue("id");
			tempAttribute = new TempAttribute(tempAttributeID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Key_Group_Groups")) {
			tempEntity.initKeys();
		} else if (qName.equalsIgnoreCase("Key_Group")) {
			tempKeyID = attributes.getValue("id");
			tempKey = new TempKey(tempKeyID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Key_Group_Member")) {
			tempKeyMemberID = attributes.getValue("id");
			tempKeyMember = new TempKeyMember(tempKeyMemberID, attributes.getValue("name"));
        } else if (qName.equalsIgnoreCase("Oracle_Physical_Storage_Groups")&& stack.search("Oracle_Partition_Description") == -1) {
			tempEntity.initPhysicalStorages();
		} else if (qName.equalsIgnoreCase("Oracle_Physical_Storage")&& stack.search("Oracle_Partition_Description") == -1) {
			tempPhysicalStorageID = attributes.getValue("id");
			tempPhysicalStorage = new TempPhysicalStorage(tempPhysicalStorageID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Trigger_Groups")) {
			tempEntity.initTriggers();
		} else if (qName.equalsIgnoreCase("Trigger")) {
			tempTableTriggerID = attributes.getValue("id");
			tempTableTrigger = new TempTrigger(tempTableTriggerID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Oracle_Range_Partition_Groups")) {
			tempEntity.initPartitions();
		} else if (qName.equalsIgnoreCase("Oracle_Range_Partition")) {
			tempPartitionID = attributes.getValue("id");
			// The third argument tags the partition kind: range is "1", list "2", hash "3" and
			// composite "4".
			tempPartition = new TempPartition(tempPartitionID, attributes.getValue("name"), "1");
		} else if (qName.equalsIgnoreCase("Oracle_Range_Partition_Info_Groups")) {
			tempPartition.initPartitionInfos();
		} else if (qName.equalsIgnoreCase("Oracle_Range_Partition_Info")) {
			tempPartitionInfoID = attributes.getValue("id");
			tempPartitionInfo = new TempPartitionInfo(tempPartitionInfoID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Oracle_List_Partition_Groups")) {
			tempEntity.initPartitions();
		} else if (qName.equalsIgnoreCase("Oracle_List_Partition")) {
			tempPartitionID = attributes.getValue("id");
			tempPartition = new TempPartition(tempPartitionID, attributes.getValue("name"), "2");
		} else if (qName.equalsIgnoreCase("Oracle_List_Partition_Info_Groups")) {
			tempPartition.initPartitionInfos();
		} else if (qName.equalsIgnoreCase("Oracle_List_Partition_Info")) {
			tempPartitionInfoID = attributes.getValue("id");
			tempPartitionInfo = new TempPartitionInfo(tempPartitionInfoID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Oracle_Hash_Partition_Groups")) {
			tempEntity.initPartitions();
		} else if (qName.equalsIgnoreCase("Oracle_Hash_Partition")) {
			tempPartitionID = attributes.getValue("id");
			tempPartition = new TempPartition(tempPartitionID, attributes.getValue("name"), "3");
			// Clears the info left by an earlier partition, so a hash partition without individual
			// partitions carries none.
			tempPartitionInfoID = "";
			tempPartitionInfo = null;
		} else if (qName.equalsIgnoreCase("Oracle_Individual_Hash_Partition_Groups")) {
			tempPartition.initPartitionInfos();
		} else if (qName.equalsIgnoreCase("Oracle_Individual_Hash_Partition")) {
			tempPartitionInfoID = attributes.getValue("id");
			tempPartitionInfo = new TempPartitionInfo(tempPartitionInfoID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Oracle_Composite_Partition_Groups")) {
			tempEntity.initPartitions();
		} else if (qName.equalsIgnoreCase("Oracle_Composite_Partition")) {
			tempPartitionID = attributes.getValue("id");
			tempPartition = new TempPartition(tempPartitionID, attributes.getValue("name"), "4");
		} else if (qName.equalsIgnoreCase("Oracle_Subpartition_Spec_Groups")) {
			// tempPartitionInfo must already exist here. After an Oracle_Hash_Partition start it
			// is null until an Oracle_Individual_Hash_Partition begins.
			tempPartitionInfo.initSubPartitionInfos();
		} else if (qName.equalsIgnoreCase("Oracle_Subpartition_Spec")) {
			tempSubPartitionInfoID = attributes.getValue("id");
			tempSubPartitionInfo = new TempSubPartitionInfo(tempSubPartitionInfoID, attributes.getValue("name"));
		}
	}

    /**
     * Dispatches each end tag by testing, in order, the exact name of a closing container element
     * and then whether a *Props or partition element is open above it. The first match wins, so
     * any property tag with an EntityProps ancestor is read as an entity property even if it
     * appears under another element.
     */
    private void endEntitiesAndAttributes(String nameSpaceURI, String localName, String rawName)throws SAXException{
        // Views and mappings are built only once the whole entity group has closed, so every
        // entity and attribute is already parsed. Mappings need both the logical and relational
        // maps, so they are made only when both flags are set.
        if (rawName.equalsIgnoreCase("Entity_Groups")) {
            if (createLogical){
                parseEntityViews();
            }
            if (createRelational){
                parseTableViews();
            }
            if (createLogical && createRelational){
                createMappings(design, logicalObjects, relationalObjects);
            }
        } else if (rawName.equalsIgnoreCase("Entity")) {
            parseEntity();
        } else if (stack.search("EntityProps") != -1){
            if (rawName.equalsIgnoreCase("Type")) {
                tempEntity.setType(getText());
            } else if (rawName.equalsIgnoreCase("Physical_Name")) {
                tempEntity.setPhysicalName(getText());
            } else if (rawName.equalsIgnoreCase("Schema_Name")) {
                tempEntity.setSchemaName(getText());
            } else if (rawName.equalsIgnoreCase("Is_Physical_Only")) {
                tempEntity.setPhysicalOnly(getText());
            } else if (rawName.equalsIgnoreCase("Is_Logical_Only")) {
                tempEntity.setLogicalOnly(getText());
            } else if (rawName.equalsIgnoreCase("Hide_In_Logical")) {
                tempEntity.setHideInLogical(getText());
            } else if (rawName.equalsIgnoreCase("Hide_In_Physical")) {
                tempEntity.setHideInPhysical(getText());
            } else if (rawName.equalsIgnoreCase("Definition")) {
                tempEntity.setDefinition(getText());
            } else if (rawName.equalsIgnoreCase("Fill_Color")) {
                tempEntity.setBgColorVal(getText());
            } else if (rawName.equalsIgnoreCase("Outline_Color")) {
                tempEntity.setOutlineColorVal(getText());
            } else if (rawName.equalsIgnoreCase("Default_Entity_Name_Font_Ref")) {
                tempEntity.setNameFontID(getText());
            } else if (rawName.equalsIgnoreCase("Default_Entity_Name_Color")) {
                tempEntity.setNameColorVal(getText());
            } else if (rawName.equalsIgnoreCase("Compress_Type")) {
                tempEntity.setCompressType(getText());
            } else if (rawName.equalsIgnoreCase("Comment") || rawName.equalsIgnoreCase("Note")) {
                tempEntity.setComment(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Partition_Type")) {
                tempEntity.setPartitionType(getText());
            } else if (rawName.equalsIgnoreCase("Source_Of_Transforms_Ref")) {
                tempEntity.addSourceOfTransform(getText());
            } else if (rawName.equalsIgnoreCase("Target_Of_Transforms_Ref")) {
                tempEntity.addTargetOfTransform(getText());
            } else if (rawName.equalsIgnoreCase("Validation_Rule_Ref")) {
                tempEntity.addValidRuleRef(getText());
            } else if (rawName.equalsIgnoreCase("Stored_Procedures_Ref")) {
                tempEntity.addStoredProcedureRef(getText());
            } else if (rawName.equalsIgnoreCase("Functions_Ref")) {
                tempEntity.addFunctionRef(getText());
            } else if (stack.search("Attributes_Order_Ref_Array") != -1) {
                if (rawName.equalsIgnoreCase("Attributes_Order_Ref")) {
                    tempEntity.getAttributesOrder().add(getText());
                }
            } else if (stack.search("Columns_Order_Ref_Array") != -1) {
                if (rawName.equalsIgnoreCase("Columns_Order_Ref")) {
                    tempEntity.getColumnsOrder().add(getText());
                }
            }
        } else if (rawName.equalsIgnoreCase("Attribute")) {
            // Each closing container tag commits the current temp object to its owner. It calls
            // methods on tempEntity and on the current attribute, key, member, storage or trigger,
            // so an end tag with no open owner throws NullPointerException.
            tempEntity.addAttribute(tempAttribute);
        } else if (stack.search("AttributeProps") != -1){
            if (rawName.equalsIgnoreCase("Physical_Name")) {
                tempAttribute.setPhysicalName(getText());
            } else if (rawName.equalsIgnoreCase("Hide_In_Logical")) {
                tempAttribute.setHideInLogical(getText());
            } else if (rawName.equalsIgnoreCase("Hide_In_Physical")) {
                tempAttribute.setHideInPhysical(getText());
            } else if (rawName.equalsIgnoreCase("Parent_Attribute_Ref")) {
                tempAttribute.setParentAttrRef(getText());
            } else if (rawName.equalsIgnoreCase("Parent_Relationship_Ref")) {
                tempAttribute.setParentRelRef(getText());
            } else if (rawName.equalsIgnoreCase("Logical_Lead_Attribute_Ref")) {
                tempAttribute.setLogicalRef(getText());
            } else if (rawName.equalsIgnoreCase("Physical_Lead_Attribute_Ref")) {
                tempAttribute.setPhysicalRef(getText());
            } else if (rawName.equalsIgnoreCase("Parent_Domain_Ref")) {
                tempAttribute.setParentDomRef(getText());
            } else if (rawName.equalsIgnoreCase("Logical_Data_Type")) {
                tempAttribute.setLogicalDataType(getText());
            } else if (rawName.equalsIgnoreCase("Physical_Data_Type")) {
                tempAttribute.setPhysicalDataType(getText());
            } else if (rawName.equalsIgnoreCase("Definition")) {
                tempAttribute.setDefinition(getText());
            } else if (rawName.equalsIgnoreCase("Null_Option_Type")) {
                tempAttribute.setNullOptionType(getText());
            } else if (rawName.equalsIgnoreCase("Validation_Rule_Ref")) {
                tempAttribute.setValidRuleRef(getText());
            } else if (rawName.equalsIgnoreCase("Default")) {
                tempAttribute.setDefaultRef(getText());
            } else if (rawName.equalsIgnoreCase("Font_Ref")) {
                tempAttribute.setFontRef(getText());
            } else if (rawName.equalsIgnoreCase("Font_Color")) {
                tempAttribute.setFontColor(getText());
            } else if (rawName.equalsIgnoreCase("Comment") || rawName.equalsIgnoreCase("Note")) {
                tempAttribute.setComment(getText());
            } else if (rawName.equalsIgnoreCase("Source_Of_Transforms_Ref")) {
                tempAttribute.addSourceOfTransform(getText());
            } else if (rawName.equalsIgnoreCase("Target_Of_Transforms_Ref")) {
                tempAttribute.addTargetOfTransform(getText());
            } else if (rawName.equalsIgnoreCase("View_Expression")) {
                tempAttribute.setViewExpression(getText());
            }
        } else if (rawName.equalsIgnoreCase("Key_Group")) {
            tempEntity.addKey(tempKey);
        } else if (stack.search("Key_GroupProps") != -1){
            if (rawName.equalsIgnoreCase("Physical_Name")) {
                tempKey.setPhysicalName(getText());
            } else if (rawName.equalsIgnoreCase("Key_Group_Type")) {
                tempKey.setType(getText());
            } else if (rawName.equalsIgnoreCase("Definition")) {
                tempKey.setDefinition(getText());
            } else if (rawName.equalsIgnoreCase("Relationship_Ref")) {
                String text = getText();
                // Keys are indexed by relationship ref text. A later key naming the same
                // relationship replaces the earlier entry.
                relationKey.put(text, tempKey);
            }
        } else if (rawName.equalsIgnoreCase("Key_Group_Member")) {
            tempKey.addKeyMember(tempKeyMember);
        } else if (stack.search("Key_Group_MemberProps") != -1){
            if (rawName.equalsIgnoreCase("Attribute_Ref")) {
                tempKeyMember.setAttributeRef(getText());
            } else if (rawName.equalsIgnoreCase("Key_Group_Sort_Order")) {
                tempKeyMember.setSortOrder(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_Physical_Storage") && stack.search("Oracle_Partition_Description") == -1) {
            tempEntity.addPhysicalStorage(tempPhysicalStorage);
        } else if (stack.search("Oracle_Physical_StorageProps") != -1 && stack.search("Oracle_Partition_Description") == -1 ) {
            if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref")) {
                tempPhysicalStorage.setTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Buffer_Pool")) {
                tempPhysicalStorage.setBufferPool(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Free_List_Groups")) {
                tempPhysicalStorage.setFreeListGroups(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Free_Lists")) {
                tempPhysicalStorage.setFreeLists(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Initial_Extent_Size")) {
                tempPhysicalStorage.setInitialExtentSize(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Initial_Transactions")) {
                tempPhysicalStorage.setInitialTransactions(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Max_Extent_Type")) {
                tempPhysicalStorage.setMaxExtentType(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Max_Extents")) {
                tempPhysicalStorage.setMaxExtents(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Min_Extents")) {
                tempPhysicalStorage.setMinExtents(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Next_Extent_Size")) {
                tempPhysicalStorage.setNextExtentSize(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_No_Logging")) {
                tempPhysicalStorage.setNoLogging(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Percent_Free")) {
                tempPhysicalStorage.setPercentIncrease(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Percent_Increase")) {
                tempPhysicalStorage.setPercentIncrease(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Percent_Used")) {
                tempPhysicalStorage.setPercentIncrease(getText());
            }
        } else if (rawName.equalsIgnoreCase("Trigger")) {
            tempEntity.addTrigger(tempTableTrigger);
        } else if (stack.search("TriggerProps") != -1){
            if (rawName.equalsIgnoreCase("Definition")) {
                tempTableTrigger.setDefinition(getText());
            } else if (rawName.equalsIgnoreCase("Schema_Name")) {
                tempTableTrigger.setSchemaName(getText());
            } else if (rawName.equalsIgnoreCase("Type")) {
                tempTableTrigger.setType(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Status")) {
                tempTableTrigger.setStatus(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Fire_Type")) {
                tempTableTrigger.setFireType(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Scope")) {
                tempTableTrigger.setScope(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Old")) {
                tempTableTrigger.setOldAs(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_New")) {
                tempTableTrigger.setNewAs(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Body")) {
                tempTableTrigger.setBody(getText());
            } else if (rawName.equalsIgnoreCase("When_Clause")) {
                tempTableTrigger.setWhen(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Update_Columns_Ref")) {
                tempTableTrigger.addColumnRef(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_Range_Partition")) {
            tempEntity.addPartition(tempPartition);
        } else if (stack.search("Oracle_Range_Partition") != -1){
            if (rawName.equalsIgnoreCase("Columns_Ref")) {
                tempPartition.addColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Range_Partition_Info")) {
                // Each info is committed at its own end tag. Partition_Values and
                // Oracle_Tablespace_Ref fill whichever info was opened last.
                tempPartition.addPartitionInfo(tempPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Partition_Values")) {
                tempPartitionInfo.addPartitionValue(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref")) {
                tempPartitionInfo.addTablespaceRef(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_List_Partition")) {
            tempEntity.addPartition(tempPartition);
        } else if (stack.search("Oracle_List_Partition") != -1){
            // List partitions read the singular Column_Ref, while range, hash and composite
            // partitions read Columns_Ref.
            if (rawName.equalsIgnoreCase("Column_Ref")) {
                tempPartition.addColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_List_Partition_Info")) {
                tempPartition.addPartitionInfo(tempPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Partition_Values")) {
                tempPartitionInfo.addPartitionValue(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref")) {
                tempPartitionInfo.addTablespaceRef(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition")) {

						/* Hash type "1": build a single partition info
							that carries the partition's own tablespace refs
						 */
            if ("1".equalsIgnoreCase(tempPartition.getHashType())){
                // Example: a partition ID "P+00000000" gives the info ID "P+00000001". If the ID
                // has no "+00000000", replace returns it unchanged and the info shares the
                // partition's ID.
                tempPartitionInfoID = tempPartitionID.replace("+00000000", "+00000001");
                tempPartitionInfo = new TempPartitionInfo(tempPartitionInfoID, tempPartition.getName());
                tempPartitionInfo.setTablespaceRefs(tempPartition.getTablespaceRefs());
                tempPartition.addPartitionInfo(tempPartitionInfo);
            }
            // The info must be attached before the partition is added to the entity, so the entity
            // receives a partition that already carries it.
            tempEntity.addPartition(tempPartition);
        } else if (stack.search("Oracle_Hash_Partition") != -1){
            if (rawName.equalsIgnoreCase("Columns_Ref")) {
                tempPartition.addColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition_Type")) {
                tempPartition.setHashType(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition_Quantity")) {
                tempPartition.setHashQuantity(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespaces_Ref")) {
                // The plural tag holds partition-wide tablespaces, and the singular one below
                // belongs to the current individual hash partition.
                tempPartition.addTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Individual_Hash_Partition")) {
                tempPartition.addPartitionInfo(tempPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref")) {
                tempPartitionInfo.addTablespaceRef(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_Composite_Partition")) {
            // The entity's composite type comes from the subpartition type tag, which must appear
            // before the partition closes, or the entity gets whatever value the partition holds
            // at that point.
            tempEntity.setCompositeType(tempPartition.getCompositePartitionType());
            tempEntity.addPartition(tempPartition);
        } else if (stack.search("Oracle_Composite_Partition") != -1){
            if (rawName.equalsIgnoreCase("Columns_Ref")) {
                tempPartition.addColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Composite_Subpartition_Type")) {
                tempPartition.setCompositePartitionType(getText());
            } else if (rawName.equalsIgnoreCase("Column_Ref")) {
                tempPartition.setCompositeListColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Columns_Ref")) {
                tempPartition.addHashColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Range_Partition_Info")) {
                tempPartition.addPartitionInfo(tempPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Oracle_Subpartition_Spec")) {
                // The subpartition is committed to the range info open at that moment.
                tempPartitionInfo.addSubPartitionInfo(tempSubPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition_Quantity") && stack.search("Oracle_Range_Partition_Info") == -1) {
                tempPartition.setHashQuantity(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition_Quantity") && stack.search("Oracle_Range_Partition_Info") != -1) {
                tempPartitionInfo.setPartHashQuantity(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespaces_Ref") && stack.search("Oracle_Range_Partition_Info") == -1) {
                tempPartition.addTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespaces_Ref") && stack.search("Oracle_Range_Partition_Info") != -1) {
                tempPartitionInfo.addTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Partition_Values") && stack.search("Oracle_Subpartition_Spec") == -1) {
                tempPartitionInfo.addPartitionValue(getText());
            } else if (rawName.equalsIgnoreCase("Partition_Values") && stack.search("Oracle_Subpartition_Spec") != -1) {
                tempSubPartitionInfo.addSubPartitionValue(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref") && stack.search("Oracle_Subpartition_Spec") == -1) {
                tempPartitionInfo.addTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref") && stack.search("Oracle_Subpartition_Spec") != -1) {
                tempSubPartitionInfo.setSubTablespaceRef(getText());
            }
        }
    }

    /**
     * Moves the listed items of this container to the front, in list order. Example: with
     * propOrder [a, x, b], where x is missing or owned by another container, a goes to index 0 and
     * b to index 1. Items not listed are not moved here. An id listed twice is moved twice and
     * advances the index each time.
     */
    private void orderContainer(ContainerObject container, List<String> propOrder, Map items){
        int i = 0;
        for(String id: propOrder){
            ContainedObject item = (ContainedObject) items.get(id);
            // Identity comparison: an item in the map but held by a different container is skipped
            // and takes no index.
            if (item != null && item.getContainer() == container){
                container.moveToIndex(item, i);
                i += 1;
            }
        }
    }

    // Wait list entry classes
    // --------------------------------------------------------------------------

    private class FunctionWaitingListEntry {
        /**
         * Pairs a function reference with the proxy that uses it, until the functions have been
         * collected.
         */
        private String functionRef;
        private RelationalObjectProxy objectProxy;

        public FunctionWaitingListEntry(String functionRef, RelationalObjectProxy objectProxy) {
            this.functionRef = functionRef;
            this.objectProxy = objectProxy;
        }

        public String getFunctionRef() {
            return functionRef;
        }

        public RelationalObjectProxy getObjectProxy() {
            return objectProxy;
        }
    }

    /**
     * Pairs a stored procedure reference with the proxy that uses it, until the stored procedures
     * have been collected.
     */
    private class StoredProcedureWaitingListEntry {
        private String storedProcedureRef;
        private RelationalObjectProxy objectProxy;

        public StoredProcedureWaitingListEntry(String storedProcedureRef, RelationalObjectProxy objectProxy) {
            this.storedProcedureRef = storedProcedureRef;
            this.objectProxy = objectProxy;
        }

        public String getStoredProcedureRef() {
            return storedProcedureRef;
        }

        public RelationalObjectProxy getObjectProxy() {
            return objectProxy;
        }
    }

  /**
   * Validation rule waiting list.
   */
  private class ValidationRuleWaitingListEntry {

    /**
     * The validation resolver casts by isTableLevel: a Table when true, a
     * ContainedObjectWithDomain and ConstrainedObject when false.
     */
    private DesignObject designObject;    // a Table or a ContainedObjectWithDomain
    private String validationRuleRef;
    private boolean isTableLevel;

    public ValidationRuleWaitingListEntry(DesignObject designObject, String validationRuleRef, boolean isTableLevel) {
      this.designObject = designObject;
      this.validationRuleRef = validationRuleRef;
      this.isTableLevel = isTableLevel;
    }

    public DesignObject getDesignObject() {
      return designObject;
    }

    public String getValidationRuleRef() {
      return validationRuleRef;
    }

    public boolean isTableLevel() {
      return isTableLevel;
    }
  }
    
    /**
     * Records that a design object takes part in a transform, as its source or its target side.
     * The scratch ref holds the opposite side's scratch ref once updateTransformWaitingList sets
     * it.
     */
    private class TransformWaitingListEntry {
        private boolean sourceOfTransform;
        private String transformRef;
        private String designObjectRef;
        private String scratchObjectRef;
        
        
        public TransformWaitingListEntry(boolean sourceOfTransform, String transformRef, String designObjectRef) {
            this.sourceOfTransform = sourceOfTransform;
            this.transformRef = transformRef;
            this.designObjectRef = designObjectRef;
            // An empty value means no scratch ref has been assigned yet.
            this.scratchObjectRef = "";
        }
        
        public boolean isSourceOfTransform() {
            return this.sourceOfTransform;
        }
        
        public String getTransformRef() {
            return this.transformRef;
        }
        
        public String getDesignObjectRef() {
            return this.designObjectRef;
        }
        
        public void setScratchObjectRef(String scratchObjectRef) {
            this.scratchObjectRef = scratchObjectRef;
        }
        
        public String getScratchObjectRef() {
            return this.scratchObjectRef;
        }
    }
    
    /**
     * New helper classes
     */
    // This is the SchemaWaitingListEntry class. It is used to hold a reference of
    // the design object itself and the schema that owns it.
    private class SchemaWaitingListEntry {
    	private String schemaName;
    	private Object object;
    	
    	
    	/**
    	 * Pairs a design object, relational proxy or storage object with the name of its schema.
    	 * Each getter returns null when the wrapped object is of another type, so callers must
    	 * test which getter answers.
    	 */
    	public SchemaWaitingListEntry(String schemaName, Object object) {
    		this.schemaName = schemaName;
    		this.object = object;
    	}
    	
    	
    	public String getSchemaName() {
    		return schemaName;
    	}
    	
    	
    	public DesignObject getDesignObject() {
    		if (object instanceof DesignObject)
    			return (DesignObject)object;
    		else
    			return null;
    	}
    	
    	public RelationalObjectProxy getProxyObject() {
    		if (object instanceof RelationalObjectProxy)
    			return (RelationalObjectProxy)object;
    		else
    			return null;
    	}
    	
    	public StorageObject getStorageObject() {
    		if (object instanceof StorageObject)
    			return (StorageObject)object;
    		else
    			return null;
    	}
    }

    /**
     * Builds objects from tempEntity and tempEntityID, which must hold the entity just read. An
     * entity with an empty name creates nothing. One entity can yield both a logical and a
     * relational object.
     */
    private void parseEntity() {
        // Targets of transforms are kept out of the logical design. Their logical side comes from
        // the transform source instead.
        if( createLogical
                && !"true".equalsIgnoreCase( tempEntity.getPhysicalOnly())
                && !"true".equalsIgnoreCase( tempEntity.getHideInLogical())
                && tempEntity.getTargetOfTransforms().isEmpty()
                && !"".equalsIgnoreCase( tempEntity.getName() ) ) {
            // Type "17" becomes an entity view. Every other type becomes an entity.
            if( "17".equalsIgnoreCase(tempEntity.getType() ) ) {
                EntityView entityView = logical.getEntityViewSet().createEntityView(
                        deriveObjectID( ID_PREFIX_ENTITY_VIEW, tempEntityID) );
                entityView.setName( tempEntity.getName() );
                logicalObjects.put( tempEntityID, entityView );

                // Definition maps to the object comment and the ERwin comment maps to notes. Empty
                // strings leave the existing values untouched.
                if( !"".equals( tempEntity.getDefinition()) ) {
                    entityView.setComment(tempEntity.getDefinition());
                }
                if( !"".equals( tempEntity.getComment())) {
                    entityView.setNotes(tempEntity.getComment());
                }

                // fonts and colors
                setFontAndColor( entityView, tempEntity.getBgColorVal(), tempEntity.getOutlineColorVal(),
                        tempEntity.getNameFontID(), tempEntity.getNameColorVal());

                // The wrapper is kept so view details can be filled in after all entities exist.
                logicalViews.add( tempEntity );
            }
            else {
                Entity entity = logical.getEntitySet().createEntity(deriveObjectID( ID_PREFIX_ENTITY, tempEntityID));
                entity.setName( tempEntity.getName() );
                logicalObjects.put( tempEntityID, entity );

                if( !"".equals( tempEntity.getDefinition()) ) {
                    entity.setComment(tempEntity.getDefinition());
                }
                if( !"".equals( tempEntity.getComment())) {
                    entity.setNotes(tempEntity.getComment());
                }

                parseAttributes( tempEntity, entity);

                parseKeys( tempEntity, entity);

                // set fonts and colors
                setFontAndColor( entity, tempEntity.getBgColorVal(), tempEntity.getOutlineColorVal(),
                        tempEntity.getNameFontID(), tempEntity.getNameColorVal());

                // fill waiting list
                if(createLogical && createRelational) {
                    for(String sourceOfTransform : (List<String>) tempEntity.getSourceOfTransforms() ) {
                        transformWaitingList.add(new TransformWaitingListEntry(true, sourceOfTransform, tempEntityID));
                    }
                }

                // the order of attributes
                orderContainer( entity, tempEntity.getAttributesOrder(), logicalObjects );
            }
        }

        // Sources of transforms are kept out of the relational design. Only the target side
        // produces a table.
        if( createRelational
                && !"true".equalsIgnoreCase( tempEntity.getLogicalOnly())
                && !"true".equalsIgnoreCase( tempEntity.getHideInPhysical())
                && tempEntity.getSourceOfTransforms().isEmpty()
                && !"".equalsIgnoreCase( tempEntity.getName() ) ) {
            String entityName = tempEntity.getName();
            // A non-empty physical name wins over the logical name.
            if( !"".equalsIgnoreCase( tempEntity.getPhysicalName() ) ) {
                entityName = tempEntity.getPhysicalName();
            }

            if( "17".equalsIgnoreCase(tempEntity.getType() ) ) {
                TableView tableView = relational.getTableViewSet().createTableView( deriveObjectID( ID_PREFIX_TABLE_VIEW, tempEntityID ) );
                tableView.setName( entityName );
                relationalObjects.put( tempEntityID, tableView );

                // add to schemaWaitingList
                if( !"".equals( tempEntity.getSchemaName() )) {
                    schemaWaitingList.add( new SchemaWaitingListEntry(tempEntity.getSchemaName(), tableView) );
                }

                if( !"".equals( tempEntity.getDefinition()) ) {
                    tableView.setComment(tempEntity.getDefinition());
                }
                if( !"".equals( tempEntity.getComment())) {
                    tableView.setNotes(tempEntity.getComment());
                }

                // set fonts and colors
                setFontAndColor( tableView, tempEntity.getBgColorVal(), tempEntity.getOutlineColorVal(),
                        tempEntity.getNameFontID(), tempEntity.getNameColorVal());

                relationalViews.add( tempEntity );

                // storage
                if( oracleStorage != null ) {
                    // The proxy is looked up by the ID of the view just created. Null means no
                    // storage proxy exists, and storage handling is skipped.
                    TableViewProxyOracle viewProxy = (TableViewProxyOracle)oracleStorage.getTableViewProxySet().getProxy(tableView.getObjectID());
                    if( viewProxy != null ) {
                        // schema
                        if( !"".equals( tempEntity.getSchemaName() )) {
                            schemaWaitingList.add( new SchemaWaitingListEntry(tempEntity.getSchemaName(), viewProxy) );
                        }
                    }
                }
            }
            else {
                Table table = relational.getTableSet().createTable( deriveObjectID( ID_PREFIX_TABLE, tempEntityID ) );
                table.setName( entityName );
                relationalObjects.put( tempEntityID, table );

                // add to schemaWaitingList
                if( !"".equals( tempEntity.getSchemaName() )) {
                    schemaWaitingList.add( new SchemaWaitingListEntry(tempEntity.getSchemaName(), table) );
                }

                if( !"".equals( tempEntity.getDefinition()) ) {
                    table.setComment(tempEntity.getDefinition());
                }
                if( !"".equals( tempEntity.getComment())) {
                    table.setNotes(tempEntity.getComment());
                }

                // columns
                parseColumns( tempEntity, table );

                // indexes
                parseIndexes(tempEntity, table);

                // validation rule (check constraint)
                for( String vrRef : (List<String>)tempEntity.getValidRuleRefs() ) {
                    // Rules have not been read yet, so the reference is deferred. Once rules
                    // exist, an unknown reference is silently dropped and only type 0 rules become
                    // check constraints.
                    if( validationRules.isEmpty() ) {
                        validationRuleWaitingList.add( new ValidationRuleWaitingListEntry( table, vrRef, true ) );
                    }
                    else {
                        ValidationRuleHolder validationRuleHolder = (ValidationRuleHolder)validationRules.get( vrRef );
                        if( validationRuleHolder != null && validationRuleHolder.getType() == 0 ) {
                            table.addCheckConstraint(
                                table.createCheckConstraint( validationRuleHolder.getName(),
                                                            validationRuleHolder.getRule() ) );
                        }
                    }
                }

                // set fonts and colors
                setFontAndColor( table, tempEntity.getBgColorVal(), tempEntity.getOutlineColorVal(),
                        tempEntity.getNameFontID(), tempEntity.getNameColorVal());

                // the order of columns
                orderContainer( table, tempEntity.getColumnsOrder(), relationalObjects );

                // fill waiting list
                if( createLogical && createRelational ) {
                    for( String targetOfTransform : (List<String>)tempEntity.getTargetOfTransforms() ) {
                        transformWaitingList.add( new TransformWaitingListEntry( false, targetOfTransform, tempEntityID ) );
                    }
                }

                // storage
                if( oracleStorage != null ) {
                    TableProxyOracle tableProxy = (TableProxyOracle)oracleStorage.getTableProxySet().getProxy( table.getObjectID() );
                    if( tableProxy != null ) {
                        // physical storage
                        Iterator iter = tempEntity.getPhysicalStorages().iterator();
                        while( iter.hasNext() ) {
                            TempPhysicalStorage tps = (TempPhysicalStorage)iter.next();
                            tableProxy.setSegment( parseSegment(tps) );
                            if( tps.noLogging() ) {
                                tableProxy.setLogging("NOLOGGING");
                            }
                            else {
                                tableProxy.setLogging("LOGGING");
                            }

                            // add to tablespaceWaitingList
                            if( !"".equals( tps.getTablespaceRef() ) ) {
                                tablespaceWaitingList.add( new TablespaceWaitingListEntry(tps.getTablespaceRef(), tableProxy));
                            }
                        }

                        // schema
                        if( !"".equals( tempEntity.getSchemaName() )) {
                            schemaWaitingList.add( new SchemaWaitingListEntry(tempEntity.getSchemaName(), tableProxy) );
                        }

                        // Compression
                        if( "918".equalsIgnoreCase( tempEntity.getCompressType() )
                            || "919".equalsIgnoreCase( tempEntity.getCompressType() ) ) {
                            if( tableProxy instanceof TableProxyOraclev11g ) {
                                ((TableProxyOraclev11g)tableProxy).setDataSegmentCompression("919".equalsIgnoreCase( tempEntity.getCompressType() ) ? "YES" : "NO" );
                            }
                            else if( tableProxy instanceof TableProxyOraclev10g ) {
                                ((TableProxyOraclev10g)tableProxy).setDataSegmentCompression("919".equalsIgnoreCase( tempEntity.getCompressType() ) ? "YES" : "NO" );
                            }
                        }

                        // triggers
                        iter = tempEntity.getTriggers().iterator();
                        while( iter.hasNext() ) {
                            TempTrigger txTrigger = (TempTrigger) iter.next();

                            // Trigger IDs come from the trigger's own ERwin ID, not the entity's.
                            // The table is linked before parseTrigger runs.
                            TriggerOracle triggerOracle = oracleStorage.getTriggerSet().createTrigger(
                                    deriveObjectID(ID_PREFIX_TRIGGER, txTrigger.getID() ) );
                            triggerOracle.setName( txTrigger.getName() );
                            // relate to table
                            triggerOracle.setTable(tableProxy);
                            // parse txTrigger
                            parseTrigger(txTrigger, triggerOracle);

                            // schema
                            if( !"".equals( txTrigger.getSchemaName() )) {
                                schemaWaitingList.add( new SchemaWaitingListEntry(txTrigger.getSchemaName(), triggerOracle) );
                            }
                        }


                        // Procedure and function references are queued against the proxy, since
                        // the routines may not exist yet.
                        for( String storedProcedureRef : (List<String>)tempEntity.getStoredProcedureRefs() ) {
                            storedProcedureWaitingList.add( new StoredProcedureWaitingListEntry( storedProcedureRef, tableProxy ) );
                        }

                        for( String functionRef : (List<String>)tempEntity.getFunctionRefs() ) {
                            functionWaitingList.add( new FunctionWaitingListEntry( functionRef, tableProxy ) );
                        }

                        // partition
                        if( !"".equals( tempEntity.getPartitionType() ) ) {
                            parseTablePartition(tableProxy);
                        }

                    }
                }

            }
        }
    }


    /**
     * Sets the schema name and adds the object to its schema's matching collection. Types other
     * than table, view and index are ignored.
     */
    private void parseSchema( String schemaName, DesignObject designObject ) {
        // schema
        if( designObject instanceof Table ) {
            ((Table) designObject).setSchema(schemaName);
            ((Table) designObject).getSchemaObject().getTables().add(designObject);
        }
        else if( designObject instanceof TableView ) {
            ((TableView) designObject).setSchema(schemaName);
            ((TableView) designObject).getSchemaObject().getViews().add(designObject);
        }
        else if( designObject instanceof Index ) {
            ((Index) designObject).setSchema(schemaName);
            ((Index) designObject).getSchemaObject().getIndexes().add(designObject);
        }
    }

    private void parseProxySchema( String schemaName, RelationalObjectProxy proxy ) {
        // Looks up the user by schema name and creates it if absent, so repeated schema names
        // share one user.
        UserOracle user = (UserOracle)((StorageDesignOracle)proxy.getStorageDesign()).getUserSet().getByName( schemaName );
        if( user == null ) {
            user = (UserOracle)((StorageDesignOracle)proxy.getStorageDesign()).getUserSet().createElement( null );
            user.setName( schemaName );
        }

        SchemaObjectSet schemaObjectSet = relational.getSchemaObjectSet();
        SchemaObject schemaObject = (SchemaObject) schemaObjectSet.getByName(schemaName);
        // A blank name gets no schema object, so schemaObject may stay null here.
        if( schemaObject == null && !schemaName.trim().equalsIgnoreCase("") ) {
            schemaObject = schemaObjectSet.createSchemaObject( null );
            schemaObject.setName( schemaName );
        }

        if( user != null ) {
            // An existing binding of the user to a schema object is never replaced.
            if( user.getSchemaObject() == null ) {
                user.setSchemaObject( schemaObject );
            }

            if( user.getSchemaObject() != schemaObject ) {
                if( proxy instanceof TableProxyOracle ) {
                    ((TableProxyOracle)proxy).setUser( user );
                }
                else if( proxy instanceof TableViewProxyOracle ) {
                    ((TableViewProxyOracle)proxy).setUser( user );
                }
                else if( proxy instanceof IndexProxyOracle ) {
                    ((IndexProxyOracle)proxy).setUser( user );
                }
            }
        }
    }


    /**
     * Calls createUser, which reads oracleStorage, so this may only run when Oracle storage is
     * present. Sequences get a user, while triggers, procedures, packages and functions get an
     * owner. Other types are ignored.
     */
    private void parseStorageSchema( String schemaName, StorageObject storageObject ) {
       UserOracle user = createUser( schemaName );

        if( storageObject instanceof SequenceOracle ) {
            ((SequenceOracle)storageObject).setUser(user);
        }
        else if( storageObject instanceof TriggerOracle ) {
            ((TriggerOracle)storageObject).setOwner(user);
        }
        else if( storageObject instanceof StoredProcedureOracle ) {
            ((StoredProcedureOracle)storageObject).setOwner(user);
        }
        else if( storageObject instanceof PackageOracle ) {
            ((PackageOracle)storageObject).setOwner(user);
        }
        else if( storageObject instanceof FunctionOracle ) {
            ((FunctionOracle)storageObject).setOwner(user);
        }
    }

    /**
     * Get-or-create by name, so each schema name yields one user. Requires oracleStorage to be
     * non-null.
     */
    private UserOracle createUser( String schemaName )  {
        UserOracle user = (UserOracle)oracleStorage.getUserSet().getByName( schemaName );
        if( user == null ) {
            user = oracleStorage.getUserSet().createUser();
            user.setName( schemaName );
        }

        return user;
    }


    /**
     * Copies the physical storage values into a new segment.
     */
    private SegmentOracle parseSegment( TempPhysicalStorage tps ) {
        SegmentOracle segment = oracleStorage.getSegmentSet().createSegment();
        segment.setName( tps.getName() );
        segment.setInitrans( tps.getInitialTransactions() );
        segment.setPCTFree( tps.getPercentFree() );
        segment.setPCTUsed( tps.getPercentUsed() );
        segment.setSCBufferPool( tps.getBufferPool() );
        segment.setSCFreeLists( tps.getFreeLists() );
        segment.setSCFreelistGroups( tps.getFreeListGroups() );
        segment.setSCInitialExtent( tps.getInitialExtentSize() );
        segment.setSCMinExtents( tps.getMinExtents() );
        segment.setSCNextExtent( tps.getNextExtentSize() );
        segment.setSCPctIncrease( tps.getPercentIncrease() );

        // The raw buffer pool value set above is replaced for codes "900", "901" and "902". Any
        // other value is kept as read.
        if( "900".equalsIgnoreCase( tps.getBufferPool() ) ) {
            segment.setSCBufferPool("KEEP");
        }
        else if("901".equalsIgnoreCase( tps.getBufferPool() ) ) {
            segment.setSCBufferPool("RECYCLE");
        }
        else if("902".equalsIgnoreCase( tps.getBufferPool() ) ) {
            segment.setSCBufferPool("DEFAULT");
        }

        // Max extents type "0" stores "0", and type "1" stores the numeric max extents. Any other
        // type leaves max extents unset.
        if( "0".equalsIgnoreCase( tps.getMaxExtentType() ) ) {
            segment.setSCMaxExtents("0");
        }
        else if( "1".equalsIgnoreCase( tps.getMaxExtentType() ) ) {
            segment.setSCMaxExtents( String.valueOf(tps.getMaxExtents() ) );
        }

        // Returns whatever findEqual yields for the new segment, not necessarily the segment built
        // here.
        return oracleStorage.getSegmentSet().findEqual(segment);
    }

  /**
   * Default value waiting list.
   */
  private class DefaultValueWaitingListEntry {

    private DesignObject designObject;
    private String defaultValueRef;

    public DefaultValueWaitingListEntry(DesignObject designObject, String defaultValueRef) {
      this.designObject = designObject;
      this.defaultValueRef = defaultValueRef;
    }

    public DesignObject getDesignObject() {
      return designObject;
    }

    public String getDefaultValueRef() {
      return defaultValueRef;
    }
  }


    /**
     * Carries datatypeOK so the deferred resolution applies the same rule as the immediate one: a
     * domain is only set when the datatype did not parse.
     */
    private class DomainWaitingListEntry {
        private DesignObject designObject;
        private String parentDomainRef;
        private boolean datatypeOK;

        public DomainWaitingListEntry(DesignObject designObject, String parentDomainRef, boolean datatypeOK) {
            this.designObject = designObject;
            this.parentDomainRef = parentDomainRef;
            this.datatypeOK = datatypeOK;
        }

        public DesignObject getDesignObject() {
            return designObject;
        }

        public String getParentDomainRef() {
            return parentDomainRef;
        }

        public boolean isDatatypeOK() {
            return datatypeOK;
        }
    }

    /**
     * Column Foreign Key Associations
     */
    private class FKElement {
        private String id;
        
        private String parentAttributeID;
        private String parentRelationshipID;
        
        private String logicalRef;
        private String physicalRef;
        
        
        /**
         * id is the local column ID and parentAttributeID the referenced parent column ID; both
         * are looked up in relationalObjects when the FK is wired. parentRelationshipID is
         * compared with the inheritance ID to pick the elements of one FK.
         */
        public FKElement(String id, String parentAttributeID, String parentRelationshipID) {
            this.id = id;
            
            this.parentAttributeID = parentAttributeID;
            this.parentRelationshipID = parentRelationshipID;
        }
        
        
        public String getID() {
            return id;
        }
        
        
        public String getParentAttributeID() {
            return parentAttributeID;
        }
        
        
        public String getParentRelationshipID() {
            return parentRelationshipID;
        }
        
        
        public String getLogicalRef() {
            return logicalRef;
        }
        
        
        public void setLogicalRef(String logicalRef) {
            this.logicalRef = logicalRef;
        }
        
        
        public String getPhysicalRef() {
            return physicalRef;
        }
        
        
        public void setPhysicalRef(String physicalRef) {
            this.physicalRef = physicalRef;
        }
    }

	private void parseAttributes(TempEntity entity, Entity logicalEntity) {

		Attribute logicalAttribute = null;
		TempAttribute tempAttr = null;

		for (Iterator it = entity.getAttributes().iterator(); it.hasNext();) {

			tempAttr = (TempAttribute) it.next();
			String id = tempAttr.getID();

			// Attributes hidden in the logical model or produced by a transform get no Attribute
			// and no map entry, so keys and views that refer to them skip them.
			if (!"true".equalsIgnoreCase(tempAttr.getHideInLogical()) && tempAttr.getTargetOfTransforms().isEmpty()) {

				// An FK element is recorded only when both the parent attribute and the parent
				// relationship refs are present.
				if (!"".equals(tempAttr.getParentAttrRef()) && !"".equals(tempAttr.getParentRelRef())) {
					FKElement fkElement = new FKElement(id, tempAttr.getParentAttrRef(), tempAttr.getParentRelRef());
					fkElement.setLogicalRef(tempAttr.getLogicalRef());
					fkElement.setPhysicalRef(tempAttr.getPhysicalRef());
					logicalFKElements.add(fkElement);
				}

				//Get a Attribute object in the parent Entity
				logicalAttribute = logicalEntity.createAttribute(tempAttr.getName());
				logicalAttribute.setObjectID(deriveObjectID(ID_PREFIX_ATTRIBUTE, id));

				//Put the object in the Attributes map using the ID as key
				logicalObjects.put(id, logicalAttribute);

				if (!"".equals(tempAttr.getDefinition())) {
					logicalAttribute.setComment(tempAttr.getDefinition());
				}

				if (!"".equals(tempAttr.getComment())) {
					logicalAttribute.setNotes(tempAttr.getComment());
				}

				// Only "0" means nullable; any other value, including an empty one, makes the
				// attribute mandatory.
				if ("0".equals(tempAttr.getNullOptionType())) {
					logicalAttribute.setNullsAllowed(true);
				} else {
					logicalAttribute.setNullsAllowed(false);
				}

				boolean datatypeOK = false;

				if (!"".equals(tempAttr.getLogicalDataType())) {
					datatypeOK = parseDataType(logicalAttribute, tempAttr.getLogicalDataType());
				}

				//Skip the domains named "<root>", "<default>", "<unknown>" or "Unknown"
				if (!"".equals(tempAttr.getParentDomRef())) {
					// An empty domain map is read as not yet parsed, so the attribute is queued
					// with its datatype outcome and resolved later under the same rule. A model
					// with no domains at all also ends up queued.
					if (domains.isEmpty()) {
						//The domains list is not yet populated. Put the object in the waiting list.
						domainWaitingList.add(new DomainWaitingListEntry(logicalAttribute, tempAttr.getParentDomRef(), datatypeOK));
					} else {
						Domain domain = (Domain) domains.get(tempAttr.getParentDomRef());
						if (domain != null && !domain.getName().equalsIgnoreCase("<root>")
								&& !domain.getName().equalsIgnoreCase("<default>")
								&& !domain.getName().equalsIgnoreCase("<unknown>")
								&& !domain.getName().equalsIgnoreCase("Unknown")) {
							// A data type that parsed successfully takes precedence, and the
							// domain is then not attached.
							if (!datatypeOK) {
								logicalAttribute.setDomain(domain);
								logicalAttribute.setUse((short) 0);
								// usedDomains holds each domain object ID once.
								if (!usedDomains.contains(domain.getObjectID())) {
									usedDomains.add(domain.getObjectID());
								}
							}
						}
					}
				}

				if (!"".equals(tempAttr.getValidRuleRef())) {
					if (validationRules.isEmpty()) {
						//The validation rules list is not yet populated. Put the object in the waiting list.
						validationRuleWaitingList.add(new ValidationRuleWaitingListEntry(logicalAttribute, tempAttr.getValidRuleRef(), false));
					} else {
						//Make the attribute use the new constraint instead of the domain constraint.
						logicalAttribute.setUseDomainConstraints(false);
						applyValidationRule(logicalAttribute, tempAttr.getValidRuleRef());
					}
				}

				if (!"".equals(tempAttr.getDefaultRef())) {
					if (defaultValues.isEmpty()) {
						//The default value list is not yet populated. Put the object in the waiting list.
						defaultValueWaitingList.add(new DefaultValueWaitingListEntry(logicalAttribute, tempAttr.getDefaultRef()));
					} else {
						//Set the used default value.
						String value = (String) defaultValues.get(tempAttr.getDefaultRef());
						// An unknown default ref leaves the attribute without a default value.
						if (value != null) {
							logicalAttribute.setUsesDefaultValue(true);
							logicalAttribute.setDefaultValue(value);
						}
					}
				}

				setAttributeFontAndColor(logicalEntity, tempAttr.getFontRef(), tempAttr.getFontColor(), true);
			}
		}
	}

	private void parseKeys(TempEntity entity, Entity logicalEntity) {

		CandidateKey ck = null;
		Attribute attribute = null;

		for (Iterator it = entity.getKeys().iterator(); it.hasNext();) {

			TempKey tempKey = (TempKey) it.next();

			String id = tempKey.getID();
			String keyType = tempKey.getType();

			// Keys whose type starts with "IF", in any case, and keys without members create no
			// candidate key.
			if (!keyType.toUpperCase().startsWith("IF") && tempKey.getKeyMembers().size() > 0) {

				ck = logicalEntity.createCandidateKey(deriveObjectID(ID_PREFIX_CANDIDATE_KEY, id));
				ck.setName(tempKey.getName());

				logicalObjects.put(id, ck);

				if (!"".equals(tempKey.getDefinition())) {
					ck.setComment(tempKey.getDefinition());
				}

				for (Iterator it2 = tempKey.getKeyMembers().iterator(); it2.hasNext();) {
					TempKeyMember tempKeyMember = (TempKeyMember) it2.next();
					String attributeRef = tempKeyMember.getAttributeRef();

					// Members whose attribute was skipped or not yet parsed are dropped without
					// notice.
					attribute = (Attribute) logicalObjects.get(attributeRef);
					if (attribute != null) {
						ck.add(attribute);
					}
				}

				// makePK runs only after all members have been added.
				if (keyType.equalsIgnoreCase("PK")) {
					ck.makePK();
				}
			}
		}
	}

	private void parseColumns(TempEntity entity, Table table) {

		Column column = null;
		TempAttribute tempAttr = null;

		for (Iterator it = entity.getAttributes().iterator(); it.hasNext();) {

			tempAttr = (TempAttribute) it.next();
			String id = tempAttr.getID();

			// Attributes that are the source of a transform produce no column.
			if (tempAttr.getSourceOfTransforms().isEmpty()) {

				String name = tempAttr.getName();
				// The physical name, when set, overrides the logical name.
				if (!"".equals(tempAttr.getPhysicalName())) {
					name = tempAttr.getPhysicalName();
				}

				// Recorded before the hidden check, so FK elements are collected even for columns
				// hidden in the physical model.
				if (!"".equals(tempAttr.getParentAttrRef()) && !"".equals(tempAttr.getParentRelRef())) {
					FKElement fkElement = new FKElement(id, tempAttr.getParentAttrRef(), tempAttr.getParentRelRef());
					fkElement.setLogicalRef(tempAttr.getLogicalRef());
					fkElement.setPhysicalRef(tempAttr.getPhysicalRef());
					relationalFKElements.add(fkElement);
				}

				if (!"true".equalsIgnoreCase(tempAttr.getHideInPhysical())) {

					//Get a Column object in the parent Table
					column = table.createColumn(name, deriveObjectID(ID_PREFIX_COLUMN, id));

					relationalObjects.put(id, column);

					if (!"".equals(tempAttr.getDefinition())) {
						column.setComment(tempAttr.getDefinition());
					}

					if (!"".equals(tempAttr.getComment())) {
						column.setNotes(tempAttr.getComment());
					}

					// Only "0" means nullable; any other value, including an empty one, makes the
					// column mandatory.
					if ("0".equals(tempAttr.getNullOptionType())) {
						column.setNullsAllowed(true);
					} else {
						column.setNullsAllowed(false);
					}

					boolean datatypeOK = false;

					if (!"".equals(tempAttr.getPhysicalDataType())) {
						// The physical data type is tried first, and the logical one only if that
						// fails.
						datatypeOK = parsePhysicalDataType(column, tempAttr.getPhysicalDataType());
					}

					if (!datatypeOK && !"".equals(tempAttr.getLogicalDataType())) {
						datatypeOK = parseDataType(column, tempAttr.getLogicalDataType());
					}

					//Skip the domains named "<root>", "<default>", "<unknown>" or "Unknown"
					if (!"".equals(tempAttr.getParentDomRef())) {
						// An empty domain map is read as not yet parsed; the column is queued
						// together with its datatype outcome.
						if (domains.isEmpty()) {

							//The domains list is not yet populated. Put the object in the waiting list.
							domainWaitingList.add(new DomainWaitingListEntry(column, tempAttr.getParentDomRef(), datatypeOK));
						} else {
							Domain domain = (Domain) domains.get(tempAttr.getParentDomRef());
							if (domain != null && !domain.getName().equalsIgnoreCase("<root>")
									&& !domain.getName().equalsIgnoreCase("<default>")
									&& !domain.getName().equalsIgnoreCase("<unknown>")
									&& !domain.getName().equalsIgnoreCase("Unknown")) {
								// A data type that parsed successfully takes precedence over the
								// domain.
								if (!datatypeOK) {
									column.setDomain(domain);
									column.setUse((short) 0);
									if (!usedDomains.contains(domain.getObjectID())) {
										usedDomains.add(domain.getObjectID());
									}
								}
							}
						}
					}

					if (!"".equals(tempAttr.getValidRuleRef())) {
						if (validationRules.isEmpty()) {
							//The validation rules list is not yet populated. Put the object in the waiting list.
							validationRuleWaitingList.add(new ValidationRuleWaitingListEntry(column, tempAttr.getValidRuleRef(), false));
						} else {
							//Make the column use the new constraint instead of the domain constraint.
							column.setUseDomainConstraints(false);
							applyValidationRule(column, tempAttr.getValidRuleRef());
						}
					}

					if (!"".equals(tempAttr.getDefaultRef())) {
						if (defaultValues.isEmpty()) {
							//The default value list is not yet populated. Put the object in the waiting list.
							defaultValueWaitingList.add(new DefaultValueWaitingListEntry(column, tempAttr.getDefaultRef()));
						} else {
							//Set the used default value.
							String value = (String) defaultValues.get(tempAttr.getDefaultRef());
							// An unknown default ref leaves the column without a default value.
							if (value != null) {
								column.setUsesDefaultValue(true);
								column.setDefaultValue(value);
							}
						}
					}

					setAttributeFontAndColor(table, tempAttr.getFontRef(), tempAttr.getFontColor(), false);
				}
			}
		}
	}

	private void parseIndexes(TempEntity entity, Table table) {

		for (Iterator it = entity.getKeys().iterator(); it.hasNext();) {

			TempKey tempKey = (TempKey) it.next();

			String id = tempKey.getID();
			String keyType = tempKey.getType();

			if (!keyType.toUpperCase().startsWith("IF") && tempKey.getKeyMembers().size() > 0) {

				String indexName = tempKey.getName();
				if (!"".equals(tempKey.getPhysicalName())) {
					indexName = tempKey.getPhysicalName();
				}

				String id2 = deriveObjectID(ID_PREFIX_INDEX, id);

				// A primary key gets the XPK- prefix in place of IND-, so its object ID is kept
				// apart from ordinary indexes on the same source ID.
				if (keyType.equalsIgnoreCase("PK")) {
					id2 = deriveObjectID(ID_PREFIX_PK_INDEX, id);
				}

				Index index = table.createIndex(id2);
				index.setName(indexName);

				relationalObjects.put(id, index);

				if (!"".equals(entity.getSchemaName())) {
					// The schema is queued for the index here and again for its storage proxy
					// below.
					schemaWaitingList.add(new SchemaWaitingListEntry(entity.getSchemaName(), index));
				}

				if (!"".equals(tempKey.getDefinition())) {
					index.setComment(tempKey.getDefinition());
				}

				for (Iterator it2 = tempKey.getKeyMembers().iterator(); it2.hasNext();) {
					TempKeyMember tempKeyMember = (TempKeyMember) it2.next();
					String attributeRef = tempKeyMember.getAttributeRef();

					// Only columns already registered by parseColumns can be added; other members
					// are skipped.
					Column column = (Column) relationalObjects.get(attributeRef);

					if (column != null) {
						index.add(column);
						// Only ASC or DESC, in any case, is stored, in upper case; any other sort
						// order keeps the index default.
						if ("ASC".equalsIgnoreCase(tempKeyMember.getSortOrder())
								|| "DESC".equalsIgnoreCase(tempKeyMember.getSortOrder())) {
							index.setColumnSortOrder(column, tempKeyMember.getSortOrder().toUpperCase());
						}
					}
				}

				if (keyType.equalsIgnoreCase("PK")) {
					index.makePK();
				} else if (keyType.toUpperCase().startsWith("AK")) {
					//Alternate keys become unique constraints
					index.setIndexState("Unique Constraint");
				}

				// Storage proxies are handled only when Oracle storage is present and a proxy
				// exists for this index's object ID.
				if (oracleStorage != null) {
					IndexProxyOracle indexProxy = (IndexProxyOracle) oracleStorage.getIndexProxySet().getProxy(index.getObjectID());

					if (indexProxy != null) {
						indexProxy.setName(indexName);

						if (!"".equals(entity.getSchemaName())) {
							schemaWaitingList.add(new SchemaWaitingListEntry(entity.getSchemaName(), indexProxy));
						}

						// One tablespace entry is queued for each physical storage that names a
						// tablespace, so an index can get several.
						for (Iterator it3 = entity.getPhysicalStorages().iterator(); it3.hasNext();) {
							TempPhysicalStorage physicalStorage = (TempPhysicalStorage) it3.next();
							if (!"".equals(physicalStorage.getTablespaceRef())) {
								tablespaceWaitingList.add(new TablespaceWaitingListEntry(physicalStorage.getTablespaceRef(), indexProxy));
							}
						}
					}
				}
			}
		}
	}

	private void parseEntityViews() {

		EntityView view = null;
		TempEntity tempEntity = null;

		for (Iterator it = logicalViews.iterator(); it.hasNext();) {
			tempEntity = (TempEntity) it.next();
			String id = tempEntity.getID();

			// Views are found by entity ID in logicalObjects; a view not registered there is
			// skipped.
			view = (EntityView) logicalObjects.get(id);
			if (view != null) {
				parseViewAttributes(tempEntity, view);
			}
		}
	}

	private void parseTableViews() {

		TableView view = null;
		TempEntity tempEntity = null;

		for (Iterator it = relationalViews.iterator(); it.hasNext();) {
			tempEntity = (TempEntity) it.next();
			String id = tempEntity.getID();

			// Views are found by entity ID in relationalObjects; a view not registered there is
			// skipped.
			view = (TableView) relationalObjects.get(id);
			if (view != null) {
				parseViewColumns(tempEntity, view);
			}
		}
	}

	private void parseViewAttributes(TempEntity entity, EntityView logicalView) {

		AttributeView attributeView = null;
		TempAttribute tempAttr = null;

		for (Iterator it = entity.getAttributes().iterator(); it.hasNext();) {

			tempAttr = (TempAttribute) it.next();
			String id = tempAttr.getID();

			if (!"true".equalsIgnoreCase(tempAttr.getHideInLogical())) {

				//Create an AttributeView object in the parent EntityView
				attributeView = (AttributeView) logicalView.createContainedObject(deriveObjectID(ID_PREFIX_ATTRIBUTE_VIEW, id));
				attributeView.setName(tempAttr.getName());

				// An expression takes precedence over the parent attribute ref.
				if (!"".equals(tempAttr.getViewExpression())) {
					attributeView.setExpression(tempAttr.getViewExpression());
					attributeView.setEntityAlias(logicalView.getName());
				} else if (!"".equals(tempAttr.getParentAttrRef())) {
					Attribute attribute = (Attribute) logicalObjects.get(tempAttr.getParentAttrRef());
					if (attribute != null) {
						attributeView.setReferencedAttribute(attribute);
						attributeView.setDataType(attribute.getDataType().toString());
						attributeView.setEntity((Entity)attribute.getContainer());
						// The referenced attribute's entity is added as a source container of the
						// view.
						logicalView.addToContainers(attribute.getContainer(), attribute.getContainer().getName());
					}
				}

				setAttributeFontAndColor(logicalView, tempAttr.getFontRef(), tempAttr.getFontColor(), true);
			}
		}
	}

	private void parseViewColumns(TempEntity entity, TableView tableView) {

		ColumnView columnView = null;
		TempAttribute tempAttr = null;

		for (Iterator it = entity.getAttributes().iterator(); it.hasNext();) {

			tempAttr = (TempAttribute) it.next();
			String id = tempAttr.getID();

			if (!"true".equalsIgnoreCase(tempAttr.getHideInPhysical())) {
				columnView = (ColumnView) tableView.createContainedObject(deriveObjectID(ID_PREFIX_COLUMN_VIEW, id));

				// The physical name, when set, overrides the logical name.
				if (!"".equals(tempAttr.getPhysicalName())) {
					columnView.setName(tempAttr.getPhysicalName());
				} else {
					columnView.setName(tempAttr.getName());
				}

				// An expression takes precedence over the parent column ref.
				if (!"".equals(tempAttr.getViewExpression())) {
					columnView.setExpression(tempAttr.getViewExpression());
					columnView.setTableAlias(tableView.getName());
				} else if (!"".equals(tempAttr.getParentAttrRef())) {
					Column column = (Column) relationalObjects.get(tempAttr.getParentAttrRef());
					if (column != null) {
						columnView.setReferencedColumn(column);
						columnView.setDataType(column.getDataType().toString());
						columnView.setTable((Table)column.getContainer());
						tableView.addToContainers(column.getContainer(), column.getContainer().getName());
					}
				}

				setAttributeFontAndColor(tableView, tempAttr.getFontRef(), tempAttr.getFontColor(), false);
			}
		}
	}

	private void parseTrigger(TempTrigger tempTrigger, TriggerOracle trigger) {

		if (!"".equals(tempTrigger.getDefinition())) {
			trigger.setComment(tempTrigger.getDefinition());
		}

		if (!"".equals(tempTrigger.getType())) {
			try {
				int triggerTypeValue = Integer.parseInt(tempTrigger.getType());
				// The type is a bit mask, so several actions can be set from one value: "3" gives
				// UPDATE and INSERT, "7" gives all three.
				if ((triggerTypeValue & 0x01) == 0x01) {
					trigger.setActions("UPDATE");
				}
				if ((triggerTypeValue & 0x02) == 0x02) {
					trigger.setActions("INSERT");
				}
				if ((triggerTypeValue & 0x04) == 0x04) {
					trigger.setActions("DELETE");
				}
			} catch (NumberFormatException nfe) {}
		}

		// Only fire types 0, 1 and 4 are mapped; any other value leaves the trigger time unset.
		if ("0".equalsIgnoreCase(tempTrigger.getFireType())) {
			trigger.setTriggerTime("AFTER");
		} else if ("1".equalsIgnoreCase(tempTrigger.getFireType())) {
			trigger.setTriggerTime("BEFORE");
		} else if ("4".equalsIgnoreCase(tempTrigger.getFireType())) {
			trigger.setTriggerTime("INSTEADOF");
		}

		if ("1".equalsIgnoreCase(tempTrigger.getScope())) {
			trigger.setScope("FOREACHROW");
		}

		if (!"".equals(tempTrigger.getOldAs())) {
			trigger.setRef_OLD_AS(tempTrigger.getOldAs());
		}

		if (!"".equals(tempTrigger.getNewAs())) {
			trigger.setRef_NEW_AS(tempTrigger.getNewAs());
		}

		// Only status 0 and 1 are mapped; other values leave the state unchanged.
		if (!"".equals(tempTrigger.getStatus())) {
			if ("0".equalsIgnoreCase(tempTrigger.getStatus())) {
				trigger.setState("ENABLE");
			} else if ("1".equalsIgnoreCase(tempTrigger.getStatus())) {
				trigger.setState("DISABLE");
			}
		}

		if (!"".equals(tempTrigger.getBody())) {
			String body = tempTrigger.getBody().trim();
			// A full CREATE statement is cut down to its block, starting at DECLARE when it comes
			// before BEGIN, otherwise at BEGIN. For "CREATE TRIGGER t ... DECLARE x NUMBER; BEGIN
			// ... END;" the body becomes "DECLARE x NUMBER; BEGIN ... END;".
			if (body.toUpperCase().startsWith("CREATE")) {
				int indexDECLARE = body.toUpperCase().indexOf("DECLARE");
				int indexBEGIN = body.toUpperCase().indexOf("BEGIN");
				// When BEGIN is absent its index is -1, so a DECLARE alone never qualifies and the
				// body is kept whole.
				if (indexDECLARE != -1 && indexDECLARE < indexBEGIN) {
					indexBEGIN = indexDECLARE;
				}
				if (indexBEGIN > 0) {
					body = body.substring(indexBEGIN).trim();
				}
			}
			trigger.setBody(body);
		}

		if (!"".equals(tempTrigger.getWhen())) {
			trigger.setCondition(tempTrigger.getWhen());
		}

		Column column = null;
		// Column refs resolve only against columns already in relationalObjects, so parseColumns
		// must have run for the table first; unknown refs are skipped.
		for (Iterator it = tempTrigger.getColumnRefs().iterator(); it.hasNext();) {
			String columnRef = (String) it.next();
			column = (Column) relationalObjects.get(columnRef);
			if (column != null) {
				trigger.setColumns(column.getObjectID());
			}
		}
	}

    /**
     * Holds a font assignment that cannot be done yet because no fonts have been read. isAttribute
     * is always true for entries made in setDrawingObjectFontAndColor.
     */
    private class FontWaitingListEntry {
        private DesignObject designObject;
        private String fontRef;
        private String fontType;
        private boolean isAttribute;

        public FontWaitingListEntry(DesignObject designObject, String fontRef, String fontType,
                                    boolean isAttribute) {
            this.designObject = designObject;
            this.fontRef = fontRef;
            this.fontType = fontType;
            this.isAttribute = isAttribute;
        }

        public DesignObject getDesignObject() {
            return designObject;
        }

        public String getFontRef() {
            return fontRef;
        }

        public String getFontType() {
            return fontType;
        }

        public boolean isAttribute() {
            return isAttribute;
        }
    }

	/**
	 * Builds Oracle partition lists, partitions and sub-partitions for tempEntity's partitions.
	 * Columns come from relationalObjects, so they must already be there. Tablespaces are only
	 * queued.
	 */
	private void parseTablePartition(TableProxyOracle logicTabOraCle)
	{
		TempPartition tempPartition;
		PartitionListOracle partitionListOracle;
		TempPartitionInfo tempPartitionInfo;
		StringBuffer columnlist;
		String thisColID;
		Column col;
		String partitionTypeName;
		String thisPartitionID;
		String partitionValues;
		AbstractStorageObjectOracle thisPartition;
		TempSubPartitionInfo tempSubPartitionInfo;
		Iterator iter = tempEntity.getPartitions().iterator();
		while (iter.hasNext())
		{
			tempPartition = (TempPartition) iter.next();
			
			// Create a partition list for each partition so that we can map columns to it
			partitionListOracle = oracleStorage.getPartitionListSet().createPartitionList(deriveObjectID(ID_PREFIX_PARTITION, tempPartition.getID()));
			partitionListOracle.setName(tempPartition.getName());
			
			// Derive the type of partition
			partitionTypeName = "RANGE";
			if ("1".equalsIgnoreCase(tempPartition.getPartitionType()))
			{
				partitionTypeName = "RANGE";
			}
			else if ("2".equalsIgnoreCase(tempPartition.getPartitionType()))
			{
				partitionTypeName = "LIST";
			}			
			else if ("3".equalsIgnoreCase(tempPartition.getPartitionType()))
			{
				if ("0".equalsIgnoreCase(tempPartition.getHashType()))
				{
					partitionTypeName = "HASH BY LIST OF PARTITIONS";
				}
				else if ("1".equalsIgnoreCase(tempPartition.getHashType()))
				{
					partitionTypeName = "HASH BY QUANTITY";
					// A quantity of zero or less is not stored.
					if (tempPartition.getHashQuantity() > 0)
					{
						partitionListOracle.setHashPQuantity(tempPartition.getHashQuantity());
					}
				}
				else if ("".equalsIgnoreCase(tempPartition.getHashType()))
				{
					// No hash type given: treat it as hash by quantity
					partitionTypeName = "HASH BY QUANTITY";
				}
			}
			else if ("4".equalsIgnoreCase(tempPartition.getPartitionType()))
			{
				if ("0".equalsIgnoreCase(tempPartition.getCompositePartitionType()))
				{
					partitionTypeName = "COMPOSITE BY LIST";
				}
				else if ("1".equalsIgnoreCase(tempPartition.getCompositePartitionType()))
				{
					partitionTypeName = "COMPOSITE BY HASH";
					if (tempPartition.getHashQuantity() > 0)
					{
						partitionListOracle.setSubPartitionsQuantity(tempPartition.getHashQuantity());
					}
				}
			}
			
			partitionListOracle.setPartitionType(partitionTypeName);
			
			logicTabOraCle.setPartitionList(partitionListOracle);
			
			// Add column IDs to partition
			for (Iterator iterator = tempPartition.getColumnRefs().iterator(); iterator.hasNext();) 
			{
				thisColID = (String)iterator.next();
				col = (Column) relationalObjects.get(thisColID);
				// Column refs with no entry in relationalObjects are skipped without a warning.
				if (null != col)
				{
					partitionListOracle.setColumnIDs(col.getObjectID());
				}
			}
			// Add composite list column ID to partition
			if (!"".equals(tempPartition.getCompositeListColumnRef()))
			{
				col = (Column) relationalObjects.get(tempPartition.getCompositeListColumnRef());
				if (null != col)
				{
					partitionListOracle.setSubPartitionsColumnIDs(col.getObjectID());
				}
			}
			// Add hash column ID to partition
			for (Iterator iterator = tempPartition.getHashColumnRefs().iterator(); iterator.hasNext();) 
			{
				thisColID = (String)iterator.next();
				col = (Column) relationalObjects.get(thisColID);
				if (null != col)
				{
					partitionListOracle.setSubPartitionsColumnIDs(col.getObjectID());
				}
			}
			// Add Tablespace IDs to partition
			for (Iterator iterator = tempPartition.getTablespaceRefs().iterator(); iterator.hasNext();) 
			{
				thisColID = (String)iterator.next();
				// Tablespaces are queued by reference and not resolved here. Each entry pairs the
				// ref with the storage object it belongs to.
				tablespaceWaitingList.add(new TablespaceWaitingListEntry(thisColID, partitionListOracle));
			}

			// Create a partition for each partition info
			Iterator iter2 = tempPartition.getPartitionInfos().iterator();
			while (iter2.hasNext())
			{
				tempPartitionInfo = (TempPartitionInfo) iter2.next();
				columnlist = new StringBuffer();
				for (Iterator iterator = tempPartitionInfo.getPartitionValues().iterator(); iterator.hasNext();) 
				{
					thisPartitionID = (String)iterator.next();
					// Each value is followed by a comma. ["10","20"] becomes "10,20,", and the
					// substring below trims it to "10,20". An empty list gives "", and nothing is
					// set.
					columnlist.append(thisPartitionID).append(",");
				}
				
				partitionValues = columnlist.toString();
				thisPartitionID = deriveObjectID(ID_PREFIX_PARTITION, tempPartitionInfo.getID()); 
				// Branches on the type read back from the partition list. The composite types fall
				// through to the plain partition branch, as does range.
				if ("LIST".equalsIgnoreCase(partitionListOracle.getPartitionType()))
				{
					thisPartition = oracleStorage.getListPartitionSet().createListPartition(thisPartitionID);
					((ListPartitionOracle)thisPartition).setPartitionList(partitionListOracle);
					if (!"".equals(partitionValues))
					{
						((ListPartitionOracle)thisPartition).setColumns(partitionValues.substring(0, partitionValues.length() - 1));
					}
				}
				else if (("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionListOracle.getPartitionType())) || ("HASH BY QUANTITY".equalsIgnoreCase(partitionListOracle.getPartitionType())))					
				{
					thisPartition = oracleStorage.getHashPartitionSet().createHashPartition(thisPartitionID);
					((HashPartitionOracle)thisPartition).setPartitionList(partitionListOracle);					
				}
				else
				{
					thisPartition = oracleStorage.getPartitionSet().createPartition(thisPartitionID);
					((PartitionOracle)thisPartition).setPartitionList(partitionListOracle);					
					if (!"".equals(partitionValues))
					{
						((PartitionOracle)thisPartition).setValueList(partitionValues.substring(0, partitionValues.length() - 1));
					}					
					if (tempPartitionInfo.getPartHashQuantity() > 0)
					{
						((PartitionOracle)thisPartition).setSubPartitionsQuantity(tempPartitionInfo.getPartHashQuantity());
					}
				}

				thisPartition.setName(tempPartitionInfo.getName());
				// Add Tablespace IDs to partition
				for (Iterator iterator = tempPartitionInfo.getTablespaceRefs().iterator(); iterator.hasNext();) 
				{
					thisColID = (String)iterator.next();
					tablespaceWaitingList.add(new TablespaceWaitingListEntry(thisColID, thisPartition));
				}
				
				// Create any sub-partitions
				Iterator iter3 = tempPartitionInfo.getSubPartitionInfos().iterator();
				while (iter3.hasNext())
				{
					tempSubPartitionInfo = (TempSubPartitionInfo) iter3.next();
					columnlist = new StringBuffer();
					for (Iterator iterator = tempSubPartitionInfo.getSubPartitionValues().iterator(); iterator.hasNext();) 
					{
						thisPartitionID = (String)iterator.next();
						columnlist.append(thisPartitionID).append(",");
					}
					partitionValues = columnlist.toString();
					thisPartitionID = deriveObjectID(ID_PREFIX_PARTITION, tempSubPartitionInfo.getID());					
					AbstractStorageObjectOracle subPartition = null;
					// RANGE sub-partitions are created only under a PartitionOraclev11g parent.
					// Any other combination leaves subPartition null, and the sub-partition is
					// skipped.
					if ("LIST".equalsIgnoreCase(partitionListOracle.getPartitionType()) || ("COMPOSITE BY LIST".equalsIgnoreCase(partitionListOracle.getPartitionType())))
					{
						subPartition = oracleStorage.getListStorageTemplatePartitionSet().createListStorageTemplatePartition(thisPartitionID);
						((ListStorageTemplatePartitionOracle)subPartition).setSubPartitionOf(thisPartition);
						if (!"".equals(partitionValues))
						{
							((ListStorageTemplatePartitionOracle)subPartition).setValueList(partitionValues.substring(0, partitionValues.length() - 1));
						}						
					}
					else if (("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionListOracle.getPartitionType())) || ("HASH BY QUANTITY".equalsIgnoreCase(partitionListOracle.getPartitionType())) || 
							 ("COMPOSITE BY HASH".equalsIgnoreCase(partitionListOracle.getPartitionType())))
					{
						subPartition = oracleStorage.getHashPartitionSet().createHashPartition(thisPartitionID);
						((HashPartitionOracle)subPartition).setSubPartitionOf(thisPartition);					
					}					
					else if ("RANGE".equalsIgnoreCase(partitionListOracle.getPartitionType()))
					{
						if (thisPartition instanceof PartitionOraclev11g)
						{
							subPartition = oracleStorage.getPartitionSet().createPartition(thisPartitionID);
							((PartitionOraclev11g)subPartition).setSubPartitionOf(thisPartition);
							if (!"".equals(partitionValues))
							{
								((PartitionOraclev11g)subPartition).setValueList(partitionValues.substring(0, partitionValues.length() - 1));
							}
						}
					}
					
					if (null != subPartition)
					{
						subPartition.setName(tempSubPartitionInfo.getName());
						// The ref starts as "" in TempSubPartitionInfo, so a sub-partition is
						// queued only when a tablespace ref was recorded.
						if (!"".equals(tempSubPartitionInfo.getSubTablespaceRef()))
						{
							tablespaceWaitingList.add(new TablespaceWaitingListEntry(tempSubPartitionInfo.getSubTablespaceRef(), subPartition));
						}
					}
				}				
			}
		}
	}

	/**
	 * Use this if you dont have values for one or both of the colours or the name font ID. This will use the default colour(s) and font.
	 * @param designObject
	 */
	private void setScratchFontAndColor(DesignObject designObject)
	{
		// Empty strings make every colour and the name font fall back to the defaults.
		setFontAndColor(designObject, "", "", "", "");
	}
	
	/**
	 * Uses the passed in colours and font ID, or the default colours and font if the passed in values are empty strings.
	 * 
	 * @param designObject
	 * @param backgroundColorVal
	 *            - fill colour
	 * @param foregroundColorVal
	 *            - outline colour
	 * @param nameFontIDVal
	 *            - font ID of the name
	 * @param nameColorVal
	 *            - colour of the name
	 */
	private void setFontAndColor(DesignObject designObject, String backgroundColorVal, String foregroundColorVal, String nameFontIDVal, String nameColorVal)
	{
		int colValue = -1;
		try
		{
			if (!"".equals(backgroundColorVal))
			{
				// A null value is not the same as "": parseInt(null) throws NumberFormatException,
				// so the colour stays unset instead of taking the default.
				colValue = Integer.parseInt(backgroundColorVal);
			}
			else if (null != defaultFillColor && !"".equals(defaultFillColor))
			{
				colValue = Integer.parseInt(defaultFillColor);
			}
		}
		catch (NumberFormatException e)
		{
		}
		// -1 marks "no colour". Unparsable text and negative numbers both leave the object's
		// colour unchanged. Color(int) reads the low 24 bits as RGB, so 16711680 (0xFF0000) is
		// red.
		if (colValue >= 0)
		{
			Color backgroundColor = new Color(colValue);
			designObject.setUseDefaultColor(false);
			designObject.setBackgroundColor(backgroundColor);
		}
		
		colValue = -1;
		try
		{
			if (!"".equals(foregroundColorVal))
			{
				colValue = Integer.parseInt(foregroundColorVal);
			}
			else if (null != defaultOutlineColor && !"".equals(defaultOutlineColor))
			{
				colValue = Integer.parseInt(defaultOutlineColor);
			}
		}
		catch (NumberFormatException e)
		{
		}
		if (colValue >= 0)
		{
			Color foregroundColor = new Color(colValue);
			designObject.setUseDefaultColor(false);
			designObject.setForegroundColor(foregroundColor);
		}
		
		colValue = -1;
		try
		{
			if (!"".equals(nameColorVal))
			{
				colValue = Integer.parseInt(nameColorVal);
			}
			else if (null != defaultNameColor && !"".equals(defaultNameColor))
			{
				colValue = Integer.parseInt(defaultNameColor);
			}
		}
		catch (NumberFormatException e)
		{
		}
		if (colValue >= 0)
		{
			Color nameColor = new Color(colValue);
			designObject.setUseDefaultColor(false);
			designObject.setForegroundColor(nameColor);
		}

		// Only try to set a font if the name is not a UTF string
		if (!isUTFString(designObject.getName()))
		{
			// If the fonts have not yet been read, then put this in a waiting list
			if (fonts.isEmpty())
			{
				fontWaitingList.add(new FontWaitingListEntry(designObject, nameFontIDVal, EditableFonts.FO_TITLE, false));
			}
			else
			{
				Font theFont = null;
				if (!"".equals(nameFontIDVal))
				{					
					theFont = (Font) fonts.get(nameFontIDVal);
				}
				else if (!"".equals(defaultNameFontID))
				{
					theFont = (Font) fonts.get(defaultNameFontID);
				}
	
				if (null != theFont && designObject instanceof EditableFonts)
				{
					((EditableFonts) designObject).getFontObject(EditableFonts.FO_TITLE).setFont(theFont);
				}
			}
		}
		else
		{
			// Switch the title font to Dialog, keeping its style and size
			if (designObject instanceof EditableFonts)
			{
				FontObject fontObj = ((EditableFonts) designObject).getFontObject(EditableFonts.FO_TITLE);
				fontObj.setFont(new Font("Dialog", fontObj.getFont().getStyle(), fontObj.getFont().getSize()));
			}
		}
	}	

	/**
	 * Use this if you dont have values for the colour or the font ID. This will use the default colour and font.
	 * @param designObject
	 */
	private void setScratchAttributeFontAndColor(DesignObject designObject, boolean isUserAttribute)
	{
		setAttributeFontAndColor(designObject, "", "", isUserAttribute);
	}
	
	/**
	 * Uses the passed in colour and font ID, or the default colour and font if the passed in values are empty strings or null.
	 * 
	 * @param designObject
	 * @param fontID
	 *            - font ID of the attributes
	 * @param colorFG
	 *            - colour of the attributes
	 * @param isUserAttribute
	 *            - true for attributes, false for columns
	 */
	private void setAttributeFontAndColor(DesignObject designObject,  String fontID, String colorFG, boolean isUserAttribute)
	{
		String fontType;
		// Attributes use the attribute font slot and columns the column font slot.
		if (isUserAttribute)
			fontType = EditableFonts.FO_ATTRIBUTE;
		else
			fontType = EditableFonts.FO_COLUMN;
		
		int colValue = -1;
		try
		{
			// Unlike setFontAndColor, null is treated here like "", so it falls back to the
			// default.
			if (null != colorFG && !"".equals(colorFG))
			{
				colValue = Integer.parseInt(colorFG);
			}
			else if (null != defaultAttributeColor && !"".equals(defaultAttributeColor))
			{
				colValue = Integer.parseInt(defaultAttributeColor);
			}
		}
		catch (NumberFormatException e)
		{
		}
		if (colValue >= 0)
		{
			// The colour goes to the attribute or column font object, not to the object itself,
			// and only for EditableFonts.
			if (designObject instanceof EditableFonts)
			{
				Color foregroundColor = new Color(colValue);
				((EditableFonts) designObject).getFontObject(fontType).setColor(foregroundColor);
			}
		}
		
		// Only try to set a font if the name is not a UTF string
		if (!isUTFString(designObject.getName()))
		{
			// If the fonts have not yet been read, then put this in a waiting list
			if (fonts.isEmpty())
			{
				fontWaitingList.add(new FontWaitingListEntry(designObject, fontID, fontType, true));
			}
			else
			{
				Font theFont = null;
				if (null != fontID && !"".equals(fontID))
				{
					theFont = (Font) fonts.get(fontID);
				}
				else if (null != defaultAttributeFontID && !"".equals(defaultAttributeFontID))
				{
					theFont = (Font) fonts.get(defaultAttributeFontID);
				}

				if (null != theFont && designObject instanceof EditableFonts)
				{
					((EditableFonts) designObject).getFontObject(fontType).setFont(theFont);
				}
			}
		}
		else
		{
			// Switch the title font to Dialog, keeping its style and size
			if (designObject instanceof EditableFonts)
			{
				FontObject fontObj = ((EditableFonts) designObject).getFontObject(EditableFonts.FO_TITLE);
				fontObj.setFont(new Font("Dialog", fontObj.getFont().getStyle(), fontObj.getFont().getSize()));
			}
		}
	}	

	/**
	 * Handles the opening tags of the domain section.
	 *
	 * @param uri String containing namespace
	 * @param localName String containing the local name
	 * @param qName String containing the qualified name
	 * @param attributes Attributes class instance
	 * @exception org.xml.sax.SAXException 
	 */
	private void startDomains(String uri, String localName, String qName, Attributes attributes)
	throws SAXException
	{
		if (qName.equalsIgnoreCase("Domain_Groups"))
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportDomains"), PROGRESS_INCREMENT); //$NON-NLS-1$
			domains = new TreeMap();
			childDomains = new TreeMap();
			usedDomains = new ArrayList();
		}
		else if (qName.equalsIgnoreCase("Domain"))
		{
			// The Domain start tag must come before its child elements, because endDomains writes
			// those into tempDomain.
			tempDomainID = attributes.getValue("id");
			tempDomain = new TempDomain(tempDomainID, attributes.getValue("name"));
		}
	}

	/**
	 * Handles the closing tags of the domain section.
	 * @param uri String containing namespace
	 * @param localName String containing the local name
	 * @param qName String containing the qualified name
	 * @exception org.xml.sax.SAXException
	 */
	private void endDomains(String uri, String localName, String qName)
	throws SAXException
	{
		if (qName.equalsIgnoreCase("Domain_Groups"))
		{
			// Runs only after every Domain in the group is parsed, so parents listed after their
			// children are already in domains.
			parseChildDomains();
		}
		else if (qName.equalsIgnoreCase("Domain"))
		{
			parseDomain();
		}
		else if (qName.equalsIgnoreCase("Logical_Data_Type"))
		{
			tempDomain.setLogicalDatatype(this.getText());
		}
		else if (qName.equalsIgnoreCase("Physical_Data_Type"))
		{
			tempDomain.setPhysicalDatatype(this.getText());
		}
		else if (qName.equalsIgnoreCase("Parent_Domain_Ref"))
		{
			tempDomain.setParentDomainRef(this.getText());
		}
		else if (qName.equalsIgnoreCase("Validation_Rule_Ref"))
		{
			tempDomain.setValidationRuleRef(this.getText());
		}
	}	

	private void parseDomain()
	{
		boolean doneFirstParse;
		Domain mappedDomain = null;
		
		String mappedDomainName = tempDomain.getName();
		
		// Lookup order: "<unknown>" maps to the design's default domain, then an existing domain
		// with the same name, and only then a new one. Several ERwin IDs can therefore share one
		// Domain object.
		if (mappedDomainName.equalsIgnoreCase("<unknown>"))
		{
			mappedDomain = design.getDomainSet().getDefaultDomain();
		}
		
		if (null == mappedDomain)
		{
			mappedDomain = (Domain)design.getDomainSet().getByName(mappedDomainName);
		}
		
		if (null == mappedDomain)
		{
			mappedDomain = design.getDomainSet().createDomain(deriveObjectID(ID_PREFIX_DOMAIN, tempDomainID));
			mappedDomain.setName(mappedDomainName);
			mappedDomain.setFileName("ERwin_domains");
		}
	
		// If the domain has data type, parse it
		doneFirstParse = false;
		if (!"".equals(tempDomain.getLogicalDatatype()))
		{
			doneFirstParse = parseDataType(mappedDomain, tempDomain.getLogicalDatatype());
		}
		if (!"".equals(tempDomain.getPhysicalDatatype()))
		{
			doneFirstParse = parsePhysicalDataType(mappedDomain, tempDomain.getPhysicalDatatype());
		}
		// If the domain has no data type but has a parent, then add the domain to a list which will be dealt with later
		if (!doneFirstParse && !"".equals(tempDomain.getParentDomainRef()))
		{
			childDomains.put(tempDomainID, tempDomain.getParentDomainRef());
		}
		if (!"".equals(tempDomain.getValidationRuleRef()))
		{
			applyValidationRule(mappedDomain, tempDomain.getValidationRuleRef());
		}
	
		// Every parsed domain is recorded, typed or not, so parseChildDomains can find both child
		// and parent by ID.
		domains.put(tempDomainID, mappedDomain);
	}	

	private void parseChildDomains()
	{
		Object domainID;
		Domain childDomain;
		
		// Process the list of child domains
		Object[] keysArray = childDomains.keySet().toArray();
		for (int i=0; i<keysArray.length; i++)
		{
			// The key is the ID of a domain, the value is the parent domain ID
			// Find the top most parent domain
			domainID = keysArray[i];
			Object theParentDomainID = childDomains.get(domainID);
			// Stops at the first ancestor that is not itself waiting in childDomains, meaning it
			// got its own data type or has no parent reference. With A→B, B→C and C typed, both A
			// and B resolve to C. A parent reference that was never parsed ends the walk at that
			// ID, and then nothing is copied.
			while (null != childDomains.get(theParentDomainID))
			{
				theParentDomainID = childDomains.get(theParentDomainID);
			}			
			childDomain = (Domain)domains.get(domainID);
			if (null != childDomain)
			{
				Domain parentDomain = (Domain)domains.get(theParentDomainID);
				if (null != parentDomain)
				{
					// Copies size, precision and scale as the parent holds them, including values
					// the parent never set.
					childDomain.setLogicalDatatype(parentDomain.getLogicalDatatype());
					childDomain.setDataTypeParameter("size", parentDomain.getDataTypeParameter("size"));
					childDomain.setDataTypeParameter("precision", parentDomain.getDataTypeParameter("precision"));
					childDomain.setDataTypeParameter("scale", parentDomain.getDataTypeParameter("scale"));
				}
			}
		}		
	}	

	private boolean parseDataType(DesignObject designObject, String rawDataType)
	{
		// Only Domain, Attribute and Column take a data type. Anything else returns false without
		// parsing.
		if (!(designObject instanceof Domain) && !(designObject instanceof Attribute) && !(designObject instanceof Column))
		{
			return false;
		}
		
		String maximumLength = "0";
		String precision = "0";
		String scale = "0";
		String datatypeName = rawDataType.trim();
		int openBracket = rawDataType.indexOf('(');
		if (openBracket > -1)
		{
			datatypeName = rawDataType.substring(0, openBracket).trim();
			// Assumes the closing bracket is the last character. "VARCHAR(20)" gives name VARCHAR
			// and maximumLength "20". "NUMBER(10,2)" gives precision "10" and scale "2", with
			// maximumLength left at "0".
			String parameters = rawDataType.substring(openBracket + 1, (rawDataType.trim().length() - 1)).trim();
			int comma = parameters.indexOf(',');
			if (comma > -1)
			{
				precision = parameters.substring(0, comma).trim();
				scale = parameters.substring(comma + 1).trim();
			}
			else 
			{
				maximumLength = parameters;
			}
		}
	
		// The raw name goes through the standard-name mapping and then the logical-type mapping
		// before the lookup. A name that maps to no logical type is only logged.
		String usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(datatypeName);
		datatypeName = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(usedDatatypeName);
		// Datatype set for the target designObject and parameters 
		LogicalDatatype logDatatype = design.getLogicalDatatypeSet().getLogTypeByName(datatypeName);
		if (null != logDatatype)
		{
			String[] logicalDatatypepar = logDatatype.getRequiredParameters();
			if (designObject instanceof Domain)
			{
				Domain theDomain = (Domain)designObject;
				theDomain.setLogicalDatatype(logDatatype);
				for (int i = 0; i < logicalDatatypepar.length; i++)
				{
					if ("size".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{
							theDomain.setDataTypeParameter("size", maximumLength);
						}
					}
					else if ("precision".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						// A single bracketed value is used as precision when the type needs one.
						// "NUMBER(10)" gives precision 10 and scale "0". The value "0" counts as
						// not given.
						if (!"0".equalsIgnoreCase(maximumLength))
						{
							theDomain.setDataTypeParameter("precision", maximumLength);
						}
						else 
						{
							theDomain.setDataTypeParameter("precision", precision);
						}
					}
					else if ("scale".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						theDomain.setDataTypeParameter("scale", scale);
					}		
				}
			}
			else if (designObject instanceof Attribute)
			{
				Attribute theAttribute = (Attribute)designObject;
				theAttribute.setUse((short)1);
				theAttribute.setLogicalDatatype(logDatatype);
				for (int i = 0; i < logicalDatatypepar.length; i++)
				{
					if ("size".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{
							theAttribute.setDataTypeParameter("size", maximumLength);
						}
					}
					else if ("precision".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{
							theAttribute.setDataTypeParameter("precision", maximumLength);
						}
						else 
						{
							theAttribute.setDataTypeParameter("precision", precision);
						}
					}
					else if ("scale".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						theAttribute.setDataTypeParameter("scale", scale);
					}		
				}
			}				
			else if (designObject instanceof Column)
			{
				Column theColumn = (Column)designObject;
				theColumn.setUse((short)1);
				theColumn.setLogicalDatatype(logDatatype);
				for (int i = 0; i < logicalDatatypepar.length; i++)
				{
					if ("size".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{	
							theColumn.setDataTypeParameter("size", maximumLength);
						}
					}
					else if ("precision".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{							
							theColumn.setDataTypeParameter("precision", maximumLength);
						}
						else 
						{
							theColumn.setDataTypeParameter("precision", precision);
						}
					}
					else if ("scale".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						theColumn.setDataTypeParameter("scale", scale);
					}		
				}		
			}
			// True only when a logical type was found. parseDomain relies on this to decide
			// whether a domain inherits from its parent.
			return true;
		}
		else
		{
			LOGGER.warn("Unable to find Logical DataType for: " + usedDatatypeName);
		}

		return false;
	}

    /**
     * Parses a physical data type for columns and domains.
     * 
     * @param object
     *            The column or domain being processed.
     * @param dataType
     *            The DataType String that is being processed.
     * 
     * @return If a matching logical datatype was found and applied.
     */
    private boolean parsePhysicalDataType(DesignObject object, String dataType)
    {
        // Objects other than Domain and Column are ignored and return false without a warning.
        if (object instanceof Domain || object instanceof Column)
        {
            // "0" marks a parameter that was not present in the text, and the checks below compare
            // against it.
            String typeName = dataType.trim();
            String size = "0";
            String precision = "0";
            String scale = "0";

            // Assumes format like name(precision,scale) or just name(size)
            int parenIndex = dataType.indexOf('(');

            if (parenIndex > -1)
            {
                typeName = dataType.substring(0, parenIndex).trim();
                // The last character of the trimmed text is dropped as the closing parenthesis, so
                // "NUMBER(10,2)" gives type "NUMBER" with arguments "10,2", and "VARCHAR2(30)"
                // gives type "VARCHAR2" with arguments "30".
                String args = dataType.substring(parenIndex + 1, dataType.trim().length() - 1).trim();
                int commaIndex = args.indexOf(',');

                // Two arguments are read as precision and scale, so "10,2" gives precision "10"
                // and scale "2". A single argument is kept whole as size, even when it is a
                // precision.
                if (commaIndex > -1)
                {
                    precision = args.substring(0, commaIndex).trim();
                    scale = args.substring(commaIndex + 1).trim();
                }
                else
                {
                    size = args;
                }
            }

            // The type name is first normalised to a standard datatype name and then mapped to a
            // logical type name. The ERwin-specific mapping is tried only when that lookup finds
            // nothing.
            String nameLogicalDatatype = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(StandardDatatypeNames.getUsedDatatypeName(typeName));
            LogicalDatatype logTypeByName = design.getLogicalDatatypeSet().getLogTypeByName(nameLogicalDatatype);
            if (logTypeByName == null)
            {
                String erWinMappedName = MappingDatatypeNameLogicalDataType.getERWinMappedName(typeName);
                if (erWinMappedName != null)
                {
                    logTypeByName = design.getLogicalDatatypeSet().getLogTypeByName(erWinMappedName);
                }
            }
            if (logTypeByName != null)
            {
                String[] requiredParameters = logTypeByName.getRequiredParameters();
                if (object instanceof Domain)
                {
                    Domain domain = (Domain)object;
                    domain.setLogicalDatatype(logTypeByName);
                    // parse the Required parameters (Sizes, scale and precision
                    // only)
                    for (int i = 0; i < requiredParameters.length; i++)
                    {
                        // Only the parameters the matched logical type requires are set. Parsed
                        // values the type does not ask for are dropped, and a size of "0" (absent)
                        // is never written.
                        if ("size".equalsIgnoreCase(requiredParameters[i]))
                        {
                            if (!"0".equalsIgnoreCase(size))
                            {
                                domain.setDataTypeParameter("size", size);
                            }
                        }
                        else if ("precision".equalsIgnoreCase(requiredParameters[i]))
                        {
                            // A single-argument type such as "NUMBER(10)" leaves its value in
                            // size, so size takes priority for precision. Precision itself is used
                            // only when two arguments were given; otherwise it stays at its
                            // default "0".
                            if (!"0".equalsIgnoreCase(size))
                            {
                                domain.setDataTypeParameter("precision", size);
                            }
                            else
                            {
                                domain.setDataTypeParameter("precision", precision);
                            }
                        }
                        else if ("scale".equalsIgnoreCase(requiredParameters[i]))
                        {
                            // Scale is written even when it is the default "0", unlike size.
                            domain.setDataTypeParameter("scale", scale);
                        }
                    }
                }
                else if (object instanceof Column)
                {
                    Column column = (Column)object;
                    // The use value 1 is set only when a logical type matched, just before that
                    // type is applied.
                    column.setUse((short)1);
                    column.setLogicalDatatype(logTypeByName);
                    for (int i = 0; i < requiredParameters.length; i++)
                    {
                        if ("size".equalsIgnoreCase(requiredParameters[i]))
                        {
                            if (!"0".equalsIgnoreCase(size))
                            {
                                column.setDataTypeParameter("size", size);
                            }
                        }
                        else if ("precision".equalsIgnoreCase(requiredParameters[i]))
                        {
                            if (!"0".equalsIgnoreCase(size))
                            {
                                column.setDataTypeParameter("precision", size);
                            }
                            else
                            {
                                column.setDataTypeParameter("precision", precision);
                            }
                        }
                        else if ("scale".equalsIgnoreCase(requiredParameters[i]))
                        {
                            column.setDataTypeParameter("scale", scale);
                        }
                    }
                }
                 // True is returned only when a logical datatype was found and applied, even if no
                 // parameter was set.
                 return true;
               
            }
            else
            {
                // Reached when neither the standard mapping nor the ERwin mapping resolves the
                // type name. The object keeps whatever datatype it had before.
                LOGGER.warn("Unable to parse Physical DataType: " + dataType);
            }
        }
        return false;
    }

    /**
     * Initializes the temporary collection of Oracle Tablespaces when the Oracle Tablespace section
     * is first encountered.
     * 
     * @param uri
     *            The Namespace URI of the element, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being performed.
     * @param localName
     *            The local name of the element, or the empty string if Namespace processing is not
     *            being performed.
     * @param qName
     *            The qualified name of the element, or the empty string if qualified names are not
     *            available.
     * @param attributes
     *            The object that holds the parsed attributes.
     * 
     * @throws SAXException
     *             Thrown when an error occurs during parsing.
     */
    private void startOracleTablespaces(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Each group section replaces the collection, so tablespaces stored from an earlier group
        // section are no longer held here. Progress advances once per group section.
        if (qName.equalsIgnoreCase("Oracle_Tablespace_Groups"))
        {
            monitorProgress(Messages.getString("ERSAXParserv7x.ImportOracleTablespaces"), PROGRESS_INCREMENT);
            tablespaces = new TreeMap();
        }
        else if (qName.equalsIgnoreCase("Oracle_Tablespace"))
        {
            // The ERwin id is kept separately because it becomes both the key in the tablespace
            // collection and the base of the derived object id.
            tempOracleTablespaceID = attributes.getValue("id");
            tempOracleTablespace = new TempOracleTablespace(tempOracleTablespaceID, attributes.getValue("name"));
        }
    }

    /**
     * Stores the parsed properties of the current Oracle Tablespace and creates a new Oracle
     * Tablespace once its element ends.
     * 
     * @param uri
     *            The Namespace URI of the element, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being performed.
     * @param localName
     *            The local name of the element, or the empty string if Namespace processing is not
     *            being performed.
     * @param qName
     *            The qualified name of the element, or the empty string if qualified names are not
     *            available.
     * 
     * @throws SAXException
     *             Thrown when an error occurs during parsing.
     */
    private void endOracleTablespaces(String uri, String localName, String qName) throws SAXException
    {
        // The tablespace is built at the end element, after all its property children have been
        // stored. Without an Oracle storage design, the properties are still collected but nothing
        // is created.
        if (qName.equalsIgnoreCase("Oracle_Tablespace"))
        {
            if (oracleStorage != null)
            {
                parseOracleTablespace();
            }
        }
        else if (stack.search("Oracle_TablespaceProps") != -1)
        {
            // Property elements are read only while an Oracle_TablespaceProps element is on the
            // stack, so elements with the same names elsewhere are ignored. Each setter writes to
            // the tablespace created by the latest Oracle_Tablespace start element.
            if (qName.equalsIgnoreCase("Definition"))
            {
                tempOracleTablespace.setDefinition(getText());
            }
            else if (qName.equalsIgnoreCase("Can_Flashback"))
            {
                tempOracleTablespace.setCanFlashback(getText());
            }
            else if (qName.equalsIgnoreCase("Compress_Type"))
            {
                tempOracleTablespace.setCompressType(getText());
            }
            else if (qName.equalsIgnoreCase("Data_Block_Size"))
            {
                tempOracleTablespace.setDataBlockSize(getText());
            }
            else if (qName.equalsIgnoreCase("Extent_Management_Type"))
            {
                tempOracleTablespace.setExtentManagementType(getText());
            }
            else if (qName.equalsIgnoreCase("Extent_Size"))
            {
                tempOracleTablespace.setExtentSize(getText());
            }
            else if (qName.equalsIgnoreCase("Force_Logging"))
            {
                tempOracleTablespace.setForceLogging(getText());
            }
            else if (qName.equalsIgnoreCase("Is_Read_Only"))
            {
                tempOracleTablespace.setIsReadOnly(getText());
            }
            else if (qName.equalsIgnoreCase("Local_Extent_Management_Type"))
            {
                tempOracleTablespace.setLocalExtentManagementType(getText());
            }
            else if (qName.equalsIgnoreCase("Minimum_Extent"))
            {
                tempOracleTablespace.setMinimumExtent(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Initial_Extent_Size"))
            {
                tempOracleTablespace.setInitialExtentSize(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Is_Offline"))
            {
                tempOracleTablespace.setIsOffline(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Max_Extent_Type"))
            {
                tempOracleTablespace.setMaxExtentType(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Max_Extents"))
            {
                tempOracleTablespace.setMaxExtents(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Min_Extents"))
            {
                tempOracleTablespace.setMinExtents(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Next_Extent_Size"))
            {
                tempOracleTablespace.setNextExtentSize(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_No_Logging"))
            {
                tempOracleTablespace.setNoLogging(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Percent_Increase"))
            {
                tempOracleTablespace.setPercentIncrease(getText());
            }
            else if (qName.equalsIgnoreCase("Retention_Guarantee"))
            {
                tempOracleTablespace.setRetentionGuarantee(getText());
            }
            else if (qName.equalsIgnoreCase("Segment_Management_Type"))
            {
                tempOracleTablespace.setSegmentManagementType(getText());
            }
            else if (qName.equalsIgnoreCase("Storage_File_Type"))
            {
                tempOracleTablespace.setStorageFileType(getText());
            }
            else if (qName.equalsIgnoreCase("Tablespace_System_Type"))
            {
                tempOracleTablespace.setSystemType(getText());
            }
            else if (qName.equalsIgnoreCase("Tablespace_Type"))
            {
                tempOracleTablespace.setType(getText());
            }
        }
    }

    /**
     * Uses the parsed information to construct an Oracle Tablespace.
     */
    private void parseOracleTablespace()
    {
        // The object id is the "TSP-" prefix combined with the ERwin id. If the storage design
        // returns null, the tablespace is skipped and is not stored.
        TableSpaceOracle tableSpace = oracleStorage.getTableSpaceSet().createTableSpace(deriveObjectID(ID_PREFIX_TABLESPACE, tempOracleTablespaceID));
        if (tableSpace != null)
        {
            tableSpace.setName(tempOracleTablespace.getName());

            // An empty definition is not copied into the comment.
            if (!"".equals(tempOracleTablespace.getDefinition()))
            {
                tableSpace.setComment(tempOracleTablespace.getDefinition());
            }

            // Only the type codes "2", "1" and "0" set the contents. Any other value, including
            // null, leaves the contents unset.
            if ("2".equalsIgnoreCase(tempOracleTablespace.getType()))
            {
                tableSpace.setContents("PERMANENT");
            }
            else if ("1".equalsIgnoreCase(tempOracleTablespace.getType()))
            {
                tableSpace.setContents("TEMPORARY");
            }
            else if ("0".equalsIgnoreCase(tempOracleTablespace.getType()))
            {
                tableSpace.setContents("UNDO");
            }

            // Status and logging are always set. A missing flag yields "ONLINE" and "LOGGING".
            if (tempOracleTablespace.isOffline())
            {
                tableSpace.setStatus("OFFLINE");
            }
            else
            {
                tableSpace.setStatus("ONLINE");
            }

            if (tempOracleTablespace.noLogging())
            {
                tableSpace.setLogging("NOLOGGING");
            }
            else
            {
                tableSpace.setLogging("LOGGING");
            }

            // Extent size is copied only for the UNIFORM subtype. Unlisted codes leave the subtype
            // unset.
            if ("920".equalsIgnoreCase(tempOracleTablespace.getLocalExtentManagementType()))
            {
                tableSpace.setEMLocalSubtype("AUTOALLOCATE");
            }
            else if ("921".equalsIgnoreCase(tempOracleTablespace.getLocalExtentManagementType()))
            {
                tableSpace.setEMLocalSubtype("UNIFORM");
                tableSpace.setEMUniformSize(tempOracleTablespace.getExtentSize());
            }
            else if ("903".equalsIgnoreCase(tempOracleTablespace.getLocalExtentManagementType()))
            {
                tableSpace.setEMLocalSubtype("DEFAULT");
            }

            // Unlisted codes leave the extent management unset.
            if ("922".equalsIgnoreCase(tempOracleTablespace.getExtentManagementType()))
            {
                tableSpace.setExtentManagement("DICTIONARY");
            }
            else if ("923".equalsIgnoreCase(tempOracleTablespace.getExtentManagementType()))
            {
                tableSpace.setExtentManagement("LOCAL");
            }

            tableSpace.setMinExtLen(tempOracleTablespace.getMinimumExtent());
            tableSpace.setDSInitialExtent(tempOracleTablespace.getInitialExtentSize());
            tableSpace.setDSNextExtent(tempOracleTablespace.getNextExtentSize());
            tableSpace.setDSMinExtents(tempOracleTablespace.getMinExtents());
            tableSpace.setDSPctIncrease(tempOracleTablespace.getPercentIncrease());

            // Max extent type "0" stores "0" and type "1" copies the parsed count. Any other type
            // leaves the max extents unset.
            if ("0".equalsIgnoreCase(tempOracleTablespace.getMaxExtentType()))
            {
                tableSpace.setDSMaxExtents("0");
            }
            else if ("1".equalsIgnoreCase(tempOracleTablespace.getMaxExtentType()))
            {
                tableSpace.setDSMaxExtents(String.valueOf(tempOracleTablespace.getMaxExtents()));
            }

            // Block size, force logging and segment management are set only for v10g and v9i
            // tablespaces. File type and flashback are set only for v10g. Other tablespace classes
            // receive none of these values.
            if (tableSpace instanceof TableSpaceOraclev10g)
            {
                ((TableSpaceOraclev10g)tableSpace).setBlockSize(tempOracleTablespace.getDataBlockSize());

                if (tempOracleTablespace.forceLogging())
                {
                    ((TableSpaceOraclev10g)tableSpace).setForceLogging("YES");
                }
                else
                {
                    ((TableSpaceOraclev10g)tableSpace).setForceLogging("NO");
                }

                if ("926".equalsIgnoreCase(tempOracleTablespace.getSegmentManagementType()))
                {
                    ((TableSpaceOraclev10g)tableSpace).setSegmentManagement("AUTO");
                }
                else if ("927".equalsIgnoreCase(tempOracleTablespace.getSegmentManagementType()))
                {
                    ((TableSpaceOraclev10g)tableSpace).setSegmentManagement("MANUAL");
                }

                if ("0".equalsIgnoreCase(tempOracleTablespace.getStorageFileType()))
                {
                    ((TableSpaceOraclev10g)tableSpace).setFileType("BIGFILE");
                }
                else if ("1".equalsIgnoreCase(tempOracleTablespace.getStorageFileType()))
                {
                    ((TableSpaceOraclev10g)tableSpace).setFileType("SMALLFILE");
                }

                if (tempOracleTablespace.canFlashback())
                {
                    ((TableSpaceOraclev10g)tableSpace).setFlashBack("ON");
                }
                else
                {
                    ((TableSpaceOraclev10g)tableSpace).setFlashBack("OFF");
                }
            }
            else if (tableSpace instanceof TableSpaceOraclev9i)
            {
                ((TableSpaceOraclev9i)tableSpace).setBlockSize(tempOracleTablespace.getDataBlockSize());

                if (tempOracleTablespace.forceLogging())
                {
                    ((TableSpaceOraclev9i)tableSpace).setForceLogging("YES");
                }
                else
                {
                    ((TableSpaceOraclev9i)tableSpace).setForceLogging("NO");
                }

                if ("926".equalsIgnoreCase(tempOracleTablespace.getSegmentManagementType()))
                {
                    ((TableSpaceOraclev9i)tableSpace).setSegmentManagement("AUTO");
                }
                else if ("927".equalsIgnoreCase(tempOracleTablespace.getSegmentManagementType()))
                {
                    ((TableSpaceOraclev9i)tableSpace).setSegmentManagement("MANUAL");
                }
            }

            // Entries are keyed and sorted by ERwin id. A repeated id replaces the earlier entry.
            tablespaces.put(tempOracleTablespaceID, tableSpace);
        }
    }

    /**
     * Takes a string representation and converts it based upon any units it may have.
     * 
     * @param text
     *            The string that should be converted.
     * 
     * @return The converted size in bytes.
     */
    private int calculateSize(String text)
    {
        int size = 0;

        try
        {
            // The text must not be null, since only NumberFormatException is caught.
            int length = text.length();
            // Text of one character has no room for a unit, so it is parsed as a plain number: "5"
            // gives 5, and "K" gives 0.
            if (length > 1)
            {
                String unit = text.substring(length - 1);
                // The text before the last character is parsed before the unit is checked. For
                // example, "10K" gives 10 * 1024 = 10240. For "100" it parses "10" first, then the
                // unit branch below re-parses the whole text to get 100.
                int number = Integer.valueOf(text.substring(0, length - 1));

                if ("K".equalsIgnoreCase(unit))
                {
                    // Size is in Kilobytes
                    size = number * 1024;
                }
                else if ("M".equalsIgnoreCase(unit))
                {
                    // Size is in Megabytes
                    size = number * 1024 * 1024;
                }
                else if ("G".equalsIgnoreCase(unit))
                {
                    // Size is in Gigabytes
                    size = number * 1024 * 1024 * 1024;
                }
                else if ("T".equalsIgnoreCase(unit))
                {
                    // Size is in Terabytes
                    size = number * 1024 * 1024 * 1024 * 1024;
                }
                else
                {
                    // Size is defined solely by the number
                    size = Integer.valueOf(text);
                }
            }
            else
            {
                size = Integer.valueOf(text);
            }
        }
        catch (NumberFormatException e)
        {
            // Unparsable text leaves the size at 0.
        }

        // The result is 0 for any text that could not be parsed.
        return size;
    }

    /**
     * Initializes the temporary collection of Subject Areas when the Subject Areas section is first
     * encountered.
     * 
     * @param uri
     *            The Namespace URI of the element, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being performed.
     * @param localName
     *            The local name of the element, or the empty string if Namespace processing is not
     *            being performed.
     * @param qName
     *            The qualified name of the element, or the empty string if qualified names are not
     *            available.
     * @param attributes
     *            The object that holds the parsed attributes.
     * 
     * @throws SAXException
     *             Thrown when an error occurs during parsing.
     */
    private void startSubjectAreas(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Each group section starts a new list and resets both main flags to true.
        if (qName.equalsIgnoreCase("Subject_Area_Groups"))
        {
            monitorProgress(Messages.getString("ERSAXParserv7x.ImportSubjectAreas"), PROGRESS_INCREMENT);
            subjectAreas = new ArrayList();
            isMainLogical = true;
            isMainRelational = true;
        }
        else if (qName.equalsIgnoreCase("Subject_Area"))
        {
            // Each start element replaces the current subject area, stored display or drawing
            // object. Only the most recent one of each kind is held at a time.
            tempSubjectAreaID = attributes.getValue("id");
            tempSubjectArea = new TempSubjectArea(tempSubjectAreaID, attributes.getValue("name"));
        }
        else if (qName.equalsIgnoreCase("Stored_Display"))
        {
            tempStoredDisplayID = attributes.getValue("id");
            tempStoredDisplay = new TempStoredDisplay(tempStoredDisplayID, attributes.getValue("name"));
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_Entity"))
        {
            // The drawing object kinds share one temporary class and are told apart only by the
            // type string. A Transform_Scratch_Object is recorded with type "Scratch".
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Entity");
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_Relationship"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Relationship");
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_View"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("View");
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_Rectangle"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Rectangle");
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_Ellipse"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Ellipse");
        }
        else if (qName.equalsIgnoreCase("Transform_Scratch_Object"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Scratch");
        }
    }

    /**
     * End XML Element and store data for later parsings for <code>Subject Area</code>,
     * <code>Stored Display</code>, and <code>Drawing Object</code>
     *
     * @param uri
     * @param localName
     * @param qName
     * @throws SAXException
     */
    private void endSubjectAreas(String uri, String localName, String qName) throws SAXException {
        // Called on every closing tag. Each recognised tag adds the current temporary object to
        // its parent, so the parent receives it once per occurrence of the element.
        if (qName.equalsIgnoreCase("Subject_Area"))
            //add Subject Area to temporary list
            subjectAreas.add(tempSubjectArea);
        else if (qName.equalsIgnoreCase("Is_Main_Subject_Area"))
            tempSubjectArea.setIsMain(getText());
        else if (qName.equalsIgnoreCase("Stored_Display"))
            //add Stored Display to parent Subject Area
            tempSubjectArea.addStoredDisplay(tempStoredDisplay);
        else if (qName.equalsIgnoreCase("Drawing_Object_Entity"))
            //add Entity Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Drawing_Object_Relationship"))
            //add Relationship Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Drawing_Object_View"))
            //add View Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Drawing_Object_Rectangle"))
            //add Rectangle Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Drawing_Object_Ellipse"))
            //add Ellipse Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Transform_Scratch_Object"))
            //add Transform Scratch Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (stack.search("Drawing_Object_EntityProps") != -1 ||
            stack.search("Drawing_Object_RelationshipProps") != -1 ||
            stack.search("Drawing_Object_ViewProps") != -1 ||
            stack.search("Drawing_Object_RectangleProps") != -1 ||
            stack.search("Drawing_Object_EllipseProps") != -1 ||
            stack.search("Transform_Scratch_ObjectProps") != -1) {
            // Property tags are read only while a drawing-object property element is still open on
            // the stack. Repeated Relationship_Coordinates elements are kept in document order as
            // the connector path.
            if (qName.equalsIgnoreCase("Model_Object_Ref") ||
                qName.equalsIgnoreCase("Scratch_Model_Object_Ref"))
                tempDrawingObject.setModelObjectRef(getText());
            else if (qName.equalsIgnoreCase("Location_Rectangle"))
                tempDrawingObject.setLocationRectangle(getText());
            else if (qName.equalsIgnoreCase("Anchor_Point"))
                tempDrawingObject.setAnchorPoint(getText());
            else if (qName.equalsIgnoreCase("Fixed_Size_Point"))
                tempDrawingObject.setFixedSizePoint(getText());
            else if (qName.equalsIgnoreCase("Text"))
                tempDrawingObject.setText(getText());
            else if (qName.equalsIgnoreCase("Font_Ref"))
                tempDrawingObject.setFontRef(getText());
            else if (qName.equalsIgnoreCase("Font_Color"))
                tempDrawingObject.setFontColor(getText());
            else if (qName.equalsIgnoreCase("Fill_Color"))
                tempDrawingObject.setFillColor(getText());
            else if (qName.equalsIgnoreCase("Outline_Color"))
                tempDrawingObject.setOutlineColor(getText());
            else if (qName.equalsIgnoreCase("Outline_Style"))
                tempDrawingObject.setOutlineStyle(getText());
            else if (qName.equalsIgnoreCase("Relationship_Coordinates"))
                tempDrawingObject.addPathCoordinate(getText());
        }
    }

    /**
     * Parse Subject Area to create New Subordinate View or for Main Subject Area
     * parse <code>Stored Display</code>'s for <code>Logical</code> and
     * <code>Relational</code> Design Part View's
     *
     * @param subjectArea
     */
    private void parseSubjectArea(TempSubjectArea subjectArea) {
        DesignPartView mainViewv1 = null;
        DesignPartView mainViewv2 = null;
        for (Iterator iter = subjectArea.getTempStoredDisplays().iterator(); iter.hasNext(); ) {
            TempStoredDisplay storedDisplay = (TempStoredDisplay) iter.next();

            if (subjectArea.isMain()) {
                if (createLogical) {
                    // isMainLogical is an instance field, so only the first stored display of a
                    // main subject area in the whole model fills the main view. Every later one
                    // becomes a subordinate view that starts as a copy of the main view.
                    if (isMainLogical) {
                        this.parseDisplay(storedDisplay, logical.getMainView(), false);
                        mainViewv1 = logical.getMainView();
                        isMainLogical = false;
                    } else {
                        DesignPartView newView = logical.getMainView().addSubordinateView();
                        logical.getMainView().copyToDPV(newView, false);
                        newView.setName(storedDisplay.getName());
                        this.parseDisplay(storedDisplay, newView, false);
                    }
                }
                if (createRelational) {
                    if (isMainRelational) {
                        this.parseDisplay(storedDisplay, relational.getMainView(), false);
                        mainViewv2 = relational.getMainView();
                        isMainRelational = false;
                    } else {
                        DesignPartView newView = relational.getMainView().addSubordinateView();
                        relational.getMainView().copyToDPV(newView, false);
                        newView.setName(storedDisplay.getName());
                        this.parseDisplay(storedDisplay, newView, false);
                    }
                }
            } else {
                if (createLogical) {
                    // The first stored display of a non-main subject area creates a sub view named
                    // after the area. Later displays, including those of another area with the
                    // same name, become subordinate copies of that sub view.
                    DesignPartView newView = logical.getSubViewByName(subjectArea.getName());
                    if (newView == null) {
                        newView = logical.createDesignPartSubView();
                        newView.setName(subjectArea.getName());
                        this.parseDisplay(storedDisplay, newView, true);
                        mainViewv1 = newView;
                    } else {
                        DesignPartView newView1 = newView.addSubordinateView();
                        newView.copyToDPV(newView1, false);
                        newView1.setName(storedDisplay.getName());
                        this.parseDisplay(storedDisplay, newView1, false);
                    }
                }
                if (createRelational) {
                    DesignPartView newView = relational.getSubViewByName(subjectArea.getName());
                    if (newView == null) {
                        newView = relational.createDesignPartSubView();
                        newView.setName(subjectArea.getName());
                        this.parseDisplay(storedDisplay, newView, true);
                        mainViewv2 = newView;
                    } else {
                        DesignPartView newView1 = newView.addSubordinateView();
                        newView.copyToDPV(newView1, false);
                        newView1.setName(storedDisplay.getName());
                        this.parseDisplay(storedDisplay, newView1, false);
                    }
                }
            }
        }

        // Once all displays are parsed, the tab whose part-view id matches the filled main view or
        // new sub view is selected. Nothing is selected if every display went into a subordinate
        // view.
        if (mainViewv1 != null) {
            String partId = mainViewv1.getDPVId();
            // select the view once created
            Component[] c = mainViewv1.getTabbedPane().getComponents();
            for (int i = 0; i < c.length; i++) {
                if (c[i] instanceof DesignPartView &&
                    partId.equals(((DesignPartView) c[i]).getDPVId())) {
                    mainViewv1.getTabbedPane().setSelectedComponent(c[i]);
                    break;
                }
            }
        }
        
        if (mainViewv2 != null) {
            String partId = mainViewv2.getDPVId();
            // select the view once created
            Component[] c = mainViewv2.getTabbedPane().getComponents();
            for (int i = 0; i < c.length; i++) {
                if (c[i] instanceof DesignPartView &&
                    partId.equals(((DesignPartView) c[i]).getDPVId())) {
                    mainViewv2.getTabbedPane().setSelectedComponent(c[i]);
                    break;
                }
            }
        }
    }

    /**
     * Parse Stored Display to create Drawing Objects on <code>Design Part View</code>
     *
     * @param storedDisplay
     * @param view
     * @param isMainView
     */
    private void parseDisplay(TempStoredDisplay storedDisplay, DesignPartView view,
                              boolean isMainView) {
        // Auto-routing is turned off so that objects and connectors keep the coordinates read from
        // ERwin.
        view.setAutoRoute(false);
        view.setBoxInBox(false);
        view.setVisible(true);
        view.getWorkSpace().updateSettings();

        if (view.getDesignPart() instanceof RelationalDesign) {
            // The split relationships are gathered here and appended only after the loop. Adding
            // to storedDisplay's list while its iterator is open would make the next iterator call
            // throw ConcurrentModificationException. Because they are appended before the second
            // loop starts, that loop places them like any other relationship.
            List manyFKs = new ArrayList();

            for (Iterator iter = storedDisplay.getDrawingObjects().iterator(); iter.hasNext(); ) {
                TempDrawingObject tdo = (TempDrawingObject) iter.next();
                String ref = tdo.getModelObjectRef();
                if ("Relationship".equalsIgnoreCase(tdo.getType())) {
                    if (manyToManyTables.contains(ref)) {
                        String fixedId = tdo.getID();
                        // A relationship whose model reference is listed in manyToManyTables is
                        // shown in the relational display as a table with two foreign keys. It
                        // becomes two Relationship drawing objects that share its style and path,
                        // with "+00000000" in the id and model reference replaced by "+00000001"
                        // and "+00000002". The original object is then turned into an Entity for
                        // the table itself.
                        TempDrawingObject t1 = new TempDrawingObject(fixedId.replace("+00000000",
                                                                                     "+00000001"),
                                                                     tdo.getName());
                        t1.copyFrom(tdo);
                        t1.setType("Relationship");
                        t1.setModelObjectRef(ref.replace("+00000000", "+00000001"));
                        setManyToManyPoints(t1);
                        manyFKs.add(t1);
                        TempDrawingObject t2 = new TempDrawingObject(fixedId.replace("+00000000",
                                                                                     "+00000002"),
                                                                     tdo.getName());
                        t2.copyFrom(tdo);
                        t2.setType("Relationship");
                        t2.setModelObjectRef(ref.replace("+00000000", "+00000002"));
                        setManyToManyPoints(t2);
                        manyFKs.add(t2);
                        tdo.setType("Entity");
                        setManyToManyLocation(tdo);
                        String rr1 = t1.getModelObjectRef();
                        Object o1 = relationalObjects.get(rr1);
                        // The new table takes the fill, outline and font of the display's drawing
                        // of the source table of the first split foreign key. If that key is
                        // missing or not an FKIndexAssociation, the table keeps the style copied
                        // from the relationship.
                        if (o1 instanceof FKIndexAssociation) {
                            Object sobj = ((FKIndexAssociation) o1).getSourceObject();
                            if (sobj instanceof Table) {
                                setScratchFontAndColor(storedDisplay, tdo, ((Table) sobj).getObjectID());
                            }
                        }
                    }
                }
            }
            //after list is checked, add items from manyFKs
            for (int i = 0; i < manyFKs.size(); i++) {
                storedDisplay.addDrawingObject((TempDrawingObject) manyFKs.get(i));
            }
        }

        for (Iterator iter = storedDisplay.getDrawingObjects().iterator(); iter.hasNext(); ) {
            TempDrawingObject drawingObject = (TempDrawingObject) iter.next();
            Object designObject = null;
            // A scratch object becomes Entity or Relationship according to the model object its
            // reference resolves to. An unresolved reference, or one that resolves to some other
            // type, keeps the Scratch type and is not drawn.
            if ("Scratch".equalsIgnoreCase(drawingObject.getType())) {
                if (view.getDesignPart() instanceof LogicalDesign) {
                    designObject = logicalObjects.get(drawingObject.getModelObjectRef());
                } else {
                    designObject = relationalObjects.get(drawingObject.getModelObjectRef());
                }
                if (designObject != null) {
                    setScratchLocation(storedDisplay, drawingObject);
                    if ((designObject instanceof Entity) || (designObject instanceof Table)) {
                        drawingObject.setType("Entity");
                    } else if ((designObject instanceof Relation) ||
                               (designObject instanceof FKIndexAssociation)) {
                        drawingObject.setType("Relationship");
                    }
                }
            }
            // This is deliberately not an else-if, so that a scratch object retyped just above is
            // drawn in the same pass.
            if ("Entity".equalsIgnoreCase(drawingObject.getType()) ||
                "View".equalsIgnoreCase(drawingObject.getType())) {
                if (view.getDesignPart() instanceof LogicalDesign) {
                    designObject = logicalObjects.get(drawingObject.getModelObjectRef());
                } else {
                    designObject = relationalObjects.get(drawingObject.getModelObjectRef());
                }
                if (designObject != null) {
                    this.setDrawingObjectFontAndColor((DesignObject) designObject,
                                                      drawingObject.getFillColor(),
                                                      drawingObject.getOutlineColor(),
                                                      drawingObject.getOutlineStyle(),
                                                      drawingObject.getFontRef(),
                                                      drawingObject.getFontColor());
                    ContainerView denver = null;
                    // isMainView is true only for a sub view created just now by parseSubjectArea.
                    // There each object needs a new view synonym, sized from the location
                    // rectangle and given its relation and type-substitution connectors. In every
                    // other case the object already has a view in this part view and is only
                    // moved.
                    if (isMainView) {
                        denver = ((ContainerView) ((DesignObject) designObject).getTopView()).createViewSynonim(view);
                        if (denver != null) {
                            if (denver.getCellView() != null) {
                                denver.getCellView().setNewBounds(drawingObject.getLocationRectangle());
                            } else {
                                denver.setBounds(drawingObject.getLocationRectangle());
                            }
                            if (view.getDesignPart() instanceof LogicalDesign) {
                                if (denver instanceof TVEntity) {
                                    ((TVEntity) denver).addTVRelations();
                                }
                                denver.addTVTypeSubstitutions();
                            } else {
                                if (denver instanceof TVTable) {
                                    ((TVTable) denver).addTVFKRelations();
                                }
                                denver.addTVTypeSubstitutions();
                            }
                            view.synchronizeSynonymWithDisplays(denver);
                        }
                    } else {
                        denver = (ContainerView) ((DesignObject) designObject).getFirstViewForDPV(view);
                        if (denver != null && denver.getCellView() != null) {
                            denver.getCellView().setNewBounds(drawingObject.getLocationRectangle());
                        }
                    }
                }
            } else if ("Relationship".equalsIgnoreCase(drawingObject.getType())) {
                if (view.getDesignPart() instanceof LogicalDesign) {
                    designObject = (Relation) logicalObjects.get(drawingObject.getModelObjectRef());
                } else {
                    designObject = (FKIndexAssociation) relationalObjects.get(drawingObject.getModelObjectRef());
                }
                if (designObject != null) {
                    TVConnector connector = (TVConnector)((DesignObject)designObject).getFirstViewForDPV(view);
                    if (connector != null) {
                        // Any failure while routing one connector is ignored, so the remaining
                        // drawing objects of the display are still placed. Points added before the
                        // failure stay on the edge.
                        try {
                            EdgeView ev = (EdgeView)connector.getCellView();
                            if (ev == null && connector.getEdge() != null) {
                                ev = (EdgeView)connector.getEdge().getCellView();
                            }
                            if (ev != null) {
                                // The ERwin path points are appended to the connector's existing
                                // edge points and then pushed to the edge in the workspace.
                                List coords = getPoints(drawingObject.getPathCoordinates());
                                List points = connector.getEdgePoints();
                                for (Iterator iterP = coords.iterator(); iterP.hasNext();) {
                                    Point point = (Point)iterP.next();
                                    points.add(DiagramConstants.createPoint(point));
                                }
                                view.getWorkSpace().addPoints((DefaultEdge)ev.getCell(), 
                                                              connector.getEdgePoints());
                                ev.update();
                            }
                        } catch (Exception ex) {} // do nothing
                    }
                }
            } else if ("Rectangle".equalsIgnoreCase(drawingObject.getType()) ||
                       "Ellipse".equalsIgnoreCase(drawingObject.getType())) {
                // Every rectangle or ellipse becomes a new note in the design part, holding the
                // drawing object's text.
                Note note = view.getDesignPart().createNote();
                note.setText(drawingObject.getText());
                TopView top = note.getFirstViewForDPV(view);
                if (top == null) {
                    top = view.createTopViewFor(note);
                }
                Rectangle rectangle = drawingObject.getLocationRectangle();
                if (top != null) {
                    if (top.getCellView() != null) {
                        top.getCellView().setNewBounds(rectangle);
                    } else {
                        top.setBounds(rectangle);
                    }
                    setDrawingObjectFontAndColor(note, drawingObject.getFillColor(),
                                                 drawingObject.getOutlineColor(),
                                                 drawingObject.getOutlineStyle(),
                                                 drawingObject.getFontRef(),
                                                 drawingObject.getFontColor());
                    this.setFontAndColor(note, drawingObject.getFillColor(),
                                         drawingObject.getOutlineColor(), drawingObject.getFontRef(),
                                         drawingObject.getFontColor());
                    // A top view without a cell view is not yet on the diagram. It is added with
                    // its bounds only after font and colour are set.
                    if (top.getCellView() == null) {
                        view.add(top,top.getBounds());
                        view.synchronizeSynonymWithDisplays(top);
                    }
                }
            }
        }
    }

    /**
     * Empty colour strings are skipped. A null or non-numeric colour makes parseInt throw
     * NumberFormatException, which is ignored, so that attribute stays as it was. Fonts cannot be
     * resolved until the font map is filled, so before that the object is queued in
     * fontWaitingList.
     */
    private void setDrawingObjectFontAndColor(DesignObject obj, String fillColor,
                                              String outlineColor, String outlineStyle,
                                              String fontRef, String fontColor) {
        // Fill Color
        try {
            if (!"".equals(fillColor)) {
                int icolor = Integer.parseInt(fillColor);
                if (obj instanceof EditableFonts) {
                    obj.setUseDefaultColor(false);
                    obj.setBackgroundColor(reverseRGB(icolor));
                }
            }
        }
        catch (NumberFormatException nfe) {
        }
        // Text Color
        try {
            if (!"".equals(outlineColor)) {
                int icolor = Integer.parseInt(outlineColor);
                // Outline colour becomes the foreground colour only when the outline style is "0".
                // Unlike fill and font colour, it is applied even to objects that are not
                // EditableFonts.
                if ("0".equalsIgnoreCase(outlineStyle)) {
                    obj.setUseDefaultColor(false);
                    obj.setForegroundColor(reverseRGB(icolor));
                }
            }
        }
        catch (NumberFormatException nfe) {
        }

        // Font Color
        try {
            if (!"".equals(fontColor)) {
                int icolor = Integer.parseInt(fontColor);
                if (obj instanceof EditableFonts) {
                    ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).
                        setColor(reverseRGB(icolor));
                }
            }
        }
        catch (NumberFormatException nfe) {
        }

        //Manually set the font object for this layout shape
        if (fonts.isEmpty())
            fontWaitingList.add(new FontWaitingListEntry(obj, fontRef, EditableFonts.FO_TITLE, true));
        else {
            java.awt.Font font = null;
            String fontName = null;
            int fontSize = 10;
            int fontStyle = Font.PLAIN;
            int iFontRef = 0;

            if (!"".equals(fontRef))
                font = (Font) fonts.get(fontRef);
            else if (!"".equals(defaultAttributeFontID))
                font = (Font) fonts.get(defaultAttributeFontID);
            // An explicit font reference takes priority over the default attribute font. An id
            // absent from the map leaves the title font unchanged.
            if (font != null)
                if (obj instanceof EditableFonts)
                    ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).setFont(font);
        }
    }

    /**
     * Reverse the standard RGB order. Java and ERWIN seem to store
     * RGB in reverse order.
     */
    private Color reverseRGB(int val) {
        // ERwin stores red in the low byte. For example, 0x123456 gives red 0x56, green 0x34 and
        // blue 0x12, and 255 gives pure red.
        return new Color(val >> 0 & 0xff, val >> 8 & 0xff, val >> 16 & 0xff);
    }

    /**
     * Used for Subject Areas
     * Parse coordinates of Top corner and bottom
     * corner into a rectangle.
     * Coordinate formate x y x y
     */
    private Rectangle parseCoordinates(String coordinates) {
        // Input is "x1 y1 x2 y2", so "10 20 110 70" gives x=10, y=20, width=100, height=50.
        // Missing or unparsable values count as 0, and an empty string gives an empty rectangle at
        // the origin.
        Rectangle rectangle = new Rectangle();
        if (!"".equals(coordinates)) {
            StringTokenizer tokens = new StringTokenizer(coordinates, " ");
            int intTok[] = new int[4];
            int i = 0;
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                try {
                    intTok[i] = Integer.parseInt(token);
                }
                catch (NumberFormatException nfe) {
                    LOGGER.error("ERSAXParser.parseCoordinates(): Unable to parse location coordinates", nfe);
                }
                i++;
            }
            rectangle.x = intTok[0];
            rectangle.y = intTok[1];
            rectangle.width = intTok[2] - intTok[0];
            rectangle.height = intTok[3] - intTok[1];
        }
        return rectangle;
    }

    private List getPoints(List coords) {
        // Only entries 1 to size-3 are used. For six entries, indices 1, 2 and 3 become points,
        // and lists of fewer than four entries give no points. A point equal to the one just
        // before it (ignoring case) is dropped, but a repeat further back is kept. An entry that
        // does not parse is skipped.
        List pts = new ArrayList();
        String prevCoord = "";
        // skip the first value and the last two values
        for (int i = 1; i < coords.size() - 2; i++) {
            // skip repeated coordinates
            String strCoord = (String) coords.get(i);
            if (!prevCoord.equalsIgnoreCase(strCoord)) {
                prevCoord = strCoord;
                String xtext = strCoord.substring(0, strCoord.indexOf(' '));
                String ytext = strCoord.substring(strCoord.indexOf(' ') + 1);
                try {
                    int x = java.lang.Integer.parseInt(xtext);
                    int y = java.lang.Integer.parseInt(ytext);
                    pts.add(new Point(x, y));
                }
                catch (NumberFormatException nfe) {
                }
            }
        }
        return pts;
    }

    private Point getPoint(String coords) {
        // Input is "x y" split at the first space, so "15 30" gives (15, 30). An empty string or
        // an unparsable number gives 0 for both values.
        int x = 0;
        int y = 0;
        if (!"".equals(coords)) {
            String xtext = coords.substring(0, coords.indexOf(' '));
            String ytext = coords.substring(coords.indexOf(' ') + 1);
            try {
                x = java.lang.Integer.parseInt(xtext);
                y = java.lang.Integer.parseInt(ytext);
            }
            catch (NumberFormatException nfe) {
            }
        }
        return new Point(x, y);
    }

    /**
     * The first drawing object in the display whose model object has the given object id supplies
     * the style. If none matches, tdo is left unchanged.
     */
    private void setScratchFontAndColor(TempStoredDisplay tdis, TempDrawingObject tdo, String id) {
        for (int i = 0 ; i < tdis.getDrawingObjects().size() ; i++) {
            TempDrawingObject dobj = tdis.getDrawingObject(i);
            DesignObject obj = (DesignObject)relationalObjects.get(dobj.getModelObjectRef());
            if (obj != null && obj.getObjectID().equalsIgnoreCase(id)) {
                tdo.setFillColor(dobj.getFillColor());
                tdo.setFontColor(dobj.getFontColor());
                tdo.setFontRef(dobj.getFontRef());
                tdo.setOutlineColor(dobj.getOutlineColor());
                tdo.setOutlineStyle(dobj.getOutlineStyle());
                return;
            }
        }
    }

    /**
     * This acts only when the rectangle has zero width or height. A matching transform entry comes
     * first: the bounds of the display object named by its design ref are used, and the first hit
     * returns.
     */
    private void setScratchLocation(TempStoredDisplay display,
        TempDrawingObject drawingObject) {
        Rectangle rectangle =
            drawingObject.getLocationRectangle();
        if ((rectangle.getWidth() == 0.0D) ||
            (rectangle.getHeight() == 0.0D)) {
            String modelObjectRef =
                drawingObject.getModelObjectRef();
            Iterator iterator =
                this.transformWaitingList.iterator();
            while (iterator.hasNext()) {
                TransformWaitingListEntry entry =
                    (TransformWaitingListEntry)iterator.next();
                if (entry.getScratchObjectRef().equalsIgnoreCase(modelObjectRef)) {
                    String designObjectRef = entry.getDesignObjectRef();
                    for (int i = 0; i < display.getDrawingObjects().size(); i++) {
                        TempDrawingObject displayObject =
                            display.getDrawingObject(i);
                        if (displayObject.getModelObjectRef().equalsIgnoreCase(designObjectRef)) {
                            rectangle.setBounds(displayObject.getLocationRectangle());
                            return;
                        }
                    }
                }
            }
            // With no anchor point the rectangle is left zero-sized.
            if (!"".equals(drawingObject.getAnchorPoint())) {
                Point anchorPoint =
                    getPoint(drawingObject.getAnchorPoint());
                // The coordinates are boxed from double, and intValue truncates toward zero.
                Double anchorX = anchorPoint.getX();
                Double anchorY = anchorPoint.getY();
                int x = anchorX.intValue();
                int y = anchorY.intValue();
                int width = DO_SCRATCH_ENTITY_WIDTH;
                int height = DO_SCRATCH_ENTITY_HEIGHT;
                // A fixed size replaces the 200 by 200 default in both dimensions.
                if (!"".equals(drawingObject.getFixedSizePoint())) {
                    Point sizePoint =
                        getPoint(drawingObject.getFixedSizePoint());
                    Double sizeX = sizePoint.getX();
                    Double sizeY = sizePoint.getY();
                    width = sizeX.intValue();
                    height = sizeY.intValue();
                }
                // center the object on its anchor point, clamped to the origin
                rectangle.setBounds(x - width / 2 > 0 ? x - width / 2 : 0,
                                               y - height / 2 > 0 ? y - height / 2 : 0, width,
                                               height);
            }
        }
    }

    /**
     * This shrinks an oversized rectangle to at most 200 by 100 while keeping its centre. Only the
     * dimension that exceeds its limit changes. For example, width 300 at x 100 becomes width 200
     * at x 150; integer division rounds an odd excess down, so width 301 moves x by 50.
     */
    private void setManyToManyLocation(TempDrawingObject drawingObject) {
        Rectangle rectangle =
            drawingObject.getLocationRectangle();
        if ((rectangle.getWidth() > DO_MTM_ENTITY_WIDTH) ||
            (rectangle.getHeight() > DO_MTM_ENTITY_HEIGHT)) {
            Double rectX = rectangle.getX();
            Double rectWidth = rectangle.getWidth();
            int x = rectX.intValue();
            int width = rectWidth.intValue();
            if (width > DO_MTM_ENTITY_WIDTH) {
                x +=
                        (width - DO_MTM_ENTITY_WIDTH) / 2;
                width = DO_MTM_ENTITY_WIDTH;
            }
            Double rectY = rectangle.getY();
            Double rectHeight = rectangle.getHeight();
            int y = rectY.intValue();
            int height = rectHeight.intValue();
            if (height > DO_MTM_ENTITY_HEIGHT) {
                y +=
                        (height - DO_MTM_ENTITY_HEIGHT) / 2;
                height = DO_MTM_ENTITY_HEIGHT;
            }
            rectangle.setBounds(x, y, width, height);
        }
    }

    private void setManyToManyPoints(TempDrawingObject drawingObject) {
        drawingObject.initPathCoordinates();
    }

    private void startRelationships(String uri,
        String localName, String qName, Attributes attributes)
        throws SAXException {
        if (qName.equalsIgnoreCase("Relationship_Groups")) {
            monitorProgress(Messages.getString("ERSAXParserv7x.ImportRelationships"),
                                 PROGRESS_INCREMENT);
            // The lists are reset at each group start, so parseInheritanceRelations sees only this
            // group's inheritance objects.
            this.inheritanceObjects = new ArrayList();
            this.replacedAttributes = new ArrayList();
            this.manyToManyTables = new ArrayList();
        } else if (qName.equalsIgnoreCase("Relationship")) {
            // Each Relationship start replaces the current id and holder. The child element ends
            // below fill that holder, and parseRelationship reads it at the matching end tag.
            this.tempRelationshipID = attributes.getValue("id");
            this.tempRelationship =
                    new TempRelationship(this.tempRelationshipID,
                                            attributes.getValue("name"));
        }
    }

    private void endRelationships(String uri, String localName,
        String qName) throws SAXException {
        if (qName.equalsIgnoreCase("Relationship_Groups")) {
            // This runs at the close of the group, after every relationship in it has stored its
            // relation or association in the object maps. Mappings are built only when both
            // designs are being created.
            if ((this.createLogical) && (this.createRelational)) {
                createMappings(this.design, this.logicalObjects,
                                  this.relationalObjects);
            }
            parseInheritanceRelations();
        } else if (qName.equalsIgnoreCase("Relationship")) {
            parseRelationship();
        } else if (qName.equalsIgnoreCase("Physical_Name")) {
            this.tempRelationship.setPhysicalName(getText());
        } else if (qName.equalsIgnoreCase("Type")) {
            this.tempRelationship.setType(getText());
        } else if (qName.equalsIgnoreCase("Parent_Entity_Ref")) {
            this.tempRelationship.setParentEntityRef(getText());
        } else if (qName.equalsIgnoreCase("Child_Entity_Ref")) {
            this.tempRelationship.setChildEntityRef(getText());
        } else if (qName.equalsIgnoreCase("Parent_To_Child_Verb_Phrase")) {
            this.tempRelationship.setParentToChildVerbPhrase(getText());
        } else if (qName.equalsIgnoreCase("Child_To_Parent_Verb_Phrase")) {
            this.tempRelationship.setChildToParentVerbPhrase(getText());
        } else if (qName.equalsIgnoreCase("Hide_In_Logical")) {
            this.tempRelationship.setHideInLogical(getText());
        } else if (qName.equalsIgnoreCase("Hide_In_Physical")) {
            this.tempRelationship.setHideInPhysical(getText());
        } else if (qName.equalsIgnoreCase("Cardinality")) {
            this.tempRelationship.setCardinality(getText());
        } else if ((qName.equalsIgnoreCase("Comment")) ||
                     (qName.equalsIgnoreCase("Note"))) {
            this.tempRelationship.setComment(getText());
        } else if (qName.equalsIgnoreCase("Null_Option_Type")) {
            this.tempRelationship.setNullOptionType(getText());
        } else if (qName.equalsIgnoreCase("Parent_Delete_Rule")) {
            this.tempRelationship.setParentDeleteRule(getText());
        } else if (qName.equalsIgnoreCase("Key_Group_Ref")) {
            this.tempRelationship.setRefKey(getText());
        }
    }

    private void parseRelationship() {
        String type =
            this.tempRelationship.getType();
        // Type "9" relationships become neither relations nor foreign keys. They are collected and
        // handled at the end of the group by parseInheritanceRelations.
        if ("9".equalsIgnoreCase(type)) {
            ERSAXParserv7x.IHObject inheritanceObject =
                new ERSAXParserv7x.IHObject(this.tempRelationshipID,
                                             this.tempRelationship.getName(),
                                             this.tempRelationship.getParentEntityRef(),
                                             this.tempRelationship.getChildEntityRef());
            if (!"".equals(this.tempRelationship.getPhysicalName())) {
                inheritanceObject.setPhysicalName(this.tempRelationship.getPhysicalName());
            }
            if (!"".equals(this.tempRelationship.getParentDeleteRule())) {
                inheritanceObject.setParentDeleteRule(this.tempRelationship.getParentDeleteRule());
            }
            if (!"".equals(this.tempRelationship.getComment())) {
                inheritanceObject.setComment(this.tempRelationship.getComment());
            }
            this.inheritanceObjects.add(inheritanceObject);
        } else {
            // The logical and relational branches run independently. A hide flag hides only when
            // it equals "true" ignoring case; any other text, including empty, leaves the
            // relationship shown.
            if ((this.createLogical) &&
                    (!"true".equalsIgnoreCase(this.tempRelationship.getHideInLogical()))) {
                parseRelation();
            }
            if ((this.createRelational) &&
                    (!"true".equalsIgnoreCase(this.tempRelationship.getHideInPhysical()))) {
                // On the relational side, type "4" becomes a table of its own rather than a
                // foreign key. The logical side still gets a relation for it, with both
                // cardinalities set to 0.
                if ("4".equalsIgnoreCase(type)) {
                    parseRelationalManyToMany();
                } else {
                    parseForeignKey();
                }
            }
        }
    }

    /**
     * Nothing is created, and nothing is stored under the relationship id, unless both ends are
     * already in logicalObjects as entities.
     */
    private void parseRelation() {
        DesignObject parentObject = (DesignObject)this.logicalObjects.get(this.tempRelationship.getParentEntityRef());
        DesignObject childObject = (DesignObject)this.logicalObjects.get(this.tempRelationship.getChildEntityRef());
        if ((parentObject != null) && (childObject != null) &&
                ((parentObject instanceof Entity)) &&
                ((childObject instanceof Entity))) {
            Relation relation =
                this.logical.getRelationSet().createRelation(deriveObjectID(ID_PREFIX_RELATION,
                                                                                         this.tempRelationshipID));
            if (!"".equals(this.tempRelationship.getName())) {
                relation.setName(this.tempRelationship.getName());
            }
            if (!"".equals(this.tempRelationship.getComment())) {
                relation.setComment(this.tempRelationship.getComment());
            }
            Iterator iterator = this.logicalFKElements.iterator();
            while (iterator.hasNext()) {
                FKElement element = (FKElement)iterator.next();
                // Each FK attribute of this relationship is pointed at its parent attribute and
                // marks this relation as its generator. It is then recorded in replacedAttributes.
                if (element.getParentRelationshipID().equalsIgnoreCase(this.tempRelationshipID)) {
                    Attribute attribute =
                        (Attribute)this.logicalObjects.get(element.getID());
                    Attribute parentAttribute =
                        (Attribute)this.logicalObjects.get(element.getParentAttributeID());
                    if ((attribute != null) && (parentAttribute != null)) {
                        attribute.setReferedAttribute(parentAttribute.getObjectID());
                        attribute.setGeneratorID(relation.getObjectID());
                        this.replacedAttributes.add(attribute);
                    }
                }
            }
            // Change notification stays off while source, target and roles are set one by one, so
            // no partly set relation is ever reported.
            relation.setFireCardinalityChange(false);
            relation.setSourceEntity((Entity)parentObject);
            relation.setTargetEntity((Entity)childObject);
            boolean identifying = false;
            boolean optionalSource = true;
            boolean optionalTarget = true;
            int sourceCardinality = 1;
            int targetCardinality = 1;
            // If type or cardinality is empty, this block is skipped: the cardinalities,
            // optionality, identifying flag and verb phrases all keep whatever createRelation gave
            // them.
            if (!"".equals(this.tempRelationship.getType()) &&
                    !"".equals(this.tempRelationship.getCardinality())) {
                if ("7".equals(this.tempRelationship.getType())) {
                    identifying = false;
                    // Source optionality is false only for null option type "101". Target
                    // optionality is false only for cardinality "-2".
                    optionalSource = !"101".equals(this.tempRelationship.getNullOptionType());
                    optionalTarget = !"-2".equals(this.tempRelationship.getCardinality());
                    sourceCardinality = 1;
                    // Cardinality "-1" selects index 1 and any other value selects index 0. Only 0
                    // and 1 ever index CARDINALITY_CHOICES.
                    targetCardinality = "-1".equals(this.tempRelationship.getCardinality()) ? 1 : 0;
                } else if ("2".equals(this.tempRelationship.getType())) {
                    identifying = true;
                    optionalSource = true;
                    optionalTarget = !"-2".equals(this.tempRelationship.getCardinality());
                    sourceCardinality = 1;
                    targetCardinality = "-1".equals(this.tempRelationship.getCardinality()) ? 1 : 0;
                } else if ("4".equals(this.tempRelationship.getType())) {
                    identifying = false;
                    optionalSource = true;
                    optionalTarget = true;
                    sourceCardinality = 0;
                    targetCardinality = 0;
                }
                // A dominant role is set only when both cardinality indexes are 1. Type "4" sets
                // both to 0, so it never gets one.
                if ((sourceCardinality != 0) && (targetCardinality != 0)) {
                    relation.setDominantRole((Entity)parentObject);
                }
                relation.setSourceCardinality(Relation.CARDINALITY_CHOICES[sourceCardinality]);
                relation.setTargetCardinality(Relation.CARDINALITY_CHOICES[targetCardinality]);
                relation.setOptionalSource(optionalSource);
                relation.setOptionalTarget(optionalTarget);
                relation.setIdentifying(identifying);
                relation.setFireCardinalityChange(true);
                // Notification was switched off at the start, so the role settings above fired
                // nothing; setting the target cardinality to its own value after switching it back
                // on fires one change with all roles already in place.
                relation.setTargetCardinality(relation.getTargetCardinality());
                relation.setNameOnSource(this.tempRelationship.getParentToChildVerbPhrase());
                relation.setNameOnTarget(this.tempRelationship.getChildToParentVerbPhrase());
            }
            // The top view may be null; the connection and edge setup happen only when there is
            // one.
            TVRelation topView = (TVRelation)relation.getTopView();
            if (topView != null) {
                topView.addConnection();
                topView.resetEdgeParams();
            }
            // The relation is stored under the relationship id so later lookups by that id find
            // it.
            this.logicalObjects.put(this.tempRelationshipID, relation);
        }
    }

    private void parseRelationalManyToMany() {
        DesignObject parentObject = (DesignObject)this.relationalObjects.get(this.tempRelationship.getParentEntityRef());
        DesignObject childObject = (DesignObject)this.relationalObjects.get(this.tempRelationship.getChildEntityRef());
        if ((parentObject != null) && (childObject != null) &&
                ((parentObject instanceof Table)) &&
                ((childObject instanceof Table))) {
            String name =
                this.tempRelationship.getName();
            // The physical name is preferred. The logical name is used only when the physical name
            // is empty.
            if (!"".equals(this.tempRelationship.getPhysicalName())) {
                name =
                        this.tempRelationship.getPhysicalName();
            }
            Table table =
                this.relational.getTableSet().createTable(deriveObjectID(ID_PREFIX_TABLE,
                                                                                      this.tempRelationshipID));
            table.setName(name);
            this.relationalObjects.put(this.tempRelationshipID, table);
            this.manyToManyTables.add(this.tempRelationshipID);
            if (!"".equals(this.tempRelationship.getComment())) {
                table.setNotes(this.tempRelationship.getComment());
            }
            Index index =
                table.createIndex(deriveObjectID(ID_PREFIX_PK_INDEX,
                                                                   this.tempRelationshipID));
            index.setName(ID_PREFIX_PK_INDEX + name);
            // A side without a PK adds no association and no columns, but the index is still made
            // the PK at the end with whatever columns it holds.
            KeyObject parentPK = ((Table)parentObject).getPK();
            if (parentPK != null) {
                FKIndexAssociation association =
                    table.addFK(parentPK);
                association.setObjectID(deriveObjectID(ID_PREFIX_FK_INDEX_ASSOCIATION,
                                                                         this.tempRelationshipID));
                // Each parent PK column is copied into the new table under the same name, linked
                // to its source through the association, and added to both the FK index and the PK
                // index. Parent columns come first, then child columns.
                for (int i = 0; i < parentPK.getElements().length;
                     i++) {
                    Column pkColumn =
                        (Column)parentPK.getElement(i);
                    Column column =
                        table.createColumn(pkColumn.getName());
                    pkColumn.copy(column);
                    column.addFKAssociation(pkColumn,
                                                     association);
                    association.getLocalFKIndex().add(column);
                    index.add(column);
                }
                // Extra entries are keyed by replacing "+00000000" in the relationship id, so an
                // id ending "+00000000" is stored again ending "+00000001" for the parent
                // association, "+00000002" for the child association and "+00000003" for the
                // index. If the id lacks that text, replace leaves it unchanged and the put
                // overwrites the table entry stored under the plain id.
                this.relationalObjects.put(this.tempRelationshipID.replace("+00000000",
                                                                               "+00000001"),
                                              association);
            }
            KeyObject childPK = ((Table)childObject).getPK();
            if (childPK != null) {
                FKIndexAssociation association =
                    table.addFK(childPK);
                association.setObjectID(deriveObjectID(ID_PREFIX_FK_INDEX_ASSOCIATION2,
                                                                         this.tempRelationshipID));
                for (int i = 0; i < childPK.getElements().length;
                     i++) {
                    Column pkColumn =
                        (Column)childPK.getElement(i);
                    Column column =
                        table.createColumn(pkColumn.getName());
                    pkColumn.copy(column);
                    column.addFKAssociation(pkColumn,
                                                     association);
                    association.getLocalFKIndex().add(column);
                    index.add(column);
                }
                this.relationalObjects.put(this.tempRelationshipID.replace("+00000000",
                                                                               "+00000002"),
                                              association);
            }
            // makePK runs only after both sides have added their columns.
            index.makePK();
            this.relationalObjects.put(this.tempRelationshipID.replace("+00000000",
                                                                           "+00000003"),
                                          index);
        }
    }

    /**
     * Both ends must already be tables, and the referenced key group must be in relationalObjects;
     * otherwise nothing is added.
     */
    private void parseForeignKey() {
        DesignObject parentObject = (DesignObject)this.relationalObjects.get(this.tempRelationship.getParentEntityRef());
        DesignObject childObject = (DesignObject)this.relationalObjects.get(this.tempRelationship.getChildEntityRef());
        if ((parentObject != null) && (childObject != null) &&
                ((parentObject instanceof Table)) &&
                ((childObject instanceof Table))) {
            KeyObject refKey =
                (KeyObject)this.relationalObjects.get(this.tempRelationship.getRefKey());
            if (refKey != null) {
                FKIndexAssociation association =
                    ((Table)childObject).addFK(refKey);
                association.setObjectID(deriveObjectID(ID_PREFIX_FK_INDEX_ASSOCIATION,
                                                                         this.tempRelationshipID));
                // Naming prefers the physical name, then the logical name. If both are empty, no
                // name is set.
                if (!"".equals(this.tempRelationship.getPhysicalName())) {
                    association.setName(this.tempRelationship.getPhysicalName());
                } else if (!"".equals(this.tempRelationship.getName())) {
                    association.setName(this.tempRelationship.getName());
                }
                if (!"".equals(this.tempRelationship.getComment())) {
                    association.setComment(this.tempRelationship.getComment());
                }
                if (!"".equals(this.tempRelationship.getParentDeleteRule())) {
                    // Delete rule codes not listed here leave the rule unset.
                    if ("10005".equalsIgnoreCase(this.tempRelationship.getParentDeleteRule())) {
                        association.setDeleteRule("CASCADE");
                    } else if ("9999".equalsIgnoreCase(this.tempRelationship.getParentDeleteRule())) {
                        association.setDeleteRule("NO ACTION");
                    } else if ("10004".equalsIgnoreCase(this.tempRelationship.getParentDeleteRule())) {
                        association.setDeleteRule("RESTRICT");
                    } else if ("10006".equalsIgnoreCase(this.tempRelationship.getParentDeleteRule())) {
                        association.setDeleteRule("SET NULL");
                    }
                }
                List fkElements =
                    getFKElements(this.relationalFKElements, this.tempRelationshipID);
                // The matching elements are copied to an array and the list is cleared so it can
                // be refilled in key member order. The list is a fresh one from getFKElements, so
                // clearing it leaves relationalFKElements intact.
                FKElement[] elements =
                    (FKElement[])fkElements.toArray(new FKElement[0]);
                fkElements.clear();
                // reorder the FK elements to follow the key member order
                Iterator iterator =
                    ((TempKey)this.relationKey.get(this.tempRelationship.getID())).getKeyMembers().iterator();
                while (iterator.hasNext()) {
                    TempKeyMember member =
                        (TempKeyMember)iterator.next();
                    for (int i = 0; i < elements.length;
                         i++) {
                        if (elements[i].id.equals(member.getAttributeRef())) {
                            fkElements.add(elements[i]);
                            break;
                        }
                    }
                }
                Map columnMap =
                    new HashMap();
                iterator = fkElements.iterator();
                while (iterator.hasNext()) {
                    FKElement element =
                        (FKElement)iterator.next();
                    if (element.getParentRelationshipID().equalsIgnoreCase(this.tempRelationshipID)) {
                        Column column =
                            (Column)this.relationalObjects.get(element.getID());
                        // If no column is stored under the element id, its physical ref is tried
                        // as the key instead.
                        if ((column == null) &&
                                (element.getPhysicalRef() != null)) {
                            column =
                                    (Column)this.relationalObjects.get(element.getPhysicalRef());
                        }
                        Column parentColumn =
                            (Column)this.relationalObjects.get(element.getParentAttributeID());
                        if ((column != null) && (parentColumn != null)) {
                            // Keyed by parent column object id; a later element that names the
                            // same parent column replaces the earlier one.
                            columnMap.put(parentColumn.getObjectID(),
                                                column);
                        }
                    }
                }
                // The association's columns follow the element order of the referenced key, not
                // the FK element order. Each key column finds its child column through the parent
                // column's object id.
                for (Column keyColumn :
                     (Collection<Column>)refKey.getElementsCollection()) {
                    Column column =
                        (Column)columnMap.get(keyColumn.getObjectID());
                    column.addFKAssociation(keyColumn,
                                                     association);
                    association.getLocalFKIndex().add(column);
                }
                // Mandatory flags are recomputed only after every column has joined the local
                // index.
                association.resetMandatoryUsingColumns();
                this.relationalObjects.put(this.tempRelationshipID,
                                              association);
            }
        }
    }

    /**
     * Collects the parent column names for one relationship, skipping elements whose parent column
     * is not in relationalObjects.
     */
    private List getFKColumnNames(List elements, String relationshipID) {
        List columnNames =
            new ArrayList();
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            FKElement element =
                (FKElement)iterator.next();
            if (element.getParentRelationshipID().equalsIgnoreCase(relationshipID)) {
                Column column =
                    (Column)this.relationalObjects.get(element.getParentAttributeID());
                if (column != null) {
                    columnNames.add(column.getName());
                }
            }
        }
        return columnNames;
    }

    /**
     * Returns a new list holding the elements whose relationship id matches, ignoring case. The
     * input is left unchanged, and the result is empty when nothing matches.
     */
    private List getFKElements(List elements, String relationshipID) {
        List result =
            new ArrayList();
        Iterator iterator =
            elements.iterator();
        while (iterator.hasNext()) {
            FKElement element =
                (FKElement)iterator.next();
            if (element.getParentRelationshipID().equalsIgnoreCase(relationshipID)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Search for an unique index with the given column name list.
     * This method finds only the PK and the "Unique Constraint" keys.
     */
    private Index getUniqueIndexForColumnNames(Table table, List columnNames) {
        // First check the Primary Key
        Index ind = (Index)table.getPK();
        // The primary key is tried before the unique constraint keys, so when both cover the same
        // columns the PK is returned.
        if (ind != null && isIndexForColumnNames_No_ColumnOrder(ind, columnNames))
            return ind;

        // And the keys next
        Index[] keys = (Index[])table.getKeys();
        for (int i=0; i < keys.length; i++) {
            // Keys qualify only when their index state is "Unique Constraint", ignoring case.
            // Column order does not matter here: key (A, B) matches the list ("b", "a").
            if (keys[i].getIndexState().equalsIgnoreCase("Unique Constraint") &&
                isIndexForColumnNames_No_ColumnOrder(keys[i], columnNames))
                return keys[i];
        }
        
        // If no index found, return null
        return null;
    }

    /**
     * Checks whether the index consists of the given columns.
     * The order of the index columns and the columnNames must be the same.
     */
    private boolean isIndexForColumnNames(Index index, List columnNames) {
        // The simple ones first
        Column[] columns = (Column[])index.getElements();
        // Length is compared first so the positional loop never reads past the end of columnNames.
        // Names must then match position by position, ignoring case, so (A, B) does not match
        // ("b", "a").
        if (columns.length != columnNames.size())
            return false;
        
        // Check every index column with the given column name list
        for (int i = 0; i < columns.length; i++)
            if (!(columns[i].getName().equalsIgnoreCase((String)columnNames.get(i))))
                return false;
        
        // Index confirmed
        return true;
    }
    private boolean isIndexForColumnNames_No_ColumnOrder(Index index, List columnNames) {
        // The simple ones first
        Column[] columns = (Column[])index.getElements();
        // Lengths must be equal, and then every index column must appear somewhere in the list,
        // ignoring case.
        if (columns.length != columnNames.size())
            return false;
        
        // Check every index column with the given column name list
        boolean is_column_present = false;
        for (int i = 0; i < columns.length; i++) {
        	is_column_present = false; 
            for (int j = 0; j < columnNames.size(); j++) {
                if (columns[i].getName().equalsIgnoreCase((String)columnNames.get(j))){
                	is_column_present = true;
                }
            }
            if (!is_column_present){
            	return false;	
            }
   
        }
      
        
        // Index confirmed
        return true;
    }
    /**
     * This method creates the inheritances based on using the
     * FK Index Associations instead of EntityToEntityLink used in the XE.
     */
    private void parseInheritanceRelations() {
        // Walks backwards because entries are removed inside the loop. Removing entry i leaves
        // every lower index in place, so no entry is skipped. Removal also shrinks what
        // getParentEntity and getParentTable can see, so entries at higher indices are resolved
        // while lower ones are still listed.
        for (int i = inheritanceObjects.size() - 1; i >= 0; i--) {
            boolean remove = false;
            
            IHObject ihObject = (IHObject)inheritanceObjects.get(i);
            
            // First get the child and parent entities
            String id = ihObject.getID();
            String parentID = ihObject.getParentID();
            String childID = ihObject.getChildID();
            
            // The entry is marked for removal as soon as the child entity is found, whether or not
            // a parent is found. With both sections enabled, finding the child in either one is
            // enough to drop the entry.
            if (createLogical) {
                // Try to find the child entity
                Entity child = (Entity)logicalObjects.get(childID);
                
                // If we found it, we continue, else we skip it
                if (child != null) {
                    // We have the child, now find the parent
                    Entity parent = getParentEntity(parentID);
                    
                    // If we found both, we set it
                    if (parent != null) {
                        // We set it with the sdk method "setHierarchicalParent"
                        child.setHierarchicalParent(parent);
                        
                        // Set the ID of the created inheritance relation
                        Relation inheritanceRelation = child.getInheritanceRelation();
                        // The new relation gets an ID derived from the "IHR-" prefix and the erwin
                        // ID, so it cannot clash with erwin IDs. It is then stored in
                        // logicalObjects under the unprefixed erwin ID, so later references by
                        // that ID still resolve.
                        inheritanceRelation.setObjectID(deriveObjectID(ID_PREFIX_INHERITANCE_RELATION, id));
                        if (!"".equals(ihObject.getComment()))
                            inheritanceRelation.setComment(ihObject.getComment());
                        
                        // Now the inheritance object in the temp list is done,
                        // the logical object ID table must be updated
                        logicalObjects.put(id, inheritanceRelation);
                    }
                    
                    // Remove the object from the list later
                    remove = true;
                }
            }
            
            if (createRelational) {
                Table child = (Table)relationalObjects.get(childID);
                
                // Once the child table is found, the entry is marked for removal, even when the
                // parent table or a matching unique index is missing and no FK gets created.
                if (child != null) {
                    // We have the child, now find the parent
                    Table parent = getParentTable(parentID);
                    
                    // If we found both, we set it
                    if (parent != null) {
                        // Before adding the FK Association, we have to find the
                        // appropriate index. This is done by asking for the temp
                        // list of columns (from the relational section).
                        // If no matching index is found, no FK is created.
                        Index pindex = getUniqueIndexForColumnNames(
                                parent,
                                getFKColumnNames(relationalFKElements, id));
                        // Without a PK or unique key over exactly the FK column names, the FK is
                        // skipped and id is never added to relationalObjects.
                        if (pindex != null) {
                            // We found the index, now adding the FK Link
                            FKIndexAssociation fkAss = child.addFK(pindex);
        
                            // Now set the ID
                            fkAss.setObjectID(
                                    deriveObjectID(
                                            ID_PREFIX_FK_INDEX_ASSOCIATION,
                                            id));
        
                            // Set the name of the fk, if there is one
                            if (!"".equals(ihObject.getPhysicalName()))
                                fkAss.setName(ihObject.getPhysicalName());
                            else if (!"".equals(ihObject.getName()))
                                fkAss.setName(ihObject.getName());
        
                            // And the comment
                            if (!"".equals(ihObject.getComment()))
                                fkAss.setComment(ihObject.getComment());
        
                            // Set the RI actions
                            if (!"".equals(ihObject.getParentDeleteRule())) {
                                // Only these four codes are mapped, compared as strings. Any other
                                // non-empty code leaves the delete rule untouched.
                                if ("10005".equalsIgnoreCase(ihObject.getParentDeleteRule()))
                                    fkAss.setDeleteRule("CASCADE");
                                else if ("9999".equalsIgnoreCase(ihObject.getParentDeleteRule()))
                                    fkAss.setDeleteRule("NO ACTION");
                                else if ("10004".equalsIgnoreCase(ihObject.getParentDeleteRule()))
                                    fkAss.setDeleteRule("RESTRICT");
                                else if ("10006".equalsIgnoreCase(ihObject.getParentDeleteRule()))
                                    fkAss.setDeleteRule("SET NULL");
                            }
        
                            // Now the new FK Link must be set on each column
                            for (Iterator it = relationalFKElements.iterator(); it.hasNext();) {
                                FKElement fkElement = (FKElement)it.next();
        
                                // Only FK elements whose parent relationship ID equals this
                                // inheritance ID (ignoring case) belong to this FK. Elements whose
                                // local or parent column is not in relationalObjects are skipped,
                                // so the FK index can end up with fewer columns than the key it
                                // references.
                                if (fkElement.getParentRelationshipID().equalsIgnoreCase(id)) {
                                    // Find the column in the local table
                                    Column lc = (Column)relationalObjects.get(fkElement.getID());
                                    // Find the column in the parent table
                                    Column pc = (Column)relationalObjects.get(fkElement.getParentAttributeID());
                                    
                                    // If found, the FK column links are set
                                    if (lc != null && pc != null) {
                                        lc.addFKAssociation(pc, fkAss);
                                        
                                        // We have to add the column to the FK index
                                        fkAss.getLocalFKIndex().add(lc);
                                    }
                                }
                            }
        
                            // Now the inheritance object in the temp list is done,
                            // the relational object ID table must be updated too
                            relationalObjects.put(id, fkAss);
                        }
                    }
                    
                    // Remove the object from the list later
                    remove = true;
                }
            }
            
            // Now we are finished to create the inheritance, we can delete it
            // from the temporary inheritance list
            if (remove)
                inheritanceObjects.remove(ihObject);
        }
    }

    /**
     * Helper method for searching the parent entity by its ID
     */
    private Entity getParentEntity(String id) {
        // Returns the logical object stored under the parent ID of the first still-listed
        // inheritance entry whose child ID equals id, ignoring case. Returns null when no entry
        // matches or nothing is stored under that parent ID.
        for (Iterator it = inheritanceObjects.iterator(); it.hasNext();) {
            IHObject ihObject = (IHObject)it.next();
            
            if (ihObject.getChildID().equalsIgnoreCase(id)) {
                Entity parent = (Entity)logicalObjects.get(ihObject.getParentID());
                return parent;
            }
        }
        
        return null;
    }

    /**
     * The same, helper method for searching the parent table by its ID
     */
    private Table getParentTable(String id) {
        // Same lookup as getParentEntity, but against the relational objects, so a Table or null
        // is returned.
        for (Iterator it = inheritanceObjects.iterator(); it.hasNext();) {
            IHObject ihObject = (IHObject)it.next();
            
            if (ihObject.getChildID().equalsIgnoreCase(id)) {
                Table parent = (Table)relationalObjects.get(ihObject.getParentID());
                return parent;
            }
        }
        
        return null;
    }

    /**
     * Helper functions
     */
    
    // Collects the Default elements from the start element events
    private void startDefaultValues(String docName, String elementName,
			String name, Attributes attrs)
			throws SAXException {
    	// We start a new default group
		if (elementName.equalsIgnoreCase("Default_Groups")) {
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportDefaults"),
					PROGRESS_INCREMENT); //$NON-NLS-1$
			// Create a new map for storing the defaults
			defaultValues = new TreeMap();
		} else // For every default value, we create a new temp default value
		// holder
		if (elementName.equalsIgnoreCase("Default")) { //$NON-NLS-1$
			// Get the ID
			tempDefaultValueID = attrs.getValue("id"); //$NON-NLS-1$
			// Create the temp object
			tempDefaultValue = new TempDefaultValue(
					tempDefaultValueID, attrs.getValue("name")); //$NON-NLS-1$
		}
	}

	/**
	 * Starting a Validation_Rule_Groups element replaces the whole rule map, so rules from an
	 * earlier group are no longer found by applyValidationRule.
	 */
	private void startValidationRules(String docName,
			String elementName, String name, Attributes attrs)
			throws SAXException {
		// now we start a new group of validation rules
		if (elementName.equalsIgnoreCase("Validation_Rule_Groups")) {//$NON-NLS-1$
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportValidationRules"), PROGRESS_INCREMENT); //$NON-NLS-1$

			// Create the validation rule map
			validationRules = new TreeMap();
		} else
		// For every validation rule, we create a new temp validation rule
		// holder
		if (elementName.equalsIgnoreCase("Validation_Rule")) { //$NON-NLS-1$
			// Get the ID
			tempValidationRuleID = attrs.getValue("id"); //$NON-NLS-1$

			// And create a new temp validation rule structure
			tempValidationRule = new TempValidationRule(tempValidationRuleID,
					attrs.getValue("name")); //$NON-NLS-1$
		} else // Properties for creating the valid values
		if (elementName.equalsIgnoreCase("Valid_Value_Groups")) { //$NON-NLS-1$
			// Requires an earlier Validation_Rule start, since tempValidationRule still refers to
			// the last rule started. Valid value names and definitions are kept as parallel
			// entries from here on.
			tempValidationRule.initValidValues();
		} else if (elementName.equalsIgnoreCase("Valid_Value")) { //$NON-NLS-1$
			// attrs.getValue returns null when the name attribute is missing, and that null is
			// stored as the name.
			tempValidationRule.addValidValueName(attrs
					.getValue("name")); //$NON-NLS-1$
			// An empty definition is added with each name, so a later Definition inside this
			// Valid_Value can overwrite the latest entry. A Valid_Value without a Definition keeps
			// "".
			tempValidationRule
					.addValidValueDefinition("");
		}
	}

	private void startStoredProcedures(String docName,
			String elementName, String name, Attributes attrs)
			throws SAXException {
		// now we start a new group of stored procedures
		if (elementName.equalsIgnoreCase("Stored_Procedure_Groups")) {//$NON-NLS-1$
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportStoredProcedures"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else
		// First check the stored procedure
		if (elementName.equalsIgnoreCase("Stored_Procedure")) { //$NON-NLS-1$
			// Get the ID
			tempStoredProcedureID = attrs.getValue("id"); //$NON-NLS-1$
			// Create a temp storage object
			tempStoredProcedure = new TempPLSQLSource(
					tempStoredProcedureID, attrs.getValue("name")); //$NON-NLS-1$
		}
	}

	private void startManyToManyTransforms(String docName,
			String elementName, String name, Attributes attrs)
			throws SAXException {
		// now we start a new group of Many-To-Many transforms
		if (elementName.equalsIgnoreCase("Many_To_Many_Transform_Groups")) {//$NON-NLS-1$
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportManyToManyTransforms"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else
		// First check the M2M transform
		if (elementName.equalsIgnoreCase("Many_To_Many_Transform")) { //$NON-NLS-1$
			// Get the ID
			tempMTMTransformID = attrs.getValue("id"); //$NON-NLS-1$
			// Create a temp transform
			tempMTMTransform = new TempMTMTransform(tempMTMTransformID,
					attrs.getValue("name")); //$NON-NLS-1$
		}
	}

	private void startRollUpTransforms(String docName,
			String elementName, String name, Attributes attrs)
			throws SAXException {
		// now we start a new group of Supertype-Subtype Roll Up transform
		if (elementName
				.equalsIgnoreCase("Supertype_Subtype_Roll_Up_Transform_Groups")) {//$NON-NLS-1$
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportRollUpTransforms"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else
		// We found a new one of the roll up transform
		if (elementName
				.equalsIgnoreCase("Supertype_Subtype_Roll_Up_Transform")) { //$NON-NLS-1$
			// Get the ID
			tempRollUpTransformID = attrs.getValue("id"); //$NON-NLS-1$
			// Create a temp roll up transform object
			tempRollUpTransform = new TempRollUpTransform(
					tempRollUpTransformID, attrs.getValue("name")); //$NON-NLS-1$
		} else
		// We found an roll up subtransform object
		if (elementName.equalsIgnoreCase("Roll_Up_Subtransform")) { //$NON-NLS-1$
			// Get the ID
			tempRollUpSubTransformID = attrs.getValue("id"); //$NON-NLS-1$
			// Create a temp subroll up transform object
			tempRollUpSubTransform = new TempRollUpSubTransform(
					tempRollUpSubTransformID, attrs.getValue("name")); //$NON-NLS-1$
		} else if (elementName.equalsIgnoreCase("Association")) { //$NON-NLS-1$
			// reset the association IDs
			tempSourceObjectRef = "";
			// Reset at each Association start, so an association lacking a Source_Object_Ref or
			// Target_Object_Ref records "" instead of the previous association's reference.
			tempTargetObjectRef = "";
		}
	}
    
	// This function extracts the Default elements from the file  
	private void endDefaultValues(String docName, String elementName,
            String name) throws SAXException {
        // The holder is stored only at the closing Default tag, after its child elements filled it
        // in. A Default without an id attribute gives a null key, which a TreeMap with natural
        // ordering rejects with a NullPointerException.
        if (elementName.equalsIgnoreCase("Default")) { //$NON-NLS-1$
            // Store the completed default value under its ID
            defaultValues.put(tempDefaultValueID, tempDefaultValue);
        } else
        // We only care for the built in id
        if (elementName.equalsIgnoreCase("Built_In_Id")) { //$NON-NLS-1$
            try {
                // A non-numeric Built_In_Id is ignored, and the value keeps its constructor
                // default of 0.
                tempDefaultValue.setBuiltIn(Integer.parseInt(getText()));
            } catch (NumberFormatException e) {
                // If there is any error, we ignore it
            }
        } else
        // We only care for the server value
        if (elementName.equalsIgnoreCase("Server_Value")) { //$NON-NLS-1$
            tempDefaultValue.setServerValue(getText());
        }
    }

    private void endValidationRules(String docName, String elementName,
			String name) throws SAXException {
		// Only if we have a complete rule, we store it in the
		// temporary map
		if (elementName.equalsIgnoreCase("Validation_Rule")) {//$NON-NLS-1$
			// We reached the end of the rule, store the rule structure in the
			// map. Notice, that the rule id stores the previous assigned id
			validationRules.put(tempValidationRuleID, tempValidationRule);
		} else // Now we store all other properties beginning from definition
		// If the definition appears inside the valid values group, then ignore
		// it here
		if (elementName.equalsIgnoreCase("Definition") //$NON-NLS-1$
				&& stack.search("Valid_Value") == -1) { //$NON-NLS-1$
			// A Definition outside any Valid_Value is the rule's own description.
			tempValidationRule.setDefinition(getText());
		} else if (elementName.equalsIgnoreCase("Type")) { //$NON-NLS-1$
			try {
				// A non-numeric Type is ignored, leaving the rule's type as it was.
				tempValidationRule.setType(Integer.parseInt(getText()));
			} catch (NumberFormatException e) {
				// If there is any error, we ignore it
			}
		} else if (elementName.equalsIgnoreCase("Logical_User_Rule")) { //$NON-NLS-1$
			tempValidationRule.setUserRule(getText());
		} else if (elementName.equalsIgnoreCase("Min_Value")) { //$NON-NLS-1$
			tempValidationRule.setMinValue(getText());
		} else if (elementName.equalsIgnoreCase("Max_Value")) { //$NON-NLS-1$
			tempValidationRule.setMaxValue(getText());
		} else
		// In case of the valid value definition, just call the
		// method from the validation rule
		if (elementName.equalsIgnoreCase("Definition") //$NON-NLS-1$
				&& stack.search("Valid_Value") != -1) { //$NON-NLS-1$
			// Reached only for a Definition enclosed by Valid_Value. The earlier Definition branch
			// excludes that case, so a valid value's text never overwrites the rule's own
			// definition.
			tempValidationRule.setValidValueDefinition(getText());
		}
	}

    /**
     * This method applies the validation rule to a given object, mostly a column
     */
    private void applyValidationRule(ConstrainedObject object, String rule) {
        // Get the validation rule holder
        ValidationRuleHolder vRule = (ValidationRuleHolder)validationRules.get(rule);
        
        // If found, apply it
        if (vRule != null) {
            // Set the columns validation rule
            switch (vRule.getType()) {
                // Rule IDs not in validationRules are ignored. Type 0 sets a check constraint, 1
                // adds a min/max range, 2 adds the valid values, and any other type adds nothing.
                case 0:
                    // check constraint
                    CheckConstraint chk = new CheckConstraint();
                    chk.setDesign(design);
                    chk.add(new GenericConstraint(), vRule.getRule());
                    object.setCheck(chk);
                    break;
                case 1:
                    // value range
                    AVT avt = new AVT();
                    avt.setBeginValue(vRule.getMinValue());
                    avt.setEndValue(vRule.getMaxValue());
                    avt.setDescription(vRule.getDefinition());
                    object.addAVT(avt);
                    break;
                case 2:
                    // list of valid values
                    Map validValueList = vRule.getValueList();
                    // The value list is created only when the first valid value is added, so a
                    // rule with no valid values leaves the object's list as it was.
                    for (Iterator it = validValueList.keySet().iterator(); it.hasNext();) {
                        Object key = it.next();
                        String value = (String) validValueList.get(key);
                        if (object.getValueList() == null)
                            object.setValueList(new ConstraintEnumeration());
                        object.getValueList().add(key, value);                    
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * The stored procedure is created at the closing Stored_Procedure tag, after its child
     * elements filled the temp holder, and is discarded when there is no Oracle storage design.
     * Its object ID is derived with the "PRC-" prefix, while storedProcedures keys it by the
     * unprefixed erwin ID. A non-empty schema name is parked in schemaWaitingList rather than
     * applied right away.
     */
    private void endStoredProcedures(String docName, String elementName,
            String name) throws SAXException {
        // If the procedure object is done, we create the stored procedure
        if (elementName.equalsIgnoreCase("Stored_Procedure")) { //$NON-NLS-1$
            // The oracle storage must be available to create a stored procedure
            if (oracleStorage != null)
                parseStoredProcedure();
        } else 
        if (elementName.equalsIgnoreCase("Definition")) { //$NON-NLS-1$
            tempStoredProcedure.setDefinition(getText());
        } else
        if (elementName.equalsIgnoreCase("Schema_Name")) { //$NON-NLS-1$
            tempStoredProcedure.setSchemaName(getText());
        } else
        if (elementName.equalsIgnoreCase("Type")) { //$NON-NLS-1$
            tempStoredProcedure.setType(getText());
        } else
        if (elementName.equalsIgnoreCase("Template_Code")) { //$NON-NLS-1$
            // Here we store the templated code of the stored procedure
            tempStoredProcedure.setCodeKeyword("PROCEDURE");
            // The code keyword set just above is always PROCEDURE, whatever the Type element held.
            tempStoredProcedure.setTemplateCode(getText());
        }
    }
    
    /**
     * StoredProcedure handling.
     */
    private void parseStoredProcedure() {
        // Create the proc at first
        StoredProcedureOracle proc = oracleStorage.getStoredProcedureSet().createStoredProcedure(
                deriveObjectID(ID_PREFIX_STORED_PROCEDURE, tempStoredProcedureID));

        // Now add the source if any defined
        if (!"".equals(tempStoredProcedure.getTemplateCode()))
            proc.setSource(tempStoredProcedure.getTemplateCode());
            
        // Set the name
        proc.setName(tempStoredProcedure.getName());
        
        // Now add the comment
        if (!"".equals(tempStoredProcedure.getDefinition()))
            proc.setComment(tempStoredProcedure.getDefinition());
        
        // Check the schema name
        if (!"".equals(tempStoredProcedure.getSchemaName()))
            schemaWaitingList.add(new SchemaWaitingListEntry(tempStoredProcedure.getSchemaName(), proc));
        
        // And add it to the temporary storage
        storedProcedures.put(tempStoredProcedureID, proc);
    }
    
    /**
     * M:M mappings are built only when both logical and relational sections are being created,
     * because each one joins a logical relation to a table.
     */
    private void endManyToManyTransforms(String docName, String elementName,
            String name) throws SAXException {
        // If the m2m object is done, we create a new Xtd Mapping for it
        if (elementName.equalsIgnoreCase("Many_To_Many_Transform")) { //$NON-NLS-1$
            // Create the m:m mapping only if Logical and relational sections
            // are selected for parsing
            if (createLogical && createRelational)
                parseMTMTransform();
        } else
        // Get the other mapping elements
        if (elementName.equalsIgnoreCase("Many_To_Many_Association_Table_Ref")) { //$NON-NLS-1$
            tempMTMTransform.setAssociationTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Relationship_1_Ref")) { //$NON-NLS-1$
            tempMTMTransform.setRelationshipRef_1(getText());
        } else
        if (elementName.equalsIgnoreCase("Relationship_2_Ref")) { //$NON-NLS-1$
            tempMTMTransform.setRelationshipRef_2(getText());
        }
    }
    
    /**
     * M:M Xtd Mapping handling.
     */
    private void parseMTMTransform() {
        // First get the associated table
        Table table = (Table)relationalObjects.get(tempMTMTransform.getAssociationTableRef());

        // Then the two relations
        Relation relation_1 = (Relation)logicalObjects.get(tempMTMTransform.getRelationshipRef_1());
        Relation relation_2 = (Relation)logicalObjects.get(tempMTMTransform.getRelationshipRef_2());
        
        // If all are found, we can create the transforms
        if (relation_1 != null && table != null) {
            // Each relation is mapped independently; a missing relation or table just skips that
            // mapping.
            XtdMapping mapping = design.getExtendedMap().createMapping(relation_1, table);
            mapping.setRealSourceEntityID(relation_1.getSourceEntity().getObjectID());
            mapping.setRealTargetEntityID(relation_1.getTargetEntity().getObjectID());
        	
            // Set the generator ID
            table.setGeneratorID(relation_1.getObjectID());
            
            // And now set the creation time
            mapping.setCreationTime(System.currentTimeMillis());
        }
        
        // When both relations exist, the table's generator ID ends up as relation_2's ID, since
        // this assignment runs last.
        if (relation_2 != null && table != null) {
            XtdMapping mapping = design.getExtendedMap().createMapping(relation_2, table);
            mapping.setRealSourceEntityID(relation_2.getSourceEntity().getObjectID());
            mapping.setRealTargetEntityID(relation_2.getTargetEntity().getObjectID());
            
            // Set the generator ID
            table.setGeneratorID(relation_2.getObjectID());
            
            // And now set the creation time
            mapping.setCreationTime(System.currentTimeMillis());
        }
    }
    
    private void endRollUpTransforms(String docName, String elementName,
            String name) throws SAXException {
        // If the RUP object is done, we store it and update the waiting list
        if (elementName.equalsIgnoreCase("Supertype_Subtype_Roll_Up_Transform")) { //$NON-NLS-1$
            // Only if Logical and relational sections are selected for parsing
            if (createLogical && createRelational) {
	            // Add the Roll Up Transform object to the completed list
	            rollUpTransforms.put(tempRollUpTransformID, tempRollUpTransform);
            	// Called only after the transform has been put into rollUpTransforms. When either
            	// section is disabled, nothing is stored and this is not called.
            	updateTransformWaitingList();
            }
        } else
        // Get the other roll up mapping elements
        if (elementName.equalsIgnoreCase("Parent_Table_Ref")) { //$NON-NLS-1$
            tempRollUpTransform.setParentTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Scratch_Parent_Table_Ref")) { //$NON-NLS-1$
            tempRollUpTransform.setScratchParentTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Denormalized_Table_In_Roll_Up_Ref")) { //$NON-NLS-1$
            tempRollUpTransform.setDenormalizedTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Scratch_Denormalized_Table_In_Roll_Up_Ref")) { //$NON-NLS-1$
            tempRollUpTransform.setScratchDenormalizedTableRef(getText());
        } else
        // We have the end of the Roll Up subtransform, so save the
        // new object to the temporary list
        if (elementName.equalsIgnoreCase("Roll_Up_Subtransform")) { //$NON-NLS-1$
            // The subtransform is attached at its closing tag, after its child table refs and
            // associations were read.
            tempRollUpTransform.addTempRollUpSubTransform(tempRollUpSubTransform);
        } else
        // Now we have to assign the references to the current object
        if (elementName.equalsIgnoreCase("Association")) { //$NON-NLS-1$
            // A result of -1 means no Roll_Up_Subtransform encloses this Association, so the
            // references belong to the transform itself. Otherwise they belong to the current
            // subtransform.
            if (stack.search("Roll_Up_Subtransform") == -1) {
                // not inside the Rollup sub transform list, we have
                // to delegate parsing to the parent Rollup transform object
                tempRollUpTransform.addSourceAssociation(tempSourceObjectRef);
                tempRollUpTransform.addTargetAssociation(tempTargetObjectRef);
            } else {
                // we are inside the Roll Up sub transform object
                tempRollUpSubTransform.addSubSourceAssociation(tempSourceObjectRef);
                tempRollUpSubTransform.addSubTargetAssociation(tempTargetObjectRef);
            }
        } else
        if (elementName.equalsIgnoreCase("Child_Table_Ref")) { //$NON-NLS-1$
            tempRollUpSubTransform.setChildTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Scratch_Child_Table_Ref")) { //$NON-NLS-1$
            tempRollUpSubTransform.setScratchChildTableRef(getText());
        } else
        // Now get the associations references for both regular and sub transform
        // lists
        if (elementName.equalsIgnoreCase("Source_Object_Ref")) { //$NON-NLS-1$
            // Only captured here; the references are consumed when the enclosing Association
            // closes.
            tempSourceObjectRef = getText();
        } else
        if (elementName.equalsIgnoreCase("Target_Object_Ref")) { //$NON-NLS-1$
            tempTargetObjectRef = getText();
        }
    }
        
    /**
     * Copies the scratch ref of the missing side onto the waiting entries of the current
     * transform. This runs only when exactly one of the parent entity and the denormalized table
     * was found and the scratch ref for the other side is set. Example: parent "E1" is found,
     * table "T1" is not, and the scratch table ref is "T9". Every source entry of this transform
     * whose design ref is "E1" (any case) then gets scratch ref "T9".
     */
    private void updateTransformWaitingList() {
        String parentRef = this.tempRollUpTransform.getParentTableRef();
        String denormalizedTableRef = this.tempRollUpTransform.getDenormalizedTableRef();
        Entity entity = (Entity) logicalObjects.get(parentRef);
        Table table = (Table) relationalObjects.get(denormalizedTableRef);
        if ((entity != null && table == null && !"".equals(tempRollUpTransform.getScratchDenormalizedTableRef())) ||
                (entity == null && table != null && !"".equals(tempRollUpTransform.getScratchParentTableRef()))) {
            Iterator iter = transformWaitingList.iterator();
            while (iter.hasNext()) {
                TransformWaitingListEntry entry = (TransformWaitingListEntry)iter.next();
                // Transform and design refs are compared ignoring case.
                if (tempRollUpTransformID.equalsIgnoreCase((entry.getTransformRef()))) {
                    if (entry.isSourceOfTransform()) {
                        if (parentRef.equalsIgnoreCase(entry.getDesignObjectRef())) {
                            entry.setScratchObjectRef(tempRollUpTransform.getScratchDenormalizedTableRef());
                        }
                    } else {
                        if(denormalizedTableRef.equalsIgnoreCase(entry.getDesignObjectRef())) {
                            entry.setScratchObjectRef(tempRollUpTransform.getScratchParentTableRef());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Maps parent entity to denormalized table, their primary keys, each paired association, and
     * each child entity with its keys. Every mapping is made only if none exists yet, so a
     * repeated call adds no duplicates. recreateLinksToChildren chooses the child refs; otherwise
     * the scratch child refs are used.
     */
    private void parseRollUpTransform(TempRollUpTransform tempRollUpTransform, String parentRef, String denormalizedTableRef, boolean recreateLinksToChildren) {
        Entity entity = (Entity) logicalObjects.get(parentRef);
        Table table = (Table) relationalObjects.get(denormalizedTableRef);
        
        if (entity != null && table != null) {
            if (design.getExtendedMap().getMapping(entity, table) == null) {
                XtdMapping mapping = design.getExtendedMap().createMapping(entity, table);
                // The table's generator ID is set only when a new mapping is created.
                table.setGeneratorID(entity.getObjectID());
                mapping.setCreationTime(System.currentTimeMillis());
            }
            
            DesignObject entityPK = entity.getPK();
            DesignObject tablePK = table.getPK();
            
            if (entityPK != null && tablePK != null) {
                if (design.getExtendedMap().getMapping(entityPK, tablePK) == null) {
                    XtdMapping mapping = design.getExtendedMap().createMapping(entityPK, tablePK);
                    tablePK.setGeneratorID(entityPK.getObjectID());
                    mapping.setCreationTime(System.currentTimeMillis());
                }
            }
        }
        
        // Source and target associations pair by index. If the counts differ, none of them is
        // mapped. Example: 3 and 3 give pairs (0,0), (1,1) and (2,2); 3 and 2 give no mappings.
        if (tempRollUpTransform.getSourceAssociations().size() == tempRollUpTransform.getTargetAssociations().size()) {
            for (int i = 0; i < tempRollUpTransform.getSourceAssociations().size(); i++) {
                String sourceAssociation = tempRollUpTransform.getSourceAssociation(i);
                String targetAssociation = tempRollUpTransform.getTargetAssociation(i);
                
                DesignObject sourceObject = (DesignObject) logicalObjects.get(sourceAssociation);
                DesignObject targetObject = (DesignObject) relationalObjects.get(targetAssociation);
                
                if (sourceObject != null && targetObject != null) {
                    if (design.getExtendedMap().getMapping(sourceObject, targetObject) == null) {
                        // Deleted objects are never mapped.
                        if (!isDeleted(sourceObject) && !isDeleted(targetObject)) {
                            XtdMapping mapping = design.getExtendedMap().createMapping(sourceObject, targetObject);
                            targetObject.setGeneratorID(sourceAssociation);
                            mapping.setCreationTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        }
        
        Iterator iter = tempRollUpTransform.getTempRollUpSubTransforms().iterator();
        while (iter.hasNext()) {
            TempRollUpSubTransform subTransform = (TempRollUpSubTransform) iter.next();
            String childTableRef;
            if (recreateLinksToChildren) {
                childTableRef = subTransform.getChildTableRef();
            } else {
                childTableRef = subTransform.getScratchChildTableRef();
            }
            Entity childEntity = (Entity) logicalObjects.get(childTableRef);
            
            // With no table, the child entity mappings are skipped, but the sub-associations below
            // are still processed.
            if (childEntity != null && table != null) {
                if (design.getExtendedMap().getMapping(childEntity, table) == null) {
                    XtdMapping mapping = design.getExtendedMap().createMapping(childEntity, table);
                    // Each new child mapping overwrites the table's generator ID, including the
                    // one set from the parent. With several children, the last newly mapped one is
                    // kept.
                    table.setGeneratorID(childEntity.getObjectID());
                    mapping.setCreationTime(System.currentTimeMillis());
                }
            
                DesignObject childPK = childEntity.getPK();
                DesignObject tablePK = table.getPK();
            
                if (childPK != null && tablePK != null) {
                    if (design.getExtendedMap().getMapping(childPK, tablePK) == null) {
                        XtdMapping mapping = design.getExtendedMap().createMapping(childPK, tablePK);
                        tablePK.setGeneratorID(childPK.getObjectID());
                        mapping.setCreationTime(System.currentTimeMillis());
                    }
                }
            }
            
            // Same index pairing rule as above, applied within each sub-transform.
            if (subTransform.getSubSourceAssociations().size() == subTransform.getSubTargetAssociations().size()) {
                for (int i = 0; i < subTransform.getSubSourceAssociations().size(); i++) {
                    String subSourceAssociation = subTransform.getSubSourceAssociation(i);
                    String subTargetAssociation = subTransform.getSubTargetAssociation(i);
                    
                    DesignObject subSourceObject = (DesignObject) logicalObjects.get(subSourceAssociation);
                    DesignObject subTargetObject = (DesignObject) relationalObjects.get(subTargetAssociation);
                    
                    if (subSourceObject != null && subTargetObject != null) {
                        if (design.getExtendedMap().getMapping(subSourceObject, subTargetObject) == null) {
                            if (!isDeleted(subSourceObject) && !isDeleted(subTargetObject)) {
                                XtdMapping mapping = design.getExtendedMap().createMapping(subSourceObject, subTargetObject);
                                subTargetObject.setGeneratorID(subSourceAssociation);
                                mapping.setCreationTime(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Opens the temporary holders for a view, attribute or trigger. endViews fills them from
     * element text and commits them.
     */
    private void startViews(String namespaceURI, String localName, String qualifedName, Attributes attrs)  throws SAXException {
        if (qualifedName.equalsIgnoreCase("View_Groups")) {
            monitorProgress(Messages.getString("ERSAXParserv7x.ImportViews"), PROGRESS_INCREMENT);
            // Fresh lists for each group, so views from an earlier group are not processed again
            // when this group closes.
            logicalViews2 = new ArrayList();
            relationalViews2 = new ArrayList();
        } else if (qualifedName.equalsIgnoreCase("View")) {
            tempViewID = attrs.getValue("id");
            tempView = new TempView(tempViewID, attrs.getValue("name"));
        } else if (qualifedName.equalsIgnoreCase("Attribute")) {
            tempViewAttributeID = attrs.getValue("id");
            tempViewAttribute = new TempViewAttribute(tempViewAttributeID, attrs.getValue("name"));
        } else if (qualifedName.equalsIgnoreCase("Trigger_Groups")) {
            // Works on the View most recently opened, so Trigger_Groups must appear inside a View.
            tempView.initViewTriggers();
        } else if (qualifedName.equalsIgnoreCase("Trigger")) {
            tempViewTriggerID = attrs.getValue("id");
            tempViewTrigger = new TempTrigger(tempViewTriggerID, attrs.getValue("name"));
        }
    }

    /**
     * Routes the text of closing elements to the open holder and commits finished views,
     * attributes and triggers.
     */
    private void endViews(String namespaceURI, String localName, String qualifedName) throws SAXException {
        if (qualifedName.equalsIgnoreCase("View_Groups")) {
            // Attributes and columns are built only after every view of the group exists.
            if (createLogical) {
                parseEntityViews2();
            }
            if (createRelational) {
                parseTableViews2();
            }
        } else if (qualifedName.equalsIgnoreCase("View")) {
            parseView();
        } else if (this.stack.search("ViewProps") != -1) {
            if (qualifedName.equalsIgnoreCase("Type")) {
                tempView.setType(getText());
            } else if (qualifedName.equalsIgnoreCase("Physical_Name")) {
                tempView.setPhysicalName(getText());
            } else if (qualifedName.equalsIgnoreCase("Schema_Name")) {
                tempView.setSchemaName(getText());
            } else if (qualifedName.equalsIgnoreCase("Is_Physical_Only")) {
                tempView.setPhysicalOnly(getText());
            } else if (qualifedName.equalsIgnoreCase("Is_Logical_Only")) {
                tempView.setLogicalOnly(getText());
            } else if (qualifedName.equalsIgnoreCase("Hide_In_Logical")) {
                tempView.setHideInLogical(getText());
            } else if (qualifedName.equalsIgnoreCase("Hide_In_Physical")) {
                tempView.setHideInPhysical(getText());
            } else if (qualifedName.equalsIgnoreCase("Definition")) {
                tempView.setDefinition(getText());
            } else if (qualifedName.equalsIgnoreCase("Fill_Color")) {
                tempView.setBgColorVal(getText());
            } else if (qualifedName.equalsIgnoreCase("Outline_Color")) {
                tempView.setOutlineColorVal(getText());
            } else if (qualifedName.equalsIgnoreCase("Default_Entity_Name_Font_Ref")) {
                tempView.setNameFontID(getText());
            } else if (qualifedName.equalsIgnoreCase("Default_Entity_Name_Color")) {
                tempView.setNameColorVal(getText());
            } else if (qualifedName.equalsIgnoreCase("Comment") || qualifedName.equalsIgnoreCase("Note")) {
                tempView.setComment(getText());
            } else if (qualifedName.equalsIgnoreCase("SQL")) {
                tempView.setSQL(getText());
            } else if (qualifedName.equalsIgnoreCase("Stored_Procedures_Ref")) {
                tempView.addStoredProcedureRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Functions_Ref")) {
                tempView.addFunctionRef(getText());
            }
        } else if (qualifedName.equalsIgnoreCase("Attribute")) {
            // The attribute is added when its element closes, after its props have been filled.
            tempView.addViewAttribute(tempViewAttribute);
        } else if (this.stack.search("AttributeProps") != -1) {
            if (qualifedName.equalsIgnoreCase("Type")) {
                tempViewAttribute.setType(getText());
            } else if (qualifedName.equalsIgnoreCase("Physical_Name")) {
                tempViewAttribute.setPhysicalName(getText());
            } else if (qualifedName.equalsIgnoreCase("Hide_In_Logical")) {
                tempViewAttribute.setHideInLogical(getText());
            } else if (qualifedName.equalsIgnoreCase("Parent_Attribute_Ref")) {
                tempViewAttribute.setParentAttrRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Parent_Relationship_Ref")) {
                tempViewAttribute.setParentRelRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Parent_Domain_Ref")) {
                tempViewAttribute.setParentDomRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Logical_Data_Type")) {
                tempViewAttribute.setLogicalDatatype(getText());
            } else if (qualifedName.equalsIgnoreCase("Physical_Data_Type")) {
                tempViewAttribute.setPhysicalDatatype(getText());
            } else if (qualifedName.equalsIgnoreCase("Definition")) {
                tempViewAttribute.setDefinition(getText());
            } else if (qualifedName.equalsIgnoreCase("Null_Option_Type")) {
                tempViewAttribute.setNullOptionType(getText());
            } else if (qualifedName.equalsIgnoreCase("Font_Ref")) {
                tempViewAttribute.setFontRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Font_Color")) {
                tempViewAttribute.setFontColor(getText());
            } else if (qualifedName.equalsIgnoreCase("Comment")|| qualifedName.equalsIgnoreCase("Note")) {
                tempViewAttribute.setComment(getText());
            } else if (qualifedName.equalsIgnoreCase("View_Expression")) {
                tempViewAttribute.setViewExpression(getText());
            }
        } else if (qualifedName.equalsIgnoreCase("Trigger")) {
            tempView.addViewTrigger(tempViewTrigger);
        } else if (this.stack.search("TriggerProps") != -1) {
            if (qualifedName.equalsIgnoreCase("Definition")) {
                tempViewTrigger.setDefinition(getText());
            } else if (qualifedName.equalsIgnoreCase("Schema_Name")) {
                tempViewTrigger.setSchemaName(getText());
            } else if (qualifedName.equalsIgnoreCase("Type")) {
                tempViewTrigger.setType(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Status")) {
                tempViewTrigger.setStatus(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Fire_Type")) {
                tempViewTrigger.setFireType(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Scope")) {
                tempViewTrigger.setScope(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Old")) {
                tempViewTrigger.setOldAs(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_New")) {
                tempViewTrigger.setNewAs(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Body")) {
                tempViewTrigger.setBody(getText());
            }
        }
    }
    
    /**
     * Only views of type "17" produce objects. The logical side is skipped for physical-only views
     * or views hidden in logical. The relational side is skipped for logical-only views or views
     * hidden in physical. Views without a name are skipped on both sides.
     */
    private void parseView() {
        if (createLogical) {
            if (!"true".equalsIgnoreCase(tempView.getPhysicalOnly())) {
                if (!"true".equalsIgnoreCase(tempView.getHideInLogical())) {
                    if (!"".equalsIgnoreCase(tempView.getName())) {
                        if ("17".equalsIgnoreCase(tempView.getType())) {
                            EntityView entityView = logical.getEntityViewSet().createEntityView(deriveObjectID(ID_PREFIX_ENTITY_VIEW, tempViewID));
                            entityView.setName(tempView.getName());
                            // Registered under the source id so the attribute pass can find it.
                            logicalObjects.put(tempViewID, entityView);
                            // The source Definition becomes the comment and the source Comment
                            // becomes the notes.
                            if (!"".equals(tempView.getDefinition())) {
                                entityView.setComment(tempView.getDefinition());
                            }
                            if (!"".equals(tempView.getComment())) {
                                entityView.setNotes(tempView.getComment());
                            }
                            setFontAndColor(entityView, tempView.getBgColorVal(), tempView.getOutlineColorVal(), tempView.getNameFontID(), tempView.getNameColorVal());
                            logicalViews2.add(tempView);
                        }
                    }
                }
            }
        }
        if (createRelational) {
            if (!"true".equalsIgnoreCase(tempView.getLogicalOnly())) {
                if (!"true".equalsIgnoreCase(tempView.getHideInPhysical())) {
                    if (!"".equalsIgnoreCase(tempView.getName())) {
                        String name = tempView.getName();
                        // The physical name wins when present. Example: name "Orders" with
                        // physical name "ORD_V" gives a table view named "ORD_V".
                        if (!"".equalsIgnoreCase(tempView.getPhysicalName())) {
                            name = tempView.getPhysicalName();
                        }
                        if ("17".equalsIgnoreCase(tempView.getType())) {
                            TableView tableView = relational.getTableViewSet().createTableView(deriveObjectID(ID_PREFIX_TABLE_VIEW, tempViewID));
                            tableView.setName(name);
                            relationalObjects.put(tempViewID, tableView);
                            // The schema is applied later by name. The same schema is also queued
                            // for the view's proxy below.
                            if (!"".equals(tempView.getSchemaName())) {
                                schemaWaitingList.add(new SchemaWaitingListEntry(tempView.getSchemaName(), tableView));
                            }
                            if (!"".equals(tempView.getDefinition())) {
                                tableView.setComment(tempView.getDefinition());
                            }
                            if (!"".equals(tempView.getComment())) {
                                tableView.setNotes(tempView.getComment());
                            }
                            if (!"".equals(tempView.getSQL())) {
                                tableView.setUserDefinedSQL(tempView.getSQL());
                            }
                            setFontAndColor(tableView, tempView.getBgColorVal(), tempView.getOutlineColorVal(), tempView.getNameFontID(), tempView.getNameColorVal());
                            relationalViews2.add(tempView);
                            // Triggers, stored procedure refs and function refs are handled only
                            // when an Oracle storage design is present. Without one, they are not
                            // imported.
                            if (oracleStorage != null) {
                                TableViewProxyOracle tableProxy = (TableViewProxyOracle) oracleStorage.getTableViewProxySet().getProxy(tableView.getObjectID());
                                if (tableProxy != null) {
                                    if (!"".equals(tempView.getSchemaName())) {
                                        schemaWaitingList.add(new SchemaWaitingListEntry(tempView.getSchemaName(), tableProxy));
                                    }
                                }
                                Iterator iter = tempView.getViewTriggers().iterator();
                                while (iter.hasNext()) {
                                    TempTrigger tempTrigger = (TempTrigger) iter.next();
                                    TriggerOracle trigger = oracleStorage.getTriggerSet().createTrigger(deriveObjectID(ID_PREFIX_TRIGGER, tempTrigger.getID()));
                                    trigger.setName(tempTrigger.getName());
                                    trigger.setView(tableProxy);
                                    parseTrigger(tempTrigger, trigger);
                                    if (!"".equals(tempTrigger.getSchemaName())) {
                                        schemaWaitingList.add(new SchemaWaitingListEntry(tempTrigger.getSchemaName(), trigger));
                                    }
                                }
                                // Refs are queued with the proxy rather than resolved here.
                                iter = tempView.getStoredProcedureRefs().iterator();
                                while (iter.hasNext()) {
                                    String storedProcedureRef = (String) iter.next();
                                    storedProcedureWaitingList.add(new StoredProcedureWaitingListEntry(storedProcedureRef, tableProxy));
                                }
                                iter = tempView.getFunctionRefs().iterator();
                                while (iter.hasNext()) {
                                    String functionRef = (String) iter.next();
                                    functionWaitingList.add(new FunctionWaitingListEntry(functionRef, tableProxy));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Second pass over the group's logical views. A view whose entity view is not in
     * logicalObjects is skipped.
     */
    private void parseEntityViews2() {
        Iterator iter = logicalViews2.iterator();
        while (iter.hasNext()) {
            TempView tempView = (TempView) iter.next();
            
            String tempViewID = tempView.getID();
            EntityView entityView = (EntityView) logicalObjects.get(tempViewID);
            
            if (entityView != null) {
                parseViewAttributes2(tempView, entityView);
            }
        }
    }
    
    /**
     * Second pass over the group's relational views. A view whose table view is not in
     * relationalObjects is skipped.
     */
    private void parseTableViews2() {
        Iterator iter = relationalViews2.iterator();
        while (iter.hasNext()) {
            TempView tempView = (TempView) iter.next();
            
            String tempViewID = tempView.getID();
            TableView tableView = (TableView) relationalObjects.get(tempViewID);
            
            if (tableView != null) {
                parseViewColumns2(tempView, tableView);
            }
        }
    }
    
    /**
     * Builds one attribute view per source attribute not hidden in logical. A view expression
     * takes precedence over a parent attribute ref. An unresolved parent ref leaves the attribute
     * view with only its name and font.
     */
    private void parseViewAttributes2(TempView tempView, EntityView entityView) {
        Iterator iter = tempView.getViewAttributes().iterator();
        while (iter.hasNext()) {
            TempViewAttribute tempViewAttribute = (TempViewAttribute) iter.next();
            
            String tempViewAttributeID = tempViewAttribute.getID();
            
            if (!"true".equalsIgnoreCase(tempViewAttribute.getHideInLogical())) {
                AttributeView attributeView = (AttributeView) entityView.createContainedObject(deriveObjectID(ID_PREFIX_ATTRIBUTE_VIEW, tempViewAttributeID));
                
                attributeView.setName(tempViewAttribute.getName());
                if (!"".equals(tempViewAttribute.getViewExpression())) {
                    attributeView.setExpression(tempViewAttribute.getViewExpression());
                    // The alias is the view's own name.
                    attributeView.setEntityAlias(entityView.getName());
                } else if (!"".equals(tempViewAttribute.getParentAttrRef())) {
                    // The parent attribute must already be registered in logicalObjects. Otherwise
                    // no reference, data type or entity is set.
                    Attribute parentAttribute = (Attribute) logicalObjects.get(tempViewAttribute.getParentAttrRef());
                    if (parentAttribute != null) {
                        attributeView.setReferencedAttribute(parentAttribute);
                        attributeView.setDataType(parentAttribute.getDataType().toString());
                        attributeView.setEntity((Entity)parentAttribute.getContainer());
                        
                        // Adds the parent's entity as a container of the view, keyed by the
                        // entity's name.
                        entityView.addToContainers(parentAttribute.getContainer(), parentAttribute.getContainer().getName());
                    }
                }
                setAttributeFontAndColor(entityView, tempViewAttribute.getFontRef(), tempViewAttribute.getFontColor(), true);
            }
        }
    }

	// ViewAttributes of Views
	private void parseViewColumns2(TempView view, TableView tableView)
	{
		// Builds one column view per view attribute that is not hidden in the physical model, in
		// the order the attributes were collected.
		List tempViewAttributes = view.getViewAttributes();

		Iterator i = tempViewAttributes.iterator();
		while (i.hasNext())
		{
			TempViewAttribute tempViewAttribute = (TempViewAttribute)i.next();
			String tempViewAttributeID = tempViewAttribute.getID();

			// Only the exact text "true", in any case, hides an attribute; an empty or other value
			// keeps it.
			if (!"true".equalsIgnoreCase(tempViewAttribute.getHideInPhysical())) //$NON-NLS-1$
			{
				ColumnView columnView = (ColumnView)tableView.createContainedObject(deriveObjectID(ID_PREFIX_COLUMN_VIEW, tempViewAttributeID));

				// The physical name wins, and the logical name is used only when the physical name
				// is empty.
				if (!"".equals(tempViewAttribute.getPhysicalName())) //$NON-NLS-1$
					columnView.setName(tempViewAttribute.getPhysicalName());
				else
					columnView.setName(tempViewAttribute.getName());
				// An expression takes precedence over a parent attribute reference; such a column
				// gets the view's own name as its table alias.
				if (!"".equals(tempViewAttribute.getViewExpression())) //$NON-NLS-1$
				{
					columnView.setExpression(tempViewAttribute.getViewExpression());
					columnView.setTableAlias(tableView.getName());
				}
				else if (!"".equals(tempViewAttribute.getParentAttrRef())) //$NON-NLS-1$
				{
					// The reference is looked up among already imported relational objects, so the
					// referenced table must be parsed before its views. If the reference does not
					// resolve, the column view keeps only its name.
					Column column = (Column)relationalObjects.get(tempViewAttribute.getParentAttrRef());
					if (column != null)
					{
						columnView.setReferencedColumn(column);
						columnView.setDataType(column.getDataType().toString());
						columnView.setTable((Table)column.getContainer());
						// Registers the referenced column's table as a source table of the view.
						tableView.addToContainers(column.getContainer() , column.getContainer().getName()); // Add column's table to tables in this view
					}
				}
				setAttributeFontAndColor(tableView, tempViewAttribute.getFontRef(), tempViewAttribute.getFontColor(), false);
			}
		}
	}

	private void startSequences(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Sequence_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportSequences"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Sequence")) //$NON-NLS-1$
		{
			tempSequenceID = attributes.getValue("id"); //$NON-NLS-1$
			tempSequence = new TempSequence(tempSequenceID, attributes.getValue("name")); //$NON-NLS-1$
		}
	}

	private void endSequences(String uri, String localName, String qName) throws SAXException
	{
		// Schema_Name, Definition and Type also occur in packages, functions and scratch objects,
		// so this method expects only tags from inside a Sequence element.
		if (qName.equalsIgnoreCase("Sequence")) //$NON-NLS-1$
		{
			// Sequences are built only when relational objects are requested, and parseSequence
			// also needs the Oracle storage.
			if (createRelational) parseSequence();
		} else if (qName.equalsIgnoreCase("Schema_Name")) //$NON-NLS-1$
			tempSequence.setSchemaName(getText());
		else if (qName.equalsIgnoreCase("Definition")) //$NON-NLS-1$
			tempSequence.setDefinition(getText());
		else if (qName.equalsIgnoreCase("Increment_By")) //$NON-NLS-1$
			tempSequence.setIncrementBy(getText());
		else if (qName.equalsIgnoreCase("Cache_Capacity")) //$NON-NLS-1$
			tempSequence.setCacheCapacity(getText());
		else if (qName.equalsIgnoreCase("Is_Cache_On")) //$NON-NLS-1$
			tempSequence.setIsCacheOn(getText());
		else if (qName.equalsIgnoreCase("Is_Cycle_On")) //$NON-NLS-1$
			tempSequence.setIsCycleOn(getText());
		else if (qName.equalsIgnoreCase("Is_Max")) //$NON-NLS-1$
			tempSequence.setIsMax(getText());
		else if (qName.equalsIgnoreCase("Is_Min")) //$NON-NLS-1$
			tempSequence.setIsMin(getText());
		else if (qName.equalsIgnoreCase("Max_Value")) //$NON-NLS-1$
			tempSequence.setMaxValue(getText());
		else if (qName.equalsIgnoreCase("Min_Value")) //$NON-NLS-1$
			tempSequence.setMinValue(getText());
		else if (qName.equalsIgnoreCase("Order_On")) //$NON-NLS-1$
			tempSequence.setOrderOn(getText());
		else if (qName.equalsIgnoreCase("Starting_Value")) //$NON-NLS-1$
			tempSequence.setStartingValue(getText());
	}

	private void parseSequence()
	{
		if (oracleStorage != null)
		{
			SequenceOracle sequence = oracleStorage.getSequenceSet().createSequence(deriveObjectID(ID_PREFIX_SEQUENCE, tempSequenceID));
			sequence.setName(tempSequence.getName());
			if (!"".equals(tempSequence.getDefinition())) //$NON-NLS-1$
				sequence.setComment(tempSequence.getDefinition());
			if (!"".equals(tempSequence.getStartingValue())) //$NON-NLS-1$
				sequence.setStartWith(tempSequence.getStartingValue());
			if (!"".equals(tempSequence.getIncrementBy())) //$NON-NLS-1$
				sequence.setIncrementBy(tempSequence.getIncrementBy());
			// A max or min value is copied only when its flag is "true" and the value is not
			// empty.
			if ("true".equalsIgnoreCase(tempSequence.getIsMax()) && !"".equals(tempSequence.getMaxValue())) //$NON-NLS-1$ //$NON-NLS-2$
				sequence.setMaxValue(tempSequence.getMaxValue());
			if ("true".equalsIgnoreCase(tempSequence.getIsMin()) && !"".equals(tempSequence.getMinValue())) //$NON-NLS-1$ //$NON-NLS-2$
				sequence.setMinValue(tempSequence.getMinValue());
			if ("true".equalsIgnoreCase(tempSequence.getIsCycleOn())) //$NON-NLS-1$
				sequence.setCycle("YES"); //$NON-NLS-1$
			else
				sequence.setCycle("NO"); //$NON-NLS-1$
			// The flag is inverted: Is_Cache_On "true" gives NoCache "NO", and any other value
			// gives "YES".
			if ("true".equalsIgnoreCase(tempSequence.getIsCacheOn())) //$NON-NLS-1$
				sequence.setNoCache("NO"); //$NON-NLS-1$
			else
				sequence.setNoCache("YES"); //$NON-NLS-1$
			if (!"".equals(tempSequence.getCacheCapacity())) //$NON-NLS-1$
				sequence.setCache(tempSequence.getCacheCapacity());
			if ("true".equalsIgnoreCase(tempSequence.getOrderOn())) //$NON-NLS-1$
				sequence.setOrder("YES"); //$NON-NLS-1$
			else
				sequence.setOrder("NO"); //$NON-NLS-1$

			// Objects in a named schema are queued with that name rather than placed in a schema
			// here.
			if (!"".equals(tempSequence.getSchemaName()))
				schemaWaitingList.add(new SchemaWaitingListEntry(tempSequence.getSchemaName(), sequence));
		}
	}

	private void startFonts(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Font_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportFonts"), PROGRESS_INCREMENT); //$NON-NLS-1$
			// Each Font_Groups element starts a fresh map, so fonts from an earlier group are
			// dropped.
			fonts = new TreeMap();
		} else if (qName.equalsIgnoreCase("Font")) //$NON-NLS-1$
		{
			tempFontID = attributes.getValue("id"); //$NON-NLS-1$
			tempFont = new TempFont(tempFontID, attributes.getValue("name")); //$NON-NLS-1$
		}
	}

	private void endFonts(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Font")) //$NON-NLS-1$
		{
			// The font is built only when its Font element closes, after the size and style
			// children have been applied.
			Font font = new Font(tempFont.getName(), tempFont.getStyle(), tempFont.getSize());

			fonts.put(tempFontID, font);
		} else if (qName.equalsIgnoreCase("Font_Size")) //$NON-NLS-1$
		{
			// A size that is not an integer is ignored, so the size stays at the default of 10.
			try {
				tempFont.setSize(Integer.parseInt(getText()));
			} catch (NumberFormatException ex) {}
		} else if (qName.equalsIgnoreCase("Is_Font_Bold")) //$NON-NLS-1$
		{
			// Styles are OR-ed, so a font that is both bold and italic gets BOLD | ITALIC = 1 | 2
			// = 3.
			if ("true".equalsIgnoreCase(getText())) //$NON-NLS-1$
				tempFont.setStyle(tempFont.getStyle() | Font.BOLD);
		} else if (qName.equalsIgnoreCase("Is_Font_Italic")) //$NON-NLS-1$
		{
			if ("true".equalsIgnoreCase(getText())) //$NON-NLS-1$
				tempFont.setStyle(tempFont.getStyle() | Font.ITALIC);
		}
	}

	private void startDefaultFontsAndColors(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Default_Fonts_And_Colors_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportDefaultFontsAndColors"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Default_Fonts_And_Colors")) //$NON-NLS-1$
		{
			// Reset to empty so a tag missing from this block cannot keep a value from an earlier
			// block.
			defaultNameFontID = ""; //$NON-NLS-1$
			defaultNameColor = ""; //$NON-NLS-1$
			defaultFillColor = ""; //$NON-NLS-1$
			defaultOutlineColor = ""; //$NON-NLS-1$
			defaultAttributeFontID = ""; //$NON-NLS-1$
			defaultAttributeColor = ""; //$NON-NLS-1$
		}
	}

	private void endDefaultFontsAndColors(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Default_Entity_Name_Font_Ref")) //$NON-NLS-1$
			defaultNameFontID = getText();
		else if (qName.equalsIgnoreCase("Default_Entity_Name_Color")) //$NON-NLS-1$
			defaultNameColor = getText();
		else if (qName.equalsIgnoreCase("Default_Entity_Fill_Color")) //$NON-NLS-1$
			defaultFillColor = getText();
		else if (qName.equalsIgnoreCase("Default_Entity_Outline_Color")) //$NON-NLS-1$
			defaultOutlineColor = getText();
		else if (qName.equalsIgnoreCase("Default_Owned_Attribute_Font_Ref")) //$NON-NLS-1$
			defaultAttributeFontID = getText();
		else if (qName.equalsIgnoreCase("Default_Owned_Attribute_Color")) //$NON-NLS-1$
			defaultAttributeColor = getText();
	}

	private void startOraclePackages(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Oracle_Package_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportOraclePackages"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Oracle_Package")) //$NON-NLS-1$
		{
			tempOraclePackageID = attributes.getValue("id"); //$NON-NLS-1$
			tempOraclePackage = new TempPLSQLSource(tempOraclePackageID, attributes.getValue("name")); //$NON-NLS-1$
		}
	}

	private void endOraclePackages(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Oracle_Package")) //$NON-NLS-1$
		{
			if (oracleStorage != null)
				parseOraclePackage();
		} else if (qName.equalsIgnoreCase("Definition")) //$NON-NLS-1$
			tempOraclePackage.setDefinition(getText());
		else if (qName.equalsIgnoreCase("Schema_Name")) //$NON-NLS-1$
			tempOraclePackage.setSchemaName(getText());
		else if (qName.equalsIgnoreCase("Type")) //$NON-NLS-1$
			tempOraclePackage.setType(getText());
		else if (qName.equalsIgnoreCase("Template_Code")) //$NON-NLS-1$
		{
			// The keywords are set together with the text, so a package without Template_Code
			// keeps no body keyword.
			tempOraclePackage.setCodeKeyword("PACKAGE BODY"); //$NON-NLS-1$
			tempOraclePackage.setTemplateCode(getText());
		}
		else if (qName.equalsIgnoreCase("Template_Specification")) //$NON-NLS-1$
		{
			tempOraclePackage.setSpecKeyword("PACKAGE"); //$NON-NLS-1$
			tempOraclePackage.setTemplateSpec(getText());
		}
	}

	private void parseOraclePackage()
	{
		PackageOracle packageOracle = (PackageOracle)oracleStorage.getPackageSet().createElement(deriveObjectID(ID_PREFIX_PACKAGE, tempOraclePackageID));
		// The specification becomes the package source and the template code becomes the body.
		// Empty texts leave the existing values untouched.
		if (!"".equals(tempOraclePackage.getTemplateSpec())) //$NON-NLS-1$
			packageOracle.setSource(tempOraclePackage.getTemplateSpec());
		if (!"".equals(tempOraclePackage.getTemplateCode())) //$NON-NLS-1$
			packageOracle.setBodySource(tempOraclePackage.getTemplateCode());
		packageOracle.setName(tempOraclePackage.getName());
		if (!"".equals(tempOraclePackage.getDefinition())) //$NON-NLS-1$
			packageOracle.setComment(tempOraclePackage.getDefinition());

		if (!"".equals(tempOraclePackage.getSchemaName()))
			schemaWaitingList.add(new SchemaWaitingListEntry(tempOraclePackage.getSchemaName(), packageOracle));
	}

	private void startFunctions(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Function_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportFunctions"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Function")) //$NON-NLS-1$
		{
			tempFunctionID = attributes.getValue("id"); //$NON-NLS-1$
			tempFunction = new TempPLSQLSource(tempFunctionID, attributes.getValue("name")); //$NON-NLS-1$
		}
	}

	private void endFunctions(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Function")) //$NON-NLS-1$
		{
			if (oracleStorage != null)
				parseFunction();
		} else if (qName.equalsIgnoreCase("Definition")) //$NON-NLS-1$
			tempFunction.setDefinition(getText());
		else if (qName.equalsIgnoreCase("Schema_Name")) //$NON-NLS-1$
			tempFunction.setSchemaName(getText());
		else if (qName.equalsIgnoreCase("Type")) //$NON-NLS-1$
			tempFunction.setType(getText());
		else if (qName.equalsIgnoreCase("Template_Code")) //$NON-NLS-1$
		{
			tempFunction.setCodeKeyword("FUNCTION"); //$NON-NLS-1$
			tempFunction.setTemplateCode(getText());
		}
	}

	private void parseFunction()
	{
		FunctionOracle functionOracle = (FunctionOracle)oracleStorage.getFunctionSet().createElement(deriveObjectID(ID_PREFIX_FUNCTION ,tempFunctionID));
		if (!"".equals(tempFunction.getTemplateCode())) //$NON-NLS-1$
			functionOracle.setSource(tempFunction.getTemplateCode());
		functionOracle.setName(tempFunction.getName());
		if (!"".equals(tempFunction.getDefinition())) //$NON-NLS-1$
			functionOracle.setComment(tempFunction.getDefinition());

		if (!"".equals(tempFunction.getSchemaName()))
			schemaWaitingList.add(new SchemaWaitingListEntry(tempFunction.getSchemaName(), functionOracle));
		// Keyed by the raw source ID, not by the prefixed object ID.
		functions.put(tempFunctionID, functionOracle);
	}

	private void startTransformScratchObjects(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Transform_Scratch_Object_Groups")) //$NON-NLS-1$
		{
			// Groups can nest; progress is reported only when the outermost group opens.
			if (scratchGroupStack.isEmpty())
				monitorProgress(Messages.getString("ERSAXParserv7x.ImportTransformScratchObjects"), PROGRESS_INCREMENT); //$NON-NLS-1$
			scratchGroupStack.push(attributes.getValue("id")); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Transform_Scratch_Object")) //$NON-NLS-1$
		{
			tempScratchObjectID = attributes.getValue("id"); //$NON-NLS-1$
			tempScratchObject = new TempScratchObject(tempScratchObjectID, attributes.getValue("name")); //$NON-NLS-1$

			// A nested object's parent is the innermost open object on the stack. The parent is
			// already in the map because it was put there before it was pushed.
			if (!scratchObjectStack.isEmpty())
			{
				String parentRef = (String)scratchObjectStack.peek();
				tempScratchObject.setParentRef(parentRef);
				((TempScratchObject)scratchObjects.get(parentRef)).addChildRef(tempScratchObjectID);
			}

			// Put before push so that children opened later can find this object as their parent.
			scratchObjects.put(tempScratchObjectID, tempScratchObject);
			scratchObjectStack.push(tempScratchObjectID);
		}
	}

	private void endTransformScratchObjects(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Transform_Scratch_Object_Groups")) //$NON-NLS-1$
		{
			scratchGroupStack.pop();
			// Inheritance relations are resolved only when the outermost group closes, after every
			// nested object has been collected.
			if (scratchGroupStack.isEmpty())
				parseInheritanceRelations();
		} else if (qName.equalsIgnoreCase("Transform_Scratch_Object")) //$NON-NLS-1$
		{
			// Placeholder attribute domains are renamed after the domain they reference. This
			// works only when domains were imported before this section.
			if (tempScratchObject.getName().equalsIgnoreCase("%AttDomain") && !"".equals(tempScratchObject.getParentDomainRef()) && !domains.isEmpty()) //$NON-NLS-1$ //$NON-NLS-2$
			{
				Domain domain = (Domain)domains.get(tempScratchObject.getParentDomainRef());
				if (domain != null)
					tempScratchObject.setName(domain.getName());
			}

			// Objects that are neither source nor target of a transform are dropped from the map,
			// but the stack is still popped.
			if (tempScratchObject.getSourceOfTransforms().isEmpty())
				if (tempScratchObject.getTargetOfTransforms().isEmpty())
					scratchObjects.remove(tempScratchObjectID);
			scratchObjectStack.pop();
			// Only top-level objects are passed on, together with their nested children.
			if (scratchObjectStack.isEmpty())
				parseScratchObject(tempScratchObject);
			else
			{
				// Restores the enclosing object so that child elements which close after a nested
				// object apply to the parent.
				tempScratchObjectID = (String)scratchObjectStack.peek();
				tempScratchObject = (TempScratchObject)scratchObjects.get(tempScratchObjectID);
			}
		}
		else if (qName.equalsIgnoreCase("Source_Of_Transforms_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.addSourceOfTransform(getText());
		}
		else if (qName.equalsIgnoreCase("Target_Of_Transforms_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.addTargetOfTransform(getText());
		}
		else if (qName.equalsIgnoreCase("Type")) //$NON-NLS-1$
		{
			tempScratchObject.setType(getText());
		}
		else if (qName.equalsIgnoreCase("Physical_Name")) //$NON-NLS-1$
		{
			tempScratchObject.setPhysicalName(getText());
		}
		else if (qName.equalsIgnoreCase("Parent_To_Child_Verb_Phrase")) //$NON-NLS-1$
		{
			tempScratchObject.setParentToChildVerbPhrase(getText());
		}
		else if (qName.equalsIgnoreCase("Child_To_Parent_Verb_Phrase")) //$NON-NLS-1$
		{
			tempScratchObject.setChildToParentVerbPhrase(getText());
		}
		else if (qName.equalsIgnoreCase("Cardinality")) //$NON-NLS-1$
		{
			tempScratchObject.setCardinality(getText());
		}
		else if (qName.equalsIgnoreCase("Null_Option_Type")) //$NON-NLS-1$
		{
			tempScratchObject.setNullOptionType(getText());
		}
		else if (qName.equalsIgnoreCase("Logical_Data_Type")) //$NON-NLS-1$
		{
			tempScratchObject.setLogicalDataType(getText());
		}
		else if (qName.equalsIgnoreCase("Physical_Data_Type")) //$NON-NLS-1$
		{
			tempScratchObject.setPhysicalDataType(getText());
		}
		else if (qName.equalsIgnoreCase("Parent_Domain_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setParentDomainRef(getText());
		}
		else if (qName.equalsIgnoreCase("Parent_Entity_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setParentEntityRef(getText());
		}
		else if (qName.equalsIgnoreCase("Child_Entity_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setChildEntityRef(getText());
		}
		else if (qName.equalsIgnoreCase("Key_Group_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setKeyGroupRef(getText());
		}
		else if (qName.equalsIgnoreCase("Scratch_Parent_Entity_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setScratchParentEntityRef(getText());
		}
		else if (qName.equalsIgnoreCase("Scratch_Child_Entity_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setScratchChildEntityRef(getText());
		}
		else if (qName.equalsIgnoreCase("Scratch_Key_Group_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setScratchKeyGroupRef(getText());
		}
		else if (qName.equalsIgnoreCase("Key_Group_Type")) //$NON-NLS-1$
		{
			tempScratchObject.setKeyGroupType(getText());
		}
	}

	private void parseScratchObject(TempScratchObject scratchObject)
	{
		// Only objects that take part in a transform are imported.
		boolean hasSource = !scratchObject.getSourceOfTransforms().isEmpty();
		boolean hasTarget = !scratchObject.getTargetOfTransforms().isEmpty();
		if (hasSource || hasTarget)
		{
			// Type "9" becomes an inheritance object and is skipped when either scratch entity
			// reference is empty.
			if ("9".equalsIgnoreCase(scratchObject.getType())) //$NON-NLS-1$
			{
				String parentRef = scratchObject.getScratchParentEntityRef();
				String childRef = scratchObject.getScratchChildEntityRef();
				if ("".equals(parentRef) || "".equals(childRef)) //$NON-NLS-1$
					return;

				IHObject ihObject = new IHObject(scratchObject.getID(), scratchObject.getName(), parentRef, childRef);
				if (!"".equals(scratchObject.getPhysicalName())) //$NON-NLS-1$
					ihObject.setPhysicalName(scratchObject.getPhysicalName());
				inheritanceObjects.add(ihObject);
			}
			else if (!"2".equalsIgnoreCase(scratchObject.getType()) && !"4".equalsIgnoreCase(scratchObject.getType()) //$NON-NLS-1$ //$NON-NLS-2$
					&& !"7".equalsIgnoreCase(scratchObject.getType())) //$NON-NLS-1$
			{
				if (!"3".equalsIgnoreCase(scratchObject.getType()) && "".equals(scratchObject.getType())) //$NON-NLS-1$ //$NON-NLS-2$
				{
					// A transform source becomes an entity, and an object that is only a target
					// becomes a table.
					if (hasSource)
						createEntityFromScratch(scratchObject);
					else
						createTableFromScratch(scratchObject);
				}
			}
			// types 2, 4 and 7 become relations or foreign keys
			else if (hasSource)
				createRelationFromScratch(scratchObject);
			else
				createForeignKeyFromScratch(scratchObject);
		}
	}

    // Object creation helpers
    // --------------------------------------------------------------------------

    private void createEntityFromScratch(TempScratchObject scratchObject) {
        if (createLogical) {
            // Each kind passes its own prefix to deriveObjectID, because the same scratch id is
            // also used for the table.
            Entity entity = logical.getEntitySet().createEntity(deriveObjectID(ID_PREFIX_ENTITY, scratchObject.getID()));
            entity.setName(scratchObject.getName());
            // Map scratch object's id to logical object for later
            logicalObjects.put(scratchObject.getID(), entity);

            // Create any attributes and keys
            createAttributesFromScratch(scratchObject, entity);
            // Keys must be created after the attributes, since key members are looked up in
            // logicalObjects by the same child ids.
            createKeysFromScratch(scratchObject, entity);

            // Set font and color
            setScratchFontAndColor(entity);
        }
    }

    private void createAttributesFromScratch(TempScratchObject scratchObject, Entity entity) {
        Iterator it = scratchObject.getChildRefs().iterator();
        while (it.hasNext()) {
            String attributeID = (String) it.next();
            TempScratchObject childObject = (TempScratchObject) scratchObjects.get(attributeID);
            // Not every child ref has a scratch object
            if (childObject != null) {
                // Children without a type, or with type '1', are not attributes
                if (!"".equals(childObject.getType()) && !"1".equalsIgnoreCase(childObject.getType())) {
                    Attribute attribute = entity.createAttribute(childObject.getName());
                    attribute.setObjectID(deriveObjectID(ID_PREFIX_ATTRIBUTE, childObject.getID()));
                    logicalObjects.put(childObject.getID(), attribute);
                    boolean datatypeOK = false;
                    if (!"".equals(childObject.getLogicalDataType())) {
                        datatypeOK = parseDataType(attribute, childObject.getLogicalDataType());
                    }
                    if (!"".equals(childObject.getParentDomainRef())) {
                        // Add to waiting list
                        if (domains.isEmpty()) {
                            domainWaitingList.add(new DomainWaitingListEntry(attribute, childObject.getParentDomainRef(), datatypeOK));
                        } else {
                            Domain domain = (Domain) domains.get(childObject.getParentDomainRef());
                            if (domain != null) {
                                if (!domain.getName().equalsIgnoreCase("<root>") &&
                                    !domain.getName().equalsIgnoreCase("<default>") &&
                                    !domain.getName().equalsIgnoreCase("<unknown>") &&
                                    !domain.getName().equalsIgnoreCase("Unknown")) {
                                    // A successfully parsed datatype takes precedence over the
                                    // domain.
                                    if (!datatypeOK) {
                                        attribute.setDomain(domain);
                                        attribute.setUse((short) 0);
                                        // Mark the domain as "used", so we can remove any unused ones later
                                        if (!usedDomains.contains(domain.getObjectID())) {
                                            usedDomains.add(domain.getObjectID());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Set font and color
                    setScratchAttributeFontAndColor(attribute, true);
                }
            }
        }
    }

    private void createKeysFromScratch(TempScratchObject scratchObject, Entity entity) {
        Iterator keyIterator = scratchObject.getChildRefs().iterator();
        while (keyIterator.hasNext()) {
            String keyID = (String) keyIterator.next();
            // Child refs with a key group type describe keys
            TempScratchObject keyObject = (TempScratchObject) scratchObjects.get(keyID);

            // Only child refs whose scratch object has a non-empty key group type are keys.
            if (keyObject != null && !"".equals(keyObject.getKeyGroupType())) {

                // Key groups whose type starts with "IF" are skipped
                if (!keyObject.getKeyGroupType().toUpperCase().startsWith("IF")) {

                    // The key's id is derived from the child ref, which is also its key in
                    // logicalObjects.
                    CandidateKey key = entity.createCandidateKey(deriveObjectID(ID_PREFIX_CANDIDATE_KEY, keyID));
                    key.setName(keyObject.getName());
                    logicalObjects.put(keyID, key);
                    // Type "0" children belong to the primary key, type "100" children to the other keys
                    Iterator attributeIterator = scratchObject.getChildRefs().iterator();
                    while (attributeIterator.hasNext()) {
                        String attributeID = (String) attributeIterator.next();
                        TempScratchObject childObject = (TempScratchObject) scratchObjects.get(attributeID);
                        if (childObject != null) {
                            // A PK group only takes type "0" children, and any other group only
                            // takes type "100" children. Children of other types are never key
                            // members.
                            if ("0".equals(childObject.getType()) && keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                                // Only add attributes that were actually imported
                                Attribute attribute = (Attribute) logicalObjects.get(attributeID);
                                if (attribute != null) {
                                    key.add(attribute);
                                }
                            } else if ("100".equals(childObject.getType()) && !keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                                Attribute attribute = (Attribute) logicalObjects.get(attributeID);
                                if (attribute != null) {
                                    key.add(attribute);
                                }
                            }
                        }
                    }
                    // makePK is called only after all members have been added.
                    if (keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                        key.makePK();
                    }
                }

            }
        }
    }

    private void createTableFromScratch(TempScratchObject scratchObject) {
        if (createRelational) {
            // Uses the TAB- prefix because the same scratch id may also have produced an entity
            // with ENT-.
            Table table = relational.getTableSet().createTable(deriveObjectID(ID_PREFIX_TABLE, scratchObject.getID()));
            table.setName(scratchObject.getName());
            // Map scratch object's id to table object for later
            relationalObjects.put(scratchObject.getID(), table);

            // Create any columns and indexes
            createColumnsFromScratch(scratchObject, table);
            // Indexes must come after the columns, since index members are looked up in
            // relationalObjects.
            createIndexesFromScratch(scratchObject, table);

            // Set font and color
            setScratchFontAndColor(table);
        }
    }

    private void createColumnsFromScratch(TempScratchObject scratchObject, Table table) {
        Iterator it = scratchObject.getChildRefs().iterator();
        while (it.hasNext()) {
            String columnID = (String) it.next();
            TempScratchObject childObject = (TempScratchObject) scratchObjects.get(columnID);
            // Not every child ref has a scratch object
            if (childObject != null) {
                // Children without a type, or with type '1', are not columns
                if (!"".equals(childObject.getType()) && !"1".equalsIgnoreCase(childObject.getType())) {
                    Column column = table.createColumn(childObject.getName(), deriveObjectID(ID_PREFIX_COLUMN, childObject.getID()));
                    relationalObjects.put(childObject.getID(), column);
                    boolean datatypeOK = false;
                    if (!"".equals(childObject.getPhysicalDataType())) {
                        datatypeOK = parsePhysicalDataType(column, childObject.getPhysicalDataType());
                    }
                    // Fall back to the logical datatype
                    if (!datatypeOK) {
                        if (!"".equals(childObject.getLogicalDataType())) {
                            datatypeOK = parseDataType(column, childObject.getLogicalDataType());
                        }
                    }
                    if (!"".equals(childObject.getParentDomainRef())) {
                        // Add to waiting list
                        if (domains.isEmpty()) {
                            domainWaitingList.add(new DomainWaitingListEntry(column, childObject.getParentDomainRef(), datatypeOK));
                        } else {
                            Domain domain = (Domain) domains.get(childObject.getParentDomainRef());
                            if (domain != null) {
                                if (!domain.getName().equalsIgnoreCase("<root>") &&
                                    !domain.getName().equalsIgnoreCase("<default>") &&
                                    !domain.getName().equalsIgnoreCase("<unknown>") &&
                                    !domain.getName().equalsIgnoreCase("Unknown")) {
                                    if (!datatypeOK) {
                                        column.setDomain(domain);
                                        column.setUse((short) 0);
                                        // Mark the domain as "used", so we can remove any unused ones later
                                        if (!usedDomains.contains(domain.getObjectID())) {
                                            usedDomains.add(domain.getObjectID());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Set font and color
                    setScratchAttributeFontAndColor(column, false);
                }
            }
        }
    }

    private void createIndexesFromScratch(TempScratchObject scratchObject, Table table) {
        Iterator keyIterator = scratchObject.getChildRefs().iterator();
        while (keyIterator.hasNext()) {
            String keyID = (String) keyIterator.next();
            // Child refs with a key group type describe keys
            TempScratchObject keyObject = (TempScratchObject) scratchObjects.get(keyID);

            if (keyObject != null && !"".equals(keyObject.getKeyGroupType())) {

                // Key groups whose type starts with "IF" are skipped
                if (!keyObject.getKeyGroupType().toUpperCase().startsWith("IF")) {

                    // The index is mapped under its key id, which lets createForeignKeyFromScratch
                    // find it through the key group ref.
                    Index index = table.createIndex(deriveObjectID(ID_PREFIX_INDEX, keyID));
                    index.setName(keyObject.getName());
                    relationalObjects.put(keyID, index);
                    // Type "0" children belong to the primary key, type "100" children to the other keys
                    Iterator columnIterator = scratchObject.getChildRefs().iterator();
                    while (columnIterator.hasNext()) {
                        String columnID = (String) columnIterator.next();
                        TempScratchObject childObject = (TempScratchObject) scratchObjects.get(columnID);
                        if (childObject != null) {
                            if ("0".equals(childObject.getType()) && keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                                // Only add columns that were actually imported
                                Column column = (Column) relationalObjects.get(columnID);
                                if (column != null) {
                                    index.add(column);
                                }
                            } else if ("100".equals(childObject.getType()) && !keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                                Column column = (Column) relationalObjects.get(columnID);
                                if (column != null) {
                                    index.add(column);
                                }
                            }
                        }
                    }
                    // Besides PK, only groups whose type starts with "AK" get the unique
                    // constraint state. Other groups keep the default index state.
                    if (keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                        index.makePK();
                    } else if (keyObject.getKeyGroupType().toUpperCase().startsWith("AK")) {
                        index.setIndexState("Unique Constraint");
                    }

                    // Also set the name of the index proxy in the storage design
                    if (oracleStorage != null) {
                        IndexProxyOracle indexProxy = (IndexProxyOracle) oracleStorage.getIndexProxySet().getProxy(index.getObjectID());
                        if (indexProxy != null) {
                            indexProxy.setName(keyObject.getName());
                        }
                    }
                }

            }
        }
    }

    private void createRelationFromScratch(TempScratchObject scratchObject) {
        if (createLogical) {
            String parentEntityID = "";
            // The direct ref is preferred over the scratch ref, for both ends of the relation.
            if (!"".equals(scratchObject.getParentEntityRef())) {
                parentEntityID = scratchObject.getParentEntityRef();
            } else {
                parentEntityID = scratchObject.getScratchParentEntityRef();
            }
            String childEntityID = "";
            if (!"".equals(scratchObject.getChildEntityRef())) {
                childEntityID = scratchObject.getChildEntityRef();
            } else {
                childEntityID = scratchObject.getScratchChildEntityRef();
            }

            DesignObject parentEntity = (DesignObject) logicalObjects.get(parentEntityID);
            DesignObject childEntity = (DesignObject) logicalObjects.get(childEntityID);

            // No relation is created, and nothing is mapped, unless both ends resolve to entities.
            if (parentEntity != null && childEntity != null &&
                    parentEntity instanceof Entity && childEntity instanceof Entity) {
                Relation relation = logical.getRelationSet().createRelation(deriveObjectID(ID_PREFIX_RELATION, scratchObject.getID()));
                if (!"".equals(scratchObject.getName())) {
                    relation.setName(scratchObject.getName());
                }
                relation.setSourceEntity((Entity) parentEntity);
                relation.setTargetEntity((Entity) childEntity);

                // Without both a type and a cardinality, the relation keeps only its ends and
                // name.
                if (!"".equals(scratchObject.getType()) && !"".equals(scratchObject.getCardinality())) {
                    boolean isIdentifying = false;
                    boolean isOptionalSource = true;
                    boolean isOptionalTarget = true;
                    int cardinality1Index = 1;
                    int cardinality2Index = 1;

                    // Map the relationship type, null option and cardinality codes to the relation
                    if ("7".equals(scratchObject.getType())) {
                        isIdentifying = false;
                        isOptionalSource = !"101".equals(scratchObject.getNullOptionType());
                        isOptionalTarget = !"-2".equals(scratchObject.getCardinality());
                        cardinality1Index = 1;
                        cardinality2Index = "-1".equals(scratchObject.getCardinality()) ? 1 : 0;
                    } else if ("2".equals(scratchObject.getType())) {
                        isIdentifying = true;
                        isOptionalSource = false;
                        isOptionalTarget = !"-2".equals(scratchObject.getCardinality());
                        cardinality1Index = 1;
                        cardinality2Index = "-1".equals(scratchObject.getCardinality()) ? 1 : 0;
                    } else if ("4".equals(scratchObject.getType())) {
                        isIdentifying = false;
                        isOptionalSource = true;
                        isOptionalTarget = true;
                        cardinality1Index = 0;
                        cardinality2Index = 0;
                    }

                    relation.setIdentifying(isIdentifying);
                    relation.setOptionalSource(isOptionalSource);
                    relation.setOptionalTarget(isOptionalTarget);
                    // Do not allow the firing of the cardinality changed event on the Entity
                    relation.setFireCardinalityChange(false);
                    relation.setSourceCardinality(Relation.CARDINALITY_CHOICES[cardinality1Index]);
                    // Fire the cardinality changed event on the Entity
                    relation.setFireCardinalityChange(true);
                    relation.setTargetCardinality(Relation.CARDINALITY_CHOICES[cardinality2Index]);
                    relation.setNameOnSource(scratchObject.getParentToChildVerbPhrase());
                    relation.setNameOnTarget(scratchObject.getChildToParentVerbPhrase());
                }

                // Reset the connection to its default position on the entities' bounds
                TVRelation tvRelation = (TVRelation) relation.getTopView();
                if (null != tvRelation) {
                    tvRelation.addConnection();
                    tvRelation.resetEdgeParams();
                }

                // Map scratch object's id to logical object for later
                logicalObjects.put(scratchObject.getID(), relation);
            }
        }
    }

    private void createForeignKeyFromScratch(TempScratchObject scratchObject) {
        if (createRelational) {
            String parentTableID = "";
            if (!"".equals(scratchObject.getParentEntityRef())) {
                parentTableID = scratchObject.getParentEntityRef();
            } else {
                parentTableID = scratchObject.getScratchParentEntityRef();
            }
            String childTableID = "";
            if (!"".equals(scratchObject.getChildEntityRef())) {
                childTableID = scratchObject.getChildEntityRef();
            } else {
                childTableID = scratchObject.getScratchChildEntityRef();
            }

            DesignObject parentTable = (DesignObject) relationalObjects.get(parentTableID);
            DesignObject childTable = (DesignObject) relationalObjects.get(childTableID);

            // Both tables must already be in relationalObjects, so tables and their indexes have
            // to be created before foreign keys.
            if (parentTable != null && childTable != null &&
                    parentTable instanceof Table && childTable instanceof Table) {
                // The referenced key is found through the key group ref
                String keyID = "";
                if (!"".equals(scratchObject.getKeyGroupRef())) {
                    keyID = scratchObject.getKeyGroupRef();
                } else {
                    keyID = scratchObject.getScratchKeyGroupRef();
                }

                // The key group ref must resolve to an index created by createIndexesFromScratch.
                // If it does not, no foreign key is created.
                KeyObject pk = (KeyObject) relationalObjects.get(keyID);
                if (pk != null) {
                    // The foreign key is added to the child table and references the parent's key.
                    FKIndexAssociation fk = ((Table) childTable).addFK(pk);
                    fk.setObjectID(deriveObjectID(ID_PREFIX_FK_INDEX_ASSOCIATION, scratchObject.getID()));
                    // Prefer the physical name, then the name
                    if (!"".equals(scratchObject.getPhysicalName())) {
                        fk.setName(scratchObject.getPhysicalName());
                    } else if (!"".equals(scratchObject.getName())) {
                        fk.setName(scratchObject.getName());
                    }
                    // Map scratch object's id to relational object for later
                    relationalObjects.put(scratchObject.getID(), fk);
                }
            }
        }
    }


    // Waiting list helpers
    // --------------------------------------------------------------------------

    // Initialize our waiting lists
    private void initWaitingLists() {
        // Replacing the lists drops any pending entries, so this belongs before a new parse and
        // not between parsing and resolution.
        domainWaitingList = new ArrayList();
        schemaWaitingList = new ArrayList();
        storedProcedureWaitingList = new ArrayList();
        functionWaitingList = new ArrayList();
        tablespaceWaitingList = new ArrayList();
        defaultValueWaitingList = new ArrayList();
        validationRuleWaitingList = new ArrayList();
        fontWaitingList = new ArrayList();
        transformWaitingList = new ArrayList();
    }

    // Resolves the outstanding waiting list references once parsing is complete.
    // Some references may not match anything.
    private void resolveWaitingLists() {
        // After this runs, unused domains have been removed from the design. Any later domain
        // assignment would need its domain id added to usedDomains first.
        resolveDomainWaitingList();
        resolveSchemaWaitingList();
        resolveStoredProcedureWaitingList();
        resolveFunctionWaitingList();
        resolveTablespaceWaitingList();
        resolveDefaultValueWaitingList();
        resolveValidationRuleWaitingList();
        resolveFontWaitingList();
        resolveTransformWaitingList();
    }

    // Loop through all of the entries and attempt to create the appropriate association
    private void resolveDomainWaitingList() {
        Iterator it = domainWaitingList.iterator();
        while (it.hasNext()) {
            DomainWaitingListEntry dwlEntry = (DomainWaitingListEntry) it.next();
            Domain domain = (Domain) domains.get(dwlEntry.getParentDomainRef());
            if (domain != null) {
                // Skip placeholder domains
                if (!domain.getName().equalsIgnoreCase("<root>") &&
                    !domain.getName().equalsIgnoreCase("<default>") &&
                    !domain.getName().equalsIgnoreCase("<unknown>") &&
                    !domain.getName().equalsIgnoreCase("Unknown")) {
                    // Entries are only queued for attributes and columns.
                    ContainedObjectWithDomain containedObjectWithDomain = (ContainedObjectWithDomain) dwlEntry.getDesignObject();
                    // Only set domain when datatype was *not* parsed OK
                    if (!dwlEntry.isDatatypeOK()) {
                        containedObjectWithDomain.setDomain(domain);
                        containedObjectWithDomain.setUse((short) 0);
                        // Mark the domain as "used", so we can remove any unused ones later
                        if (!usedDomains.contains(domain.getObjectID())) {
                            usedDomains.add(domain.getObjectID());
                        }
                    }
                }
            }
        }

        // Remove whatever domains got created and not used in the model

        it = domains.values().iterator();
        while (it.hasNext()) {
            Domain domain = (Domain) it.next();
            if (!usedDomains.contains(domain.getObjectID())) {
                design.getDomainSet().remove(domain);
            }
        }
    }

    // Loop through all of the entries and attempt to create the appropriate association
    private void resolveSchemaWaitingList() {
        // Process the main relational objects first
        Iterator it = schemaWaitingList.iterator();
        while (it.hasNext()) {
            SchemaWaitingListEntry schemaWaitingListEntry = (SchemaWaitingListEntry) it.next();
            DesignObject designObject = schemaWaitingListEntry.getDesignObject();
            if (designObject != null) {
                if (designObject instanceof Table || designObject instanceof TableView ||
                        designObject instanceof Index) {
                    parseSchema(schemaWaitingListEntry.getSchemaName(), designObject);
                }
            }
        }
        // Then process these relational storage objects
        it = schemaWaitingList.iterator();
        while (it.hasNext()) {
            SchemaWaitingListEntry schemaWaitingListEntry = (SchemaWaitingListEntry) it.next();
            RelationalObjectProxy proxyObject = schemaWaitingListEntry.getProxyObject();
            if (proxyObject != null) {
                // Only table, view and index proxies get a schema here. Other proxy kinds in the
                // list are ignored.
                if (proxyObject instanceof TableProxyOracle || proxyObject instanceof TableViewProxyOracle ||
                        proxyObject instanceof IndexProxyOracle) {
                    parseProxySchema(schemaWaitingListEntry.getSchemaName(), proxyObject);
                }
            }
        }
        // Last process these storage objects
        it = schemaWaitingList.iterator();
        while (it.hasNext()) {
            SchemaWaitingListEntry schemaWaitingListEntry = (SchemaWaitingListEntry) it.next();
            StorageObject storageObject = schemaWaitingListEntry.getStorageObject();
            if (storageObject != null) {
                if (storageObject instanceof SequenceOracle || storageObject instanceof TriggerOracle ||
                        storageObject instanceof StoredProcedureOracle || storageObject instanceof PackageOracle ||
                        storageObject instanceof FunctionOracle) {
                    parseStorageSchema(schemaWaitingListEntry.getSchemaName(), storageObject);
                }
            }
        }
    }


    // Looks up the stored procedures of the entries; no association is made yet
    private void resolveStoredProcedureWaitingList() {
        Iterator it = storedProcedureWaitingList.iterator();
        while (it.hasNext()) {
            StoredProcedureWaitingListEntry storedProcedureWaitingListEntry = (StoredProcedureWaitingListEntry) it.next();
            StoredProcedureOracle storedProcedure = (StoredProcedureOracle) storedProcedures.get(storedProcedureWaitingListEntry.getStoredProcedureRef());
            RelationalObjectProxy objectProxy =  storedProcedureWaitingListEntry.getObjectProxy();
            if (storedProcedure != null && objectProxy != null) {
                if (objectProxy instanceof TableProxyOracle) {
                } else if (objectProxy instanceof TableViewProxyOracle) {
                }
            }
        }
    }


    // Looks up the functions of the entries; no association is made yet
    private void resolveFunctionWaitingList() {
        Iterator it = functionWaitingList.iterator();
        while (it.hasNext()) {
            FunctionWaitingListEntry functionWaitingListEntry = (FunctionWaitingListEntry) it.next();
            FunctionOracle function = (FunctionOracle) functions.get(functionWaitingListEntry.getFunctionRef());
            RelationalObjectProxy objectProxy =  functionWaitingListEntry.getObjectProxy();
            if (function != null && objectProxy != null) {
                if (objectProxy instanceof TableProxyOracle) {
                } else if (objectProxy instanceof TableViewProxyOracle) {
                }
            }
        }
    }

  /**
   * Make the appropriate associations for the tablespaces.
   */
  private void resolveTablespaceWaitingList() {
    // A reference with no matching tablespace skips the whole entry without any message. Each
    // entry holds at most one storage object, so at most one of the branches below does anything.
    for (TablespaceWaitingListEntry tablespaceWaitingListEntry : (List<TablespaceWaitingListEntry>)tablespaceWaitingList) {
      TableSpaceOracle tablespaceOracle = (TableSpaceOracle)tablespaces.get(tablespaceWaitingListEntry.getTablespaceRef());

      if (tablespaceOracle != null) {
        TableProxyOracle tableProxyOracle = tablespaceWaitingListEntry.getTableProxy();
        if (tableProxyOracle != null) {
          // Only a table proxy is linked both ways, with the tablespace also recording the table.
          // Index proxies and partitions only get the tablespace set on themselves.
          tableProxyOracle.setTableSpace(tablespaceOracle);
          tablespaceOracle.addTable(tableProxyOracle);
        }
        IndexProxyOracle indexProxyOracle = tablespaceWaitingListEntry.getIndexProxy();
        if (indexProxyOracle != null) {
          indexProxyOracle.setTableSpace(tablespaceOracle);
        }
        PartitionOracle partitionOracle = tablespaceWaitingListEntry.getPartition();
        if (partitionOracle != null) {
          partitionOracle.setTableSpace(tablespaceOracle);
        }
        HashPartitionOracle hashPartitionOracle = tablespaceWaitingListEntry.getHashPartition();
        if (hashPartitionOracle != null) {
          hashPartitionOracle.setTableSpace(tablespaceOracle);
        }
        ListPartitionOracle listPartitionOracle = tablespaceWaitingListEntry.getListPartition();
        if (listPartitionOracle != null) {
          listPartitionOracle.setTablespace(tablespaceOracle);
        }
        ListStorageTemplatePartitionOracle subListPartitionOracle = tablespaceWaitingListEntry.getSubListPartition();
        if (subListPartitionOracle != null) {
          subListPartitionOracle.setTablespace(tablespaceOracle);
        }
        PartitionListOracle partitionListOracle = tablespaceWaitingListEntry.getPartitionList();
        if (partitionListOracle != null) {
          // A partition list stores the tablespace object ID, not the tablespace. The partition
          // type decides which setting gets it: "HASH BY QUANTITY", in any case, goes to the hash
          // partition tablespaces. Any other type goes to the subpartition tablespaces.
          if ("HASH BY QUANTITY".equalsIgnoreCase(partitionListOracle.getPartitionType())) {
            partitionListOracle.setHashPTableSpaces(tablespaceOracle.getObjectID());
          }
          else {
            partitionListOracle.setSubPartitionsTableSpaces(tablespaceOracle.getObjectID());
          }
        }
      }
    }
  }

  /**
   * Apply the default values to the appropriate DesignObjects.
   */
  private void resolveDefaultValueWaitingList() {
    for (DefaultValueWaitingListEntry defaultValueWaitingListEntry : (List<DefaultValueWaitingListEntry>)defaultValueWaitingList) {
      // An unknown default value reference is skipped. A known one needs the entry's object to be
      // a ContainedObjectWithDomain, or the cast fails.
      String dv = (String)defaultValues.get(defaultValueWaitingListEntry.getDefaultValueRef());

      if (dv != null) {
        ContainedObjectWithDomain containedObjectWithDomain = (ContainedObjectWithDomain)defaultValueWaitingListEntry.getDesignObject();
        containedObjectWithDomain.setUsesDefaultValue(true);
        containedObjectWithDomain.setDefaultValue(dv);
      }
    }
  }

  /**
   * Add the validation rules to the appropriate objects.
   */
  private void resolveValidationRuleWaitingList() {
    for (ValidationRuleWaitingListEntry validationRuleWaitingListEntry : (List<ValidationRuleWaitingListEntry>)validationRuleWaitingList) {
      if (validationRuleWaitingListEntry.isTableLevel()) {
        ValidationRuleHolder rv = (ValidationRuleHolder)validationRules.get(validationRuleWaitingListEntry.getValidationRuleRef());

        // Table-level rules are added as check constraints only when the holder type is 0. Any
        // other type is dropped, and so is an unknown reference.
        if (rv != null && rv.getType() == 0) {
          Table table = (Table)validationRuleWaitingListEntry.getDesignObject();
          table.addCheckConstraint(table.createCheckConstraint(rv.getName(), rv.getRule()));
        }
      }
      else {
        // Column-level entries stop using domain constraints before the rule is looked up, even if
        // the reference does not resolve. The object must be both a ContainedObjectWithDomain and
        // a ConstrainedObject.
        ContainedObjectWithDomain containedObjectWithDomain = (ContainedObjectWithDomain)validationRuleWaitingListEntry.getDesignObject();
        containedObjectWithDomain.setUseDomainConstraints(false);
        applyValidationRule((ConstrainedObject)validationRuleWaitingListEntry.getDesignObject(), validationRuleWaitingListEntry.getValidationRuleRef());
      }
    }
  }

  /**
   * Add the fonts to the DesignObjects.
   */
  private void resolveFontWaitingList() {
    for (FontWaitingListEntry fontWaitingListEntry : (List<FontWaitingListEntry>)fontWaitingList) {
      Font font = null;

      // An empty font reference falls back to the default attribute or name font ID, chosen by
      // isAttribute. An empty default ID leaves the font unset.
      if (!"".equals(fontWaitingListEntry.getFontRef())) {
        font = (Font)fonts.get(fontWaitingListEntry.getFontRef());
      }
      else {
        String defaultFontRef;

        if (fontWaitingListEntry.isAttribute()) {
          defaultFontRef = defaultAttributeFontID;
        }
        else {
          defaultFontRef = defaultNameFontID;
        }

        if (!"".equals(defaultFontRef)) {
          font = (Font)fonts.get(defaultFontRef);
        }
      }

      // A font is applied only to objects that implement EditableFonts; other objects are skipped
      // silently.
      if (font != null && fontWaitingListEntry.getDesignObject() instanceof EditableFonts) {
        EditableFonts ef = (EditableFonts)fontWaitingListEntry.getDesignObject();
        ef.getFontObject(fontWaitingListEntry.getFontType()).setFont(font);
      }
    }
  }

  /**
   * Add the roll-up transforms to the appropriate objects.
   */
  private void resolveTransformWaitingList() {
    for (TransformWaitingListEntry transformWaitingListEntry : (List<TransformWaitingListEntry>)transformWaitingList) {
      TempRollUpTransform rollUpTransform = (TempRollUpTransform)rollUpTransforms.get(transformWaitingListEntry.getTransformRef());

      if (rollUpTransform != null) {
        boolean sourceOfTransform = transformWaitingListEntry.isSourceOfTransform();
        // Source and target swap with the flag. For designObjectRef "A" and scratchObjectRef "B",
        // the source is A and the target B when the flag is true, and the other way round when it
        // is false.
        String sourceDesignObject = sourceOfTransform ? transformWaitingListEntry.getDesignObjectRef() : transformWaitingListEntry.getScratchObjectRef();
        String targetDesignObject = sourceOfTransform ? transformWaitingListEntry.getScratchObjectRef() : transformWaitingListEntry.getDesignObjectRef();

        parseRollUpTransform(rollUpTransform, sourceDesignObject, targetDesignObject, sourceOfTransform);
      }
    }
  }

  /**
   * Parse the collected subject areas.
   */
  private void resolveSubjectAreas() {
    // Subject areas are parsed in the order they were collected.
    for (TempSubjectArea tempSubjectArea : (List<TempSubjectArea>)subjectAreas) {
      parseSubjectArea(tempSubjectArea);
    }
  }

  /**
   * Finally we set the Data Types Design Main View name to the Data Types Design's name.
   */
  private void resolveDesignModels() {
    DataTypesDesign dataTypesDesign = design.getDataTypesDesign();

    // Both the data types design and its main view may be absent. Then nothing is renamed.
    if (dataTypesDesign != null && dataTypesDesign.getMainView() != null) {
      dataTypesDesign.getMainView().setName(dataTypesDesign.getName());
    }
  }

  /**
   * Tablespace waiting list; holds the one storage object given to the constructor.
   */
  private class TablespaceWaitingListEntry {

    /**
     * At most one of the storage fields below is non-null; the constructor sets only the first one
     * that matches.
     */
    private String                             tablespaceRef;
    private TableProxyOracle                   tableProxy;
    private IndexProxyOracle                   indexProxy;
    private PartitionOracle                    partition;
    private HashPartitionOracle                hashPartition;
    private ListPartitionOracle                listPartition;
    private ListStorageTemplatePartitionOracle subListPartition;
    private PartitionListOracle                partitionList;

    /**
     * The first matching type in this chain wins. If one of these types extends another, the
     * earlier check takes the object. An object of none of these types leaves every field null,
     * and its entry then has no effect.
     */
    public TablespaceWaitingListEntry(String tablespaceRef, Object storageObject) {
      this.tablespaceRef = tablespaceRef;
      if (storageObject instanceof TableProxyOracle) {
        tableProxy = (TableProxyOracle)storageObject;
      }
      else if (storageObject instanceof IndexProxyOracle) {
        indexProxy = (IndexProxyOracle)storageObject;
      }
      else if (storageObject instanceof PartitionOracle) {
        partition = (PartitionOracle)storageObject;
      }
      else if (storageObject instanceof HashPartitionOracle) {
        hashPartition = (HashPartitionOracle)storageObject;
      }
      else if (storageObject instanceof ListPartitionOracle) {
        listPartition = (ListPartitionOracle)storageObject;
      }
      else if (storageObject instanceof ListStorageTemplatePartitionOracle) {
        subListPartition = (ListStorageTemplatePartitionOracle)storageObject;
      }
      else if (storageObject instanceof PartitionListOracle) {
        partitionList = (PartitionListOracle)storageObject;
      }
    }

    public String getTablespaceRef() {
      return tablespaceRef;
    }

    public TableProxyOracle getTableProxy() {
      return tableProxy;
    }

    public IndexProxyOracle getIndexProxy() {
      return indexProxy;
    }

    public PartitionOracle getPartition() {
      return partition;
    }

    public HashPartitionOracle getHashPartition() {
      return hashPartition;
    }

    public ListPartitionOracle getListPartition() {
      return listPartition;
    }

    public ListStorageTemplatePartitionOracle getSubListPartition() {
      return subListPartition;
    }

    public PartitionListOracle getPartitionList() {
      return partitionList;
    }
  }

  /**
   * Scratch object.
   */
  private class TempScratchObject {

    private String id;
    private String name;
    private String parentRef;
    private String type;
    private String physicalName;
    private String parentToChildVerbPhrase;
    private String childToParentVerbPhrase;
    private String cardinality;
    private String nullOptionType;
    private String logicalDataType;
    private String physicalDataType;
    private String parentDomainRef;
    private String parentEntityRef;
    private String childEntityRef;
    private String keyGroupRef;
    private String scratchParentEntityRef;
    private String scratchChildEntityRef;
    private String scratchKeyGroupRef;
    private String keyGroupType;
    private List   sourceOfTransforms;
    private List   targetOfTransforms;
    private List   childRefs;

    /**
     * Every string field starts as "", so a getter returns null only if a setter was given null.
     */
    public TempScratchObject(String id, String name) {
      this.id = id;
      this.name = name;
      parentRef = "";
      type = "";
      physicalName = "";
      parentToChildVerbPhrase = "";
      childToParentVerbPhrase = "";
      cardinality = "";
      nullOptionType = "";
      logicalDataType = "";
      physicalDataType = "";
      parentDomainRef = "";
      parentEntityRef = "";
      childEntityRef = "";
      keyGroupRef = "";
      scratchParentEntityRef = "";
      scratchChildEntityRef = "";
      scratchKeyGroupRef = "";
      keyGroupType = "";
      sourceOfTransforms = new ArrayList<>();
      targetOfTransforms = new ArrayList<>();
      childRefs = new ArrayList<>();
    }

    public String getID() {
      return id;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setParentRef(String parentRef) {
      this.parentRef = parentRef;
    }

    public String getParentRef() {
      return parentRef;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }

    /*
     * Names starting with "%" are ignored.
     */
    public void setPhysicalName(String physicalName) {
      if (!physicalName.startsWith("%")) {
        this.physicalName = physicalName;
      }
    }

    public String getPhysicalName() {
      return physicalName;
    }

    public void setParentToChildVerbPhrase(String parentToChildVerbPhrase) {
      this.parentToChildVerbPhrase = parentToChildVerbPhrase;
    }

    public String getParentToChildVerbPhrase() {
      return parentToChildVerbPhrase;
    }

    public void setChildToParentVerbPhrase(String childToParentVerbPhrase) {
      this.childToParentVerbPhrase = childToParentVerbPhrase;
    }

    public String getChildToParentVerbPhrase() {
      return childToParentVerbPhrase;
    }

    public void setCardinality(String cardinality) {
      this.cardinality = cardinality;
    }

    public String getCardinality() {
      return cardinality;
    }

    public void setNullOptionType(String nullOptionType) {
      this.nullOptionType = nullOptionType;
    }

    public String getNullOptionType() {
      return nullOptionType;
    }

    public void setLogicalDataType(String logicalDataType) {
      this.logicalDataType = logicalDataType;
    }

    public String getLogicalDataType() {
      return logicalDataType;
    }

    public void setPhysicalDataType(String physicalDataType) {
      this.physicalDataType = physicalDataType;
    }

    public String getPhysicalDataType() {
      return physicalDataType;
    }

    public void setParentDomainRef(String parentDomainRef) {
      this.parentDomainRef = parentDomainRef;
    }

    public String getParentDomainRef() {
      return parentDomainRef;
    }

    public void setParentEntityRef(String parentEntityRef) {
      this.parentEntityRef = parentEntityRef;
    }

    public String getParentEntityRef() {
      return parentEntityRef;
    }

    public void setChildEntityRef(String childEntityRef) {
      this.childEntityRef = childEntityRef;
    }

    public String getChildEntityRef() {
      return childEntityRef;
    }

    public void setKeyGroupRef(String keyGroupRef) {
      this.keyGroupRef = keyGroupRef;
    }

    public String getKeyGroupRef() {
      return keyGroupRef;
    }

    public void setScratchParentEntityRef(String scratchParentEntityRef) {
      this.scratchParentEntityRef = scratchParentEntityRef;
    }

    public String getScratchParentEntityRef() {
      return scratchParentEntityRef;
    }

    public void setScratchChildEntityRef(String scratchChildEntityRef) {
      this.scratchChildEntityRef = scratchChildEntityRef;
    }

    public String getScratchChildEntityRef() {
      return scratchChildEntityRef;
    }

    public void setScratchKeyGroupRef(String scratchKeyGroupRef) {
      this.scratchKeyGroupRef = scratchKeyGroupRef;
    }

    public String getScratchKeyGroupRef() {
      return scratchKeyGroupRef;
    }

    public void setKeyGroupType(String keyGroupType) {
      this.keyGroupType = keyGroupType;
    }

    public String getKeyGroupType() {
      return keyGroupType;
    }

    /**
     * Replaces the list, so transform references added earlier are dropped.
     */
    public void initSourceOfTransforms() {
      sourceOfTransforms = new ArrayList<>();
    }

    public List getSourceOfTransforms() {
      return sourceOfTransforms;
    }

    /**
     * Throws if i is outside the list. The same holds for getTargetOfTransform and getChildRef.
     */
    public String getSourceOfTransform(int i) {
      return (String)sourceOfTransforms.get(i);
    }

    public void addSourceOfTransform(String transformRef) {
      sourceOfTransforms.add(transformRef);
    }

    public void initTargetOfTransforms() {
      targetOfTransforms = new ArrayList<>();
    }

    public List getTargetOfTransforms() {
      return targetOfTransforms;
    }

    public String getTargetOfTransform(int i) {
      return (String)targetOfTransforms.get(i);
    }

    public void addTargetOfTransform(String transformRef) {
      targetOfTransforms.add(transformRef);
    }

    public void initChildRefs() {
      childRefs = new ArrayList<>();
    }

    public List getChildRefs() {
      return childRefs;
    }

    public String getChildRef(int i) {
      return (String)childRefs.get(i);
    }

    public void addChildRef(String childRef) {
      childRefs.add(childRef);
    }
  }

	/**
	 * Non-static inner class, so each instance keeps a reference to the enclosing parser. All
	 * values stay as raw strings, and "" stands for a value that was never set.
	 */
	private class TempSequence {
		private String id;
		private String name;
		private String schemaName;
		private String definition;
		private String cacheCapacity;
		private String startingValue;
		private String incrementBy;
		private String maxValue;
		private String minValue;
		private String isCacheOn;
		private String isCycleOn;
		private String isMax;
		private String isMin;
		private String orderOn;

		/**
		 * Every field except id and name starts as "", so getters return "" rather than null until
		 * a setter is called. Setters accept null.
		 */
		public TempSequence(String id, String name) {
			this.id = id;
			this.name = name;
			this.schemaName = "";
			this.definition = "";
			this.cacheCapacity = "";
			this.startingValue = "";
			this.incrementBy = "";
			this.maxValue = "";
			this.minValue = "";
			this.isCacheOn = "";
			this.isCycleOn = "";
			this.isMax = "";
			this.isMin = "";
			this.orderOn = "";
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public void setSchemaName(String schemaName) {
			this.schemaName = schemaName;
		}

		public String getSchemaName() {
			return this.schemaName;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setCacheCapacity(String cacheCapacity) {
			this.cacheCapacity = cacheCapacity;
		}

		public String getCacheCapacity() {
			return this.cacheCapacity;
		}

		public void setStartingValue(String startingValue) {
			this.startingValue = startingValue;
		}

		public String getStartingValue() {
			return this.startingValue;
		}

		public void setIncrementBy(String incrementBy) {
			this.incrementBy = incrementBy;
		}

		public String getIncrementBy() {
			return this.incrementBy;
		}

		public void setMaxValue(String maxValue) {
			this.maxValue = maxValue;
		}

		public String getMaxValue() {
			return this.maxValue;
		}

		public void setMinValue(String minValue) {
			this.minValue = minValue;
		}

		public String getMinValue() {
			return this.minValue;
		}

		public void setIsCacheOn(String isCacheOn) {
			this.isCacheOn = isCacheOn;
		}

		public String getIsCacheOn() {
			return this.isCacheOn;
		}

		public void setIsCycleOn(String isCycleOn) {
			this.isCycleOn = isCycleOn;
		}

		public String getIsCycleOn() {
			return this.isCycleOn;
		}

		public void setIsMax(String isMax) {
			this.isMax = isMax;
		}

		public String getIsMax() {
			return this.isMax;
		}

		public void setIsMin(String isMin) {
			this.isMin = isMin;
		}

		public String getIsMin() {
			return this.isMin;
		}

		public void setOrderOn(String orderOn) {
			this.orderOn = orderOn;
		}

		public String getOrderOn() {
			return this.orderOn;
		}
	}

	private class TempViewAttribute {
		private String id;
		private String name;
		private String type;
		private String physicalName;
		private String hideInLogical;
		private String hideInPhysical;
		private String parentAttrRef;
		private String parentRelRef;
		private String parentDomRef;
		private String logicalDatatype;
		private String physicalDatatype;
		private String definition;
		private String nullOptionType;
		private String fontRef;
		private String fontColor;
		private String comment;
		private String viewExpression;

		/**
		 * Fields other than id and name default to "", and the comment starts empty so setComment
		 * can tell its first call from later ones.
		 */
		public TempViewAttribute(String id, String name) {
			this.id = id;
			this.name = name;
			this.type = "";
			this.physicalName = "";
			this.hideInLogical = "";
			this.hideInPhysical = "";
			this.parentAttrRef = "";
			this.parentRelRef = "";
			this.parentDomRef = "";
			this.logicalDatatype = "";
			this.physicalDatatype = "";
			this.definition = "";
			this.nullOptionType = "";
			this.fontRef = "";
			this.fontColor = "";
			this.comment = "";
			this.viewExpression = "";
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}

		public void setPhysicalName(String physicalName) {
			// A name starting with "%" is ignored and the previous value is kept, which is "" if
			// no other name was set. A null argument throws NullPointerException.
			if (!physicalName.startsWith("%")) {
				this.physicalName = physicalName;
			}
		}

		public String getPhysicalName() {
			return this.physicalName;
		}

		public void setHideInLogical(String hideInLogical) {
			this.hideInLogical = hideInLogical;
		}

		public String getHideInLogical() {
			return this.hideInLogical;
		}

		public void setHideInPhysical(String hideInPhysical) {
			this.hideInPhysical = hideInPhysical;
		}

		public String getHideInPhysical() {
			return this.hideInPhysical;
		}

		public void setParentAttrRef(String parentAttrRef) {
			this.parentAttrRef = parentAttrRef;
		}

		public String getParentAttrRef() {
			return this.parentAttrRef;
		}

		public void setParentRelRef(String parentRelRef) {
			this.parentRelRef = parentRelRef;
		}

		public String getParentRelRef() {
			return this.parentRelRef;
		}

		public void setParentDomRef(String parentDomRef) {
			this.parentDomRef = parentDomRef;
		}

		public String getParentDomRef() {
			return this.parentDomRef;
		}

		public void setLogicalDatatype(String logicalDatatype) {
			this.logicalDatatype = logicalDatatype;
		}

		public String getLogicalDatatype() {
			return this.logicalDatatype;
		}

		public void setPhysicalDatatype(String physicalDatatype) {
			this.physicalDatatype = physicalDatatype;
		}

		public String getPhysicalDatatype() {
			return this.physicalDatatype;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setNullOptionType(String nullOptionType) {
			this.nullOptionType = nullOptionType;
		}

		public String getNullOptionType() {
			return this.nullOptionType;
		}

		public void setFontRef(String fontRef) {
			this.fontRef = fontRef;
		}

		public String getFontRef() {
			return this.fontRef;
		}

		public void setFontColor(String fontColor) {
			this.fontColor = fontColor;
		}

		public String getFontColor() {
			return this.fontColor;
		}

		public void setComment(String comment) {
			// The first call stores the text as is, and later calls append it after
			// StringUtilities.NEWLINE. Calls "a" then "b" give "a" + NEWLINE + "b". While the
			// stored comment is still "", the next call replaces it instead of appending, so empty
			// pieces add no separator.
			if ("".equals(this.comment)) {
				this.comment = comment;
			} else {
				this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(comment);
			}
		}

		public String getComment() {
			return this.comment;
		}

		public void setViewExpression(String viewExpression) {
			this.viewExpression = viewExpression;
		}

		public String getViewExpression() {
			return this.viewExpression;
		}
	}

	private class TempView {
		private String id;
		private String name;
		private String type;
		private String physicalName;
		private String schemaName;
		private String physicalOnly;
		private String logicalOnly;
		private String hideInLogical;
		private String hideInPhysical;
		private String definition;
		private String bgColorVal;
		private String outlineColorVal;
		private String nameFontID;
		private String nameColorVal;
		private String comment;
		private String sql;
		private List viewAttributes;
		private List viewTriggers;
		private List storedProcedureRefs;
		private List functionRefs;

		/**
		 * The four lists start empty, so the getters and add methods work without calling the init
		 * methods first.
		 */
		public TempView(String id, String name) {
			this.id = id;
			this.name = name;
			this.type = "";
			this.physicalName = "";
			this.schemaName = "";
			this.physicalOnly = "";
			this.logicalOnly = "";
			this.hideInLogical = "";
			this.hideInPhysical = "";
			this.definition = "";
			this.bgColorVal = "";
			this.outlineColorVal = "";
			this.nameFontID = "";
			this.nameColorVal = "";
			this.comment = "";
			this.sql = "";
			this.viewAttributes = new ArrayList();
			this.viewTriggers = new ArrayList();
			this.storedProcedureRefs = new ArrayList();
			this.functionRefs = new ArrayList();
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}

		public void setPhysicalName(String physicalName) {
			// A name starting with "%" is ignored and the earlier value stays in place, initially
			// "". A null argument throws NullPointerException.
			if (!physicalName.startsWith("%")) {
				this.physicalName = physicalName;
			}
		}

		public String getPhysicalName() {
			return this.physicalName;
		}

		public void setSchemaName(String schemaName) {
			this.schemaName = schemaName;
		}

		public String getSchemaName() {
			return this.schemaName;
		}

		public void setPhysicalOnly(String physicalOnly) {
			this.physicalOnly = physicalOnly;
		}

		public String getPhysicalOnly() {
			return this.physicalOnly;
		}

		public void setLogicalOnly(String logicalOnly) {
			this.logicalOnly = logicalOnly;
		}

		public String getLogicalOnly() {
			return this.logicalOnly;
		}

		public void setHideInLogical(String hideInLogical) {
			this.hideInLogical = hideInLogical;
		}

		public String getHideInLogical() {
			return this.hideInLogical;
		}

		public void setHideInPhysical(String hideInPhysical) {
			this.hideInPhysical = hideInPhysical;
		}

		public String getHideInPhysical() {
			return this.hideInPhysical;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setBgColorVal(String bgColorVal) {
			this.bgColorVal = bgColorVal;
		}

		public String getBgColorVal() {
			return this.bgColorVal;
		}

		public void setOutlineColorVal(String outlineColorVal) {
			this.outlineColorVal = outlineColorVal;
		}

		public String getOutlineColorVal() {
			return this.outlineColorVal;
		}

		public void setNameFontID(String nameFontID) {
			this.nameFontID = nameFontID;
		}

		public String getNameFontID() {
			return this.nameFontID;
		}

		public void setNameColorVal(String nameColorVal) {
			this.nameColorVal = nameColorVal;
		}

		public String getNameColorVal() {
			return this.nameColorVal;
		}

		public void setComment(String comment) {
			// The first call stores the text as is, and later calls append it after
			// StringUtilities.NEWLINE, so repeated comment elements build up one multi-line
			// comment. While the stored comment is still "", the next call replaces it.
			if ("".equals(this.comment)) {
				this.comment = comment;
			} else {
				this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(comment);
			}
		}

		public String getComment() {
			return this.comment;
		}

		public void setSQL(String sql) {
			this.sql = sql;
		}

		public String getSQL() {
			return this.sql;
		}

		/**
		 * Replaces the list with a new empty one; a list returned earlier by getViewAttributes
		 * still holds the old entries.
		 */
		public void initViewAttributes() {
			this.viewAttributes = new ArrayList();
		}

		/**
		 * Returns the live list, not a copy, so changes made by the caller show up in this view.
		 */
		public List getViewAttributes() {
			return this.viewAttributes;
		}

		/**
		 * Throws IndexOutOfBoundsException for an index outside the list, and ClassCastException
		 * if something other than a TempViewAttribute was put in through the list returned by
		 * getViewAttributes.
		 */
		public TempViewAttribute getViewAttribute(int index) {
			return (TempViewAttribute) this.viewAttributes.get(index);
		}

		public void addViewAttribute(TempViewAttribute viewAttribute) {
			this.viewAttributes.add(viewAttribute);
		}

		public void initViewTriggers() {
			this.viewTriggers = new ArrayList();
		}

		public List getViewTriggers() {
			return this.viewTriggers;
		}

		/**
		 * Throws ClassCastException if the element at index is not a TempTrigger, which can happen
		 * only if something else was added through getViewTriggers.
		 */
		public TempTrigger getViewTrigger(int index) {
			return (TempTrigger) this.viewTriggers.get(index);
		}

		public void addViewTrigger(TempTrigger trigger) {
			this.viewTriggers.add(trigger);
		}

		public void initStoredProcedureRefs() {
			this.storedProcedureRefs = new ArrayList();
		}

		public List getStoredProcedureRefs() {
			return this.storedProcedureRefs;
		}

		public String getStoredProcedureRef(int index) {
			return (String) this.storedProcedureRefs.get(index);
		}

		public void addStoredProcedureRef(String storedProcedureRef) {
			this.storedProcedureRefs.add(storedProcedureRef);
		}

		public void initFunctionRefs() {
			this.functionRefs = new ArrayList();
		}

		public List getFunctionRefs() {
			return this.functionRefs;
		}

		public String getFunctionRef(int index) {
			return (String) this.functionRefs.get(index);
		}

		public void addFunctionRef(String functionRef) {
			this.functionRefs.add(functionRef);
		}
	}

	private class TempRollUpSubTransform {
		private String id;
		private String name;
		private String childTableRef;
		private String scratchChildTableRef;
		private List subSourceAssociations;
		private List subTargetAssociations;

		/**
		 * Both association lists start empty, and the table refs start as "".
		 */
		public TempRollUpSubTransform(String id, String name) {
			this.id = id;
			this.name = name;
			this.childTableRef = "";
			this.scratchChildTableRef = "";
			this.subSourceAssociations = new ArrayList();
			this.subTargetAssociations = new ArrayList();
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getChildTableRef() {
			return this.childTableRef;
		}

		public void setChildTableRef(String childTableRef) {
			this.childTableRef = childTableRef;
		}

		public String getScratchChildTableRef() {
			return this.scratchChildTableRef;
		}

		public void setScratchChildTableRef(String scratchChildTableRef) {
			this.scratchChildTableRef = scratchChildTableRef;
		}

		/**
		 * Replaces the list; a list returned earlier by getSubSourceAssociations keeps the old
		 * entries.
		 */
		public void initSubSourceAssociations() {
			this.subSourceAssociations = new ArrayList();
		}

		public List getSubSourceAssociations() {
			return this.subSourceAssociations;
		}

		public String getSubSourceAssociation(int index) {
			return (String) this.subSourceAssociations.get(index);
		}

		public void addSubSourceAssociation(String subSourceAssociation) {
			this.subSourceAssociations.add(subSourceAssociation);
		}

		public void initSubTargetAssociations() {
			this.subTargetAssociations = new ArrayList();
		}

		public List getSubTargetAssociations() {
			return this.subTargetAssociations;
		}

		public String getSubTargetAssociation(int index) {
			return (String) this.subTargetAssociations.get(index);
		}

		public void addSubTargetAssociation(String subTargetAssociation) {
			this.subTargetAssociations.add(subTargetAssociation);
		}
	}

	private class TempRollUpTransform {
		private String id;
		private String name;
		private String parentTableRef;
		private String scratchParentTableRef;
		private String denormalizedTableRef;
		private String scratchDenormalizedTableRef;
		private List sourceAssociations;
		private List targetAssociations;
		private List tempRollUpSubTransforms;

		/**
		 * Every list starts empty and every table ref starts as "", so a transform with no child
		 * elements still reads without null checks.
		 */
		public TempRollUpTransform(String id, String name) {
			this.id = id;
			this.name = name;
			this.parentTableRef = "";
			this.scratchParentTableRef = "";
			this.denormalizedTableRef = "";
			this.scratchDenormalizedTableRef = "";
			this.sourceAssociations = new ArrayList();
			this.targetAssociations = new ArrayList();
			this.tempRollUpSubTransforms = new ArrayList();
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getParentTableRef() {
			return this.parentTableRef;
		}

		public void setParentTableRef(String parentTableRef) {
			this.parentTableRef = parentTableRef;
		}

		public String getScratchParentTableRef() {
			return this.scratchParentTableRef;
		}

		public void setScratchParentTableRef(String scratchParentTableRef) {
			this.scratchParentTableRef = scratchParentTableRef;
		}

		public String getDenormalizedTableRef() {
			return this.denormalizedTableRef;
		}

		public void setDenormalizedTableRef(String denormalizedTableRef) {
			this.denormalizedTableRef = denormalizedTableRef;
		}

		public String getScratchDenormalizedTableRef() {
			return this.scratchDenormalizedTableRef;
		}

		public void setScratchDenormalizedTableRef(String scratchDenormalizedTableRef) {
			this.scratchDenormalizedTableRef = scratchDenormalizedTableRef;
		}

		/**
		 * Replaces the list; a list returned earlier by getSourceAssociations keeps the old
		 * entries.
		 */
		public void initSourceAssociations() {
			this.sourceAssociations = new ArrayList();
		}

		public List getSourceAssociations() {
			return this.sourceAssociations;
		}

		public String getSourceAssociation(int index) {
			return (String) this.sourceAssociations.get(index);
		}

		public void addSourceAssociation(String sourceAssociation) {
			this.sourceAssociations.add(sourceAssociation);
		}

		public void initTargetAssociations() {
			this.targetAssociations = new ArrayList();
		}

		public List getTargetAssociations() {
			return this.targetAssociations;
		}

		public String getTargetAssociation(int index) {
			return (String) this.targetAssociations.get(index);
		}

		public void addTargetAssociation(String targetAssociation) {
			this.targetAssociations.add(targetAssociation);
		}

		/**
		 * Replaces the list; sub-transforms added before this call are dropped from the holder.
		 */
		public void initTempRollUpSubTransforms() {
			this.tempRollUpSubTransforms = new ArrayList();
		}

		/**
		 * Returns the live list, in insertion order; callers that add to it bypass
		 * addTempRollUpSubTransform.
		 */
		public List getTempRollUpSubTransforms() {
			return this.tempRollUpSubTransforms;
		}

		public TempRollUpSubTransform getTempRollUpSubTransform(int index) {
			return (TempRollUpSubTransform) this.tempRollUpSubTransforms.get(index);
		}

		public void addTempRollUpSubTransform(TempRollUpSubTransform tempRollUpSubTransform) {
			this.tempRollUpSubTransforms.add(tempRollUpSubTransform);
		}
	}

	private class TempMTMTransform {
		private String id;
		private String name;
		private String associationTableRef;
		private String relationshipRef_1;
		private String relationshipRef_2;

		/**
		 * Both relationship refs start as "", which reads the same as a missing reference.
		 */
		public TempMTMTransform(String id, String name) {
			this.id = id;
			this.name = name;
			this.associationTableRef = "";
			this.relationshipRef_1 = "";
			this.relationshipRef_2 = "";
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getAssociationTableRef() {
			return this.associationTableRef;
		}

		public void setAssociationTableRef(String associationTableRef) {
			this.associationTableRef = associationTableRef;
		}

		public String getRelationshipRef_1() {
			return this.relationshipRef_1;
		}

		public void setRelationshipRef_1(String relationshipRef_1) {
			this.relationshipRef_1 = relationshipRef_1;
		}

		public String getRelationshipRef_2() {
			return this.relationshipRef_2;
		}

		public void setRelationshipRef_2(String relationshipRef_2) {
			this.relationshipRef_2 = relationshipRef_2;
		}
	}

	private class TempPLSQLSource {
		private String id;
		private String name;
		private String definition;
		private String type;
		private String schemaName;
		private String codeKeyword;
		private String specKeyword;
		private String templateCode;
		private String templateSpec;

		/**
		 * All text fields start as "", so both body getters return "" when no template was set.
		 */
		public TempPLSQLSource(String id, String name) {
			this.id = id;
			this.name = name;
			this.definition = "";
			this.type = "";
			this.schemaName = "";
			this.codeKeyword = "";
			this.specKeyword = "";
			this.templateCode = "";
			this.templateSpec = "";
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getType() {
			return this.type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setSchemaName(String schemaName) {
			this.schemaName = schemaName;
		}

		public String getSchemaName() {
			return this.schemaName;
		}

		public void setCodeKeyword(String codeKeyword) {
			this.codeKeyword = codeKeyword;
		}

		public String getCodeKeyword() {
			return this.codeKeyword;
		}

		public void setSpecKeyword(String specKeyword) {
			this.specKeyword = specKeyword;
		}

		public String getSpecKeyword() {
			return this.specKeyword;
		}

		public void setTemplateCode(String templateCode) {
			this.templateCode = templateCode;
		}

		public String getTemplateCode() {
			return this.templateCode;
		}

		/**
		 * Derived on each call from the stored template, never cached; setTemplateCode is
		 * reflected at once.
		 */
		public String getTemplateCodeBody() {
			return trimSource(this.templateCode, this.codeKeyword);
		}

		public void setTemplateSpec(String templateSpec) {
			this.templateSpec = templateSpec;
		}

		public String getTemplateSpec() {
			return this.templateSpec;
		}

		public String getTemplateSpecBody() {
			return trimSource(this.templateSpec, this.specKeyword);
		}

		// Strips a leading "CREATE", "OR" and "REPLACE" from the source.
		private String trimSource(String source, String keyword) {
			// The keyword argument does not affect the result; only the three fixed prefixes are
			// stripped, checked in the order CREATE, OR, REPLACE. Each check is independent, so
			// any subset in that order is removed, e.g. "  create or replace procedure p" becomes
			// "procedure p" and "OR REPLACE package x" becomes "package x". A null source throws
			// NullPointerException.
			String trimmedSource = source.trim();
			// Matching is on an upper-cased copy, but the substring is cut from trimmedSource
			// itself, so the remaining text keeps its original case. The prefix test has no word
			// boundary, so any text that begins with these letters is cut as well.
			if (trimmedSource.toUpperCase().startsWith("CREATE")) {
				// The cut lengths 6, 2 and 7 equal the lengths of "CREATE", "OR" and "REPLACE";
				// they must change together with the literals.
				trimmedSource = trimmedSource.substring(6).trim();
			}
			if (trimmedSource.toUpperCase().startsWith("OR")) {
				trimmedSource = trimmedSource.substring(2).trim();
			}
			if (trimmedSource.toUpperCase().startsWith("REPLACE")) {
				trimmedSource = trimmedSource.substring(7).trim();
			}
			return trimmedSource;
		}
	}

	private class TempValidationRule {
		private String id;
		private String name;
		private String definition;
		private String userRule;
		private String minValue;
		private String maxValue;
		private int type;
		private List validValueNames;
		private List validValueDefinitions;

		/**
		 * The type defaults to 0 and both valid-value lists start empty.
		 */
		public TempValidationRule(String id, String name) {
			this.id = id;
			this.name = name;
			this.definition = "";
			this.userRule = "";
			this.minValue = "";
			this.maxValue = "";
			this.type = 0;
			this.validValueNames = new ArrayList();
			this.validValueDefinitions = new ArrayList();
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getUserRule() {
			return this.userRule;
		}

		public void setUserRule(String userRule) {
			this.userRule = userRule;
		}

		public String getMinValue() {
			return this.minValue;
		}

		public void setMinValue(String minValue) {
			this.minValue = minValue;
		}

		public String getMaxValue() {
			return this.maxValue;
		}

		public void setMaxValue(String maxValue) {
			this.maxValue = maxValue;
		}

		public int getType() {
			return this.type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getValidValueName(int index) {
			return (String) this.validValueNames.get(index);
		}

		public void addValidValueName(String name) {
			this.validValueNames.add(name);
		}

		public String getValidValueDefinition(int index) {
			return (String) this.validValueDefinitions.get(index);
		}

		public void addValidValueDefinition(String validValueDefinition) {
			this.validValueDefinitions.add(validValueDefinition);
		}

		// Replaces the definition of the most recently added valid value.
		public void setValidValueDefinition(String validValueDefinition) {
			// The index comes from the names list, so names and definitions must grow in step, one
			// addValidValueDefinition per addValidValueName. With no names the index is -1 and
			// ArrayList throws IndexOutOfBoundsException. If the lists differ in length, the entry
			// replaced is not the one paired with the last name.
			this.validValueDefinitions.set(getValidValuesSize() - 1, validValueDefinition);
		}

		/**
		 * Both lists are reset together so that names and definitions stay aligned by index.
		 */
		public void initValidValues() {
			this.validValueNames = new ArrayList();
			this.validValueDefinitions = new ArrayList();
		}

		/**
		 * Counts the names only; the definitions list is assumed to have the same length.
		 */
		public int getValidValuesSize() {
			return this.validValueNames.size();
		}
	}

	private class ValidationRuleHolder {
		private int type = 0;
		private String rule;
		private String minValue;
		private String maxValue;
		private String definition;
		private String name;
		/**
		 * A TreeMap keeps the values sorted by their natural String order, not in the order they
		 * were added. Adding the same value twice keeps only the last definition, and a null value
		 * throws NullPointerException.
		 */
		private Map valueList = new TreeMap();

		/**
		 * The type is fixed here and has no setter. The string fields start as "" so an unset
		 * field reads as empty.
		 */
		public ValidationRuleHolder(int type) {
			this.type = type;
			rule = "";
			minValue = "";
			maxValue = "";
			definition = "";
			name = "";
		}

		public String getRule() {
			return this.rule;
		}

		public void setRule(String rule) {
			this.rule = rule;
		}

		public String getMaxValue() {
			return this.maxValue;
		}

		public void setMaxValue(String maxValue) {
			this.maxValue = maxValue;
		}

		public String getMinValue() {
			return this.minValue;
		}

		public void setMinValue(String minValue) {
			this.minValue = minValue;
		}

		public int getType() {
			return this.type;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Map getValueList() {
			return this.valueList;
		}

		/**
		 * Replaces the definition of a value that is already present rather than adding a second
		 * entry.
		 */
		public void addValue(String value, String definition) {
			this.valueList.put(value, definition);
		}
	}

    /**
     * Holds one relationship's attributes as strings. Every field except id and name starts as "",
     * so unset values read as empty rather than null.
     */
    private class TempRelationship
    {
        private String id;
        private String name;
        private String physicalName;
        private String hideInLogical;
        private String hideInPhysical;
        private String parentEntityRef;
        private String childEntityRef;
        private String parentToChildVerbPhrase;
        private String childToParentVerbPhrase;
        private String type;
        private String cardinality;
        private String nullOptionType;
        private String parentDeleteRule;
        private String comment;
        private String refKey;

        public TempRelationship(String id, String name)
        {
            this.id = id;
            this.name = name;
            physicalName = "";
            hideInLogical = "";
            hideInPhysical = "";
            parentEntityRef = "";
            childEntityRef = "";
            parentToChildVerbPhrase = "";
            childToParentVerbPhrase = "";
            type = "";
            cardinality = "";
            nullOptionType = "";
            parentDeleteRule = "";
            comment = "";
            refKey = "";
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public void setPhysicalName(String physicalName)
        {
            // Values beginning with "%" are dropped, so the name stays as it was ("" if never
            // set). A null argument throws NullPointerException here, unlike the other setters.
            if (!physicalName.startsWith("%"))
                this.physicalName = physicalName;
        }
        public String getPhysicalName() {
            return physicalName;
        }
        public void setHideInLogical(String hideInLogical) {
            this.hideInLogical = hideInLogical;
        }
        public String getHideInLogical() {
            return hideInLogical;
        }
        public void setHideInPhysical(String hideInPhysical) {
            this.hideInPhysical = hideInPhysical;
        }
        public String getHideInPhysical() {
            return hideInPhysical;
        }
        public void setParentEntityRef(String parentEntityRef) {
            this.parentEntityRef = parentEntityRef;
        }
        public String getParentEntityRef() {
            return parentEntityRef;
        }
        public void setChildEntityRef(String childEntityRef) {
            this.childEntityRef = childEntityRef;
        }
        public String getChildEntityRef() {
            return childEntityRef;
        }
        public void setParentToChildVerbPhrase(String parentToChildVerbPhrase) {
            this.parentToChildVerbPhrase = parentToChildVerbPhrase;
        }
        public String getParentToChildVerbPhrase() {
            return parentToChildVerbPhrase;
        }
        public void setChildToParentVerbPhrase(String childToParentVerbPhrase) {
            this.childToParentVerbPhrase = childToParentVerbPhrase;
        }
        public String getChildToParentVerbPhrase() {
            return childToParentVerbPhrase;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getType() {
            return type;
        }
        public void setCardinality(String cardinality) {
            this.cardinality = cardinality;
        }
        public String getCardinality() {
            return cardinality;
        }
        public void setNullOptionType(String nullOptionType) {
            this.nullOptionType = nullOptionType;
        }
        public String getNullOptionType() {
            return nullOptionType;
        }
        public void setParentDeleteRule(String parentDeleteRule) {
            this.parentDeleteRule = parentDeleteRule;
        }
        public String getParentDeleteRule() {
            return parentDeleteRule;
        }
        public void setComment(String comment)
        {
            // Comments accumulate rather than overwrite: "a" then "b" gives "a" + NEWLINE + "b".
            // While the stored text is still "", new text replaces it, so a leading empty comment
            // adds no separator. An empty comment after a non-empty one leaves a trailing NEWLINE.
            if ("".equals(this.comment)) {
                this.comment = comment;
            } else {
                this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(comment);
            }
        }
        public String getComment()
        {
            return comment;
        }
        public String getRefKey() {
            return refKey;
        }
        public void setRefKey(String refKey) {
            this.refKey = refKey;
        }
    }

    /**
     * Parent and child ids are fixed at construction; only the physical name, delete rule and
     * comment can change. setComment here replaces the text, whereas TempRelationship appends it.
     */
    protected class IHObject
    {
        private String id;
        private String name;
        private String parentID;
        private String childID;
        private String physicalName;
        private String parentDeleteRule;
        private String comment;

        public IHObject(String id, String name, String parentID, String childID)
        {
            this.id = id;
            this.name = name;
            this.parentID = parentID;
            this.childID = childID;
            physicalName = "";
            parentDeleteRule = "";
            comment = "";
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public String getChildID()
        {
            return childID;
        }
        public String getParentID()
        {
            return parentID;
        }
        public String getPhysicalName()
        {
            return physicalName;
        }
        /**
         * Takes the value as given, including one starting with "%", which TempRelationship would
         * drop.
         */
        public void setPhysicalName(String physicalName)
        {
            this.physicalName = physicalName;
        }
        public String getParentDeleteRule()
        {
            return parentDeleteRule;
        }
        public void setParentDeleteRule(String parentDeleteRule)
        {
            this.parentDeleteRule = parentDeleteRule;
        }
        public String getComment()
        {
            return comment;
        }
        /**
         * Overwrites any earlier comment; nothing is accumulated.
         */
        public void setComment(String comment)
        {
            this.comment = comment;
        }
    }

    /**
     * Holds one drawing object's attributes. Unset strings read as "", the location as an empty
     * Rectangle and the path as an empty list.
     */
    private class TempDrawingObject
    {
        private String id;
        private String name;
        private String type;
        private String modelObjectRef;
        private Rectangle locationRectangle;
        private String anchorPoint;
        private String fixedSizePoint;
        private String text;
        private String fontRef;
        private String fontColor;
        private String fillColor;
        private String outlineColor;
        private String outlineStyle;
        private List pathCoordinates;

        public TempDrawingObject(String id, String name)
        {
            this.id = id;
            this.name = name;
            type = "";
            modelObjectRef = "";
            // Starts as an empty all-zero Rectangle, so getLocationRectangle returns no null
            // before setLocationRectangle is called.
            locationRectangle = new Rectangle();
            anchorPoint = "";
            fixedSizePoint = "";
            text = "";
            fontRef = "";
            fontColor = "";
            fillColor = "";
            outlineColor = "";
            outlineStyle = "";
            pathCoordinates = new ArrayList();
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public void setType(String type)
        {
            this.type = type;
        }
        public String getType()
        {
            return type;
        }
        public void setModelObjectRef(String modelObjectRef)
        {
            this.modelObjectRef = modelObjectRef;
        }
        public String getModelObjectRef()
        {
            return modelObjectRef;
        }
        /**
         * Replaces the Rectangle object rather than updating it, so a Rectangle shared through
         * copyFrom is left unchanged.
         */
        public void setLocationRectangle(String rectangle)
        {
            locationRectangle = parseCoordinates(rectangle);
        }
        public Rectangle getLocationRectangle()
        {
            return locationRectangle;
        }
        public void setAnchorPoint(String anchorPoint)
        {
            this.anchorPoint = anchorPoint;
        }
        public String getAnchorPoint()
        {
            return anchorPoint;
        }
        public void setFixedSizePoint(String fixedSizePoint)
        {
            this.fixedSizePoint = fixedSizePoint;
        }
        public String getFixedSizePoint()
        {
            return fixedSizePoint;
        }

        public void setText(String text)
        {
            this.text = text;
        }

        public String getText()
        {
            return text;
        }

        public void setFontRef(String fontRef)
        {
            this.fontRef = fontRef;
        }
        public String getFontRef()
        {
            return fontRef;
        }
        public void setFontColor(String fontColor)
        {
            this.fontColor = fontColor;
        }
        public String getFontColor()
        {
            return fontColor;
        }
        public void setFillColor(String fillColor)
        {
            this.fillColor = fillColor;
        }
        public String getFillColor()
        {
            return fillColor;
        }
        public void setOutlineColor(String outlineColor)
        {
            this.outlineColor = outlineColor;
        }
        public String getOutlineColor()
        {
            return outlineColor;
        }
        public void setOutlineStyle(String outlineStyle)
        {
            this.outlineStyle = outlineStyle;
        }
        public String getOutlineStyle()
        {
            return outlineStyle;
        }
        /**
         * Replaces the list rather than clearing it, so a list already returned by
         * getPathCoordinates or shared through copyFrom keeps its entries.
         */
        public void initPathCoordinates()
        {
            pathCoordinates = new ArrayList();
        }
        /**
         * Returns the live list, not a copy; changes made through it show up here.
         */
        public List getPathCoordinates()
        {
            return pathCoordinates;
        }
        public String getPathCoordinate(int index)
        {
            // Entries are cast to String. The index must be within 0..size()-1, or get throws
            // IndexOutOfBoundsException.
            return (String)pathCoordinates.get(index);
        }
        public void addPathCoordinate(String pathCoordinate)
        {
            pathCoordinates.add(pathCoordinate);
        }
        public void copyFrom(TempDrawingObject tempDO)
        {
            // Only id and name stay this object's own; every other field is taken from tempDO.
            type = tempDO.getType();
            modelObjectRef = tempDO.getModelObjectRef();
            // The Rectangle is shared, not copied, so changing it through either object changes
            // both.
            locationRectangle = tempDO.getLocationRectangle();
            anchorPoint = tempDO.getAnchorPoint();
            fixedSizePoint = tempDO.getFixedSizePoint();
            text = tempDO.getText();
            fontRef = tempDO.getFontRef();
            fontColor = tempDO.getFontColor();
            fillColor = tempDO.getFillColor();
            outlineColor = tempDO.getOutlineColor();
            outlineStyle = tempDO.getOutlineStyle();
            // The path list is shared too. addPathCoordinate on either object appends to both
            // until one of them calls initPathCoordinates.
            pathCoordinates = tempDO.getPathCoordinates();
        }
    }

    /**
     * Strings start as "", numbers as 0 and flags as false. A tablespace for which no setter is
     * called keeps these defaults.
     */
    private class TempOracleTablespace
    {
        private String id;
        private String name;
        private String type;
        private String systemType;
        private String compressType;
        private String extentManagementType;
        private String localExtentManagementType;
        private String segmentManagementType;
        private String storageFileType;
        private String maxExtentType;
        private String definition;
        private int dataBlockSize;
        private int extentSize;
        private int initialExtentSize;
        private int nextExtentSize;
        private int minimumExtent;
        private int minExtents;
        private int maxExtents;
        private int percentIncrease;
        private boolean isOffline;
        private boolean isReadOnly;
        private boolean noLogging;
        private boolean forceLogging;
        private boolean canFlashback;
        private boolean retentionGuarantee;

        public TempOracleTablespace(String id, String name)
        {
            this.id = id;
            this.name = name;
            type = "";
            systemType = "";
            compressType = "";
            extentManagementType = "";
            localExtentManagementType = "";
            segmentManagementType = "";
            storageFileType = "";
            maxExtentType = "";
            definition = "";
            dataBlockSize = 0;
            extentSize = 0;
            initialExtentSize = 0;
            nextExtentSize = 0;
            minimumExtent = 0;
            minExtents = 0;
            maxExtents = 0;
            percentIncrease = 0;
            isOffline = false;
            isReadOnly = false;
            noLogging = false;
            forceLogging = false;
            canFlashback = false;
            retentionGuarantee = false;
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public void setType(String type)
        {
            this.type = type;
        }
        public String getType()
        {
            return type;
        }
        public void setSystemType(String systemType)
        {
            this.systemType = systemType;
        }
        public String getSystemType()
        {
            return systemType;
        }
        public void setCompressType(String compressType)
        {
            this.compressType = compressType;
        }
        public String getCompressType()
        {
            return compressType;
        }
        public void setExtentManagementType(String extentMgmtType)
        {
            extentManagementType = extentMgmtType;
        }
        public String getExtentManagementType()
        {
            return extentManagementType;
        }
        public void setLocalExtentManagementType(String localExtentMgmtType)
        {
            localExtentManagementType = localExtentMgmtType;
        }
        public String getLocalExtentManagementType()
        {
            return localExtentManagementType;
        }
        public void setSegmentManagementType(String segMgmtType)
        {
            segmentManagementType = segMgmtType;
        }
        public String getSegmentManagementType()
        {
            return segmentManagementType;
        }
        public void setStorageFileType(String storageFileType)
        {
            this.storageFileType = storageFileType;
        }
        public String getStorageFileType()
        {
            return storageFileType;
        }
        public void setMaxExtentType(String maxExtentType)
        {
            this.maxExtentType = maxExtentType;
        }
        public String getMaxExtentType()
        {
            return maxExtentType;
        }
        public void setDefinition(String definition)
        {
            this.definition = definition;
        }
        public String getDefinition()
        {
            return definition;
        }
        public void setDataBlockSize(String sizeInBytesStr)
        {
            // Byte sizes go through calculateSize, whereas the extent counts and percentIncrease
            // below are parsed directly as ints.
            dataBlockSize = calculateSize(sizeInBytesStr);
        }
        public int getDataBlockSize()
        {
            return dataBlockSize;
        }
        public void setExtentSize(String sizeInBytesStr)
        {
            extentSize = calculateSize(sizeInBytesStr);
        }
        public int getExtentSize()
        {
            return extentSize;
        }
        public void setInitialExtentSize(String sizeInBytesStr)
        {
            initialExtentSize = calculateSize(sizeInBytesStr);
        }
        public int getInitialExtentSize()
        {
            return initialExtentSize;
        }
        public void setNextExtentSize(String sizeInBytesStr)
        {
            nextExtentSize = calculateSize(sizeInBytesStr);
        }
        public int getNextExtentSize()
        {
            return nextExtentSize;
        }
        public void setMinimumExtent(String sizeInBytesStr)
        {
            minimumExtent = calculateSize(sizeInBytesStr);
        }
        public int getMinimumExtent()
        {
            return minimumExtent;
        }
        public void setMinExtents(String minExtentsStr)
        {
            // Input that is not a plain decimal int leaves the previous value, 0 if never set.
            // That covers "", null, "8.0", " 8" and out-of-range text such as "3000000000". Both
            // "8" and "+8" give 8.
            try {
                minExtents = Integer.valueOf(minExtentsStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getMinExtents()
        {
            return minExtents;
        }
        public void setMaxExtents(String maxExtentsStr)
        {
            // Same rule as setMinExtents: unparsable text keeps the old count.
            try {
                maxExtents = Integer.valueOf(maxExtentsStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getMaxExtents()
        {
            return maxExtents;
        }
        public void setPercentIncrease(String sizeStr)
        {
            // Same rule as setMinExtents, and unlike the sizes above it is not passed through
            // calculateSize.
            try {
                percentIncrease = Integer.valueOf(sizeStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getPercentIncrease()
        {
            return percentIncrease;
        }
        public void setIsOffline(String isOfflineStr)
        {
            // Only "true", in any case, sets the flag; null, "" or "yes" clear it. Unlike the
            // numeric setters, a bad value resets the flag rather than keeping its prior state.
            // The other flag setters below follow the same rule.
            if ("true".equalsIgnoreCase(isOfflineStr)) {
                isOffline = true;
            } else {
                isOffline = false;
            }
        }
        public boolean isOffline()
        {
            return isOffline;
        }
        public void setIsReadOnly(String isReadOnlyStr)
        {
            if ("true".equalsIgnoreCase(isReadOnlyStr)) {
                isReadOnly = true;
            } else {
                isReadOnly = false;
            }
        }
        public boolean isReadOnly()
        {
            return isReadOnly;
        }
        public void setNoLogging(String noLoggingStr)
        {
            if ("true".equalsIgnoreCase(noLoggingStr)) {
                noLogging = true;
            } else {
                noLogging = false;
            }
        }
        public boolean noLogging()
        {
            return noLogging;
        }
        public void setForceLogging(String forceLoggingStr)
        {
            if ("true".equalsIgnoreCase(forceLoggingStr)) {
                forceLogging = true;
            } else {
                forceLogging = false;
            }
        }
        public boolean forceLogging()
        {
            return forceLogging;
        }
        public void setCanFlashback(String canFlashbackStr)
        {
            if ("true".equalsIgnoreCase(canFlashbackStr)) {
                canFlashback = true;
            } else {
                canFlashback = false;
            }
        }
        public boolean canFlashback()
        {
            return canFlashback;
        }
        public void setRetentionGuarantee(String retentionGuaranteeStr)
        {
            if ("true".equalsIgnoreCase(retentionGuaranteeStr)) {
                retentionGuarantee = true;
            } else {
                retentionGuarantee = false;
            }
        }
        public boolean retentionGuarantee()
        {
            return retentionGuarantee;
        }
    }

    private class TempDomain
    {
        private String id;
        private String name;
        private String logicalDatatype;
        private String physicalDatatype;
        private String parentDomainRef;
        private String validationRuleRef;

        public TempDomain(String id, String name)
        {
            this.id = id;
            this.name = name;
            logicalDatatype = "";
            physicalDatatype = "";
            parentDomainRef = "";
            validationRuleRef = "";
        }

        public String getID()
        {
            return id;
        }
        public String getName()
        {
            return name;
        }

        public void setLogicalDatatype(String logicalDatatype)
        {
            this.logicalDatatype = logicalDatatype;
        }
        public String getLogicalDatatype()
        {
            return logicalDatatype;
        }
        public void setPhysicalDatatype(String physicalDatatype)
        {
            this.physicalDatatype = physicalDatatype;
        }
        public String getPhysicalDatatype()
        {
            return physicalDatatype;
        }
        public void setParentDomainRef(String parentDomainRef)
        {
            this.parentDomainRef = parentDomainRef;
        }
        public String getParentDomainRef()
        {
            return parentDomainRef;
        }
        public void setValidationRuleRef(String validationRuleRef)
        {
            this.validationRuleRef = validationRuleRef;
        }
        public String getValidationRuleRef()
        {
            return validationRuleRef;
        }
    }

    /**
     * Starts with a hash quantity of 0 and three empty lists; the lists are only replaced by the
     * init methods or setTablespaceRefs.
     */
    private class TempPartitionInfo
    {
        private String id;
        private String name;
        private int partHashQuantity;
        private List partitionValues;
        private List tablespaceRefs;
        private List subPartitionInfos;

        public TempPartitionInfo(String id, String name)
        {
            this.id = id;
            this.name = name;
            partHashQuantity = 0;
            partitionValues = new ArrayList();
            tablespaceRefs = new ArrayList();
            subPartitionInfos = new ArrayList();
        }

        public String getID()
        {
            return id;
        }
        public String getName()
        {
            return name;
        }
        public void setPartHashQuantity(String partHashQuantityStr)
        {
            try {
                // Unparsable text, null included, keeps the old quantity, 0 by default.
                partHashQuantity = Integer.valueOf(partHashQuantityStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getPartHashQuantity()
        {
            return partHashQuantity;
        }
        /**
         * A fresh list; a list already returned by getPartitionValues keeps its entries.
         */
        public void initPartitionValues()
        {
            partitionValues = new ArrayList();
        }
        public List getPartitionValues()
        {
            return partitionValues;
        }
        public String getPartitionValue(int index)
        {
            return (String)partitionValues.get(index);
        }
        public void addPartitionValue(String partitionValue)
        {
            partitionValues.add(partitionValue);
        }
        public void initTablespaceRefs()
        {
            tablespaceRefs = new ArrayList();
        }
        public List getTablespaceRefs()
        {
            return tablespaceRefs;
        }
        public String getTablespaceRef(int index)
        {
            return (String)tablespaceRefs.get(index);
        }
        public void addTablespaceRef(String tablespaceRef)
        {
            tablespaceRefs.add(tablespaceRef);
        }
        /**
         * Keeps the caller's list itself, so later addTablespaceRef calls append to that same
         * list; initTablespaceRefs detaches it again.
         */
        public void setTablespaceRefs(List tablespaceRefs)
        {
            this.tablespaceRefs = tablespaceRefs;
        }
        public void initSubPartitionInfos()
        {
            subPartitionInfos = new ArrayList();
        }
        public List getSubPartitionInfos()
        {
            return subPartitionInfos;
        }
        public TempSubPartitionInfo getSubPartitionInfo(int index)
        {
            return (TempSubPartitionInfo)subPartitionInfos.get(index);
        }
        public void addSubPartitionInfo(TempSubPartitionInfo subPartitionInfo)
        {
            subPartitionInfos.add(subPartitionInfo);
        }

    }

    /**
     * partitionType is fixed at construction and has no setter. The four lists start empty and
     * keep insertion order.
     */
    private class TempPartition
    {
        private String id;
        private String name;
        private String partitionType;
        private String compositePartitionType;
        private String compositeListColumnRef;
        private String hashType;
        private int hashQuantity;
        private List columnRefs;
        private List hashColumnRefs;
        private List tablespaceRefs;
        private List partitionInfos;

        public TempPartition(String id, String name, String partitionType)
        {
            this.id = id;
            this.name = name;
            this.partitionType = partitionType;
            compositePartitionType = "";
            compositeListColumnRef = "";
            hashType = "";
            hashQuantity = 0;
            columnRefs = new ArrayList();
            hashColumnRefs = new ArrayList();
            tablespaceRefs = new ArrayList();
            partitionInfos = new ArrayList();
        }

        public String getID()
        {
            return id;
        }
        public String getName()
        {
            return name;
        }
        public String getPartitionType()
        {
            return partitionType;
        }
        public void setCompositePartitionType(String compositePartitionType)
        {
            this.compositePartitionType = compositePartitionType;
        }
        public String getCompositePartitionType()
        {
            return compositePartitionType;
        }
        public void setCompositeListColumnRef(String compositeListColumnRef)
        {
            this.compositeListColumnRef = compositeListColumnRef;
        }
        public String getCompositeListColumnRef()
        {
            return compositeListColumnRef;
        }
        public void setHashType(String hashType)
        {
            this.hashType = hashType;
        }
        public String getHashType()
        {
            return hashType;
        }
        public void setHashQuantity(String hashQuantityStr)
        {
            try {
                // Unparsable text, null included, keeps the old quantity, 0 by default.
                hashQuantity = Integer.valueOf(hashQuantityStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getHashQuantity()
        {
            return hashQuantity;
        }
        public void initColumnRefs()
        {
            columnRefs = new ArrayList();
        }
        public List getColumnRefs()
        {
            return columnRefs;
        }
        public String getColumnRef(int index)
        {
            return (String)columnRefs.get(index);
        }
        public void addColumnRef(String columnRef)
        {
            columnRefs.add(columnRef);
        }
        public void initHashColumnRefs()
        {
            hashColumnRefs = new ArrayList();
        }
        public List getHashColumnRefs()
        {
            return hashColumnRefs;
        }
        public String getHashColumnRef(int index)
        {
            return (String)hashColumnRefs.get(index);
        }
        public void addHashColumnRef(String hashColumnRef)
        {
            hashColumnRefs.add(hashColumnRef);
        }
        public void initTablespaceRefs()
        {
            tablespaceRefs = new ArrayList();
        }
        public List getTablespaceRefs()
        {
            return tablespaceRefs;
        }
        public String getTablespaceRef(int index)
        {
            return (String)tablespaceRefs.get(index);
        }
        public void addTablespaceRef(String tablespaceRef)
        {
            tablespaceRefs.add(tablespaceRef);
        }
        /**
         * A fresh list; TempPartitionInfo objects in a list returned earlier are not affected.
         */
        public void initPartitionInfos()
        {
            partitionInfos = new ArrayList();
        }
        public List getPartitionInfos()
        {
            return partitionInfos;
        }
        public TempPartitionInfo getPartitionInfo(int index)
        {
            return (TempPartitionInfo)partitionInfos.get(index);
        }
        public void addPartitionInfo(TempPartitionInfo partitionInfo)
        {
            partitionInfos.add(partitionInfo);
        }

    }
  
  /**
   * Holds one trigger's text properties and the column references it names while the trigger's
   * elements are read. Every property is kept as the raw text found.
   */
  private class TempTrigger
  {
    private String              id;
    private String              name;
    private String              definition;
    private String              schemaName;
    private String              type;
    private String              status;
    private String              fireType;
    private String              scope;
    private String              oldAs;
    private String              newAs;
    private String              body;
    private String              when;
    private List                columnRefs;

    /**
     * Every text field starts as "" rather than null, so a getter returns null only if a caller
     * passed null in. The column reference list starts empty.
     */
    public TempTrigger(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.definition = "";
      this.schemaName = "";
      this.type = "";
      this.status = "";
      this.fireType = "";
      this.scope = "";
      this.oldAs = "";
      this.newAs = "";
      this.body = "";
      this.when = "";
      this.columnRefs = new ArrayList();
    }

    public String getID()                 { return id;                        }
    public String getName()               { return name;                      }
    public void   setDefinition(String s) { this.definition       = s;        }
    public String getDefinition()         { return definition;                }
    public void   setSchemaName(String s) { this.schemaName       = s;        }
    public String getSchemaName()         { return schemaName;                }
    public void   setType(String s)       { this.type             = s;        }
    public String getType()               { return type;                      }
    public void   setStatus(String s)     { this.status         = s;        }
    public String getStatus()             { return status;                    }
    public void   setFireType(String s)   { this.fireType         = s;        }
    public String getFireType()           { return fireType;                  }
    public void   setScope(String s)      { this.scope            = s;        }
    public String getScope()              { return scope;                     }
    public void   setOldAs(String s)      { this.oldAs            = s;        }
    public String getOldAs()              { return oldAs;                     }
    public void   setNewAs(String s)      { this.newAs            = s;        }
    public String getNewAs()              { return newAs;                     }
    public void   setBody(String s)       { this.body         = s;        }
    public String getBody()               { return body;                      }
    public void   setWhen(String s)       { this.when             = s;        }
    public String getWhen()               { return when;                      }
    /**
     * Replaces the list with a new empty one, dropping entries added earlier. A list obtained from
     * getColumnRefs before this call is no longer the one the trigger holds.
     */
    public void   initColumnRefs()        { columnRefs = new ArrayList();       }
    /**
     * Returns the live list, not a copy, so adding to it changes the trigger.
     */
    public List   getColumnRefs()         { return columnRefs;          }
    /**
     * Throws IndexOutOfBoundsException when i is outside 0 to size minus 1.
     */
    public String getColumnRef(int i)     { return (String) columnRefs.get(i); }
    public void   addColumnRef(String s)  { columnRefs.add(s);         }
  }
     
  /**
   * Physical storage settings for one entity. Numeric settings arrive as text and are converted
   * when set, so a bad value falls back to the previous number instead of failing the parse.
   */
  private class TempPhysicalStorage
  {
    private String              id;
    private String              name;
    private String              tablespaceRef;
    private String              bufferPool;
    private String              maxExtentType;
    private int                 initialExtentSize;
    private int                 nextExtentSize;
    private int                 freeListGroups;
    private int                 freeLists;
    private int                 initialTransactions;
    private int                 maxExtents;
    private int                 minExtents;
    private int                 percentFree;
    private int                 percentIncrease;
    private int                 percentUsed;
    private boolean             noLogging;
    
    /**
     * Numeric settings start at 0 and noLogging at false. These defaults remain whenever the
     * matching text is missing or cannot be parsed.
     */
    public TempPhysicalStorage(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.tablespaceRef = "";
      this.bufferPool = "";
      this.maxExtentType = "";
      this.initialExtentSize = 0;
      this.nextExtentSize = 0;
      this.freeListGroups = 0;
      this.freeLists = 0;
      this.initialTransactions = 0;
      this.maxExtents = 0;
      this.minExtents = 0;
      this.percentFree = 0;
      this.percentIncrease = 0;
      this.percentUsed = 0;
      this.noLogging = false;
    }
    
    public String  getID()                    { return id;                }
    public String  getName()                  { return name;              }
    public void    setTablespaceRef(String s) { this.tablespaceRef = s;     }
    public String  getTablespaceRef()         { return tablespaceRef;     }
    public void    setBufferPool(String s)    { this.bufferPool = s;       }
    public String  getBufferPool()            { return bufferPool;        }
    public void    setMaxExtentType(String s) { this.maxExtentType = s;    }
    public String  getMaxExtentType()         { return maxExtentType;     }
    /**
     * Unlike the integer setters below, this text is not parsed here but passed to calculateSize,
     * whose result is stored as is.
     */
    public void    setInitialExtentSize(String s)
    { this.initialExtentSize = calculateSize(s); }
    public int     getInitialExtentSize()     { return initialExtentSize; }
    /**
     * Converted through calculateSize, like the initial extent size.
     */
    public void    setNextExtentSize(String s)
    { this.nextExtentSize = calculateSize(s); }
    public int     getNextExtentSize()        { return nextExtentSize;    }
    /**
     * Text that Integer.valueOf rejects is swallowed, and the field keeps its previous value (0 if
     * never set). That covers null, a blank, surrounding spaces, a decimal such as "10.5" and a
     * number beyond int range. "25" gives 25. The integer setters below follow the same rule.
     */
    public void    setFreeListGroups(String s)
    { try { this.freeListGroups = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getFreeListGroups()        { return freeListGroups;    }
    public void    setFreeLists(String s)
    { try { this.freeLists = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getFreeLists()             { return freeLists;         }
    public void    setInitialTransactions(String s)
    { try { this.initialTransactions = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getInitialTransactions()   { return initialTransactions;  }
    public void    setMaxExtents(String s)
    { try { this.maxExtents = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getMaxExtents()            { return maxExtents;        }
    public void    setMinExtents(String s)
    { try { this.minExtents = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getMinExtents()            { return minExtents;        }
    public void    setPercentFree(String s)
    { try { this.percentFree = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getPercentFree()           { return percentFree;       }
    public void    setPercentIncrease(String s)
    { try { this.percentIncrease = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getPercentIncrease()       { return percentIncrease;   }
    public void    setPercentUsed(String s)
    { try { this.percentUsed = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getPercentUsed()           { return percentUsed;       }
    /**
     * Only "true", in any letter case, sets the flag. Every other value, null included, clears it,
     * so a later call can undo an earlier one.
     */
    public void    setNoLogging(String s)
    { if ("true".equalsIgnoreCase(s)) noLogging = true;
      else                          noLogging = false;
    }
    public boolean noLogging()                { return noLogging;         }
  }
  
  /**
   * A key with its type, definition and the members added to it, kept in the order read.
   */
  private class TempKey
  {
    private String              id;
    private String              name;
    private String              physicalName;
    private String              type;
    private String              definition;
    private List                keyMembers;
    
    /**
     * Text fields start as "" and the member list starts empty, so a key with no members yields an
     * empty list rather than null.
     */
    public TempKey(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.physicalName = "";
      this.type = ""; 
      this.definition = "";
      this.keyMembers = new ArrayList();
    }
    
    public String getID()                         { return id;                          }
    public String getName()                       { return name;                        }
    /**
     * Values beginning with "%" are ignored, so the key keeps its previous physical name ("" until
     * a usable name arrives). s must not be null, because startsWith is called on it directly.
     */
    public void   setPhysicalName(String s)       { 
    	if (!s.startsWith("%"))  this.physicalName     = s;  
    }
    public String getPhysicalName()               { return physicalName;                }
    public void   setType(String s)               { this.type             = s;          }
    public String getType()                       { return type;                        }
    public void   setDefinition(String s)         { this.definition = s;                }
    public String getDefinition()                 { return definition;                  }
    /**
     * Discards any members already added; the members kept are those added after this call, in
     * that order.
     */
    public void   initKeyMembers()                { keyMembers = new ArrayList();       }
    public List   getKeyMembers()                 { return keyMembers;                  }
    /**
     * Members come back in the order they were added, so index 0 is the first member read for this
     * key.
     */
    public TempKeyMember getKeyMember(int i)      { return (TempKeyMember) keyMembers.get(i); }
    public void   addKeyMember(TempKeyMember keyMember)
    { keyMembers.add(keyMember);  }
  }
  
  /**
   * One attribute's properties, kept as raw text, plus the IDs of transforms it is source or
   * target of.
   */
  private class TempAttribute
  {
    private String id;
    private String name;
    private String physicalName;
    private String hideInLogical;
    private String hideInPhysical;
    private String parentAttrRef;
    private String parentRelRef;
    private String parentDomRef;
    private String logicalDataType;
    private String physicalDataType;
    private String definition;
    private String nullOptionType;
    private String validRuleRef;
    private String defaultRef;
    private String fontRef;
    private String fontColor;
    private String comment;
    private List   sourceOfTransforms;
    private List   targetOfTransforms;
    private String viewExpression;
    /**
     * Unlike the other text fields, these two are not set in the constructor. They stay null until
     * their setters run, so readers must handle null as well as "".
     */
    private String logicalRef;
    private String physicalRef;
    
    /**
     * All text fields except the logical and physical references start as "", and both transform
     * lists start empty.
     */
    public TempAttribute(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.physicalName = "";
      this.hideInLogical = "";
      this.hideInPhysical = ""; 
      this.parentAttrRef = ""; 
      this.parentRelRef = ""; 
      this.parentDomRef = ""; 
      this.logicalDataType = "";
      this.physicalDataType = ""; 
      this.definition = ""; 
      this.nullOptionType = ""; 
      this.validRuleRef = ""; 
      this.defaultRef = ""; 
      this.fontRef = ""; 
      this.fontColor = ""; 
      this.comment = "";
      this.viewExpression = "";
      this.sourceOfTransforms = new ArrayList();
      this.targetOfTransforms = new ArrayList();
    }
    
    public String getID()                             { return id;                                }
    public String getName()                           { return name;                              }
    /**
     * Values beginning with "%" are ignored, so the attribute keeps its previous physical name (""
     * until a usable name arrives). s must not be null, because startsWith is called on it
     * directly.
     */
    public void   setPhysicalName(String s)           { 
    	if (!s.startsWith("%"))  this.physicalName     = s;  
    }
    public String getPhysicalName()                   { return physicalName;                      }
    public void   setHideInLogical(String s)          { this.hideInLogical       = s;             }
    public String getHideInLogical()                  { return hideInLogical;                     }
    public void   setHideInPhysical(String s)         { this.hideInPhysical      = s;             }
    public String getHideInPhysical()                 { return hideInPhysical;                    }
    public void   setParentAttrRef(String s)          { this.parentAttrRef       = s;             }
    public String getParentAttrRef()                  { return parentAttrRef;                     }
    public void   setParentRelRef(String s)           { this.parentRelRef        = s;             }
    public String getParentRelRef()                   { return parentRelRef;                      }
    public void   setParentDomRef(String s)           { this.parentDomRef        = s;             }
    public String getParentDomRef()                   { return parentDomRef;                      }
    public void   setLogicalDataType(String s)        { this.logicalDataType     = s;             }
    public String getLogicalDataType()                { return logicalDataType;                   }
    public void   setPhysicalDataType(String s)       { this.physicalDataType    = s;             }
    public String getPhysicalDataType()               { return physicalDataType;                  }
    public void   setDefinition(String s)             { this.definition          = s;             }
    public String getDefinition()                     { return definition;                        }
    public void   setNullOptionType(String s)         { this.nullOptionType      = s;             }
    public String getNullOptionType()                 { return nullOptionType;                    }
    public void   setValidRuleRef(String s)           { this.validRuleRef        = s;             }
    public String getValidRuleRef()                   { return validRuleRef;                      }
    public void   setDefaultRef(String s)             { this.defaultRef          = s;             }
    public String getDefaultRef()                     { return defaultRef;                        }
    public void   setFontRef(String s)                { this.fontRef             = s;             }
    public String getFontRef()                        { return fontRef;                           }
    public void   setFontColor(String s)              { this.fontColor           = s;             }
    public String getFontColor()                      { return fontColor;                         }
    /**
     * Repeated calls accumulate rather than overwrite. For example, "a" then "b" yields "a",
     * NEWLINE, "b". While the stored comment is still "", the next value replaces it, so the first
     * line carries no leading line break.
     */
    public void   setComment(String s)
    { if ("".equals(this.comment))
      this.comment = s;
    else
      this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(s);
    }
    public String getComment()                        { return comment;                           }
    public void   setViewExpression(String s)         { this.viewExpression      = s;             }
    public String getViewExpression()                 { return viewExpression;                    }
    public void   initSourceOfTransforms()            { sourceOfTransforms         = new ArrayList(); }
    public List   getSourceOfTransforms()             { return sourceOfTransforms;                }
    public String getSourceOfTransform(int i)
    { return (String) sourceOfTransforms.get(i); }
    public void   addSourceOfTransform(String s)
    { sourceOfTransforms.add(s);                              }
    public void   initTargetOfTransforms()            { targetOfTransforms         = new ArrayList(); }
    public List   getTargetOfTransforms()             { return targetOfTransforms;                }
    public String getTargetOfTransform(int i)
    { return (String) targetOfTransforms.get(i); }
    public void   addTargetOfTransform(String s)
    { targetOfTransforms.add(s);                              }
    
    public String getLogicalRef() {
      return logicalRef;
    }
    
    public void setLogicalRef(String logicalRef) {
      this.logicalRef = logicalRef;
    }
    
    public String getPhysicalRef() {
      return physicalRef;
    }
    
    public void setPhysicalRef(String physicalRef) {
      this.physicalRef = physicalRef;
    }
  }

  /**
   * One entity with its properties and the attributes, keys, storages, triggers, partitions and
   * references gathered for it while its elements are read.
   */
  private class TempEntity
  {
    private String  id;
    private String  name;
    private String  type;
    private String  physicalName;
    private String  schemaName;
    private String  physicalOnly;
    private String  logicalOnly;
    private String  hideInLogical;
    private String  hideInPhysical;
    private String  definition;
    private String  bgColorVal;
    private String  outlineColorVal;
    private String  nameFontID;
    private String  nameColorVal;
    private String  compressType;
    private String  comment;
    private String  partitionType;
    private String  compositeType;
    private List    sourceOfTransforms;
    private List    targetOfTransforms;
    private List    attributes;
    private List    keys;
    private List    validRuleRefs;
    private List    physicalStorages;
    private List    triggers;
    private List    storedProcedureRefs;
    private List    functionRefs;
    private List    partitions;
    /**
     * These two lists are created at declaration and have no init or add methods, so callers fill
     * them through their getters. Calling any of the init methods below leaves them untouched.
     */
    private List<String> columnsOrder = new ArrayList<String>();
    private List<String> attributesOrder = new ArrayList<String>();
    
    /**
     * Text fields start as "" and every list starts empty, so an entity without attributes, keys
     * or triggers still returns usable empty lists.
     */
    public TempEntity(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.type = "";
      this.physicalName = ""; 
      this.schemaName = ""; 
      this.physicalOnly = ""; 
      this.logicalOnly = ""; 
      this.hideInLogical = "";
      this.hideInPhysical = ""; 
      this.definition = ""; 
      this.bgColorVal = ""; 
      this.outlineColorVal = ""; 
      this.nameFontID = ""; 
      this.nameColorVal = ""; 
      this.compressType = "";
      this.comment = "";
      this.partitionType = "";
      this.compositeType = "";
      this.sourceOfTransforms = new ArrayList();
      this.targetOfTransforms = new ArrayList();
      this.attributes = new ArrayList();
      this.keys = new ArrayList();
      this.validRuleRefs = new ArrayList();
      this.physicalStorages = new ArrayList();
      this.triggers = new ArrayList();
      this.storedProcedureRefs = new ArrayList();
      this.functionRefs = new ArrayList();
      this.partitions = new ArrayList();
    }
    
    public String getID()                     { return id;                                }
    public String getName()                   { return name;                              }
    public void   setType(String s)           { this.type              = s;               }
    public String getType()                   { return type;                              }
    /**
     * Values beginning with "%" are ignored, so the entity keeps its previous physical name (""
     * until a usable name arrives). s must not be null, because startsWith is called on it
     * directly.
     */
    public void   setPhysicalName(String s)    { 
    	if (!s.startsWith("%"))  this.physicalName     = s;  
    }
    public String getPhysicalName()            { return physicalName;                      }
    public void   setSchemaName(String s)  { this.schemaName          = s;               }
    public String getSchemaName()          { return schemaName;                        }
    public void   setPhysicalOnly(String s)      { this.physicalOnly       = s;               }
    public String getPhysicalOnly()      { return physicalOnly;               }
    public void   setLogicalOnly(String s)      { this.logicalOnly       = s;               }
    public String getLogicalOnly()      { return logicalOnly;               }
    public void   setHideInLogical(String s)  { this.hideInLogical           = s;               }
    public String getHideInLogical()   { return hideInLogical;           }
    public void   setHideInPhysical(String s)  { this.hideInPhysical           = s;               }
    public String getHideInPhysical()   { return hideInPhysical;           }
    public void   setDefinition(String s)     { this.definition                 = s;               }
    public String getDefinition()             { return definition;                        }
    public void   setBgColorVal(String s) { this.bgColorVal            = s;               }
    public String getBgColorVal()         { return bgColorVal;                        }
    public void   setOutlineColorVal(String s) { this.outlineColorVal       = s;               }
    public String getOutlineColorVal()         { return outlineColorVal;                        }
    public void   setNameFontID(String s) { this.nameFontID            = s;               }
    public String getNameFontID()         { return nameFontID;                        }
    public void   setNameColorVal(String s) { this.nameColorVal           = s;               }
    public String getNameColorVal()         { return nameColorVal;                        }
    public void   setCompressType(String s){ this.compressType           = s;               }
    public String getCompressType()        { return compressType;                       }
    /**
     * Repeated calls accumulate rather than overwrite. For example, "x" then "y" yields "x",
     * NEWLINE, "y". While the stored comment is still "", the next value replaces it, so the first
     * line carries no leading line break.
     */
    public void   setComment(String s)
    { if ("".equals(this.comment))
      this.comment = s;
    else
      this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(s);
    }
    public String getComment()                    { return comment;                         }
    public void   setPartitionType(String s)      { this.partitionType    = s;                }
    public String getPartitionType()              { return partitionType;                    }
    public void   setCompositeType(String s)      { this.compositeType    = s;                }
    public String getCompositeType()              { return compositeType;                    }
    public void   initSourceOfTransforms()        { sourceOfTransforms         = new ArrayList(); }
    public List   getSourceOfTransforms()         { return sourceOfTransforms;                }
    public String getSourceOfTransform(int i)
    { return (String) sourceOfTransforms.get(i); }
    public void   addSourceOfTransform(String s)
    { sourceOfTransforms.add(s);                              }
    public void   initTargetOfTransforms()        { targetOfTransforms       = new ArrayList();   }
    public List   getTargetOfTransforms()         { return targetOfTransforms;                }
    public String getTargetOfTransform(int i)
    { return (String) targetOfTransforms.get(i); }
    public void   addTargetOfTransform(String s)
    { targetOfTransforms.add(s);                              }
    /**
     * Drops every attribute added so far. Attributes added afterwards start again at index 0.
     */
    public void   initAttributes()                { attributes = new ArrayList();             }
    public List   getAttributes()                 { return attributes;                        }
    public TempAttribute getAttribute(int i)
    { return (TempAttribute) attributes.get(i); }
    public void   addAttribute(TempAttribute attr)
    { attributes.add(attr);                                   }
    /**
     * Drops every key added so far. Keys added afterwards start again at index 0.
     */
    public void   initKeys()                      { keys                   = new ArrayList();          }
    public List   getKeys()                       { return keys;                            }
    /**
     * The cast assumes only TempKey objects were added; anything else put into the list from
     * getKeys fails here with ClassCastException.
     */
    public TempKey getKey(int i)                 { return (TempKey) keys.get(i); }
    public void   addKey(TempKey aKey)
    { keys.add(aKey);                               }
    public void   initValidRuleRefs()             { validRuleRefs       = new ArrayList();            }
    public List   getValidRuleRefs()             { return validRuleRefs;                     }
    public String getValidRuleRef(int i)             { return (String) validRuleRefs.get(i);                     }
    public void   addValidRuleRef(String s)     { validRuleRefs.add(s);                          }
    /**
     * Drops every storage entry added so far. Later additions start again at index 0.
     */
    public void   initPhysicalStorages()          { physicalStorages       = new ArrayList();            }
    public List   getPhysicalStorages()           { return physicalStorages;                  }
    public TempPhysicalStorage getPhysicalStorage(int i)
    { return (TempPhysicalStorage) physicalStorages.get(i); }
    public void   addPhysicalStorage(TempPhysicalStorage pStorage)
    { physicalStorages.add(pStorage);                         }
    /**
     * Drops every trigger added so far. Later additions start again at index 0.
     */
    public void   initTriggers()                  { triggers = new ArrayList();               }
    public List   getTriggers()                   { return triggers;                          }
    public TempTrigger getTrigger(int i)          { return (TempTrigger) triggers.get(i);     }
    public void   addTrigger(TempTrigger trigger) { triggers.add(trigger);                    }
    public void   initStoredProcedureRefs()       { storedProcedureRefs       = new ArrayList();            }
    public List   getStoredProcedureRefs()       { return storedProcedureRefs;                     }
    public String getStoredProcedureRef(int i)       { return (String) storedProcedureRefs.get(i);                     }
    public void   addStoredProcedureRef(String s)    { storedProcedureRefs.add(s);                          }
    public void   initFunctionRefs()              { functionRefs = new ArrayList();           }
    public List   getFunctionRefs()               { return functionRefs;                      }
    public String getFunctionRef(int i)           { return (String) functionRefs.get(i);      }
    public void   addFunctionRef(String s)        { functionRefs.add(s);                      }
    public void   initPartitions()                { partitions   = new ArrayList();           }
    public List   getPartitions()                 { return partitions;                        }
    /**
     * The cast assumes only partition objects were added through addPartition.
     */
    public TempPartition getPartition(int i)      { return (TempPartition) partitions.get(i); }
    public void   addPartition(TempPartition partition)
    { partitions.add(partition);                              }
    public List<String> getColumnsOrder()         { return this.columnsOrder;                 }
    public List<String> getAttributesOrder()      { return this.attributesOrder;              }
  }
}
