package oracle.dmt.dataminer.workflow.inspect.anomaly;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

/**
 * Property proxy inspector model to handle properties for the workflow anomaly build node
 * as it exists in the WorkflowEditor.
 */
public class WorkflowAnomalyBuildNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {
}
