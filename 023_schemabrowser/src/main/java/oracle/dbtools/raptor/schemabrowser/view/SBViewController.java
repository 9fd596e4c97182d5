/*
 * Handles and enables the schema browser's toolbar and menu commands for one SBWindow, and reacts
 * to object actions that are announced globally. update decides each action's enabled state and
 * label, and enables most commands only while the SBGui panel reports PanelState.OPEN. handleEvent
 * then runs those commands against the panel's selected type or schema. Commands not matched here
 * fall through to BaseNavigatorController, which is constructed with a controller that handles
 * nothing. Because the constructor registers with ObjectActionController, reload, reloadParent and
 * removedFromParent can refresh the panel whenever an action concerns this window's connection.
 */
package oracle.dbtools.raptor.schemabrowser.view;

import java.util.List;
import java.util.Map;

import javax.swing.Action;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.controls.sqldialog.IObjectActionListener;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.navigator.BaseNavigatorController;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.dbtools.raptor.schemabrowser.SchemaBrowserResources;
import oracle.dbtools.raptor.schemabrowser.model.FilterableObject;
import oracle.dbtools.raptor.schemabrowser.model.SBType;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.objectpriv.PermissionRegistry;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ModelUtil;

final class SBViewController extends BaseNavigatorController implements IObjectActionListener {

    // Initialize a very simple, static NULL_CONTROLLER.
    // This controller will not handle any events or update any actions.
    private static final Controller NULL_CONTROLLER =
        new Controller() {
            public boolean handleEvent(IdeAction action, Context context) {
                return false;
            }
            public boolean update(IdeAction action, Context context) {
                return false;
            }
        };
    
    private static final String FILTER_DUMMY_CMD = "SchemaBrowser.FILTER_DUMMY";
    /**
     * Each command string is turned into an IDE command id once, when the class loads; handleEvent
     * and update compare these ids with IdeAction.getCommandId, and the two DUMMY ids are only
     * ever used in update.
     */
    public static final int FILTER_DUMMY_ID = Ide.findOrCreateCmdID(FILTER_DUMMY_CMD);
    
    private static final String SCHEMA_FILTER_DUMMY_CMD = "SchemaBrowser.SCHEMA_FILTER_DUMMY";
    public static final int SCHEMA_FILTER_DUMMY_ID = Ide.findOrCreateCmdID(SCHEMA_FILTER_DUMMY_CMD);

    private static final String SCHEMA_FILTER_CMD = "SchemaBrowser.SCHEMA_FILTER";
    public static final int SCHEMA_FILTER_ID = Ide.findOrCreateCmdID(SCHEMA_FILTER_CMD);

    private static final String CLEAR_SCHEMA_FILTER_CMD = "SchemaBrowser.CLEAR_SCHEMA_FILTER";
    public static final int CLEAR_SCHEMA_FILTER_ID = Ide.findOrCreateCmdID(CLEAR_SCHEMA_FILTER_CMD);

    private static final String EDIT_BODY_CMD = "SchemaBrowser.EDIT_BODY";
    public static final int EDIT_BODY_ID = Ide.findOrCreateCmdID(EDIT_BODY_CMD);
    
    private static final String REOPEN_CMD = "SchemaBrowser.REOPEN_BROWSER";
    public static final int REOPEN_ID = Ide.findOrCreateCmdID(REOPEN_CMD);    
    
    /**
     * This is the window the controller was built for. checkGui uses it to reach the panel during
     * object-action callbacks, whereas handleEvent and update take the view from the Context
     * instead.
     */
    private SBWindow m_view;

    SBViewController(SBWindow view) {
        super(NULL_CONTROLLER);
        m_view=view;

        // Add ourselves as a global listener for certain object actions.
        ObjectActionController.addListener(this);
    }

