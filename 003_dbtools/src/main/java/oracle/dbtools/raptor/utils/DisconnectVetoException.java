package oracle.dbtools.raptor.utils;

/**
 * Thrown by a disconnect listener to keep a connection open.
 */
public class DisconnectVetoException extends Exception
{
}
