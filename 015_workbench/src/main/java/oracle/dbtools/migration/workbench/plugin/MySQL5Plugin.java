/*
 * Specialises the MySQL 4 plugin for MySQL 5.0 by overriding each method that plugin defines and
 * adding a converter. Providers and offline capturers are built anew on each call, while the
 * converter is created once and reused.
 */
package oracle.dbtools.migration.workbench.plugin;

import java.sql.Connection;

import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.convert.Converter;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;
import oracle.dbtools.migration.workbench.mysql5.MySQL5Converter;
import oracle.dbtools.migration.workbench.mysql5.MySQL5DbProvider;
import oracle.dbtools.migration.workbench.mysql5.MySQL5OfflineCapturer;

public class MySQL5Plugin extends MySQL4Plugin {



	@Override
	public String getVersionNumber() {
		return "5.0";
	}

	@Override
	public ThirdPartyDbProvider getProvider(Connection connection)
			throws MigrationPluginException {
		return new MySQL5DbProvider(connection);
	}

	@Override
	public MigrationPlugin.PluginSupportLevel getPlatformSupportLevel(String name, int majorVersion, int minorVersion, String variant) {
		if (!name.equals(getPlatformName())) {
			return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
		}
		// This follows the MySQL 4 rule with major version 5 preferred: under a matching name, (5,
		// 2) rates preferred, while (4, 0) or (6, 0) rate YES rather than NONE.
		if (majorVersion == 5 && minorVersion >= 0) {
			return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;
		}
		return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_YES;
	}

	@Override
	public int getPlatformMask() {
		return 4;
	}

	@Override
	public Converter getConverter() {
		// Fills the inherited m_converter on the first call, so later calls return that same
		// instance.
		if (m_converter == null) 
			m_converter = new MySQL5Converter();
		return m_converter;
	}

	@Override
	public OfflineCapturer getOfflineCapturer() {
		return new MySQL5OfflineCapturer();
	}

	
}
