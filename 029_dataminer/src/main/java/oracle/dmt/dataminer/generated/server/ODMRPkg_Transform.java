/*
 * Exposes the ODMRSYS.ODMR_TRANSFORM PL/SQL package, and some JPUB_PLSQL_WRAPPER entry points, as
 * Java methods over JDBC callable statements. Each method builds an anonymous PL/SQL block, binds
 * its Java arguments by position (a null argument becomes a typed SQL NULL), runs the block, reads
 * back any result or IN OUT value, and closes the statement. All methods share one cached
 * Connection, which is either given directly or drawn lazily from a DataSource by getConnection.
 * If a call fails and a DataSource is set, the cached connection is closed and the whole call is
 * prepared, bound and run once more on a new connection; without a DataSource the first error is
 * rethrown. IN OUT object arguments are passed as one-element arrays: element 0 is sent and then
 * replaced by the value the database returns.
 */
package oracle.dmt.dataminer.generated.server;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;

/**
 * No method here locks anything, and every call method reads the shared connection field and may
 * replace it during a retry, so concurrent calls on one instance share and can swap the same
 * connection.
 */
public class ODMRPkg_Transform {
    /**
     * The connection that every call uses. It is set by the Connection constructor or
     * setConnection, or filled on first use from __dataSource by getConnection; null means nothing
     * is cached yet.
     */
    protected Connection __onn = null;
    /**
     * The source of new connections. Whether it is null also decides two behaviours: a failed call
     * is retried only when it is set, and closeConnection closes nothing while it is null.
     */
    protected DataSource __dataSource = null;

    /**
     * Replaces the connection source. release runs first, so a connection cached from the old
     * source, or one set directly, is forgotten and the next call draws from the new source;
     * release does not close that old connection.
     */
    public void setDataSource (DataSource dataSource) throws SQLException {
        release();
        __dataSource = dataSource;
    }

    /**
     * Looks the DataSource up through JNDI using reflection, so javax.naming classes are only
     * loaded when this method runs. The name is resolved under the component environment: passing
     * "jdbc/odmr" looks up "java:comp/env/jdbc/odmr".
     */
    public void setDataSourceLocation (String dataSourceLocation) throws SQLException {
        try {
            Class initialContextClass =
                Class.forName ("javax.naming.InitialContext");
            // No environment properties are passed, so the InitialContext uses whatever default
            // JNDI settings the runtime provides.
            Object initialContext = initialContextClass.newInstance();
            // The lookup result is cast to DataSource; an object of another type fails the cast
            // with ClassCastException, which the catch below turns into a SQLException.
            DataSource ds =
                (DataSource) initialContextClass.getMethod ("lookup",
                                                            new Class[] {String.class})
                                                .invoke (initialContext, new Object[] {"java:comp/env/"+dataSourceLocation});
            // Going through setDataSource rather than assigning the field also drops any cached
            // connection, so the next call opens one from the looked-up source.
            setDataSource (ds);
        }
        catch (Exception e) {
            // Any failure, whether a missing class, a failed lookup or a failed cast, is reported
            // as a SQLException whose text names the location and carries the original message.
            // Only the message is copied; the original exception is not chained as a cause.
            throw new SQLException ("Error initializing "+
                                    "DataSource at "+dataSourceLocation+
                                    ": "+e.getMessage ());
        }
    }

    /**
     * Lazily opens and caches a connection. A cached one is returned as is; otherwise one is drawn
     * from the DataSource and kept for later calls. With neither set it returns null, and then a
     * caller's prepareCall throws NullPointerException, which is not a SQLException and so never
     * reaches the retry path.
     */
    public Connection getConnection() throws SQLException {
        if (__onn!=null)  return __onn;
        if (__dataSource!=null)  __onn = __dataSource.getConnection ();
        return __onn;
    }

    /**
     * Forgets both the connection and the DataSource without closing either. Closing stays the
     * caller's job, for example by calling closeConnection first while the DataSource is still
     * set. Afterwards getConnection returns null until a source or connection is supplied again.
     */
    public void release() throws SQLException {
        __onn = null;
        __dataSource = null;
    }

    /**
     * Only does anything when a DataSource is set. A connection given through the constructor or
     * setConnection with no DataSource is neither closed nor cleared, because this object would
     * have no way to obtain another.
     */
    public void closeConnection() {
        if (__dataSource!=null) {
            // A failure while closing is swallowed, so the field below is still cleared. That lets
            // the retry path get a new connection even when the old one is already broken.
            try {
                if (__onn != null)  __onn.close();
            }
            catch (SQLException e) { }
            // With the field cleared, the next getConnection draws a fresh connection from the
            // DataSource instead of returning the closed one.
            __onn = null;
        }
    }

    /**
     * Replaces the connection without closing the old one and leaves any DataSource in place, so
     * calls still retry once, on a fresh connection from the DataSource.
     */
    public void setConnection(Connection connection) throws SQLException {
        this.__onn = connection;
    }


    /* constructors */
    public ODMRPkg_Transform () throws SQLException {
    }

    /**
     * Every call runs on this connection. Unless setDataSource is also called, failures are
     * rethrown without a retry and closeConnection leaves this connection open.
     */
    public ODMRPkg_Transform (Connection connection) throws SQLException {
        this.__onn = connection;
    }

    /**
     * No connection is opened here; the first call draws one through getConnection and caches it,
     * and later failed calls retry on a fresh one from this source.
     */
    public ODMRPkg_Transform (DataSource dataSource) throws SQLException {
        this.__dataSource = dataSource;
    }


    /* methods */


