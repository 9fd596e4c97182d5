package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;

/**
 * Base of the runners for one command of a script (SQL, PL/SQL, SQL*Plus): holds the command,
 * the connection, the output stream and the statements in use, and reports to the output.
 */
public abstract class SQLCommandRunner {
    protected ISQLCommand cmd;
    protected BufferedOutputStream out;
    protected Connection conn;
    protected String connName;
    protected PreparedStatement stmt;
    protected Statement st;
    protected Statement cstmt;
    protected CallableStatement callStmt;
    private ScriptRunnerContext m_scriptRunnerContext;

    public SQLCommandRunner(ISQLCommand cmd, BufferedOutputStream out) {
        this.cmd = cmd;
        this.out = out;
    }

    public abstract void run();

    public ScriptRunnerContext getScriptRunnerContext() {
        return m_scriptRunnerContext;
    }

    public void setScriptRunnerContext(ScriptRunnerContext scriptRunnerContext) {
        m_scriptRunnerContext = scriptRunnerContext;
    }

    public Connection getConn() {
        return conn;
    }

    public void setConn(Connection conn) {
        this.conn = conn;
        ConnectionResolver resolver = DBUtil.getConnectionResolver();
        if (resolver != null && conn != null) {
            connName = resolver.getConnectionName(conn);
        }
    }

    /**
     * Cancels the statement now running, if any.
     */
    public void interrupt() {
        for (Statement s : new Statement[] { st, stmt, cstmt, callStmt }) {
            if (s != null) {
                try {
                    s.cancel();
                } catch (SQLException e) {
                    Logger.getLogger(getClass().getName()).log(Level.FINE, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Writes the message and a newline to the output.
     */
    protected void report(String msg) {
        try {
            out.write(ScriptRunnerContext.stringToByteArrayForScriptRunner(msg));
            out.write('\n');
            out.flush();
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Acts on WHENEVER SQLERROR (sqlError true) or WHENEVER OSERROR after a failure: bit 1 of the
     * setting commits, bit 2 rolls back and bit 4 ends the script.
     */
    protected void doWhenever(boolean sqlError) {
        ScriptRunnerContext ctx = getScriptRunnerContext();
        int errorType = sqlError ? ctx.getSqlError() : ctx.getOsError();
        if ((errorType & 4) == 0) {
            return;
        }
        try {
            if ((errorType & 2) != 0) {
                conn.rollback();
            } else if ((errorType & 1) != 0) {
                conn.commit();
            }
        } catch (SQLException e) {
            report(e.getMessage());
        }
        ctx.setExited(true);
    }

    /**
     * @return false when the connection is held by someone else and the command must not run
     */
    protected boolean lockConnection() {
        ConnectionResolver resolver = DBUtil.getConnectionResolver();
        return resolver == null || resolver.lock(conn);
    }

    protected void unlockConnection() {
        ConnectionResolver resolver = DBUtil.getConnectionResolver();
        if (resolver != null) {
            resolver.unlock(conn);
        }
    }

    /**
     * @return the settings of the connection as the connection resolver knows them, never null
     */
    protected Properties getConnectionInfo() {
        ConnectionResolver resolver = DBUtil.getConnectionResolver();
        Properties props = null;
        if (resolver != null && connName != null) {
            props = resolver.getConnectionInfo(connName);
        }
        return props != null ? props : new Properties();
    }
}
