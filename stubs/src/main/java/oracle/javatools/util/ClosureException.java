// Stand-in for the host IDE's utility library: the failure of work run through a closure.
package oracle.javatools.util;

public class ClosureException extends Exception
{
  public ClosureException(Throwable cause)
  {
    super(cause);
  }
}
