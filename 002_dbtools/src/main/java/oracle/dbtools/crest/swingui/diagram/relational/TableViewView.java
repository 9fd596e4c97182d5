/*
 * Diagram view for relational view cells. It creates its TableViewRenderer on the first
 * getRenderer call and returns that same renderer afterwards.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerView;

public class TableViewView extends ContainerView {

    private TableViewRenderer renderer;

    public TableViewView(Object object, AbstractDiagram diagram, CellMapper mapper) {
        super(object, diagram, mapper);
    }

    @Override
    public CellViewRenderer getRenderer() {
        if (renderer == null) {
            renderer = new TableViewRenderer();
        }
        return renderer;
    }
}
