// Stand-in for the host IDE framework: small checks on model values.
package oracle.ide.util;

public class ModelUtil
{
  public static boolean hasLength(String s)
  {
    return s != null && s.length() > 0;
  }
}
