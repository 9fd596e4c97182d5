/*
 * Handles SET ARRAYSIZE. It checks that the argument is an integer from 1 to 5000 and stores it as
 * a string in the context property script.runner.arraysize. It returns false, leaving the command
 * unhandled, when there is no argument or the connection is not an Oracle connection.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.jdbc.OracleConnection;

public class SetArraysize extends AForAllStmtsCommand {
    private final static SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_ARRAYSIZE;

    public SetArraysize() {
        super(m_cmdStmtSubType);
    }

    @Override
    public boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String soption = (String)cmd.getProperty("prop_file_string");
        if (soption == null) {
            return false;
        } else if( !(conn instanceof OracleConnection) ) {
            return false;
        } else {
            try {
                Integer arraysize = Integer.parseInt(soption);
                
                // Accepts 1 through 5000; 0 or 5001 writes the range message and leaves the stored
                // value unchanged.
                if(arraysize.intValue() > 0 && arraysize.intValue() < 5001){
                    ctx.putProperty("script.runner.arraysize",arraysize.toString());

                }else{
                    ctx.write(MessageFormat.format(Messages.getString("ARRAY_RANGE"), arraysize.toString())+"\n");
                }
            } catch (NumberFormatException e) { 
                ctx.write(Messages.getString("ARRAY_NUMBER_FORMAT_EXCEPTION")+"\n");              
            }
            // The command counts as handled even when it only wrote an error message.
            return true;
        }    
    }
}
