package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Node;

/**
 * A node only the second document has; the node is the second document's.
 */
public class DeletedDiffTreeNode extends DiffTreeNode
{
  public DeletedDiffTreeNode(Node node)
  {
    super(node);
  }

  protected String getDiffTag()
  {
    return "DEL";
  }

  /**
   * The element gets src="2". Text only the second document has makes its element a changed
   * value whose first value was empty.
   */
  protected void applyDiff(XMLDocument diffDoc)
  {
    Node n = getNode();
    // Only elements and text nodes are marked; attributes, comments and other node kinds leave the
    // document as it is.
    if (n.getNodeType() == Node.ELEMENT_NODE)
    {
      mark(n, "src", "2");
    }
    else if (n.getNodeType() == Node.TEXT_NODE && n.getParentNode() != null)
    {
      // Text with no parent element has nowhere to hold value1 and is skipped.
      mark(n.getParentNode(), "value1", "");
    }
  }
}
