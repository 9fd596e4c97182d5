/*
 * Diagram connector for a data type reference that styles its edge from the referencing element's
 * datatype descriptor. The edge is created once, when both end views are on the diagram, and its
 * line ends, fill and source label are set after creation and again on resetEdgeParams. Default
 * line color and width come from the "Datatype Reference" line settings.
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.awt.Color;
import java.util.Map;

import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.datatypes.DTDiagramCell;
import oracle.dbtools.crest.swingui.diagram.datatypes.ReferenceEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;

public class TVDTReference extends TVDTRelation {

  public TVDTReference(ApplicationView appView, DesignPartView dpv) {
    super(appView, dpv);
  }

  public Color getColor() {
    return Color.BLUE;
  }

  /**
   * Same creation steps as the base class, but the edge styling is reapplied on every call,
   * including when the edge already existed.
   */
  public DefaultEdge addConnection() {
    TopView stv = getDTRelation().getSourceTV(getDesignPartView());
    TopView ttv = getDTRelation().getTargetTV(getDesignPartView());
    // The edge is built only once, and only after both end views have cell views on the workspace.
    if (edge == null && stv.getCellView() != null && ttv.getCellView() != null) {
      DTDiagramCell sourceCell = (DTDiagramCell) stv.getCellView().getCell();
      DTDiagramCell targetCell = (DTDiagramCell) ttv.getCellView().getCell();
      edge = getDesignPartView().getWorkSpace().addConnection(sourceCell, targetCell, getColor(),
          getDTRelation());
      edge.setTopView(this);
      setCellView(edge.getCellView());
      if (!ApplicationView.loading) {
        edge.straightLine();
      }
    }
    if (edge != null) {
      resetEdgeParams((ReferenceEdge)edge,true);
    }
    return edge;

  }

  @Override
  public void resetEdgeParams() {
    // Change view
    if (edge!=null) {
      resetEdgeParams((ReferenceEdge)edge,true);
    }
  }

  /**
   * Descriptors 1 and 3 get line begin 1 and an unfilled end, 2 and 4 get begin 0 and a filled
   * end, and only 3 and 4 show a source label; any other value leaves begin, end and fill as they
   * were, while the two sizes below are set in every case.
   */
  private void resetEdgeParams(ReferenceEdge edge,boolean repaint) {
    Map attributs = edge.getAttributes();

    // line ends and source label depend on the datatype descriptor of the referencing element
    int refdescriptor = ((DTReference)getModel()).getTypeElement().getDatatypeDescriptor();
    if (refdescriptor==1) {
      DiagramConstants.setLineBegin(attributs,1);
      DiagramConstants.setLineEnd(attributs,9);
      DiagramConstants.setEndFill(attributs,false);
      edge.setHasSourceLabel(false);
    }
    else if (refdescriptor==2) {
      DiagramConstants.setLineBegin(attributs,0);
      DiagramConstants.setLineEnd(attributs,9);
      DiagramConstants.setEndFill(attributs,true);
      edge.setHasSourceLabel(false);
    }
    else
      if (refdescriptor==4) {
        DiagramConstants.setLineBegin(attributs,0);
        DiagramConstants.setLineEnd(attributs,9);
        DiagramConstants.setEndFill(attributs,true);
        edge.setHasSourceLabel(true);
      }
      else
        if (refdescriptor==3) {
          DiagramConstants.setLineBegin(attributs,1);
          DiagramConstants.setLineEnd(attributs,9);
          DiagramConstants.setEndFill(attributs,false);
          edge.setHasSourceLabel(true);
        }

    DiagramConstants.setEndSize(attributs,10);
    DiagramConstants.setBeginSize(attributs,8);

    // The attributes are written back before the layout cache's view is updated; no view means the
    // edge is not mapped yet, so nothing is refreshed.
    edge.setAttributes(attributs);
    EdgeView view = (EdgeView)edge.getDiagram().getDiagramLayoutCache().getMapping(edge,false);
    if (view!=null) {
      view.update();
      if (repaint) {
        view.getDiagram().repaint();
      }
    }
  }

  @Override
  public DefaultEdge getEdge() {
    return edge;
  }


  public float getAttractionTo(TopView tv) {
    return 0;
  }
  @Override
  public Color getDefaultLineColor() {
    return getDesign().getDLSettings().getDefaultLWCObject("Datatype Reference").getColor(); //$NON-NLS-1$
  }

  @Override
  public int getDefaultLineWidth() {
    return getDesign().getDLSettings().getDefaultLWCObject("Datatype Reference").getWidth(); //$NON-NLS-1$
  }

}
