/*
 * Callback for selection events, which pages and PropertyWindow pass along through it.
 */
package oracle.dmt.dataminer.property;

import java.util.EventListener;

public interface PropertyListener extends EventListener {
    public void selectionEvent(PropertyEvent event);
}
