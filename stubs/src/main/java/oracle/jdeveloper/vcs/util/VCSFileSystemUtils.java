// Stand-in for the host IDE's version control support: reduces a set of file URLs to the ones not inside another.
package oracle.jdeveloper.vcs.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VCSFileSystemUtils
{
  /** The URLs without repeats and without those lying under another of them (a folder URL ends with "/"). */
  public static URL[] coalesceURLs(URL[] urls)
  {
    List<URL> kept = new ArrayList<URL>();
    for (URL url : urls)
    {
      String s = url.toString();
      boolean covered = false;
      for (URL other : urls)
      {
        String o = other.toString();
        if (!o.equals(s) && o.endsWith("/") && s.startsWith(o))
        {
          covered = true;
          break;
        }
      }
      boolean repeated = false;
      for (URL k : kept)
      {
        repeated |= k.toString().equals(s);
      }
      if (!covered && !repeated)
      {
        kept.add(url);
      }
    }
    return kept.toArray(new URL[kept.size()]);
  }
}
