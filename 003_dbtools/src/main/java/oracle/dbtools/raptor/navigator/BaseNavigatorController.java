package oracle.dbtools.raptor.navigator;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.explorer.ChildFilter;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBObjectProviderAdapter;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

/**
 * The commands every database navigator offers: filter a folder or a schema, refresh a node,
 * create an object in a folder and edit an object. What it does not handle goes to the parent
 * controller.
 */
public class BaseNavigatorController implements Controller
{
    /**
     * These ids are found by name, so any code that asks for the same name gets the same command
     * id.
     */
    public static final int NEW_OJBECT_CMD_ID = Ide.findOrCreateCmdID("DatabaseNavigator.NEW_OBJECT");
    public static final int EDIT_OBJECT_CMD_ID = Ide.findOrCreateCmdID("DatabaseNavigator.EDIT_OBJECT");
    public static final int FILTER_CMD_ID = Ide.findOrCreateCmdID("DatabaseNavigator.FILTER");
    public static final int CLEAR_FILTER_CMD_ID = Ide.findOrCreateCmdID("DatabaseNavigator.CLEAR_FILTER");

    /** The host's refresh command. */
    private static final int REFRESH_CMD_ID = 51;

    /** A parent that handles nothing. */
    protected static final Controller NULL_CONTROLLER = new Controller()
    {
        public boolean handleEvent(IdeAction action, Context context)
        {
            return false;
        }

        public boolean update(IdeAction action, Context context)
        {
            return false;
        }
    };

    /** The databases of the connections objects were created or edited on, by connection name. */
    protected static final Map<String, Database> s_databases = new HashMap<String, Database>();

    private final Controller m_parent;

    public BaseNavigatorController(Controller parent)
    {
        // A null parent becomes NULL_CONTROLLER, so handleEvent and update hand on without a null
        // check and report false for what nobody handles.
        m_parent = parent != null ? parent : NULL_CONTROLLER;
    }

    public boolean handleEvent(IdeAction action, Context context)
    {
        int cmd = action.getCommandId();
        // Filter always reports the command as handled, even with no node or a declined prompt.
        // The node is refreshed only when the prompt returns true.
        if (cmd == FILTER_CMD_ID)
        {
            TNode node = ExplorerContext.getFirstTNode(context);
            if (node != null && promptForFilter(node.getChildFilter()))
            {
                refresh(node, context);
            }
            return true;
        }
        else if (cmd == REFRESH_CMD_ID)
        {
            // When no single node comes back but the view does have tree nodes, refresh is not
            // handled here and goes on to the parent controller.
            TNode node = ExplorerContext.getSingleTNode(context);
            if (node != null)
            {
                refresh(node, context);
                return true;
            }
            // a view without tree nodes (the schema browser's list) lists its objects again
            if (ExplorerContext.getTNodes(context).length == 0)
            {
                refreshParent(context);
                return true;
            }
        }
        else if (cmd == NEW_OJBECT_CMD_ID)
        {
            createObject(action, context);
            return true;
        }
        else if (cmd == EDIT_OBJECT_CMD_ID)
        {
            editObject(context);
            return true;
        }
        // Every command not matched above goes to the parent, as does a refresh that neither
        // branch took.
        return m_parent.handleEvent(action, context);
    }

    public boolean update(IdeAction action, Context context)
    {
        // Enabling is left wholly to the parent; this class never decides on its own commands.
        return m_parent.update(action, context);
    }

    private static boolean promptForFilter(ChildFilter filter)
    {
        // A connection can be filtered only when its children were listed from one schema. With
        // catalogs, all schemas, or nothing listed yet, there is no prompt and false is returned.
        if (filter instanceof ConnectionFilter)
        {
            DBItemInstance item = ((ConnectionFilter) filter).getItemInstance();
            return item instanceof DBSchemaInstance && ((DBSchemaInstance) item).promptForSchemaFilter();
        }
        if (filter instanceof AbstractDatabaseFilter)
        {
            return ((AbstractDatabaseFilter) filter).getFolderInstance().promptForFilter();
        }
        if (filter instanceof SchemaFilter)
        {
            return ((SchemaFilter) filter).getSchemaInstance().promptForSchemaFilter();
        }
        return false;
    }

    /**
     * Drops the children the node's filter loaded, then refreshes the node.
     */
    private void refresh(TNode node, Context context)
    {
        ChildFilter filter = node.getChildFilter();
        // Only a BaseRaptorFilter has its loaded children closed first; other filters are
        // refreshed with their children in place.
        if (filter instanceof BaseRaptorFilter)
        {
            ((BaseRaptorFilter) filter).closeChildren();
        }
        refreshNode(context);
    }

