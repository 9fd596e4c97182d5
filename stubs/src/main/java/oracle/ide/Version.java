// Stand-in for the host IDE framework: the host's version numbers.
package oracle.ide;

public class Version
{
  public static final String VER = "1.0";
  public static final String VER_FULL = "1.0.0.0";
  public static final int DEBUG_BUILD = 0;
}
