package oracle.dbtools.crest.swingui.diagram.graph;

import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionListener;

/**
 * The selected cells of a diagram.
 */
public interface DiagramSelectionModel {

    void setSelectionCell(Object cell);

    void setSelectionCells(Object[] cells);

    void addSelectionCell(Object cell);

    void addSelectionCells(Object[] cells);

    void removeSelectionCell(Object cell);

    void removeSelectionCells(Object[] cells);

    Object getSelectionCell();

    Object[] getSelectionCells();

    /**
     * getSelectionCount and isSelectionEmpty report the same state; implementations must keep them
     * consistent.
     */
    int getSelectionCount();

    boolean isCellSelected(Object cell);

    boolean isChildrenSelected(Object cell);

    boolean isSelectionEmpty();

    void clearSelection();

    /**
     * The cells that can be selected now: the roots and the children of selected cells.
     */
    Object[] getSelectables();

    void addDiagramSelectionListener(DiagramSelectionListener l);

    void removeDiagramSelectionListener(DiagramSelectionListener l);
}
