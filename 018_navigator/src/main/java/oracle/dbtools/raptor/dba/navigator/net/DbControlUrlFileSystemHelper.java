package oracle.dbtools.raptor.dba.navigator.net;

import java.net.URL;

import oracle.ide.net.URLFileSystemHelper;

/**
 * File system helper for the "sqldev.dbacontrol" protocol: a control URL names a connection, is
 * never a file on disk and cannot be written.
 */
public class DbControlUrlFileSystemHelper extends URLFileSystemHelper
{
  public boolean exists(URL url)
  {
    // Returns true for any URL whatever connection it names. No lookup is made.
    return true;
  }

  public boolean isReadOnly(URL url)
  {
    return true;
  }

  /**
   * The connection name is the URL's path without its leading slash.
   */
  public String getFileName(URL url)
  {
    // For example, the path "/conn1" gives "conn1", and a path without a slash is returned
    // unchanged.
    String path = url.getPath();
    return path.startsWith("/") ? path.substring(1) : path;
  }
}
