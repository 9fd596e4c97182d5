/*
 * Cell view for a diagram legend that takes its bounds from its attributes, hands painting and
 * edge anchoring to a LegendRenderer created on first use, and returns no handle. For a group
 * view, the bounds are the combined bounds of the included child views, cached in groupBounds and
 * rebuilt after any update or child update clears the cache. Each update also asks the diagram's
 * design-part view to reposition the legend.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.Diagram;

public class LegendView extends AbstractCellView {
    private LegendRenderer renderer;
    /**
     * Leaf bounds, read again from allAttributes on each update and returned directly for leaf
     * views.
     */
    protected Rectangle2D bounds;
    /**
     * null marks the cache as stale, and getBounds rebuilds it for non-leaf views on the next
     * call.
     */
    protected Rectangle2D groupBounds = DefaultDiagramCell.defaultBounds;

    public static transient int[] defaultCursors = new int[]{6, 8, 7, 10, 11, 4, 9, 5};

    public static transient int[] xCursors = new int[]{10, 0, 11, 10, 11, 10, 0, 11};

    public static transient int[] yCursors = new int[]{8, 8, 8, 0, 0, 9, 9, 9};

    /**
     * Registers itself with its cell, so the cell must be a DefaultDiagramCell.
     */
    public LegendView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
        super(cell, diagram, mapper);
        ((DefaultDiagramCell)cell).setCellView(this);
    }

    /**
     * The cast requires the owning diagram to be a Diagram rather than any AbstractDiagram.
     * Clearing groupBounds here makes the next getBounds call recompute it.
     */
    public void update() {
        super.update();
        bounds = DiagramConstants.getBounds(allAttributes);
        groupBounds = null;
        ((Diagram)getDiagram()).getDesignPartView().updateLegendPosition();
    }

    public void childUpdated() {
        super.childUpdated();
        groupBounds = null;
    }

    public Rectangle2D getBounds() {
        if(!isLeaf()) {
            if(groupBounds == null) {
                updateGroupBounds();
            }

            return groupBounds;
        } else {
            return bounds;
        }
    }

    public Rectangle2D getCachedBounds() {
        return bounds;
    }

    public void setCachedBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    /**
     * Only the children that includeInGroupBounds accepts are passed on, merged by
     * getBounds(CellView[]).
     */
    protected void updateGroupBounds() {
        CellView[] _childViews = getChildViews();
        LinkedList<CellView> _includeList = new LinkedList();

        for(int i = 0; i < _childViews.length; ++i) {
            if(this.includeInGroupBounds(_childViews[i])) {
                _includeList.add(_childViews[i]);
            }
        }

        CellView[] _inclChildViews = new CellView[_includeList.size()];
        _includeList.toArray(_inclChildViews);
        groupBounds = getBounds(_inclChildViews);
    }

    /**
     * Excludes an edge when the parent of its source or target node has the edge cell among its
     * descendants. Every other view counts, including edges whose cell is not a
     * DefaultMutableTreeNode.
     */
    private boolean includeInGroupBounds(CellView view) {
        if(view instanceof EdgeView) {
            DiagramModel _model = this.diagram.getModel();
            EdgeView _edgeView = (EdgeView)view;
            DefaultMutableTreeNode _edgeCell;
            if(_edgeView.getCell() instanceof DefaultMutableTreeNode) {
                _edgeCell = (DefaultMutableTreeNode)_edgeView.getCell();
                if(_model.getSource(_edgeCell) instanceof TreeNode && ((DefaultMutableTreeNode)((TreeNode)_model.getSource(_edgeCell)).getParent()).isNodeDescendant(_edgeCell)) {
                    return false;
                }

                if(_model.getTarget(_edgeCell) instanceof TreeNode && ((DefaultMutableTreeNode)((TreeNode)_model.getTarget(_edgeCell)).getParent()).isNodeDescendant(_edgeCell)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Creates one renderer per view on first request and reuses it afterward.
     */
    public CellViewRenderer getRenderer() {
        if(renderer == null) {
            renderer = new LegendRenderer();
        }

        return renderer;
    }

    public CellHandle getHandle(DiagramContext context) {
        return null;
    }

    public Point2D getCenterPoint() {
        Rectangle2D r = getBounds();
        return DiagramConstants.createPoint(r.getCenterX(), r.getCenterY());
    }

    /**
     * Passes this view along so that the renderer measures against these bounds.
     */
    public Point2D getPerimeterPoint(Point2D source, Point2D p, boolean extended) {
        return ((LegendRenderer)getRenderer()).getPerimeterPoint(this, source, p, extended);
    }
}
