package oracle.dbtools.raptor.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports exceptions the product does not handle itself: they go to the log, with the connection
 * and statement they came from, and the last one is kept for a caller that asks after a task.
 */
public class ExceptionHandler
{
    private static final Logger LOGGER = Logger.getLogger(ExceptionHandler.class.getName());

    private static Throwable s_last = null;

    public static void handleException(Throwable e)
    {
        handleException(e, null, null, -1);
    }

    public static void handleException(Throwable e, String connName)
    {
        handleException(e, connName, null, -1);
    }

    /**
     * @param log false keeps the exception out of the log; it is still remembered
     * @param show true logs it as a warning rather than as detail
     */
    public static void handleException(Throwable e, String connName, boolean log, boolean show)
    {
        s_last = e;
        if (log)
        {
            LOGGER.log(show ? Level.WARNING : Level.FINE, message(e, connName, null, -1), e);
        }
    }

    public static void handleException(Throwable e, String sql, int offset)
    {
        handleException(e, null, sql, offset);
    }

    public static void handleException(Throwable e, String connName, String sql, int offset)
    {
        s_last = e;
        LOGGER.log(Level.WARNING, message(e, connName, sql, offset), e);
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

    private static String message(Throwable e, String connName, String sql, int offset)
    {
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
