/*
 * Navigator manager for the reports tree. The constructor registers keyboard accelerators from a
 * class-path XML file. The framework then uses the create methods for the show action, the window
 * and the docking position, and initialize places the show action on the View menu. Titles and
 * window choices depend on whether the product runs standalone: standalone uses Reports and
 * TITLE_NAME, otherwise Database Reports and PACKAGED_TITLE_NAME.
 */
package oracle.dbtools.raptor.report.navigatorV2;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.report.addin.RepNav;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.ViewId;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ideri.navigator.DefaultNavigatorManager;
import oracle.ideri.navigator.DefaultNavigatorWindow;

public class ReportNavigatorManager extends DefaultNavigatorManager {
    private static final String REPORT_NAVIGATOR_WINDOW_ID = "ReportNavigatorWindow";
    private static final String RPT_NAV_CMD = "ReportNavigator.SHOW_NAVIGATOR";
    private static final String REPORTLABEL = "Reports"; 
    private static final String PACKAGEDTITLENAME = "Database Reports"; 
    /**
     * The command ID is found or created once at class load, so every show action built here
     * shares it.
     */
    private static final int RPT_NAV_CMD_ID = Ide.findOrCreateCmdID(RPT_NAV_CMD);
    /**
     * Resolved through this class's class loader, so the file must be on that loader's path.
     */
    private static final String ACCEL_FILE = "/oracle/dbtools/raptor/report/navigatorV2/accelerators.xml";

    private static String getNavigatorLabel() {
        return RaptorExtensionConstants.isStandAlone() ? REPORTLABEL : PACKAGEDTITLENAME; 
    }
    
    public ReportNavigatorManager() {
       super();
       Ide.getKeyStrokeContextRegistry().addAcceleratorDefinitionFile
           (getClass().getClassLoader(), ACCEL_FILE);
    } 

    @Override
    protected IdeAction createShowNavigatorAction() {
        // The name may carry a mnemonic marker, which is stripped for the display name and
        // separately turned into the mnemonic key code.
        final String name = 
            RepNav.getString(RaptorExtensionConstants.isStandAlone() ? 
                          "TITLE_NAME" : "PACKAGED_TITLE_NAME");
        return IdeAction.get(
                        RPT_NAV_CMD_ID,
          // Command
                        null,
          // Command name
                        StringUtils.stripMnemonic(name),
          // Category for user customization
                        IdeMainWindow.ACTION_CATEGORY_VIEW,
          // Mnemonic
                        Integer.valueOf(StringUtils.getMnemonicKeyCode(name)),
          // Small icon (16x16)
                        ReportAddin.navIcon,
          // Large icon (24x24)
                        null,
          // Default state - enabled
                        true);
       }

    @Override
    protected NavigatorWindow createNavigatorWindow() {
        boolean isStandAlone = RaptorExtensionConstants.isStandAlone();
        // The root is the shared RootNode instance; the third argument is 1 when standalone and 0
        // otherwise.
        return createNavigatorWindow(RootNode.getInstance(), true, 
                                     isStandAlone? 1 : 0);
    }
    
    @Override
    protected DefaultNavigatorWindow createNavigatorWindow(Context ctx, 
                                                           ViewId vid) {
        // Each window created for a ViewId is a ReportNavigatorWindow keyed by that id's string.
        return new ReportNavigatorWindow(ctx, vid.getId());
    }
    
    protected String getDefaultName() {
        return getNavigatorLabel();
    }

    protected String getViewCategory() {
        // Shares the window ID constant as its view category.
        return REPORT_NAVIGATOR_WINDOW_ID;
    }
    
    @Override
    public void initialize() {
        super.initialize();
        // We want to put the showNavigatorAction under the View
        // menu. By default when View | Connections... is not forced
        // In the menu by addin loading order it can end up not showing
        // So lets create one when we need it under the view menu
        final IdeAction showAction = getShowAction();
        
        Menubar menubar = Ide.getMenubar();
        // Uses the connection navigator's menu weight inside the add-ins section of the View menu.
        JMenuItem viewWindowMenuItem =
          menubar.createMenuItem(showAction,
               MenuConstants.WEIGHT_VIEW_CONNECTION_NAVIGATOR);
        menubar.add(viewWindowMenuItem,
          MenuManager.getJMenu("View"), 
          MenuConstants.SECTION_VIEW_ADDINS);
    }
    
    
    // Use the connection manager so our window naturally appears in the same
    // place as ConnectionsNavigator
    protected DockingParam createNavigatorDockingParam() {
        DockingParam dockingParam = new DockingParam();
        NavigatorManager cm = DatabaseNavigatorManager.getInstance();
        // Tabs the reports window with the Connections navigator when that navigator's window
        // already exists.
        if (cm.getNavigatorWindow() != null) {
            dockingParam.setTabbedWith(cm.getNavigatorWindow());
        } else {
            // If connections manager not open use explorer
            ExplorerManager em = ExplorerManager.getExplorerManager();
            Dockable at = null;
            if (em != null) {
                ViewId aid = em.getDefaultViewId();
                at = DockStation.getDockStation().findDockable(aid);
            }
            // Positions the window relative to the explorer's dockable, which stays null when no
            // explorer manager exists.
            dockingParam.setPosition(at, 2, 0);
        }
        return dockingParam;
        
    }

    // Online help
    public HelpInfo getHelpInfo() {
        // F1 help topic for the navigator.
        return new HelpInfo("f1_databasereports_html");
    }

 
}
