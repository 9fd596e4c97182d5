package oracle.dbtools.migration.workbench.core;

import java.sql.Connection;
import java.util.Properties;

import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.convert.Converter;
import oracle.dbtools.migration.workbench.core.preferences.MigrationPluginPreferences;

/**
 * A source platform the migration workbench captures and converts. Plugins are listed in
 * META-INF/services/oracle.dbtools.migration.workbench.core.MigrationPlugin and found by
 * MigrationAddin.
 */
public interface MigrationPlugin
{
  /**
   * How well a plugin fits a source database of a given name and version.
   */
  public enum PluginSupportLevel
  {
    /**
     * Ordered from no fit to best fit. getPluginForConnection skips NONE, keeps the first YES and
     * takes the first PREFERRED_VERSION at once.
     */
    SUPPORT_LEVEL_NONE,
    SUPPORT_LEVEL_YES,
    SUPPORT_LEVEL_PREFERRED_VERSION
  }

  String getPlatformName();

  String getPluginName();

  /**
   * Shown after the plugin name in the offline scripts platform list, as "name (version)".
   */
  String getVersionNumber();

  /**
   * @return the version the platform is published as
   */
  String getPublishedVersion();

  /**
   * @return the platform's bit among the platforms (e.g. of the data move)
   */
  int getPlatformMask();

  /**
   * @return the resource of the platform's icon
   */
  String getIconFileName();

  /**
   * Registers the platform's own actions on the captured objects.
   */
  void registerMenuItems();

  /**
   * @return the plugin's page of the migration preferences, or null when it has none
   */
  MigrationPluginPreferences getPreferencePanel();

  Quoter getQuoter();

  /**
   * A live connection to a source database of the platform, by URL, URL and properties, URL and
   * account, or an open connection.
   */
  ThirdPartyDbProvider getProvider( String url ) throws MigrationPluginException;

  ThirdPartyDbProvider getProvider( String url, Properties props ) throws MigrationPluginException;

  ThirdPartyDbProvider getProvider( String url, String user, String password ) throws MigrationPluginException;

  /**
   * Online capture gets its provider through this overload, from a navigator connection.
   */
  ThirdPartyDbProvider getProvider( Connection conn ) throws MigrationPluginException;

  /**
   * The values come from the connection's DatabaseMetaData. The variant is its product version
   * string.
   */
  PluginSupportLevel getPlatformSupportLevel( String name, int majorVersion, int minorVersion, String variant );

  Converter getConverter();

  /**
   * @return a new offline capturer, or null when the platform has no offline capture
   */
  OfflineCapturer getOfflineCapturer();
}
