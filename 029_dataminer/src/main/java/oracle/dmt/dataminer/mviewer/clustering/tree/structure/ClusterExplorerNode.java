/*
 * Wraps one clustering-tree diagram object, either a TreeNode or a TreeLink, as an IDE element so
 * it can be listed in the structure explorer. Its label is the node's cluster title, or for a link
 * the titles of both ends.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree.structure;

import ilog.views.sdm.model.IlvMutableSDMNode;

import javax.swing.Icon;

import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeLink;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.ide.model.DefaultElement;

/**
 * A wrapper object for both nodes and links of the clustering tree.
 */

public class ClusterExplorerNode extends DefaultElement
{
  private IlvMutableSDMNode _diagramObj;
  
  private static Icon linkIcon = null;

  public ClusterExplorerNode(IlvMutableSDMNode node)
  {
    _diagramObj = node;
  }

  IlvMutableSDMNode getDiagramObject()
  {
    return _diagramObj;
  }

  public String getShortLabel()
  {
    // Any object that is neither a TreeNode nor a TreeLink falls through to the exception. A
    // link's ends are cast to TreeNode, so both ends must be tree nodes.
    if (_diagramObj instanceof TreeNode)
      return ((TreeNode)_diagramObj).getClusterTitle();
    else if (_diagramObj instanceof TreeLink)
    {
      TreeLink l = (TreeLink )_diagramObj;
      return "Link from: " + ((TreeNode)l.getFrom()).getClusterTitle() + 
        " to: " + ((TreeNode)l.getTo()).getClusterTitle();
    }
    throw new RuntimeException("Unexpected object type");
  }

  public Icon getIcon()
  {
    return null;
  }
  private Icon getLinkIcon()
  {
    // The icon is loaded on first call and held in a static field, so all instances share the one
    // copy.
    if(linkIcon == null) {
      linkIcon = UIResourceHelper.getImageIcon(this.getClass(),
                                               WorkflowEditorLrb.get("PALETTE_LINK_ICON"));
    }
    return linkIcon;
  }
}
