/*
 * Proxy property model for column filter nodes that turns a property id into its row in
 * ColumnFilterNodePropertyModel.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilter;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowColumnFilterNodePropertyProxyModel
  extends WorkflowNodePropertyProxyModel
{
  public WorkflowColumnFilterNodePropertyProxyModel() {}
  
  /**
   * Only CACHE_SETTINGS has a row; any other id gives -1. A null id throws, because equals is
   * called on it.
   */
  public int getRowMapping(String id)
  {
    if (id.equals(CACHE_SETTINGS)) {
      return ColumnFilterNodePropertyModel.RowIndex.CACHE_SETTINGS;
    }
    return -1;
  }
}
