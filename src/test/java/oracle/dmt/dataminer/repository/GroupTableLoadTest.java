package oracle.dmt.dataminer.repository;

import static org.junit.Assert.assertFalse;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/**
 * A data group table whose columns cannot be read (here: its connection was lost) is not taken as
 * loaded with no columns.
 */
public class GroupTableLoadTest
{
  @Test
  public void lostConnectionLeavesTableUnloaded() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:dmgroup;DB_CLOSE_DELAY=-1");
    Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", "scott", "tiger");
    conn.close();
    GroupTable table = new GroupTable("SCOTT", "EMP", GroupTable.OBJECT_TYPE_TABLE, null, null, BigDecimal.ONE, BigDecimal.TEN);
    table.load(conn);
    assertFalse(table.isLoaded());
  }
}
