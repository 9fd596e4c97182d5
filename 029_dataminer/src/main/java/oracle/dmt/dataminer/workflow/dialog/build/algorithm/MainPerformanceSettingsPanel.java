/*
 * Shows the priors panel for classification builds and the panel from
 * createModelUnderConstructionPanel for every other mining function, then registers itself with
 * the state as a performance panel.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;

/**
 * Main performance panel for specifying the priors.
 *
 */
public class MainPerformanceSettingsPanel extends AbstractAlgorithmSettingsPanel {

    /**
     * Constructor
     * 
     * @param parentPanel Parent AdvancedSettingsPanel
     */
    public MainPerformanceSettingsPanel(AdvancedSettingsPanel parentPanel) {
        super(parentPanel);
    }

    public void initializeFromState(CommonSettingDataObject state) {
        AbstractPropertiesPanel settingsPanel = null;

        String miningFunction = state.getFunction().value();

        if(ServerConstants.MiningFunction.isClassification(miningFunction)) {
                settingsPanel = new PerformancePriorsPanel(parentPanel, getModelType());
        }
        // Every non-classification function, e.g. regression, reaches this fallback.
        if(null == settingsPanel) {
            settingsPanel = createModelUnderConstructionPanel();
        }

        replaceContent(settingsPanel);
    }

    /**
     * Add client panel to the internal list of panels
     */
    protected void addClientPanel() {
        getState().addPerformancePanel(this);
    } 

}
