package oracle.dmt.dataminer.runner;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.WorkflowJob;

/**
 * Monitors the workflow jobs of one connection: a timer reads them from the repository and tells
 * the listeners of each job added, changed, finished or removed, and of the connection lost or
 * reestablished.
 */
public class RunItem
{
    /**
     * Time between two reads of the connection's jobs.
     */
    private static final long POLL_INTERVAL = 5000;

    private final String _connectionName;

    /**
     * Each listener with the id of the job it follows, or null for all jobs.
     */
    private final Map<RunManagerListener, BigDecimal> _listeners =
        new LinkedHashMap<RunManagerListener, BigDecimal>();

    /**
     * Replaced whole on each read and never changed in place, so a reader holding the lock sees
     * the jobs of one read.
     */
    private Map<BigDecimal, WorkflowJob> _jobs = new HashMap<BigDecimal, WorkflowJob>();
    private Timer _timer;
    private boolean _initialized;
    private boolean _connectionLost;

    RunItem(String connectionName)
    {
        _connectionName = connectionName;
    }

    public String getConnectionName()
    {
        return _connectionName;
    }

    /**
     * Adds a listener for the job, or for all jobs when jobId is null, and starts the monitor.
     * @return false when the listener is already added
     */
    synchronized boolean addListener(RunManagerListener jrl, BigDecimal jobId)
    {
        // A listener added twice keeps its first job id.
        if (_listeners.containsKey(jrl))
            return false;
        _listeners.put(jrl, jobId);
        startMonitor();
        // a listener added after the first read is told at once that the jobs are read
        if (_initialized)
            SwingUtilities.invokeLater(() -> jrl.jobsListenerInitialized());
        return true;
    }

    synchronized void removeListener(RunManagerListener jrl)
    {
        // The monitor keeps running with no listeners left; only close stops it.
        _listeners.remove(jrl);
    }

    synchronized RunManagerListener getListener(RunManagerListener jrl)
    {
        return _listeners.containsKey(jrl) ? jrl : null;
    }

    synchronized int getListenerCount()
    {
        return _listeners.size();
    }

    /**
     * True while the monitor runs and the connection answers.
     */
    synchronized boolean isActive()
    {
        return _timer != null && !_connectionLost;
    }

    /**
     * Starts reading the connection's jobs, unless the monitor runs already.
     */
    synchronized void startMonitor()
    {
        if (_timer != null)
            return;
        // A daemon timer, so it never keeps the JVM running. The first read is immediate, then one
        // every POLL_INTERVAL milliseconds (5000 is 5 seconds).
        _timer = new Timer("Workflow jobs of " + _connectionName, true);
        _timer.schedule(new TimerTask()
            {
                public void run()
                {
                    poll();
                }
            }, 0, POLL_INTERVAL);
    }

    /**
     * A later startMonitor starts a new timer.
     */
    synchronized void close()
    {
        if (_timer != null)
        {
            _timer.cancel();
            _timer = null;
        }
    }

    synchronized boolean isJobRunning(BigDecimal jobId)
    {
        WorkflowJob job = _jobs.get(jobId);
        return job != null && job.isActive();
    }

    synchronized WorkflowJob getJob(BigDecimal jobId)
    {
        return _jobs.get(jobId);
    }

    /**
     * Reads the job from the connection, for a connection no monitor watches.
     */
    static boolean isJobRunning(String connectionName, BigDecimal jobId)
        throws Exception
    {
        // Opens and closes a connection of its own on every call.
        WorkflowJob job = getJob(connectionName, jobId);
        return job != null && job.isActive();
    }

    static WorkflowJob getJob(String connectionName, BigDecimal jobId)
        throws Exception
    {
        return readJobs(connectionName).get(jobId);
    }

