/*
 * Chooses and shows the algorithm-specific settings panel for a build dialog. initializeFromState
 * reads the mining function and algorithm type from the state, creates the matching panel and
 * installs it with replaceContent. The panel registers itself with the state as an algorithm panel
 * through addClientPanel.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;

/**
 * Main algorithm panel hosting the algorithm specific settings panel.
 *
 */
public class MainAlgorithmSettingsPanel extends AbstractAlgorithmSettingsPanel {

    /**
     * Constructor
     * 
     * @param parentPanel Parent AdvancedSettingsPanel
     */
    public MainAlgorithmSettingsPanel(AdvancedSettingsPanel parentPanel) {
        super(parentPanel);
    }

    /**
     * Clear the state
     */
    protected void clearState() {
        // Delegates the reset to the shared state object.
        getState().clear();
    }

    /**
     * The mining function picks the branch first, then the algorithm type picks the panel;
     * association and feature extraction ignore the algorithm type. SVM gets
     * ModelSVCBuildSettingsPanel for both classification and regression, and both GLM cases share
     * ModelGLMBuildSettingsPanel.
     */
    public void initializeFromState(CommonSettingDataObject state) {
        AbstractPropertiesPanel settingsPanel = null;
        String algType = state.getAlgorithmType();
        String miningFunction = state.getFunction().value();
        
        if(ServerConstants.MiningFunction.isClassification(miningFunction)) {
            if(ServerConstants.Algorithm.isSVM(algType)) {
                settingsPanel = new ModelSVCBuildSettingsPanel(parentPanel, getModelType());
            }
            else if(ServerConstants.Algorithm.isNB(algType)) {
                settingsPanel = new ModelNBBuildSettingsPanel(parentPanel, getModelType());
            }
            else if(ServerConstants.Algorithm.isDT(algType)) {
                settingsPanel = new ModelDTBuildSettingsPanel(parentPanel, getModelType());
            }
            else if(ServerConstants.Algorithm.isGLM(algType)) {
                settingsPanel = new ModelGLMBuildSettingsPanel(parentPanel, getModelType());
            }
        } else if(ServerConstants.MiningFunction.isAnomaly(miningFunction)) {
            // For anomaly detection only SVM has a panel.
            if(ServerConstants.Algorithm.isSVM(algType)) {
                settingsPanel = new ModelSVOBuildSettingsPanel(parentPanel, getModelType());
            }
        }
        else if(ServerConstants.MiningFunction.isRegression(miningFunction)) {
            if(ServerConstants.Algorithm.isSVM(algType)) {
                settingsPanel = new ModelSVCBuildSettingsPanel(parentPanel, getModelType());
            }
            else if(ServerConstants.Algorithm.isGLM(algType)) {
                settingsPanel = new ModelGLMBuildSettingsPanel(parentPanel, getModelType());
            }
        } else if(ServerConstants.MiningFunction.isClustering(miningFunction)) {
            if(ServerConstants.Algorithm.isKM(algType)) {
                settingsPanel = new ModelKMBuildSettingsPanel(parentPanel, getModelType());
            }
            else if(ServerConstants.Algorithm.isOC(algType)) {
                settingsPanel = new ModelOCBuildSettingsPanel(parentPanel, getModelType());
            }
        } else if(ServerConstants.MiningFunction.isAssociation(miningFunction)) {
            settingsPanel = new ModelARBuildSettingsPanel(parentPanel, getModelType());
        } 
        else if(ServerConstants.MiningFunction.isFeature(miningFunction)){
        	settingsPanel = new ModelNMFBuildSettingsPanel(parentPanel, getModelType());
        }
        // Any pair without a match, e.g. classification with KM, falls back to the panel from
        // createMultipleSelection.
        if (null == settingsPanel) {
            settingsPanel = createMultipleSelection();
        }

        replaceContent(settingsPanel);
    }

    /**
     * Add client panel to the internal list of panels
     */
    protected void addClientPanel() {
        // Adds this panel to the state's list of algorithm panels.
        getState().addAlgorithmPanel(this);
    } 

}
