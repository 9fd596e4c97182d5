/*
 * Provides the MySQL 4.0 variant of the migration plugin by overriding the MySQL base plugin's
 * version string, provider, support rating, platform mask and offline capturer. Each provider or
 * capturer call builds a new object.
 */
package oracle.dbtools.migration.workbench.plugin;

import java.sql.Connection;

import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;
import oracle.dbtools.migration.workbench.mysql4.MySQL4DbProvider;
import oracle.dbtools.migration.workbench.mysql4.MySQL4OfflineCapturer;

public class MySQL4Plugin extends MySQLPlugin {


	@Override
	public String getVersionNumber() { return "4.0"; }

	@Override
	public ThirdPartyDbProvider getProvider(Connection connection)
			throws MigrationPluginException {
		return new MySQL4DbProvider(connection);
	}

	@Override
	public MigrationPlugin.PluginSupportLevel getPlatformSupportLevel(String name, int majorVersion, int minorVersion, String variant) {
		if (!name.equals(getPlatformName())) {
			return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
		}
		// Only major version 4 rates as preferred; with a matching name, any other major version
		// or a negative minor still rates YES, so (4, 1) is preferred but (5, 0) is YES.
		if (majorVersion == 4 && minorVersion >= 0) {
			return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;
		}
		return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_YES;
	}


	@Override
	public int getPlatformMask() {
		return 2;
	}
	
	@Override
	public OfflineCapturer getOfflineCapturer() {
		return new MySQL4OfflineCapturer();
	}
}
