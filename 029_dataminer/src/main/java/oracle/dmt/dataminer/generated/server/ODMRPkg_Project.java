package oracle.dmt.dataminer.generated.server;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;

/**
 * Calls procedures of the ODMRSYS.ODMR_PROJECT package over either a set connection or one taken
 * from a DataSource.
 */
public class ODMRPkg_Project
{

protected Connection    __onn = null;
protected DataSource    __dataSource = null;

/**
  * Sets the DataSource used for retrieving a connection for accessing the database.
  * @param ds the DataSource that should be used
  * @exception SQLException on failure
  */
public void setDataSource(DataSource ds) throws SQLException
{
    // Drops any held connection and data source first, so later calls cannot keep using a
    // connection from the old source.
    release();
    __dataSource = ds;
}

/**
  * Sets the DataSource used for retrieving a connection for accessing the database.
  * The datasource parameter passed should be an absolute path to a JNDI binding of a DataSource
  *  and the method assumes that this DataSource will be bound in the java:comp/env/ namespace
  * @param ds the JNDI path to the DataSource that should be used
  * @exception SQLException on failure
  */
public void setDataSourceLocation(String ds) throws SQLException
{
//  try to find the data source
  try
  {
   // InitialContext is loaded by reflection, so this class compiles and loads without a
   // compile-time dependency on javax.naming.
   Class        icClass = java.lang.Class.forName("javax.naming.InitialContext");
   Object     ic = icClass.newInstance();
   Method       lookup = icClass.getMethod("lookup", new Class[] {String.class});
   // The name is always prefixed with java:comp/env/, so callers pass only the part that follows
   // it.
   setDataSource((DataSource)lookup.invoke(ic, new Object[] {"java:comp/env/"+ds}));
  }
  catch(Exception e)
  {
   // Any lookup failure, such as a missing binding or a result that is not a DataSource, is
   // reported as SQLException.
   throw new SQLException("Error initializing DataSource at " + ds + ": " + e.getMessage());
  }
}

/**
  * Retrieves a connection object to the database.
  * <P>
  * If a connection is already held (set using ODMRPkg_Project.setConnection or retrieved earlier),
  * that connection is returned.  Otherwise, if the application has specified a data source using
  * ODMRPkg_Project.setDataSource or ODMRPkg_Project.setDataSourceLocation, a connection is retrieved
  * from that data source, kept and returned.  If no connection or data source has been specified,
  * a null Connection object will be returned
  *<p>
  *This method should be used by all non-static methods that need to communicate with the
  *database to allow the connection to be set prior to the method call being made
  * @exception SQLException on failure
  */
public Connection getConnection() throws SQLException
{
    // A held connection wins over the data source; one taken from the data source is cached and
    // reused by later calls.
    if (__onn != null) return __onn;
    else if (__dataSource != null) __onn = __dataSource.getConnection();
    return __onn;
}

/**
  * Releases either the data source and/or connection specified using either
  * ODMRPkg_Project.setConnection()
  * or
  * ODMRPkg_Project.setDataSource() or ODMRPkg_Project.setDataSourceLocation()
  * This method should be called when making multiple different calls to multiple different data sources
  * or when this package is used as a bean and is undeployed from an application server from which that connection
  * or data source was obtained
  * @exception SQLException on error
  */
public void release() throws SQLException
{
    // Only forgets the references; a held connection is not closed here.
    __onn = null;
    __dataSource = null;
}

/**
  * Closes any connection that has been retrieved from a data source.  If a data source has not been specified
  * then this call does nothing.
  * This is primarily useful from within EJBs, where any connections created from a datasource should be closed
  */
public void closeConnection()
{
  // Only connections obtained from a data source are closed; a connection given through
  // setConnection stays open for its owner.
  if (__dataSource != null)
  {
      try {
    if (__onn != null) __onn.close();
      }
      catch(SQLException e) {}
      finally {__onn = null;}
  }
}

/**
  * Specifies the connection to be returned when ODMRPkg_Project.getConnection() or
  * getConnection() is called.  Any data source that has been specified is left in place.
  * @exception SQLException on error
  */
public void setConnection(Connection conn) throws SQLException
{
    // Leaves the data source in place, so after closeConnection the next call fetches a fresh
    // connection from it.
    __onn = conn;
}

/**
  * Creates an instance of ODMRPkg_Project with neither a connection nor a data source.
  * @exception SQLException on failure
  */

public ODMRPkg_Project() throws  SQLException
{
    super();
}

/**
  * Creates an instance of ODMRPkg_Project based on the connection that is passed.
  * Methods will use that connection for accessing the database
  * @exception SQLException on failure
  */

public ODMRPkg_Project(Connection conn) throws  SQLException
{
    this();
    setConnection(conn);
}

/**
  * Creates an instance of ODMRPkg_Project based on the DataSource that is passed.
  * Methods will retrieve a connection from that data source
  * @exception SQLException on failure
  */

public ODMRPkg_Project(DataSource ds) throws  SQLException
{
    this();
    setDataSource(ds);
}

/**
  * pkg_ODMR_Project.delete_project
  * @param p1
  * @param p2
  * @return ODMRSYS.ODMR_IMPACT_REPORTS

  */

public  oracle.dmt.dataminer.generated.server.OdmrImpactReports deleteProject(oracle.dmt.dataminer.generated.server.OdmrObjectIds p1, String p2) throws  SQLException
{    OracleCallableStatement __sJT_st = null;

    OdmrImpactReports __result = null;

    try
    {
        // If neither a connection nor a data source is set, getConnection returns null and this
        // call throws NullPointerException, not SQLException.
        __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
   "BEGIN :1 := ODMRSYS.ODMR_PROJECT.DELETE_PROJECT(:2 ,:3 ); END;");
            // 2003 is the java.sql.Types code for ARRAY; the function result is the
            // ODMR_IMPACT_REPORTS collection.
            __sJT_st.registerOutParameter(1, 2003, "ODMRSYS.ODMR_IMPACT_REPORTS");
    if (p1 == null) 
    {
        __sJT_st.setNull(2, 2003, "ODMRSYS.ODMR_OBJECT_IDS");
    }
    else
    {
        __sJT_st.setORAData(2, p1);
    }
    if (p2 == null)
    {
        __sJT_st.setNull(3, Types.CHAR);
    }
    else
    {
        __sJT_st.setString(3, p2);
    }
        __sJT_st.executeUpdate();
        __result = (OdmrImpactReports)__sJT_st.getORAData(1, oracle.dmt.dataminer.generated.server.OdmrImpactReports.getORADataFactory());
      try {__sJT_st.close();} catch (Exception ignored) {}
    }
    catch (SQLException e)
    {
        // On failure the call is retried once, and only when a data source is set, on a fresh
        // connection taken from that data source.
        try
        {
            if (__sJT_st != null) __sJT_st.close();
            if (__dataSource == null) throw e;
            else
            {
                closeConnection();
                __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
    "BEGIN :1 := ODMRSYS.ODMR_PROJECT.DELETE_PROJECT(:2 ,:3 ); END;");
        __sJT_st.registerOutParameter(1, 2003, "ODMRSYS.ODMR_IMPACT_REPORTS");
      if (p1 == null) 
      {
          __sJT_st.setNull(2, 2003, "ODMRSYS.ODMR_OBJECT_IDS");
      }
      else
      {
        __sJT_st.setORAData(2, p1);
      }
      if (p2 == null)
      {
       __sJT_st.setNull(3, Types.CHAR);
      }
      else
      {
       __sJT_st.setString(3, p2);
      }
         __sJT_st.executeUpdate();
         __result = (OdmrImpactReports)__sJT_st.getORAData(1, oracle.dmt.dataminer.generated.server.OdmrImpactReports.getORADataFactory());
         try {__sJT_st.close();} catch (Exception ignored) {}
          }
        }
        catch (SQLException retryError)
        {
            if (__sJT_st != null) __sJT_st.close();
            // If the retry also fails, the first error is the one reported.
            throw e;
        }
    }
    return __result;
}

