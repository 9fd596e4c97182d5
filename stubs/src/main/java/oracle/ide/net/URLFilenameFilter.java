// Stand-in for the host IDE framework: picks the entries of a directory listing by name.
package oracle.ide.net;

import java.net.URL;

public interface URLFilenameFilter
{
  boolean accept(URL dir, String name);
}
