// Stand-in for the host IDE framework: tells listeners that a dialog's values are being applied.
package oracle.ide.panels;

import java.util.EventObject;

public class ApplyEvent extends EventObject
{
  public ApplyEvent(Object source)
  {
    super(source);
  }
}
