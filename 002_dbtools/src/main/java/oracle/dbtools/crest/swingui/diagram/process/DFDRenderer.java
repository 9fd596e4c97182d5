/*
 * Renders data flow diagram cells as a JLabel that getRendererComponent reconfigures for one cell
 * view before it is painted. That call copies the process object, the top view's title and the
 * selection flags, then installs the view's attributes as border, colours and font. paint draws a
 * rounded rectangle with a bold centred title and a rule beneath it. The colour getters prefer the
 * top view's custom colours unless it uses default colours. The repaint, validate and
 * property-change methods are no-ops, so reconfiguring the label does not trigger layout or
 * events. Static helpers split text into chunks and find how many characters fit a width.
 */
package oracle.dbtools.crest.swingui.diagram.process;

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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;

public class DFDRenderer extends JLabel implements CellViewRenderer {
    public static final int TITLE_PADDING = 3;
    public static final int ROW_SPACING = 3;
    /**
     * Used as both arc width and arc height of the rounded corners, cast to int.
     */
    private static final double CORNER_RADIUS = 40d;

    /**
     * Reset only when the cell has a top view; otherwise it keeps the title from the previous
     * configuration.
     */
    protected String title = "";
    protected transient AbstractDiagram diagram;
    protected transient boolean hasFocus;
    protected transient boolean selected;
    protected transient boolean preview;
    protected transient boolean opaque;
    protected transient Color defaultForeground;
    protected transient Color defaultBackground;
    protected transient Color bordercolor;
    /**
     * Set by installAttributes to at least 1.
     */
    protected transient int borderWidth;
    protected transient AbstractProcessObject processObject;
    protected CellView view;

    public DFDRenderer() {
        defaultForeground = Color.BLACK;
        defaultBackground = Color.WHITE;
    }

    
    public Color getBackgroundColor() {
        
        // The top view's custom background is used only when it has opted out of default colours
        // and the colour is non-null.
        if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor() != null) return getTopView().getBackgroundColor();
        
