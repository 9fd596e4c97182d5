/*
 * Builds a tree of ModelIdObjectSelection nodes for choosing which objects of an Oracle storage
 * design go into generated DDL. When the storage design is open, the constructor fills the tree
 * from the storage design. It adds server-level categories first, then users, then each user's
 * owned objects, then the objects that no user owns. When the design is closed, it falls back to
 * the relational model and adds structured and collection types. As nodes are created they are
 * also appended to per-kind lists, which are created lazily and shared across the whole build.
 * Category labels come from the message bundle and double as keys that pick a node's descriptor
 * class.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.process.RoleSet;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageBodyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StoredProcedureSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SynonymSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TriggerSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ContextOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.Messages;

/**
 * The instance itself is the root of the tree: category nodes are added as its direct children,
 * and every element is reached through them.
 */
public class DDLSelectionOraclev8i extends ModelIdObjectSelection implements
		DDLSelectionLists {

	/**
	 * Each label is both the text shown on a category node and, through DDLTreeNodeName, the key
	 * that selects that node's descriptor class, so the bundle value must stay the same for both
	 * uses.
	 */
	private static final String CONTEXTS = Messages
			.getString("DDLSelectionOraclev8i.Contexts"); //$NON-NLS-1$

	private static final String DIRECTORIES = Messages
			.getString("DDLSelectionOraclev8i.Directories"); //$NON-NLS-1$

	private static final String ROLES = Messages
			.getString("DDLSelectionOraclev8i.Roles"); //$NON-NLS-1$

	private static final String ROLLBACK_SEGMENTS = Messages
			.getString("DDLSelectionOraclev8i.RollbackSegments"); //$NON-NLS-1$

	private static final String TABLESPACES = Messages
			.getString("DDLSelectionOraclev8i.Tablespaces"); //$NON-NLS-1$

	private static final String TEMP_TABLESPACES = Messages
			.getString("DDLSelectionOraclev8i.TempTablespaces"); //$NON-NLS-1$

	private static final String ASSIGNED_TO_USERS = Messages
			.getString("DDLSelectionOraclev8i.AssignedToUsers"); //$NON-NLS-1$

	private static final String NOT_ASSIGNED_TO_USERS = Messages
			.getString("DDLSelectionOraclev8i.NotAssignedToUsers"); //$NON-NLS-1$

	/**
	 * Every reader below casts this to StorageDesignOracle, so building the tree throws
	 * ClassCastException for any other storage design type.
	 */
	private StorageDesign stdes;
	/**
	 * Supplies the node name and the source objects when the storage design is not open.
	 */
	private RelationalDesign phdes;

	// Triggers
	private List triggerList;

	// Clusters
	private List clusterList;
	private static final String CLUSTERS = Messages
			.getString("DDLSelectionOraclev8i.Clusters"); //$NON-NLS-1$

	// Dimensions
	private List dimensionList;
	private static final String DIMENSIONS = Messages
			.getString("DDLSelectionOraclev8i.Dimensions"); //$NON-NLS-1$

	// Sequences
	private List sequenceList;
	private static final String SEQUENCES = Messages
			.getString("DDLSelectionOraclev8i.Sequences"); //$NON-NLS-1$

	// Snapshots
	private List snapshotList;
	private static final String SNAPSHOTS = Messages
			.getString("DDLSelectionOraclev8i.Snapshots"); //$NON-NLS-1$

	// Packages
	private List packagesList;
	private static final String PACKAGES = Messages
			.getString("DDLSelectionOraclev8i.Packages"); //$NON-NLS-1$

	// Stored Procedures
	private List storedProceduresList;
	private static final String STORED_PROCEDURES = Messages
			.getString("DDLSelectionOraclev8i.StoredProcedures"); //$NON-NLS-1$

	// Functions
	private List functionsList;
	private static final String FUNCTIONS = Messages
			.getString("DDLSelectionOraclev8i.Functions"); //$NON-NLS-1$

	// Package Bodies
	private List packageBodiesList;
	private static final String PACKAGE_BODIES = Messages
			.getString("DDLSelectionOraclev8i.PackageBodies"); //$NON-NLS-1$
	
	// Structured Types
	private List typeList;
	private static final String STRUCTURED_TYPES = Messages
			.getString("DDLSelectionOraclev8i.StructuredTypes"); //$NON-NLS-1$

	// Tables
	private static final String TABLES = Messages
			.getString("DDLSelectionOraclev8i.Tables"); //$NON-NLS-1$
	// Views
	private static final String VIEWS = Messages
			.getString("DDLSelectionOraclev8i.Views"); //$NON-NLS-1$

	// Constraints
	private static final String CONSTRAINTS = Messages
			.getString("DDLSelectionOraclev8i.PKUKConstraints"); //$NON-NLS-1$
	// Indexes
	private static final String INDEXES = Messages
			.getString("DDLSelectionOraclev8i.Indexes"); //$NON-NLS-1$
	// Foreign keys
	private static final String FOREIGN_KEYS = Messages
			.getString("DDLSelectionOraclev8i.ForeignKeys"); //$NON-NLS-1$

	// Synonyms
	private List synonymList;
	/**
	 * Synonyms appear both under each owning user and among the unassigned objects, and both
	 * places feed synonymList.
	 */
	private static final String SYNONYMS = Messages
			.getString("DDLSelectionOraclev8i.Synonyms"); //$NON-NLS-1$

	private static final String TRIGGERS = Messages
			.getString("DDLSelectionOraclev8i.Triggers"); //$NON-NLS-1$

	private static final String USERS = Messages
			.getString("DDLSelectionOraclev8i.UsersSchemas"); //$NON-NLS-1$

	/**
	 * Created lazily like the other lists, but no method shown here adds nodes to these three
	 * lists.
	 */
	private List bjList;
	private List extTableList;
	private List collTypeList;

	/**
	 * When not null, the table and view readers use the design's sub-view proxy sets instead of
	 * the full table and view proxy sets.
	 */
	private DesignPartView selectedSubView = null;

	/**
	 * Constructor.
	 * 
	 * @param stdes
	 *            The storage design being represented.
	 */
	public DDLSelectionOraclev8i(StorageDesign stdes) {
		// The node starts with the storage design's name. It keeps that name only when the design
		// is open, because the closed branch renames it after the relational design.
		super(stdes.getName());
		this.stdes = stdes;
		this.phdes = this.stdes.getPhysicalDesign();
		// An open design is read directly. A closed design has its objects gathered from the
		// relational model instead.
		if (stdes.isOpen()) {
			setElementDescriptor(stdes.getClass());
			addFromStorageDesign();
		} else {
			// The relational fallback runs with selectedSubView still null, because this
			// constructor never sets the field.
			setName(phdes.getName());
			addCommonObjectsFromRelationalModel(this.phdes, selectedSubView);
			addSpecificObjectsFromRelationalModel();
		}
	}

	/**
	 * Same as the first constructor, except that it scopes tables and views to the given sub-view.
	 * It also behaves differently when the design is closed.
	 */
	public DDLSelectionOraclev8i(StorageDesign stdes,
			DesignPartView selectedSubView) {
		super(stdes.getName());
		this.stdes = stdes;
		this.phdes = this.stdes.getPhysicalDesign();
		// This must be assigned before addFromStorageDesign runs, because getTableForUser,
		// getTableWithoutUser and their view counterparts read it while the tree is being built.
		this.selectedSubView = selectedSubView;
		if (stdes.isOpen()) {
			setElementDescriptor(stdes.getClass());
			addFromStorageDesign();
		} else {
			// When the design is closed and no sub-view is given, this constructor adds nothing
			// and the node keeps the storage design's name.
			if (selectedSubView != null) {
				setName(selectedSubView.getName());
				addCommonObjectsFromRelationalModel(this.phdes,
						selectedSubView);
				addSpecificObjectsFromRelationalModel();
			}
		}
	}

	/**
	 * Order matters. Global categories come first, then the plain user list, then objects grouped
	 * per user, then the leftovers. The per-kind lists fill in that same order, and the final sort
	 * orders this node's children.
	 */
	protected void addFromStorageDesign() {
		addObjects(CONTEXTS, this,
				getStorageDesign().getContextSet()
						.getElementsList());
		addObjects(DIRECTORIES, this,
				getStorageDesign()
						.getDirectorySet().getElementsList());
		addObjects(ROLES, this,
				getStorageDesign().getRoleSet()
						.getElementsList());
		addObjects(ROLLBACK_SEGMENTS, this,
				getStorageDesign()
						.getRollbackSegmentSet().getElementsList());
		addObjects(TABLESPACES, this,
				getStorageDesign()
						.getTableSpaceSet().getElementsList());
		addObjects(TEMP_TABLESPACES, this,
				getStorageDesign()
						.getTemporaryTablespaceSet().getElementsList());
		// add users with assigned objects
		addUsers(USERS, this, getStorageDesign()
				.getUserSet().getElementsList());
		// The user set is read a second time here. This branch builds name-only nodes and fills
		// each one with that user's objects, while addUsers wraps the user objects themselves.
		addObjectsAssignedToUsers(ASSIGNED_TO_USERS, this,
				getStorageDesign().getUserSet()
						.getElementsList());
		addObjectsNotAssignedToUsers(NOT_ASSIGNED_TO_USERS, this);
		// Sorts only this node's direct children. The unassigned node and each per-user node sort
		// their own children separately.
		sort();
	}

	/**
	 * Adds one category node whose children wrap the UserOracle objects themselves. The category
	 * node is added even when the list is empty. Every element must be a UserOracle, or the cast
	 * fails.
	 */
	protected void addUsers(String label, ModelIdObjectSelection parent,
			List elementsList) {
		final ModelIdObjectSelection users = new ModelIdObjectSelection(label);
		users.setElementDescriptor(SchemaSetSqlServerv2k5.class);

		Iterator iterator = elementsList.iterator();
		for (; iterator.hasNext();) {
			UserOracle user = (UserOracle) iterator.next();
			ModelIdObjectSelection userTree = new ModelIdObjectSelection(user);
			users.addChild(userTree);
		}
		parent.addChild(users);

	}

	/**
	 * Each user gets a node that holds only the user's name, not the user object, and
	 * addUserDetails fills it with the owned objects. The category node is attached even when
	 * there are no users.
	 */
	protected void addObjectsAssignedToUsers(String label,
			ModelIdObjectSelection parent, List elementsList) {
		final ModelIdObjectSelection users = new ModelIdObjectSelection(label);
		users.setElementDescriptor(SchemaObjectSet.class);

		Iterator iterator = elementsList.iterator();
		for (; iterator.hasNext();) {
			UserOracle user = (UserOracle) iterator.next();
			ModelIdObjectSelection userTree = new ModelIdObjectSelection(
					user.getName());
			userTree.setElementDescriptor(SchemaObject.class);
			addUserDetails(user, userTree);
			users.addChild(userTree);
		}
		parent.addChild(users);

	}

	/**
	 * Gathers every object whose user or owner is null, and for tables and views also those whose
	 * schema object maps to no user schema. The node is always attached, even with no children,
	 * after sorting its own categories.
	 */
	protected void addObjectsNotAssignedToUsers(String label,
			ModelIdObjectSelection parent) {
		final ModelIdObjectSelection notAssigned = new ModelIdObjectSelection(
				label);
		notAssigned.setElementDescriptor(SchemaSetUDB.class);

		addContainerObjects(CLUSTERS, notAssigned,
				getClustersWithoutUser(), getClusterList());
		addContainerObjects(DIMENSIONS, notAssigned,
				getDimensionsWithoutUser(), getDimensionList());
		addContainerObjects(SEQUENCES, notAssigned,
				getSequencesWithoutUser(), getSequenceList());
		addContainerObjects(SNAPSHOTS, notAssigned,
				getSnapshotsWithoutUser(), getSnapshotList());
		// Packages are handled separately so that each package's body can be nested beneath its
		// package node, instead of sitting in its own category as it does under a user.
		addPackages(notAssigned);
		addContainerObjects(STORED_PROCEDURES, notAssigned,
				getProcWithoutUser(), getStoredProceduresList());
		addContainerObjects(FUNCTIONS, notAssigned,
				getFunctionsWithoutUser(), getFunctionsList());
		addStructuredTypes(STRUCTURED_TYPES, notAssigned,
				getStrTypeWithoutUser(), getTypeList());
		addContainerObjects(SYNONYMS, notAssigned,
				getSynonymsWithoutUser(), getSynonymList());
		addTables(TABLES, notAssigned, getTableWithoutUser());
		addViews(VIEWS, notAssigned, getViewWithoutUser());
		notAssigned.sort();
		parent.addChild(notAssigned);
	}

	/**
	 * Adds a category only when the list has at least one element. For example, three tablespaces
	 * give one TABLESPACES node with three children, while an empty list adds nothing.
	 */
	protected void addObjects(String label, ModelIdObjectSelection parent,
			List list) {
		Iterator iterator = list.iterator();
		if (iterator.hasNext()) {
			final ModelIdObjectSelection root = new ModelIdObjectSelection(
					label);
			for (; iterator.hasNext();) {
				Object element = iterator.next();
				ModelIdObjectSelection object = new ModelIdObjectSelection(
						(ModelIDObject) element, true);
				// This is reset on every pass, so the category ends up with the class of the last
				// element. For a list of one kind, that is the same class.
				root.setElementDescriptor(element.getClass());
				root.addChild(object);
			}
			parent.addChild(root);
		}
	}

	/**
	 * Predefined types are skipped, but the category is attached whenever the input is non-empty.
	 * For example, three types of which two are predefined give a node with one child, and three
	 * predefined types give an empty node.
	 */
	protected void addStructuredTypes(String label,
			ModelIdObjectSelection parent, List elementsList, List structTypeList) {
		final ModelIdObjectSelection module = new ModelIdObjectSelection(label);
		module.setElementDescriptor(StructuredTypeProxyOracle.class);
		Iterator iterator = elementsList.iterator();
		if (iterator.hasNext()) {
			for (; iterator.hasNext();) {
				StructuredTypeProxyOracle structType = (StructuredTypeProxyOracle) iterator
						.next();
				StructuredType st = (StructuredType) structType.getObject();
				if (!st.isPredefined()) {
					ModelIdObjectSelection object = new ModelIdObjectSelection(
							structType, true);
					module.addChild(object);
					// keep track of our structured types
					structTypeList.add(object);
				}
			}
			parent.addChild(module);
		}
	}

	/**
	 * Attaches the category only for a non-empty list. Every element must be a TableProxyOracle,
	 * and each table node is given its constraint, index, foreign key and trigger sub-nodes before
	 * it is recorded in the table list.
	 */
	protected void addTables(String label, ModelIdObjectSelection parent,
			List elementsList) {
		final ModelIdObjectSelection module = new ModelIdObjectSelection(label);
		module.setElementDescriptor(TableSet.class);
		Iterator iterator = elementsList.iterator();
		if (iterator.hasNext()) {
			for (; iterator.hasNext();) {
				TableProxyOracle tableProxy = (TableProxyOracle) iterator
						.next();
				ModelIdObjectSelection object = new ModelIdObjectSelection(
						tableProxy, true);
				addTableProxyDetails(tableProxy, object);
				module.addChild(object);
				// keep track of our tables
				getTableList().add(object);
			}
			parent.addChild(module);
		}
	}

	protected void addViews(String label, ModelIdObjectSelection parent,
			List elementsList) {
		final ModelIdObjectSelection module = new ModelIdObjectSelection(label);
		module.setElementDescriptor(TableViewSet.class);
		Iterator iterator = elementsList.iterator();
		if (iterator.hasNext()) {
			for (; iterator.hasNext();) {
				TableViewProxy viewProxy = (TableViewProxy) iterator.next();
				ModelIdObjectSelection object = new ModelIdObjectSelection(
						viewProxy, true);
				addViewProxyDetails(viewProxy, object);
				module.addChild(object);
				// keep track of our views
				getViewList().add(object);
			}
			parent.addChild(module);
		}
	}

	/**
	 * Package nodes are recorded in packagesList by addContainerObjects. Each body node is then
	 * added as a child of its package node and recorded in packageBodiesList.
	 */
	protected void addPackages(ModelIdObjectSelection parent) {
		List<ModelIdObjectSelection> pkgSelections = addContainerObjects(PACKAGES, parent,
				getPackagesWithoutUser(), getPackagesList());

		for (ModelIdObjectSelection pkgSelection : pkgSelections) {
			List packageBodiesList = getPackageBodiesList();
			PackageOracle pkg = (PackageOracle) pkgSelection.getObject();
			PackageBodyOracle body = pkg.getBody();

			// A package with no body keeps a node with no children.
			if (body != null) {
				addContainerObject(pkgSelection, body, packageBodiesList);
			}
		}
	}

	/**
	 * Builds the sub-nodes under one table node. Each group is attached only when it has members,
	 * so a table with no keys, indexes, foreign keys or triggers gets no children.
	 */
	protected void addTableProxyDetails(TableProxyOracle tableProxy,
			ModelIdObjectSelection parent) {
		// Primary and unique keys share one node. For example, 1 primary key plus 2 unique keys
		// gives a size of 3, so a node with three constraint children is built.
		int size = tableProxy.getPrimaryKeys().size();
		size += tableProxy.getUniqueKeys().size();
		if (size > 0) {
			// Create the hierarchical tree nodes for
			// Constraints, Indexes, Foreign Keys and Triggers
			final ModelIdObjectSelection constraintRoot = new ModelIdObjectSelection(
					CONSTRAINTS);
			for (Iterator iterator = tableProxy.getPrimaryKeys().iterator(); iterator
					.hasNext();) {
				IndexProxy index = (IndexProxy) iterator.next();
				final ModelIdObjectSelection constraint = new ModelIdObjectSelection(
						index, true);
				// Only primary keys get the "(PK) " prefix. Unique keys keep their own names,
				// which is how the two can be told apart in the shared node.
				constraint.setName("(PK) " + index.getName());
				constraintRoot.addChild(constraint);
				getConstraintList().add(constraint);
			}
			for (Iterator iterator = tableProxy.getUniqueKeys().iterator(); iterator
					.hasNext();) {
				IndexProxy index = (IndexProxy) iterator.next();
				final ModelIdObjectSelection constraint = new ModelIdObjectSelection(
						index, true);
				constraintRoot.addChild(constraint);
				getConstraintList().add(constraint);
			}
			parent.addChild(constraintRoot);
		}
		if (tableProxy.getIndexes().size() > 0) {
			addContainerObjects(INDEXES, parent, tableProxy
					.getIndexes().getElementsList(), getIndexList());
		}
		if (tableProxy.getFKeys().size() > 0) {
			addContainerObjects(FOREIGN_KEYS, parent, tableProxy
					.getFKeys().getElementsList(), getFkList());
		}

		// The whole trigger set is scanned once for each table, matching triggers to this proxy by
		// equals.
		List tableTriggers = getTriggersForTable(
				getStorageDesign(), tableProxy);
		if (tableTriggers.size() > 0) {
			addContainerObjects(TRIGGERS, parent, tableTriggers,
					getTriggerList());
		}
	}

	/**
	 * Wraps each element in a node under a new labelled root. The root is attached, given its
	 * descriptor and copied into refList only when at least one node was created. The returned
	 * list holds the new nodes even when the root was not attached, and it is empty for empty
	 * input.
	 */
	protected List<ModelIdObjectSelection> addContainerObjects(String label,
			ModelIdObjectSelection object, List elementsList, List refList) {
		final ModelIdObjectSelection root = new ModelIdObjectSelection(label);
		List childList = addContainerObjects(root, elementsList);
		// With empty input the root is simply dropped, so callers may pass empty lists safely.
		if (childList.size() > 0) {
			putNodeIcon(root, label);
			object.addChild(root);
			refList.addAll(childList);
		}
		return childList;
	}

	/**
	 * Elements must implement ModelIDObject, or the cast fails. The order of the returned nodes
	 * follows the input list.
	 */
	protected List<ModelIdObjectSelection> addContainerObjects(
			ModelIdObjectSelection root, List elementsList) {
		List<ModelIdObjectSelection> list = new ArrayList<ModelIdObjectSelection>();
		Iterator iterator = elementsList.iterator();
		for (; iterator.hasNext();) {
			ModelIDObject element = (ModelIDObject) iterator.next();
			addContainerObject(root, element, list);
		}
		return list;
	}

	/**
	 * Nodes built here use the single-argument constructor, unlike addObjects, addTables and
	 * addViews, which pass true as a second argument.
	 */
	protected void addContainerObject(ModelIdObjectSelection root,
			ModelIDObject element, List<ModelIdObjectSelection> list) {
		ModelIdObjectSelection object = new ModelIdObjectSelection(element);
		root.addChild(object);
		// keep track of the new node
		list.add(object);
	}

	/**
	 * Views only get a trigger group. Triggers are matched against the view proxy by equals.
	 */
	protected void addViewProxyDetails(TableViewProxy viewProxy,
			ModelIdObjectSelection parent) {
		List viewTriggers = getTriggersForView(
				getStorageDesign(), viewProxy);
		if (viewTriggers.size() > 0) {
			addContainerObjects(TRIGGERS, parent, viewTriggers,
					getTriggerList());
		}
	}

	/**
	 * Adds one category for each object kind this user owns, skipping empty kinds. Unlike the
	 * unassigned branch, package bodies form their own category here rather than nesting under
	 * packages. The per-user node is sorted at the end.
	 */
	protected void addUserDetails(UserOracle user, ModelIdObjectSelection parent) {
		List clusters = getClustersForUser(user);
		if (clusters.size() > 0) {
			addContainerObjects(CLUSTERS, parent, clusters,
					getClusterList());
		}
		List dimensions = getDimensionsForUser(user);
		if (dimensions.size() > 0) {
			addContainerObjects(DIMENSIONS, parent, dimensions,
					getDimensionList());
		}
		List sequences = getSequencesForUser(user);
		if (sequences.size() > 0) {
			addContainerObjects(SEQUENCES, parent, sequences,
					getSequenceList());
		}
		List snapshots = getSnapshotsForUser(user);
		if (snapshots.size() > 0) {
			addContainerObjects(SNAPSHOTS, parent, snapshots,
					getSnapshotList());
		}
		List packages = getPackagesForUser(user);
		if (packages.size() > 0) {
			addContainerObjects(PACKAGES, parent, packages,
					getPackagesList());
		}
		// Bodies are found through their packages' owners, so a body shows up under the user who
		// owns its package.
		List bodies = getPackageBodiesForUser(user);
		if (bodies.size() > 0) {
			addContainerObjects(PACKAGE_BODIES, parent, bodies,
					getPackageBodiesList());
		}
		List stored_procedures = getProcForUser(user);
		if (stored_procedures.size() > 0) {
			addContainerObjects(STORED_PROCEDURES, parent,
					stored_procedures, getStoredProceduresList());
		}
		List functions = getFunctionsForUser(user);
		if (functions.size() > 0) {
			addContainerObjects(FUNCTIONS, parent, functions,
					getFunctionsList());
		}
		List synonyms = getSynonymsForUser(user);
		if (synonyms.size() > 0) {
			addContainerObjects(SYNONYMS, parent, synonyms,
					getSynonymList());
		}
		List structuredTypes = getStrTypeForUser(user);
		if (structuredTypes.size() > 0) {
			addStructuredTypes(STRUCTURED_TYPES, parent,
					structuredTypes, getTypeList());
		}
		List tables = getTableForUser(user);
		if (tables.size() > 0) {
			addTables(TABLES, parent, tables);
		}
		List views = getViewForUser(user);
		if (views.size() > 0) {
			addViews(VIEWS, parent, views);
		}
		// This sorts the categories within this user's node. Each category's children keep the
		// order in which the design's sets returned them.
		parent.sort();
	}

	/**
	 * A user matches when the cluster's user has the same object ID, compared case-insensitively.
	 * Clusters with a null user are never returned here; they go to getClustersWithoutUser.
	 */
	private List getClustersForUser(UserOracle user) {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes).getClusterSet()
				.iterator();
		while (iterator.hasNext()) {
			ClusterOracle obj = (ClusterOracle) iterator.next();
			if (obj.getUser() != null) {
				if (obj.getUser().getObjectID().equalsIgnoreCase(
						user.getObjectID())) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	/**
	 * Returns exactly the clusters that getClustersForUser can never return for any user. The
	 * dimension, sequence, snapshot and synonym readers follow the same pairing, based on getUser.
	 */
	private List getClustersWithoutUser() {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes).getClusterSet()
				.iterator();
		while (iterator.hasNext()) {
			ClusterOracle obj = (ClusterOracle) iterator.next();
			if (obj.getUser() == null) {
				list.add(obj);
			}
		}
		return list;
	}

	private List getDimensionsForUser(UserOracle user) {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getDimensionSet().iterator();
		while (iterator.hasNext()) {
			DimensionOracle obj = (DimensionOracle) iterator.next();
			if (obj.getUser() != null) {
				if (obj.getUser().getObjectID().equalsIgnoreCase(
						user.getObjectID())) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	private List getDimensionsWithoutUser() {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getDimensionSet().iterator();
		while (iterator.hasNext()) {
			DimensionOracle obj = (DimensionOracle) iterator.next();
			if (obj.getUser() == null) {
				list.add(obj);
			}
		}
		return list;
	}

	private List getSequencesForUser(UserOracle user) {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getSequenceSet().iterator();
		while (iterator.hasNext()) {
			SequenceOracle obj = (SequenceOracle) iterator.next();
			if (obj.getUser() != null) {
				if (obj.getUser().getObjectID().equalsIgnoreCase(
						user.getObjectID())) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	private List getSequencesWithoutUser() {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getSequenceSet().iterator();
		while (iterator.hasNext()) {
			SequenceOracle obj = (SequenceOracle) iterator.next();
			if (obj.getUser() == null) {
				list.add(obj);
			}
		}
		return list;
	}

	private List getSnapshotsForUser(UserOracle user) {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes).getSnapshotSet()
				.iterator();
		while (iterator.hasNext()) {
			SnapshotOracle obj = (SnapshotOracle) iterator.next();
			if (obj.getUser() != null) {
				if (obj.getUser().getObjectID().equalsIgnoreCase(
						user.getObjectID())) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	private List getSnapshotsWithoutUser() {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes).getSnapshotSet()
				.iterator();
		while (iterator.hasNext()) {
			SnapshotOracle obj = (SnapshotOracle) iterator.next();
			if (obj.getUser() == null) {
				list.add(obj);
			}
		}
		return list;
	}

	/**
	 * Packages, stored procedures, functions and structured types are matched through getOwner
	 * rather than getUser, using the same case-insensitive comparison of object IDs.
	 */
	private List<PackageOracle> getPackagesForUser(UserOracle user) {
		List<PackageOracle> list = new ArrayList<PackageOracle>();
		Iterator iterator = ((StorageDesignOracle) this.stdes).getPackageSet()
				.iterator();
		while (iterator.hasNext()) {
			PackageOracle obj = (PackageOracle) iterator.next();
			UserOracle owner = obj.getOwner();
			if (owner != null) {
				if (owner.getObjectID().equalsIgnoreCase(user.getObjectID())) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	private List<PackageOracle> getPackagesWithoutUser() {
		List<PackageOracle> list = new ArrayList<PackageOracle>();
		Iterator iterator = ((StorageDesignOracle) this.stdes).getPackageSet()
				.iterator();
		while (iterator.hasNext()) {
			PackageOracle obj = (PackageOracle) iterator.next();
			if (obj.getOwner() == null) {
				list.add(obj);
			}
		}
		return list;
	}

	private List getProcForUser(UserOracle user) {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getStoredProcedureSet().iterator();
		while (iterator.hasNext()) {
			StoredProcedureOracle obj = (StoredProcedureOracle) iterator.next();
			if (obj.getOwner() != null) {
				if (obj.getOwner().getObjectID().equalsIgnoreCase(
						user.getObjectID())) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	private List getProcWithoutUser() {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getStoredProcedureSet().iterator();
		while (iterator.hasNext()) {
			StoredProcedureOracle obj = (StoredProcedureOracle) iterator.next();
			if (obj.getOwner() == null) {
				list.add(obj);
			}
		}
		return list;
	}

	private List<FunctionOracle> getFunctionsForUser(UserOracle user) {
		List<FunctionOracle> list = new ArrayList<FunctionOracle>();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getFunctionSet().iterator();
		while (iterator.hasNext()) {
			FunctionOracle obj = (FunctionOracle) iterator.next();
			UserOracle owner = obj.getOwner();
			if (owner != null) {
				if (owner.getObjectID().equalsIgnoreCase(user.getObjectID())) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	private List<FunctionOracle> getFunctionsWithoutUser() {
		List<FunctionOracle> list = new ArrayList<FunctionOracle>();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getFunctionSet().iterator();
		while (iterator.hasNext()) {
			FunctionOracle obj = (FunctionOracle) iterator.next();
			if (obj.getOwner() == null) {
				list.add(obj);
			}
		}
		return list;
	}

	/**
	 * The outer test keeps only packages owned by this user, and packages without a body add
	 * nothing. For example, two owned packages of which one has a body yield a one-element list.
	 */
	private List<PackageBodyOracle> getPackageBodiesForUser(UserOracle user) {
		List<PackageBodyOracle> list = new ArrayList<PackageBodyOracle>();
		Iterator iterator = ((StorageDesignOracle) this.stdes).getPackageSet()
				.iterator();
		while (iterator.hasNext()) {
			PackageOracle obj = (PackageOracle) iterator.next();
			UserOracle owner = obj.getOwner();
			if (owner != null) {
				if (owner.getObjectID().equalsIgnoreCase(user.getObjectID())) {
					PackageBodyOracle body = obj.getBody();
					if (body != null) {
						list.add(body);
					}
				}
			}
		}
		return list;
	}

	private List getSynonymsForUser(UserOracle user) {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getSynonymSet().iterator();
		while (iterator.hasNext()) {
			SynonymOracle obj = (SynonymOracle) iterator.next();
			if (obj.getUser() != null) {
				if (obj.getUser().getObjectID().equalsIgnoreCase(
						user.getObjectID())) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	private List getSynonymsWithoutUser() {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getSynonymSet().iterator();
		while (iterator.hasNext()) {
			SynonymOracle obj = (SynonymOracle) iterator.next();
			if (obj.getUser() == null) {
				list.add(obj);
			}
		}
		return list;
	}

	private List getStrTypeForUser(UserOracle user) {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getStructuredTypeProxySet().iterator();
		while (iterator.hasNext()) {
			StructuredTypeProxyOracle obj = (StructuredTypeProxyOracle) iterator
					.next();
			if (obj.getOwner() != null) {
				if (obj.getOwner().getObjectID().equalsIgnoreCase(
						user.getObjectID())) {
					list.add(obj);
				}
			}
		}
		return list;
	}

	private List getStrTypeWithoutUser() {
		List list = new ArrayList();
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getStructuredTypeProxySet().iterator();
		while (iterator.hasNext()) {
			StructuredTypeProxyOracle obj = (StructuredTypeProxyOracle) iterator
					.next();
			if (obj.getOwner() == null) {
				list.add(obj);
			}
		}
		return list;
	}

	/**
	 * Reads either the sub-view table proxies or all table proxies, depending on selectedSubView.
	 */
	private List getTableForUser(UserOracle user) {
		List list = new ArrayList();
		Iterator iterator;
		if (selectedSubView != null)
			iterator = ((StorageDesignOracle) this.stdes)
					.getSubViewTableProxySet().iterator();
		else
			iterator = ((StorageDesignOracle) this.stdes).getTableProxySet()
					.iterator();
		while (iterator.hasNext()) {
			TableProxyOracle obj = (TableProxyOracle) iterator.next();
			if (obj.getUser() != null) {
				if (obj.getUser().getObjectID().equalsIgnoreCase(
						user.getObjectID())) {
					list.add(obj);
				}
			} else {
				Table table = (Table) obj.getObject();
				if (table.getSchemaObject() != null) {
					if (table.getSchemaObject() == user.getSchemaObject())
						list.add(obj);
				}
			}
		}
		return list;
	}

	/**
	 * A table counts as unassigned when its proxy has no user and either its table has no schema
	 * object, or that schema object maps to no user schema in the design's user schema set.
	 */
	private List getTableWithoutUser() {
		List list = new ArrayList();
		Iterator iterator;
		if (selectedSubView != null)
			iterator = ((StorageDesignOracle) this.stdes)
					.getSubViewTableProxySet().iterator();
		else
			iterator = ((StorageDesignOracle) this.stdes).getTableProxySet()
					.iterator();
		while (iterator.hasNext()) {
			TableProxyOracle obj = (TableProxyOracle) iterator.next();
			if (obj.getUser() == null) {
				Table table = (Table) obj.getObject();
				if (table.getSchemaObject() != null) {
					// The lookup goes through the proxy's own storage design rather than stdes.
					if (obj.getStorageDesign().getUserSchemaSet().getBySchemaObject(table.getSchemaObject()) == null) {
							list.add(obj);
					}
				}
				else {
					list.add(obj);
				}
			}
		}
		return list;
	}

	/**
	 * Mirrors getTableForUser for view proxies, including the fallback that matches the view's
	 * schema object by identity.
	 */
	private List getViewForUser(UserOracle user) {
		List list = new ArrayList();
		Iterator iterator;
		if (selectedSubView != null)
			iterator = ((StorageDesignOracle) this.stdes)
					.getSubViewTableViewProxySet().iterator();
		else {
			iterator = ((StorageDesignOracle) this.stdes).getTableViewProxySet()
					.iterator();
		}
		while (iterator.hasNext()) {
			TableViewProxyOracle obj = (TableViewProxyOracle) iterator.next();
			if (obj.getUser() != null) {
				if (obj.getUser().getObjectID().equalsIgnoreCase(
						user.getObjectID())) {
					list.add(obj);
				}
			} else {
				TableView table = (TableView) obj.getObject();
				if (table.getSchemaObject() != null) {
					if (table.getSchemaObject() == user.getSchemaObject())
						list.add(obj);
				}
			}
		}
		return list;
	}

	/**
	 * Mirrors getTableWithoutUser for view proxies, using the same two ways a view counts as
	 * unassigned.
	 */
	private List getViewWithoutUser() {
		List list = new ArrayList();
		Iterator iterator;
		if (selectedSubView != null)
			iterator = ((StorageDesignOracle) this.stdes)
					.getSubViewTableViewProxySet().iterator();
		else {
			iterator = ((StorageDesignOracle) this.stdes).getTableViewProxySet()
					.iterator();
		}
		while (iterator.hasNext()) {
			TableViewProxyOracle obj = (TableViewProxyOracle) iterator.next();
			if (obj.getUser() == null) {
				TableView view = (TableView) obj.getObject();
				if (view.getSchemaObject() != null) {
					if (obj.getStorageDesign().getUserSchemaSet().getBySchemaObject(view.getSchemaObject()) == null) 
						list.add(obj);
				}
				else {
					list.add(obj);
				}
			}
		}
		return list;
	}

	/**
	 * Each of these getters creates its list on first call and returns the same instance
	 * afterwards. Nodes keep accumulating in it, and nothing in this class clears it.
	 */
	public List getTriggerList() {
		if (triggerList == null) {
			triggerList = new ArrayList();
		}
		return triggerList;
	}

	public List getClusterList() {
		if (clusterList == null) {
			clusterList = new ArrayList();
		}
		return clusterList;
	}

	public List getDimensionList() {
		if (dimensionList == null) {
			dimensionList = new ArrayList();
		}
		return dimensionList;
	}

	public List getSequenceList() {
		if (sequenceList == null) {
			sequenceList = new ArrayList();
		}
		return sequenceList;
	}

	public List getSnapshotList() {
		if (snapshotList == null) {
			snapshotList = new ArrayList();
		}
		return snapshotList;
	}

	public List getPackagesList() {
		if (packagesList == null) {
			packagesList = new ArrayList();
		}
		return packagesList;
	}

	public List getPackageBodiesList() {
		if (packageBodiesList == null) {
			packageBodiesList = new ArrayList();
		}
		return packageBodiesList;
	}

	public List getStoredProceduresList() {
		if (storedProceduresList == null) {
			storedProceduresList = new ArrayList();
		}
		return storedProceduresList;
	}

	public List getFunctionsList() {
		if (functionsList == null) {
			functionsList = new ArrayList();
		}
		return functionsList;
	}

	public List getSynonymList() {
		if (synonymList == null) {
			synonymList = new ArrayList();
		}
		return synonymList;
	}

	public List getTypeList() {
		if (typeList == null) {
			typeList = new ArrayList();
		}
		return typeList;
	}

	/**
	 * Callers get the design already cast, so the ClassCastException precondition noted for stdes
	 * applies here too.
	 */
	protected StorageDesignOracle getStorageDesign() {
		return ((StorageDesignOracle) this.stdes);
	}

	/**
	 * Triggers without a table are skipped. Because equals is used, a trigger is matched to the
	 * given proxy according to how TableProxy defines equality.
	 */
	private List getTriggersForTable(StorageDesignOracle storage,
			TableProxy tableProxy) {
		List list = new ArrayList();
		if (storage.getTriggerSet().size() > 0) {
			Iterator iterator = storage.getTriggerSet().iterator();
			while (iterator.hasNext()) {
				TriggerOracle trigger = (TriggerOracle) iterator.next();
				if (trigger.getTable() != null) {
					if (trigger.getTable().equals(tableProxy))
						list.add(trigger);
				}
			}
		}
		return list;
	}

	private List getTriggersForView(StorageDesignOracle storage,
			TableViewProxy viewProxy) {
		List list = new ArrayList();
		if (storage.getTriggerSet().size() > 0) {
			Iterator iterator = storage.getTriggerSet().iterator();
			while (iterator.hasNext()) {
				TriggerOracle trigger = (TriggerOracle) iterator.next();
				if (trigger.getView() != null) {
					if (trigger.getView().equals(viewProxy))
						list.add(trigger);
				}
			}
		}
		return list;
	}

	/**
	 * This fallback for closed designs still reads the proxy sets from the storage design. Its
	 * nodes are not recorded in typeList or collTypeList.
	 */
	private void addSpecificObjectsFromRelationalModel() {
		ModelIdObjectSelection object;
		Iterator iterator = ((StorageDesignOracle) this.stdes)
				.getStructuredTypeProxySet().iterator();
		ModelIdObjectSelection root = new ModelIdObjectSelection(
				Messages.getString("DDLSelectionOraclev8i.StructuredTypes")); //$NON-NLS-1$
		root.setElementDescriptor(StructuredTypeProxyOracle.class);
		for (; iterator.hasNext();) {
			StructuredTypeProxyOracle structuredType = (StructuredTypeProxyOracle) iterator
					.next();
			StructuredType st = (StructuredType) structuredType.getObject();
			if (!st.isPredefined()) {
				object = new ModelIdObjectSelection(structuredType);
				root.addChild(object);
			}
		}
		// The structured types node is attached even when it has no children, including when every
		// type is predefined.
		this.addChild(root);

		// Add collection types
		if (this.stdes instanceof StorageDesignOraclev9i
				|| this.stdes instanceof StorageDesignOraclev10g) {
			// This runs only when the design is a StorageDesignOraclev9i or a
			// StorageDesignOraclev10g; for other designs no collection-type node is created. That
			// node reuses the structured-type descriptor.
			Iterator iterator2 = ((StorageDesignOracle) this.stdes)
					.getCollectionTypeProxySet().iterator();
			root = new ModelIdObjectSelection(
					Messages.getString("DDLSelectionOraclev8i.CollectionTypes")); //$NON-NLS-1$
			root.setElementDescriptor(StructuredTypeProxyOracle.class);
			for (; iterator2.hasNext();) {
				CollectionTypeProxyOracle collType = (CollectionTypeProxyOracle) iterator2
						.next();
				object = new ModelIdObjectSelection(collType);
				root.addChild(object);
			}
			this.addChild(root);
		}

	}

	/**
	 * Only affects later reads by the table and view readers. A tree already built by a
	 * constructor is not rebuilt.
	 */
	public void setSelectedSubView(DesignPartView selectedSubView) {
		this.selectedSubView = selectedSubView;
	}

	/**
	 * Works like addTableProxyDetails but on a relational Table. Keys come from one combined
	 * collection, and the "(PK) " prefix is applied only where isPK is true.
	 */
	private void addTableDetails(Table tableProxy,
			ModelIdObjectSelection parent) {
		if (tableProxy.getPKandUKConstraints().size() > 0) {
			// Create the hierarchical tree nodes for
			// Constraints, Indexes and Foreign Keys
			final ModelIdObjectSelection constraintRoot = new ModelIdObjectSelection(
					Messages.getString("DDLSelectionOraclev8i.PKUKConstraints")); //$NON-NLS-1$
			Iterator iterator = tableProxy.getPKandUKConstraints().iterator();
			for (; iterator.hasNext();) {
				KeyObject key = (KeyObject) iterator.next();
				final ModelIdObjectSelection constraint = new ModelIdObjectSelection(
						key);
				if (key.isPK())
					constraint.setName("(PK) " + key.getName());
				constraintRoot.addChild(constraint);
				getConstraintList().add(constraint);
			}
			parent.addChild(constraintRoot);
		}
		if (tableProxy.getIndexes().size() > 0) {
			final ModelIdObjectSelection indexRoot = new ModelIdObjectSelection(
					Messages.getString("DDLSelectionOraclev8i.Indexes")); //$NON-NLS-1$
			Iterator iterator = tableProxy.getIndexes().iterator();
			for (; iterator.hasNext();) {
				ContainerObjectPlaceHolder holder = (ContainerObjectPlaceHolder) iterator
						.next();
				// Index entries are placeholders, so each one is unwrapped to its Index before the
				// node is built.
				Index index = (Index) holder.getDesignObject();
				final ModelIdObjectSelection indexNode = new ModelIdObjectSelection(
						index);
				indexRoot.addChild(indexNode);
				getIndexList().add(indexNode);
			}
			parent.addChild(indexRoot);
		}
		// Foreign keys arrive as an array, and a zero-length array adds no node.
		FKIndexAssociation[] fkeys = tableProxy.getFKAssociations();
		if (fkeys.length > 0) {
			final ModelIdObjectSelection fkRoot = new ModelIdObjectSelection(
					Messages.getString("DDLSelectionOraclev8i.ForeignKeys")); //$NON-NLS-1$
			for (int i = 0; i < fkeys.length; i++) {
				FKIndexAssociation fk = fkeys[i];
				final ModelIdObjectSelection fkNode = new ModelIdObjectSelection(
						fk);
				fkRoot.addChild(fkNode);
				getFkList().add(fkNode);
			}
			parent.addChild(fkRoot);
		}
	}

	/**
	 * Follows the same lazy creation as the other list getters.
	 */
	public List getBjList() {
		if (bjList == null) {
			bjList = new ArrayList();
		}
		return bjList;
	}

	public List getExtTableList() {
		if (extTableList == null) {
			extTableList = new ArrayList();
		}
		return extTableList;
	}

	public List getCollTypeList() {
		if (collTypeList == null) {
			collTypeList = new ArrayList();
		}
		return collTypeList;
	}

	/**
	 * Picks the descriptor of a category node from its label. Labels with no matching constant,
	 * such as tables, views, constraints and structured types, get a null lookup and leave the
	 * descriptor unchanged.
	 */
	private void putNodeIcon(ModelIdObjectSelection root, String label) {
		DDLTreeNodeName nodeName = DDLTreeNodeName.fromString(label);
		if (nodeName != null) {
			switch (nodeName) {
			case NN_CONTEXTS:
				root.setElementDescriptor(ContextOraclev9i.class);
				break;
			case NN_ROLES:
				root.setElementDescriptor(RoleSet.class);
				break;
			case NN_ROLLBACK_SEGMENTS:
				root.setElementDescriptor(SegmentOraclev9i.class);
				break;
			case NN_TABLESPACES:
			case NN_TEMP_TABLESPACES:
				root.setElementDescriptor(TableSpaceOraclev9i.class);
				break;
			case NN_SNAPSHOTS:
				root.setElementDescriptor(SnapshotSetOracle.class);
				break;
			case NN_FUNCTIONS:
				root.setElementDescriptor(FunctionSetOracle.class);
				break;
			case NN_CLUSTERS:
				root.setElementDescriptor(ClusterOraclev9i.class);
				break;
			case NN_DIMENSIONS:
				root.setElementDescriptor(Dimension.class);
				break;
			case NN_SEQUENCES:
				root.setElementDescriptor(SequenceSetOraclev10g.class);
				break;
			case NN_STORED_PROCEDURES:
				root.setElementDescriptor(StoredProcedureSetOraclev10g.class);
				break;
			case NN_SYNONYMS:
				root.setElementDescriptor(SynonymSetOraclev10g.class);
				break;
			case NN_PACKAGES:
			case NN_PACKAGE_BODIES:
				root.setElementDescriptor(PackageSetOracle.class);
				break;
			case NN_INDEXES:
				root.setElementDescriptor(IndexSet.class);
				break;
			case NN_FOREIGN_KEYS:
				root.setElementDescriptor(FKIndexAssociationSet.class);
				break;
			case NN_TRIGGERS:
				root.setElementDescriptor(TriggerSetOraclev10g.class);
				break;
			// NN_DIRECTORIES has no case of its own and lands here, so a directories node keeps
			// whatever descriptor it already had.
			default:
				break;
			}
		}
	}

	/**
	 * Constants are keyed by the localized label strings. The outer class is already initialized
	 * before putNodeIcon can run, so those strings are set when the constants are first created.
	 */
	private enum DDLTreeNodeName {
		NN_CONTEXTS(DDLSelectionOraclev8i.CONTEXTS), NN_DIRECTORIES(
				DDLSelectionOraclev8i.DIRECTORIES), NN_ROLES(
				DDLSelectionOraclev8i.ROLES), NN_ROLLBACK_SEGMENTS(
				DDLSelectionOraclev8i.ROLLBACK_SEGMENTS), NN_TABLESPACES(
				DDLSelectionOraclev8i.TABLESPACES), NN_TEMP_TABLESPACES(
				DDLSelectionOraclev8i.TEMP_TABLESPACES), NN_SNAPSHOTS(
				DDLSelectionOraclev8i.SNAPSHOTS), NN_FUNCTIONS(
				DDLSelectionOraclev8i.FUNCTIONS), NN_CLUSTERS(
				DDLSelectionOraclev8i.CLUSTERS), NN_DIMENSIONS(
				DDLSelectionOraclev8i.DIMENSIONS), NN_SEQUENCES(
				DDLSelectionOraclev8i.SEQUENCES), NN_STORED_PROCEDURES(
				DDLSelectionOraclev8i.STORED_PROCEDURES), NN_SYNONYMS(
				DDLSelectionOraclev8i.SYNONYMS), NN_PACKAGES(
				DDLSelectionOraclev8i.PACKAGES), NN_INDEXES(
				DDLSelectionOraclev8i.INDEXES), NN_FOREIGN_KEYS(
				DDLSelectionOraclev8i.FOREIGN_KEYS), NN_TRIGGERS(
				DDLSelectionOraclev8i.TRIGGERS), NN_PACKAGE_BODIES(
				DDLSelectionOraclev8i.PACKAGE_BODIES);

		private String name;

		DDLTreeNodeName(String name) {
			this.name = name;
		}

		@SuppressWarnings("unused")
		public String getName() {
			return name;
		}

		/**
		 * Exact, case-sensitive match on the label. If two labels had the same bundle value, the
		 * constant declared first would win, and a null name returns null.
		 */
		public static DDLTreeNodeName fromString(final String name) {
			if (name != null) {
				for (final DDLTreeNodeName desc : DDLTreeNodeName.values()) {
					if (name.equals(desc.name)) {
						return desc;
					}
				}
			}
			return null;
		}

	}

}
