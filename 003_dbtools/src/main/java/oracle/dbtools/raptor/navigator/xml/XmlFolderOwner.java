package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.XMLNode;

/**
 * An element of a navigator definition that holds folder elements: an object type or a category.
 * Its weight orders it among the folders of a schema.
 */
abstract class XmlFolderOwner
{
  private final String m_typedef;
  private final NavigatorDescriptor m_descr;
  private final XMLNode m_node;
  /**
   * Built on first use by getFoldersImpl.
   */
  private DatabaseFolder[] m_folders;

  XmlFolderOwner(String typedef, NavigatorDescriptor descr, XMLNode node)
  {
    m_typedef = typedef;
    m_descr = descr;
    m_node = node;
  }

  String getTypeDef()
  {
    return m_typedef;
  }

  NavigatorDescriptor getDescriptor()
  {
    return m_descr;
  }

  XMLNode getXmlNode()
  {
    return m_node;
  }

  public abstract String getType();

  synchronized DatabaseFolder[] getFoldersImpl()
  {
    // Folders are built once under the lock, so concurrent callers share one array.
    if (m_folders == null)
    {
      XMLNode[] nodes = XMLHelper.getChildNodes(m_node, "folder");
      m_folders = new DatabaseFolder[nodes.length];
      for (int i = 0; i < nodes.length; i++)
        m_folders[i] = new XmlFolderImpl(getType(), m_descr, nodes[i]);
    }
    return m_folders;
  }

  /**
   * The owner's weight attribute, else its first folder's weight.
   */
  public double getWeight()
  {
    String weight = XmlNavigatorUtils.getAttributeValue("", "weight", m_node);
    // A weight that is not a number throws NumberFormatException. With no attribute and no
    // folders, the weight is 0.
    if (weight != null)
      return Double.parseDouble(weight);
    DatabaseFolder[] folders = getFoldersImpl();
    return folders.length > 0 ? folders[0].getWeight() : 0;
  }

  boolean isIncludesSynonyms()
  {
    // Only "true", in any case, counts; a missing attribute is false.
    return Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("", "includesSyns", m_node));
  }
}
