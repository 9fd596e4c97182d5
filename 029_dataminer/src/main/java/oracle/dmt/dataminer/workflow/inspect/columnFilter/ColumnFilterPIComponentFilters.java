/*
 * Shows the column filter node's settings panel in the property inspector. onInitialize builds a
 * SettingsPanel from the model into the inherited _gui, and onUpdate casts _gui back to pass
 * refreshed models on, so onInitialize must run first.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilter;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.columnFilter.SettingsPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;

public class ColumnFilterPIComponentFilters extends PIComponent {

    public void onInitialize(PropertyModel propertyModel) {
        _gui = new SettingsPanel(propertyModel);

    }

    public void onUpdate(PropertyModel propertyModel) {
        ((SettingsPanel)_gui).updatePI(propertyModel);

    }

}
