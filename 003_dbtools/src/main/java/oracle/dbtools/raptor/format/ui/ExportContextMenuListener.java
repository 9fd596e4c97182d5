/*
 * Adds an export entry to IDE context menus for database navigator selections, result-set grids
 * and single database nodes, and runs the shared export action when the entry is chosen.
 * menuWillShow works out from the context which objects or grid to export. For database objects it
 * builds an ExtractListModel through getDBObject and getlistModel, stores it in the one
 * TableExportAction, and adds the item only when a usable model exists. The listener that
 * getMenuItem creates reads that same action later, so the order of showing and then clicking
 * carries the state between them. getMenu builds a cached submenu of DDL, data and combined
 * entries that read the action's database object instead.
 */
package oracle.dbtools.raptor.format.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import oracle.dbtools.raptor.controls.grid.IResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.ddl.DDLRegistry;
import oracle.dbtools.raptor.dialogs.actions.TableExportAction;
import oracle.dbtools.raptor.export.Messages;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.MenuConstants;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.util.MnemonicSolver;
import oracle.ide.view.View;

public class ExportContextMenuListener implements ContextMenuListener {

    /**
     * Context property key under which a results grid can be supplied when the menu event itself
     * did not come from a ResultSetTable.
     */
    private static final String RESULTS_TABLE = "RESULTS_TABLE";
    private JMenu _menu = null;

    /**
     * One action serves the singleton: menuWillShow clears it and sets its list model, and every
     * menu listener reads from it when clicked, so a click acts on whatever the most recently
     * shown menu left there.
     */
    private TableExportAction _action = new TableExportAction();

    private ExportContextMenuListener() {
    }

    private static ExportContextMenuListener _instance = null;
    private static final Object LOCK = new Object();

    /**
     * Creates the single listener lazily under LOCK, so concurrent first calls share one instance
     * and therefore one export action.
     */
    public static ExportContextMenuListener getInstance() {
        synchronized (LOCK) {
            if (_instance == null) {
                _instance = new ExportContextMenuListener();
            }
        }
        return _instance;
    }

    @Override
    public void menuWillShow(ContextMenu menu) {
        // Nothing is added while an export runs, which also keeps the action's data from being
        // cleared during that export.
        if (!TableExportAction.isExportInProgress()) {
            // Resets the shared action before each showing; setListModel below supplies a new
            // model only when the item is added.
            _action.clearData();
            Context context = menu.getContext();
            boolean enableLaunch = true;

            ExtractListModel listModel = null;
            DBObject[] objectList = null;

            View actview = context.getView();
            // navigators other than the database navigator get no export item
            if (!(actview instanceof NavigatorWindow)
                    || ((NavigatorWindow) actview).getManager().getClass().equals(DatabaseNavigatorManager.class)) {
                // Inside the outer test this is true only for the database navigator itself; any
                // other view that gets here is not a navigator window and goes on to the grid or
                // node branches.
                if ((actview instanceof NavigatorWindow)
                        && ((NavigatorWindow) actview).getManager().getClass().equals(DatabaseNavigatorManager.class))
                {
                    // Each selected element maps to one slot. An element that is not a Node leaves
                    // its slot null, and so does a node that getDBObject rejects; any null slot
                    // makes getlistModel return null and hides the item.
                    Element[] elements = (Element[]) context.getSelection();
                    objectList = new DBObject[elements.length];
                    for (int indx = 0; indx < elements.length; indx++) {
                        if (elements[indx] instanceof Node) {
                            objectList[indx] = getDBObject((Node) elements[indx]);
                        }
                    }
                    listModel = getlistModel(objectList);
                    enableLaunch = (listModel != null) ? true : false;
                } else if ((menu.getContext().getEvent() != null)
                        && (menu.getContext().getEvent().getSource() instanceof ResultSetTable)) {
                    // A right-click on a result grid exports that grid's rows with its connection.
                    // enableLaunch stays true, so the item is always added for grids.
                    JTable jtable = (JTable) menu.getContext().getEvent().getSource();
                    String connName = ((IResultSetTableModel) jtable.getModel()).getConnectionName();
                    listModel = new ExtractListModel(jtable, connName);

                } else if (menu.getContext().getProperty(RESULTS_TABLE) != null
                        && menu.getContext().getProperty(RESULTS_TABLE) instanceof ResultSetTable) {
                    // Same as the event case, but the grid comes from the context property because
                    // the event source was something else.
                    JTable jtable = (JTable) menu.getContext().getProperty(RESULTS_TABLE);
                    String connName = ((IResultSetTableModel) jtable.getModel()).getConnectionName();
                    listModel = new ExtractListModel(jtable, connName);
                } else {
                    Node node = menu.getContext().getNode();
                    if (node instanceof IViewerNode) {
                        // A viewer node wraps a navigator node, so the wrapped base node is the
                        // one that gets tested and exported.
                        node = ((IViewerNode) node).getBaseNode();
                    }
                    if (node instanceof DatabaseNode) {
                        DBObject dbObject = getDBObject(node);
                        objectList = new DBObject[1];
                        objectList[0] = dbObject;
                        listModel = getlistModel(objectList);
                        enableLaunch = (listModel != null) ? true : false;
                    } else {
                        // Any other node, or no node at all, yields no export item.
                        enableLaunch = false;
                    }

                }
                if (enableLaunch) {
                    _action.setListModel(listModel);
                    menu.add(getMenuItem(enableLaunch), MenuConstants.SECTION_FILE_IMPORT_EXPORT);
                }
                // Re-sorts the menu even when no item was added here.
                menu.sortContainer(menu.getGUI(true));
            }
        }
    }

