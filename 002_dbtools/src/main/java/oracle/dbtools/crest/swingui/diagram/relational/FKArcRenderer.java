/*
 * Renders a foreign-key arc as a rounded bracket along the border of the arc's area, joining the
 * points where its foreign-key relation lines cross that border. getRendererComponent stores the
 * arc, view, diagram and selection state in fields that paint then reads, so it must run before
 * each paint. For each foreign key with a view in the current design part view, paint picks the
 * edge segment nearest the inset rectangle, intersects it with the border through getRelationPoint
 * and marks each hit with a dot. drawArc then chooses the two end hits with getFirstAndLastPoints,
 * classifies their sides with getPointSide and traces a clockwise path between them.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.UIManager;

import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;

public class FKArcRenderer extends JComponent implements CellViewRenderer {

	/**
	 * Set from the cell in getRendererComponent and read by paint and getArc.
	 */
	private FKArc arc;	
    /**
     * Reference to the diagram that created this renderer.
     */
	protected transient AbstractDiagram diagram;
    
    /**
     * Whether or not this renderer is currently the focus owner.
     */
    protected transient boolean hasFocus;

    /**
     * Whether or not the value should be drawn selected.
     */
    protected transient boolean selected;	
    
    /**
     * Whether or not the cell is being previewed.
     */
    protected transient boolean preview;	
    
    /**
     * Whether or not the cell is opaque.
     */
    protected transient boolean opaque;

    protected transient Color borderColor;

    /**
     * The color to use for the foreground when the view has no line color. Default is
     * <code>UIManager.getColor("Tree.textForeground")</code>
     */
    protected transient Color defaultForeground = UIManager.getColor("Tree.textForeground");

    /**
     * The color to use for the background when the view has no background. Default is
     * <code>UIManager.getColor("Tree.textBackground")</code>
     */
    protected transient Color defaultBackground = UIManager.getColor("Tree.textBackground");
	
	protected transient Color fontColor;
    
    /**
     * Current arc view; paint draws nothing while this is null.
     */
    protected transient FKArcView view;
    
    public FKArcRenderer() {}

    /**
     * Returns the background color used for display the view.
     */
    public Color getBGColor()
    {
        return getBackground();
    }	
    
    /**
     * Returns the forground color used for display the view.
     */
    public Color getFGColor()
    {
        return getForeground();
    }	
    
    // 
    // Implementing the CellViewRenderer Interface
    //
    public Component getRendererComponent(AbstractDiagram diagram, CellView cellView, 
                    boolean sel, boolean focus, boolean preview) 
	{
    	// Only FKArcView cells are handled and any other view gets null; the cell is assumed to be
    	// an FKArcDiagramCell.
    	if (cellView instanceof FKArcView)
    	{
    		arc = ((FKArcDiagramCell)cellView.getCell()).getArc();
    		view = (FKArcView)cellView;
            this.diagram = diagram;
            this.hasFocus = focus;
            this.selected = sel;
            this.preview = preview;
            setComponentOrientation(diagram.getComponentOrientation());
            // Leaf views take colors, opacity and font from their attributes, while non-leaf views
            // get no border and are transparent.
            if (cellView.isLeaf())
            {
	            installAttributes(cellView);
            }
            else
            {
            	setBorder(null);
            	setOpaque(false);
            }
            return this;
    	}
    	return null;
    }
    
    /**
     * Swaps in a view without going through getRendererComponent; installAttributes reads the
     * diagram font, so diagram must already have been set by an earlier getRendererComponent call.
     */
    void setView(CellView value) {
    	if (value instanceof FKArcView)
    	{
    		view = (FKArcView)value;
    		installAttributes(view);
    	}
    	else
    	{
    		view = null;
    	}
    }
    
    /**
     * Applies the attributes of the specified view to the receiver. This 
     * method can be overridden to provide support for more properties.
     *
     * @param view  the <code>CellView</code> to render
     */	
	protected void installAttributes(CellView view) 
	{
        Map attrs = view.getAllAttributes();
        // A missing line color or background falls back to the Tree text colors that UIManager
        // gave when this renderer was created.
        Color RC = DiagramConstants.getLineColor(attrs);
        setForeground(RC != null ? RC : defaultForeground);
		RC = DiagramConstants.getBackground(attrs);
        setBackground(RC != null ? RC : defaultBackground);
        setOpaque(DiagramConstants.isOpaque(attrs));        
        setFont(diagram.getFont());
	}   

	public void paint(Graphics g)
	{
		// Any exception below is caught and ignored, which ends painting early; with no border
		// points found, getFirstAndLastPoints fails on the empty list and no arc is drawn.
		try
		{
			Dimension dim = getSize();
			int w = dim.width;
			int h = dim.height;
			// draw the arcs from the parent to the middle of the row
			Point location = getLocation();
			// Selected arcs are blue and others black, and the color applies to both the dots and
			// the arc path.
			if (selected)
			{
				g.setColor(Color.BLUE);
			}
			else
			{
				g.setColor(Color.BLACK);
			}
			// Inset rectangle in the parent's coordinates, 3 pixels in from the left and top and 4
			// from the right and bottom; edge points are tested against it.
			Rectangle rect = new Rectangle(location.x+3, location.y+3, w-7, h-7);
			if (view != null)
			{
				List fpoints = new ArrayList();
				
				// Each foreign key contributes at most one border point.
				for (Iterator it=arc.getFkeys().iterator(); it.hasNext(); )
				{
					FKIndexAssociation fk = (FKIndexAssociation) it.next();
					// find the point that intersects with the border of the rect
					TVFKRelation fkView = (TVFKRelation)fk.getViewFor(getDesignPartView());
					if (fkView != null)
					{
						EdgeView edge = (EdgeView) fkView.getCellView();
						// When the FKEdge cell holds its own cell view, that view's points are
						// used instead.
						if ((edge.getCell() != null) && (((FKEdge)edge.getCell()).getCellView() != null))
						{
							edge = (EdgeView) ((FKEdge)edge.getCell()).getCellView();
						}
						Point2D start = edge.getPoint(0);
						Point2D end;
						// If the edge starts inside the rectangle, its first segment (points 0 to
						// 1) is used; otherwise its last segment, from the final point back to the
						// one before, is used.
						if (rect.contains(start))
						{
							end = edge.getPoint(1);
						}
						else
						{
							int count = edge.getPointCount();
							start = edge.getPoint(count-1);
							end = edge.getPoint(count-2);
						}
						Point2D fpoint = getRelationPoint(rect, start, end);
						// getRelationPoint gives null when the segment misses the border, is
						// parallel to the side it touches or meets it at a corner; the next
						// segment inward is then tried, which needs at least three points.
						if ((fpoint == null) && (edge.getPointCount() > 2))
						{
							// sometimes the arc point lands perpendicular to the intersecting line
							// so check the 2nd line of the arc if it exists
							if (rect.contains(edge.getPoint(0)))
							{
								start = edge.getPoint(1);
								end = edge.getPoint(2);
							}
							else
							{
								int count = edge.getPointCount();
								start = edge.getPoint(count-2);
								end = edge.getPoint(count-3);
							}
							fpoint = getRelationPoint(rect, start, end);
						}
						if (fpoint != null)
						{
							fpoints.add(fpoint);
							// draw dot
							double difx = 0;
							double dify = 0;
							// Shifts into this component's coordinates and by 2 more so the
							// 5-pixel dot sits on the point; with location (100,40) and a hit at
							// (103,50) the oval is drawn at (1,8).
							double x = fpoint.getX()-location.x-2-difx;
							double y = fpoint.getY()-location.y-2-dify;
							g.fillOval((int)x, (int)y, 5, 5);
						}
					}
				}
				// draw arc
				drawArc((Graphics2D)g, fpoints, rect);
			}
		}
		catch (Exception ex)
		{
			// do nothing
		}
	}

	
	/**
	 * Design part view of the top view owning this cell, used to look up each foreign key's
	 * relation view; null when there is no view.
	 */
	private DesignPartView getDesignPartView()
	{
		if (view != null)
		{
			return ((DefaultDiagramCell)view.getCell()).getTopView().getDesignPartView();
		}
		return null;
	}
	
	private void drawArc(Graphics2D g, List fpoints, Rectangle rect)
	{
    	// draw arc
    	final int ARC_DIST = 10;
    	// ARC_DIST is the length of the hook at each end of the path and ARC_CURVE the size of
    	// each rounded corner.
    	final int ARC_CURVE = 14;
		Point location = getLocation();
    	GeneralPath path = new GeneralPath();
    	
    	// The pair is chosen by angle around the center of the component bounds, which lies close
    	// to the inset rectangle's center.
    	Line2D line = getFirstAndLastPoints(fpoints, getBounds());
    	Point2D firstFPoint = line.getP1();
    	Point2D lastFPoint = line.getP2();
    	
    	// Subtracting the location moves the points from parent coordinates into this component's
    	// own, where the inset rectangle spans from extraBorder (3) to normalW across and to
    	// normalH down.
    	float startX = (float)firstFPoint.getX()-location.x;
    	float startY = (float)firstFPoint.getY()-location.y;
    	float endX = (float)lastFPoint.getX()-location.x;
    	float endY = (float)lastFPoint.getY()-location.y;
    	float extraBorder = 3;
    	float bottomCurve = ARC_CURVE;	
    	float rightCurve = ARC_CURVE;	
    	float startCurve = ARC_CURVE;
    	float endCurve = ARC_CURVE;
		float normalW = rect.width+extraBorder;
		float normalH = rect.height+extraBorder;
		int startSide = getPointSide(rect, firstFPoint);
		int endSide = getPointSide(rect, lastFPoint);
		// The path runs clockwise on screen (right side down, bottom leftward, left side up, top
		// rightward) from the first point to the last, rounding each corner it passes; it opens
		// with a hook that curls out from inside onto the side ARC_DIST before the first point,
		// and closes with a matching hook ARC_DIST past the last.
		if (startSide == RIGHT_SIDE)
		{
			path.moveTo(startX-ARC_DIST, startY-ARC_DIST*2);
			path.curveTo(startX-ARC_DIST, startY-ARC_DIST*2, startX, startY-ARC_DIST*2, startX, startY-ARC_DIST);
			// over to the bottom of the rect
			if (startSide == endSide)
			{
				path.lineTo(endX, endY+ARC_DIST);
				path.curveTo(endX, endY+ARC_DIST, endX, endY+ARC_DIST*2, endX-ARC_DIST, endY+ARC_DIST*2);
			}
			else
			{
				// Otherwise the path turns the bottom-right corner, then keeps going clockwise
				// until it reaches the end point's side.
				path.lineTo(startX, normalH-startCurve);
				path.curveTo(startX, normalH-startCurve, startX, normalH, startX-startCurve, normalH);
				if (endSide == BOTTOM_SIDE)
				{
					path.lineTo(endX-ARC_DIST, endY);
					path.curveTo(endX-ARC_DIST, endY, endX-ARC_DIST*2, endY, endX-ARC_DIST*2, endY-ARC_DIST);
				}
				else if (endSide == LEFT_SIDE)
				{
					path.lineTo(endX+ARC_CURVE, normalH);
					path.curveTo(endX+ARC_CURVE, normalH, endX, normalH, endX, normalH-endCurve);
					path.lineTo(endX, endY-ARC_DIST);
					path.curveTo(endX, endY-ARC_DIST, endX, endY-ARC_DIST*2, endX+ARC_DIST, endY-ARC_DIST*2);
				}
				else
				{
					// End on the top side: the path crosses the bottom, climbs the left side
					// through both left corners and runs right along the top.
					path.lineTo(extraBorder+bottomCurve, normalH);
					path.curveTo(extraBorder+bottomCurve, normalH, extraBorder, normalH, extraBorder, normalH-endCurve);
					path.lineTo(extraBorder, extraBorder+endCurve);
					path.curveTo(extraBorder, extraBorder+endCurve, extraBorder, extraBorder, extraBorder+endCurve, extraBorder);
					path.lineTo(endX+ARC_DIST, endY);
					path.curveTo(endX+ARC_DIST, endY, endX+ARC_DIST*2, endY, endX+ARC_DIST*2, endY+ARC_DIST);
				}
			}
		}
		else if (startSide == BOTTOM_SIDE)
		{
			// A bottom start hooks in from the right, because the path then runs leftward along
			// the bottom.
			path.moveTo(startX+ARC_DIST*2, startY-ARC_DIST);
			path.curveTo(startX+ARC_DIST*2, startY-ARC_DIST, startX+ARC_DIST*2, startY, startX+ARC_DIST, startY);
			if (startSide == endSide)
			{
				// over to the end point
				path.lineTo(endX-ARC_DIST, endY);
				path.curveTo(endX-ARC_DIST, endY, endX-ARC_DIST*2, endY, endX-ARC_DIST*2, endY-ARC_DIST);
			}
			else
			{
				path.lineTo(startCurve+extraBorder, normalH);
				path.curveTo(startCurve+extraBorder, normalH, extraBorder, normalH, extraBorder, normalH-endCurve);
				if (endSide == LEFT_SIDE)
				{
					path.lineTo(endX, endY-ARC_DIST);
					path.curveTo(endX, endY-ARC_DIST, endX, endY-ARC_DIST*2, endX+ARC_DIST, endY-ARC_DIST*2);
				}
				else if (endSide == TOP_SIDE)
				{
					path.lineTo(extraBorder, endY+rightCurve);
					path.curveTo(extraBorder, endY+rightCurve, extraBorder, extraBorder, extraBorder+endCurve, extraBorder);
					path.lineTo(endX+ARC_DIST, endY);
					path.curveTo(endX+ARC_DIST, endY, endX+ARC_DIST*2, endY, endX+ARC_DIST*2, endY+ARC_DIST);
				}
				else
				{
					// right
					path.lineTo(extraBorder, extraBorder+endCurve);
					path.curveTo(extraBorder, extraBorder+endCurve, extraBorder, extraBorder, extraBorder+endCurve, extraBorder);
					path.lineTo(normalW-bottomCurve, extraBorder);
					path.curveTo(normalW-bottomCurve, extraBorder, normalW, extraBorder, normalW, extraBorder+endCurve);
					path.lineTo(endX, endY+ARC_DIST);
					path.curveTo(endX, endY+ARC_DIST, endX, endY+ARC_DIST*2, endX-ARC_DIST, endY+ARC_DIST*2);
				}
			}
		}
		else if (startSide == LEFT_SIDE)
		{
			// A left start hooks in from below, because the path then runs up the side.
			path.moveTo(startX+ARC_DIST, startY+ARC_DIST*2);
			path.curveTo(startX+ARC_DIST, startY+ARC_DIST*2, startX, startY+ARC_DIST*2, startX, startY+ARC_DIST);
			// over to the top of the rect
			if (startSide == endSide)
			{
				path.lineTo(endX, endY-ARC_DIST);
				path.curveTo(endX, endY-ARC_DIST, endX, endY-ARC_DIST*2, endX+ARC_DIST, endY-ARC_DIST*2);
			}
			else
			{
				path.lineTo(extraBorder, startCurve);
				path.curveTo(extraBorder, startCurve, extraBorder, extraBorder, extraBorder+startCurve, extraBorder);
				if (endSide == TOP_SIDE)
				{
					path.lineTo(endX+ARC_DIST, endY);
					path.curveTo(endX+ARC_DIST, endY, endX+ARC_DIST*2, endY, endX+ARC_DIST*2, endY+ARC_DIST);
				}
				else if (endSide == RIGHT_SIDE)
				{
					path.lineTo(normalW-startCurve, extraBorder);
					path.curveTo(normalW-startCurve, extraBorder, normalW, extraBorder, normalW, extraBorder+endCurve);
					path.lineTo(endX, endY+ARC_DIST);
					path.curveTo(endX, endY+ARC_DIST, endX, endY+ARC_DIST*2, endX-ARC_DIST, endY+ARC_DIST*2);
				}
				else
				{
					path.lineTo(normalW-startCurve, extraBorder);
					path.curveTo(normalW-startCurve, extraBorder, normalW, extraBorder, normalW, extraBorder+endCurve);
					path.lineTo(normalW, normalH-endCurve);
					path.curveTo(normalW, normalH-endCurve, normalW, normalH, normalW-endCurve, normalH);
					path.lineTo(endX-ARC_DIST, endY);
					path.curveTo(endX-ARC_DIST, endY, endX-ARC_DIST*2, endY, endX-ARC_DIST*2, endY-ARC_DIST);
				}
			}
		}
		else
		{
			// top
			path.moveTo(startX-ARC_DIST*2, extraBorder+ARC_DIST);
			// Here the vertical position is extraBorder, the local y of the top edge, rather than
			// startY.
			path.curveTo(startX-ARC_DIST*2, extraBorder+ARC_DIST, startX-ARC_DIST*2, extraBorder, startX-ARC_DIST, extraBorder);
			if (startSide == endSide)
			{
				path.lineTo(endX+ARC_DIST, endY);
				path.curveTo(endX+ARC_DIST, endY, endX+ARC_DIST*2, endY, endX+ARC_DIST*2, endY+ARC_DIST);
			}
			else
			{
				path.lineTo(normalW-startCurve, extraBorder);
				path.curveTo(normalW-startCurve, extraBorder, normalW, extraBorder, normalW, extraBorder+startCurve);
				if (endSide == RIGHT_SIDE)
				{
					path.lineTo(endX, endY+ARC_DIST);
					path.curveTo(endX, endY+ARC_DIST, endX, endY+ARC_DIST*2, endX-ARC_DIST, endY+ARC_DIST*2);
				}
				else if (endSide == BOTTOM_SIDE)
				{
					path.lineTo(normalW, normalH-endCurve);
					path.curveTo(normalW, normalH-endCurve, normalW, normalH, normalW-endCurve, normalH);
					path.lineTo(endX-ARC_DIST, endY);
					path.curveTo(endX-ARC_DIST, endY, endX-ARC_DIST*2, endY, endX-ARC_DIST*2, endY-ARC_DIST);
				}
				else
				{
					// left
					path.lineTo(normalW, normalH-endCurve);
					path.curveTo(normalW, normalH-endCurve, normalW, normalH, normalW-endCurve, normalH);
					path.lineTo(extraBorder+endCurve, normalH);
					path.curveTo(extraBorder+endCurve, normalH, extraBorder, normalH, extraBorder, normalH-endCurve);
					path.lineTo(endX, endY-ARC_DIST);
					path.curveTo(endX, endY-ARC_DIST, endX, endY-ARC_DIST*2, endX+ARC_DIST, endY-ARC_DIST*2);
				}
			}
		}

    	// The path is stroked, not filled, in the color chosen in paint.
    	g.draw(path);
	}
	
	/**
	 * Sorts the hit points by angle around the rectangle center, then rotates through the sorted
	 * angles until the clockwise span from first to last is 180 degrees or less, and returns that
	 * pair.
	 */
	private Line2D getFirstAndLastPoints(List fpoints, Rectangle rect)
	{
		TreeMap tm = new TreeMap();
    	for (Iterator it=fpoints.iterator(); it.hasNext(); )
    	{
    		Point2D.Double p = (Point2D.Double)it.next();
    		double degree = getDegree(p, rect);
    		// Points at exactly the same angle share a key, so only the last of them is kept.
    		tm.put(new Double(degree), p);
    	}
    	List alist = new ArrayList();
		for (Iterator it=tm.keySet().iterator(); it.hasNext(); )
		{
			Double key = (Double)it.next();
			alist.add(key);
		}
		// alist is already sorted by the treemap
		// find the two points that have the smallest difference
		int aindex = 0;
		int bindex = alist.size()-1;
		Double akey = (Double)alist.get(aindex);
		Double bkey = (Double)alist.get(bindex);
		double a = akey.doubleValue();
		double b = bkey.doubleValue();
		// Added to b whenever b wraps below a; it drops by one each time aindex wraps, so for a
		// non-empty list the span eventually falls to 180 or less and the loop ends.
		int loop = 361;
		while (b - a > 180)
		{
			aindex++;
			bindex++;
			if (aindex >= alist.size())
			{
				aindex = 0;
				loop--;
			}
			if (bindex >= alist.size())
			{
				bindex = 0;
			}
			akey = (Double)alist.get(aindex);
			bkey = (Double)alist.get(bindex);
			a = akey.doubleValue();
			b = bkey.doubleValue();
			if (a > b)
			{
				b = b + loop;
			}
		}
		Point2D firstFPoint = (Point2D)tm.get(akey);
		Point2D lastFPoint = (Point2D)tm.get(bkey);
		return new Line2D.Float(firstFPoint, lastFPoint);
	}
	
	/**
	 * Angle around the center in degrees, moved from atan2's -180..180 range into 0..360; screen y
	 * grows downward, so angles grow clockwise and a point straight below the center gives 90.
	 */
	private double getDegree(Point2D pt, Rectangle rec)
	{
		double centerX = rec.getCenterX();  //get center
		double centerY = rec.getCenterY();
		double dx = pt.getX() - centerX;  //subtract x
		double dy = pt.getY() - centerY;  //subtract y
		double theta = Math.atan2(dy, dx); //get arcTan of y/x in radians
		double degree = Math.toDegrees(theta); //convert to degrees
		if (degree < 0)
		{
			//quadrant 3 and 4 are (-180 to 0) add 360 to get 180 to 359
			degree += 360;
		}
		return degree;
	}
	
	// each side has integer 0 to 3
	private static final int LEFT_SIDE = 0;
	private static final int TOP_SIDE = 1;
	private static final int RIGHT_SIDE = 2;
	private static final int BOTTOM_SIDE = 3;
	
	/**
	 * Compares the point's angle from the center with the angle of the rectangle's diagonal. For a
	 * 100x50 rectangle that is atan2(50,100), about 26.6 degrees, so 10 degrees gives RIGHT_SIDE,
	 * 60 degrees (below) gives BOTTOM_SIDE and beyond 153.4 degrees either way gives LEFT_SIDE.
	 */
	private int getPointSide(Rectangle rect, Point2D point)
	{
        double rectX = rect.getX();
        double rectY = rect.getY();
        double rectWidth = rect.getWidth();
        double rectHeight = rect.getHeight();
        double centerX = rectX + rectWidth / 2;
        double centerY = rectY + rectHeight / 2;
        double diffX = point.getX() - centerX;
        double diffY = point.getY() - centerY;
        double angle = Math.atan2(diffY, diffX);
        double negPI = -Math.PI;
        double posPI = Math.PI;
        double tanSlope = Math.atan2(rectHeight, rectWidth);
        if (angle < negPI + tanSlope || angle > posPI - tanSlope) 
        {
        	return LEFT_SIDE;
        } 
        else if (angle < -tanSlope) 
        {
        	return TOP_SIDE;
        } 
        else if (angle < tanSlope) 
        {
        	return RIGHT_SIDE;
        } 
        else 
        {
        	return BOTTOM_SIDE;
        }
	}
	
	/**
	 * Intersects the segment from arcFrom to arcTo with the rectangle border, testing the left,
	 * top, right and bottom sides in that order and using only the first side it crosses.
	 */
	public Point2D getRelationPoint(Rectangle rect, Point2D arcFrom, Point2D arcTo)
	{
        double rectX = rect.getX();
        double rectY = rect.getY();
        double rectWidth = rect.getWidth();
        double rectHeight = rect.getHeight();

        Line2D line = new Line2D.Double(arcFrom, arcTo);


        Line2D perim = new Line2D.Double(rectX, rectY, rectX, rectY + rectHeight);
        
        if (!perim.intersectsLine(line))
        {
	        perim = new Line2D.Double(rectX, rectY, rectX + rectWidth, rectY);
	        if (!perim.intersectsLine(line))
	        {
	        	perim = new Line2D.Double(rectX + rectWidth, rectY, rectX + rectWidth, rectY + rectHeight);
	        	if (!perim.intersectsLine(line))
	    		{
	            	perim = new Line2D.Double(rectX, rectY + rectHeight, rectX + rectWidth, rectY + rectHeight);
	            	if (!perim.intersectsLine(line))
	            	{
	            		return null;
	            	}
	    		}
	    	}
        }
        
        double x1 = perim.getX1();
        double y1 = perim.getY1();
        double x2 = perim.getX2();
        double y2 = perim.getY2();
        double dx1 = x2 - x1;
        double dy1 = y2 - y1;
        
        double ox1 = line.getX1();
        double oy1 = line.getY1();
        double ox2 = line.getX2();
        double oy2 = line.getY2();
        double dx2 = ox2 - ox1;
        double dy2 = oy2 - oy1;
        double denominator = dx2 * dy1 - dx1 * dy2;

        // A zero denominator means the segment is parallel to that side, so there is no single
        // crossing.
        if (denominator == 0)
        {
            return null;
        }
    	// gamma is the fraction along the side where the two lines meet. Example: a 100x50
    	// rectangle at the origin and the segment (50,25)-(150,25) miss the left and top sides and
    	// hit the right one; denominator is 100*50=5000 and gamma is 100*25/5000=0.5, giving
    	// (100,25).
    	double gamma = ((ox2 - ox1) * (oy1 - y1) + (oy2 - oy1)
                * (x1 - ox1)) / denominator;
        // A crossing exactly at either end of the side, that is at a corner, is rejected.
        if (gamma == 0 || gamma == 1)
        {
        	return null;
        }
        Point2D p = new Point2D.Double(x1 + gamma * (x2 - x1), y1 + gamma
                * (y2 - y1));

        return p;
	}

	/**
	 * Returns the midpoint of the side of the arc view's bounds that faces source, using the same
	 * diagonal-angle test as getPointSide; a source to the right of a 100x50 box yields the middle
	 * of its right edge.
	 */
	public Point2D getPerimeterPoint(FKArcView edge, Point2D nextPointHint,
			Point2D source, boolean isSource) 
	{
        Rectangle2D boundingBox = edge.getBounds();
        double rectX = boundingBox.getX();
        double rectY = boundingBox.getY();
        double rectWidth = boundingBox.getWidth();
        double rectHeight = boundingBox.getHeight();
        double centerX = rectX + rectWidth / 2;
        double centerY = rectY + rectHeight / 2;
        
        double diffX = source.getX() - centerX;
        double diffY = source.getY() - centerY;
        
        double alpha = Math.atan2(diffY, diffX);
        double x = 0;
        double y = 0;
        double negPI = -Math.PI;
        double posPI = Math.PI;
        double tanSlope = Math.atan2(rectHeight, rectWidth);

        if (alpha < negPI + tanSlope || alpha > posPI - tanSlope) 
        {
            x = rectX;
            y = centerY;
        } 
        else if (alpha < -tanSlope) 
        {
            x = centerX;
            y = rectY;
        } 
        else if (alpha < tanSlope) 
        {
            x = rectX + rectWidth;
            y = centerY;
        } 
        else 
        {
            x = centerX;
            y = rectY + rectHeight;
        }
        return DiagramConstants.createPoint(x, y);
	}       
	
    // The following overrides do nothing.

    public void validate() {}

    /**
     * Repaint requests and property-change notifications sent to this renderer are dropped as
     * well, so drawing happens only when paint runs with the state set by getRendererComponent.
     */
    public void revalidate() {}

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void repaint(Rectangle r) {
    }

    protected void firePropertyChange(String propertyName, Object oldValue,
            Object newValue) {
    }

    public void firePropertyChange(String propertyName, byte oldValue,
            byte newValue) {
    }

    public void firePropertyChange(String propertyName, char oldValue,
            char newValue) {
    }

    public void firePropertyChange(String propertyName, short oldValue,
            short newValue) {
    }

    public void firePropertyChange(String propertyName, int oldValue,
            int newValue) {
    }

    public void firePropertyChange(String propertyName, long oldValue,
            long newValue) {
    }

    public void firePropertyChange(String propertyName, float oldValue,
            float newValue) {
    }

    public void firePropertyChange(String propertyName, double oldValue,
            double newValue) {
    }

    public void firePropertyChange(String propertyName, boolean oldValue,
            boolean newValue) {
    }

	/**
	 * Arc stored by the last getRendererComponent call for an FKArcView.
	 */
	public FKArc getArc()
	{
		return arc;
	}
}
