package oracle.dbtools.crest.swingui.diagram.datatypes;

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

import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellHandle;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewHandle;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramContext;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramModel;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.ui.DiagramUI;
import oracle.dbtools.crest.swingui.diagram.ui.def.DefaultDiagramUI;

/**
 * Vertex view for a datatype cell; bounds are cached from the attributes, and group bounds are
 * computed lazily for non-leaf cells.
 */
public class DTDView extends AbstractCellView {

	private DTDRenderer renderer;

	  /**
	   * The bounds represents the local cache of the attribute called
	   * <code>DiagramConstants.BOUNDS</code>. Having a local cache of these
	   * attributes increase performance because every time the attribute is
	   * needed we avoid the work of accessing the appropriate hashtable and
	   * casting to the attribute type.
	   */
	  protected Rectangle2D bounds;

	  /**
	   * Holds the current group bounds in diagram coordinates of the sub-tree
	   * identified by this view.
	   */
	  protected Rectangle2D groupBounds = DefaultDiagramCell.defaultBounds;

	  /**
	   * Resize cursors for the eight handles (corners and edge midpoints).
	   */
	  public static transient int[] defaultCursors = { Cursor.NW_RESIZE_CURSOR,
	      Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR,
	      Cursor.E_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR,
	      Cursor.SE_RESIZE_CURSOR };

	  /**
	   * Handle cursors when only horizontal sizing is allowed; 0 disables a handle.
	   */
	  public static transient int[] xCursors = { Cursor.W_RESIZE_CURSOR, 0,
	      Cursor.E_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR,
	      Cursor.W_RESIZE_CURSOR, 0, Cursor.E_RESIZE_CURSOR };
	  /**
	   * Handle cursors when only vertical sizing is allowed; 0 disables a handle.
	   */
	  public static transient int[] yCursors = { Cursor.N_RESIZE_CURSOR,
	      Cursor.N_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, 0, 0,
	      Cursor.S_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR };

