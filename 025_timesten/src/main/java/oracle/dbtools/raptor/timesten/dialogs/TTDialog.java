/*
 * Wraps a TTJPanel that also implements ISqlPromptPanel in a tabbed JEWT dialog and runs its SQL
 * when the dialog's action fires. On that action the panel validates, and its SQL text is split on
 * semicolons. Each statement is then prepared and executed under the connection's lock, inside a
 * non-cancelable progress runnable. If the run does not fail, the connection is committed and a
 * confirmation dialog is shown; if it fails, the connection is rolled back. The class also holds
 * static Swing helpers for radio-button groups, prefix-selected combo boxes, error messages and
 * tabbed dialogs.
 */
package oracle.dbtools.raptor.timesten.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.SQLDialogHelpProvider;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.controls.sqldialog.ActionSql;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TTSQLExceptionScrubber;
import oracle.dbtools.raptor.timesten.dialogs.sql.ActionSqlPanel;
import oracle.dbtools.raptor.timesten.dialogs.sql.ISqlPromptPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.ide.Ide;
import oracle.ide.controls.tabbedpane.CustomTabbedPaneUI;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;

public class TTDialog {
  protected DBObject dbObject;
  protected TTJPanel gui;
  protected String dialogTitle;
  protected String helpString;
  /**
   * When null, the message is fetched from the panel's getConfirmMessage just before the
   * confirmation is shown.
   */
  protected String confirmMessage;
  /**
   * Run in the background after every statement has succeeded and before the commit; it is skipped
   * when it is null.
   */
  protected ObjectActionController.ObjectActionPostProcess oapp;
  protected boolean modal;

  /**
   * When null, the dialog's preferred size is taken from the tabbed pane rather than set
   * explicitly.
   */
  protected Dimension preferredSize = null;
  JEWTDialog _dialog = null;

  public TTDialog(DBObject paramDBObject, TTJPanel paramModlessGUI, String paramString1, String paramString2, String paramString3,
                  ObjectActionController.ObjectActionPostProcess paramObjectActionPostProcess) {
    this(paramDBObject, paramModlessGUI, paramString1, paramString2, paramString3, paramObjectActionPostProcess, true, true, null);
  }

  public TTDialog(DBObject paramDBObject, TTJPanel paramModlessGUI, String paramString1, String paramString2, String paramString3,
                  ObjectActionController.ObjectActionPostProcess paramObjectActionPostProcess, boolean paramBoolean) {
    this(paramDBObject, paramModlessGUI, paramString1, paramString2, paramString3, paramObjectActionPostProcess, paramBoolean, true, null);
  }

  /**
   * The three strings are, in order, the dialog title, the help key and the confirmation message.
   * The second boolean decides whether the dialog is launched from inside this constructor; the
   * shorter constructors always launch and are modal unless told otherwise.
   */
  public TTDialog(DBObject paramDBObject, TTJPanel paramModlessGUI, String paramString1, String paramString2, String paramString3,
                  ObjectActionController.ObjectActionPostProcess paramObjectActionPostProcess, boolean paramBoolean1, boolean paramBoolean2,
                  Dimension paramDimension) {
    this.dbObject = paramDBObject;
    this.gui = paramModlessGUI;
    this.dialogTitle = paramString1;
    this.helpString = paramString2;
    this.confirmMessage = paramString3;
    this.oapp = paramObjectActionPostProcess;
    this.modal = paramBoolean1;
    this.preferredSize = paramDimension;
    if (paramBoolean2) {
      launch();
    }
  }

  protected ISqlPromptPanel getDialogGUI() {
    // The panel passed in must implement ISqlPromptPanel, or this cast throws ClassCastException.
    return (ISqlPromptPanel)this.gui;
  }

  public void launch() {
    // A panel that reports itself not applicable is only logged, and no dialog is built.
    if (!this.gui.is_applicable()) {
      Logger.getLogger(getClass().getName()).log(Level.INFO, "Not launched since gui.is_applicable returns false");
      return;
    }
    try {
      showDialog();
    } catch (Exception localException) {
      // Any failure while building or showing the dialog is logged at WARNING with its top stack
      // frame and is not rethrown.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, localException.getStackTrace()[0].toString(), localException);
    }
  }

