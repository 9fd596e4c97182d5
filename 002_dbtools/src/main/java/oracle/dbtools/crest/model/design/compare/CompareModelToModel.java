/*
 * Builds two mirrored comparison trees for a pair of relational designs. This object is the
 * source-side root and rightRelationalRoot is the target-side root. Each source object gets a node
 * that setCorrespondentNode pairs with a node for its matched target object, or with a NEW_*
 * placeholder when nothing matches. Each target object left unmatched gets a TO_DROP placeholder
 * on the source side. Matches are found by ID, imported ID, recorded source-connection data and
 * name, and both nodes of a pair share one comparator. objectsMap records every match, and the
 * addDeleted* passes depend on it, so they run after the additions in their scope.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.cwddesign.CollectionTypeComparator;
import oracle.dbtools.crest.model.design.compare.cwddesign.CompareCWDDesigns;
import oracle.dbtools.crest.model.design.compare.cwddesign.DistinctTypeComparator;
import oracle.dbtools.crest.model.design.compare.cwddesign.MethodComparator;
import oracle.dbtools.crest.model.design.compare.cwddesign.StructuredTypeComparator;
import oracle.dbtools.crest.model.design.compare.cwddesign.TypeElementComparator;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterTableConstraint;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterColumnOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterIndexOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterTableOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBFKIndexOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBSequenceOracle10vg;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBSnapshotOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBTableViewOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g.CSSBAlterColumnOraclev11g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g.CSSBAlterIndexOraclev11g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g.CSSBCreateTableOraclev11g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g.CSSBRenameTableOraclev11g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g.CSSBSnapshotOraclev11g;
import oracle.dbtools.crest.model.design.compare.storage.oracle.SequenceComparator;
import oracle.dbtools.crest.model.design.compare.storage.oracle.SnapshotComparator;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.compare.ModelChooserDialog;
import oracle.dbtools.crest.util.compare.CompareMapping;
import oracle.dbtools.crest.util.compare.CompareMappingObject;

/**
 * The instance is itself the source-side root node, so addChild on this places folders in the
 * source tree, while the target tree hangs from rightRelationalRoot.
 */
public class CompareModelToModel extends CompareObjectSelection
{
	/**
	 * Label of the target-side placeholder node for a view that has no match. It is read from
	 * Messages once, when the class loads.
	 */
	private static String NEW_VIEW = Messages.getString("CompareModelToModel.NewView");
	/**
	 * Root of the target-side tree. It is created in the constructor and linked both ways with
	 * this root as its correspondent.
	 */
	private CompareObjectSelection rightRelationalRoot;
	/**
	 * Every comparator built during the compare, keyed by its getID() value. As a TreeMap it keeps
	 * the IDs sorted and needs them to be mutually comparable. A later comparator with an equal ID
	 * replaces the earlier one.
	 */
	private Map comparatorsMap = new TreeMap();
	private Map leftSelectionMap = new TreeMap();
	/**
	 * Source-side TO_DROP placeholder nodes, one per target object that no source object matched.
	 * Each is added deselected.
	 */
	private List deletedMappings = new ArrayList();
	/**
	 * Source-side nodes whose object had no match in the target. Each is added selected and with
	 * status STATE_NEW.
	 */
	private List newMappings = new ArrayList();
	private RelationalDesign sourcedes;
	private RelationalDesign targetdes;
	/**
	 * Scratch list that initIndexes refills for each table, holding the table's primary and unique
	 * keys. Together with indexes it drives the two key folders built in addTableDetails.
	 */
	private List pkInd = new ArrayList();
	private List fkInd = new ArrayList();
	private List indexes = new ArrayList();
	/**
	 * Placeholder labels for snapshots and sequences that have no counterpart in the target. Like
	 * NEW_VIEW they are resolved once per class load.
	 */
	private static String NEW_SNAPSHOT = Messages.getString("CompareModelToModel.NewSnapshot");
	private static String NEW_SEQUENCE = Messages.getString("CompareModelToModel.NewSequence");
	/**
	 * Maps a source object ID to its matched target object, or to null when the source object is
	 * new. The map is also installed as AbstractMerging.objectsMap and handed to each
	 * IndexComparator. Every addDeleted* pass calls containsValue to decide which target objects
	 * no source object claimed.
	 */
	private Map objectsMap;
	/**
	 * Target-side table nodes whose isRecreateTable() answered true once their details were built.
	 */
	private List tablesToRecreate = new ArrayList();
	/**
	 * Target-side column nodes whose ColumnComparator reported isDataTypeChanged().
	 */
	private List columnsWithChangedDataType = new ArrayList();
	private DataTypesDesign sourceDTD;
	private DataTypesDesign targetDTD;
	/**
	 * Set in the constructor. It is true only when both designs have a DataTypesDesign and the two
	 * are different instances, and only then is the data-types folder built.
	 */
	private boolean buildDataTypes = false;
	/**
	 * Static, so each construction overwrites the value used by every instance and by the static
	 * matching helpers. When false, name comparisons ignore case.
	 */
	private static boolean caseSensitive = false;
	/**
	 * Static flag that chooses which side of a pair is consulted. When false, the candidate's own
	 * design is used in the imported-object lookups and the target proxy decides isGenerateInDDL.
	 * When true, the source's design and the source proxy are used.
	 */
	private static boolean swapTarget = false;
	/**
	 * When true, objects whose proxy is not marked for generation are left out of the trees, as
	 * decided by isGenerateInDDL.
	 */
	private boolean useGenerateInDDL = false;
	/**
	 * Object IDs, as keys, that restrict the compare to chosen objects. Null means no restriction.
	 * The restriction also suppresses sequences completely.
	 */
	private Map selectedIDs;
	/**
	 * Only together with a non-null selectedIDs does this limit which source tables, views and
	 * snapshots are added. Deleted-object detection applies selectedIDs regardless of this flag.
	 */
	private boolean syncMode;

	/**
	 * Builds both trees immediately. By the time the constructor returns, all nodes, comparators,
	 * the objectsMap and the new and deleted lists are filled. sourcedes and targetdes must both
	 * have a design, settings and a storage design, because they are dereferenced without null
	 * checks.
	 */
	public CompareModelToModel(RelationalDesign sourcedes, RelationalDesign targetdes, boolean syncMode, boolean useGenerateInDDL, Map selectedIDs){
        // The superclass receives the plain design name. setName further down replaces it with
        // "name(designName)", for example "Rel1(Model)".
        super(sourcedes.getName());
    	this.useGenerateInDDL = useGenerateInDDL;
    	this.selectedIDs = selectedIDs;
    	this.syncMode = syncMode;
    	// results are not used; only the calls are needed
    	sourcedes.getDesign().getDataTypesDesign().getPredefinedStCollection();
    	targetdes.getDesign().getDataTypesDesign().getPredefinedStCollection();
    	tablesToRecreate.clear();
    	// This must run before addFromSourceModel, because every name comparison made while
    	// matching reads this static flag.
    	caseSensitive = sourcedes.getAppView().getSettings().isCaseSensitiveNamesInCompare();		
    	sourceDTD = sourcedes.getDesign().getDataTypesDesign();
    	targetDTD = targetdes.getDesign().getDataTypesDesign();
    	// For example, two relational designs that share one DataTypesDesign instance get no
    	// data-types folder. That avoids comparing the types with themselves.
    	if(sourceDTD != null && targetDTD != null && sourceDTD != targetDTD) 
    		buildDataTypes = true;
    	else buildDataTypes = false;
    	objectsMap = new TreeMap();
    	// The merge code reads the same map instance, so later merges see the matches recorded
    	// here.
    	AbstractMerging.objectsMap = objectsMap;
    	this.sourcedes = sourcedes;
    	this.setName(sourcedes.getName() + "(" + sourcedes.getDesign().getName() + ")");
    	//for the right side ...
    	this.targetdes = targetdes;  
    	this.rightRelationalRoot = new CompareObjectSelection(this.targetdes.getName());
    	String rightName = targetdes.getName() + "(" + targetdes.getDesign().getName() + ")";			
    	this.rightRelationalRoot.setName(rightName);			
    	// The two roots point at each other, as every node pair below them does, so a selection on
    	// either side can reach its partner.
    	this.setCorrespondentNode(rightRelationalRoot);
    	rightRelationalRoot.setCorrespondentNode(this);
    	// The roots themselves compare nothing, but they receive an empty comparator like every
    	// folder node, so that no node is left without one.
    	setEmptyComparator(this);
    	setEmptyComparator(rightRelationalRoot);
    	// Runs last because it depends on every field set above, including objectsMap,
    	// caseSensitive and both data-types designs.
    	addFromSourceModel();
    }	
	/**
	 * Folder and root nodes carry no model object. Giving them an EmptyPropertiesComparator with
	 * null on both sides keeps getPropertiesComparator non-null across the whole tree.
	 */
	private void setEmptyComparator(CompareObjectSelection node)
	{
		node.setPropertiesComparator(new EmptyPropertiesComparator(null, null));
	}
	/**
	 * Adds one source table and its matched target table, or a NEW_TABLE placeholder, to the two
	 * table folders. It then builds the column, index, key, foreign-key and check-constraint
	 * subfolders through addTableDetails. The proxies come from each side's storage design, keyed
	 * by the table's object ID.
	 */
	private void addTable(final Table sourceTable, ModelIdObjectSelection parentRightSelection, ModelIdObjectSelection parentLeftSelection)
	{
		TableProxy sourceProxy = (TableProxy)getSourceStorageDesign().getTableProxySet().getProxy(sourceTable.getObjectID());
		Table targetTable = (Table)getCorrespondingObject(targetdes.getTableSet(), sourceTable);
		TableProxy targetProxy = null;
		if(targetTable != null)
			targetProxy = (TableProxy)getTargetStorageDesign().getTableProxySet().getProxy(targetTable.getObjectID());
		// When generation filtering is on and the chosen proxy is not marked for generation, the
		// table gets no nodes. The pair is still recorded in objectsMap, so addDeletedTables will
		// not list the target table for dropping.
		if(useGenerateInDDL && !isGenerateInDDL(sourceProxy, targetProxy))
		{
			if(sourceTable != null && targetTable != null)
				objectsMap.put(sourceTable.getObjectID(), targetTable);
			return;
		}		
		TableSelection sourceTableSelection = new TableSelection(sourceTable);
		TableSelection targetTableSelection = null;
		
		if(targetTable != null)
		{
			targetTableSelection = new TableSelection(targetTable);
			// Both nodes share one comparator, so whatever it decides about differences is seen
			// from either side.
			TableComparator tableComparator = new TableComparator(sourceTable, targetTable, sourceProxy, targetProxy);
			sourceTableSelection.setPropertiesComparator(tableComparator);
			targetTableSelection.setPropertiesComparator(tableComparator);
			comparatorsMap.put(tableComparator.getID(), tableComparator);
			// A matched table starts selected only when its own properties differ. Unchanged
			// tables stay deselected unless a child changes (see the end of this method).
			sourceTableSelection.setSelected(tableComparator.isModified());
			tableComparator.setLeftSelectionObject(sourceTableSelection);
			objectsMap.put(sourceTable.getObjectID(), targetTable);
		}
		else
		{
			// No counterpart exists, so the target side shows the NEW_TABLE label. The element
			// descriptor tells that placeholder node which kind of object it stands for.
			targetTableSelection = new TableSelection(NEW_TABLE);
			sourceTableSelection.setStatus(STATE_NEW);
			targetTableSelection.setStatus(STATE_NEW);
			targetTableSelection.setElementDescriptor(Table.class);
			// The null mapping marks the source ID as handled. A null value never equals a real
			// target object in the containsValue checks, so it cannot hide a deletion.
			objectsMap.put(sourceTable.getObjectID(), null);
			TableComparator tableComparator = new TableComparator(sourceTable, targetTable, sourceProxy, null);
			sourceTableSelection.setPropertiesComparator(tableComparator);
			targetTableSelection.setPropertiesComparator(tableComparator);
			comparatorsMap.put(tableComparator.getID(), tableComparator);
			sourceTableSelection.setSelected(true);
			newMappings.add(sourceTableSelection);
		}
		
		// The nodes must be linked and must carry their comparators before addTableDetails runs,
		// because that method casts the source node's comparator to TableComparator.
		targetTableSelection.setCorrespondentNode(sourceTableSelection);
		sourceTableSelection.setCorrespondentNode(targetTableSelection);
		addTableDetails(sourceTable, sourceTableSelection, targetTable, targetTableSelection);
		// The source node goes under parentRightSelection and the placeholder or target node under
		// parentLeftSelection. addFromSourceModel passes the source folder first, so these are the
		// source and target folders respectively.
		parentRightSelection.addChild(sourceTableSelection);
		parentLeftSelection.addChild(targetTableSelection);
		// The recreate check comes after addTableDetails, so the table's children are already in
		// place when isRecreateTable() is asked.
		if(targetTableSelection.isRecreateTable())
			tablesToRecreate.add(targetTableSelection);
		// A table whose own properties match but whose columns, indexes or constraints changed is
		// still marked selected. setSelectedNoPropagateSelection is used here in place of
		// setSelected.
		if(sourceTableSelection.isModified() || sourceTableSelection.hasChildsWithChangeStatus())
		{
			sourceTableSelection.setSelectedNoPropagateSelection(true);
		}
	}
	/**
	 * Finds the target object that corresponds to obj, trying four tests in order. First, one
	 * side's imported ID equals the other's object ID. Second, the object IDs are equal, or both
	 * imported IDs are set and equal. Third, getCorrespondingImportedObject compares the recorded
	 * source data. Last, a name lookup uses caseSensitive. For example, source S1 pairs with the
	 * target whose imported ID is S1 before any name is consulted. A null obj returns null.
	 */
	public static DesignObject getCorrespondingObject(DesignObjectSet mySet, DesignObject obj)
	{
		if(obj == null) return null;
		
		Iterator it = mySet.iterator();
		while ( it.hasNext() )
		{
			DesignObject currObj = (DesignObject)it.next();

			// The first test, run for each candidate: objects copied from one design into the
			// other keep the original's ID as their imported ID, so this links copies in either
			// direction.
			if ( currObj.getImportedId() != null && currObj.getImportedId().equals(obj.getObjectID())||
			obj.getImportedId() != null && obj.getImportedId().equals(currObj.getObjectID()))
			return currObj;

			// The second test: the same object ID in both designs, or two objects imported from
			// the same original. Both tests run for each candidate in turn, so the first candidate
			// passing either one wins.
			if ( obj.getObjectID().equals(currObj.getObjectID()) ||
			obj.getImportedId() != null && currObj.getImportedId() != null && obj.getImportedId().equals(currObj.getImportedId()))
			return currObj;			
		}
		
		// Only after no candidate matched by ID does the whole set get a second pass, this time
		// comparing recorded source connection, object name and schema.
		DesignObject imported = (DesignObject)getCorrespondingImportedObject(mySet.iterator(), obj);
		if(imported != null)
			return imported;
		// Last resort: a plain name match through the set's getByName. The caseSensitive flag
		// applies, and the result is null when no name matches.
		return (DesignObject)mySet.getByName(obj.getName(), caseSensitive);
	}
	/**
	 * Same ID and imported-source steps as the static variant, but it dereferences obj without a
	 * null check. With veryLongName set, the final lookup uses richer names than the short name.
	 * This is how addFK and addTypeElement match foreign keys and attributes.
	 */
	public DesignObject getCorrespondingObject(DesignObjectSet mySet, DesignObject obj, boolean veryLongName)
	{
		Iterator it = mySet.iterator();
		while ( it.hasNext() )
		{
			DesignObject currObj = (DesignObject)it.next();

			if ( currObj.getImportedId() != null && currObj.getImportedId().equals(obj.getObjectID())||
			obj.getImportedId() != null && obj.getImportedId().equals(currObj.getObjectID()))
			return currObj;

			if ( obj.getObjectID().equals(currObj.getObjectID()) ||
			currObj.getImportedId() != null && obj.getImportedId() != null && obj.getImportedId().equals(currObj.getImportedId()))
			return currObj;			
		}
		DesignObject imported = (DesignObject)getCorrespondingImportedObject(mySet.iterator(), obj);
		if(imported != null)
			return imported;
		// Index and FKIndexAssociation objects are looked up by getVeryLongName, and any other
		// type by getLongName. The short name is used only when veryLongName is false.
		if(veryLongName)
		{
			if(obj instanceof Index || obj instanceof FKIndexAssociation)
				return (DesignObject)mySet.getByVeryLongdName(obj.getVeryLongName());				
			return (DesignObject)mySet.getByLongName(obj.getLongName());
		}
			
		return (DesignObject)mySet.getByName(obj.getName(), caseSensitive);
	}
	/**
	 * List-based variant used for structured-type methods. It runs the same ID and imported-source
	 * tests, then scans the list by name under caseSensitive. A method whose name matches but that
	 * objectsMap already holds as a value is passed over, so methods sharing a name pair up in
	 * list order.
	 */
	private DesignObject getCorrespondingObject(List mySet, DesignObject obj)
	{
		Iterator it = mySet.iterator();
		while ( it.hasNext() )
		{
			DesignObject currObj = (DesignObject)it.next();

			if ( currObj.getImportedId() != null && currObj.getImportedId().equals(obj.getObjectID())||
			obj.getImportedId() != null && obj.getImportedId().equals(currObj.getObjectID()))
			return currObj;

			if ( obj.getObjectID().equals(currObj.getObjectID()) ||
			obj.getImportedId() != null && currObj.getImportedId() != null && obj.getImportedId().equals(currObj.getImportedId()))
			return currObj;			
		}
		
		DesignObject imported = (DesignObject)getCorrespondingImportedObject(mySet.iterator(), obj);
		if(imported != null)
			return imported;
		// This second pass over the list replaces the name lookup that design-object sets provide
		// with getByName.
		String obName = obj.getName();
		it = mySet.iterator();
		while ( it.hasNext() )
		{	
			DesignObject currObj = (DesignObject)it.next();
			boolean sameName = caseSensitive ? currObj.getName().equals(obName) : currObj.getName().equalsIgnoreCase(obName);
			if (sameName)
			{
				if(currObj instanceof Method)
				{
					if(!objectsMap.containsValue(currObj)) 
					return currObj;
					continue;//methods already matched are skipped
				}
				return currObj;
			}
		}
		return null;
	}
	
