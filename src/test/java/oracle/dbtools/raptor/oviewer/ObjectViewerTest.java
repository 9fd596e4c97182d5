package oracle.dbtools.raptor.oviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.oviewer.base.DBDocController;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.BeforeClass;
import org.junit.Test;

public class ObjectViewerTest
{
  private static String s_conn;
  private static String s_schema;

  @BeforeClass
  public static void table() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:oviewer;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("j78", p);
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("j78"))
        s_conn = n;
    s_schema = Connections.getInstance().getConnection(s_conn).getSchema();
    try (Statement s = Connections.getInstance().getConnection(s_conn).createStatement())
    {
      s.execute("create table T78 (ID number(10) primary key, NAME varchar2(20))");
    }
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);
  }

  /** J78: the viewer of a table on the database stand-in shows the table's columns from the viewer XML. */
  @Test
  public void tableViewerShowsColumns() throws Exception
  {
    ViewerNode node = new ViewerNode();
    node.setViewedObject(new DBObject(DBURLFormatHelper.getURL(
      DBURLFormatHelper.getURL("sqldev.nav", s_conn, null, s_schema, "TABLE"), "T78")));
    XMLBasedEditor editor = new XMLBasedEditor();
    editor.setContext(new Context(node));
    editor.open();

    JTabbedPane tabs = (JTabbedPane) editor.getGUI();
    assertEquals("Columns", tabs.getTitleAt(0));
    JTable columns = (JTable) ((JScrollPane) tabs.getComponentAt(0)).getViewport().getView();
    assertEquals(2, columns.getRowCount());
    assertEquals("ID", columns.getValueAt(0, 0));
  }

  /** J78: the connection exported as HTML lists the table and writes its page. */
  @Test
  public void connectionExportHoldsTable() throws Exception
  {
    File dir = Files.createTempDirectory("dbdoc").toFile();
    URL url = DBURLFormatHelper.getURL("sqldev.nav", s_conn);
    assertEquals(dir, DBDocController.generate(new DBObject(url), dir).getResult());
    assertTrue(new String(Files.readAllBytes(new File(dir, "table/index.html").toPath())).contains("T78"));
    assertTrue(new File(dir, "table/T78.html").isFile());
  }
}
