/*
 * Creates the navigator's instance objects for a connection from descriptors defined in XML,
 * looked up through the QueryFactory for the connection type. It builds folder, node, child,
 * category, schema and catalog instances, and most of them get a ConnectionType property. Schema
 * and catalog instances also receive the connection's initial context or their parent's
 * properties. Type lists are narrowed to the types the connection supports, and categories are
 * withheld when the database version or object access does not allow them.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.BaseElement;
import oracle.dbtools.raptor.navigator.model.Catalogs;
import oracle.dbtools.raptor.navigator.model.CategoryInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectCategory;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryProgressListener;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class XmlObjectFactory extends ObjectFactory
{
  public XmlObjectFactory(ConnectionInfo connInfo, ConnectionType connType)
  {
    super(connInfo, connType);
  }
  
  /**
   * An XML folder gets an instance only when it has a query for this connection name; otherwise
   * null is returned. Any other folder type gets an empty DummyFolderInstance. TYPE and
   * ConnectionType are set only on a returned instance.
   */
  public DBFolderInstance createFolderInstance(String type, DatabaseFolder comp)
  {
    DBFolderInstance instance = null;
    if (comp instanceof XmlFolderImpl)
    {
      XmlFolderImpl folder = ((XmlFolderImpl) comp);
      Query query = folder.getQueries().getQuery(getConnectionName(), true);
      if (query != null)
      {
        instance = new XmlFolderInstance(this, folder, query);
      }
    }
    else
    {
      instance = new DummyFolderInstance(this, comp, type);
    }
    if (instance != null)
    {
      instance.setProperty("TYPE", type);
      instance.setProperty("ConnectionType", getConnectionType());
    }
    return instance;
  }

  /**
   * Create the appropriate NodeInstance based on type definition of passed in type value.
   *
   * @param type object type, e.g., Table, View, etc.
   * @return instance of DBObjectInstance or null if type not recognized
   */
  public DBObjectInstance createNodeInstance(String type)
  {
    ObjectType objType = getObjectType(type);
    if (objType == null)
      return null;

    DBObjectInstance nodeInstance = null;

    XmlDBObject descr = (XmlDBObject)objType.getNode();
    // A descriptor may name its own instance class. It must extend AbstractNodeInstance and have a
    // public constructor taking an ObjectFactory. It is created reflectively and given an
    // XmlNodeInstance as delegate.
    Class<? extends DBObjectInstance> instClass = descr.getDBObjectInstanceClass();
    if (instClass != null)
    {
      assert ( AbstractNodeInstance.class.isAssignableFrom(instClass) );
      try
      {
        AbstractNodeInstance impl = (AbstractNodeInstance)instClass.getConstructor(ObjectFactory.class).newInstance(this);
        impl.setDescriptor(descr);
        impl.setInstanceDelegate(new XmlNodeInstance(type, this, descr));
        nodeInstance = impl;
      }
      catch (Exception exc)
      {
        ExceptionHandler.handleException(exc);
      }
    }

    if (nodeInstance == null)
      nodeInstance = new XmlNodeInstance(type, this, descr);
    nodeInstance.setProperty("ConnectionType", getConnectionType());

    return nodeInstance;
  }

  /**
   * Return ObjectType object based on the passed in type name.
   * @param type Type to get an ObjectType object based on that type
   * @return ObjectType object or null if type not found
   */
  private ObjectType getObjectType(String type)
  {
    return QueryFactory.getFactory(getConnectionType()).getObjectType(type);
  }

  public DBChildInstance createChildInstance(String type, String childName)
  {
    DBChildInstance instance = null;

    // Requires the type to be known and its node to be an XmlNodeImpl whose child definition is an
    // XmlChildImpl.
    XmlChildImpl childImpl = 
      (XmlChildImpl) ((XmlNodeImpl) getObjectType(type).getNode()).getChildType(childName);

    //determine that expanding this child really means something
    String childType = childImpl.getNodeType();
    // A child whose node type resolves to a known object type expands as that node. Otherwise, or
    // with no node type, a generic XmlChildInstance is used.
    if (childType != null)
      instance = createNodeInstance(childType);
    
    if (instance == null)
      instance = new XmlChildInstance(this, childImpl);

    return instance;
  }
  
  public ObjectType[] listTypes()
  {
    return checkSupportedTypes(QueryFactory.getFactory(getConnectionType()).listTypes());
  }

  protected ObjectType[] listTypesImpl(String typeDef)
  {
    return checkSupportedTypes(QueryFactory.getFactory(getConnectionType()).listTypes(typeDef));
  }

  /**
   * Keeps, in their original order, only types whose name is in the connection's supported list;
   * with no list the array is returned unchanged. For TABLE, VIEW, INDEX and a list of TABLE and
   * INDEX, the result is TABLE, INDEX. When nothing is dropped, the original array itself is
   * returned.
   */
  private ObjectType[] checkSupportedTypes(ObjectType[] orig)
  {
    //apply list as needed
    String[] supported = getConnectionInfo().getSupportedTypesForConnection();
    if (supported != null)
    {
      Set<String> names = new HashSet<String>();
      Collections.addAll(names, supported);
      //need to apply filter
      BaseElement[] revised = new BaseElement[orig.length];
      int count = 0;
      for (ObjectType obj : orig)
      {
        if (names.contains(obj.getType()))
          revised[count++] = obj;
      }
      if (count < revised.length)
      {
        ObjectType[] rev = new ObjectType[count];
        System.arraycopy(revised, 0, rev, 0, count);
        orig = rev;
      }
    }

    return orig;
  }

  public ObjectCategory[] listCategories(String nodeType)
  {
    return QueryFactory.getFactory(getConnectionType()).listCategories(nodeType);
  }

  /**
   * desc must be an XmlCategoryType. Null is returned when the database version lies outside the
   * category's bounds or any required object is not accessible. The loop stops at the first
   * missing object, and an empty list always passes.
   */
  public CategoryInstance createCategoryInstance(ObjectCategory desc)
  {
    XmlCategoryType catImpl = (XmlCategoryType)desc;
    
    // determine if we can show this category based on version
    if (!DBUtil.checkVersion(getConnection(), catImpl.getMaximumVersion(), catImpl.getMinimumVersion()))
      return null;
      
    // now check for required access objects
    boolean hasAccess = true;
    DBUtil util = DBUtil.getInstance(getConnection());
    for(String obj : catImpl.getRequiredObjects())
    {
      if (!util.hasAccess(obj))
      {
        hasAccess = false;
        break;
      }
    }
    if (!hasAccess)
      return null;
   
    return new XmlCategoryInstance(this, (XmlCategoryType)desc);
  }
  
  public DBSchemasInstance getSchemasInstance(DBCatalogInstance parent)
  {
    DBSchemas schemas = QueryFactory.getFactory(getConnectionType()).getSchemas();
    DBSchemasInstance schemasInstance = new XmlSchemasInstance(this, (XmlSchemasImpl)schemas, parent); 
    
    // A top-level schemas node takes the connection's initial context, while a nested one copies
    // every property of its catalog parent. ConnectionType is set afterwards, so it overrides a
    // copied value with the same key.
    if (parent == null)
      updateWithInitialContext(schemasInstance);
    else
      updateFromParent(schemasInstance, parent);
    
    schemasInstance.setProperty("ConnectionType", getConnectionType());
    
    return (schemasInstance);
  }
  
  public DBSchemaInstance createSchemaInstance(String schemaName)
  {
    DBSchemas schemas = QueryFactory.getFactory(getConnectionType()).getSchemas();
    // With no schemas definition for the connection type, the schema instance gets a null
    // descriptor.
    DBSchemaInstance schemaInstance = new XmlSchemaInstance(this, (XmlSchemaImpl)(schemas != null ? schemas.getDBSchema() : null));
    updateWithInitialContext(schemaInstance);
    // SCHEMA is set after the initial context, so it wins over an initial context entry of that
    // name.
    schemaInstance.setProperty("SCHEMA", schemaName);
    schemaInstance.setProperty("ConnectionType", getConnectionType());
    return (schemaInstance);
  }  

  public DBCatalogInstance createCatalogInstance(String catalogName)
  {
    XmlCatalogsImpl catalogs = (XmlCatalogsImpl)QueryFactory.getFactory(getConnectionType()).getCatalogs();
    XmlCatalogInstance catalogInstance = new XmlCatalogInstance(this, (XmlCatalogImpl)catalogs.getDBSchema());
    updateWithInitialContext(catalogInstance);
    // As with SCHEMA, CATALOG replaces any initial context value under that key.
    catalogInstance.setProperty("CATALOG", catalogName);
    catalogInstance.setProperty("ConnectionType", getConnectionType());
    return (catalogInstance);
  }  
  
  public DBCatalogsInstance getCatalogsInstance()
  {
    Catalogs catalogs = QueryFactory.getFactory(getConnectionType()).getCatalogs();
    DBCatalogsInstance catalogsInstance = new XmlCatalogsInstance(this, (XmlCatalogsImpl)catalogs); 
    updateWithInitialContext(catalogsInstance);      
    catalogsInstance.setProperty("ConnectionType", getConnectionType());
    return (catalogsInstance);
  }
  
  public DatabaseObject getObjectDescriptor(String type)
  {
    ObjectType objectType = getObjectType(type);
    return (objectType != null) ? objectType.getNode() : null;
  }
  
  private void updateWithInitialContext(DBItemInstance itemInstance)
  {
    // A null initial context leaves the instance untouched.
    Map<String, Object> initContext = getConnectionInfo().getInitialContext();
    if (initContext != null)
      updateProperties(itemInstance, initContext);
  }
  
  private void updateProperties(DBItemInstance itemInstance, Map<String, Object> props)
  {
    for(Map.Entry<String,Object> prop : props.entrySet())
    {
      itemInstance.setProperty(prop.getKey(), prop.getValue());
    }
  }
  
  /**
   * Overwrites values the item already has under the same keys.
   */
  static void updateFromParent(DBItemInstance itemInstance, DBItemInstance parent)
  {
    for(String propKey : parent.getPropertyKeys())
    {
      itemInstance.setProperty(propKey, parent.getProperty(propKey));
    }
  }

  /**
   * Placeholder folder for descriptors that are not XML folders. It reports the given type but has
   * no children and no filter support.
   */
  private static class DummyFolderInstance extends AbstractItemInstance implements DBFolderInstance
  {
    private String m_type;
    
    private DummyFolderInstance(ObjectFactory factory, DatabaseFolder descr, String type)
    {
      super(factory);
      setDescriptor(descr);
      m_type = type;
    }
    
    public List<DBObjectInstance> getChildren(String[] types, boolean inclSublevels)
    {
      return (Collections.emptyList());
    }

    public String getType()
    {
      return (m_type);
    }

    public List<DBChildInstance> listChildren()
    {
      return (listChildren(null));
    }

    public List<DBChildInstance> listChildren(QueryProgressListener progressListener)
    {
      return (Collections.emptyList());
    }

    public boolean promptForFilter()
    {
      return (false);
    }

    public boolean isFiltered()
    {
      return (false);
    }

    public void clearFilter()
    {
    }

    public boolean canHaveFilter()
    {
      return (false);
    }
  }
}
