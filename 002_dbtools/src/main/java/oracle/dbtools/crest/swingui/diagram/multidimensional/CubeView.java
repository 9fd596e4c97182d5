/*
 * Gives a cube node its painter and its resize handle. The CubeRenderer is made on first request
 * and kept. A handle exists only when both the cell and the diagram allow sizing. Compact
 * multidimensional views get a handle that keeps the bounds square for the diamond shape; all
 * other views get the inherited handle.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellHandle;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramContext;
import oracle.dbtools.crest.swingui.multidimensional.DPVCompactMultidimentional;

public class CubeView extends MDDView {
	
	private CubeRenderer renderer;
	
	public CubeView(Object cell, AbstractDiagram diagram, CellMapper cm) {
		super(cell, diagram, cm);
	}
	
	public CellViewRenderer getRenderer() {
		if( renderer == null){ 
			renderer = new CubeRenderer(); 
		}
		return renderer;
	}
	
	@Override
	public CellHandle getHandle(DiagramContext ctx) {
		// Returns null, meaning no resizing, unless both the cell attributes and the diagram allow
		// it.
		if (DiagramConstants.isSizeable(getAllAttributes()) && ctx.getDiagram().isSizeable()) {
			boolean defaultRadius = true;
			MDDiagramCell cell = (MDDiagramCell)getCell();
			// With no top view, defaultRadius stays true and the inherited handle is used.
			if (cell.getTopView() != null)
				defaultRadius = !(cell.getTopView().getDesignPartView() instanceof DPVCompactMultidimentional) ;
			if(defaultRadius){
				return super.getHandle(ctx);
			}
			else{
				return new DiamondSizeHandle(this, ctx);
			}
		}
		return null;
	}

	/**
	 * Makes the dragged bounds square, with a side equal to the larger dimension: 80x120 becomes
	 * 120x120 and 150x90 becomes 150x150. After the first adjustment the second test cannot fire.
	 */
	public static class DiamondSizeHandle extends SizeHandle {
		public DiamondSizeHandle(MDDView view, DiagramContext ctx) {
			super(view, ctx);
		}

		@Override
		protected Rectangle2D computeBounds(MouseEvent me) {
			Rectangle2D bounds = super.computeBounds(me);
			if( bounds.getHeight() > bounds.getWidth()){
				bounds.setFrame(bounds.getX(), bounds.getY(), bounds.getHeight(), bounds.getHeight());
			}
			if( bounds.getWidth() > bounds.getHeight() ){
				bounds.setFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getWidth());
			}
			return bounds;
		}
	}
}
