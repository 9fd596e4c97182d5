/*
 * Abstract base for a per-RDBMS storage model that sits on top of a relational design and holds
 * storage objects plus proxies for tables, indexes, columns, views and types. createStorageDesign
 * picks the concrete subclass by reflection from the site's RDBMS type, registers it as a design
 * listener and initializes it; if construction fails it returns a NullStorageDesign that records
 * the reason. Each instance keeps an ID registry of storage objects, lazily built DDL generators,
 * a files map of each storable object's segmented storage name, and a snapshot of repository IDs.
 * After a load, the files map is used to delete files of objects removed before the next save. The
 * two clone methods copy objects into another storage design through XML, using a correspondence
 * map and a reverse ID map that are attached to both designs only while the clone runs.
 */
package oracle.dbtools.crest.model.design.storage;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SSBDropFK;
import oracle.dbtools.crest.exports.ddl.SSBDropIndex;
import oracle.dbtools.crest.exports.ddl.SSBDropTable;
import oracle.dbtools.crest.exports.ddl.SSBDropView;
import oracle.dbtools.crest.exports.ddl.SSBEndScript;
import oracle.dbtools.crest.exports.ddl.SSBErrorHandler;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBDataBaseDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBFKeyDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBStorageGroupDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTableDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTableSpaceDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBViewDB2v70;
import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNObjectHelper;
import oracle.dbtools.crest.imports.ddl.DDLHandler;
import oracle.dbtools.crest.model.AbstractDesign;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignEvent;
import oracle.dbtools.crest.model.design.DesignListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignPartListener;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.AbstractStorageObjectSqlServer;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.model.metadata.XMLToObjectTransformer;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.db.RepDeleteDescr;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractRXMLStorageDesign;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyTranslator;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

import org.tigris.subversion.svnclientadapter.SVNUrl;
import org.w3c.dom.Document;

/**
 * Objects of this <code>StorageDesign</code> are defined by the system, not a user,
 * thus you shouldn't instantiate this class but instead use 
 * <code>StorageDesign.createStorageDesign(...)</code>
 */
public abstract class StorageDesign extends AbstractDesign implements DesignPartListener, StorageObjectSetListener, DesignListener {
	
	public static final String RDBMS_DB2_V7_0 = "db2v7.0";
	
	/**
	 * Returned by getObjectTypeName for this class and for any subclass that does not override it;
	 * the field is not final, so an assignment anywhere changes it for every design.
	 */
	public static String TYPE_NAME = "StorageDesign";
	/**
	 * Empty array of this type, usable as the argument of a typed toArray call.
	 */
	public static final StorageDesign[] PROTOTYPE_ARRAY = new StorageDesign[0];
	private RDBMSSite rdbmsSite = null;
	/**
	 * Only read by getModelIDObject, after a miss in storageObjectMap; nothing in this class puts
	 * entries into it.
	 */
	private Map physicalProxyMap = new TreeMap();
	/**
	 * Registry from object ID to storage object that backs getModelIDObject, getStorageObject and
	 * hasModelIDObject; it is filled by addStorageObject, registerModelIDObject and set-change
	 * events and emptied by unregisterAll. As a TreeMap with natural ordering it throws
	 * NullPointerException for a null key.
	 */
	private Map storageObjectMap = new TreeMap();
	private RuleHandler ruleHandler;
	/**
	 * Each generator field from here to userGenerator is built by its getDDL...Generator method on
	 * first use and then reused; clearAll and close leave them in place.
	 */
	private DDLGenerator generator;
	private DDLGenerator dropGenerator;
	private DDLGenerator incompleteTypeGenerator;
	private DDLGenerator compileTypeGenerator;
	private DDLGenerator typeGenerator;
	private DDLGenerator scopeGenerator;
	private DDLGenerator physicalTriggerGenerator;
	private DDLGenerator triggerGenerator;
	private DDLGenerator autoIncrementColumnGenerator;
	private DDLGenerator collectionTypeGenerator;
	private DDLGenerator userGenerator;
	/**
	 * Built once by getDDLEndScriptGenerators from createDDLEndScriptGenerators; each entry
	 * carries the RDBMS type's long name as its label.
	 */
	private List endGenerators;
	/**
	 * Set to true by createReadRequestForTargetObject on the target of a clone, before any read
	 * request is queued.
	 */
	private boolean initialReadBackDone = false;
	/**
	 * Created lazily by getReadRequestQueue; always access it through that method, because the
	 * field stays null until the first call.
	 */
	private ReadRequestQueue readRequestQueue;
	private MDDataTypeFactory dataTypeFactory = null;
	/**
	 * Starts true and is switched by setLoading; the clone methods set it on the target while
	 * copying and set it back to false in their finally blocks.
	 */
	private boolean isLoading = true;
	/**
	 * Tree children reported by getNumberOfChildren and getChild; its contents are kept even while
	 * the design is closed.
	 */
	protected List elements = new ArrayList();
	private boolean open = false;
	private RelationalDesign physicalDesign;
	private boolean closing = false;
	private boolean storageObjectsOnly = false;
	
	/**
	 * Snapshot from object ID to RepDeleteDescr, taken by createRepositoryMap and compared with
	 * the current objects by getObjectsToDeleteFromRepository.
	 */
	private TreeMap repositoryMap = new TreeMap();
	private float loadedVersion = 2.2f;
	private float version = 2.2f;
	
	/**
	 * When cloneOperation is true and clonedSite is set, getShortObjectID, getStoragePath and
	 * getStorageName take the short ID from clonedSite instead of the design's own site.
	 */
	private boolean cloneOperation = false;
	private RDBMSSite clonedSite = null;
	
	/**
	 * Set to true by registerModelIDObject and unregisterModelIDObject, and reset to false by load
	 * and doAfterLoad.
	 */
	private boolean objectListChanged = false;
	/**
	 * Created lazily by getFolderToTypeMap as a LinkedHashMap, so iteration follows insertion
	 * order.
	 */
	protected Map f2tMap = null;
	
	/**
	 * Starts true; while it is true, save writes nothing and leaves the dirty flags as they are.
	 */
	private boolean tempModel = true;
	/**
	 * Static, so every storage design shares it; it holds the parent folder of the last DDL file
	 * picked in importStorageObjectsFromDDL and is used as the next start folder.
	 */
	private static File lastFolder = null;
	private DesignPartView selectedSubView = null;
	private static final Logger LOGGER = new Logger(StorageDesign.class);
	/**
	 * Maps object ID to segmented storage name as of the last createFilesMap call;
	 * removeDeletedObjects reads it to find files whose objects no longer exist.
	 */
	private TreeMap filesMap = new TreeMap();
	private PropertyTranslator[] translators;
	/**
	 * Cached on the first call to getNameSubstitutionTypesList; later results of
	 * getNameSubstituionTypes are not picked up.
	 */
	private List substitutionList;
	/**
	 * Both maps are set during a clone: correspondenceMap maps source IDs to target objects, and
	 * reverseMap maps target IDs back to source IDs. The clone methods null correspondenceMap in
	 * their finally blocks but leave reverseMap on the target.
	 */
	protected Map correspondenceMap;
	protected Map reverseMap;
	/**
	 * A single static instance that getOrCreateTargetObject fills and returns on every call, for
	 * all designs, so a caller must read its fields before making the next call.
	 */
	private static GetHelper getHelper = new GetHelper();
	protected List<ElementSet> ddlSelectionSetsList;
	
	/**
	 * Gives the design a fresh GUID as its ID and stores its links. It neither registers as a
	 * listener nor calls initialize; createStorageDesign does both after construction.
	 */
	public StorageDesign(RelationalDesign physicalDesign, RDBMSSite site, Design design) {
		super();
		id = new GUID().toString();
		this.physicalDesign = physicalDesign;
		setRDBMSSite(site);
		setDesign(design);
	}

	/**
	 * The queue is created on first use and wired to the design and storage design present at that
	 * moment; a later setDesign does not update an existing queue.
	 */
	public ReadRequestQueue getReadRequestQueue() {
		if (readRequestQueue == null) {
			readRequestQueue = new ReadRequestQueue();
			readRequestQueue.setDesign(getDesign());
			readRequestQueue.setStorageDesign(this);
		}
		return readRequestQueue;
	}
	
	public ReadRequest getReadRequestFor(String objectID) {
		return getReadRequestQueue().getReadRequest(objectID);			
	}

	/**
	 * Looks up the request for the ID through the queue and then removes that request object.
	 */
	public void removeReadRequestFor(String objectID) {
		removeReadRequestFor(getReadRequestFor(objectID));
	}
	
	public void removeReadRequestFor(ReadRequest aReadRequest) {
		getReadRequestQueue().removeReadRequest(aReadRequest);			
	}

	public ReadRequest[] getReadRequests() {
		return getReadRequestQueue().getReadRequests();			
	}
	
	/**
	 * Cached after the first non-null result; NullStorageDesign's factory returns null, so there
	 * the factory method runs again on every call.
	 */
	public MDDataTypeFactory getDataTypeFactory() {
		if (dataTypeFactory == null) {
			dataTypeFactory = createDataTypeFactory();
		}
		return dataTypeFactory;
	}
	
	/**
	 * Needs an attached design with an application view, because the settings passed to the
	 * factory come from getDesign().getAppView().
	 */
	public MDDataTypeFactory createDataTypeFactory() {
		return MDDataTypeFactory.getInstance(getRDBMSType(), getDesign().getAppView().getSettings());
	}

	/**
	 * Called once by createStorageDesign after the design listener is registered. The data type
	 * factory is built first, and then a read request is issued for each imported design name.
	 */
	protected void initialize() {
		// always need to have a DataTypeFactory -- initialize here ...
		getDataTypeFactory();
		initializeImportedDesigns();
	}

	/**
	 * Return <code>true</code> if this <code>StorageDesign</code>
	 * has a "space calculation" function.
	 */
	public boolean hasSpaceCalculation() {
		return false;
	}

	/**
	 * Display "space calculation" function.
	 */
	public void showSpaceCalculation() {
	}

	/**
	 * Return <code>true</code> if this <code>StorageDesign</code>
	 * has a "distinct types" function.
	 */
	public boolean hasDistinctTypes() {
		return false;
	}

	/**
	 * Display "distinct types" function.
	 */
	public void showDistinctTypes() {
	}

	/**
	 * Return <code>true</code> if this <code>StorageDesign</code>
	 * has a "userdefined types" function.
	 */
	public boolean hasUserDefinedTypes() {
		return false;
	}

	/**
	 * Display "userdefined types" function.
	 */
	public void showUserDefinedTypes() {
	}

	/**
	 * Returns a new empty list on each call, so callers may modify the result freely.
	 */
	public List getDropableSets() {
		// subclasses will return their sets -- default is "none"
		return new ArrayList();
	}

	/**
	 * Does nothing when no design is attached; otherwise it logs a debug message, walks the
	 * relational design's top-level objects through addPhysicalObject, and then registers this
	 * object as a design part listener.
	 */
	public void initializeProxiesForExistingDesignObjects() {
		if (getDesign() != null) {
			LOGGER.debug("StorageDesign.initializeProxiesForExistingDesignObjects should not be used. PhysicalObjectProxySets do that now");
			Collection tables = getDesign().getRelationalDesign().getAllTopLevelObjects();
			Iterator iter = tables.iterator();
			
			while (iter.hasNext()) {
				DesignObject table = (DesignObject)iter.next();
				addPhysicalObject(table);
			}
			getDesign().getRelationalDesign().addDesignPartListener(this);
		}
	}
	
	public String getFileName() {
		return getDesign().getFileName();
	}

	/**
	 * Flattens the sets from getAllSetsList into one list, keeping set order (tables, columns,
	 * indexes, views, structured types, type elements, methods); checkAndSetIDGenerator scans the
	 * result.
	 */
	public Collection getAllTopLevelObjects() {
		List list = new LinkedList();
		List sets = getAllSetsList();
		for (Iterator iterator = sets.iterator(); iterator.hasNext();) {
			ElementSet set = (ElementSet)iterator.next();
			 list.addAll(Arrays.asList(set.toArray()));
		}
		return list;
	}

