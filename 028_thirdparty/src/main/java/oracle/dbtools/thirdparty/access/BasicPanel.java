/*
 * Holds the Access file picker shown in the connection dialog: a validating path field and a
 * browse button. Browsing opens a chooser limited to mdb and accdb files, stores the chosen
 * absolute path, and rebuilds two ODBC bridge URLs from the field text. When AccessConnectionPanel
 * gathers properties, populateComponent rebuilds the URLs and writes them with the file name, so a
 * typed path is picked up too. The stored file name changes only through browsing, setFileName or
 * a typed path that passes checkMdb.
 */
package oracle.dbtools.thirdparty.access;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.ide.Ide;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.controls.FileField;
import oracle.javatools.dialogs.MessageDialog;

public class BasicPanel extends JPanel
  implements CDComponentView
{
  private JLabel m_fileNameLabel;
  private JTextField m_fileNameTfd;
  private JButton m_browseButton;
  /**
   * Set by createURL. The first URL names the driver for mdb and accdb files; the second names the
   * mdb-only driver and serves as the connection fallback.
   */
  private String accessURL = "";
  private String alternativeAccessURL = "";
  public static final String MDB_FILENAME = "MDBFILENAME";
  public static final String MDB_SECURITY = "MDBSECURITY";
  /**
   * Kept apart from the field text: a typed path is copied here only when checkMdb accepts it, so
   * an invalid entry leaves the previous name in place.
   */
  private String m_accessFileName = "";
  private boolean security = false;

  public BasicPanel(AccessConnectionPanel panel)
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // Construction errors are logged, not thrown, so the panel can be left partly built.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }

  private void jbInit()
    throws Exception
  {
    setLayout(new GridBagLayout());

    this.m_fileNameLabel = new JLabel();

    this.m_fileNameTfd = new ValidatedFileField();

    ResourceUtils.resLabel(this.m_fileNameLabel, this.m_fileNameTfd, AccessExplorerResource.getString("ACCESS_SELECT_FILE_LABEL"));

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(10, 10, 0, 10);
    constraints.weightx = 0.0D;
    constraints.gridy = 0;
    constraints.gridx = 0;
    add(this.m_fileNameLabel, constraints);

    constraints.gridx = 1;
    constraints.weightx = 1.0D;
    constraints.ipadx = 250;
    // fill 2 is HORIZONTAL, so the field stretches with the panel width; ipadx adds 250 pixels to
    // its minimum width.
    constraints.fill = 2;

    add(this.m_fileNameTfd, constraints);

    this.m_browseButton = new JButton();
    this.m_browseButton.setText(AccessExplorerResource.getString("ACCESS_BROWSE_LABEL"));
    ResourceUtils.resButton(this.m_browseButton, AccessExplorerResource.getString("ACCESS_BROWSE_LABEL"));

    constraints.gridx = 2;
    constraints.weightx = 0.0D;
    // gridwidth 0 is REMAINDER, which makes the button the last cell of its row.
    constraints.gridwidth = 0;
    constraints.ipadx = 0;
    add(this.m_browseButton, constraints);

    ResourceUtils.resButton(this.m_browseButton, AccessExplorerResource.getString("ACCESS_BROWSE_LABEL"));

    this.m_browseButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          BasicPanel.this.chooseMdb();
          // Rebuilds the URLs right after choosing. If the chooser was cancelled, they are rebuilt
          // from the unchanged field text.
          BasicPanel.this.createURL();
        }
        catch (FileNotFoundException e)
        {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
      }
    });
  }

  private void createURL()
  {
    // For a field holding C:\data\shop.accdb, the first URL ends
    // ;DBQ=C:\data\shop.accdb;DriverID=22;READONLY=false}. The text is inserted as typed, even
    // when it is empty.
    this.accessURL = ("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb, *.accdb)};DBQ=" + this.m_fileNameTfd.getText() + ";DriverID=22;READONLY=false}");
    this.alternativeAccessURL = ("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + this.m_fileNameTfd.getText() + ";DriverID=22;READONLY=false}");
  }

  @Override
  public void populateComponent(Properties properties)
  {
    // A typed path replaces the stored name only if the file exists and has an mdb or accdb
    // ending; the URLs below are still built from the raw field text.
    if ((this.m_fileNameTfd != null) && (checkMdb(this.m_fileNameTfd.getText()))) {
      this.m_accessFileName = this.m_fileNameTfd.getText();
    }
    createURL();

    properties.setProperty("customUrl", this.accessURL);
    properties.setProperty("access.alternate.url", this.alternativeAccessURL);
    properties.setProperty("MDBFILENAME", this.m_accessFileName);

    // Overwrites the two-space password set earlier in AccessConnectionPanel.getInput with a
    // single space.
    properties.put("password", " ");
    properties.put("DeployPassword", "true");
  }

  @Override
  public void clear()
  {
    this.m_fileNameTfd.setText("");
  }

  private void chooseMdb()
    throws FileNotFoundException
  {
    URLFileChooser chooser = new URLFileChooser();
    chooser.clearChooseableURLFilters();
    DefaultURLFilter filter = new DefaultURLFilter("Microsoft Access Database", new String[] { "mdb", "accdb" });

    chooser.addChooseableURLFilter(filter);
    chooser.setSelectionScope(0);
    chooser.setSelectionMode(0);
    if (chooser.showOpenDialog(this) == 0)
    {
      URL selectedURL = chooser.getSelectedURL();
      String absolutePath = new File(selectedURL.getPath()).getAbsolutePath();
      // The ending is checked again, case-insensitively; a mismatch shows an error and leaves both
      // the field and the stored name unchanged.
      if ((absolutePath == null) || ((!absolutePath.toLowerCase().endsWith("mdb")) && (!absolutePath.toLowerCase().endsWith("accdb"))))
      {
        MessageDialog.error(Ide.getMainWindow(), AccessExplorerResource.getString("ACCESS_EXTENSION_ERROR"), AccessExplorerResource.getString("ACCESS_EXTENSION_TITLE"), null);
      }
      else
      {
        this.m_fileNameTfd.setText(absolutePath);
        this.m_accessFileName = absolutePath;
      }
    }
  }

  public void setFileName(String m_accessFileName)
  {
    this.m_fileNameTfd.setText(m_accessFileName);
    // Sets the field and the stored name without checkMdb, so a saved name is restored even if the
    // file no longer exists.
    this.m_accessFileName = m_accessFileName;
  }

  public String getFileName()
  {
    return this.m_accessFileName;
  }

  protected boolean isSecurity()
  {
    return this.security;
  }

  @Override
  public void setDefaultPrompts()
  {
    clear();
  }

  public boolean checkMdb(String fileName)
  {
    // trim applies only to the existence test; the ending test uses the text as given, ignoring
    // case. For example, an existing D:\x.MDB passes and D:\x.mdb.bak fails.
    return (new File(fileName.trim()).exists()) && ((fileName.toLowerCase().endsWith("mdb")) || (fileName.toLowerCase().endsWith("accdb")));
  }

  public class ValidatedFileField extends FileField
  {
    private static final long serialVersionUID = 1359L;

    public ValidatedFileField()
    {
      setValidateExistingFile(true);
    }

    protected boolean isTextValid()
    {
      // With existence checking off, any text counts as valid; otherwise the checkMdb rule
      // decides.
      if (!isValidateExistingFile()) {
        return true;
      }
      return BasicPanel.this.checkMdb(getText());
    }
  }
}
