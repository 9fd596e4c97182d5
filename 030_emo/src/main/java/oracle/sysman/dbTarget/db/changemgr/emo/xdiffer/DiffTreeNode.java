package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.SXMLPrefixResolver;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Node;

/**
 * A node of the diff tree CMXMLDiff builds while comparing two documents. The tree follows the
 * first document; each node holds a DOM node and says whether it is the same in both
 * documents, only in the first (inserted), only in the second (deleted) or changed (modified).
 * <p>
 * The tree can be written into the second document as diff markings: an element only in the
 * first document is copied in with src="1", one only in the second gets src="2", and a changed
 * value keeps the first document's text in value1. Each marked element gets its path in xpath.
 */
public abstract class DiffTreeNode extends DefaultMutableTreeNode
{
  protected DiffTreeNode(Node node)
  {
    super(node);
  }

  protected Node getNode()
  {
    return (Node)getUserObject();
  }

  /**
   * Records on every ancestor that it has a difference below it.
   */
  public void setParentDiffDesc()
  {
    // Walks up to the root; setting an ancestor again changes nothing, so repeated calls are
    // harmless.
    for (DiffTreeNode p = (DiffTreeNode)getParent(); p != null; p = (DiffTreeNode)p.getParent())
    {
      p.m_hasDiffDesc = true;
    }
  }

  /**
   * The mark of this kind of node in printouts and in the diff XML: EQ, INS, DEL or MOD.
   */
  protected abstract String getDiffTag();

  /**
   * Writes this node's difference, if any, into the differences document.
   */
  protected void applyDiff(XMLDocument diffDoc)
  {
  }

  /**
   * Writes the differences of this subtree into diffDoc, the second document of the compare
   * (or the copy of it that was compared).
   * @param doc1 the first document of the compare
   * @param diffDoc the document that receives the diff markings
   */
  public void applyDiffToXml(XMLDocument doc1, XMLDocument diffDoc)
  {
    // Preorder: this node's marking goes in before its children's.
    applyDiff(diffDoc);
    for (int i = 0; i < getChildCount(); i++)
    {
      ((DiffTreeNode)getChildAt(i)).applyDiffToXml(doc1, diffDoc);
    }
  }

  /**
   * Prints the subtree, one node a line, indented by depth; a node with differences below it
   * is followed by "*".
   */
  public void printNode(BufferedWriter out) throws IOException
  {
    // Two blanks per level; the root, at level 0, is not indented.
    for (int i = 0; i < getLevel(); i++)
    {
      out.write("  ");
    }
    out.write(getDiffTag());
    out.write(" ");
    out.write(describe(getNode()));
    if (m_hasDiffDesc)
    {
      out.write(" *");
    }
    out.newLine();
    for (int i = 0; i < getChildCount(); i++)
    {
      ((DiffTreeNode)getChildAt(i)).printNode(out);
    }
    // Every subtree flushes, so the printout is complete in out when the call returns.
    out.flush();
  }

  /**
   * Writes the change set of this diff tree: the DDL of both documents as MDAPIDDL elements
   * (first ddl1, then ddl2), then one DIFFNODE per difference.
   */
  public void writeXMLNode(OutputStream os, String ddl1, String ddl2) throws IOException
  {
    StringBuffer sb = new StringBuffer("<CHANGESET>");
    // DDL texts are escaped; a null one gives an empty MDAPIDDL element.
    sb.append("<MDAPIDDL>").append(escape(ddl1)).append("</MDAPIDDL>");
    sb.append("<MDAPIDDL>").append(escape(ddl2)).append("</MDAPIDDL>");
    sb.append("<DIFFNODES>");
    appendDiffNodes(sb);
    sb.append("</DIFFNODES></CHANGESET>");
    // Written in one call as UTF-8 bytes, with no XML declaration.
    os.write(sb.toString().getBytes("UTF-8"));
  }

  private void appendDiffNodes(StringBuffer sb)
  {
    // Equal nodes give no DIFFNODE, but their children are still visited, since a difference can
    // lie below an unchanged node.
    if (!(this instanceof SameDiffTreeNode))
    {
      sb.append("<DIFFNODE TYPE=\"").append(getDiffTag()).append("\">")
        .append(escape(describe(getNode()))).append("</DIFFNODE>");
    }
    for (int i = 0; i < getChildCount(); i++)
    {
      ((DiffTreeNode)getChildAt(i)).appendDiffNodes(sb);
    }
  }

