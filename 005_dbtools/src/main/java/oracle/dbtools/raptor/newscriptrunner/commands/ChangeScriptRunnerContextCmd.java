package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * Watches every statement and, when the script runner is used without a ScriptExecutor, points
 * the context at the connection the statements run on, so listeners that ask the context for the
 * current or base connection get it.
 */
public class ChangeScriptRunnerContextCmd extends CommandListener {

    /**
     * Never claims a statement; this listener only acts in beginEvent.
     */
    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        return false;
    }

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Only unset connections are filled, so one already put in the context is kept and the
        // first statement's connection wins.
        if (ctx.getBaseConnection() == null) {
            ctx.setBaseConnection(conn);
        }
        if (ctx.getCurrentConnection() == null) {
            ctx.setCurrentConnection(conn);
        }
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }
}
