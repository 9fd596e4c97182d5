// Stand-in for the host IDE framework: an editor or node stops its own opening.
package oracle.ide.editor;

public class OpenAbortedException extends RuntimeException
{
  public OpenAbortedException()
  {
  }

  public OpenAbortedException(String message)
  {
    super(message);
  }

  public OpenAbortedException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
