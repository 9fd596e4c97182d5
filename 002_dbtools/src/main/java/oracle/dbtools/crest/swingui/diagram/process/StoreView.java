/*
 * Diagram view for an information store cell; it creates a StoreRenderer on the first getRenderer
 * call and returns the same instance on later calls.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;

public class StoreView extends DFDView {

	private StoreRenderer renderer;

	public StoreView(Object cell, AbstractDiagram theDiagram, CellMapper elementMapper) {
		super(cell, theDiagram, elementMapper);
	}	
	
	public CellViewRenderer getRenderer() {
		if (renderer == null){
			renderer = new StoreRenderer();
		}
		return renderer;
	}

}
