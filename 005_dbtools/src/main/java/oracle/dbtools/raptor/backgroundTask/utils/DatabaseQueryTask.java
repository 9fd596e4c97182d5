package oracle.dbtools.raptor.backgroundTask.utils;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ISchedulingRule;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.internal.ConnectionMutexFactory;

/**
 * A task that works on one connection: tasks on the same connection run one at a time, through the
 * connection's scheduling rule.
 */
public abstract class DatabaseQueryTask<V> extends RaptorTask<V> {

    /**
     * @param name the task's name
     * @param runMode where the task's progress shows
     * @param inDeterminate true when the task cannot tell how far it is
     * @param cancellable true when the user may cancel the task
     */
    public DatabaseQueryTask(String name, IRaptorTaskRunMode runMode, boolean inDeterminate, boolean cancellable) {
        // RaptorTask takes the indeterminate flag before the run mode, the reverse of this
        // constructor's order.
        super(name, inDeterminate, runMode);
        setCancellable(cancellable);
    }

    /**
     * @param pausable true when the user may pause the task
     */
    public DatabaseQueryTask(String name, IRaptorTaskRunMode runMode, boolean inDeterminate, boolean cancellable, boolean pausable) {
        this(name, runMode, inDeterminate, cancellable);
        // Pausable is set after the four-argument constructor has already set cancellable.
        setPausable(pausable);
    }

    /**
     * @return the name of the connection the task works on
     */
    public abstract String getConnectionName();

    /**
     * @return the statement the task runs, as shown to the user
     */
    public abstract String getQuery();

    @Override
    public ISchedulingRule getSchedulingRule() {
        // Each connection name has one rule, so two tasks on the same connection never run at
        // once.
        return ConnectionMutexFactory.getRule(getConnectionName());
    }
}
