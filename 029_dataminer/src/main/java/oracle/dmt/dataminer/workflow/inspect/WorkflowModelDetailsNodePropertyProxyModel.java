package oracle.dmt.dataminer.workflow.inspect;

/**
 * Proxy model registered for model details elements.
 */
public class WorkflowModelDetailsNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {

    /**
     * Only the cache settings row is mapped; any other key returns -1.
     */
    @Override
    public int getRowMapping(String rowKey) {
        // Unlike the base class, this does not search the id column: the index is fixed by
        // ModelDetailsNodePropertyModel.RowIndex. A null key throws.
        if (rowKey.equals(CACHE_SETTINGS)) {
            return ModelDetailsNodePropertyModel.RowIndex.CACHE_SETTINGS;
        }
        return -1;
    }
}
