/*
 * Swing panel base that shows output text in a tab window with one tab per connection, plus a
 * toolbar and a context menu that both offer the same four actions: new tab, clear, save and
 * print. The current connection (connLocal) and the per-connection enable flags (m_connEnableHash)
 * are static, so every pane of every subclass shares them. Construct it with a View to receive
 * connection events, then call init() once: it binds the keyboard map and builds the toolbar and
 * tab window, and until then m_tabPane is null. setConnection queues an enable task on
 * RaptorTaskManager, and subclasses supply enableOutput, disableOutput, getPaneName, getNewLabel
 * and getBufferSizeText.
 */
package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Utility;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.commands.CommandsResources;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.ToolbarManager;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.keyboard.KeyStrokes;
import oracle.ide.keyboard.MultiMapAdapter;
import oracle.ide.util.IdeUtil;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.StringUtil;
import oracle.javatools.util.SwingUtils;

/**
 * Base panel that holds output text in one tab per connection, with a
 * toolbar and context menu to open a new tab, clear, save and print the output.
 */
public abstract class AbstractOutputPane extends JPanel implements ConnectionListener {
    /**
     * Static, so setting it from one pane changes the connection that clear, save, print and
     * getTextPanelArea act on in every pane.
     */
    protected static Connection connLocal = null;
    /**
     * Created in initGUI and null before then, which is why the connection event handlers check it
     * for null.
     */
    protected DbmsOwaOutputTabWindow m_tabPane = null;
    /**
     * Static map keyed by connection name, or by toString() when the registry has no name for it.
     * newTab and the chooser dialog store true here; isEnabled and getState read it, and an absent
     * key counts as false.
     */
    protected static Hashtable<String,Boolean> m_connEnableHash = new Hashtable<String,Boolean>();
    /**
     * Overwritten on every getLastUrl call, so it never holds anything but the configured script
     * directory.
     */
    private URL m_lastUrl;
    /**
     * Guard that makes init() run its body only once per instance.
     */
    private boolean _init;
    /**
     * View that owns the toolbar and the local actions; stays null when the no-argument
     * constructor is used.
     */
    protected View dockableParent;
    
    /**
     * Builds the key used in m_connEnableHash: the registry name when there is one, else
     * toString(). Returns null for a null connection.
     */
    protected String ConnectionNameOrToString(Connection connection) {
        if (connection == null) {
            return null;
        }
        String name = Connections.getInstance().getConnectionName(connection);
        if (name==null) name = connection.toString();
        return name;
    }
    
    /**
     * Built here but left empty until initGUI installs and fills it.
     */
    protected Toolbar _toolbar = new Toolbar();


    /**
     * Registers no connection listener, so tabs are not dropped when their connections close or
     * are removed.
     */
    public AbstractOutputPane() {
        super();
    }
    /**
     * Registers for connection events before init() runs, so events can arrive while m_tabPane is
     * still null; the handlers allow for this.
     */
    public AbstractOutputPane(View dockableChild) {
        super();
        dockableParent = dockableChild;
        Connections.getInstance().addConnectionListener(this);

    }

    /**
     * Installs the toolbar under the given id for the parent view and then empties it, so only the
     * four actions added here remain, in this order.
     */
    protected void initGUI() {
        ToolbarManager.getToolbarManager().installToolbar("Output.Toolbar", _toolbar, dockableParent);
        _toolbar.removeAll();
        _toolbar.add(getNewAction());
        _toolbar.add(getClearAction());
        _toolbar.add(getSaveAction());
        _toolbar.add(getPrintAction());
        setLayout(new BorderLayout());
        add(_toolbar, BorderLayout.PAGE_START);
        m_tabPane = new DbmsOwaOutputTabWindow(this);
        add(m_tabPane, BorderLayout.CENTER);
    }

    /**
     * userRequested is true when called from enableOutput() and false when called from
     * enableOutput(ScriptRunnerContext).
     */
    public abstract boolean enableOutput(Connection conn, boolean userRequested);

