/*
 * Property page that creates one AttributeTransformPropertyPanel on its first getGUI call and
 * returns that same panel afterwards.
 */
package oracle.dmt.dataminer.mviewer.settings;

import java.awt.Component;

import oracle.dmt.dataminer.property.PropertyPage;

public class AttributeTransformationPropertyPage extends PropertyPage 
{
  private Component _gui;

  @Override
  public Component getGUI() {
    if (_gui == null) {
      _gui = new AttributeTransformPropertyPanel();
    }
    return _gui;
  }
}
