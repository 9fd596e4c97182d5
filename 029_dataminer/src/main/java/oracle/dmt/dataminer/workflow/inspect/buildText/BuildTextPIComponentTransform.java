/*
 * Shows a BuildTextPanel in the inspector for a build-text node. onInitialize creates the panel
 * from the property model in the inherited _gui field, and onUpdate passes later models to that
 * panel, so initialization must come first.
 */
package oracle.dmt.dataminer.workflow.inspect.buildText;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.buildText.BuildTextPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;

public class BuildTextPIComponentTransform extends PIComponent {
    public BuildTextPIComponentTransform() {
    }

    public void onInitialize(PropertyModel propertyModel) {
        this._gui = new BuildTextPanel(propertyModel);
    }

    public void onUpdate(PropertyModel propertyModel) {
        ((BuildTextPanel)_gui).updatePI(propertyModel);
    }
}
