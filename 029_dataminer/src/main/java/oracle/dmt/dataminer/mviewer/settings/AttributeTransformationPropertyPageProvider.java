/*
 * Supplies the attribute transformation property page under its type key, creating the page on the
 * first request and reusing it afterwards.
 */
package oracle.dmt.dataminer.mviewer.settings;

import oracle.dmt.dataminer.property.PropertyPage;
import oracle.dmt.dataminer.property.PropertyPageProvider;

public class AttributeTransformationPropertyPageProvider extends PropertyPageProvider 
{
  private AttributeTransformationPropertyPage _page = null;
  /**
   * The type key's value is the same as the constant's own name.
   */
  public static final String MODEL_ATTRIBUTE_TRANSFORMATION_PROPERTY_TYPE = "MODEL_ATTRIBUTE_TRANSFORMATION_PROPERTY_TYPE";

  @Override
  public PropertyPage getPropertyPage() {
    if (_page == null) {
      _page = new AttributeTransformationPropertyPage();
    }
    return _page;
  }

  @Override
  public String getPropertyType() {
    return MODEL_ATTRIBUTE_TRANSFORMATION_PROPERTY_TYPE;
  }
}
