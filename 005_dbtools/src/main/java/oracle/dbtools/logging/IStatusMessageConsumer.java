package oracle.dbtools.logging;

/**
 * Shows the status messages of running work, e.g. a worksheet's status line.
 */
public interface IStatusMessageConsumer {
    /**
     * @param e the failure the message reports, or null
     */
    void setStatusMessage(String message, Exception e);
}
