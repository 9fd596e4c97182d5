/*
 * Rebuilds an SQL-access-to-AW design object from its XML element. It reads the flags and type
 * names, attaches the object to a cube or a slice, and collects either plain measures or the
 * slice's measure wrappers. It then reads the out-attribute list and, for each SQL dimension, its
 * attributes and hierarchies. The four fields hold state for one recreateObject run: the helpers
 * set them, and the run resets them at its start. The final ordering of out attributes depends on
 * every attribute element having been read, so that step comes last.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.SQLAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLSQLAccessToAW extends AbstractRXMLDesignObject implements MDConstants  {
    /**
     * Cube or slice resolved for the object being read; at most one is set per run, because the
     * slice is only looked up when no cube ID is stored.
     */
    private Cube       cube;
    private Slice      slice;

    /**
     * Stays true only while every parsed attribute carries a stored out position; a single
     * attribute without one switches the run to index-based numbering.
     */
    private boolean    hasOutPosition = true;
    /**
     * Maps each stored out position to its attribute; the TreeMap keeps the keys in ascending
     * order, which drives the rebuilt output order.
     */
    private TreeMap    posMap         = new TreeMap();

    public RXMLSQLAccessToAW(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }

    @Override
    protected DesignObject instantiateDesignObject(
        String     objectID,
        Design     design,
        Element    objectElement
    ) {
        // The stored ID is decoded before the object is created in the multidimensional design's
        // SQL-access set.
        return design.getMultidimensionalDesign().getSQLAccessToAWSet()
            .createSQLAccessToAW(StringUtilities.decodeAttributeValue(objectID));
    }
    
    @Override
    public Object recreateObject(Element designObjectElement, Design design, boolean traceSourceIDFlag) {
        // Reset the per-run state so values from an earlier element do not leak into this one.
        hasOutPosition = true;
        slice          = null;
        cube           = null;
        
        SQLAccessToAW sqlToAW = (SQLAccessToAW) super.recreateObject(designObjectElement, design, traceSourceIDFlag);
        // Cleared before any attribute element is parsed, because both addSQLAttribute overloads
        // fill this map.
        posMap.clear();
        
        Map attributes  = getProperties(designObjectElement, "attributes");
        sqlToAW.setDescription((String) attributes.get("description"));
        sqlToAW.setAWName((String) attributes.get("aw_name"));
        // Boolean.valueOf yields true only for the text "true" in any letter case; a missing
        // property gives false.
        sqlToAW.setGenerateGIDs(Boolean.valueOf((String) attributes.get("aw_include_gids")));
        sqlToAW.setUseObjectType(Boolean.valueOf((String) attributes.get("aw_use_object_types")));
        sqlToAW.setUseModelClause(Boolean.valueOf((String) attributes.get("aw_use_model_clause")));
        sqlToAW.setUseRowToCellColumn(Boolean.valueOf((String) attributes.get("aw_include_row2cell")));
        
        sqlToAW.setObjectADTName((String) attributes.get("aw_object_type_name"));
        sqlToAW.setTableADTName((String) attributes.get("aw_table_type_name"));
        
        // A stored cube ID takes precedence. If the ID is present but does not resolve, neither
        // cube nor slice is set, and the plain-measure branch below is used.
        String cubeID = (String) attributes.get("cube_id");
        if (cubeID != null) {
            cube = (Cube) sqlToAW.getMultidimensionalDesign().getCubeSet().getObjectByID(cubeID);
            if (cube != null) {
                cube.getSQLDefinitions().add(sqlToAW);
                sqlToAW.setCube(cube);
            }
        } else {
            String sliceID = (String) attributes.get("slice_id");
            // Only reached when no cube ID is stored; a resolved slice registers this object in
            // its SQL definitions, just as a cube does.
            slice = (Slice) sqlToAW.getMultidimensionalDesign().getSliceSet().getObjectByID(sliceID);
            if (slice != null) {
                slice.getSQLDefinitions().add(sqlToAW);
                sqlToAW.setSlice(slice);
            }
        }
        
        // A slice object keeps measure wrappers, one per measure and aggregation function;
        // otherwise measure IDs are resolved against the design's measure set, and unknown IDs are
        // dropped.
        if (slice != null) {
            handleMeasureWrappers(designObjectElement, sqlToAW, slice);
        } else {
            Map measures = getProperties(designObjectElement, "measures");
            Object[] keys = measures.keySet().toArray();
            for (int idx = 0; idx < keys.length; idx++) {
                String measureID = (String) measures.get(keys[idx]);
                
                // Measures are looked up in the design that owns this object, so the lookup works
                // whether or not a cube was resolved.
                Measure measure = (Measure) sqlToAW.getMultidimensionalDesign().getMeasureSet().getObjectByID(measureID);
                if (measure != null) {
                    sqlToAW.getMeasures().add(measure);
                }
            }
        }
        
        // Out attributes are read before the dimension attributes. Both calls add to posMap and
        // may clear hasOutPosition, so the ordering step below must follow both of them.
        addOutAttributes(designObjectElement, sqlToAW);
        handleSQLDimensions(designObjectElement, sqlToAW);
        
        // When all positions are known, the out list is rebuilt from posMap in ascending key
        // order, and dimension attributes are included too. For example, attributes stored at
        // positions 2, 0 and 1 come out in the order 0, 1, 2. A repeated position keeps only the
        // attribute put last.
        if (hasOutPosition) {
            sqlToAW.getOutSQLAttributes().clear();
            
            for (Integer position : (Set<Integer>) posMap.keySet()) {
                SQLAttribute attribute = (SQLAttribute) posMap.get(position);
                sqlToAW.getOutSQLAttributes().add(attribute);
            }
        } else {
            // Without complete positions, only the out list is renumbered, by list index, in the
            // order the attributes were added.
            List list = sqlToAW.getOutSQLAttributes();
            
            for (int idx = 0; idx < list.size(); idx++) {
                SQLAttribute attribute = (SQLAttribute) list.get(idx);
                attribute.setOutPosition(idx);
            }
        }
        
        return sqlToAW;
    }

    @Override
    public Object recreateDesign(Document document, DesignPart designPart, boolean traceSourceIDFlag) {
        return null;
    }

    @Override
    public String getRelativePath() {
        // The prefix "<designName>/multidimensional/<designID>/" is added only when an app view
        // exists and it has at least one multidimensional design. The configured sqltoawPath is
        // always appended after it.
        StringBuffer sb = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            if (getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
                String designName = getPersistenceManager().getAppView().getDesignName();
                String designID = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign().getObjectID();
                sb.append(designName).append('/').append("multidimensional").append('/').append(designID).append('/');
            }
        }
        sb.append(getConfiguration().get("sqltoawPath"));
        return sb.toString();
    }
    
    /**
     * Each wrapper is found on the slice by its measure ID and aggregation function ID; elements
     * that do not match an existing wrapper are skipped.
     */
    private void handleMeasureWrappers(Element designObjectElement, SQLAccessToAW sqlToAW, Slice slice) {
        Element measureWrappers = getFirstChildByTagName(designObjectElement, "measure_wrappers");
        if (measureWrappers != null) {
            NodeList children = 
                measureWrappers.getElementsByTagName("measure_wrapper");
                
            int numMeasureWrappers = children.getLength();
            for (int i = 0; i < numMeasureWrappers; i++) {
                Element wrapperElem = (Element)children.item(i);
                
                Slice.MeasureWrapper wrapper = 
                    slice.getMeasureWrapper(wrapperElem.getAttribute("measure_id"), wrapperElem.getAttribute("aggr_function_id"));
                
                if (wrapper != null) {
                    sqlToAW.getMeasureWrappers().add(wrapper);
                }
            }
        }
    }
    
    /**
     * Builds one SQLHierarchy for each aw_hierarchy element and adds it to the dimension's
     * selected-hierarchy list, even when none of its levels resolve.
     */
    private void addHierarchies(Element attrElement, SQLAccessToAW.SQLDimension sqlDim, SQLAccessToAW sqlToAW) {
        Element hierachiesElement = getFirstChildByTagName(attrElement, "aw_hierarchies");
        
        List sqlHierarchies = sqlDim.getSelectedSQLHierarhies();
        
        if (hierachiesElement != null) {
            NodeList children = hierachiesElement.getElementsByTagName("aw_hierarchy");
            int numHierachies = children.getLength();
            
            for (int i = 0; i < numHierachies; i++) {
                Element hierachyElem = (Element)children.item(i);
                
                Map attributes  = getProperties(hierachyElem, "attributes");
                String hierachyID = (String) attributes.get("hierarchy_id");
                String isRUFString = (String) attributes.get("aw_is_rollupform");
                
                SQLAccessToAW.SQLHierarchy sqlHier = sqlToAW.new SQLHierarchy(hierachyID);
                
                // Unlike the Boolean.valueOf flags above, this match is case-sensitive, so only
                // exactly "true" sets rollup form.
                if ("true".equals(isRUFString)) {
                    sqlHier.setRollupForm(true);
                } else {
                    sqlHier.setRollupForm(false);
                }
                
                Map levels  = getProperties(hierachyElem, "levels");
                Object[] keys = levels.keySet().toArray();
                
                for (int idx = 0; idx < keys.length; idx++) {
                    String levelID = (String) levels.get(keys[idx]);
                    
                    // Levels are resolved by ID in the design's level set; unknown IDs are
                    // silently left out of the hierarchy.
                    Level level = (Level) sqlToAW.getMultidimensionalDesign().getLevelSet().getObjectByID(levelID);
                    if (level != null) {
                        sqlHier.getSelectedLevels().add(level);
                    }
                }
                
                sqlHierarchies.add(sqlHier);
            }
        }
    }
    
    /**
     * Adds one SQL dimension per aw_sqldimension descendant, in document order.
     */
    private void handleSQLDimensions(Element designObjectElement, SQLAccessToAW sqlToAW) {
        Element sqlDimsElem = getFirstChildByTagName(designObjectElement, "aw_sql_dimensions");
        if (sqlDimsElem != null) {
            NodeList sqlDimList = 
                sqlDimsElem.getElementsByTagName("aw_sqldimension");

            int numberOfSQLDims = sqlDimList.getLength();
            for (int i = 0; i < numberOfSQLDims; i++) {
                addSQLDimension((Element)sqlDimList.item(i), sqlToAW);
            }   
        }
    }

    /**
     * Out attributes go through the two-argument addSQLAttribute overload, which handles only the
     * measure type.
     */
    private void addOutAttributes(Element designObjectElement, SQLAccessToAW sqlToAW) {
        Element outAttrElem = getFirstChildByTagName(designObjectElement, "aw_out_sql_attributes");
        if (outAttrElem != null) {
            NodeList sqlAttrList = outAttrElem.getElementsByTagName("aw_sql_attribute");

            int numberOfAttributes = sqlAttrList.getLength();
            for (int i = 0; i < numberOfAttributes; i++) {
                addSQLAttribute((Element)sqlAttrList.item(i), sqlToAW);
            }   
        }
    }
    
    /**
     * The dimension is resolved by dimension_id. If it is unknown, the whole element is skipped,
     * including its attributes and hierarchies, so their positions never reach posMap.
     */
    private void addSQLDimension(Element sqlDimElement, SQLAccessToAW sqlToAW) {
        List selectedSQLDimensions = sqlToAW.getSqlDimensionDefinitions();
        
        Map sqlAttributes  = getProperties(sqlDimElement, "aw_sqldim_attributes");
        String sourceID = (String) sqlAttributes.get("dimension_id");

        Dimension dim = null;
        
        dim = (Dimension) sqlToAW.getMultidimensionalDesign().getDimensionSet().getObjectByID(sourceID);
        
        if (dim != null) {
            SQLAccessToAW.SQLDimension sqlDim = sqlToAW.new SQLDimension(dim, sqlToAW);
            
            // Attributes are read before hierarchies; the SQLDimension is added to the object only
            // after both are filled.
            addSQLAttributes(sqlDimElement, sqlDim, sqlToAW);
            addHierarchies(sqlDimElement, sqlDim, sqlToAW);
            
            selectedSQLDimensions.add(sqlDim);
        }
    }
    
    private void addSQLAttributes(Element sqlDimElement, SQLAccessToAW.SQLDimension sqlDim, SQLAccessToAW sqlToAW) {
        Element sqlAttrElem = getFirstChildByTagName(sqlDimElement, "aw_sql_attributes");
        if (sqlAttrElem != null) {
            NodeList sqlAttrList = 
                sqlAttrElem.getElementsByTagName("aw_sql_attribute");

            int numberOfAttributes = sqlAttrList.getLength();
            for (int i = 0; i < numberOfAttributes; i++) {
                addSQLAttribute((Element)sqlAttrList.item(i), sqlDim, sqlToAW);
            }   
        }
    }
    
    /**
     * Turns one attribute element into a SQLAttribute by its type and appends it to the
     * dimension's selected attributes. A type that matches no branch, or a reference that does not
     * resolve, leaves sqlAttr null, and the element is ignored.
     */
    private void addSQLAttribute(Element sqlDimElement, SQLAccessToAW.SQLDimension sqlDim, SQLAccessToAW sqlToAW) {
        Dimension dim = sqlDim.getDimension();
        List list = sqlDim.getAllSelectedAttributes();
        
        Map sqlAttrAttributes  = getProperties(sqlDimElement, "aw_sql_attribute_props");
        String attributeName   = (String) sqlAttrAttributes.get("name");
        String attributeType   = (String) sqlAttrAttributes.get("type");
        String attributeDT     = (String) sqlAttrAttributes.get("datatype");
        String attributeOutPos = (String) sqlAttrAttributes.get("aw_sql_attr_out_position");
        
        SQLAttribute sqlAttr  = null;
        // Predefined attribute types reuse the dimension's own attribute object after marking it
        // selected. The GID branch reuses it without setting any selected flag.
        if (SQLAccessToAW.ATTR_TYPE_SHORT_DESC.equals(attributeType)) {
            sqlDim.setSelectedShortDescAttr(true);
            sqlAttr = sqlDim.getShortDescAttr();
        }
        else if (SQLAccessToAW.ATTR_TYPE_LONG_DESC.equals(attributeType)) {
            sqlDim.setSelectedLongDescAttr(true);
            sqlAttr = sqlDim.getLongDescAttr();
        }
        else if (SQLAccessToAW.ATTR_TYPE_END_DATE.equals(attributeType)) {
            sqlDim.setSelectedEndDate(true);
            sqlAttr = sqlDim.getEndDateAttr();
        }
        else if (SQLAccessToAW.ATTR_TYPE_TIME_SPAN.equals(attributeType)) {
            sqlDim.setSelectedTimeSpan(true);
            sqlAttr = sqlDim.getTimeSpanAttr();
        }
        else if (SQLAccessToAW.ATTR_TYPE_LEVEL_NAME.equals(attributeType)) {
            sqlDim.setSelectedLevelNameAttr(true);
            sqlAttr = sqlDim.getLevelNameAttr();
        }
        else if (SQLAccessToAW.ATTR_TYPE_DIMENSION_ID.equals(attributeType)) {
            sqlDim.setSelectedDimensionID(true);
            sqlAttr = sqlDim.getDimensionIDAttr();
        }
        else if (SQLAccessToAW.ATTR_TYPE_DIMENSION_GID.equals(attributeType)) {
            sqlAttr = sqlDim.getDimensionGIDAttr();
        }
        else if (SQLAccessToAW.ATTR_TYPE_MEASURE.equals(attributeType)) {
            // Slice objects get a newly created measure wrapper for the stored wrapper name and
            // function ID. Cube objects resolve the measure by ID and tie it to the cube, which
            // may be null when no cube was resolved.
            if (sqlToAW.getSlice() != null) {
                String measureName = (String) sqlAttrAttributes.get("measure_wrapper");
                String aggrFuncID  = (String) sqlAttrAttributes.get("aggr_function_id");
                
                Slice.MeasureWrapper measureWrapper = sqlToAW.getSlice().createMeasureWrapper(measureName, aggrFuncID);
                if (measureWrapper != null) {
                    sqlAttr = new SQLAttribute(measureWrapper.getMeasureAlias(), measureWrapper, sqlToAW.getSlice());
                }                
            } else {
                String measureID = (String) sqlAttrAttributes.get("measure");
                Measure measure  = (Measure) sqlToAW.getMultidimensionalDesign().getMeasureSet().getObjectByID(measureID);
                
                if (measure != null) {
                    sqlAttr = new SQLAttribute(measure.getName(), measure, sqlToAW.getCube());
                }
            }
        }
        else if (SQLAccessToAW.ATTR_TYPE_LEVEL.equals(attributeType)) {
            String levelID     = (String) sqlAttrAttributes.get("level_id");
            String hierarchyID = (String) sqlAttrAttributes.get("hierarchy_id");
            
            Level level = (Level) sqlToAW.getMultidimensionalDesign().getLevelSet().getObjectByID(levelID);
            if (level != null) {
                // The hierarchy ID is passed on as stored; only the level has to resolve for the
                // attribute to be built.
                sqlAttr = new SQLAttribute(level.getName(), dim, hierarchyID, level);
            }
        }
        else if (SQLAccessToAW.ATTR_TYPE_DESCRIPTIVE_ATTR.equals(attributeType)) {
            String dimAttributeName = (String) sqlAttrAttributes.get("attribute");
            String scAttributeName = (String) sqlAttrAttributes.get("scattribute_name");
            
            String levelID = (String) sqlAttrAttributes.get("level_id");
            Level level = (Level) sqlToAW.getMultidimensionalDesign().getLevelSet().getObjectByID(levelID);
            
            if (level != null) {
                // The attribute is built once the level resolves, whatever this lookup by
                // dimension-attribute name and slow-changing-attribute name returns.
                SlowChangingAttribute scAttribute = 
                    level.getSlowChangingAttribute(dimAttributeName, scAttributeName);
                
                sqlAttr = new SQLAttribute(level.getName() , dim, level, scAttribute);
            }
        }
        
        if (sqlAttr != null) {
            // Stored name and data type, when present, override the values set by the constructor.
            if (attributeName != null) {
                sqlAttr.setName(attributeName);
            }
            if (attributeDT != null) {
                sqlAttr.setDataType(attributeDT);
            }
            
            if (attributeOutPos == null) {
                hasOutPosition = false;
            } else {
                // Integer.valueOf throws NumberFormatException for non-numeric text, which aborts
                // the whole recreateObject run.
                Integer outPosition = Integer.valueOf(attributeOutPos);

                sqlAttr.setOutPosition(outPosition);
                posMap.put(outPosition, sqlAttr);
            }
            
            list.add(sqlAttr);
        }
    }
    
    /**
     * Same handling as the dimension overload but limited to measure attributes, and the result
     * goes into the object's out-attribute list.
     */
    private void addSQLAttribute(Element sqlAttrElement, SQLAccessToAW sqlToAW) {
        List list = sqlToAW.getOutSQLAttributes();
        
        Map sqlAttrAttributes  = getProperties(sqlAttrElement, "aw_sql_attribute_props");
        String attributeName   = (String) sqlAttrAttributes.get("name");
        String attributeType   = (String) sqlAttrAttributes.get("type");
        String attributeDT     = (String) sqlAttrAttributes.get("datatype");
        String attributeOutPos = (String) sqlAttrAttributes.get("aw_sql_attr_out_position");
        
        SQLAttribute sqlAttr  = null;
        if (SQLAccessToAW.ATTR_TYPE_MEASURE.equals(attributeType)) {
            if (sqlToAW.getSlice() != null) {
                String measureName = (String) sqlAttrAttributes.get("measure_wrapper");
                String aggrFuncID  = (String) sqlAttrAttributes.get("aggr_function_id");
                
                Slice.MeasureWrapper measureWrapper = sqlToAW.getSlice().createMeasureWrapper(measureName, aggrFuncID);
                if (measureWrapper != null) {
                    sqlAttr = new SQLAttribute(measureWrapper.getMeasureAlias(), measureWrapper, sqlToAW.getSlice());
                }                
            } else {
                String measureID = (String) sqlAttrAttributes.get("measure");
                Measure measure  = (Measure) sqlToAW.getMultidimensionalDesign().getMeasureSet().getObjectByID(measureID);
                
                if (measure != null) {
                    sqlAttr = new SQLAttribute(measure.getName(), measure, sqlToAW.getCube());
                }
            }
        }
        
        if (sqlAttr != null) {
            if (attributeName != null) {
                sqlAttr.setName(attributeName);
            }
            if (attributeDT != null) {
                sqlAttr.setDataType(attributeDT);
            }
            
            if (attributeOutPos == null) {
                hasOutPosition = false;
            } else {
                Integer outPosition = Integer.valueOf(attributeOutPos);
                
                sqlAttr.setOutPosition(outPosition);
                posMap.put(outPosition, sqlAttr);
            }
            
            list.add(sqlAttr);
        }
    }
    
    @Override
    public boolean isReaderForClass(Class clazz) {
        // Exact class match, so subclasses of SQLAccessToAW are not claimed by this reader.
        return clazz == SQLAccessToAW.class;
    }

}
