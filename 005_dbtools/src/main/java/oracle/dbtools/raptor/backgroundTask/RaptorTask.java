/*
 * Runs a unit of background work as a Callable. call marks the task RUNNABLE, runs the subclass's
 * doWork, always runs tearDown, then wakes a thread blocked in getResult. Cancel, pause and resume
 * only record a requested status. The task acts on that request when doWork calls checkCanProceed,
 * either directly or through the progress updater. Status and message are written to the task's
 * descriptor, which tells its listeners. getResult waits until a Future is attached with setFuture
 * or the status leaves NEW.
 */
package oracle.dbtools.raptor.backgroundTask;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Base class representing a background task
 */

public abstract class RaptorTask<V> implements Callable<V>
{

    /**
     * Pausing is off by default, so requestPause does nothing until setPausable(true).
     */
    private boolean _isPausable = false;
    private boolean _isCancelable = true;
    /**
     * Pending request, where null means none. It is written by requestCancel, requestPause and
     * resume, and read by checkCanProceed.
     */
    private IRaptorTaskStatus _requestedStatus = null;
    /**
     * Monitor that pause waits on and resume notifies.
     */
    private Object _pauseLock = new Object();
    private RaptorTaskDescriptor _raptorTaskDescriptor;  //holds info on state, messages etc
    /**
     * Stays null until setFuture; getResult polls for it.
     */
    private Future<V> _future = null;

    public RaptorTask(String name)
    {
        super();
        _raptorTaskDescriptor = new RaptorTaskDescriptor(name);
    }

    public RaptorTask(String name, boolean inDeterminate)
    {
        super();
        _raptorTaskDescriptor = new RaptorTaskDescriptor(name, inDeterminate);
    }

    public RaptorTask(String name, boolean inDeterminate,
        IRaptorTaskRunMode runMode)
    {
        super();
        _raptorTaskDescriptor = new RaptorTaskDescriptor(name, inDeterminate,
            runMode);
    }

    @Override
    public String toString()
    {
        // Produces the name, an underscore and the hash code, for example "Export_12345".
        return this._raptorTaskDescriptor.getName() + "_" + this.hashCode();
    }

    /**
     * @return whether or not the cancellation succeeded
     */
    public final boolean requestCancel()
    {
        // If the task can't be cancelled, it returns false without recording a request or changing
        // the message.
        if (!isCancellable())
            return false;
        // FINISHED as the requested status means cancel; checkCanProceed turns it into an
        // ExecutionException.
        _requestedStatus = IRaptorTaskStatus.FINISHED;
        setMessage(Messages.getString("RaptorTask.3")); //$NON-NLS-1$

        // The request stays recorded whatever cancel() answers; the answer only picks the message
        // and the return value.
        final boolean cancel = cancel();
        if (cancel)
        {
            setMessage(Messages.getString("RaptorTask.0")); //$NON-NLS-1$
        }
        else
        {
            setMessage(Messages.getString("RaptorTask.5")); //$NON-NLS-1$
        }
        return cancel;
    }

    /*
     * Can task cancel without help?
     */
    public boolean cancel()
    {

        // The default answers true, counting on the task to stop at its next checkCanProceed.
        return true;
    }

    protected boolean isCancellable()
    {

        return _isCancelable;
    }

    public void setCancellable(boolean b)
    {

        _isCancelable = b;
    }

    protected boolean isPausable()
    {

        return _isPausable;
    }

    public void setPausable(boolean b)
    {

        _isPausable = b;
    }

    public final void requestPause()
    {
        if (!isPausable())
            return;
        // The task keeps running until its next checkCanProceed, which then blocks in pause.
        _requestedStatus = IRaptorTaskStatus.PAUSED;
        setMessage(Messages.getString("RaptorTask.6")); //$NON-NLS-1$
    }

    public final V call() throws Exception
    {

        V ret = null;
        // Setting RUNNABLE also stamps the descriptor's start time the first time it happens.
        setStatus(IRaptorTaskStatus.RUNNABLE);
        try
        {
            ret = doWork();
        }
        catch (Exception e)
        {
            // The exception is rethrown unchanged and tearDown still runs, but the notify below is
            // skipped.
            throw e;
        }
        finally
        {
        	tearDown();
        }
        // Wake up threads waiting in getResult
        synchronized (this)
        {
        	// Wakes one thread waiting in getResult; notify needs this object's monitor, which the
        	// block above holds.
        	notify();
        }
        return ret;
    }
    /*
     * Anything that needs to happen after doWork has finished
     */
	protected void tearDown() {
	}

	/*
     * Main work of task. status of RUNNABLE has already been set
     */
    protected abstract V doWork() throws TaskException;

    /*
     * Resumes a paused task
     */
    public final void resume()
    {
        synchronized (_pauseLock)
        {
            // This replaces any pending request, including a cancel. If the task is not waiting in
            // pause, checkCanProceed later sees RUNNABLE matching the status and does nothing.
            _requestedStatus = IRaptorTaskStatus.RUNNABLE;
            _pauseLock.notify();
        }
    }

