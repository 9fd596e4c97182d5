/*
 * Sets up one TimesTen connection over a file database under target, registered as ttc in the
 * IDE's connection store. The JDBC connection and the ORDERS table's navigator object are shared
 * by three tests. One test reads the table's DDL from TTSchemaSQLTab.getSchema. One writes a
 * ttBulkCp-format file, answers the file chooser from a helper thread, clicks the table menu's
 * Bulk Import... item and reads back the loaded rows. One starts the IDE if needed, opens the
 * table in the viewer, checks its editor tabs, edits a grid cell and polls until the change is
 * saved.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.timesten.editors.TTSchemaSQLTab;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.jdeveloper.db.DatabaseConnections;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A TimesTen table's DDL (its SQL tab's, from the ttSchema utility) and its bulk import (from
 * the ttBulkCp utility); the utilities run as separate processes (their stand-ins on the PATH) that
 * reach the program's file database.
 */
public class TimesTenUtilitiesTest
{
  /**
   * Opened once in connect and used by every test to add rows and read results, so all the tests
   * work on the same ORDERS table.
   */
  private static Connection s_conn;
  private static DBObject s_orders;

  @BeforeClass
  public static void connect() throws Exception
  {
    System.setProperty("backend.h2.database", new File("target/ttutil" + System.nanoTime() + "/db").getAbsolutePath());
    // A new temporary directory holds the connection definitions saved during this run.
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
    // getConnNames gives internal names; the one whose display name is ttc is kept and used both
    // to open the connection and to build the navigator URL. If none matches, name stays null.
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttc"))
        name = n;
    s_conn = Connections.getInstance().getConnection(name);
    s_conn.createStatement().execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, ITEM VARCHAR(20))");
    // The inner URL names the connection, schema TT and type TABLE; the outer URL adds the object
    // name ORDERS.
    s_orders = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", "TABLE"), "ORDERS"));
  }

  @Test
  public void tableDDLComesFromTheSchemaUtility() throws Exception
  {
    String ddl = TTSchemaSQLTab.getSchema(null, s_orders);
    // The DDL must qualify the table with its quoted schema and name, and must include the ITEM
    // column and a primary key.
    assertTrue(ddl, ddl.contains("TABLE \"TT\".\"ORDERS\"") && ddl.contains("\"ITEM\"") && ddl.contains("PRIMARY KEY"));
  }

  @Test
  public void bulkImportLoadsTheFilesRows() throws Exception
  {
    final File file = File.createTempFile("orders", ".dump");
    // The file has a header line, a #end line and two rows: row 1 has a quoted value whose
    // backslash-escaped quotes should load as plain double quotes, and row 2 has an empty field
    // that should load as null.
    Files.write(file.toPath(), "##ttBulkCp:FSEP=,:QUOTES=1\n#end \n1,\"PEN \\\"BLUE\\\"\"\n2,\n".getBytes("UTF-8"));
    // The helper waits for a JFileChooser in any showing window, then selects the file and
    // approves it on the event thread, as a user would.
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
    // Rows are read back by ID: row 1's ITEM must hold PEN "BLUE" with the escapes removed, and
    // row 2's empty field must be null.
    ResultSet rs = s_conn.createStatement().executeQuery("SELECT ID, ITEM FROM ORDERS ORDER BY ID");
    assertTrue(rs.next());
    assertEquals("PEN \"BLUE\"", rs.getString(2));
    assertTrue(rs.next());
    assertEquals(null, rs.getString(2));
  }

  /**
   * Viewer tabs: a table opens in the viewer with its TimesTen tabs (Data, Aging, References,
   * Index Details); the Data tab (TTGridDataEditor) shows its rows and saves an edited cell.
   */
  @Test
  public void tableOpensWithItsTabsAndItsDataIsEdited() throws Exception
  {
    // the main window, whose status bar runs the grid's fetch
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    // Row 7 (INK) is inserted before the viewer opens so that the grid's fetch includes it.
    s_conn.createStatement().execute("INSERT INTO ORDERS VALUES (7, 'INK')");
    // the table's node, opened in the viewer as the navigator opens it
    final ViewerNode viewer = ViewerNode.getUnpinnedInstance();
    // The node is looked up from the table's URL, the same object the navigator would pass to the
    // viewer.
    viewer.setViewedObject(new DBObject(DatabaseNavigatorElementFactory.getObjectNode(s_orders.getURL())));
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // invokeAndWait returns only after the editor is opened on the event thread, so the open
        // editors can be listed next.
        EditorManager.getEditorManager().openDefaultEditorInFrame(Context.newIdeContext(viewer));
      }
    });
    List<String> tabs = new ArrayList<String>();
    TTGridDataEditor data = null;
    for (Editor e : EditorManager.getEditorManager().getAllEditors())
    {
      tabs.add(e.getClass().getSimpleName());
      // The last TTGridDataEditor is kept; if there is none, data stays null and the tab check
      // that follows fails first.
      data = e instanceof TTGridDataEditor ? (TTGridDataEditor) e : data;
    }
    assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("TTGridDataEditor", "AgingAttributes", "PlSqlReferencesViewer", "TableIndexViewer")));
    final EditableResultSetTable grid = (EditableResultSetTable) data.getPrintable();
    // Waits up to 600 times 100 ms, or 60 seconds, for the background fetch to fill the grid. It
    // does not fail on timeout; row then stays -1 and the assertion below fails.
    for (int i = 0; i < 600 && (grid.getRowCount() == 0 || grid.getColumnCount() == 0); i++)
      Thread.sleep(100);
    int column = -1, row = -1;
    for (int c = 0; c < grid.getColumnCount(); c++)
      column = "ITEM".equals(grid.getColumnName(c)) ? c : column;
    for (int r = 0; r < grid.getRowCount(); r++)
      row = "INK".equals(((RaptorGridCell) grid.getValueAt(r, column)).getCellData()) ? r : row;
    assertTrue(row >= 0);
    final int item = column, ink = row;
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // The edit and the save both run on the event thread, where grid changes are made.
        grid.setValueAt("PENCIL", ink, item);
        grid.save();
      }
    });
    // the grid saves in a background task
    String saved = null;
    // Polls up to 300 times at 100 ms, or 30 seconds, reading ID 7's ITEM on the shared connection
    // until it reads PENCIL.
    for (int i = 0; i < 300 && !"PENCIL".equals(saved); i++)
    {
      Thread.sleep(100);
      ResultSet rs = s_conn.createStatement().executeQuery("SELECT ITEM FROM ORDERS WHERE ID = 7");
      rs.next();
      saved = rs.getString(1);
    }
    assertEquals("PENCIL", saved);
  }

  /**
   * Searches the component tree depth first for the first JFileChooser, or returns null if there
   * is none.
   */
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
