// Stand-in for the host IDE's utility library: which operating system this runs on.
package oracle.javatools.util;

public class PlatformUtils
{
  private static String os()
  {
    return System.getProperty("os.name", "").toLowerCase();
  }

  public static boolean isWindows()
  {
    return os().startsWith("windows");
  }

  public static boolean isWindowsNT()
  {
    return isWindows() && !os().contains("95") && !os().contains("98") && !os().contains("me");
  }

  public static boolean isLinux()
  {
    return os().startsWith("linux");
  }

  public static boolean isMac()
  {
    return os().startsWith("mac");
  }
}
