// Stand-in for the host IDE framework: helpers for jar: URLs.
package oracle.ide.net;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.JarEntry;

public class JarUtil
{
  public static boolean isJarURL(URL url)
  {
    return url != null && "jar".equals(url.getProtocol());
  }

  /** The URL of the jar file a jar: URL points into. */
  public static URL getJarFileURL(URL url)
  {
    String s = url.getFile();
    int bang = s.indexOf("!/");
    return URLFactory.newURL(bang >= 0 ? s.substring(0, bang) : s);
  }

  public static JarEntry getJarEntry(URL url)
  {
    try
    {
      return ((JarURLConnection) url.openConnection()).getJarEntry();
    }
    catch (IOException | ClassCastException e)
    {
      return null;
    }
  }
}