    /**
     * The Context view must be an SBWindow, because it is cast directly; getViewComponent builds
     * the panel if it does not exist yet. The method returns true when a branch here claimed the
     * command, and otherwise returns the superclass result.
     */
    @Override
    public boolean handleEvent(IdeAction action, Context context) {
        boolean handled = false;
        SBWindow view=(SBWindow)context.getView();
        SBGui panel = view.getViewComponent();
        // While the panel is LOADING or CLOSED, the filter and schema-filter commands are still
        // claimed here but do nothing.
        boolean enabled = (panel.getPanelState() == PanelState.OPEN);
        int cmdId = action.getCommandId();
        if (cmdId==FILTER_CMD_ID) {
            // Prompt for the filter and refresh the toolbar if it changed
            if (enabled) {
                // The selected type must be non-null and a FilterableObject, because the cast and
                // the call that follows assume both.
                FilterableObject type=(FilterableObject)panel.getSelectedType();
                boolean changed= type.promptForFilter();
                // Only a changed filter triggers the refresh. The toolbar actions are re-evaluated
                // so that filter labels and enabled states follow, and the action with command id
                // 51, if registered, is routed back through this handleEvent.
                if ( changed ) {
                    Toolbar tb = view.getToolbar();
                    View.updateToolbarActions(tb);
                    IdeAction combo_action = IdeAction.find(51);
                    if (combo_action!=null) {
                        handleEvent(combo_action,context);
                    }
                }
            }
            handled=true;
        } else if (cmdId==CLEAR_FILTER_CMD_ID) {
            if (enabled) {
               FilterableObject type=(FilterableObject)panel.getSelectedType();
                type.clearFilter();
                
                Toolbar tb = view.getToolbar();
                View.updateToolbarActions(tb);
                IdeAction combo_action = IdeAction.find(51);
                if (combo_action!=null) {
                    handleEvent(combo_action,context);
                }
            }
        } else if (cmdId==SCHEMA_FILTER_ID) {
            if (enabled) {
                panel.promptForSchemaFilter();
            }
            handled=true;
        } else if (cmdId==CLEAR_SCHEMA_FILTER_ID) {
            if (enabled) {
                panel.clearSchemaFilter();
            }
            handled=true;
        }  else if ( cmdId == REOPEN_ID) {
            // The name is copied into a final local so that the anonymous task and its methods can
            // capture it.
            final String connName = view.getConnectionName();
            // The action stays disabled while the reopen task is pending, so repeated clicks do
            // not queue more tasks; the listener below turns it back on whether the task finishes,
            // fails or is cancelled.
            action.setEnabled(false);
            DatabaseQueryTask<Void> reopen = new DatabaseQueryTask<Void>("Reopen", IRaptorTaskRunMode.MODAL, false, true) {

                @Override
                public String getConnectionName() {
                    return connName;
                }

                @Override
                public String getQuery() {
                    // No SQL is run, because doWork only asks for the connection.
                    return null;
                }

                @Override
                protected Void doWork() throws TaskException {
                    try {
                        // A DBException is wrapped in TaskException, so the task ends as failed
                        // and taskFailed re-enables the action.
                        Connections.getInstance().getConnection(connName, true);
                        return null;
                    } catch ( DBException e ) {
                        throw new TaskException(e);
                    }
                }
            };
            reopen.getDescriptor().addListener(new RaptorTaskAdapter() {
                
                @Override
                public void taskCancelled(RaptorTaskEvent e) {
                    action.setEnabled(true);
                }

                @Override
                public void taskFailed(RaptorTaskEvent e) {
                    action.setEnabled(true);
                }

                @Override
                public void taskFinished(RaptorTaskEvent e) {
                    action.setEnabled(true);
                }
                
            });
            // The task is queued and handleEvent returns true at once, without waiting for the
            // connection.
            RaptorTaskManager.getInstance().addTask(reopen);
            handled = true;
        }

        return handled || (super.handleEvent(action,context));
    }

