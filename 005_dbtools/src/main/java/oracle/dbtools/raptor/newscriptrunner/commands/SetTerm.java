package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SET TERMOUT ON|OFF: OFF keeps the output of the script from the screen; a spool file still
 * gets it.
 */
public class SetTerm extends AForAllStmtsCommand {
    private final static SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_TERM;

    public SetTerm() {
        super(s_cmdStmtSubType);
    }

    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Without prop_status_boolean the setting is left as it is.
        Boolean on = (Boolean) cmd.getProperty("prop_status_boolean");
        if (on != null) {
            // OFF turns suppression on, ON turns it off.
            ctx.setSupressOutput(!on);
        }
        return true;
    }
}
