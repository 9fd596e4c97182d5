// Stand-in for the host IDE framework: helpers for jar: URLs.
package oracle.ide.net;

import java.net.URL;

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

  /** The name of the entry a jar: URL points at (what follows "!/"), or null. */
  public static String getJarEntry(URL url)
  {
    String s = url.getFile();
    int bang = s.indexOf("!/");
    return bang >= 0 ? s.substring(bang + 2) : null;
  }
}
