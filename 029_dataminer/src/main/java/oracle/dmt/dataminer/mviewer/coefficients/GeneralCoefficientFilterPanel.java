/*
 * Declares what a coefficient filter panel provides: its Swing panel, UI setup from a filter
 * setting, and target updates.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import javax.swing.JPanel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.server.model.CoefficientFilterSetting;

public interface GeneralCoefficientFilterPanel extends DataminerGUIPanel {
   javax.swing.JPanel getUIComponent();
   void setupUI(CoefficientFilterSetting filterSettings);
   void updateTarget();
	
}
