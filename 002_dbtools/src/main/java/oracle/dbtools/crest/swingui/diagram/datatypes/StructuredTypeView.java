/*
 * Cell view for a structured type that creates its StructuredTypeRenderer on the first getRenderer
 * call and returns that same instance afterwards.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;

public class StructuredTypeView extends DTDView{

	private StructuredTypeRenderer renderer;
	public StructuredTypeView(Object model, AbstractDiagram comp,
			CellMapper mapper) {
		super(model, comp, mapper);
	}
	
	public CellViewRenderer getRenderer(){
		if(renderer==null){
			renderer = new StructuredTypeRenderer();
		}
		return renderer;
	}
}
