/*
 * Wraps one diagram model object, either an AbstractNode or a GeneralLink, as an element of the
 * explorer tree and takes its label and icon from that object. Any other object type makes
 * getShortLabel and getIcon throw a RuntimeException. Every link node shares one icon, which is
 * loaded on first use.
 */
package oracle.dmt.dataminer.workflow.structure;

import ilog.views.sdm.model.IlvMutableSDMNode;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.GeneralLink;
import oracle.ide.model.DefaultElement;

public class WorkflowExplorerNode extends DefaultElement 
{
  private IlvMutableSDMNode _diagramObj;
  
  private static Icon linkIcon = null;
  
  public WorkflowExplorerNode(IlvMutableSDMNode obj) 
  {
    _diagramObj = obj;
  }
  
  
  /**
   * Package-private so the explorer can map a tree element back to its diagram graphic and match
   * it against the diagram's selected objects.
   */
  IlvMutableSDMNode getDiagramObject()
  {
    return _diagramObj;
  }

  public String getShortLabel() 
  {
    if (_diagramObj instanceof AbstractNode)
      return ((AbstractNode)_diagramObj).getData().getName();
    else if (_diagramObj instanceof GeneralLink)
      return ((GeneralLink)_diagramObj).getData().getLabel();
    else
      throw new RuntimeException("Unexpected object type");
  }

  public Icon getIcon() 
  {
    if (_diagramObj instanceof AbstractNode)
      return ((AbstractNode)_diagramObj).getExplorerIcon();
    else if (_diagramObj instanceof GeneralLink)
      return getLinkIcon();
    else
      throw new RuntimeException("Unexpected object type");    
  }

  private Icon getLinkIcon()
  {
    // Loaded by the first link node that asks and then kept in the static field, so later link
    // nodes reuse the same icon.
    if (linkIcon == null)
      linkIcon = 
        UIResourceHelper.getImageIcon(this.getClass(), 
                                      WorkflowEditorLrb.get("PALETTE_LINK_ICON"));
    return linkIcon;
  }
}