/**
  * pkg_ODMR_Project.rename_project
  * @param p1
  * @param p2
  * @return void

  */

public  void renameProject(BigDecimal p1, String p2) throws  SQLException
{    OracleCallableStatement __sJT_st = null;

    
    try
    {
        __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
   "BEGIN ODMRSYS.ODMR_PROJECT.RENAME_PROJECT(:1 ,:2 ); END;");
    if (p1 == null) 
    {
        // 2 is the java.sql.Types code for NUMERIC, matching the NUMBER project id.
        __sJT_st.setNull(1, 2);
    }
    else
    {
        __sJT_st.setBigDecimal(1, p1);
    }
    if (p2 == null)
    {
        __sJT_st.setNull(2, Types.VARCHAR);
    }
    else
    {
        __sJT_st.setString(2, p2);
    }
        __sJT_st.executeUpdate();
      try {__sJT_st.close();} catch (Exception ignored) {}
    }
    catch (SQLException e)
    {
        try
        {
            if (__sJT_st != null) __sJT_st.close();
            if (__dataSource == null) throw e;
            else
            {
                closeConnection();
                __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
    "BEGIN ODMRSYS.ODMR_PROJECT.RENAME_PROJECT(:1 ,:2 ); END;");
      if (p1 == null) 
      {
          __sJT_st.setNull(1, 2);
      }
      else
      {
        __sJT_st.setBigDecimal(1, p1);
      }
      if (p2 == null)
      {
       __sJT_st.setNull(2, Types.VARCHAR);
      }
      else
      {
       __sJT_st.setString(2, p2);
      }
         __sJT_st.executeUpdate();
         try {__sJT_st.close();} catch (Exception ignored) {}
          }
        }
        catch (SQLException retryError)
        {
            if (__sJT_st != null) __sJT_st.close();
            throw e;
        }
    }
}

