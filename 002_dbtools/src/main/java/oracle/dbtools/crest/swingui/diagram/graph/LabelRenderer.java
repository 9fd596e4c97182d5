/*
 * Prepares and paints a connector label's text. getRendererComponent picks the text, font and
 * colour for one view and stores them on this component, paint draws that text row by row from the
 * top-left, and getPerimeterPoint finds where edges meet the label's box.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * Paints a connector's label: its text, one line a row, in the label's title font.
 */
public class LabelRenderer extends JComponent implements CellViewRenderer {

    protected transient String text;

    protected transient boolean selected;

    public Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected, boolean focus, boolean preview) {
        this.selected = selected;
        text = null;
        // The attribute font and black are defaults; the label's title font object replaces either
        // only when it sets that value.
        Font font = DiagramConstants.getFont(view.getAllAttributes());
        Color color = Color.black;
        if (view.getCell() instanceof LabelDiagramCell) {
            Label label = ((LabelDiagramCell) view.getCell()).getLabel();
            if (label != null) {
                text = label.getText();
                FontObject fo = label.getFontObject(EditableFonts.FO_TITLE);
                if (fo != null) {
                    if (fo.getFont() != null)
                        font = fo.getFont();
                    if (fo.getColor() != null)
                        color = fo.getColor();
                }
            }
        }
        // A label with no text, or a cell that is not a label cell, shows the diagram's string for
        // the view.
        if (text == null)
            text = diagram.convertValueToString(view);
        setFont(font);
        setForeground(color);
        return this;
    }

    public Color getBGColor() {
        return getBackground();
    }

    public Color getFGColor() {
        return getForeground();
    }

    public void paint(Graphics g) {
        if (text == null)
            return;
        g.setFont(getFont());
        g.setColor(getForeground());
        FontMetrics fm = g.getFontMetrics();
        String[] lines = text.split("\n"); //$NON-NLS-1$
        // Each baseline sits one font height below the last; with ascent 12 and height 15 three
        // rows fall at 12, 27 and 42.
        int y = fm.getAscent();
        for (int i = 0; i < lines.length; i++, y += fm.getHeight())
            g.drawString(lines[i], 0, y);
        if (selected) {
            g.setColor(Color.blue);
            // The box is one pixel smaller so its right and bottom edges stay inside the
            // component.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    /**
     * The point where the line from the centre towards p leaves the label's bounds.
     */
    public Point2D getPerimeterPoint(LabelView view, Point2D source, Point2D p, boolean extended) {
        java.awt.geom.Rectangle2D r = view.getBounds();
        double cx = r.getCenterX();
        double cy = r.getCenterY();
        double dx = p.getX() - cx;
        double dy = p.getY() - cy;
        if (dx == 0 && dy == 0)
            return DiagramConstants.createPoint(cx, cy);
        // t is the smaller scale that takes the offset to a side. Example: bounds (0,0,100,40) and
        // p (150,20) give dx 100, dy 0, t 0.5, so the point is (100,20); a p inside the box gives
        // t above 1 and still lands on the border.
        double t = Math.min((dx != 0) ? r.getWidth() / 2 / Math.abs(dx) : Double.MAX_VALUE, (dy != 0) ? r.getHeight() / 2 / Math.abs(dy) : Double.MAX_VALUE);
        return DiagramConstants.createPoint(cx + dx * t, cy + dy * t);
    }
}
