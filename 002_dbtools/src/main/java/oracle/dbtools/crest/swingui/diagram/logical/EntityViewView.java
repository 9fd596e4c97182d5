package oracle.dbtools.crest.swingui.diagram.logical;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerView;

/**
 * Logical diagram EntityView representation
 */
public class EntityViewView extends ContainerView
{
    /**
     * Renderer, created on first use
     */
    private EntityViewRenderer renderer;
 
    /**
     * Constructor 
     * 
     * @param model
     * @param graph
     * @param mapping
     */
    public EntityViewView(Object model, AbstractDiagram graph, CellMapper mapping)
    {
        super(model, graph, mapping);
    }
 
    /**
     * Returns the renderer used to draw the cell.
     * 
     * @return renderer instance
     */
    public CellViewRenderer getRenderer()
    {
        // Created on first call, then the same instance is returned for every later paint of this
        // view.
        if (renderer == null) {
            renderer = new EntityViewRenderer();
        }
        return renderer;
    }
}
