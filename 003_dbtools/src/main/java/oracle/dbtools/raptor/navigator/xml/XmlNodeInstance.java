package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.query.Query;

/**
 * A database object of a type given in a navigator definition; its children of each kind are
 * listed by the kind's query, bound with the object's properties (SCHEMA, NAME ...).
 */
class XmlNodeInstance extends AbstractNodeInstance
{
  private final String m_type;

  XmlNodeInstance(String type, ObjectFactory factory, XmlDBObject descr)
  {
    super(factory);
    m_type = type;
    setDescriptor(descr);
  }

  /**
   * Each child carries this object's properties, the object's name as OBJECT_NAME and the columns
   * of its row (NAME ...); a child that is an object itself takes its own type as TYPE.
   */
  public List<DBChildInstance> listChildren(String childType) throws AbortException, SQLException
  {
    // The descriptor is an XmlDBObject whose child types are XmlChildImpl, as XmlNodeImpl builds
    // them.
    XmlChildImpl child = (XmlChildImpl) ((XmlDBObject) getDescriptor()).getChildType(childType);
    Query query = child != null ? child.getQueries().getQuery(getObjectFactory().getConnectionName(), true) : null;
    // An unknown child type or no fitting query gives an empty list.
    if (query == null)
      return Collections.emptyList();
    List<DBChildInstance> children = new ArrayList<DBChildInstance>();
    for (Map<String, ?> row : XmlNavigatorUtils.runQuery(query, this))
    {
      DBChildInstance instance = getObjectFactory().createChildInstance(m_type, childType);
      // Order matters: parent properties come first, then OBJECT_NAME and TYPE, then row columns;
      // a row column of the same name overrides any of them.
      XmlObjectFactory.updateFromParent(instance, this);
      // The row's NAME replaces the parent's NAME copied above, so the parent's name is kept as
      // OBJECT_NAME.
      instance.setProperty("OBJECT_NAME", getProperty("NAME"));
      if (instance instanceof DBObjectInstance)
        instance.setProperty("TYPE", child.getNodeType());
      for (Map.Entry<String, ?> col : row.entrySet())
        instance.setProperty(col.getKey(), col.getValue());
      children.add(instance);
    }
    return children;
  }
}
