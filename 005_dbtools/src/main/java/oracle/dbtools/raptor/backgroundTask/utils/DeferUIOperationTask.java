package oracle.dbtools.raptor.backgroundTask.utils;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;

/**
 * Defers a user interface operation until the tasks before it on the same connection are done: the
 * task waits its turn on the connection, does its background work, then runs invokeLater on the
 * event thread.
 */
public abstract class DeferUIOperationTask extends DatabaseQueryTask<Object> {

    public DeferUIOperationTask(String name) {
        // Shows nothing, has no known progress and cannot be cancelled before its UI operation
        // runs.
        super(name, IRaptorTaskRunMode.NO_GUI, true, false);
    }

    /**
     * The user interface operation, run on the event thread once the background work is done.
     */
    protected abstract void invokeLater();

    /**
     * The background work; none by default.
     */
    @Override
    protected Object doWork() throws TaskException {
        return null;
    }

    @Override
    public String getQuery() {
        // There is no statement to show for this task.
        return null;
    }

    @Override
    protected void tearDown() {
        super.tearDown();
        // Posted after super.tearDown, so the operation runs on the event thread once the task's
        // own cleanup is done.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                invokeLater();
            }
        });
    }
}
