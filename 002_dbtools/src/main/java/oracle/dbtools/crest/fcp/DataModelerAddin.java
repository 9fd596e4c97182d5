/*
 * Plugs the data modeling application into the host IDE. It creates the shared ApplicationView and
 * registers the diagram editor, dockables, menu items, PL/SQL source editors, connection creators
 * and Subversion commands, then routes IDE commands back to the application's own actions.
 * initialize runs first and sets appView and the static dockable factory that later steps read;
 * the IdeListener it installs finishes the work once add-ins are loaded and the main window opens.
 * Menu items are built lazily by getters that cache each JMenuItem: getAction turns a command id
 * into an MDBAction, and EXTActionController makes invoking the item call back into getAction.
 * Most steps branch on Extension.isDataModeler(): in that standalone mode items go straight into
 * the IDE's File, Edit, View and Tools menus and standard IDE actions are re-pointed, while
 * embedded in the IDE everything sits under Data Modeler submenus.
 */
package oracle.dbtools.crest.fcp;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.dbtools.crest.fcp.extension.EXTDropHandler;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.OutlineMenuWrapper;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlNode;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceEditorPluginsFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceMenuFilter;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.functionEditor.FunctionURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.functionEditor.FunctionUrlFileSystemHelper;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.packageEditor.PackageBodyURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.packageEditor.PackageBodyUrlFileSystemHelper;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.packageEditor.PackageURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.packageEditor.PackageUrlFileSystemHelper;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.storedProcedureEditor.StoredProcedureURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.storedProcedureEditor.StoredProcedureUrlFileSystemHelper;
import oracle.dbtools.crest.fcp.preferences.AbstractPP;
import oracle.dbtools.crest.fcp.preferences.OldConnection;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.commands.RestoreDeletedFilesCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNAddPropertyCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNCleanupCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNCommandController;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNCommitCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNCommitDesignCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNDesignHistoryCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNEditPropertyCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNImportCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNLockCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNMergeDesignCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNResolveConflictsCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNRevertCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNStatusCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNSystemTypesHistoryCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNUnlockCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNUpdateCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNUpdateDesignCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNVersionHistoryCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNVersionTreeCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNViewPropertiesCommand;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ControllerApplication;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuStructure;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.browser.BrowserPanel;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.gui.swing.URLChooserShortcuts;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.proformatter.FormatterMenu;
import oracle.dbtools.proformatter.SQLFormatter;
import oracle.dbtools.raptor.dialogs.conn.ConnectionPrompt;
import oracle.dbtools.raptor.plsql.structure.OutlineWindow;
import oracle.dbtools.raptor.refactor.RefactorMenu;
import oracle.dbtools.raptor.standalone.connection.RaptorConnectionCreator;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.IdeMessageLogger;
import oracle.dbtools.raptor.utils.MessageLogging;
import oracle.dbtools.thirdparty.db2.DB2ConnectionCreator;
import oracle.dbtools.thirdparty.db2.DB2ConnectionPanel;
import oracle.dbtools.thirdparty.jdbc.DMJDBCConnectionCreator;
import oracle.dbtools.thirdparty.sqlserver.SQLServerConnectionCreator;
import oracle.dbtools.thirdparty.sqlserver.SQLServerConnectionPanel;
import oracle.dbtools.thirdparty.udb.UDBConnectionCreator;
import oracle.dbtools.thirdparty.udb.UDBConnectionPanel;
import oracle.ide.Context;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.options.EditorOptionsPanel;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.config.IdeSettings;
import oracle.ide.controller.Command;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.ViewId;
import oracle.ide.log.LogManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.NavigableRegistry;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.util.MenuSpec;
import oracle.ide.view.View;
import oracle.ideimpl.webbrowser.BrowserOptionsPanel;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.jndi.Names;
import oracle.javatools.util.ResourcePicker;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.ConnectionsEvent;
import oracle.jdeveloper.db.ConnectionsListener;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.adapter.DatabaseContextManager;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdeveloper.resource.VCSArb;
import oracle.jdeveloper.vcs.icons.VCSIconArb;
import oracle.jdeveloper.vcs.util.VCSConfigUtils;
import oracle.jdevimpl.audit.preferences.AuditPreferencesNode;
import oracle.jdevimpl.compare.CompareIdeViewer;
import oracle.jdevimpl.db.adapter.DatabaseProviderHelper;
import oracle.jdevimpl.db.adapter.DefaultContextWrapper;
import oracle.jdevimpl.merge.MergePreferencesPanel;
import oracle.jdevimpl.vcs.generic.changelist.ViewPendingChangesAction;
import oracle.jdevimpl.vcs.svn.SVNProfile;
import oracle.jdevimpl.vcs.svn.properties.SVNPropertiesWindow;
import oracle.jdevimpl.vcs.svn.res.Resource;

/**
 * Serves as the editor addin for DMDiagramNode, as a listener for every editor's open, activate
 * and close events, and as a shutdown hook whose canShutdown defers to the application's exit
 * handling.
 */
public class DataModelerAddin extends EditorAddin implements EditorListener, ShutdownHook {

    /**
     * Shared logger; updateAllEditors reports save and revert IOExceptions through it.
     */
    static final Logger LOGGER = new Logger(DataModelerAddin.class);
    
	/**
	 * Menu id of the IDE's Subversion versioning menu: initSVNOperations appends extra commands to
	 * it, and initSVNSubMenu nests the Data Modeler versioning submenu inside it.
	 */
	private static final String VERSIONING_MENU_ID = "Versioning.oracle.jdeveloper.subversion";

	/**
	 * The menu item fields below are filled lazily by their getters and then reused, so each
	 * command gets one JMenuItem per addin instance. A field stays null when getAction has no
	 * action for its command, and its getter then tries again on every call.
	 */
	private JMenuItem miCompare;
	    
	private JMenuItem miOpen;
	private JMenuItem miClose;
	private JMenuItem miCloseAll;
	private JMenuItem miSave;
	private JMenuItem miSaveAs;
	private JMenuItem miImportDDL;
	private JMenuItem miImportCubeView;
	private JMenuItem miImportVAR;
	private JMenuItem miImportXMLA;
	private JMenuItem miImportMD;
	private JMenuItem miImportOD;
	private JMenuItem miImportERwin4;
	private JMenuItem miImportERwin7;
	private JMenuItem miImportDM;
	private JMenuItem miImportDomains;
	private JMenuItem miExportToCWD4ALLDesign;
	private JMenuItem miExportDDL;
	private JMenuItem miExportCubeViews;
	private JMenuItem miExportOracleAW;
	private JMenuItem miExportCSV;
	private JMenuItem miXMLAExport;
	private JMenuItem miPrint;
	private JMenuItem miPrintToImage;
	private JMenuItem miPrintToPDF;
	private JMenuItem miPrintToSVG;
	private JMenuItem miExportToReports;
	private JMenu jmFileSubMenu;
	private JMenu jmViewSubMenu;
	private JMenu jmToolsSubMenu;
	private JMenu jmVersioningSubMenu;
	private JMenu jmImport;
	private JMenu jmExport;
	private JMenu jmPrintDiagram;
	private JMenu jmRecentDesigns;
	private JMenu jmDesignRules;
	private JMenuItem miDomains;
	private JMenuItem miTypes;
	private JMenuItem miRules;
	private JMenuItem miCustomRules;
	private JMenuItem miLibraries;
	private JMenuItem miTransformations;
	private JMenuItem miRDBMS;
	private JMenuItem miNS;
	private JMenuItem miGlossaryEditor;
	private JMenuItem miTV;
	private JMenuItem miVT;
	private JMenuItem miTypesToDomainsWizard;
	private JMenuItem miBrowser;
	private JMenuItem miNavigator;
	private JMenuItem miAlignLeft;
	private JMenuItem miAlignTop;
	private JMenuItem miEqualWidth;
	private JMenuItem miEqualHeight;
	private JMenuItem miDDLFileEditor;
	private JMenuItem miDDLPreview;
	private JMenu jmViewDetails;
	private JMenu jmLogicalDiagramNotation;
	private JMenuItem miBarkerNotation;
	private JMenuItem miBachmanNotation;
	private JMenuItem miIENotation;
	private JMenuItem miZoomIn;
	private JMenuItem miZoomOut;
	private JMenuItem miFitScreen;
	private JMenuItem miActualSize;
	private JMenuItem miSearch;
	private JMenuItem miReports;
	private JMenuItem miPendingChanges;
    private JMenuItem miFileNavigator;

	/**
	 * Captured once when the class loads; every menu and menu item in this class is created and
	 * placed through this Menubar.
	 */
	private static final Menubar menubar = Ide.getMenubar();
	/**
	 * Looked up in the constructor and used to find, show and activate the browser and navigator
	 * dockables.
	 */
	private final DockStation dockStation;

	// - MDB commands
	public final static int OPEN_DM_DIAGRAM = Ide.findOrCreateCmdID("OPEN_DM_DIAGRAM");
	/**
	 * Each command id is resolved by name through Ide.findOrCreateCmdID when the class loads, so a
	 * given name yields the same id throughout the running IDE. getAction compares incoming ids
	 * against these fields with ==.
	 */
	public final static int DM_MENU_OPEN_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_OPEN_CMD_ID");
	public final static int DM_MENU_CLOSE_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_CLOSE_CMD_ID");
	public final static int DM_MENU_CLOSE_ALL_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_CLOSE_ALL_CMD_ID");
	public final static int DM_MENU_SAVE_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_SAVE_CMD_ID");
	public final static int DM_MENU_SAVE_AS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_SAVE_AS_CMD_ID");
	public final static int DM_MENU_IMPORT_DDL_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_DDL_CMD_ID");
	public final static int DM_MENU_IMPORT_CUBE_VIEW_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_CUBE_VIEW_CMD_ID");
	public final static int DM_MENU_IMPORT_VAR_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_VAR_CMD_ID");
	public final static int DM_MENU_IMPORT_XMLA_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_XMLA_CMD_ID");
	public final static int DM_MENU_IMPORT_MD_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_MD_CMD_ID");
	public final static int DM_MENU_IMPORT_ORACLE_DESIGNER_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_ORACLE_DESIGNER_ID");
	public final static int DM_MENU_IMPORT_ERWIN4_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_ERWIN4_ID");
	public final static int DM_MENU_IMPORT_ERWIN7_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_ERWIN7_ID");
	public final static int DM_MENU_IMPORT_DOMAINS_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_DOMAINS_ID");
	public final static int DM_MENU_IMPORT_DM_ID = Ide.findOrCreateCmdID("DM_MENU_IMPORT_DM_ID");
	public static final int DM_MENU_EXPORT_ORACLE_AW_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_EXPORT_ORACLE_AW_CMD_ID");
	public static final int DM_MENU_EXPORT_DDL_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_EXPORT_DDL_CMD_ID");
	public static final int DM_MENU_EXPORT_CUBE_VIEWS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_EXPORT_CUBE_VIEWS_CMD_ID");
	public static final int DM_MENU_EXPORT_TO_DM_DESIGN_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_EXPORT_TO_DM_DESIGN_CMD_ID");
	public static final int DM_MENU_EXPORT_CSV_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_EXPORT_CSV_CMD_ID");
	public static final int DM_MENU_EXPORT_XMLA_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_EXPORT_XMLA_CMD_ID");
	public static final int DM_MENU_PRINT_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_PRINT_CMD_ID");
	public static final int DM_MENU_PRINT_TO_IMAGE_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_PRINT_TO_IMAGE_CMD_ID");
	public static final int DM_MENU_PRINT_TO_PDF_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_PRINT_TO_PDF_CMD_ID");
	public static final int DM_MENU_PRINT_TO_SVG_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_PRINT_TO_SVG_CMD_ID");
	public final static int DM_MENU_VIEW_ALL_DETAILS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_VIEW_ALL_DETAILS_CMD_ID");
	public static final int DM_MENU_EXPORT_TO_REPORTS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_EXPORT_TO_REPORTS_CMD_ID");
	public static final int DM_MENU_RULES_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_RULES_CMD_ID");
	public static final int DM_MENU_CUSTOM_RULES_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_CUSTOM_RULES_CMD_ID");
	public static final int DM_MENU_LIBRARIES_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_LIBRARIES_CMD_ID");
	public static final int DM_MENU_TRANSFORMATIONS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_TRANSFORMATIONS_CMD_ID");
	public static final int DM_MENU_OPTIONS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_OPTIONS_CMD_ID");

