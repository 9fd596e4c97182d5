package oracle.dbtools.raptor.utils;

import java.awt.GraphicsEnvironment;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dialogs.DialogResources;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Reports exceptions the product does not handle itself: they go to the log, with the connection
 * and statement they came from, and are shown to the user over the main window (an SQL error in
 * the SQL error dialog). The last one is kept for a caller that asks after a task.
 */
public class ExceptionHandler
{
    private static final Logger LOGGER = Logger.getLogger(ExceptionHandler.class.getName());

    /**
     * One slot for the whole process: every handled exception overwrites it, whatever thread it
     * came from.
     */
    private static Throwable s_last = null;

    public static void handleException(Throwable e)
    {
        // An offset of -1 means no position, and message() then prints none.
        handleException(e, null, null, -1);
    }

    public static void handleException(Throwable e, String connName)
    {
        handleException(e, connName, null, -1);
    }

    /**
     * @param log false keeps the exception out of the log; it is still remembered
     * @param show true shows it to the user and logs it as a warning; false only records it
     */
    public static void handleException(Throwable e, String connName, boolean log, boolean show)
    {
        // Stored before logging and showing, so wasException sees it even when log and show are
        // both false.
        s_last = e;
        if (log)
        {
            LOGGER.log(show ? Level.WARNING : Level.FINE, message(e, connName, null, -1), e);
        }
        if (show)
        {
            show(e, connName, null, -1);
        }
    }

    public static void handleException(Throwable e, String sql, int offset)
    {
        handleException(e, null, sql, offset);
    }

    /**
     * This form always logs at WARNING and always tries to show.
     */
    public static void handleException(Throwable e, String connName, String sql, int offset)
    {
        s_last = e;
        LOGGER.log(Level.WARNING, message(e, connName, sql, offset), e);
        show(e, connName, sql, offset);
    }

    /**
     * @return the last exception handled since the last reset, or null
     */
    public static Throwable wasException()
    {
        return s_last;
    }

    public static void reset()
    {
        s_last = null;
    }

    /**
     * Shows the exception over the main window: at once on the event thread; from another thread
     * (the worker of a progress dialog or of a task) once the event thread takes it. With no main
     * window up (headless, a runner) it is only logged.
     */
    private static void show(final Throwable e, final String connName, final String sql, final int offset)
    {
        final IdeMainWindow main = Ide.getMainWindow();
        // With no visible main window nothing is shown. Logging has already been done by the
        // caller.
        if (GraphicsEnvironment.isHeadless() || main == null || !main.isShowing())
        {
            return;
        }
        Runnable dialog = new Runnable()
        {
            public void run()
            {
                // An SQLException goes to the SQL error dialog with the statement and offset.
                // Anything else goes to the generic dialog with the built message.
                if (e instanceof SQLException)
                {
                    SQLErrorDialog.showErrorDialog(connName, main, DialogResources.getString("SQL_EXCEPTION_TITLE"), (SQLException) e,
                            sql, offset);
                }
                else
                {
                    ExceptionDialog.showExceptionDialog(main, e, null, message(e, connName, sql, offset));
                }
            }
        };
        // Swing components must be used on the event thread, so other threads queue the dialog
        // with invokeLater instead of opening it.
        if (SwingUtilities.isEventDispatchThread())
        {
            dialog.run();
        }
        else
        {
            SwingUtilities.invokeLater(dialog);
        }
    }

    private static String message(Throwable e, String connName, String sql, int offset)
    {
        // String.valueOf turns a null message into "null" instead of throwing. For message "x",
        // connection "HR", statement "select 1" and offset 7 the result is "x [HR]\nselect 1\n@7".
        // The offset is only added with a statement and when it is 0 or more.
        StringBuilder buf = new StringBuilder(String.valueOf(e.getMessage()));
        if (connName != null)
        {
            buf.append(" [").append(connName).append("]");
        }
        if (sql != null)
        {
            buf.append("\n").append(sql);
            if (offset >= 0)
            {
                buf.append("\n@").append(offset);
            }
        }
        return buf.toString();
    }
}
