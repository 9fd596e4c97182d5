/*
 * getSchedulingRule builds a new ConnectionRule from the subclass's connection name on each call.
 * The task framework compares these rules to decide which tasks may not run together.
 */
package oracle.dbtools.raptor.cloud.connection;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ISchedulingRule;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;

/**
 * Background task working on one cloud connection; tasks on the same connection run one after
 * another.
 */
public abstract class CloudTask<V> extends RaptorTask<V> {
    private static final class ConnectionRule implements ISchedulingRule {
        private final String m_name;

        ConnectionRule(String name) {
            m_name = name;
        }

        public boolean isConflicting(ISchedulingRule rule) {
            // Rules match by name rather than identity, so separately built rules still conflict.
            // A null name conflicts with no rule, itself included.
            return (rule instanceof ConnectionRule) && m_name != null && m_name.equals(((ConnectionRule)rule).m_name);
        }
    }

    public CloudTask(String name, boolean inDeterminate, IRaptorTaskRunMode mode) {
        super(name, inDeterminate, mode);
    }

    protected abstract String getConnectionName();

    @Override
    public ISchedulingRule getSchedulingRule() {
        // A new rule is built on every call; only its name matters.
        return new ConnectionRule(getConnectionName());
    }
}
