/*
 * Diagram view for a transformation cell; it creates a TransformationRenderer on the first
 * getRenderer call and returns that same instance for every later paint.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;

public class TransformationView extends DFDView {

	private TransformationRenderer renderer;

	public TransformationView(Object cell, AbstractDiagram theDiagram, CellMapper elementMapper) {
		super(cell, theDiagram, elementMapper);
	}

	public CellViewRenderer getRenderer() {
		if (renderer == null){
			renderer = new TransformationRenderer();
		}
		return renderer;
	}


	
}
