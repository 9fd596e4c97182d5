/*
 * Exercises EditableResultSetTableModel against a DEPT table. Each test registers a named
 * connection and finds its internal name, then creates and commits rows over that connection. It
 * then opens the model on a table query and drives edits through setValueAt, addRow,
 * markRowDeleted and save. Results are checked by querying the same connection directly, through
 * the column helper, or through a second DriverManager session. Each test first sets a database
 * name of its own and a fresh temporary connections directory, so its DEPT table is created on its
 * own.
 */
package oracle.dbtools.raptor.controls.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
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

public class EditableResultSetTableModelTest
{
  /**
   * Saving: a new row is inserted, a row marked deleted is deleted, and a row changed that is gone
   * from the table is kept, in error, with nothing committed.
   */
  @Test
  public void insertDeleteAndLostRow() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:editrules;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("editrules", p);
    String name = null;
    // The loop keeps the internal name whose display name is editrules; if several match, the last
    // wins, and if none does, name stays null when passed to getConnection.
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("editrules"))
        name = n;
    // The resolver is set only when none is set yet, so one installed earlier in the same JVM is
    // kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Connection c = Connections.getInstance().getConnection(name);
    Statement s = c.createStatement();
    s.execute("create table DEPT (DEPTNO number, DNAME varchar2(20))");
    s.execute("insert into DEPT values (10, 'ACCOUNTING')");
    s.execute("insert into DEPT values (20, 'RESEARCH')");
    c.commit();

    // The DBObject comes from nested navigator URLs: the inner getURL takes the connection, schema
    // SCOTT and type TABLE, and the outer one adds DEPT.
    EditableResultSetTableModel model = RSTModelFactory.getEditableResultSetTableModel(name);
    model.init("select * from SCOTT.DEPT", name, null, null,
               new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "TABLE"), "DEPT")));
    model.open(null);
    // Column indexes are looked up by name once and reused for every later setValueAt and
    // getDisplayValueAt.
    int deptno = model.findColumn("DEPTNO"), dname = model.findColumn("DNAME");
    // The query has no ORDER BY, so row order isn't fixed: research is whichever of rows 0 and 1
    // shows 20, e.g. 1 when row 0 shows 10.
    int research = model.getDisplayValueAt(0, deptno, 100).equals("20") ? 0 : 1;

    // 1 - research picks the other fetched row, the one holding 10; with research = 1 that is row
    // 0.
    model.markRowDeleted(1 - research, true);
    // The new row goes at index 2, after the two fetched rows, and its values are given as typed
    // text.
    model.addRow(2);
    model.setValueAt("30", 2, deptno);
    model.setValueAt("SALES", 2, dname);
    // One save applies both the delete and the insert, leaving DEPTNO values 20 and 30 and no
    // pending change.
    assertTrue(model.save(false, false));
    assertFalse(model.isChanged());
    assertEquals("20,30", column(c, "DEPTNO"));

    // the grid's filter and sort go around the table's query
    model.setFilterClause("DEPTNO > 10");
    model.getGridColumns().get(deptno).setSortParameter(new GridColumnSortParameter(1,
        GridColumnSortParameter.SortDir.DESCENDING, GridColumnSortParameter.NullsOption.LAST));
    // refresh reruns the query with the filter and sort: both 20 and 30 pass DEPTNO > 10, and 30
    // comes first.
    model.refresh();
    assertEquals(2, model.getRowCount());
    assertEquals("30", model.getDisplayValueAt(0, deptno, 100));

    // another session deletes the row the grid then changes
    Connection other = java.sql.DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", "scott", "tiger");
    other.createStatement().execute("delete from SCOTT.DEPT where DEPTNO = 20");
    other.commit();
    // The grid's row for 20 is found by its value again rather than taken from the sort.
    int row = model.getDisplayValueAt(0, deptno, 100).equals("20") ? 0 : 1;
    model.setValueAt("LAB", row, dname);
    // The DNAME change has no row left to update: save returns false, that row is flagged in
    // error, the error count is 1 and the model still reports changes.
    assertFalse(model.save(false, false));
    assertTrue(model.isRowError(row));
    assertEquals(1, model.getNumberOfErrors());
    assertTrue(model.isChanged());
    other.close();
  }

  /** Editing a duplicated row after it was saved leaves the row it was copied from as it was. */
  @Test
  public void duplicatedRowEditedAfterSave() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:editcopy;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("editcopy", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("editcopy"))
        name = n;
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Connection c = Connections.getInstance().getConnection(name);
    c.createStatement().execute("create table DEPT (DEPTNO number, DNAME varchar2(20))");
    c.createStatement().execute("insert into DEPT values (10, 'ACCOUNTING')");
    c.commit();

    EditableResultSetTableModel model = RSTModelFactory.getEditableResultSetTableModel(name);
    model.init("select * from SCOTT.DEPT", name, null, null,
               new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "TABLE"), "DEPT")));
    model.open(null);
    int deptno = model.findColumn("DEPTNO"), dname = model.findColumn("DNAME");
    // addRow with a row model places a copy of row 0 (10, ACCOUNTING) at index 1; its DEPTNO is
    // then set to 20 before the first save.
    model.addRow(1, model.getRowModel(0));
    model.setValueAt("20", 1, deptno);
    assertTrue(model.save(false, false));
    // The copy, now saved, is edited again; the second save's result isn't checked, only its
    // effect on row 10.
    model.setValueAt("COPY", 1, dname);
    model.save(false, false);
    // Row 10 must still read ACCOUNTING, so the second save changed only the copy.
    ResultSet rs = c.createStatement().executeQuery("select DNAME from SCOTT.DEPT where DEPTNO = 10");
    assertTrue(rs.next());
    assertEquals("ACCOUNTING", rs.getString(1));
  }

  /**
   * Reads one column of SCOTT.DEPT sorted by that column and joins the values as integers with
   * commas, e.g. rows 30 and 20 give 20,30; an empty table gives an empty string. The column name
   * is pasted into the SQL text.
   */
  private static String column(Connection c, String column) throws Exception
  {
    ResultSet rs = c.createStatement().executeQuery("select " + column + " from SCOTT.DEPT order by 1");
    StringBuilder sb = new StringBuilder();
    while (rs.next())
      sb.append(sb.length() > 0 ? "," : "").append(rs.getInt(1));
    return sb.toString();
  }
}