/**
  * pkg_ODMR_Project.create_project
  * @param p1
  * @param p2
  * @return NUMBER

  */

public  BigDecimal createProject(String p1, String p2) throws  SQLException
{    OracleCallableStatement __sJT_st = null;

    BigDecimal __result = null;

    try
    {
        __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
   "BEGIN :1 := ODMRSYS.ODMR_PROJECT.CREATE_PROJECT(:2 ,:3 ); END;");
            // The function returns a NUMBER, read back as a BigDecimal after execution.
            __sJT_st.registerOutParameter(1, 2);
    if (p1 == null)
    {
        __sJT_st.setNull(2, Types.VARCHAR);
    }
    else
    {
        __sJT_st.setString(2, p1);
    }
    if (p2 == null)
    {
        __sJT_st.setNull(3, Types.VARCHAR);
    }
    else
    {
        __sJT_st.setString(3, p2);
    }
        __sJT_st.executeUpdate();
        __result = (BigDecimal)__sJT_st.getBigDecimal(1);
      try {__sJT_st.close();} catch (Exception ignored) {}
    }
    catch (SQLException e)
    {
        try
        {
            if (__sJT_st != null) __sJT_st.close();
            if (__dataSource == null) throw e;
            else
            {
                closeConnection();
                __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
    "BEGIN :1 := ODMRSYS.ODMR_PROJECT.CREATE_PROJECT(:2 ,:3 ); END;");
        __sJT_st.registerOutParameter(1, 2);
      if (p1 == null)
      {
       __sJT_st.setNull(2, Types.VARCHAR);
      }
      else
      {
       __sJT_st.setString(2, p1);
      }
      if (p2 == null)
      {
       __sJT_st.setNull(3, Types.VARCHAR);
      }
      else
      {
       __sJT_st.setString(3, p2);
      }
         __sJT_st.executeUpdate();
         __result = (BigDecimal)__sJT_st.getBigDecimal(1);
         try {__sJT_st.close();} catch (Exception ignored) {}
          }
        }
        catch (SQLException retryError)
        {
            if (__sJT_st != null) __sJT_st.close();
            throw e;
        }
    }
    return __result;
}

/**
  * pkg_ODMR_Project.delete_project
  * @param p1
  * @param p2
  * @return ODMRSYS.ODMR_IMPACT_REPORTS

  */

