/*
 * A diagram view for container cells that registers itself with its cell and uses one
 * ContainerRenderer shared by every instance. It offers a SizeHandle only when both the cell's
 * attributes and the diagram allow sizing. Edge end points on its perimeter come from that
 * renderer.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.geom.Point2D;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * View of a container cell, painted by a ContainerRenderer and sized by its handles.
 */
public class ContainerView extends AbstractCellView {

    /**
     * Static, so every ContainerView paints with the same renderer, made on first use.
     */
    private static ContainerRenderer renderer;

    public ContainerView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
        super(cell, diagram, mapper);
        // Lets the cell reach the view that shows it.
        if (cell instanceof DefaultDiagramCell)
            ((DefaultDiagramCell) cell).setCellView(this);
    }

    public CellViewRenderer getRenderer() {
        if (renderer == null)
            renderer = new ContainerRenderer();
        return renderer;
    }

    public CellHandle getHandle(DiagramContext context) {
        // With no handle the view can be selected but not resized.
        if (DiagramConstants.isSizeable(getAllAttributes()) && context.getDiagram().isSizeable())
            return new SizeHandle(this, context);
        return null;
    }

    public Point2D getPerimeterPoint(Point2D source, Point2D p, boolean extended) {
        // Falls back to the inherited perimeter point when a subclass returns a different
        // renderer.
        if (getRenderer() instanceof ContainerRenderer)
            return ((ContainerRenderer) getRenderer()).getPerimeterPoint(this, source, p, extended);
        return super.getPerimeterPoint(source, p, extended);
    }
}
