package oracle.dmt.dataminer.workflow.inspect.table;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

/**
 * Inspector component for the update-table columns group that also supports text search within its
 * panel.
 */
public class UpdateTableNodeColumnsGroupPIComponent extends CustomGUIComponent implements SearchableContainer {

	/**
	 * Null until onInitialize runs, which is why findText checks it before searching.
	 */
	private UpdateTableNodeColumnsGroupPIComponentPanel _gui;
	
	
	@Override
	public GUIPanel getGUIPanel() {	
		// A new wrapper is made on each call around the same panel.
		return new GUIPanel(_gui);
	}

	public void onInitialize(PropertyModel propertyModel) {
		_gui = new UpdateTableNodeColumnsGroupPIComponentPanel(propertyModel);
	}

	public void onUpdate(PropertyModel propertyModel) {
		// Throws if called before onInitialize, since _gui is only set there.
		_gui.updateUI(propertyModel);
	}

	public void onApply(PropertyModel propertyModel) {
		// Nothing is written back here; edits reach the model through the property model's
		// setValueAt.
		System.out.println("onApply");
	}

	
	/**
	 * True means the next search restarts from a cleared state instead of continuing from the last
	 * match.
	 */
	private boolean _clearSearchState = true;
	
	@Override
	public boolean findText(String text, boolean forward, boolean wrap) {
		if (_gui == null) {
			return false;
		}
		else {
			// An empty or null search text resets the state, so the next real search starts
			// afresh.
			if (text == null || text.length() == 0) {
    	        _clearSearchState = true;
    	    }
    	    if (forward) {
    	        return findTextSearchingForward(text, forward, wrap);
    	    } else {
    	        return findTextSearchingBackwards(text, forward, wrap);
    	    }
		}
	}

	/**
	 * @param text Text to search for
	 * @param forward Forward or Backwards
	 * @param wrap Wrap the search
	 * @return True if text was found
	 */
	private boolean findTextSearchingForward(final String text, final boolean forward, final boolean wrap) {
	    ContainerSearch containerSearch = getContainerSearch(_gui);

	    if (_clearSearchState) {
	        // Searching for the empty string resets the container search position before the real
	        // search.
	        containerSearch.findText("", forward, wrap);
	    }

	    // A hit keeps the position for the next call; a miss resets it so the following search
	    // starts over.
	    if (containerSearch.findText(text, forward, wrap)) {
	        _clearSearchState = false;

	        return true;
	    } else {
	        _clearSearchState = true;

	        return false;
	    }
	}

	/**
	 * @param text Text to search for
	 * @param forward Forward or Backwards
	 * @param wrap Wrap the search
	 * @return True if text was found
	 */
	private boolean findTextSearchingBackwards(final String text, final boolean forward, final boolean wrap) {
	    ContainerSearch containerSearch = getContainerSearch(_gui);

	    if (_clearSearchState) {
	        containerSearch.findText("", forward, wrap);
	    }

	    if (containerSearch.findText(text, forward, wrap)) {
	        _clearSearchState = false;

	        return true;
	    } else {
	        _clearSearchState = true;

	        return false;
	    }
	}

	/**
	 * @param panel Pane to search in
	 * @return Container search for panel
	 */
	private ContainerSearch getContainerSearch(final JPanel panel) {
	    // Reuses a search already attached to the panel so its position survives between calls;
	    // otherwise one is created and attached.
	    ContainerSearch cs = ContainerSearch.fromContainer(panel);
	    if (cs == null) {
	        cs = new ContainerSearch(panel);
	        cs.attachTo(panel);
	    }

	    return cs;
	}

}
