// Stand-in for the host IDE framework: file-system operations for the URLs of one protocol.
package oracle.ide.net;

import java.io.File;
import java.net.URL;

public class URLFileSystemHelper
{
  public long lastModified(URL url)
  {
    return new File(url.getFile()).lastModified();
  }
}
