/*
 * Keeps one view per cell of a diagram model in a map and rebuilds it whenever the model reports a
 * change. setModel moves the change listener to the new model, empties the map and reloads;
 * stateChanged reloads and then tells the diagram it changed. Views are made by the diagram acting
 * as factory, and lookups and ordering follow the model's root-and-descendant list. The editing
 * methods pass straight to the model, so the views catch up on the next change event rather than
 * inside the editing call.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * The views of a diagram's cells, kept in step with its model: every change of the model makes
 * the missing views, drops the views of removed cells and updates the others.
 */
public class DiagramLayoutCache implements CellMapper, ChangeListener, Serializable {

    protected transient AbstractDiagram diagram;

    protected transient DiagramModel model;

    /**
     * Cell to view; a Hashtable takes no null keys or values, which is why putMapping ignores
     * nulls.
     */
    protected transient Map mapping = new Hashtable();

    public DiagramLayoutCache(AbstractDiagram diagram) {
        this.diagram = diagram;
    }

    public CellViewFactory getFactory() {
        return diagram;
    }

    public DiagramModel getModel() {
        return model;
    }

    public void setModel(DiagramModel model) {
        if (this.model != null)
            this.model.removeChangeListener(this);
        this.model = model;
        // The old views belong to the old model's cells, so they are dropped before the new model
        // is read.
        mapping.clear();
        if (model != null)
            model.addChangeListener(this);
        reload();
    }

    public void stateChanged(ChangeEvent e) {
        reload();
        if (diagram != null)
            diagram.diagramDidChange();
    }

    /**
     * Makes the views of new cells, drops those of removed ones, and refreshes every view:
     * vertices first, so that the edges find their ports in place.
     */
    public void reload() {
        if (model == null)
            return;
        // Every cell reachable from the roots, parents ahead of children, the same list that order
        // uses.
        List cells = DefaultDiagramModel.getDescendantList(model, DefaultDiagramModel.getRoots(model));
        Set present = new HashSet(cells);
        // Removing through the key set's iterator drops the map entries of cells the model no
        // longer holds.
        for (Iterator it = mapping.keySet().iterator(); it.hasNext();)
            if (!present.contains(it.next()))
                it.remove();
        // The returned view is ignored and the loop below reads the map, so a new view counts only
        // if its creation stored it through putMapping.
        for (Iterator it = cells.iterator(); it.hasNext();)
            getMapping(it.next(), true);
        List edges = new ArrayList();
        for (Iterator it = cells.iterator(); it.hasNext();) {
            Object cell = it.next();
            CellView view = (CellView) mapping.get(cell);
            if (view == null)
                continue;
            // Edges wait for a second pass, so they refresh after every vertex and port and read
            // the positions those have just taken.
            if (model.isEdge(cell))
                edges.add(view);
            else
                view.refresh(false);
        }
        for (Iterator it = edges.iterator(); it.hasNext();)
            ((CellView) it.next()).refresh(false);
    }

    public CellView getMapping(Object cell, boolean create) {
        if (cell == null)
            return null;
        CellView view = (CellView) mapping.get(cell);
        // A view is made only on request and only for a cell the model contains.
        if (view == null && create && model != null && model.contains(cell))
            view = diagram.createView(diagram, this, cell);
        return view;
    }

    public CellView[] getMapping(Object[] cells) {
        if (cells == null)
            return null;
        CellView[] result = new CellView[cells.length];
        // Nothing is created here; a cell without a view gives null at its index.
        for (int i = 0; i < cells.length; i++)
            result[i] = getMapping(cells[i], false);
        return result;
    }

    public void putMapping(Object cell, CellView view) {
        if (cell != null && view != null)
            mapping.put(cell, view);
    }

    /**
     * The views of the model's roots, back to front.
     */
    public CellView[] getRoots() {
        List result = new ArrayList();
        if (model != null)
            for (int i = 0; i < model.getRootCount(); i++) {
                // Roots with no view yet are skipped, so the array can be shorter than
                // getRootCount.
                CellView view = getMapping(model.getRootAt(i), false);
                if (view != null)
                    result.add(view);
            }
        return (CellView[]) result.toArray(new CellView[result.size()]);
    }

    /**
     * The root views whose bounds meet rect.
     */
    public CellView[] getRoots(Rectangle rect) {
        CellView[] roots = getRoots();
        List result = new ArrayList();
        for (int i = 0; i < roots.length; i++) {
            java.awt.geom.Rectangle2D bounds = roots[i].getBounds();
            // A root whose bounds are null is left out.
            if (bounds != null && bounds.intersects(rect))
                result.add(roots[i]);
        }
        return (CellView[]) result.toArray(new CellView[result.size()]);
    }

    public PortView[] getPorts() {
        List result = new ArrayList();
        // The map's iteration order is not fixed, so the ports come in no particular order.
        for (Iterator it = mapping.values().iterator(); it.hasNext();) {
            Object view = it.next();
            if (view instanceof PortView)
                result.add(view);
        }
        return (PortView[]) result.toArray(new PortView[result.size()]);
    }

    /**
     * The cells in the model's order (parents before children, back to front).
     */
    public Object[] order(Object[] cells) {
        // With no model the input array comes back unchanged.
        if (cells == null || model == null)
            return cells;
        // Example: asked for [B, A] when the model lists A before B, the result is [A, B];
        // duplicates collapse to one and cells not in the model are dropped.
        Set wanted = new HashSet();
        for (int i = 0; i < cells.length; i++)
            wanted.add(cells[i]);
        List result = new ArrayList();
        for (Iterator it = DefaultDiagramModel.getDescendantList(model, DefaultDiagramModel.getRoots(model)).iterator(); it.hasNext();) {
            Object cell = it.next();
            if (wanted.contains(cell))
                result.add(cell);
        }
        return result.toArray();
    }

    public void update(CellView view) {
        if (view != null)
            view.update();
        // The diagram is repainted even when view is null.
        if (diagram != null)
            diagram.repaint();
    }

    public void update(CellView[] views) {
        if (views != null)
            for (int i = 0; i < views.length; i++)
                if (views[i] != null)
                    views[i].update();
        if (diagram != null)
            diagram.repaint();
    }

    /**
     * Applies the attribute maps to the cells (their views drop the same keys of their own) and
     * the connections, through the model.
     */
    public void edit(Map attributes, ConnectionSet cs, Map parentMap, UndoableEdit[] edits) {
        if (attributes != null)
            for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                CellView view = getMapping(entry.getKey(), false);
                // Only values that are maps trim the view's attributes; every entry still goes to
                // the model.
                if (view != null && entry.getValue() instanceof Map)
                    view.getAttributes().keySet().removeAll(((Map) entry.getValue()).keySet());
            }
        // The model must be set; this call and the ones below use it without a null check.
        model.edit(attributes, cs, parentMap, edits);
    }

    public void insert(Object[] cells, Map attributes, ConnectionSet cs, Map parentMap, UndoableEdit[] edits) {
        model.insert(cells, attributes, cs, parentMap, edits);
    }

    public void remove(Object[] cells) {
        model.remove(cells);
    }

    public void toBack(Object[] cells) {
        model.toBack(cells);
    }

    public void toFront(Object[] cells) {
        model.toFront(cells);
    }
}
