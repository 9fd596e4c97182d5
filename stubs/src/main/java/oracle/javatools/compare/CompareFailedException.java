// Stand-in for the host IDE's compare library: a comparison that could not be made.
package oracle.javatools.compare;

public class CompareFailedException extends Exception
{
  public CompareFailedException(Throwable cause)
  {
    super(cause);
  }
}
