/*
 * Draws and sizes a label on a diagram, and keeps the label's connector told where it is. update()
 * reads the label's bounds from its attributes and passes them to the TVConnector slot that
 * matches the label's site. getBounds() returns cached or group bounds on logical diagrams.
 * Otherwise it centres the connector's label size on the midpoint of the connector's edge.
 * SizeHandle gives eight resize grips: pressing picks a grip, dragging previews the new size with
 * XOR overlays, and releasing commits the size through the layout cache edit. The cursor tables at
 * the end choose which grips are active for each sizeable axis.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.ui.DiagramUI;
import oracle.dbtools.crest.swingui.diagram.ui.def.DefaultDiagramUI;
import oracle.dbtools.crest.swingui.logical.DPVLogical;

public class LabelView extends AbstractCellView {
	/**
	 * Created on first use by getRenderer and then reused by this view.
	 */
	private LabelRenderer renderer;

	/**
	 * Set from the attributes in update(). Returned by getBounds() for leaf views on logical
	 * diagrams, and readable or writable through get/setCachedBounds.
	 */
	protected Rectangle2D bounds;
	/**
	 * Union of the bounds of the included child views. A null value marks it stale, and
	 * getBounds() rebuilds it only when it is asked for.
	 */
	protected Rectangle2D groupBounds = DefaultDiagramCell.defaultBounds;
	
	/**
	 * The cell must be a DefaultDiagramCell, because the constructor registers this view back on
	 * it.
	 */
	public LabelView(Object cell, AbstractDiagram graph, CellMapper cm) {
		super(cell, graph, cm);
		((DefaultDiagramCell) cell).setCellView(this);
	}

	/** 
	  * Implementation of DiagramCellView's update() method to
	  * invalidate existing group bounds of descendants.
	  */
	@Override
	public void update()
	{
		super.update();
		
		// Reset cached bounds so that
		// we retrieve a copy next time.
		bounds = DiagramConstants.getBounds(allAttributes);
		// Forces a non-leaf view to recompute its group bounds on the next getBounds() call.
		groupBounds = null;
		// The bounds are copied to the connector only when the cell has a top view. A site value
		// other than 0, 1 or 2 leaves the connector unchanged.
		if (((LabelDiagramCell)getCell()).getTopView() != null) {
			Label label = ((LabelDiagramCell)getCell()).getLabel();
			// site: 0 = source, 1 = label, 2 = target
			switch (label.getSite()) {
				case 0:
					label.getTVConnector().setSourceLabelBounds(bounds.getBounds());
					break;
				case 1:
					label.getTVConnector().setLabelBounds(bounds.getBounds());
					break;
				case 2:
					label.getTVConnector().setTargetLabelBounds(bounds.getBounds());
					break;				
			}
		}
	}

	/** 
	  * Invalidates the group bounds when a child has been updated.
	  */
	@Override
	public void childUpdated()
	{
		super.childUpdated();
		// A changed child can move the union of child bounds, so the union is recomputed lazily.
		groupBounds = null;
	}

	@Override
	public Rectangle2D getBounds() {
		
		// On logical diagrams a non-leaf view returns its group bounds and a leaf returns the
		// cached bounds. Both cases skip the edge-midpoint placement below.
		if (((Diagram)getDiagram()).getDesignPartView() instanceof DPVLogical) {
			if (!isLeaf()) {
				if (groupBounds == null)
					updateGroupBounds();
				return groupBounds;
			}	
			return bounds;
		}
		if (!isLeaf() && groupBounds == null) updateGroupBounds();
    	LabelDiagramCell c = (LabelDiagramCell) getCell();
		if (c != null) {
    		Label label = c.getLabel();
    		if (label != null) {
    			TVConnector tvConnector = label.getTVConnector(); 
    			// This local shadows the field, and only its width and height are used.
    			Rectangle2D bounds = tvConnector.getLabelBounds();
    			EdgeView edge = tvConnector.getEdgeView();
    			if (edge != null) {
    				int count = edge.getPointCount();
    				// The label is centred on the edge's midpoint. With an odd count the midpoint
    				// is the middle point; for example, 3 points gives index 1. With an even count
    				// it is the average of the two middle points; for example, points
    				// (0,0),(100,0),(100,80),(200,80) give (100,40), so a 40x20 label becomes
    				// (80,30,40,20).
    				if ((count % 2) != 0) {
    					Point2D point = edge.getPoint(count/2);
    					double x = point.getX() - bounds.getWidth()/2;
    					double y = point.getY() - bounds.getHeight()/2;
    					return new Rectangle2D.Double( x, y, bounds.getWidth(), bounds.getHeight());
    				} else {
    					Point2D point1 = edge.getPoint(count/2 -1);
     					Point2D point2 = edge.getPoint(count/2);
    					double x = (point1.getX() +  point2.getX())/2 -  bounds.getWidth()/2;
    					double y = (point1.getY() +  point2.getY())/2 -  bounds.getHeight()/2;
    					return new Rectangle2D.Double( x, y, bounds.getWidth(), bounds.getHeight());
    				}
    			}
    		}
		}
		// Reached when there is no cell, label or edge view, so callers can receive null here.
		return null;
	}
	
	/**
	 * The cached bounds are the ones set by update() or by setCachedBounds, not the midpoint
	 * placement that getBounds() computes.
	 */
	public Rectangle2D getCachedBounds() {
		return bounds;
	}
	
    public void setCachedBounds(Rectangle2D cachedBounds) {
		this.bounds = cachedBounds;
	}

	/**
	 * Updates the group's containing bounds to be those containing all
	 * bounds of the receivers descendants that aren't edges that are
	 * descendants of this view.
	 */
	protected void updateGroupBounds() {
		// Collects the child views accepted by includeInGroupBounds and stores their union, from
		// the inherited getBounds(CellView[]), as the group bounds.
		CellView[] pbv = getChildViews();
		LinkedList pointBounds = new LinkedList();
		for (int i = 0; i < pbv.length; i++) {
			if (includeInGroupBounds(pbv[i])) {
				pointBounds.add(pbv[i]); 	
			} 
		}
		pbv = new CellView[pointBounds.size()];
		pointBounds.toArray(pbv);
		groupBounds = getBounds(pbv);
	}

	private boolean includeInGroupBounds(CellView cellview) {
		// Every view that is not an edge is included. An edge is left out when the parent node of
		// its source or of its target has that edge as a descendant.
		if (cellview instanceof EdgeView) {
			DiagramModel model = diagram.getModel();
			EdgeView edgeview = (EdgeView)cellview; 
			if (edgeview.getCell() instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode edgein = (DefaultMutableTreeNode) edgeview.getCell();
				// check the parent of the source
				if (model.getSource(edgein) instanceof TreeNode){
					if (((DefaultMutableTreeNode)((TreeNode)model.getSource(edgein)).getParent()).isNodeDescendant(edgein))
						return false;	
				} 
				// check the parent of the target
				if (model.getTarget(edgein) instanceof TreeNode){
					if (((DefaultMutableTreeNode)((TreeNode)model.getTarget(edgein)).getParent()).isNodeDescendant(edgein))
						return false;	
				} 				
			}
		} 
		return true;
	}
	
	public CellViewRenderer getRenderer() {
		if (renderer == null) {
			renderer = new LabelRenderer();
		}
		return renderer;
	}
	
	public CellHandle getHandle(DiagramContext gc) {
		// Resizing is offered only when the attributes mark the label as sizeable and the diagram
		// allows sizing. Otherwise there are no grips.
		if (DiagramConstants.isSizeable(getAllAttributes()) ){
			if (gc.getDiagram().isSizeable()){
				return new SizeHandle(this, gc);
			} 
		}
		return null;
	}

	public Point2D getCenterPoint() {
		Rectangle2D r = getBounds();
		return DiagramConstants.createPoint(r.getCenterX(), r.getCenterY());
	}

	public Point2D getPerimeterPoint(Point2D source, Point2D p,
			boolean extended) {
		// The renderer works out where a line toward the label meets its outline.
		return ((LabelRenderer) getRenderer()).getPerimeterPoint(this, source,
				p, extended);
	}


	/**
	 * A resize handle with eight grips around the label. The grips, the drag preview and the
	 * committed edit all depend on index, which is set on press and is -1 while no grip is held.
	 */
	public static class SizeHandle implements CellViewHandle, java.io.Serializable {

		/**
		 * Holds the Image used for painting the preview.
		 */
		protected transient Image offscreen;
		
		/**
		 * Graphics of the offscreen image. When it is non-null, a drag draws into it and copies
		 * only the changed region to the screen.
		 */
		protected transient Graphics offgraphics;
		
		protected transient boolean firstDrag = true;

		/**
		 * Reference to the Graph that is controlled by the handle.
		 */
		protected transient AbstractDiagram diagram;
		
		/**
		 * Holds the vertex that is being resized.
		 */
		protected transient LabelView vertex;
		/**
		 * Holds the temporary port views.
		 */
		protected transient CellView [] portViews;
		/**
		 * Non-null during a drag only in outline mode: the preview draws a rectangle and the views
		 * are not updated until release.
		 */
		protected transient Rectangle2D cachedBounds;
		protected transient DiagramContext context;

		/**
		 * Bounds of the label when the handle was created. computeBounds measures every drag from
		 * it, and overlay compares against it.
		 */
		protected transient Rectangle2D initialBounds;
		/**
		 * Temporary views created on press, repainted and updated together with the label while
		 * dragging.
		 */
		protected transient CellView [] contextViews;
		
		/**
		 * Holds the index of the current handle if the handles is being
		 * dragged.
		 */
		protected transient int index = -1;

		/**
		 * Grip rectangles in NW, N, NE, W, E, SW, S, SE order. The cursor arrays and the index
		 * tests in computeBounds use the same order.
		 */
		protected transient Rectangle2D[] r = new Rectangle2D[8];
		/**
		 * XOR overlay is drawn once to erase and once to draw. The first call has nothing to
		 * erase, so it only clears this flag.
		 */
		protected boolean firstOverlayInvocation = true;
		/**
		 * Cursor per grip. An entry equal to Cursor.DEFAULT_CURSOR, which is 0, marks a grip as
		 * disabled.
		 */
		public transient int[] cursors = null;

		public SizeHandle(LabelView vertex, DiagramContext gc) {
			diagram = gc.getDiagram();
			this.vertex = (LabelView) vertex;
	        int sizeableaxis = DiagramConstants.getSizeableAxis(this.vertex.getAllAttributes());
	         
	        // Axis 1 allows horizontal sizing only.
	        if (sizeableaxis == 1) {
	        	cursors = xCursors;
	        } else if (sizeableaxis == 2) { // only vertical
	        	cursors = yCursors;
	        } else { // both direction + default
	        	cursors = defaultCursors;
	        }
			portViews = gc.createTemporaryPortViews();
			initialBounds = DiagramConstants.createRect(this.vertex.getBounds());
			this.context = gc;
			for (int i = 0; i < r.length; i++)	{
				r[i] = DiagramConstants.createRect();
			}
			// Grip rectangles are placed at once so that hit tests work before the first paint.
			invalidate();
		}

		/**
		 * @see CellViewHandle#getCellView() 
		 */
		public CellView getCellView() {
			return vertex;
		}
		
		public boolean isConstrainedSizeEvent(MouseEvent e) {
			DiagramUI ui = diagram.getUI();
			if (ui instanceof DefaultDiagramUI) {
				// Constrained sizing is possible only with DefaultDiagramUI, and then follows its
				// constrained-move test.
				return ((DefaultDiagramUI) ui).isConstrainedMoveEvent(e);
			}
			return false;
		}
		
		/**
		 * Paints the handle using the current color.
		 * 
		 * @param g
		 *            Graphics to use for painting the handle.
		 */
		public void paint(Graphics g) {
			// Grip positions are recomputed on every paint, so they follow zoom and moves of the
			// label.
			invalidate();

			g.setColor(diagram.getHandleColor());

			for (int i = 0; i < r.length; i++)	{
				// Disabled grips are not drawn; for example, with xCursors the N and S grips stay
				// hidden.
				if(cursors[i] != 0) {
					g.fill3DRect((int)r[i].getX(), (int)r[i].getY(),
							(int) r[i].getWidth(), (int) r[i].getHeight(), true);
				}
			}
		}

		protected void initOffscreen() {
			try {
				Rectangle dirty = diagram.getBounds();
				offscreen = new BufferedImage(dirty.width, dirty.height,
						BufferedImage.TYPE_INT_RGB);
				offgraphics = offscreen.getGraphics();
				offgraphics.setClip(0, 0, dirty.width, dirty.height);
				offgraphics.setColor(diagram.getBackground());
				offgraphics.fillRect(0, 0, dirty.width, dirty.height);
				// The whole diagram is painted on a background-filled image the size of the
				// diagram. If allocation or painting throws an Error, such as OutOfMemoryError,
				// the fields are nulled and drags draw directly.
				diagram.getUI().paint(offgraphics, diagram);
			} catch (Error e) {
				offscreen = null;
				offgraphics = null;
			}
		}

		public void overlay(Graphics g) {
			if (!firstOverlayInvocation) {
				// In outline mode only a black rectangle is drawn. Otherwise the label and its
				// context views are painted, but only once the label's bounds differ from the
				// initial ones.
				if (cachedBounds != null) {
					g.setColor(Color.black);
					Rectangle2D r = diagram.toScreen(DiagramConstants.createRect(cachedBounds));
					g.drawRect((int)r.getX(), (int)r.getY(),
							(int)r.getWidth()-2,
							(int)r.getHeight()-2);
				} else if (!initialBounds.equals(vertex.getBounds())) {
					Graphics2D g2 = (Graphics2D) g;
					AffineTransform at = g2.getTransform();
					// Scaling lets the cells paint in model coordinates. The saved transform is
					// restored before ports are painted.
					g2.scale(diagram.getScale(), diagram.getScale());

					diagram.getUI().paintCell(g, vertex, vertex.getBounds(),
							true);
					if (contextViews != null)
						for (int i = 0; i < contextViews.length; i++)
							diagram.getUI().paintCell(g, contextViews[i],
									contextViews[i].getBounds(), true);

					g2.setTransform(at);
					if (portViews != null && diagram.isPortsVisible())
						diagram.getUI().paintPorts(g, portViews);
				}
			}
			firstOverlayInvocation = false;
		}

		/**
		 * Shows the resize cursor of the handle under the mouse.
		 */
		public void mouseMoved(MouseEvent e) {
			if (vertex != null) {
				for (int i = 0; i < r.length; i++)	{
					if (r[i].contains(e.getPoint())) {		
						// Shows the cursor of the first grip under the mouse and consumes the
						// event.
						diagram.setCursor(new Cursor(cursors[i]));
						e.consume();
						return;
					}
				}
			}
		}


		/**
		 * Prepares the handle for moving.
		 * 
		 * @param e
		 */
		public void mousePressed(MouseEvent e) {
			if (!diagram.isSizeable())
				return;
			
			for (int i = 0; i < r.length; i++) {
				// Only an enabled grip under the mouse starts a resize. The label's own cell is
				// passed so that it is not cloned into the context views.
				if (r[i].contains(e.getPoint()) && cursors[i] != 0) {
					Set noclone = new HashSet();
					noclone.add(vertex.getCell());
					contextViews = context.createTemporaryContextViews(noclone);
					// When the label has MAXHANDLES or more descendant views, the drag works in
					// outline mode, seeded with the initial bounds.
					if (AbstractCellView.getDescendantViews(new CellView[] {vertex}).length >= DefaultDiagramUI.MAXHANDLES)
						cachedBounds = DiagramConstants.createRect(initialBounds);
					e.consume();
					index = i;
					return;
				}
			}
		}
		
		public void mouseDragged(MouseEvent e) {
			if (firstDrag && diagram.isDoubleBuffered()
					&& cachedBounds == null) {
				firstDrag = false;
			}
		
			Rectangle2D clip = null;
			Graphics g = (offgraphics != null) ? offgraphics : diagram.getGraphics();
		
			// With no grip held the drag does nothing, although a graphics object has already been
			// chosen.
			if (index == -1) return;			

			Rectangle2D newBounds = computeBounds(e);
			
			g.setColor(diagram.getForeground());
			g.setXORMode(diagram.getBackground().darker());
			
			// The first overlay erases the previous preview in XOR mode. The second one, after the
			// update, draws the new preview.
			overlay(g);
			if (offgraphics != null) {
				clip = diagram.toScreen(DiagramConstants.createRect(vertex.getBounds()));
				Rectangle2D r = diagram.toScreen(AbstractCellView.getBounds(contextViews));
				if (r != null)
					clip.add(r);
			}

			// In outline mode only the new bounds are remembered.
			if (cachedBounds != null)
				cachedBounds = newBounds;
			else {
				// In live mode each descendant view takes a clone of its layout-cache attributes
				// and refreshes. Then the label takes the new bounds, and it and the context views
				// are updated in the cache.
				CellView[] dviews = AbstractCellView.getDescendantViews(new CellView[] { vertex });
				for (int i = 0; i < dviews.length; i++) {
					Map clone = diagram.getDiagramLayoutCache().getMapping(dviews[i].getCell(), false).getAllAttributes();
					clone = DiagramConstants.cloneMap(clone);
					dviews[i].setAttributes(clone);
					dviews[i].refresh(false);	
				}

				vertex.setBounds(newBounds);
				if (vertex != null)
					diagram.getDiagramLayoutCache().update(vertex);
				if (contextViews != null)
					diagram.getDiagramLayoutCache().update(contextViews);
			}

			overlay(g);

			// The clip covers the old and new screen bounds plus a margin of 2. For example,
			// (10,10,50,30) becomes (8,8,54,34). It is clamped at 0 unless negative values are
			// allowed, and only that region is copied from the offscreen image.
			if (offscreen != null) {
			    clip.add(diagram.toScreen(DiagramConstants.createRect(vertex.getBounds())));
			    Rectangle2D r = diagram.toScreen(AbstractCellView.getBounds(contextViews));
			    if (r != null)
				    clip.add(r);
			    int b = 2;

			    clip.setFrame(clip.getX() - b, clip.getY() - b, clip.getWidth() + 2 * b, clip.getHeight() + 2 * b);
			    double sx1 = (DiagramConstants.NEGATIVE_ALLOWED) ? clip.getX() : Math.max(0, clip.getX());
			    double sy1 = (DiagramConstants.NEGATIVE_ALLOWED) ? clip.getY() : Math.max(0, clip.getY());
			    double sx2 = sx1 + clip.getWidth();
			    double sy2 = sy1 + clip.getHeight();

			    diagram.getGraphics().drawImage(offscreen, (int)sx1, (int)sy1, (int)sx2, (int)sy2, (int)sx1, (int)sy1, (int)sx2, (int)sy2, diagram);
			}
		}


		/**
		 * Computes the current bounds using the given event.
		 */
		protected Rectangle2D computeBounds(MouseEvent e) {
			double x1 = initialBounds.getX();
			// The right and bottom edges are inclusive, hence the -1 here and the +1 on the
			// result.
			double x2 = initialBounds.getX() + initialBounds.getWidth() - 1;
			double y1 = initialBounds.getY();
			double y2 = initialBounds.getY() + initialBounds.getHeight() - 1;
			Point2D dest = diagram.fromScreen(diagram
					.snap(DiagramConstants.createPoint(e.getPoint())));
			if (!DiagramConstants.NEGATIVE_ALLOWED)
				dest.setLocation(Math.max(0, dest.getX()), Math.max(0, dest.getY()));

			// Grips 5–7 move the bottom edge, 0–2 the top edge, 0/3/5 the left edge and 2/4/7 the
			// right edge. For example, initial (10,10,100,50) gives x2=109 and y2=59; dragging SE
			// (7) to (150,80) yields (10,10,141,71).
			if (index > 4) {
				y2 = dest.getY();
			} else if (index < 3) {
				y1 = dest.getY();
			}
			if (index == 0 || index == 3 || index == 5) {
				x1 = dest.getX();
			} else if (index == 2 || index == 4 || index == 7) {
				x2 = dest.getX();
			}
			
			double w = x2 - x1;
			double h = y2 - y1;

			if (isConstrainedSizeEvent(e)) {
				// Under a constrained event grips 3, 4 and 5 copy the width into the height, and
				// grips 1, 2, 6 and 7 copy the height into the width. NW copies the width into the
				// height and moves the top so that the bottom edge stays fixed.
				if (index == 3 || index == 4 || index == 5)
					h = w;
				else if (index == 1 || index == 6 || index == 2 || index == 7)
					w = h;
				else {
					h = w;
					y1 = y2 - h;
				}
			}
			
			// Dragging past the opposite edge flips the rectangle. For example, x1=10 with a width
			// of -6 becomes x1=4 with a width of 6.
			if (w < 0) 	{
				x1 += w; w = Math.abs(w);
			}
			
			if (h < 0) {
				y1 += h; h = Math.abs(h);
			}

			return DiagramConstants.createRect(x1, y1, w + 1, h + 1);
		}


		/**
		 * Terminates the handle and updates the vertex.
		 * 
		 * @param e
		 */
		public void mouseReleased(MouseEvent e) {
			if (index != -1) {
				// The release point gives the final bounds. The attributes of the label and all
				// its descendants are then committed in one layout-cache edit.
				cachedBounds = computeBounds(e);

				vertex.setBounds(cachedBounds);
				Map nested = DiagramConstants.createAttributes(AbstractCellView.getDescendantViews(
						new CellView[] { vertex }), null);
				
				diagram.getDiagramLayoutCache().edit(nested, null, null, null);
			}
			e.consume();
			// The drag state is reset on every release, including releases that were not over a
			// grip.
			cachedBounds = null;

			initialBounds = null;
			firstDrag = true;
		}

		private void invalidate() {
			// Grips are squares of side 2h, centred on the corners and edge midpoints of the
			// cell's screen bounds. For example, bounds (100,50,80,40) with h=3 put NW at
			// (97,47,6,6) and E at (177,67,6,6).
			Rectangle2D t = diagram.getCellBounds(vertex.getCell());

			if (t != null) {
				t = DiagramConstants.createRect(t);
				diagram.toScreen(t);
				int h = diagram.getHandleSize();
				double x1 = t.getX() + t.getWidth()/2 - h;
				double x0 = t.getX() - h;
				double xN = t.getX() + t.getWidth() - h;
				double y1 = t.getY() + t.getHeight()/2 - h;
				double y0 = t.getY() - h;
				double yN = t.getY() + t.getHeight() - h;
				
				
				
				// NW
				r[0].setFrame(x0, y0, 2 * h, 2 * h);
				// N
				r[1].setFrame(x1, y0, 2 * h, 2 * h);
				// NE
				r[2].setFrame(xN, y0, 2 * h, 2 * h);
				// W
				r[3].setFrame(x0, y1, 2 * h, 2 * h);
				// E
				r[4].setFrame(xN, y1, 2 * h, 2 * h);
				// SW
				r[5].setFrame(x0, yN, 2 * h, 2 * h);
				// S
				r[6].setFrame(x1, yN, 2 * h, 2 * h);
				// SE
				r[7].setFrame(xN, yN, 2 * h, 2 * h);
			}
		}		
	}

	/**
	 * Rows follow the grip order. An entry of DEFAULT_CURSOR disables that grip for painting and
	 * pressing.
	 */
	public static transient int[]	defaultCursors		= new int[] { 
					Cursor.NW_RESIZE_CURSOR,
					Cursor.N_RESIZE_CURSOR,
					Cursor.NE_RESIZE_CURSOR,
					Cursor.W_RESIZE_CURSOR,
					Cursor.E_RESIZE_CURSOR,
					Cursor.SW_RESIZE_CURSOR,
					Cursor.S_RESIZE_CURSOR,
					Cursor.SE_RESIZE_CURSOR
					},
			  xCursors = new int[] { 
					  Cursor.W_RESIZE_CURSOR,
					  Cursor.DEFAULT_CURSOR,
					  Cursor.E_RESIZE_CURSOR,
					  Cursor.W_RESIZE_CURSOR,
					  Cursor.E_RESIZE_CURSOR,
					  Cursor.W_RESIZE_CURSOR,
					  Cursor.DEFAULT_CURSOR,
					  Cursor.E_RESIZE_CURSOR
					  },
			  yCursors = new int[] { 
					  Cursor.N_RESIZE_CURSOR,
					  Cursor.N_RESIZE_CURSOR,
					  Cursor.N_RESIZE_CURSOR,
					  Cursor.DEFAULT_CURSOR,
					  Cursor.DEFAULT_CURSOR,
					  Cursor.S_RESIZE_CURSOR,
					  Cursor.S_RESIZE_CURSOR,
					  Cursor.S_RESIZE_CURSOR
					  };
	
}
