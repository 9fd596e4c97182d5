/*
 * Maps the descriptor's status to a matching hook that does nothing; a FINISHED status is split
 * into cancelled or finished by the cancel flag. A status not listed in the switch calls no hook.
 * Message and progress changes are ignored unless a subclass overrides them.
 */
package oracle.dbtools.raptor.backgroundTask;

/**
 * Turns the state changes of a task into one call per new state; subclasses
 * override only the states they care about.
 */
public class RaptorTaskAdapter implements IRaptorTaskListener
{
    public void stateChanged(RaptorTaskEvent event)
    {
        switch (event.getTaskDescriptor().getStatus())
        {
            case NEW:
                taskScheduled(event);
                break;
            case RUNNABLE:
                taskRunning(event);
                break;
            case PAUSED:
                taskPaused(event);
                break;
            case FAILED:
                taskFailed(event);
                break;
            case FINISHED:
                // A cancelled task also ends as FINISHED, so the flag decides; taskFinished never
                // sees a cancelled task.
                if (event.getTaskDescriptor().isCancelled())
                    taskCancelled(event);
                else
                    taskFinished(event);
                break;
        }
    }

    public void messageChanged(RaptorTaskEvent event)
    {
    }

    public void progressChanged(RaptorTaskEvent event)
    {
    }

    public void taskScheduled(RaptorTaskEvent event)
    {
    }

    public void taskRunning(RaptorTaskEvent event)
    {
    }

    public void taskPaused(RaptorTaskEvent event)
    {
    }

    public void taskCancelled(RaptorTaskEvent event)
    {
    }

    public void taskFailed(RaptorTaskEvent event)
    {
    }

    public void taskFinished(RaptorTaskEvent event)
    {
    }
}