  /**
   * The path of an element from the document root, one step per ancestor, e.g.
   * /sxml:TABLE/sxml:RELATIONAL_TABLE/sxml:COL_LIST/sxml:COL_LIST_ITEM[sxml:NAME="C1"]. A list
   * item is picked by its NAME attribute or NAME child, else by its position.
   */
  protected static String getXpath(Node node)
  {
    StringBuffer path = new StringBuffer();
    // Stops at the first node that is not an element, so the document node adds no step, and a
    // text node yields an empty path.
    for (Node n = node; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode())
    {
      // Each step goes in front because the walk runs from the node up to the root.
      path.insert(0, "/" + getStep((XMLElement)n));
    }
    return path.toString();
  }

  private static String getStep(XMLElement e)
  {
    // Only elements in the SXML namespace get the sxml: prefix; others get their bare local name.
    boolean sxml = SXMLPrefixResolver.SXML_NAMESPACE.equals(e.getNamespaceURI());
    String prefix = sxml ? "sxml:" : "";
    String step = prefix + e.getLocalName();
    int sameNamed = 0;
    int position = 0;
    Node parent = e.getParentNode();
    for (Node s = (parent == null) ? null : parent.getFirstChild(); s != null; s = s.getNextSibling())
    {
      // Siblings are matched by qualified node name; position is e's 1-based place among them,
      // e.g. the third COL_LIST_ITEM gives 3.
      if (s.getNodeType() == Node.ELEMENT_NODE && e.getNodeName().equals(s.getNodeName()))
      {
        sameNamed++;
        if (s == e || s.isSameNode(e))
        {
          position = sameNamed;
        }
      }
    }
    // An element alone of its name needs no predicate. With two or more, a NAME attribute wins
    // over a NAME child, and position is the last resort: [@NAME="X"], [sxml:NAME="C1"] or [3].
    if (sameNamed > 1)
    {
      String name = childText(e, "NAME");
      if (e.hasAttribute("NAME"))
      {
        step += "[@NAME=\"" + e.getAttribute("NAME") + "\"]";
      }
      else if (name != null)
      {
        // The predicate's prefix follows the element's own, while childText matches NAME by local
        // name in any namespace.
        step += "[" + prefix + "NAME=\"" + name + "\"]";
      }
      else
      {
        step += "[" + position + "]";
      }
    }
    return step;
  }

  private static String childText(Node e, String localName)
  {
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
    {
      if (c.getNodeType() == Node.ELEMENT_NODE && localName.equals(c.getLocalName()))
      {
        // The first matching child's text, trimmed; an empty NAME child still counts as found and
        // gives [sxml:NAME=""].
        return c.getTextContent().trim();
      }
    }
    return null;
  }

  /**
   * Marks an element with a diff attribute and its path.
   */
  protected static void mark(Node element, String attr, String value)
  {
    XMLElement e = (XMLElement)element;
    // An attribute already present keeps its value, so the first marking of an element wins.
    if (!e.hasAttribute(attr))
    {
      e.setAttribute(attr, value);
    }
    // xpath is recomputed on every mark, so it reflects the element's place at that moment,
    // including elements copied in before it.
    e.setAttribute("xpath", getXpath(e));
  }

  private static String describe(Node n)
  {
    if (n == null)
    {
      return "";
    }
    if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
    {
      // Text and CDATA show their trimmed value in quotes, elements their path, any other node its
      // node name.
      return "\"" + n.getNodeValue().trim() + "\"";
    }
    return (n.getNodeType() == Node.ELEMENT_NODE) ? getXpath(n) : n.getNodeName();
  }

  private static String escape(String s)
  {
    if (s == null)
    {
      return "";
    }
    // & is replaced first, so the entities added after it are not escaped twice. Quotes are left
    // alone, which element content allows.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Set only by setParentDiffDesc; printNode shows it as " *".
   */
  private boolean m_hasDiffDesc = false;
}
