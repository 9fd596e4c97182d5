/*
 * Model editor that creates its CoefViewerMainPanel on the first getGUI call and reuses it
 * afterwards. It passes filter-state and help requests on to that panel and reports the filter
 * type string "COEFFICIENT_FILTER_TYPE".
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.Component;

import oracle.dmt.dataminer.filter.FilterConsumer;
import oracle.dmt.dataminer.mviewer.AbstractModelEditor;
import oracle.dmt.dataminer.server.model.CoefficientFilterSetting;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

public class CoefficientEditor extends AbstractModelEditor implements FilterConsumer {
	public CoefficientEditor() {
		super();
	}


	public void refresh() {
	}

	public ContextMenuListener getContextMenuListener() {
		return null;
	}

	/**
	 * If building the panel throws, the stack trace is printed, _gui stays null and null is
	 * returned.
	 */
	public Component getGUI() {
		try {

			if (_gui == null) {
				_gui = new CoefViewerMainPanel(this, getContext());
				setToolbarVisible(true);
		    }
		}

		catch (Exception localException2) {
			localException2.printStackTrace();
		}

		return _gui;
	}

	/**
	 * Builds the GUI first if needed, so a cached filter state can be read before the editor is
	 * shown.
	 */
	public Object getCachedFilterState() {
		if (_gui == null) {
			getGUI();
		}
		return ((CoefViewerMainPanel) _gui).getCachedFilterState();
	}

	public void setCachedFilterState(Object paramObject) {
		if (_gui == null) {
			getGUI();
		}
		((CoefViewerMainPanel) _gui)
				.setCachedFilterState((CoefficientFilterSetting) paramObject);
	}

	public String getFilterType() {
		return "COEFFICIENT_FILTER_TYPE";
	}
	
	public HelpInfo getHelpInfo()
	{
		assert (_gui != null) : "getHelpInfo can not be called if _gui has not been loaded.";
		return ((CoefViewerMainPanel) _gui).getHelpInfo();
	}
}
