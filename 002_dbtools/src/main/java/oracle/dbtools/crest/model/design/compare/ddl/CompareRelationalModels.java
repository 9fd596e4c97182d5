/*
 * Builds two parallel selection trees that compare a source design with a target design so DDL can
 * be generated from the differences. The instance built from a DesignHandler is the left (source)
 * root, and it creates the right (target) root. For each source table, view, column, key, foreign
 * key and data type, it looks up a target counterpart. It then links a left and a right node
 * through correspondentNode and gives both the same comparator, which is also stored in
 * comparatorsMap. objectsMap records every pairing, so each deleted-object scan must run after the
 * additions it checks against.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.EmptyPropertiesComparator;
import oracle.dbtools.crest.model.design.compare.FKComparator;
import oracle.dbtools.crest.model.design.compare.IndexComparator;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableViewComparator;
import oracle.dbtools.crest.model.design.compare.cwddesign.DesignHandler;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.util.compare.CompareMapping;
import oracle.dbtools.crest.util.compare.CompareMappingObject;

/**
 * Each instance is one tree node. Only the instance built from a DesignHandler sets designHandler
 * and objectsMap, and every add and scan method runs on that root instance, so all nodes it
 * creates share its maps and scratch lists.
 */
public class CompareRelationalModels extends ModelIdObjectSelection {

	/**
	 * Labels for the right-side placeholder nodes that stand in for attributes, distinct,
	 * structured and collection types and methods that have no target counterpart.
	 */
	private static final String NEW_ATTRIBUTE = Messages
			.getString("CompareRelationalModels.NewAttribute");
	private static final String NEW_DISTINCT_TYPE = Messages
			.getString("CompareRelationalModels.NewDistinctType");
	private static final String NEW_STRUCTURE_TYPE = Messages
	.getString("CompareRelationalModels.NewStructureType");
	private static final String NEW_METHOD = Messages
	.getString("CompareRelationalModels.NewMethod");
	private static final String NEW_COLLECTION_TYPE = Messages
	.getString("CompareRelationalModels.NewCollectionType");
	
	/**
	 * Shared by a left node and its correspondent, so either side reaches the same comparison.
	 * Group nodes get an EmptyPropertiesComparator, so isModified has something to ask for them.
	 */
	private PropertiesComparator propertiesComparator;
	/**
	 * The node at the same place in the opposite tree. Every pair built here is linked in both
	 * directions.
	 */
	private CompareRelationalModels correspondentNode;
	/**
	 * Refreshed by setSelected when the selection actually changes and updateDependent is true.
	 * While it is null, nothing is refreshed.
	 */
	private JComponent dependentComponent;
	/**
	 * Matched columns, indexes, attributes and methods set this from their comparator's
	 * isModified, so unchanged items are locked against editing.
	 */
	private boolean editable = true;
	
    /**
     * Every comparator built for a pair, keyed by getID. A put with an ID already present replaces
     * the earlier comparator.
     */
    private Map comparatorsMap = new TreeMap();
    /**
     * Left TO_DROP nodes of every deleted pair, in creation order. Each starts unselected.
     */
    private List deletedMappings = new ArrayList();
	
	/**
	 * Gives access to the source and target designs and their model mappings. Only the
	 * DesignHandler constructor sets it.
	 */
	private DesignHandler designHandler;
    /**
     * Maps each source object ID to its matched target object, or to null for a new object. The
     * deleted scans use containsValue, which walks every value, and checkIndexes uses get to
     * follow column pairings.
     */
    private Map objectsMap;

	/**
	 * The root of the target-side tree. It is linked to this root as its correspondent.
	 */
	private CompareRelationalModels rightRoot;

	// keeps columns having their data type changed in DDL compare panel
	private List columnsWithChangedDataType = new ArrayList();
	
	/**
	 * Scratch lists that initIndexes refills for each table in turn. PK and unique keys go to
	 * pkInd, other non-FK keys go to indexes, and FK keys go to neither.
	 */
	private List pkInd = new ArrayList();
	private List fkInd = new ArrayList();
	private List indexes = new ArrayList();
	/**
	 * Defaults to true, so every real selection change refreshes the dependent component when one
	 * is set.
	 */
	private boolean updateDependent = true;
	

	/**
	 * Builds a label node for group headings and placeholders such as NEW_TABLE or TO_DROP. It has
	 * no designHandler or objectsMap of its own.
	 */
	public CompareRelationalModels(String info) {
		super(info);
	}

	/**
	 * Builds a node that wraps a model object from either design.
	 */
	public CompareRelationalModels(ModelIDObject object) {
		super(object);
	}
	
	/**
	 * The order matters here. objectsMap and designHandler must be set, and both roots linked with
	 * empty comparators, before initSourceDesign fills both trees through this instance.
	 */
	public CompareRelationalModels(DesignHandler designHandler) {
		super(designHandler.getSourceName());
		objectsMap = new TreeMap();
		this.designHandler = designHandler;
		// The right root is labelled with the target name, just as this root is labelled with the
		// source name.
		rightRoot = new CompareRelationalModels(designHandler.getTargetName());
		setCorrespondentNode(rightRoot);
		rightRoot.setCorrespondentNode(this);
		setEmptyComparator(this);
	    setEmptyComparator(rightRoot);
		initSourceDesign();
	}
	
