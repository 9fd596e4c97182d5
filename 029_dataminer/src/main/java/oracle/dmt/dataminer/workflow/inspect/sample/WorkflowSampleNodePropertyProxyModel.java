package oracle.dmt.dataminer.workflow.inspect.sample;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

/**
 *
 * Sample Node Property Proxy Model
 * 
 * 
 */
public class WorkflowSampleNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {
 
    /**
     * Maps from a property tag to a logical row index. A return value of -1
     * means that the property tag is not mapped by the proxy property model.
     *
     * @param propTag a property name
     * @return int id of row corresponding to this property tag
     *
     */
    public int getRowMapping(String propTag) {
        // Only the cache settings tag is mapped; every other tag yields -1. propTag must not be
        // null.
        if (propTag.equals(CACHE_SETTINGS))
            return SampleNodePropertyModel.RowIndex.CACHE_SETTINGS;
        else
            return -1;
    }
}
