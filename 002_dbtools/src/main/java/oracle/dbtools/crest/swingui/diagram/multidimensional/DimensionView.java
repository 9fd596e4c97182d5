/*
 * Diagram view for a dimension that paints through a DimensionRenderer, built lazily on the first
 * getRenderer call and reused for every later call on the same view.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;

/**
 * Diagram View representation for
 * {@link oracle.dbtools.crest.model.design.multidimensional.Dimension}.
 * 
 */
public class DimensionView extends MDDView {

    private DimensionRenderer renderer;

    public DimensionView(Object userObject, AbstractDiagram diagram, CellMapper cellMapper) {
        super(userObject, diagram, cellMapper);
    }

    @Override
    public CellViewRenderer getRenderer() {
        if (renderer == null) {
            renderer = new DimensionRenderer();
        }
        return renderer;
    }
}
