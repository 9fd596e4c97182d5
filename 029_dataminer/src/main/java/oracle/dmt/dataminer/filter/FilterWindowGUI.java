/*
 * Base panel for filter pages: it keeps its own listener list, and subclasses call fireFilterEvent
 * to push a FilterEvent to every subscriber, FilterWindow's relay handler among them. setupUI,
 * unloadUI and isLoaded from FilterImplementer are left to subclasses.
 */
package oracle.dmt.dataminer.filter;

import java.util.ArrayList;

import javax.swing.JPanel;

import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.DataMinerViewListener;
import oracle.dmt.dataminer.DataminerGUIPanel;

/**
   Extends JPanel which is returned from a FilterPageProvider.
   
   @see FilterPageProvider
 */
public abstract class FilterWindowGUI extends JPanel 
                                         implements FilterImplementer,
                                                    DataminerGUIPanel,
                                                    DataMinerViewListener{
    protected ArrayList<FilterListener> _filterListeners;
    
    /*--- Private Data ---*/
    private Object _filterListenerLock;
    
    /*--- Constructors ---*/
    public FilterWindowGUI() {
        super();
        _filterListenerLock = new Object();
        _filterListeners = new ArrayList<FilterListener>();
    }
    
    public void addFilterListener(FilterListener l) {
        synchronized (_filterListenerLock) {
            // The constructor already creates the list; this check matters only if a subclass
            // clears the protected field.
            if (_filterListeners == null)
                _filterListeners = new ArrayList<FilterListener>();

            _filterListeners.add(l);
        }
    }
    
    public void removeFilterListener(FilterListener l) {
        synchronized (_filterListenerLock) {
            _filterListeners.remove(l);
        }
    }
    
    private void fireEvent(FilterListenerHandler lh, FilterEvent fw) {

        // Iterating a copy lets a listener add or remove listeners during dispatch without a
        // ConcurrentModificationException.
        ArrayList<FilterListener> clonedListeners = cloneToAvoidConcurrentModificationException(_filterListeners);
        
        for (FilterListener l : clonedListeners) {
            lh.handle(l, fw);
        }
    }
    
    private ArrayList<FilterListener> cloneToAvoidConcurrentModificationException(ArrayList<FilterListener> orig) {
        return (ArrayList<FilterListener>)orig.clone();
    }
    
    /**
     * An exception from any listener ends dispatch to the remaining ones and is discarded without
     * being reported.
     */
    protected void fireFilterEvent(final FilterEvent e) {
        try {
            fireEvent(new FilterListenerHandler() {
                      public void handle(FilterListener l, FilterEvent e) {
                          l.applyEvent(e);}}
                      , e);
        } catch (Exception exp) {
        }
    }

    /**
     * Empty default; subclasses override it to react to view property selection changes.
     */
    public void viewPropertySelectionChange(DataMinerViewEvent event) {}
    
    private interface FilterListenerHandler {
        void handle(FilterListener l, FilterEvent fw);
    }
}
