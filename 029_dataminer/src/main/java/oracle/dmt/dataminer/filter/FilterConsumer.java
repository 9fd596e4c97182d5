/*
 * Describes a view that can be filtered: its view, the filter type used to choose a provider page,
 * cached filter state, status and load flag.
 */
package oracle.dmt.dataminer.filter;

import java.util.EventListener;

import oracle.dmt.dataminer.DataMinerViewStatus;
import oracle.ide.view.View;

public interface FilterConsumer extends EventListener {
    public View getConsumerView();
    public Object getCachedFilterState();
    public void setCachedFilterState(Object state);
    public String getFilterType();
    public DataMinerViewStatus getViewStatus();
    public boolean isLoaded();
}
