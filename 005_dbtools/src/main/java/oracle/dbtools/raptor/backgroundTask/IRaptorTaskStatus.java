/*
 * Lists the five states a background task can be in, each giving its display label from the
 * message bundle under its own key. isAlive separates states where the task still has work ahead
 * from the end states.
 */
package oracle.dbtools.raptor.backgroundTask;

public enum IRaptorTaskStatus
{
    RUNNABLE
    {
        public String value()
        {
            return Messages.getString("IRaptorTaskStatus.0");
        }
    },
    PAUSED
    {
        public String value()
        {
            return Messages.getString("IRaptorTaskStatus.2");
        }
    },
    FINISHED
    {
        public String value()
        {
            return Messages.getString("IRaptorTaskStatus.4");
        }
    },
    NEW
    {
        public String value()
        {
            return Messages.getString("IRaptorTaskStatus.5");
        }
    },FAILED
    {
        public String value()
        {
            return Messages.getString("IRaptorTaskStatus.6");
        }
    };
    /**
     * Each constant supplies its own body, so a new constant will not compile without a label.
     */
    public abstract String value();

    public static boolean isAlive(IRaptorTaskStatus status)
    {
        // True for NEW, RUNNABLE and PAUSED, and false for FINISHED, FAILED and null.
        return (status == NEW ||status ==RUNNABLE || status ==PAUSED);
    }

}
