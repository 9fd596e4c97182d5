package oracle.dbtools.raptor.utils;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Runs statements that need a privileged user (e.g. SYS as SYSDBA): the user first sees them and
 * confirms, then they run one by one on a connection of that user to the same database.
 */
public final class RunPrivilegedScript
{
  private RunPrivilegedScript()
  {
  }

  /**
   * Opens a connection to the named connection's database as the given user and role; the
   * password is asked for. Returns null when it is cancelled or fails (the failure is shown).
   */
  public static Connection getConnection(String connName, String user, String role)
  {
    Properties info = Connections.getInstance().getConnectionInfo(connName);
    if (info == null)
      return null;
    // A copy, so the stored connection's settings stay as they are.
    Properties props = new Properties();
    props.putAll(info);
    props.setProperty("user", user);
    props.setProperty("role", role);
    // The privileged user's password is not saved with the settings.
    props.setProperty("SavePassword", Boolean.FALSE.toString());
    // The stored user's password is dropped so it is not sent for the other user, and the new one
    // is asked for.
    props.remove("password");
    try
    {
      return DatabaseConnections.getInstance().getConnection(props);
    }
    catch (ConnectionException e)
    {
      Logger.getLogger(RunPrivilegedScript.class.getName()).log(Level.WARNING, e.getMessage(), e);
      // The user has already seen the failure, so callers only check for null.
      showError(MessageFormat.format(UtilsResources.get("RUN_PRIVILEGED_CONNECT_FAILED"), user, role, e.getMessage()));
      return null;
    }
  }

  /**
   * Runs the statements as the given user and role of the named connection's database, after a
   * preview. Returns false when no such connection is opened or the user declines.
   */
  public static boolean runWithPreview(String[] sqls, String connName, String user, String role) throws Exception
  {
    Connection conn = getConnection(connName, user, role);
    // Also null when the named connection is unknown, and then nothing is shown.
    if (conn == null)
      return false;
    try
    {
      return runWithPreview(sqls, conn);
    }
    finally
    {
      // The connection is closed however the run ends: declined, failed or done.
      conn.close();
    }
  }

  /**
   * Shows the statements and runs them on the connection when the user agrees; returns false
   * when the user declines. The first failing statement stops the run.
   */
  public static boolean runWithPreview(String[] sqls, Connection conn) throws SQLException
  {
    // The preview comes first. If it is declined nothing runs, and the connection is left to the
    // caller.
    if (conn == null || !preview(sqls))
      return false;
    Statement stmt = conn.createStatement();
    try
    {
      // One statement object runs them all in order. A failure throws out of the loop, and the
      // statements already run are not undone here.
      for (String sql : sqls)
      {
        stmt.execute(sql);
      }
    }
    finally
    {
      stmt.close();
    }
    return true;
  }

  private static boolean preview(String[] sqls)
  {
    StringBuilder text = new StringBuilder();
    for (String sql : sqls)
    {
      // The ';' is for display only; the statements run without it.
      text.append(sql).append(";\n");
    }
    JTextArea area = new JTextArea(text.toString());
    area.setEditable(false);
    final JScrollPane pane = new JScrollPane(area);
    pane.setPreferredSize(new Dimension(500, 250));
    // Carries the answer out of the runnable. It stays false when the dialog never ran, so an
    // interrupted wait counts as declined.
    final AtomicBoolean ok = new AtomicBoolean();
    Runnable ask = new Runnable()
    {
      public void run()
      {
        ok.set(MessageDialog.confirm(Ide.getMainWindow(), pane, UtilsResources.get("RUN_PRIVILEGED_TITLE"), null));
      }
    };
    runOnEventThread(ask);
    return ok.get();
  }

  private static void showError(final String message)
  {
    runOnEventThread(new Runnable()
    {
      public void run()
      {
        MessageDialog.error(Ide.getMainWindow(), message, UtilsResources.get("RUN_PRIVILEGED_TITLE"), null);
      }
    });
  }

  private static void runOnEventThread(Runnable r)
  {
    // invokeAndWait may not be called from the event thread itself, so there the runnable runs
    // directly.
    if (SwingUtilities.isEventDispatchThread())
    {
      r.run();
      return;
    }
    try
    {
      SwingUtilities.invokeAndWait(r);
    }
    catch (InterruptedException e)
    {
      // The interrupt flag is set again for the caller; the runnable may not have run.
      Thread.currentThread().interrupt();
    }
    catch (InvocationTargetException e)
    {
      // A failure inside the runnable is logged and not thrown on.
      Logger.getLogger(RunPrivilegedScript.class.getName()).log(Level.WARNING, e.getMessage(), e);
    }
  }
}
