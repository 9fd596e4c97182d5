package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Bind;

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
        try {
            if ((errorType & 2) != 0) {
                conn.rollback();
            } else if ((errorType & 1) != 0) {
                conn.commit();
            }
        } catch (SQLException e) {
            report(e.getMessage());
        }
        if ((errorType & 4) != 0) {
            ctx.setExited(true);
        }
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

    /**
     * Binds the values of the script's bind variables (VARIABLE) to the statement, in the order
     * they appear in the command. A command that carries its own values (addBind) binds those:
     * :n takes the n-th value, other names the values in turn.
     *
     * @return false, after reporting it, when a bind variable was never declared
     */
    protected boolean setBinds(PreparedStatement ps) throws SQLException {
        List<String> names = DBUtil.getBinds(cmd.getSql(), true);
        Map<String, Bind> vars = getScriptRunnerContext().getVarMap();
        List<String> own = cmd.getBinds();
        for (int i = 0; i < names.size(); i++) {
            if (!own.isEmpty()) {
                String name = names.get(i);
                int n = name.matches("\\d+") ? Integer.parseInt(name) - 1 : i;
                ps.setString(i + 1, own.get(Math.min(Math.max(n, 0), own.size() - 1)));
                continue;
            }
            Bind bind = vars.get(names.get(i).toUpperCase());
            if (bind == null) {
                report(ScriptRunnerDbArb.format("BIND_NOT_DECLARED", names.get(i)));
                return false;
            }
            String type = bind.getType() != null ? bind.getType().toUpperCase() : "";
            boolean number = type.equals("NUMBER") || type.startsWith("BINARY_");
            if (bind.getValue() == null || type.equals("REFCURSOR")) {
                ps.setNull(i + 1, number ? Types.NUMERIC : Types.VARCHAR);
            } else if (number) {
                ps.setBigDecimal(i + 1, new BigDecimal(bind.getValue().trim()));
            } else {
                ps.setString(i + 1, bind.getValue());
            }
        }
        return true;
    }
}
