/*
 * Maps property ids to rows of the aggregation property model; only CACHE_SETTINGS has a row, any
 * other id gives -1.
 */
package oracle.dmt.dataminer.workflow.inspect.aggregate;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowAggregationNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {

  public WorkflowAggregationNodePropertyProxyModel() {
    super();

  }

  @Override
  public int getRowMapping(String propertyId) {
    // propertyId must not be null, since equals is called on it.
    if (propertyId.equals(CACHE_SETTINGS)) {
      return AggregationNodePropertyModel.RowIndex.CACHE_SETTINGS;
    }
    return -1;
  }

}
