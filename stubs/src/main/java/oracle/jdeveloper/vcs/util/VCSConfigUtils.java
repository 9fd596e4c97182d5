// Stand-in for the host IDE's version control settings: the file patterns every version control system ignores.
package oracle.jdeveloper.vcs.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VCSConfigUtils
{
  private static final List<String> s_ignoreFilters = new CopyOnWriteArrayList<String>();

  /** Adds an Ant-style pattern such as "**&#47;*.local" to the global ignore list, once. */
  public static void registerGlobalIgnoreFilter(String pattern)
  {
    if (!s_ignoreFilters.contains(pattern))
    {
      s_ignoreFilters.add(pattern);
    }
  }
}
