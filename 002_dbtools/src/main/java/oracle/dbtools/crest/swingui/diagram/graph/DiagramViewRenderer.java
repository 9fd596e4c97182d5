/*
 * Swing component that paints a diagram-view cell as a folder-shaped polygon with a tab along its
 * top right and a title in it. For composite views it also embeds a DiagramViewPanel child below
 * the tab. getRendererComponent must run before painting: it copies the cell's DiagramView, the
 * graph and the selection flags into fields that installAttributes, the color getters and paint
 * then read. Fill and outline colors come from the top view unless it asks for defaults.
 * getPerimeterPoint maps a target point to the midpoint of one edge of the view's bounds.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.DiagramViewPanel;

/**
 * <code>DiagramViewRenderer</code> <br>
 * <b>Description:</b> Renderer for diagram view cells
 * <p>
 *
 */
public class DiagramViewRenderer extends JPanel implements CellViewRenderer { 


    public final static Color DEFAULT_FOREGROUND = Color.BLACK; 
    /**
     * Fill used when the top view asks for default colors or sets no background.
     */
    public final static Color DEFAULT_BACKGROUND = new Color(159, 155, 251);
    public final static Color DEFAULT_BORDER_COLOR = Color.BLACK;

    /**
     * Serves as the line-border color and as the fallback for both foreground and border color.
     */
    protected transient Color bordercolor; 
    protected transient Color defaultForeground;
    protected transient Color defaultBackground;

    protected transient boolean hasFocus;
    protected transient boolean selected;
    protected transient boolean preview;

    protected transient boolean opaque;

    protected transient AbstractDiagram diagram;

    protected transient int borderWidth;

    protected transient DiagramView diagramView; 
    
    /**
     * Built only for composite views that have a design part view; once set, later
     * getRendererComponent calls keep it.
     */
    protected transient DiagramViewPanel overviewPanel = null;

    /**
     * Default renderer constructor.
     */
    public DiagramViewRenderer() {
        super();

        this.defaultForeground = DEFAULT_FOREGROUND;
        this.defaultBackground = DEFAULT_BACKGROUND;

        this.bordercolor = DEFAULT_BORDER_COLOR;

        setLayout(new BorderLayout());
    }

    @Override
    public Component getRendererComponent(AbstractDiagram graph,
            CellView view, boolean sel, boolean focus, boolean prev) {
        // get relevant aspects of view (comes in on paint )
        if (view instanceof DiagramViewView) {
            // Cells whose view is a DiagramViewView are expected to hold a DiagramViewDiagramCell;
            // any other cell type fails this cast.
            DiagramViewDiagramCell dvc = (DiagramViewDiagramCell) view.getCell();
            diagramView = dvc.getDiagramView();
            diagram = graph;
            hasFocus = focus;
            selected = sel;
            preview = prev;
            setComponentOrientation(graph.getComponentOrientation());
            if (diagramView.isCompositeView()) {
            	// The panel is bound to the workspace's scroll pane viewport and created only
            	// once; resetOverviewPanel is the way to rebuild it.
            	if ((overviewPanel == null) && (diagramView.getDesignPartView() != null)) {
					overviewPanel = new DiagramViewPanel(diagramView.getDesignPartView().getWorkSpace(), diagramView.getDesignPartView().getWorkSpace().getScrollPane().getViewport());
					this.add(overviewPanel);
            	} 
            } 
            // Stores this renderer on both the cell and its diagram view.
            dvc.setRenderer(this);
            diagramView.setRenderer(this);
        }

        // Runs for any view type, but relies on diagram and diagramView already set by an earlier
        // DiagramViewView call.
        installAttributes(view);
        return this;
    }

    /**
     * Drops the current overview panel and recreates it for composite views.
     */
    public void resetOverviewPanel() {
    	// remove overview panel
    	if (overviewPanel != null) {
    		this.remove(overviewPanel);
    	} 
    	// Clearing the field first means a composite view always gets a fresh panel below.
    	overviewPanel = null;
        // add overview panel now if necessary
        if (diagramView.isCompositeView()) {
        	if ((overviewPanel == null) && (diagramView.getDesignPartView() != null)) {
				overviewPanel = new DiagramViewPanel(diagramView.getDesignPartView().getWorkSpace(), diagramView.getDesignPartView().getWorkSpace().getScrollPane().getViewport());
				this.add(overviewPanel);
				// Repaint so the newly added child shows up.
				this.repaint();
        	}
        }
    }

