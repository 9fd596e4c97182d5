// Stand-in for the host IDE framework: the code editor's printing settings, kept in the preferences.
package oracle.ide.ceditor.options;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class PrintingOptions
{
  private final HashStructure _hash;

  private PrintingOptions(HashStructure hash)
  {
    _hash = hash;
  }

  public static PrintingOptions getInstance(Preferences preferences)
  {
    return new PrintingOptions(preferences.getProperties().getOrCreateHashStructure(PrintingOptions.class.getName()));
  }
}
