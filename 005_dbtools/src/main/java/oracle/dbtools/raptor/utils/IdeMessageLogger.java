package oracle.dbtools.raptor.utils;

import oracle.ide.log.LogManager;

/**
 * Message logging into the log window of the host: messages and API failures show there as
 * well as in the log.
 */
public class IdeMessageLogger
  extends MessageLogging
{
    @Override
    public void log(String message)
    {
        // The base logger records the message first, and only then does it go to the log window.
        super.log(message);
        LogManager.getIdeLogWindow().log(message + "\n");
    }

    @Override
    public void reportAPIException(String message, Throwable e, String method)
    {
        super.reportAPIException(message, e, method);
        // Same "method: message" form as the base class's SEVERE record.
        LogManager.getIdeLogWindow().log(method + ": " + message + "\n");
    }
}
