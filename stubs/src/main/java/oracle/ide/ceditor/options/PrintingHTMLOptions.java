// Stand-in for the host IDE framework: the code editor's HTML printing settings, kept in the preferences.
package oracle.ide.ceditor.options;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class PrintingHTMLOptions
{
  private final HashStructure _hash;

  private PrintingHTMLOptions(HashStructure hash)
  {
    _hash = hash;
  }

  public static PrintingHTMLOptions getInstance(Preferences preferences)
  {
    return new PrintingHTMLOptions(preferences.getProperties().getOrCreateHashStructure(PrintingHTMLOptions.class.getName()));
  }
}