    public final IRaptorTaskStatus getStatus()
    {
        return _raptorTaskDescriptor.getStatus();
    }

    /*
     * @return metadata information about running this task
     */
    public final RaptorTaskDescriptor getDescriptor()
    {
        return _raptorTaskDescriptor;
    }

    /*
     * sets task metadata information
     */
     void setStatus(IRaptorTaskStatus finished)
     {
        // Despite the parameter name, any status passes straight to the descriptor.
        getDescriptor().setStatus(finished);
    }

    public void setMessage(String string)
    {
        getDescriptor().setMessage(string);
    }

    protected void pause()
    {

        synchronized (_pauseLock)
        {
            try
            {
                // PAUSED is set and the current message saved before waiting, so both can be
                // restored once resume notifies.
                _raptorTaskDescriptor.setStatus(IRaptorTaskStatus.PAUSED);
                String m =
                    getDescriptor().getMessage();
                setMessage(Messages.getString("RaptorTask.8")); //$NON-NLS-1$
                // wait releases _pauseLock, which lets resume enter its synchronized block.
                _pauseLock.wait();
                setMessage(m);

                _raptorTaskDescriptor.setStatus(IRaptorTaskStatus.RUNNABLE);
            }
            catch (InterruptedException ex)
            {
                // On interrupt it returns at once, skipping the message and status restore below.
                return;
            }
        }
    }

    protected void checkCanProceed() throws ExecutionException
    {
        // It acts only when a request is pending and differs from the current status. For example,
        // after resume the request is RUNNABLE and the status is RUNNABLE again, so the call
        // returns.
        if (_requestedStatus != null &&
            _requestedStatus != _raptorTaskDescriptor.getStatus())
        {
            switch (_requestedStatus)
            {
                case PAUSED:
                    pause();
                    break;
                case FINISHED:
                    // The cancelled flag makes the descriptor's isCancelled true before the
                    // exception unwinds doWork.
                    getDescriptor().setCancelled(true);
                    throw new ExecutionException(new CancellationException(Messages.getString("RaptorTask.0"))); //$NON-NLS-1$
                default:
                    break;
            }
        }
    }


    /*
     * Associates the Future running this task
     */
    void setFuture(Future<V> future)
    {
        _future = future;
    }

    // will wait for  task to be started then wait on the start.
    public V getResult() throws InterruptedException, ExecutionException
    {
    					
        // The loop ends once a Future is set or the status leaves NEW. Each wait lasts at most one
        // second, so the condition is checked again even without a notify.
        while ((_future == null) && (getStatus() == IRaptorTaskStatus.NEW))
        {
            synchronized (this)
            {
                this.wait(1000); // woken by call()
            }
        }
        if (_future == null)
        {
            // The status left NEW with no Future attached, so there is nothing to wait on.
            throw new ExecutionException(Messages.getString("RaptorTask.10"), new java.lang.NullPointerException());
        }
        try
        {
           return _future.get();
        }
        catch (CancellationException e)
        {
        	// Wrapping the cancellation means callers only need to catch ExecutionException and
        	// InterruptedException.
        	throw new ExecutionException(e);
        }

    }

    public ISchedulingRule getSchedulingRule()
    {
        return null;
    }

    /**
     * Volatile, so a change made on the task's thread is seen by whichever thread calls
     * isSchedulingRuleReleased.
     */
    private volatile boolean _ruleReleased = false;

    /*
     * Gives up the scheduling rule while the task waits on a task that needs the same rule, so
     * the scheduler may start that one
     */
    protected void releaseSchedulingRule()
    {
        _ruleReleased = true;
        // The flag is set before the manager singleton reschedules, so the rescheduling sees the
        // rule as released.
        RaptorTaskManager.getInstance().rescheduleTasks();
    }

    /*
     * Takes back the rule given up by releaseSchedulingRule
     */
    protected void acquireSchedulingRule()
    {
        // This only clears the flag; unlike releasing, it does not trigger a reschedule.
        _ruleReleased = false;
    }

    boolean isSchedulingRuleReleased()
    {
        return _ruleReleased;
    }

    public IRaptorTaskProgressUpdater getRaptorTaskProgressUpdater()
    {
        return _updater;
    }

    /**
     * A narrow view for work code: each method delegates to the enclosing task, so code handed the
     * updater can check for pause or cancel and reach the descriptor.
     */
    private final class TaskProgressUpdater implements
        IRaptorTaskProgressUpdater
    {

        public void checkCanProceed() throws ExecutionException
        {

            RaptorTask.this.checkCanProceed();
        }

        public RaptorTaskDescriptor getDescriptor()
        {

            return RaptorTask.this.getDescriptor();
        }
        public boolean isCancellable()
        {

            return RaptorTask.this.isCancellable();
        }

        public boolean isPausable()
        {

            return RaptorTask.this.isPausable();
        }

    }

    /**
     * One updater per task, created with the task.
     */
    private IRaptorTaskProgressUpdater _updater =
        new TaskProgressUpdater();


	/**
	 * Overridable hook; the base class answers true.
	 */
	protected boolean mayInterrupt() {
		return true;
	}

}
