// Stand-in for the host IDE's version control support: the URLs of the nodes a command works on.
package oracle.jdeveloper.vcs.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.ide.model.Locatable;

public class VCSModelUtils
{
  public static URL[] convertNodesToURLs(Locatable[] nodes)
  {
    return convertNodesToURLs(Arrays.asList(nodes));
  }

  /** The URL of each item that is a Locatable with one. */
  public static URL[] convertNodesToURLs(Collection<?> nodes)
  {
    List<URL> urls = new ArrayList<URL>();
    for (Object node : nodes)
    {
      if (node instanceof Locatable && ((Locatable) node).getURL() != null)
      {
        urls.add(((Locatable) node).getURL());
      }
    }
    return urls.toArray(new URL[urls.size()]);
  }
}
