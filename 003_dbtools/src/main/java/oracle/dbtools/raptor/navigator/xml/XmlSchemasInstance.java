/*
 * Lists the schemas under a connection or catalog node. It picks the schemas query fitting the
 * connection, with DBA views allowed, runs it bound to this item, and asks the factory for one
 * schema instance per row, named by the row's SCHEMA column. Under a catalog, each schema also
 * takes the catalog's CATALOG property.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.query.Query;

/**
 * The schemas of a connection (or of one of its catalogs), listed by the schemas query; each row's
 * SCHEMA column names one.
 */
class XmlSchemasInstance extends AbstractItemInstance implements DBSchemasInstance
{
  private final XmlSchemasImpl m_schemas;
  private final DBCatalogInstance m_parent;

  XmlSchemasInstance(ObjectFactory factory, XmlSchemasImpl schemas, DBCatalogInstance parent)
  {
    super(factory);
    setDescriptor(schemas);
    m_schemas = schemas;
    m_parent = parent;
  }

  public List<DBSchemaInstance> listChildren() throws AbortException, SQLException
  {
    // No descriptor or no fitting query yields an empty list, not null.
    Query query = m_schemas != null ? m_schemas.getQueries().getQuery(getObjectFactory().getConnectionName(), true) : null;
    if (query == null)
      return Collections.emptyList();
    List<DBSchemaInstance> schemas = new ArrayList<DBSchemaInstance>();
    for (Map<String, ?> row : XmlNavigatorUtils.runQuery(query, this))
    {
      // The key is looked up exactly as SCHEMA; a row without that column passes null as the name.
      DBSchemaInstance schema = getObjectFactory().createSchemaInstance((String) row.get("SCHEMA"));
      if (m_parent != null)
        schema.setProperty("CATALOG", m_parent.getProperty("CATALOG"));
      schemas.add(schema);
    }
    return schemas;
  }
}
