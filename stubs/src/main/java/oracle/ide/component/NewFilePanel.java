// Stand-in for the host IDE framework: checks the file a "new file" page is to write.
package oracle.ide.component;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.ide.panels.TraversalException;

public class NewFilePanel
{
  /**
   * The URL of the file, given the extension if it lacks one; fails when there is none or it names a directory,
   * or, if asked, when the file exists already.
   */
  public static URL validateURL(Component parent, URL url, String extension, boolean mustBeNew)
    throws TraversalException
  {
    if (url == null || url.getPath().isEmpty() || url.getPath().endsWith("/"))
      throw new TraversalException("Enter a file name.");
    try
    {
      if (extension != null && extension.startsWith(".") && !url.getPath().toLowerCase().endsWith(extension.toLowerCase()))
        url = new URL(url, url.getPath().substring(url.getPath().lastIndexOf('/') + 1) + extension);
    }
    catch (MalformedURLException e)
    {
      throw new TraversalException(e.getMessage());
    }
    if ("file".equals(url.getProtocol()))
    {
      File f = new File(url.getPath());
      if (f.isDirectory() || (mustBeNew && f.exists()))
        throw new TraversalException(f.getPath() + (f.isDirectory() ? " is a directory." : " exists already."));
    }
    return url;
  }
}
