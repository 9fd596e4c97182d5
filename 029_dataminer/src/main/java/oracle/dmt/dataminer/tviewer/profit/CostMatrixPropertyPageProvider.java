/*
 * Creates one CostMatrixPropertyPage on the first getPropertyPage call and returns that same
 * instance afterwards. getPropertyType reports the fixed PROFIT_CONFUSION_MATRIX_PROPERTY_TYPE
 * string, which is also the constant's own name.
 */
package oracle.dmt.dataminer.tviewer.profit;

import oracle.dmt.dataminer.property.PropertyPage;
import oracle.dmt.dataminer.property.PropertyPageProvider;

   /**
	* Factory class used to create the confusion matrix property page.
	*/
public class CostMatrixPropertyPageProvider extends PropertyPageProvider
{
	private CostMatrixPropertyPage _page = null;

    public static final String PROFIT_CONFUSION_MATRIX_PROPERTY_TYPE = "PROFIT_CONFUSION_MATRIX_PROPERTY_TYPE";

	public CostMatrixPropertyPageProvider()
	{
	}
   
	public PropertyPage getPropertyPage()
	{
		if (_page == null)
			_page = new CostMatrixPropertyPage();
	
		return _page;
	}

	public String getPropertyType()
	{
		return PROFIT_CONFUSION_MATRIX_PROPERTY_TYPE;
	}
	
}
