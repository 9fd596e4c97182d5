/*
 * Wraps a design part view so it can sit in a design's object set as a model object. Once a view
 * is set, name, ID, dirty state, repository IDs, file path and storage name are read from the
 * view, and otherwise from the base placeholder. Showing or hiding acts only on master views: it
 * opens, reactivates or closes the view's diagram editor, always on the Swing event dispatch
 * thread, queued with invokeLater when called from another thread. The two subview lookups find
 * the matching logical or relational subview first through the design's extended mapping, then
 * through generator IDs.
 */
package oracle.dbtools.crest.model.placeholder;

import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.DMDiagramEditor;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.ide.editor.Editor;

public class DesignPartViewPlaceHolder
  extends PlaceHolder
{
  /**
   * The wrapped view, also held as the base object through setObject; the constructors and
   * setDesignPartView set both together so the two stay the same.
   */
  private DesignPartView dpv;
  
  public DesignPartViewPlaceHolder(DesignPart designPart)
  {
    super(designPart);
  }
  
  /**
   * The view is still null here, so the name is stored on the base object; getName returns it
   * until a view is set.
   */
  public DesignPartViewPlaceHolder(DesignPart designPart, String s)
  {
    super(designPart);
    super.setName(s);
  }
  
  public DesignPartViewPlaceHolder(DesignPart designPart, DesignPartView dpv)
  {
    super(designPart);
    setObject(dpv);
    this.dpv = dpv;
    // A null view is accepted here, but setName and the child accessors then throw until
    // setDesignPartView is called.
    if (dpv != null)
    {
      // Links the view back to this placeholder.
      dpv.setPlaceHolder(this);
    }
  }
  
  public boolean isDesignLevelAccessibleObject()
  {
    return false;
  }
  
  /**
   * Unlike the constructor, this needs a non-null view, because setPlaceHolder is called on it
   * unconditionally.
   */
  public void setDesignPartView(DesignPartView dpv)
  {
    setObject(dpv);
    this.dpv = dpv;
    dpv.setPlaceHolder(this);
  }
  
  public DesignPartView getDesignPartView()
  {
    return dpv;
  }
  
  /**
   * Until a view is set, the name stored on the base object is returned.
   */
  public String getName()
  {
    if (dpv == null)
    {
      return super.getName();
    }
    return dpv.getName();
  }
  
  /**
   * Always returns true. Only a real change renames the view, re-sorts the containing set so its
   * order follows the new name, and fires NAME_CHANGED; setting an equal name fires nothing.
   */
  public boolean setName(String newName)
  {
    if (!getName().equals(newName))
    {
      dpv.setName(newName);
      if (containerSet != null)
      {
        containerSet.sort();
      }
      fireChange(ObjectChangeEvent.NAME_CHANGED);
    }
    return true;
  }
  
  /**
   * Non-master views are left untouched. The view's visibility flag is set first; getVisible reads
   * whether the editor is open, so showing opens a new diagram the first time and only reactivates
   * it after that.
   */
  private void doSetVisible(boolean isVisible)
  {
    if (getDesignPartView().isMasterDPV())
    {
      getDesignPartView().setVisible(isVisible);
      if (isVisible)
      {
        if (!getVisible())
        {
          // The new diagram tab goes on the view's tabbed pane, and its context is stored on the
          // view.
          Editor ed = DMDiagramEditor.openNewDiagram(getDesignPartView().getTabbedPane());
          getDesignPartView().setContext(ed.getContext());
        }
        else
        {
          getDesignPartView().activateEditor();
        }
      }
      else
      {
        getDesignPartView().closeEditor();
      }
    }
  }
  
  /**
   * The dirty flag is cleared in the same run as the visibility change, so it is reset after
   * doSetVisible even when queued; as setDirty passes only true to the view, the view's own dirty
   * flag is kept.
   */
  public void setVisible(final boolean isVisible, final boolean clearDirty)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      doSetVisible(isVisible);
      if (clearDirty)
      {
        setDirty(false);
      }
    }
    else
    {
      // editor changes must run on the event dispatch thread
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          DesignPartViewPlaceHolder.this.doSetVisible(isVisible);
          if (clearDirty)
          {
            DesignPartViewPlaceHolder.this.setDirty(false);
          }
        }
      });
    }
  }
  
  public void setVisible(boolean isVisible)
  {
    setVisible(isVisible, false);
  }
  
  /**
   * Differs from the other variant: when showing, it also puts the view controller's toolbar in
   * the IDE and passes the dialog to the view after the editor is opened or activated; when
   * hiding, it only closes the editor and does not set the view's visibility.
   */
  private void doSetVisible(boolean isVisible, ProgressDialog dialog)
  {
    if (getDesignPartView().isMasterDPV())
    {
      if (isVisible)
      {
        if (!getVisible())
        {
          Editor ed = DMDiagramEditor.openNewDiagram(getDesignPartView().getTabbedPane());
          getDesignPartView().setContext(ed.getContext());
          getAppView().updateIdeToolbar(getDesignPartView().getController().getJToolBar());
        }
        else
        {
          getDesignPartView().activateEditor();
        }
        getDesignPartView().setVisible(isVisible, dialog);
      }
      else
      {
        getDesignPartView().closeEditor();
      }
    }
  }
  
  public void setVisible(final boolean isVisible, final ProgressDialog dialog)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      doSetVisible(isVisible, dialog);
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          DesignPartViewPlaceHolder.this.doSetVisible(isVisible, dialog);
        }
      });
    }
  }
  
  /**
   * Non-master views always count as visible.
   */
  public boolean getVisible()
  {
    if (getDesignPartView().isMasterDPV()) {
      return getDesignPartView().isEditorVisible();
    }
    return true;
  }
  
  public String getObjectTypeName()
  {
    return "DesignPartViewPlaceHolder";
  }
  
  /**
   * The ID prefix is read from preferences under this class's key.
   */
  public String getIDPrefix()
  {
    return getPreference("DesignPartViewPlaceHolder");
  }
  
  /**
   * Only a master view exposes children in the tree; non-master views have none and are leaves.
   */
  public int getNumberOfChildren()
  {
    if (dpv.isMasterDPV()) {
      return dpv.getNumberOfChildren();
    }
    return 0;
  }
  
  /**
   * Forwarded to the view without the master check used by getNumberOfChildren.
   */
  public ModelObject getChild(int index)
  {
    return dpv.getChild(index);
  }
  
  public int getIndexForChild(ModelObject target)
  {
    return dpv.getIndexForChild(target);
  }
  
  public boolean isLeaf()
  {
    if (dpv.isMasterDPV()) {
      return dpv.isLeaf();
    }
    return true;
  }
  
  /**
   * The parent is the design's object set, not a parent given through setParent.
   */
  public Object getParent()
  {
    return getDesignObjectSet();
  }
  
  public void showPropertyDialog()
  {
    // Only one properties dialog is opened at a time.
    if (!isDialogVisible())
    {
      ModelPropertiesDialogEx d = new ModelPropertiesDialogEx(getAppView(), 
        this);
      d.initProperties(this);
      d.show();
    }
  }
  
  /**
   * Returns the first deleted mapping recorded for this placeholder and the given object ID, or
   * null when there is none.
   */
  public XtdMapping getDeletedMapping(String objectID)
  {
    List mappings = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(
      this, objectID);
    if (mappings.size() > 0) {
      return (XtdMapping)mappings.get(0);
    }
    return null;
  }
  
  /**
   * The first mapping from this placeholder to the logical design decides the first try; its
   * target is taken only if its view is a logical subview, otherwise the generator-ID fallback
   * runs. Returns null if neither path finds one.
   */
  public DPVLogicalSubView getEngEntSubView(LogicalDesign ld)
  {
    List byTarget = getDesign().getExtendedMap().getMappingsForDesignPart(
      this, ld.getObjectID());
    if (byTarget.size() > 0)
    {
      XtdMapping map = (XtdMapping)byTarget.get(0);
      DesignPartViewPlaceHolder eng = (DesignPartViewPlaceHolder)map.getObjectMappedTo(this);
      if (eng != null)
      {
        DPVLogical dpv = (DPVLogical)eng.getDesignPartView();
        if ((dpv != null) && ((dpv instanceof DPVLogicalSubView))) {
          return (DPVLogicalSubView)dpv;
        }
      }
    }
    // fall back to the subview linked by generator ID
    DesignPartViewPlaceHolder eng = (DesignPartViewPlaceHolder)ld.getLogicalDesignSubviews().getObjectByID(
      getGeneratorID());
    // No subview has this placeholder's generator ID as its ID, so look for one generated from
    // this placeholder's ID.
    if (eng == null) {
      eng = (DesignPartViewPlaceHolder)ld.getLogicalDesignSubviews().getObjectGeneratedBy(
        getObjectID());
    }
    // A fallback result is accepted only if it belongs to the given logical design.
    if ((eng != null) && (eng.getDesignPart() == ld))
    {
      DPVLogical dpv = (DPVLogical)eng.getDesignPartView();
      if ((dpv != null) && ((dpv instanceof DPVLogicalSubView))) {
        return (DPVLogicalSubView)dpv;
      }
    }
    return null;
  }
  
  /**
   * Same lookup as getEngEntSubView, but against the relational design's physical subviews and
   * returning a relational subview.
   */
  public DPVRelationalSubView getEngTabSubView(RelationalDesign rd)
  {
    List byTarget = getDesign().getExtendedMap().getMappingsForDesignPart(
      this, rd.getObjectID());
    if (byTarget.size() > 0)
    {
      XtdMapping map = (XtdMapping)byTarget.get(0);
      DesignPartViewPlaceHolder eng = (DesignPartViewPlaceHolder)map.getObjectMappedTo(this);
      if (eng != null)
      {
        DPVRelational dpv = (DPVRelational)eng.getDesignPartView();
        if ((dpv != null) && ((dpv instanceof DPVRelationalSubView))) {
          return (DPVRelationalSubView)dpv;
        }
      }
    }
    // fall back to the subview linked by generator ID
    DesignPartViewPlaceHolder eng = (DesignPartViewPlaceHolder)rd.getPhysicalDesignSubviews().getObjectByID(
      getGeneratorID());
    if (eng == null) {
      eng = (DesignPartViewPlaceHolder)rd.getPhysicalDesignSubviews().getObjectGeneratedBy(
        getObjectID());
    }
    if ((eng != null) && (eng.getDesignPart() == rd))
    {
      DPVRelational dpv = (DPVRelational)eng.getDesignPartView();
      if ((dpv != null) && ((dpv instanceof DPVRelationalSubView))) {
        return (DPVRelationalSubView)dpv;
      }
    }
    return null;
  }
  
  public String getObjectID()
  {
    // With a view, the ID is the view's own DPV ID; without one, the base GUID is also recorded
    // through setObjectID.
    if (dpv != null) {
      return dpv.getDPVId();
    }
    String id = super.getObjectID();
    setObjectID(id);
    return id;
  }
  
  /**
   * This and the repository, file path and storage accessors read the view when one is set, else
   * the base object.
   */
  public boolean isCheckedOut()
  {
    if (dpv != null) {
      return dpv.isCheckedOut();
    }
    return super.isCheckedOut();
  }
  
  public boolean isDirty()
  {
    if (dpv != null) {
      // Dirty if either the view or the base object is dirty.
      return (dpv.isDirty()) || (super.isDirty());
    }
    return super.isDirty();
  }
  
  public void setDirty(boolean isDirty)
  {
    // Only true is passed to the view. setDirty(false) clears just the base flag, so isDirty stays
    // true while the view is dirty.
    if ((dpv != null) && (isDirty)) {
      dpv.setDirty(isDirty);
    }
    super.setDirty(isDirty);
  }
  
  public String getRepositoryOID()
  {
    if (dpv != null) {
      return dpv.getRepositoryOID();
    }
    return super.getRepositoryOID();
  }
  
  public String getRepositoryOVID()
  {
    if (dpv != null) {
      return dpv.getRepositoryOVID();
    }
    return super.getRepositoryOVID();
  }
  
  public String getFilePath()
  {
    if (dpv != null) {
      return dpv.getFilePath();
    }
    return super.getFilePath();
  }
  
  public void setFilePath(String filePath)
  {
    if (dpv != null) {
      // Written to both the view and the base, so the base keeps the path as well.
      dpv.setFilePath(filePath);
    }
    super.setFilePath(filePath);
  }
  
  public String getStorageName()
  {
    if (dpv != null) {
      return dpv.getStorageName();
    }
    return super.getStorageName();
  }
}
