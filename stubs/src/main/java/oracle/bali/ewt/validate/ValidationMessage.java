// Stand-in for the host IDE's UI toolkit: one message of a validation, with its severity.
package oracle.bali.ewt.validate;

public class ValidationMessage
{
  public static final int INFORMATION = 0;
  public static final int WARNING = 1;
  public static final int ERROR = 2;

  private final int _severity;
  private final String _message;

  public ValidationMessage(int severity, String message)
  {
    _severity = severity;
    _message = message;
  }

  public int getSeverity()
  {
    return _severity;
  }

  public String getMessage()
  {
    return _message;
  }

  public String toString()
  {
    return _message;
  }
}
