/*
 * Base for connector views between structured types in a data types diagram. It turns a DTRelation
 * into a workspace edge between the source and target cells, selects through one fixed
 * LinkSelection wrapper, and removes the model and its cell together. When the view was made
 * without a design part view, the application's current one is used.
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.awt.Color;
import java.awt.event.MouseEvent;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.DTRelation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.SelectableObject;
import oracle.dbtools.crest.swingui.SelectableObjectMultiple;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.datatypes.DTDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

public abstract class TVDTRelation extends TVConnector{

  /**
   * The single selection token for this connector; isSelected compares it to the current selection
   * by identity.
   */
  private LinkSelection selectionWrapper = new LinkSelection();

  public TVDTRelation(ApplicationView appView, DesignPartView dpv) {
    super(appView, dpv);
  }

  /**
   * Abstract method which returns the color of the object
   * 
   * @return color
   */
  abstract public Color getColor();

  /**
   * Falls back to the application's current diagram when this view was created without one.
   */
  public DesignPartView getDesignPartView() {
    if (dpv==null) {
      return  getApplicationView().getCurrentDPV();
    }
    return dpv;
  }  
  
  public boolean isConnection() {
    return true;
  }

  public void remove() {
    remove(true);
  }
  /**
   * Only a full remove does anything: it removes the model first, then the edge cell if it is on
   * the workspace, then repaints; remove(false) leaves everything in place.
   */
  public void remove(boolean full) {
    if (full) {
      (getModel()).remove();
      if (getCellView()!=null) {
        Object[] cell = new Object[]{getCellView().getCell()};
        getDesignPartView().getWorkSpace().removeCells(cell);
      }
      getDesignPartView().getWorkSpace().repaint();
    }
  }
  public DTRelation getDTRelation() {
    return (DTRelation)getModel();
  }

  public DefaultEdge addConnection() {
    TopView stv = getDTRelation().getSourceTV(getDesignPartView());
    TopView ttv = getDTRelation().getTargetTV(getDesignPartView());
    // The edge is created once, and only when both end views are already placed as cells.
    if (edge == null && stv.getCellView()!=null && ttv.getCellView()!=null) {
      DTDiagramCell sourceCell = (DTDiagramCell)stv.getCellView().getCell();
      DTDiagramCell targetCell = (DTDiagramCell)ttv.getCellView().getCell();

      edge = getDesignPartView().getWorkSpace().addConnection(sourceCell,targetCell,getColor(),(DTRelation)getModel());
      edge.setTopView(this);
      setCellView(edge.getCellView());

      if (!ApplicationView.loading) {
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

  public String toString() {
    return getModel().getName();
  }

  public void oneClick(MouseEvent e) {
    getDesignPartView().setCurrentSelection(selectionWrapper, this);
  }

  /**
   * Exposes the relation's model as a single selected object; isMultiple is false, so asMultiple
   * throws.
   */
  class LinkSelection implements SelectableObject {

    public Object[] getSelectedContainedObject() {
      return null;
    }

    public Object getSelectedObject() {
      return getSelectedDesignObject();
    }

    public DesignObject getSelectedDesignObject() {
      return getModel();
    }

    public boolean hasContainedArray() {
      return false;
    }

    public boolean isMultiple() {
      return false;
    }

    public SelectableObjectMultiple asMultiple() {
      throw new ClassCastException("Not a SelectableObjectMultiple"); //$NON-NLS-1$
    }
  }

  @Override
  public void changed(DesignObject dobj, ObjectChangeEvent evt) {
  }
}
