package oracle.dbtools.crest.swingui.diagram.event;

import java.util.EventObject;

/**
 * A change of a diagram's selection: the cells whose state changed, and for each whether it was
 * added to the selection or removed from it.
 */
public class DiagramSelectionEvent extends EventObject {

    /**
     * cells and areNew run in parallel: areNew[i] belongs to cells[i]. The arrays are held as
     * given.
     */
    protected Object[] cells;

    protected boolean[] areNew;

    public DiagramSelectionEvent(Object source, Object[] cells, boolean[] areNew) {
        super(source);
        this.cells = cells;
        this.areNew = areNew;
    }

    public Object[] getCells() {
        return cells;
    }

    /**
     * The first cell, or null when there is none.
     */
    public Object getCell() {
        return (cells != null && cells.length > 0) ? cells[0] : null;
    }

    public boolean isAddedCell() {
        return areNew != null && areNew.length > 0 && areNew[0];
    }

    public boolean isAddedCell(int index) {
        // index must be within areNew.
        return areNew[index];
    }

    public boolean isAddedCell(Object cell) {
        // Cells are matched by identity. A cell not in the event throws.
        for (int i = 0; i < cells.length; i++)
            if (cells[i] == cell)
                return areNew[i];
        throw new IllegalArgumentException("cell is not a source of this event"); //$NON-NLS-1$
    }

    /**
     * The same event from another source.
     */
    public Object cloneWithSource(Object newSource) {
        // The clone shares both arrays with this event.
        return new DiagramSelectionEvent(newSource, cells, areNew);
    }
}
