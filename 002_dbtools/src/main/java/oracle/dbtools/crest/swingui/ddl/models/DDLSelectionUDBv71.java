/*
 * Builds the selection tree shown when choosing objects for DDL generation from a UDB storage
 * design. When the design is open, the tree gets top-level groups for databases, tablespaces,
 * buffer pools, node groups or partitions and schemas. It then adds one branch per schema and one
 * for unassigned objects, covering aliases, stored procedures, structured types, views, and tables
 * with their constraints, indexes, foreign keys and triggers. When the design is closed, it falls
 * back to objects from the relational model plus a structured-type group. Every node created for a
 * given kind is also appended to a shared per-kind list that callers read through the list
 * getters.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationSet;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerSetDB2;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.AliasUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.NodeGroupUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.ContainerUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TriggerUDBv81;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.Messages;

/**
 * Is itself the root node of the selection tree; all groups are attached as its children.
 */
public class DDLSelectionUDBv71 extends ModelIdObjectSelection implements
		DDLSelectionLists {
	
	
	/**
	 * Labels are resolved once from Messages when the class loads; they serve both as node names
	 * and as the keys that DDLTreeNodeName matches by exact string equality to pick a node's
	 * element descriptor.
	 */
	private static final String ALIASES = Messages.getString("DDLSelectionUDBv71.Aliases");
	private static final String DATABASES = Messages.getString("DDLSelectionUDBv71.Databases");
	private static final String NODEGROUPS = Messages.getString("DDLSelectionUDBv71.Nodegroups");
	/**
	 * These two labels come from the DDLSelectionRelational message keys, so they match the
	 * wording used by the relational selection.
	 */
	private static final String ASSIGNED_TO_SCHEMAS = Messages.getString("DDLSelectionRelational.AssignedToSchemas");
	private static final String NOT_ASSIGNED_TO_SCHEMAS = Messages.getString("DDLSelectionRelational.NotAssignedToSchemas");
	private static final String SCHEMAS = Messages.getString("DDLSelectionUDBv71.Schemas");
	private static final String BUFFERPOOLS = Messages.getString("DDLSelectionUDBv71.BufferPools");;
	private static final String STORED_PROCEDURES = Messages.getString("DDLSelectionUDBv71.StoredProcedures");
	private static final String STRUCTURED_TYPES = Messages.getString("DDLSelectionUDBv71.StructuredTypes");
	private static final String TABLES = Messages.getString("DDLSelectionUDBv71.Tables");
	private static final String TABLESPACES = Messages.getString("DDLSelectionUDBv71.Tablespaces");;
	private static final String VIEWS = Messages.getString("DDLSelectionUDBv71.Views");;
	private static final String DBPARTITIONS = Messages.getString("DDLSelectionUDBv71.DBPartitions");
	
	/**
	 * Labels the group built from a table's primary and unique key constraints in
	 * addTableProxyDetails.
	 */
	private static final String CONSTRAINTS = Messages.getString("DDLSelectionUDBv71.PKUKConstraints");
	private static final String INDEXES = Messages.getString("DDLSelectionUDBv71.Indexes");
	private static final String FOREIGN_KEYS = Messages.getString("DDLSelectionUDBv71.ForeignKeys");
	private static final String TRIGGERS = Messages.getString("DDLSelectionUDBv71.Triggers");
	
	/**
	 * Read through getStorageDesign, which casts it to StorageDesignUDB, so the build paths need a
	 * UDB design.
	 */
	private StorageDesign design;
	/**
	 * Physical design of the storage design, used for the closed-design fallback and for the root
	 * name in that case.
	 */
	private RelationalDesign phdes;
	/**
	 * Shared per-kind accumulators: every selection node created for that kind, across all schemas
	 * and the unassigned branch, is appended here; each is created on first use by its getter.
	 */
	private List triggerList;
	private List aliasList;

	private List storedProcedureList;

	private List typeList;
	/**
	 * When non-null, table and view lookups read the subview proxy sets instead of the full ones,
	 * and a closed design takes its root name from this view.
	 */
	private DesignPartView selectedSubView = null;


	/**
	 * Create a selection for a storage design.
	 *
	 * @param design storage design
	 */
	public DDLSelectionUDBv71(StorageDesign design) {
		// The root starts with the storage design name; the closed-design branch renames it.
		super(design.getName());
		this.design = design;
		this.phdes = design.getPhysicalDesign();
		// An open design is walked through its storage objects; a closed one only yields
		// relational-model objects.
		if (design.isOpen()) {
			setElementDescriptor(design.getClass());
			addFromStorageDesign();
		} else {
			setName(this.phdes.getName());
			// In this constructor selectedSubView is still null here, so the whole relational
			// model is used.
			addCommonObjectsFromRelationalModel(this.phdes, selectedSubView);
			addSpecificObjectsFromRelationalModel();
		}
	}

	/**
	 * Same build as the one-argument constructor, but limited to the given subview when one is
	 * passed.
	 */
	public DDLSelectionUDBv71(StorageDesign design, DesignPartView selectedSubView) {
		super(design.getName());
		this.design = design;
		// Must be assigned before addFromStorageDesign runs, because the table and view lookups
		// test this field to choose which proxy set to scan.
		this.selectedSubView = selectedSubView;
		this.phdes = design.getPhysicalDesign();
		if (design.isOpen()) {
			setElementDescriptor(design.getClass());
			addFromStorageDesign();
		} else {
			setName(selectedSubView != null ? selectedSubView.getName() : this.phdes.getName());
			addCommonObjectsFromRelationalModel(this.phdes, selectedSubView);
			addSpecificObjectsFromRelationalModel();
		}
	}

	/**
	 * Adds the top-level storage groups first, then the per-schema and unassigned branches, and
	 * sorts the root's children last.
	 */
	private void addFromStorageDesign() {
		addObjects(DATABASES, this, getStorageDesign().getDataBaseSet().getElementsList());
		addObjects(TABLESPACES, this, getStorageDesign().getTableSpaceSet().getElementsList());
		addNotNulObjects(BUFFERPOOLS, this, getStorageDesign().getBufferPoolSet().getElementsList());

		// Version 7.1 and 8.1 designs read the same node group set but label it differently (node
		// groups vs. database partitions); other UDB designs get neither group.
		if (getStorageDesign() instanceof StorageDesignUDBv71) {
			addNotNulObjects(NODEGROUPS, this, getStorageDesign().getNodeGroupSet().getElementsList());
		} else if (getStorageDesign() instanceof StorageDesignUDBv81) {
			addNotNulObjects(DBPARTITIONS, this, getStorageDesign().getNodeGroupSet().getElementsList());
		}
		addNotNulObjects(SCHEMAS, this, getStorageDesign().getSchemaSet().getElementsList());

		// Every schema in the set gets a child here, even a schema with no objects; objects whose
		// schema is null go to the unassigned branch below.
		addAssignedToSchema(ASSIGNED_TO_SCHEMAS, this, getStorageDesign().getSchemaSet().getElementsList());
		addNotAssignedToSchema(NOT_ASSIGNED_TO_SCHEMAS, this);

		sort();
	}
	
	/**
	 * @param name object container name
	 * @param parent is the new objects parent (and not the one in obj)
	 * @param objs list of objects
	 */
	protected void addObjects(final String name, final ModelIdObjectSelection parent, final List objs) {
		ModelIdObjectSelection list = new ModelIdObjectSelection(name);
		if (objs.size() <= 0) {
			return;
		} else {
			putNodeIcon(list, name);
		}
		for (Object object : objs) {
			ModelIdObjectSelection selection = new ModelIdObjectSelection((ModelIDObject) object);
			// Set on each pass, so the class of the last object in the list ends up as the group's
			// descriptor, replacing the one putNodeIcon chose.
			list.setElementDescriptor(object.getClass());
			list.addChild(selection);
		}
		parent.addChild(list);
	}
	
	/**
	 * Like addObjects, but skips null-instance storage objects and attaches the group only if a
	 * real object remains; for example, a buffer pool set that holds only a null instance adds no
	 * group.
	 */
	private void addNotNulObjects(final String name, final ModelIdObjectSelection parent, final List objs) {
		ModelIdObjectSelection list = new ModelIdObjectSelection(name);
		if (objs.size() <= 0) {
			return;
		} else {
			putNodeIcon(list, name);
		}
		for (StorageObject object : (List<StorageObject>)objs) {
			if (object.isNullInstance()) {
				continue;
			}
			ModelIdObjectSelection selection = new ModelIdObjectSelection(object);
			list.setElementDescriptor(object.getClass());
			list.addChild(selection);
		}
		if (list.getChilds().size() > 0) {
			parent.addChild(list);
		}
	}
	
	/**
	 * Builds one child per schema, named by the schema's name, and fills it through
	 * addSchemaDetails; the group is attached only when the schema list is non-empty.
	 */
	private void addAssignedToSchema(final String name, final ModelIdObjectSelection parent, final List objs) {
		ModelIdObjectSelection list = new ModelIdObjectSelection(name);
		list.setElementDescriptor(SchemaUDB.class);
		if (objs.size() > 0) {
			for (Iterator iterator = objs.iterator(); iterator.hasNext();) {
				SchemaUDB schema = (SchemaUDB) iterator.next();
				ModelIdObjectSelection selection = new ModelIdObjectSelection(
						schema.getName());
				addSchemaDetails(schema, selection);
				list.addChild(selection);
			}
			parent.addChild(list);
		}
	}

	/**
	 * Add the objects assigned to a schema.
	 *
	 * @param schema schema
	 * @param parent is the new objects parent (and not the one in obj)
	 */
	protected void addSchemaDetails(final SchemaUDB schema, final ModelIdObjectSelection parent) {
		List obj = getAliasForSchema(schema);
		if ( obj.size() > 0) {
			addContainerObjects(ALIASES, parent, getAliasForSchema(schema), getAliasList());
		}
		obj = getStoredProcedureForSchema(schema);
		if ( obj.size() > 0) {
			addContainerObjects(STORED_PROCEDURES, parent, getStoredProcedureForSchema(schema), getStoredProcedureList());
		}
		obj = getTypeForSchema(schema);
		if ( obj.size() > 0) {
			// Predefined types are filtered out later in addStructuredType, so a schema whose
			// types are all predefined still gets an empty structured-type group.
			addStructuredType(STRUCTURED_TYPES, parent, getTypeForSchema(schema), getTypeList());
		}
		obj = getTableForSchema(schema);
		if ( obj.size() > 0) {
			addTable(TABLES, parent, getTableForSchema(schema));
		}

		obj = getViewForSchema(schema);
		if ( obj.size() > 0) {
			addView(VIEWS, parent, getViewForSchema(schema));
		}
	}
	
	/**
	 * Besides attaching the group, appends each new node to storeList, which is how the shared
	 * lists collect, for example, the triggers of every table and view; the descriptor comes only
	 * from putNodeIcon's label match.
	 */
	protected void addContainerObjects(String name, ModelIdObjectSelection parent, List objs, List storeList) {
		ModelIdObjectSelection list = new ModelIdObjectSelection(name);
		if (objs.size() <=0) {
			return;
		} else {
			putNodeIcon(list, name);
		}
		for (Object object : objs) {
			ModelIdObjectSelection selection = new ModelIdObjectSelection((ModelIDObject)object);
			list.addChild(selection);
			storeList.add(selection);
		}
		parent.addChild(list);
	}


	/**
	 * Groups objects with no schema under one node; the node is attached even when every kind is
	 * empty, and its children are sorted before attaching.
	 */
	protected void addNotAssignedToSchema(final String name, final ModelIdObjectSelection parent) {
		ModelIdObjectSelection list = new ModelIdObjectSelection(name);
		list.setElementDescriptor(SchemaSetUDB.class);
		
		addContainerObjects(ALIASES, list, getAliasWithoutSchema(), getAliasList());
		addContainerObjects(STORED_PROCEDURES, list, getStoredProcedureWithoutSchema(), getStoredProcedureList());
		addStructuredType(STRUCTURED_TYPES, list, getTypeWithoutSchema(), getTypeList());
		
		addTable(TABLES, list, getTableWithoutSchema());
		addView(VIEWS, list, getViewWithoutSchema());

		// sort
		list.sort();
		parent.addChild(list);
	}
	
	/**
	 * Wraps each non-predefined type proxy and records it in storeList; once the input list is
	 * non-empty, the group is attached even if every type was skipped.
	 */
	private void addStructuredType(String name, ModelIdObjectSelection parent, List objs, List storeList) {
		ModelIdObjectSelection list = new ModelIdObjectSelection(name);
		if (objs.size() <=0) {
			return;
		} else {
			list.setElementDescriptor(StructuredTypeProxyUDB.class);
		}
		for (StructuredTypeProxyUDB type : (List<StructuredTypeProxyUDB>)objs) {
			// skip predefined types
			if (type.getStructuredType().isPredefined()) {
				continue;
			}
			ModelIdObjectSelection selection = new ModelIdObjectSelection(type);
			list.addChild(selection);
			storeList.add(selection);
		}
		parent.addChild(list);
	}


	/**
	 * Each table node gets its detail groups before it is attached, and is also appended to the
	 * list returned by getTableList.
	 */
	private void addTable(String name, ModelIdObjectSelection parent, List objs) {
		ModelIdObjectSelection list = new ModelIdObjectSelection(name);
		if (objs.size() <=0) {
			return;
		} else {
			list.setElementDescriptor(TableSet.class);
		}
		for (TableProxyUDB table : (List<TableProxyUDB>)objs) {
			ModelIdObjectSelection selection = new ModelIdObjectSelection(table);
			addTableProxyDetails(table, selection);
			list.addChild(selection);
			getTableList().add(selection);
		}
		parent.addChild(list);
	}
	
	/**
	 * Each view node is appended to the list returned by getViewList after its trigger group, if
	 * any, has been added.
	 */
	private void addView(String name, ModelIdObjectSelection parent, List objs) {
		ModelIdObjectSelection list = new ModelIdObjectSelection(name);
		if (objs.size() <=0) {
			return;
		} else {
			list.setElementDescriptor(TableViewSet.class);
		}
		for (TableViewProxyUDB view : (List<TableViewProxyUDB>) objs) {
			ModelIdObjectSelection selection = new ModelIdObjectSelection(view);
			// View triggers are added only for 8.1 designs; getTriggerForView casts every element
			// of the trigger set to TriggerUDBv81.
			if (getStorageDesign() instanceof StorageDesignUDBv81) {
				addContainerObjects(TRIGGERS, selection, getTriggerForView(view), getTriggerList());
			}
			list.addChild(selection);
			getViewList().add(selection);
		}
		parent.addChild(list);
	}

	/**
	 * Adds up to four groups under a table node, in this order: key constraints, indexes, foreign
	 * keys and triggers; each is skipped when empty.
	 */
	protected void addTableProxyDetails(TableProxyUDB table, ModelIdObjectSelection selection) {
		List obj;
		obj = null;
		// The proxy's wrapped object is cast to Table to read its primary and unique key
		// constraints.
		if (((Table)table.getObject()).getPKandUKConstraints().size() > 0) {
			addContainerObjects (CONSTRAINTS, selection, ((Table)table.getObject()).getPKandUKConstraints(), getConstraintList());
		}
		if (table.getIndexes().size() > 0) {
			addContainerObjects (INDEXES, selection, table.getIndexes().getElementsList(), getIndexList());
		}
		// FKProxy
		obj = getObjectForTable(table, getStorageDesign().getFKProxySet().getElements(), null);
		if (obj.size() > 0) {
			addContainerObjects(FOREIGN_KEYS, selection, obj, getFkList());
		}
		// Trigger

		obj = getObjectForTable(table, getStorageDesign().getTriggerSet().getElementsList(), null);
		if (obj.size() > 0) {
			addContainerObjects(TRIGGERS, selection, obj, getTriggerList());
		}
	}

	/**
	 * A proxy's owner is the parent of its containing collection or set; the proxy matches when
	 * that owner is a TableProxyUDB whose object ID equals the target's, ignoring case. Proxies
	 * with any other parent are skipped.
	 */
	private List getObjectForTable(TableProxyUDB target, final List objs, StorageObject set) {
		List result = new ArrayList();
		for (StorageObject proxy : (List<StorageObject>)objs) {
			Object parent = null;
			if (proxy.getParent() instanceof StorageObjectCollection) {
				parent = ((StorageObjectCollection)proxy.getParent()).getParent();
			}
			// Runs after the collection check, so if the parent is both a collection and a set,
			// this result replaces the earlier one.
			if (proxy.getParent() instanceof StorageObjectSet) {
				parent = ((StorageObjectSet)proxy.getParent()).getParent();
			}
			if (parent != null && parent instanceof TableProxyUDB && ((TableProxyUDB)parent).getObjectID().equalsIgnoreCase(target.getObjectID()) ) {
				result.add(proxy);
			}
		}
		return result;
	}

	/**
	 * Collects the triggers whose view has the target view's object ID, compared ignoring case;
	 * triggers with no view are skipped.
	 */
	private List getTriggerForView(TableViewProxyUDB target) {
		List result = new ArrayList();
		for (Iterator iterator = getStorageDesign().getTriggerSet().iterator(); iterator.hasNext();) {
			TriggerUDBv81 trigger = (TriggerUDBv81) iterator.next();
			if (trigger.getView() != null && trigger.getView().getObjectID().equalsIgnoreCase(target.getObjectID()) ) {
				result.add(trigger);
			}
		}
		return result;
	}


	// get Object for schema
	private List getAliasForSchema(final SchemaUDB schema) {
		List result = new ArrayList();
		for (Iterator iterator = getStorageDesign().getAliasSet().iterator(); iterator.hasNext();) {
			AliasUDB alias = (AliasUDB) iterator.next();
			if (alias.getSchema() != null && alias.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()) ) {
				result.add(alias);
			}
		}
		return result;
	}
	/**
	 * Collects aliases with a null schema; an alias whose schema is set but absent from the schema
	 * set matches neither this method nor any schema lookup, so it appears nowhere in the tree.
	 */
	private List getAliasWithoutSchema() {
		List result = new ArrayList();
		for (Iterator iterator = getStorageDesign().getAliasSet().iterator(); iterator.hasNext();) {
			AliasUDB alias = (AliasUDB) iterator.next();
			if (alias.getSchema() == null) {
				result.add(alias);
			}
		}
		return result;
	}

	
	/**
	 * Same schema-ID match as the alias lookup, applied to stored procedures.
	 */
	private List getStoredProcedureForSchema(final SchemaUDB schema) {
		List result = new ArrayList();
		for (Iterator iterator = getStorageDesign().getStoredProcedureSet().iterator(); iterator.hasNext();) {
			StoredProcedureUDB sp = (StoredProcedureUDB) iterator.next();
			if (sp.getSchema() != null && sp.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()) ) {
				result.add(sp);
			}
		}
		return result;
	}
	private List getStoredProcedureWithoutSchema() {
		List result = new ArrayList();
		for (Iterator iterator = getStorageDesign().getStoredProcedureSet().iterator(); iterator.hasNext();) {
			StoredProcedureUDB sp = (StoredProcedureUDB) iterator.next();
			if (sp.getSchema() == null) {
				result.add(sp);
			}
		}
		return result;
	}
	
	/**
	 * Same schema-ID match, applied to structured type proxies; predefined types are not removed
	 * here.
	 */
	private List getTypeForSchema(final SchemaUDB schema) {
		List result = new ArrayList();
		for (Iterator iterator = getStorageDesign().getStructuredTypeProxySet().iterator(); iterator.hasNext();) {
			StructuredTypeProxyUDB type = (StructuredTypeProxyUDB) iterator.next();
			if (type.getSchema() != null && type.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()) ) {
				result.add(type);
			}
		}
		return result;
	}
	private List getTypeWithoutSchema() {
		List result = new ArrayList();
		for (Iterator iterator = getStorageDesign().getStructuredTypeProxySet().iterator(); iterator.hasNext();) {
			StructuredTypeProxyUDB type = (StructuredTypeProxyUDB) iterator.next();
			if (type.getSchema() == null  ) {
				result.add(type);
			}
		}
		return result;
	}

	
	/**
	 * Scans the subview table proxies when a subview is selected, otherwise all table proxies, and
	 * keeps those whose schema ID matches, ignoring case.
	 */
	private List getTableForSchema(final SchemaUDB schema) {
		List result = new ArrayList();
		Iterator iterator;
		if (selectedSubView != null) {
			iterator = getStorageDesign().getSubViewTableProxySet().iterator();
		} else {
			iterator = getStorageDesign().getTableProxySet().iterator();
		}
		while (iterator.hasNext()) {
			TableProxyUDB table = (TableProxyUDB) iterator.next();
			if (table.getSchema() != null && table.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()) ) {
				result.add(table);
			}
		}
		return result;
	}
	/**
	 * Uses the same subview choice as getTableForSchema, so a table outside the selected subview
	 * lands in neither branch.
	 */
	private List getTableWithoutSchema() {
		List result = new ArrayList();
		Iterator iterator;
		if (selectedSubView != null) {
			iterator = getStorageDesign().getSubViewTableProxySet().iterator();
		} else {
			iterator = getStorageDesign().getTableProxySet().iterator();
		}
		while (iterator.hasNext()) {
			TableProxyUDB table = (TableProxyUDB) iterator.next();
			if (table.getSchema() == null) {
				result.add(table);
			}
		}
		return result;
	}

	
	/**
	 * Mirrors getTableForSchema for view proxies, including the subview choice.
	 */
	private List getViewForSchema(final SchemaUDB schema) {
		List result = new ArrayList();
		Iterator iterator;
		if (selectedSubView != null) {
			iterator = getStorageDesign().getSubViewTableViewProxySet().iterator();
		} else {
			iterator = getStorageDesign().getTableViewProxySet().iterator();
		}
		while (iterator.hasNext()) {
			TableViewProxyUDB view = (TableViewProxyUDB) iterator.next();
			if (view.getSchema() != null && view.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()) ) {
				result.add(view);
			}
		}
		return result;
	}
	private List getViewWithoutSchema() {
		List result = new ArrayList();
		Iterator iterator;
		if (selectedSubView != null) {
			iterator = getStorageDesign().getSubViewTableViewProxySet().iterator();
		} else {
			iterator = getStorageDesign().getTableViewProxySet().iterator();
		}
		while (iterator.hasNext()) {
			TableViewProxyUDB view = (TableViewProxyUDB) iterator.next();
			if (view.getSchema() == null) {
				result.add(view);
			}
		}
		return result;
	}

	
	
	// lazy-load
	public List getTriggerList() {
		if (triggerList == null) {
			triggerList = new ArrayList();
		}
		return triggerList;
	}
	
	// lazy-load
	public List getAliasList() {
		if (aliasList == null) {
			aliasList = new ArrayList();
		}
		return aliasList;
	}
	
	// lazy-load
	public List getStoredProcedureList() {
		if (storedProcedureList == null) {
			storedProcedureList = new ArrayList();
		}
		return storedProcedureList;
	}
	
	// lazy-load
	public List getTypeList() {
		if (typeList == null) {
			typeList = new ArrayList();
		}
		return typeList;
	}
	
	
	/**
	 * Get storage design
	 *
	 * @return design
	 */
	protected StorageDesignUDB getStorageDesign() {
		return (StorageDesignUDB)this.design;
	}

	/**
	 * Closed-design fallback: adds a structured-type group to the root, even when it is empty,
	 * holding each non-predefined type proxy.
	 */
	private void addSpecificObjectsFromRelationalModel() {
		StorageDesignUDB storageDesign = (StorageDesignUDB) this.design;
		Iterator types = storageDesign.getStructuredTypeProxySet().iterator();
		ModelIdObjectSelection list = new ModelIdObjectSelection(Messages.getString("DDLSelectionUDBv71.StructuredTypes")); //$NON-NLS-1$
		list.setElementDescriptor(StructuredTypeProxyOracle.class);

		while (types.hasNext()) {
			StructuredTypeProxyUDB proxy = (StructuredTypeProxyUDB) types.next();
			if (!(((StructuredType)proxy.getObject()).isPredefined())) {
				list.addChild(new ModelIdObjectSelection(proxy));
			}
		}
		addChild(list);
	}




	/**
	 * Maps the group label back to a DDLTreeNodeName by exact text and sets the matching
	 * descriptor; labels with no constant (tables, views, structured types, the schema-assignment
	 * groups) leave the descriptor unchanged. For example, a label equal to TRIGGERS selects
	 * TriggerSetDB2.
	 */
	private void putNodeIcon(ModelIdObjectSelection modelIdObjectSelection, String name) {

		if (DDLTreeNodeName.fromString(name) != null) {
			switch (DDLTreeNodeName.fromString(name)) {
			case NN_STORED_PROCEDURES:
				modelIdObjectSelection.setElementDescriptor(StoredProcedureSetDB2.class);
				break;
			case NN_INDEXES:
				modelIdObjectSelection.setElementDescriptor(IndexSet.class);
				break;
			case NN_FOREIGN_KEYS:
				modelIdObjectSelection.setElementDescriptor(FKIndexAssociationSet.class);
				break;
			case NN_TRIGGERS:
				modelIdObjectSelection.setElementDescriptor(TriggerSetDB2.class);
				break;
			case NN_TABLESPACES:
				modelIdObjectSelection.setElementDescriptor(TableSpaceDB2.class);
				break;
			case NN_SCHEMAS:
				modelIdObjectSelection.setElementDescriptor(SchemaSetSqlServerv2k5.class);
				break;
			case NN_BUFFERPOOLS:
				modelIdObjectSelection.setElementDescriptor(ContainerUDBv81.class);
				break;
			case NN_NODEGROUPS:
				modelIdObjectSelection.setElementDescriptor(NodeGroupUDBv71.class);
				break;
			case NN_DBPARTITIONS:
				modelIdObjectSelection.setElementDescriptor(PartitionDB2.class);
				break;
			case NN_DATABASES:
				modelIdObjectSelection.setElementDescriptor(StorageDesignUDBv71.class);
				break;
			case NN_ALIASES:
				modelIdObjectSelection.setElementDescriptor(AliasDB2.class);
				break;
			case NN_STOREDPROCEDURES:
				modelIdObjectSelection.setElementDescriptor(StoredProcedureSetDB2.class);
				break;
			case NN_CONSTRAINTS:
				modelIdObjectSelection.setElementDescriptor(Constraint.class);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Ties each localized label to a constant so putNodeIcon can switch on it; the values come
	 * from the static label fields, which are set before the enum is used.
	 */
	private enum DDLTreeNodeName {
		
		NN_TABLESPACES(TABLESPACES),
		NN_STORED_PROCEDURES(STORED_PROCEDURES),
		NN_INDEXES(INDEXES),
		NN_FOREIGN_KEYS(FOREIGN_KEYS),
		NN_TRIGGERS(TRIGGERS),
		NN_BUFFERPOOLS(BUFFERPOOLS),
		NN_NODEGROUPS(NODEGROUPS),
		NN_DBPARTITIONS(DBPARTITIONS),
		NN_SCHEMAS(SCHEMAS),
		NN_DATABASES(DATABASES),
		NN_ALIASES(ALIASES),
		NN_STOREDPROCEDURES(STORED_PROCEDURES),
		NN_CONSTRAINTS(CONSTRAINTS);
		

		private String name;

		private DDLTreeNodeName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}
		
		/**
		 * Scans the constants in declaration order and returns the first whose label equals text,
		 * so if two keys resolve to the same text, the earlier constant wins; null or unmatched
		 * text gives null.
		 */
		public static DDLTreeNodeName fromString(String text) {
		    if (text != null) {
		      for (DDLTreeNodeName b: DDLTreeNodeName.values()) {
		        if (text.equals(b.name)) {
		          return b;
		        }
		      }
		    }
		    return null;
		  }

	}

}
