// Stand-in for the XML parser's DOM element: a view over an element of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * An element; each call is handed on to the JDK element it views.
 */
public class XMLElement extends XMLNode implements Element
{
  XMLElement(Element element)
  {
    super(element);
  }

  private Element el()
  {
    return (Element) m_node;
  }

  /** Appends a text node with the given text. */
  public void addText(String text)
  {
    appendChild(getOwnerDocument().createTextNode(text));
  }

  public String getTagName() { return el().getTagName(); }
  public String getAttribute(String name) { return el().getAttribute(name); }
  public void setAttribute(String name, String value) throws DOMException { el().setAttribute(name, value); }
  public void removeAttribute(String name) throws DOMException { el().removeAttribute(name); }
  public Attr getAttributeNode(String name) { return (Attr) wrap(el().getAttributeNode(name)); }
  public Attr setAttributeNode(Attr a) throws DOMException { return (Attr) wrap(el().setAttributeNode((Attr) unwrap(a))); }
  public Attr removeAttributeNode(Attr a) throws DOMException { return (Attr) wrap(el().removeAttributeNode((Attr) unwrap(a))); }
  public NodeList getElementsByTagName(String name) { return wrap(el().getElementsByTagName(name)); }
  public String getAttributeNS(String uri, String name) throws DOMException { return el().getAttributeNS(uri, name); }
  public void setAttributeNS(String uri, String name, String value) throws DOMException { el().setAttributeNS(uri, name, value); }
  public void removeAttributeNS(String uri, String name) throws DOMException { el().removeAttributeNS(uri, name); }
  public Attr getAttributeNodeNS(String uri, String name) throws DOMException { return (Attr) wrap(el().getAttributeNodeNS(uri, name)); }
  public Attr setAttributeNodeNS(Attr a) throws DOMException { return (Attr) wrap(el().setAttributeNodeNS((Attr) unwrap(a))); }
  public NodeList getElementsByTagNameNS(String uri, String name) throws DOMException { return wrap(el().getElementsByTagNameNS(uri, name)); }
  public boolean hasAttribute(String name) { return el().hasAttribute(name); }
  public boolean hasAttributeNS(String uri, String name) throws DOMException { return el().hasAttributeNS(uri, name); }
  public TypeInfo getSchemaTypeInfo() { return el().getSchemaTypeInfo(); }
  public void setIdAttribute(String name, boolean isId) throws DOMException { el().setIdAttribute(name, isId); }
  public void setIdAttributeNS(String uri, String name, boolean isId) throws DOMException { el().setIdAttributeNS(uri, name, isId); }
  public void setIdAttributeNode(Attr a, boolean isId) throws DOMException { el().setIdAttributeNode((Attr) unwrap(a), isId); }
}
