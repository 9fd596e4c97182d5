// Stand-in for the host IDE framework: the code editor's general editing settings, kept in the preferences.
package oracle.ide.ceditor.options;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class EditorOptions
{
  private final HashStructure _hash;

  private EditorOptions(HashStructure hash)
  {
    _hash = hash;
  }

  public static EditorOptions getInstance(Preferences preferences)
  {
    return new EditorOptions(preferences.getProperties().getOrCreateHashStructure(EditorOptions.class.getName()));
  }
}
