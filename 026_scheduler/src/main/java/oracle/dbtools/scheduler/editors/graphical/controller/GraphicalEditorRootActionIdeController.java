package oracle.dbtools.scheduler.editors.graphical.controller;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * generic controller for actions routed via the {@link GraphicalEditorController}.
 * For additional special cases expected other controller specification for controller/update commands is required.
 */
public class GraphicalEditorRootActionIdeController implements Controller {
    public GraphicalEditorRootActionIdeController () {

    }

    public boolean handleEvent (IdeAction action, Context context) {
        // Returning false leaves the event for other controllers to handle.
        return false;
    }

    public boolean update (IdeAction action, Context context) {

        // Outside a graphical editor the update is declined; inside one, the action is enabled
        // only while the editor is writable.
        if (context.getProperty("GraphicalEditorController") != null) {
            action.setEnabled(!((GraphicalEditorController)context.getProperty("GraphicalEditorController")).isReadOnly());
            return true;
        }
        return false;
    }
}
