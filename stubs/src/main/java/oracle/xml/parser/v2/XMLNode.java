// Stand-in for the XML parser's DOM node: a view over a node of the JDK's DOM with XPath and printing added.
package oracle.xml.parser.v2;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import java.util.Collections;
import java.util.Iterator;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * A node of a document. Every node reached from an {@link XMLDocument} is one of these (elements are
 * {@link XMLElement}s, text is {@link XMLText}), so callers may cast what the DOM hands them. The tree
 * itself is kept by the JDK's DOM; this class hands each call on to the JDK node it views.
 */
public class XMLNode implements Node
{
  private static final String KEY = XMLNode.class.getName();

  final Node m_node;

  XMLNode(Node node)
  {
    m_node = node;
    node.setUserData(KEY, this, null);
  }

  /** The one view of a JDK node, made on first use. */
  static Node wrap(Node node)
  {
    if (node == null || node instanceof XMLNode)
    {
      return node;
    }
    Object view = node.getUserData(KEY);
    if (view != null)
    {
      return (Node) view;
    }
    switch (node.getNodeType())
    {
      case ELEMENT_NODE: return new XMLElement((org.w3c.dom.Element) node);
      case DOCUMENT_NODE: return new XMLDocument((Document) node);
      case TEXT_NODE: return new XMLText((org.w3c.dom.Text) node);
      case CDATA_SECTION_NODE: return new XMLCDATA((org.w3c.dom.CDATASection) node);
      case COMMENT_NODE: return new XMLCharData.Comment((org.w3c.dom.Comment) node);
      case ATTRIBUTE_NODE: return new XMLAttr((org.w3c.dom.Attr) node);
      case DOCUMENT_FRAGMENT_NODE: return new XMLDocumentFragment((org.w3c.dom.DocumentFragment) node);
      case PROCESSING_INSTRUCTION_NODE: return new XMLPI((org.w3c.dom.ProcessingInstruction) node);
      // A doctype comes back as the JDK's own node rather than a view, so casting it to XMLNode
      // fails in this stub; in the XDK every node of a tree, the doctype included, belongs to the
      // parser's own node classes.
      case DOCUMENT_TYPE_NODE: return node;
      default: return new XMLNode(node);
    }
  }

  /** The JDK node behind a node of this DOM. */
  static Node unwrap(Node node)
  {
    return node instanceof XMLNode ? ((XMLNode) node).m_node : node;
  }

  static NodeList wrap(final NodeList list)
  {
    return new NodeList()
    {
      public Node item(int index)
      {
        return wrap(list.item(index));
      }

      public int getLength()
      {
        return list.getLength();
      }
    };
  }

  // ---- XPath

  /** The nodes the XPath expression selects from this node. */
  public NodeList selectNodes(String xpath) throws XSLException
  {
    return selectNodes(xpath, null);
  }

  public NodeList selectNodes(String xpath, NSResolver resolver) throws XSLException
  {
    return wrap((NodeList) evaluate(xpath, resolver, XPathConstants.NODESET));
  }

  /** The first node the XPath expression selects, or null. */
  public Node selectSingleNode(String xpath) throws XSLException
  {
    return selectSingleNode(xpath, null);
  }

  public Node selectSingleNode(String xpath, NSResolver resolver) throws XSLException
  {
    return wrap((Node) evaluate(xpath, resolver, XPathConstants.NODE));
  }

  /** The string value of the XPath expression at this node. */
  public String valueOf(String xpath) throws XSLException
  {
    return valueOf(xpath, null);
  }

  public String valueOf(String xpath, NSResolver resolver) throws XSLException
  {
    return (String) evaluate(xpath, resolver, XPathConstants.STRING);
  }

  private Object evaluate(String expression, final NSResolver resolver, javax.xml.namespace.QName type)
    throws XSLException
  {
    XPath xpath = XPathFactory.newInstance().newXPath();
    xpath.setNamespaceContext(new NamespaceContext()
    {
      public String getNamespaceURI(String prefix)
      {
        String uri = resolver != null ? resolver.resolveNamespacePrefix(prefix) : m_node.lookupNamespaceURI(prefix);
        return uri != null ? uri : XMLConstants.NULL_NS_URI;
      }

      public String getPrefix(String uri)
      {
        return m_node.lookupPrefix(uri);
      }

      public Iterator<String> getPrefixes(String uri)
      {
        String prefix = getPrefix(uri);
        return prefix == null ? Collections.<String>emptyIterator() : Collections.singleton(prefix).iterator();
      }
    });
    try
    {
      return xpath.evaluate(expression, m_node, type);
    }
    catch (XPathExpressionException e)
    {
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      throw new XSLException(cause.getMessage(), cause);
    }
  }

  // ---- printing

  /** Writes this node as XML text, in UTF-8. */
  public void print(OutputStream out) throws java.io.IOException
  {
    print(new StreamResult(out), "UTF-8");
  }

