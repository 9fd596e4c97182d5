// Stand-in for the host IDE framework: the texts of the environment options, read from EnvironOptionsArb.properties beside it.
package oracle.ide.resource;

import java.util.ResourceBundle;

public class EnvironOptionsArb
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.ide.resource.EnvironOptionsArb");

  public static String getString(int key)
  {
    return s_bundle.getString(Integer.toString(key));
  }
}
