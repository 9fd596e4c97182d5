// Stand-in for the host IDE's Subversion dialogs: the options of an update (externals, forcing).
package oracle.jdevimpl.vcs.svn.op.ui;

import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;

public class UpdateCustomizer extends VCSOptionsCustomizer
{
  public UpdateCustomizer()
  {
    addCheckBox("oracle.jdeveloper.subversion.IGNORE_EXTERNALS", "Ignore externals", false);
    addCheckBox("oracle.jdeveloper.subversion.FORCE_UPDATE", "Force update", false);
  }
}
