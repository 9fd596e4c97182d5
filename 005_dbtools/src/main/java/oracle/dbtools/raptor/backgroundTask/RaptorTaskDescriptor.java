/*
 * Holds a task's name, message, progress, status, throwable and timing, and tells registered
 * listeners of changes. Each setter for message, progress or status stores the new value and then
 * calls notifyListener with the old one. notifyListener builds one RaptorTaskEvent and calls the
 * matching listener method while holding both _listenerLock and the list's monitor. The start time
 * is stamped on the first RUNNABLE status, and later non-status changes update the last progress
 * time, from which elapsed time is derived. makeProgress with bTry uses a timed tryLock, so a busy
 * dispatch can be skipped instead of waited on.
 */
package oracle.dbtools.raptor.backgroundTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.Icon;

import oracle.dbtools.raptor.backgroundTask.ui.IImageRegistry;
import oracle.javatools.icons.OracleIcons;

/**
 * Descriptor to provide metadata about a background task
 */

public class RaptorTaskDescriptor
{

    private String _name;
    private String _message;
    /**
     * Stays 0 until the status first becomes RUNNABLE.
     */
    private long _startTime;
    /**
     * The time of the last message or progress change seen after start and before FINISHED or
     * FAILED.
     */
    private long _lastProgressTime;

    /**
     * NAME has no case in notifyListener's dispatch, so notifying it with listeners registered
     * throws IllegalStateException.
     */
    public static enum PROPERTY
    {
        NAME,
        MESSAGE,
        PROGRESS,
        STATUS
    }

    /**
     * -1 means not overridden, so getElapsedTime derives the value.
     */
    private long _elapseTime = -1;
    private int _progress;
    private IRaptorTaskStatus _status;
    private IRaptorTaskRunMode _runMode = IRaptorTaskRunMode.MODAL_OPTIONAL;
    private List<IRaptorTaskListener> _listenerList;

    private boolean _isInDeterminate;

    private Throwable _throwable;

    private boolean m_isCancelled;

    /**
     * Separate from the list's monitor, so makeProgress(int, boolean) can detect a dispatch in
     * progress with a timed tryLock.
     */
    ReentrantLock _listenerLock = new ReentrantLock();

    /* if true, will dump task state changes to stderr */
    static boolean DEBUG_TASK_STATES = false;

    public RaptorTaskDescriptor(String name)
    {

        _name = name;
        // This runs before _listenerList is assigned, so notifyListener reaches the null check and
        // returns without dispatching.
        setStatus(IRaptorTaskStatus.NEW);
        _listenerList = new ArrayList<IRaptorTaskListener>();
    }

    public RaptorTaskDescriptor(String name, boolean inDeterminate)
    {
        this(name);
        _isInDeterminate = inDeterminate;
    }

    public RaptorTaskDescriptor(String name, boolean inDeterminate,
        IRaptorTaskRunMode runMode)
    {
        this(name, inDeterminate);
        _runMode = runMode;

    }

    public void removeListener(IRaptorTaskListener l)
    {
        // Uses the same monitor notifyListener holds while iterating, so adding or removing from
        // another thread waits for the dispatch to finish.
        synchronized (_listenerList)
        {
            _listenerList.remove(l);
        }
    }

    void removeAllListeners()
    {
        synchronized (_listenerList)
        {
            _listenerList.clear();
        }
    }

    public void addListener(IRaptorTaskListener l)
    {
        synchronized (_listenerList)
        {
            _listenerList.add(l);
        }
    }

    void notifyListener(PROPERTY aType, Object oldValue)
    {
        // Example: a message change while RUNNABLE updates the time, but a status change or any
        // change after FINISHED does not, so elapsed time freezes at the last activity.
        if (_startTime > 0 && !(oldValue instanceof IRaptorTaskStatus) && _status !=IRaptorTaskStatus.FINISHED  && _status != IRaptorTaskStatus.FAILED)
        {
            _lastProgressTime = System.currentTimeMillis();
        }
        if (_listenerList == null)
        {
            return;
        }
        try
        {
            // Both locks are held for the whole dispatch; the ReentrantLock is what the timed
            // tryLock in makeProgress probes.
            _listenerLock.lock();
            synchronized (_listenerList)
            {

                // A single event carrying the current throwable is shared by every listener.
                RaptorTaskEvent ev =
                    new RaptorTaskEvent(this, System.currentTimeMillis());
                ev.setChangedProperty(aType, oldValue);
                ev.setThrowable(_throwable);

                for (Iterator<IRaptorTaskListener> iterator =
                    _listenerList.iterator(); iterator.hasNext();)
                {
                    IRaptorTaskListener l = iterator.next();
                    switch (aType)
                    {
                        case STATUS:
                            l.stateChanged(ev);
                            break;
                        case MESSAGE:
                            l.messageChanged(ev);
                            break;
                        case PROGRESS:
                            l.progressChanged(ev);
                            break;
                        default:
                            throw new IllegalStateException(Messages.getString("RaptorTaskDescriptor.0") + getStatus()); //$NON-NLS-1$
                    }
                }
            }
        }
        finally
        {
            _listenerLock.unlock();
        }

        Object o = null;

        // Debug output is printed after both locks are released.
        if (DEBUG_TASK_STATES)
        {
            String s = getName() + " " + aType.toString() + "="; //$NON-NLS-1$ //$NON-NLS-2$
            switch (aType)
            {
                case STATUS:
                    s += getStatus();
                    break;
                case MESSAGE:
                    s += getMessage();
                    break;
                case PROGRESS:
                    s += getProgress();
                    break;

            }
            System.err.println(s + " >listeners notified"); //$NON-NLS-1$
        }
    }

