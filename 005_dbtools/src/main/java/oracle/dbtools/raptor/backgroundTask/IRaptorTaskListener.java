package oracle.dbtools.raptor.backgroundTask;

/**
 * Receives the changes of a task's descriptor.
 */
public interface IRaptorTaskListener
{
    /**
     * Called on every status change. RaptorTaskAdapter splits it into one call per status.
     */
    public void stateChanged(RaptorTaskEvent event);

    public void messageChanged(RaptorTaskEvent event);

    public void progressChanged(RaptorTaskEvent event);
}
