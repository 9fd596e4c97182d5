// Stand-in for the host IDE framework: the code editor's font size settings, kept in the preferences.
package oracle.ide.ceditor.options;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class FontSizeOptions
{
  private final HashStructure _hash;

  private FontSizeOptions(HashStructure hash)
  {
    _hash = hash;
  }

  public static FontSizeOptions getInstance(Preferences preferences)
  {
    return new FontSizeOptions(preferences.getProperties().getOrCreateHashStructure(FontSizeOptions.class.getName()));
  }
}
