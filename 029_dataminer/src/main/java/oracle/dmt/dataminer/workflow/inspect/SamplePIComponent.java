/*
 * Inspector component that shows a SamplePIComponentPanel and lets the inspector's find action
 * search its text. onInitialize builds the panel from the property model and must run before
 * onUpdate, which hands the model to the panel's updateUI. The search steps match PIComponent's: a
 * reset flag kept across calls decides whether an empty query runs on the panel's ContainerSearch
 * before the real one.
 */
package oracle.dmt.dataminer.workflow.inspect;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class SamplePIComponent extends CustomGUIComponent implements SearchableContainer{
    /**
     * Typed as the sample panel so onUpdate can call updateUI(model) without a cast; null before
     * onInitialize.
     */
    protected SamplePIComponentPanel _gui = null;
    
    public SamplePIComponent() {
        super();
    }
    
    /**
     * Wraps _gui in a new GUIPanel per call.
     */
    public GUIPanel getGUIPanel(){
        return new GUIPanel(_gui);
    }
    
    public void onInitialize(PropertyModel model) {
        _gui = new SamplePIComponentPanel(model);
    }
    
    public void onUpdate(PropertyModel model) {
        _gui.updateUI(model);
    }
    
    public void onApply(PropertyModel model) {
        System.out.println("onApply");
    }
    
    // find text
    private boolean _clearSearchState = true;
    
    /**
     * False while no panel exists. A null or empty query, or a miss, sets the reset flag; a hit
     * clears it, so successive hits skip the empty pre-query.
     */
    public boolean findText(String strFind, boolean searchForward, 
                            boolean matchCase) {
        boolean bRet = false;
        
        if(_gui != null) {
            if(strFind == null || strFind.length() == 0)
                _clearSearchState = true;
            
            if(searchForward)
                bRet = findTextSearchingForward(strFind, searchForward, matchCase);
            else
                bRet = findTextSearchingBackwards(strFind, searchForward, matchCase);
            
        }
        
        return(bRet);
    }
    
    private boolean findTextSearchingForward(String strFind, boolean searchForward, boolean matchCase) {
        ContainerSearch cs = getContainerSearch(_gui);
        
        if(_clearSearchState)
            cs.findText("", searchForward, matchCase);
        
        if(cs.findText(strFind, searchForward, matchCase)){
            _clearSearchState = false;
            return(true);
        }               
        
        _clearSearchState = true;
        return(false);
    }
    
    /**
     * Identical to the forward helper; the direction reaches ContainerSearch only through
     * searchForward.
     */
    private boolean findTextSearchingBackwards(String strFind, boolean searchForward, boolean matchCase) {
        ContainerSearch cs = getContainerSearch(_gui);
        
        if(_clearSearchState)
            cs.findText("", searchForward, matchCase);
        
        if(cs.findText(strFind, searchForward, matchCase)){
            _clearSearchState = false;
            return(true);
        }                
        
        _clearSearchState = true;
        return(false);
    }
    
    /**
     * Looks up the ContainerSearch attached to the panel, creating and attaching one the first
     * time.
     */
    private ContainerSearch getContainerSearch(JPanel panel) {
        ContainerSearch cs = ContainerSearch.fromContainer(panel);
        if (cs == null) {
            cs = new ContainerSearch(panel);
            cs.attachTo(panel);
        }
        return (cs);
    }
    
}
