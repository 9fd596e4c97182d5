/*
 * Exposes calls into the ODMRSYS.ODMR_ACTIVITY database package as Java methods. Each method
 * prepares an anonymous PL/SQL block on one shared connection and binds its arguments by position,
 * binding SQL NULL when a Java value is null. It then executes the block and, for functions, reads
 * the result back from bind position 1. The connection is the __onn field, which is either
 * supplied directly or drawn lazily from the __dataSource field by getConnection. Every call
 * method makes one attempt; if that attempt throws SQLException while a DataSource is set, it
 * closes the cached connection through closeConnection and repeats the whole call once on a fresh
 * connection. A connection or DataSource must be set before the first call, and closeConnection
 * should run before release, because release clears the DataSource that closeConnection checks.
 */
package oracle.dmt.dataminer.generated.server;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * Holds at most one connection and one DataSource at a time. Nothing here is synchronized, and
 * every call method reads __onn and may replace it during a retry, so concurrent calls on one
 * instance share and disturb that field.
 */
public class ODMRPkg_Activity {

  /**
   * Connection that every call method prepares its statement on. It is set directly by a
   * constructor or setConnection, or filled lazily by getConnection from __dataSource.
   * closeConnection and release reset it to null.
   */
  protected java.sql.Connection __onn = null;
  /**
   * When non-null, this marks __onn as obtained by this helper. closeConnection closes __onn only
   * in that case, and the call methods retry a failed call only in that case.
   */
  protected javax.sql.DataSource __dataSource = null;

  /**
   * Calls release first, so a connection cached from an earlier source or from setConnection is
   * dropped and the next getConnection draws from ds instead. The dropped connection is not closed
   * by this method.
   */
  public void setDataSource(javax.sql.DataSource ds) throws SQLException {
    release();
    __dataSource = ds;
  }

  /**
   * Sets the data source for this helper using JNDI.
   */
  public void setDataSourceLocation(String location) throws SQLException {
    // InitialContext is loaded and its lookup method is invoked by reflection, so javax.naming is
    // not needed to compile this class. The name looked up is the location with java:comp/env/ in
    // front; for example, the location jdbc/miner becomes java:comp/env/jdbc/miner.
    try {
      Class iClass = Class.forName("javax.naming.InitialContext");
      Object inst = iClass.newInstance();
      // The looked-up object is cast to DataSource and passed to setDataSource, which also drops
      // any cached connection. An object that is not a DataSource fails the cast and ends up in
      // the catch below.
      setDataSource((javax.sql.DataSource)
                    iClass.getMethod("lookup", new Class[] { String.class }).
                      invoke(inst, new Object[] { "java:comp/env/" + location }));
    } catch (Exception e) {
      // A failure in class loading, instantiation, the lookup or the cast is rethrown as
      // SQLException. The text names the location and appends the message of the underlying
      // exception; the exception object itself is not attached.
      throw new SQLException("Error initializing DataSource at " + location + ": " + e.getMessage());
    }
  }

  /**
   * Gets the connection for this helper.
   */
  public java.sql.Connection getConnection() throws SQLException {

    // Returns the cached __onn when there is one. Otherwise, when a DataSource is set, it asks the
    // DataSource for a connection and caches it, so later calls reuse it until closeConnection or
    // release clears it. With neither field set the result is null.
    if (__onn != null)
      return __onn;
    else if (__dataSource != null)
      __onn = __dataSource.getConnection();

    return __onn;
  }

  /**
   * Resets the connection, releasing the DataSource.
   */
  public void release() throws SQLException {
    // Only the two references are cleared; the connection object itself is left open. Because
    // closeConnection acts only while __dataSource is set, a connection drawn from a DataSource
    // must be closed with closeConnection before release is called.
    __onn = null;
    __dataSource = null;
  }

  /**
   * Closes the connection if it was established using the DataSource.
   */
  public void closeConnection() {
    // Acts only when a DataSource is set. A connection given through the constructor or
    // setConnection while no DataSource is set is neither closed nor cleared, and it stays cached
    // for later calls.
    if (__dataSource != null) {
      // A failure while closing is swallowed. __onn is cleared either way, so the next
      // getConnection asks the DataSource for a new connection instead of reusing a broken one.
      try {
        if (__onn != null)
          __onn.close();
      } catch (SQLException s) {}
      __onn = null;
    }
  }

  /** Constructor. */
  public ODMRPkg_Activity () throws SQLException {
    // Leaves both fields null. setConnection, setDataSource or setDataSourceLocation must be
    // called before any call method, because getConnection returns null until then.
    super();
  }

  /** Constructor with Connection argument. */
  public ODMRPkg_Activity (java.sql.Connection onn) throws SQLException {
    super();
    // Caches the supplied connection with no DataSource set. Calls on it are therefore never
    // retried and closeConnection never closes it; a later setDataSource drops it from the cache
    // without closing it.
    __onn = onn;
  }

  /** Constructor with DataSource argument. */
  public ODMRPkg_Activity (javax.sql.DataSource ds) throws SQLException {
    super();
    // No connection is opened here. The first call method obtains one through getConnection and
    // keeps it cached until closeConnection or release.
    __dataSource = ds;
  }

