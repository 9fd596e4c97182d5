package oracle.dmt.dataminer.navigator;

public abstract class DataProfilePhysicalNode extends DataNode {

    /**
     * Gets the name of the table that contains the stats for the current data profile.
     *   
     * @return the stat store table name.
     */
    public abstract String getStatsTableName();
}
