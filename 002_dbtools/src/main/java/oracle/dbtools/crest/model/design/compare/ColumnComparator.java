package oracle.dbtools.crest.model.design.compare;

import java.util.List;

import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;

/**
 * Column comparison adds a scope row to the contained-object rows. It optionally carries proxies
 * for table column intersection differences.
 */
public class ColumnComparator extends COPropertiesComparator {

    private Column targetColumn = null;
    private Column sourceColumn = null;
    
    /**
     * Columns proxies
     */
    private ColumnProxy sourceColumnProxy = null;
    private ColumnProxy targetColumnProxy = null;

    /**
     * Marks that the owning table should be recreated
     */
    private boolean tableShouldBeRecreated = false;

    public ColumnComparator(Column left, Column right) {
        super(left, right);
        targetColumn = right;
        sourceColumn = left;
        // Populate the property list
        initPropertiesList();
        // The list is filled only after the column fields are set, because the overriding
        // initPropertiesList reads them. When settings exclude data type kind, that row is kept
        // but filtered and made read-only. With no source column, the setting is not consulted.
        if (sourceColumn != null && !sourceColumn.getAppView().getSettings().isUseDataTypeKindInCompare()) {
            EngPropertyHolder dkHolder = getPropertyHolderByName(DATA_TYPE_KIND);
            if (dkHolder != null) {
                dkHolder.setFiltered(true);
                dkHolder.setEditable(false);
            }
        }
    }
    
    /**
     * Constructor to handle table column intersection differences
     * @param left
     * @param right
     * @param leftProxy
     * @param rightProxy
     */
    public ColumnComparator(Column left, Column right, ColumnProxy leftProxy, ColumnProxy rightProxy) {
        super(left, right);
        targetColumn = right;
        sourceColumn = left;
        sourceColumnProxy = leftProxy;
        targetColumnProxy = rightProxy;
        // Populate the property list
        initPropertiesList();
        // Same data type kind filtering as the two-argument constructor, read from the left
        // column's settings.
        if (left != null && !left.getAppView().getSettings().isUseDataTypeKindInCompare()) {
            EngPropertyHolder dkHolder = getPropertyHolderByName(DATA_TYPE_KIND);
            if (dkHolder != null) {
                dkHolder.setFiltered(true);
                dkHolder.setEditable(false);
            }
        }
    }
    

    /**
     * Copies selected properties, including the scope, from left to right for the
     * column type.
     *
     */
    @Override
    public void copySelectedProperties() {
        // Scope is copied separately after the shared properties, because the superclass dispatch
        // has no SCOPE branch.
        copyPropertiesFromLeftToRight();
        copyScopeFromColumnToColumn();
    }
    

    /**
     * Gets corresponding column from the target Database Model 
     * @return Column
     */
    public Column getTargetColumn() {
        return targetColumn;
    }

    /**
     * Gets corresponding column from the source Database Model  
     * @return Column
     */
    public Column getSourceColumn() {
        return sourceColumn;
    }

    @Override
    protected void initPropertiesList() {
        // Populate the property list
        super.initPropertiesList();

        // SCOPE
        PropertyHolder tmpHolder = new PropertyHolder(SCOPE);
        // Get the right column scope name or empty if is any
        if (targetColumn != null && targetColumn.getScope() != null) {
            tmpHolder.setRightValue(targetColumn.getScope().getName());
        } else {
            tmpHolder.setRightValue(""); //$NON-NLS-1$
        }

        // Get the left column scope name or empty if is any
        if (sourceColumn != null && sourceColumn.getScope() != null) {
            tmpHolder.setLeftValue(sourceColumn.getScope().getName());
        } else {
            tmpHolder.setLeftValue(""); //$NON-NLS-1$
        }

        // The values should be distinct
        if (sourceColumn != null && targetColumn != null) {
            // This is a scope name comparison. With no source scope, the row is modified unless the
            // target scope is also null.
            if (!tmpHolder.getLeftValue().equals(tmpHolder.getRightValue())) {
                tmpHolder.setModified(true);
                tmpHolder.setSelected(true);
            }
        }

        propertiesList.add(tmpHolder);
    }

    /**
     * Should be called after a composite copy operation copy the properties
     * from one object to another
     */
    private void copyScopeFromColumnToColumn() {

        if (sourceColumn != null && targetColumn != null) {
            // set the Column as not read only
            targetColumn.setTemporaryWriteable(true);

            for (EngPropertyHolder tmpHolder : (List<EngPropertyHolder>) propertiesList) {

                if (tmpHolder.isSelected() && tmpHolder.getName().equals(SCOPE)) {
                    if (sourceColumn.getScope() != null) {
                        // A selected scope row either maps the source scope onto the target or
                        // clears the target's scope id when the source has none.
                        MergingModels.setColumnScope(sourceColumn, targetColumn);

                    } else {
                        targetColumn.setScopeId(null);
                    }
                }
            }

            // reset the control variable

            targetColumn.setTemporaryWriteable(false);

        }
    }

    @Override
    public String getLeftName() {
        // Names are qualified by the containing object, for example "EMP.ID".
        String columnName = sourceColumn != null ? (sourceColumn.getContainerWithKeyObject().getName() + "." + sourceColumn
                .getName()) : ""; //$NON-NLS-1$
        return columnName;
    }

    @Override
    public String getRightName() {
        String columnName = targetColumn != null ? (targetColumn.getContainerWithKeyObject().getName() + "." + targetColumn
                .getName()) : ""; //$NON-NLS-1$
        return columnName;
    }

    /**
     * @return true if the class name or data type maybe changed
     */
    @Override
    protected boolean hasToBeRename() {
        if (sourceColumn != null && targetColumn != null) {
            for (EngPropertyHolder ph : (List<EngPropertyHolder>) propertiesList) {
                // A selected data type row forces a rename, in addition to the superclass
                // conditions.
                if (ph.getName().equals(DATA_TYPE) && ph.isSelected()) {
                    return true;
                }
            }
        }
        return super.hasToBeRename();
    }    
    
    /**
     * @return true if the column exists only on the target side
     */
    @Override
    protected boolean hasToBeDrop() {
        // A column present only on the target side is dropped.
        if (sourceColumn == null && targetColumn != null) {
            return true;
        }

        return super.hasToBeDrop();
    }

    /**
     * Gets column proxy
     * @return  column proxy
     */
    public ColumnProxy getSourceColumnProxy() {
        return sourceColumnProxy;
    }

    /**
     * Gets column proxy
     * @return  column proxy
     */
    public ColumnProxy getTargetColumnProxy() {
        return targetColumnProxy;
    }
    


    
    public boolean isDataTypeChanged() {
        if (sourceColumn != null && targetColumn != null) {
            for (EngPropertyHolder ph : (List<EngPropertyHolder>) propertiesList) {
                // This checks modified rather than selected, so it reports a data type difference
                // even after the user deselects the row.
                if (ph.getName().equals(DATA_TYPE) && ph.isModified()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isTableShouldBeRecreated() {
        return tableShouldBeRecreated;
    }

    public void setTableShouldBeRecreated(boolean tableShouldBeRecreated) {
        this.tableShouldBeRecreated = tableShouldBeRecreated;
    }

    /**
     * Return true if column rename depends on the table recreate
     */
    public boolean isRecreateTable () {
        // True only when the table is flagged for recreation and the column also needs a rename.
        return isTableShouldBeRecreated () && hasToBeRename();
    }

}
