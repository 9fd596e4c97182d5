/*
 * Runs one GraphEngineAction when its IDE command fires. It reads the object, source and target
 * from the context and passes them to the action in a map. If the action has a confirmation
 * message, it first shows a dialog built from their labels. After execution, a delete action that
 * returns null removes the object from its graph. update returns true without changing the action.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JLabel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;

public class GraphicalEditorActionController implements Controller
{
	GraphEngineAction geAction;

	public GraphicalEditorActionController(GraphEngineAction geAction)
	{
		super();
		this.geAction = geAction;
	}

	@Override
	public boolean handleEvent(IdeAction ide, Context context)
	{
		// The keys OBJECT, SOURCE and TARGET are always present, but their values are null when
		// the context lacks those properties.
		Map<String,Object> args = new HashMap<String,Object>();
		
		GraphEngineObject object = (GraphEngineObject)context.getProperty("GraphicalEditorController.object"); //$NON-NLS-1$
		args.put("OBJECT", object);
	    GraphEngineObject srcObject = (GraphEngineObject)context.getProperty("GraphicalEditorController.srcObject"); //$NON-NLS-1$
		args.put("SOURCE", srcObject);
	    GraphEngineObject tgtObject = (GraphEngineObject)context.getProperty("GraphicalEditorController.tgtObject"); //$NON-NLS-1$
		args.put("TARGET", tgtObject);
		
		// Confirmation runs only when the action defines a message key. The object, source and
		// target labels fill placeholders {0}, {1} and {2}, with an empty string for any null
		// object.
		if (geAction.getConfirmMsg() != null)
		{
            ResourceBundle rb = geAction.getModel().getResourceBundle();
            String title = getString(rb, "GRAPHICALEDITOR_CONFIRM_TITLE");
            String tip = getString(rb, geAction.getConfirmMsg(), object == null ? "" : object.getLabel(),
            						srcObject == null ? "" : srcObject.getLabel(),
            						tgtObject == null ? "" : tgtObject.getLabel());
            String help = geAction.getHelpId();
            JLabel comp = new JLabel(tip);
            JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(Ide.getMainWindow(), comp, null, title, 
                    7);
            dlg.setDefaultButton(1); 
            if (help != null)
	            HelpSystem.getHelpSystem().registerTopic(comp, help);
            IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
            // Cancelling still returns true: the event counts as handled, but the action is not
            // executed.
            if (!dlg.runDialog())
            	return true;
		}
		Object res = geAction.execute(args);

		// Removal happens only on a null result from a delete action. The object's runtime type
		// picks the node or edge overload, and an object that is neither is left in place.
		if (res == null)
			if (geAction.isDelete()) {
				if (object != null) {
					GraphEngineGraph graph = object.getGraph();
					if (object instanceof GraphEngineNode)
						graph.remove((GraphEngineNode) object);
					if (object instanceof GraphEngineEdge)
						graph.remove((GraphEngineEdge) object);
				}
			}
	
		return true;
	}

	@Override
	public boolean update(IdeAction ide, Context context)
	{		
		return true;
	}

	/**
	 * Lookup order is the model's bundle first, where a missing key or any other exception falls
	 * through, then GraphicalEditorArb. A "!key!" reply from GraphicalEditorArb means the key is
	 * unknown, and the key text itself is used. The message then goes through MessageFormat, so
	 * "Run {0}?" with label JOB1 gives "Run JOB1?", and a literal apostrophe must be doubled. A
	 * null key returns null.
	 */
	private String getString(ResourceBundle rb, String s, Object... args) {
		String msg = null;
		if (s == null)
			return null;
		if (rb != null) {
			try {
				msg = rb.getString(s);
			} catch (Exception e) {
				msg = null;
			}
		} 
		if (msg == null) {
			msg = GraphicalEditorArb.get(s);
			if (msg.equals("!" + s + "!")) //$NON-NLS-1$ //$NON-NLS-2$
				msg = s;
		}
		return MessageFormat.format(msg, (Object[]) args);
	}
}
