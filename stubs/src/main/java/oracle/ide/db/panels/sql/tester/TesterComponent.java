// Stand-in for the host IDE framework: one tab of the SQL query tester (results, explain plan, ...).
package oracle.ide.db.panels.sql.tester;

import java.awt.Component;

import oracle.javatools.db.Database;

public interface TesterComponent
{
  String getName();

  Component getComponent();

  void testSQL(Database database, String sql);
}
