// Stand-in for the XML parser's DOM attribute: a view over an attribute of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

/**
 * An attribute; each call is handed on to the JDK attribute it views.
 */
class XMLAttr extends XMLNode implements Attr
{
  XMLAttr(Attr node)
  {
    super(node);
  }

  private Attr at()
  {
    return (Attr) m_node;
  }

  public String getName() { return at().getName(); }
  public boolean getSpecified() { return at().getSpecified(); }
  public String getValue() { return at().getValue(); }
  public void setValue(String value) throws DOMException { at().setValue(value); }
  public Element getOwnerElement() { return (Element) wrap(at().getOwnerElement()); }
  public TypeInfo getSchemaTypeInfo() { return at().getSchemaTypeInfo(); }
  public boolean isId() { return at().isId(); }
}
