/*
 * Proxy model type registered for regression build node elements; it adds nothing to its parent.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowRegressionBuildNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {    
		public WorkflowRegressionBuildNodePropertyProxyModel(){
		super();
	}

}