    private boolean tryListenerLocked()
    {
        try
        {
            // Waits at most 500 ms; an interrupt counts as not acquired.
            boolean bAquired = _listenerLock.tryLock(500, TimeUnit.MILLISECONDS);
            return bAquired;
        }
        catch (InterruptedException e)
        {
            return false;
        }
    }

    private void unlockListener()
    {
        // The guard avoids an IllegalMonitorStateException when tryLock failed and this thread
        // holds nothing.
        if (_listenerLock.isHeldByCurrentThread())
        {
            _listenerLock.unlock();
        }
    }


    public boolean isCancelled()
    {
        // The explicit flag is checked first, then the throwable: a CancellationException itself,
        // or one that is the cause of an ExecutionException, such as the one from checkCanProceed.
        if (m_isCancelled) return true;
        if (_throwable instanceof ExecutionException) {
        	return ((ExecutionException)_throwable).getCause() instanceof CancellationException;
        }
        return _throwable instanceof CancellationException;
    }

    public void setCancelled(boolean isCancelled)
    {
        m_isCancelled = isCancelled;
    }

    public long getElapsedTime()
    {
        if (_elapseTime != -1)
        {
            return _elapseTime;
        }


        // Example: start 1000 and last progress 4500 give 3500. Before start both are 0, giving 0.
        return (this._lastProgressTime - this._startTime);
    }

    public long getStartTime()
    {
        return this._startTime;
    }

    public long getLastProgressTime()
    {
        return _lastProgressTime;
    }

    public Icon getIcon()
    {
    	Icon r = null;
        // Only FINISHED with cancellation reaches the final branch, because every other status is
        // caught earlier.
        if (this.getStatus() == null)
        {
        	return null;
        }
        else if (this.getStatus() == IRaptorTaskStatus.FAILED)
        {
        	r = IImageRegistry.LIGHT_RED;
        }
        else if (this.getStatus() == IRaptorTaskStatus.RUNNABLE)
        {
        	r = IImageRegistry.LIGHT_GREEN;
        }
        else if (this.getStatus() == IRaptorTaskStatus.NEW || this.getStatus() == IRaptorTaskStatus.PAUSED)
        {
        	r = IImageRegistry.LIGHT_YELLOW;
        }
        else if (this.getStatus() == IRaptorTaskStatus.FINISHED && !isCancelled())
        {
        	r = OracleIcons.getIcon("extras/right.gif");
        }
        else
        {
        	r = OracleIcons.getIcon("error.png");
        }
        return r;
    }

    public String getMessage()
    {
        return _message;
    }

    public String getName()
    {
        return _name;
    }

    public int getProgress()
    {
        return _progress;
    }

    public IRaptorTaskStatus getStatus()
    {
        return _status;
    }

    public Throwable getThrowable()
    {
        return _throwable;
    }

    public void makeProgress(int nAmount)
    {
        int _old = _progress;
        // The amount is added to the current total, so a negative amount lowers it; the old total
        // goes to listeners as the old value.
        _progress += nAmount;

        notifyListener(PROPERTY.PROGRESS, _old);
    }

    /**
     * Make progress with option to try to get lock on listeners. This allows
     * fire and forget, the performance at runtime being more important than
     * precision.
     * 
     * @param nAmount
     * @param bTry
     *            Whether or not to have fire and forget, or try and get the
     *            lock on the listeners
     */
    public void makeProgress(int nAmount, boolean bTry)
    {
        if (bTry)
        {
            try
            {
                if (tryListenerLocked())
                {
                    // The lock is re-entered here, giving a hold count of 2. notifyListener
                    // releases one hold, and the finally block releases the last.
                    makeProgress(nAmount);
                }
                else
                {
                    // Listeners stay busy past the timeout, so the total still grows silently and
                    // the next notification carries it.
                    this._progress += nAmount;
                }
            }
            finally
            {
                unlockListener();
            }
        }
        else
        {
            makeProgress(nAmount);
        }
    }

    public void setMessage(String message)
    {
        String old = _message;
        this._message = message;
        notifyListener(PROPERTY.MESSAGE, old);
    }

    public void setProgress(int progress)
    {
        int old = this._progress;
        this._progress = progress;
        notifyListener(PROPERTY.PROGRESS, old);
    }

    void setStatus(IRaptorTaskStatus status)
    {
        setStatus(status, null);
    }

    void setStatus(IRaptorTaskStatus status, Throwable throwable)
    {
        IRaptorTaskStatus old = this._status;
        // Set only once, so a return to RUNNABLE after a pause keeps the first start time.
        if (_startTime == 0 && status == IRaptorTaskStatus.RUNNABLE)
        {
            _startTime = System.currentTimeMillis();
            _lastProgressTime = _startTime;
        }
        this._status = status;
        // The throwable is replaced on every call, so the one-argument form clears an earlier one.
        this._throwable = throwable;

        // Listeners hear only real changes, except NEW, which is always announced.
        if (old != status || status == IRaptorTaskStatus.NEW)
        {
            notifyListener(PROPERTY.STATUS, old);
        }
    }

    public boolean isInDeterminate()
    {
        return _isInDeterminate;
    }

    public IRaptorTaskRunMode getRunMode()
    {
        return _runMode;
    }

    public void overrideElapseTime(long milliseconds)
    {
        // Any value other than -1 fixes what getElapsedTime returns, and passing -1 brings back
        // the derived value.
        _elapseTime = milliseconds;
    }

}
