/*
 * Keeps one dockable schema browser window per connection name, creating each window on request
 * and docking it in a tab beside the database navigator when that navigator exists. A static map
 * from connection name to ViewId lets findBrowser reuse an existing window. A connection listener
 * keeps that map in step: it hides the window when its connection is removed and moves the entry
 * when the connection is renamed. Each window builds its SBGui content and its SBViewController on
 * first request, and all windows share one context menu.
 */
package oracle.dbtools.raptor.schemabrowser.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;

import oracle.dbtools.raptor.connections.AbstractConnectionListener;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.BaseNavigatorManager;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.ViewableSelectionComponentProvider;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockUtil;
import oracle.ide.docking.DockableWindow;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.util.MnemonicSolver;
import oracle.ide.util.PropertyAccess;
import oracle.javatools.util.ModelUtil;

/**
 * Dockable Window showing the schema browser for one connection. The primary
 * content of the Window is the SBGui.
 *
 */
public class SBWindow extends DockableWindow implements ViewableSelectionComponentProvider {
    public static final String SB_MENU_TAG = "schemabrowser";

    public static final String VIEW_TYPE = "SchemaBrowser";
    public static final String CONNECTION_KEY = VIEW_TYPE + ".Connection";
    public static final String CATALOG_KEY = VIEW_TYPE + ".CATALOG";
    public static final String SCHEMA_KEY = VIEW_TYPE + ".Schema";
    public static final String TYPE_KEY = VIEW_TYPE + ".Type";

    /**
     * An entry stays in this map after its window is hidden, so findBrowser can dock a new window
     * under the same ViewId for that connection.
     */
    private static Map<String, ViewId> s_viewMap = new HashMap<String, ViewId>();
    /**
     * Each new connection takes the next counter value as its ViewId id: the first gets "0" and
     * the second gets "1".
     */
    private static int s_counter = 0;

    static {
        // The listener is registered once, at class initialization, and covers every window
        // recorded in s_viewMap.
        Connections.getInstance().addConnectionListener(new AbstractConnectionListener() {
            @Override
            public void connectionRemoved(ConnectionEvent ce) {
                String connName = ce.getConnectionName();
                ViewId viewId = s_viewMap.get(connName);
                if (viewId != null) {
                    // The map can hold an id whose dockable no longer exists, so a null window is
                    // tolerated here.
                    SBWindow window = (SBWindow) DockStation.getDockStation().findDockable(viewId);
                    if (window != null) {
                        DockUtil.hideDockableWindow(window);
                    }
                }
            }

            @Override
            public void connectionModified(ConnectionEvent ce) {
                String connName = ce.getOldName();
                String newName = ce.getConnectionName();
                // Only a real rename matters here: the map entry moves to the new name, and the
                // open window takes the new name through setConnectionName.
                if (ModelUtil.areDifferent(connName, newName)) {
                    ViewId viewId = s_viewMap.remove(connName);
                    if (viewId != null) {
                        s_viewMap.put(newName, viewId);
                        SBWindow window =
                            (SBWindow)DockStation.getDockStation().findDockable(viewId);
                        if (window != null) {
                            window.setConnectionName(newName);
                        }
                    }
                }
            }
        });
    }

    /**
     * This returns the docked window for connName, or builds one when none is found. A known
     * ViewId whose dockable has disappeared is reused, and an unknown name gets a fresh id from
     * s_counter. A new window is tabbed with the navigator window when there is one, docked, and
     * then recorded in the map.
     */
    public static SBWindow findBrowser(String connName) {
        DockStation station = DockStation.getDockStation();
        SBWindow window = null;
        ViewId viewId = s_viewMap.get(connName);
        if (viewId == null) {
            viewId = new ViewId(VIEW_TYPE, Integer.toString(s_counter++));
        } else {
            window = (SBWindow)station.findDockable(viewId);
        }

        if (window == null) {
            window = new SBWindow(viewId, connName);
            DockingParam param = new DockingParam();
            NavigatorWindow nav = DatabaseNavigatorManager.getInstance().getNavigatorWindow();
            if (nav != null) {
                param.setTabbedWith(nav);
            }
            station.dock(window, param);
            s_viewMap.put(connName, viewId);
        }
        return window;
    }


    /**
     * The menu is built once and shared by every SBWindow, and synchronization keeps concurrent
     * first calls to a single build. It is filled with database navigator entries for the db_nav
     * and schemabrowser tags.
     */
    protected static synchronized ContextMenu getOrCreateContextMenu() {
        if ( s_menu == null ) {
            s_menu = new ContextMenu( new MnemonicSolver() );
            BaseNavigatorManager.populateDatabaseNavigatorContextMenu( s_menu, new String[]{"db_nav", SBWindow.SB_MENU_TAG});
        }
        return s_menu;
    }


    private static ContextMenu s_menu;
    private String m_connName;
    private Controller m_controller;
    private JPanel m_gui;
    private SBGui m_content;
    private Context m_context;

    /**
     * The constructor is private, so windows come only from findBrowser, which keeps s_viewMap in
     * step.
     */
    private SBWindow(ViewId viewId, String connName) {
        super(viewId.getId());
        m_connName = connName;
        setToolbarVisible(true);
        setType(33);
    }

    public String getTitleName() {
        return Connections.getDisplayName(m_connName);
    }

    public Icon getTabIcon() {
        return RaptorImagesArb.getIcon("SCHEMA");
    }
    
    public Component getGUI() {
        // The panel is built by whichever of getGUI, getViewableSelectionComponent or
        // getViewComponent is called first.
        createGUI();
        return m_gui;
    }
    
    public ContextMenu getContextMenu() {
        return getOrCreateContextMenu();
    }

    public Toolbar getToolbar() {
        return null;
    }

    public void saveLayout(PropertyAccess pa) {
    }

    /**
     * Does nothing; this window shows no toolbar.
     */
    public void setToolbarVisible(boolean bool) {
    }

    public void setContext(Context context) {
        // The context is kept so that a panel built later also receives it, and an existing panel
        // is updated at once.
        m_context = context;
        if (m_content != null) {
            m_content.setContext(m_context);
        }
    }
    
    @Override
    protected Element[] getSelectionFromUI() {
        // Before the panel exists, the selection comes from the superclass.
        return m_content != null ? m_content.getSelection() : super.getSelectionFromUI();
    }
    
    public Controller getController() {
        // The controller is created once per window and cached. Its constructor registers it as a
        // global object-action listener, so caching keeps that to one registration per window.
        if (m_controller == null) {
            m_controller = new SBViewController(this);  
        }
        
        return m_controller;
    }


    private void createGUI() {
        if ( m_gui == null ) {
            m_gui = new JPanel( new BorderLayout() );
            m_content = new SBGui(this );
            m_content.setContext(m_context);
            m_gui.add( m_content, BorderLayout.CENTER );
        }
    }

    public Component getViewableSelectionComponent() {
        createGUI();
        return m_content.getSelectableComponent();
    }

    SBGui getViewComponent() {
        createGUI();
        return m_content;
    }

    String getConnectionName() {
        return m_connName;
    }

    void setConnectionName(String newName) {
        // The rename listener calls this method. The new name then drives getTitleName and
        // SBViewController's connection checks, and updateTitle is called with it.
        m_connName = newName;
        updateTitle(m_connName);
    }
}
