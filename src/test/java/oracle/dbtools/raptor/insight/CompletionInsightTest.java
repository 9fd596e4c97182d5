/*
 * Registers a connection labelled insight in a new connections directory, creates an employees
 * table through it, and asks CompletionInsight for suggestions on two partial statements. A
 * table-name prefix after FROM must yield EMPLOYEES, and a word after a table name must yield the
 * WHERE keyword.
 */
package oracle.dbtools.raptor.insight;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.parser.plsql.SuggestedItem;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class CompletionInsightTest
{
  /** After FROM the user's tables starting with the typed word are offered; elsewhere keywords. */
  @Test
  public void completesTablesAndKeywords() throws Exception
  {
    // The shared resolver is installed only when none is set, so one already put in place by
    // another test in the same JVM is kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    // DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection closes, so
    // the table created below is still there when the insight reads the schema.
    System.setProperty("backend.h2.database", "mem:insight;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("insight", p);
    String name = null;
    // Connections keys each connection by a full name from which getConnectionName recovers the
    // label; the loop keeps the key whose label is insight, and name stays null if none matches.
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("insight"))
        name = n;
    Connections.getInstance().getConnection(name).createStatement().execute("create table employees (id number)");

    CompletionInsight insight = new CompletionInsight(name, null);
    // The prefix is typed in upper case against a table created with an unquoted lower-case name,
    // and the suggestion is expected as EMPLOYEES.
    List<SuggestedItem> items = insight.suggest("select * from EMP");
    assertTrue(items.toString(), items.toString().contains("EMPLOYEES"));
    items = insight.suggest("select * from employees WH");
    assertTrue(items.toString(), items.toString().contains("WHERE"));
  }
}
