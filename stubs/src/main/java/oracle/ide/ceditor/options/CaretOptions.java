// Stand-in for the host IDE framework: the code editor's caret settings, kept in the preferences.
package oracle.ide.ceditor.options;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class CaretOptions
{
  private final HashStructure _hash;

  private CaretOptions(HashStructure hash)
  {
    _hash = hash;
  }

  public static CaretOptions getInstance(Preferences preferences)
  {
    return new CaretOptions(preferences.getProperties().getOrCreateHashStructure(CaretOptions.class.getName()));
  }
}
