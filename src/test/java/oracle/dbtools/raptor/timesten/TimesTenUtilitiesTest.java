package oracle.dbtools.raptor.timesten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.timesten.editors.TTSchemaSQLTab;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J83: a TimesTen table's DDL (its SQL tab's, from the ttSchema utility) and its bulk import (from
 * the ttBulkCp utility); the utilities run as separate processes (their stand-ins on the PATH) that
 * reach the program's file database.
 */
public class TimesTenUtilitiesTest
{
  private static Connection s_conn;
  private static DBObject s_orders;

  @BeforeClass
  public static void connect() throws Exception
  {
    System.setProperty("backend.h2.database", new File("target/ttutil" + System.nanoTime() + "/db").getAbsolutePath());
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
    s_conn = Connections.getInstance().getConnection(name);
    s_conn.createStatement().execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, ITEM VARCHAR(20))");
    s_orders = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", "TABLE"), "ORDERS"));
  }

  @Test
  public void tableDDLComesFromTheSchemaUtility() throws Exception
  {
    String ddl = TTSchemaSQLTab.getSchema(null, s_orders);
    assertTrue(ddl, ddl.contains("TABLE \"TT\".\"ORDERS\"") && ddl.contains("\"ITEM\"") && ddl.contains("PRIMARY KEY"));
  }

  @Test
  public void bulkImportLoadsTheFilesRows() throws Exception
  {
    final File file = File.createTempFile("orders", ".dump");
    Files.write(file.toPath(), "##ttBulkCp:FSEP=,:QUOTES=1\n#end \n1,\"PEN \\\"BLUE\\\"\"\n2,\n".getBytes("UTF-8"));
    new Thread()
    {
      public void run()
      {
        JFileChooser chooser = null;
        while (chooser == null)
          for (Window w : Window.getWindows())
            chooser = w.isShowing() && chooser == null ? find(w) : chooser;
        final JFileChooser fc = chooser;
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            fc.setSelectedFile(file);
            fc.approveSelection();
          }
        });
      }
    }.start();
    // the table's context menu: Bulk Import... (ImportData), as the navigator shows it
    for (Component item : XMLBasedObjectAction.getInstance().getMenu(s_orders).getComponents())
      if ("Bulk Import...".equals(((JMenuItem) item).getText()))
        ((JMenuItem) item).doClick();
    ResultSet rs = s_conn.createStatement().executeQuery("SELECT ID, ITEM FROM ORDERS ORDER BY ID");
    assertTrue(rs.next());
    assertEquals("PEN \"BLUE\"", rs.getString(2));
    assertTrue(rs.next());
    assertEquals(null, rs.getString(2));
  }

  private static JFileChooser find(Container c)
  {
    for (Component part : c.getComponents())
    {
      JFileChooser found = part instanceof JFileChooser ? (JFileChooser) part : part instanceof Container ? find((Container) part) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
