/*
 * Hosts the classification build test panel inside a custom property-inspector component.
 * onInitialize builds the panel from the property model. onUpdate refreshes that same panel, and
 * getGUIPanel hands it to the inspector. The search calls pass the panel to
 * PIComponentSearchHelper. _gui is null until onInitialize runs, so every other method depends on
 * that call coming first.
 */
package oracle.dmt.dataminer.workflow.inspect;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class ClassificationBuildPIComponentTest
  extends CustomGUIComponent implements SearchableContainer {

  /**
   * Panel created once in onInitialize and reused by every later call; its own listeners write
   * edits to the model.
   */
  ClassificationBuildPIComponentTestPanel _gui;

  public ClassificationBuildPIComponentTest() {
  }

  public GUIPanel getGUIPanel() {
    // Each call makes a new GUIPanel wrapper around the same panel instance.
    return new GUIPanel(_gui);
  }

  public void onInitialize(PropertyModel model) {
    _gui = new ClassificationBuildPIComponentTestPanel(model);
  }

  public void onUpdate(PropertyModel model) {
    // Refreshes the existing panel instead of rebuilding it, so the listeners registered when it
    // was built keep working.
    _gui.upadteUI(model);
  }

  /**
   * No write is needed here because every control action in the panel already pushes its change
   * through the model's setValueAt.
   */
  public void onApply(PropertyModel model) {
    // test panel does not have to apply changes
    System.out.println("onApply");
  }

  public boolean findText(String searchText, boolean ignoreCase, 
                          boolean wrapAround) {
     // Each search entry point delegates to PIComponentSearchHelper with this panel as the target.
     return  PIComponentSearchHelper.findText(_gui, searchText, ignoreCase, 
                                       wrapAround);    
  }

  public boolean findTextSearchingForward(String searchText, 
                                          boolean ignoreCase, 
                                          boolean wrapAround) {
      return PIComponentSearchHelper.findTextSearchingForward(_gui, 
                                                       searchText, ignoreCase, 
                                                       wrapAround);
  }

  public boolean findTextSearchingBackwards(String searchText, 
                                            boolean ignoreCase, 
                                            boolean wrapAround) {
    return  PIComponentSearchHelper.findTextSearchingBackwards(_gui, searchText, 
                                                        ignoreCase, 
                                                        wrapAround);
  }

  public ContainerSearch getContainerSearch() {
      return PIComponentSearchHelper.getContainerSearch(_gui);
  }

}
