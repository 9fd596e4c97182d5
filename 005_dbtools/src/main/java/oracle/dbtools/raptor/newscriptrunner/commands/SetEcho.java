/*
 * Handles SET ECHO. doHandleCmd passes the parsed on/off status to the context. While the watcher
 * is active, doBeginWatcher prints each statement's original text, prefixed with "> ".
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetEcho extends AForAllStmtsCommand {

    private final static SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_ECHO;

    public SetEcho() {
        super(s_cmdStmtSubType);
    }



    @Override
    public void doBeginWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        try {
            // Prints the original SQL text rather than the processed text, followed by a separate
            // newline write.
            ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner("> "+cmd.getSQLOrig()));   
            ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner("\n"));           
        } catch (IOException e) {
            // A failed write is logged and the statement still proceeds.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(), e);
        }    
    }

    @Override
    public boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // The status is cast from the command property to Boolean and handed to setEcho unchanged.
        ctx.setEcho((Boolean)cmd.getProperty("prop_status_boolean"));
        return true;
    }

}
