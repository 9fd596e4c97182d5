/*
 * Creates a private connection derived from the current one and opens a temporary worksheet on it;
 * when that worksheet closes, the private connection is closed and removed again. doAction creates
 * the private connection name up front, then returns a task that opens the connection in the
 * background. On success, the task's listener runs an optional setup script on the new connection.
 * It then moves to the Swing thread to open the worksheet, set its tab name and attach the close
 * handler. The constructor registers the provider as a connection listener, so that when a
 * connection is modified with a new name, the original name stored by unshared connections follows
 * it.
 */
package oracle.dbtools.worksheet.commands;

import java.sql.Connection;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.newscriptrunner.ScriptExecutor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.dbtools.worksheet.editor.OpenWorksheetWizard;
import oracle.dbtools.worksheet.utils.WorksheetUtil;
import oracle.ide.view.View;
import oracle.ide.view.ViewAdapter;
import oracle.ide.view.ViewEvent;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * This class is used to clone an existing connection with a new session. It
 * provides an action to create an Unshared Worksheet on the current connection.
 * It also tracks renamed connections, updating the original connection name
 * recorded in the unshared connections.
 */
public class UnsharedWorksheetActionProvider implements ActionProvider<Connection>, ConnectionListener
{

  private static final Logger LOGGER = Logger.getLogger(UnsharedWorksheetActionProvider.class.getName());

  private static final String UNSHARED_WORKSHEET_CMD_ID = "Worksheet.UnsharedWorksheet";

