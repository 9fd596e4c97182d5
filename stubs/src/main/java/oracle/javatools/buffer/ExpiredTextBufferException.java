// Stand-in for the host IDE's text buffer library: a buffer read after it was released.
package oracle.javatools.buffer;

public class ExpiredTextBufferException extends RuntimeException
{
  public ExpiredTextBufferException()
  {
  }

  public ExpiredTextBufferException(String message)
  {
    super(message);
  }

  public ExpiredTextBufferException(Throwable cause)
  {
    super(cause);
  }
}
