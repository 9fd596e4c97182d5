package oracle.dbtools.raptor.navigator.xml;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.model.Catalogs;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.ObjectCategory;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.XMLNode;

/**
 * The navigator definitions of one connection type: its object types, categories, schemas and
 * catalogs, read from the definition files registered for the type. A later file's object type
 * replaces an earlier one of the same id.
 */
public class QueryFactory
{
  /**
   * One factory per connection type name. It is made on first request and never removed.
   */
  private static final Map<String, QueryFactory> s_factories = new HashMap<String, QueryFactory>();

  private final Map<String, XmlObjectType> m_types = new LinkedHashMap<String, XmlObjectType>();
  private final List<XmlCategoryType> m_categories = new ArrayList<XmlCategoryType>();
  private XmlSchemasImpl m_schemas;
  private XmlCatalogsImpl m_catalogs;

  private QueryFactory()
  {
  }

  /**
   * The definitions of the connection type; empty when none were registered.
   */
  public static synchronized QueryFactory getFactory(String connType)
  {
    // An unknown name gets a new empty factory, so callers never get null.
    QueryFactory factory = s_factories.get(connType);
    if (factory == null)
    {
      factory = new QueryFactory();
      s_factories.put(connType, factory);
    }
    return factory;
  }

  /**
   * Reads a navigator definition file for the connection type; a file that cannot be read is
   * logged and left out.
   */
  public static void registerDefinition(String connType, URL url)
  {
    NavigatorDescriptor descr;
    try
    {
      descr = new NavigatorDescriptor(url);
    }
    catch (Exception e)
    {
      // A file that cannot be read is logged with its stack trace, and nothing of it is added.
      Logger.getLogger(QueryFactory.class.getName()).log(Level.WARNING, url + ": " + e.getMessage(), e);
      return;
    }
    // Runs outside the class lock; add synchronizes on the factory itself.
    getFactory(connType).add(descr);
  }

  private synchronized void add(NavigatorDescriptor descr)
  {
    XMLNode root = descr.getRoot();
    for (XMLNode node : XMLHelper.getChildNodes(root, "objectType"))
    {
      XmlObjectType type = new XmlObjectType(descr.getTypeDef(), descr, node);
      // A later file's type with the same id replaces the earlier one. LinkedHashMap keeps the
      // id's first insertion position, so listing order does not change.
      m_types.put(type.getType(), type);
    }
    for (XMLNode node : XMLHelper.getChildNodes(root, "category"))
    {
      // Categories are appended, not keyed, so two files with the same category id both list it.
      m_categories.add(new XmlCategoryType(descr.getTypeDef(), XmlNavigatorUtils.getAttributeValue("", "id", node),
                                           descr, node));
    }
    XMLNode schemas = (XMLNode) XMLHelper.getChildNode(root, "schemas");
    // A later file's schemas element replaces an earlier one, while a file without one leaves the
    // earlier one in place; the same holds for catalogs.
    if (schemas != null)
      m_schemas = new XmlSchemasImpl(descr, schemas);
    XMLNode catalogs = (XMLNode) XMLHelper.getChildNode(root, "catalogs");
    if (catalogs != null)
      m_catalogs = new XmlCatalogsImpl(descr, catalogs);
  }

  synchronized ObjectType getObjectType(String type)
  {
    return m_types.get(type);
  }

  synchronized ObjectType[] listTypes()
  {
    // A fresh array in first-registration order.
    return m_types.values().toArray(new ObjectType[m_types.size()]);
  }

  /**
   * The object types of the definitions of the type definition (e.g. SCHEMA).
   */
  synchronized ObjectType[] listTypes(String typeDef)
  {
    List<ObjectType> types = new ArrayList<ObjectType>();
    for (XmlObjectType type : m_types.values())
    {
      // typeDef must not be null.
      if (typeDef.equals(type.getTypeDef()))
        types.add(type);
    }
    return types.toArray(new ObjectType[types.size()]);
  }

  /**
   * The categories shown under items of the node type; a category naming no node type is shown
   * under any.
   */
  synchronized ObjectCategory[] listCategories(String nodeType)
  {
    List<ObjectCategory> categories = new ArrayList<ObjectCategory>();
    for (XmlCategoryType category : m_categories)
    {
      String type = XmlNavigatorUtils.getAttributeValue("", "nodeType", category.getXmlNode());
      // A null nodeType asks for every category.
      if (type == null || nodeType == null || type.equals(nodeType))
        categories.add(category);
    }
    return categories.toArray(new ObjectCategory[categories.size()]);
  }

  synchronized DBSchemas getSchemas()
  {
    return m_schemas;
  }

  synchronized Catalogs getCatalogs()
  {
    return m_catalogs;
  }
}