	/**
	 * Creates a new StorageDesign object. The given RDBMSSite determines the RDBMSType
	 * for which this new StorageDesign is created. Since the RDBMSType contains the 
	 * needed full class name, the correct StorageDesign can be instantiated by reflection.
	 **/
	public static StorageDesign createStorageDesign(RelationalDesign physicalDesign, RDBMSSite site, Design design) {
		// All four values must be non-null; otherwise createNullInstanceWith builds a placeholder
		// that explains which one is missing. The class named by the RDBMS type must declare a
		// constructor taking exactly (RelationalDesign, RDBMSSite, Design), and
		// getDeclaredConstructor also finds one that is not public.
		if (physicalDesign != null && site != null && site.getType() != null && site.getType().getStorageDesignClassName() != null) {
			String className = site.getType().getStorageDesignClassName();
			StorageDesign sd = null; 
			Class storageDesignClass;
			List objs = null;
			try {
				storageDesignClass = Class.forName(className);
				Class[] types = {RelationalDesign.class, RDBMSSite.class, Design.class};
				Constructor constructor = storageDesignClass.getDeclaredConstructor(types);
				Object[] args = {physicalDesign, site, design};
				sd = (StorageDesign)constructor.newInstance(args);
				design.addDesignListener(sd); // register this SD with the Design
				sd.initialize();
			} catch(ClassNotFoundException cnfe) {
				LOGGER.error("Can not find class " + className, cnfe);
				objs = new ArrayList();
				objs.add("Can not find class (cnfe)");
				objs.add(className);
			} catch(NoClassDefFoundError e) {
				LOGGER.error("Can not find class (ncdfe)" + className);
				objs = new ArrayList();
				objs.add("Can not find class (ncdfe)");
				objs.add(className);
			} catch (NoSuchMethodException e) {
				LOGGER.error("There is no appropriate constructor Xxx(PhysicalDesign, RDBMSSite, design).", e);
				objs = new ArrayList();
				objs.add("There is no appropriate constructor Xxx(PhysicalDesign, RDBMSSite, design)");
				objs.add(className);
			} catch (Exception ex) {
				LOGGER.error("Can not instantiate StorageDesign:",ex);
				objs = new ArrayList();
				objs.add("Can not instantiate StorageDesign");
				objs.add(className);
			} 

			// Reached with objs set, because sd stays null only when one of the catch blocks above
			// ran. The placeholder gets a null physical design and the collected messages as its
			// message array.
			if (sd == null) {
				sd = new NullStorageDesign(null, "No Storage Design loaded", objs.toArray(), site, design);
			
			}
			return sd;
		} else {
			return createNullInstanceWith(site, design);
		}
	
	}
	
	/**
	 * The site checks form an else-if chain, so at most one site reason is added, and a null
	 * design adds one more. A null physical design with a complete site adds no reason, so the
	 * message holds only the heading line.
	 */
	private static StorageDesign createNullInstanceWith(RDBMSSite site, Design design) {
		List objs = new ArrayList();
		objs.add("Storage Design can not be instantiated due to: ");
		if (site == null) {
			objs.add("No RDBMSSite information (null)");
		} else if (site.getType() == null) {
			objs.add("No RDBMSType information (null)");
		} else if (site.getType().getStorageDesignClassName() == null) {
			objs.add("No StorageDesignClassName information (null)");
		}
		if (design == null) {
			objs.add("Design (null).");
		}
		return new NullStorageDesign(null, Messages.getString("StorageDesign.NoStorageDesignLoaded"), objs.toArray(), site, design);
	}

	public void setRDBMSSite(RDBMSSite site) {
		rdbmsSite = site;
	}

	public RDBMSSite getRDBMSSite() {
		return rdbmsSite;
	}

	public RDBMSTypeSet getRDBMSTypeSet(){
		return getDesign().getRDBMSTypeSet();
	}

	
	/**
	 * Compares by equals against the current site; it needs a site to be set.
	 */
	public boolean isRDBMSSite(RDBMSSite site) {
		return getRDBMSSite().equals(site);
	}
	
	/**
	 * The <code>RDBMSType</code> determines the storage parameters which can be set 
	 * and as such the deploymentproperties which needs to be added 
	 **/
	public abstract RDBMSType getRDBMSType();
	
	/**
	 * The <code>PropertyHolder</code> are the deploymentproperties which can be set 
	 * for the given <code>RDBMSType</code> or <code>RDBMSSite</code>. Returns <code>null</code>
	 * if no PropertyHolder can be determined for the RDBMSType.
	 **/
	public abstract PropertyHolder getPropertyHolder();	

	public String getIDPrefix() {
		return "STODES";
	}
	
	/**
	 * Replaces any entry with the same ID. Unlike registerModelIDObject, it does not set
	 * objectListChanged.
	 */
	public void addStorageObject(StorageObject object) {
		storageObjectMap.put(object.getObjectID(), object);
	}

	public void removeStorageObject(StorageObject object) {
		storageObjectMap.remove(object.getObjectID());
	}
	
	/**
	 * Every add/remove/getPhysicalObject overload from here on throws a RuntimeException in this
	 * class; NullStorageDesign overrides the DesignObject and String remove variants and
	 * addPhysicalObject(DesignObject) as no-ops.
	 */
	public void addPhysicalObject(DesignObject object) {
		throw new RuntimeException("addPhysicalObject(DesignObject) is deprecated");
	}
	
	public void addPhysicalObject(String a_id) {
		throw new RuntimeException("addPhysicalObject(String) is deprecated");
	}
	
	public void addPhysicalObject(String a_id, String a_bigId){
		throw new RuntimeException("addPhysicalObject(String, String) is deprecated");
	}
	
	public void removePhysicalObject(DesignObject object) {
		throw new RuntimeException("removePhysicalObject(DesignObject) is deprecated");
	}

	public void removePhysicalObject(String objectID) {
		throw new RuntimeException("removePhysicalObject(String) is deprecated");
	}
	
	/**
	 * Delegates to getPhysicalObject, which throws in this class; getProxy is the lookup by ID
	 * that searches the proxy sets.
	 */
	public RelationalObjectProxy getObject(String objectID) {
		return getPhysicalObject(objectID);		
	}
	
	public RelationalObjectProxy getPhysicalObject(String objectID) {
		throw new RuntimeException("getPhysicalObject(String) is deprecated");			
	}

	/**
	 * storageObjectMap is checked first. The physicalProxyMap branch logs an error and then calls
	 * getPhysicalObject, which throws in this class. The method returns null only when neither map
	 * holds the ID.
	 */
	public ModelIDObject getModelIDObject(String objectID) {
		if (storageObjectMap.containsKey(objectID))
			return (ModelIDObject)storageObjectMap.get(objectID);
		else if (physicalProxyMap.containsKey(objectID)){
			LOGGER.error("StorageDesign.getModelIDObject(String): should not return PhysicalObjectProxy");
			return getPhysicalObject(objectID);
		} else
			return null;
	}
	

	/**
	 * The cast fails with ClassCastException if the registered object is a ModelIDObject that is
	 * not a StorageObject, which registerModelIDObject allows.
	 */
	public StorageObject getStorageObject(String objectID) {
		return (StorageObject)getModelIDObject(objectID);
	}
	
	
	/**
	 * Objects whose ID is null are skipped because the TreeMap cannot hold a null key; a
	 * successful put sets objectListChanged so that the object list is seen as modified.
	 */
	protected void registerModelIDObject(ModelIDObject mio) {
		String id = mio.getObjectID();
		if (mio != null && id != null) {
			storageObjectMap.put(mio.getObjectID(), mio);
			setObjectListChanged(true);
		}
	}
	
	protected void unregisterModelIDObject(ModelIDObject mio) {
		if (mio != null && mio.getObjectID() != null) {
			storageObjectMap.remove(mio.getObjectID());
			setObjectListChanged(true);
		}
	}
	
	/**
	 * Empties the registry without setting objectListChanged.
	 */
	public void unregisterAll() {
		storageObjectMap.clear();
	}
	
	public boolean hasModelIDObject(ModelIDObject mio) {
		return hasModelIDObject(mio.getObjectID());			
	}
	
	public boolean hasModelIDObject(String objectID) {
		return storageObjectMap.containsKey(objectID);			
	}	

	/**
	 * Only Table and Index additions are forwarded, while every removal is forwarded; both go to
	 * methods that throw in this class unless a subclass overrides them.
	 */
	public void objectAdded(DesignPart part, DesignObject obj) {
		if (obj instanceof Table || obj instanceof Index){
			addPhysicalObject(obj);
		}
	}

	public void objectRemoved(DesignPart part, DesignObject obj) {
		removePhysicalObject(obj);
	}
	
	public boolean isNullInstance() {
		return false;
	}
	
	/**
	 * Returns a Map with the functionalities of this design; empty by default.
	 **/
	public Map getFunctionalities() {
		// Collections.EMPTY_MAP is immutable, so callers that want to add entries must copy it
		// first.
		return Collections.EMPTY_MAP;
	}
	
	
	public abstract TableProxySet getTableProxySet();

	public abstract TableProxySet getSubViewTableProxySet();

	public abstract IndexProxySet getIndexProxySet();
	
	public abstract ColumnProxySet getColumnProxySet();
	
	public abstract TableViewProxySet getTableViewProxySet();

	public abstract TableViewProxySet getSubViewTableViewProxySet();
		
	public abstract StructuredTypeProxySet getStructuredTypeProxySet();

	public abstract TypeElementProxySet getTypeElementProxySet();
	
	public abstract MethodProxySet getMethodProxySet();

	public abstract MethodParamProxySet getMethodParamProxySet();

	/**
	 * Callers in this class treat a null result as "no set for this type name" and skip creation
	 * or lookup for it.
	 */
	public abstract StorageObjectSet getStorageObjectSetForType(String type);

	public abstract CollectionTypeProxySet getCollectionTypeProxySet();
	
	
	public abstract void sortCollections();
	
	
	/**
	 * Builds a new list on each call, holding seven sets in a fixed order; the method parameter
	 * and collection type proxy sets are not included. An entry can be null when a subclass
	 * returns null for a set, and clearAll, copyStorageObjects and setOwnerDesignName skip such
	 * entries through their instanceof checks.
	 */
	public List getAllSetsList() {
		List list = new ArrayList();
		list.add(getTableProxySet());
		list.add(getColumnProxySet());
		list.add(getIndexProxySet());
		list.add(getTableViewProxySet());
		list.add(getStructuredTypeProxySet());
		list.add(getTypeElementProxySet());
		list.add(getMethodProxySet());
		return list;
	}

	/**
	 * Allows finding a StorageObject instance using an object argument (any class of object)
	 **/
	public RelationalObjectProxy getProxy(Object obj) {
		// The ID comes from a ModelIDObject or is the String itself; for any other argument it
		// stays null.
		String id = null;
		if (obj instanceof ModelIDObject){
			id = ((ModelIDObject)obj).getObjectID();
		} else if (obj instanceof String) {
			id = ((String)obj);
		}
		
		// The first set that contains the ID supplies the proxy. The table, index, column and view
		// sets are queried without a null check, while the five later sets are null-checked; null
		// is returned when no set matches.
		if (getTableProxySet().containsId(id))
			return getTableProxySet().getProxy(id);
		else if (getIndexProxySet().containsId(id))
			return getIndexProxySet().getProxy(id);
		else if (getColumnProxySet().containsId(id))
			return getColumnProxySet().getProxy(id);
		else if (getTableViewProxySet().containsId(id))
			return getTableViewProxySet().getProxy(id);
		else if (getStructuredTypeProxySet() != null && getStructuredTypeProxySet().containsId(id))
			return getStructuredTypeProxySet().getProxy(id);
		else if (getTypeElementProxySet() != null && getTypeElementProxySet().containsId(id))
			return getTypeElementProxySet().getProxy(id);
		else if (getMethodProxySet() != null && getMethodProxySet().containsId(id))
			return getMethodProxySet().getProxy(id);
		else if (getMethodParamProxySet() != null && getMethodParamProxySet().containsId(id))
			return getMethodParamProxySet().getProxy(id);
		else if (getCollectionTypeProxySet() != null && getCollectionTypeProxySet().containsId(id))
			return getCollectionTypeProxySet().getProxy(id);
		else
			return null;				
	}	
		
	
	/**
	 * Built on first use and labelled with the design's long name; the default handler from
	 * createRuleHandler is RuleHandler's null instance.
	 */
	public RuleHandler getRuleHandler() {
		if (ruleHandler == null) {
			ruleHandler = createRuleHandler();
			ruleHandler.setLabel(getLongName());
		}
		return ruleHandler;
	}
	
	protected RuleHandler createRuleHandler() {
		return RuleHandler.getNullInstance();
	}
	
	/**
	 * Unlike the other generators, the end-script generators get no error-handler step appended;
	 * each one is labelled with the RDBMS type's long name once, when the list is first built.
	 */
	public List getDDLEndScriptGenerators() {
		if (endGenerators == null) {
			endGenerators = createDDLEndScriptGenerators();
			Iterator end = endGenerators.iterator();
			while (end.hasNext()) {
				DDLGenerator dll = (DDLGenerator)end.next();
				dll.setLabel(getRDBMSType().getLongName());
			}
		}
		return endGenerators;
	}
	
	/**
	 * The default is a single generator whose only step is SSBEndScript.
	 */
	protected List createDDLEndScriptGenerators() {
		List list = new ArrayList();
		DDLGeneratorSpecific end = new DDLGeneratorSpecific();
		end.append(new SSBEndScript());
		list.add(end);
		return list;
	}

	/**
	 * The error handler is appended after createDDLGenerator returns, so it runs after every step
	 * that the subclass supplied; the label is the RDBMS type's long name. A site must be set,
	 * because its name is used for the error label.
	 */
	public DDLGenerator getDDLGenerator() {
		if (generator == null) {
			generator = createDDLGenerator();
			generator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
			generator.setLabel(getRDBMSType().getLongName());
		}
		return generator;
	}
	
