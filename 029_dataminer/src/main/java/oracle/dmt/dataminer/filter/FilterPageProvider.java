package oracle.dmt.dataminer.filter;

/**
 A FilterPageProvider is registered by being added to the Filter singleton.
 The getFilterType method returns the type that is matched against
 FilterConsumer.getFilterType().
 
 @see Filter
 */
public abstract class FilterPageProvider {
    
    /** Defines the type of filter page that you wish to have displayed in the
     Filter window.
     
     @return A <code>String</code> specifying the filter page to display.
     */
    public abstract String getFilterType();
    

    /**
        Defines the filter page shown in the Filter window for consumers
        of this filter type.
        
        @return The <code>FilterPage</code> to display.
     */
    public abstract FilterPage getFilterPage();    
}