  public void showDialog() throws Exception {
    final ISqlPromptPanel localISqlPromptPanel = getDialogGUI();
    final ActionSqlPanel localActionSqlPanel = new ActionSqlPanel(localISqlPromptPanel);
    // The panel supplies both the tab panels, built around an ActionSqlPanel that wraps it, and
    // the tab titles. The listener below carries the whole execute, commit and confirm sequence.
    JEWTDialog localJEWTDialog = showPanelAsTabbedDialog(this.gui.getPanels(localActionSqlPanel), this.gui.getTabTitles(), this.dialogTitle,
                                                         new ActionListener() {
                                                           public void actionPerformed(final ActionEvent paramAnonymousActionEvent) {
                                                            // When validation fails nothing runs and the dialog
                                                            // stays as it is.
                                                            if (localISqlPromptPanel.validateValues()) {
                                                            // The SQL is captured here so that error messages
                                                            // raised in the background can be scrubbed against
                                                            // the same text.
                                                            final String tmp = localISqlPromptPanel.getSql();
                                                            ProgressRunnable localProgressRunnable = new ProgressRunnable() {

                                                            protected void doCancel() {}

                                                            protected Object doWork() throws Exception {
                                                            try {
                                                            // processDialog returns true when a statement
                                                            // failed. Throwing here stops oapp from running and
                                                            // sends the failure through the scrubbing catch
                                                            // below.
                                                            if (TTDialog.this.processDialog(paramAnonymousActionEvent, localActionSqlPanel)) {
                                                            throw new java.sql.SQLException();
                                                            }
                                                            if (TTDialog.this.oapp != null) {
                                                            TTDialog.this.oapp.run();
                                                            }
                                                            return null;
                                                            } catch (SQLException ex) {
                                                            String nmsg = TTSQLExceptionScrubber.getMessage(ex.getLocalizedMessage(), tmp);
                                                            String state = ex.getSQLState();
                                                            int code = ex
                                                        .getErrorCode();
                                      // Rethrows with the scrubbed message but keeps the original
                                      // SQL state and vendor error code.
                                      throw new java.sql.SQLException(nmsg, state, code);
                                    } catch (Exception ex) {
                                      throw ex;
                                    }
                                  }
                                };

                                localProgressRunnable.setTitle(Messages.getString("TimesTen.common.pleaseWait"));
                                // Cancel is disabled, so doCancel is never reached from the
                                // progress dialog.
                                localProgressRunnable.setCancelable(false);

                                boolean notCancelled = true;
                                
                                try {
                                    // An IllegalStateException from start is ignored and leaves
                                    // notCancelled true, so the commit and confirmation still run.
                                    localProgressRunnable.start(true);
                                } catch (IllegalStateException ex) {
                                } catch (ProgressException ex) {
                                  // A ProgressException counts as failure: the connection is
                                  // rolled back, and neither the commit nor the confirmation
                                  // happens.
                                  notCancelled = false;
                                  try {
                                    TTDialog.this.dbObject.getConnection().rollback();
                                  } catch (Exception ex1) {
                                    ExceptionHandler.handleException(ex1);
                                  }
                                } finally {
                                  if (notCancelled) {
                                    if (TTDialog.this.confirmMessage == null) {
                                      // The panel's message is stored in the field, so a later run
                                      // reuses it instead of asking again.
                                      TTDialog.this.confirmMessage = TTDialog.this.gui.getConfirmMessage();
                                    }

                                    try {
                                      // Commit failures are reported; the confirmation is shown
                                      // only after a successful commit.
                                      TTDialog.this.dbObject.getConnection().commit();
                                      // Runs only when the commit did not throw; a commit failure
                                      // goes to the exception handler and no confirmation appears.
                                      TTDialog.this.processConfirm(localActionSqlPanel, TTDialog.this.dbObject.getConnectionName());
                                    } catch (Exception ex) {
                                      ExceptionHandler.handleException(ex);
                                    }
                                  }
                                }
                              }
                            }
                          }, new SQLDialogHelpProvider(this.helpString), null, this.modal, this.preferredSize);

    // Hands the created dialog back to the panel.
    this.gui.setPDialog(localJEWTDialog);
  }

  private String[] getStatements(String paramString) {
    // Statements are split on every semicolon; "a;;b;" gives "a", "" and "b", because trailing
    // empty strings are dropped.
    return paramString.split(";");
  }

