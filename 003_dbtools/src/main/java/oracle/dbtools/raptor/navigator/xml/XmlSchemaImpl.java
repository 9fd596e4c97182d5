package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.ide.model.Element;
import oracle.xml.parser.v2.XMLNode;

/**
 * How one schema (or catalog) of a connection is shown: the label and icon of the schemas (or
 * catalogs) element's schema child.
 */
class XmlSchemaImpl implements DBSchema
{
  private final String m_type;
  private final String m_label;
  private final Icon m_icon;

  /**
   * @param node the element describing one schema, or null for the plain default
   */
  XmlSchemaImpl(String type, NavigatorDescriptor descr, XMLNode node)
  {
    m_type = type;
    // Without a node, or when the node gives no label, the type itself is the label, so getLabel
    // never returns null.
    String label = node != null ? XmlNavigatorUtils.getLabel(node, descr) : null;
    m_label = label != null ? label : type;
    // With no node the schema has no icon, so getIcon may return null.
    m_icon = node != null ? XmlNavigatorUtils.getIcon(node, descr) : null;
  }

  public String getType()
  {
    return m_type;
  }

  public String getLabel()
  {
    return m_label;
  }

  public Icon getIcon()
  {
    return m_icon;
  }

  public Class<? extends Element> getImplementationClass()
  {
    return null;
  }
}
