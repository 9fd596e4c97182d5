/*
 * Plugs a classification build settings panel into the IDE property inspector: onInitialize builds
 * the panel from the property model, onUpdate has it reload from the updated model, and onApply
 * does nothing. getGUIPanel and the four search methods all use the same panel, which is null
 * until onInitialize runs, so onInitialize must come first.
 */
package oracle.dmt.dataminer.workflow.inspect;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class ClassificationBuildPIComponentBuild extends CustomGUIComponent implements SearchableContainer {
    ClassificationBuildPIComponentBuildPanel _gui;

    public GUIPanel getGUIPanel() {
        // Wraps the current panel in a new GUIPanel on each call.
        return new GUIPanel(_gui);
    }

    public void onInitialize(PropertyModel model) {
        _gui = new ClassificationBuildPIComponentBuildPanel(model);

    }

    public void onUpdate(PropertyModel model) {
        _gui.reloadUI(model);
    }

    public void onApply(PropertyModel model) {

    }

    public boolean findText(String str, boolean matchcase, boolean wrap) {
        return PIComponentSearchHelper.findText(_gui, str, matchcase, wrap);
    }


    public boolean findTextSearchingForward(String findText, boolean matchCase, boolean wrap) {
        return PIComponentSearchHelper.findTextSearchingForward(_gui, findText, matchCase, wrap);
    }


    public boolean findTextSearchingBackwards(String findText, boolean matchCase, boolean wrap) {
        return PIComponentSearchHelper.findTextSearchingBackwards(_gui, findText, matchCase, wrap);
    }


    public ContainerSearch getContainerSearch() {
        return PIComponentSearchHelper.getContainerSearch(_gui);
    }
}