	public final static int DM_MENU_COMPARE_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_COMPARE_CMD_ID");
	public final static int DM_MENU_DOMAINS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_DOMAINS_CMD_ID");
	public final static int DM_MENU_TYPES_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_TYPES_CMD_ID");
	public final static int DM_MENU_RDBMS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_RDBMS_CMD_ID");
	public final static int DM_MENU_NS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_NS_CMD_ID");
	public final static int DM_MENU_GLOSSARY_EDITOR_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_GLOSSARY_EDITOR_CMD_ID");
	public final static int DM_MENU_TV_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_TV_CMD_ID");
	public final static int DM_MENU_VT_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_VT_CMD_ID");
	public final static int DM_MENU_TYPES_TO_DOMAINS_WIZARD_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_TYPES_TO_DOMAINS_WIZARD_CMD_ID");
	public final static int DM_MENU_DDL_FILE_EDITOR_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_DDL_FILE_EDITOR_CMD_ID");
	public final static int DM_MENU_DDL_PREVIEW_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_DDL_PREVIEW_CMD_ID");
	public final static int DM_MENU_BARKER_NOTATION_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_BARKER_NOTATION_CMD_ID");
	public final static int DM_MENU_BACHMAN_NOTATION_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_BACHMAN_NOTATION_CMD_ID");
	public final static int DM_MENU_IE_NOTATION_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_IE_NOTATION_CMD_ID");
    public static final int DM_MENU_ZOOM_IN_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_ZOOM_IN_CMD_ID");
    public static final int DM_MENU_ZOOM_OUT_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_ZOOM_OUT_CMD_ID");
    public final static int DM_MENU_FIT_SCREEN_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_FIT_SCREEN_CMD_ID");
    public final static int DM_MENU_ACTUAL_SIZE_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_ACTUAL_SIZE_CMD_ID");
    public final static int DM_MENU_SEARCH_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_SEARCH_CMD_ID");
    public final static int DM_MENU_SHOW_BROWSER_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_SHOW_BROWSER_CMD_ID");
    public final static int DM_MENU_SHOW_LOG_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_SHOW_LOG_CMD_ID");
    public final static int DM_MENU_SHOW_NAVIGATOR_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_SHOW_NAVIGATOR_CMD_ID");
    public final static int DM_MENU_ALIGN_LEFT_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_ALIGN_LEFT_CMD_ID");
    public final static int DM_MENU_ALIGN_TOP_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_ALIGN_TOP_CMD_ID");
    public final static int DM_MENU_EQUAL_WIDTH_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_EQUAL_WIDTH_CMD_ID");
    public final static int DM_MENU_EQUAL_HEIGHT_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_EQUAL_HEIGHT_CMD_ID");
    public final static int DM_MENU_REPORTS_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_REPORTS_CMD_ID");
    public final static int DM_MENU_ENGINEER_TO_RELATIONAL_MODEL_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_ENGINEER_TO_RELATIONAL_MODEL_CMD_ID");
    public final static int DM_MENU_ENGINEER_TO_LOGICAL_MODEL_CMD_ID = Ide.findOrCreateCmdID("DM_MENU_ENGINEER_TO_LOGICAL_MODEL_CMD_ID");
    /**
     * Despite its FileNavigator name, getAction maps this id to the controller's file navigator
     * action like the DM_MENU ids.
     */
    public final static int FILE_NAV_CMD_ID = Ide.findOrCreateCmdID("FileNavigator.SHOW_NAVIGATOR");
    public final static int DM_MENU_PENDING_CHANGES = Ide.findOrCreateCmdID("DM_MENU_PENDING_CHANGES");

	// Sections from menus
    private float SECTION_FILE_OPEN = 1.0f;
	/**
	 * Section weights place items inside the IDE's standard File menu. Export, reports and recent
	 * designs are each derived from the section before them by MenuConstants.increment, so they
	 * move together if the IDE constants change.
	 */
	private float SECTION_FILE_CLOSE = MenuConstants.SECTION_FILE_CLOSE;
    private float SECTION_FILE_IMPORT = MenuConstants.SECTION_FILE_IMPORT_EXPORT;
    private float SECTION_FILE_EXPORT = MenuConstants.increment(SECTION_FILE_IMPORT);
    private float SECTION_FILE_REPORTS = MenuConstants.increment(SECTION_FILE_EXPORT);
    private float SECTION_FILE_PRINT = MenuConstants.SECTION_FILE_PRINT;
	private float SECTION_FILE_RECENT_DESIGNS = MenuConstants.increment(SECTION_FILE_PRINT);

	/**
	 * Tools menu sections for the standalone product start at 1.0 and are chained by increment:
	 * admin editors, the two wizards under T2V, the T2D wizard, naming standards with the
	 * glossary, design rules, then compare.
	 */
	private float SECTION_DM_ADMIN = 1.0f; 
	private float SECTION_DM_T2V = MenuConstants.increment(SECTION_DM_ADMIN);
	private float SECTION_DM_T2D = MenuConstants.increment(SECTION_DM_T2V);
	private float SECTION_DM_NS = MenuConstants.increment(SECTION_DM_T2D);
	private float SECTION_DM_RULES = MenuConstants.increment(SECTION_DM_NS);
	private float SECTION_DM_COMPARE = MenuConstants.increment(SECTION_DM_RULES);
	
    /**
     * View sections begin at the IDE's add-in section. Browser and navigator share
     * SECTION_VIEW_BROWSER, while files, details, DDL, zoom, fit-to-screen, actual size and search
     * each get their own chained section.
     */
    private float SECTION_VIEW_BROWSER = MenuConstants.SECTION_VIEW_ADDINS;
	private float SECTION_VIEW_FILES = MenuConstants.increment(SECTION_VIEW_BROWSER);
    private float SECTION_VIEW_DETAILS = MenuConstants.increment(SECTION_VIEW_FILES);
    private float SECTION_VIEW_DDL = MenuConstants.increment(SECTION_VIEW_DETAILS);
    private float SECTION_VIEW_ZOOM = MenuConstants.increment(SECTION_VIEW_DDL);
    private float SECTION_VIEW_FIT_SCREEN = MenuConstants.increment(SECTION_VIEW_ZOOM);
    private float SECTION_VIEW_ACTUAL_SIZE = MenuConstants.increment(SECTION_VIEW_FIT_SCREEN);
    private float SECTION_VIEW_SEARCH = MenuConstants.increment(SECTION_VIEW_ACTUAL_SIZE);

    /**
     * Align and equal-size items sit in a section derived from the Edit menu's cut/copy/paste
     * section.
     */
    private float SECTION_EDIT_ALIGN = MenuConstants.increment(MenuConstants.SECTION_EDIT_CUT_COPY_PASTE);

	/**
	 * Classpath resource loaded through this class's class loader in initialize, only in the
	 * standalone product.
	 */
	private static final String ACCELERATOR_FILE = "oracle/dbtools/crest/fcp/accelerators.xml";

	/**
	 * Created on the first call to getMenuSpecification and returned by every later call.
	 */
	private MenuSpec ms = null;
	/**
	 * One controller instance serves every menu item built by createMenuItem and every standard
	 * IDE action hooked in addMenus.
	 */
	private EXTActionController extActionController = new EXTActionController();
	/**
	 * Attached only to the Tools Preferences action, and only in the standalone product.
	 */
	private PreferencesDialogController preferencesDialogController = new PreferencesDialogController();

	/**
	 * the storage and application model object
	 */
	private ApplicationView appView;

	/**
	 * Localized application name, passed into every IdeAction that createMenuItem builds.
	 */
	private static final String APP_NAME = Messages
	.getString("DataModelingAddin.DataModeling"); //$NON-NLS-1$
	/**
	 * Static so that getFactory works from anywhere. It is null until initialize runs, and
	 * initSVNOperations reads it.
	 */
	private static EXTDockableFactory _factory;

	/**
	 * Runs before initialize, so the JNDI binding below is in place before any setup code could
	 * look it up.
	 */
	public DataModelerAddin() {
		super();
		dockStation = DockStation.getDockStation();

		// Whatever looks up ide/feedback-manager in the initial context gets this
		// EmptyFeedbackManager.
		Names.bind(Names.newInitialContext(),
				"ide/feedback-manager", 
				new EmptyFeedbackManager());		
	}

	public static EXTDockableFactory getFactory() {

		return _factory;
	}

	/**
	 * Returns the Subversion helper singleton in both modes.
	 */
	public static VCSClientHelper getVCSClientHelper() {
		return SVNClientHelper.getInstance();
	}

	/**
	 * Order matters here. appView must exist before addMenus, initDockables and the listener
	 * callbacks, because getAction, getRecentDesignsMenu, getViewDetailsMenu and the menu
	 * structure listener all read it. _factory must also be set before mainWindowOpened calls
	 * initSVNOperations.
	 */
	public void initialize() {
	    // The base directory is set on ApplicationView before the singleton is fetched below.
	    ApplicationView.basePath = Extension.getBaseDir();

		// Embedded in the IDE, the view is built with a drop handler, and the handler is then
		// given the view so each references the other. The standalone product uses the plain
		// instance.
		if (!Extension.isDataModeler()) {
			EXTDropHandler handler = new EXTDropHandler();
			appView = ApplicationView.getInstance(handler);
			handler.setApplicationView(appView);
		} else {
			appView = ApplicationView.getInstance();
		}

	    // Any dirty flag set while the view was being created is cleared, so a fresh start is not
	    // treated as having unsaved changes.
	    appView.getCurrentDesign().setDirty(false);
		if (Extension.isDataModeler()) {
			DialogUtil.addURLChooserShortcutProvider(new URLChooserShortcuts());
			// In the standalone product only, dialogs opened through TDialogLauncher default to
			// 750 by 550 pixels, and URL choosers gain the application's shortcut entries.
			TDialogLauncher.setPreferredDefaultInitialSize(new Dimension(750, 550));
		}

		// Registers this object so that canShutdown is consulted before the IDE exits.
		ExitCommand.addShutdownHook(this);

		_factory = new EXTDockableFactory();
		// registerDynamic, together with register for DMDiagramNode, offers this addin as the
		// editor for diagram nodes, with getEditorWeight deciding the weight. addEditorListener
		// routes editor lifecycle events to editorOpened, editorActivated and editorClosed below.
		EditorManager.getEditorManager().registerDynamic(this);
		EditorManager.getEditorManager().addEditorListener(this);

		EditorManager.getEditorManager()
				.register(this, new Class[] { DMDiagramNode.class });

		// If no action is registered under this numeric id, the popup controller is not attached
		// at all.
		IdeAction open_action = IdeAction.find(50);

		if (open_action != null) {
			open_action.addController(new PopupMenuController());
		}
		IdeAction.remove(49);

		// Keyboard shortcut definitions are loaded only in the standalone product.
		if (Extension.isDataModeler()) {
			Ide.getKeyStrokeContextRegistry()
					.addAcceleratorDefinitionFile(getClass().getClassLoader(),
							ACCELERATOR_FILE);
		}
		
		// Work that reads other add-ins' menus, the compare viewer binding, the restored dock
		// layout or already open editors waits for these IDE callbacks instead of running in
		// initialize.
		Ide.addIdeListener(new IdeListener() {

			// Standalone only: clears the toolbar, registers the database connection creators and
			// removes the compare viewer's main menu from File.
			public void addinsLoaded(IdeEvent event) {
				if (Extension.isDataModeler()) {
					ApplicationView.clearToolbar();
					initConnectionStore();
					
					// remove the compare viewer menu from the File menu
					try {
						// The compare viewer is looked up through JNDI. Any failure in the lookup
						// or the removal is swallowed, and the File menu is left as it was.
						InitialContext ic = new InitialContext();
						Object obj = ic.lookup("jdeveloper/compareviewer");
						if (obj != null && (obj instanceof CompareIdeViewer)) {
							CompareIdeViewer cv = (CompareIdeViewer)obj;
							JMenu fmenu = MenuManager.getJMenu("File");
							fmenu.remove(cv.getMainCompareMenu());
						}
					} catch (Exception e) {
						// ignore
					}
				}
			}

			public void mainWindowClosing(IdeEvent event) {
			}

			// In the standalone product this closes the IDE explorer window, shows the log on a
			// fresh install, wires Subversion into the IDE's versioning menu, strips some
			// preference pages and opens diagrams. Embedded, it only builds the Data Modeler
			// versioning submenu. Both paths then fill the context-menu Versioning submenus and
			// import old connections.
			public void mainWindowOpened(IdeEvent event) {
				if (Extension.isDataModeler()) {
					ApplicationView.clearToolbar();
		            Dockable explorerDockable = dockStation
		            .findDockable(new ViewId("ExplorerWindow",
		                    "SingletonExplorerWindow"));
		            if (explorerDockable != null) {
		                dockStation.close(explorerDockable);
		            }

					// The log window is shown only while this extension counts as newly installed.
					if (ExtensionRegistry.getExtensionRegistry().isNewlyInstalled(Extension.getExtensionID())) {
						LogManager.getIdeLogWindow().show();
					}

	                initSVNOperations();
	                deregisterUI();
	                
		            // With no restored editors the main diagrams are opened; otherwise the browser
		            // tree is expanded to the current design's path instead.
		            if (EditorManager.getEditorManager().getAllEditors().size() == 0) {
		                appView.openMainDiagrams();
		            } else {
		                appView.getBrowserPanel().expandToPath(appView.getCurrentDesign().getPath());
		            }

		            // When the settings ask to reload the last state, the last open design is
		            // reopened after the step above.
		            if (appView.getSettings().isReloadLastState()) {
		              appView.getController().openDesign(appView.getSettings().getLastOpenDesign());
		            }
		        } else {
					initSVNSubMenu();
				}

				// The shared action list is filled first, and then addSVNOperationsToContextMenus
				// runs. Versioning submenus created earlier, while the list was still empty,
				// receive their items at this point, and submenus created later get them in
				// findOrCreateVersioningMenu.
				initSVNContextMenusActions();
				addSVNOperationsToContextMenus();
				
                // A failure while importing old connections is printed to standard output and does
                // not stop the rest of startup.
                try {
                    OldConnection.importConnections();
                } catch (Exception e) {
                    System.out.println(e);
                }				
				
			}
		});

		// Standalone only: database contexts use the default wrapper, and the provider helper is
		// switched into UT mode before menus and editors are set up.
		if (Extension.isDataModeler()) {
			DatabaseContextManager.setContextWrapper(DefaultContextWrapper.getInstance());
			DatabaseProviderHelper.setUTMode(true);
		}

		// addMenus reads appView, so it must stay after the view is created. initEditors registers
		// the PL/SQL URL handlers and the code editor hooks.
		addMenus();
		initDockables();
		initEditors();
		
        // These two FileNavigator ids are created only so that they exist; the returned values are
        // discarded.
        if (Extension.isDataModeler()) {
            Ide.findOrCreateCmdID("FileNavigator.CLEAR_RFL");
            Ide.findOrCreateCmdID("FileNavigator.REMOVE_FROM_RFL");                    
        }
		
	}

