/*
 * Opens a graph node for editing when the IDE action fires: handleEvent reads the object stored in
 * the context under "GraphicalEditorController.object", looks up the model of the graph it belongs
 * to and asks that model to edit it.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * Controller for Open command
 */
public class GraphicalEditorOpenController implements Controller {
    GraphEngineAction geAction;

    public GraphicalEditorOpenController (GraphEngineAction action) {
        geAction = action;
    }

    @Override
    public boolean handleEvent (IdeAction action, Context context) {
        Map<String, Object> miscInfoMap = new HashMap<String, Object>();

        GraphEngineObject geObject =
            (GraphEngineObject)context.getProperty("GraphicalEditorController.object");
        if (geObject != null) {
            // The model is looked up for any graph object, but only nodes are passed on to edit;
            // other object kinds are left alone.
            GraphEngineModel model = (GraphEngineModel)geObject.getGraph().getModel();
            if (geObject instanceof GraphEngineNode) {
                model.edit((GraphEngineNode)geObject);
            }
        }
        // Returning true marks the event as handled even when the context held no object.
        return true;
    }

    /**
     * update
     */
    @Override
    public boolean update (IdeAction action, Context context) {
        // The action is enabled whatever the context holds.
        action.setEnabled(true);
        return true;
    }

}
