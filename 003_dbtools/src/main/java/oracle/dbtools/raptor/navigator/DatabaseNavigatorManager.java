package oracle.dbtools.raptor.navigator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.CategoryFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.explorer.ChildFilter;
import oracle.ide.layout.ViewId;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.net.URLFilter;
import oracle.ide.view.View;
import oracle.ideri.navigator.DefaultNavigatorManager;
import oracle.ideri.navigator.DefaultNavigatorWindow;

/**
 * The manager of the database navigator (Connections): its window shows the connection stores,
 * their connections and, below a connection, the objects of its schemas through the filters
 * registered here.
 */
public class DatabaseNavigatorManager extends DefaultNavigatorManager
{
    private static final String NAVIGATOR_WINDOW_ID = "DatabaseNavigatorWindow";
    private static final String SHOW_NAVIGATOR_CMD = "DatabaseNavigator.SHOW_NAVIGATOR";
    /**
     * Found by name, so the show action keeps the same id wherever that name is asked for.
     */
    private static final int SHOW_NAVIGATOR_CMD_ID = Ide.findOrCreateCmdID(SHOW_NAVIGATOR_CMD);

    private static final List<Object[]> s_filters = new ArrayList<Object[]>();
    private static DatabaseNavigatorManager s_instance;
    private static final List<ContextMenuListener> s_menuListeners = new ArrayList<ContextMenuListener>();

    /**
     * Made on first call. Sharing the class lock with addFilter and addMenuListener means each
     * registration reaches the instance exactly once, either replayed by the constructor or
     * applied directly.
     */
    public static synchronized NavigatorManager getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new DatabaseNavigatorManager();
        }
        return s_instance;
    }

    /**
     * Shows the children of elements of the class through the filter in the database navigator;
     * extensions call this before or after the navigator is made.
     */
    public static synchronized void addFilter(Class elementClass, Class<? extends ChildFilter> filterClass, URLFilter urlFilter)
    {
        // Every filter is kept so a navigator made later registers it too. If the navigator
        // already exists, the filter is registered on it now as well.
        s_filters.add(new Object[] { elementClass, filterClass, urlFilter });
        if (s_instance != null)
        {
            s_instance.registerFilter(elementClass, filterClass, urlFilter);
        }
    }

    /**
     * Offers the listener's items on the context menus of the database navigator and of the
     * navigators built on it (the DBA navigator); extensions call this before those are made.
     */
    public static synchronized void addMenuListener(ContextMenuListener listener)
    {
        // Kept for navigators made later, and added now when the navigator already exists.
        s_menuListeners.add(listener);
        if (s_instance != null)
        {
            s_instance.addContextMenuListener(listener, null);
        }
    }

    /**
     * Whether the context's view is the database navigator's window.
     */
    public static boolean isDatabaseNavigatorContext(Context context)
    {
        // A null context or null view answers false.
        View view = context != null ? context.getView() : null;
        return view instanceof NavigatorWindow && ((NavigatorWindow) view).getManager() instanceof DatabaseNavigatorManager;
    }

    protected DatabaseNavigatorManager()
    {
        // The built-in filters are registered first and the ones extensions added follow.
        registerFilter(DatabaseConnection.class, ConnectionFilter.class, null);
        registerFilter(ObjectFolder.class, ObjectFilter.class, null);
        registerFilter(ObjectNode.class, ObjectNodeFilter.class, null);
        registerFilter(OtherSchemasFolder.class, OtherSchemasFilter.class, null);
        registerFilter(SchemaFolder.class, SchemaFilter.class, null);
        registerFilter(CategoryFolder.class, CategoryFilter.class, null);
        registerFilter(CatalogFolder.class, CatalogFilter.class, null);
        // This is the lock addFilter and addMenuListener take, so the lists cannot change while
        // they are replayed.
        synchronized (DatabaseNavigatorManager.class)
        {
            for (Object[] f : s_filters)
            {
                registerFilter((Class) f[0], (Class) f[1], (URLFilter) f[2]);
            }
            for (ContextMenuListener listener : s_menuListeners)
            {
                addContextMenuListener(listener, null);
            }
        }
    }

    /**
     * Makes the action showing the navigator and puts it in the View menu.
     */
    public void initialize()
    {
        super.initialize();
        // object actions run on a connection refresh its opened folders here (and in the DBA navigator)
        ObjectActionController.addListener(new NavActionListener(this));
        Menubar menubar = Ide.getMenubar();
        JMenuItem item = menubar.createMenuItem(getShowAction(), MenuConstants.WEIGHT_VIEW_CONNECTION_NAVIGATOR);
        menubar.add(item, MenuManager.getJMenu("View"), MenuConstants.SECTION_VIEW_ADDINS);
    }

    protected DefaultNavigatorWindow createNavigatorWindow(Context context, ViewId id)
    {
        return new NavWindow(context, id.getId(), getTabTitle());
    }

    protected NavigatorWindow createNavigatorWindow()
    {
        return createNavigatorWindow(ConnectionStores.s_instance, false, 1);
    }

    protected IdeAction createShowNavigatorAction()
    {
        return IdeAction.get(SHOW_NAVIGATOR_CMD_ID, null, getTabTitle(), IdeMainWindow.ACTION_CATEGORY_VIEW, null,
            null, null, true);
    }

    protected String getTabTitle()
    {
        return DatabaseNavigatorResources.getString("PACKAGED_TAB_NAME");
    }

    protected String getDefaultName()
    {
        return "DatabaseNavigatorName";
    }

    protected String getViewCategory()
    {
        // The window id also serves as the view category.
        return NAVIGATOR_WINDOW_ID;
    }
}
