/*
 * Forwards JSch log calls to one java.util.logging logger; the enabled check and each message go
 * through the same level mapping, so the two always agree.
 */
package oracle.dbtools.raptor.sftp;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Passes the SSH library's messages on to the product's log, at the matching level.
 */
public class SftpLogger implements com.jcraft.jsch.Logger
{
    private static final Logger LOGGER = Logger.getLogger(SftpLogger.class.getName());

    public boolean isEnabled(int level)
    {
        return LOGGER.isLoggable(toLevel(level));
    }

    public void log(int level, String message)
    {
        LOGGER.log(toLevel(level), message);
    }

    private static Level toLevel(int level)
    {
        switch (level)
        {
        case com.jcraft.jsch.Logger.DEBUG:
            return Level.FINE;
        case com.jcraft.jsch.Logger.INFO:
            return Level.INFO;
        case com.jcraft.jsch.Logger.WARN:
            return Level.WARNING;
        // Any level other than DEBUG, INFO or WARN, such as ERROR, FATAL or an unknown number, is
        // logged as SEVERE.
        default:
            return Level.SEVERE;
        }
    }
}
