/*
 * Draws a foreign-key association between two table boxes as a diagram edge and keeps the edge's
 * look in step with the model. addConnection gets the source and target top views through the
 * FKIndexAssociation model and asks the workspace for an edge between their cells. It then binds
 * the edge back to this object and styles it through resetEdgeParams and displayLabels.
 * resetEdgeParams picks line-end shapes from the one-to-one flag and the delete rule, dashes
 * optional links and marks transferable ones, then refreshes the edge view. Selection goes through
 * one RelationSelection wrapper: a click makes it the current selection, and isSelected compares
 * against it by identity.
 */
package oracle.dbtools.crest.swingui.relational;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Map;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.SelectableObject;
import oracle.dbtools.crest.swingui.SelectableObjectMultiple;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.relational.FKEdge;

public class TVFKRelation extends TVConnector {
    /**
     * One wrapper is reused for every selection of this relation. isSelected compares by identity,
     * so replacing it would make an earlier selection read as unselected.
     */
    private RelationSelection selectionWrapper = new RelationSelection();
    /**
     * Colours for the selected and normal path, changed only through the protected setters below.
     */
    private Color pathColorSelected  = Color.red;
    private Color pathColorNormal = Color.black;

    public TVFKRelation(ApplicationView applicationView,
            DesignPartView designPartView) {
        super(applicationView, designPartView);
    }

    @Override
    public boolean isConnection() {
        // Reports true so callers treat this top view as a connection.
        return true;
    }

    public void addConnection() {
        // The edge is built only once: while edge is set the call does nothing, which is why
        // addConnection(true) clears it first. If either end view or its cell view is missing,
        // nothing is created and a later call can try again.
        if (this.edge == null) {
            TopView sourceTV = this.getFKIndexAssociation().getSourceTV(getDesignPartView());
            TopView targetTV = this.getFKIndexAssociation().getTargetTV(getDesignPartView());

            if ((sourceTV != null) && (targetTV != null) &&
                    (sourceTV.getCellView() != null) &&
                    (targetTV.getCellView() != null)) {
                // Both end cells are cast to ContainerDiagramCell, so each end must be a container
                // cell or the cast throws ClassCastException.
                ContainerDiagramCell sourceCell = (ContainerDiagramCell)sourceTV.getCellView().getCell();
                ContainerDiagramCell targetCell = (ContainerDiagramCell)targetTV.getCellView().getCell();

                this.edge =
                        getDesignPartView().getWorkSpace().addConnection(sourceCell, targetCell,
                                                                           Color.BLACK);
                // The edge points back to this view and this view adopts the edge's cell view, so
                // lookups from either side reach the other.
                this.edge.setTopView(this);
                this.setCellView(edge.getCellView());
                // Styles the new edge with the repaint flag off.
                resetEdgeParams(this.edge, false);
                displayLabels();
                // While ApplicationView.loading is set the edge is left as the workspace added it;
                // otherwise it is straightened.
                if (!ApplicationView.loading)
                    edge.straightLine();
            }
        }
    }

    @Override
    public void displayLabels() {
        // Shows the FKEdge name in label slot 1 when the diagram shows labels and the name is not
        // empty. An empty name, or labels turned off, removes that slot. The edge is cast to
        // FKEdge, so it must be one.
        if (edge != null && edge.getDiagram().getDesignPartView().showLabels()) {
            if (edge != null && edge.getTopView() != null) {
                if (!"".equalsIgnoreCase(((FKEdge) edge).getName())) {
                    displayLabel(((FKEdge) edge).getName(), getLabelBounds(), 1);
                } else {
                    removeLabel(1);
                }
            }
        } else {
            removeLabel(1);
        }
    }

    /**
     * Add when reset==false
     * Remove and add when reset==true
     */
    public void addConnection(boolean reset) {
        if (reset) {
            // Clearing the field lets addConnection pass its null check and build a fresh edge;
            // this method does nothing to the old edge itself.
            this.edge = null;
        }
        addConnection();
    }

