/*
 * Handles SET SERVEROUTPUT ON [SIZE n|UNLIMITED] and OFF, and drains the session's DBMS_OUTPUT
 * buffer after each statement. doHandleCmd enables or disables DBMS_OUTPUT and records the choice
 * in a static per-connection map. doEndWatcher prints fetched output only when that map marks the
 * connection enabled, and always pushes it to the context.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.jdbc.OracleConnection;

public class SetServerOutput extends AForAllStmtsCommand {
	
	  private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_SERVEROUTPUT;
	  /**
	   * Shared by all instances and keyed by connection, so the state follows the connection; a
	   * connection missing from the map counts as disabled.
	   */
	  private static Hashtable<Connection, Boolean> m_enableHashFlag = new Hashtable<Connection, Boolean>();
	  private boolean isDbmsOn = false;
	  
	  public SetServerOutput() {
		  super(m_cmdStmtSubType);
	  }
	  
	  @Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		super.beginEvent(conn, ctx, cmd);
		// publish the current server output state for SHOW
		if (cmd.getStmtSubType().equals(SQLCommand.StmtSubType.G_S_SHOW)) {
			// For SHOW, the flag of the context's current connection, not the event's conn, is
			// stored in script.runner.context.serveroutput before the command runs.
			Boolean serverOutputOn = Boolean.FALSE;
			if (isEnabled(ctx.getCurrentConnection())) {
				serverOutputOn = Boolean.TRUE;
			}
			ctx.putProperty("script.runner.context.serveroutput", serverOutputOn);
		}
	  }
	  
	@Override
	protected void doEndWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		  String dataout="";
		  if (conn instanceof OracleConnection) {
			  // need to fetch the data on every command to reset server buffer
			   dataout = DBUtil.getInstance(conn).getDBMSOUTPUT();
			  // A lone newline means nothing was buffered. Any other text is pushed to the context
			  // even when output is disabled.
			  if (!dataout.equals("\n")) {				  
				  try {
					if (isEnabled(conn))
						ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner(dataout));
					ctx.pushDbmsOutput(dataout);
				} catch (IOException e1) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e1.getStackTrace()[0].toString(), e1);
				}			  	
			  }

		  }
	}
	  
	  
	  
	  private boolean isEnabled(Connection conn)
	  {
		  if(m_enableHashFlag.get(conn)==null)
		  {
			  return false;
		  }
	    return m_enableHashFlag.get(conn).booleanValue();
	  }
	  
	  @Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
      int action = getSetServerOnOrOff(cmd);
      boolean success = false;
      switch (action) {
              case 1:
                      // turn on server output
            	  	success = setServerOutputOn(conn, ctx, cmd);
            	  	isDbmsOn=true;
                      break;
              case 0:
                      // turn off server output
                      success = setServerOutputOff(conn, ctx, cmd);
                      // Both branches set isDbmsOn, so after OFF the end watcher keeps draining
                      // the buffer while isEnabled keeps the text off the output stream.
                      isDbmsOn=true;
                      break;
              default:
            	  // An unrecognized argument writes SERVEROUTPUT_ERROR with the full command text
            	  // and reports failure.
            	  ctx.write(MessageFormat.format(Messages.getString("SERVEROUTPUT_ERROR"),cmd.getSql())+"\n");
                      return false;
      }
      return success;
	  }

	private boolean setServerOutputOff(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		DBUtil.getInstance(conn).execute("BEGIN DBMS_OUTPUT.DISABLE(); END;", (List) null); //$NON-NLS-1$
		m_enableHashFlag.put(conn, false);

    	ctx.enableDbmsOutput();
    	return true;
}

	private boolean setServerOutputOn(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		String commandBuff = cmd.getSql();
        // Lowercases the text, turns newlines and backslashes into spaces, removes hyphens and
        // collapses whitespace. "SET SERVEROUTPUT ON SIZE 20000" thus reduces to "20000" once the
        // prefix is stripped.
        String VALs = commandBuff.toLowerCase().replace("\n", " ").replace("-", "").replace("\\", " ").replaceAll("\\s+", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$
        VALs = VALs.replace("set serveroutput on size", "").trim();
        if(VALs.equals("unlimited")){
        	DBUtil.getInstance(conn).execute("begin dbms_output.enable(1000000); end;", (List) null); //$NON-NLS-1$ 
        	ctx.putProperty("script.runner.lastsetserveroutput", 1000000);
        	m_enableHashFlag.put(conn, true);
        	return true;
        }
        try{
        // A size outside 2000 to 1000000 (for example 500) writes an error and leaves DBMS_OUTPUT
        // unchanged. Non-numeric text, such as plain "set serveroutput on", falls back to 1000000.
        int tempVALint = new Integer(VALs).intValue();
        if(tempVALint>1999 && tempVALint<1000001)
        {
        VALs = "" + tempVALint;         
        } else
        {
			ctx.write(MessageFormat.format(Messages.getString("SERVEROUTPUT_ERROR"), VALs)+"\n");
			return false;
        }
        } catch(NumberFormatException e){
        	VALs = "1000000";
        }
        DBUtil.getInstance(conn).execute("begin dbms_output.enable("+VALs+"); end;", (List) null); //$NON-NLS-1$ //$NON-NLS-1$
        // The size actually used is kept in script.runner.lastsetserveroutput.
        ctx.putProperty("script.runner.lastsetserveroutput", Integer.parseInt(VALs));
        m_enableHashFlag.put(conn, true);
        return true;
	}

    /**
     * @param cmd
     * @return 0 if to turn off server output, 1 if to turn it on and -1 if the parameter is wrong
     */
    private int getSetServerOnOrOff(ISQLCommand cmd) {
    		// Removes the first "set" and "serveroutput" and inspects the next word. "set
    		// serveroutput on size 5000" gives "on", hence 1, while an abbreviation such as
    		// "serverout" remains the first word and gives -1.
    		String commandBuff = cmd.getSql();
    		String[] part = commandBuff.toLowerCase().replaceFirst("set", " ").replaceFirst("serveroutput", " ").trim().split(" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            if (part[0].equalsIgnoreCase("on")) { //$NON-NLS-1$
                    return 1;
            }
            if (part[0].equalsIgnoreCase("off")) { //$NON-NLS-1$
                return 0;
            }
            return -1;
    }

    @Override
	protected boolean isListenerOn(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    	return isDbmsOn;
	  }

    @Override
    public void setCmdOn(boolean booleanVal)
  	  {
  	    super.setCmdOn(booleanVal);
  	    // Keeps isDbmsOn in step with the base-class flag, so turning the command on also makes
  	    // isListenerOn return true.
  	    isDbmsOn=booleanVal;
  	  }
}
