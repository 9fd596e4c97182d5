/*
 * Supplies a custom inspector component for an aggregation node's columns. onInitialize builds the
 * panel from the property model, onUpdate refreshes it, and getGUIPanel wraps it for display, so
 * onInitialize must run before the other two. Text search is handed to a ContainerSearch attached
 * to the panel. A flag shared by both search directions decides whether a search first clears the
 * prior search state.
 */
package oracle.dmt.dataminer.workflow.inspect.aggregate;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class AggregationNodeColumnsPIComponent extends CustomGUIComponent
  implements SearchableContainer {

  /**
   * Created in onInitialize; while it is still null, findText returns false without searching.
   */
  private AggregationNodeColumnsPIComponentPanel _gui;

  // Override Class Methods
  public GUIPanel getGUIPanel() {
    return new GUIPanel(_gui);
  }

  public void onInitialize(PropertyModel propertyModel) {
    _gui =
        new AggregationNodeColumnsPIComponentPanel(propertyModel);
  }

  public void onUpdate(PropertyModel propertyModel) {
    _gui.updateUI(propertyModel);
  }

  public void onApply(PropertyModel propertyModel) {
    System.out.println("onApply");
  }

  /**
   * True means the next search starts over. It is set by an empty or null query and by a miss, and
   * cleared by a hit.
   */
  private boolean _clearSearchState = true;

  /**
   * Find <code>str</code> in String values of the table.
   * 
   * @param str
   * @param isForwardSearch
   * @param isCaseSensitiveSearch
   * @return true - search hints are found, false otherwise
   */
  public boolean findText(String str, boolean isForwardSearch, boolean isCaseSensitiveSearch) {
    boolean result = false;
    if (_gui != null) {
      // An empty or null query flags a restart, but the search below still runs with it.
      if (str == null || str.length() == 0) {
        _clearSearchState = true;
      }

      if (isForwardSearch) {
        result =
            findTextSearchingForward(str, isForwardSearch, isCaseSensitiveSearch);
      }
      else {
        result =
            findTextSearchingBackwards(str, isForwardSearch, isCaseSensitiveSearch);
      }
    }
    return result;
  }

  private boolean findTextSearchingForward(String str, boolean isForwardSearch,
                                           boolean isCaseSensitiveSearch) {
    ContainerSearch containerSearch = getContainerSearch(_gui);
    // Passing an empty string first is how this class clears the prior search before running the
    // real query.
    if (_clearSearchState) {
      containerSearch.findText("", isForwardSearch, isCaseSensitiveSearch);
    }
    if (containerSearch.findText(str, isForwardSearch, isCaseSensitiveSearch)) {
      _clearSearchState = false;
      return true;
    }
    else { //wrap-search
      // A miss sets the flag, so the next call clears the state and starts again, which gives
      // wrap-around on repeated searches.
      _clearSearchState = true;
      return false;
    }
  }

  private boolean findTextSearchingBackwards(String str, boolean isForwardSearch,
                                             boolean isCaseSensitiveSearch) {
    // Same steps as the forward search, with the direction passed through to ContainerSearch.
    ContainerSearch containerSearch = getContainerSearch(_gui);
    if (_clearSearchState) {
      containerSearch.findText("", isForwardSearch, isCaseSensitiveSearch);
    }
    if (containerSearch.findText(str, isForwardSearch, isCaseSensitiveSearch)) {
      _clearSearchState = false;
      return true;
    }
    else { //wrap-search

      _clearSearchState = true;
      return false;
    }
  }

  private ContainerSearch getContainerSearch(JPanel _gui) {

    // Reuses the search already attached to the panel, or creates and attaches one, so later calls
    // keep the same instance and its position.
    ContainerSearch containerSearch = ContainerSearch.fromContainer(_gui);
    if (containerSearch == null) {
      containerSearch = new ContainerSearch(_gui);
      containerSearch.attachTo(_gui);
    }

    return containerSearch;

  }

}
