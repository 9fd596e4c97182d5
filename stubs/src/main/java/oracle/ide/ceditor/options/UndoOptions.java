// Stand-in for the host IDE framework: the code editor's undo settings, kept in the preferences.
package oracle.ide.ceditor.options;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class UndoOptions
{
  private final HashStructure _hash;

  private UndoOptions(HashStructure hash)
  {
    _hash = hash;
  }

  public static UndoOptions getInstance(Preferences preferences)
  {
    return new UndoOptions(preferences.getProperties().getOrCreateHashStructure(UndoOptions.class.getName()));
  }
}
