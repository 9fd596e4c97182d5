/*
 * Gives an external agent's cell view an AgentRenderer, created on the first getRenderer call and
 * reused for every later call on this view.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;

public class AgentView extends DFDView {
    private AgentRenderer renderer;

	public AgentView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
        super(cell, diagram, mapper);
    }

	
	public CellViewRenderer getRenderer() {
	    if (renderer == null) {
	        renderer = new AgentRenderer();
	    }
	    return renderer;
    }
}