  private boolean processStatement(String paramString1, String paramString2, ActionEvent paramActionEvent, ActionSqlPanel paramActionSqlPanel) {
    boolean isOK = true;
    PreparedStatement ps = null;


    // The connection lock is held while preparing, released, and then taken again for execution.
    // The finally block releases it once more at the end.
    Connections.getInstance().getLock(paramString2).lock();
    ISqlPromptPanel localISqlPromptPanel = getDialogGUI();
    try {
      ps = localISqlPromptPanel.getDbObject().getConnection().prepareStatement(paramString1);
      Connections.getInstance().getLock(paramString2).unlock();
      if (ps == null) {
        return false;
      }

      Connections.getInstance().getLock(paramString2).lock();
      Log.log(paramString1);
      ps.execute();
      JEWTDialog localJEWTDialog = (JEWTDialog)paramActionEvent.getSource();
      // Each successful execute closes the dialog that fired the event.
      localJEWTDialog.closeDialog(false);
    } catch (SQLException localSQLException) {
      // SQL errors are reported with messages scrubbed against the panel's SQL, then turned into a
      // false result instead of being thrown.
      ExceptionHandler.handleException(TTSQLExceptionScrubber.cloneScrubbedSQLException(localSQLException, localISqlPromptPanel.getSql()));
      isOK = false;
    } catch (Exception localException) {
      ExceptionHandler.handleException(localException);
      isOK = false;
    } finally {
      if (ps != null) {
        try {
          // Errors while closing the statement are ignored so that the lock release below still
          // happens.
          ps.close();
        } catch (Exception localException1) {
        }
        ps = null;
      }
      Connections.getInstance().getLock(paramString2).unlock();
    }

    return isOK;
  }

  private boolean processDialog(ActionEvent paramActionEvent, ActionSqlPanel paramActionSqlPanel) {
    String str1 = this.dbObject.getConnectionName();

    // Statements run in their textual order, and the first one that fails stops the loop.
    String[] arrayOfString = getStatements(paramActionSqlPanel.getSQL().trim());
    DBUtil localDBUtil = DBUtil.getInstance(str1);
    localDBUtil.setRaiseError(true);
    for (int i = 0; i < arrayOfString.length; i++) {
      // Empty pieces from adjacent semicolons are skipped, not executed.
      if ((arrayOfString[i].length() > 0) &&

      (!processStatement(arrayOfString[i], str1, paramActionEvent, paramActionSqlPanel))) {
        return true;
      }

    }

    // False means no statement failed, which includes the case where the text held no statements
    // at all.
    return false;
  }

  public void processConfirm(ActionSqlPanel paramActionSqlPanel, String paramString) {
    PropertyPanel localPropertyPanel = new PropertyPanel();
    localPropertyPanel.removeAll();

    ActionSql localActionSql = new ActionSql();
    // The dialog title is the localized confirm string with dictionary values substituted.
    String str = localActionSql.manualSubs(Messages.getString("TimesTen.common.confirm"), paramActionSqlPanel.getDictionary());
    String msg;
    // 35 is the character code of '#'. Only messages containing it get dictionary and prompt-value
    // substitution; any other message is shown unchanged.
    if (this.confirmMessage.indexOf(35) > -1) {
      msg = localActionSql
        .processPrompts(localActionSql.manualSubs(this.confirmMessage, paramActionSqlPanel.getDictionary()),
                        paramActionSqlPanel.getPromptPanel().getTextValues(), null);
    } else {
      msg = this.confirmMessage;
    }
    localPropertyPanel.addSingleComp(msg);
    UIUtils.showPanelAsDialog(localPropertyPanel, str, null, 1);
  }

  public static Container createRadioButtonGroup(String[] paramArrayOfString, int paramInt, ActionListener paramActionListener)
  {
    return createRadioButtonGroup(paramArrayOfString, paramInt, paramActionListener, true);
  }

  public static Container createRadioButtonGroup(String[] paramArrayOfString, int paramInt, ActionListener[] paramArrayOfActionListener) {
    return createRadioButtonGroup(paramArrayOfString, paramInt, paramArrayOfActionListener, true);
  }

  /**
   * Builds radio buttons that share one ButtonGroup, so at most one of them is selected at a time.
   * Every button gets the same listener.
   */
  public static Container createRadioButtonGroup(String[] paramArrayOfString, int paramInt, ActionListener paramActionListener, boolean paramBoolean)
  {
    JPanel localJPanel = new JPanel();
    // The BoxLayout axis is 0 (X_AXIS) for a horizontal row when the flag is true, and 1 (Y_AXIS)
    // for a vertical column when it is false.
    localJPanel.setLayout(new BoxLayout(localJPanel, paramBoolean ? 0 : 1));
    ButtonGroup localButtonGroup = new ButtonGroup();

    for (int i = 0; i < paramArrayOfString.length; i++) {
      JRadioButton localJRadioButton = new JRadioButton(paramArrayOfString[i]);
      // Only the button at this index starts selected; an index outside the array leaves every
      // button unselected.
      if (i == paramInt) {
        localJRadioButton.setSelected(true);
      }
      if (!paramBoolean) {
        // In the vertical layout, an x-alignment of 0 lines the buttons up along the left edge.
        localJRadioButton.setAlignmentX(0.0F);
      }
      localJPanel.add(localJRadioButton);
      localButtonGroup.add(localJRadioButton);
      localJRadioButton.addActionListener(paramActionListener);
    }

    return localJPanel;
  }

