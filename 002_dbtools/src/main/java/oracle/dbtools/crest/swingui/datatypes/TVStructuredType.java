/*
 * Diagram view of a structured type that also maintains the relation connectors ending at it.
 * addTVRelations and addTVInheritances attach this view as an end of each reference or inheritance
 * in the current diagram, or complete the per-diagram info and add a connector when the other end
 * is already set. When the view goes, reassignRelations moves those ends to another view of the
 * same type, or removes the relations' views and fires TOPVIEW_REMOVED. remove asks the user
 * whether to delete the type or only its view; a null-instance type can only lose its view.
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.DTRelation;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.ide.Ide;

public class TVStructuredType extends AbstractDTTV {

  public TVStructuredType(ApplicationView appView, DesignPartView dpv) {
    super(appView, dpv);
  }

  @Override
  protected ContainerView createViewSynonim(ApplicationView appView, DesignPartView dpv) {
    return new TVStructuredType(appView,dpv);
  }

  /**
   * Reassigning relations is the view-specific step of this view's private actions.
   */
  protected void doPrivateActions() {
    reassignRelations();
  }

  /**
   * showOptionDialog returns the index of the chosen button, so YES_OPTION is the first button and
   * NO_OPTION the second; closing the dialog or choosing Cancel matches no case and nothing
   * happens.
   */
  public void remove() {
    if (((StructuredType)getModel()).isNullInstance()) {

      String message = Messages.getString("TVStructuredType.CanNotBeDeleted"); //$NON-NLS-1$
      String messageName = Messages.getString("TVStructuredType.WhatWouldYouLikeToDo"); //$NON-NLS-1$
      int choice = JOptionPane.showOptionDialog(Ide.getMainWindow(), MessageFormat.format(
          message, new Object[]{ getModel().getName() }), messageName, JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE, null, new String[] {
          Messages.getString("TVStructuredType.RemoveView"), Messages.getString("TVStructuredType.Cancel") }, Messages.getString("TVStructuredType.RemoveView")); //$NON-NLS-1$ //$NON-NLS-2$

      // With the buttons Remove View and Cancel, only the first choice acts: the view leaves the
      // tree and is removed without a full remove.
      switch (choice) {
      case JOptionPane.YES_OPTION:
        getDesignPartView().unregisterFromTreemodel(this);
        remove(false);
      }

    } else {

      String message = Messages.getString("TVStructuredType.AreYouGoingToDelete"); //$NON-NLS-1$
      String messageName = Messages.getString("TVStructuredType.WhatWouldYouLikeToDo"); //$NON-NLS-1$
      int choice = JOptionPane.showOptionDialog(Ide.getMainWindow(), MessageFormat.format(message, new Object[] {
          getModel().getName() }), messageName, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
          new String[] { Messages.getString("TVStructuredType.RemoveObject"), Messages.getString("TVStructuredType.RemoveView"), Messages.getString("TVStructuredType.Cancel") }, Messages.getString("TVStructuredType.RemoveView")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      // Choice 0 (Remove Object) does a full remove and choice 1 (Remove View) unregisters the
      // view first and then removes it without a full remove; Remove View is also the default
      // button.
      switch (choice) {
      case JOptionPane.YES_OPTION:
        remove(true);
        break;
      case JOptionPane.NO_OPTION:
        getDesignPartView().unregisterFromTreemodel(this);
        remove(false);
      }
    }
  }


  protected void hideRelations() {
    // structured type views do not hide their relationships
  }


  /**
   * When the model has another view, every reference and inheritance end pointing at this view in
   * the current diagram is moved to it; otherwise those relations lose their views in this diagram
   * and listeners are told this view was removed.
   */
  public void reassignRelations() {
    TVStructuredType shared = (TVStructuredType)((AbstractDTObject)getModel()).getAnotherView(this);
    if (shared!=null) {
      StructuredType tmpST = (StructuredType)getModel();
      // assign a new TV to the relations
      for (DTRelation tmpRel : (Collection<DTRelation>)((DataTypesDesign)getModel().getDesignPart()).getDTReferenceSet().getRelationsTo(tmpST)) {
        // Source and target are checked separately, so a relation from the type to itself has both
        // ends moved.
        if (tmpRel.getSourceTV(getDesignPartView()) == this)
          tmpRel.setSourceTV(shared);
        if (tmpRel.getTargetTV(getDesignPartView()) == this)
          tmpRel.setTargetTV(shared);
      }
      for (DTRelation tmpRel : (Collection<DTRelation>)((DataTypesDesign)getModel().getDesignPart()).getDTInheritanceSet().getRelationsTo(tmpST)) {
        if (tmpRel.getSourceTV(getDesignPartView()) == this)
          tmpRel.setSourceTV(shared);
        if (tmpRel.getTargetTV(getDesignPartView()) == this)
          tmpRel.setTargetTV(shared);
      }
    } else {
      StructuredType tmpST = (StructuredType)getModel();
      // remove the relations' views in this diagram
      for (DTRelation tmpRel : (Collection<DTRelation>)((DataTypesDesign)getModel().getDesignPart()).getDTReferenceSet().getRelationsTo(tmpST)) {
        if (tmpRel.getSourceTV(getDesignPartView()) == this)
          tmpRel.removeViewFor(dpv);
        if (tmpRel.getTargetTV(getDesignPartView()) == this)
          tmpRel.removeViewFor(dpv);
      }
      for (DTRelation tmpRel : (Collection<DTRelation>)((DataTypesDesign)getModel().getDesignPart()).getDTInheritanceSet().getRelationsTo(tmpST)) {
        if (tmpRel.getSourceTV(getDesignPartView()) == this)
          tmpRel.removeViewFor(dpv);
        if (tmpRel.getTargetTV(getDesignPartView()) == this)
          tmpRel.removeViewFor(dpv);
      }
      // notify that this view has been removed
      fireChange(ObjectChangeEvent.TOPVIEW_REMOVED);
    }
  }

  /**
   * For each reference where this type is the source, this view becomes the source when none is
   * set in the current diagram; otherwise the existing per-diagram info gets any missing target
   * view filled in and is added as a connector. References where the type is the target are
   * handled the same way with the roles swapped.
   */
  public void addTVRelations() {
    // Add Relations
    StructuredType tmpST = (StructuredType)getModel();
    DesignPartView dpv = getDesignPartView();
    for (DTReference tmpRel : (Collection<DTReference>)getDesign().getDataTypesDesign().getDTReferenceSet().getRelationsToSource(tmpST)) {
      if (tmpRel.getSourceTV(dpv)==null) {
        tmpRel.setSourceTV(this);
      } else {
        DTRelation.DpvInfo info = tmpRel.getDPVInfoFor(dpv);
        if (info.targetTV==null) {
          info.targetTV = tmpRel.getTargetTV(dpv);
        }
        tmpRel.addTVDTRelation(info);
      }
    }
    for (DTReference tmpRel : (Collection<DTReference>)getDesign().getDataTypesDesign().getDTReferenceSet().getRelationsToTarget(tmpST)) {
      if (tmpRel.getTargetTV(dpv)==null) {
        tmpRel.setTargetTV(this);
      } else {
        DTRelation.DpvInfo info = tmpRel.getDPVInfoFor(dpv);
        if (info.sourceTV==null) {
          info.sourceTV = tmpRel.getSourceTV(dpv);
        }
        tmpRel.addTVDTRelation(info);
      }
    }
    
  }

  /**
   * Same steps as addTVRelations, applied to the inheritance set, with this type as source and
   * then as target.
   */
  public void addTVInheritances() {
    // Add Inheritances/Generalizations
    StructuredType tmpST = (StructuredType)getModel();
    DesignPartView dpv = getDesignPartView();
    for (DTInheritance tmpRel : (Collection<DTInheritance>)getDesign().getDataTypesDesign().getDTInheritanceSet().getInheritancesToSource(tmpST)) {
      if (tmpRel.getSourceTV(dpv)==null) {
        tmpRel.setSourceTV(this);
      } else {
        DTRelation.DpvInfo info = tmpRel.getDPVInfoFor(dpv);
        if (info.targetTV==null) {
          info.targetTV = tmpRel.getTargetTV(dpv);
        }
        tmpRel.addTVDTRelation(info);
      }
    }
    for (DTInheritance tmpRel : (Collection<DTInheritance>)getDesign().getDataTypesDesign().getDTInheritanceSet().getInheritancesToTarget(tmpST)) {
      if (tmpRel.getTargetTV(dpv)==null) {
        tmpRel.setTargetTV(this);
      } else {
        DTRelation.DpvInfo info = tmpRel.getDPVInfoFor(dpv);
        if (info.sourceTV==null) {
          info.sourceTV = tmpRel.getSourceTV(dpv);
        }
        tmpRel.addTVDTRelation(info);
      }
    }
  }

  

}
