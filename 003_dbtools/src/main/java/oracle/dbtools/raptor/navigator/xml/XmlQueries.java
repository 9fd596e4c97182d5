package oracle.dbtools.raptor.navigator.xml;

import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryUtils;
import oracle.dbtools.raptor.utils.XMLHelper;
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
    // Without a queries element, the list is empty and getQuery returns null.
    m_queries = queries != null ? queries : Collections.<Query>emptyList();
  }

  /**
   * @param showDBA whether a DBA_ view's query may take the place of an ALL_ view's
   * @return the query fitting the connection, or null when none does
   */
  Query getQuery(String connName, boolean showDBA)
  {
    // An empty list returns null without calling QueryUtils.
    return m_queries.isEmpty() ? null : QueryUtils.getQuery(m_queries, connName, showDBA);
  }
}
