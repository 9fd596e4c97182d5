package oracle.dbtools.crest.swingui.diagram.graph;

/**
 * Maps cells to their views.
 */
public interface CellMapper {

    /**
     * Returns the view of cell; with create, a missing view is made.
     */
    CellView getMapping(Object cell, boolean create);

    /**
     * Records view as the view of cell for later getMapping calls.
     */
    void putMapping(Object cell, CellView view);
}
