/*
 * Models a SQL access definition over either a slice or a cube. It keeps the chosen dimensions,
 * measures (or slice measure wrappers) and an ordered list of output SQL columns, and passes
 * itself to a lazily created SQLtoAWGenerator to produce SQL text. verifyDefinitions reconciles
 * the stored choices with the current cube or slice: it resolves hierarchy references, rebuilds
 * the SQL dimensions and measures, then rebuilds and orders the output columns. The inner
 * SQLDimension and SQLHierarchy hold the per-dimension column choices. Verification reuses an
 * existing SQLAttribute whenever one matches, rather than creating a new one. Wherever both are
 * set, the slice takes precedence over the cube.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.swingui.editor.multidimensional.SQLAccessToAWPropertiesDialogEx;

/**
 * Setting a cube or slice also adds this object to that owner's list of SQL definitions. This
 * gives the two-way link that the copy methods rely on when they call the setters.
 */
public class SQLAccessToAW extends AbstractMDObject {

    /**
     * Used only when slice is null. In that case dimensions come from cube.getDimensions() and
     * measures from cube.getMeasures().
     */
    private Cube cube;

    /**
     * When non-null, this switches the object to slice mode: dimensions come from
     * slice.getUsedDimensions(), and measures are Slice.MeasureWrapper entries instead of Measure
     * objects.
     */
    private Slice slice;

    /**
     * Off by default. When on, GID output columns survive getSQLAttribite, and a SQLDimension adds
     * a GID column if it has at least one selected hierarchy.
     */
    private boolean generateGIDs;

    private boolean useModelClause;

    private boolean useObjectType;

    private String objectADTName;

    private String tableADTName;

    /**
     * SQL dimensions the user picked. verifyDimensions keeps only those whose Dimension is still
     * offered by the slice or cube.
     */
    private List sqlDimensionDefinitions;

    /**
     * One SQLDimension for every dimension the slice or cube offers, in the source's order. This
     * is the pool that sqlDimensionDefinitions is chosen from.
     */
    private List allSQLDimensions;

    /**
     * Measures selected in cube mode, pruned by verifyMeasures to those the cube still has.
     */
    private List selMeasures;

    /**
     * Measure wrappers selected in slice mode. Each entry is the slice's own wrapper object,
     * re-resolved by verifyMeasureWrappers.
     */
    private List selMeasureWrappers;

    private List allMeasures;

    private List allMeasureWrappers;

    /**
     * One SQLAttribute per entry of selMeasures, in the same order, rebuilt by verifySQLMeasures.
     */
    private List selectedSQLMeasures;

    /**
     * One SQLAttribute per entry of selMeasureWrappers, in the same order, rebuilt by
     * verifySQLMeasureWrappers.
     */
    private List selectedSQLMeasureWrappers;

    /**
     * Output columns of the generated SQL. After orderOutSQLAttributes they sit in ascending
     * outPosition order.
     */
    private List outSQLAttributes;

    /**
     * Created on first use by getSqlToAWGenerator and then reused for every getSQLText call.
     */
    private SQLtoAWGenerator sqlToAWGenerator;

    private boolean useRowToCellColumn;

    private String aWName;

    /**
     * The type tags are texts returned by Messages.getString and are compared with equals against
     * SQLAttribute.getType(). Each message key must therefore yield a distinct text, or the
     * if-chains in getSQLAttribite and applySQLAttributes cannot tell the types apart.
     */
    public static String ATTR_TYPE_LONG_DESC = Messages.getString("SQLAccessToAW.LongDescription");;

    public static String ATTR_TYPE_SHORT_DESC = Messages.getString("SQLAccessToAW.ShortDescription");

    public static String ATTR_TYPE_END_DATE = Messages.getString("SQLAccessToAW.EndDate");

    public static String ATTR_TYPE_TIME_SPAN = Messages.getString("SQLAccessToAW.TimeSpan");

    public static String ATTR_TYPE_LEVEL_NAME = Messages.getString("SQLAccessToAW.LevelName");

    public static String ATTR_TYPE_LEVEL = Messages.getString("SQLAccessToAW.Level");

    public static String ATTR_TYPE_MEASURE = Messages.getString("SQLAccessToAW.Measure");

    public static String ATTR_TYPE_DIMENSION_GID = Messages.getString("SQLAccessToAW.DimensionGid");

    public static String ATTR_TYPE_DIMENSION_ID = Messages.getString("SQLAccessToAW.DimensionID");

    public static String ATTR_TYPE_DESCRIPTIVE_ATTR = Messages.getString("SQLAccessToAW.Attribute");

    /**
     * Serves as both the object type name and the ID prefix.
     */
    public static final String TYPE_NAME = "SQLAccessToAW"; 

    /**
     * Scratch state for one verifyOutAttributes pass, mapping dimension object ID to DimDesc.
     * getSQLAttribite reads it. Because it is a TreeMap, leftover dimension columns are appended
     * in ID sort order, not selection order. If two SQL dimensions share a dimension ID, the later
     * one replaces the earlier.
     */
    private Map dimMap = new TreeMap();

    /**
     * Scratch list of selected measure columns not yet placed during verifyOutAttributes.
     * getSQLAttribite removes each one it keeps, and whatever remains is appended as new columns.
     */
    private List sqlmeasCopy = new ArrayList();

    /**
     * Defaults: model clause on, object type off, row-to-cell column on, ADT and AW names empty.
     * generateGIDs starts false, and cube and slice start null until the setters are called.
     */
    public SQLAccessToAW(DesignPart owner) {
        super(owner);
        useModelClause = true;
        useObjectType = false;
        objectADTName = ""; 
        tableADTName = ""; 
        
        sqlDimensionDefinitions = new ArrayList();
        allSQLDimensions = new ArrayList();
        
        selMeasures = new ArrayList();
        selMeasureWrappers = new ArrayList();
        
        allMeasures = new ArrayList();
        allMeasureWrappers = new ArrayList();
        
        selectedSQLMeasures = new ArrayList();
        selectedSQLMeasureWrappers = new ArrayList();
        
        outSQLAttributes = new ArrayList();
        
        useRowToCellColumn = true;
        
        aWName = ""; 
    }

    @Override
    public String getObjectTypeName() {        
        return TYPE_NAME;
    }

    @Override
    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    @Override
    public String getIDPrefix() {
        // The ID prefix is the same text as the object type name.
        return TYPE_NAME;
    }

    public Cube getCube() {
        return cube;
    }

    public void setCube(Cube cube) {
        this.cube = cube;
        // The contains check stops repeated calls from registering this object twice. The link to
        // any previously set cube is left in that cube's list.
        if (cube != null && !cube.getSQLDefinitions().contains(this)) {
            cube.getSQLDefinitions().add(this);
        }
    }

    /**
     * Picks the dimension source with the slice first, then the cube, otherwise an empty list.
     * Kept selections are re-verified in place. allSQLDimensions is then rebuilt in source order
     * from the previous pool, falling back to the selected entry and then to a fresh verified
     * SQLDimension. Example: source [A,B], selected [A1,C1], previous pool [A0]. The selection
     * becomes [A1] and the pool becomes [A0, new B].
     */
    private void verifyDimensions() {
        List selDims = null;
        if (slice != null) {
            selDims = slice.getUsedDimensions();
        } else {
            if (cube != null) {
                selDims = cube.getDimensions();
            } else {
                selDims = new ArrayList();
            }
        }
        List oldSQLDims = new ArrayList();
        // Copied before clearing because the loop below writes the survivors back into the same
        // list.
        oldSQLDims.addAll(sqlDimensionDefinitions);
        sqlDimensionDefinitions.clear();
        Iterator iterator = oldSQLDims.iterator();
        for (; iterator.hasNext();) {
            SQLDimension dim = (SQLDimension)iterator.next();
            // Membership is tested with contains, which uses equals on Dimension, while
            // getSQLDimensionFor matches by identity.
            if (selDims.contains(dim.getDimension())) {
                sqlDimensionDefinitions.add(dim);
                dim.verifyAttributes();
            }
        }
        oldSQLDims.clear();
        oldSQLDims.addAll(allSQLDimensions);
        allSQLDimensions.clear();
        iterator = selDims.iterator();
        for (; iterator.hasNext();) {
            Dimension dim = (Dimension)iterator.next();
            SQLDimension sqldim = getSQLDimensionFor(oldSQLDims, dim);
            if (sqldim == null) {
                sqldim = getSQLDimensionFor(sqlDimensionDefinitions, dim);
            }
            if (sqldim == null) {
                sqldim = new SQLDimension(dim, this);
                sqldim.verifyAttributes();
            }
            allSQLDimensions.add(sqldim);
        }
    }