  /**
   * Replaces __onn but keeps any DataSource that is already set. If one is set, a failing call
   * will close this supplied connection in closeConnection before retrying on a connection drawn
   * from the DataSource.
   */
  public void setConnection (java.sql.Connection onn) throws SQLException {
    __onn = onn;
  }

      
  /**
   * Calls the SET_MODEL_BUILD_SETTING procedure with the model id at position 1 and the
   * build-settings collection at position 2. Like every call method below, it makes one attempt.
   * On SQLException it either retries once on a fresh DataSource connection or rethrows the first
   * exception.
   */
  public void setModelBuildSetting(BigDecimal modelId, OdmrBuildSettings stg) throws SQLException { 
    
    // Declared outside the try so the catch block can close whatever statement the failed attempt
    // left open. It stays null if getConnection or prepareCall failed before a statement existed.
    OracleCallableStatement __cstmt = null;
    
    
    try {
      // A new statement is prepared on every call. Nothing but the connection is kept between
      // calls, so each call pays the cost of preparing the block.
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_BUILD_SETTING(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null collection is bound with setNull and its SQL type name, because JDBC needs that
      // name to identify a named array type. A non-null value goes through setORAData, which
      // converts the Java object into the database collection.
      if(stg == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_BUILD_SETTINGS");
      else 
        __cstmt.setORAData(2, stg);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        // This close has its own try, so a failure to close after a successful execute does not
        // reach the outer catch and rerun a procedure that has already run.
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      // Handles a failure anywhere in the first attempt, from preparing the statement through
      // execution.
      try{
        // The failed attempt's statement is closed first. If this close throws, control goes to
        // the handler below, which rethrows the original exception e.
        if (__cstmt != null)
          __cstmt.close();
        // The cached connection is closed and cleared first, so the retry runs on a fresh
        // connection from the DataSource.
        if (__dataSource != null)
        {
          closeConnection();
          // The retry rebuilds the statement and rebinds every argument from the unchanged method
          // parameters, so both attempts send the same values.
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_BUILD_SETTING(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          // The null handling matches the first attempt, so a null stg reaches the procedure as a
          // typed NULL on both attempts.
          if(stg == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_BUILD_SETTINGS");
          else 
            __cstmt.setORAData(2, stg);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            // As on the first attempt, a failure to close after a successful retry is ignored, so
            // the retry result stands.
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        // Reached when the retry fails, and also when no DataSource is set, because the throw e in
        // the else branch lands here too. In that second case the statement is already closed, and
        // closing it again has no effect under JDBC.
        if (__cstmt != null)
          __cstmt.close();
        // The first attempt's exception e is thrown, not ee, so the caller sees the original error
        // even when the retry failed for a different reason.
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_APPLY_DATA with the model id and a string describing the apply data, both
   * passed through unchanged.
   */
  public void setModelApplyData(BigDecimal modelId, String applyData) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      // The block text is identical in both attempts. Keeping it in step with the retry copy below
      // is required, or the two attempts would call different procedures.
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_APPLY_DATA(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // Types.CHAR is used only when applyData is null. A non-null value, including an empty
      // string, is bound with setString.
      if(applyData == null )
        __cstmt.setNull(2,Types.CHAR);
      else 
        __cstmt.setString(2, applyData);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // Whether to retry depends only on a DataSource being present, not on the kind of
        // SQLException. An error raised inside the procedure is therefore also retried once.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_APPLY_DATA(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(applyData == null )
            __cstmt.setNull(2,Types.CHAR);
          else 
            __cstmt.setString(2, applyData);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        // The retry's statement, or the first one if no retry happened, is closed before the first
        // attempt's exception is rethrown.
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_TEST_DATA with the model id at position 1 and the test-data string at position
   * 2. Its flow is the same as setModelApplyData.
   */
  public void setModelTestData(BigDecimal modelId, String testData) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_TEST_DATA(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null testData becomes a CHAR-typed NULL; any other value is sent as given, with no
      // trimming or validation here.
      if(testData == null )
        __cstmt.setNull(2,Types.CHAR);
      else 
        __cstmt.setString(2, testData);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        // A close failure here is ignored, so it cannot trigger a second SET_MODEL_TEST_DATA call.
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // Without a DataSource there is no way to get a different connection, so the first failure
        // is rethrown without a retry.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_TEST_DATA(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(testData == null )
            __cstmt.setNull(2,Types.CHAR);
          else 
            __cstmt.setString(2, testData);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls the DELETE_ACTIVITY function and returns its ODMR_IMPACT_REPORTS result as
   * OdmrImpactReports. This overload passes the report ids as an ODMR_OBJECT_IDS collection at
   * position 3 and userData as a string at position 4.
   */
  public OdmrImpactReports deleteActivity(BigDecimal activityId, OdmrObjectIds reportIds, String userData) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    // Holds the converted result so the statement can be closed before the value is returned.
    OdmrImpactReports __lr0;
    
    try {
      // In this function form the block assigns the return value to :1, so the three inputs sit at
      // positions 2 to 4.
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.DELETE_ACTIVITY(:2 ,:3 ,:4 ); END;");

      /* Bind Output Parameters */
      __cstmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
      
      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(2,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(2, activityId);
      // A null reportIds is bound as a NULL of the named ODMRSYS.ODMR_OBJECT_IDS type, not as an
      // empty collection.
      if(reportIds == null )
        __cstmt.setNull(3,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
      else 
        __cstmt.setORAData(3, reportIds);
      if(userData == null )
        __cstmt.setNull(4,Types.CHAR);
      else 
        __cstmt.setString(4, userData);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* get the output values */
      __lr0 = (OdmrImpactReports) __cstmt.getORAData(1,OdmrImpactReports.getORADataFactory());

      /* close the statement */
      try{
        // The statement is closed only after getORAData has read position 1, because output
        // parameters cannot be read from a closed statement.
        __cstmt.close();
      }catch(Exception e){}
      // Returning from inside the try skips the catch, so a first attempt that succeeds is never
      // repeated.
      return __lr0;
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          // The output parameter is registered again because the retry runs on a newly prepared
          // statement that has no registrations.
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.DELETE_ACTIVITY(:2 ,:3 ,:4 ); END;");

          /* Bind Output Parameters */
          __cstmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
          
          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(2,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(2, activityId);
          if(reportIds == null )
            __cstmt.setNull(3,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
          else 
            __cstmt.setORAData(3, reportIds);
          if(userData == null )
            __cstmt.setNull(4,Types.CHAR);
          else 
            __cstmt.setString(4, userData);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* get the output values */
          __lr0 = (OdmrImpactReports) __cstmt.getORAData(1,OdmrImpactReports.getORADataFactory());

          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
          // The retry's result is returned from inside the catch. If the retry throws, the handler
          // below rethrows the first attempt's exception instead.
          return __lr0;
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * A second overload that uses the same DELETE_ACTIVITY block text. Here position 3 carries a
   * model id bound as NUMERIC instead of a collection, and position 4 carries a report-parameters
   * string. Java chooses between the two overloads by argument type, so a literal null second
   * argument matches both and needs a cast.
   */
  public OdmrImpactReports deleteActivity(BigDecimal activityId, BigDecimal modelId, String reportParameters) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    // The result has the same type as in the other overload and is converted through the same
    // OdmrImpactReports factory.
    OdmrImpactReports __lr0;
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.DELETE_ACTIVITY(:2 ,:3 ,:4 ); END;");

      /* Bind Output Parameters */
      __cstmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
      
      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(2,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(2, activityId);
      // A null modelId is bound as a NUMERIC NULL at position 3, where the other overload binds a
      // collection NULL.
      if(modelId == null )
        __cstmt.setNull(3,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(3, modelId);
      if(reportParameters == null )
        __cstmt.setNull(4,Types.CHAR);
      else 
        __cstmt.setString(4, reportParameters);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* get the output values */
      __lr0 = (OdmrImpactReports) __cstmt.getORAData(1,OdmrImpactReports.getORADataFactory());

      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
      // A successful first attempt returns here and leaves the cached connection open for the next
      // call.
      return __lr0;
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // The retry condition is the same as in the other overload: a set DataSource, checked
        // after the failed statement has been closed.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.DELETE_ACTIVITY(:2 ,:3 ,:4 ); END;");

          /* Bind Output Parameters */
          __cstmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_IMPACT_REPORTS");
          
          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(2,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(2, activityId);
          if(modelId == null )
            __cstmt.setNull(3,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(3, modelId);
          if(reportParameters == null )
            __cstmt.setNull(4,Types.CHAR);
          else 
            __cstmt.setString(4, reportParameters);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* get the output values */
          __lr0 = (OdmrImpactReports) __cstmt.getORAData(1,OdmrImpactReports.getORADataFactory());

          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
          // The retried call's result is returned just as a first-attempt result would be.
          return __lr0;
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls RENAME_ACTIVITY_MODEL with the model id and the new name. No check of the name is made
   * here, so any string or null is sent as is.
   */
  public void renameActivityModel(BigDecimal modelId, String newName) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.RENAME_ACTIVITY_MODEL(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // The null type here is VARCHAR, not CHAR. It matters only when newName is null, since
      // non-null names go through setString.
      if(newName == null )
        __cstmt.setNull(2,Types.VARCHAR);
      else 
        __cstmt.setString(2, newName);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        // The rename has already executed when this close runs, so its failure is ignored.
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // A failed rename is sent a second time only when a DataSource can supply a new
        // connection.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.RENAME_ACTIVITY_MODEL(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(newName == null )
            __cstmt.setNull(2,Types.VARCHAR);
          else 
            __cstmt.setString(2, newName);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_DATA_USAGE with the model id and an ODMR_ATTR_USAGES collection of attribute
   * usages.
   */
  public void setModelDataUsage(BigDecimal modelId, OdmrAttrUsages attrUsages) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_DATA_USAGE(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null attrUsages is sent as a NULL of the ODMRSYS.ODMR_ATTR_USAGES type so the server can
      // match the collection parameter.
      if(attrUsages == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_ATTR_USAGES");
      else 
        __cstmt.setORAData(2, attrUsages);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          // The connection that just failed is closed and cleared before a fresh one is requested
          // for the retry.
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_DATA_USAGE(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(attrUsages == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_ATTR_USAGES");
          else 
            __cstmt.setORAData(2, attrUsages);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls RENAME_ACTIVITY with the activity id and the new name. It mirrors renameActivityModel,
   * but the id here is an activity id rather than a model id.
   */
  public void renameActivity(BigDecimal activityId, String newName) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.RENAME_ACTIVITY(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      // A null newName is bound as a VARCHAR NULL, the same as in the model rename.
      if(newName == null )
        __cstmt.setNull(2,Types.VARCHAR);
      else 
        __cstmt.setString(2, newName);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // Only a DataSource-backed helper retries the rename. A helper built on a supplied
        // connection rethrows the first error.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.RENAME_ACTIVITY(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          if(newName == null )
            __cstmt.setNull(2,Types.VARCHAR);
          else 
            __cstmt.setString(2, newName);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls STOP_ACTIVITY with a single argument, the activity id, and returns nothing.
   */
  public void stopActivity(BigDecimal activityId) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      // The block has one placeholder, so only position 1 is bound.
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.STOP_ACTIVITY(:1 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // With a DataSource set, a failed stop request is sent a second time on a new connection,
        // with the same activity id.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.STOP_ACTIVITY(:1 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_APPLY_SUPPL_ATTRS with the model id and an ODMR_TABLE_COLUMNS collection of
   * supplementary attributes.
   */
  public void setModelApplySupplAttrs(BigDecimal modelId, OdmrTableColumns supplAttrs) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_APPLY_SUPPL_ATTRS(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null supplAttrs is bound as a typed NULL of ODMRSYS.ODMR_TABLE_COLUMNS.
      // setActivityApplySupplAttrs binds it the same way.
      if(supplAttrs == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS");
      else 
        __cstmt.setORAData(2, supplAttrs);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_APPLY_SUPPL_ATTRS(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(supplAttrs == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS");
          else 
            __cstmt.setORAData(2, supplAttrs);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_COST_BENEFIT with the model id at position 1, an ODMR_COST_MATRIX collection
   * at position 2 and an attribute name at position 3.
   */
  public void setModelCostBenefit(BigDecimal modelId, OdmrCostMatrix costBenefitMatrix, String attrName) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_COST_BENEFIT(:1 ,:2 ,:3 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null matrix is bound as a NULL of ODMRSYS.ODMR_COST_MATRIX. A non-null one is converted
      // by setORAData.
      if(costBenefitMatrix == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_COST_MATRIX");
      else 
        __cstmt.setORAData(2, costBenefitMatrix);
      // The attribute name is the third placeholder. A null one is typed CHAR.
      if(attrName == null )
        __cstmt.setNull(3,Types.CHAR);
      else 
        __cstmt.setString(3, attrName);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // The three arguments are rebound in the same order on the retry. Changing the order in
        // one copy only would make the two attempts disagree.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_COST_BENEFIT(:1 ,:2 ,:3 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(costBenefitMatrix == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_COST_MATRIX");
          else 
            __cstmt.setORAData(2, costBenefitMatrix);
          if(attrName == null )
            __cstmt.setNull(3,Types.CHAR);
          else 
            __cstmt.setString(3, attrName);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls ENABLE_MODEL_COST_BENEFIT with the model id and the target attribute name. Its shape is
   * the same as enableModelPrior.
   */
  public void enableModelCostBenefit(BigDecimal modelId, String targetAttr) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.ENABLE_MODEL_COST_BENEFIT(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null targetAttr becomes a CHAR NULL; any other value is sent through setString.
      if(targetAttr == null )
        __cstmt.setNull(2,Types.CHAR);
      else 
        __cstmt.setString(2, targetAttr);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // The retry is skipped and the first error is rethrown when no DataSource is set.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.ENABLE_MODEL_COST_BENEFIT(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(targetAttr == null )
            __cstmt.setNull(2,Types.CHAR);
          else 
            __cstmt.setString(2, targetAttr);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_TEST_SETTING with the model id and an ODMR_TEST_SETTINGS collection.
   */
  public void setModelTestSetting(BigDecimal modelId, OdmrTestSettings stg) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_TEST_SETTING(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null stg is bound as a NULL of ODMRSYS.ODMR_TEST_SETTINGS, a different collection type
      // from the build settings used by setModelBuildSetting.
      if(stg == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_TEST_SETTINGS");
      else 
        __cstmt.setORAData(2, stg);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_TEST_SETTING(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(stg == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_TEST_SETTINGS");
          else 
            __cstmt.setORAData(2, stg);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls the CREATE_ACTIVITY function with seven inputs and returns the NUMERIC value it assigns
   * to position 1 as a BigDecimal. The inputs are bound in this order: projectId 2, nodeId 3,
   * modelIds 4, newName 5, modelBuilds 6, splitCount 7, text 8.
   */
  public BigDecimal createActivity(BigDecimal projectId, 
                                   BigDecimal nodeId, 
                                   OdmrObjectIds modelIds, 
                                   String newName, 
                                   OdmrModelBuilds modelBuilds, 
                                   BigDecimal splitCount, 
                                   String text) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    // Receives getBigDecimal(1), which under JDBC is null when the function returns SQL NULL.
    BigDecimal __lr0;
    
    try {
      // Position 1 is registered as NUMERIC before the inputs are bound, so the result can be read
      // back after execution.
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.CREATE_ACTIVITY(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ,:8 ); END;");

      /* Bind Output Parameters */
      __cstmt.registerOutParameter(1, Types.NUMERIC);
      
      /* Bind Input Parameters */
      
      if(projectId == null )
        __cstmt.setNull(2,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(2, projectId);
      if(nodeId == null )
        __cstmt.setNull(3,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(3, nodeId);
      // modelIds and modelBuilds are collection parameters; a null one is bound as a NULL of
      // ODMR_OBJECT_IDS or ODMR_MODEL_BUILDS respectively.
      if(modelIds == null )
        __cstmt.setNull(4,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
      else 
        __cstmt.setORAData(4, modelIds);
      if(newName == null )
        __cstmt.setNull(5,Types.VARCHAR);
      else 
        __cstmt.setString(5, newName);
      if(modelBuilds == null )
        __cstmt.setNull(6,OracleTypes.ARRAY, "ODMRSYS.ODMR_MODEL_BUILDS");
      else 
        __cstmt.setORAData(6, modelBuilds);
      // splitCount is bound as given; no range check is made here.
      if(splitCount == null )
        __cstmt.setNull(7,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(7, splitCount);
      if(text == null )
        __cstmt.setNull(8,Types.VARCHAR);
      else 
        __cstmt.setString(8, text);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* get the output values */
      __lr0 = __cstmt.getBigDecimal(1);
      

      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
      // The id returned by the first successful attempt is returned here, and the catch is
      // skipped.
      return __lr0;
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          // On retry CREATE_ACTIVITY is called again with all seven arguments rebound from the
          // same parameters.
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.CREATE_ACTIVITY(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ,:8 ); END;");

          /* Bind Output Parameters */
          __cstmt.registerOutParameter(1, Types.NUMERIC);
          
          /* Bind Input Parameters */
          
          if(projectId == null )
            __cstmt.setNull(2,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(2, projectId);
          if(nodeId == null )
            __cstmt.setNull(3,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(3, nodeId);
          if(modelIds == null )
            __cstmt.setNull(4,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
          else 
            __cstmt.setORAData(4, modelIds);
          if(newName == null )
            __cstmt.setNull(5,Types.VARCHAR);
          else 
            __cstmt.setString(5, newName);
          if(modelBuilds == null )
            __cstmt.setNull(6,OracleTypes.ARRAY, "ODMRSYS.ODMR_MODEL_BUILDS");
          else 
            __cstmt.setORAData(6, modelBuilds);
          if(splitCount == null )
            __cstmt.setNull(7,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(7, splitCount);
          if(text == null )
            __cstmt.setNull(8,Types.VARCHAR);
          else 
            __cstmt.setString(8, text);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* get the output values */
          __lr0 = __cstmt.getBigDecimal(1);
          

          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
          // The id from the retried call is returned exactly as a first-attempt result would be.
          return __lr0;
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_ACTIVITY_SPLIT_PERCENT with two NUMERIC values, the activity id and the split
   * percent.
   */
  public void setActivitySplitPercent(BigDecimal activityId, BigDecimal splitPercent) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_SPLIT_PERCENT(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      // No range check is made on splitPercent. For example, 70 is bound as NUMERIC 70 and null as
      // a NUMERIC NULL.
      if(splitPercent == null )
        __cstmt.setNull(2,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(2, splitPercent);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_SPLIT_PERCENT(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          if(splitPercent == null )
            __cstmt.setNull(2,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(2, splitPercent);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls the ADD_ACTIVITY_MODELS function with the activity id and an ODMR_MODEL_BUILDS
   * collection, and returns the ODMR_OBJECT_IDS collection it produces as OdmrObjectIds.
   */
  public OdmrObjectIds addActivityModels(BigDecimal activityId, OdmrModelBuilds modelBuilds) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    OdmrObjectIds __lr0;
    
    try {
      // The result placeholder is :1, registered as ODMRSYS.ODMR_OBJECT_IDS, so the two inputs sit
      // at positions 2 and 3.
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.ADD_ACTIVITY_MODELS(:2 ,:3 ); END;");

      /* Bind Output Parameters */
      __cstmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
      
      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(2,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(2, activityId);
      if(modelBuilds == null )
        __cstmt.setNull(3,OracleTypes.ARRAY, "ODMRSYS.ODMR_MODEL_BUILDS");
      else 
        __cstmt.setORAData(3, modelBuilds);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* get the output values */
      __lr0 = (OdmrObjectIds) __cstmt.getORAData(1,OdmrObjectIds.getORADataFactory());

      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
      // The converted id collection is returned after the statement has been closed, because
      // getORAData has already copied it into __lr0.
      return __lr0;
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          // The retry prepares the same function block and registers the output collection type
          // again.
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.ADD_ACTIVITY_MODELS(:2 ,:3 ); END;");

          /* Bind Output Parameters */
          __cstmt.registerOutParameter(1, OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
          
          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(2,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(2, activityId);
          if(modelBuilds == null )
            __cstmt.setNull(3,OracleTypes.ARRAY, "ODMRSYS.ODMR_MODEL_BUILDS");
          else 
            __cstmt.setORAData(3, modelBuilds);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* get the output values */
          __lr0 = (OdmrObjectIds) __cstmt.getORAData(1,OdmrObjectIds.getORADataFactory());

          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
          return __lr0;
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls DELETE_ACTIVITY_MODEL with the activity id and the model id, both as NUMERIC.
   */
  public void deleteActivityModel(BigDecimal activityId, BigDecimal modelId) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.DELETE_ACTIVITY_MODEL(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      // A null modelId is sent as a NUMERIC NULL. No local check is made for it.
      if(modelId == null )
        __cstmt.setNull(2,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(2, modelId);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // A failed delete is retried once on a fresh connection when a DataSource is set;
        // otherwise the first error is rethrown.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.DELETE_ACTIVITY_MODEL(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          if(modelId == null )
            __cstmt.setNull(2,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(2, modelId);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls PURGE_ACTIVITY_RESULTS with the activity id, the model id and a cutoff timestamp.
   */
  public void purgeActivityResults(BigDecimal activityId, BigDecimal modelId, Timestamp since) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.PURGE_ACTIVITY_RESULTS(:1 ,:2 ,:3 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      if(modelId == null )
        __cstmt.setNull(2,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(2, modelId);
      // A null since is bound as a TIMESTAMP NULL. A non-null one is sent through setTimestamp
      // with its full java.sql.Timestamp precision.
      if(since == null )
        __cstmt.setNull(3,Types.TIMESTAMP);
      else 
        __cstmt.setTimestamp(3, since);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // The retry binds the same since value, so both attempts ask for the same cutoff.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.PURGE_ACTIVITY_RESULTS(:1 ,:2 ,:3 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          if(modelId == null )
            __cstmt.setNull(2,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(2, modelId);
          if(since == null )
            __cstmt.setNull(3,Types.TIMESTAMP);
          else 
            __cstmt.setTimestamp(3, since);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_ACTIVITY_COMMENT with the activity id and the comment text.
   */
  public void setActivityComment(BigDecimal activityId, String commentText) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_COMMENT(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      // A null commentText is sent as a VARCHAR NULL.
      if(commentText == null )
        __cstmt.setNull(2,Types.VARCHAR);
      else 
        __cstmt.setString(2, commentText);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_COMMENT(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          if(commentText == null )
            __cstmt.setNull(2,Types.VARCHAR);
          else 
            __cstmt.setString(2, commentText);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_COST_BENEFIT2 with the model id and an ODMR_COST_MATRIX, without the attribute
   * name that setModelCostBenefit also passes.
   */
  public void setModelCostBenefit2(BigDecimal modelId, OdmrCostMatrix costBenefitMatrix) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_COST_BENEFIT2(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null matrix is typed ODMRSYS.ODMR_COST_MATRIX, the same as in setModelCostBenefit.
      if(costBenefitMatrix == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_COST_MATRIX");
      else 
        __cstmt.setORAData(2, costBenefitMatrix);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_COST_BENEFIT2(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(costBenefitMatrix == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_COST_MATRIX");
          else 
            __cstmt.setORAData(2, costBenefitMatrix);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_RESULT_SETTING with the model id, a parameter name and a parameter value.
   */
  public void setModelResultSetting(BigDecimal modelId, String parameterName, String parameterValue) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_RESULT_SETTING(:1 ,:2 ,:3 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // The name's null type is VARCHAR while the value's is CHAR. The two differ only when the
      // argument is null.
      if(parameterName == null )
        __cstmt.setNull(2,Types.VARCHAR);
      else 
        __cstmt.setString(2, parameterName);
      if(parameterValue == null )
        __cstmt.setNull(3,Types.CHAR);
      else 
        __cstmt.setString(3, parameterValue);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // The retry resends the same name and value pair.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_RESULT_SETTING(:1 ,:2 ,:3 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(parameterName == null )
            __cstmt.setNull(2,Types.VARCHAR);
          else 
            __cstmt.setString(2, parameterName);
          if(parameterValue == null )
            __cstmt.setNull(3,Types.CHAR);
          else 
            __cstmt.setString(3, parameterValue);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_ACTIVITY_APPLY_SUPPL_ATTRS, which sets supplementary attributes by activity id
   * rather than by model id as setModelApplySupplAttrs does.
   */
  public void setActivityApplySupplAttrs(BigDecimal activityId, OdmrTableColumns supplAttrs) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_APPLY_SUPPL_ATTRS(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      // A null supplAttrs is bound as a typed ODMRSYS.ODMR_TABLE_COLUMNS NULL.
      if(supplAttrs == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS");
      else 
        __cstmt.setORAData(2, supplAttrs);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_APPLY_SUPPL_ATTRS(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          if(supplAttrs == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_TABLE_COLUMNS");
          else 
            __cstmt.setORAData(2, supplAttrs);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls the CREATE_MODEL_LIKE function with a source model id and a new name, and returns the
   * NUMERIC id it assigns to position 1. The result is null if the function returns SQL NULL.
   */
  public BigDecimal createModelLike(BigDecimal likeModelId, String newName) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    BigDecimal __lr0;
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.CREATE_MODEL_LIKE(:2 ,:3 ); END;");

      /* Bind Output Parameters */
      __cstmt.registerOutParameter(1, Types.NUMERIC);
      
      /* Bind Input Parameters */
      
      if(likeModelId == null )
        __cstmt.setNull(2,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(2, likeModelId);
      // The new name is at position 3 because position 1 holds the function result.
      if(newName == null )
        __cstmt.setNull(3,Types.VARCHAR);
      else 
        __cstmt.setString(3, newName);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* get the output values */
      __lr0 = __cstmt.getBigDecimal(1);
      

      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
      // The id from the first successful attempt is returned here, and the retry path is skipped.
      return __lr0;
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.CREATE_MODEL_LIKE(:2 ,:3 ); END;");

          /* Bind Output Parameters */
          __cstmt.registerOutParameter(1, Types.NUMERIC);
          
          /* Bind Input Parameters */
          
          if(likeModelId == null )
            __cstmt.setNull(2,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(2, likeModelId);
          if(newName == null )
            __cstmt.setNull(3,Types.VARCHAR);
          else 
            __cstmt.setString(3, newName);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* get the output values */
          __lr0 = __cstmt.getBigDecimal(1);
          

          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
          // The retry returns its own result; a second failure rethrows the first attempt's
          // exception.
          return __lr0;
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls DELETE_ACTIVITY_RESULTS with the activity id and an ODMR_OBJECT_IDS collection of result
   * ids.
   */
  public void deleteActivityResults(BigDecimal activityId, OdmrObjectIds resultIds) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.DELETE_ACTIVITY_RESULTS(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      // A null resultIds is sent as a typed ODMRSYS.ODMR_OBJECT_IDS NULL, not as an empty
      // collection.
      if(resultIds == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
      else 
        __cstmt.setORAData(2, resultIds);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.DELETE_ACTIVITY_RESULTS(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          if(resultIds == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
          else 
            __cstmt.setORAData(2, resultIds);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_PRIORS with the model id, an ODMR_PRIOR collection and a hint string.
   */
  public void setModelPriors(BigDecimal modelId, OdmrPrior priors, String hintString) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_PRIORS(:1 ,:2 ,:3 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null priors is bound as an ODMRSYS.ODMR_PRIOR NULL; a non-null one is converted by
      // setORAData.
      if(priors == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_PRIOR");
      else 
        __cstmt.setORAData(2, priors);
      // The hint string is the third placeholder. A null one is typed CHAR.
      if(hintString == null )
        __cstmt.setNull(3,Types.CHAR);
      else 
        __cstmt.setString(3, hintString);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_PRIORS(:1 ,:2 ,:3 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(priors == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_PRIOR");
          else 
            __cstmt.setORAData(2, priors);
          if(hintString == null )
            __cstmt.setNull(3,Types.CHAR);
          else 
            __cstmt.setString(3, hintString);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_APPLY_SETTING with the model id and an ODMR_APPLY_SETTINGS collection.
   */
  public void setModelApplySetting(BigDecimal modelId, OdmrApplySettings applySettings) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_APPLY_SETTING(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null applySettings is bound as a NULL of ODMRSYS.ODMR_APPLY_SETTINGS.
      if(applySettings == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_APPLY_SETTINGS");
      else 
        __cstmt.setORAData(2, applySettings);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_APPLY_SETTING(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(applySettings == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_APPLY_SETTINGS");
          else 
            __cstmt.setORAData(2, applySettings);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_TYPE_CASE_FILTERING with the model id, a target class string and a filter string.
   */
  public void setTypeCaseFiltering(BigDecimal modelId, String targetClass, String filter) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_TYPE_CASE_FILTERING(:1 ,:2 ,:3 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      if(targetClass == null )
        __cstmt.setNull(2,Types.VARCHAR);
      else 
        __cstmt.setString(2, targetClass);
      // Both strings use VARCHAR for their null binds, so targetClass and filter behave alike when
      // null.
      if(filter == null )
        __cstmt.setNull(3,Types.VARCHAR);
      else 
        __cstmt.setString(3, filter);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_TYPE_CASE_FILTERING(:1 ,:2 ,:3 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(targetClass == null )
            __cstmt.setNull(2,Types.VARCHAR);
          else 
            __cstmt.setString(2, targetClass);
          if(filter == null )
            __cstmt.setNull(3,Types.VARCHAR);
          else 
            __cstmt.setString(3, filter);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls ENABLE_MODEL_PRIOR with the model id and the target attribute name. Apart from the
   * procedure name it matches enableModelCostBenefit.
   */
  public void enableModelPrior(BigDecimal modelId, String targetAttr) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.ENABLE_MODEL_PRIOR(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null targetAttr is bound as a CHAR NULL.
      if(targetAttr == null )
        __cstmt.setNull(2,Types.CHAR);
      else 
        __cstmt.setString(2, targetAttr);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.ENABLE_MODEL_PRIOR(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(targetAttr == null )
            __cstmt.setNull(2,Types.CHAR);
          else 
            __cstmt.setString(2, targetAttr);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_NODE_CASE_FILTERING with the model id and one filter string. Unlike
   * setTypeCaseFiltering, it passes no target class.
   */
  public void setNodeCaseFiltering(BigDecimal modelId, String filter) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_NODE_CASE_FILTERING(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null filter becomes a VARCHAR NULL.
      if(filter == null )
        __cstmt.setNull(2,Types.VARCHAR);
      else 
        __cstmt.setString(2, filter);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_NODE_CASE_FILTERING(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(filter == null )
            __cstmt.setNull(2,Types.VARCHAR);
          else 
            __cstmt.setString(2, filter);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls the RUN_ACTIVITY function and returns the VARCHAR value it assigns to position 1. The
   * inputs are bound in this order: activityId 2, resultIds 3, parentId 4, applyMode 5,
   * applyStatsTableDate 6.
   */
  public String runActivity(BigDecimal activityId, 
                            OdmrObjectIds resultIds, 
                            BigDecimal parentId, 
                            String applyMode, 
                            Timestamp applyStatsTableDate) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    // Receives getString(1), which is null when the function returns SQL NULL.
    String __lr0;
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.RUN_ACTIVITY(:2 ,:3 ,:4 ,:5 ,:6 ); END;");

      /* Bind Output Parameters */
      __cstmt.registerOutParameter(1, Types.VARCHAR);
      
      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(2,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(2, activityId);
      // A null resultIds is sent as a typed ODMRSYS.ODMR_OBJECT_IDS NULL.
      if(resultIds == null )
        __cstmt.setNull(3,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
      else 
        __cstmt.setORAData(3, resultIds);
      if(parentId == null )
        __cstmt.setNull(4,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(4, parentId);
      if(applyMode == null )
        __cstmt.setNull(5,Types.VARCHAR);
      else 
        __cstmt.setString(5, applyMode);
      // A null applyStatsTableDate becomes a TIMESTAMP NULL; otherwise the Timestamp is sent with
      // setTimestamp.
      if(applyStatsTableDate == null )
        __cstmt.setNull(6,Types.TIMESTAMP);
      else 
        __cstmt.setTimestamp(6, applyStatsTableDate);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* get the output values */
      __lr0 = __cstmt.getString(1);
      

      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
      // The string from the first successful attempt is returned without running the block again.
      return __lr0;
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          // With a DataSource, RUN_ACTIVITY is called a second time with the same five inputs if
          // the first call threw.
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.ODMR_ACTIVITY.RUN_ACTIVITY(:2 ,:3 ,:4 ,:5 ,:6 ); END;");

          /* Bind Output Parameters */
          __cstmt.registerOutParameter(1, Types.VARCHAR);
          
          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(2,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(2, activityId);
          if(resultIds == null )
            __cstmt.setNull(3,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
          else 
            __cstmt.setORAData(3, resultIds);
          if(parentId == null )
            __cstmt.setNull(4,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(4, parentId);
          if(applyMode == null )
            __cstmt.setNull(5,Types.VARCHAR);
          else 
            __cstmt.setString(5, applyMode);
          if(applyStatsTableDate == null )
            __cstmt.setNull(6,Types.TIMESTAMP);
          else 
            __cstmt.setTimestamp(6, applyStatsTableDate);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* get the output values */
          __lr0 = __cstmt.getString(1);
          

          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
          return __lr0;
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_CUSTOM_PERFORMANCE with the model id and an ODMR_WEIGHT collection of weights.
   */
  public void setModelCustomPerformance(BigDecimal modelId, OdmrWeight weights) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_CUSTOM_PERFORMANCE(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null weights is bound as an ODMRSYS.ODMR_WEIGHT NULL.
      if(weights == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_WEIGHT");
      else 
        __cstmt.setORAData(2, weights);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_CUSTOM_PERFORMANCE(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(weights == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_WEIGHT");
          else 
            __cstmt.setORAData(2, weights);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_ACTIVITY_TEST_DATA, which sets test data by activity id where setModelTestData sets
   * it by model id.
   */
  public void setActivityTestData(BigDecimal activityId, String testData) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_TEST_DATA(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      // A null testData is typed CHAR, the same as in setModelTestData.
      if(testData == null )
        __cstmt.setNull(2,Types.CHAR);
      else 
        __cstmt.setString(2, testData);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_TEST_DATA(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          if(testData == null )
            __cstmt.setNull(2,Types.CHAR);
          else 
            __cstmt.setString(2, testData);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_ACTIVITY_MODEL_COMMENT with a model id and the comment text. setActivityComment is
   * the variant keyed by activity id.
   */
  public void setActivityModelComment(BigDecimal modelId, String commentText) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_MODEL_COMMENT(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null commentText is bound as a VARCHAR NULL.
      if(commentText == null )
        __cstmt.setNull(2,Types.VARCHAR);
      else 
        __cstmt.setString(2, commentText);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_MODEL_COMMENT(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(commentText == null )
            __cstmt.setNull(2,Types.VARCHAR);
          else 
            __cstmt.setString(2, commentText);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_MODEL_SUPPL_ATTRS_DATA with the model id and a string for the supplementary
   * attribute data.
   */
  public void setModelSupplAttrsData(BigDecimal modelId, String supplAttrsData) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_SUPPL_ATTRS_DATA(:1 ,:2 ); END;");

      /* Bind Input Parameters */
      
      if(modelId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, modelId);
      // A null supplAttrsData is typed CHAR; a non-null value goes through setString.
      if(supplAttrsData == null )
        __cstmt.setNull(2,Types.CHAR);
      else 
        __cstmt.setString(2, supplAttrsData);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_MODEL_SUPPL_ATTRS_DATA(:1 ,:2 ); END;");

          /* Bind Input Parameters */
          
          if(modelId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, modelId);
          if(supplAttrsData == null )
            __cstmt.setNull(2,Types.CHAR);
          else 
            __cstmt.setString(2, supplAttrsData);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        throw e;
      }
    }
  }

      
  /**
   * Calls SET_ACTIVITY_DATA_PREPARATION with the activity id, an ODMR_OBJECT_IDS collection of
   * model ids and a preparation string.
   */
  public void setActivityDataPreparation(BigDecimal activityId, OdmrObjectIds modelIds, String preparation) throws SQLException { 
    
    OracleCallableStatement __cstmt = null;
    
    
    try {
      __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_DATA_PREPARATION(:1 ,:2 ,:3 ); END;");

      /* Bind Input Parameters */
      
      if(activityId == null )
        __cstmt.setNull(1,Types.NUMERIC);
      else 
        __cstmt.setBigDecimal(1, activityId);
      // A null modelIds is sent as a typed ODMRSYS.ODMR_OBJECT_IDS NULL, and a null preparation as
      // a CHAR NULL.
      if(modelIds == null )
        __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
      else 
        __cstmt.setORAData(2, modelIds);
      if(preparation == null )
        __cstmt.setNull(3,Types.CHAR);
      else 
        __cstmt.setString(3, preparation);
      

      /* Execute the Statement */
      __cstmt.executeUpdate();
       
      /* close the statement */
      try{
        __cstmt.close();
      }catch(Exception e){}
       

    }catch(SQLException e){
      try{
        if (__cstmt != null)
          __cstmt.close();
        // As in every call method here, the retry needs a DataSource; without one the first error
        // is rethrown after the statement is closed.
        if (__dataSource != null)
        {
          closeConnection();
          __cstmt = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.ODMR_ACTIVITY.SET_ACTIVITY_DATA_PREPARATION(:1 ,:2 ,:3 ); END;");

          /* Bind Input Parameters */
          
          if(activityId == null )
            __cstmt.setNull(1,Types.NUMERIC);
          else 
            __cstmt.setBigDecimal(1, activityId);
          if(modelIds == null )
            __cstmt.setNull(2,OracleTypes.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
          else 
            __cstmt.setORAData(2, modelIds);
          if(preparation == null )
            __cstmt.setNull(3,Types.CHAR);
          else 
            __cstmt.setString(3, preparation);
          

          /* Execute the Statement */
          __cstmt.executeUpdate();
           
          /* close the statement */
          try{
            __cstmt.close();
          }catch(Exception e1){}
           

        }
        else
          throw e;
      }catch(SQLException ee){
        if (__cstmt != null)
          __cstmt.close();
        // The first attempt's exception is rethrown, so the caller sees the original error even
        // when the retry failed.
        throw e;
      }
    }
  }

      
}
