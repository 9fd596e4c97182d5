package oracle.dbtools.raptor.migration.applications.addin;

import java.util.List;

import oracle.dbtools.migration.command_line.MigrationCmdRegistry;
import oracle.dbtools.migration.workbench.core.navigator.MigrationProjectNavigatorManager;
import oracle.dbtools.raptor.migration.applications.AppScanArb;
import oracle.dbtools.raptor.migration.applications.cmdline.ScannerCmd;
import oracle.dbtools.raptor.migration.applications.rules.RulesRegistry;
import oracle.dbtools.raptor.migration.applications.ui.AppScanningOptionsPanel;
import oracle.dbtools.raptor.migration.applications.ui.MigrateApplicationContextMenuListener;
import oracle.ide.Addin;
import oracle.ide.config.ClientSetting;
import oracle.ide.panels.Navigable;

public class ApplicationAddin implements Addin{

	/**
	 * Registers the built-in rules package first so the scan command and context menu have rules
	 * to work with.
	 */
	public void initialize() {
		registerPackage("oracle.dbtools.raptor.migration.applications.rules.xml");
		
		// Migration Command Line Scanner Command
		MigrationCmdRegistry.registerMigrationCmd("scan", ScannerCmd.class);
		
		// Migration Context Menu 
		MigrationProjectNavigatorManager.getInstance().getContextMenu()
				.addContextMenuListener(new MigrateApplicationContextMenuListener(), null);

		// Application scanning preference page
		ClientSetting.registerUI(new Navigable(AppScanArb.getString("APPSCAN_WIZ_TITLE"), AppScanningOptionsPanel.class));
	}
	
	/**
	 * Call this method to register a package containing a set of application 
	 * language rules
	 * 
	 * @param packageName
	 */
	public synchronized static void registerPackage(String packageName) {
		RulesRegistry.registerPackage(packageName);
	}

	/**
	 * Returns a list of the package names registered to provide application 
	 * language rule xml files
	 * 
	 * @return the registered package names
	 */
	public synchronized static List<String> getRegisteredPackages() {
		return RulesRegistry.getRegisteredPackages();
	}
}
