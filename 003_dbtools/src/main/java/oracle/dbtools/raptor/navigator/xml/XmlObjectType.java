package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.model.Element;
import oracle.xml.parser.v2.XMLNode;

/**
 * An object type of a navigator definition (an objectType element): the folders its objects are
 * listed in and the node describing each object and its children. A type may belong to a category
 * (its category attribute); it is then listed in the category, not directly in the schema.
 */
class XmlObjectType extends XmlFolderOwner implements ObjectType
{
  private final String m_type;
  private XmlNodeImpl m_nodeImpl;

  XmlObjectType(String typedef, NavigatorDescriptor descr, XMLNode node)
  {
    super(typedef, descr, node);
    // The id is the key in QueryFactory; a later file's type with the same id replaces this one.
    m_type = XmlNavigatorUtils.getAttributeValue("", "id", node);
  }

  public String getType()
  {
    return m_type;
  }

  String getCategory()
  {
    return XmlNavigatorUtils.getAttributeValue("", "category", getXmlNode());
  }

  public synchronized DatabaseObject getNode()
  {
    // Built once, on first use. A type without a node element still gets an XmlNodeImpl, with a
    // null node.
    if (m_nodeImpl == null)
      m_nodeImpl = new XmlNodeImpl(m_type, getDescriptor(), (XMLNode) XMLHelper.getChildNode(getXmlNode(), "node"));
    return m_nodeImpl;
  }

  public DatabaseFolder[] getFolders()
  {
    return getFoldersImpl();
  }

  public String getLabel()
  {
    DatabaseFolder[] folders = getFoldersImpl();
    // Takes the first folder's label, else the id.
    return folders.length > 0 ? folders[0].getLabel() : m_type;
  }

  public Icon getIcon()
  {
    // Builds the node on first use.
    return getNode().getIcon();
  }

  public Class<? extends Element> getImplementationClass()
  {
    return getNode().getImplementationClass();
  }
}
