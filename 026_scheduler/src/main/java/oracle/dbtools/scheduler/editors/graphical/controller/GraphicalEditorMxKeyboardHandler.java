package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.swing.handler.mxKeyboardHandler;
import com.mxgraph.swing.mxGraphComponent;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

import oracle.dbtools.raptor.utils.XMLHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * extend keyboard handler to handle more then general commands
 */
public class GraphicalEditorMxKeyboardHandler extends mxKeyboardHandler {

    mxGraphComponent graphComponent;
    /**
     * These maps hold only the added bindings and reach the default bindings through their parent.
     */
    InputMap whenFocusedInputMap;
    InputMap whenAncestorOfFocusCompInputMap;
    ActionMap actionMap;

    /**
     * constructor
     */
    public GraphicalEditorMxKeyboardHandler (mxGraphComponent graphComponent) {
        super(graphComponent);
        this.graphComponent = graphComponent;
    }

    /**
     * returns the own input map for the condition, chained to the default one
     */
    protected InputMap getInputMap (int condition) {
        // Through the parent link, keys bound here win over the defaults and all other keys fall
        // through to them.
        InputMap parent = super.getInputMap(condition);
        // 0 and 1 match JComponent.WHEN_FOCUSED and WHEN_ANCESTOR_OF_FOCUSED_COMPONENT; any other
        // condition gets no map.
        if (condition == 0) {   //WHEN_FOCUSED
            if (whenFocusedInputMap == null) {
                whenFocusedInputMap = new InputMap ();
            }
            whenFocusedInputMap.setParent(parent);
            return whenFocusedInputMap;
        } else if (condition == 1) { // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
            if (whenAncestorOfFocusCompInputMap == null) {
                whenAncestorOfFocusCompInputMap = new InputMap ();
            }
            whenAncestorOfFocusCompInputMap.setParent(parent);
            return whenAncestorOfFocusCompInputMap;
        }
        return null;
    }

    /**
     * create the map, adding the own actions to the default ones
     */
    @Override
    protected ActionMap createActionMap () {
        ActionMap parent = super.createActionMap();
        if (actionMap == null) {
            actionMap = new ActionMap ();
        }
        // Through the parent link, entries of the own map win over default actions stored under
        // the same key.
        actionMap.setParent(parent);
        return actionMap;
    }

    /**
     * process the xml keyaction children, binding each keystroke to an instance of its action class
     */
    public void addXMLAction (Node node) {

        // Only children named keyaction, in any letter case, are read; other children are ignored.
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++ ) {
            Node nodeTable = nodeList.item(i);
            if (nodeTable.getNodeName().equalsIgnoreCase("keyaction")) {
                String keystroke = XMLHelper.getNodeValue(nodeTable, "keystroke");
                String actionclass = XMLHelper.getNodeValue(nodeTable, "actionclass");
                // An unparsable keystroke gives null; such entries, and classes that fail to load,
                // are skipped without a binding.
                KeyStroke ks = KeyStroke.getKeyStroke(keystroke);
                Object action = instantiate(actionclass);
                if (ks != null && action instanceof Action) {
                    // XML bindings go only into the focused map.
                    whenFocusedInputMap.put(ks, action);
                    actionMap.put(action, (Action) action);
                }
            }
        }
    }

    /**
     * instantiate the class, preferring a constructor taking the graph component
     */
    private Object instantiate (String actionClass) {
        Object ret = null;
        try {
            Class cls = Class.forName(actionClass);
            Constructor cons = null;
            Object args[] = null;
            try {
                // A constructor taking the graph component is tried first; the no-argument
                // constructor is the fallback.
                cons = cls.getConstructor(new Class[] { mxGraphComponent.class});
                args = new Object[] { graphComponent};
            } catch (NoSuchMethodException e) {
                cons = cls.getConstructor();
                args = new Object[] {};
            }
            ret = cons.newInstance(args);
        } catch (Exception ex) { // NOPMD
            Logger lgr = Logger.getLogger(GraphicalEditorMxKeyboardHandler.class.getName());
            lgr.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        return ret;
    }

}
