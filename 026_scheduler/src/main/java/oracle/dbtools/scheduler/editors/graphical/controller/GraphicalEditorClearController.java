/*
 * Removes the selected node from its graph when the clear action fires. The selection arrives
 * through the IDE context property GraphicalEditorController.object, and only a GraphEngineNode is
 * removed, from the graph that the object itself reports.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import java.util.HashMap;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class GraphicalEditorClearController implements Controller
{
	GraphEngineAction geAction;
	
	public GraphicalEditorClearController(GraphEngineAction geAction)
	{
		this.geAction = geAction;
	}

	@Override
	public boolean handleEvent(IdeAction ideaction, Context context)
	{
		HashMap menuContext = new HashMap();
		
		GraphEngineObject selectedObject = (GraphEngineObject) context.getProperty("GraphicalEditorController.object");			      	
		if(selectedObject != null)
		{	
			GraphEngineGraph	graph = (GraphEngineGraph)selectedObject.getGraph();

			// A selection that is not a node is ignored, yet handleEvent still returns true, so
			// the event counts as handled.
			if(selectedObject instanceof GraphEngineNode)
			{
				graph.remove((GraphEngineNode)selectedObject);
			}
		}			

		return true;
	}

	@Override
	public boolean update(IdeAction ideaction, Context context)
	{
	    // Enabled unconditionally, even with no selection; in that case handleEvent simply does
	    // nothing.
	    ideaction.setEnabled(true);
		return true;
	}
}
