/*
 * initialize wires the tools into the host once at startup, in a fixed order. The connection
 * resolver, connection listener, Oracle connection type, URL helper, object definitions and XML
 * action package come first. Then the navigator's and data grid's actions are created with their
 * labels, the preference pages are added, and the shared controller is attached by command id,
 * which works only because those ids already exist. Two context menu listeners then decide, on
 * each showing, what a node offers. The navigator manager is initialized, the View commands get
 * one controller, and the navigator is shown later on the event thread. The SQL opener and the
 * Database page are static and shared with the rest of the program.
 */
package oracle.dbtools.raptor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.ui.TaskProgressViewer;
import oracle.dbtools.raptor.config.AdvancedInfo;
import oracle.dbtools.raptor.config.DbDiffPreferences;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.controls.search.SearchPanel;
import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.DataWizard;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.format.ui.ExportContextMenuListener;
import oracle.dbtools.raptor.navigator.BaseNavigatorController;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.Databases;
import oracle.dbtools.raptor.navigator.DefaultCreateActionProvider;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.OracleNavigatorResource;
import oracle.dbtools.raptor.navigator.net.DBURLFileSystemHelper;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.navigator.xml.QueryFactory;
import oracle.dbtools.raptor.navigator.xml.ResourceProvider;
import oracle.dbtools.raptor.navigator.xml.XmlNavigatorUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.ClientSetting;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockableWindow;
import oracle.ide.model.Element;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.Navigable;

/**
 * The database tools' addin: it makes the tools' connections the ones database helpers resolve
 * names with, lets the host read the navigator's URLs, gives the navigator the object definitions
 * of Oracle connections, makes the database navigator and shows it in the main window, and keeps
 * the editor that SQL text is opened in; a navigator object offers its actions defined in XML, the
 * Tools menu the data import and the View menu the object search and the background tasks' progress.
 */
public class RaptorDBAddin implements Addin
{
    /**
     * One name links the connection type and its icon to the navigator definitions registered for
     * it below.
     */
    private static final String ORACLE_TYPE = "Oracle";
    /**
     * Read as a class-path resource through RaptorDBAddin.class.getResource.
     */
    private static final String ORACLE_DEFINITIONS = "/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml";
    private static final String ORACLE_ACTIONS = "oracle.dbtools.raptor.dialogs.actions";

    /** The navigator's commands and the keys of their labels; the first three are a connection store's. */
    private static final String[][] NAVIGATOR_ACTIONS = {
        { DatabaseNavigatorController.NEW_CONN_CMD, DBDevExtensionResource.NAVIGATOR_NEW_CONN_LABEL },
        { DatabaseNavigatorController.IMP_CONN_CMD, DBDevExtensionResource.NAVIGATOR_IMPORT_CONNECTIONS_LABEL },
        { DatabaseNavigatorController.EXP_CONN_CMD, DBDevExtensionResource.NAVIGATOR_EXPORT_CONNECTIONS_LABEL },
        { DatabaseNavigatorController.OPEN_CMD, DBDevExtensionResource.CONNECTIONS_CBR_CONNECT },
        { DatabaseNavigatorController.CLOSE_CMD, DBDevExtensionResource.CONNECTIONS_CBR_DISCONNECT },
        { DatabaseNavigatorController.REOPEN_CMD, DBDevExtensionResource.RECONNECT_TITLE },
        { "DatabaseNavigator.FILTER", DBDevExtensionResource.NAVIGATOR_FILTER_LABEL },
        { DatabaseNavigatorController.CLEAR_FILTER_CMD, DBDevExtensionResource.NAVIGATOR_CLEAR_FILTER_LABEL } };

    /** The data grid's commands and the keys of their labels. */
    private static final String[][] GRID_ACTIONS = {
        { "raptor.dataeditor.insert", "DATAEDITOR_INSERT_LABEL" },
        { "raptor.dataeditor.delete", "DATAEDITOR_DELETE_LABEL" },
        { "raptor.dataeditor.commit", "DATAEDITOR_COMMIT_LABEL" },
        { "raptor.dataeditor.rollback", "DATAEDITOR_ROLLBACK_LABEL" },
        { "raptor.dataeditor.sort", "DATAEDITOR_SORT_LABEL" },
        { "raptor.dataeditor.refresh", "DATAEDITOR_REFRESH_LABEL" },
        { "raptor.dataeditor.filter.data", "DATAEDITOR_FILTER_LABEL" } };

