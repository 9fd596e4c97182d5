package oracle.dmt.dataminer.mviewer.coefficients;

import oracle.dmt.dataminer.filter.FilterPage;
import oracle.dmt.dataminer.filter.FilterPageProvider;

/**
 *  Coefficient Filter page provider class
 */
public class CoefficientFilterPageProvider extends FilterPageProvider {

	private CoefficientFilterPage _page = null;

	public static final String COEFFICIENT_FILTER_TYPE = "COEFFICIENT_FILTER_TYPE";	  //$NON-NLS-1$

	/** Constructor for CoefficientFilterPageProvider.
	 */
	public CoefficientFilterPageProvider() {
		super();
	}

	/** Returns the coefficient filter page, created on first use.
	 * @return FilterPage
	 */
	public FilterPage getFilterPage() {
		// The page is built lazily and then cached, so every call returns the same instance and
		// any state held by the page survives between calls.
		if(_page == null){
			_page = new CoefficientFilterPage();
		}
		return _page;
	}

	/** Method to retrieve, filter type.
	 * @return String
	 */
	public String getFilterType(){
		return COEFFICIENT_FILTER_TYPE;
	}

}
