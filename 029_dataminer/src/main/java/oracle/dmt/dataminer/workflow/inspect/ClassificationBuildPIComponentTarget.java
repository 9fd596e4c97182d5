/*
 * Plugs a classification target settings panel into the IDE property inspector, in the same way as
 * the build component. onInitialize creates the panel from the property model, onUpdate resets its
 * model settings table from the new model, and the search methods hand the panel to
 * PIComponentSearchHelper. onApply only prints a line to standard output and changes nothing, and
 * the panel stays null until onInitialize runs.
 */
package oracle.dmt.dataminer.workflow.inspect;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class ClassificationBuildPIComponentTarget extends CustomGUIComponent implements SearchableContainer {
    ClassificationBuildPIComponentTargetPanel _gui;

    public ClassificationBuildPIComponentTarget() {
        super();
    }

    public GUIPanel getGUIPanel() {
        return new GUIPanel(_gui);
    }

    public void onInitialize(PropertyModel pm) {
        _gui = new ClassificationBuildPIComponentTargetPanel(pm);
    }

    public void onUpdate(PropertyModel pm) {
        _gui.resetModelSettingsTable(pm);
    }

    public void onApply(PropertyModel pm) {
        System.out.println("onApply");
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
