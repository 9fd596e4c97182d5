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


	// Main diagram objects
	private Design design;
	private LogicalDesign logical;
	private RelationalDesign relational;
	private boolean fileOK;
	private String designName;

	// Identifier prefixes
	private static String ID_PREFIX_ATTRIBUTE = "ATT-";
	private static String ID_PREFIX_ATTRIBUTE_VIEW = "AVW-";	// view of an attribute
	private static String ID_PREFIX_CANDIDATE_KEY = "CKY-";
	private static String ID_PREFIX_COLUMN = "COL-";
	private static String ID_PREFIX_COLUMN_VIEW = "CVW-";		// view of a table column
	private static String ID_PREFIX_DOMAIN = "DOM-";
	private static String ID_PREFIX_ENTITY = "ENT-";
	private static String ID_PREFIX_ENTITY_VIEW = "EVW-";		// view of an entity
	private static String ID_PREFIX_FK_INDEX_ASSOCIATION = "FKI-";
	private static String ID_PREFIX_FK_INDEX_ASSOCIATION2 = "FK2-";
	private static String ID_PREFIX_FUNCTION = "FUN-";
	private static String ID_PREFIX_INDEX = "IND-";
	private static String ID_PREFIX_INHERITANCE_RELATION = "IHR-";
	private static String ID_PREFIX_PACKAGE = "PKG-";
	private static String ID_PREFIX_PARTITION = "PRT-";			// for physical Partition
	private static String ID_PREFIX_PK_INDEX = "XPK-";
	private static String ID_PREFIX_RELATION = "REL-";
	private static String ID_PREFIX_SEQUENCE = "SEQ-";
	private static String ID_PREFIX_STORED_PROCEDURE = "PRC-";
	private static String ID_PREFIX_TABLE = "TAB-";
	private static String ID_PREFIX_TABLE_VIEW = "TVW-";		// view of a table
	private static String ID_PREFIX_TABLESPACE = "TSP-";		// for physical Tablespace
	private static String ID_PREFIX_TRIGGER = "TRG-";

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
	private StorageDesignOracle oracleStorage = null;

	// Control settings
	private boolean createLogical;
	private boolean createRelational;

	// Loaded objects are cached in these maps
	private Map logicalObjects = new TreeMap();
	private Map relationalObjects = new TreeMap();
	private Map relationKey = new TreeMap();

	private List logicalViews = new ArrayList();
	private List relationalViews = new ArrayList();
	private List logicalFKElements = new ArrayList();
	private List relationalFKElements = new ArrayList();

	private TempEntity tempEntity;
	private String tempEntityID;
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
	private String tempPartitionID;
	private TempPartitionInfo tempPartitionInfo;
	private String tempPartitionInfoID;
	private TempSubPartitionInfo tempSubPartitionInfo;
	private String tempSubPartitionInfoID;

	private Map domains = new TreeMap();
	private Map childDomains = new TreeMap();
	private List usedDomains = new ArrayList();
	private TempDomain tempDomain;
	private String tempDomainID;

	private Map tablespaces = new TreeMap();
	private TempOracleTablespace tempOracleTablespace;
	private String tempOracleTablespaceID;

	/**
	 * Both flags default to true, so the diagrams are rearranged at the end of the import unless a
	 * handler clears them.
	 */
	private boolean isMainLogical = true;
	private boolean isMainRelational = true;
	private List subjectAreas = new ArrayList();
	private TempSubjectArea tempSubjectArea;
	private String tempSubjectAreaID;
	private TempStoredDisplay tempStoredDisplay;
	private String tempStoredDisplayID;
	private TempDrawingObject tempDrawingObject;
	private String tempDrawingObjectID;

	// Manage objects created by the Transforms Process
	private List inheritanceObjects = new ArrayList();
	private List replacedAttributes = new ArrayList();
	private List manyToManyTables = new ArrayList();
	private TempRelationship tempRelationship;
	private String tempRelationshipID;
	private Map defaultValues = new TreeMap();
	private TempDefaultValue tempDefaultValue;
	private String tempDefaultValueID;
	private Map validationRules = new TreeMap();
	private TempValidationRule tempValidationRule;
	private String tempValidationRuleID;
	private Map storedProcedures = new TreeMap();
	private TempPLSQLSource tempStoredProcedure;		
	private String tempStoredProcedureID;
	private TempMTMTransform tempMTMTransform;
	private String tempMTMTransformID;
	private Map rollUpTransforms = new TreeMap();
	private TempRollUpTransform tempRollUpTransform;
	private String tempRollUpTransformID;
	private TempRollUpSubTransform tempRollUpSubTransform;
	private String tempRollUpSubTransformID;
	private String tempSourceObjectRef;
	private String tempTargetObjectRef;

	private List logicalViews2 = new ArrayList();
	private List relationalViews2 = new ArrayList();
	private TempView tempView;
	private String tempViewID;
	private TempViewAttribute tempViewAttribute;
	private String tempViewAttributeID;
	private TempTrigger tempViewTrigger;
	private String tempViewTriggerID;

	private TempSequence tempSequence;
	private String tempSequenceID;

	private Map fonts = new TreeMap();
	private TempFont tempFont;
	private String tempFontID;
	private String defaultNameFontID;	
	private String defaultNameColor;
	private String defaultFillColor;
	private String defaultOutlineColor;
	private String defaultAttributeFontID;
	private String defaultAttributeColor;

	private TempPLSQLSource tempOraclePackage;
	private String tempOraclePackageID;

	private Map functions = new TreeMap();
	private TempPLSQLSource tempFunction;
	private String tempFunctionID;

	private Stack scratchGroupStack = new Stack();
	private Stack scratchObjectStack = new Stack();
	private Map scratchObjects = new TreeMap();
	private TempScratchObject tempScratchObject;
	private String tempScratchObjectID;

	// Objects loaded that cannot be resolved until all objects have been loaded are added to these waiting lists
	private List domainWaitingList = new ArrayList();
	private List schemaWaitingList = new ArrayList();
	private List storedProcedureWaitingList = new ArrayList();
	private List functionWaitingList = new ArrayList();
	private List tablespaceWaitingList = new ArrayList();
	private List defaultValueWaitingList = new ArrayList();
	private List validationRuleWaitingList = new ArrayList();
	private List fontWaitingList = new ArrayList();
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

	private class TempDefaultValue
	{
		private String id;					// temporary id of default value
		private String name;				// default value name
		private int builtIn;
		private String serverValue;			// default value for server

		public TempDefaultValue(String aId, String aName)
		{
			id = aId;
			name = aName;
			// Empty strings rather than null are used, so callers can read these fields without a
			// null check.
			builtIn = 0;
			serverValue = "";
		}

		public String getID()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public int getBuiltIn()
		{
			return builtIn;
		}

		public void setBuiltIn(int aBuiltIn)
		{
			builtIn = aBuiltIn;
		}

		public String getServerValue()
		{
			return serverValue;
		}

		public void setServerValue(String aValue)
		{
			serverValue = aValue;
		}
	}
	
	private class TempStoredDisplay
	{
		private String id;			// temporary id of stored display
		private String name;		// stored display name
		private List drawingObjects;

		public TempStoredDisplay(String aId, String aName)
		{
			id = aId;
			name = aName;
			drawingObjects = new ArrayList();
		}

		public String getID()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		/**
		 * This replaces the list with a new one, so a list obtained earlier from getDrawingObjects
		 * no longer receives additions.
		 */
		public void initDrawingObjects()
		{
			drawingObjects = new ArrayList();
		}

		/**
		 * The live list is returned, so changes made by the caller affect this object.
		 */
		public List getDrawingObjects()
		{
			return drawingObjects;
		}

		public TempDrawingObject getDrawingObject(int index)
		{
			// Throws IndexOutOfBoundsException if the index is outside 0 to size minus one.
			return (TempDrawingObject) drawingObjects.get(index);
		}

		public void addDrawingObject(TempDrawingObject aDrawingObject)
		{
			drawingObjects.add(aDrawingObject);
		}
	}

	private class TempSubjectArea
	{
		private String id;				// temporary id of SA header
		private String name;			// SA name
		private boolean isMain;			// is SA the main diagram
		private List storedDisplays;

		public TempSubjectArea(String aId, String aName)
		{
			id = aId;
			name = aName;
			isMain = false;
			storedDisplays = new ArrayList();
		}

		public String getID()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public void setIsMain(String aFlag)
		{
			// Only "true", in any case, marks the subject area as main. Null, "false" or any other
			// value leaves it false.
			if ("true".equalsIgnoreCase(aFlag)) 
				isMain = true;
			else
				isMain = false;
		}

		public boolean isMain()
		{
			return isMain;
		}

		/**
		 * This replaces the list with a new one, dropping every stored display added before.
		 */
		public void initTempStoredDisplays()
		{
			storedDisplays = new ArrayList();
		}

		public List getTempStoredDisplays()
		{
			return storedDisplays;
		}

		public TempStoredDisplay getStoredDisplay(int index)
		{
			return (TempStoredDisplay) storedDisplays.get(index);
		}

		public void addStoredDisplay(TempStoredDisplay aStoredDisplay)
		{
			storedDisplays.add(aStoredDisplay);
		}
	}

	private class TempKeyMember
	{
		private String id;
		private String name;
		private String attributeRef;
		private String sortOrder;

		public TempKeyMember(String aId, String aName)
		{
			super();

			id = aId;
			name = aName;
			// The reference and sort order default to empty strings, so an unset member yields ""
			// rather than null.
			attributeRef = "";
			sortOrder = "";
		}

		public String getID()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public void setAttributeRef(String aName)
		{
			attributeRef = aName;
		}

		public String getAttributeRef()
		{
			return attributeRef;
		}

		public void setSortOrder(String aSortOrder)
		{
			sortOrder = aSortOrder;
		}

		public String getSortOrder()
		{
			return sortOrder;
		}
	}

	private class TempSubPartitionInfo
	{
		private String id;
		private String name;
		private String subTablespaceRef;
		private List subPartitionValues;

		public TempSubPartitionInfo(String aId, String aName)
		{
			id = aId;
			name = aName;
			// The subtablespace reference defaults to an empty string until set.
			subTablespaceRef = "";
			subPartitionValues = new ArrayList();
		}

		public String getID()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public void setSubTablespaceRef(String aRef)
		{
			subTablespaceRef = aRef;
		}

		public String getSubTablespaceRef()
		{
			return subTablespaceRef;
		}

		/**
		 * This replaces the values list, discarding any values added earlier.
		 */
		public void initSubPartitionValues()
		{
			subPartitionValues = new ArrayList();
		}

		public List getSubPartitionValues()
		{
			return subPartitionValues;
		}

		public String getSubPartitionValue(int index)
		{
			return (String) subPartitionValues.get(index);
		}

		public void addSubPartitionValue(String aValue)
		{
			subPartitionValues.add(aValue);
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
}
