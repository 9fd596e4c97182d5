/*
 * Holds the diagram's selected cells in a LinkedHashSet and reports every change to registered
 * listeners as one event per call. Each mutator (set, add, remove, clear) works out which cells
 * actually entered or left the selection, paired with a flag per cell, and hands both lists to
 * fire. fire builds a DiagramSelectionEvent, notifies the listeners and repaints the diagram.
 * Calls that change nothing send no event and cause no repaint. The diagram reference is used only
 * for repaint and for the model queries on children and roots, and each of those methods first
 * checks it for null.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionEvent;
import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionListener;

/**
 * Keeps the selected cells in the order they were selected and tells the listeners of each
 * change.
 */
public class DefaultDiagramSelectionModel implements DiagramSelectionModel, Serializable {

    /**
     * Transient, so it is null after deserialization; each method that uses it first checks for
     * null.
     */
    protected transient AbstractDiagram diagram;

    /**
     * Insertion order is selection order, so getSelectionCell returns the cell that has been
     * selected longest.
     */
    protected Set selection = new LinkedHashSet();

    protected EventListenerList listenerList = new EventListenerList();

    public DefaultDiagramSelectionModel(AbstractDiagram diagram) {
        this.diagram = diagram;
    }

    public void setSelectionCell(Object cell) {
        // A null cell becomes an empty array, so setSelectionCell(null) clears the selection.
        setSelectionCells((cell != null) ? new Object[] { cell } : new Object[0]);
    }

    public void setSelectionCells(Object[] cells) {
        List changed = new ArrayList();
        List added = new ArrayList();
        // Null entries are skipped and duplicates collapse here, so the new selection follows the
        // order of first appearance in cells.
        Set next = new LinkedHashSet();
        if (cells != null)
            for (int i = 0; i < cells.length; i++)
                if (cells[i] != null)
                    next.add(cells[i]);
        // Cells leaving the selection are listed first, then cells entering it. For example, with
        // selection {A, B} and cells [B, C], changed is [A, C] and added is [false, true], and B
        // is not reported.
        for (Object cell : selection)
            if (!next.contains(cell)) {
                changed.add(cell);
                added.add(Boolean.FALSE);
            }
        for (Object cell : next)
            if (!selection.contains(cell)) {
                changed.add(cell);
                added.add(Boolean.TRUE);
            }
        // The set is replaced, not edited, so the selection's order becomes that of the new array
        // even for cells that stay.
        selection = next;
        fire(changed, added);
    }

    public void addSelectionCell(Object cell) {
        addSelectionCells(new Object[] { cell });
    }

    public void addSelectionCells(Object[] cells) {
        List changed = new ArrayList();
        List added = new ArrayList();
        if (cells != null)
            for (int i = 0; i < cells.length; i++)
                if (cells[i] != null && selection.add(cells[i])) {
                    changed.add(cells[i]);
                    added.add(Boolean.TRUE);
                }
        fire(changed, added);
    }

    public void removeSelectionCell(Object cell) {
        removeSelectionCells(new Object[] { cell });
    }

    public void removeSelectionCells(Object[] cells) {
        List changed = new ArrayList();
        List added = new ArrayList();
        if (cells != null)
            for (int i = 0; i < cells.length; i++)
                if (cells[i] != null && selection.remove(cells[i])) {
                    changed.add(cells[i]);
                    added.add(Boolean.FALSE);
                }
        fire(changed, added);
    }

    public Object getSelectionCell() {
        return selection.isEmpty() ? null : selection.iterator().next();
    }

    public Object[] getSelectionCells() {
        return selection.toArray();
    }

    public int getSelectionCount() {
        return selection.size();
    }

    public boolean isCellSelected(Object cell) {
        return selection.contains(cell);
    }

    /**
     * True if at least one direct child of cell, taken from the diagram's model, is selected.
     * Deeper descendants are not checked.
     */
    public boolean isChildrenSelected(Object cell) {
        if (diagram == null)
            return false;
        DiagramModel model = diagram.getModel();
        for (int i = 0; i < model.getChildCount(cell); i++)
            if (isCellSelected(model.getChild(cell, i)))
                return true;
        return false;
    }

    public boolean isSelectionEmpty() {
        return selection.isEmpty();
    }

    public void clearSelection() {
        setSelectionCells(null);
    }

    /**
     * Returns every root of the model followed by the children of each selected cell, skipping
     * ports. A child that is also a root appears twice.
     */
    public Object[] getSelectables() {
        if (diagram == null)
            return new Object[0];
        DiagramModel model = diagram.getModel();
        List result = new ArrayList();
        for (int i = 0; i < model.getRootCount(); i++)
            result.add(model.getRootAt(i));
        for (Object cell : selection)
            for (int i = 0; i < model.getChildCount(cell); i++) {
                Object child = model.getChild(cell, i);
                if (!model.isPort(child))
                    result.add(child);
            }
        return result.toArray();
    }

    public void addDiagramSelectionListener(DiagramSelectionListener l) {
        listenerList.add(DiagramSelectionListener.class, l);
    }

    public void removeDiagramSelectionListener(DiagramSelectionListener l) {
        listenerList.remove(DiagramSelectionListener.class, l);
    }

    protected void fire(List changed, List added) {
        // With nothing changed, no event is built and the diagram is not repainted.
        if (changed.isEmpty())
            return;
        boolean[] areNew = new boolean[added.size()];
        for (int i = 0; i < areNew.length; i++)
            areNew[i] = ((Boolean) added.get(i)).booleanValue();
        DiagramSelectionEvent e = new DiagramSelectionEvent(this, changed.toArray(), areNew);
        DiagramSelectionListener[] ls = listenerList.getListeners(DiagramSelectionListener.class);
        // Listeners are called from last to first in the order getListeners returns them.
        for (int i = ls.length - 1; i >= 0; i--)
            ls[i].valueChanged(e);
        // Repaints after all listeners have run, so selection highlighting reflects any changes
        // the listeners made.
        if (diagram != null)
            diagram.repaint();
    }
}
