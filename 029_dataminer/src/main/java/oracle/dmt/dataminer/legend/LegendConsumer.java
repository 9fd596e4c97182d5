package oracle.dmt.dataminer.legend;

import java.util.EventListener;

import oracle.dmt.dataminer.DataMinerViewStatus;
import oracle.ide.view.View;

/**
 * This interface is implemented by all components which want to show legend information 
 */
public interface LegendConsumer extends EventListener 
{
    /**
     * The legend infrastructure calls this method to get the original view which created the 
     * consumer.
     * @return - the view which created the consumer
     */
    View getConsumerView();

    /**
     * The legend infrastructure will call this method and should receive legend information back for caching purposes.
     * @return -- the legend cache information
     */
    Object getCachedLegendState();

    /**
     * The legend infrastructure will call this method to set/prime the cached legend state.
     * @param obj -- the cached legend information
     */
    void setCachedLegendState(Object obj);

    /**
     * Legend pages can but do not have to do business with this method.  This method can return a type which will help to identify this consumer.
     * @return - a string identifier for this consumer.
     */
    String getLegendType();

    /**
     * Get status.
     * Checks whether the consumer is running data analysis or is in a loaded state
     * @return - Status
     */
    DataMinerViewStatus getViewStatus();

    /** 
     * Return state of the UI. If the consumer already it is loaded and legend can be refreshed or rendered
     * @return - true, if the UI has been loaded
     */
    boolean isLoaded();
}