    /**
     * Both ids are made when the class loads. viewController tells the two commands apart by them,
     * and the View menu items find their actions by them.
     */
    static final int SEARCH_CMD_ID = Ide.findOrCreateCmdID("RaptorDBAddin.SEARCH");
    static final int PROGRESS_CMD_ID = Ide.findOrCreateCmdID("RaptorDBAddin.TASK_PROGRESS");

    /**
     * Null until registerSqlOpener is called; each call replaces the one before.
     */
    private static ISQLEditor s_sqlOpener;
    private static Navigable s_databaseNavigable;

    public static void registerSqlOpener(ISQLEditor opener)
    {
        s_sqlOpener = opener;
    }

    /**
     * @return the editor SQL text is opened in, or null when no addin gave one
     */
    public static ISQLEditor getSqlOpener()
    {
        return s_sqlOpener;
    }

    /**
     * @return the Database page of the preferences, registered on first use; the database tools'
     *         pages go under it
     */
    public static synchronized Navigable getDatabaseNavigable()
    {
        // Built and registered with ClientSetting only on the first call; synchronized so two
        // callers cannot register two pages.
        if (s_databaseNavigable == null)
        {
            s_databaseNavigable = new Navigable(DBDevExtensionResource.getString(DBDevExtensionResource.DATABASE_INFO), null);
            ClientSetting.registerUI(s_databaseNavigable);
        }
        return s_databaseNavigable;
    }

