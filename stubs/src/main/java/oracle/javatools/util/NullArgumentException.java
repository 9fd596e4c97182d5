// Stand-in for the host IDE's utility library: a required argument was null.
package oracle.javatools.util;

public class NullArgumentException extends IllegalArgumentException
{
  public NullArgumentException(String message)
  {
    super(message);
  }
}
