// Stand-in for the host IDE's version control dialogs: the commit dialog, with its comment and options.
package oracle.jdevimpl.vcs.xspi;

import java.awt.Component;
import java.awt.Window;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;
import oracle.jdeveloper.vcs.util.VCSComponents;

public class XVCSComponents
{
  /** The operation dialog of a commit; the lifecycle management context only adds to what is reported. */
  public static JEWTDialog createCommitOperationDialog(Window parent, String title, String hint, Component files,
                                                       VCSOptionsCustomizer customizer, String helpTopicId,
                                                       ALMCommitContext almContext)
  {
    return VCSComponents.createOperationDialog(parent, title, hint, files,
                                               customizer != null ? customizer.getComponent() : null, helpTopicId,
                                               customizer != null ? customizer.getInitialFocusComponent() : null);
  }
}
