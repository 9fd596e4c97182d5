/*
 * Adds nothing to its parent; ClusteringBuildPIComponentHelper uses its type in instanceof checks
 * to accept a property model.
 */
package oracle.dmt.dataminer.workflow.inspect.clustering;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowClusteringBuildNodePropertyProxyModel extends WorkflowNodePropertyProxyModel
{
}