    /**
     * Applies border, colors and font from the view attributes.
     */
    protected void installAttributes(CellView view) {
        Map attributes = view.getAllAttributes();

        // The attribute line width is rounded and kept at least 1, so a width of 0.4 rounds to 0
        // and becomes 1.
        borderWidth = Math.max(1,
                Math.round(DiagramConstants.getLineWidth(attributes)));

        // The border is installed only while none exists, so later width or color changes do not
        // replace it.
        if ((getBorder() == null) && (bordercolor != null)) {
            setBorder(BorderFactory.createLineBorder(bordercolor, borderWidth));
        }

        Color foreground = getForegroundColor();
        setForeground(foreground);
        // A background set in the cell attributes takes precedence over the top view or default
        // color.
        Color background = DiagramConstants.getBackground(attributes);
        if (background != null) {
            setBackground(background);
        } else {
            background = getBackgroundColor();
            setBackground(background);
        }
        setFont(diagram.getFont());
    }

    public Color getBackgroundColor() {
        // The top view's color applies only when it does not use default colors and actually has
        // one set.
        if (!diagramView.getTopView().useDefaultColor() && (diagramView.getTopView().getBackgroundColor() != null)) {
            return diagramView.getTopView().getBackgroundColor();
        }
        return defaultBackground;
    }

    public Color getForegroundColor() {
        if (!diagramView.getTopView().useDefaultColor() && (diagramView.getTopView().getForegroundColor() != null)) {
            return diagramView.getTopView().getForegroundColor();
        }
        // Falls back to the border color, not to defaultForeground.
        return bordercolor ;
    }
    
    /**
     * Same rule as getForegroundColor, so the outline and the text share the top view's foreground
     * color.
     */
    public Color getBorderColor() {
           if (!diagramView.getTopView().useDefaultColor() && (diagramView.getTopView().getForegroundColor() != null)) {
               return diagramView.getTopView().getForegroundColor();
           }
           return bordercolor ;
    }

    @Override
    public Color getBGColor() {
        return getBackgroundColor();
    }

    @Override
    public Color getFGColor() {
        return getForegroundColor();
    }

    /**
     * Lets the overview panel adjust to the current size before painting it.
     */
    @Override
    public void paintChildren(Graphics g) {
    	// Tells the overview panel to adapt to the current size before the children are painted.
    	overviewPanel.componentResized(null);
    	super.paintChildren(g);
    }
    
