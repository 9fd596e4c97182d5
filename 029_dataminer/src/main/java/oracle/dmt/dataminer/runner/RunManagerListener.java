package oracle.dmt.dataminer.runner;

/**
 *  RunManagerListener listens to various workflow job events.
 */
public interface RunManagerListener
{
    /**
     * Indicates that a job status for a workflow job changed.
     * @param jle 
     */
    public void jobChanged(RunManagerEvent jle);

    /**
     * Indicates that a workflow job is removed.
     * @param jle 
     */
    void jobRemoved(RunManagerEvent jle);

    /**
     * Indicates that a workflow job is added.
     * @param jle 
     */
    void jobAdded(RunManagerEvent jle);

    /**
     * Indicates that a workflow job is finished.
     * @param jle 
     */
    void jobFinished(RunManagerEvent jle);

    /**
     * Indicates that the initialization of a job listener is complete.
     */
    void jobsListenerInitialized();

    /**
     * Indicates that the connection underlying the job listener key is lost.
     *
     * RunManagerEvent contains a string representation of the underlying exception, as well
     * the connection.
     * @param jle 
     */
    void connectionLost(RunManagerEvent jle);

    /**
     * Indicates that the lost connection is reestablished.
     * @param jle 
     */
    void connectionReestablished(RunManagerEvent jle);
}
