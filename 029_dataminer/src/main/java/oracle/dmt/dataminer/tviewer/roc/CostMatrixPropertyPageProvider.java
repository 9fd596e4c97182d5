/*
 * Provides the page for the ROC confusion-matrix property type: getPropertyType returns the public
 * constant key, and getPropertyPage returns the held CostMatrixPropertyPage field.
 */
package oracle.dmt.dataminer.tviewer.roc;

import oracle.dmt.dataminer.property.PropertyPage;
import oracle.dmt.dataminer.property.PropertyPageProvider;

public class CostMatrixPropertyPageProvider extends PropertyPageProvider
{
  private CostMatrixPropertyPage _page = null;

  public static final String ROC_CONFUSION_MATRIX_PROPERTY_TYPE =
      "ROC_CONFUSION_MATRIX_PROPERTY_TYPE";

  @Override
  public PropertyPage getPropertyPage()
  {
    return _page;
  }

  @Override
  public String getPropertyType()
  {
    return ROC_CONFUSION_MATRIX_PROPERTY_TYPE;
  }
}
