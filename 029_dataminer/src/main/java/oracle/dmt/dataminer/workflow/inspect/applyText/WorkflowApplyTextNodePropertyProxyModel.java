package oracle.dmt.dataminer.workflow.inspect.applyText;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

/**
 * Maps property keys of the apply text node to its property rows.
 */
public class WorkflowApplyTextNodePropertyProxyModel extends
    WorkflowNodePropertyProxyModel
{ 
  /**
   * Returns -1 for any key other than the cache and sample settings, which marks it as having no
   * row here.
   */
  @Override
  public int getRowMapping(String rowKey)
  {
    if ( rowKey.equals(CACHE_SETTINGS))
    {
      return ApplyTextNodePropertyModel.RowIndex.CACHE_SETTINGS;
    }
    else if (rowKey.equals(SAMPLE_SETTINGS) )
    {
      return ApplyTextNodePropertyModel.RowIndex.SAMPLE_SETTINGS;
    }
    else
    {
      return -1;
    }

  
  }

}
