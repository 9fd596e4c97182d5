package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * The cells a handle works on, and temporary views of them and of the edges and ports that hang
 * on them, so that a move or a resize can be previewed without changing the layout cache.
 */
public class DiagramContext implements CellMapper {

    protected AbstractDiagram diagram;

    /**
     * Null or empty means nothing to work on (see isEmpty); the create methods index cells, so
     * they need a non-null array.
     */
    protected Object[] cells;

    /**
     * Cell to temporary view, filled by getMapping(cell, true) and by putMapping.
     */
    protected Map views = new HashMap();

    public DiagramContext(AbstractDiagram diagram, Object[] cells) {
        this.diagram = diagram;
        this.cells = cells;
    }

    public AbstractDiagram getDiagram() {
        return diagram;
    }

    public Object[] getCells() {
        return cells;
    }

    public boolean isEmpty() {
        return cells == null || cells.length == 0;
    }

    /**
     * Temporary views of the given cells.
     */
    public CellView[] createTemporaryCellViews() {
        CellView[] result = new CellView[cells.length];
        for (int i = 0; i < cells.length; i++)
            result[i] = getMapping(cells[i], true);
        return result;
    }

    /**
     * Temporary views of the ports of the given cells.
     */
    public CellView[] createTemporaryPortViews() {
        List result = new ArrayList();
        DiagramModel model = diagram.getModel();
        for (int i = 0; i < cells.length; i++)
            for (int j = 0; j < model.getChildCount(cells[i]); j++) {
                Object child = model.getChild(cells[i], j);
                if (model.isPort(child))
                    result.add(getMapping(child, true));
            }
        return (CellView[]) result.toArray(new CellView[result.size()]);
    }

    /**
     * Temporary views of the edges connected to the given cells' ports, but for the cells in
     * exclude.
     */
    public CellView[] createTemporaryContextViews(Set exclude) {
        List result = new ArrayList();
        DiagramModel model = diagram.getModel();
        for (int i = 0; i < cells.length; i++)
            for (int j = 0; j < model.getChildCount(cells[i]); j++) {
                Object child = model.getChild(cells[i], j);
                if (!model.isPort(child))
                    continue;
                // Only ports carry edges here. An edge joining two of the cells is met once from
                // each end.
                Iterator edges = model.edges(child);
                while (edges.hasNext()) {
                    Object edge = edges.next();
                    // The check on the existing view keeps such an edge from being listed twice.
                    // exclude must not be null.
                    if (!exclude.contains(edge) && !result.contains(views.get(edge)))
                        result.add(getMapping(edge, true));
                }
            }
        return (CellView[]) result.toArray(new CellView[result.size()]);
    }

    /**
     * Returns this context's temporary view of cell, making one from the layout cache's view when
     * create is set. Cells with no temporary view fall back to the cache's own view, which may be
     * null.
     */
    public CellView getMapping(Object cell, boolean create) {
        if (cell == null)
            return null;
        CellView view = (CellView) views.get(cell);
        if (view == null && create) {
            CellView orig = diagram.getDiagramLayoutCache().getMapping(cell, false);
            // A cell with no cached view gets no temporary view either.
            if (orig != null) {
                // A new view registers itself with its cell; the cell keeps its real view.
                AbstractCellView real = (cell instanceof DefaultDiagramCell) ? ((DefaultDiagramCell) cell).getCellView() : null;
                view = diagram.getDiagramLayoutCache().getFactory().createView(diagram, this, cell);
                if (cell instanceof DefaultDiagramCell)
                    ((DefaultDiagramCell) cell).setCellView(real);
                views.put(cell, view);
                // The attributes are cloned so that changes made while previewing leave the cached
                // view's map untouched.
                view.setAttributes(DiagramConstants.cloneMap(orig.getAttributes()));
                view.refresh(false);
            }
        }
        if (view == null)
            view = diagram.getDiagramLayoutCache().getMapping(cell, false);
        return view;
    }

    public void putMapping(Object cell, CellView view) {
        views.put(cell, view);
    }
}
