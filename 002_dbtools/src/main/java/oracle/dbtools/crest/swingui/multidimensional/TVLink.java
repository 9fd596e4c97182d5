/*
 * Draws a multidimensional link as a diagram edge and ties it to the rollup link in the model.
 * addConnection creates the edge once both end views have graph cells, stores its cell view,
 * creates the rollup link and shows its label; remove deletes the model, its rollup and the graph
 * cell. Selection goes through a single LinkSelection wrapper, so isSelected compares the current
 * selection against that one object.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.awt.Color;
import java.awt.event.MouseEvent;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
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

public class TVLink extends TVConnector {

    /** One LinkSelection instance per TVLink (cache). */
    private LinkSelection selectionWrapper = new LinkSelection();
	
	public TVLink(ApplicationView applicationView, DesignPartView dpv) {
		super(applicationView, dpv);
	}

	public boolean isConnection() {
		return true;
	}
	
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
			// The rollup is fetched before the model is removed, then removed separately when one
			// exists.
			RollupLink parent = getLink().getRollupLink();
			getModel().remove();
			if (parent != null) {
				parent.remove();
			}
			getDesignPartView().getWorkSpace().repaint();
			if (getCellView() != null)
			{
				// The graph cell is removed only when the link was drawn; the workspace repaints
				// after the model removal and again after the cell removal.
				Object[] cells = new Object[1];
				cells[0] = getCellView().getCell();
				getDesignPartView().getWorkSpace().removeCells(cells);
				getDesignPartView().getWorkSpace().repaint();
			}			
		}
	}

	public Link getLink() {
		return (Link) getModel();		
	}

	
	public DefaultEdge addConnection(){
		if ( edge==null ) {		
			TopView t1 = getLink().getSourceTV(getDesignPartView());
			TopView t2 = getLink().getTargetTV(getDesignPartView());
			
			// When either end has no graph cell, edge stays null, null is returned, and a later
			// call can try again.
			if ( t1.getCellView() != null && t2.getCellView() != null ){
				MDDiagramCell c1 = (MDDiagramCell)t1.getCellView().getCell();
				MDDiagramCell c2 = (MDDiagramCell)t2.getCellView().getCell();

                // Edges starting at a dimension cell are green, all others blue.
                Color color = c1 instanceof DimensionDiagramCell ? new Color(0, 200, 20) : new Color(0, 100, 240);

				edge = getDesignPartView().getWorkSpace().addConnection(c1, c2,color);
				edge.setTopView(this); 
				this.setCellView(edge.getCellView()); 
				
				// create MD rollup between levels of dimension
				getLink().addRollupLink();
				
				displayLabels();
				
				// Edges are straightened only while ApplicationView.loading is false.
				if ( !ApplicationView.loading )
					edge.straightLine();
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

	public Object getLayerConstraint() {
		return RELATION_LAYER;
	}
	
	public String toString(){
		return getModel().getName();
	}
		

	public void oneClick( MouseEvent e ) {
		getDesignPartView().setCurrentSelection(selectionWrapper,this);
	}

	
	public LinkView getLinkView() {
		return (LinkView)getCellView();
	}

	public  DefaultEdge getEdge() {
		return edge;
	}

    @Override
    public void changed(DesignObject dob, ObjectChangeEvent evt){
        // nothing
    }

	public Color getDefaultLineColor() {
		// Line color and width come from the design's diagram settings entry named
		// "Multidimentional Link".
		return getDesign().getDLSettings().getDefaultLWCObject("Multidimentional Link").getColor();
	}

	public int getDefaultLineWidth() {
		return getDesign().getDLSettings().getDefaultLWCObject("Multidimentional Link").getWidth();
	}

	@Override
	public void displayLabels() {
		// Label slot 1 shows the rollup name only for a role-playing rollup whose edge has a top
		// view and whose name is not empty; otherwise the label is removed. Nothing changes when
		// there is no rollup.
		Link link = (Link)getModel();
		RollupLink roll = link.getRollupLink();
		if (roll != null) {
			// conditionaly change name, if link isRolePlaying
			if (link.getRollupLink().isRolePlaying()) {
				if (!(this.edge==null || this.edge.getTopView() == null)) {
					// if name is "" remove label
					if (!"".equalsIgnoreCase(roll.getName())) {
						displayLabel(roll.getName(), getLabelBounds(), 1);
					} else {
						removeLabel(1);
					}
				}
			} else {
				removeLabel(1);
			}
		}		
	}
	
    /**
     * Inner class LinkSelection.
     *
     * Implements SelectableObject by delegating to the parent TVLink's model.
     */
    class LinkSelection implements SelectableObject {

		public Object[] getSelectedContainedObject() {
			return null;
		}

		public Object getSelectedObject() {
			return getSelectedDesignObject();
		}

		public DesignObject getSelectedDesignObject() {
			return TVLink.this.getModel();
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
