package oracle.dmt.dataminer.mviewer.coefficients;

import javax.swing.JPanel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.server.model.CoefficientFilterSetting;
import oracle.ide.help.HelpInfo;

/**
 * Interface that should be implemented by those wishing to display
 * coeficients. The coefficient panel will be hosted in the coefficient viewer
 * frame.
 */
public interface GeneralCoeffViewer extends DataminerGUIPanel {
    /**
     * Applies a coefficient filter setting to the hosted display.
     */
    public void setFilterState(CoefficientFilterSetting filterSettings);
    /**
     * The cached setting is kept separate from the applied one so it can be restored after a
     * reload.
     */
    public CoefficientFilterSetting getCachedFilterState();
    public void setCachedFilterState(CoefficientFilterSetting filterSettings);
    public HelpInfo getHelpInfo();
	/**
	 * Called before the viewer's data is reloaded.
	 */
	public void prepareReload();
    public javax.swing.JPanel getUIComponent();
}