    /**
     * Identity match on the Dimension. Returns the first hit, or null when the list is empty or
     * has no entry for it.
     */
    private SQLDimension getSQLDimensionFor(List list, Dimension dimension) {
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            SQLDimension sqldim = (SQLDimension)iterator.next();
            if (sqldim.getDimension() == dimension) {
                return sqldim;
            }
        }
        return null;
    }

    /**
     * Does nothing without a cube, leaving the selection as it was. Otherwise it keeps previously
     * selected measures still in the cube, in their old order, and copies the cube's full list
     * into allMeasures.
     */
    private void verifyMeasures() {
        if (cube != null) {
            List oldSel = new ArrayList();
            oldSel.addAll(selMeasures);
            List allMeas = cube.getMeasures();
            selMeasures.clear();
            Iterator iterator = oldSel.iterator();
            for (; iterator.hasNext();) {
                Measure measure = (Measure)iterator.next();
                if (allMeas.contains(measure)) {
                    selMeasures.add(measure);
                }
            }
            allMeasures.clear();
            allMeasures.addAll(allMeas);
        }
    }

    /**
     * Each old selection is swapped for the slice's current wrapper with the same measure and
     * aggregation function ID, and entries with no match are dropped. The local allMeasureWrappers
     * hides the field, so the field is reached through this.
     */
    private void verifyMeasureWrappers() {
        if (slice != null) {
            List oldSel = new ArrayList();
            oldSel.addAll(selMeasureWrappers);
            List allMeasureWrappers = slice.getSelectedMeasureWrappers();
            selMeasureWrappers.clear();
            Iterator iterator = oldSel.iterator();
            for (; iterator.hasNext();) {
                Slice.MeasureWrapper measureWrapper = (Slice.MeasureWrapper)iterator.next();
                measureWrapper = getMeasureWrapper(allMeasureWrappers, measureWrapper);
                if (measureWrapper != null) {
                    selMeasureWrappers.add(measureWrapper);
                }
            }
            this.allMeasureWrappers.clear();
            this.allMeasureWrappers.addAll(allMeasureWrappers);
        }
    }

    /**
     * A wrapper matches when its Measure is the same object and its aggregation function has an
     * equal object ID. Two wrappers over one measure with different functions are therefore
     * distinct.
     */
    private Slice.MeasureWrapper getMeasureWrapper(List allMeasureWrappers, Slice.MeasureWrapper measureWrapper) {
        Iterator iterator = allMeasureWrappers.iterator();
        for (; iterator.hasNext();) {
            Slice.MeasureWrapper wpr = (Slice.MeasureWrapper)iterator.next();
            if (wpr.getMeasure() == measureWrapper.getMeasure() && wpr.getAggrFunction().getObjectID().equals(
                measureWrapper.getAggrFunction().getObjectID())) {
                return wpr;
            }
        }
        return null;
    }

    /**
     * Hierarchy references are resolved first because the level matching in getSQLAttribite
     * compares hierarchy fields, and unresolved columns must be gone before that. Dimensions and
     * measures must be rebuilt before verifyOutAttributes, which reads both. Ordering comes last.
     * With neither slice nor cube set, the measure lists are left untouched.
     */
    public void verifyDefinitions() {
        verifyRefsToHierarchies();
        verifyDimensions();
        if (slice != null) {
            verifyMeasureWrappers();
            verifySQLMeasureWrappers();
        } else if (cube != null) {
            verifyMeasures();
            verifySQLMeasures();
        }
        verifyOutAttributes();
        orderOutSQLAttributes();
    }

    @Override
    public void showPropertyDialog() {
        // Only one dialog opens at a time. Because it is modal, show() blocks until the user
        // closes it.
        if (!isDialogVisible()) {
            SQLAccessToAWPropertiesDialogEx dialog = new SQLAccessToAWPropertiesDialogEx(
                getDesign().getAppView(), this);
            dialog.initProperties(this);
            dialog.setModal(true);
            dialog.show();
        }
    }

    public boolean isGenerateGIDs() {
        return generateGIDs;
    }

    public void setGenerateGIDs(boolean generateGIDs) {
        this.generateGIDs = generateGIDs;
    }

    public Slice getSlice() {
        return slice;
    }

    public void setSlice(Slice slice) {
        this.slice = slice;        
        // Registers with the slice in the same way setCube does, and likewise never unregisters
        // from a previous slice.
        if (slice != null && !slice.getSQLDefinitions().contains(this)) {
            slice.getSQLDefinitions().add(this);
        }
    }

    public boolean isUseModelClause() {
        return useModelClause;
    }

    public void setUseModelClause(boolean useModelClause) {
        this.useModelClause = useModelClause;
    }
    
    /**
     * @return List of the Measure objects or empty List
     */
    public List getMeasures() {
        // Returns the live list, which makeCopy and makeCopyTo fill directly on the target object.
        return selMeasures;
    }

    /**
     * @return List of the MeasureWrapper objects or empty List
     */
    public List getMeasureWrappers() {
        return selMeasureWrappers;
    }

    public List getSqlDimensionDefinitions() {
        return sqlDimensionDefinitions;
    }
    
    /**
     * Compares the raw hierarchy field by identity, so an SQLHierarchy that holds only an ID, with
     * its hierarchy not yet resolved, never matches.
     */
    private SQLHierarchy getSQLHierarchyFor(List list, Hierarchy hierarchy) {
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            SQLHierarchy sqlHier = (SQLHierarchy)iterator.next();
            if (sqlHier.hierarchy == hierarchy) {
                return sqlHier;
            }
        }
        return null;
    }

    /**
     * Finds the column for a descriptive attribute. Both the slow-changing attribute and its level
     * must be the same objects.
     */
    private SQLAttribute getSQLAttributeFor(List list, Level level, SlowChangingAttribute attribute) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute attr = (SQLAttribute)iterator.next();
            if (attr.getSlowChangingAttribute() == attribute && level == attr.getLevel()) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Finds a level column by level identity and by the raw hierarchy field. Returns null for a
     * column whose hierarchy is still unresolved.
     */
    private SQLAttribute getSQLAttributeFor(List out, Hierarchy hierarchy, Level level) {
        Iterator iterator = out.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute attr = (SQLAttribute)iterator.next();
            if (attr.getLevel() == level && attr.hierarchy == hierarchy) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Finds the cube-mode column for a measure by identity.
     */
    private SQLAttribute getSQLAttributeFor(List list, Measure measure) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute attr = (SQLAttribute)iterator.next();
            if (attr.getMeasure() == measure) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Every entry must carry a measure wrapper, since each one is dereferenced, so pass only
     * slice-mode measure columns. The match rule is the same as in getMeasureWrapper.
     */
    private SQLAttribute getSQLAttributeFor(List list, Slice.MeasureWrapper measureWrapper) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute attr = (SQLAttribute)iterator.next();
            Slice.MeasureWrapper locWrapper = attr.getMeasureWrapper();
            if (locWrapper.getMeasure() == measureWrapper.getMeasure() && locWrapper.getAggrFunction().getObjectID().equals(
                measureWrapper.getAggrFunction().getObjectID())) {
                return attr;
            }
        }
        return null;
    }

    public boolean isUseObjectType() {
        return useObjectType;
    }

    public void setUseObjectType(boolean useObjectType) {
        this.useObjectType = useObjectType;
    }

    public String getTableADTName() {
        return tableADTName;
    }

    public void setTableADTName(String tableADTName) {
        this.tableADTName = tableADTName;
    }

    public String getObjectADTName() {
        return objectADTName;
    }

    public void setObjectADTName(String objectADTName) {
        this.objectADTName = objectADTName;
    }

    /**
     * Builds one column per selected measure in selMeasures order. The previous column for the
     * same measure is reused, otherwise a new one is named from the measure with spaces turned
     * into underscores, e.g. "Unit Price" becomes "Unit_Price". Columns for deselected measures
     * disappear.
     */
    private void verifySQLMeasures() {
        List oldSelSQLMeasures = new ArrayList();
        oldSelSQLMeasures.addAll(selectedSQLMeasures);
        selectedSQLMeasures.clear();
        Iterator iterator = selMeasures.iterator();
        for (; iterator.hasNext();) {
            Measure measure = (Measure)iterator.next();
            SQLAttribute sqlAttr = getSQLAttributeFor(oldSelSQLMeasures, measure);
            if (sqlAttr == null) {
                sqlAttr = new SQLAttribute(measure.getName().replaceAll(" ", "_"), measure, cube);
            }
            selectedSQLMeasures.add(sqlAttr);
        }
    }

    /**
     * Refreshes before returning, so each call can change the list. Without a cube, only the
     * second step has an effect, rebuilding from the current selMeasures.
     */
    public List getSelectedSQLMeasures() {
        verifyMeasures();
        verifySQLMeasures();
        return selectedSQLMeasures;
    }

    /**
     * Same rebuild as verifySQLMeasures, but per selected wrapper. New columns take their name
     * from the aggregation function's measureAlias, with spaces replaced by underscores.
     */
    private void verifySQLMeasureWrappers() {
        List oldSelSQLAttr = new ArrayList();
        oldSelSQLAttr.addAll(selectedSQLMeasureWrappers);
        selectedSQLMeasureWrappers.clear();
        Iterator iterator = selMeasureWrappers.iterator();
        for (; iterator.hasNext();) {
            Slice.MeasureWrapper measureWrapper = (Slice.MeasureWrapper)iterator.next();
            SQLAttribute sqlAttr = getSQLAttributeFor(oldSelSQLAttr, measureWrapper);
            if (sqlAttr == null) {
                sqlAttr = new SQLAttribute(measureWrapper.getAggrFunction().measureAlias.replaceAll(" ", "_"),
                    measureWrapper, slice);
            }
            selectedSQLMeasureWrappers.add(sqlAttr);
        }
    }

    /**
     * Refreshes from the slice first, so the call changes state just as getSelectedSQLMeasures
     * does.
     */
    public List getSelectedSQLMeasureWrappers() {
        verifyMeasureWrappers();
        verifySQLMeasureWrappers();
        return selectedSQLMeasureWrappers;
    }

    /**
     * Rebuilds the output columns in three passes. First, old columns that getSQLAttribite
     * approves keep their relative order. Then any selected measures not yet placed are appended.
     * Finally each dimension's remaining selected columns are appended. Example: old output [M1,
     * D_id], selected measures [M1, M2], dimension D selected [D_id, L1]. The result is [M1, D_id,
     * M2, L1].
     */
    private void verifyOutAttributes() {
        dimMap.clear();
        sqlmeasCopy.clear();
        
        // The measure source follows the mode: wrapper columns when a slice is set, plain measure
        // columns otherwise.
        if (slice != null) {
            sqlmeasCopy.addAll(selectedSQLMeasureWrappers);
        } else {
            sqlmeasCopy.addAll(selectedSQLMeasures);
        }
        
        List oldSelOutAttr = new ArrayList();
        // Copied before clearing because getSQLAttribite decides per old entry while the list is
        // being refilled.
        oldSelOutAttr.addAll(outSQLAttributes);

        outSQLAttributes.clear();
        Iterator iterator;
        iterator = sqlDimensionDefinitions.iterator();
        for (; iterator.hasNext();) {
            SQLDimension dim = (SQLDimension)iterator.next();
            DimDesc desc = new DimDesc(dim);
            dimMap.put(dim.getDimension().getObjectID(), desc);
        }
        iterator = oldSelOutAttr.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute outa = (SQLAttribute) iterator.next();
            SQLAttribute newOut = getSQLAttribite(outa);
            if (newOut != null) {
                outSQLAttributes.add(newOut);
            }
        }
        
        outSQLAttributes.addAll(sqlmeasCopy);
        
        iterator = dimMap.keySet().iterator();
        for (; iterator.hasNext();) {
            String dimId = (String) iterator.next();
            DimDesc desc = (DimDesc) dimMap.get(dimId);
            outSQLAttributes.addAll(desc.selAttrCopy);
        }
        
    }
    
    
    /**
     * Sorts columns by outPosition through a TreeMap. The first column seen at a position keeps
     * it. Later columns at an already taken position are renumbered past the largest position, in
     * encounter order. Example: A=2, B=0, C=2, D=5 gives [B, A, D, C] with C set to 6. Gaps
     * between positions are not closed, and an empty list stays empty.
     */
    private void orderOutSQLAttributes() {
        Map orderedAtrs = new TreeMap();
        List unpositioned = new ArrayList();
        int mx = -1;
        Iterator iterator = outSQLAttributes.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute outa = (SQLAttribute) iterator.next();
            int pos = outa.getOutPosition();
            if (mx < pos) {
                mx = pos;
            }
            Integer key = new Integer(pos);
            // A position already taken makes the column a duplicate. It is set aside to be
            // renumbered rather than overwriting the earlier one.
            if (orderedAtrs.get(key) == null) {
                orderedAtrs.put(key, outa);
            } else {
                unpositioned.add(outa);
            }
        }
        outSQLAttributes.clear();
        iterator = orderedAtrs.keySet().iterator();
        for (; iterator.hasNext();) {
            Object key = iterator.next();
            Object val = orderedAtrs.get(key);
            outSQLAttributes.add(val);
        }
        // Renumbering starts one past the highest position seen, so renumbered columns always come
        // after every positioned one.
        mx++;
        iterator = unpositioned.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute outa = (SQLAttribute) iterator.next();
            outa.setOutPosition(mx);
            outSQLAttributes.add(outa);
            mx++;
        }
    }

    /**
     * Decides whether an old output column survives. If it does, the column is removed from the
     * matching scratch list so it is not appended a second time. A measure survives while a
     * selected column exists for it. A dimension column survives only while its dimension is
     * selected and its own rule holds. Level and descriptive columns return the current selected
     * object rather than the old one. Unknown types return null and drop out.
     */
    private SQLAttribute getSQLAttribite(SQLAttribute outa) {
        SQLAttribute res = null;
        String attrType = outa.getType();
        if (ATTR_TYPE_MEASURE.equals(attrType)) {
            // measure
            if (slice != null) {
                SQLAttribute found = getSQLAttributeFor(selectedSQLMeasureWrappers,
                    outa.getMeasureWrapper());
                if (found != null) {
                    res = outa;
                }
            } else {
                SQLAttribute found = getSQLAttributeFor(selectedSQLMeasures, outa.getMeasure());
                if (found != null) {
                    res = outa;
                }
            }
            if (res != null) {
                sqlmeasCopy.remove(res);
            }
            return res;
        } else {
            // dimension attr
            DimDesc desc = (DimDesc) dimMap.get(outa.getDimension().getObjectID());
            if (desc != null) {
                SQLDimension sqldim = desc.sqldim;
                if (ATTR_TYPE_DIMENSION_ID.equals(attrType)) {
                    if (sqldim.isSelectedDimensionID()) {
                        res = outa;
                    }
                } else if (ATTR_TYPE_DIMENSION_GID.equals(attrType)) {
                    // GID columns depend only on the owner's generateGIDs flag, not on whether the
                    // dimension has selected hierarchies.
                    if (isGenerateGIDs()) {
                        res = outa;
                    }
                } else if (ATTR_TYPE_LEVEL.equals(attrType)) {
                    res = getSQLAttributeFor(desc.selAttrCopy, outa.hierarchy, outa.getLevel());
                } else if (ATTR_TYPE_LEVEL_NAME.equals(attrType)) {
                    if (sqldim.isSelectedLevelNameAttr()) {
                        res = outa;
                    }
                } else if (ATTR_TYPE_SHORT_DESC.equals(attrType)) {
                    if (sqldim.isSelectedShortDescAttr()) {
                        res = outa;
                    }
                } else if (ATTR_TYPE_LONG_DESC.equals(attrType)) {
                    if (sqldim.isSelectedLongDescAttr()) {
                        res = outa;
                    }
                } else if (ATTR_TYPE_END_DATE.equals(attrType)) {
                    if (sqldim.isSelectedEndDate()) {
                        res = outa;
                    }
                } else if (ATTR_TYPE_TIME_SPAN.equals(attrType)) {
                    if (sqldim.isSelectedTimeSpan()) {
                        res = outa;
                    }
                } else if (ATTR_TYPE_DESCRIPTIVE_ATTR.equals(attrType)) {
                    res = getSQLAttributeFor(desc.selAttrCopy, outa.getLevel(),
                        outa.getSlowChangingAttribute());
                }
                // Removing from selAttrCopy stops the appending loop in verifyOutAttributes from
                // adding this column again.
                if (res != null) {
                    desc.selAttrCopy.remove(res);
                }
            }
            return res;
        }
    }

    /**
     * Pairs a SQL dimension with its own copy of that dimension's selected columns. A copy is
     * needed because getSQLAttribite removes entries as it places them, and
     * getAllSelectedAttributes returns a shared list that is rebuilt on every call.
     */
    private class DimDesc {
        SQLDimension sqldim;
        
        List selAttrCopy;
        
        DimDesc(SQLDimension sqldim) {
            super();
            this.sqldim = sqldim;
            selAttrCopy = new ArrayList();
            selAttrCopy.addAll(sqldim.getAllSelectedAttributes());
        }
    }

    /**
     * Columns that have a hierarchy ID but no hierarchy object are looked up in the design's
     * hierarchy set. Those that resolve get the object, and those that do not are removed from the
     * output. The loop walks a copy so that removing from outSQLAttributes cannot break the
     * iteration.
     */
    private void verifyRefsToHierarchies() {
        List out = new ArrayList();
        out.addAll(outSQLAttributes);
        Iterator iterator = out.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute outa = (SQLAttribute)iterator.next();
            if (outa.hierarchy == null && outa.hierarchyID != null) {
                Hierarchy hierarchy = (Hierarchy)getMultidimensionalDesign().getHierarchySet()
                    .getObjectByID(outa.hierarchyID);
                if (hierarchy != null) {
                    outa.hierarchy = hierarchy;
                } else {
                    outSQLAttributes.remove(outa);
                }
            }
        }
    }

    /**
     * Builds a new definition in the same design part. The setters register it with the same slice
     * and cube. Measure, wrapper and output column objects are shared with this one, but SQL
     * dimensions are copied into new SQLDimension objects owned by the copy. Entries of
     * allSQLDimensions reuse the copied selected dimension for the same Dimension, so the copy
     * keeps the same sharing between the two lists.
     */
    public SQLAccessToAW makeCopy() {
        SQLAccessToAW newAw = new SQLAccessToAW(getDesignPart());
        newAw.setGenerateGIDs(isGenerateGIDs());
        newAw.setName(getName());
        newAw.setAWName(getAWName());
        newAw.setComment(getComment());
        newAw.setNotes(getNotes());
        newAw.setDescription(getDescription());
        newAw.setSlice(getSlice());
        newAw.setCube(getCube());
        newAw.setUseModelClause(isUseModelClause());
        newAw.setUseObjectType(isUseObjectType());
        newAw.setObjectADTName(getObjectADTName());
        newAw.setTableADTName(getTableADTName());

        newAw.getMeasures().addAll(getMeasures());
        newAw.getMeasureWrappers().addAll(getMeasureWrappers());
        // The fields are filled directly: the getters of the new object would first build
        // fresh SQL measures, which later verification keeps instead of these.
        newAw.selectedSQLMeasures.addAll(selectedSQLMeasures);
        // This calls this object's getter, which refreshes this object's wrapper columns from the
        // slice before they are copied.
        newAw.selectedSQLMeasureWrappers.addAll(getSelectedSQLMeasureWrappers());
        Iterator iterator = getSqlDimensionDefinitions().iterator();
        for (; iterator.hasNext();) {
            SQLDimension sqldim = (SQLDimension)iterator.next();
            // Created through newAw so that the inner object's enclosing instance is the copy.
            SQLDimension newSqldim = newAw.new SQLDimension(sqldim.getDimension(), newAw);
            sqldim.makeCopyTo(newSqldim);
            newAw.getSqlDimensionDefinitions().add(newSqldim);
        }
        List newSqldims = newAw.getSqlDimensionDefinitions();
        iterator = allSQLDimensions.iterator();
        for (; iterator.hasNext();) {
            SQLDimension sqldim = (SQLDimension)iterator.next();
            SQLDimension newSqldim = getSQLDimensionFor(newSqldims, sqldim.getDimension());
            if (newSqldim == null) {
                newSqldim = newAw.new SQLDimension(sqldim.getDimension(), newAw);
                sqldim.makeCopyTo(newSqldim);
            }
            newAw.getAllSQLDimensions().add(newSqldim);
        }
        // The output list is filled last. While the dimensions were being copied it was still
        // empty, so their ID columns came from the copied selections.
        newAw.getOutSQLAttributes().addAll(getOutSQLAttributes());
        return newAw;
    }

    /**
     * Same copy as makeCopy, but into an existing object whose lists are cleared first. slice and
     * cube are set on the target before the lists are copied, so the target-side getters below run
     * their verification against the new source. Their result is discarded by the clear that
     * follows each one.
     */
    public void makeCopyTo(SQLAccessToAW newAw) {
        newAw.setGenerateGIDs(isGenerateGIDs());
        newAw.setName(getName());
        newAw.setAWName(getAWName());
        newAw.setComment(getComment());
        newAw.setNotes(getNotes());
        newAw.setDescription(getDescription());
        newAw.setSlice(getSlice());
        newAw.setCube(getCube());
        newAw.setUseModelClause(isUseModelClause());
        newAw.setUseObjectType(isUseObjectType());
        newAw.setObjectADTName(getObjectADTName());
        newAw.setTableADTName(getTableADTName());
        
        newAw.getMeasures().clear();
        newAw.getMeasures().addAll(getMeasures());
        newAw.getMeasureWrappers().clear();
        newAw.getMeasureWrappers().addAll(getMeasureWrappers());
        newAw.getSelectedSQLMeasures().clear();
        newAw.getSelectedSQLMeasures().addAll(selectedSQLMeasures);
        newAw.getSelectedSQLMeasureWrappers().clear();
        newAw.getSelectedSQLMeasureWrappers().addAll(getSelectedSQLMeasureWrappers());
        
        newAw.getSqlDimensionDefinitions().clear();
        Iterator iterator = getSqlDimensionDefinitions().iterator();
        for (; iterator.hasNext();) {
            SQLDimension sqldim = (SQLDimension)iterator.next();
            SQLDimension newSqldim = newAw.new SQLDimension(sqldim.getDimension(), newAw);
            sqldim.makeCopyTo(newSqldim);
            newAw.getSqlDimensionDefinitions().add(newSqldim);
        }
        List newSqldims = newAw.getSqlDimensionDefinitions();
        
        newAw.getAllSQLDimensions().clear();
        iterator = allSQLDimensions.iterator();
        for (; iterator.hasNext();) {
            SQLDimension sqldim = (SQLDimension)iterator.next();
            SQLDimension newSqldim = getSQLDimensionFor(newSqldims, sqldim.getDimension());
            if (newSqldim == null) {
                newSqldim = newAw.new SQLDimension(sqldim.getDimension(), newAw);
                sqldim.makeCopyTo(newSqldim);
            }
            newAw.getAllSQLDimensions().add(newSqldim);
        }

        newAw.getOutSQLAttributes().clear();
        newAw.getOutSQLAttributes().addAll(getOutSQLAttributes());
    }
    
    /**
     * @return List of the SQLAttribute objects or empty List
     */
    public List getOutSQLAttributes() {
        // Returns the live list, which the copy methods and getSQLText read directly.
        return outSQLAttributes;
    }
    
    public List getAllSQLDimensions() {
        return allSQLDimensions;
    }
    
    public List getAllMeasures() {
        return allMeasures;
    }
    
    public List getAllMeasureWrappers() {
        return allMeasureWrappers;
    }
    
    /**
     * Generates SQL for the stored output columns, optionally formatted.
     */
    public String getSQLText(boolean formated) {
        return getSQLText(formated, getOutSQLAttributes());
    }

    /**
     * Generates SQL for a caller-supplied column list instead of the stored one, using the shared
     * generator.
     */
    public String getSQLText(boolean formated, List outSQLAttributes) {
        return getSqlToAWGenerator().generateSQL(this, formated, outSQLAttributes);
    }

    private SQLtoAWGenerator getSqlToAWGenerator() {
        if (sqlToAWGenerator == null) {
            sqlToAWGenerator = new SQLtoAWGenerator();
        }
        return sqlToAWGenerator;
    }

    /**
     * Holds the column choices for one dimension. These are flags for the fixed column kinds, each
     * with a lazily created default SQLAttribute, plus selected hierarchies and descriptive
     * attributes drawn from the levels' slow-changing attributes. ID translation is delegated to
     * the owning SQLAccessToAW.
     */
    public class SQLDimension implements ID_ObjectPropertyTranslator {

        private Dimension dimension;

        private SQLAttribute longDescAttr;

        private SQLAttribute shortDescAttr;

        private SQLAttribute levelNameAttr;

        private SQLAttribute dimensionGIDAttr;

        private SQLAttribute dimensionIDAttr;

        private SQLAttribute endDateAttr;

        private SQLAttribute timeSpanAttr;

        private boolean selectedLongDescAttr;

        private boolean selectedShortDescAttr;

        private boolean selectedLevelNameAttr;

        /**
         * True by default in both constructors, so a new SQL dimension outputs its ID column
         * unless the flag is cleared.
         */
        private boolean selectedDimensionID;
        
        private boolean selectedEndDate;
                
        private boolean selectedTimeSpan;
                
        private List selectedDescriptiveAttributes;

        /**
         * Rebuilt by verifyNoneDescAttributes in a fixed order: ID, GID, level name, short and
         * long description, time columns, then level columns.
         */
        private List selectedNoneDescriptiveAttributes;

        private List allDescriptiveAttributes;

        private List selectedSQLHierarhies;

        private List allSQLHierarchies;
        
        /**
         * Shared list returned by getAllSelectedAttributes and rebuilt on each call.
         */
        private List allSelectedAttributes;
        
        /**
         * Explicit owner used for output lookups, new hierarchies and ID translation.
         */
        private SQLAccessToAW sqlawObject;

        private String dimensionID;
        
        public SQLDimension(Dimension dimension, SQLAccessToAW sqlawObject) {
            super();
            this.selectedDimensionID = true;
            this.selectedDescriptiveAttributes = new ArrayList();
            this.selectedNoneDescriptiveAttributes = new ArrayList();
            this.allDescriptiveAttributes = new ArrayList();
            this.selectedSQLHierarhies = new ArrayList();
            this.allSQLHierarchies = new ArrayList();
            this.allSelectedAttributes = new ArrayList();
            this.dimension = dimension;
            this.sqlawObject = sqlawObject;
        }

        /**
         * Leaves dimension null. setDimension must be called before any method that reads the
         * dimension's name, hierarchies or levels.
         */
        public SQLDimension(SQLAccessToAW sqlawObject) {
            super();
            this.selectedDimensionID = true;
            this.selectedDescriptiveAttributes = new ArrayList();
            this.selectedNoneDescriptiveAttributes = new ArrayList();
            this.allDescriptiveAttributes = new ArrayList();
            this.selectedSQLHierarhies = new ArrayList();
            this.allSQLHierarchies = new ArrayList();
            this.allSelectedAttributes = new ArrayList();
            this.sqlawObject = sqlawObject;
        }
        
        /**
         * Turns spaces into underscores, e.g. "Product Line" becomes "Product_Line".
         */
        public String getName() {
            return dimension.getName().replaceAll(" ", "_");
        }

        /**
         * The new hierarchy is bound to the owner but has no hierarchy yet. The caller sets it
         * through setHierarchyID.
         */
        public SQLHierarchy createSQLHierarchy() {
            SQLHierarchy hier = new SQLHierarchy(sqlawObject);
            return hier;
        }

        /**
         * Copies the flags and attribute lists, sharing the SQLAttribute objects. Selected
         * hierarchies are copied into new SQLHierarchy objects, created on this source dimension's
         * owner. The cached default columns are not copied, so the target creates its own when it
         * first needs them. Finally the target rebuilds its hierarchy pool and non-descriptive
         * columns, reusing the copied entries as the old selection.
         */
        public void makeCopyTo(SQLDimension target) {
            target.dimension = dimension;
            target.setSelectedDimensionID(isSelectedDimensionID());
            target.setSelectedShortDescAttr(isSelectedShortDescAttr());
            target.setSelectedLongDescAttr(isSelectedLongDescAttr());
            target.setSelectedLevelNameAttr(isSelectedLevelNameAttr());
            target.setSelectedEndDate(isSelectedEndDate());
            target.setSelectedTimeSpan(isSelectedTimeSpan());
            target.selectedDescriptiveAttributes.clear();
            target.selectedDescriptiveAttributes.addAll(selectedDescriptiveAttributes);
            target.allDescriptiveAttributes.clear();
            target.allDescriptiveAttributes.addAll(allDescriptiveAttributes);
            target.selectedSQLHierarhies.clear();
            target.selectedNoneDescriptiveAttributes.clear();
            target.selectedNoneDescriptiveAttributes.addAll(selectedNoneDescriptiveAttributes);
            Iterator iterator = selectedSQLHierarhies.iterator();
            for (; iterator.hasNext();) {
                SQLHierarchy hier = (SQLHierarchy)iterator.next();
                SQLHierarchy newHier = getSqlawObject().new SQLHierarchy(hier.getHierarchy());
                hier.makeCopyTo(newHier);
                target.selectedSQLHierarhies.add(newHier);
            }
            // Must run before verifyNoneDescAttributes, because the level columns are taken from
            // the pruned selected hierarchies.
            target.verifyHierarchies();
            target.verifyNoneDescAttributes();
        }

        public Dimension getDimension() {
            return dimension;
        }

        public SQLAttribute getLevelNameAttr() {
            if (levelNameAttr == null) {
                // Created once and then cached, so the same object is returned until
                // applySQLAttributes replaces it. There is no separator before the suffix: "Sales
                // Region" gives "Sales_RegionLevel_Name".
                levelNameAttr = new SQLAttribute(ATTR_TYPE_LEVEL_NAME, dimension.getName().replaceAll(" ", "_") + "Level_Name", dimension);
            }
            return levelNameAttr;
        }

        public SQLAttribute getLongDescAttr() {
            if (longDescAttr == null) {
                // Same caching as the other defaults, e.g. "Sales Region" gives
                // "Sales_RegionLong_DSC".
                longDescAttr = new SQLAttribute(ATTR_TYPE_LONG_DESC, dimension.getName().replaceAll(" ", "_") + "Long_DSC", dimension);
            }
            return longDescAttr;
        }

        public SQLAttribute getShortDescAttr() {
            if (shortDescAttr == null) {
                // Same caching, e.g. "Sales Region" gives "Sales_RegionShort_DSC".
                shortDescAttr = new SQLAttribute(ATTR_TYPE_SHORT_DESC, dimension.getName().replaceAll(" ", "_") + "Short_DSC", dimension);
            }
            return shortDescAttr;
        }

        public SQLAttribute getEndDateAttr() {
            if (endDateAttr == null) {
                // Only output for time dimensions with the end date flag set, e.g. "Fiscal Time"
                // gives "Fiscal_TimeEnd_Date".
                endDateAttr = new SQLAttribute(ATTR_TYPE_END_DATE,
                        dimension.getName().replaceAll(" ", "_") + "End_Date", dimension);
            }
            return endDateAttr;
        }

        public SQLAttribute getTimeSpanAttr() {
            if (timeSpanAttr == null) {
                // Only output for time dimensions with the time span flag set, e.g. "Fiscal Time"
                // gives "Fiscal_TimeTime_Span".
                timeSpanAttr = new SQLAttribute(ATTR_TYPE_TIME_SPAN,
                        dimension.getName().replaceAll(" ", "_") + "Time_Span", dimension);
            }
            return timeSpanAttr;
        }


        public boolean isSelectedLevelNameAttr() {
            return selectedLevelNameAttr;
        }

        public void setSelectedLevelNameAttr(boolean selectedLevelNameAttr) {
            this.selectedLevelNameAttr = selectedLevelNameAttr;
        }

        public boolean isSelectedLongDescAttr() {
            return selectedLongDescAttr;
        }

        public void setSelectedLongDescAttr(boolean selectedLongDescAttr) {
            this.selectedLongDescAttr = selectedLongDescAttr;
        }

        public boolean isSelectedShortDescAttr() {
            return selectedShortDescAttr;
        }

        public void setSelectedShortDescAttr(boolean selectedShortDescAttr) {
            this.selectedShortDescAttr = selectedShortDescAttr;
        }

        public List getSelectedDescriptiveAttributes() {
            return selectedDescriptiveAttributes;
        }

        public List getSelectedSQLHierarhies() {
            return selectedSQLHierarhies;
        }

        public SQLAttribute getDimensionGIDAttr() {
            if (dimensionGIDAttr == null) {
                // Unlike the other defaults, the suffix has an underscore: "Sales Region" gives
                // "Sales_Region_GID".
                dimensionGIDAttr = new SQLAttribute(ATTR_TYPE_DIMENSION_GID, dimension.getName().replaceAll(" ", "_") +
                        "_GID", dimension);
            }
            return dimensionGIDAttr;
        }

        private void verifyHierarchies() {
            // keep only hierarchies still present in the dimension
            List oldSel = new ArrayList();
            oldSel.addAll(selectedSQLHierarhies);
            selectedSQLHierarhies.clear();
            Iterator iterator = oldSel.iterator();
            for (; iterator.hasNext();) {
                SQLHierarchy sqhr = (SQLHierarchy)iterator.next();
                // Lookup is by object ID in the dimension's hierarchy set. getHierarchy() may
                // first resolve the hierarchy from its stored ID.
                Hierarchy hier = (Hierarchy)dimension.getHierarchies().getObjectByID(
                    sqhr.getHierarchy().getObjectID());
                if (hier != null) {
                    selectedSQLHierarhies.add(sqhr);
                }
            }

            // Rebuilds the pool in the dimension's hierarchy order. It reuses the previous pool
            // entry, then the selected one, and otherwise creates a new SQLHierarchy for the
            // hierarchy. This is the same pattern verifyDimensions uses.
            List oldSel2 = new ArrayList();
            oldSel2.addAll(allSQLHierarchies);
            allSQLHierarchies.clear();
            iterator = dimension.getHierarchies().iterator();
            for (; iterator.hasNext();) {
                Hierarchy hier = (Hierarchy)iterator.next();
                SQLHierarchy sqhr = getSQLHierarchyFor(oldSel2, hier);
                if (sqhr == null) {
                    sqhr = getSQLHierarchyFor(selectedSQLHierarhies, hier);
                }
                if (sqhr == null) {
                    sqhr = new SQLHierarchy(hier);
                }
                allSQLHierarchies.add(sqhr);
            }
        }

        /**
         * Each column kind reuses an attribute of the same type for this dimension from the
         * previous selection, otherwise the cached default. The ID column is first looked up in
         * the owner's current output list, so an ID column the output already holds is kept as the
         * same object. The GID column needs generateGIDs and at least one selected hierarchy. Time
         * columns are skipped for non-time dimensions even when their flags are set.
         */
        private void verifyNoneDescAttributes() {
            List oldSel = new ArrayList();
            List out = getSqlawObject().getOutSQLAttributes();
            oldSel.addAll(selectedNoneDescriptiveAttributes);
            selectedNoneDescriptiveAttributes.clear();
            // ID
            if (isSelectedDimensionID()) {
                SQLAttribute sqlIdAttr = getIDColumnForDimension(out, getDimension());
                if (sqlIdAttr == null) {
                    sqlIdAttr = getIDColumnForDimension(oldSel, getDimension());
                }
                if (sqlIdAttr != null) {
                    selectedNoneDescriptiveAttributes.add(sqlIdAttr);
                } else {
                    selectedNoneDescriptiveAttributes.add(getDimensionIDAttr());
                }
            }

            // GID
            if (isGenerateGIDs() && selectedSQLHierarhies.size() > 0) {
                SQLAttribute sqlAttr = getGIDForDimension(oldSel, getDimension());
                if (sqlAttr != null) {
                    selectedNoneDescriptiveAttributes.add(sqlAttr);
                } else {
                    selectedNoneDescriptiveAttributes.add(getDimensionGIDAttr());
                }
            }

            // Level Name
            if (isSelectedLevelNameAttr()) {
                SQLAttribute sqlAttr = getSQLLevelNameAttr(oldSel, getDimension());
                if (sqlAttr != null) {
                    selectedNoneDescriptiveAttributes.add(sqlAttr);
                } else {
                    selectedNoneDescriptiveAttributes.add(getLevelNameAttr());
                }
            }

            // Default Short description
            if (isSelectedShortDescAttr()) {
                SQLAttribute sqlAttr = getSQLShortDescAttr(oldSel, getDimension());
                if (sqlAttr != null) {
                    selectedNoneDescriptiveAttributes.add(sqlAttr);
                } else {
                    selectedNoneDescriptiveAttributes.add(getShortDescAttr());
                }
            }

            // Default Long description
            if (isSelectedLongDescAttr()) {
                SQLAttribute sqlAttr = getSQLLongDescAttr(oldSel, getDimension());
                if (sqlAttr != null) {
                    selectedNoneDescriptiveAttributes.add(sqlAttr);
                } else {
                    selectedNoneDescriptiveAttributes.add(getLongDescAttr());
                }
            }

            // Default  Time Dimension Attributes
            if (getDimension().isTimeDimension()) {
                // End_Date
                if (isSelectedEndDate()) {
                    SQLAttribute sqlAttr = getSQLEndDateAttr(oldSel, getDimension());
                    if (sqlAttr != null) {
                        selectedNoneDescriptiveAttributes.add(sqlAttr);
                    } else {
                        selectedNoneDescriptiveAttributes.add(getEndDateAttr());
                    }
                }
                
                // Time Span
                if (isSelectedTimeSpan()) {
                    SQLAttribute sqlAttr = getSQLTimeSpanAttr(oldSel, getDimension());
                    if (sqlAttr != null) {
                        selectedNoneDescriptiveAttributes.add(sqlAttr);
                    } else {
                        selectedNoneDescriptiveAttributes.add(getTimeSpanAttr());
                    }
                }

            }

            // levels
            Iterator iterator = selectedSQLHierarhies.iterator();
            for (; iterator.hasNext();) {
                SQLHierarchy sqlHier = (SQLHierarchy)iterator.next();
                // Only rollup-form hierarchies contribute level columns, one per still-valid
                // selected level. A level column is reused when one exists for the same hierarchy
                // and level, otherwise it is named from the level.
                if (sqlHier.isRollupForm()) {
                    Iterator iterator2 = sqlHier.getValidSelLevels().iterator();
                    for (; iterator2.hasNext();) {
                        Level level = (Level)iterator2.next();
                        SQLAttribute sqlAttr = getSQLAttributeFor(oldSel, sqlHier.getHierarchy(),
                            level);
                        if (sqlAttr == null) {
                            sqlAttr = new SQLAttribute(level.getName().replaceAll(" ", "_"), dimension,
                                sqlHier.getHierarchy(), level);
                        }
                        selectedNoneDescriptiveAttributes.add(sqlAttr);
                    }
                }
            }
        }

        /**
         * Walks every level and each of its slow-changing attributes. A pair already selected
         * stays selected. Every pair goes into the pool, reusing the previous pool entry or a new
         * column named from the attribute. The selection follows the dimension's level order, not
         * the old selection order. Attributes of removed levels drop out of both lists.
         */
        private void verifyDescAttributes() {
            List oldSel = new ArrayList();
            oldSel.addAll(selectedDescriptiveAttributes);
            selectedDescriptiveAttributes.clear();

            List oldSel2 = new ArrayList();
            oldSel2.addAll(allDescriptiveAttributes);
            allDescriptiveAttributes.clear();

            Iterator iterator = dimension.getAllLevels().iterator();
            for (; iterator.hasNext();) {
                Level level = (Level)iterator.next();
                Iterator iterator2 = level.getSlowChangingAttributes().iterator();
                for (; iterator2.hasNext();) {
                    SlowChangingAttribute scattr = (SlowChangingAttribute)iterator2.next();
                    SQLAttribute sqlAttr = getSQLAttributeFor(oldSel, level, scattr);
                    if (sqlAttr != null) {
                        selectedDescriptiveAttributes.add(sqlAttr);
                        allDescriptiveAttributes.add(sqlAttr);
                    } else {
                        sqlAttr = getSQLAttributeFor(oldSel2, level, scattr);
                        if (sqlAttr == null) {
                            sqlAttr = new SQLAttribute(scattr.getName().replaceAll(" ", "_"), dimension, level,
                                scattr);
                        }
                        allDescriptiveAttributes.add(sqlAttr);
                    }
                }
            }
        }

        /**
         * Order matters: hierarchies are pruned first because verifyNoneDescAttributes builds
         * level columns from the surviving selected hierarchies.
         */
        public void verifyAttributes() {
            verifyHierarchies();
            verifyNoneDescAttributes();
            verifyDescAttributes();
        }

        /**
         * Rebuilds the shared list with non-descriptive columns first, then descriptive ones. A
         * list held by a caller changes on the next call, which is why DimDesc copies it.
         */
        public List getAllSelectedAttributes() {
            allSelectedAttributes.clear();
            allSelectedAttributes.addAll(selectedNoneDescriptiveAttributes);
            allSelectedAttributes.addAll(selectedDescriptiveAttributes);
            return allSelectedAttributes;
        }

        public SQLAttribute getDimensionIDAttr() {
            if (dimensionIDAttr == null) {
                dimensionIDAttr = new SQLAttribute(ATTR_TYPE_DIMENSION_ID, dimension.getName().replaceAll(" ", "_") +
                        "_id", dimension);
            }
            return dimensionIDAttr;
        }

        public boolean isSelectedDimensionID() {
            return selectedDimensionID;
        }

        public void setSelectedDimensionID(boolean selectedDimensionID) {
            this.selectedDimensionID = selectedDimensionID;
        }

        public List getAllDescriptiveAttributes() {
            return allDescriptiveAttributes;
        }

        @Override
        public String toString() {
            return dimension.getName();
        }

        public List getAllSQLHierarchies() {
            return allSQLHierarchies;
        }

        public SQLAccessToAW getSqlawObject() {
            return sqlawObject;
        }

        public boolean isSelectedEndDate() {
            return selectedEndDate;
        }

        public void setSelectedEndDate(boolean selectedEndDate) {
            this.selectedEndDate = selectedEndDate;
        }

        public boolean isSelectedTimeSpan() {
            return selectedTimeSpan;
        }

        public void setSelectedTimeSpan(boolean selectedTimeSpan) {
            this.selectedTimeSpan = selectedTimeSpan;
        }

        public String getDimensionID() {
            return dimensionID;
        }

        public void setDimensionID(String dimensionID) {
            this.dimensionID = dimensionID;
        }

        /**
         * The new column is bound to the owner and has this dimension preset.
         */
        public SQLAttribute createSQLAttribute() {
            SQLAttribute attr = new SQLAttribute(sqlawObject);
            attr.setDimension(getDimension());
            return attr;
        }

        public Object translateIdToObject(String property, String id) {
            return sqlawObject.translateIdToObject(property, id);
        }

        public String translateObjectToID(String property, Object obj) {
            return sqlawObject.translateObjectToID(property, obj);
        }

        /**
         * Applies loaded output columns. Each fixed-kind column turns its flag on and replaces the
         * cached default, so the next verifyNoneDescAttributes falls back to this exact object. A
         * GID column only replaces the cache, since generateGIDs governs GIDs. Other types change
         * nothing here. oldSel is the shared list, which is overwritten by the next
         * getAllSelectedAttributes call.
         */
        public void applySQLAttributes(List newOutSQLAttributes) {
            List oldSel = getAllSelectedAttributes();
            Iterator iterator = newOutSQLAttributes.iterator();
            for (; iterator.hasNext();) {
                SQLAttribute outattr = (SQLAttribute)iterator.next();
                String attrType = outattr.getType();
                if (ATTR_TYPE_SHORT_DESC.equals(attrType)) {
                    setSelectedShortDescAttr(true);
                    shortDescAttr = outattr;
                } else if (ATTR_TYPE_LONG_DESC.equals(attrType)) {
                    setSelectedLongDescAttr(true);
                    longDescAttr = outattr;
                } else if (ATTR_TYPE_END_DATE.equals(attrType)) {
                    setSelectedEndDate(true);
                    endDateAttr = outattr;
                } else if (ATTR_TYPE_TIME_SPAN.equals(attrType)) {
                    setSelectedTimeSpan(true);
                    timeSpanAttr = outattr;
                } else if (ATTR_TYPE_LEVEL_NAME.equals(attrType)) {
                    setSelectedLevelNameAttr(true);
                    levelNameAttr = outattr;
                } else if (ATTR_TYPE_DIMENSION_ID.equals(attrType)) {
                    setSelectedDimensionID(true);
                    dimensionIDAttr = outattr;
                } else if (ATTR_TYPE_DIMENSION_GID.equals(attrType)) {
                    dimensionGIDAttr = outattr;
                }
                oldSel.add(outattr);
            }
        }

        public void setDimension(Dimension dimension) {
            this.dimension = dimension;
        }

    }

    
    /**
     * One hierarchy's settings: its selected levels, an optional label column, and whether it
     * outputs level columns (rollup form). The hierarchy may be given directly or as an ID that is
     * resolved on first use.
     */
    public class SQLHierarchy implements ID_ObjectPropertyTranslator {

        private List selectedLevels;

        private Hierarchy hierarchy;

        private SQLAttribute labelAttribute;

        private boolean rollupForm;
        
        private String hierarchyID;
        
        private SQLAccessToAW sqlawObject;
        
        
        /**
         * No owner is set, so createLabelAttribute falls back to the enclosing instance. The
         * translate methods need an owner.
         */
        public SQLHierarchy(Hierarchy hierarchy) {
            super();
            selectedLevels = new ArrayList();
            this.hierarchyID = ""; 
            this.hierarchy = hierarchy;
        }

        public SQLHierarchy(SQLAccessToAW sqlawObject) {
            super();
            selectedLevels = new ArrayList();
            this.hierarchyID = ""; 
            this.sqlawObject = sqlawObject;
        }

        /**
         * The hierarchy object stays null until getHierarchy resolves this ID.
         */
        public SQLHierarchy(String hierarchyID) {
            super();
            selectedLevels = new ArrayList();
            this.hierarchyID = hierarchyID;
        }

        /**
         * Resolves the ID against the design's hierarchy set and caches the result. If nothing is
         * found it stays null, and the lookup is retried on the next call.
         */
        public Hierarchy getHierarchy() {
            if (hierarchy == null) {
                hierarchy = (Hierarchy)getMultidimensionalDesign().getHierarchySet().getObjectByID(
                    hierarchyID);
            }
            return hierarchy;
        }

        public String getHierarchyID() {
            return hierarchyID;
        }

        public boolean isLevelSelected(Level level) {
            return selectedLevels.contains(level);
        }

        /**
         * Selecting a level twice keeps a single entry, and deselecting removes it.
         */
        public void setLevelSelection(Level level, boolean selected) {
            if (selected && !selectedLevels.contains(level)) {
                selectedLevels.add(level);
            } else if (!selected) {
                selectedLevels.remove(level);
            }
        }

        public SQLAttribute getLabelAttribute() {
            return labelAttribute;
        }

        public void setLabelAttribute(SQLAttribute labelAttribute) {
            this.labelAttribute = labelAttribute;
        }

        /**
         * Replaces any existing label column with a new one bound to the owner.
         */
        public SQLAttribute createLabelAttribute() {
            if (sqlawObject == null) {
                sqlawObject = SQLAccessToAW.this;
            }
            labelAttribute = new SQLAttribute(sqlawObject);
            return labelAttribute;
        }

        public void removeLabelAttribute() {
            labelAttribute = null;
        }

        @Override
        public String toString() {
            return getHierarchy().getName();
        }

        /**
         * Shares the label column object. Copies only the levels still valid, which also prunes
         * this object's own list through getValidSelLevels. The copy is built from the resolved
         * hierarchy and has no owner set.
         */
        public SQLHierarchy makeCopy() {
            SQLHierarchy hier = new SQLHierarchy(getHierarchy());
            hier.labelAttribute = labelAttribute;
            hier.setRollupForm(isRollupForm());
            hier.selectedLevels.addAll(getValidSelLevels());
            return hier;
        }

        /**
         * Appends to the target's level list without clearing it first. Like makeCopy, it prunes
         * this object's levels.
         */
        public SQLHierarchy makeCopyTo(SQLHierarchy hier) {
            hier.labelAttribute = labelAttribute;
            hier.setRollupForm(isRollupForm());
            hier.selectedLevels.addAll(getValidSelLevels());
            return hier;
        }

        public boolean isRollupForm() {
            return rollupForm;
        }

        public void setRollupForm(boolean rollup) {
            rollupForm = rollup;
        }

        /**
         * Prunes, in place, any selected level no longer in the hierarchy's level list, keeping
         * the order. It returns the live list, not a copy.
         */
        public List getValidSelLevels() {
            List allLevels = getHierarchy().getLevels();
            List old = new ArrayList();
            old.addAll(selectedLevels);
            selectedLevels.clear();
            for (Iterator iterator = old.iterator(); iterator.hasNext();) {
                Level level = (Level)iterator.next();
                if (allLevels.contains(level)) {
                    selectedLevels.add(level);
                }
            }
            return selectedLevels;
        }

        public List getSelectedLevels() {
            return selectedLevels;
        }

        public void setHierarchyID(String hierarchyID) {
            this.hierarchyID = hierarchyID;
        }

        public Object translateIdToObject(String property, String id) {
            return sqlawObject.translateIdToObject(property, id);
        }

        public String translateObjectToID(String property, Object obj) {
            return sqlawObject.translateObjectToID(property, obj);
        }

    }

    /**
     * This and the finders below return the first column in the list with the given type whose
     * dimension is the same object as dim, or null. Every column's type must be non-null, since
     * equals is called on it.
     */
    public SQLAttribute getIDColumnForDimension(List list, Dimension dim) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute sqlattr = (SQLAttribute)iterator.next();
            if (sqlattr.getType().equals(ATTR_TYPE_DIMENSION_ID) && sqlattr.getDimension() == dim) {
                return sqlattr;
            }
        }
        return null;
    }

    public SQLAttribute getSQLShortDescAttr(List list, Dimension dim) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute sqlattr = (SQLAttribute)iterator.next();
            if (sqlattr.getType().equals(ATTR_TYPE_SHORT_DESC) && sqlattr.getDimension() == dim) {
                return sqlattr;
            }
        }
        return null;
    }

    public SQLAttribute getSQLLongDescAttr(List list, Dimension dim) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute sqlattr = (SQLAttribute)iterator.next();
            if (sqlattr.getType().equals(ATTR_TYPE_LONG_DESC) && sqlattr.getDimension() == dim) {
                return sqlattr;
            }
        }
        return null;
    }

    public SQLAttribute getSQLEndDateAttr(List list, Dimension dim) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute sqlattr = (SQLAttribute) iterator.next();
            if (sqlattr.getType().equals(ATTR_TYPE_END_DATE) && sqlattr.getDimension() == dim) {
                return sqlattr;
            }
        }
        return null;
    }

    public SQLAttribute getSQLTimeSpanAttr(List list, Dimension dim) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute sqlattr = (SQLAttribute) iterator.next();
            if (sqlattr.getType().equals(ATTR_TYPE_TIME_SPAN) && sqlattr.getDimension() == dim) {
                return sqlattr;
            }
        }
        return null;
    }


    public SQLAttribute getSQLLevelNameAttr(List list, Dimension dim) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute sqlattr = (SQLAttribute)iterator.next();
            if (sqlattr.getType().equals(ATTR_TYPE_LEVEL_NAME) && sqlattr.getDimension() == dim) {
                return sqlattr;
            }
        }
        return null;
    }
    
    public SQLAttribute getGIDForDimension(List list, Dimension dim) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute sqlattr = (SQLAttribute)iterator.next();
            if (sqlattr.getType().equals(ATTR_TYPE_DIMENSION_GID) && sqlattr.getDimension() == dim) {
                return sqlattr;
            }
        }
        return null;
    }

    /**
     * Level finder that also requires the same level and the same hierarchy. It uses
     * getHierarchy(), unlike the private level lookup, which reads the raw field.
     */
    public SQLAttribute getSQLLevelAttr(List list, Dimension dim, Hierarchy hier, Level level) {
        Iterator iterator = list.iterator();
        for (; iterator.hasNext();) {
            SQLAttribute sqlattr = (SQLAttribute)iterator.next();
            if (sqlattr.getType().equals(ATTR_TYPE_LEVEL) && sqlattr.getDimension() == dim && sqlattr.getLevel() == level && sqlattr.getHierarchy() == hier) {
                return sqlattr;
            }
        }
        return null;
    }

    public boolean isUseRowToCellColumn() {
        return useRowToCellColumn;
    }

    public void setUseRowToCellColumn(boolean useRowToCellColumn) {
        this.useRowToCellColumn = useRowToCellColumn;
    }

    public String getAWName() {
        return aWName;
    }

    public void setAWName(String name) {
        aWName = name;
    }

    public void attributeIsDeleted(Attribute attribute) {
    }

    public void entityIsDeleted(Entity entity) {
    }

    public SQLAttribute createSQLAttribute() {
        SQLAttribute sqlattr = new SQLAttribute(this);
        return sqlattr;
    }

    /**
     * The new SQL dimension has no Dimension yet. setDimension must follow before it is used.
     */
    public SQLDimension createSQLDimension() {
        SQLDimension sqldim = new SQLDimension(this);
        return sqldim;
    }

    //storage Strategy
    @Override
    public String getStorageName() {
        // Resolves to "sqltoaw/<objectID>.xml" under the design part's storage path,
        // canonicalised. Returns null if canonicalisation throws IOException.
        try {
            return new File(getDesignPart().getStoragePath(), "sqltoaw/" + getObjectID() + ".xml").getCanonicalPath();   
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Returns only the measure columns of the output list, in output order, as a new list.
     */
    public List getOtherOutAttributes() {
        List res = new ArrayList();
        Iterator iterator = getOutSQLAttributes().iterator();
        for (; iterator.hasNext();) {
            SQLAttribute attr = (SQLAttribute)iterator.next();
            if (ATTR_TYPE_MEASURE.equals(attr.getType())) {
                res.add(attr);
            }
        }
        return res;
    }

    /**
     * Builds the stored form of the wrapper selection: one map per wrapper holding the keys
     * measure_id and aggrFunctionID. With nothing selected it returns the shared immutable
     * Collections.EMPTY_LIST, so callers must not add to the result.
     */
    public List getMeasureWrapperMaps() {
        List res = Collections.EMPTY_LIST;
        if (!selMeasureWrappers.isEmpty()) {
            res = new ArrayList();
            Iterator iterator = selMeasureWrappers.iterator();
            for (; iterator.hasNext();) {
                Slice.MeasureWrapper mw = (Slice.MeasureWrapper)iterator.next();
                Map aMap = new TreeMap();
                aMap.put("measure_id", mw.getMeasure().getObjectID());
                aMap.put("aggrFunctionID", mw.getAggrFuncId());
                res.add(aMap);
            }
        }
        return res;
    }
    
    /**
     * Inverse of getMeasureWrapperMaps. The selection is cleared first, so without a slice it ends
     * empty. Entries that are not maps, that lack measure_id, or that the slice cannot resolve are
     * skipped.
     */
    public void applyMeasureWrapperMaps(List list) {
        selMeasureWrappers.clear();
        if (slice != null) {
            Iterator iterator = list.iterator();
            for (; iterator.hasNext();) {
                Object val = iterator.next();
                if (val instanceof Map) {
                    String measure_id = (String)((Map)val).get("measure_id");
                    if (measure_id != null) {
                        Measure measure = null;
                        String aggrFunctionID = (String)((Map)val).get("aggrFunctionID");
                        Slice.MeasureWrapper measureWrapper = slice.getMeasureWrapper(measure_id, 
                                aggrFunctionID);
                        if (measureWrapper != null) {
                            selMeasureWrappers.add(measureWrapper);
                        }
                    }
                }
            }
        }
    }

}
