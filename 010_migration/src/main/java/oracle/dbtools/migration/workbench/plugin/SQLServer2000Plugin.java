package oracle.dbtools.migration.workbench.plugin;

import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.sqlserver2000.SQLServer2000OfflineCapturer;

/** SQL Server 2000 (major version 8): SQL Server 7's plugin with the 2000 offline capturer. */
public class SQLServer2000Plugin extends SQLServer7Plugin {

    public String getVersionNumber() {
        return "8.0.0";
    }

    public MigrationPlugin.PluginSupportLevel getPlatformSupportLevel(String productName, int majorVer, int minorVer, String version) {
        // Preferred only for major version 8 of this platform, whatever the minor version. Every
        // other version gets NONE.
        if (productName.equals(getPlatformName()) && majorVer == 8) {
            return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;
        }
        return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
    }

    @Override
    public OfflineCapturer getOfflineCapturer() {
        // Builds a new capturer on every call.
        return new SQLServer2000OfflineCapturer(null, null);
    }
}
