package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import org.w3c.dom.Node;

/**
 * A node that is the same in both documents; only its descendants may differ.
 */
public class SameDiffTreeNode extends DiffTreeNode
{
  public SameDiffTreeNode(Node node)
  {
    super(node);
  }

  /**
   * Equal nodes mark nothing; applyDiff stays the base no-op.
   */
  protected String getDiffTag()
  {
    return "EQ";
  }
}
