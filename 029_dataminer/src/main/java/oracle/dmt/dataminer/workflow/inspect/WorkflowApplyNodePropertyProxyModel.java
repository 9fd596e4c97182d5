/*
 * Maps row ids to apply node rows; only CACHE_SETTINGS is known, and any other id gives -1.
 */
package oracle.dmt.dataminer.workflow.inspect;

public class WorkflowApplyNodePropertyProxyModel
    extends WorkflowNodePropertyProxyModel {


    @Override
    public int getRowMapping(String rowId) {
        if (rowId.equals(CACHE_SETTINGS)) {
            return ApplyNodePropertyModel.RowIndex.CACHE_SETTINGS;
        } else {
            return -1;
        }
    }
}
