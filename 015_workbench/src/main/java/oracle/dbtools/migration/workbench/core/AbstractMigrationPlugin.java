package oracle.dbtools.migration.workbench.core;

import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.convert.Converter;

/**
 * The base of the platform plugins: a plugin supports its own platform name at any version, and
 * has no converter or offline capture unless it says so.
 */
public abstract class AbstractMigrationPlugin implements MigrationPlugin
{
  public String getPluginName()
  {
    return getPlatformName();
  }

  public PluginSupportLevel getPlatformSupportLevel( String name, int majorVersion, int minorVersion, String variant )
  {
    return getPlatformName().equalsIgnoreCase( name ) ? PluginSupportLevel.SUPPORT_LEVEL_YES : PluginSupportLevel.SUPPORT_LEVEL_NONE;
  }

  public Converter getConverter()
  {
    return null;
  }

  public OfflineCapturer getOfflineCapturer()
  {
    return null;
  }
}