    @Override
    public void paint(Graphics g) {
    	// Composite path: draws the shape, then the overview panel inside it, then a title in the
    	// tab.
    	if (diagramView.isCompositeView() && (diagramView.getDesignPartView() != null)) {
	        Graphics2D g2d = (Graphics2D) g;
	
	        Dimension dimension = getSize();
	        int width = dimension.width;
	        int height = dimension.height;
	
	        // paint polygon
	        int x, y;
	        x = width;
	        y = height;
	
	        
			if (diagramView.getDesignPartView() != null) {
				// Tab geometry: with a width of 300 and a height of 200, w is 100 and w1 is 20,
				// giving the points (0,20) (200,20) (220,0) (280,0) (299,20) (299,199) (0,199)
				// (0,20). The tab is 20 high between x 200 and 299, and the body lies below y 20.
				int w = x / 3;
				int w1 = x / 15;
	
				int[] xpoints = new int[] { 0, x - w, x - w + w1, x - w1, x - 1,
						x - 1, 0, 0 };
				int[] ypoints = new int[] { w1, w1, 0, 0, w1, y - 1, y - 1, w1 };
	
				g2d.setPaint(getBackgroundColor());
				Polygon polygon;
				polygon = new Polygon(xpoints, ypoints, 8);
				g.fillPolygon(polygon);
				
				// Passes the tab height to the overview panel.
				overviewPanel.hIndex = w1;
				// overlap the views on the shape
				g.translate(0, w1);		
            	// The graphics origin is shifted down by the tab height, so the children paint
            	// below the tab. It is shifted back before the outline is drawn so the outline
            	// uses the unshifted polygon.
            	super.paint(g);
				g.translate(0, -w1);
				g.setColor(getBorderColor());
				g.drawPolygon(polygon);
	
				int vertpos = w1;
				Font currentFont = diagram.getFont();
				// The title font size is the tab height minus 2, for example 20 gives an 18 point
				// font.
				Font boldFont = currentFont.deriveFont((float) (vertpos - 2));
	
				String string = "";
				DesignPartView designPartView = diagramView.getDesignPartView();
	            // A master with subordinates is labelled "name ( main )" and a subordinate is
	            // labelled "master ( name )". Otherwise the name stands alone.
	            if (designPartView.canCreateDisplays()) {
	                if (designPartView.isMasterDPV()) {
	                    if (designPartView.getSubordinateViews().size() > 0) {
	                        string = designPartView.getName() + " ( main )";
	                    } else {
	                        string = designPartView.getName();
	                    }
	                } else {
	                    string = designPartView.getMasterDPV().getName() + " ( "
	                            + designPartView.getName() + " )";
	                }
	            } else {
	                string = designPartView.getName();
	            }
	
				g2d.setStroke(new BasicStroke(1));
				g.setColor(getBorderColor());
				g.setFont(boldFont);
				// The baseline sits at three quarters of the tab height, so 20 gives 15, with a
				// fixed left margin of 10.
				g.drawString(string, 10, vertpos - vertpos / 4);
	
			}
    	} else {
            // Plain path: no child components are painted; only the shape and a centered title are
            // drawn.
            Graphics2D g2d = (Graphics2D) g;

            Dimension dimension = getSize();
            int width = dimension.width;
            int height = dimension.height;

            // paint polygon
            int x, y;
            x = width;
            y = height;

            g2d.setPaint(getBackgroundColor());
            
            int w = x / 3;
            int w1 = x / 15;
            int[] xpoints = new int[] { 0, x - w, x - w + w1, x - w1, x - 1,
                    x - 1, 0, 0 };
            int[] ypoints = new int[] { w1, w1, 0, 0, w1, y - 1, y - 1, w1 };

            Polygon polygon;
            polygon = new Polygon(xpoints, ypoints, 8);
            g.fillPolygon(polygon);

            g.setColor(getBorderColor());
            g.drawPolygon(polygon);

            // The metrics come from the graphics' current font, before the bold font is set, so
            // widths are measured in that font.
            FontMetrics fontMetrics = g.getFontMetrics();

            Font boldFont = diagram.getFont().deriveFont(Font.BOLD);

            String string = "";

            // Vertical baseline: a height of 200 and a font size of 12 give (200 - 12 + 15) / 2 =
            // 101.
            int vertpos = (height - boldFont.getSize() + 15) / 2;

            BasicStroke stroke = new BasicStroke(1.0F);

            DesignPartView designPartView = diagramView.getDesignPartView();

            // The title is drawn only when the design part is loaded; otherwise the "(NOT OPENED)"
            // placeholder is drawn with the graphics' current color and font.
            if ((diagramView.getDesignPartView() != null)
                    && (diagramView.getDesignPartView().getDesignPart()
                            .isLoaded())) {

                if (designPartView.canCreateDisplays()) {
                    if (designPartView.isMasterDPV()) {
                        if (designPartView.getSubordinateViews().size() > 0) {
                            string = designPartView.getName() + " ( main )";
                        } else {
                            string = designPartView.getName();
                        }
                    } else {
                        string = designPartView.getMasterDPV().getName() + " ( "
                                + designPartView.getName() + " )";
                    }
                } else {
                    string = designPartView.getName();
                }
 
                int wi = fontMetrics.stringWidth(string);

                // Centers horizontally; text wider than the cell gives a negative x and starts
                // left of the edge.
                int stringx = (width - wi) / 2;
                g2d.setStroke(stroke);
                g.setColor(getBorderColor());
                g.setFont(boldFont);
                g.drawString(string, stringx, vertpos);
            } else {
                String string1 = "(NOT OPENED)";
                int wi = fontMetrics.stringWidth(string1);
                g.drawString(string1, (width - wi) / 2, vertpos);
            }
    	}
 	
    }

    /**
     * Returns the midpoint of the bounds edge that faces p, not where the line to p crosses the
     * edge; source and extended do not affect the result.
     */
    public Point2D getPerimeterPoint(DiagramViewView view, Point2D source,
            Point2D p, boolean extended) {
        Rectangle2D bounds = view.getBounds();

        // x and y of the top left corner
        double cx = bounds.getX();
        double cy = bounds.getY();
        double w = bounds.getWidth();
        double h = bounds.getHeight();

        // center of the bounds
        double px = cx + w / 2.0;
        double py = cy + h / 2.0;
        double dx = p.getX() - px;
        double dy = p.getY() - py;
        double a = Math.atan2(dy, dx);
        double xout = 0, yout = 0;

        // See if we're within a quadrant (left, right, up, down); if so, use
        // the middle of that edge. The quadrants are split at the diagonals.
        double pi = Math.PI;
        // diag is the angle of the bounds' diagonal. With w 200 and h 100 it is about 0.46
        // radians, and screen y grows downward. A point straight above the center gives an angle
        // of about -1.57, which is below -diag, so the top edge midpoint (px, cy) is chosen.
        double diag = Math.atan2(h, w);
        if (a < (-pi + diag) || a > (pi - diag)) { // left
            xout = cx;
            yout = py;

        } else if (a < -diag) // top
        {
            xout = px;
            yout = cy;

        } else if (a < diag) // right
        {
            xout = cx + w;
            yout = py;

        } else // bottom
        {
            xout = px;
            yout = cy + h;
        }

        // The result is built through DiagramConstants rather than created directly.
        Point2D p1 = DiagramConstants.createPoint(xout, yout);
        return p1;
    }


}
