// Stand-in for the host IDE framework: the update check, whose settings live in the host's preferences.
package oracle.ideimpl.webupdate;

import oracle.ide.config.Preferences;

public class WebUpdateAddin
{
  public static CheckForUpdatesPreferences getPreferences()
  {
    return new CheckForUpdatesPreferences(
      Preferences.getPreferences().getProperties().getOrCreateHashStructure(CheckForUpdatesPreferences.class.getName()));
  }
}
