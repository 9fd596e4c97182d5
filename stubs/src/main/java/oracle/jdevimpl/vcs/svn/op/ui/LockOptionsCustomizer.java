// Stand-in for the host IDE's Subversion dialogs: the options of a lock (taking over locks others hold).
package oracle.jdevimpl.vcs.svn.op.ui;

import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;

public class LockOptionsCustomizer extends VCSOptionsCustomizer
{
  public LockOptionsCustomizer()
  {
    addCheckBox("oracle.jdeveloper.subversion.STEAL_LOCKS", "Steal locks", false);
  }
}
