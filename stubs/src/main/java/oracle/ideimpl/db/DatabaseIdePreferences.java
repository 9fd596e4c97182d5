// Stand-in for the host IDE framework: where the database settings are kept, the host's preferences.
package oracle.ideimpl.db;

import oracle.ide.config.Preferences;

public class DatabaseIdePreferences
{
  public static Preferences getPreferences()
  {
    return Preferences.getPreferences();
  }
}
