/*
 * Teradata 13 variant of the migration plugin. It inherits everything from Teradata12Plugin except
 * the name, the version strings and the support-level check.
 */
package oracle.dbtools.migration.workbench.plugin;

import oracle.dbtools.migration.workbench.core.MigrationPlugin;

public class Teradata13Plugin extends Teradata12Plugin {

	public String getPluginName() {
		return "Teradata 13";
	}
	
	public String getVersionNumber() {
		return "13.0";
	}
	
    /**
     * Preferred support requires this plugin's platform name and major version 13. The minor
     * version and secondary platform are ignored, so 13.10 matches while 12 or 14 get no support.
     */
    public PluginSupportLevel getPlatformSupportLevel(String platformName, int versionMajor, int versionMinor, String secondaryPlatformName) {
        if (platformName.equals(getPlatformName()) &&
            versionMajor == 13) {
            return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;                
        } else {
            return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
        }
    }

    public String getPublishedVersion() {
    	return "13";
    }
}
