/*
 * Sizes and places an entity's diagram view, keeping subtype views inside their supertype's view
 * bounds when the design part view is set to box-in-box. Related views are found by asking the
 * entity model for its hierarchical children, relation connections and arcs, mapping each one to
 * its view in this diagram's design part view, and then to that view's cell or cell view.
 * savePosition records a view's offset from a rectangle and setPosition reapplies that offset to a
 * moved rectangle. Both recurse down the hierarchy, so a save should precede a restore; otherwise
 * the default offset of 10,10 is used. toFront raises a view's whole subtree, with its relations
 * and arcs, in layers.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;

/**
 * Diagram view of an entity. When the design part view shows hierarchies box-in-box, the views of subtype entities
 * are kept inside the bounds of their supertype's view, and their offsets to the parent view can be saved and
 * restored with savePosition() / setPosition().
 */
public class EntityView extends ContainerView {
	
	/**
	 * Stores the renderer for entities.
	 */
	private EntityRenderer renderer;
	/**
	 * Horizontal offset from the parent view's origin, if any (can be negative)
	 */
	private double dx = 10;
	/**
	 * Vertical offset from the parent view's origin, if any (can be negative)
	 */
	private double dy = 10;
	
	
	/**
	 * Creates a new EntityView object.
	 * 
	 * @param cell
	 * @param diagram
	 * @param mapping
	 */
	public EntityView(Object cell, AbstractDiagram diagram, CellMapper mapping) {
		super(cell, diagram, mapping);		
	}
	
	
	/**
	 * Answers the receiver's renderer.
	 * 
	 * @return CellViewRenderer
	 */
	public CellViewRenderer getRenderer() {
		// Built on first request and reused for every later call.
		if (renderer == null) {
			renderer = new EntityRenderer();
		}

		return renderer;
	}
	
	
	/**
	 * Records each direct subtype view's offset from this view's current bounds. Each child's
	 * savePosition calls back here, so one call saves the whole subtree. Does nothing outside
	 * box-in-box mode.
	 */
	public void saveChildPositions() {
		if (showBoxInBox()) {
			CellView[] children = getAllChildren();
			Rectangle2D parentRect = getBounds();
			for (int i = 0; i < children.length; i++) {
				EntityView section = (EntityView) children[i];
				section.savePosition(parentRect);
			}
		}
	}
	
	/**
	 * Moves each direct subtype view to this view's current origin plus its saved offset,
	 * recursing down the subtree. Call it after this view has been moved, and only after the
	 * offsets were saved.
	 */
	public void setChildPositions() {
		if (showBoxInBox()) {
			CellView[] children = getAllChildren();
			Rectangle2D parentRect = getBounds();
			for (int i = 0; i < children.length; i++) {
				EntityView section = (EntityView) children[i];
				section.setPosition(parentRect);
			}
		}
	}
	
	
	/**
	 * Answers the receiver's bounds.
	 * 
	 * @return Rectangle2D
	 */
	public Rectangle2D getBounds() {
		// Clamps a subtype's view inside its parent view. Example: parent (0,0,200,100) and
		// unclamped child (195,5,50,50) give x=195, y=5, w=50, h=50. Because 195+50 > 190, x
		// becomes 200-50-10 = 140, while y stays 5, giving (140,5,50,50).
		if (isChild() && showBoxInBox()) {
			Rectangle2D pb = super.getBounds(); 
			Rectangle2D parentRect = getParentBounds();
			if (parentRect != null) {
				double x = Math.max(pb.getX(), parentRect.getX());
				double y = Math.max(pb.getY(), parentRect.getY());
				// Size is capped at the parent's size minus 20, which leaves room for a 10-unit
				// margin on each side.
				double w = Math.min(pb.getWidth(), parentRect.getWidth() - 20);
				double h = Math.min(pb.getHeight(), parentRect.getHeight() - 20);
				
				// Overflow on the right or bottom shifts the box back to a 10-unit gap. A box that
				// sits exactly on the parent's left or top edge is nudged in by 10, but a gap of
				// less than 10 is left as it is.
				if (x + w > parentRect.getX() + parentRect.getWidth() - 10) {
					x = parentRect.getX() + parentRect.getWidth() - w - 10;
				} else if (x == parentRect.getX()) {
					x += 10;
				}
				if (y + h > parentRect.getY() + parentRect.getHeight() - 10) {
					y = parentRect.getY() + parentRect.getHeight() - h - 10;
				} else if (y == parentRect.getY()) {
					y += 10;
				}
				// A parent narrower than 30 gives a width under 10, for example width 25 gives
				// min(w,5). The width is then forced to 10 and the box aligned to the parent's
				// edge.
				if (w < 10) {
					w = 10;
					x = parentRect.getX();
				}
				if (h < 10) {
					h = 10;
					y = parentRect.getY();
				}
				
				Rectangle2D cellBounds = new Rectangle2D.Double(x, y, w, h);
				
				return cellBounds;
			}
			
		}
		// Used for non-subtypes, outside box-in-box mode, or when the parent has no view in this
		// design part view.
		return super.getBounds();
	}
	
