// Stand-in for the host IDE framework: asks a version system for the history of a file, for the version history viewer.
package oracle.ide.vhv;

import java.net.URL;
import java.util.List;

public abstract class VHVQuery
{
  /** The versions of the file, one line of text each, newest first. */
  public abstract List<String> getHistory(URL url, String versionPath) throws Exception;
}
