/*
 * Base Swing panel that keeps the ApplicationView it was built with and forwards design lookups
 * and temporary status messages to it, while configuration comes straight from the
 * GUIConfiguration singleton.
 */
package oracle.dbtools.crest.swingui;

import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.Design;

public abstract class AbstractApplicationPanel extends JPanel implements SwingUIConstants {
	
	private ApplicationView applicationView;
	
	public AbstractApplicationPanel(ApplicationView applicationView) {
		super();
		this.applicationView = applicationView;
	}

	public ApplicationView getApplicationView() {
		return applicationView;
	}
	
	public GUIConfiguration getConfiguration() {
		return GUIConfiguration.getInstance();
	}
	
	public Design getDesign() {
		// A panel built without a view yields null here instead of failing.
		if(applicationView != null) {
			return applicationView.getCurrentDesign();
		}
		return null;
	}
	
	public void makeSelected() {
	}
	
	public void setTempStatusMessage(String message) {
		applicationView.setTempStatusMessage(message);
	}
}
