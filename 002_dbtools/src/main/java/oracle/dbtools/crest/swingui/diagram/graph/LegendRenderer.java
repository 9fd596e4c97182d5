/*
 * Draws a diagram legend as a framed box that lists the diagram name and then, row by row,
 * whichever of author, creation time, modification time, last editor, design name and model name
 * the legend is set to show. getRendererComponent must run first, because it stores the legend,
 * diagram and view that paint, the color getters and installAttributes read later, and it returns
 * this same label on every call. Colors come from the legend's top view unless that view uses
 * defaults, and otherwise from the design's "Legend" default font-and-color setting. The empty
 * validate, repaint and property-change overrides mean that resetting the label's properties for
 * each paint starts no layout, repaint or events. getPerimeterPoint anchors connecting edges at a
 * midpoint of one of the box's sides.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.Legend;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class LegendRenderer extends JLabel
    implements CellViewRenderer
{
    private static final String title = "LEGEND";
    private static final String LB_DIAGRAM = "Diagram:";
    private static final String LB_AUTHOR = "Author:";
    private static final String LB_CREATED_ON = "Created on:";
    private static final String LB_MODIFIED_ON = "Modified on:";
    /**
     * Besides labeling its row, this label's pixel width in paint decides where the value column
     * starts, so all values line up at one x.
     */
    public static final String LB_CHANGED_BY = "Changed by:";
    private static final String LB_DESIGN = "Design:";
    private static final String LB_MODEL = "Model:";

    /**
     * Stored by getRendererComponent, and every color getter and paint dereference it, so a
     * LegendView must have been rendered first.
     */
    protected transient Legend legend;

    protected transient Color defaultForeground = Color.black;
    protected transient Color defaultBackground = Color.white;
    /**
     * Read from the view attributes in installAttributes, and it can be null. getForegroundColor
     * falls back to it when the design has no "Legend" default.
     */
    protected transient Color bordercolor;

    protected transient AbstractDiagram diagram;
    protected transient boolean hasFocus;
    protected transient boolean selected;
    protected transient boolean preview;
    protected transient boolean opaque;
    protected CellView view;

    /**
     * Never below 1. It serves as the line-border width, the stroke width and the extra gap above
     * each separator in paint.
     */
    protected transient int borderWidth;

    /**
     * A top-view color wins only when that view does not use default colors and the color is
     * non-null. Otherwise the design's "Legend" default applies, and black if that setting is
     * missing.
     */
    protected Color getBackgroundColor()
    {
        if (!legend.getTopView().useDefaultColor() && (legend.getTopView().getBackgroundColor() != null))
            return legend.getTopView().getBackgroundColor();

        //return the default background color configured for legends
        DefaultFontAndColor defaultFC = legend.getDesign().getDLSettings().getDefaultFCObject("Legend");
        if (defaultFC != null)
            return defaultFC.getBackgroundColor();
        else
            return Color.BLACK;
    }

    /**
     * Follows the same order as the background, except that the last fallback is the border color
     * from the view attributes.
     */
    public Color getForegroundColor()
    {
        if (!legend.getTopView().useDefaultColor() && (legend.getTopView().getForegroundColor() != null))
            return legend.getTopView().getForegroundColor();

        DefaultFontAndColor defaultFC = legend.getDesign().getDLSettings().getDefaultFCObject("Legend");
        if (defaultFC != null)
            return defaultFC.getForegroundColor();
        else
            return bordercolor;
    }

    public Color getBGColor()
    {
        return getBackgroundColor();
    }

    public Color getFGColor()
    {
        return getForegroundColor();
    }

    /**
     * The frame and separator lines in paint use this same foreground color, so border and
     * foreground cannot differ.
     */
    public Color getBorderColor()
    {
        return getForegroundColor();
    }
    /**
     * Returns null for any view that is not a LegendView. The cell is cast to LegendDiagramCell,
     * so a LegendView over any other cell type throws ClassCastException. Leaf views take their
     * attributes, while group views drop border and opacity.
     */
    public Component getRendererComponent(AbstractDiagram diagram,
                                          CellView view,
                                          boolean selected,
                                          boolean hasFocus,
                                          boolean preview)
    {
        if (view instanceof LegendView)
        {
            LegendDiagramCell diagElement = (LegendDiagramCell) view.getCell();
            legend = diagElement.getLegend();
            this.diagram = diagram;
            this.hasFocus = hasFocus;
            this.selected = selected;
            this.preview = preview;
            setComponentOrientation(diagram.getComponentOrientation());

            if (view.isLeaf())
            {
                installAttributes(view);
            }
            else
            {
                setBorder(null);
                setOpaque(false);
            }
            // getDesignPartView reads this stored view, so it returns null until one call here has
            // succeeded.
            this.view = view;

            return this;
        }
        return null;
    }

    /**
     * The line width is rounded and then raised to at least 1, so 0.4 rounds to 0 and becomes 1. A
     * line border is built from the border color only when the attributes supply no border of
     * their own.
     */
    protected void installAttributes(CellView view)
    {
        Map s = view.getAllAttributes();
        setOpaque(DiagramConstants.isOpaque(s));

        setBorder(DiagramConstants.getBorder(s));
        bordercolor = (DiagramConstants.getBorderColor(s));

        int bw = Math.round(DiagramConstants.getLineWidth(s));
        borderWidth = Math.max(1, bw);
        if ((getBorder() == null) && (bordercolor != null))
        {
            setBorder(BorderFactory.createLineBorder(bordercolor, borderWidth));
        }

        Color c = DiagramConstants.getForeground(s);
        setForeground((c != null) ? c : defaultForeground);
        c = DiagramConstants.getBackground(s);
        // Unlike the foreground, which falls back to plain black, the background falls back to the
        // legend's resolved background color.
        setBackground((c != null) ? c : getBackgroundColor());

        setFont(diagram.getFont());
    }

    /**
     * This override and the ones below do nothing, so the layout, repaint and property-change work
     * that a JLabel does whenever its properties change is dropped.
     */
    public void validate()
    {
    }

    public void revalidate()
    {
    }

    public void repaint(long tm, int x, int y, int width, int height)
    {
    }

    public void repaint(Rectangle r)
    {
    }

    protected void firePropertyChange(String propertyName,
                                      Object oldValue,
                                      Object newValue)
    {
    }

    public void firePropertyChange(String propertyName,
                                   byte oldValue, byte newValue)
    {
    }

    public void firePropertyChange(String propertyName,
                                   char oldValue, char newValue)
    {
    }

    public void firePropertyChange(String propertyName,
                                   short oldValue, short newValue)
    {
    }

    public void firePropertyChange(String propertyName,
                                   int oldValue, int newValue)
    {
    }

    public void firePropertyChange(String propertyName,
                                   long oldValue, long newValue)
    {
    }

    public void firePropertyChange(String propertyName,
                                   float oldValue, float newValue)
    {
    }

    public void firePropertyChange(String propertyName,
                                   double oldValue, double newValue)
    {
    }

    public void firePropertyChange(String propertyName,
                                   boolean oldValue, boolean newValue)
    {
    }

    /**
     * The cell must be a DefaultDiagramCell, and the design-part view is reached through its top
     * view.
     */
    protected DesignPartView getDesignPartView() {
        if (view != null)
        {
            return ((DefaultDiagramCell)view.getCell()).getTopView().getDesignPartView();
        }
        else
        {
            return null;
        }
    }

    /**
     * Stacks rows downward. y starts one line height plus 1 below the top for the diagram row.
     * Each optional row that is shown moves down space plus borderWidth to draw its separator,
     * then one line height to its text baseline. With maxHeight 15 and borderWidth 1, space is 5,
     * so baselines fall at 16, 37 and 58. Hidden rows add no height.
     */
    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        Dimension dim = getSize();
        int w = dim.width;
        int h = dim.height;
        int y, maxHeight, space;

        FontObject fontObj = legend.getTextFontObject();
        Color fontColor = fontObj.getColor();
        g2.setFont(fontObj.getFont());
        // Copies the resolved foreground onto the label itself, keeping it consistent with what is
        // drawn.
        setForeground(getForegroundColor());

        g2.setPaint(getBackgroundColor());
        // Fills first and draws the frame after, so the frame stays on top of the background.
        g.fillRect(0, 0, w-1, h-1);

        g.setColor(getForegroundColor() );
        g.drawRect( 0, 0, w - 1, h - 1 );

        FontMetrics fm = g.getFontMetrics();
        maxHeight = fm.getMaxAscent() + fm.getMaxDescent();
        y = space = maxHeight;

        int x = (w - fm.stringWidth(title)) / 2;
        if (x < 20)
            x = 20;

        // A third of the line height is the padding placed above each separator line.
        space = maxHeight/3;

        BasicStroke stroke = new BasicStroke(borderWidth);

        int x1 = 10;
        // Labels start at x 10, and values start 30 pixels past the width of the "Changed by:"
        // label in the current font.
        int x2 = fm.stringWidth(LB_CHANGED_BY) + 30;

        y += 1;
        // Text uses the legend's text-font color, which is separate from the foreground color used
        // for lines.
        g.setColor(fontColor);
        g.drawString(LB_DIAGRAM, x1, y);
        g.drawString(legend.getDiagramName(), x2, y);

        if (legend.showAuthor())
        {
            // Separators are drawn with a stroke as thick as the border, and they span from 0 to
            // w-2.
            g2.setStroke(stroke);

            y += space + borderWidth;
            g.setColor(getForegroundColor() );
            g.drawLine(0, y, w-2, y);

            y += maxHeight;
            g.setColor(fontColor);
            g.drawString(LB_AUTHOR, x1, y);
            g.drawString(legend.getDiagramAuthor(), x2, y);
        }

        if (legend.showCreatedOn())
        {
            g2.setStroke(stroke);

            y += space + borderWidth;
            g.setColor(getForegroundColor() );
            g.drawLine(0, y, w-2, y);

            y += maxHeight;
            g.setColor(fontColor);
            g.drawString(LB_CREATED_ON, x1, y);
            g.drawString(legend.getTimeCreated(), x2, y);
        }

        if (legend.showModifiedOn())
        {
            g2.setStroke(stroke);

            y += space + borderWidth;
            g.setColor(getForegroundColor() );
            g.drawLine(0, y, w-2, y);

            y += maxHeight;
            g.setColor(fontColor);
            g.drawString(LB_MODIFIED_ON, x1, y);
            g.drawString(legend.getTimeChanged(), x2, y);
        }

        if (legend.showChangedBy())
        {
            g2.setStroke(stroke);

            y += space + borderWidth;
            g.setColor(getForegroundColor() );
            g.drawLine(0, y, w-2, y);

            y += maxHeight;
            g.setColor(fontColor);
            g.drawString(LB_CHANGED_BY, x1, y);
            g.drawString(legend.getModifiedBy(), x2, y);
        }

        if (legend.showDesignName())
        {
            g2.setStroke(stroke);

            y += space + borderWidth;
            g.setColor(getForegroundColor() );
            g.drawLine(0, y, w-2, y);

            y += maxHeight;
            g.setColor(fontColor);
            g.drawString(LB_DESIGN, x1, y);
            g.drawString(legend.getDesignName(), x2, y);
        }

        if (legend.showModelName())
        {
            g2.setStroke(stroke);

            y += space + borderWidth;
            g.setColor(getForegroundColor() );
            g.drawLine(0, y, w-2, y);

            y += maxHeight;
            g.setColor(fontColor);
            g.drawString(LB_MODEL, x1, y);
            g.drawString(legend.getModelName(), x2, y);
        }
    }

    /**
     * Returns the midpoint of the side that faces p, chosen by comparing the angle from the box
     * center to p against t, the angle of the center-to-corner diagonal. For a 200 by 100 box, t =
     * atan2(50, 100), about 0.46 rad. A point straight above the center gives alpha = -pi/2, which
     * is below -t in screen coordinates where y grows downward, so the top midpoint is returned.
     */
    public Point2D getPerimeterPoint(LegendView view, Point2D source, Point2D p, boolean extended) {
      Rectangle2D r = view.getBounds();
      double a, b, x0, y0;

      // Get center point of rectangle
      x0 = r.getX();
      y0 = r.getY();
      a = r.getWidth() / 2;
      b = r.getHeight() / 2;
      x0 += a;
      y0 += b;

      double x = p.getX();
      double y = p.getY();

      // Angle from the center point towards the target point
      double dx = x - x0;
      double dy = y - y0;
      double alpha = Math.atan2(dy, dx);
      double xout = 0;
      double yout = 0;
      double pi = Math.PI;
      double t = Math.atan2(b, a);

      // atan2 wraps at ±pi, so the left side needs both tests: angles past pi - t in either
      // direction point left.
      if (alpha < -pi + t || alpha > pi - t) {
          // Left edge
          xout = x0 - a;
          yout = y0;
      } else if (alpha < -t) {
          // Top Edge
          xout = x0;
          yout = y0 - b;
      } else if (alpha < t) {
          // Right Edge
          xout = x0 + a;
          yout = y0;
      } else {
          // Bottom Edge
          xout = x0;
          yout = y0 + b;
      }

      return DiagramConstants.createPoint(xout, yout);
    }

}
