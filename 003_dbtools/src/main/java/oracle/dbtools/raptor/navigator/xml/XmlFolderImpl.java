package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.ide.model.Element;
import oracle.xml.parser.v2.XMLNode;

/**
 * A folder element of a navigator definition: its label, icon, weight and the queries listing its
 * objects.
 */
class XmlFolderImpl implements DatabaseFolder
{
  private final String m_type;
  private final String m_label;
  private final Icon m_icon;
  private final double m_weight;
  private final boolean m_singleClickOpen;
  private final XmlQueries m_queries;

  XmlFolderImpl(String type, NavigatorDescriptor descr, XMLNode node)
  {
    m_type = type;
    String label = XmlNavigatorUtils.getLabel(node, descr);
    // Without a label element, the type is shown.
    m_label = label != null ? label : type;
    m_icon = XmlNavigatorUtils.getIcon(node, descr);
    String weight = XmlNavigatorUtils.getAttributeValue("", "weight", node);
    // A missing weight is 0. A weight that is not a number throws NumberFormatException from the
    // constructor.
    m_weight = weight != null ? Double.parseDouble(weight) : 0;
    // Only "true", in any case, turns this on; a missing attribute is false.
    m_singleClickOpen = Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("", "singleClickOpen", node));
    m_queries = new XmlQueries(node);
  }

  /**
   * Whether the element asks that its items keep the order of its query rather than be sorted.
   */
  static boolean parseIgnoreComparator(XMLNode node)
  {
    // Only "true", in any case, counts; a missing attribute is false.
    return Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("", "ignoreComparator", node));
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
    return null;
  }

  public double getWeight()
  {
    return m_weight;
  }

  public boolean isSingleClickOpen()
  {
    return m_singleClickOpen;
  }
}
