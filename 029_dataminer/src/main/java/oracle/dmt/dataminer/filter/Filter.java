/*
 * Keeps one shared registry of FilterPageProvider objects, which FilterWindow searches by filter
 * type to pick the page for a consumer.
 */
package oracle.dmt.dataminer.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters are added to the Filter by registering a FilterPageProvider.
 */
public final class Filter {

    public static Filter getInstance() {
        return _singleton;
    }

    private static Filter _singleton = new Filter();

    public void addFilterPageProvider(FilterPageProvider fpp) {
        // The list is created on the first add, so getFilterPageProviders returns null until a
        // provider is registered.
        if (filterPageProviders == null)
            filterPageProviders = new ArrayList();
                
        filterPageProviders.add(fpp);
    }
    
    public List<FilterPageProvider> getFilterPageProviders() {
        return filterPageProviders;
    }
    
    private List<FilterPageProvider> filterPageProviders;
}
