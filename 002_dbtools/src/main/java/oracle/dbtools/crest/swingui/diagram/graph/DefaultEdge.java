package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.editor.FormatLineDialog;

/**
 * An edge between two ports. Its points list always holds at least the two ends.
 */
public class DefaultEdge extends DefaultDiagramCell implements Edge {

    protected Object source;

    protected Object target;

    public DefaultEdge() {
        this(null);
    }

    public DefaultEdge(Object userObject) {
        super(userObject);
        ensurePoints(attributes);
    }

    /**
     * An edge needs its two end points; where the points are removed, two stand in until the
     * view places the ends on the ports.
     */
    private static void ensurePoints(Map map) {
        List points = DiagramConstants.getPoints(map);
        if (points == null || points.size() < 2) {
            points = new ArrayList();
            points.add(DiagramConstants.createPoint(10, 10));
            points.add(DiagramConstants.createPoint(20, 20));
            DiagramConstants.setPoints(map, points);
        }
    }

    public Map changeAttributes(Map change) {
        Map undo = super.changeAttributes(change);
        ensurePoints(attributes);
        return undo;
    }

    public void setAttributes(Map attributesMap) {
        super.setAttributes(attributesMap);
        ensurePoints(attributes);
    }

    public Object getSource() {
        return source;
    }

    public Object getTarget() {
        return target;
    }

    public void setSource(Object port) {
        source = port;
    }

    public void setTarget(Object port) {
        target = port;
    }

    /**
     * The copy starts unconnected and holds no reference to the original's ports.
     */
    public Object clone() {
        DefaultEdge clone = (DefaultEdge) super.clone();
        clone.source = null;
        clone.target = null;
        return clone;
    }

    private EdgeView getEdgeView() {
        return (getCellView() instanceof EdgeView) ? (EdgeView) getCellView() : null;
    }

    /**
     * The name of the object the edge shows, null without a top view.
     */
    public String getName() {
        TopView topView = getTopView();
        if (topView != null && topView.getModel() != null)
            return topView.getModel().getName();
        return null;
    }

    /**
     * A line is formatted in the line's own dialog: its width and colour.
     */
    public void format() {
        if (getTopView() != null) {
            new FormatLineDialog(new Object[] { getTopView() }).setVisible(true);
            getCellView().getDiagram().repaint();
        }
    }

    /**
     * Drops the bend points, so that the edge runs straight from end to end. Undoable, the change
     * goes through the layout cache (the model posts the edit); else it is applied to the cell
     * and its view only. With moveLabels the connector's labels follow.
     */
    public void straightLine(boolean undoable, boolean moveLabels) {
        EdgeView view = getEdgeView();
        if (view == null)
            return;
        List points = new ArrayList();
        // Only the current ends are kept, and every point between them is dropped.
        points.add(view.getPoint(0));
        points.add(view.getPoint(view.getPointCount() - 1));
        Map change = DiagramConstants.createMap();
        DiagramConstants.setPoints(change, points);
        if (undoable && view.getDiagram() != null) {
            Map nested = new Hashtable();
            nested.put(this, change);
            view.getDiagram().getDiagramLayoutCache().edit(nested, null, null, null);
        } else {
            changeAttributes(change);
            // The view's own points entry is dropped before update, while the cell now holds the
            // two-point list.
            view.getAttributes().remove(DiagramConstants.POINTS);
            view.update();
        }
        if (moveLabels)
            view.refreshLabels();
        if (view.getDiagram() != null)
            view.getDiagram().repaint();
    }

    public void straightLine(boolean undoable) {
        straightLine(undoable, true);
    }

    public void straightLine() {
        straightLine(true);
    }

    /**
     * Clears the labels of the edge's connector.
     */
    public void clearLabels() {
        if (getTopView() instanceof TVConnector)
            ((TVConnector) getTopView()).clearLabels();
    }

    /**
     * Straightens every selected edge.
     */
    public void straightenLine() {
        AbstractDiagram diagram = getDiagram();
        if (diagram == null)
            return;
        Object[] cells = diagram.getSelectionCells();
        for (int i = 0; i < cells.length; i++)
            if (cells[i] instanceof DefaultEdge)
                ((DefaultEdge) cells[i]).straightLine();
        // With nothing selected, only this edge is straightened.
        if (cells.length == 0)
            straightLine();
    }

    /**
     * True when the selection holds edges only.
     */
    public boolean onlyEdgesAreSelected() {
        // No diagram, or an empty selection, counts as edges only.
        AbstractDiagram diagram = getDiagram();
        if (diagram == null)
            return true;
        Object[] cells = diagram.getSelectionCells();
        for (int i = 0; i < cells.length; i++)
            if (!(cells[i] instanceof Edge))
                return false;
        return true;
    }

    /**
     * Converts screen to model coordinates. Both callers check that the diagram is not null first.
     */
    private Point2D toModel(Point point) {
        return getDiagram().fromScreen(DiagramConstants.createPoint(point));
    }

    /**
     * The index of the bend point at point (screen coordinates), -1 if none is there.
     */
    private int indexOfBreakpoint(Point point) {
        EdgeView view = getEdgeView();
        if (view == null || getDiagram() == null)
            return -1;
        Point2D p = toModel(point);
        // The click is compared in model coordinates, with the handle size added to the tolerance.
        double tolerance = getDiagram().getTolerance() + getDiagram().getHandleSize();
        // The loop runs from 1 to count minus 2, so the end points never count as bend points. The
        // first bend within reach wins.
        for (int i = 1; i < view.getPointCount() - 1; i++) {
            Point2D bend = view.getPoint(i);
            if (bend != null && bend.distance(p) <= tolerance)
                return i;
        }
        return -1;
    }

    public boolean hasBreakpointAt(Point point) {
        return indexOfBreakpoint(point) != -1;
    }

    /**
     * Adds a bend point at point, into the segment nearest to it.
     */
    public void addBreakpoint(Point point) {
        EdgeView view = getEdgeView();
        if (view == null || getDiagram() == null)
            return;
        Point2D p = toModel(point);
        // index starts at 1, so an edge with only its two ends gets the new point between them.
        // The strict < sends a tie to the earlier segment. Example: for points (0,0), (100,0),
        // (100,100) and a click at (105,50), the squared distances are 2525 and 25, so the point
        // goes in at index 2.
        int index = 1;
        double best = Double.MAX_VALUE;
        for (int j = 0; j < view.getPointCount() - 1; j++) {
            double dist = new Line2D.Double(view.getPoint(j), view.getPoint(j + 1)).ptSegDistSq(p);
            if (dist < best) {
                best = dist;
                index = j + 1;
            }
        }
        view.addPoint(index, p);
        view.updatePoints();
        getDiagram().repaint();
    }

    public void removeBreakpoint(Point point) {
        int index = indexOfBreakpoint(point);
        EdgeView view = getEdgeView();
        if (index == -1 || view == null)
            return;
        // A copy is changed and then applied through changeAttributes. index is never 0 or the
        // last point, so both ends stay.
        List points = new ArrayList(view.getPoints());
        points.remove(index);
        Map change = DiagramConstants.createMap();
        DiagramConstants.setPoints(change, points);
        view.changeAttributes(change);
        view.updatePoints();
        getDiagram().repaint();
    }
}
