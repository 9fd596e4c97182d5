// Stand-in for the host IDE's Subversion dialogs: the options of an unlock (taking over locks others hold).
package oracle.jdevimpl.vcs.svn.op.ui;

import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;

public class UnLockOptionsCustomizer extends VCSOptionsCustomizer
{
  public UnLockOptionsCustomizer()
  {
    addCheckBox("oracle.jdeveloper.subversion.STEAL_LOCKS", "Break locks", false);
  }
}
