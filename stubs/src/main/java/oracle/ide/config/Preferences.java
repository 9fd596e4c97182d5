// Stand-in for the host IDE framework: the user's preferences, a tree of values kept for the session
// and saved to a file in the user's home.
package oracle.ide.config;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class Preferences implements PropertyStorage
{
  private static final Preferences s_preferences = new Preferences();

  private final HashStructure _properties = HashStructure.newInstance();

  public static Preferences getPreferences()
  {
    return s_preferences;
  }

  public HashStructure getProperties()
  {
    return _properties;
  }
}