	/**
	 * True for subtype entities; false when the cell has no top view.
	 */
	private boolean isChild() {
    	TopView view = ((DefaultDiagramCell)getCell()).getTopView();
    	if (view != null) {
    		return ((Entity)view.getModel()).isInheriting();
    	}
    	return false;
    }
	
	public boolean isParent() {
    	TopView view = ((DefaultDiagramCell)getCell()).getTopView();
    	if (view != null) {
    		return ((Entity)view.getModel()).hasHierarchicalChildren();
    	}
    	return false;
    }
	
	/**
	 * Returns the cells of every view of each hierarchical child in this design part view, so an
	 * entity shown more than once adds several cells. getAllChildren instead takes only the first
	 * view and returns cell views.
	 */
	public Object[] getChildren() {
		java.util.List result = new ArrayList(); 
    	TopView view = ((DefaultDiagramCell)getCell()).getTopView();
    	if (view != null) {
    		Entity entity = (Entity)view.getModel();
    		if (entity.hasHierarchicalChildren()) {
        		int count = entity.getHierarchicalChildrenCount();
        		for (int i = 0; i < count; i++) {
        			for (TopView altView : (Iterable<TopView>) entity.getHierarchicalChild(i).getViewsForDPV(((Diagram)diagram).getDesignPartView())) {
        				if (altView != null) {
        					AbstractCellView altCellView = (AbstractCellView)altView.getCellView();
        					if (altCellView != null) {
        						result.add(altCellView.getCell());
        					}
        				}
        			}
        		}
        	}
    	}
		return result.toArray();
	}
	
	/**
	 * Used by the position save/restore pair. It returns one cell view per hierarchical child,
	 * taken from the child's first view in this design part view.
	 */
	public CellView[] getAllChildren() {
		java.util.List result = new ArrayList(); 
    	TopView view = ((DefaultDiagramCell)getCell()).getTopView();
    	if (view != null) {
    		Entity entity = (Entity)view.getModel();
    		if (entity.hasHierarchicalChildren()) {
        		int count = entity.getHierarchicalChildrenCount();
        		for (int i = 0; i < count; i++) {
        			TopView altView = entity.getHierarchicalChild(i).getFirstViewForDPV(((Diagram)diagram).getDesignPartView());
    				if (altView != null) {
    					AbstractCellView altCellView = (AbstractCellView)altView.getCellView();
    					if (altCellView != null) {
    						result.add(altCellView);
    					}
    				}
        		}
        	}
    	}
    	CellView[] views = new CellView[result.size()];
    	result.toArray(views);
    	return views;
	}
	
	/**
	 * Gives one cell per relation connection whose relation has a view in this design part view.
	 * toFront uses it to raise those lines.
	 */
	public Object[] getRelationCells() {
		java.util.List result = new ArrayList(); 
    	TopView view = ((DefaultDiagramCell)getCell()).getTopView();
    	if (view != null) {
    		Relation.Connection[] connections = ((Entity)view.getModel()).getRelationConnections();
    		for (int i = 0; i < connections.length; i++) {
    			TopView altView = connections[i].getRelation().getFirstViewForDPV(((Diagram)diagram).getDesignPartView());
    			if (altView != null) {
    				AbstractCellView altCellView = (AbstractCellView)altView.getCellView();
    					if (altCellView != null) {
    						result.add(altCellView.getCell());
    					}
    			}
    		}
    	}
		return result.toArray();
	}
	
	public Object[] getArcCells() {
		java.util.List result = new ArrayList(); 
    	TopView view = ((DefaultDiagramCell)getCell()).getTopView();
    	if (view != null) {
    		for (Iterator iter = ((Entity)view.getModel()).getArcs().iterator(); iter.hasNext();) {
    			Arc arc = (Arc) iter.next();
    			TopView altView = arc.getFirstViewForDPV(((Diagram)diagram).getDesignPartView());
    			if (altView != null) {
    				AbstractCellView altCellView = (AbstractCellView)altView.getCellView();
    					if (altCellView != null) {
    						result.add(altCellView.getCell());
    					}
    			}
			}
    	}
		return result.toArray();
	}
	
	/**
	 * In box-in-box mode, brings the hierarchy's root view and its subtree to the front. An entity
	 * without a root that is itself a root is used as its own root.
	 */
	public void updateParent() {
		TopView view = ((DefaultDiagramCell)getCell()).getTopView();
		if (view != null) {
			if (view.getDesignPartView().isBoxInBox()) {
				Entity parent = null;
				Entity entity = (Entity)view.getModel();
				if ((parent = entity.getHierarchicalRoot()) == null && entity.isHierarchicalRoot()) {
					parent = entity;
				}
				if (parent != null) {
					TopView parentView = parent.getFirstViewForDPV(((Diagram)diagram).getDesignPartView());
	    			if (parentView != null) {
	    				AbstractCellView parentCellView = (AbstractCellView)parentView.getCellView();
	    					if (parentCellView != null) {
	    						((EntityView)parentCellView).toFront();
	    					}
	    			}
				}
			}
		}
	}
	
