/*
 * A diagram model that keeps its roots in an ordered list and reads parents and children through
 * TreeNode, edge ends through Edge and a port's edges through Port. Insert, remove and edit apply
 * their change at once, tell the change listeners, and then post a DiagramModelEdit that holds the
 * inverse change. Attribute and connection changes go through handleAttributes and
 * handleConnections, which return the maps and sets that undo them. The edit's undo and redo
 * replay those inverses with the same methods, so each replay stores the state it overwrote for
 * the next one. Z-order is the order of the roots list, and toBack and toFront reorder it.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

/**
 * The diagram model over tree nodes: a list of roots, each with its tree of children (ports among
 * them); edges know their source and target ports, ports their edges. Every change is told to
 * the change listeners and posted as an undoable edit.
 */
public class DefaultDiagramModel implements DiagramModel, Serializable {

    /**
     * Order of the roots is their painting order, last in front.
     */
    protected List roots = new ArrayList();

    /**
     * Transient, so it is null after deserialization; listeners() then recreates it.
     */
    protected transient EventListenerList listenerList = new EventListenerList();

    public DefaultDiagramModel() {
    }

    public int getRootCount() {
        return roots.size();
    }

    public Object getRootAt(int index) {
        return roots.get(index);
    }

    public int getIndexOfRoot(Object root) {
        return roots.indexOf(root);
    }

    public boolean contains(Object cell) {
        if (cell == null)
            return false;
        Object root = cell;
        // A cell counts as contained when the top of its parent chain is a root.
        while (getParent(root) != null)
            root = getParent(root);
        return roots.contains(root);
    }

    public Map getAttributes(Object cell) {
        if (cell instanceof DiagramCell)
            return ((DiagramCell) cell).getAttributes();
        return null;
    }

    public Object getSource(Object edge) {
        return (edge instanceof Edge) ? ((Edge) edge).getSource() : null;
    }

    public Object getTarget(Object edge) {
        return (edge instanceof Edge) ? ((Edge) edge).getTarget() : null;
    }

    public boolean acceptsSource(Object edge, Object port) {
        return true;
    }

    public boolean acceptsTarget(Object edge, Object port) {
        return true;
    }

    public Iterator edges(Object port) {
        if (port instanceof Port)
            return ((Port) port).edges();
        return Collections.EMPTY_LIST.iterator();
    }

    public boolean isEdge(Object cell) {
        return cell instanceof Edge;
    }

    public boolean isPort(Object cell) {
        return cell instanceof Port;
    }

    public Object getParent(Object child) {
        return (child instanceof TreeNode) ? ((TreeNode) child).getParent() : null;
    }

    public int getChildCount(Object parent) {
        return (parent instanceof TreeNode) ? ((TreeNode) parent).getChildCount() : 0;
    }