        public oracle.dmt.dataminer.generated.server.OdmrObjectIds binQuantile (BigDecimal p_quant, oracle.dmt.dataminer.generated.server.OdmrObjectIds p_ids, BigDecimal p_nclasses, String p_output_prefix)
            throws SQLException {
        // Calls the function BIN_QUANTILE with p_quant, p_ids, p_nclasses and p_output_prefix, and
        // returns the ODMR_OBJECT_IDS collection it produces as an OdmrObjectIds. The statement
        // variable is declared outside the try so that both the normal path and the failure
        // handler can close it.
        OracleCallableStatement _ostmt = null;
        oracle.dmt.dataminer.generated.server.OdmrObjectIds _retval = null;
        try {

            // Placeholder :1 takes the function result, and :2 to :5 are the four inputs in
            // signature order. Each setter index below must match its placeholder in this text, or
            // the arguments reach the wrong PL/SQL parameters.
            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.BIN_QUANTILE"+
"(:2 ,:3 ,:4 ,:5 ); END;");
            // An ARRAY OUT parameter needs the SQL collection type name so the driver knows which
            // collection to build for the result. The registration must happen before
            // executeUpdate.
            _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            // Null arguments are bound as typed SQL NULLs. This null-or-value branch repeats for
            // every argument in the class, with the SQL type chosen to match the parameter.
            if (p_quant==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_quant);

            // A null collection needs the collection type name as well as Types.ARRAY; a non-null
            // one is bound as ORAData, which carries its own type.
            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_nclasses==null)
                _ostmt.setNull (4, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(4, p_nclasses);

            // When null, the prefix is bound as CHAR here, while the prefix arguments of
            // numericFunction, normalize and outlier are bound as VARCHAR when null.
            if (p_output_prefix==null)
                _ostmt.setNull (5, Types.CHAR);
            else
                _ostmt.setString(5, p_output_prefix);

        
            // This runs the anonymous block. A PL/SQL error raised inside it comes back here as
            // SQLException and sends control to the retry handler.
            _ostmt.executeUpdate ();
            // The factory converts the returned collection into the generated OdmrObjectIds class.
            // This read must come before the close below, because OUT values cannot be read from a
            // closed statement.
            _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
            // After a successful run, an error on close is ignored, so it cannot turn a completed
            // call into a failure.
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            // Retry path: the failed statement is closed, then the call is prepared and bound
            // again from scratch. The cached connection is closed and cleared first, so the
            // retry runs on a fresh connection from the DataSource.
            try {
                // If this close throws, the exception is caught by the handler at the end of the
                // method, which rethrows the original error _e rather than the close error.
                if (_ostmt != null)  _ostmt.close ();
                // With no DataSource there is no other connection to try, so the original error is
                // thrown. It passes through the handler below, which closes the statement again
                // (closing an already closed JDBC statement has no effect) before rethrowing.
                if (__dataSource==null) throw _e;
                // This must come before getConnection. Otherwise getConnection would hand back the
                // same cached connection that the first attempt failed on.
                closeConnection();
                // The retry prepares a new statement from the same text and binds every argument
                // again, because the first statement is closed. The PL/SQL block therefore runs a
                // second time with the same inputs.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.BIN_QUANTILE"+
"(:2 ,:3 ,:4 ,:5 ); END;");
                _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_quant==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_quant);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_nclasses==null)
                _ostmt.setNull (4, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(4, p_nclasses);

            if (p_output_prefix==null)
                _ostmt.setNull (5, Types.CHAR);
            else
                _ostmt.setString(5, p_output_prefix);
      
                _ostmt.executeUpdate ();
                // Only the retry's result is kept. _retval is still null at this point, because
                // the first attempt failed before assigning it or at the read itself.
                _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                // This close is not wrapped in a try, so an exception from it replaces the rethrow
                // of the original error.
                if (_ostmt != null)  _ostmt.close ();
                // A failed retry is reported as the first error, not as its own exception, so the
                // caller sees why the original attempt failed.
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls BUILD_SQL_TREE through the wrapper entry
         * JPUB_PLSQL_WRAPPER.ODMR_TRANSFORM$BUILD_SQL_TREE. p_sqlBuffer is an IN OUT holder:
         * element 0 is sent as :2 and replaced by the returned buffer. The array must therefore be
         * non-null with at least one element; otherwise a runtime exception is thrown, which the
         * SQLException handler does not catch.
         */
        public void buildSqlTreeXform (BigDecimal p_fromPosn, DbmsDataMiningTransformEx[] p_sqlBuffer, boolean p_sql_only)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN JPUB_PLSQL_WRAPPER."+
"ODMR_TRANSFORM$BUILD_SQL_TREE"+
"(:1 ,:2 ,:3 ); END;");
            // p_fromPosn goes to :1; with null it is sent as NUMERIC NULL and the PL/SQL side
            // decides what a missing position means.
            if (p_fromPosn==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_fromPosn);

            // Registering :2 as OUT and also setting its value makes it an IN OUT parameter. The
            // type name tells the driver to decode the returned value as
            // SYS.DBMS_DATA_MINING_TRANSFORM_EX.
            _ostmt.registerOutParameter (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            if (p_sqlBuffer[0]==null)
                _ostmt.setNull (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            else
                _ostmt.setORAData(2, p_sqlBuffer[0]);
            // p_sql_only is a primitive boolean, so it can never be null and has no null branch.
            _ostmt.setBoolean(3, p_sql_only);
            _ostmt.executeUpdate ();

            // Writing into element 0 is how the caller receives the updated buffer. A reference to
            // the old element that the caller kept elsewhere still points to the object from
            // before the call.
            p_sqlBuffer[0]=(DbmsDataMiningTransformEx)_ostmt.getORAData (2, DbmsDataMiningTransformEx.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN JPUB_PLSQL_WRAPPER."+
"ODMR_TRANSFORM$BUILD_SQL_TREE"+
"(:1 ,:2 ,:3 ); END;");
            if (p_fromPosn==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_fromPosn);

                _ostmt.registerOutParameter (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
                // On retry, element 0 still holds the caller's original buffer, because the
                // write-back only happens after a successful read. Both attempts therefore send
                // the same input.
                if (p_sqlBuffer[0]==null)
                    _ostmt.setNull (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
                else
                    _ostmt.setORAData(2, p_sqlBuffer[0]);
                _ostmt.setBoolean(3, p_sql_only);
      
                _ostmt.executeUpdate ();

                p_sqlBuffer[0]=(DbmsDataMiningTransformEx)_ostmt.getORAData (2, DbmsDataMiningTransformEx.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                // Same rule as in every method: a failed retry rethrows the first attempt's error,
                // and element 0 is left as the caller passed it.
                throw _e;
            }
        }

        return;
    }


        /**
         * Calls the procedure TRANSFORMATION_REFRESH with a mining-function number and a
         * collection of object IDs. Nothing is read back, so success shows only as the absence of
         * an exception.
         */
        public void transformationRefresh (BigDecimal p_mining_function, oracle.dmt.dataminer.generated.server.OdmrObjectIds p_ids)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.TRANSFORMATION_REFRESH"+
"(:1 ,:2 ); END;");
            if (p_mining_function==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_mining_function);

            if (p_ids==null)
                _ostmt.setNull (2, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(2, p_ids);
            // The statement has no OUT parameters, so nothing has to be read before the close.
            _ostmt.executeUpdate ();

            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                // A DataSource is required for the retry. Note that the refresh is sent a second
                // time on the new connection after the first attempt failed.
                if (__dataSource==null) throw _e;
                closeConnection();
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.TRANSFORMATION_REFRESH"+
"(:1 ,:2 ); END;");
            if (p_mining_function==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_mining_function);

            if (p_ids==null)
                _ostmt.setNull (2, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(2, p_ids);
      
                _ostmt.executeUpdate ();

                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return;
    }


        /**
         * Calls BUFFER_TO_STR through the wrapper. :1 receives the VARCHAR function result and :2
         * carries the buffer as IN OUT. The string is returned and p_buffer[0] is replaced by the
         * buffer the call hands back, so p_buffer needs an element 0.
         */
        public String bufferToStr (DbmsDataMiningTransformEx[] p_buffer)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        String _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := JPUB_PLSQL_WRAPPER."+
"ODMR_TRANSFORM$BUFFER_TO_STR"+
"(:2 ); END;");
            // Both OUT registrations come before the input value for :2 is bound; :2 is registered
            // as OUT and also set, which is what makes it IN OUT.
            _ostmt.registerOutParameter (1, Types.VARCHAR);
            _ostmt.registerOutParameter (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            if (p_buffer[0]==null)
                _ostmt.setNull (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            else
                _ostmt.setORAData(2, p_buffer[0]);
            _ostmt.executeUpdate ();

            // getString returns null when the function result is SQL NULL.
            _retval = _ostmt.getString(1);
            // The buffer is written back only after the string has been read, so if either read
            // throws, element 0 keeps its input value for the retry.
            p_buffer[0]=(DbmsDataMiningTransformEx)_ostmt.getORAData (2, DbmsDataMiningTransformEx.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry sends the same p_buffer[0] that the first attempt sent, since no
                // write-back happened before the failure.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := JPUB_PLSQL_WRAPPER."+
"ODMR_TRANSFORM$BUFFER_TO_STR"+
"(:2 ); END;");
                _ostmt.registerOutParameter (1, Types.VARCHAR);
                _ostmt.registerOutParameter (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
                if (p_buffer[0]==null)
                    _ostmt.setNull (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
                else
                    _ostmt.setORAData(2, p_buffer[0]);
                _ostmt.executeUpdate ();

                _retval = _ostmt.getString(1);
                p_buffer[0]=(DbmsDataMiningTransformEx)_ostmt.getORAData (2, DbmsDataMiningTransformEx.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls NUMERIC_FUNCTION with an attribute number, an ordinal, an output prefix and an
         * ODMR_TRANSFORM_SETTINGS collection, and returns the ODMR_OBJECT_IDS result. These are
         * four inputs at :2 to :5, with the result at :1.
         */
        public oracle.dmt.dataminer.generated.server.OdmrObjectIds numericFunction (BigDecimal p_attribute, BigDecimal p_ordinal, String p_output_prefix, oracle.dmt.dataminer.generated.server.OdmrTransformSettings p_settings)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        oracle.dmt.dataminer.generated.server.OdmrObjectIds _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.NUMERIC_FUNCTION"+
"(:2 ,:3 ,:4 ,:5 ); END;");
            _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_attribute==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_attribute);

            if (p_ordinal==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_ordinal);

            // The prefix is sent as VARCHAR NULL when null, unlike the CHAR used by the binning
            // calls.
            if (p_output_prefix==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_output_prefix);

            // Like the ID collections, a null settings collection needs its SQL type name to be
            // bound as a typed NULL.
            if (p_settings==null)
                _ostmt.setNull (5, Types.ARRAY, "ODMRSYS.ODMR_TRANSFORM_SETTINGS");
            else
                _ostmt.setORAData(5, p_settings);
        
            _ostmt.executeUpdate ();
            // The result is converted with the OdmrObjectIds factory, the same way as in every
            // method that returns object IDs.
            _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry is built on a new connection from the DataSource and binds the four
                // arguments again, including the settings collection.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.NUMERIC_FUNCTION"+
"(:2 ,:3 ,:4 ,:5 ); END;");
                _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_attribute==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_attribute);

            if (p_ordinal==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_ordinal);

            if (p_output_prefix==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_output_prefix);

            if (p_settings==null)
                _ostmt.setNull (5, Types.ARRAY, "ODMRSYS.ODMR_TRANSFORM_SETTINGS");
            else
                _ostmt.setORAData(5, p_settings);
      
                _ostmt.executeUpdate ();
                _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls BIN_EQUAL_WIDTH with p_nbins, p_ids, p_nclasses, p_output_prefix and p_add_rest at
         * :2 to :6, and returns the ID collection. p_add_rest is a boxed Integer so that callers
         * can pass null.
         */
        public oracle.dmt.dataminer.generated.server.OdmrObjectIds binEqualWidth (BigDecimal p_nbins, oracle.dmt.dataminer.generated.server.OdmrObjectIds p_ids, BigDecimal p_nclasses, String p_output_prefix, Integer p_add_rest)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        oracle.dmt.dataminer.generated.server.OdmrObjectIds _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.BIN_EQUAL_WIDTH"+
"(:2 ,:3 ,:4 ,:5 ,:6 ); END;");
            _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_nbins==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_nbins);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_nclasses==null)
                _ostmt.setNull (4, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(4, p_nclasses);

            // As in binQuantile, the prefix is sent as CHAR NULL when null.
            if (p_output_prefix==null)
                _ostmt.setNull (5, Types.CHAR);
            else
                _ostmt.setString(5, p_output_prefix);

            // A non-null Integer is unboxed with intValue and bound as INTEGER: Integer.valueOf(1)
            // sends 1, and null sends INTEGER NULL.
            if (p_add_rest==null)
                _ostmt.setNull (6, Types.INTEGER);
            else
                _ostmt.setInt(6, p_add_rest.intValue());
        
            _ostmt.executeUpdate ();
            _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry repeats the five bindings in the same order on a new statement; any
                // change to the parameter list has to be made in both copies.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.BIN_EQUAL_WIDTH"+
"(:2 ,:3 ,:4 ,:5 ,:6 ); END;");
                _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_nbins==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_nbins);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_nclasses==null)
                _ostmt.setNull (4, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(4, p_nclasses);

            if (p_output_prefix==null)
                _ostmt.setNull (5, Types.CHAR);
            else
                _ostmt.setString(5, p_output_prefix);

            if (p_add_rest==null)
                _ostmt.setNull (6, Types.INTEGER);
            else
                _ostmt.setInt(6, p_add_rest.intValue());
      
                _ostmt.executeUpdate ();
                _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Same shape as buildSqlTreeXform, but it calls a different wrapper entry,
         * ODMR_TRANSFORM$BUILD_SQL_TR$1, and its boolean third argument is p_xformSql. p_sqlBuffer
         * must have an element 0, which is sent as IN OUT :2 and replaced afterwards.
         */
        public void buildSqlTree (BigDecimal p_fromPosn, DbmsDataMiningTransformEx[] p_sqlBuffer, boolean p_xformSql)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN JPUB_PLSQL_WRAPPER."+
"ODMR_TRANSFORM$BUILD_SQL_TR$1"+
"(:1 ,:2 ,:3 ); END;");
            if (p_fromPosn==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_fromPosn);

            // Registering before setting keeps :2 an IN OUT parameter of type
            // SYS.DBMS_DATA_MINING_TRANSFORM_EX.
            _ostmt.registerOutParameter (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            if (p_sqlBuffer[0]==null)
                _ostmt.setNull (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            else
                _ostmt.setORAData(2, p_sqlBuffer[0]);
            _ostmt.setBoolean(3, p_xformSql);
            _ostmt.executeUpdate ();

            // Element 0 is replaced only after a successful read. On failure the caller's buffer
            // stays in place and is sent again by the retry.
            p_sqlBuffer[0]=(DbmsDataMiningTransformEx)_ostmt.getORAData (2, DbmsDataMiningTransformEx.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // Both copies of the call text must name the same wrapper entry; a mismatch would
                // make the retry run a different procedure.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN JPUB_PLSQL_WRAPPER."+
"ODMR_TRANSFORM$BUILD_SQL_TR$1"+
"(:1 ,:2 ,:3 ); END;");
            if (p_fromPosn==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_fromPosn);

                _ostmt.registerOutParameter (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
                if (p_sqlBuffer[0]==null)
                    _ostmt.setNull (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
                else
                    _ostmt.setORAData(2, p_sqlBuffer[0]);
                _ostmt.setBoolean(3, p_xformSql);
      
                _ostmt.executeUpdate ();

                p_sqlBuffer[0]=(DbmsDataMiningTransformEx)_ostmt.getORAData (2, DbmsDataMiningTransformEx.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return;
    }


        /**
         * Runs PRINT_RESULTS with no arguments and no result. Nothing the procedure produces is
         * read back here.
         */
        public void printResults()
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            // The empty argument list is written out in the call text, and there are no
            // placeholders to bind.
            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.PRINT_RESULTS"+
"(); END;");
        
            _ostmt.executeUpdate ();
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                // Even an argument-free call is retried once on a new connection when a DataSource
                // is set.
                if (__dataSource==null) throw _e;
                closeConnection();
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.PRINT_RESULTS"+
"(); END;");
      
                _ostmt.executeUpdate ();
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return;
    }


        /**
         * Calls NORMALIZE with p_nclasses, an ID collection named _handle, p_output_prefix and
         * p_null_treatment, and returns the resulting ID collection. _handle is bound at :3
         * exactly as p_ids is in the other calls.
         */
        public oracle.dmt.dataminer.generated.server.OdmrObjectIds normalize (BigDecimal p_nclasses, oracle.dmt.dataminer.generated.server.OdmrObjectIds _handle, String p_output_prefix, Integer p_null_treatment)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        oracle.dmt.dataminer.generated.server.OdmrObjectIds _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.NORMALIZE"+
"(:2 ,:3 ,:4 ,:5 ); END;");
            _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_nclasses==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_nclasses);

            if (_handle==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, _handle);

            if (p_output_prefix==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_output_prefix);

            // p_null_treatment is optional: null is sent as INTEGER NULL, and otherwise the
            // unboxed int is sent.
            if (p_null_treatment==null)
                _ostmt.setNull (5, Types.INTEGER);
            else
                _ostmt.setInt(5, p_null_treatment.intValue());
        
            _ostmt.executeUpdate ();
            _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry binds the same _handle collection again; it is not changed between
                // attempts.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.NORMALIZE"+