    /**
     * Reset parameters
     */
    public void resetEdgeParams() {
        // Unlike the overloads, this one first sets label slot 1 to the model name, and it always
        // asks for a repaint.
        if (this.edge != null) {
            Label lbl = getLabel(1);
            if (lbl != null) {
                lbl.setText(getModel().getName());
            }

            resetEdgeParams(this.edge, true);
        }
    }

    public void resetEdgeParams(boolean repaint) {
        // Restyles without touching the label; repaint decides whether the diagram is redrawn.
        if (this.edge != null) {
            resetEdgeParams(this.edge, repaint);
        }
    }

    private void resetEdgeParams(DefaultEdge edge, boolean repaint) {

        // Writes arrow shapes, sizes, fill, dash pattern and the transferable flag into the
        // attribute map. It then stores the map on the edge and updates the matching EdgeView,
        // repainting only when asked and when such a view exists.
        Map attributes = edge.getAttributes();
        FKIndexAssociation fk = (FKIndexAssociation) this.getModel();
        boolean oto = fk.isOneToOne();
        // With the FK-to-PK arrow setting on, the begin shape is fixed and the end shape comes
        // from the delete rule, with separate codes for one-to-one links. Matching ignores case,
        // so "cascade" on a one-to-one key gives end 22. Any other rule, including null, gets the
        // same shape as RESTRICT.
        if (getDesign().getAppView().getSettings().isFk2pkArrow()) {
            DiagramConstants.setLineBegin(attributes, 2);
            if (oto) {
                if("CASCADE".equalsIgnoreCase(fk.getDeleteRule()))  {
                    DiagramConstants.setLineEnd(attributes, 22);
                } else if ("RESTRICT".equalsIgnoreCase(fk.getDeleteRule()))  {
                    DiagramConstants.setLineEnd(attributes, 8);
                } else if ("SET NULL".equalsIgnoreCase(fk.getDeleteRule()))  {
                    DiagramConstants.setLineEnd(attributes, 23);
                } else {
                    DiagramConstants.setLineEnd(attributes, 8);
                }
            }else{
                if("CASCADE".equalsIgnoreCase(fk.getDeleteRule()))  {
                    DiagramConstants.setLineEnd(attributes, 21);
                } else if ("RESTRICT".equalsIgnoreCase(fk.getDeleteRule()))  {
                    DiagramConstants.setLineEnd(attributes, 17);
                } else if ("SET NULL".equalsIgnoreCase(fk.getDeleteRule()))  {
                    DiagramConstants.setLineEnd(attributes, 20);
                } else {
                    DiagramConstants.setLineEnd(attributes, 17);
                }

            }
            // These sizes and the hollow end apply to every arrow-mode edge, whatever its delete
            // rule.
            DiagramConstants.setBeginSize(attributes, 8);
            DiagramConstants.setEndSize(attributes, 6);
            DiagramConstants.setEndFill(attributes, false);
        } else {
            // Without the arrow setting the shapes do not depend on the delete rule or the
            // one-to-one flag.
            DiagramConstants.setLineBegin(attributes, 5);
            DiagramConstants.setLineEnd(attributes, 2);
            DiagramConstants.setBeginSize(attributes, 4);
            DiagramConstants.setEndSize(attributes, 8);
            DiagramConstants.setEndFill(attributes, true);
        }

        if (!getFKIndexAssociation().isMandatory()) {
            // Optional relationship line dashed.
            DiagramConstants.setDashPattern(attributes, FKIndexAssociation.dashpattern);
        } else {
            // Removing the key undoes a dash left from an earlier optional state, so a link that
            // became mandatory is drawn solid again.
            attributes.remove("dashPattern");
        }
        
        // The flag is written in both branches, so a stale true is cleared.
        if (fk.isTransferable()) {
            DiagramConstants.setTransferable(attributes, true);
        } else {
            DiagramConstants.setTransferable(attributes, false);
        }

        // Writes the edited map back before the view is updated.
        edge.setAttributes(attributes);
        // ev may be null; then neither update nor repaint runs.
        EdgeView ev = (EdgeView) (edge.getDiagram().getDiagramLayoutCache().getMapping(edge, false));
        if (ev != null) {
            ev.update();
        }

        if (repaint && ev != null) {
            ev.getDiagram().repaint();
        }
    }

   