  /**
   * Same as the single-listener version, except that button i gets listener i, so the array must
   * have at least as many entries as there are labels.
   */
  public static Container createRadioButtonGroup(String[] paramArrayOfString, int paramInt, ActionListener[] paramArrayOfActionListener, boolean paramBoolean) {
    JPanel localJPanel = new JPanel();
    localJPanel.setLayout(new BoxLayout(localJPanel, paramBoolean ? 0 : 1));
    ButtonGroup localButtonGroup = new ButtonGroup();

    for (int i = 0; i < paramArrayOfString.length; i++) {
      JRadioButton localJRadioButton = new JRadioButton(paramArrayOfString[i]);
      if (i == paramInt) {
        localJRadioButton.setSelected(true);
      }
      if (!paramBoolean) {
        localJRadioButton.setAlignmentX(0.0F);
      }
      localJPanel.add(localJRadioButton);
      localButtonGroup.add(localJRadioButton);
      localJRadioButton.addActionListener(paramArrayOfActionListener[i]);
    }

    return localJPanel;
  }

  public static JComboBox createMenu(String[] paramArrayOfString)
  {
    return createMenu(paramArrayOfString, null, null);
  }

  public static JComboBox createMenu(String[] paramArrayOfString, ActionListener paramActionListener) {
    return createMenu(paramArrayOfString, null, paramActionListener);
  }

  public static JComboBox createMenu(String[] paramArrayOfString, String paramString) {
    return createMenu(paramArrayOfString, paramString, null);
  }

  /**
   * Builds a combo box over the given items and optionally preselects one and adds a listener.
   */
  public static JComboBox createMenu(String[] paramArrayOfString, String paramString, ActionListener paramActionListener) {
    JComboBox localJComboBox = new JComboBox(paramArrayOfString);
    int i = -1;
    if (paramString != null) {
      for (int j = 0; j < paramArrayOfString.length; j++) {
        // The first item that the given value starts with is selected. With items
        // {"DAYS","HOURS"}, the value "DAYS 3" selects index 0; with no match the combo keeps its
        // default selection.
        if (paramString.startsWith(paramArrayOfString[j])) {
          i = j;
          break;
        }
      }
      if (i >= 0) {
        localJComboBox.setSelectedIndex(i);
      }
    }
    // The listener is added after the preselection, so setting the initial index does not fire it.
    if (paramActionListener != null) {
      localJComboBox.addActionListener(paramActionListener);
    }
    return localJComboBox;
  }

  public static void showError(JPanel paramJPanel, String paramString)
  {
    // Shows a modal error box with the localized error title; the parent component may be null.
    MessageDialog.error(paramJPanel, paramString, Messages.getString("TimesTen.common.error"), null);
  }

  public static void showError(String paramString) {
    showError(null, paramString);
  }

  public static JEWTDialog showPanelAsTabbedDialog(JPanel[] paramArrayOfJPanel, String[] paramArrayOfString, String paramString, ActionListener paramActionListener, HelpProvider paramHelpProvider, ChangeListener paramChangeListener)
  {
    // Delegates as a modal dialog with no explicit size.
    return showPanelAsTabbedDialog(paramArrayOfJPanel, paramArrayOfString, paramString, paramActionListener, paramHelpProvider, paramChangeListener, true, null);
  }
  

