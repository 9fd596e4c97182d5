package oracle.dbtools.raptor.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.Database;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ProcedureTest
{
  /** The stored function the test calls, made a routine of the database by CREATE ALIAS. */
  public static String greet(String name, int times)
  {
    return String.join(" ", java.util.Collections.nCopies(times, name));
  }

  /** J40: the call block of a stored function is built with its parameters from the dictionary. */
  @Test
  public void buildsCallOfStoredFunction() throws Exception
  {
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    System.setProperty("backend.h2.database", "mem:runner;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("runner", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("runner"))
        name = n;
    Database db = Connections.getInstance().getDatabase(name, true);
    Connection c = db.getConnection();
    c.createStatement().execute("CREATE ALIAS GREET FOR '" + ProcedureTest.class.getName() + ".greet'");
    PreparedStatement ps = c.prepareStatement("select owner, object_id from all_procedures where object_name = ?");
    ps.setString(1, "GREET");
    ResultSet rs = ps.executeQuery();
    assertTrue(rs.next());

    Procedure proc = new Procedure(rs.getString(1), "GREET", rs.getInt(2), db, null);
    ParamTableModel model = proc.getTableModel();
    assertEquals(3, model.getRowCount());
    assertTrue(model.getParameter(0).isReturn());
    assertEquals("P2", model.getValueAt(2, 0));
    assertEquals("NUMBER", model.getValueAt(2, 1));
    assertEquals(Mode.IN, model.getValueAt(2, 2));

    String block = new String(proc.generateRunBlock());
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
}
