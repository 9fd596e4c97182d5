package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.handler.mxConnectionHandler;
import com.mxgraph.swing.handler.mxGraphHandler;
import com.mxgraph.swing.handler.mxRubberband;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.TransferHandler;

/**
 * Graph component whose transfer, graph and connection handlers all route through the editor
 * controller.
 */
public class GraphicalEditorGraphComponent extends mxGraphComponent
{    
    private transient GraphicalEditorController controller;
  	private transient mxRubberband rubberband;	
	
	public GraphicalEditorGraphComponent(GraphicalEditorController controller, mxGraph graph)
	{
		super(graph);

		//Make panels show the underlying canvas
		getViewport().setOpaque(false);
		setBackground(Color.white);

		this.controller = controller;
		// Handlers need the controller, so they are created only once it is set
        super.createHandlers();
		
		extraHanlders();
	    		
	    setToolTips(true);
	}
	
    /**
     * Skipped while the superclass constructor runs; the handlers are
     * created in this class's constructor instead.
     */
    @Override
    protected void createHandlers()
    {
    }

    /**
     * Called from createHandlers, so it relies on controller already being set.
     */
    protected TransferHandler createTransferHandler()
	{
		return new GraphicalEditorTransferHandler(controller);
	}
    
    protected mxGraphHandler createGraphHandler()
	{
		return new GraphicalEditorGraphHandler(controller,this);
	}
    
    protected mxConnectionHandler createConnectionHandler()
	{
		return new GraphicalEditorMxConnectionHandler(this,controller);
	}
    
    /**
     * Creates the handler used for editing
     */
    protected void installDoubleClickHandler()
    {
        graphControl.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Skips events another listener has already consumed and opens an editor only for
                // editable cells.
                if (!e.isConsumed() && isEditEvent(e))
                {
                    Object cell = getCellAt(e.getX(), e.getY(), false);

                    if (cell != null && getGraph().isCellEditable(cell))
                    {
						controller.openEditor(cell);
                    }
                }
            }
        });
    }
    
    /**
     * Filter out the cells that can be copied or imported of the graph. 
     * 
     * @param cells
     *   the array of cells to filter.
     * 
     * @return the array of cells accepted by the model. 
     */
    public Object[] getImportableCells(Object[] cells)
    {
        return mxGraphModel.filterCells(cells, new mxGraphModel.Filter()
        {
            public boolean filter(Object cell)
            {
                return canImportCell(cell);
            }
        });
    }

    /**
     * Determines if a selected cell is copiable or importable.
     * 
     * @param cell
     *   of the cell to check.
     * 
     * @return true if a cell is copiable or importable.
     */
    public boolean canImportCell(Object cell)
    {
        // Every cell is treated alike; the answer depends only on whether import is enabled for
        // the component.
        return isImportEnabled();
    }

    
    /* (non-Javadoc)
	 * @see com.mxgraph.swing.mxGraphComponent#importCells(java.lang.Object[], double, double, java.lang.Object, java.awt.Point)
	 */
	@Override
	public Object[] importCells(Object[] cells, double dx, double dy,
			Object target, Point location)
	{
	       return super.importCells(cells, dx, dy, target, location);
	}

    @Override
    public boolean isPanningEvent(MouseEvent e)
	{
		// A null event is never panning; otherwise panning mode in the controller makes every
		// mouse event pan.
		return (e != null)? (controller.isPanning() || super.isPanningEvent(e)): false;
	}
	
	private void extraHanlders()
	{
		// The rubberband is kept in a field so that selection by dragging a rectangle stays active
		// for the life of the component.
		rubberband = new mxRubberband(this);
	}
}
