/*
 * Checks how the editable model handles DATE and RAW columns. One EVT row is inserted with a DATE
 * and a null RAW, and the model opens on it and shows the DATE as text. Text typed into both
 * columns is then saved and read back with to_char and rawtohex on the same connection.
 */
package oracle.dbtools.raptor.controls.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class GridDataTypesTest
{
  /** The grid shows a DATE in the session's date format, and saves typed text to DATE and RAW columns. */
  @Test
  public void showsAndSavesDateAndRaw() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:gridtypes;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    // Unlike the editable-model tests, this connection also sets subtype oraJDBC.
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("gridtypes", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("gridtypes"))
        name = n;
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Connection c = Connections.getInstance().getConnection(name);
    Statement s = c.createStatement();
    s.execute("create table EVT (ID number, AT date, TAG raw(8))");
    // The DATE literal has no time part, and the RAW column starts null.
    s.execute("insert into EVT values (1, DATE '2024-03-15', null)");
    c.commit();

    EditableResultSetTableModel model = RSTModelFactory.getEditableResultSetTableModel(name);
    model.init("select * from SCOTT.EVT", name, null, null,
               new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "TABLE"), "EVT")));
    model.open(null);
    int at = model.findColumn("AT"), tag = model.findColumn("TAG");
    // Shown as day, month abbreviation and two-digit year, so 2024-03-15 reads 15-MAR-24.
    assertEquals("15-MAR-24", model.getDisplayValueAt(0, at, 100));

    // Text in the same shape is turned back into a DATE on save, so 20-FEB-22 is stored as
    // 2022-02-20; ABCD in the RAW column is taken as hex digits, two bytes.
    model.setValueAt("20-FEB-22", 0, at);
    model.setValueAt("ABCD", 0, tag);
    assertTrue(model.save(false, false));
    // to_char with an explicit format and rawtohex make the read-back independent of the session's
    // display settings; toUpperCase accepts either letter case for the hex.
    ResultSet rs = c.createStatement().executeQuery("select to_char(AT, 'YYYY-MM-DD'), rawtohex(TAG) from SCOTT.EVT");
    assertTrue(rs.next());
    assertEquals("2022-02-20", rs.getString(1));
    assertEquals("ABCD", rs.getString(2).toUpperCase());
  }
}
