/*
 * Builds the selection tree of SQL Server storage objects, grouping them first by database, then
 * by schema. Each node is a ModelIdObjectSelection, built either from a caption or from a model
 * object. addFromStorageDesign is the entry point. It calls addAssignedToDatabase, which walks
 * every database: schemas found by getSchemasForDatabase go through addAssignedToSchema and
 * addSchemaDetails, and objects without a schema go through addNotAssignedToSchema and
 * addAllWithNullSchema. The getXxxForSchema and getXxxWithNullSchema finders filter the design's
 * sets into plain lists. Object nodes are also collected into shared, lazily created lists, both
 * this class's own and the inherited ones, which grow with each tree that is built.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DistinctTypeProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedData;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.XMLSchemaCollectionSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.Messages;

/**
 * Extends the parent selection with schema grouping, used user-defined data, XML schema
 * collections and synonyms. Several finders cast getStorageDesign() to StorageDesignSqlServerv2k5,
 * so the design passed to the constructor must be of that type or they throw ClassCastException.
 */
public class DDLSelectionSqlServerv2k5 extends DDLSelectionSqlServerv2k {

	/**
	 * These captions are read from Messages once, when the class loads, and are used as the labels
	 * of group nodes.
	 */
	private static final String UDDT_DISTINCT_TYPES = Messages.getString("DDLSelectionSqlServerv2k5.UDDTDistinctTypes"); //$NON-NLS-1$
	private static final String UDDT_DOMAINS = Messages.getString("DDLSelectionSqlServerv2k5.UDDTDomains"); //$NON-NLS-1$
	private static final String ASSIGNED_TO_SCHEMA = Messages.getString("DDLSelectionSqlServerv2k5.AssignedToSchema"); //$NON-NLS-1$
	private static final String NOT_ASSIGNED_TO_SCHEMA = Messages.getString("DDLSelectionSqlServerv2k5.NotAssignedToSchema"); //$NON-NLS-1$
	private static final String XML_SCHEMA_COLLECTION = Messages.getString("DDLSelectionSqlServerv2k5.XMLSchemaCollection"); //$NON-NLS-1$
	private static final String SYNONYMS = Messages.getString("DDLSelectionSqlServerv2k5.Synonyms"); //$NON-NLS-1$

	/**
	 * Methods here read the design through getStorageDesign() rather than through this field.
	 */
	private StorageDesign storageDesign;

	/**
	 * Each of these four lists is created on first use by its getter. Callers pass them as the
	 * collecting list to addContainerObjects, and getSynonymsForProcedure appends to synonymList
	 * directly.
	 */
	private List distTypeList;
	private List domainTypeList;
	private List collTypeList;
	private List synonymList;
	/**
	 * Only the two-argument constructor sets this field. The table and view finders use the
	 * design's own getSelectedSubView() instead.
	 */
	private DesignPartView selectedSubView = null;

	public DDLSelectionSqlServerv2k5(StorageDesign object) {
		super(object);
		storageDesign = object;
	}

	public DDLSelectionSqlServerv2k5(StorageDesign object, DesignPartView part) {
		super(object, part);
		storageDesign = object;
		selectedSubView = part;
	}

