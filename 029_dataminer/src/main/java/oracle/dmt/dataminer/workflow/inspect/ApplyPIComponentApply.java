/*
 * Shows an ApplyModelsPanel in the inspector: onInitialize builds it from the model, and onUpdate
 * casts the stored panel and refreshes it, so initialization must come first.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.apply.ApplyModelsPanel;

/**
 * PIComponent for the Apply Model Sub-element
 */
public class ApplyPIComponentApply extends PIComponent {
    @Override
    public void onInitialize(PropertyModel model) {
        _gui = new ApplyModelsPanel(model);
    }

    @Override
    public void onUpdate(PropertyModel model) {
        ApplyModelsPanel panel = (ApplyModelsPanel)_gui;
        panel.updatePI(model);
    }
}
