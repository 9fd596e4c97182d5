// Stand-in for the host IDE's Subversion support: shows the failure of an operation to the user.
package oracle.jdevimpl.vcs.svn;

import javax.swing.JOptionPane;

public class SVNExceptionHandler
{
  public void handleExceptionWithOption(SVNExceptionWrapper e)
  {
    JOptionPane.showMessageDialog(null, e.getMessage(), "Subversion", JOptionPane.ERROR_MESSAGE);
  }
}