	/**
	 * The default steps, in order, are the db2.v70 builders for table, foreign key, database,
	 * storage group, tablespace and view; subclasses override this to supply their own list.
	 */
	protected DDLGenerator createDDLGenerator() {
		DDLGeneratorSpecific dgs = new DDLGeneratorSpecific();
		dgs.append(new SSBTableDB2v70());
		dgs.append(new SSBFKeyDB2v70());
	    dgs.append(new SSBDataBaseDB2v70());
	    dgs.append(new SSBStorageGroupDB2v70());
	    dgs.append(new SSBTableSpaceDB2v70());
	    dgs.append(new SSBViewDB2v70());
		return dgs;
	}

	/**
	 * Same pattern as getDDLGenerator but with the fixed label "DropGen"; the error handler is
	 * still the last step.
	 */
	public DDLGenerator getDDLDropGenerator() {
		if (dropGenerator == null) {
			dropGenerator = createDDLDropGenerator();
			dropGenerator.setLabel("DropGen");
			dropGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return dropGenerator;
	}
	
	/**
	 * Foreign keys go first, then indexes, views and tables, so constraints and dependent objects
	 * are dropped before the tables they rely on.
	 */
	protected DDLGenerator createDDLDropGenerator() {
		DDLGeneratorSpecific dgs = new DDLGeneratorSpecific();
		dgs.append(new SSBDropFK());
		dgs.append(new SSBDropIndex());
		dgs.append(new SSBDropView());
		dgs.append(new SSBDropTable());
		return dgs;
	}

	/**
	 * Same lazy pattern as the other generators: create, label and append the site error handler
	 * once. This generator and the collection type generator share the label "TypesGen".
	 */
	public DDLGenerator getDDLIncompleteTypeGenerator() {
		if (incompleteTypeGenerator == null) {
			incompleteTypeGenerator = createDDLIncompleteTypeGenerator();
			incompleteTypeGenerator.setLabel("TypesGen");
			incompleteTypeGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return incompleteTypeGenerator;
	}

	public DDLGenerator getDDLCollectionTypeGenerator() {
		if (collectionTypeGenerator == null) {
			collectionTypeGenerator = createDDLCollectionTypeGenerator();
			collectionTypeGenerator.setLabel("TypesGen");
			collectionTypeGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return collectionTypeGenerator;
	}
	
		
	public DDLGenerator getDDLUserGenerator() {
		if (userGenerator == null) {
			userGenerator = createDDLUserGenerator();
			userGenerator.setLabel("UserGen");
			userGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return userGenerator;
	}

	/**
	 * The incomplete-type, collection-type, compile-type, type, scope, user, physical trigger,
	 * trigger and auto-increment factories all return an empty generator here, so only the
	 * error-handler step is present unless a subclass overrides them.
	 */
	protected DDLGenerator createDDLIncompleteTypeGenerator() {
		// the default has nothing to generate ...
		return new DDLGeneratorSpecific();
	}

	protected DDLGenerator createDDLCollectionTypeGenerator() {
		return new DDLGeneratorSpecific();
	}

	public DDLGenerator getDDLCompileTypeGenerator() {
		if (compileTypeGenerator == null) {
			compileTypeGenerator = createDDLCompileTypeGenerator();
			compileTypeGenerator.setLabel("CompileTypesGen");
			compileTypeGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return compileTypeGenerator;
	}

	protected DDLGenerator createDDLCompileTypeGenerator() {
		// the default has nothing to generate ...
		return new DDLGeneratorSpecific();
	}

	/**
	 * Labelled "CompileTypesGen" as well, the same label as getDDLCompileTypeGenerator.
	 */
	public DDLGenerator getDDLTypeGenerator() {
		if (typeGenerator == null) {
			typeGenerator = createDDLTypeGenerator();
			typeGenerator.setLabel("CompileTypesGen");
			typeGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return typeGenerator;
	}

	protected DDLGenerator createDDLTypeGenerator() {
		// the default has nothing to generate ...
		return new DDLGeneratorSpecific();
	}

	public DDLGenerator getDDLScopeGenerator() {
		if (scopeGenerator == null) {
			scopeGenerator = createDDLScopeGenerator();
			scopeGenerator.setLabel("ScopeGenerator");
			scopeGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return scopeGenerator;
	}

	protected DDLGenerator createDDLScopeGenerator() {
		// the default has nothing to generate ...
		return new DDLGeneratorSpecific();
	}
	
	protected DDLGenerator createDDLUserGenerator() {
		// the default has nothing to generate ...
		return new DDLGeneratorSpecific();
	}
	
	public DDLGenerator getDDLPhysicalTriggerGenerator() {
		if (physicalTriggerGenerator == null) {
			physicalTriggerGenerator = createDDLPhysicalTriggerGenerator();
			physicalTriggerGenerator.setLabel("PhysicalTriggerGenerator");
			physicalTriggerGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return physicalTriggerGenerator;
	}

	protected DDLGenerator createDDLPhysicalTriggerGenerator() {
		// the default has nothing to generate ...
		return new DDLGeneratorSpecific();
	}
	
	public DDLGenerator getDDLTriggerGenerator() {
		if (triggerGenerator == null) {
			triggerGenerator = createDDLTriggerGenerator();
			triggerGenerator.setLabel("TriggerGenerator");
			triggerGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return triggerGenerator;
	}

	
	public DDLGenerator getDDLAutoIncrementColumnGenerator() {
		if (autoIncrementColumnGenerator == null) {
			autoIncrementColumnGenerator = createDDLAutoIncrementColumnGenerator();
			autoIncrementColumnGenerator.setLabel("AutoIncrementColumnGenerator");
			autoIncrementColumnGenerator.append(SSBErrorHandler.createInstanceWithErrorLabel(getRDBMSSite().getName()));
		}
		return autoIncrementColumnGenerator;
	}

	
	protected DDLGenerator createDDLTriggerGenerator() {
		// the default has nothing to generate ...
		return new DDLGeneratorSpecific();
	}

	protected DDLGenerator createDDLAutoIncrementColumnGenerator() {
		// the default has nothing to generate ...
		return new DDLGeneratorSpecific();
	}

	
	/**
	 * Creation order is tables, then indexes, then views; within each kind addDDLStorageObjects
	 * filters the objects and sorts them by name.
	 */
	public Iterator ddlObjects() {
		List ddlObjects = new ArrayList();
		addDDLStorageObjects(ddlObjects, getTableProxySet());
		addDDLStorageObjects(ddlObjects, getIndexProxySet());
		addDDLStorageObjects(ddlObjects, getTableViewProxySet());
		return ddlObjects.iterator();
	}

	/**
	 * Drop order is the reverse of creation order (indexes, views, tables), so dependent objects
	 * come before the tables they are built on.
	 */
	public Iterator ddlDropObjects() {
		List dropObjects = new ArrayList();
		addDDLStorageObjects(dropObjects, getIndexProxySet());
		addDDLStorageObjects(dropObjects, getTableViewProxySet());		
		addDDLStorageObjects(dropObjects, getTableProxySet());
		return dropObjects.iterator();		
	}

	/**
	 * The incomplete, compile, collection, type, scope and user object iterators below are all
	 * empty by default, which pairs with the empty default generators.
	 */
	public Iterator ddlIncompleteTypeObjects() {
		return (new ArrayList()).iterator();
	}
	
	public Iterator ddlCompileTypeObjects() {
		return (new ArrayList()).iterator();
	}
	
	public Iterator ddlCollectionTypeObjects() {
		return (new ArrayList()).iterator();
	}
	
	public Iterator ddlTypeObjects() {
		return (new ArrayList()).iterator();
	}

	public Iterator ddlScopeObjects() {
		return (new ArrayList()).iterator();
	}

	public Iterator ddlUserObjects() {
		return (new ArrayList()).iterator();
	}

	
	/**
	 * Only tables feed the auto-increment generator, filtered and sorted by name like ddlObjects.
	 */
	public Iterator ddlAutoIncrementColumnObjects() {
		List objects = new ArrayList();
		addDDLStorageObjects(objects, getTableProxySet());
		return objects.iterator();
	}	
	
	public Iterator ddlEndScriptObjects() {
		List objects = new ArrayList();
		addDDLStorageObjects(objects, getTableProxySet());
		addDDLStorageObjects(objects, getTableViewProxySet());
		return objects.iterator();
	}
	
	/**
	 * Collects table proxies whose Table reports hasNoneTransferableFK, then adds every element of
	 * the physical design's arc set. No name sorting or belongsToDesign filtering is applied here,
	 * and each proxy's object must be a Table for the cast.
	 */
	public Iterator ddlTriggersCausingObjects() {
		List triggers = new ArrayList();
		for (Iterator iterator = getTableProxySet().iterator(); iterator.hasNext();) {
			TableProxy proxy = (TableProxy)iterator.next();
			if (((Table)proxy.getObject()).hasNoneTransferableFK()) {
				triggers.add(proxy);
			}
		}
		getPhysicalDesign().getArcSet().addAllElementsTo(triggers);
		return triggers.iterator();
	}
	
	
	/**
	 * The set's toArray must return an array whose runtime type is StorageObject[], or the cast
	 * throws ClassCastException.
	 */
	protected void addDDLStorageObjects(Collection target, RelationalObjectProxySet set) {
		addDDLStorageObjects(target, (StorageObject[])set.toArray());
	}
	
	/**
	 * Keeps the set's own order and also applies the selected-subview filter (see
	 * addDDLStorageObjectsNoSort).
	 */
	protected void addDDLStorageObjectsNosort(Collection target, RelationalObjectProxySet set) {
		addDDLStorageObjectsNoSort(target, (StorageObject[])set.toArray());
	}

	protected void addDDLStorageObjects(Collection target, StorageObjectSet set) {
		addDDLStorageObjects(target, (StorageObject[])set.toArray());
	}

	/**
	 * Leaves out null instances and objects that do not belong to the design, sorts the rest with
	 * NAME_COMPARATOR in a temporary list, and appends them, so earlier contents of target keep
	 * their place. For example, with target [T_B, T_A], adding indexes [I_2, I_1] gives [T_B, T_A,
	 * I_1, I_2].
	 */
	protected void addDDLStorageObjects(Collection target, StorageObject[] array) {
		List temp = new ArrayList();
		for (int i = 0; i < array.length; i++) {
			if (!array[i].isNullInstance() && array[i].belongsToDesign()) {
				temp.add(array[i]);
			}
		}
		Collections.sort(temp, ModelObjectSet.NAME_COMPARATOR);
		target.addAll(temp);
		
	}

	/**
	 * Same filtering as the sorting variant, but set order is kept and each object must also pass
	 * canProcesProxy against the design's selected subview; with no subview selected, every
	 * remaining object passes.
	 */
	protected void addDDLStorageObjectsNoSort(Collection target, StorageObject[] array) {
		DesignPartView view = getDesign().getSelectedSubView();
		for (int i = 0; i < array.length; i++) {
			if (!array[i].isNullInstance() && array[i].belongsToDesign()) {
				StorageObject prox = (StorageObject)array[i];
				if(canProcesProxy(view, prox))
					target.add(prox);
			}
		}
	}
	
	/**
	 * List variant: filters null instances and objects outside the design, keeps list order, and
	 * applies no subview check.
	 */
	protected void addDDLStorageObjectsNoSort(Collection target, List array) {
		for (Iterator iterator = array.iterator(); iterator.hasNext();) {
			StorageObject sobj = (StorageObject)iterator.next();
			if (!sobj.isNullInstance() && sobj.belongsToDesign())
				target.add(sobj);
		}
	}	

	/**
	 * Returns true when there is no subview. Otherwise a table or view proxy, or an index or FK
	 * index association through its table, passes only if that table or view has a view in the
	 * subview; for example, an index on a table not placed in the subview returns false. Anything
	 * else, including non-proxies and proxies with no object, returns true.
	 */
	public boolean canProcesProxy(DesignPartView dpView, Object proxy){
		if (dpView == null )
			return true;
		DesignObject cand_e = null;
		DesignObject tempObject1 = null;
		
		if (proxy instanceof RelationalObjectProxy)
			tempObject1 = ((RelationalObjectProxy)proxy).getObject();
		if (tempObject1 != null) {
			if (tempObject1 instanceof Table) {
				cand_e = tempObject1;
			} else if (tempObject1 instanceof TableView) {
				cand_e = tempObject1;
			} else if (tempObject1 instanceof Index) {
				cand_e = (DesignObject)((Index) tempObject1).getTable();
			} else if (tempObject1 instanceof FKIndexAssociation){
				cand_e = (DesignObject)((FKIndexAssociation) tempObject1).getTable();
			}
			if (cand_e != null){
			    if (cand_e.getFirstViewForDPV(dpView) == null)
			    	return false;
			    else
			    	return true;
			}
		}
		return true;
	}
	
	/**
	 * No site-level objects by default; Collections.EMPTY_LIST yields an empty iterator.
	 */
	public Iterator siteObjects() {
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Structured types come first, then tables, indexes and views. For proxy sets no filtering or
	 * sorting is applied, whereas the StorageObjectSet overload of addStorageObjects goes through
	 * addDDLStorageObjects and so filters and sorts.
	 */
	public Iterator designSpecificObjects() {
		List specificObjects = new ArrayList();
		addStorageObjects(specificObjects, getStructuredTypeProxySet());
		addStorageObjects(specificObjects, getTableProxySet());
		addStorageObjects(specificObjects, getIndexProxySet());
		addStorageObjects(specificObjects, getTableViewProxySet());
		return specificObjects.iterator();		
	}

	protected void addStorageObjects(Collection target, RelationalObjectProxySet set) {
		addStorageObjects(target, (StorageObject[])set.toArray());
	}

	protected void addStorageObjects(Collection target, StorageObjectSet set) {
		addDDLStorageObjects(target, (StorageObject[])set.toArray());
	}

	protected void addStorageObjects(Collection target, StorageObject[] array) {
		// Adds each member of the array, so callers of designSpecificObjects receive
		// StorageObjects.
		target.addAll(Arrays.asList(array));
	}

	/**
	 * A single StorageObjectPropertyTranslator bound to this design, created on first call and
	 * reused.
	 */
	public PropertyTranslator[] getPropertyTranslators() {
		if (translators == null) { 
			translators = new PropertyTranslator[] {
				new StorageObjectPropertyTranslator(this)	
			};
		}
		return translators;
	}
	
	public void doTableSpaceCalculations() {
	}
	
	public void doIndexSpaceCalculations() {
	}			
	
	/* 
	 * Write comments into the RDBMS for given design 
	 */
	public void copyCommentInRDBMS() {
		copyCommentInRDBMS(getTableProxySet());
		copyCommentInRDBMS(getTableViewProxySet());
		copyCommentInRDBMS(getColumnProxySet());
		copyCommentInRDBMS(getIndexProxySet());

	}
	
	/* 
	 * Write comments into the RDBMS for given ProxySet 
	 */	
	public void copyCommentInRDBMS(RelationalObjectProxySet aSet) {
		// Iterates the set in its own order, prints each proxy to standard output, and asks the
		// proxy to copy its comment.
		for (Iterator iterator = aSet.iterator(); iterator.hasNext();) {
			RelationalObjectProxy proxy = (RelationalObjectProxy)iterator.next();
			System.out.println("copying: "+proxy);
			proxy.copyCommentInRDBMS();
		}
	}
	
	/**
	 * Keeps storageObjectMap in step with set membership: additions register the affected object
	 * and removals drop it; other event kinds are ignored.
	 */
	public void changed(StorageObjectSet set, StorageObjectSetEvent event) {
		if (event.isAdded()) {
			addStorageObject(event.getAffectedStorageObject());
		} else if (event.isRemoved()) {
			removeStorageObject(event.getAffectedStorageObject());
		}
	}

    public boolean isInitialReadBackDone() {
        return initialReadBackDone;
    }

    public void setInitialReadBackDone(boolean initialReadBackDone) {
        this.initialReadBackDone = initialReadBackDone;
    }
    
    public void designChanged(DesignEvent de) {
    }
    
    /**
     * The argument must be a String design name, or the cast throws ClassCastException; the
     * request is created with its lock turned off and handed to the persistence manager's read
     * together with the owning design.
     */
    public void importDesign(Object anArgument) {
    	ReadRequestStorageDesign theReadRequest= new ReadRequestStorageDesign();
    	theReadRequest.setStorageDesign(this);
    	theReadRequest.setDesignName((String) anArgument);
    	theReadRequest.setRequestLock(false);
    	getDesign().getAppView().getPersistenceManager().read(theReadRequest, getDesign());
    }
    
    /**
     * Issues one import read per imported design name, in the order the design returns them.
     */
    protected void initializeImportedDesigns() {
    	String[] designNames = getDesign().getImportedDesignNames();
    	for (int i=0; i < designNames.length; i++) {
        	importDesign(designNames[i]);
    	}
    }

    public String[] getImportedDesignNames() {
		return getDesign().getImportedDesignNames();
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Each set is emptied according to its kind; StorageObjectSet is tested first, and null
	 * entries fail both instanceof checks. Then the ID registry and the read request queue are
	 * cleared; generators, the files map and objectListChanged are left as they are.
	 */
	public void clearAll() {
		for (Iterator iterator = getAllSetsList().iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof StorageObjectSet) {
				((StorageObjectSet)obj).removeAll();
			} else if (obj instanceof RelationalObjectProxySet) {
				((RelationalObjectProxySet)obj).clearAll();
			}
		}
		unregisterAll();
		getReadRequestQueue().clear();
	}

	/**
	 * closing stays true for the whole teardown so that isClosing reports it, and the finally
	 * block resets it even if a step throws. Editors close before the data is cleared, and
	 * reloadAllProxies runs after clearAll so the emptied proxy sets point at the current design
	 * again. Listener registrations are kept; delete is the method that removes them.
	 */
	public void close() {
		try {
			closing = true;
			DataModelerAddin.closeAllEditors(this, false);
			getDesign().getAppView().getPersistenceManager().getPMWPoolMap().clearPMWPoolMap();
			setVisible(false);
			setOpen(false);
			clearAll();
			reloadAllProxies();
			reloadDefaults();
		} finally {
			closing = false;
		}
		//call gc for memory issue
		System.gc();
	}
	
	/**
	 * Hook for reloading default properties, metadata and generators; does nothing by default.
	 */
	public void reloadDefaults(){
		
	}
	
	/**
	 * This method deletes the PhysicalModel after asking the user.
	 */
	public void delete(){
		// Asks the user before deleting; see delete(boolean).
		delete(true);
	}
	
	
	/**
	 * This method deletes the PhysicalModel
	 */
	public void delete(boolean ask){
		// Any answer other than Yes, including closing the dialog, leaves the model untouched.
		if (ask) {
			int res = JOptionPane.showConfirmDialog(Ide.getMainWindow(), "Are you sure you want to delete this physical model?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			//dont delete!
			if (res != JOptionPane.YES_OPTION)
				return;
		}
		try {
			closing = true;
			DataModelerAddin.closeAllEditors(this, false);
			// Here the persistence pool map is cleared only for the old repository type, whereas
			// close always clears it.
			if (getDesign().isOldRepositoryType()){
				getDesign().getAppView().getPersistenceManager().getPMWPoolMap().clearPMWPoolMap();
			}
			setVisible(false);
			setOpen(false);
			getDesign().removeDesignListener(this);
			getPhysicalDesign().removeDesignPartListener(this);
			clearAll();
			if(getPhysicalDesign().getStorageDesignFactory() != null) 
				getPhysicalDesign().getStorageDesignFactory().removeStorageDesign(this);
			// remove the storage folder, through SVN if it is versioned
			String storagePath = getStoragePath();
			if (storagePath != null) {
				SVNClientHelper sch = SVNClientHelper.getInstance();
				File storagePathDir = new File(storagePath);
				if (sch.isVersioned(storagePathDir)) {
					sch.doRemove(new File[] { storagePathDir });
				} else {
					getAppView().getXMLTransformationManager().
						deleteDirectory(storagePathDir);
				}
			}
			// After this point the object no longer has a design or physical design, so methods
			// that reach through them cannot be used on it.
			this.physicalDesign = null;
			setDesign(null);
		} finally {
			closing = false;
		}
		System.gc();
	}
	
	/**
	 * Reports no children while the design is closed, even when elements holds objects; getChild
	 * and getIndexForChild do not check the open flag.
	 */
	public int getNumberOfChildren() {
		if (!isOpen()) {
			return 0;
		} else {
			return elements.size();
		}
	}

	public ModelObject getChild(int index) {
		return (ModelObject)elements.get(index);
	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}

	public int getIndexForChild(ModelObject element) {
		return elements.indexOf(element);
	}

	public int getIndexForChild(Object child) {
		return elements.indexOf(child);
	}

	public boolean isLeaf() {
		return false;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
	
	public RelationalDesign getPhysicalDesign() {
		return physicalDesign;
	}


	/**
	 * Runs the same resets as load and then also sorts collections and restores the DDL selection.
	 * The files map is built from the freshly loaded objects, and the dirty and changed flags are
	 * cleared after that, so the loaded model starts out as unchanged.
	 */
	public void doAfterLoad(){
		checkAndSetIDGenerator();
		createFilesMap();
		setDirty(false);
		setObjectListChanged(false);
		setAllStorableObjectsDirty(false);
		sortCollections();
		//restore  DDL selection
		getAppView().getXMLTransformationManager().restoreDDLSelection(this);
	}
	
	public void load() {
		XMLPersistenceManager pm = getDesign().getAppView().getPersistenceManager();
        //need to clear the map
        pm.removePMWPoolMap();
		// Called after the pool map is removed; afterwards the ID generator, files map and flags
		// are reset in the same way as in doAfterLoad, but without sorting or restoring the DDL
		// selection.
		pm.read(this, getDesign(), true);
		checkAndSetIDGenerator();
		createFilesMap();
		setDirty(false);
		setObjectListChanged(false);
		setAllStorableObjectsDirty(false);
	}
	
	/**
	 * Finds the largest numeric suffix among the IDs of the top-level objects and moves the
	 * application's ID generator forward if that value is past its last index. For example, with a
	 * start counter of 100, a largest suffix of 250 and a last index of 200, setCounter receives
	 * 250 - 100 + 1 = 151.
	 */
	public void checkAndSetIDGenerator (){
		Collection sobjs = getAllTopLevelObjects();
		
		long biggest = 0; 
		long tmp = 0;
		for (Iterator iterator = sobjs.iterator(); iterator.hasNext();) {
			ModelIDObject io = (ModelIDObject)iterator.next();
			if (( tmp =  getCounter(io.getObjectID())) > biggest)
				biggest = tmp;
		}
		long counter = getDesign().getAppView().getIDGenerator().getStartCounter();
		if (biggest > getDesign().getAppView().getIDGenerator().getLastIDIndex()){
			getDesign().getAppView().getIDGenerator().setCounter(biggest - counter + 1);
		}
		
	}
	
	/**
	 * Parses the longest numeric suffix of at most nine characters, shrinking the window by one
	 * after each NumberFormatException, and returns 0 once the window falls below one. Nine digits
	 * always fit in an int. For "TAB00000042" (11 characters), "B00000042" fails and "00000042"
	 * gives 42. For IDs shorter than nine characters the first window is length - 1, so the first
	 * character is never part of the number.
	 */
	private long getCounter(String aString) {
		int research_limit = 9;
		int lenght = aString.length();
		long res = 0;
		if (research_limit > lenght)
			research_limit = lenght-1;
		while (true) {
			try {
				res = Integer.parseInt(aString.substring(lenght - research_limit));
				return res;	
			} catch (NumberFormatException e) {
				// try a shorter numeric suffix
				research_limit--;
				if (research_limit < 1 )
					return 0;
			}
		}
	}
	
	/**
	 * The map is cleared before it is refilled, so objects that have gone since the last snapshot
	 * drop out; only objects that have a repository OID are recorded.
	 */
	public void createRepositoryMap() {
		RepDeleteDescr rrd;
		//clear the map
		repositoryMap.clear();
		//fill up the map
		List objects = getStorableObjects();
		for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
			ModelIDObject object= (ModelIDObject)iterator.next();
			if (object.getRepositoryOID() != null ) {
				rrd = new RepDeleteDescr();
				rrd.objectType = object.getObjectTypeName();
				rrd.repOID = object.getRepositoryOID();
				rrd.repOVID = object.getRepositoryOVID();
				repositoryMap.put(object.getObjectID(), rrd);
			}
		}
	}

	/**
	 * Returns the snapshot descriptors whose IDs no longer belong to a storable object that has a
	 * repository OID. For example, with snapshot {A, B} and current objects {A}, the result is
	 * [descriptor of B]; an object that still exists but has lost its OID is also listed.
	 */
	public List getObjectsToDeleteFromRepository() {
		Collection objects = getStorableObjects();
		// create a map from the "new" collection
		TreeMap newMap = new TreeMap();
		for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
			ModelIDObject object = (ModelIDObject)iterator.next();
			if (object.getRepositoryOID() != null ) {
				newMap.put(object.getObjectID(), object.getObjectID());
			}
		}
		// check the old/initial map against the new one
		List objectsToDelete = new ArrayList();
		for (Iterator iterator = repositoryMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry)iterator.next();
			if (newMap.get(entry.getKey()) == null)
				objectsToDelete.add(entry.getValue());
		}
		return objectsToDelete;
	}
	
	public void doAfterSave(){
		// The files map is synchronized, with repository removal allowed, unless the design's
		// current operation code equals 5; the dirty flags are cleared in both cases.
		if (getPhysicalDesign().getDesign().getCurrentOperation() != 5)
			synchronizeFilesMap(true);
		setDirty(false);
		setAllStorableObjectsDirty(false);
	}
	
	public void synchronizeFilesMap(boolean removeFromRepository){
		// The order matters: removeDeletedObjects compares the current objects against the old
		// files map, and only then is the map rebuilt. Rebuilding first would make every file look
		// current, so nothing would be deleted.
		removeDeletedObjects(removeFromRepository);
		createFilesMap();		
	}

	/**
	 * Temporary models are skipped completely. An old-repository design only shows a warning, yet
	 * its dirty flags are still cleared below. Otherwise open editors are saved first, so their
	 * pending edits reach the model before the physical model is written.
	 */
	public void save() {
		if (!isTempModel()) {
			if (getDesign().isOldRepositoryType()) {
				MessageDialogs.showWarningMessage("This design is saved in an old format and can't be overwritten!\n" +
						"Please use \"Save As..\" option to save it as new design.");
			} else {
				DataModelerAddin.saveAllEditors(this);
				getAppView().setCurrentDesign(getDesign());
				getAppView().getXMLTransformationManager().savePhysicalModel(this);
			}
			setDirty(false);
			setAllStorableObjectsDirty(false);
		}
	}
	
	/**
	 * Only ModelIDObjects with a non-null segmented storage name get an entry, so objects without
	 * a file are never candidates for file deletion.
	 */
	protected void createFilesMap() {
		filesMap.clear();
		Collection objectsList = getStorableObjects();
		for (Iterator objectsIterator = objectsList.iterator(); objectsIterator.hasNext();) {
			Object object = objectsIterator.next();
			if (object instanceof ModelIDObject) {
				ModelIDObject logicalObject = (ModelIDObject) object;
				if (logicalObject.getSegmentedStorageName() != null)
					filesMap.put(logicalObject.getObjectID(), logicalObject.getSegmentedStorageName());
			}
		}		
	}
	
	/**
	 * Files whose object ID is in filesMap but no longer among the storable objects are deleted.
	 * For example, filesMap {A: a.xml, B: b.xml} with current objects {A} deletes b.xml, through
	 * SVN when removeFromRepository is true and the design is versioned, and directly through the
	 * transformation manager otherwise.
	 */
	private void removeDeletedObjects(boolean removeFromRepository){
		Collection storableObjects = getStorableObjects();
		TreeMap temp = new TreeMap();
		
		for (Iterator iterator = storableObjects.iterator(); iterator.hasNext();) {
			ModelIDObject object = (ModelIDObject)iterator.next();
			temp.put(object.getObjectID(), object.getObjectID());
		}
		
		//create a list with the deleted objects that needs to be removed from svn
		List<String> filesToDelete = new ArrayList<String>();
		for (Iterator filesMapIter = filesMap.entrySet().iterator(); filesMapIter.hasNext();) {
			Map.Entry entry = (Map.Entry)filesMapIter.next();
			if (temp.get(entry.getKey()) == null && entry.getValue() != null)
				filesToDelete.add((String)entry.getValue());
		}
		if(filesToDelete.size() > 0) {
			if(removeFromRepository && getDesign().isVersioned())
				SVNClientHelper.getInstance().doRemove(filesToDelete);
			else
				getAppView().getXMLTransformationManager().deleteFiles(filesToDelete);
		}
	}

	public abstract String getFormatedName(String aName);
	
	/**
	 * Returns true if the name contains any of the listed punctuation characters or a space;
	 * letters, digits, '_', '$', '#' and '@' are not in the list. A null name throws
	 * NullPointerException.
	 */
	public static boolean hasForbiddenCharsOracle(String aName){
		if (aName.indexOf(' ')>-1 || 
			aName.indexOf('.')>-1 ||
			aName.indexOf('&')>-1 ||
			aName.indexOf('!')>-1 ||
			aName.indexOf('\'')>-1 ||
			aName.indexOf('~')>-1 ||
			aName.indexOf('%')>-1 ||
			aName.indexOf('^')>-1 ||
			aName.indexOf('(')>-1 ||
			aName.indexOf(')')>-1 ||
			aName.indexOf('-')>-1 ||
			aName.indexOf('{')>-1 ||
			aName.indexOf('}')>-1 ||
			aName.indexOf('\\')>-1 ||
			aName.indexOf('/')>-1 ||
			aName.indexOf('|')>-1 ||
			aName.indexOf(':')>-1 ||
			aName.indexOf(';')>-1 ||
			aName.indexOf('*')>-1 ||
			aName.indexOf('?')>-1 ||
			aName.indexOf('>')>-1 ||
			aName.indexOf('<')>-1 ||
			aName.indexOf(',')>-1 ||
			aName.indexOf('\'')>-1 ||
			aName.indexOf('\"')>-1 ||
			aName.indexOf('?')>-1 ||
			aName.indexOf('+')>-1 ||
			aName.indexOf('`')>-1)
			return true;
		return false;
	}
	
	/**
	 * Checks only the ASCII digits 0 to 9 as a first character; an empty string returns false.
	 */
	public boolean startsWithNumber(String aName) {
		// start with forbidden Digits & chars
		String[] test = {"0","1","2","3","4","5","6","7","8","9"};
		for (int i = 0; i < test.length; i++) {
			if (aName.startsWith(test[i]))
				return true;
		}
		return false;
	}	
	
	/**
	 * No advanced generator by default; callers get null unless a subclass overrides this.
	 */
	public DDLAdvancedGenerator createDDLAdvancedGenerator() {
		return null;
	}

	/**
	 * The default returns a new empty map on each call, so isNameSubstitutionTypeSelected returns
	 * false for every name unless a subclass overrides this method. Map values are expected to be
	 * ObjectType instances.
	 */
	public Map getNameSubstituionTypes() {
		return new TreeMap();
	}

	public List getNameSubstitutionTypesList() {
		if (substitutionList == null) {
			// Arrays.asList over a copied array gives a fixed-size list, so callers cannot add to
			// or remove from the cached result.
			substitutionList = Arrays.asList(getNameSubstituionTypes().values().toArray());
		}
		return substitutionList;
	}
	
	public boolean isNameSubstitutionTypeSelected(String name) {
		ObjectType type = (ObjectType)getNameSubstituionTypes().get(name);
		if (type != null) {
			return type.isSelected();
		}
		return false;
	}
	
	/**
	 * Copies the objects of all sets into the given storage design.
	 */
	public void copyStorageObjects(StorageDesign aStorageDesign) {
		getAllSetsList().clear();
		List sets = getAllSetsList();
		// Every object of a StorageObjectSet or RelationalObjectProxySet is copied into the given
		// design by its own copy method; any other entry, including null, is only printed to
		// standard output.
		for (Iterator setsIterator = sets.iterator(); setsIterator.hasNext();) {
			Object object = setsIterator.next();
			if (object instanceof StorageObjectSet) {
				StorageObjectSet set = (StorageObjectSet)object;
				for (Iterator setsiterator = set.iterator(); setsiterator.hasNext();) {
					StorageObject obj = (StorageObject)setsiterator.next();
					obj.copy(aStorageDesign);
				}
			} else if (object instanceof RelationalObjectProxySet) {
				RelationalObjectProxySet set = (RelationalObjectProxySet)object;
				for (Iterator setsiterator = set.iterator(); setsiterator.hasNext();) {
					StorageObject obj = (StorageObject)setsiterator.next();
					obj.copy(aStorageDesign);
				}
			} else {
				System.out.println(object);
			}
			
		}
	}	
	
	public boolean isClosing() {
		return closing;
	}
	
    public void importStorageObjectsFromDDL() {
        try {
            // Accepts names ending in .sql or .ddl, in any letter case, and also directories, so
            // that the user can navigate through folders in the chooser.
            URLFilter aFilter = new URLFilter() {
                public boolean accept(URL url) {
                    File selectedFile = new File(url.getPath());
                    return (selectedFile.getName().toLowerCase().endsWith(".sql")|| selectedFile.getName().toLowerCase().endsWith(".ddl") || selectedFile.isDirectory());
                }
    
                public String toString() {
                    return "DDL Files (*.sql; *.ddl)";
                }
            };
            URLChooser chooser = DialogUtil.newURLChooser();
            chooser.clearChooseableURLFilters();
            chooser.setSelectionScope(0);
            chooser.setSelectionMode(0);
            chooser.setShowJarsAsDirs(false);
            chooser.setURLFilter(aFilter);
            // Waits for the application's file-loading thread before opening the chooser.
            ApplicationView.waitLoadFilesThreadToComplete();
            // The start folder is, in order of preference, the last used folder, then a non-empty
            // default import path from the settings, then the user's home directory if known.
            if (lastFolder != null) {
                chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
            } else {
	            String defaultImportPath = getAppView().getSettings().getDefaultImportPath(); 
	            if (defaultImportPath != null && defaultImportPath.length() > 0)
	            	chooser.setSelectedURL(URLFactory.newDirURL(defaultImportPath));
	            else {
	            	URL userDir = getAppView().getUserHomeDirectory();
	            	if (userDir != null)
	            		chooser.setSelectedURL(userDir);
	            }
            }
            int retval = chooser.showOpenDialog(Ide.getMainWindow(), "Select File");
            if (retval == 0) {
                File selectedFile = new File(chooser.getSelectedURL().getPath());
                if (selectedFile != null) {
                    // The chosen file's parent folder is remembered in the static field for the
                    // next import by any design.
                    lastFolder = selectedFile.getParentFile();
                    try {
                        String designName = selectedFile.getName();
                        // The design name is the file name without its last extension; for
                        // example, "orders.v2.sql" becomes "orders.v2", and a name without a dot
                        // is kept whole.
                        int dotIndex = designName.lastIndexOf('.');
                        if (dotIndex > -1) {
                        	designName = designName.substring(0, dotIndex);
                        }
                        String fullDesignName = physicalDesign.getDesign().getDesignPath();
						ApplicationView.log(Messages.getString("StorageDesign.ImportingStorageObjectsFromDDL"));
						// The handler parses the chosen file into this storage design against the
						// physical design; the cursor is reset to the default in the finally block
						// even if parsing throws.
						DDLHandler ddlHandler = new DDLHandler(physicalDesign.getAppView(), physicalDesign, false, true, this);
						Object[] sources = new Object[]{ selectedFile };
						ddlHandler.parse(sources, designName, fullDesignName);
                    } finally {
                    	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        } catch (Exception e) {
        	LOGGER.error("Error Importing Storage Objects from DDL",e);
        }    	
    }
    
    public boolean importStorageObjectsOnly() {
    	return storageObjectsOnly;
    }
    
    public void setImportStorageObjectsOnly(boolean storageObjectsOnly) {
    	this.storageObjectsOnly = storageObjectsOnly;
    }

	/**
	 * Empty override, so change events for the storage design itself are not propagated by this
	 * class.
	 */
	protected void fireChange(ObjectChangeEvent changeEvent) {
	}	    

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	
	/**
	 * Fixed sequence of type names used by getOrderedTypes: tablespaces and database-level objects
	 * first, then users, segments, partitions and dimensions, then structured types with their
	 * elements, methods and parameters, then collection types, and tables with columns and indexes
	 * last.
	 */
	public List getTypeOrder(){
		List list = new ArrayList();

		//TableSpaces
		list.add("TSpace");
		list.add("TmpTSpace");
		list.add("UTSpace");

		//DB
		list.add("DB");
		list.add("DataFile");
		list.add("RLGrp");
		
		list.add("Segment");
		list.add("User");
		list.add("QuotaItem");
		list.add("Cluster");
		list.add("Snapshot");
		list.add("PartList");
		list.add("Partition");
		list.add("Level");
		list.add("Hierarchy");
		list.add("DimenAttr");
		list.add("Dimension");
		// Types
		list.add("SType");
		list.add("TypeElement");
		list.add("Method");
		list.add(MethodParam.TYPE_NAME);
		
		list.add("CollectionType"); // collection types come before tables
		
		// Tables
		list.add("Table");
		list.add("Column");
		list.add("Index");
		
		return list;
	}
	
	
	// Orders the given types by getTypeOrder(); types not listed there are appended
	public List getOrderedTypes(List unsortedTypes) {
		List tmpList = new ArrayList(unsortedTypes);
		List order = getTypeOrder();
		if(order.size() == 0)
			return unsortedTypes;
		List list = new ArrayList();
		for (Iterator iterator = order.iterator(); iterator.hasNext();) {
			String orderType = (String)iterator.next();
			String toInsert = null;
			for (int i = 0; i < unsortedTypes.size(); i++) {
				String listType = (String)unsortedTypes.get(i);
				if(listType.equalsIgnoreCase(orderType)){
					toInsert = listType;
					tmpList.remove(listType);
					break;
				}
			}
			if(toInsert != null)
				list.add(toInsert);	
		}
		list.addAll(tmpList);			
		return list;
	}
	
	
	/**
	 * Only to be used during the loading operation!
	 */
	public float getLoadedVersion() {
		return loadedVersion;
	}

	/**
	 * Only to be used during the loading operation!
	 */
	public void setLoadedVersion(float version) {
		this.loadedVersion = version;
	}	
	
	public float getVersion() {
		return version;
	}
	
	
	/**
	 * Flattens the subclass's storable sets in their order; the dirty-flag, files-map and
	 * repository-map methods all work on this result, which is rebuilt on each call.
	 */
	public List getStorableObjects() {
		List objectsList = new ArrayList();
		Collection sets = getStorableSetsList();
		for (Iterator iterator = sets.iterator(); iterator.hasNext();) {
			ElementSet set = (ElementSet)iterator.next();
			 objectsList.addAll(Arrays.asList(set.toArray()));
		}
		return objectsList;
   	}
	
	/**
	 * Returns the list of sets whose objects are saved.
	 * 
	 */			
	public abstract List getStorableSetsList();
	public abstract List getUniqueList();
	public abstract List getFKProxyList();
	public abstract List getPKProxyList();

	/**
	 * Returns <code>true</code> if any storable object is dirty.
	 */
	public boolean hasDirtyStorableObjects() {
		List objectsList = getStorableObjects();
		Iterator iterator = objectsList.iterator();
		while (iterator.hasNext()) {
			ModelIDObject object = (ModelIDObject) iterator.next();
			if (object.isDirty()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Every storable object gets the same flag; load, doAfterLoad, doAfterSave and save use this
	 * to clear the flags after a read or write.
	 */
	public void setAllStorableObjectsDirty(boolean dirty) {
		List objectsList = getStorableObjects();
		Iterator iterator = objectsList.iterator();
		while (iterator.hasNext()) {
			ModelIDObject object = (ModelIDObject) iterator.next();
			object.setDirty(dirty);
		}
	}	
	
	/**
	 * Returns a new list of storable objects whose dirty flag is set, in storable-set order.
	 */
	public List getDirtyObjects() {
		List dirtyList = new ArrayList();
		Collection objectsList = getStorableObjects();
		Iterator iterator = objectsList.iterator();
		while (iterator.hasNext()) {
			ModelIDObject object = (ModelIDObject) iterator.next();
			if (object.isDirty()) {
				dirtyList.add(object);
			}
		}
		return dirtyList;
	}

	public boolean isCloneOperation(){
		return cloneOperation;
	}

	public void setCloneOperation(boolean cloneOperation){
		this.cloneOperation = cloneOperation;
	}
	
	public RDBMSSite getClonedSite() {
		return clonedSite;
	}

	public void setClonedSite(RDBMSSite clonedSite) {
		this.clonedSite = clonedSite;
	}
	/**
	 * This methos should return a list of the RDBMS types available for the cloning operation.
	 * @return a list with the RDBMS types
	 */
	public abstract List getRDBMSTypesForClone();
	
	
	/**
	 * the source design should be read from the DB / Memeory!
	 * @param aTarget
	 * @param aCorrespondenceMap
	 * @param aMergeALL
	 */
	public void cloneFromMemoryToAnother(StorageDesign aTarget, Map aCorrespondenceMap, boolean aMergeALL){
		
		// Nothing happens unless this design lists the target's RDBMS type as a clone target.
		if (getRDBMSTypesForClone().contains(aTarget.getRDBMSType()) ) {
			StorageDesign sourceStorageDesign = this;
			// Both designs share the caller's correspondence map for the duration of the clone,
			// and the target gets a fresh reverse map that the lookups fill in as they go.
			correspondenceMap = aCorrespondenceMap;
			aTarget.correspondenceMap = aCorrespondenceMap;
			Map reverseMap = new TreeMap();
			aTarget.reverseMap = reverseMap;
			try {
				boolean dirty = false;
				aTarget.setLoading(true);
				// Dirty checking in the persistence manager is turned off while copying and set
				// back to true in the finally block, regardless of its previous value.
				getDesign().getAppView().getPersistenceManager().setCheckDirty(false);
				AbstractRXMLStorageDesign readerFor = (AbstractRXMLStorageDesign)getDesign().getAppView().getPersistenceManager().getReaderFor(aTarget);
				AbstractXMLWriter writerFor = getDesign().getAppView().getPersistenceManager().getWriterFor(sourceStorageDesign);
				List<StorageObject> proxyObjects = new ArrayList<StorageObject>();
				List<StorageObject> nonProxyObjects = new ArrayList<StorageObject>();
				// Objects rejected by shouldMerge are skipped. Proxies are collected and their
				// correspondent's ID is mapped back in the reverse map. Oracle snapshots and
				// sequences are left out. Every other object gets a read request on the target
				// right away.
				for (Iterator iterator = sourceStorageDesign.getStorableObjects().iterator(); iterator.hasNext();) {
					StorageObject object = (StorageObject)iterator.next();
					if(shouldMerge(object, aMergeALL))
						if (object instanceof RelationalObjectProxy) {
							proxyObjects.add(object);
							//find the correspondent of the current object in the target storage design
							if (aCorrespondenceMap != null) {
								String sourceMioId = object.getObjectID();
								ModelIDObject correspondentTarget = (ModelIDObject)aCorrespondenceMap.get(sourceMioId);	
								if (correspondentTarget != null) {
									String targetMioId = correspondentTarget.getObjectID();
									if (reverseMap != null)
										reverseMap.put(targetMioId, sourceMioId);
								}
							}
						} else if (object instanceof SnapshotOracle || object instanceof SequenceOracle) {
						// do nothing
						} else {
							// create corresponding read request.
							nonProxyObjects.add(object);
							createReadRequestForTargetObject(object, aTarget);
						}
				}
				// Non-proxy objects are placed ahead of proxies, so both the clearing pass and the
				// recreate pass handle them first.
				nonProxyObjects.addAll(proxyObjects);
				
				//clear all the objects that need to be merged with the target object
				for (Iterator iterator = nonProxyObjects.iterator(); iterator.hasNext();) {
					StorageObject object = (StorageObject)iterator.next();
					if (aCorrespondenceMap != null && object.isTopLevelObject()) {
						Object tableSTObj = aCorrespondenceMap.get(object.getObjectID());
						StorageObject sTarget = null;
						if (tableSTObj != null ) {
							if (tableSTObj instanceof DesignObject) {
								DesignObject dObject = (DesignObject)tableSTObj;
								if (tableSTObj instanceof Table)
									sTarget = (StorageObject)aTarget.getTableProxySet().getProxy(dObject.getObjectID());
								else if (tableSTObj instanceof TableView)
									sTarget = (StorageObject)aTarget.getTableViewProxySet().getProxy(dObject.getObjectID());
							} else {
								sTarget = (StorageObject)tableSTObj;
							}
							if (sTarget != null) {
								sTarget.clearNoneMergableStructure();
								sTarget.clearMergableStructure(reverseMap);
							}
						}
					}
				}
				// Each object is serialized by its writer and recreated on the target by the
				// reader; objects without a writer are skipped, and each recreated object marks
				// the object and the target as dirty.
				for (Iterator iterator = nonProxyObjects.iterator(); iterator.hasNext();) {
					StorageObject object = (StorageObject)iterator.next();
					Document document;
					String objectTypeName = object.getObjectTypeName();
					AbstractXMLWriter writerFor2 = writerFor.getWriterFor(object);
					if (writerFor2 != null) {
						document = writerFor2.getDocument(object);
						StorageObject newObject= readerFor.recreateStorageObject(document, objectTypeName, aTarget, true);

						if (newObject != null) {
							newObject.setDirty(true);
							dirty = true;
						}
					}
				}
				if (dirty)
					aTarget.setDirty(dirty);
			} catch (Exception e) {
				LOGGER.error("Error during clone of physical model " + this.getName() + "/n", e);
			} finally {
				getDesign().getAppView().getPersistenceManager().setCheckDirty(true);
				correspondenceMap = null;
				aTarget.setLoading(false);
				aTarget.correspondenceMap = null;
			}
		}
	}
	
	
	/**
	 * the source design should be retrieved from the Memeory
	 * @param aTarget
	 * @param aCorrespondenceMap
	 * @param aMergeALL
	 */
	public void cloneFromMemoryToAnotherSD_MD(StorageDesign aTarget, Map aCorrespondenceMap, boolean aMergeALL){
		
		// Same precondition as cloneFromMemoryToAnother. This variant first binds or creates
		// targets for the match-by-name sets, then transforms XML directly into existing or new
		// target objects, and creates no read requests.
		if (getRDBMSTypesForClone().contains(aTarget.getRDBMSType()) ) {
			StorageDesign sourceStorageDesign = this;
			StorageDesign targetStorageDesign = aTarget;
			XMLTransformationManager xmlManager = getAppView().getXMLTransformationManager();
			// The transformation manager's previous dirty-check setting is saved here and restored
			// in the finally block.
			boolean isCheckDirty = xmlManager.isCheckDirty();
			
			correspondenceMap = aCorrespondenceMap;
			aTarget.correspondenceMap = aCorrespondenceMap;
			Map reverseMap = new TreeMap();
			aTarget.reverseMap = reverseMap;

			try {
				boolean dirty = false;
				aTarget.setLoading(true);
				xmlManager.setCheckDirty(false);
				List<StorageObject> proxyObjects = new ArrayList<StorageObject>();
				List<StorageObject> nonProxyObjects = new ArrayList<StorageObject>();
				// Runs before the correspondence lookups below, so name-matched targets are
				// already in the correspondence and reverse maps when objects are classified.
				processMatchByNameSets(sourceStorageDesign, targetStorageDesign);
				for (Iterator iterator = sourceStorageDesign.getStorableObjects().iterator(); iterator.hasNext();) {
					StorageObject object = (StorageObject)iterator.next();
					if(shouldMerge(object, aMergeALL))
						if (object instanceof RelationalObjectProxy) {
							proxyObjects.add(object);
							//find the correspondent of the current object in the target storage design
							if (aCorrespondenceMap != null) {
								String sourceMioId = object.getObjectID();
								ModelIDObject correspondentTarget = (ModelIDObject)aCorrespondenceMap.get(sourceMioId);	
								if (correspondentTarget != null) {
									String targetMioId = correspondentTarget.getObjectID();
									if (reverseMap != null)
										reverseMap.put(targetMioId, sourceMioId);
								}
							}
						} else if (object instanceof SnapshotOracle || object instanceof SequenceOracle) {
						// do nothing
						} else {
							nonProxyObjects.add(object);
						}
				}
				nonProxyObjects.addAll(proxyObjects);

				//clear all the objects that need to be merged with the target object
				for (Iterator iterator = nonProxyObjects.iterator(); iterator.hasNext();) {
					StorageObject object = (StorageObject)iterator.next();
					// Same target resolution as in cloneFromMemoryToAnother, but only the
					// mergeable structure is cleared here.
					if (aCorrespondenceMap != null && object.isTopLevelObject()) {
						Object tableSTObj = aCorrespondenceMap.get(object.getObjectID());
						StorageObject sTarget = null;
						if (tableSTObj != null ) {
							if (tableSTObj instanceof DesignObject) {
								DesignObject dObject = (DesignObject)tableSTObj;
								if (tableSTObj instanceof Table)
									sTarget = (StorageObject)aTarget.getTableProxySet().getProxy(dObject.getObjectID());
								else if (tableSTObj instanceof TableView)
									sTarget = (StorageObject)aTarget.getTableViewProxySet().getProxy(dObject.getObjectID());
							} else {
								sTarget = (StorageObject)tableSTObj;
							}
							if (sTarget != null) {
								sTarget.clearMergableStructure(reverseMap);
							}
						}
					}
				}
				
				// Static flag, so created-time handling is off for every transformation in the JVM
				// until the finally block turns it back on.
				XMLToObjectTransformer.processCreatedTime = false;
				String ownerDesignName = aTarget.getDesign().getName();
				
				for (Iterator iterator = nonProxyObjects.iterator(); iterator.hasNext();) {
					StorageObject object = (StorageObject)iterator.next();
					// The helper is the shared static instance, so its object is read right away,
					// before the next call overwrites it.
					GetHelper helper = getOrCreateTargetObject(object, aTarget);
					StorageObject targetObject = helper.object; 
					
					if (targetObject != null) {
						// The ID, directory segment name and created-by values are captured before
						// the transformation, because copying the source's XML onto the target can
						// overwrite them.
						String tid = targetObject.getObjectID();
						String dfl = targetObject.getDirectorySegmentName();
						String createdTime = object.getCreatedTime();
						String createdBy = object.getCreatedBy();
						String targetCreatedBy = targetObject.getCreatedBy();
						Document document = xmlManager.getXMLContent(object);
						if (document != null){
							xmlManager.transformFromXMLToObject(targetObject, document);
							targetObject.setOwnerDesignName(ownerDesignName);
							// Puts back the target's own ID if the source XML replaced it, so the
							// target stays registered under its original key.
							if (!tid.equals(targetObject.getObjectID())){
								targetObject.setObjectID(tid);				
							}
							targetObject.setDirectorySegmentName(dfl, true);
							// A newly created target takes the source's created time and creator,
							// while an existing target keeps its own creator.
							if (!helper.exists){
								targetObject.setCreatedTime(createdTime);
								targetObject.setCreatedBy(createdBy);
							}
							else
								targetObject.setCreatedBy(targetCreatedBy);	
							targetObject.setDirty(true);
						}
						if (targetObject.isDirty())
							dirty = true;
					} 
				}
				if (dirty)
					aTarget.setDirty(dirty);
			} catch (Exception e) {
				LOGGER.error("Error during in memory clone of physical model " + this.getName() + "/n", e);
			} finally {
				// The static flag is restored and the target's owner design name is reset across
				// all of its sets even when copying failed.
				XMLToObjectTransformer.processCreatedTime = true;
				aTarget.setOwnerDesignName(aTarget.getDesign().getName());
				getDesign().getAppView().getPersistenceManager().setCheckDirty(true);
				correspondenceMap = null;
				aTarget.setLoading(false);
				aTarget.correspondenceMap = null;
				xmlManager.setCheckDirty(isCheckDirty);
			}
		}
	}

	public Map getCorrespondenceMap() {
		return correspondenceMap;
	}	

	/**
	 * For proxies, the target is the existing proxy found through the correspondence map or by the
	 * same ID. For other objects, getMatchedTargetObject finds or creates the target. The returned
	 * helper's object is null when no target proxy exists or the target has no set for the type.
	 */
	private GetHelper getOrCreateTargetObject(StorageObject source, StorageDesign target) {
		if (source instanceof RelationalObjectProxy) {
			getHelper.object = getTargetProxy(source, target);
		} else {
			StorageObject obj = getMatchedTargetObject(source, target);
			if (obj == null) {
				StorageObjectSet set = target.getStorageObjectSetForType(source.getObjectTypeName());
				if (set != null) {
					obj = (StorageObject)set.createElement(id);
					getHelper.exists = false;
				}
			}
			getHelper.object = obj;
		}
		return getHelper; 
	}
	
	/**
	 * Uses the correspondent's ID when the correspondence map maps the source, and the source's
	 * own ID otherwise, and records the pairing in the reverse map. Returns null when the target's
	 * registry has no object with that ID.
	 */
	private StorageObject getTargetProxy(StorageObject aSource, StorageDesign aTarget) {
		
		String sourceMioId = aSource.getObjectID();
		String correspondentTargetMioId = null;
		StorageObject targetProxy = null;
		Map aCorrespondenceMap = aTarget.getCorrespondenceMap();
		Map reverseMap = aTarget.getReverseMap();

		if (aCorrespondenceMap != null) {
			ModelIDObject correspondentTarget = (ModelIDObject)aCorrespondenceMap.get(sourceMioId);	
			if (correspondentTarget != null) {
				correspondentTargetMioId = correspondentTarget.getObjectID();
				if (reverseMap != null)
					reverseMap.put(correspondentTargetMioId, sourceMioId);
			}
		}

		if (correspondentTargetMioId != null)
			targetProxy = aTarget.getStorageObject(correspondentTargetMioId);
		else
			targetProxy = aTarget.getStorageObject(sourceMioId);

		return targetProxy;
	}

	/**
	 * Marks the target's initial read-back as done, then takes the read request for the
	 * correspondent's ID, or for the source ID if no correspondent exists. It fills in the object
	 * set if missing, the lock, the name, a non-blank SQL Server database name and the top-level
	 * flag, and finally asks the request for its storage object.
	 */
	private void createReadRequestForTargetObject(StorageObject aSource, StorageDesign aTarget) {
		
		String sourceMioId = aSource.getObjectID();
		String typeName = aSource.getObjectTypeName();
		String correspondentTargetMioId = null;
		ReadRequest aReadRequest = null;
		
		aTarget.setInitialReadBackDone(true);
		Map correspondenceMap = aTarget.getCorrespondenceMap();
		Map reverseMap = aTarget.getReverseMap();

		if (correspondenceMap != null) {
			ModelIDObject correspondentTarget = (ModelIDObject)correspondenceMap.get(sourceMioId);	
			if (correspondentTarget != null) {
				correspondentTargetMioId = correspondentTarget.getObjectID();
				if (reverseMap != null)
					reverseMap.put(correspondentTargetMioId, sourceMioId);
			}
		}
		
		if (correspondentTargetMioId != null)
			aReadRequest = aTarget.getReadRequestFor(correspondentTargetMioId);
		else
			aReadRequest = aTarget.getReadRequestFor(sourceMioId);

		if (!aReadRequest.hasObjectSet()) {
			StorageObjectSet set = aTarget.getStorageObjectSetForType(typeName);
			if (set != null) {
				aReadRequest.setObjectSet(set);
			}
		}

		aReadRequest.setRequestLock(true);
		
		//set name for readrequest to import
		aReadRequest.setName(aSource.getName());
		if(aSource instanceof AbstractStorageObjectSqlServer){
			AbstractStorageObjectSqlServer db2_sqlServer = (AbstractStorageObjectSqlServer)aSource;
			if(db2_sqlServer.getDatabase() != null){
				String dbName = db2_sqlServer.getDatabase().getName().trim();
				if(!"".equals(dbName)) {
					aReadRequest.setDataBaseName(dbName);
				}
			}
		}
		aReadRequest.setTopLevelObject(aSource.isTopLevelObject());

		aReadRequest.getStorageObject(); // Create a new object if the objectID is unknown
	}

	public Map getReverseMap() {
		return reverseMap;
	}
	
	/**
	 * Without aMergeALL, and for any non-proxy, the answer is always true. For type elements and
	 * methods, both the owning structured type and the element itself must be marked. For a method
	 * parameter, the method's structured type and the method are checked instead of the parameter;
	 * a parameter with no method falls back to its own flag.
	 */
	boolean shouldMerge(ModelIDObject object, boolean aMergeALL) {
		if (aMergeALL && object instanceof RelationalObjectProxy) {
			DesignObject relObject = ((RelationalObjectProxy)object).getObject();
			if (relObject instanceof TypeElement)
				return ((TypeElement)relObject).getStructuredType().shouldBeMerge() && relObject.shouldBeMerge(); 
			else if (relObject instanceof Method)
				return ((Method)relObject).getStructuredType().shouldBeMerge() && relObject.shouldBeMerge();
			else if (relObject instanceof MethodParam && ((MethodParam)relObject).getMethod() != null)
				return ((MethodParam)relObject).getMethod().getStructuredType().shouldBeMerge() && ((MethodParam)relObject).getMethod().shouldBeMerge();
			else 
				return relObject.shouldBeMerge();
		} else
			return true;
	}
	
	/**
	 * During a clone that has a cloned site, the short ID comes from that site, so paths are built
	 * for the clone's target site.
	 */
	public String getShortObjectID() {
		String id = getRDBMSSite().getShortObjectID();
		if(isCloneOperation() && getClonedSite() != null)
			id = getClonedSite().getShortObjectID();
		return id;
	}

	/**
	 * The storage path is as follows...
	 * /location of db self design folder/phys/{short db phys object id}
	 * 
	 * The method is the same for all storage designs.
	 */
	public String getStoragePath() {
		// Returns the canonical form of <design storage path>/phys/<short site ID>, for example
		// "/work/model/phys/AB12". The result is null when the physical design has no storage path
		// or when canonicalization throws IOException.
		String designPath = getPhysicalDesign().getStoragePath();
		if (designPath != null && designPath.length() > 0) {
			try {
				String shortDBSiteID = getRDBMSSite().getShortObjectID();
				if(isCloneOperation() && getClonedSite() != null)
					shortDBSiteID = getClonedSite().getShortObjectID();
				File objectFile = new File(designPath, "phys/" + shortDBSiteID);
				return objectFile.getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The fullname of the storage instance file.
	 * This is method is the same for al storage designs.
	 * 
	 * The path to the storage dir is:
	 * 
	 * <storage dir path>/phys/<self shortid>/<self shortid>.xml
	 */
	public String getStorageName() {
		// Same rules as getStoragePath, one level deeper; for example, "/work/model" and "AB12"
		// give "/work/model/phys/AB12/AB12.xml".
		String designPath = getPhysicalDesign().getStoragePath();
		if (designPath != null && designPath.length() > 0) {
			try {
				String shortDBSiteID = getRDBMSSite().getShortObjectID();
				if(isCloneOperation() && getClonedSite() != null)
					shortDBSiteID = getClonedSite().getShortObjectID();

				File objectFile = new File(designPath, "phys/" + shortDBSiteID + "/" + shortDBSiteID + ".xml");
				return objectFile.getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}
	public void setObjectListChanged(boolean objectListChanged) {
		this.objectListChanged = objectListChanged;
	}

	public boolean isObjectListChanged() {
		return objectListChanged;
	}
	
	public Map getFolderToTypeMap(){
		if (f2tMap == null){
			f2tMap = new LinkedHashMap();
		}
		return f2tMap;
	}
	
	/**
	 * Prints one line of Java source text, in the form f2tMap.put(X.TYPE_NAME, X.TYPE_NAME);, for
	 * each storable set, where X is the element class name for object sets and the set class name
	 * for proxy sets. An element is created with a null ID only to learn its class, and any
	 * exception is ignored.
	 */
	public void dumpObjectTypes(){
		for (Iterator iterator = getStorableSetsList().iterator(); iterator.hasNext();) {
			try{
				Object object = (Object)iterator.next();
				if (object instanceof StorageObjectSet) {
					ModelIDObject firstElem = ((StorageObjectSet)object).createElement(null);
					System.out.println("f2tMap.put("+firstElem.getClass().getSimpleName()+".TYPE_NAME"+", "+firstElem.getClass().getSimpleName() + ".TYPE_NAME"+");");
				} else if (object instanceof RelationalObjectProxySet){
					RelationalObjectProxySet pSet = (RelationalObjectProxySet)object;
					System.out.println("f2tMap.put("+pSet.getClass().getSimpleName()+".TYPE_NAME"+", "+pSet.getClass().getSimpleName() + ".TYPE_NAME"+");");
				} else
					System.out.println("---"+object);
			} catch (Exception e) {
			}
		}
	}
	/**
	 *  Sets the current design on all proxy sets.
	 */
	public void reloadAllProxies() {
		// Points each non-null proxy set at the current design; close calls this after clearAll.
		if(getTableProxySet() != null)
			getTableProxySet().setDesign(getDesign());
		if(getTableViewProxySet() != null)
			getTableViewProxySet().setDesign(getDesign());
		if(getColumnProxySet() != null)
			getColumnProxySet().setDesign(getDesign());
		if(getIndexProxySet() != null)
			getIndexProxySet().setDesign(getDesign());
		if(getStructuredTypeProxySet() != null)
			getStructuredTypeProxySet().setDesign(getDesign());
		if(getTypeElementProxySet() != null)
			getTypeElementProxySet().setDesign(getDesign());
		if(getMethodProxySet() != null)
			getMethodProxySet().setDesign(getDesign());
		if(getMethodParamProxySet() != null)
			getMethodParamProxySet().setDesign(getDesign());
		if(getCollectionTypeProxySet() != null)
			getCollectionTypeProxySet().setDesign(getDesign());
	}

	public boolean isTempModel() {
		return tempModel;
	}

	/**
	 * The physical design's storage design factory is notified on every change, so a physical
	 * design with a factory must be attached.
	 */
	public void setTempModel(boolean tempModel) {
		this.tempModel = tempModel;
		//notify the factory of the status change
		getPhysicalDesign().getStorageDesignFactory().sdTempStatusChanged(this);
	}

	/**
	 * This static method will store in a map more details about the object from the SVN point of view
	 * Used for SVN tooltip on storage design elements
	 * @param design - the actual design
	 * @param objectFile - the file that correspond on the storage design element
	 * @param objectURL - the SVN url of the object
	 * @param exists - does the file, folder corresponding to the tree node exists or it must be created
	 * @param childName - display name (only for display purpose)
	 * @param treePathObjectList - the path and the display it self
	 * @param objectID - the id of the objectFile
	 * @param storageDesign - the storage design
	 */
	public static void initObjectDetails(Design design, File objectFile, SVNUrl objectURL, boolean exists, String childName,
			StorableObjectStatusHelper treePathObjectList, String objectID, StorageDesign storageDesign) {
		// SVN helpers are cached under "<short storage design ID>_<object ID>"; a missing one is
		// created from the file, URL and existence flag.
		SVNClientHelper sch = SVNClientHelper.getInstance();
		SVNObjectHelper soh = SVNClientHelper.svnOHMap.get(storageDesign.getShortObjectID() + "_" + objectID);
		if(soh == null)
			soh = sch.createSVNObjectHelper(objectFile, objectURL, exists, storageDesign.getShortObjectID());
		// The display parent is the file's parent folder, moved up one more level when that
		// folder's name starts with the segment name prefix.
		File tmpParent = objectFile.getParentFile();//skip the proxy node level
		if(tmpParent.getName().startsWith(SegmentNameManager.NAME_PREFIX))
			tmpParent = tmpParent.getParentFile();
		// The tree path starts with the cached parent helper's node if there is one, and with the
		// storage design's root folder otherwise.
		SVNObjectHelper parentHelper = SVNClientHelper.svnOHMap.get(soh.parentID);	
		if(parentHelper != null)
			treePathObjectList.treePath.add(new TreePathHelper(parentHelper.propName, new File(parentHelper.fileName), StorageDesign.class));
		else
			treePathObjectList.treePath.add(new TreePathHelper(storageDesign.getName(),new File(storageDesign.getStoragePath()), StorageDesign.class));
		treePathObjectList.objectType = childName;
		treePathObjectList.storableObject = storageDesign.getStorageObject(soh.propID);
		// The child node is added only when the helper's class name resolves; a
		// ClassNotFoundException is logged and leaves the path without that node.
		if(soh.className != null) {
			try {
				Class<?> classFolder = Class.forName(soh.className);
				treePathObjectList.objectClass = classFolder;
				treePathObjectList.treePath.add(new TreePathHelper(childName, tmpParent, classFolder));
			} catch (ClassNotFoundException e) {
				LOGGER.error(e);
			}
		}
	}
	
	/**
	 * Builds a fresh list through createDDLSelectionSetsList rather than the cached one, and
	 * collects every object whose generate mark is off, in set order.
	 */
	public List<ModelIDObject> getNotMarkedGenerateObjects() {
		ArrayList<ModelIDObject> result = new ArrayList<ModelIDObject>();
		List<ElementSet> sets = createDDLSelectionSetsList();
		for (ElementSet set : sets) {
			addNotMarkedGenerateObjects(set, result);
		}
		return result;
	}
	
	/**
	 * Lazily created list of the sets used for DDL selection.
	 */
	public List<ElementSet> getDDLSelectionSetsList(){
		if (ddlSelectionSetsList == null) {
			ddlSelectionSetsList = createDDLSelectionSetsList();
		}
		return ddlSelectionSetsList;
	}
	
	/**
	 * Empty by default, so with no subclass override no objects are reported as unmarked and the
	 * selection list is empty.
	 */
	protected List<ElementSet> createDDLSelectionSetsList(){
		return new ArrayList<ElementSet>();
	} 
	

	private void addNotMarkedGenerateObjects(ElementSet set, List<ModelIDObject> result) {
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			ModelIDObject mio = (ModelIDObject) iterator.next();
			if (!mio.isMarkedGenerate())
				result.add(mio);
		}
	}

	/**
	 * Keeps the data types design's parent-first order and maps each structured type to the proxy
	 * generated from it; types that have no proxy are skipped.
	 */
	public List getStructuredTypesOrderedByParent(){
		List list = new ArrayList();
		List typeList = getDesign().getDataTypesDesign().getStructuredTypesOrderedByParent();
		for (Iterator iterator = typeList.iterator(); iterator.hasNext();) {
			StructuredType structuredType = (StructuredType) iterator.next();
			StructuredTypeProxy proxy = (StructuredTypeProxy)getStructuredTypeProxySet().getObjectGeneratedBy(structuredType);
			if(proxy != null)
				list.add(proxy);
		}
		return list;
	}
	
	/**
	 * @param owner - the schema owner of the table
	 * @param name - the name of the table
	 * @return the table proxy from proxy set which has the same schema and name, as source(logical model)
	 * 	       or null if this table doesn't exists into proxy set
	 */
	public TableProxy getTableProxyBySchemaAndName(String owner, String name) {
		Table tableInstance = getPhysicalDesign().getTableSet().getBySchemaAndName(owner, name);
		if(tableInstance != null)
			return (TableProxy)getTableProxySet().getObjectGeneratedBy(tableInstance);
		return null;
	}

	/**
	 * @return a "lazy" init set of users schemas
	 */
	public StorageObjectSet getUserSchemaSet() {
		// Null by default; getSchemaImplementationNane needs a subclass that returns a set here
		// whenever it is given a non-null schema object.
		return null;
	}

    /**
     * @param schemaObject
     * @return string with the implementation name of the schemaObject, "" if schemaObject or its implementation is null
     */

    public String getSchemaImplementationNane(SchemaObject schemaObject) {
        // Returns the name of the user schema object bound to the schema object, and "" when the
        // schema object is null or no match is found.
        if (schemaObject != null) {
            StorageObjectSet userSchemaSet = getUserSchemaSet();
            StorageObject bySchemaObject = userSchemaSet.getBySchemaObject(schemaObject);
            if (bySchemaObject != null)
                return bySchemaObject.getName();
        }
        return "";
    }
    
	/**
	 * The site getters derive their values from rdbmsSite and fall back to "" or -1 when no site
	 * is set; the matching setters ignore their argument.
	 */
	public String getSiteName(){
		if (rdbmsSite != null)
			return rdbmsSite.getName();
		return "";
	}

	public void setSiteName(String siteName){
	}

	public String getSiteID(){
		if (rdbmsSite != null)
			return rdbmsSite.getObjectID();
		return "";
	}

	public void setSiteID(String siteID){
	}

	public int getSiteType(){
		if (rdbmsSite != null)
			return rdbmsSite.getType().getType();
		return -1;
	}

	public void setSiteType(int siteType){
	}
	
	/**
	 * Opens through the transformation manager only once; the flag is set after the open call
	 * returns, so an exception leaves the design marked closed.
	 */
	public void openStorageDesign(){
		if (!isOpen()) {
			getAppView().getXMLTransformationManager().openPhysicalModel(this);
			setOpen(true);
		}
	}
	
	/**
	 * Empty by default, so processMatchByNameSets does nothing unless a subclass lists sets here.
	 */
	public List getMatchByNameSets() {
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * Called for its side effects only: for each object in the source's match-by-name sets,
	 * getMatchedTargetObject fills the correspondence and reverse maps and creates any missing
	 * target object; the returned objects are discarded.
	 */
	private void processMatchByNameSets(StorageDesign aSource, StorageDesign aTarget) {
		for (Iterator setsIterator = aSource.getMatchByNameSets().iterator(); setsIterator.hasNext();) {
			Object object = setsIterator.next();
			if (object instanceof StorageObjectSet) {
				for (Iterator iterator = ((StorageObjectSet)object).iterator(); iterator.hasNext();) {
					StorageObject obj = (StorageObject)iterator.next();
					getMatchedTargetObject(obj, aTarget);
				}
			}
		}
	}
	
	/**
	 * Finds the target object by id, or for top level objects by name (and database),
	 * and creates it when nothing matches.
	 */
	private StorageObject getMatchedTargetObject(StorageObject aSource, StorageDesign aTarget) {
		StorageObject targetObject = null;
		String objectID = aSource.getObjectID();
		String typeName = aSource.getObjectTypeName();
		String correspondentTargetMioId = null;
		Map aCorrespondenceMap = aTarget.getCorrespondenceMap();
		Map reverseMap = aTarget.getReverseMap();

		if (aCorrespondenceMap != null) {
			ModelIDObject correspondentTarget = (ModelIDObject)aCorrespondenceMap.get(objectID);	
			if (correspondentTarget != null) {
				correspondentTargetMioId = correspondentTarget.getObjectID();
				if (reverseMap != null)
					reverseMap.put(correspondentTargetMioId, objectID);
			}
		}
		if (correspondentTargetMioId != null)
			objectID = correspondentTargetMioId;

		StorageObjectSet set = aTarget.getStorageObjectSetForType(typeName);
		if (set != null) {
			targetObject = (StorageObject)set.getObjectByID(objectID);
			if (targetObject == null && aSource.isTopLevelObject()) {
				String dbName = null;
				String name = aSource.getName();
				if (aSource instanceof AbstractStorageObjectSqlServer) {
					AbstractStorageObjectSqlServer sqlServerObject = (AbstractStorageObjectSqlServer)aSource;
					if (sqlServerObject.getDatabase() != null) {
						String tmpName = sqlServerObject.getDatabase().getName().trim();
						if (!"".equals(tmpName))
							dbName = tmpName;
					}
				}
				if (name != null && name.length() > 0) {
					if (dbName != null)
						targetObject = set.getByNameAndDatabase(name, dbName);
					else
						targetObject = (StorageObject)set.getByName(name);
					if (targetObject != null && aCorrespondenceMap != null)
						aCorrespondenceMap.put(objectID, targetObject);
				}
			}
			if (targetObject != null && reverseMap != null)
				reverseMap.put(targetObject.getObjectID(), objectID);
			if (targetObject == null)
				targetObject = (StorageObject)set.createElement(objectID);
		}
		return targetObject;
	}
	
	/**
	 * Propagates the owner name to each ModelIDObject in the sets from getAllSetsList, so objects
	 * in the method parameter and collection type proxy sets are not updated here.
	 */
	public void setOwnerDesignName(String ownerDesignName) {
		super.setOwnerDesignName(ownerDesignName);
		for (Iterator setsIterator = getAllSetsList().iterator(); setsIterator.hasNext();) {
			Object object = setsIterator.next();
			if (object instanceof ElementSet) {
				for (Iterator iterator = ((ElementSet)object).iterator(); iterator.hasNext();) {
					Object obj = iterator.next();
					if (obj instanceof ModelIDObject)
						((ModelIDObject)obj).setOwnerDesignName(ownerDesignName);
				}
			}
		}
	}
	
	/**
	 * Placeholder returned by createStorageDesign when no concrete design can be built: its name
	 * is the label, getMessage returns the reason array, every set getter returns null and every
	 * list getter returns an empty list. All instances report the same object ID, their ID prefix,
	 * and isNullInstance returns true so callers can detect them.
	 */
	public static class NullStorageDesign extends StorageDesign {
		private String label;
		private Object msg;

		NullStorageDesign(RelationalDesign physicalDesign, String label, Object msg, RDBMSSite site, Design design) {
			super(physicalDesign, site, design);
			this.label = label;
			this.msg = msg;
		}
		
		public RDBMSType getRDBMSType() {
			return getRDBMSSite().getType();
		}

		public RDBMSSite getDefaultRDBMSSite() {
			return getRDBMSSite();
		}

		public PropertyHolder getPropertyHolder() {
			return null;
		}

		public void objectAdded(DesignPart part, DesignObject obj) {
		}
		
		public void objectRemoved(DesignPart part, DesignObject obj) {
		}

		public void addPhysicalObject(DesignObject obj) {
		}

		public void removePhysicalObject(DesignObject obj) {
		}

		public void removePhysicalObject(String objekID) {
		}

		public TableProxySet getTableProxySet() {
			return null;
		}

		public IndexProxySet getIndexProxySet() {
			return null;
		}

		public ColumnProxySet getColumnProxySet() {
			return null;
		}

		public TableViewProxySet getTableViewProxySet() {
			return null;
		}
		
		public StructuredTypeProxySet getStructuredTypeProxySet() {
			return null;
		}
		
		public CollectionTypeProxySet getCollectionTypeProxySet() {
			return null;
		}

		public MethodProxySet getMethodProxySet() {
			return null;
		}

		public TypeElementProxySet getTypeElementProxySet() {
			return null;
		}

		public MethodParamProxySet getMethodParamProxySet() {
			return null;
		}
		
		public StorageObjectSet getStorageObjectSetForType(String type) {
			return null;
		}

		public Collection getAllTopLevelObjects() {
			return Collections.EMPTY_LIST;
		}

		public String getIDPrefix() {
			return "NULLSTODES";
		}

		public String getObjectID() {
			return getIDPrefix();
		}
		
		public boolean isNullInstance() {
			return true;
		}
		
		public Object getMessage() {
			return msg;
		}

		public String getName() {
			return label;
		}

		/**
		 * Returns null, so getDataTypeFactory tries again on each call and never caches a factory.
		 */
		public MDDataTypeFactory createDataTypeFactory() {
			return null;
		}

		public String getFormatedName(String aName) {
			return aName;
		}

		public List getStorableSetsList() {
			return Collections.EMPTY_LIST;
		}

		public List getUniqueList() {
			return Collections.EMPTY_LIST;
		}

		public List getFKProxyList() {
			return Collections.EMPTY_LIST;
		}

		public List getPKProxyList() {
			return Collections.EMPTY_LIST;
		}

		public List getRDBMSTypesForClone() {
			return Collections.EMPTY_LIST;
		}

		public void sortCollections() {
		}
		public TableProxySet getSubViewTableProxySet() {
				return null;
		}
		public TableViewProxySet getSubViewTableViewProxySet() {
			return null;
		}
	}

	/**
	 * Inner, not static, so each instance belongs to an enclosing storage design; it pairs a type
	 * name with a selection flag and returns the name from toString.
	 */
	public class ObjectType {
		
		private boolean isSelected = false;
		private String typeName = "";
			
		public ObjectType(String aName) {
			typeName = aName;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
		
		public String toString() {
			return typeName;
		}

	}

	/**
	 * Result holder for getOrCreateTargetObject: the target object and whether it existed before
	 * the call; exists starts as true and is set to false when an element is created.
	 */
	static class GetHelper {
		StorageObject object;
		boolean exists = true;
	}
}
