/*
 * Tests the TimesTen DDL path over a driver connection opened directly, without the connection
 * store. It gets the plug-in database from DatabaseFactory, builds a Table model of two columns
 * and hands it to DDLPanel in a TraversableContext under the keys "DBObjectProvider" and
 * "NewObject". The generated CREATE TABLE is compared with the expected text, run, and then
 * confirmed in SYS.TABLES. The second test checks that data-type lookup ignores case and outer
 * spaces.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.dbtools.raptor.timesten.TTAddin;
import oracle.dbtools.raptor.timesten.TimesTenPlugInDatabaseImpl;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.javatools.db.Column;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Table;
import org.junit.Test;

/**
 * The create-table dialog's SQL page builds the statement of the new table with the TimesTen
 * DDL generator, and the statement runs on the stand-in database.
 */
public class TimesTenCreateTableTest
{
  @Test
  public void buildsAndRunsCreateTable() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttddl" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    // Loading the driver class registers it, so DriverManager can open the jdbc:timesten URL
    // below.
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      // The add-in is initialized before findOrCreateDatabase, whose result is cast to the
      // TimesTen implementation.
      new TTAddin().initialize();
      TimesTenPlugInDatabaseImpl db = (TimesTenPlugInDatabaseImpl) DatabaseFactory.findOrCreateDatabase("tt", conn);
      Table table = new Table("ORDERS", db.getSchema("TT", false));
      Column id = new Column("ID");
      // ID gets NUMBER's default usage plus NOT NULL, which the expected DDL shows as "ID NUMBER
      // NOT NULL".
      id.setDataTypeUsage(db.getDataType("NUMBER").createDefaultUsage());
      id.setNotNull(true);
      table.addColumn(id);
      Column item = new Column("ITEM");
      item.setDataTypeUsage(db.getDataType("VARCHAR2").createDefaultUsage());
      // A size of 20 on VARCHAR2's default usage comes out as "VARCHAR2(20 BYTE)" in the generated
      // DDL.
      item.getDataTypeUsage().putAttributeValue("size", 20);
      table.addColumn(item);

      TraversableContext data = new TraversableContext(new Namespace(), TraversableContext.FORWARD_TRAVERSAL);
      data.put("DBObjectProvider", db);
      data.put("NewObject", table);
      // DDLPanel finds the database and the new table under the two context keys; below, ";$"
      // removes one trailing semicolon if present, both for the comparison and before execute.
      String sql = new DDLPanel().getSQL(data).trim();
      assertEquals("CREATE TABLE TT.ORDERS (ID NUMBER NOT NULL, ITEM VARCHAR2(20 BYTE))", sql.replaceAll(";$", ""));
      try (Statement s = conn.createStatement())
      {
        s.execute(sql.replaceAll(";$", ""));
        // Exactly one ORDERS row in SYS.TABLES must exist after the statement runs.
        ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM SYS.TABLES WHERE TBLNAME = 'ORDERS'");
        rs.next();
        assertEquals(1, rs.getInt(1));
      }
    }
  }

  @Test
  public void findsTypesByLowerCaseName() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttddl" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      new TTAddin().initialize();
      TimesTenPlugInDatabaseImpl db = (TimesTenPlugInDatabaseImpl) DatabaseFactory.findOrCreateDatabase("tt", conn);
      // Both the lower-case "varchar2" and the padded, mixed-case " Number " must resolve to a
      // type.
      assertNotNull(db.getDataType("varchar2"));
      assertNotNull(db.getDataType(" Number "));
    }
  }
}
