package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Node;

/**
 * A node whose value differs between the documents; it holds the first document's node and,
 * through setModifiedNode, the second document's.
 */
public class ModifiedDiffTreeNode extends DiffTreeNode
{
  public ModifiedDiffTreeNode(Node node)
  {
    super(node);
  }

  /**
   * Without a counterpart applyDiff writes nothing.
   */
  public void setModifiedNode(ModifiedDiffTreeNode other)
  {
    m_modifiedNode = other;
  }

  protected String getDiffTag()
  {
    return "MOD";
  }

  /**
   * For a changed text, the second document's element keeps the first document's text in
   * value1. Elements that differ only in their NAME attribute were already given TARGET_NAME
   * by the differ.
   */
  protected void applyDiff(XMLDocument diffDoc)
  {
    if (m_modifiedNode == null)
    {
      return;
    }
    Node n1 = getNode();
    Node n2 = m_modifiedNode.getNode();
    // Only text changed to text is marked; other pairs of node kinds leave the document as it is.
    if (n1.getNodeType() == Node.TEXT_NODE && n2.getNodeType() == Node.TEXT_NODE
      && n2.getParentNode() != null)
    {
      // The second document's element holds the first document's trimmed text; a value1 already
      // there is kept by mark.
      mark(n2.getParentNode(), "value1", n1.getNodeValue().trim());
    }
  }

  private ModifiedDiffTreeNode m_modifiedNode = null;
}
