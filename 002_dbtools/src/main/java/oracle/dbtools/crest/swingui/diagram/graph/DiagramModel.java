package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.Iterator;
import java.util.Map;

import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * The cells of a diagram: roots with their child trees, the edges' connections and the cells'
 * attributes.
 */
public interface DiagramModel {

    /**
     * Roots are ordered back to front; DiagramLayoutCache.getRoots reads them by index from 0 to
     * getRootCount() - 1.
     */
    int getRootCount();

    Object getRootAt(int index);

    int getIndexOfRoot(Object root);

    boolean contains(Object cell);

    Map getAttributes(Object cell);

    Object getSource(Object edge);

    Object getTarget(Object edge);

    boolean acceptsSource(Object edge, Object port);

    boolean acceptsTarget(Object edge, Object port);

    /**
     * The edges attached to a port; DiagramContext calls it only on cells for which isPort is
     * true.
     */
    Iterator edges(Object port);

    boolean isEdge(Object cell);

    boolean isPort(Object cell);

    Object getParent(Object child);

    int getChildCount(Object parent);

    Object getChild(Object parent, int index);

    int getIndexOfChild(Object parent, Object child);

    /**
     * Inserts roots, applies the attributes (cell to map) and the connections.
     */
    void insert(Object[] roots, Map attributes, ConnectionSet cs, Map parentMap, UndoableEdit[] edits);

    void remove(Object[] roots);

    /**
     * Applies the attributes (cell to map) and the connections.
     */
    void edit(Map attributes, ConnectionSet cs, Map parentMap, UndoableEdit[] edits);

    Map cloneCells(Object[] cells);

    void toBack(Object[] cells);

    void toFront(Object[] cells);

    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);

    void addUndoableEditListener(UndoableEditListener l);

    void removeUndoableEditListener(UndoableEditListener l);
}
