/*
 * Hosts a SQL worksheet inside the IDE editor area. It ties together a lazily built WorksheetGUI,
 * a toolbar made from the actions of every ActionProvider that WorksheetHook supplies, a
 * connection combo box, and a progress panel for background tasks. The constructor registers the
 * providers in lookup maps and sorted action sets. The GUI is built on first request, and the
 * toolbar and combo on first getToolbar, which must come after the GUI exists. IDE commands reach
 * WorksheetController, which hands provider commands a freshly built WorksheetContext and queues
 * the returned task on RaptorTaskManager, or handles clipboard, tab navigation and selection-mode
 * commands on the focused component. ToolbarTaskViewer tracks each task's lifecycle, toggling
 * m_isBusy and showing the task's panel or its elapsed time in the toolbar.
 */
package oracle.dbtools.worksheet.editor;

import com.adbs.querybuilder.QueryBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.internal.SimpleRaptorTaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.IDBConnectionComboBoxListener;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.raptor.plsql.EquippedWithParser;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.TextView;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.dbtools.worksheet.commands.autotrace.AutotracePanel;
import oracle.dbtools.worksheet.commands.scriptrunner.task.RunScriptPanel;
import oracle.dbtools.worksheet.extension.WorksheetHook;
import oracle.dbtools.worksheet.extension.WorksheetURLFileSystemHelper;
import oracle.dbtools.worksheet.utils.WorksheetUtil;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.find.FindableEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ActionMenuToolButton;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.keyboard.KeyStrokes;
import oracle.ide.keyboard.MultiInputMap;
import oracle.ide.keyboard.MultiMapAdapter;
import oracle.ide.layout.ViewId;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.DefaultLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.DefaultNameGenerator;
import oracle.ide.net.URLFactory;
import oracle.ide.view.StatusProvider;
import oracle.ide.view.View;
import oracle.javatools.clipboard.ClipboardStack;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.editor.BasicCaret;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditorSelection;
import oracle.javatools.editor.EditorSelectionColumns;
import oracle.javatools.editor.EditorSelectionWrap;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.StringUtil;
import oracle.jdeveloper.JDeveloperMenuConstants;

import org.jdesktop.jxlayer.JXLayer;

public class Worksheet extends Editor implements FindableEditor,StatusProvider, IDBEditor, TextView, EquippedWithParser {
    /**
     * Task viewer handed to contexts as the button task viewer: when a task starts running it
     * hides the progress panel instead of showing it, and it ignores elapsed-time updates, so no
     * timing label is added.
     */
    private final class ButtonToolbarTaskViewer extends ToolbarTaskViewer {
        @Override
        public void makeProgressPanelVisible() {
            m_progressPanel.setVisible(false);
        }

        @Override
        public void callUpdateTimer(long tt) {
        }
    }
    /**
     * Property key under which a ScriptRunnerContext is stored on the editor;
     * createWorksheetContext and ConnOpenListener both read or write it.
     */
    public static final String SCRIPRUNNERCONTEXT = "ScriptRunnerContext";
    /**
     * Key of the per-connection ScriptRunnerContext kept in the connection's info Properties; it
     * serves as the template for a worksheet's script context.
     */
    public static final String GLOGIN = "GLOGIN";
    /**
     * Static, so one monitor is shared by every worksheet while it creates and stores a
     * ScriptRunnerContext.
     */
    private static Object LOCKPROPERTYUPDATE = new Object();
    /**
     * Context-menu listener shared by all worksheets; when the menu opens over a Worksheet view,
     * it asks that worksheet to add its own menu items.
     */
    private static class CL implements ContextMenuListener
    {
        public boolean handleDefaultAction(Context context) {return false;}
        public void menuWillHide(ContextMenu contextMenu) {}
        public void menuWillShow(ContextMenu contextMenu)
        {
            View view = contextMenu.getContext().getView();
            if (view instanceof Worksheet)
                ((Worksheet)view).handleMenuPopup(contextMenu);
        }
    }

    /**
     * Reacts to the end of a ConnectionOpener task: on success it resolves the connection's
     * qualified name, then on the event thread renames the worksheet tab, updates the GUI's
     * connection and refreshes toolbar action state.
     */
    private class ConnectionOpenedListener extends RaptorTaskAdapter{

        @Override
        public void taskFinished(RaptorTaskEvent rte) {
            try {
                Connection conn = connOpener.getResult();
                final String qualConnName =
                    Connections.getInstance().getConnectionName(conn);
                SwingUtilities.invokeLater(new Runnable(){

                    public void run() {
                        if (getContext().getNode() instanceof SqlNode) {
                            SqlNode sn = (SqlNode)getContext().getNode();
                            if (sn != null) {
                                WorksheetUtil.setWorksheetTabName(sn.getURL(), 
                                                                  Connections.getDisplayName(qualConnName));
                            }
                        }
                        if (m_gui != null) {
                            m_gui.updateWorksheetConnection(qualConnName);
                        }
                        Toolbar tb = m_toolbar;
                        View.updateToolbarActions(tb);
                    }
                });
            } catch (Exception e) {
            }
        }

        /**
         * A ConnectionCanceledException means the user backed out, so it is not reported; any
         * other Exception goes to the shared handler, and a non-Exception Throwable is ignored.
         */
        @Override
        public void taskFailed(RaptorTaskEvent rte) {
            Throwable thr = rte.getThrowable();
            if (!(thr instanceof ConnectionCanceledException)) {
                if (thr instanceof Exception) {
                    ExceptionHandler.handleException((Exception)thr);
                }
            }
        }

        @Override
        public void taskCancelled(RaptorTaskEvent rte) {
            Throwable thr = rte.getThrowable();
            if (!(thr instanceof ConnectionCanceledException)) {
                if (thr instanceof Exception) {
                    ExceptionHandler.handleException((Exception)thr);
                }
            }
        }
    }
    /**
     * Background task whose result is the open Connection for the given connection name; a
     * DBException is rethrown wrapped in TaskException so the task framework records the failure.
     */
    private class ConnectionOpener extends RaptorTask<Connection>{
        String selectedConnName;

        public ConnectionOpener(String name, boolean selfManage,
                                IRaptorTaskRunMode runInfo,
                                String selectedConnName) {
            super(name, selfManage, runInfo);
            this.selectedConnName = selectedConnName;
        }

        @Override
        protected Connection doWork() throws TaskException {
            try {
                return Connections.getInstance().getConnection(selectedConnName);
            } catch (DBException dbe) {
                throw new TaskException(dbe);
            }
        }
    }
    /**
     * Log page for worksheets whose title is the WORKSHEET_NEW resource with its mnemonic marker
     * stripped, and whose menu hides the fix-source and go-to-source entries.
     */
    static final class SqlWorksheetLogPage extends DefaultLogPage
    {
        public SqlWorksheetLogPage()
        {
            super(new ViewId("SqlWorksheetLogPage",
                             StringUtils.stripMnemonic(WorksheetResources.getString("WORKSHEET_NEW"))), null, false, HIDE_FIX_SOURCE_MENU | HIDE_GOTO_SOURCE_MENU);
        }

    }
    
