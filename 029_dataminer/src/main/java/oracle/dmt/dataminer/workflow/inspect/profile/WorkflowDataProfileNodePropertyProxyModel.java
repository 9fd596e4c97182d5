/*
 * Maps inspector property ids to data profile row slots for the proxy model: only SAMPLE_SETTINGS
 * resolves, to DataProfileNodePropertyModel's slot, and every other id, including CACHE_SETTINGS
 * after its stderr message, returns -1.
 */
package oracle.dmt.dataminer.workflow.inspect.profile;

import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;

public class WorkflowDataProfileNodePropertyProxyModel extends WorkflowNodePropertyProxyModel {

    @Override
    public int getRowMapping(final String id) {

        if (id.equals(SAMPLE_SETTINGS)) {
            return DataProfileNodePropertyModel.RowIndex.SAMPLE_SETTINGS;
        } else if (id.equals(CACHE_SETTINGS)) {
            System.err.println("Shouldn't be here");
        }
        return -1;
    }
}
