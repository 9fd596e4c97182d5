/*
 * Wraps routines of the ODMRSYS.ODMR_GROUP database package, plus three routines reached through
 * JPUB_PLSQL_WRAPPER, as Java methods that each run one anonymous PL/SQL block through an
 * OracleCallableStatement. Every wrapper gets its connection from getConnection, which returns a
 * connection set directly or draws one lazily from a DataSource and caches it in the shared field
 * __onn. Arguments are bound by position, Java nulls become typed SQL NULLs, and function results
 * or OUT values are read back after executeUpdate, object and collection values through getORAData
 * factories. On an SQLException a wrapper retries exactly once on a fresh connection when a
 * DataSource is set, and otherwise rethrows. Both fields are read and written without
 * synchronization.
 */
package oracle.dmt.dataminer.generated.server;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.CLOB;

/**
 * Holds only the connection state that all wrappers share; each wrapper call is otherwise
 * independent, taking all its inputs as arguments and returning results or filling caller-supplied
 * arrays.
 */
public class ODMRPkg_DataGroup
{
  /**
   * Cached connection reused by every call. It is null until set by a constructor, setConnection,
   * or the first getConnection that finds a data source, and closeConnection and release reset it
   * to null.
   */
  protected Connection __onn = null;
  /**
   * Source for new connections. Whether it is set also decides failure handling: without it a
   * failed wrapper rethrows at once, with it the wrapper closes the cached connection and retries
   * once.
   */
  protected DataSource __dataSource = null;
  
  /**
   * Goes through release before storing the new source, so the next getConnection asks ds for a
   * fresh connection instead of reusing one obtained elsewhere. The previously cached connection
   * is dropped but not closed.
   */
  public void setDataSource(DataSource ds) throws SQLException 
  {
    release();
    __dataSource = ds;
  }
  
  /**
   * Resolves a JNDI name relative to java:comp/env and installs the result through setDataSource,
   * which also drops any cached connection. For example, passing jdbc/odmr looks up
   * java:comp/env/jdbc/odmr.
   */
  public void setDataSourceLocation(String dataSourceLoc) throws SQLException
  {
    try	
    {
      // InitialContext is created and its lookup(String) method called through reflection; a
      // missing class, a failing constructor or a failed lookup all end up in the catch block
      // below.
      Class initialContextClass = Class.forName("javax.naming.InitialContext");
      Object initialContext = initialContextClass.newInstance();
      Method lookupMethod = initialContextClass.getMethod("lookup", new Class[] { String.class });
      // The lookup result is cast to DataSource; an object of another type throws
      // ClassCastException, which is caught and wrapped like any other failure.
      setDataSource( ( DataSource )lookupMethod.invoke(initialContext, new Object[] { "java:comp/env/" + dataSourceLoc  }) );
    } 
    catch (Exception e)
    {
      // Every failure is reported as an SQLException whose message names the location and the
      // cause's message; the cause itself is not attached, so its stack trace does not reach the
      // caller.
      throw new SQLException( "Error initializing DataSource at " + dataSourceLoc + ": " + e.getMessage() );
    }
  }
  
  /**
   * Returns the cached connection if there is one, otherwise asks the data source and caches what
   * it gets. With neither a connection nor a data source it returns null, and a wrapper then fails
   * in prepareCall with a NullPointerException, which its SQLException handlers do not catch, so
   * no retry happens.
   */
  public Connection getConnection() throws SQLException
  {
    // The cached connection wins over the data source; setDataSource clears it first through
    // release, so a newly set source takes effect on the next call.
    if( __onn != null ) return( __onn );
    // Once cached, the connection is reused until closeConnection, release or setConnection
    // replaces it. Nothing here checks that it is still open, which is why the retry path calls
    // closeConnection before asking again.
    if( __dataSource != null ) __onn = __dataSource.getConnection();
    return( __onn );
  }
                                               
  /**
   * Forgets both the connection and the data source without closing anything; afterwards
   * getConnection returns null until a connection or source is supplied again, and wrapper
   * failures no longer retry.
   */
  public void release() throws SQLException
  {
    __onn = null;
    __dataSource = null;
  }
  
  /**
   * Closes and forgets the cached connection so that the next getConnection draws a new one, but
   * only when a data source exists to draw from.
   */
  public void closeConnection()
  {
    // With no data source the cached connection stays open and cached, so a connection handed in
    // by the caller remains the caller's to close.
    if( __dataSource == null ) return;
    // An error from close is ignored; the field is cleared on the next line either way, so a
    // broken connection cannot block getting a new one.
    try { if( __onn != null ) __onn.close(); } catch( SQLException e ){};
    __onn = null;
  }
  
  /**
   * Replaces the cached connection without closing the previous one or touching the data source.
   * If a data source is also set, a later failed call may close this connection through
   * closeConnection during its retry.
   */
  public void setConnection( Connection newConnection ) throws SQLException
  {
    __onn = newConnection;
  }
  
  /**
   * Starts with neither a connection nor a data source; one of them must be supplied before any
   * wrapper runs, otherwise getConnection returns null.
   */
  public ODMRPkg_DataGroup() throws SQLException
  {
  }
  
  /**
   * All calls use the given connection. With no data source, failures are rethrown without retry
   * and this object never closes the connection.
   */
  public ODMRPkg_DataGroup( Connection newConnection ) throws SQLException
  {
    __onn = newConnection;
  }
  
  /**
   * Connections are drawn lazily from the source on the first call, and a failed call is retried
   * once on a new connection from it.
   */
  public ODMRPkg_DataGroup( DataSource newDataSource ) throws SQLException
  {
    __dataSource = newDataSource;
  }

