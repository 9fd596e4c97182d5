package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.ide.model.Element;
import oracle.xml.parser.v2.XMLNode;

/**
 * A childType element of an object's node, e.g. the columns of a table: its label, icon, the
 * queries listing the children and, when each child is an object itself, its object type
 * (nodeType attribute).
 */
class XmlChildImpl implements DatabaseItem
{
  private final String m_type;
  private final String m_label;
  private final Icon m_icon;
  private final String m_nodeType;
  private final XmlQueries m_queries;

  XmlChildImpl(NavigatorDescriptor descr, XMLNode node)
  {
    m_type = XmlNavigatorUtils.getAttributeValue("", "id", node);
    String label = XmlNavigatorUtils.getLabel(node, descr);
    // Without a label element, the id is shown.
    m_label = label != null ? label : m_type;
    m_icon = XmlNavigatorUtils.getIcon(node, descr);
    // Null when the children are not objects; XmlNodeInstance copies it to each child's TYPE
    // property.
    m_nodeType = XmlNavigatorUtils.getAttributeValue("", "nodeType", node);
    // A childType without a fitting query lists no children.
    m_queries = new XmlQueries(node);
  }

  String getNodeType()
  {
    return m_nodeType;
  }

  XmlQueries getQueries()
  {
    return m_queries;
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
    // There is no element class of its own.
    return null;
  }
}
