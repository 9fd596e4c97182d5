package oracle.dmt.dataminer.navigator;

/**
 * A data node backed by a physical database table.
 */
public abstract class PhysicalDataNode extends DataNode
{    
    /**
     * @return the physical table name of this node
     */ 
    public abstract String getTableName();
    
}
