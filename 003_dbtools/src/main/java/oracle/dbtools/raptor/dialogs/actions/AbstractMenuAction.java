package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.ide.view.View;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * An object action carried out by a class instead of SQL. The controller hands it the database
 * object, the context, the definition's arguments and the action itself, then launches it.
 */
public abstract class AbstractMenuAction {
    private DBObject m_dbObject;
    private Context m_context;
    private ObjectAction m_objectAction;
    /**
     * False by default, so the controller refreshes after the action.
     */
    private boolean m_blockOACRefresh = false;

    public abstract void launch();

    /** The arguments written in the action's definition; an action that takes some reads them here. */
    public void setArgs(String args) {
    }

    /** No action runs on a connection a debug session holds. */
    public boolean isEnabled(Context context) {
        // With no object handed over yet, the action is enabled.
        return m_dbObject == null || m_dbObject.isActionAllowed();
    }

    /**
     * The object handed over; an action started from a main menu acts on the object of the
     * current editor, else on the one selected in the navigator.
     */
    public DBObject getDBObject() {
        // Looked up once and kept; later calls return the same object even if the selection has
        // changed.
        if (m_dbObject == null) {
            View navigator = DatabaseNavigatorManager.getInstance().getNavigatorWindow();
            // The action's own context, or the IDE's when there is none, is tried before the
            // navigator's; the first node found wins.
            Context[] contexts = { m_context != null ? m_context : Context.newIdeContext(),
                                   navigator != null ? navigator.getContext() : null };
            for (Context context : contexts) {
                Element[] selection = context != null ? context.getSelection() : null;
                // Only a single selection is used; none or several falls back to the context's
                // node.
                Element element = selection != null && selection.length == 1 ? selection[0] : context != null ? context.getNode() : null;
                // Other element kinds are skipped; when no context yields one, null is returned
                // and the lookup repeats on the next call.
                if (m_dbObject == null && (element instanceof DatabaseNode || element instanceof IViewerNode)) {
                    m_dbObject = new DBObject(element);
                }
            }
        }
        return m_dbObject;
    }

    public void setDBObject(DBObject dbObject) {
        m_dbObject = dbObject;
    }

    public Context getContext() {
        return m_context;
    }

    public void setContext(Context context) {
        m_context = context;
    }

    public ObjectAction getObjectAction() {
        return m_objectAction;
    }

    public void setObjectAction(ObjectAction objectAction) {
        m_objectAction = objectAction;
    }

    /** Set by an action that reloads the views itself, so the controller does not. */
    public void setBlockOACRefresh(boolean block) {
        m_blockOACRefresh = block;
    }

    public boolean isBlockOACRefresh() {
        return m_blockOACRefresh;
    }

    /** Shows the user an error the action met. */
    protected void warn(Exception e) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
    }

    /** Shows the user an error that stopped the action. */
    protected void severe(Exception e) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
    }
}
