/*
 * Calls the stored routines of the ODMRSYS ODMR_WORKFLOW database package, one Java method per
 * routine, each running an anonymous PL/SQL block through an OracleCallableStatement. Every call
 * method gets its connection from getConnection, which returns a cached Connection or draws one
 * lazily from a configured DataSource, so all calls share the connection state held in the two
 * protected fields. Each call method binds its nullable arguments, runs the block, copies OUT
 * values into its return value or into element 0 of a one-element holder array, and closes the
 * statement. On SQLException it retries once, but only when a DataSource is configured; otherwise,
 * or if the retry also fails, the first exception is rethrown.
 */
package oracle.dmt.dataminer.generated.server;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.CLOB;
import oracle.sql.SimpleXMLType;

/**
 * A connection or data source has to be supplied, through a constructor or setter, before any call
 * method runs. closeConnection ends the session afterwards. No method is synchronized, and every
 * call on one instance uses the same cached connection.
 */
@SuppressWarnings({"deprecation"})
public class OdmrWorkflow {
    
    // The connection every call method prepares its statement on. It is set directly by
    // setConnection or the Connection constructor, filled lazily by getConnection from the data
    // source, and cleared by release and closeConnection.
    protected Connection __onn = null;

    // When non-null, this is where getConnection draws new connections. It is also the switch that
    // enables the single retry in each call method and lets closeConnection close the cached
    // connection.
    protected DataSource __dataSource = null;

    // release runs first so that a connection drawn from an earlier source, or supplied directly,
    // is dropped. The next getConnection then draws from the new source. The dropped connection is
    // not closed here.
    public void setDataSource(DataSource dataSource) throws SQLException {
        release();
        __dataSource = dataSource;
    }

    // Looks up a DataSource through JNDI and installs it with setDataSource. For example, a
    // location of "jdbc/Wf" is looked up as "java:comp/env/jdbc/Wf".
    public void setDataSourceLocation(String location)throws SQLException {
        // Any failure becomes an SQLException that carries only the original message. This
        // includes a missing naming class, a failed lookup, or a result that is not a DataSource
        // and fails the cast.
        try {
            // The naming class is loaded by name and its lookup method is invoked reflectively, so
            // this code compiles without referring to javax.naming types.
            Class icClass = Class.forName("javax.naming.InitialContext");
            Object ic = icClass.newInstance();
            Method lookupMethod = icClass.getMethod("lookup", new Class[] {String.class});
            DataSource ds = (DataSource)lookupMethod.invoke(ic, new Object[] {"java:comp/env/" + location});
            setDataSource(ds);
        }
        catch (Exception e) { throw new SQLException("Error initializing DataSource at " + location + ": " +e.getMessage()); }
    }

    // A cached connection always wins, even when a data source is also set. With neither one, the
    // method returns null, and the callers' prepareCall then throws NullPointerException, which
    // their SQLException handlers do not catch.
    public Connection getConnection() throws SQLException {
        if (__onn != null ) return __onn;
        if (__dataSource != null) {
            // The connection drawn here is cached, so later calls and the retry paths reuse it
            // until release, setDataSource or closeConnection clears it.
            __onn = __dataSource.getConnection();
        }
        return __onn;
    }

    // Forgets both the connection and the data source without closing either. After this,
    // getConnection returns null until one of them is set again.
    public void release() throws SQLException {
        __onn = null;
        __dataSource = null;
    }

    // Acts only when a data source is set. In that case it closes whatever connection is cached,
    // including one passed to setConnection. With no data source, a directly supplied connection
    // is left untouched and stays cached.
    public void closeConnection() {
        if (__dataSource != null) {
            try {
                if (__onn != null) {
                    __onn.close();
                }
            } catch(SQLException sqle) {
            }
            // Clearing the field lets the next getConnection draw a fresh connection from the data
            // source, even if close failed and its error was swallowed above.
            __onn = null;
        }
    }

    // Replaces the cached connection without closing the previous one and keeps any data source.
    // The given connection is then used until it is replaced or cleared.
    public void setConnection(Connection conn) throws SQLException {
        __onn = conn;
    }

