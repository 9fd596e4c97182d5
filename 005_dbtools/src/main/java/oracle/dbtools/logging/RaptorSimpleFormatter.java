package oracle.dbtools.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * One line per log record: level, logger and message, then the stack trace if any.
 */
public class RaptorSimpleFormatter extends Formatter
{
    public String format(LogRecord record)
    {
        StringBuilder sb = new StringBuilder();
        // formatMessage fills in the record's parameters and localizes the message through the
        // record's resource bundle.
        sb.append(record.getLevel().getName()).append(' ').append(record.getLoggerName()).append(": ")
          .append(formatMessage(record)).append(System.lineSeparator());
        if (record.getThrown() != null)
        {
            StringWriter sw = new StringWriter();
            // The stack trace ends with its own line separators, so nothing is appended after it.
            record.getThrown().printStackTrace(new PrintWriter(sw));
            sb.append(sw);
        }
        return sb.toString();
    }

    /**
     * Sends the records of the root logger to the console in this format, for command-line tools.
     */
    public static void initBasicLogger()
    {
        Logger root = Logger.getLogger("");
        // getHandlers returns an array, so handlers can be removed during this loop. Dropping them
        // keeps records from printing twice.
        for (Handler h : root.getHandlers())
        {
            root.removeHandler(h);
        }
        // ConsoleHandler writes to System.err and by default passes only INFO and above.
        Handler console = new ConsoleHandler();
        console.setFormatter(new RaptorSimpleFormatter());
        root.addHandler(console);
    }
}
