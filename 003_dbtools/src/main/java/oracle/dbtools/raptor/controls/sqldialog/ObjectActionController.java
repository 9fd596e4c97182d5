/*
 * Handles IDE menu actions that carry an ObjectAction. It works out the target database object and
 * connection from the IDE context. It then either hands the action to an AbstractMenuAction loaded
 * by class name, or shows a tabbed prompt and SQL dialog whose OK button runs plain SQL,
 * script-runner text or script-engine code on a background task. After a successful run,
 * postProcessAction tells the static listener list and the built-in editor listener, which close
 * or revert open editors on the object, its children or its ancestors. ObjectActionPostProcess and
 * the task-listener factories let other background tasks trigger the same refresh.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.ui.GlassPaneTaskViewer;
import oracle.dbtools.raptor.backgroundTask.utils.DeferUIOperationTask;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.SQLDialogHelpProvider;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.controls.display.IDisplay;
import oracle.dbtools.raptor.controls.validators.IValidator;
import oracle.dbtools.raptor.controls.validators.ValidatableObject;
import oracle.dbtools.raptor.controls.validators.ValidatorRegistry;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;

/**
 * Serves as both the IDE Controller (handleEvent and update) and a LayoutControl, whose GBC helper
 * builds the prompt tab of the dialog.
 */
public class ObjectActionController implements Controller, LayoutControl {
  /**
   * Created lazily on the first getInstance call; the synchronized getter keeps the single
   * instance shared by every caller.
   */
  private static ObjectActionController _instance = null;

  /**
   * Returns the Controller type, so code such as ObjectActionPostProcess casts the result back to
   * ObjectActionController to reach postProcessAction.
   */
  public static synchronized Controller getInstance() {
    if (_instance == null) {
      _instance = new ObjectActionController();
    }
    return _instance;
  }

  /**
   * Stays null until the first addListener call, and postProcessAction does nothing at all while
   * it is null. Copy-on-write means each notification loop walks a snapshot, so listeners added or
   * removed during a loop do not disturb it.
   */
  private static CopyOnWriteArrayList<IObjectActionListener> _listeners = null;

  /**
   * Editor attribute key: getEditors skips any editor whose value for it equals Boolean.TRUE, so
   * that editor is never closed or reverted by this class.
   */
  public static final String IGNORE_REFRESH = "ObjectActionController.IGNORE_REFRESH";

  /**
   * The list allows duplicates, so adding the same listener twice makes it receive every event
   * twice.
   */
  public static void addListener(IObjectActionListener listener) {
    if (_listeners == null) {
      _listeners = new CopyOnWriteArrayList<IObjectActionListener>();
    }
    _listeners.add(listener);
  }

  /**
   * Removes one occurrence of the listener; before any listener has been added this does nothing.
   */
  public static void removeListener(IObjectActionListener listener) {
    if (_listeners != null) {
      _listeners.remove(listener);
    }
  }

  private ObjectActionController() {
  }