	  /**
	   * Constructs a new vertex from the specified information.
	   *
	   * @param diagram The Diagram to which this instance registers.
	   * @param cell The cell with which the CellView instance associates.
	   * @param mapper The CellViewFactory.
	   */
	  public DTDView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
	      // The cell is linked back to this view, so the cell passed in must be a
	      // DefaultDiagramCell.
	      super(cell, diagram, mapper);
         ((DefaultDiagramCell) cell).setCellView(this);
	  }

	  public void update() {
	      super.update();
	      // The bounds cache is refreshed from the attributes and the group bounds are cleared so
	      // the next getBounds recomputes them.
	      bounds = DiagramConstants.getBounds(allAttributes);
	      groupBounds = null;
	      TopView tv = ((DTDiagramCell) getCell()).getTopView();
		  if (tv != null) {
	    	  // The top view is kept in sync with every attribute update; this assumes the bounds
	    	  // attribute is not null.
	    	  tv.setBounds(bounds.getBounds()); 
	      }
	  }

	  public void childUpdated() {
	      super.childUpdated();
	      // A changed child can move the group outline, so the cached group bounds are dropped.
	      groupBounds = null;
	  }

	  /**
	   * Returns the bounds from attribute set when the cell is a leaf, and
	   * computes them from the bounds of the children and edges as needed.
	   *
	   * @return the bounds of this view.
	   */
	  public Rectangle2D getBounds() {
	      if (!isLeaf()) {
	          if (groupBounds == null) {
	              updateGroupBounds();
	          }

	          // Leaves return the cached attribute bounds; groups return the union of their
	          // included children.
	          return groupBounds;
	      }

	      return bounds;
	  }

	  /**
	   * Implementation which returns only the cached value.
	   */
	  public Rectangle2D getCachedBounds() {
	      return bounds;
	  }

	  /**
	   * Implementation which sets only the cached value.
	   */
	  public void setCachedBounds(Rectangle2D r) {
	      bounds = r;
	  }

	  protected void updateGroupBounds() {
	      CellView[] children = getChildViews(); // Get all children
	      LinkedList childList = new LinkedList();

	      for (int i = 0; i < children.length; i++)
	          if (includeInGroupBounds(children[i]))
	              childList.add(children[i]);

	      children = new CellView[childList.size()];
	      childList.toArray(children);
	      // Only children that pass includeInGroupBounds count toward the union.
	      groupBounds = getBounds(children);
	  }

	  /**
	   * This method is called from updateGroupBounds() to determine if the specified child should be included in the group bounds computed by a parent.
	   * @param child The child to test for inclusion in the group.
	   * @return false for edges lying inside the parent of their source or target, true otherwise.
	   */
	  private boolean includeInGroupBounds(CellView child) {
	      if (child instanceof EdgeView) {
	          DiagramModel model = diagram.getModel();
	          EdgeView edge = (EdgeView) child;
	          if (edge.getCell() instanceof DefaultMutableTreeNode) {
	              DefaultMutableTreeNode node = (DefaultMutableTreeNode) edge.getCell();
	              if (model.getSource(node) instanceof TreeNode) {
	                  // The source's parent is cast straight to DefaultMutableTreeNode; a null or
	                  // other parent type would fail here.
	                  DefaultMutableTreeNode source = (DefaultMutableTreeNode)((TreeNode)model.getSource(node)).getParent();
	                  // An edge nested inside its endpoint's parent lies within that group already
	                  // and is left out.
	                  if (source.isNodeDescendant(node)) {
	                      return false;
	                  }
	              }

	              if (model.getTarget(node) instanceof TreeNode) {
	                  DefaultMutableTreeNode target = (DefaultMutableTreeNode)((TreeNode)model.getTarget(node)).getParent();
	                  if (target.isNodeDescendant(node)) {
	                      return false;
	                  }
	              }
	          }
	      }

	      return true;
	  }

	  /**
	   * Returns the single renderer for this view, created on first use.
	   *
	   * @return The renderer to use in drawing this type of node.
	   *
	   */
	  public CellViewRenderer getRenderer() {
	      // The renderer is created on first use and then shared by every paint of this view.
	      if (renderer == null) {
	          renderer = new DTDRenderer();
	      }

	      return renderer;

	  }

	  /**
	   * Gets the center point for this view.
	   *
	   * @return The center point (location) for this view.
	   */
	  public Point2D getCenterPoint() {
	      Rectangle2D r = getBounds();

	      return DiagramConstants.createPoint(r.getCenterX(),
	          r.getCenterY());
	  }

	  /**
	   * Returns the associated renderer's implementation of getPerimeterPoint().
	   *
	   * @return The point on the side of this view that faces p.
	   */
	  public Point2D getPerimeterPoint(Point2D source, Point2D p, boolean extended) {
		  return ((DTDRenderer) getRenderer()).getPerimeterPoint(this,
				  source, p, extended);
	  }

	  /**
	   * Returns a new cell handle for this vertex.
	   *
	   * @param context The DiagramContext the new handle belongs to.
	   *
	   * @return a new vertex handle for this instance, or null if it is not sizeable.
	   *
	   */
	  public CellHandle getHandle(DiagramContext context) {
	      // Both the cell attributes and the diagram must allow sizing; otherwise no handle is
	      // shown.
	      if (DiagramConstants.isSizeable(getAllAttributes())
	          && context.getDiagram().isSizeable()) {
	          return new SizeHandle(this, context);
	      }

	      return null;
	  }

	  /**
	   * A SizeHandle is used to resize a vertex.
	   */
	  public static class SizeHandle implements CellViewHandle,
	      Serializable {
	      /**
	       * Contains a caches copy of the screen. We render the user object in
	       * a separate offscreen buffer. This is copied directly onto the
	       * graphics object without a back buffer.
	       */
	      protected transient Image offscreen;

	      protected transient Graphics offgraphics;

	      /**
	       * Only ever reset by the drag code; its value is not read for anything else.
	       */
	      protected transient boolean firstDrag = true;

	      /**
	       * The diagram in which the vertex we are managing exists.
	       */
	      protected transient AbstractDiagram diagram;

	      /**
	       * The vertex view we are managing.
	       */
	      protected transient DTDView vertex;

	      /**
	       * Temporary port views, painted in the overlay while a resize is under way.
	       */
	      protected transient CellView[] portViews;

	      /**
	       * Non-null only during a drag with many descendants; then only an outline rectangle is
	       * moved instead of live views.
	       */
	      protected transient Rectangle2D cachedBounds;

	      protected transient DiagramContext context;

	      /**
	       * Bounds captured at construction; every drag is computed relative to these, and they
	       * are set to null on release.
	       */
	      protected transient Rectangle2D initialBounds;

	      /**
	       * Temporary copies of views connected to the vertex, repainted while it is resized.
	       */
	      protected transient CellView[] contextViews;

	      /**
	       * Which handle we're dragging about.
	       */
	      protected transient int index = -1;

	      /**
	       * Pre-allocate 8 Rectangles to improve the performance
	       */
	      protected transient Rectangle2D[] r = new Rectangle2D[8];

	      /**
	       * The first overlay call only clears this flag, so XOR painting pairs up from the second
	       * call on.
	       */
	      protected boolean firstOverlayInvocation = true;

	      public transient int[] cursors = null;

	      /**
	       * Constructs a new handle for the given vertex.
	       */
	      public SizeHandle(DTDView vertex, DiagramContext context) {
	          this.diagram = context.getDiagram();
	          this.vertex = vertex;

	          // Chooses which of the eight handles are active; handles with cursor 0 are neither
	          // painted nor pressable.
	          int axis = DiagramConstants.getSizeableAxis(this.vertex.getAllAttributes());

	          // 1: horizontal only, 2: vertical only
	          if (axis == 1) {
	              cursors = xCursors;
	          } else if (axis == 2) {
	              cursors = yCursors;
	          } else {
	              cursors = defaultCursors;
	          }

	          portViews = context.createTemporaryPortViews();
	          initialBounds = DiagramConstants.createRect(this.vertex.getBounds());
	          this.context = context;

	          for (int i = 0; i < r.length; i++)
	              r[i] = DiagramConstants.createRect();

	          // The handle rectangles must exist before the first paint or mouse event tests them.
	          invalidate();
	      }

	      /**
	       * Returns the view associated with this handle.
	       */
	      public CellView getCellView() {
	          return vertex;
	      }

	      /**
	       * Returns true if the specified event is considered to be a constrained event for a sizing operation initiated by this handle.
	       */
	      public boolean isConstrainedSizeEvent(MouseEvent e) {
	          DiagramUI ui = diagram.getUI();

	          if (ui instanceof DefaultDiagramUI) {
	              return ((DefaultDiagramUI) ui).isConstrainedMoveEvent(e);
	          }

	          return false;
	      }

	      public void paint(Graphics g) {
	          // Handle positions are recomputed on every paint so they follow zoom and moves.
	          invalidate();
	          g.setColor(diagram.getHandleColor());

	          for (int i = 0; i < r.length; ++i) {
	              if (cursors[i] != 0) {
	                  g.fill3DRect((int) r[i].getX(), (int) r[i].getY(),
	                      (int) r[i].getWidth(), (int) r[i].getHeight(), true);
	              }
	          }
	      }

	      /**
	       * Initialize offgraphics to deal with the background image.
	       */
	      protected void initOffscreen() {
	          try {
	              Rectangle dim = diagram.getBounds();
	              offscreen = new BufferedImage(dim.width, dim.height,
	                      BufferedImage.TYPE_INT_RGB);
	              offgraphics = offscreen.getGraphics();
	              offgraphics.setClip(0, 0, dim.width, dim.height);
	              offgraphics.setColor(diagram.getBackground());
	              offgraphics.fillRect(0, 0, dim.width, dim.height);

	              diagram.getUI().paint(offgraphics, diagram);
	          } catch (Error e) {
	              offscreen = null;
	              offgraphics = null;
	          }
	      }

	      public void overlay(Graphics g) {
	          // The overlay is XOR-drawn; calling it twice with the same state erases what the
	          // first call drew.
	          if (!firstOverlayInvocation) {
	              if (cachedBounds != null) {
	                  g.setColor(Color.black);

	                  Rectangle2D r = diagram.toScreen(DiagramConstants.createRect(
	                              cachedBounds));
	                  g.drawRect((int) r.getX(), (int) r.getY(),
	                      (int) r.getWidth() - 2, (int) r.getHeight() - 2);
	              } else if (!initialBounds.equals(vertex.getBounds())) {
	                  Graphics2D g2 = (Graphics2D) g;
	                  AffineTransform at = g2.getTransform();
	                  // Cells are painted in diagram coordinates, so the zoom is applied here and
	                  // the transform is restored afterwards.
	                  g2.scale(diagram.getScale(), diagram.getScale());
	                  diagram.getUI().paintCell(g, vertex, vertex.getBounds(), true);

	                  if (contextViews != null) {
	                      for (int i = 0; i < contextViews.length; i++) {
	                          diagram.getUI().paintCell(g, contextViews[i],
	                              contextViews[i].getBounds(), true);
	                      }
	                  }

	                  g2.setTransform(at);

	                  if ((portViews != null) && diagram.isPortsVisible()) {
	                      diagram.getUI().paintPorts(g, portViews);
	                  }
	              }
	          }

	          firstOverlayInvocation = false;
	      }

	      public void mouseMoved(MouseEvent e) {
	          if (vertex != null) {
	              // Determine Cursor
	              int dir = -1;

	              // The first handle containing the point wins when handles overlap on tiny cells.
	              for (int i = 0; i < r.length; i++)
	                  if (r[i].contains(e.getPoint())) {
	                      dir = i;

	                      break;
	                  }

	              if (dir >= 0) {
	                  // A disabled handle has cursor 0, the default cursor, so hovering it shows
	                  // no resize arrow.
	                  diagram.setCursor(new Cursor(cursors[dir]));
	                  e.consume();

	                  return;
	              }
	          }
	      }

	      public void mousePressed(MouseEvent e) {
	          if (!diagram.isSizeable()) {
	              return;
	          }

	          for (int i = 0; i < r.length; ++i) {
	              // Only enabled handles start a drag; index stays -1 otherwise and dragging is
	              // ignored.
	              if (r[i].contains(e.getPoint()) && (cursors[i] != 0)) {
	                  Set temp = new HashSet();
	                  temp.add(vertex.getCell());
	                  contextViews = context.createTemporaryContextViews(temp);

	                  if (AbstractCellView.getDescendantViews(new CellView[] {
	                              vertex
	                          }).length >= DefaultDiagramUI.MAXHANDLES) {
	                      cachedBounds = DiagramConstants.createRect(initialBounds);
	                  }

	                  e.consume();
	                  index = i;

	                  return;
	              }
	          }
	      }

	      public void mouseDragged(MouseEvent e) {
	          if (firstDrag && diagram.isDoubleBuffered()
	              && (cachedBounds == null)) {
	              firstDrag = false;
	          }

	          Rectangle2D ur = null;
	          Graphics g = (offgraphics != null) ? offgraphics
	                                             : diagram.getGraphics();

	          // The graphics are obtained before this check, so an ignored drag still fetches
	          // them.
	          if (index == -1) {
	              return;
	          }

	          Rectangle2D newbounds = computeBounds(e);
	          g.setColor(diagram.getForeground());
	          // XOR mode makes the second overlay call erase the first, giving the rubber-band
	          // effect.
	          g.setXORMode(diagram.getBackground().darker());

	          // Erases the previous frame's overlay before the bounds change.
	          overlay(g);

	          if (offgraphics != null) {
	              ur = diagram.toScreen(DiagramConstants.createRect(
	                          vertex.getBounds()));

	              Rectangle2D cur = diagram.toScreen(AbstractCellView.getBounds(
	                          contextViews));

	              if (cur != null) {
	                  ur.add(cur);
	              }
	          }

	          if (cachedBounds != null) {
	              cachedBounds = newbounds;
	          } else {
	              final CellView[] views = AbstractCellView.getDescendantViews(new CellView[] {
	                          vertex
	                      });

	              for (int i = 0; i < views.length; i++) {
	                  Map attrs = diagram.getDiagramLayoutCache()
	                                     .getMapping(views[i].getCell(), false)
	                                     .getAllAttributes();
	                  // Each descendant gets a copy of its stored attributes, so preview edits do
	                  // not change the layout cache until release.
	                  attrs = DiagramConstants.cloneMap(attrs);
	                  views[i].setAttributes(attrs);
	                  views[i].refresh(false);
	              }

	              vertex.setBounds(newbounds);

	              if (vertex != null) {
	    	            diagram.getDiagramLayoutCache().update(vertex);
	    	        }

		            if (contextViews != null) {
	                diagram.getDiagramLayoutCache().update(contextViews);
	            }
	          }

	          // Draws the overlay again at the new bounds.
	          overlay(g);

	          // ur is only set when offgraphics exists, and both are set together, so it is
	          // non-null here.
	          if (offscreen != null) {
	              ur.add(diagram.toScreen(DiagramConstants.createRect(
	                          vertex.getBounds())));

	              Rectangle2D cur = diagram.toScreen(AbstractCellView.getBounds(
	                          contextViews));

	              if (cur != null) {
	                  ur.add(cur);
	              }

	              // A 2-pixel margin keeps the edges of strokes from leaving trails when the
	              // region is copied back.
	              int temp = 2;
	              ur.setFrame(ur.getX() - temp, ur.getY() - temp,
	                  ur.getWidth() + (temp * 2), ur.getHeight() + (temp * 2));

	              double x = (DiagramConstants.NEGATIVE_ALLOWED) ? ur.getX()
	                                                             : Math.max(0,
	                      ur.getX());
	              double y = (DiagramConstants.NEGATIVE_ALLOWED) ? ur.getY()
	                                                             : Math.max(0,
	                      ur.getY());
	              // These are the corner coordinates for drawImage's destination and source, not a
	              // width and height.
	              double w = x + ur.getWidth();
	              double h = y + ur.getHeight();

	              diagram.getGraphics().drawImage(offscreen, (int) x, (int) y,
	                  (int) w, (int) h, (int) x, (int) y, (int) w, (int) h,
	                  diagram);
	          }
	      }

	      /**
	       * Compute a new bounds representing the resize. This method is
	       * separate from mouseDragged to make it easier to carry out an
	       * existing computation.
	       *
	       * @param e The mouse event giving the new handle position.
	       *
	       * @return The resized bounds in diagram coordinates.
	       */
	      protected Rectangle2D computeBounds(MouseEvent e) {
	          double x1 = initialBounds.getX();
	          // Inclusive pixel ends: x 10 with width 20 gives x2 = 29, and the +1 at the end
	          // restores the width to 20.
	          double x2 = initialBounds.getX() + initialBounds.getWidth() - 1;
	          double y1 = initialBounds.getY();
	          double y2 = initialBounds.getY() + initialBounds.getHeight() - 1;
	          Point2D p = diagram.fromScreen(diagram.snap(DiagramConstants
	                      .createPoint(e.getPoint())));

	          if (!DiagramConstants.NEGATIVE_ALLOWED) {
	              p.setLocation(Math.max(0, p.getX()), Math.max(0, p.getY()));
	          }

	          // Handles 5-7 are the bottom row and move y2; handles 0-2 are the top row and move
	          // y1; 3 and 4 leave y unchanged.
	          if (index > 4)
	              y2 = p.getY();
	          else if (index < 3)
	              y1 = p.getY();

	          // The left column (0, 3, 5) moves x1 and the right column (2, 4, 7) moves x2.
	          if ((index == 0) || (index == 3) || (index == 5))
	              x1 = p.getX();
	          else if ((index == 2) || (index == 4) || (index == 7))
	              x2 = p.getX();

	          double w = x2 - x1;
	          double h = y2 - y1;

	          // A constrained drag makes the box square by copying one side length onto the other.
	          if (isConstrainedSizeEvent(e)) {
	              // Constrain in the directions in which the	handle permits.
	              if ((index == 3) || (index == 4) || (index == 5)) {
	                  // West and East.
	                  h = w;
	              } else if ((index == 1) || (index == 6) || (index == 2)
	                  || (index == 7)) {
	                  // North and South.
	                  w = h;
	              } else {
	                  // Top-left corner: height follows width
	                  h = w;
	                  // Only the top-left corner (index 0) reaches here; the bottom edge stays
	                  // fixed while the top moves to keep the box square.
	                  y1 = y2 - h;
	              }
	          }

	          // Dragging past the opposite edge flips the box instead of making its width
	          // negative: x1 = 30 with w = -10 becomes x1 = 20, w = 10.
	          if (w < 0) {
	              x1 = x1 + w;
	              w = Math.abs(w);
	          }

	          if (h < 0) {
	              y1 = y1 + h;
	              h = Math.abs(h);
	          }

	          return DiagramConstants.createRect(x1, y1, w + 1, h + 1);
	      }

	      public void mouseReleased(MouseEvent e) {
	          if (index != -1) {
	              // The final bounds go through the layout cache edit, so the change is committed
	              // as one edit.
	              cachedBounds = computeBounds(e);
	              vertex.setBounds(cachedBounds);

	              Map attrs = DiagramConstants.createAttributes(AbstractCellView.getDescendantViews(new CellView[] {
	                              vertex
	                          }), null);
	              diagram.getDiagramLayoutCache().edit(attrs, null, null, null);
	          }

	          e.consume();
	          // Drag state is reset even when no drag was active; initialBounds becomes null, so
	          // this handle cannot size again after release.
	          cachedBounds = null;
	          initialBounds = null;
	          firstDrag = true;
	      }

	      /**
	       * Compute and fill the position of the handle.
	       */
	      private void invalidate() {
	          Rectangle2D bounds = diagram.getCellBounds(vertex.getCell());

	          // A cell unknown to the diagram gets no handle rectangles updated.
	          if (bounds == null) {
	              return;
	          }

	          Rectangle2D db = DiagramConstants.createRect(bounds);
	          diagram.toScreen(db);

	          int handleSize = diagram.getHandleSize();
	          // Each handle is a square of twice the handle size, centered on a corner or edge
	          // midpoint.
	          int h = 2 * handleSize;
	          double left = db.getX() - handleSize;
	          double cx = (db.getX() + (db.getWidth() / 2)) - handleSize;
	          double right = (db.getX() + db.getWidth()) - handleSize;
	          double top = db.getY() - handleSize;
	          double cy = (db.getY() + (db.getHeight() / 2)) - handleSize;
	          double bottom = (db.getY() + db.getHeight()) - handleSize;

	          r[0].setFrame(left, top, h, h);
	          r[1].setFrame(cx, top, h, h);
	          r[2].setFrame(right, top, h, h);
	          r[3].setFrame(left, cy, h, h);
	          r[4].setFrame(right, cy, h, h);
	          r[5].setFrame(left, bottom, h, h);
	          r[6].setFrame(cx, bottom, h, h);
	          r[7].setFrame(right, bottom, h, h);
	      }
	  }
}
