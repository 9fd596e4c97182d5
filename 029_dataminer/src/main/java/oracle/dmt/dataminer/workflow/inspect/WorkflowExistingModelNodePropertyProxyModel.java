/*
 * Proxy property model for existing-model nodes, adding nothing to its parent.
 */
package oracle.dmt.dataminer.workflow.inspect;

public class WorkflowExistingModelNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {
    public WorkflowExistingModelNodePropertyProxyModel() {
    }
}
