/*
 * Gives a diagram view cell its view: it registers itself as the cell's view when the cell is a
 * DefaultDiagramCell, makes its DiagramViewRenderer on first use and keeps it, offers a size
 * handle only when both its attributes and the diagram allow sizing, and leaves perimeter points
 * to the renderer. A temporary view made by DiagramContext also registers here, and that context
 * then restores the real one.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.geom.Point2D;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * View of a diagram view cell (a sub view shown on the main diagram).
 */
public class DiagramViewView extends AbstractCellView {

    private DiagramViewRenderer renderer;

    public DiagramViewView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
        super(cell, diagram, mapper);
        if (cell instanceof DefaultDiagramCell)
            ((DefaultDiagramCell) cell).setCellView(this);
    }

    public CellViewRenderer getRenderer() {
        if (renderer == null)
            renderer = new DiagramViewRenderer();
        return renderer;
    }

    public CellHandle getHandle(DiagramContext context) {
        if (DiagramConstants.isSizeable(getAllAttributes()) && context.getDiagram().isSizeable())
            return new SizeHandle(this, context);
        return null;
    }

    public Point2D getPerimeterPoint(Point2D source, Point2D p, boolean extended) {
        return ((DiagramViewRenderer) getRenderer()).getPerimeterPoint(this, source, p, extended);
    }
}
