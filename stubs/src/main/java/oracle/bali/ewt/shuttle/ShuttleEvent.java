// Stand-in for the host IDE's UI toolkit: items moved in a shuttle.
package oracle.bali.ewt.shuttle;

import java.util.EventObject;

public class ShuttleEvent extends EventObject
{
  public ShuttleEvent(Shuttle source)
  {
    super(source);
  }
}
