// Stand-in for the host IDE framework: the texts of the host's extensions, read from ExtensionBundle.properties beside it.
package oracle.ide.resource;

import java.util.ResourceBundle;

public class ExtensionBundle
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.ide.resource.ExtensionBundle");

  public static String get(String key)
  {
    return s_bundle.getString(key);
  }
}