    public void initialize()
    {
        // A resolver already set elsewhere is kept; the tools' connections fill the place only
        // when it is empty.
        if (DBUtil.getConnectionResolver() == null)
        {
            DBUtil.setConnectionResolver(Connections.getInstance());
        }
        new InitializeConnectionListener().register();
        // Registers the Oracle connection type, with its icon looked up by key through the
        // navigator's resource strings.
        NavigatorHook.registerConnectionType(new ConnectionType(ORACLE_TYPE, XmlNavigatorUtils.getIcon(
            "ORACLE_CONNECTION_ICON", new ResourceProvider()
            {
                public String getResource(String key)
                {
                    return OracleNavigatorResource.getString(key);
                }
            })));
        // URLs of the navigator's database protocol are read through this helper.
        URLFileSystem.registerHelper(DBURLFileSystemHelper.DB_PROTOCOL, new DBURLFileSystemHelper());
        QueryFactory.registerDefinition(ORACLE_TYPE, RaptorDBAddin.class.getResource(ORACLE_DEFINITIONS));
        XMLBasedObjectAction.registerPackage(ORACLE_ACTIONS);

        // the navigator's actions, made with their labels before its controller looks them up
        for (String[] a : NAVIGATOR_ACTIONS)
        {
            IdeAction.get(Ide.findOrCreateCmdID(a[0]), null, DBDevExtensionResource.getString(a[1]));
        }
        // the data grid's actions with their labels, before a grid makes its local copies
        for (String[] a : GRID_ACTIONS)
        {
            IdeAction.get(Ide.findOrCreateCmdID(a[0]), null, DBDevExtensionResource.getString(a[1]));
        }
        // the Advanced and Diff preference pages under Database
        getDatabaseNavigable().addChildNavigable(new Navigable(DBDevExtensionResource.getString(DBDevExtensionResource.ADVANCED_INFO), AdvancedInfo.class));
        getDatabaseNavigable().addChildNavigable(new Navigable(DBDevExtensionResource.getString(DBDevExtensionResource.DIFF_PREF), DbDiffPreferences.class));
        // One controller handles all the navigator's commands.
        final Controller controller = new DatabaseNavigatorController(null);
        for (String[] a : NAVIGATOR_ACTIONS)
        {
            // findCmdID only finds ids that already exist; the loops above made them with
            // findOrCreateCmdID.
            IdeAction.addController(Ide.findCmdID(a[0]), controller);
        }
        // offers on a node the actions the controller enables there
        DatabaseNavigatorManager.getInstance().addContextMenuListener(new ContextMenuListener()
        {
            public void menuWillShow(ContextMenu menu)
            {
                Context context = menu.getContext();
                // Goes over every entry on each showing, so the menu follows both the node and the
                // controller's current state.
                for (int i = 0; i < NAVIGATOR_ACTIONS.length; i++)
                {
                    // A new local action for each showing, bound to the view; updateAction lets
                    // the controllers enable it for this context.
                    IdeAction action = IdeAction.newLocalAction(Ide.findCmdID(NAVIGATOR_ACTIONS[i][0]), context.getView());
                    action.updateAction(context);
                    // The first three entries show only on the Databases node, and the rest only
                    // elsewhere. For the connect entry, i=3: on Databases the test is false ==
                    // true, so it is left out; on a connection it is false == false, so it is
                    // shown if enabled.
                    if (action.isEnabled() && (i < 3) == (context.getElement() instanceof Databases))
                    {
                        menu.add(menu.createMenuItem(action, i));
                    }
                }
            }

            public void menuWillHide(ContextMenu menu)
            {
            }

            public boolean handleDefaultAction(Context context)
            {
                return false;
            }
        }, null);
        // an object's or a connection's actions defined in XML, in this navigator and the ones built on it
        DatabaseNavigatorManager.addMenuListener(new ContextMenuListener()
        {
            public void menuWillShow(ContextMenu menu)
            {
                Context context = menu.getContext();
                // an object's, a folder's, a category's, a user's (a schema's) or a connection's actions defined in XML
                Element[] selection = context.getSelection();
                // Only a single selected element of these kinds gets actions; a null, empty or
                // multiple selection adds nothing.
                if (selection != null && selection.length == 1
                    && (selection[0] instanceof ObjectNode || selection[0] instanceof ObjectFolder
                        || selection[0] instanceof DatabaseConnection || selection[0] instanceof oracle.dbtools.raptor.navigator.plsql.PlSqlNode
                        || selection[0] instanceof oracle.dbtools.raptor.navigator.impl.CategoryFolder
                        || selection[0] instanceof oracle.dbtools.raptor.navigator.impl.SchemaFolder))
                {
                    // Wraps the selected element for the XML actions and for the editor factory
                    // lookup below.
                    DBObject dbo = new DBObject(selection[0]);
                    // the actions' dialogs read the object from the menu's context
                    context.setProperty("ObjectAction.DBOBJECT", dbo);
                    XMLBasedObjectAction.getInstance().checkActionVersions(dbo, false);
                    for (Component item : XMLBasedObjectAction.getInstance().getMenu(dbo).getComponents())
                    {
                        menu.add((JMenuItem) item, NAVIGATOR_ACTIONS.length);
                    }
                    // a folder's New... and an object's Edit..., in the dialog of the editor factory serving its type
                    IdeAction edit = selection[0] instanceof ObjectFolder ? DefaultCreateActionProvider.getDefaultNewAction(dbo)
                        : selection[0] instanceof ObjectNode && DBEditorFactoryRegistry.getEditFactory(dbo.getSchemaObject(), dbo.getDatabase()) != null
                        ? IdeAction.get(BaseNavigatorController.EDIT_OBJECT_CMD_ID) : null;
                    // A folder gets its default New action, which can be null. An object gets the
                    // shared Edit action only when an editor factory serves its schema object and
                    // database. Other kinds get neither.
                    if (edit != null)
                    {
                        // The name is set on each showing, so the same item reads with the New
                        // label on a folder and the Edit label on an object.
                        edit.putValueDirectly(Action.NAME, DBDevExtensionResource.getString(selection[0] instanceof ObjectFolder
                            ? "NAVIGATOR_NEW_OBJECT_LABEL" : "NAVIGATOR_EDIT_OBJECT_LABEL"));
                        menu.add(menu.createMenuItem(edit), 0);
                    }
                }
            }

            public void menuWillHide(ContextMenu menu)
            {
            }

            public boolean handleDefaultAction(Context context)
            {
                return false;
            }
        });
        // the navigator's Export... item
        DatabaseNavigatorManager.getInstance().addContextMenuListener(ExportContextMenuListener.getInstance(), null);
        // Initialized once its listeners and the Export item are in place.
        DatabaseNavigatorManager.getInstance().initialize();
        // the data import wizard on the Tools menu, and the object search on the View menu
        IdeAction.get(DataWizard.DATA_WIZARD_ACTION, null, DataImportArb.getString("WIZARD_DATA_IMPORT_TITLE"))
            .addController(new DataWizard.DataController());
        final TaskProgressViewer viewer = TaskProgressViewer.getInstance();
        // A dock window around the shared progress viewer; its panel stays empty until the window
        // is first shown.
        final DockableWindow progress = new DockableWindow("TaskProgressViewer")
        {
            private final JPanel m_gui = new JPanel(new BorderLayout());

            public Component getGUI()
            {
                // An empty panel marks the first call: the toolbar and viewer are added once, and
                // later calls return the same panel.
                if (m_gui.getComponentCount() == 0)
                {
                    m_gui.add(viewer.getToolbar(), BorderLayout.NORTH);
                    m_gui.add(viewer, BorderLayout.CENTER);
                }
                return m_gui;
            }

            public String getTitleName()
            {
                return oracle.dbtools.raptor.backgroundTask.ui.Messages.getString("TaskProgressViewer.Title");
            }
        };
        Controller viewController = new Controller()
        {
            // Handles both View commands. Progress shows the dock window; search opens a new
            // search panel in its own dialog each time. Any other id returns false.
            public boolean handleEvent(IdeAction action, Context context)
            {
                if (action.getCommandId() == PROGRESS_CMD_ID)
                {
                    // Brings up the same dock window on every call.
                    DockStation.getDockStation().setDockableVisible(progress, true);
                    return true;
                }
                if (action.getCommandId() != SEARCH_CMD_ID)
                {
                    return false;
                }
                SearchPanel panel = new SearchPanel();
                panel.init();
                // Not modal, so the main window stays usable while the dialog is open; the title
                // is the action's label.
                JDialog dialog = new JDialog(Ide.getMainWindow(), action.getValue(Action.NAME).toString(), false);
                dialog.getContentPane().add(panel);
                dialog.pack();
                dialog.setLocationRelativeTo(Ide.getMainWindow());
                // setVisible on a modeless dialog returns at once, so handleEvent does not wait
                // for the search to end.
                dialog.setVisible(true);
                return true;
            }

            public boolean update(IdeAction action, Context context)
            {
                // Claims the two commands without changing whether they are enabled.
                return action.getCommandId() == SEARCH_CMD_ID || action.getCommandId() == PROGRESS_CMD_ID;
            }
        };
        // The search label comes from ControlsArb with its mnemonic marker stripped.
        IdeAction.get(SEARCH_CMD_ID, null, StringUtils.stripMnemonic(ControlsArb.getString("_LABEL_LOOKUP")))
            .addController(viewController);
        // The progress label is the window's title.
        IdeAction.get(PROGRESS_CMD_ID, null, progress.getTitleName()).addController(viewController);
        // Menu items are added only when the host has a menubar; the actions exist either way.
        if (Ide.getMenubar() != null)
        {
            DataWizard.initMenu();
            Ide.getMenubar().add(Ide.getMenubar().createMenuItem(IdeAction.find(SEARCH_CMD_ID), 1.0f),
                                 MenuManager.getJMenu("View"));
            Ide.getMenubar().add(Ide.getMenubar().createMenuItem(IdeAction.find(PROGRESS_CMD_ID), 1.0f),
                                 MenuManager.getJMenu("View"));
        }
        // Shows the navigator later on the Swing event thread, after initialize has returned, and
        // only when there is a main window.
        if (Ide.getMainWindow() != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    DatabaseNavigatorManager.getInstance().getShowAction().performAction();
                }
            });
        }
    }
}
