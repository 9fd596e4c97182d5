/*
 * Common view for multidimensional diagram cells. It registers itself with a DefaultDiagramCell on
 * construction, offers a size handle when both the attributes and the diagram allow it, and leaves
 * the renderer to each subclass. Where edges meet the cell is decided by that renderer when it is
 * an MDDRenderer; otherwise the inherited calculation is used.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.geom.Point2D;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellHandle;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramContext;

/**
 * Base view of the multidimensional cells; the subclasses give the renderer.
 */
public abstract class MDDView extends AbstractCellView {

    public MDDView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
        super(cell, diagram, mapper);
        if (cell instanceof DefaultDiagramCell)
            ((DefaultDiagramCell) cell).setCellView(this);
    }

    public abstract CellViewRenderer getRenderer();

    public CellHandle getHandle(DiagramContext context) {
        if (DiagramConstants.isSizeable(getAllAttributes()) && context.getDiagram().isSizeable())
            return new SizeHandle(this, context);
        return null;
    }

    /**
     * The renderer is handed this view along with the unchanged source, target point and extended
     * flag.
     */
    public Point2D getPerimeterPoint(Point2D source, Point2D p, boolean extended) {
        if (getRenderer() instanceof MDDRenderer)
            return ((MDDRenderer) getRenderer()).getPerimeterPoint(this, source, p, extended);
        return super.getPerimeterPoint(source, p, extended);
    }
}
