package oracle.dbtools.raptor.ui;

import java.sql.Connection;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;

/**
 * Queries kept beside the classes that run them.
 */
public class Utils {
  /**
   * @return the SQL of the query key in the query file of the class (ClassNameSql.xml beside it)
   *         for the connection's database version, or null when there is none
   */
  public static String getQuery(Class<?> owner, Connection conn, String key) {
    // For example, owner a.b.C reads the resource "/a/b/CSql.xml" from the classpath.
    QueryXMLSupport queries = QueryXMLSupport.getQueryXMLSupport("/" + owner.getName().replace('.', '/') + "Sql.xml");
    // Null when the file is missing or has no query for this key and connection.
    Query query = queries != null ? queries.getQuery(key, conn) : null;
    return query != null ? query.getSql() : null;
  }
}
