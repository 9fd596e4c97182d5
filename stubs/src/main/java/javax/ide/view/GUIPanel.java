// Stand-in for the host IDE's extension API: wraps the Swing component a page of a dialog or inspector shows.
package javax.ide.view;

import java.awt.Component;

public class GUIPanel
{
  private final Component _component;

  public GUIPanel(Component component)
  {
    _component = component;
  }

  public Component getComponent()
  {
    return _component;
  }
}
