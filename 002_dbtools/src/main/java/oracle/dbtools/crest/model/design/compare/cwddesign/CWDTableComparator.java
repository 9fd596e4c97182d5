/*
 * Compares two relational tables, optionally with their storage proxies, as a list of named
 * property entries and copies the selected differences from the source table onto the target. The
 * constructor fills the list once through initPropertiesList: name and comment entries, a schema
 * entry when proxies allow, then scope, type, volume, growth, normalization and column-order
 * entries. Each entry holds both sides' values and is marked modified and pre-selected when the
 * two sides differ. copySelectedProperties runs the inherited left-to-right copy and then the
 * table-specific setters. Column order is judged from an attached comparison tree when one is set,
 * otherwise from the tables' element arrays, and presetColumnsOrder recomputes that entry on
 * demand.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;

public class CWDTableComparator extends PropertiesComparator {

	private final Table sourceTable;
	private final Table targetTable;
	/**
	 * These proxies stay null unless the four-argument constructor is used. Their presence decides
	 * whether initPropertiesList tries to add a schema entry, and the schema copy needs both of
	 * them.
	 */
	private TableProxy sourceTableProxy;
	private TableProxy targetTableProxy;
	
	/**
	 * Set through setLeftSelectionObject. The tree-based column order checks read the column
	 * children of this node.
	 */
	private CompareCWDDesigns selectionObject;

	public CWDTableComparator(Table sourceTable, Table targetTable) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		// With this constructor both proxies stay null, so no schema entry is built.
		initPropertiesList();
	}

	/**
	 * Comparator with stored TableProxy object copies
	 * @param sourceTable - Table object used for comparision as the source object
	 * @param targetTable - Table object used for comparision as the target object
	 * @param sourceTableProxy - TableProxy object used for comparision as the source object
	 * @param targetTableProxy - TableProxy object used for comparision as the target object
	 */
	public CWDTableComparator(Table sourceTable, Table targetTable, TableProxy sourceTableProxy, 
			TableProxy targetTableProxy) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		
		this.sourceTableProxy = sourceTableProxy;
		this.targetTableProxy = targetTableProxy;
		
		// Must run after the proxies are assigned, because initPropertiesList tests them to decide
		// on the schema entry.
		initPropertiesList();
	}

	@Override
	public void copySelectedProperties() {
		// The inherited copy runs first and the table-specific setters follow. Both act only on
		// entries whose selected flag is set in propertiesList.
		copyPropertiesFromLeftToRight();
		
		copyPropertiesFromTableToTable();
	}

	protected void initPropertiesList() {
		initNameProperty();
		
		//Schema property only when a table proxy is present
		if ((sourceTableProxy != null) || (targetTableProxy != null)){
			// Either proxy is enough to get here, but initSchemaProperty adds nothing unless both
			// proxies exist and both storage designs are open.
			initSchemaProperty();
		}
		
		initCommentsAndNotes();

		// Each entry below follows one pattern. A missing table shows "", and the entry is marked
		// modified and pre-selected only when both tables exist and their values differ by equals.
		// A one-sided comparison therefore lists values without selecting them.
		EngPropertyHolder scopeProperty = new PropertyHolder(TEMP_TABLE_SCOPE);
		scopeProperty.setLeftValue(sourceTable != null ? sourceTable.getScope() : "");
		scopeProperty.setRightValue(targetTable != null ? targetTable.getScope() : "");
		if (sourceTable != null && targetTable != null &&
				!sourceTable.getScope().equals(targetTable.getScope())){
			scopeProperty.setModified(true);
			scopeProperty.setSelected(true);			
		}
		propertiesList.add(scopeProperty);
		
		EngPropertyHolder tableTypeProperty = new PropertyHolder(TABLE_TYPE);
		// Shown as the classification type name looked up in each table's own design settings, but
		// compared and later copied by type ID.
		tableTypeProperty.setLeftValue(sourceTable != null ? sourceTable.getDesign().getDLSettings().
				getClassificationTypeNameByID(sourceTable.getTypeID()) : "");
		tableTypeProperty.setRightValue(targetTable != null ? targetTable.getDesign().getDLSettings().
				getClassificationTypeNameByID(targetTable.getTypeID()) : "");
		if (sourceTable != null && targetTable != null && 
				!sourceTable.getTypeID().equals(targetTable.getTypeID())){
			tableTypeProperty.setModified(true);
			tableTypeProperty.setSelected(true);			
		}
		propertiesList.add(tableTypeProperty);
		
		EngPropertyHolder minVolumesProperty = new PropertyHolder(MIN_VOLUMES);
		minVolumesProperty.setLeftValue(sourceTable != null ? sourceTable.getMinVolumes() : "");
		minVolumesProperty.setRightValue(targetTable != null ? targetTable.getMinVolumes() : "");
		if (sourceTable != null && targetTable != null && 
				!sourceTable.getMinVolumes().equals(targetTable.getMinVolumes())){
			minVolumesProperty.setModified(true);
			minVolumesProperty.setSelected(true);			
		}
		propertiesList.add(minVolumesProperty);
		
		EngPropertyHolder expectedVolumesProperty = new PropertyHolder(EXPECTED_VOLUMES);
		expectedVolumesProperty.setLeftValue(sourceTable != null ? sourceTable.getExpectedVolumes() : "");
		expectedVolumesProperty.setRightValue(targetTable != null ? targetTable.getExpectedVolumes() : "");
		if (sourceTable != null && targetTable != null && 
				!sourceTable.getExpectedVolumes().equals(targetTable.getExpectedVolumes())){
			expectedVolumesProperty.setModified(true);
			expectedVolumesProperty.setSelected(true);			
		}
		propertiesList.add(expectedVolumesProperty);
		
		EngPropertyHolder maxVolumesProperty = new PropertyHolder(MAX_VOLUMES);
		maxVolumesProperty.setLeftValue(sourceTable != null ? sourceTable.getMaxVolumes() : "");
		maxVolumesProperty.setRightValue(targetTable != null ? targetTable.getMaxVolumes() : "");
		if (sourceTable != null && targetTable != null && 
				!sourceTable.getMaxVolumes().equals(targetTable.getMaxVolumes())){
			maxVolumesProperty.setModified(true);
			maxVolumesProperty.setSelected(true);			
		}
		propertiesList.add(maxVolumesProperty);
		
		EngPropertyHolder growthPercentProperty = new PropertyHolder(GROWTH_PERCENT);
		growthPercentProperty.setLeftValue(sourceTable != null ? sourceTable.getGrowthPercent() : "");
		growthPercentProperty.setRightValue(targetTable != null ? targetTable.getGrowthPercent() : "");
		if (sourceTable != null && targetTable != null && 
				!sourceTable.getGrowthPercent().equals(targetTable.getGrowthPercent())){
			growthPercentProperty.setModified(true);
			growthPercentProperty.setSelected(true);			
		}
		propertiesList.add(growthPercentProperty);
		
		EngPropertyHolder growthTypeProperty = new PropertyHolder(GROWTH_TYPE);
		growthTypeProperty.setLeftValue(sourceTable != null ? sourceTable.getGrowthType() : "");
		growthTypeProperty.setRightValue(targetTable != null ? targetTable.getGrowthType() : "");
		if (sourceTable != null && targetTable != null && 
				!sourceTable.getGrowthType().equals(targetTable.getGrowthType())){
			growthTypeProperty.setModified(true);
			growthTypeProperty.setSelected(true);			
		}
		propertiesList.add(growthTypeProperty);
		
		EngPropertyHolder normalFormProperty = new PropertyHolder(NORMAL_FORM);
		normalFormProperty.setLeftValue(sourceTable != null ? sourceTable.getNormalForm() : "");
		normalFormProperty.setRightValue(targetTable != null ? targetTable.getNormalForm() : "");
		if (sourceTable != null && targetTable != null && 
				!sourceTable.getNormalForm().equals(targetTable.getNormalForm())){
			normalFormProperty.setModified(true);
			normalFormProperty.setSelected(true);			
		}
		propertiesList.add(normalFormProperty);
		
		EngPropertyHolder adequatelyNormalizedProperty = new PropertyHolder(ADEQUATELY_NORMALIZED);
		adequatelyNormalizedProperty.setLeftValue(sourceTable != null ? sourceTable.getAdequatelyNormalized() : "");
		adequatelyNormalizedProperty.setRightValue(targetTable != null ? targetTable.getAdequatelyNormalized() : "");
		if (sourceTable != null && targetTable != null && 
				!sourceTable.getAdequatelyNormalized().equals(targetTable.getAdequatelyNormalized())){
			adequatelyNormalizedProperty.setModified(true);
			adequatelyNormalizedProperty.setSelected(true);			
		}
		propertiesList.add(adequatelyNormalizedProperty);
		
		EngPropertyHolder columnsOrderProperty = new PropertyHolder(COLUMNS_ORDER);
		columnsOrderProperty.setLeftValue(sourceTable != null ? getElementsToString(sourceTable) : "");
		columnsOrderProperty.setRightValue(targetTable != null ? getElementsToString(targetTable) : "");
		// Column order is decided by equalColumnsOrderNew rather than by comparing the two
		// strings, and this check runs even when one table is missing.
		if (!equalColumnsOrderNew(sourceTable, targetTable)){
			columnsOrderProperty.setSelected(true);			
			columnsOrderProperty.setModified(true);			
		}
		
		// The inherited useColumnsOrder flag overrides the pre-selection but keeps the modified
		// mark, so the difference is still shown.
		if (!useColumnsOrder)
			columnsOrderProperty.setSelected(false);
		
		propertiesList.add(columnsOrderProperty);
	}
	
	/**
	 * Applies each selected entry to the target table by matching its name. Names without a branch
	 * here, such as the column-order entry, are not acted on in this method, and nothing happens
	 * unless both tables exist.
	 */
	private void copyPropertiesFromTableToTable() {
		if (sourceTable != null && targetTable != null){
			for (Iterator iter = propertiesList.iterator(); iter.hasNext(); ) {
				EngPropertyHolder phElement = (EngPropertyHolder) iter.next();
				if (!phElement.isSelected())
					continue;
				
				if (phElement.getName().equals(TEMP_TABLE_SCOPE)){
					targetTable.setScope(sourceTable.getScope());
				} else if (phElement.getName().equals(TABLE_TYPE)){
					targetTable.setTypeID(sourceTable.getTypeID());
				} else if (phElement.getName().equals(MIN_VOLUMES)){
					targetTable.setMinVolumes(sourceTable.getMinVolumes());
				} else if (phElement.getName().equals(EXPECTED_VOLUMES)){
					targetTable.setExpectedVolumes(sourceTable.getExpectedVolumes());
				} else if (phElement.getName().equals(MAX_VOLUMES)){
					targetTable.setMaxVolumes(sourceTable.getMaxVolumes());
				} else if (phElement.getName().equals(GROWTH_PERCENT)){
					targetTable.setGrowthPercent(sourceTable.getGrowthPercent());
				} else if (phElement.getName().equals(GROWTH_TYPE)){
					targetTable.setGrowthType(sourceTable.getGrowthType());
				} else if (phElement.getName().equals(NORMAL_FORM)){
					targetTable.setNormalForm(sourceTable.getNormalForm());
				} else if (phElement.getName().equals(ADEQUATELY_NORMALIZED)){
					targetTable.setAdequatelyNormalized(sourceTable.getAdequatelyNormalized());
				} else if (phElement.getName().equals(SCHEMA)){
					// The schema is copied by name onto the target proxy, and only when both
					// proxies exist and the source proxy has a user schema.
					if ((sourceTableProxy != null) && (targetTableProxy != null) && 
							(sourceTableProxy.getUserSchema() != null))
						targetTableProxy.setUserSchema(sourceTableProxy.getUserSchema().getName());
				}
			}
		}
		
	}

	public CompareCWDDesigns getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
		this.selectionObject = selectionObject;
	}
	
	public String getLeftName() {
		// Fills the localized pattern with the table name; a missing table yields an empty string.
		// getRightName does the same for the target.
		return sourceTable != null ? MessageFormat.format(Messages.getString("CWDTableComparator.SourceTable"), //$NON-NLS-1$
				sourceTable.getName()) : "";
	}

	public String getRightName() {
		return targetTable != null ? MessageFormat.format(Messages.getString("CWDTableComparator.TargetTable"), //$NON-NLS-1$
				targetTable.getName()) : "";
	}
	
	/**
	 * Joins element names in array order with "; ". For example, columns ID and NAME give "ID;
	 * NAME", and a table with no elements gives "".
	 */
	private String getElementsToString(Table table) {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (Iterator iter = Arrays.asList(table.getElements()).iterator(); iter.hasNext(); ) {
			ContainedObject el =  (ContainedObject) iter.next();
			if (first) {
				sb.append(el.getName());
				first = false;
			} else {
				sb.append("; ").append(el.getName());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Walks both element arrays by position and returns false at the first pair that fails every
	 * match rule below. A missing table counts as equal.
	 */
	private boolean equalColumnOrder(Table source, Table target){
		if ( sourceTable == null || target == null ){
			return true;
		}

		ContainedObject[] sourceElements = source.getElements();
		ContainedObject[] targetElements = target.getElements();
		
		for (int i = 0; i < sourceElements.length; i++) {
			// A shorter target ends the check as equal, so source columns past its end are never
			// examined.
			if (i > (targetElements.length - 1))
				return true;
			// Every element is cast to Column, so both tables are expected to hold only columns.
			Column sourceColumn = (Column)sourceElements[i];
			Column targetColumn = (Column)targetElements[i];
			
			// A pair matches in three cases: the target column was imported from this source
			// column, the two share a name, or they share a data type and the source table has no
			// column with the target's name, which treats it as the same column under a new name.
			if (targetColumn.getImportedId() != null) {
				if (sourceColumn.getObjectID().equals(targetColumn.getImportedId()))
					continue;
			}
			if (targetColumn.getName().equals(sourceColumn.getName()))
				continue;
			// Example: for source [ID NUMBER, NAME VARCHAR2] and target [ID NUMBER, FULLNAME
			// VARCHAR2], position 1 passes because the types match and the source has no FULLNAME.
			// A target of [NAME, ID] fails at position 0 because both names and types differ.
			if (targetColumn.getDataType().toString().equals(sourceColumn.getDataType().toString())) {
				if (sourceColumn.getContainer().getElementByName(targetColumn.getName()) == null) {
					continue;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Uses the attached comparison tree when getLeftSelectionObject() is non-null, otherwise the
	 * element-by-element check. In tree mode the result is true when no kept new column precedes
	 * an unchanged one and every unchanged or modified column sits at its counterpart's index.
	 */
	private boolean equalColumnsOrderNew(Table source, Table target) {

		if ( getLeftSelectionObject() != null ) {

			CompareCWDDesigns[] columnNodes = getColumnNodes(getSelectionObject());
			for (int i = 0; i < columnNodes.length; i++) {
				CompareCWDDesigns columnNode = columnNodes[i];
				
				// A kept new column counts as inserted ahead of existing ones when any unchanged
				// column follows it. For example, nodes [A unchanged, B new, C unchanged] return
				// false at B.
				if (columnNode.getStatus() == ModelIdObjectSelection.STATE_NEW){
					if (isBeforeUnchangedColumn(i, columnNodes)){
						return false;
					}
				}
				
				// Positions are counted in the filtered node list. For [A unchanged, B deleted, C
				// unchanged], C sits at position 1, so the column of its correspondent node must
				// report index 1.
				if ((columnNode.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED) ||
						(columnNode.getStatus() == ModelIdObjectSelection.STATE_MODIFIED)){
					Column col1 = (Column) columnNode.getCorrespondentNode().getObject();
					if (col1 != null && i != col1.getIndex())
						return false;
				}
			}
				
			return true;
		}else {
	
			return equalColumnOrder(source, target);
		
		}
		
	}

	/*
	 * Collects the column nodes below the first child of the given node,
	 * skipping deleted columns and unselected new ones.
	 */
	private CompareCWDDesigns[] getColumnNodes(CompareCWDDesigns parentNode) {
		List<CompareCWDDesigns>list = new ArrayList<CompareCWDDesigns>();

		// getChild(0) must exist; its children are the candidate column nodes, and the result
		// keeps their order.
		CompareCWDDesigns attributeChild = (CompareCWDDesigns)parentNode.getChild(0);
		int childCount = attributeChild.getNumberOfChildren();
		for (int i = 0; i < childCount; i++) {
			CompareCWDDesigns child = (CompareCWDDesigns)attributeChild.getChild(i);
			if (child.getStatus() == ModelIdObjectSelection.STATE_DELETED){ // Skip deleted columns
				continue;
			}

			// Deleted nodes are already skipped, so this keeps every non-new node and keeps new
			// nodes only when selected. Each dropped node shifts the later result positions down
			// by one.
			if ((child.isSelected() && child.getStatus() == ModelIdObjectSelection.STATE_NEW) || 
					(child.getStatus() != ModelIdObjectSelection.STATE_NEW)){
				list.add(child);
			}
		}
		
		return (CompareCWDDesigns[])list.toArray(new CompareCWDDesigns[0]);
	}

	private boolean isBeforeUnchangedColumn(int i, CompareCWDDesigns[] columnNodes) {

		// Only nodes after position i are scanned, and only STATE_UNCHANGED counts; modified or
		// new nodes after it do not make the result true.
		for (int j = i + 1; j < columnNodes.length; j++) {
			if (columnNodes[j].getStatus() == ModelIdObjectSelection.STATE_UNCHANGED){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true when any selected entry is the table type or schema entry, or when any entry is
	 * selected while the column order differs. In every other case the inherited rule decides.
	 */
	protected boolean hasToBeRename() {
		if (sourceTable != null && targetTable != null){
			for (Iterator iter = propertiesList.iterator(); iter.hasNext(); ) {
				EngPropertyHolder phElement = (EngPropertyHolder) iter.next();
				// The column-order test sits inside the loop. It forces true as soon as any entry
				// is selected while the order differs, and it is recomputed for each selected
				// entry.
				if (phElement.isSelected() && 
						(phElement.getName().equals(TABLE_TYPE) || !equalColumnsOrderNew(sourceTable,targetTable) ||
						phElement.getName().equals(SCHEMA))){
					return true;
				}
			}
		}
				
		return super.hasToBeRename();
	}

	protected boolean hasToBeDrop() {
		// A target with no source counterpart always yields true, whatever the inherited rule
		// says.
		if (sourceTable == null && targetTable != null){
			return true;
		}
		return super.hasToBeDrop();
	}	
	
	/**
	 * Builds the schema entry only when both proxies exist and both storage designs are open;
	 * otherwise no schema entry is added. A missing user schema on either side compares as "".
	 */
	protected void initSchemaProperty() {
		//Compare schemas only for open designs
		if ((sourceTableProxy != null) && (targetTableProxy != null) && 
				sourceTableProxy.getStorageDesign().isOpen() && targetTableProxy.getStorageDesign().isOpen()){
			EngPropertyHolder schemaProperty = new PropertyHolder(SCHEMA);
			schemaProperty.setLeftValue((sourceTableProxy != null && sourceTableProxy.getUserSchema() != null) ? sourceTableProxy.getUserSchema().getName() : "");
			schemaProperty.setRightValue((targetTableProxy != null && targetTableProxy.getUserSchema() != null) ? targetTableProxy.getUserSchema().getName() : "");
			// With caseSensitive off, "hr" and "HR" count as equal. A differing schema is always
			// marked modified, and it is pre-selected when useSchema is set or marked filtered
			// when it is not.
			if (caseSensitive){
				if (!schemaProperty.getLeftValue().equals(schemaProperty.getRightValue())){
					schemaProperty.setModified(true);
					if (useSchema)
						schemaProperty.setSelected(true);
					else
						schemaProperty.setFiltered(true);
				}
			}else{
				if (!schemaProperty.getLeftValue().equalsIgnoreCase(schemaProperty.getRightValue())){
					schemaProperty.setModified(true);
					if (useSchema)
						schemaProperty.setSelected(true);
					else
						schemaProperty.setFiltered(true);
				}
			}
			propertiesList.add(schemaProperty);
		}		
	}

	public Table getSourceTable() {
		return sourceTable;
	}

	public TableProxy getSourceTableProxy() {
		return sourceTableProxy;
	}

	public Table getTargetTable() {
		return targetTable;
	}

	public TableProxy getTargetTableProxy() {
		return targetTableProxy;
	}
	
	/**
	 * Rebuilds the values and flags of the existing column-order entry from current state, and
	 * does nothing if the list holds no such entry.
	 */
	public void presetColumnsOrder() {
		EngPropertyHolder columnsOrderProperty = getPropertyHolderByName(COLUMNS_ORDER);
		if (columnsOrderProperty != null){
			// With a selection tree, the left side lists the kept column nodes instead of the
			// source table's elements. Both flags are reset when the order matches, so a fresh
			// result replaces an earlier one.
			if ( getLeftSelectionObject() != null ) {
				columnsOrderProperty.setRightValue(targetTable != null ? getElementsToString(targetTable) : "");

				CompareCWDDesigns[] columnNodes = getColumnNodes(getSelectionObject());
				columnsOrderProperty.setLeftValue(sourceTable != null ? getElementsToString(columnNodes) : "");

				if (!equalColumnsOrderNew(sourceTable, targetTable)){
					columnsOrderProperty.setSelected(true);			
					columnsOrderProperty.setModified(true);			
				}else{
					columnsOrderProperty.setSelected(false);			
					columnsOrderProperty.setModified(false);			
				}
			}else{
				// Without a tree the flags are only raised, never cleared, just as in
				// initPropertiesList.
				columnsOrderProperty.setLeftValue(sourceTable != null ? getElementsToString(sourceTable) : "");
				columnsOrderProperty.setRightValue(targetTable != null ? getElementsToString(targetTable) : "");
				if (!equalColumnsOrderNew(sourceTable, targetTable)){
					columnsOrderProperty.setSelected(true);			
					columnsOrderProperty.setModified(true);			
				}
				
			}
			// Applied last, so turning useColumnsOrder off clears the selection set by either
			// branch.
			if (!useColumnsOrder)
				columnsOrderProperty.setSelected(false);
			
		}
		
	}	

	/**
	 * Same "; " joining as the Table overload, but over each node's object, which is cast to
	 * ContainedObject so its name can be read.
	 */
	private String getElementsToString(CompareCWDDesigns[] columnNodes) {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < columnNodes.length; i++) {
			ContainedObject el =  (ContainedObject)columnNodes[i].getObject();
			if (first) {
				sb.append(el.getName());
				first = false;
			} else {
				sb.append("; ").append(el.getName());
			}
		}
		return sb.toString();
	}
}
