// Stand-in for the host IDE framework: a document, known by its URL.
package oracle.ide.model;

import java.net.URL;

public class Node implements Element
{
  private URL _url;

  public Node()
  {
  }

  public Node(URL url)
  {
    _url = url;
  }

  public URL getURL()
  {
    return _url;
  }

  public void setURL(URL url)
  {
    _url = url;
  }

  public String getShortLabel()
  {
    if (_url == null)
      return "";
    String path = _url.getPath();
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public String toString()
  {
    return getShortLabel();
  }
}
