/*
 * Shows the output-columns panel inside the property inspector and lets the inspector's find
 * command search it. onInitialize must run before getGUIPanel or onUpdate, because the panel is
 * created only there. Searching uses a ContainerSearch kept attached to the panel, plus a flag
 * that says whether the next search must first reset that search's state.
 */
package oracle.dmt.dataminer.workflow.inspect.profile;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class OutputColumnsPIComponent extends CustomGUIComponent implements SearchableContainer {

  /**
   * Null until onInitialize. getGUIPanel wraps the current panel in a new GUIPanel on each call.
   */
  OuputProfileColumnsPanel _gui = null;

  public GUIPanel getGUIPanel() {
      return new GUIPanel(_gui);
  }

  public void onInitialize(PropertyModel model){
      _gui = new OuputProfileColumnsPanel(model);
  }

  public void onUpdate(PropertyModel model){
          _gui.updateUI(model);
  }
  
  public void onApply(PropertyModel model) {
    System.out.println("onApply");
  }


    /**
     * True when the next search starts over: at first, after an empty query, and after a miss. A
     * hit clears it, so repeated searches continue from the last match.
     */
    private boolean _clearSearchState = true;
    
    @Override
    public boolean findText(String searchString, boolean searchForward,
                            boolean wrap) {
        // Before initialization there is no panel to search, so the result is false.
        if(_gui != null){
            if ( searchString == null || searchString.length() == 0 ){
                _clearSearchState = true;
            }

            if(searchForward){
                return findTextSearchingForward(searchString,  searchForward,  wrap);
            }
            else{
                return findTextSearchingBackwards(searchString,  searchForward,  wrap);
            }
        }
        return false;
        
    }


    private boolean findTextSearchingForward(String searchString,
                            boolean searchForward,
                            boolean wrap){
        ContainerSearch containerSearch = getContainerSearch(_gui);
        // An empty search runs first to drop the position left by an earlier query.
        if ( _clearSearchState == true ){
                // reset the search state with an empty search
                containerSearch.findText("", searchForward, wrap);
        }
        if(containerSearch.findText(searchString, searchForward, wrap)){
                _clearSearchState = false;
                return true;
        }else{
                _clearSearchState = true;
        }
        return false; 
    }
    /**
     * Same steps as the forward helper; the direction comes only from the searchForward flag
     * passed to ContainerSearch.
     */
    private boolean findTextSearchingBackwards(String searchString,
                            boolean searchForward,
                            boolean wrap){
        ContainerSearch containerSearch = getContainerSearch(_gui);
        if ( _clearSearchState == true ){
                // reset the search state with an empty search
                containerSearch.findText("", searchForward, wrap);
        }
        if(containerSearch.findText(searchString, searchForward, wrap)){
                _clearSearchState = false;
                return true;
        }else{
                _clearSearchState = true;
        }
        return false;
        
    }

    /**
     * Reuses the search already attached to the panel, so its position survives between calls. A
     * new one is created and attached only on first use.
     */
    private ContainerSearch getContainerSearch(JPanel panel) {
        ContainerSearch containerSearch = ContainerSearch.fromContainer(panel);
        if ( containerSearch == null ){
                containerSearch = new ContainerSearch(panel);
                containerSearch.attachTo(panel);

        }
        return containerSearch;
    }


}
