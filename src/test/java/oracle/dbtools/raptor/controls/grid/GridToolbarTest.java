/*
 * Opens a table's Data tab the way the IDE does and checks its toolbar. A connection and a
 * one-column table with a primary key are created, the database and viewer addins are fetched, and
 * the navigator selection listener opens the table's URL. The test then finds the GridDataEditor
 * among the open editors and walks its top margin's components, collecting button tooltips.
 * Refresh and Insert Row must be among them, and no tooltip may start with raptor.
 */
package oracle.dbtools.raptor.controls.grid;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.oviewer.base.NavSelectionListener;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.oviewer.table.GridDataEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.AddinManager;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class GridToolbarTest
{
  /** A table's Data tab: the grid's toolbar buttons carry their labels (as tooltips), not their command ids. */
  @Test
  public void dataTabToolbarIsLabelled() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:gridbar;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("gridbar", p);
    String conn = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("gridbar"))
        conn = n;
    // The schema is read from the JDBC connection, so the table's navigator URL uses whatever
    // schema this session has.
    String schema = Connections.getInstance().getConnection(conn).getSchema();
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("create table TBAR (ID number(10) primary key)");
    }
    // The returned addins aren't kept; both calls are made before the table is opened.
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);
    // waitOnOpen gets the table's URL built from nested navigator URLs plus two zero arguments,
    // and must return true.
    assertTrue(NavSelectionListener.getInstance().waitOnOpen(DBURLFormatHelper.getURL(
      DBURLFormatHelper.getURL("sqldev.nav", conn, null, schema, "TABLE"), "TBAR"), 0, 0));
    // An empty task on the event thread lets work already queued there run before the editors are
    // read.
    SwingUtilities.invokeAndWait(() -> { });
    GridDataEditor data = null;
    // If several GridDataEditor instances are open, the last one listed is used; if there is none,
    // data stays null and the next call throws NullPointerException.
    for (Editor e : EditorManager.getEditorManager().getAllEditors())
      if (e instanceof GridDataEditor)
        data = (GridDataEditor) e;
    List<String> labels = new ArrayList<String>();
    texts(data.getFixedTopMargin(), labels);
    // The collected list is the failure message, so a failed check shows every tooltip found.
    assertTrue(labels.toString(), labels.contains("Refresh") && labels.contains("Insert Row"));
    for (String label : labels)
      assertTrue(label, !label.startsWith("raptor."));
  }

  /**
   * Depth-first walk from c: adds the tooltip of each AbstractButton that has one, then recurses
   * into every child. Buttons are Containers too, so their children are visited as well, and a
   * null tooltip adds nothing.
   */
  private static void texts(Component c, List<String> labels)
  {
    if (c instanceof AbstractButton && ((AbstractButton) c).getToolTipText() != null)
      labels.add(((AbstractButton) c).getToolTipText());
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        texts(child, labels);
  }
}