	/**
	 * Sets the order of the top-level groups: the database tree first, then logins, then the
	 * distinct type proxies and user-defined types from the design's own sets.
	 */
	@Override
	protected void addFromStorageDesign() {
		addAssignedToDatabase(ASSIGNED_TO_DATABASE, this);
		addLogins(LOGINS, this, getStorageDesign().getLoginSet().getElementsList());
		addUddtDistinctType(UDDT_DISTINCT_TYPES, this, getStorageDesign().getDistinctTypeProxySet().getElements());
		addUddtDomain(UDDT_DOMAINS, this, getStorageDesign().getUserDefinedTypeSet().getElementsList());
	}
	/**
	 * For each database it builds two nodes. databaseAll wraps the object itself and goes into the
	 * flat getDatabaseList(). database2, labelled with the database name, becomes the child shown
	 * in the tree. With databases Sales and HR, for example, the group gets two named children,
	 * and getDatabaseList() gains two entries.
	 */
	protected void addAssignedToDatabase(String database, ModelIdObjectSelection parent) {
		ModelIdObjectSelection assignedToDatabaseAll = new ModelIdObjectSelection(database);
		assignedToDatabaseAll.setElementDescriptor(DataBaseSqlServer.class);
		for (Iterator iterator = getStorageDesign().getDataBaseSet().iterator(); iterator.hasNext();) {
			DataBaseSqlServer dataBase = (DataBaseSqlServer) iterator.next();
			ModelIdObjectSelection databaseAll = new ModelIdObjectSelection(dataBase);
			databaseAll.setElementDescriptor(DataBaseSqlServer.class);
			ModelIdObjectSelection database2 = new ModelIdObjectSelection(dataBase.getName());
			database2.setElementDescriptor(DataBaseSqlServer.class);

			// The schema group is added only when some schema points at this database, but the
			// not-assigned group is always added, so every database node has at least that child.
			if (getSchemasForDatabase(dataBase).size() > 0 ) {
				addAssignedToSchema(ASSIGNED_TO_SCHEMA, database2, getSchemasForDatabase(dataBase));
			}
			addNotAssignedToSchema(NOT_ASSIGNED_TO_SCHEMA, database2, dataBase);
			getDatabaseList().add(databaseAll);
			assignedToDatabaseAll.addChild(database2);
		}
		parent.addChild(assignedToDatabaseAll);
	}
	
	/**
	 * Only databases whose isNullInstance() is true contribute children. The group node is added
	 * to parent even if no such database exists, in which case it stays empty.
	 */
	@Override
	protected void addNotAssignedToDatabase(String database, ModelIdObjectSelection parent) {
		ModelIdObjectSelection notAssignedToDatabaseAll = new ModelIdObjectSelection(database);
		for (Iterator iterator = getStorageDesign().getDataBaseSet().iterator(); iterator.hasNext();) {
			DataBaseSqlServer dataBase = (DataBaseSqlServer) iterator.next();
			if (dataBase.isNullInstance()) {
				// Every schema whose database is a null instance is listed here, not just schemas
				// of the current database.
				if(getSchemasWithNullDatabase().size() > 0) {
					addSchemasWithNullDatabase(ASSIGNED_TO_SCHEMA, notAssignedToDatabaseAll, getSchemasWithNullDatabase());
				}
				addNotAssignedToSchema(NOT_ASSIGNED_TO_SCHEMA, notAssignedToDatabaseAll, dataBase);
			}
		}
		parent.addChild(notAssignedToDatabaseAll);
	}
	
	/**
	 * Fills one database's "not assigned to schema" node with each object kind that has no schema
	 * and belongs to this database. Unlike addSchemaDetails, it also adds roles, because getRoles
	 * filters by database only.
	 */
	private void addAllWithNullSchema(ModelIdObjectSelection parent, DataBaseSqlServer dataBase) {
		addTables(TABLES, parent, getTablesWithNullSchema(dataBase)); 
		addViews(VIEWS, parent, getViewsWithNullSchema(dataBase));
		addContainerObjects(DEFAULTS, parent, getDefaultsWithNullSchema(dataBase), getDefaultList());
		addProcedureObjects(STORED_PROCEDURES, parent, getProceduresWithNullSchema(dataBase), getProcedureList());
		addContainerObjects(RULES, parent, getRulesWithNullSchema(dataBase), getRuleList());
		addContainerObjects(ROLES, parent, getRoles(dataBase), getRoleList());
		addContainerObjects(UDDT_DISTINCT_TYPES, parent, getDistinctTypesWithNullSchema(dataBase), getDistTypeList()); 
		addContainerObjects(UDDT_DOMAINS, parent, getDomainsWithNullSchema(dataBase), getDomainTypeList());
		addContainerObjects(XML_SCHEMA_COLLECTION, parent, getXMLCollectionsWithNullSchema(dataBase), getCollTypeList());
		sort();
	}
	