  public static JEWTDialog showPanelAsTabbedDialog(JPanel[] paramArrayOfJPanel, String[] paramArrayOfString, String paramString, ActionListener paramActionListener, HelpProvider paramHelpProvider, ChangeListener paramChangeListener, boolean paramBoolean, Dimension dim)
  {
    // When there is exactly one more panel than titles, the last panel becomes a header above the
    // tabs. Only the first titles-many panels become tabs.
    final boolean bIncludesFirst = paramArrayOfJPanel.length - paramArrayOfString.length == 1;
    JTabbedPane localJTabbedPane = new JTabbedPane();
    localJTabbedPane.setUI(new CustomTabbedPaneUI());
    for (int i = 0; i < paramArrayOfString.length; i++) {
      paramArrayOfJPanel[i].setBorder(BorderFactory.createEtchedBorder());
      localJTabbedPane.addTab(paramArrayOfString[i], paramArrayOfJPanel[i]);
    }
    // Without a help provider, help opens for whichever tab is selected when help is requested.
    if (paramHelpProvider != null) {
      localJTabbedPane.putClientProperty("JEWT.HelpProvider", paramHelpProvider);
    } else {
      final JTabbedPane tabbed = localJTabbedPane;
      localJTabbedPane.putClientProperty("JEWT.HelpProvider", new HelpProvider()
      {
        public void showHelp(Component paramAnonymousComponent) throws HelpUnavailableException
        {
          HelpSystem.getHelpSystem().showHelp((JComponent)tabbed.getSelectedComponent());
        }
      });
    }
    JPanel localJPanel = new JPanel(new BorderLayout());
    if (bIncludesFirst) {
      // "First" is the BorderLayout page-start position, above the tabbed pane in the center.
      localJPanel.add(paramArrayOfJPanel[(paramArrayOfJPanel.length - 1)], "First");
    }
    localJPanel.add(localJTabbedPane, "Center");
    JEWTDialog localJEWTDialog = OnePageWizardDialogFactory.createJEWTDialog(localJPanel, null, paramString, 14);

    localJEWTDialog.setModal(paramBoolean);
    if (paramActionListener != null) {
      localJEWTDialog.addActionListener(paramActionListener);
    }
    if (paramChangeListener != null) {
      localJTabbedPane.addChangeListener(paramChangeListener);
    }
    // The dialog is first sized to 600 by 300 and packed. An explicit dimension then overrides the
    // size; otherwise the preferred size follows the tabbed pane.
    localJEWTDialog.setSize(600, 300);
    localJEWTDialog.pack();
    if (dim != null) {
        localJEWTDialog.setSize(dim);
    } else {
        localJEWTDialog.setPreferredSize(localJTabbedPane.getPreferredSize());
    }
    // The dialog is centered on the IDE's main window before it is made visible.
    IdeUtil.centerWindow(Ide.getMainWindow(), localJEWTDialog);
    localJEWTDialog.setVisible(true);
    return localJEWTDialog;
  }

  public static JEWTDialog showPanelAsTabbedDialog_orig(JPanel[] paramArrayOfJPanel, String[] paramArrayOfString, String paramString, ActionListener paramActionListener, HelpProvider paramHelpProvider, ChangeListener paramChangeListener, boolean paramBoolean, Dimension dim)
  {
    // Works like showPanelAsTabbedDialog, but builds a CustomTabbedPane, whose tabs carry no icon
    // and whose default help uses its active panel. It also skips the initial 600 by 300 size and
    // the preferred-size fallback.
    final boolean bIncludesFirst = paramArrayOfJPanel.length - paramArrayOfString.length == 1;
    CustomTabbedPane localJTabbedPane = new CustomTabbedPane();
    for (int i = 0; i < paramArrayOfString.length; i++) {
      paramArrayOfJPanel[i].setBorder(BorderFactory.createEtchedBorder());
      localJTabbedPane.addTab((Icon) null, paramArrayOfString[i], paramArrayOfJPanel[i]);
    }
    if (paramHelpProvider != null) {
      localJTabbedPane.putClientProperty("JEWT.HelpProvider", paramHelpProvider);
    } else {
      final CustomTabbedPane tabbed = localJTabbedPane;
      localJTabbedPane.putClientProperty("JEWT.HelpProvider", new HelpProvider()
      {
        public void showHelp(Component paramAnonymousComponent) throws HelpUnavailableException
        {
          HelpSystem.getHelpSystem().showHelp((JComponent)tabbed.getActivePanel());
        }
      });
    }
    JPanel localJPanel = new JPanel(new BorderLayout());
    if (bIncludesFirst) {
      localJPanel.add(paramArrayOfJPanel[(paramArrayOfJPanel.length - 1)], "First");
    }
    localJPanel.add(localJTabbedPane, "Center");
    JEWTDialog localJEWTDialog = OnePageWizardDialogFactory.createJEWTDialog(localJPanel, null, paramString, 14);

    localJEWTDialog.setModal(paramBoolean);
    if (paramActionListener != null) {
      localJEWTDialog.addActionListener(paramActionListener);
    }
    if (paramChangeListener != null) {
      localJTabbedPane.addChangeListener(paramChangeListener);
    }
    // Only pack decides the size here unless an explicit dimension is given.
    localJEWTDialog.pack();
    if (dim != null) {
        localJEWTDialog.setSize(dim);
    }
    IdeUtil.centerWindow(Ide.getMainWindow(), localJEWTDialog);
    localJEWTDialog.setVisible(true);
    return localJEWTDialog;
  }
}
