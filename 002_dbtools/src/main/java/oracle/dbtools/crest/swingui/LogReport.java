/*
 * Shows log text in a resizable dialog with Save and Close buttons, and writes that text to a .log
 * file the user picks. The panel becomes the content pane of a JDialog that getDialog builds on
 * first use, so every show method and setName create the dialog if it is not there yet. setLog
 * fills the editor pane, and saving reads the text back from that same pane, so the file holds
 * what the editor currently shows. The last folder saved to is static, so all instances share it
 * for the rest of the session.
 */
package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyledEditorKit;

import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class LogReport extends CustomDialog {
  private JDialog dialog;
  private JEditorPane editor;
  private JPanel footerPanel;
  private JButton saveButton;
  private JButton closeButton;
  /**
   * Title of the dialog; setName changes it and also updates an existing dialog's title.
   */
  private String name = Messages.getString("LogReport.ViewLog");
  private static final Logger LOGGER = new Logger(LogReport.class);
  /**
   * Null until the first approved save; from then on it outranks the default save path and the
   * user home as the chooser's starting folder.
   */
  private static File lastFolder = null;

  /**
   * The editor sits in a scroll pane in the centre, and the button row sits along the bottom.
   */
  public LogReport(ApplicationView applicationView) {
    super(applicationView);

    setLayout(new BorderLayout());
    add(new JScrollPane(getEditorPane()), BorderLayout.CENTER);
    add(getFooterPanel(), BorderLayout.SOUTH);
  }

  /**
   * Built once; the styled editor kit is set before any text arrives, so setLog's text goes
   * through that kit.
   */
  protected JEditorPane getEditorPane() {
    if (editor == null) {
      editor = new JEditorPane();
      editor.setEditorKit(new StyledEditorKit());
    }
    return editor;
  }

  /**
   * Method for handle close of dialog
   */
  @Override
  protected void close() {
    // Disposes the dialog that getDialog built, so the dialog must have been shown or fetched
    // first.
    dialog.dispose();
  }

  @Override
  protected Window getDialog() {
    if (dialog == null) {
      // The dialog is owned by the application frame and titled with the current name.
      dialog = new JDialog(getApplicationView().getFrame(), name);
      dialog.setContentPane(this);

      Dimension size = getApplicationView().getFrame().getSize();
      // Slightly smaller than the frame, e.g. a 1280x800 frame gives a 1260x760 dialog.
      dialog.setSize(new Dimension(size.width - 20, size.height - 40));

      setDefaultActions(dialog, false);
    }
    return dialog;
  }

  @Override
  protected String getHelpIndex() {
    return "";
  }

  /**
   * Method to show dialog
   */
  public void showDialog() {
    // The dialog is centred before it is shown, so it first appears in its final place.
    CommonUtil.centerOnScreen(getDialog());
    getDialog().show();
  }
  
  /**
   * Method to show dialog with some override dimension
   * 
   * @param dimension
   *          overridden dimension
   */
  public void showDialog(Dimension dimension) {
    // The new size is applied before centring, so the centring works from the requested dimension
    // rather than the frame-based default.
    getDialog().setSize(dimension);
    CommonUtil.centerOnScreen(getDialog());
    getDialog().show();
  }

  /**
   * Method for show modal dialog
   * 
   * @param dimension
   *          value to override dialog dimension.
   */
  public void showModalDialog(Dimension dimension) {
    getDialog().setSize(dimension);
    ((JDialog) getDialog()).setModal(true);

    // Modal is set before show, so this call blocks its caller until the dialog closes; the cast
    // holds because getDialog only ever builds a JDialog.
    CommonUtil.centerOnScreen(getDialog());
    getDialog().show();
  }

  public JPanel getFooterPanel() {
    if (footerPanel == null) {
      footerPanel = new JPanel();

      footerPanel.add(getSaveButton());
      footerPanel.add(getCloseButton());
    }
    return footerPanel;
  }

  public JButton getSaveButton() {
    if (saveButton == null) {
      saveButton = new JButton(Messages.getString("LogReport.Save"));
      saveButton.setMnemonic('S');
      saveButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      saveButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Runs the whole chooser-and-write flow; its errors are reported in dialogs there and do
          // not reach this listener.
          saveLocalCopy();
        }
      });
      saveButton.setToolTipText(Messages.getString("LogReport.SaveLog"));
    }
    return saveButton;
  }

  /**
   * Get Close Button for current dialog
   * 
   * @see javax.swing.JButton
   * @return Close button
   */
  public JButton getCloseButton() {
    if (closeButton == null) {
      closeButton = new JButton(Messages.getString("LogReport.Close"));
      closeButton.setMnemonic('C');
      closeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      closeButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          close();
        }
      });
      closeButton.setToolTipText(Messages.getString("LogReport.Close"));
    }
    return closeButton;
  }

  /**
   * Replaces the whole editor content; this text is what a later save writes out.
   */
  public void setLog(String text) {
    getEditorPane().setText(text);
  }

  /**
   * The method saves a local copy of the log file.
   * 
   */
  public void saveLocalCopy() {
    try {
      URLFilter filter = new URLFilter() {
        public boolean accept(URL url) {
          File file = new File(url.getPath());

          // The suffix check ignores case, so "Run.LOG" is listed; directories are accepted so the
          // user can move through folders.
          return file.getName().toLowerCase().endsWith(".log") || file.isDirectory();
        }

        @Override
        public String toString() {
          // The chooser shows this string as the filter's label.
          return Messages.getString("LogReport.LogFiles");
        }
      };

      URLChooser urlChooser = DialogUtil.newURLChooser();
      urlChooser.clearChooseableURLFilters();
      urlChooser.setSelectionScope(0);
      urlChooser.setSelectionMode(0);
      urlChooser.setShowJarsAsDirs(false);
      urlChooser.setURLFilter(filter);

      // Starting folder by priority: the last folder saved to, then a non-empty default save path
      // from settings, then the user home if one is known; otherwise the chooser keeps its own
      // default.
      if (lastFolder != null) {
        urlChooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
      } else {
        String path = getApplicationView().getSettings().getDefaultSavePath();
        if (path != null && path.length() > 0) {
          urlChooser.setSelectedURL(URLFactory.newDirURL(path));
        } else {
          URL url = getApplicationView().getUserHomeDirectory();
          if (url != null) {
            urlChooser.setSelectedURL(url);
          }
        }
      }

      // Suggests a file named after the current design, e.g. design "Sales" gives "Sales.log".
      urlChooser.setFileNameURL(getApplicationView().getDesignName() + ".log");

      // 0 means the user approved the selection
      if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("LogReport.SaveLog")) == 0) {
        File file = new File(urlChooser.getSelectedURL().getPath());

        if (file != null) {
          // The folder is remembered before writing, so it is kept even when the user then
          // declines to overwrite.
          lastFolder = file.getParentFile();
          saveLocalCopy(file);
        }

      } else {
        // A cancelled chooser is only noted in the application log; nothing is written.
        ApplicationView.log(Messages.getString("LogReport.SaveLogCanceled"));
      }
    } catch (IOException e) {
      // Write failures from saveLocalCopy(File) are logged with their stack trace and shown with
      // the exception message.
      LOGGER.error("", e);
      JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] {Messages.getString("LogReport.CanNotWriteToFile"),
                                                                       e.getMessage()}, Messages.getString("LogReport.WriteError"),
                                    JOptionPane.ERROR_MESSAGE);
    } catch (Throwable e) {
      // Any other failure is shown to the user but not logged.
      JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] {Messages.getString("LogReport.UnexpectedError"),
                                                                       e.getMessage()}, Messages.getString("LogReport.WriteError"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Save a copy of the log in selected file.
   * 
   * @param file
   *          target file
   */
  protected void saveLocalCopy(File file) throws IOException {
    // check to overwrite
    if (file.exists() && JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("LogReport.FileExists"),
                                                                                                 file.getAbsolutePath()), Messages.getString("LogReport.Warning"),
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE, null) != JOptionPane.YES_OPTION) {
      // Only an explicit Yes proceeds; No or closing the confirmation box keeps the existing file.
      return;
    }

    // read logs text
    String text = getEditorPane().getText();

    // create file
    file.getParentFile().mkdirs();
    // The save is announced in the application log before the file is created.
    ApplicationView.log(MessageFormat.format(Messages.getString("LogReport.SavingLogFile"), file));
    // Returns false without error when the file already exists; the stream below then truncates
    // it.
    file.createNewFile();
    // FileOutputStream truncates an existing file, so a confirmed overwrite replaces the old
    // content entirely; characters are encoded with the platform default charset.
    PrintWriter pw = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file)));
    pw.print(text);
    pw.flush();
    // Closing also closes the buffered and file streams underneath.
    pw.close();
  }

  @Override
  public void setName(String name) {
    // Goes through getDialog, so renaming creates the dialog if it does not exist yet.
    this.name = name;
    ((JDialog) getDialog()).setTitle(name);
  }
  
}
