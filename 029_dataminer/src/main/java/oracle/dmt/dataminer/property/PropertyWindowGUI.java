/*
 * Base panel for pages the property window can host. It keeps its own listener list, to which the
 * window adds its event handler. Subclasses raise selection events with firePropertyEvent, which
 * delivers them to a snapshot of that list. Subclasses must supply the PropertyImplementer
 * lifecycle and the panel methods.
 */
package oracle.dmt.dataminer.property;

import java.util.ArrayList;

import javax.swing.JPanel;

import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.DataMinerViewListener;
import oracle.dmt.dataminer.DataminerGUIPanel;

public abstract class PropertyWindowGUI extends JPanel 
    implements PropertyImplementer, DataminerGUIPanel, DataMinerViewListener {

    /**
     * Guards add and remove. fireEvent does not take it and works from a copy instead.
     */
    private Object _propertyListenerLock = new Object();
    
    /**
     * Starts as an empty list, so the null check in addPropertyListener only matters if a subclass
     * sets it to null.
     */
    protected ArrayList<PropertyListener> _propertyListeners;
    
    public PropertyWindowGUI() {
        super();
        _propertyListeners = new ArrayList<PropertyListener>();
    }
    
    public void addPropertyListener( PropertyListener listener) {
        synchronized( _propertyListenerLock ) {
            if( _propertyListeners == null )
                _propertyListeners = new ArrayList<PropertyListener>(); 
            _propertyListeners.add( listener );
        }
    }

    public void removePropertyListener( PropertyListener listener) {
        synchronized( _propertyListenerLock ) {
            _propertyListeners.remove( listener );
        }
    }

    /**
     * Iterates over a copy, so listeners added or removed during delivery affect only later
     * events.
     */
    private void fireEvent(PropertyListenerHandler handler, PropertyEvent event) {
        for (PropertyListener listener : cloneToAvoidConcurrentModificationException(_propertyListeners)) {
            handler.handle(listener, event);
        }
    }
    
    private ArrayList<PropertyListener> cloneToAvoidConcurrentModificationException(ArrayList<PropertyListener> listeners) {
        return (ArrayList<PropertyListener>)listeners.clone();
    }
    
    /**
     * An exception from one listener is reported, and the remaining listeners still get the event.
     */
    protected void firePropertyEvent( PropertyEvent event) {    
        try {
            fireEvent(new PropertyListenerHandler() {      
                    public void handle(PropertyListener o, PropertyEvent e) {
                        try {
                            o.selectionEvent(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, event );
        } catch (Exception e) {
        }
    }
    
    private interface PropertyListenerHandler {      
            public void handle(PropertyListener o, PropertyEvent e);
    }
    
    // This implementation is empty.
    public void viewPropertySelectionChange(DataMinerViewEvent event)
    {
    }
    
}
