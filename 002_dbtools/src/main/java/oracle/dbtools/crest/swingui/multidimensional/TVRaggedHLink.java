/*
 * Draws a ragged hierarchy link as a diagram edge between two multidimensional cells.
 * addConnection creates the edge once both end views exist and have graph cells, passing the model
 * to the workspace, and stores the edge's cell view; remove deletes the model and then the graph
 * cell. Selection goes through a single LinkSelection wrapper, so isSelected compares the current
 * selection against that one object.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.awt.Color;
import java.awt.event.MouseEvent;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.SelectableObject;
import oracle.dbtools.crest.swingui.SelectableObjectMultiple;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.multidimensional.DimensionDiagramCell;
import oracle.dbtools.crest.swingui.diagram.multidimensional.LinkView;
import oracle.dbtools.crest.swingui.diagram.multidimensional.MDDiagramCell;

public class TVRaggedHLink extends TVConnector {

    /** One LinkSelection instance per TVRaggedHLink (cache). */
    private LinkSelection selectionWrapper = new LinkSelection();
	
	public TVRaggedHLink(ApplicationView applicationView, DesignPartView dpv) {
		super(applicationView, dpv);
	}

	@Override
	public boolean isConnection() {
		return true;
	}
	
	@Override
	public DesignPartView getDesignPartView() {
		// With no design part view of its own, the view falls back to the application's current
		// one.
		return dpv==null?getApplicationView().getCurrentDPV():dpv;
	}
	
	public void remove(){
		remove(true);
	}
	
	public void remove(boolean doRemove) {
		if (doRemove) {
			// The model is removed before the graph cell, and the workspace repaints after each
			// step.
			getModel().remove();
			getDesignPartView().getWorkSpace().repaint();
			if (getCellView() != null)
			{
				Object[] cells = new Object[1];
				cells[0] = getCellView().getCell();
				getDesignPartView().getWorkSpace().removeCells(cells);
				getDesignPartView().getWorkSpace().repaint();
			}			
		}
	}

	public RaggedHLink getLink() {
		return (RaggedHLink) getModel();		
	}

	
	public DefaultEdge addConnection(){
		if ( edge==null ) {		
			TopView t1 = getLink().getSourceTV(getDesignPartView());
			TopView t2 = getLink().getTargetTV(getDesignPartView());
			
			// Either end view may be missing here; the edge then stays null, null is returned, and
			// a later call can try again.
			if ( t1 != null && t2 != null ) {
				if ( t1.getCellView() != null && t2.getCellView() != null ){
					MDDiagramCell c1 = (MDDiagramCell)t1.getCellView().getCell();
					MDDiagramCell c2 = (MDDiagramCell)t2.getCellView().getCell();

                    // Edges starting at a dimension cell are green, all others blue.
                    Color color = c1 instanceof DimensionDiagramCell ? new Color(0, 200, 20) : new Color(0, 100, 240);
					
					// Unlike the plain link, this edge is also handed the model object, and no
					// rollup link or label is created.
					edge = getDesignPartView().getWorkSpace().addConnection(c1, c2,color, getModel());
					edge.setTopView(this); 
					this.setCellView(edge.getCellView()); 

					// Edges are straightened only while ApplicationView.loading is false.
					if ( !ApplicationView.loading )
						edge.straightLine();
				}
			}
		}
		return edge;		
	}

    public boolean isSelected() {
        return selectionWrapper == getDesignPartView().getCurrentSelection();
    }

    public SelectableObject getSelectableObject() {
        return selectionWrapper;
    }

	@Override
	public Object getLayerConstraint() {
		return RELATION_LAYER;
	}
	
	@Override
	public String toString(){
		return getModel().getName();
	}
		
	public void oneClick( MouseEvent e ) {
		getDesignPartView().setCurrentSelection(selectionWrapper,this);
	}
	
	public LinkView getLinkView() {
		return (LinkView)getCellView();
	}

    @Override
    public void changed(DesignObject dob, ObjectChangeEvent evt){
        // nothing
    }
	
	@Override
	public Color getDefaultLineColor() {
		// Line color and width come from the design's diagram settings entry named
		// "Multidimensional Hierarchy".
		return getDesign().getDLSettings().getDefaultLWCObject("Multidimensional Hierarchy").getColor();
	}

	@Override
	public int getDefaultLineWidth() {
		return getDesign().getDLSettings().getDefaultLWCObject("Multidimensional Hierarchy").getWidth();
	}
	
    /**
     * Inner class LinkSelection.
     *
     * Implements SelectableObject by delegating to the parent TVRaggedHLink's model.
     */
    class LinkSelection implements SelectableObject {

		public Object[] getSelectedContainedObject() {
			return null;
		}

		public Object getSelectedObject() {
			return getSelectedDesignObject();
		}

		public DesignObject getSelectedDesignObject() {
			// The selected design object is always the enclosing view's model, and there is no
			// contained array.
			return TVRaggedHLink.this.getModel();
		}

		public boolean hasContainedArray() {
			return false;
		}

		@Override
		public boolean isMultiple() {
			return false;
		}
		
		@Override
		public SelectableObjectMultiple asMultiple() {
			// isMultiple returns false, so callers are expected to check it before this call,
			// which always throws.
			throw new ClassCastException("Not a SelectableObjectMultiple");
		}
    }

}
