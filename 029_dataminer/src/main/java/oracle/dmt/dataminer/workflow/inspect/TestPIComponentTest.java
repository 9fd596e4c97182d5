/*
 * Inspector component for the test target: onInitialize creates a TargetPanel, which onUpdate then
 * refreshes, so onInitialize must run first.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.tests.TargetPanel;

public class TestPIComponentTest extends PIComponent{

    public void onInitialize(PropertyModel model) {
        _gui = new TargetPanel(model);
    }

    public void onUpdate(PropertyModel model) {
        ((TargetPanel)_gui).updatePI(model);
    }

}
