package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Handle of selected views: paints their handles and moves or sizes them with the mouse.
 */
public interface CellHandle {

    /**
     * Paints the handles themselves; overlay paints the preview during a drag.
     */
    void paint(Graphics g);

    /**
     * Paints the preview of the change while the mouse is dragged.
     */
    void overlay(Graphics g);

    void mouseMoved(MouseEvent event);

    void mousePressed(MouseEvent event);

    void mouseDragged(MouseEvent event);

    void mouseReleased(MouseEvent event);
}
