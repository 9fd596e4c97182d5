/*
 * Reports or changes the JDBC auto-commit mode for script commands that begin with AUTO, but only
 * on a TimesTen connection. All the work happens in handleEvent: it checks the command prefix and
 * the product name, reads the second whitespace-separated token, and writes the result to the
 * context's output stream. beginEvent and endEvent do nothing. handleEvent returns true once it
 * has handled the command and false when the command does not apply or an exception occurs.
 */
package oracle.dbtools.raptor.timesten.commands;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.ide.util.IdeUtil;

/**
 * Handles the TimesTen AUTOCOMMIT command.
 *
 */
public class AutoCommit extends CommandListener {

    /**
     * Index 0 is printed when auto-commit is on, index 1 when it is off.
     */
    private static final String[] AUTOCOMMIT_STATE = {
                                                     "autocommit = 1 (ON)\n", "autocommit = 0 (OFF)\n" };

    public AutoCommit() {
        super();
    }

    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {}

    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {}

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {

        try {
            DatabaseMetaData meta = conn.getMetaData();
            String product = meta.getDatabaseProductName();

            String sql = cmd.getSql();
            
            // Nothing to do here...
            if (sql.toUpperCase().indexOf("AUTO") != 0) {
                return false;
            }

            // The product name is checked case-insensitively, and only after the command prefix
            // has matched.
            if (!product.equalsIgnoreCase("timesten")) {
                return false;
            }

            // The split is on single whitespace characters, so "AUTOCOMMIT  ON" with two spaces
            // gives an empty params[1] and falls through to the usage message.
            String[] params = sql.split("\\s");

            // With no argument, isStatus stays true and only the current mode is reported.
            boolean isStatus = true;
            boolean isOn = false;
            if (params.length > 1) {
                params[1] = params[1].toUpperCase();
                if (params[1].equals("ON") || params[1].equals("1")) {
                    isOn = true;
                    isStatus = false;
                } else if (params[1].equals("OFF") || params[1].equals("0")) {
                    isStatus = false;
                    isOn = false;
                }
                else {
                    // Returning true marks the bad argument as handled, and the connection is left
                    // unchanged.
                    ctx.getOutputStream().write((Messages.getString("TimesTenCommand.checkSyntaxUsage") + Messages.getString("AutoCommit.onOff") + "\n").getBytes("UTF-8"));
                    return true;
                }
            }

            ctx.getOutputStream().write(("\n" + sql + "\n").getBytes(IdeUtil.getIdeEncoding()));

            if (isStatus == true) {
                if (conn.getAutoCommit() == true) {
                    ctx.getOutputStream().write(AUTOCOMMIT_STATE[0].getBytes(IdeUtil.getIdeEncoding()));
                    return true;
                } else {                    
                    ctx.getOutputStream().write(AUTOCOMMIT_STATE[1].getBytes(IdeUtil.getIdeEncoding()));
                    return true;
                }
            }

            conn.setAutoCommit(isOn);
            // This echoes the upper-cased argument, so "autocommit 1" prints "Autocommit set to
            // 1".
            ctx.getOutputStream().write(("Autocommit set to " + params[1] + "\n").getBytes(IdeUtil.getIdeEncoding()));
            return true;

        }
        catch (Exception ex) {
            // The top stack frame becomes the log message.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            return false;
        }
    }

}
