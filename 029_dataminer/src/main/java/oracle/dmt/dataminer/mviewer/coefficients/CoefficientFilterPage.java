/*
 * Filter page whose GUI is a CoefficientFilterPanel, created on the first getGUI call and reused
 * afterwards.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.Component;

import oracle.dmt.dataminer.filter.FilterPage;

public class CoefficientFilterPage extends FilterPage {
	
	public CoefficientFilterPage()
	{	
	}
	
	public Component getGUI()
	{
	      if (_gui == null)
	        _gui = new CoefficientFilterPanel();
	      return _gui;
	}

	
	private Component  _gui;
}
