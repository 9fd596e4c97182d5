/*
 * Maps inspector row keys for a transform node to row indexes in TransformNodePropertyModel: cache
 * and sample settings get their RowIndex values.
 */
package oracle.dmt.dataminer.workflow.inspect.transformations;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowTransformNodePropertyProxyModel extends WorkflowNodePropertyProxyModel
{
  
  @Override
  public int getRowMapping(String rowKey)
  {
    if (rowKey.equals(CACHE_SETTINGS))
    {
      return TransformNodePropertyModel.RowIndex.CACHE_SETTINGS;
    }
    else if (rowKey.equals(SAMPLE_SETTINGS))
    {
      return TransformNodePropertyModel.RowIndex.SAMPLE_SETTINGS;      
    }
    // Any other key returns -1, meaning no matching row.
    return -1;
  }
}
