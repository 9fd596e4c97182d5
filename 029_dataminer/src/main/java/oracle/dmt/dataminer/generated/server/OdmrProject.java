/*
 * Calls the ODMRSYS.ODMR_PROJECT database package to create, comment, rename and delete projects,
 * each wrapper running one PL/SQL block. Every wrapper gets its connection from getConnection,
 * which returns a connection set directly or opens one from a DataSource on first use and caches
 * it in __onn. On a SQLException a wrapper retries once with a fresh connection, but only when a
 * DataSource is configured; otherwise the error goes straight to the caller. A connection or
 * DataSource must be supplied through a constructor, setConnection, setDataSource or
 * setDataSourceLocation before any wrapper is called.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

public class OdmrProject
{
  /**
   * Connection used by every wrapper; it is set directly, or filled on first use from __dataSource
   * and kept until closeConnection or release clears it.
   */
  protected Connection __onn=null;

  /**
   * When non-null, this lets getConnection open connections on demand and enables the single retry
   * in each wrapper.
   */
  protected javax.sql.DataSource __dataSource;

  /* dataSource methods */
  public void setDataSource(javax.sql.DataSource ds) throws java.sql.SQLException
  {
    // release drops the cached connection and the old DataSource first, so the next getConnection
    // opens its connection from ds.
    release();
    __dataSource = ds;
  }

  public void setDataSourceLocation(String dataSourceLocation) throws java.sql.SQLException
  {
    try
    {
      // javax.naming is reached through reflection, so the lookup runs as InitialContext.lookup on
      // the prefixed name; for example, "jdbc/x" becomes "java:comp/env/jdbc/x".
      Class c = Class.forName("javax.naming.InitialContext");
      java.lang.Object ic = (java.lang.Object)c.newInstance();
      java.lang.reflect.Method m = c.getMethod("lookup",new Class[] {java.lang.String.class});
      javax.sql.DataSource ds = (javax.sql.DataSource)m.invoke(ic, new Object[] {"java:comp/env/"+dataSourceLocation});
      setDataSource(ds);
    }
    catch (Exception e)
    {
      // Any failure, including a missing entry or a lookup result that is not a DataSource, is
      // reported as a SQLException carrying only the original message.
      throw new SQLException("Error initializing DataSource at "+dataSourceLocation+": "+e.getMessage());
    }
  }

  public Connection getConnection() throws java.sql.SQLException
  {
    // The cached connection is returned first; if none is cached and no DataSource is set, the
    // result is null.
    if (__onn != null) return __onn;
    if (__dataSource != null)
    {
      __onn = __dataSource.getConnection();
    }
    return __onn;
  }

  public void release() throws java.sql.SQLException
  {
    // Both fields are cleared without closing the connection, leaving no source of connections
    // until one is set again.
    __onn = null;
    __dataSource = null;
  }

  public void closeConnection()
  {
    // This acts only when a DataSource is set; without one, the cached connection stays open and
    // cached. Errors from close are ignored, and the cache is cleared either way.
    if(__dataSource!=null)
    {
      try
      {
        if (__onn!=null)
        {
          __onn.close();
        }
      }
      catch( SQLException exn){;}
      __onn = null;
    }
  }

  public void setConnection(Connection onn) throws java.sql.SQLException
  {
    // Replaces the cached connection without closing the previous one; a DataSource set earlier
    // stays in place and is used again after closeConnection.
    __onn = onn;
  }

  /* constructors */
  public OdmrProject() throws java.sql.SQLException
  {
  }

  public OdmrProject(Connection onn) throws java.sql.SQLException
  {
    __onn = onn;
  }

  public OdmrProject(javax.sql.DataSource dataSource) throws java.sql.SQLException
  {
    __dataSource = dataSource;
  }

  /* wrapper methods */
  public java.math.BigDecimal projectCreate(String projectName, String comment) throws java.sql.SQLException
  {
    java.math.BigDecimal ret_val = null;
    Connection conn = null;
    OracleCallableStatement stmt = null;
    try
    {
    stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_PROJECT\".PROJECT_CREATE(:2 ,:3 ); END;");
    // Bind 1 receives the function result, read back as BigDecimal after execution; a SQL NULL
    // result comes back as null.
    stmt.registerOutParameter(1, OracleTypes.NUMERIC);
    // A null argument is bound as a typed VARCHAR NULL instead of going through setString.
    if (projectName == null) stmt.setNull(2, OracleTypes.VARCHAR);
    else
    stmt.setString(2, projectName);
    if (comment == null) stmt.setNull(3, OracleTypes.VARCHAR);
    else
    stmt.setString(3, comment);
    stmt.executeUpdate();
    ret_val = stmt.getBigDecimal(1);
    }
    catch (SQLException ex1)
    {
      // with a data source configured, the call is tried once more before giving up
      try { stmt.close(); } catch (Exception ignore) {}
      if (__dataSource == null) throw ex1;
      closeConnection();
      try
      {
        // The cached connection was closed and cleared above, so getConnection asks the DataSource
        // for a new connection for the second run.
        stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_PROJECT\".PROJECT_CREATE(:2 ,:3 ); END;");
        stmt.registerOutParameter(1, OracleTypes.NUMERIC);
        if (projectName == null) stmt.setNull(2, OracleTypes.VARCHAR);
        else
        stmt.setString(2, projectName);
        if (comment == null) stmt.setNull(3, OracleTypes.VARCHAR);
        else
        stmt.setString(3, comment);
        stmt.executeUpdate();
        ret_val = stmt.getBigDecimal(1);
      }
      catch (SQLException ex2)
      {
        try { stmt.close(); } catch (Exception ignore) {}
        // If the second attempt also fails, the caller sees the first exception, ex1, and ex2 is
        // discarded.
        throw ex1;
      }
    }
    // Reached only after one of the two attempts succeeded; a failed close is ignored.
    try { stmt.close(); } catch (Exception ignore) {}
    return ret_val;
  }

  public void setComment(java.math.BigDecimal projectId, String comment) throws java.sql.SQLException
  {
    Connection conn = null;
    OracleCallableStatement stmt = null;
    try
    {
    stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN ODMRSYS.\"ODMR_PROJECT\".SET_COMMENT(:1 ,:2 ); END;");
    // Binds follow the placeholders :1 and :2; a null projectId is sent as a NUMERIC NULL.
    if (projectId == null) stmt.setNull(1, OracleTypes.NUMERIC);
    else
    stmt.setBigDecimal(1, projectId);
    if (comment == null) stmt.setNull(2, OracleTypes.VARCHAR);
    else
    stmt.setString(2, comment);
    stmt.executeUpdate();
    }
    catch (SQLException ex1)
    {
      try { stmt.close(); } catch (Exception ignore) {}
      // Without a DataSource, closeConnection would do nothing, so the first error is rethrown
      // unchanged.
      if (__dataSource == null) throw ex1;
      closeConnection();
      try
      {
        // The statement is rebuilt and every bind repeated, because the first statement was closed
        // above; the whole block runs again on the new connection.
        stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN ODMRSYS.\"ODMR_PROJECT\".SET_COMMENT(:1 ,:2 ); END;");
        if (projectId == null) stmt.setNull(1, OracleTypes.NUMERIC);
        else
        stmt.setBigDecimal(1, projectId);
        if (comment == null) stmt.setNull(2, OracleTypes.VARCHAR);
        else
        stmt.setString(2, comment);
        stmt.executeUpdate();
      }
      catch (SQLException ex2)
      {
        try { stmt.close(); } catch (Exception ignore) {}
        throw ex1;
      }
    }
    try { stmt.close(); } catch (Exception ignore) {}
  }

  /**
   * Runs PROJECT_RENAME with the same binding and single-retry handling as setComment, with
   * newName in bind 2.
   */
  public void projectRename(java.math.BigDecimal projectId, String newName) throws java.sql.SQLException
  {
    Connection conn = null;
    OracleCallableStatement stmt = null;
    try
    {
    stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN ODMRSYS.\"ODMR_PROJECT\".PROJECT_RENAME(:1 ,:2 ); END;");
    if (projectId == null) stmt.setNull(1, OracleTypes.NUMERIC);
    else
    stmt.setBigDecimal(1, projectId);
    if (newName == null) stmt.setNull(2, OracleTypes.VARCHAR);
    else
    stmt.setString(2, newName);
    stmt.executeUpdate();
    }
    catch (SQLException ex1)
    {
      try { stmt.close(); } catch (Exception ignore) {}
      if (__dataSource == null) throw ex1;
      closeConnection();
      try
      {
        stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN ODMRSYS.\"ODMR_PROJECT\".PROJECT_RENAME(:1 ,:2 ); END;");
        if (projectId == null) stmt.setNull(1, OracleTypes.NUMERIC);
        else
        stmt.setBigDecimal(1, projectId);
        if (newName == null) stmt.setNull(2, OracleTypes.VARCHAR);
        else
        stmt.setString(2, newName);
        stmt.executeUpdate();
      }
      catch (SQLException ex2)
      {
        try { stmt.close(); } catch (Exception ignore) {}
        throw ex1;
      }
    }
    try { stmt.close(); } catch (Exception ignore) {}
  }

  public void projectDelete(oracle.dmt.dataminer.generated.server.OdmrObjectIds projectIds) throws java.sql.SQLException
  {
    Connection conn = null;
    OracleCallableStatement stmt = null;
    try
    {
    stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN ODMRSYS.\"ODMR_PROJECT\".PROJECT_DELETE(:1 ); END;");
    // A null collection is still bound with the SQL type name ODMRSYS.ODMR_OBJECT_IDS, which must
    // match OdmrObjectIds._SQL_NAME; a non-null one is passed to setORAData as an OdmrObjectIds.
    if (projectIds == null) stmt.setNull(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
    else
    stmt.setORAData(1, projectIds);
    stmt.executeUpdate();
    }
    catch (SQLException ex1)
    {
      try { stmt.close(); } catch (Exception ignore) {}
      if (__dataSource == null) throw ex1;
      closeConnection();
      try
      {
        stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN ODMRSYS.\"ODMR_PROJECT\".PROJECT_DELETE(:1 ); END;");
        if (projectIds == null) stmt.setNull(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
        else
        stmt.setORAData(1, projectIds);
        stmt.executeUpdate();
      }
      catch (SQLException ex2)
      {
        try { stmt.close(); } catch (Exception ignore) {}
        throw ex1;
      }
    }
    try { stmt.close(); } catch (Exception ignore) {}
  }

  /**
   * Same PROJECT_DELETE block as the collection overload, but bound to a single NUMERIC id.
   */
  public void projectDelete(java.math.BigDecimal projectId) throws java.sql.SQLException
  {
    Connection conn = null;
    OracleCallableStatement stmt = null;
    try
    {
    stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN ODMRSYS.\"ODMR_PROJECT\".PROJECT_DELETE(:1 ); END;");
    if (projectId == null) stmt.setNull(1, OracleTypes.NUMERIC);
    else
    stmt.setBigDecimal(1, projectId);
    stmt.executeUpdate();
    }
    catch (SQLException ex1)
    {
      try { stmt.close(); } catch (Exception ignore) {}
      if (__dataSource == null) throw ex1;
      closeConnection();
      try
      {
        stmt = (OracleCallableStatement)
        getConnection()
        .prepareCall("BEGIN ODMRSYS.\"ODMR_PROJECT\".PROJECT_DELETE(:1 ); END;");
        if (projectId == null) stmt.setNull(1, OracleTypes.NUMERIC);
        else
        stmt.setBigDecimal(1, projectId);
        stmt.executeUpdate();
      }
      catch (SQLException ex2)
      {
        try { stmt.close(); } catch (Exception ignore) {}
        throw ex1;
      }
    }
    // The statement is closed here only on success; each failure path closes it before rethrowing.
    try { stmt.close(); } catch (Exception ignore) {}
  }

}
