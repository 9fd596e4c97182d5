// Stand-in for the host IDE's Subversion support: its loggers, named under the Subversion package.
package oracle.jdevimpl.vcs.svn;

import java.util.logging.Logger;

public class SVNProfile
{
  public static Logger getQualifiedLogger(String name)
  {
    return Logger.getLogger(SVNProfile.class.getPackage().getName() + "." + name);
  }
}
