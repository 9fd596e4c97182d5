/*
 * Receives filter events relayed by FilterWindow or a filter page.
 */
package oracle.dmt.dataminer.filter;

import java.util.EventListener;

public interface FilterListener extends EventListener {
    void applyEvent(FilterEvent fe);
}
