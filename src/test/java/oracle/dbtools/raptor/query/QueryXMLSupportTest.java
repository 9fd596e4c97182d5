/*
 * Covers loading named queries from an XML resource, with one cached instance per path. Also
 * covers the parser's bind detection, which skips literals, comments and assignments.
 */
package oracle.dbtools.raptor.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class QueryXMLSupportTest
{
  @Test
  public void loadsQueriesDefinedInXmlAndCachesTheFile()
  {
    QueryXMLSupport xml = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/db/dbutilsql.xml");
    // Queries are looked up by id and a version string. An unknown id gives null.
    Query q = xml.getQuery("TRANSACTION", "11.2");
    assertTrue(q.getSql().contains("local_transaction_id"));
    assertTrue(xml.getQuery("MODULE", "19").getSql().contains("set_module"));
    assertNull(xml.getQuery("NO_SUCH_QUERY", "19"));
    // The same path returns the same instance, and a path with no file gives null.
    assertTrue(xml == QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/db/dbutilsql.xml"));
    assertNull(QueryXMLSupport.getQueryXMLSupport("/no/such/file.xml"));
  }

  @Test
  public void findsBindsOutsideLiteralsAndComments()
  {
    // Scanning left to right: ':x' is inside a literal, :c and :d are inside comments, and := is
    // an assignment. That leaves a, then Mixed (quotes dropped, case kept), a again, and 1. The
    // one-argument form lists each name once, while the true form keeps the repeat in place.
    String sql = "select ':x' from t where a = :a and b = :\"Mixed\" -- :c\n and c = :a /* :d */ and d := 1 and e = :1";
    assertEquals(Arrays.asList("a", "Mixed", "1"), Parser.getInstance().getBindNames(sql));
    assertEquals(Arrays.asList("a", "Mixed", "a", "1"), Parser.getInstance().getBindNames(sql, true));
  }
}