"(:2 ,:3 ,:4 ,:5 ); END;");
                _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_nclasses==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_nclasses);

            if (_handle==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, _handle);

            if (p_output_prefix==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_output_prefix);

            if (p_null_treatment==null)
                _ostmt.setNull (5, Types.INTEGER);
            else
                _ostmt.setInt(5, p_null_treatment.intValue());
      
                _ostmt.executeUpdate ();
                _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Sends p_buffer[0] to the wrapper's CLEAR_BUFFER entry as the only parameter, IN OUT :1,
         * and stores the returned buffer in element 0. The array must have at least one element.
         */
        public void clearBuffer (DbmsDataMiningTransformEx[] p_buffer)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN JPUB_PLSQL_WRAPPER."+
"ODMR_TRANSFORM$CLEAR_BUFFER"+
"(:1 ); END;");
            // With no function result, :1 is both the input slot and the output slot, so it is
            // registered as OUT and then also set.
            _ostmt.registerOutParameter (1, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            if (p_buffer[0]==null)
                _ostmt.setNull (1, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            else
                _ostmt.setORAData(1, p_buffer[0]);
            _ostmt.executeUpdate ();

            // The returned buffer replaces element 0 even when the caller passed null there, so a
            // null element can come back filled.
            p_buffer[0]=(DbmsDataMiningTransformEx)_ostmt.getORAData (1, DbmsDataMiningTransformEx.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN JPUB_PLSQL_WRAPPER."+
"ODMR_TRANSFORM$CLEAR_BUFFER"+
"(:1 ); END;");
                _ostmt.registerOutParameter (1, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
                // The retry sends the original element 0, because the failed attempt never reached
                // the write-back.
                if (p_buffer[0]==null)
                    _ostmt.setNull (1, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
                else
                    _ostmt.setORAData(1, p_buffer[0]);
                _ostmt.executeUpdate ();

                p_buffer[0]=(DbmsDataMiningTransformEx)_ostmt.getORAData (1, DbmsDataMiningTransformEx.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return;
    }


        /**
         * Calls CREATE_CACHE with four numbers at :1 to :4. Any of them may be null and is then
         * sent as NUMERIC NULL; the procedure returns nothing.
         */
        public void createCache (BigDecimal p_mining_function, BigDecimal p_min_nclasses, BigDecimal p_min_incr, BigDecimal p_max_incr)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.CREATE_CACHE"+
"(:1 ,:2 ,:3 ,:4 ); END;");
            if (p_mining_function==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_mining_function);

            if (p_min_nclasses==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_min_nclasses);

            if (p_min_incr==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_min_incr);

            if (p_max_incr==null)
                _ostmt.setNull (4, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(4, p_max_incr);
        
            // Success is signalled only by the lack of an exception; there is no value to read.
            _ostmt.executeUpdate ();
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                // The procedure runs a second time on the new connection after a failure, with the
                // same four numbers.
                closeConnection();
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.CREATE_CACHE"+
"(:1 ,:2 ,:3 ,:4 ); END;");
            if (p_mining_function==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_mining_function);

            if (p_min_nclasses==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_min_nclasses);

            if (p_min_incr==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_min_incr);

            if (p_max_incr==null)
                _ostmt.setNull (4, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(4, p_max_incr);
      
                _ostmt.executeUpdate ();
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return;
    }


        /**
         * Calls COPY_TRANSFORMATION with source and destination numbers at :1 and :2 and an ID
         * collection at :3. There is no result.
         */
        public void copyTransformation (BigDecimal p_odmr_source, BigDecimal p_odmr_destination, oracle.dmt.dataminer.generated.server.OdmrObjectIds p_odmr_ids)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.COPY_TRANSFORMATION"+
"(:1 ,:2 ,:3 ); END;");
            if (p_odmr_source==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_odmr_source);

            if (p_odmr_destination==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_odmr_destination);

            // The ID collection follows the same rule as elsewhere: a null collection becomes a
            // typed ODMR_OBJECT_IDS NULL.
            if (p_odmr_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_odmr_ids);
            _ostmt.executeUpdate ();

            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                // The retry is reached only with a DataSource set. The copy is then requested
                // again on a new connection.
                closeConnection();
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.COPY_TRANSFORMATION"+
"(:1 ,:2 ,:3 ); END;");
            if (p_odmr_source==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_odmr_source);

            if (p_odmr_destination==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_odmr_destination);

            if (p_odmr_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_odmr_ids);
      
                _ostmt.executeUpdate ();

                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return;
    }


        /**
         * Calls CREATE_NESTED_TEXT_TABLE_SQL with source and target schema and table names, an
         * index number and a column specification, and returns its VARCHAR result. The six inputs
         * occupy :2 to :7; p_index is the only numeric one and sits at :6.
         */
        public String createNestedTextTableSql (String p_src_schema, String p_src_table, String p_prep_schema, String p_prep_table, BigDecimal p_index, String p_column_specification)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        String _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.CREATE_NESTED_TEXT_TABLE_SQL"+
