// Stand-in for the host IDE's version control texts, looked up by key.
package oracle.jdevimpl.vcs.generic.res;

import java.util.ResourceBundle;

public class Resource
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.jdevimpl.vcs.generic.res.Resource");

  public static String get(String key)
  {
    return s_bundle.getString(key);
  }
}
