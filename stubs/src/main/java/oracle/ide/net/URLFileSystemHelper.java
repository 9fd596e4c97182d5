// Stand-in for the host IDE framework: file-system operations for the URLs of one protocol (here on
// the local file system; helpers for other protocols extend it).
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * Does each operation on the local file system by making a File from the URL's path, whatever the
 * protocol. File names, suffixes and parents come from string work on the path or the URL text,
 * after a trailing slash is dropped. For example, ".../a/b.txt" gives the name "b" and the suffix
 * ".txt". Streams come from java.net.URL itself.
 */
public class URLFileSystemHelper
{
  protected File toFile(URL url)
  {
    return new File(url.getPath());
  }

  public long lastModified(URL url)
  {
    return toFile(url).lastModified();
  }

  public boolean exists(URL url)
  {
    return toFile(url).exists();
  }

  public boolean isDirectory(URL url)
  {
    return toFile(url).isDirectory();
  }

  public boolean isRegularFile(URL url)
  {
    return toFile(url).isFile();
  }

  public boolean isHidden(URL url)
  {
    return toFile(url).isHidden();
  }

  public boolean isReadOnly(URL url)
  {
    return exists(url) && !toFile(url).canWrite();
  }

  public boolean canRead(URL url)
  {
    return toFile(url).canRead();
  }

  /** The icon the platform shows for the file; null when it does not exist. */
  public Icon getSystemIcon(URL url)
  {
    File file = toFile(url);
    return file.exists() ? FileSystemView.getFileSystemView().getSystemIcon(file) : null;
  }

  /** The icon of the URL when no other is given: the platform's. */
  public Icon getDefaultIcon(URL url)
  {
    return getSystemIcon(url);
  }

  public String getPath(URL url)
  {
    return url.getPath();
  }

  public String getPlatformPathName(URL url)
  {
    return "file".equals(url.getProtocol()) ? toFile(url).getPath() : url.toString();
  }

  /** The last part of the path, suffix included. */
  public String getFileName(URL url)
  {
    String path = url.getPath();
    if (path.endsWith("/"))
      path = path.substring(0, path.length() - 1);
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** The file name without its suffix. */
  public String getName(URL url)
  {
    String name = getFileName(url);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  public String getSuffix(URL url)
  {
    String name = getFileName(url);
    int dot = name.lastIndexOf('.');
    return dot >= 0 ? name.substring(dot) : "";
  }

  public URL getParent(URL url)
  {
    String s = url.toString();
    if (s.endsWith("/"))
      s = s.substring(0, s.length() - 1);
    int slash = s.lastIndexOf('/');
    return slash < 0 ? null : URLFactory.newURL(s.substring(0, slash + 1));
  }

  public String toDisplayString(URL url)
  {
    return getPlatformPathName(url);
  }

  public InputStream openInputStream(URL url) throws IOException
  {
    return url.openStream();
  }

  public OutputStream openOutputStream(URL url) throws IOException
  {
    return url.openConnection().getOutputStream();
  }

  public Reader createReader(URL url, String encoding) throws IOException
  {
    return new InputStreamReader(openInputStream(url), encoding);
  }

  public void delete(URL url) throws IOException
  {
    if (!toFile(url).delete())
      throw new IOException("Cannot delete " + getPlatformPathName(url));
  }

  public void rename(URL oldURL, URL newURL) throws IOException
  {
    if (!toFile(oldURL).renameTo(toFile(newURL)))
      throw new IOException("Cannot rename " + getPlatformPathName(oldURL));
  }

  public URL[] list(URL url)
  {
    File[] files = toFile(url).listFiles();
    if (files == null)
      return new URL[0];
    URL[] urls = new URL[files.length];
    for (int i = 0; i < files.length; i++)
      urls[i] = files[i].isDirectory() ? URLFactory.newDirURL(files[i].getPath()) : URLFactory.newFileURL(files[i].getPath());
    return urls;
  }

  public void close()
  {
  }
}
