package oracle.dbtools.scheduler.editors.graphical.controller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * Removes every node of the graph that owns the selected object, for the clear-all action.
 */
public class GraphicalEditorClearAllController
  implements Controller
{
	GraphEngineAction geAction;
	
	public GraphicalEditorClearAllController(GraphEngineAction geAction)
	{
		this.geAction = geAction;
	}
	
	/**
	* Handle an IDE event. This method routes the call to the correct handler.
	* @param ideaction the event that occured
	* @param context contextual information supplied with the event
	* 
	* @return true if this controller handled the event or false if it should be handled by other controllers
	* @see Controller 
	*/
	@Override
	public boolean handleEvent(IdeAction ideaction, Context context)
	{
		// Created but never read.
		HashMap menuContext = new HashMap();
		
		// The selection comes from the context property under this exact name; with no selection
		// nothing is removed but the event still counts as handled.
		GraphEngineObject selectedObject = (GraphEngineObject) context.getProperty("GraphicalEditorController.object");			      	
		if(selectedObject != null)
		{	
			GraphEngineGraph	graph = (GraphEngineGraph)selectedObject.getGraph();

			// Iterates over a Vector copy of the child nodes, so removing from the graph does not
			// change the collection being walked.
			for(Iterator<GraphEngineNode> children = new Vector(graph.getChildNodes()).iterator(); children.hasNext();)
	        {
	            graph.remove(children.next());
	        }
		}
		
		// Always reports the event as handled, even when nothing was selected.
		return true;
	}

	/**
	  * Update the IdeAction. This method routes the call to the correct handler.
	  * @param ideaction to update
	  * @param context for the update
	  * @return false to stop processing this event
	  * @see Controller
	  */
	@Override
	public boolean update(IdeAction ideaction, Context context)
	{
	    // The action is enabled unconditionally, whatever the current selection.
	    ideaction.setEnabled(true);
		return true;
	}
}
