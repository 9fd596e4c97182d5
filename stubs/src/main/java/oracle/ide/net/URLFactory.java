// Stand-in for the host IDE framework: builds URLs for files and directories.
package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class URLFactory
{
  public static URL newURL(String spec)
  {
    try
    {
      return spec.indexOf(':') > 1 ? new URL(spec) : new File(spec).toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      return newFileURL(spec);
    }
  }

  public static URL newURL(URL base, String relative)
  {
    try
    {
      return new URL(base, relative);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  public static URL newFileURL(String path)
  {
    try
    {
      return new File(path).toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  /** A URL for the directory, ending with a slash so that relative URLs resolve inside it. */
  public static URL newDirURL(String path)
  {
    URL url = newURL(path);
    if (url == null || url.toString().endsWith("/"))
      return url;
    try
    {
      return new URL(url.toString() + "/");
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }
}