    @Override
    public void menuWillHide(ContextMenu menu) {
        // do nothing

    }

    @Override
    public boolean handleDefaultAction(Context context) {
        // do nothing
        return false;
    }

    /**
     * Builds a fresh item for each showing. Its listener launches a data-and-DDL export when the
     * stored model's source connection is Oracle, a data-only export for other sources, and the
     * dialog when no model is stored.
     */
    public JMenuItem getMenuItem(boolean enabled) {
        String label = Messages.getString("ExportContextMenuListener.1"); //$NON-NLS-1$
        JMenuItem menuMI = new JMenuItem(label);
        menuMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This item sets no action command, so Swing passes the label text as the command
                // by default.
                _action.setArgs(e.getActionCommand());
                if (_action.getListModel() != null) {
                    if (_action.getListModel().isSourceConnOracle()) {
                        _action.launchForDataAndDDL();
                    } else {
                        _action.launchForData();
                    }
                } else {
                    _action.launchDlg();
                }
            }
        });
        return menuMI;
    }

    /**
     * Creates the submenu once and caches it, so showlaunch matters only on the first call; later
     * calls return the same items. Its listeners launch from the action's database object and fall
     * back to the dialog when none is set.
     */
    public JMenu getMenu(boolean showlaunch) {
        if (_menu == null) {
            _menu = new JMenu(Messages.getString("ExportContextMenuListener.1")); //$NON-NLS-1$
            String label = Messages.getString("ExportContextMenuListener.2"); //$NON-NLS-1$
            JMenuItem ddlmenuMI = new JMenuItem(label);
            // The label doubles as the action command, which the listener passes to setArgs.
            ddlmenuMI.setActionCommand(label);
            ddlmenuMI.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    _action.setArgs(e.getActionCommand());
                    if (_action.getDBObject() != null) {
                        _action.launchForDDL();
                    } else {
                        _action.launchDlg();
                    }
                }
            });
            _menu.add(ddlmenuMI);
            if (showlaunch) {
                label = Messages.getString("ExportContextMenuListener.0"); //$NON-NLS-1$
                JMenuItem datamenuMI = new JMenuItem(label);
                datamenuMI.setActionCommand(label);
                datamenuMI.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        _action.setArgs(e.getActionCommand());
                        if (_action.getDBObject() != null) {
                            _action.launchForData();
                        } else {
                            _action.launchDlg();
                        }
                    }
                });
                _menu.add(datamenuMI);

                label = Messages.getString("ExportContextMenuListener.3"); //$NON-NLS-1$
                JMenuItem dataDdlMenuMI = new JMenuItem(label);
                dataDdlMenuMI.setActionCommand(label);
                dataDdlMenuMI.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        _action.setArgs(e.getActionCommand());
                        if (_action.getDBObject() != null) {
                            _action.launchForDataAndDDL();
                        } else {
                            _action.launchDlg();
                        }
                    }
                });
                _menu.add(dataDdlMenuMI);
            }
        }

        // Mnemonics are assigned again over the current items on every call.
        MnemonicSolver menuSolver = new MnemonicSolver(_menu);
        menuSolver.solve();
        return _menu;
    }

    /**
     * Converts a navigator node to a DBObject, or returns null when the node cannot be
     * represented. A materialized view log is addressed through a navigator URL built from
     * connection, schema and type, with the label appended. Every other node is wrapped directly
     * and kept only if isValid passes.
     */
    private DBObject getDBObject(Node curNode) {
        DBObject tmpObj = null;
        if (curNode instanceof ObjectNode) {
            ObjectNode objNode = (ObjectNode) curNode;
            if (objNode.getObjectType().equals("MATERIALIZED VIEW LOG")) {
                URL url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav",
                        objNode.getConnectionName(), null, objNode.getSchemaName(), objNode.getObjectType()),
                        objNode.getShortLabel());
                tmpObj = new DBObject(url);
            } else {
                tmpObj = new DBObject(curNode);
                if (!tmpObj.isValid()) {
                    tmpObj = null;
                }
            }
        } else {
            tmpObj = new DBObject(curNode);
            if (!tmpObj.isValid()) {
                tmpObj = null;
            }
        }
        return tmpObj;
    }

    /**
     * Returns a model only when the checked objects can be exported, and null otherwise so that no
     * menu item is shown. An empty array rejects the list, as does a null entry or an Oracle,
     * non-TimesTen object that DDLRegistry does not support or whose type is APEX. The first
     * object from any other connection type ends the checking, so entries after it are not
     * examined. For example, [supported Oracle table, null] fails at the null and yields null.
     */
    private ExtractListModel getlistModel(DBObject[] objectlist) {
        ExtractListModel model = null;
        Boolean show = true;
        if (objectlist.length == 0) {
            return null;
        }
        for (DBObject dbOBj : objectlist) {
            if (dbOBj == null) {
                show = false;
                break;
            } else if (!dbOBj.isTimesTen() && dbOBj.isOracle()) { // no checks for other connection types
                if (!DDLRegistry.isSupported(dbOBj.getKey()) || (dbOBj.getObjectType().equals("APEX"))) {
                    show = false;
                    break;
                }
            } else {
                break;
            }

        }
        // A list that passes still needs a preselected model: Oracle sources require
        // isPreSelected, and other sources require isPreSelectedDataExtractable.
        if (show) {
            model = new ExtractListModel(objectlist);
            if (model.isSourceConnOracle()) {
                show = model.isPreSelected();
            } else {
                show = model.isPreSelectedDataExtractable();
            }
        }

        return show ? model : null;
    }
}
