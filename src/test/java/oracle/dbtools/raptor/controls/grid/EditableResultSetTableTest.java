/*
 * Drives the EditableResultSetTable Swing grid end to end. A connection is registered and an EMP
 * table filled. The grid gets a query and opens through a background task wrapper, a cell is
 * edited through the grid's own cell editor on the event thread, and the commit action saves it.
 * Because fetch and commit run off the test thread, waitFor polls the grid's state before each
 * check, and a separate DriverManager session confirms the committed value.
 */
package oracle.dbtools.raptor.controls.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.controls.IActionUpdater;
import oracle.dbtools.raptor.controls.celleditor.RaptorTableEditorJPanel;
import oracle.dbtools.raptor.controls.celleditor.RaptorTableEditorTextField;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class EditableResultSetTableTest
{
  /** A table's rows open in the editable grid, a cell is changed and committed. */
  @Test
  public void editAndCommit() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:editgrid;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("editgrid", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("editgrid"))
        name = n;
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance()); // as the program's start does
    Connection c = Connections.getInstance().getConnection(name);
    Statement s = c.createStatement();
    s.execute("create table EMP (ID number, ENAME varchar2(20))");
    s.execute("insert into EMP values (1, 'KING')");
    s.execute("insert into EMP values (2, 'SCOTT')");
    c.commit();

    // An empty IActionUpdater: the test doesn't follow action state.
    final EditableResultSetTable grid = new EditableResultSetTable(new IActionUpdater() {
      public void updateActions() {
      }
    });
    DBObject emp = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "TABLE"), "EMP"));
    // setQuery takes the connection name, the quoted table query, two null arguments and the
    // DBObject for SCOTT.EMP built from nested navigator URLs.
    grid.setQuery(name, "select * from \"SCOTT\".\"EMP\"", null, null, emp);
    // fetched and saved in the background, as the table viewer's data tab does
    grid.open(new RaptorEditableGridTaskWrapper("EMP", IRaptorTaskRunMode.NO_GUI, false, null, null, null, null));
    // open returns before the rows arrive, so the test waits for columns to appear, for at most
    // waitFor's 10 seconds.
    waitFor(() -> grid.getColumnCount() > 0);
    assertEquals(2, grid.getRowCount());
    assertEquals(2, grid.getColumnCount()); // the ROWID the grid reads is not shown

    // Rows come back without ORDER BY, so row is whichever of 0 and 1 holds SCOTT in column 1
    // (ENAME); getValueAt returns a RaptorGridCell whose cell data is the fetched value.
    final int row = ((RaptorGridCell) grid.getValueAt(0, 1)).getCellData().toString().equals("SCOTT") ? 0 : 1;
    // The edit runs on the Swing event thread and finishes before invokeAndWait returns, so
    // isChanged can be checked straight after.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        assertTrue(grid.editCellAt(row, 1));
        // The editor is a RaptorTableEditorJPanel whose delegate holds the text field; setting its
        // text and then stopCellEditing hands ADAMS to the grid.
        RaptorTableEditorJPanel editor = (RaptorTableEditorJPanel) grid.getEditorComponent();
        ((RaptorTableEditorTextField) editor.getEditorDelegate().getEditor()).setText("ADAMS");
        grid.getCellEditor().stopCellEditing();
      }
    });
    assertTrue(grid.isChanged());

    // The commit runs in the background, so the test waits until the grid no longer reports
    // changes.
    grid.getController().getCommitAction().performAction();
    waitFor(() -> !grid.isChanged());

    // another session sees the committed value
    Connection other = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", "scott", "tiger");
    ResultSet rs = other.createStatement().executeQuery("select ENAME from SCOTT.EMP where ID = 2");
    assertTrue(rs.next());
    assertEquals("ADAMS", rs.getString(1));
    other.close();
  }

  /**
   * Polls condition every 50 ms for up to 10 seconds, then runs an empty task on the event thread
   * so events already queued there are handled, and asserts once more, so a timeout fails the
   * test. A condition that turns true after 120 ms is seen on the fourth check, about 150 ms in.
   */
  private static void waitFor(BooleanSupplier condition) throws Exception
  {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
      Thread.sleep(50);
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(condition.getAsBoolean());
  }
}