	/**
	 * A request for MODIFIED is ignored while the node is NEW or DELETED, so a later
	 * resetModifiedStatus cannot hide a create or drop. For example, NEW stays NEW, while
	 * UNCHANGED becomes MODIFIED. Any other status is always stored.
	 */
	public void setStatus(int status) {
		if (status == STATE_MODIFIED) {
			if (this.status != STATE_NEW && this.status != STATE_DELETED) {
				this.status = status;
			}
		} else {
			this.status = status;
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public CompareRelationalModels getCorrespondentNode() {
		return correspondentNode;
	}

	public void setCorrespondentNode(CompareRelationalModels correspondentNode) {
		this.correspondentNode = correspondentNode;
	}

	public PropertiesComparator getPropertiesComparator() {
		return propertiesComparator;
	}

	public void setPropertiesComparator(PropertiesComparator propertiesComparator) {
		this.propertiesComparator = propertiesComparator;
	}
	
    /**
     * Gives a group node a comparator that holds no objects, so getPropertiesComparator and
     * isModified have a comparator to use for that node.
     */
    private void setEmptyComparator(CompareRelationalModels node) {
		EmptyPropertiesComparator comparator = new EmptyPropertiesComparator(null, null);
        node.setPropertiesComparator(comparator);
    }	
	
    /**
     * Builds the top level: a relational models group first, then a data types group with
     * distinct, structured and collection branches. In each branch the additions run before the
     * matching deleted scan, because that scan treats every target object not yet a value in
     * objectsMap as dropped.
     */
    private void initSourceDesign() {
    	
		DDLFilteredSelection leftLogicalModels = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.RelationalModels"));
		DDLFilteredSelection rightLogicalModels = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.RelationalModels"));
		// Group nodes are linked like object pairs, so the two trees keep the same shape.
		leftLogicalModels.setCorrespondentNode(rightLogicalModels);
		rightLogicalModels.setCorrespondentNode(leftLogicalModels);
		setEmptyComparator(leftLogicalModels);
		setEmptyComparator(rightLogicalModels);
		addChild(leftLogicalModels);
		rightRoot.addChild(rightLogicalModels);
    	
		// Each mapped source model ID is translated by the handler into a target model ID. A pair
		// is compared only when both designs are found, so a model that does not resolve adds
		// nothing to either tree.
		List modelsList = designHandler.getSourceRelationalModels();
    	for (Iterator it = modelsList.iterator(); it.hasNext();) {
			String sourceRelationalModelID = (String) it.next();
			String targetRelationalModelID = designHandler.getTargetRelationalModelID(sourceRelationalModelID);
			RelationalDesign sourceRelationalDesign = (RelationalDesign) designHandler.getSourceDesign()
					.getRelationalDesigns().getById(sourceRelationalModelID);
			RelationalDesign targetRelationalDesign = (RelationalDesign) designHandler.getTargetDesign()
					.getRelationalDesigns().getById(targetRelationalModelID);
			if (sourceRelationalDesign != null && targetRelationalDesign != null) {
				constructRelationalModels(leftLogicalModels, rightLogicalModels,
						sourceRelationalDesign, targetRelationalDesign);
			}
        }
		// New source models are matched to a target model by name. A new model without a namesake
		// in the target is left out of the tree.
		List newLogicalModelsList = designHandler.getNewRelationals();
        for (Iterator it = newLogicalModelsList.iterator(); it.hasNext();) {
			RelationalDesign newLogicalDesign = (RelationalDesign) it.next();
			RelationalDesign tagetDesign = (RelationalDesign) designHandler.getTargetDesign()
					.getRelationalDesigns().getByName(newLogicalDesign.getName());
			if (tagetDesign != null) {
				constructRelationalModels(leftLogicalModels, rightLogicalModels,
						newLogicalDesign, tagetDesign);
			}
        }

	    // The data types group sits beside the relational models group under both roots.
	    DDLFilteredSelection leftDataTypesModel = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.DataTypesModel"));
	    DDLFilteredSelection rightDataTypesModel = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.DataTypesModel"));
	    leftDataTypesModel.setCorrespondentNode(rightDataTypesModel);
	    rightDataTypesModel.setCorrespondentNode(leftDataTypesModel);		
	    setEmptyComparator(leftDataTypesModel);
	    setEmptyComparator(rightDataTypesModel);
	    addChild(leftDataTypesModel);
	    rightRoot.addChild(rightDataTypesModel);

	    // add Distinct Types
		DDLFilteredSelection leftDistinctTypes = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.DistinctTypes"));
	    DDLFilteredSelection rightDistinctTypes = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.DistinctTypes"));
	    leftDistinctTypes.setCorrespondentNode(rightDistinctTypes);
	    rightDistinctTypes.setCorrespondentNode(leftDistinctTypes);
	    setEmptyComparator(leftDistinctTypes);
	    setEmptyComparator(rightDistinctTypes);
	    leftDataTypesModel.addChild(leftDistinctTypes);
	    rightDataTypesModel.addChild(rightDistinctTypes);
	    // Right-side group nodes start unselected, as the table and view groups do.
	    rightDistinctTypes.setSelected(false);

	    // add Structured Types	    
	    DDLFilteredSelection leftStructuredTypes = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.StructureTypes"));
	    DDLFilteredSelection rightStructuredTypes = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.StructureTypes"));
	    leftStructuredTypes.setCorrespondentNode(rightStructuredTypes);
	    rightStructuredTypes.setCorrespondentNode(leftStructuredTypes);
	    setEmptyComparator(leftStructuredTypes);
	    setEmptyComparator(rightStructuredTypes);
	    leftDataTypesModel.addChild(leftStructuredTypes);
	    rightDataTypesModel.addChild(rightStructuredTypes);
	    rightStructuredTypes.setSelected(false);
	    
	    
	    // add Collection Types	    
	    DDLFilteredSelection leftCollectionTypes = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.CollectionTypes"));
	    DDLFilteredSelection rightCollectionTypes = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.CollectionTypes"));
	    leftCollectionTypes.setCorrespondentNode(rightCollectionTypes);
	    rightCollectionTypes.setCorrespondentNode(leftCollectionTypes);
	    setEmptyComparator(leftCollectionTypes);
	    setEmptyComparator(rightCollectionTypes);
	    leftDataTypesModel.addChild(leftCollectionTypes);
	    rightDataTypesModel.addChild(rightCollectionTypes);
	    rightCollectionTypes.setSelected(false);


	    // compute Distinct, Structured and Collection DataTypes for the left and right side
	    // Distinct Types
	    for (Iterator iterator = designHandler.getSourceDataTypesDesign().getDistinctTypeSet().iterator(); iterator.hasNext();) {
	    	DistinctType distinctType = (DistinctType) iterator
					.next();
	    	addDistinctType(distinctType, leftDistinctTypes, rightDistinctTypes);
		}
	    // Runs after every source distinct type has recorded its match, so only truly unmatched
	    // target types are listed as drops.
	    addDeletedDistinctTypes(leftDistinctTypes, rightDistinctTypes);
	    
	    // Structured Types
	    for (Iterator iterator = designHandler.getSourceDataTypesDesign().getStructuredTypeSet().iterator(); iterator.hasNext();) {
	    	StructuredType _structuredType = (StructuredType) iterator
					.next();
	    	// don't add SDO_GEOMETRY and XMLTYPE to the comparison tree
	    	if (_structuredType.getName().equalsIgnoreCase("SDO_GEOMETRY") || _structuredType.getName().equalsIgnoreCase("XMLTYPE")) {
				continue;
			}
	    	addStructuredType(_structuredType, leftStructuredTypes, rightStructuredTypes);
	    }
	    addDeletedStructuredTypes(leftStructuredTypes, rightStructuredTypes);
	    
	    // Collection Types
	    for (Iterator iterator = designHandler.getSourceDataTypesDesign().getCollectionTypeSet().iterator(); iterator.hasNext();) {
	    	CollectionType _collectionType = (CollectionType) iterator
					.next();
	    	addCollectionType(_collectionType, leftCollectionTypes, rightCollectionTypes);
	    }
	    addDeletedCollectionTypes(leftCollectionTypes, rightCollectionTypes);
	}

	/**
	 * Adds one model pair under the relational models group, with Tables and Views subgroups.
	 * objectsMap is shared by every model compared, so a target object matched while processing
	 * one model counts as matched in the deleted scans of later models.
	 */
	private void constructRelationalModels(
			DDLFilteredSelection leftRoot,
			DDLFilteredSelection rightRoot, 
			RelationalDesign sourceRelationalDesign,
			RelationalDesign targetRelationalDesign) {
		DDLFilteredSelection leftRelationalModel = new DDLFilteredSelection(sourceRelationalDesign.getName());
		DDLFilteredSelection rightRelationalModel = new DDLFilteredSelection(targetRelationalDesign.getName());
		leftRelationalModel.setCorrespondentNode(rightRelationalModel);
		rightRelationalModel.setCorrespondentNode(leftRelationalModel);
		setEmptyComparator(leftRelationalModel);
		setEmptyComparator(rightRelationalModel);
		leftRoot.addChild(leftRelationalModel);
		rightRoot.addChild(rightRelationalModel);
		
		DDLFilteredSelection leftTables = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.Tables"));
		DDLFilteredSelection rightTables = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.Tables"));
		leftTables.setCorrespondentNode(rightTables);
		rightTables.setCorrespondentNode(leftTables);
		setEmptyComparator(rightTables);
		setEmptyComparator(leftTables);
		rightTables.setSelected(false);
		leftRelationalModel.addChild(leftTables);
		rightRelationalModel.addChild(rightTables);

		DDLFilteredSelection leftTableViews = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.Views"));
		DDLFilteredSelection rightTableViews = new DDLFilteredSelection(Messages
				.getString("CompareRelationalModels.Views"));
		leftTableViews.setCorrespondentNode(rightTableViews);
		rightTableViews.setCorrespondentNode(leftTableViews);
		setEmptyComparator(rightTableViews);
		setEmptyComparator(leftTableViews);
		rightTableViews.setSelected(false);
		leftRelationalModel.addChild(leftTableViews);
		rightRelationalModel.addChild(rightTableViews);

		Iterator iterator;
		// With Oracle storage the tables come from the storage design's table proxies, in
		// proxy-set order. Otherwise they come from the relational design's table set.
		// addDeletedTables picks its source in the same way.
		if(sourceRelationalDesign.getStorageDesign() instanceof StorageDesignOracle) {
			StorageDesignOracle oraDesign = (StorageDesignOracle) sourceRelationalDesign.getStorageDesign();
			List tables = getTables(oraDesign);
			iterator = tables.iterator();
		} else {
			iterator = sourceRelationalDesign.getTableSet().iterator();
		}
		while (iterator.hasNext()) {
			Table table = (Table) iterator.next();
			addTable(table, leftTables, rightTables, sourceRelationalDesign, targetRelationalDesign);
		}
		// Runs only after all source tables are added, so every matched target table is already a
		// value in objectsMap.
		addDeletedTables(leftTables, rightTables, targetRelationalDesign);
		for (Iterator iterator2 = sourceRelationalDesign.getTableViewSet().iterator(); iterator2.hasNext();) {
	        TableView tableView = (TableView) iterator2.next();
	        addTableView(tableView, leftTableViews, rightTableViews, sourceRelationalDesign, targetRelationalDesign);
		}
		// Views are taken from the table view set whatever the storage kind, and their deleted
		// scan likewise follows all view additions.
		addDeletedTableViews(leftTableViews, rightTableViews, targetRelationalDesign);
	}

	/**
	 * Pairs a source view with the target view of the same name. A matched view is preselected
	 * only when its comparator reports a change. A new view is preselected, marked NEW on both
	 * sides and shown on the right as a NEW_VIEW placeholder described as TableView. The storage
	 * proxies of both sides are passed to the comparator.
	 */
	private void addTableView(TableView tableView, CompareRelationalModels leftRoot,
			CompareRelationalModels rightRoot, RelationalDesign sourceRelationalDesign,
			RelationalDesign targetRelationalDesign) {
        CompareRelationalModels node = new CompareRelationalModels(tableView);
		TableViewProxy proxy = (TableViewProxy) sourceRelationalDesign.getStorageDesign().getTableViewProxySet().getProxy(tableView.getObjectID());
        CompareRelationalModels node1;

        TableView targetView = (TableView) getCorrespondingObject(targetRelationalDesign.getTableViewSet(), tableView);
        TableViewComparator tableViewComparator = null;
        
    	if (targetView != null) {
			node1 = new CompareRelationalModels(targetView);
    		TableViewProxy proxy1 = (TableViewProxy) targetRelationalDesign.getStorageDesign().getTableViewProxySet().getProxy(targetView.getObjectID());
			tableViewComparator = new TableViewComparator(tableView, targetView, proxy, proxy1);
			
    		node.setPropertiesComparator(tableViewComparator);
    		node1.setPropertiesComparator(tableViewComparator);
    		comparatorsMap.put(tableViewComparator.getID(), tableViewComparator);
			node.setSelected(tableViewComparator.isModified());

			// Recording the match keeps this target view out of addDeletedTableViews.
			objectsMap.put(tableView.getObjectID(), targetView);
		} else {
			node.setSelected(true);
			node1 = new CompareRelationalModels(NEW_VIEW);
			tableViewComparator = new TableViewComparator(tableView, targetView, proxy, null);
    		node.setPropertiesComparator(tableViewComparator);
    		node1.setPropertiesComparator(tableViewComparator);
    		node1.setElementDescriptor(TableView.class);
    		comparatorsMap.put(tableViewComparator.getID(), tableViewComparator);
    		// A null value records the view as new without making any target view look matched.
    		objectsMap.put(tableView.getObjectID(), null);
            // mark as new
            node.setStatus(STATE_NEW);
            node1.setStatus(STATE_NEW);
		}
    	// mapping nodes
    	node1.setCorrespondentNode(node);
    	node.setCorrespondentNode(node1);
		// add tree nodes
        leftRoot.addChild(node);
        rightRoot.addChild(node1);
	}

	/**
	 * Every target table that is not a value in objectsMap becomes a pair: a TO_DROP left node and
	 * a right node holding the table. Both share a DDLTableComparator with a null source side and
	 * are marked DELETED, and the left node is also kept in deletedMappings.
	 */
	private void addDeletedTables(
			CompareRelationalModels leftRoot,
			CompareRelationalModels rightRoot,
			RelationalDesign targetRelationalDesign) {
		Iterator iterator;
		if (targetRelationalDesign.getStorageDesign() instanceof StorageDesignOracle) {
			iterator = getTables((StorageDesignOracle) targetRelationalDesign
					.getStorageDesign()).iterator();
		} else {
			iterator = targetRelationalDesign.getTableSet().iterator();
		}
		while (iterator.hasNext()) {
			Table table = (Table) iterator.next();
			if (!objectsMap.containsValue(table)) {
				CompareRelationalModels node = new CompareRelationalModels(TO_DROP);
				deletedMappings.add(node);
				// by default deleted objects are not selected
				node.setSelected(false);
				CompareRelationalModels node1 = new CompareRelationalModels(table);
				node.setElementDescriptor(Table.class);
				TableProxy proxy1 = (TableProxy) targetRelationalDesign.getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
                // The source table and source proxy are null because the table exists only in the
                // target.
                DDLTableComparator tableComparator = new DDLTableComparator(null, table, null, proxy1);
				comparatorsMap.put(tableComparator.getID(), tableComparator);
        		node.setPropertiesComparator(tableComparator);
        		node1.setPropertiesComparator(tableComparator);
                // mark as deleted
                node.setStatus(STATE_DELETED);
                node1.setStatus(STATE_DELETED);
				// add to tree
                node1.setCorrespondentNode(node);
                node.setCorrespondentNode(node1);
				leftRoot.addChild(node);
				rightRoot.addChild(node1);
			}
		}
	}
	
	/**
	 * Collects the table behind each Oracle table proxy, in proxy-set iteration order. An empty
	 * proxy set gives an empty list, so no tables are compared or listed as deleted for that
	 * design.
	 */
	private List getTables(StorageDesignOracle storageDesignOracle) {
		List tableList = new ArrayList();
		for (Iterator iterator = storageDesignOracle.getTableProxySet()
				.iterator(); iterator.hasNext();) {
			TableProxyOracle proxy = (TableProxyOracle) iterator.next();
			tableList.add(proxy.getObject());
		}
		return tableList;
	}

	/**
	 * Pairs a source table with the target table of the same name. A matched table is preselected
	 * only when modified, and its comparator keeps the left node through setLeftSelectionObject. A
	 * new table is preselected and gets a NEW_TABLE placeholder. The pair is linked before
	 * addTableDetails reads the left node's comparator, and it joins the tree only afterwards.
	 */
	private void addTable(Table table, CompareRelationalModels leftRoot,
			CompareRelationalModels rightRoot, RelationalDesign sourceRelationalDesign,
			RelationalDesign targetRelationalDesign) {
		CompareRelationalModels node = new CompareRelationalModels(table);
		CompareRelationalModels node1 = null;
		// get table properties
		TableProxy proxy = (TableProxy) sourceRelationalDesign.getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
		
        Table targetTable = (Table) getCorrespondingObject(targetRelationalDesign.getTableSet(), table);
        DDLTableComparator tableComparator;
    	if (targetTable != null) {
    		node1 = new CompareRelationalModels(targetTable);
    		TableProxy proxy1 = (TableProxy) targetRelationalDesign.getStorageDesign().getTableProxySet().getProxy(targetTable.getObjectID());
    		tableComparator = new DDLTableComparator(table, targetTable, proxy, proxy1);
    		node.setPropertiesComparator(tableComparator);
    		node1.setPropertiesComparator(tableComparator);
			comparatorsMap.put(tableComparator.getID(), tableComparator);
			node.setSelected(tableComparator.isModified());
			tableComparator.setLeftSelectionObject(node);
			// Recording the match keeps the target table out of addDeletedTables.
			objectsMap.put(table.getObjectID(), targetTable);
		} else {
			node1 = new CompareRelationalModels(NEW_TABLE);
			// mark as new
            node.setStatus(STATE_NEW);
            node1.setStatus(STATE_NEW);
	        node1.setElementDescriptor(Table.class);
			// A null value marks the source table as new.
			objectsMap.put(table.getObjectID(), null);
			tableComparator = new DDLTableComparator(table, targetTable, proxy, null);
			node.setPropertiesComparator(tableComparator);
    		node1.setPropertiesComparator(tableComparator);
			comparatorsMap.put(tableComparator.getID(), tableComparator);
			// by default new objects are selected
			node.setSelected(true);
		}
    	// mapping nodes
    	node1.setCorrespondentNode(node);
    	node.setCorrespondentNode(node1);

        // Runs for new tables too. With a null target table every child becomes new and no deleted
        // scans run.
        addTableDetails(table, node, targetTable, node1, sourceRelationalDesign, targetRelationalDesign);
		// add tree nodes
        leftRoot.addChild(node);
        rightRoot.addChild(node1);
	}

	/**
	 * Builds the Columns, Indexes, PK and UK Constraints, and Foreign Keys subgroups for one table
	 * pair. Columns come first because checkIndexes matches indexes through the column pairings
	 * that addColumn leaves in objectsMap.
	 */
	private void addTableDetails(Table table, CompareRelationalModels leftTable, Table targetTable,
			CompareRelationalModels rightTable, RelationalDesign sourceRelationalDesign,
			RelationalDesign targetRelationalDesign) {
		
		// Columns
		CompareRelationalModels leftColumns = new CompareRelationalModels(Messages.getString("CompareRelationalModels.Columns")); //$NON-NLS-1$
		CompareRelationalModels rightColumns = new CompareRelationalModels(Messages.getString("CompareRelationalModels.Columns")); //$NON-NLS-1$
		leftColumns.setCorrespondentNode(rightColumns);
		rightColumns.setCorrespondentNode(leftColumns);
		setEmptyComparator(leftColumns);
		setEmptyComparator(rightColumns);
		rightColumns.setSelected(false);
		Collection elementsCollection = table.getElementsCollection();
		for (Iterator iterator = elementsCollection.iterator(); iterator.hasNext();) {
			Column column = (Column) iterator.next();
			addColumn(column, targetTable, leftColumns, rightColumns, sourceRelationalDesign, targetRelationalDesign);
		}
		if (targetTable != null) {
			addDeletedColumns(leftColumns, targetTable, rightColumns);
		}
		leftTable.addChild(leftColumns);
		rightTable.addChild(rightColumns);
		// The cast holds because addTable attaches a DDLTableComparator to the left table node in
		// both of its branches. Column order is preset only after the new and deleted columns are
		// all known.
		DDLTableComparator comparator = (DDLTableComparator)leftTable.getPropertiesComparator();
		comparator.presetColumnsOrder();
		
		// Indexes
		initIndexes(table);
		CompareRelationalModels leftIndexes = new CompareRelationalModels(Messages.getString("CompareRelationalModels.Indexes")); //$NON-NLS-1$
		CompareRelationalModels rightIndexes = new CompareRelationalModels(Messages.getString("CompareRelationalModels.Indexes")); //$NON-NLS-1$
		leftIndexes.setCorrespondentNode(rightIndexes);
		rightIndexes.setCorrespondentNode(leftIndexes);
		setEmptyComparator(leftIndexes);
		setEmptyComparator(rightIndexes);
		rightIndexes.setSelected(false);
		for (int i = 0; i < indexes.size(); i++) {
			Index index = (Index)indexes.get(i);
			addIndex(index, targetTable, leftIndexes, rightIndexes);
		}
		if (targetTable != null) {
			// Passing false selects plain indexes under the belongsToType rule in
			// addDeletedIndexes.
			addDeletedIndexes(targetTable, leftIndexes, rightIndexes, false /*indexes*/);
		}
		leftTable.addChild(leftIndexes);
		rightTable.addChild(rightIndexes);
		

		// Primary Keys
		CompareRelationalModels leftPKInd = new CompareRelationalModels(Messages.getString("CompareRelationalModels.PKAndUKConstraints")); //$NON-NLS-1$
		CompareRelationalModels rightPKInd = new CompareRelationalModels(Messages.getString("CompareRelationalModels.PKAndUKConstraints")); //$NON-NLS-1$
		leftPKInd.setCorrespondentNode(rightPKInd);
		rightPKInd.setCorrespondentNode(leftPKInd);
		setEmptyComparator(leftPKInd);
		setEmptyComparator(rightPKInd);
		rightPKInd.setSelected(false);
		for (int i = 0; i < pkInd.size(); i++) {
			Index index = (Index)pkInd.get(i);
			addIndex(index, targetTable, leftPKInd, rightPKInd);
		}
		if (targetTable != null) {
			// Passing true selects primary and unique keys, matching what initIndexes put into
			// pkInd.
			addDeletedIndexes(targetTable, leftPKInd, rightPKInd, true /*primary keys*/);
		}
		leftTable.addChild(leftPKInd);
		rightTable.addChild(rightPKInd);

		
		// Foreign Keys Associations
		CompareRelationalModels leftFKInd = new CompareRelationalModels(Messages.getString("CompareRelationalModels.ForeignKeys")); //$NON-NLS-1$
		CompareRelationalModels rightFKInd = new CompareRelationalModels(Messages.getString("CompareRelationalModels.ForeignKeys")); //$NON-NLS-1$
		leftFKInd.setCorrespondentNode(rightFKInd);
		rightFKInd.setCorrespondentNode(leftFKInd);
		setEmptyComparator(leftFKInd);
		setEmptyComparator(rightFKInd);
		rightFKInd.setSelected(false);
		// Foreign keys come from the table's FK associations, because initIndexes leaves FK keys
		// out of its lists.
		FKIndexAssociation[] fkAssoc = table.getFKAssociations();
		for (Iterator it = Arrays.asList(fkAssoc).iterator(); it.hasNext();) {
			FKIndexAssociation fk = (FKIndexAssociation) it
					.next();
			addFK(fk, leftFKInd, rightFKInd, targetRelationalDesign);
		}
		if (targetTable != null) {
			addDeletedFKAssociation(targetTable, leftFKInd, rightFKInd);
		}
		leftTable.addChild(leftFKInd);
		rightTable.addChild(rightFKInd);
	}
	
	/**
	 * Each target view not yet a value in objectsMap becomes a TO_DROP and DELETED pair. Its proxy
	 * is fetched from the storage design by object ID, and the comparator has a null source side.
	 */
	private void addDeletedTableViews(
			CompareRelationalModels leftRoot,
			CompareRelationalModels rightRoot,
			RelationalDesign targetRelationalDesign) {
		for (Iterator iterator = targetRelationalDesign.getTableViewSet()
				.iterator(); iterator.hasNext();) {
			TableView view = (TableView) iterator.next();
			if (!objectsMap.containsValue(view)) {
				CompareRelationalModels node = new CompareRelationalModels(TO_DROP);
				deletedMappings.add(node);
				node.setSelected(false);
				CompareRelationalModels node1 = new CompareRelationalModels(view);
				node.setElementDescriptor(TableView.class);
				TableViewProxy proxy1 = (TableViewProxy) targetRelationalDesign
						.getStorageDesign().getProxy(view.getObjectID());
				TableViewComparator comparator = new TableViewComparator(null, view,
						null, proxy1);
				comparatorsMap.put(comparator.getID(), comparator);
				node.setPropertiesComparator(comparator);
				node1.setPropertiesComparator(comparator);
				// mark as deleted
				node.setStatus(STATE_DELETED);
				node1.setStatus(STATE_DELETED);
				// add to tree
				node1.setCorrespondentNode(node);
				node.setCorrespondentNode(node1);
				leftRoot.addChild(node);
				rightRoot.addChild(node1);
			}
		}
	}

	/**
	 * Lists target-table FKs with no source match as drops. Unlike other deleted pairs, the left
	 * TO_DROP node gets an empty comparator and only the right node holds the FKComparator. The
	 * right node is renamed into the display form that addFK uses.
	 */
	private void addDeletedFKAssociation(Table targetTable, CompareRelationalModels leftFKInd, CompareRelationalModels rightFKInd) {
		FKIndexAssociation[] fkAssoc = targetTable.getFKAssociations();
		for (Iterator it = Arrays.asList(fkAssoc).iterator(); it.hasNext();) {
			FKIndexAssociation fk = (FKIndexAssociation) it
					.next();
			if (!objectsMap.containsValue(fk)) {
				// The display name has the form name (table : remote table ), for example FK_1
				// (EMP : DEPT ).
				StringBuffer fkNameBuffer = new StringBuffer(fk.getName());
				fkNameBuffer.append(" (");
				fkNameBuffer.append(fk.getContainerWithKeyObject().getName());
				fkNameBuffer.append(" : ");
				fkNameBuffer.append(fk.getRemoteTable().getName());
				fkNameBuffer.append(" )");
				CompareRelationalModels node = new CompareRelationalModels(TO_DROP);
				deletedMappings.add(node);
				node.setSelected(false);
				CompareRelationalModels node1 = new CompareRelationalModels(fk);
				node1.setElementDescriptor(FKIndexAssociation.class);
				node.setElementDescriptor(FKIndexAssociation.class);
				setEmptyComparator(node);
				FKComparator comparator = new FKComparator(null, fk);
				comparatorsMap.put(comparator.getID(), comparator);
				node1.setPropertiesComparator(comparator);
				node1.setName(fkNameBuffer.toString());
                // mark as deleted
                node.setStatus(STATE_DELETED);
                node1.setStatus(STATE_DELETED);
				// add to tree
                node1.setCorrespondentNode(node);
                node.setCorrespondentNode(node1);
				leftFKInd.addChild(node);
				rightFKInd.addChild(node1);
			}
		}
		
	}
	
	/**
	 * The isFK flag is not read, so matching is by name in the given set, exactly as in the
	 * two-argument overload.
	 */
	public DesignObject getCorrespondingObject(DesignObjectSet doSet, DesignObject targetObject, boolean isFK) {
		return doSet.getByName(targetObject.getName());
	}
	
	/**
	 * Pairs a source FK with a same-named FK from the whole target design's FK set, not only from
	 * the target table. A match counts only when the target FK's remote table holds a key named
	 * like the source FK's key. Otherwise the FK is handled as new so it can be created. A
	 * comparator and an objectsMap entry are set only when the target FK has a remote table.
	 */
	private void addFK(FKIndexAssociation fk, CompareRelationalModels leftFKInd, CompareRelationalModels rightFKInd,
			RelationalDesign targetRelationalDesign) {
		CompareRelationalModels node = new CompareRelationalModels(fk);
		// The left display name is the FK name, then the owning table and the remote table, for
		// example FK_1 (EMP : DEPT ).
		StringBuffer fkNameBuffer = new StringBuffer(fk.getName());
		fkNameBuffer.append(" (");
		fkNameBuffer.append(fk.getContainerWithKeyObject().getName());
		fkNameBuffer.append(" : ");
		fkNameBuffer.append(fk.getRemoteTable().getName());
		fkNameBuffer.append(" )");
		node.setName(fkNameBuffer.toString());
		node.setSelected(true);
		CompareRelationalModels node1 = null;
		// Passing true selects the three-argument overload, which still matches by name alone.
		FKIndexAssociation targetFK = (FKIndexAssociation) getCorrespondingObject(targetRelationalDesign.getFKIndexAssociationSet(), fk, true);
    	if (targetFK != null) {
    		node1 = new CompareRelationalModels(targetFK);
    		Table remoteTable = (Table) targetFK.getRemoteTable();
			if (remoteTable != null) {
	    		// the referenced key must exist in the target remote table
	    		KeyObject targetKey = (KeyObject) getCorrespondingObject(remoteTable.getKeySet(), fk.getKeyObject());
				if (targetKey == null) {
					// The key is missing, so the target node is replaced by a NEW_RELATION
					// placeholder and the FK is treated like one with no target.
					node.setSelected(true);
					node1 = new CompareRelationalModels(NEW_RELATION);
					// mark as new
					node.setStatus(STATE_NEW);
					node1.setStatus(STATE_NEW);
					node1.setElementDescriptor(FKIndexAssociation.class);
					FKComparator comparator = new FKComparator(fk, null);
					node.setPropertiesComparator(comparator);
					node1.setPropertiesComparator(comparator);
					comparatorsMap.put(comparator.getID(), comparator);
					objectsMap.put(fk.getObjectID(), null);
				} else {
					FKComparator comparator = new FKComparator(fk, targetFK);
					node.setPropertiesComparator(comparator);
					node1.setPropertiesComparator(comparator);
					// Here the right node's selection also follows the comparator, whereas other
					// matched pairs set only the left node.
					node1.setSelected(comparator.isModified());
					node.setSelected(comparator.isModified());
					Table containerWithKeyObject = (Table) targetFK.getContainerWithKeyObject();
					if (containerWithKeyObject != null && remoteTable != null) {
						// The target display name has no space before the closing parenthesis, for
						// example FK_1 (EMP : DEPT).
						StringBuffer targetFKNameBuffer = new StringBuffer(targetFK.getName());
						targetFKNameBuffer.append(" (");
						targetFKNameBuffer.append(containerWithKeyObject.getName());
						targetFKNameBuffer.append(" : ");
						targetFKNameBuffer.append(remoteTable.getName());
						targetFKNameBuffer.append(")");
						node1.setName(targetFKNameBuffer.toString());
					}
					comparatorsMap.put(comparator.getID(), comparator);
					node.setSelected(comparator.isModified());
					// Recording the target FK keeps it out of addDeletedFKAssociation.
					objectsMap.put(fk.getObjectID(), targetFK);
				}
			}
		} else {
			node.setSelected(true);
			node1 = new CompareRelationalModels(NEW_RELATION);
			// mark as new
			node.setStatus(STATE_NEW);
			node1.setStatus(STATE_NEW);
			node1.setElementDescriptor(FKIndexAssociation.class);
			FKComparator comparator = new FKComparator(fk, null);
			node.setPropertiesComparator(comparator);
			node1.setPropertiesComparator(comparator);
			comparatorsMap.put(comparator.getID(), comparator);
			objectsMap.put(fk.getObjectID(), null);
		}
    	// mapping nodes
    	node1.setCorrespondentNode(node);
    	node.setCorrespondentNode(node1);
		// add tree nodes
		leftFKInd.addChild(node);
		rightFKInd.addChild(node1);
	}

	/**
	 * Scans the target table's key set for unmatched keys of the requested kind. belongsToType
	 * holds when primary equals (isPK or isUnique). So with primary true a unique key qualifies,
	 * while with primary false only plain indexes do. FK keys are skipped in both cases.
	 */
	private void addDeletedIndexes(
			Table targetTable, 
			CompareRelationalModels leftIndexes,
			CompareRelationalModels rightIndexes,
			boolean primary) {
		for (Iterator iterator = targetTable.getKeySet().iterator(); iterator.hasNext();) {
			Index index = (Index) iterator.next();
			boolean belongsToType = primary == (index.isPK() || index.isUnique());
			if (!index.isFK() && belongsToType) {
				if (!objectsMap.containsValue(index)) {
					CompareRelationalModels node = new CompareRelationalModels(TO_DROP);
					deletedMappings.add(node);
					node.setSelected(false);
					CompareRelationalModels node1 = new CompareRelationalModels(index);
					node.setElementDescriptor(Index.class);
					IndexComparator comparator = new IndexComparator(null, index, objectsMap);
					comparatorsMap.put(comparator.getID(), comparator);
					node1.setPropertiesComparator(comparator);
					node.setPropertiesComparator(comparator);
	                // mark as deleted
	                node.setStatus(STATE_DELETED);
					node1.setStatus(STATE_DELETED);
					// add to tree
	                node1.setCorrespondentNode(node);
	                node.setCorrespondentNode(node1);
					leftIndexes.addChild(node);
					rightIndexes.addChild(node1);
				}
			}
		}
	}

	/**
	 * Finds a target key first by name, then by column structure. A match is preselected and
	 * editable only when modified. With no target table or no match, the index is new, gets a
	 * NEW_INDEX placeholder and maps to null. The method serves both the plain index group and the
	 * PK and UK group.
	 */
	private void addIndex(Index index, 
			Table targetTable, 
			CompareRelationalModels leftRoot,
			CompareRelationalModels rightRoot) {
        CompareRelationalModels leftColNode = new CompareRelationalModels(index);
		leftColNode.setSelected(true);
		CompareRelationalModels rightColNode = null;
		Index correspondingTargetIndex = null;
		if (targetTable != null) {
	        correspondingTargetIndex = (Index) getCorrespondingObject(targetTable.getKeySet(), index);
			if (correspondingTargetIndex == null) {
				// When the name lookup fails, look for a target key of the same kind with the same
				// columns.
				correspondingTargetIndex = checkForEqualStructure(index, targetTable, leftRoot);
			}
			if (correspondingTargetIndex != null) {
	    		rightColNode = new CompareRelationalModels(correspondingTargetIndex);
	    		DDLIndexComparator comparator = new DDLIndexComparator(index, correspondingTargetIndex, objectsMap);
				leftColNode.setPropertiesComparator(comparator);
				rightColNode.setPropertiesComparator(comparator);
				comparatorsMap.put(comparator.getID(), comparator);
				leftColNode.setSelected(comparator.isModified());
				leftColNode.setEditable(comparator.isModified());
				comparator.setLeftSelectionObject(leftColNode);
	    		objectsMap.put(index.getObjectID(), correspondingTargetIndex);
			}
		}
		// This branch covers both a null target table and a failed lookup, since
		// correspondingTargetIndex stays null in either case.
		if (correspondingTargetIndex == null) {
    		leftColNode.setSelected(true);
			rightColNode = new CompareRelationalModels(NEW_INDEX);
			rightColNode.setStatus(STATE_NEW);
			leftColNode.setStatus(STATE_NEW);
    		rightColNode.setElementDescriptor(Index.class);
            DDLIndexComparator comparator = new DDLIndexComparator(index, correspondingTargetIndex, objectsMap);
            leftColNode.setPropertiesComparator(comparator);
            rightColNode.setPropertiesComparator(comparator);
    		comparatorsMap.put(comparator.getID(), comparator);
    		objectsMap.put(index.getObjectID(), null);
		}
    	// mapping nodes
		leftColNode.setCorrespondentNode(rightColNode);
		rightColNode.setCorrespondentNode(leftColNode);
    	// add tree nodes
		rightRoot.addChild(rightColNode);
		leftRoot.addChild(leftColNode);
	}

	/**
	 * Finds a target key of the same kind whose columns line up with the source key. A PK is
	 * checked against the target PK. A unique key or a plain index is checked against the target's
	 * unique keys or indexes, skipping any whose name is also used in the source table. FK keys,
	 * and keys without a candidate, yield null.
	 */
	private Index checkForEqualStructure(Index index, Table targetTable, CompareRelationalModels parent) {
		// This is the source index's own table, used to look up namesakes on the source side.
		Table targetTableWithIndex = (Table) index.getContainerObject();
		Index result = null;
		if (index.isPK()) {
			Index targetPK = (Index)targetTable.getPK();
			if (targetPK != null) {
				if (checkIndexes(index, targetPK)) {
					return targetPK;
				}
			}
		} else if (index.isUnique()) {
			// match a target unique key with the same columns that has no namesake in the source table
			for (Iterator iterator = targetTable.getUKeys().iterator(); iterator.hasNext();) {
				Index targetUK = (Index) iterator.next();
				if (checkIndexes(index, targetUK)) {
					// A target unique key whose name also exists in the source table is left for
					// that namesake to claim.
					Index uk = (Index)targetTableWithIndex.getUKeys().getByName(targetUK.getName());
					if (uk == null) {
						return targetUK;
					}
				}
			}
		} else if (!index.isFK()) {
			// match a target index with the same columns that has no namesake in the source table
			for (Iterator iterator = targetTable.getIndexes().iterator(); iterator.hasNext();) {
				// Target indexes are held in placeholders and unwrapped with getObject.
				ContainerObjectPlaceHolder placeHolder = (ContainerObjectPlaceHolder) iterator.next();
				Index targetIndex = (Index)placeHolder.getObject();
				if (checkIndexes(index, targetIndex)) {
					Index ind = (Index)targetTableWithIndex.getIndexes().getByName(targetIndex.getName());
					if (ind == null) {
						return targetIndex;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Requires equal column counts and, position by position, that each source column maps in
	 * objectsMap to a target column named like the target key's column there. For example, source
	 * (A, B) against target (A, B) matches, and against (B, A) it fails. A new source column maps
	 * to null, so any key using it fails.
	 */
	private boolean checkIndexes(Index sourceIndex, Index targetIndex) {
		ContainedObject[] sourceElems = sourceIndex.getElements();
		ContainedObject[] targetElems = targetIndex.getElements();
		if (sourceElems.length != targetElems.length) {
			return false;
		}
		for (int i = 0; i < sourceElems.length; i++) {
			Column column = (Column)sourceElems[i];
			Column targetColumn = (Column) objectsMap.get(column.getObjectID());
			if (targetColumn != null) {
				if (targetColumn.getName().equals(((Column)targetElems[i]).getName())) {
					continue;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Clears the lists and then splits the table's key set: PK and unique keys go to pkInd, other
	 * non-FK keys go to indexes. FK keys are dropped because the Foreign Keys group reads FK
	 * associations instead.
	 */
	private void initIndexes(Table newTable) {
		clearIndexList();
		for (Iterator iterator = newTable.getKeySet().iterator(); iterator.hasNext();) {
			KeyObject keyObject = (KeyObject) iterator.next();
			// put PK and UK constraints into one group
			if (keyObject.isPK() || keyObject.isUnique()) {
				pkInd.add(keyObject);
			} else {
				// we do not need to present FK separately
				if (!keyObject.isFK()) {
					indexes.add(keyObject);
				}
			}
		}
	}
	
	/**
	 * All three scratch lists are emptied so that keys of the previously processed table do not
	 * carry over.
	 */
	private void clearIndexList() {
		pkInd.clear();
		fkInd.clear();
		indexes.clear();
	}

	/**
	 * Each target column not yet a value in objectsMap becomes a TO_DROP and DELETED pair
	 * described as Column. It must run after every source column of this table has recorded its
	 * match.
	 */
	private void addDeletedColumns(
			CompareRelationalModels leftRoot, Table targetTable,
			CompareRelationalModels rightRoot) {
		for (Iterator iterator = targetTable.getElementsCollection().iterator(); iterator.hasNext();) {
			Column column = (Column) iterator.next();
			if (!objectsMap.containsValue(column)) {
				CompareRelationalModels node = new CompareRelationalModels(TO_DROP);
				deletedMappings.add(node);
				node.setSelected(false);
				node.setElementDescriptor(Column.class);
				CompareRelationalModels node1 = new CompareRelationalModels(column);
				node1.setElementDescriptor(Column.class);
				ColumnComparator comparator = new ColumnComparator(null, column);
				comparatorsMap.put(comparator.getID(), comparator);
				node1.setPropertiesComparator(comparator);
				node.setPropertiesComparator(comparator);
                // mark as deleted
                node.setStatus(STATE_DELETED);
				node1.setStatus(STATE_DELETED);
				// add to tree
                node1.setCorrespondentNode(node);
                node.setCorrespondentNode(node1);
				leftRoot.addChild(node);
				rightRoot.addChild(node1);
			}
		}
	}

	/**
	 * The left node is a DDLColumnSelection. A matched column is preselected and editable only
	 * when its comparator is modified. A missing target column, or a missing target table, makes
	 * the column new with a NEW_COLUMN placeholder. The right node is then recorded in
	 * columnsWithChangedDataType when the shared comparator reports a data type change.
	 */
	private void addColumn(Column sourceColumn, Table targetTable,
			CompareRelationalModels leftRoot,
			CompareRelationalModels rightRoot,
			RelationalDesign sourceRelationalDesign,
			RelationalDesign targetRelationalDesign) {
        CompareRelationalModels leftColNode = new DDLColumnSelection(sourceColumn);
		CompareRelationalModels rightColNode = null;
		// The source proxy is looked up by object ID so the comparator can also compare column
		// storage properties.
		ColumnProxy proxy = (ColumnProxy) sourceRelationalDesign.getStorageDesign().getColumnProxySet().getProxy(sourceColumn.getObjectID());

		// check corresponding columns
		Column targetColumn = null;
		if (targetTable != null) {
	        // The target column is resolved through getCorrespondingObject on the target table's
	        // elements.
	        targetColumn = (Column) getCorrespondingObject(targetTable.getElements(), sourceColumn);
			if (targetColumn != null) {
	    		rightColNode = new CompareRelationalModels(targetColumn);
	    		ColumnProxy proxy1 = (ColumnProxy) targetRelationalDesign.getStorageDesign().getColumnProxySet().getProxy(targetColumn.getObjectID());
	            ColumnComparator comparator = new ColumnComparator(sourceColumn, targetColumn, proxy, proxy1);
				leftColNode.setPropertiesComparator(comparator);
				rightColNode.setPropertiesComparator(comparator);
				comparatorsMap.put(comparator.getID(), comparator);
				leftColNode.setSelected(comparator.isModified());
				leftColNode.setEditable(comparator.isModified());
	    		objectsMap.put(sourceColumn.getObjectID(), targetColumn);
			}
		}
		if (targetColumn == null) {
    		leftColNode.setSelected(true);
			rightColNode = new CompareRelationalModels(NEW_COLUMN);
			rightColNode.setStatus(STATE_NEW);
			leftColNode.setStatus(STATE_NEW);
    		ColumnComparator comparator = new ColumnComparator(sourceColumn, targetColumn, proxy, null);
    		leftColNode.setPropertiesComparator(comparator);
    		rightColNode.setPropertiesComparator(comparator);
    		comparatorsMap.put(comparator.getID(), comparator);
    		objectsMap.put(sourceColumn.getObjectID(), null);
		}
		// column type
		rightColNode.setElementDescriptor(Column.class);
		// mapping nodes
		leftColNode.setCorrespondentNode(rightColNode);
		rightColNode.setCorrespondentNode(leftColNode);
		// add tree nodes
		leftRoot.addChild(leftColNode);
		rightRoot.addChild(rightColNode);

		// remember the column if its data type has changed
		if (((ColumnComparator)rightColNode.getPropertiesComparator()).isDataTypeChanged()) {
			columnsWithChangedDataType.add(rightColNode);
		}
	}

	/**
	 * Pairs a source distinct type with a same-named target type. A match is preselected only when
	 * modified, and its comparator keeps the left node. A new type is preselected and shown on the
	 * right as a NEW_DISTINCT_TYPE placeholder.
	 */
	private void addDistinctType(DistinctType sourceDistinctType, CompareRelationalModels leftRoot, CompareRelationalModels rightRoot) {
		CompareRelationalModels leftNode = new CompareRelationalModels(sourceDistinctType);
		CompareRelationalModels rightNode = null;
		// check corresponding distinct types
		DistinctType targetDistinctType = (DistinctType) getCorrespondingObject(designHandler.getTargetDataTypesDesign().
				getDistinctTypeSet(), sourceDistinctType);
		DDLDistinctTypeComparator distinctTypeComparator;
    	if (targetDistinctType != null) {
    		rightNode = new CompareRelationalModels(targetDistinctType);
			distinctTypeComparator = new DDLDistinctTypeComparator(sourceDistinctType, targetDistinctType);
    		leftNode.setPropertiesComparator(distinctTypeComparator);
    		rightNode.setPropertiesComparator(distinctTypeComparator);
			comparatorsMap.put(distinctTypeComparator.getID(), distinctTypeComparator);
			leftNode.setSelected(distinctTypeComparator.isModified());
			distinctTypeComparator.setLeftSelectionObject(leftNode);

    		objectsMap.put(sourceDistinctType.getObjectID(), targetDistinctType);
		} else {
			rightNode = new CompareRelationalModels(NEW_DISTINCT_TYPE);
            // mark as new
            leftNode.setStatus(STATE_NEW);
             rightNode.setStatus(STATE_NEW);
			rightNode.setElementDescriptor(DistinctType.class);
			
			objectsMap.put(sourceDistinctType.getObjectID(), null);
			distinctTypeComparator = new DDLDistinctTypeComparator(sourceDistinctType, targetDistinctType);
			leftNode.setPropertiesComparator(distinctTypeComparator);
    		rightNode.setPropertiesComparator(distinctTypeComparator);
			comparatorsMap.put(distinctTypeComparator.getID(), distinctTypeComparator);
			// by default new objects are selected
			leftNode.setSelected(true);
		}

		// mapping nodes
		rightNode.setCorrespondentNode(leftNode);
		leftNode.setCorrespondentNode(rightNode);
		
		// add tree nodes
		leftRoot.addChild(leftNode);
		rightRoot.addChild(rightNode);
	}

	/**
	 * Each target distinct type not yet a value in objectsMap becomes a TO_DROP and DELETED pair,
	 * with a comparator whose source side is null.
	 */
	private void addDeletedDistinctTypes(CompareRelationalModels leftRoot, CompareRelationalModels rightRoot) {
	    for (Iterator iterator = designHandler.getTargetDataTypesDesign().getDistinctTypeSet().iterator(); iterator.hasNext();) {
	    	DistinctType targetDistinctType = (DistinctType) iterator.next();
	    	if (!objectsMap.containsValue(targetDistinctType)) {
				CompareRelationalModels leftNode = new CompareRelationalModels(TO_DROP);
				deletedMappings.add(leftNode);
				leftNode.setSelected(false);
				CompareRelationalModels rightNode = new CompareRelationalModels(targetDistinctType);
				leftNode.setElementDescriptor(DistinctType.class);
				DDLDistinctTypeComparator structTypeComparator = new DDLDistinctTypeComparator(null, targetDistinctType);
				comparatorsMap.put(structTypeComparator.getID(), structTypeComparator);
				leftNode.setPropertiesComparator(structTypeComparator);
				rightNode.setPropertiesComparator(structTypeComparator);
                // mark as deleted
                leftNode.setStatus(STATE_DELETED);
         		rightNode.setStatus(STATE_DELETED);
				// add to tree
				rightNode.setCorrespondentNode(leftNode);
				leftNode.setCorrespondentNode(rightNode);
				leftRoot.addChild(leftNode);
				rightRoot.addChild(rightNode);
			}
		}
	}

	/**
	 * Pairs a source structured type with a same-named target type, in the same way as
	 * addDistinctType. Attribute and method details are built after the pair is linked and before
	 * it joins the tree.
	 */
	private void addStructuredType(StructuredType sourceStructuredType,
			CompareRelationalModels leftRoot, CompareRelationalModels rightRoot) {
		CompareRelationalModels leftNode = new CompareRelationalModels(sourceStructuredType);
		CompareRelationalModels rightNode = null;
		// check corresponding structured types
		StructuredType targetStructuredType = (StructuredType) getCorrespondingObject(designHandler.getTargetDataTypesDesign().
				getStructuredTypeSet(), sourceStructuredType);
		DDLStructuredTypeComparator structTypeComparator;
    	if (targetStructuredType != null) {
    		rightNode = new CompareRelationalModels(targetStructuredType);
			structTypeComparator = new DDLStructuredTypeComparator(sourceStructuredType, targetStructuredType);
    		leftNode.setPropertiesComparator(structTypeComparator);
    		rightNode.setPropertiesComparator(structTypeComparator);
			comparatorsMap.put(structTypeComparator.getID(), structTypeComparator);
			leftNode.setSelected(structTypeComparator.isModified());
			structTypeComparator.setLeftSelectionObject(leftNode);

    		objectsMap.put(sourceStructuredType.getObjectID(), targetStructuredType);
		} else {
			rightNode = new CompareRelationalModels(NEW_STRUCTURE_TYPE);
            // mark as new
            leftNode.setStatus(STATE_NEW);
             rightNode.setStatus(STATE_NEW);
			rightNode.setElementDescriptor(StructuredType.class);
			
			objectsMap.put(sourceStructuredType.getObjectID(), null);
			structTypeComparator = new DDLStructuredTypeComparator(sourceStructuredType, targetStructuredType);
			leftNode.setPropertiesComparator(structTypeComparator);
    		rightNode.setPropertiesComparator(structTypeComparator);
			comparatorsMap.put(structTypeComparator.getID(), structTypeComparator);
			// by default new objects are selected
			leftNode.setSelected(true);
		}

		// mapping nodes
		rightNode.setCorrespondentNode(leftNode);
		leftNode.setCorrespondentNode(rightNode);
		
    	// Runs for new types as well. With a null target type every attribute and method becomes
    	// new.
    	addStructuredTypeDetails(sourceStructuredType, leftNode, targetStructuredType, rightNode);
		
		// add tree nodes
		leftRoot.addChild(leftNode);
		rightRoot.addChild(rightNode);
	}

	/**
	 * The same name filter as in initSourceDesign keeps the two skipped types out of the drop
	 * list. Any other unmatched target type becomes a TO_DROP and DELETED pair.
	 */
	private void addDeletedStructuredTypes(CompareRelationalModels leftRoot, CompareRelationalModels rightRoot) {
	    for (Iterator iterator = designHandler.getTargetDataTypesDesign().getStructuredTypeSet().iterator(); iterator.hasNext();) {
	    	StructuredType targetStructuredType = (StructuredType) iterator.next();
	    	// don't add SDO_GEOMETRY and XMLTYPE to the comparison tree
	    	if (targetStructuredType.getName().equalsIgnoreCase("SDO_GEOMETRY") || targetStructuredType.getName().equalsIgnoreCase("XMLTYPE")) {
				continue;
			}
	    	if (!objectsMap.containsValue(targetStructuredType)) {
				CompareRelationalModels leftNode = new CompareRelationalModels(TO_DROP);
				deletedMappings.add(leftNode);
				leftNode.setSelected(false);
				CompareRelationalModels rightNode = new CompareRelationalModels(targetStructuredType);
				leftNode.setElementDescriptor(StructuredType.class);
				DDLStructuredTypeComparator structTypeComparator = new DDLStructuredTypeComparator(null, targetStructuredType);
				comparatorsMap.put(structTypeComparator.getID(), structTypeComparator);
				leftNode.setPropertiesComparator(structTypeComparator);
				rightNode.setPropertiesComparator(structTypeComparator);
                // mark as deleted
                leftNode.setStatus(STATE_DELETED);
         		rightNode.setStatus(STATE_DELETED);
				// add to tree
				rightNode.setCorrespondentNode(leftNode);
				leftNode.setCorrespondentNode(rightNode);
				leftRoot.addChild(leftNode);
				rightRoot.addChild(rightNode);
			}
		}
	}

	/**
	 * Builds the Attributes and then the Methods subgroups. presetTypeElemsOrder runs once the new
	 * and deleted attributes are in place. The cast holds because addStructuredType attaches a
	 * DDLStructuredTypeComparator in both of its branches.
	 */
	private void addStructuredTypeDetails(
			StructuredType sourceStructuredType, 
			CompareRelationalModels leftNode,
			StructuredType targetStructuredType,
			CompareRelationalModels rightNode) {
		
		// Attributes
		CompareRelationalModels leftAttrib = new CompareRelationalModels(Messages.getString("CompareRelationalModels.Attributes")); //$NON-NLS-1$
		CompareRelationalModels rightAttrib = new CompareRelationalModels(Messages.getString("CompareRelationalModels.Attributes")); //$NON-NLS-1$
		leftAttrib.setCorrespondentNode(rightAttrib);
		rightAttrib.setCorrespondentNode(leftAttrib);
		setEmptyComparator(leftAttrib);
		setEmptyComparator(rightAttrib);
		rightAttrib.setSelected(false);
		TypeElement[] attributes = sourceStructuredType.getElements();
		for (int i = 0; i < attributes.length; i++) {
			addTypeElement(attributes[i], targetStructuredType, leftAttrib, rightAttrib);
		}
		if (targetStructuredType != null) {
			addDeletedTypeElements(leftAttrib, targetStructuredType, rightAttrib);
		}
		leftNode.addChild(leftAttrib);
		rightNode.addChild(rightAttrib);
		DDLStructuredTypeComparator comparator = (DDLStructuredTypeComparator)leftNode.getPropertiesComparator();
		comparator.presetTypeElemsOrder();
		
		// Methods
		CompareRelationalModels leftMethods = new CompareRelationalModels(Messages.getString("CompareRelationalModels.Methods")); //$NON-NLS-1$
		CompareRelationalModels rightMethods = new CompareRelationalModels(Messages.getString("CompareRelationalModels.Methods")); //$NON-NLS-1$
		leftMethods.setCorrespondentNode(rightMethods);
		rightMethods.setCorrespondentNode(leftMethods);
		setEmptyComparator(leftMethods);
		setEmptyComparator(rightMethods);
		rightMethods.setSelected(false);
		Method[] sourceMethodsList = sourceStructuredType.getMethods();
		for (int i = 0; i < sourceMethodsList.length; i++) {
			addMethod(sourceMethodsList[i], targetStructuredType, leftMethods, rightMethods);
		}
		if (targetStructuredType != null) {
			addDeletedMethods(leftMethods, targetStructuredType, rightMethods);
		}
		leftNode.addChild(leftMethods);
		rightNode.addChild(rightMethods);
	}

	/**
	 * Pairs an attribute by name within the target type's element set. A match is preselected and
	 * editable only when modified. With no target type or no match, it becomes new with a
	 * NEW_ATTRIBUTE placeholder and maps to null.
	 */
	private void addTypeElement(TypeElement attribute, StructuredType targetStructuredType,
			CompareRelationalModels leftRoot, CompareRelationalModels rightRoot) {
        CompareRelationalModels leftNode = new DDLTypeElementSelection(attribute);
		CompareRelationalModels rightNode = null;
		// check corresponding attributes
		TypeElement targetAttribute = null;
		if (targetStructuredType != null) {
	        targetAttribute = (TypeElement) getCorrespondingObject(targetStructuredType.getTypeElementSet(), attribute);
			if (targetAttribute != null) {
	    		rightNode = new CompareRelationalModels(targetAttribute);
				DDLTypeElementComparator typeElementComparator = new DDLTypeElementComparator(attribute, targetAttribute);
	    		leftNode.setPropertiesComparator(typeElementComparator);
	    		rightNode.setPropertiesComparator(typeElementComparator);
				comparatorsMap.put(typeElementComparator.getID(), typeElementComparator);
				leftNode.setSelected(typeElementComparator.isModified());
				leftNode.setEditable(typeElementComparator.isModified());
	
	    		objectsMap.put(attribute.getObjectID(), targetAttribute);
			}
		}
		if (targetAttribute == null) {
            leftNode.setSelected(true);
			rightNode = new CompareRelationalModels(NEW_ATTRIBUTE);
			// mark as new
            rightNode.setStatus(STATE_NEW);
            leftNode.setStatus(STATE_NEW);
			
			DDLTypeElementComparator typeElementComparator = new DDLTypeElementComparator(attribute, null);
			leftNode.setPropertiesComparator(typeElementComparator);
    		rightNode.setPropertiesComparator(typeElementComparator);
			comparatorsMap.put(typeElementComparator.getID(), typeElementComparator);
			objectsMap.put(attribute.getObjectID(), null);
		}

		// attribute type
		rightNode.setElementDescriptor(TypeElement.class);
		// mapping nodes
		rightNode.setCorrespondentNode(leftNode);
		leftNode.setCorrespondentNode(rightNode);
		
		// add tree nodes
		leftRoot.addChild(leftNode);
		rightRoot.addChild(rightNode);
	}
	
	/**
	 * Each target attribute not yet a value in objectsMap becomes a TO_DROP and DELETED pair. It
	 * runs after every source attribute of the type has been processed.
	 */
	private void addDeletedTypeElements(
			CompareRelationalModels leftNode, StructuredType targetStructuredType,
			CompareRelationalModels rightNode) {
		TypeElement[] targetTypeElements = targetStructuredType.getElements();
		for (int i = 0; i < targetTypeElements.length; i++) {
			TypeElement attribute = targetTypeElements[i];
			if (!objectsMap.containsValue(attribute)) {
				CompareRelationalModels node = new CompareRelationalModels(TO_DROP);
				deletedMappings.add(node);
				node.setSelected(false);
				node.setElementDescriptor(TypeElement.class);
				CompareRelationalModels node1 = new CompareRelationalModels(attribute);
                node1.setElementDescriptor(TypeElement.class);
				DDLTypeElementComparator comparator = new DDLTypeElementComparator(null, attribute);
				comparatorsMap.put(comparator.getID(), comparator);
				node1.setPropertiesComparator(comparator);
				node.setPropertiesComparator(comparator);
                // mark as deleted
                node.setStatus(STATE_DELETED);
				node1.setStatus(STATE_DELETED);
				// add to tree
                node1.setCorrespondentNode(node);
                node.setCorrespondentNode(node1);
				leftNode.addChild(node);
				rightNode.addChild(node1);
			}
		}
	}

	
	
	/**
	 * Pairs a source method with a target method of the same name that is not yet mapped. A match
	 * is preselected and editable only when modified. Otherwise the method is new and gets a
	 * NEW_METHOD placeholder.
	 */
	private void addMethod(Method sourceMethod, StructuredType targetStructuredType,
			CompareRelationalModels leftRoot, CompareRelationalModels rightRoot) {
        CompareRelationalModels leftNode = new CompareRelationalModels(sourceMethod);
		CompareRelationalModels rightNode = null;
		// check corresponding methods
		Method targetMethod = null;
		if (targetStructuredType != null) {
			// Already-mapped candidates are skipped, so overloads pair up in list order. For
			// example, with source m(a), m(b) and target m(x), m(y), the first source m takes
			// m(x), and the second then takes m(y).
			targetMethod = getCorrespondingObject(targetStructuredType.getMethodsList(), sourceMethod);
			if (targetMethod != null) {
	    		rightNode = new CompareRelationalModels(targetMethod);
				DDLMethodComparator methodComparator = new DDLMethodComparator(sourceMethod, targetMethod);
	    		leftNode.setPropertiesComparator(methodComparator);
	    		rightNode.setPropertiesComparator(methodComparator);
				comparatorsMap.put(methodComparator.getID(), methodComparator);
				leftNode.setSelected(methodComparator.isModified());
				leftNode.setEditable(methodComparator.isModified());
				methodComparator.setLeftSelectionObject(leftNode);
	
	    		objectsMap.put(sourceMethod.getObjectID(), targetMethod);
			}
		}
		if (targetMethod == null) {

            leftNode.setSelected(true);
			rightNode = new CompareRelationalModels(NEW_METHOD);
			// mark as new
            rightNode.setStatus(STATE_NEW);
            leftNode.setStatus(STATE_NEW);
			
			rightNode.setElementDescriptor(Method.class);
			DDLMethodComparator methodComparator = new DDLMethodComparator(sourceMethod, targetMethod);
    		leftNode.setPropertiesComparator(methodComparator);
    		rightNode.setPropertiesComparator(methodComparator);
			comparatorsMap.put(methodComparator.getID(), methodComparator);
			objectsMap.put(sourceMethod.getObjectID(), null);
		}

		// mapping nodes
		rightNode.setCorrespondentNode(leftNode);
		leftNode.setCorrespondentNode(rightNode);
		
		// add tree nodes
		leftRoot.addChild(leftNode);
		rightRoot.addChild(rightNode);
	}

	/**
	 * Each target method not yet a value in objectsMap becomes a TO_DROP and DELETED pair.
	 */
	private void addDeletedMethods(
			CompareRelationalModels leftNode,
			StructuredType targetStructuredType,
			CompareRelationalModels rightNode) {
		Method[] methodsList = targetStructuredType.getMethods();
		for (int i = 0; i < methodsList.length; i++) {
			Method method = methodsList[i];
			if (!objectsMap.containsValue(method)) {
				CompareRelationalModels node = new CompareRelationalModels(TO_DROP);
				deletedMappings.add(node);
				node.setSelected(false);
				node.setElementDescriptor(Method.class);
				CompareRelationalModels node1 = new CompareRelationalModels(method);
                node1.setElementDescriptor(Method.class);
				DDLMethodComparator comparator = new DDLMethodComparator(null, method);
				comparatorsMap.put(comparator.getID(), comparator);
				node1.setPropertiesComparator(comparator);
				node.setPropertiesComparator(comparator);
                // mark as deleted
                node.setStatus(STATE_DELETED);
				node1.setStatus(STATE_DELETED);
				// add to tree
                node1.setCorrespondentNode(node);
                node.setCorrespondentNode(node1);
				leftNode.addChild(node);
				rightNode.addChild(node1);
			}
		}
	}

	/**
	 * Pairs a source collection type with a same-named target type, in the same way as
	 * addDistinctType. A new type gets a NEW_COLLECTION_TYPE placeholder and is preselected.
	 */
	private void addCollectionType(CollectionType sourceCollectionType,
			CompareRelationalModels leftRoot, CompareRelationalModels rightRoot) {
		CompareRelationalModels leftNode = new CompareRelationalModels(sourceCollectionType);
		CompareRelationalModels rightNode = null;
		CollectionType targetCollectionType = (CollectionType) getCorrespondingObject(designHandler.getTargetDataTypesDesign().
				getCollectionTypeSet(), sourceCollectionType);
		DDLCollectionTypeComparator collectionTypeComparator;
    	if (targetCollectionType != null) {
    		rightNode = new CompareRelationalModels(targetCollectionType);
			collectionTypeComparator = new DDLCollectionTypeComparator(sourceCollectionType, targetCollectionType);
    		leftNode.setPropertiesComparator(collectionTypeComparator);
    		rightNode.setPropertiesComparator(collectionTypeComparator);
			comparatorsMap.put(collectionTypeComparator.getID(), collectionTypeComparator);
			leftNode.setSelected(collectionTypeComparator.isModified());
			collectionTypeComparator.setLeftSelectionObject(leftNode);

    		objectsMap.put(sourceCollectionType.getObjectID(), targetCollectionType);
		} else {
			rightNode = new CompareRelationalModels(NEW_COLLECTION_TYPE);
            // mark as new
            leftNode.setStatus(STATE_NEW);
             rightNode.setStatus(STATE_NEW);
			rightNode.setElementDescriptor(CollectionType.class);
			objectsMap.put(sourceCollectionType.getObjectID(), null);
			collectionTypeComparator = new DDLCollectionTypeComparator(sourceCollectionType, targetCollectionType);
			leftNode.setPropertiesComparator(collectionTypeComparator);
    		rightNode.setPropertiesComparator(collectionTypeComparator);
			comparatorsMap.put(collectionTypeComparator.getID(), collectionTypeComparator);
			// by default new objects are selected
			leftNode.setSelected(true);
		}
		// mapping nodes
		rightNode.setCorrespondentNode(leftNode);
		leftNode.setCorrespondentNode(rightNode);
    	
		// add tree nodes
		leftRoot.addChild(leftNode);
		rightRoot.addChild(rightNode);
	}

	/**
	 * Each target collection type not yet a value in objectsMap becomes a TO_DROP and DELETED
	 * pair.
	 */
	private void addDeletedCollectionTypes(
			CompareRelationalModels leftRoot, CompareRelationalModels rightRoot) {
	    for (Iterator iterator = designHandler.getTargetDataTypesDesign().getCollectionTypeSet().iterator(); iterator.hasNext();) {
	    	CollectionType targetCollectionType = (CollectionType) iterator.next();
	    	if (!objectsMap.containsValue(targetCollectionType)) {
				CompareRelationalModels leftNode = new CompareRelationalModels(TO_DROP);
				deletedMappings.add(leftNode);
				leftNode.setSelected(false);
				CompareRelationalModels rightNode = new CompareRelationalModels(targetCollectionType);
				leftNode.setElementDescriptor(CollectionType.class);
				DDLCollectionTypeComparator collectionTypeComparator = new DDLCollectionTypeComparator(null, targetCollectionType);
				comparatorsMap.put(collectionTypeComparator.getID(), collectionTypeComparator);
				leftNode.setPropertiesComparator(collectionTypeComparator);
				rightNode.setPropertiesComparator(collectionTypeComparator);
                // mark as deleted
                leftNode.setStatus(STATE_DELETED);
         		rightNode.setStatus(STATE_DELETED);
				// add to tree
				rightNode.setCorrespondentNode(leftNode);
				leftNode.setCorrespondentNode(rightNode);
				leftRoot.addChild(leftNode);
				rightRoot.addChild(rightNode);
			}
		}
	}
	
	/**
	 * Matches by name through the set's getByName and returns null when no namesake exists.
	 * Tables, views, keys, FKs, types and attributes are all matched this way.
	 */
	public DesignObject getCorrespondingObject(DesignObjectSet entities, DesignObject leftColumn) {
		return entities.getByName(leftColumn.getName());
	}

	/**
	 * Checks each element in order and returns the first one that satisfies any rule. The rules
	 * are: its imported ID equals the source object ID; its name equals the source name; or, for
	 * two Attributes, it has the same index and data type text and no namesake in the source
	 * entity. If no element matches, a selected CompareMapping entry can still redirect an
	 * Attribute to a target attribute.
	 */
	private DesignObject getCorrespondingObject(ContainedObject[] elems, DesignObject column) {

		CompareMapping compareMapping = designHandler.getSourceDesign().getDLSettings().getCompareMapping();
		for (int i = 0; i < elems.length; i++) {
			DesignObject ddlColumn = elems[i];
			if (ddlColumn.getImportedId() != null && ddlColumn.getImportedId().equals(column.getObjectID())) {
				return ddlColumn;
			}
			// The rules are applied to each element before moving to the next, so an earlier
			// element matched by a weaker rule wins over a later element with the exact name.
			if (ddlColumn.getName().equals(column.getName())) {
				return ddlColumn;
			}
			// Further matches:
			// 1. an Attribute with the same data type and the same Index, whose name
			// is not used in the source Entity.
			// 2. an Attribute mapped by name to an Attribute of another Entity (CompareMapping).
			if (ddlColumn instanceof Attribute && column instanceof Attribute) {
				Attribute leftAttribute = (Attribute)ddlColumn;
				Attribute sourceAttribute = (Attribute)column;
				boolean isSameIndex = leftAttribute.getIndex() == ((Attribute)column).getIndex();
				boolean isSameDataType = leftAttribute.getDataType().toString().equals(sourceAttribute.getDataType().toString());
				// This is true when the source entity has no attribute with the candidate's name,
				// so a candidate that has its own source namesake is not taken.
				boolean isNotCreteadDataProfileColumn = sourceAttribute.getContainer().getElementByName(leftAttribute.getName()) == null;
				if (isSameIndex && isSameDataType && isNotCreteadDataProfileColumn) {
					return leftAttribute;
				}
			}
		}
		// The mapping is keyed by the source object's name. Its source parent name must also equal
		// the name of the source attribute's entity.
		boolean isCompareMappingContains = compareMapping.getCompareMap().containsKey(column.getName());
		if (isCompareMappingContains && column instanceof Attribute) {
			Entity entity = (Entity) ((Attribute)column).getContainer();
			CompareMappingObject mappingObject = (CompareMappingObject) compareMapping
					.getCompareMap().get(column.getName());
			if (mappingObject != null && mappingObject.isSelected()) {
				if (entity.getName().equals(mappingObject.getSourceParentName())) {
					// The target entity is looked up by name in the target logical design. A
					// missing entity, or a missing attribute in it, gives null.
					Entity newEntity = (Entity) designHandler.getTargetLogicalDesign().getEntitySet()
							.getByName(mappingObject.getTargetParentName());
					if (newEntity != null) {
						return (Attribute) newEntity.getElementByName(mappingObject
								.getTargetObjectName());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first method in list order with the same name that is not yet a value in
	 * objectsMap, or null when every namesake is already taken.
	 */
	private Method getCorrespondingObject(List methodsList, Method sourceMethod) {
		String name = sourceMethod.getName();
		for (Iterator iterator = methodsList.iterator(); iterator.hasNext();) {
			Method candidate = (Method) iterator.next();
			if (candidate.getName().equals(name) && !objectsMap.containsValue(candidate)) {
				return candidate;
			}
		}
		return null;
	}

	public Map getComparatorsMap() {
		return comparatorsMap;
	}

	public Map getObjectsMap() {
		return objectsMap;
	}

	public CompareRelationalModels getRightRoot() {
		return rightRoot;
	}

	/**
	 * Returns this node itself without walking up the parents. It acts as the root only on the
	 * instance built from a DesignHandler.
	 */
	public CompareRelationalModels getRoot() {
		return this;
	}
	
	/**
	 * Defers to the shared comparator. A node without one reports no change.
	 */
	public boolean isModified() {
		if (propertiesComparator != null) {
			return propertiesComparator.isModified();
		}
		return false;
	}
	
	/**
	 * Works in two passes: the direct children are checked first, then each child's subtree
	 * recursively, so a hit at the first level returns without descending. A node without children
	 * returns false.
	 */
	public boolean hasChildsWithChangeStatus() {
		for (CompareRelationalModels child : (List<CompareRelationalModels>) childs) {
			if (child.isModified() || status != STATE_UNCHANGED) {
				return true;
			}
		}
		for (CompareRelationalModels child : (List<CompareRelationalModels>) childs) {
			if (child.hasChildsWithChangeStatus()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Works in post-order: each child is reset before its status is read, so a change anywhere
	 * below marks every ancestor MODIFIED. setStatus leaves NEW and DELETED nodes as they are.
	 */
	public void resetModifiedStatus() {
		for (CompareRelationalModels child : (List<CompareRelationalModels>) childs) {
			child.resetModifiedStatus();
			if (child.getStatus() != STATE_UNCHANGED) {
				this.setStatus(STATE_MODIFIED);
			}
		}
		// correct status if it is modified, but status field knows nothing about it
		if (isModified() || hasChildsWithChangeStatus()) {
			setStatus(STATE_MODIFIED);
		}
	}
	
	/**
	 * Extend setSelected to inform dependent panel if needed
	 * 
	 */
	@Override
	public void setSelected(boolean selected) {
		// The old value is read before the superclass updates it, so the dependent component is
		// refreshed only on a real change.
		boolean oldValue = this.selected;
		super.setSelected(selected);
		if (oldValue != selected) {
			if (updateDependent && dependentComponent != null) {
				dependentComponent.updateUI();
			}
		}
	}
	
	/**
	 * Apply selection state to underlying object and all children
	 * 
	 */
	public void applySelectionTo() {
		// Walks the tree in pre-order and copies each node's selection into its model object's
		// shouldMerge. Label nodes without an object are skipped, but their children are still
		// visited.
		if (getObject() != null) {
			getObject().setShouldMerge(isSelected());
		}
		int count = getNumberOfChildren();
		for (int i = 0; i < count; i++) {
			CompareRelationalModels leftModel = (CompareRelationalModels)getChild(i);
			leftModel.applySelectionTo();
		}
	}

	/**
	 * Returns the live list of left TO_DROP nodes rather than a copy.
	 */
	public List getDeletedMappings() {
		return deletedMappings;
	}

}
