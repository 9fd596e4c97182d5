/*
 * Maps the cache and sample settings row names to their indexes in
 * BuildTextNodePropertyModel.RowIndex for the text node proxy.
 */
package oracle.dmt.dataminer.workflow.inspect.text;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextNodePropertyModel;

public class WorkflowTextNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {
	@Override
	public int getRowMapping(String index) {
        if (index.equals(CACHE_SETTINGS)) {
            return BuildTextNodePropertyModel.RowIndex.CACHE_SETTINGS;
        } else if(index.equals(SAMPLE_SETTINGS)) {
            return BuildTextNodePropertyModel.RowIndex.SAMPLE_SETTINGS;
        }
		// Any other name maps to -1.
		return -1;
	}

}
