/*
 * Builds the diagram view for a foreign-key arc, a shape drawn around the table the arc belongs
 * to. getBounds takes that table's view in the same design part view as this cell and grows its
 * rectangle by the arc's size index on every side. When there is no arc, or the lookup throws, it
 * returns the stored bounds instead. update() reloads the stored bounds from the cell attributes
 * and copies them to the top view. Perimeter points come from a lazily created renderer, and
 * getHandle returns null.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.dbtools.crest.model.design.relational.FKArc;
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

public class FKArcView extends AbstractCellView {
	private FKArcRenderer renderer;
	protected Rectangle2D bounds;
	/**
	 * Starts at the shared default bounds, is set to null by update and childUpdated, and is
	 * recomputed by updateGroupBounds.
	 */
	protected Rectangle2D groupBounds = DefaultDiagramCell.defaultBounds;
	protected Rectangle2D cachedBounds = null;

	public FKArcView(Object aCell, AbstractDiagram aDiagram, CellMapper aMapper) {
		super(aCell, aDiagram, aMapper);

		((DefaultDiagramCell) aCell).setCellView(this);
	}

	/**
	 * One renderer per view, created on first use and reused by getPerimeterPoint.
	 */
	public CellViewRenderer getRenderer() {
		if (renderer == null) {
			renderer = new FKArcRenderer();
		}
		return renderer;
	}

	public Rectangle2D getBounds() {
		
		FKArc fkArc = ((FKArcDiagramCell) getCell()).getArc();
		if (fkArc != null) {
			try{
				// Any failure here, such as the table having no view in this design part view,
				// lands in the catch and falls back to the stored bounds.
				TopView fkArcTopView = fkArc.getTable().getFirstViewForDPV(((FKArcDiagramCell) getCell()).getTopView().getDesignPartView());
				Rectangle tableBounds = fkArcTopView.getBounds();
				int size = fkArc.getSizeIndex();
				// Example: table bounds (100, 50, 200, 80) with size index 3 give (97, 47, 206,
				// 86), a band of 3 on each side.
				return new Rectangle(tableBounds.x - size, tableBounds.y - size, tableBounds.width + size + size, tableBounds.height + size + size);
			}catch(Exception e){
				// table view not available - fall back to the stored bounds
				return bounds;
			}
		}
		return bounds;
	}

	public Rectangle2D getCachedBounds() {
		// Returns the same field that update fills, not the result of getBounds, so it holds the
		// attribute bounds even while an arc is present.
		return bounds;
	}

	public void setCachedBounds(Rectangle2D aBounds) {
		bounds = aBounds;
	}

	/**
	 * Updates cached bounds for this vertex group
	 */
	protected void updateGroupBounds() {
		CellView[] childViews = getChildViews();
		List children = new LinkedList();

		// Exclude descendant edges in calculation of group bounds
		for (int i = 0; i < childViews.length; i++) {
			// Only views that pass the filter go into the bounds, so edges hanging under a source
			// or target parent do not widen the group.
			if (includeInGroupBounds(childViews[i])) {
				children.add(childViews[i]);
			}
		}

		CellView[] views = new CellView[children.size()];
		children.toArray(views);
		groupBounds = getBounds(views);
	}

	/**
	 * Returns false for edges that are descendants of the parent of their
	 * source or target, true otherwise
	 */
	private boolean includeInGroupBounds(CellView view) {
		// Non-edge views, and edges whose cell is not a DefaultMutableTreeNode, are always
		// included.
		if (view instanceof EdgeView) {
			DiagramModel model = diagram.getModel();
			EdgeView edge = (EdgeView) view;

			// Exclude descendents of source/target
			if (edge.getCell() instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode targetCell = (DefaultMutableTreeNode) edge.getCell();
				DefaultMutableTreeNode parent = null;
				if (model.getSource(targetCell) instanceof TreeNode) {
					// The source's parent is tested for the edge cell as descendant, and the same
					// test repeats for the target below.
					parent = (DefaultMutableTreeNode) ((TreeNode) model.getSource(targetCell)).getParent();
					// Vertex.isNodeDescendant: self is descendant
					if (parent.isNodeDescendant(targetCell)) {
						return false;
					}
				}

				if (model.getTarget(targetCell) instanceof TreeNode) {
					parent = (DefaultMutableTreeNode) ((TreeNode) model.getTarget(targetCell)).getParent();
					// Vertex.isNodeDescendant: self is descendant
					if (parent.isNodeDescendant(targetCell)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	public void update() {
		super.update();
		bounds = DiagramConstants.getBounds(allAttributes);
		// Marks the group bounds as stale, since the attribute bounds just changed.
		groupBounds = null;
		TopView topView = ((DefaultDiagramCell) getCell()).getTopView();
		if (topView != null) {
			// Keeps the top view's stored rectangle equal to the bounds read from the attributes.
			topView.setBounds(bounds.getBounds());
		}
	}

	public void childUpdated() {
		super.childUpdated();
		groupBounds = null;
	}

	public Point2D getCenterPoint() {
		Rectangle2D r = getBounds();
		// Follows getBounds, so with an arc present the centre is the centre of the enlarged table
		// rectangle.
		return DiagramConstants.createPoint(r.getCenterX(), r.getCenterY());
	}

	public Point2D getPerimeterPoint(Point2D source, Point2D p, boolean extended) {
		return ((FKArcRenderer) getRenderer()).getPerimeterPoint(this, source, p, extended);
	}

	public CellHandle getHandle(DiagramContext context) {
		// No handle is offered, so the arc cannot be resized or moved through a handle.
		return null;
	}

}
