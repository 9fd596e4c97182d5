/*
 * Handles five toolbar commands for PL/SQL nodes. getInstance creates the one controller, which
 * registers itself for all five command IDs. update enables each command through updateAction.
 * handleEvent sends compile and make to compile, compile-for-debug to a compile saved at optimize
 * level 1, and run and debug to run. Any exception from these goes to ExceptionHandler, and the
 * event still counts as handled.
 */
package oracle.dbtools.raptor.plsql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.runner.DBStarterFactory;
import oracle.dbtools.raptor.runner.PlSqlRunnerPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.compiler.Compiler;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Node;
import oracle.javatools.buffer.TextBuffer;

/**
 * Does the work of the PL/SQL editor's toolbar: compiles the edited object into its database, and
 * runs a stored procedure through the block the runner builds for it.
 */
public class PLSQLController implements Controller {
    public static final int RUN_COMMAND = Ide.findOrCreateCmdID("PLSQL.Run"); //$NON-NLS-1$
    public static final int DEBUG_COMMAND = Ide.findOrCreateCmdID("PLSQL.Debug"); //$NON-NLS-1$
    public static final int COMPILE_COMMAND = Ide.findOrCreateCmdID("PLSQL.Compile"); //$NON-NLS-1$
    public static final int COMPILE_DEBUG_COMMAND = Ide.findOrCreateCmdID("PLSQL.CompileForDebug"); //$NON-NLS-1$
    public static final int MAKE_COMMAND = Ide.findOrCreateCmdID("PLSQL.Make"); //$NON-NLS-1$

    /**
     * Created lazily under the class lock, so the constructor's registration with IdeAction
     * happens once.
     */
    private static PLSQLController s_instance;

    private PLSQLController() {
        // The IDs come from the static fields above, found or created by name, so they exist
        // before this registration.
        for (int cmd : new int[] { RUN_COMMAND, DEBUG_COMMAND, COMPILE_COMMAND, COMPILE_DEBUG_COMMAND, MAKE_COMMAND }) {
            IdeAction.addController(cmd, this);
        }
        // the editor toolbar's Run button takes its label from the run action
        IdeAction.get(RUN_COMMAND).putValue(IdeAction.NAME, Messages.getString("Run")); //$NON-NLS-1$
    }

    public static synchronized PLSQLController getInstance() {
        if (s_instance == null) {
            s_instance = new PLSQLController();
        }
        return s_instance;
    }

    /**
     * Every command needs a connection; running needs a procedure, function or package, and no
     * debug session may hold the connection.
     */
    public static void updateAction(IdeAction action, PlSqlNode node) {
        int cmd = action.getCommandId();
        String conn = node.getConnectionName();
        boolean enabled = conn != null;
        if (cmd == RUN_COMMAND || cmd == DEBUG_COMMAND) {
            String type = node.getType();
            // A node of another type, such as a trigger or a view, keeps Run and Debug disabled
            // even when it has a connection.
            enabled = enabled && !DBStarterFactory.isDebugSessionActive(conn)
                && ("PROCEDURE".equals(type) || "FUNCTION".equals(type) || "PACKAGE".equals(type));
        } else if (cmd != COMPILE_COMMAND && cmd != COMPILE_DEBUG_COMMAND && cmd != MAKE_COMMAND) {
            // Commands other than these five are left as they are rather than disabled.
            return;
        }
        action.setEnabled(enabled);
    }

    public boolean update(IdeAction action, Context context) {
        Node node = context.getNode();
        if (node instanceof PlSqlNode) {
            updateAction(action, (PlSqlNode) node);
            return true;
        }
        // Nodes that are not PL/SQL nodes are left to other controllers.
        return false;
    }

