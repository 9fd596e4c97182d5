package oracle.dmt.dataminer.tviewer.profit;

import java.awt.Component;

import oracle.dmt.dataminer.property.PropertyPage;

   /**
	* Class to represent the cost matrix property page.
	*/
public class CostMatrixPropertyPage extends PropertyPage
{
  /**
   * Never assigned here, so getGUI returns null unless a subclass or caller sets it.
   */
  private Component _gui;

  public CostMatrixPropertyPage()
  {
    super();
  }
  
  public Component getGUI()
  {
    return _gui;
  }
}
