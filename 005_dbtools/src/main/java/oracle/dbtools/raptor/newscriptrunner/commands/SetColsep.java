/*
 * Handles SET COLSEP by storing the separator text in the context property
 * script.runner.setcolsep.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SetColsep is an implementation of SQL*Plus's SET COLSEP.
 *
 */

public class SetColsep extends AForAllStmtsCommand {
    private final static SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_COLSEP;
    private final static String COLSEP_PTRN = "";   // doesn't seem to be any restriction

    public SetColsep() {
        super(m_cmdStmtSubType);
    }

    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        Object doption = cmd.getProperty("prop_file_string");
        // With no parsed argument nothing is stored, yet true is still returned.
        if (doption != null) {
            String cmdSql = cmd.getSql();
            String colsep = cmdSql.trim().replaceAll("^(?i:set\\s+colsep)\\s+","").trim();   // rm 'set colsep', trim ws
            // Every single and double quote is removed, not only enclosing ones, while inner
            // spaces stay; set colsep ' | ' stores " | ".
            colsep = colsep.replaceAll("['\"]","");
            ctx.putProperty("script.runner.setcolsep", new String(colsep));
        }
        return true;
    }

}
