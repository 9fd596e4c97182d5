package oracle.dmt.dataminer.workflow.inspect.sample;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.sample.SettingsPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;

/**
 *
 * Property Inspector Component
 * 
 * 
 */
public class SamplePIComponentSettings extends PIComponent {

    /**
     * Default Constructor
     *
     */
    public SamplePIComponentSettings() {
        super();
    }

    /**
     * This is invoked by UI to intialize
     *
     * @param propertymodel The model for the Property Inspector
     */
    public void onInitialize(PropertyModel propertymodel) {
        // onUpdate casts _gui to SettingsPanel, so this method must run before any update.
        _gui = new SettingsPanel(propertymodel);
    }

    /**
     * This is invoked upon UI update. For
     * example, when a new row is selected in
     * the Property inspector
     *
     * @param propertymodel The model for the Property Inspector
     */
    public void onUpdate(PropertyModel propertymodel) {
        ((SettingsPanel)_gui).updatePI(propertymodel);
    }


}
