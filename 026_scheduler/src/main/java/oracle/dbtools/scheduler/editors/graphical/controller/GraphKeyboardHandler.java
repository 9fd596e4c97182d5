/*
 * Extends the mxGraph keyboard handler so extra key bindings can be loaded from XML. Each
 * keyaction element names a keystroke and an action class; the class is built by reflection and
 * registered under its class name. Registration goes into the handler's own input and action maps,
 * which are layered over the base maps as their parent, so the handler's own entries take
 * precedence. The base constructor requests these maps, so they are created lazily; addXMLAction
 * relies on that having happened.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.swing.handler.mxKeyboardHandler;
import com.mxgraph.swing.mxGraphComponent;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import oracle.dbtools.raptor.utils.XMLHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GraphKeyboardHandler extends mxKeyboardHandler
{
    /**
     * Assigned only after super returns. instantiate passes it to action constructors that take an
     * mxGraphComponent.
     */
    mxGraphComponent graphComponent;
    // Made on first use: the base constructor asks for them before field initializers run.
    InputMap whenFocusedInputMap;
    InputMap whenAncestorOfFocusCompInputMap;
    ActionMap actionMap;

	public GraphKeyboardHandler(mxGraphComponent graphComponent) {
		super(graphComponent);
		this.graphComponent = graphComponent;
	}
	
	/**
	 * For the two supported conditions, this returns the handler's own map with the base map
	 * relinked as its parent on every call, so a key defined in both resolves to the own entry.
	 * Any other condition gets null.
	 */
	@Override
	protected InputMap getInputMap(int condition)
	{
		InputMap js = super.getInputMap(condition);
		
		if (condition == JComponent.WHEN_FOCUSED)
		{
			if (whenFocusedInputMap == null)
				whenFocusedInputMap = new InputMap();
			whenFocusedInputMap.setParent(js);
			return whenFocusedInputMap;
		}
		else if (condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		{
			if (whenAncestorOfFocusCompInputMap == null)
				whenAncestorOfFocusCompInputMap = new InputMap();
			whenAncestorOfFocusCompInputMap.setParent(js);
			return whenAncestorOfFocusCompInputMap;
		}
		else
		{
			return null;
		}
	}

	@Override
	protected ActionMap createActionMap() {
		ActionMap am = super.createActionMap();
		if (actionMap == null)
			actionMap = new ActionMap();
	    // The own map is the one installed, so actions added later by addXMLAction are found too;
	    // through the parent link a key present in both resolves to the one in actionMap.
	    actionMap.setParent(am);
	    return actionMap;
	}

	/**
	 * Only direct children named keyaction, compared case-insensitively, are read. The keystroke
	 * text goes through KeyStroke.getKeyStroke. An entry whose keystroke does not parse, or whose
	 * class does not yield an Action, is skipped without notice. Bindings go into the focused map
	 * only, keyed by class name, so two entries with the same class share one action entry and the
	 * last one wins.
	 */
	public void addXMLAction(Node node)
    {
        GraphKeyboardHandler vkh = this;

        NodeList nnl = node.getChildNodes();
        for(int ii = 0; ii < nnl.getLength(); ii++)
        {
            Node ann = nnl.item(ii);
            if(ann.getNodeName().equalsIgnoreCase("keyaction"))
            {
                String keystroke = XMLHelper.getNodeValue(ann, "keystroke");
                String className = XMLHelper.getNodeValue(ann, "actionclass");

                KeyStroke ks = KeyStroke.getKeyStroke(keystroke);
                Object keyAction = instantiate(className);
                if (ks != null && keyAction instanceof Action)
                {
                	vkh.whenFocusedInputMap.put(ks, className);
                	vkh.actionMap.put(className, (Action) keyAction);
                }
            }
        }
    }
    
	/**
	 * Tries a constructor taking mxGraphComponent first, then falls back to a no-argument one. Any
	 * failure, including a missing class or constructor, is logged as severe and null is returned,
	 * which addXMLAction then skips.
	 */
	private Object instantiate(String className)
    {
		Object obj = null;
		try
		{
			Class c = Class.forName(className);
			Constructor con;
			Object[] args;
			try
			{
				con = c.getConstructor( new Class[] { mxGraphComponent.class });
				args = new Object[] {graphComponent};
			}
			catch(NoSuchMethodException ex)
			{
				con = c.getConstructor(new Class[] {});
				args = new Object[] {};
			}
			
			obj = con.newInstance(args);
		}
		catch(Exception ex)
		{
			Logger.getLogger(GraphKeyboardHandler.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
		}
		
		return obj;

    }
}
