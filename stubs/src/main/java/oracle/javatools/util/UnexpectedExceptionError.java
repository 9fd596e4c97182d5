// Stand-in for the host IDE's utility library: an exception that should never have happened.
package oracle.javatools.util;

public class UnexpectedExceptionError extends Error
{
  public UnexpectedExceptionError(Throwable cause)
  {
    super(cause);
  }
}
