/*
 * Translates a proxy property key into a row index of BuildTextNodePropertyModel. Only the cache
 * and sample settings keys are mapped, and any other key yields -1.
 */
package oracle.dmt.dataminer.workflow.inspect.buildText;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowBuildTextNodePropertyProxyModel extends WorkflowNodePropertyProxyModel
 {
    
    public int getRowMapping(String key)
    {
        int indexInProxy = -1;
        if (key.equals(CACHE_SETTINGS))
            indexInProxy = BuildTextNodePropertyModel.RowIndex.CACHE_SETTINGS;
        else if (key.equals(SAMPLE_SETTINGS))
            indexInProxy = BuildTextNodePropertyModel.RowIndex.SAMPLE_SETTINGS;
        
        return indexInProxy;
    }


}
