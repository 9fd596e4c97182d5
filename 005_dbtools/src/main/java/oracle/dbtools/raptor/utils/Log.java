package oracle.dbtools.raptor.utils;

import java.util.logging.Logger;

/**
 * Short status messages of long running work (exports, fetches), for the status line.
 */
public class Log
{
    private static final Logger LOGGER = Logger.getLogger(Log.class.getName());

    public static void status(String message)
    {
        // Written at INFO to the logger of this class.
        LOGGER.info(message);
    }

    /**
     * Records a statement the tool ran for the user.
     */
    public static void log(String statement)
    {
        // Statements are logged exactly like status messages.
        status(statement);
    }
}
