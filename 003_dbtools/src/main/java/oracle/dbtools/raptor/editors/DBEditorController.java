/*
 * Routes database editor commands through one shared controller. The connection-closed command
 * becomes the editor manager's close command, but only when the context's view is a DbEditor.
 * Every other command, and whether it is enabled, is left to the editor manager. The constructor
 * is private, so getInstance is the only way to get the controller.
 */
package oracle.dbtools.raptor.editors;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;

/**
 * The controller database editors hand their commands on to: a database editor whose connection
 * closed is closed; any other command goes to the editor manager.
 */
public class DBEditorController implements Controller
{
    /**
     * Made lazily by getInstance; the method is synchronized so concurrent first calls still share
     * one instance.
     */
    private static DBEditorController s_instance;

    public static synchronized DBEditorController getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new DBEditorController();
        }
        return s_instance;
    }

    private DBEditorController()
    {
    }

    public boolean handleEvent(IdeAction action, Context context)
    {
        if (action.getCommandId() == IDBEditor.CONN_CLOSED_CMD_ID)
        {
            // For a view that is not a DbEditor this yields false without reaching the editor
            // manager, so the command is left unhandled there.
            return context.getView() instanceof DbEditor
                && EditorManager.getEditorManager().handleEvent(IdeAction.get(EditorManager.CLOSE_CMD_ID), context);
        }
        return EditorManager.getEditorManager().handleEvent(action, context);
    }

    public boolean update(IdeAction action, Context context)
    {
        if (action.getCommandId() == IDBEditor.CONN_CLOSED_CMD_ID)
        {
            action.setEnabled(context.getView() instanceof DbEditor);
            // Returning true means the editor manager never decides the state of this command.
            return true;
        }
        return EditorManager.getEditorManager().update(action, context);
    }
}
