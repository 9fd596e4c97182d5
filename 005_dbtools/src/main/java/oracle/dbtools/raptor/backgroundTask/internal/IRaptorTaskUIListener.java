package oracle.dbtools.raptor.backgroundTask.internal;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;

/**
 * Receives the clicks on a task's visual row.
 */
public interface IRaptorTaskUIListener
{
    /**
     * The descriptor identifies the task whose cancel, pause or row was clicked.
     */
    public void cancelClicked(RaptorTaskDescriptor descriptor);

    public void pauseClicked(RaptorTaskDescriptor descriptor);

    public void taskClicked(RaptorTaskDescriptor descriptor);
}
