// Stand-in for the host IDE's UI toolkit: told when items move between the sides of a shuttle.
package oracle.bali.ewt.shuttle;

import java.util.EventListener;

public interface ShuttleListener extends EventListener
{
  void shuttleItemsMoved(ShuttleEvent event);

  void shuttleItemsRemoved(ShuttleEvent event);

  void shuttleItemsReordered(ShuttleEvent event);
}
