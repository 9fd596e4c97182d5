/*
 * Shows a ModelPIComponentPanel in the inspector: onInitialize builds it from the property model,
 * and onUpdate, which needs that panel, refreshes its models table.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;

public class ModelPIComponent extends PIComponent {
    public ModelPIComponent() {
        super();
    }

    public void onInitialize(PropertyModel model) {
        _gui = new ModelPIComponentPanel(model);
    }
    
    public void onUpdate(PropertyModel model) {
        ((ModelPIComponentPanel)_gui).resetModelsTable(model);
    }
}