  public UnsharedWorksheetActionProvider()
  {
    // Each instance registers itself with the Connections singleton when it is created; of all the
    // listener callbacks, only connectionModified does any work.
    Connections.getInstance().addConnectionListener(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.worksheet.ActionProvider#checkActionEnabled(java.lang.String,
   * oracle.dbtools.worksheet.WorksheetContext)
   */
  @Override
  public boolean checkActionEnabled(String actionId, WorksheetContext context)
  {
    // Enabled only when a non-empty connection name is set and that connection is not itself an
    // unshared worksheet connection, so a private copy cannot be copied again.
    boolean enabled = ModelUtil.hasLength(context.getConnectionName());
    if (enabled)
    {
      enabled = !Connections.isUnsharedWorksheetConnection(context.getConnectionName());
    }
    return enabled;
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.worksheet.ActionProvider#doAction(java.lang.String,
   * oracle.dbtools.worksheet.WorksheetContext)
   */
  @Override
  public WorksheetTaskWrapper<Connection> doAction(String actionId, WorksheetContext context)
  {
    return doAction(actionId, context, null, null); // no SQL statement to run
  }

  /**
   * Create an unshared worksheet on the current connection. This is called from
   * the Unshared Worksheet action handler, but can also be programmatically
   * called, optionally with a setup script to run on the new connection and a
   * tab name for the new worksheet.
   */
  public WorksheetTaskWrapper<Connection> doAction(String actionId, WorksheetContext context, final String setupScript,
      final String tabName)
  {

    // Stays null unless the connection name passes the same checks as checkActionEnabled and
    // creating the private connection succeeds, so callers must handle a null wrapper.
    WorksheetTaskWrapper<Connection> worksheetTaskWrapper = null;

    final String originalQualName = context.getConnectionName();
    if (ModelUtil.hasLength(originalQualName) && !Connections.isUnsharedWorksheetConnection(originalQualName))
    {
      try
      {
        final Connections conns = Connections.getInstance();
        // The private connection is created synchronously here, before the task runs. qualName is
        // then used to open it, to open the worksheet and, later, to clean it up.
        final String qualName = Connections.getInstance().createPrivateConnection(originalQualName);

        // The task only opens the private connection by name; a DBException from that lookup is
        // rethrown as a TaskException.
        RaptorTask<Connection> task = new RaptorTask<Connection>(
            Messages.getString("UnsharedWorksheetActionProvider.TaskName"), true,
            IRaptorTaskRunMode.MODAL_OPTIONAL) {

          @Override
          protected Connection doWork() throws TaskException
          {
            try
            {
              return conns.getConnection(qualName);
            }
            catch (DBException e)
            {
              throw new TaskException(e);
            }
          }
        };

        RaptorTaskAdapter listener = new RaptorTaskAdapter() {

          @Override
          public void taskCancelled(RaptorTaskEvent e)
          {
            // A cancel is handled as a failure, which here only passes any Exception to
            // ExceptionHandler; no status message is shown.
            taskFailed(e);
          }

          @Override
          public void taskFailed(RaptorTaskEvent event)
          {
            Throwable error = event.getThrowable();
            if (error instanceof Exception)
            {
              ExceptionHandler.handleException((Exception) error);
            }
          }

          @Override
          public void taskFinished(RaptorTaskEvent event)
          {
            try
            {
              // getResult can throw InterruptedException or ExecutionException; both are caught at
              // the end and logged as severe.
              Connection conn = task.getResult();

              // Initialize a setupScript against this new connection, if provided.
              if (setupScript != null)
              {
                // When a setup script is given, it runs synchronously on the thread that delivers
                // taskFinished, before the worksheet is opened.
                ScriptExecutor se = new ScriptExecutor(conn);
                se.setStmt(setupScript);
                se.run();

              }

              // open Worksheet for cloned connection
              if (conn != null)
              {
                // Opening the worksheet and attaching its listener are posted to the Swing event
                // thread.
                SwingUtilities.invokeLater(new Runnable() {
                  public void run()
                  {
                    View worksheetView = OpenWorksheetWizard.openNewTempWorksheet(qualName);
                    // The tab is renamed through the worksheet node's URL, and only when a name
                    // was supplied and the view actually opened.
                    if (tabName != null && worksheetView != null)
                    {
                      WorksheetUtil.setWorksheetTabName(worksheetView.getContext().getNode().getURL(), tabName);
                    }
                    if (worksheetView != null)
                    {
                      // Closing the worksheet closes the private connection, then removes the
                      // connection name derived from qualName from the temporary connection store,
                      // so each unshared worksheet owns its copy.
                      worksheetView.addViewListener(new ViewAdapter() {
                        @Override
                        public void viewClosed(ViewEvent viewEvent)
                        {
                          // worksheet closed
                          conns.closeConnection(qualName);
                          try
                          { 
                            // remove the clone from the temporary connection store
                            DatabaseConnections temporaryConnectionStore = conns.getTemporaryConnectionStore();
                            String cloneConnName = Connections.getConnectionName(qualName);
                            if (!temporaryConnectionStore.removeConnection(cloneConnName))
                            {
                              // A false return from removeConnection is only logged, with the
                              // clone's name appended to the message.
                              LOGGER.log(Level.WARNING, Messages.getString("UnsharedWorksheetActionProvider.1") + cloneConnName);
                            }
                          }
                          catch (ConnectionException e)
                          {
                            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                          }
                        }
                      });
                    }
                  }

                });
              }
            }
            catch (InterruptedException e)
            {
              LOGGER.severe(e.getLocalizedMessage());
            }
            catch (ExecutionException e)
            {
              LOGGER.severe(e.getLocalizedMessage());
            }
          }
        };

        worksheetTaskWrapper = new WorksheetTaskWrapper<Connection>(task, Collections.singletonList(listener), null,
            null, context);
      }
      catch (Exception e)
      {
        // Any failure, including one from createPrivateConnection, is logged with its top stack
        // frame and leaves the wrapper null.
        LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
    }

    return worksheetTaskWrapper;
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.worksheet.ActionProvider#getActionAt(int)
   */
  @Override
  public WorksheetAction getActionAt(int apos)
  {
    // Returns the same toolbar-only action for every index, which matches the count of 1 from
    // getActionsCount.
    return WorksheetAction.createWorksheetAction(UNSHARED_WORKSHEET_CMD_ID, WorksheetAction.ActionType.TOOLBAR_ONLY,
        3, 0.1);
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.worksheet.ActionProvider#getActionsCount()
   */
  @Override
  public int getActionsCount()
  {
    return 1;
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.worksheet.ActionProvider#getPanelAt(int)
   */
  @Override
  public WorksheetResultPanel getPanelAt(int ppos)
  {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.worksheet.ActionProvider#getPanelCount()
   */
  @Override
  public int getPanelCount()
  {
    return 0;
  }

  @Override
  public void connectionAdded(ConnectionEvent e)
  {
  }

  @Override
  public void connectionClosed(ConnectionEvent e)
  {
  }

  @Override
  public void connectionModified(ConnectionEvent e)
  {
    // Only modification events lead to work; the other listener methods, including
    // connectionRenamed, do nothing.
    resetOriginalConnection(e);
  }

  @Override
  public void connectionOpened(ConnectionEvent e)
  {
  }

  @Override
  public void connectionRemoved(ConnectionEvent e)
  {
  }

  @Override
  public void connectionRenamed(ConnectionEvent e)
  {
  }

  /**
   * Reset Original Connection Names in Unshared Connections.
   */
  private boolean resetOriginalConnection(ConnectionEvent e)
  {
    String newName = e.getConnectionName();
    String oldName = e.getOldName();

    // Work is done only when both names are known and differ, for example old "HR" and new "HR2";
    // a modification that keeps the name changes nothing.
    if (oldName != null && newName != null && !newName.equals(oldName))
    {
      Connections instance = Connections.getInstance();
      // Scans every connection in the "internal" group except the modified one itself. Where the
      // stored original name equals the old name, it is rewritten, so each unshared copy that
      // recorded "HR" then records "HR2".
      String[] connNames = instance.getConnNames("internal");
      for (String name : connNames)
      {
        if (!newName.equals((name)))
        {

          Properties connectionInfo = Connections.getInstance().getConnectionInfo(name);

          final String SQLDEV_ORIGINAL_CONN_NAME = "UnsharedWorksheetOriginalConnectionName";
          String originalName = connectionInfo.get(SQLDEV_ORIGINAL_CONN_NAME).toString();

          if (originalName != null && ModelUtil.areEqual(originalName, oldName))
          {
            connectionInfo.put(SQLDEV_ORIGINAL_CONN_NAME, newName);
          }
        }
      }

    }
    return false;
  }

  /**
   * Get an Unshared Connection's Original Connection Name.
   *
   * @param connName the unshared connection's name
   * @return Original Connection Name
   */
  public static String getOriginalConnName(String connName)
  {
    // Reads the same property key that resetOriginalConnection maintains, so after the source
    // connection is renamed this returns the new name.
    Properties connectionInfo = Connections.getInstance().getConnectionInfo(connName);
    final String SQLDEV_ORIGINAL_CONN_NAME = "UnsharedWorksheetOriginalConnectionName";
    String originalName = connectionInfo.get(SQLDEV_ORIGINAL_CONN_NAME).toString();
    return originalName;
  }

}
