/*
 * Keeps the view of one diagram edge: an ordered list of points whose first and last entries may
 * be bound to port or cell views, plus cached shape and bounds built by a single shared renderer.
 * update reloads the points from the attribute map, routes them and rebinds both ends, and each
 * change to an end or a bend clears the caches so the next getShape or getBounds call rebuilds
 * them. refreshLabels places the two end labels next to the ends, based on the ends' positions and
 * the nearest bend. The nested EdgeHandle turns mouse presses, drags and releases into moved ends,
 * added or removed bends, reconnections or cloned edges, and writes the result back through the
 * diagram's layout cache.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.ui.DiagramUI;
import oracle.dbtools.crest.swingui.diagram.ui.def.DefaultDiagramUI;

public class EdgeView extends AbstractCellView {

	/**
	 * One renderer instance is shared by every edge view; getRenderer and getEdgeRenderer both
	 * return it.
	 */
	public static EdgeRenderer renderer = new EdgeRenderer();

	/**
	 * Holds Point2D bends, and at index 0 and the last index it may hold the bound source or
	 * target view instead; getPoint turns either kind into a location.
	 */
	protected List points;

	protected CellView source, target;

	/**
	 * Path built lazily by getShape and reset to null by invalidate and update so it is rebuilt
	 * after points change.
	 */
	public transient GeneralPath sharedPath = null;
	
	public Shape beginShape,endShape,lineShape;

	protected Rectangle2D cachedLabelBounds = null;
	protected Rectangle2D cachedBounds = null;

	/**
	 * Per-end offsets, reachable only through the accessors at the end of the class.
	 */
	private double sourceOffcet = 0.0;
	private double targetOffcet = 0.0;
	private boolean dragging=false;
	private boolean widerLine = false;
	/**
	 * Set as a side effect of getPoint: the PortView at the last index read, or null; mousePressed
	 * reads it right after calling getPoint.
	 */
	private PortView portView=null;
	/**
	 * The cell must be a DefaultDiagramCell, otherwise the cast fails; the view registers itself
	 * on that cell so the cell can reach its view.
	 */
	public EdgeView(Object cell, AbstractDiagram diagram, CellMapper mapping) {
		super(cell, diagram, mapping);
		DefaultDiagramCell diagramCell = (DefaultDiagramCell) cell;
		diagramCell.setCellView(this);
	}

	public void refresh(boolean recurse) {
		super.refresh(recurse);
		// points is only non-null once update has run, so the ends are rebound from the model only
		// for a view that already has points.
		if (points != null) {
			Object sourceCell = getModel().getSource(cell);
			Object targetCell = getModel().getTarget(cell);
			setSource(mapper.getMapping(sourceCell, recurse));
			setTarget(mapper.getMapping(targetCell, recurse));
		}
	}
	
	/**
	 * Moves the connector's labels 0 and 2 next to the source and target ends; it returns without
	 * change while the connector is waiting for labels, when neither label exists, or when any
	 * step throws.
	 */
	public void refreshLabels() {
		if (points != null) {
			
		
			TVConnector connector =(TVConnector)((DefaultDiagramCell) cell).getTopView();
			
			if (connector!=null && connector.wait) {
				//we are waiting for the label population so wait
				return;
			}
			try {
				if (connector==null || (connector.getLabel(0)==null && connector.getLabel(2)==null)) {
					//We have no labels
					return;
				}
				Point2D source=((PortView)getSource()).getLocation(this);
				Point2D target=((PortView)getTarget()).getLocation(this);
				Rectangle2D srcBounds=getSource().getParentView().getBounds();
				Rectangle2D tgtBounds=getTarget().getParentView().getBounds();
				Point2D sourceLabel=null;
				Point2D targetLabel=null;				
				// With exactly two points the straight segment's far ends are used; with more, the
				// neighbour of each end is used: index 1 for the source side and the second to
				// last for the target side, so the names are swapped relative to where each point
				// sits.
				Object sourceBendPos = points.get(0);
				Object targetBendPos = points.get(points.size() - 1);
				if (points.size()>2) {
					 sourceBendPos=points.get(points.size()-2);
					 targetBendPos=points.get(1);
				}				
				Point2D sourceBendPoint = (sourceBendPos instanceof PortView)?((PortView)sourceBendPos).getPoint():(Point2D)sourceBendPos;
				Point2D targetBendPoint = (targetBendPos instanceof PortView)?((PortView)targetBendPos).getPoint():(Point2D)targetBendPos;
				double tx,ty,sx,sy;
				// Example with bends: source (100,50), target (300,200), bend next to source
				// (100,120): x matches the bend so sx=105, tx=305; y differs so sy=50, ty=185.
				if (points.size()>2) {
					if (source.getX()<target.getX()) {
						if (source.getX()==targetBendPoint.getX()) {
							sx=source.getX()+5;
							tx=target.getX()+5;
						} else {
							sx=source.getX();
							tx=target.getX()-15;
						}
					} else {
						if (source.getX()==targetBendPoint.getX()) {						
							sx=source.getX()+5;
							tx=target.getX()+5;
						} else {							
							sx=source.getX()-15;
							tx=target.getX();
						}						
					}
					if (source.getY()<target.getY()) {
						if (source.getY()==targetBendPoint.getY()) {
							sy=source.getY()+5;
							ty=target.getY()+5;
						} else {
							sy=source.getY();
							ty=target.getY()-15;
						}
					} else {
						if (source.getY()==targetBendPoint.getY()) {							
							sy=source.getY()+5;
							ty=target.getY()+5;
						} else {							
							sy=source.getY()-15;
							ty=target.getY();
						}						
					}	
					sourceLabel=new Point2D.Double(sx, sy);
					targetLabel=new Point2D.Double(tx, ty);
				} else {
					// Example for a diagonal straight edge from (100,50) to (300,200): both x and
					// y differ, so the labels go to (115,50) and (315,200).
					if (source.getX()!=target.getX() && source.getY()!=target.getY()) {
						sx=source.getX()+15;
						tx=target.getX()+15;
						sy=source.getY();
						ty=target.getY();
						
					}
					else {
						if (source.getX()<target.getX()) {
							sx=source.getX()-15;
							tx=target.getX();
						} else if (source.getX()>target.getX()) {
							sx=source.getX();
							tx=target.getX()-15;
						} else {
							sx=source.getX()+5;
							tx=target.getX()+5;
						}
						if (source.getY()<target.getY()) {
							sy=source.getY()-15;
							ty=target.getY();
						} else if (source.getY()>target.getY()) {
							sy=source.getY();
							ty=target.getY()-15;
						} else {
							sy=source.getY()+5;
							ty=target.getY()+5;
						}
					}
					sourceLabel=new Point2D.Double(sx, sy);
					targetLabel=new Point2D.Double(tx, ty);
			}
				// Each label gets the bend on its own side and the bounds of its own end's parent
				// view, so the label can be kept off that node.
				connector.updateLabelPos(sourceLabel,targetBendPoint,srcBounds,0);
				connector.updateLabelPos(targetLabel,sourceBendPoint,tgtBounds,2);							
			} catch (Exception e) {
				
				return;
			}
		}
	}
	/**
	 * Order matters: points must be reloaded before routing, and routing must run before the ends
	 * are rebound, because setSource and setTarget write into the list at index 0 and the last
	 * index.
	 */
	public void update() {
		super.update();
		points = DiagramConstants.getPoints(allAttributes);
		Edge.Routing routing = DiagramConstants.getRouting(allAttributes);
		if (routing != null)
			routing.route(this, points);
		// setSource(getSource()) rebinds the current source view, which re-places a port at the
		// first point and puts the view back into the list.
		if (getModel().getSource(cell) != null) // Edge Terminates at another Node
			setSource(getSource());
		if (getModel().getTarget(cell) != null) // Edge Terminates at another Node
			setTarget(getTarget());
		beginShape = null;
		endShape = null;
		lineShape = null;
		sharedPath = null;
		cachedBounds = null;
		cachedLabelBounds = null;
	}

	/**
	 * Clears only the lazily built path and bounds; unlike update it leaves the begin, end and
	 * line shapes alone.
	 */
	void invalidate() {
		sharedPath = null;
		cachedBounds = null;
		cachedLabelBounds = null;
	}

	public Shape getShape() {
		if (sharedPath != null)
			return sharedPath;
		else {
			return sharedPath = (GeneralPath) getEdgeRenderer().createShape();
		}
	}
	
	public PortView getPortView(){
		return portView;
	}
	
	
	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}
	public boolean intersects(Graphics g, Rectangle2D r) {
		// The rectangle is truncated to whole pixels before the renderer's hit test.
		Rectangle rec = new Rectangle((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
		return getEdgeRenderer().intersects(diagram, this, rec);
	}

	public Rectangle2D getBounds() {
		if (cachedBounds != null)
			return cachedBounds;
		else {
			cachedBounds = getEdgeRenderer().getBounds(this);
			return cachedBounds;
		}

	}

	public EdgeRenderer getEdgeRenderer() {
		return (EdgeRenderer) getRenderer();
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}

	public CellHandle getHandle(DiagramContext context) {
		return new EdgeHandle(this, context);
	}

	// for Edge Change
	public CellView getSource() {
		return this.source;
	}

	/**
	 * A null view makes the end float at its current location, turning index 0 back into a plain
	 * point; with a port, the port is first moved to the point's current location.
	 */
	public void setSource(CellView sourceCell) {
		this.source = sourceCell;
		if (this.source != null) {
			if (this.source instanceof PortView) // Used with Port
				((PortView) this.source).setPoint(getPoint(0));
			points.set(0, this.source);
		} else { // Floating
			points.set(0, getPoint(0));
		}
		invalidate();
	}

	public CellView getTarget() {
		return this.target;
	}

	public void setTarget(CellView targetCell) {
		this.target = targetCell;
		// Same rules as setSource, applied to the last entry; the list must hold at least one
		// point.
		int lastIndex = points.size() - 1;
		if (this.target != null) {
			if (this.target instanceof PortView) // Used with Port
				((PortView) this.target).setPoint(getPoint(lastIndex));
			points.set(lastIndex, this.target);
		} else
			points.set(lastIndex, getPoint(lastIndex));
		invalidate();
	}

	public List getPoints() {
		List controlPoints = DiagramConstants.getPoints(allAttributes);
		return controlPoints;
	}

	public int getPointCount() {
		List controlPoints = getPoints();
		return controlPoints.size();
	}

	/**
	 * Returns the port's location as seen by this edge, a cell's top-left corner, or the stored
	 * Point2D object itself, so changing the returned plain point changes the bend in place; any
	 * other entry, a bad index or a failure yields null.
	 */
	public Point2D getPoint(int index) {
		try {
			portView=null;
			Object point = points.get(index);
			if (point instanceof PortView) {
				portView=(PortView)point;
				return ((PortView) point).getLocation(this);
			} else if (point instanceof CellView) {
				Rectangle2D r = ((CellView) point).getBounds();
				return DiagramConstants.createPoint(r.getX(), r.getY());
			} else if (!(point instanceof Point2D))
				return null;
			return (Point2D) point;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Writes back through updateAllAttributes, while addPoint puts the whole list into a new
	 * attribute map.
	 */
	public void setPoint(int index, Point2D point) {
		points.set(index, point);
		updateAllAttributes();
		invalidate();
	}

	public void addPoint(int index, Point2D point) {
		points.add(index, point);
		HashMap map = new HashMap();
		DiagramConstants.setPoints(map, points);
		setAttributes(map);
		invalidate();
	}

	/**
	 * Only inner bends can go: index 0 and the last index are ignored so both ends stay in place;
	 * the change is not stored until updatePoints runs.
	 */
	public void removePoint(int index) {
		if (index > 0 && index < points.size() - 1) {
			points.remove(index);
			invalidate();
		}
	}

	// update changes to model/cache
	public void updatePoints() {
		EdgeView edgeView = this;
		ConnectionSet cs = createConnectionSet(edgeView, getCell(), false);
		Map viewMaps = DiagramConstants.createAttributes(new CellView[] { edgeView }, null);
		diagram.getDiagramLayoutCache().edit(viewMaps, cs, null, null);
	}

	protected ConnectionSet createConnectionSet(EdgeView edge, Object cell, boolean disconnect) {
		ConnectionSet cs = new ConnectionSet();
		Object source = null;
		Object target = null;
		if (edge.getSource() != null)
			source = edge.getSource().getCell();
		if (edge.getTarget() != null)
			target = edge.getTarget().getCell();
		// An end is listed only if its cell differs from the model's, unless disconnect forces
		// both; a floating end connects to null.
		if (disconnect || source != edge.getDiagram().getModel().getSource(cell))
			cs.connect(cell, source, true);
		if (disconnect || target != edge.getDiagram().getModel().getTarget(cell))
			cs.connect(cell, target, false);
		return cs;
	}

	/**
	 * The sum of straight distances between consecutive points, starting from 1 rather than 0:
	 * points (0,0) and (3,4) give 1 + 5 = 6. Any view that is not an EdgeView gives 1.
	 */
	public static double getLength(CellView edgeView) {
		double length = 1;
		if (edgeView instanceof EdgeView) {
			EdgeView edge = (EdgeView) edgeView;
			Point2D previous = null;
			CellView component = null;
			for (int i = 0; i < edge.getPointCount(); i++) {
				Point2D a = edge.getPoint(i);
				if (previous != null)
					length += previous.distance(a);
				previous = a;
			}
		}
		return length;
	}

	public Point2D getCenterPoint() {
		return null;
	}

	public Point2D getPerimeterPoint(Point2D from, Point2D to, boolean useNeighbor) {
		return null;
	}

	/**
	 * True when both ends exist and belong to the same parent view.
	 */
	public boolean isSelfReference() {
		return this.source != null && this.target != null && this.source.getParentView() == this.target.getParentView();
	}

	// ****************************************** inner classes *************************************************

	public static class EdgeHandle implements CellHandle, Serializable {
		/**
		 * edge is the view being handled; orig is the view the layout cache maps to the same cell,
		 * used for the disconnectable check and the initial handle list.
		 */
		protected AbstractDiagram diagram;
		protected EdgeView edge, orig;
		protected boolean label = false;
		protected boolean sourceLabel = false;
		protected boolean targetLabel = false;
		protected boolean source = false;
		protected boolean target = false;
		protected Point2D currentPoint;
		protected PortView currectPort;

		/**
		 * One screen rectangle per point of relevantEdge, filled in by invalidate.
		 */
		protected transient Rectangle2D[] r;
		protected transient Rectangle2D loc;
		protected transient Rectangle2D sourceLoc;
		protected transient Rectangle2D targetLoc;
		/**
		 * overlay draws in XOR mode, so each draw is undone by the next one; the first call only
		 * sets this flag, so the first later pair of calls erases and redraws.
		 */
		protected boolean firstOverlayCall = true;
		protected boolean isEdgeConnectable = true;
		protected EdgeView relevantEdge =null;
		protected boolean pointRemoved = false;

		public EdgeHandle(EdgeView edge, DiagramContext context) {
			diagram = context.getDiagram();
			this.edge = edge;
			loc = new Rectangle();
			sourceLoc = new Rectangle();
			targetLoc = new Rectangle();
			
			orig = (EdgeView) diagram.getDiagramLayoutCache().getMapping(edge.getCell(), false);
			reloadPoints(orig);	
			isEdgeConnectable = DiagramConstants.isConnectable(edge.getAllAttributes());
			
		}

		/**
		 * Rebuilds the handle array to match the given edge's current point count, then places the
		 * rectangles.
		 */
		protected void reloadPoints(EdgeView edge) {
			relevantEdge = edge;
			r = new Rectangle[edge.getPointCount()];
			for (int i = 0; i < r.length; i++)
				r[i] = new Rectangle();
			invalidate();
		}

		/**
		 * Handles are recomputed on each paint, so they follow the points even after a zoom or a
		 * move.
		 */
		public void paint(Graphics g) {
			invalidate();
			for (int i = 0; i < r.length; i++) {
				if (isEdgeConnectable)
					g.setColor(diagram.getHandleColor());			
				else
					g.setColor(diagram.getLockedHandleColor());
					
				
				g.fill3DRect((int) r[i].getX(), (int) r[i].getY(), (int) r[i].getWidth(), (int) r[i].getHeight(), true);
				CellView segmentCell = null;
				if (i == 0 && edge.getSource() != null)
					segmentCell = edge.getSource();
				else if (i == r.length - 1 && edge.getTarget() != null)
					segmentCell = edge.getTarget();
				// An end handle bound to a cell is marked with an X if that cell has an offset
				// attribute and with an inner square if not.
				if (segmentCell != null) {

					g.setColor(diagram.getLockedHandleColor());
					// if it is a port mark it with an X
					Map attributes = segmentCell.getAllAttributes();
					Object offset = DiagramConstants.getOffset(attributes);
					if (offset != null) {
						g.drawLine((int) r[i].getX() + 1, (int) r[i].getY() + 1, (int) (r[i].getX() + r[i].getWidth()) - 3, (int) (r[i].getY() + r[i].getHeight()) - 3);
						g.drawLine((int) r[i].getX() + 1, (int) (r[i].getY() + r[i].getHeight()) - 3, (int) (r[i].getX() + r[i].getWidth()) - 3, (int) r[i].getY() + 1);
					} else {
						g.drawRect((int) r[i].getX() + 2, (int) r[i].getY() + 2, (int) r[i].getWidth() - 5, (int) r[i].getHeight() - 5);
					}
				}
			}
		}

		public void overlay(Graphics g) {
			if (edge != null && !firstOverlayCall) {
				g.setColor(diagram.getForeground());
				g.setXORMode(diagram.getBackground().darker());
				Graphics2D g2 = (Graphics2D) g;
				AffineTransform oldXform = g2.getTransform();
				// The edge is painted in model coordinates under the diagram's scale; the old
				// transform is restored before the ports are painted in screen coordinates.
				g2.scale(diagram.getScale(), diagram.getScale());
				diagram.getUI().paintCell(g, edge, edge.getBounds(), true);
				g2.setTransform(oldXform);

				if (isSourceEditing() && edge.getSource() != null) {
					paintPort(g, edge.getSource());
				} else if (isTargetEditing() && edge.getTarget() != null) {
					paintPort(g, edge.getTarget());
				}
			}
			firstOverlayCall = false;
		}

		protected void paintPort(Graphics g, CellView portView) {
			Map attributes = portView.getAllAttributes();
			Object offset = DiagramConstants.getOffset(attributes);
			// A port with an offset is outlined by itself, otherwise its whole parent view is
			// outlined; the rectangle is grown by 3 pixels on each side.
			Rectangle2D r = (offset != null) ? portView.getBounds() : portView.getParentView().getBounds();
			r = diagram.toScreen(DiagramConstants.createRect(r));
			int s = 3;
			r.setFrame(r.getX() - s, r.getY() - s, r.getWidth() + 2 * s, r.getHeight() + 2 * s);
			diagram.getUI().paintCell(g, portView, r, true);
		}

		/**
		 * Returns true when a connectable port lies under the location, even if the model refuses
		 * it or it is already the bound end; the edge is rebound only when the model accepts it,
		 * between two overlays that erase the old drawing and draw the new one.
		 */
		protected boolean snap(boolean source, Point2D location) {
			boolean connectable = diagram.isConnectable() && isEdgeConnectable;
			Object port = diagram.getPortForLocation(location.getX(), location.getY());
			if (port != null && connectable) {
				CellView portView = diagram.getDiagramLayoutCache().getMapping(port, false);
				Map attrs = portView.getParentView().getAllAttributes();
				if (DiagramConstants.isConnectable(attrs)) {
					Object cell = edge.getCell();
					if (source && edge.getSource() != portView && edge.getDiagram().getModel().acceptsSource(cell, port)) {
						overlay(diagram.getGraphics());
						edge.setSource(portView);
						edge.update();
						overlay(diagram.getGraphics());
					} else if (!source && edge.getTarget() != portView && edge.getDiagram().getModel().acceptsTarget(cell, port)) {
						overlay(diagram.getGraphics());
						edge.setTarget(portView);
						edge.update();
						overlay(diagram.getGraphics());
					}
					return portView != null;
				}
			}
			return false;
		}

		public boolean isConstrainedMoveEvent(MouseEvent e) {
			DiagramUI ui = diagram.getUI();
			if (ui instanceof DefaultDiagramUI)
				return ((DefaultDiagramUI) ui).isConstrainedMoveEvent(e);
			return false;
		}

		/**
		 * Add and remove share the same gesture, Ctrl with the left or right button; mousePressed
		 * tells them apart by whether a handle was hit.
		 */
		public boolean isAddPointEvent(MouseEvent event) {
			return event.isControlDown() && (SwingUtilities.isLeftMouseButton(event) || SwingUtilities.isRightMouseButton(event));
		}

		public boolean isRemovePointEvent(MouseEvent event) {
			return event.isControlDown() && (SwingUtilities.isLeftMouseButton(event) || SwingUtilities.isRightMouseButton(event));
		}

		protected boolean isSourceEditing() {
			return source;
		}

		protected boolean isTargetEditing() {
			return target;
		}

		protected boolean isEditing() {
			// A pressed handle counts as editing, which is why a Ctrl press on a handle removes a
			// bend instead of adding one.
			return source || target || label || sourceLabel || targetLabel || this.currentPoint != null;
		}

		public void mouseMoved(MouseEvent e) {
			for (int i = 0; i < r.length; i++) {
				if (r[i].contains(e.getPoint())) {
					diagram.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					e.consume();
					return;
				}
			}
		}

		/**
		 * After the loop, i is the index of the handle that was hit, or r.length if none was.
		 */
		public void mousePressed(MouseEvent event) {
			boolean bendable = diagram.isBendable() && DiagramConstants.isBendable(edge.getAllAttributes());
			boolean disconnectable = diagram.isDisconnectable() && DiagramConstants.isDisconnectable(orig.getAllAttributes());
			int x = event.getX();
			int y = event.getY();
			int i = 0;
			for (; i < r.length; i++) {
				if (r[i].contains(x, y)) {
					this.currentPoint = edge.getPoint(i);
					this.currectPort = edge.getPortView();

					// An end handle is picked up only if that end floats, or if the diagram, the
					// original edge and the attached cell's parent all allow disconnection.
					source = (i == 0 && (edge.getSource() == null || (disconnectable && DiagramConstants.isDisconnectable(edge.getSource().getParentView().getAllAttributes()))));
					target = (i == r.length - 1 && (edge.getTarget() == null || (disconnectable && DiagramConstants.isDisconnectable(edge.getTarget().getParentView().getAllAttributes()))));
					break;
				}
			}

			// Presses inside one of the three label areas start in-place editing on the edit click
			// count and otherwise mark that label for dragging.
			if (!isEditing() && diagram.isMoveable() && DiagramConstants.isMoveable(edge.getAllAttributes()) && (loc != null && loc.contains(x, y)) && !isAddPointEvent(event) && !isRemovePointEvent(event)) {
				if (event.getClickCount() == diagram.getEditClickCount())
					diagram.startEditingAtCell(edge);
				else
					label = true;
			} else if (!isEditing() && diagram.isMoveable() && DiagramConstants.isMoveable(edge.getAllAttributes()) && (sourceLoc != null && sourceLoc.contains(x, y)) && !isAddPointEvent(event) && !isRemovePointEvent(event)) {
				if (event.getClickCount() == diagram.getEditClickCount())
					diagram.startEditingAtCell(edge);
				else
					sourceLabel = true;
			} else if (!isEditing() && diagram.isMoveable() && DiagramConstants.isMoveable(edge.getAllAttributes()) && (targetLoc != null && targetLoc.contains(x, y)) && !isAddPointEvent(event) && !isRemovePointEvent(event)) {
				if (event.getClickCount() == diagram.getEditClickCount())
					diagram.startEditingAtCell(edge);
				else
					targetLabel = true;
			}

			// Removing needs an inner handle: the end handles set source or target and are
			// excluded here, and removePoint also ignores them.
			if (isRemovePointEvent(event) && this.currentPoint != null && !source && !target && bendable) {
				edge.removePoint(i);
				pointRemoved = true;
				edge.setDragging(false);
				edge.updatePoints();
				edge.refreshLabels();
				if (relevantEdge!=null) relevantEdge.refresh(false);
			} else if (isAddPointEvent(event) && !isEditing() && bendable) {
				int s = diagram.getHandleSize();
				// The press must land within the handle size of the edge, tested in model
				// coordinates, before a bend is added.
				Rectangle2D rect = diagram.fromScreen(new Rectangle(x - s, y - s, 2 * s, 2 * s));
				if (edge.intersects(diagram.getGraphics(), rect)) {
					Point2D p = diagram.fromScreen(diagram.snap(new Point(event.getPoint())));
					double best = Double.MAX_VALUE;
					double dist = 0;
					// The new bend goes after the segment closest to the grid-snapped point, by
					// squared distance to the line through it: with points (0,0),(100,0),(100,100)
					// and a press at (100,40), segment 0 gives 1600 and segment 1 gives 0, so i
					// becomes 2.
					for (int j = 0; j < edge.getPointCount() - 1; j++) {
						Point2D p0 = edge.getPoint(j);
						Point2D p1 = edge.getPoint(j + 1);
						dist = (new Line2D.Double(p0, p1)).ptLineDistSq(p);
						if (dist < best) {
							best = dist;
							i = j + 1;
						}
					}
					edge.addPoint(i, p);
					this.currentPoint = p;
					reloadPoints(edge);
					paint(diagram.getGraphics());
				}
			}
			if (isEditing())
				event.consume();
		}

		public void mouseDragged(MouseEvent event) {
			edge.setDragging(true);
			Point2D p = diagram.fromScreen(new Point(event.getPoint()));
			// Free dragging happens only while editing, when the dragged end did not snap onto a
			// port, and when the model accepts a floating end; dragging a bend needs neither end.
			if (isEditing() && !(source && snap(true, p)) && !(target && snap(false, p)) && ((source && edge.getDiagram().getModel().acceptsSource(edge.getCell(), null)) || (target && edge.getDiagram().getModel().acceptsTarget(edge.getCell(), null)) || (!source && !target))) {
				overlay(diagram.getGraphics());
				p = diagram.fromScreen(diagram.snap(new Point(event.getPoint())));
				// Constrained moves keep the drag on one axis through the first or last point:
				// from (50,50), a drag to (80,55) gives dx=30, dy=5, so the point becomes (80,50).
				if (isConstrainedMoveEvent(event)) {
					EdgeView origEdge = (EdgeView) diagram.getDiagramLayoutCache().getMapping(edge.getCell(), false);
					int index = 0;
					if (target)
						index = origEdge.getPointCount() - 1;
					Point2D ap = origEdge.getPoint(index);
					double dx = p.getX() - ap.getX();
					double dy = p.getY() - ap.getY();
					if (Math.abs(dx) < Math.abs(dy))
						p.setLocation(ap.getX(), p.getY());
					else
						p.setLocation(p.getX(), ap.getY());
				}
				if (DiagramConstants.NEGATIVE_ALLOWED)
					p.setLocation(p.getX(), p.getY());
				else
					p.setLocation(Math.max(0, p.getX()), Math.max(0, p.getY()));
				// currentPoint is the object stored in the list for a plain bend, so this moves
				// the bend itself; a dragged port is fixed and moved to the same spot.
				currentPoint.setLocation(p);
				if (this.currectPort != null) {
					currectPort.fixPoint();
					currectPort.setPoint(currentPoint);
				}

				// Dragging an end writes the new location and then unbinds that end, so it floats
				// until a snap binds it again.
				if (source) {
					edge.setPoint(0, p);
					edge.setSource(null);
				} else if (target) {
					edge.setPoint(edge.getPointCount() - 1, p);
					edge.setTarget(null);
				}
				edge.update();

				overlay(diagram.getGraphics());
			}
		}

		/**
		 * The release stores the drag: with Ctrl in a cloneable diagram, a copy of the edge is
		 * inserted with both ends connected afresh, otherwise the edit is applied to the edge
		 * itself.
		 */
		public void mouseReleased(MouseEvent event) {
			edge.setDragging(false);
			// The press that removed a bend point has already stored the edge, so its release
			// changes nothing, and inserts no copy while Ctrl is still held.
			if (pointRemoved) {
				pointRemoved = false;
				event.consume();
				return;
			}
			boolean disconnect = event.isControlDown() && diagram.isCloneable();
			ConnectionSet cs = createConnectionSet(edge, edge.getCell(), disconnect);
			Map viewMaps = DiagramConstants.createAttributes(new CellView[] { edge }, null);
			if (disconnect) {
				Map origMap = diagram.cloneCells(new Object[] { edge.getCell() });
				// The attribute and connection maps are re-keyed to the cloned cells so the copy
				// is inserted with the dragged geometry.
				viewMaps = DiagramConstants.replaceKeys(origMap, viewMaps);
				cs = cs.clone(origMap);
				diagram.getDiagramLayoutCache().insert(origMap.values().toArray(), viewMaps, cs, null, null);
			} else {
				diagram.getDiagramLayoutCache().edit(viewMaps, cs, null, null);
				edge.updatePoints();
			}
			edge.refreshLabels();
			event.consume();
			if (relevantEdge!=null) relevantEdge.refresh(false);	
		}
		
		/**
		 * Same rules as EdgeView.createConnectionSet, applied to the given edge.
		 */
		protected ConnectionSet createConnectionSet(EdgeView edge, Object cell, boolean disconnect) {
			ConnectionSet cs = new ConnectionSet();
			Object source = null;
			Object target = null;
			if (edge.getSource() != null)
				source = edge.getSource().getCell();
			if (edge.getTarget() != null)
				target = edge.getTarget().getCell();
			if (disconnect || source != edge.getDiagram().getModel().getSource(cell))
				cs.connect(cell, source, true);
			if (disconnect || target != edge.getDiagram().getModel().getTarget(cell))
				cs.connect(cell, target, false);
			return cs;
		}

		/**
		 * Centres a square of twice the handle size on each point of relevantEdge in screen
		 * coordinates; r must have been sized to that edge by reloadPoints.
		 */
		protected void invalidate() {
			EdgeView edge = relevantEdge;
			int s = diagram.getHandleSize();
			for (int i = 0; i < r.length; i++) {
				Point2D location = edge.getPoint(i);
				location = diagram.toScreen(DiagramConstants.createPoint(location));
				r[i].setFrame(location.getX() - s, location.getY() - s, 2 * s, 2 * s);
			}
		}
	}

	public double getSourceOffcet() {
		return sourceOffcet;
	}

	public void setSourceOffcet(double sourceOffcet) {
		this.sourceOffcet = sourceOffcet;
	}

	public double getTargetOffcet() {
		return targetOffcet;
	}

	public void setTargetOffcet(double targetOffcet) {
		this.targetOffcet = targetOffcet;
	}

	public boolean isWiderLine() {
		return widerLine;
	}

	public void setWiderLine(boolean widerLine) {
		this.widerLine = widerLine;
	}

}
