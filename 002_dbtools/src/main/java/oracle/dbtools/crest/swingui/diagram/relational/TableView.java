/*
 * Serves as the container view for table cells and differs from its parent only in drawing through
 * a TableRenderer, created on the first getRenderer call and reused afterwards.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerView;

public class TableView extends ContainerView {
	private TableRenderer renderer;

	public TableView(Object aCell, AbstractDiagram aDiagram, CellMapper aMapper) {
		super(aCell, aDiagram, aMapper);
	}

	public CellViewRenderer getRenderer() {
		if (renderer == null) {
			renderer = new TableRenderer();
		}
		return renderer;
	}
}
