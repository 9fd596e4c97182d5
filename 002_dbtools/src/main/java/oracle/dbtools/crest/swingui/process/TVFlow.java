/*
 * Draws a Flow as a diagram edge. addConnection creates a magenta edge between the diagram cells
 * of the flow's source and target views, links the edge and this view to each other, and shows the
 * flow name as label 1. Selection uses the single FlowSelection wrapper, which is compared by
 * identity with the diagram's current selection. The edge's line end depends on whether the flow
 * has an event.
 */
package oracle.dbtools.crest.swingui.process;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Map;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.SelectableObject;
import oracle.dbtools.crest.swingui.SelectableObjectMultiple;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.process.DFDiagramCell;
import oracle.dbtools.crest.swingui.diagram.process.FlowEdge;
import oracle.dbtools.crest.swingui.diagram.process.FlowView;

public class TVFlow extends TVConnector {
	
	
	private FlowSelection selectionWrapper;

	public TVFlow(ApplicationView m, DesignPartView dpv) {
		super(m, dpv);
		selectionWrapper = new FlowSelection();
	}

	public boolean isConnection() {
		return true;
	}

	public DesignPartView getDesignPartView() {
		// With no diagram of its own, the view uses the application's current diagram; the calls
		// below that reach the workspace depend on this.
		if (dpv == null) {
			return getApplicationView().getCurrentDPV();
		}

		return dpv;
	}

	public void remove() {
		remove(true);
	}
	
	/**
	 * With false it does nothing; with true it removes the model object and repaints the
	 * workspace.
	 */
	public void remove(boolean model) {
		if (model) {
			getModel().remove();
			getDesignPartView().getWorkSpace().repaint();
		}
	}

	public Flow getFlow() {
		return (Flow) getModel();
	}

	/**
	 * Builds the edge only once. Both end views must be non-null, because their getCellView is
	 * called without a check. If either end has no cell view yet, no edge is made and null is
	 * returned, so a later call can try again.
	 */
	public DefaultEdge addConnection() {
		if (edge == null) {
			TopView tvSource = getFlow().getSourceTV(getDesignPartView());
			TopView tvTarget = getFlow().getTargetTV(getDesignPartView());
			if ((tvSource.getCellView() != null)
					&& (tvTarget.getCellView() != null)) {
				DFDiagramCell source = (DFDiagramCell) tvSource.getCellView()
						.getCell();
				DFDiagramCell target = (DFDiagramCell) tvTarget.getCellView()
						.getCell();
				edge = getDesignPartView().getWorkSpace().addConnection(source, target, Color.MAGENTA);
				edge.setTopView(this);
				setCellView(edge.getCellView());
				setEdge(edge);
				displayLabels();
				// Lines are straightened only outside a load, when ApplicationView.loading is
				// false.
				if (!ApplicationView.loading) {
					edge.straightLine();
				}
			}
		}
		return edge;
	}
	
	@Override
	public void displayLabels() {
		// Label slot 1 shows the edge name only when the diagram shows labels and the name is not
		// empty; otherwise the slot is cleared.
		if(edge != null && edge.getDiagram().getDesignPartView().showLabels()) {
			if (edge != null && edge.getTopView() != null) {				
				String text = ((FlowEdge)edge).getName();
				if (!"".equalsIgnoreCase(text)){
					displayLabel(((FlowEdge)edge).getName(), getLabelBounds(), 1);						
				} else {
					removeLabel(1);
				}
			} 
		} else {
			removeLabel(1);
		}		
	}

	public boolean isSelected() {
		// Compares by identity, so the flow counts as selected only when the diagram holds this
		// exact wrapper.
		return selectionWrapper == getDesignPartView().getCurrentSelection();
	}

	@Override
	public SelectableObject getSelectableObject() {
		return selectionWrapper;
	}
	
	@Override
	public Object getLayerConstraint() {
		return RELATION_LAYER;
	}
	
	public String toString() {
		return getModel().getName();
	}
	
	public void oneClick(MouseEvent e) {
		getDesignPartView().setCurrentSelection(selectionWrapper, this);
	}
	
    public FlowView getFlowView() {
    	return (FlowView)getCellView();
    }
	
	/**
	 * Describes a flow as one selected object with no contained items; asMultiple always throws
	 * ClassCastException.
	 */
	class FlowSelection implements SelectableObject {

		public Object[] getSelectedContainedObject() {
			return null;
		}

		public Object getSelectedObject() {
			return getSelectedDesignObject();
		}

		public DesignObject getSelectedDesignObject() {
			return TVFlow.this.getModel();
		}

		public boolean hasContainedArray() {
			return false;
		}

		public boolean isMultiple() {
			return false;
		}
		
		public SelectableObjectMultiple asMultiple() throws ClassCastException {
			throw new ClassCastException("Not a SelectableObjectMultiple");
		}		
		
	}

	@Override
	public void changed(DesignObject changedObject, ObjectChangeEvent evt) {
	}

	public void setEdge(DefaultEdge edge) {
		this.edge = edge;
	}
	
	@Override
	public Color getDefaultLineColor() {
		// Colour and width come from the design's default line settings entry named "Process
		// Flow".
		return getDesign().getDLSettings().getDefaultLWCObject("Process Flow").getColor();
	}

	@Override
	public int getDefaultLineWidth() {
		return getDesign().getDLSettings().getDefaultLWCObject("Process Flow").getWidth();
	}
	
	@Override
	public void resetEdgeParams() {
		if (edge != null){
			resetEdgeParams(edge, true);
		}
	}
	
	public void resetEdgeParams(boolean includeStyle) {
		if (edge != null){
			resetEdgeParams(edge, includeStyle);
		}
	}	

	/**
	 * Sets the line end of the given edge depending on whether the flow has an
	 * event, then updates the edge view.
	 * @param edge
	 * @param update
	 */
	private void resetEdgeParams(DefaultEdge edge, boolean update){
		// Line-end code 9 is used when the flow has an event, and 1 otherwise. The attribute map
		// is written back, and the edge's view from the layout cache is updated so the change is
		// drawn.
		if ((((Flow) getModel()).getEvent()) != null) {
			if (edge != null) {
				Map map = edge.getAttributes();
				DiagramConstants.setLineEnd(map, 9);
				edge.setAttributes(map);
				EdgeView egv = (EdgeView) edge.getDiagram()
						.getDiagramLayoutCache().getMapping(edge, false);
				egv.update();
			}

		} else {
			if (edge != null) {
				Map map = edge.getAttributes();
				DiagramConstants.setLineEnd(map, 1);
				edge.setAttributes(map);
				EdgeView egv = (EdgeView) edge.getDiagram()
						.getDiagramLayoutCache().getMapping(edge, false);
				egv.update();
			}
		}
	}
}
