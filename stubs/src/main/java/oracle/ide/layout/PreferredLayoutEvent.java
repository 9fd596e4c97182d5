// Stand-in for the host IDE framework: the layout an editor prefers is being set up or put in force.
package oracle.ide.layout;

import java.util.EventObject;

public class PreferredLayoutEvent extends EventObject
{
  private final Layout _layout;

  public PreferredLayoutEvent(Object source, Layout layout)
  {
    super(source);
    _layout = layout;
  }

  public Layout getLayout()
  {
    return _layout;
  }
}
