package oracle.dbtools.raptor.utils.oerr;

/**
 * The explanation of an error message could not be looked up.
 */
public class OerrException extends Exception
{
    /**
     * Passed to Exception as the detail message that getMessage returns.
     */
    public OerrException(String message)
    {
        super(message);
    }
}
