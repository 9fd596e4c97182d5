/*
 * Maps property ids to inspector rows for filter details nodes: only the cache settings id has a
 * row, and every other id returns -1.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilterDetails;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowFilterDetailsDataNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {
  @Override
public int getRowMapping(final String id) {
    if (id.equals(CACHE_SETTINGS)) {
        return FilterDetailsDataNodePropertyModel.RowIndex.CACHE_SETTINGS;
      }
    return -1;
  }

}
