/*
 * Connects a logical relation model object to a diagram edge drawn between the cell views of its
 * source and target entities. addConnection builds the edge once and registers this view as the
 * edge's top view. It then adds the stored edge points and calls resetEdgeParams, which turns the
 * relation's identifying flag, cardinalities and optionality into line-end, fill, size and dash
 * attributes for the view's notation. After that it refreshes the edge view and the entities'
 * parents, and displayLabels keeps the source and target labels in label slots 0 and 2 in step
 * with the edge. Selection works through one inner wrapper object, compared by identity with the
 * view's current selection.
 */
package oracle.dbtools.crest.swingui.logical;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Map;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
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
import oracle.dbtools.crest.swingui.diagram.logical.EntityView;
import oracle.dbtools.crest.swingui.diagram.logical.RelationEdge;

public class TVRelation extends TVConnector {

    public TVRelation(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    /**
     * One wrapper per relation view, created with it; isSelected depends on this same instance
     * being the one handed to setCurrentSelection.
     */
    private RelationSelection selectionWrapper = new RelationSelection();

    /**
     * Defaults are red when selected and black otherwise; subclasses can replace them only through
     * the protected setters below.
     */
    private Color pathColorSelected = Color.red;
    private Color pathColorNormal = Color.black;

    /**
     * Shared by every instance and applied only under notation 2, and only to non-identifying
     * relations.
     */
    private final static float[] dashpattern = { 8, 8 };

    public boolean isConnection() {
        return true;
    }

    public DPVLogical getLogicalView() {
        return getApplicationView().getDPVLogical();
    }

    /**
     * With no view passed in, the result depends on the global loading flag: while loading it is
     * always the logical view, otherwise whichever view is current, so two calls may return
     * different views.
     */
    public DesignPartView getDesignPartView() {
        if (dpv == null) {
            if (ApplicationView.loading) {
                return getApplicationView().getDPVLogical();
            } else {
                return getApplicationView().getCurrentDPV();
            }
        }
        return dpv;
    }

    public Relation getRelation() {
        return (Relation) getModel();
    }

    /**
     * Only removal events are handled: both label slots, 0 for the source and 2 for the target,
     * are dropped, and every other change is ignored.
     */
    public void changed(DesignObject object, ObjectChangeEvent changed) {
        if (ObjectChangeEvent.OBJECT_REMOVED.equals(changed)) {
            // remove labels
            removeLabel(0);
            removeLabel(2);
        }
    }
   

    /**
     * Calling this again is harmless, because it returns early once an edge exists.
     */
    public void addConnection() {
        if (edge != null)
            return;

        // If either endpoint has no top view or cell view yet, nothing is built and edge stays
        // null, so a later call can still create the connection.
        TopView sourceTV = getRelation().getSourceTV(getDesignPartView());
        TopView targetTV = getRelation().getTargetTV(getDesignPartView());

        if (sourceTV == null || sourceTV.getCellView() == null
            || targetTV == null || targetTV.getCellView() == null)
            return;

        // Both endpoint cells are cast to container cells, and the later updateParent calls cast
        // their views to EntityView; any other type throws ClassCastException.
        ContainerDiagramCell source =
            (ContainerDiagramCell) sourceTV.getCellView().getCell();
        ContainerDiagramCell target =
            (ContainerDiagramCell) targetTV.getCellView().getCell();

        edge =
                getDesignPartView().getWorkSpace().addConnection(source,
                                                                 target,
                                                                 Color.BLACK);
        // The edge is tied to this view and its cell view adopted before points and attributes are
        // applied, so getEdgeView and later calls act on this edge.
        edge.setTopView(this);
        setCellView(edge.getCellView());

        getDesignPartView().getWorkSpace().addPoints(edge, getEdgePoints(),
                                                     true);
        edge.getCellView().update();

        // No repaint here; the edge view update is enough while building.
        resetEdgeParams(edge, false);

        // the entities may be children of other entities.
        ((EntityView) sourceTV.getCellView()).updateParent();
        ((EntityView) targetTV.getCellView()).updateParent();
        // Labels come after the attributes and parent updates, using the label bounds of the
        // finished edge.
        displayLabels();

        // During loading the edge keeps the points just added; otherwise it is redrawn as a
        // straight line.
        if (!ApplicationView.loading) {
            edge.straightLine();
        }
    }

    @Override
    public void displayLabels() {
        // Labels appear only when an edge exists and its diagram's view has labels turned on;
        // otherwise both slots are cleared.
        if (edge != null
            && (edge.getDiagram().getDesignPartView().showLabels())) {
            
            if (edge == null
                    || edge.getTopView() == null)
                return;
            boolean changed = false;

            String source = ((RelationEdge) edge).getSourceLabel();

            // An empty label removes its slot instead of drawing an empty box.
            if (!"".equalsIgnoreCase(source)) {
                displayLabel(((RelationEdge) edge).getSourceLabel(),
                             this.getSourceLabelBounds(),
                             0);
                changed = true;
            } else {
                removeLabel(0);
            }

            String target = ((RelationEdge) edge).getTargetLabel();
            if (!"".equalsIgnoreCase(target)) {
                displayLabel(((RelationEdge) edge).getTargetLabel(),
                             this.getTargetLabelBounds(),
                             2);
                changed = true;
            } else {
                removeLabel(2);
            }

            // Refreshing happens only if at least one label was drawn; removing both needs no
            // refresh.
            if (changed)
                getEdgeView().refreshLabels();
        } else {
            removeLabel(0);
            removeLabel(2);
        }
    }

    /**
     * Unlike addConnection, parents are updated here only when the view is in box-in-box mode, and
     * nothing happens while an endpoint is missing.
     */
    public void updateParents() {
        TopView sourceTV = this.getRelation().getSourceTV(getDesignPartView());
        TopView targetTV = this.getRelation().getTargetTV(getDesignPartView());

        if (sourceTV == null || sourceTV.getCellView() == null
            || targetTV == null || targetTV.getCellView() == null)
            return;

        // the entities may be children of other entities.
        if (getDesignPartView().isBoxInBox()) {
            ((EntityView) sourceTV.getCellView()).updateParent();
            ((EntityView) targetTV.getCellView()).updateParent();
        }
    }

    /**
     * The no-argument form always repaints the diagram; both public forms do nothing before the
     * edge exists.
     */
    public void resetEdgeParams() {

        if (edge != null)
            resetEdgeParams(edge, true);
    }

    public void resetEdgeParams(boolean doRepaint) {
        if (edge != null)
            resetEdgeParams(edge, doRepaint);
    }

    @SuppressWarnings({ "unchecked" })
    private void resetEdgeParams(DefaultEdge edge, boolean doRepaint) {
        Map map = edge.getAttributes();

        Relation relation = (Relation) this.getModel();
        // The exact class test means subclasses of Relation skip the whole attribute mapping,
        // though the edge view update and updateParents below still run for them.
        if (relation.getClass() == Relation.class) {

            // Clearing the dash pattern first means only notation 2 with a non-identifying
            // relation ends up dashed.
            map.remove("dashPattern");

            Relation.Cardinality sourceCard =
                (Relation.Cardinality) relation.getSourceCardinality();
            Relation.Cardinality targetCard =
                (Relation.Cardinality) relation.getTargetCardinality();
            getApplicationView().getSettings().getNotation();
            // Worked case for notation 0, non-identifying, target cardinality 0, source
            // cardinality 1: line end 2 and line begin 5; if getOptional(0) is true the begin end
            // is unfilled.
            int notation = getDesignPartView().getNotation();
            if (notation == 0) {
                DiagramConstants.setBeginDashed(map, false);
                DiagramConstants.setEndDashed(map, false);

                // For an identifying one-to-one relation the dominant entity decides which end
                // gets style 15; otherwise the target cardinality decides where style 14 goes.
                if (relation.isIdentifying()) {
                    if (sourceCard.getValue() == 1
                        && targetCard.getValue() == 1) {
                        Entity domEntity = relation.getDominantRole();
                        if (relation.getSourceEntity() == domEntity) {
                            DiagramConstants.setLineBegin(map, 5);
                            DiagramConstants.setLineEnd(map, 15);
                        } else {
                            DiagramConstants.setLineBegin(map, 15);
                            DiagramConstants.setLineEnd(map, 5);
                        }

                    } else {
                        if (targetCard.getValue() == 0) {
                            DiagramConstants.setLineBegin(map, 5);
                            DiagramConstants.setLineEnd(map, 14);
                        } else {
                            DiagramConstants.setLineBegin(map, 14);
                            DiagramConstants.setLineEnd(map, 5);
                        }
                    }
                } else {
                    if (targetCard.getValue() == 0) {
                        DiagramConstants.setLineEnd(map, 2);
                    } else {
                        DiagramConstants.setLineEnd(map, 5);
                    }
                    if (sourceCard.getValue() == 0) {
                        DiagramConstants.setLineBegin(map, 2);
                    } else {
                        DiagramConstants.setLineBegin(map, 5);
                    }
                }

                // Index 0 of getOptional governs the begin end and index 1 the end end; optional
                // means unfilled.
                if (relation.getOptional(0)) {
                    DiagramConstants.setBeginFill(map, false);
                } else {
                    DiagramConstants.setBeginFill(map, true);
                }

                if (relation.getOptional(1)) {
                    DiagramConstants.setEndFill(map, false);
                } else {
                    DiagramConstants.setEndFill(map, true);
                }

            } else if (notation == 1) {
                // In this notation ends are never filled and are drawn at size 6; optionality is
                // shown by dashing each end instead.
                DiagramConstants.setBeginFill(map, false);
                DiagramConstants.setEndFill(map, false);
                DiagramConstants.setBeginSize(map, 6);
                DiagramConstants.setEndSize(map, 6);
                if (relation.isIdentifying()) {
                    if (sourceCard.getValue() == 1
                        && targetCard.getValue() == 1) {
                        Entity domEntity = relation.getDominantRole();
                        if (relation.getSourceEntity() == domEntity) {
                            DiagramConstants.setLineBegin(map, 0);
                            DiagramConstants.setLineEnd(map, 7);
                        } else {
                            if (relation.getTargetEntity() == domEntity) {
                                DiagramConstants.setLineBegin(map, 7);
                                DiagramConstants.setLineEnd(map, 0);
                            } else {
                                // When neither entity is dominant, optionality chooses: optional
                                // source with mandatory target gives begin 0 and end 7, the
                                // reverse swaps them, and the other two combinations leave the
                                // line ends as they were.
                                if (relation.isOptionalSource()
                                    && !relation.isOptionalTarget()) {
                                    DiagramConstants.setLineBegin(map, 0);
                                    DiagramConstants.setLineEnd(map, 7);
                                } else {
                                    if (!relation.isOptionalSource()
                                        && relation.isOptionalTarget()) {
                                        DiagramConstants.setLineBegin(map, 7);
                                        DiagramConstants.setLineEnd(map, 0);
                                    }
                                }
                            }
                        }
                    } else {
                        if (targetCard.getValue() == 0) {
                            DiagramConstants.setLineBegin(map, 0);
                            DiagramConstants.setLineEnd(map, 17);
                        } else {
                            DiagramConstants.setLineBegin(map, 17);
                            DiagramConstants.setLineEnd(map, 0);
                        }
                    }
                } else {
                    if (targetCard.getValue() == 0) {
                        DiagramConstants.setLineEnd(map, 16);
                    } else {
                        DiagramConstants.setLineEnd(map, 0);
                    }
                    if (sourceCard.getValue() == 0) {
                        DiagramConstants.setLineBegin(map, 16);
                    } else {
                        DiagramConstants.setLineBegin(map, 0);
                    }
                }
                // Each end's dashing follows its own optional flag, index 0 for the begin end and
                // 1 for the end end.
                if (relation.getOptional(0)) {
                    DiagramConstants.setBeginDashed(map, true);
                } else {
                    DiagramConstants.setBeginDashed(map, false);
                }
                if (relation.getOptional(1)) {
                    DiagramConstants.setEndDashed(map, true);
                } else {
                    DiagramConstants.setEndDashed(map, false);
                }

            } else if (notation == 2) {
                // Here the line end mixes target cardinality with getOptional(0), and the begin
                // end mixes source cardinality with getOptional(1); for example target cardinality
                // 0 with getOptional(0) true gives end style 19.
                DiagramConstants.setBeginFill(map, false);
                DiagramConstants.setEndFill(map, false);
                DiagramConstants.setBeginSize(map, 6);
                DiagramConstants.setEndSize(map, 6);
                if (!relation.isIdentifying()) {
                    DiagramConstants.setDashPattern(map, dashpattern);
                } else {
                    map.remove("dashPattern");
                }

                if (targetCard.getValue() == 0) {
                    if (relation.getOptional(0)) {
                        DiagramConstants.setLineEnd(map, 19);
                    } else {
                        DiagramConstants.setLineEnd(map, 17);
                    }
                } else {
                    if (relation.getOptional(0)) {
                        DiagramConstants.setLineEnd(map, 18);
                    } else {
                        DiagramConstants.setLineEnd(map, 8);
                    }
                }

                if (sourceCard.getValue() == 0) {
                    if (relation.getOptional(1)) {
                        DiagramConstants.setLineBegin(map, 19);
                    } else {
                        DiagramConstants.setLineBegin(map, 17);
                    }
                } else {
                    if (relation.getOptional(1)) {
                        DiagramConstants.setLineBegin(map, 18);
                    } else {
                        DiagramConstants.setLineBegin(map, 8);
                    }
                }
            }      
            // The edited map is written back; a notation outside 0 to 2 changes nothing except the
            // dash pattern removal above.
            edge.setAttributes(map);
        } 
        
            // The view is fetched from the layout cache and may be absent, in which case neither
            // update nor repaint happens.
            EdgeView edgeView =
                    (EdgeView) edge.getDiagram().getDiagramLayoutCache().getMapping(edge,
                                                                                    false);
            if (edgeView != null) {
                edgeView.update();
                if (doRepaint) {
                    edgeView.getDiagram().repaint();
                }
            }
            // Parents are refreshed on every reset, including calls from addConnection, so nesting
            // stays current after style changes.
            updateParents();
        
    }

  
    public boolean isSelected() {
        // Identity comparison: the relation counts as selected only while its own wrapper is the
        // current selection.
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

    /**
     * Any single click selects this relation, replacing the current selection with the wrapper.
     */
    public void oneClick(MouseEvent e) {

        getDesignPartView().setCurrentSelection(selectionWrapper, this);
    }

    public Color getDefaultLineColor() {
        // Default color and width both come from the design's "Logical Relation" entry in its
        // diagram settings.
        return getModel().getDesign().getDLSettings().getDefaultLWCObject("Logical Relation").getColor();
    }

    public int getDefaultLineWidth() {
        return getModel().getDesign().getDLSettings().getDefaultLWCObject("Logical Relation").getWidth();
    }

    /**
     * Presents the relation as a single selected design object with no contained items.
     */
    class RelationSelection implements SelectableObject {

        public Object[] getSelectedContainedObject() {
            // Returns null rather than an empty array; hasContainedArray reports false, so callers
            // should check it first.
            return null;
        }

        public Object getSelectedObject() {
            return getSelectedDesignObject();
        }

        public DesignObject getSelectedDesignObject() {
            return TVRelation.this.getModel();
        }

        public boolean hasContainedArray() {
            return false;
        }

        public boolean isMultiple() {
            return false;
        }

        public SelectableObjectMultiple asMultiple() {
            // Callers must check isMultiple first, since this always throws.
            throw new ClassCastException("Not a SelectableObjectMultiple");
        }
    }


}
