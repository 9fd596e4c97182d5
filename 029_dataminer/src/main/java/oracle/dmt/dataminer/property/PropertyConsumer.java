/*
 * Declares what a view must offer for the property window to serve it: its view for listening, a
 * cached state slot, a property type used to pick a provider, and load status.
 */
package oracle.dmt.dataminer.property;

import java.util.EventListener;

import oracle.dmt.dataminer.DataMinerViewStatus;
import oracle.ide.view.View;

public interface PropertyConsumer extends EventListener {
    public View getConsumerView();

    public Object getCachedPropertyState();
    
    public void setCachedPropertyState(Object obj);
    
    public String getPropertyType();
    
    public DataMinerViewStatus getViewStatus();
    
    public boolean isLoaded();
}
