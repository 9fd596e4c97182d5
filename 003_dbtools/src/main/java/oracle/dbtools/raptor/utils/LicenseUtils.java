package oracle.dbtools.raptor.utils;

import java.util.Properties;

/**
 * Licence checks of a connection: whether the database's options a feature needs are licensed,
 * as the connection's own settings say.
 */
public final class LicenseUtils
{
  /** The connection's setting that says it is licensed for the diagnostics pack. */
  public static final String DIAGNOSTICS_PACK = "LicensedDiagnosticsPack";

  private LicenseUtils()
  {
  }

  /**
   * @return true when the named connection is licensed for the diagnostics pack, false when its
   *         settings don't say so or there is no such connection
   */
  public static boolean requiresDiag(String connName)
  {
    // A null or empty name gives false without looking up connections.
    if (connName == null || connName.length() == 0)
      return false;
    Properties props = Connections.getInstance().getConnectionInfo(connName);
    // Only a setting of "true", in any case, counts; a missing setting or any other text gives
    // false.
    return props != null && Boolean.parseBoolean(props.getProperty(DIAGNOSTICS_PACK));
  }
}
