/*
 * Compares two relational tables property by property and can copy chosen differences from the
 * source table onto the target. Construction fills the inherited property list with one holder per
 * compared property. Each holder carries a left (source) and right (target) display value, and is
 * flagged modified and selected when the two sides differ. Column order is judged from the compare
 * selection tree when one is attached, or else directly from the two tables' element arrays.
 * copySelectedProperties then walks the selected holders and writes the matching source values
 * into the target table and its proxy, and the rename and drop queries read the same selections.
 */
package oracle.dbtools.crest.model.design.compare;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;

public class TableComparator extends PropertiesComparator {

	/**
	 * Either table may be null when the object exists on only one side; the display values fall
	 * back to an empty string for the missing side.
	 */
	private final Table sourceTable;
	private final Table targetTable;

	/**
	 * Optional storage proxies; when either is given, the schema property is added to the list.
	 */
	private TableProxy sourceTableProxy;
	private TableProxy targetTableProxy;

	/**
	 * No proxies here, so initPropertiesList skips the schema property.
	 */
	public TableComparator(Table sourceTable, Table targetTable) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		initPropertiesList();
	}

	public TableComparator(Table sourceTable, Table targetTable,
			TableProxy sourceTableProxy, TableProxy targetTableProxy) {
		super(sourceTable, targetTable);
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		// The proxies must be assigned before initPropertiesList runs, because it checks them to
		// decide whether to build the schema holder.
		this.sourceTableProxy = sourceTableProxy;
		this.targetTableProxy = targetTableProxy;
		initPropertiesList();
	}

	/**
	 * Runs the inherited copy first, then the table-specific one; both act on the selected flags
	 * prepared in the property list.
	 */
	@Override
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromTableToTable();
	}

	/**
	 * Builds the holders in display order: name, optional schema, comments and notes, then scope
	 * and type, structured type, spatial flag, volumes and normalization, column order and
	 * scripts. Holders inside the DDL_ONLY guards are left out when only DDL-relevant properties
	 * are wanted.
	 */
	protected void initPropertiesList() {
		initNameProperty();

		if (sourceTableProxy != null || targetTableProxy != null) {
			initSchemaProperty();
		}
		
		initCommentsAndNotes();
		
		if (! DDL_ONLY) {
		    EngPropertyHolder tableScope = new PropertyHolder(TEMP_TABLE_SCOPE);
		    tableScope.setLeftValue(sourceTable != null ? sourceTable
		            .getScope() : "");
		    tableScope.setRightValue(targetTable != null ? targetTable
		            .getScope() : "");
		    // Only flagged when both sides exist; a one-sided compare shows the value against an
		    // empty string but leaves the holder unselected.
		    if (sourceTable != null && targetTable != null
		            && !sourceTable.getScope()
		            .equals(targetTable.getScope())) {
		        tableScope.setModified(true);
		        tableScope.setSelected(true);
		    }
		    propertiesList.add(tableScope);

		    EngPropertyHolder tableType = new PropertyHolder(TABLE_TYPE);

		    // The displayed value is the classification type name resolved through the table's
		    // design settings, while the difference test compares the raw type IDs.
		    tableType
		    .setLeftValue(sourceTable != null ? sourceTable
		            .getDesign().getDLSettings()
		            .getClassificationTypeNameByID(
		                    sourceTable.getTypeID())
		            : "");
		    tableType
		    .setRightValue(targetTable != null ? targetTable
		            .getDesign().getDLSettings()
		            .getClassificationTypeNameByID(
		                    targetTable.getTypeID())
		            : "");
		    if (sourceTable != null && targetTable != null
		            && !sourceTable.getTypeID().equals(
		                    targetTable.getTypeID())) {
		        tableType.setModified(true);
		        tableType.setSelected(true);
		    }
		    propertiesList.add(tableType);
		}
		
        EngPropertyHolder structuredType = new PropertyHolder(STRUCTURED_TYPE);
        // These stay null when a side has no table or no structured type, which the comparison
        // below relies on.
        String sourceStrucType = null;
        if (sourceTable != null && sourceTable.getBasedOnStructuredType() != null) {
            sourceStrucType = sourceTable.getBasedOnStructuredType().getName();
            structuredType.setLeftValue(sourceStrucType);
        } else {
            structuredType.setLeftValue("");
        }
        String targetStrucType = null;
        if (targetTable != null && targetTable.getBasedOnStructuredType() != null) {
            targetStrucType = targetTable.getBasedOnStructuredType().getName();
            structuredType.setRightValue(targetStrucType);
        } else {
            structuredType.setRightValue("");
        }
        // When both sides are named, the names are compared case-insensitively. Otherwise this
        // branch is reached only when at least one side is null, so reference inequality means
        // exactly one side has a type. Unlike the other holders, this one is flagged even when a
        // table is missing, e.g. no source table against a target based on a type.
        if (sourceStrucType != null && targetStrucType != null) {
            if (! sourceStrucType.equalsIgnoreCase(targetStrucType)) {
                structuredType.setModified(true);
                structuredType.setSelected(true);
            }
        } else if (sourceStrucType != targetStrucType) {
            structuredType.setModified(true);
            structuredType.setSelected(true);
        }

		propertiesList.add(structuredType);

		EngPropertyHolder tableMetadata = new PropertyHolder(SPATIAL_TABLE);
		// Marked as a DDL holder, unlike the script holders below, which are explicitly marked as
		// not DDL.
		tableMetadata.setDDLHolder(true);
		tableMetadata.setLeftValue(sourceTable != null ? String
				.valueOf(sourceTable.isSpatialTable()) : "");
		tableMetadata.setRightValue(targetTable != null ? String
				.valueOf(targetTable.isSpatialTable()) : "");
		if (sourceTable != null
				&& targetTable != null
				&& sourceTable.isSpatialTable() != targetTable.isSpatialTable()) {
			tableMetadata.setModified(true);
			tableMetadata.setSelected(true);
		}
		propertiesList.add(tableMetadata);

		if (!DDL_ONLY) {
			EngPropertyHolder minVolumes = new PropertyHolder(MIN_VOLUMES);
			minVolumes.setLeftValue(sourceTable != null ? sourceTable
					.getMinVolumes() : "");
			minVolumes.setRightValue(targetTable != null ? targetTable
					.getMinVolumes() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getMinVolumes().equals(
							targetTable.getMinVolumes())) {
				minVolumes.setModified(true);
				minVolumes.setSelected(true);
			}
			propertiesList.add(minVolumes);

			EngPropertyHolder expectedVolumes = new PropertyHolder(
					EXPECTED_VOLUMES);
			expectedVolumes.setLeftValue(sourceTable != null ? sourceTable
					.getExpectedVolumes() : "");
			expectedVolumes.setRightValue(targetTable != null ? targetTable
					.getExpectedVolumes() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getExpectedVolumes().equals(
							targetTable.getExpectedVolumes())) {
				expectedVolumes.setModified(true);
				expectedVolumes.setSelected(true);
			}
			propertiesList.add(expectedVolumes);

			EngPropertyHolder maxVolumes = new PropertyHolder(MAX_VOLUMES);
			maxVolumes.setLeftValue(sourceTable != null ? sourceTable
					.getMaxVolumes() : "");
			maxVolumes.setRightValue(targetTable != null ? targetTable
					.getMaxVolumes() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getMaxVolumes().equals(
							targetTable.getMaxVolumes())) {
				maxVolumes.setModified(true);
				maxVolumes.setSelected(true);
			}
			propertiesList.add(maxVolumes);

			EngPropertyHolder growthPercent = new PropertyHolder(GROWTH_PERCENT);
			growthPercent.setLeftValue(sourceTable != null ? sourceTable
					.getGrowthPercent() : "");
			growthPercent.setRightValue(targetTable != null ? targetTable
					.getGrowthPercent() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getGrowthPercent().equals(
							targetTable.getGrowthPercent())) {
				growthPercent.setModified(true);
				growthPercent.setSelected(true);
			}
			propertiesList.add(growthPercent);

			EngPropertyHolder growthType = new PropertyHolder(GROWTH_TYPE);
			growthType.setLeftValue(sourceTable != null ? sourceTable
					.getGrowthType() : "");
			growthType.setRightValue(targetTable != null ? targetTable
					.getGrowthType() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getGrowthType().equals(
							targetTable.getGrowthType())) {
				growthType.setModified(true);
				growthType.setSelected(true);
			}
			propertiesList.add(growthType);

			EngPropertyHolder normalForm = new PropertyHolder(NORMAL_FORM);
			normalForm.setLeftValue(sourceTable != null ? sourceTable
					.getNormalForm() : "");
			normalForm.setRightValue(targetTable != null ? targetTable
					.getNormalForm() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getNormalForm().equals(
							targetTable.getNormalForm())) {
				normalForm.setModified(true);
				normalForm.setSelected(true);
			}
			propertiesList.add(normalForm);

			EngPropertyHolder normalized = new PropertyHolder(
					ADEQUATELY_NORMALIZED);
			normalized.setLeftValue(sourceTable != null ? sourceTable
					.getAdequatelyNormalized() : "");
			normalized.setRightValue(targetTable != null ? targetTable
					.getAdequatelyNormalized() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getAdequatelyNormalized().equals(
							targetTable.getAdequatelyNormalized())) {
				normalized.setModified(true);
				normalized.setSelected(true);
			}
			propertiesList.add(normalized);
		}
		
		// Shown as the "; "-joined element names of each table; the flags come from
		// equalColumnsOrderNew, which prefers the selection tree when present.
		EngPropertyHolder columnsOrder = new PropertyHolder(COLUMNS_ORDER);
		columnsOrder
				.setLeftValue(sourceTable != null ? getElementsToString(sourceTable)
						: "");
		columnsOrder
				.setRightValue(targetTable != null ? getElementsToString(targetTable)
						: "");
		if (!equalColumnsOrderNew(sourceTable, targetTable)) {
			columnsOrder.setSelected(true);
			columnsOrder.setModified(true);
		}
		// With column order comparison switched off, the holder can still be marked modified, but
		// it is left unselected.
		if (!useColumnsOrder) {
			columnsOrder.setSelected(false);
		}
		propertiesList.add(columnsOrder);

		if (!DDL_ONLY) {
			EngPropertyHolder includeScripts = new PropertyHolder(
					INCLUDE_SCRIPTS);
			includeScripts.setDDLHolder(false);
			includeScripts
					.setLeftValue(sourceTable != null ? String
							.valueOf(sourceTable.getShouldGenerateScript())
							: "");
			includeScripts.setRightValue(targetTable != null ? String
					.valueOf(targetTable.getShouldGenerateScript()) : "");
			if (sourceTable != null
					&& targetTable != null
					&& sourceTable.getShouldGenerateScript() != targetTable
							.getShouldGenerateScript()) {
				includeScripts.setModified(true);
				includeScripts.setSelected(true);
			}
			propertiesList.add(includeScripts);

			EngPropertyHolder beforeDropScript = new PropertyHolder(
					BEFORE_DROP_SCRIPT);
			beforeDropScript.setDDLHolder(false);
			beforeDropScript.setLeftValue(sourceTable != null ? sourceTable
					.getBeforeDrop() : "");
			beforeDropScript.setRightValue(targetTable != null ? targetTable
					.getBeforeDrop() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getBeforeDrop().equals(
							targetTable.getBeforeDrop())) {
				beforeDropScript.setModified(true);
				beforeDropScript.setSelected(true);
			}
			propertiesList.add(beforeDropScript);

			EngPropertyHolder beforeCreateScript = new PropertyHolder(
					BEFORE_CREATE_SCRIPT);
			beforeCreateScript.setDDLHolder(false);
			beforeCreateScript.setLeftValue(sourceTable != null ? sourceTable
					.getBeforeCreate() : "");
			beforeCreateScript.setRightValue(targetTable != null ? targetTable
					.getBeforeCreate() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getBeforeCreate().equals(
							targetTable.getBeforeCreate())) {
				beforeCreateScript.setModified(true);
				beforeCreateScript.setSelected(true);
			}
			propertiesList.add(beforeCreateScript);

			EngPropertyHolder afterCreateScript = new PropertyHolder(
					AFTER_CREATE_SCRIPT);
			afterCreateScript.setDDLHolder(false);
			afterCreateScript.setLeftValue(sourceTable != null ? sourceTable
					.getAfterCreate() : "");
			afterCreateScript.setRightValue(targetTable != null ? targetTable
					.getAfterCreate() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getAfterCreate().equals(
							targetTable.getAfterCreate())) {
				afterCreateScript.setModified(true);
				afterCreateScript.setSelected(true);
			}
			propertiesList.add(afterCreateScript);

			EngPropertyHolder endOfScript = new PropertyHolder(END_OF_SCRIPT);
			endOfScript.setDDLHolder(false);
			endOfScript.setLeftValue(sourceTable != null ? sourceTable
					.getEndOfScript() : "");
			endOfScript.setRightValue(targetTable != null ? targetTable
					.getEndOfScript() : "");
			if (sourceTable != null
					&& targetTable != null
					&& !sourceTable.getEndOfScript().equals(
							targetTable.getEndOfScript())) {
				endOfScript.setModified(true);
				endOfScript.setSelected(true);
			}
			propertiesList.add(endOfScript);
		}
	}

	/**
	 * Nothing is copied unless both tables exist. Each selected holder is matched by name to a
	 * getter and setter pair; names without a branch, such as NAME and COLUMNS_ORDER, are not
	 * handled in this method.
	 */
	private void copyPropertiesFromTableToTable() {
		if (sourceTable == null || targetTable == null) {
			return;
		}

		for (Iterator<EngPropertyHolder> it = propertiesList.iterator(); it
				.hasNext();) {
			EngPropertyHolder propertyHolder = it.next();

			if (propertyHolder.isSelected()) {
				if (propertyHolder.getName().equals(TEMP_TABLE_SCOPE)) {
					targetTable.setScope(sourceTable.getScope());
				} else if (propertyHolder.getName().equals(TABLE_TYPE)) {
					targetTable.setTypeID(sourceTable.getTypeID());
				} else if (propertyHolder.getName().equals(STRUCTURED_TYPE)) {
				    // Copies the source's structured type object as returned, without looking up a
				    // counterpart in the target design.
				    targetTable.setBasedOnStructuredType(sourceTable.getBasedOnStructuredType());
				} else if (propertyHolder.getName().equals(SPATIAL_TABLE)) {
					targetTable.setSpatialTable(sourceTable.isSpatialTable());
				} else if (propertyHolder.getName().equals(MIN_VOLUMES)) {
					targetTable.setMinVolumes(sourceTable.getMinVolumes());
				} else if (propertyHolder.getName().equals(EXPECTED_VOLUMES)) {
					targetTable
							.setExpectedVolumes(sourceTable.getExpectedVolumes());
				} else if (propertyHolder.getName().equals(MAX_VOLUMES)) {
					targetTable.setMaxVolumes(sourceTable.getMaxVolumes());
				} else if (propertyHolder.getName().equals(GROWTH_PERCENT)) {
					targetTable
							.setGrowthPercent(sourceTable.getGrowthPercent());
				} else if (propertyHolder.getName().equals(GROWTH_TYPE)) {
					targetTable.setGrowthType(sourceTable.getGrowthType());
				} else if (propertyHolder.getName().equals(NORMAL_FORM)) {
					targetTable.setNormalForm(sourceTable.getNormalForm());
				} else if (propertyHolder.getName().equals(
						ADEQUATELY_NORMALIZED)) {
					targetTable
							.setAdequatelyNormalized(sourceTable
									.getAdequatelyNormalized());
				} else if (propertyHolder.getName().equals(SCHEMA)) { 
					// The proxy schema is copied by name, and only when both proxies exist and the
					// source proxy has a user schema; the table's own schema object is then
					// resolved separately in setSchemaObject.
					if (sourceTableProxy != null && targetTableProxy != null) {
						if (sourceTableProxy.getUserSchema() != null) {
							targetTableProxy.setUserSchema(sourceTableProxy
									.getUserSchema().getName());
						}
					}
					if (sourceTable != null && targetTable != null) {
						setSchemaObject(sourceTable, targetTable);
					} 
				} else if (propertyHolder.getName().equals(INCLUDE_SCRIPTS)) {
					targetTable.setShouldGenerateScript(sourceTable
							.getShouldGenerateScript());
				} else if (propertyHolder.getName().equals(BEFORE_DROP_SCRIPT)) {
					targetTable.setBeforeDrop(sourceTable.getBeforeDrop());
				} else if (propertyHolder.getName().equals(BEFORE_CREATE_SCRIPT)) {
					targetTable.setBeforeCreate(sourceTable.getBeforeCreate());
				} else if (propertyHolder.getName().equals(AFTER_CREATE_SCRIPT)) {
					targetTable.setAfterCreate(sourceTable.getAfterCreate());
				} else if (propertyHolder.getName().equals(END_OF_SCRIPT)) {
					targetTable.setEndOfScript(sourceTable.getEndOfScript());
				}
			}
		}
	}
	
	/**
	 * Resolves the source schema object in the target table's relational design, first by object
	 * ID and then by name, so the target points to an object of its own design. If neither lookup
	 * succeeds, or the source has no schema object, the target keeps its current schema object.
	 */
	private void setSchemaObject(Table sourceTable, Table targetTable) {
		SchemaObject sourceSchemaObject = sourceTable.getSchemaObject();
		if (sourceSchemaObject!=null) {	
			// Requires the target table's design part to be a RelationalDesign; any other type
			// fails the cast.
			SchemaObject targetSchemaObject = (SchemaObject)((RelationalDesign)targetTable.getDesignPart())
								.getSchemaObjectSet().getObjectByID(sourceSchemaObject.getObjectID());
			if (targetSchemaObject==null) {
				targetSchemaObject = (SchemaObject)((RelationalDesign)targetTable.getDesignPart())
									.getSchemaObjectSet().getByName(sourceSchemaObject.getName());
			}
			
			if (targetSchemaObject!=null) {
				targetTable.setSchemaObject(targetSchemaObject);
			}
		}	
	}

	/**
	 * Fills the message pattern with the source table's name; empty when there is no source table.
	 */
	public String getLeftName() {
		return sourceTable != null ? MessageFormat.format(Messages
				.getString("TableComparator.SourceTableL"), sourceTable.getName()) : "";
	}

	public String getRightName() {
		return targetTable != null ? MessageFormat.format(Messages
				.getString("TableComparator.TargetTable"), targetTable.getName()) : "";
	}

	/**
	 * Joins element names with "; ", e.g. elements ID, NAME and CREATED give "ID; NAME; CREATED";
	 * a table without elements gives "".
	 */
	private String getElementsToString(Table table) {
		StringBuffer elementsToString = new StringBuffer();
		boolean first = true;
		for (Iterator it = Arrays.asList(table.getElements()).iterator(); it
				.hasNext();) {
			ContainedObject element = (ContainedObject) it.next();
			if (first) {
				elementsToString.append(element.getName());
				first = false;
			} else {
				elementsToString.append("; ").append(element.getName());
			}
		}
		return elementsToString.toString();
	}

	/**
	 * Order check used when no selection tree is attached. Each pair at the same index matches
	 * when the right column was imported from the left one, or has the same name. It also matches
	 * when it has the same data type text and the left column's container has no element named
	 * like the right column. The first pair matching none of these makes the order unequal.
	 */
	private boolean equalColumnOrder(Table sourceTable, Table targetTable) {
		if (this.sourceTable == null || targetTable == null) {
			return true;
		}
		ContainedObject[] leftElements = sourceTable.getElements();
		ContainedObject[] rightElements = targetTable.getElements();
		for (int i = 0; i < leftElements.length; i++) {
			// Once the right table runs out of elements, the remaining left columns are not
			// compared and the order counts as equal; e.g. left A, B, C against right A, B returns
			// true.
			if (i > rightElements.length - 1) {
				return true;
			}
			// Elements are cast to Column, so both tables must hold only columns here.
			Column leftColumn = (Column) leftElements[i];
			Column rightColumn = (Column) rightElements[i];
			if (rightColumn.getImportedId() != null
					&& leftColumn.getObjectID().equals(
							rightColumn.getImportedId())) {
				continue;
			}
			if (rightColumn.getName().equals(leftColumn.getName())) {
				continue;
			}
			if (rightColumn.getDataType().toString().equals(
					leftColumn.getDataType().toString())
					&& leftColumn.getContainer().getElementByName(
							rightColumn.getName()) == null) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * With a selection tree, works on the filtered column nodes. A new column placed before any
	 * later unchanged column makes the order differ, and an unchanged or modified column must sit
	 * at the same position as its counterpart's index. For example, nodes A (unchanged), N (new),
	 * B (unchanged) return false at N; nodes A, B, N with counterparts at indexes 0 and 1 return
	 * true.
	 */
	private boolean equalColumnsOrderNew(Table sourceTable, Table targetTable) {
		if (getLeftSelectionObject() != null) {
			CompareObjectSelection[] leftNodes = getColumnNodes(getLeftSelectionObject());
			for (int i=0; i<leftNodes.length; i++) {
				CompareObjectSelection leftObjectSelection = leftNodes[i];
				if (leftObjectSelection.getStatus()==ModelIdObjectSelection.STATE_NEW) {
					if (isBeforeUnchangedColumn(i, leftNodes)) {
						return false;
					}
				} else if (leftObjectSelection.getStatus()==ModelIdObjectSelection.STATE_UNCHANGED ||
						leftObjectSelection.getStatus()==ModelIdObjectSelection.STATE_MODIFIED) {
					// The counterpart column comes from the correspondent node; a null counterpart
					// skips the index check.
					Column leftColumn = (Column)leftObjectSelection.getCorrespondentNode().getObject();
					if (leftColumn != null) {
						if (i != leftColumn.getIndex()) {
							return false;
						}
					}
				}
			}
			return true;
		} else {
			return equalColumnOrder(sourceTable, targetTable);
		}
	}

	// Column nodes of the table selection, skipping deleted ones and unselected new ones
	private CompareObjectSelection[] getColumnNodes(CompareObjectSelection table) {
		List columns =  new ArrayList();
		// Takes the table node's first child as the node that holds the columns.
		CompareObjectSelection columnsNode = (CompareObjectSelection) table.getChild(0);
		int childCount = columnsNode.getNumberOfChildren();
		for (int i=0; i<childCount; i++) {
			CompareObjectSelection childNode = (CompareObjectSelection) columnsNode.getChild(i);
			if (childNode.getStatus()==ModelIdObjectSelection.STATE_DELETED) {
				continue;
			}
			// Keeps every non-new node plus new nodes that are selected, so unselected new columns
			// do not shift the positions used by equalColumnsOrderNew.
			if ((childNode.isSelected() && childNode.getStatus()==ModelIdObjectSelection.STATE_NEW)
				||  childNode.getStatus()!=ModelIdObjectSelection.STATE_NEW) {
				columns.add(childNode);
			} 
		}
		return (CompareObjectSelection[])columns.toArray(new CompareObjectSelection[0]);
	}
	
	/**
	 * Only unchanged columns count here; a new column followed only by modified or new columns
	 * returns false.
	 */
	private boolean isBeforeUnchangedColumn(int index, CompareObjectSelection[] leftNodes) {
		for (int i=index+1; i<leftNodes.length; i++) {
			if (leftNodes[i].getStatus()==ModelIdObjectSelection.STATE_UNCHANGED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A selected table type or schema change requires rename handling. So does any selected holder
	 * while column order is compared and differs. Otherwise the inherited rule decides. The order
	 * test is rerun for each selected holder until one matches.
	 */
	protected boolean hasToBeRename() {
		if (sourceTable != null && targetTable != null) {
			for (Iterator it = propertiesList.iterator(); it.hasNext();) {
				EngPropertyHolder propertyHolder = (EngPropertyHolder) it.next();
				if (propertyHolder.isSelected() && 
						    ( propertyHolder.getName().equals(TABLE_TYPE) 
						   || propertyHolder.getName().equals(SCHEMA)
						   || ( useColumnsOrder && ! equalColumnsOrderNew(sourceTable, targetTable)))) {
					return true;
				}
			}
		}
		return super.hasToBeRename();
	}
	
	/**
	 * True only when hasToBeRename is false and the name holder is selected, so a name change
	 * alone is reported apart from the cases hasToBeRename covers.
	 */
	protected boolean hasToBeRenameOnly() {
		if (!hasToBeRename() && sourceTable != null && targetTable != null) {
			for (Iterator it = propertiesList.iterator(); it.hasNext();) {
				EngPropertyHolder propertyHolder = (EngPropertyHolder) it
						.next();
				if (propertyHolder.isSelected()
						&& propertyHolder.getName().equals(NAME)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A table present only on the target side is reported for dropping before the inherited rule
	 * is consulted.
	 */
	protected boolean hasToBeDrop() {
		if (sourceTable == null && targetTable != null) {
			return true;
		}
		return super.hasToBeDrop();
	}

	/**
	 * The proxy's schema implementation name is preferred; an empty one falls back to the table's
	 * schema object name, and a side with neither stays "".
	 */
	protected void initSchemaProperty() {

		EngPropertyHolder schema = new PropertyHolder(SCHEMA);

		String leftSchema = "";
		if (sourceTableProxy != null) {
			leftSchema = sourceTableProxy.getSchemaImplementationName();
		}
		if ("".equals(leftSchema) && sourceTable != null && sourceTable.getSchemaObject() != null) {
			leftSchema = sourceTable.getSchemaObject().getName();
		}

		String rightSchema = "";
		if (targetTableProxy != null) {
			rightSchema = targetTableProxy.getSchemaImplementationName();
		}
		if ("".equals(rightSchema) && targetTable != null && targetTable.getSchemaObject() != null) {
			rightSchema = targetTable.getSchemaObject().getName();
		}

		schema.setLeftValue(leftSchema);
		schema.setRightValue(rightSchema);

		// caseSensitive picks exact or case-insensitive comparison. On a difference, useSchema
		// decides whether the holder is selected or only marked filtered. For example, "HR"
		// against "hr" is a difference only in case-sensitive mode.
		if (caseSensitive) {
			if (!schema.getLeftValue().equals(schema.getRightValue())) {
				schema.setModified(true);
				if (useSchema)
					schema.setSelected(true);
				else
					schema.setFiltered(true);
			}
		} else {
			if (!schema.getLeftValue().equalsIgnoreCase(
					schema.getRightValue())) {
				schema.setModified(true);
				if (useSchema)
					schema.setSelected(true);
				else
					schema.setFiltered(true);
			}
		}
		propertiesList.add(schema);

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
	 * Recomputes the column order holder from the current selection tree. With a tree, the left
	 * value lists only the filtered column nodes, and the two flags are set or cleared together
	 * from the comparison. Without one, the values are rebuilt from the tables and the flags are
	 * only set, never cleared. Either way, useColumnsOrder off leaves the holder unselected.
	 */
	public void presetColumnsOrder() {
		EngPropertyHolder columnsOrder = getPropertyHolderByName(COLUMNS_ORDER);
		if (columnsOrder != null) {
			if (getLeftSelectionObject() != null) {
				columnsOrder
						.setRightValue(targetTable != null ? getElementsToString(targetTable)
								: "");
				CompareObjectSelection[] leftNodes = getColumnNodes(getLeftSelectionObject());
				columnsOrder
						.setLeftValue(sourceTable != null ? getElementsToString(leftNodes)
								: "");
				if (!equalColumnsOrderNew(sourceTable, targetTable)) {
					columnsOrder.setSelected(true);
					columnsOrder.setModified(true);
				} else {
					columnsOrder.setSelected(false);
					columnsOrder.setModified(false);
				}
			} else {
				columnsOrder
						.setLeftValue(sourceTable != null ? getElementsToString(sourceTable)
								: "");
				columnsOrder
						.setRightValue(targetTable != null ? getElementsToString(targetTable)
								: "");
				if (!equalColumnsOrderNew(sourceTable, targetTable)) {
					columnsOrder.setSelected(true);
					columnsOrder.setModified(true);
				}
			}
			if (!useColumnsOrder) {
				columnsOrder.setSelected(false);
			}
		}
	}

	/**
	 * Same "; " joining as the table variant, but over selection nodes; presetColumnsOrder passes
	 * the output of getColumnNodes, so deleted and unselected new columns are already excluded.
	 */
	private String getElementsToString(CompareObjectSelection[] columns) {
		StringBuffer elementsToString = new StringBuffer();
		boolean first = true;
		for (int i=0; i<columns.length; i++) {
			ContainedObject element = (ContainedObject) columns[i].getObject();
			if (first) {
				elementsToString.append(element.getName());
				first = false;
			} else {
				elementsToString.append("; ").append(element.getName());
			}
		}
		return elementsToString.toString();
	}

}
