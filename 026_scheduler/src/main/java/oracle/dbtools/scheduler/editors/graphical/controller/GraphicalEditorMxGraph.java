package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxConnectionConstraint;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphSelectionModel;

import java.awt.Point;

/**
 * the class is used to connect mxgraph to the GraphicalEditorController, delegating
 * edge validation, drop target checks, edge moves, cell drops and tooltips to the controller
 */
public class GraphicalEditorMxGraph extends mxGraph {
    protected GraphicalEditorController controller;

    /**
     * constructor
     */
    public GraphicalEditorMxGraph (GraphicalEditorController con) {
        controller = con;
        setEventsEnabled(true);
        // Edges must always join two cells, so mxgraph refuses an edge whose source or target is
        // missing.
        setAllowDanglingEdges(false);
    }

    /**
     * edges are not editable
     */
    @Override
    public boolean isCellEditable (Object object) {
        // Only edges are locked against in-place label editing; vertices stay editable.
        return (!getModel().isEdge(object));
    }

    /**
     * uses the default conversion
     */
    @Override
    public String convertValueToString (Object object) {
        if (object instanceof mxCell) {
        }
        return super.convertValueToString(object);
    }

    /**
     * uses the default label change handling
     */
    @Override
    public void cellLabelChanged (Object cell, Object newValue, boolean autoSize) {
        if ((cell instanceof mxCell) && (newValue != null)) {
        }
        super.cellLabelChanged(cell, newValue, autoSize);
    }

    /**
     * uses the default selection model
     */
    @Override
    protected mxGraphSelectionModel createSelectionModel () {
        mxGraphSelectionModel selectionModel = super.createSelectionModel();
        return selectionModel;
    }

    /**
     * this is going to be called when a new edge is created to make sure it can be created
     */
    @Override
    public String getEdgeValidationError (Object edge, Object source, Object target) {
        // A null result allows the edge; any other string blocks it and is used as the error text.
        String str = controller.isValidEdge(edge, source, target);
        if (str == null)
            return null;
        return str;
    }

    /**
     * test if this is a drop we support
     */
    @Override
    public boolean isValidDropTarget (Object source, Object[] cells) {
        boolean ret;
        // Only a non-null target with at least one cell reaches the controller; a null or empty
        // cell array falls back to the mxgraph check.
        if (source != null && cells != null && cells.length > 0)
            ret = controller.isValidDropTarget(source, cells);
        else
            ret = super.isValidDropTarget(source, cells);
        return ret;
    }

    /**
     * override
     */
    @Override
    public Object createVertex (Object parent, String id, Object value, double x, double y, double width,
          double height, String style) {
        return super.createVertex(parent, id, value, x, y, width, height, style);
    }

    /**
     * override
     */
    @Override
    public Object createEdge (Object parent, String id, Object value, Object source, Object target, String style) {
        return super.createEdge(parent, id, value, source, target, style);
    }

    /**
     * connect the edge to cell; source tells whether cell becomes the source or the target terminal.
     * The move itself is left to the controller.
     */
    @Override
    public Object connectCell (Object edge, Object cell, boolean source, mxConnectionConstraint constraint) {
        // The end not being reconnected keeps its current terminal, so dragging the source end
        // keeps the old target, and vice versa.
        Object src = (source) ? cell : model.getTerminal(edge, true);
        Object trg = (source) ? model.getTerminal(edge, false) : cell;
        // The edge is returned as is; whether its terminals actually change is left to the
        // controller.
        controller.moveEdge(edge, src, trg);
        return edge;
    }

    /**
     * moves without a target are handled by mxgraph, drops on a target are passed to the controller
     */
    @Override
    public Object[] moveCells (Object[] cells, double dx, double dy, boolean move, Object target, Point loc) {
        // Plain moves with no target keep the mxgraph behaviour and return the moved cells.
        if (target == null)
            return super.moveCells(cells, dx, dy, move, target, loc);
        // Drops on a target never move cells through mxgraph; an empty array is returned whether
        // or not the drop was valid.
        if (isValidDropTarget(target, cells)) {
            controller.dropCellsOnTarget(target, cells); 
            return new Object[0];
        }
        return new Object[0];
    }

    /**
     *delegate
     */
    @Override
    public String getToolTipForCell (Object cell) {
        return controller.getToolTipFor(cell);
    }
}
