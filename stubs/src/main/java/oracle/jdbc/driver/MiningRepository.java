// Stand-in for the database server's data-mining repository packages, ODMR_PROJECT and
// ODMR_WORKFLOW: their routines over the repository's tables (ODMRSYS."ODMR$PROJECTS",
// "ODMR$WORKFLOWS"), which the repository's install scripts make, with these routines as the
// packages' procedures (stubs/dataminer/scripts/instpackages.sql). A project belongs to the
// session's user; a workflow keeps its XML and is locked for writing by the session that loads it
// so, until that session ends. Running a workflow and the other packages are not here.
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import org.h2.engine.SessionLocal;
import org.h2.jdbc.JdbcConnection;
import org.h2.tools.SimpleResultSet;

public final class MiningRepository
{
  /** A new workflow: no nodes, no links. */
  private static final String EMPTY_WORKFLOW = "<WorkflowProcess><Nodes/><Links/></WorkflowProcess>";

  /** A workflow this session may write: no lock, this session's lock, or the lock of a session that has ended. */
  private static final String UNLOCKED = "(LOCKED_BY IS NULL OR LOCKED_BY = ? OR NOT ARRAY_CONTAINS(?, LOCKED_BY))";

  private MiningRepository()
  {
  }

  /** ODMR_PROJECT.PROJECT_CREATE(name, comment): the new project's id. */
  public static BigDecimal projectCreate(Connection conn, String name, String comment) throws SQLException
  {
    BigDecimal id = nextId(conn);
    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO ODMRSYS.\"ODMR$PROJECTS\" (PROJECT_ID, USER_NAME, "
      + "PROJECT_NAME, CREATION_TIME, LAST_UPDATED_TIME, COMMENTS) VALUES (?, USER, ?, LOCALTIMESTAMP, LOCALTIMESTAMP, ?)"))
    {
      ps.setBigDecimal(1, id);
      ps.setString(2, name);
      ps.setString(3, comment);
      ps.executeUpdate();
    }
    conn.commit();
    return id;
  }

  /** ODMR_PROJECT.PROJECT_RENAME(id, name). */
  public static void projectRename(Connection conn, BigDecimal id, String name) throws SQLException
  {
    updateProject(conn, id, "PROJECT_NAME", name);
  }

  /** ODMR_PROJECT.SET_COMMENT(id, comment). */
  public static void setComment(Connection conn, BigDecimal id, String comment) throws SQLException
  {
    updateProject(conn, id, "COMMENTS", comment);
  }

  /** ODMR_PROJECT.PROJECT_DELETE(ids): the projects with their workflows. */
  public static void projectDelete(Connection conn, BigDecimal[] ids) throws SQLException
  {
    for (BigDecimal id : ids)
      deleteProject(conn, id, "Y");
  }

  /** ODMR_PROJECT.DELETE_PROJECT(id, cascade): the project with its workflows; no impact report. */
  public static Object[] deleteProject(Connection conn, BigDecimal id, String cascade) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("DELETE FROM ODMRSYS.\"ODMR$PROJECTS\" WHERE PROJECT_ID = ? "
      + "AND USER_NAME = USER"))
    {
      ps.setBigDecimal(1, id);
      ps.executeUpdate();
    }
    conn.commit();
    return null;
  }

  private static void updateProject(Connection conn, BigDecimal id, String column, String value) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("UPDATE ODMRSYS.\"ODMR$PROJECTS\" SET " + column + " = ?, "
      + "LAST_UPDATED_TIME = LOCALTIMESTAMP WHERE PROJECT_ID = ? AND USER_NAME = USER"))
    {
      ps.setString(1, value);
      ps.setBigDecimal(2, id);
      if (ps.executeUpdate() == 0)
        throw new SQLException("ORA-20101: Project " + id + " does not exist", "72000", 20101);
    }
    conn.commit();
  }

  /** ODMR_WORKFLOW.WF_CREATE(project id, name, comment, timestamp IN OUT): the new workflow's id and its time. */
  public static ResultSet wfCreate(Connection conn, BigDecimal projectId, String name, String comment, Timestamp time)
    throws SQLException
  {
    SimpleResultSet rs = outValues(Types.NUMERIC, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP);
    if (isColumnList(conn))
      return rs;
    BigDecimal id = nextId(conn);
    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO ODMRSYS.\"ODMR$WORKFLOWS\" (WORKFLOW_ID, PROJECT_ID, "
      + "WORKFLOW_NAME, WORKFLOW_DATA, STATUS, CREATION_TIME, LAST_UPDATED_TIME, COMMENTS) "
      + "SELECT ?, PROJECT_ID, ?, ?, 'INACTIVE', LOCALTIMESTAMP, LOCALTIMESTAMP, ? FROM ODMRSYS.\"ODMR$PROJECTS\" "
      + "WHERE PROJECT_ID = ? AND USER_NAME = USER"))
    {
      ps.setBigDecimal(1, id);
      ps.setString(2, name);
      ps.setString(3, EMPTY_WORKFLOW);
      ps.setString(4, comment);
      ps.setBigDecimal(5, projectId);
      if (ps.executeUpdate() == 0)
        throw new SQLException("ORA-20101: Project " + projectId + " does not exist", "72000", 20101);
    }
    conn.commit();
    rs.addRow(id, projectId, name, comment, updated(conn, id));
    return rs;
  }

  /**
   * ODMR_WORKFLOW.WF_LOAD(id, mode IN OUT, timestamp IN OUT): the workflow's XML; mode W locks it
   * for this session unless another session holds it (then R).
   */
  public static ResultSet wfLoad(Connection conn, BigDecimal id, String mode, Timestamp time) throws SQLException
  {
    SimpleResultSet rs = outValues(Types.CLOB, Types.NUMERIC, Types.VARCHAR, Types.TIMESTAMP);
    if (isColumnList(conn))
      return rs;
    String session = session(conn);
    if ("W".equals(mode))
    {
      try (PreparedStatement ps = conn.prepareStatement("UPDATE ODMRSYS.\"ODMR$WORKFLOWS\" SET LOCKED_BY = ? "
        + "WHERE WORKFLOW_ID = ? AND " + UNLOCKED))
      {
        ps.setString(1, session);
        ps.setBigDecimal(2, id);
        ps.setString(3, session);
        ps.setArray(4, openSessions(conn));
        mode = ps.executeUpdate() == 1 ? "W" : "R";
      }
      conn.commit();
    }
    try (PreparedStatement ps = conn.prepareStatement("SELECT WORKFLOW_DATA, LAST_UPDATED_TIME FROM ODMRSYS.\"ODMR$WORKFLOWS\" "
      + "WHERE WORKFLOW_ID = ?"))
    {
      ps.setBigDecimal(1, id);
      try (ResultSet row = ps.executeQuery())
      {
        if (!row.next())
          throw noWorkflow(id);
        rs.addRow(row.getString(1), id, mode, row.getTimestamp(2));
      }
    }
    return rs;
  }

  /**
   * ODMR_WORKFLOW.WF_SAVE(id, xml, timestamp IN OUT, mode, lock Y|N): keeps the workflow's XML and
   * gives its new time; N gives up this session's lock.
   */
  public static ResultSet wfSave(Connection conn, BigDecimal id, String xml, Timestamp time, String mode, String lock)
    throws SQLException
  {
    SimpleResultSet rs = outValues(Types.NUMERIC, Types.CLOB, Types.TIMESTAMP);
    if (isColumnList(conn))
      return rs;
    try (PreparedStatement ps = conn.prepareStatement("UPDATE ODMRSYS.\"ODMR$WORKFLOWS\" SET WORKFLOW_DATA = ?, "
      + "LAST_UPDATED_TIME = LOCALTIMESTAMP, LOCKED_BY = CASE WHEN ? = 'Y' THEN LOCKED_BY END WHERE WORKFLOW_ID = ? "
      + "AND " + UNLOCKED))
    {
      ps.setString(1, xml);
      ps.setString(2, lock);
      ps.setBigDecimal(3, id);
      ps.setString(4, session(conn));
      ps.setArray(5, openSessions(conn));
      if (ps.executeUpdate() == 0)
        throw new SQLException("ORA-20003: Workflow " + id + " is locked by another session or does not exist", "72000", 20003);
    }
    conn.commit();
    rs.addRow(id, xml, updated(conn, id));
    return rs;
  }

  /** ODMR_WORKFLOW.WF_RENAME(id, name, comment). */
  public static void wfRename(Connection conn, BigDecimal id, String name, String comment) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("UPDATE ODMRSYS.\"ODMR$WORKFLOWS\" SET WORKFLOW_NAME = ?, "
      + "COMMENTS = COALESCE(?, COMMENTS), LAST_UPDATED_TIME = LOCALTIMESTAMP WHERE WORKFLOW_ID = ?"))
    {
      ps.setString(1, name);
      ps.setString(2, comment);
      ps.setBigDecimal(3, id);
      if (ps.executeUpdate() == 0)
        throw noWorkflow(id);
    }
    conn.commit();
  }

  /** ODMR_WORKFLOW.WF_DELETE(id). */
  public static void wfDelete(Connection conn, BigDecimal id) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("DELETE FROM ODMRSYS.\"ODMR$WORKFLOWS\" WHERE WORKFLOW_ID = ?"))
    {
      ps.setBigDecimal(1, id);
      ps.executeUpdate();
    }
    conn.commit();
  }

  /** ODMR_WORKFLOW.WF_UNLOCK(id): whoever holds the lock gives it up. */
  public static void wfUnlock(Connection conn, BigDecimal id) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("UPDATE ODMRSYS.\"ODMR$WORKFLOWS\" SET LOCKED_BY = NULL WHERE WORKFLOW_ID = ?"))
    {
      ps.setBigDecimal(1, id);
      ps.executeUpdate();
    }
    conn.commit();
  }

  /** ODMR_WORKFLOW.WF_GET_ALL_MODELS(names OUT): the user's mining models; the stand-in server builds none. */
  public static String[] wfGetAllModels(Object[] names)
  {
    return new String[0];
  }

  /** ODMR_WORKFLOW.WF_GET_ALL_TABLES(names OUT): the user's tables, whose names new workflow tables avoid. */
  public static String[] wfGetAllTables(Connection conn, Object[] names) throws SQLException
  {
    java.util.List<String> tables = new java.util.ArrayList<String>();
    try (PreparedStatement ps = conn.prepareStatement("SELECT TABLE_NAME FROM SYS.USER_TABLES ORDER BY TABLE_NAME");
         ResultSet row = ps.executeQuery())
    {
      while (row.next())
        tables.add(row.getString(1));
    }
    return tables.toArray(new String[0]);
  }

  private static BigDecimal nextId(Connection conn) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("SELECT NEXT VALUE FOR ODMRSYS.\"ODMR$OBJECT_ID_SEQ\"");
         ResultSet rs = ps.executeQuery())
    {
      rs.next();
      return rs.getBigDecimal(1);
    }
  }

  private static Timestamp updated(Connection conn, BigDecimal id) throws SQLException
  {
    try (PreparedStatement ps = conn.prepareStatement("SELECT LAST_UPDATED_TIME FROM ODMRSYS.\"ODMR$WORKFLOWS\" WHERE WORKFLOW_ID = ?"))
    {
      ps.setBigDecimal(1, id);
      try (ResultSet rs = ps.executeQuery())
      {
        if (!rs.next())
          throw noWorkflow(id);
        return rs.getTimestamp(1);
      }
    }
  }

  /** The session as a lock holder: its id and start, so a session of a later start with the same id is another. */
  private static String session(Connection conn) throws SQLException
  {
    return session((SessionLocal) conn.unwrap(JdbcConnection.class).getSession());
  }

  private static String session(SessionLocal session)
  {
    return session.getId() + " " + session.getSessionStart().getString();
  }

  /** The database's open sessions, as lock holders. */
  private static java.sql.Array openSessions(Connection conn) throws SQLException
  {
    SessionLocal[] open = ((SessionLocal) conn.unwrap(JdbcConnection.class).getSession()).getDatabase().getSessions(false);
    return conn.createArrayOf("VARCHAR", Arrays.stream(open).map(MiningRepository::session).toArray());
  }

  private static SQLException noWorkflow(BigDecimal id)
  {
    return new SQLException("ORA-20102: Workflow " + id + " does not exist", "72000", 20102);
  }

  /**
   * The row of a routine's values, one column a place of its call (the function's value first):
   * H2 hands OUT parameters the columns of the row a routine returns.
   */
  private static SimpleResultSet outValues(int... types)
  {
    SimpleResultSet rs = new SimpleResultSet();
    for (int i = 0; i < types.length; i++)
      rs.addColumn("V" + (i + 1), types[i], types[i] == Types.NUMERIC ? 38 : 0, 0);
    return rs;
  }

  /** H2 calls a routine once with no session while it prepares the call, for the columns. */
  private static boolean isColumnList(Connection conn) throws SQLException
  {
    return conn.getMetaData().getURL().equals("jdbc:columnlist:connection");
  }
}
