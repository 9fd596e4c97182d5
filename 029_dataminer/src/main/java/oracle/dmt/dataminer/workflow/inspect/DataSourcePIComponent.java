package oracle.dmt.dataminer.workflow.inspect;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

/**
 * Inspector component that shows a DataSourcePIComponentPanel and supports text search within it.
 */
public class DataSourcePIComponent extends CustomGUIComponent implements SearchableContainer {
  DataSourcePIComponentPanel     _gui         = null;

  public GUIPanel getGUIPanel() {
    // Before onInitialize runs, _gui is null and the panel wraps null.
    return new GUIPanel(_gui);
  }

  @Override
  public void onInitialize(PropertyModel model) {
    _gui = new DataSourcePIComponentPanel(model);
  }

  @Override
  public void onUpdate(PropertyModel model) {
    // onInitialize must run first, or _gui is null here.
    _gui.updateUI(model);
  }

  @Override
  public void onApply(PropertyModel model) {
    System.out.println("onApply");
  }
  
  /**
   * True means the next search restarts from the top. It starts true, and it is set again on empty
   * text or after a search that found nothing.
   */
  private boolean _clearSearchState = true;

  /**
   * Return true if the given match text is found.
   * @param text the search text.
   * @param isSearchingForward is the search going forward or backward.
   * @param wrapAround should search around the model.
   * @return return true if the given match text is found.
   */
  @Override
  public boolean findText(final String text, boolean isSearchingForward, boolean wrapAround) {
    // Without a panel there is nothing to search.
    if (_gui != null) {
      // find change in search direction.
      if (text == null || text.length() == 0)
        _clearSearchState = true;

      if (isSearchingForward) {
        return findTextSearchingForward(text, isSearchingForward, wrapAround);
      } else {
        return findTextSearchingBackwards(text, isSearchingForward, wrapAround);
      }
    }
    return false;
  }
  
  private boolean findTextSearchingForward(String match, boolean isSearchingForward, 
                                           boolean wrapAround) {
    // make sure we have an ContainerSearch that funs in this PI.
    ContainerSearch containerSearch = getContainerSearch(_gui);
    

    // if the direction changes from backwards to forward, we need to set the state of the
    // search to the top of the model.  Do that by simulating a reset with an empty String.
    if (_clearSearchState) {
      // Searching for the empty string resets the search position before the real match.
      containerSearch.findText("", isSearchingForward, wrapAround);
    }

    // use the ContainerSearch to search the PI.
    boolean found_text = containerSearch.findText(match, isSearchingForward, wrapAround);

    // determine if you need to clear the selection on the next search.
    _clearSearchState = !found_text;

    return found_text;
  }

  /**
   * Find Text by searching backwards through the panel.
   * @param match the search text.
   * @param isSearchingForward is the search going forward or backward.
   * @param wrapAround should search around the model.
   * @return return true if the given match text is found.
   */
  private boolean findTextSearchingBackwards(String match, boolean isSearchingForward, 
                                             boolean wrapAround) {
    // make sure we have an ContainerSearch that funs in this PI.
    ContainerSearch containerSearch = getContainerSearch(_gui);

    // if the direction changes from forward to backwards, we need to reset the state of the
    // search by simulating a reset with an empty String.
    if (_clearSearchState)
      containerSearch.findText("", isSearchingForward, wrapAround);

    // use the ContainerSearch to search the PI.
    boolean found_text = containerSearch.findText(match, isSearchingForward, wrapAround);

    // determine if you need to clear the selection on the next search.
    _clearSearchState = !found_text;

    return found_text;
  }

  /**
   * Utility method that returns the ContainerSearch (SearchableContainer) from the given container.
   * If the container does not have an ContainerSearch one is created and attached to the container.
   * @param container The searchable container component.
   * @return the SearchableContainer.
   */
  private ContainerSearch getContainerSearch(JPanel container) {
    // An existing ContainerSearch is reused, so the search position carries over between calls. A
    // new one is created and attached only once per container.
    ContainerSearch containerSearch = ContainerSearch.fromContainer(container);
    if (containerSearch == null) {
      containerSearch = new ContainerSearch(container);
      containerSearch.attachTo(container);
    }

    return containerSearch;
  }
}
