// Stand-in for the host IDE's text buffer library: a write to a read-only buffer.
package oracle.javatools.buffer;

public class ReadOnlyException extends RuntimeException
{
  public ReadOnlyException()
  {
  }

  public ReadOnlyException(String message)
  {
    super(message);
  }

  public ReadOnlyException(Throwable cause)
  {
    super(cause);
  }
}
