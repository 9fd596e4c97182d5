/*
 * Edge view for data flow edges; it adds nothing to EdgeView beyond the constructor.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;

/**
 * View of a data flow edge.
 */
public class FlowView extends EdgeView {

    public FlowView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
        super(cell, diagram, mapper);
    }
}
