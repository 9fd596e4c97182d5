// Stand-in for the host IDE framework: the user's own settings; pages registered here join the
// preferences dialog.
package oracle.ide.config;

import oracle.ide.panels.Navigable;

public class ClientSetting
{
  public static void registerUI(Navigable navigable)
  {
    IdeSettings.registerUI(navigable);
  }

  public static void deregisterUI(Navigable navigable)
  {
    IdeSettings.deregisterUI(navigable);
  }
}
