/*
 * Turns the DBMS Output window's toggle command into a background task that enables or disables
 * DBMS_OUTPUT on the pane's current connection. handleEvent finds the pane through getPane and
 * queues an EnableDbmsOutputTask with RaptorTaskManager. When the task runs, its doWork calls back
 * into the pane's enableOutput or disableOutput.
 */
package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.sql.Connection;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;

/**
 * Controller of the DBMS Output dockable. Toggling DBMS_OUTPUT runs as a
 * background task against the pane's current connection.
 */
public final class DbmsOutputController extends OutputController
{

  @Override
  public boolean handleEvent(IdeAction action, Context context)
  {
    AbstractOutputPane pane = getPane(context);
    // Only the toggle command from a DBMS Output view is consumed; anything else returns false as
    // not handled.
    if (pane != null && action.getCommandId() == DbmsOutputPane.TOGGLE_CMD_ID)
    {
      // The action's checked state becomes shouldEnable, so the toggle's new state chooses enable
      // or disable. shouldPrint is fixed at true and reaches the pane as its promptIfClosed flag.
      // The connection is read when the event arrives, not when the task runs.
      RaptorTaskManager.getInstance().addTask(new EnableDbmsOutputTask(pane.getCurrentConnection(), pane,
                                                                       "Enable DBMS_OUTPUT",
                                                                       IRaptorTaskRunMode.MODAL_OPTIONAL, false, false,
                                                                       action.getState(), true));
      return true;
    }
    return false;
  }

  @Override
  protected AbstractOutputPane getPane(final Context context)
  {
    // Any other view yields null, which makes handleEvent decline the action.
    if (context.getView() instanceof DbmsOutputDockable)
    {
      return ((DbmsOutputDockable) context.getView()).getPane();
    }
    return null;
  }

  static public class EnableDbmsOutputTask extends DatabaseQueryTask
  {

    Connection             m_conn;
    AbstractOutputPane     m_pane;
    String                 m_connectionName;

    // dbms_output enable/disable-ish
    boolean                m_shouldEnable = false;
    boolean                m_shouldPrint  = false;

    public String getConnectionName()
    {
      return m_connectionName;
    }

    public EnableDbmsOutputTask(Connection conn, AbstractOutputPane pane, String name, IRaptorTaskRunMode mode, boolean isStatusBar, boolean isCancellable, boolean shouldEnable, boolean shouldPrint)
    {
      super(name, mode, isStatusBar, isCancellable);
      this.m_pane = pane;
      this.m_conn = conn;
      // The name is looked up once, so getConnectionName reports the connection the task was built
      // for.
      this.m_connectionName = Connections.getInstance().getConnectionName(conn);
      m_shouldEnable = shouldEnable;
      m_shouldPrint = shouldPrint;

    }

    public EnableDbmsOutputTask(String name, IRaptorTaskRunMode mode, boolean isStatusBar, boolean isCancellable)
    {
      super(name, mode, isStatusBar, isCancellable);
    }
    
    public String getQuery()
    {
      return "";
    }

    @Override
    protected Object doWork() throws TaskException
    {
      // Enabling passes m_shouldPrint as the second argument of enableOutput, while disabling
      // needs only the connection; the task result is always null.
      if (m_shouldEnable)
      {
        m_pane.enableOutput(m_conn, m_shouldPrint);        
      }
      else
      {
        m_pane.disableOutput(m_conn);
      }
      return null;
    }
  }
}
