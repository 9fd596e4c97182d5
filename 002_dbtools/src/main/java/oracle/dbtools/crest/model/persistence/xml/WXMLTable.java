/*
 * Writes a relational table and its columns into DOM elements for XML persistence by overriding
 * the design-object writer hooks of AbstractWXMLDesignObject. canWrite accepts a Table and stores
 * it in a field. getRelativePath and the foreign-key branch of column writing both read that
 * field, so canWrite must accept the table before either runs. appendDesignObjectInfo adds
 * table-level attributes and child elements, and appendContainedObjectInfo builds one child
 * element per fact about a column. Most values go through StringUtilities.encodeAttributeValue,
 * and optional values are left out when null or empty.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLTable extends AbstractWXMLDesignObject {
    /**
     * The table last accepted by canWrite. Only getRelativePath and the foreign-key branch of
     * appendContainedObjectInfo read it. appendDesignObjectInfo works on its argument, not on this
     * field.
     */
    Table table = null;

    public WXMLTable(XMLPersistenceManager xmlPersistenceManager) {
        super( xmlPersistenceManager);
    }

    @Override
    public boolean canWrite(Object aTargetObj) {
        // Any non-Table target is rejected and leaves the field as it was, so a table from an
        // earlier accepted call stays in place.
        boolean ret = aTargetObj instanceof Table;
        
        if (ret) {
            table = (Table)aTargetObj;
        }
        return ret;
    }

    @Override
    public String getRelativePath() {
        StringBuffer fPathBuf = new StringBuffer();
        
        // Without an accepted table the path is just the configured "tablePath" value. With one it
        // is prefixed by design name, "rel" and the design part's path ID. For example, design
        // "HR" and path ID "p1" give "HR/rel/p1/" followed by the configured value.
        if (table != null) {
            fPathBuf.append(table.getDesignPart().getAppView().getDesignName()).append('/').append("rel").append('/').append(table.getDesignPart().getPathIDString()).append('/');
        }
        fPathBuf.append(getConfiguration().get("tablePath"));
        return fPathBuf.toString();
    }

    @Override
    protected void appendContainedObjectInfo(Element containedObjectElem, ContainedObject containedObject) {
        // The cast throws ClassCastException for any contained object that is not a Column. The
        // appends below run in a fixed order, which sets the order of the child elements in the
        // XML.
        Column column = (Column)containedObject;
        
        appendDataTypeInfo(containedObjectElem, column);
        
        String abb = column.getAbbreviation();
        // The abbreviation element is written only when an abbreviation exists. The other column
        // elements below are written every time, some with empty or missing attributes.
        if (abb != null) { appendAbbreviation(containedObjectElem, abb); }
        
        appendReferenceInfo(containedObjectElem, column.isReference());
        
        appendLogicalTypeInfo(containedObjectElem, column.getLogicalDatatype());
        
        appendUseDomainInfo(containedObjectElem, column.getUse());
        
        appendSourceTypeInfo(containedObjectElem,column.getSourceType());
        
        appendComputedInfo(containedObjectElem, column.isComputed());
        
        appendFormulaDescInfo(containedObjectElem, column.getFormulaDesc());
        
        appendSubtypeSubstitutionInfo(containedObjectElem, column.isAllowSubtypeSubstitution());

        appendRestrictedSubstitutionInfo(containedObjectElem, column);

        appendScopeInfo(containedObjectElem, column);

        appendSecurityInfo(containedObjectElem, column);

        appendUIDefaultsInfo(containedObjectElem, column);

        appendAutoIncrementInfo(containedObjectElem, column);

        // Only foreign-key columns get the previous-column flag, the associations list and the
        // beforeDrop attribute.
        if (column.isFKColumn()) {
            
            appendIsPreviousColumnInfo(containedObjectElem, column);
            
            // Each FK reference node becomes one "associated" element holding the remote table,
            // remote key, referenced column and FK association IDs. An FK column with no
            // references still gets an empty "associations" element.
            Iterator i1Iter = column.getRefColAndAssocIDs().iterator();
            Element associationsElem = containedObjectElem.getOwnerDocument().createElement("associations");
            
            while (i1Iter.hasNext()) {
                Element association = containedObjectElem.getOwnerDocument().createElement("associated");
                Column.FKColRefNode node = (Column.FKColRefNode)i1Iter.next();
                
                association.setAttribute("tableid",node.remoteTableId);
                association.setAttribute("indexid",node.remoteKeyId);
                association.setAttribute("references",node.refColumnId);
                association.setAttribute("fkassid",node.fkAssocId);
                
                associationsElem.appendChild(association);
            }
            
            containedObjectElem.appendChild(associationsElem);
            
            // This reads beforeDrop from the table stored by canWrite, not from anything on the
            // column, so canWrite must have accepted a Table first.
            containedObjectElem.setAttribute("beforeDrop", StringUtilities.encodeAttributeValue(table.getBeforeDrop()));
        }
    }

    @Override
    protected void appendReferenceInfo(Element errorElement, boolean ref) {
        // The flag is always written, as the text "true" or "false".
        Element refElement = errorElement.getOwnerDocument().createElement("reference");
        refElement.setAttribute("value",String.valueOf(ref));
        errorElement.appendChild(refElement);
    }

    protected void appendLogicalTypeInfo(Element errorElement, LogicalDatatype lDT) {
        // When there is no logical datatype, no "logicaltype" element is added at all.
        if (lDT != null) {
            Element logTypeElement = errorElement.getOwnerDocument().createElement("logicaltype");
            logTypeElement.setAttribute("dttype",StringUtilities.encodeAttributeValue(lDT.getName()));
            logTypeElement.setAttribute("oid",StringUtilities.encodeAttributeValue(lDT.getObjectID()));
            errorElement.appendChild(logTypeElement);
        }
    }

    protected void appendUseDomainInfo(Element errorElement, short use) {
        // Maps the numeric use code to a label. For example, use 2 gives value="distinct type". A
        // code outside 0 to 4 still appends a "use" element, but without a value attribute.
        Element useDomainElement = errorElement.getOwnerDocument().createElement("use");
        
        if (use == 0) {
            useDomainElement.setAttribute("value","domain");
        } else if (use == 1) {
            useDomainElement.setAttribute("value","logical type");
        } else if (use == 2) {
            useDomainElement.setAttribute("value","distinct type");
        } else if (use == 3) {
            useDomainElement.setAttribute("value","structured type");
        } else if (use == 4) {
            useDomainElement.setAttribute("value","collection type");
        }
        
        errorElement.appendChild(useDomainElement);

    }

    private void appendSourceTypeInfo(Element containedObjectElem, String sourceTypeSort) {
        Element subTypeElement = containedObjectElem.getOwnerDocument().createElement("sourcetype");
        // The sort value is set as given, without encodeAttributeValue.
        subTypeElement.setAttribute("sort",sourceTypeSort);
        containedObjectElem.appendChild(subTypeElement);
    }

    protected void appendComputedInfo(Element containedObjectElem, boolean computed) {
        Element computedElement = containedObjectElem.getOwnerDocument().createElement("computed");
        computedElement.setAttribute("value",String.valueOf(computed));
        containedObjectElem.appendChild(computedElement);
    }

    private void appendFormulaDescInfo(Element containedObjectElem, String formulaDescValue) {
        Element formulaElement = containedObjectElem.getOwnerDocument().createElement("formula");
        // The formula description is always written, encoded, even if it is empty.
        formulaElement.setAttribute("desc",StringUtilities.encodeAttributeValue(formulaDescValue));
        containedObjectElem.appendChild(formulaElement);
    }

    private void appendAbbreviation(Element errorElement, String abbreviation) {
        Element abbElement = errorElement.getOwnerDocument().createElement("abbreviation");
        // The abbreviation goes into element text rather than an attribute, but it is still passed
        // through encodeAttributeValue.
        abbElement.setTextContent(StringUtilities.encodeAttributeValue(abbreviation));
        errorElement.appendChild(abbElement);
    }

    @Override
    protected void appendDesignObjectInfo(Element designTarget, DesignObject designObject) {
        // Non-Table design objects add nothing here. The local table hides the field of the same
        // name.
        if (designObject instanceof Table) {
            Table table = (Table)designObject;
            
            designTarget.setAttribute("entitytype",table.getTypeID());

            String scope = table.getScope();

            // Scope is written only when it is non-null and not the empty string.
            if ((scope != null) && (!"".equalsIgnoreCase(scope))) {
                designTarget.setAttribute("scope", StringUtilities.encodeAttributeValue(scope));
            }

            designTarget.setAttribute("splittedTableID", table.getSplittedTableID());

            if (table.getBasedOnStructuredType() != null) {
                designTarget.setAttribute("structuredType", StringUtilities.encodeAttributeValue(table.getBasedOnStructuredType().getObjectID()));
            }

            designTarget.setAttribute("allow_type_substitution", String.valueOf(table.isAllowTypeSubstitution()));

            // Check constraints are appended directly under the table element as sibling
            // "tableconstraint" elements, with no wrapper, before the spatial and column-group
            // children.
            appendTableLevelConstraints(designTarget, table);
            
            // Each volume figure is written as plain decimal text. For example, 5000 expected rows
            // gives expectedVolumes="5000".
            designTarget.setAttribute("minVolumes",new Integer(table.getMinVolumes()).toString());
            designTarget.setAttribute("expectedVolumes",new Integer(table.getExpectedVolumes()).toString());
            designTarget.setAttribute("maxVolumes",new Integer(table.getMaxVolumes()).toString());
            designTarget.setAttribute("growthPercent",new Integer(table.getGrowthPercent()).toString());
            designTarget.setAttribute("growthType",table.getGrowthType());
            designTarget.setAttribute("normalForm",table.getNormalForm());
            designTarget.setAttribute("adequatelyNormalized",table.getAdequatelyNormalized());

            String abbreviation = table.getAbbreviation();

            if (abbreviation != null) {
                designTarget.setAttribute("abbreviation", StringUtilities.encodeAttributeValue(abbreviation));
            }

            // The DDL-inclusion flag is written through appendScriptInfo using the VALUE_TRUE or
            // VALUE_FALSE constants. The six script hooks follow in a fixed order.
            appendScriptInfo(designTarget, "include_in_ddl", table.getShouldGenerateScript() ? VALUE_TRUE : VALUE_FALSE);
            appendScriptInfo(designTarget, "beforeDrop", table.getBeforeDrop());
            appendScriptInfo(designTarget, "beforeCreate", table.getBeforeCreate());
            appendScriptInfo(designTarget, "beforeAlter", table.getBeforeAlter());
            appendScriptInfo(designTarget, "afterCreate", table.getAfterCreate());
            appendScriptInfo(designTarget, "afterAlter", table.getAfterAlter());
            appendScriptInfo(designTarget, "endOfScript", table.getEndOfScript());

            appendSpatialTableInfo(designTarget, (Table) designObject);

            designTarget.setAttribute("oid_is_pk", String.valueOf(table.isOidIsPK()));

            // OID primary-key columns are written through the base appendObjects helper under the
            // "oid_pk_columns" name.
            appendObjects(designTarget, table.getOidPKColumns().toArray(), "oid_pk_columns");

            appendColumnGroups(designTarget, table);
        }
        
    }

    private void appendSpatialTableInfo(Element designTarget, Table table) {
        // A "spatial_table" element is always appended with the table's spatial flag, even when
        // the table has no spatial definitions.
        Element spatialTableElem = designTarget.getOwnerDocument().createElement("spatial_table");

        SpatialColumnDefObject geometryColumnsSet = null;

        spatialTableElem.setAttribute("value", String.valueOf(table.isSpatialTable()));

        Iterator iterator = table.getSpatialDefinitions().iterator();

        while (iterator.hasNext()) {
            // Each spatial definition becomes one "spatial_definition" element. Despite the
            // variable name, it has nothing to do with errors.
            Element errorElement = spatialTableElem.getOwnerDocument().createElement("spatial_definition");

            geometryColumnsSet = (SpatialColumnDefObject) iterator.next();

            String name = geometryColumnsSet.getName();
            if ((name != null) && (!"".equalsIgnoreCase(name))) {
                errorElement.setAttribute("name", StringUtilities.encodeAttributeValue(name));
            }
            // A "spatial_column" child is written only when a spatial column is set, and it holds
            // only that column's object ID.
            if (geometryColumnsSet.getSpatialColumn() != null) {
            Element geomSubElem = errorElement.getOwnerDocument().createElement("spatial_column");
            geomSubElem.setAttribute("id", StringUtilities.encodeAttributeValue(geometryColumnsSet.getSpatialColumn().getObjectID()));
            errorElement.appendChild(geomSubElem);
            }
            // Function-based definitions get two children: the function flag, which is always
            // "true" here, and the raw function expression, which is not encoded.
            if (geometryColumnsSet.isFunction()) {
                Element geomSubElem = errorElement.getOwnerDocument().createElement("spatial_function");
                geomSubElem.setAttribute("value", String.valueOf(geometryColumnsSet.isFunction()));
            errorElement.appendChild(geomSubElem);

                geomSubElem = errorElement.getOwnerDocument().createElement("spatial_func_expression");
                geomSubElem.setAttribute("value", geometryColumnsSet.getFuncExpression());
            errorElement.appendChild(geomSubElem);
            }

            // A "spatial_srid" child is always added. Its value attribute is set only for a
            // non-empty SRID.
            Element geomSubElem = errorElement.getOwnerDocument().createElement("spatial_srid");
            String srid = geometryColumnsSet.getSystemID();
            if ((srid != null) && (!"".equalsIgnoreCase(srid))) {
                geomSubElem.setAttribute("value", StringUtilities.encodeAttributeValue(srid));
                }
            errorElement.appendChild(geomSubElem);
            
            // Spatial index details are written only when an index is attached. The index ID is
            // encoded, while the layer type and geodetic values are set as returned.
            if (geometryColumnsSet.getSpatialIndex() != null) {
                Index index = geometryColumnsSet.getSpatialIndex();
                geomSubElem = errorElement.getOwnerDocument().createElement("spatial_index");
                geomSubElem.setAttribute("id", StringUtilities.encodeAttributeValue(index.getObjectID()));
                geomSubElem.setAttribute("layer_gtype", index.getLayerType());
                geomSubElem.setAttribute("geodetic", index.getGeodetic());
                geomSubElem.setAttribute("sdo_indx_dims", String.valueOf(index.getDimensionsNumber()));
            errorElement.appendChild(geomSubElem);
            }

            geomSubElem = errorElement.getOwnerDocument().createElement("spatial_table_dimensions");

            // The dimension list is iterated directly, so getTableDimensions must not return null.
            List<SpatialColumnDefObject.TableDimension> tableDimensions = geometryColumnsSet.getTableDimensions();

            // This keeps a handle on the dimensions container because geomSubElem is reused for
            // each dimension inside the loop.
            Element tableDimensionsElem = geomSubElem;

            for (SpatialColumnDefObject.TableDimension tableDimension : tableDimensions) {
                geomSubElem = errorElement.getOwnerDocument().createElement("spatial_table_dimension");

                String dimensionName = tableDimension.getName();
                // Each dimension attribute (name, low and upper boundary, tolerance) is written
                // only when non-empty, so a blank dimension still yields an empty
                // "spatial_table_dimension" element.
                if ((dimensionName != null) && (!"".equalsIgnoreCase(dimensionName))) {
                    geomSubElem.setAttribute("name", StringUtilities.encodeAttributeValue(dimensionName));
                }

                String lowBoundary = tableDimension.getLowBoundary();
                if ((lowBoundary != null) && (!"".equalsIgnoreCase(lowBoundary))) {
                    geomSubElem.setAttribute("low_boundary", StringUtilities.encodeAttributeValue(lowBoundary));
                }

                String upperBoundary = tableDimension.getUpperBoundary();
                if ((upperBoundary != null) && (!"".equalsIgnoreCase(upperBoundary))) {
                    geomSubElem.setAttribute("upper_boundary", StringUtilities.encodeAttributeValue(upperBoundary));
                }

                String tolerance = tableDimension.getTolerance();
                if ((tolerance != null) && (!"".equalsIgnoreCase(tolerance))) {
                    geomSubElem.setAttribute("tolerance", StringUtilities.encodeAttributeValue(tolerance));
                }

                tableDimensionsElem.appendChild(geomSubElem);
            }

            // The dimensions container is always appended, empty when there are no dimensions.
            errorElement.appendChild(tableDimensionsElem);

            spatialTableElem.appendChild(errorElement);
        }
        designTarget.appendChild(spatialTableElem);
    }

    public void appendIsPreviousColumnInfo(Element errorElement,Column column) {
        Element isPrevColElement = errorElement.getOwnerDocument().createElement("is_previous_column");
        // The previous-column state is written as the shared VALUE_TRUE or VALUE_FALSE constant.
        isPrevColElement.setAttribute("value", column.isPreviousColumn() ? VALUE_TRUE : VALUE_FALSE);
        errorElement.appendChild(isPrevColElement);
    }

    private void appendTableLevelConstraints(Element designTarget, Table table) {
        Iterator<TableLevelConstraint> iter = table.getCheckConstraints().iterator();
        while ((iter.hasNext())) {
            TableLevelConstraint next = iter.next();
            Element constraint = designTarget.getOwnerDocument().createElement("tableconstraint");
            // The constraint ID is always written through String.valueOf. The name and rule are
            // optional and encoded.
            constraint.setAttribute("oid",String.valueOf(next.getID()));

            String name = next.getName();
            if ((name != null) && (!"".equalsIgnoreCase(name))) {
                constraint.setAttribute("name",StringUtilities.encodeAttributeValue(next.getName()));
            }

            String rule = next.getRule();
            if ((rule != null) && (!"".equalsIgnoreCase(rule))) {
                constraint.setAttribute("rule",StringUtilities.encodeAttributeValue(rule));
            }

            designTarget.appendChild(constraint);
        }
    }

    @Override
    protected void appendKeyObjectInfo(Element errorElement,KeyObject keyObj) {
        // Only non-foreign-key indexes can carry a recovered-integrity index ID. FK keys and other
        // key objects add nothing.
        if ((keyObj instanceof Index) && !keyObj.isFK()) {
            String idOfRIIndex = ((Index)keyObj).getIdOfRecoveredIntegrityIndex();
            
            if (idOfRIIndex != null) {
                // This ID is set as given, without encodeAttributeValue.
                errorElement.setAttribute("id_of_recovered_integrity_index",idOfRIIndex);
            }
        }
    }

    protected void appendSecurityInfo(Element errorElement, Column column) {
        // Each flag goes through the setAttributeIfNotEmpty overload chosen by its compile-time
        // type, so it is left out only when it is null (Object form) or empty (String form). The
        // "security" element itself is always appended.
        Element securityElement = errorElement.getOwnerDocument().createElement("security");

        setAttributeIfNotEmpty(securityElement, "containsPII", column.isContainsPII());
        setAttributeIfNotEmpty(securityElement, "containsSensitiveInformation", column.isContainsSensitiveInformation());
        setAttributeIfNotEmpty(securityElement, "maskData", column.isMaskData());

        errorElement.appendChild(securityElement);
    }

    protected void appendAutoIncrementInfo(Element errorElement, Column column) {
        // Same overload rule as the security flags. The "auto_increment" element is always
        // appended, possibly with no attributes.
        Element autoInc = errorElement.getOwnerDocument().createElement("auto_increment");

        setAttributeIfNotEmpty(autoInc, "auto_increment_column", column.isAutoIncrementColumn());
        setAttributeIfNotEmpty(autoInc, "identity_column", column.isIdentityColumn());
        setAttributeIfNotEmpty(autoInc, "generate_always", column.isAutoIncrementGenerateAlways());
        setAttributeIfNotEmpty(autoInc, "start_with", column.getAutoIncrementStartWith());
        setAttributeIfNotEmpty(autoInc, "increment_by", column.getAutoIncrementIncrementBy());
        setAttributeIfNotEmpty(autoInc, "min_value", column.getAutoIncrementMinValue());
        setAttributeIfNotEmpty(autoInc, "max_value", column.getAutoIncrementMaxValue());
        setAttributeIfNotEmpty(autoInc, "cycle", column.isAutoIncrementCycle());
        setAttributeIfNotEmpty(autoInc, "disable_cache", column.isAutoIncrementDisableCache());
        setAttributeIfNotEmpty(autoInc, "cache", column.getAutoIncrementCache());
        setAttributeIfNotEmpty(autoInc, "order", column.isAutoIncrementOrder());
        setAttributeIfNotEmpty(autoInc, "sequence_name", column.getAutoIncrementSequenceName());
        setAttributeIfNotEmpty(autoInc, "trigger_name", column.getAutoIncrementTriggerName());
        setAttributeIfNotEmpty(autoInc, "generate_trigger", column.isAutoIncrementGenerateTrigger());

        errorElement.appendChild(autoInc);
    }

    /**
     *  Sets the attribute to the string form of the value unless the value is null.
     */
    protected void setAttributeIfNotEmpty(Element e, String attName, Object val) {
        // Any non-null value is written as its String.valueOf form. For example, an Integer 10
        // gives "10" and a Boolean gives "true" or "false".
        if (val != null) {
        e.setAttribute(attName, String.valueOf(val));
        }
    }

    /**
     *  Sets the attribute unless the value is null or empty.
     */
    protected void setAttributeIfNotEmpty(Element e, String attName, String val) {
        // Java picks this overload whenever the argument's static type is String, so null and
        // empty strings, as judged by StringUtilities.isNotEmpty, are dropped and the value is not
        // encoded here.
        if (StringUtilities.isNotEmpty(val)) {
            e.setAttribute(attName, val);
        }
    }

    private void appendColumnGroups(Element designTarget, Table table) {
        Table.ColumnGroup columnGroupsSet = null;

        Iterator iterator = table.getColumnGroupsSet().iterator();
        while (iterator.hasNext()) {
            // Each column group becomes one "column_group" element. Only the name is encoded; the
            // object ID and note are set as returned.
            Element errorElement = designTarget.getOwnerDocument().createElement("column_group");

            columnGroupsSet = (Table.ColumnGroup) iterator.next();
            errorElement.setAttribute("name", StringUtilities.encodeAttributeValue(columnGroupsSet.getName()));
            errorElement.setAttribute("objectid", columnGroupsSet.getObjectID());
            errorElement.setAttribute("note", columnGroupsSet.getNote());

            // Each member column ID in the group becomes one "cg_column" child, in the group's own
            // order.
            for (String columnGroupColumnsID : columnGroupsSet.getColumns()) {
                Element columnElement = errorElement.getOwnerDocument().createElement("cg_column");
                columnElement.setAttribute("objectid", columnGroupColumnsID);
                errorElement.appendChild(columnElement);
            }
            designTarget.appendChild(errorElement);
        }
    }

    protected void appendUIDefaultsInfo(Element errorElement, Column column) {
        Element uiDefaults = errorElement.getOwnerDocument().createElement("ui_defaults");

        // The encoded text goes through the String overload, so an encoded result that isNotEmpty
        // rejects leaves the attribute out.
        setAttributeIfNotEmpty(uiDefaults, "label", StringUtilities.encodeAttributeValue(column.getDefaultLabel()));
        setAttributeIfNotEmpty(uiDefaults, "formatMask", StringUtilities.encodeAttributeValue(column.getDefaultFormatMask()));
        setAttributeIfNotEmpty(uiDefaults, "formDisplayWidth", column.getDefaultFormDisplayWidth());
        setAttributeIfNotEmpty(uiDefaults, "formMaximumWidth", column.getDefaultFormMaximumWidth());
        setAttributeIfNotEmpty(uiDefaults, "formHeight", column.getDefaultFormHeight());
        setAttributeIfNotEmpty(uiDefaults, "helpText", StringUtilities.encodeAttributeValue(column.getDefaultHelpText()));
        // String.valueOf of a boolean always yields "true" or "false", so the three display flags
        // are always written.
        setAttributeIfNotEmpty(uiDefaults, "readOnly", String.valueOf(column.isDefaultReadOnly()));
        setAttributeIfNotEmpty(uiDefaults, "displayedOnReports", String.valueOf(column.isDefaultDisplayedOnReports()));
        setAttributeIfNotEmpty(uiDefaults, "displayedOnForms", String.valueOf(column.isDefaultDisplayedOnForms()));
        setAttributeIfNotEmpty(uiDefaults, "displayAs", column.getDefaultDisplayAs());

        errorElement.appendChild(uiDefaults);
    }
}
