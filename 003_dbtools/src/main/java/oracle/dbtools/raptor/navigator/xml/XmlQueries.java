package oracle.dbtools.raptor.navigator.xml;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.javatools.db.DBException;
import oracle.xml.parser.v2.XMLNode;

/**
 * The queries of a navigator item (a folder's objects, an object's children ...), one per
 * database version or set of required objects; the one fitting the connection is used.
 */
class XmlQueries
{
  private final List<Query> m_queries;

  /**
   * @param owner the element holding the queries element
   */
  XmlQueries(XMLNode owner)
  {
    List<Query> queries = QueryUtils.getQueries(XMLHelper.getChildNode(owner, "queries"));
    m_queries = queries != null ? queries : Collections.<Query>emptyList();
  }

  /**
   * @param cachedAccess whether the access to the queries' required objects may be taken from
   *        what was found before
   * @return the query fitting the connection, or null when none does
   */
  Query getQuery(String connName, boolean cachedAccess)
  {
    if (m_queries.isEmpty())
      return null;
    try
    {
      Connection conn = Connections.getInstance().getConnection(connName);
      return QueryUtils.getQuery(m_queries, conn, false, cachedAccess);
    }
    catch (DBException e)
    {
      ExceptionHandler.handleException(e);
      return null;
    }
  }
}