	/**
	 * Looks for the candidate that stands for the same external object as mobj and returns the
	 * first one found, or null. When mobj has a recorded source connection, candidates must come
	 * from the same database and have equal source name and schema. Otherwise mobj's own name and
	 * schema are compared with each candidate's recorded source name and schema. The caller
	 * supplies a fresh iterator, which this method consumes.
	 */
	private static  ModelObject getCorrespondingImportedObject(Iterator objects, ModelObject mobj) 
	{
		// The design that performs the isSameDB check. It starts as mobj's design and, while
		// swapTarget is false, is replaced by each candidate's design in the loop.
		RelationalDesign sysdes = mobj.getDesign().getRelationalDesign();
		// Branch for objects that record a non-empty source connection name. For example, EMP in
		// schema HR from connection C pairs with a candidate whose connection isSameDB judges
		// equal to C and whose source name and schema are EMP and HR.
		if (!"".equals(mobj.getSourceConnName())) {
			String connName = mobj.getSourceConnName();
			String objName = mobj.getSourceObjName();
			String schemaName = mobj.getSourceObjSchema();
				while (objects.hasNext()) {
					ModelObject table = (ModelObject) objects.next();
					if(!swapTarget)
					sysdes = table.getDesign().getRelationalDesign();
					if ("".equals(table.getSourceConnName()))
						continue;
					// Candidates from another database are skipped even when the object and schema
					// names are equal.
					if (!sysdes.isSameDB(connName, table.getSourceConnName()))
						continue;
					// Both the object name and the schema must match. Case matters only when
					// caseSensitive is set.
					if(caseSensitive)
					{
						if (objName.equals(table.getSourceObjName())
							&& schemaName.equals(table.getSourceObjSchema())) {
							return table;
						}						
					}
					else
					{
						if (objName.equalsIgnoreCase(table.getSourceObjName())
								&& schemaName.equalsIgnoreCase(table.getSourceObjSchema())) {
								return table;
							}
					}
				}
			} else {
			// Branch for objects that record no source connection name: mobj's current name is
			// compared with the name recorded on each candidate as its source.
			String objName = mobj.getName();
			String schemaName = "";
			// Only design objects carry a schema. An empty schema, whether absent or blank,
			// accepts a candidate of any schema. For example, a table named EMP with no schema
			// pairs with the first candidate whose source name is EMP.
			if (mobj instanceof DesignObject)
				schemaName = ((DesignObject) mobj).getSchema();
			while (objects.hasNext()) {
				ModelObject table = (ModelObject) objects.next();
				if(!swapTarget)
				sysdes = table.getDesign().getRelationalDesign();
				if(caseSensitive)
				{				
				if (objName.equals(table.getSourceObjName())
						&& ("".equals(schemaName) || schemaName
								.equals(table.getSourceObjSchema())))
					return table;
				}
				else
				{
					if (objName.equalsIgnoreCase(table.getSourceObjName())
							&& ("".equals(schemaName) ||schemaName.equalsIgnoreCase(
									table.getSourceObjSchema())))
						return table;					
				}
			}
		}
		return null;
	}
    /**
     * Column counterpart of the imported-object lookup, working on an array of contained objects.
     * It returns null straight away when mobj has no recorded source connection name, because it
     * has no name-only branch.
     */
    private static  ModelObject getCorrespondingImportedColumn(ContainedObject[] objects, ModelObject mobj) {
        if (!"".equals(mobj.getSourceConnName())) {
            String connName = mobj.getSourceConnName();
            String colName = mobj.getSourceObjName();
            // colName holds the column's source object name and objName its source schema. The
            // loop compares each candidate's source object name with colName and its source schema
            // with objName.
            String objName = mobj.getSourceObjSchema();
            RelationalDesign sysdesign = mobj.getDesign().getRelationalDesign();
            for(int i = 0; i< objects.length; i++)
            {
                ContainedObject dColumn = objects[i];
        		// As in getCorrespondingImportedObject, the design that performs the isSameDB
        		// check is the candidate's design unless swapTarget is set.
        		if(!swapTarget)
        			sysdesign = dColumn.getDesign().getRelationalDesign();
                		if ("".equals(dColumn.getSourceConnName()))
                    continue;
                if (!sysdesign.isSameDB(connName, dColumn.getSourceConnName()))
                    continue;
                if(caseSensitive)
                {
                    if (colName.equals(dColumn.getSourceObjName())
                        && objName.equals(dColumn.getSourceObjSchema())) {
                    	return dColumn;
                    }
                }
                else
                {
                    if (colName.equalsIgnoreCase(dColumn.getSourceObjName())
                            && objName.equalsIgnoreCase(dColumn.getSourceObjSchema())) {
                        	return dColumn;
                        }                	
                }
            }
        } 
        return null;
    }
	/**
	 * Adds a view pair under the view folders, following the same pattern as addTable but with no
	 * subfolders. The match comes from the target design's view set through the static
	 * getCorrespondingObject.
	 */
	private void addTableView(TableView sourceTableView, ModelIdObjectSelection parentRightSelection, ModelIdObjectSelection parentLeftSelection)
	{
		TableView targetTableView = (TableView)getCorrespondingObject(targetdes.getTableViewSet(), sourceTableView);
		TableViewProxy sourceProxy = (TableViewProxy)getSourceStorageDesign().getTableViewProxySet().getProxy(sourceTableView.getObjectID());
		TableViewProxy targetProxy = null;
		if(targetTableView != null)
			targetProxy = (TableViewProxy)getTargetStorageDesign().getTableViewProxySet().getProxy(targetTableView.getObjectID());
		// A filtered-out view still records its match, so addDeletedTableViews will not list the
		// target view for dropping.
		if(useGenerateInDDL && !isGenerateInDDL(sourceProxy, targetProxy))
		{
			if(sourceTableView != null && targetTableView != null)
				objectsMap.put(sourceTableView.getObjectID(), targetTableView);
			return;
		}		
		// Views use plain CompareObjectSelection nodes, and only the view itself is compared.
		CompareObjectSelection sourceTableSelection = new CompareObjectSelection(sourceTableView);
		CompareObjectSelection targetTableSelection = null;
		
		if(targetTableView != null)
		{
			targetTableSelection = new CompareObjectSelection(targetTableView);
			TableViewComparator tableViewComparator = new TableViewComparator(sourceTableView, targetTableView, sourceProxy, targetProxy);
			sourceTableSelection.setPropertiesComparator(tableViewComparator);
			targetTableSelection.setPropertiesComparator(tableViewComparator);
			comparatorsMap.put(tableViewComparator.getID(), tableViewComparator);
			// A matched view starts selected only when its comparator reports a difference.
			sourceTableSelection.setSelected(tableViewComparator.isModified());
			objectsMap.put(sourceTableView.getObjectID(), targetTableView);
		}
		else
		{
			// An unmatched view starts selected, so it is included by default.
			sourceTableSelection.setSelected(true);
			targetTableSelection = new CompareObjectSelection(NEW_VIEW);
			TableViewComparator tableViewComparator = new TableViewComparator(sourceTableView, targetTableView, sourceProxy, null);
			sourceTableSelection.setPropertiesComparator(tableViewComparator);
			targetTableSelection.setPropertiesComparator(tableViewComparator);
			targetTableSelection.setElementDescriptor(TableView.class);
			comparatorsMap.put(tableViewComparator.getID(), tableViewComparator);
			objectsMap.put(sourceTableView.getObjectID(), null);
			sourceTableSelection.setStatus(STATE_NEW);
			targetTableSelection.setStatus(STATE_NEW);
			newMappings.add(sourceTableSelection);
		}
		
		targetTableSelection.setCorrespondentNode(sourceTableSelection);
		sourceTableSelection.setCorrespondentNode(targetTableSelection);
		parentRightSelection.addChild(sourceTableSelection);
		parentLeftSelection.addChild(targetTableSelection);
	}
	/**
	 * Adds one foreign-key pair. The target FK is found by very long name. The pair counts as
	 * matched only when the target FK's getRemoteTable() holds a key corresponding to the source
	 * FK's key object; otherwise the FK is shown as new.
	 */
	private void addFK(FKIndexAssociation sourceFK, CompareObjectSelection parentRightSelection, CompareObjectSelection parentLeftSelection)
	{
		// The veryLongName variant is used because the plain name is not the final test for FKs:
		// an FKIndexAssociation is looked up by getVeryLongName.
		FKIndexAssociation targetFK = (FKIndexAssociation)getCorrespondingObject(targetdes.getFKIndexAssociationSet(), sourceFK, true);
		// When the storage design holds no separate object for the FK, the FK itself stands in as
		// its proxy. That gives isGenerateInDDL something to ask for isMarkedGenerate.
		ModelIDObject sourceProxy = ((StorageDesign)getSourceStorageDesign()).getStorageObject(sourceFK.getObjectID());
		if(sourceProxy == null) sourceProxy = sourceFK;
		ModelIDObject targetProxy = null;
		if(targetFK != null)
			targetProxy= ((StorageDesign)getTargetStorageDesign()).getStorageObject(targetFK.getObjectID());
		if(targetProxy == null) targetProxy = targetFK;
		if(useGenerateInDDL && !isGenerateInDDL(sourceProxy, targetProxy))
		{
			if(sourceFK != null && targetFK != null)
				objectsMap.put(sourceFK.getObjectID(), targetFK);
			return;
		}		
		CompareObjectSelection sourceRelationSelection = new CompareObjectSelection(sourceFK);
		// The display name joins the FK name with the container table and the remote table. For
		// example: "FK_1 (ORDERS : CUSTOMERS )".
		sourceRelationSelection.setName(sourceFK.getName() + " (" + sourceFK.getContainerWithKeyObject().getName() + " : " + sourceFK.getRemoteTable().getName() + " )");
		// The FK starts selected. The matched path below resets this from the comparator.
		sourceRelationSelection.setSelected(true);
		CompareObjectSelection targetRelationSelection = null;
		
		if(targetFK != null)
		{
			targetRelationSelection = new CompareObjectSelection(targetFK);
			// The key is looked up among the keys of targetFK.getRemoteTable(), matching
			// sourceFK.getKeyObject() by ID, imported data or name.
			Table targetLocalTable = (Table)targetFK.getRemoteTable();
			if(targetLocalTable != null)
			{
				KeyObject targetlKO = (KeyObject)getCorrespondingObject(targetLocalTable.getKeySet(), sourceFK.getKeyObject());
				// A target FK exists but its key has no counterpart on that table, so the FK is
				// treated exactly like an unmatched one: a NEW_RELATION placeholder and a null
				// mapping.
				if(targetlKO == null)
				{
					sourceRelationSelection.setSelected(true);
					targetRelationSelection = new CompareObjectSelection(NEW_RELATION);
					sourceRelationSelection.setStatus(STATE_NEW);
					targetRelationSelection.setStatus(STATE_NEW);
					newMappings.add(sourceRelationSelection);
					targetRelationSelection.setElementDescriptor(FKIndexAssociation.class);
					FKComparator fkComparator = new FKComparator(sourceFK, null);
					sourceRelationSelection.setPropertiesComparator(fkComparator);
					targetRelationSelection.setPropertiesComparator(fkComparator);
					comparatorsMap.put(fkComparator.getID(), fkComparator);
					objectsMap.put(sourceFK.getObjectID(), null); 
				}
				else				
				{
					FKComparator fkComparator = new FKComparator(sourceFK, targetFK);	
					sourceRelationSelection.setPropertiesComparator(fkComparator);
					targetRelationSelection.setPropertiesComparator(fkComparator);
					// Both sides reflect the comparator's result, so an unchanged FK starts
					// deselected.
					targetRelationSelection.setSelected(fkComparator.isModified());
					sourceRelationSelection.setSelected(fkComparator.isModified());
					Table localTable = (Table)targetFK.getContainerWithKeyObject();
					Table remoteTable = (Table)targetFK.getRemoteTable();
					// The target node gets the same "name (local : remote)" format as the source
					// node, but only when both tables are known.
					if(localTable != null && remoteTable != null)
						targetRelationSelection.setName(targetFK.getName() + " (" + localTable.getName() + " : "  + remoteTable.getName() + ")");
					comparatorsMap.put(fkComparator.getID(), fkComparator);
					objectsMap.put(sourceFK.getObjectID(), targetFK);
					// The FK's local index is mapped too. objectsMap is handed to IndexComparator,
					// so index comparisons can resolve this pair.
					objectsMap.put(sourceFK.getLocalFKIndex().getObjectID(), targetFK.getLocalFKIndex());
				}
			}			
		}
		else
		{
			// No target FK was found at all: the FK is shown as new.
			sourceRelationSelection.setSelected(true);
			targetRelationSelection = new CompareObjectSelection(NEW_RELATION);
			sourceRelationSelection.setStatus(STATE_NEW);
			targetRelationSelection.setStatus(STATE_NEW);
			newMappings.add(sourceRelationSelection);
			targetRelationSelection.setElementDescriptor(FKIndexAssociation.class);
			FKComparator fkComparator = new FKComparator(sourceFK, null);
			sourceRelationSelection.setPropertiesComparator(fkComparator);
			targetRelationSelection.setPropertiesComparator(fkComparator);
			comparatorsMap.put(fkComparator.getID(), fkComparator);
			objectsMap.put(sourceFK.getObjectID(), null);
		}
		// Both branches, and the case of a null remote table, end with a linked pair attached
		// under the FK folders.
		targetRelationSelection.setCorrespondentNode(sourceRelationSelection);
		sourceRelationSelection.setCorrespondentNode(targetRelationSelection);
		parentRightSelection.addChild(sourceRelationSelection);
		parentLeftSelection.addChild(targetRelationSelection);
	}
	/**
	 * Fills both trees. It creates the table, view, snapshot and sequence folder pairs, adds data
	 * types first when buildDataTypes is set, then adds source tables and views sorted by name.
	 * Snapshots and sequences follow only for a selected database with StorageDesignOracle
	 * storage. The matching deleted-object passes come next, and the folders are attached to the
	 * roots last.
	 */
	private void addFromSourceModel()
	{
		boolean oracleDB = false;
		// Each folder is created twice, once per tree, with the same localized label, so the two
		// trees line up row by row.
		FilteredSelection sourceTableFilteredSelection   = new FilteredSelection(Messages.getString("CompareModelToModel.Tables"));
		FilteredSelection correspondentTableFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.Tables"));
		sourceTableFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
		correspondentTableFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
		FilteredSelection sourceViewsFilteredSelection   = new FilteredSelection(Messages.getString("CompareModelToModel.Views"));
		FilteredSelection correspondentViewsFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.Views"));
		sourceViewsFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));
		correspondentViewsFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));
		FilteredSelection sourceSnapshotsFilteredSelection   = new FilteredSelection(Messages.getString("CompareModelToModel.Snapshots"));
		FilteredSelection correspondentSnapshotsFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.Snapshots"));
		sourceSnapshotsFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("MATERIALIZED_VIEW_FOLDER_ICON"));
		correspondentSnapshotsFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("MATERIALIZED_VIEW_FOLDER_ICON"));		
		FilteredSelection sourceSequencesFilteredSelection   = new FilteredSelection(Messages.getString("CompareModelToModel.Sequences"));
		FilteredSelection correspondentSequencesFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.Sequences"));
		sourceSequencesFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("SEQUENCE_FOLDER_ICON"));
		correspondentSequencesFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("SEQUENCE_FOLDER_ICON"));
		// Only the table and view folders are linked and given comparators here. The snapshot and
		// sequence folders are set up only in the oracleDB branch, because otherwise they are
		// never attached.
		sourceTableFilteredSelection.setCorrespondentNode(correspondentTableFilteredSelection);
		correspondentTableFilteredSelection.setCorrespondentNode(sourceTableFilteredSelection);
		sourceViewsFilteredSelection.setCorrespondentNode(correspondentViewsFilteredSelection);
		correspondentViewsFilteredSelection.setCorrespondentNode(sourceViewsFilteredSelection);
		setEmptyComparator(correspondentTableFilteredSelection);
		setEmptyComparator(correspondentViewsFilteredSelection);
		// Target-side folders start deselected. The source side is what drives selection.
		correspondentTableFilteredSelection.setSelected(false);
		correspondentViewsFilteredSelection.setSelected(false);
		setEmptyComparator(sourceTableFilteredSelection);
		setEmptyComparator(sourceViewsFilteredSelection);
		// addDataTypes attaches its folder to the roots directly, so calling it first places the
		// data-types folder ahead of the Tables folder.
		if(buildDataTypes)
		{
			addDataTypes();
		}		
		Iterator it;
        boolean swapsyncMode = syncMode;
		// With StorageDesignOracle storage, source tables are taken from the table proxies rather
		// than the design's table set.
		if(getSourceStorageDesign() instanceof StorageDesignOracle)
		{
			List tables = getTables((StorageDesignOracle)getSourceStorageDesign());
	        // Sorting by name gives both trees a stable alphabetical order, whatever order the
	        // underlying set iterates in.
	        Collections.sort(tables, ModelObjectSet.NAME_COMPARATOR);

	        for(Iterator iterator = tables.iterator(); iterator.hasNext(); ) {
	            Table t = (Table) iterator.next();
	            ModelIDObject mobj = t;
	            // A table is skipped only when sync mode is on, a selection exists and the table's
	            // ID is not a key in it. In all other cases the table is added.
	            if (swapsyncMode && selectedIDs != null) {
	                if (selectedIDs.containsKey(mobj.getObjectID())) {
						addTable(t, sourceTableFilteredSelection, correspondentTableFilteredSelection);
	                }
	            } else
					addTable(t, sourceTableFilteredSelection, correspondentTableFilteredSelection);
	        }
		}
		else
		{
			// Any other storage design: tables come straight from the relational design's table
			// set, with the same sort and filter.
			List tables = new ArrayList();
			sourcedes.getTableSet().addAllElementsTo(tables);
	        Collections.sort(tables, ModelObjectSet.NAME_COMPARATOR);
			for ( it = tables.iterator(); it.hasNext(); )
			{
				Table t = (Table) it.next();
		        ModelIDObject mobj = t;
		        if (swapsyncMode && selectedIDs != null) {
		            if (selectedIDs.containsKey(mobj.getObjectID())) {
						addTable(t, sourceTableFilteredSelection, correspondentTableFilteredSelection);
		            }
		        } else
					addTable(t, sourceTableFilteredSelection, correspondentTableFilteredSelection);
			}
		}
        // The list is reused below for snapshots and sequences, and is cleared before each reuse.
        List s2 = new ArrayList();
        sourcedes.getTableViewSet().addAllElementsTo(s2);
        Collections.sort(s2, ModelObjectSet.NAME_COMPARATOR);
		for ( it = s2.iterator(); it.hasNext(); )
		{
			TableView v = (TableView) it.next();
	        ModelIDObject mobj = (ModelIDObject) v;
	        if (swapsyncMode && selectedIDs != null) {
	            if (selectedIDs.containsKey(mobj.getObjectID())) {
					addTableView(v, sourceViewsFilteredSelection, correspondentViewsFilteredSelection);
	            }
	        } else
				addTableView(v, sourceViewsFilteredSelection, correspondentViewsFilteredSelection);
		}
		
		// Reads a static flag from ModelChooserDialog. Snapshot and sequence handling happens only
		// when it is set and the source storage is StorageDesignOracle.
		oracleDB = ModelChooserDialog.isSelectedDatabase && sourcedes.getStorageDesign() instanceof StorageDesignOracle;
		if(oracleDB)
		{
	        sourceSnapshotsFilteredSelection.setCorrespondentNode(correspondentSnapshotsFilteredSelection);
	        correspondentSnapshotsFilteredSelection.setCorrespondentNode(sourceSnapshotsFilteredSelection);
	        sourceSequencesFilteredSelection.setCorrespondentNode(correspondentSequencesFilteredSelection);
	        correspondentSequencesFilteredSelection.setCorrespondentNode(sourceSequencesFilteredSelection);
	        setEmptyComparator(correspondentSnapshotsFilteredSelection);
	        setEmptyComparator(correspondentSequencesFilteredSelection);
	        correspondentSnapshotsFilteredSelection.setSelected(false);
	        correspondentSequencesFilteredSelection.setSelected(false);
	        setEmptyComparator(sourceSnapshotsFilteredSelection);
	        setEmptyComparator(sourceSequencesFilteredSelection);
			// The cast holds because oracleDB already required the source storage design to be a
			// StorageDesignOracle.
			StorageDesignOracle sdo = (StorageDesignOracle)getSourceStorageDesign();
			s2.clear();
			sdo.getSnapshotSet().addAllElementsTo(s2);
	        Collections.sort(s2, ModelObjectSet.NAME_COMPARATOR);
			for ( it = s2.iterator(); it.hasNext(); ) {
				SnapshotOracle s = (SnapshotOracle) it.next();
	        
		        // Snapshots are filtered by the ID of the table they implement, not by their own
		        // ID, so selecting a table also brings in its snapshot.
		        ModelIDObject mobj = (ModelIDObject) s.getImplementedTable();
		        if (swapsyncMode && selectedIDs != null) {
		            if (selectedIDs.containsKey(mobj.getObjectID())) {
						addSnapshot(s, sourceSnapshotsFilteredSelection,
								correspondentSnapshotsFilteredSelection);
		            }
		        } else
					addSnapshot(s, sourceSnapshotsFilteredSelection,
	    				correspondentSnapshotsFilteredSelection);
			}
	
			// Sequences are not tied to tables, so they are compared only in an unrestricted
			// compare, when selectedIDs is null.
			if (selectedIDs == null) {
				s2.clear();
				sdo.getSequenceSet().addAllElementsTo(s2);
		        Collections.sort(s2, ModelObjectSet.NAME_COMPARATOR);
		        for ( it = s2.iterator(); it.hasNext(); ) {
					SequenceOracle seq = (SequenceOracle) it.next();
					addSequence(seq, sourceSequencesFilteredSelection,
	    				correspondentSequencesFilteredSelection);
				}
			}
		}

		// The deletion passes come after all additions, so every matched target object is already
		// a value in objectsMap. Run earlier, they would list matched objects for dropping.
		addDeletedTables(sourceTableFilteredSelection, correspondentTableFilteredSelection);
		addDeletedTableViews(sourceViewsFilteredSelection, correspondentViewsFilteredSelection);
				
		if(oracleDB)
		{
			addDeletedSnapshots(sourceSnapshotsFilteredSelection, correspondentSnapshotsFilteredSelection);
			if (selectedIDs == null)
				addDeletedSequences(sourceSequencesFilteredSelection, correspondentSequencesFilteredSelection);
		}

		// Folders are attached only now, after they were filled. Each source folder goes under
		// this root and its partner under rightRelationalRoot.
		addChild(sourceTableFilteredSelection);
		this.rightRelationalRoot.addChild(correspondentTableFilteredSelection);

		addChild(sourceViewsFilteredSelection);
		this.rightRelationalRoot.addChild(correspondentViewsFilteredSelection);
		
		if(oracleDB)
		{
			addChild(sourceSnapshotsFilteredSelection);
			this.rightRelationalRoot.addChild(correspondentSnapshotsFilteredSelection);
			
			addChild(sourceSequencesFilteredSelection);
			this.rightRelationalRoot.addChild(correspondentSequencesFilteredSelection);
		}		
	}
	/**
	 * Collects the object behind each table proxy, in the proxy set's iteration order. Callers
	 * sort or filter the result as needed.
	 */
	private List getTables(StorageDesignOracle sor) {
		List tables = new ArrayList();
		Iterator it = sor.getTableProxySet().iterator();
		while (it.hasNext()) {
			TableProxyOracle prox = (TableProxyOracle)it.next();
			tables.add(prox.getObject());
		}
		return tables;
	}

	/**
	 * Adds a sequence pair. It tries the imported-source match first, then the target sequence
	 * set's getByName on the sequence name, which ignores the caseSensitive setting.
	 */
	private void addSequence(SequenceOracle s, ModelIdObjectSelection sourceFilteredSelection, ModelIdObjectSelection correspondentFilteredSelection) {
        CompareObjectSelection sourceSequenceFilteredSelection   = new CompareObjectSelection(s);
        StorageDesignOracle targetStorage = (StorageDesignOracle)getTargetStorageDesign();
        SequenceOracle targetSequence = (SequenceOracle)getCorrespondingImportedObject(targetStorage.getSequenceSet().iterator(), (ModelObject)s);
        // The name lookup runs only when the imported-source comparison found nothing.
        if(targetSequence == null)
	        targetSequence = (SequenceOracle)targetStorage.getSequenceSet().getByName(s.getName());
		CompareObjectSelection correspondentSnapshotFilteredSelection = null;

		if(targetSequence != null)
		{
			correspondentSnapshotFilteredSelection = new CompareObjectSelection(targetSequence);
			SequenceComparator sequenceComparator = new SequenceComparator(s, targetSequence);
			sourceSequenceFilteredSelection.setPropertiesComparator(sequenceComparator);
			correspondentSnapshotFilteredSelection.setPropertiesComparator(sequenceComparator);
			comparatorsMap.put(sequenceComparator.getID(), sequenceComparator);
			sourceSequenceFilteredSelection.setSelected(sequenceComparator.isModified());
			objectsMap.put(s.getObjectID(), targetSequence);
		}
		else
		{
			// An unmatched sequence starts selected and shows NEW_SEQUENCE on the target side. Its
			// comparator still receives a null target.
			sourceSequenceFilteredSelection.setSelected(true);
			correspondentSnapshotFilteredSelection = new CompareObjectSelection(NEW_SEQUENCE);
			SequenceComparator sequenceComparator = new SequenceComparator(s, targetSequence);
			sourceSequenceFilteredSelection.setPropertiesComparator(sequenceComparator);
			correspondentSnapshotFilteredSelection.setPropertiesComparator(sequenceComparator);
			correspondentSnapshotFilteredSelection.setElementDescriptor(SequenceOracle.class);
			comparatorsMap.put(sequenceComparator.getID(), sequenceComparator);
			objectsMap.put(s.getObjectID(), null);
			sourceSequenceFilteredSelection.setStatus(STATE_NEW);
			correspondentSnapshotFilteredSelection.setStatus(STATE_NEW);
			newMappings.add(sourceSequenceFilteredSelection);
		}
		
		correspondentSnapshotFilteredSelection.setCorrespondentNode(sourceSequenceFilteredSelection);
		sourceSequenceFilteredSelection.setCorrespondentNode(correspondentSnapshotFilteredSelection);
		sourceFilteredSelection.addChild(sourceSequenceFilteredSelection);
		correspondentFilteredSelection.addChild(correspondentSnapshotFilteredSelection);
	}
	/**
	 * Lists target snapshots that no source snapshot claimed. It only does anything when the
	 * target storage design is a StorageDesignOracle.
	 */
	private void addDeletedSnapshots(ModelIdObjectSelection sourceFilteredSelection, ModelIdObjectSelection correspondentFilteredSelection)
	{
		StorageDesign curSD = targetdes.getStorageDesign();
		if(curSD instanceof StorageDesignOracle)
		{
			for ( Iterator it = ((StorageDesignOracle)curSD).getSnapshotSet().iterator(); it.hasNext(); )
			{
				SnapshotOracle st = (SnapshotOracle) it.next();
				// With a selection active, a target snapshot is considered only when the table it
				// implements was selected. The same rule applies when the snapshots are added.
				if(selectedIDs != null && !selectedIDs.containsKey(st.getImplementedTable().getObjectID())) continue;
				if(!objectsMap.containsValue(st))
				{	
					// The TO_DROP placeholder sits on the source side and starts deselected, so
					// dropping is opt-in.
					CompareObjectSelection addedTableSnapshotFilteredSelection = new CompareObjectSelection(TO_DROP);
					deletedMappings.add(addedTableSnapshotFilteredSelection);
					addedTableSnapshotFilteredSelection.setSelected(false);
					
					CompareObjectSelection deletedTableSnapshotFilteredSelection = new CompareObjectSelection(st);
					addedTableSnapshotFilteredSelection.setElementDescriptor(SnapshotOracle.class);					
					SnapshotComparator sc = new SnapshotComparator(null, st);
					comparatorsMap.put(sc.getID(), sc);
					addedTableSnapshotFilteredSelection.setPropertiesComparator(sc);
	                deletedTableSnapshotFilteredSelection.setPropertiesComparator(sc);	
					addedTableSnapshotFilteredSelection.setStatus(STATE_DELETED);
					deletedTableSnapshotFilteredSelection.setStatus(STATE_DELETED);
					deletedTableSnapshotFilteredSelection.setCorrespondentNode(addedTableSnapshotFilteredSelection);
					addedTableSnapshotFilteredSelection.setCorrespondentNode(deletedTableSnapshotFilteredSelection);
					sourceFilteredSelection.addChild(addedTableSnapshotFilteredSelection);
					correspondentFilteredSelection.addChild(deletedTableSnapshotFilteredSelection);
				}
			}
		}		
	}

	/**
	 * Same pattern as addDeletedSnapshots, with no selectedIDs filter. The only call comes when
	 * selectedIDs is null.
	 */
	private void addDeletedSequences(ModelIdObjectSelection sourceFilteredSelection, ModelIdObjectSelection correspondentFilteredSelection)
	{
		StorageDesign curSD = targetdes.getStorageDesign();
		if(curSD instanceof StorageDesignOracle)
		{
			for ( Iterator it = ((StorageDesignOracle)curSD).getSequenceSet().iterator(); it.hasNext(); )
			{
				SequenceOracle st = (SequenceOracle) it.next();
				if(!objectsMap.containsValue(st))
				{	
					CompareObjectSelection addedTableSequenceFilteredSelection = new CompareObjectSelection(TO_DROP);
					deletedMappings.add(addedTableSequenceFilteredSelection);
					addedTableSequenceFilteredSelection.setSelected(false);
					
					CompareObjectSelection deletedTableSequenceFilteredSelection = new CompareObjectSelection(st);
					addedTableSequenceFilteredSelection.setElementDescriptor(SequenceOracle.class);					
					SequenceComparator sc = new SequenceComparator(null, st);
					comparatorsMap.put(sc.getID(), sc);
					addedTableSequenceFilteredSelection.setPropertiesComparator(sc);
	                deletedTableSequenceFilteredSelection.setPropertiesComparator(sc);	
					addedTableSequenceFilteredSelection.setStatus(STATE_DELETED);
					deletedTableSequenceFilteredSelection.setStatus(STATE_DELETED);
					deletedTableSequenceFilteredSelection.setCorrespondentNode(addedTableSequenceFilteredSelection);
					addedTableSequenceFilteredSelection.setCorrespondentNode(deletedTableSequenceFilteredSelection);
					sourceFilteredSelection.addChild(addedTableSequenceFilteredSelection);
					correspondentFilteredSelection.addChild(deletedTableSequenceFilteredSelection);
				}
			}
		}		
	}
	
	/**
	 * Adds a snapshot pair by imported-source match, falling back to the target snapshot set's
	 * getByName. It mirrors addSequence.
	 */
	private void addSnapshot(SnapshotOracle s, ModelIdObjectSelection sourceFilteredSelection, ModelIdObjectSelection correspondentFilteredSelection) {
		CompareObjectSelection sourceSnapshotFilteredSelection   = new CompareObjectSelection(s);
        StorageDesignOracle targetStorage = (StorageDesignOracle)getTargetStorageDesign();
        SnapshotOracle targetSnapshot = (SnapshotOracle)getCorrespondingImportedObject(targetStorage.getSnapshotSet().iterator(), (ModelObject)s);
        if(targetSnapshot == null)
	        targetSnapshot = (SnapshotOracle)targetStorage.getSnapshotSet().getByName(s.getName());
		CompareObjectSelection correspondentSnapshotFilteredSelection = null;
		if(targetSnapshot != null)
		{
			correspondentSnapshotFilteredSelection = new CompareObjectSelection(targetSnapshot);
			SnapshotComparator snapshotComparator = new SnapshotComparator(s, targetSnapshot);
			sourceSnapshotFilteredSelection.setPropertiesComparator(snapshotComparator);
			correspondentSnapshotFilteredSelection.setPropertiesComparator(snapshotComparator);
			comparatorsMap.put(snapshotComparator.getID(), snapshotComparator);
			sourceSnapshotFilteredSelection.setSelected(snapshotComparator.isModified());
			objectsMap.put(s.getObjectID(), targetSnapshot);
		}
		else
		{
			// An unmatched snapshot is selected by default and gets a NEW_SNAPSHOT placeholder.
			sourceSnapshotFilteredSelection.setSelected(true);
			correspondentSnapshotFilteredSelection = new CompareObjectSelection(NEW_SNAPSHOT);
			SnapshotComparator snapshotComparator = new SnapshotComparator(s, targetSnapshot);
			sourceSnapshotFilteredSelection.setPropertiesComparator(snapshotComparator);
			correspondentSnapshotFilteredSelection.setPropertiesComparator(snapshotComparator);
			correspondentSnapshotFilteredSelection.setElementDescriptor(TableView.class);
			comparatorsMap.put(snapshotComparator.getID(), snapshotComparator);
			objectsMap.put(s.getObjectID(), null);
			sourceSnapshotFilteredSelection.setStatus(STATE_NEW);
			correspondentSnapshotFilteredSelection.setStatus(STATE_NEW);
			newMappings.add(sourceSnapshotFilteredSelection);
		}
		
		correspondentSnapshotFilteredSelection.setCorrespondentNode(sourceSnapshotFilteredSelection);
		sourceSnapshotFilteredSelection.setCorrespondentNode(correspondentSnapshotFilteredSelection);
		sourceFilteredSelection.addChild(sourceSnapshotFilteredSelection);
		correspondentFilteredSelection.addChild(correspondentSnapshotFilteredSelection);
	}
	/**
	 * Adds one column pair under the columns folders. The target is resolved by
	 * getCorrespondingColumn, whose fallbacks include the column's position. index is the column's
	 * position in the source table's element collection.
	 */
	private void addColumn(Column sourceColumn, Table targetTable, FilteredSelection parentSourceSelection, FilteredSelection parentTargetSelection, int index)
	{
		CompareObjectSelection sourceColumnSelection = new ColumnSelection(sourceColumn);
		FilteredSelection targetColumnSelection = null;
		// Looked up before matching because the new-column branch also passes this proxy to its
		// comparator.
		ColumnProxy sourceProxy = (ColumnProxy)getSourceStorageDesign().getColumnProxySet().getProxy(sourceColumn.getObjectID());
		Column targetColumn = null;
		if(targetTable != null)
		{
			// With no target table every column is new, and no lookup is attempted.
			targetColumn = (Column)getCorrespondingColumn(targetTable.getElements(), sourceColumn, index);
			if(targetColumn != null)
			{
				targetColumnSelection = new FilteredSelection(targetColumn);
				ColumnProxy targetProxy = (ColumnProxy)getTargetStorageDesign().getColumnProxySet().getProxy(targetColumn.getObjectID());
				ColumnComparator columnComparator = new ColumnComparator(sourceColumn, targetColumn, sourceProxy, targetProxy);
				sourceColumnSelection.setPropertiesComparator(columnComparator);
				targetColumnSelection.setPropertiesComparator(columnComparator);
				comparatorsMap.put(columnComparator.getID(), columnComparator);
				sourceColumnSelection.setSelected(columnComparator.isModified());
				// Only changed columns are editable, and they start selected. Unchanged ones stay
				// read-only and deselected.
				sourceColumnSelection.setEditable(columnComparator.isModified());
				objectsMap.put(sourceColumn.getObjectID(), targetColumn);
			}
		}
		// Reached both when the table has no counterpart and when no column in it matched.
		if(targetColumn == null)
		{
			sourceColumnSelection.setSelected(true);
			targetColumnSelection = new FilteredSelection(NEW_COLUMN);
			targetColumnSelection.setStatus(STATE_NEW);
			sourceColumnSelection.setStatus(STATE_NEW);
			newMappings.add(sourceColumnSelection);
			ColumnComparator columnComparator = new ColumnComparator(sourceColumn, targetColumn, sourceProxy, null);
			sourceColumnSelection.setPropertiesComparator(columnComparator);
			targetColumnSelection.setPropertiesComparator(columnComparator);
			comparatorsMap.put(columnComparator.getID(), columnComparator);
			objectsMap.put(sourceColumn.getObjectID(), null);
		}
		// The descriptor is set on the target node in both branches, whether it shows the column
		// or the NEW_COLUMN label.
		targetColumnSelection.setElementDescriptor(Column.class);
		sourceColumnSelection.setCorrespondentNode(targetColumnSelection);
		targetColumnSelection.setCorrespondentNode(sourceColumnSelection);
		parentSourceSelection.addChild(sourceColumnSelection);
		parentTargetSelection.addChild(targetColumnSelection);
		// Reads the comparator back from the target node. Both branches set a ColumnComparator
		// there, so the cast holds.
		if(((ColumnComparator)targetColumnSelection.getPropertiesComparator()).isDataTypeChanged())
			columnsWithChangedDataType.add(targetColumnSelection);
	}
	/**
	 * Finds the target column for swaper among set. The order is: the two ID tests, the
	 * imported-column test, a name match, a selected CompareMapping entry, then a positional
	 * match. A mapping entry that names a missing target column returns null without trying the
	 * positional match.
	 */
	private DesignObject getCorrespondingColumn(ContainedObject[] set, Column swaper, int index) 
	{
		// The mapping comes from the source design's DL settings and is keyed by source column
		// name.
		CompareMapping compareMapping = sourcedes.getDesign().getDLSettings().getCompareMapping();
		
		for ( int i = 0; i < set.length; i ++ )
		{
			DesignObject currObj = (DesignObject) set[i];

			if ( currObj.getImportedId() != null && currObj.getImportedId().equals(swaper.getObjectID())||
			swaper.getImportedId() != null && swaper.getImportedId().equals(currObj.getObjectID()))
			return currObj;

			if ( swaper.getObjectID().equals(currObj.getObjectID()) ||
					currObj.getImportedId() != null && swaper.getImportedId() != null && swaper.getImportedId().equals(currObj.getImportedId()))
				return currObj;
		}		
		
		// Only columns that carry a recorded source connection can match here; see
		// getCorrespondingImportedColumn.
		DesignObject imported = (DesignObject)getCorrespondingImportedColumn(set, (ModelObject)swaper);
		if(imported != null)
			return imported;
		
	// Plain name match, honouring caseSensitive, tried before any mapping or position.
	for ( int i = 0; i < set.length; i ++ )
		{
			DesignObject currObj = (DesignObject) set[i];
			if(caseSensitive)
			{
				if (currObj.getName().equals(swaper.getName()))
				{					
					return currObj;
				}
			} else if (currObj.getName().equalsIgnoreCase(swaper.getName())) {
				
				return currObj;
			}
		}
		
		// Example: a mapping keyed "CUST" with source parent ORDERS and target parent ORDERS2
		// applies only to a column CUST whose own table is ORDERS. It then returns ORDERS2's
		// element of the mapping's target object name.
		if (compareMapping.getCompareMap().containsKey(swaper.getName())) {
			Table table = (Table)swaper.getContainer();
			CompareMappingObject cmp = (CompareMappingObject) compareMapping
					.getCompareMap().get(swaper.getName());
			if(cmp != null && cmp.isSelected() && table.getName().equals(cmp.getSourceParentName()))
			{
				// The target table is found by exact name in the target design. If it is missing,
				// the code falls through to the positional test.
				Table correspondentTable = (Table)targetdes.getTableSet().getByName(cmp.getTargetParentName());
				if(correspondentTable != null)
				return (Column)correspondentTable.getElementByName(cmp.getTargetObjectName());
			}
		}
		
		// fall back to the column at the same position with the same data type
		if(index < set.length)
		{
			ContainedObject o = set[index];
			if(o instanceof Column)
			{
				Column c = (Column)o;
				Column sc = swaper;
				// Example: source columns [ID, NAME] and target columns [ID, FULL_NAME]. NAME at
				// index 1 pairs with FULL_NAME when both report the same getIndex(), their data
				// types print identically, and the source table has no column named FULL_NAME.
				if(c.getIndex() == swaper.getIndex() && c.getDataType().toString().equals(sc.getDataType().toString()))
					if(sc.getContainer().getElementByName(c.getName()) == null)
						return c;
			}
		}
			
		return null;
	}

	/**
	 * Builds the five detail folder pairs of one table, in order: columns, indexes, primary and
	 * unique keys, foreign keys, check constraints. Each folder is filled with the source items
	 * first and then the unclaimed target items. Columns must come first, because checkIndexes
	 * looks up column pairs in objectsMap.
	 */
	private void addTableDetails(Table sourceTable, CompareObjectSelection sourceParentTableSelection, Table targetTable, CompareObjectSelection targetParentTableSelection)
	{
		// Position of each source column, passed to addColumn for its positional fallback.
		int index = 0;
		FilteredSelection sourceColumnsFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.Columns"));
		FilteredSelection correspondentColumnsFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.Columns"));
		sourceColumnsFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON"));
		correspondentColumnsFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON"));
		sourceColumnsFilteredSelection.setCorrespondentNode(correspondentColumnsFilteredSelection);
		correspondentColumnsFilteredSelection.setCorrespondentNode(sourceColumnsFilteredSelection);
		setEmptyComparator(sourceColumnsFilteredSelection);
		setEmptyComparator(correspondentColumnsFilteredSelection);
		correspondentColumnsFilteredSelection.setSelected(false);
		Iterator it;
		for ( it = sourceTable.getElementsCollection().iterator(); it.hasNext(); )
		{
			Column column = (Column)it.next();
			addColumn(column, targetTable, sourceColumnsFilteredSelection, correspondentColumnsFilteredSelection, index);
			index ++;
		}
		
		// Deleted columns can only be found once every source column has had its chance to claim a
		// target column.
		if(targetTable != null)
			addDeletedColumns(sourceTable, sourceColumnsFilteredSelection, targetTable, correspondentColumnsFilteredSelection);
		
		// The folders are attached before presetColumnsOrder is called on the table's comparator,
		// so the column pairs exist when it runs.
		sourceParentTableSelection.addChild(sourceColumnsFilteredSelection);
		targetParentTableSelection.addChild(correspondentColumnsFilteredSelection);
		((TableComparator)sourceParentTableSelection.getPropertiesComparator()).presetColumnsOrder();
		// Refills pkInd and indexes from this table's keys. Each call overwrites the previous
		// table's lists.
		initIndexes(sourceTable);

		FilteredSelection sourceIndexesFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.Indexes"));
		FilteredSelection correspondentIndexesFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.Indexes"));
		sourceIndexesFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON"));
		correspondentIndexesFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON"));
		sourceIndexesFilteredSelection.setCorrespondentNode(correspondentIndexesFilteredSelection);
		correspondentIndexesFilteredSelection.setCorrespondentNode(sourceIndexesFilteredSelection);
		setEmptyComparator(sourceIndexesFilteredSelection);
		setEmptyComparator(correspondentIndexesFilteredSelection);
		correspondentIndexesFilteredSelection.setSelected(false);
		// Plain indexes, that is keys that are neither primary, unique nor foreign.
		for ( it = indexes.iterator(); it.hasNext(); )
		{
			Index idx = (Index)it.next();
			addIndex(idx, targetTable, sourceIndexesFilteredSelection, correspondentIndexesFilteredSelection);
		}
		
		// The false flag makes addDeletedIndexes consider only target keys that are neither
		// primary nor unique.
		if(targetTable != null)
			addDeletedIndexes(targetTable, sourceIndexesFilteredSelection, correspondentIndexesFilteredSelection, false);
		
		sourceParentTableSelection.addChild(sourceIndexesFilteredSelection);
		targetParentTableSelection.addChild(correspondentIndexesFilteredSelection);

		FilteredSelection sourceCKFilteredSelection  = new FilteredSelection(Messages.getString("CompareModelToModel.PKUKConstraints"));
		FilteredSelection correspondentCKFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.PKUKConstraints"));
		sourceCKFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));
		correspondentCKFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));
		sourceCKFilteredSelection.setCorrespondentNode(correspondentCKFilteredSelection);
		correspondentCKFilteredSelection.setCorrespondentNode(sourceCKFilteredSelection);
		setEmptyComparator(sourceCKFilteredSelection);
		setEmptyComparator(correspondentCKFilteredSelection);
		correspondentCKFilteredSelection.setSelected(false);
		// Primary and unique keys get their own folder but go through the same addIndex path as
		// plain indexes.
		for ( it = pkInd.iterator(); it.hasNext(); )
		{
			Index idx = (Index)it.next();
			addIndex(idx, targetTable, sourceCKFilteredSelection, correspondentCKFilteredSelection);
		}
		
		// The true flag limits this pass to target primary and unique keys.
		if(targetTable != null)
			addDeletedIndexes(targetTable, sourceCKFilteredSelection, correspondentCKFilteredSelection, true);
		
		sourceParentTableSelection.addChild(sourceCKFilteredSelection);
		targetParentTableSelection.addChild(correspondentCKFilteredSelection);

        FilteredSelection sourceFKFilteredSelection  = new FilteredSelection(Messages.getString("CompareModelToModel.ForeignKeys"));
        FilteredSelection correspondentFKFilteredSelection = new FilteredSelection(Messages.getString("CompareModelToModel.ForeignKeys"));
        sourceFKFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON"));
        correspondentFKFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON"));
        sourceFKFilteredSelection.setCorrespondentNode(correspondentFKFilteredSelection);
		correspondentFKFilteredSelection.setCorrespondentNode(sourceFKFilteredSelection);		
        setEmptyComparator(sourceFKFilteredSelection);
        setEmptyComparator(correspondentFKFilteredSelection);
        correspondentFKFilteredSelection.setSelected(false);
		// The table's FK associations, in array order. FKs do not take the table's target, because
		// addFK searches the whole target design.
		for ( it = Arrays.asList(sourceTable.getFKAssociations()).iterator(); it.hasNext(); )
		{
			FKIndexAssociation fk = (FKIndexAssociation) it.next();
			addFK(fk, sourceFKFilteredSelection, correspondentFKFilteredSelection);
		}
		
		if(targetTable != null)
			addDeletedFKAssociation(targetTable, sourceFKFilteredSelection, correspondentFKFilteredSelection);
		
        sourceParentTableSelection.addChild(sourceFKFilteredSelection);
        targetParentTableSelection.addChild(correspondentFKFilteredSelection);

        String s = Messages.getString("CompareModelToModel.TableCheckConstraints");
		FilteredSelection sourceTCFilteredSelection  = new FilteredSelection(s);
		FilteredSelection correspondentTCFilteredSelection = new FilteredSelection(s);
		sourceTCFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("CONSTRAINT_ICON"));
		correspondentTCFilteredSelection.setIcon(GUIConfiguration.getInstance().getIcon("CONSTRAINT_ICON"));
		sourceTCFilteredSelection.setCorrespondentNode(correspondentTCFilteredSelection);
		correspondentTCFilteredSelection.setCorrespondentNode(sourceTCFilteredSelection);		
		setEmptyComparator(sourceTCFilteredSelection);
		setEmptyComparator(correspondentTCFilteredSelection);
		correspondentTCFilteredSelection.setSelected(false);
		// Check constraints are matched by ID, imported data or name, then by identical rule text.
		for ( it = sourceTable.getCheckConstraints().iterator(); it.hasNext(); )
		{
			TableLevelConstraint tlc = (TableLevelConstraint)it.next();
			addCheckConstraint(tlc, targetTable, sourceTCFilteredSelection, correspondentTCFilteredSelection);
		}
		
		if(targetTable != null)
			addDeletedCheckConstraints(targetTable, sourceTCFilteredSelection, correspondentTCFilteredSelection);
		
		sourceParentTableSelection.addChild(sourceTCFilteredSelection);
		targetParentTableSelection.addChild(correspondentTCFilteredSelection);
	}

	/**
	 * Lists the target table's FKs that no source FK claimed. With generation filtering on, FKs
	 * whose proxy (or the FK itself) is not marked for generation are skipped.
	 */
	private void addDeletedFKAssociation(Table targetTable,
			FilteredSelection sourceFKFilteredSelection,
			FilteredSelection correspondentFKFilteredSelection) {
		Iterator it = Arrays.asList(targetTable.getFKAssociations()).iterator();
		while ( it.hasNext() )
		{
			FKIndexAssociation f = (FKIndexAssociation)it.next();
			if(!objectsMap.containsValue(f) )
			{
				ModelIDObject targetProxy = null;
				if(f != null)targetProxy= ((StorageDesign)getTargetStorageDesign()).getStorageObject(f.getObjectID());
				if(targetProxy == null) targetProxy = f;
				if(useGenerateInDDL && !isGenerateInDDL(null, targetProxy))
					continue;
				// The display name is built here for the target node, in the same "name (local :
				// remote )" format used by addFK.
				String s = f.getName() + " (" + f.getContainerWithKeyObject().getName() + " : " + f.getRemoteTable().getName() + " )";
     			FilteredSelection addedFKAssociationFilteredSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedFKAssociationFilteredSelection);
				addedFKAssociationFilteredSelection.setSelected(false);
				
				FilteredSelection deletedFKAssociationFilteredSelection = new FilteredSelection(f);
				deletedFKAssociationFilteredSelection.setElementDescriptor(FKIndexAssociation.class);
				addedFKAssociationFilteredSelection.setElementDescriptor(FKIndexAssociation.class);
				// Unlike the other deletion passes, only the target-side node receives the
				// FKComparator. The TO_DROP node gets an empty comparator.
				setEmptyComparator(addedFKAssociationFilteredSelection);
				FKComparator fkComparator = new FKComparator(null, f);
				comparatorsMap.put(fkComparator.getID(), fkComparator);
                deletedFKAssociationFilteredSelection.setPropertiesComparator(fkComparator);
                deletedFKAssociationFilteredSelection.setName(s);
				addedFKAssociationFilteredSelection.setStatus(STATE_DELETED);
				deletedFKAssociationFilteredSelection.setStatus(STATE_DELETED);
				deletedFKAssociationFilteredSelection.setCorrespondentNode(addedFKAssociationFilteredSelection);
				addedFKAssociationFilteredSelection.setCorrespondentNode(deletedFKAssociationFilteredSelection);
				sourceFKFilteredSelection.addChild(addedFKAssociationFilteredSelection);
				correspondentFKFilteredSelection.addChild(deletedFKAssociationFilteredSelection);				
			}
		}
	}
	/**
	 * Sorts each key of t into pkInd (primary or unique) or indexes (anything else that is not a
	 * foreign key). Foreign keys land in neither list. All three lists are cleared first.
	 */
	private void initIndexes(Table t)
	{
		clearIndexList();
		Iterator it = t.getKeySet().iterator();
		while ( it.hasNext() )
        {
			KeyObject key = (KeyObject)it.next();
			// A key that is both unique and a foreign key goes to pkInd, because the
			// primary/unique test comes first.
			if(key.isPK() || key.isUnique())
				pkInd.add(key);
			else if(!key.isFK())
				indexes.add(key);
        }
	}
	private void clearIndexList()
	{
		pkInd.clear();
		fkInd.clear();
		indexes.clear();
	}
	/**
	 * Adds one index or key pair. Matching by ID, imported data or name comes first. If that
	 * fails, checkForEqualStructure finds a target key over the same mapped columns. The
	 * generation filter is checked only when the table has a target counterpart.
	 */
	private void addIndex(Index index, Table table, FilteredSelection parentSourceFilteredSelection, FilteredSelection parentCorrespondentFilteredSelection)
	{
		Index targetIndex = null;
		if(table != null)
		{
			// This lookup uses the static getCorrespondingObject on the target table's key set.
			targetIndex = (Index)getCorrespondingObject(table.getKeySet(), index);
			ModelIDObject sourceProxy = ((StorageDesign)getSourceStorageDesign()).getStorageObject(index.getObjectID());
			if(sourceProxy == null) sourceProxy = index;
			ModelIDObject targetProxy = null;
			if(targetIndex != null)
				targetProxy= ((StorageDesign)getTargetStorageDesign()).getStorageObject(targetIndex.getObjectID());
			if(targetProxy == null) targetProxy = targetIndex;
			// A filtered-out index still records its match, so addDeletedIndexes will not list it.
			if(useGenerateInDDL && !isGenerateInDDL(sourceProxy, targetProxy))
			{
				if(index != null && targetIndex != null)
					objectsMap.put(index.getObjectID(), targetIndex);
				return;
			}
		}
		FilteredSelection sourceIndexFiltredSelection = new FilteredSelection(index);
		sourceIndexFiltredSelection.setSelected(true);
		FilteredSelection targetIndexFiltredSelection = null;
		
		if(table != null)
		{
			// A structural match is tried only when there is a target table and matching by ID,
			// imported data and name found nothing.
			if(targetIndex == null)
			{
				targetIndex = checkForEqualStructure(index, table, parentSourceFilteredSelection);
			}
			
			if(targetIndex != null)
			{				
				targetIndexFiltredSelection = new FilteredSelection(targetIndex);
				// The comparator receives objectsMap, so it can map the source index's columns
				// onto target columns.
				IndexComparator indexComparator = new IndexComparator(index, targetIndex, objectsMap);
				sourceIndexFiltredSelection.setPropertiesComparator(indexComparator);
				targetIndexFiltredSelection.setPropertiesComparator(indexComparator);
				comparatorsMap.put(indexComparator.getID(), indexComparator);
				sourceIndexFiltredSelection.setSelected(indexComparator.isModified());
				sourceIndexFiltredSelection.setEditable(indexComparator.isModified());
				indexComparator.setLeftSelectionObject(sourceIndexFiltredSelection);
				objectsMap.put(index.getObjectID(), targetIndex);
			}
		}
		
		// Also reached when the table itself is new, because targetIndex then stays null.
		if(targetIndex == null)
		{
			sourceIndexFiltredSelection.setSelected(true);
			targetIndexFiltredSelection = new FilteredSelection(NEW_INDEX);
			targetIndexFiltredSelection.setStatus(STATE_NEW);
			sourceIndexFiltredSelection.setStatus(STATE_NEW);
			newMappings.add(sourceIndexFiltredSelection);
			targetIndexFiltredSelection.setElementDescriptor(Index.class);
			IndexComparator indexComparator = new IndexComparator(index, targetIndex, objectsMap);
			sourceIndexFiltredSelection.setPropertiesComparator(indexComparator);
			targetIndexFiltredSelection.setPropertiesComparator(indexComparator);
			comparatorsMap.put(indexComparator.getID(), indexComparator);
			objectsMap.put(index.getObjectID(), null);
		}		
		// As elsewhere, the target node is attached under parentCorrespondentFilteredSelection
		// before the source node is attached under its own folder.
		sourceIndexFiltredSelection.setCorrespondentNode(targetIndexFiltredSelection);
		targetIndexFiltredSelection.setCorrespondentNode(sourceIndexFiltredSelection);
		parentCorrespondentFilteredSelection.addChild(targetIndexFiltredSelection);
		parentSourceFilteredSelection.addChild(sourceIndexFiltredSelection);
	}

	/**
	 * Finds a target key of the same kind whose columns are the mapped counterparts of
	 * sourceIndex's columns, in the same order. For a primary key only the target PK is tried. For
	 * unique keys and plain indexes, a candidate is skipped when the source table already has a
	 * key of that name, so the name match stays with it.
	 */
	private Index checkForEqualStructure(Index sourceIndex, Table target, FilteredSelection parentFilteredSelection)
	{
		Table sourceTable = (Table)sourceIndex.getContainerObject();
		if(sourceIndex.isPK())
		{
			// Both getPK() and the candidate keys are compared with checkIndexes. A table without
			// a PK yields null.
			Index targetPK = (Index)target.getPK();
			if(targetPK != null)
				if(checkIndexes(sourceIndex, targetPK))
				{
					return targetPK;
				}					
		}
		else if(sourceIndex.isUnique())
		{ 
			Iterator it = target.getUKeys().iterator();
			while ( it.hasNext() )
			{
				Object o = it.next();
				Index ui = null;
				// Unique-key sets may hold ContainerObjectPlaceHolder wrappers, which are
				// unwrapped to reach the index.
				if(o instanceof ContainerObjectPlaceHolder)
					ui = (Index)((ContainerObjectPlaceHolder)o).getObject();
				else ui = (Index)o;
				if(checkIndexes(sourceIndex, ui))
					if(sourceTable.getUKeys().getByName(ui.getName()) == null)
						return ui;
			}
		}
		else if(!sourceIndex.isFK())
		{
			// Every element of getIndexes() is cast straight to ContainerObjectPlaceHolder before
			// it is unwrapped.
			Iterator it = target.getIndexes().iterator();
			while ( it.hasNext() )
	        {
	            ContainerObjectPlaceHolder holder = (ContainerObjectPlaceHolder)it.next();
	            Index targetIndex = (Index)holder.getObject();
				if(checkIndexes(sourceIndex, targetIndex))
					if(sourceTable.getIndexes().getByName(targetIndex.getName()) == null)
						return targetIndex;
	        }			
		}		
		
		return null;
	}
	
	/**
	 * Reports whether the two indexes cover the same columns in the same order, comparing through
	 * objectsMap. For example, source (A,B) with A mapped to A2 and B to B matches target (A2,B),
	 * but not (B,A2) or (A2,B,C). An unmapped source column makes the result false.
	 */
	private boolean checkIndexes(Index sourceIndex, Index targetIndex)
	{
		ContainedObject[] sourceColumns = (ContainedObject[]) sourceIndex.getElements();
		ContainedObject[] targetColumns = (ContainedObject[]) targetIndex.getElements();
		if(sourceColumns.length != targetColumns.length)
			return false;
		for ( int i = 0; i < sourceColumns.length; i ++ )
		{
			Column sourceColumn = (Column)sourceColumns[i];
			// Columns mapped to null, which are new columns, cannot be part of an equal structure.
			Column mapColumn = (Column)objectsMap.get(sourceColumn.getObjectID());
			if(mapColumn == null) return false;
			if(!mapColumn.getName().equals(((Column)targetColumns[i]).getName()))
				return false;
		}		
		return true;
	}
	/**
	 * Adds one check-constraint pair. Matching by ID, imported data or name comes first, then
	 * identical rule text through checkForEqualRule. Without a target table the constraint is new.
	 */
	private void addCheckConstraint(TableLevelConstraint sourceTC, Table correspondentTable, FilteredSelection parentSourceFilteredSelection, FilteredSelection parentCorrespondentFilteredSelection)
	{
		FilteredSelection sourceTCFiltredSelection = new FilteredSelection(sourceTC);
		sourceTCFiltredSelection.setSelected(true);
		FilteredSelection targetTCFiltredSelection = null;
		
		TableLevelConstraint targetTC = null;
		if(correspondentTable != null)
		{
			targetTC = (TableLevelConstraint)getCorrespondingObject(correspondentTable.getCheckConstraints(), sourceTC);
			if(targetTC == null)
			{
				// Rule-text matching pairs a renamed constraint whose condition did not change.
				targetTC = checkForEqualRule(sourceTC, correspondentTable);
			}
			
			if(targetTC != null)
			{				
				targetTCFiltredSelection = new FilteredSelection(targetTC);
				TableConstraintComparator indexComparator = new TableConstraintComparator(sourceTC, targetTC);
				sourceTCFiltredSelection.setPropertiesComparator(indexComparator);
				targetTCFiltredSelection.setPropertiesComparator(indexComparator);
				comparatorsMap.put(indexComparator.getID(), indexComparator);
				sourceTCFiltredSelection.setSelected(indexComparator.isModified());
				sourceTCFiltredSelection.setEditable(indexComparator.isModified());
				indexComparator.setLeftSelectionObject(sourceTCFiltredSelection);
				objectsMap.put(sourceTC.getObjectID(), targetTC);
			}
		}
		
		if(targetTC == null)
		{
			sourceTCFiltredSelection.setSelected(true);
			targetTCFiltredSelection = new FilteredSelection(NEW_CONSTRAINT);
			targetTCFiltredSelection.setStatus(STATE_NEW);
			sourceTCFiltredSelection.setStatus(STATE_NEW);
			newMappings.add(sourceTCFiltredSelection);
			targetTCFiltredSelection.setElementDescriptor(TableLevelConstraint.class);
			TableConstraintComparator indexComparator = new TableConstraintComparator(sourceTC, targetTC);
			sourceTCFiltredSelection.setPropertiesComparator(indexComparator);
			targetTCFiltredSelection.setPropertiesComparator(indexComparator);
			comparatorsMap.put(indexComparator.getID(), indexComparator);
			objectsMap.put(sourceTC.getObjectID(), null);
		}		
		sourceTCFiltredSelection.setCorrespondentNode(targetTCFiltredSelection);
		targetTCFiltredSelection.setCorrespondentNode(sourceTCFiltredSelection);
		parentCorrespondentFilteredSelection.addChild(targetTCFiltredSelection);
		parentSourceFilteredSelection.addChild(sourceTCFiltredSelection);
	}

	/**
	 * Returns the first target constraint whose rule text equals sourceTC's, unless the source
	 * table has a constraint of that name, compared ignoring case. Example: source CK_A and target
	 * CK_B with the same rule pair up, unless the source table also has a CK_B.
	 */
	private TableLevelConstraint checkForEqualRule
	(final TableLevelConstraint sourceTC, Table targetTable)
	{
		Iterator it = targetTable.getCheckConstraints().iterator();
		while ( it.hasNext() )
		{
			TableLevelConstraint tc = (TableLevelConstraint)it.next();
			if(sourceTC.getRule().equals(tc.getRule()))
			{
				boolean b = false;
				Iterator it1 = sourceTC.getTable().getCheckConstraints().iterator();
				while ( it1.hasNext() )
				{
					TableLevelConstraint tc1 = (TableLevelConstraint)it1.next();
					// The whole list is scanned even after b turns true. Only whether any name
					// matched matters.
					if(tc1.getName().equalsIgnoreCase(tc.getName()))
						b = true;
				}
				if(!b) return tc;
			}
		}		
		return null;
	}
	/**
	 * Lists check constraints of the target table that no source constraint claimed.
	 */
	private void addDeletedCheckConstraints(Table table, FilteredSelection parentSourceTCFilteredSelection, FilteredSelection parentCorrespondentTCFilteredSelection)
	{
		Iterator it = table.getCheckConstraints().iterator();
		while ( it.hasNext() )
		{
			TableLevelConstraint tc = (TableLevelConstraint)it.next();
			if(!objectsMap.containsValue(tc))
			{
                FilteredSelection addedTCFiltredSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedTCFiltredSelection);
				addedTCFiltredSelection.setSelected(false);
				addedTCFiltredSelection.setElementDescriptor(TableLevelConstraint.class);
				
				FilteredSelection deletedTCFiltredSelection = new FilteredSelection(tc);
				deletedTCFiltredSelection.setElementDescriptor(TableLevelConstraint.class);
				TableConstraintComparator indexComparator = new TableConstraintComparator(null, tc);
				comparatorsMap.put(indexComparator.getID(), indexComparator);
				deletedTCFiltredSelection.setPropertiesComparator(indexComparator);
                addedTCFiltredSelection.setPropertiesComparator(indexComparator);
				addedTCFiltredSelection.setStatus(STATE_DELETED);
				deletedTCFiltredSelection.setStatus(STATE_DELETED);
				deletedTCFiltredSelection.setCorrespondentNode(addedTCFiltredSelection);
				addedTCFiltredSelection.setCorrespondentNode(deletedTCFiltredSelection);
				parentSourceTCFilteredSelection.addChild(addedTCFiltredSelection);
				parentCorrespondentTCFilteredSelection.addChild(deletedTCFiltredSelection);
			}
		}		
	}
	/**
	 * The relational root is this object itself, the source-side tree.
	 */
	public CompareObjectSelection getRelationalRoot() {
		return this;
	}
	public CompareObjectSelection getRightRelationalRoot() {
		return this.rightRelationalRoot;
	}

	/**
	 * Returns the live map, so callers see the same instance and any change they make.
	 */
	public Map getComparatorsMap() {
		return this.comparatorsMap;
	}
	/**
	 * Lists columns of curTable that no source column claimed. ColumnComparator is used here in
	 * its two-argument form, with no proxies.
	 */
	private void addDeletedColumns(final Table sourceTable, FilteredSelection parentSourceFilteredSelection, Table curTable, FilteredSelection parentCorrespondentFilteredSelection)
	{
		Iterator it = curTable.getElementsCollection().iterator();
		while ( it.hasNext() )
		{
			Column column = (Column)it.next();
			if(!objectsMap.containsValue(column))
			{
                FilteredSelection addedColumnFilteredSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedColumnFilteredSelection);
				addedColumnFilteredSelection.setSelected(false);
                addedColumnFilteredSelection.setElementDescriptor(Column.class);
				
				FilteredSelection deletedColumnFilteredSelection = new FilteredSelection(column);
                deletedColumnFilteredSelection.setElementDescriptor(Column.class);
				ColumnComparator columnComparator = new ColumnComparator(null, column);
				comparatorsMap.put(columnComparator.getID(), columnComparator);
				deletedColumnFilteredSelection.setPropertiesComparator(columnComparator);
                addedColumnFilteredSelection.setPropertiesComparator(columnComparator);
				addedColumnFilteredSelection.setStatus(STATE_DELETED);
                deletedColumnFilteredSelection.setStatus(STATE_DELETED);
                deletedColumnFilteredSelection.setCorrespondentNode(addedColumnFilteredSelection);
                addedColumnFilteredSelection.setCorrespondentNode(deletedColumnFilteredSelection);
                parentSourceFilteredSelection.addChild(addedColumnFilteredSelection);
                parentCorrespondentFilteredSelection.addChild(deletedColumnFilteredSelection);
			}
		}
	}
	
	/**
	 * Lists unclaimed target keys of one kind. type true selects primary and unique keys, false
	 * selects the others, and foreign keys are always skipped. For example, an unclaimed unique
	 * key gives t1 = true when type is true and false when type is false.
	 */
	private void addDeletedIndexes(final Table table, FilteredSelection sourceParentFilteredSelection, FilteredSelection correspondentParentFilteredSelection, boolean type)
	{
		Iterator it = table.getKeySet().iterator();
		while ( it.hasNext() )
		{
			Index i = (Index)it.next();
			// The boolean equality keeps only keys whose primary-or-unique status matches the
			// requested folder.
			boolean t1 = type == (i.isPK() || i.isUnique());
			if(!i.isFK() && t1)
				if(!objectsMap.containsValue(i))
				{
					ModelIDObject targetProxy = null;
					if(i != null)targetProxy= ((StorageDesign)getTargetStorageDesign()).getStorageObject(i.getObjectID());
					if(targetProxy == null) targetProxy = i;
					// The key itself stands in as the proxy when storage holds no separate object
					// for it, and it is skipped when not marked for generation.
					if(useGenerateInDDL && !isGenerateInDDL(null, targetProxy))
						continue;
					
                    FilteredSelection addedIndexFilteredSelection = new FilteredSelection(TO_DROP);
					deletedMappings.add(addedIndexFilteredSelection);
					addedIndexFilteredSelection.setSelected(false);
					
					FilteredSelection deletedIndexFilteredSelection = new FilteredSelection(i);
					addedIndexFilteredSelection.setElementDescriptor(Index.class);
					IndexComparator sc = new IndexComparator(null, (Index)i, objectsMap);
					comparatorsMap.put(sc.getID(), sc);
					deletedIndexFilteredSelection.setPropertiesComparator(sc);
					addedIndexFilteredSelection.setPropertiesComparator(sc);
					addedIndexFilteredSelection.setStatus(STATE_DELETED);
					deletedIndexFilteredSelection.setStatus(STATE_DELETED);
					deletedIndexFilteredSelection.setCorrespondentNode(addedIndexFilteredSelection);
					addedIndexFilteredSelection.setCorrespondentNode(deletedIndexFilteredSelection);
                    sourceParentFilteredSelection.addChild(addedIndexFilteredSelection);
                    correspondentParentFilteredSelection.addChild(deletedIndexFilteredSelection);
				}
		}
	}
	/**
	 * Lists target tables that no source table claimed. It takes them from table proxies when the
	 * target storage is a StorageDesignOracle, as addFromSourceModel does for the source.
	 */
	private void addDeletedTables(ModelIdObjectSelection sourceTableFilteredSelection, ModelIdObjectSelection correspondentTableFilteredSelection)
	{
		Iterator it;
		if(getTargetStorageDesign() instanceof StorageDesignOracle) {
			List tables = getTables((StorageDesignOracle)getTargetStorageDesign());
			it = tables.iterator();
		} else
			it = targetdes.getTableSet().iterator();
		while ( it.hasNext() )
		{
			Table t = (Table)it.next();
			// When a selection exists, only selected target tables are considered, whether or not
			// sync mode is on.
			if(selectedIDs != null && !selectedIDs.containsKey(t.getObjectID())) continue;
			if(!objectsMap.containsValue(t))
			{
				TableProxy targetProxy = null;
				if(t != null)targetProxy= (TableProxy)getTargetStorageDesign().getTableProxySet().getProxy(t.getObjectID());
				// With generation filtering on, a target table whose proxy is not marked for
				// generation is not offered for dropping.
				if(useGenerateInDDL && !isGenerateInDDL(null, targetProxy))
					continue;
				FilteredSelection addedTableFilteredSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedTableFilteredSelection);
				addedTableFilteredSelection.setSelected(false);
				
				FilteredSelection deletedTableFilteredSelection = new FilteredSelection(t);
				addedTableFilteredSelection.setElementDescriptor(Table.class);
				TableProxy proxy = (TableProxy)getTargetStorageDesign().getTableProxySet().getProxy(t.getObjectID());
				TableComparator sc = new TableComparator(null, t, null, proxy);
				comparatorsMap.put(sc.getID(), sc);
				deletedTableFilteredSelection.setPropertiesComparator(sc);
                addedTableFilteredSelection.setPropertiesComparator(sc);
				addedTableFilteredSelection.setStatus(STATE_DELETED);
				deletedTableFilteredSelection.setStatus(STATE_DELETED);
				deletedTableFilteredSelection.setCorrespondentNode(addedTableFilteredSelection);
				addedTableFilteredSelection.setCorrespondentNode(deletedTableFilteredSelection);
				sourceTableFilteredSelection.addChild(addedTableFilteredSelection);
				correspondentTableFilteredSelection.addChild(deletedTableFilteredSelection);
			}
		}
	}
	/**
	 * Lists target views that no source view claimed, with the same selection and generation rules
	 * as tables.
	 */
	private void addDeletedTableViews(ModelIdObjectSelection sourceViewSelection, ModelIdObjectSelection correspondentViewSelection)
	{
		for ( Iterator it = targetdes.getTableViewSet().iterator(); it.hasNext(); )
		{
			TableView tv = (TableView)it.next();
			if(selectedIDs != null && !selectedIDs.containsKey(tv.getObjectID())) continue;
			if(!objectsMap.containsValue(tv))
			{
                // The proxy comes from the storage design's getProxy by view ID, not from the view
                // proxy set used in addTableView.
                TableViewProxy proxy = (TableViewProxy)getTargetStorageDesign().getProxy(tv.getObjectID());
				if(useGenerateInDDL && !isGenerateInDDL(null, proxy))
					continue;
				FilteredSelection addedTableViewSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedTableViewSelection);
				addedTableViewSelection.setSelected(false);
				
				FilteredSelection deletedTableViewSelection = new FilteredSelection(tv);
				addedTableViewSelection.setElementDescriptor(TableView.class);
				TableViewComparator sc = new TableViewComparator(null, tv, null, proxy);
				comparatorsMap.put(sc.getID(), sc);
				deletedTableViewSelection.setPropertiesComparator(sc);
                addedTableViewSelection.setPropertiesComparator(sc);
				addedTableViewSelection.setStatus(STATE_DELETED);
				deletedTableViewSelection.setStatus(STATE_DELETED);
				deletedTableViewSelection.setCorrespondentNode(addedTableViewSelection);
				addedTableViewSelection.setCorrespondentNode(deletedTableViewSelection);
				sourceViewSelection.addChild(addedTableViewSelection);
				correspondentViewSelection.addChild(deletedTableViewSelection);
			}
		}
	}	
	/**
	 * Live list of TO_DROP source-side nodes collected by all deletion passes.
	 */
	public List getDeletedMappings() {
		return this.deletedMappings;
	}
	public List getNewMappings() {
		return this.newMappings;
	}
	public Map getObjectsMap() {
		return objectsMap;
	}
	/**
	 * Chooses a generator by the class of the target storage design. StorageDesignOraclev11g is
	 * tested before StorageDesignOraclev10g. Any other storage design falls back to the superclass
	 * generator.
	 */
	@Override
	protected DDLGenerator createDDLGenerator()
	{
		StorageDesign targetSD = targetdes.getStorageDesign();
		if(targetSD instanceof StorageDesignOraclev11g)
			return createDDLGeneratorOraclev11g();
		if(targetSD instanceof StorageDesignOraclev10g)
			return createDDLGeneratorOraclev10g();
		return super.createDDLGenerator();
	}
	/**
	 * Appends the DDL steps in this order: create, rename, alter table, alter index, alter column,
	 * table constraints, FK index, snapshot, sequence, view. Several steps receive the inherited
	 * fkMap, and some of the steps are the v10g classes.
	 */
	private DDLGenerator createDDLGeneratorOraclev11g()
	{
		DDLGeneratorSpecific gen = new DDLGeneratorSpecific();
		CSSBCreateTableOraclev11g csbTable = new CSSBCreateTableOraclev11g();
		gen.append(csbTable);
		gen.append(new CSSBRenameTableOraclev11g(fkMap));
		gen.append(new CSSBAlterTableOraclev10g());
		gen.append(new CSSBAlterIndexOraclev11g(fkMap));
		gen.append(new CSSBAlterColumnOraclev11g());
		gen.append(new CSSBAlterTableConstraint());
		gen.append(new CSSBFKIndexOraclev10g(fkMap));
		// The snapshot step is given the same create-table step instance that was appended first,
		// so the two share it.
		gen.append(new CSSBSnapshotOraclev11g(csbTable));
		gen.append(new CSSBSequenceOracle10vg());
		gen.append(new CSSBTableViewOraclev10g());
		return gen;
	}
	/**
	 * The v10g generator has the same step order as the v11g one, using the v10g class for each
	 * step.
	 */
	private DDLGenerator createDDLGeneratorOraclev10g()
	{
		DDLGeneratorSpecific gen = new DDLGeneratorSpecific();
		CSSBCreateTableOraclev10g csbTable = new CSSBCreateTableOraclev10g();
		gen.append(csbTable);
		gen.append(new CSSBRenameTableOraclev10g(fkMap));
		gen.append(new CSSBAlterTableOraclev10g());
		gen.append(new CSSBAlterIndexOraclev10g(fkMap));
		gen.append(new CSSBAlterColumnOraclev10g());
		gen.append(new CSSBAlterTableConstraint());
		gen.append(new CSSBFKIndexOraclev10g(fkMap));
		gen.append(new CSSBSnapshotOraclev10g(csbTable));
		gen.append(new CSSBSequenceOracle10vg());
		gen.append(new CSSBTableViewOraclev10g());
		return gen;
	}
	/**
	 * Storage designs are read from the relational designs on each call, not cached.
	 */
	public StorageDesign getSourceStorageDesign() {
		return sourcedes.getStorageDesign();
	}

	public StorageDesign getTargetStorageDesign() {
		return targetdes.getStorageDesign();
	}

	public Map getLeftSelectionMap() {
		return leftSelectionMap;
	}
	/**
	 * Target-side column nodes whose data type changed, filled by addColumn.
	 */
	public List getColumnsWithChangedDataType()
	{
		return columnsWithChangedDataType;
	}
	public List getTablesToRecreate()
	{
		return tablesToRecreate;
	}
	/**
	 * Builds the data-types folder pair under both roots with distinct, structured and collection
	 * subfolders. For each kind it adds every source type and then lists the target types left
	 * unclaimed. It runs only when buildDataTypes is set.
	 */
	private void addDataTypes()
	{
		FilteredSelection sourceDTModelFS = new FilteredSelection(Messages.getString("CompareCWDDesigns.DataTypesModel2"));
		FilteredSelection correspondentDTModelFS = new FilteredSelection(Messages.getString("CompareCWDDesigns.DataTypesModel2"));
		sourceDTModelFS.setCorrespondentNode(correspondentDTModelFS);
		correspondentDTModelFS.setCorrespondentNode(sourceDTModelFS);
        setEmptyComparator(sourceDTModelFS);
        setEmptyComparator(correspondentDTModelFS);
        // Attached before it is filled, unlike the relational folders, so it precedes them under
        // each root.
        this.addChild(sourceDTModelFS);
		this.rightRelationalRoot.addChild(correspondentDTModelFS);

		FilteredSelection sourceDistinctTypes = new FilteredSelection(Messages.getString("CompareCWDDesigns.DistinctTypes"));
		FilteredSelection correspondentDistinctTypes = new FilteredSelection(Messages.getString("CompareCWDDesigns.DistinctTypes"));
		sourceDistinctTypes.setCorrespondentNode(correspondentDistinctTypes);
		correspondentDistinctTypes.setCorrespondentNode(sourceDistinctTypes);
        setEmptyComparator(sourceDistinctTypes);
        setEmptyComparator(correspondentDistinctTypes);		

		sourceDTModelFS.addChild(sourceDistinctTypes);
        correspondentDTModelFS.addChild(correspondentDistinctTypes);
        correspondentDistinctTypes.setSelected(false);

		FilteredSelection sourceStructuredTypes = new FilteredSelection(Messages.getString("DataTypesDesign.StructuredTypes"));
		FilteredSelection correspondentStructuredTypes = new FilteredSelection(Messages.getString("DataTypesDesign.StructuredTypes"));
		sourceStructuredTypes.setCorrespondentNode(correspondentStructuredTypes);
		correspondentStructuredTypes.setCorrespondentNode(sourceStructuredTypes);
        setEmptyComparator(sourceStructuredTypes);
        setEmptyComparator(correspondentStructuredTypes);		

		sourceDTModelFS.addChild(sourceStructuredTypes);
        correspondentDTModelFS.addChild(correspondentStructuredTypes);
        correspondentStructuredTypes.setSelected(false);

		FilteredSelection sourceCollectionTypes = new FilteredSelection(Messages.getString("CompareCWDDesigns.CollectionTypes"));
		FilteredSelection correspondentCollectionTypes = new FilteredSelection(Messages.getString("CompareCWDDesigns.CollectionTypes"));
		sourceCollectionTypes.setCorrespondentNode(correspondentCollectionTypes);
		correspondentCollectionTypes.setCorrespondentNode(sourceCollectionTypes);
        setEmptyComparator(sourceCollectionTypes);
        setEmptyComparator(correspondentCollectionTypes);		

		sourceDTModelFS.addChild(sourceCollectionTypes);
        correspondentDTModelFS.addChild(correspondentCollectionTypes);
        correspondentCollectionTypes.setSelected(false);

        // The order matters: within each kind, all source types are added before the deletion pass
        // runs.
        Iterator it = getSourceDataTypesDesign().getDistinctTypeSet().iterator();
		while ( it.hasNext() )
		{
			DistinctType dt = (DistinctType)it.next();
			addDistinctType(dt, sourceDistinctTypes, correspondentDistinctTypes);			
		}
		addDeletedDistinctTypes(sourceDistinctTypes, correspondentDistinctTypes);
		
        it = getSourceDataTypesDesign().getStructuredTypeSet().iterator();
		while ( it.hasNext() )
		{
			StructuredType dt = (StructuredType)it.next();
			addStructuredType(dt, sourceStructuredTypes, correspondentStructuredTypes);			
		}
		addDeletedStructuredTypes(sourceStructuredTypes, correspondentStructuredTypes);
		
        it = getSourceDataTypesDesign().getCollectionTypeSet().iterator();
		while ( it.hasNext() )
		{
			CollectionType dt = (CollectionType)it.next();
			addCollectionType(dt, sourceCollectionTypes, correspondentCollectionTypes);			
		}
		addDeletedCollectionTypes(sourceCollectionTypes, correspondentCollectionTypes);
	}
	/**
	 * Adds a distinct-type pair, matched by the static getCorrespondingObject against the target
	 * data-types design. An unmatched type shows CompareCWDDesigns.NEW_DISTINCT_TYPE and starts
	 * selected.
	 */
	private void addDistinctType(DistinctType dt, FilteredSelection parentSourceFiltredSelection, FilteredSelection parentCorrespondentFiltredSelection)
	{
		FilteredSelection sourceSelection = new FilteredSelection(dt);
		FilteredSelection correspondentSelection = null;
		
		DistinctType targetDT = null;
			targetDT = (DistinctType)getCorrespondingObject(getTargetDataTypesDesign().getDistinctTypeSet(), dt);
			
			if(targetDT != null)
			{				
				correspondentSelection = new FilteredSelection(targetDT);
				DistinctTypeComparator dtComparator = new DistinctTypeComparator(dt, targetDT);
				sourceSelection.setPropertiesComparator(dtComparator);
				correspondentSelection.setPropertiesComparator(dtComparator);
				comparatorsMap.put(dtComparator.getID(), dtComparator);
				sourceSelection.setSelected(dtComparator.isModified());
				dtComparator.setLeftSelectionObject(sourceSelection);
				objectsMap.put(dt.getObjectID(), targetDT);
			}
		
		// Unlike columns and indexes, this node is not made editable based on the comparator.
		if(targetDT == null)
		{
			correspondentSelection = new FilteredSelection(CompareCWDDesigns.NEW_DISTINCT_TYPE);
			sourceSelection.setStatus(STATE_NEW);
			correspondentSelection.setStatus(STATE_NEW);
			correspondentSelection.setElementDescriptor(DistinctType.class);
			objectsMap.put(dt.getObjectID(), null);
            DistinctTypeComparator dtComparator = new DistinctTypeComparator(dt, null);
            sourceSelection.setPropertiesComparator(dtComparator);
            correspondentSelection.setPropertiesComparator(dtComparator);
            comparatorsMap.put(dtComparator.getID(), dtComparator);
			sourceSelection.setSelected(true);
			newMappings.add(sourceSelection);
		}		
		correspondentSelection.setCorrespondentNode(sourceSelection);
		sourceSelection.setCorrespondentNode(correspondentSelection);
		parentSourceFiltredSelection.addChild(sourceSelection);
		parentCorrespondentFiltredSelection.addChild(correspondentSelection);
	}
	/**
	 * Lists target distinct types that no source distinct type claimed.
	 */
	private void addDeletedDistinctTypes(FilteredSelection parentSourceSelection, FilteredSelection parentCorrespondentSelection)
	{
		Iterator it = getTargetDataTypesDesign().getDistinctTypeSet().iterator();
		while ( it.hasNext() )
		{
			DistinctType targetDT = (DistinctType)it.next();
			if(!objectsMap.containsValue(targetDT))
			{
                FilteredSelection addedSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedSelection);
				addedSelection.setSelected(false);
				FilteredSelection deletedSelection = new FilteredSelection(targetDT);
				addedSelection.setElementDescriptor(DistinctType.class);
                DistinctTypeComparator dtComparator = new DistinctTypeComparator(null, targetDT);
                comparatorsMap.put(dtComparator.getID(), dtComparator);
                deletedSelection.setPropertiesComparator(dtComparator);
                addedSelection.setPropertiesComparator(dtComparator);
				addedSelection.setStatus(STATE_DELETED);
				deletedSelection.setStatus(STATE_DELETED);
				deletedSelection.setCorrespondentNode(addedSelection);
				addedSelection.setCorrespondentNode(deletedSelection);
				parentSourceSelection.addChild(addedSelection);
				parentCorrespondentSelection.addChild(deletedSelection);
			}
		}
	}
	
	/**
	 * Adds a structured-type pair and then its attribute and method subfolders. When the type is
	 * new, targetDT is null and every attribute and method also shows as new.
	 */
	private void addStructuredType(StructuredType dt, FilteredSelection parentSourceFiltredSelection, FilteredSelection parentCorrespondentFiltredSelection)
	{
		FilteredSelection sourceSelection = new FilteredSelection(dt);
		FilteredSelection correspondentSelection = null;
		
		StructuredType targetDT = null;
			targetDT = (StructuredType)getCorrespondingObject(getTargetDataTypesDesign().getStructuredTypeSet(), dt);
			
			if(targetDT != null)
			{				
				correspondentSelection = new FilteredSelection(targetDT);
				StructuredTypeComparator dtComparator = new StructuredTypeComparator(dt, targetDT);
				sourceSelection.setPropertiesComparator(dtComparator);
				correspondentSelection.setPropertiesComparator(dtComparator);
				comparatorsMap.put(dtComparator.getID(), dtComparator);
				sourceSelection.setSelected(dtComparator.isModified());
				dtComparator.setLeftSelectionObject(sourceSelection);
				objectsMap.put(dt.getObjectID(), targetDT);
			}
		
		if(targetDT == null)
		{
			correspondentSelection = new FilteredSelection(CompareCWDDesigns.NEW_STRUCTURED_TYPE);
			sourceSelection.setStatus(STATE_NEW);
			correspondentSelection.setStatus(STATE_NEW);
			correspondentSelection.setElementDescriptor(StructuredType.class);
			objectsMap.put(dt.getObjectID(), null);
            StructuredTypeComparator dtComparator = new StructuredTypeComparator(dt, null);
            sourceSelection.setPropertiesComparator(dtComparator);
            correspondentSelection.setPropertiesComparator(dtComparator);
            comparatorsMap.put(dtComparator.getID(), dtComparator);
			sourceSelection.setSelected(true);
			newMappings.add(sourceSelection);
		}		
		correspondentSelection.setCorrespondentNode(sourceSelection);
		sourceSelection.setCorrespondentNode(correspondentSelection);
		// The details are built after the pair is linked and given its comparator, because
		// addStructuredTypeDetails casts the source node's comparator to StructuredTypeComparator.
		addStructuredTypeDetails(dt, sourceSelection, targetDT, correspondentSelection);
		parentSourceFiltredSelection.addChild(sourceSelection);
		parentCorrespondentFiltredSelection.addChild(correspondentSelection);
	}
	private void addDeletedStructuredTypes(FilteredSelection parentSourceSelection, FilteredSelection parentCorrespondentSelection)
	{
		Iterator it = getTargetDataTypesDesign().getStructuredTypeSet().iterator();
		while ( it.hasNext() )
		{
			StructuredType targetDT = (StructuredType)it.next();
			// Target types named SDO_GEOMETRY or XMLTYPE, in any case, are never offered for
			// dropping, whether or not they were claimed.
			if(!(targetDT.getName().equalsIgnoreCase("SDO_GEOMETRY") || targetDT.getName().equalsIgnoreCase("XMLTYPE")))
			if(!objectsMap.containsValue(targetDT))
			{
                FilteredSelection addedSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedSelection);
				addedSelection.setSelected(false);
				FilteredSelection deletedSelection = new FilteredSelection(targetDT);
				addedSelection.setElementDescriptor(StructuredType.class);
                StructuredTypeComparator dtComparator = new StructuredTypeComparator(null, targetDT);
                comparatorsMap.put(dtComparator.getID(), dtComparator);
                deletedSelection.setPropertiesComparator(dtComparator);
                addedSelection.setPropertiesComparator(dtComparator);
				addedSelection.setStatus(STATE_DELETED);
				deletedSelection.setStatus(STATE_DELETED);
				deletedSelection.setCorrespondentNode(addedSelection);
				addedSelection.setCorrespondentNode(deletedSelection);
				parentSourceSelection.addChild(addedSelection);
				parentCorrespondentSelection.addChild(deletedSelection);
			}
		}
	}
	/**
	 * Builds the attribute folder, then calls presetTypeElemsOrder on the type's comparator once
	 * the attribute pairs exist, then builds the method folder. Unclaimed target attributes and
	 * methods are listed only when the type had a target.
	 */
	private void addStructuredTypeDetails(StructuredType dt, FilteredSelection sourcedtSelection, StructuredType targetDT, FilteredSelection targetdtSelection)
	{
		FilteredSelection sourceAttributesFS = new FilteredSelection(Messages.getString("CompareCWDDesigns.Attributes"));
		FilteredSelection correspondentAttributesFS = new FilteredSelection(Messages.getString("CompareCWDDesigns.Attributes"));
		sourceAttributesFS.setCorrespondentNode(correspondentAttributesFS);
		correspondentAttributesFS.setCorrespondentNode(sourceAttributesFS);
        setEmptyComparator(sourceAttributesFS);
        setEmptyComparator(correspondentAttributesFS);
		correspondentAttributesFS.setSelected(false);
		// Attributes are taken from getElements() in array order.
		TypeElement[] elements = dt.getElements();
		for ( int i = 0; i < elements.length; i ++ )
		{
			TypeElement elem = elements[i];
			addTypeElement(elem, targetDT, sourceAttributesFS, correspondentAttributesFS);
		}
		if(targetDT != null)
			addDeletedTypeElements(sourceAttributesFS, targetDT, correspondentAttributesFS);
		
		sourcedtSelection.addChild(sourceAttributesFS);
		targetdtSelection.addChild(correspondentAttributesFS);
		((StructuredTypeComparator)sourcedtSelection.getPropertiesComparator()).presetTypeElemsOrder();

		FilteredSelection sourceMethodsFS = new FilteredSelection(Messages.getString("CompareCWDDesigns.Methods"));
		FilteredSelection correspondentMethodsFS = new FilteredSelection(Messages.getString("CompareCWDDesigns.Methods"));
		sourceMethodsFS.setCorrespondentNode(correspondentMethodsFS);
		correspondentMethodsFS.setCorrespondentNode(sourceMethodsFS);
        setEmptyComparator(sourceMethodsFS);
        setEmptyComparator(correspondentMethodsFS);
		correspondentMethodsFS.setSelected(false);
		// Methods go through the list-based getCorrespondingObject. Overloaded methods that share
		// a name pair up one by one instead of all matching the first.
		Method[] methods = dt.getMethods();
		for ( int i = 0; i < methods.length; i ++ )
		{
			Method m = methods[i];
			addMethod(m, targetDT, sourceMethodsFS, correspondentMethodsFS);
		}
		
		if(targetDT != null)
			addDeletedMethods(sourceMethodsFS, targetDT, correspondentMethodsFS);
		
		sourcedtSelection.addChild(sourceMethodsFS);
		targetdtSelection.addChild(correspondentMethodsFS);
	}
	/**
	 * Attributes fall back to long-name matching. As with other pairs, the two nodes are linked as
	 * correspondents.
	 */
	private void addTypeElement(TypeElement elem, StructuredType parentDT, FilteredSelection sourceParentFS, FilteredSelection targetParentFS)
	{
		FilteredSelection sourceFS = new FilteredSelection(elem);
		FilteredSelection targetFS = null;
		TypeElement targetElem = null;
		// When the structured type itself is new, parentDT is null, so no lookup is made and every
		// attribute is new.
		if(parentDT != null)
		{
			targetElem = (TypeElement)getCorrespondingObject(parentDT.getTypeElementSet(), elem, true);
			if(targetElem != null)
			{
				targetFS = new FilteredSelection(targetElem);
				TypeElementComparator elemComparator = new TypeElementComparator(elem, targetElem);
				sourceFS.setPropertiesComparator(elemComparator);
				targetFS.setPropertiesComparator(elemComparator);
				comparatorsMap.put(elemComparator.getID(), elemComparator);
				sourceFS.setSelected(elemComparator.isModified());
				sourceFS.setEditable(elemComparator.isModified());
				objectsMap.put(elem.getObjectID(), targetElem);
			}
		}
		if(targetElem == null)
		{
			sourceFS.setSelected(true);
			targetFS = new FilteredSelection(CompareCWDDesigns.NEW_ATTRIBUTE);
			targetFS.setStatus(STATE_NEW);
			sourceFS.setStatus(STATE_NEW);
			newMappings.add(sourceFS);
			TypeElementComparator elemComparator = new TypeElementComparator(elem, null);
			sourceFS.setPropertiesComparator(elemComparator);
			targetFS.setPropertiesComparator(elemComparator);
			comparatorsMap.put(elemComparator.getID(), elemComparator);
			objectsMap.put(elem.getObjectID(), null);
		}
		targetFS.setElementDescriptor(TypeElement.class);
		sourceFS.setCorrespondentNode(targetFS);
		targetFS.setCorrespondentNode(sourceFS);
		sourceParentFS.addChild(sourceFS);
		targetParentFS.addChild(targetFS);
	}
	
	/**
	 * Lists attributes of the target type that no source attribute claimed.
	 */
	private void addDeletedTypeElements(FilteredSelection sourceParentSelection, StructuredType parentDT, FilteredSelection targetParentSelection)
	{
		TypeElement[] elements = parentDT.getElements();
		for ( int i = 0; i < elements.length; i ++ )
		{
			TypeElement elem= elements[i];
			if(!objectsMap.containsValue(elem))
			{
                FilteredSelection addedSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedSelection);
				addedSelection.setSelected(false);
				addedSelection.setElementDescriptor(TypeElement.class);
				
				FilteredSelection deletedSelection = new FilteredSelection(elem);
				deletedSelection.setElementDescriptor(TypeElement.class);
                TypeElementComparator elemComparator = new TypeElementComparator(null, elem);
				comparatorsMap.put(elemComparator.getID(), elemComparator);
				deletedSelection.setPropertiesComparator(elemComparator);
                addedSelection.setPropertiesComparator(elemComparator);
				addedSelection.setStatus(STATE_DELETED);
				deletedSelection.setStatus(STATE_DELETED);
				deletedSelection.setCorrespondentNode(addedSelection);
				addedSelection.setCorrespondentNode(deletedSelection);
                sourceParentSelection.addChild(addedSelection);
                targetParentSelection.addChild(deletedSelection);
			}
		}		
	}
	/**
	 * Adds a method pair. A source method can match a target method by name only while that target
	 * method is not yet a value in objectsMap.
	 */
	private void addMethod(Method m, StructuredType parentDT, FilteredSelection sourceParentFS, FilteredSelection targetParentFS)
	{
		FilteredSelection sourceFS = new FilteredSelection(m);
		FilteredSelection targetFS = null;
		Method targetM = null;
		if(parentDT != null)
		{
			// getMethodsList() feeds the List variant of the lookup, which is the one that skips
			// already-claimed methods.
			targetM = (Method)getCorrespondingObject(parentDT.getMethodsList(), m);
			if(targetM != null)
			{
				targetFS = new FilteredSelection(targetM);
				MethodComparator mComparator = new MethodComparator(m, targetM);
				sourceFS.setPropertiesComparator(mComparator);
				targetFS.setPropertiesComparator(mComparator);
				comparatorsMap.put(mComparator.getID(), mComparator);
				sourceFS.setSelected(mComparator.isModified());
				sourceFS.setEditable(mComparator.isModified());
				mComparator.setLeftSelectionObject(sourceFS);
				objectsMap.put(m.getObjectID(), targetM);
			}
		}
		if(targetM == null)
		{
			sourceFS.setSelected(true);
			targetFS = new FilteredSelection(CompareCWDDesigns.NEW_METHOD);
			targetFS.setStatus(STATE_NEW);
			sourceFS.setStatus(STATE_NEW);
			newMappings.add(sourceFS);
			targetFS.setElementDescriptor(Method.class);
			MethodComparator mComparator = new MethodComparator(m, targetM);
			sourceFS.setPropertiesComparator(mComparator);
			targetFS.setPropertiesComparator(mComparator);
			comparatorsMap.put(mComparator.getID(), mComparator);
			objectsMap.put(m.getObjectID(), null);
		}
		sourceFS.setCorrespondentNode(targetFS);
		targetFS.setCorrespondentNode(sourceFS);
		sourceParentFS.addChild(sourceFS);
		targetParentFS.addChild(targetFS);
	}
	
	/**
	 * Lists methods of the target type that no source method claimed. Because claimed methods are
	 * values in objectsMap, each surplus overload shows up here.
	 */
	private void addDeletedMethods(FilteredSelection sourceParentSelection, StructuredType parentDT, FilteredSelection targetParentSelection)
	{
		Method[] methods = parentDT.getMethods();
		for ( int i = 0; i < methods.length; i ++ )
		{
			Method m = methods[i];
			if(!objectsMap.containsValue(m))
			{
                FilteredSelection addedSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedSelection);
				addedSelection.setSelected(false);
				addedSelection.setElementDescriptor(Method.class);
				
				FilteredSelection deletedSelection = new FilteredSelection(m);
				deletedSelection.setElementDescriptor(Method.class);
                MethodComparator elemComparator = new MethodComparator(null, m);
				comparatorsMap.put(elemComparator.getID(), elemComparator);
				deletedSelection.setPropertiesComparator(elemComparator);
                addedSelection.setPropertiesComparator(elemComparator);
				addedSelection.setStatus(STATE_DELETED);
				deletedSelection.setStatus(STATE_DELETED);
				deletedSelection.setCorrespondentNode(addedSelection);
				addedSelection.setCorrespondentNode(deletedSelection);
                sourceParentSelection.addChild(addedSelection);
                targetParentSelection.addChild(deletedSelection);
			}
		}
	}
	/**
	 * Adds a collection-type pair, following the same pattern as addDistinctType.
	 */
	private void addCollectionType(CollectionType dt, FilteredSelection parentSourceFiltredSelection, FilteredSelection parentCorrespondentFiltredSelection)
	{
		FilteredSelection sourceSelection = new FilteredSelection(dt);
		FilteredSelection correspondentSelection = null;
		
		CollectionType targetDT = null;
		targetDT = (CollectionType)getCorrespondingObject(getTargetDataTypesDesign().getCollectionTypeSet(), dt);
		if(targetDT != null)
		{				
			correspondentSelection = new FilteredSelection(targetDT);
			CollectionTypeComparator dtComparator = new CollectionTypeComparator(dt, targetDT);
			sourceSelection.setPropertiesComparator(dtComparator);
			correspondentSelection.setPropertiesComparator(dtComparator);
			comparatorsMap.put(dtComparator.getID(), dtComparator);
			sourceSelection.setSelected(dtComparator.isModified());
			dtComparator.setLeftSelectionObject(sourceSelection);
			objectsMap.put(dt.getObjectID(), targetDT);
		}
		
		if(targetDT == null)
		{
			correspondentSelection = new FilteredSelection(CompareCWDDesigns.NEW_COLLECTION_TYPE);
			sourceSelection.setStatus(STATE_NEW);
			correspondentSelection.setStatus(STATE_NEW);
			correspondentSelection.setElementDescriptor(CollectionType.class);
			objectsMap.put(dt.getObjectID(), null);
            CollectionTypeComparator dtComparator = new CollectionTypeComparator(dt, null);
            sourceSelection.setPropertiesComparator(dtComparator);
            correspondentSelection.setPropertiesComparator(dtComparator);
            comparatorsMap.put(dtComparator.getID(), dtComparator);
			sourceSelection.setSelected(true);
			newMappings.add(sourceSelection);
		}		
		correspondentSelection.setCorrespondentNode(sourceSelection);
		sourceSelection.setCorrespondentNode(correspondentSelection);
		parentSourceFiltredSelection.addChild(sourceSelection);
		parentCorrespondentFiltredSelection.addChild(correspondentSelection);
	}
	/**
	 * Lists target collection types that no source collection type claimed.
	 */
	private void addDeletedCollectionTypes(FilteredSelection parentSourceSelection, FilteredSelection parentCorrespondentSelection)
	{
		Iterator it = getTargetDataTypesDesign().getCollectionTypeSet().iterator();
		while ( it.hasNext() )
		{
			CollectionType targetDT = (CollectionType)it.next();
			if(!objectsMap.containsValue(targetDT))
			{
                FilteredSelection addedSelection = new FilteredSelection(TO_DROP);
				deletedMappings.add(addedSelection);
				addedSelection.setSelected(false);
				FilteredSelection deletedSelection = new FilteredSelection(targetDT);
				addedSelection.setElementDescriptor(CollectionType.class);
                CollectionTypeComparator dtComparator = new CollectionTypeComparator(null, targetDT);
                comparatorsMap.put(dtComparator.getID(), dtComparator);
                deletedSelection.setPropertiesComparator(dtComparator);
                addedSelection.setPropertiesComparator(dtComparator);
				addedSelection.setStatus(STATE_DELETED);
				deletedSelection.setStatus(STATE_DELETED);
				deletedSelection.setCorrespondentNode(addedSelection);
				addedSelection.setCorrespondentNode(deletedSelection);
				parentSourceSelection.addChild(addedSelection);
				parentCorrespondentSelection.addChild(deletedSelection);
			}
		}
	}
	/**
	 * The target DataTypesDesign captured in the constructor. It is non-null whenever the
	 * data-types folder is built.
	 */
	private DataTypesDesign getTargetDataTypesDesign() {
		return targetDTD;
	}

	private DataTypesDesign getSourceDataTypesDesign() {
		return sourceDTD;
	}
	/**
	 * Decides whether an object takes part in the compare when generation filtering is on. The
	 * proxy on the side chosen by swapTarget decides through isMarkedGenerate. With swapTarget
	 * false and no target proxy, as for a new object, the answer is true, so new objects are
	 * always included.
	 */
	private boolean isGenerateInDDL(ModelIDObject sourceProxy, ModelIDObject targetProxy)
	{
		if(swapTarget)
		{
			if(sourceProxy != null)
				return sourceProxy.isMarkedGenerate();
		}
		else
		{
			if(targetProxy != null)
				return targetProxy.isMarkedGenerate();
		}
		// Reached when the deciding proxy is null, and then the object is included.
		return true;
	}
}