public  oracle.dmt.dataminer.generated.server.OdmrImpactReports deleteProject(BigDecimal p1, String p2) throws  SQLException
{    OracleCallableStatement __sJT_st = null;

    OdmrImpactReports __result = null;

    try
    {
        __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
   "BEGIN :1 := ODMRSYS.ODMR_PROJECT.DELETE_PROJECT(:2 ,:3 ); END;");
            __sJT_st.registerOutParameter(1, 2003, "ODMRSYS.ODMR_IMPACT_REPORTS");
    if (p1 == null) 
    {
        // This overload passes the project id as a NUMBER, whereas the other deleteProject
        // overload binds an ODMR_OBJECT_IDS collection at the same position.
        __sJT_st.setNull(2, 2);
    }
    else
    {
        __sJT_st.setBigDecimal(2, p1);
    }
    if (p2 == null)
    {
        __sJT_st.setNull(3, Types.CHAR);
    }
    else
    {
        __sJT_st.setString(3, p2);
    }
        __sJT_st.executeUpdate();
        __result = (OdmrImpactReports)__sJT_st.getORAData(1, oracle.dmt.dataminer.generated.server.OdmrImpactReports.getORADataFactory());
      try {__sJT_st.close();} catch (Exception ignored) {}
    }
    catch (SQLException e)
    {
        try
        {
            if (__sJT_st != null) __sJT_st.close();
            if (__dataSource == null) throw e;
            else
            {
                closeConnection();
                __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
    "BEGIN :1 := ODMRSYS.ODMR_PROJECT.DELETE_PROJECT(:2 ,:3 ); END;");
        __sJT_st.registerOutParameter(1, 2003, "ODMRSYS.ODMR_IMPACT_REPORTS");
      if (p1 == null) 
      {
          __sJT_st.setNull(2, 2);
      }
      else
      {
        __sJT_st.setBigDecimal(2, p1);
      }
      if (p2 == null)
      {
       __sJT_st.setNull(3, Types.CHAR);
      }
      else
      {
       __sJT_st.setString(3, p2);
      }
         __sJT_st.executeUpdate();
         __result = (OdmrImpactReports)__sJT_st.getORAData(1, oracle.dmt.dataminer.generated.server.OdmrImpactReports.getORADataFactory());
         try {__sJT_st.close();} catch (Exception ignored) {}
          }
        }
        catch (SQLException retryError)
        {
            if (__sJT_st != null) __sJT_st.close();
            throw e;
        }
    }
    return __result;
}

/**
  * pkg_ODMR_Project.set_project_comment
  * @param p1
  * @param p2
  * @return void

  */

public  void setProjectComment(BigDecimal p1, String p2) throws  SQLException
{    OracleCallableStatement __sJT_st = null;

    
    try
    {
        __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
   "BEGIN ODMRSYS.ODMR_PROJECT.SET_PROJECT_COMMENT(:1 ,:2 ); END;");
    if (p1 == null) 
    {
        __sJT_st.setNull(1, 2);
    }
    else
    {
        __sJT_st.setBigDecimal(1, p1);
    }
    if (p2 == null)
    {
        __sJT_st.setNull(2, Types.VARCHAR);
    }
    else
    {
        __sJT_st.setString(2, p2);
    }
        __sJT_st.executeUpdate();
      try {__sJT_st.close();} catch (Exception ignored) {}
    }
    catch (SQLException e)
    {
        try
        {
            if (__sJT_st != null) __sJT_st.close();
            if (__dataSource == null) throw e;
            else
            {
                closeConnection();
                __sJT_st = (OracleCallableStatement)getConnection().prepareCall(
    "BEGIN ODMRSYS.ODMR_PROJECT.SET_PROJECT_COMMENT(:1 ,:2 ); END;");
      if (p1 == null) 
      {
          __sJT_st.setNull(1, 2);
      }
      else
      {
        __sJT_st.setBigDecimal(1, p1);
      }
      if (p2 == null)
      {
       __sJT_st.setNull(2, Types.VARCHAR);
      }
      else
      {
       __sJT_st.setString(2, p2);
      }
         __sJT_st.executeUpdate();
         try {__sJT_st.close();} catch (Exception ignored) {}
          }
        }
        catch (SQLException retryError)
        {
            if (__sJT_st != null) __sJT_st.close();
            throw e;
        }
    }
}

}
