// Stand-in for the host IDE's Subversion texts, looked up by key.
package oracle.jdevimpl.vcs.svn.res;

import java.util.ResourceBundle;

public class Resource
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.jdevimpl.vcs.svn.res.Resource");

  public static String get(String key)
  {
    return s_bundle.getString(key);
  }
}
