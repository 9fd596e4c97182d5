// Stand-in for the host IDE's Subversion import: asks for a local folder and a repository URL, imports the one into the
// other and (Perform checkout, as the host's wizard offers) checks the imported folder out in place, as a working copy.
package oracle.jdevimpl.vcs.svn.imp;

import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.ide.Context;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

public class SVNImportWizard
{
  /** True when the import ran; false when cancelled or failed (the failure is shown). */
  public boolean runWizard(Window parent, Context context)
  {
    JTextField folder = new JTextField(System.getProperty("user.dir"), 30);
    JTextField url = new JTextField("", 30);
    JTextField message = new JTextField("Initial import", 30);
    JCheckBox checkout = new JCheckBox("Perform checkout", true);
    JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
    panel.add(new JLabel("Local folder"));
    panel.add(folder);
    panel.add(new JLabel("Repository URL"));
    panel.add(url);
    panel.add(new JLabel("Comment"));
    panel.add(message);
    panel.add(checkout);
    if (JOptionPane.showConfirmDialog(parent, panel, "Import to Subversion", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
    {
      return false;
    }
    SVNClientManager manager = SVNClientManager.newInstance();
    try
    {
      SVNURL target = SVNURL.parseURIEncoded(url.getText().trim());
      manager.getCommitClient().doImport(new File(folder.getText()), target, message.getText(), null, true, false,
                                         SVNDepth.INFINITY);
      if (checkout.isSelected())
      {
        manager.getUpdateClient().doCheckout(target, new File(folder.getText()), SVNRevision.HEAD, SVNRevision.HEAD,
                                             SVNDepth.INFINITY, true);
      }
      return true;
    }
    catch (SVNException e)
    {
      JOptionPane.showMessageDialog(parent, e.getMessage(), "Import to Subversion", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    finally
    {
      manager.dispose();
    }
  }
}
