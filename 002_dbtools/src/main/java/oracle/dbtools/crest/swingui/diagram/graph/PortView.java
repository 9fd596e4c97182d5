package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * View of a port. A port lies on the outline of its parent cell, where the edge's line towards
 * its next point leaves the cell; a point fixed by dragging the edge's end stays where it was
 * dropped.
 */
public class PortView extends AbstractCellView {

    /**
     * Side length of the square a port is drawn in; getBounds centres it on the location, so SIZE
     * / 2 is the integer 3.
     */
    public static final int SIZE = 6;

    protected static PortRenderer renderer = new PortRenderer();

    protected Point2D point;

    /**
     * Set by fixPoint and cleared by update; while it is set and point is not null, getLocation
     * returns point unchanged.
     */
    protected boolean fixed = false;

    public PortView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
        super(cell, diagram, mapper);
    }

    public CellViewRenderer getRenderer() {
        return renderer;
    }

    public CellHandle getHandle(DiagramContext context) {
        return null;
    }

    public boolean isLeaf() {
        return true;
    }

    /**
     * The parent view is looked up once and cached; a null result is looked up again on the next
     * call.
     */
    public CellView getParentView() {
        if (parent == null) {
            Object parentCell = getModel().getParent(cell);
            parent = mapper.getMapping(parentCell, false);
        }
        return parent;
    }

    /**
     * getLocation(null) also overwrites point with the parent's centre unless the point is fixed.
     */
    public Rectangle2D getBounds() {
        Point2D p = getLocation(null);
        if (p == null)
            return null;
        return DiagramConstants.createRect(p.getX() - SIZE / 2, p.getY() - SIZE / 2, SIZE, SIZE);
    }

    public Point2D getPoint() {
        return point;
    }

    public void setPoint(Point2D point) {
        this.point = point;
    }

    /**
     * Keeps the port at its point until the next update.
     */
    public void fixPoint() {
        fixed = true;
    }

    public void update() {
        super.update();
        fixed = false;
    }

    /**
     * The port's location for edge: on the parent's outline towards the edge's neighbouring
     * point, or the parent's centre when there is no edge.
     */
    public Point2D getLocation(EdgeView edge) {
        CellView parentView = getParentView();
        // A fixed point is returned before the parent is read, even when the parent has moved
        // since.
        if (fixed && point != null)
            return point;
        // Without a laid-out parent the last computed point is kept, and this may be null.
        if (parentView == null || parentView.getBounds() == null)
            return point;
        Point2D center = parentView.getCenterPoint();
        Point2D next = null;
        if (edge != null && edge.points != null && edge.points.size() > 1) {
            boolean isSource = edge.getSource() == this;
            // The source end looks at the second point and the target end at the second-to-last.
            // With two points these are the opposite ends: size 2 gives index 1 for the source and
            // 0 for the target.
            int index = isSource ? 1 : edge.points.size() - 2;
            Object o = edge.points.get(index);
            if (o instanceof Point2D)
                next = (Point2D) o;
            else if (o instanceof PortView && o != this) {
                CellView other = ((PortView) o).getParentView();
                if (other != null && other.getBounds() != null)
                    next = other.getCenterPoint();
            }
        }
        Point2D location;
        // Equal points give no direction, so the centre is used instead of asking the outline.
        if (next == null || next.equals(center))
            location = center;
        else
            location = parentView.getPerimeterPoint(center, next, false);
        if (location == null)
            location = center;
        // The result is stored, so later calls that are fixed or have no parent return it.
        point = DiagramConstants.createPoint(location);
        return point;
    }

    /**
     * Paints a port as a small square.
     */
    public static class PortRenderer extends JComponent implements CellViewRenderer {

        protected boolean preview;

        public Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected, boolean focus, boolean preview) {
            this.preview = preview;
            return this;
        }

        public Color getBGColor() {
            return getBackground();
        }

        public Color getFGColor() {
            return getForeground();
        }

        public void paint(Graphics g) {
            // Preview ports are red, others blue; the one-pixel inset keeps the right and bottom
            // sides inside the component.
            g.setColor(preview ? Color.red : Color.blue);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
