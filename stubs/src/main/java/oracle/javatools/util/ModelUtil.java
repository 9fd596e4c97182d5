// Stand-in for the host IDE's utility library: null-safe comparisons.
package oracle.javatools.util;

public class ModelUtil
{
  public static boolean areEqual(Object a, Object b)
  {
    return a == null ? b == null : a.equals(b);
  }
}
