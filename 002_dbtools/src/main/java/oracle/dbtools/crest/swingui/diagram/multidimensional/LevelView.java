/*
 * Diagram cell view for a level; it supplies a LevelRenderer, creating it on the first request and
 * keeping it for the life of the view.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;

public class LevelView extends MDDView {
    private LevelRenderer renderer;

    public LevelView(Object obj, AbstractDiagram diagram, CellMapper mapper) {
        super(obj, diagram, mapper);
    }

    /**
     * Returns the level renderer
     *
     * @return CellViewRenderer
     */
    @Override
    public CellViewRenderer getRenderer() {
        // Later calls return the same instance, so each paint of this view reuses one renderer.
        if (renderer != null)
            return renderer;
        renderer = new LevelRenderer();
        return renderer;
    }
}