    /**
     * Creates an object of the type the action was set up for (see updateAction), in the dialog
     * of its editor factory; the new object reaches the navigator through the provider listener.
     */
    private void createObject(IdeAction action, Context context)
    {
        String type = (String) action.getValue("DBObjectType");
        Database db = (Database) action.getValue("Database");
        DBEditorFactory factory = (DBEditorFactory) action.getValue("DBEditorFactory");
        DBObject obj = (DBObject) action.getValue("ObjectAction.DBOBJECT");
        // Until updateAction has set the action up, the command does nothing, yet handleEvent
        // still reports it handled.
        if (type == null || db == null || factory == null)
        {
            return;
        }
        // The listener is added before the dialog opens and removed in finally, so it hears only
        // objects made while this dialog runs, even when creation throws.
        ProviderAdapter listener = getProviderListener(db, context);
        db.addProviderListener(listener);
        try
        {
            // The object goes into the schema the DBObject names, else into the database's default
            // schema.
            Schema schema = obj != null && obj.getSchemaName() != null ? db.getSchema(obj.getSchemaName()) : db.getDefaultSchema();
            factory.createDBObject(schema, db, type, null, false);
        }
        catch (DBException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            db.removeProviderListener(listener);
        }
    }

    /**
     * The parent folder is refreshed only when the factory reports the edit done; with no edit
     * factory for the object nothing happens.
     */
    private void editObject(Context context)
    {
        DBObject obj = new DBObject(context.getElement());
        SchemaObject object = obj.getSchemaObject();
        Database db = obj.getDatabase();
        DBEditorFactory factory = DBEditorFactoryRegistry.getEditFactory(object, db);
        if (factory != null && factory.editDBObject(object, db))
        {
            refreshParent(context);
        }
    }

    /**
     * The database of the connection, kept once found; null when it cannot be had.
     */
    protected static Database getDatabase(String connName)
    {
        // A failed lookup is reported and not stored, so the next call for that connection tries
        // again.
        synchronized (s_databases)
        {
            Database db = s_databases.get(connName);
            if (db == null)
            {
                try
                {
                    db = Connections.getInstance().getDatabase(connName);
                }
                catch (DBException e)
                {
                    ExceptionHandler.handleException(e);
                }
                if (db != null)
                {
                    s_databases.put(connName, db);
                }
            }
            return db;
        }
    }

    /**
     * Sets the new-object action up to create objects of the type on the database with the editor
     * factory, for the folder or type the object stands for.
     */
    protected static void updateAction(IdeAction action, DBObject obj, Database db, String type, DBEditorFactory factory)
    {
        action.putValueDirectly("DBObjectType", type);
        action.putValueDirectly("Database", db);
        action.putValueDirectly("DBEditorFactory", factory);
        action.putValueDirectly("ObjectAction.DBOBJECT", obj);
    }

    /**
     * The listener told of the objects created while a create dialog is open.
     */
    protected ProviderAdapter getProviderListener(Database database, Context context)
    {
        return new ProviderAdapter(this, database, context)
        {
            // Any object added to this database while the dialog is open refreshes the parent
            // folder of the context's node.
            protected void schemaObjectsAddedImpl(SchemaObject[] objects)
            {
                refreshParent(getContext());
            }
        };
    }

    /**
     * Refreshes the node of the context.
     */
    public void refreshNode(Context context)
    {
    }

    /**
     * Refreshes the parent folder of the context's node.
     */
    public void refreshParent(Context context)
    {
    }

    /**
     * Told of the objects added to and removed from a database while a navigator command runs;
     * added objects of its database go to schemaObjectsAddedImpl, removed ones refresh the
     * controller's parent folder.
     */
    public static abstract class ProviderAdapter extends DBObjectProviderAdapter
    {
        private final BaseNavigatorController m_controller;
        private final Database m_database;
        private final Context m_context;

        public ProviderAdapter(Database database, Context context)
        {
            // Without a controller, removed objects are ignored and only added objects are passed
            // on.
            this(null, database, context);
        }

        public ProviderAdapter(BaseNavigatorController controller, Database database, Context context)
        {
            m_controller = controller;
            m_database = database;
            m_context = context;
        }

        protected Context getContext()
        {
            return m_context;
        }

        public void schemaObjectsAdded(DBObjectProvider provider, Schema schema, SchemaObject[] objects)
        {
            // Providers are compared by identity, so events from any other database are ignored.
            if (provider == m_database)
            {
                schemaObjectsAddedImpl(objects);
            }
        }

        public void schemaObjectsRemoved(DBObjectProvider provider, Schema schema, SchemaObject[] objects)
        {
            if (provider == m_database && m_controller != null)
            {
                m_controller.refreshParent(m_context);
            }
        }

        protected abstract void schemaObjectsAddedImpl(SchemaObject[] objects);
    }
}
