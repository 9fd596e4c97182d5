// Stand-in for the host IDE framework: the SQL query tester, whose tabs are TesterComponents; runs a query
// through each of them.
package oracle.ide.db.panels.sql.tester;

import java.util.List;

import oracle.javatools.db.Database;

public class SQLQueryTester
{
  public static void testSQL(List<TesterComponent> components, Database database, String sql)
  {
    for (TesterComponent c : components)
      c.testSQL(database, sql);
  }
}
