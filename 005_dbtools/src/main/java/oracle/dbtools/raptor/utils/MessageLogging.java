package oracle.dbtools.raptor.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Where messages and unexpected API failures are reported. By default they go to the log; the
 * host can set a logger of its own, e.g. one that shows them in a log window.
 */
public class MessageLogging
{
    private static final Logger LOGGER = Logger.getLogger(MessageLogging.class.getName());

    /**
     * getInstance returns whichever logger was set last; a null set here is returned as null.
     */
    private static MessageLogging s_instance = new MessageLogging();

    public static MessageLogging getInstance()
    {
        return s_instance;
    }

    public static void setMessageLogger(MessageLogging logger)
    {
        s_instance = logger;
    }

    public void log(String message)
    {
        LOGGER.info(message);
    }

    public void reportAPIException(String message, Throwable e, String method)
    {
        // Logged at SEVERE as "method: message", with the throwable attached.
        LOGGER.log(Level.SEVERE, method + ": " + message, e);
    }
}
