// Stand-in for the host IDE framework: reads, writes and inspects the resources that URLs name, through
// the helper registered for each URL's protocol.
package oracle.ide.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLStreamHandlerFactory;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends each URL operation to the helper registered for the URL's protocol, or to one shared
 * default helper when none is registered. The helper map and the stream handler factory list are
 * static and locked while they are read or changed. File URLs are opened for writing with
 * FileOutputStream directly. Adding the first handler factory also tries to install one JVM-wide
 * factory in java.net.URL that asks each registered factory in turn. If another factory is already
 * installed, that attempt is skipped without an error.
 */
public class URLFileSystem
{
  private static final URLFileSystemHelper s_defaultHelper = new URLFileSystemHelper();
  private static final Map<String, URLFileSystemHelper> s_helpers = new HashMap<String, URLFileSystemHelper>();
  private static final List<URLStreamHandlerFactory> s_handlerFactories = new ArrayList<URLStreamHandlerFactory>();

  public static synchronized void registerHelper(String protocol, URLFileSystemHelper helper)
  {
    s_helpers.put(protocol, helper);
  }

  public static synchronized URLFileSystemHelper findHelper(String protocol)
  {
    return s_helpers.get(protocol);
  }

  static URLFileSystemHelper helper(URL url)
  {
    URLFileSystemHelper helper = findHelper(url.getProtocol());
    return helper != null ? helper : s_defaultHelper;
  }

  /** Handler factories for the program's own protocols; URLFactory asks them when it makes a URL. */
  public static void addURLStreamHandlerFactory(URLStreamHandlerFactory factory)
  {
    synchronized (s_handlerFactories)
    {
      if (s_handlerFactories.isEmpty())
      {
        // as the host does, java.net.URL asks the registered factories for the protocols they add
        try
        {
          java.net.URL.setURLStreamHandlerFactory(protocol -> {
            for (URLStreamHandlerFactory f : getURLStreamHandlerFactories())
            {
              java.net.URLStreamHandler h = f.createURLStreamHandler(protocol);
              if (h != null)
                return h;
            }
            return null;
          });
        }
        catch (Error alreadySet)
        {
          // another factory was installed first; URLFactory still asks the registered ones
        }
      }
      s_handlerFactories.add(factory);
    }
  }

  static List<URLStreamHandlerFactory> getURLStreamHandlerFactories()
  {
    synchronized (s_handlerFactories)
    {
      return new ArrayList<URLStreamHandlerFactory>(s_handlerFactories);
    }
  }

  public static InputStream openInputStream(URL url) throws IOException
  {
    return helper(url).openInputStream(url);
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
    return helper(url).openOutputStream(url);
  }

  public static boolean exists(URL url)
  {
    return url != null && helper(url).exists(url);
  }

  public static boolean isDirectory(URL url)
  {
    return helper(url).isDirectory(url);
  }

  /** Whether the URL is written as a directory (ends with a slash). */
  public static boolean isDirectoryPath(URL url)
  {
    return url.getPath().endsWith("/");
  }

  public static boolean isRegularFile(URL url)
  {
    return helper(url).isRegularFile(url);
  }

  public static boolean isHidden(URL url)
  {
    return helper(url).isHidden(url);
  }

  public static boolean canRead(URL url)
  {
    return helper(url).canRead(url);
  }

  public static String getPath(URL url)
  {
    return helper(url).getPath(url);
  }

  public static String getPlatformPathName(URL url)
  {
    return helper(url).getPlatformPathName(url);
  }

  public static String getFileName(URL url)
  {
    return helper(url).getFileName(url);
  }

  public static String getName(URL url)
  {
    return helper(url).getName(url);
  }

  public static String getSuffix(URL url)
  {
    return helper(url).getSuffix(url);
  }

  public static URL getParent(URL url)
  {
    return helper(url).getParent(url);
  }

  public static boolean delete(URL url)
  {
    try
    {
      helper(url).delete(url);
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public static void copy(URL from, URL to) throws IOException
  {
    try (InputStream in = openInputStream(from); OutputStream out = openOutputStream(to))
    {
      in.transferTo(out);
    }
  }

  public static boolean equals(URL a, URL b)
  {
    return a == null ? b == null : b != null && a.toString().equals(b.toString());
  }

  /** Whether url lies inside the directory base. */
  public static boolean isBaseURLFor(URL base, URL url)
  {
    String b = base.toString();
    if (!b.endsWith("/"))
      b += "/";
    return url.toString().startsWith(b);
  }

  public static URL[] list(URL dir, URLFilenameFilter filter)
  {
    List<URL> result = new ArrayList<URL>();
    for (URL url : helper(dir).list(dir))
    {
      if (filter == null || filter.accept(dir, getFileName(url)))
        result.add(url);
    }
    return result.toArray(new URL[0]);
  }

  public static URL[] listRoots()
  {
    File[] roots = File.listRoots();
    URL[] urls = new URL[roots.length];
    for (int i = 0; i < roots.length; i++)
      urls[i] = URLFactory.newDirURL(roots[i].getPath());
    return urls;
  }

  static void copyFile(File from, File to) throws IOException
  {
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}
