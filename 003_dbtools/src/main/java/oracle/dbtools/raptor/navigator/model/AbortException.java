package oracle.dbtools.raptor.navigator.model;

/**
 * Thrown when listing the children of a navigator item is given up, for example because the
 * connection could not be had.
 */
public class AbortException extends Exception
{
  public AbortException(String message)
  {
    // Only the message is carried. The cause is not kept.
    super(message);
  }
}