"(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ); END;");
            // The VARCHAR result needs no type name; getString reads it after the run.
            _ostmt.registerOutParameter (1, Types.VARCHAR);

            if (p_src_schema==null)
                _ostmt.setNull (2, Types.VARCHAR);
            else
                _ostmt.setString(2, p_src_schema);

            if (p_src_table==null)
                _ostmt.setNull (3, Types.VARCHAR);
            else
                _ostmt.setString(3, p_src_table);

            if (p_prep_schema==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_prep_schema);

            if (p_prep_table==null)
                _ostmt.setNull (5, Types.VARCHAR);
            else
                _ostmt.setString(5, p_prep_table);

            if (p_index==null)
                _ostmt.setNull (6, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(6, p_index);

            if (p_column_specification==null)
                _ostmt.setNull (7, Types.VARCHAR);
            else
                _ostmt.setString(7, p_column_specification);
        
            _ostmt.executeUpdate ();

            // The string is read after executeUpdate and before the close, and a SQL NULL result
            // comes back as null.
            _retval = _ostmt.getString(1);
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry binds all six inputs again in the same order; each index must still
                // match its placeholder.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.CREATE_NESTED_TEXT_TABLE_SQL"+
"(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ); END;");
                _ostmt.registerOutParameter (1, Types.VARCHAR);

            if (p_src_schema==null)
                _ostmt.setNull (2, Types.VARCHAR);
            else
                _ostmt.setString(2, p_src_schema);

            if (p_src_table==null)
                _ostmt.setNull (3, Types.VARCHAR);
            else
                _ostmt.setString(3, p_src_table);

            if (p_prep_schema==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_prep_schema);

            if (p_prep_table==null)
                _ostmt.setNull (5, Types.VARCHAR);
            else
                _ostmt.setString(5, p_prep_table);

            if (p_index==null)
                _ostmt.setNull (6, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(6, p_index);

            if (p_column_specification==null)
                _ostmt.setNull (7, Types.VARCHAR);
            else
                _ostmt.setString(7, p_column_specification);
      
                _ostmt.executeUpdate ();

                _retval = _ostmt.getString(1);
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls the procedure whose name appears in the call text below, with a mining-function
         * number, a specification index, an index and a column specification. The name must match
         * the database procedure exactly.
         */
        public void executeTextTransfrom (BigDecimal p_mining_function, BigDecimal p_specification_index, BigDecimal p_index, String p_column_specification)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.EXECUTE_TEXT_TRANSFROM"+
"(:1 ,:2 ,:3 ,:4 ); END;");
            if (p_mining_function==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_mining_function);

            if (p_specification_index==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_specification_index);

            if (p_index==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_index);

            if (p_column_specification==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_column_specification);
        
            // There is no OUT parameter, so the statement is closed straight after it runs.
            _ostmt.executeUpdate ();
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                // The text transform is requested again on the new connection when the first
                // attempt fails.
                closeConnection();
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.EXECUTE_TEXT_TRANSFROM"+
"(:1 ,:2 ,:3 ,:4 ); END;");
            if (p_mining_function==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_mining_function);

            if (p_specification_index==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_specification_index);

            if (p_index==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_index);

            if (p_column_specification==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_column_specification);
      
                _ostmt.executeUpdate ();
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return;
    }


        /**
         * Calls CLEAR_CACHE with a mining-function number at :1 and an ODMR_OBJECT_NAMES
         * collection as IN OUT :2. p_names works like the buffer arrays: element 0 is sent and
         * then replaced by the returned collection, so the array needs at least one element.
         */
        public void clearCache (BigDecimal p_mining_function, OdmrObjectNames[] p_names)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.CLEAR_CACHE"+
