/*
 * Base for inspector components that show one Swing panel and let the inspector's find action
 * search its text. Subclasses set _gui, usually in onInitialize, and getGUIPanel hands it out.
 * findText sends each query through a ContainerSearch attached to that panel, and a flag kept
 * across calls decides whether an empty query runs before the real one.
 */
package oracle.dmt.dataminer.workflow.inspect;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

public abstract class PIComponent extends CustomGUIComponent implements SearchableContainer{
    /**
     * Null until a subclass builds its panel; while null, findText returns false.
     */
    protected JPanel _gui = null;
    
    public PIComponent() {
        super();
    }
    
    /**
     * A new GUIPanel wraps the current _gui on each call.
     */
    public GUIPanel getGUIPanel(){
        return new GUIPanel(_gui);
    }
    
    public void onApply(PropertyModel model) {
        System.out.println("onApply");
    }    
    
    // find text
    private boolean _clearSearchState = true;
    
    /**
     * The reset flag starts true, is set again by a null or empty query and after any miss, and is
     * cleared after a hit. Direction only picks which helper runs; both pass searchForward on to
     * ContainerSearch.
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
        
        // The empty query runs only when the flag is set, so consecutive hits skip it.
        if(_clearSearchState)
            cs.findText("", searchForward, matchCase);
        
        if(cs.findText(strFind, searchForward, matchCase)){
            _clearSearchState = false;
            return(true);
        }               
        
        _clearSearchState = true;
        return(false);
    }
    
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
     * Reuses the ContainerSearch already attached to the panel; otherwise creates one and attaches
     * it so later calls get the same instance.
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
