/*
 * Hosts the histogram-settings panel as a custom inspector component and adds find support over
 * it. onInitialize must run first, because it creates the panel that getGUIPanel wraps and
 * onUpdate refreshes. Searches go through one ContainerSearch attached to the panel.
 * _clearSearchState decides whether the previous match is reset before each search.
 */
package oracle.dmt.dataminer.workflow.inspect.transformations;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class TransformationNodeHistogramPIComponent
    extends CustomGUIComponent
    implements  SearchableContainer
{
    /**
     * Null until onInitialize runs; findText returns false while it is null.
     */
    TransformationNodeHistogramPIComponentPanel _gui;
    
    public TransformationNodeHistogramPIComponent() {
        super();
    }

    /**
     * Wraps the same panel in a new GUIPanel on each call.
     */
    public GUIPanel getGUIPanel() {
         return new GUIPanel(_gui);
    }
    
    public void onInitialize(PropertyModel propertyModel) {
         _gui = new TransformationNodeHistogramPIComponentPanel(propertyModel);     
    }

    public void onUpdate(PropertyModel propertyModel) {
         _gui.updateUI(propertyModel);
    }

    /**
     * Apply makes no change to the node; the panel writes its values as each field loses focus.
     */
    public void onApply(PropertyModel propertyModel) {
        System.out.println("onApply");
    }

    /**
     * When true, the next search first clears the searcher's previous result. It starts true, is
     * set again after an empty query or a failed search, and is cleared by a successful search.
     */
    private boolean _clearSearchState = true;

    public boolean findText(String string, boolean searchForward, boolean wrap) {
        if(null != _gui) {
            // If the text field is blank clear any
            // previously selected search result.
            if (null == string || 0 == string.length()){
                _clearSearchState = true;
            }
            if(searchForward){
                return findTextSearchingForward(string, searchForward, wrap);
            } else {
                return findTextSearchingBackwards(string, searchForward, wrap);
            }
        }
        
        return false;
    }

    /**
     * When the flag is set, searching for "" first resets the previous match so the real search
     * starts afresh; otherwise the search continues from the last hit. The backward variant below
     * does the same, with the direction passed through.
     */
    private boolean findTextSearchingForward(String string,
                                             boolean searchForward,
                                             boolean wrap) {
        ContainerSearch containerSearch = getContainerSearch(_gui);
        if (_clearSearchState){
            containerSearch.findText("", searchForward, wrap);
        }
        boolean result = containerSearch.findText(string, searchForward, wrap);
        if (result) {
            _clearSearchState = false;
            return true;
        } else {
            _clearSearchState = true;
            return false;
        }
    }
    
    private boolean findTextSearchingBackwards(String string,
                                               boolean searchForward,
                                               boolean wrap) {
        ContainerSearch containerSearch = getContainerSearch(_gui);
        if (_clearSearchState){
            containerSearch.findText("", searchForward, wrap);
        }
        boolean result = containerSearch.findText(string, searchForward, wrap);
        if (result){
            _clearSearchState = false;
            return true;
        } else {
            _clearSearchState = true;
            return false;
        }
    }
    
    /**
     * Reuses the searcher already attached to the panel so the match position survives between
     * calls, and creates and attaches one only on first use.
     */
    private ContainerSearch getContainerSearch(JPanel jPanel) {
        ContainerSearch containerSearch = ContainerSearch.fromContainer(jPanel);
        if (null == containerSearch) {
            containerSearch = new ContainerSearch(jPanel);
            containerSearch.attachTo(jPanel);
        }
        return containerSearch;
    }
}
