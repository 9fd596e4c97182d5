/*
 * Compares a source (left) and target (right) table property by property. It fills the inherited
 * property list with holders that carry both values, and marks those that differ as modified and
 * selected; copySelectedProperties later writes the selected values from the source onto the
 * target. Either table may be null, and then its side shows an empty string. Column order is
 * judged from the comparison tree's column nodes once a selection node is set, and otherwise by
 * walking both tables' elements position by position. presetColumnsOrder rebuilds the column-order
 * holder, so it can be rerun after the tree changes.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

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
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;

public class DDLTableComparator extends PropertiesComparator {

	private final Table sourceTable;
	private final Table targetTable;
	/**
	 * Set only by the four-argument constructor; if either proxy is present, a schema property is
	 * built and can be copied.
	 */
	private TableProxy sourceTableProxy;
	private TableProxy targetTableProxy;
	/**
	 * Comparison-tree node for this table, set through setLeftSelectionObject; its first child is
	 * read as the columns folder by getColumnNodes.
	 */
	private CompareRelationalModels selectionObject;
	
	/**
	 * Formats column names in the column-order strings; it stays null only when the four-argument
	 * constructor gets two null tables, and then those strings are never built.
	 */
	private StorageDesign storageDesign;

	/**
	 * DDLTableComparator
	 * 
	 * @param sourceTable
	 *            - instance of the source table (left side)
	 * @param targetTable
	 *            - instance of the target table (right side)
	 */
	public DDLTableComparator(Table sourceTable, Table targetTable) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
    	// Reads the storage design from the source table, so this constructor needs a non-null
    	// source.
    	storageDesign = sourceTable.getDesign().getStorageDesign(sourceTable.getSelectedRDBMSSite());
		// Built after storageDesign is set, since the column-order value formats names through it.
		initPropertiesList();
	}
	
	/**
	 * DDLTableComparator
	 * 
	 * @param sourceTable
	 *            - instance of the source table (left side)
	 * @param targetTable
	 *            - instance of the target table (right side)
	 * @param sourceTableProxy
	 *            - instance of the tableProxy from left side
	 * @param targetTableProxy
	 *            - instance of the tableProxy from right side
	 */
	public DDLTableComparator(Table sourceTable, Table targetTable,
			TableProxy sourceTableProxy, TableProxy targetTableProxy) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		this.sourceTableProxy = sourceTableProxy;
		this.targetTableProxy = targetTableProxy;
		// storage design is needed to format column names
		Table designTable = sourceTable != null ? sourceTable : targetTable;
		if (designTable != null) {
			storageDesign = designTable.getDesign().getStorageDesign(designTable.getSelectedRDBMSSite());
		}
		// Runs after the proxies are assigned, because initPropertiesList checks them to decide on
		// the schema property.
		initPropertiesList();
	}

	/**
	 * The inherited left-to-right copy runs first, then the table-specific fields handled below.
	 */
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromTableToTable();
	}

	/**
	 * Appends holders in a fixed order: name, schema when a proxy exists, comments and notes, the
	 * table's own attributes, and finally column order. Each attribute is marked modified and
	 * selected only when both tables exist and their values differ, so a table on one side only
	 * leaves them unmarked.
	 */
	protected void initPropertiesList() {
		EngPropertyHolder propertyHolder;
		// add property Name
		initNameProperty();

		// add property Schema
		if (sourceTableProxy != null || targetTableProxy != null) {
			initSchemaProperty();
		}
		// Table comments and notes
		initCommentsAndNotes();
		// add property Scope
		propertyHolder = new PropertyHolder(TEMP_TABLE_SCOPE);
		propertyHolder.setLeftValue(sourceTable != null ? sourceTable
				.getScope() : "");
		propertyHolder.setRightValue(targetTable != null ? targetTable
				.getScope() : "");
		if (sourceTable != null
				&& targetTable != null
				&& !sourceTable.getScope()
						.equals(targetTable.getScope())) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property TableType
		propertyHolder = new PropertyHolder(TABLE_TYPE);
		// The type is shown by its classification name but compared by ID below.
		propertyHolder.setLeftValue(sourceTable != null ? sourceTable.getDesign().getDLSettings()
				.getClassificationTypeNameByID(sourceTable.getTypeID()) : "");
		propertyHolder.setRightValue(targetTable != null ? targetTable.getDesign().getDLSettings()
				.getClassificationTypeNameByID(targetTable.getTypeID()) : "");
		if (sourceTable != null
				&& targetTable != null
				&& !sourceTable.getTypeID().equals(targetTable.getTypeID()) ) {
				propertyHolder.setModified(true);
				propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property StructuredType
		propertyHolder = new PropertyHolder(STRUCTURED_TYPE);
		if (sourceTable != null
				&& sourceTable.getBasedOnStructuredType() != null) {
			propertyHolder.setLeftValue(sourceTable.getBasedOnStructuredType()
					.getName());
		} else {
			propertyHolder.setLeftValue("");
		}
		if (targetTable != null
				&& targetTable.getBasedOnStructuredType() != null) {
			propertyHolder.setRightValue(targetTable
					.getBasedOnStructuredType().getName());
		} else {
			propertyHolder.setRightValue("");
		}
		// Structured types are compared by reference, so two distinct type objects with the same
		// name still count as a change, as does null against a type.
		if (sourceTable != null
				&& targetTable != null
				&& (sourceTable.getBasedOnStructuredType() != (targetTable
						.getBasedOnStructuredType()))) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property MinVolumes
		propertyHolder = new PropertyHolder(MIN_VOLUMES);
		propertyHolder
				.setLeftValue(sourceTable != null ? sourceTable.getMinVolumes()
						: "");
		propertyHolder
				.setRightValue(targetTable != null ? targetTable.getMinVolumes()
						: "");
		if (sourceTable != null
				&& targetTable != null
				&& !sourceTable.getMinVolumes().equals(
						targetTable.getMinVolumes())) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property ExpectedVolumes
		propertyHolder = new PropertyHolder(EXPECTED_VOLUMES);
		propertyHolder.setLeftValue(sourceTable != null ? sourceTable
				.getExpectedVolumes() : "");
		propertyHolder.setRightValue(targetTable != null ? targetTable
				.getExpectedVolumes() : "");
		if (sourceTable != null
				&& targetTable != null
				&& !sourceTable.getExpectedVolumes().equals(
						targetTable.getExpectedVolumes())) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property MaxVolumes
		propertyHolder = new PropertyHolder(MAX_VOLUMES);
		propertyHolder
				.setLeftValue(sourceTable != null ? sourceTable.getMaxVolumes()
						: "");
		propertyHolder
				.setRightValue(targetTable != null ? targetTable.getMaxVolumes()
						: "");
		if (sourceTable != null
				&& targetTable != null
				&& !sourceTable.getMaxVolumes().equals(
						targetTable.getMaxVolumes())) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property GrowthPercent
		propertyHolder = new PropertyHolder(GROWTH_PERCENT);
		propertyHolder
				.setLeftValue(sourceTable != null ? sourceTable
						.getGrowthPercent() : "");
		propertyHolder.setRightValue(targetTable != null ? targetTable
				.getGrowthPercent() : "");
		if (sourceTable != null
				&& targetTable != null
				&& !sourceTable.getGrowthPercent().equals(
						targetTable.getGrowthPercent())) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property GrowthType
		propertyHolder = new PropertyHolder(GROWTH_TYPE);
		propertyHolder.setLeftValue(sourceTable != null ? sourceTable
				.getGrowthType() : "");
		propertyHolder.setRightValue(targetTable != null ? targetTable
				.getGrowthType() : "");
		if (sourceTable != null
				&& targetTable != null
				&& !sourceTable.getGrowthType().equals(
						targetTable.getGrowthType())) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property NormalForm
		propertyHolder = new PropertyHolder(NORMAL_FORM);
		propertyHolder.setLeftValue(sourceTable != null ? sourceTable
				.getNormalForm() : "");
		propertyHolder.setRightValue(targetTable != null ? targetTable
				.getNormalForm() : "");
		if (sourceTable != null
				&& targetTable != null
				&& !sourceTable.getNormalForm().equals(
						targetTable.getNormalForm())) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property AdequatelyNormalized
		propertyHolder = new PropertyHolder(ADEQUATELY_NORMALIZED);
		propertyHolder.setLeftValue(sourceTable != null ? sourceTable
				.getAdequatelyNormalized() : "");
		propertyHolder.setRightValue(targetTable != null ? targetTable
				.getAdequatelyNormalized() : "");
		if (sourceTable != null
				&& targetTable != null
				&& !sourceTable.getAdequatelyNormalized().equals(
						targetTable.getAdequatelyNormalized())) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);
		// add property Columns order
		propertyHolder = new PropertyHolder(COLUMNS_ORDER);
		propertyHolder.setLeftValue(sourceTable != null ? getElementsToString(sourceTable) : "");
		propertyHolder.setRightValue(targetTable != null ? getElementsToString(targetTable) : "");
		// This check runs whichever tables exist; equalColumnsOrderNew handles the missing-side
		// cases itself.
		if (!equalColumnsOrderNew(sourceTable, targetTable)) {
			propertyHolder.setSelected(true);
			propertyHolder.setModified(true);
		}
        // With the inherited useColumnsOrder flag off, a differing order stays marked modified but
        // is deselected, so it is not copied.
        if( !useColumnsOrder ) {
        	propertyHolder.setSelected(false);
        }
		propertiesList.add(propertyHolder);

	}

	/**
	 * For each selected holder whose name matches a branch, copies the source table's value onto
	 * the target; nothing happens unless both tables exist. Column order has no branch here.
	 */
	private void copyPropertiesFromTableToTable() {
		if (sourceTable != null && targetTable != null) {
			String propertyName;
			for (EngPropertyHolder propertyHolder: (List<EngPropertyHolder>) propertiesList) {
				if (propertyHolder.isSelected()) {
					propertyName = propertyHolder.getName();
					if (propertyName.equals(TEMP_TABLE_SCOPE)) {
						targetTable.setScope(sourceTable.getScope());
					} else if (propertyName.equals(TABLE_TYPE)) {
						targetTable.setTypeID(sourceTable.getTypeID());
					}  else if (propertyName.equals(STRUCTURED_TYPE)) {
							targetTable.setBasedOnStructuredType(sourceTable
									.getBasedOnStructuredType());
					} else if (propertyName.equals(MIN_VOLUMES)) {
						targetTable.setMinVolumes(sourceTable
								.getMinVolumes());
					} else if (propertyName.equals(EXPECTED_VOLUMES)) {
						targetTable.setExpectedVolumes(sourceTable
								.getExpectedVolumes());
					} else if (propertyName.equals(MAX_VOLUMES)) {
						targetTable.setMaxVolumes(sourceTable
								.getMaxVolumes());
					} else if (propertyName.equals(GROWTH_PERCENT)) {
						targetTable.setGrowthPercent(sourceTable
								.getGrowthPercent());
					} else if (propertyName.equals(GROWTH_TYPE)) {
						targetTable.setGrowthType(sourceTable
								.getGrowthType());
					} else if (propertyName.equals(NORMAL_FORM)) {
						targetTable.setNormalForm(sourceTable
								.getNormalForm());
					} else if (propertyName
							.equals(ADEQUATELY_NORMALIZED)) {
						targetTable
								.setAdequatelyNormalized(sourceTable
										.getAdequatelyNormalized());
					} else if (propertyName.equals(SCHEMA)
							&& sourceTableProxy != null
							&& targetTableProxy != null) {
						// Schema is copied only when both proxies exist and the source has a user
						// schema; a source without one leaves the target's schema as it is.
						if (sourceTableProxy.getUserSchema() != null) {
							targetTableProxy.setUserSchema(sourceTableProxy
									.getUserSchema().getName());
						}
					}
				}
			}
		}

	}

	public CompareRelationalModels getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareRelationalModels selectionObject) {
		this.selectionObject = selectionObject;
	}
	
	public String getLeftName() {
		// The table name fills the localized message pattern; a missing table gives an empty
		// label.
		return sourceTable != null ? MessageFormat.format(Messages.getString("DDLTableComparator.sourceTable"), sourceTable.getName()) : "";  //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getRightName() {
		return targetTable != null ? MessageFormat.format(Messages.getString("DDLTableComparator.targetTable"), targetTable.getName()) : "";  //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Joins the formatted names of all elements in table order with "; ", e.g. elements ID, NAME,
	 * AGE give "ID; NAME; AGE" after formatting; no elements give an empty string.
	 */
	private String getElementsToString(Table table) {
		StringBuffer elementsAsString = new StringBuffer();
		boolean first = true;
		ContainedObject element;
		for (Iterator it = Arrays.asList(table.getElements()).iterator(); it.hasNext(); ) {
			element = (ContainedObject) it.next();
			if (first) {
				elementsAsString.append(storageDesign.getFormatedName(element.getName()));
				first = false;
			} else  {
				elementsAsString.append("; ").append(storageDesign.getFormatedName(element.getName()));
			}
		}
		return elementsAsString.toString();
	}
	
	/**
	 * Positional check for when no selection node is set: each column of table1 is compared with
	 * the one at the same index in table2. A pair mismatches only when col2 was not imported from
	 * col1, the names differ, and either the data types differ or table1 already has a column
	 * named like col2. For example [ID, NAME] against [NAME, ID] fails at index 0 since table1 has
	 * NAME, while a column renamed in place with the same data type passes.
	 */
	private boolean equalColumnOrder(Table table1, Table table2) {
		if (sourceTable != null && table2 != null) {
			ContainedObject[] elements1 = table1.getElements();
			ContainedObject[] elements2 = table2.getElements();
			for (int i = 0; i < elements1.length; i++) {
				// Columns beyond the end of either table are never compared, so trailing columns
				// on one side alone never make the order differ.
				if (i <= elements2.length -1) {
					// Every element is cast to Column, so both tables must hold only columns.
					Column col1 = (Column)elements1[i];
					Column col2 = (Column)elements2[i];
					if ((col2.getImportedId() == null || !col1.getObjectID().equals(col2.getImportedId())) 
							&& (!col2.getName().equals(col1.getName()) && (!col2.getDataType().toString().equals(col1.getDataType().toString())|| (col1.getContainer().getElementByName(col2.getName()) != null)))){
						return false;
					}
					
				} else  {
					return true;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * With a selection node, walks the filtered column nodes in tree order. The order differs if a
	 * new column has an unchanged column anywhere after it, or if an unchanged or modified
	 * column's position differs from its corresponding column's index. For example A(index 0),
	 * N(new), B(index 1) fails at N, while A, B, N passes because N is last. Without a node it
	 * falls back to equalColumnOrder.
	 */
	private boolean equalColumnsOrderNew(Table table1, Table table2) {
		if (getLeftSelectionObject() != null) {
			CompareRelationalModels[] sourceColumnNodes = getColumnNodes(getSelectionObject());
			CompareRelationalModels sourceColumnNode;
			for (int i = 0; i < sourceColumnNodes.length; i++) {
				sourceColumnNode = sourceColumnNodes[i];
				if (sourceColumnNode.getStatus() == ModelIdObjectSelection.STATE_NEW) {
					if (isBeforeUnchangedColumn(i, sourceColumnNodes)) {
						return false;
					}
				} else if (sourceColumnNode.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED
						|| sourceColumnNode.getStatus() == ModelIdObjectSelection.STATE_MODIFIED) {
					Column column = (Column)sourceColumnNode.getCorrespondentNode().getObject();
					// A node without a corresponding column is skipped.
					if(column != null && i != column.getIndex() ) {
						return false;
					}
				}
			}
			return true;
		} else {
			return equalColumnOrder(table1, table2);
		}
	}

	/**
	 * Child 0 of the selection node is taken as the columns folder. Deleted columns are dropped
	 * and new ones kept only when selected; by precedence the test reads (selected and new) or not
	 * new. Order follows the folder's children and gives the positions compared in
	 * equalColumnsOrderNew.
	 */
	private CompareRelationalModels[] getColumnNodes(CompareRelationalModels selection) {
		CompareRelationalModels columnsFolderNode;
		CompareRelationalModels columnSelectionNode;
		List columnNodes = new ArrayList();
		columnsFolderNode = (CompareRelationalModels)selection.getChild(0);
		int childCount = columnsFolderNode.getNumberOfChildren();
		for (int i = 0; i < childCount; i++) {
			columnSelectionNode = (CompareRelationalModels)columnsFolderNode.getChild(i);
			if ( columnSelectionNode.getStatus() != ModelIdObjectSelection.STATE_DELETED) {
				if (columnSelectionNode.isSelected()
						&& columnSelectionNode.getStatus() == ModelIdObjectSelection.STATE_NEW
						|| columnSelectionNode.getStatus() != ModelIdObjectSelection.STATE_NEW) {
					columnNodes.add(columnSelectionNode);
				}
			}
		}
		return (CompareRelationalModels[])columnNodes.toArray(new CompareRelationalModels[0]);
	}

	/**
	 * Only the unchanged state counts; modified columns after index do not make this true.
	 */
	private boolean isBeforeUnchangedColumn(int index,
			CompareRelationalModels[] sourceColumnNodes) {
		for (int i = index+1; i < sourceColumnNodes.length; i++) {
			if (sourceColumnNodes[i].getStatus() == ModelIdObjectSelection.STATE_UNCHANGED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a selected holder is the table type or schema, or when the column order differs
	 * and any holder at all is selected, even if the column-order holder itself is not. Otherwise
	 * the parent decides.
	 */
	protected boolean hasToBeRename() {
		if (sourceTable != null && targetTable != null) {
			for (EngPropertyHolder propertyHolder: (List<EngPropertyHolder>) propertiesList) {
				if (propertyHolder.isSelected()
						&& (propertyHolder.getName().equals(TABLE_TYPE) || !equalColumnsOrderNew(sourceTable,
								targetTable)|| propertyHolder.getName().equals(SCHEMA))) {
					return true;
				}
			}
		}
		return super.hasToBeRename();
	}

	/**
	 * A target without a source exists only on the right side and is reported for drop; otherwise
	 * the parent decides.
	 */
	protected boolean hasToBeDrop() {
		if (sourceTable == null && targetTable != null) {
			return true;
		}
		return super.hasToBeDrop();
	}

	
	/**
	 * Compares the proxies' user schema names, using an empty string for a missing proxy or
	 * schema. The inherited caseSensitive flag sets the comparison, so HR against hr is unchanged
	 * when it is false. A difference is marked modified, then selected when useSchema is on and
	 * filtered when it is off.
	 */
	protected void initSchemaProperty() {
		EngPropertyHolder propertyHolder;
		// add property Schema
		propertyHolder = new PropertyHolder(SCHEMA);
		propertyHolder.setLeftValue(sourceTableProxy != null
				&& sourceTableProxy.getUserSchema() != null ? sourceTableProxy
				.getUserSchema().getName() : "");
		propertyHolder.setRightValue(targetTableProxy != null
				&& targetTableProxy.getUserSchema() != null ? targetTableProxy
				.getUserSchema().getName() : "");
		if (caseSensitive) {
			if (!propertyHolder.getLeftValue().equals(
					propertyHolder.getRightValue())) {
				propertyHolder.setModified(true);
				if (useSchema) {
					propertyHolder.setSelected(true);
				} else {
					propertyHolder.setFiltered(true);
				}
			}
		} else {
			if (!propertyHolder.getLeftValue().equalsIgnoreCase(
					propertyHolder.getRightValue())) {
				propertyHolder.setModified(true);
				if (useSchema) {
					propertyHolder.setSelected(true);
				} else {
					propertyHolder.setFiltered(true);
				}
			}
		}
		propertiesList.add(propertyHolder);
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
	 * Rebuilds the column-order holder if it exists. With a selection node the left value lists
	 * the filtered column nodes, so deleted and unselected new columns are left out, and the marks
	 * are cleared when the orders agree; without one both sides list the tables' elements and
	 * marks are only ever set. useColumnsOrder is applied last in both branches.
	 */
	public void presetColumnsOrder() {
		EngPropertyHolder propertyHolder = getPropertyHolderByName(COLUMNS_ORDER);
		if (propertyHolder != null) {
			if (getLeftSelectionObject() != null) {
				propertyHolder.setRightValue(targetTable != null ? getElementsToString(targetTable) : "");
				CompareRelationalModels[] sourceColumnNodes = getColumnNodes(getSelectionObject());
				propertyHolder.setLeftValue(sourceTable != null ? getElementsToString(sourceColumnNodes) : "");
				if (!equalColumnsOrderNew(sourceTable, targetTable)) {
					propertyHolder.setSelected(true);
					propertyHolder.setModified(true);
				} else {
					propertyHolder.setSelected(false);
					propertyHolder.setModified(false);
				}
			} else {
				propertyHolder.setLeftValue(sourceTable != null ? getElementsToString(sourceTable) : "");
				propertyHolder.setRightValue(targetTable != null ? getElementsToString(targetTable) : "");
				if (!equalColumnsOrderNew(sourceTable, targetTable)) {
					propertyHolder.setSelected(true);
					propertyHolder.setModified(true);
				}
			}
	        if( !useColumnsOrder ) {
	        	propertyHolder.setSelected(false);
	        }
		}
	}
	
	/**
	 * Same join as the table version, but over the nodes' objects, each of which must be a
	 * ContainedObject; an empty array gives an empty string.
	 */
	private String getElementsToString(CompareRelationalModels[] sourceColumnNodes) {
		StringBuffer elementsAsString = new StringBuffer();
		boolean first = true;
		ContainedObject element;
		for (int i = 0; i < sourceColumnNodes.length; i++) {
			element = (ContainedObject)sourceColumnNodes[i].getObject();
			if (first) {
				elementsAsString.append(storageDesign.getFormatedName(element.getName()));
				first = false;
			} else  {
				elementsAsString.append("; ").append(storageDesign.getFormatedName(element.getName()));
			}
		}
		return elementsAsString.toString();
	}
}
