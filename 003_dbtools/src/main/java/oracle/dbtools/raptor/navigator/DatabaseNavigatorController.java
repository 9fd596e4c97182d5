/*
 * Connects the database navigator tree to IDE commands. handleEvent carries out connection
 * commands (create, import/export, connect, reconnect, disconnect, delete, edit) as well as
 * clearing filters and collapsing nodes, and update decides which of these are enabled for the
 * current selection. A command this class does not claim goes next to the cloud controller, only
 * when the cloud add-in is enabled, and then to the base controller. A static listener registered
 * with Connections keeps connection nodes, their icon overlays and the open/closed notifications
 * in step with connections opened or closed elsewhere. A provider listener turns newly added
 * schema objects into child nodes of the matching object folder, and refreshParent first drops
 * cached nodes of a class loaded by name in the opened branch, so the folder rebuilds them.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.DBDevExtensionResource;
import oracle.dbtools.raptor.cloud.CloudAddin;
import oracle.dbtools.raptor.cloud.navigator.CloudController;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionGrinder;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.DatabaseSourceNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.runner.DBStarterFactory;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.util.objectpriv.PermissionRegistry;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.explorer.ChildFilter;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TNodeConstants;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnectionEditor;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;

public class DatabaseNavigatorController extends BaseNavigatorController {
    static final String OBJECT_URL = "URL";

    public static final String GLOBAL_FILTER_CMD = "DatabaseNavigator.FILTER_ALL";
    /**
     * Each command name is mapped to an IDE command ID once, when the class loads, via
     * Ide.findOrCreateCmdID. handleEvent and update compare action IDs against these values.
     */
    public static final int GLOBAL_FILTER_CMD_ID = Ide.findOrCreateCmdID(GLOBAL_FILTER_CMD);

    public static final String CLEAR_FILTER_CMD = "DatabaseNavigator.CLEAR_FILTER";
    public static final int CLEAR_FILTER_CMD_ID = Ide.findOrCreateCmdID(CLEAR_FILTER_CMD);

    public static final String NEW_CONN_CMD = "DatabaseNavigator.NewConnection";
    public static final int NEW_DBCONN_CMD_ID = Ide.findOrCreateCmdID(NEW_CONN_CMD);

    private static final String NEW_CONN_CHILD_CMD = "DatabaseNavigator.NewDBConnection";
    /**
     * This command is offered as a sub-action of the new-connection action, and handleEvent treats
     * it exactly like NEW_DBCONN_CMD_ID.
     */
    static final int NEW_CONN_CHILD_CMD_ID = Ide.findOrCreateCmdID(NEW_CONN_CHILD_CMD);

    public static final String IMP_CONN_CMD = "DatabaseNavigator.ImportConnections";
    public static final int IMP_CONN_CMD_ID = Ide.findOrCreateCmdID(IMP_CONN_CMD);

    public static final String EXP_CONN_CMD = "DatabaseNavigator.ExportConnections";
    public static final int EXP_CONN_CMD_ID = Ide.findOrCreateCmdID(EXP_CONN_CMD);

    public static final String OPEN_CMD = "DatabaseNavigator.CONNECT";
    public static final int OPEN_CMD_ID = Ide.findOrCreateCmdID(OPEN_CMD);

    public static final String CLOSE_CMD = "DatabaseNavigator.DISCONNECT";
    public static final int CLOSE_CMD_ID = Ide.findOrCreateCmdID(CLOSE_CMD);

    public static final String REOPEN_CMD = "DatabaseNavigator.RECONNECT";
    public static final int REOPEN_CMD_ID = Ide.findOrCreateCmdID(REOPEN_CMD);

    public static final String COLLAPSE_ALL_NODES_CMD = "DatabaseNavigator.COLLAPSE_ALL_NODES";
    public static final int COLLAPSE_ALL_NODES_CMD_ID = Ide.findOrCreateCmdID(COLLAPSE_ALL_NODES_CMD);

    // cloud
    public static final String NEW_CLOUD_CONN_CMD = "Cloud.NewCloudConnection";
    /**
     * This command is added to the new-connection sub-actions only when the cloud add-in is
     * enabled at first use.
     */
    public static final int NEW_CLOUD_CONN_CMD_ID = Ide.findOrCreateCmdID(NEW_CLOUD_CONN_CMD);

    // IDE actions used by controller
    public static final IdeAction ACTION_FILTER = IdeAction.find("DatabaseNavigator.FILTER");

    /**
     * Actions resolved once at class load from the command names or IDs above.
     */
    public static final IdeAction ACTION_CLEAR_FILTER = IdeAction.find("DatabaseNavigator.CLEAR_FILTER");

    public static final IdeAction ACTION_NEW_CONN = IdeAction.find(NEW_CONN_CMD);

    public static final IdeAction ACTION_IMP_CONN = IdeAction.find(IMP_CONN_CMD);

    public static final IdeAction ACTION_EXP_CONN = IdeAction.find(EXP_CONN_CMD);

    public static final IdeAction ACTION_CONNECT = IdeAction.find(OPEN_CMD_ID);

    public static final IdeAction ACTION_DISCONNECT = IdeAction.find(CLOSE_CMD_ID);

    public static final IdeAction ACTION_RECONNECT = IdeAction.find(REOPEN_CMD_ID);

    public static final IdeAction ACTION_NEWOBJECT = IdeAction.find(NEW_OJBECT_CMD_ID);

    public static final IdeAction ACTION_EDITOBJECT = IdeAction.find(EDIT_OBJECT_CMD_ID);

    /**
     * Provider of the create actions. This is a singleton that can be set by clients.
     */
    protected static CreateActionProvider s_actionProvider;

    static
    {
        // The listener is registered when the class initialises. Connection open and close events
        // then update navigator nodes whether or not a controller instance exists.
        Connections.getInstance().addConnectionListener( new ConnectionAdapter() );
    }

    private static List<Integer> s_additionalConnectionActions;
    /**
     * Lazily built cache of extra command IDs shown under the new-connection action. It stays null
     * until getAdditionCreateConnectionActions first runs.
     */
    private static int[] s_newIDs; 

    private static int[] getAdditionCreateConnectionActions()
    {
    	// The cloud check runs only on the first call, and the array is cached after that. When
    	// enabled it holds two IDs: the database child command and the cloud command. Otherwise it
    	// is an empty array, which makes update skip the sub-action list.
    	if (s_newIDs == null)
    	{
    		s_newIDs = CloudAddin.isEnabled() ?
    				new int[]{NEW_CONN_CHILD_CMD_ID, NEW_CLOUD_CONN_CMD_ID} : new int[0];
    	}
    	
    	
    	return s_newIDs;
    }

    public static CreateActionProvider getCreateActionProvider()
    {
        if (s_actionProvider == null)
        {
            s_actionProvider = new DefaultCreateActionProvider();
        }
        return s_actionProvider;
    }

    /**
     * Replaces the provider for all later callers. Passing null makes the next
     * getCreateActionProvider call install a new DefaultCreateActionProvider.
     */
    public static void setCreateActionProvider(CreateActionProvider actionProvider) {
        s_actionProvider = actionProvider;
    }

    @Override
    protected ProviderAdapter getProviderListener(Database database, Context context)
    {
        return new ProviderAdapter(database, context)
        {
            @Override
            protected void schemaObjectsAddedImpl(SchemaObject[] objects)
            {
                // The context element is cast to ObjectFolder. The base type taken from its URL
                // decides which of the added objects belong in this folder.
                Context context = getContext();
                ObjectFolder element = (ObjectFolder)context.getElement();
                URL url = element.getURL();
                String baseType = DBURLFormatHelper.getBaseType(url);
                if (objects != null)
                {
                    String[] newNames;
                    String[] names = new String[objects.length];
                    // names is sized for all objects but filled only with matching ones, and
                    // actual counts them. For example, 5 objects of which 3 match baseType give
                    // actual = 3. A 3-element copy then replaces the 5-slot array, so no null
                    // names reach getChildren.
                    int actual = 0;
                    for (SchemaObject object : objects)
                    {
                        if (ModelUtil.areEqual(object.getType(), baseType))
                        {
                            names[actual++] = object.getName();
                        }
                    }
                    if (actual < names.length)
                    {
                        newNames = new String[actual];
                        System.arraycopy(names, 0, newNames, 0, actual);
                        names = newNames;
                    }
                    // A folder instance to ask for the new children exists only when the folder is
                    // shown as a tree node with an ObjectFilter. In every other case nothing is
                    // fired.
                    TNode node = ExplorerContext.getFirstTNode(context);
                    if (node != null)
                    {
                        ObjectFilter filter = (ObjectFilter) node.findChildFilter();
                        if (filter != null)
                        {
                            DBFolderInstance<?> folder = (DBFolderInstance<?>)filter.getFolderInstance();
                            List list = new ArrayList();
                            try
                            {
                                // getChildren is called with only the new names and true. Each
                                // returned instance is wrapped as a node under the folder's URL,
                                // and null nodes are dropped.
                                for (DBObjectInstance dbObjectInstance : folder.getChildren(names, true))
                                {
                                    DatabaseNode obj = DatabaseNavigatorElementFactory.createObjectNode(url, dbObjectInstance);
                                    if (obj != null)
                                    {
                                       list.add(obj);
                                    }
                                }
                            } catch (SQLException e)
                            {
                                // An SQL error is reported, but any nodes built before it are
                                // still announced below.
                                ExceptionHandler.handleException(e);
                            } catch (AbortException e)
                            {
                                // An abort throws away the partial results, so an empty list is
                                // fired.
                                list.clear();
                            }
                            // Listeners on the folder element receive the new child nodes, even
                            // when the list is empty.
                            UpdateMessage.fireChildrenAdded(element, list);
                        }
                    }
                }
            }
        };
    }

    public DatabaseNavigatorController(Controller controller) {
        super(controller);
    }

    /**
     * A branch sets handled only for the cases it acts on. Commands it claims count as handled
     * even when their work failed quietly, and unclaimed ones go on to the cloud controller and
     * then the base class.
     */
    @Override
    public boolean handleEvent(final IdeAction action, final Context context) {
        boolean handled = false;
        // The import and export branches cast this element to Databases without a type check.
        Element element = context.getElement();
        int commandId = action.getCommandId();

        if ((commandId == NEW_DBCONN_CMD_ID) || (commandId == NEW_CONN_CHILD_CMD_ID))
        {
            createNewConnection(context);
            handled = true;
        } else if (commandId == IMP_CONN_CMD_ID) {
            ConnectionGrinder.invoke((Databases)element, "IMPORT");
            handled = true;
        } else if (commandId == EXP_CONN_CMD_ID) {
            ConnectionGrinder.invoke((Databases)element, "EXPORT");
            handled = true;
        } else if (commandId == OPEN_CMD_ID) {
            if (element instanceof DatabaseConnection) {
                connect((DatabaseConnection) element, context);
                handled = true;
            }
        } else if (commandId == REOPEN_CMD_ID) {
            if (element instanceof DatabaseConnection) {
                DatabaseConnection nodeConn = (DatabaseConnection) element;
                Database db = null;
                try {
                    // A failed lookup is ignored and leaves db null, in which case reconnect does
                    // nothing.
                    db = Connections.getInstance().getDatabase(nodeConn.getQualifiedConnectionName(), false);
                } catch (DBException e) {
                    // nothing
                }
                // Only an open node whose Database reports a dead connection gets
                // getConnection(true). A failure there is ignored, and the command still counts as
                // handled.
                if (nodeConn.isConnectionOpen() && db != null) {
                    if (!db.isConnectionAlive()) {
                        // force a fresh connection in place of the dead one
                        try {
                            db.getConnection(true);
                        } catch (DBException e) {
                            // ignore
                        }
                    }
                }
                handled = true;
            }
        } else if (commandId == CLOSE_CMD_ID) {
            if (element instanceof DatabaseConnection) {
                // Disconnecting is refused with an error dialog while a debug session is running
                // on this connection, and the command still counts as handled.
                if (DBStarterFactory.isDebugSessionActive(((DatabaseConnection)element).
                                                            getQualifiedConnectionName())) {
                    MessageDialog.error(null, DatabaseNavigatorResources
                                .getString("CONTROLLER_ACTIVE_DEBUGGER_MSG")
                            , DatabaseNavigatorResources.getString("CONTROLLER_CANNOT_DISCONNECT"), null);
                } else {
                    disconnect((DatabaseConnection) element, context);
                }
                handled = true;
            }
        } else if (commandId == 20) {
            // Command 20 walks the whole selection, not only the context element. Each connection
            // in it goes through deleteConnection, which asks for its own confirmation. handled
            // becomes true only if at least one selected element is a connection.
            for (Element elem : context.getSelection()) {
                if ( elem instanceof DatabaseConnection ) {
                    deleteConnection( (DatabaseConnection)elem, context );
                    handled = true;
                }
            }
        } else if (commandId == 56) {
            if (element instanceof DatabaseConnection) {
                DatabaseConnection connection = (DatabaseConnection) element;
                editConnection(connection.getStoreName(), connection.getConnectionName() );
                handled = true;
            }
        } else if (commandId == CLEAR_FILTER_CMD_ID) {
            // The filter is cleared on whichever model object owns the node's child filter. That
            // is the schema behind a connection filter (only when it is a DBSchemaInstance), the
            // folder instance of a database filter, or the schema of a schema filter.
            TNode node = ExplorerContext.getFirstTNode(context);
            if (node != null) {
                boolean refresh = false;
                ChildFilter filter = node.getChildFilter();
                if (filter instanceof ConnectionFilter) {
                    DBItemInstance connection = ((ConnectionFilter) filter).getItemInstance();
                    if (connection instanceof DBSchemaInstance) {
                        ((DBSchemaInstance) connection).clearFilter();
                        refresh = true;
                    }
                } else if (filter instanceof AbstractDatabaseFilter) {
                    ((AbstractDatabaseFilter) filter).getFolderInstance().clearFilter();
                    refresh = true;
                } else if (filter instanceof SchemaFilter) {
                   ((SchemaFilter) filter).getSchemaInstance().clearFilter();
                   refresh = true;
                }
                // After a clear, the node's overlay icon is updated. Then this same handleEvent is
                // entered again with command 51's action, if the IDE can find one.
                if (refresh){
                    DatabaseOverlayClient.updateOverlay(node.getData());
                    IdeAction a = IdeAction.find(51);
                    if (a != null){
                        handleEvent(a, context);
                    }
                }
            }
            // Counts as handled even when no tree node or matching filter was found.
            handled = true;
        } else if (commandId == COLLAPSE_ALL_NODES_CMD_ID) {
            // The view is cast to NavigatorWindow. Only the first child of the tree root is taken,
            // and each of its direct children is collapsed. handled is not set here, so the action
            // also goes on to the cloud controller and the base class.
            View v = context.getView();
            TreeExplorer explorer = ((NavigatorWindow)v).getTreeExplorer();
            TNode root = explorer.getRoot();
            TreeModel model = explorer.getTreeModel();
            TNode companyNode = null;
            if (model.getChildCount(root) > 0) {
                companyNode = (TNode)model.getChild(root, 0);
            }
            if (companyNode != null) {
                if (model.getChildCount(companyNode) > 0) {
                    Enumeration children = companyNode.getChildTNodes();
                    while (children.hasMoreElements())
                    {
                        TNode childNode = (TNode)children.nextElement();
                        if (childNode != null) {
                            explorer.collapse(childNode, false);
                        }
                    }
                }
            }
        }
        // The order of the checks matters. A command handled here never reaches the cloud
        // controller, and one the cloud controller handles never reaches super.
        return handled || (CloudAddin.isEnabled() && CloudController.getInstance().handleEvent(action, context)) || super.handleEvent(action, context);
    }

    /**
     * Works only in a NavigatorWindow. It takes the context's single tree node first. Failing
     * that, when exactly one element is selected, it searches breadth-first from the root for the
     * node holding it. It returns null in any other view or when the search finds nothing.
     */
    private TNode findTNode(Context context) {
        TNode start = null;
        View view = context.getView();
        //get the treenode...
        if (view instanceof NavigatorWindow) {
            start = ExplorerContext.getSingleTNode(context);
            if (start == null) {
                Element[] sel = context.getSelection();
                if (sel != null && sel.length == 1) {
                    Element e1 = sel[0];
                    if (e1 != null) {
                        TreeExplorer treeExplorer =
                            ((NavigatorWindow)view).getTreeExplorer();
                        //search the tree for it - the result may be null
                        start =
                                treeExplorer.searchTNodeBreadthFirst(e1,treeExplorer.getRoot());
                    }
                }
            }
        }
        return start;
    }

    /**
     * Refresh the parent for the folder
     * @param context
     */
    @Override
    public void refreshParent(Context context) {
        // With no ObjectFolder ancestor the call falls back to refreshNode on the same context.
        // Otherwise the nearest ancestor folder is refreshed.
        TNode start = findTNode(context);
        if (start != null) {

            TNode parent = start.getAncestorTNode( ObjectFolder.class, false);
            if (parent == null) {
                //call refresh.
                refreshNode(context);
                return;
            }

            //for an unmodified PlSqlNode close its open editor and open a new one
            Object t = start.getData();
            // A PL/SQL node with no unsaved changes has its editor closed and a new one opened. A
            // dirty node is left alone, so unsaved edits survive. Only the first editor found for
            // the node is closed.
            if (t instanceof PlSqlNode) {
                PlSqlNode plsqlnode = (PlSqlNode)start.getData();
                if (!plsqlnode.isDirty()) {
                    LinkedList<Editor> oList =
                        new LinkedList<Editor>();
                    EditorManager em = EditorManager.getEditorManager();
                    for (Object o : em.getAllEditors()) {
                        // Editors without a context are skipped, and a match is by identity with
                        // the PL/SQL node.
                        Context context1 = ((Editor)o).getContext();
                        Node node = context1!=null?context1.getNode():null;
                        if (node == plsqlnode) {
                            oList.add((Editor)o);
                            break;
                        }
                    }
                    em.closeEditors(oList);
                    // A new IDE context for the node is used to open a fresh editor, which is
                    // activated at once.
                    Context context1 = Context.newIdeContext(plsqlnode);
                    OpenEditorOptions options =
                        new OpenEditorOptions(context1);
                    int editorFlags = 1;
                    options.setFlags(editorFlags);
                    em.openEditor(options).activate();
               }
            }
            // Cached nodes in the opened branch are dropped before the refresh, so the folder
            // rebuilds them instead of reusing the old instances.
            cleanCache(start);

            TreeExplorer treeExplorer =
                ((NavigatorWindow)context.getView()).getTreeExplorer();
            // findTNode returns a node only when the view is a NavigatorWindow, so this cast holds
            // here.
            treeExplorer.refresh(parent);
            parent.getChildFilter();
        }
    }

    private void cleanCache(TNode start) {
        //now go recursively in an opened branch and destroy all the "cache"
        try {
            // The node class is loaded by its name. If it cannot be loaded, or anything in the
            // walk throws, the error is swallowed and the refresh goes on without uncaching.
            Class cls = Class.forName("oracle.dbtools.raptor.navigator.xmlschema.XmlSchemaNode");
            cleanCacheRecurse(start,cls);

        } catch (Throwable t) {
            ;
        }
    }
    /**
     * Clean the cache of the urlnode to force it to refetch on refresh
     * @param start
     * @param urlNodeCls
     */
    private void cleanCacheRecurse(TNode start, Class urlNodeCls) {
        // The walk is depth-first, handling children before the node itself, and it only descends
        // into opened nodes, so collapsed branches are neither expanded nor visited. A matching
        // node is cast to DatabaseSourceNode. If it is not one, the ClassCastException ends the
        // walk and cleanCache swallows it.
        if (start != null) {
            if (start.isSet(TNodeConstants.IS_OPENED)) {
                Enumeration<TNode> children = start.getChildTNodes();
                if (children != null) {
                    while (children.hasMoreElements()) {
                        TNode child = children.nextElement();
                        if (child != null) {
                            cleanCacheRecurse(child,urlNodeCls);
                        }
                    }
                }
            }
            Element elem = start.getData();

            //only nodes of the given class are uncached
            if (elem != null && urlNodeCls.isAssignableFrom(elem.getClass()) ) {
                URL url = ((DatabaseSourceNode)start.getData()).getURL();
                if (url != null) {
                    // Only URLs that the NodeFactory currently holds are uncached.
                    Object mynode = NodeFactory.find(url);
                    if (mynode != null) {
                        //clear it as we will reload it
                        NodeFactory.uncache(url);
                    }
                }
            }
        }
    }

    /**
     * Refresh the specific node
     * @param context Context with the node to refresh.
     */
    @Override
    public void refreshNode(Context context) {
        // The Databases root is not refreshed through the tree; its ping times are refreshed
        // instead. Other nodes are refreshed through the tree explorer, and only in a
        // NavigatorWindow. When the context has no single node, nothing happens.
        TNode node = ExplorerContext.getSingleTNode(context);
        if (node != null) {
            View view = context.getView();
            Element element = node.getData();
            if (element instanceof Databases) {
                    ((Databases)element).refreshPingTimes();
            } else if (view instanceof NavigatorWindow) {
                ((NavigatorWindow)view).getTreeExplorer().refresh(node);
            }
        }
    }

    /**
     * Each branch sets the enabled state for one command and usually claims it. Unclaimed commands
     * follow the same cloud-then-super chain as handleEvent.
     */
    @Override
    public boolean update(IdeAction action, Context context) {
        boolean handled = false;
        Element element = context.getElement();
        int cmd = action.getCommandId();
        // Command 47 is always disabled by this controller.
        if (cmd == 47) {
            action.setEnabled(false);
            handled = true;
        } else if ((cmd == NEW_DBCONN_CMD_ID)) {
            // Only for the local copy of the action, each extra creation command becomes a local
            // sub-action bound to the current view and is stored under ActionMenuActions. With an
            // empty ID list no sub-actions are set. handled stays false, so later controllers
            // still update this action.
            if (action.isLocalAction()) {
                int[] ids = getAdditionCreateConnectionActions();
                if (ids.length > 0) {
                    View view = context.getView();
                    IdeAction[] actions = new IdeAction[ids.length];
                    for (int index = 0; index < ids.length; index++) {
                        actions[index] = IdeAction.newLocalAction(ids[index], view);
                    }
                    action.putValue("ActionMenuActions", actions);
                }
            }
        } else if (cmd == 51) {
            // Command 51 is enabled for database nodes and the Databases root, and for other data
            // the tree explorer's canRefresh decides. A PL/SQL node with unsaved changes always
            // disables it. The view is cast to NavigatorWindow, and with no single node handled
            // stays false.
            TreeExplorer treeExplorer =
                ((NavigatorWindow)context.getView()).getTreeExplorer();
            TNode treeNode = ExplorerContext.getSingleTNode(context);
            if (treeNode != null) {
                boolean refresh = false;
                Element data = treeNode.getData();
                if (data instanceof DatabaseNode || data instanceof Databases) {
                    refresh = true;
                } else {
                    refresh = treeExplorer.canRefresh( treeNode, data.getClass() );
                }
                if (data instanceof PlSqlNode) {
                    PlSqlNode psNode = (PlSqlNode)data;
                    if (psNode.isDirty()) {
                        refresh = false;
                    }
                }
                action.setEnabled( refresh );
                handled = true;
            }
        } else if (cmd == FILTER_CMD_ID) { // filter node
            // Filtering is offered only for Oracle or TimesTen objects. Even then the node's child
            // filter must accept a filter: a connection filter over a schema, a folder whose
            // instance canHaveFilter, or a schema filter. The label is set again on every update,
            // with its mnemonic stripped.
            DBObject obj = new DBObject(element);
            boolean enabled = false;
            if (obj.isOracle() || obj.isTimesTen()) {
                boolean b = false;
                TNode node = ExplorerContext.getFirstTNode(context);
                if (node != null){
                    ChildFilter filter = node.getChildFilter();
                    if (filter instanceof ConnectionFilter){
                        DBItemInstance connection = ((ConnectionFilter)filter).getItemInstance();
                        if (connection instanceof DBSchemaInstance){
                            b = true;
                        }
                    } else {
                        if (filter instanceof AbstractDatabaseFilter){
                            if (((AbstractDatabaseFilter) filter).getFolderInstance().canHaveFilter()){
                                b = true;
                            }
                        } else if (filter instanceof SchemaFilter){
                            b = true;
                        }
                    }
                }
                enabled = b;
            }
            action.putValueDirectly(IdeAction.NAME, StringUtils.stripMnemonic(DBDevExtensionResource.getString("NAVIGATOR_FILTER_LABEL")));
            action.setEnabled(enabled);
            handled = true;
        } else if (cmd == CLEAR_FILTER_CMD_ID) {
            // Enabled only when the owning schema or folder currently has a filter applied. With
            // no tree node the enabled state is left unchanged, but the label is still set and the
            // command is claimed.
            boolean b = false;
            TNode node = ExplorerContext.getFirstTNode(context);
            if (node != null){
                ChildFilter filter = node.getChildFilter();
                if (filter instanceof ConnectionFilter){
                    DBItemInstance connection = ((ConnectionFilter)filter).getItemInstance();
                    if (connection instanceof DBSchemaInstance){
                        b = ((DBSchemaInstance)connection).isSchemaFiltered();
                    }
                } else {
                    if (filter instanceof AbstractDatabaseFilter){
                        b = ((AbstractDatabaseFilter) filter).getFolderInstance().isFiltered();
                    } else if (filter instanceof SchemaFilter){
                        b = ((SchemaFilter) filter).getSchemaInstance().isSchemaFiltered();
                    }
                }
                action.setEnabled(b);
            }
            action.putValueDirectly(IdeAction.NAME, DBDevExtensionResource.getString("NAVIGATOR_CLEAR_FILTER_LABEL"));
            handled = true;
        } else if (cmd == OPEN_CMD_ID) {
            // Connect is enabled only for a connection node that is not already open.
            action.setEnabled((element instanceof DatabaseConnection) &&
                !((DatabaseConnection)element).isConnectionOpen());
            handled = true;
        } else if (cmd == REOPEN_CMD_ID) {

            // In effect this is enabled only when the node is open and either no Database was
            // found or it reports its connection dead. For example, an open node with a live
            // Database is disabled, while an open node whose lookup failed is enabled. A closed
            // node is always disabled.
            boolean enabled = false;
            if (element instanceof DatabaseConnection) {
                DatabaseConnection nodeConn = (DatabaseConnection) element;
                Database db = null;
                try {
                    db = Connections.getInstance().getDatabase(nodeConn.getQualifiedConnectionName(), false);
                } catch (DBException e) {
                    // nothing
                }

                if (nodeConn.isConnectionOpen() && db != null) {
                    if (!db.isConnectionAlive()) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }

                } else {
                    enabled = nodeConn.isConnectionOpen()
                            && (null == db || (null != db && !db.isConnectionAlive()));
                }
              
            }
            action.setEnabled(enabled);
            handled = true;
        } else if (cmd == CLOSE_CMD_ID) {
            // Matches handleEvent: disconnect is disabled while the connection is closed or a
            // debug session is running on it.
            boolean enabled = false;
            if (element instanceof DatabaseConnection) {
                DatabaseConnection nodeConn = (DatabaseConnection)element;
                enabled = nodeConn.isConnectionOpen() && !DBStarterFactory.isDebugSessionActive(nodeConn.
                                                                                        getQualifiedConnectionName());
            }
            action.setEnabled(enabled);
            handled = true;
        } else if (cmd == 20) {
            // Commands 20 and 56 are claimed only for connection nodes. Other elements fall
            // through to later controllers with their enabled state untouched.
            if (element instanceof DatabaseConnection) {
                action.setEnabled(true);
                handled = true;
            }
        } else if (cmd == 56) {
            if (element instanceof DatabaseConnection) {
                action.setEnabled(true);
                handled = true;
            }
        } else if (cmd == NEW_OJBECT_CMD_ID) { // new node
            // Enabled only inside an object folder where PermissionRegistry allows creation. The
            // action must also carry an editor factory that can create its DBObjectType in its
            // Database. If the action has no DBObject, the context's DBObject is copied onto it
            // before the check.
            boolean enabled = false;
            if (element instanceof ObjectFolder) {
                DBObject connection = new DBObject(element);
                if (PermissionRegistry.canCreate(connection)){
                    String type = (String)action.getValue("DBObjectType");
                    Database database = (Database)action.getValue("Database");
                    // must have an editor factory!
                    DBEditorFactory editorFactory = (DBEditorFactory)action.getValue("DBEditorFactory");
                    // fall back to the context's object when the action has none
                    DBObject ourObj = (DBObject)action.getValue("ObjectAction.DBOBJECT");
                    if (ourObj == null) {
                       action.putValueDirectly("ObjectAction.DBOBJECT", context.getProperty("ObjectAction.DBOBJECT"));
                    }
                    enabled = (editorFactory != null) && editorFactory.canCreateDBObject(null, database, type);
                }
            }
            
            action.setEnabled(enabled);
            handled = true;
        } else if (cmd == EXP_CONN_CMD_ID) {
            // Export is enabled only when the store of the Databases node holds at least one
            // connection name. handled stays false, so later controllers still see the action.
            boolean enabled = false;
            if (element instanceof Databases) {
                Databases databases = (Databases) element;
                if (Connections.getInstance().getConnNames(databases.getStoreId()).length > 0) {
                    enabled = true;
                }
            }
            action.setEnabled(enabled);
        }

        return handled || (CloudAddin.isEnabled() && CloudController.getInstance().update(action, context)) || super.update(action, context);
    }

    /**
     * Opens the node's connection and, when the context holds exactly one tree node, expands that
     * node. On IOException an error dialog is shown unless the cause chain ends in a user
     * cancellation.
     */
    private static void connect(DatabaseConnection connection, Context context) {
        try {
            connection.getConnection();
            TNode[] nodes = ExplorerContext.getTNodes(context);
            if (nodes.length == 1 )
            {
                TNode node = nodes[0];
                node.getOwner().expand( node, false );
            }
        } catch (IOException e) {
            // A WrappedException is first unwrapped once, then DBException causes are followed as
            // deep as they go. For example,
            // WrappedException(DBException(DBException(SQLException))) ends at the SQLException,
            // which is shown. A DBException with no cause is shown itself.
            Throwable cause = e;
            if (e instanceof WrappedException) {
                cause = e.getCause();
            }
            Throwable throwable = cause;
            while (true) {
                if (cause instanceof DBException) {
                    cause = cause.getCause();
                    if (cause == null)
                        break;
                    throwable = cause;
                } else {
                    break;
                }
            }
            if (!(throwable instanceof ConnectionCanceledException)) {
                String title = DatabaseNavigatorResources.getString("ERROR_OPENING");
                Runnable runnable =
                    new TypeContainerFilter.ExceptionDialogRunnable(title, throwable);
                // The dialog must run on the event dispatch thread. It runs directly when already
                // there; otherwise invokeAndWait blocks the caller until it has run, and any
                // failure of that hand-off is ignored.
                if (SwingUtilities.isEventDispatchThread()) {
                    runnable.run();
                } else {
                    try {
                        SwingUtilities.invokeAndWait(runnable);
                    } catch (Exception e1) {
                        // don't care if we could not do work in a particular thread
                    }
                }
            }
        }
    }

    /**
     * Close a connection
     */
    public static boolean disconnect(DatabaseConnection node, Context context) {
        // Closes by qualified connection name through Connections and returns its result.
        // closeAndDeleteConnection uses that result to decide whether to delete.
        assert node != null;
        String connName = node.getQualifiedConnectionName();
        return Connections.getInstance().closeConnection( connName );
    }

    /**
     * Delete a connection
     */
    private static void  deleteConnection(DatabaseConnection node, Context context) {
        assert node != null;
        String connName = node.getQualifiedConnectionName();
        // Deletion happens only after the user confirms a dialog that names the connection by its
        // display name.
        boolean process =
            MessageDialog.confirm(null,
                                  DatabaseNavigatorResources.format("MGR_CONFIRM_DEL", Connections.getDisplayName( connName )),
                                  DatabaseNavigatorResources.getString("MGR_CONFIRM_TITLE"), null,
                                  true);

        if(process) {
            closeAndDeleteConnection( node, context );
        }
    }

    /**
     * Delete the connection without closing it first
     */
    public static boolean deleteConnectionSilent(DatabaseConnection node, Context context) {
        assert node != null;
        // Removes the connection from the store named by the node. A ConnectionException gives
        // false. Nothing is closed here.
        try {
            return DatabaseConnectionStores.getInstance().getStore( node.getStoreName() ).removeConnection( node.getConnectionName() );
        } catch (ConnectionException exception) {
            return false;
        }
    }

    /**
     * Close before deleting the connection
     */
    public static boolean closeAndDeleteConnection(DatabaseConnection node, Context context) {
        // The connection is removed from its store only when disconnect reports success.
        if (disconnect(node, context)) {
            deleteConnectionSilent(node,context);
        }
        return false;
    }

    /**
     * Delete the connection after finding the node asssociated with the connection name
     */
    public static boolean closeAndDeleteConnection(Connection conn, Context context) {
        // Maps a JDBC Connection to its registered name and then to its navigator node. An
        // unregistered connection, or a name with no node, gives false without closing anything.
        String name = Connections.getInstance().getConnectionName(conn);
        if (name != null) {
            DatabaseConnection node = Databases.getConnectionNode(name, false);
            if (node != null) {
                return closeAndDeleteConnection(node,context);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Create a new connection in the current store
     */
    static void createNewConnection(Context context) {
        DatabaseConnections storeConn =
            DatabaseConnectionStores.getInstance().getCurrentStore( context );
        // Falls back to the store name IdeConnections when the context has no current store.
        // Passing a null connection name opens the editor with no existing connection selected.
        String storeName = storeConn != null ? storeConn.getStoreName() : "IdeConnections";
        DatabaseConnectionEditor.editConnection(storeName, null);
    }

    /**
     * Open the connection editor with the connection selected to be
     * edited
     */
    static void editConnection(String storeName, String connName) {
        DatabaseConnectionEditor.editConnection(storeName, connName);
    }


    /**
     * Only the open and close events do anything. Added, removed, renamed and modified events are
     * ignored here.
     */
    private static class ConnectionAdapter implements ConnectionListener
    {
        @Override
        public void connectionAdded(ConnectionEvent evt)
        {}

        @Override
        public void connectionRemoved(ConnectionEvent evt)
        {}

        @Override
        public void connectionRenamed(ConnectionEvent evt)
        {}

        @Override
        public void connectionModified(ConnectionEvent evt)
        {}

        @Override
        public void connectionOpened(ConnectionEvent evt)
        {
            // The node is looked up by connection name. It is updated only when it exists and
            // openConnection on it returns true; then its overlays are checked again and the open
            // is announced.
            String connName = evt.getConnectionName();
            final DatabaseConnection conn =
                Databases.getConnectionNode(connName, false);
            if (conn != null && conn.openConnection() )
            {
                updateOverlays( conn );
                
                UpdateMessage.fireObjectOpened( conn );   
            }
        }

        @Override
        public void connectionClosed(ConnectionEvent evt)
        {
            final String connName = evt.getConnectionName();
            // The Database kept for this name is removed from s_databases and closed before the
            // node is touched, so it is no longer reused from there.
            Database db = s_databases.remove( connName );
            if ( db != null )
            {
                db.close();
            }
            
            DatabaseConnection conn =
                Databases.getConnectionNode(connName, false);
            // Only nodes still marked open are closed, so repeated close events for the same name
            // do not fire duplicate notifications.
            if ((conn != null) && conn.isConnectionOpen() )
            {
                conn.closeConnection( false );
                updateOverlays( conn );
                
                UpdateMessage.fireObjectClosed( conn );   
            }
        }

        private void updateOverlays(DatabaseConnection conn)
        {
            // Overlay updates are skipped when no tracker is registered. Otherwise the node's
            // overlay is checked again and all overlays are repainted.
            IconOverlayTracker tracker = DatabaseOverlayClient.getTracker();
            if ( tracker != null )
            {
                tracker.validateOverlay( conn );
                tracker.repaintOverlays();
            }
        }
    }


}
