// Stand-in for the host IDE's connection panel texts, looked up by number.
package oracle.jdevimpl.db;

import java.util.ResourceBundle;

public class DBConnArb
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.jdevimpl.db.DBConnArb");

  public static String getString(int key)
  {
    return s_bundle.getString(String.valueOf(key));
  }
}
