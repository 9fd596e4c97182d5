package oracle.dbtools.raptor.navigator;

import java.io.IOException;

/**
 * Carries a failure to open a connection where only an IOException may be thrown; its cause is
 * the failure.
 */
public class WrappedException extends IOException
{
    public WrappedException(Throwable cause)
    {
        // The cause must not be null; its message becomes this exception's message.
        super(cause.getMessage(), cause);
    }
}
