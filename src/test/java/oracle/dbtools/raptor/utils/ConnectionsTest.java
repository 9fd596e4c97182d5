/*
 * Follows one connection through its life cycle. "hr" is defined through DatabaseConnections in a
 * temporary directory and its full name is looked up in Connections. It must start closed and
 * become open once getConnection has run a query. closeConnection must then report success and
 * leave it closed.
 */
package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Properties;

import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ConnectionsTest
{
  /** A connection is defined, connected and disconnected through the tool's connections. */
  @Test
  public void defineConnectDisconnect() throws Exception
  {
    // Unlike the other tests, the database name here has no unique suffix; DB_CLOSE_DELAY=-1 keeps
    // it alive between connections.
    System.setProperty("backend.h2.database", "mem:connections;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("hr", p);

    Connections conns = Connections.getInstance();
    String name = null;
    for (String n : conns.getConnNames())
      if (Connections.getConnectionName(n).equals("hr"))
        name = n;
    // The failure message lists every known name when "hr" is not found.
    assertTrue(Arrays.toString(conns.getConnNames()), name != null);
    // Defining a connection does not open it.
    assertFalse(conns.isConnectionOpen(name));

    Connection c = conns.getConnection(name);
    ResultSet rs = c.createStatement().executeQuery("select 1 from dual");
    assertTrue(rs.next());
    assertEquals(1, rs.getInt(1));
    // getConnection opened the connection, so the store now reports it open.
    assertTrue(conns.isConnectionOpen(name));

    // closeConnection must return true here, and afterwards the store reports the connection
    // closed.
    assertTrue(conns.closeConnection(name, false));
    assertFalse(conns.isConnectionOpen(name));
  }
}
