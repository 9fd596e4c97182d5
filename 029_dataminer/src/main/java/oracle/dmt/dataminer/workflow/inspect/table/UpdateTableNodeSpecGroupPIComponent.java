/*
 * Hosts the update-table group panel inside an inspector and lets the inspector's find feature
 * search its text. onInitialize builds the panel from the property model, getGUIPanel wraps it and
 * onUpdate refreshes it. _gui starts null and getGUIPanel and onUpdate use it without a check, so
 * onInitialize must run first. findText delegates to a ContainerSearch attached to the panel. The
 * shared _clearSearchState flag, used by both search directions, decides whether the search trace
 * is reset before each search.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class UpdateTableNodeSpecGroupPIComponent extends CustomGUIComponent
                                                 implements SearchableContainer {
    
    private UpdateTableNodeSpecGroupPIComponentPanel _gui;
    
    public UpdateTableNodeSpecGroupPIComponent(){
    }

    public GUIPanel getGUIPanel() {
        return new GUIPanel(_gui);
    }

    public void onInitialize(PropertyModel model) {
        _gui = new UpdateTableNodeSpecGroupPIComponentPanel(model);
    }

    public void onUpdate(PropertyModel model) {
        _gui.updateUI(model);  
    }

    public void onApply(PropertyModel model) {
        System.out.println("onApply");
    }
    
    /**
     * Starts true so the first search resets the trace. A hit sets it false so the next call
     * continues from that match. A miss or empty text sets it true so the following search starts
     * over.
     */
    private boolean _clearSearchState = true;

    /**
     * Searches the panel for the given text.
     * @param find - The text to find
     * @param forward - if this search is going forward or backward
     * @param wrap - whether the search wraps around
     */
    public boolean findText(String find, boolean forward, boolean wrap) {
        boolean result = false;
        // Before onInitialize has built the panel, the method returns false without searching.
        if (_gui != null){            
            // Null or empty text only marks the trace for reset; the search below still runs with
            // that text.
            if (find == null || find.length() == 0) {
                _clearSearchState = true;
            }
            if ( forward ) {
                result = findTextSearchingForward( find, forward, wrap );
            } else {
                result = findTextSearchingBackwards( find, forward, wrap );
            }
        }
        
        return result;
    }

    private boolean findTextSearchingForward( String find,
                                              boolean forward,
                                              boolean wrap ) {

        ContainerSearch containerSearch = getContainerSearch(_gui);
        if (_clearSearchState) {
            // reset the search trace states of nodes
            containerSearch.findText("", forward, wrap);
        }
        if (containerSearch.findText(find, forward, wrap)) {
            _clearSearchState = false;
            return true;
        } else {
            _clearSearchState = true;
            return false;
        }
    }
    
    /**
     * Works the same way as the forward search; the direction only reaches ContainerSearch through
     * its arguments.
     */
    private boolean findTextSearchingBackwards( String find,
                                              boolean forward,
                                              boolean wrap ) {

        ContainerSearch containerSearch = getContainerSearch(_gui);
        if( _clearSearchState ){
            // reset the search trace states of nodes
            containerSearch.findText( "", forward, wrap );
        }
        if( containerSearch.findText( find, forward, wrap ) ){
            _clearSearchState = false;
            return true;
        }
        else{
            _clearSearchState = true;
            return false;
        }
    }
    
    private ContainerSearch getContainerSearch( JPanel pnl ) {
        ContainerSearch containerSearch =
            ContainerSearch.fromContainer( pnl );
        // The search attached to the panel is reused so its trace survives between calls; one is
        // created and attached only on first use.
        if ( containerSearch == null ) {
            containerSearch = new ContainerSearch( pnl ); 
            containerSearch.attachTo( pnl );
        }

        return containerSearch;        
    }

}
