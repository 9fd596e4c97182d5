// Stand-in for the host IDE framework: builds URLs for files and directories.
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class URLFactory
{
  public static URL newURL(String spec)
  {
    try
    {
      int colon = spec.indexOf(':');
      if (colon <= 1)
        return new File(spec).toURI().toURL();
      URLStreamHandler handler = handlerFor(spec.substring(0, colon));
      if (handler != null)
        return new URL(null, spec, handler);
      try
      {
        return new URL(spec);
      }
      catch (MalformedURLException e)
      {
        return new URL(null, spec, NAMING_HANDLER);
      }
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

  /** A URL of one of the host's own protocols naming the path of the given URL. */
  public static URL newIdeURL(String protocol, URL url)
  {
    return newURL(protocol + ":" + url.getPath());
  }

  /** A URL of the given protocol naming the given path, kept as given (no "/" is put before it). */
  public static URL newURL(String protocol, String path)
  {
    return newURL(protocol + ":" + path);
  }

  /** A URL from its parts; null parts and a negative port are left out; the path is kept as given. */
  public static URL newURL(String protocol, String userInfo, String host, int port, String path, String query,
                           String ref)
  {
    if (userInfo == null && host != null && path != null)
    {
      String file = path + (query != null ? "?" + query : "") + (ref != null ? "#" + ref : "");
      try
      {
        return new URL(protocol, host, port, file, handlerFor(protocol));
      }
      catch (MalformedURLException e)
      {
        // an unknown protocol: as below
      }
    }
    StringBuilder sb = new StringBuilder(protocol).append(':');
    if (host != null)
    {
      sb.append("//");
      if (userInfo != null)
        sb.append(userInfo).append('@');
      sb.append(host);
      if (port >= 0)
        sb.append(':').append(port);
    }
    if (path != null)
      sb.append(path.startsWith("/") ? path : "/" + path);
    if (query != null)
      sb.append('?').append(query);
    if (ref != null)
      sb.append('#').append(ref);
    return newURL(sb.toString());
  }

  public static URL newFileURL(File file)
  {
    return newFileURL(file.getPath());
  }

  public static URL newDirURL(File dir)
  {
    return newDirURL(dir.getPath());
  }

  /** The URL of the directory named name inside the directory base. */
  public static URL newDirURL(URL base, String name)
  {
    URL url = newURL(base, name);
    return url == null || url.toString().endsWith("/") ? url : newURL(url.toString() + "/");
  }

  /** The first URL dir/name that does not exist yet, the names coming from the generator. */
  public static URL newUniqueURL(URL dir, NameGenerator names)
  {
    for (int i = 0; i < 10000; i++)
    {
      URL url = newURL(dir, names.nextName());
      if (!URLFileSystem.exists(url))
        return url;
    }
    return null;
  }

  public static URL replacePathPart(URL url, String path)
  {
    return newURL(url.getProtocol() + ":" + (url.getAuthority() != null ? "//" + url.getAuthority() : "") + path
        + (url.getRef() != null ? "#" + url.getRef() : ""));
  }

  public static URL replaceRefPart(URL url, String ref)
  {
    String s = url.toString();
    int hash = s.indexOf('#');
    return newURL((hash >= 0 ? s.substring(0, hash) : s) + (ref != null ? "#" + ref : ""));
  }

  /** The handler of the program's own protocols that have no factory: their URLs only name things. */
  private static final URLStreamHandler NAMING_HANDLER = new URLStreamHandler()
  {
    protected URLConnection openConnection(URL u) throws IOException
    {
      throw new IOException("No data stream for " + u);
    }
  };

  /** The handler a registered factory gives for the protocol, or null. */
  private static URLStreamHandler handlerFor(String protocol)
  {
    for (URLStreamHandlerFactory factory : URLFileSystem.getURLStreamHandlerFactories())
    {
      URLStreamHandler handler = factory.createURLStreamHandler(protocol);
      if (handler != null)
        return handler;
    }
    return null;
  }
}
