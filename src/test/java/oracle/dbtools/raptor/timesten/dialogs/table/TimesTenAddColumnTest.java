package oracle.dbtools.raptor.timesten.dialogs.table;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.JTextField;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.timesten.TTAddin;
import oracle.dbtools.raptor.timesten.dialogs.sql.ActionSqlPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;
import org.junit.Test;

/**
 * J83 table operations: the add-column dialog of a TimesTen table builds its ALTER TABLE from the
 * prompts (a size with no unit leaves no place holder behind) and the statement runs.
 */
public class TimesTenAddColumnTest
{
  @Test
  public void addColumnBuildsAndRunsItsStatement() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttalter" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    new RaptorDBAddin().initialize();
    new TTAddin().initialize();
    Properties p = new Properties();
    p.setProperty("user", "TT");
    p.setProperty("password", "tt");
    p.setProperty("customUrl", "jdbc:timesten:direct:DSN=sampledb");
    p.setProperty("driver", "com.timesten.jdbc.TimesTenDriver");
    p.setProperty("RaptorConnectionType", "TimesTen");
    DatabaseConnections.getInstance().addConnection("ttc", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttc"))
        name = n;
    Connection conn = Connections.getInstance().getConnection(name);
    conn.createStatement().execute("CREATE TABLE ORDERS (ID INT)");

    DBObject orders = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", "TABLE"), "ORDERS"));
    AlterTablePanel panel = new AlterTablePanel(orders, null);
    ((JTextField) panel.getTextValues().get(0)).setText("ITEM");
    ((JTextField) panel.getTextValues().get(2)).setText("20");
    String sql = new ActionSqlPanel(panel).getSQL().trim();
    assertEquals("alter table \"TT\".\"ORDERS\"   add(ITEM VARCHAR2(20 ) )", sql);
    conn.createStatement().execute(sql);
    ResultSet rs = conn.createStatement().executeQuery("SELECT COLNAME FROM SYS.COLUMNS C, SYS.TABLES T WHERE C.ID = T.TBLID AND T.TBLNAME = 'ORDERS' AND C.COLNUM = 2");
    rs.next();
    assertEquals("ITEM", rs.getString(1));
  }
}
