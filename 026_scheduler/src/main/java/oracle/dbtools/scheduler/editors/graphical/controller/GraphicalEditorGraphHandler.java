/*
 * Extends the JGraphX graph handler so that drag-and-drop onto individual cells is vetted by the
 * controller. dragEnter and dragOver both find the cell under the pointer. If it is a real cell
 * rather than the graph's default parent, they decide whether the data is an external transfer or
 * internal cells, ask the controller's matching validity check, and reject the drag when it fails.
 * drop sends drops on such cells through mouseReleased and leaves drops on empty canvas to the
 * superclass.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.swing.handler.mxGraphHandler;
import com.mxgraph.swing.handler.mxGraphTransferHandler;
import com.mxgraph.swing.mxGraphComponent;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import oracle.ide.datatransfer.TransferableContext;

public class GraphicalEditorGraphHandler extends mxGraphHandler
{
    private transient GraphicalEditorController controller;

	public GraphicalEditorGraphHandler(GraphicalEditorController controller, mxGraphComponent graphComponent)
	{
		super(graphComponent);
		this.controller = controller;
	}
	
	public void dragEnter(DropTargetDragEvent e)
	{
        Point2D awtPoint = e.getLocation();
        // The location is truncated to whole pixels for the hit test; a null result means empty
        // canvas.
        Object dropCell = graphComponent.getCellAt((int)awtPoint.getX(),(int)awtPoint.getY());
        
        // Dropping onto the default parent is never vetoed here.
        if((dropCell != null) && !dropCell.equals(this.graphComponent.getGraph().getDefaultParent()))
        {
	        // A transfer carrying TransferableContext.contextFlavor is treated as external;
	        // anything else is treated as cells from this graph.
	        if(isExternaImport(e.getCurrentDataFlavors()))
	        {
	        	if(!controller.isValidExternalDropTarget(dropCell))
	        	{
	        		e.rejectDrag();
	        	}
	        }
	        else //Internal data (copy or import)
	        {
	        	// cells is the inherited field holding the cells being dragged, which the
	        	// controller checks against the target.
	        	if(!controller.isValidDropTarget(dropCell,cells))
	        	{
	        		e.rejectDrag();
	        	}
	        }
        }
		// The superclass runs whether or not the drag was rejected above.
		super.dragEnter(e);
	}
	
	/**
	 * Repeats the dragEnter check on every pointer move, so each cell passed over is judged
	 * afresh.
	 */
	public void dragOver(DropTargetDragEvent e)
	{

        Point2D awtPoint = e.getLocation();
        Object dropCell = graphComponent.getCellAt((int)awtPoint.getX(),(int)awtPoint.getY());

        if((dropCell != null) && !dropCell.equals(this.graphComponent.getGraph().getDefaultParent()))
        {
	        if(isExternaImport(e.getCurrentDataFlavors()))
	        {
	        	if(!controller.isValidExternalDropTarget(dropCell))
	        	{
	        		e.rejectDrag();
	        	}
	        }
	        else //Internal data (copy or import)
	        {
	        	if(!controller.isValidDropTarget(dropCell,cells))
	        	{
	        		e.rejectDrag();
	        	}
	        }
        }
		super.dragOver(e);
	}
	
	public void dropActionChanged(DropTargetDragEvent e)
	{
		super.dropActionChanged(e);
	}
	
	public void dragExit(DropTargetEvent e)
	{
		super.dragExit(e);
	}
		
	@Override
	public void drop(DropTargetDropEvent e)
	{		
		Point2D awtPoint = e.getLocation();
		Object dropCell = graphComponent.getCellAt((int)awtPoint.getX(),(int)awtPoint.getY());
	       
	    if((dropCell != null) && !dropCell.equals(this.graphComponent.getGraph().getDefaultParent()))
	    {
    		mxGraphTransferHandler th = getGraphTransferHandler(e);
    		// The drop is converted to a mouse event so that the handler's normal release path
    		// completes it.
    		MouseEvent me = createEvent(e);
    		
    		// With a null transfer handler, or a drag that started in this component, the event
    		// stays unconsumed and the default release handling runs.
    		if (th != null && !th.isLocalDrag())
    		{
    			/**
    			 * Consumes the event to disable the default handling getting called.
    			 * This is needed to process an external drop on cell-wise basis. 
    			 */
    			me.consume();
    		}       
    		
    		mouseReleased(me);
	    }
	    else
	    {
	    	super.drop(e);
	    }
	}
	
    /**
     * Returns true as soon as any offered flavor is the IDE context flavor; an empty array gives
     * false.
     */
    private boolean isExternaImport(DataFlavor[] dataFlavors)
    {
    	for (DataFlavor flavor : dataFlavors)
		{
			if(flavor.equals(TransferableContext.contextFlavor))
			{
				return true;
			}
		}
    	return false;
    }
}
