package oracle.dmt.dataminer.workflow.inspect.profile;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

/**
 * Inspector component for the profile settings group; it also lets the inspector's find feature
 * search its panel.
 */
public class DataProfileNodeProfileSettinfsGroupPIComponent extends CustomGUIComponent implements SearchableContainer{
  public DataProfileNodeProfileSettinfsGroupPIComponent() {
    super();
  }
    
  @Override
    public GUIPanel getGUIPanel() {
        // _gui exists only after onInitialize, so this must not be called before it.
        return new GUIPanel( _gui );
    }
    

    DataProfileNodeProfileSettinfsGroupPIComponentPanel _gui;
    
    public void onInitialize(PropertyModel pm) { 
        _gui = new DataProfileNodeProfileSettinfsGroupPIComponentPanel( pm);
    }
    
    public void onUpdate(PropertyModel pm) { 
        // Fails with a null pointer if called before onInitialize.
        _gui.updateUI(pm);
    }
    
    public void onApply(PropertyModel pm) { 
        System.out.println("onApply");
    }
  
  // When set, the next search first resets the container search with "".
  private boolean _clearSearchState = true; 
  
  /**
   * Returns false without searching until the panel has been built.
   */
  public boolean findText(String text, boolean forward, boolean wrap) {
    if(_gui == null)
      return false;
  
    // An empty or null query forces the next search to restart from the beginning of the
    // container.
    if(text == null || text.length() == 0) {
      _clearSearchState = true;
    }
  
    if(forward) {
      return findTextSearchingForward(text, forward, wrap);
    }
  
    return findTextSearchingBackwards(text, forward, wrap);
  }
  
  private boolean findTextSearchingForward(String text, boolean forward,
                                           boolean wrap) {
    ContainerSearch containerSearch =
      getContainerSearch(_gui);
  
    if(_clearSearchState) {
      // Searching for "" resets the container search to its starting position before the real
      // query runs.
      containerSearch.findText("",forward /* ignore */,wrap);
    }
  
    if(containerSearch.findText(text,forward,wrap)) {
      /*
                 * Next time we do a search, we must not use the clear search query path
                 * even if first found component has no text, this is because we always start
                 * a new search forward by starting at "" which is our identity text for
                 * forwards searches in the container. 
                 */
      _clearSearchState = false;
      return true;
    }
  
    // Reset the state to clear search state for next time
    // a search is attempted:
    _clearSearchState = true;
    return false;
  }
  
  private boolean findTextSearchingBackwards(String text, boolean forward,
                                             boolean wrap) {
    ContainerSearch containerSearch = getContainerSearch(_gui);
    if(_clearSearchState) {
      containerSearch.findText("",forward /* ignore */,wrap);
    }
  
    if(containerSearch.findText(text,forward,wrap)) {
      _clearSearchState = false;
      return true;
    }
  
    // Reset the state to clear search state for next time
    // a search is attempted:
    _clearSearchState = true;
    return false;
  }
  
  /**
   * Reuses the search already attached to the panel so position state survives between calls;
   * creates and attaches one only the first time.
   */
  private  ContainerSearch getContainerSearch(  JPanel comp) {
    ContainerSearch containerSearch =
      ContainerSearch.fromContainer(comp);
  
      if(containerSearch == null) {
        containerSearch = new ContainerSearch(comp);
        containerSearch.attachTo(comp);
      }
  
      return containerSearch;
  }   
    

}
