/*
 * Static accessors that each fetch one icon from the shared GUIConfiguration by a fixed key. No
 * icon is cached here, so each call asks the configuration again.
 */
package oracle.dbtools.crest.fcp;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;

public class Icons {

	/**
	 * The configuration singleton is captured once when Icons is first used, so every getter reads
	 * from that same instance.
	 */
	private static final GUIConfiguration conf = GUIConfiguration.getInstance();
	
	public static Icon getAppIcon(){
		return conf.getIcon("APPLICATION_ICON");
	}
	
	public static Icon getOptionsIcon(){
		return conf.getIcon("GENERAL_OPTIONS_ICON");
	}
	
	public static Icon getDiagramIcon(){
		return conf.getIcon("DIAGRAM_ICON");
	}
	
	public static Icon getCompareIcon(){
		return conf.getIcon("COMPARE_ICON");
	}
	
	public static Icon getOpenIcon(){
		return conf.getIcon("OPEN_ICON");
	}
	
	public static Icon getCloseIcon(){
		return conf.getIcon("CLOSE_ICON");
	}
	
	public static Icon getSaveIcon(){
		return conf.getIcon("SAVE_ICON");
	}
	
	public static Icon getDDLEditorIcon(){
		return conf.getIcon("DDL_EDITOR_ICON");
	}
	
	public static Icon getImportDDLIcon(){
		return conf.getIcon("DDL_FILE_ICON");
	}
	
	public static Icon getImportVARIcon(){
		return conf.getIcon("VAR_FILE_ICON");
	}
	
	/**
	 * Shares the DBM_ICON key with getExportOracleAWIcon, so both return whatever the
	 * configuration maps that key to.
	 */
	public static Icon  getImportMDIcon(){
		return conf.getIcon("DBM_ICON");
	}
	
	public static Icon getImportODIcon(){
		return conf.getIcon("OD_ICON");
	}
	
	/**
	 * Uses the same DOMAIN_ICON key as getDomainsIcon.
	 */
	public static Icon getImportDomainsIcon(){
		return conf.getIcon("DOMAIN_ICON");
	}
	
	public static Icon getExportOracleAWIcon(){
		return conf.getIcon("DBM_ICON");
	}
	
	public static Icon getExportOWBIcon(){
		return conf.getIcon("EXPORT_TO_DB_ICON");
	}
	
	public static Icon getPrintIcon(){
		return conf.getIcon("PRINT_ICON");
	}
	
	/**
	 * This key has no _ICON suffix; like CSV_FILE, it is passed exactly as written.
	 */
	public static Icon getPrint2FileIcon(){
		return conf.getIcon("EXPORT_TO_IMAGE");
	}
	
	public static Icon getExport2ReportsIcon(){
		return conf.getIcon("REPORTS_ICON");
	}
	
	public static Icon getDomainsIcon(){
		return conf.getIcon("DOMAIN_ICON");
	}
	
	public static Icon getTypesIcon(){
		return conf.getIcon("TYPES_ADMIN_ICON");
	}
	
	public static Icon getRDBMSIcon(){
		return conf.getIcon("RDBMS_ICON");
	}
	
	public static Icon getT2VIcon() {
		return conf.getIcon("TABLE_2_VIEW_WIZARD_ICON");
	}
	
	public static Icon getNSIcon(){
		return conf.getIcon("NAMES_ICON");
	}

	public static Icon getBrowserIcon(){
		return conf.getIcon("BROWSER_ICON");
	}
	
	public static Icon getLogIcon(){
		return conf.getIcon("LOG_ICON");
	}
	
	public static Icon getNavigatorIcon(){
		return conf.getIcon("NAVIGATOR_ICON");
	}
	
	/**
	 * Cube view import uses the generic XML_FILE_ICON key rather than a cube-specific one.
	 */
	public static Icon getImportCubeViewsIcon(){
		return conf.getIcon("XML_FILE_ICON");
	}
	
	public static Icon getExportOMBFileIcon(){
		return conf.getIcon("OMB_FILE_ICON");
	}
	
	public static Icon getExportCSVIcon(){
		return conf.getIcon("CSV_FILE");
	}
	
	public static Icon getImportXMIIcon(){
		return conf.getIcon("XMI_FILE_ICON");
	}
	
	public static Icon getImportXMLAIcon(){
		return conf.getIcon("XMLA_FILE_ICON");
	}
	
	public static Icon getHelpIcon(){
		return conf.getIcon("HELP_ICON");
	}
	
	public static Icon getRulesIcon(){
		return conf.getIcon("DESIGN_RULES_ICON");
	}
}
