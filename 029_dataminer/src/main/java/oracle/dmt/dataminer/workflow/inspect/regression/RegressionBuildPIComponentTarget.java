/*
 * Places the regression target panel into an inspector layout and makes it searchable through the
 * inspector's find feature. onInitialize builds the panel from the property model, so it has to be
 * called before getGUIPanel, onUpdate or any find method, all of which use that single field.
 * onUpdate asks the existing panel to reset its settings table for the given model. The find
 * methods pass the panel to PIComponentSearchHelper.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentSearchHelper;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class RegressionBuildPIComponentTarget extends CustomGUIComponent implements SearchableContainer {
    RegressionBuildPIComponentTargetPanel   _gui;


    /**
     * Each call makes a new GUIPanel wrapper around the same panel.
     */
    public GUIPanel getGUIPanel() {
        return new GUIPanel(_gui);
    }

    public void onInitialize(PropertyModel propertyModel) {
        _gui = new RegressionBuildPIComponentTargetPanel(propertyModel);
    }

    public void onUpdate(PropertyModel propertyModel) {
        _gui.resetModelSettingsTable(propertyModel);
    }

    public void onApply(PropertyModel propertyModel) {
        System.out.println("onApply");
    }
    
    public boolean findText(String text, boolean firstOption, boolean secondOption) {
        return PIComponentSearchHelper.findText(_gui, text, firstOption, secondOption);
    }

    public boolean findTextSearchingForward(String text, boolean firstOption, boolean secondOption) {
        return PIComponentSearchHelper.findTextSearchingForward(_gui, text, firstOption, secondOption);
    }

    public boolean findTextSearchingBackwards(String text, boolean firstOption, boolean secondOption) {
        return PIComponentSearchHelper.findTextSearchingBackwards(_gui, text, firstOption, secondOption);
    }

    public ContainerSearch getContainerSearch() {
        return PIComponentSearchHelper.getContainerSearch(_gui);
    }
}
