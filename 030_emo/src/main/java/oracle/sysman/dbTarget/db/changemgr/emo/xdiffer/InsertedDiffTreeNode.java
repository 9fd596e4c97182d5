package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Node;

/**
 * A node only the first document has; the destination is the element of the second document
 * it would go under.
 */
public class InsertedDiffTreeNode extends DiffTreeNode
{
  public InsertedDiffTreeNode(Node node, Node destNode)
  {
    super(node);
    m_destNode = destNode;
  }

  protected String getDiffTag()
  {
    return "INS";
  }

  /**
   * A copy of the element goes under the destination, at the position it has in the first
   * document, with src="1". Text only the first document has becomes the destination's value1.
   */
  protected void applyDiff(XMLDocument diffDoc)
  {
    Node n = getNode();
    // With no destination nothing is written.
    if (m_destNode == null)
    {
      return;
    }
    if (n.getNodeType() == Node.ELEMENT_NODE)
    {
      // A deep copy owned by the destination's document; the first document is left unchanged.
      Node copy = m_destNode.getOwnerDocument().importNode(n, true);
      int index = 0;
      // Counts every earlier sibling in the first document, text and comments included, and uses
      // the count as a child index under the destination: a third child gives 2 and goes before
      // the destination's child 2.
      for (Node s = n.getPreviousSibling(); s != null; s = s.getPreviousSibling())
      {
        index++;
      }
      Node before = m_destNode.getChildNodes().item(index);
      // Past the end of the destination's children the copy is appended.
      if (before != null)
      {
        m_destNode.insertBefore(copy, before);
      }
      else
      {
        m_destNode.appendChild(copy);
      }
      mark(copy, "src", "1");
    }
    else if (n.getNodeType() == Node.TEXT_NODE && m_destNode.getNodeType() == Node.ELEMENT_NODE)
    {
      // Text found only in the first document is kept, trimmed, as the destination element's
      // value1.
      mark(m_destNode, "value1", n.getNodeValue().trim());
    }
  }

  private Node m_destNode;
}
