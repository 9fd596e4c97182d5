/*
 * Inspector custom component for the anomaly build target panel, wired the same way as the build
 * component. onInitialize creates the panel that getGUIPanel, onUpdate and the search methods rely
 * on, so it must be called before any of them.
 */
package oracle.dmt.dataminer.workflow.inspect.anomaly;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentSearchHelper;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class AnomalyBuildPIComponentTarget extends CustomGUIComponent 
                                           implements SearchableContainer {

  AnomalyBuildPIComponentTargetPanel _gui;

  public AnomalyBuildPIComponentTarget() {
  }

  @Override
  public GUIPanel getGUIPanel() {
      // Each call wraps the same panel in a new GUIPanel.
      return new GUIPanel(_gui);
  }

  @Override
  public void onInitialize(PropertyModel model) {
    _gui = new AnomalyBuildPIComponentTargetPanel(model);
  }
  
  @Override
  public void onUpdate(PropertyModel model) {
    // Refreshes the existing panel's settings table from the updated model.
    _gui.resetModelSettingsTable(model);
  }

  @Override
  public void onApply(PropertyModel model) {
    // Applying collects nothing from the panel; the method only writes a trace line to standard
    // output.
    System.out.println("onApply");
  }
  
  @Override
  public boolean findText(String searchString, boolean matchCase, 
      boolean wholeWordsOnly) {
    // Every search method delegates to PIComponentSearchHelper with the panel created in
    // onInitialize.
    return PIComponentSearchHelper.findText(_gui, searchString, matchCase, wholeWordsOnly);
  }

  public boolean findTextSearchingForward(String searchString, 
      boolean matchCase, boolean wholeWordsOnly) {
    return PIComponentSearchHelper.findTextSearchingForward(_gui, searchString, matchCase, 
        wholeWordsOnly);
  }

  public boolean findTextSearchingBackwards(String searchString, 
      boolean matchCase, boolean wholeWordsOnly) {
    return PIComponentSearchHelper.findTextSearchingBackwards(_gui, searchString, matchCase, 
        wholeWordsOnly);
  }

  public ContainerSearch getContainerSearch() {
    return PIComponentSearchHelper.getContainerSearch(_gui);
  }
}
