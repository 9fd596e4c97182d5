/*
 * Switches a GraphicalEditorController between read-only and writable mode. handleEvent flips the
 * flag and sets the action's checked state to match. update mirrors the current flag into that
 * state and renames the action to offer the opposite mode.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class GraphicalEditorReadOnlyModeActionController implements Controller {
    public GraphicalEditorReadOnlyModeActionController () {

    }
    public boolean handleEvent (IdeAction action, Context context) {
        // toggle read only mode
        GraphicalEditorController controller =
            (GraphicalEditorController)context.getProperty("GraphicalEditorController");
        if (controller != null) {
            boolean readOnly = controller.isReadOnly();
            controller.setReadOnly(!readOnly);
            // After the flip, the new value of isReadOnly equals !readOnly, so the checked state
            // always matches the mode just set.
            action.setState(!readOnly);
        }
        return true;
    }

    @Override
    public boolean update (IdeAction action, Context context) {

        GraphicalEditorController controller =
            (GraphicalEditorController)context.getProperty("GraphicalEditorController");
        // Without a controller in the context the action is left as it was, yet update still
        // returns true.
        if (controller != null) {
            action.setEnabled(true);
            action.setState(controller.isReadOnly());
            if (controller.isReadOnly()) {
                action.setName(GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_WRITE"));
            } else {
                action.setName(GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_READ_ONLY"));
            }
        }
        return true;
    }
}
