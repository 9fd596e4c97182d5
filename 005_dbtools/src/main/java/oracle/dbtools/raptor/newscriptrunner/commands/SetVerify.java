/*
 * Copies the command's prop_status_boolean property into the context's verify setting, instead of
 * parsing the command text here.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SET VERIFY ON|OFF: whether a statement is shown before and after its substitution variables
 * are replaced.
 */
public class SetVerify extends AForAllStmtsCommand {
    private final static SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_VERIFY;

    public SetVerify() {
        super(s_cmdStmtSubType);
    }

    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        Boolean on = (Boolean) cmd.getProperty("prop_status_boolean");
        // Without that property the verify setting is left as it was.
        if (on != null) {
            ctx.setVerify(on);
        }
        return true;
    }
}
