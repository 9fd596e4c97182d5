/*
 * Shows generated DDL in a plain-text editor inside its own frame, and lets the user pick an RDBMS
 * site and a design subview, start generation, search, clear, and save the text to a .sql or .ddl
 * file. Most components are built lazily by their getters. The constructor calls getEditorPane,
 * getHeaderPanel and getBottomPanel, and these pull in the combos and buttons. Generated text
 * lives in the DDLFileMaker; the site combo and Clear button empty it and copy the result into the
 * editor. Generation itself is handed to DDLSelectionDialog or DDLGenerationOptions, which receive
 * this editor. Saving writes the editor's current text in the IDE's configured encoding and
 * remembers the folder in a static field.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.StyledEditorKit;

import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.models.DDLSelectionDialog;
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

public class DDLFileMakerEditor extends CustomDialog
{

/**
 * Obtained from the application view on first use by getDDLFileMaker, which also sets its status
 * bar owner, so access it through that getter.
 */
private DDLFileMaker fileMaker;
  
  /**
   * Top-level frame created on first call to getDialog, with this panel as its content pane; null
   * until then.
   */
  private JFrame dialog;

  private JTextPane editor;
  
  private JPanel headerPanel;
  private JPanel bottomPanel;
  
  private JComboBox storageDesignCombo;
  private JComboBox designSubViewCombo;
  
  private JButton generateButton;
  private JButton findButton;
  private JButton clearButton;
  private JButton saveButton;

  private FindDialog findDialog;

  /**
   * Self-reference kept so anonymous listeners, where this means the listener, can hand the
   * enclosing editor to other dialogs through getDdlFileMakerEditor.
   */
  private DDLFileMakerEditor ddlFileMakerEditor = this;
  
  /**
   * Parent folder of the last file chosen for saving. It is static, so every editor instance in
   * the JVM shares it; it stays null until the first approved save.
   */
  private static File lastFolder = null;  
  private static final Logger LOGGER = new Logger(DDLFileMakerEditor.class);
  
  private JScrollPane scrollPane;
  
  /**
   * Bound to Ctrl+F in getDialog; it opens the same find dialog as the Find button.
   */
  private Action actionFind = new AbstractAction() 
  {
    public void actionPerformed(ActionEvent e) 
    {
      getFindDialog().showFind(getEditorPane());
    }
  };

  /**
   * These nine storage design class names are computed once when the class loads. A site whose
   * type matches any of them makes Generate open DDLSelectionDialog instead of
   * DDLGenerationOptions.
   */
  private static final String SD_DB2_70 = StorageDesignDB2v70.RDBMS_TYPE.getStorageDesignClassName();
  private static final String SD_DB2_80 = StorageDesignDB2v80.RDBMS_TYPE.getStorageDesignClassName();
  private static final String SD_ORACLE_9i = StorageDesignOraclev9i.RDBMS_TYPE.getStorageDesignClassName();
  private static final String SD_ORACLE_10g = StorageDesignOraclev10g.RDBMS_TYPE.getStorageDesignClassName();
  private static final String SD_ORACLE_11g = StorageDesignOraclev11g.RDBMS_TYPE.getStorageDesignClassName();
  private static final String SD_UDB_71 = StorageDesignUDBv71.RDBMS_TYPE.getStorageDesignClassName();
  private static final String SD_UDB_81 = StorageDesignUDBv81.RDBMS_TYPE.getStorageDesignClassName();
  private static final String SD_SQLSERVER_2k = StorageDesignSqlServerv2k.RDBMS_TYPE.getStorageDesignClassName();
  private static final String SD_SQLSERVER_2k5 = StorageDesignSqlServerv2k5.RDBMS_TYPE.getStorageDesignClassName();  
  
  /**
   * The editor pane is created before the scroll pane wraps it. Building the header panel already
   * reads the design's sites and subviews, so the design must be available when this constructor
   * runs.
   */
  public DDLFileMakerEditor(ApplicationView applicationView) 
  {
    super(applicationView);
    
    this.setBackground(Color.white);
    
    this.setLayout(new BorderLayout());
    
    scrollPane = new JScrollPane(getEditorPane());
    
    this.add(getHeaderPanel(), BorderLayout.NORTH);
    this.add(scrollPane, BorderLayout.CENTER);
    this.add(getBottomPanel(), BorderLayout.SOUTH);
  }
  
  /**
   * The editor is created once. A StyledEditorKit replaces the kit set up for text/plain, and a
   * monospaced font keeps DDL columns aligned.
   */
  public JEditorPane getEditorPane() 
  {
    if (editor == null) 
    {
      editor = new JTextPane();
      
      editor.setContentType("text/plain");
      editor.setEditorKit(new StyledEditorKit());
      editor.setFont(new Font("Courier New", Font.PLAIN, 12));
    }
    return editor;
  }
  
  public DDLFileMaker getDDLFileMaker() 
  {
    if (fileMaker == null) 
    {
      fileMaker = getApplicationView().getDDLFileMaker();
      fileMaker.setStatusBarOwner(this.getApplicationView());
    }
    return fileMaker;
  }
  
  /**
   * On the first call this builds the frame at 780x600, installs the inherited default actions,
   * binds Ctrl+F and centres the frame. Later calls return the same frame, even after close() has
   * disposed it.
   */
  public Window getDialog()
  {
    if (dialog == null)
    {
      dialog = new JFrame(Messages.getString("DDLFileMakerEditor.DDLFileEditor"));//$NON-NLS-1$
      this.dialog.setContentPane(this);
      this.dialog.setSize(780, 600); 
      this.dialog.setIconImage(this.getApplicationView().getFrame().getIconImage());
      
      setDefaultActions(this, true);
      
      // add local action and key bindings
      final int focus = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
      // The binding uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on this panel, so Ctrl+F fires while
      // focus is anywhere inside it, for example in the editor.
      KeyStroke ksFind = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, false);
      getInputMap(focus).put(ksFind, "KEY_FIND");//$NON-NLS-1$
      getActionMap().put("KEY_FIND", actionFind);//$NON-NLS-1$   
      
      CommonUtil.centerOnScreen(dialog);
    }
    
    return this.dialog;
  }
  
  public void setDialogVisible(boolean visible) 
  {
    getDialog().setVisible(visible);
  }
  
  public JPanel getHeaderPanel() 
  {
    if (headerPanel == null) 
    {
      
      // Components are added in order, so they appear left to right as site combo, subview combo,
      // Generate, Find, Clear.
      headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      headerPanel.add(getStorageDesignCombo());
      headerPanel.add(getDesignSubViewCombo());
      headerPanel.add(getGenerateButton());      
      headerPanel.add(getFindButton());
      headerPanel.add(getClearButton());
      
    }
    
    return headerPanel;
  }
    
  public JPanel getBottomPanel() 
  {
    if (bottomPanel == null) 
    {
      // Right-aligned row of Save, Close and Help. Close disposes the frame through close(), and
      // Help uses the inherited help action, which relies on getHelpIndex.
      bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));      
      
      bottomPanel.add(getSaveButton());      
      JButton closeButton = new JButton(Messages.getString("DDLFileMakerEditor.Close"));//$NON-NLS-1$
      closeButton.setMnemonic(KeyEvent.VK_C);
      closeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      closeButton.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          close();
        }
      });
      bottomPanel.add(closeButton);

      JButton jButton = new JButton(getHelpAction());
      jButton.setMnemonic(KeyEvent.VK_H);
      jButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      bottomPanel.add(jButton);
    }
    return bottomPanel;
  }
  
  /**
   * Update RDBMSSites available in the storage design combo
   */
  public void updateRDBMSSitesComboBox() 
  {
    // This expects the site combo to exist already, which the constructor ensures through
    // getHeaderPanel. It refills the existing combo, so its listener and size stay in place.
    storageDesignCombo.removeAllItems();

    RDBMSSite[] sites = getDesign().getRDBMSSiteSet().toSiteArray();
    for (int i = 0; i < sites.length; i++)
    {
      storageDesignCombo.addItem(sites[i]);      
    }
  } 
  
  /**
   * Update DesignSubView Views available in the design view combo
   */
  public void updateDesignSubViewComboBox() 
  {
    // When the combo exists it is refilled in place. Otherwise a new combo is built with no
    // selection listener, tooltip or preferred size. Because the field is then non-null,
    // getDesignSubViewCombo returns that bare combo unchanged.
    if (designSubViewCombo != null) 
    {
      designSubViewCombo.removeAllItems();
      
      DesignPartView[] designSubViews = getDesign().getRelationalDesign().getMainViewAndSubViews();
      for (int i = 0; i < designSubViews.length; i++)
      {
        designSubViewCombo.addItem(designSubViews[i]);      
      }
    }
    else
    {
      DesignPartView[] designSubViews = getDesign().getRelationalDesign().getMainViewAndSubViews();
      designSubViewCombo = new JComboBox(designSubViews);
      designSubViewCombo.setMaximumRowCount(20);
    }
  } 
  
  public JComboBox getStorageDesignCombo() 
  {
    if (storageDesignCombo == null) 
    {
      // The site list is captured once here; later changes to the design's sites only show up
      // after updateRDBMSSitesComboBox.
      RDBMSSite[] sites = getDesign().getRDBMSSiteSet().toSiteArray();
      
      storageDesignCombo = new JComboBox(sites);
      storageDesignCombo.setMaximumRowCount(20);

      // Any change of site throws away the generated content, and the editor is reset to whatever
      // getContent returns after clearContent.
      storageDesignCombo.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent ae) 
        {
          getDDLFileMaker().clearContent();
          getEditorPane().setText(getDDLFileMaker().getContent());
        }        
      });
      
      storageDesignCombo.setPreferredSize(new Dimension(200, 23));
    }
    
    return storageDesignCombo;
  } 
  
  public JComboBox getDesignSubViewCombo() 
  {
    if (designSubViewCombo == null) 
    {
      DesignPartView[] designSubViews = getDesign().getRelationalDesign().getMainViewAndSubViews();
      designSubViewCombo = new JComboBox(designSubViews);
      designSubViewCombo.setMaximumRowCount(20);
      
      // Picking a subview only records it on the design as the selected subview. Nothing is
      // regenerated.
      designSubViewCombo.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent ae) 
        {
          DesignPartView designPartView = (DesignPartView) designSubViewCombo.getSelectedItem();
          getDesign().setSelectedSubView(designPartView);
        }        
      });

      designSubViewCombo.setPreferredSize(new Dimension(200, 23));
      designSubViewCombo.setToolTipText(Messages.getString("DDLFileMakerEditor.SelectSubView"));//$NON-NLS-1$
    }
    
    return designSubViewCombo;
  }
  
  /**
   * Passes the item to the file maker and retitles the frame as the localized prefix followed by
   * the item's toString, e.g. the prefix and then the site's name.
   */
  public void setStorageDesignSelection(Object item) 
  {
    getDDLFileMaker().setStorageDesign(item);
    ((JFrame) getDialog()).setTitle(new StringBuffer(Messages.getString("DDLFileMakerEditor.DDLFileEditorS")).append(item).toString()); //$NON-NLS-1$
    repaint();
  }
  
  public JButton getClearButton() 
  {
    if (clearButton == null) 
    {
      clearButton = new JButton(Messages.getString("DDLFileMakerEditor.Clear"));//$NON-NLS-1$
      clearButton.setMnemonic(KeyEvent.VK_L);
      clearButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      // Same reset as a site change: the file maker is cleared and the editor shows its
      // now-cleared content.
      clearButton.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          getDDLFileMaker().clearContent();
          getEditorPane().setText(getDDLFileMaker().getContent());
        }
      });
      
      clearButton.setToolTipText(Messages.getString("DDLFileMakerEditor.ClearAllDDLContent"));//$NON-NLS-1$
    }
    
    return clearButton;
  } 

  public JButton getFindButton() 
  {
    if (findButton == null) 
    {
      findButton = new JButton(Messages.getString("DDLFileMakerEditor.Find"));//$NON-NLS-1$
      findButton.setMnemonic(KeyEvent.VK_F);
      findButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      findButton.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          getFindDialog().showFind(getEditorPane());
        }
      });
      
      findButton.setToolTipText(Messages.getString("DDLFileMakerEditor.Find"));//$NON-NLS-1$
    }
    
    return findButton;
  }  
  
  public JButton getGenerateButton() 
  {
    if (generateButton == null) 
    {
      generateButton = new JButton(Messages.getString("DDLFileMakerEditor.Generate"));//$NON-NLS-1$
      generateButton.setMnemonic(KeyEvent.VK_G);
      generateButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
      // Generate first records the chosen site on the relational design, on the file maker and in
      // the frame title. Only then does it pick a dialog, so that dialog sees the new selection.
      generateButton.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          RDBMSSite site = (RDBMSSite) getStorageDesignCombo().getSelectedItem();
          getDesign().getRelationalDesign().setSelectedRDBMSSite(site);
          setStorageDesignSelection(site);
          
          StorageDesign design = getDesign().getStorageDesign(site);

          // The conditions are checked left to right. If the site type is one of the nine listed,
          // isOpen is never called. Otherwise DDLSelectionDialog opens only when the storage
          // design is not open. For example, an open storage design of an unlisted type goes to
          // DDLGenerationOptions.
          if (site.getType().getStorageDesignClassName().equals(SD_DB2_70) || 
              site.getType().getStorageDesignClassName().equals(SD_DB2_80) ||
              site.getType().getStorageDesignClassName().equals(SD_ORACLE_9i) ||
              site.getType().getStorageDesignClassName().equals(SD_ORACLE_10g) ||
              site.getType().getStorageDesignClassName().equals(SD_ORACLE_11g) ||
              site.getType().getStorageDesignClassName().equals(SD_UDB_71) ||
              site.getType().getStorageDesignClassName().equals(SD_UDB_81) || 
              site.getType().getStorageDesignClassName().equals(SD_SQLSERVER_2k) || 
              site.getType().getStorageDesignClassName().equals(SD_SQLSERVER_2k5) ||
              (! design.isOpen()) )
          {
            // Both branches pass this editor so the opened dialog can send its generated DDL back
            // here.
            new DDLSelectionDialog(getApplicationView(), design, getDdlFileMakerEditor()).showDialog();
          }
          else
          {
            DDLGenerationOptions ddlOptions = new DDLGenerationOptions(getApplicationView(), getDesign(), (RDBMSSite) getStorageDesignCombo().getSelectedItem(), getDdlFileMakerEditor());
            ddlOptions.getDialog().setVisible(true);
          }
        }
      });
      
      generateButton.setToolTipText(Messages.getString("DDLFileMakerEditor.GenerateNewDDL"));//$NON-NLS-1$
    }
    
    return generateButton;
  } 
  
  public JButton getSaveButton() 
  {
    if (saveButton == null) 
    {
      saveButton = new JButton(Messages.getString("DDLFileMakerEditor.Save"));//$NON-NLS-1$
      saveButton.setMnemonic(KeyEvent.VK_S);
      saveButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      saveButton.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          saveLocalCopy();
        }
      });
      
      saveButton.setToolTipText(Messages.getString("DDLFileMakerEditor.SaveDDLContent"));//$NON-NLS-1$
    }
    
    return saveButton;
  }  
  
  /**
   * The first call creates the FindDialog, owned by the frame; the cast holds because getDialog
   * builds a JFrame. It also replaces the editor's caret with one that hides when focus is lost,
   * keeping the old blink rate. This reads the editor field directly, so it relies on the
   * constructor having already created the editor pane.
   */
  private FindDialog getFindDialog() 
  {
    if (findDialog == null) 
    {
      findDialog = new FindDialog((Frame)getDialog());
      
      Caret caret = new DefaultCaret()
      {
        public void focusLost(FocusEvent e) 
        {
          setVisible(false);
        }
      };
      
      caret.setBlinkRate(editor.getCaret().getBlinkRate());
      editor.setCaret(caret);
    }
    
    // This runs on every call, not only the first, and sets the document's end-of-line string to a
    // single line feed before any search.
    editor.getDocument().putProperty( DefaultEditorKit.EndOfLineStringProperty, "\n"); //$NON-NLS-1$

    return findDialog;
  }
  
  /**
   * Lets the user pick a target file and writes the editor text to it. An IOException is logged
   * and reported; any other Throwable is only reported in a dialog.
   */
  public void saveLocalCopy() 
  {
    try  
    {
      // The filter is case-insensitive, so a file named OUT.SQL is listed too. Directories are
      // always shown so the user can move through folders.
      URLFilter filter = new URLFilter() 
      {
        public boolean accept(URL url) 
        {
          final File file = new File(url.getPath());
          
          return (file.getName().toLowerCase().endsWith(".sql") || //$NON-NLS-1$
                 file.getName().toLowerCase().endsWith(".ddl") || //$NON-NLS-1$
                 file.isDirectory());
        }
        
        public String toString() 
        {
          return Messages.getString("DDLFileMakerEditor.DDLFiles");//$NON-NLS-1$
        }
      };
      
      URLChooser chooser = DialogUtil.newURLChooser();
      chooser.clearChooseableURLFilters();
      chooser.setSelectionScope(0);
      chooser.setSelectionMode(0);
      chooser.setShowJarsAsDirs(false);
      chooser.setURLFilter(filter);
      
      // Start folder precedence: the last used folder, then the settings' default save path if it
      // is non-empty, then the user's home URL, otherwise the chooser's own default.
      if (lastFolder != null) 
      {
        chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
      }
      else
      {
        String defaultSavePath = this.getApplicationView().getSettings().getDefaultSavePath();
        if (defaultSavePath != null && defaultSavePath.length() > 0)
        {
          chooser.setSelectedURL(URLFactory.newDirURL(defaultSavePath));
        }
        else
        {
          URL homeURL = this.getApplicationView().getUserHomeDirectory();
          if (homeURL != null)
          {
            chooser.setSelectedURL(homeURL);
          }
        }
      }  
      
      
      int response = chooser.showSaveDialog(Ide.getMainWindow(), Messages.getString("DDLFileMakerEditor.SaveDDLLocally"));//$NON-NLS-1$

      // Only approval continues; cancelling does nothing.
      if (response == JFileChooser.APPROVE_OPTION)
      {
        File file = new File(chooser.getSelectedURL().getPath());
        if (file != null) 
        {
          // The folder is remembered before writing, so it is kept even if the user declines to
          // overwrite or the write fails.
          lastFolder = file.getParentFile();
          if (saveLocalCopy(file)) 
          {
            // The success message appears only when saveLocalCopy(File) returns true, meaning the
            // file was written.
            JOptionPane.showMessageDialog(getDialog(), Messages.getString("DDLFileMakerEditor.ExportedOk"));//$NON-NLS-1$
          }
        }
      }
    }
    catch (IOException e) 
    {
      // Write failures are logged, then shown together with the exception message.
      LOGGER.error("", e); //$NON-NLS-1$
      JOptionPane.showMessageDialog(getDialog(), new Object[] 
      { Messages.getString("DDLFileMakerEditor.CanNotWriteToFile"), e.getMessage() }, Messages.getString("DDLFileMakerEditor.WriteError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
    } 
    catch (Throwable e) 
    {
      // Any other error is shown with its message but, unlike the IOException case, is not logged.
      JOptionPane.showMessageDialog(getDialog(), new Object[] 
      { Messages.getString("DDLFileMakerEditor.UnexpectedError"), e.getMessage() }, Messages.getString("DDLFileMakerEditor.WriteError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
  
  /**
   * Returns false only when an existing file should not be overwritten, and true after writing.
   * I/O errors are thrown to the caller, which reports them.
   */
  private boolean saveLocalCopy(File file) throws IOException
  {
    // An existing file is overwritten only if the user explicitly answers Yes. Closing the confirm
    // dialog counts as no.
    if (file.exists() &&
        JOptionPane.showConfirmDialog(getDialog(),
                             MessageFormat.format(Messages.getString("DDLFileMakerEditor.FileExists"), file.getAbsolutePath()), Messages.getString("DDLFileMakerEditor.Warning"),//$NON-NLS-1$ //$NON-NLS-2$
                             JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, getConfiguration().getIcon("SAVE_ICON", 32)) != JOptionPane.YES_OPTION)//$NON-NLS-1$
    {
      return false;
    }
    
    // The editor text is saved, not the file maker's content, so manual edits in the pane are
    // kept.
    String content = getEditorPane().getText();
     
    // Missing parent folders are created first. createNewFile returns false without effect if the
    // file already exists, and the stream below then truncates it.
    file.getParentFile().mkdirs();
    file.createNewFile();
    
    // The encoding comes from the IDE's environment options, so the saved file matches the IDE's
    // configured encoding.
    EnvironOptions environ = (EnvironOptions)Ide.getSettings().getData("environment-options"); //$NON-NLS-1$
    
    FileOutputStream out  = new FileOutputStream(file);
    OutputStreamWriter w = new OutputStreamWriter(out, environ.getEncoding());
    w.write(content);
    w.close();
    
    return true;
  }

  /**
   * Returns this instance itself; anonymous listeners call it to pass the editor on.
   */
  public DDLFileMakerEditor getDdlFileMakerEditor()
  {
    return ddlFileMakerEditor;
  }

  public JScrollPane getScrollPane()
  {
    return scrollPane;
  }

  /**
   * Disposing keeps the frame object, so a later setDialogVisible(true) shows the same frame
   * again.
   */
  protected void close()
  {
    getDialog().dispose();
  }
  
  /**
   * Help topic key used by the inherited help action behind the Help button.
   */
  protected String getHelpIndex() 
  {
    return "DDL_FILE_EDITOR_DIALOG"; //$NON-NLS-1$
  }
}