    @Override
    public DesignPartView getDesignPartView() {
        // Uses the assigned dpv when one is set. Without one it falls back to the relational
        // design's main view during loading, and otherwise to the application's current view, so
        // the result can change as the user switches views.
        if (dpv==null) {
            if (ApplicationView.loading) {
                return getDesign().getRelationalDesign().getMainView();
            } else {
                return getApplicationView().getCurrentDPV();
            }
        } else {
            return dpv;
        }
    }


    public oracle.dbtools.crest.model.design.relational.FKIndexAssociation getFKIndexAssociation() {
        // Casts the model, so it fails if the model is not an FKIndexAssociation.
        return (oracle.dbtools.crest.model.design.relational.FKIndexAssociation) getModel();
    }

    public FKIndexAssociation.FKConnection getFKConnection() {
        return ((FKIndexAssociation) getModel()).getFKConnection();
    }

    /**
     * TVTable.addTVFKRelations calls this for self-referencing keys; here the body is empty.
     */
    public void repairSelfReference(TopView tv) {
    	
    }

    /**
     * Model change events are ignored by this view.
     */
    public void changed(DesignObject source, ObjectChangeEvent changeEvent) {
    }

    public boolean isSelected() {

        // True only while the current selection is this relation's own wrapper, compared by
        // identity.
        return this.selectionWrapper == getDesignPartView().getCurrentSelection();
    }

    public SelectableObject getSelectableObject() {
        return this.selectionWrapper;
    }

    @Override
    public Object getLayerConstraint() {
    	// Puts the edge on the relation layer of the diagram.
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
    
    @Override
	public String toString() {
        // Returns the bare model name, with no view-number suffix, unlike TVTable.
        return getModel().getName();
	}
    
    public void oneClick(MouseEvent e) {
        // Passes the wrapper and this view to the current design part view, after which isSelected
        // returns true.
        getDesignPartView().setCurrentSelection(selectionWrapper, this);

    }



    /**
     * Single-object selection whose only design object is this relation's model; it has no
     * contained objects and is not multiple.
     */
    class RelationSelection implements SelectableObject {
        /**
         * Get the selected object contained into selected object.
         * @return Object[] or null if there is no contained selected object.
         */
        public Object[] getSelectedContainedObject() {
            return null;
        }

        /**
         * Get selected object(s). Multiple selected object should return array.
         * Single selected object can return object only. For design objects
         * the best is to use getSelectedDesignObject() which returns the
         * first selected design object.
         * @return Object[] | Object.
         */
        public Object getSelectedObject() {

            return getSelectedDesignObject();
        }

        /**
         * Get first design object.
         * @return DesignObject.
         */
        public DesignObject getSelectedDesignObject() {
            return getModel();
        }

        /**
         * Get true if selected object holds array of contained objects.
         */
        public boolean hasContainedArray() {
            return false;
        }

        /**
         * There is selectable multiple or single selection.
         * @return true if selection object is SelectableObjectMultiple.
         */
        public boolean isMultiple() {
            return false;
        }

        /**
         * Get SelectableObjectMultiple or exception will be thrown.
         * @return SelectableObjectMultiple.
         */
        public SelectableObjectMultiple asMultiple() {
            // Callers must check isMultiple first; this wrapper throws every time.
            throw new ClassCastException("Not a SelectableObjectMultiple");
        }
    }

    @Override
    public Color getDefaultLineColor() {
        // Colour and width come from the design's default line settings stored under the key
        // "Relational Foreign Key".
        return getModel().getDesign().getDLSettings().getDefaultLWCObject("Relational Foreign Key").getColor();
    }

    @Override
    public int getDefaultLineWidth() {
        return getModel().getDesign().getDLSettings().getDefaultLWCObject("Relational Foreign Key").getWidth();
    }
}
