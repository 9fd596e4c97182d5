package oracle.dmt.dataminer.wizard;

import oracle.ide.Context;
import oracle.ide.wizard.FSMWizard;

public abstract class WizardModel {

    public static final String PROP_WIZARD_CANCELLED = "wizardCancelled";
    /**
     * Context key under which AbstractWizardPage.getModel looks up the model.
     */
    public static final String KEY_MODEL = "wizardModel";

    private FSMWizard _wizard;
    public abstract Context getContext();

    public void setWizard(FSMWizard wizard) {
        // The wizard is not set at construction, so getWizard returns null until this is called.
        _wizard = wizard;
    }

    /**
     * Return the Wizard that is using this WizardModel
     * @return the wizard 
     */
    public FSMWizard getWizard() {
        return _wizard;
    }
}
