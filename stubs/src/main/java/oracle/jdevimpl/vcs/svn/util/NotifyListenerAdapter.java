// Stand-in for the host IDE's Subversion support: a notify listener that ignores each path unless overridden.
package oracle.jdevimpl.vcs.svn.util;

import java.io.File;

import org.tigris.subversion.svnclientadapter.ISVNNotifyListener;
import org.tigris.subversion.svnclientadapter.SVNNodeKind;

public class NotifyListenerAdapter implements ISVNNotifyListener
{
  public void onNotify(File path, SVNNodeKind kind)
  {
  }
}
