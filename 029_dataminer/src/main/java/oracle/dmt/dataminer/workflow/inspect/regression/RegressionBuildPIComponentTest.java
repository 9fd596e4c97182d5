/*
 * Hosts a RegressionBuildPIComponentTestPanel as a custom inspector component. onInitialize builds
 * the panel from the property model, and getGUIPanel wraps that panel for the inspector. Every
 * text-search call is passed to PIComponentSearchHelper with the same panel. _gui stays null until
 * onInitialize runs, so that call must come before getGUIPanel, onUpdate or any search.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentSearchHelper;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class RegressionBuildPIComponentTest extends CustomGUIComponent implements SearchableContainer {

  RegressionBuildPIComponentTestPanel _gui;

  public RegressionBuildPIComponentTest() {
    super();
  }

  public GUIPanel getGUIPanel() {
    return new GUIPanel(_gui);
  }

  public void onInitialize(PropertyModel model) {
    _gui = new RegressionBuildPIComponentTestPanel(model);    

  }

  public void onUpdate(PropertyModel model) {
    // Resyncs the existing panel's controls with the updated model instead of building a new
    // panel.
    _gui.upadteUI(model);

  }

  public void onApply(PropertyModel model) {
      System.out.println("onApply");
  }

  @Override
  public boolean findText(String text, boolean ignoreCase, boolean wrap) {
      return PIComponentSearchHelper.findText(_gui, text, ignoreCase, wrap);
  }

    public boolean findTextSearchingForward(String text, boolean ignoreCase, boolean wrap) {
        return PIComponentSearchHelper.findTextSearchingForward(_gui, text, ignoreCase, wrap);
  }

    public boolean findTextSearchingBackwards(String text, boolean ignoreCase, boolean wrap) {
        return PIComponentSearchHelper.findTextSearchingBackwards(_gui, text, ignoreCase, wrap);
  }

    public ContainerSearch getContainerSearch() {
        return PIComponentSearchHelper.getContainerSearch(_gui);
  }    
}
