package oracle.dbtools.logging;

/**
 * Something that has a status message to show while it works, e.g. a running query.
 */
public interface IStatusMessageProducer {
    /**
     * The most recent message, which a consumer such as a status line shows.
     */
    String getLastStatusMessage();
}
