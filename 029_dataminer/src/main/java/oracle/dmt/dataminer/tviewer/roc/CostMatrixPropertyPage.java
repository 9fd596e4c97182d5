/*
 * Property page that returns the component held in its private field.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.awt.Component;

import oracle.dmt.dataminer.property.PropertyPage;

public class CostMatrixPropertyPage extends PropertyPage
{
  private Component _gui;

  @Override
  public Component getGUI()
  {
    return _gui;
  }
}
