// Stand-in for the host IDE framework: reads and writes the resources that URLs name.
package oracle.ide.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;

public class URLFileSystem
{
  public static InputStream openInputStream(URL url) throws IOException
  {
    return url.openStream();
  }

  public static OutputStream openOutputStream(URL url) throws IOException
  {
    if ("file".equals(url.getProtocol()))
    {
      try
      {
        return new FileOutputStream(new File(url.toURI()));
      }
      catch (URISyntaxException e)
      {
        return new FileOutputStream(url.getPath());
      }
    }
    return url.openConnection().getOutputStream();
  }
}
