// Stand-in for the host IDE framework: assertions and diagnostic output for developers.
package oracle.ide.util;

public class Assert
{
  public static void check(boolean condition, String message)
  {
    if (!condition)
      System.err.println("Assertion failed: " + message);
  }

  public static void println(Object message)
  {
    System.err.println(message);
  }

  public static void printStackTrace(Throwable t)
  {
    t.printStackTrace();
  }
}
