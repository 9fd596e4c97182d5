// Stand-in for the host IDE framework: something kept at a URL.
package oracle.ide.model;

import java.net.URL;

public interface Locatable
{
  URL getURL();

  void setURL(URL url);
}
