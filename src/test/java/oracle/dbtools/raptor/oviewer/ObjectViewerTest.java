package oracle.dbtools.raptor.oviewer;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ObjectViewerTest
{
  /** J78: the viewer of a table on the database stand-in shows the table's columns from the viewer XML. */
  @Test
  public void tableViewerShowsColumns() throws Exception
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
    String conn = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("j78"))
        conn = n;
    String schema = Connections.getInstance().getConnection(conn).getSchema();
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("create table T78 (ID number(10) primary key, NAME varchar2(20))");
    }

    // the addins the start initialises, in their order
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);
    ViewerNode node = ViewerNode.getUnpinnedInstance();
    node.setViewedObject(new DBObject(DBURLFormatHelper.getURL(
      DBURLFormatHelper.getURL("sqldev.nav", conn, null, schema, "TABLE"), "T78")));
    XMLBasedEditor editor = new XMLBasedEditor();
    editor.setContext(new Context(node));
    editor.open();

    JTabbedPane tabs = (JTabbedPane) editor.getGUI();
    assertEquals("Columns", tabs.getTitleAt(0));
    JTable columns = (JTable) ((JScrollPane) tabs.getComponentAt(0)).getViewport().getView();
    assertEquals(2, columns.getRowCount());
    assertEquals("ID", columns.getValueAt(0, 0));
    assertEquals("NAME", columns.getValueAt(1, 0));
  }
}
