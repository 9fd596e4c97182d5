package oracle.dbtools.spatial;

import java.sql.Connection;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;

/**
 * Helpers of the spatial tools: their SQL, read by name from spatial.xml beside this class.
 */
public class SpatialUtils
{
  private static final String QUERIES = "/oracle/dbtools/spatial/spatial.xml"; //$NON-NLS-1$

  /**
   * @return the SQL of the named query for the connection's database version, or null when there
   * is none
   */
  public static String getQuery(String name, Connection conn)
  {
    // Looked up by resource path on each call; a missing file or query gives null, not an
    // exception.
    QueryXMLSupport xml = QueryXMLSupport.getQueryXMLSupport(QUERIES);
    Query query = xml != null ? xml.getQuery(name, conn) : null;
    return query != null ? query.getSql() : null;
  }

  /**
   * Replaces every occurrence of the literal text, unlike String.replaceAll no pattern.
   */
  public static String replaceAll(String text, String find, String replacement)
  {
    // text must not be null. An empty find puts the replacement at every position: "ab" with find
    // "" and replacement "-" gives "-a-b-".
    return text.replace(find, replacement);
  }
}