	/**
	 * Each element is cast to DistinctTypeProxySqlServer, so a list holding another type fails
	 * with ClassCastException. Child nodes are built even when the group is finally left out.
	 */
	private void addUddtDistinctType(String uddtDistinctType, ModelIdObjectSelection parent, List uddtDistinctTypeList) {
		ModelIdObjectSelection uddtDistTypeAll = new ModelIdObjectSelection(uddtDistinctType);
		uddtDistTypeAll.setElementDescriptor(StructuredTypeProxy.class);
		for (Iterator iterator = uddtDistinctTypeList.iterator(); iterator.hasNext();) {
			DistinctTypeProxySqlServer uddtDistType = (DistinctTypeProxySqlServer)iterator.next() ;
			ModelIdObjectSelection uddtType = new ModelIdObjectSelection(uddtDistType);
			uddtDistTypeAll.addChild(uddtType);
		}
		// the group node is only shown when it has entries
		if (!uddtDistinctTypeList.isEmpty()) {
			parent.addChild(uddtDistTypeAll);
		}
	}

	/**
	 * Same pattern as addUddtDistinctType, but the elements must be UserDefinedTypeSqlServer and
	 * the group carries the Domain descriptor.
	 */
	private void addUddtDomain(String uddtDomain, ModelIdObjectSelection parent, List uddtDomainList) {
		ModelIdObjectSelection uddtDomainAll = new ModelIdObjectSelection(uddtDomain);
		uddtDomainAll.setElementDescriptor(Domain.class);
		for (Iterator iterator = uddtDomainList.iterator(); iterator.hasNext();) {
			UserDefinedTypeSqlServer uddtDmn = (UserDefinedTypeSqlServer)iterator.next() ;
			ModelIdObjectSelection uddtDmType = new ModelIdObjectSelection(uddtDmn);
			uddtDomainAll.addChild(uddtDmType);
		}
		// the group node is only shown when it has entries
		if (!uddtDomainList.isEmpty()) {
			parent.addChild(uddtDomainAll);
		}
	}

	/**
	 * Each schema gives a name-labelled tree node, filled by addSchemaDetails, and a separate
	 * object node that goes into the inherited getUserList(). The group is added to parent even if
	 * schemaList is empty, but the caller here only passes a non-empty list.
	 */
	private void addAssignedToSchema(String assignedToSchema, ModelIdObjectSelection parent, List schemaList) {
		ModelIdObjectSelection assignedToSchemaAll = new ModelIdObjectSelection(assignedToSchema);
		for (Iterator iterator = schemaList.iterator(); iterator.hasNext();) {
			SchemaSqlServer schema = (SchemaSqlServer) iterator.next();
			ModelIdObjectSelection schemaName = new ModelIdObjectSelection(schema.getName());
			ModelIdObjectSelection schemaNameAll = new ModelIdObjectSelection(schema);
			addSchemaDetails(schema, schemaName);
			getUserList().add(schemaNameAll);
			assignedToSchemaAll.addChild(schemaName);
		}

		parent.addChild(assignedToSchemaAll);
	}
	/**
	 * The group is attached to parent before it is filled; addAllWithNullSchema then adds the
	 * children to this same node object.
	 */
	private void addNotAssignedToSchema(String notAssignedToSchema, ModelIdObjectSelection parent, DataBaseSqlServer dbo) {
		ModelIdObjectSelection notAssignedToSchemaAll = new ModelIdObjectSelection(notAssignedToSchema);
		notAssignedToSchemaAll.setElementDescriptor(SchemaSetUDB.class);
		parent.addChild(notAssignedToSchemaAll);
		addAllWithNullSchema(notAssignedToSchemaAll, dbo);
	}
	