    /**
     * Returns false only when the action has no ObjectAction under "ObjectAction.KEY", which
     * leaves the event to other controllers. Every other path returns true, including a missing
     * connection or a logged failure, so the event counts as consumed.
     */
    public boolean handleEvent(final IdeAction action, Context context) {
        boolean handled = true;
        ObjectAction oa = (ObjectAction)action.getValue("ObjectAction.KEY");
        if (oa != null) {
            
            //special case - from the report formats menu we need to use a different context, otherwise we 
            //get the sql worksheet context
            if(oa.getProperty("ACTION_TYPE") != null && oa.getProperty("ACTION_TYPE").toString().equals("REPORT")){
                // The replacement context, taken from the action's CONTEXT property, is used for
                // every lookup below.
                context =  (Context)oa.getProperty("CONTEXT");
            }
              
            DBObject dbo = null;
            String conn = null;
            DBObject ctxObj = null;
            // Lookup order is the context's DBOBJECT, then the menu item's client property, then
            // the bare CONN_NAME context property. When a DBObject is found, its own connection
            // name is used.
            ctxObj = (DBObject)context.getProperty("ObjectAction.DBOBJECT");
            
            if (ctxObj != null) {
            	//the context already carries the DBObject
                conn = ctxObj.getConnectionName();
            } else if((ctxObj = (DBObject)oa.getMenuItem().getClientProperty("ObjectAction.DBOBJECT"))!=null) {
                //submenu sets item client property
                conn = ctxObj.getConnectionName();
            } else {
                conn = (String)context.getProperty("ObjectAction.CONN_NAME");
            }
            dbo = ctxObj;
            // With no DBObject from either source, one is built from the selected element when
            // exactly one is selected. Otherwise it is built from the context node; for example,
            // with two tree nodes selected, context.getNode() is used.
            if (dbo == null) {
                Element[] elements = context.getSelection();
                Element el =
                    elements != null && elements.length == 1 ? elements[0] : context.getNode();
                dbo = new DBObject(el);
            }
            Map<String, Object> binds = null;
            
            //IDisplays have the ability to control binds and is included in the context as a property
            if (context.getProperty("ObjectAction.TARGET.KEY") != null &&
                context.getProperty("ObjectAction.TARGET.KEY") instanceof IDisplay) {
                InputEvent inputEvent = (InputEvent)context.getProperty("ObjectAction.EVENT");
                Point point = null;
                // A point is only available for mouse events; a keyboard-invoked action passes
                // null to getBinds.
                if (inputEvent != null && inputEvent instanceof MouseEvent) {
                    point = ((MouseEvent)inputEvent).getPoint();
                }
                binds = ((IDisplay)context.getProperty("ObjectAction.TARGET.KEY")).getBinds(point);
                
            }

            
            if (conn == null) {
                //fall back to the connection of the object
                conn = dbo.getConnectionName();
            }

            String className = oa.getClassName();
            try {
                // When the action needs a connection and Connections has none for the name, the
                // method stops quietly, still reporting the event as handled.
                if (oa.isConnectionRequired() &&
                    Connections.getInstance().getConnection(conn) == null) {
                    return true;
                }
            } catch (DBException de) {
                Throwable t = de.getCause();
                // Reports the wrapped cause when it is an Exception, so the user sees the
                // underlying database error rather than the wrapper.
                ExceptionHandler.handleException(t instanceof Exception? (Exception)t: de);
                return true;
            }
            // With no class name the action is declarative, and the prompt dialog built by
            // processAction does the work.
            if (className == null) {
                try {
                    processAction(oa, conn, binds, dbo);
                } catch (DBException de) {
                    ExceptionHandler.handleException(de);
                }
            } else {
                try {
                		//reuse a menuAction supplied with the action, if any
                		AbstractMenuAction menuAction = (AbstractMenuAction)action.getValue("ObjectAction.CLASS");
                		if(menuAction==null) {
                			// not reuse so create a new menuAction
                			menuAction = (AbstractMenuAction)this.getClass().getClassLoader().loadClass(className).newInstance();
                		}
                    // All four setters run before launch, so the action is fully configured when
                    // it starts.
                    menuAction.setDBObject(dbo);
                    menuAction.setContext(context);
                    menuAction.setArgs(oa.getClassArgs());
                    menuAction.setObjectAction(oa);
                    menuAction.launch();
                    // The DBObject is read back after launch. Its dictionary is passed as the
                    // binds, while the original dbo is the object refreshed.
                    DBObject launchedDbo = menuAction.getDBObject();
                    // Post-processing is skipped when the menu action blocks it, when it ends with
                    // no DBObject, when the action needs no connection, or when the original
                    // object has no connection name.
                    if (!menuAction.isBlockOACRefresh()) {
                        if (launchedDbo != null && oa.isConnectionRequired() && dbo.getConnectionName() != null) {
                            //do the standard post process events
                            postProcessAction(conn, oa, launchedDbo.getDictionary(), null, dbo);
                        }
                    }
                } catch (InstantiationException e) {
                    // Reflection failures are only logged as warnings; handleEvent still returns
                    // true.
                    Logger.warn(this.getClass(), e);
                } catch (IllegalAccessException e) {
                    Logger.warn(this.getClass(), e);
                } catch (ClassNotFoundException e) {
                    Logger.warn(this.getClass(), e);
                }
            }

        } else {
            handled = false; // not handled
        }
        return handled;
    }

