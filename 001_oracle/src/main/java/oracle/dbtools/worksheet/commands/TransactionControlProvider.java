/*
 * Offers commit and rollback as worksheet actions on the context's named connection.
 * checkActionEnabled allows them only when the worksheet is idle and the driver's
 * WorksheetFeatures reports support for them. doAction then builds a TransactionTask subclass
 * whose doWork locks the named connection, calls commit() or rollback() on it and unlocks it. Each
 * task is paired with a TransactionTaskListener that posts a pass or fail message to the worksheet
 * status bar on the Swing thread. Action order comes from the static ACTIONS array, and the
 * provider supplies no result panels.
 */
package oracle.dbtools.worksheet.commands;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Properties;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetCallback;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetFeatures;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;

/**
 * Provider that super class that provides commit/rollback actions on a given
 * connection.
 *
 */
public final class TransactionControlProvider implements ActionProvider<Void>
{

  private static final String COMMIT_ID = "Worksheet.Commit";
  private static final String ROLLBACK_ID = "Worksheet.Rollback";

  /**
   * Both actions get the same third argument, 1, and orders -1 and -1.1. getActionAt indexes this
   * array directly, so an index outside 0..1 throws ArrayIndexOutOfBoundsException.
   */
  private static final WorksheetAction[] ACTIONS = new WorksheetAction[]
  {
    createAction(COMMIT_ID, -1), createAction(ROLLBACK_ID, -1.1)
  };

  private static final String COMMIT_FAIL_KEY = "TransactionControlProvider.Commit.Fail";
  private static final String COMMIT_PASS_KEY = "TransactionControlProvider.Commit.Pass";

  private static final String ROLLBACK_FAIL_KEY = "TransactionControlProvider.Rollback.Fail";
  private static final String ROLLBACK_PASS_KEY = "TransactionControlProvider.Rollback.Pass";

  private static WorksheetAction createAction(String id, double order)
  {

    return WorksheetAction.createWorksheetAction(id, WorksheetAction.ActionType.BOTH, 1, order);

  }

