/*
 * Single callback through which listeners receive each LegendEvent.
 */
package oracle.dmt.dataminer.legend;

import java.util.EventListener;

public interface LegendListener extends EventListener 
{
    public void addEvent(LegendEvent e);
}