"(:1 ,:2 ); END;");
            if (p_mining_function==null)
                _ostmt.setNull (1, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(1, p_mining_function);

            // The OUT registration carries the collection type name so that the returned names
            // come back as ODMR_OBJECT_NAMES.
            _ostmt.registerOutParameter (2, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
            if (p_names[0]==null)
                _ostmt.setNull (2, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
            else
                _ostmt.setORAData(2, p_names[0]);
            _ostmt.executeUpdate ();

            // The returned names collection replaces element 0, which the caller reads after the
            // call.
            p_names[0]=(OdmrObjectNames)_ostmt.getORAData (2, OdmrObjectNames.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.CLEAR_CACHE"+
"(:1 ,:2 ); END;");
                // The retry sends the original p_names[0] again, because the failure happened
                // before the write-back.
                if (p_mining_function==null)
                    _ostmt.setNull (1, Types.NUMERIC);
                else
                    _ostmt.setBigDecimal(1, p_mining_function);

                _ostmt.registerOutParameter (2, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
                if (p_names[0]==null)
                    _ostmt.setNull (2, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
                else
                    _ostmt.setORAData(2, p_names[0]);
                _ostmt.executeUpdate ();

                p_names[0]=(OdmrObjectNames)_ostmt.getORAData (2, OdmrObjectNames.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return;
    }


        /**
         * Calls BIN_CUSTOM with a mining-function number, an attribute number and an
         * ODMR_BIN_DEFINITIONS collection, and returns the function's NUMBER result as a
         * BigDecimal.
         */
        public BigDecimal binCustom (BigDecimal p_mining_function, BigDecimal p_attribute, oracle.dmt.dataminer.generated.server.OdmrBinDefinitions p_binning)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        BigDecimal _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.BIN_CUSTOM"+
"(:2 ,:3 ,:4 ); END;");
            _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_attribute==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_attribute);

            // The bin definitions are bound as ORAData, or as a typed NULL of
            // ODMR_BIN_DEFINITIONS.
            if (p_binning==null)
                _ostmt.setNull (4, Types.ARRAY, "ODMRSYS.ODMR_BIN_DEFINITIONS");
            else
                _ostmt.setORAData(4, p_binning);
        
            _ostmt.executeUpdate ();
            // getBigDecimal returns null when the function returns SQL NULL.
            _retval = _ostmt.getBigDecimal(1);
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry registers :1 again, because the new statement knows nothing of the
                // first one's registrations.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.BIN_CUSTOM"+
"(:2 ,:3 ,:4 ); END;");
                _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_attribute==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_attribute);

            if (p_binning==null)
                _ostmt.setNull (4, Types.ARRAY, "ODMRSYS.ODMR_BIN_DEFINITIONS");
            else
                _ostmt.setORAData(4, p_binning);
      
                _ostmt.executeUpdate ();
                _retval = _ostmt.getBigDecimal(1);
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls RECODE with a mining-function number, an attribute number and an
         * ODMR_RECODE_DEFINITIONS collection, and returns the NUMBER result as a BigDecimal.
         */
        public BigDecimal recode (BigDecimal p_mining_function, BigDecimal p_attribute, oracle.dmt.dataminer.generated.server.OdmrRecodeDefinitions p_recoding)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        BigDecimal _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.RECODE"+
"(:2 ,:3 ,:4 ); END;");
            _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_attribute==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_attribute);

            // The recode definitions are sent as ORAData, or as a typed NULL of
            // ODMR_RECODE_DEFINITIONS.
            if (p_recoding==null)
                _ostmt.setNull (4, Types.ARRAY, "ODMRSYS.ODMR_RECODE_DEFINITIONS");
            else
                _ostmt.setORAData(4, p_recoding);
        
            _ostmt.executeUpdate ();
            // The numeric result is read before the close; SQL NULL becomes null.
            _retval = _ostmt.getBigDecimal(1);
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The same inputs are sent again on a new connection when the first attempt fails.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.RECODE"+
"(:2 ,:3 ,:4 ); END;");
                _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_attribute==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_attribute);

            if (p_recoding==null)
                _ostmt.setNull (4, Types.ARRAY, "ODMRSYS.ODMR_RECODE_DEFINITIONS");
            else
                _ostmt.setORAData(4, p_recoding);
      
                _ostmt.executeUpdate ();
                _retval = _ostmt.getBigDecimal(1);
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls MISSING_VALUES_NUMERICAL with a mining-function number, an ID collection, an
         * Integer table type, a replacement number and an Integer commit flag at :2 to :6, and
         * returns the resulting ID collection.
         */
        public oracle.dmt.dataminer.generated.server.OdmrObjectIds missingValuesNumerical (BigDecimal p_mining_function, oracle.dmt.dataminer.generated.server.OdmrObjectIds p_ids, Integer p_table_type, BigDecimal p_missing_value, Integer p_commit_flag)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        oracle.dmt.dataminer.generated.server.OdmrObjectIds _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.MISSING_VALUES_NUMERICAL"+
