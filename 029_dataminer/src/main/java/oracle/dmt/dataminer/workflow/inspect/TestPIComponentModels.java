/*
 * Inspector component for test models: onInitialize creates a TestModelPanel, which onUpdate then
 * refreshes, so onInitialize must run first.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.tests.TestModelPanel;

public class TestPIComponentModels extends PIComponent {

    public void onInitialize(PropertyModel model) {
        _gui = new TestModelPanel(model, true);

    }

    public void onUpdate(PropertyModel model) {
        ((TestModelPanel)_gui).updatePI(model);
    }

}
