/*
 * Tests the JDBC classes of the oracle.jdbc package through DriverManager and thin URLs. The first
 * test creates a table, inserts a row, selects it using named binds and reads the values back as
 * NUMBER and DATE. It also lists the table's owner and the current schema. The other tests cover
 * an unknown bind name, bind names inside quotes and comments, and NUMBER's format models.
 */
package oracle.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;

import oracle.sql.DATE;
import oracle.sql.NUMBER;
import org.junit.BeforeClass;
import org.junit.Test;

public class OracleDriverTest
{
  @BeforeClass
  public static void inMemory()
  {
    // The property is set once, before any test connects. In H2 syntax, DB_CLOSE_DELAY=-1 keeps a
    // named in-memory database open after its last connection closes.
    System.setProperty("backend.h2.database", "mem:driver_test;DB_CLOSE_DELAY=-1");
  }

  @Test
  public void connectsWritesReadsAndListsTheTable() throws SQLException
  {
    Properties logon = new Properties();
    logon.setProperty("user", "scott");
    logon.setProperty("password", "tiger");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      // The connection from the thin URL must be the package's OracleConnection.
      assertTrue(conn instanceof OracleConnection);
      conn.createStatement().execute("CREATE TABLE EMP (ID NUMBER(6), NAME VARCHAR2(20), HIRED DATE)");
      PreparedStatement ins = conn.prepareStatement("INSERT INTO EMP VALUES (?, ?, ?)");
      ins.setBigDecimal(1, new BigDecimal("7839"));
      ins.setString(2, "KING");
      ins.setTimestamp(3, Timestamp.valueOf("1981-11-17 00:00:00"));
      assertEquals(1, ins.executeUpdate());

      // Bind by name, as the tools bind :NAME
      OraclePreparedStatement sel = (OraclePreparedStatement) conn.prepareStatement(
        "SELECT ID, HIRED FROM EMP WHERE NAME = :NAME OR ID = :ID");
      sel.setStringAtName("NAME", "KING");
      // ID is bound to zero, which matches no row, so only the NAME test picks the inserted row.
      sel.setBigDecimalAtName("ID", BigDecimal.ZERO);
      OracleResultSet rs = (OracleResultSet) sel.executeQuery();
      assertTrue(rs.next());
      NUMBER id = rs.getNUMBER(1);
      assertEquals(7839, id.intValue());
      // The byte form of the NUMBER must convert back to the same BigDecimal.
      assertEquals(new BigDecimal("7839"), NUMBER.toBigDecimal(id.toBytes()));
      DATE hired = rs.getDATE(2);
      assertEquals(Timestamp.valueOf("1981-11-17 00:00:00"), hired.timestampValue());
      assertEquals("1981-11-17 00:00:00", DATE.toString(hired.toBytes()));
      // The date column must also come back as a DATE through the generic getOracleObject.
      assertTrue(rs.getOracleObject(2) instanceof DATE);
      // There is exactly one row.
      assertFalse(rs.next());

      ResultSet tables = conn.createStatement().executeQuery(
        "SELECT OWNER FROM ALL_TABLES WHERE TABLE_NAME = 'EMP'");
      assertTrue(tables.next());
      // Both the table owner and the current schema are expected to be the logon user, in upper
      // case.
      assertEquals("SCOTT", tables.getString(1));
      ResultSet user = conn.createStatement().executeQuery("SELECT SYS_CONTEXT('USERENV', 'CURRENT_SCHEMA') FROM DUAL");
      assertTrue(user.next());
      assertEquals("SCOTT", user.getString(1));
    }
  }

  @Test(expected = SQLException.class)
  public void unknownBindNameFails() throws SQLException
  {
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:scott/tiger@localhost:1521/xe"))
    {
      OraclePreparedStatement ps = (OraclePreparedStatement) conn.prepareStatement("SELECT 1 FROM DUAL WHERE 1 = :ONE");
      // The statement has only :ONE, so binding TWO must throw SQLException; try-with-resources
      // still closes the connection.
      ps.setIntAtName("TWO", 1);
    }
  }

  @Test
  public void bindNamesInQuotesAndCommentsStayText() throws SQLException
  {
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:scott/tiger@localhost:1521/xe"))
    {
      OraclePreparedStatement ps = (OraclePreparedStatement) conn.prepareStatement(
        "SELECT ':NOT_BOUND' /* :NOR_THIS */ FROM DUAL WHERE :ONE = 1 AND 1 = :ONE");
      // The name is bound in lower case and the statement uses :ONE twice; one call must fill
      // both, and the quoted and commented names must not count as binds.
      ps.setIntAtName("one", 1);
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals(":NOT_BOUND", rs.getString(1));
    }
  }

  @Test
  public void numberFormatModel() throws SQLException
  {
    // The format has 8 characters, and the output gets one more leading position for the sign,
    // which is a space for a positive value.
    assertEquals(" 1,234.50", new NUMBER(new BigDecimal("1234.5")).toFormattedText("9,999.99", null));
    // 12345 needs five integer digits but the format allows four, so the output is all '#', one
    // more than the format's 8 characters.
    assertEquals("#########", new NUMBER(12345).toFormattedText("9,999.99", null));
  }
}