    /**
     * For each command this controller knows, this sets the enabled state and, for the filter
     * commands, the label as well. The panel is built on demand through getViewComponent.
     */
    @Override
    public boolean update(IdeAction action, Context context) {
        boolean handled=false;
        SBGui panel = ((SBWindow) context.getView()).getViewComponent();
        boolean enabled = (panel.getPanelState() == PanelState.OPEN);
        int cmdId = action.getCommandId();
        // New Object is enabled only when every check passes: the panel is OPEN, the selected type
        // maps to a DBObject, PermissionRegistry allows creation, the type is not SYNONYM, a
        // Database exists for the connection, and a create factory accepts the type. If any check
        // fails, create stays false, but the add icon is still set.
        if (cmdId==NEW_OJBECT_CMD_ID) {
            String connName = null;
            String type = null;
            boolean create = false;
            if (enabled) {
                SBType sel = panel.getSelectedType();
                // check to see if they can do this
                DBObject baseobj = getObjectForType(sel);
                if (baseobj != null && PermissionRegistry.canCreate(baseobj)) {
                    type=baseobj.getObjectType();
                    connName = baseobj.getConnectionName();
                    // synonyms are not offered here
                    if (!"SYNONYM".equals(type)) {
                        Database d = getDatabase(connName);
                        if (d!=null){   
                            DBEditorFactory f= DBEditorFactoryRegistry.getCreateFactory(d, type);
                            if (f!=null && f.canCreateDBObject(null, d, type)) {
                                // This five-argument updateAction is inherited, not the static
                                // overload below. The connection name is also stored on the action
                                // under the ObjectAction.CONN_NAME key.
                                updateAction(action,baseobj, d, type, f);
                                action.putValueDirectly("ObjectAction.CONN_NAME",connName);
                                create=true;
                            }
                        }
                    }
                }
            }
            action.putValueDirectly("SmallIcon", OracleIcons.getIcon("add.png"));
            action.setEnabled(create);
            handled=true;
        } else if (cmdId==51) {
            // Command 51 is enabled exactly when the panel is OPEN.
            action.setEnabled(enabled);
            handled=true;
        } else if (cmdId==FILTER_DUMMY_ID) {
            // Get the current object type and set the corresponding filter action
            boolean enabledArr[] = new boolean[1];
            // The action is enabled only for Oracle or TimesTen objects whose selected type
            // canHaveFilter. When OPEN, the label is FILTER_LABEL_TEMPLATE formatted with the
            // type's short label; otherwise it is FILTER_DUMMY_LABEL.
            enabledArr[0] = false;
            String label = SchemaBrowserResources.getString("FILTER_DUMMY_LABEL");
            if (enabled) {
                SBType sel = panel.getSelectedType();
    
                DBObject baseobj = getObjectForType(sel);
                // only Oracle and TimesTen connections can be filtered
                if ( baseobj != null && (baseobj.isOracle()||baseobj.isTimesTen())) {
                    // filter based on type
                    enabledArr[0] = sel.canHaveFilter();
                }
                // This line assumes a selected type whenever the panel is OPEN, because sel is
                // dereferenced even when getObjectForType returned null.
                label = SchemaBrowserResources.format("FILTER_LABEL_TEMPLATE",sel.getShortLabel());
            }
            updateAction(action, enabledArr[0], label);
            handled=true;
        } else if (cmdId==SCHEMA_FILTER_DUMMY_ID) {
            // Unlike the type filter, the schema filter is checked against the panel's connection
            // name rather than a selected object: the action is on only when the panel is OPEN and
            // the connection is Oracle or TimesTen.
            if (enabled) {
                String connName = panel.getConnectionName();
                Connections conns = Connections.getInstance();
                enabled = conns.isOracle(connName)||conns.isTimesTen(connName);
            }
            action.setEnabled(enabled);    
            handled=true;
        } else if (cmdId==FILTER_CMD_ID) {
            if (enabled) {
                SBType sel = panel.getSelectedType();
                DBObject baseobj = getObjectForType(sel);
                updateFilterAction(action, baseobj, sel);
            } else {
                // When the panel is not OPEN, the action gets the fixed labels Filter and Clear
                // instead of the type-specific templates.
                updateAction(action, false, "Filter");
            }
            handled=true;
        } else if (cmdId==CLEAR_FILTER_CMD_ID) {
            if (enabled) {
               updateClearFilterAction(action, panel.getSelectedType());
            } else {
                updateAction(action, false, "Clear");
            }
            handled=true;
        } else if (cmdId==SCHEMA_FILTER_ID) {
            boolean filter = false;
            if ( enabled) {
                // getSelectedSchema must be non-null while the panel is OPEN; the result depends
                // on whether that schema canHaveFilter.
                filter = panel.getSelectedSchema().canHaveFilter();
            }
            action.setEnabled(filter);
            handled=true;
        } else if (cmdId==CLEAR_SCHEMA_FILTER_ID) {
            boolean filtered = false;
            if ( enabled) {
                // Clear Schema Filter is enabled only while the selected schema currently carries
                // a filter.
                filtered = panel.getSelectedSchema().isFiltered();
            }
            action.setEnabled(filtered);
            handled=true;
        }

        return handled || (super.update(action,context));
    }

    /**
     * The action is enabled exactly when the type is filtered, and its label is
     * CLEAR_FILTER_TEMPLATE formatted with the type's short label; sel must be non-null.
     */
    static void updateClearFilterAction(IdeAction action, SBType sel) {
        updateAction(action, sel.isFiltered(), SchemaBrowserResources.format("CLEAR_FILTER_TEMPLATE", sel.getShortLabel()));
    }
    