    /**
     * Controller that the IDE calls for this worksheet's actions: update decides whether an action
     * is enabled, and handleEvent runs it. Provider commands are looked up by command name in
     * m_idMap; everything else is handled against the focused component.
     */
    private class WorksheetController<V> implements Controller {

        /**
         * A null id yields null rather than a map lookup, so commands without a registered name
         * fall through to the built-in handling.
         */
        public ActionProvider<?> getProvider(String id)
        {
          return id != null ? m_idMap.get(id) : null;
        }

        /**
         * Runs on the event thread so the Swing change is safe. It takes the m_progressPanel
         * monitor, the same one ToolbarTaskViewer uses, before detaching the elapsed-time label.
         */
        private  void clearTheTimerFromTheToolbar() {
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (m_progressPanel != null && m_timingLable != null)
                        {
                            synchronized(m_progressPanel)
                            {
                                m_progressPanel.remove(m_timingLable); 
                            }
                            
                        }
                    }
                });
        }

        /**
         * Returns true only when the editor pane exists and does NOT own focus, i.e. focus sits
         * elsewhere in the worksheet such as the result tabs; it returns false both when the
         * editor has focus and before the GUI exists.
         */
        private boolean tabHasFocus() {
            Component focusedEditorPane = getFocusedEditorPane();
            //the worksheet may not be visible yet, (focusedEditorPane can be null)
            if (focusedEditorPane != null){
              if (focusedEditorPane.hasFocus()) {
                  return false;
              }
              else {
                  return true;
              }
            }
            return false;
        }
      /**
       * Matched on the provider's simple class name: these four providers may run without a
       * connection, and every other provider triggers the connection prompt in handleEvent when
       * none is selected.
       */
      private boolean needConnection(String providerSimpleName) {
          if (providerSimpleName.equals("ScratchEditorProvider") || 
              providerSimpleName.equals("CaseChangeActionProvider")  ||              
              providerSimpleName.equals("ClearActionProvider") || 
              providerSimpleName.equals("BabelfishWorksheetProvider")){
              return false;
          }
          return true;
      }
      public WorksheetController() {
      }
      
      /**
       * Opening the connection is the test: a non-null connection gives true, while a DBException
       * is reported through ExceptionHandler and gives false.
       */
      private boolean testConnection(final String connName) {
        Connection conn;
        try {
            conn = Connections.getInstance().getConnection(connName);
            if (conn != null) {
                return true;
            }
        } catch (DBException e) {
            ExceptionHandler.handleException(e);
        }
        return false;
      }

      /**
       * Any exception while checking, including a missing combo, is treated as "not open".
       */
      private boolean testConnectionOpen() {
          try {
              return Connections.getInstance().isConnectionOpen(m_connCombo.getCurrentConnectionName());
          } catch (Exception e) {
              return false;
          }
      }

      /**
       * Provider commands run through prov.doAction, and a non-null returned task is queued on
       * RaptorTaskManager. If a provider needs a connection and none is selected, a status-bar
       * task first prompts for one. Unknown commands go to connection-closed handling and then to
       * the focused-component branches. The return value tells the IDE whether this controller
       * consumed the event.
       */
      public boolean handleEvent(final IdeAction action, Context context) {
          boolean handled = false;
        int id = action.getCommandId();
        final String name = Ide.findCmdName(id);
          final ActionProvider<?> prov = getProvider(name);
          // clear the timer from the toolbar
          clearTheTimerFromTheToolbar();

          
          if (prov != null)
          {
              String simpleClassName = prov.getClass().getSimpleName();
              // getConnectionName falls back to the context property until the combo exists, so a
              // worksheet opened with a connection in its context skips the prompt even before the
              // toolbar is built.
              if ((getConnectionName() == null && needConnection(simpleClassName)))
              {
                  // The prompt runs as a background task. The chosen name is kept only if a
                  // connection can actually be opened; otherwise the combo is cleared so the
                  // listener below sees no connection.
                  RaptorTask<?> task = new RaptorTask<Object>("", false, IRaptorTaskRunMode.IDE_STATUSBAR) {
                      @Override
                      protected Object doWork() throws TaskException {
                          String newConnection = ConnectionSelectorUI.getConnection(WorksheetResources.getString("SELECT_CONNECTION"),
                                                                                    WorksheetResources.getString("CHOOSE_EXISTING"),
                                                                                    "", false);
                          if (testConnection(newConnection) ){
                              m_connCombo.setCurrentConnection(newConnection);
                          }else{
                              m_connCombo.setCurrentConnection(null);
                          }
                          return null;
                      }
                  };
                  // Once the prompt task finishes, the original provider action runs only if a
                  // connection is now selected; cancelling the prompt leaves the command silently
                  // unrun.
                  task.getDescriptor().addListener(new RaptorTaskAdapter() {
                      @Override
                      public void taskFinished(RaptorTaskEvent rte) {
                          if (getConnectionName() != null) {
                              WorksheetTaskWrapper task =
                                  prov.doAction(name, createWorksheetContext());
                              if (task != null) {
                                  RaptorTaskManager.getInstance().addTask(task);
                              }
                          }
                      }
                  });
                  RaptorTaskManager.getInstance().addTask(task);
              }
              else {
                  // A new WorksheetContext is built for every action, so it captures the current
                  // connection, busy flag and GUI state at the moment of the command.
                  WorksheetTaskWrapper task =
                      prov.doAction(name, createWorksheetContext());
                  if (task != null) {
                      RaptorTaskManager.getInstance().addTask(task);
                  }
              }
              handled = true;
          } else {
              // When a connection this editor uses is closed: if the WORKSHEETCLOSE setting is on,
              // IDE action 48 is passed to the EditorManager; otherwise the worksheet stays open
              // with no connection selected.
              if (IDBEditor.CONN_CLOSED_CMD_ID == action.getCommandId()) {
                  if (closeOnConnDisconnect()) {
                      IdeAction ideAction = IdeAction.get(48);
                      final EditorManager editorManager = EditorManager.getEditorManager();
                      handled = editorManager.handleEvent(ideAction, context);
                  } else {
                      m_connCombo.setCurrentConnection(null);
                      handled = true;
                  }
              }
              
              // These branches only run once the GUI exists, because getFocusComponent returns
              // null before that.
              Component comp = getFocusComponent();
              if (comp != null) {
                  // Command ids are matched directly: 18, 17, 19, 20 and 22 map to copy, cut,
                  // paste, delete and select-all on the focused text component, each of which also
                  // restores focus to it.
                  if (id == 18) {
                      performCopy(comp);
                      handled = true;
                  } else if (id == 17) {
                      performCut(comp);
                      handled = true;
                  } else if (id == 19) {
                      performPaste(comp);
                      handled = true;
                  } else if (id == 78) {
                      // Adjusts the clipboard stack first; the paste then goes into the focused
                      // editor pane, not into comp, and only when adjustCurrentClipboard reports
                      // success.
                      boolean ok = ClipboardStack.adjustCurrentClipboard();
                      comp.requestFocus();
                      if (ok) {
                          getFocusedEditorPane().paste();
                      }
                      handled = true;
                  } else if (id == 20) {
                      performDelete(comp);
                      handled = true;
                  } else if (id == 22) {
                      performSelectAll(comp);
                      handled = true;
                  } else if (id == 74) {
                      // Tab navigation is handled only for events aimed at this worksheet and only
                      // while focus is outside the editor pane; otherwise handled stays false and
                      // the IDE keeps processing the command.
                      if (context.getView() == Worksheet.this) {
                          WorksheetTabbedPane wstp =
                              getWorksheetGUI().getWorksheetTabbedPane();
                          if (wstp != null) {
                              if (tabHasFocus()) {
                                  wstp.navigateForward();
                                  handled = true;
                              }
                          }
                      }
                  } else if (id == 73) {
                      if (context.getView() == Worksheet.this) {
                          WorksheetTabbedPane wstp =
                              getWorksheetGUI().getWorksheetTabbedPane();
                          if (wstp != null) {
                              if (tabHasFocus()) {
                                  wstp.navigateBack();
                                  handled = true;
                              }
                          }
                      }
                  } else if (id == 81) {
                      // Switches the caret's selection model by removing the current
                      // EditorSelection and installing a wrap or column selection, chosen by the
                      // action's toggle state. The matching integer is recorded on the pane as
                      // caret-editor-selection-type, 20 with wrap and 21 with columns.
                      Iterator<Editor> i = EditorManager.getEditorManager().getAllEditors().iterator();
                      while (i.hasNext()) {
                          Editor editor = i.next();
                          if (editor instanceof Worksheet) {
                              BasicEditorPane ep = getWorksheetGUI().getEditorPane();
                              if (ep.getCaret() instanceof BasicCaret) {
                                  BasicCaret caret = (BasicCaret)ep.getCaret();
                                  EditorSelection es = caret.getEditorSelection();
                                  es.deinstall();
                                  if (action.getState() == true) {
                                      es = new EditorSelectionWrap();
                                      ep.putIntegerProperty("caret-editor-selection-type", 20);
                                  } else {
                                      es = new EditorSelectionColumns();
                                      ep.putIntegerProperty("caret-editor-selection-type", 21);
                                  }
                                  caret.setEditorSelection(es);
                                  es.install(ep);
                              }
                          }
                      }
                      handled = true;                    
                  }
              }
          }
          return handled;
      }

      /**
       * Mirrors handleEvent for enablement: provider actions ask checkActionEnabled with a fresh
       * context, and the built-in ids reuse the canPerform* checks. Ids 19 and 78 share the paste
       * check.
       */
      public boolean update(IdeAction action, Context context) {
        boolean handled = false;
        int id = action.getCommandId();
        final String name = Ide.findCmdName(id);
        ActionProvider prov = getProvider(name);
        if (prov != null) {
          action.setEnabled(prov.checkActionEnabled(name, createWorksheetContext()));
          handled = true;
        } else {
          Component comp = getFocusComponent();
          if (comp != null) {
              if (id == 18) {
                  action.setEnabled(canPerformCopy(comp));
                  handled = true;
              } else if (id == 17) {
                  action.setEnabled(canPerformCut(comp));
                  handled = true;
              } else if (id == 19 ||
                         id == 78) {
                  action.setEnabled(canPerformPaste(comp));
                  handled = true;
              } else if (id == 20) {
                  action.setEnabled(canPerformDelete(comp));
                  handled = true;
              } else if (id == 22) {
                  action.setEnabled(canPerformSelectAll(comp));
                  handled = true;
              } else if (id == 74) {
                  if (context.getView() == Worksheet.this) {
                      WorksheetTabbedPane wstp =
                          getWorksheetGUI().getWorksheetTabbedPane();
                      if (wstp != null) {
                          if (tabHasFocus()) {
                              action.setEnabled(true);
                              handled = true;
                          }
                      }
                  }
              } else if (id == 73) {
                  if (context.getView() == Worksheet.this) {
                      WorksheetTabbedPane wstp =
                          getWorksheetGUI().getWorksheetTabbedPane();
                      if (wstp != null) {
                          if (tabHasFocus()) {
                              action.setEnabled(true);
                              handled = true;
                          }
                      }
                  }
              } else if (id == 81) {
                  action.setEnabled(true);
                  handled = true;
              }
          }
        }
        return handled;
      }
  }
  /**
   * Keymap resource whose KeyStrokeContext supplies both the worksheet's local key bindings and
   * the accelerator hints in toolbar tooltips.
   */
  public static final String ACCEL_FILE =
  "/oracle/dbtools/worksheet/editor/accelerators.xml";
  private static final Logger LOGGER = 
      Logger.getLogger(Worksheet.class.getName());
  
  private static SqlWorksheetLogPage m_logpage;
  
  private WorksheetController<Object> m_controller;
    /**
     * Built lazily by getWorksheetGUI and set back to null by releaseGUI; many methods treat null
     * as "not yet shown" and return null or do nothing.
     */
    private WorksheetGUI m_gui;
  /**
   * Written by task listeners as tasks start and end, and copied into each new WorksheetContext as
   * its busy flag.
   */
  private boolean m_isBusy;
  /**
   * Created by initToolbar, so it stays null until the toolbar is first requested;
   * getConnectionName covers that gap with the context property.
   */
  private DBConnectionComboBox m_connCombo;
  private ConnectionOpener connOpener = null;
  protected Set<WorksheetAction> m_ctxMenuActions;
  protected Map<String, IdeAction> m_actionMap;
  /**
   * Maps each command name to the provider that owns it; when two providers declare the same id,
   * the one registered later wins.
   */
  protected Map<String, ActionProvider<?>> m_idMap;
  /**
   * Sorted sets, so actions come out in WorksheetAction's natural order, which initToolbar relies
   * on for grouping sections, and actions comparing equal are kept once.
   */
  protected Set<WorksheetAction> m_toolbarActions;
  protected List<ActionProvider<?>> m_providers;
  protected Toolbar m_toolbar;
  private ToolbarTaskViewer m_taskViewer;
  private ButtonToolbarTaskViewer m_buttonTaskViewer;
    private ChangeListener m_cl;
    /**
     * Toolbar slot that shows either a running task's UI or the elapsed-time label. Its monitor
     * also guards descUIMap and every change to its children.
     */
    private JPanel m_progressPanel;
    private JLabel m_timingLable;

  /**
   * initActions needs the maps and sets created just before it, and the toolbar and GUI are not
   * built here.
   */
  public Worksheet() {
    super();
      m_controller = new WorksheetController<Object>();
      m_toolbarActions = new TreeSet<WorksheetAction>();
      m_ctxMenuActions = new TreeSet<WorksheetAction>();
      m_actionMap = new HashMap<String, IdeAction>();
      m_idMap = new HashMap<String, ActionProvider<?>>();
      m_providers = new ArrayList<ActionProvider<?>>();
      m_taskViewer = new ToolbarTaskViewer();
      m_buttonTaskViewer = new ButtonToolbarTaskViewer();
      maybeInitListener();
    initActions();
      connOpenListener = 
              new ConnOpenListener();
  }
  

    /**
     * One id gives a plain button. Several ids give a drop-down button whose default action is the
     * first id and whose popup items get accelerators and names taken from their action names.
     * Every entry is a local copy bound to this worksheet.
     */
    private void addButtons(String[] ids) {
    if (ids.length == 1) {
        IdeAction a = m_actionMap.get(ids[0]).newLocalAction(this);
        setupAcceleratorToolTip(a);
        ToolButton tb = m_toolbar.add(a);
        tb.setName(a.getValue(Action.NAME).toString());
        m_toolbar.add(tb);
    } else {
      ToggleAction[] array = new ToggleAction[ids.length];
      for (int i = 0; i < ids.length; i++) {
        IdeAction action = m_actionMap.get(ids[i]);
          // Each entry is a local copy of the action bound to this worksheet.
          if (action != null) {
              array[i] = action.newLocalAction(this);
        }
      }
      ActionMenuToolButton b = new ActionMenuToolButton(array[0]);
      b.setMenuActions(array);
      m_toolbar.add(b);
      Component[] gg = b.getPopup().getComponents();
      for (Component g : gg) {
        if (g instanceof AbstractButton) {
          AbstractButton button = (AbstractButton)g;
          Action act = button.getAction();
          if (act != null) {
            if (act instanceof IdeAction) {
              UIUtils.setupAccelerator((IdeAction)act);
            }
            button.setName(act.getValue(Action.NAME).toString());
          }
        }
      }
    }
  }
    /**
     * Appends the first key binding defined for the action in the worksheet keymap to its tooltip,
     * e.g. Ctrl plus F9 becomes the suffix " (Ctrl+F9)". With no binding the tooltip is left
     * alone, and any failure is only logged.
     */
    private void setupAcceleratorToolTip(IdeAction node) {
        try {
            KeyStrokeOptions keyStrOpts = Ide.getSettings().getKeyStrokeOptions();
            KeyStrokeContext kcontext = 
                Ide.getKeyStrokeContextRegistry().getContext(ACCEL_FILE);
            MultiInputMap mim = keyStrOpts.getLocalKeyMap(kcontext);
            int id = node.getCommandId(); 

            List<KeyStrokes> globalKeyStroke = mim.getKeyStrokesFor(id);
            if (globalKeyStroke != null && globalKeyStroke.size() > 0) {
                /* build the accelerator suffix for the tooltip */
                StringUtil.textWithoutMnemonic(node);
                KeyStrokes keyStroke = globalKeyStroke.get(0); 
                // Each stroke in the sequence contributes its modifiers joined with "+" and then
                // its key text; strokes are appended one after another with nothing in between.
                StringBuffer lab = new StringBuffer(20);
                lab.append(" (");
                for (int i = 0; i < keyStroke.getLength(); i++) {
                    KeyStroke kt = keyStroke.getKeyStroke(i);
                    if (kt != null) {
                        String mod = KeyEvent.getKeyModifiersText(kt.getModifiers());
                        if (mod != null && mod.length()>0) {
                            lab.append(mod);
                            lab.append("+");
                        }
                        String key = KeyEvent.getKeyText(kt.getKeyCode());
                        lab.append(key);
                    }
                }
                
                lab.append(")");
                
                node.putValueDirectly("last-tooltip-suffix", lab.toString());
            }
        } catch (Exception e){
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Inserts at the caret of the focused editor pane rather than at the end of the document, does
     * nothing when the pane is read-only, and logs a bad caret position instead of throwing.
     */
    public void appendText(String text) {
        if (text == null) {
            return;
        }
        JTextComponent tc = getFocusedEditorPane();
        if (tc.isEditable()) {
            Document doc = tc.getDocument();
            try {
                doc.insertString(tc.getCaretPosition(), text, null);
                tc.requestFocus();
            } catch (BadLocationException ble) {
                LOGGER.log(Level.WARNING, ble.getStackTrace()[0].toString(), ble);
            }
        }
    }

    /**
     * The editor's own canCopy decides for BasicEditorPane; other text components need to be
     * enabled and hold a non-empty selection. Non-text components, such as tables, never allow
     * copy here.
     */
    private boolean canPerformCopy(Component comp)
  {
    if (comp instanceof JTextComponent)
    {
      if (comp instanceof BasicEditorPane)
        return ((BasicEditorPane)comp).canCopy();
      JTextComponent ttc = (JTextComponent)comp;
      return ttc.isEnabled() && hasSelection(ttc);
    }
    return false;
  }
  
  /**
   * Same as copy, but a plain text component must also be editable.
   */
  private static boolean canPerformCut(Component comp)
  {
    if (comp instanceof JTextComponent)
    {
      if (comp instanceof BasicEditorPane)
        return ((BasicEditorPane)comp).canCut();
      JTextComponent ttc = (JTextComponent)comp;
      return ttc.isEditable() && ttc.isEnabled() && hasSelection(ttc);
    }
    return false;
  }
  
  /**
   * Needs no selection, because the delete action also removes the character after the caret.
   */
  private boolean canPerformDelete(Component comp)
  {
    if (comp instanceof JTextComponent)
    {
      JTextComponent ttc = (JTextComponent)comp;
      return ttc.isEnabled() && ttc.isEditable();
    }
    return false;
  }
  
  /**
   * BasicEditorPane decides for itself; other text components only need to be enabled and
   * editable, whatever is on the clipboard.
   */
  private static boolean canPerformPaste(Component comp)
  {
    if (comp instanceof JTextComponent)
    {
      if (comp instanceof BasicEditorPane)
        return ((BasicEditorPane)comp).canPaste();
      JTextComponent ttc = (JTextComponent)comp;
      return ttc.isEnabled() && (ttc.isEditable());
    }
    return false;
  }
  
  /**
   * Tables report true, but performSelectAll only acts on text components, so select-all on a
   * focused table is enabled yet does nothing in this class.
   */
  private static boolean canPerformSelectAll(Component comp)
  {
    if (comp instanceof JTextComponent)
      return ((JTextComponent)comp).isEnabled();
    else if (comp instanceof JTable)
      return true;
    return false;
  }

  /**
   * A selection exists when its start and end differ; a bare caret has start == end.
   */
  private static boolean hasSelection(JTextComponent ttc)
  {
    return ttc.getSelectionStart() != ttc.getSelectionEnd();
  }
  
  /**
   * Removal failures on the result tabs are logged rather than thrown, so releaseGUI still runs
   * and unhooks the keymap listener and the combo.
   */
  public void close() {
    super.close();
      WorksheetTabbedPane worksheetTabbedPane =
          m_gui.getWorksheetTabbedPane();
      try {
          worksheetTabbedPane.removeAllTabs();
      } catch (Exception e) {
          LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
      releaseGUI();
        
  }
  
  /**
   * The WORKSHEETCLOSE preference decides whether closing the connection closes the worksheet or
   * just clears its connection.
   */
  public boolean closeOnConnDisconnect() {
    return DBConfig.getInstance().getBoolean("WORKSHEETCLOSE");
  }
  /**
   * Preselects the connection recorded in the context, if any, and pushes it to the GUI and to
   * insight. Because it calls m_gui directly, it may only run after the GUI exists, which
   * getToolbar guarantees.
   */
  private DBConnectionComboBox createCombo() {
    DBConnectionComboBox cb = new DBConnectionComboBox();
    final String selectedConnName = getConnectionFromContext();
    if (selectedConnName != null) {
        cb.setCurrentConnection(selectedConnName);
        m_gui.updateWorksheetConnection(selectedConnName);
        ((WorksheetGUI)getGUI()).invokeInsight(selectedConnName);
       
    }
    // On each combo action, insight is re-run for the name in the context property, which
    // getContext refreshes from the combo.
    cb.addActionListener(new ActionListener(){

      public void actionPerformed(ActionEvent e) {
          String connName = getConnectionFromContext();
          if (connName != null) {
              ((WorksheetGUI)getGUI()).invokeInsight(connName);
          }
          
      }
    });
    return cb;
  }

  /**
   * Registers one shared CL on the editor context menu the first time any worksheet is built;
   * later worksheets see s_listener set and skip it.
   */
  protected static void maybeInitListener() {
    if (s_listener == null) {
      s_listener = new CL();
      EditorManager.getEditorManager().getContextMenu().addContextMenuListener(s_listener);
    }
  }
  /**
   * Panels are added in provider registration order and, within a provider, by index. The keymap
   * listener is kept in m_cl so releaseGUI can remove exactly that listener.
   */
  private void createGUI() {
    m_gui = new WorksheetGUI(this);
    Iterator<ActionProvider<?>> i = m_providers.iterator();
    while (i.hasNext()) {
      ActionProvider<?> ap = i.next();
      int pc = ap.getPanelCount();
      for (int j = 0; j < pc; j++) {
        m_gui.addPanel(ap.getPanelAt(j));
      }
    }
      final KeyStrokeOptions kso = Ide.getSettings().getKeyStrokeOptions();
    // Reapplies the worksheet keymap whenever the key stroke options change, so rebinding a
    // shortcut takes effect in open worksheets.
    m_cl = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (e.getSource() == kso) {
          updateKeyMap(kso);
        }
      }
    };
    kso.addChangeListener(m_cl);
    updateKeyMap(kso);
  }
  /**
   * Assembles everything a provider action needs: GUI state, connection name when non-empty, both
   * task viewers, the file URL, the provider map, the busy flag, a ScriptRunnerContext and the
   * query-builder panel. Requires the GUI, since updateContext is called on m_gui.
   */
  protected WorksheetContext createWorksheetContext() {
    WorksheetContext ctx = new WorksheetContext();
    m_gui.updateContext(ctx);
    String connName = getConnectionName();
    if (ModelUtil.hasLength(connName)) {
      ctx.setConnectionName(connName);
    }
    ctx.setTaskViewer(m_taskViewer);
    ctx.setButtonTaskViewer(m_buttonTaskViewer);
    URL u = getContext().getNode().getURL();
    ctx.setFileURL(u);
    // Worksheet-scheme URLs mark a temporary file, and for those the node's save-as attribute is
    // unset.
    ctx.setIsTemporaryFile(WorksheetURLFileSystemHelper.isWorksheetURL(u));
      if (ctx.isTemporaryFile()) {
          getContext().getNode().getAttributes().unset(ElementAttributes.EDITOR_SAVEABLE_AS);
      }
    ctx.setProviders(m_idMap);
    ctx.setBusy(m_isBusy);
      /*
       *  Script Runner Context         
       */
      ScriptRunnerContext sc = 
      (ScriptRunnerContext)ctx.getEditor().getProperty(SCRIPRUNNERCONTEXT);
      // If the editor has no script context yet, one is created under the shared lock. The
      // template is the connection's GLOGIN context if present, otherwise whatever another thread
      // stored meanwhile, otherwise a new empty context.
      if (sc==null)  {
          synchronized (LOCKPROPERTYUPDATE) {
              // check again now we have the lock..
              Properties prop =
                  Connections.getInstance().getConnectionInfo(ctx.getConnectionName());
              ScriptRunnerContext global = null;
              if (prop != null) {
                  global = (ScriptRunnerContext)prop.get(GLOGIN);
              }
              // A GLOGIN template is cloned, so the worksheet works on its own ScriptRunnerContext
              // rather than the object held in the connection info.
              if (global == null) {
                  sc = 
                          (ScriptRunnerContext)ctx.getEditor().getProperty(SCRIPRUNNERCONTEXT);
              } else {
                  sc = global.clone();
              }
              if (sc==null) {
                  sc = new ScriptRunnerContext();
              }
              ctx.getEditor().putProperty(SCRIPRUNNERCONTEXT,sc);
              ctx.setScriptRunnerContext(sc);
          }
      }
      else {
          ctx.setScriptRunnerContext(sc);
      }
      // The node is refreshed on every call, whether the context was just made or reused.
      sc.node=getContext().getNode();
      /* end Script Runner Context*/
    ctx.setQueryBuilderEditPanel(m_gui.getQueryBuilderEditPanel());
    return ctx;

  }
  /**
   * Before the toolbar exists there is no combo, so the connection recorded in the IDE context
   * stands in.
   */
  public String getConnectionName() {
      return m_connCombo != null ? m_connCombo.getCurrentConnectionName() :
      getConnectionFromContext();
  }
    private String getConnectionFromContext()
    {
        return _context != null ? (String) _context.getProperty("Connections.db_name") : null;
    }
  /**
   * Stamps the combo's current connection into every context handed out, which keeps the context
   * property that getConnectionFromContext reads up to date.
   */
  public synchronized Context getContext(EventObject ev) {
    Context ctx = super.getContext(ev);
    if (ctx != null && m_connCombo != null) {
        ctx.setProperty("Connections.db_name", 
                        m_connCombo.getCurrentConnectionName());
    }
    return ctx;
  }
    /**
     * Produces a unique file URL in the user's home directory from a name generator seeded with
     * "Untitled" and ".sql".
     */
    private URL getNewURL()
    {
        return URLFactory.newUniqueURL (
            URLFactory.newDirURL (Ide.getTrueUserHomeDirectory()),
            new DefaultNameGenerator ("Untitled", ".sql", -1));
    }
  public Controller getController() {
    return m_controller;
  }
    public JComponent[] getCustomCells() {
    return m_gui != null ? m_gui.getEdtiorStatusBar().getStatusBarCells() : null;
    }
    public Component getDefaultFocusComponent()
    {
	Component retVal = getFocusedEditorPane();
	if ( retVal == null )
	{
	    retVal = super.getDefaultFocusComponent();
	}
        return retVal;
    }
  /**
   * Reports no scrollbars and no scrolling for this editor, so the worksheet GUI fills the editor
   * area itself; all other keys go to Editor.
   */
  public Object getEditorAttribute(String key) {
    Object attr = null;
    if ("horizontal_scrollbar_policy".equals(key)) {
      attr = new Integer(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }
    else if ("vertical_scrollbar_policy".equals(key)) {
      attr = new Integer(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    }
    else if ("scrollable".equals(key)) {
      attr = Boolean.FALSE;
    }
    else {
      attr = super.getEditorAttribute(key); 
    }
    return attr;
  }
  private Component getFocusComponent() {
    return m_gui != null ? m_gui.getFocusComponent() : null;
  }

    private Component getHelpFocusComponent() {
        return m_gui != null ? m_gui.getHelpFocusComponent() : null;
    }

    /**
     * Prefers the component that currently holds focus when it is an editor pane, falls back to
     * the main editor pane, and returns null before the GUI exists; callers such as appendText and
     * replaceText assume it is non-null.
     */
    public BasicEditorPane getFocusedEditorPane() {
        
        BasicEditorPane ret = m_gui != null ? m_gui.getEditorPane() : null;
        
        final Component focusComponent = getFocusComponent();
        if (focusComponent instanceof BasicEditorPane) {
            ret = (BasicEditorPane)focusComponent;
        } else {
            if (ret instanceof BasicEditorPane) {
                ret = (BasicEditorPane)ret; 
            } 
            else {
                ret = null;
            }
        }
        return ret;
  }
  public Component getGUI() {
    return getWorksheetGUI();
  }

  /**
   * The worksheet's own panel: editor, toolbar and result tabs, created on first use.
   */
  WorksheetGUI getWorksheetGUI() {
    if (m_gui == null) {
      createGUI();
    }
    return m_gui;
  }
  
  /**
   * Picks the F1 topic from the component with help focus: query builder, explain plan, autotrace
   * or script output, and otherwise the general worksheet topic.
   */
  public HelpInfo getHelpInfo()
    {
        boolean set = false;
        String helpId = "f1_sqlviewer_html";
        Component comp = getHelpFocusComponent();

        if (comp != null) {
            if (comp instanceof JXLayer) {
                if (((JXLayer)comp).getView() instanceof QueryBuilder) {
                    helpId = "f1_popupquerybuilder_html";
                    set = true;
                }
            }
            if (comp instanceof AutotracePanel) {
                if (((AutotracePanel)comp).isExplainPlanGetter()) {
                    helpId = "f1_explainplan_html";
                } else {
                    helpId = "f1_autotrace_html";
                }
                set = true;
            }
            if (comp instanceof RunScriptPanel) {
                helpId = "f1_scriptoutput_html";
                set = true;
            }
        }
        
        // Walks up the parent chain to find an enclosing autotrace or script-output panel. For
        // example, a table inside a RunScriptPanel gets the script-output topic. The walk stops at
        // a container of the same class as the GUI's parent or when the chain runs out.
        if (comp != null && !set) {
            Container parent = null;
            parent = comp.getParent();
            WHILE:
            while (parent != null) {
                if (parent instanceof AutotracePanel) {
                    if (((AutotracePanel)parent).isExplainPlanGetter()) {
                        helpId = "f1_explainplan_html";
                    } else {
                        helpId = "f1_autotrace_html";
                    }
                    break WHILE;
                }
                if (parent instanceof RunScriptPanel) {
                    helpId = "f1_scriptoutput_html";
                    break WHILE;
                }
                
                Component gui = getGUI();
                if (gui != null && parent.getClass().equals(gui.getParent().getClass())) {
                    break WHILE;
                }

                parent = parent.getParent();
            }
        }
    
        return new HelpInfo(helpId);
    }
      public AbstractLogPage getLogPage() {
          return (AbstractLogPage) LogManager.getLogManager().getMsgPage();
  }
  /**
   * Reads the parser straight from the GUI's folding plugin, so it needs the GUI to have been
   * built.
   */
  public BackgroundParser getParser() {
    return m_gui.m_foldingPlugin.parser;
    }
  public WorksheetResultPanel getSelectedResultPanel() {
    return m_gui.getSelectedResultPanel();
  }
  /**
   * Built once; addActionProvider forces a rebuild by setting m_toolbar to null and calling this
   * again.
   */
  public Toolbar getToolbar() {
    if (m_toolbar == null) {
      m_toolbar = getWorksheetGUI().getToolbar();
      initToolbar();
    }
    return m_toolbar;
  }
  /**
   * Rebuilds the toolbar from scratch. A separator goes in whenever the section number rises, e.g.
   * sections 1,1,2 give two button groups followed by a separator and one more group. Then come
   * glue, the hidden progress panel, a 10-pixel strut and the connection combo on the right.
   */
  private void initToolbar() {
    m_toolbar.removeAll();
    Iterator<WorksheetAction> i = m_toolbarActions.iterator();
    if (i.hasNext()) {
      WorksheetAction action = i.next();
      int lastSection = action.getSection();
      addButtons(action.getIds());
      while (i.hasNext()) {
        action = i.next();
        int section = action.getSection();
        if (action.getSection() > lastSection) {
          lastSection = section;
          m_toolbar.addSeparator();
        }
        addButtons(action.getIds());
      }
    }
    m_toolbar.addSeparator();
    m_toolbar.add(Box.createHorizontalGlue());
      
      // The progress panel starts hidden; the task viewer fills it with a task panel or the timing
      // label and makes it visible later.
      m_progressPanel = new JPanel(new BorderLayout());
      m_progressPanel.setOpaque(false);
      m_timingLable = new JLabel();
      
      m_toolbar.add(m_progressPanel);
      m_progressPanel.setVisible(false);
      m_toolbar.add(Box.createHorizontalStrut(10));
    // A new combo each time the toolbar is rebuilt, preselected from the context's connection and
    // wired to ConnOpenListener.
    m_connCombo = createCombo();
    m_connCombo.addConnectionOpenListener(connOpenListener, null);
    JComboBox combo = m_connCombo.getJComboBox();
    m_toolbar.add(combo);
  }
  /**
   * Each provider class is instantiated reflectively, so it needs an accessible no-argument
   * constructor. When instantiation fails the provider is logged and skipped, and the remaining
   * providers still load.
   */
  private void initActions() {
    Class<? extends ActionProvider> c;
    for (Iterator<Class<? extends ActionProvider<?>>> i = WorksheetHook.getProviders(); i.hasNext();) {
      c = i.next();
      try {
        ActionProvider<?> ap = c.newInstance();
        m_providers.add(ap);
        int ac = ap.getActionsCount();
        for (int j = 0; j < ac; j++) {
          WorksheetAction wa = ap.getActionAt(j);
          String[] ids = wa.getIds();
          for (String id : ids) {
            // Every id of an action is mapped to both its provider and its IdeAction; toolbar and
            // context-menu membership come from the action's type, and one action may be in both.
            m_idMap.put(id, ap);
            IdeAction action = wa.getIdeAction(id);
              m_actionMap.put(id, action);
          }
            WorksheetAction.ActionType type = wa.getType();
            if (type.isToolbarAction()) {
                m_toolbarActions.add(wa);
          }
            if (type.isContextMenuAction()) {
                m_ctxMenuActions.add(wa);
          }
        }
      } catch (InstantiationException e) {
          LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      } catch (IllegalAccessException e) {
          LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
    }
      // The controller is attached to the global actions 73 and 74 so the worksheet receives those
      // commands, which handleEvent treats as tab navigation.
      IdeAction action = IdeAction.find(73);
      if (action != null) {
          action.addController(m_controller);
      }
      action = IdeAction.find(74);
      if (action != null) {
          action.addController(m_controller);
      }
      action = IdeAction.get(81);
  }
  /**
   * Registers extra providers the same way initActions does. It does not add them to m_providers,
   * so their panels are not placed by createGUI, and it rebuilds the toolbar, combo included, so
   * new toolbar actions appear.
   */
  public void addActionProvider(ArrayList<ActionProvider> providers)
  {
      for (ActionProvider ap: providers)
      {
          int ac = ap.getActionsCount();
          for (int j = 0; j < ac; j++) {
              WorksheetAction wa = ap.getActionAt(j);
              String[] ids = wa.getIds();
              for (String id : ids) {
                  m_idMap.put(id, ap);
                  IdeAction action = wa.getIdeAction(id);
                  m_actionMap.put(id, action);
              }
              WorksheetAction.ActionType type = wa.getType();
              if (type.isToolbarAction()) {
                  m_toolbarActions.add(wa);
                  if (m_toolbar != null)
                  {
                  }
              }
              if (type.isContextMenuAction()) {
                  m_ctxMenuActions.add(wa);
              }
          }
      }
      // Clearing the field makes getToolbar run initToolbar again on the existing GUI toolbar,
      // which starts with removeAll.
      m_toolbar = null;
      getToolbar();
      getGUI().repaint();
  }

  public Component getFixedTopMargin() {
    return getToolbar();
  }

  /**
   * Adds the worksheet's context-menu actions only while the editor pane itself has focus, all at
   * a section value 0.01 below SECTION_DYNAMIC_CTXT_MENU.
   */
  private void handleMenuPopup(ContextMenu menu) {
    BasicEditorPane ep = getFocusedEditorPane();
    if (ep != null && ep.hasFocus()) {
      float section = JDeveloperMenuConstants.SECTION_DYNAMIC_CTXT_MENU - 0.01F;
      for (WorksheetAction wa : m_ctxMenuActions) {
        String[] ids = wa.getIds();
        // Single-id actions become a direct menu item; multi-id actions become a submenu whose
        // label and mnemonic come from the action's menu label. Ids with no registered IdeAction
        // are skipped.
        if (ids.length == 1) {
          IdeAction action = m_actionMap.get(ids[0]);
          if (action != null) {
            menu.add(menu.createMenuItem(action.newLocalAction(this)), section);
          }
          continue;
        }
        String label = wa.getMenuLabel();
        JMenu subMenu = menu.createSubMenu(StringUtils.stripMnemonic(label),
                                           StringUtils.getMnemonicKeyCode(label));
        for (String id : ids) {
          IdeAction action = m_actionMap.get(id);
          if (action != null) {
            subMenu.add(menu.createMenuItem(action.newLocalAction(this)));
          }
        }
        menu.add(subMenu, section);
      }
    }
  }
  
  public boolean isExpandable(JComponent jc) 
  {
      return false;
  }
  public void open() {
    getDefaultFocusComponent().requestFocus();
  }
  private void performCopy(Component comp)
  {
    if (comp instanceof JTextComponent) {
      ((JTextComponent)comp).copy();
      comp.requestFocus();
    }
  }
  private void performCut(Component comp)
  {
    if (comp instanceof JTextComponent) {
      ((JTextComponent)comp).cut();
      comp.requestFocus();
    }
  }  
  /**
   * An editor pane runs its own delete-next action; other text components use the standard Swing
   * delete-next-character action from their action map, if they have one.
   */
  private void performDelete(Component comp)
  {
    if (comp instanceof JTextComponent) {
      if (comp instanceof BasicEditorPane) {
        ((BasicEditorPane)comp).invokeAction("delete-next");
      } else {
        JTextComponent ttc = (JTextComponent)comp;
        ActionMap am = ttc.getActionMap();
        if (am != null) {
          Action action = am.get(DefaultEditorKit.deleteNextCharAction);
          if (action != null) {
            action.actionPerformed(new ActionEvent(ttc, ActionEvent.ACTION_PERFORMED, DefaultEditorKit.deleteNextCharAction));
          }
        }
      }
      comp.requestFocus();
    }
  }  
  
  private void performPaste(Component comp)
  {
    if (comp instanceof JTextComponent) {
      ((JTextComponent)comp).paste();
      comp.requestFocus();
    }
  }  
  
  private void performSelectAll(Component comp)
  {
    if (comp instanceof JTextComponent) {
      ((JTextComponent)comp).selectAll();
      comp.requestFocus();
    }
  }  
  /**
   * Safe to call when no GUI was built, since the null check turns it into a no-op. The combo is
   * cleared and unhooked before the GUI is disposed.
   */
  private void releaseGUI() {
      if (m_gui != null) {
      Ide.getSettings().getKeyStrokeOptions().removeChangeListener(m_cl);
          if (m_connCombo != null) {
              m_connCombo.setCurrentConnection(null);
              m_connCombo.removeConnectionOpenListener();
              m_connCombo.dispose();
          }
        m_gui.dispose();
        m_gui = null;
    }
  }
    /**
     * With a selection only that range is replaced; with none, the whole document text is
     * replaced.
     */
    public void replaceText(String text) {
        if (text == null) {
            return;
        }
        JTextComponent tc = getFocusedEditorPane();
        if (tc.getSelectedText() != null) {
            tc.replaceSelection(text);
        } else {
            tc.setText(text);
        }
        tc.requestFocus();
    }
  public synchronized void setContext(Context ctx) 
  {
      super.setContext(ctx);
  }
  public void update(Object object, UpdateMessage umg) {}
  /**
   * Installs the local keymap from ACCEL_FILE as the GUI's when-ancestor-of-focused-component
   * input map; nothing happens while the GUI, the context or the map is missing.
   */
  private void updateKeyMap(KeyStrokeOptions kso) {
    if (kso != null) {
        KeyStrokeContext kcontext = 
        Ide.getKeyStrokeContextRegistry().getContext(ACCEL_FILE);
      if (kcontext != null) {
        MultiInputMap mim = MultiMapAdapter.getLocalMap(kso, kcontext);
        if (m_gui != null) {
          if (mim != null) {
            m_gui.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, mim);
          }
        }
      }
    }
  }

  /**
   * Static context-menu listener set once by maybeInitListener.
   */
  private static CL s_listener;
    private ConnOpenListener connOpenListener = null;

    /**
     * Shows elapsed milliseconds as seconds through the WORKSHEET_TIMING_FORMAT pattern, e.g. 2500
     * gives 2.5 and 0 or a negative value gives 0. The label is added to the progress panel each
     * time, and handleEvent's timer clearing removes it again.
     */
    public void updateTimer(long tt) {
        if (m_progressPanel != null) {
            float s = 0;
            if (tt > 0) {
                s = (Float.parseFloat(tt + "") / 1000);
            }
            Object[] args = {new Float(s)};
            String tts = MessageFormat.format(WorksheetResources.getString("WORKSHEET_TIMING_FORMAT"), args);
            m_timingLable.setText(" " + tts);
            m_progressPanel.add(m_timingLable);
        }
    }

    /**
     * Listener on the connection combo: it updates the tab name, GUI and script context when a
     * connection opens, and reports failures.
     */
    private class ConnOpenListener implements IDBConnectionComboBoxListener{
        public void connectionOpening() {
        }

        /**
         * After a connection opens, the editor pane's script context is replaced with the
         * connection's GLOGIN context, or with a new empty one when there is none. That is the
         * object itself, with no clone.
         */
        public void connectionOpened(Connection conn) {
            String conName =                Connections.getInstance().getConnectionName(conn);
            if (getContext().getNode() instanceof SqlNode) {
                SqlNode sn = (SqlNode)getContext().getNode();
                if (sn != null) {
                    WorksheetUtil.setWorksheetTabName(sn.getURL(), 
                                                      Connections.getDisplayName(conName));
                }
            }
            if (m_gui != null) {
                m_gui.updateWorksheetConnection(conName);
                Properties properties=null;
                properties = Connections.getInstance().getConnectionInfo(conName);
                ScriptRunnerContext global = null;
                if (properties != null) {
                    global = (ScriptRunnerContext)properties.get(GLOGIN);
                }
                if (global == null) {
                    global = new ScriptRunnerContext();
                }
                m_gui.getEditorPane().putProperty(SCRIPRUNNERCONTEXT,global);
                
            }
            View.updateToolbarActions(m_toolbar);
        }

        /**
         * Failures other than user cancellation are reported and also clear the combo, so the
         * worksheet is not left pointing at a connection that would not open.
         */
        public void connectionFailed(RaptorTaskEvent thr) {
            Throwable throwable = thr.getThrowable();
            if (!(throwable instanceof ConnectionCanceledException)) {
                if (throwable instanceof Exception) {
                    ExceptionHandler.handleException((Exception)throwable);
                    m_connCombo.setCurrentConnection(null);
                }
            }
        }

        public void connectionCanceled(RaptorTaskEvent thr) {
            Throwable throwable = thr.getThrowable();
            if (!(throwable instanceof ConnectionCanceledException)) {
                if (throwable instanceof Exception) {
                    ExceptionHandler.handleException((Exception)throwable);
                }
            }
        }
    }

    /**
     * Task viewer that swaps each running task's UI into the toolbar's progress panel and, when
     * the task ends, removes it and shows the elapsed time.
     */
    private class ToolbarTaskViewer implements ITaskViewer {
        /**
         * Maps each task descriptor to its UI; reads and writes hold the m_progressPanel monitor
         * because listener callbacks arrive from task threads.
         */
        Map<RaptorTaskDescriptor,ITaskUI> descUIMap =
            new HashMap<RaptorTaskDescriptor,ITaskUI>();

        public ToolbarTaskViewer() {
            
        }
        
        public void addTaskUI(ITaskUI tui) {
            
        }
        public void makeProgressPanelVisible() {
            m_progressPanel.setVisible(true);
        }
        
        public void callUpdateTimer(long tt) {
            updateTimer(tt);
        }

        /**
         * Creates the task's UI and listens to its lifecycle. taskRunning sets m_isBusy and shows
         * the UI, while finish, fail and cancel clear m_isBusy and schedule the removal.
         */
        public ITaskUI createTaskUI(RaptorTaskDescriptor task) {
            final ITaskUI ui = new SimpleRaptorTaskUI(task);
            synchronized (m_progressPanel) {
                descUIMap.put(task, ui);
            }
            task.addListener(new RaptorTaskAdapter(){
                // On the event thread: replaces the timing label with the task's panel on the west
                // side, sizes the progress panel to that panel's minimum size, makes it visible
                // and refreshes the toolbar.
                private void addTask() {
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run(){
                            synchronized (m_progressPanel) {
                                m_progressPanel.remove(m_timingLable); 
                                m_progressPanel.add(ui.getPanel(), 
                                                    BorderLayout.WEST);
                                m_progressPanel.setPreferredSize(ui.getPanel().getMinimumSize());
                                makeProgressPanelVisible();
                                View.updateToolbarActions(m_toolbar);
                                m_toolbar.revalidate();
                                m_toolbar.repaint();
                            }                            
                        }
                    });
                }

                // On the event thread: does nothing while the task is still alive; otherwise it
                // removes the task's panel if found, drops the map entry, adds a 100-pixel strut
                // and shows the task's elapsed time.
                private void removeTask(final RaptorTaskEvent rte) {
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                    synchronized(m_progressPanel)
                                    {
                                RaptorTaskDescriptor desc = 
                                    rte.getTaskDescriptor();
                                if (IRaptorTaskStatus.isAlive(desc.getStatus())) { }
                                else {
                                            ITaskUI thisUi = getTaskUI(desc); 
                                            {
                                                if (thisUi != null) {
                                                    m_progressPanel.remove(thisUi.getPanel());
                                                }
                                                descUIMap.remove(desc);
                                        m_progressPanel.add(Box.createHorizontalStrut(100)); 
                                         callUpdateTimer(rte.getTaskDescriptor().getElapsedTime());
                                         View.updateToolbarActions(m_toolbar);
                                        m_toolbar.revalidate();
                                        m_toolbar.repaint();
                                            }
                                    }
                                }
                                    
                            }
                        });
                }

                public void taskFailed(RaptorTaskEvent rte) {
                    m_isBusy = false;
                    removeTask(rte);
                }

                public void taskCancelled(RaptorTaskEvent rte) {
                    m_isBusy = false;
                    removeTask(rte);
                }
                
                public void taskFinished(RaptorTaskEvent rte) {
                    m_isBusy = false;
                    removeTask(rte);
                }

                public void taskRunning(RaptorTaskEvent rte) {
                    m_isBusy = true;
                    addTask();
                }
            });
            return ui;
        }

        /**
         * Returns the mapped UI only if that same object is currently one of the progress panel's
         * child components; otherwise null, so cancel and pause requests are ignored.
         */
        public ITaskUI getTaskUI(RaptorTaskDescriptor descriptor) {
            synchronized (m_progressPanel) {
                ITaskUI  retVal = descUIMap.get(descriptor);
                Component[] pcs = m_progressPanel.getComponents();
                for (Component c: pcs) {
                    if (c == retVal) {
                        return retVal; 
                    }
                }
                return null;
            }
        }

        public void taskCancelRequested(RaptorTaskDescriptor desc) {
            IRaptorTaskUIListener ui = getTaskUI(desc);
            if (ui != null) {
                ui.cancelClicked(desc);
            }
        }

        public void taskPauseRequested(RaptorTaskDescriptor desc) {
            IRaptorTaskUIListener ui = getTaskUI(desc);
            if (ui != null) {
                ui.pauseClicked(desc);
            }
        }
    }

  /**
   * Opens or fetches the connection named in the combo; a DBException is logged and null returned,
   * and the combo must already exist.
   */
  public Connection getConnection() {
      Connection connection = null;
      try {
          connection =
                  Connections.getInstance().getConnection(m_connCombo.getCurrentConnectionName());
      } catch (DBException e) {
          Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                          e.getStackTrace()[0].toString(),
                                                          e);
      }
      return connection;
    
  }
  /**
   * Same lookup as getConnection but for the Database model, with a DBException likewise logged
   * and null returned.
   */
  public Database getDatabase() {
      Database database = null;
      try {
          database =
                  Connections.getInstance().getDatabase(m_connCombo.getCurrentConnectionName());
      } catch (DBException e) {
          Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                          e.getStackTrace()[0].toString(),
                                                          e);
      }
      return database;
    
  }
}
