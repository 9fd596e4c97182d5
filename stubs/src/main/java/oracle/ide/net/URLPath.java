// Stand-in for the host IDE framework: an ordered list of URLs (a search path).
package oracle.ide.net;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps URLs in the order they were added and skips nulls and duplicates. Its string form joins
 * their platform path names with the path separator.
 */
public class URLPath
{
  private final List<URL> _entries = new ArrayList<URL>();

  public URLPath()
  {
  }

  public URLPath(URL url)
  {
    add(url);
  }

  /** A path from platform path names separated by the path separator. */
  public static URLPath newURLPathFromString(String path)
  {
    URLPath urlPath = new URLPath();
    if (path != null)
    {
      for (String entry : path.split(File.pathSeparator))
      {
        if (!entry.trim().isEmpty())
          urlPath.add(new File(entry.trim()).isDirectory() ? URLFactory.newDirURL(entry.trim()) : URLFactory.newFileURL(entry.trim()));
      }
    }
    return urlPath;
  }

  public void add(URL url)
  {
    if (url != null && !_entries.contains(url))
      _entries.add(url);
  }

  public List<URL> asList()
  {
    return new ArrayList<URL>(_entries);
  }

  public URL[] getEntries()
  {
    return _entries.toArray(new URL[0]);
  }

  public int size()
  {
    return _entries.size();
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (URL url : _entries)
    {
      if (sb.length() > 0)
        sb.append(File.pathSeparator);
      sb.append(URLFileSystem.getPlatformPathName(url));
    }
    return sb.toString();
  }
}
