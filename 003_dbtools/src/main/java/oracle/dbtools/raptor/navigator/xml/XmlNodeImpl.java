/*
 * Reads an object type's node element into its icon, two optional classes named by attributes, and
 * its childType elements keyed by id in document order. A type without a node element gets no icon
 * and no classes. getChildType and getChildTypes look up and list those child descriptions.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.model.Element;
import oracle.xml.parser.v2.XMLNode;

/**
 * The node element of an object type: the object's icon, the element class that shows it (class
 * attribute), the class of its instances (instanceClass attribute) and its kinds of children.
 */
class XmlNodeImpl implements XmlDBObject
{
  private final String m_type;
  private final Icon m_icon;
  private final Class<? extends Element> m_implClass;
  private final Class<? extends DBObjectInstance> m_instClass;
  /**
   * Keyed by childType id. A later element with the same id replaces the earlier one's description
   * but keeps the first one's position.
   */
  private final Map<String, XmlChildImpl> m_children = new LinkedHashMap<String, XmlChildImpl>();

  /**
   * @param node the node element, or null when the type describes none
   */
  XmlNodeImpl(String type, NavigatorDescriptor descr, XMLNode node)
  {
    m_type = type;
    m_icon = node != null ? XmlNavigatorUtils.getIcon(node, descr) : null;
    m_implClass = loadClass(node, "class", Element.class);
    m_instClass = loadClass(node, "instanceClass", DBObjectInstance.class);
    for (XMLNode child : XMLHelper.getChildNodes(node, "childType"))
    {
      XmlChildImpl impl = new XmlChildImpl(descr, child);
      m_children.put(impl.getType(), impl);
    }
  }

  /**
   * Returns null when the attribute is absent or node is null. A name that cannot be loaded, or a
   * class that is not a subclass of base, is logged and also gives null, so one bad attribute does
   * not stop the definition from loading.
   */
  private static <T> Class<? extends T> loadClass(XMLNode node, String attr, Class<T> base)
  {
    String name = node != null ? XmlNavigatorUtils.getAttributeValue("", attr, node) : null;
    if (name == null)
      return null;
    try
    {
      return Class.forName(name).asSubclass(base);
    }
    catch (Exception e)
    {
      Logger.getLogger(XmlNodeImpl.class.getName()).log(Level.WARNING, name + ": " + e.getMessage());
      return null;
    }
  }

  public String getType()
  {
    return m_type;
  }

  public String getLabel()
  {
    // The node element gives no label, so the type id serves as one.
    return m_type;
  }

  public Icon getIcon()
  {
    return m_icon;
  }

  public Class<? extends Element> getImplementationClass()
  {
    return m_implClass;
  }

  public Class<? extends DBObjectInstance> getDBObjectInstanceClass()
  {
    return m_instClass;
  }

  public DatabaseItem getChildType(String childType)
  {
    return m_children.get(childType);
  }

  public String[] getChildTypes()
  {
    return m_children.keySet().toArray(new String[m_children.size()]);
  }
}