	/**
	 * Called from addinsLoaded, and the repeated isDataModeler test makes it do nothing in
	 * embedded mode. It registers one connection creator per subtype key (Oracle JDBC, generic
	 * JDBC, SQL Server, DB2, UDB), plus the password prompt, the IDE message logger and the
	 * connection resolver.
	 */
	private void initConnectionStore() {
		if (Extension.isDataModeler()) {
			DatabaseProvider.registerConnectionCreator("oraJDBC", new RaptorConnectionCreator());
			DatabaseProvider.registerConnectionCreator("JDBC", new DMJDBCConnectionCreator());
			DatabaseProvider.registerConnectionCreator(SQLServerConnectionPanel.SUBTYPE_SQL_SERVER, new SQLServerConnectionCreator());
			DatabaseProvider.registerConnectionCreator(DB2ConnectionPanel.SUBTYPE_DB2, new DB2ConnectionCreator());
			DatabaseProvider.registerConnectionCreator(UDBConnectionPanel.SUBTYPE_UDB, new UDBConnectionCreator());
			DatabaseProviderHelper.setPasswordPrompter(new ConnectionPrompt());
			MessageLogging.setMessageLogger(new IdeMessageLogger());
			DBUtil.setConnectionResolver(Connections.getInstance());
			// The default store is saved after every add, remove or update, so connection edits
			// persist without an explicit save. A ConnectionException raised by that save is
			// ignored.
			final DatabaseConnections default_store = DatabaseConnections.getInstance();
			default_store.addListener(new ConnectionsListener() {
				
				@Override
				public void connectionAdded(ConnectionsEvent event) {
					saveConnections();
				}
				
				@Override
				public void connectionRemoved(ConnectionsEvent event) {
					saveConnections();
				}
				
				@Override
				public void connectionUpdated(ConnectionsEvent event) {
					saveConnections();
				}
				private void saveConnections() {
					try {
						default_store.saveConnections();
					} catch (ConnectionException e) {
						// ignore
					}
				}
			});
		}
	}
    
