/*
 * Runs two tests on a TimesTen JDBC connection, each over its own in-memory database named through
 * the backend.h2.database property. The first test creates a table, an index and a sequence, then
 * checks that TimesTenPlugInDatabaseImpl lists each one by type and name in schema TT. The second
 * test builds an ORDER BY clause from grid columns with X10ResultSetTableModel.getOrderBy and
 * checks the row order that the clause gives.
 */
package oracle.dbtools.raptor.timesten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.raptor.controls.grid.GridColumn;
import oracle.dbtools.raptor.controls.grid.GridColumnSortParameter;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

import org.junit.Test;

/**
 * A TimesTen connection (the stand-in driver) browsed through the part's database model: its
 * tables, indexes and sequences.
 */
public class TimesTenBrowseTest
{
  @Test
  public void listsTablesIndexesAndSequences() throws Exception
  {
    // The nanoTime suffix gives each run its own database, and DB_CLOSE_DELAY=-1 keeps that
    // database open after its last connection closes.
    System.setProperty("backend.h2.database", "mem:tt" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    // Loading the driver class registers it with DriverManager before the jdbc:timesten URL is
    // opened.
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt");
    try (Statement s = conn.createStatement())
    {
      s.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, ITEM VARCHAR(20))");
      s.execute("CREATE INDEX ORDERS_ITEM ON ORDERS (ITEM)");
      s.execute("CREATE SEQUENCE ORDERS_SEQ");
    }
    TimesTenPlugInDatabaseImpl db = new TimesTenPlugInDatabaseImpl("tt", conn);
    Schema schema = db.getSchema("TT", false);
    Set<String> names = new HashSet<String>();
    // Each entry is the type plus the name, for example TABLE ORDERS, so one set can hold all
    // three kinds; the set's text is the failure message.
    for (SchemaObject o : db.listObjects(new String[] { "TABLE", "INDEX", "SEQUENCE" }, schema))
      names.add(o.getType() + " " + o.getName());
    assertTrue(names.toString(), names.contains("TABLE ORDERS"));
    assertTrue(names.toString(), names.contains("INDEX ORDERS_ITEM"));
    assertTrue(names.toString(), names.contains("SEQUENCE ORDERS_SEQ"));
    conn.close();
  }

  @Test
  public void descendingSortWithNullsLastPutsNullsLast() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:tt" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt");
    Statement s = conn.createStatement();
    s.execute("CREATE TABLE ORDERS (ID INT, ITEM VARCHAR(20))");
    s.execute("INSERT INTO ORDERS VALUES (1, 'INK'), (2, NULL), (3, 'PEN')");
    GridColumn id = new GridColumn("ID", false), item = new GridColumn("ITEM", false);
    // Only ITEM gets a sort parameter, set to descending with nulls last.
    item.setSortParameter(new GridColumnSortParameter(1, GridColumnSortParameter.SortDir.DESCENDING,
        GridColumnSortParameter.NullsOption.LAST));
    ResultSet rs = s.executeQuery("SELECT ID, ITEM FROM ORDERS ORDER BY " + X10ResultSetTableModel.getOrderBy(Arrays.asList(id, item)));
    StringBuilder items = new StringBuilder();
    while (rs.next())
      items.append(rs.getString(2)).append(' ');
    // Descending on ITEM puts PEN before INK, and nulls last puts row 2 after them; getString
    // returns null there, which append writes as the text null.
    assertEquals("PEN INK null ", items.toString());
    conn.close();
  }
}
