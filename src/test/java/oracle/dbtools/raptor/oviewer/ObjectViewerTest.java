/*
 * Checks that opening a table through the object viewer shows its columns. A connection is
 * registered, a two-column table is created, the RaptorDB and viewer addins are loaded, and the
 * selection listener is asked to open the table's navigator URL. The test then reads the open
 * XMLBasedEditor directly: its GUI is a tabbed pane whose first tab is a scrolled table of column
 * names.
 */
package oracle.dbtools.raptor.oviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.oviewer.base.NavSelectionListener;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.AddinManager;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ObjectViewerTest
{
  /** Selecting a table of the database stand-in opens its viewer, whose first tab shows its columns. */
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
    DatabaseConnections.getInstance().addConnection("viewer", p);
    String conn = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("viewer"))
        conn = n;
    // The connection's current schema goes into the navigator URL, so the viewer is pointed at the
    // schema the table is created in.
    String schema = Connections.getInstance().getConnection(conn).getSchema();
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("create table T78 (ID number(10) primary key, NAME varchar2(20))");
    }

    // the addins the start initialises, in their order
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);
    // a navigator selection of the table, as the navigator's listener hands it on
    assertTrue(NavSelectionListener.getInstance().waitOnOpen(DBURLFormatHelper.getURL(
      DBURLFormatHelper.getURL("sqldev.nav", conn, null, schema, "TABLE"), "T78"), 0, 0));
    // An empty task passed to invokeAndWait returns only after every event queued before it. Any
    // work the open posted to the event thread has therefore run before the editors are listed.
    SwingUtilities.invokeAndWait(() -> { });
    XMLBasedEditor editor = null;
    // The last XMLBasedEditor found is used. If none is open, editor stays null and reading its
    // GUI fails.
    for (Editor e : EditorManager.getEditorManager().getAllEditors())
      if (e instanceof XMLBasedEditor)
        editor = (XMLBasedEditor) e;

    JTabbedPane tabs = (JTabbedPane) editor.getGUI();
    assertEquals("Columns", tabs.getTitleAt(0));
    JTable columns = (JTable) ((JScrollPane) tabs.getComponentAt(0)).getViewport().getView();
    // Rows follow the table's column order: ID first, then NAME.
    assertEquals(2, columns.getRowCount());
    assertEquals("ID", columns.getValueAt(0, 0));
    assertEquals("NAME", columns.getValueAt(1, 0));
  }
}
