package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;

import java.util.List;

/**
 * The class controls
 * mxEvent to controller -> selectionChanged
 */

public class GraphicalEditorSelectionMxEventListener implements mxEventSource.mxIEventListener {
    GraphicalEditorController controller;

    public GraphicalEditorSelectionMxEventListener (GraphicalEditorController controller) {
        this.controller = controller;
    }

    /**
     *On invoke handle
     */
    @Override
    public void invoke (Object sender, mxEventObject evt) {
        // pass the removed and added cells of a selection change to the controller
        if (evt.getName().equals("change")) {
            // The lists from the change event are passed on as given, with no copy and no null
            // check.
            List removed = (List)evt.getProperty("removed");
            List added = (List)evt.getProperty("added");
            controller.selectionChanged(removed, added);
        }
    }

    private void moved (Object... properties) {
    }
}
