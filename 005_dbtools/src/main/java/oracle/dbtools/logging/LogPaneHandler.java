/*
 * Routes logging records to a swappable log page on the Swing event thread. The single instance
 * sits on the root logger, queues records that pass the oracle.dbtools logger's level, and drains
 * the queue at once on the event thread or via one posted task. An in-memory page buffers drained
 * records until a real page is set.
 */
package oracle.dbtools.logging;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.ExceptionHandler;

public class LogPaneHandler extends Handler {
    private static final Logger BASE_LOGGER = Logger.getLogger("oracle.dbtools");
    
    private static final Object LOCK = new Object();
    private static LogPaneHandler INSTANCE;
    private ILoggingPage _logPage = new DefaultLogger();
    private Class<ILoggingPage> _logpageClass;

    private Queue<LogRecord> m_records = new LinkedList<LogRecord>();
    /**
     * Non-null while a drain task is posted but not yet run, so a burst of records from other
     * threads posts only one task.
     */
    private Runnable m_logRunner;

    private LogPaneHandler() {
        // Registers on the root logger, so records that propagate from any logger reach publish.
        LogManager.getLogManager().getLogger("").addHandler(this);
    }

    public static LogPaneHandler getInstance() {
        synchronized (LOCK) {
            if( INSTANCE == null) {
                INSTANCE = new LogPaneHandler();
            }
        }
        
        return INSTANCE;
    }

    @Override
    public void close() throws SecurityException {
    }

    @Override
    public void flush() {
    }

    @Override
    public void publish(final LogRecord record) {
        synchronized (LOCK) {
            // Uses the oracle.dbtools logger's effective level, not this handler's own: with that
            // logger at WARNING, an INFO record is dropped.
            if (BASE_LOGGER.isLoggable(record.getLevel())) {
                m_records.add(record);

                if (SwingUtilities.isEventDispatchThread()) {
                    logMessages();
                } else {
                    if (m_logRunner == null) {
                        m_logRunner = new Runnable() {
                            public void run() {
                                synchronized (LOCK) {
                                    // Cleared before draining, so any record published after this
                                    // point posts a fresh task.
                                    m_logRunner = null;
                                    logMessages();
                                }
                            }
                        };
                        SwingUtilities.invokeLater(m_logRunner);
                    }
                }
            }
        }
    }

    public void setLogPage(ILoggingPage page) {
        synchronized (LOCK) {
            // Replays the records the in-memory page buffered, so nothing logged before a real
            // page existed is lost.
            if (_logPage instanceof DefaultLogger) {
                ((DefaultLogger)_logPage).outputTo(page);
            }
            _logPage = page;
        }
    }

    private static class DefaultLogger implements ILoggingPage {
        private List<LogRecord> _log = new ArrayList<LogRecord>();

        @Override
        public void log(LogRecord record) {
            _log.add(record);
        }

        private void outputTo(ILoggingPage page) {
            for (LogRecord record: _log) {
                page.log(record);
            }
        }
    }

    public void setLogPageClass(Class pageClass) {
        synchronized (LOCK) {
            if (_logPage instanceof DefaultLogger) {
                // Keeps order: buffered A, B plus queued C give a queue of A, B, C.
                LinkedList<LogRecord> pending = new LinkedList<LogRecord>(((DefaultLogger)_logPage)._log);
                pending.addAll(m_records);
                m_records = pending;
            }
            _logPage = null;
            _logpageClass = pageClass;
        }
    }

    private void logMessages() {
        synchronized (LOCK) {
            ILoggingPage logPage = getLogPage();

            // Without a page, records stay queued for the next drain.
            if (logPage != null) {
                LogRecord record;
                while ((record = m_records.poll()) != null) {
                    logPage.log(record);
                }
            }
        }
    }

    private ILoggingPage getLogPage() {
        if (_logPage == null && _logpageClass != null) {
            try {
                // Called under the lock while the page is null, so setLogPage just stores it and
                // replays nothing; on failure null is returned and records wait in the queue.
                setLogPage(_logpageClass.newInstance());
            } catch (InstantiationException e) {
                ExceptionHandler.handleException(e);
            } catch (IllegalAccessException e) {
                ExceptionHandler.handleException(e);
            }
        }

        return _logPage;
    }
}