    // Starts with no connection and no data source, so a setter has to run before any call method.
    public OdmrWorkflow() throws SQLException {
    }

    // The given connection is used as is. With no data source, a failing call is not retried and
    // closeConnection leaves this connection open.
    public OdmrWorkflow(Connection conn) throws SQLException {
        __onn = conn;
    }

    // No connection is opened here. The first call method draws one through getConnection.
    public OdmrWorkflow(DataSource ds) throws SQLException {
        __dataSource = ds;
    }

    // Calls the WF_LOAD function. Bind position 1 receives the returned CLOB, 2 is the workflow
    // id, and 3 and 4 are IN OUT values passed through element 0 of the holder arrays. Both arrays
    // need at least one element. A null or empty array throws NullPointerException or
    // ArrayIndexOutOfBoundsException, which escapes the retry handler.
    public CLOB wfLoad(BigDecimal workflowId, String[] workflowName, Timestamp[] timestamp) throws SQLException {
        CLOB content = null;
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_WORKFLOW\".WF_LOAD(:2 ,:3 ,:4 ); END;"

);
            // OUT positions are registered before execution. In the function form, position 1 is
            // the return value, so the arguments start at 2.
            call.registerOutParameter(1,Types.CLOB);
            if (workflowId == null) {
                call.setNull(2,Types.NUMERIC);
            } else {
                call.setBigDecimal(2,workflowId);
            }
            // Registering position 3 as OUT and also binding an input value makes it IN OUT. A
            // null name is sent as a CHAR NULL.
            call.registerOutParameter(3,Types.CHAR);
            if (workflowName[0] == null) {
                call.setNull(3,Types.CHAR);
            } else {
                call.setString(3,workflowName[0]);
            }
            // The timestamp is IN OUT like the name. The value in timestamp[0] goes in and is
            // replaced by the value the routine leaves there.
            call.registerOutParameter(4,Types.TIMESTAMP);
            if (timestamp[0] == null) {
                call.setNull(4,Types.TIMESTAMP);
            } else {
                call.setTimestamp(4,timestamp[0]);
            }
            call.executeUpdate();
            // The holders are overwritten only after executeUpdate returns, so a failure during
            // execution leaves the caller's input values in place.
            content = call.getCLOB(1);
            workflowName[0] = call.getString(3);
            timestamp[0] = call.getTimestamp(4);
            // Errors from close are ignored, so a call that has already produced its results still
            // returns them.
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Retry path. The failed statement is closed first, and the whole bind-and-execute
            // sequence is repeated once.
            try {
                if (call != null) call.close();
                // Without a data source there is no retry. This throw is caught by the handler
                // below, which rethrows the same first exception.
                if (__dataSource == null) {
                    throw sqlex;
                }
                // getConnection returns the still-cached connection here, because nothing clears
                // the connection field between attempts. The retry therefore runs on the same
                // connection.
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_WORKFLOW\".WF_LOAD(:2 ,:3 ,:4 ); END;"

);
                call.registerOutParameter(1,Types.CLOB);
                if (workflowId == null) {
                    call.setNull(2,Types.NUMERIC);
                } else {
                    call.setBigDecimal(2,workflowId);
                }
                call.registerOutParameter(3,Types.CHAR);
                if (workflowName[0] == null) {
                    call.setNull(3,Types.CHAR);
                } else {
                    call.setString(3,workflowName[0]);
                }
                call.registerOutParameter(4,Types.TIMESTAMP);
                if (timestamp[0] == null) {
                    call.setNull(4,Types.TIMESTAMP);
                } else {
                    call.setTimestamp(4,timestamp[0]);
                }
                call.executeUpdate();
                content = call.getCLOB(1);
                workflowName[0] = call.getString(3);
                timestamp[0] = call.getTimestamp(4);
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                // Closing an already closed statement is a no-op under JDBC. If close itself
                // throws, that exception propagates instead of the first one.
                if (call != null) call.close();
                // The first attempt's exception is reported, and the retry's exception is
                // discarded.
                throw sqlex;
            }
        }
        // Returns null only when the function itself returned NULL. Every failure ends in an
        // exception instead.
        return content;
    }

    // Calls the WF_DELETE procedure. In the procedure form there is no return slot, so the id is
    // bind position 1. A null id is sent as NUMERIC NULL, and nothing is read back.
    public void wfDelete(BigDecimal id) throws SQLException {
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_DELETE(:1 ); END;"

);
            if (id == null) {
                call.setNull(1,Types.NUMERIC);
            } else {
                call.setBigDecimal(1,id);
            }
            call.executeUpdate();
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Same single retry as wfLoad. When a data source is set, the delete is issued a
            // second time on the cached connection.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_DELETE(:1 ); END;"

);
                if (id == null) {
                    call.setNull(1,Types.NUMERIC);
                } else {
                    call.setBigDecimal(1,id);
                }
                call.executeUpdate();
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
    }

    // Calls the WF_RENAME procedure with the id at position 1, the current name at 2 and the new
    // name at 3. All three are input only.
    public void wfRename(BigDecimal id, String currentName, String newName) throws SQLException {
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_RENAME(:1 ,:2 ,:3 ); END;"

);
            if (id == null) {
                call.setNull(1,Types.NUMERIC);
            } else {
                call.setBigDecimal(1,id);
            }
            // A null current name is bound as VARCHAR NULL, but a null new name is bound as CHAR
            // NULL. The declared type matters only for these NULL binds.
            if (currentName == null) {
                call.setNull(2,Types.VARCHAR);
            } else {
                call.setString(2,currentName);
            }
            if (newName == null) {
                call.setNull(3,Types.CHAR);
            } else {
                call.setString(3,newName);
            }
            call.executeUpdate();
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Retry path, identical to the first attempt, with the first exception rethrown if it
            // cannot run or fails.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_RENAME(:1 ,:2 ,:3 ); END;"

);
                if (id == null) {
                    call.setNull(1,Types.NUMERIC);
                } else {
                    call.setBigDecimal(1,id);
                }
                if (currentName == null) {
                    call.setNull(2,Types.VARCHAR);
                } else {
                    call.setString(2,currentName);
                }
                if (newName == null) {
                    call.setNull(3,Types.CHAR);
                } else {
                    call.setString(3,newName);
                }
                call.executeUpdate();
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
    }

    // Calls the WF_UNLOCK procedure with the workflow id at position 1 and no outputs. It follows
    // the same single retry rule as the other methods.
    public void wfUnlock(BigDecimal id) throws SQLException {
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_UNLOCK(:1 ); END;"

);
            if (id == null) {
                call.setNull(1,Types.NUMERIC);
            } else {
                call.setBigDecimal(1,id);
            }
            call.executeUpdate();
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // With no data source, the original exception is rethrown here without a second
            // attempt.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_UNLOCK(:1 ); END;"

);
                if (id == null) {
                    call.setNull(1,Types.NUMERIC);
                } else {
                    call.setBigDecimal(1,id);
                }
                call.executeUpdate();
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
    }

    // Calls the WF_GET_ALL_MODELS procedure. Position 1 is an IN OUT collection of the SQL type
    // ODMRSYS.ODMR_OBJECT_NAMES, exchanged through models[0], which is usually null on entry and
    // holds the result afterwards.
    public void wfGetAllModels(OdmrObjectNames[] models) throws SQLException {
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_GET_ALL_MODELS(:1 ); END;"

);
            // Collection OUT parameters need the SQL type name, so the driver knows which named
            // array type to return.
            call.registerOutParameter(1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
            if (models[0] == null) {
                call.setNull(1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
            } else {
                // A non-null holder value is sent as the input side of the IN OUT collection.
                call.setORAData(1, models[0]);
            }
            call.executeUpdate();
            // The raw collection is converted into an OdmrObjectNames by that class's ORAData
            // factory before it replaces the holder value.
            models[0] = (OdmrObjectNames)call.getORAData(1, OdmrObjectNames.getORADataFactory());
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Retry path. It rebinds models[0], which still holds the caller's value because the
            // failed attempt did not overwrite it.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_GET_ALL_MODELS(:1 ); END;"

);
                call.registerOutParameter(1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
                if (models[0] == null) {
                    call.setNull(1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
                } else {
                    call.setORAData(1, models[0]);
                }
                call.executeUpdate();
                models[0] = (OdmrObjectNames)call.getORAData(1, OdmrObjectNames.getORADataFactory());
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
    }

    // Calls the WF_SAVE procedure: id at 1, XML content at 2, IN OUT timestamp at 3, workflow name
    // at 4 and table name at 5. Only timestamp[0] comes back.
    public void wfSave(BigDecimal workflowId, SimpleXMLType content, Timestamp[] timestamp, String workflowName, String tableName) throws SQLException {
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_SAVE(:1 ,:2 ,:3 ,:4 ,:5 ); END;"

);
            if (workflowId == null) {
                call.setNull(1,Types.NUMERIC);
            } else {
                call.setBigDecimal(1,workflowId);
            }
            if (content == null) {
                // A null XML value is bound as an OPAQUE NULL of type SYS.XMLTYPE, because XMLType
                // is not a standard JDBC type.
                call.setNull(2, OracleTypes.OPAQUE, "SYS.XMLTYPE");
            } else {
                // A non-null SimpleXMLType is sent as ORAData and converted by its own datum
                // logic.
                call.setORAData(2, content);
            }
            call.registerOutParameter(3,Types.TIMESTAMP);
            if (timestamp[0] == null) {
                call.setNull(3,Types.TIMESTAMP);
            } else {
                call.setTimestamp(3,timestamp[0]);
            }
            if (workflowName == null) {
                call.setNull(4,Types.CHAR);
            } else {
                call.setString(4,workflowName);
            }
            if (tableName == null) {
                call.setNull(5,Types.CHAR);
            } else {
                call.setString(5,tableName);
            }
            call.executeUpdate();
            // The timestamp the routine leaves at position 3 replaces the caller's input value.
            timestamp[0] = call.getTimestamp(3);
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Retry path. The same content object and the unchanged timestamp[0] are bound again.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_SAVE(:1 ,:2 ,:3 ,:4 ,:5 ); END;"

);
                if (workflowId == null) {
                    call.setNull(1,Types.NUMERIC);
                } else {
                    call.setBigDecimal(1,workflowId);
                }
                if (content == null) {
                    call.setNull(2, OracleTypes.OPAQUE, "SYS.XMLTYPE");
                } else {
                    call.setORAData(2, content);
                }
                call.registerOutParameter(3,Types.TIMESTAMP);
                if (timestamp[0] == null) {
                    call.setNull(3,Types.TIMESTAMP);
                } else {
                    call.setTimestamp(3,timestamp[0]);
                }
                if (workflowName == null) {
                    call.setNull(4,Types.CHAR);
                } else {
                    call.setString(4,workflowName);
                }
                if (tableName == null) {
                    call.setNull(5,Types.CHAR);
                } else {
                    call.setString(5,tableName);
                }
                call.executeUpdate();
                timestamp[0] = call.getTimestamp(3);
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
    }

    // Calls the WF_GET_NODE_CONTENT function. The returned CLOB is at position 1, followed by the
    // node name, node id, workflow id and version as inputs at 2 to 5. Any input may be null and
    // is then sent as NULL.
    public CLOB wfGetNodeContent(String nodeName, BigDecimal nodeId, BigDecimal workflowId, BigDecimal version) throws SQLException {
        CLOB content = null;
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_WORKFLOW\".WF_GET_NODE_CONTENT(:2 ,:3 ,:4 ,:5 ); END;"

);
            call.registerOutParameter(1,Types.CLOB);
            if (nodeName == null) {
                call.setNull(2,Types.VARCHAR);
            } else {
                call.setString(2,nodeName);
            }
            if (nodeId == null) {
                call.setNull(3,Types.NUMERIC);
            } else {
                call.setBigDecimal(3,nodeId);
            }
            if (workflowId == null) {
                call.setNull(4,Types.NUMERIC);
            } else {
                call.setBigDecimal(4,workflowId);
            }
            if (version == null) {
                call.setNull(5,Types.NUMERIC);
            } else {
                call.setBigDecimal(5,version);
            }
            call.executeUpdate();
            // The CLOB is read from the return slot after execution and becomes the method result.
            content = call.getCLOB(1);
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Retry path, repeating the four binds unchanged on the cached connection.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_WORKFLOW\".WF_GET_NODE_CONTENT(:2 ,:3 ,:4 ,:5 ); END;"

);
                call.registerOutParameter(1,Types.CLOB);
                if (nodeName == null) {
                    call.setNull(2,Types.VARCHAR);
                } else {
                    call.setString(2,nodeName);
                }
                if (nodeId == null) {
                    call.setNull(3,Types.NUMERIC);
                } else {
                    call.setBigDecimal(3,nodeId);
                }
                if (workflowId == null) {
                    call.setNull(4,Types.NUMERIC);
                } else {
                    call.setBigDecimal(4,workflowId);
                }
                if (version == null) {
                    call.setNull(5,Types.NUMERIC);
                } else {
                    call.setBigDecimal(5,version);
                }
                call.executeUpdate();
                content = call.getCLOB(1);
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
        return content;
    }

    // Calls the WF_CREATE function. The new workflow id is returned at position 1, and the parent
    // id, description and log are inputs at 2 to 4. The timestamp at 5 is IN OUT through
    // timestamp[0].
    public BigDecimal wfCreate(BigDecimal parentWorkflowId, String description, String log, Timestamp[] timestamp) throws SQLException {
        BigDecimal workflowId = null;
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_WORKFLOW\".WF_CREATE(:2 ,:3 ,:4 ,:5 ); END;"

);
            // The return slot is registered as NUMERIC, so the id arrives as a BigDecimal.
            call.registerOutParameter(1,Types.NUMERIC);
            if (parentWorkflowId == null) {
                call.setNull(2,Types.NUMERIC);
            } else {
                call.setBigDecimal(2,parentWorkflowId);
            }
            if (description == null) {
                call.setNull(3,Types.VARCHAR);
            } else {
                call.setString(3,description);
            }
            if (log == null) {
                call.setNull(4,Types.VARCHAR);
            } else {
                call.setString(4,log);
            }
            call.registerOutParameter(5,Types.TIMESTAMP);
            if (timestamp[0] == null) {
                call.setNull(5,Types.TIMESTAMP);
            } else {
                call.setTimestamp(5,timestamp[0]);
            }
            call.executeUpdate();
            // getBigDecimal yields null if the function returned SQL NULL, and that null becomes
            // the method result.
            workflowId = call.getBigDecimal(1);
            timestamp[0] = call.getTimestamp(5);
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Retry path. If the first attempt failed after the function had already run, the
            // retry calls WF_CREATE a second time.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_WORKFLOW\".WF_CREATE(:2 ,:3 ,:4 ,:5 ); END;"

);
                call.registerOutParameter(1,Types.NUMERIC);
                if (parentWorkflowId == null) {
                    call.setNull(2,Types.NUMERIC);
                } else {
                    call.setBigDecimal(2,parentWorkflowId);
                }
                if (description == null) {
                    call.setNull(3,Types.VARCHAR);
                } else {
                    call.setString(3,description);
                }
                if (log == null) {
                    call.setNull(4,Types.VARCHAR);
                } else {
                    call.setString(4,log);
                }
                call.registerOutParameter(5,Types.TIMESTAMP);
                if (timestamp[0] == null) {
                    call.setNull(5,Types.TIMESTAMP);
                } else {
                    call.setTimestamp(5,timestamp[0]);
                }
                call.executeUpdate();
                workflowId = call.getBigDecimal(1);
                timestamp[0] = call.getTimestamp(5);
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
        return workflowId;
    }

    // Calls the WF_GET_NODES_BY_TYPE procedure. The node type is an input at position 1, and
    // position 2 is an IN OUT collection of type ODMRSYS.ODMR_NODE_REFERENCE_SET exchanged through
    // nodes[0].
    public void wfGetNodesByType(String nodeType, OdmrNodeReferenceSet[] nodes) throws SQLException {
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_GET_NODES_BY_TYPE(:1 ,:2 ); END;"

);
            if (nodeType == null) {
                call.setNull(1,Types.VARCHAR);
            } else {
                call.setString(1,nodeType);
            }
            call.registerOutParameter(2, Types.ARRAY, "ODMRSYS.ODMR_NODE_REFERENCE_SET");
            if (nodes[0] == null) {
                call.setNull(2, Types.ARRAY, "ODMRSYS.ODMR_NODE_REFERENCE_SET");
            } else {
                call.setORAData(2, nodes[0]);
            }
            call.executeUpdate();
            // The returned collection is converted by the OdmrNodeReferenceSet factory and
            // replaces the caller's holder value.
            nodes[0] = (OdmrNodeReferenceSet)call.getORAData(2, OdmrNodeReferenceSet.getORADataFactory());
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Retry path, binding the unchanged nodes[0] again.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_GET_NODES_BY_TYPE(:1 ,:2 ); END;"

);
                if (nodeType == null) {
                    call.setNull(1,Types.VARCHAR);
                } else {
                    call.setString(1,nodeType);
                }
                call.registerOutParameter(2, Types.ARRAY, "ODMRSYS.ODMR_NODE_REFERENCE_SET");
                if (nodes[0] == null) {
                    call.setNull(2, Types.ARRAY, "ODMRSYS.ODMR_NODE_REFERENCE_SET");
                } else {
                    call.setORAData(2, nodes[0]);
                }
                call.executeUpdate();
                nodes[0] = (OdmrNodeReferenceSet)call.getORAData(2, OdmrNodeReferenceSet.getORADataFactory());
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
    }

    // Calls the WF_STOP procedure with the workflow id at position 1 and nothing read back.
    public void wfStop(BigDecimal workflowId) throws SQLException {
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_STOP(:1 ); END;"

);
            if (workflowId == null) {
                call.setNull(1,Types.NUMERIC);
            } else {
                call.setBigDecimal(1,workflowId);
            }
            call.executeUpdate();
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Without a data source the first exception is rethrown at once. Otherwise the stop is
            // issued once more.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_STOP(:1 ); END;"

);
                if (workflowId == null) {
                    call.setNull(1,Types.NUMERIC);
                } else {
                    call.setBigDecimal(1,workflowId);
                }
                call.executeUpdate();
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
    }

    // Calls the WF_GET_ALL_TABLES procedure. It follows the same IN OUT collection pattern as
    // wfGetAllModels, with the same ODMRSYS.ODMR_OBJECT_NAMES type, through tables[0].
    public void wfGetAllTables(OdmrObjectNames[] tables) throws SQLException {
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_GET_ALL_TABLES(:1 ); END;"

);
            call.registerOutParameter(1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
            if (tables[0] == null) {
                call.setNull(1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
            } else {
                call.setORAData(1, tables[0]);
            }
            call.executeUpdate();
            // The collection is rebuilt as an OdmrObjectNames and written back to element 0.
            tables[0] = (OdmrObjectNames)call.getORAData(1, OdmrObjectNames.getORADataFactory());
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Retry path, identical to the first attempt.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN ODMRSYS.\"ODMR_WORKFLOW\".WF_GET_ALL_TABLES(:1 ); END;"

);
                call.registerOutParameter(1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
                if (tables[0] == null) {
                    call.setNull(1, Types.ARRAY, "ODMRSYS.ODMR_OBJECT_NAMES");
                } else {
                    call.setORAData(1, tables[0]);
                }
                call.executeUpdate();
                tables[0] = (OdmrObjectNames)call.getORAData(1, OdmrObjectNames.getORADataFactory());
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
    }

    // Calls the WF_RUN function. The status text is returned at position 1, and seven inputs are
    // bound at 2 to 8. Unlike the other timestamps in this class, startTime is input only, so
    // nothing is written back to the caller's objects.
    public String wfRun(BigDecimal workflowId, String tableName, String taskName, BigDecimal buildId, String buildLabel, Timestamp startTime, String configXML) throws SQLException {
        String wfStatus = null;
        OracleCallableStatement call = null;
        try {
            call = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_WORKFLOW\".WF_RUN(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ,:8 ); END;"

);
            // The return slot is registered as VARCHAR, so the status comes back as a String and
            // is null if the function returned NULL.
            call.registerOutParameter(1,Types.VARCHAR);
            if (workflowId == null) {
                call.setNull(2,Types.NUMERIC);
            } else {
                call.setBigDecimal(2,workflowId);
            }
            if (tableName == null) {
                call.setNull(3,Types.VARCHAR);
            } else {
                call.setString(3,tableName);
            }
            if (taskName == null) {
                call.setNull(4,Types.VARCHAR);
            } else {
                call.setString(4,taskName);
            }
            if (buildId == null) {
                call.setNull(5,Types.NUMERIC);
            } else {
                call.setBigDecimal(5,buildId);
            }
            if (buildLabel == null) {
                call.setNull(6,Types.VARCHAR);
            } else {
                call.setString(6,buildLabel);
            }
            if (startTime == null) {
                call.setNull(7,Types.TIMESTAMP);
            } else {
                call.setTimestamp(7,startTime);
            }
            // configXML is passed as a plain string, not as an XMLType the way wfSave passes its
            // content.
            if (configXML == null) {
                call.setNull(8,Types.VARCHAR);
            } else {
                call.setString(8,configXML);
            }
            call.executeUpdate();
            wfStatus = call.getString(1);
            try {
                call.close();
            } catch(Exception ee) {
                // ignore the exception
            }
        } catch(SQLException sqlex) {
            // Retry path. If the first attempt failed after WF_RUN had already executed, the retry
            // starts the run a second time.
            try {
                if (call != null) call.close();
                if (__dataSource == null) {
                    throw sqlex;
                }
                call = (OracleCallableStatement)getConnection().prepareCall("BEGIN :1 := ODMRSYS.\"ODMR_WORKFLOW\".WF_RUN(:2 ,:3 ,:4 ,:5 ,:6 ,:7 ,:8 ); END;"

);
                call.registerOutParameter(1,Types.VARCHAR);
                if (workflowId == null) {
                    call.setNull(2,Types.NUMERIC);
                } else {
                    call.setBigDecimal(2,workflowId);
                }
                if (tableName == null) {
                    call.setNull(3,Types.VARCHAR);
                } else {
                    call.setString(3,tableName);
                }
                if (taskName == null) {
                    call.setNull(4,Types.VARCHAR);
                } else {
                    call.setString(4,taskName);
                }
                if (buildId == null) {
                    call.setNull(5,Types.NUMERIC);
                } else {
                    call.setBigDecimal(5,buildId);
                }
                if (buildLabel == null) {
                    call.setNull(6,Types.VARCHAR);
                } else {
                    call.setString(6,buildLabel);
                }
                if (startTime == null) {
                    call.setNull(7,Types.TIMESTAMP);
                } else {
                    call.setTimestamp(7,startTime);
                }
                if (configXML == null) {
                    call.setNull(8,Types.VARCHAR);
                } else {
                    call.setString(8,configXML);
                }
                call.executeUpdate();
                wfStatus = call.getString(1);
                try {
                    if (call != null) call.close();
                } catch(Exception ee) {
                    // ignore the exception
                }
            } catch(SQLException s) {
                if (call != null) call.close();
                throw sqlex;
            }
        }
        // Returns the status from whichever attempt succeeded. A failure never reaches this line
        // because it ends in an exception.
        return wfStatus;
    }
}