    /**
     * This follows the same rule as the FILTER_DUMMY branch. A null baseobj leaves the action
     * disabled, but sel must still be non-null because the label is built from it.
     */
    static void updateFilterAction(IdeAction action, DBObject baseobj, SBType sel) {
        boolean enabled = false;
        // only Oracle and TimesTen connections can be filtered
        if (baseobj != null && (baseobj.isOracle()||baseobj.isTimesTen())) {
            // filter based on type
            enabled = sel.canHaveFilter();
        }
        updateAction(action, enabled, SchemaBrowserResources.format("FILTER_LABEL_TEMPLATE", sel.getShortLabel()));
    }
    
    /**
     * One resource string drives both properties: stripMnemonic gives the displayed NAME without
     * the mnemonic marker, and getMnemonicKeyCode extracts the key from that marker.
     */
    static void updateAction(IdeAction action, boolean enabled, String label) {
        action.setEnabled(enabled);
        action.putValueDirectly(Action.NAME, StringUtils.stripMnemonic(label));
        action.putValueDirectly(Action.MNEMONIC_KEY,StringUtils.getMnemonicKeyCode(label));
    }

    @Override
    protected BaseNavigatorController.ProviderAdapter getProviderListener(final Database db, Context context) {
        // Only the objects-added hook is replaced with a no-op; every other notification keeps the
        // ProviderAdapter behaviour for this database and context.
        BaseNavigatorController.ProviderAdapter ret= new BaseNavigatorController.ProviderAdapter(this, db, context){
 
            @Override
            protected void schemaObjectsAddedImpl(SchemaObject[] objects) {
                // new objects are not added to the browser
            }

        };
        return ret;
    }

    @Override
    public void refreshNode(Context context) {
        // single nodes are not refreshed
    }    

    @Override
    public void refreshParent(Context context) {
        // The whole panel is refreshed rather than one parent node, and contexts that come from
        // other views are ignored.
        View view=context.getView();
        if  (view instanceof SBWindow) {
            ((SBWindow)view).getViewComponent().refresh();
        }
    }

    /**
     * Plain notifications need no response here; only the reload callbacks below refresh the
     * panel.
     */
    public void notify(String connName, ObjectAction oe, Map<String, Object> param, List<String> list,
                       DBObject object) {

    }
    /**
     * A refresh happens only for folder objects, whose type ends in _FOLDER, and only when the
     * action's connection matches this window. The refresh is narrowed to the object's schema and
     * the type returned by getObjectFolderType.
     */
    public void reload(String connName, ObjectAction oe, Map<String, Object> param, List<String> list, DBObject object) {

        String type = object.getObjectType();
        if ( type != null && type.endsWith("_FOLDER")) {
            SBGui sb = checkGui(connName);
            if ( sb != null)  {
                sb.refresh(object.getSchemaName(), object.getObjectFolderType());
            }
        }
    }
    /**
     * Any object type qualifies here: when the connection matches, the panel refreshes the
     * object's schema and its own object type.
     */
    public void reloadParent(String connName, ObjectAction oe, Map<String, Object> param, List<String> list, DBObject object) {        
        SBGui sb = checkGui(connName);
        if ( sb != null)  {
            sb.refresh(object.getSchemaName(), object.getObjectType());
        }
    }
    public void removedFromParent(String connName, ObjectAction oe, Map<String, Object> param, List<String> list, DBObject object) {
        // A removal is treated as a parent reload, so the panel re-reads the removed object's
        // schema and type.
        reloadParent(connName, oe, param, list, object);
    }

    /**
     * This returns this window's panel only when connName matches the panel's connection according
     * to ModelUtil.areDifferent. Actions for other connections yield null, and the callers then
     * skip the refresh.
     */
    private SBGui checkGui(String connName) {
        SBGui sb = m_view.getViewComponent();
        if (sb!=null && ModelUtil.areDifferent(connName, sb.getConnectionName())) {
            sb = null;
        }
        return sb;
    }

    private static DBObject getObjectForType(SBType sel) {
        // This wraps the type's URL in a DBObject so that permission and database-kind checks can
        // run against it; a null selection gives null, which callers treat as not creatable and
        // not filterable.
        return sel != null ? new DBObject(sel.getURL()) : null;
    }

}
