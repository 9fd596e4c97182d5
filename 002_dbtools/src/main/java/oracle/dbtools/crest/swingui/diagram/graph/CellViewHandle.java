package oracle.dbtools.crest.swingui.diagram.graph;

/**
 * A handle of one view.
 */
public interface CellViewHandle extends CellHandle {

    /**
     * The view this handle was made for, as by CellView.getHandle.
     */
    CellView getCellView();
}
