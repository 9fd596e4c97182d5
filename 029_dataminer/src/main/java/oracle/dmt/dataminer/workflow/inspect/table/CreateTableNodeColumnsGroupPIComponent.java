/*
 * Hosts the create-table node's column panel as a custom property-inspector component and supports
 * the inspector's text search over that panel. onInitialize creates the panel, and onUpdate and
 * getGUIPanel use it, so onInitialize must run before them. findText searches through a
 * ContainerSearch attached to the panel. _clearSearchState records whether the highlights must be
 * cleared before the next search.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

/**
 *
 * Create Table Node Columns Group Property Inspector Component
 * 
 * 
 */
public class CreateTableNodeColumnsGroupPIComponent
  extends CustomGUIComponent
  implements SearchableContainer
{
  
 

    
  private CreateTableNodeColumnsGroupPIComponentPanel _gui;

    /**
     * Method returns GUI Panel
     *
     * @return Panel
     */
    @Override
    public GUIPanel getGUIPanel()
    {
        // Each call returns a new wrapper around the same panel.
        return new GUIPanel(_gui);
    }

  public void onInitialize(PropertyModel propertyModel)
  {
    _gui= new CreateTableNodeColumnsGroupPIComponentPanel(propertyModel);
  }

    /**
     * Method called when update is needed
     *
     * @param propertyModel PI Property Model
     */
    @Override
    public void onUpdate(PropertyModel propertyModel)
  {
    _gui.updateUI(propertyModel);
    }

    @Override
  public void onApply(PropertyModel propertyModel)
  {
    // Apply does not touch the model; it only prints a line to standard output.
    System.out.println("onApply");
  }

  /**
   * This flag is true at first, after an empty search text and after a failed search, and false
   * after a match. While it is true, the next search clears the highlights before it looks for the
   * text.
   */
  private boolean _clearSearchState = true;

    public boolean findText(String text, boolean isForward, boolean isMatchCase) {
      // Before onInitialize has run there is nothing to search, so the method returns false.
      if (_gui != null) {
          if (text == null || text.length() == 0) {
              _clearSearchState = true;
          }

          if (isForward) {
              return findTextSearchingForward(text, isForward, isMatchCase);
          } else {
              return findTextSearchingBackwards(text, isForward, isMatchCase);
          }
      }
      return false;
    }

    private boolean findTextSearchingForward(String text, boolean isForward, boolean isMatchCase) {
        ContainerSearch lSearch = getContainerSearch(_gui);
        if (_clearSearchState) {
            // Searching for an empty string clears the earlier highlights.
            lSearch.findText("", isForward, isMatchCase); // clear highlights
        }
        if (lSearch.findText(text, isForward, isMatchCase)) {
            _clearSearchState = false;
            return true;
        } else {
            _clearSearchState = true;
            return false;
        }
    }

    private boolean findTextSearchingBackwards(String text, boolean isForward, boolean isMatchCase) {
        ContainerSearch lSearch = getContainerSearch(_gui);
        if (_clearSearchState) {
            lSearch.findText("", isForward, isMatchCase); // clear highlights
        }
        if (lSearch.findText(text, isForward, isMatchCase)) {
            _clearSearchState = false;
            return true;
        } else {
            _clearSearchState = true;
            return false;
        }
    }

    private ContainerSearch getContainerSearch(JPanel gui) {
        // An existing ContainerSearch on the panel is reused. Otherwise a new one is created and
        // attached, so later calls find it.
        ContainerSearch lSearch = ContainerSearch.fromContainer(gui);
        if (lSearch == null) {
            lSearch = new ContainerSearch(gui);
            lSearch.attachTo(gui);
        }
        return lSearch;
    }
    
  
}