    public boolean handleEvent(IdeAction action, Context context) {
        if (!(context.getNode() instanceof PlSqlNode)) {
            return false;
        }
        PlSqlNode node = (PlSqlNode) context.getNode();
        int cmd = action.getCommandId();
        try {
            if (cmd == COMPILE_COMMAND || cmd == MAKE_COMMAND) {
                compile(node, false);
            } else if (cmd == COMPILE_DEBUG_COMMAND) {
                compile(node, true);
            } else if (cmd == RUN_COMMAND || cmd == DEBUG_COMMAND) {
                run(node, cmd == DEBUG_COMMAND);
            } else {
                return false;
            }
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        // Still true after a failure, since the exception has already been reported.
        return true;
    }

    /** Saves the node into its database, for debugging with the lowest optimisation. */
    private void compile(PlSqlNode node, boolean forDebug) throws Exception {
        Connection conn = null;
        // Stays null unless the debug branch reads the session's current value; null means nothing
        // is restored afterwards.
        String level = null;
        if (forDebug) {
            conn = Connections.getInstance().getConnection(node.getConnectionName());
            Statement stmt = conn.createStatement();
            try {
                try {
                    // If this query fails, level stays null and the finally block below sets
                    // nothing back.
                    ResultSet rs = stmt.executeQuery("SELECT value FROM v$parameter WHERE name = 'plsql_optimize_level'"); //$NON-NLS-1$
                    if (rs.next()) {
                        level = rs.getString(1);
                    }
                } catch (SQLException e) {
                    level = null;
                }
                // Set on this connection's session before save, so the object is compiled at
                // optimize level 1.
                stmt.execute("ALTER SESSION SET PLSQL_OPTIMIZE_LEVEL = 1"); //$NON-NLS-1$
            } finally {
                stmt.close();
            }
        }
        try {
            node.invokedFromToolbar = true;
            node.save();
        } finally {
            // The old level is restored even when save throws. conn is non-null here, because
            // level is only set inside the debug branch, which opened it.
            if (level != null) {
                Statement stmt = conn.createStatement();
                try {
                    stmt.execute("ALTER SESSION SET PLSQL_OPTIMIZE_LEVEL = " + level); //$NON-NLS-1$
                } finally {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Asks for the parameters of a procedure of the node, then runs the block built for it. Run to
     * debug, the connection counts as held by a debug session until the block ends.
     */
    private void run(PlSqlNode node, boolean debug) throws Exception {
        PlSqlRunnerPanel panel = new PlSqlRunnerPanel(node);
        TextBuffer tb = panel.runDialog();
        // A null buffer means there is no block to run, and nothing is executed.
        if (tb == null) {
            return;
        }
        String block = tb.getString(0, tb.getLength());
        Connection conn = Connections.getInstance().getConnection(node.getConnectionName());
        // If the lock is refused the run returns silently; once the try below is entered, its
        // finally unlocks the connection.
        if (!Connections.getInstance().lock(conn)) {
            return;
        }
        if (debug) {
            DBStarterFactory.setDebugSessionActive(node.getConnectionName(), true);
        }
        try {
            CallableStatement cstmt = conn.prepareCall(block);
            try {
                // The block's parameters are bound using the runner's shared paramTableModel.
                DBStarterFactory.bindParameters(block, cstmt, DBStarterFactory.PlSqlStarter.paramTableModel);
                cstmt.execute();
            } finally {
                cstmt.close();
            }
            Compiler.getCompiler().getOutputLog().log(Messages.getString("PLSQLController.runCompleted")); //$NON-NLS-1$
        } catch (SQLException e) {
            // SQL errors are logged as plain messages instead of reaching handleEvent's handler;
            // other exceptions still propagate after the finally block runs.
            Compiler.getCompiler().getOutputLog().log(e.getMessage());
        } finally {
            // Cleared after plain runs as well as debug runs.
            DBStarterFactory.setDebugSessionActive(node.getConnectionName(), false);
            Connections.getInstance().unlock(conn);
            // the run's outcome shows in the compiler's log
            Compiler.getCompiler().getOutputLog().show();
        }
    }
}
