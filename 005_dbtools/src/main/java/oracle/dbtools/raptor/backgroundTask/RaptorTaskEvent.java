package oracle.dbtools.raptor.backgroundTask;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor.PROPERTY;

public final class RaptorTaskEvent
{
    private RaptorTaskDescriptor _taskDescriptor;
    private long _eventTime;

    /**
     * Never assigned in the shown code, so getSource returns null; use getTaskDescriptor for the
     * origin.
     */
    private Object _source;

    private Throwable _throwable;
    /**
     * The property that changed
     */
    private PROPERTY _propertyChanged;
    /**
     * the value before the change
     */
    private Object _oldPropertyValue;

    /**
     * Constructor
     * @param source the descriptor of the task
     */
    public RaptorTaskEvent(
        RaptorTaskDescriptor source)
    {
        this._taskDescriptor = source;
    }

    public RaptorTaskEvent(RaptorTaskDescriptor source,
        long time)
    {
        this(source);
        // The time is taken by the caller; notifyListener passes the current wall-clock millis.
        this._eventTime = time;
    }

    public long getEventTime()
    {
        return _eventTime;
    }

    public Object getSource()
    {
        return _source;
    }

    public void setThrowable(Throwable throwable)
    {
        _throwable = throwable;
    }

    public Throwable getThrowable()
    {
        return _throwable;
    }

    public RaptorTaskDescriptor getTaskDescriptor()
    {
        return _taskDescriptor;
    }

    /**
     * This method is only called from
     * {@link RaptorTaskDescriptor#notifyListener(PROPERTY, Object)} to set the
     * property and the old value. A single event is fired to all listeners.
     * @param p
     * @param old
     */
    void setChangedProperty(PROPERTY p, Object old)
    {
        this._propertyChanged = p;
        this._oldPropertyValue = old;
    }

    public PROPERTY getPropertyChanged()
    {
        return _propertyChanged;
    }

    public Object getOldValue()
    {
        // For STATUS events this is the previous IRaptorTaskStatus, possibly null on the first
        // change; for PROGRESS it is the old int boxed.
        return _oldPropertyValue;
    }
}
