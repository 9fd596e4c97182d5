package oracle.dmt.dataminer.workflow.inspect.association;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

/**
 * PropertyModel for association build node.
 * Interface between IDE and WorkflowNode.
 */
public class WorkflowAssociationBuildNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {

}
