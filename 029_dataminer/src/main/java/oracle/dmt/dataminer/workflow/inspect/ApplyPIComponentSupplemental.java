/*
 * Shows an ApplyDataPanel in the inspector: onInitialize builds it from the model, and onUpdate
 * casts the stored panel and refreshes it, so it requires onInitialize to have run.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.apply.ApplyDataPanel;

/**
 * PIComponent for the Apply Supplemental Data Sub-element
 */
public class ApplyPIComponentSupplemental extends PIComponent {          
    @Override
    public void onInitialize(PropertyModel model) {
        _gui = new ApplyDataPanel(model);
    }

    @Override
    public void onUpdate(PropertyModel model) {
        ApplyDataPanel panel = (ApplyDataPanel)_gui;
        panel.updatePI(model);
    }
}
