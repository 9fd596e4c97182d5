/*
 * Transform navigator node for a column filter step. It has a lazily cached icon and a static
 * lookup that finds a column filter by name among a workflow's child tree nodes.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import java.util.Enumeration;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.BaseDeferredFilter;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.explorer.TNode;

public class ColumnFilterNavNode extends TransformNavNode {
  
  public ColumnFilterNavNode() {
    super();
  }

  public static ColumnFilterNavNode findColumnFilterNode(WorkflowNode wfNode,
                                                         String columnFilterName) {
    // Finds the workflow's tree node by a breadth-first search from its parent, through the
    // parent's owner, and then enumerates that tree node's children.
    Enumeration nodesEn = BaseDeferredFilter.getChildTreeNodes(wfNode.getParent().getOwner().searchTNodeBreadthFirst(wfNode, wfNode.getParent()));
    ColumnFilterNavNode result = null;

    while (nodesEn.hasMoreElements()) {
      TNode tNode = (TNode)nodesEn.nextElement();
      BaseTreeNode node = (BaseTreeNode)tNode.getData();
      // Names are compared before the type test, so each child's repository data must be a
      // NodeType with a non-null name. The first match wins, and no match returns null.
      if (((NodeType)node.getRepositoryData()).getName().equals(columnFilterName) &&
          node instanceof ColumnFilterNavNode) {
        result = (ColumnFilterNavNode)node;
        break;
      }
    }
    return result;
  }

  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_ICON"));
    }
    return _icon;
  }
}
