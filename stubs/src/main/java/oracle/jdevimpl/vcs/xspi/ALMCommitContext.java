// Stand-in for the host IDE's link to a lifecycle management system: what a commit reports to it.
package oracle.jdevimpl.vcs.xspi;

import java.util.HashMap;
import java.util.Map;

/**
 * A commit can be reported when a lifecycle management server is named by the "alm.url" setting.
 */
public class ALMCommitContext
{
  private final String _vcsId;
  private final Map<String, String> _args;
  private String _revisionName;

  public ALMCommitContext(String vcsId, Map<String, String> args)
  {
    _vcsId = vcsId;
    _args = new HashMap<String, String>(args);
  }

  public boolean canCommitToALM()
  {
    return System.getProperty("alm.url") != null;
  }

  public void setVCSRevisionName(String name)
  {
    _revisionName = name;
  }
}
