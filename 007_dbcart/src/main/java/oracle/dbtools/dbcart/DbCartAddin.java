/*
 * Plugs a cart window into the IDE. initialize registers this class as the dock factory for the
 * cart view, creates the View menu action and the Add to Cart action (both handled by
 * CartController), and hooks navigator context menus and a preference page. install docks the one
 * cart window, which getDbCartWindow creates on first use and every path shares. Add to Cart
 * reaches addToCart through the context menu; addToCart shows the window and appends a row for
 * each usable selected node to the table model from DbCartUtil.
 */
package oracle.dbtools.dbcart;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.dbcart.config.DbCartConfigPanel;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockUtil;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.panels.Navigable;

/**
 * Registers the cart window, the View menu action that shows it, the cart controller's context
 * menu and the navigator's "Add to Cart" item.
 */
public class DbCartAddin implements DockableFactory, Addin {

    /**
     * Key under which this factory is registered; the dock station asks getDockable for the view
     * of this type.
     */
    static final String VIEW_TYPE = "DBCART_VIEW_TYPE";

    /**
     * Command ids are found or created by name, so each lookup of the same name yields the same
     * id; CartController tells the two actions apart by these values.
     */
    public static final int VIEW_CART_ACTION = Ide.findOrCreateCmdID("ViewDbCart");
    public static final int ADD_CART_ACTION = Ide.findOrCreateCmdID("cart_add");

    /**
     * The single cart window, created on the first getDbCartWindow call and returned by every
     * later one.
     */
    private static DbCartWindow _dbCartWindow;

    public void initialize() {
        DockStation.getDockStation().registerDockableFactory(VIEW_TYPE, this);

        String name = DbCartAddinArb.getString("CART_DEPLOY_LABEL");
        // The View menu label has its mnemonic marker stripped before use.
        IdeAction view = IdeAction.get(VIEW_CART_ACTION, null, StringUtils.stripMnemonic(name), IdeMainWindow.ACTION_CATEGORY_VIEW,
                null, RaptorImage.getIcon("shoppingcart.png"), null, true);
        view.addController(new CartController());
        Menubar menubar = Ide.getMenubar();
        // Weighted one step past the component palette item, so it is placed right after it in the
        // View menu.
        JMenuItem menuItem = menubar.createMenuItem(view, MenuConstants.increment(MenuConstants.WEIGHT_VIEW_COMPONENT_PALETTE));
        menubar.add(menuItem, MenuManager.getJMenu("View"));

        // The add action gets no menubar item; it appears only when menuWillShow puts it on a
        // navigator context menu.
        IdeAction add = IdeAction.get(ADD_CART_ACTION, null, DbCartAddinArb.getString("ADD_TO_CART"), null, null,
                RaptorImage.getIcon("shoppingcart.png"), null, true);
        add.addController(new CartController());

        // Navigator context menus get two listeners: the cart controller's own and a
        // CartController that offers Add to Cart.
        DatabaseNavigatorManager.getInstance().addContextMenuListener(DbCartController.getInstance(), null);
        DatabaseNavigatorManager.getInstance().addContextMenuListener(new CartController(), null);
        // the Cart preference page under Database
        RaptorDBAddin.getDatabaseNavigable().addChildNavigable(new Navigable(DbCartAddinArb.getString("DBCART_CONFIG_LABEL"), DbCartConfigPanel.class));
    }

    /**
     * Docks the cart window, hidden until the View menu or "Add to Cart" shows it.
     */
    public void install() {
        DockStation.getDockStation().dock(getDbCartWindow(), new DockingParam());
    }

    public Dockable getDockable(ViewId viewId) {
        return getDbCartWindow();
    }

    /**
     * getDockable, install and both show paths go through here, so they all work on one instance.
     */
    public static DbCartWindow getDbCartWindow() {
        if (_dbCartWindow == null) {
            _dbCartWindow = new DbCartWindow();
        }
        return _dbCartWindow;
    }

    /**
     * Shows the cart and adds the selected navigator objects to it, as a drop on the cart does.
     */
    static void addToCart(Element[] selection) {
        DockUtil.showDockableWindow(getDbCartWindow());
        // Elements that are neither ObjectNode nor PlSqlNode are skipped; an empty selection only
        // shows the window.
        for (Element element : selection) {
            if (element instanceof ObjectNode) {
                // Each row pairs the node's URL with its connection name.
                DbCartUtil.getTableModel().addRow(((DatabaseNode) element).getURL(), ((ObjectNode) element).getConnectionName());
            } else if (element instanceof PlSqlNode) {
                DbCartUtil.getTableModel().addRow(((DatabaseNode) element).getURL(), ((PlSqlNode) element).getConnectionName());
            }
        }
    }

    private static class CartController implements Controller, ContextMenuListener {
        /**
         * Returns true only for the two cart commands, leaving any other command to other
         * controllers.
         */
        public boolean handleEvent(IdeAction action, Context context) {
            if (action.getCommandId() == VIEW_CART_ACTION) {
                DockUtil.showDockableWindow(getDbCartWindow());
                return true;
            } else if (action.getCommandId() == ADD_CART_ACTION) {
                addToCart(context.getSelection());
                return true;
            }
            return false;
        }

        /**
         * Never reports having updated an action, so no action state is set here.
         */
        public boolean update(IdeAction action, Context context) {
            return false;
        }

        /**
         * Offers "Add to Cart" on the navigator's objects.
         */
        public void menuWillShow(ContextMenu menu) {
            Element[] selection = menu.getContext().getSelection();
            // Only the first selected element decides whether the item is offered; addToCart later
            // skips any other element that is not an object or PL/SQL node.
            if (DatabaseNavigatorManager.isDatabaseNavigatorContext(menu.getContext()) && selection != null && selection.length > 0
                    && (selection[0] instanceof ObjectNode || selection[0] instanceof PlSqlNode)) {
                // IdeAction.find needs the action that initialize created under ADD_CART_ACTION,
                // so initialize must have run before a menu shows.
                menu.add(menu.createMenuItem(IdeAction.find(ADD_CART_ACTION)));
            }
        }

        public void menuWillHide(ContextMenu menu) {
        }

        /**
         * Claims no default action for any context.
         */
        public boolean handleDefaultAction(Context context) {
            return false;
        }
    }
}
