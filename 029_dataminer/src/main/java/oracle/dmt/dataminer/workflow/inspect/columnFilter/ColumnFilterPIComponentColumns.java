/*
 * Shows the column filter node's output-column panel in the property inspector. onInitialize
 * builds an OutputColumnPanel from the model into the inherited _gui, and onUpdate casts _gui back
 * to pass refreshed models on, so onInitialize must run first.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilter;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.columnFilter.OutputColumnPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;

public class ColumnFilterPIComponentColumns extends PIComponent {

    public void onInitialize(PropertyModel propertyModel) {
        _gui = new OutputColumnPanel(propertyModel);

    }

    public void onUpdate(PropertyModel propertyModel) {
        ((OutputColumnPanel)_gui).updatePI(propertyModel);
    }

}