  public void print(OutputStream out, String encoding) throws java.io.IOException
  {
    print(new StreamResult(out), encoding);
  }

  public void print(PrintWriter out) throws java.io.IOException
  {
    print(new StreamResult(out), null);
    out.flush();
  }

  public void print(Writer out) throws java.io.IOException
  {
    print(new StreamResult(out), null);
    out.flush();
  }

  private void print(StreamResult result, String encoding) throws java.io.IOException
  {
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      if (encoding != null)
      {
        t.setOutputProperty(OutputKeys.ENCODING, encoding);
      }
      if (m_node.getNodeType() != DOCUMENT_NODE)
      {
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      }
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      t.transform(new DOMSource(m_node), result);
    }
    catch (TransformerException e)
    {
      throw new java.io.IOException(e.getMessage(), e);
    }
  }

  // ---- org.w3c.dom.Node, handed on to the JDK node

  public String getNodeName() { return m_node.getNodeName(); }
  public String getNodeValue() throws DOMException { return m_node.getNodeValue(); }
  public void setNodeValue(String value) throws DOMException { m_node.setNodeValue(value); }
  public short getNodeType() { return m_node.getNodeType(); }
  public Node getParentNode() { return wrap(m_node.getParentNode()); }
  public NodeList getChildNodes() { return wrap(m_node.getChildNodes()); }
  public Node getFirstChild() { return wrap(m_node.getFirstChild()); }
  public Node getLastChild() { return wrap(m_node.getLastChild()); }
  public Node getPreviousSibling() { return wrap(m_node.getPreviousSibling()); }
  public Node getNextSibling() { return wrap(m_node.getNextSibling()); }
  public Document getOwnerDocument() { return (Document) wrap(m_node.getOwnerDocument()); }
  public Node insertBefore(Node n, Node ref) throws DOMException { return wrap(m_node.insertBefore(unwrap(n), unwrap(ref))); }
  public Node replaceChild(Node n, Node old) throws DOMException { return wrap(m_node.replaceChild(unwrap(n), unwrap(old))); }
  public Node removeChild(Node old) throws DOMException { return wrap(m_node.removeChild(unwrap(old))); }
  public Node appendChild(Node n) throws DOMException { return wrap(m_node.appendChild(unwrap(n))); }
  public boolean hasChildNodes() { return m_node.hasChildNodes(); }
  public Node cloneNode(boolean deep) { return wrap(m_node.cloneNode(deep)); }
  public void normalize() { m_node.normalize(); }
  public boolean isSupported(String feature, String version) { return m_node.isSupported(feature, version); }
  public String getNamespaceURI() { return m_node.getNamespaceURI(); }
  public String getPrefix() { return m_node.getPrefix(); }
  public void setPrefix(String prefix) throws DOMException { m_node.setPrefix(prefix); }
  public String getLocalName() { return m_node.getLocalName(); }
  public boolean hasAttributes() { return m_node.hasAttributes(); }
  public String getBaseURI() { return m_node.getBaseURI(); }
  public short compareDocumentPosition(Node other) throws DOMException { return m_node.compareDocumentPosition(unwrap(other)); }
  public String getTextContent() throws DOMException { return m_node.getTextContent(); }
  public void setTextContent(String text) throws DOMException { m_node.setTextContent(text); }
  public boolean isSameNode(Node other) { return m_node.isSameNode(unwrap(other)); }
  public String lookupPrefix(String uri) { return m_node.lookupPrefix(uri); }
  public boolean isDefaultNamespace(String uri) { return m_node.isDefaultNamespace(uri); }
  public String lookupNamespaceURI(String prefix) { return m_node.lookupNamespaceURI(prefix); }
  public boolean isEqualNode(Node other) { return m_node.isEqualNode(unwrap(other)); }
  public Object getFeature(String feature, String version) { return m_node.getFeature(feature, version); }
  public Object setUserData(String key, Object data, UserDataHandler handler) { return m_node.setUserData(key, data, handler); }
  public Object getUserData(String key) { return m_node.getUserData(key); }

  public NamedNodeMap getAttributes()
  {
    final NamedNodeMap map = m_node.getAttributes();
    if (map == null)
    {
      return null;
    }
    return new NamedNodeMap()
    {
      public Node getNamedItem(String name) { return wrap(map.getNamedItem(name)); }
      public Node setNamedItem(Node n) { return wrap(map.setNamedItem(unwrap(n))); }
      public Node removeNamedItem(String name) { return wrap(map.removeNamedItem(name)); }
      public Node item(int index) { return wrap(map.item(index)); }
      public int getLength() { return map.getLength(); }
      public Node getNamedItemNS(String uri, String name) { return wrap(map.getNamedItemNS(uri, name)); }
      public Node setNamedItemNS(Node n) { return wrap(map.setNamedItemNS(unwrap(n))); }
      public Node removeNamedItemNS(String uri, String name) { return wrap(map.removeNamedItemNS(uri, name)); }
    };
  }

  public String toString()
  {
    return m_node.toString();
  }
}
