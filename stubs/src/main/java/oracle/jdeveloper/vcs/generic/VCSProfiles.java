// Stand-in for the host IDE's version control commands: the version control systems known, by id.
package oracle.jdeveloper.vcs.generic;

import java.util.HashMap;
import java.util.Map;

import oracle.jdevimpl.vcs.svn.SVNProfile;

public class VCSProfiles
{
  private static final VCSProfiles s_instance = new VCSProfiles();

  private final Map<String, VCSProfile> _profiles = new HashMap<String, VCSProfile>();

  private VCSProfiles()
  {
    _profiles.put("oracle.jdeveloper.subversion", new SVNProfile());
  }

  public static VCSProfiles getInstance()
  {
    return s_instance;
  }

  /** The profile of that id, or null for a system not known here (only Subversion is). */
  public VCSProfile getProfile(String id)
  {
    return _profiles.get(id);
  }
}