  /**
   * Queues a DeferUIOperationTask and returns at once; the dialog is built and shown later inside
   * invokeLater. The glass pane viewer is created out here so the OK-button task can later show
   * its progress over that dialog.
   */
  public void processAction(final ObjectAction oa, final String conn, final Map<String, Object> binds,
                            final DBObject dbObject) throws DBException {
        final GlassPaneTaskViewer glassPaneTaskViewer = new GlassPaneTaskViewer();
        DeferUIOperationTask deferTask = new DeferUIOperationTask(oa.getTitle()){
            @Override
            protected void invokeLater() {
                // Binds from an IDisplay take priority over the object's dictionary when the panel
                // is first built.
                final SQLPromptPanel sqlPrompts =
                    new SQLPromptPanel(oa, conn, binds != null ? binds : dbObject.getDictionary());
                // setDictionary is called with the display binds first and then, for a valid
                // object, with its dictionary, always in that order.
                if (binds != null) {
                    sqlPrompts.setDictionary(binds);
                }
                // Stays null unless the object is valid; it is only used to label the error
                // messages in the cancelled and failed handlers.
                String connName = null;
                if(dbObject!=null && dbObject.isValid()){
                    sqlPrompts.setDictionary(dbObject.getDictionary());
                    connName = dbObject.getConnectionName();
                }
                final String connectionName = connName;
                final ActionSqlPanel actionSqlPanel =
                    new ActionSqlPanel(sqlPrompts);
                // The dialog has two tabs, the prompt panel and the generated-SQL panel, with
                // titles taken from Messages.
                JPanel createTabPanel = LayoutControl.GBC.createTabPanel(sqlPrompts);
                final JEWTDialog dialog =
                    UIUtils.createTabbedPanelDialog(new JPanel[] { createTabPanel, 
                                      actionSqlPanel }, 
                                 new String[] { Messages.getString("ObjectActionController.4"), 
                                                Messages.getString("ObjectActionController.5") }, 
                                 oa.getTitle(), null,
                                 new SQLDialogHelpProvider(oa.getHelp()));
                // The glass pane takes the dialog's background and is shown while the task runs,
                // blocking input to the dialog.
                glassPaneTaskViewer.setBackground(dialog.getBackground());
                dialog.setGlassPane(glassPaneTaskViewer);

                // On OK, the SQL panel is refreshed from the prompts and a background task is
                // built to run it. The task is only queued after validation passes, so bad input
                // leaves the dialog open with an error shown.
                dialog.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        actionSqlPanel.update();
                        RaptorTask task = new RaptorTask<Void>(oa.getTitle(), true, IRaptorTaskRunMode.TASKVIEWER) {
                            @Override
                            protected Void doWork() throws TaskException {
                                try {
                                    processDialog(actionSqlPanel, oa, conn, dbObject);
                                } catch (ExecutionException ee) {
                                    throw new TaskException(ee);
                                }
                                return null;
                            }
                        };
                        // Every handler posts its work through invokeLater so that Swing
                        // components are only touched on the event dispatch thread.
                        task.getDescriptor().addListener(new RaptorTaskAdapter() {
                            public void taskScheduled(RaptorTaskEvent raptorTaskEvent) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        dialog.getGlassPane().setVisible(true);
                                        dialog.validate();
                                    }
                                });
                            }

                            // On cancel or failure the error is shown and the glass pane hidden,
                            // but the dialog stays open so the user can correct the prompts and
                            // press OK again.
                            public void taskCancelled(final RaptorTaskEvent raptorTaskEvent) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        RaptorTaskUtils.showErrorMessage(connectionName, sqlPrompts, raptorTaskEvent.getTaskDescriptor());
                                        dialog.getGlassPane().setVisible(false);
                                        dialog.validate();
                                    }
                                });
                            }

                            public void taskFailed(final RaptorTaskEvent raptorTaskEvent) {
                                SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            RaptorTaskUtils.showErrorMessage(connectionName, sqlPrompts, raptorTaskEvent.getTaskDescriptor());
                                            dialog.getGlassPane().setVisible(false);
                                            dialog.validate();
                                        }
                                    });
                            }

                            // The dialog is closed first. The confirmation and post-processing are
                            // posted in a second invokeLater, so they run only after the close has
                            // been processed.
                            public void taskFinished(RaptorTaskEvent raptorTaskEvent) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        dialog.closeDialog(false);
                                        SwingUtilities.invokeLater(new Runnable() {
                                            public void run() {
                                                processConfirm(oa, actionSqlPanel, conn);
                                                // Post-processing gets the panel dictionary as binds
                                                // and the current prompt values, together with the
                                                // original dbObject.
                                                postProcessAction(conn, oa, actionSqlPanel.getDictionary(), actionSqlPanel.getPromptPanel().getValues(), dbObject);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    
                        // Validation runs here on the event dispatch thread and again in
                        // processDialog on the task thread; false means the task is never queued.
                        if (validateValues(conn, actionSqlPanel, oa)) {
                            // Passing the glass pane viewer makes the task manager show this
                            // task's progress inside the dialog.
                            RaptorTaskManager.getInstance().addTask(task, Collections.singletonList(glassPaneTaskViewer));
                        }
                    }
                });
                // Focus and default button are set before runDialog shows the dialog.
                setInitialDialogFocus(dialog);
                dialog.runDialog();
            }
            
            // Reports the conn parameter, not the object's connection name, as the task's
            // connection.
            @Override
            public String getConnectionName() {
                return conn;            
            }
        };
        RaptorTaskManager.getInstance().addTask(deferTask);
    }
    


    /**
     * Passes a null event, so the five-argument version never closes the dialog itself; on this
     * path the taskFinished handler closes it.
     */
    private void processDialog(ActionSqlPanel c, ObjectAction oa, final String conn,
                               DBObject dbObject) throws ExecutionException {
        processDialog(null, c, oa, conn, dbObject);
    }

    /**
     * Enables or disables the menu action. A fresh menu action is created on every call, and any
     * ActionObject.CLASS instance supplied with the action is not reused. The object comes from
     * the context, then the menu item, then context.getElement(), not the selection. Any exception
     * is logged and leaves the enabled state unchanged. The method returns true whenever an
     * ObjectAction is present, even one with no class name.
     */
    public boolean update(IdeAction ideAction, Context context) {
    
        boolean handled = false;
        ObjectAction oa = (ObjectAction)ideAction.getValue("ObjectAction.KEY");
        if (oa != null) {
            String className = oa.getClassName();
            if (className != null) {
                try {
                    AbstractMenuAction menuAction =
                        (AbstractMenuAction)this.getClass().getClassLoader().loadClass(className).newInstance();
                    DBObject dbo = (DBObject)context.getProperty("ObjectAction.DBOBJECT");
                    if (dbo == null) {
                        dbo =(DBObject)oa.getMenuItem().getClientProperty("ObjectAction.DBOBJECT");
                        if(dbo==null) {
                          dbo = new DBObject(context.getElement());
                        }
                        
                    }
                    menuAction.setDBObject(dbo);
                    menuAction.setContext(context);
                    menuAction.setArgs(oa.getClassArgs());
                    boolean enabled = menuAction.isEnabled(context);
                    ideAction.setEnabled(enabled);

                } catch (Exception e) {
                    Logger.warn(this.getClass(), e);
                }
            }
            handled = true;
        }
        return handled;
    }
    
    
    /**
     * Picks one of three paths in priority order: a sqlType of "script" (any case), then an action
     * script, then a single prepared statement. The e parameter is null on the background-task
     * path.
     */
    private void processDialog(ActionEvent e, ActionSqlPanel c, ObjectAction oa, final String conn,
                               DBObject dbObject) throws ExecutionException {
        // Returns without running anything when the prompt values fail validation; validateValues
        // has already reported the error.
        boolean result = validateValues(conn, c, oa);
        if (!result) {
            return;
        }

       //scripts
       if(oa.getSqlType()!=null && (oa.getSqlType().equalsIgnoreCase("script"))){
            //run the statements through the script runner
            String stmts = c.getSQL().trim();
            ScriptUtils.runAsScript(new StringReader(stmts),conn);
            // Post-processing for the script-runner path is left to the task listener on success.
       }else if (oa.isScript()) {
            try {
                // Any script failure is wrapped with the generic message and the script text, so
                // the user can see which script failed.
                processScript(oa, c, dbObject);
            } catch (Exception e1) {
                throw new ExecutionException(Messages.getString("ObjectActionController.99") + "\n" + oa.getScript(), e1); 
            }

        } else {
            // The connection lock is held across prepare and execute. The outer finally releases
            // it through getLock only when lock returned true.
            Connections conns = Connections.getInstance();
            boolean locked = false;
            try {
                // When lock returns false, nothing runs and the lock is not released.
                locked = conns.lock(conn);
                if (locked) {
                    DBUtil util = DBUtil.getInstance(conn);
                    String sql = c.getSQLNoUpdate().trim();
                    // The SQL is prepared with the panel's bind values; a null statement is
                    // treated as a failure and reported with the SQL text.
                    PreparedStatement stmt = util.prepareExecute(sql, c.getBinds());
                    if (stmt == null) {
                        throw new ExecutionException(new SQLException(Messages.getString("ObjectActionController.99") + "\n" + sql));
                    }
                    try {
                        stmt.execute();
                        // Only statements that executed without an exception are written to the
                        // log.
                        Log.log(sql);

                        if (e != null) {
                            JEWTDialog dialog = (JEWTDialog)e.getSource();
                            dialog.closeDialog(false); //close with success        
                        }

                    } catch (Exception e2) {
                        // The SQL text is added to the message; doWork turns this
                        // ExecutionException into a TaskException.
                        throw new ExecutionException(Messages.getString("ObjectActionController.99") + "\n" + sql, e2);
                    } finally {
                        // The statement is always closed, whether or not it executed; a failure
                        // while closing is ignored.
                        if (stmt != null) {
                            try {
                                stmt.close();
                            } catch (Exception e2) {
                                Logger.ignore(this.getClass(), e2);
                            }
                            stmt = null;
                        }
                    }

                }
            } finally {
                if (locked) {
                    conns.getLock(conn).unlock();
                }
            }
        }
    }

    /**
     * Checks each prompt value against its ObjectActionPrompt, matched by index, and collects
     * every problem into one message shown in a single error dialog. Confirm prompts are skipped.
     * For example, with two required prompts left blank, both prompt labels with their
     * required-field suffix end up in the one message, and false is returned.
     */
    private boolean validateValues(String conn, ActionSqlPanel c, ObjectAction oa) {

        boolean success = true;
        StringBuilder buff = new StringBuilder();
        List<String> values = c.getPromptPanel().getValues();
        ValidatorRegistry registry = null;
        IValidator v = null;

        Object[] args = new Object[1];

        for (int i = 0; i < values.size(); i++) {
            // Relies on oa.getPrompts() being in the same order as the panel values and having at
            // least as many entries.
            ObjectActionPrompt prompt = (ObjectActionPrompt)oa.getPrompts().get(i);
            String value = values.get(i);
            if (prompt.getType().equals("confirm")) {
                continue;
            }
            // A whitespace-only value counts as missing, and a missing required value is not also
            // passed to its validator.
            if (prompt.isRequired() &&
                (value == null || value.trim().length() == 0)) {
                buff.append(prompt.getPrompt() + Messages.getString("ObjectActionController.10"));
                success = false;
            } else if (prompt.getValidator() != null) {
                // The validator is looked up by the name declared on the prompt, once per
                // validated prompt.
                v = ValidatorRegistry.getValidator(prompt.getValidator());
                ValidatableObject vo = new ValidatableObject();
                vo.putValue("value", value);
                vo.putValue("datatype", prompt.getDataType());
                vo.putValue("typeAttrib", prompt.getTypeAttribute());
                // When the panel has a prompt whose label matches the ObjectActionController.14
                // message, its value is also handed to the validator under the
                // ObjectActionController.15 key.
                int userIdx = c.getPromptPanel().getPromptIndex(Messages.getString("ObjectActionController.14"));
                if (userIdx >= 0) {
                    vo.putValue(Messages.getString("ObjectActionController.15"), values.get(userIdx));
                }
                boolean valid = v.isValid(conn, vo);
                if (!valid) {
                    // The one-element array is reused; MessageFormat puts the value into the {0}
                    // slot of the validator's message.
                    args[0] = value;
                   
                    // The separator is only added before a validator message when something is
                    // already in the buffer; required-field messages are appended without it.
                    if(buff.length() > 0){
                        buff.append(Messages.getString("ObjectActionController.16"));
                    }
                    buff.append(MessageFormat.format(v.getMessage(), args));

                    success = false;
                }
            }
        }
        //display the message
        if (!success) {
                MessageDialog.error(c, buff.toString(), Messages.getString("ObjectActionController.17"), null);
        }
        return success;
    }


  /**
   * Maps an object type to a related type that is treated as removed with it. For example,
   * removing a PACKAGE also reports the same-named PACKAGE BODY in the same schema.
   */
  private static final Map<String, String> _associatedDrops = new HashMap< String, String>();

  /**
   * The built-in editor listener is not held in _listeners; postProcessAction calls it directly
   * after the registered listeners.
   */
  private static final IObjectActionListener EDITORS = new EditorObjectActionListener();

  static {
    _associatedDrops.put("MATERIALIZED VIEW", "TABLE");
    _associatedDrops.put("PACKAGE", "PACKAGE BODY");
    _associatedDrops.put("TYPE", "TYPE BODY");
  }

  /**
   * The removal, reload and reload-parent steps are each driven by their own flag, so one action
   * can trigger several, in that order. Every registered-listener call is guarded, so one failing
   * listener does not stop the others. The EDITORS calls are not guarded.
   */
  private void postProcessAction(final String conn, final ObjectAction oa,
                                 final Map<String, Object> binds, final List<String> values,
                                 final DBObject dbObject) {

        // While no listener has ever been registered, nothing here runs, including the editor
        // handling.
        if (_listeners != null) {   


            if (oa.isRemoveFromParent()) {
                URL url = dbObject.getURL();

                // Builds the associated object's URL with the same protocol, connection, catalog,
                // schema and name, and the mapped type. For a PACKAGE, the result points to its
                // PACKAGE BODY.
                String baseType = DBURLFormatHelper.getBaseType(url);
                URL url2 = null;
                DBObject dbObject2 = null;

                // look to see if we have to do something related (e.g. drop other 
                // associated objects)
                if (_associatedDrops.containsKey(baseType)) {
                    url2 =
                        DBURLFormatHelper.getURL(DBURLFormatHelper.getURL(url.getProtocol(), DBURLFormatHelper.getConnectionName(url),
                                       DBURLFormatHelper.getCatalog(url), DBURLFormatHelper.getSchema(url),
                                       _associatedDrops.get(baseType)),
                                 DBURLFormatHelper.getName(url));

                    // If the node cannot be found or created, dbObject2 stays null and only the
                    // object itself is reported.
                    try {
                        Node node = NodeFactory.findOrCreate(url2);
                        dbObject2 = new DBObject(node);
                    } catch (Exception e) {
                        Logger.warn(this.getClass(), e);
                    }
                }
                // notify about the associated object before the object itself
                for (IObjectActionListener listener : _listeners) {
                    if (dbObject2 != null) {
                        try {
                            listener.removedFromParent(conn, oa, binds, values, dbObject2);
                        }  catch (Exception e) {
                            Logger.warn(this.getClass(), e);
                        }
                    }
                    try {
                        listener.removedFromParent(conn, oa, binds, values, dbObject);
                    } catch (Exception e) {
                        Logger.warn(this.getClass(), e);
                    }
                }
                if (dbObject2 != null) {
                  EDITORS.removedFromParent(conn, oa, binds, values, dbObject2);
                }
                EDITORS.removedFromParent(conn, oa, binds, values, dbObject);
                
                // Both URLs are uncached only after every listener and editor has been told about
                // the removal.
                if (url != null)
                    NodeFactory.uncache(url);
                if (url2 != null)
                    NodeFactory.uncache(url2);
            }
            // Each listener gets reload, then the editors of the object and its ancestors are
            // reverted.
            if (oa.getReload()) {
                for (IObjectActionListener listener : _listeners) {
                    try {
                        listener.reload(conn, oa, binds, values, dbObject);
                    } catch (Exception e) {
                        Logger.warn(this.getClass(), e);
                    }
                }

                EDITORS.reload(conn, oa, binds, values, dbObject);
            }
            // Each listener gets reloadParent; the editor handling then depends on whether the
            // object has its own tree node.
            if (oa.getReloadParent()) {
                for (IObjectActionListener listener : _listeners) {
                    try {
                        listener.reloadParent(conn, oa, binds, values, dbObject);
                    } catch (Exception e) {
                        Logger.warn(this.getClass(), e);
                    }
                }
                EDITORS.reloadParent(conn, oa, binds, values, dbObject);
            }
        }
    }

    /**
     * Turns each action event into closing or reverting the open editors whose node URL is the
     * object's, a descendant's or an ancestor's; notify events are ignored.
     */
    static class EditorObjectActionListener implements
                                                IObjectActionListener {
    @Override
    public void reload(String conn, ObjectAction oa, Map<String, Object> binds,
                       List<String> values, DBObject dbObject) {
      reload(dbObject, Filter.SELF_AND_ANCESTORS);
    }

    @Override
    public void reloadParent(String conn, ObjectAction oa, Map<String, Object> binds,
                             List<String> values, DBObject dbObject) {
      // For regular tree nodes, the URL is the node.
      if (null != NodeFactory.find(dbObject.getURL())) {
        reload(dbObject, Filter.SELF_AND_ANCESTORS);
      } else {
        // Otherwise close the editors of the object and its children and
        // reload the editors of its ancestors.
        close(dbObject, Filter.SELF_AND_CHILDREN);
        reload(dbObject, Filter.ANCESTORS_ONLY);
      }
    }

    @Override
    public void removedFromParent(String conn, ObjectAction oa, Map<String, Object> binds,
                                  List<String> values, DBObject dbObject) {
      // Editors on the removed object and its descendants are closed first, then editors on its
      // ancestors are reverted.
      close(dbObject, Filter.SELF_AND_CHILDREN);
      reload(dbObject, Filter.ANCESTORS_ONLY);
    }

    @Override
    public void notify(String conn, ObjectAction oa, Map<String, Object> binds, List<String> values,
                       DBObject dbObject) {
    }

    /**
     * Closes all matching editors in one call to the editor manager.
     */
    private void close(DBObject dbObject, Filter matcher) {
      List<Editor> editors = getEditors(dbObject, matcher);
      info("Close ", editors);
      EditorManager.getEditorManager().closeEditors(editors);
    }

    /**
     * Reverts the node behind each matching editor. An IOException is logged and the loop
     * continues with the next editor.
     */
    private void reload(DBObject dbObject, Filter matcher) {
      List<Editor> editors = getEditors(dbObject, matcher);
      info("Reload ", editors);

      for (Editor editor : editors) {
        Node node = editor.getContext().getNode();
        try {
          node.revert();
        } catch (IOException e) {
          Logger.severe(getClass(), e);
        }
      }
    }

    /**
     * Scans every open editor and returns those whose node URL the filter accepts against the
     * object's URL. A viewer node uses its base node's URL. Without a base node, it uses the URL
     * of its DBObject's element when that element is Locatable. An exception for one editor is
     * logged and the scan goes on.
     */
    private List<Editor> getEditors(DBObject dbObject, Filter filter) {
      List<Editor> editors = EditorManager.getEditorManager().getAllEditors();

      URL urlDbObject = dbObject.getURL();
      List<Editor> closables = new ArrayList<Editor>();

      for (Editor editor : editors) {
        try {
          // An absent attribute compares as not TRUE, so by default every editor takes part.
          if (Boolean.TRUE.equals(editor.getEditorAttribute(IGNORE_REFRESH))) {
            continue;
          }

          URL urlNode = null;
          Node node = editor.getContext().getNode();

          if (node instanceof IViewerNode) {
            IViewerNode viewerNode = (IViewerNode)node;
            node = viewerNode.getBaseNode();

            if (null == node) {
              Element element = viewerNode.getDBObject().getElement();
              if (element instanceof Locatable) {
                urlNode = ((Locatable)element).getURL();
              } else {
                Logger.warn(getClass(), "Unable to determine URL " + editor.getContext().toString());
              }
            }
          }

          if (null != node) {
            urlNode = node.getURL();
          }

          if (filter.accept(urlDbObject, urlNode)) {
            closables.add(editor);
          }
        } catch (Exception e) {
          Logger.severe(getClass(), e);
        }
      }

      return closables;
    }

    /**
     * Logs the verb followed by the list of tab labels, for example "Reload [EMP, DEPT]".
     */
    private void info(String msg, List<Editor> editors) {
      List<String> labels = new ArrayList<String>();

      for (Editor editor : editors) {
        labels.add(editor.getTabLabel());
      }

      Logger.info(getClass(), msg + labels);
    }

    /**
     * Used to filter the editors for which we're going to perform the operation.
     */
    static enum Filter {
      /**
       * The node of the editor is the same as the underlying object.
       */
      SELF {
        @Override
        public boolean accept(URL urlDbObject, URL urlNode) {
          assert (null != urlDbObject);
          assert (null != urlNode);
          // Compares the string forms of the two URLs.
          return ModelUtil.areEqual(urlDbObject.toString(), urlNode.toString());
        }
      },

      /**
       * The node of the editor is the same as the underlying object or one of
       * its ancestors.
       */
      SELF_AND_ANCESTORS {
        @Override
        public boolean accept(URL urlDbObject, URL urlNode) {
          // Accepts when either SELF or ANCESTORS_ONLY accepts.
          return (SELF.accept(urlDbObject, urlNode) || ANCESTORS_ONLY.accept(urlDbObject, urlNode));
        }
      },

      /**
       * The node of the editor is the same as or a descendant of the underlying
       * object.
       */
      SELF_AND_CHILDREN {
        @Override
        public boolean accept(URL urlDbObject, URL urlNode) {
          assert (null != urlDbObject);
          assert (null != urlNode);
          // areRelated is called with the editor's URL first, so this accepts editors on the
          // object or on anything below it.
          return (SELF.accept(urlDbObject, urlNode) || areRelated(urlNode, urlDbObject));
        }
      },

      /**
       * The node of the editor is an ancestor of the underlying object.
       */
      ANCESTORS_ONLY {
        @Override
        public boolean accept(URL urlDbObject, URL urlNode) {
          assert (null != urlDbObject);
          assert (null != urlNode);
          // Accepts only a different URL that is a prefix of the object's URL. For example, node
          // "a/b" is an ancestor of object "a/b/c" but not of "a/bc".
          return (ModelUtil.areDifferent(urlDbObject, urlNode) && areRelated(urlDbObject, urlNode));
        }
      };

      public abstract boolean accept(URL urlDbObject, URL urlNode);

      // urlA starts with urlB followed by '/' or '#', i.e. urlB is an ancestor of urlA
      private static boolean areRelated(URL urlA, URL urlB) {
        // Index of the character just after the prefix. For urlB "x:/s" (length 4) and urlA
        // "x:/s/t", charAt(4) is '/', so the two are related.
        int posSlash = urlB.toString().length();

        return (urlA.toString().startsWith(urlB.toString()) &&
                ('/' == urlA.toString().charAt(posSlash) || '#' == urlA.toString().charAt(posSlash)));
      }
    }
  }

    /**
     * Shows a completion message after a successful dialog run. The title is a default message, or
     * the action's confirm title with dictionary substitution. The text defaults to the action
     * title plus a fixed suffix. When a confirm text is set, it is filled from the dictionary and
     * then the prompt values and defaults. When confirm SQL is also set, that query runs on conn
     * and its returned map is substituted into the text as well.
     */
    public void processConfirm(ObjectAction oa, ActionSqlPanel c, final String conn) {
        PropertyPanel panel = new PropertyPanel();
        // Clears any components the new panel may have added itself, so it shows only the confirm
        // text.
        panel.removeAll();
        ActionSql actionSql = new ActionSql();
        String confirmTitle = oa.getConfirmTitle();
        String title = null;
        if (confirmTitle == null) {
            title = Messages.getString("ObjectActionController.18");
        } else {
            title = actionSql.manualSubs(confirmTitle, c.getDictionary());
        }
        String confirmSql = oa.getTitle() + Messages.getString("ObjectActionController.19");
        if (oa.getConfirm() != null && !oa.getConfirm().equals("")) {
            confirmSql =
                actionSql.processPrompts(actionSql.manualSubs(oa.getConfirm(), c.getDictionary()),
                                         c.getPromptPanel().getTextValues(),
                                         oa.getDefaults());
            if (oa.getConfirmSql() != null && !oa.getConfirmSql().equals("")) {
                actionSql.setSql(oa.getConfirmSql());
                actionSql.setDict(c.getDictionary());
                // processSql fills in the SQL and binds that are then passed to executeReturnMap.
                actionSql.processSql();
                confirmSql =
                    actionSql.manualSubs(confirmSql, DBUtil.getInstance(conn).executeReturnMap(actionSql.getSql(),
                                                                                               actionSql.getBinds()));
            }
        }
        panel.addSingleComp(confirmSql);
        JEWTDialog closeDialog =
            UIUtils.createPanelDialog(panel, title, null, 1);
        setInitialDialogFocus(closeDialog);
        closeDialog.runDialog();
    }

    // button masks tried in order when the dialog has no usable default button
    private static int[] JEWT_BUTTONS = new int[] {
        8,
        1,
        2,
        16
    };

    /**
     * Moves focus to the first editable text field or selectable control in the content, searched
     * depth-first. If the current default button is not among the dialog's buttons, it is replaced
     * by the first JEWT_BUTTONS value present in the mask. For example, with mask 1|2 and default
     * 8, 8 is absent and 1 is present, so 1 becomes the default. If none match, the default is
     * left as it was.
     */
    private void setInitialDialogFocus(JEWTDialog dialog) {
        Component initialFocus = dialog.getInitialFocus();
        if (null == initialFocus) {
            initialFocus = dialog.getContent();
        }
        Component findFocusComponent = findFocusComponent(initialFocus);
        if (findFocusComponent != null) {
            dialog.setInitialFocus(findFocusComponent);
        }
        int defaultButton = dialog.getDefaultButton();
        int buttonMask = dialog.getButtonMask();
        if ((buttonMask & defaultButton) == 0) {
            for (int i : JEWT_BUTTONS) {
                if ((buttonMask & i) != 0) {
                    defaultButton = i;
                    break;
                }
            }
        }
        //set default button to 0 then set it the way we want.
        dialog.setDefaultButton(0);
        dialog.setDefaultButton(defaultButton);
        // With no suitable component found, initial focus goes to the default button.
        if (null == findFocusComponent) {
            dialog.setInitialFocus(defaultButton);
        }
    }

    /**
     * Returns the first focusable, enabled, editable JTextComponent or ItemSelectable, such as a
     * combo box or check box, found in depth-first child order. Returns null when there is none or
     * the start is null.
     */
    private Component findFocusComponent(Component initialFocus) {
        Component ret = null;
        if(null == initialFocus)
            return ret;
        if (initialFocus.isFocusable() && initialFocus.isEnabled()) {
            if (initialFocus instanceof JTextComponent) {
                if (((JTextComponent)initialFocus).isEditable())
                        ret = initialFocus;
            } else if (initialFocus instanceof ItemSelectable) {
                ret = initialFocus;
            }
        }
        // A component that is not accepted itself, including a read-only text component, is still
        // searched through its children.
        if ((ret == null) && (initialFocus instanceof Container)) {
          Component[] components = ((Container)initialFocus).getComponents();
            for (Component component : components) {
                ret = findFocusComponent(component);
                if(ret != null)
                return ret;
            }
        } 
        return ret;
    }

    /**
     * Runs the action's script through the javax.script engine whose file extension matches the
     * script language. When none is registered, getEngineByExtension returns null and the first
     * put throws NullPointerException, which processDialog wraps. Variables are set in a fixed
     * order: conn, dbutil, each dictionary entry by key, binds, each prompt by label and as
     * "prompt" plus its index, and prompts. A later name overrides an earlier one; for example, a
     * dictionary key "conn" replaces the connection.
     */
    private void processScript(ObjectAction oa, ActionSqlPanel c, DBObject dbObject) throws ScriptException, SQLException {

        ScriptEngineManager factory = new ScriptEngineManager();
        // create an engine for the script language of the action
        ScriptEngine engine = factory.getEngineByExtension(oa.getScriptLanguage());

        engine.put("conn", dbObject.getConnection());
        DBUtil util = DBUtil.getInstance(dbObject.getConnectionName());
        engine.put("dbutil", util);

        Map<String, Object> binds = dbObject.getDictionary();
        for (String k : binds.keySet()) {
            engine.put(k, binds.get(k));
            Logger.info(this.getClass(),"Adding:" + k);
        }
        engine.put("binds", dbObject.getDictionary());

        List<String> prompts = c.getPromptPanel().getValues();
        int i = 0;
        for (ObjectActionPrompt prompt : oa.getPrompts()) {
            // The index is the prompt's position in the panel, found by label, so "prompt0",
            // "prompt1"… follow panel order rather than the order of oa.getPrompts().
            i = c.getPromptPanel().getPromptIndex(prompt.getPrompt());
            engine.put(prompt.getPrompt(), prompts.get(i));
            engine.put("prompt" + i, prompts.get(i));
            Logger.info(this.getClass(),"Adding:" + prompt.getPrompt());
        }
        engine.put("prompts", c.getDictionary());
        engine.eval(oa.getScript());
        // A SQLException recorded on the DBUtil instance during eval is rethrown, so database
        // errors inside the script fail the task.
        SQLException sqlE = util.getLastException();
        if (sqlE != null) {
            throw sqlE;
        }
     }

  /**
   * Wraps the action in a post-process runnable. With a null object no affected objects are set,
   * so the caller must call setAffectedObject or setAffectedObjects before run.
   */
  public static ObjectActionPostProcess getPostProcessCallback(ObjectAction action, DBObject objectToUpdate) {
    ObjectActionPostProcess actionRefresh = new ObjectActionPostProcess(action);
    if(null!=objectToUpdate){
      actionRefresh.setAffectedObject(objectToUpdate);
    }
    
    return actionRefresh;
  }
    
  /**
   * The default listener refreshes only when the task finishes, not when it fails or is cancelled.
   */
  public static IRaptorTaskListener getRaptorTaskListener(ObjectActionPostProcess actionPostProcess){
    return getRaptorTaskListener(actionPostProcess, false);
  }

  public static IRaptorTaskListener getRaptorTaskListener(ObjectActionPostProcess actionPostProcess, boolean doRefreshOnFail){
    assert(actionPostProcess != null);
     return new ObjectActionRaptorTaskAdapter(actionPostProcess, doRefreshOnFail);
  }


    /**
     * Runs the post-process when the task finishes, and also on failure or cancellation when
     * _doRefreshOnFail is true.
     */
    private static class ObjectActionRaptorTaskAdapter extends RaptorTaskAdapter {
        ObjectActionPostProcess _objectActionPostProcess;
        boolean _doRefreshOnFail = false;

        public ObjectActionRaptorTaskAdapter(ObjectActionPostProcess objectActionPostProcess, boolean doRefreshOnFail) {
            assert(objectActionPostProcess != null);
            _objectActionPostProcess = objectActionPostProcess;
              _doRefreshOnFail = doRefreshOnFail;
        }

        private void run(){
            _objectActionPostProcess.run();
        }

        @Override
        public void taskFinished(RaptorTaskEvent raptorTaskEvent) {
            run();
        }

        public void taskFailed(RaptorTaskEvent raptorTaskEvent) {
            if (_doRefreshOnFail){
              run();
            }
        }

        public void taskCancelled(RaptorTaskEvent raptorTaskEvent) {
            if(_doRefreshOnFail){
              run();
            }
        }
    }

  /**
  * This class is a Runnable used to post-process modifications after one is made. The caller
  * may choose to use it to perform the action immediately or may include it in the run block
  * of a background task. The work itself is always done on the event dispatch thread.
  */
  public static class ObjectActionPostProcess implements Runnable {
    private ObjectAction _objectAction;
    /**
     * Set only through the setters; run walks this list, so it must be set before run is called.
     */
    private List<DBObject> _affectedObjects;
    /**
     * Prompt values handed to the listeners; may stay null.
     */
    private List<String> _values;

    public ObjectActionPostProcess(ObjectAction oa) {
      assert (oa != null);
      _objectAction = oa;
    }

    public void setAffectedObjects(List<DBObject> affectedObjects) {
      assert (affectedObjects != null);
      // The list is kept as given, so changes made to it before run are seen by run.
      _affectedObjects = affectedObjects;
    }

    public void setAffectedObject(DBObject affectedObject) {
      ArrayList<DBObject> list = new ArrayList<DBObject>();
      list.add(affectedObject);
      setAffectedObjects(list);
    }

    public void setValues(List<String> values) {
      _values = values;
    }

    /**
     * Each affected object is post-processed with its own connection name and dictionary, and only
     * while that connection is open. A failure for one object is logged and the rest are still
     * processed.
     */
    public void run() {
      Runnable runnable = new Runnable() {
          public void run() {
            ObjectActionController controller = (ObjectActionController)ObjectActionController.getInstance();

            for (DBObject dbObject : _affectedObjects) {
              try {
                String connName = dbObject.getConnectionName();
                Connections conns = Connections.getInstance();

                if (conns.isConnectionOpen(connName)) {
                  controller.postProcessAction(dbObject.getConnectionName(), _objectAction,
                                               dbObject.getDictionary(), _values, dbObject);
                }
              } catch (Exception e) {
                Logger.warn(getClass(), e);
              }
            }
          }
        };

      if (SwingUtilities.isEventDispatchThread()){
          runnable.run();
      }else {
        SwingUtilities.invokeLater(runnable);
      }
    }
  }
}
