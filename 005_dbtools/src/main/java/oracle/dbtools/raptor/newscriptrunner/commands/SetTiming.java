/*
 * Keeps the TIMING state in the context property script.runner.context.timing and times statements
 * between the begin and end watcher calls, writing the elapsed time after each.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SET TIMING ON|OFF: while on, the time each statement took is written after it, as
 * "Elapsed: hh:mm:ss.fff".
 */
public class SetTiming extends AForAllStmtsCommand {
    private final static SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_TIMING;

    /**
     * Set by each begin watcher call and read by the next end call on this instance.
     */
    private long m_start = 0;

    public SetTiming() {
        super(s_cmdStmtSubType);
    }

    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        Boolean on = (Boolean) cmd.getProperty("prop_status_boolean");
        if (on != null) {
            ctx.putProperty("script.runner.context.timing", on);
        }
        return true;
    }

    @Override
    protected void doBeginWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        m_start = System.currentTimeMillis();
    }

    @Override
    protected void doEndWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        long ms = System.currentTimeMillis() - m_start;
        // 3723456 ms prints Elapsed: 01:02:03.456; hours are not wrapped, so they may exceed two
        // digits.
        ctx.write(String.format("Elapsed: %02d:%02d:%02d.%03d\n", ms / 3600000, (ms / 60000) % 60, (ms / 1000) % 60, ms % 1000));
    }
}