	/**
	 * Mirrors addAssignedToSchema for schemas whose database is a null instance. The only
	 * differences are the SchemaSetSqlServerv2k5 descriptor on the group and the caption passed in
	 * by the caller.
	 */
	private void addSchemasWithNullDatabase(String schema, ModelIdObjectSelection parent, List schemaList) {
		ModelIdObjectSelection schemaListAll = new ModelIdObjectSelection(schema);
		schemaListAll.setElementDescriptor(SchemaSetSqlServerv2k5.class);
		for (Iterator iterator = schemaList.iterator(); iterator.hasNext();) {
			SchemaSqlServer schemasqls = (SchemaSqlServer) iterator.next();
			ModelIdObjectSelection sn = new ModelIdObjectSelection(schemasqls.getName());			
			ModelIdObjectSelection schemas = new ModelIdObjectSelection(schemasqls);
			addSchemaDetails(schemasqls, sn);
			getUserList().add(schemas);
			schemaListAll.addChild(sn);
		}
		parent.addChild(schemaListAll);
	}
	
	
	/**
	 * Adds the per-schema categories in a fixed order: tables, views, defaults, stored procedures,
	 * rules, distinct types, domains and XML schema collections. sort() is then called after each
	 * schema is filled.
	 */
	protected void addSchemaDetails(SchemaSqlServer schema, ModelIdObjectSelection parent) {
		addTables(TABLES, parent, getTablesForSchema(schema)); 
		addViews(VIEWS, parent, getViewsForSchema(schema));
		addContainerObjects(DEFAULTS, parent, getDefaultsForSchema(schema), getDefaultList());
		addProcedureObjects(STORED_PROCEDURES, parent, getProceduresForSchema(schema), getProcedureList());
		addContainerObjects(RULES, parent, getRulesForSchema(schema), getRuleList());
		addContainerObjects(UDDT_DISTINCT_TYPES, parent, getDistinctTypesForSchema(schema), getDistTypeList()); 
		addContainerObjects(UDDT_DOMAINS, parent, getDomainsForSchema(schema), getDomainTypeList());
		addContainerObjects(XML_SCHEMA_COLLECTION, parent, getXMLCollectionsForSchema(schema), getCollTypeList());
		sort();
	}
	
	/**
	 * Runs the inherited table details first, then adds a synonyms group under the table only when
	 * at least one synonym references it.
	 */
	@Override
	protected void addTableProxyDetails(TableProxySqlServer table, ModelIdObjectSelection tableNameAll) {
		super.addTableProxyDetails(table, tableNameAll);
		if(getSynonymsForTable(table).size()>0) {
			addContainerObjects(SYNONYMS, tableNameAll, getSynonymsForTable(table), getSynonymList());
		}
	}
	
	/**
	 * Same rule as for tables: the synonyms group appears only when at least one synonym
	 * references the view.
	 */
	@Override
	protected void addViewProxyDetails(TableViewProxySqlServer view, ModelIdObjectSelection viewNameAll) {
		super.addViewProxyDetails(view, viewNameAll);
		if(getSynonymsForView(view).size()>0) {
			addContainerObjects(SYNONYMS, viewNameAll, getSynonymsForView(view), getSynonymList());
		}
	}
	
	/**
	 * Nothing is added when procedureList is empty. Each node's descriptor is the procedure's
	 * runtime class, and each element is cast to StoredProcedureSqlServer for the synonym lookup,
	 * so a list must hold only that type.
	 */
	private void addProcedureObjects(String procedures, ModelIdObjectSelection parentNameAll,
			List procedureList, List list) {
		if (!procedureList.isEmpty()) {
			ModelIdObjectSelection procNameAll = new ModelIdObjectSelection(procedures);
			for (Iterator iterator = procedureList.iterator(); iterator.hasNext();) {
				ModelIDObject procedure = (ModelIDObject) iterator.next();
				ModelIdObjectSelection procsAll = new ModelIdObjectSelection(procedure);
				procsAll.setElementDescriptor(procedure.getClass());
				// registers the procedure's synonyms in the synonym list
				getSynonymsForProcedure((StoredProcedureSqlServer) procedure);
				list.add(procsAll);
				procNameAll.addChild(procsAll);
			}
			parentNameAll.addChild(procNameAll);
		}
	}
	