  /**
   * The connection's driver property selects the feature set. Any exception while reading the
   * connection info is swallowed and leaves driver null, so getFeatures then receives null.
   */
  private static boolean isEnabled(String actionId, String connName)
  {
    String driver = null;
    try
    {
      Properties connInfo = Connections.getInstance().getConnectionInfo(connName);
      if (connInfo != null)
      {
        driver = connInfo.getProperty("driver");
      }
    }
    catch (Exception e)
    {
    }
    WorksheetFeatures wft = WorksheetFeatures.getFeatures(driver);
    // Each action id maps to its own feature key, and an unknown id is never enabled.
    if (COMMIT_ID.equals(actionId))
    {
      return wft.isFeatureSupported("WorksheetSupportRegistry.ActionCommitSupported");
    }
    else if (ROLLBACK_ID.equals(actionId))
    {
      return wft.isFeatureSupported("WorksheetSupportRegistry.ActionRollbackSupported");
    }
    else
    {
      return false;
    }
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
    // Both actions are disabled while the context reports busy, so neither can start while the
    // worksheet is busy.
    if ((COMMIT_ID.equals(actionId) || ROLLBACK_ID.equals(actionId)) && !context.isBusy())
    {
      String connName = context.getConnectionName();
      // A missing connection name disables the action without consulting the features.
      return connName != null ? isEnabled(actionId, connName) : false;
    }
    else
    {
      return false;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.worksheet.ActionProvider#doAction(java.lang.String,
   * oracle.dbtools.worksheet.WorksheetContext)
   */
  @Override
  public WorksheetTaskWrapper<Void> doAction(String actionId, WorksheetContext context)
  {
    if (COMMIT_ID.equals(actionId))
    {
      // The task name and the getQuery text are both "commit". The connection name is captured as
      // a string now, so the task acts on the connection chosen when the action was invoked.
      TransactionTask<Void> command = new TransactionTask<Void>("commit", context.getConnectionName())
      {

        @Override
        protected void doAction(Connection conn) throws SQLException
        {
          conn.commit();
        }

        @Override
        public String getQuery()
        {
          return "commit";
        }

      };
      // Messages are resolved here from the bundle keys. The listener's assertions require both
      // texts to be non-empty and the callback to be non-null.
      RaptorTaskAdapter l = new TransactionTaskListener(Messages.getString(COMMIT_PASS_KEY),
          Messages.getString(COMMIT_FAIL_KEY), context.getCallback());
      return new WorksheetTaskWrapper<Void>(command, Collections.singletonList(l), null, context);
    }
    else if (ROLLBACK_ID.equals(actionId))
    {
      TransactionTask<Void> command = new TransactionTask<Void>("rollback", context.getConnectionName())
      {

        @Override
        protected void doAction(Connection conn) throws SQLException
        {
          conn.rollback();
        }

        @Override
        public String getQuery()
        {
          return "rollback";
        }

      };
      RaptorTaskAdapter l = new TransactionTaskListener(Messages.getString(ROLLBACK_PASS_KEY),
          Messages.getString(ROLLBACK_FAIL_KEY), context.getCallback());
      return new WorksheetTaskWrapper<Void>(command, Collections.singletonList(l), null, context);
    }
    else
    {
      // Unknown action ids yield no task.
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.worksheet.ActionProvider#getActionAt(int)
   */
  @Override
  public WorksheetAction getActionAt(int apos)
  {
    return ACTIONS[apos];
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.worksheet.ActionProvider#getActionsCount()
   */
  @Override
  public int getActionsCount()
  {
    return ACTIONS.length;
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

  /**
   * Turns task outcomes into a status message. A cancel is routed to taskFailed, so a cancelled
   * commit shows the fail text.
   */
  private static class TransactionTaskListener extends RaptorTaskAdapter
  {

    private String m_passMsg;
    private String m_failMsg;
    private WorksheetCallback m_worksheetCallback;

    private TransactionTaskListener(String passMsg, String failMsg, WorksheetCallback worksheetCallback)
    {
      assert passMsg != null && !passMsg.isEmpty();
      assert failMsg != null && !failMsg.isEmpty();
      assert worksheetCallback != null;
      m_passMsg = passMsg;
      m_failMsg = failMsg;
      m_worksheetCallback = worksheetCallback;
    }

    @Override
    public void taskCancelled(RaptorTaskEvent event)
    {
      taskFailed(event);
    }

    @Override
    public void taskFailed(RaptorTaskEvent event)
    {
      // Only the status update is deferred to the Swing event thread with invokeLater; the
      // exception handling after it runs directly on the thread that delivered the event.
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          m_worksheetCallback.setStatusMessage(m_failMsg, null);
        }
      });

      Throwable error = event.getThrowable();
      // Only Exceptions go to ExceptionHandler; an Error or a null throwable leaves just the fail
      // message.
      if (error instanceof Exception)
      {
        ExceptionHandler.handleException((Exception) error);
      }
    }

    @Override
    public void taskFinished(RaptorTaskEvent event)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          m_worksheetCallback.setStatusMessage(m_passMsg, null);
        }
      });
    }
  }

  /**
   * Base class for the commit and rollback tasks. It runs in TASKVIEWER mode with both boolean
   * flags false, and holds only the connection name, so doWork fetches the live Connection itself.
   */
  private static abstract class TransactionTask<T> extends DatabaseQueryTask<T>
  {
    private String m_conn;

    private TransactionTask(String name, String conn)
    {
      super(name, IRaptorTaskRunMode.TASKVIEWER, false, false);
      m_conn = conn;
    }

   
    public String getConnectionName()
    {
      return m_conn;
    }

    @Override
    protected T doWork() throws TaskException
    {
      Connections conns = Connections.getInstance();
      // The lock on the named connection is taken before getConnection and released in finally, so
      // it is freed on success and on any exception.
      conns.lock(m_conn);
      try
      {
        Connection libConn = conns.getConnection(m_conn);
        doAction(libConn);
      }
      catch (Exception ex)
      {
        // Any exception, including a SQLException from commit or rollback or a DBException from
        // the lookup, is wrapped in TaskException to fit doWork's declared throws.
        throw new TaskException(ex);
      }
      finally
      {
        conns.unlock(m_conn);
      }
      // Returns null because both subclasses are typed Void.
      return null;
    }

    /**
     * Subclasses make the single transaction call on the connection obtained while the lock is
     * held.
     */
    protected abstract void doAction(Connection conn) throws SQLException;

  }
}
