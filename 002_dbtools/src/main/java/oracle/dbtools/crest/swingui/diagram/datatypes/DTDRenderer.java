package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;

/**
 * The <code>DTDRenderer</code> is a basic renderer which sets it's foreground
 * and background colors to the values specified in the
 * <code>GRAPH_FOREGROUND</code> and <code>GRAPH_BACKGROUND</code> keys into a
 * <code>Hashtabl</code>.
 */
public class DTDRenderer extends JLabel implements
        CellViewRenderer {
    public static final int TITLE_PADDING = 3;

    public static final int ROW_SPACING = 3;

    /**
     * Holds the specific diagram that this renderer instance is using.
     */
    protected transient AbstractDiagram diagram;

    /**
     * True if the cell is currently in focus.
     */
    protected transient boolean hasFocus;

    /**
     * True if the cell is currently selected.
     */
    protected transient boolean selected;

    /**
     * True if the cell is currently being previewed.
     */
    protected transient boolean preview;

    /**
     * True if the cell is currently opaque.
     */
    protected transient boolean opaque;

    /**
     * The graphics foregroud.
     */
    protected transient Color defaultForeground;

    /**
     * The graphics background.
     */
    protected transient Color defaultBackground;

    /**
     * The border color.
     */
    protected transient Color bordercolor;

    /**
     * Line width.
     */
    protected transient int borderWidth;

    protected transient AbstractDTObject dtObject;

    /**
     * The text value of the cell.
     */
    protected String title = "";

    /**
     * The view of the cell.
     */
    protected CellView view;

    /**
     * Constructs a new instanceof renderer.
     */
    public DTDRenderer() {
        super();
        defaultForeground = Color.BLACK;
        defaultBackground = Color.WHITE;
    }

    /**
     * Return a component that has been configured to display the specified
     * value. That component's <code>paint</code> method is then called to paint
     * the widget.
     *
     * @param d The diagram in which the cell is painted.
     * @param value The view to be painted.
     * @param s Indicates whether the cell is currently selected (true)
     *        or not (false).
     * @param f Indicates whether the cell is currently focused (true) or
     *        not (false).
     * @param p Indicates whether or not the cell is currently being
     *        previewed.
     * @return The component to be used to paint the cell, or null if the view
     *         is not a <code>DTDView</code>.
     */
    public Component getRendererComponent(AbstractDiagram d, CellView value,
            boolean s, boolean f, boolean p) {
        // Any other view type gets null, so callers must be ready to receive no component for
        // cells that are not DTDView instances.
        if (value instanceof DTDView) {
            // The cast assumes every DTDView wraps a DTDiagramCell; another cell type behind a
            // DTDView would throw ClassCastException here.
            DTDiagramCell dtCell = (DTDiagramCell) value.getCell();
            this.dtObject = dtCell.getDTObject();
            // With no top view the previous title is kept, so a renderer shared across cells can
            // show the last cell's title.
            if (dtCell.getTopView() != null) {
                title = dtCell.getTopView().toString();
            }

            this.diagram = d;
            this.hasFocus = f;
            this.selected = s;
            this.preview = p;
            // Text direction follows the diagram so right-to-left locales lay out the same as the
            // host component.
            setComponentOrientation(d.getComponentOrientation());

            if (value.isLeaf()) {
                // Set the attributes
                installAttributes(value);
            } else {
                // Group (non-leaf) cells get no border and a transparent body, leaving only what
                // paint draws itself.
                setBorder(null);
                setOpaque(false);
            }

            // The view is stored last so getTopView can prefer it over the datatype object.
            view = value;
            return this;
        }
        return null;
    }

    public Color getBGColor() {
        return getBackground();
    }

    public Color getFGColor() {
        return getForeground();
    }

    /**
     * Installs the attributes of specified in the specified map, into this
     * instance.
     *
     * @param view The view to installAttributes into this renderer instance.
     */
    protected void installAttributes(CellView view) {
        // The diagram field must already be set before this runs, because the font is read from it
        // at the end.
        Map m = view.getAllAttributes();
        setOpaque(DiagramConstants.isOpaque(m));
        setBorder(DiagramConstants.getBorder(m));
        bordercolor = DiagramConstants.getBorderColor(m);
        // The width is rounded and clamped to at least 1, so a line width of 0.4 still yields a
        // 1-pixel border and stroke.
        borderWidth = Math.max(1,
                Math.round(DiagramConstants.getLineWidth(m)));

        // An explicit border attribute wins; a line border is built from the border color only
        // when no border was given.
        if ((getBorder() == null) && (bordercolor != null)) {
            setBorder(BorderFactory.createLineBorder(bordercolor,
                    borderWidth));
        }

        Color fg = DiagramConstants.getForeground(m);
        // Missing colors fall back to black on white, the values set in the constructor.
        setForeground((fg != null) ? fg : defaultForeground);

        Color bg = DiagramConstants.getBackground(m);
        setBackground((bg != null) ? bg : defaultBackground);

        setFont(diagram.getFont());
    }

    /**
     * Paint the renderer: a rounded rectangle with the title centered at the
     * top in bold, separated from the rest by a horizontal line.
     *
     * @param g The graphics context in which to paint.
     */
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Dimension dim = getSize();
        int width = dim.width;
        int height = dim.height;
        g.setColor(getBackground());
        // Width and height are reduced by 1 so the outline's right and bottom pixels stay inside
        // the component; 40 is the corner arc diameter.
        g.fillRoundRect(0, 0, width - 1, height - 1, 40, 40);
        g.setColor(bordercolor);
        g.drawRoundRect(0, 0, width - 1, height - 1, 40, 40);

        // The metrics come from the graphics' current font, not the bold font used for the title,
        // so the centering is approximate for bold text.
        FontMetrics fm = g.getFontMetrics();
        Font baseFont = diagram.getFont();
        Font boldFont = baseFont.deriveFont(Font.BOLD);
        // Example: ascent 12, descent 3, with both paddings 3 gives a baseline of 12 - 3 + 3 + 3 =
        // 15.
        int titleY = fm.getMaxAscent() - fm.getMaxDescent() +
                TITLE_PADDING + ROW_SPACING;
        // A title wider than the component gives a negative x and is clipped on both sides.
        int titleX = (width - fm.stringWidth(title)) / 2;

        BasicStroke thickStroke = new BasicStroke(borderWidth);
        BasicStroke thinStroke = new BasicStroke(1.0f);
        g2.setStroke(thinStroke);

        g.setColor(bordercolor);
        g.setFont(boldFont);
        g.drawString(title, titleX, titleY);

        g2.setStroke(thickStroke);
        // The separator sits one padding plus one border width below the title baseline, e.g. 15 +
        // 3 + 2 = 20 for a 2-pixel border.
        int lineY = titleY + TITLE_PADDING + borderWidth;

        g.drawLine(0, lineY, width - 2, lineY);
        g.setColor(getForeground());

        // Stroke and font are reset so later painting on the same graphics is not drawn with the
        // thick stroke or bold font.
        g2.setStroke(thinStroke);
        g.setFont(baseFont);
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void validate() {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void revalidate() {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     *
     * @param r The area to repaint on the diagram.
     */
    public void repaint(Rectangle r) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    protected void firePropertyChange(String propertyName, Object oldValue,
            Object newValue) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void firePropertyChange(String propertyName, byte oldValue,
            byte newValue) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void firePropertyChange(String propertyName, char oldValue,
            char newValue) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void firePropertyChange(String propertyName, short oldValue,
            short newValue) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void firePropertyChange(String propertyName, int oldValue,
            int newValue) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void firePropertyChange(String propertyName, long oldValue,
            long newValue) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void firePropertyChange(String propertyName, float oldValue,
            float newValue) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void firePropertyChange(String propertyName, double oldValue,
            double newValue) {
    }

    /**
     * Disabling repaints in renderers is a way to boost performance, and a
     * necessary override of this method if you do so.
     */
    public void firePropertyChange(String propertyName, boolean oldValue,
            boolean newValue) {
    }

    /**
     * Returns the perimeter point of the specified view, in view coordinates.
     * The point is the middle of the edge of the bounds that faces
     * <code>p</code>.
     *
     * @param view The view to return the perimeter point for.
     * @param source The source <code>Point</code> on the boundary.
     * @param p Another <code>Point</code> of interest used for connection lines.
     * @param extended	Whether to generate extended points.
     * @return The perimeter point of the specified view, in view coordinates.
     */
    public Point2D getPerimeterPoint(DTDView view, Point2D source, Point2D p, boolean extended) {
        Rectangle2D bounds = view.getBounds();

        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        // The box is split by its diagonals: gamma is the angle from the center to a corner, and
        // alpha is the angle toward p.
        double xCenter = x + width / 2;
        double yCenter = y + height / 2;
        double dx = p.getX() - xCenter; // Compute Angle
        double dy = p.getY() - yCenter;
        double alpha = Math.atan2(dy, dx);
        double xout = 0, yout = 0;
        double pi = Math.PI;
        double gamma = Math.atan2(height, width);

        // Screen y grows downward, so negative alpha points up; angles within gamma of plus or
        // minus pi face the left edge.
        if (((alpha < -pi + gamma) || (alpha > pi - gamma))) { // Left edge
            xout = x;
            yout = yCenter;
        } else if (alpha < -gamma) { // Top Edge
            yout = y;
            xout = xCenter;
        } else if (alpha < gamma) { // Right Edge
            xout = x + width;
            yout = yCenter;
        } else { // Bottom Edge
            yout = y + height;
            xout = xCenter;
        }

        // Always the midpoint of one edge, never the exact intersection; source and extended are
        // not used.
        return DiagramConstants.createPoint(xout, yout);
    }
    
    /**
     * 
     * @return the datatype object rendered by this renderer
     */
    public AbstractDTObject getDTObject() {
    	return dtObject;
    }
    
    /**
     * The cell's top view is preferred once a view has been rendered; before that, the datatype
     * object's top view is used.
     */
    protected TopView getTopView() {
    	if (view != null) {
    		// Assumes the view's cell is a DefaultDiagramCell; other cell types would fail the
    		// cast.
    		return ((DefaultDiagramCell) view.getCell()).getTopView();
    	} else 
    		if (dtObject != null) {
    			return dtObject.getTopView();
    		} 
    	return null;
	}

}
