package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellHandle;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramContext;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramModel;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;

public class ArcView extends AbstractCellView {

	private ArcRenderer renderer;

	protected Rectangle2D bounds;

	protected Rectangle2D groupBounds = DefaultDiagramCell.defaultBounds;

	protected Rectangle2D cachedBounds = null;

	public ArcView(Object row, AbstractDiagram diagram, CellMapper cellMapper) {
		super(row, diagram, cellMapper);
		// The row must be a DefaultDiagramCell; it is linked back to this view so the cell can
		// reach its view.
		DefaultDiagramCell ddc = (DefaultDiagramCell) row;
		ddc.setCellView(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.swingui.diagram.graph.CellView#getRenderer()
	 */
	public CellViewRenderer getRenderer() {
		if (renderer == null) {
			renderer = new ArcRenderer();
		}
		return renderer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.swingui.diagram.graph.CellView#getBounds()
	 */
	public Rectangle2D getBounds() {
		// getBounds ignores the cached value while an arc is present, so setCachedBounds only
		// matters when there is no arc or the lookup throws.
		Arc arc = ((ArcDiagramCell) getCell()).getArc();
		if (arc != null) {
			try {
				// The arc is drawn around the entity's view in the same design part view as this
				// cell; any failure while looking it up falls back to the cached bounds.
				TopView top = arc.getEntity().getFirstViewForDPV(((ArcDiagramCell) getCell()).getTopView()
						.getDesignPartView());
				CellView cv = top.getCellView();
				// Prefers the live cell view bounds and uses the stored top view bounds only when
				// no cell view exists yet.
				Rectangle bnd = (cv != null) ? cv.getBounds().getBounds() : top.getBounds();

				int size = arc.getSizeIndex();
				// Grows the owning entity's box by the arc size index on every side, so an index
				// of 3 turns a 100x40 box at (10,10) into 106x46 at (7,7).
				return new Rectangle(bnd.x - size, bnd.y - size, bnd.width + size + size, bnd.height + size + size);
			} catch (Exception e) {
				return bounds;
			}
		}

		return bounds;
	}

	public Rectangle2D getCachedBounds() {
		return bounds;
	}

	public void setCachedBounds(Rectangle2D b) {
		bounds = b;
	}

	/**
	 * Update the groupBounds.
	 */
	protected void updateGroupBounds() {
		//
		// Calculate the group bounds
		//
		CellView[] children = getChildViews();
		List<CellView> includeChildren = new LinkedList<CellView>();
		for (int i = 0; i < children.length; i++) {
			if (includeInGroupBounds(children[i])) {
				includeChildren.add(children[i]);
			}
		}
		CellView[] validChildViews = new CellView[includeChildren.size()];
		includeChildren.toArray(validChildViews);
		groupBounds = getBounds(validChildViews);
	}

	/**
	 * Determines whether or not to include the specified child's bounds in the
	 * view's group bounds.
	 * 
	 * @param child
	 *            the child view to evaluate
	 * @return true to include the child's bounds in the group bounds
	 * @see #updateGroupBounds()
	 */
	private boolean includeInGroupBounds(CellView child) {
		// Omit any edge view as long as one if its vertices are also
		// a ChildView of the parent of the edge.
		if (child instanceof EdgeView) {
			// Edges whose source or target sits under a parent that already contains the edge are
			// left out of the group bounds.
			DiagramModel model = diagram.getModel();
			EdgeView cv = (EdgeView) child;

			if (cv.getCell() instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) cv.getCell();

				if (model.getSource(childNode) instanceof TreeNode) {
					TreeNode source = (TreeNode) model.getSource(childNode);
					DefaultMutableTreeNode parent = (DefaultMutableTreeNode) source.getParent();

					// Assumes the source node has a DefaultMutableTreeNode parent; a root source
					// with no parent would throw here.
					if (parent.isNodeDescendant(childNode)) {
						return false;
					}
				}

				if (model.getTarget(childNode) instanceof TreeNode) {
					TreeNode target = (TreeNode) model.getTarget(childNode);
					DefaultMutableTreeNode parent = (DefaultMutableTreeNode) target.getParent();

					if (parent.isNodeDescendant(childNode)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.swingui.diagram.graph.DiagramView#update()
	 */
	public void update() {
		super.update();

		// Bounds come from the attribute map after the superclass has refreshed it, so this must
		// stay after super.update().
		bounds = DiagramConstants.getBounds(allAttributes);
		// Clearing groupBounds forces a recalculation the next time it is needed.
		groupBounds = null;

		//
		// Keep the top view's bounds in sync with the cell view.
		//
		TopView topview = ((DefaultDiagramCell) getCell()).getTopView();
		if (topview != null) {
			// Writes the new bounds back to the top view so the model and the diagram agree.
			topview.setBounds(bounds.getBounds());
		}
	}

	public void childUpdated() {
		super.childUpdated();

		groupBounds = null;
	}

	/**
	 * Returns the model center point.
	 * 
	 * @return Point2D
	 */
	public Point2D getCenterPoint() {
		Rectangle2D bnd = getBounds();
		return DiagramConstants.createPoint(bnd.getCenterX(), bnd.getCenterY());
	}

	/**
	 * Get the anchor point on the perimeter
	 * 
	 * @return Point2D
	 */
	public Point2D getPerimeterPoint(Point2D p, Point2D next, boolean bounded) {
		ArcRenderer rend = (ArcRenderer) getRenderer();

		return rend.getPerimeterPoint(this, p, next, bounded);
	}

	public CellHandle getHandle(DiagramContext context) {
		// Returning no handle means arcs cannot be moved or resized directly.
		return null;
	}

}
