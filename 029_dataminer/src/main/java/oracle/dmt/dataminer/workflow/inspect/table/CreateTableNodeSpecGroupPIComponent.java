/*
 * Embeds a custom panel in the inspector and lets the inspector's find command search its text.
 * onInitialize builds the panel from the property model, and getGUIPanel and onUpdate use it
 * afterwards, so initialization must come first. Searches go through a ContainerSearch attached to
 * the panel.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class CreateTableNodeSpecGroupPIComponent extends CustomGUIComponent implements SearchableContainer {
    public CreateTableNodeSpecGroupPIComponent() {
        super();
    }

    public GUIPanel getGUIPanel() {
        // Wraps the panel created in onInitialize; before that call _gui is null.
        GUIPanel guiPanel = new GUIPanel(_gui);
        return guiPanel;
    }

    public void onInitialize(PropertyModel model) {
        _gui = new CreateTableNodeSpecGroupPIComponentPanel(model);
    }

    public void onUpdate(PropertyModel model) {
        _gui.updateUI(model);
    }

    public void onApply(PropertyModel model) {
        System.out.println("onApply");
    }

    private CreateTableNodeSpecGroupPIComponentPanel _gui;
    /**
     * When true, the next search starts afresh. It is set by an empty query or a miss, and cleared
     * by a hit so that repeated finds continue from the last match.
     */
    private boolean _clearSearchState = true;

    public boolean findText(String findString, boolean fwd, boolean wrap) {
        // Without a panel there is nothing to search, so the find reports not found.
        if(_gui != null) {
            if (findString == null || findString.length() == 0) {
                _clearSearchState = true;
            }

            if (fwd) {
                return findTextSearchingForward(findString, fwd, wrap);
            }
            return findTextSearchingBackwards(findString, fwd, wrap);
        }
        return false;
    }

    /**
     * @return true if the string was found
     */
    private boolean findTextSearchingForward(String findString, boolean fwd, boolean wrap) {
        ContainerSearch cs = getContainerSearch(_gui);
        // Searching for the empty string resets the search position before the real query.
        if (_clearSearchState) {
            cs.findText("", fwd, wrap);
        }

        if (cs.findText(findString, fwd, wrap)) {
            _clearSearchState = false;
            return true;
        }
        _clearSearchState = true;
        return false;
    }

    /**
     * @return true if the string was found
     */
    private boolean findTextSearchingBackwards(String findString, boolean fwd, boolean wrap) {
        ContainerSearch cs = getContainerSearch(_gui);
        if (_clearSearchState) {
            cs.findText("", fwd, wrap);
        }

        if (cs.findText(findString, fwd, wrap)) {
            _clearSearchState = false;
            return true;
        }
        _clearSearchState = true;
        return false;
    }

    private ContainerSearch getContainerSearch(JPanel props) {
        // Reuses the search object already attached to the panel, which keeps its position between
        // calls; one is created and attached only when none exists.
        ContainerSearch cs = ContainerSearch.fromContainer(props);

        if(cs == null) {
            cs = new ContainerSearch(props);
            cs.attachTo(props);
        }

        return cs;
    }
}
