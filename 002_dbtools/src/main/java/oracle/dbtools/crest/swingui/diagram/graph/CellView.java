package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * The view of one cell of a diagram: its bounds, attributes, renderer and handle.
 */
public interface CellView {

    Object getCell();

    void refresh(boolean createDependentViews);

    void update();

    void childUpdated();

    CellView getParentView();

    CellView[] getChildViews();

    void removeFromParent();

    boolean isLeaf();

    /**
     * In diagram coordinates; the diagram's toScreen and fromScreen convert.
     */
    Rectangle2D getBounds();

    void setBounds(Rectangle2D bounds);

    boolean intersects(Graphics g, Rectangle2D rect);

    Component getRendererComponent(AbstractDiagram diagram, boolean selected, boolean focus, boolean preview);

    CellViewRenderer getRenderer();

    CellHandle getHandle(DiagramContext context);

    Point2D getCenterPoint();

    /**
     * The point on the view's outline toward p, where an edge attaches.
     */
    Point2D getPerimeterPoint(Point2D source, Point2D p, boolean extended);

    /**
     * The view's own attributes, the ones it changes locally.
     */
    Map getAttributes();

    /**
     * The cell's attributes with the view's own applied on top.
     */
    Map getAllAttributes();

    void setAttributes(Map attributes);

    /**
     * Applies change over the view's own attributes and returns the map that undoes it.
     */
    Map changeAttributes(Map change);
}
