/*
 * Implements SET AUTOPRINT. After each statement while it is active, the end watcher finds the
 * bind variable names in the statement's SQL. It prints each name that is defined in the context's
 * variable map as a small table of name, dashes and value. beginEvent also records, for SHOW
 * commands, whether autoprint is on, as a Boolean context property.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.query.Bind;

public class SetAutoPrint extends AForAllStmtsCommand {
    private static final SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_AUTOPRINT;
    
    public SetAutoPrint() {
        super(s_cmdStmtSubType);
    }
    
    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        super.beginEvent(conn, ctx, cmd);
        // Only SHOW commands publish the flag, and the superclass beginEvent has already run.
        if (cmd.getStmtSubType() != null && cmd.getStmtSubType().equals(SQLCommand.StmtSubType.G_S_SHOW)) {
        Boolean set = Boolean.FALSE;
        
        if (isCmdOn())
          set = Boolean.TRUE;
        
           ctx.putProperty("script.runner.context.autoprint",set);
        }
    }

    @Override
    public void doEndWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Names come from DBUtil.getBinds on the statement text; names absent from the variable
        // map are skipped.
        List binds = DBUtil.getBinds(cmd.getSql(), true);
        
        if (binds != null && binds.size() > 0) {
            Map varMap = ctx.getVarMap();

            for (Object bind : binds) {
                String strBind = (String)bind;

                if (varMap.containsKey(strBind)) {
                    Object var = varMap.get(strBind);
                    // Values that are neither a String nor a Bind print as an empty value.
                    String bindValue = "";

                    if (var instanceof String) {
                        bindValue = (String)var;
                    } else if (var instanceof Bind) {
                        bindValue = ((Bind)var).getValue();
                    }
                   
                    //print out the bind table    
                    printBindValue(ctx,strBind,bindValue);
                }
            }
        }
    }
    /**
     * Writes the name line, then a dash line as long as the value, then the value; name X with
     * value "42" gives "X", "--", "42". A null value prints the name and a fixed six-dash line,
     * with no value line.
     */
    private void printBindValue(ScriptRunnerContext ctx, String variable, String value) {
        final String decoration = "------";    
        BufferedOutputStream out = ctx.getOutputStream();
        String line1 =variable.concat("\n");
        try {
            if (value == null) {
                out.write(ScriptRunnerContext.stringToByteArrayForScriptRunner(line1));
                out.write(ScriptRunnerContext.stringToByteArrayForScriptRunner(decoration+"\n"));  
            } else {
                out.write(ScriptRunnerContext.stringToByteArrayForScriptRunner(line1));
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < value.length(); i++) {
                    sb.append("-");
                }
                sb.append("\n");
                out.write(ScriptRunnerContext.stringToByteArrayForScriptRunner(sb.toString()));
                String line0 = value.concat("\n");
                out.write(ScriptRunnerContext.stringToByteArrayForScriptRunner(line0));
            }
        } catch (IOException e) {
            // A write error is logged, and the rest of that table is skipped.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(), e);
        
        }
    }

}