"(:2 ,:3 ,:4 ,:5 ,:6 ); END;");
            _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            // The table type is an optional Integer: null becomes INTEGER NULL, and otherwise
            // intValue is sent.
            if (p_table_type==null)
                _ostmt.setNull (4, Types.INTEGER);
            else
                _ostmt.setInt(4, p_table_type.intValue());

            // The replacement value is a BigDecimal, so it is bound as NUMERIC, unlike the string
            // value in missingValuesCategorical.
            if (p_missing_value==null)
                _ostmt.setNull (5, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(5, p_missing_value);

            // The commit flag is passed through unchanged; how it is used is decided on the
            // database side.
            if (p_commit_flag==null)
                _ostmt.setNull (6, Types.INTEGER);
            else
                _ostmt.setInt(6, p_commit_flag.intValue());
        
            _ostmt.executeUpdate ();
            _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry sends the same commit flag and inputs on a new connection.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.MISSING_VALUES_NUMERICAL"+
"(:2 ,:3 ,:4 ,:5 ,:6 ); END;");
                _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_table_type==null)
                _ostmt.setNull (4, Types.INTEGER);
            else
                _ostmt.setInt(4, p_table_type.intValue());

            if (p_missing_value==null)
                _ostmt.setNull (5, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(5, p_missing_value);

            if (p_commit_flag==null)
                _ostmt.setNull (6, Types.INTEGER);
            else
                _ostmt.setInt(6, p_commit_flag.intValue());
      
                _ostmt.executeUpdate ();
                _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Takes the buffer directly rather than in a one-element array, because nothing is written
         * back. Inside the block, :2 passes through JPUB_PLSQL_WRAPPER.SQL_TO_PL0 before XFORM_EXP
         * receives it, so the bound value is the SQL object type
         * SYS.DBMS_DATA_MINING_TRANSFORM_EX. The result is a CLOB.
         */
        public oracle.sql.CLOB xformExp (DbmsDataMiningTransformEx p_buffer)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        oracle.sql.CLOB _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.XFORM_EXP"+
"(JPUB_PLSQL_WRAPPER.SQL_TO_PL0(:2 )); END;");
            // :1 is registered as CLOB, which matches the getCLOB read after the run.
            _ostmt.registerOutParameter (1, Types.CLOB);

            // A null buffer is bound as a typed NULL struct and still passes through the wrapper
            // conversion in the block.
            if (p_buffer==null)
                _ostmt.setNull (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            else
                _ostmt.setORAData(2, p_buffer);
        
            _ostmt.executeUpdate ();
            // The CLOB is read before the statement is closed and is returned as an
            // oracle.sql.CLOB.
            _retval = _ostmt.getCLOB (1);
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry call text must keep the same wrapper conversion around :2 so that the
                // second attempt binds the same type.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.XFORM_EXP"+
"(JPUB_PLSQL_WRAPPER.SQL_TO_PL0(:2 )); END;");
                _ostmt.registerOutParameter (1, Types.CLOB);

            if (p_buffer==null)
                _ostmt.setNull (2, Types.STRUCT, "SYS.DBMS_DATA_MINING_TRANSFORM_EX");
            else
                _ostmt.setORAData(2, p_buffer);
      
                _ostmt.executeUpdate ();
                _retval = _ostmt.getCLOB (1);
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls TEXT_FEATURES with a mining-function number, an attribute number, a settings
         * collection and a text line, and returns the NUMBER result.
         */
        public BigDecimal textFeatures (BigDecimal p_mining_function, BigDecimal p_attribute, oracle.dmt.dataminer.generated.server.OdmrTransformSettings p_settings, String p_line)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        BigDecimal _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.TEXT_FEATURES"+
