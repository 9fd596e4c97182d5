/*
 * Acts as an inspector custom component that hosts an AssociationBuildPIComponentItemPanel and
 * forwards lifecycle and text-search calls to it. The panel is created only in onInitialize, so
 * getGUIPanel, onUpdate and the find methods depend on that call coming first. onUpdate refreshes
 * the panel's model-settings table from the current property model. Every search goes through
 * PIComponentSearchHelper with the panel as the container.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentSearchHelper;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class AssociationBuildPIComponentItem extends CustomGUIComponent
    implements SearchableContainer {
    /**
     * Panel built by onInitialize; it stays null until then.
     */
    AssociationBuildPIComponentItemPanel _gui;
    public AssociationBuildPIComponentItem() {
    }


    public GUIPanel getGUIPanel() {
        // Each call wraps the same panel in a new GUIPanel.
        return new GUIPanel(_gui);
    }

    public void onInitialize(PropertyModel model) {
        _gui = new AssociationBuildPIComponentItemPanel(model);
    }

    public void onUpdate(PropertyModel model) {
        // Rebuilds the table from the model passed in, so the inspector's latest model is shown
        // rather than the one used at initialization.
        _gui.resetModelSettingsTable(model);
    }

    public void onApply(PropertyModel model) {
        System.out.println("onApply");
    }

    public boolean findText(String string, boolean flag, boolean flag1) {
        return PIComponentSearchHelper.findText(_gui, string, flag, flag1);
    }

    public boolean findTextSearchingForward(String string, boolean flag,
                                            boolean flag1) {
        return PIComponentSearchHelper.findTextSearchingForward(_gui, string,
                                                                flag, flag1);
    }

    public boolean findTextSearchingBackwards(String string, boolean flag,
                                              boolean flag1) {
        return PIComponentSearchHelper.findTextSearchingBackwards(_gui, string,
                                                                  flag,
                                                                  flag1);
    }

    public ContainerSearch getContainerSearch() {
       return PIComponentSearchHelper.getContainerSearch(_gui);
    }

}
