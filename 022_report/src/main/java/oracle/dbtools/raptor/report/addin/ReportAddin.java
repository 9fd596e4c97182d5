/*
 * IDE addin that gathers report locations and installs the report features. The constructor
 * registers locations from the raptor.shared.reports system property and from REPORT extensions in
 * DBConfig. initialize then installs the report URL handlers. Only when the IDE builds a UI does
 * it also add the report navigator, editor, printing, a Tools menu entry, a grid context action
 * and a preference page. Registered report URLs and package names live in static lists guarded by
 * the class lock. Menu entries map their caption to a report id, which the shared open listener
 * looks up when an entry is clicked.
 */
package oracle.dbtools.raptor.report.addin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.actions.SaveGridAsReport;
import oracle.dbtools.raptor.report.navigatorV2.ReportNavigatorContextMenu;
import oracle.dbtools.raptor.report.navigatorV2.ReportNavigatorManager;
import oracle.dbtools.raptor.report.navigatorV2.RootNode;
import oracle.dbtools.raptor.report.net.ReportURLFileSystemHelper;
import oracle.dbtools.raptor.report.net.ReportUrlStreamHandlerFactory;
import oracle.dbtools.util.Resource;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.editor.EditorManager;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.Navigable;
import oracle.ide.print.PrintManager;
import oracle.javatools.dialogs.MessageDialog;

public class ReportAddin implements Addin, Controller {

    /**
     * UserDefinedReports location (cannot change)
     */
    public static final String USER_REPORT_FILE = Resource.raptorUser.getAbsolutePath() + File.separator + "UserReports.xml";

    /**
     * Id of action to handle the opening of report items.
     */
    public static final int OPEN_REPORT = Ide.findOrCreateCmdID("openReport");

    /**
     * Commonly used icons.
     */
    public static final Icon rootIcon = RaptorImage.getIcon("reportroot.png");
    public static final Icon folderIcon = RaptorImage.getIcon("folder_with_report.png");
    public static final Icon reportIcon = RaptorImage.getIcon("report1.png");
    public static final Icon reportChartIcon = RaptorImage.getIcon("sqlreportchart.png");
    public static final Icon reportCodeIcon = RaptorImage.getIcon("sqlreportcode.png");
    public static final Icon reportDbmsIcon = RaptorImage.getIcon("sqlreportdbmsoutput.png");
    public static final Icon reportGaugeIcon = RaptorImage.getIcon("sqlreportgauge.png");
    public static final Icon reportScriptIcon = RaptorImage.getIcon("sqlreportscript.png");
    public static final Icon reportTableIcon = RaptorImage.getIcon("sqlreporttable.png");
    public static final String menuIcon = "report2.png";
    public static final Icon navIcon = RaptorImage.getIcon("report2.png");
    public static final Icon editorIcon = RaptorImage.getIcon("report1.png");

    /**
     * A list of report packages registered with the navigator.
     * Access from within synchronized code only.
     */
    private static ArrayList<String> _registeredReportPackages = new ArrayList<String>();

    /**
     * A list of reports registered with the navigator.
     * Access from within synchronized code only.
     */
    private static ArrayList<URL> _registeredReports = new ArrayList<URL>();
    /**
     * Maps a menu caption, with its mnemonic stripped, to the report id it opens. addMenuItem
     * writes it and the open listener reads it, both without the class lock.
     */
    private static HashMap<String, String> menuReports = new HashMap<String, String>();

    /**
     * Appends without a duplicate check, so a URL registered twice appears twice.
     */
    public static synchronized void registerReport(URL url) {
        _registeredReports.add(url);
    }

    /**
     * Parses location as a URL first and, only if that fails, as a file path; for example, a plain
     * path with no scheme becomes a file URL. If neither works, the location is printed to
     * standard error and nothing is added.
     */
    public static synchronized void registerReport(String location) {
        URL url = null;
        try {
            url = new URL(location);
        } catch (MalformedURLException ex1) {
            File file = new File(location);
            try {
                url = file.toURL();
            } catch (MalformedURLException ex3) {
                Logger.getLogger(ReportAddin.class.getClass().getName()).log(Level.WARNING, ex3.getStackTrace()[0].toString(), ex3);
            }
        }
        if (url != null) {
            _registeredReports.add(url);
        } else {
            System.err.println(Messages.getString("ReportAddin.9") + location);
        }
    }

    /**
     * Removes one matching entry by equals, so a URL registered twice needs two calls.
     */
    public static synchronized void unregisterReport(URL url) {
        _registeredReports.remove(url);
    }

    /**
     * Hands back the backing list itself, not a copy.
     */
    public static synchronized ArrayList<URL> getRegisterReport() {
        return _registeredReports;
    }

    public static synchronized void registerReportPackage(String packageName) {
        _registeredReportPackages.add(packageName);
    }

