package oracle.dmt.dataminer.workflow.inspect;

/**
 * Has no members of its own; it exists as a separate class so that it can be registered for test
 * elements.
 */
public class WorkflowTestNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {
}
