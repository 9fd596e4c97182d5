// Stand-in for the host IDE framework: the texts of the database dialogs, read from UIBundle.properties beside it.
package oracle.ideimpl.db.resource;

import java.util.ResourceBundle;

public class UIBundle
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.ideimpl.db.resource.UIBundle");

  public static String get(String key)
  {
    return s_bundle.getString(key);
  }
}
