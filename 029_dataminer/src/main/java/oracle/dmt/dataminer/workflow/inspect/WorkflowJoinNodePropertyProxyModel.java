/*
 * Maps join-node property names to JoinNodePropertyModel rows.
 */
package oracle.dmt.dataminer.workflow.inspect;

public class WorkflowJoinNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {
    public WorkflowJoinNodePropertyProxyModel() {
    }

    /**
     * Only CACHE_SETTINGS maps to a row; other names give -1, and a null name throws.
     */
    public int getRowMapping(String propertyName) {
        if(propertyName.equals(WorkflowNodePropertyProxyModel.CACHE_SETTINGS)) {
            return JoinNodePropertyModel.RowIndex.CACHE_SETTINGS;
        }
        return -1;
    }
}
