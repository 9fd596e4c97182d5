package oracle.dmt.dataminer.workflow.inspect;

/**
 * Has no members of its own; it exists as a separate class so that it can be registered for
 * classification build elements.
 */
public class WorkflowModelBuildNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {
}
