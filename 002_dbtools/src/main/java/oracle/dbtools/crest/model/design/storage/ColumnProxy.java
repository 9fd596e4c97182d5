/*
 * Represents a relational column in the storage design. A column proxy attaches itself to the
 * table proxy found by its container's object ID and detaches on remove. Data types are resolved
 * for the design's current RDBMS type, and getDatatypeString adds a "REF " prefix for reference
 * columns. getPAC_Element resolves the owning table proxy once and caches it. Separate flags
 * record which identity-column attributes have changed.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;

public class ColumnProxy extends RelationalObjectProxy
{

    // =========================================================================
    //
    // associations
    //
    // =========================================================================
    /**
     * Determines the current owning table proxy of this column proxy.
     */
    protected transient TableProxy tableProxy;

    // =========================================================================
    //
    // constructors
    //
    // =========================================================================
    public ColumnProxy(Column delegate, StorageDesign owner)
    {
        super(delegate, owner);
        // Looks up the table proxy by the container's object ID and registers this column with it
        // when found. The container must be non-null, which is why ColumnProxySet skips columns
        // without one; the offline constructor leaves tableProxy null.
        tableProxy = ((TableProxy) owner.getTableProxySet().getProxy(
                ((Column)delegate).getContainerWithKeyObject().getObjectID()));
        if (tableProxy != null)
            tableProxy.addObject(this);
    }

    public ColumnProxy(Design offlineDesign, String id, String name, StorageDesign owner)
    {
        super(offlineDesign, id, name, owner);
    }

    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }
    public static final String TYPE_NAME = "Column";

    public Column getColumn()
    {
        return (Column) getObject();
    }

    /**
     * Returns the DataType for the column for the delegate object.
     */
    public Datatype getDataType()
    {
        // The data type is chosen by the current RDBMS type's string form.
        return getColumn().getDataType(getRDBMSType().toString());
    }

    /**
     * Returns a user friendly datatype string for the column.
     * Ex. NVARCHAR2(100), REF ADT 
     *
     */
    public String getDatatypeString()
    {
        Datatype datatype = getColumn().getDataType(getRDBMSType().toString());
        StringBuffer sb = new StringBuffer();
        // For example, a reference column whose data type prints as ADT yields "REF ADT"; a null
        // data type throws NullPointerException.
        if(getColumn().isReference())
        	sb.append("REF ");

        sb.append(datatype.toString());
        return sb.toString();
    }

    public String toString()
    {
        return getName();
    }

    // =========================================================================
    //
    // implementations
    //
    // =========================================================================
    public void remove()
    {
        if (tableProxy != null)
        {
            // Detaches from the owning table proxy before the base removal.
            tableProxy.removeObject(this);
        }
        super.remove();
    }

    // =========================================================================
    //
    // public methods
    //
    // =========================================================================
    /**
     * returns the current owning table proxy of this object.
     * 
     * @return the owning table proxy or <code>null</code>
     */
    public TableProxy getTableProxyR()
    {
        return tableProxy;
    }

    public void setTableProxyW(TableProxy tableProxy)
    {
        // Only sets the field; unlike the constructor, it does not add this column to the table
        // proxy's objects.
        this.tableProxy = tableProxy;
    }

    public RepositoryObject getPAC_Element()
    {
        // With a known table proxy, it is cached as the PAC element when none is set yet and is
        // always returned. Without one, the container's storage object is looked up by ID and then
        // by generated-by in the table proxy set, and it is cached only if it is a TableProxy. The
        // final result may still be null.
        if (tableProxy != null)
        {
            if (pac_Element == null)
                setPAC_Element(tableProxy);
            return tableProxy;
        }
        else
        {
            if (pac_Element == null)
            {
                // Throws ClassCastException if the column's container is not a Table.
                Table container = (Table)((Column) getColumn()).getContainer();
                if (container != null)
                {
                    StorageObject storageObject = getStorageDesign().getStorageObject(container.getObjectID());
                    if (storageObject == null)
                    {
                        storageObject = (StorageObject) getStorageDesign().getTableProxySet().getObjectGeneratedBy(container);
                    }
                    if (storageObject != null && storageObject instanceof TableProxy)
                        setPAC_Element(storageObject);
                }
            }
        }
        return super.getPAC_Element();
    }
    
    /**
     * These flags default to false and change only through their setters.
     */
    private boolean generateAlwaysChanged;
    private boolean startWithChanged;
    private boolean incrementByChanged;
    private boolean minValueChanged;
    private boolean maxValueChanged;
    private boolean cycleChanged;
    private boolean cacheChanged;

    public boolean isGenerateAlwaysChanged()
    {
        return generateAlwaysChanged;
    }

    public void setGenerateAlwaysChanged(boolean generateAlwaysChanged)
    {
        this.generateAlwaysChanged = generateAlwaysChanged;
    }

    public boolean isStartWithChanged()
    {
        return startWithChanged;
    }

    public void setStartWithChanged(boolean startWithChanged)
    {
        this.startWithChanged = startWithChanged;
    }

    public boolean isIncrementByChanged()
    {
        return incrementByChanged;
    }

    public void setIncrementByChanged(boolean incrementByChanged)
    {
        this.incrementByChanged = incrementByChanged;
    }

    public boolean isMinValueChanged()
    {
        return minValueChanged;
    }

    public void setMinValueChanged(boolean minValueChanged)
    {
        this.minValueChanged = minValueChanged;
    }

    public boolean isMaxValueChanged()
    {
        return maxValueChanged;
    }

    public void setMaxValueChanged(boolean maxValueChanged)
    {
        this.maxValueChanged = maxValueChanged;
    }

    public boolean isCycleChanged()
    {
        return cycleChanged;
    }

    public void setCycleChanged(boolean cycleChanged)
    {
        this.cycleChanged = cycleChanged;
    }

    public boolean isCacheChanged()
    {
        return cacheChanged;
    }

    public void setCacheChanged(boolean cacheChanged)
    {
        this.cacheChanged = cacheChanged;
    }
}
