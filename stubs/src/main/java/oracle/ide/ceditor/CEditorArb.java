// Stand-in for the host IDE framework: the texts of the code editor, read from CEditorArb.properties beside it.
package oracle.ide.ceditor;

import java.util.ResourceBundle;

public class CEditorArb
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.ide.ceditor.CEditorArb");

  public static String getString(int key)
  {
    return s_bundle.getString(Integer.toString(key));
  }
}