  /* function REMOVE_GROUP_TABLE */
  private static final String FUNCVAR11 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.REMOVE_GROUP_TABLE(:2 ,:3 ,:4 ); END;";
  /**
   * Runs the REMOVE_GROUP_TABLE function for a group id, an object-id collection and a table name,
   * and returns the impact report collection it yields. The return value occupies placeholder :1,
   * so the three inputs are bound at positions 2 to 4.
   */
  public OdmrImpactReports removeGroupTable( BigDecimal iGroupId, OdmrObjectIds objectIds, String tableName) throws SQLException 
  {
    OdmrImpactReports retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR11);
      // The function result must be registered as an OUT parameter of its named collection type
      // before execution, so that getORAData can read position 1 afterwards.
      stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
      // A null id is sent as SQL NULL typed NUMBER rather than left unbound; each placeholder
      // needs a value or a NULL before executeUpdate.
      if( iGroupId != null ) stmt.setBigDecimal(2, iGroupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      // Collections go through setORAData; a null collection is sent with its SQL type name so the
      // NULL still carries the parameter's collection type.
      if( objectIds != null )
        stmt.setORAData( 3, objectIds );
      else
        stmt.setNull( 3, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS" );

      // A missing table name is sent as NULL of type CHAR.
      if( tableName != null )         stmt.setString(4, tableName);
      else                            stmt.setNull(4,OracleTypes.CHAR);

      // executeUpdate runs the whole anonymous block; its update count is not used, only the
      // registered OUT value.
      stmt.executeUpdate();

      // The generated factory converts the returned collection into the Java type; the cast
      // matches the type registered at position 1.
      retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

      // A failure while closing after a successful call is swallowed so it cannot replace the
      // result.
      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        // The failed statement is closed first. If that close or the data-source check throws,
        // control passes to the inner catch, which closes again and rethrows the original error.
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        // The cached connection is treated as dead: it is closed and cleared so the getConnection
        // on the next statement draws a new one from the data source. Any SQLException leads here,
        // including errors raised by the PL/SQL itself, so the routine may run on the server
        // twice.
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR11);
        // All registration and bindings are repeated on the new statement, because the old
        // statement belonged to the discarded connection.
        stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
        if( iGroupId != null ) stmt.setBigDecimal(2, iGroupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( objectIds != null )
          stmt.setORAData( 3, objectIds );
        else
          stmt.setNull( 3, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS" );

        if( tableName != null )         stmt.setString(4, tableName);
        else                            stmt.setNull(4,OracleTypes.CHAR);


        stmt.executeUpdate();

        retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        // When the retry fails too, the first error is rethrown and the retry's own error is
        // dropped, so the caller sees why the original attempt failed.
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.REMOVE_GROUP_TABLE
/* function DELETE_GROUP */
  private static final String FUNCVAR12 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.DELETE_GROUP(:2 ,:3 ,:4 ); END;";
  /**
   * Calls DELETE_GROUP with a parent group id, an object-id collection and a recurse string,
   * returning impact reports. The other deleteGroup below sends identical call text but binds
   * position 3 as a NUMBER, so the two differ only in how that position is typed.
   */
  public OdmrImpactReports deleteGroup( BigDecimal parentGroupId, OdmrObjectIds objectIds, String recurse) throws SQLException 
  {
    OdmrImpactReports retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR12);
      stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
      if( parentGroupId != null ) stmt.setBigDecimal(2, parentGroupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      if( objectIds != null )
        stmt.setORAData( 3, objectIds );
      else
        stmt.setNull( 3, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS" );

      // recurse is passed through unchecked; null is sent as CHAR NULL.
      if( recurse != null )         stmt.setString(4, recurse);
      else                            stmt.setNull(4,OracleTypes.CHAR);

      stmt.executeUpdate();

      retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        // As in every wrapper, the retry only happens with a data source; a connection set
        // directly is never closed here.
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR12);
        stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
        if( parentGroupId != null ) stmt.setBigDecimal(2, parentGroupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( objectIds != null )
          stmt.setORAData( 3, objectIds );
        else
          stmt.setNull( 3, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS" );

        if( recurse != null )         stmt.setString(4, recurse);
        else                            stmt.setNull(4,OracleTypes.CHAR);


        // A failure of this second run lands in the inner catch below, which closes stmt and
        // throws the first attempt's error.
        stmt.executeUpdate();

        retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.DELETE_GROUP
/* procedure GET_LTAB_EXPRESSION_XFORM */
  private static final String PROCVAR13 = "BEGIN ODMRSYS.ODMR_GROUP.GET_LTAB_EXPRESSION_XFORM(:1 ,:2 ,:3 ); END;";
  /**
   * Runs the GET_LTAB_EXPRESSION_XFORM procedure and hands its CLOB back through
   * expressionClob[0]. Procedures have no return placeholder, so inputs start at position 1 and
   * the OUT value sits at 3. The array must have at least one element; a null or empty array fails
   * only after the procedure has already run.
   */
  public void getLtabExpressionXform( BigDecimal groupId, BigDecimal ltabObjectId, CLOB[] expressionClob) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR13);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( ltabObjectId != null )          stmt.setBigDecimal(2, ltabObjectId);
      else                              stmt.setNull(2,OracleTypes.NUMBER);


      // Position 3 is OUT only, so it is registered but never bound as an input.
      stmt.registerOutParameter(3, OracleTypes.CLOB);

      stmt.executeUpdate();
      // Only element 0 is written; other elements of the array keep their contents.
      expressionClob[0] = stmt.getCLOB(3);

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR13);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( ltabObjectId != null )          stmt.setBigDecimal(2, ltabObjectId);
        else                              stmt.setNull(2,OracleTypes.NUMBER);


        stmt.registerOutParameter(3, OracleTypes.CLOB);

        stmt.executeUpdate();
        // After a retry, the CLOB in expressionClob[0] comes from the new connection.
        expressionClob[0] = stmt.getCLOB(3);

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.GET_LTAB_EXPRESSION_XFORM
/* function DELETE_GROUP */
  private static final String FUNCVAR14 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.DELETE_GROUP(:2 ,:3 ,:4 ); END;";
  /**
   * Second DELETE_GROUP wrapper: group id and a source id are both bound as NUMBER at positions 2
   * and 3, recurse as CHAR at 4, and the same impact report collection is returned.
   */
  public OdmrImpactReports deleteGroup( BigDecimal groupId, BigDecimal iSourceId, String recurse) throws SQLException 
  {
    OdmrImpactReports retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR14);
      stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
      if( groupId != null ) stmt.setBigDecimal(2, groupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      // This NUMBER binding at position 3, in place of an object-id collection, is the only
      // binding that differs from the other deleteGroup.
      if( iSourceId != null ) stmt.setBigDecimal(3, iSourceId);
      else                       stmt.setNull(3,OracleTypes.NUMBER);

      if( recurse != null )         stmt.setString(4, recurse);
      else                            stmt.setNull(4,OracleTypes.CHAR);

      stmt.executeUpdate();

      retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR14);
        stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
        if( groupId != null ) stmt.setBigDecimal(2, groupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( iSourceId != null ) stmt.setBigDecimal(3, iSourceId);
        else                       stmt.setNull(3,OracleTypes.NUMBER);

        if( recurse != null )         stmt.setString(4, recurse);
        else                            stmt.setNull(4,OracleTypes.CHAR);


        stmt.executeUpdate();

        retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.DELETE_GROUP
/* function SET_JOIN_TABLE */
  private static final String FUNCVAR15 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.SET_JOIN_TABLE(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ); END;";
  /**
   * Calls SET_JOIN_TABLE with a group id, a logical table id, three collections (columns,
   * relationships, condition clauses) and a comment, returning impact reports. Seven placeholders:
   * :1 holds the result and :2 to :7 take the six arguments in declared order.
   */
  public OdmrImpactReports setJoinTable( BigDecimal groupId, BigDecimal ltableId, OdmrTableColumns odmrTableColumns, OdmrLtableRelationships odmrLtableRels, OdmrConditionClauses odmrConditionClauses, String comment) throws SQLException 
  {
    OdmrImpactReports retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR15);
      stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
      if( groupId != null ) stmt.setBigDecimal(2, groupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      if( ltableId != null ) stmt.setBigDecimal(3, ltableId);
      else                       stmt.setNull(3,OracleTypes.NUMBER);

      // Each of the three collections is bound on its own; a null one is sent as a typed NULL of
      // its own collection type while the others are sent as given.
      if( odmrTableColumns != null )
        stmt.setORAData( 4, odmrTableColumns );
      else
        stmt.setNull( 4, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS" );

      if( odmrLtableRels != null )
        stmt.setORAData( 5, odmrLtableRels );
      else
        stmt.setNull( 5, OracleTypes.ARRAY, "ODMRSYS.ODMR_LTABLE_RELATIONSHIPS" );

      if( odmrConditionClauses != null )
        stmt.setORAData( 6, odmrConditionClauses );
      else
        stmt.setNull( 6, OracleTypes.ARRAY, "ODMRSYS.ODMR_CONDITION_CLAUSES" );

      // This comment falls back to CHAR NULL, whereas createJoinTable binds its comment as VARCHAR
      // NULL.
      if( comment != null )         stmt.setString(7, comment);
      else                            stmt.setNull(7,OracleTypes.CHAR);

      stmt.executeUpdate();

      retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR15);
        stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
        if( groupId != null ) stmt.setBigDecimal(2, groupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( ltableId != null ) stmt.setBigDecimal(3, ltableId);
        else                       stmt.setNull(3,OracleTypes.NUMBER);

        if( odmrTableColumns != null )
          stmt.setORAData( 4, odmrTableColumns );
        else
          stmt.setNull( 4, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS" );

        if( odmrLtableRels != null )
          stmt.setORAData( 5, odmrLtableRels );
        else
          stmt.setNull( 5, OracleTypes.ARRAY, "ODMRSYS.ODMR_LTABLE_RELATIONSHIPS" );

        if( odmrConditionClauses != null )
          stmt.setORAData( 6, odmrConditionClauses );
        else
          stmt.setNull( 6, OracleTypes.ARRAY, "ODMRSYS.ODMR_CONDITION_CLAUSES" );

        if( comment != null )         stmt.setString(7, comment);
        else                            stmt.setNull(7,OracleTypes.CHAR);


        stmt.executeUpdate();

        retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.SET_JOIN_TABLE
/* procedure UPDATE_DG_TABLE_MAP */
  private static final String PROCVAR16 = "BEGIN ODMRSYS.ODMR_GROUP.UPDATE_DG_TABLE_MAP(:1 ,:2 ); END;";
  /**
   * Procedure call with two inputs, a table id and a table-map collection. Nothing is read back,
   * so success is simply the absence of an SQLException.
   */
  public void updateDgTableMap( BigDecimal dgTableId, OdmrTableMaps odmrTableMaps) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR16);
      if( dgTableId != null )          stmt.setBigDecimal(1, dgTableId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( odmrTableMaps != null )
        stmt.setORAData( 2, odmrTableMaps );
      else
        stmt.setNull( 2, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_MAPS" );


      // With no OUT parameters, nothing needs to be read before the statement is closed.
      stmt.executeUpdate();

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR16);
        if( dgTableId != null )          stmt.setBigDecimal(1, dgTableId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( odmrTableMaps != null )
          stmt.setORAData( 2, odmrTableMaps );
        else
          stmt.setNull( 2, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_MAPS" );


        stmt.executeUpdate();

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.UPDATE_DG_TABLE_MAP
/* function CREATE_GROUP */
  private static final String FUNCVAR17 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.CREATE_GROUP(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ); END;";
  /**
   * Calls CREATE_GROUP and returns the NUMBER the function yields. Six inputs fill positions 2 to
   * 7: parent id, name, table collection, description, flags and secure flag.
   */
  public BigDecimal createGroup( BigDecimal parentId, String name, OdmrTables odmrTables, String description, BigDecimal flags, String secureFlag) throws SQLException 
  {
    BigDecimal retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR17);
      // A NUMBER result needs no SQL type name, unlike the collection results registered by other
      // wrappers.
      stmt.registerOutParameter(1,OracleTypes.NUMBER);
      if( parentId != null ) stmt.setBigDecimal(2, parentId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      // name and description fall back to VARCHAR NULL while secureFlag uses CHAR NULL; the
      // declared type matters only when the value is null.
      if( name != null )         stmt.setString(3, name);
      else                            stmt.setNull(3,OracleTypes.VARCHAR);


      if( odmrTables != null )
        stmt.setORAData( 4, odmrTables );
      else
        stmt.setNull( 4, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLES" );

      if( description != null )         stmt.setString(5, description);
      else                            stmt.setNull(5,OracleTypes.VARCHAR);

      if( flags != null ) stmt.setBigDecimal(6, flags);
      else                       stmt.setNull(6,OracleTypes.NUMBER);

      if( secureFlag != null )         stmt.setString(7, secureFlag);
      else                            stmt.setNull(7,OracleTypes.CHAR);

      stmt.executeUpdate();

      // getBigDecimal returns the NUMBER with full precision, or null if the function returned SQL
      // NULL.
      retVal = stmt.getBigDecimal(1);

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR17);
        stmt.registerOutParameter(1,OracleTypes.NUMBER);
        if( parentId != null ) stmt.setBigDecimal(2, parentId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( name != null )         stmt.setString(3, name);
        else                            stmt.setNull(3,OracleTypes.VARCHAR);


        if( odmrTables != null )
          stmt.setORAData( 4, odmrTables );
        else
          stmt.setNull( 4, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLES" );

        if( description != null )         stmt.setString(5, description);
        else                            stmt.setNull(5,OracleTypes.VARCHAR);

        if( flags != null ) stmt.setBigDecimal(6, flags);
        else                       stmt.setNull(6,OracleTypes.NUMBER);

        if( secureFlag != null )         stmt.setString(7, secureFlag);
        else                            stmt.setNull(7,OracleTypes.CHAR);


        stmt.executeUpdate();

        retVal = stmt.getBigDecimal(1);

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.CREATE_GROUP
/* function SET_AGGREGATION_TABLE */
  private static final String FUNCVAR18 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.SET_AGGREGATION_TABLE(:2 ,:3 ,:4 ,:5 ); END;";
  /**
   * Calls SET_AGGREGATION_TABLE with a group id, a logical table id, one aggregation object and a
   * comment, returning impact reports.
   */
  public OdmrImpactReports setAggregationTable( BigDecimal groupId, BigDecimal ltableId, OdmrAggregation odmrAggregation, String comment) throws SQLException 
  {
    OdmrImpactReports retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR18);
      stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
      if( groupId != null ) stmt.setBigDecimal(2, groupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      if( ltableId != null ) stmt.setBigDecimal(3, ltableId);
      else                       stmt.setNull(3,OracleTypes.NUMBER);

      // The aggregation is an object type rather than a collection, so a null one is bound as
      // STRUCT NULL with its type name, not as ARRAY.
      if( odmrAggregation != null )
        stmt.setORAData( 4, odmrAggregation );
      else
        stmt.setNull( 4, OracleTypes.STRUCT, "ODMRSYS.ODMR_AGGREGATION" );

      if( comment != null )         stmt.setString(5, comment);
      else                            stmt.setNull(5,OracleTypes.CHAR);

      stmt.executeUpdate();

      retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR18);
        stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
        if( groupId != null ) stmt.setBigDecimal(2, groupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( ltableId != null ) stmt.setBigDecimal(3, ltableId);
        else                       stmt.setNull(3,OracleTypes.NUMBER);

        if( odmrAggregation != null )
          stmt.setORAData( 4, odmrAggregation );
        else
          stmt.setNull( 4, OracleTypes.STRUCT, "ODMRSYS.ODMR_AGGREGATION" );

        if( comment != null )         stmt.setString(5, comment);
        else                            stmt.setNull(5,OracleTypes.CHAR);


        stmt.executeUpdate();

        retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.SET_AGGREGATION_TABLE
/* function CREATE_AGGREGATION_TABLE */
  private static final String FUNCVAR19 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.CREATE_AGGREGATION_TABLE(:2 ,:3 ,:4 ); END;";
  /**
   * Calls CREATE_AGGREGATION_TABLE with the same group id, logical table id and aggregation object
   * as setAggregationTable but no comment, and returns a NUMBER instead of impact reports.
   */
  public BigDecimal createAggregationTable( BigDecimal groupId, BigDecimal ltableId, OdmrAggregation odmrAggregation) throws SQLException 
  {
    BigDecimal retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR19);
      stmt.registerOutParameter(1,OracleTypes.NUMBER);
      if( groupId != null ) stmt.setBigDecimal(2, groupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      if( ltableId != null ) stmt.setBigDecimal(3, ltableId);
      else                       stmt.setNull(3,OracleTypes.NUMBER);

      if( odmrAggregation != null )
        stmt.setORAData( 4, odmrAggregation );
      else
        stmt.setNull( 4, OracleTypes.STRUCT, "ODMRSYS.ODMR_AGGREGATION" );

      stmt.executeUpdate();

      // The NUMBER result is returned as read; no check is made here that it is non-null.
      retVal = stmt.getBigDecimal(1);

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR19);
        stmt.registerOutParameter(1,OracleTypes.NUMBER);
        if( groupId != null ) stmt.setBigDecimal(2, groupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( ltableId != null ) stmt.setBigDecimal(3, ltableId);
        else                       stmt.setNull(3,OracleTypes.NUMBER);

        if( odmrAggregation != null )
          stmt.setORAData( 4, odmrAggregation );
        else
          stmt.setNull( 4, OracleTypes.STRUCT, "ODMRSYS.ODMR_AGGREGATION" );

        stmt.executeUpdate();

        retVal = stmt.getBigDecimal(1);

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.CREATE_AGGREGATION_TABLE
/* procedure GET_LTAB_PHYSICAL_TABLES */
  private static final String PROCVAR20 = "BEGIN ODMRSYS.ODMR_GROUP.GET_LTAB_PHYSICAL_TABLES(:1 ,:2 ,:3 ); END;";
  /**
   * Calls GET_LTAB_PHYSICAL_TABLES for a group and delivers two collections: object ids into
   * tablesOdmrObjectId[0] and table columns into tablesOdmrTableColumn[0]. Both arrays need at
   * least one element.
   */
  public void getLtabPhysicalTables( BigDecimal groupId, OdmrObjectIds[] tablesOdmrObjectId, OdmrTableColumns[] tablesOdmrTableColumn) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR20);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      // Both OUT positions are registered with their collection type names and are not bound as
      // inputs, so nothing the caller puts in the arrays is sent.
      stmt.registerOutParameter(2, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
      stmt.registerOutParameter(3, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS");

      stmt.executeUpdate();
      // Results are read in position order; if the second array is null or empty, the first has
      // already been filled when the error is thrown.
      tablesOdmrObjectId[0] = (OdmrObjectIds) stmt.getORAData(2,OdmrObjectIds.getORADataFactory());
      tablesOdmrTableColumn[0] = (OdmrTableColumns) stmt.getORAData(3,OdmrTableColumns.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR20);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        stmt.registerOutParameter(2, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
        stmt.registerOutParameter(3, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS");

        stmt.executeUpdate();
        tablesOdmrObjectId[0] = (OdmrObjectIds) stmt.getORAData(2,OdmrObjectIds.getORADataFactory());
        tablesOdmrTableColumn[0] = (OdmrTableColumns) stmt.getORAData(3,OdmrTableColumns.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.GET_LTAB_PHYSICAL_TABLES
/* procedure GET_MAPPED_DATA_LT */
  private static final String PROCVAR21 = "BEGIN JPUB_PLSQL_WRAPPER.ODMR_GROUP$GET_MAPPED_DATA_LT(:1 ,:2 ,:3 ,:4 ,:5 ,:6 ,:7 ); END;";
  /**
   * Calls GET_MAPPED_DATA_LT in JPUB_PLSQL_WRAPPER instead of ODMRSYS.ODMR_GROUP, with five inputs
   * (group id, logical table id, filter, start row, end row) and two OUT values: an object-name
   * collection and a SYS.DBMS_DATA_MINING_TRANSFORM_EX object, each placed at index 0 of its
   * array.
   */
  public void getMappedDataLtabSql( BigDecimal groupId, BigDecimal ltableId, String filter, BigDecimal startRow, BigDecimal endRow, OdmrObjectNames[] tableOdmrObjectName, DbmsDataMiningTransformEx[] iTransf) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR21);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( ltableId != null )          stmt.setBigDecimal(2, ltableId);
      else                              stmt.setNull(2,OracleTypes.NUMBER);

      if( filter != null )          stmt.setString(3, filter);
      else                              stmt.setNull(3,OracleTypes.CHAR);

      // startRow and endRow go through unchecked, with no test that startRow is not above endRow;
      // null sends NUMBER NULL.
      if( startRow != null )          stmt.setBigDecimal(4, startRow);
      else                              stmt.setNull(4,OracleTypes.NUMBER);

      if( endRow != null )          stmt.setBigDecimal(5, endRow);
      else                              stmt.setNull(5,OracleTypes.NUMBER);

      stmt.registerOutParameter(6, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
      // Position 7 is registered as STRUCT because the returned transform is one object, while
      // position 6 is a collection and uses ARRAY.
      stmt.registerOutParameter(7, OracleTypes.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");

      stmt.executeUpdate();
      // If tableOdmrObjectName is null or empty, the transform at position 7 is never read and the
      // server-side call has already completed.
      tableOdmrObjectName[0] = (OdmrObjectNames) stmt.getORAData(6,OdmrObjectNames.getORADataFactory());
      iTransf[0] = (DbmsDataMiningTransformEx) stmt.getORAData(7,DbmsDataMiningTransformEx.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR21);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( ltableId != null )          stmt.setBigDecimal(2, ltableId);
        else                              stmt.setNull(2,OracleTypes.NUMBER);

        if( filter != null )          stmt.setString(3, filter);
        else                              stmt.setNull(3,OracleTypes.CHAR);

        if( startRow != null )          stmt.setBigDecimal(4, startRow);
        else                              stmt.setNull(4,OracleTypes.NUMBER);

        if( endRow != null )          stmt.setBigDecimal(5, endRow);
        else                              stmt.setNull(5,OracleTypes.NUMBER);

        stmt.registerOutParameter(6, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
        stmt.registerOutParameter(7, OracleTypes.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");

        stmt.executeUpdate();
        tableOdmrObjectName[0] = (OdmrObjectNames) stmt.getORAData(6,OdmrObjectNames.getORADataFactory());
        iTransf[0] = (DbmsDataMiningTransformEx) stmt.getORAData(7,DbmsDataMiningTransformEx.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // JPUB_PLSQL_WRAPPER.ODMR_GROUP$GET_MAPPED_DATA_LT
/* procedure DROP_SNAPSHOT_TABLE */
  private static final String PROCVAR22 = "BEGIN ODMRSYS.ODMR_GROUP.DROP_SNAPSHOT_TABLE(:1 ,:2 ); END;";
  /**
   * Calls DROP_SNAPSHOT_TABLE with a group id and a snapshot id, both as NUMBER.
   */
  public void dropSnapshotTable( BigDecimal groupId, BigDecimal snapshotId) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR22);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( snapshotId != null )          stmt.setBigDecimal(2, snapshotId);
      else                              stmt.setNull(2,OracleTypes.NUMBER);


      // Completing without an SQLException is the only signal of success; no value comes back.
      stmt.executeUpdate();

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR22);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( snapshotId != null )          stmt.setBigDecimal(2, snapshotId);
        else                              stmt.setNull(2,OracleTypes.NUMBER);


        stmt.executeUpdate();

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.DROP_SNAPSHOT_TABLE
/* procedure RENAME_GROUP */
  private static final String PROCVAR23 = "BEGIN ODMRSYS.ODMR_GROUP.RENAME_GROUP(:1 ,:2 ); END;";
  /**
   * Calls RENAME_GROUP with a group id and a string; odmrObjectId is bound as text at position 2,
   * VARCHAR NULL when null.
   */
  public void renameGroup( BigDecimal groupId, String odmrObjectId) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR23);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( odmrObjectId != null )          stmt.setString(2, odmrObjectId);
      else                              stmt.setNull(2,OracleTypes.VARCHAR);


      stmt.executeUpdate();

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR23);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( odmrObjectId != null )          stmt.setString(2, odmrObjectId);
        else                              stmt.setNull(2,OracleTypes.VARCHAR);


        stmt.executeUpdate();

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.RENAME_GROUP
/* function SYNCHRONIZE_GROUP */
  private static final String FUNCVAR24 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.SYNCHRONIZE_GROUP(:2 ,:3 ); END;";
  /**
   * Calls SYNCHRONIZE_GROUP for a group id and a level string, returning impact reports; a null
   * level is sent as CHAR NULL.
   */
  public OdmrImpactReports synchronizeGroup( BigDecimal groupId, String level) throws SQLException 
  {
    OdmrImpactReports retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR24);
      stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
      if( groupId != null ) stmt.setBigDecimal(2, groupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      if( level != null )         stmt.setString(3, level);
      else                            stmt.setNull(3,OracleTypes.CHAR);

      stmt.executeUpdate();

      // The returned collection goes straight to the caller; no copy or filtering happens here.
      retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR24);
        stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
        if( groupId != null ) stmt.setBigDecimal(2, groupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( level != null )         stmt.setString(3, level);
        else                            stmt.setNull(3,OracleTypes.CHAR);


        stmt.executeUpdate();

        retVal = (OdmrImpactReports) stmt.getORAData(1,OdmrImpactReports.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.SYNCHRONIZE_GROUP
/* procedure GET_LTAB_EXPRESSION */
  private static final String PROCVAR25 = "BEGIN ODMRSYS.ODMR_GROUP.GET_LTAB_EXPRESSION(:1 ,:2 ,:3 ); END;";
  /**
   * Same shape as getLtabExpressionXform but calls GET_LTAB_EXPRESSION; the CLOB OUT value lands
   * in expressionClob[0].
   */
  public void getLtabExpression( BigDecimal groupId, BigDecimal ltableId, CLOB[] expressionClob) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR25);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( ltableId != null )          stmt.setBigDecimal(2, ltableId);
      else                              stmt.setNull(2,OracleTypes.NUMBER);


      stmt.registerOutParameter(3, OracleTypes.CLOB);

      stmt.executeUpdate();
      // The CLOB is fetched before the statement is closed on the next step, since values cannot
      // be read from a closed statement.
      expressionClob[0] = stmt.getCLOB(3);

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR25);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( ltableId != null )          stmt.setBigDecimal(2, ltableId);
        else                              stmt.setNull(2,OracleTypes.NUMBER);


        stmt.registerOutParameter(3, OracleTypes.CLOB);

        stmt.executeUpdate();
        expressionClob[0] = stmt.getCLOB(3);

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.GET_LTAB_EXPRESSION
/* function CREATE_TRANSFORMATION_TABLE */
  private static final String FUNCVAR26 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.CREATE_TRANSFORMATION_TABLE(:2 ,:3 ,:4 ); END;";
  /**
   * Calls CREATE_TRANSFORMATION_TABLE with a group id, a name and a source table id, returning its
   * NUMBER result; name is bound as VARCHAR and both ids as NUMBER.
   */
  public BigDecimal createTransformationTable( BigDecimal groupId, String name, BigDecimal tableSourceId) throws SQLException 
  {
    BigDecimal retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR26);
      stmt.registerOutParameter(1,OracleTypes.NUMBER);
      if( groupId != null ) stmt.setBigDecimal(2, groupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      if( name != null )         stmt.setString(3, name);
      else                            stmt.setNull(3,OracleTypes.VARCHAR);


      if( tableSourceId != null ) stmt.setBigDecimal(4, tableSourceId);
      else                       stmt.setNull(4,OracleTypes.NUMBER);

      stmt.executeUpdate();

      retVal = stmt.getBigDecimal(1);

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR26);
        stmt.registerOutParameter(1,OracleTypes.NUMBER);
        if( groupId != null ) stmt.setBigDecimal(2, groupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( name != null )         stmt.setString(3, name);
        else                            stmt.setNull(3,OracleTypes.VARCHAR);


        if( tableSourceId != null ) stmt.setBigDecimal(4, tableSourceId);
        else                       stmt.setNull(4,OracleTypes.NUMBER);

        stmt.executeUpdate();

        retVal = stmt.getBigDecimal(1);

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.CREATE_TRANSFORMATION_TABLE
/* function CREATE_DG_TABLE_MAPS */
  private static final String FUNCVAR27 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.CREATE_DG_TABLE_MAPS(:2 ,:3 ,:4 ,:5 ); END;";
  /**
   * Calls CREATE_DG_TABLE_MAPS with a group id, a recurse string, a source table id and a
   * table-map collection, returning a NUMBER. Its argument order differs from updateDgTableMap,
   * which takes only a table id and the maps.
   */
  public BigDecimal createDgTableMaps( BigDecimal groupId, String recurse, BigDecimal tableSourceId, OdmrTableMaps odmrTableMaps) throws SQLException 
  {
    BigDecimal retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR27);
      stmt.registerOutParameter(1,OracleTypes.NUMBER);
      if( groupId != null ) stmt.setBigDecimal(2, groupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      if( recurse != null )         stmt.setString(3, recurse);
      else                            stmt.setNull(3,OracleTypes.CHAR);

      if( tableSourceId != null ) stmt.setBigDecimal(4, tableSourceId);
      else                       stmt.setNull(4,OracleTypes.NUMBER);


      if( odmrTableMaps != null )
        stmt.setORAData( 5, odmrTableMaps );
      else
        stmt.setNull( 5, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_MAPS" );

      stmt.executeUpdate();

      // The NUMBER result is only read after executeUpdate succeeds; on failure the retry path
      // reads it from the second statement instead.
      retVal = stmt.getBigDecimal(1);

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR27);
        stmt.registerOutParameter(1,OracleTypes.NUMBER);
        if( groupId != null ) stmt.setBigDecimal(2, groupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( recurse != null )         stmt.setString(3, recurse);
        else                            stmt.setNull(3,OracleTypes.CHAR);

        if( tableSourceId != null ) stmt.setBigDecimal(4, tableSourceId);
        else                       stmt.setNull(4,OracleTypes.NUMBER);


        if( odmrTableMaps != null )
          stmt.setORAData( 5, odmrTableMaps );
        else
          stmt.setNull( 5, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_MAPS" );

        stmt.executeUpdate();

        retVal = stmt.getBigDecimal(1);

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.CREATE_DG_TABLE_MAPS
/* function CREATE_JOIN_TABLE */
  private static final String FUNCVAR28 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.CREATE_JOIN_TABLE(:2 ,:3 ,:4 ,:5 ,:6 ); END;";
  /**
   * Calls CREATE_JOIN_TABLE and returns its NUMBER result. It takes the same three collections as
   * setJoinTable but no logical table id, and its comment comes second, at position 3.
   */
  public BigDecimal createJoinTable( BigDecimal groupId, String comment, OdmrTableColumns odmrTableColumns, OdmrLtableRelationships odmrLtableRels, OdmrConditionClauses odmrConditionClauses) throws SQLException 
  {
    BigDecimal retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR28);
      stmt.registerOutParameter(1,OracleTypes.NUMBER);
      if( groupId != null ) stmt.setBigDecimal(2, groupId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      if( comment != null )         stmt.setString(3, comment);
      else                            stmt.setNull(3,OracleTypes.VARCHAR);


      if( odmrTableColumns != null )
        stmt.setORAData( 4, odmrTableColumns );
      else
        stmt.setNull( 4, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS" );

      if( odmrLtableRels != null )
        stmt.setORAData( 5, odmrLtableRels );
      else
        stmt.setNull( 5, OracleTypes.ARRAY, "ODMRSYS.ODMR_LTABLE_RELATIONSHIPS" );

      if( odmrConditionClauses != null )
        stmt.setORAData( 6, odmrConditionClauses );
      else
        stmt.setNull( 6, OracleTypes.ARRAY, "ODMRSYS.ODMR_CONDITION_CLAUSES" );

      stmt.executeUpdate();

      // Returned as a BigDecimal, or null for SQL NULL.
      retVal = stmt.getBigDecimal(1);

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR28);
        stmt.registerOutParameter(1,OracleTypes.NUMBER);
        if( groupId != null ) stmt.setBigDecimal(2, groupId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( comment != null )         stmt.setString(3, comment);
        else                            stmt.setNull(3,OracleTypes.VARCHAR);


        if( odmrTableColumns != null )
          stmt.setORAData( 4, odmrTableColumns );
        else
          stmt.setNull( 4, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS" );

        if( odmrLtableRels != null )
          stmt.setORAData( 5, odmrLtableRels );
        else
          stmt.setNull( 5, OracleTypes.ARRAY, "ODMRSYS.ODMR_LTABLE_RELATIONSHIPS" );

        if( odmrConditionClauses != null )
          stmt.setORAData( 6, odmrConditionClauses );
        else
          stmt.setNull( 6, OracleTypes.ARRAY, "ODMRSYS.ODMR_CONDITION_CLAUSES" );

        stmt.executeUpdate();

        retVal = stmt.getBigDecimal(1);

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.CREATE_JOIN_TABLE
/* function ADD_GROUP_TABLE */
  private static final String FUNCVAR29 = "BEGIN :1 := ODMRSYS.ODMR_GROUP.ADD_GROUP_TABLE(:2 ,:3 ,:4 ,:5 ); END;";
  /**
   * Calls ADD_GROUP_TABLE, which returns an object-id collection rather than impact reports, so
   * position 1 is registered as ODMR_OBJECT_IDS. iTableId is bound before the table collection and
   * groupId after it.
   */
  public OdmrObjectIds addGroupTable( BigDecimal iTableId, OdmrTables odmrTables, BigDecimal groupId, String recurse) throws SQLException 
  {
    OdmrObjectIds retVal = null;
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR29);
      stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
      if( iTableId != null ) stmt.setBigDecimal(2, iTableId);
      else                       stmt.setNull(2,OracleTypes.NUMBER);

      if( odmrTables != null )
        stmt.setORAData( 3, odmrTables );
      else
        stmt.setNull( 3, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLES" );

      if( groupId != null ) stmt.setBigDecimal(4, groupId);
      else                       stmt.setNull(4,OracleTypes.NUMBER);

      if( recurse != null )         stmt.setString(5, recurse);
      else                            stmt.setNull(5,OracleTypes.CHAR);

      stmt.executeUpdate();

      // The object-id factory matches the type registered at position 1; the impact report factory
      // used elsewhere would not fit this result.
      retVal = (OdmrObjectIds) stmt.getORAData(1,OdmrObjectIds.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
      return( retVal );
     }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(FUNCVAR29);
        stmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
        if( iTableId != null ) stmt.setBigDecimal(2, iTableId);
        else                       stmt.setNull(2,OracleTypes.NUMBER);

        if( odmrTables != null )
          stmt.setORAData( 3, odmrTables );
        else
          stmt.setNull( 3, OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLES" );

        if( groupId != null ) stmt.setBigDecimal(4, groupId);
        else                       stmt.setNull(4,OracleTypes.NUMBER);

        if( recurse != null )         stmt.setString(5, recurse);
        else                            stmt.setNull(5,OracleTypes.CHAR);


        stmt.executeUpdate();

        retVal = (OdmrObjectIds) stmt.getORAData(1,OdmrObjectIds.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
        return( retVal );
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.ADD_GROUP_TABLE
/* procedure REFRESH_TABLE */
  private static final String PROCVAR30 = "BEGIN ODMRSYS.ODMR_GROUP.REFRESH_TABLE(:1 ,:2 ,:3 ); END;";
  /**
   * Calls the REFRESH_TABLE procedure with a group id, an object-id collection and a recurse
   * string; nothing is returned.
   */
  public void refreshTable( BigDecimal groupId, OdmrObjectIds tableOdmrObjectId, String recurse) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR30);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( tableOdmrObjectId != null )
        stmt.setORAData( 2, tableOdmrObjectId );
      else
        stmt.setNull( 2, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS" );

      if( recurse != null )          stmt.setString(3, recurse);
      else                              stmt.setNull(3,OracleTypes.CHAR);


      // Like the other procedure wrappers, a failure here with a data source set triggers one more
      // full run on a new connection.
      stmt.executeUpdate();

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR30);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( tableOdmrObjectId != null )
          stmt.setORAData( 2, tableOdmrObjectId );
        else
          stmt.setNull( 2, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS" );

        if( recurse != null )          stmt.setString(3, recurse);
        else                              stmt.setNull(3,OracleTypes.CHAR);


        stmt.executeUpdate();

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.REFRESH_TABLE
/* procedure GET_ATN_INPUT_DATA */
  private static final String PROCVAR31 = "BEGIN JPUB_PLSQL_WRAPPER.ODMR_GROUP$GET_ATN_INPUT_DATA(:1 ,:2 ,:3 ,:4 ,:5 ); END;";
  /**
   * Calls GET_ATN_INPUT_DATA in JPUB_PLSQL_WRAPPER with two ids and a table name, writing the
   * object-name collection to retOdmrObjectNames[0] and the transform object to
   * retOdmrTransform[0].
   */
  public void getAtnInputDataSql( BigDecimal ltabObjectId, BigDecimal userObjectId, String tableName, OdmrObjectNames[] retOdmrObjectNames, DbmsDataMiningTransformEx[] retOdmrTransform) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR31);
      if( ltabObjectId != null )          stmt.setBigDecimal(1, ltabObjectId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( userObjectId != null )          stmt.setBigDecimal(2, userObjectId);
      else                              stmt.setNull(2,OracleTypes.NUMBER);

      if( tableName != null )          stmt.setString(3, tableName);
      else                              stmt.setNull(3,OracleTypes.CHAR);


      stmt.registerOutParameter(4, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
      stmt.registerOutParameter(5, OracleTypes.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");

      stmt.executeUpdate();
      // Each array needs at least one element; the values are read only after the call succeeds,
      // so a failed attempt leaves both arrays untouched.
      retOdmrObjectNames[0] = (OdmrObjectNames) stmt.getORAData(4,OdmrObjectNames.getORADataFactory());
      retOdmrTransform[0] = (DbmsDataMiningTransformEx) stmt.getORAData(5,DbmsDataMiningTransformEx.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        // With a data source set, the failing connection is discarded here and the whole call is
        // rebuilt on a new one.
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR31);
        if( ltabObjectId != null )          stmt.setBigDecimal(1, ltabObjectId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( userObjectId != null )          stmt.setBigDecimal(2, userObjectId);
        else                              stmt.setNull(2,OracleTypes.NUMBER);

        if( tableName != null )          stmt.setString(3, tableName);
        else                              stmt.setNull(3,OracleTypes.CHAR);


        stmt.registerOutParameter(4, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
        stmt.registerOutParameter(5, OracleTypes.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");

        stmt.executeUpdate();
        retOdmrObjectNames[0] = (OdmrObjectNames) stmt.getORAData(4,OdmrObjectNames.getORADataFactory());
        retOdmrTransform[0] = (DbmsDataMiningTransformEx) stmt.getORAData(5,DbmsDataMiningTransformEx.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // JPUB_PLSQL_WRAPPER.ODMR_GROUP$GET_ATN_INPUT_DATA
/* procedure CREATE_SNAPSHOT_TABLE */
  private static final String PROCVAR32 = "BEGIN ODMRSYS.ODMR_GROUP.CREATE_SNAPSHOT_TABLE(:1 ,:2 ,:3 ,:4 ,:5 ); END;";
  /**
   * Calls CREATE_SNAPSHOT_TABLE with five NUMBER ids; any of them may be null and is then sent as
   * NUMBER NULL.
   */
  public void createSnapshotTable( BigDecimal groupId, BigDecimal snapshotId, BigDecimal ltabObjectId, BigDecimal xformObjectId, BigDecimal importObjectId) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR32);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( snapshotId != null )          stmt.setBigDecimal(2, snapshotId);
      else                              stmt.setNull(2,OracleTypes.NUMBER);

      if( ltabObjectId != null )          stmt.setBigDecimal(3, ltabObjectId);
      else                              stmt.setNull(3,OracleTypes.NUMBER);

      if( xformObjectId != null )          stmt.setBigDecimal(4, xformObjectId);
      else                              stmt.setNull(4,OracleTypes.NUMBER);

      if( importObjectId != null )          stmt.setBigDecimal(5, importObjectId);
      else                              stmt.setNull(5,OracleTypes.NUMBER);


      // No OUT value is registered, so nothing about the snapshot comes back to the caller.
      stmt.executeUpdate();

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR32);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( snapshotId != null )          stmt.setBigDecimal(2, snapshotId);
        else                              stmt.setNull(2,OracleTypes.NUMBER);

        if( ltabObjectId != null )          stmt.setBigDecimal(3, ltabObjectId);
        else                              stmt.setNull(3,OracleTypes.NUMBER);

        if( xformObjectId != null )          stmt.setBigDecimal(4, xformObjectId);
        else                              stmt.setNull(4,OracleTypes.NUMBER);

        if( importObjectId != null )          stmt.setBigDecimal(5, importObjectId);
        else                              stmt.setNull(5,OracleTypes.NUMBER);


        stmt.executeUpdate();

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.CREATE_SNAPSHOT_TABLE
/* procedure GET_INPUT_DATA */
  private static final String PROCVAR33 = "BEGIN JPUB_PLSQL_WRAPPER.ODMR_GROUP$GET_INPUT_DATA(:1 ,:2 ,:3 ); END;";
  /**
   * Calls GET_INPUT_DATA in JPUB_PLSQL_WRAPPER with positions 2 and 3 used for both input and
   * output: the current contents of tableOdmrObjectNames[0] and tableOdmrTransform[0] are sent,
   * then overwritten with what the routine returns. Both arrays must be non-null with at least one
   * element even on a first call, because index 0 is read before execution.
   */
  public void getInputData( BigDecimal groupId, OdmrObjectNames[] tableOdmrObjectNames, DbmsDataMiningTransformEx[] tableOdmrTransform) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR33);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      // Registering position 2 as OUT and then binding a value to it makes it an IN OUT parameter;
      // a null element sends a typed NULL instead.
      stmt.registerOutParameter(2, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
      if( tableOdmrObjectNames[0] != null)
        stmt.setORAData( 2, tableOdmrObjectNames[0] );
      else
        stmt.setNull( 2, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES" );

      // Position 3 follows the same IN OUT pattern, typed as the STRUCT
      // SYS.DBMS_DATA_MINING_TRANSFORM_EX.
      stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
      if( tableOdmrTransform[0] != null)
        stmt.setORAData( 3, tableOdmrTransform[0] );
      else
        stmt.setNull( 3, OracleTypes.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX" );


      stmt.executeUpdate();
      // The returned values replace the caller's inputs in place. If the first attempt fails at
      // executeUpdate, the arrays still hold the original inputs, so the retry sends the same
      // values.
      tableOdmrObjectNames[0] = (OdmrObjectNames) stmt.getORAData(2,OdmrObjectNames.getORADataFactory());
      tableOdmrTransform[0] = (DbmsDataMiningTransformEx) stmt.getORAData(3,DbmsDataMiningTransformEx.getORADataFactory());

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR33);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        stmt.registerOutParameter(2, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
        if( tableOdmrObjectNames[0] != null)
          stmt.setORAData( 2, tableOdmrObjectNames[0] );
        else
          stmt.setNull( 2, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES" );

        stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
        if( tableOdmrTransform[0] != null)
          stmt.setORAData( 3, tableOdmrTransform[0] );
        else
          stmt.setNull( 3, OracleTypes.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX" );


        stmt.executeUpdate();
        tableOdmrObjectNames[0] = (OdmrObjectNames) stmt.getORAData(2,OdmrObjectNames.getORADataFactory());
        tableOdmrTransform[0] = (DbmsDataMiningTransformEx) stmt.getORAData(3,DbmsDataMiningTransformEx.getORADataFactory());

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // JPUB_PLSQL_WRAPPER.ODMR_GROUP$GET_INPUT_DATA
/* procedure SET_GROUP_COMMENT */
  private static final String PROCVAR34 = "BEGIN ODMRSYS.ODMR_GROUP.SET_GROUP_COMMENT(:1 ,:2 ); END;";
  /**
   * Calls SET_GROUP_COMMENT with a group id and a comment; a null comment is sent as VARCHAR NULL.
   */
  public void setGroupComment( BigDecimal groupId, String comment) throws SQLException 
  {
    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR34);
      if( groupId != null )          stmt.setBigDecimal(1, groupId);
      else                              stmt.setNull(1,OracleTypes.NUMBER);

      if( comment != null )          stmt.setString(2, comment);
      else                              stmt.setNull(2,OracleTypes.VARCHAR);


      // As in every wrapper, the first attempt's error is what reaches the caller if the single
      // retry fails as well.
      stmt.executeUpdate();

      try { stmt.close(); } catch( Exception e ) {}
    }
    catch( SQLException e )
    {
      try
      {
        if( stmt != null ) stmt.close();
        // if there isn't a datasource, don't bother trying again
        if( __dataSource == null ) throw e;
        closeConnection();
        // otherwise assume a closed/dead connection
        stmt = (OracleCallableStatement)getConnection().prepareCall(PROCVAR34);
        if( groupId != null )          stmt.setBigDecimal(1, groupId);
        else                              stmt.setNull(1,OracleTypes.NUMBER);

        if( comment != null )          stmt.setString(2, comment);
        else                              stmt.setNull(2,OracleTypes.VARCHAR);


        stmt.executeUpdate();

        try { stmt.close(); } catch( Exception ex ) {}
      }
      catch( SQLException ee )
      {
        if( stmt != null ) stmt.close();
        throw e;
      }
    }
  } // ODMRSYS.ODMR_GROUP.SET_GROUP_COMMENT
}
