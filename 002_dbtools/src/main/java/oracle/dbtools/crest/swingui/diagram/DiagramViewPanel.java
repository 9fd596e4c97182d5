/*
 * Paints the diagram's own UI into this panel, scaled down to fit, then outlines the viewport's
 * visible rectangle in red. updateScale picks the scale on each paint and resize; scrollTo applies
 * it backwards to turn a panel point into a view position centred on that point. The panel listens
 * to its own resizes and to the viewport's changes, so the outline follows scrolling.
 */
package oracle.dbtools.crest.swingui.diagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A small picture of a whole diagram with the part its viewport shows outlined; a click or a drag
 * moves the viewport there.
 */
public class DiagramViewPanel extends JPanel implements ComponentListener, ChangeListener {

    protected AbstractDiagram diagram;

    protected JViewport viewport;

    /**
     * Height of the band above the picture that the panel leaves free.
     */
    public int hIndex = 0;

    /**
     * Panel pixels per view pixel; stays 1 until a paint or resize sets it.
     */
    protected double scale = 1;

    public DiagramViewPanel(AbstractDiagram diagram, JViewport viewport) {
        this.diagram = diagram;
        this.viewport = viewport;
        setBackground(Color.white);
        setPreferredSize(new Dimension(160, 120));
        addComponentListener(this);
        if (viewport != null)
            viewport.addChangeListener(this);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                scrollTo(e.getPoint());
            }

            public void mouseDragged(MouseEvent e) {
                scrollTo(e.getPoint());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /**
     * The scale that fits the whole diagram into the panel.
     */
    protected void updateScale() {
        Dimension d = diagram.getPreferredSize();
        // At least 1, so a band as tall as the panel can't give a zero or negative scale. Example:
        // a 1600x1200 diagram in a 160x120 panel gives min(0.1, 0.1) = 0.1.
        int h = Math.max(1, getHeight() - hIndex);
        if (d.width <= 0 || d.height <= 0 || getWidth() <= 0)
            scale = 1;
        else
            scale = Math.min((double) getWidth() / d.width, (double) h / d.height);
    }

    protected void scrollTo(Point p) {
        if (viewport == null || scale <= 0)
            return;
        Rectangle view = viewport.getViewRect();
        // Example: at scale 0.1 with a 400x300 view, a click at (50, 30) gives (300, 150),
        // centring the view on (500, 300).
        int x = (int) (p.x / scale) - view.width / 2;
        int y = (int) ((p.y - hIndex) / scale) - view.height / 2;
        Dimension size = viewport.getViewSize();
        // Keeps the view inside the diagram; a view larger than the diagram gets 0.
        x = Math.max(0, Math.min(x, size.width - view.width));
        y = Math.max(0, Math.min(y, size.height - view.height));
        viewport.setViewPosition(new Point(x, y));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        updateScale();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(0, hIndex);
        // at holds only the band offset, so the outline is drawn unscaled, its coordinates
        // multiplied by scale by hand.
        AffineTransform at = g2.getTransform();
        g2.scale(scale, scale);
        double diagramScale = diagram.getScale();
        g2.scale(1 / diagramScale, 1 / diagramScale);
        if (diagram.getUI() != null)
            diagram.getUI().paint(g2, diagram);
        g2.setTransform(at);
        if (viewport != null) {
            Rectangle r = viewport.getViewRect();
            g2.setColor(Color.red);
            g2.drawRect((int) (r.x * scale), (int) (r.y * scale), (int) (r.width * scale), (int) (r.height * scale));
        }
        g2.dispose();
    }

    public void stateChanged(ChangeEvent e) {
        repaint();
    }

    public void componentResized(ComponentEvent e) {
        updateScale();
        repaint();
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
        repaint();
    }

    public void componentHidden(ComponentEvent e) {
    }
}
