package oracle.dbtools.logging;

import java.util.logging.LogRecord;

/**
 * A page that shows log records, e.g. a tab of the log window.
 */
public interface ILoggingPage {
    /**
     * Called once for each record the page is to show.
     */
    void log(LogRecord record);
}
