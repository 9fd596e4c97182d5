/*
 * Resolves a property name to its row in RowFilterNodePropertyModel. Only CACHE_SETTINGS has a
 * row; any other name gives -1.
 */
package oracle.dmt.dataminer.workflow.inspect.rowFilter;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowRowFilterNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {

    @Override
    public int getRowMapping(String name) {
        if(name.equals(CACHE_SETTINGS))
            return RowFilterNodePropertyModel.RowIndex.CACHE_SETTINGS;
        return -1;
    }

}
