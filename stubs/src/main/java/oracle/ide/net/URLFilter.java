// Stand-in for the host IDE framework: decides which URLs a chooser or listing shows.
package oracle.ide.net;

import java.net.URL;

public interface URLFilter
{
  boolean accept(URL url);
}
