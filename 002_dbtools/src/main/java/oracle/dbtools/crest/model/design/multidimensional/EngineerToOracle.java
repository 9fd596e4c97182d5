/*
 * Builds Oracle storage dimensions, hierarchies, levels, dimension attributes and join clauses
 * from a multidimensional design. It maps logical attributes and entities to column and table
 * proxies through the relational design. engineer first runs validate, which checks every level
 * and records each failure in validationSB and the valid flag. Only when every check passes does
 * it walk each dimension, reuse or create its Oracle dimension, and fill it hierarchy by
 * hierarchy. Otherwise the collected messages are shown in a log dialog. Validation and generation
 * use the same proxy lookups, so anything validated will resolve during generation.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;

public class EngineerToOracle {
    private MultidimensionalDesign mdmDesign;
    private RelationalDesign phDes;
    private StorageDesignOracle sdOracle;
    /**
     * Starts true and is set to false by validateLevel on any missing table or column; engineer
     * reads it after validate returns.
     */
    private boolean valid = true;
    /**
     * Created by engineer before validate runs, because validateLevel appends to it and would fail
     * on null otherwise.
     */
    private StringBuffer validationSB;

    public EngineerToOracle(MultidimensionalDesign mdmDesign, RelationalDesign phDes, StorageDesignOracle sdOracle) {
        this.mdmDesign = mdmDesign;
        this.phDes = phDes;
        this.sdOracle = sdOracle;
    }

    /**
     * Method which generates Oracle artifacts
     */
    public void engineer()
    {
        // The buffer is recreated on each call, so messages from an earlier run are dropped, and
        // it opens with a header message.
        validationSB = new StringBuffer(Messages.getString("EngineerToOracle.ErrorsDuringValidationPhase"));
        validate();
        // On failure nothing in sdOracle is touched; all collected messages are shown together in
        // a 750 by 550 dialog.
        if(valid)
        {
            for (Iterator iterator = mdmDesign.getDimensionSet().iterator(); iterator.hasNext();) {
                Dimension dimension = (Dimension) iterator.next();
                processDimension(dimension);
            }
            ApplicationView.log(MessageFormat.format(Messages.getString("EngineerToOracle.EngineerToOracleModel"), phDes.getName())); //$NON-NLS-1$
        } else {
            LogReport logReport = new LogReport(mdmDesign.getAppView());
            logReport.setName(Messages.getString("EngineerToOracle.ValidationLog")); //$NON-NLS-1$
            logReport.setLog(validationSB.toString());
            logReport.showDialog(new java.awt.Dimension(750, 550));
        }
    }

    private void validate() {
        for (Iterator iterator = mdmDesign.getLevelSet().iterator(); iterator.hasNext();) {
            Level level = (Level) iterator.next();
            validateLevel(level);
        }
    }

    /**
     * Finds the target dimension first by what it was generated from, then by the source's
     * generator ID, and creates one only if both fail. A found dimension is cleared before
     * refilling, so re-engineering replaces its content rather than adding to it. Each source
     * hierarchy then gets a new HierarchyOracle.
     */
    private void processDimension(Dimension dimension) {
        DimensionOracle dimensionOracle = (DimensionOracle)sdOracle.getDimensionSet().getObjectGeneratedBy(dimension);
        if(dimensionOracle == null)
            dimensionOracle = (DimensionOracle)sdOracle.getDimensionSet().getObjectByID(dimension.getGeneratorID());
        if(dimensionOracle == null)
            dimensionOracle = sdOracle.getDimensionSet().createDimension();
        else clearDimension(dimensionOracle);
        dimensionOracle.setName(dimension.getName());
        dimensionOracle.setGeneratorID(dimension.getObjectID());
        for (Iterator iterator = dimension.getHierarchies().iterator(); iterator.hasNext();) {
            Hierarchy hierarchy = (Hierarchy) iterator.next();
            HierarchyOracle hierarchyOracle = createHierarchy(dimensionOracle, sdOracle);
            hierarchyOracle.setName(hierarchy.getName());
            processHierarchy(hierarchyOracle, hierarchy, dimensionOracle);
        }
    }

    /**
     * Attributes are removed one by one before the children are cleared.
     */
    private void clearDimension(DimensionOracle dimensionOracle) {
        Object[] das = dimensionOracle.getAttributeSet();
        // Every attribute in the array is removed here. An empty array skips the loop.
        for(int i=0; i<das.length; i++)
            ((StorageObject)das[i]).remove();
        dimensionOracle.clearChildren();
    }

    /**
     * Levels are handled in hierarchy order and their IDs passed to setLevels in that order. Joins
     * are built only after all levels exist, since they read consecutive level pairs.
     */
    private void processHierarchy(HierarchyOracle hierarchyOracle, Hierarchy hierarchy, DimensionOracle dimensionOracle) {
        for (Iterator iterator = hierarchy.getLevels().iterator(); iterator.hasNext();) {
            Level level = (Level) iterator.next();
            LevelOracle levelOracle = findOrCreateLevel(level, dimensionOracle, sdOracle);
            levelOracle.setName(level.getName());
            hierarchyOracle.setLevels(levelOracle.getObjectID());
            processLevel(level, levelOracle);
        }
        processJoins(hierarchyOracle, hierarchy);
    }

    /**
     * Key attributes become level columns and descriptive attributes become columns of the level's
     * dimension attribute; attributes with no column proxy are skipped. The level table comes from
     * the first mapped key column, else the first mapped descriptive column, else the level
     * entity's table. For example, key A unmapped, key B in T1 and descriptive C in T2 gives T1.
     * If none resolves, the level table is left unset.
     */
    private void processLevel(Level level, LevelOracle levelOracle) {
        DimensionAttributeOracle dimensionAttributeOracle = findOrCreateAttribute(levelOracle, sdOracle);
        ContainerObject conObj = level.getLevelEntity();
        Entity entity = null;
        if(conObj != null && (conObj instanceof Entity))
            entity = (Entity)conObj;
        TableProxy tp = null;
        for (Iterator iterator1 = level.getLevelKey().iterator(); iterator1.hasNext();) {
            Attribute attr = (Attribute) iterator1.next();
            ColumnProxy columnProxy = getColumnProxy(attr);
            if(columnProxy != null) {
                levelOracle.setColumns(columnProxy.getObjectID());
                if(tp == null)
                    tp = columnProxy.getTableProxyR();
            }
        }
        for (Iterator iterator1 = level.getDescriptiveAttributes().iterator(); iterator1.hasNext();) {
            Attribute attr = (Attribute) iterator1.next();
            ColumnProxy columnProxy = getColumnProxy(attr);
            if(columnProxy != null) {
                dimensionAttributeOracle.setColumns(columnProxy.getObjectID());
                if(tp == null)
                    tp = columnProxy.getTableProxyR();
            }
        }
        if(tp == null && entity != null)
            tp = getTableProxy(entity);
        if(tp != null)
            levelOracle.setLevelTable(tp);
    }

    /**
     * Scans every dimension attribute in the storage design for one whose level is this exact
     * LevelOracle object, compared by identity. If none is found, it creates one named after the
     * level. The caller sets the level's name before this call.
     */
    private DimensionAttributeOracle findOrCreateAttribute(LevelOracle levelOracle, StorageDesignOracle sdOracle) {
        for (Iterator iterator = sdOracle.getDimensionAttributeSet().iterator(); iterator.hasNext();) {
            DimensionAttributeOracle da = (DimensionAttributeOracle) iterator.next();
            if(da.getLevel() == levelOracle)
                return da;
        }
        DimensionAttributeOracle da = sdOracle.getDimensionAttributeSet().createDimensionAttribute();
        da.setLevel(levelOracle);
        da.setName(levelOracle.getName());
        return da;
    }

    /**
     * Runs four checks and reports every failure, not just the first: the level entity must have a
     * table proxy, and each key, descriptive and rollup attribute must have a column proxy. A
     * level entity that is null or not an Entity skips the table check.
     */
    private void validateLevel(Level level)
    {
        ContainerObject conObj = level.getLevelEntity();
        Entity entity = null;
        if(conObj != null && (conObj instanceof Entity))
            entity = (Entity)conObj;
        if( entity != null && getTableProxy(entity) == null)
        {
            valid = false;
            validationSB.append(MessageFormat.format(Messages.getString("EngineerToOracle.NoCorrespondingTableForEntity"), new Object[]{entity.getName()})); //$NON-NLS-1$
        }
        for (Iterator iterator = level.getLevelKey().iterator(); iterator.hasNext();) {
            Attribute attribute = (Attribute) iterator.next();
            if(getColumnProxy(attribute) == null)
            {
                valid = false;
                validationSB.append(MessageFormat.format(Messages.getString("EngineerToOracle.NoCorrespondingColumnForAttribute"), new Object[]{attribute.getLongName()})); //$NON-NLS-1$
            }
        }
        for (Iterator iterator = level.getDescriptiveAttributes().iterator(); iterator.hasNext();) {
            Attribute attribute = (Attribute) iterator.next();
            if(getColumnProxy(attribute) == null)
            {
                valid = false;
                validationSB.append(MessageFormat.format(Messages.getString("EngineerToOracle.NoCorrespondingColumnForAttribute"), new Object[]{attribute.getLongName()})); //$NON-NLS-1$
            }
        }
        // Rollup attributes are checked because processJoins turns them into join key columns.
        for(int i=0, n=level.getOutgoingLinks().size(); i<n; i++)
        {
            Link link = (Link)level.getOutgoingLinks().get(i);
            RollupLink rollupLink = link.getRollupLink();
            if(rollupLink != null)
            {
                for (Iterator iterator = rollupLink.getChildToParentAttributes().iterator(); iterator.hasNext();) {
                    Attribute attribute = (Attribute) iterator.next();
                    if(getColumnProxy(attribute) == null)
                    {
                        valid = false;
                        validationSB.append(MessageFormat.format(Messages.getString("EngineerToOracle.NoCorrespondingColumnForAttribute"), new Object[]{attribute.getLongName()})); //$NON-NLS-1$
                    }
                }
            }
        }
    }

    /**
     * Pairs each level with the next as child and parent; three levels give the pairs (0,1) and
     * (1,2). A join is written only when a child-to-parent link with rollup attributes exists,
     * both levels have entities, and the entities differ.
     */
    private void processJoins(HierarchyOracle hierarchyOracle, Hierarchy hierarchy)  {
        for(int i=0; i<hierarchy.getLevels().size()-1; i++) {
            Level child = (Level)hierarchy.getLevels().get(i);
            Level parent = (Level)hierarchy.getLevels().get(i+1);
            Link link = child.getFirstLinkToTarget(parent);
            if(link != null && child.getLevelEntity() != null && parent.getLevelEntity() != null) {
                RollupLink rollupLink = link.getRollupLink();
                if(rollupLink != null && rollupLink.getChildToParentAttributes().size() > 0 && child.getLevelEntity() != parent.getLevelEntity())
                {
                    // j counts the columns written so far and decides where commas go. Parentheses
                    // depend on the number of rollup attributes, not on how many of them mapped.
                    int j=0;
                    StringBuffer strBuffer = new StringBuffer();
                    if(rollupLink.getChildToParentAttributes().size() > 1)
                        strBuffer.append("JOIN KEY ("); //$NON-NLS-1$
                    else
                        strBuffer.append("JOIN KEY "); //$NON-NLS-1$
                    // Example: columns X and Y with parent Year give JOIN KEY (X, Y) REFERENCES
                    // Year; a single column X gives JOIN KEY X REFERENCES Year.
                    for (Iterator iterator = rollupLink.getChildToParentAttributes().iterator(); iterator.hasNext();) {
                        Attribute attribute = (Attribute) iterator.next();
                        ColumnProxy columnProxy = getColumnProxy(attribute);
                        if(columnProxy != null) {
                            if(j>0)
                                strBuffer.append(", "); //$NON-NLS-1$
                            strBuffer.append(columnProxy.getLongName());
                            j++;
                        }
                    }
                    String name;
                    // A parent name whose first space comes after its first character is wrapped
                    // in double quotes, for example "Fiscal Month".
                    if(parent.getName().indexOf(" ") > 0) //$NON-NLS-1$
                        name = "\""+parent.getName()+"\""; //$NON-NLS-1$ //$NON-NLS-2$
                    else
                        name = parent.getName();
                    if(rollupLink.getChildToParentAttributes().size() > 1)
                        strBuffer.append(") REFERENCES ").append(name); //$NON-NLS-1$
                    else
                        strBuffer.append(" REFERENCES ").append(name); //$NON-NLS-1$
                    // Called once for each qualifying child and parent pair.
                    hierarchyOracle.setJoins(strBuffer.toString());
                }
            }
        }
    }

    private DimensionAttributeOracle createAttribute(LevelOracle levelOracle, StorageDesignOracle storageDesign) {
        DimensionAttributeOracle dimensionAttribute = storageDesign.getDimensionAttributeSet().createDimensionAttribute();
        dimensionAttribute.setLevel(levelOracle);
        dimensionAttribute.setName(levelOracle.getName());
        return dimensionAttribute;
    }

    /**
     * Levels are matched by name within this dimension, so a renamed source level gets a new
     * LevelOracle. The caller sets the name of a new level.
     */
    private LevelOracle findOrCreateLevel(Level level, DimensionOracle dimensionOracle, StorageDesignOracle storageDesign) {
        LevelOracle levelOracle = dimensionOracle.getLevelByName(level.getName());
        if(levelOracle == null) {
            levelOracle = storageDesign.getLevelSet().createLevel();
            levelOracle.setDimension(dimensionOracle);
        }
        return levelOracle;
    }

    /**
     * Always creates a new hierarchy; a reused dimension has already been cleared by
     * processDimension.
     */
    private HierarchyOracle createHierarchy(DimensionOracle dimensionOracle, StorageDesignOracle storageDesign) {
        HierarchyOracle hierarchyOracle =  storageDesign.getHierarchySet().createHierarchy();
        hierarchyOracle.setDimension(dimensionOracle);
        return hierarchyOracle;
    }

    /**
     * Find a column proxy corresponding to specified attribute
     * @param attribute Attribute
     * @return ColumnProxy
     */
    private ColumnProxy getColumnProxy(Attribute attribute) {
        // Resolves the attribute to its engineered column in phDes, then looks up the proxy by the
        // column's object ID. It returns null if either step finds nothing.
        Column column = attribute.getEngColumn(phDes);
        if(column != null) {
            return (ColumnProxy)sdOracle.getColumnProxySet().getProxy(column.getObjectID());
        }
        return null;
    }

    /**
     * Find a Table Proxy for specified entity
     *
     * @param entity Entity
     * @return TableProxy
     */
    private TableProxy getTableProxy(Entity entity)
    {
        // Uses the same two steps as getColumnProxy: engineered table in phDes, then the proxy by
        // the table's object ID, or null.
        Table table = entity.getEngTable(phDes);
        if(table != null)
            return (TableProxy)sdOracle.getTableProxySet().getProxy(table.getObjectID());
        return null;
    }
}
