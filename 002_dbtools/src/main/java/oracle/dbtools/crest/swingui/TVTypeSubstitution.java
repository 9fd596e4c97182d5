/*
 * Connector view for a TypeSubstitution model: addConnection asks the model for the parent and
 * child container views in the chosen design part view and has that view's workspace draw an edge
 * between their cells. Selection goes through one inner wrapper object, which oneClick installs as
 * the design part view's current selection and isSelected compares by identity. Default line color
 * and width come from the design's settings entry named "Type Substitution".
 */
package oracle.dbtools.crest.swingui;

import java.awt.Color;
import java.awt.event.MouseEvent;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;

public class TVTypeSubstitution extends TVConnector {

    /**
     * Copy of the constructor's design part view; when null, getDesignPartView picks a view at
     * call time instead.
     */
    private DesignPartView dpvPhys = null;

    private TypeSubstSelection selectionWrapper = new TypeSubstSelection();

    private Color pathColorSelected = Color.YELLOW;

    private Color pathColorNormal = Color.GREEN;

    public TVTypeSubstitution(ApplicationView aplView, DesignPartView dpv) {
        super(aplView, dpv);
        dpvPhys = dpv;
    }

    public boolean isConnection() {
        return true;
    }

    public void addConnection() {
        // Only the first successful call creates the edge; if either end has no cell view yet,
        // nothing is built and a later call can try again.
        if (edge == null) {
            TopView parent = getTypeSubstitution().getParentCV(getDesignPartView());
            TopView child = getTypeSubstitution().getChildCV(getDesignPartView());
            if (parent.getCellView() != null && child.getCellView() != null) {
                // Both end cells are cast to ContainerDiagramCell, so parent and child views must
                // be backed by container cells.
                ContainerDiagramCell startNode = (ContainerDiagramCell)parent.getCellView().getCell();
                ContainerDiagramCell endNode = (ContainerDiagramCell)child.getCellView().getCell();
                // The edge is drawn in pathColorNormal, points back to this view, and this view
                // then adopts the edge's cell view.
                edge = getDesignPartView().getWorkSpace().addConnection(startNode, endNode, pathColorNormal, getModel());
                edge.setTopView(this);
                setCellView(edge.getCellView());
            }
        }
    }

    public DesignPartView getDesignPartView() {
        if (dpvPhys == null) {
            // While ApplicationView.loading is set, the design part's main view is used rather
            // than whichever view is current.
            if (ApplicationView.loading)
                return getModel().getDesignPart().getMainView();
            else
                return getApplicationView().getCurrentDPV();
        } else
            return dpvPhys;
    }

    public TypeSubstitution getTypeSubstitution() {
        return (TypeSubstitution)getModel();
    }

    public void changed(DesignObject object, ObjectChangeEvent event) {
    }

    public boolean isSelected() {
        // Reference comparison: true only when the current selection is this view's own wrapper,
        // as set by oneClick.
        return selectionWrapper == getDesignPartView().getCurrentSelection();
    }

    public SelectableObject getSelectableObject() {
        return selectionWrapper;
    }

    public Object getLayerConstraint() {
        return RELATION_LAYER;
    }

    protected void setPathColorNormal(Color pathColorNormal) {
        this.pathColorNormal = pathColorNormal;
    }

    protected void setPathColorSelected(Color pathColorSelected) {
        this.pathColorSelected = pathColorSelected;
    }

    protected Color getPathColorNormal() {
        return pathColorNormal;
    }

    protected Color getPathColorSelected() {
        return pathColorSelected;
    }

    public String toString() {
        return getModel().getName();
    }

    public void oneClick(MouseEvent evt) {
        getDesignPartView().setCurrentSelection(selectionWrapper, this);
    }

    public Color getDefaultLineColor() {
        return getModel().getDesign().getDLSettings().getDefaultLWCObject("Type Substitution").
                                      getColor();
    }

    public int getDefaultLineWidth() {
        return getModel().getDesign().getDLSettings().getDefaultLWCObject("Type Substitution").
                                      getWidth();
    }

    class TypeSubstSelection implements oracle.dbtools.crest.swingui.SelectableObject {

        public Object[] getSelectedContainedObject() {
            return null;
        }

        public Object getSelectedObject() {
            return getSelectedDesignObject();
        }

        public DesignObject getSelectedDesignObject() {
            return TVTypeSubstitution.this.getModel();
        }

        public boolean hasContainedArray() {
            return false;
        }

		@Override
		public boolean isMultiple() {
			return false;
		}

		/**
		 * isMultiple returns false, so callers must check it first; this method always throws.
		 */
		@Override
		public SelectableObjectMultiple asMultiple() {
			throw new ClassCastException("Not a SelectableObjectMultiple");
		}
    }
}
