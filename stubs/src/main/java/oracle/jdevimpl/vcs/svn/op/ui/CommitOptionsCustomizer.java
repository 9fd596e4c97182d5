// Stand-in for the host IDE's Subversion dialogs: the options of a commit (keeping locks).
package oracle.jdevimpl.vcs.svn.op.ui;

import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;

public class CommitOptionsCustomizer extends VCSOptionsCustomizer
{
  public CommitOptionsCustomizer()
  {
    addCheckBox("oracle.jdeveloper.subversion.KEEP_LOCKS", "Keep locks", false);
  }
}