    /**
     * Removes only the first equal name.
     */
    public static synchronized void unregisterReportPackage(String packageName) {
        _registeredReportPackages.remove(packageName);
    }

    public static synchronized ArrayList<String> getRegisterReportPackages() {
        return _registeredReportPackages;
    }

    public ReportAddin() {
        super();
        // See if there is a list of shared report directories setup.
        // The directories are separated by ':' for Unix and ';' for Windows.
        String sharedReports = System.getProperty("raptor.shared.reports");
        // The property is null when unset, and then no shared locations are added.
        if (sharedReports != null) {
            // The platform path separator is used, so drive letters and URL schemes stay intact on Windows.
            String[] tokens = sharedReports.split(File.pathSeparator);
            for (String s : tokens) {
                registerReport(s);
            }
        }
        // The result of getExtensions is cast through a raw List so its entries are treated as
        // location strings; each one is registered the same way as a shared location.
        List<String> reports = (List<String>) (List) DBConfig.getInstance().getExtensions("REPORT");
        for (String s : reports) {
            registerReport(s);
        }
    }

    public void initialize() {
        // The URL handler and file-system helper are installed even when no UI is created, so
        // report URLs can still be resolved.
        URLFileSystem.addURLStreamHandlerFactory(new ReportUrlStreamHandlerFactory());
        URLFileSystem.registerHelper("sqldev.reports", new ReportURLFileSystemHelper());
        if (Ide.getIdeArgs().getCreateUI()) {
            NavigatorManager manager = new ReportNavigatorManager();
            manager.addContextMenuListener(new ReportNavigatorContextMenu(), null);
            manager.initialize();
            EditorManager.getEditorManager().registerDynamic(new ReportEditorAddin());
            PrintManager.getPrintManager().registerDocumentPrintFactory(ReportEditor.class, ReportPrintFactory.class);
            // Adds the Tools menu entry whose click opens the report with this id.
            addMenuItem(Messages.getString("ReportAddin.13"), "a7db0062-0114-1000-821d-c0a8010a29c4"); 
            ResultSetTable.addGridContextMenu(SaveGridAsReport.getInstance());
            // the Reports preference page under Database
            RaptorDBAddin.getDatabaseNavigable().addChildNavigable(
                new Navigable(Messages.getString("RootNode.1"), ReportsPreferencePanel.class));
        }
    }

    /**
     * Returns false for every action; the menu entry is driven by its own listener instead.
     */
    public boolean update(IdeAction action, Context context) {
        return false;
    }

    public boolean handleEvent(IdeAction action, Context context) {
        return false;
    }

    /**
     * Checks to see if a report is one which was defined by the user.
     *
     * @param url The url of the report to check.
     * @return true if user added report, otherwise false.
     */
    public static boolean isUserDefinedReport(URL url) {
        // Takes the text after the root node URL plus one separator character and checks that it
        // begins with the user-defined node name. For a root R, a URL made of R, a slash, that
        // name and /x.xml gives true, while a URL outside R gives false.
        String tUrl = url.toString();

        if (tUrl.startsWith(RootNode.getInstance().getURL().toString())) {
            String portion = tUrl.substring(RootNode.getInstance().getURL().toString().length() + 1, tUrl.length());
            if (portion.startsWith(RootNode.USER_DEFINED_REPORTS_NODE_NAME)) {
                return true;
            }
        }
        return false;
    }

    public static void showOracleOnlyReportMessage(Component component) {
        MessageDialog.information(component, 
                                  Messages.getString("ReportAddin.15"),
                                  Messages.getString("ReportAddin.16"),
                                  Messages.getString("ReportAddin.17"));
    }

    private ActionListener _openReport =
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                URL url = null;
                // The action command is the key into menuReports, which addMenuItem fills by
                // caption; an unknown command passes null to open.
                String report = menuReports.get(e.getActionCommand());
                RootNode.getInstance().open(report);
            }
        };

    public void addMenuItem(String menuCaption, String report) {
        // The caption is stored and shown without its mnemonic marker, while the mnemonic key code
        // is still read from the original caption.
        String addlMenuCaption = StringUtils.stripMnemonic(menuCaption);

        IdeAction openReport =
            IdeAction.get(OPEN_REPORT, null, addlMenuCaption, IdeMainWindow.ACTION_CATEGORY_TOOLS,
                          new Integer(StringUtils.getMnemonicKeyCode(menuCaption)), RaptorImage.getInstance(), null, null,
                          true);

        Menubar menubar = Ide.getMenubar();
        JMenuItem menuitem = menubar.createMenuItem(openReport, 1.0f);
        menuitem.addActionListener(_openReport);

        menubar.add(menuitem, MenuManager.getJMenu("Tools"));

        // A later entry with the same stripped caption replaces the earlier report id.
        menuReports.put(addlMenuCaption, report);
    }
}
