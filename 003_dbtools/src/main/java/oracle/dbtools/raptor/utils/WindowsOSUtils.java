package oracle.dbtools.raptor.utils;

/**
 * What the program needs to know of the Windows session it runs in.
 */
public final class WindowsOSUtils
{
  private WindowsOSUtils()
  {
  }

  /**
   * The logged-on user as DOMAIN\\user; the bare user name when the session names no domain.
   */
  public static String getUserWithDomain()
  {
    String user = System.getenv("USERNAME");
    // The Java user name is used when USERNAME is unset or empty.
    if (user == null || user.length() == 0)
      user = System.getProperty("user.name");
    String domain = System.getenv("USERDOMAIN");
    // An empty USERDOMAIN counts as no domain.
    return domain == null || domain.length() == 0 ? user : domain + "\\" + user;
  }
}
