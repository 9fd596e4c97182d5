// Stand-in for the host IDE framework: accepts directories and the files with given suffixes.
package oracle.ide.net;

import java.net.URL;

/**
 * Accepts any directory, and any file whose name ends with a listed extension, ignoring case; a
 * null or empty extension accepts every file.
 */
public class DefaultURLFilter implements URLFilter
{
  private final String _description;
  private final String[] _extensions;

  public DefaultURLFilter(String description, String extension)
  {
    this(description, new String[] { extension });
  }

  public DefaultURLFilter(String description, String[] extensions)
  {
    _description = description;
    _extensions = extensions;
  }

  public boolean accept(URL url)
  {
    if (URLFileSystem.isDirectory(url))
      return true;
    String name = URLFileSystem.getFileName(url).toLowerCase();
    for (String ext : _extensions)
    {
      if (ext == null || ext.isEmpty() || isSupportedExtension(ext) && name.endsWith(ext.toLowerCase()))
        return true;
    }
    return false;
  }

  protected boolean isSupportedExtension(String extension)
  {
    return true;
  }

  public String getDescription()
  {
    return _description;
  }

  public String toString()
  {
    return _description;
  }
}
