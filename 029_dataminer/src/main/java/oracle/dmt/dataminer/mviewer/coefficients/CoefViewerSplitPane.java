/*
 * A JSplitPane that meets the DataminerGUIPanel contract through empty resource and UI
 * initialization hooks.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import javax.swing.JSplitPane;

import oracle.dmt.dataminer.DataminerGUIPanel;

public class CoefViewerSplitPane extends JSplitPane 
																	 implements  DataminerGUIPanel {
	
	public CoefViewerSplitPane() { }
	
	/**
	 * initialize resources
	 */
	public void initRes() {
		;
	}
	/**
	 * initialize user interface
	 */
	public void initUI() {
		;
	}

}
