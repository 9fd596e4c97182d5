package oracle.dmt.dataminer.workflow.inspect.feature;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

/**
 * Workflow Feature Extraction Build Node Property Proxy Model.
 */
public class WorkflowFeatureExtractionBuildNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {
}
