// Stand-in for the host IDE framework: the work run under a progress dialog failed.
package oracle.ide.dialogs;

public class ProgressException extends Exception
{
  public ProgressException(Throwable cause)
  {
    super(cause);
  }
}
