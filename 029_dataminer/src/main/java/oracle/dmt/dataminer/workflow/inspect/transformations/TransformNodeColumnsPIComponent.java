package oracle.dmt.dataminer.workflow.inspect.transformations;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class TransformNodeColumnsPIComponent
  extends CustomGUIComponent
  implements SearchableContainer {
  private TransformationNodeAttributesPanel _gui;
  
  @Override
  public GUIPanel getGUIPanel() {
    return new GUIPanel(_gui);
  }

  @Override
  public void onInitialize(PropertyModel ie) {
    _gui = new TransformationNodeAttributesPanel(ie);
  }

  @Override
  public void onUpdate(PropertyModel ie) {
    _gui.updateUI(ie);
  }

    @Override
    public void onApply(PropertyModel  auModel)
    {
        System.out.println("onApply");
    }

/**
 * When true, the next search first runs an empty search to reset the search position. It starts
 * true so the first search begins from a reset position.
 */
private boolean _clearSearchState=true;

    @Override
    public boolean findText(String textToFind,
                            boolean searchingForward,
                            boolean caseSensitive) {
      if (_gui != null) {
        // An empty or null query forces a reset on the next search.
        if (textToFind == null || textToFind.length() == 0)
          _clearSearchState=true;
        if (searchingForward) {
          return findTextSearchingForward(textToFind,
                                          searchingForward,
                                          caseSensitive);
        } else {
          return findTextSearchingBackwards(textToFind,
                                            searchingForward,
                                            caseSensitive);
        }
      } else {
        // Nothing can be searched before onInitialize has created the panel.
        return false;
      }
  }

    private boolean findTextSearchingForward(String textToFind,
                                             boolean searchingForward,
                                             boolean caseSensitive) {
    boolean found = false;
    ContainerSearch containerSearch = getContainerSearch(_gui);
    // to be able to set the selection in the right place we start from there
    // if that way we start from the end or the beginning we can't 
    // search again and get the next 
    // we need to unset the selection by forcing the containerSearch 
    if (_clearSearchState) {
            // The empty search clears the current selection, which is also the search position, so
            // the real search that follows starts fresh.
            containerSearch.findText("",
                                     searchingForward,
                                     caseSensitive);
    }        
    // now do what we are really here to do
    if (containerSearch.findText(textToFind,
                                    searchingForward,
                                    caseSensitive)) {
        found = true;
        // After a hit the position is kept, so the next call continues from that match.
        _clearSearchState=false;
      }
    else{
        // this will cause next time round the selection 
        // (which is actually the current search position)
       // to be set to null then we can really do our search
       _clearSearchState=true;
       }
      return found;
    }

    private boolean findTextSearchingBackwards(String textToFind,
                                               boolean searchingForward,
                                               boolean caseSensitive) {
    boolean found = false;
    ContainerSearch containerSearch = getContainerSearch(_gui);
    if (_clearSearchState) {
            // This is the same reset as in the forward search, applied before searching backwards.
            containerSearch.findText("",
                                     searchingForward,
                                     caseSensitive);
     }        
    // now do what we are really here to do
    if (containerSearch.findText(textToFind,
                                    searchingForward,
                                    caseSensitive)) {
        found = true;
        _clearSearchState=false;
    }
    else{
        // A miss arms the reset, so the next search starts over instead of staying stuck at the
        // end.
        _clearSearchState=true;
    }
      
      return found;
    }

    /**
     * This reuses the search already attached to the panel, so its position survives between
     * calls. A new search is only created and attached when none exists.
     */
    private ContainerSearch getContainerSearch(JPanel targetPanel) {
      ContainerSearch containerSearch = 
        ContainerSearch.fromContainer(targetPanel);
      if (containerSearch == null) {
        containerSearch = new ContainerSearch(targetPanel);
        containerSearch.attachTo(targetPanel);
      }
      return containerSearch;
    }
}
