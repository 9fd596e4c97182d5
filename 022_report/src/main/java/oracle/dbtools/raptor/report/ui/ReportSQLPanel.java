/*
 * Builds the Swing panel for editing one report's SQL query and display style, in one of two
 * layouts chosen by the child flag. A master panel has a status area plus add-child and
 * test-report buttons. A child panel has a remove button and a read-only copy of the master
 * report's name, style and SQL, read from ReportTreePanel. Text comes in through setInfo and
 * leaves through getSql and getStyle, while toolbar clicks route through actionPerformed. On a
 * master panel, changing the style re-enables the add-child button and refreshes the status list
 * of child reports that the style cannot show.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.display.DisplayConstants;
import oracle.dbtools.raptor.controls.display.DisplayRegistry;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;

public class ReportSQLPanel extends JPanel implements ActionListener
{
  private static final long serialVersionUID = 1L;
    
  /**
   * Holds the NLS style names in the order DisplayRegistry.getNLSStyles returns them; getStyle
   * maps the selected index back through DisplayRegistry.getStyleType, so the item order must stay
   * in step with the registry.
   */
  private JComboBox      _style;
  /**
   * Set only by setInfo; actionPerformed passes it to ReportTreePanel.removeChildFromReport, so a
   * child panel must have received its name before Remove is clicked.
   */
  private String         _name;
  private BasicEditorPane _sql;
  private JButton             _btnAddChild;
  private JButton             _btnRemoveChild;
  private JButton             _btnOpenFile;
  private JButton             _btnClearAll;
  private JButton             _btnLargeEditor;
  private JButton             _btnTestReport; 
  private Toolbar        _toolbar;
  
  /**
   * Created only for child panels and null on master panels; updateMasterInfo checks isChild
   * before touching it.
   */
  private BasicEditorPane _noneditableSQL;
  
  private JLabel nonEditSQLNameLabel;
  private JLabel nonEditSQLStyleLabel;
  
  /**
   * Created only for master panels and null on child panels, which is why checkStatus tests it for
   * null.
   */
  private JTextArea _status;
  /**
   * Built once by getAddChildPanel and reused by every later add-child dialog.
   */
  private JPanel _addChildPanel;
  private JTextField _childName;
  private JEWTDialog _childDlg;
  /**
   * Decides which layout init builds, so it must be set before init runs.
   */
  private boolean _isChild = false;
  /**
   * Written by isValidReportName and read back through getErrorMessage for the error dialog.
   */
  private String _errMessage;
  private JEWTDialog _dlg;
  /**
   * Replaced with a new pane each time getLargeEditorPanel runs; it stays null until the larger
   * editor has been opened once.
   */
  private BasicEditorPane _largeEditorPane;
  private Toolbar _toolbar2;
  private JButton _btnAddChild2;
  private JButton _btnOpenFile2;
  private JButton _btnClearAll2;
  private JButton _btnTestReport2;
    
  /**
   * Builds a master layout but, unlike the boolean constructor, does not call checkStatus, so the
   * status area starts empty.
   */
  public ReportSQLPanel() 
  {
    _isChild = false;
    init();
  }
  
  public ReportSQLPanel(boolean isChild)
  {
    _isChild = isChild;
    init();
    // Only master panels own a status area and an add-child button for checkStatus to update.
    if (!_isChild)
    {
      checkStatus();
    }
  }
  
  private void init()
  {
    setLayout(new GridBagLayout());

    JLabel labelStyle = new JLabel();
    JLabel labelSQL = new JLabel();
    ResourceUtils.resLabel(labelStyle, _style, ReportArb.getString("STYLE")); 
    ResourceUtils.resLabel(labelSQL, _sql, ReportArb.getString("SQL")); 

    // Created here so getLargeEditorTestReportButton returns a button before the larger editor is
    // ever opened. getLargeEditorPanel reuses this instance instead of replacing it.
    _btnTestReport2 = new JButton();
    _btnOpenFile = new JButton();
    _btnOpenFile.addActionListener(this);
    _btnOpenFile.setIcon(OracleIcons.getIcon("open.png"));
    _btnOpenFile.setToolTipText(ReportArb.getString("OPEN_FILE"));
    
    _btnClearAll = new JButton();
    _btnClearAll.addActionListener(this);
    _btnClearAll.setIcon(OracleIcons.getIcon("clear.png")); 
    _btnClearAll.setToolTipText(ReportArb.getString("CLEAR_ALL"));
    
    _btnLargeEditor = new JButton();
    _btnLargeEditor.addActionListener(this);
    _btnLargeEditor.setIcon(OracleIcons.getIcon("zoom_to_selection.png"));
    _btnLargeEditor.setToolTipText(ReportArb.getString("LARGER_VIEW"));
    
    // No listener is attached here, and actionPerformed has no branch for it; it is handed out
    // through getTestReportButton.
    _btnTestReport = new JButton();
    _btnTestReport.setIcon(ReportArb.getIcon("TEST_REPORT_ICON"));
    _btnTestReport.setToolTipText(ReportArb.getString("TEST_REPORT"));
    
    // A master panel gets only the add-child button and a child panel gets only the remove button;
    // the other field stays null.
    if (!isChild())
    {
      _btnAddChild = new JButton();
      _btnAddChild.addActionListener(this);
      _btnAddChild.setIcon(ReportArb.getIcon("ADD_CHILD_ICON"));
      _btnAddChild.setToolTipText(ReportArb.getString("ADD_CHILD"));
    }
    else //Child tab
    {
      _btnRemoveChild = new JButton();
      _btnRemoveChild.addActionListener(this);
      _btnRemoveChild.setIcon(OracleIcons.getIcon("remove_file.png")); 
      _btnRemoveChild.setToolTipText(ReportArb.getString("REMOVE_CHILD"));
      ResourceUtils.resButton(_btnRemoveChild, ReportArb.getString("REMOVE_CHILD")); 
    }
    
    // Tracks the grid row of each component added to this panel: style row 0, SQL label row 1,
    // toolbar row 2, editor rows 3 to 6, and the lower panel row 7.
    int count = 0;
    _style = new JComboBox();
    
    ArrayList<String> styles = DisplayRegistry.getNLSStyles();
    for (String style : styles)
    {
      _style.addItem(style);
    }
    // The default selection is made before the ItemListener below is attached, so it triggers no
    // status check.
    _style.setSelectedItem(DisplayConstants.REPORT_STYLES.TABLE.getNLSName());
    
    // Any exception from the style lookups is swallowed, leaving the button state and status text
    // as they were.
    _style.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        try
        {
          if (!isChild())
          {
            String theStyle = getStyle();
            // Add-child is enabled only for styles that DisplayRegistry says can have children.
            _btnAddChild.setEnabled(DisplayRegistry.allowChildren(theStyle));
            checkStatus();
          }
        }
        catch (Exception exception)
        { }
      }
    });   
     
    JPanel panel1 = new JPanel(new GridBagLayout());
    panel1.add(labelStyle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.LINE_START,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 6), 0,
                                                  0));
    
    panel1.add(_style, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.FIRST_LINE_START,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 0), 0,
                                                  0));
    
    add(panel1, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.FIRST_LINE_START,
                                       GridBagConstraints.NONE,
                                       new Insets( 0, 0, 0, 0), 0,
                                       0));
    count++;                
    add(labelSQL, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.FIRST_LINE_START,
                                         GridBagConstraints.NONE,
                                         new Insets( 10, 0, 0, 0), 0,
                                         0));

    // Both layouts get open, clear and larger-view buttons; only a master panel also gets
    // add-child and test-report.
    _toolbar = new Toolbar();
    _toolbar.setFloatable(false);
    _toolbar.add(_btnOpenFile);
    _toolbar.addSeparator();
    _toolbar.add(_btnClearAll);
    _toolbar.addSeparator();
    _toolbar.add(_btnLargeEditor);
    
    if (!isChild())
    {
      _toolbar.addSeparator();
      _toolbar.add(_btnAddChild);
      _toolbar.addSeparator();
      _toolbar.add(_btnTestReport);
    }
    
    JPanel toolbarPanel = new JPanel(new GridBagLayout());
    toolbarPanel.setBorder(BorderFactory.createEtchedBorder());
     
    toolbarPanel.add(_toolbar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.FIRST_LINE_START,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0,
                                      0));
    // This glue takes all extra width (weightx 1.0), which keeps the toolbar pinned to the left
    // edge of the etched box.
    toolbarPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 0), 0,
                                      0));
    count++;
    add(toolbarPanel, new GridBagConstraints(0, count, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.FIRST_LINE_START,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(10, 0, 0, 8), 0,
                                      0));

    _sql = EditorFactory.createIdeEditorPane();
    _sql.setDocument(new BasicDocument("foo.plsql"));
    _sql.setText("");
    _sql.setEditable(true);
 
    JScrollPane sqlScrolledPane = new JScrollPane(_sql, 
                                                 ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    sqlScrolledPane.setPreferredSize(_sql.getPreferredSize());
    sqlScrolledPane.setSize(sqlScrolledPane.getPreferredSize());
    
    count++; 
    // The editor spans four grid rows (3 to 6), takes all spare space in both directions, and its
    // ipady of 150 adds 150 pixels to its minimum height.
    add(sqlScrolledPane, new GridBagConstraints(0, count, 1, 4, 1.0, 1.0, 
                                      GridBagConstraints.FIRST_LINE_START,
                                      GridBagConstraints.BOTH,
                                      new Insets( 0, 0, 0, 8), 0,
                                      150));
    // A child panel shows the master report's name, style and SQL under its own editor. The values
    // are read once here, and updateMasterInfo re-reads them later.
    if (isChild())
    {
      _noneditableSQL = EditorFactory.createIdeEditorPane();
      nonEditSQLNameLabel = new JLabel();
      ResourceUtils.resLabel(nonEditSQLNameLabel, _noneditableSQL, 
                             ReportArb.format("MASTER_REPORT_NAME", ReportTreePanel.getMasterReportName()));
      nonEditSQLStyleLabel = new JLabel();
      ResourceUtils.resLabel(nonEditSQLStyleLabel, _noneditableSQL, 
                             ReportArb.format("MASTER_STYLE", ReportTreePanel.getMasterReportStyle(true)));
      
      JPanel labelPanel = new JPanel(new GridBagLayout());
      labelPanel.add(nonEditSQLNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.FIRST_LINE_START,
                                      GridBagConstraints.NONE,
                                      new Insets( 0, 0, 0, 0), 0,
                                      0));
      labelPanel.add(nonEditSQLStyleLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.FIRST_LINE_END,
                                      GridBagConstraints.NONE,
                                      new Insets( 0, 0, 0, 0), 0,
                                      0));
      
      
      
      _noneditableSQL.setDocument(new BasicDocument("foo.plsql"));
      
      JScrollPane scrolledPane = new JScrollPane(_noneditableSQL, 
                                                 ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      scrolledPane.setPreferredSize(_noneditableSQL.getPreferredSize());
      scrolledPane.setSize(scrolledPane.getPreferredSize());
      labelPanel.add(scrolledPane, new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0, 
                                      GridBagConstraints.FIRST_LINE_START,
                                      GridBagConstraints.BOTH,
                                      new Insets( 6, 0, 0, 0), 0,
                                      50));
      // Skips past the editor's four rows: 3 + 3 + 1 = 7, so the master section sits directly
      // below the editor.
      count = count + 3;
      count++;
      add(labelPanel, new GridBagConstraints(0, count, 1, 1, 1.0, 1.0, 
                                             GridBagConstraints.FIRST_LINE_START,
                                             GridBagConstraints.BOTH,
                                             new Insets(10, 0, 0, 8), 0,
                                             0));
      _noneditableSQL.setText(ReportTreePanel.getMasterReportSQL());
      // The text is loaded before the pane is locked, so the user can only read the master SQL.
      _noneditableSQL.setEditable(false);
    }
      
    else
    {
      JLabel labelStatus = new JLabel();
      ResourceUtils.resLabel(labelStatus, _status, ReportArb.getString("STATUS")); 
      _status = new JTextArea();
      _status.setEditable(false);
      // The status area shows four rows and is filled by checkStatus with the names of child
      // reports the style cannot show.
      _status.setRows(4);
      
      JScrollPane scrolledPane = new JScrollPane(_status, 
                                                 ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      
      JPanel panel = new JPanel(new GridBagLayout());
     
      panel.add(labelStatus, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                      GridBagConstraints.FIRST_LINE_START,
                                      GridBagConstraints.NONE,
                                      new Insets( 0, 0, 0, 0), 0,
                                      0));
      
      panel.add(scrolledPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                                      GridBagConstraints.FIRST_LINE_START,
                                      GridBagConstraints.BOTH,
                                      new Insets( 6, 0, 0, 0), 0,
                                      0));
      
      count = count + 3;
      count++;
      // Although weighty is 1.0, HORIZONTAL fill keeps the status panel at its own height instead
      // of stretching with the window.
      add(panel, new GridBagConstraints(0, count, 1, 1, 1.0, 1.0, 
                                             GridBagConstraints.FIRST_LINE_START,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 0, 0, 8), 0,
                                             0));
    }
  }
  
  
  /**
   * Shows a modal dialog asking for a child report name and adds the child through ReportTreePanel
   * when OK is pressed and the name is valid. It returns false on Cancel or on an invalid name.
   * After an invalid name, the error is shown and the dialog is already closed, so the user must
   * click Add Child again.
   */
  private boolean displayAddChildDialog()
  {
    
    // 3: OK and Cancel buttons
    _childDlg = OnePageWizardDialogFactory.createJEWTDialog(getAddChildPanel(), 
                                                              _childName, 
                                                              ReportArb.getString("ADD_CHILD"), 
                                                              3); 
    
    
    _childDlg.setModal(true);
    _childDlg.pack();
    // The minimum size is applied after pack so the packed layout does not override it.
    _childDlg.setMinimumSize(new Dimension(300, 200));
    IdeUtil.centerWindow(Ide.getMainWindow(), _childDlg);
    boolean okPressed = _childDlg.runDialog();
    if (okPressed)
    {
      if (_childName.getText() != null)
      {
        // Trimming first means a name of only spaces reaches isValidReportName as an empty string
        // and is reported as missing.
        _childName.setText(_childName.getText().trim());
      }
      if (!isValidReportName(_childName.getText()))
      {
        _childName.requestFocusInWindow();
        MessageDialog.error(_childDlg, getErrorMessage(),
                            ReportArb.getString("ADD_CHILD"), 
                            "f1_dbPDFSecurityparam_html");
        return false;       
      }
      ReportTreePanel.addChildToReport(_childName.getText(), true);
    }      
    return okPressed;
  }
  
  /**
   * Must run before _childName is read. In displayAddChildDialog this call is the first argument,
   * and Java evaluates arguments left to right, so the field exists by the time the second
   * argument is read. On reuse the field is cleared so the previous name does not reappear.
   */
  private JPanel getAddChildPanel()
  {
    if (_addChildPanel != null)
    {
      _childName.setText("");
      return _addChildPanel;
    }
    
    _addChildPanel = new JPanel(new GridBagLayout());
    JLabel label = new JLabel();
    ResourceUtils.resLabel(label, _childName, ReportArb.getString("CHILD_NAME")); 
    _childName = new JTextField();
 
    _addChildPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.FIRST_LINE_START,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 6), 0,
                                                  0));
    _addChildPanel.add(_childName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                                                  GridBagConstraints.FIRST_LINE_START,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets( 0, 0, 0, 0), 0, 
                                                  0));
    return _addChildPanel;
  }
  
  /**
   * Rejects a null or empty name as missing, and rejects any name equal, ignoring case, to an
   * existing child name. For example, "emp" is refused when a child "EMP" exists. _errMessage is
   * reset first so getErrorMessage reflects only the latest check.
   */
  private boolean isValidReportName(String name)
  {
    _errMessage = null;
    boolean retVal = true;
    if (name != null && !name.isEmpty())
    { 
      ArrayList<String> names = ReportTreePanel.getChildNames();
      for (String aname : names)
      {
        if (name.equalsIgnoreCase(aname))
        {
          retVal = false;  
          _errMessage = ReportArb.getString("CHILD_RPT_NAME_EXISTS");
          break;
        }
      }
    }
    else
    {
      _errMessage = ReportArb.getString("CHILD_RPT_NAME_MISSING");
      retVal = false;
    }
    
    return retVal;
  }
  
  private String getErrorMessage()
  {
    return _errMessage;
  }
  
  /**
   * Copies the current SQL into a fresh editor inside a modal dialog with OK, Cancel and Help.
   * Only OK writes the edited text back to _sql; Cancel leaves the main editor unchanged.
   */
  private boolean displayLargerEditor(String name)
  {
    JPanel panel = getLargeEditorPanel(name, _sql.getText());

    HelpSystem.getHelpSystem().registerTopic(panel, "f1_editheaderfooter_html");
    // 7: OK, Cancel and Help buttons
    _dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, 
                                                       _largeEditorPane, 
                                                       name, 
                                                       7); 
    
    
    _dlg.setModal(true);
    _dlg.pack();
    // The minimum size is applied after pack so the packed layout does not override it.
    _dlg.setMinimumSize(new Dimension(650, 390));
    IdeUtil.centerWindow(Ide.getMainWindow(), _dlg);
    
    boolean result = _dlg.runDialog();    
    
    if (result)
    {
      _sql.setText(_largeEditorPane.getText());
    }
    return result;
  }
  
  /**
   * Rebuilds the toolbar and editor on every call, with this panel as the listener for the new
   * buttons. A child panel's toolbar gets only open and clear.
   */
  private JPanel getLargeEditorPanel(String name, String text)
  {
    JPanel largePanel = new JPanel(new BorderLayout());

    _btnOpenFile2 = new JButton();
    _btnOpenFile2.addActionListener(this);
    _btnOpenFile2.setIcon(OracleIcons.getIcon("open.png"));
    _btnOpenFile2.setToolTipText(ReportArb.getString("OPEN_FILE"));
    
    _btnClearAll2 = new JButton();
    _btnClearAll2.addActionListener(this);
    _btnClearAll2.setIcon(OracleIcons.getIcon("clear.png")); 
    _btnClearAll2.setToolTipText(ReportArb.getString("CLEAR_ALL"));
    
    // Reuses the test button made in init when present, so whatever the caller attached to the
    // instance from getLargeEditorTestReportButton keeps working.
    if (_btnTestReport2 == null)
      _btnTestReport2 = new JButton();
    _btnTestReport2.setIcon(ReportArb.getIcon("TEST_REPORT_ICON"));
    _btnTestReport2.setToolTipText(ReportArb.getString("TEST_REPORT"));
    
    if (!isChild())
    {
      _btnAddChild2 = new JButton();
      _btnAddChild2.addActionListener(this);
      _btnAddChild2.setIcon(ReportArb.getIcon("ADD_CHILD_ICON"));
      _btnAddChild2.setToolTipText(ReportArb.getString("ADD_CHILD"));
    }
    
    _toolbar2 = new Toolbar();
    _toolbar2.setFloatable(false);
    _toolbar2.add(_btnOpenFile2);
    _toolbar2.addSeparator();
    _toolbar2.add(_btnClearAll2);
    if (!isChild())
    {
      _toolbar2.addSeparator();
      _toolbar2.add(_btnAddChild2);
      _toolbar2.addSeparator();
      _toolbar2.add(_btnTestReport2);
    }      
    largePanel.add(_toolbar2, BorderLayout.PAGE_START);
    
    _largeEditorPane = EditorFactory.createIdeEditorPane();
    _largeEditorPane.setDocument(new BasicDocument("foo.plsql"));
    _largeEditorPane.setText(text);
    _largeEditorPane.setEditable(true);
 
    JScrollPane largeScrolledPane = new JScrollPane(_largeEditorPane, 
                                                  ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    largeScrolledPane.setPreferredSize(_largeEditorPane.getPreferredSize());
    largeScrolledPane.setSize(largeScrolledPane.getPreferredSize());

    largePanel.add(largeScrolledPane, BorderLayout.CENTER);
     
    return largePanel;
  }
  
  /**
   * When the style allows children, clears the status text, returning early if there is nothing to
   * clear. Otherwise, if child reports exist, writes a message line followed by one child name per
   * line. For example, children A and B give "message\nA\nB\n". Exceptions are ignored.
   */
  private void checkStatus()
  {
    try
    {
      String theStyle = getStyle();
      if (DisplayRegistry.allowChildren(theStyle))
      {
        if (_status == null || _status.getText().isEmpty())
          return;
        _status.setText("");
      }
      else
      {
        ArrayList<String> names;
        if (!(names = ReportTreePanel.getChildNames()).isEmpty())
        {
          StringBuffer sb = new StringBuffer();
          sb.append(ReportArb.format("STYLE_CHILD_UNVIEWABLE", theStyle));
          sb.append("\n");
          
          for (String name : names)
          {
            sb.append(name).append("\n");
          }
          if (_status != null)
          {
            _status.setText(sb.toString());
          }
        }
      }
    }
    catch (Exception e)
    {}
  }
    
  /**
   * A null or empty SQL becomes "", and a null or empty style falls back to Table. Otherwise the
   * stored style is converted to its NLS display name before it is selected. On a master panel, a
   * change of selection fires the style listener and so updates the add-child button and the
   * status.
   */
  public void setInfo(String name, String sql, String theStyle)
  {
    
    _name = name;  
    String theSql;
    if (sql == null || sql.isEmpty())
      theSql = "";
    else
      theSql = sql;
    
    _sql.setText(theSql);
    if (theStyle == null || theStyle.isEmpty())
      _style.setSelectedItem(DisplayConstants.REPORT_STYLES.TABLE.getNLSName());
    else
    {
      String nlsStyle = DisplayRegistry.getNLSStyle(theStyle);
      _style.setSelectedItem(nlsStyle);
    }
  }
  
  public String getReportName()
  {
    return _name;
  }
  
  /**
   * Trims the editor text and, only when it starts with "select" or "with" in any case, drops one
   * trailing semicolon. "select * from dual;" becomes "select * from dual", while "begin null;
   * end;" is returned as is. The test needs the first semicolon to be the last character, so
   * "select 1 from dual; select 2 from dual;" keeps its final one.
   */
  public String getSql()
  {
    String buff = _sql.getText().trim();
    if (buff.toLowerCase().indexOf("select") == 0 ||
        buff.toLowerCase().indexOf("with") == 0)
    {
      if (buff.indexOf(";") == (buff.length() - 1))
      {
        buff =  buff.substring(0, buff.length() - 1);
      }
    }
    return buff;
  }

  /**
   * Applies the same trimming and semicolon rule to the larger editor. It requires that the larger
   * editor has been opened at least once, since _largeEditorPane is null before that.
   */
  public String getSqlFromLargeEditor()
  {
    String buff = _largeEditorPane.getText().trim();
    if (buff.toLowerCase().indexOf("select") == 0 ||
        buff.toLowerCase().indexOf("with") == 0)
    {
      if (buff.indexOf(";") == (buff.length() - 1))
      {
        buff =  buff.substring(0, buff.length() - 1);
      }
    }
    return buff;
  }
  
  public String getStyle()
  {
    // Relies on the combo items being in the same order as DisplayRegistry.getNLSStyles returned
    // them.
    return DisplayRegistry.getStyleType(_style.getSelectedIndex());
  }
  
  public String getNLSStyle()
  {
    // Returns the translated name as shown, whereas getStyle returns the registry's style type.
    return (String)_style.getSelectedItem();
  }
  
  public JButton getTestReportButton()
  {
    return _btnTestReport;
  }
  
  public JButton getLargeEditorTestReportButton()
  {
    return _btnTestReport2;
  }
  
  public void setChild(boolean isChild)
  {
    // Changes only the flag; the layout built by init is not rebuilt.
    _isChild = isChild;
  }
  
  public boolean isChild()
  {
    return _isChild;
  }
  
  /**
   * Does nothing on a master panel. On a child panel it re-reads the master's name, style and SQL,
   * making the pane editable only while the text is replaced and then locking it again.
   */
  public void updateMasterInfo()
  {
    if (isChild())
    {
      ResourceUtils.resLabel(nonEditSQLNameLabel, _noneditableSQL, 
                              ReportArb.format("MASTER_REPORT_NAME", ReportTreePanel.getMasterReportName()));
      
      ResourceUtils.resLabel(nonEditSQLStyleLabel, _noneditableSQL, 
                              ReportArb.format("MASTER_STYLE", ReportTreePanel.getMasterReportStyle(true)));
      _noneditableSQL.setEditable(true);
      _noneditableSQL.setText(ReportTreePanel.getMasterReportSQL());
      _noneditableSQL.setEditable(false);
    }
  }
  
  /**
   * Shared by every instance, so each file chooser opens where the last approved choice was made,
   * or in the user's home directory before any choice.
   */
  private static URL _lastUrl;
  
  /**
   * Dispatches on the button that fired. The test-report buttons have no branch and are ignored
   * here, and a null unused button can never equal a real event source.
   */
  public void actionPerformed(ActionEvent ae)
  {
    if (ae.getSource() == _btnLargeEditor)
    {
      displayLargerEditor(ReportConstants.ROOT_CHILD_NODES.SQL_NODE.getName());
    }
    else if (ae.getSource() == _btnAddChild || ae.getSource() == _btnAddChild2)
    {
      displayAddChildDialog();
    }
    else if (ae.getSource() == _btnOpenFile)
    {
      getFileName(_sql);
    }
    else if (ae.getSource() == _btnOpenFile2)
    {
      getFileName(_largeEditorPane);
    }
    else if (ae.getSource() == _btnClearAll)
    {
      _sql.setText("");
    }
    else if (ae.getSource() == _btnClearAll2)
    {
      _largeEditorPane.setText("");
    }
    else if (ae.getSource() == _btnRemoveChild)
    {
      ReportTreePanel.removeChildFromReport(_name, true);
    }
     
  }
  
  /**
   * Offers filters for all files, text files and SQL files, and loads the chosen file's whole
   * content into the given editor, replacing its text.
   */
  private void getFileName(BasicEditorPane editorPane)
  {
    URLFileChooser chooser = new URLFileChooser();
    chooser.setDefaultTitle(ReportArb.getString("CHOOSE_FILE"));
    chooser.clearChooseableURLFilters();
    chooser.setURLFilter(new DefaultURLFilter(ReportArb.getString("FILE_FILTER_ALL"), "")); 
    chooser.setURLFilter(new DefaultURLFilter(ReportArb.getString("FILE_FILTER_TEXT_NAME"), ReportArb.getString("FILE_FILTER_TEXT_EXT"))); 
    chooser.setURLFilter(new DefaultURLFilter(ReportArb.getString("FILE_FILTER_SQL_NAME"), ReportArb.getString("FILE_FILTER_SQL_EXT"))); 
    if (_lastUrl == null)
    {
      try
      {
        String dir = System.getProperty("user.home");
        // If the home path cannot form a URL, the exception is ignored and the chooser keeps its
        // own starting location.
        chooser.setSelectedURL(new File(dir).toURI().toURL());
      }
      catch (MalformedURLException eX)
      {
      }
    }
    else
    {
      chooser.setSelectedURL(_lastUrl);
    }
    int retVal = chooser.showOpenDialog(this);
    // 0: the user approved a selection
    if (retVal == 0)
    {
      // Stored before the isFile check, so even a choice that is not a regular file becomes the
      // next starting point.
      _lastUrl = chooser.getSelectedURL();
      File fd = new File(_lastUrl.getFile());
      if (fd.isFile())
      {
        try (FileInputStream fis = new FileInputStream(fd))
        {
          // For a FileInputStream on a regular file, available() gives the bytes left to read,
          // which here is the whole file. The bytes are decoded with the platform default charset.
          byte[] buff = new byte[fis.available()];
          fis.read(buff);
          editorPane.setText(new String(buff));
        }
        catch (Exception e)
        {
          // On a read error the editor keeps its old text, and a warning is logged with the first
          // stack frame as the message.
          Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); 
        }
      }
    }
  }
  
}
