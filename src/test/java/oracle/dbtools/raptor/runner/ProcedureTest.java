/*
 * Checks that a PL/SQL runner panel, opened for a navigator node that addresses a stored function
 * or procedure, fills its call block from the routine's parameters. Each test follows the same
 * steps. It installs a connection resolver and sets the system properties, then registers a named
 * connection. It finds that connection's internal name by matching display names and creates the
 * routine over the connection. Finally it builds a node URL from connection, schema, type and
 * object name, and reads the panel's text area.
 */
package oracle.dbtools.raptor.runner;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ProcedureTest
{
  /** The stored function the test calls, made a routine of the database by CREATE ALIAS. */
  public static String greet(String name, int times)
  {
    // Joins times copies of name with single spaces: greet("hi", 3) gives "hi hi hi", times 0
    // gives an empty string, and a negative times makes nCopies throw.
    return String.join(" ", java.util.Collections.nCopies(times, name));
  }

  /**
   * The run dialog of a stored function's node builds the call block with the function's
   * parameters from the dictionary (the stand-in cannot run the PL/SQL block itself).
   */
  @Test
  public void buildsCallOfStoredFunction() throws Exception
  {
    // The registry is installed as resolver only when none is set, so a resolver set earlier in
    // the same JVM is kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    // Each test names its own in-memory database (mem:runner here, mem:runner2 in the other) so
    // their routines do not meet, and DB_CLOSE_DELAY=-1 keeps the contents alive after connections
    // close.
    System.setProperty("backend.h2.database", "mem:runner;DB_CLOSE_DELAY=-1");
    // db.connections.dir is pointed at a new, empty temporary directory on every run.
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("runner", p);
    // Connections are listed by internal name and getConnectionName maps each back to its display
    // name; the loop keeps the last match and leaves name null when none matches.
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("runner"))
        name = n;
    Connection c = Connections.getInstance().getConnection(name);
    // H2's CREATE ALIAS makes the static greet above callable as GREET, with a VARCHAR result and
    // two parameters that the expected block names P1 and P2.
    c.createStatement().execute("CREATE ALIAS GREET FOR '" + ProcedureTest.class.getName() + ".greet'");
    // the run dialog of the function's PL/SQL node finds it and builds its call block
    PlSqlNode node = new PlSqlNode();
    // The inner getURL addresses the FUNCTION folder of schema SCOTT on the connection, and the
    // outer one adds the GREET object within it.
    node.setURL(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "FUNCTION"), "GREET"));
    PlSqlRunnerPanel panel = new PlSqlRunnerPanel(node);
    String block = panel.m_txtBlock.getText();
    // Every parameter is declared, set to NULL and passed by name, and the return value is printed
    // through DBMS_OUTPUT.
    assertEquals("DECLARE\n"
                 + "  P1 VARCHAR2(200);\n"
                 + "  P2 NUMBER;\n"
                 + "  v_Return VARCHAR2(200);\n"
                 + "BEGIN\n"
                 + "  P1 := NULL;\n"
                 + "  P2 := NULL;\n"
                 + "\n"
                 + "  v_Return := GREET(\n"
                 + "  P1 => P1,\n"
                 + "  P2 => P2\n"
                 + "  );\n"
                 + "  DBMS_OUTPUT.PUT_LINE('v_Return = ' || v_Return);\n"
                 + "END;\n", block);
  }

  /** A procedure kept as source by the server gets its call block with the parameters of its header. */
  @Test
  public void buildsCallOfKeptProcedure() throws Exception
  {
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    System.setProperty("backend.h2.database", "mem:runner2;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("runner2", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("runner2"))
        name = n;
    // The procedure has an IN OUT parameter with a DEFAULT, yet the assert expects both parameters
    // declared as plain NUMBER and passed by name.
    Connections.getInstance().getConnection(name).createStatement().execute(
      "CREATE OR REPLACE PROCEDURE RAISE_SAL(P_EMP IN NUMBER, P_PCT IN OUT NUMBER DEFAULT 10) AS\nBEGIN\n  NULL;\nEND;");
    PlSqlNode node = new PlSqlNode();
    node.setURL(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "PROCEDURE"), "RAISE_SAL"));
    String block = new PlSqlRunnerPanel(node).m_txtBlock.getText();
    // The whole block serves as the failure message, and only the declarations and the call are
    // checked, so the lines that set values may vary.
    assertEquals(block, true, block.contains("  P_EMP NUMBER;\n  P_PCT NUMBER;\n")
                 && block.contains("  RAISE_SAL(\n  P_EMP => P_EMP,\n  P_PCT => P_PCT\n  );"));
  }
}