        return super.getBackground();
    }
    
    public Color getBorderColor() {
        return getForegroundColor();
    }
    
    /**
     * Under custom colours this returns the top view's foreground; otherwise it returns white.
     */
    public Color getWhiteColor() {
        if (!getTopView().useDefaultColor() && getTopView().getForegroundColor() != null) return getTopView().getForegroundColor();
        
        return Color.WHITE;
    }
    
    public Color getForegroundColor() {
        
        if (!getTopView().useDefaultColor() && getTopView().getForegroundColor() != null) return getTopView().getForegroundColor();
        
        return getForeground();
    }
    
    
    public Color getBGColor() {
        return getBackgroundColor();
    }
    
    public Color getFGColor() {
        return getForegroundColor();
    }

    
    /**
     * Null until getRendererComponent has stored a view.
     */
    protected DesignPartView getDesignPartView() {
        if (view != null)
            return ((DefaultDiagramCell) view.getCell())
                    .getTopView().getDesignPartView();       
        return null;
    }
    
    /**
     * Before any view is stored, this falls back to the process object's top view. The colour
     * getters dereference the result, so one of view or processObject must be set before painting.
     */
    protected TopView getTopView() {
        if (view != null)
            return ((DefaultDiagramCell) view.getCell())
                    .getTopView();
        if (processObject != null) return processObject.getTopView();
        return null;
    }


    public Component getRendererComponent(AbstractDiagram diagram,
            CellView view, boolean selected, boolean focus, boolean preview) {
        // Views that are not DFDView return null and leave the renderer's state unchanged.
        if (!(view instanceof DFDView))
            return null;
        DFDiagramCell cell = (DFDiagramCell) view.getCell();
        processObject = cell.getProcessObject();
        if (cell.getTopView() != null) title = cell.getTopView().toString();        
        this.diagram = diagram;
        this.hasFocus = focus;
        this.selected = selected;
        this.preview = preview;
        setComponentOrientation(diagram.getComponentOrientation());
        // Only leaf views get attributes installed; other views are drawn without a border and
        // transparent.
        if (view.isLeaf())
            installAttributes(view);
        else {
            setBorder(null);
            setOpaque(false);
        }
        // The view is stored last; from then on getTopView and getDesignPartView go through it.
        this.view = view;
        return this;
    }

    protected void installAttributes(CellView view) {
        Map atts = view.getAllAttributes();
        setOpaque(DiagramConstants.isOpaque(atts));
        setBorder(DiagramConstants.getBorder(atts));
        bordercolor = DiagramConstants.getBorderColor(atts);
        // The line width is rounded and floored at 1. For example, 0.4 rounds to 0 and becomes 1,
        // while 2.6 becomes 3.
        borderWidth = (int) Math.max(1, Math.round(DiagramConstants.getLineWidth(atts)));
        // A plain line border is made only when the attributes give no border but do give a border
        // colour.
        if (getBorder() == null)
            if (bordercolor != null)
                setBorder(BorderFactory.createLineBorder(bordercolor, borderWidth));
        Color fg = DiagramConstants.getForeground(atts);
        setForeground(fg != null ? fg : defaultForeground);
        Color bg = DiagramConstants.getBackground(atts);
        setBackground(bg != null ? bg : defaultBackground);
        setFont(diagram.getFont());
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Dimension size = getSize();
        int width = size.width;
        int height = size.height;
  

        g2d.setPaint(getBackgroundColor());
        g.fillRoundRect(0, 0, width - 1, height - 1, (int)CORNER_RADIUS, (int)CORNER_RADIUS);
        g.setColor(getBorderColor());
        g.drawRoundRect(0, 0, width - 1, height - 1, (int)CORNER_RADIUS, (int)CORNER_RADIUS);
        FontMetrics m = g.getFontMetrics();
        // Title
        Font defaultFont = diagram.getFont();
        Font f = defaultFont.deriveFont(Font.BOLD);
        // Measured with the graphics font in place on entry. For example, a max ascent of 12 and a
        // max descent of 3 give 12 - 3 + 3 + 3 = 15.
        int titleY = m.getMaxAscent() - m.getMaxDescent()+TITLE_PADDING+ROW_SPACING;
                       
        // There is no clamp, so a title wider than the cell gets a negative x and starts left of
        // the component.
        int titleX = (width - m.stringWidth(title)) / 2;
       
        // line
                BasicStroke borderStroke = new BasicStroke(borderWidth);
                BasicStroke simpleStroke = new BasicStroke(1);
                g2d.setStroke(simpleStroke);
                g.setColor(getBorderColor());
                
                g.setFont(f);
                g.drawString(title, titleX, titleY);
                
                g2d.setStroke(borderStroke);
                // The rule sits ROW_SPACING + borderWidth below the title baseline and is drawn at
                // border width. For example, titleY 15 and borderWidth 1 put it at y 19.
                g.drawLine(0, titleY  + (ROW_SPACING + borderWidth), width - 2,
                                titleY + (ROW_SPACING + borderWidth));

                // Restores the foreground colour, the 1-pixel stroke and the default font after
                // the title and rule.
                g.setColor(getForegroundColor());
                g2d.setStroke(simpleStroke);
                g.setFont(defaultFont);
             
            
        
    }

    /**
     * Picks the midpoint of the edge facing p. The direction from the cell centre to p is compared
     * with t, the angle of the box diagonal. Screen y grows downward, so negative angles point up.
     * For example, a 100×50 box gives t ≈ 0.46; a point straight above the centre gives alpha =
     * -π/2 < -t, so the top midpoint (cx, y) is returned.
     */
    public Point2D getPerimeterPoint(DFDView view, Point2D source, Point2D p,
            boolean useMargins) {
        Rectangle2D bounds = view.getBounds();

        double x = bounds.getX(), y = bounds.getY(), width = bounds.getWidth(), height = bounds
                .getHeight();

        double cx = x + width / 2;
        double cy = y + height / 2;
        double dx = p.getX() - cx;
        double dy = p.getY() - cy;

        // Compute Angle
        double alpha = Math.atan2(dy, dx);
        double xout = 0, yout = 0;
        double pi = Math.PI;
        double t = Math.atan2(height, width);

        // The left edge is chosen when alpha lies within t of ±π; the ranges are then tested in
        // order for top, right and bottom.
        if (alpha < -pi + t || alpha > pi - t) {
            // Left edge
            xout = x;
            yout = cy;
        } else if (alpha < -t) {
            // Top Edge
            yout = y;
            xout = cx;
        } else if (alpha < t) {
            // Right Edge
            xout = x + width;
            yout = cy;
        } else {
            // Bottom Edge
            yout = y + height;
            xout = cx;
        }

        return DiagramConstants.createPoint(xout, yout);
    }

    /**
     * Layout and repaint requests are ignored.
     */
    public void validate() {
    }

    public void revalidate() {
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void repaint(Rectangle r) {
    }

    /**
     * Property-change notifications are ignored in every overload.
     */
    protected void firePropertyChange(String s, Object obj1, Object obj2) {
    }

    public void firePropertyChange(String s, byte byte1, byte byte2) {
    }

    public void firePropertyChange(String s, char c1, char c2) {
    }

    public void firePropertyChange(String s, short s1, short s2) {
    }

    public void firePropertyChange(String s, int i1, int i2) {
    }

    public void firePropertyChange(String s, long l1, long l2) {
    }

    public void firePropertyChange(String s, float f1, float f2) {
    }

    public void firePropertyChange(String s, double d1, double d2) {
    }

    public void firePropertyChange(String s, boolean boolean1, boolean boolean2) {
    }

    /**
     * Each chunk is either a run of at least nchars non-space, non-punctuation characters or 1 to
     * nchars of any characters. The trailing punctuation, whitespace or end of input is kept in
     * the chunk. For example, "ab cd" with 2 gives "ab " and "cd", and "abcdef" with 3 stays
     * whole. When nchars ≤ 0, the whole string is returned as one element.
     */
    public static String[] wrapText(String s, int nchars) {

        if (nchars > 0) {
            Pattern pattern = Pattern.compile("([\\S\\S&&[^\\p{Punct}]]{"
                    + nchars + ",}|.{1," + nchars + "})"
                    + "(\\p{Punct}+|\\s+|$)");
            List words = new LinkedList();
            Matcher myMatcher = pattern.matcher(s);
            while (myMatcher.find()) {
                String word = myMatcher.group();
                words.add(word);
            }
            return (String[]) words.toArray(new String[words.size()]);
        } else {
            return new String[] { s };
        }
    }

    /**
     * Returns the first prefix length whose pixel width exceeds width, or s.length() if no shorter
     * prefix does. For example, "abcdef" with 4-pixel characters and width 10 gives 3. An empty
     * string gives 0.
     */
    public static int getMaxChars(String s, FontMetrics fm, int width) {

        for (int i = 0; i < s.length(); i++) {

            if (fm.stringWidth(s.substring(0, i)) > width) {
                return i;
            }
        }
        return s.length();
    }

}
