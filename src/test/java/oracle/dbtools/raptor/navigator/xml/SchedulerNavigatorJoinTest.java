/*
 * Tests the XML navigator definitions and the object viewer for the scheduler. The first test
 * registers the Oracle navigator file and two packages of navigator files with ViewerAddin, then
 * reads the Oracle QueryFactory's schema categories and type labels. The second test creates a job
 * class through a connection, starts the IDE if no main window exists, loads the database, viewer
 * and scheduler addins, and opens the job class by its navigator URL. It then edits the comment in
 * the viewer's first tab and checks the change both in the database and in a new read of the grid.
 */
package oracle.dbtools.raptor.navigator.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.model.ObjectCategory;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.oviewer.base.NavSelectionListener;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerAddin;
import oracle.dbtools.scheduler.oviewer.jobclass.JobClassActionUpdate;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * The scheduler's navigator file, registered with the viewer as SchedulerAddin does, gives
 * Oracle connections a Scheduler folder; another part's navigator file in a registered package
 * leaves the Oracle folders' labels alone.
 */
public class SchedulerNavigatorJoinTest
{
  @Test
  public void schedulerFolderJoinsOracleConnections()
  {
    // Registers the Oracle navigator definition from the test classpath under the name getFactory
    // looks up below.
    QueryFactory.registerDefinition("Oracle", getClass().getResource("/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml"));
    ViewerAddin.registerPackage("oracle.dbtools.thirdparty.mysql.xml");
    ViewerAddin.registerPackage("oracle.dbtools.scheduler.navigator.xml");
    QueryFactory oracle = QueryFactory.getFactory("Oracle");
    String label = null;
    // Looks through the SCHEMA categories for the one of type SCHEDULER; if it is absent, label
    // stays null and the next check fails.
    for (ObjectCategory category : oracle.listCategories("SCHEMA"))
    {
      if ("SCHEDULER".equals(category.getType()))
        label = category.getLabel();
    }
    assertEquals("Scheduler", label);
    // Jobs comes from the scheduler's file, while TABLE from the Oracle file keeps its label
    // Tables.
    assertEquals("Jobs", ((XmlObjectType) oracle.getObjectType("SCHEDULER JOB")).getLabel());
    assertEquals("Tables", ((XmlObjectType) oracle.getObjectType("TABLE")).getLabel());
  }

  /**
   * A job class the create call made opens, from its navigator node, in the object viewer's
   * property grid; a comment typed into its cell editor and applied goes through the job class's
   * update action to the stand-in server, and the grid reads it back.
   */
  @Test
  public void jobClassViewerAppliesAnEditedProperty() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:viewers;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("viewers", p);
    String conn = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("viewers"))
        conn = n;
    Connection c = Connections.getInstance().getConnection(conn);
    // The job class is created with LOGGING_FULL and the comment first, the two values the grid is
    // checked for before editing.
    c.createStatement().execute("BEGIN DBMS_SCHEDULER.CREATE_JOB_CLASS(job_class_name => 'NIGHTLY_CLASS', logging_level => DBMS_SCHEDULER.LOGGING_FULL, comments => 'first'); END;");

    // The IDE is started only when no main window exists, so an IDE already up in this JVM is
    // reused.
    if (Ide.getMainWindow() == null)
      Ide.startup(new oracle.ide.IdeCore(new oracle.ide.IdeArgs()));
    // The results are ignored; the calls load the database, viewer and scheduler addins, in that
    // order, before the navigator URL is opened.
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);
    AddinManager.getAddinManager().getAddin(SchedulerAddin.class);
    // The inner call addresses the SCHEDULER JOB CLASS folder of the connection's current schema,
    // and the outer call adds the object name NIGHTLY_CLASS; waitOnOpen must report true.
    assertTrue(NavSelectionListener.getInstance().waitOnOpen(DBURLFormatHelper.getURL(
      DBURLFormatHelper.getURL("sqldev.nav", conn, null, c.getSchema(), "SCHEDULER JOB CLASS"), "NIGHTLY_CLASS"), 0, 0));
    // Waiting on an empty task lets the work queued by the open finish before the editors are
    // listed.
    SwingUtilities.invokeAndWait(() -> { });
    XMLBasedEditor viewer = null;
    // Keeps the last XMLBasedEditor among the open editors; if none is open, viewer stays null and
    // the next line throws.
    for (Editor e : EditorManager.getEditorManager().getAllEditors())
      if (e instanceof XMLBasedEditor)
        viewer = (XMLBasedEditor) e;
    // The viewer's GUI is a tabbed pane with the property grid in its first tab; find returns the
    // first JTable in that tab, searched depth first.
    final Container grid = (Container) ((JTabbedPane) viewer.getGUI()).getComponentAt(0);
    final JTable table = find(grid, JTable.class);
    // Rows are addressed through JobClassActionUpdate's row constants, and column 1 holds the
    // values.
    assertEquals("first", table.getValueAt(JobClassActionUpdate.ROW_COMMENTS, 1));
    // the Logging Level shown is the stored one
    int level = JobClassActionUpdate.ROW_LOGGING_LEVEL;
    // The logging level cell renders as a combo box, so its shown value is read by preparing the
    // renderer for that cell and taking the selected item.
    assertEquals("FULL", ((JComboBox<?>) table.prepareRenderer(table.getCellRenderer(level, 1), level, 1)).getSelectedItem());
    // All edits run in one event-thread task: start editing the comment cell, type into its text
    // field editor, commit the edit, then press the first button in the grid to apply.
    SwingUtilities.invokeAndWait(() -> {
      table.editCellAt(JobClassActionUpdate.ROW_COMMENTS, 1);
      ((JTextField) table.getEditorComponent()).setText("changed");
      // stopCellEditing writes the typed text into the table model; without it, the text would
      // stay in the editor when the button is pressed.
      table.getCellEditor().stopCellEditing();
      find(grid, JButton.class).doClick();
    });
    // Reads the comment back from the scheduler dictionary view, so the check covers the database
    // and not just the grid.
    try (ResultSet rs = c.createStatement().executeQuery("SELECT COMMENTS FROM ALL_SCHEDULER_JOB_CLASSES WHERE JOB_CLASS_NAME = 'NIGHTLY_CLASS'"))
    {
      assertTrue(rs.next());
      assertEquals("changed", rs.getString(1));
    }
    // The table is looked up again rather than reused, so the check reads whatever table the first
    // tab holds after applying.
    JTable read = find((Container) ((JTabbedPane) viewer.getGUI()).getComponentAt(0), JTable.class);
    assertEquals("changed", read.getValueAt(JobClassActionUpdate.ROW_COMMENTS, 1));
  }

  /**
   * Depth first, returning the first match in component order, or null when there is none.
   */
  private static <T> T find(Container c, Class<T> type)
  {
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child))
        return type.cast(child);
      T found = child instanceof Container ? find((Container) child, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