	/**
	 * Matches on object ID, ignoring case: a schema whose database ID is "A1" belongs to a
	 * database with ID "a1". Schemas whose database is null are skipped.
	 */
	private List getSchemasForDatabase(DataBaseSqlServer dbo) {
		List schemaList = new ArrayList();
		for (Iterator iterator = getStorageDesign().getSchemaSet().iterator(); iterator.hasNext();) {
			SchemaSqlServer schema = (SchemaSqlServer) iterator.next();
		    if (schema.getDatabase() != null && schema.getDatabase().getObjectID().equalsIgnoreCase(dbo.getObjectID())) {
		    	schemaList.add(schema);
		    } 
		}
		return schemaList;
	}
	
	/**
	 * Unlike getSchemasForDatabase, this loop does not filter by a particular database: it
	 * collects the schemas whose database reports isNullInstance() true.
	 */
	private List getSchemasWithNullDatabase() {
		List schemaList = new ArrayList();
		for (Iterator iterator = getStorageDesign().getSchemaSet().iterator(); iterator.hasNext();) {
			SchemaSqlServer schema = (SchemaSqlServer) iterator.next();
		    if (schema.getDatabase().isNullInstance()) {
		    	schemaList.add(schema);
		    }
		}
		return schemaList;
	}

	/**
	 * Keeps a table only if it has no schema and its database equals dbo by equals(), not by an
	 * object ID comparison.
	 */
	private List getTablesWithNullSchema(DataBaseSqlServer dbo) {
		List tableSqlList = new ArrayList(); 
		Iterator iter;
		// When the design has a selected subview, only that subview's table proxies are searched;
		// otherwise all table proxies are searched.
		if (getStorageDesign().getSelectedSubView() != null) {
			iter = getStorageDesign().getSubViewTableProxySet().iterator();
		} else {
			iter = getStorageDesign().getTableProxySet().iterator();
		}
		for (; iter.hasNext();) {
			TableProxySqlServer table = (TableProxySqlServer) iter.next();
			if(table.getSchema() == null && dbo.equals(table.getDatabase())) {
				tableSqlList.add(table);
			}
		}
		return tableSqlList;
	}
	
