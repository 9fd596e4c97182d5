package oracle.dbtools.migration.workbench.core;

import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.convert.Converter;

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
    SUPPORT_LEVEL_NONE,
    SUPPORT_LEVEL_YES,
    SUPPORT_LEVEL_PREFERRED_VERSION
  }

  String getPlatformName();

  String getPluginName();

  String getVersionNumber();

  PluginSupportLevel getPlatformSupportLevel( String name, int majorVersion, int minorVersion, String variant );

  Converter getConverter();

  /**
   * @return a new offline capturer, or null when the platform has no offline capture
   */
  OfflineCapturer getOfflineCapturer();
}
