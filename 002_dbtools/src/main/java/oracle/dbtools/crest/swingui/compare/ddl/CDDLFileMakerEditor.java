/*
 * Shows generated DDL as editable plain text in its own frame, with buttons to save it to a .sql
 * or .ddl file, search it, close the frame and open help. The panel is built in the constructor,
 * while getDialog wraps it in a JFrame on first use and hands back that same frame afterwards.
 * Saving runs in two steps: saveLocalCopy() picks a target in an IDE URL chooser, then
 * saveLocalCopy(File) confirms any overwrite and writes the text in the IDE's configured encoding.
 * A CDDLFileMaker is built lazily from the current design, the merger and the view, and
 * setStorageDesignSelection feeds it a storage design and retitles the frame.
 */
package oracle.dbtools.crest.swingui.compare.ddl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.StyledEditorKit;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.compare.Messages;
import oracle.dbtools.crest.swingui.ddl.FindDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class CDDLFileMakerEditor extends CustomDialog
{
  private JScrollPane scrollPane;
  private JTextPane editor;
  private JPanel bottomPanel;
  private JButton saveButton;
  private JFrame dialog;
  private CDDLFileMaker fileMaker;
  private CompareObjectSelection merger;
  private JButton findButton;
  private FindDialog findDialog;

  /**
   * Static, so every editor in the JVM shares it: the next save dialog opens in the folder of the
   * last file picked. It stays null until the first pick.
   */
  private static File lastFolder = null;

  private static final Logger LOGGER = new Logger(CDDLFileMakerEditor.class);

  /**
   * Editor pane goes in the centre inside a scroll pane, with the button row at the bottom; with
   * this constructor getMerger returns null.
   */
  public CDDLFileMakerEditor(ApplicationView app)
  {
    super(app);
    setBackground(Color.white);
    setLayout(new BorderLayout());
    scrollPane = new JScrollPane(getEditorPane());
    add(scrollPane, BorderLayout.CENTER);
    add(getBottomPanel(), BorderLayout.SOUTH);
  }

  public CDDLFileMakerEditor(ApplicationView app,
                             CompareObjectSelection merger)
  {
    this(app);
    this.merger = merger;
  }

  /**
   * The message boxes and close() use this frame, so calling them before the editor is shown
   * creates it here. The frame is 750 by 600, takes the main application frame's icon and is
   * centred on screen.
   */
  public Window getDialog()
  {
    if (dialog == null) {
      dialog = new JFrame(Messages.getString("CDDLFileMakerEditor.DDLFileEditor"));
      dialog.setContentPane(this);
      dialog.setSize(750, 600);
      dialog.setIconImage(getApplicationView().getFrame().getIconImage());
      setDefaultActions(this, true);
      CommonUtil.centerOnScreen(dialog);
    }
    return dialog;
  }

  protected void close()
  {
    // The field keeps the disposed frame, so a later getDialog returns that same frame instead of
    // building a new one.
    getDialog().dispose();
  }

  protected String getHelpIndex()
  {
    return "CDDL_FILE_EDITOR_DIALOG";
  }

  /**
   * Style 0 is Font.PLAIN, so the text is shown in plain 12 point Courier New.
   */
  public JEditorPane getEditorPane()
  {
    if (editor == null) {
      editor = new JTextPane();
      editor.setContentType("text/plain");
      editor.setEditorKit(new StyledEditorKit());
      editor.setFont(new java.awt.Font("Courier New", 0, 12));
    }
    return editor;
  }

  public JPanel getBottomPanel()
  {
    if (bottomPanel == null) {
      // Buttons are right-aligned and appear in the order Save, Find, Close, Help.
      bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      bottomPanel.add(getSaveButton());
      bottomPanel.add(getFindButton());

      JButton closeButton =
        new JButton(Messages.getString("CDDLFileMakerEditor.Close"));
      closeButton.setMnemonic('C');
      closeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      closeButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            close();
          }
        });
      bottomPanel.add(closeButton);

      JButton helpButton = new JButton(getHelpAction());
      helpButton.setMnemonic('H');
      helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      bottomPanel.add(helpButton);
    }
    return bottomPanel;
  }

  public JButton getSaveButton()
  {
    if (saveButton == null) {
      saveButton = new JButton(Messages.getString("CDDLFileMakerEditor.Save"));
      saveButton.setMnemonic('S');
      saveButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      saveButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            saveLocalCopy();
          }
        });
      saveButton.setToolTipText(Messages.getString("CDDLFileMakerEditor.SaveDDLContent"));
    }
    return saveButton;
  }

  public void saveLocalCopy()
  {
    try {
      // Matching ignores case, so "Schema.SQL" is listed and "schema.txt" is hidden; directories
      // are accepted so the user can still move between folders.
      URLFilter filter = new URLFilter() {
          public boolean accept(URL url)
          {
            File file = new File(url.getPath());
            return (file.getName().toLowerCase().endsWith(".sql") ||
                    file.getName().toLowerCase().endsWith(".ddl") ||
                    file.isDirectory());
          }

          public String toString()
          {
              return Messages.getString("CDDLFileMakerEditor.DDLFiles");
          }
        };
      URLChooser chooser = DialogUtil.newURLChooser();
      chooser.clearChooseableURLFilters();
      chooser.setSelectionScope(0);
      chooser.setSelectionMode(0);
      chooser.setShowJarsAsDirs(false);
      chooser.setURLFilter(filter);
      // The start folder is chosen in this order: the folder of the last save, then the non-empty
      // default save path from settings, then the user's home directory if there is one.
      if (lastFolder != null) {
        chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
      } else {
        String savePath = getApplicationView().getSettings().getDefaultSavePath();
        if (savePath != null && savePath.length() > 0) {
          chooser.setSelectedURL(URLFactory.newDirURL(savePath));
        } else {
          URL root =getApplicationView().getUserHomeDirectory();
            if(root != null){
                chooser.setSelectedURL(root);
            }
        }
      }

      // Only a return of zero goes on to write; any other result leaves everything unchanged.
      if (chooser.showSaveDialog(Ide.getMainWindow(), Messages.getString("CDDLFileMakerEditor.SaveDDLLocally")) == 0) {
        File file = new File(chooser.getSelectedURL().getPath());
        if (file != null) {
          // The folder is recorded before writing, so it is remembered even if the overwrite is
          // declined or the write fails.
          lastFolder = file.getParentFile();
          saveLocalCopy(file);
        }
      }
    } catch (IOException e) {
      LOGGER.error("", e);
      JOptionPane.showMessageDialog(getDialog(),
                                    new Object[] { Messages.getString("CDDLFileMakerEditor.CanNotWrite"),
                                                   e.getMessage() },
                                    Messages.getString("CDDLFileMakerEditor.WriteError"),
                                    JOptionPane.ERROR_MESSAGE);
    } catch (Throwable e) {
      JOptionPane.showMessageDialog(getDialog(),
                                    new Object[] { Messages.getString("CDDLFileMakerEditor.UnexpectedError"), e.getMessage() },
                                    Messages.getString("CDDLFileMakerEditor.WriteError"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Asks before overwriting an existing file; only an explicit Yes proceeds with the write, so No
   * or closing the confirm box aborts.
   */
  protected void saveLocalCopy(File file) throws IOException
  {
    if (file.exists()) {
      if (JOptionPane.showConfirmDialog(getDialog(),
                                        MessageFormat.format(Messages.getString("CDDLFileMakerEditor.FileExist"),
                                        file.getAbsolutePath()),
                                        Messages.getString("CDDLFileMakerEditor.Warning"),
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE,
                                        getConfiguration().getIcon("SAVE_ICON", 32)) != JOptionPane.YES_OPTION)
      {
        return;
      }
    }

    // Missing parent folders are created first, so a new path in a folder that does not exist yet
    // can still be written.
    String ddlText = getEditorPane().getText();
    file.getParentFile().mkdirs();
    file.createNewFile();
    // The encoding comes from the IDE's environment options rather than the platform default.
    EnvironOptions options =
      (EnvironOptions)Ide.getSettings().getData("environment-options");
    FileOutputStream out = new FileOutputStream(file);
    OutputStreamWriter writer =
      new OutputStreamWriter(out, options.getEncoding());

    writer.write(ddlText);
    // Closing the writer also closes the underlying file stream.
    writer.close();
  }

  /**
   * The design and merger are read only when the maker is first built; later calls return that
   * same instance.
   */
  public CDDLFileMaker getDDLFileMaker()
  {
    if (fileMaker == null) {
      fileMaker = new CDDLFileMaker();
      fileMaker.setDesign(getApplicationView().getCurrentDesign());
      fileMaker.setMerger(getMerger());
      fileMaker.setStatusBarOwner(getApplicationView());
    }
    return fileMaker;
  }

  public JScrollPane getScrollPane()
  {
    return scrollPane;
  }

  /**
   * Building the file maker and the frame here, if needed, happens as a side effect. The title is
   * the message prefix followed by String.valueOf(selection), so a null selection shows "null".
   */
  public void setStorageDesignSelection(Object selection)
  {
    getDDLFileMaker().setStorageDesign(selection);
    ((JFrame)getDialog()).setTitle(new StringBuffer(Messages.getString("CDDLFileMakerEditor.DDLFileEditorS")).
                                     append(String.valueOf(selection)).
                                     toString());
    repaint();
  }

  public CompareObjectSelection getMerger()
  {
    return merger;
  }

  /**
   * Return the find button for the dialog, creating it if required.
   * @return the find button
   */
  public JButton getFindButton() {
      if (findButton == null) {
          findButton = new JButton(Messages.getString("CDDLFileMakerEditor.Find"));
          findButton.setMnemonic('F');
          findButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
          findButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  // Every click reuses one FindDialog and points it at this editor pane.
                  getFindDialog().showFind(getEditorPane());
              }
          });
          findButton.setToolTipText("Find");
      }
      return findButton;
  }

  /**
   * The field editor is used directly because the constructor has already built it through
   * getEditorPane. On first use the caret is swapped for one that hides when the editor loses
   * focus, keeping the old blink rate. The end-of-line property is set again on every call, not
   * only on the first.
   */
  private FindDialog getFindDialog() {
      if (findDialog == null) {
          findDialog = new FindDialog((Frame)getDialog());

          final Caret findCaret = new DefaultCaret() {
                  public void focusLost(FocusEvent e) {
                      // Hide the caret when the editor loses focus
                      setVisible(false);
                  }
              };
          findCaret.setBlinkRate(editor.getCaret().getBlinkRate());
          editor.setCaret(findCaret);
      }
      // Use "\n" as the document's end-of-line string
      editor.getDocument().putProperty("__EndOfLine__", "\n");
      return findDialog;
  }

}
