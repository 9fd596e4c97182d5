// Stand-in for the host IDE framework: the host's own texts, read from IdeArb.properties beside it.
package oracle.ide.resource;

import java.util.ResourceBundle;

public class IdeArb
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.ide.resource.IdeArb");

  public static String getString(int key)
  {
    return s_bundle.getString(Integer.toString(key));
  }
}