"(:2 ,:3 ,:4 ,:5 ); END;");
            _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_attribute==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_attribute);

            if (p_settings==null)
                _ostmt.setNull (4, Types.ARRAY, "ODMRSYS.ODMR_TRANSFORM_SETTINGS");
            else
                _ostmt.setORAData(4, p_settings);

            // The line is sent as VARCHAR, or as VARCHAR NULL when null.
            if (p_line==null)
                _ostmt.setNull (5, Types.VARCHAR);
            else
                _ostmt.setString(5, p_line);
        
            _ostmt.executeUpdate ();
            // The returned number is null when the function yields SQL NULL.
            _retval = _ostmt.getBigDecimal(1);
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // All four inputs, including the settings collection, are bound again on the retry
                // statement.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.TEXT_FEATURES"+
"(:2 ,:3 ,:4 ,:5 ); END;");
                _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_attribute==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_attribute);

            if (p_settings==null)
                _ostmt.setNull (4, Types.ARRAY, "ODMRSYS.ODMR_TRANSFORM_SETTINGS");
            else
                _ostmt.setORAData(4, p_settings);

            if (p_line==null)
                _ostmt.setNull (5, Types.VARCHAR);
            else
                _ostmt.setString(5, p_line);
      
                _ostmt.executeUpdate ();
                _retval = _ostmt.getBigDecimal(1);
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls MISSING_VALUES_CATEGORICAL with a mining-function number, an ID collection, an
         * Integer table type and a replacement string, and returns the ID collection. Unlike
         * missingValuesNumerical, there is no commit flag and the replacement is text.
         */
        public oracle.dmt.dataminer.generated.server.OdmrObjectIds missingValuesCategorical (BigDecimal p_mining_function, oracle.dmt.dataminer.generated.server.OdmrObjectIds p_ids, Integer p_table_type, String p_missing_value)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        oracle.dmt.dataminer.generated.server.OdmrObjectIds _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.MISSING_VALUES_CATEGORICAL"+
"(:2 ,:3 ,:4 ,:5 ); END;");
            _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_table_type==null)
                _ostmt.setNull (4, Types.INTEGER);
            else
                _ostmt.setInt(4, p_table_type.intValue());

            // The replacement string is sent as VARCHAR, or as VARCHAR NULL when null.
            if (p_missing_value==null)
                _ostmt.setNull (5, Types.VARCHAR);
            else
                _ostmt.setString(5, p_missing_value);
        
            _ostmt.executeUpdate ();
            _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry keeps the same four bindings at :2 to :5.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.MISSING_VALUES_CATEGORICAL"+
"(:2 ,:3 ,:4 ,:5 ); END;");
                _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_table_type==null)
                _ostmt.setNull (4, Types.INTEGER);
            else
                _ostmt.setInt(4, p_table_type.intValue());

            if (p_missing_value==null)
                _ostmt.setNull (5, Types.VARCHAR);
            else
                _ostmt.setString(5, p_missing_value);
      
                _ostmt.executeUpdate ();
                _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls OUTLIER with p_nclasses, an ID collection named _handle, an output prefix and a
         * cutoff number, and returns the ID collection.
         */
        public oracle.dmt.dataminer.generated.server.OdmrObjectIds outlier (BigDecimal p_nclasses, oracle.dmt.dataminer.generated.server.OdmrObjectIds _handle, String p_output_prefix, BigDecimal p_cutoff)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        oracle.dmt.dataminer.generated.server.OdmrObjectIds _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.OUTLIER"+
"(:2 ,:3 ,:4 ,:5 ); END;");
            _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_nclasses==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_nclasses);

            if (_handle==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, _handle);

            if (p_output_prefix==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_output_prefix);

            // The cutoff is a BigDecimal bound as NUMERIC, so it keeps its exact decimal value.
            if (p_cutoff==null)
                _ostmt.setNull (5, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(5, p_cutoff);
        
            _ostmt.executeUpdate ();
            _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry is built on a fresh connection from the DataSource with the same four
                // inputs.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.OUTLIER"+
"(:2 ,:3 ,:4 ,:5 ); END;");
                _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_nclasses==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_nclasses);

            if (_handle==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, _handle);

            if (p_output_prefix==null)
                _ostmt.setNull (4, Types.VARCHAR);
            else
                _ostmt.setString(4, p_output_prefix);

            if (p_cutoff==null)
                _ostmt.setNull (5, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(5, p_cutoff);
      
                _ostmt.executeUpdate ();
                _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls PERSIST_TEXT_SETTINGS with a mining-function number, an attribute number and a
         * settings collection, and returns the NUMBER result.
         */
        public BigDecimal persistTextSettings (BigDecimal p_mining_function, BigDecimal p_attribute, oracle.dmt.dataminer.generated.server.OdmrTransformSettings p_settings)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        BigDecimal _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.PERSIST_TEXT_SETTINGS"+
"(:2 ,:3 ,:4 ); END;");
            _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_attribute==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_attribute);

            if (p_settings==null)
                _ostmt.setNull (4, Types.ARRAY, "ODMRSYS.ODMR_TRANSFORM_SETTINGS");
            else
                _ostmt.setORAData(4, p_settings);
        
            _ostmt.executeUpdate ();
            // getBigDecimal reads the returned number, or null for SQL NULL.
            _retval = _ostmt.getBigDecimal(1);
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The settings are sent again on the retry; nothing from the failed attempt is
                // reused.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.PERSIST_TEXT_SETTINGS"+
