/*
 * Turns left-button presses, drags and releases on a diagram into either a marquee selection or a
 * new edge between two ports. A press decides the gesture: it starts an edge when ports are shown,
 * the diagram is connectable and a port lies under the mouse, and otherwise it starts a marquee.
 * Drags update the marquee or the edge end, and the release applies the result and clears all
 * gesture state. Points are kept in screen coordinates and converted with fromScreen and toScreen
 * when ports are looked up or cells are selected.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.SwingUtilities;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * Handles the mouse where no cell handle does: drags a marquee that selects the cells inside it
 * and, from a port while ports are shown, drags a new edge to another port.
 */
public class BasicMarqueeHandler {

    /**
     * The marquee in screen coordinates, null when none is dragged.
     */
    protected Rectangle2D marqueeBounds;

    /**
     * Press point in screen coordinates; it is null between gestures, and a drag draws a marquee
     * only while it is set.
     */
    protected Point2D startPoint;

    /**
     * Last drag point, the corner of the marquee opposite startPoint.
     */
    protected Point2D currentPoint;

    /**
     * The port under the mouse, and the port a new edge starts from.
     */
    protected PortView port, firstPort;

    /**
     * Ends of the edge being drawn, in screen coordinates.
     */
    protected Point2D start, current;

    /**
     * Whether this handler takes the event even over a cell.
     */
    public boolean isForceMarqueeEvent(MouseEvent e) {
        // Holding Alt lets a marquee start even over a cell.
        return e.isAltDown();
    }

    protected AbstractDiagram getDiagram(MouseEvent e) {
        // Null when the event did not come from a diagram; a press still records its points, but a
        // drag then does nothing and a release only clears state.
        return (e.getSource() instanceof AbstractDiagram) ? (AbstractDiagram) e.getSource() : null;
    }

    public void mousePressed(MouseEvent e) {
        // Other buttons leave any earlier state untouched.
        if (!SwingUtilities.isLeftMouseButton(e))
            return;
        AbstractDiagram diagram = getDiagram(e);
        startPoint = e.getPoint();
        currentPoint = startPoint;
        // A zero-size marquee at the press point, grown by later drags.
        marqueeBounds = DiagramConstants.createRect(startPoint.getX(), startPoint.getY(), 0, 0);
        if (diagram != null && diagram.isPortsVisible()) {
            // The port is looked up in diagram coordinates, but the edge start is kept in screen
            // coordinates for painting.
            Point2D p = diagram.fromScreen(DiagramConstants.createPoint(e.getPoint()));
            PortView view = diagram.getPortViewAt(p.getX(), p.getY());
            if (view != null && diagram.isConnectable()) {
                firstPort = view;
                port = view;
                start = diagram.toScreen(DiagramConstants.createPoint(view.getLocation(null)));
                // With no marquee, paint draws only the edge line for the rest of this gesture.
                marqueeBounds = null;
            }
        }
        e.consume();
    }

    public void mouseDragged(MouseEvent e) {
        AbstractDiagram diagram = getDiagram(e);
        if (diagram == null)
            return;
        if (firstPort != null) {
            // Off any port, port becomes null and the line follows the mouse, so a release there
            // creates no edge.
            Point2D p = diagram.fromScreen(DiagramConstants.createPoint(e.getPoint()));
            port = diagram.getPortViewAt(p.getX(), p.getY());
            current = (port != null) ? diagram.toScreen(DiagramConstants.createPoint(port.getLocation(null))) : e.getPoint();
            diagram.repaint();
        } else if (startPoint != null) {
            // In XOR mode, drawing the old rectangle a second time erases it before the new one is
            // drawn.
            Graphics g = diagram.getGraphics();
            g.setColor(diagram.getForeground());
            g.setXORMode(diagram.getBackground());
            overlay(g);
            currentPoint = e.getPoint();
            // The rectangle is normalised whatever the drag direction; a press at (50,40) dragged
            // to (20,70) gives x=20, y=40, width 30, height 30.
            marqueeBounds = DiagramConstants.createRect(Math.min(startPoint.getX(), currentPoint.getX()),
                    Math.min(startPoint.getY(), currentPoint.getY()), Math.abs(currentPoint.getX() - startPoint.getX()),
                    Math.abs(currentPoint.getY() - startPoint.getY()));
            overlay(g);
        }
        e.consume();
    }

    public void mouseReleased(MouseEvent e) {
        AbstractDiagram diagram = getDiagram(e);
        if (diagram != null) {
            // An edge is made only when the release lands on a different port and both views hold
            // Port cells; a release back on the first port makes nothing.
            if (firstPort != null && port != null && port != firstPort && firstPort.getCell() instanceof Port && port.getCell() instanceof Port)
                connect((Port) firstPort.getCell(), (Port) port.getCell());
            else if (marqueeBounds != null) {
                // The marquee is converted to diagram coordinates before the roots inside it are
                // looked up.
                Rectangle2D r = diagram.fromScreen(DiagramConstants.createRect(marqueeBounds));
                Object[] cells = diagram.getRoots(r.getBounds());
                // With Shift held, the cells are added to the selection instead of replacing it.
                if (e.isShiftDown())
                    diagram.addSelectionCells(cells);
                else
                    diagram.setSelectionCells(cells);
            }
            diagram.repaint();
        }
        // Every release clears the gesture, even when the event came from no diagram.
        marqueeBounds = null;
        startPoint = null;
        currentPoint = null;
        port = null;
        firstPort = null;
        start = null;
        current = null;
        e.consume();
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Inserts a new edge from source to target.
     */
    public void connect(Port source, Port target) {
        // The diagram comes from firstPort, so this must run before mouseReleased clears it; with
        // no first port, nothing is inserted.
        AbstractDiagram diagram = null;
        DefaultEdge edge = new DefaultEdge();
        Map nested = new Hashtable();
        // The new edge gets a fresh attribute map of its own.
        nested.put(edge, DiagramConstants.createMap());
        if (firstPort != null)
            diagram = firstPort.getDiagram();
        if (diagram != null)
            diagram.getDiagramLayoutCache().insert(new Object[] { edge }, nested, new ConnectionSet(edge, source, target), null, null);
    }

    /**
     * Paints the marquee or the edge being drawn.
     */
    public void paint(Graphics g) {
        // A marquee of zero width, such as from a plain click, is not drawn.
        if (marqueeBounds != null && marqueeBounds.getWidth() > 0)
            overlay(g);
        if (start != null && current != null) {
            g.setColor(Color.black);
            // Coordinates are truncated to whole pixels.
            g.drawLine((int) start.getX(), (int) start.getY(), (int) current.getX(), (int) current.getY());
        }
    }

    public void overlay(Graphics g) {
        if (marqueeBounds != null)
            g.drawRect((int) marqueeBounds.getX(), (int) marqueeBounds.getY(), (int) marqueeBounds.getWidth(), (int) marqueeBounds.getHeight());
    }

    public Rectangle2D getMarqueeBounds() {
        return marqueeBounds;
    }
}
