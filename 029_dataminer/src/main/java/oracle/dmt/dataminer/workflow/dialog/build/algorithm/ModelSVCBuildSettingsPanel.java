package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;

/**
 * Support Vector Machine settings panel of classification and regression builds: the settings of
 * the one-class (anomaly) panel without the rate of outliers, which only one-class models have.
 */
public class ModelSVCBuildSettingsPanel extends ModelSVOBuildSettingsPanel
{
  public ModelSVCBuildSettingsPanel(final AdvancedSettingsPanel parent,
                                    final ModelType model)
  {
    // The outlier controls exist only once the parent constructor has built them.
    super(parent, model);
    // Unselected, the rate is neither checked nor set by processInput.
    jCheckBoxOutlierRate.setSelected(false);
    // Both the box and the field are hidden, leaving no control on the panel to turn the rate back
    // on.
    jCheckBoxOutlierRate.setVisible(false);
    jTextFieldOutlierRate.setVisible(false);
  }
}