    /**
     * Removes the audit, merge and editor option pages from the preferences
     * registry through reflection.
     */
    @SuppressWarnings("rawtypes")
    private void deregisterUI()
    {
        // Reaches the private static registry field of IdeSettings and the private list inside
        // NavigableRegistry by reflection. If either field cannot be found or read, the exception
        // is swallowed and every page stays registered.
        try {
            Field audit = IdeSettings.class.getDeclaredField("_registry");
            audit.setAccessible(true);
            NavigableRegistry nr = (NavigableRegistry)audit.get(null);
            Field _navigableRegistry = NavigableRegistry.class.getDeclaredField("_navigableRegistry");
            _navigableRegistry.setAccessible(true);
            List l = (List)_navigableRegistry.get(nr);
            // The loop walks an array copy, so pages deregistered during the loop cannot disturb
            // the walk over the live list.
            Object[] o = l.toArray();
            for (int i=0;i<o.length;i++)
            {
                Navigable n = (Navigable)o[i];
                Class c = n.getTraversableClass();
                // Audit pages are matched by the Navigable's own class. The other two kinds are
                // matched by its traversable class, and entries with no traversable class are left
                // alone.
                if (AuditPreferencesNode.class.isAssignableFrom(n.getClass()))
                {
                    IdeSettings.deregisterUI(n);
                }
                else if (c!=null)
                {
                    // This test matches when the traversable class is MergePreferencesPanel itself
                    // or one of its supertypes.
                    if (c.isAssignableFrom(MergePreferencesPanel.class)) {
                        IdeSettings.deregisterUI(n);
                    } else if (!c.isAssignableFrom(BrowserOptionsPanel.class)
                            && c.isAssignableFrom(EditorOptionsPanel.class)) {
                        // Editor option pages are removed unless the same traversable class is
                        // also a supertype of BrowserOptionsPanel, so browser option pages stay.
                        IdeSettings.deregisterUI(n);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    
	/**
	 * Standalone path: needs _factory from initialize for the change list window. It then adds the
	 * ignore patterns, re-registers the IDE's own Subversion actions with this application's
	 * commands, and appends the three extra commands directly to the IDE versioning menu.
	 */
	private void initSVNOperations() {
		getFactory().getSVNChangeListWindow().postInitialization();
		registerIgnoreFilter();
		overrideDefaultSVNCommands(false);
		addNewSVNCommands(MenuManager.getJMenu(VERSIONING_MENU_ID));
	}

	/**
	 * Embedded path: nests the lazily created Data Modeler submenu in the IDE versioning menu,
	 * then fills it with newly created actions followed by the three extra commands.
	 */
	private void initSVNSubMenu() {
		JMenu menu = MenuManager.getJMenu(VERSIONING_MENU_ID);
		addMenuItem(getVersioningSubMenu(), menu, 0);
		overrideDefaultSVNCommands(true);
		addNewSVNCommands(getVersioningSubMenu());
	}

	/**
	 * Files matching these two patterns at any depth are ignored globally by version control.
	 */
	private void registerIgnoreFilter() {
		VCSConfigUtils.registerGlobalIgnoreFilter("**/*.local");
		VCSConfigUtils.registerGlobalIgnoreFilter("**/*.localz");
	}

	/**
	 * With inVersioningMenu true, each command's IdeAction is fetched or created from its
	 * COMMAND_ID, named, given an icon where one is set, registered with SVNCommandController and
	 * added to the Data Modeler submenu. The float is its section: 0.1 commit/update/revert, 0.2
	 * design commit/update, 0.3 resolve, 0.4 merge, 0.5 lock/unlock, 0.6 properties, then cleanup,
	 * import, status and history at 1.0 to 4.0. With false, no menu items are made; existing IDE
	 * actions get these commands instead.
	 */
	private void overrideDefaultSVNCommands(boolean inVersioningMenu) {
		SVNCommandController commandController = SVNCommandController.getInstance();
		
		if (inVersioningMenu) {
			IdeAction commitAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNCommitCommand.COMMAND_ID));
			if (commitAction != null) {
				commitAction.setCommand(SVNCommitCommand.COMMAND_ID);
				commitAction.setName(Resource.get("ACTION_COMMIT_NAME"));
				commitAction.putValue(Action.SMALL_ICON, VCSIconArb.getIcon(20));
				commandController.register(commitAction, new SVNCommitCommand());
				menubar.add(menubar.createMenuItem(commitAction), getVersioningSubMenu(), 0.1f);
			}
			
			IdeAction updateAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNUpdateCommand.COMMAND_ID));
			if (updateAction != null) {
				updateAction.setCommand(SVNUpdateCommand.COMMAND_ID);
				updateAction.setName(Resource.get("ACTION_UPDATE_NAME"));
				updateAction.putValue(Action.SMALL_ICON, VCSIconArb.getIcon(18));
				commandController.register(updateAction, new SVNUpdateCommand());
				menubar.add(menubar.createMenuItem(updateAction), getVersioningSubMenu(), 0.1f);
			}
			
			IdeAction revertAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNRevertCommand.COMMAND_ID));
			if (revertAction != null) {
				revertAction.setCommand(SVNRevertCommand.COMMAND_ID);
				revertAction.setName(Resource.get("ACTION_REVERT_NAME"));
				revertAction.putValue(Action.SMALL_ICON, VCSIconArb.getIcon(12));
				commandController.register(revertAction, new SVNRevertCommand());
				menubar.add(menubar.createMenuItem(revertAction), getVersioningSubMenu(), 0.1f);
			}
			
			// Design-level commit and update are labelled with application messages instead of
			// Subversion resources and get no icon.
			IdeAction commitDesignAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNCommitDesignCommand.COMMAND_ID));
			if (commitDesignAction != null) {
				commitDesignAction.setCommand(SVNCommitDesignCommand.COMMAND_ID);
				commitDesignAction.setName(Messages.getString("DataModelingAddin.CommitDesign"));
				commandController.register(commitDesignAction, new SVNCommitDesignCommand());
				menubar.add(menubar.createMenuItem(commitDesignAction), getVersioningSubMenu(), 0.2f);
			}
			
			IdeAction updateDesignAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNUpdateDesignCommand.COMMAND_ID));
			if (updateDesignAction != null) {
				updateDesignAction.setCommand(SVNUpdateDesignCommand.COMMAND_ID);
				updateDesignAction.setName(Messages.getString("DataModelingAddin.UpdateDesign"));
				commandController.register(updateDesignAction, new SVNUpdateDesignCommand());
				menubar.add(menubar.createMenuItem(updateDesignAction), getVersioningSubMenu(), 0.2f);
			}

			IdeAction resolveConflictsAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNResolveConflictsCommand.COMMAND_ID));
			if (resolveConflictsAction != null) {
				resolveConflictsAction.setCommand(SVNResolveConflictsCommand.COMMAND_ID);
				resolveConflictsAction.setName(Resource.get("ACTION_RESOLVE_CONFLICTS_NAME"));
				resolveConflictsAction.putValue(Action.SMALL_ICON, VCSIconArb.getIcon(16));
				commandController.register(resolveConflictsAction, new SVNResolveConflictsCommand());
				menubar.add(menubar.createMenuItem(resolveConflictsAction), getVersioningSubMenu(), 0.3f);
			}
			
			// Merge design borrows the application's table merge icon from GUIConfiguration.
			IdeAction mergeDesignAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNMergeDesignCommand.COMMAND_ID));
			if (mergeDesignAction != null) {
				mergeDesignAction.setCommand(SVNMergeDesignCommand.COMMAND_ID);
				mergeDesignAction.setName(Messages.getString("DataModelingAddin.MergeDesign"));
				mergeDesignAction.putValue(Action.SMALL_ICON, GUIConfiguration.getInstance().getIcon("MERGE_TABLE_ICON"));
				commandController.register(mergeDesignAction, new SVNMergeDesignCommand());
				menubar.add(menubar.createMenuItem(mergeDesignAction), getVersioningSubMenu(), 0.4f);
			}
			
			IdeAction lockAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNLockCommand.COMMAND_ID));
			if (lockAction != null) {
				lockAction.setCommand(SVNLockCommand.COMMAND_ID);
				lockAction.setName(Resource.get("ACTION_LOCK_NAME"));
				commandController.register(lockAction, new SVNLockCommand());
				menubar.add(menubar.createMenuItem(lockAction), getVersioningSubMenu(), 0.5f);
			}
			
			IdeAction unlockAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNUnlockCommand.COMMAND_ID));
			if (unlockAction != null) {
				unlockAction.setCommand(SVNUnlockCommand.COMMAND_ID);
				unlockAction.setName(Resource.get("ACTION_UNLOCK_NAME"));
				commandController.register(unlockAction, new SVNUnlockCommand());
				menubar.add(menubar.createMenuItem(unlockAction), getVersioningSubMenu(), 0.5f);
			}

			IdeAction viewPropertiesAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNViewPropertiesCommand.COMMAND_ID));
			if (viewPropertiesAction != null) {
				viewPropertiesAction.setCommand(SVNViewPropertiesCommand.COMMAND_ID);
				viewPropertiesAction.setName(Resource.get("ACTION_VIEWPROPERTIES_NAME"));
				viewPropertiesAction.putValue(Action.SMALL_ICON,
		        ResourcePicker.getPicker(SVNProfile.class).getImage("ACTION_VIEWPROPERTIES_ICON"));
				commandController.register(viewPropertiesAction, new SVNViewPropertiesCommand());
				menubar.add(menubar.createMenuItem(viewPropertiesAction), getVersioningSubMenu(), 0.6f);
			}

			IdeAction addPropertyAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNAddPropertyCommand.COMMAND_ID));
			if (addPropertyAction != null) {
				addPropertyAction.setCommand(SVNAddPropertyCommand.COMMAND_ID);
				addPropertyAction.setName(Resource.get("ACTION_ADDPROPERTY_NAME"));
				addPropertyAction.putValue(Action.SMALL_ICON,
		        ResourcePicker.getPicker(SVNProfile.class).getImage("ACTION_ADDPROPERTY_ICON"));
				commandController.register(addPropertyAction, new SVNAddPropertyCommand());
				menubar.add(menubar.createMenuItem(addPropertyAction), getVersioningSubMenu(), 0.6f);
			}

			IdeAction cleanupAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNCleanupCommand.COMMAND_ID));
			if (cleanupAction != null) {
				cleanupAction.setCommand(SVNCleanupCommand.COMMAND_ID);
				cleanupAction.setName(Resource.get("ACTION_CLEANUP_NAME"));
				commandController.register(cleanupAction, new SVNCleanupCommand());
				menubar.add(menubar.createMenuItem(cleanupAction), getVersioningSubMenu(), 1.0f);
			}

			IdeAction importAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNImportCommand.COMMAND_ID));
			if (importAction != null) {
				importAction.setCommand(SVNImportCommand.COMMAND_ID);
				importAction.setName(Resource.get("ACTION_IMPORT_NAME"));
				commandController.register(importAction, new SVNImportCommand());
				menubar.add(menubar.createMenuItem(importAction), getVersioningSubMenu(), 2.0f);
			}

			// Status is labelled with the generic version control pending-changes text, not a
			// Subversion resource.
			IdeAction statusAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNStatusCommand.COMMAND_ID));
			if (statusAction != null) {
				statusAction.setCommand(SVNStatusCommand.COMMAND_ID);
				statusAction.setName(oracle.jdevimpl.vcs.generic.res.Resource.get("PENDING_CHANGES_LABEL"));
				statusAction.putValue(Action.SMALL_ICON, VCSIconArb.getIcon(14));
				commandController.register(statusAction, new SVNStatusCommand());
				menubar.add(menubar.createMenuItem(statusAction), getVersioningSubMenu(), 3.0f);
			}

			IdeAction versionHistoryAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNVersionHistoryCommand.COMMAND_ID));
			if (versionHistoryAction != null) {
				versionHistoryAction.setCommand(SVNVersionHistoryCommand.COMMAND_ID);
				versionHistoryAction.setName(VCSArb.getString(231));
				versionHistoryAction.putValue(Action.SMALL_ICON, VCSArb.getIcon(232));
				commandController.register(versionHistoryAction, new SVNVersionHistoryCommand());
				menubar.add(menubar.createMenuItem(versionHistoryAction), getVersioningSubMenu(), 4.0f);
			}

			IdeAction versionTreeAction = IdeAction.get(Ide
					.findOrCreateCmdID(SVNVersionTreeCommand.COMMAND_ID));
			if (versionTreeAction != null) {
				versionTreeAction.setCommand(SVNVersionTreeCommand.COMMAND_ID);
	            versionTreeAction.setName(VCSArb.getString(23));
	            versionTreeAction.putValue(Action.SMALL_ICON, OracleIcons.getIcon("version_tree.png"));
				commandController.register(versionTreeAction, new SVNVersionTreeCommand());
				menubar.add(menubar.createMenuItem(versionTreeAction), getVersioningSubMenu(), 4.0f);
			}
		} else {

			// Each IDE action is located either by its command string or through the command
			// class's getAction. An action that is not found is skipped without error.
			IdeAction importAction = IdeAction
					.find("oracle.jdeveloper.subversion.import");
			if (importAction != null) {
				commandController.register(importAction, new SVNImportCommand());
			}

			IdeAction statusAction = IdeAction
					.find(ViewPendingChangesAction.getCommandId("oracle.jdeveloper.subversion")); 
			if (statusAction != null) {
				commandController.register(statusAction, new SVNStatusCommand());
			}

			IdeAction commitAction = IdeAction
					.find("oracle.jdeveloper.subversion.commit");
			if (commitAction != null) {
				commandController.register(commitAction, new SVNCommitCommand());
			}

			IdeAction updateAction = SVNUpdateCommand.getAction();
			if (updateAction != null) {
				commandController.register(updateAction, new SVNUpdateCommand());
			}

			IdeAction revertAction = IdeAction
					.find("oracle.jdeveloper.subversion.revert");
			if (revertAction != null) {
				commandController.register(revertAction, new SVNRevertCommand());
			}

			IdeAction cleanupAction = IdeAction
					.find("oracle.jdeveloper.subversion.cleanup");
			if (cleanupAction != null) {
				commandController.register(cleanupAction, new SVNCleanupCommand());
			}

			// Only design commit, design update and merge are renamed here; the others keep the
			// IDE's labels and gain only the new command.
			IdeAction commitDesignAction = IdeAction
					.find("oracle.jdeveloper.subversion.commit-workingcopy");
			if (commitDesignAction != null) {
				commitDesignAction.setName(Messages.getString("DataModelingAddin.CommitDesign"));
				commandController.register(commitDesignAction, new SVNCommitDesignCommand());
			}
			
			IdeAction updateDesignAction = IdeAction.find("oracle.jdeveloper.subversion.update-workingcopy");
			if (updateDesignAction != null) {
				updateDesignAction.setName(Messages.getString("DataModelingAddin.UpdateDesign"));
				commandController.register(updateDesignAction, new SVNUpdateDesignCommand());
			}
			
			IdeAction lockAction = SVNLockCommand.getAction();
			if (lockAction != null) {
				commandController.register(lockAction, new SVNLockCommand());
			}
			
			IdeAction unlockAction = SVNUnlockCommand.getAction();
			if (unlockAction != null) {
				commandController.register(unlockAction, new SVNUnlockCommand());
			}

			IdeAction versionHistoryAction = SVNVersionHistoryCommand.getAction();
	        if (versionHistoryAction != null) {
	        	commandController.register(versionHistoryAction, new SVNVersionHistoryCommand());
	        }
	        
			IdeAction mergeDesignAction = SVNMergeDesignCommand.getAction();
			if (mergeDesignAction != null) {
				mergeDesignAction.setName(Messages.getString("DataModelingAddin.MergeDesign"));
				// An icon is set on merge only when the IDE action has none, so an existing icon
				// is kept.
				if (mergeDesignAction.getValue(Action.SMALL_ICON) == null) {
					mergeDesignAction.putValue(Action.SMALL_ICON, GUIConfiguration.getInstance().getIcon("MERGE_TABLE_ICON"));
				}
				commandController.register(mergeDesignAction, new SVNMergeDesignCommand());
			}
			
			IdeAction resolveConflictsAction = SVNResolveConflictsCommand.getAction();
			if (resolveConflictsAction != null) {
				commandController.register(resolveConflictsAction, new SVNResolveConflictsCommand());
			}
									
			IdeAction viewPropertiesAction = SVNViewPropertiesCommand.getAction();
	        if (viewPropertiesAction != null) {
	        	commandController.register(viewPropertiesAction, new SVNViewPropertiesCommand());
	        }
	        
			IdeAction addPropertyAction = SVNAddPropertyCommand.getAction();
	        if (addPropertyAction != null) {
	        	commandController.register(addPropertyAction, new SVNAddPropertyCommand());
	        }
	        
			IdeAction editPropertyAction = SVNEditPropertyCommand.getAction();
	        if (editPropertyAction != null) {
	        	commandController.register(editPropertyAction, new SVNEditPropertyCommand());
	        }

	        IdeAction versionTreeAction = SVNVersionTreeCommand.getAction();
	        if (versionTreeAction != null) {
	        	commandController.register(versionTreeAction, new SVNVersionTreeCommand());
	        }
		}
	}
	

	/**
	 * Creates or fetches the three history and restore actions, registers their commands, and
	 * appends them to whichever menu is passed: the IDE versioning menu in standalone mode, or the
	 * Data Modeler submenu when embedded. JMenu.add appends without a section, so they land after
	 * anything already in the menu.
	 */
	private void addNewSVNCommands(JMenu menu) {
		SVNCommandController commandController = SVNCommandController.getInstance();
	
		IdeAction systemTypesHistoryAction = IdeAction.get(Ide
				.findOrCreateCmdID(SVNSystemTypesHistoryCommand.COMMAND_ID));
		if (systemTypesHistoryAction != null) {
			systemTypesHistoryAction.setCommand(SVNSystemTypesHistoryCommand.COMMAND_ID);
			systemTypesHistoryAction.setName(Messages.getString("DataModelingAddin.VersionHistorySystemFiles"));
			commandController.register(systemTypesHistoryAction, new SVNSystemTypesHistoryCommand());
			menu.add(menubar.createMenuItem(systemTypesHistoryAction));
		}
		
		IdeAction designHistoryAction = IdeAction.get(Ide
				.findOrCreateCmdID(SVNDesignHistoryCommand.COMMAND_ID));
		if (designHistoryAction != null) {
			designHistoryAction.setCommand(SVNDesignHistoryCommand.COMMAND_ID);
			designHistoryAction.setName(Messages.getString("DataModelingAddin.VersionHistoryDesign"));
			commandController.register(designHistoryAction, new SVNDesignHistoryCommand());
			menu.add(menubar.createMenuItem(designHistoryAction));		
		}
	
		IdeAction restoreDeletedFilesAction = IdeAction.get(Ide
				.findOrCreateCmdID(RestoreDeletedFilesCommand.COMMAND_ID));
		if (restoreDeletedFilesAction != null) {
			restoreDeletedFilesAction.setCommand(RestoreDeletedFilesCommand.COMMAND_ID);
			restoreDeletedFilesAction.setName(Messages.getString("DataModelingAddin.RestoreDeletedFiles"));
			commandController.register(restoreDeletedFilesAction, new RestoreDeletedFilesCommand());
			menu.add(menubar.createMenuItem(restoreDeletedFilesAction));
		}
	}


	/**
	 * Shared by all popups. initSVNContextMenusActions only ever appends to it, and its contents
	 * are read each time a Versioning submenu is populated. A command whose getAction returns null
	 * is left out.
	 */
	private static final List<IdeAction> svnContextMenusActions = new ArrayList<IdeAction>();
	
	private void initSVNContextMenusActions() {
		IdeAction lockAction = SVNLockCommand.getAction();
		if (lockAction != null) {
			svnContextMenusActions.add(lockAction);
		}
		
		IdeAction unlockAction = SVNUnlockCommand.getAction();
		if (unlockAction != null) {
			svnContextMenusActions.add(unlockAction);
		}
		
		IdeAction viewPropertiesAction = SVNViewPropertiesCommand.getAction();
        if (viewPropertiesAction != null) {
        	svnContextMenusActions.add(viewPropertiesAction);
        }
        
		IdeAction addPropertyAction = SVNAddPropertyCommand.getAction();
        if (addPropertyAction != null) {
        	svnContextMenusActions.add(addPropertyAction);
        }
        
		IdeAction versionHistoryAction = SVNVersionHistoryCommand.getAction();
        if (versionHistoryAction != null) {
        	svnContextMenusActions.add(versionHistoryAction);
        }

        IdeAction versionTreeAction = SVNVersionTreeCommand.getAction();
        if (versionTreeAction != null) {
        	svnContextMenusActions.add(versionTreeAction);
        }
	}

	/**
	 * Adds one item per collected action, plus one menu listener per action. Each listener re-runs
	 * that action's update whenever the submenu is opened, so enabled state is recomputed on every
	 * opening rather than fixed when the item was made.
	 */
	private static void addVersioningMenuItems(JMenu menu) {
		for (final IdeAction action : svnContextMenusActions) {
			menu.add(menubar.createMenuItem(action));
			menu.addMenuListener(new MenuListener() {
				public void menuCanceled(MenuEvent mevent) {
				}
				public void menuDeselected(MenuEvent mevent) {
				}
				public void menuSelected(MenuEvent mevent) {
					action.updateAction();
				}
			});
		}
	}
	
	/**
	 * Holds one Versioning submenu per popup menu, created on demand and reused for later requests
	 * from the same popup.
	 */
	private static final Map<JPopupMenu, JMenu> versioningMenus = new HashMap<JPopupMenu, JMenu>();

	private static void addSVNOperationsToContextMenus() {
		for (JMenu menu : versioningMenus.values()) {
			addVersioningMenuItems(menu);
		}
	}

	/**
	 * Returns the cached submenu for this popup, or creates, stores and fills a new one. If this
	 * is called before initSVNContextMenusActions runs, the new submenu starts empty and is filled
	 * later by addSVNOperationsToContextMenus.
	 */
	public static JMenu findOrCreateVersioningMenu(JPopupMenu parent) {
        JMenu menu = versioningMenus.get(parent);
        if (menu == null) {
            menu = new JMenu(Messages.getString("DataModelingAddin.Versioning"));
            versioningMenus.put(parent, menu);
            addVersioningMenuItems(menu);
        }
        return menu;
	}
    
	public boolean isDefault() {

		return false;
	}

	public Class getEditorClass() {

		return DMDiagramEditor.class;
	}

	/**
	 * Built lazily with an empty label and no other details, then reused.
	 */
	public MenuSpec getMenuSpecification() {
		if (ms == null) {
			ms = new MenuSpec("", null, null);
		}
		return ms;
	}

	/**
	 * Null items are skipped, which is how commands that getAction cannot map drop out of the
	 * menus without error.
	 */
	private void addMenuItem(JMenuItem menuItem, JMenu menu, float section) {
		if (menuItem != null) {
			menubar.add(menuItem, menu, section);
		}
	}

	/**
	 * Turns a command id into a menu item. getAction supplies the MDBAction, whose name, mnemonic
	 * and icon, together with APP_NAME, define an IdeAction under the same id. With
	 * extActionController attached, choosing the item calls handleEvent, which looks the MDBAction
	 * up again by id and runs it, and update copies its name and enabled state onto the IdeAction.
	 * Returns null when getAction finds nothing.
	 */
	private JMenuItem createMenuItem(int commandID) {
		JMenuItem menuItem = null;
	    
		MDBAction mdbAction = getAction(commandID);
	    if (mdbAction != null) {
	        IdeAction action = IdeAction.get(commandID, null,
	                mdbAction.getName(), APP_NAME, Integer.valueOf(mdbAction.getMnemonic()),
	                mdbAction.getIcon(), null, true);
	        action.addController(extActionController);
	        menuItem = menubar.createMenuItem(action);
	    }

	    return menuItem;
	}

	/**
	 * Each getter like this one creates its item on first call and returns the cached item
	 * afterwards. A Swing item can sit in only one menu, and addMenus takes only one of its two
	 * layouts per run, so each cached item is placed once.
	 */
	private JMenuItem getAlignLeftMenu() {
        if (miAlignLeft == null) {
            miAlignLeft = createMenuItem(DM_MENU_ALIGN_LEFT_CMD_ID);
        }
        return miAlignLeft;
    }
	
	private JMenuItem getAlignTopMenu() {
		if (miAlignTop == null) {
			miAlignTop = createMenuItem(DM_MENU_ALIGN_TOP_CMD_ID);
		}
		return miAlignTop;
	}
	
	private JMenuItem getEqualWidth() {
		if (miEqualWidth == null) {
			miEqualWidth = createMenuItem(DM_MENU_EQUAL_WIDTH_CMD_ID);
		}
		return miEqualWidth;
	}
	
	private JMenuItem getEqualHeight() {
		if (miEqualHeight == null) {
			miEqualHeight = createMenuItem(DM_MENU_EQUAL_HEIGHT_CMD_ID);
		}
		return miEqualHeight;
	}

	/**
	 * Builds one of two layouts. Embedded in the IDE, File, View and Tools each get one Data
	 * Modeler submenu. In the standalone product, items go straight into the IDE menus at the
	 * section weights above, and viewer mode drops import, export, reports, details, notation, DDL
	 * views, admin tools, wizards, naming and compare.
	 */
	private void addMenus() {
		JMenu file = MenuManager.getJMenu("File");
		JMenu tools = MenuManager.getJMenu("Tools");
		JMenu view = MenuManager.getJMenu("View");
		JMenu edit = MenuManager.getJMenu("Edit");

		if (!Extension.isDataModeler()) {
			addMenuItem(getFileSubMenu(), file, SECTION_FILE_REPORTS);
		} else {
			addMenuItem(getOpenMenu(), file, SECTION_FILE_OPEN);
			addMenuItem(getCloseMenu(), file, SECTION_FILE_CLOSE);
			addMenuItem(getCloseAllMenu(), file, SECTION_FILE_CLOSE);
			if (!isViewer()) {
    			addMenuItem(getImportMenu(), file, SECTION_FILE_IMPORT);
    			addMenuItem(getExportMenu(), file, SECTION_FILE_EXPORT);
                addMenuItem(getReportsMenu(), file, SECTION_FILE_REPORTS); 
			}
            addMenuItem(getPrintMenu(), file, SECTION_FILE_PRINT);
			addMenuItem(getPrintDiagramMenu(), file, SECTION_FILE_PRINT);
			addMenuItem(getRecentDesignsMenu(), file, SECTION_FILE_RECENT_DESIGNS);
		}

        // Alignment items are added in both layouts, but never in viewer mode.
        if (!isViewer()) {
    		addMenuItem(getAlignLeftMenu(), edit, SECTION_EDIT_ALIGN);        
    		addMenuItem(getAlignTopMenu(), edit, SECTION_EDIT_ALIGN);
    		addMenuItem(getEqualWidth(), edit, SECTION_EDIT_ALIGN);
    		addMenuItem(getEqualHeight(), edit, SECTION_EDIT_ALIGN);
        }

        if (!Extension.isDataModeler()) {
			addMenuItem(getViewSubMenu(), view, 1.5f);
		} else {
			addMenuItem(getShowBrowserMenu(), view, SECTION_VIEW_BROWSER);
			addMenuItem(getShowNavigatorMenu(), view, SECTION_VIEW_BROWSER);
			
	        addMenuItem(getZoomInMenu(), view, SECTION_VIEW_ZOOM);
	        addMenuItem(getZoomOutMenu(), view, SECTION_VIEW_ZOOM);
	        addMenuItem(getFitScreenMenu(), view, SECTION_VIEW_FIT_SCREEN);
	        addMenuItem(getActualSizeMenu(), view, SECTION_VIEW_ACTUAL_SIZE);
	        addMenuItem(getSearchMenu(), view, SECTION_VIEW_SEARCH);
         
            if (!isViewer()) {
    			addMenuItem(getViewDetailsMenu(), view, SECTION_VIEW_DETAILS);
    			addMenuItem(getLogicalDiagramNotationMenu(), view, SECTION_VIEW_DETAILS);
    			addMenuItem(getDDLPreviewMenu(), view, SECTION_VIEW_DDL);
    			addMenuItem(getDDLFileEditorMenu(), view, SECTION_VIEW_DDL);
            }
			// Pending changes and the file navigator are added even in viewer mode.
			addMenuItem(getPendingChangesMenu(), view, SECTION_VIEW_DDL);
        	addMenuItem(getFileNavigatorMenu(), view, SECTION_VIEW_FILES);
		}

		if (!Extension.isDataModeler()) {
			addMenuItem(getToolsSubMenu(), tools, 1.5f);
		} else {
			if (!isViewer()) {
    			addMenuItem(getDomainsMenu(), tools, SECTION_DM_ADMIN);
    			addMenuItem(getTypesMenu(), tools, SECTION_DM_ADMIN);
    			addMenuItem(getRDBMSMenu(), tools, SECTION_DM_ADMIN);
                addMenuItem(getTVMenu(), tools, SECTION_DM_T2V);
                addMenuItem(getVTMenu(), tools, SECTION_DM_T2V);
                addMenuItem(getTypesToDomainsWizardMenu(), tools, SECTION_DM_T2D);
    			addMenuItem(getNSMenu(), tools, SECTION_DM_NS);
                addMenuItem(getGlossaryEditorMenu(), tools, SECTION_DM_NS);
			}
			addMenuItem(getDesignRulesMenu(), tools, SECTION_DM_RULES);
			if (!isViewer()) {
				addMenuItem(getCompareMenu(), tools, SECTION_DM_COMPARE);
			}				
		}
		// Standalone only: the IDE's find and replace items are placed in Edit. The standard save,
		// save-as, undo, redo, copy, paste, delete and properties actions receive
		// extActionController, so they run whatever design action getAction maps for their ids,
		// except where EXTActionController defers to the PL/SQL editors.
		if (Extension.isDataModeler()) {
			menubar.add(menubar.createMenuItem(IdeActions.getSearchFindAction()), edit, MenuConstants.SECTION_EDIT_FIND);
			menubar.add(menubar.createMenuItem(IdeActions.getSearchFindNextAction()), edit, MenuConstants.SECTION_EDIT_FIND);
			menubar.add(menubar.createMenuItem(IdeActions.getSearchFindPreviousAction()), edit, MenuConstants.SECTION_EDIT_FIND);
			menubar.add(menubar.createMenuItem(IdeActions.getSearchIncrementalFindForwardAction()), edit, MenuConstants.SECTION_EDIT_INCREMENTAL_FIND);
			menubar.add(menubar.createMenuItem(IdeActions.getSearchIncrementalFindBackwardAction()), edit, MenuConstants.SECTION_EDIT_INCREMENTAL_FIND);

			IdeActions.getFileSaveAction().addController(extActionController);
			IdeActions.getEditUndoAction().addController(extActionController);
			IdeActions.getEditRedoAction().addController(extActionController);
			IdeActions.getEditCopyAction().addController(extActionController);
			IdeActions.getEditPasteAction().addController(extActionController);
			IdeActions.getEditDeleteAction().addController(extActionController);

			menubar.add(menubar.createMenuItem(IdeActions.getSearchReplaceAction()), edit, MenuConstants.SECTION_EDIT_FIND);
			IdeActions.getFileSaveAsAction().addController(extActionController);
			IdeActions.getEditPropertiesAction().addController(extActionController);
			// Preferences goes through its own controller, which acts only when a design is
			// selected.
			IdeActions.getToolsPreferencesAction().addController(preferencesDialogController);

			// The application's menu structure listener is notified when Edit or View is opened.
			// It comes from appView, so this step also depends on initialize having created the
			// view.
			menuStructureListener = appView.getControllerSet().getMenuStructure().getMenuListener();
			edit.addMenuListener(menuStructureListener);
			view.addMenuListener(menuStructureListener);
		}
	}

	/**
	 * Diagram nodes get weight 0.1; any other element gets NaN, so this addin gives it no weight.
	 */
	public float getEditorWeight(Element element) {
		if (element instanceof DMDiagramNode)
			return 0.1f;
		else
			return Float.NaN;
	}
	
	/**
	 * Embedded-mode File submenu, with sections grouping open/close at 1.0, save at 1.1,
	 * import/export at 1.2, reports at 1.5, printing at 3.0 and recent designs at 4.0. Unlike the
	 * standalone layout, it includes save and save-as items, which getAction maps through
	 * DM_MENU_SAVE_CMD_ID and DM_MENU_SAVE_AS_CMD_ID.
	 */
	private JMenu getFileSubMenu(){
		if (jmFileSubMenu == null) {
			jmFileSubMenu = menubar.createMenu(Messages.getString("DataModelingAddin.DataModeler"), Float.MAX_VALUE);
			addMenuItem(getOpenMenu(), jmFileSubMenu, 1.0f);
			addMenuItem(getCloseMenu(), jmFileSubMenu, 1.0f);
			addMenuItem(getCloseAllMenu(), jmFileSubMenu, 1.0f);
			addMenuItem(getSaveMenu(), jmFileSubMenu, 1.1f);
			addMenuItem(getSaveAsMenu(), jmFileSubMenu, 1.1f);
			addMenuItem(getImportMenu(), jmFileSubMenu, 1.2f);
			addMenuItem(getExportMenu(), jmFileSubMenu, 1.2f);
            addMenuItem(getReportsMenu(), jmFileSubMenu, 1.5f);
            addMenuItem(getPrintMenu(), jmFileSubMenu, 3.0f);
            addMenuItem(getPrintDiagramMenu(), jmFileSubMenu, 3.0f);
			addMenuItem(getRecentDesignsMenu(), jmFileSubMenu, 4.0f);
		}
		return jmFileSubMenu;
	}

	/**
	 * Embedded-mode View submenu. Unlike the standalone View layout, it has no view details,
	 * logical notation or file navigator items.
	 */
	private JMenu getViewSubMenu(){
		if (jmViewSubMenu== null) {
			jmViewSubMenu = menubar.createMenu(Messages.getString("DataModelingAddin.DataModeler"), Float.MAX_VALUE);
			addMenuItem(getShowBrowserMenu(), jmViewSubMenu, 1.0f);
			addMenuItem(getShowNavigatorMenu(), jmViewSubMenu, 1.0f);
			addMenuItem(getDDLPreviewMenu(), jmViewSubMenu, 1.5f);
			addMenuItem(getDDLFileEditorMenu(), jmViewSubMenu, 1.5f);
			addMenuItem(getPendingChangesMenu(), jmViewSubMenu, 1.6f);
			addMenuItem(getZoomInMenu(), jmViewSubMenu, 2.0f);
			addMenuItem(getZoomOutMenu(), jmViewSubMenu, 2.0f);
			addMenuItem(getFitScreenMenu(), jmViewSubMenu, 2.1f);
			addMenuItem(getActualSizeMenu(), jmViewSubMenu, 2.2f);
			addMenuItem(getSearchMenu(), jmViewSubMenu, 2.3f);
		}
		return jmViewSubMenu;
	}
	
	/**
	 * Embedded-mode Tools submenu, with the same groups as the standalone Tools sections expressed
	 * as fixed weights from 1.0 to 4.0, and no viewer-mode filtering.
	 */
	private JMenu getToolsSubMenu(){
		if (jmToolsSubMenu== null) {
			jmToolsSubMenu = menubar.createMenu(Messages.getString("DataModelingAddin.DataModeler"), Float.MAX_VALUE);
			addMenuItem(getDomainsMenu(), jmToolsSubMenu, 1.0f);
			addMenuItem(getTypesMenu(), jmToolsSubMenu, 1.0f);
			addMenuItem(getRDBMSMenu(), jmToolsSubMenu, 1.0f);
            addMenuItem(getTVMenu(), jmToolsSubMenu, 2.0f);
            addMenuItem(getVTMenu(), jmToolsSubMenu, 2.0f);
            addMenuItem(getTypesToDomainsWizardMenu(), jmToolsSubMenu, 2.1f);
			addMenuItem(getNSMenu(), jmToolsSubMenu, 2.2f);
            addMenuItem(getGlossaryEditorMenu(), jmToolsSubMenu, 2.2f);
			addMenuItem(getDesignRulesMenu(), jmToolsSubMenu, 3.0f);
			addMenuItem(getCompareMenu(), jmToolsSubMenu, 4.0f);
		}
		return jmToolsSubMenu;
	}

	/**
	 * Created empty on first request. initSVNSubMenu nests it in the IDE versioning menu before
	 * overrideDefaultSVNCommands(true) and addNewSVNCommands fill it.
	 */
	private JMenu getVersioningSubMenu(){
		if (jmVersioningSubMenu== null) {
			jmVersioningSubMenu = menubar.createMenu(Messages.getString("DataModelingAddin.DataModeler"), Float.MAX_VALUE);
		}
		return jmVersioningSubMenu;
	}

	/**
	 * Rules, custom rules, libraries and transformations share a single section.
	 */
	private JMenu getDesignRulesMenu() {
		if (jmDesignRules == null) {
			jmDesignRules = menubar.createMenu(Messages.getString("DataModelingAddin.DesignRules"), Float.MAX_VALUE);
			addMenuItem(getRulesMenu(), jmDesignRules, 1.0f);
			addMenuItem(getCustomRulesMenu(), jmDesignRules, 1.0f);
			addMenuItem(getLibrariesMenu(), jmDesignRules, 1.0f);
			addMenuItem(getTransformationsMenu(), jmDesignRules, 1.0f);
		}
		return jmDesignRules;
	}

	private JMenu getImportMenu(){
		if (jmImport == null) {
			jmImport = menubar.createMenu(Messages.getString("DataModelingAddin.Import"), Float.MAX_VALUE);
			addMenuItem(getImportDDLMenu(), jmImport, 1.0f);
			addMenuItem(getImportCubeViewMenu(), jmImport, 1.0f);
			addMenuItem(getImportVARMenu(), jmImport, 1.0f);
			addMenuItem(getImportXMLAMenu(), jmImport, 1.0f);
			addMenuItem(getImportERwin4Menu(), jmImport, 1.0f);
			addMenuItem(getImportERwin7Menu(), jmImport, 1.0f);
			addMenuItem(getImportMDMenu(), jmImport, 2.0f);
			addMenuItem(getImportODMenu(), jmImport, 3.0f);
			addMenuItem(getImportDMMenu(), jmImport, 4.0f);
			addMenuItem(getImportDomainsMenu(), jmImport, 4.0f);
		}
		return jmImport;
	}

	private JMenu getExportMenu(){
		if (jmExport == null) {
			jmExport = menubar.createMenu(Messages.getString("DataModelingAddin.Export"), Float.MAX_VALUE);
			addMenuItem(getExportToCWD4ALLDesignMenu(), jmExport, 1.0f);
			addMenuItem(getExportDDLMenu(), jmExport, 2.0f);
			addMenuItem(getExportCubeViewsMenu(), jmExport, 2.0f);
			addMenuItem(getXMLAExport(), jmExport, 2.0f);
			addMenuItem(getExportOracleAWMenu(), jmExport, 2.0f);
			addMenuItem(getExportCSVMenu(), jmExport, 2.0f);  
            addMenuItem(getExportToReportsMenu(), jmExport, 2.0f);
		}
		return jmExport;
	}	
	
	private JMenu getPrintDiagramMenu() {
		if (jmPrintDiagram == null) {
			jmPrintDiagram = menubar.createMenu(Messages.getString("DataModelingAddin.PrintDiagram"), Float.MAX_VALUE);
			addMenuItem(getPrintToImageMenu(), jmPrintDiagram, 1.0f);
			addMenuItem(getPrintToPDFMenu(), jmPrintDiagram, 1.0f);
			addMenuItem(getPrintToSVGMenu(), jmPrintDiagram, 1.0f);
		}
		return jmPrintDiagram;
	}

	/**
	 * The recent designs menu is owned by the application controller; it is fetched once and
	 * placed as it is.
	 */
	private JMenu getRecentDesignsMenu(){
		if (jmRecentDesigns == null) {
			jmRecentDesigns = appView.getController().getRecentsMenu();
		}
		return jmRecentDesigns;
	}
	
	/**
	 * The view details menu also comes ready-made from the controller and is fetched once.
	 */
	private JMenu getViewDetailsMenu() {
		if (jmViewDetails == null) {
			jmViewDetails = appView.getController().getViewDetails().getMenu();
		}
		return jmViewDetails;
	}
	
    /**
     * The three notation items are added without a section weight, unlike the items in the other
     * submenus.
     */
    private JMenu getLogicalDiagramNotationMenu() {
        if (jmLogicalDiagramNotation == null) {
            jmLogicalDiagramNotation = menubar.createMenu(Messages
                    .getString("DataModelingAddin.LogicalDiagramNotation"),
                    Float.MAX_VALUE);
            menubar.add(getBarkerNotationMenu(), jmLogicalDiagramNotation);
            menubar.add(getBachmanNotationMenu(), jmLogicalDiagramNotation);
            menubar.add(getIENotationMenu(), jmLogicalDiagramNotation);
        }

        return jmLogicalDiagramNotation;
    }
	
    private JMenuItem getBarkerNotationMenu() {
        if (miBarkerNotation == null) {
            miBarkerNotation = createMenuItem(DM_MENU_BARKER_NOTATION_CMD_ID);
        }
        return miBarkerNotation;
    }

    private JMenuItem getBachmanNotationMenu() {
        if (miBachmanNotation == null) {
            miBachmanNotation = createMenuItem(DM_MENU_BACHMAN_NOTATION_CMD_ID);
        }
        return miBachmanNotation;
    }

    private JMenuItem getIENotationMenu() {
        if (miIENotation == null) {
            miIENotation = createMenuItem(DM_MENU_IE_NOTATION_CMD_ID);
        }
        return miIENotation;
    }
    
	private JMenuItem getDDLFileEditorMenu() {
		if (miDDLFileEditor == null) {
			miDDLFileEditor = createMenuItem(DM_MENU_DDL_FILE_EDITOR_CMD_ID);
		}
		return miDDLFileEditor;
	}

	private JMenuItem getDDLPreviewMenu() {
		if (miDDLPreview == null) {
			miDDLPreview = createMenuItem(DM_MENU_DDL_PREVIEW_CMD_ID);
		}
		return miDDLPreview;
	}

	private JMenuItem getZoomInMenu() {
        if (miZoomIn == null) {
            miZoomIn = createMenuItem(DM_MENU_ZOOM_IN_CMD_ID);
        }
        return miZoomIn;
    }

	private JMenuItem getZoomOutMenu() {
        if (miZoomOut == null) {
            miZoomOut = createMenuItem(DM_MENU_ZOOM_OUT_CMD_ID);
        }
        return miZoomOut;
    }
	
	private JMenuItem getPendingChangesMenu() {
        if (miPendingChanges == null) {
            miPendingChanges = createMenuItem(DM_MENU_PENDING_CHANGES);
        }
        return miPendingChanges;
    }

	private JMenuItem getFileNavigatorMenu() {
        if (miFileNavigator == null) {
            miFileNavigator = createMenuItem(FILE_NAV_CMD_ID);
        }
        return miFileNavigator;
    }
    
	private JMenuItem getFitScreenMenu() {
        if (miFitScreen == null) {
            miFitScreen = createMenuItem(DM_MENU_FIT_SCREEN_CMD_ID);
        }
        return miFitScreen;
    }

	private JMenuItem getActualSizeMenu() {
        if (miActualSize == null) {
            miActualSize = createMenuItem(DM_MENU_ACTUAL_SIZE_CMD_ID);
        }
        return miActualSize;
    }
	
    private JMenuItem getSearchMenu() {
        if (miSearch == null) {
            miSearch = createMenuItem(DM_MENU_SEARCH_CMD_ID);
        }
        return miSearch;
    }
    	
	private JMenuItem getRulesMenu() {
		if (miRules == null) {
			miRules = createMenuItem(DM_MENU_RULES_CMD_ID);
		}
		return miRules;
	}	

	private JMenuItem getCustomRulesMenu() {
		if (miCustomRules == null) {
			miCustomRules = createMenuItem(DM_MENU_CUSTOM_RULES_CMD_ID);
		}
		return miCustomRules;
	}

	private JMenuItem getLibrariesMenu() {
		if (miLibraries == null) {
			miLibraries = createMenuItem(DM_MENU_LIBRARIES_CMD_ID);
		}
		return miLibraries;
	}

	private JMenuItem getTransformationsMenu() {
		if (miTransformations == null) {
			miTransformations = createMenuItem(DM_MENU_TRANSFORMATIONS_CMD_ID);
		}
		return miTransformations;
	}

	private JMenuItem getCompareMenu() {
		if (miCompare == null) {
			miCompare = createMenuItem(DM_MENU_COMPARE_CMD_ID);
		}
		return miCompare;
	}

	private JMenuItem getDomainsMenu() {
		if (miDomains == null) {
			miDomains = createMenuItem(DM_MENU_DOMAINS_CMD_ID);
		}
		return miDomains;
	}
	
	private JMenuItem getTypesMenu() {
		if (miTypes == null) {
			miTypes = createMenuItem(DM_MENU_TYPES_CMD_ID);
		}
		return miTypes;
	}

	private JMenuItem getRDBMSMenu() {
		if (miRDBMS == null) {
			miRDBMS = createMenuItem(DM_MENU_RDBMS_CMD_ID);
		}
		return miRDBMS;
	}
	
    private JMenuItem getTVMenu() {
        if (miTV == null) {
            miTV = createMenuItem(DM_MENU_TV_CMD_ID);
        }
        return miTV;
    }

    private JMenuItem getVTMenu() {
        if (miVT == null) {
            miVT = createMenuItem(DM_MENU_VT_CMD_ID);
        }
        return miVT;
    }

    private JMenuItem getTypesToDomainsWizardMenu() {
        if (miTypesToDomainsWizard == null) {
            miTypesToDomainsWizard = createMenuItem(DM_MENU_TYPES_TO_DOMAINS_WIZARD_CMD_ID);
        }
        return miTypesToDomainsWizard;
    }
	
	private JMenuItem getNSMenu() {
		if (miNS == null) {
			miNS = createMenuItem(DM_MENU_NS_CMD_ID);
		}
		return miNS;
	}

    private JMenuItem getGlossaryEditorMenu() {
        if (miGlossaryEditor == null) {
            miGlossaryEditor = createMenuItem(DM_MENU_GLOSSARY_EDITOR_CMD_ID);
        }
        return miGlossaryEditor;
    }

	private JMenuItem getOpenMenu() {
		if (miOpen == null) {
			miOpen = createMenuItem(DM_MENU_OPEN_CMD_ID);
		}
		return miOpen;
	}

	private JMenuItem getCloseMenu() {
		if (miClose == null) {
			miClose = createMenuItem(DM_MENU_CLOSE_CMD_ID);
		}
		return miClose;
	}
	
	private JMenuItem getCloseAllMenu() {
		if (miCloseAll == null) {
			miCloseAll = createMenuItem(DM_MENU_CLOSE_ALL_CMD_ID);
		}
		return miCloseAll;
	}
	
	private JMenuItem getSaveMenu() {
		if (miSave == null) {
			miSave = createMenuItem(DM_MENU_SAVE_CMD_ID);
		}
		return miSave;
	}

	private JMenuItem getSaveAsMenu() {
		if (miSaveAs == null) {
			miSaveAs = createMenuItem(DM_MENU_SAVE_AS_CMD_ID);
		}
		return miSaveAs;
	}

	private JMenuItem getImportDDLMenu() {
		if (miImportDDL == null) {
			miImportDDL = createMenuItem(DM_MENU_IMPORT_DDL_CMD_ID);
		}
		return miImportDDL;
	}

	private JMenuItem getImportCubeViewMenu() {
		if (miImportCubeView == null) {
			miImportCubeView = createMenuItem(DM_MENU_IMPORT_CUBE_VIEW_CMD_ID);
		}
		return miImportCubeView;
	}

	private JMenuItem getImportVARMenu() {
		if (miImportVAR == null) {
			miImportVAR = createMenuItem(DM_MENU_IMPORT_VAR_CMD_ID);
		}
		return miImportVAR;
	}
	
	private JMenuItem getImportXMLAMenu() {
		if (miImportXMLA == null) {
			miImportXMLA = createMenuItem(DM_MENU_IMPORT_XMLA_CMD_ID);
		}
		return miImportXMLA;
	}

	private JMenuItem getImportDMMenu() {
		if (miImportDM == null) {
			miImportDM = createMenuItem(DM_MENU_IMPORT_DM_ID);
		}
		return miImportDM;
	}

	private JMenuItem getImportDomainsMenu() {
		if (miImportDomains == null) {
			miImportDomains = createMenuItem(DM_MENU_IMPORT_DOMAINS_ID);
		}
		return miImportDomains;
	}

	private JMenuItem getExportToCWD4ALLDesignMenu() {
		if (miExportToCWD4ALLDesign == null) {
			miExportToCWD4ALLDesign = createMenuItem(DM_MENU_EXPORT_TO_DM_DESIGN_CMD_ID);
		}
		return miExportToCWD4ALLDesign;
	}

	private JMenuItem getExportOracleAWMenu() {
		if (miExportOracleAW == null) {
			miExportOracleAW = createMenuItem(DM_MENU_EXPORT_ORACLE_AW_CMD_ID);
		}
		return miExportOracleAW;
	}

	private JMenuItem getExportDDLMenu() {
		if (miExportDDL == null) {
			miExportDDL = createMenuItem(DM_MENU_EXPORT_DDL_CMD_ID);
		}
		return miExportDDL;
	}

	private JMenuItem getExportCubeViewsMenu() {
		if (miExportCubeViews == null) {
			miExportCubeViews = createMenuItem(DM_MENU_EXPORT_CUBE_VIEWS_CMD_ID);
		}
		return miExportCubeViews;
	}
	
	private JMenuItem getExportCSVMenu() {
		if (miExportCSV == null) {
			miExportCSV = createMenuItem(DM_MENU_EXPORT_CSV_CMD_ID);
		}
		return miExportCSV;
	}
	
	private JMenuItem getXMLAExport() {
		if (miXMLAExport == null) {
			miXMLAExport = createMenuItem(DM_MENU_EXPORT_XMLA_CMD_ID);
		}
		return miXMLAExport;
	}

	private JMenuItem getPrintMenu() {
		if (miPrint == null) {
			miPrint = createMenuItem(DM_MENU_PRINT_CMD_ID);
		}
		return miPrint;
	}

	private JMenuItem getPrintToImageMenu() {
		if (miPrintToImage == null) {
			miPrintToImage = createMenuItem(DM_MENU_PRINT_TO_IMAGE_CMD_ID);
		}
		return miPrintToImage;
	}

	private JMenuItem getPrintToPDFMenu() {
		if (miPrintToPDF == null) {
			miPrintToPDF = createMenuItem(DM_MENU_PRINT_TO_PDF_CMD_ID);
		}
		return miPrintToPDF;
	}

	private JMenuItem getPrintToSVGMenu() {
		if (miPrintToSVG == null) {
			miPrintToSVG = createMenuItem(DM_MENU_PRINT_TO_SVG_CMD_ID);
		}
		return miPrintToSVG;
	}

    private JMenuItem getExportToReportsMenu() {
        if (miExportToReports == null) {
            miExportToReports = createMenuItem(DM_MENU_EXPORT_TO_REPORTS_CMD_ID);
        }
        return miExportToReports;
    }

	private JMenuItem getImportMDMenu() {
		if (miImportMD == null) {
			miImportMD = createMenuItem(DM_MENU_IMPORT_MD_CMD_ID);
		}
		return miImportMD;
	}

	private JMenuItem getImportODMenu() {
		if (miImportOD == null) {
			miImportOD = createMenuItem(DM_MENU_IMPORT_ORACLE_DESIGNER_ID);
		}
		return miImportOD;
	}

	private JMenuItem getImportERwin4Menu() {
		if (miImportERwin4 == null) {
			miImportERwin4 = createMenuItem(DM_MENU_IMPORT_ERWIN4_ID);
		}
		return miImportERwin4;
	}
	private JMenuItem getImportERwin7Menu() {
		if (miImportERwin7 == null) {
			miImportERwin7 = createMenuItem(DM_MENU_IMPORT_ERWIN7_ID);
		}
		return miImportERwin7;
	}

    /**
     * The browser and navigator items bypass createMenuItem. Their IdeActions are built here with
     * a mnemonic taken from the localized label, and an ActionListener shows the dockable instead
     * of going through extActionController and getAction.
     */
    private JMenuItem getShowBrowserMenu() {
        if (miBrowser == null) {
            IdeAction action = IdeAction.get(DM_MENU_SHOW_BROWSER_CMD_ID, null,
                    Messages.getString("DataModelingAddin.DataModelingBrowser"),
                    null,
                    Integer.valueOf(MenuUtils.getMnemonicKey(Messages.getString("DataModelingAddin.DataModelingBrowser"))),
                    Icons.getBrowserIcon(), null, true);

            miBrowser = menubar.createMenuItem(action);
            miBrowser.addActionListener(new BrowserActionListener());
        }
        return miBrowser;
    }

	private JMenuItem getShowNavigatorMenu() {
        if (miNavigator == null) {
            IdeAction action = IdeAction.get(DM_MENU_SHOW_NAVIGATOR_CMD_ID, null,
                    Messages.getString("DataModelingAddin.DataModelingNavigator"),
                    null,
                    Integer.valueOf(MenuUtils.getMnemonicKey(Messages.getString("DataModelingAddin.DataModelingNavigator"))),
                    Icons.getNavigatorIcon(), null, true);

            miNavigator = menubar.createMenuItem(action);
            miNavigator.addActionListener(new NavigatorActionListener());
        }
        return miNavigator;
    }
	
    private JMenuItem getReportsMenu() {
        if (miReports == null) {
            miReports = createMenuItem(DM_MENU_REPORTS_CMD_ID);
        }
        return miReports;
    }
    
	/**
	 * Both listeners look up their dockable by view id, and only when it has the expected type do
	 * they show it and make it the active dockable.
	 */
	private class BrowserActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			showBrowser();
		}
	}

	private class NavigatorActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Dockable dockable = dockStation.getDockable(NavigatorDockable.VIEW_ID);
			if (dockable != null && dockable instanceof NavigatorDockable) {
				((NavigatorDockable)dockable).show();
				dockStation.activateDockable(dockable);
			}
		}
	}

	private void showBrowser() {
		Dockable dockable = dockStation.getDockable(BrowserDockable.VIEW_ID);
		if (dockable != null && dockable instanceof BrowserDockable) {
			((BrowserDockable)dockable).show();
			dockStation.activateDockable(dockable);
		}
	}

    /**
     * Dispatches linearly from command id to the application controller's MDBAction; the first
     * matching branch wins. Null means the id is not handled here, which makes createMenuItem
     * return null and EXTActionController return false so the IDE keeps its own handling. The
     * controller's action is fetched afresh on every call, and appView must already be set.
     */
    public MDBAction getAction(int cmdID) {
    	ControllerApplication controller = appView.getController();
    	if (cmdID == DM_MENU_OPEN_CMD_ID) {
    		return controller.getOpenDesignAction();
    	} 
    	if (cmdID == DM_MENU_CLOSE_CMD_ID) {
    		return controller.getCloseDesignAction();
    	}
    	if (cmdID == DM_MENU_CLOSE_ALL_CMD_ID) {
    		return controller.getCloseAllDesignsAction();
    	}
        if (cmdID == DM_MENU_IMPORT_DDL_CMD_ID) {
            return controller.getImportDDLAction();
        }
        if (cmdID == DM_MENU_IMPORT_MD_CMD_ID) {
            return controller.getImportMDAction();
        }
        if (cmdID == DM_MENU_IMPORT_ORACLE_DESIGNER_ID) {
            return controller.getImportODAction();
        }
        if (cmdID == DM_MENU_EXPORT_TO_DM_DESIGN_CMD_ID) {
            return controller.getExportToCWD4ALL();
        }
        if (cmdID == DM_MENU_EXPORT_ORACLE_AW_CMD_ID) {
            return controller.getExportToOracleAWAction();
        }
		if (cmdID == DM_MENU_PRINT_CMD_ID) {
			return controller.getPrintAction();
		}
		if(cmdID == DM_MENU_PRINT_TO_IMAGE_CMD_ID) {
			return controller.getExportToImageAction();
		}
		if(cmdID == DM_MENU_PRINT_TO_PDF_CMD_ID) {
			return controller.getExportToPDFAction();
		}
		if(cmdID == DM_MENU_PRINT_TO_SVG_CMD_ID) {
			return controller.getExportToSVGAction();
		}
        if(cmdID == DM_MENU_EXPORT_TO_REPORTS_CMD_ID) {
            return controller.getExportToReportingSchemaAction();
        }
		if (cmdID == DM_MENU_COMPARE_CMD_ID) {
			return controller.getCompareAction();
		}
		if (cmdID == DM_MENU_DOMAINS_CMD_ID) {
			return controller.getDomainsAdminAction();
		}
		if (cmdID == DM_MENU_TYPES_CMD_ID) {
			return controller.getTypesAdminAction();
		}
		if (cmdID == DM_MENU_RDBMS_CMD_ID) {
			return controller.getRDBMSAdminAction();
		}
        if (cmdID == DM_MENU_TV_CMD_ID) {
            return controller.getT2VWizardAction();
        }
        if (cmdID == DM_MENU_VT_CMD_ID) {
            return controller.getV2TWizardAction();
        }
        if (cmdID == DM_MENU_TYPES_TO_DOMAINS_WIZARD_CMD_ID) {
            return controller.getTypesToDomainsWizardAction();
        }
		if (cmdID == DM_MENU_NS_CMD_ID) {
			return controller.getNamesStandardizationAction();
		}
        if (cmdID == DM_MENU_GLOSSARY_EDITOR_CMD_ID) {
            return controller.getGlossaryEditorAction();
        }
        if (cmdID == DM_MENU_RULES_CMD_ID) {
            return controller.geDesignRulesAction();
        }
        if (cmdID == DM_MENU_CUSTOM_RULES_CMD_ID) {
            return controller.getCustomDesignRulesAction();
        }
        if (cmdID == DM_MENU_LIBRARIES_CMD_ID) {
            return controller.getCustomLibrariesAction();
        }
		if (cmdID == DM_MENU_TRANSFORMATIONS_CMD_ID) {
			return controller.getTransformationsAction();
		}
        if (cmdID == DM_MENU_IMPORT_CUBE_VIEW_CMD_ID) {
            return controller.getImportCubeViewsAction();
        }
        if (cmdID == DM_MENU_IMPORT_VAR_CMD_ID) {
            return controller.getImportVARAction();
        }        
        if (cmdID == DM_MENU_IMPORT_XMLA_CMD_ID) {
            return controller.getImportXMLAAction();
        }
        if (cmdID == DM_MENU_EXPORT_XMLA_CMD_ID) {
            return controller.getExportAsXMLAAction();
        }
        if (cmdID == DM_MENU_IMPORT_ERWIN4_ID) {
            return controller.getImportERwin4Action();            
        }
        if (cmdID == DM_MENU_IMPORT_ERWIN7_ID) {
            return controller.getImportERwin7Action();            
        }        
        if (cmdID == DM_MENU_IMPORT_DOMAINS_ID) {
            return controller.getImportDomainsAction();            
        }
    	if (cmdID == DM_MENU_IMPORT_DM_ID) {
    		return controller.getImportOSDMAction();            
    	}
        if (cmdID == DM_MENU_EXPORT_CSV_CMD_ID) {
        	return controller.getExportToCSV();            
        }
        if (cmdID == DM_MENU_EXPORT_DDL_CMD_ID) {
        	return controller.getExportDDLAction();
        }
        if (cmdID == DM_MENU_EXPORT_CUBE_VIEWS_CMD_ID) {
            return controller.getExportCubeViewsAction();
        }
        if (cmdID == DM_MENU_ACTUAL_SIZE_CMD_ID) {
            return controller.getActualSizeAction();
        }
        if (cmdID == DM_MENU_ALIGN_LEFT_CMD_ID) {
            return controller.getAlignLeftAction();
        }
		if (cmdID == DM_MENU_ALIGN_TOP_CMD_ID) {
			return controller.getAlignTopAction();
		}
		if (cmdID == DM_MENU_BACHMAN_NOTATION_CMD_ID) {
			return controller.getShowBachmanNotationAction();
		}
		if (cmdID == DM_MENU_IE_NOTATION_CMD_ID) {
			return controller.getShowIENotationAction();
		}
		if (cmdID == DM_MENU_BARKER_NOTATION_CMD_ID) {
			return controller.getShowBarkerNotationAction();
		}
		if (cmdID == DM_MENU_DDL_FILE_EDITOR_CMD_ID) {
			return controller.getDDLEditorAction();
		}
		if (cmdID == DM_MENU_DDL_PREVIEW_CMD_ID) {
			return controller.getShowDDLAction();
		}        
        if (cmdID == DM_MENU_EQUAL_HEIGHT_CMD_ID) {
            return controller.getEqualHeightAction();
        }
        if (cmdID == DM_MENU_EQUAL_WIDTH_CMD_ID) {
            return controller.getEqualWidthAction();
        }
        if (cmdID == DM_MENU_FIT_SCREEN_CMD_ID) {
            return controller.getFitScreenAction();
        }
        if (cmdID == DM_MENU_SEARCH_CMD_ID) {
            return controller.getSearchAction();
        }
        if (cmdID == DM_MENU_ZOOM_IN_CMD_ID) {
            return controller.getZoomInAction();
        }
        if (cmdID == DM_MENU_ZOOM_OUT_CMD_ID) {
            return controller.getZoomOutAction();
        }
		// The literal ids 11 and 12 reach save and save-as only in the standalone product, while
		// the application's own save and save-as ids are matched in either mode. Save goes through
		// a PlSqlSaveAll wrapper rather than a controller action.
		if ((Extension.isDataModeler() && (cmdID == 11)) || (cmdID == DM_MENU_SAVE_CMD_ID)) {
			return getSaveDesignActionWrapper(controller);
		}
		if ((Extension.isDataModeler() && (cmdID == 12)) || (cmdID == DM_MENU_SAVE_AS_CMD_ID)) {
			return controller.getSaveAsAction();
		}
        // The remaining literal ids are matched in every mode and lead to undo, redo, copy, paste,
        // delete and show-editor. They only arrive here through items or IDE actions that carry
        // extActionController.
        if (cmdID == 5) {
            return controller.getUndoAction();
        }
        if (cmdID == 6) {
            return controller.getRedoAction();
        }
        if (cmdID == 18) {
			return controller.getCopyAction();
        }
        if (cmdID == 19) {
            return controller.getPasteAction();
        }
        if (cmdID == 20) {
            return controller.getDeleteAction();
        }
		if (cmdID == 56) {
			return controller.getShowEditorAction();
		}		
        if (cmdID == DM_MENU_REPORTS_CMD_ID) {
            return controller.getShowReports();
        }
		if (cmdID == DM_MENU_PENDING_CHANGES) {
			return controller.getPendingChanges();
		}
		if (cmdID == FILE_NAV_CMD_ID) {
			return controller.getFileNavigator();
		}
    	return null;
	}
    
	/**
	 * A new PlSqlSaveAll is built on every lookup and is given this addin and the controller.
	 */
	private MDBAction getSaveDesignActionWrapper(ControllerApplication controller) {
	  return new PlSqlSaveAll(this, controller);
	}

    /**
     * For each of the four PL/SQL source kinds (package, package body, stored procedure,
     * function), a URL stream handler factory is added and its file system helper is registered
     * under the helper's protocol in URLFileSystem. PlSqlNode is then bound to the PL/SQL code
     * editor type, and the plugin factory, menu filter and outline refresh listener are installed.
     */
    private void initEditors() {
        PackageUrlFileSystemHelper packageUrlFileSystemHelper = PackageUrlFileSystemHelper.getInstance();
        URLFileSystem.addURLStreamHandlerFactory(new PackageURLStreamHandlerFactory());
        URLFileSystem.registerHelper(packageUrlFileSystemHelper.getProtocol(), packageUrlFileSystemHelper);

        PackageBodyUrlFileSystemHelper packageBodyUrlFileSystemHelper = PackageBodyUrlFileSystemHelper.getInstance();
        URLFileSystem.addURLStreamHandlerFactory(new PackageBodyURLStreamHandlerFactory());
        URLFileSystem.registerHelper(packageBodyUrlFileSystemHelper.getProtocol(), packageBodyUrlFileSystemHelper);

        StoredProcedureUrlFileSystemHelper storedProcedureUrlFileSystemHelper = StoredProcedureUrlFileSystemHelper.getInstance();
        URLFileSystem.addURLStreamHandlerFactory(new StoredProcedureURLStreamHandlerFactory());
        URLFileSystem.registerHelper(storedProcedureUrlFileSystemHelper.getProtocol(), storedProcedureUrlFileSystemHelper);

        FunctionUrlFileSystemHelper functionUrlFileSystemHelper = FunctionUrlFileSystemHelper.getInstance();
        URLFileSystem.addURLStreamHandlerFactory(new FunctionURLStreamHandlerFactory());
        URLFileSystem.registerHelper(functionUrlFileSystemHelper.getProtocol(), functionUrlFileSystemHelper);

        CodeEditor.registerNodeType(PlSqlNode.class, CodeEditor.TYPE_PLSQL);

        CodeEditor.registerFactory(new PlSqlSourceEditorPluginsFactory());
        menubar.addMenuFilter(new PlSqlSourceMenuFilter());
        addPlSqlEditorListener();
        if (Extension.isDataModeler()) {
        	// getInstance is called only to create the formatter before the formatter, refactor
        	// and outline menus are initialized; the returned instance is not kept.
        	SQLFormatter.getInstance();
            FormatterMenu.init();
    		// refactor menu
    		RefactorMenu.init();
    		OutlineMenuWrapper.init();
        }
    }

    /**
     * Walks every open editor and keeps those whose node is a PlSqlNode. A null design keeps all
     * of them; otherwise only editors whose source object's storage design equals the given one
     * are kept. Example: with a diagram editor and two PL/SQL editors from designs A and B,
     * passing A returns one editor and passing null returns two.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List<Editor> findAllEditors(final StorageDesign design) {
        List<Editor> list = new ArrayList<Editor>();
        // The raw cast only reinterprets the editor manager's list as List<Editor>; no elements
        // are converted or copied.
        for (Editor ed : (List<Editor>) (List) EditorManager.getEditorManager().getAllEditors()) {
            Node node = ed.getContext().getNode();
            if (node instanceof PlSqlNode) {
                if (design == null || design.equals((((PlSqlNode) node).getSourceObject().getStorageDesign()))) {
                    list.add(ed);
                }
            }
        }
        return list;
    }

    /**
     * Saves a design's PL/SQL editors on the Swing event thread. It saves at once when already on
     * that thread; otherwise the work is queued with invokeLater and the call returns before
     * anything is saved.
     */
    public static void saveAllEditors(final StorageDesign design) {
        if (SwingUtilities.isEventDispatchThread()) {
            updateAllEditors(design, true);
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    updateAllEditors(design, true);
                }
            });
        }
    }
  
    /**
     * Saves or reverts only dirty nodes, depending on save. An IOException on one editor is logged
     * and the loop moves on. Returns every matched editor, dirty or not, and closeAllEditors
     * closes that whole list.
     */
    public static List<Editor> updateAllEditors(StorageDesign design, boolean save) {
        List<Editor> list = findAllEditors(design);
        for (Editor ed : list) {
            try {
                Node node = ed.getContext().getNode();
                if (node.isDirty()) {
                    if (save) {
                        node.save();
                    } else {
                        node.revert();
                    }
                }
            } catch (IOException e) {
				LOGGER.error(e);
            }
        }
        return list;
    }
  
    /**
     * Follows the same threading rule as saveAllEditors. With saveBeforeClosing false, dirty
     * editors are reverted rather than saved, and then every matched editor is closed.
     */
    public static void closeAllEditors(final StorageDesign design, final boolean saveBeforeClosing) {
      if (SwingUtilities.isEventDispatchThread()) {
        List<Editor> list = updateAllEditors(design, saveBeforeClosing);
        EditorManager.getEditorManager().closeEditors(list);
      } else {
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            List<Editor> list = updateAllEditors(design, saveBeforeClosing);
            EditorManager.getEditorManager().closeEditors(list);
          }
        });
      }
    }
    
	/**
	 * Delegates with a null name, so the new action keeps the original's name.
	 */
	public static IdeAction overrideAction(String originalCommand,
			String commandName) {
		return overrideAction(originalCommand, commandName, null);
	}

	/**
	 * In the standalone product, the IDE action found under originalCommand is returned unchanged,
	 * or null if there is none. Embedded, a new action is created under commandName, copying the
	 * original's icon and, unless name is given, its name. When the original is not found the
	 * result is null, so callers must check it.
	 */
	public static IdeAction overrideAction(String originalCommand,
			String commandName, String name) {
		IdeAction originalAction = IdeAction.find(originalCommand);
		if (Extension.isDataModeler()) {
			return originalAction;
		} else {
			IdeAction ret = null;
			if (originalAction != null) {
				ret = IdeAction.get(Ide.findOrCreateCmdID(commandName),
						commandName,
						name == null ? (String) originalAction.getValue(Action.NAME) : name,
						null, null, (Icon) originalAction
								.getValue(Action.SMALL_ICON), null, true);
				ret.setCommand(commandName);
			}
			return ret;
		}
	}

	/**
	 * Creates or fetches the action for commandName, names it, gives it the icon, and registers
	 * the command with SVNCommandController so that invoking the action runs that command.
	 */
	public static IdeAction createAction(String commandName, String name, 
			Icon icon, Command controller) {
		IdeAction action = IdeAction.get(Ide.findOrCreateCmdID(commandName));
		action.setCommand(commandName);
		action.setName(name);
		action.putValue(Action.SMALL_ICON, icon);
		SVNCommandController.getInstance().register(action, controller);
		return action;
	}
    
	/**
	 * Controller for the application's menu items and the hooked standard IDE actions. Both
	 * methods look up the MDBAction by the IdeAction's command id on every call.
	 */
	private class EXTActionController implements Controller {

		public boolean handleEvent(IdeAction cmd, Context context) {
			// Standard editing actions are left to the IDE when the context holds a PL/SQL node or
			// the Subversion properties window; otherwise the mapped action runs with a null
			// event. Example: undo invoked inside a PL/SQL editor returns false here, so the code
			// editor performs its own undo.
			if ((isEditorDefaultAction(cmd) && ((context.getNode() instanceof PlSqlNode) || (context.getView() instanceof SVNPropertiesWindow)))) {
				return false;
			} else {
				MDBAction action = getAction(cmd.getCommandId());
				if (action != null) {
					action.actionPerformed(null);
					return true;
				}
			}
			return false;
		}

		/**
		 * Keeps the IDE action's label and enabled state in step with the mapped MDBAction. Here
		 * only a PlSqlNode context defers standard editing actions to the IDE.
		 */
		public boolean update(IdeAction cmd, Context context) {
			if (context.getNode() instanceof PlSqlNode && isEditorDefaultAction(cmd))
			{
				return false;
			} else {
				MDBAction action = getAction(cmd.getCommandId());
				if (action != null) {
					cmd.setName(action.getName());
					cmd.setEnabled(action.isEnabled());
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * True for the seven standard IDE actions that EXTActionController may defer: save, undo,
	 * redo, copy, paste, properties and delete. Save-as is also hooked in addMenus but is not in
	 * this set, so it always goes through getAction.
	 */
	private boolean isEditorDefaultAction(IdeAction action)
	{
		int cmdID = action.getCommandId();
		
		return (cmdID == IdeActions.getFileSaveAction().getCommandId() ||
				cmdID == IdeActions.getEditUndoAction().getCommandId() ||
				cmdID == IdeActions.getEditRedoAction().getCommandId() ||
				cmdID == IdeActions.getEditCopyAction().getCommandId() ||
				cmdID == IdeActions.getEditPasteAction().getCommandId() || 
				cmdID == IdeActions.getEditPropertiesAction().getCommandId() ||
				cmdID == IdeActions.getEditDeleteAction().getCommandId()
				);
		
	}
	
	/**
	 * Runs the mapped action only when appView.selectDesign() yields a design, and clears the
	 * shared AbstractPP.settings just before running it. update never claims the action.
	 */
	private class PreferencesDialogController implements Controller {

		public boolean handleEvent(IdeAction cmd, Context context) {
			// If getAction has no mapping for the preferences command id, nothing runs and false
			// is returned.
			if (appView.selectDesign() != null) {
				AbstractPP.settings = null;
				MDBAction action = getAction(cmd.getCommandId());
				if (action != null) {
					action.actionPerformed(null);
					return true;
				}
			}
			return false;
		}

		public boolean update(IdeAction cmd, Context context) {
			return false;
		}
	}

	/**
	 * Attached in initialize to the action found under id 50. It shows the browser panel's popup
	 * menu for the selected tree row when the browser dockable is the current view.
	 */
	private static class PopupMenuController implements Controller {

		public boolean handleEvent(IdeAction cmd, Context context) {
			if (context != null) {
				View view = context.getView();
				if (view instanceof BrowserDockable) {	
					Component c = ((BrowserDockable)view).getBrowser();
					if (c instanceof BrowserPanel) {
						BrowserPanel bp = (BrowserPanel)c;
						JTree jTree = bp.getJTree();
						// getMaxSelectionRow gives -1 when nothing is selected, and getRowBounds
						// then returns null. With several rows selected, the lowest one anchors
						// the popup. Example: row bounds x=20, y=40, height 18 put the popup at
						// (20, 58), just below the row's left edge.
						Rectangle r = jTree.getRowBounds(jTree.getMaxSelectionRow());
						// no row is selected
						if (r == null) {
							return false;
						}
						bp.showPopupMenu((int)r.getMinX(), (int)r.getMaxY(), jTree);
						return true;
					}
				}
			}
			return false;
		}
		/**
		 * Always returns true, whatever the context.
		 */
		public boolean update(IdeAction cmd, Context context) {
			return true;
		}

	}

    /**
     * Set in addMenus in the standalone product only; otherwise it stays null.
     */
    private MenuStructure.MListener menuStructureListener;

    public boolean isDuplicable() {

        return false;
    }

	/**
	 * Reads the static viewer flag on ApplicationView each time it is called, so the flag must be
	 * settled before addMenus runs.
	 */
	private boolean isViewer() {
		return ApplicationView.IS_VIEWER;
	}

	/**
	 * Each time a CodeEditor becomes active, the shared outline window is refreshed for it. Other
	 * editor types and the other events are ignored.
	 */
	protected void addPlSqlEditorListener() {
        EditorManager.getEditorManager().addEditorListener(new EditorListener() {

            public void editorActivated(Editor editor) {
                // update document in the outline window on change
                if (editor instanceof CodeEditor) {
                    OutlineWindow.getInstance().refresh((CodeEditor) editor);
                }
            }

            public void editorClosed(Editor editor) {
            }

            public void editorDeactivated(Editor editor) {
            }

            public void editorOpened(Editor editor) {
            }
        });
    }

	/**
	 * Opening a diagram editor clears the toolbar; other editors leave it as it is.
	 */
	public void editorOpened(Editor editor) {
		if (editor instanceof DMDiagramEditor) {
			ApplicationView.clearToolbar();
		}
    }

	/**
	 * Gives the browser and navigator dockables the application's panels if those dockables
	 * already exist; a dockable that is absent or of another type is skipped.
	 */
	private void initDockables() {
		Dockable dockable = dockStation.findDockable(BrowserDockable.VIEW_ID);
		if (dockable != null && dockable instanceof BrowserDockable) {
			((BrowserDockable)dockable).setBrowser(appView.getBrowserPanel());
		}
		Dockable navigatorDockable = dockStation.findDockable(NavigatorDockable.VIEW_ID);
		if (navigatorDockable != null && navigatorDockable instanceof NavigatorDockable) {
			((NavigatorDockable)navigatorDockable).setNavigator(appView.getNavigatorPanel());
		}
	}

	/**
	 * When a diagram editor gains focus, appView is told about its design part view. The navigator
	 * dockable is pointed at appView's navigator panel on every activation, diagram or not.
	 */
	public void editorActivated(Editor editor) {
        // In debug mode each activation is delayed by 200 ms, and an interruption of that wait is
        // ignored.
        if (ApplicationView.debugMode) {
            try {Thread.sleep(200);} catch (Exception e) {}
        }

		if (editor instanceof DMDiagramEditor ) {
			DMDiagramEditor diagramEditor = (DMDiagramEditor)editor;
			appView.editorChanged(diagramEditor.getDesignPartView());
		}

		Dockable dockable = dockStation.findDockable(NavigatorDockable.VIEW_ID);
		if (dockable != null && dockable instanceof NavigatorDockable) {
			((NavigatorDockable)dockable).setNavigator(appView.getNavigatorPanel());
		}
	}

	public void editorDeactivated(Editor editor) {
	}

	/**
	 * For a closed diagram editor, a secondary view hides its placeholder, while the main view of
	 * a visible design part marks that main view hidden. appView is then cleared and the navigator
	 * emptied, and if the editor that is now current is another diagram editor, both are pointed
	 * at it. Any exception is swallowed, so a failure partway skips the remaining steps.
	 */
	public void editorClosed(Editor editor) {
		try {
			if (editor instanceof DMDiagramEditor ) {
				DesignPartView designPartView = ((DMDiagramEditor)editor).getDesignPartView();
				if (designPartView != null) {
					// The reference comparison tells whether this editor showed the design part's
					// main view or a secondary one.
					if (designPartView.getDesignPart().getMainView() != designPartView) {
						DesignPartViewPlaceHolder placeHolder = (DesignPartViewPlaceHolder) designPartView.getPlaceHolder();
						if (placeHolder != null) {
							placeHolder.setVisible(false);
						}
					} else {
						if (designPartView.getDesignPart().isVisible()) {
							designPartView.getDesignPart().setMainViewVisible(false);
						}
					}
				}
				appView.editorChanged(null);
				Dockable dockable = dockStation.getDockable(NavigatorDockable.VIEW_ID);
				if (dockable != null && dockable instanceof NavigatorDockable) {
					((NavigatorDockable)dockable).clearNavigator();
				}
				// If the closed editor was the last one, or the now-current editor is not a
				// diagram editor, appView and the navigator stay cleared.
				Editor activeEditor = EditorManager.getEditorManager().getCurrentEditor();
				if (activeEditor != null && activeEditor instanceof DMDiagramEditor) {
					appView.editorChanged(((DMDiagramEditor) activeEditor).getDesignPartView());
					Dockable navigatorDockable = dockStation.findDockable(NavigatorDockable.VIEW_ID);
					if (navigatorDockable != null && navigatorDockable instanceof NavigatorDockable) {
						((NavigatorDockable)navigatorDockable).setNavigator(appView.getNavigatorPanel());
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}

	public boolean restoreAtStartup() {
		return false;
	}

	/**
	 * Hands the exit to the application, which may prompt the user. If that sets appView.cancel,
	 * false is returned and the IDE keeps running.
	 */
	public boolean canShutdown() {
		appView.exitApplication();
		return !appView.cancel;
	}

	/**
	 * No work is done here; exitApplication has already run in canShutdown.
	 */
	public void shutdown() {

	}

}
