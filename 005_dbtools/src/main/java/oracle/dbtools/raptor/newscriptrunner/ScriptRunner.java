/*
 * Runs one parsed script command against a JDBC connection and writes its output to a buffered
 * stream. run first routes output through the context's stream and fires begin listeners. It then
 * applies substitution, reclassifies unknown statements on non-Oracle connections and optionally
 * filters restricted commands. Registered listeners get the first chance to handle the command;
 * otherwise it is dispatched by statement type to a SQL, PL/SQL or SQL*Plus runner. Each runner
 * receives the shared context and connection, is kept so cancel can interrupt it, and hands its
 * context back afterwards.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleConnection;

public class ScriptRunner
{
	private static final Logger LOGGER = Logger.getLogger(ScriptRunner.class.getName());
	private final String ENCODING = "UTF-8";
	
  private Connection m_conn;
  private ScriptRunnerContext m_scriptRunnerContext = null;
  private BufferedOutputStream m_out = null;

  private boolean m_printComments = false;
  private ScriptStatusDisplay m_status;
  private String m_directory = null;
  public static final String FORCE_PRINT = "force_print";
  /**
   * These bytes, " force_print\n", are appended after each completed command unless the context
   * says output goes to System.out.
   */
  public static final byte[] FORCE_PRINT_BYTES  = ScriptRunnerContext.stringToByteArrayForScriptRunner(" "+FORCE_PRINT+"\n");
  /**
   * Holds the runner most recently created by dispatch so cancel can interrupt it; it stays null
   * until a SQL, PL/SQL or SQL*Plus command has run.
   */
  SQLCommandRunner m_commandRunner = null;

  /**
   * Splits at the first c, so "scott/tiger" with '/' gives {"scott","tiger"}, and a trailing c
   * gives an empty second part. If c is absent, usage() ends the process before substring can see
   * -1.
   */
  public static String[] nextToChar(String orig, char c)
  {
    String first;
    String second;
    int i = orig.indexOf(c);
    if (i == -1)
    {
      usage();
    }
    first = orig.substring(0, i);
    if (i == orig.length()-1)
    {
      second = "";
    }
    else
    {
      second = orig.substring(i+1);
    }
    return new String[] {first, second};
  }

  /**
   * Logs the usage text and exits the JVM with status 1, so callers never continue past it.
   */
  public static void usage()
  {
	  LOGGER.info("Usage: java "+
	                      "ooracle.dbtools.raptor.scriptrunner.ScriptRunner"+
	                      " username/password@host:port:sid"+
	                      " @file1 @file2 @file3 ...");
    System.exit(1);
  }

  public ScriptRunner(Connection connection, BufferedOutputStream o, ScriptRunnerContext scriptRunnerContext)
  {
    setConn(connection);
    m_out        = o;
    m_scriptRunnerContext = scriptRunnerContext;
  }

  public Connection getConn()
  {
    return m_conn;
  }

  public BufferedOutputStream getOut()
  {
    return m_out;
  }

  public ScriptRunnerContext getScriptRunnerContext() {
    return m_scriptRunnerContext;
  }


  public ScriptStatusDisplay getStatusDisplay()
  {
    return m_status;
  }

  public String getStatusLine()
  {
    return m_status != null ? m_status.getText() : null;
  }

  public boolean isPrintComments()
  {
    return m_printComments;
  }

  /**
   * When there is no output stream the message is dropped; a write failure is logged at WARNING
   * and not rethrown.
   */
  protected void report(String err) 
  {
	  
	  if (m_out!=null) {
		  
		  
	    try
	    {
	      m_out.write(err.getBytes(ENCODING) );
	      m_out.write('\n');
	    }
	    catch (IOException e)
	    {
	        Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
	    }
	  }
  }

  public void run(ISQLCommand cmd) throws IOException {
    // A stream that is already a WrapListenBufferOutputStream is left alone; otherwise the context
    // wraps it and m_out becomes the context's stream for every later write in this call.
    if(!(m_out instanceof WrapListenBufferOutputStream)) {
      getScriptRunnerContext().setOutputStreamWrapper(m_out);
      m_out = getScriptRunnerContext().getOutputStream();
    }
      boolean oracle = (getConn() instanceof OracleConnection);
      CommandRegistry.fireBeginListeners(m_conn, getScriptRunnerContext(), cmd);
      // A begin listener can mark the session exited, and then the method returns before end
      // listeners, the marker or the flush.
      if (getScriptRunnerContext().getExited()) {
        return;
      }
      
      
      // substitution is applied before the listeners see the command
      Substitution sub = new Substitution(getScriptRunnerContext());
      try {
        sub.replaceSubstitution(cmd);
      } catch (Substitution.SubstitutionException se) {
        report(se.getMessage());
        // A failed substitution reports its message and returns without firing end listeners or
        // flushing.
        return;
      }
   
      // Substitution can also set the exited flag, so this is checked again.
      if (getScriptRunnerContext().getExited()) {
          return;
      }
      
      
      if(!oracle && cmd.getStmtId()==SQLCommand.StmtSubType.G_S_UNKNOWN) {
        SQLCommand fixCmd = SQLStatementTypes.hintTokens.get("/*sqldev:stmt*/");
        cmd.setStmtClass(fixCmd.getStmtClass());
        cmd.setStmtId(fixCmd.getStmtId());
        cmd.setResultsType(fixCmd.getResultsType());
        cmd.setExecutable(fixCmd.getExecutable());
      }
      
      // see if filtering is on and needs to skip command
      boolean skipped = false;
      // A null or 0 restriction level turns filtering off; skipRestricted only acts on level 4.
      Integer type = (Integer)getScriptRunnerContext().getProperty("script.runner.restrictionlevel");
      if(type!=null && type!=0) {
        skipped = skipRestricted(cmd, type);
      }
      // A listener that returns true has handled the command, so built-in dispatch is skipped, but
      // end listeners still fire below.
      if(!skipped && !CommandRegistry.fireListeners(m_conn, getScriptRunnerContext(), cmd)) {
        switch (cmd.getStmtType())
        {
          case G_C_SQL    : runSQL(cmd); break;
          case G_C_PLSQL  : runPLSQL(cmd); break;
          case G_C_SQLPLUS: runSQLPLUS(cmd); break;
          // Blank lines and comment forms are accepted and produce no output.
          case G_C_EMPTYLINE:
          case G_C_OLDCOMMENT:
          case G_C_COMMENT:
          case G_C_MULTILINECOMMENT:
            break;
          case G_C_UNKNOWN:
            unknown(ScriptRunnerDbArb.getString("UNKNOWN_COMMAND"), cmd);
          break;
          default         : unknown("class", cmd);
        }
      }
      CommandRegistry.fireEndListeners(m_conn, getScriptRunnerContext(), cmd);
    // The marker is written when the property is absent or false.
    if (m_scriptRunnerContext.getProperty("script.runner.using.systemout")==null || !(((Boolean)m_scriptRunnerContext.getProperty("script.runner.using.systemout")).booleanValue()) ) {
        m_out.write(FORCE_PRINT_BYTES);
    	
    }

    m_out.flush();
  }

  private void runPLSQL(ISQLCommand cmd)
  {
    PLSQL p = new PLSQL(cmd, m_out);
    m_commandRunner = p;
    p.setScriptRunnerContext(getScriptRunnerContext());
    p.setConn(m_conn);
    p.run();
    // The runner may have replaced the context, so the instance adopts the runner's copy.
    this.setScriptRunnerContext(p.getScriptRunnerContext());
  }

  private void runSQL(ISQLCommand cmd)
  {
    SQL s = new SQL(cmd, m_out);
    m_commandRunner = s;

    s.setScriptRunnerContext(getScriptRunnerContext());
    s.setConn(m_conn);
    // Feedback is saved so the -2 set for DESCRIBE can be restored after the run.
    int feedback = s.getScriptRunnerContext().getFeedback();

    try
    {
      // DESCRIBE echoes its original text first; any exception here is swallowed so the describe
      // itself still runs.
      if ( cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_DESCRIBE) )
      {
        s.getScriptRunnerContext().setFeedback(-2);
        m_out.write((cmd.getSQLOrig() + '\n').getBytes("UTF-8"));
      }
    }
    catch (Exception e)
    {
    }

    s.run();
    setScriptRunnerContext(s.getScriptRunnerContext());
    // Feedback is restored on the context returned by the runner, which is now this instance's
    // context.
    s.getScriptRunnerContext().setFeedback(feedback);
  }

  private void runSQLPLUS(ISQLCommand cmd)
  {
    SQLPLUS s = new SQLPLUS(cmd, m_out);
    m_commandRunner = s;
    s.setScriptRunnerContext(getScriptRunnerContext());
    s.setConn(m_conn);
    s.setDirectory(m_directory);
    s.run();
    // A SQL*Plus command can replace the connection, so it is adopted here and pushed into the
    // context for the commands that follow.
    m_conn = s.getConn();
    this.setScriptRunnerContext(s.getScriptRunnerContext());
    // need to keep the current connection in sync.
    this.getScriptRunnerContext().setCurrentConnection(m_conn);
}

  public void setConn(Connection conn)
  {
    m_conn = conn;
  }

  public void setOut(BufferedOutputStream o)
  {
    m_out = o;
  }

  public void setPrintComments(boolean b)
  {
    m_printComments = b;
  }
  
  
  public void setScriptRunnerContext(ScriptRunnerContext scriptRunnerContext) {
	    this.m_scriptRunnerContext = scriptRunnerContext;
	  }
  public void setStatusDisplay(ScriptStatusDisplay status)
  {
    m_status = status;
  }

  public void setStatusLine(String line)
  {
    if (m_status != null)
    {
      m_status.setText(line);
    }
  }

  private void unknown(String keyword, ISQLCommand cmd)
  {
    try
    {
      setStatusLine(ScriptRunnerDbArb.getString("UNKNOWN_COMMAND"));
      String msg = ScriptRunnerDbArb.format("LINE_COMMAND_ERR",
                                   new Integer(cmd.getStartLine() + 1),
                                   cmd.getSQLOrig(),
                                   ScriptRunnerDbArb.format("UNKNOWN_COMMAND_ARG",
                                                  keyword));
      m_out.write(msg.getBytes("UTF-8"));
    }
    catch (IOException e)
    {
    	Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
    }
  }

  public void setDirectory(String directory)
  {
    m_directory= directory;
  }

  /**
   * Interrupts the most recently started runner; it does nothing before the first dispatch.
   */
  public void cancel() {
    if(m_commandRunner!=null) {
      m_commandRunner.interrupt();
    }
  }

  /**
   * Only level 4 can skip a command; any other level returns false without reporting.
   */
  private boolean skipRestricted(ISQLCommand cmd, Integer type) {
    boolean skip = false;
    if(type.equals(new Integer(4))) {
      
      // level 4 - restrict alter session, alter system
      switch (cmd.getStmtSubType())
      {
        case G_S_ALTER : 
          // Lowercasing, trimming and turning CR/LF into spaces lets ".*" span the whole
          // statement, so "ALTER\nSESSION SET x" becomes "alter session set x" and matches.
          String sql = cmd.getSql().toLowerCase().trim().replace('\r', ' ').replace('\n', ' ');
          if(sql.matches("alter\\s+session.*$")) {
            skip = true;
          } else if(sql.matches("alter\\s+system.*$")) {
            skip = true;
          }
          break;
        
        default         : 
      }
      
      if(!skip) {
        boolean continuing = false;
        switch (cmd.getStmtType())
        {
          case G_C_SQLPLUS: continuing = true; break;
          default         : 
        }
        // Commands that are not SQL*Plus commands go no further and are returned unskipped.
        if(!continuing) return skip;
          
        // The SQL*Plus commands listed here (edit, get, host, save, spool, @, start, store,
        // connect and the others) are all blocked at level 4.
        switch (cmd.getStmtSubType())
        {
          case G_S_EDIT     : 
          case G_S_GET      : 
          case G_S_HOST     : 
          case G_S_HOSTALIAS: 
          case G_S_SAVE     : 
          case G_S_SPOOL    : 
          case G_S_AT       : 
          case G_S_START    : 
          case G_S_ATNESTED : 
          case G_S_STORE    : 
          case G_S_CONNECT  : skip = true; break;
          default         : 
        }
      }
    }
    
    // Each skipped command is reported with its original text so the user sees what was refused.
    if(skip) {
      report(ScriptRunnerDbArb.format("RESTRICTED_COMMAND", cmd.getSQLOrig()));
    }
    return skip;
  }
}