    public abstract boolean disableOutput(Connection conn);

    /**
     * Binds the key map before initGUI creates the actions, and the listener rebinds it whenever
     * the keystroke options change. Later calls return at once.
     */
    public void init() {
        if (_init) return;
        _init = true;
        final KeyStrokeOptions kso = Ide.getSettings().getKeyStrokeOptions();
        myKeystrokeChangeListener = new ChangeListener(){
            public void stateChanged(ChangeEvent e){
                // Reacts only to changes coming from the options object it subscribed to.
                if (e.getSource()==kso) {
                    updateKeyMap(kso);
                }
            }
        };
        kso.addChangeListener(myKeystrokeChangeListener);
        updateKeyMap(kso);
        initGUI();
    }

    /**
     * Save the file.
     * Return true unless there was an error saving the file.
     */
    public boolean saveFile(URL file) {
        OutputStreamWriter out = null;
        // Taken from getEncoding(), so a subclass can change the encoding by overriding that
        // method.
        String encoding = getEncoding();
        try {
            // Writes to the path part of the URL and replaces any existing file.
            FileOutputStream fos = new FileOutputStream(file.getPath());
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            out = new OutputStreamWriter(bos, encoding);
            String text = getOutputText();
            // When there is no tab for the current connection the text is null, and an empty file
            // is written.
            out.write(text == null ? "" : text);
            // Closing inside the try flushes the buffer, so write errors surface here. The second
            // close in finally has no effect on a Writer that is already closed.
            out.close();
            return true;
        } catch (IOException e) {
            // On failure the user sees an information dialog naming the path, and the method
            // returns false.
            MessageDialog.information(Ide.getMainWindow(),
                                      Messages.getString("AbstractOutputPane.0"), 
                                      file.getPath() + file.getFile(),
                                      null
            );
            // Logs with the top stack frame as the message and the exception attached.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            return false;
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException exc) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
                }                        
        }
    }

    /**
     * Print the contents of the output panel.
     */
    public boolean printOutput() {
        // Passes the pane name and the current tab's text, which is null when there is no tab, and
        // returns whatever printText reports.
        return Utility.printText(getPaneName(), getOutputText());
    }

    /*
     * Get a name for printing
     */
    public abstract String getPaneName();

    /**
     * Default encoding is the IDE's; subclasses may override it.
     */
    public String getEncoding() {
        return IdeUtil.getIdeEncoding();
    }

    /*
     * return the last file used for opening or saving
     */  
    public URL getLastUrl() {
      // Reloads the configured script directory on every call, so the save chooser always opens
      // there.
      setLastUrl();
      return m_lastUrl;
    }

    /*
     * set the last file used for opening or saving
     */  
    protected void setLastUrl() {
        m_lastUrl = DBConfig.getInstance().getScriptDirectory();
    }

    /*
     * get a flag to indicate that if a new connection is opened
     * that we should connect to it and enable output
     */
    protected boolean isEnabled(Connection conn) {
        // False for a null connection or one with no stored flag; otherwise returns the stored
        // flag.
        if (conn == null || m_connEnableHash.get(ConnectionNameOrToString(conn)) == null) {
            return false;
        } else {
            return m_connEnableHash.get(ConnectionNameOrToString(conn)).booleanValue();
        }
    }
    
    /*
     * Launch the Connection Chooser Dialog
     */
    protected void launchConnectionChooseDialog() {
        // Use a property panel to work inside OnePageWizardDialog
        PropertyPanel dialogPanel = new PropertyPanel();
        // Resource key for the dialog title.
        String title = Messages.getString("DbmsOutputPane.6");
        final DBConnectionComboBox dbSelector = new DBConnectionComboBox();
        dbSelector.getJComboBox().setSize(3,1);
        
        dialogPanel.add(dbSelector.getJComboBox());
        final JEWTDialog dlg =
            OnePageWizardDialogFactory.createJEWTDialog(dialogPanel, null,
                                                        title,
                                                        10);
        // On confirm, resolves the selected name through the registry. On success it makes that
        // the current connection, closes the dialog and stores true for the name. setConnection
        // runs before the flag is stored, so the task it queues is chosen by any earlier flag for
        // that name.
        dlg.addActionListener(new ActionListener() {
                                  public void actionPerformed(ActionEvent e) {
                                      String connName = dbSelector.getCurrentConnectionName();
                                      if (connName != null) {
                                          Connection conn = null;
                                          try {
                                              conn =
                                                  Connections.getInstance().getConnection(connName);
                                          } catch (DBException exc) {
                                              // A lookup failure is only logged; conn stays null
                                              // and the error branch below runs.
                                              Logger.getLogger(getClass().getName()).log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
                                          }
                                          if (conn != null) {
                                              setConnection(conn);
                                              dlg.dispose();
                                              m_connEnableHash.put(Connections.getInstance().getConnectionName(conn),
                                                                   true);
                                          } else {
                                              // The error dialog leaves the chooser open so the
                                              // user can pick again; the last argument is a help
                                              // topic id.
                                              MessageDialog.error(Ide.getMainWindow(), 
                                                                  Messages.getString("DbmsOutputPane.7"), 
                                                                  Messages.getString("DbmsOutputPane.8"), "f1_connectionnamedup_html");
                                              
                                          }
                                      }
                                  }
                              });


        // Sizes the dialog to the panel's preferred size plus a margin: a 300x40 panel gives a
        // 400x120 dialog.
        Dimension size = dialogPanel.getPreferredSize();
        int height = (int)size.getHeight() + 80;
        int width = (int)size.getWidth() + 100;
        dlg.setSize(width, height);
        dlg.setPreferredSize(width, height);

        IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
        dlg.setVisible(true);
    }

    /*
     * Set the connection for DBMS_OUTPUT to use 
     */
    public void setConnection(Connection conn) {
        // Stored even when null, so passing null clears the shared current connection for all
        // panes.
        connLocal = conn;

        // stop in case connection becomes null
        if (connLocal == null) {
            return;
        }

        // Both branches queue the same task type with MODAL_OPTIONAL mode. They differ only in the
        // last two flags: true,false when the stored flag is on, and false,true otherwise.
        if (isEnabled(conn)) {
            RaptorTaskManager.getInstance().addTask(new DbmsOutputController.EnableDbmsOutputTask(conn, this, 
                                                                             "Enable DBMS_OUTPUT", 
                                                                             IRaptorTaskRunMode.MODAL_OPTIONAL,
                                                                             false, false, true,false));
        } else {
            RaptorTaskManager.getInstance().addTask(new DbmsOutputController.EnableDbmsOutputTask(conn, 
                                                                             this, 
                                                                             "Enable DBMS_OUTPUT", 
                                                                             IRaptorTaskRunMode.MODAL_OPTIONAL, 
                                                                             false, false, false, true));
            
        }
    }

    public Connection getCurrentConnection() {
        return connLocal;
    }

    /*
     * methods to implement ConnectionListener interface
     */

    public void connectionAdded(ConnectionEvent evt) {
    }

    /**
     * Passes the event to the tab window so it can remove the closed connection's tab.
     */
    public void connectionClosed(ConnectionEvent evt) {
        if( m_tabPane != null ){
          m_tabPane.remove(evt);
        }
    }

    public void connectionModified(ConnectionEvent evt) {
    }

    public void connectionOpened(ConnectionEvent evt) {
    }

    /**
     * Same handling as connectionClosed, applied when a connection is removed from the registry.
     */
    public void connectionRemoved(ConnectionEvent evt) {
        if( m_tabPane != null ){
          m_tabPane.remove(evt);
        }       
    }

    public void connectionRenamed(ConnectionEvent evt) {
    }

    /**
     * Asks the user for a connection and returns at once on cancel (null). It resolves the name
     * and asks the tab window for that connection's tab, then stores true for the name.
     * setConnection then queues the enable task.
     */
    protected void newTab() {
        String name = ConnectionSelectorUI.getConnectionForDbms(ControlsArb.getString("TITLE_CONNECTION"),
                                                                    ControlsArb.getString("MESSAGE_CONNECTION_PROMPT"),
                                                                    "",true);
         if (name==null) return;
         Connection conn = null;
         try {
             conn = Connections.getInstance().getConnection(name);
             // Returning here leaves connLocal unchanged.
             if (conn==null) return;
             m_tabPane.getTabForConn(conn,name);
             m_connEnableHash.put(name, true);
         } catch (DBException dbe) {
             // A DBException caused by an SQLException gets the SQL error dialog, and any other
             // cause gets a generic error. Either way conn stays null, so the setConnection call
             // below clears connLocal.
             if (dbe.getCause() instanceof SQLException)
                 SQLErrorDialog.showErrorDialog(name, SwingUtils.getMainWindow(), CommonArb.getString("ERROR_CONNECTING"), (SQLException)dbe.getCause());
             else
                 MessageDialog.error(SwingUtils.getMainWindow(), dbe.getStackTrace()[0].toString(), CommonArb.getString("ERROR_CONNECTING"), null);
         }
        setConnection(conn);
    }
    
    /**
     * Acts on the shared current connection, whichever pane set it.
     */
    public void disableOutput() {
        disableOutput(connLocal);
    }
    
    /**
     * Same lookup as isEnabled but without the null-connection check.
     */
    public boolean getState(Connection con) {
        if( m_connEnableHash.get(ConnectionNameOrToString(con)) == null )
            return false;
        else
            return m_connEnableHash.get(ConnectionNameOrToString(con)).booleanValue();
    }

    /*
     * This code is to support where there is no active Run
     * (ScriptRunnerContext object) and the user wants output.
     * The Dbms_output will be enabled on demand.
     */
    public void enableOutput(ScriptRunnerContext ctx) {
        // Uses the run context's connection and marks the request as not user-initiated.
        enableOutput(ctx.getCurrentConnection(), false);
    }

    /**
     * Returns the editor in the tab of the shared current connection, or null when there is no
     * connection or no tab. Assumes initGUI has run, because m_tabPane is used without a null
     * check.
     */
    protected BasicEditorPane getTextPanelArea(){
      if( connLocal == null ) return null;
      if( m_tabPane.getTabInfo(connLocal) != null ){
        return (BasicEditorPane)m_tabPane.getTabInfo(connLocal)._data;
      }
      return null;
    }

    public void clear() {
        try {
          // Each call looks up the tab again. remove(0, length) deletes the whole document, so
          // BadLocationException cannot be expected and is ignored.
          if(getTextPanelArea() == null )return;
            getTextPanelArea().getDocument().remove(0,getTextPanelArea().getDocument().getLength());
        } catch (BadLocationException e) {
        }    
    }

    /**
     * Sync the toolbar icon states
     */
    public void updateVisibleActions() {
        // Refreshes the enabled state of the toolbar's actions.
        View.updateToolbarActions(_toolbar);
    }
        
    /**
     * True only when the current connection's editor exists and holds focus.
     */
    public boolean isFocussed() {
        BasicEditorPane area = getTextPanelArea();
        return area != null && area.isFocusOwner();
    }


    /**
     * Null when no tab exists for the current connection; callers such as saveFile and printOutput
     * get that null.
     */
    public String getOutputText() {
        if( getTextPanelArea() == null ) return null;
        return getTextPanelArea().getText();
    }

    /**
     * Appends to the tab of the run context's connection, not connLocal, then highlights that tab.
     * If no tab exists the text is dropped silently, and any exception is logged rather than
     * thrown.
     */
    public void setOutputResult(ScriptRunnerContext ctx, String text) {
        try {
          if(getTextPanelArea(ctx.getCurrentConnection()) != null ){
            getTextPanelArea(ctx.getCurrentConnection()).getDocument().insertString(getTextPanelArea(ctx.getCurrentConnection()).getDocument().getLength(),
                                                        text, null);                                                                                                                         
            int index = m_tabPane.getIndexOfTab(ctx.getCurrentConnection());
            m_tabPane.highlightTab(index);
          }
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Variant for an explicit connection that, unlike the no-argument one, tolerates m_tabPane
     * being null.
     */
    private BasicEditorPane getTextPanelArea(Connection connection) {
      
      if(m_tabPane != null && m_tabPane.getTabInfo(connection) != null ){
        return (BasicEditorPane)m_tabPane.getTabInfo(connection)._data;
      }
      return null;
    }

    /*
     * Set the DBMS_OUTPUT state to enabled for the AbstractOutputPane. 
     */
    public void enableOutput() {
      // Marks the request as user-initiated and applies it to the shared current connection.
      enableOutput(connLocal, true);
    }
    
    
    /**
     * Looks up the command's keystrokes in this pane's local key map and uses only the first
     * binding. It builds a suffix such as " (Ctrl+Shift+N)" from the modifier text, "+", and the
     * key text, then stores it under "last-tooltip-suffix". When a binding is a sequence of
     * several keystrokes, their texts are joined with no separator, and ACCELERATOR_KEY ends up as
     * the last non-null one.
     */
    private void setupAcceleratorToolTip(IdeAction action) {
        
        // Get the list of keystrokes for the action, if there are any.
        // If there are several keystrokes for an action, only the first is shown.
        List keyStrokesList =
            Ide.getSettings().getKeyStrokeOptions().getLocalKeyMap(getKeyStrokeContext()).getKeyStrokesFor(action.getCommandId());
        if (keyStrokesList!=null && keyStrokesList.size() > 0 ) {
            
            // Label text of the action without its mnemonic
            String newText = StringUtil.textWithoutMnemonic(action);
            
            // Add the current key binding to the action so that it is available for menu items and
            // button tooltips.
            KeyStrokes ks = (KeyStrokes)keyStrokesList.get(0); // Get the first keystroke for the action.
            
            StringBuffer tmpBuf = new StringBuffer(20);
            // Prefixes the New label to any action whose label is empty without its mnemonic, not
            // only the New action.
            if ( newText.equals("") ) {
                tmpBuf.append(getNewLabel());
            }
            tmpBuf.append(" (");
            for ( int i = 0; i < ks.getLength(); i++) {
                KeyStroke tmpKs = ks.getKeyStroke(i);
                if ( tmpKs != null ) { 
                    String tmpStr = KeyEvent.getKeyModifiersText(tmpKs.getModifiers());
                    if (tmpStr != null && tmpStr.length() > 0) {
                        tmpBuf.append(tmpStr);
                        tmpBuf.append("+");
                    }
                    tmpBuf.append(KeyEvent.getKeyText(tmpKs.getKeyCode()));
                    action.putValueDirectly(Action.ACCELERATOR_KEY, tmpKs);
                }
            }
            tmpBuf.append(")");
            action.putValueDirectly("last-tooltip-suffix", tmpBuf.toString());

            // Keyed by the command id so the input map set in updateKeyMap can reach this action
            // when focus is inside the panel.
            getActionMap().put(action.getCommandId(),action);
        }
    }
    
    private  void updateKeyMap(KeyStrokeOptions kso) {
        updateKeyMap(this,kso);
    }
    
    /**
     * The updatingKeyMap flag blocks reentrant calls while the input map is being replaced. The
     * map applies whenever focus is within this component.
     */
    private  void updateKeyMap(JComponent c, KeyStrokeOptions kso) {
        if (updatingKeyMap) return;
        updatingKeyMap =true;
        c.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, MultiMapAdapter.getLocalMap(kso, getKeyStrokeContext()));
        updatingKeyMap =false;
    }
    
    /**
     * Finds the keystroke context registered for the accelerator file path.
     */
    private static KeyStrokeContext getKeyStrokeContext() {
        return Ide.getKeyStrokeContextRegistry().getContext(ACCEL_FILE);
    }
    public static final String ACCEL_FILE = "/oracle/dbtools/worksheet/commands/dbmsoutput/accelerators.xml";
    
    // register the key stroke context once
    static {
        // Runs once at class load, so the IDE settings must already be available when this class
        // is first used.
        registerKeyStrokeContext(Ide.getSettings().getKeyStrokeOptions());
    }
    
    /**
     * Removes the context before adding it, so registering again does not leave a duplicate, then
     * resolves postponed maps.
     */
    private static void registerKeyStrokeContext(KeyStrokeOptions kso) {
        KeyStrokeContext ksc = getKeyStrokeContext();
        kso.removeContext(ksc);
        kso.addContext(ksc);
        kso.solvePostponedMaps();
    }

    
    /**
     * Label for the New action; it is also used as the tooltip prefix for any action with an empty
     * label.
     */
    protected abstract  String getNewLabel();
    private IdeAction m_newAction = null;
    /**
     * The id is found or created by name, so every pane shares the same command id.
     */
    private static final int NEW_CMD_ID =
        Ide.findOrCreateCmdID("Output.New");

    /**
     * Created lazily once per instance and bound to dockableParent, so the toolbar and the context
     * menu share one action. The controller handles only its own command id, and update always
     * reports it as available.
     */
    private IdeAction getNewAction() {
        if (m_newAction == null) {           
            m_newAction = IdeAction.get(NEW_CMD_ID,
                                        null, getNewLabel(),
                                        null, null, OracleIcons.getIcon("add.png"), null, true).newLocalAction(dockableParent);

            setupAcceleratorToolTip(m_newAction);
            m_newAction.addController(new Controller() {
                    public boolean handleEvent(IdeAction action,
                                               Context context) {
                        int cmdid = action.getCommandId();
                        if (NEW_CMD_ID == cmdid) {
                            newTab();
                            return true;
                        } else {
                            return false;
                        }
                    }

                    public boolean update(IdeAction action,
                                          Context context) {
                        int cmdid = action.getCommandId();
                        if (NEW_CMD_ID == cmdid ) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            
        }
        return m_newAction;
    }

    private IdeAction m_clearAction = null;
    private static final int CLEAR_CMD_ID =
        Ide.findOrCreateCmdID("Output.Clear");

    /**
     * Same lazy pattern as getNewAction; the controller clears the current connection's tab.
     */
    private IdeAction getClearAction() {
        if (m_clearAction == null) {           
            m_clearAction = IdeAction.get(CLEAR_CMD_ID,
                                        null, CommandsResources.get("CLEAR_LABEL"),
                                        null, null, RaptorImage.getIcon(CommandsResources.get("CLEAR_ICON")), null, true).newLocalAction(dockableParent);

            setupAcceleratorToolTip(m_clearAction);
            m_clearAction.addController(new Controller() {
                    public boolean handleEvent(IdeAction action,
                                               Context context) {
                        int cmdid = action.getCommandId();
                        if (CLEAR_CMD_ID == cmdid) {
                            clear();
                            return true;
                        } else {
                            return false;
                        }
                    }

                    public boolean update(IdeAction action,
                                          Context context) {
                        int cmdid = action.getCommandId();
                        if (CLEAR_CMD_ID == cmdid ) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            
        }
        return m_clearAction;
    }



    private IdeAction m_saveAction = null;
    private ChangeListener myKeystrokeChangeListener;
    private static final int SAVE_CMD_ID =
        Ide.findOrCreateCmdID("Output.Save");

    /**
     * Returns false when there is no current connection. The chooser opens in the script
     * directory; approving saves, and cancel returns false. Any other chooser result returns true,
     * and saveFile's own result is not checked.
     */
    private IdeAction getSaveAction() {
        if (m_saveAction == null) {           
            m_saveAction = IdeAction.get(SAVE_CMD_ID,
                                         null, CommandsResources.get("SAVE_FILE"),
                                         null, null, RaptorImage.getIcon(CommandsResources.get("SAVE_ICON")), null, true).newLocalAction(dockableParent);

            setupAcceleratorToolTip(m_saveAction);
            m_saveAction.addController(new Controller() {
                    public boolean handleEvent(IdeAction action,
                                               Context context) {
                        int cmdid = action.getCommandId();
                        if (SAVE_CMD_ID == cmdid) {
                            if ( connLocal == null ) return false;
                            URL selectedFile = null; 
                            Object[] displayMessage = null;
                            URL localLastUrl = getLastUrl();
                            URLFileChooser myChooser = null;
                            if ( localLastUrl != null ) { 
                                myChooser = 
                                    new URLFileChooser(localLastUrl);
                            } else {
                                myChooser = new URLFileChooser();
                            }

                                             int r =
                                                 myChooser.showSaveDialog(null);
                            if (r == JFileChooser.APPROVE_OPTION)  {
                                selectedFile = myChooser.getSelectedURL();
                                saveFile(selectedFile);
                            } else if (r == JFileChooser.CANCEL_OPTION) {
                                return false;
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }

                    public boolean update(IdeAction action,
                                          Context context) {
                        int cmdid = action.getCommandId();
                        if (SAVE_CMD_ID == cmdid ) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            
        }
        return m_saveAction;
    }

    private IdeAction m_printAction = null;
    private static final int PRINT_CMD_ID =
        Ide.findOrCreateCmdID("Output.Print");

    /**
     * Returns false when there is no current connection; otherwise it prints and returns true,
     * whatever printOutput reports.
     */
    private IdeAction getPrintAction() {
        if (m_printAction == null) {           
            m_printAction = IdeAction.get(PRINT_CMD_ID,
                                          null, CommandsResources.get("PRINT_FILE"),
                                          null, null, RaptorImage.getIcon(CommandsResources.get("PRINT_ICON")), null, true).newLocalAction(dockableParent);

            setupAcceleratorToolTip(m_printAction);
            m_printAction.addController(new Controller() {
                    public boolean handleEvent(IdeAction action,
                                               Context context) {
                        int cmdid = action.getCommandId();
                        if (PRINT_CMD_ID == cmdid) {
                            if ( connLocal == null ) return false;
                            printOutput();
                            return true;
                        } else {
                            return false;
                        }
                    }

                    public boolean update(IdeAction action,
                                          Context context) {
                        int cmdid = action.getCommandId();
                        if (PRINT_CMD_ID == cmdid ) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            
        }
        return m_printAction;
    }
    
    /**
     * Access the size of the output buffer as text.
     */
    public abstract String getBufferSizeText();


    private boolean updatingKeyMap;
    private ContextMenu contextMenu = null;
    /**
     * The menu is created once. Its items are added in menuWillShow, that is each time it is about
     * to be shown, using the same cached actions as the toolbar.
     */
    public ContextMenu getContextMenu() {
        if ( null == contextMenu ) {
            contextMenu = new ContextMenu();
            contextMenu.addContextMenuListener(new  ContextMenuListener() {
                public void menuWillShow(ContextMenu menu) {
                    menu.add(menu.createMenuItem(getNewAction()));
                    menu.add(menu.createMenuItem(getClearAction()));
                    menu.add(menu.createMenuItem(getSaveAction()));
                    menu.add(menu.createMenuItem(getPrintAction()));
                }

                public void menuWillHide(ContextMenu menu) {
                }

                // Returning false leaves any default action to other handlers.
                public boolean handleDefaultAction(Context context) {
                    return false;
                }
            });
        }
        return contextMenu;
    }
}
