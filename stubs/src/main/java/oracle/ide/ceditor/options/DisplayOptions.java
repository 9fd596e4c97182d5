// Stand-in for the host IDE framework: the code editor's display settings, kept in the preferences.
package oracle.ide.ceditor.options;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class DisplayOptions
{
  private final HashStructure _hash;

  private DisplayOptions(HashStructure hash)
  {
    _hash = hash;
  }

  public static DisplayOptions getInstance(Preferences preferences)
  {
    return new DisplayOptions(preferences.getProperties().getOrCreateHashStructure(DisplayOptions.class.getName()));
  }
}