	/**
	 * The table must have a schema whose object ID equals the given schema's, ignoring case.
	 * Tables with no schema never match here.
	 */
	private List getTablesForSchema(SchemaSqlServer schema) {
		List tableSqlList = new ArrayList(); 
		Iterator iter;
		if (getStorageDesign().getSelectedSubView() != null) {
			iter = getStorageDesign().getSubViewTableProxySet().iterator();
		} else {
			iter = getStorageDesign().getTableProxySet().iterator();
		}
		for (; iter.hasNext();) {
			TableProxySqlServer table = (TableProxySqlServer) iter.next();
			if(table.getSchema() != null && table.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID())) {
				tableSqlList.add(table);
			}
		}
		return tableSqlList;
	}
	
	/**
	 * Same subview choice as the table finders, applied to view proxies. The database is read
	 * through getDataBase().
	 */
	private List getViewsWithNullSchema(DataBaseSqlServer dbo) {
		List viewSqlList = new ArrayList(); 
		Iterator iter;
		if (getStorageDesign().getSelectedSubView() != null) {
			iter = getStorageDesign().getSubViewTableViewProxySet().iterator();
		} else {
			iter = getStorageDesign().getTableViewProxySet().iterator();
		}
		for (; iter.hasNext();) {
			TableViewProxySqlServer view = (TableViewProxySqlServer) iter.next();
			if(view.getSchema() == null && dbo.equals(view.getDataBase())) {
				viewSqlList.add(view);
			}
		}
		return viewSqlList;
	}
	
	/**
	 * A null schema argument matches every view without a schema, in any database. The callers
	 * here pass schemas taken from the design's schema set.
	 */
	private List getViewsForSchema(SchemaSqlServer schema) {
		List viewSqlList = new ArrayList(); 
		Iterator iter;
		if (getStorageDesign().getSelectedSubView() != null) {
			iter = getStorageDesign().getSubViewTableViewProxySet().iterator();
		} else {
			iter = getStorageDesign().getTableViewProxySet().iterator();
		}
		for (; iter.hasNext();) {
			TableViewProxySqlServer view = (TableViewProxySqlServer) iter.next();
			if((schema != null && view.getSchema() != null && view.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()))
					|| (schema == null && view.getSchema() == null)) {
				viewSqlList.add(view);
			}
		}
		return viewSqlList;
	}
			
	/**
	 * Defaults come from the full default set. No subview filtering is done for this kind or for
	 * any of the kinds below.
	 */
	private List getDefaultsWithNullSchema(DataBaseSqlServer dbo) {
		List defaultList = new ArrayList(); 
		for (Iterator iterator = getStorageDesign().getDefaultSet().iterator(); iterator.hasNext();) {
			DefaultSqlServer defaults = (DefaultSqlServer) iterator.next();
			if(defaults.getSchema() == null && dbo.equals(defaults.getDataBase())) {
				defaultList.add(defaults);
			}
		}
		return defaultList;
	}
	
	/**
	 * Same two-branch match as getViewsForSchema: same schema ID ignoring case, or both schemas
	 * null.
	 */
	private List getDefaultsForSchema(SchemaSqlServer schema) {
		List defaultList = new ArrayList(); 
		for (Iterator iterator = getStorageDesign().getDefaultSet().iterator(); iterator.hasNext();) {
			DefaultSqlServer defaults = (DefaultSqlServer) iterator.next();
			if((schema != null && defaults.getSchema() != null && defaults.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()))
					|| (schema == null && defaults.getSchema() == null)) {
				defaultList.add(defaults);
			}
		}
		return defaultList;
	}
	
	/**
	 * Reads the procedure's database through getDatabase(), unlike views and defaults, which use
	 * getDataBase().
	 */
	private List getProceduresWithNullSchema(DataBaseSqlServer dbo) {
		List spList = new ArrayList(); 
		for (Iterator iterator = getStorageDesign().getStoredProcedureSet().iterator(); iterator.hasNext();) {
			StoredProcedureSqlServer sproc = (StoredProcedureSqlServer) iterator.next();
			if(sproc.getSchema() == null && dbo.equals(sproc.getDatabase())) {
				spList.add(sproc);
			}
		}
		return spList;
	}
	
	/**
	 * Same matching rule as the other per-schema finders, applied to stored procedures.
	 */
	private List getProceduresForSchema(SchemaSqlServer schema) {
		List spList = new ArrayList(); 
		for (Iterator iterator = getStorageDesign().getStoredProcedureSet().iterator(); iterator.hasNext();) {
			StoredProcedureSqlServer sproc = (StoredProcedureSqlServer) iterator.next();
			if((schema != null && sproc.getSchema() != null && sproc.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()))
					|| (schema == null && sproc.getSchema() == null)) {
				spList.add(sproc);
			}
		}
		return spList;
	}
	
	/**
	 * Rules without a schema are kept only if their database equals dbo.
	 */
	private List getRulesWithNullSchema(DataBaseSqlServer dbo) {
		List ruleList = new ArrayList(); 
		for (Iterator iterator = getStorageDesign().getRuleSet().iterator(); iterator.hasNext();) {
			RuleSqlServer rule = (RuleSqlServer) iterator.next();
			if(rule.getSchema() == null && dbo.equals(rule.getDatabase())) {
				ruleList.add(rule);
			}
		}
		return ruleList;
	}
	
	/**
	 * Same matching rule as the other per-schema finders, applied to rules.
	 */
	private List getRulesForSchema(SchemaSqlServer schema) {
		List ruleList = new ArrayList(); 
		for (Iterator iterator = getStorageDesign().getRuleSet().iterator(); iterator.hasNext();) {
			RuleSqlServer rule = (RuleSqlServer) iterator.next();
			if((schema != null && rule.getSchema() != null && rule.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()))
					|| (schema == null && rule.getSchema() == null)) {
				ruleList.add(rule);
			}
		}
		return ruleList;
	}
	
	/**
	 * Roles are matched on database alone, and roles that are null instances are dropped.
	 */
	private List getRoles(DataBaseSqlServer dbo) {
		List roleList = new ArrayList(); 
		for (Iterator iterator = getStorageDesign().getRoleSet().iterator(); iterator.hasNext();) {
			RoleSqlServer role = (RoleSqlServer) iterator.next();
			if(dbo.equals(role.getDatabase()) && (role.isNullInstance()==false)) {
				roleList.add(role);
			}
		}
		return roleList;
	}
	
	/**
	 * From the used user-defined data, keeps only entries based on a distinct type.
	 * getDomainsWithNullSchema takes the entries where that flag is false, so the two lists
	 * together split the set.
	 */
	private List getDistinctTypesWithNullSchema(DataBaseSqlServer dbo) {
		List distinctList = new ArrayList(); 
		for (Iterator iterator = ((StorageDesignSqlServerv2k5)getStorageDesign()).getUsedUserDefinedDataSet().iterator(); iterator.hasNext();) {
			UsedUserDefinedData usedDistinct = (UsedUserDefinedData) iterator.next();
			if(usedDistinct.isBaseOnDistinctType() && usedDistinct.getSchema() == null && dbo.equals(usedDistinct.getDatabase())) {
				distinctList.add(usedDistinct);
			}
		}
		return distinctList;
	}
	
	/**
	 * When schema is non-null, an entry must be based on a distinct type and have the same schema
	 * ID, ignoring case. The null-schema branch does not test isBaseOnDistinctType.
	 */
	private List getDistinctTypesForSchema(SchemaSqlServer schema) {
		List distinctList = new ArrayList(); 
		for (Iterator iterator = ((StorageDesignSqlServerv2k5)getStorageDesign()).getUsedUserDefinedDataSet().iterator(); iterator.hasNext();) {
			UsedUserDefinedData usedDistinct = (UsedUserDefinedData) iterator.next();
			if((schema != null && usedDistinct.isBaseOnDistinctType() && usedDistinct.getSchema() != null 
					 && usedDistinct.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID())) 
					 || (schema == null && usedDistinct.getSchema() == null)) {
				distinctList.add(usedDistinct);
			}
		}
		return distinctList;
	}
	
	/**
	 * The complement of getDistinctTypesWithNullSchema: entries not based on a distinct type, with
	 * no schema, in database dbo.
	 */
	private List getDomainsWithNullSchema(DataBaseSqlServer dbo) {
		List domainsList = new ArrayList(); 
		for (Iterator iterator = ((StorageDesignSqlServerv2k5)getStorageDesign()).getUsedUserDefinedDataSet().iterator(); iterator.hasNext();) {
			UsedUserDefinedData usedDomains = (UsedUserDefinedData) iterator.next();
			if((usedDomains.isBaseOnDistinctType() == false) && usedDomains.getSchema() == null 
					&& dbo.equals(usedDomains.getDatabase())) {
				domainsList.add(usedDomains);
			}
		}
		return domainsList;
	}
	
	/**
	 * The isBaseOnDistinctType() == false test is applied to both branches of the schema match.
	 */
	private List getDomainsForSchema(SchemaSqlServer schema) {
		List domainsList = new ArrayList(); 
		for (Iterator iterator = ((StorageDesignSqlServerv2k5)getStorageDesign()).getUsedUserDefinedDataSet().iterator(); iterator.hasNext();) {
			UsedUserDefinedData usedDomains = (UsedUserDefinedData) iterator.next();
			if((usedDomains.isBaseOnDistinctType() == false) && 
					((schema != null && usedDomains.getSchema() != null && 
							usedDomains.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()))
					|| (schema == null && usedDomains.getSchema() == null))) {
				domainsList.add(usedDomains);
			}
		}
		return domainsList;
	}
	
	/**
	 * XML schema collections come from the v2k5 design's own set, so this relies on the cast
	 * succeeding.
	 */
	private List getXMLCollectionsWithNullSchema(DataBaseSqlServer dbo) {
		List xmlCollList = new ArrayList(); 
		for (Iterator iterator = ((StorageDesignSqlServerv2k5)getStorageDesign()).getXmlSchemaCollectionSet().iterator(); iterator.hasNext();) {
			XMLSchemaCollectionSqlServer xmlCollSql = (XMLSchemaCollectionSqlServer) iterator.next();
			if(xmlCollSql.getSchema() == null && dbo.equals(xmlCollSql.getDatabase())) {
				xmlCollList.add(xmlCollSql);
			}
		}
		return xmlCollList;
	}
	
	private List getXMLCollectionsForSchema(SchemaSqlServer schema) {
		List xmlCollList = new ArrayList(); 
		for (Iterator iterator = ((StorageDesignSqlServerv2k5)getStorageDesign()).getXmlSchemaCollectionSet().iterator(); iterator.hasNext();) {
			XMLSchemaCollectionSqlServer xmlCollSql = (XMLSchemaCollectionSqlServer) iterator.next();
			if((schema != null && xmlCollSql.getSchema() != null && xmlCollSql.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID()))
					|| (schema == null && xmlCollSql.getSchema() == null)) {
				xmlCollList.add(xmlCollSql);
			}
		}
		return xmlCollList;
	}
	
	/**
	 * Besides returning the matching synonyms, it appends a new node for each match to
	 * getSynonymList(). Calling it twice for the same procedure therefore adds duplicate nodes.
	 */
	private List getSynonymsForProcedure(StoredProcedureSqlServer sproc) {
		List synonymList = new ArrayList(); 
		for (Iterator iterator = ((StorageDesignSqlServerv2k5)getStorageDesign()).getSynonymSet().iterator(); iterator.hasNext();) {
			SynonymSqlServer synonyms = (SynonymSqlServer) iterator.next();
			if(synonyms.getProcedure() != null && synonyms.getProcedure().getObjectID().equalsIgnoreCase(sproc.getObjectID())) {
				getSynonymList().add(new ModelIdObjectSelection(synonyms));
				synonymList.add(synonyms);
			}
		}
		return synonymList;
	}
	
	/**
	 * Matches synonyms by the referenced table's object ID, ignoring case. Unlike the procedure
	 * variant, it does not touch getSynonymList().
	 */
	private List getSynonymsForTable(TableProxySqlServer table) {
		List synonymList = new ArrayList(); 
		for (Iterator iterator = ((StorageDesignSqlServerv2k5)getStorageDesign()).getSynonymSet().iterator(); iterator.hasNext();) {
			SynonymSqlServer synonyms = (SynonymSqlServer) iterator.next();
			if(synonyms.getTable() != null && synonyms.getTable().getObjectID().equalsIgnoreCase(table.getObjectID())) {
				synonymList.add(synonyms);
			}
		}
		return synonymList;
	}
	
	/**
	 * Matches synonyms by the referenced view's object ID, ignoring case; synonyms with no view
	 * are skipped.
	 */
	private List getSynonymsForView(TableViewProxySqlServer view) {
		List synonymList = new ArrayList(); 
		for (Iterator iterator = ((StorageDesignSqlServerv2k5)getStorageDesign()).getSynonymSet().iterator(); iterator.hasNext();) {
			SynonymSqlServer synonyms = (SynonymSqlServer) iterator.next();
			if(synonyms.getView() != null && synonyms.getView().getObjectID().equalsIgnoreCase(view.getObjectID())) {
				synonymList.add(synonyms);
			}
		}
		return synonymList;
	}
	/**
	 * This getter and the three below create their list on the first call and then return the same
	 * instance, so entries build up across every call that uses it.
	 */
	public List getDistTypeList() {
		if (distTypeList == null) {
			distTypeList = new ArrayList();
		}
		return distTypeList;
	}
	
	public List getDomainTypeList() {
		if (domainTypeList == null) {
			domainTypeList = new ArrayList();
		}
		return domainTypeList;
	}
	
	public List getCollTypeList() {
		if (collTypeList == null) {
			collTypeList = new ArrayList();
		}
		return collTypeList;
	}
	
	public List getSynonymList() {
		if (synonymList == null) {
			synonymList = new ArrayList();
		}
		return synonymList;
	}

}
