// Stand-in for the host IDE framework: the texts of the code editor options, read from OptionsArb.properties beside it.
package oracle.ide.ceditor.options;

import java.util.ResourceBundle;

public class OptionsArb
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.ide.ceditor.options.OptionsArb");

  public static String getString(int key)
  {
    return s_bundle.getString(Integer.toString(key));
  }
}