	/**
	 * Raises each child's relations and arcs first, then the child cells together, then recurses
	 * into children that have subtypes, so deeper levels are raised last. The receiver itself is
	 * not raised.
	 */
	public void toFront() {
		Object[] children = getChildren();
		for (int i = 0; i < children.length; i++) {
			EntityDiagramCell cell = (EntityDiagramCell)children[i];
			Object[] relations = ((EntityView)cell.getCellView()).getRelationCells();
			if (relations.length > 0) {
				diagram.getDiagramLayoutCache().toFront(relations);
			}
			Object[] arcs = ((EntityView)cell.getCellView()).getArcCells();
			if (arcs.length > 0) {
				diagram.getDiagramLayoutCache().toFront(arcs);
			}
		}
		if (children.length > 0) {
			diagram.getDiagramLayoutCache().toFront(children);
		}
		for (int i = 0; i < children.length; i++) {
			EntityDiagramCell cell = (EntityDiagramCell)children[i];
			if (((EntityView)cell.getCellView()).isParent()) {
				((EntityView)cell.getCellView()).toFront();
			}
		}
		
	}
	
	
	private boolean showBoxInBox() {
		TopView topView = ((DefaultDiagramCell)getCell()).getTopView();
		
		if (topView != null) {
			return topView.getDesignPartView().isBoxInBox();
		}
		
		return false;
	}
	
	
	/**
	 * Returns the bounds of the direct parent entity's first view in this design part view, or
	 * null. If that parent is itself a subtype, its bounds are already clamped, so the nesting
	 * carries down each level.
	 */
	public Rectangle2D getParentBounds() {
		TopView topView = ((DefaultDiagramCell)getCell()).getTopView();
		
		if (topView != null) {
			Entity parent = ((Entity)topView.getModel()).getHierarchicalParent();
			
			if (parent != null && parent.getFirstViewForDPV(((Diagram)diagram).getDesignPartView()) != null) {
				AbstractCellView cellView = (AbstractCellView) parent.getFirstViewForDPV(((Diagram)diagram).getDesignPartView()).getCellView();
				
				if (cellView != null) {
					Rectangle2D bounds = cellView.getBounds();
					return bounds;
				}																						
			}
		}
		
		return null;
	}
	
	
	/**
	 * Resizes the direct parent's view; does nothing when there is no parent or the parent has no
	 * view here.
	 */
	public void setParentBounds(Rectangle rect) {
		TopView topView = ((DefaultDiagramCell)getCell()).getTopView();
		
		if (topView != null) {
			Entity parent = ((Entity)topView.getModel()).getHierarchicalParent();
			
			if (parent != null && parent.getFirstViewForDPV(((Diagram)diagram).getDesignPartView()) != null) {
				AbstractCellView cellView = (AbstractCellView) parent.getFirstViewForDPV(((Diagram)diagram).getDesignPartView()).getCellView();
				
				if (cellView != null) {
					cellView.setNewBounds(rect);
				}																						
			}
		}
	}
	
	/**
	 * Falls back to this view when there is no hierarchy root or the root has no view, so a root
	 * or standalone entity returns itself.
	 */
	public EntityView getRoot() {
		TopView topView = ((DefaultDiagramCell)getCell()).getTopView();
		
		if (topView != null) {
			Entity root = ((Entity)topView.getModel()).getHierarchicalRoot();
			
			if (root != null && root.getFirstViewForDPV(((Diagram)diagram).getDesignPartView()) != null) {
				AbstractCellView cellView = (AbstractCellView) root.getFirstViewForDPV(((Diagram)diagram).getDesignPartView()).getCellView();
				
				if (cellView != null) {
					return (EntityView)cellView;
				}																						
			}
		}
		
		return this;
	}
	
	/**
	 * Example: clamped bounds at (140,5) and a root at (0,0) give dx=140 and dy=5.
	 */
	public void savePosition(Rectangle2D root) {
		Rectangle2D cellBounds = getBounds();
		
		dx = cellBounds.getX() - root.getX();
		dy = cellBounds.getY() - root.getY();
		
		saveChildPositions();
	}
	
	public void setPosition(Rectangle2D root) {
		Rectangle2D bounds = getBounds();
		
		// With the root moved to (300,200) and the offsets above, the new origin is (440,205) at
		// the current size. getBounds() rounds this outward to an integer Rectangle.
		Rectangle newBounds = new Rectangle2D.Double(root.getX() + dx, root.getY() + dy, bounds.getWidth(), bounds.getHeight()).getBounds();
		
		setNewBounds(newBounds);
		
		setChildPositions();
	}
	
}
