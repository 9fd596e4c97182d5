/*
 * Holds the state all cell views share and the links between them. refresh asks the mapper for the
 * views of the cell's parent and children in the diagram's model, then update merges the model's
 * attributes for the cell with the view's own into allAttributes, which getBounds reads. setBounds
 * writes both maps at once, and setNewBounds also hands the change to the diagram's layout cache.
 * Static helpers walk or unite sets of views, and SizeHandle resizes a view with the mouse,
 * drawing an XOR outline while dragging.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * Base of the cell views: keeps the cell, the diagram, the mapper, the parent and child views and
 * the view's attributes on top of the cell's.
 */
public abstract class AbstractCellView implements CellView, Serializable {

    protected Object cell;

    /**
     * transient, so after deserialization diagram and mapper are null until set again.
     */
    protected transient AbstractDiagram diagram;

    protected transient CellMapper mapper;

    protected CellView parent;

    /**
     * Only non-port child views, in the model's child order.
     */
    protected List childViews = new ArrayList();

    /**
     * The view's own attributes.
     */
    protected Map attributes = DiagramConstants.createMap();

    /**
     * The cell's attributes with the view's own on top.
     */
    protected Map allAttributes = DiagramConstants.createMap();

    public AbstractCellView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
        this.cell = cell;
        this.diagram = diagram;
        this.mapper = mapper;
    }

    public Object getCell() {
        return cell;
    }

    public AbstractDiagram getDiagram() {
        return diagram;
    }

    public DiagramModel getModel() {
        return diagram.getModel();
    }

    public CellMapper getMapper() {
        return mapper;
    }

    /**
     * Rebuilds the child views from the model and updates this view.
     */
    public void refresh(boolean createDependentViews) {
        DiagramModel model = getModel();
        // When the mapper gives no view for the parent, the old parent is kept rather than
        // cleared.
        CellView par = mapper.getMapping(model.getParent(cell), false);
        if (par != null)
            parent = par;
        // Children are rebuilt from scratch, so views no longer in the model drop out; each kept
        // AbstractCellView child is pointed back at this view.
        childViews.clear();
        for (int i = 0; i < model.getChildCount(cell); i++) {
            Object child = model.getChild(cell, i);
            CellView view = mapper.getMapping(child, createDependentViews);
            if (view != null && !model.isPort(child)) {
                childViews.add(view);
                if (view instanceof AbstractCellView)
                    ((AbstractCellView) view).parent = this;
            }
        }
        update();
    }

    /**
     * Rebuilds allAttributes from the cell's attributes and the view's own.
     */
    public void update() {
        updateAllAttributes();
    }

    protected void updateAllAttributes() {
        Map cellAttributes = getModel() != null ? getModel().getAttributes(cell) : null;
        Map all = DiagramConstants.cloneMap(cellAttributes);
        // The view's own values go in last and win: cell bounds A with view bounds B give B.
        all.putAll(attributes);
        allAttributes = all;
    }

    public void childUpdated() {
        // By default the notice passes to the parent and so on up to the root.
        if (parent != null)
            parent.childUpdated();
    }

    public CellView getParentView() {
        return parent;
    }

    public CellView[] getChildViews() {
        // A new array each call; changing it leaves childViews as it is.
        return (CellView[]) childViews.toArray(new CellView[childViews.size()]);
    }

    public void removeFromParent() {
        // Only an AbstractCellView parent's list is edited; another kind of parent keeps its own
        // list.
        if (parent instanceof AbstractCellView)
            ((AbstractCellView) parent).childViews.remove(this);
        parent = null;
    }

    public boolean isLeaf() {
        return childViews.isEmpty();
    }

    public Rectangle2D getBounds() {
        // Stored bounds come first; only a view with none and with children takes the union of its
        // children's bounds, null if none of them has any.
        Rectangle2D bounds = DiagramConstants.getBounds(allAttributes);
        if (bounds == null && !isLeaf())
            bounds = getBounds(getChildViews());
        return bounds;
    }

    public void setBounds(Rectangle2D bounds) {
        // Written to both maps so getBounds sees the change without an update.
        DiagramConstants.setBounds(attributes, bounds);
        DiagramConstants.setBounds(allAttributes, bounds);
    }

    /**
     * Moves the view to bounds through the layout cache, so that connected edges follow; with
     * notify the top view takes the new bounds as well.
     */
    public void setNewBounds(Rectangle bounds, boolean notify) {
        setBounds(bounds);
        Map nested = new Hashtable();
        // The cache gets the cell mapped to a clone of the view's own attributes, not the merged
        // allAttributes.
        nested.put(cell, DiagramConstants.cloneMap(attributes));
        diagram.getDiagramLayoutCache().edit(nested, null, null, null);
        // The top view is told only when the cell is a DefaultDiagramCell that has one.
        if (notify && cell instanceof DefaultDiagramCell) {
            TopView topView = ((DefaultDiagramCell) cell).getTopView();
            if (topView != null)
                topView.synchronizeBoundsWithCellView();
        }
    }

    public void setNewBounds(Rectangle bounds) {
        setNewBounds(bounds, true);
    }

    public boolean intersects(Graphics g, Rectangle2D rect) {
        Rectangle2D bounds = getBounds();
        return bounds != null && bounds.intersects(rect);
    }

    public Component getRendererComponent(AbstractDiagram diagram, boolean selected, boolean focus, boolean preview) {
        CellViewRenderer renderer = getRenderer();
        if (renderer != null)
            return renderer.getRendererComponent(diagram, this, selected, focus, preview);
        return null;
    }

    public abstract CellViewRenderer getRenderer();

    public abstract CellHandle getHandle(DiagramContext context);

    public Point2D getCenterPoint() {
        Rectangle2D r = getBounds();
        // Requires bounds; getBounds must not return null here.
        return DiagramConstants.createPoint(r.getCenterX(), r.getCenterY());
    }

    /**
     * The point where the line from the centre towards p leaves the bounds.
     */
    public Point2D getPerimeterPoint(Point2D source, Point2D p, boolean extended) {
        Rectangle2D r = getBounds();
        double cx = r.getCenterX();
        double cy = r.getCenterY();
        double dx = p.getX() - cx;
        double dy = p.getY() - cy;
        // A target at the centre gives the centre itself.
        if (dx == 0 && dy == 0)
            return DiagramConstants.createPoint(cx, cy);
        // The ray is scaled by whichever factor reaches a side first. Example: bounds
        // (0,0,100,50), centre (50,25), p (150,25): tx 0.5, ty MAX, so (100,25) on the right side.
        double tx = (dx != 0) ? (r.getWidth() / 2) / Math.abs(dx) : Double.MAX_VALUE;
        double ty = (dy != 0) ? (r.getHeight() / 2) / Math.abs(dy) : Double.MAX_VALUE;
        double t = Math.min(tx, ty);
        return DiagramConstants.createPoint(cx + dx * t, cy + dy * t);
    }

    public Map getAttributes() {
        return attributes;
    }

    public Map getAllAttributes() {
        return allAttributes;
    }

    public void setAttributes(Map attributes) {
        // A null map becomes an empty one, so attributes is never null after this.
        this.attributes = (attributes != null) ? attributes : DiagramConstants.createMap();
        updateAllAttributes();
    }

    public Map changeAttributes(Map change) {
        // What applyMap returns goes back to the caller unchanged, after update has merged the
        // change into allAttributes.
        Map undo = DiagramConstants.applyMap(change, attributes);
        update();
        return undo;
    }

    /**
     * The views and all views below them.
     */
    public static CellView[] getDescendantViews(CellView[] views) {
        // Depth first, pre-order, with the stack filled in reverse so the first view pops first:
        // [A, B] with A's children [A1, A2] give A, A1, A2, B. Null entries in views are skipped.
        List result = new ArrayList();
        List stack = new ArrayList();
        if (views != null)
            for (int i = views.length - 1; i >= 0; i--)
                if (views[i] != null)
                    stack.add(views[i]);
        while (!stack.isEmpty()) {
            CellView view = (CellView) stack.remove(stack.size() - 1);
            result.add(view);
            CellView[] children = view.getChildViews();
            for (int i = children.length - 1; i >= 0; i--)
                stack.add(children[i]);
        }
        return (CellView[]) result.toArray(new CellView[result.size()]);
    }

    /**
     * The union of the views' bounds, null if none has bounds.
     */
    public static Rectangle2D getBounds(CellView[] views) {
        Rectangle2D result = null;
        if (views != null)
            for (int i = 0; i < views.length; i++) {
                Rectangle2D r = (views[i] != null) ? views[i].getBounds() : null;
                if (r == null)
                    continue;
                if (result == null)
                    result = DiagramConstants.createRect(r);
                else
                    Rectangle2D.union(result, r, result);
            }
        return result;
    }

    /**
     * Sizes a view by its eight handles; on release the new bounds go to the layout cache.
     */
    public static class SizeHandle implements CellViewHandle, Serializable {

        protected transient AbstractDiagram diagram;

        protected transient AbstractCellView vertex;

        protected transient Rectangle2D initialBounds;

        /**
         * Last outline drawn while dragging, in diagram coordinates; null outside a drag.
         */
        protected transient Rectangle2D cachedBounds;

        /**
         * Handle being dragged, -1 when none.
         */
        protected transient int index = -1;

        /**
         * Screen rectangles of the handles in the order of cursors: NW, N, NE, W, E, SW, S, SE.
         */
        protected transient Rectangle2D[] r = new Rectangle2D[8];

        protected static final int[] cursors = new int[] { Cursor.NW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
                Cursor.W_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR,
                Cursor.SE_RESIZE_CURSOR };

        public SizeHandle(AbstractCellView vertex, DiagramContext context) {
            this.diagram = context.getDiagram();
            this.vertex = vertex;
            initialBounds = DiagramConstants.createRect(vertex.getBounds());
            for (int i = 0; i < r.length; i++)
                r[i] = DiagramConstants.createRect();
            invalidate();
        }

        public CellView getCellView() {
            return vertex;
        }

        public void paint(Graphics g) {
            // Positions are recomputed on each paint, so handles follow moves and zoom.
            invalidate();
            g.setColor(diagram.getHandleColor());
            for (int i = 0; i < r.length; i++)
                g.fill3DRect((int) r[i].getX(), (int) r[i].getY(), (int) r[i].getWidth(), (int) r[i].getHeight(), true);
        }

        public void overlay(Graphics g) {
            if (cachedBounds != null) {
                Rectangle2D s = diagram.toScreen(DiagramConstants.createRect(cachedBounds));
                // drawRect covers width plus one pixels, so one is taken off to outline exactly
                // the bounds.
                g.drawRect((int) s.getX(), (int) s.getY(), (int) s.getWidth() - 1, (int) s.getHeight() - 1);
            }
        }

        public void mouseMoved(MouseEvent e) {
            // The first handle holding the point wins where small views make handles overlap.
            for (int i = 0; i < r.length; i++)
                if (r[i].contains(e.getPoint())) {
                    diagram.setCursor(new Cursor(cursors[i]));
                    e.consume();
                    return;
                }
        }

        public void mousePressed(MouseEvent e) {
            // On a diagram that isn't sizeable nothing starts, so drags and the release do nothing
            // either.
            if (!diagram.isSizeable())
                return;
            for (int i = 0; i < r.length; i++)
                if (r[i].contains(e.getPoint())) {
                    index = i;
                    // Taken again at press, since the view may have moved since the handle was
                    // made.
                    initialBounds = DiagramConstants.createRect(vertex.getBounds());
                    e.consume();
                    return;
                }
        }

        public void mouseDragged(MouseEvent e) {
            if (index == -1)
                return;
            Graphics g = diagram.getGraphics();
            g.setColor(diagram.getForeground());
            // XOR mode: drawing the old outline again erases it before the new one is drawn; on
            // the first drag cachedBounds is null and nothing is erased.
            g.setXORMode(diagram.getBackground().darker());
            overlay(g);
            cachedBounds = computeBounds(e);
            overlay(g);
            e.consume();
        }

        /**
         * The bounds the dragged handle gives: handles 0-2 move the top, 5-7 the bottom, 0, 3, 5
         * the left and 2, 4, 7 the right side.
         */
        protected Rectangle2D computeBounds(MouseEvent e) {
            double x1 = initialBounds.getX();
            double x2 = initialBounds.getMaxX();
            double y1 = initialBounds.getY();
            double y2 = initialBounds.getMaxY();
            // Snapped in screen space, then turned into diagram coordinates and clamped at 0 when
            // negatives are not allowed.
            Point2D dest = diagram.fromScreen(diagram.snap(DiagramConstants.createPoint(e.getPoint())));
            if (!DiagramConstants.NEGATIVE_ALLOWED)
                dest.setLocation(Math.max(0, dest.getX()), Math.max(0, dest.getY()));
            // Example: handle 7 with initial bounds (10,10)-(110,60) and the mouse at (150,90)
            // sets y2 90 and x2 150, giving (10,10,140,80); handle 1 moves only y1.
            if (index > 4)
                y2 = dest.getY();
            else if (index < 3)
                y1 = dest.getY();
            if (index == 0 || index == 3 || index == 5)
                x1 = dest.getX();
            else if (index == 2 || index == 4 || index == 7)
                x2 = dest.getX();
            // min and abs let a side pass the opposite one: the rectangle flips rather than
            // getting a negative size.
            return DiagramConstants.createRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        }

        public void mouseReleased(MouseEvent e) {
            if (index != -1) {
                Rectangle2D bounds = computeBounds(e);
                // getBounds rounds out to whole pixels; setNewBounds also updates the top view.
                vertex.setNewBounds(bounds.getBounds());
                diagram.repaint();
                e.consume();
            }
            // Reset on every release, so the next drag needs a new press on a handle.
            index = -1;
            cachedBounds = null;
        }

        protected void invalidate() {
            Rectangle2D t = vertex.getBounds();
            // A view without bounds keeps the previous handle rectangles.
            if (t == null)
                return;
            t = diagram.toScreen(DiagramConstants.createRect(t));
            int h = diagram.getHandleSize();
            // Each handle is a 2h square centred on a corner or side midpoint; pos pairs column
            // and row in cursor order. With h 3 and screen bounds (100,100,60,40), handle 0 is
            // (97,97,6,6).
            double[] xs = { t.getX() - h, t.getCenterX() - h, t.getMaxX() - h };
            double[] ys = { t.getY() - h, t.getCenterY() - h, t.getMaxY() - h };
            int[][] pos = { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 0, 1 }, { 2, 1 }, { 0, 2 }, { 1, 2 }, { 2, 2 } };
            for (int i = 0; i < r.length; i++)
                r[i].setFrame(xs[pos[i][0]], ys[pos[i][1]], 2 * h, 2 * h);
        }
    }
}
