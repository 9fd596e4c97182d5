/*
 * Handles SET AUTOTRACE by splitting the command into words, taking the third as the state and the
 * fourth, if present, as the kind of trace. It stores both as context properties and the state
 * again as a boolean property on the command.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.Locale;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SET AUTOTRACE {OFF|ON|TRACEONLY} [EXPLAIN] [STATISTICS]: keeps the state and the kind of trace
 * (EXPLAIN, STATISTICS or ALL) in the context, where SHOW and the worksheet's trace read them.
 */
public class AutoTrace extends AForAllStmtsCommand {
    private final static SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_AUTOTRACE;

    public AutoTrace() {
        super(s_cmdStmtSubType);
    }

    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Lower-casing with a fixed locale keeps the keyword tests independent of the platform
        // locale; "SET AUTOTRACE TRACEONLY;" becomes set, autotrace, traceonly.
        String[] words = cmd.getSql().trim().replaceAll(";$", "").toLowerCase(Locale.US).split("\\s+");
        if (words.length < 3) {
            ctx.write(Messages.getString("AutoTrace.usage") + "\n");
            return true;
        }
        // Any state word but off counts as on, so ON and TRACEONLY both store true.
        boolean on = !words[2].equals("off");
        String type = ScriptRunnerContext.AUTOTRACE_AUTO_ALL;
        // Only the fourth word picks the kind: a prefix exp gives EXPLAIN, stat gives STATISTICS,
        // anything else or no word keeps ALL.
        if (words.length > 3) {
            if (words[3].startsWith("exp")) {
                type = ScriptRunnerContext.AUTOTRACE_AUTO_EXPLAIN;
            } else if (words[3].startsWith("stat")) {
                type = ScriptRunnerContext.AUTOTRACE_AUTO_STAT;
            }
        }
        ctx.putProperty(ScriptRunnerContext.AUTOTRACE_CTXTRACESTATE, on);
        // With the trace off the kind is always NONE, whatever the fourth word said.
        ctx.putProperty(ScriptRunnerContext.AUTOTRACE_CTXTRACETYPE, on ? type : ScriptRunnerContext.AUTOTRACE_AUTO_NONE);
        cmd.setProperty("prop_status_boolean", on);
        return true;
    }
}
