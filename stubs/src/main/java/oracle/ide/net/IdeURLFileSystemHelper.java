// Stand-in for the host IDE framework: the helper for the host's own URL protocols (documents that
// live only in the host, such as worksheets); a document's text is kept in the file its path names.
package oracle.ide.net;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class IdeURLFileSystemHelper extends URLFileSystemHelper
{
  public InputStream openInputStream(URL url) throws IOException
  {
    return new FileInputStream(toFile(url));
  }

  public OutputStream openOutputStream(URL url) throws IOException
  {
    return new FileOutputStream(toFile(url));
  }
}
