package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * Writes out the error string of a SET command, if the command has one.
 * 
 */
public class ErrorOut extends AForAllStmtsCommand
{

  /**
   * The subtype is passed to the base class; the handling here only acts on SET commands that
   * carry an error string.
   */
  private static final SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_ECHO;

  public ErrorOut() {
    super(s_cmdStmtSubType);
  }

  @Override
  public void doBeginWatcher(Connection conn, ScriptRunnerContext ctx,	ISQLCommand cmd) {
    
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.raptor.newscriptrunner.CommandListener#handleEvent(java.sql.Connection, oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext, oracle.dbtools.raptor.newscriptrunner.ISQLCommand)
   */
  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {

    String errorOutStr = (String)cmd.getProperty("prop_error_string");
    if(cmd.isSqlPlusSetCmd()  && errorOutStr != null)   // a set command with an error string
    {
    	// Returning true marks the command as fully handled.
    	ctx.write( errorOutStr + "\n");
      return true;
    }

    return false;
  }
  
}
