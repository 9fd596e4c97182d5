/*
 * Rebuilds a relational table and its columns, keys, constraints, column groups, spatial settings
 * and foreign keys from a persisted XML element. The protected instantiate and read methods
 * override hooks of AbstractRXMLDesignObject for the table, its columns and its key objects, and
 * recreateObject then layers the table-level parts onto the object returned by the inherited
 * recreateObject. Foreign keys whose referenced table or key is not yet loaded are stored as raw
 * IDs, and a ResolveFKTask is queued with the persistence manager to bind them later. Most values
 * arrive as attribute strings and are decoded with StringUtilities.decodeAttributeValue before
 * being stored.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.MDPreferences;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.Task;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RXMLTable extends AbstractRXMLDesignObject {
	/**
	 * Version threshold used by recreateObject: designs whose loaded version is below 2.4 carry
	 * their foreign keys as "foreignkey" elements that recreateFKAssociations must rebuild;
	 * designs at 2.4 or above skip that step.
	 */
	private static float NFS = 2.4F;

	public RXMLTable(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	/**
	 * Builds the folder path of table files relative to the design path. Example: design name "D",
	 * an old design whose relational object ID is "R", and a tablePath configuration of "T" give
	 * "D/relational/R/T"; a newer design uses "rel" and the path ID string instead. With no app
	 * view, only the configured tablePath is returned.
	 */
	public String getRelativePath() {
		StringBuffer path = new StringBuffer();
		if(getPersistenceManager().getAppView() != null) {
			path.append(getPersistenceManager().getAppView().getDesignName()).append('/');
			if(isOldDesign()) {
				String designID = getPersistenceManager().getAppView().getCurrentDesign().getRelationalDesign().getObjectID();
				path.append("relational").append('/').append(designID).append('/');
			} else {
				String designID = getPersistenceManager().getAppView().getCurrentDesign().getRelationalDesign().getPathIDString();
				path.append("rel").append('/').append(designID).append('/');
			}
		}
		path.append(getConfiguration().get("tablePath"));
		return path.toString();
	}

	/**
	 * The table ID prefix comes from the default MDPreferences instance rather than from this
	 * reader's configuration.
	 */
	public String getIdStartSequence() {
		String idPrefix = MDPreferences.getDefaultInstance().get("table id prefix");
		return idPrefix;
	}

	/**
	 * The stored ID is decoded before the table set recreates the table under that ID; the element
	 * is not consulted.
	 */
	protected DesignObject instantiateDesignObject(String tableID, Design design, Element element) {
		return design.getRelationalDesign().getTableSet().recreateTable(StringUtilities.decodeAttributeValue(tableID));
	}

	/**
	 * Columns flagged with fk="true" become temporary FK columns carrying their association data;
	 * any other column, including one whose fk value is not "true" in any letter case, is created
	 * through the container as usual.
	 */
	protected ContainedObject instantiateContainedObject(String containedID, Design design, ContainerObject container, Element element) {
		Table table = (Table)container;
		String isFK = element.getAttribute("fk");
		if((isFK != null) && (Boolean.valueOf(isFK))) {
			Column fk = table.createTemporaryFKColumn(StringUtilities.decodeAttributeValue(containedID));

			// The previous-column flag is only set when the "is_previous_column" child exists, so
			// otherwise the new column keeps its default.
			Element previousColumnElem = getFirstChildByTagName(element, "is_previous_column");
			if (previousColumnElem != null){
				String previousColumnVal = previousColumnElem.getAttribute("value");
				if (previousColumnVal != null){
					fk.setPreviousColumn(Boolean.valueOf(previousColumnVal));
				}
			}

			// An FK column element is expected to hold an "associations" child;
			// getElementsByTagName then collects every "associated" descendant, and each adds one
			// pair of referenced object ID and FK association ID to the column.
			Element associationsElement = getFirstChildByTagName(element, "associations");
			NodeList associations = associationsElement.getElementsByTagName("associated");
			for(int i = 0, assNum = associations.getLength(); i < assNum; i++) {
				Element association = (Element)associations.item(i);
				String oid = association.getAttribute("references");
				String fkid = association.getAttribute("fkassid");
				fk.addFKAssociation(oid, fkid);
			}
			return fk;
		}
		return container.createContainedObject(StringUtilities.decodeAttributeValue(containedID));
	}

	/**
	 * Order matters: the inherited call creates the table and its columns and keys first, because
	 * the later steps look up columns, indexes and key objects by ID on this table.
	 */
	public Object recreateObject(Element recoveredDesignElement, Design design, boolean isStructural) {
		Table table = (Table)super.recreateObject(recoveredDesignElement, design, isStructural);
		recreateTableLevelConstraints(recoveredDesignElement, table);
		recreateColumnGroups(recoveredDesignElement, table);
		// if we are loading old design then recreate FK associations
		if(design.getLoadedVersion() < NFS) {
			recreateFKAssociations(recoveredDesignElement, table, design);
		}
		
		recreateScript(recoveredDesignElement,table );
		recreateSpatialTableInfo(recoveredDesignElement, table);

		// Only a value equal to "true" in any letter case turns the flag on; any other value
		// leaves the table's current setting untouched.
		String oidPK = recoveredDesignElement.getAttribute("oid_is_pk");
		if (oidPK != null && ("true".equalsIgnoreCase(oidPK)))
			table.setOidIsPK(true);

		// Runs after the columns exist, since each stored ID is resolved against the table's
		// elements.
		recreateOidPKColumns(recoveredDesignElement, table);

		// The file path is the current design path, the relative table folder and the decoded
		// table ID with ".dmd". Example: design path "/p", relative path "D/rel/X/T" and ID "A1"
		// give "/p/D/rel/X/T/A1.dmd".
		StringBuffer path = new StringBuffer();
		if(getPersistenceManager().getAppView() != null) {
			path.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
		}
		path.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(table.getObjectID())).append(".dmd");
		table.setFilePath(path.toString());
		return table;
	}

	/**
	 * Only the values of the "oid_pk_columns" property map are used, as column IDs; the keys are
	 * ignored. IDs that match no element of the table are skipped, and matches are appended to the
	 * existing OID PK column list.
	 */
	private void recreateOidPKColumns(Element recoveredDesignElement,
			Table table) {
		Map<String, String> oidPKColumns = getProperties(recoveredDesignElement,"oid_pk_columns");
		Object[] keysMsgIDs = oidPKColumns.keySet().toArray();
		for(int i = 0; i < keysMsgIDs.length; i++) {
			String id = oidPKColumns.get(keysMsgIDs[i]);
			ContainedObject column = table.getElementByID(id);
			if (column != null)
				table.getOidPKColumns().add(column);
		}
	}

	/**
	 * Each "spatial_table" element sets the table's spatial flag, so with several elements the
	 * last one wins. Each "spatial_definition" beneath it becomes a SpatialColumnDefObject that is
	 * added to the table before its index, SRID, function, column and dimensions are filled in.
	 */
	private void recreateSpatialTableInfo(Element recoveredDesignElement,
			Table table) {
		NodeList spatialTables = recoveredDesignElement.getElementsByTagName("spatial_table");
		for(int i = 0, elemSum = spatialTables.getLength(); i < elemSum; i++) {
			Element spatialTable = (Element)spatialTables.item(i);
			table.setSpatialTable(Boolean.valueOf(spatialTable.getAttribute("value")));

			NodeList definitions = spatialTable.getElementsByTagName("spatial_definition");
			for (int j = 0, defLength = definitions.getLength(); j < defLength; j++){
				Element definition = (Element)definitions.item(j);
				SpatialColumnDefObject spatialDefinition = new SpatialColumnDefObject(table);
				spatialDefinition.setName(StringUtilities.decodeAttributeValue(definition.getAttribute("name")));

				table.addSpatialDefinition(spatialDefinition);

				Element spatialIndexElem = getFirstChildByTagName(definition, "spatial_index");
				if (spatialIndexElem != null){

					String spatialIdxID = spatialIndexElem.getAttribute("id");

					// The spatial index ID is resolved among the table's key objects and cast to
					// Index; an ID that matches no key leaves the definition without an index.
					Index spatialIdx = (Index)table.getKeyObject(spatialIdxID);
					if (spatialIdx != null){
						spatialIdx.setSpatialIndex(true);
						spatialDefinition.setSpatialIndex(spatialIdx);
						spatialIdx.setSpatialColumnDefiniton(spatialDefinition);

						spatialIdx.setLayerType(spatialIndexElem.getAttribute("layer_gtype"));
						spatialIdx.setGeodetic(spatialIndexElem.getAttribute("geodetic"));
						// The dimension count is parsed with Integer.parseInt, so a missing or
						// non-numeric "sdo_indx_dims" attribute throws NumberFormatException.
						spatialIdx.setDimensionsNumber(Integer.parseInt(spatialIndexElem.getAttribute("sdo_indx_dims")));
					}
				}
				
				Element spatialSrid = getFirstChildByTagName(definition, "spatial_srid");
				if (spatialSrid != null){
					spatialDefinition.setSystemID(StringUtilities.decodeAttributeValue(spatialSrid.getAttribute("value")));
				}
				
				// The function expression is read only when the "spatial_function" value parses as
				// true; the function flag itself is then stored whether true or false.
				Element spatialFunction = getFirstChildByTagName(definition, "spatial_function");
				if (spatialFunction != null){
					boolean isFunction = Boolean.valueOf(spatialFunction.getAttribute("value"));

					if (isFunction){
						Element spatialFuncExpression = getFirstChildByTagName(definition, "spatial_func_expression");
						if (spatialFuncExpression != null){
							spatialDefinition.setFuncExpression(spatialFuncExpression.getAttribute("value"));
						}
					}
					
					spatialDefinition.setFunction(isFunction);
				}
				
				Element spatialColumn = getFirstChildByTagName(definition, "spatial_column");
				if (spatialColumn != null){
					String columnID = spatialColumn.getAttribute("id");
					// The column is looked up by ID in the table's column set and cast to Column.
					spatialDefinition.setSpatialColumn((Column)table.getColumnSet().getObjectByID(columnID));
				}
				
				Element spatialTableDims = getFirstChildByTagName(definition, "spatial_table_dimensions");
				if (spatialTableDims != null){
					NodeList tableDims = spatialTableDims.getElementsByTagName("spatial_table_dimension");

					for (int k = 0, dimsNum = tableDims.getLength(); k < dimsNum; k++){
						Element tableDim = (Element)tableDims.item(k);
						// Each dimension is created as an inner-class instance of this definition,
						// and its name, boundaries and tolerance are decoded from attributes.
						SpatialColumnDefObject.TableDimension spatialTableDim = spatialDefinition.new TableDimension();

						spatialTableDim.setName(StringUtilities.decodeAttributeValue(tableDim.getAttribute("name")));
						spatialTableDim.setLowBoundary(StringUtilities.decodeAttributeValue(tableDim.getAttribute("low_boundary")));
						spatialTableDim.setUpperBoundary(StringUtilities.decodeAttributeValue(tableDim.getAttribute("upper_boundary")));
						spatialTableDim.setTolerance(StringUtilities.decodeAttributeValue(tableDim.getAttribute("tolerance")));

					}
				}
			}
		}

	}

	/**
	 * Reads table-level attributes; objects other than Table are ignored. With standard DOM, a
	 * missing attribute reads as an empty string, so the setters below receive "" rather than
	 * being skipped.
	 */
	protected void readObjectInfo(Element element, ModelIDObject object, boolean isStructural) {
		if(object instanceof Table) {
			Table table = (Table)object;
			String typeID = element.getAttribute("entitytype");
			// Designs saved before version 2.2 store the classification type by name, later ones
			// by ID. If neither lookup finds a type, the type ID is set to an empty string.
			if (table.getDesign().getLoadedVersion() < 2.2F){
				if(table.getDesign().getDLSettings().getClassificationTypeByName(typeID) != null) {
					table.setTypeID(table.getDesign().getDLSettings().getClassificationTypeByName(typeID).getTypeID()); 
				}else{
					table.setTypeID("");
				}
			}else{
				if(table.getDesign().getDLSettings().getClassificationTypeByID(typeID) != null) {
					table.setTypeID(table.getDesign().getDLSettings().getClassificationTypeByID(typeID).getTypeID()); 
				}else{
					table.setTypeID("");
				}
			}
			String scope = element.getAttribute("scope");
			if(scope != null) {
				table.setScope(StringUtilities.decodeAttributeValue(scope));
			}
			String splittedTableID = element.getAttribute("splittedTableID");
			if(splittedTableID != null) {
				table.setSplittedTableID(splittedTableID);
			}
			String structuredType = element.getAttribute("structuredType");
			if(structuredType != null) {
				// The structured type is resolved by ID in the data types design and cast to
				// StructuredType.
				table.setBasedOnStructuredType((StructuredType) object.getDesign().getDataTypesDesign().getStructuredTypeSet().getObjectByID(structuredType));
			}
			String allowTypeSubstitution = element.getAttribute("allow_type_substitution");
			if(allowTypeSubstitution != null) {
				table.setAllowTypeSubstitution(Boolean.valueOf(allowTypeSubstitution));
			}
			String minVolumes = element.getAttribute("minVolumes");
			if(minVolumes != null) {
				table.setMinVolumes(minVolumes);
			}
			String expectedVolumes = element.getAttribute("expectedVolumes");
			if(expectedVolumes != null) {
				table.setExpectedVolumes(expectedVolumes);
			}
			String maxVolumes = element.getAttribute("maxVolumes");
			if(maxVolumes != null) {
				table.setMaxVolumes(maxVolumes);
			}
			String growthPercent = element.getAttribute("growthPercent");
			if(growthPercent != null) {
				table.setGrowthPercent(growthPercent);
			}
			String growthType = element.getAttribute("growthType");
			if(growthType != null) {
				table.setGrowthType(growthType);
			}
			String abbreviation = element.getAttribute("abbreviation");
			if(abbreviation != null) {
				table.setAbbreviation(StringUtilities.decodeAttributeValue(abbreviation));
			}
			String nf = element.getAttribute("normalForm");
			if(nf != null) {
				table.setNormalForm(nf);
			}
		}
	}

	/**
	 * Reads column details from child elements. Each child is optional, and a missing child leaves
	 * the matching column property unchanged.
	 */
	protected void readContainedObjectInfo(Element element, ContainedObject object, boolean isStructural) {
		Column column = (Column)object;
		// The "use" text maps to a code: domain 0, logical type 1, distinct type 2, structured
		// type 3, collection type 4; for example "Distinct Type" gives 2, and an unknown text
		// leaves the code unchanged. Without "use", the older "usedomain" boolean maps true to 0
		// and anything else to 1.
		Element use = getFirstChildByTagName(element, "use");
		if(use != null) {
			String value = use.getAttribute("value");
			if(value != null) {
				if(value.equalsIgnoreCase("domain")) {
					column.setUse((short) 0);
				}else if(value.equalsIgnoreCase("logical type")) {
					column.setUse((short) 1);
				}else if(value.equalsIgnoreCase("distinct type")) {
					column.setUse((short) 2);
				}else if(value.equalsIgnoreCase("structured type")) {
					column.setUse((short) 3);
				}else if(value.equalsIgnoreCase("collection type")) {
					column.setUse((short) 4);
				}
			}
		}else {
			use = getFirstChildByTagName(element, "usedomain");
			if(use != null) {
				String value = use.getAttribute("value");
				if(value != null) {
					if(Boolean.valueOf(value)) {
						column.setUse((short) 0);
					}else {
						column.setUse((short) 1);
					}
				}
			}
		}
		Element reference = getFirstChildByTagName(element, "reference");
		if(reference != null) {
			String value = reference.getAttribute("value");
			if(value != null) {
				column.setReference(Boolean.valueOf(value));
			}
		}
		Element logicalType = getFirstChildByTagName(element, "logicaltype");
		if(logicalType != null) {
			String name = logicalType.getAttribute("dttype");
			String oid = logicalType.getAttribute("oid");
			// The logical datatype is resolved from the design using both the type name and the
			// oid.
			if(name != null || oid != null) {
				column.setLogicalDatatype(LogicalDatatype.getLogicalDatatype(object.getDesign(), name, oid));
			}
		}
		// A distinct, structured or collection "dttype" links the column to that type, looked up
		// by the "typename" ID. For any other value, "size", "precision" and "scale" are stored as
		// datatype parameters, and only when they are non-empty.
		Element dataType = getFirstChildByTagName(element, "datatype");
		if(dataType != null) {
			String dtType = dataType.getAttribute("dttype");
			String ddName = dataType.getAttribute("typename");
			if(dtType != null && dtType.equalsIgnoreCase("distinct")) {
				column.setDistinctType((DistinctType)object.getDesign().getDataTypesDesign().getDistinctTypeSet().getObjectByID(ddName));
			}else if(dtType != null && dtType.equalsIgnoreCase("structured")) {
				column.setStructuredType((StructuredType)object.getDesign().getDataTypesDesign().getStructuredTypeSet().getObjectByID(ddName));
			}else if(dtType != null && dtType.equalsIgnoreCase("collection")) {
				column.setCollectionType((CollectionType)object.getDesign().getDataTypesDesign().getCollectionTypeSet().getObjectByID(ddName));
			}else {
				String value = dataType.getAttribute("size");
				if(value != null && !value.equalsIgnoreCase("")) {
					column.setDataTypeParameter("size", value);
				}
				value = dataType.getAttribute("precision");
				if(value != null && !value.equalsIgnoreCase("")) {
					column.setDataTypeParameter("precision", value);
				}
				value = dataType.getAttribute("scale");
				if(value != null && !value.equalsIgnoreCase("")) {
					column.setDataTypeParameter("scale", value);
				}
			}
		}
		Element abbreviation = getFirstChildByTagName(element, "abbreviation");
		if(abbreviation != null) {
			// The abbreviation is taken from the element's text content, not an attribute, and is
			// stored without decoding.
			String value = abbreviation.getTextContent();
			if(value != null) {
				column.setAbbreviation(value);
			}
		}
		Element sourceType = getFirstChildByTagName(element, "sourcetype");
		if(sourceType != null) {
			String sort = sourceType.getAttribute("sort");
			if(sort != null) {
				column.setSourceType(sort);
			}
		}

		Element computed = getFirstChildByTagName(element, "computed");
		if(computed != null) {
			String value = computed.getAttribute("value");
			if(value != null) {
				column.setComputed(Boolean.valueOf(value).booleanValue());
			}
		}

		Element formula = getFirstChildByTagName(element, "formula");
		if(formula != null) {
			String content = formula.getAttribute("desc");
			if(content != null) {
				column.setFormulaDesc(StringUtilities.decodeAttributeValue(content));
			}
		}
		Element type_substitution = getFirstChildByTagName(element, "subtypeSubstitution");
		if(type_substitution != null) {
			String value = type_substitution.getAttribute("value");
			if(value != null) {
				column.setAllowSubtypeSubstitution(Boolean.valueOf(value));
			}
		}
		// Permitted subtypes are read only when restricted substitution parses as true. Each ID is
		// resolved through the design and cast to StructuredType, unknown IDs are skipped, and
		// matches are appended to the existing list.
		Element restrictedSubstitution = getFirstChildByTagName(element, "restricted_substitution");
		if(restrictedSubstitution != null) {
			String value = restrictedSubstitution.getAttribute("value");
			if(value != null) {
				column.setRestrictedTypeSubstitution(Boolean.valueOf(value));
				if(column.isRestrictedTypeSubstitution()) {
					Map<String,String> propTbl = getProperties(restrictedSubstitution,"permitted_types");
					for(Object key: propTbl.keySet().toArray()) {
						String typeID = propTbl.get(key);
						StructuredType type = (StructuredType)column.getDesign().getDesignObject(typeID);
						if(type != null) {
							column.getPermittedSubTypes().add((StructuredType)type);
						}
					}
				}
			}
		} 
		Element scope = getFirstChildByTagName(element, "scope");
		if(scope != null) {
			String id = scope.getAttribute("objectid");
			if(id != null) {
				column.setScopeId(id);
			}
		}
		
		// The width and height attributes become Integers only when non-empty and stay null
		// otherwise; a non-numeric value throws NumberFormatException. The boolean flags parse to
		// false when absent.
		Element uiDefaults = getFirstChildByTagName(element, "ui_defaults");
		if(uiDefaults != null) {
			column.setDefaultLabel(StringUtilities.decodeAttributeValue(uiDefaults.getAttribute("label")));
			column.setDefaultFormatMask(StringUtilities.decodeAttributeValue(uiDefaults.getAttribute("formatMask")));
			String str = uiDefaults.getAttribute("formDisplayWidth");
			column.setDefaultFormDisplayWidth(StringUtilities.isNotEmpty(str)? Integer.valueOf(Integer.parseInt(str)) : null);
			str = uiDefaults.getAttribute("formMaximumWidth");
			column.setDefaultFormMaximumWidth(StringUtilities.isNotEmpty(str)? Integer.valueOf(Integer.parseInt(str)) : null);
			str = uiDefaults.getAttribute("formHeight");
			column.setDefaultFormHeight(StringUtilities.isNotEmpty(str)? Integer.valueOf(Integer.parseInt(str)) : null);
			column.setDefaultHelpText(StringUtilities.decodeAttributeValue(uiDefaults.getAttribute("helpText")));
			column.setDefaultReadOnly(Boolean.parseBoolean(uiDefaults.getAttribute("readOnly")));
			column.setDefaultDisplayedOnReports(Boolean.parseBoolean(uiDefaults.getAttribute("displayedOnReports")));
			column.setDefaultDisplayedOnForms(Boolean.parseBoolean(uiDefaults.getAttribute("displayedOnForms")));
			column.setDefaultDisplayAs(uiDefaults.getAttribute("displayAs"));
		}
		
		// Each security flag is set only when its attribute is non-empty, so an absent attribute
		// keeps the column's current value instead of forcing false.
		Element security = getFirstChildByTagName(element, "security");
		if(security != null) {
			
			String containsPII = security.getAttribute("containsPII");
			if(StringUtilities.isNotEmpty(containsPII)) {
				column.setContainsPII(Boolean.valueOf(containsPII));
			}
			
			String containsSensitiveInformation = security.getAttribute("containsSensitiveInformation");
			if(StringUtilities.isNotEmpty(containsSensitiveInformation)) {
				column.setContainsSensitiveInformation(Boolean.valueOf(containsSensitiveInformation));
			}
			
			String maskData = security.getAttribute("maskData");
			if(StringUtilities.isNotEmpty(maskData)) {
				column.setMaskData(Boolean.valueOf(maskData));
			}
		}

		// The boolean auto-increment settings are always written and default to false when absent.
		// Start, min and max values are kept as strings, while increment and cache are parsed as
		// ints only when non-empty. Sequence and trigger names are stored even when empty.
		Element autoIncrement = getFirstChildByTagName(element, "auto_increment");
		if (autoIncrement != null) {
			column.setAutoIncrementColumn(Boolean.parseBoolean(autoIncrement.getAttribute("auto_increment_column")));

			column.setIdentityColumn(Boolean.parseBoolean(autoIncrement.getAttribute("identity_column")));

			column.setAutoIncrementGenerateAlways(Boolean.parseBoolean(autoIncrement.getAttribute("generate_always")));

			String startWith = autoIncrement.getAttribute("start_with");
			if(StringUtilities.isNotEmpty(startWith)) {
				column.setAutoIncrementStartWith(startWith);;
			}

			String increment = autoIncrement.getAttribute("increment_by");
			if(StringUtilities.isNotEmpty(increment)) {
				column.setAutoIncrementIncrementBy(Integer.parseInt(increment));
			}

			String minValue = autoIncrement.getAttribute("min_value");
			if(StringUtilities.isNotEmpty(minValue)) {
				column.setAutoIncrementMinValue(minValue);
			}

			String maxValue = autoIncrement.getAttribute("max_value");
			if(StringUtilities.isNotEmpty(maxValue)) {
				column.setAutoIncrementMaxValue(maxValue);
			}

			boolean cycle = Boolean.parseBoolean(autoIncrement.getAttribute("cycle"));
			column.setAutoIncrementCycle(cycle);

			boolean disableCache = Boolean.parseBoolean(autoIncrement.getAttribute("disable_cache"));
			column.setAutoIncrementDisableCache(disableCache);

			String cache = autoIncrement.getAttribute("cache");
			if(StringUtilities.isNotEmpty(cache)) {
				column.setAutoIncrementCache(Integer.parseInt(cache));
			}

			boolean order = Boolean.parseBoolean(autoIncrement.getAttribute("order"));
			column.setAutoIncrementOrder(order);

			String sequenceName = autoIncrement.getAttribute("sequence_name");
			column.setAutoIncrementSequenceName(sequenceName);

			String triggerName = autoIncrement.getAttribute("trigger_name");
			column.setAutoIncrementTriggerName(triggerName);

			boolean generateTrigger = Boolean.parseBoolean(autoIncrement.getAttribute("generate_trigger"));
			column.setAutoIncrementGenerateTrigger(generateTrigger);
		}
	}

	/**
	 * Rebuilds foreign keys from "foreignkey" descendants for designs below the NFS version. The
	 * comment and notes are the decoded value of each child element's first node and default to
	 * empty.
	 */
	protected void recreateFKAssociations(Element recoveredDesignElement, Table table, Design design) {
		NodeList fkAssociations = recoveredDesignElement.getElementsByTagName("foreignkey");
		for(int i = 0, assNum = fkAssociations.getLength(); i < assNum; i++) {
			Element association = (Element)fkAssociations.item(i);
			String tableID = association.getAttribute("tableid");
			String indexID = association.getAttribute("references");
			String id = association.getAttribute("oid");
			String localIndexID = association.getAttribute("localindexid");
			String deleteRule = association.getAttribute("delrule");
			String mandatory = association.getAttribute("mandatory");
			String transferable = association.getAttribute("transferable");
			String comment = "";
			Element commentElement = getFirstChildByTagName(association, "comment");
			if(commentElement != null) {
				Node node = commentElement.getFirstChild();
				if(node != null) {
					String value = node.getNodeValue();
					if(value != null) {
						comment = StringUtilities.decodeAttributeValue(value);
					}
				}
			}
			String notes = "";
			Element notesElement = getFirstChildByTagName(association, "notes");
			if(notesElement != null) {
				Node node = notesElement.getFirstChild();
				if(node != null) {
					String value = node.getNodeValue();
					if(value != null) {
						notes = StringUtilities.decodeAttributeValue(value);
					}
				}
			}
			String fkName = association.getAttribute("name");
			// If the referenced table and its key are already loaded, the FK is bound to that index
			// now. Otherwise the raw IDs are stored on the table and a ResolveFKTask is queued to
			// bind them once the other table and key exist.
			Table externalTable = (Table)design.getDesignObject(tableID);
			if(externalTable != null && externalTable.getKeyObject(indexID) != null) {
				FKIndexAssociation fk = table.recreateFK((Index)externalTable.getKeyObject(indexID), id, localIndexID, deleteRule, fkName, comment, notes);
				// The mandatory value "true" in any letter case sets the flag, an empty value
				// derives it from the FK columns, and any other value clears it.
				if(mandatory != null && "true".equalsIgnoreCase(mandatory)) {
					fk.setMandatory(true);
				}else if("".equals(mandatory)) {
					fk.resetMandatoryUsingColumns();
				}else {
					fk.setMandatory(false);
				}
				// The transferable value "true", or an empty value, sets the flag; any other value
				// clears it.
				if(transferable != null && ("true".equalsIgnoreCase(transferable) || "".equals(transferable))) {
					fk.setTransferable(true);
				}else {
					fk.setTransferable(false);
				}
				fk.resetEdgeParams();
			}else {
				// The unresolved path keeps the raw mandatory and transferable strings for later
				// resolution. One task is queued per unresolved FK, and each task retries every
				// pending association of the table.
				table.recreateFK(tableID, indexID, id, localIndexID, deleteRule, fkName, comment, notes, mandatory, transferable);
				getPersistenceManager().addTask(new ResolveFKTask(table));
			}
		}
	}


	/**
	 * Each "tableconstraint" becomes a check constraint that is added to the table. The stored oid
	 * replaces the constraint's ID only when it is non-empty; otherwise the ID assigned at
	 * creation stays.
	 */
	private void recreateTableLevelConstraints(Element recoveredDesignElement, Table table) {
		NodeList tableLevelConstraints = recoveredDesignElement.getElementsByTagName("tableconstraint");
		for(int i = 0, tlsNum = tableLevelConstraints.getLength(); i < tlsNum; i++) {
			Element tableConstraint = (Element)tableLevelConstraints.item(i);
			String conName = StringUtilities.decodeAttributeValue(tableConstraint.getAttribute("name"));
			String ruleInfo = StringUtilities.decodeAttributeValue(tableConstraint.getAttribute("rule"));
			String oid = tableConstraint.getAttribute("oid");

			TableLevelConstraint con = table.createCheckConstraint(conName, ruleInfo);
			table.addCheckConstraint(con);
			if (oid != null && !"".equals(oid)) {
				con.setID(oid);
			}
		}
	}

	/**
	 * Only Index keys are handled. A non-empty "id_of_recovered_integrity_index" attribute is
	 * copied onto the index, and other key objects are left as they are.
	 */
	protected void readKeyObjectInfo(Element element, KeyObject key,
			boolean isStructural) {
		if(key instanceof Index) {
			Index index = (Index)key;
			String id_of_recovered_integrity_index = element.getAttribute("id_of_recovered_integrity_index");
			if (id_of_recovered_integrity_index != null && !"".equals(id_of_recovered_integrity_index)) {
				index.setIdOfRecoveredIntegrityIndex(id_of_recovered_integrity_index);
			}
		}
	}

	/**
	 * Each "column_group" takes its column IDs from the "objectid" attribute of every element
	 * child, whatever its tag. The list is cleared before those IDs are added, so the group holds
	 * exactly the stored IDs. The name is decoded but the note is stored as read.
	 */
	private void recreateColumnGroups(Element recoveredDesignElement,
			Table table) {
		NodeList columnGroups = recoveredDesignElement.getElementsByTagName("column_group");
		for(int i = 0, cgSum = columnGroups.getLength(); i < cgSum; i++) {
			Element columnGroupElem = (Element)columnGroups.item(i);
			String name = StringUtilities.decodeAttributeValue(columnGroupElem.getAttribute("name"));
			String note = columnGroupElem.getAttribute("note");
			Table.ColumnGroup columnGroup = table.new ColumnGroup(name);
			NodeList columns = columnGroupElem.getChildNodes();
			List<String> columnIDs = new ArrayList<String>();
			for (int j = 0, size = columns.getLength(); j < size; j++){
				Node node = columns.item(j);
				if (node instanceof Element){
					columnIDs.add(((Element)node).getAttribute("objectid"));
				}
			}
			columnGroup.getColumns().clear();
			columnGroup.getColumns().addAll(columnIDs);
			columnGroup.setName(name);
			columnGroup.setNote(note);
			table.addColumnGroup(columnGroup);
		}

	}

	/**
	 * Always returns null; tables are rebuilt element by element through recreateObject.
	 */
	public Object recreateDesign(Document recoveredDesign, DesignPart myDesign, boolean isStructural) {
		return null;
	}

	/**
	 * Matches only the exact Table class, so subclasses of Table are not claimed by this reader.
	 */
	public boolean isReaderForClass(Class clazz) {
		return clazz == Table.class;
	}

	/**
	 * Deferred resolution of this table's pending foreign keys, queued when a referenced table or
	 * key was missing during loading.
	 */
	private class ResolveFKTask implements Task {
		Table table = null;

		ResolveFKTask(Table table) {
			this.table = table;
		}

		/**
		 * Retries binding the pending FKs and reports true only when none remain unresolved for
		 * the table.
		 */
		public boolean execute() {
			table.attemptRecreateFK();
			return !table.hasPendingFKAssociationRecreations();
		}
	}
}