    public Object getChild(Object parent, int index) {
        return (parent instanceof TreeNode) ? ((TreeNode) parent).getChildAt(index) : null;
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof TreeNode && child instanceof TreeNode)
            return ((TreeNode) parent).getIndex((TreeNode) child);
        return -1;
    }

    public void insert(Object[] cells, Map attributes, ConnectionSet cs, Map parentMap, UndoableEdit[] edits) {
        if (cells == null)
            return;
        final List inserted = new ArrayList();
        // Only non-null cells that are neither roots already nor children of another node become
        // roots; the others are skipped, but their attributes and connections are still applied.
        for (int i = 0; i < cells.length; i++)
            if (cells[i] != null && !roots.contains(cells[i]) && getParent(cells[i]) == null) {
                roots.add(cells[i]);
                inserted.add(cells[i]);
            }
        // Attributes are applied before connections, and each call returns the state it replaced
        // for undo.
        final Map undoAttributes = handleAttributes(attributes);
        final ConnectionSet undoConnections = handleConnections(cs);
        fireChanged();
        postEdit(new DiagramModelEdit(inserted.toArray(), null, undoAttributes, undoConnections));
    }

    public void remove(Object[] cells) {
        if (cells == null)
            return;
        final List removed = new ArrayList();
        final ConnectionSet disconnected = new ConnectionSet();
        // Children of the removed cells are visited too, so edges and ports deep inside a removed
        // cell are disconnected.
        Set all = getDescendants(this, cells);
        for (Iterator it = all.iterator(); it.hasNext();) {
            Object cell = it.next();
            if (isEdge(cell)) {
                if (getSource(cell) != null)
                    disconnected.connect(cell, getSource(cell), true);
                if (getTarget(cell) != null)
                    disconnected.connect(cell, getTarget(cell), false);
                // Removed edges are detached from both ports, and their old ends are kept in
                // disconnected for undo.
                connect(cell, null, true);
                connect(cell, null, false);
            } else if (isPort(cell)) {
                // edges of other cells that end on a removed port float free
                List edges = new ArrayList();
                // The edges are copied first because connect changes the port's edge list during
                // the loop.
                for (Iterator e = edges(cell); e.hasNext();)
                    edges.add(e.next());
                for (Iterator e = edges.iterator(); e.hasNext();) {
                    Object edge = e.next();
                    // An edge whose source is this port loses its source, and otherwise its
                    // target.
                    boolean source = getSource(edge) == cell;
                    disconnected.connect(edge, cell, source);
                    connect(edge, null, source);
                }
            }
        }
        final List detached = new ArrayList();
        // Roots leave the list; a child is taken from its parent, and its parent and index are
        // stored so that undo can put it back in place.
        for (int i = 0; i < cells.length; i++)
            if (roots.remove(cells[i]))
                removed.add(cells[i]);
            else if (cells[i] instanceof MutableTreeNode && getParent(cells[i]) != null) {
                MutableTreeNode parent = (MutableTreeNode) getParent(cells[i]);
                detached.add(new Object[] { cells[i], parent, Integer.valueOf(parent.getIndex((TreeNode) cells[i])) });
                ((MutableTreeNode) cells[i]).removeFromParent();
            }
        fireChanged();
        // The edge restores the disconnected ends on undo; detached is set outside the constructor
        // because it takes no such argument.
        DiagramModelEdit edit = new DiagramModelEdit(null, removed.toArray(), null, disconnected);
        edit.detached = detached;
        postEdit(edit);
    }

    public void edit(Map attributes, ConnectionSet cs, Map parentMap, UndoableEdit[] edits) {
        final Map undoAttributes = handleAttributes(attributes);
        final ConnectionSet undoConnections = handleConnections(cs);
        fireChanged();
        postEdit(new DiagramModelEdit(null, null, undoAttributes, undoConnections));
    }

    private void removeRoots(List cells) {
        roots.removeAll(cells);
    }

    /**
     * Applies each cell's change map and returns the maps that undo them.
     */
    protected Map handleAttributes(Map attributes) {
        // On null input the undo map is empty rather than null.
        Map undo = new Hashtable();
        if (attributes == null)
            return undo;
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Entries whose key is not a DiagramCell or whose value is not a map are skipped.
            if (entry.getKey() instanceof DiagramCell && entry.getValue() instanceof Map)
                undo.put(entry.getKey(), ((DiagramCell) entry.getKey()).changeAttributes((Map) entry.getValue()));
        }
        return undo;
    }

    /**
     * Sets the connections and returns the set that restores the former ones.
     */
    protected ConnectionSet handleConnections(ConnectionSet cs) {
        ConnectionSet undo = new ConnectionSet();
        if (cs == null)
            return undo;
        for (Iterator it = cs.connections(); it.hasNext();) {
            ConnectionSet.Connection c = (ConnectionSet.Connection) it.next();
            // The old end is read before connect overwrites it, so the undo set reconnects each
            // edge to the port it had.
            Object old = c.isSource() ? getSource(c.getEdge()) : getTarget(c.getEdge());
            undo.connect(c.getEdge(), old, c.isSource());
            connect(c.getEdge(), c.getPort(), c.isSource());
        }
        return undo;
    }

    protected void connect(Object edge, Object port, boolean source) {
        if (!(edge instanceof Edge))
            return;
        Object old = source ? getSource(edge) : getTarget(edge);
        // The old port keeps the edge when it is also the edge's other end, as in an edge looping
        // on one port.
        if (old instanceof Port && old != (source ? getTarget(edge) : getSource(edge)))
            ((Port) old).removeEdge(edge);
        if (source)
            ((Edge) edge).setSource(port);
        else
            ((Edge) edge).setTarget(port);
        // A null port leaves that end unconnected.
        if (port instanceof Port)
            ((Port) port).addEdge(edge);
    }

    /**
     * Clones the cells and their children; returns the map from each cell to its clone.
     */
    public Map cloneCells(Object[] cells) {
        Map map = new HashMap();
        // The list puts parents before children, so each clone's parent clone already exists when
        // it is attached.
        List all = getDescendantList(this, cells);
        for (Iterator it = all.iterator(); it.hasNext();) {
            Object cell = it.next();
            if (cell instanceof DefaultDiagramCell)
                map.put(cell, ((DefaultDiagramCell) cell).clone());
        }
        for (Iterator it = all.iterator(); it.hasNext();) {
            Object cell = it.next();
            Object clone = map.get(cell);
            Object parentClone = map.get(getParent(cell));
            // Clones are appended to their parent clone in list order; for a root R with children
            // A and B, A' goes in at index 0 and B' at index 1. A clone whose parent was not
            // cloned stays unattached.
            if (clone instanceof MutableTreeNode && parentClone instanceof MutableTreeNode)
                ((MutableTreeNode) parentClone).insert((MutableTreeNode) clone, ((MutableTreeNode) parentClone).getChildCount());
        }
        return map;
    }

    public void toBack(Object[] cells) {
        if (cells == null)
            return;
        // Cells are walked backwards and each is put at index 0, so they keep their relative
        // order; with roots [X,Y,Z], toBack([Y,Z]) gives [Z,X,Y] and then [Y,Z,X].
        for (int i = cells.length - 1; i >= 0; i--)
            if (roots.remove(cells[i]))
                roots.add(0, cells[i]);
        fireChanged();
    }

    public void toFront(Object[] cells) {
        if (cells == null)
            return;
        // Each cell is moved to the end in the given order; with roots [X,Y,Z], toFront([X,Y])
        // gives [Y,Z,X] and then [Z,X,Y].
        for (int i = 0; i < cells.length; i++)
            if (roots.remove(cells[i]))
                roots.add(cells[i]);
        fireChanged();
    }

    public void addChangeListener(ChangeListener l) {
        listeners().add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners().remove(ChangeListener.class, l);
    }

    public void addUndoableEditListener(UndoableEditListener l) {
        listeners().add(UndoableEditListener.class, l);
    }

    public void removeUndoableEditListener(UndoableEditListener l) {
        listeners().remove(UndoableEditListener.class, l);
    }

    private EventListenerList listeners() {
        if (listenerList == null)
            listenerList = new EventListenerList();
        return listenerList;
    }

    protected void fireChanged() {
        // One event object is shared by all change listeners.
        ChangeListener[] ls = listeners().getListeners(ChangeListener.class);
        ChangeEvent e = new ChangeEvent(this);
        for (int i = 0; i < ls.length; i++)
            ls[i].stateChanged(e);
    }

    protected void postEdit(UndoableEdit edit) {
        // Every undoable-edit listener gets the same edit.
        UndoableEditListener[] ls = listeners().getListeners(UndoableEditListener.class);
        UndoableEditEvent e = new UndoableEditEvent(this, edit);
        for (int i = 0; i < ls.length; i++)
            ls[i].undoableEditHappened(e);
    }

    public static Object[] getRoots(DiagramModel model) {
        Object[] result = new Object[model.getRootCount()];
        for (int i = 0; i < result.length; i++)
            result[i] = model.getRootAt(i);
        return result;
    }

    /**
     * The cells and all cells below them, each once.
     */
    public static Set getDescendants(DiagramModel model, Object[] cells) {
        // The LinkedHashSet keeps the pre-order of getDescendantList.
        return new LinkedHashSet(getDescendantList(model, cells));
    }

    /**
     * The cells and all cells below them, parents before their children.
     */
    public static List getDescendantList(DiagramModel model, Object[] cells) {
        List result = new ArrayList();
        if (cells == null)
            return result;
        List stack = new ArrayList();
        // Cells are pushed in reverse, so the first cell comes off the stack first.
        for (int i = cells.length - 1; i >= 0; i--)
            if (cells[i] != null)
                stack.add(cells[i]);
        while (!stack.isEmpty()) {
            Object cell = stack.remove(stack.size() - 1);
            // A cell reached twice, such as a child also listed in cells, is added only once.
            if (result.contains(cell))
                continue;
            result.add(cell);
            // Children are pushed in reverse, giving a pre-order; for cells [A,B] where A has
            // children a1 and a2, the result is A, a1, a2, B.
            for (int i = model.getChildCount(cell) - 1; i >= 0; i--)
                stack.add(model.getChild(cell, i));
        }
        return result;
    }

    /**
     * All cells of the model.
     */
    public static Collection getAll(DiagramModel model) {
        return getDescendantList(model, getRoots(model));
    }

    /**
     * The undoable edit of one change of the model: the roots it inserted or removed, and the
     * attributes and connections that restore the other state. Undo and redo swap the two states.
     */
    public class DiagramModelEdit extends AbstractUndoableEdit {

        /**
         * Roots the change added; undo takes them out and redo puts them back.
         */
        protected Object[] inserted;

        /**
         * Roots the change removed; undo puts them back and redo takes them out.
         */
        protected Object[] removed;

        /**
         * Per-cell attribute maps holding the other state; each undo or redo replaces them with
         * the maps that reverse it.
         */
        protected Map attributes;

        /**
         * Connections holding the other state, replaced on each undo or redo just like the
         * attributes.
         */
        protected ConnectionSet connections;

        /**
         * Entries of child node, former parent and index for children that remove took out of
         * their parents.
         */
        protected List detached;

        public DiagramModelEdit(Object[] inserted, Object[] removed, Map attributes, ConnectionSet connections) {
            this.inserted = inserted;
            this.removed = removed;
            this.attributes = attributes;
            this.connections = connections;
        }

        public Object[] getInserted() {
            return inserted;
        }

        public Object[] getRemoved() {
            return removed;
        }

        public void undo() {
            super.undo();
            if (detached != null)
                for (int i = detached.size() - 1; i >= 0; i--) {
                    Object[] d = (Object[]) detached.get(i);
                    ((MutableTreeNode) d[1]).insert((MutableTreeNode) d[0], ((Integer) d[2]).intValue());
                }
            // Undo takes out what was inserted and puts back what was removed.
            swap(inserted, removed);
        }

        public void redo() {
            super.redo();
            if (detached != null)
                for (int i = 0; i < detached.size(); i++)
                    ((MutableTreeNode) ((Object[]) detached.get(i))[0]).removeFromParent();
            // Redo repeats the original direction: removed roots go out and inserted roots come
            // back.
            swap(removed, inserted);
        }

        /**
         * Takes out the roots out, puts back the roots in, and swaps the attributes and
         * connections with the model's.
         */
        private void swap(Object[] out, Object[] in) {
            // This inner class works directly on the model's own roots list.
            if (out != null)
                for (int i = 0; i < out.length; i++)
                    roots.remove(out[i]);
            // A cell already among the roots is not added twice.
            if (in != null)
                for (int i = 0; i < in.length; i++)
                    if (!roots.contains(in[i]))
                        roots.add(in[i]);
            if (attributes != null)
                attributes = handleAttributes(attributes);
            if (connections != null)
                connections = handleConnections(connections);
            fireChanged();
        }
    }
}
