package oracle.dbtools.raptor.scriptrunner.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.ScriptExecutor;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Runs text as a script through the script engine, as SQL*Plus would, on a connection.
 */
public class ScriptUtils {
    private static final Logger LOGGER = Logger.getLogger(ScriptUtils.class.getName());

    /**
     * Runs the script on the named connection in the given context, which keeps the state the
     * script leaves (settings, substitution variables); its output is logged.
     */
    public static void runAsScript(InputStream in, String connectionName, ScriptRunnerContext ctx) {
        try {
            // Both the connection lookup and the run sit inside the try, so any exception from
            // either is only logged as a warning and the caller is not told.
            Connection conn = Connections.getInstance().getConnection(connectionName);
            runAndLog(new ScriptExecutor(in, conn), ctx);
        } catch (Exception e) {
            LOGGER.warning(e.getMessage());
        }
    }

    /** Runs the statements as a script; its output is logged. */
    public static void runAsScript(Reader reader, Connection conn) {
        // A fresh context each call, so settings and substitution variables from one script never
        // reach the next.
        runAndLog(new ScriptExecutor(reader, conn), new ScriptRunnerContext());
    }

    /** Runs the statements as a script on the named connection; its output is logged. */
    public static void runAsScript(Reader reader, String connectionName) {
        try {
            runAsScript(reader, Connections.getInstance().getConnection(connectionName));
        } catch (Exception e) {
            LOGGER.warning(e.getMessage());
        }
    }

    /** Runs the statement as a script and returns what it printed, feedback or error. */
    public static String runSqlReturnResult(String sql, Connection conn) {
        return run(new ScriptExecutor(sql, conn), new ScriptRunnerContext());
    }

    private static void runAndLog(ScriptExecutor executor, ScriptRunnerContext ctx) {
        String out = run(executor, ctx);
        // Output that was empty or only whitespace is trimmed to "" by run and not logged.
        if (out.length() > 0) {
            LOGGER.info(out);
        }
    }

    private static String run(ScriptExecutor executor, ScriptRunnerContext ctx) {
        // Output is collected in memory, so the whole script output is held until the run ends.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        executor.setScriptRunnerContext(ctx);
        executor.setOut(new BufferedOutputStream(out));
        executor.run();
        try {
            // Every Java platform must support UTF-8, so the fallback to the platform encoding is
            // not expected to run.
            return out.toString("UTF-8").trim(); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            return out.toString().trim();
        }
    }
}
