/*
 * Forwards JGraphX model events to the controller. For moved cells it reads each cell's new
 * geometry and reports its top-left point. For removed cells it reports each cell in turn.
 * Connection events are matched but do nothing.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;

import java.awt.geom.Point2D;

public class GraphicalEditorModelMxEventListener implements mxEventSource.mxIEventListener
{
	GraphicalEditorController controller;
	
	public  GraphicalEditorModelMxEventListener(GraphicalEditorController controller)
	{
		this.controller = controller;
	}
	public void invoke(Object sender, mxEventObject evt)
	{
		if(evt.getName().equals(mxEvent.MOVE_CELLS))
		{
			// The cells property is cast to Object[]; if it is missing, null is passed and moved
			// skips it.
			moved((Object[])evt.getProperty("cells"));		
		}
		else if(evt.getName().equals(mxEvent.REMOVE_CELLS))
		{
			removed((Object[])evt.getProperty("cells"));
		}
		else if(evt.getName().equals(mxEvent.CELL_CONNECTED) || evt.getName().equals(mxEvent.CONNECT_CELL))
		{
		}
	}
	
	private void moved(Object... objects)
	{
		if(objects != null)
		{
			for (final Object object : objects)
			{			
				// The geometry is read from the controller's model after the move, so x and y are
				// the new position. For example, a cell dropped at (120, 40) is reported as
				// Point2D (120.0, 40.0).
				final mxGeometry geo = controller.getJGraphXModel().getCellGeometry(object);		
				Point2D.Double location = new Point2D.Double(geo.getX(), geo.getY());
				controller.moved(object, location);
			}
		}
	}
	
	private void removed(Object... objects)
	{
		if(objects != null)
		{
			for (final Object object : objects)
			{			
				// Each cell is reported separately, in the order the event lists them.
				controller.jGraphXObjectRemoved(object);
			}
		}
	}

}
