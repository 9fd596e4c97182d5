/*
 * Maps inspector keys to update-table model rows. Only CACHE_SETTINGS has a row; any other key
 * gives -1.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowUpdateTableNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {

      @Override
      public int getRowMapping(String key) {
          if (key.equals(CACHE_SETTINGS)) {
            return UpdateTableNodePropertyModel.RowIndex.CACHE_SETTINGS;
          }
          return -1;
      } 
}