"(:2 ,:3 ,:4 ); END;");
                _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_mining_function==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_mining_function);

            if (p_attribute==null)
                _ostmt.setNull (3, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(3, p_attribute);

            if (p_settings==null)
                _ostmt.setNull (4, Types.ARRAY, "ODMRSYS.ODMR_TRANSFORM_SETTINGS");
            else
                _ostmt.setORAData(4, p_settings);
      
                _ostmt.executeUpdate ();
                _retval = _ostmt.getBigDecimal(1);
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls BIN_TOPN with p_nbins, an ID collection, p_nclasses, p_add_other and p_other_value
         * at :2 to :6, and returns the ID collection. Here p_nclasses is an Integer bound as
         * INTEGER, while the other binning calls take it as a BigDecimal.
         */
        public oracle.dmt.dataminer.generated.server.OdmrObjectIds binTopn (BigDecimal p_nbins, oracle.dmt.dataminer.generated.server.OdmrObjectIds p_ids, Integer p_nclasses, Integer p_add_other, BigDecimal p_other_value)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        oracle.dmt.dataminer.generated.server.OdmrObjectIds _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.BIN_TOPN"+
"(:2 ,:3 ,:4 ,:5 ,:6 ); END;");
            _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_nbins==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_nbins);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_nclasses==null)
                _ostmt.setNull (4, Types.INTEGER);
            else
                _ostmt.setInt(4, p_nclasses.intValue());

            // p_add_other is optional: null becomes INTEGER NULL, and otherwise its int value is
            // sent.
            if (p_add_other==null)
                _ostmt.setNull (5, Types.INTEGER);
            else
                _ostmt.setInt(5, p_add_other.intValue());

            // The other-value is a number, bound as NUMERIC or NUMERIC NULL.
            if (p_other_value==null)
                _ostmt.setNull (6, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(6, p_other_value);
        
            _ostmt.executeUpdate ();
            _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry repeats all five bindings on the new statement.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.BIN_TOPN"+
"(:2 ,:3 ,:4 ,:5 ,:6 ); END;");
                _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_nbins==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_nbins);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_nclasses==null)
                _ostmt.setNull (4, Types.INTEGER);
            else
                _ostmt.setInt(4, p_nclasses.intValue());

            if (p_add_other==null)
                _ostmt.setNull (5, Types.INTEGER);
            else
                _ostmt.setInt(5, p_add_other.intValue());

            if (p_other_value==null)
                _ostmt.setNull (6, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(6, p_other_value);
      
                _ostmt.executeUpdate ();
                _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls AUTOBIN_EQUAL_WIDTH with an attribute number, an ID collection and three optional
         * Integers (p_nclasses, p_count, p_granularity), and returns the ID collection.
         */
        public oracle.dmt.dataminer.generated.server.OdmrObjectIds autobinEqualWidth (BigDecimal p_attribute, oracle.dmt.dataminer.generated.server.OdmrObjectIds p_ids, Integer p_nclasses, Integer p_count, Integer p_granularity)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        oracle.dmt.dataminer.generated.server.OdmrObjectIds _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.AUTOBIN_EQUAL_WIDTH"+
"(:2 ,:3 ,:4 ,:5 ,:6 ); END;");
            _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_attribute==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_attribute);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            // Each of the three Integer inputs follows the same rule: null becomes INTEGER NULL,
            // and otherwise intValue is bound.
            if (p_nclasses==null)
                _ostmt.setNull (4, Types.INTEGER);
            else
                _ostmt.setInt(4, p_nclasses.intValue());

            if (p_count==null)
                _ostmt.setNull (5, Types.INTEGER);
            else
                _ostmt.setInt(5, p_count.intValue());

            if (p_granularity==null)
                _ostmt.setNull (6, Types.INTEGER);
            else
                _ostmt.setInt(6, p_granularity.intValue());
        
            _ostmt.executeUpdate ();
            _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry sends the same five inputs at :2 to :6 on a new connection.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.AUTOBIN_EQUAL_WIDTH"+
"(:2 ,:3 ,:4 ,:5 ,:6 ); END;");
                _ostmt.registerOutParameter (1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");

            if (p_attribute==null)
                _ostmt.setNull (2, Types.NUMERIC);
            else
                _ostmt.setBigDecimal(2, p_attribute);

            if (p_ids==null)
                _ostmt.setNull (3, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_IDS");
            else
                _ostmt.setORAData(3, p_ids);

            if (p_nclasses==null)
                _ostmt.setNull (4, Types.INTEGER);
            else
                _ostmt.setInt(4, p_nclasses.intValue());

            if (p_count==null)
                _ostmt.setNull (5, Types.INTEGER);
            else
                _ostmt.setInt(5, p_count.intValue());

            if (p_granularity==null)
                _ostmt.setNull (6, Types.INTEGER);
            else
                _ostmt.setInt(6, p_granularity.intValue());
      
                _ostmt.executeUpdate ();
                _retval = (oracle.dmt.dataminer.generated.server.OdmrObjectIds)_ostmt.getORAData (1,oracle.dmt.dataminer.generated.server.OdmrObjectIds.getORADataFactory());
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Calls COMPUTE_FIELD with a field name and an expression held in a CLOB, and returns the
         * NUMBER result.
         */
        public BigDecimal computeField (String p_field, oracle.sql.CLOB p_expression)
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        BigDecimal _retval = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.COMPUTE_FIELD"+
"(:2 ,:3 ); END;");
            _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_field==null)
                _ostmt.setNull (2, Types.VARCHAR);
            else
                _ostmt.setString(2, p_field);

            // The expression is bound with setCLOB, or as CLOB NULL when null, so its length is
            // not limited by VARCHAR binding.
            if (p_expression==null)
                _ostmt.setNull (3, Types.CLOB);
            else
                _ostmt.setCLOB(3, p_expression);
        
            _ostmt.executeUpdate ();
            _retval = _ostmt.getBigDecimal(1);
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                if (__dataSource==null) throw _e;
                closeConnection();
                // The retry binds the same CLOB object again on a statement from the new
                // connection.
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN :1 := "+
"ODMRSYS.ODMR_TRANSFORM.COMPUTE_FIELD"+
"(:2 ,:3 ); END;");
                _ostmt.registerOutParameter (1, Types.NUMERIC);

            if (p_field==null)
                _ostmt.setNull (2, Types.VARCHAR);
            else
                _ostmt.setString(2, p_field);

            if (p_expression==null)
                _ostmt.setNull (3, Types.CLOB);
            else
                _ostmt.setCLOB(3, p_expression);
      
                _ostmt.executeUpdate ();
                _retval = _ostmt.getBigDecimal(1);
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return _retval;
    }


        /**
         * Runs PRINT_XFORM_SETTINGS with no arguments and no result; nothing it produces is read
         * back here.
         */
        public void printXformSettings()
            throws SQLException {
        OracleCallableStatement _ostmt = null;
        try {

            _ostmt =
              (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.PRINT_XFORM_SETTINGS"+
"(); END;");
        
            _ostmt.executeUpdate ();
            try {_ostmt.close();}
            catch (Exception _e) {}
        }
        catch (SQLException _e) {
            try {
                if (_ostmt != null)  _ostmt.close ();
                // Like printResults, this argument-free call is retried once when a DataSource is
                // set.
                if (__dataSource==null) throw _e;
                closeConnection();
                _ostmt =
                  (OracleCallableStatement)getConnection ().prepareCall("BEGIN "+
"ODMRSYS.ODMR_TRANSFORM.PRINT_XFORM_SETTINGS"+
"(); END;");
      
                _ostmt.executeUpdate ();
                try {_ostmt.close();}
                catch (Exception _e2) {}
            }
            catch (SQLException _ee) {
                if (_ostmt != null)  _ostmt.close ();
                throw _e;
            }
        }

        return;
    }



}