    /**
     * The jobs no older than the run manager's maximum job age.
     */
    private static Map<BigDecimal, WorkflowJob> readJobs(String connectionName)
        throws Exception
    {
        int age = RunManager.getMaxJobAge();
        // Converted to whole hours. 3 days gives 72. Minutes are divided down with at least 1
        // hour, so 30 minutes gives 1 and 150 gives 2.
        int hours = RunManager.getJobAgeTimeMeasure() == RunManager.TimeMeasure.DAYS ? age * 24 :
            RunManager.getJobAgeTimeMeasure() == RunManager.TimeMeasure.MINUTES ? Math.max(1, age / 60) : age;
        Connection con = Connections.getUniqueConnection(connectionName);
        try
        {
            return WorkflowJob.getJobs(con, hours);
        }
        finally
        {
            // Closed even when the read fails.
            con.close();
        }
    }

    /**
     * Reads the jobs once and tells the listeners what changed since the last read.
     */
    private void poll()
    {
        Map<BigDecimal, WorkflowJob> jobs;
        try
        {
            jobs = readJobs(_connectionName);
        }
        catch (Exception ex)
        {
            // Lost is reported once per outage, not on every failed read; the jobs held stay as
            // last read.
            if (!_connectionLost)
            {
                _connectionLost = true;
                RunManagerEvent event = new RunManagerEvent(this, null);
                event.setExceptionInfo(ex);
                fire(event, null, 'L');
            }
            return;
        }
        // The first good read after an outage reports Reestablished before any job event.
        if (_connectionLost)
        {
            _connectionLost = false;
            fire(new RunManagerEvent(this, null), null, 'R');
        }
        Map<BigDecimal, WorkflowJob> old;
        // The swap is locked so getJob and isJobRunning see one read or the other whole. The
        // comparison below works on the two local maps, outside the lock.
        synchronized (this)
        {
            old = _jobs;
            _jobs = jobs;
        }
        for (Map.Entry<BigDecimal, WorkflowJob> e : jobs.entrySet())
        {
            WorkflowJob before = old.get(e.getKey());
            WorkflowJob job = e.getValue();
            // On the first read every job is new, so each one is reported as added.
            if (before == null)
                fire(new RunManagerEvent(this, job), e.getKey(), 'A');
            else if (!before.equalsStateOf(job))
            {
                fire(new RunManagerEvent(this, job), e.getKey(), 'C');
                // Finished is reported only on the change into the finished state, and after
                // Changed.
                if (job.isJobFinished() && !before.isJobFinished())
                    fire(new RunManagerEvent(this, job), e.getKey(), 'F');
            }
        }
        for (Map.Entry<BigDecimal, WorkflowJob> e : old.entrySet())
        {
            // A job held from the last read but absent from this one is reported as removed.
            if (!jobs.containsKey(e.getKey()))
                fire(new RunManagerEvent(this, e.getValue()), e.getKey(), 'D');
        }
        // Initialized is reported once, after the added events of the first read; invokeLater
        // keeps that order on the Swing thread.
        if (!_initialized)
        {
            _initialized = true;
            fire(null, null, 'I');
        }
    }

    /**
     * Tells the event on the Swing thread to each listener that follows all jobs or this job.
     * @param kind A added, C changed, F finished, D removed, I initialized, L connection lost,
     *   R connection reestablished
     */
    private void fire(final RunManagerEvent event, BigDecimal jobId, final char kind)
    {
        // The listeners are copied under the lock, so adding or removing one during delivery does
        // not affect this event.
        final List<RunManagerListener> targets = new ArrayList<RunManagerListener>();
        synchronized (this)
        {
            for (Map.Entry<RunManagerListener, BigDecimal> e : _listeners.entrySet())
            {
                // A null jobId, as for connection and initialized events, reaches every listener.
                if (jobId == null || e.getValue() == null || e.getValue().equals(jobId))
                    targets.add(e.getKey());
            }
        }
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    for (RunManagerListener l : targets)
                    {
                        switch (kind)
                        {
                            case 'A': l.jobAdded(event); break;
                            case 'C': l.jobChanged(event); break;
                            case 'F': l.jobFinished(event); break;
                            case 'D': l.jobRemoved(event); break;
                            case 'I': l.jobsListenerInitialized(); break;
                            case 'L': l.connectionLost(event); break;
                            // Every kind not matched above, which in this class is only R, is
                            // delivered as reestablished.
                            default: l.connectionReestablished(event);
                        }
                    }
                }
            });
    }
}
