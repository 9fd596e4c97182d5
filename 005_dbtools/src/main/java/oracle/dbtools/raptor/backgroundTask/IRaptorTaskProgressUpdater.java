package oracle.dbtools.raptor.backgroundTask;

import java.util.concurrent.ExecutionException;

/**
 * Handed to work code so it can report progress and check for pause or cancel.
 */
public interface IRaptorTaskProgressUpdater
{
    /**
     * Throws to stop the work when it may not go on, e.g. after a cancel.
     */
    public void checkCanProceed() throws ExecutionException;

    public RaptorTaskDescriptor getDescriptor();

    public boolean isCancellable();

    public boolean isPausable();
}
