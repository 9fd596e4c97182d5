/*
 * Holds one process-wide registry of property page providers. PropertyWindow searches this list
 * for the provider whose property type matches the active consumer.
 */
package oracle.dmt.dataminer.property;

import java.util.ArrayList;
import java.util.List;

public final class Property {
    private static Property _singleton = new Property();

    private List<PropertyPageProvider> propertyPageProviders;

    public static Property getInstance() {
        return _singleton;
    }

    public void addPropertyPageProvider(PropertyPageProvider provider) {
        if (propertyPageProviders == null)
            propertyPageProviders = new ArrayList<PropertyPageProvider>();

        propertyPageProviders.add(provider);
    }

    /**
     * Returns null, not an empty list, until the first provider is added. The live list is
     * returned, so callers also see later additions.
     */
    public List<PropertyPageProvider> getPropertyPageProviders() {
        return propertyPageProviders;
    }
}
