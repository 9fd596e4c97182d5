/*
 * Lists a connection's catalogs. The catalogs definition gives a query, which is run with this
 * item's properties as binds, and each row's CATALOG value becomes a catalog instance made by the
 * object factory.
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
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.query.Query;

/**
 * The catalogs of a connection, listed by the catalogs query; each row's CATALOG column names one.
 */
class XmlCatalogsInstance extends AbstractItemInstance implements DBCatalogsInstance
{
  private final XmlCatalogsImpl m_catalogs;

  XmlCatalogsInstance(ObjectFactory factory, XmlCatalogsImpl catalogs)
  {
    super(factory);
    setDescriptor(catalogs);
    m_catalogs = catalogs;
  }

  public List<DBCatalogInstance> listChildren() throws AbortException, SQLException
  {
    // No catalogs definition, or no query for this connection's name, gives an empty list rather
    // than an error.
    Query query = m_catalogs != null ? m_catalogs.getQueries().getQuery(getObjectFactory().getConnectionName(), true) : null;
    if (query == null)
      return Collections.emptyList();
    List<DBCatalogInstance> catalogs = new ArrayList<DBCatalogInstance>();
    // runQuery throws AbortException when the factory has no connection; the catalogs keep the
    // order of the query's rows.
    for (Map<String, ?> row : XmlNavigatorUtils.runQuery(query, this))
      catalogs.add(getObjectFactory().createCatalogInstance((String) row.get("CATALOG")));
    return catalogs;
  }
}
