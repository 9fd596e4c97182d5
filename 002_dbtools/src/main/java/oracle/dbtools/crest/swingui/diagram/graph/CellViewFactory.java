package oracle.dbtools.crest.swingui.diagram.graph;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * Makes the view of a cell.
 */
public interface CellViewFactory {

    /**
     * Returns a new view of cell for diagram; mapper is handed on to the view.
     */
    CellView createView(AbstractDiagram diagram, CellMapper mapper, Object cell);
}
