package oracle.dbtools.raptor.backgroundTask;

/**
 * Keeps two tasks whose rules conflict from running at the same time.
 */
public interface ISchedulingRule
{
    /**
     * DatabaseQueryTask uses one rule per connection name, so its tasks on one connection
     * conflict.
     */
    public boolean isConflicting(ISchedulingRule rule);
}
