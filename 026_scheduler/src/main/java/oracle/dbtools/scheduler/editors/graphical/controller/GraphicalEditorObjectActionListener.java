package oracle.dbtools.scheduler.editors.graphical.controller;

import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.controls.sqldialog.IObjectActionListener;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * the class is responible for actions to be performed when a model alter/create is performed successfully
 * The listener can be specified as part of the DBObject Action. Action can be paramterised to send this listener
 * a map of values to process
 */
public class GraphicalEditorObjectActionListener implements IObjectActionListener {

    private GraphicalEditorController controller;

    /**
     * constructor
     */
    public GraphicalEditorObjectActionListener (GraphicalEditorController controller) {
        this.controller = controller;
    }

    /**
     * handle notify
     */
    @Override
    public void notify (String command, ObjectAction drive, Map<String, Object> parameters, List<String> convVars,
          DBObject dbObject) {

    }

    /**
     * handle reload
     */
    @Override
    public void reload (String command, ObjectAction drive, Map<String, Object> parameters, List<String> convVars,
          DBObject dbObject) {
        // Without an element on the object the event is ignored.
        if (dbObject != null && dbObject.getElement() != null) {
            controller.ideObjectReload(dbObject.getElement());
        }
    }

    /**
     * handle reload of the parent, adding the nodes listed as added
     */
    @Override
    public void reloadParent (String command, ObjectAction drive, Map<String, Object> parameters, List<String> convVars,
          DBObject dbObject) {
        if (dbObject != null && dbObject.getElement() != null) {
            // When an element is present, parameters must be non-null; the casts expect a String
            // type and lists of String names.
            String type = (String)parameters.get("GraphicalEditorController.type");
            List dels = (List)parameters.get("GraphicalEditorController.deleted");
            List adds = (List)parameters.get("GraphicalEditorController.added");
            // Added names are processed only when all three values are present; deleted names are
            // not acted on here.
            if (type != null && dels != null && adds != null) {
                for (String addName : (List<String>)adds) {
                    controller.addNode(type, addName);
                }
            }
            // The parent reload runs after any nodes are added, and also when the parameters are
            // missing.
            controller.ideObjectReloadParent(dbObject.getElement());
        }
    }

    /**
     * on delete
     */
    @Override
    public void removedFromParent (String command, ObjectAction drive, Map<String, Object> parameters,
          List<String> convVars, DBObject dbObject) {
        if (dbObject != null && dbObject.getElement() != null) {
            // Removal is passed on only for objects that carry an element.
            controller.ideObjectRemoved(dbObject.getElement());
        }
    }
}
